/*
 * Exercises the bridge's upload, download, existence check, delete, open, share and QR commands
 * through the WebPage helper. setUp clears the DownloadManager singleton, opens upload.html and
 * writes two blue 400x300 JPEGs into fxb/data/photo/up on external storage. The tests then name
 * these files in the JSON they pass. fetch downloads a file back from the server by name, which is
 * how the upload tests prove the server kept what was sent.
 */
package com.newland.wstdd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.newland.distribution2.R;
import com.newland.wstdd.travel.utils.DownloadManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The bridge's file and share commands, from the page to the server stand-in and back. */
@RunWith(RobolectricTestRunner.class)
public class WebFilesTest {
	static final String LINK = "http://h5.example/p.html?id=1";
	WebPage web;
	/**
	 * fxb/data/photo under external storage; every path the tests pass or check is relative to it.
	 */
	File photos;

	@Before
	public void setUp() throws Exception {
		// the download singleton keeps the storage dir of the test that made it
		ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
		web = new WebPage().open("html/upload.html", "上传");
		photos = new File(Environment.getExternalStorageDirectory(), "fxb/data/photo");
		new File(photos, "up").mkdirs();
		for (String name : new String[] { "a.jpg", "b.jpg" }) {
			Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
			b.eraseColor(Color.BLUE);
			FileOutputStream out = new FileOutputStream(new File(photos, "up/" + name));
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
	}

	@After
	public void tearDown() {
		web.stop();
	}

	String images(String... names) {
		StringBuilder sb = new StringBuilder("[");
		for (String n : names) {
			// A comma is added only once something follows the opening bracket. images("a.jpg",
			// "b.jpg") gives two objects, each with imagePath ending in /up/.
			sb.append(sb.length() > 1 ? "," : "").append("{\"imagePath\":\"" + photos + "/up/\",\"imageName\":\"" + n + "\"}");
		}
		return sb.append("]").toString();
	}

	String fetch(String name) throws Exception {
		// Asks for one file from server folder t/ into local folder dl/, and returns the got reply
		// that mentions that name.
		web.tdd.checkExistAndDownload("{\"callback\":\"got\",\"files\":[{\"filePath\":\"dl/\",\"fileName\":\"" + name
				+ "\",\"serviceFilePath\":\"t/\",\"id\":\"1\"}]}");
		return web.js("got(", name);
	}

	@Test
	public void uploadedPicturesComeBackWithThumbnailThenAreDeleted() throws Exception {
		// data is passed as a JSON string with escaped quotes, not as an object, and needDelete is
		// the string "false".
		web.tdd.uploadImage("{\"callback\":\"up\",\"needDelete\":\"false\",\"images\":" + images("a.jpg", "b.jpg") + ",\"data\":\"{\\\"serviceFilePath\\\":\\\"t/\\\"}\"}");
		assertTrue(web.js("up(").contains("\"exeResult\":\"0\""));
		assertTrue(fetch("b.jpg").contains("\"result\":\"0\""));
		// The download also leaves a non-empty copy under dl/grid_path.
		assertTrue(new File(photos, "dl/grid_path/b.jpg").length() > 0);
		// This path starts from the storage root with a leading slash; exist "0" is what comes
		// back for the file fetched above.
		web.tdd.checkFileExistOrNot("{\"callback\":\"ex\",\"files\":[{\"filePath\":\"/fxb/data/photo/dl/\",\"fileName\":\"b.jpg\",\"id\":\"1\"}]}");
		assertTrue(web.js("ex(").contains("\"exist\":\"0\""));
		// paths is itself a JSON string holding an array of full file paths.
		web.tdd.deleteFiles("{\"callback\":\"del\",\"paths\":\"[\\\"" + photos + "/dl/b.jpg\\\"]\"}");
		assertEquals("javascript:del('{\"exeResult\":0}')", web.js("del("));
		assertFalse(new File(photos, "dl/b.jpg").exists());
	}

	@Test
	public void aFileTheServerLacksGivesTheFailureResult() throws Exception {
		assertTrue(fetch("none.jpg").contains("\"result\":\"1\""));
	}

	@Test
	public void singleFileUploadOnBothClientPaths() throws Exception {
		String was = Build.VERSION.RELEASE;
		try {
			// Build.VERSION.RELEASE is set to each value to drive both upload code paths. The
			// callback and file names carry the value so that the two rounds' replies and files do
			// not clash.
			for (String release : new String[] { "15", "9" }) {
				ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", release);
				web.tdd.uploadSimgleFile("{\"callback\":\"one" + release + "\",\"images\":" + images("a.jpg")
						+ ",\"data\":{\"serviceFilePath\":\"t/\",\"fileName\":\"s" + release + ".jpg\"}}");
				assertEquals("javascript:one" + release + "('{\"exeResult\":\"0\"}')", web.js("one" + release + "("));
				assertTrue(fetch("s" + release + ".jpg").contains("\"result\":\"0\""));
			}
		} finally {
			// Restored in finally because the static field would otherwise leak into later tests.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", was);
		}
	}

	@Test
	public void openFileShowsItInAViewer() throws Exception {
		web.tdd.openFile("{\"callback\":\"of\",\"filePath\":\"/fxb/data/photo/up/\",\"fileName\":\"a.jpg\"}");
		Intent view = web.next();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// An existing picture opens an ACTION_VIEW with type image/jpeg; a missing one only shows
		// a toast.
		assertEquals("image/jpeg", view.getType());
		web.tdd.openFile("{\"callback\":\"of\",\"filePath\":\"/fxb/data/photo/up/\",\"fileName\":\"x.jpg\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("该附件尚未下载或者不存在，请先下载文件！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharePickGivesThePageItsLink() throws Exception {
		web.tdd.setNativeChash("share_init", "{\"title\":\"标题\",\"text\":\"文字\",\"imgUrl\":\"\",\"link\":\"" + LINK + "\"}");
		// With the share data cached first, this makes the right image visible.
		web.tdd.setShareIcon("", true);
		web.tdd.showShareDialog("{}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, web.page.rightImage.getVisibility());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The share dialog's sixth item is the QR entry.
		assertEquals("二维码", shadowOf(dialog).getItems()[5].toString());
		shadowOf(dialog).clickOnItem(0);
		// Picking item 0 appends an fc parameter to the link, and the page's appShareCallBack gets
		// it in double quotes.
		assertEquals("javascript:appShareCallBack(\"" + LINK + "&fc=Wechat\")", web.js("appShareCallBack("));
	}

	@Test
	public void qrDialogShowsTheLinkAsAReadableCode() throws Exception {
		web.tdd.setNativeChash("share_init", "{\"link\":\"" + LINK + "\"}");
		web.tdd.showQcDialog();
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow window = shadowOf(web.ctx).getLatestPopupWindow();
		// The bitmap is decoded back with ZXing, so the test proves the code holds exactly LINK
		// rather than merely that an image exists.
		Bitmap qr = ((BitmapDrawable) ((ImageView) window.getContentView().findViewById(R.id.qc)).getDrawable()).getBitmap();
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
		assertEquals(LINK, text);
		// The confirm button closes the popup.
		window.getContentView().findViewById(R.id.confire).performClick();
		assertFalse(window.isShowing());
	}
}
