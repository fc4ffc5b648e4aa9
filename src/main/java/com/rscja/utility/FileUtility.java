package com.rscja.utility;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtility {
    /** Writes text to a file (a sysfs switch, say); false when it cannot be written. */
    public static boolean WriteFile(File file, String text, boolean append) {
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(text.getBytes());
            return true;
        } catch (Exception e) {
            LogUtility.myLogErr("FileUtility", "WriteFile " + file + ": " + e);
            return false;
        }
    }
}
