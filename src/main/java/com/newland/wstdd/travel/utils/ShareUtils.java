/*
 * Shares a page and its QR code through a single shared instance. share and showQrDialog both read
 * the encrypted "share_init" JSON from the cache preferences and use its title, link, text and
 * imgUrl. share configures the one-key share panel, adds a QR-code entry that opens a popup, and
 * installs a callback that tags links per platform. createQrCode draws the link into a 300x300
 * bitmap held in qrBitmap, which the confirm listeners later pass to saveBitmap for writing to
 * external storage.
 */
package com.newland.wstdd.travel.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.newland.distribution2.R;
import com.newland.wstdd.entity.Contant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class ShareUtils {
	/**
	 * Last QR code drawn by createQrCode. It is shared by every popup, because all listeners use
	 * the one instance.
	 */
	Bitmap qrBitmap;
	/**
	 * Created eagerly at class load; the private constructor keeps this the only instance.
	 */
	public static ShareUtils instance = new ShareUtils();
	private ShareUtils() {}
	public static ShareUtils getInstance() {
		return instance;
	}

	/**
	 * 添加渠道跟踪参数
	 * @param loadUrl
	 * @param channelFlag
	 * @return
	 */
	String appendFcParam(String loadUrl, String channelFlag) {

		// Chooses & when the URL already has a query and ? otherwise; for example, page?id=3
		// becomes page?id=3&fc=X, and page becomes page?fc=X. A null URL throws
		// NullPointerException.
		if (loadUrl.contains("?")) {
			loadUrl += "&fc=" + channelFlag;
		} else {
			loadUrl += "?fc=" + channelFlag;
		}
		return loadUrl;

	}

	/**
	 * 分享
	 * @param activity
	 */
	public void share(final Activity activity ,final View ponitView, final View topView, final WebView webView) {

		// Precondition: "share_init" must hold a stored JSON object, because the code has no
		// fallback when it is absent.
		String result = PrefsUtils.getEncryptedString(activity,
				Contant.cacheName, "share_init");
		JSONObject jsonObj = JSON.parseObject(result);

		OnekeyShare oks = new OnekeyShare();

		oks.setTitle(jsonObj.getString("title"));

		oks.setTitleUrl(jsonObj.getString("link"));

		oks.setText(jsonObj.getString("text"));

		oks.setImageUrl(jsonObj.getString("imgUrl"));

		oks.setUrl(jsonObj.getString("link"));

		oks.setSite(activity.getString(R.string.app_name));

		oks.setSiteUrl(jsonObj.getString("link"));


		Bitmap bitmapic = BitmapFactory.decodeResource(activity.getResources(), R.drawable.qcicon);// 得到你想要的图片

		// Adds a custom panel entry whose tap opens the QR popup for the same link.
		oks.setCustomerLogo(bitmapic, "二维码",
			new QrDialogListener(this, activity, jsonObj, ponitView, topView));

		// Lets each platform get its own fc-tagged URL and a page callback at send time.
		oks.setShareContentCustomizeCallback(new ShareCallback(this,jsonObj, webView));

		// 启动分享GUI
		oks.show(activity);

	}

	/**
	 * 保存二维码
	 * @param bitmap
	 * @param context
	 */
	public void saveBitmap(Bitmap bitmap,Context context) {

		// The name uses the current millisecond time, so two saves in the same millisecond resolve
		// to the same file.
		String filename = Environment.getExternalStorageDirectory().getAbsolutePath() + "//"
				+ System.currentTimeMillis() + ".png";
		File file = new File(filename);
		// An existing file with that name is removed before writing.
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// PNG is lossless, so the quality value 90 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
			fos.close();
			// Scanning registers the new file with the media store so gallery apps can find it.
			MediaScannerConnection.scanFile(context ,new String[] { file.getAbsolutePath() }, null ,null);
			Toast.makeText(context ,"已保存SD根目录",1000).show();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建二维码
	 * @param uri
	 * @param imageView
	 */
	public void createQrCode(final String uri ,ImageView imageView) {
		try {
			// A null or empty link returns at once, leaving qrBitmap and the image view as they
			// were.
			if (uri == null || "".equals(uri) || uri.length() < 1) {
				return;
			}

			QRCodeWriter writer = new QRCodeWriter();

			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();

			// UTF-8 lets non-ASCII characters in the link be encoded.
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

			// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败

			BitMatrix matrix = writer.encode(uri, BarcodeFormat.QR_CODE, 300 ,300 ,hst);

			// Must match the size passed to encode above, because every pixel of the matrix is
			// read below.
			int width = 300;

			int height = 300;

			// Row-major ARGB buffer; for example, the module at x=5, y=2 lands at index 2*300+5 =
			// 605.
			int[] pixels = new int[width * height];

			for (int y = 0; y < height; y ++) {

				for (int x = 0; x < width; x ++) {

					// Set modules become opaque black and unset ones opaque white, so the code
					// reads as black on white.
					if (matrix.get(x, y)) {

						pixels[y * width + x] = 0xff000000;
					}
					else {

						pixels[y * width + x] = 0xffffffff;
					}

				}
			}
			// ARGB_8888 matches the packed 32-bit colour values built above.
			qrBitmap = Bitmap.createBitmap(width ,height ,Bitmap.Config.ARGB_8888);
			// 通过像素数组生成bitmap，具体参考api
			qrBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			imageView.setImageBitmap(qrBitmap);
		}
		catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 弹窗
	 * @param acticity
	 * @param ponitView
	 * @param topView
	 * @param webView
	 */
	public void showQrDialog(final Activity acticity , final View ponitView , final View topView , WebView webView) {
		String result = PrefsUtils.getEncryptedString(acticity,
				Contant.cacheName, "share_init");
		JSONObject jsonObj = JSON.parseObject(result);
		// Shown before the popup; both the confirm and cancel listeners hide it again.
		topView.setVisibility(View.VISIBLE);
		LayoutInflater layoutInflater = acticity.getLayoutInflater();
		View v = layoutInflater.inflate(R.layout.qcode_dialog_layout, null, false);
		ImageView imageView = (ImageView) v.findViewById(R.id.qc);
		Button confire = (Button) v.findViewById(R.id.confire);
		Button cancel = (Button) v.findViewById(R.id.cancel);
		createQrCode(jsonObj.getString("link"), imageView);
		final PopupWindow window = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);

		WindowManager wm = (WindowManager) acticity.getSystemService(Context.WINDOW_SERVICE);

		// Same sizing as the QR entry in the share panel: screen width in pixels minus 80.
		window.setWidth(wm.getDefaultDisplay().getWidth() - 80);
		window.setOutsideTouchable(false);
		window.setTouchable(true);
		window.showAtLocation(ponitView, Gravity. CENTER, 0 ,0);
		v.setOnTouchListener(new ShareTouchListener(this));
		confire.setOnClickListener(new ShareConfirmListener(this,window ,topView,acticity));
		cancel.setOnClickListener(new ShareCancelListener(this ,window, topView));
	}


}
