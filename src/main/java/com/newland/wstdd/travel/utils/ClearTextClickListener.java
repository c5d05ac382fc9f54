/*
 * Click handler for the clear icon. It empties the owning watcher's phone field and, when that
 * watcher holds a portal id, posts MessageEvent("", 1) and sets the submit button back to
 * btn_login_enable.
 */
package com.newland.wstdd.travel.utils;

import android.view.View;

import com.newland.distribution2.R;
import com.newland.wstdd.entity.MessageEvent;
import de.greenrobot.event.EventBus;

class ClearTextClickListener implements View.OnClickListener {
  final LoginTextWatcher owner;

  ClearTextClickListener(LoginTextWatcher watcher) {
    this.owner = watcher;
  }

  @Override
  public void onClick(View v) {
    if (this.owner.phoneInput != null) {
      this.owner.phoneInput.getText().clear();

      if (owner.portalId != null) {

        EventBus.getDefault().post(new MessageEvent("", 1));
        this.owner.submitButton.setBackgroundResource(R.drawable.btn_login_enable);
      }
    }
  }
}
