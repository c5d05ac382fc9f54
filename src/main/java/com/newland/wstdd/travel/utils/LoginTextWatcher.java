/*
 * Watches a login or registration form and, as text changes, swaps the submit button's background,
 * shows or hides the clear icon and changes the title color. Each constructor wires a different
 * subset of views, and onTextChanged checks each view for null before using it. On non-empty text
 * it refreshes agreement and portal state from static fields on RegisterAcitivity and
 * AccountBindAcitivity and snapshots the inputs' text. phoneInput, submitButton and portalId are
 * package-visible so that ClearTextClickListener can read them.
 */
package com.newland.wstdd.travel.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.newland.distribution2.R;
import com.newland.wstdd.activity.AccountBindAcitivity;
import com.newland.wstdd.activity.RegisterAcitivity;
import com.newland.wstdd.entity.MessageEvent;
import de.greenrobot.event.EventBus;

@SuppressLint("ResourceAsColor")
public class LoginTextWatcher implements TextWatcher {
  private ImageView clearButton;
  private ImageView hintIcon;
  private EditText accountInput;
  private EditText passwordInput;
  private Button loginButton;
  EditText phoneInput;
  private EditText confirmInput;
  private EditText codeInput;
  Button submitButton;
  private TextView titleView;
  private String codeText;
  String portalId;
  private String confirmText;
  private String agreeState;
  boolean isDefault = true;
  private String phoneText;

  public LoginTextWatcher(EditText phone, EditText code, Button submit, ImageView hint) {
    this.phoneInput = phone;
    this.codeInput = code;
    this.submitButton = submit;

    this.hintIcon = hint;
  }

  /**
   * Only the views are kept; state and context are not stored.
   */
  public LoginTextWatcher(
      ImageView clear, EditText phone, EditText code, Button submit, TextView title, String state,
      Context context) {
    this.clearButton = clear;
    this.phoneInput = phone;
    this.codeInput = code;
    this.submitButton = submit;
    this.titleView = title;
  }

  public LoginTextWatcher(
      ImageView clear, EditText phone, EditText code, EditText confirm, Button submit,
      ImageView hint) {
    this.clearButton = clear;
    this.phoneInput = phone;
    this.codeInput = code;
    this.confirmInput = confirm;
    this.submitButton = submit;
    this.hintIcon = hint;
  }

  @Override
  public void afterTextChanged(Editable s) {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  /**
   * s is the text of the field that changed, so an empty s takes the reset branch even while other
   * fields still hold text.
   */
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (accountInput != null && passwordInput != null && loginButton != null) {
      loginButton.setBackgroundResource(R.drawable.btn_login_enable);
    }

    if (!TextUtils.isEmpty(s)) {
      agreeState = RegisterAcitivity.isAgree;
      portalId = AccountBindAcitivity.portal_id;
      isDefault = AccountBindAcitivity.isDefault;

      // A field with no matching input keeps its previous value, null unless set earlier, so the
      // checks below that need it fail.
      if (codeInput != null) {
        codeText = codeInput.getText().toString();
      }
      if (phoneInput != null) {
        phoneText = phoneInput.getText().toString();
      }
      if (confirmInput != null) {
        confirmText = confirmInput.getText().toString();
      }

      if (titleView != null) {
        titleView.setTextColor(titleView.getResources().getColor(R.color.headtitle_bg));
      }
      // Any one of the four checks below is enough to set btn_login_bg. Each needs code and phone
      // text plus one more condition: confirm text, a hint icon with no confirm field, a portal
      // id, or an agreement state.
      if (submitButton != null && StringFileUtils.isNotEmpty(codeText) && StringFileUtils.isNotEmpty(phoneText)
          && StringFileUtils.isNotEmpty(confirmText)) {
        submitButton.setBackgroundResource(R.drawable.btn_login_bg);
      }
      if (submitButton != null && StringFileUtils.isNotEmpty(codeText) && StringFileUtils.isNotEmpty(phoneText)
          && hintIcon != null) {
        if (confirmInput == null) {
          submitButton.setBackgroundResource(R.drawable.btn_login_bg);
        }

      }
      if (submitButton != null && StringFileUtils.isNotEmpty(codeText) && StringFileUtils.isNotEmpty(phoneText)
          && StringFileUtils.isNotEmpty(portalId)) {
        submitButton.setBackgroundResource(R.drawable.btn_login_bg);
      }

      if (submitButton != null && StringFileUtils.isNotEmpty(codeText) && StringFileUtils.isNotEmpty(phoneText) && StringFileUtils.isNotEmpty(
          agreeState)) {
        submitButton.setBackgroundResource(R.drawable.btn_login_bg);
      }

      if (clearButton != null) {
        clearButton.setVisibility(View.VISIBLE);
        // A new listener is attached on every non-empty change, replacing the previous one.
        clearButton.setOnClickListener(new ClearTextClickListener(this));
      }
    } else {
      if (clearButton != null) {
        clearButton.setVisibility(View.GONE);
      }
      if (submitButton != null) {
        submitButton.setBackgroundResource(R.drawable.btn_login_enable);
      }
      if (titleView != null) {
        titleView.setTextColor(titleView.getResources().getColor(R.color.hint_textview));

      }
    }
    // Runs after both branches, so it overrides any background set above. On empty text, portalId
    // still holds whatever an earlier non-empty change captured.
    if (StringFileUtils.isNotEmpty(portalId) && isDefault == false) {

      EventBus.getDefault().post(new MessageEvent("", 1));
      submitButton.setBackgroundResource(R.drawable.btn_login_enable);

    }
  }
}
