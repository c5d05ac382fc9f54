/*
 * Runs SimReaderActivity end to end, both reading and writing a card. It works against the test
 * server, with either a Bluetooth reader paired through Robolectric's shadows or the USB reader
 * behind ShadowCcidConnection. setUp logs a user in, stores the session key where the app reads
 * it, and points the reader at a copy of the card file. A test either takes the intent the page's
 * JavaScript bridge starts or builds one itself. pick then chooses the first listed device, and
 * confirmDetail checks the detail screen and feeds its result back.
 */
package com.newland.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.widget.ListView;
import android.widget.TextView;

import com.base.utils.bluetooth.sim.OptResult;
import com.newland.distribution2.R;
import com.newland.wstdd.activity.WebViewActivity;
import com.newland.wstdd.entity.JavaScriptInterface;
import com.newland.wstdd.entity.Contant;
import com.newland.wstdd.start.AppRunner;
import com.newland.wstdd.travel.utils.PrefsUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import stubdevice.CcidSimReader;

/**
 * simGetSimInfo (1027) and simWriteCard (1031): SimReaderActivity started as WebViewActivityHandler
 * starts it, with the server stand-in, the downloaded reader driver or the USB reader, and a card file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCcidConnection.class)
public class SimReaderTest {
	/**
	 * Card contents after a write; the reading tests store this first, so its 2FE2 value and the
	 * serial derived from it are what the detail screen must show.
	 */
	static final String WRITTEN = "ATR=3B9F958031E073FE211B63\n6F38=FF33FFFF00003F0330\n6FAE=03\n"
			+ "2FE2=98681032547698103254\n2F02=98681032547698103254\n6F07=084906104032547698\n";
	private final AppRunner app = new AppRunner();
	private File card;

	@Before
	public void setUp() throws Exception {
		app.startTestServer();
		app.registerUser("13900000012", "Sim@1234");
		String session = app.post("/sysUserInfo/channelLogin", "mobilePhone", "13900000012", "password", "Sim@1234",
				"login_type", "1").getJSONObject("data").getString("sessionKey");
		Application ctx = RuntimeEnvironment.getApplication();
		// Stored encrypted under the app's cache name, the place the app reads the session key
		// from.
		PrefsUtils.putEncryptedString(ctx, Contant.cacheName, Contant.SESSIONKEY, session);
		shadowOf(ctx).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		card = File.createTempFile("sim-card", ".txt");
		Files.copy(new File("stubs/stubdevice/sim-card.txt").toPath(), card.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// The reader reads and writes this copy, so the write test can check the file afterwards.
		System.setProperty("simcard.file", card.getPath());
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/**
	 * Always enables the adapter. With a name, it makes one device of that name at a fixed address
	 * the only bonded device; with null, nothing is bonded.
	 */
	private void pairReader(String name) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		if (name != null) {
			BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
			shadowOf(device).setName(name);
			shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
			shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		}
	}

	/** Starts the reader screen as the bridge does and picks the first device in its list. */
	private SimReaderActivity pick(Intent intent) throws Exception {
		// Reuses the caller's intent, so an intent taken from the bridge keeps its extras; resel
		// is set to false on every start.
		intent.setClass(RuntimeEnvironment.getApplication(), SimReaderActivity.class);
		intent.putExtra("resel", false);
		SimReaderActivity reader = (SimReaderActivity) app.start(intent);
		ListView list = reader.findViewById(R.id.device_list);
		// The device list fills later, so clicking waits until it has at least one entry.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Done when the reader screen finishes, starts the detail screen for a result, or has
		// already set a result.
		waitFor(() -> reader.isFinishing() || shadowOf(reader).peekNextStartedActivityForResult() != null
				|| shadowOf(reader).getResultIntent() != null);
		app.work(300);
		return reader;
	}

	/**
	 * At most 100 rounds of 150 ms, about 15 seconds; if the condition never holds it returns
	 * quietly and leaves the failure to the caller's assertions.
	 */
	private void waitFor(java.util.function.BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			app.work(150);
		}
	}

	/** The detail screen the read opens, confirmed; returns what the bridge gets. */
	private Intent confirmDetail(SimReaderActivity reader, String iccid, String serial) throws Exception {
		// The intent pick's click started for a result, run here as its own activity.
		Intent detail = shadowOf(reader).getNextStartedActivityForResult().intent;
		SimReaderDetailActivity shown = (SimReaderDetailActivity) app.start(detail);
		assertEquals(iccid, ((TextView) shown.findViewById(R.id.tv_iccid)).getText().toString());
		assertEquals(serial, ((TextView) shown.findViewById(R.id.tv_iccserial)).getText().toString());
		shown.findViewById(R.id.tv_confirm).performClick();
		// Hands the detail screen's result to the reader screen as onActivityResult would; the
		// reader screen then sets its own result, which the next lines check.
		shadowOf(reader).receiveResult(detail, Activity.RESULT_OK, shadowOf(shown).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());
		Intent result = shadowOf(reader).getResultIntent();
		assertTrue(((OptResult) result.getSerializableExtra("OptResult")).isSuccess());
		return result;
	}

	@Test
	public void readsCardThroughPairedReader() throws Exception {
		Files.write(card.toPath(), WRITTEN.getBytes(StandardCharsets.UTF_8));
		pairReader("SIM-01");
		WebViewActivity page = (WebViewActivity) app.start(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("url", "html/b.html").putExtra("title", "读卡"));
		((JavaScriptInterface) shadowOf(page.getWebView()).getJavascriptInterface("tdd")).simGetSimInfo("{\"callback\":\"cb\"}");
		app.work(300);
		Intent bridge = shadowOf(page).getNextStartedActivityForResult().intent;
		SimReaderActivity reader = pick(bridge);
		Intent result = confirmDetail(reader, "98681032547698103254", "89860123456789012345");
		// Giving the reader's result to the page makes it load a call to the callback named in the
		// request, cb.
		shadowOf(page).receiveResult(bridge, Activity.RESULT_OK, result);
		String js = shadowOf(page.getWebView()).getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:cb(") && js.contains("98681032547698103254") && js.contains("89860123456789012345"));
	}

	@Test
	public void writesBlankCardOnceThenFails() throws Exception {
		pairReader("SIM-01");
		String para = "{\"issueData\":\"A1B20700032FE20A986810325476981032542F020A98681032547698103254"
				+ "6F0709084906104032547698\",\"callback\":\"cb\"}";
		// Built directly instead of by the bridge; optType 3 with the write parameters takes the
		// write path.
		Intent write = new Intent().putExtra("optType", 3).putExtra("simWriteCardPara", para);
		SimReaderActivity first = pick(write);
		// exeResult 0 is a successful write; if it fails, the Result extra is shown as the
		// message.
		assertEquals(shadowOf(first).getResultIntent().getStringExtra("Result"), 0, shadowOf(first).getResultIntent().getIntExtra("exeResult", 1));
		assertTrue(new String(Files.readAllBytes(card.toPath()), StandardCharsets.UTF_8).contains("6F07=084906104032547698"));
		SimReaderActivity second = pick(write);
		assertEquals(1, shadowOf(second).getResultIntent().getIntExtra("exeResult", 0));
		// The second write's failure also shows a toast reporting an ICCID check error.
		assertEquals("ICCID校验错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backingOutOfTheWriteScreenTellsThePageItFailed() throws Exception {
		pairReader("SIM-01");
		WebViewActivity page = (WebViewActivity) app.start(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("url", "html/b.html").putExtra("title", "写卡"));
		((JavaScriptInterface) shadowOf(page.getWebView()).getJavascriptInterface("tdd")).simWriteCard("{\"issueData\":\"00\",\"callback\":\"cb\"}");
		app.work(300);
		Intent bridge = shadowOf(page).getNextStartedActivityForResult().intent;
		SimReaderActivity reader = (SimReaderActivity) app.start(bridge);
		// Backing out without choosing a device must still leave a result for the page.
		reader.onBackPressed();
		// Passes on exactly the code and intent the reader screen set.
		shadowOf(page).receiveResult(bridge, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
		app.work(300);
		// The page's callback gets exeResult 1, the failure value.
		assertEquals("javascript:cb('{\"exeResult\":1}')", shadowOf(page.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void usbReaderReadsSameCard() throws Exception {
		Files.write(card.toPath(), WRITTEN.getBytes(StandardCharsets.UTF_8));
		// Uses the USB reader; nothing is paired over Bluetooth in this test.
		ShadowBuild.setModel("Realname authentication H1");
		UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
		shadowOf(usb).addOrUpdateUsbDevice(CcidSimReader.usbDevice(), true);
		SimReaderActivity reader = pick(new Intent().putExtra("optType", 1));
		// Same card file, same ICCID and serial as through the Bluetooth reader.
		confirmDetail(reader, "98681032547698103254", "89860123456789012345");
	}

	@Test
	public void noReaderShowsPrompt() throws Exception {
		pairReader(null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimReaderActivity.class).putExtra("optType", 1);
		SimReaderActivity reader = (SimReaderActivity) app.start(intent);
		ListView list = reader.findViewById(R.id.device_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// With no bonded device, the first list entry is the none_found prompt instead of a
		// device.
		assertEquals(reader.getString(R.string.none_found), list.getAdapter().getItem(0));
	}
}
