/*
 * Runs a timed face-liveness check on the camera preview. Each preview frame goes to the native
 * detector, and faces inside the on-screen guide box are counted so the best-scoring frame can be
 * kept as a JPEG. After that, the head-movement actions in Common.ACTIONS2 are prompted and
 * checked one at a time. A Timer posts once-per-second ticks to the handler, which drives the
 * countdown and reports a timeout; pausing during detection reports an interruption. Each outcome
 * goes to Common.handler1 as a ResultInfo. Much of the state is static, and onCreate resets only
 * detection_success, tv1_flag and flag1.
 */
package com.sysanor.show;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysanor.FaceInfo;
import com.sysanor.Live;
import com.sysanor.entity.ResultInfo;
import com.sysanor.util.CameraUtil;
import com.sysanor.util.Common;
import com.sysanor.util.DetermineUtil;
import com.sysanor.util.LightListener;
import com.sysanor.util.SharedPreferencesUtils;
import com.sysanor.view.FaceView;
import com.sysanor.view.RectView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Gets preview frames and surface lifecycle events; the activity passes itself to
 * CameraUtil.startPreview each time the preview is (re)started.
 */
public class CameraActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    public static Camera mCamera;
    public static boolean isPreviewing = false;
    public static Camera.Parameters parameters;
    public static float mPreviewRate = -1f;
    /**
     * Picks the countdown label: true shows the remaining-time text, false shows the result-hint
     * text once an outcome has been issued.
     */
    static boolean tv1_flag = true;
    /**
     * Stays true until a success or timeout result is issued; both paths set it false, so the
     * timeout branch in the handler can fire at most once per run.
     */
    static boolean detection_success = true;
    /**
     * Detector wrapper shared by all instances and always called with Common.ytlCore.
     */
    public static Live live = new Live();
    FaceView faceView;
    RectView rectview;
    SurfaceHolder surfaceHolder;
    Button lbutton;
    private Button cbutton;
    TextView textView;
    TextView textView1;
    /**
     * Guide view width and height in pixels, filled in by the global layout listener; both stay 0
     * until the first layout, so scaled face coordinates are 0 before that.
     */
    float x;
    float y;
    /**
     * True while detection is active. It gates frame processing in onPreviewFrame and makes
     * onPause post an interruption.
     */
    public static boolean flag = false;
    Timer timer;
    /**
     * Seconds left on the countdown, decremented by the TimerTask. It starts at 15, is reset to 10
     * when the face first enters the box and after each passed action, and is set to 2 once a
     * result is shown.
     */
    int recLen = 15;
    public LightListener lightListener;
    public SensorManager sm;
    /**
     * Together with lightswitch this encodes the flash mode: both false is off, lightswitch alone
     * is on, both true is auto.
     */
    public static boolean isAutoLight = false;
    //开关灯
    public static boolean lightswitch = false;
    private FaceInfo faceInfo;

    /**
     * Number of qualifying frames (inside the box, small yaw and pitch) counted by checkFace since
     * the last reset.
     */
    static int counts = 0;

    /**
     * True when the prompt for the current action still has to be shown; cleared after showing it
     * so the text and sound play once per action.
     */
    boolean flag2 = true;

    /**
     * Raw preview buffer with the highest faceScore among the first nine qualifying frames;
     * encoded once the tenth arrives.
     */
    private static byte[] faceFrame;
    static float faceScore = 0;
    private boolean flag3 = true;//尽可能获取帧的flag
    /**
     * Set once the best frame has been encoded; action checks in onPreviewFrame only run after
     * that.
     */
    boolean flag4 = false;
    /**
     * Set when a success or fail sound starts, so the completion listener closes the activity only
     * after result sounds.
     */
    boolean listener_control = false;

    private MediaPlayer mMediaPlayer;
    /**
     * Base64 JPEG of the best frame, sent as the best image on success; empty string if conversion
     * failed.
     */
    private String base64Image;
    private TextView textView2;
    /**
     * True until the face first enters the box after the best frame is taken; that moment resets
     * the countdown to 10 seconds.
     */
    public static boolean flag1 = true;

    /**
     * Rotates by the given degrees and, when the source width exceeds 870, scales both axes
     * uniformly so that pre-rotation width becomes 870. Example: 1280x960 gives s = 870/1280 ≈
     * 0.68, about 870x652, which becomes about 652x870 after a 90-degree turn.
     */
    private Bitmap RotateBitmap(int rotateToDegrees, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateToDegrees);
        int width = bitmap.getWidth(), w = 870;
        if (width > w) {
            float s = w * 1.0f / width;
            matrix.postScale(s, s);
        }

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private void checkFace(FaceInfo faceInfo, Camera mCamera, byte[] data, int rotation) {
        // Maps the detector box from preview space to view space by multiplying by x/pW and y/pH,
        // then requires it strictly inside the RectView bounds with |yaw| and |pitch| both below
        // 15. Example: pH 480 and y 960 double the top, so a face top of 100 is compared as 200
        // against rtop.
        if (faceInfo.getTop() * y / CameraUtil.pH > RectView.rtop && faceInfo.getLeft() * x / CameraUtil.pW > RectView.rleft && faceInfo.getBottom() * y / CameraUtil.pH < RectView.rbottom && faceInfo.getRight() * x / CameraUtil.pW < RectView.rright && (Math.abs(faceInfo.getYaw()) < 15 && (Math.abs(faceInfo.getPitch()) < 15))) {
            counts++;
            // Qualifying frames 1 to 9 only compete for the best score; the tenth triggers the
            // encoding, so the tenth frame itself is never a candidate.
            if (counts < 10) {
                if (faceInfo.faceScore > faceScore) {
                    faceScore = faceInfo.faceScore;
                    faceFrame = data;
                }
            } else {
                // flag3 is never set back to true in this class, so the best image is produced at
                // most once per instance.
                if (flag3) {
                    // The buffer is decoded with the camera's current preview size, which must
                    // match the NV21 layout of faceFrame.
                    Camera.Size size = mCamera.getParameters().getPreviewSize();
                    new BitmapFactory.Options().inJustDecodeBounds = true;
                    byte[] ytldata = ytlFrameToLivenessJpg(faceFrame, rotation, size.width, size.height);
                    // NO_WRAP keeps the Base64 text on a single line; a failed conversion yields
                    // an empty string rather than null.
                    base64Image = ytldata == null ? "" : new String(Base64.encode(ytldata, Base64.NO_WRAP));
                    flag3 = false;
                    flag4 = true;
                    faceScore = 0;
                    counts = 0;
                }
            }

        }
    }


    /**
     * Created with the activity on the main thread, so these UI updates run there. Message codes:
     * 1 is a timer tick, 2 is an interruption, 3 shows the initialisation-success text.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    if (tv1_flag) {
                        // At -1 the text is left as it was, so the last value displayed before the
                        // timeout is 0.
                        if (recLen != -1)
                            textView1.setText("剩余时间:" + recLen + "秒");
                    } else {
                        if (recLen != -1) {
                            textView1.setText("检测结果提示:" + recLen + "秒");
                        }
                    }


                    // The timeout fires on the first tick where recLen drops below zero while no
                    // result has been issued. Example: starting at 15 with no face, the sixteenth
                    // tick reaches -1 and reports failure. After a result, ticks only run the
                    // 2-second hint down.
                    if (detection_success && recLen < 0) {
                        detection_success = false;
                        faceScore = 0;
                        counts = 0;
                        recLen = 2;
                        tv1_flag = false;
                        flag = false;
                        flag4 = false;
                        textView.setText("检测失败");
                        textView.setTextColor(Color.RED);
                        faceView.clearFaces();
                        textView1.setText("检测结果提示:" + recLen + "秒");
                        Toast.makeText(getApplicationContext(), "检测失败", Toast.LENGTH_LONG).show();
                        ResultInfo resultInfo = new ResultInfo();
                        resultInfo.setSuccess("否");
                        resultInfo.setMsg("超时");
                        resultInfo.setBestImg("");
                        resultInfo.setActions(Common.ACTIONS2);
                        Message msg1 = Message.obtain();
                        msg1.obj = resultInfo;
                        Common.handler1.sendMessage(msg1);
                        // With voice off the player is null, so no sound plays and the next line
                        // closes the activity at once; with voice on, the completion listener
                        // closes it instead.
                        playSoundFromA("fail.wav");
                        if (!Common.VOICE)
                            finish();
                    }
                    break;
                case 2:
                    flag = false;
                    flag4 = false;
                    faceScore = 0;
                    counts = 0;
                    // Stops further ticks so no timeout can follow the interruption result.
                    timer.cancel();
                    textView.setTextColor(Color.RED);
                    faceView.clearFaces();
                    textView1.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "检测中断", Toast.LENGTH_LONG).show();
                    ResultInfo resultInfo = new ResultInfo();
                    resultInfo.setSuccess("否");
                    resultInfo.setMsg("客户中断");
                    resultInfo.setBestImg("");
                    resultInfo.setActions(Common.ACTIONS2);
                    Message msg1 = Message.obtain();
                    msg1.obj = resultInfo;
                    Common.handler1.sendMessage(msg1);
                    finish();
                    break;
                case 3:
                    Toast.makeText(getApplicationContext(), "检测初始化认证成功", Toast.LENGTH_LONG).show();
                    textView.setText("请将人脸置于指定位置！");
                    break;
            }

        }
    };
    int i = 0;
    /**
     * Runs on the Timer's own thread and only posts a message, leaving all view updates to the
     * handler.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            recLen--;
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };


    private void initMd() {
        mMediaPlayer = new MediaPlayer();
    }

    final void
    playSoundFromA(String filename) {

        // Returns without playing when no player exists, which happens when voice is off or after
        // onPause has released it.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();//正在播放则先停止
            }
        }else
            return;
        // reset returns the player to its idle state so setDataSource can be called again for the
        // next sound.
        mMediaPlayer.reset();

        // Only these two result sounds arm the close-on-completion behaviour.
        if (filename.equals("success.wav") || filename.equals("fail.wav")) {
            listener_control = true;
        }
        try {
            // Sounds are read by name from the app's files directory. An IOException is only
            // logged, so that prompt is simply silent.
            mMediaPlayer.setDataSource(getFilesDir().getAbsolutePath() + File.separator + filename);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named bitName under /sdcard; each stream error is
     * printed and the following steps still run.
     */
    public static void saveMyBitmap(Bitmap mBitmap, String bitName) {
        File f = new File("/sdcard/" + bitName + ".jpg");
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes the bitmap as a quality-100 JPEG in memory.
     */
    private byte[] ytlBitmapToJpgData(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] jpgData = stream.toByteArray();
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jpgData;
    }

    /**
     * Goes through JPEG because YuvImage only offers compression from NV21; returns null when that
     * compression fails.
     */
    private Bitmap ytlFrameToBitmap(byte[] frame, int w, int h) {
        Bitmap bitmap = null;
        byte[] jpgData = ytlFrametoJpgData(frame, w, h);
        if (jpgData != null) {
            bitmap = BitmapFactory.decodeByteArray(jpgData, 0, jpgData.length);
        }

        return bitmap;
    }

    /**
     * Treats the buffer as a w x h NV21 image and compresses the whole frame at quality 100.
     * Returns null if compressToJpeg reports failure. The stream is sized to the raw frame length
     * as a starting capacity.
     */
    private byte[] ytlFrametoJpgData(byte[] frame, int w, int h) {
        byte[] jpgData = null;
        YuvImage yuvImage = new YuvImage(frame, ImageFormat.NV21, w, h, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(frame.length);
        if (!yuvImage.compressToJpeg(new Rect(0, 0, w, h), 100, baos)) {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            jpgData = baos.toByteArray();
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return jpgData;
    }

    /**
     * On API 23 and above, asks for the CAMERA permission with request code 1 when it has not been
     * granted; on older versions it does nothing.
     */
    public void applypermission()//授予权限
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {//判断该应用是否有该权限
                //请求权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            }
        }
    }

    /**
     * On Lollipop and above, lets the layout extend behind transparent status and navigation bars.
     * On KitKat it uses the translucent-bar flags. Earlier versions are left unchanged.
     */
    protected void hideBottomUIMenu() { //隐藏虚拟按键，并且全屏

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //for new api versions.

            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for lower api versions.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These statics outlive any single activity, so they are reset here to start a new run.
        detection_success = true;
        tv1_flag = true;
        flag1 = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Flash mode is restored from the "aLight" and "Light" preferences, both defaulting to
        // false.
        isAutoLight = ((boolean) SharedPreferencesUtils.getParam(getApplicationContext(), "aLight", false));
        lightswitch = ((boolean) SharedPreferencesUtils.getParam(getApplicationContext(), "Light", false));
        hideBottomUIMenu();
        // Whether the player exists decides how a result closes the screen: after its sound
        // finishes when voice is on, immediately when it is off.
        if (Common.VOICE)
            initMd();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Despite their names, these hold the screen width and height in pixels.
        float densityDpi = dm.widthPixels;
        float densityDpi1 = dm.heightPixels;
        RelativeLayout linearLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int) densityDpi, (int) densityDpi1);
        linearLayout.setLayoutParams(params1);
        linearLayout.setBackgroundColor(Color.BLACK);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, 70, 0, 0);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(0, 70, 0, 0);
        FrameLayout frameLayout = new FrameLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) densityDpi, (int) densityDpi1);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.width = (int) densityDpi;
        // The preview frame keeps the screen width, and its height is width times pH/pW. Example:
        // width 1080, pH 480, pW 640 gives 810.
        params.height = (int) ((float) CameraUtil.pH / CameraUtil.pW * densityDpi);
        frameLayout.setLayoutParams(params);
        setContentView(linearLayout);
        textView = new TextView(this);
        textView1 = new TextView(this);
        textView2 = new TextView(this);
        SurfaceView surfaceView = new SurfaceView(this);
        faceView = new FaceView(this);
        rectview = new RectView(this);
        lbutton = new Button(this);
        cbutton = new Button(this);

        cbutton.setText("切换摄像头");
        if (lightswitch) {
            if (isAutoLight)
                lbutton.setText("闪光灯：自动");
            else
                lbutton.setText("闪光灯：开");
        } else {
            lbutton.setText("闪光灯：关");
        }


        // Runs on every layout pass, recording the guide view size in x and y, which checkFace and
        // onPreviewFrame use to scale detector coordinates.
        rectview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                x = rectview.getWidth();
                y = rectview.getHeight();
                // The aspect ratios are compared as exact floats, so only ratios that round to
                // exactly these values take the special branches.
                if ((float) CameraUtil.pH / CameraUtil.pW == 1) {
                    rectview.setSize(x / 2, y / 2, x / 656f, y / 656f);
                } else if ((float) CameraUtil.pH / CameraUtil.pW == 1.7777778f) {
                    rectview.setSize(x / 2, y / 2, x / 656f, y / 1054f);
                } else {
                    rectview.setSize(x / 2, y / 2, x / 656f, y / 875f);
                }
            }
        });
        linearLayout.addView(frameLayout);
        linearLayout.addView(lbutton);
        linearLayout.addView(cbutton);


        frameLayout.addView(surfaceView);
        frameLayout.addView(rectview);
        frameLayout.addView(textView);
        frameLayout.addView(textView1);
        frameLayout.addView(textView2);

        // Without a successful initialisation no timer is created and flag stays false, so frames
        // are ignored and onPause sends no interruption.
        if (Common.isSuccess)  //判断是否初始化成功
        {
            lbutton.setLayoutParams(layoutParams);
            cbutton.setLayoutParams(layoutParams1);
            lbutton.getBackground().setAlpha(200);
            cbutton.getBackground().setAlpha(200);

            textView.setText("准备开始活体检测，请正对取景框！");
            textView.setTextColor(Color.YELLOW);
            textView.setTextSize(18);
            textView1.setGravity(Gravity.BOTTOM);
            textView1.setTextColor(Color.RED);
            textView2.setTextSize(18);
            textView2.setGravity(Gravity.CENTER_HORIZONTAL);
            textView2.setText("请保持人脸正对屏幕且环境光线良好！");
            textView2.setTextColor(Color.RED);
            textView2.setPadding(0, 150, 0, 0);
            if ((float) CameraUtil.pH / CameraUtil.pW == 1.7777778f) {
                textView.setPadding(0, 190, 0, 0);
                textView2.setPadding(0, 250, 0, 0);
                textView1.setPadding(0, 0, 0, 100);
            }


            textView1.setTextSize(18);

            timer = new Timer();
            flag = true;
            // First tick one second after start, then one every second.
            timer.schedule(task, 1000, 1000);
            playSoundFromA("begin.wav");


        } else {
            textView.setText("初始化失败无法检测");
            textView.setTextColor(Color.RED);
            textView.setTextSize(18);
        }


        frameLayout.addView(faceView);
        // The surface callbacks below open, start and stop the camera as the surface is created,
        // changed and destroyed.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// 设置类型
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        surfaceHolder.addCallback(this);
        lightListener = new LightListener();


        cbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After this the activity no longer gets surface callbacks, so the restart below
                // is driven directly rather than through surfaceChanged.
                surfaceHolder.removeCallback(CameraActivity.this);
                CameraUtil.stopCamera();//release Camera
                // Moving from camera 0 to camera 1 turns the flash off and persists that; either
                // way the new camera id is saved under "CameraID".
                if (CameraUtil.cameraId1 == 0) { //后摄像头切换为前摄像头，闪光灯归0

                    isAutoLight = false;
                    lightswitch = false;
                    lbutton.setText("闪光灯：关");

                    SharedPreferencesUtils.setParam(getApplicationContext(), "Light", lightswitch);
                    SharedPreferencesUtils.setParam(getApplicationContext(), "aLight", isAutoLight);
                    SharedPreferencesUtils.setParam(getApplicationContext(), "CameraID", 1);
                    CameraUtil.openCamera(1);


                } else {
                    SharedPreferencesUtils.setParam(getApplicationContext(), "CameraID", 0);
                    CameraUtil.openCamera(0);
                }

                CameraUtil.startPreview(CameraActivity.this, surfaceHolder, 1.333f);
            }
        });


        lbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles off, on, auto, off, only when the device reports a flash and camera 0 is
                // in use. Each step saves the changed preference and reopens camera 0 so the
                // preview restarts. Example: from off, one tap sets "Light" true; a second sets
                // "aLight" true; a third clears both.
                PackageManager pm = getPackageManager();
                boolean hasFlash = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
                if (hasFlash) {
                    if (CameraUtil.cameraId1 == 0) {
                        if (!isAutoLight && !lightswitch) {
                            lightswitch = true;
                            SharedPreferencesUtils.setParam(getApplicationContext(), "Light", lightswitch);
                            lbutton.setText("闪光灯：开");

                            surfaceHolder.removeCallback(CameraActivity.this);
                            CameraUtil.stopCamera();//release Camera
                            CameraUtil.openCamera(0);
                            CameraUtil.startPreview(CameraActivity.this, surfaceHolder, 1.333f);
                        } else if (!isAutoLight && lightswitch) {
                            isAutoLight = true;
                            SharedPreferencesUtils.setParam(getApplicationContext(), "aLight", isAutoLight);
                            lbutton.setText("闪光灯：自动");

                            surfaceHolder.removeCallback(CameraActivity.this);
                            CameraUtil.stopCamera();//release Camera
                            CameraUtil.openCamera(0);
                            CameraUtil.startPreview(CameraActivity.this, surfaceHolder, 1.333f);
                        } else {
                            isAutoLight = false;
                            lightswitch = false;
                            SharedPreferencesUtils.setParam(getApplicationContext(), "Light", lightswitch);
                            SharedPreferencesUtils.setParam(getApplicationContext(), "aLight", isAutoLight);
                            lbutton.setText("闪光灯：关");
                            surfaceHolder.removeCallback(CameraActivity.this);
                            CameraUtil.stopCamera();//release Camera
                            CameraUtil.openCamera(0);
                            CameraUtil.startPreview(CameraActivity.this, surfaceHolder, 1.333f);
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "前置摄像头不能不能设置闪光灯", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "设备没有闪光灯", Toast.LENGTH_LONG).show();
                }

            }
        });

        // 结果提示音播放结束后关闭页面
        if (mMediaPlayer != null) {
            // Fires only after a result sound, because listener_control is armed just for those.
            // It waits 650 ms on the callback's thread, then a new thread cancels the timer and
            // finishes the activity.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (listener_control) {
                        listener_control = false;
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                timer.cancel();
                                finish();
                            }
                        });
                        try {
                            Thread.sleep(650);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        thread.start();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is null when initialisation failed, because it is only created in the success
        // branch.
        if (timer != null)
            timer.cancel();
        CameraUtil.stopCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Releasing and nulling the player makes every later playSoundFromA call return without
        // sound.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        // A pause during active detection is reported as an interruption through message 2, which
        // also finishes the activity.
        if (flag) {
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }


    @Override
    public void onPreviewFrame(byte[] data, Camera arg1) {
        // The detector gets 90 degrees for camera 1 and 270 otherwise, and the best image is
        // rotated the opposite way, 270 or 90. top is 320 when pH exceeds 320, else 0.
        int rotation = (CameraUtil.cameraId1 == 1 ? 90 : 270);
        int orientation = (CameraUtil.cameraId1 == 1 ? 270 : 90);
        int top = (CameraUtil.pH > 320 ? 320 : 0);

        // Frames are ignored before a successful initialisation and after any outcome has cleared
        // flag.
        if (flag && Common.isSuccess) //在初始化成功之后
        {
            // The detector is given pH before pW; it returns null when no face is found, which
            // clears the drawn face.
            faceInfo = live.ytlFaceDetectFrame(Common.ytlCore, data, rotation, CameraUtil.pH, CameraUtil.pW, top);
            if (faceInfo == null) {
                faceView.clearFaces();
            } else {
                // With tracking on, the face box is drawn scaled to the view, and the last
                // argument is true only for camera 1.
                if (Common.TRACK == true) {
                    if (CameraUtil.cameraId1 == 1)
                        faceView.setFaces(faceInfo, x / CameraUtil.pW, y / CameraUtil.pH, true);
                    else
                        faceView.setFaces(faceInfo, x / CameraUtil.pW, y / CameraUtil.pH, false);
                }

                // Runs on every frame with a face, so the best-frame search keeps going while
                // actions are checked.
                checkFace(faceInfo, arg1, data, orientation);

                //当为true的时候才去找取景框的人脸，防止误操作
                if (flag4 && faceInfo.getTop() * y / CameraUtil.pH > RectView.rtop && faceInfo.getLeft() * x / CameraUtil.pW > RectView.rleft && faceInfo.getBottom() * y / CameraUtil.pH < RectView.rbottom && faceInfo.getRight() * x / CameraUtil.pW < RectView.rright) {
                    if (flag1) { //如果第一次人脸进入取景框
                        recLen = 10;
                        flag1 = false;
                    }
                    // With an empty action list nothing further happens here, so only the timeout
                    // can end the run.
                    if (Common.ACTIONS2.length > 0) {

                        if (flag2 == true) {
                            // A zero entry is replaced by a random action from 1 to 4
                            // (Math.random()*4+1 lies in [1,5) before truncation) and written back
                            // into Common.ACTIONS2, so the result reports the action actually
                            // asked.
                            if (Common.ACTIONS2[i] == 0)
                            {
                                Common.ACTIONS2[i] = (int) (Math.random() * 4 + 1); //1-4
                            }
                            switch (Common.ACTIONS2[i]) {
                                case 1:
                                    textView.setText("请左右转头");
                                    playSoundFromA("left_right.wav");
                                    break;
                                case 4:
                                    textView.setText("请点头");
                                    playSoundFromA("pitch.wav");
                                    break;
                                case 2:
                                    textView.setText("请向左转头");
                                    playSoundFromA("left.wav");
                                    break;
                                case 3:
                                    textView.setText("请向右转头");
                                    playSoundFromA("right.wav");
                                    break;

                            }

                            textView.setTextColor(Color.parseColor("#FF8C00"));
                            flag2 = false;
                        }

                        // Checked on every frame until the current action passes; each pass moves
                        // to the next action and restarts the 10-second countdown.
                        boolean b = DetermineUtil.isLiveTypePassByFront(Common.ACTIONS2[i], faceInfo);
                        if (b == true)//当前动作通过
                        {
                            flag2 = true;
                            i++;
                            recLen = 10;
                            // After the last action, the success result is sent with the best
                            // image, and all detection flags are cleared so later frames and ticks
                            // do nothing but count down the hint.
                            if (i == Common.ACTIONS2.length)//如果检测完成
                            {
                                recLen = 2;
                                faceScore = 0;
                                counts = 0;
                                flag = false;
                                flag4 = false;
                                tv1_flag = false;
                                detection_success = false;
                                textView.setText("检测成功");
                                textView.setTextColor(Color.GREEN);
                                textView1.setText("检测结果提示:" + recLen + "秒");
                                faceView.clearFaces();
                                ResultInfo resultInfo = new ResultInfo();
                                resultInfo.setSuccess("是");
                                resultInfo.setMsg("");
                                resultInfo.setBestImg(base64Image);
                                resultInfo.setActions(Common.ACTIONS2);
                                Message msg = Message.obtain();
                                msg.obj = resultInfo;
                                Common.handler1.sendMessage(msg);
                                playSoundFromA("success.wav");
                                if (!Common.VOICE)
                                    finish();
                            }
                        }
                    }
                }
            }

        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Starts the preview on each surface change and registers the light sensor listener each
        // time as well.
        CameraUtil.startPreview(CameraActivity.this, surfaceHolder, 1.333f);
        sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor lightSensor = sm.getDefaultSensor(Sensor.TYPE_LIGHT);
        sm.registerListener(lightListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera id held in Common.CAMERAID whenever the surface is created.
        CameraUtil.openCamera(Common.CAMERAID);

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the camera whenever the surface goes away.
        CameraUtil.stopCamera();
    }

    /**
     * Converts NV21 to JPEG, decodes it, rotates and scales it with RotateBitmap, then encodes it
     * again; returns null when the first conversion fails.
     */
    public byte[] ytlFrameToLivenessJpg(byte[] frame, int orientation, int w, int h) {
        Bitmap bitmap = ytlFrameToBitmap(frame, w, h);
        if(bitmap==null){
            return null;
        }else{
            bitmap = RotateBitmap(orientation, bitmap);
            return ytlBitmapToJpgData(bitmap);
        }

    }


}
