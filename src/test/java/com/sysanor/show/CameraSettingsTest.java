/*
 * Writes camera id, picture size, actions and voice through Common's setters, then reads each back
 * through the matching getter in the same application context.
 */
package com.sysanor.show;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sysanor.util.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {

	@Test
	public void settingsSetThroughCommonReadBack() {
		Context ctx = RuntimeEnvironment.getApplication();
		// setCamera replies with a JSON result. The size "1280*720" comes back as width 1280 and
		// height 720.
		assertEquals("{\"success\":\"是\",\"msg\":\"\"}", Common.setCamera(ctx, 0, "1280*720"));
		assertEquals(0, Common.getCameraId(ctx));
		assertEquals(1280, Common.getSetCameraPW(ctx));
		assertEquals(720, Common.getSetCameraPH(ctx));
		Common.setActions(ctx, new int[]{2, 4});
		assertArrayEquals(new int[]{2, 4}, Common.getSetAc(ctx));
		Common.setVoice(ctx, false);
		assertEquals(false, Common.getVoice(ctx));
	}
}
