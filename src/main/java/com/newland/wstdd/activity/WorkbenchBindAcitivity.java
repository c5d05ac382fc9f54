/*
 * Lets the user pick one of the locally stored bound accounts, load the portals that account can
 * reach, choose one portal to submit, or switch into an unbind mode to remove bound accounts. The
 * account list comes from PreferenceStore under "BindAccount" and is reloaded in onResume. Picking
 * an account sends request 102, whose response fills the portal list; confirming an unbind sends
 * request 101, whose success removes the account and saves the list back. Both lists use one
 * adapter class that renders by a type flag and reads activity fields such as change_account,
 * portalId, clickPosition and isUnbind at draw time, so selection marks move by changing those
 * fields and then notifying the adapter. The finish button submits the chosen account and portalId
 * through LoginManager.
 */
package com.newland.wstdd.activity;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.newland.distribution2.R;
import com.newland.wstdd.login.LoginManager;
import com.newland.wstdd.entity.BindAccount;
import com.newland.wstdd.entity.Contant;
import com.newland.wstdd.entity.MessageEvent;
import com.newland.wstdd.entity.PortalInfo;
import com.newland.wstdd.entity.ResultMsg;
import com.newland.wstdd.session.PreferenceStore;
import com.newland.wstdd.session.UserSession;
import com.newland.wstdd.travel.utils.CryptoUtils;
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

@ContentView(R.layout.activity_bindworkbench)
public class WorkbenchBindAcitivity extends MyBaseActivity {

    /**
     * Adapter for the bound-account list (type 1); it is created only in onResume, so it is null
     * until the first onResume runs.
     */
    private BindWorkbenchAdapter accountAdapter;
    @ViewInject(R.id.bt_finish)
    private Button bt_finish;
    private LayoutInflater mInflater = null;

    @ViewInject(R.id.lv_workbench)
    private customListView lv_workbench;
    @ViewInject(R.id.lv_count)
    private customListView lv_count;

    @ViewInject(R.id.tv_tip)
    private TextView tv_tip;
    /**
     * Phone of the account that gets no unbind label; it starts as the login name, is reset to it
     * whenever unbind mode is toggled, and takes change_account when finish is pressed.
     */
    private String default_account;
    /**
     * Phone of the account currently picked; the account row with this phone gets the check mark,
     * and it is sent as the account of the portal request.
     */
    String change_account;
    @ViewInject(R.id.baseview_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_add)
    private TextView tv_add;

    /**
     * Portals of the picked account, cleared and refilled by each request 102 response.
     */
    List<PortalInfo> list = new ArrayList<PortalInfo>();
    List<BindAccount> listAccounts = new ArrayList<BindAccount>();
    /**
     * Account chosen for unbinding; its unbind label sets it, and both unbindAccount and the
     * request 101 success path read it.
     */
    BindAccount mloginAccount;
    private PortalInfo mWorkBench;
    /**
     * Row last tapped, or -1 after the same row is tapped twice; both list click handlers write
     * this one field.
     */
    int clickPosition = -1;
    BindWorkbenchAdapter workbenchAdapter;
    /**
     * Portal to submit; it comes from the session, then from a picked account's portal, then from
     * a tapped portal row, and the portal row with this id is drawn as chosen.
     */
    String portalId = "";
    /**
     * True in unbind mode, where account rows show unbind labels instead of check marks, account
     * taps are ignored and finish submits nothing.
     */
    boolean isUnbind = false;
    /**
     * Account whose login password getWorkbench sends, so getWorkbench must only run once this is
     * non-null.
     */
    BindAccount default_accInfo;
    private String mobile_phone;

    private void initView() {
        portalId = UserSession.getInstance().getPortalCode();
        default_account = UserSession.getInstance().getLoginName();
        change_account = default_account;
        mInflater = LayoutInflater.from(this);

        tv_title.setText("绑定账号");
        tv_add.setVisibility(View.VISIBLE);
        // If this returns null, no default account is found and no portal request is made on
        // start.
        listAccounts = PreferenceStore.getList(WorkbenchBindAcitivity.this, "BindAccount");
        if (listAccounts != null) {
            for (int i = 0; i < listAccounts.size(); i++) {
                BindAccount bindAccount = listAccounts.get(i);
                // If several stored accounts match the login name, the last one wins.
                if (default_account != null && default_account.equals(bindAccount.getMobile_phone()))
                    default_accInfo = bindAccount;
            }
        }
        lv_count.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (!isUnbind) {
                    // Tapping the same row again resets clickPosition; e.g. tapping row 2 twice
                    // leaves -1, yet row 2 stays checked because change_account still equals its
                    // phone.
                    if (position != clickPosition) {
                        clickPosition = position;
                    } else {
                        clickPosition = -1;
                    }
                    default_accInfo = listAccounts.get(position);
                    change_account = default_accInfo.getMobile_phone();
                    // The account's own portal becomes the selection before its portal list
                    // arrives, so the matching portal row is checked once the list renders.
                    portalId = default_accInfo.getPortal();
                    getWorkbench();
                }
            }
        });

        workbenchAdapter = new BindWorkbenchAdapter(2, list);
        lv_workbench.setAdapter(workbenchAdapter);
        lv_workbench.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position != clickPosition) {
                    clickPosition = position;
                } else {
                    clickPosition = -1;
                }
                // Rows are marked by comparing against portalId, which the next line updates.
                workbenchAdapter.notifyDataSetChanged();
                portalId = list.get(position).getPortal_id();
            }
        });
        if (default_accInfo != null) {
            getWorkbench();
        }
    }

    @Event({R.id.baseview_left, R.id.bt_add, R.id.bt_finish, R.id.tv_add})
    private void onClick(View v) {
        Intent mIntent;
        switch (v.getId()) {
            case R.id.baseview_left:
                this.finish();
                break;

            case R.id.bt_finish:
                if (!isUnbind) {
                    default_account = change_account;
                    // Random 10-character string passed to modifyDefaultPortal.
                    String pwd = StringFileUtils.randomString(false, 10);
                    String fxbcode = PrefsUtils.getEncryptedString(WorkbenchBindAcitivity.this, Contant.cacheName, Contant.FXBPHONE);
                    String fxbPwd = PrefsUtils.getEncryptedString(WorkbenchBindAcitivity.this, Contant.cacheName, Contant.FXBPASSWORD);
                    // Both calls are identical except the ninth argument: "4" when a stored
                    // password exists, "5" when it is empty.
                    if (StringFileUtils.isNotEmpty(fxbPwd)) {
                        LoginManager.modifyDefaultPortal(WorkbenchBindAcitivity.this, fxbcode, fxbPwd, default_account, null, true, pwd, "888888", "4", portalId);
                    } else {
                        LoginManager.modifyDefaultPortal(WorkbenchBindAcitivity.this, fxbcode, fxbPwd, default_account, null, true, pwd, "888888", "5", portalId);
                    }
                }
                // Runs even in unbind mode, where nothing is submitted.
                updateMenuEndTime("我的");
                break;
            case R.id.bt_add:
                mIntent = new Intent(WorkbenchBindAcitivity.this, AccountBindAcitivity.class);
                mIntent.putExtra("type", "2");
                startActivity(mIntent);
                break;
            case R.id.tv_add:
                default_account = UserSession.getInstance().getLoginName();
                if (!isUnbind) {
                    isUnbind = true;
                    // Relies on onResume having created accountAdapter; the redraw switches every
                    // account row between check marks and unbind labels.
                    accountAdapter.notifyDataSetChanged();
                    bt_finish.setBackgroundResource(R.drawable.btn_login_enable);
                } else {
                    isUnbind = false;
                    accountAdapter.notifyDataSetChanged();
                    bt_finish.setBackgroundResource(R.drawable.btn_login_bg);
                }

                break;
            default:
                break;
        }
    }

    //确认解除绑定弹框
    final void showNormalDialog() {
        AlertDialog build = new AlertDialog.Builder(this).setMessage("   确定要解除绑定?\n")
                .setPositiveButton("确定", new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Unbinding happens only on confirm; mloginAccount was set by the
                                // tapped row's unbind label just before this dialog opened.
                                unbindAccount();
                            }
                        })
                .setNegativeButton("取消", new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        // show() must come before the window and button changes, because AlertDialog buttons are
        // only created when the dialog is shown.
        build.show();
        Window dialogWindow = build.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        build.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.headtitle_bg));
    }

    /**
     * 网络请求 获取门户
     */
    public void getWorkbench() {
        Map<String, String> map = new HashMap<String, String>();
        // 把请求到的手机号放进去
        map.put("account", change_account);
        // The account click handler sets change_account and default_accInfo from the same row; on
        // start, default_accInfo is only set when its phone equals the login name that
        // change_account starts as.
        map.put("password", default_accInfo.getLogin_password());
        // 门户类型
        map.put("type", "2");
        // Request id 102 routes the reply to the portal-list branch of httpOnSuccess.
        sendHttpRequest("/sysUserInfo/getPortal", map, 102, true);
    }

    @Override
    public void httpOnSuccess(int requestId, String result) {
        super.httpOnSuccess(requestId, result);
        try {
            ResultMsg re;
            String res = result.toString();
            // Replies containing ":-22" are parsed as received; all others are decrypted first.
            if (!res.contains(":-22")) {
                res = CryptoUtils.decryptString(result.toString());
            }
            re = JSON.parseObject(res, ResultMsg.class);
            if (requestId == 101) {
                // For both requests, code 1 shows the server message and changes nothing; any
                // other code takes the success path.
                if (re.getCode() == 1) {
                    new CustomToast(this, re.getMsg());
                } else {
                    // Removes the account confirmed in the dialog and saves the shortened list, so
                    // the next onResume reloads it without that account.
                    listAccounts.remove(mloginAccount);
                    new PreferenceStore().saveList(WorkbenchBindAcitivity.this, "BindAccount", listAccounts);
                    accountAdapter.notifyDataSetChanged();
                    workbenchAdapter.notifyDataSetChanged();
                }
            } else if (requestId == 102) {
                if (re.getCode() == 1) {
                    new CustomToast(this, re.getMsg());
                } else {
                    try {
                        // The data holds an object whose "data" array lists the portals; e.g. a
                        // two-element array yields two PortalInfo rows.
                        JSONObject parseObject = JSON.parseObject(re.getData().toString());
                        JSONArray jsonArray = parseObject.getJSONArray("data");
                        // Cleared first, so a second account's portals replace the first account's
                        // instead of being appended to them.
                        list.clear();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jobject = jsonArray.getJSONObject(i);
                            PortalInfo workBean = new PortalInfo();
                            workBean.parse(jobject);
                            list.add(workBean);
                        }
                        accountAdapter.notifyDataSetChanged();
                        // A fresh adapter is bound so the portal list redraws against the refilled
                        // list and the current portalId.
                        workbenchAdapter = new BindWorkbenchAdapter(2, list);
                        lv_workbench.setAdapter(workbenchAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This has to precede setting the content view, which the xUtils injection on the next
        // lines does from @ContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        x.view().inject(this);
        // Paired with unregister in onDestroy; events are delivered to onEventMainThread.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Type 1 events redraw both lists; other types are ignored.
     */
    public void onEventMainThread(MessageEvent event) {
        switch (event.getType()) {
            case 1:
                workbenchAdapter.notifyDataSetChanged();
                accountAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so changes saved to the store while another screen was in
        // front appear on return.
        listAccounts = PreferenceStore.getList(WorkbenchBindAcitivity.this, "BindAccount");
        // A new adapter is bound because listAccounts may now be a different list object.
        accountAdapter = new BindWorkbenchAdapter(1, listAccounts);
        lv_count.setAdapter(accountAdapter);
    }

    /**
     * Renders bound accounts when type is 1 and portals otherwise; what each row shows depends on
     * activity fields read at draw time.
     */
    public class BindWorkbenchAdapter<T> extends BaseAdapter {
        private List<T> tlist;
        int mType;

        public BindWorkbenchAdapter(int type, List<T> list) {
            mType = type;
            this.tlist = list;
        }

        @Override
        public int getCount() {
            // Null and empty lists both give 0 rows.
            if (tlist != null && tlist.size() > 0) {
                return tlist.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return tlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each row
            // starts from the layout's default icon and visibility.
            convertView = mInflater.inflate(R.layout.lv_workbench_item, null);
            TextView text_dis = (TextView) convertView.findViewById(R.id.tv_workbench);
            ImageView ic_check = (ImageView) convertView.findViewById(R.id.ic_check);
            TextView tv_unbind = (TextView) convertView.findViewById(R.id.tv_unbind);
            if (mType == 1) {
                tv_unbind.setVisibility(View.VISIBLE);
                final BindAccount account = (BindAccount) tlist.get(position);
                text_dis.setText(account.getType() + account.getMobile_phone());
                if (!isUnbind) {
                    ic_check.setVisibility(View.VISIBLE);
                    tv_unbind.setVisibility(View.INVISIBLE);
                    // An account row is checked if it is the last tapped row or its phone equals
                    // change_account, so two rows can show checks at once.
                    if (position == clickPosition || change_account.equals(account.getMobile_phone())) {
                        ic_check.setImageResource(R.drawable.ic_chosed);
                    }
                } else {
                    // The default account gets no unbind label, so it cannot be removed from here.
                    if (default_account != null && default_account.equals(account.getMobile_phone())) {
                        tv_unbind.setVisibility(View.GONE);
                    } else {
                        tv_unbind.setVisibility(View.VISIBLE);
                        tv_unbind.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mloginAccount = account;
                                showNormalDialog();
                            }
                        });
                    }
                    ic_check.setVisibility(View.GONE);
                }
            } else {
                tv_unbind.setVisibility(View.GONE);
                PortalInfo portalInfo = (PortalInfo) tlist.get(position);
                text_dis.setText(portalInfo.getPortal_name());
                // Only the portal whose id equals portalId gets the chosen icon.
                if (portalId != null && portalId.equals(portalInfo.getPortal_id())) {
                    ic_check.setImageResource(R.drawable.ic_chosed);
                    mWorkBench = portalInfo;
                }
            }
            return convertView;
        }
    }

    /**
     * 网络请求 解除绑定
     */
    public void unbindAccount() {
        Map<String, String> map = new HashMap<String, String>();
        // 把请求到的手机号放进去
        mobile_phone = PrefsUtils.getEncryptedString(this, Contant.cacheName, Contant.FXBPHONE);
        map.put("mobile_phone", mobile_phone);
        map.put("bind_Phone", mloginAccount.getMobile_phone());
        map.put("portal", mloginAccount.getPortal());
        // Request id 101 routes the reply to the removal branch of httpOnSuccess.
        sendHttpRequest("/sysUserInfo/unbindAccount", map, 101, true);
    }
}
