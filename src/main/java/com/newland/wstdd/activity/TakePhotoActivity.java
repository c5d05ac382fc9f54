/*
 * Runs a full-screen camera screen that previews on a SurfaceView, takes a photo after autofocus,
 * and either writes a rotated, watermarked JPEG whose path goes back to the caller or, for the
 * "ocr" service type, hands the raw bytes to IdCardReader and opens EIdPic. onCreate reads the
 * intent extras and the JSON "parms" string and builds a portrait or landscape layout. The surface
 * callbacks then own the camera: surfaceCreated opens it, surfaceChanged sizes and starts the
 * preview, and surfaceDestroyed releases it. A shot flows from the click to autoFocus, then
 * takePicture, then jpegCallback, which fills cacheData and switches to review mode; confirm then
 * saves and remake resumes the preview.
 */
package com.newland.wstdd.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.newland.distribution2.R;
import com.newland.wstdd.ocr.EIdPic;
import com.newland.wstdd.ocr.IdCardReader;
import com.newland.wstdd.travel.utils.ImageHelper;
import com.newland.wstdd.travel.utils.PicassoImageTransform;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Registers itself as the SurfaceHolder callback, so the camera can only be opened once the
 * surface exists and is released when it goes away.
 */
public class TakePhotoActivity extends BaseViewActivity implements
		SurfaceHolder.Callback {
	
	
	/**
	 * isHorizontal picks the landscape layout and skips the 90-degree rotation of both the preview
	 * and the saved image. needThumb turns on quality reduction toward maxsize. isMask shows an
	 * overlay image. previewing gates the shutter so presses during review are ignored.
	 */
	boolean isHorizontal = false, needThumb = false, isMask = false, previewing;
	
	
	RelativeLayout surfaceViewParent;//surfaceview的父View
	LinearLayout textParent,remakeBtnAndTextParent,confirmBtnAndTextParent,
		buttonAndTextParent, buttonParent,allParent;//buttonAndTextParent-按钮和文字的父View buttonParent-按钮的父View
	/**
	 * Holds the JPEG bytes from the last picture until confirm saves them; surfaceDestroyed sets
	 * it to null, after which confirm writes nothing.
	 */
	byte[] cacheData;//拍照缓存数据
	private ImageView baseview_left, baseview_close;
	private TextView baseview_title;
	private ImageView surfaceImageView;
	private SurfaceView surfaceView;
	ImageView remakeBtn, takePhotoBtn, confirmBtn;
	private TextView remakeText, confirmText;
	
	
	Camera camera;
	private SurfaceHolder surfaceHolder;
	/**
	 * save compares it with the encoded size divided by 1024 using integer division, so 1023 bytes
	 * counts as 0 KB.
	 */
	int maxsize;//图片大小 KB
	//图片存储名
	String photoName, savePath, tip, title, operationType,watermark,serviceType;
	/**
	 * Static, so choosing "不再提示" in showHintDialog suppresses the dialog for every later instance
	 * in the same process.
	 */
	public static boolean isShowMsg = true;
	
	/**
	 * Parsed from tip in createTip; each array element becomes one TextView line.
	 */
	JSONArray tipJson;//提示语JSONArray
	
	//使用android避免多次创建对象的机制，一直创建一个对象来播放声音
	ToneGenerator tone;//播放声音
	
	//存储根路径
	String basePath = "";

	/**
	 * 确定按钮点击事件
	 */
	
	private View.OnClickListener confirmBtnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Camera.Parameters p = camera.getParameters();
			// In ocr mode the bytes were already handed to IdCardReader.imageBytes in
			// jpegCallback, so confirm only opens EIdPic and finishes without writing a file.
			if (serviceType!=null && serviceType.equals("ocr")) {
				// 先预览拍得的身份证，EIdPic关闭后WebViewActivity.onResume开始识别
				startActivity(new Intent(TakePhotoActivity.this, EIdPic.class));
				finish();
			}else{
				// The file is saved only when the picture format is JPEG and a shot is cached;
				// otherwise the click has no effect.
				if (p.getPictureFormat() == ImageFormat.JPEG) {
					if(cacheData!=null){
					String path = save(cacheData);
						// save returns null on low storage or any exception, and clicking remake
						// then puts the screen back into preview for another shot.
						if (path != null) {
							Intent intent = new Intent();
							intent.putExtra("path", path);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							//通知重拍
							remakeBtn.performClick();
						}
					}
				}
			}
			
		}
	};
	private View.OnClickListener remakeBtnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Undoes the review state that jpegCallback set. The preview was stopped there, so it
			// must be restarted here, and setting previewing again re-enables the shutter.
			viewVisibility(false);
			camera.startPreview();
			previewing = true;
		}
	};
	/**
	 * 拍照按下弹起触发事件
	 */
	private View.OnTouchListener takePhotoBtnTouchListener = new View.OnTouchListener() {

		// Swaps the button image on press and release. It returns false so the touch is not
		// consumed and the click listener still fires.
		public boolean onTouch(View v, MotionEvent e) {
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Picasso.with(TakePhotoActivity.this)
						.load(R.drawable.takephotobtn_down)
						.transform(new PicassoImageTransform())
						.into(takePhotoBtn);
				break;
			case MotionEvent.ACTION_UP:
				Picasso.with(TakePhotoActivity.this)
						.load(R.drawable.takephotobtn)
						.transform(new PicassoImageTransform())
						.into(takePhotoBtn);
				break;
			}
			return false;
		}
	};
	/**
	 * 拍照按钮点击事件
	 */
	private View.OnClickListener takePhotoBtnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// On API 23 and above it asks for CAMERA if not granted. The request is asynchronous,
			// so this click goes on to the camera check regardless of the answer.
			if (Build.VERSION.SDK_INT > 22) {
				if (ContextCompat.checkSelfPermission(TakePhotoActivity.this,
						Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					// 申请CAMERA权限
					ActivityCompat.requestPermissions(TakePhotoActivity.this,
							new String[] { Manifest.permission.CAMERA }, 1);
				}

			}
			// A picture is taken only when the camera is open and the preview is running; the
			// capture itself happens in the focus callback.
			if (camera != null) {
				if(previewing){
					camera.autoFocus(mAutoFocusCallBack);
				}
			}
		}
	};
	/**
	 * 自动聚焦后拍照
	 */
	AutoFocusCallback mAutoFocusCallBack = new AutoFocusCallback() {

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// If focus fails, no picture is taken and the user has to press again.
			if (success) {
				camera.takePicture(shutterCallback, null, jpegCallback);
			}
		}
	};
	/**
	 * The ToneGenerator is created lazily on the first shutter and then reused for later shots.
	 */
	ShutterCallback shutterCallback = new ShutterCallback() {

		@Override
		public void onShutter() {
			// 首次快门时创建提示音生成器
			if (tone == null)
				tone = new ToneGenerator(AudioManager.STREAM_MUSIC,
						ToneGenerator.MAX_VOLUME);
		}
	};
	PictureCallback jpegCallback = new PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// The same bytes go into IdCardReader.imageBytes for EIdPic to use, and into cacheData
			// for the confirm handler.
			if (serviceType!=null && serviceType.equals("ocr")) {
				IdCardReader.imageBytes = data;
			}
			cacheData = data;
			// Stopping the preview freezes the last frame for review. previewing=false then blocks
			// another autofocus until remake restarts the preview.
			camera.stopPreview();
			previewing = false;
			//重拍和确定按钮可见 拍照按钮不见
			viewVisibility(true);
		}

	};
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.takephotocamera);
		Intent intent = getIntent();
		Bundle extrasData = intent.getExtras();
		// Assumes the extras exist and that "parms" holds a JSON object. fastjson's getIntValue
		// and getBooleanValue yield 0 and false for missing keys.
		savePath = extrasData.getString("savePath");
		photoName = extrasData.getString("photoName");
		String parms = extrasData.getString("parms");
		JSONObject data = JSON.parseObject(parms);
		maxsize = data.getIntValue("maxsize");
		needThumb = data.getBooleanValue("needThumb");
		title = data.getString("title");
		tip = data.getString("tip");
		isMask = data.getBooleanValue("isMask");
		operationType = data.getString("operationType");
		isHorizontal = data.getBooleanValue("isHorizontal");
		watermark = data.getString("watermark");
		serviceType = extrasData.getString("serviceType");
		// The ocr service overrides parms and always uses the card overlay and landscape
		// orientation; its own tip view replaces the title bar.
		if (serviceType!=null && serviceType.equals("ocr")) {
			findViewById(R.id.baseview_lin).setVisibility(View.GONE);
			findViewById(R.id.tip_ocr).setVisibility(View.VISIBLE);
			isMask = true;
			isHorizontal = true;
		}else{
			findViewById(R.id.baseview_lin).setVisibility(View.VISIBLE);
			findViewById(R.id.tip_ocr).setVisibility(View.GONE);
		}
		baseview_title = (TextView) findViewById(R.id.baseview_title);
		baseview_left = (ImageView) findViewById(R.id.baseview_left);
		baseview_close = (ImageView) findViewById(R.id.baseview_close);

		remakeBtn = (ImageView) findViewById(R.id.remakeBtn);
		remakeText = (TextView) findViewById(R.id.remakeText);

		takePhotoBtn = (ImageView) findViewById(R.id.takePhotoBtn);

		confirmText = (TextView) findViewById(R.id.confirmText);
		confirmBtn = (ImageView) findViewById(R.id.confirmBtn);
		// Parent containers are taken from the view tree, so the layout must keep these views
		// directly inside LinearLayouts or these casts fail.
		remakeBtnAndTextParent = ((LinearLayout) remakeText.getParent());
		confirmBtnAndTextParent = ((LinearLayout) confirmText.getParent());
		
		Picasso.with(this).load(R.drawable.remakebtn)
				.transform(new PicassoImageTransform()).into(remakeBtn);
		Picasso.with(this).load(R.drawable.takephotobtn)
				.transform(new PicassoImageTransform()).into(takePhotoBtn);
		Picasso.with(this).load(R.drawable.confirmbtn)
				.transform(new PicassoImageTransform()).into(confirmBtn);
		
		buttonParent = (LinearLayout) takePhotoBtn.getParent();
		buttonAndTextParent = (LinearLayout) buttonParent.getParent();

		surfaceImageView = (ImageView) findViewById(R.id.surfaceImageView);
		surfaceView = (SurfaceView) findViewById(R.id.takephotocamerasurface);
		surfaceViewParent = (RelativeLayout) surfaceView.getParent();
		allParent = (LinearLayout) surfaceViewParent.getParent();

		remakeText.setText("重拍");
		confirmText.setText("确定");
		// 页面标题
		if (title == null || title.equals(" ")) {
			baseview_title.setText("拍摄学生证件照");
		} else {
			baseview_title.setText(title);
		}

		//重拍和确定按钮不可见 拍照按钮可见
		remakeBtnAndTextParent.setVisibility(View.INVISIBLE);
		confirmBtnAndTextParent.setVisibility(View.INVISIBLE);

		// A single LayoutParams instance is mutated and then given to all three buttons below.
		LinearLayout.LayoutParams btnLayoutParms = ((LinearLayout.LayoutParams) remakeBtn
				.getLayoutParams());
		
		if(isHorizontal){
			
			// Landscape puts the preview and the controls side by side, with the buttons stacked
			// in a vertical column.
			TakePhotoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			allParent.setOrientation(LinearLayout.HORIZONTAL);
			
			buttonAndTextParent.setOrientation(LinearLayout.HORIZONTAL);
			buttonParent.setOrientation(LinearLayout.VERTICAL);

			btnLayoutParms.setMargins(40, 40, 40, 40);
			buttonParent.setPadding(0, 90, 0, 90);
			
		}else{
			// Portrait stacks the preview above the controls, with the buttons in a horizontal
			// row.
			TakePhotoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			allParent.setOrientation(LinearLayout.VERTICAL);
			
			buttonAndTextParent.setOrientation(LinearLayout.VERTICAL);
			buttonParent.setOrientation(LinearLayout.HORIZONTAL);

			btnLayoutParms.setMargins(20, 20, 20, 20);
			buttonParent.setPadding(120, 0, 120, 0);
		}
		
		remakeBtn.setLayoutParams(btnLayoutParms);
		confirmBtn.setLayoutParams(btnLayoutParms);
		
		if(!isHorizontal){
			btnLayoutParms.setMargins(20, 20, 20, 40);
		}
		takePhotoBtn.setLayoutParams(btnLayoutParms);

		
		// These must run after isHorizontal and the parent views are set, because createTip adds
		// views to those parents and createImageView reads isMask.
		createTip();
		createImageView();
		
		// The camera is not touched here. It opens later in surfaceCreated once the surface
		// exists. The PUSH_BUFFERS type is needed for camera preview on older Android versions.
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		takePhotoBtn.setOnTouchListener(takePhotoBtnTouchListener);
		takePhotoBtn.setOnClickListener(takePhotoBtnClickListener);
		remakeBtn.setOnClickListener(remakeBtnClickListener);
		confirmBtn.setOnClickListener(confirmBtnClickListener);

		baseview_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		baseview_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// In ocr mode the tips dialog appears over the preview as soon as the screen opens.
		if (serviceType!=null && serviceType.equals("ocr")) {
			showHintDialog();			
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the camera only if surfaceDestroyed has not already released it and set the
		// field to null.
		if (camera != null) {
			camera.release();
			camera = null;
		}
		finish();
	}
	/**
	 *
	 * @param context
	 * @return 判断当前Activity是否是默认的竖屏模式
	 */
	public static boolean isScreenOriatationPortrait(Context context) {
		// Reads the current configuration, so the result follows the orientation forced in
		// onCreate once it has taken effect.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

	}
	
	/**
	 * Rotates through a Matrix; for example, 90 degrees turns a 640x480 bitmap into 480x640. If
	 * memory runs out, the input is returned unchanged. Otherwise the input is recycled, so
	 * callers must use only the returned bitmap.
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int orientationDegree) {  
		  
        Matrix m = new Matrix();  
        m.postRotate(orientationDegree);  
        Bitmap bitmap = null;  
        try {  
            bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),  
                    m, true);  
        } catch (OutOfMemoryError e) {  
        }  
        if (bitmap == null) {  
            bitmap = bm;  
        }  
        if (bm != bitmap) {  
            bm.recycle();  
        }  
        System.gc();  
        return bitmap;  
    }  
	
	final String save(byte[] data) {
		String url = "";
		Bitmap cacheBitmap = null;
		Bitmap mapScreen = null;
		try {
			// When external storage is not mounted, no file is written and no bitmap is decoded.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File file;
				StatFs statfs = new StatFs(Environment.getDataDirectory()
						.toString());
				// Casting one factor to long makes the product long: 1,000,000 blocks of 4096
				// bytes is 4,096,000,000, which is beyond the int range.
				long nAvailableCount = statfs.getAvailableBlocks()
						* (long) statfs.getBlockSize();
				// The check uses the raw captured JPEG size, not the size of the re-encoded
				// output.
				if (nAvailableCount < data.length) {
					Toast.makeText(TakePhotoActivity.this, "手机存储空间不足", 0)
							.show();
					return null;
				}
				String FilePath = basePath + savePath;
				// Creates every missing directory of the target path before the file is created
				// inside it.
				createFullPath(new File(FilePath));
				url = FilePath + "/" + photoName;
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inTempStorage=new byte[100 * 1024];
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				opt.inJustDecodeBounds = false;
				mapScreen = BitmapFactory.decodeByteArray(data, 0, data.length,
						opt);
				Matrix matrix = new Matrix(); 
				matrix.reset();
				// Portrait rotates the decoded image by 90 degrees to match the preview, which
				// setCameraDisplayOrientation also rotates by 90. For example, 1600x1200 becomes
				// 1200x1600.
				if (!isHorizontal) {
					matrix.postRotate(90);//修正旋转问题
				}
				Bitmap tempBitmap = Bitmap.createBitmap(mapScreen, 0, 0, mapScreen.getWidth(), mapScreen.getHeight(),
                        matrix, true);
				//添加水印
				cacheBitmap = ImageHelper.addWatermark(TakePhotoActivity.this, tempBitmap, watermark);
				if (tempBitmap!=null&&!tempBitmap.isRecycled()) {
					tempBitmap.recycle();
				}
				//存图片
				file = new File(url);
				if (file.exists() == false) {
					file.createNewFile();
				} else {
					file.deleteOnExit();
					file.createNewFile();
				}
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Encodes at full quality first; the result is written as is unless needThumb is
				// set.
				cacheBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				if(needThumb){//降低质量直到图片不超过maxsize KB
					int options = 100;  
					// Re-encodes in steps of 10. For example, with maxsize 200 and 350 KB at
					// quality 100, it tries 90, 80 and so on until the size is at most 200 KB. It
					// stops at quality 0 even if the size is still above maxsize.
					while (baos.toByteArray().length/1024 > maxsize && options > 0) {	
						baos.reset();
						options -= 10;
						cacheBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
					}
				}
				
				// Writes the final encoded bytes, not the original camera data. Any exception up
				// to here is caught below and makes the method return null.
				FileOutputStream outStream = new FileOutputStream(file);
				outStream.write(baos.toByteArray());
				outStream.flush();
				outStream.close();

			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (cacheBitmap != null&&!cacheBitmap.isRecycled()) {
			cacheBitmap.recycle();
		}
		if (mapScreen != null&&!mapScreen.isRecycled()) {
			mapScreen.recycle();
		}

		System.gc();
		return url;
	}
	/**
	 * Recurses up to the first existing ancestor and then creates one level per return. For /a/b/c
	 * with only /a present, it creates /a/b and then /a/b/c.
	 */
	private void createFullPath(File path) {
		File parentFile = path.getParentFile();
		if (!parentFile.exists())
			createFullPath(parentFile);
		if (!path.exists())
			path.mkdir();
	}
	/**
	 * Loads the overlay for "front", "back" or "peopleAndCard". Any other operationType, or isMask
	 * false, leaves surfaceImageView as the layout defined it.
	 */
	private void createImageView() {
		if (isMask) {
			if ("front".equals(operationType)) {
				Picasso.with(this).load(R.drawable.front_card)
				.into(surfaceImageView);
			} else if ("back".equals(operationType)) {
				Picasso.with(this).load(R.drawable.back_card)
						.into(surfaceImageView);
			} else if ("peopleAndCard".equals(operationType)) {
				Picasso.with(this).load(R.drawable.id_card_peopleandcard)
						.into(surfaceImageView);
			}
		}
	}
	/**
	 * Skipped when tip is null or blank. If tip is not a valid JSON array, the exception is
	 * printed and no tip lines appear.
	 */
	private void createTip() {
		if (tip != null && !"".equals(tip.trim())) {
			textParent = new LinearLayout(this);
			textParent.setOrientation(LinearLayout.VERTICAL);
			try { 
				tipJson = new JSONArray(tip);
			if (isHorizontal) {
				TextView tempTextView;
				RelativeLayout.LayoutParams tempLayoutParams = null;
				for (int i = tipJson.length() - 1; i >= 0; i--) {
					tempTextView = new TextView(this);
					tempTextView.setText(tipJson.getString(i));
					tempTextView.setTextColor(Color.WHITE);
					tempTextView.setGravity(Gravity.CENTER);
					tempTextView.setId(i);
					tempLayoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					tempLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					// When there is only one tip, index 0 takes this branch, so it goes to the top
					// and not the bottom.
					if (i == 0) { 
						tempTextView.setTextSize(18);//第一句字号大
						// 添加在最上面
						tempLayoutParams.topMargin=40;
						tempLayoutParams
								.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					} else if (i == (tipJson.length() - 1)) {
						// 添加在最下面
						tempLayoutParams.bottomMargin = 40;
						tempLayoutParams
								.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					} else {
						// 添加在文字上方
						tempLayoutParams.addRule(RelativeLayout.ABOVE, i + 1);
					}
					tempTextView.setLayoutParams(tempLayoutParams);
					surfaceViewParent.addView(tempTextView);
				}
			 } else {
				 TextView textView;
				 // Portrait lines get equal weight inside a vertical container, which is placed
				 // first in the controls area before the area is re-weighted.
				 for (int i = 0; i < tipJson.length(); i++) {
					textView = new TextView(this);
					textView.setTextColor(Color.WHITE);
					textView.setText(tipJson.getString(i));
					textView.setGravity(Gravity.CENTER);
					textView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 1));
					textParent.addView(textView);
			 	}
				buttonAndTextParent.addView(textParent, 0);
				setScreenScale(tipJson.length());
			  }
		   } catch (JSONException e) {
					e.printStackTrace();
				}
			
		}
	}
	// 设置surface的比例
		@SuppressLint("NewApi")
		private void setScreenScale(int arrayLength) {
			// 获得按钮和文字区域的布局参数
			LinearLayout.LayoutParams textAndImageLayoutParams = (LinearLayout.LayoutParams) buttonAndTextParent
					.getLayoutParams();
			// 通过参数动态获取比例的float值
			textAndImageLayoutParams.weight -= arrayLength;
			// 再次赋值新的参数
			buttonAndTextParent.setLayoutParams(textAndImageLayoutParams);
			// 获得Surface的属性
			LinearLayout.LayoutParams surfaceLayoutParams = (LinearLayout.LayoutParams) surfaceViewParent
					.getLayoutParams();
			// 重置Surface的属性
			surfaceLayoutParams.weight += arrayLength;
			// 再次赋值新的属性
			surfaceViewParent.setLayoutParams(surfaceLayoutParams);// 重新渲染//根据新的布局参数创建一个新的布局
			// The text block's weight equals the surface's original weight. For example, if the
			// surface starts at weight 5 with 2 tips, it becomes 7 and the text block gets 5.
			LinearLayout.LayoutParams setScale = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT,
					(surfaceLayoutParams.weight - arrayLength));
			textParent.setLayoutParams(setScale);// 设置缩放
			
			LinearLayout.LayoutParams buttonParentParams = (LinearLayout.LayoutParams) buttonParent
					.getLayoutParams();
			
			// The button row's weight equals the number of tip lines.
			buttonParentParams.weight = arrayLength;
			
			buttonParent.setLayoutParams(buttonParentParams);
			
		}
		// 设置按钮的显示和隐藏,指定重拍和确定按钮可见,拍照按钮不可见 true可见 false 不可见
		final void viewVisibility(boolean visibilityType) {
			// true means review mode: remake and confirm are shown, and the shutter and mask are
			// hidden. false reverses this.
			remakeBtnAndTextParent.setVisibility(visibilityType ? View.VISIBLE
					: View.INVISIBLE);
			confirmBtnAndTextParent.setVisibility(visibilityType ? View.VISIBLE
					: View.INVISIBLE);
			takePhotoBtn.setVisibility(visibilityType ? View.INVISIBLE
					: View.VISIBLE);
			surfaceImageView.setVisibility(visibilityType ? View.GONE
					: View.VISIBLE);
			// In landscape the tips are plain TextViews inside surfaceViewParent, so they are
			// hidden during review. The exact class check skips TextView subclasses.
			if(isHorizontal){
				int cnt = surfaceViewParent.getChildCount();  
	            for(int i=0; i < cnt; i++) {  
	                View view = surfaceViewParent.getChildAt(i);  
	                if(view.getClass().equals(TextView.class)){
	                	view.setVisibility(visibilityType? View.GONE
								: View.VISIBLE);
	                }
	            }
			}
			
		}
		/**
		 * 获取最合适的preview大小
		 */
		private Size getOptimalPreviewSize(List<Size> list, int w, int h) {
			// First pass: among sizes whose width/height ratio is within 0.1 of w/h, it picks the
			// one whose height is closest to h. For a 1920x1080 request, a 1920x1080 size wins
			// with a difference of 0, while 1280x960 (ratio 1.33) is skipped. If no ratio fits, a
			// second pass ignores the ratio. A null list gives null.
			double minDiff = Double.MAX_VALUE;
			Size optimalSize = null;
			double aspectTolerance = 0.1D;
			double targetRatio = (double) w / (double) h;
			if (list == null) {
				return null;
			}
			for (Size size : list) {
				double ratio = (double) size.width / (double) size.height;
				if (Math.abs(ratio - targetRatio) > aspectTolerance)
					continue;
				if (Math.abs(size.height - h) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - h);
				}
			}

			if (optimalSize == null) {
				minDiff = Double.MAX_VALUE;
				for (Size size : list) {
					if (Math.abs(size.height - h) < minDiff) {
						optimalSize = size;
						minDiff = Math.abs(size.height - h);
					}
				}
			}
			return optimalSize;
		}

		protected Size getCloselyPreSize(int surfaceWidth, int surfaceHeight,
				List<Size> preSizeList) {

			int ReqTmpWidth;
			int ReqTmpHeight;
			// In portrait the surface width and height are swapped before comparing, so a
			// 1080x1920 surface is matched against 1920x1080 camera sizes.
			if (!isScreenOriatationPortrait(this)) {
				ReqTmpWidth = surfaceWidth;
				ReqTmpHeight = surfaceHeight;
			} else {
				ReqTmpWidth = surfaceHeight;
				ReqTmpHeight = surfaceWidth;
			}
			// 先查找preview中是否存在与surfaceview相同宽高的尺寸
			for (Size size : preSizeList) {
				if ((size.width == ReqTmpWidth) && (size.height == ReqTmpHeight)) {
					return size;
				}
			}
			// 得到与传入的宽高比最接近的size
			float reqRatio = ((float) ReqTmpWidth) / ReqTmpHeight;
			float curRatio, deltaRatio;
			float deltaRatioMin = Float.MAX_VALUE;
			Size retSize = null;
			for (Size size : preSizeList) {
				curRatio = ((float) size.width) / size.height;
				deltaRatio = Math.abs(reqRatio - curRatio);
				if (deltaRatio < deltaRatioMin) {
					deltaRatioMin = deltaRatio;
					retSize = size;
				}
			}
			return retSize;
		}

		/**
		 * Runs on every surfaceChanged. Any exception here, such as a rejected setParameters,
		 * shows the permission toast and leaves previewing false.
		 */
		private void initCamera() {
			if (camera != null) {
				try {
						Parameters parameters = camera.getParameters();
				        List<Size> sizes = parameters.getSupportedPreviewSizes();
				        Size optimalSize = getCloselyPreSize(surfaceView.getWidth(), surfaceView.getHeight(),
		                        sizes);
						parameters.setPreviewSize(optimalSize.width, optimalSize.height);//选一个与设置的差距最小的预览尺寸
				        List<Size> sizesPicture = parameters.getSupportedPictureSizes();
						Size optimalSizePicture = getOptimalPreviewSize(sizesPicture, surfaceView.getWidth(), surfaceView.getHeight());
						parameters.setPictureSize(optimalSizePicture.width, optimalSizePicture.height);//选一个与设置的差距最小的图片尺寸
						camera.setParameters(parameters);

						camera.startPreview();
					if (!isHorizontal) {
						// Portrait rotates the preview 90 degrees, matching the rotation that save
						// applies to the stored image.
						setCameraDisplayOrientation(camera, 90);
					}
					previewing = true;
				} catch (Exception e) {
					Toast.makeText(this, "请检查是否已打开相机权限！", Toast.LENGTH_LONG).show();;
				}
			} else {
				Toast.makeText(this, "请检查是否已打开相机权限！", Toast.LENGTH_LONG).show();;
			}
		}
	/**
	 * 调整显示的方向 android API
	 * 
	 * @param camera
	 * @param angle
	 */
	public void setCameraDisplayOrientation(Camera camera, int angle) {
		// Calls setDisplayOrientation through reflection. If the method is missing or the call
		// throws, the error is printed and the preview keeps its default orientation.
		if (camera != null) {
			Method downPolymorphic;
			try {
				downPolymorphic = camera.getClass().getMethod(
						"setDisplayOrientation", new Class[] { int.class });
				if (downPolymorphic != null) {
					downPolymorphic.invoke(camera, new Object[] { angle });
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 显示提示框
	public void showHintDialog() {
		
		// Returns without a dialog once the user has chosen "不再提示" in this process.
		if(isShowMsg){
			AlertDialog hintDialog = new AlertDialog.Builder(this)
				.setMessage("1、拍摄时应尽量让身份证充满整个镜头，拍摄距离不宜过远。\r\n" +
						"2、请将镜头处于身份证的正上方，减小倾角，忌倾斜，忌抖动。\r\n" +
						"3、在光线良好的情况下，最好不要打开闪光灯。\r\n" +
						"4、拍照前请先对焦，最好以身份证上的文字作为对焦的目标。\r\n")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton("不再提示", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						TakePhotoActivity.isShowMsg = false;
					}
				}).create();
			hintDialog.getWindow().setGravity(Gravity.CENTER);
			hintDialog.show();
			// Dialog buttons exist only after show(), so the positive button is looked up after
			// that call.
			final Button defaultButton = hintDialog
					.getButton(DialogInterface.BUTTON_POSITIVE);
			defaultButton.setTextColor(getResources().getColor(
					R.color.title_blue));
			try {
				// Reads the dialog's private mAlert and then its mMessageView to restyle the
				// message text. If either field is missing, the error is printed and the default
				// style remains.
				Field field = AlertDialog.class.getDeclaredField("mAlert");
				field.setAccessible(true);
				// 获得mAlert变量的值
				Object obj = field.get(hintDialog);
				field = obj.getClass().getDeclaredField("mMessageView");
				field.setAccessible(true);
				// 获得mMessageView变量的值
				TextView textView = (TextView) field.get(obj);
				textView.setTextColor(getResources().getColor(
						R.color.minor_textview));
				textView.setTextSize(13);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * SurfaceHolder.Callback接口，重写相应的方法
	 */
	/**
	 * SurfaceView改变时调用（不一定一开始就调用，比如在不同横竖屏切换的时候）
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Every size change, including the first layout and rotations, reconfigures the sizes and
		// restarts the preview through initCamera.
		initCamera();
	}

	/**
	 * 创建时调用
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open() with no argument opens the first back-facing camera. On failure, any
			// opened camera is released and the screen closes with a toast.
			camera = Camera.open();
			camera.setPreviewDisplay(surfaceHolder);
		} catch (Exception e) {
			if (camera != null) {
				camera.release();
				camera = null;
			}
			e.printStackTrace();
			Toast.makeText(TakePhotoActivity.this, "启动摄像头失败,请开启摄像头权限",
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * 销毁时调用
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the preview before releasing. It also drops cacheData, so after the surface
		// returns the user has to take a new shot before confirming.
		if (camera != null) {
			// The camera is released here and opened again in surfaceCreated when the surface returns.
			camera.stopPreview();
			camera.release();
			camera = null;
			previewing = false;
			cacheData = null;
		}
	}
	
	
}
