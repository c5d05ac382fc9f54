/*
 * Flips the card view between front and back. The button text names the side that is not shown,
 * and each click swaps which layout is visible.
 */
package com.newland.device.activity;

import android.view.View;

class SideToggleListener implements View.OnClickListener {
    final IdentifyCardInfoActivity activity;

    SideToggleListener(IdentifyCardInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.flipButton.getText().equals("反面")) {
            this.activity.flipButton.setText("正面");
            // 8 and 0 are View.GONE and View.VISIBLE, so only one side is ever laid out at a time.
            this.activity.frontLayout.setVisibility(8);
            this.activity.backLayout.setVisibility(0);
            return;
        }
        this.activity.flipButton.setText("反面");
        this.activity.frontLayout.setVisibility(0);
        this.activity.backLayout.setVisibility(8);
    }
}
