/*
 * Handles Bluetooth discovery broadcasts for the reader picker and fills the activity's device
 * list. Each found device is tested against every configured hardware entry with the activity's
 * isMatch. On a match, the Bluetooth device and its hardware entry are appended to two parallel
 * lists, matchedDevices and matchedDeviceList, whose indexes line up with the adapter rows. When
 * discovery ends, the prompt text is updated, and a placeholder row is added if nothing matched.
 */
package com.newland.device.activity;

import android.bluetooth.BluetoothAdapter;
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
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            for (HardwareDevice hardwareDevice : this.activity.loadHardwareDevices()) {
                if (this.activity.isMatch(bluetoothDevice, hardwareDevice)) {
                    // A device already in matchedDevices ends the whole broadcast, so the parallel
                    // lists never get a duplicate row.
                    if (this.activity.matchedDevices.contains(bluetoothDevice)) {
                        return;
                    }
                    this.activity.matchedDevices.add(bluetoothDevice);
                    this.activity.matchedDeviceList.add(hardwareDevice);
                    // The row label is the manufacturer and device name, a blank line, then the
                    // Bluetooth name with a tag that depends on the bond state.
                    if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                        this.activity.deviceAdapter.add(new StringBuilder(String.valueOf(hardwareDevice.getManufacturer_name())).append(hardwareDevice.getDevice_name()).append("\n").append("\n").append(bluetoothDevice.getName()).append(" 未匹配").toString());
                    } else {
                        this.activity.deviceAdapter.add(new StringBuilder(String.valueOf(hardwareDevice.getManufacturer_name())).append(hardwareDevice.getDevice_name()).append("\n").append("\n").append(bluetoothDevice.getName()).append(" 已匹配").toString());
                    }
                }
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            this.activity.searchText.setText(R.string.select_device);
            // The placeholder goes into the adapter but not into matchedDevices, so a click on it
            // fails the size check in the item click handler.
            if (this.activity.deviceAdapter.getCount() == 0) {
                this.activity.deviceAdapter.add(this.activity.getResources().getText(R.string.none_found).toString());
            }
        }
    }
}
