/*
 * Copies a fixed set of bundled resources, read through the class loader from paths under assets/,
 * into the app's files directory and returns that directory's absolute path, which Common uses for
 * native setup. getYtlDetectDir drives the copies in order, and writeAsset streams one resource
 * into a file of the given name, replacing any existing file on every run.
 */
package com.sysanor.util;

import android.app.Activity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DetectionFaceUtils {

    public static String getYtlDetectDir(Activity activity) {
        String dir = null;
        try {
            File dir400 = new File(activity.getFilesDir(),"400");
            DetectionFaceUtils.writeAsset(activity, "assets/400", "400", dir400,0);
            DetectionFaceUtils.writeAsset(activity, "assets/700", "700", dir400,0);
            DetectionFaceUtils.writeAsset(activity, "assets/begin.wav", "begin.wav", dir400,0);
            DetectionFaceUtils.writeAsset(activity, "assets/fail.wav", "fail.wav", dir400,0);
            DetectionFaceUtils.writeAsset(activity, "assets/left.wav", "left.wav", dir400,0);
            DetectionFaceUtils.writeAsset(activity, "assets/left_right.wav", "left_right.wav", dir400,0);
            DetectionFaceUtils.writeAsset(activity, "assets/pitch.wav", "pitch.wav", dir400,0);
            DetectionFaceUtils.writeAsset(activity, "assets/right.wav", "right.wav", dir400,0);
            DetectionFaceUtils.writeAsset(activity, "assets/success.wav", "success.wav", dir400,0);
            dir = activity.getFilesDir().getAbsolutePath();
        } catch (Exception e) {
        	// This catch also receives the NullPointerException from a missing resource, which
        	// skips the remaining copies and returns null.
        	e.printStackTrace();
        }
        return dir;
    }
  
    public static File writeAsset(Activity activity,String assetPath, String fileName, File dirFile, int ifSize) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {

            File dir = dirFile;
            if (activity == null) {
                throw new IllegalStateException("context is null");
            }

            is = activity.getClass().getClassLoader().getResourceAsStream(assetPath);
            // Output path is the files directory plus fileName; FileOutputStream truncates an
            // existing file.
            String outFile = activity.getFilesDir().getAbsolutePath() + File.separator + fileName;
            fos = new FileOutputStream(outFile);
            int len = 0;
            byte[] buffer = new byte[1024];
            // Copies 1024 bytes at a time until read returns -1; a missing resource leaves the
            // stream null, and the resulting NullPointerException is not caught here but reaches
            // the caller.
            while ((len = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
 
           return dir;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed even when copying fails part way.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after a FileNotFoundException or IOException was caught.
        return null;
    }
    
}
