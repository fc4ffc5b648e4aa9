package com.selderix.xbsdk;

import java.io.FileOutputStream;

/**
 * Writes a gpio code to a sysfs file. The system property "sysfs.root" (empty by default) names
 * the folder that stands for "/", so that a run off the device writes its gpio files there.
 */
public class FileOperateUtil {
    public static void writeFile(String path, String value) {
        try (FileOutputStream out = new FileOutputStream(System.getProperty("sysfs.root", "") + path)) {
            out.write(value.getBytes());
            out.flush();
        } catch (Exception e) {
            MLog.d("writeFile " + path + ": " + e);
        }
    }
}
