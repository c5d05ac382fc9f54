/*
 * Picks an HJFaceEngine directory once at class load, shrinks bitmaps to a target width, and
 * copies single files or whole directory trees from app assets to storage. copyAssetDir walks the
 * asset tree recursively and hands each path whose listing is empty to copyAssetFile, which writes
 * it out only if the target does not yet exist.
 */
package com.ralvavio.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;

@SuppressLint("NewApi")
public class ImageAssetUtils {
public static String engineDir = "";
	
	static {
		String customRootDir = null;
		// Uses the external storage root when media is mounted, otherwise the system data
		// directory, each with /HJFaceEngine appended.
		if (customRootDir != null && !customRootDir.isEmpty()) {
			engineDir = customRootDir+"/HJFaceEngine";
		} else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			engineDir = Environment.getExternalStorageDirectory()+"/HJFaceEngine";
		}else{
			engineDir = Environment.getDataDirectory().getAbsolutePath()+"/HJFaceEngine";
		}
	}
	
	private static String secureDirPath = "/mnt/sdcard/.android_secure";;
	private static String[] cacheDirNames = {"miren_browser/imagecaches"};
	/**
	 * Double-brace initialization creates an anonymous HashSet subclass that starts with one path.
	 */
	public static HashSet<String> pathSet = new HashSet<String>() {
	{ 
		add("/mnt/sdcard/downloads");
	}
};

	public static String zipMimeType = "application/zip";
	static public int defaultMode = 0;
	static public int altMode = 1;
	
	/**
	 * Scales uniformly by newWidth/width, e.g. 4000x3000 at 1280 gives a factor of 0.32 and a
	 * 1280x960 result; a bitmap exactly newWidth wide still gets a filtered copy at scale 1.
	 */
	public static Bitmap scaleBitmap(Bitmap origin, int newWidth) {  
		int height = origin.getHeight();  
		int width = origin.getWidth();  
		// Only a strictly narrower bitmap is returned as the same object, not copied.
		if (width < newWidth) {
			return origin;  
		}
		else
		{
			float scaleWidht = newWidth;  
			scaleWidht = scaleWidht / width;
			float newHeight = height*scaleWidht;
			android.util.Log.i("small", "bmpWidth = "+ width +", bmpHeight = "+ height);
			android.graphics.Matrix matrix = new android.graphics.Matrix();
			matrix.postScale(scaleWidht, scaleWidht);
			Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
			return newBM;
		}
	}
	
	public static void copyAssetFile(Context context, String assetFilePath, String targetFolder){  
        if(!TextUtils.isEmpty(assetFilePath) && !TextUtils.isEmpty(targetFolder)){
            File file = new File(targetFolder);  
            // An existing target is never overwritten, so stale copies stay until deleted.
            if(!file.exists()){
                file.getParentFile().mkdirs();  
                BufferedInputStream in = null;  
                BufferedOutputStream out = null;  
                try {  
                    in = new BufferedInputStream(context.getAssets().open(assetFilePath));  
                    out = new BufferedOutputStream(new FileOutputStream(file));  
                    byte[] buffer = new byte[1024];  
                    int len = -1;  
                    // Copies in 1 KB chunks until read returns -1 at end of stream.
                    while((len = in.read(buffer)) != -1){  
                        out.write(buffer, 0, len);  
                    }  
                } catch (FileNotFoundException e) {  
                    e.printStackTrace();  
                } catch (IOException e){  
                    e.printStackTrace();  
                } finally{  
                    try {  
                        if(out != null){   
                            out.close();  
                        }  
                        if(in != null){   
                            in.close();  
                        }  
                    } catch (IOException e) {  
                        e.printStackTrace();  
                    }  
                }  
            }  
        }  
    }  
      
    /**
     * Copies an asset path recursively: for example "models" listing a.bin and sub copies
     * models/a.bin to target/a.bin and recurses into models/sub; exceptions are printed, not
     * thrown.
     */
    public static void copyAssetDir(Context context, String assetDir, String targetFolder){  
        if(!TextUtils.isEmpty(assetDir) && !TextUtils.isEmpty(targetFolder)){
            char seprator = File.separator.charAt(0);   
            try {  
                String[] list = context.getResources().getAssets().list(assetDir);  
                if(list.length > 0){   
                    File file = new File(targetFolder);  
                    // Children are copied only if the target directory exists or could be created.
                    if(file.exists() || file.mkdirs()){
                        for(String file2copy : list){  
                            copyAssetDir(context, assetDir + seprator + file2copy, targetFolder + seprator + file2copy);   
                        }  
                    }  
                }else{   
                	// An empty listing means the path is treated as a single file.
                	copyAssetFile(context, assetDir, targetFolder);  
                }  
            } catch (Exception e) {   
                e.printStackTrace();  
            }  
        }
    }  
}
