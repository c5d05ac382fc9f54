package com.newland.device.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.newland.device.model.HardwareDevice;
import com.newland.distribution2.R;

class BluetoothDiscoveryReceiver extends BroadcastReceiver {
    final IdentifyCardReaderActivity activity;

    BluetoothDiscoveryReceiver(IdentifyCardReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.bluetooth.device.action.FOUND".equals(action)) {
            BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            for (HardwareDevice hardwareDevice : this.activity.loadHardwareDevices()) {
                if (this.activity.isMatch(bluetoothDevice, hardwareDevice)) {
                    if (this.activity.matchedDevices.contains(bluetoothDevice)) {
                        return;
                    }
                    this.activity.matchedDevices.add(bluetoothDevice);
                    this.activity.matchedDeviceList.add(hardwareDevice);
                    // 12 == BluetoothDevice.BOND_BONDED
                    if (bluetoothDevice.getBondState() != 12) {
                        this.activity.deviceAdapter.add(new StringBuilder(String.valueOf(hardwareDevice.getManufacturer_name())).append(hardwareDevice.getDevice_name()).append("\n").append("\n").append(bluetoothDevice.getName()).append(" 未匹配").toString());
                    } else {
                        this.activity.deviceAdapter.add(new StringBuilder(String.valueOf(hardwareDevice.getManufacturer_name())).append(hardwareDevice.getDevice_name()).append("\n").append("\n").append(bluetoothDevice.getName()).append(" 已匹配").toString());
                    }
                }
            }
        } else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)) {
            this.activity.searchText.setText(R.string.select_device);
            if (this.activity.deviceAdapter.getCount() == 0) {
                this.activity.deviceAdapter.add(this.activity.getResources().getText(R.string.none_found).toString());
            }
        }
    }
}
