/*
 * Click handler that closes the detection activity straight away when tapped.
 */
package com.hj.socialface;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final CheckLivingActivity activity;
    FinishClickListener(CheckLivingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
