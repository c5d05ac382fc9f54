/*
 * Hands the read outcome back to whoever started the detail screen. It puts the activity's current
 * simInfo and result into an Intent under "siminfo" and "OptResult", sets RESULT_OK, then
 * finishes.
 */
package com.newland.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    private final SimReaderDetailActivity activity;

    ConfirmClickListener(SimReaderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        data.putExtra("siminfo", activity.simInfo);
        data.putExtra("OptResult", activity.result);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
