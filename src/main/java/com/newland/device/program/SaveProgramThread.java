/*
 * Background insert-or-update of one program record: it queries by the record's program_id and,
 * when a row exists, updates only the name and version columns, otherwise saves the record as new.
 * Any exception is printed and the thread ends.
 */
package com.newland.device.program;

import android.content.Context;

import com.newland.device.model.HardwareDevicePrograms;
import com.newland.wstdd.travel.utils.DbHolder;

import java.util.List;

class SaveProgramThread extends Thread {
	private final Context context;
	private final HardwareDevicePrograms pro;

	SaveProgramThread(Context context, HardwareDevicePrograms pro) {
		this.context = context;
		this.pro = pro;
	}

	@Override
	public void run() {
		try {

			List<HardwareDevicePrograms> list = DbHolder
					.getInstance()
					.getDb(context)
					.selector(HardwareDevicePrograms.class)
					.where("program_id", "=", pro.getProgram_id())
					.findAll();
			// A null or empty query result means no stored row, so the record is inserted.
			if (list != null && list.size() > 0) {
				// Only program_name and program_version are written; the other columns of the
				// stored row are kept.
				DbHolder.getInstance()
						.getDb(context)
						.update(pro,
								new String[] { "program_name",
										"program_version" });
			} else {
				DbHolder.getInstance().getDb(context).save(pro);
			}
		} catch (Exception e) {
			// Errors are printed only, so the caller of saveProgramAsync gets no sign that the
			// save failed.
			e.printStackTrace();
		}
	}
}
