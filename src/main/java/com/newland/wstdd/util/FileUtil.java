/*
 * Creates the missing parent directories of a "/"-separated file path, so the file can then be
 * written there.
 */
package com.newland.wstdd.util;

import java.io.File;

public class FileUtil {
    public static void createParentDirs(String filePath) {
        int index = filePath.lastIndexOf("/");
        // Returns when there is no slash or only a leading one, since there is no parent to
        // create. Example: "a/b/c.txt" creates "a/b".
        if (index == -1 || index == 0)
            return;

        String parentFile = filePath.substring(0, filePath.lastIndexOf("/"));
        File file = new File(parentFile);
        if (!file.exists())
            file.mkdirs();
    }
}
