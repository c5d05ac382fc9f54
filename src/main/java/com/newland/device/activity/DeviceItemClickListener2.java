/*
 * Handles a tap on a device row in the reader picker, where the row position indexes
 * matchedDevices and matchedDeviceList as the discovery receiver filled them. For a paired device,
 * it collects that device's native programs and works out which are missing or out of date on
 * disk. If none are, it goes straight to onDeviceNameClick. Otherwise it starts downloads whose
 * callbacks count completions and call onDeviceNameClick once all have finished.
 */
package com.newland.device.activity;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.newland.device.model.HardwareDevice;
import com.newland.device.model.HardwareDevicePrograms;
import com.newland.device.program.ProgramDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class DeviceItemClickListener2 implements AdapterView.OnItemClickListener {
    final IdentifyCardReaderActivity activity;

    DeviceItemClickListener2(IdentifyCardReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Discovery is stopped first, so the receiver adds no rows while the selection is handled.
        this.activity.bluetoothAdapter.cancelDiscovery();
        // Rows beyond matchedDevices, such as the none-found placeholder, are ignored.
        if (this.activity.matchedDevices.size() > position) {
            this.activity.selectedBluetoothDevice = (BluetoothDevice) this.activity.matchedDevices.get(position);
            if (this.activity.selectedBluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                HardwareDevice device = (HardwareDevice) this.activity.matchedDeviceList.get(position);
                List<HardwareDevicePrograms> allPrograms = this.activity.loadHardwareDevicePrograms();
                List<HardwareDevicePrograms> devicePrograms = new ArrayList();
                for (HardwareDevicePrograms dp : allPrograms) {
                    // Only programs belonging to this device id are kept. Duplicates are dropped
                    // through contains, which relies on HardwareDevicePrograms equality.
                    if (dp.getProgram_belong_device().equals(device.getDevice_id()) && !devicePrograms.contains(dp)) {
                        devicePrograms.add(dp);
                    }
                }
                this.activity.selectedDevice = device;
                this.activity.devicePrograms = devicePrograms;
                List<HardwareDevicePrograms> programsNeedDownload = new ArrayList();
                for (HardwareDevicePrograms temp : devicePrograms) {
                    String programId = temp.getProgram_id();
                    String programVersion = temp.getProgram_version();
                    File file = new File(new StringBuilder(String.valueOf(this.activity.resolvePath(temp.getProgram_path()))).append(temp.getProgram_name()).toString());
                    if (file.exists()) {
                        HardwareDevicePrograms localProgram = ProgramDao.queryProgram(programId, this.activity);
                        // A file on disk is kept only when its stored version is non-empty and
                        // equal to the listed version. For example, stored 1.0 against listed 1.1
                        // deletes the file and queues a download.
                        if (localProgram.getProgram_version() == null || "".equals(localProgram.getProgram_version()) || !localProgram.getProgram_version().equals(programVersion)) {
                            file.delete();
                            programsNeedDownload.add(temp);
                        }
                    } else {
                        programsNeedDownload.add(temp);
                    }
                }
                if (programsNeedDownload == null || programsNeedDownload.size() <= 0) {
                    this.activity.onDeviceNameClick();
                    return;
                }
                // programTotal is the count that the download callbacks compare their shared
                // programsDone total against.
                this.activity.programTotal = programsNeedDownload.size();
                if (this.activity.programTotal > 0) {
                    this.activity.loadingDialog.show(false);
                }
                for (int i = 0; i < programsNeedDownload.size(); i++) {
                    this.activity.downloadSoFile((HardwareDevicePrograms) programsNeedDownload.get(i));
                }
                return;
            }
            Toast.makeText(this.activity, "未匹配", 1).show();
        }
    }
}
