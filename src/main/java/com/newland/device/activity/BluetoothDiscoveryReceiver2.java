/*
 * Handles Bluetooth discovery broadcasts for a PrintActivity. Each found device is checked against
 * the activity's hardware list with matchesRules. On the first match, the device goes into
 * foundDevices, the hardware entry into matchedDevices and a display row into deviceAdapter, so
 * one list position indexes all three. When discovery ends, the status text switches to the select
 * prompt, and an empty list gets a single none-found row.
 */
package com.newland.device.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.newland.device.model.HardwareDevice;
import com.newland.distribution2.R;

import java.util.List;

class BluetoothDiscoveryReceiver2 extends BroadcastReceiver {

	final PrintActivity activity;
	BluetoothDiscoveryReceiver2(PrintActivity activity) {
		this.activity=activity;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // When discovery finds a device
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // Get the BluetoothDevice object from the Intent
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            List<HardwareDevice> devices=activity.getHardwareDevices();
            
            // Several hardware entries may match one device, but only the first match is recorded.
            for(HardwareDevice hd:devices){
            	if(!activity.matchesRules(device,hd)){
            		continue;
            	}
            	
            	if(!activity.foundDevices.contains(device)){
            		activity.foundDevices.add(device);
            		activity.matchedDevices.add(hd);
            		
            		
            		String s="";
            		// Row text is the manufacturer and device name, a blank line, then the
            		// Bluetooth name followed by 未匹配 (not paired) or 已匹配 (paired).
            		if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            			s = hd.getManufacturer_name()+hd.getDevice_name()+"\n" + "\n"
            					+ device.getName()+" "+"未匹配";
            			
            			activity.deviceAdapter.add(s);
            		}else{
            			s = hd.getManufacturer_name()+hd.getDevice_name()+"\n" + "\n"
            					+ device.getName()+" "+"已匹配";
            			activity.deviceAdapter.add(s);
            		}
            	}else{
            		// This is reached when a later entry matches a device already listed, or when
            		// the same device is reported again. It ends the whole broadcast, so each
            		// device appears only once.
            		return;
            	}

            }
            
        // When discovery is finished, update the status text
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
        	activity.searchText.setText(R.string.select_device);
            if (activity.deviceAdapter.getCount() == 0) {
                String noDevices = activity.getResources().getText(R.string.none_found).toString();
                activity.deviceAdapter.add(noDevices);
            }
        }
        
    
    }
}
