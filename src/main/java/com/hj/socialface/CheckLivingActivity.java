/*
 * Builds the face-liveness camera screen in code and ties it to the shared LivingDetector.
 * onCreate registers four listeners, starts a 15 s face timer and begins a session. The static
 * helpers let those listeners change the animation and the progress text. onDestroy cancels both
 * timers and clears the listeners, so the singleton no longer reaches this activity.
 */
package com.hj.socialface;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavio.utils.DensityUtils;

import org.ixvenex.living.LivingDetector;
import org.ixvenex.view.CameraSurfaceView;
import org.ixvenex.view.FocusMaskView;
import org.ixvenex.view.MaskImageView;

import java.io.InputStream;

/**
 * 活体检测的摄像头界面，界面在代码中构建。打开时启动人脸引擎并开始检测会话；
 * 动作提示、人脸框、倒计时、进度和结果由 LivingDetector 的监听器更新。
 */
public class CheckLivingActivity extends Activity {
    MaskImageView faceView;
    TextView resultText;
    TextView countdownText;
    TextView countdownLabel;
    TextView progressText;
    GifView gifView;
    /**
     * Holds the next-action button so that buildLayout can hide it when the detector is in mode 1.
     */
    View toggleView;
    LivingActionHandler handler;
    /**
     * A 15 s window in 1 s ticks, started in onCreate before the session begins.
     */
    FaceCountDownTimer faceTimer;
    /**
     * A 10 s window in 1 s ticks. onCreate does not start it, but onDestroy cancels it.
     */
    LivingCountDownTimer livingTimer;

    /**
     * 显示或隐藏动作动画；gifName 为 assets 中的 gif 文件名
     */
    static void showLivingState(CheckLivingActivity activity, boolean show, String gifName) {
        if (!show) {
            activity.gifView.setPaused(true);
            activity.gifView.setVisibility(View.GONE);
            return;
        }
        Movie movie = null;
        try {
            InputStream is = activity.getAssets().open(gifName);
            movie = Movie.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        activity.gifView.setMovie(movie);
        activity.gifView.setPaused(false);
        activity.gifView.setVisibility(View.VISIBLE);
    }

    /**
     * 可在检测线程调用，文字在界面线程更新，如 1/2
     */
    static void updateLivingProgress(final CheckLivingActivity activity, final int progress, final int total) {
        // runOnUiThread runs the update at once when already on the UI thread and posts it
        // otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.progressText.setText(progress + "/" + total);
            }
        });
    }

    private TextView newText(String text, int sizeSp, int color) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(sizeSp);
        tv.setTextColor(color);
        return tv;
    }

    private Button newButton(String text) {
        Button button = new Button(this);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#0d9efd"));
        return button;
    }

    /**
     * 预览和遮罩铺满，顶部是关闭按钮、结果文字、倒计时和进度，中间是动作动画，底部是两个按钮
     */
    private void buildLayout() {
        // FrameLayout draws later children on top: the preview first, then the focus mask, the
        // face overlay and finally the controls.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        FrameLayout.LayoutParams full = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        CameraSurfaceView surfaceView = new CameraSurfaceView(this);
        FocusMaskView maskView = new FocusMaskView(this);
        surfaceView.setMaskView(maskView);
        faceView = new MaskImageView(this);
        root.addView(surfaceView, full);
        // Each overlay gets its own copy of the full-size params rather than sharing one object.
        root.addView(maskView, new FrameLayout.LayoutParams(full));
        root.addView(faceView, new FrameLayout.LayoutParams(full));

        LinearLayout top = new LinearLayout(this);
        top.setOrientation(LinearLayout.VERTICAL);
        top.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = DensityUtils.dpToPx(this, 10);
        top.setPadding(pad, pad, pad, pad);
        Button closeButton = newButton("关闭");
        closeButton.setOnClickListener(new FinishClickListener(this));
        top.addView(closeButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        resultText = newText("请将人脸对准取景框", 20, Color.WHITE);
        top.addView(resultText);
        LinearLayout countdown = new LinearLayout(this);
        countdownLabel = newText("剩余时间(秒):", 16, Color.YELLOW);
        countdownText = newText("", 16, Color.YELLOW);
        // INVISIBLE keeps the row's space, so showing the countdown later does not move the
        // progress text.
        countdownLabel.setVisibility(View.INVISIBLE);
        countdownText.setVisibility(View.INVISIBLE);
        countdown.addView(countdownLabel);
        countdown.addView(countdownText);
        top.addView(countdown);
        progressText = newText("", 16, Color.GREEN);
        top.addView(progressText);
        root.addView(top, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        gifView = new GifView(this);
        gifView.setVisibility(View.GONE);
        int gifSize = DensityUtils.dpToPx(this, 120);
        root.addView(gifView, new FrameLayout.LayoutParams(gifSize, gifSize, Gravity.CENTER));

        LinearLayout bottom = new LinearLayout(this);
        bottom.setGravity(Gravity.CENTER_HORIZONTAL);
        bottom.setPadding(pad, pad, pad, pad);
        Button nextButton = newButton("下一个动作");
        nextButton.setOnClickListener(new ActionClickListener(this));
        toggleView = nextButton;
        Button modeButton = newButton("切换模式");
        modeButton.setOnClickListener(new ToggleClickListener(this));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same 10 dp padding also spaces the two buttons apart.
        buttonParams.leftMargin = buttonParams.rightMargin = pad;
        bottom.addView(nextButton, buttonParams);
        bottom.addView(modeButton, new LinearLayout.LayoutParams(buttonParams));
        root.addView(bottom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // The mode is read once at layout time, and nothing here updates the button if it changes
        // later.
        toggleView.setVisibility(LivingDetector.getInstance().getMode() == 1 ? View.GONE : View.VISIBLE);
        setContentView(root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before buildLayout calls setContentView, because Android rejects window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        buildLayout();
        // The handler, the timers and all four listeners below are created with this activity.
        // They are all in place before begin, so no early event goes unheard.
        handler = new LivingActionHandler(this);
        faceTimer = new FaceCountDownTimer(this, 15 * 1000, 1000);
        livingTimer = new LivingCountDownTimer(this, 10 * 1000, 1000);

        LivingDetector detector = LivingDetector.getInstance();
        detector.setCallback(new LivingCallbackAdapter(this));
        detector.setFaceListener(new FaceDetectCallback(this));
        detector.setTextListener(new TextCallback(this));
        detector.setValueListener(new ValueCallback(this));
        // The face timer starts before the session, so its 15 s also covers engine start-up.
        faceTimer.start();
        // 引擎初始化失败时 begin 直接报告失败，界面显示结果后关闭
        detector.begin(this, detector.init(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are cancelled, even if the 10 s one was never started.
        faceTimer.cancel();
        livingTimer.cancel();
        LivingDetector detector = LivingDetector.getInstance();
        // Clearing every listener stops the singleton detector from calling into, and holding on
        // to, this destroyed activity.
        detector.setCallback(null);
        detector.setFaceListener(null);
        detector.setTextListener(null);
        detector.setValueListener(null);
    }
}
