/*
 * Registration result screen that shows the portal name passed in the intent. Its login button
 * signs in with the mobile, password and bound account details carried by the same intent.
 */
package com.newland.wstdd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.newland.distribution2.R;
import com.newland.wstdd.login.LoginManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The resigter result Acitivity.
 * 注册结果
 *
 */
@ContentView(R.layout.activity_register_result)
public class RegisterReusltActivity extends MyBaseActivity {

    @ViewInject(R.id.baseview_title)
    private TextView tv_title;
    @ViewInject(R.id.baseview_left)
    private ImageView iv_left;
    @ViewInject(R.id.tv_workbench)
    private TextView tv_workbench;
    private String workbench;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        x.view().inject(this);
        workbench = getIntent().getStringExtra("portal");
        tv_workbench.setText(workbench);
        tv_title.setText("注册结果");
        // Invisible rather than gone, so the title bar keeps its layout while the back arrow can
        // be neither seen nor tapped.
        iv_left.setVisibility(View.INVISIBLE);
    }

    @Event({R.id.bt_login, R.id.baseview_left})
    private void onClick(View view) {
        // baseview_left is bound but has no case, so a tap on it does nothing.
        switch (view.getId()) {
            case R.id.bt_login:
                String mobile = getIntent().getStringExtra("mobile");
                String password = getIntent().getStringExtra("password");
                String bind_account = getIntent().getStringExtra("bind_account");
                String bind_pwd = getIntent().getStringExtra("bind_pwd");
                     // The last six arguments are fixed values passed as they stand, and any
                     // missing intent extra arrives as null.
                     new LoginManager().login(this,mobile,password,bind_account,bind_pwd,true,"888888","888888","4","");
                break;
        }
    }
}
