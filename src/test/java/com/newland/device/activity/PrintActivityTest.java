package com.newland.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.newland.device.DeviceFiles;
import com.newland.device.dialog.CustomAlertDialog;
import com.newland.distribution2.R;
import com.newland.wstdd.entity.Contant;
import com.newland.wstdd.start.AppRunner;
import com.newland.wstdd.travel.utils.PrefsUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * PrintActivity as a page starts it through startOtherActivity, with a two-line receipt, printed by
 * the downloaded driver, the built-in serial printer and a Bluetooth ESC/POS printer.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintActivityTest {
	static final String RECEIPT = "<?xml version='1.0' encoding='GBK'?><p><g times='1'/>"
			+ "<b a='1' b='1'>业务受理单</b><b>手机号码：13900000000</b><b>优惠：10%</b></p>";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final AppRunner app = new AppRunner();

	@Before
	public void setUp() throws Exception {
		app.startTestServer();
		app.registerUser("13900000031", "Prt@1234");
		String session = app.post("/sysUserInfo/channelLogin", "mobilePhone", "13900000031", "password", "Prt@1234",
				"login_type", "1").getJSONObject("data").getString("sessionKey");
		Application ctx = RuntimeEnvironment.getApplication();
		PrefsUtils.putEncryptedString(ctx, Contant.cacheName, Contant.SESSIONKEY, session);
		shadowOf(ctx).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		DeviceFiles.paper(tmp.getRoot(), "loaded");
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** The page's startOtherActivity intent; device_type 3 is printer_id, 5 all_in_one_id. */
	private PrintActivity open(String pairedName, String deviceType) throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		if (pairedName != null) {
			BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:77");
			shadowOf(device).setName(pairedName);
			shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
			shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		}
		Intent intent = new Intent().setComponent(new ComponentName("com.newland.distribution2",
				"com.newland.device.activity.PrintActivity")).putExtra("content", RECEIPT)
				.putExtra("device_type", deviceType).putExtra("test", "0");
		PrintActivity print = (PrintActivity) app.start(intent);
		app.work(1500);
		return print;
	}

	private void tapFirst(PrintActivity print, long workMs) throws Exception {
		ListView list = print.findViewById(R.id.device_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		app.work(workMs);
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()), "GBK");
	}

	@Test
	public void driverPrinterPrintsBothLinesWithTheirStyles() throws Exception {
		PrintActivity print = open("PRT-01", "3");
		tapFirst(print, 4000);
		String[] out = new String(Files.readAllBytes(new File(tmp.getRoot(), "printer-out.txt").toPath()),
				StandardCharsets.UTF_8).split("\n");
		assertTrue(out[0], out[0].startsWith("[center bold ") && out[0].endsWith("] 业务受理单"));
		assertTrue(out[1], out[1].startsWith("[left ") && out[1].endsWith("] 手机号码：13900000000"));
		assertEquals(Activity.RESULT_OK, shadowOf(print).getResultCode());
	}

	@Test
	public void builtInPrinterPrintsReceipt() throws Exception {
		PrintActivity print = open(null, "5");
		app.work(4000);
		String out = read("printer-serial-out.txt");
		assertTrue(out, out.indexOf("业务受理单") < out.indexOf("手机号码：13900000000"));
		assertTrue(out, out.contains("优惠：10%"));
		// the bold, centred title is led by ESC E 1 and ESC a 1
		String title = out.substring(0, out.indexOf("业务受理单"));
		assertTrue(title.contains("\u001bE\u0001") && title.contains("\u001ba\u0001"));
		assertEquals(Activity.RESULT_OK, shadowOf(print).getResultCode());
	}

	@Test
	public void builtInPrinterWithoutPaperAsksToCheckItThenRetries() throws Exception {
		DeviceFiles.paper(tmp.getRoot(), "empty");
		PrintActivity print = open(null, "5");
		app.work(3000);
		CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("请检查打印机是否缺纸！", ((TextView) dialog.findViewById(R.id.dialogMsg)).getText().toString());
		assertEquals("重试", ((TextView) dialog.findViewById(R.id.button1)).getText().toString());
		DeviceFiles.paper(tmp.getRoot(), "loaded");
		dialog.findViewById(R.id.button1).performClick();
		app.work(4000);
		assertTrue(read("printer-serial-out.txt").contains("手机号码：13900000000"));
		assertEquals(Activity.RESULT_OK, shadowOf(print).getResultCode());
	}

	@Test
	public void bluetoothPrinterGetsEscPosBytes() throws Exception {
		PrintActivity print = open("ESC-01", "3");
		tapFirst(print, 2000);
		Object connected = field(print.getPrinterHelper(), "connectedThread");
		BluetoothSocket socket = (BluetoothSocket) field(connected, "socket");
		InputStream sink = shadowOf(socket).getOutputStreamSink();
		byte[] bytes = new byte[sink.available()];
		sink.read(bytes);
		int first = indexOf(bytes, "业务受理单".getBytes("GBK"));
		int boldOff = indexOf(bytes, new byte[] { 27, 69, 0 });
		int second = indexOf(bytes, "手机号码：13900000000".getBytes("GBK"));
		assertTrue(first >= 0 && first < boldOff && boldOff < second);
		int boldOn = indexOf(bytes, new byte[] { 27, 69, 1 }), centre = indexOf(bytes, new byte[] { 27, 97, 1 });
		assertTrue(boldOn >= 0 && boldOn < first && centre >= 0 && centre < first);
		assertEquals(Activity.RESULT_OK, shadowOf(print).getResultCode());
	}

	@Test
	public void noPrinterShowsPrompt() throws Exception {
		PrintActivity print = open(null, "3");
		ListView list = print.findViewById(R.id.device_list);
		assertEquals(print.getString(R.string.none_found), list.getAdapter().getItem(0));
	}

	private static int indexOf(byte[] data, byte[] part) {
		for (int i = 0; i + part.length <= data.length; i++) {
			if (java.util.Arrays.equals(java.util.Arrays.copyOfRange(data, i, i + part.length), part)) {
				return i;
			}
		}
		return -1;
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
