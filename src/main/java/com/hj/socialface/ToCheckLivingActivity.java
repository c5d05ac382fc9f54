/*
 * Entry screen for liveness checking, built entirely in code: a blue top bar with a back icon and
 * title, an illustration in the upper half, and a text image with a start button in the lower
 * half. The start button runs checkPermissions, which either launches CheckLivingActivity for a
 * result or asks for the missing camera and storage permissions. When the check screen returns
 * RESULT_OK, this activity passes RESULT_OK on and closes as well.
 */
package com.hj.socialface;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ToCheckLivingActivity extends Activity {
    boolean autoCheck = true;
    private Button startButton;
    private ImageView backButton;
    /**
     * Every one of these must be granted before the check screen is launched.
     */
    String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Refilled on each checkPermissions call with the permissions not yet granted.
     */
    List<String> missingPermissions = new ArrayList<>();

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 46 dp at density 2.75 is 126.5,
     * which becomes 127.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = (int) (dp * displayMetrics.density + 0.5f);
        return px;
    }


    /**
     * Reads the named file from the assets pic folder and returns null when opening or decoding
     * fails.
     */
    public Bitmap loadAsset(String assets) {
        AssetManager am = getAssets();
        Bitmap image = null;
        try {
            InputStream is = am.open("pic/" + assets);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.fillInStackTrace();
            image = null;
        }
        return image;
    }

    public boolean checkPermissions() {
        // Clearing first stops earlier taps from piling up duplicate entries.
        missingPermissions.clear();
        for (int i = 0; i < permissions.length; i++) {
            int ret = ContextCompat.checkSelfPermission(this, permissions[i]);
            if (ret != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permissions[i]);
            }
        }
        // A true return means the check screen is already being started; request code 1 is used
        // both for that launch and for the permission request.
        if (missingPermissions.isEmpty()) {
            Intent intent = new Intent(this, CheckLivingActivity.class);
            startActivityForResult(intent, 1);
            return true;
        } else {
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), 1);
            return false;
        }
    }

    /**
     * Builds the whole view tree and must run before onCreate attaches the click listeners,
     * because it creates startButton and backButton.
     */
    public final void buildLayout() {
        LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams0.gravity = Gravity.CENTER;
        LinearLayout ll = new LinearLayout(this);
        ll.setLayoutParams(layoutParams0);
        ll.setOrientation(LinearLayout.VERTICAL);

        int height1 = dpToPx(this, 46);
        RelativeLayout.LayoutParams relativeParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height1);
        layoutParams0.gravity = Gravity.CENTER;
        RelativeLayout topbar = new RelativeLayout(this);
        topbar.setLayoutParams(relativeParams1);
        topbar.setBackgroundColor(Color.parseColor("#0d9efd"));

        backButton = new ImageView(this);
        RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(dpToPx(this, 40), RelativeLayout.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT is -1, the same value as RelativeLayout.TRUE, so this switches the rule on.
        relativeParams2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeParams2.leftMargin = dpToPx(this, 10);
        backButton.setLayoutParams(relativeParams2);
        Bitmap icon = loadAsset("btn_back.png");
        backButton.setImageBitmap(icon);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        topbar.addView(backButton);

        RelativeLayout.LayoutParams relativeParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams3.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        TextView title = new TextView(this);
        title.setText("活体检测");
        title.setLayoutParams(relativeParams3);
        title.setSingleLine(true);
        title.setTextSize(18);
        title.setTextColor(Color.parseColor("#ffffff"));
        topbar.addView(title);

        ll.addView(topbar);

        // Height 0 with weight 1 on both halves splits the space below the 46 dp top bar evenly
        // between them.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams2.weight = 1;
        LinearLayout upPart = new LinearLayout(this);
        upPart.setLayoutParams(layoutParams2);
        upPart.setBackgroundColor(Color.parseColor("#0d9efd"));
        upPart.setGravity(Gravity.CENTER);
        upPart.setWeightSum(1);

        int margin3 = dpToPx(this, 15);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.topMargin = margin3;
        layoutParams3.gravity = Gravity.CENTER;
        ImageView pic = new ImageView(this);
        Bitmap bmp1 = loadAsset("people.png");
        pic.setImageBitmap(bmp1);
        pic.setLayoutParams(layoutParams3);
        upPart.addView(pic);
        ll.addView(upPart);

        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams4.weight = 1;
        LinearLayout downPart = new LinearLayout(this);
        downPart.setLayoutParams(layoutParams4);
        downPart.setGravity(Gravity.CENTER);
        downPart.setOrientation(LinearLayout.VERTICAL);
        downPart.setWeightSum(1);
        downPart.setBackgroundColor(Color.parseColor("#FFFFFF"));

        // The text image gets a fixed 400 dp width whatever the screen width.
        int width5 = dpToPx(this, 400);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(width5, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.topMargin = margin3;
        layoutParams3.gravity = Gravity.CENTER;
        ImageView words = new ImageView(this);
        Bitmap bmp2 = loadAsset("text.png");
        words.setImageBitmap(bmp2);
        words.setLayoutParams(layoutParams5);
        downPart.addView(words);
        ll.addView(downPart);

        int height8 = dpToPx(this, 46);
        int margin8 = dpToPx(this, 10);
        startButton = new Button(this);
        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height8);
        layoutParams8.leftMargin = layoutParams8.rightMargin = margin8;
        // The top margin equals the button height, leaving a 46 dp gap above the button.
        layoutParams8.topMargin = height8;
        startButton.setLayoutParams(layoutParams8);
        startButton.setText("开始检测");
        startButton.setTextColor((Color.parseColor("#FFFFFF")));
        startButton.setTextSize(16);
        startButton.setBackgroundColor((Color.parseColor("#0d9efd")));
        downPart.addView(startButton);
        setContentView(ll);
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before buildLayout calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        buildLayout();

        startButton.setOnClickListener(new StartCheckClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the check screen closes this one, whatever the request code; any
        // other result leaves it open for another try.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
