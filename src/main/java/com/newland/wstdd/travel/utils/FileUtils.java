/*
 * File-system helpers: creating a file along with its missing parent directories, deleting files
 * and directory trees, and pruning photo-cache files last modified more than 90 days ago. The
 * image-deletion methods take paths from a JSON array or a list. For image files deleted through
 * the list, they also ask the media scanner to rescan the path.
 */
package com.newland.wstdd.travel.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FileUtils {
  private static FileUtils instance = null;

  public static FileUtils getInstance() {
    if (instance == null) {
      instance = new FileUtils();
    }

    return instance;
  }

  /**
   * Parent directories are built only when the file does not exist yet; createNewFile then returns
   * false if the file is already there.
   */
  public static boolean createFile(File file) throws IOException {
    if (!file.exists()) {
      mkdirs(file.getParentFile());
    }

    return file.createNewFile();
  }

  /**
   * Returns true whenever a regular file was found, even if delete() itself failed.
   */
  public static boolean deleteFile(String filePath) {
    File file = new File(filePath);
    boolean flag = false;
    if (file.isFile() && file.exists()) {
      file.delete();
      flag = true;
    }
    return flag;
  }

  /**
   * Recurses up to the first existing ancestor, then creates each level on the way back down.
   */
  public static void mkdirs(File file) {
    if (!file.getParentFile().exists()) {
      mkdirs(file.getParentFile());
    }

    file.mkdir();
  }

  /**
   * Works depth first and stops at the first child that fails, returning false and leaving the
   * directory in place. For example, "/a/b" becomes "/a/b/" before the check.
   */
  public static boolean deleteDirectory(String filePath) {
    if (!filePath.endsWith(File.separator)) {
      filePath = filePath + File.separator;
    }
    File dirFile = new File(filePath);
    if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
      return false;
    }
    boolean flag = true;
    File[] files = dirFile.listFiles();
    for (int i = 0; i < files.length; i++) {
      if (files[i].isFile()) {
        flag = deleteFile(files[i].getAbsolutePath());
        if (!flag) {
          break;
        }
      } else {
        flag = deleteDirectory(files[i].getAbsolutePath());
        if (!flag) {
          break;
        }
      }
    }
    // An empty directory is deleted directly.
    if (files.length == 0) {
      return dirFile.delete();
    }

    if (!flag) {
      return false;
    }

    return dirFile.delete();
  }

  /**
   * Removes only plain files; directories stay, even once emptied.
   */
  public static void clearOldFiles(File dir) {

    if (dir.isDirectory()) {

      String[] children = dir.list();
      for (int i = 0; i < children.length; i++) {

        File item = new File(dir, children[i]);

        clearOldFiles(item);
      }
    } else {
      // 90 days is 7,776,000,000 ms, beyond int range, so the 90L keeps the product in long
      // arithmetic.
      final long MAX_FILE_EXP_CACHE_TIME = 90L * 24 * 60 * 60 * 1000;
      if (System.currentTimeMillis() - dir.lastModified() > MAX_FILE_EXP_CACHE_TIME
          && dir.exists()) {
        dir.delete();
      }
    }
  }

  /**
   * The children's results are ignored. Only the top-level delete decides the return value, and it
   * fails if any child is left.
   */
  private boolean deleteRecursively(File filenameTempFile) {
    if (filenameTempFile.isDirectory()) {
      for (String child : filenameTempFile.list()) {
        deleteRecursively(new File(filenameTempFile, child));
      }
    }

    return filenameTempFile.delete();
  }

  public void clearPhotoCache(Context context) {
    String SDCardRoot = Environment.getExternalStorageDirectory().toString();
    String PATH_IMAGE = SDCardRoot + "/fxb/data/photo";
    File photoCacheDir = new File(PATH_IMAGE);
    if (photoCacheDir.exists()) {
      if (photoCacheDir.isDirectory()) {
        clearOldFiles(photoCacheDir);
      } else if (photoCacheDir.exists()) {
        // Applies the same 90-day threshold as clearOldFiles when the cache path is a plain file
        // rather than a directory.
        if (System.currentTimeMillis() - photoCacheDir.lastModified() > 90L * 24 * 60 * 60 * 1000) {
          photoCacheDir.delete();

          Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
          intent.setData(Uri.fromFile(new File(PATH_IMAGE)));
          context.sendBroadcast(intent);
        }
      }
    }
  }

  /**
   * Each element must be a JSONObject with an "imagePath" string. The method returns true whatever
   * was or wasn't deleted.
   */
  public boolean deleteImagesFromJson(JSONArray imageArray) {
    for (int i = 0; i < imageArray.size(); i++) {
      JSONObject imagePath = (JSONObject) imageArray.get(i);
      String imagePathStr = imagePath.getString("imagePath");
      if (StringFileUtils.isNotEmpty(imagePathStr)) {
        File file = new File(imagePathStr);
        if (file.isDirectory()) {
          deleteRecursively(file);
        } else if (file.exists()) {
          file.delete();
        }
      }
    }
    return true;
  }

  public boolean deleteImages(List<String> imageArray, Context context) {
    for (int i = 0; i < imageArray.size(); i++) {
      String imagePath = imageArray.get(i);
      if (StringFileUtils.isNotEmpty(imagePath)) {
        File file = new File(imagePath);
        if (file.isDirectory()) {
          deleteRecursively(file);
        } else if (file.exists()) {
          file.delete();
          // The rescan broadcast is sent only for deleted plain files, not for directories.
          Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
          intent.setData(Uri.fromFile(new File(imagePath)));
          context.sendBroadcast(intent);
        }
      }
    }
    return true;
  }
}
