/*
 * Database access for hardware device program records keyed by program_id. The lookup never
 * returns null: it gives the first match or an empty record. Saving runs on a new thread that
 * updates an existing record or inserts a new one.
 */
package com.newland.device.program;

import android.content.Context;

import com.newland.device.model.HardwareDevicePrograms;
import com.newland.wstdd.travel.utils.DbHolder;

import java.util.List;

public class ProgramDao {

	public static HardwareDevicePrograms queryProgram(String program_id,
			Context context) {
		HardwareDevicePrograms program = null;
		try {
			List<HardwareDevicePrograms> list = DbHolder.getInstance().getDb(
					context).selector(HardwareDevicePrograms.class)
					.where("program_id", "=", program_id).findAll();
			// With several matching rows only the first returned is used.
			if (list.size() > 0) {
				program = list.get(0);
			} else {
				program = new HardwareDevicePrograms();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any query error is printed and turned into an empty record, so callers cannot tell a
			// failure from a missing row.
			program = new HardwareDevicePrograms();
		}
		return program;
	}

	
	public static void saveProgramAsync(final HardwareDevicePrograms pro,
			final Context context) {
		try {

			// Returns at once; the save runs on its own thread and its errors are only printed
			// there.
			new SaveProgramThread(context, pro).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
