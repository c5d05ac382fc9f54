/*
 * Robolectric tests that drive the page's photo and ID-card bridge calls end to end, from the
 * bridge call to the JSON the page's callback receives. Each test calls the tdd object directly.
 * It takes the intent the page started and runs the camera screen through shoot(). It then hands
 * the result back with receiveResult and reads the callback's argument out of the last javascript:
 * URL. The external storage directory, the free-space stats and HostCamera's scene and sizes are
 * static state, and setUp resets them before every test.
 */
package com.newland.wstdd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.newland.device.DeviceFiles;
import com.newland.distribution2.R;
import com.newland.wstdd.entity.JavaScriptInterface;
import com.newland.wstdd.ocr.EIdPic;
import com.newland.wstdd.ocr.IdCardReader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * takePhoto (21) and ocrIDCRead (34) called by a page in WebViewActivity: TakePhotoActivity on the
 * host's camera (HostCamera), the gallery, EIdPic and IdCardReader, the result back to the page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostCamera.class, qualifiers = "w640dp-h360dp-land-mdpi")
public class TakePhotoTest {
	/**
	 * Only the OCR tests use it, passing its root to DeviceFiles.card.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/** The phone's one sdcard (the app keeps paths under it in static fields). */
	static File sdcard;
	/**
	 * Rebuilt in each setUp, so every test starts from a newly created page.
	 */
	ActivityController<WebViewActivity> page;

	@Before
	public void setUp() throws Exception {
		// The null check means every test in the run shares one directory, and files saved by
		// earlier tests stay in it.
		if (sdcard == null) {
			sdcard = Files.createTempDirectory("sdcard").toFile();
		}
		ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Gives the data directory free and available blocks; noSpaceLeftRestartsThePreview
		// registers zero for both to make saving fail.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// Set before the page is built so each test starts from the same camera;
		// tooSmallPictureFails narrows the sizes to 320x240 afterwards.
		HostCamera.scene = noise(400, 250);
		HostCamera.pictureSizes = "640x480,1280x960";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		intent.putExtra("url", "html/my/H5open.html").putExtra("flag", 1).putExtra("title", "业务办理");
		page = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
	}

	/** A dark, grainy picture: what is in front of the lens. */
	static Bitmap noise(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// The fixed seed gives the same pixels on every call. Each channel stays in 0..89, well
		// under the 180 red threshold that watermarked() counts.
		Random r = new Random(1);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				b.setPixel(x, y, Color.rgb(r.nextInt(90), r.nextInt(90), r.nextInt(90)));
			}
		}
		return b;
	}

	JavaScriptInterface tdd() {
		// Tests call the bridge object registered under the name "tdd" straight from Java instead
		// of running script in the page.
		return (JavaScriptInterface) shadowOf(page.get().webView).getJavascriptInterface("tdd");
	}

	/** The JSON the page's callback got last, or null. */
	JSONObject callback(String name) {
		// Idling first runs any loadUrl the bridge posted to the main thread, so the last URL is
		// up to date.
		shadowOf(Looper.getMainLooper()).idle();
		String url = shadowOf(page.get().webView).getLastLoadedUrl();
		String prefix = "javascript:" + name + "('";
		// The cut removes the prefix and the closing "')". For example,
		// "javascript:onPhoto('{\"exeResult\":0}')" yields {"exeResult":0}, and a last URL for any
		// other function gives null.
		return url.startsWith(prefix) ? JSON.parseObject(url.substring(prefix.length(), url.length() - 2)) : null;
	}

	/** The camera screen the page opened: the surface comes up, the user shoots and confirms. */
	static TakePhotoActivity shoot(Intent intent) {
		TakePhotoActivity a = Robolectric.buildActivity(TakePhotoActivity.class, intent).setup().get();
		SurfaceView surface = a.findViewById(R.id.takephotocamerasurface);
		// The fake holder never calls the activity's callbacks on its own, so they are called here
		// as created, then changed with the view's size.
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(surface.getHolder());
			cb.surfaceChanged(surface.getHolder(), 0, surface.getWidth(), surface.getHeight());
		}
		// The order is shutter, a successful autofocus, then idling so the posted capture work
		// runs, and only then confirm.
		a.findViewById(R.id.takePhotoBtn).performClick();
		shadowOf(a.camera).invokeAutoFocusCallback(true, a.camera);
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.confirmBtn).performClick();
		return a;
	}

	static Bitmap read(String path) throws Exception {
		byte[] bytes = Files.readAllBytes(new File(path).toPath());
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** Watermark text is light; the pictures are dark. */
	static boolean watermarked(Bitmap b) {
		// Only the top quarter is scanned. For a 400x250 picture that is 400 by 62 pixels, and
		// more than 50 pixels with red over 180 count as text, since the noise never gets that
		// bright.
		int light = 0;
		for (int x = 0; x < b.getWidth(); x++) {
			for (int y = 0; y < b.getHeight() / 4; y++) {
				light += Color.red(b.getPixel(x, y)) > 180 ? 1 : 0;
			}
		}
		return light > 50;
	}

	@Test
	public void takePhotoSavesWatermarkedPictureUnderMaxSize() throws Exception {
		tdd().takePhoto("{\"type\":\"camera\",\"imagePath\":\"biz\",\"imageName\":\"a.jpg\",\"maxsize\":40,"
				+ "\"needThumb\":true,\"watermark\":\"仅供办理业务使用\",\"isMask\":true,\"operationType\":\"front\",\"callback\":\"onPhoto\"}");
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult camera = shadowOf(page.get()).getNextStartedActivityForResult();
		// The camera type must come back under the business-photo request code, or the page would
		// not route the result.
		assertEquals(WebViewActivity.REQUEST_TAKE_BUSINESS_PHOTO, camera.requestCode);
		TakePhotoActivity a = shoot(camera.intent);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Passes the camera screen's result intent to the page as its activity result.
		shadowOf(page.get()).receiveResult(camera.intent, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		JSONObject got = callback("onPhoto");
		assertEquals(0, got.getIntValue("exeResult"));
		File saved = new File(got.getString("filePath"));
		// The saved file is sdcard/fxb/data/photo/ followed by imagePath and imageName from the
		// request.
		assertEquals(new File(sdcard, "fxb/data/photo/biz/a.jpg"), saved);
		// Integer division lets anything under 41*1024 = 41984 bytes pass for a maxsize of 40.
		assertTrue(saved.length() / 1024 <= 40);
		assertTrue(watermarked(read(saved.getPath())));
		assertTrue(new File(got.getString("smallFilePath")).isFile());
	}

	@Test
	public void albumReturnsWatermarkedPictureAndThumbnail() throws Exception {
		// An 800x600 JPEG at quality 95 starts larger than the 60 KB limit, so the album path has
		// to shrink it.
		final File photo = new File(sdcard, "DCIM/p1.jpg");
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			noise(800, 600).compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		// The query ignores its arguments and returns one DATA row holding the photo's path, so
		// any media URI resolves to this file.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
				MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				c.addRow(new Object[] { photo.getPath() });
				return c;
			}
			public String getType(Uri u) { return "image/jpeg"; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		tdd().takePhoto("{\"type\":\"album\",\"requestCode\":10001,\"imagePath\":\"biz\",\"imageName\":\"b.jpg\","
				+ "\"maxsize\":60,\"needThumb\":true,\"watermark\":\"仅供办理业务使用\",\"callback\":\"onPhoto\"}");
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult pick = shadowOf(page.get()).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Data under the "media" authority, so the page's lookup reaches the provider above.
		shadowOf(page.get()).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		JSONObject got = callback("onPhoto");
		assertEquals(new File(sdcard, "fxb/data/photo/biz/b.jpg").getPath(), got.getString("filePath"));
		assertTrue(new File(got.getString("filePath")).length() / 1024 <= 60);
		assertTrue(watermarked(read(got.getString("filePath"))));
		assertTrue(new File(got.getString("smallFilePath")).isFile());
	}

	/** ocrIDCRead: the camera screen in ocr mode, the picture shown (EIdPic), then recognition. */
	private TakePhotoActivity ocr() throws Exception {
		tdd().ocrIDCRead("{\"callback\":\"onCard\"}");
		shadowOf(Looper.getMainLooper()).idle();
		Intent camera = shadowOf(page.get()).getNextStartedActivity();
		// The page goes to the background while the camera and preview screens cover it, and comes
		// back after the preview is confirmed.
		page.pause().stop();
		TakePhotoActivity a = shoot(camera);
		// In OCR mode the camera screen opens EIdPic with the picture instead of only returning a
		// result.
		Intent preview = shadowOf(a).getNextStartedActivity();
		assertEquals(EIdPic.class.getName(), preview.getComponent().getClassName());
		EIdPic pic = Robolectric.buildActivity(EIdPic.class, preview).setup().get();
		assertNotNull(EIdPic.previewBitmap);
		pic.findViewById(R.id.IDPIC).performClick();
		page.restart().resume();
		// Waits at most 100 x 50 ms = 5 s, idling each time, and stops early once the static
		// IdCardReader.imageBytes is null.
		for (int i = 0; i < 100 && IdCardReader.imageBytes != null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return a;
	}

	@Test
	public void ocrGivesThePageTheCardFields() throws Exception {
		DeviceFiles.card(tmp.getRoot());
		ocr();
		JSONObject got = callback("onCard");
		assertEquals("0", got.getString("exeResult"));
		JSONObject data = got.getJSONObject("data");
		assertEquals("张三", data.getString("name"));
		assertEquals("350102199001151234", data.getString("cardNo"));
		assertEquals("20150101", data.getString("start_period"));
		assertEquals("20350101", data.getString("end_period"));
	}

	@Test
	public void tooSmallPictureFails() throws Exception {
		DeviceFiles.card(tmp.getRoot());
		// With only 320x240 on offer, the test expects a toast and no onCard callback.
		HostCamera.pictureSizes = "320x240";
		ocr();
		assertEquals("图像太小~", ShadowToast.getTextOfLatestToast());
		assertNull(callback("onCard"));
	}

	@Test
	public void noSpaceLeftRestartsThePreview() {
		// Zero free and zero available blocks on the data directory.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 0, 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakePhotoActivity.class);
		// Started directly, with no page behind it, since only the save step is under test.
		intent.putExtra("savePath", sdcard.getPath()).putExtra("photoName", "c.jpg").putExtra("parms", "{}");
		TakePhotoActivity a = shoot(intent);
		assertEquals("手机存储空间不足", ShadowToast.getTextOfLatestToast());
		// The preview is running again and no result intent was set.
		assertTrue(shadowOf(a.camera).isPreviewing());
		assertNull(shadowOf(a).getResultIntent());
	}

	@Test
	public void albumWithNothingPickedTellsThePage() {
		tdd().takePhoto("{\"type\":\"album\",\"requestCode\":10001,\"imagePath\":\"biz\",\"imageName\":\"\",\"callback\":\"onPhoto\"}");
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult pick = shadowOf(page.get()).getNextStartedActivityForResult();
		// A RESULT_OK with a null data intent stands for an empty pick, and the page's callback
		// gets exeResult -8.
		shadowOf(page.get()).receiveResult(pick.intent, Activity.RESULT_OK, null);
		assertEquals(-8, callback("onPhoto").getIntValue("exeResult"));
	}
}
