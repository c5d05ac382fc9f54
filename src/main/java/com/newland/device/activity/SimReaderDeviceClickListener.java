/*
 * Handles a tap on a device row in SimReaderActivity. For a paired device, it gathers the programs
 * tied to the matched hardware entry and downloads any that are missing locally or outdated; if
 * none need downloading, it calls onDeviceClick directly. The position indexes matchedDevices
 * (Bluetooth devices) and matchedHardwareDevices together, so those lists must stay parallel. The
 * hardware entry and its program list are stored on the activity before downloads begin.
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

class SimReaderDeviceClickListener implements AdapterView.OnItemClickListener {
	final SimReaderActivity activity;
	SimReaderDeviceClickListener(SimReaderActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.bluetoothAdapter.cancelDiscovery();

		// Positions past the end of matchedDevices, such as a placeholder row, do nothing.
		if( activity.matchedDevices.size() > position) { 
			activity.selectedDevice = (BluetoothDevice) activity.matchedDevices.get(position);
		if(activity.selectedDevice.getBondState() == BluetoothDevice.BOND_BONDED){
			HardwareDevice hardwareDevice= (HardwareDevice) activity.matchedHardwareDevices.get(position);
			List<HardwareDevicePrograms> hardwarePrograms = activity.getHardwarePrograms();
			
			List<HardwareDevicePrograms> pros=new ArrayList<HardwareDevicePrograms>();
			
			// Filters by owning device id and drops duplicates as judged by HardwareDevicePrograms
			// equality.
			for(HardwareDevicePrograms hp:hardwarePrograms){
				if(hp.getProgram_belong_device().equals(hardwareDevice.getDevice_id())){
					if(!pros.contains(hp)){
						pros.add(hp);
					}
					
				}
				
			}
			
			activity.hardwareDevice=hardwareDevice;
			activity.programs=pros;
		
			// Programs that are missing locally or outdated and must be downloaded
			List<HardwareDevicePrograms> noD=new ArrayList<HardwareDevicePrograms>();
			for(HardwareDevicePrograms hp:pros){
				String programId = hp.getProgram_id();
				String version = hp.getProgram_version();
				String fileRealDir = activity.buildProgramPath(hp.getProgram_path());
				String fileRealPath = fileRealDir + hp.getProgram_name();
				File file = new File(fileRealPath);
				if(file.exists()){
					// A program is skipped only when its stored version is non-empty and equals
					// the listed version. Otherwise the stale file is deleted and the program
					// queued again.
					HardwareDevicePrograms program= ProgramDao.queryProgram(programId, activity);
					if(program.getProgram_version()!=null&&!"".equals(program.getProgram_version())
							&&program.getProgram_version().equals(version)){
						continue;
					}
					file.delete();
					noD.add(hp);
				}else{
					noD.add(hp);
				}
			}
			if(noD!=null&&noD.size()>0){
				// pendingCount is the number of downloads started here, for example 2 when two of
				// three programs need fetching. This branch never calls onDeviceClick itself.
				activity.pendingCount=noD.size();
				for(int i=0;i<noD.size();i++){
					HardwareDevicePrograms hd=noD.get(i);
					activity.downloadSoFile(hd);
				}
			}else{
				
				activity.onDeviceClick();
			}
		}else{
			Toast.makeText(activity, "未匹配", Toast.LENGTH_LONG).show();
		}
		}
	}
}
