/*
 * Collects a new login password, entered twice, and an optional head image, then passes them to
 * AccountBindAcitivity. Touching a password field hides the system keyboard and shows a
 * LoginKeyboard bound to that field, and the eye icons switch each field between plain and masked
 * text. On submit, matching passwords that pass validation are kept in fxb_pwd. If
 * onActivityResult stored a picked picture, it is shrunk, cached to a file and uploaded, and
 * httpOnsuccess opens the next screen with the returned URL; otherwise the next screen opens at
 * once.
 */
package com.newland.wstdd.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.newland.distribution2.R;
import com.newland.wstdd.entity.Contant;
import com.newland.wstdd.http.MyCallBack;
import com.newland.wstdd.http.XUtil;
import com.newland.wstdd.travel.utils.BitmapUtils;
import com.newland.wstdd.travel.utils.FileUtils;
import com.newland.wstdd.travel.utils.ImageHelper;
import com.newland.wstdd.travel.utils.ImageLoader2;
import com.newland.wstdd.travel.utils.LoginTextWatcher;
import com.newland.wstdd.travel.utils.StringFileUtils;
import com.newland.wstdd.view.CustomToast;
import com.newland.wstdd.view.LoginKeyboard;
import com.newland.wstdd.view.MyKeyboardView;

import java.io.File;
import java.io.IOException;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_login_userinfo)
public class UserInfoActivity extends MyBaseActivity {
    /**
     * Static, so the value outlives this instance; it is set in onClick before the upload and read
     * later in the asynchronous httpOnsuccess.
     */
    private static String fxb_pwd;
    /**
     * An empty value means no image was picked, and submit then skips the upload; being static, a
     * path picked earlier stays set for later instances in the same process.
     */
    private static String picturePath = "";
    /**
     * Holds the uploaded image URL; onResume resets it to empty each time the screen comes back.
     */
    private static String fileUrl = "";
    /**
     * canSee tracks whether ed_pwd1 shows plain text, and visible does the same for ed_pwd2.
     */
    private boolean canSee;
    private boolean visible;

    @ViewInject(R.id.bt_finish)
    private Button bt_submit;
    @ViewInject(R.id.user_pwd)
    EditText ed_pwd1;
    @ViewInject(R.id.login_pwd)
    EditText ed_pwd2;
    @ViewInject(R.id.keyboard_view)
    private MyKeyboardView keyboardView;
    @ViewInject(R.id.keyboard_layout)
    private LinearLayout key_layout;
    /**
     * Replaced on every ACTION_UP touch with a new keyboard bound to the field just touched.
     */
    private LoginKeyboard keyboard;
    @ViewInject(R.id.ig_visible)
    private ImageView ig_visible;
    @ViewInject(R.id.img)
    private ImageView img;
    @ViewInject(R.id.img_head)
    private ImageView img_head;
    @ViewInject(R.id.baseview_title)
    private TextView tv_title;


    /**
     * Returning false lets the EditText still handle the touch itself, so it keeps its normal
     * focus and cursor behaviour.
     */
    @Event(type = View.OnTouchListener.class,
            value = {R.id.user_pwd, R.id.login_pwd})
    private boolean OnTouchListener(View view, MotionEvent event) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs for every touch action, not just ACTION_UP, so the system keyboard is hidden before
        // the custom one can appear.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        switch (view.getId()) {
            case R.id.user_pwd:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int inType = ed_pwd1.getInputType();
                    // The input type is set to TYPE_NULL and then straight back, so the field ends
                    // with its original type.
                    ed_pwd1.setInputType(InputType.TYPE_NULL);
                    ed_pwd1.setInputType(inType);
                    // The ok key moves focus to ed_pwd2, and ed_pwd2's keyboard sends it back, so
                    // the two fields alternate.
                    keyboard = new LoginKeyboard(this, keyboardView, ed_pwd1,
                            new LoginKeyboard.OnKeyBoardFunctionListener() {

                                @Override
                                public void ok() {
                                    ed_pwd2.requestFocus();
                                }
                            });
                    // The keyboard opens only when this field holds focus, with the cursor first
                    // moved to the end of the text.
                    if (ed_pwd1.hasFocus()) {
                        ed_pwd1.setSelection(ed_pwd1.getText().toString()
                                .length());
                        ed_pwd1.requestFocus();
                        keyboard.showKeyboard();
                    }
                }
                break;
            case R.id.login_pwd:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int inType = ed_pwd2.getInputType();
                    ed_pwd2.setInputType(InputType.TYPE_NULL);
                    ed_pwd2.setInputType(inType);
                    keyboard = new LoginKeyboard(this, keyboardView, ed_pwd2,
                            new LoginKeyboard.OnKeyBoardFunctionListener() {

                                @Override
                                public void ok() {
                                    ed_pwd1.requestFocus();
                                }
                            });
                    if (ed_pwd2.hasFocus()) {
                        ed_pwd2.setSelection(ed_pwd2.getText().toString()
                                .length());
                        ed_pwd2.requestFocus();
                        keyboard.showKeyboard();
                    }
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Parses the upload reply as JSON and reads its "response" value; an empty string shows an
     * upload-failed toast, and any other value is the image URL sent on with the same extras as
     * the no-image path in onClick.
     */
    final void httpOnsuccess(Object arg0) {
        JSONObject jsonObject = JSON.parseObject(arg0.toString());
        String response = jsonObject.getString("response");
        if (response.equals("")) {
            new CustomToast(this, "图片上传失败！");
        } else {
            fileUrl = response;
            Intent intent = new Intent(UserInfoActivity.this,
                    AccountBindAcitivity.class);
            intent.putExtra("pwd", fxb_pwd);
            intent.putExtra("fxb_mobile", getIntent().getStringExtra("mobile"));
            intent.putExtra("head_image", fileUrl);
            intent.putExtra("type", "1");
            startActivity(intent);
        }
    }


    @Event({R.id.baseview_left, R.id.bt_finish, R.id.img_head,
            R.id.ig_visible, R.id.img})
    private void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.baseview_left:
                finish();
                break;
            case R.id.bt_finish:
                String pwd1 = ed_pwd1.getText().toString();
                String pwd2 = ed_pwd2.getText().toString();
                // Checks run in order: both fields non-empty, then equal, then isValidPassword;
                // fxb_pwd is set only when all three pass.
                if (StringFileUtils.isNotEmpty(pwd2)
                        && StringFileUtils.isNotEmpty(pwd1)) {
                    if (!pwd1.equals(pwd2)) {
                        new CustomToast(this, "两次输入的登录密码不一致！");
                    } else if (!StringFileUtils.isValidPassword(pwd1)) {
                        new CustomToast(
                                getApplication(),
                                "您当前为弱密码，请及时修改密码。密码长度为8-12位，且由字母大写、字母小写、数字、特殊字符的至少3种组合！");
                    } else {
                        fxb_pwd = pwd1;
                        try {

                            // With no picked image, head_image carries fileUrl, which is normally
                            // empty here because onResume clears it.
                            if (picturePath.equals("")) {
                                intent = new Intent(UserInfoActivity.this,
                                        AccountBindAcitivity.class);
                                intent.putExtra("pwd", fxb_pwd);
                                intent.putExtra("fxb_mobile",
                                        getIntent().getStringExtra("mobile"));
                                intent.putExtra("head_image", fileUrl);
                                intent.putExtra("type", "1");
                                startActivity(intent);
                            } else {
                                // The upload is asynchronous, so the next screen is started from
                                // httpOnsuccess, not here.
                                uploadImg(picturePath);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    new CustomToast(this, "请输入密码");
                }
                break;
            case R.id.img_head:
                intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 3 is the value onActivityResult matches to accept the picked image.
                startActivityForResult(intent, 3);
                break;
            case R.id.ig_visible:
                if (!canSee) {
                    // 改为可见
                    ed_pwd1.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    canSee = true;
                    ig_visible.setImageResource(R.drawable.ic_visible);
                } else {
                    // 改为不可见
                    ed_pwd1.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    canSee = false;
                    ig_visible.setImageResource(R.drawable.ic_invisible);
                }
                break;
            case R.id.img:
                if (!visible) {
                    // 改为可见
                    ed_pwd2.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    visible = true;
                    img.setImageResource(R.drawable.ic_invisible);
                } else {
                    // 改为不可见
                    ed_pwd2.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    visible = false;
                    img.setImageResource(R.drawable.ic_visible);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Only request 3 with RESULT_OK and non-null data is handled; a null path keeps the
        // previous picturePath.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                if (null != intent) {
                    String path = pickedImagePath(intent.getData());
                    if (path != null) {
                        picturePath = path;
                        // Shows the picked image in the head view right away as a preview.
                        ImageLoader2.loadImage(img_head, picturePath, true);
                    }

                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate but before inject sets the content view from @ContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fills the @ViewInject fields and binds the @Event handlers, so it must run before
        // ed_pwd1 and the other views are used.
        x.view().inject(this);
        // Each watcher gets both fields and the submit button, plus the eye icon of the field it
        // watches.
        ed_pwd1.addTextChangedListener(new LoginTextWatcher(ed_pwd1,
                ed_pwd2, bt_submit, ig_visible));
        ed_pwd2.addTextChangedListener(new LoginTextWatcher(ed_pwd1,
                ed_pwd2, bt_submit, img));
        tv_title.setText("信息补全");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing here means a URL from an earlier upload is not sent again after the user comes
        // back to this screen.
        fileUrl = "";
    }

    public void uploadImg(String imgPath) throws IOException {
        // 获取图片的宽和高，并不把图片加载到内存中。
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        // 图片宽和高都变为原来的1/4
        options.inJustDecodeBounds = false;
        // Decodes every fourth pixel in each direction: a 4000x3000 photo becomes 1000x750, one
        // sixteenth of the pixels.
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
        // The downsampled bitmap is compressed further with a limit of 1024 before it is saved.
        Bitmap bitmapComp = BitmapUtils.compressToMaxSize(bitmap, 1024);

        // 获取缓存路径
        String cacheImagePath = Contant.SAVED_IMAGE_DIR_PATH + "/"
                + System.currentTimeMillis() + ".jpg";
        // The file is created before saveBitmap writes the compressed image into it.
        FileUtils.createFile(new File(cacheImagePath));
        ImageHelper.getInstance().saveBitmap(cacheImagePath, bitmapComp);
        // 上传图片
        String url = "/NativeFile/uploadHeadImage";
        // onSuccess runs the base callback first, then hands the raw reply string to
        // httpOnsuccess.
        XUtil.UpLoadFile(this, url, new File(cacheImagePath), new MyCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                httpOnsuccess(result);
            }
        });
    }

}
