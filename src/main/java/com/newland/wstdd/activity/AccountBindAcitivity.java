/*
 * Lets a user enter an account and password, fetch the workbenches (portals) that account may use,
 * choose one, and then register or bind the account to it. initView shows the session's portal
 * list as a read-only list. Tapping tv_check calls getWorkbench (request 102), whose reply refills
 * the list and makes it selectable. Choosing a row sets the static portal_id, and bt_bind then
 * calls register (101) or bindAccount (103), sometimes after a confirmation dialog. httpOnSuccess
 * decrypts each reply and dispatches it by request code. The static isDefault and portal_id are
 * shared with the adapter and are reset on resume, back, success and an EventBus refresh.
 */
package com.newland.wstdd.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.newland.distribution2.R;
import com.newland.wstdd.entity.BindAccount;
import com.newland.wstdd.entity.Contant;
import com.newland.wstdd.entity.MessageEvent;
import com.newland.wstdd.entity.PortalInfo;
import com.newland.wstdd.entity.ResultMsg;
import com.newland.wstdd.session.PreferenceStore;
import com.newland.wstdd.session.UserSession;
import com.newland.wstdd.travel.utils.CryptoUtils;
import com.newland.wstdd.travel.utils.DeviceUtils;
import com.newland.wstdd.travel.utils.LoginTextWatcher;
import com.newland.wstdd.travel.utils.PrefsUtils;
import com.newland.wstdd.travel.utils.StringFileUtils;
import com.newland.wstdd.view.CustomToast;
import com.newland.wstdd.view.customListView;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 绑定账号界面
 * 
 */
@ContentView(R.layout.activity_bindaccount)
@SuppressLint("ViewHolder")
public class AccountBindAcitivity extends MyBaseActivity {
    @ViewInject(R.id.bt_bind)
    Button bt_bind; // 绑定按钮
    @ViewInject(R.id.lv_workbench)
    private customListView listVew;// 工作台列表
    // 登陆栏中的edittext
    @ViewInject(R.id.ed_num)
    EditText ed_phone;
    @ViewInject(R.id.ed_pwd)
    EditText ed_pwd;
    /**
     * Read from the input boxes when bind is clicked or register runs. They are reused after the
     * dialog confirms and in the success handler, to build the cached BindAccount and the register
     * result intent.
     */
    String bind_Phone;
    String bind_password;
    private LayoutInflater mInflater = null;
    /**
     * 是否为默认列表（不可点击）
     */
    public static boolean isDefault = true;
    @ViewInject(R.id.baseview_title)
    private TextView tv_title;// 返回按键上的字
    private String headimgurl;
    private String mobilePhone;
    @ViewInject(R.id.tv_title)
    private TextView title;
    private String password;
    /**
     * 工作台id
     */
    public static String portal_id;
    /**
     * Set from the message of a successful 102 reply and shown as the dialog text. For
     * non-register types the dialog appears only when this is non-empty.
     */
    private String hint;// 提示信息
    BindWorkbenchAdapter adapter;
    private List<PortalInfo> default_list = new ArrayList<PortalInfo>();
    /**
     * The adapter keeps the list reference it was built with. It therefore sees in-place changes
     * such as clear and add, but not a new list assigned to this field.
     */
    List<PortalInfo> mlist = new ArrayList<PortalInfo>();
    /**
     * "1" means a confirmation dialog comes before register or bind. Only a successful 102 reply
     * sets it.
     */
    private String isExist;
    /**
     * Comes from the intent extra "type". "1" takes the register path. "2" and "3" choose the
     * request parameters in getWorkbench, and "3" also prefers the session mobile and opens
     * LoginByPwdAcitivity after a bind reply.
     */
    String type;
    @ViewInject(R.id.iv_clean)
    private ImageView iv_clean;
    /**
     * -1 means no row is selected. The adapter draws the checked icon on the row at this position.
     */
    int clickPosition = -1;
    /**
     * The last tapped row. Its portal name is passed to the register result screen.
     */
    PortalInfo portalInfo = new PortalInfo();// 选中的对象

    private void initView() {
        // Both inputs get a watcher tied to the same bind button, and only the phone watcher is
        // given the clear icon.
        ed_phone.addTextChangedListener(new LoginTextWatcher(iv_clean, ed_phone, ed_pwd, bt_bind, null, null,
                AccountBindAcitivity.this));

        ed_pwd.addTextChangedListener(new LoginTextWatcher(null, ed_phone, ed_pwd, bt_bind, null, null,
                AccountBindAcitivity.this));
        mInflater = LayoutInflater.from(this);
        tv_title.setText("绑定账号");// 设置标题，与返回键上的字一致
        default_list = UserSession.getInstance().getPortals();
        // mlist starts as the same reference as default_list, the session's portal list.
        mlist = default_list;
        adapter = new BindWorkbenchAdapter(mlist);
        listVew.setAdapter(adapter);
        // The list starts read-only. The click handler below also does nothing while isDefault is
        // true.
        listVew.setClickable(false);
        // 条目点击事件
        listVew.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows react only after a 102 reply has filled the list and set isDefault to
                // false.
                if (!isDefault) {
                    // Tapping a new row selects it and restores the active button background once
                    // both inputs are filled. Tapping the selected row again deselects it.
                    // Example: tap row 2 so clickPosition becomes 2, tap row 2 again so it becomes
                    // -1 and the button shows the disabled background.
                    if (position != clickPosition) {
                        clickPosition = position;
                        String phone = ed_phone.getText().toString(); // 确保输入框内有内容
                        String pwd = ed_pwd.getText().toString();
                        if (StringFileUtils.isNotEmpty(phone) && StringFileUtils.isNotEmpty(pwd)) {
                            bt_bind.setBackgroundResource(R.drawable.btn_login_bg);
                        }
                    } else {
                        clickPosition = -1;
                        bt_bind.setBackgroundResource(R.drawable.btn_login_enable);
                    }
                    adapter.notifyDataSetChanged();
                    // portal_id takes the tapped row's id in both branches, and the redraw uses
                    // the new clickPosition.
                    portalInfo = mlist.get(position);
                    portal_id = portalInfo.getPortal_id();
                }
            }
        });

    }

    /**
     * 点击监听方法
     * 
     * @param v
     * @return void
     */
    @Event(value = {R.id.baseview_left, R.id.tv_check, R.id.bt_bind })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.baseview_left: // 返回键
                // The static fields outlive this activity, so leaving by the back arrow clears
                // them for the next visit.
                isDefault = true;
                portal_id = null;
                finish();
                break;
            case R.id.tv_check: // 查看工作台
                getWorkbench();
                break;
            case R.id.bt_bind: // 绑定
                bind_Phone = ed_phone.getText().toString();
                bind_password = ed_pwd.getText().toString();
                // Nothing happens unless the account, the password and a chosen portal_id are all
                // non-empty. There is no message in that case.
                if (StringFileUtils.isNotEmpty(bind_password) && StringFileUtils.isNotEmpty(bind_Phone)
                        && StringFileUtils.isNotEmpty(portal_id)) {
                    // Type "1" is the register flow, and there isExist "1" alone triggers the
                    // dialog. The other types also need a non-empty hint before the dialog is
                    // shown.
                    if (type.equals("1")) { // 注册界面过来的
                        if (isExist.equals("1")) {// 需要弹出提示框
                            showNormalDialog();
                        } else {
                            register();
                        }
                    } else {// 绑定本身账户
                        if (isExist.equals("1") && StringFileUtils.isNotEmpty(hint)) { // 需要弹出提示框
                            showNormalDialog();
                        } else {
                            bindAccount(bind_Phone, bind_password);
                        }
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * 展示提示框
     */
    private void showNormalDialog() {
        AlertDialog normalDialog =
                new AlertDialog.Builder(AccountBindAcitivity.this).setMessage(hint + "\n")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Confirming repeats the action the bind click would have taken
                                // without the dialog.
                                if (type.equals("1")) {
                                    register();
                                } else {
                                    bindAccount(bind_Phone, bind_password);
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        // The dialog's buttons exist only once it is shown, so the positive button colour is set
        // after show().
        normalDialog.getWindow().setGravity(Gravity.CENTER);
        normalDialog.show();
        normalDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.headtitle_bg));
    }

    /**
     * 绑定账号
     */
    public void bindAccount(String bind_Phone, String bind_password) {
        // Disabled until the reply arrives. httpOnSuccess re-enables it for every reply, and
        // httpOnFailure re-enables it for code 103.
        bt_bind.setClickable(false);
        String phone = PrefsUtils.getEncryptedString(this, Contant.cacheName, Contant.FXBPHONE);
        Map<String, String> params = new HashMap<String, String>();
        // Type "3" prefers the session's mobile and falls back to the encrypted cached number.
        // Other types always use the cached number.
        if (type.equals("3")) {
            phone = UserSession.getInstance().getMobile();
            if (phone == null) {
                phone = PrefsUtils.getEncryptedString(this, Contant.cacheName, Contant.FXBPHONE);
            }
        }
        params.put("mobilePhone", phone);
        params.put("bind_password", bind_password);
        params.put("bind_account", bind_Phone);
        params.put("default_portal", portal_id);

        // Code 103 routes the reply to the bind branch of httpOnSuccess.
        sendHttpRequest("/sysUserInfo/bindAccount", params, 103, true);
    }

    /**
     * 获取工作台
     */
    public void getWorkbench() {
        Map<String, String> params = new HashMap<String, String>();
        // Type "2" sends type "1" with the cached number, and type "3" sends type "3" with the
        // session mobile or the cached one. Any other type sends no type and keeps mobilePhone
        // from the "fxb_mobile" extra.
        if (type.equals("2")) {
            params.put("type", "1");
            mobilePhone = PrefsUtils.getEncryptedString(this, Contant.cacheName, Contant.FXBPHONE);
        } else if (type.equals("3")) {
            params.put("type", "3");
            mobilePhone = UserSession.getInstance().getMobile();
            if (mobilePhone == null) {
                mobilePhone = PrefsUtils.getEncryptedString(this, Contant.cacheName, Contant.FXBPHONE);
            }
        }
        String account = ed_phone.getText().toString();
        String pwd = ed_pwd.getText().toString();
        // Checks the account first, then the password, and shows a toast for the first one that is
        // empty. No request is sent in that case.
        if (StringFileUtils.isEmpty(account)) {
            new CustomToast(this, "请输入要绑定的BOP/IOP账号");
        } else if (StringFileUtils.isEmpty(pwd)) {
            new CustomToast(this, "请输入密码");
        } else {
            params.put("account", account);
            params.put("mobilePhone", mobilePhone);
            params.put("password", pwd);

            // Code 102 routes the reply to the portal-list branch of httpOnSuccess.
            sendHttpRequest("/sysUserInfo/getPortal", params, 102, true);
        }

    }

    @Override
    public void httpOnFailure(int requestCode, String responseText) {
        super.httpOnFailure(requestCode, responseText);
        // Only a failed bind needs its button re-enabled, because getWorkbench never disables
        // anything.
        if (requestCode == 103) {
            bt_bind.setClickable(true);
        }
    }

    @Override
    public void httpOnSuccess(int requestCode, String responseText) {
        bt_bind.setClickable(true);
        try {
            // Replies containing ":-22" are parsed as received, and all others are decrypted
            // first. A decryption error sets the text to null, so fastjson yields a null result
            // and the method returns.
            if (!responseText.toString().contains(":-22")) {
                responseText = CryptoUtils.decryptString(responseText.toString());
            } else {
                responseText = responseText.toString();
            }
        } catch (Exception e) {
            Toast.makeText(AccountBindAcitivity.this, "解密有误", 1000).show();
            e.printStackTrace();
            responseText = null;
        }
        ResultMsg result = JSON.parseObject(responseText, ResultMsg.class);
        if (result == null) {
            return;
        }
        // A successful register passes the intent's mobile and password, the chosen portal name
        // and the bind inputs to the result screen. It then clears the statics before finishing.
        if (requestCode == 101) { // 注册
            if (result.getCode() == ResultMsg.SUCCESS_CODE) {
                Intent intent = new Intent(this, RegisterReusltActivity.class); // 注册成功
                intent.putExtra("mobile", mobilePhone);
                intent.putExtra("password", password);
                intent.putExtra("portal", portalInfo.getPortal_name());
                intent.putExtra("bind_account", bind_Phone);
                intent.putExtra("bind_pwd", bind_password);
                startActivity(intent);
                isDefault = true;
                portal_id = null;
                finish();
            } else {
                new CustomToast(this, result.getMsg()); // 注册失败
            }
        } else if (requestCode == 102) { // 获取工作台
            // Code 0 means success. The data object then carries isExist and a "data" array of
            // portal entries.
            if (result.getCode() != 0) {
                new CustomToast(this, result.getMsg()); // 失败
            } else {
                try {
                    JSONObject jsonObject = JSON.parseObject(result.getData().toString());
                    isExist = jsonObject.getString("isExist");// 是否弹出提示
                    hint = result.getMsg();
                    // 成功
                    JSONArray returnArray = jsonObject.getJSONArray("data");
                    // A non-empty array replaces the rows in place and makes them selectable.
                    // Example: three entries give three rows with the unchecked icon until one is
                    // tapped.
                    if (returnArray.size() > 0) {
                        mlist.clear();
                        for (int i = 0; i < returnArray.size(); i++) {
                            JSONObject obj = returnArray.getJSONObject(i);
                            PortalInfo portalInfo = new PortalInfo();
                            portalInfo.parse(obj);
                            mlist.add(portalInfo);
                        }
                        title.setText("请选择默认登录工作台");
                        isDefault = false;
                        listVew.setClickable(true);
                    } else {
                        // An empty array drops any choice and returns to the read-only session
                        // list.
                        portal_id = null;
                        isDefault = true;
                        mlist.clear();
                        mlist = UserSession.getInstance().getPortals();
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        if (requestCode == 103) {
            bt_bind.setClickable(true);
            if (result.getCode() == 0) {
                new CustomToast(this, result.getMsg()); // 绑定成功
                PreferenceStore store = new PreferenceStore();
                // The new record is appended and saved only when a stored list already exists.
                List<BindAccount> bindlist = PreferenceStore.getList(this, "BindAccount");
                if (bind_Phone.length() > 7) { // 是IOP
                }
                BindAccount bindAccount =
                        new BindAccount(bind_Phone, bind_password, this.type, portal_id);

                if (bindlist != null) {
                    bindlist.add(bindAccount);// 添加到list
                    store.saveList(this, "BindAccount", bindlist);// 存入缓存
                }

                isDefault = true;
                portal_id = null;
                // Type "3" opens the password login screen after both success and failure. Only on
                // success does this screen also finish.
                if (this.type.equals("3")) { // 跳到输密码界面
                    startActivity(new Intent(AccountBindAcitivity.this, LoginByPwdAcitivity.class));
                }
                finish();
            } else {
                new CustomToast(this, result.getMsg()); // 绑定失败
                if (this.type.equals("3")) { // 跳到输密码界面
                    startActivity(new Intent(AccountBindAcitivity.this, LoginByPwdAcitivity.class));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This injection fills the @ViewInject fields used by initView, so it must run before
        // initView.
        x.view().inject(this); // 注解生效
        // Registration is needed for onEventMainThread to receive events. It is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        mobilePhone = getIntent().getStringExtra("fxb_mobile");
        password = getIntent().getStringExtra("pwd");
        headimgurl = getIntent().getStringExtra("head_image");
        type = getIntent().getStringExtra("type");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * eventbus方法 1修改工作台返回刷新工作台
     */
    public void onEventMainThread(MessageEvent event) {
        switch (event.getType()) {
            case 1: // 工作台名字修改 刷新列表
                portal_id = null;
                mlist.clear();
                mlist = UserSession.getInstance().getPortals();
                isDefault = true;
                listVew.setClickable(false);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

    }

    /**
     * 工作台适配器
     * 
     */
    public class BindWorkbenchAdapter extends BaseAdapter {
        List<PortalInfo> mlist;

        public BindWorkbenchAdapter(List<PortalInfo> mlist) {
            super();
            this.mlist = mlist;
        }

        @Override
        public int getCount() {
            // A null or empty list gives a count of 0, so getView is never asked for a row.
            return (mlist != null && mlist.size() > 0) ? mlist.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PortalInfo portalInfo = mlist.get(position);
            convertView = mInflater.inflate(R.layout.lv_workbench_item, null);
            TextView tv_workbench = (TextView) convertView.findViewById(R.id.tv_workbench);
            ImageView iv_check = (ImageView) convertView.findViewById(R.id.ic_check);
            // workbench item
            tv_workbench.setText(portalInfo.getPortal_name());
            iv_check.setImageResource(R.drawable.ic_chose); // 默认图标
            // In read-only mode the icon is hidden. In selectable mode each row shows the
            // unchecked icon, and the row at clickPosition shows the checked one.
            if (isDefault) { // 不可以点击不能显示
                iv_check.setVisibility(View.GONE);
            } else { // 可以点击
                if (position == clickPosition) {
                    iv_check.setImageResource(R.drawable.ic_chosed);
                }
            }
            return convertView;
        }
    }

    /**
     * 设置为默认工作台，点击立即绑定按钮后执行该方法
     */
    public void register() {
        bt_bind.setClickable(false);
        Map<String, String> params = new HashMap<String, String>();
        if (DeviceUtils.isPad(AccountBindAcitivity.this)) { // pad
            params.put("device_type", "2");
        } else {
            params.put("device_type", "1");
        }
        bind_Phone = ed_phone.getText().toString();
        bind_password = ed_pwd.getText().toString();
        params.put("mobilePhone", mobilePhone);
        params.put("password", password);
        params.put("bind_Phone", bind_Phone);
        params.put("bind_password", bind_password);
        params.put("portal", portal_id);
        params.put("headimgurl", headimgurl);
        sendHttpRequest("/sysUserInfo/Resigister", params, 101, true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns to the front, the shared selection state is cleared, so a
        // portal must be chosen again before binding.
        portal_id = null;
        isDefault = true;
        listVew.setClickable(false);
    }
}
