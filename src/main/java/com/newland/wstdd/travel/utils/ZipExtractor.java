package com.newland.wstdd.travel.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {
    public static ArrayList extractZip(InputStream inputStream, String outPath)
    {
        ZipInputStream inZip = null;
        ArrayList al  =  new ArrayList();
        try {
            inZip = new ZipInputStream(inputStream);
            ZipEntry zipEntry;
            String szName = "";
            byte[] buffer = new byte[256];
            int nLen = -1;
            while ((zipEntry = inZip.getNextEntry()) != null)
            {
                //每一个压缩文件
                szName = zipEntry.getName();
                if (leavesOutPath(szName)) {
                    inZip.closeEntry();
                    continue;
                }
                File file = new File(outPath + szName);
                File parent = new File(file.getParentFile().getPath());

                if(zipEntry.isDirectory()){
                    if (!file.exists()){
                        file.mkdirs();
                    }
                    inZip.closeEntry();
                }else{
                    if (!parent.exists()){
                        parent.mkdirs();
                    }

                    FileOutputStream out = new FileOutputStream(file);
                    al.add(file.getAbsolutePath());
                    while ((nLen = inZip.read(buffer)) != -1)
                    {
                        out.write(buffer, 0, nLen);
                    }
                    inZip.closeEntry();
                    out.close();
                }
            }
            return al;
        }
        catch (Exception e) {
            System.err.println("Extract error:" + e.getMessage());
        }finally {
            try {
                inputStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                inZip.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return al;
    }

    public static ArrayList extractZipFile(String sourceFilePath, String outPath)
    {
        FileInputStream inputStream = null;
        ZipInputStream inZip = null;
        ArrayList al  =  new ArrayList();
        try {
            inputStream = new FileInputStream(sourceFilePath);
            inZip = new ZipInputStream(inputStream);
            ZipEntry zipEntry;
            String szName = "";
            byte[] buffer = new byte[256];
            int nLen = -1;
            while ((zipEntry = inZip.getNextEntry()) != null)
            {
                //每一个压缩文件
                szName = zipEntry.getName();
                if (leavesOutPath(szName)) {
                    inZip.closeEntry();
                    continue;
                }
                File file = new File(outPath + szName);
                File parent = new File(file.getParentFile().getPath());

                if(zipEntry.isDirectory()){
                    if (!file.exists()){
                        file.mkdirs();
                    }
                    inZip.closeEntry();
                }else{
                    if (!parent.exists()){
                        parent.mkdirs();
                    }

                    FileOutputStream out = new FileOutputStream(file);
                    al.add(file.getAbsolutePath());
                    while ((nLen = inZip.read(buffer)) != -1)
                    {
                        out.write(buffer, 0, nLen);
                    }
                    inZip.closeEntry();
                    out.close();
                }
            }
            return al;
        }
        catch (Exception e) {
            System.err.println("Extract error:" + e.getMessage());
        }finally {
            try {
                inputStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                inZip.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return al;
    }

    private static boolean leavesOutPath(String entryName) {
        for (String part : entryName.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }

}
