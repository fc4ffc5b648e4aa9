package com.dorsaza.robert.comm.util;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class StringUtil {
    /** Joins a list of byte arrays into one array; null entries are skipped. */
    public static byte[] ByteList2byteArray(List list) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (list != null) {
            for (Object o : list) {
                if (o != null) out.write((byte[]) o, 0, ((byte[]) o).length);
            }
        }
        return out.toByteArray();
    }
}
