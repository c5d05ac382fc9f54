/*
 * Handles Bluetooth discovery broadcasts for SimReaderActivity and fills its device list. For each
 * found device, it walks the activity's known hardware devices and tests each one with
 * matchesDevice. A device is recorded only for the first entry it matches. It is then appended to
 * matchedDevices and matchedHardwareDevices together, so both lists share the same index for the
 * same pair. At the same moment a display row is added to deviceAdapter. When discovery ends, the
 * hint text changes, and a "none found" row is added if the adapter is still empty.
 */
package com.newland.device.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.newland.device.model.HardwareDevice;
import com.newland.distribution2.R;

class BluetoothScanReceiver extends BroadcastReceiver {
    private final SimReaderActivity activity;

    BluetoothScanReceiver(SimReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // When discovery finds a device
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // Get the BluetoothDevice object from the Intent
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            // The first matching hardware entry wins. A second match for the same device finds it
            // already in matchedDevices and returns, so no hardware entry after that is checked.
            for (HardwareDevice hardwareDevice : activity.getHardwareDevices()) {
                if (activity.matchesDevice(device, hardwareDevice)) {
                    if (!activity.matchedDevices.contains(device)) {
                        activity.matchedDevices.add(device);
                        activity.matchedHardwareDevices.add(hardwareDevice);
                        // Add it to the new devices list.
                        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                            // The row shows manufacturer and device name, a blank line, then the
                            // Bluetooth name tagged as unpaired. Bonded devices get the paired tag
                            // instead.
                            activity.deviceAdapter.add(
                                    hardwareDevice.getManufacturer_name()
                                            + hardwareDevice.getDevice_name()
                                            + "\n"
                                            + "\n"
                                            + device.getName()
                                            + " 未匹配");
                        } else {
                            activity.deviceAdapter.add(
                                    hardwareDevice.getManufacturer_name()
                                            + hardwareDevice.getDevice_name()
                                            + "\n"
                                            + "\n"
                                            + device.getName()
                                            + " 已匹配");
                        }
                    } else {
                        // A device may be reported more than once per scan. This return makes
                        // repeats add nothing, so the three collections stay in step.
                        return;
                    }
                }
            }
            // When discovery is finished, update the hint text
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            activity.searchText.setText(R.string.select_device);
            // The placeholder row has no entry in matchedDevices. After a scan with no matches,
            // the adapter holds one row while the matched lists stay empty.
            if (activity.deviceAdapter.getCount() == 0) {
                String noDevices = activity.getResources().getText(R.string.none_found).toString();
                activity.deviceAdapter.add(noDevices);
            }
        }
    }
}
