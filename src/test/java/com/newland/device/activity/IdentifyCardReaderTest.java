/*
 * Exercises IdentifyCardReaderActivity end to end. setUp starts the test server, registers and
 * logs in a user, stores the session key encrypted in prefs, grants Bluetooth permissions and
 * writes the card file. open optionally bonds one named device on the shadow adapter, starts the
 * activity and gives it 1.5 seconds of work. The tests then tap the first listed device and follow
 * either the info-activity path or the built-in dialog path to the result intent. Other tests
 * check the empty list and the name-matching rules.
 */
package com.newland.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.utils.bluetooth.idc.IdcInfo;
import com.newland.device.DeviceFiles;
import com.newland.device.dialog.CustomAlertDialog;
import com.newland.device.model.HardwareDevice;
import com.newland.distribution2.R;
import com.newland.wstdd.entity.Contant;
import com.newland.wstdd.start.AppRunner;
import com.newland.wstdd.travel.utils.PrefsUtils;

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
 * bluetoothIDCRead (1002): IdentifyCardReaderActivity as WebViewActivityHandler starts it, with the
 * server stand-in, a paired reader, the downloaded driver or the built-in serial reader, and a card file.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentifyCardReaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final AppRunner app = new AppRunner();

	@Before
	public void setUp() throws Exception {
		// The session key comes from the login reply, so the user must be registered first.
		app.startTestServer();
		app.registerUser("13900000021", "Idc@1234");
		String session = app.post("/sysUserInfo/channelLogin", "mobilePhone", "13900000021", "password", "Idc@1234",
				"login_type", "1").getJSONObject("data").getString("sessionKey");
		Application ctx = RuntimeEnvironment.getApplication();
		// The key is stored under the cache and key names taken from Contant, before any activity
		// starts.
		PrefsUtils.putEncryptedString(ctx, Contant.cacheName, Contant.SESSIONKEY, session);
		shadowOf(ctx).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		DeviceFiles.card(tmp.getRoot());
	}

	@After
	public void tearDown() {
		// Stops what startTestServer began, after every test.
		app.stop();
	}

	private IdentifyCardReaderActivity open(String pairedName) throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With pairedName null the adapter is enabled but has no bonded device, which
		// noPairedReaderShowsPrompt relies on.
		shadowOf(adapter).setEnabled(true);
		if (pairedName != null) {
			BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:66");
			shadowOf(device).setName(pairedName);
			shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
			// Only this one device is reported as bonded.
			shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		}
		IdentifyCardReaderActivity reader = (IdentifyCardReaderActivity) app.start(
				new Intent(RuntimeEnvironment.getApplication(), IdentifyCardReaderActivity.class));
		// Gives the activity time to fill its device list before the test inspects it.
		app.work(1500);
		return reader;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void readsCardThroughPairedReaderAndDownloadedDriver() throws Exception {
		IdentifyCardReaderActivity reader = open("IDC-01");
		ListView list = reader.findViewById(R.id.device_list);
		// Each list entry ends with the device name followed by the paired label.
		assertTrue(list.getAdapter().getItem(0).toString().endsWith("IDC-01 已匹配"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Four seconds of work let the connection and card read finish, after which an activity
		// has been started for result.
		app.work(4000);

		// The card is handed to IdentifyCardInfoActivity through a for-result intent, which the
		// test starts itself.
		Intent info = shadowOf(reader).getNextStartedActivityForResult().intent;
		IdentifyCardInfoActivity shown = (IdentifyCardInfoActivity) app.start(info);
		assertEquals("张三", text(shown, R.id.idcard_name));
		assertEquals("350102199001151234", text(shown, R.id.idcard_idnumber));
		assertEquals("福建省福州市鼓楼区东街1号", text(shown, R.id.idcard_address));
		assertNotNull(((ImageView) shown.findViewById(R.id.people_photo)).getDrawable());
		shown.findViewById(R.id.tv_confirm).performClick();
		// Delivers the confirm result back by hand, because Robolectric does not route results
		// between activities.
		shadowOf(reader).receiveResult(info, Activity.RESULT_OK, shadowOf(shown).getResultIntent());

		assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());
		Intent page = shadowOf(reader).getResultIntent();
		IdcInfo idc = (IdcInfo) page.getSerializableExtra("idcInfo");
		assertEquals("张三", idc.getName());
		// The result reformats dates: birth 19900115 becomes 1990年01月15日 and valid_to 20350101
		// becomes 2035.01.01.
		assertEquals("1990年01月15日", idc.getBirthday());
		assertEquals("2035.01.01", idc.getEndDate());
		// deviceId carries the name of the chosen device.
		assertEquals("IDC-01", page.getStringExtra("deviceId"));
		assertNotNull(IdentifyCardInfoActivity.hxPhotoPath);
	}

	@Test
	public void builtInSerialReaderReadsSameCard() throws Exception {
		// A device with this name follows the built-in serial path, so the card shows in a dialog
		// instead of a second activity.
		IdentifyCardReaderActivity reader = open("AIO-BUILTIN-1");
		ListView list = reader.findViewById(R.id.device_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		app.work(4000);

		CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("张三", ((TextView) dialog.findViewById(R.id.idcard_front_name)).getText().toString());
		assertEquals("350102199001151234", ((TextView) dialog.findViewById(R.id.idcard_front_idnumber)).getText().toString());
		// Confirming the dialog sets the result on the reader activity directly.
		dialog.findViewById(R.id.button1).performClick();
		IdcInfo idc = (IdcInfo) shadowOf(reader).getResultIntent().getSerializableExtra("idcInfo");
		assertEquals("福建省福州市鼓楼区东街1号", idc.getAddress());
		assertEquals("1990年01月15日", idc.getBirthday());
	}

	@Test
	public void noPairedReaderShowsPrompt() throws Exception {
		IdentifyCardReaderActivity reader = open(null);
		ListView list = reader.findViewById(R.id.device_list);
		// With no bonded device, the list holds only the none_found text.
		assertEquals(reader.getString(R.string.none_found), list.getAdapter().getItem(0));
	}

	@Test
	public void readerNamesMatchByTheServersRules() throws Exception {
		// Calls isMatch directly for the device name XX-IDC-01. The expectations show what each
		// rule does. Rule 0 matches whatever the name, and rule 1 is a prefix match that accepts
		// XX- but not IDC. Rule 2 is a suffix match on -01, and rule 3 is a contains match that
		// accepts IDC but not SIM.
		IdentifyCardReaderActivity reader = open(null);
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:88");
		shadowOf(device).setName("XX-IDC-01");
		assertTrue(reader.isMatch(device, rule("0", "ZZ")));
		assertFalse(reader.isMatch(device, rule("1", "IDC")));
		assertTrue(reader.isMatch(device, rule("1", "XX-")));
		assertTrue(reader.isMatch(device, rule("2", "-01")));
		assertTrue(reader.isMatch(device, rule("3", "IDC")));
		assertFalse(reader.isMatch(device, rule("3", "SIM")));
	}

	/**
	 * Builds a HardwareDevice holding only the match rule code and the name fragment.
	 */
	private static HardwareDevice rule(String matchRule, String name) {
		HardwareDevice d = new HardwareDevice();
		d.setBlue_match_rules(matchRule);
		d.setBlue_name(name);
		return d;
	}
}
