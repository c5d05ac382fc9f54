/*
 * Checks ProgramDao against the app database. A first save stores the whole row; a second save
 * with the same id changes the name and version but keeps the first path. Saves run
 * asynchronously, so awaitVersion polls the query until the expected version appears.
 */
package com.newland.device.program;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.newland.device.model.HardwareDevicePrograms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ProgramDao on the app's SQLite database (xUtils DbManager through DbHolder). */
@RunWith(RobolectricTestRunner.class)
public class ProgramDaoTest {

    private static HardwareDevicePrograms program(String name, String version, String path) {
        HardwareDevicePrograms p = new HardwareDevicePrograms();
        p.setProgram_id("p1");
        p.setProgram_name(name);
        p.setProgram_version(version);
        p.setProgram_path(path);
        return p;
    }

    /**
     * At most 200 reads, 10 ms apart, about two seconds; on timeout it returns the last read, so
     * the assertions that follow fail.
     */
    private static HardwareDevicePrograms awaitVersion(Context ctx, String version) throws InterruptedException {
        HardwareDevicePrograms read = ProgramDao.queryProgram("p1", ctx);
        for (int i = 0; i < 200 && !version.equals(read.getProgram_version()); i++) {
            Thread.sleep(10);
            read = ProgramDao.queryProgram("p1", ctx);
        }
        return read;
    }

    @Test
    public void savesRowThenUpdatesOnlyNameAndVersion() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Before any save the query returns an empty object with a null id, not null itself.
        assertEquals(null, ProgramDao.queryProgram("p1", ctx).getProgram_id());

        ProgramDao.saveProgramAsync(program("idcard.so", "1", "/drivers/a"), ctx);
        HardwareDevicePrograms read = awaitVersion(ctx, "1");
        assertEquals("idcard.so", read.getProgram_name());
        assertEquals("/drivers/a", read.getProgram_path());

        ProgramDao.saveProgramAsync(program("idcard2.so", "2", "/drivers/b"), ctx);
        read = awaitVersion(ctx, "2");
        assertEquals("idcard2.so", read.getProgram_name());
        // The second save's /drivers/b is ignored, so the path stays as first stored.
        assertEquals("/drivers/a", read.getProgram_path());
    }
}
