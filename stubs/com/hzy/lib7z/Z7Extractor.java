// Stand-in for AndroidP7zip's Z7Extractor (not served): extracts a 7z archive into a folder with
// commons-compress's 7z reader.
package com.hzy.lib7z;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Z7Extractor {
    public static final int RESULT_OK = 0;
    public static final int ERROR_OPEN = 1;

    /** Extracts archive into outDir; 0 on success, else the error code also given to onError. */
    public static int extractFile(String archive, String outDir, IExtractCallback callback) {
        File out = new File(outDir);
        try (SevenZFile sevenZ = SevenZFile.builder().setFile(new File(archive)).get()) {
            String root = out.getCanonicalPath() + File.separator;
            SevenZArchiveEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = sevenZ.getNextEntry()) != null) {
                File target = new File(out, entry.getName());
                if (!target.getCanonicalPath().startsWith(root))
                    throw new IOException("entry outside the folder: " + entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(target)) {
                    int n;
                    while ((n = sevenZ.read(buf)) > 0)
                        os.write(buf, 0, n);
                }
                if (callback != null)
                    callback.onProgress(entry.getName(), entry.getSize());
            }
            return RESULT_OK;
        } catch (IOException | RuntimeException e) {
            if (callback != null)
                callback.onError(ERROR_OPEN, String.valueOf(e.getMessage()));
            return ERROR_OPEN;
        }
    }
}
