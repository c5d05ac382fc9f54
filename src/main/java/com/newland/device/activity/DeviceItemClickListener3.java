/*
 * Handles a tap on a discovered device row. For a paired device, it collects the programs that
 * belong to its hardware entry, then either downloads missing or outdated program files or
 * connects straight away. The tap position indexes foundDevices and matchedDevices together, which
 * relies on the discovery receiver appending to both in step. The chosen hardware entry and its
 * programs are stored on the activity before any download starts, so the later connect step can
 * read them.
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

class DeviceItemClickListener3 implements AdapterView.OnItemClickListener {

	final PrintActivity activity;
	DeviceItemClickListener3(PrintActivity activity) {
		this.activity = activity;
	}
	
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
		// Discovery is stopped first so that scanning does not continue during downloads or
		// connection.
		activity.bluetoothAdapter.cancelDiscovery();

		// Rows past the end of foundDevices, such as the none-found row, are ignored.
		if( activity.foundDevices.size() > position) { 
		activity.selectedDevice = (BluetoothDevice) activity.foundDevices.get(position);
		if(activity.selectedDevice.getBondState() == BluetoothDevice.BOND_BONDED){
			HardwareDevice hardwareDevice= (HardwareDevice) activity.matchedDevices.get(position);
			List<HardwareDevicePrograms> hardwarePrograms = activity.getPrograms();
			
			List<HardwareDevicePrograms> pros=new ArrayList<HardwareDevicePrograms>();
			
			// Keeps only programs whose owning device id matches the chosen entry, and drops
			// duplicates as judged by HardwareDevicePrograms equality.
			for(HardwareDevicePrograms hp:hardwarePrograms){
				if(hp.getProgram_belong_device().equals(hardwareDevice.getDevice_id())){
					if(!pros.contains(hp)){
						pros.add(hp);
					}
					
				}
				
			}
			
			activity.hardwareDevice=hardwareDevice;
			activity.programList=pros;
			
			// Programs that are missing locally or outdated and must be downloaded
			List<HardwareDevicePrograms> programs=new ArrayList<HardwareDevicePrograms>();
			for(HardwareDevicePrograms hp:pros){
				String programId = hp.getProgram_id();
				String version = hp.getProgram_version();
				String fileRealDir = activity.getLocalPath(hp.getProgram_path());
				String fileRealPath = fileRealDir + hp.getProgram_name();
				File file = new File(fileRealPath);
				if(file.exists()){
					// A local file counts as current only when the stored record has a non-empty
					// version equal to the listed version. Otherwise the stale file is deleted and
					// queued for download.
					HardwareDevicePrograms program= ProgramDao.queryProgram(programId, activity);
					if(program.getProgram_version()!=null&&!"".equals(program.getProgram_version())
							&&program.getProgram_version().equals(version)){
						continue;
					}
					file.delete();
					programs.add(hp);
				}else{
					programs.add(hp);
				}
			}
			if(programs!=null&&programs.size()>0){
				// lastError holds the number of queued downloads. For example, with 3 programs of
				// which 1 is current, it becomes 2, and connection waits until lastStatus reaches
				// 2.
				activity.lastError=programs.size();
				for(int i=0;i<programs.size();i++){
					HardwareDevicePrograms hd=programs.get(i);
					activity.downloadProgram(hd);
				}
				return;
			}else{
				
				activity.connectDevice();
			}
		}else{
			Toast.makeText(activity, "未匹配", Toast.LENGTH_LONG).show();
		}
		}
	}
}
