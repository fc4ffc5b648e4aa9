package com.newland.umsswipe.impl;

import com.newland.mtype.util.ISOUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Reads a PBOC card's transaction log: 45-byte entries of date (3, BCD), time (3), amount (6), other
 * amount (6), country (2), currency (2), merchant name (20, GBK, space padded), type (1) and ATC (2).
 */
public class TransInfoUtil {
    private static final int ENTRY = 45;

    /** The entries, or null when there is no log. */
    public static ArrayList<TransInfo> getTransInfo(byte[] log) {
        if (log == null || log.length < ENTRY) {
            return null;
        }
        ArrayList<TransInfo> list = new ArrayList<>();
        for (int i = 0; i + ENTRY <= log.length; i += ENTRY) {
            String time = ISOUtils.hexString(log, i, 6);
            long amount = Long.parseLong(ISOUtils.hexString(log, i + 6, 6));
            String name = new String(log, i + 22, 20, Charset.forName("GBK")).trim();
            list.add(new TransInfo(time, amount, ISOUtils.hexString(log, i + 42, 1), name));
        }
        return list;
    }
}
