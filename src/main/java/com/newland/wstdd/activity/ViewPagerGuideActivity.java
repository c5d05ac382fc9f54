/*
 * Builds the guide pages in code, one coloured page per tip, and hands them to a ViewPager through
 * ViewPagerAdapter. Only the last page gets a button, which opens LoginByPwdAcitivity and closes
 * the guide.
 */
package com.newland.wstdd.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.newland.distribution2.R;
import com.newland.wstdd.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次安装的引导页，最后一页进入登录界面
 */
public class ViewPagerGuideActivity extends MyBaseActivity {
    private static final String[] TIPS = {"随时随地办理业务", "扫码、读卡、拍照一站完成", "注册销售宝账号，开启工作台"};
    /**
     * Matched to TIPS by index, so it needs at least as many entries as TIPS or the page loop
     * throws.
     */
    private static final int[] COLORS = {0xFF1E88E5, 0xFF43A047, 0xFFFB8C00};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, the order Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < TIPS.length; i++) {
            LinearLayout page = new LinearLayout(this);
            page.setOrientation(LinearLayout.VERTICAL);
            page.setGravity(Gravity.CENTER);
            page.setBackgroundColor(COLORS[i]);
            TextView tip = new TextView(this);
            tip.setText(TIPS[i]);
            tip.setTextColor(Color.WHITE);
            tip.setTextSize(24);
            page.addView(tip);
            // With three tips, only index 2 gets the button.
            if (i == TIPS.length - 1) {
                Button start = new Button(this);
                start.setText("立即体验");
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(ViewPagerGuideActivity.this, LoginByPwdAcitivity.class));
                        // Finishing removes the guide from the back stack, so back from the login
                        // page does not return here.
                        finish();
                    }
                });
                page.addView(start);
            }
            views.add(page);
        }
        ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
        pager.setAdapter(new ViewPagerAdapter(views));
    }
}
