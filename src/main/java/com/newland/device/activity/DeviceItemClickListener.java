/*
 * Reacts to a tap on a listed device according to the activity's operation type. The tapped
 * position is not used.
 */
package com.newland.device.activity;

import android.view.View;
import android.widget.AdapterView;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    final SimReaderActivity activity;

    DeviceItemClickListener(SimReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (activity.optType) {
            case 1:
                // For a read, the status is shown first, then ReadCardTask runs on its own thread.
                // The task reaches the activity through this listener's activity field.
                activity.sendStatusMessage("正在读卡...");
                new Thread(new ReadCardTask(this)).start();
                break;
            case 3:
                // A write is called directly on the thread that delivered the click.
                activity.writeCard();
                break;
            default:
                break;
        }
    }
}
