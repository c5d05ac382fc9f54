/*
 * Toggles the ID card display between its front and back layouts. The button's label names the
 * side that the next tap will show.
 */
package com.newland.device.activity;

import android.view.View;

class FlipClickListener implements View.OnClickListener {
    private final IdentifyCardDisplayActivity activity;

    FlipClickListener(IdentifyCardDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When the label reads "背面" (back), the back is showing and the label switches to "正面"
        // (front). Any other label takes the else branch.
        if (activity.transitionButton.getText().equals("背面")) {
            activity.transitionButton
                    .setText("正面");
            activity.frontLayout
                    .setVisibility(View.GONE);
            activity.backLayout
                    .setVisibility(View.VISIBLE);
            // The positive button is first shown with the back side. The else branch does not hide
            // it again.
            activity.positiveButton
                    .setVisibility(View.VISIBLE);
        } else {
            activity.transitionButton
                    .setText("背面");
            activity.backLayout
                    .setVisibility(View.GONE);
            activity.frontLayout
                    .setVisibility(View.VISIBLE);
        }
    }
}
