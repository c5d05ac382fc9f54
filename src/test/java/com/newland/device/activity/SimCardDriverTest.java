/*
 * Runs the SimCardApi driver against the CcidSimReader attached over USB, with a fresh copy of the
 * card file for each test. setUp names that copy in the simcard.file property and sets the device
 * model before the activity is built. plugReader then adds the reader to UsbManager and only after
 * that asks the factory for an API. The tests cover one write to a blank card and the refusal of a
 * second write, the errors for a missing reader and for a missing card, and SimDataUtils
 * conversions.
 */
package com.newland.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbManager;

import com.melvera.driver.Result;
import com.melvera.driver.sim.SimCardApi;
import com.melvera.driver.sim.SimDataUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import stubdevice.CcidSimReader;

/** The USB SIM driver (com.melvera) on the reader stand-in: writing, its failures, and its data rules. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCcidConnection.class)
public class SimCardDriverTest {
	private File card;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		card = File.createTempFile("sim-card", ".txt");
		// The copy is what the reader uses, so a write in one test leaves the stored card file and
		// other tests unchanged.
		Files.copy(new File("stubs/stubdevice/sim-card.txt").toPath(), card.toPath(), StandardCopyOption.REPLACE_EXISTING);
		System.setProperty("simcard.file", card.getPath());
		ShadowBuild.setModel("Realname authentication H1");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private SimCardApi plugReader() {
		UsbManager usb = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
		shadowOf(usb).addOrUpdateUsbDevice(CcidSimReader.usbDevice(), true);
		return SimCardApi.Factory.create(activity);
	}

	@Test
	public void writesBlankCardOnceThenRefuses() throws Exception {
		SimCardApi api = plugReader();
		String command = "A1B2" + "0700" + "03" + "2FE20A98681032547698103254" + "2F020A98681032547698103254"
				+ "6F0709084906104032547698";
		Result<String> first = api.sendCommand(command);
		assertTrue(first.getErrorMsg(), first.isSuccess());
		assertEquals("3000000000", first.getData());
		assertEquals("89860123456789012345", api.readSerial().getData());
		Result<String> second = api.sendCommand(command);
		assertFalse(second.isSuccess());
		assertEquals("SIM卡不是空白卡", second.getErrorMsg());
		assertFalse(api.sendCommand("A1B2C3").isSuccess());
	}

	@Test
	public void reportsMissingReaderAndCard() throws Exception {
		// No USB device has been added yet, so the factory's API reports that no writer was
		// detected.
		assertEquals("未检测到写卡器", SimCardApi.Factory.create(activity).readSimInfo().getErrorMsg());
		SimCardApi api = plugReader();
		// The reader stays attached, but without its card file it reports that no SIM card was
		// detected.
		card.delete();
		assertEquals("未检测到SIM卡", api.readSerial().getErrorMsg());
	}

	@Test
	public void dataRules() {
		// Each pair of digits is swapped: 98 68 10 32 54 76 98 10 32 54 becomes 89 86 01 23 45 67
		// 89 01 23 45.
		assertEquals("89860123456789012345", SimDataUtils.INSTANCE.parse("98681032547698103254"));
		// A three-digit input gives null rather than a partial result.
		assertNull(SimDataUtils.INSTANCE.parse("986"));
		assertEquals("0402AB01CD", SimDataUtils.INSTANCE.getFinalData("070002AB01CD"));
	}
}
