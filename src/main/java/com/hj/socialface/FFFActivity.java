/*
 * A one-button screen. A press registers a PrintingLivingCallback with the LivingManager singleton
 * and then opens ToCheckLivingActivity.
 */
package com.hj.socialface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 演示界面：一个按钮，按默认设置开始检测，结果由 PrintingLivingCallback 打印
 */
public class FFFActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button button = new Button(this);
        button.setText("开始检测");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is registered before the next screen starts, so results of that
                // detection reach it.
                LivingManager.getInstance().startDefaultDetection(new PrintingLivingCallback(FFFActivity.this));
                startActivity(new Intent(FFFActivity.this, ToCheckLivingActivity.class));
            }
        });
        setContentView(button);
    }
}
