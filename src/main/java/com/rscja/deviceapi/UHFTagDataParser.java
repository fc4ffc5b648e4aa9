/*
 * Decodes UHF reader responses into UHFTAGInfo objects and assembles complete frames from a byte
 * stream. The static parsers split a multi-tag payload into length-prefixed records and pass each
 * record to parseTagInfo, which reads the PC, the EPC, an optional TID and USER region, RSSI and
 * antenna. toSelectMaskHex turns a list of bit positions into a six-digit hex mask. readFrame
 * keeps recvBuffer and headerFound between calls, so a partly received frame carries over to the
 * next call unless isReset clears it; each frame is accepted only after verifyChecksum passes.
 * logError and logHex print only while debugEnabled is set.
 */
package com.rscja.deviceapi;

import android.text.TextUtils;
import android.util.Log;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.utility.LogUtility;
import com.rscja.utility.StringUtility;

import java.text.DecimalFormat;
import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UHFTagDataParser {

    private static String TAG = "UHFProtocolParseBase";
    /**
     * Gates logError and logHex; when false, both helpers return without logging.
     */
    private static boolean debugEnabled = false;

    /**
     * 自定义的缓存数据
     */
    private ArrayList<Byte> recvBuffer = new ArrayList<Byte>();
    /**
     * 数据开始标志
     */
    private boolean headerFound = false;

    // Parses length-prefixed EPC/TID/USER tag records following a 2-byte remain count and a tag count
    public static ArrayList<UHFTAGInfo> parseEpcTidUserData(byte data[]) {
        ArrayList<UHFTAGInfo> infos = null;
        // Null or one-byte input returns null instead of an empty list.
        if (data == null || data.length <= 1) {
            return null;
        }
        // Layout: bytes 0-1 hold a big-endian remain count, byte 2 holds the tag count, then each
        // record is a length byte followed by that many bytes. Example: 00 05 01 0E plus 14 bytes
        // gives remain 5, one tag, record bytes 4..17, endndex 3+14+1=18.
        if (data.length >= 5) {
            infos = new ArrayList<UHFTAGInfo>();
            int tagRemain = ((data[0] & 0xff) << 8) | (data[1] & 0xff);
            // Every tag from one payload gets the same index, equal to the remain count.
            int tagIndex = tagRemain;

            int tagCount = data[2] & 0xff;
            int startIndex = 3;
            int endndex;
            for (int i = 0; i < tagCount; i++) {
                endndex = startIndex + (data[startIndex] & 0xff) + 1;
                // A record whose stated length runs past the array stops parsing, but tags already
                // parsed are kept.
                if (endndex > data.length) {
                    break;
                }
                UHFTAGInfo tagInfo = null;
                // A length byte of 0 gives endndex = startIndex+1, so the record is skipped and no
                // tag is produced.
                if (endndex > startIndex + 1) {
                    // With isGen2 false, parseTagInfo treats the last two bytes after the USER
                    // region as RSSI and reads no antenna byte.
                    tagInfo = parseTagInfo(Arrays.copyOfRange(data, startIndex + 1, endndex), false);
                }
                if (tagInfo != null) {
                    tagInfo.setRemain(tagRemain);
                    tagInfo.setIndex(tagIndex);
                    infos.add(tagInfo);
                }
                // Moves past the length byte and the record, to the next record's length byte.
                startIndex = startIndex + (data[startIndex] & 0xff) + 1;
                if (startIndex >= data.length) {
                    break;
                }
            }

            // An empty result is turned into null, so callers test for null rather than for an
            // empty list.
            if (infos.size() == 0) {
                infos = null;
            }
        } else {
            // A 2- to 4-byte payload carries only the 16-bit count, so the result is one tag
            // holding just that index and no EPC.
            int tagIndex = ((data[0] & 0xff) << 8) | (data[1] & 0xff);
            infos = new ArrayList<UHFTAGInfo>();
            UHFTAGInfo tagInfo = new UHFTAGInfo();
            tagInfo.setIndex(tagIndex);
            infos.add(tagInfo);

            if (LogUtility.isDebug()) {
                LogUtility.myLogDebug(TAG, "parseReadTagDataEPC_TID_USER==> " + StringUtility.bytesHexString(data));
            }
        }

        return infos;
    }

    // Parses length-prefixed EPC-only tag records following a 2-byte remain count and a tag count
    public static ArrayList<UHFTAGInfo> parseEpcOnlyData(byte data[]) {
        ArrayList<UHFTAGInfo> infos = null;
        if (data == null || data.length <= 1) {
            return null;
        }
        if (data.length >= 5) {
            infos = new ArrayList<UHFTAGInfo>();
            int tagRemain = ((data[0] & 0xff) << 8) | (data[1] & 0xff);
            int tagIndex = tagRemain;
            int tagCount = data[2] & 0xff;

            int startIndex = 3;
            int endndex = startIndex + 1;
            for (int i = 0; i < tagCount; i++) {
                if (startIndex >= data.length) {
                    break;
                }
                UHFTAGInfo tagInfo = new UHFTAGInfo();
                tagInfo.setRemain(tagRemain);
                tagInfo.setIndex(tagIndex);
                // The whole record is taken as the raw EPC, with no PC, TID or RSSI parsing,
                // unlike parseEpcTidUserData.
                endndex = startIndex + (data[startIndex] & 0xff) + 1;
                if (endndex > data.length) {
                    break;
                }
                tagInfo.setEpcBytes(Arrays.copyOfRange(data, startIndex + 1, endndex));
                if (tagInfo.getEpcBytes() != null) {
                    tagInfo.setEPC(StringUtility.bytesHexString(tagInfo.getEpcBytes(), tagInfo.getEpcBytes().length));
                }
                // Records with a length byte of 0 are still added here, with empty EPC bytes.
                infos.add(tagInfo);

                // This equals endndex, which is the next record's length byte.
                startIndex = (endndex - 1) + 1;

            }
            if (infos.size() == 0) {
                infos = null;
            }

        } else {
            // Short payload: one placeholder tag holding only the 16-bit index, as in
            // parseEpcTidUserData.
            int tagIndex = ((data[0] & 0xff) << 8) | (data[1] & 0xff);
            infos = new ArrayList<UHFTAGInfo>();
            UHFTAGInfo tagInfo = new UHFTAGInfo();
            tagInfo.setIndex(tagIndex);
            infos.add(tagInfo);

            if (LogUtility.isDebug()) {
                LogUtility.myLogDebug(TAG, "parseReadTagData_EPC==> " + StringUtility.bytesHexString(data));
            }

        }
        return infos;
    }

    /**
     * 解析标签数据
     */
    protected static UHFTAGInfo parseTagInfo(byte[] data, boolean isGen2) {
        // Callers check for an empty record before calling, because this method throws instead of
        // returning null.
        if (data == null || data.length == 0) {
            throw new IllegalArgumentException();
        }
        byte[] rssiByte = null;
        byte[] antByte = null;
        UHFTAGInfo tagInfo = null;
        // Records shorter than 3 bytes return null.
        if (data.length >= 3) {
            tagInfo = new UHFTAGInfo();
            int allDataSize = data.length;
            byte[] pcBytes = Arrays.copyOfRange(data, 0, 2);
            byte pc0 = pcBytes[0];
            byte pc1 = pcBytes[1];
            tagInfo.setPc(StringUtility.bytesHexString(pcBytes, pcBytes.length));

            //EPC
            int epcWordCount = ((pcBytes[0] & 0xff) >> 3);
            // The top five bits of PC byte 0 give the EPC length in 16-bit words. Example: PC 30
            // 00 gives 0x30>>3 = 6 words, 12 EPC bytes, epcEndIndex 14.
            int epcEndIndex = 2 + epcWordCount * 2;
            // A PC that claims more EPC words than the record holds rejects the record.
            if (epcEndIndex > allDataSize) {
                return null;
            }
            byte[] epcBytes = Arrays.copyOfRange(data, 2, epcEndIndex);
            String epcStr = StringUtility.bytesHexString(epcBytes, epcBytes.length);
            tagInfo.setEpcBytes(epcBytes);
            tagInfo.setEPC(epcStr);
            // An EPC that converts to a null or empty string rejects the whole record.
            if (epcStr == null || epcStr.isEmpty()) {
                return null;
            }

            //TID
            if (allDataSize >= epcEndIndex + 6 * 2) {
                byte[] tidBytes = Arrays.copyOfRange(data, epcEndIndex, epcEndIndex + 6 * 2);
                String tidStr = StringUtility.bytesHexString(tidBytes, tidBytes.length);
                tagInfo.setTid(tidStr);

                // More than 3 bytes past the TID means USER data is present; USER then runs up to
                // a trailer of offset bytes. Example: 30 bytes, epcEnd 14, TID end 26: Gen2 USER
                // is bytes 26..26, non-Gen2 USER is bytes 26..27.
                if (allDataSize - 3 > epcEndIndex + 6 * 2) {
                    //USER
                    int offset = isGen2 ? 3 : 2;
                    byte[] userBytes = Arrays.copyOfRange(data, epcEndIndex + 6 * 2, allDataSize - offset);
                    String userStr = StringUtility.bytesHexString(userBytes, userBytes.length);
                    tagInfo.setUser(userStr);

                    if (allDataSize >= (allDataSize - offset) + offset) {
                        //RSSI 解析
                        rssiByte = Arrays.copyOfRange(data, allDataSize - offset, allDataSize - offset + 2);
                        // This needs one byte beyond the 2 RSSI bytes, which exists only when
                        // offset is 3, so only Gen2 records get an antenna value on this path.
                        if (data.length >= allDataSize - offset + 2 + 1) {
                            //ANT 解析
                            antByte = Arrays.copyOfRange(data, allDataSize - offset + 2, allDataSize - offset + 2 + 1);
                        }
                    }

                } else {
                    // There is no USER region here, so RSSI follows the TID when 2 bytes fit, and
                    // an antenna byte follows the RSSI when present.
                    if (allDataSize >= epcEndIndex + 6 * 2 + 2) {
                        //RSSI 解析
                        rssiByte = Arrays.copyOfRange(data, epcEndIndex + 6 * 2, (epcEndIndex + 6 * 2) + 2);
                        if (data.length >= (epcEndIndex + 6 * 2) + 2 + 1) {
                            //ANT 解析
                            antByte = Arrays.copyOfRange(data, (epcEndIndex + 6 * 2) + 2, (epcEndIndex + 6 * 2) + 2 + 1);
                        }
                    }
                }

            } else {
                // There is no complete TID, so RSSI and antenna are read straight after the EPC.
                if (allDataSize >= epcEndIndex + 2) {
                    //RSSI 解析
                    rssiByte = Arrays.copyOfRange(data, epcEndIndex, epcEndIndex + 2);
                    if (data.length >= epcEndIndex + 2 + 1) {
                        //ANT 解析
                        antByte = Arrays.copyOfRange(data, epcEndIndex + 2, epcEndIndex + 2 + 1);
                    }
                }
            }

            //RSSI
            if (rssiByte != null) {
                // The raw 16-bit value is subtracted from 65535 and read as tenths of a dBm, then
                // shown negative. Example: FC 18 = 64536 gives 999, which gives 99.9 and "-99.90".
                // Results outside 0..200, such as raw FFFF, become "N/A".
                String rssiHex = StringUtility.bytesHexString(rssiByte, rssiByte.length);
                int rssi = Integer.parseInt(rssiHex, 16);
                int value = 65535 - rssi;
                float fValue = value / 10.F;
                String rssiStr = "N/A";
                if (fValue < 200 && fValue > 0) {
                    DecimalFormat df = new DecimalFormat("##0.00");
                    rssiStr = "-" + df.format(fValue);
                }
                tagInfo.setRssi(rssiStr);
            }

            //ANT
            if (antByte != null) {
                // The antenna is stored as the decimal text of the unsigned byte, for example 0x02
                // becomes "2".
                tagInfo.setAnt("" + (antByte[0] & 0xff));
            }

            if (TextUtils.isEmpty(tagInfo.getEPC())) {
                tagInfo = null;
            }
        }

        return tagInfo;
    }


    /**
     * Accepted bitList values are 80, 64, 48, 32 and 16; any other value adds nothing. Each
     * accepted value sets one fixed bit of its own, plus extra bits that depend on lengthHexBit.
     */
    public static String toSelectMaskHex(ArrayList<Integer> bitList, int lengthHexBit) {
        if (bitList == null || bitList.size() == 0) {
            throw new IllegalArgumentException();
        }
        // A lengthHexBit of 32 passes this check but matches no inner case, so each position then
        // contributes only its fixed bit.
        if (lengthHexBit != 16 && lengthHexBit != 32 && lengthHexBit != 48 && lengthHexBit != 64) {
            throw new IllegalArgumentException();
        }

        int bit = 0;
        for (int i : bitList) {
            switch (i) {
                case 80:
                    switch (lengthHexBit) {
                        case 64:
                            bit |= (0x00000001 | 0x00000400);
                            break;
                        case 48:
                            bit |= (0x00000002 | 0x00000001 | 0x00000400);
                            break;
                        case 16:
                            bit |= 0x00000002;
                            break;
                    }
                    // Set for position 80 whatever lengthHexBit is.
                    bit |= 0x00000800;
                    break;
                case 64:
                    switch (lengthHexBit) {
                        case 64:
                            bit |= (0x00000004 | 0x00001000);
                            break;
                        case 48:
                            bit |= (0x00000008 | 0x00000004 | 0x00001000);
                            break;
                        case 16:
                            bit |= 0x00000008;
                            break;
                    }
                    bit |= 0x00002000;
                    break;
                case 48:
                    switch (lengthHexBit) {
                        case 64:
                            bit |= (0x00000010 | 0x00004000);
                            break;
                        case 48:
                            bit |= (0x00000020 | 0x00000010 | 0x00004000);
                            break;
                        case 16:
                            bit |= 0x00000020;
                            break;
                    }
                    bit |= 0x00008000;
                    break;
                case 32:
                    switch (lengthHexBit) {
                        case 64:
                            bit |= (0x00000040 | 0x00010000);
                            break;
                        case 48:
                            bit |= (0x00000080 | 0x00000040 | 0x00010000);
                            break;
                        case 16:
                            bit |= 0x00000080;
                            break;
                    }
                    bit |= 0x00020000;
                    break;
                case 16:
                    switch (lengthHexBit) {
                        case 64:
                            bit |= (0x00000100 | 0x00040000);
                            break;
                        case 48:
                            bit |= (0x00000200 | 0x00000100 | 0x00040000);
                            break;
                        case 16:
                            bit |= 0x00000200;
                            break;
                    }
                    bit |= 0x00080000;
                    break;
            }
        }

        // The mask is left-padded to six hex digits. The highest bit used, 0x80000, keeps the
        // string at most six digits, so substring never gets a length above 6. Example: bitList
        // [80] with length 16 gives 0x802, "802", then "000802".
        String strMask = Integer.toHexString(bit).toUpperCase();
        int len = strMask.length();
        if (len != 6) {
            strMask = "000000".substring(len) + strMask;
        }
        return strMask;
    }

    /**
     * 读取并解析数据帧
     *
     * @param queue   要处理的数据队列
     * @param timeout 超时时间
     * @param isReset 是否重置
     * @return data
     */
    public synchronized byte[] readFrame(AbstractQueue<Byte> queue, int timeout, boolean isReset) {
        // Reset discards any partial frame left from earlier calls before reading new bytes.
        if (isReset) {
            recvBuffer.clear();
            headerFound = false;
        }
        // With a null queue, only the reset takes effect.
        if (queue == null)
            return null;
        // The timeout is in milliseconds, measured from entry to this call.
        long start = System.currentTimeMillis();
        while (true) {
            // 从队列中取出一个，然后加入缓存中
            if (!queue.isEmpty()) {
                // Bytes are taken one at a time, so a frame can be finished in the middle of the
                // queue and the rest stays queued for the next call.
                byte head = queue.poll();
                recvBuffer.add(head);
                // 未读到数据头
                if (!headerFound) {
                    // 开头2个字节
                    if ((recvBuffer.size() >= 2)) {
                        // 找到数据头，记录状态
                        if (((recvBuffer.get(0) & 0xFF) == 0xa5) && ((recvBuffer.get(1) & 0xFF) == 0x5a)) {
                            headerFound = true;
                        } else {
                            // Until the buffer starts with A5 5A, the oldest byte is dropped, so
                            // the buffer slides forward one byte at a time.
                            recvBuffer.remove(0);
                        }
                    }
                } else if (recvBuffer.size() >= 2) {
                    // After the header, the first 0D 0A pair ends the candidate frame and sends it
                    // to the checksum test.
                    if (recvBuffer.get(recvBuffer.size() - 2) != 0x0D || recvBuffer.get(recvBuffer.size() - 1) != 0x0A) {
                        if (recvBuffer.size() > 2) {
                            // A new A5 5A in the middle of a frame discards everything before it
                            // and restarts the buffer with just that header; headerFound stays
                            // true.
                            if (((recvBuffer.get(recvBuffer.size() - 2) & 0xFF) == 0xa5) && ((recvBuffer.get(recvBuffer.size() - 1) & 0xFF) == 0x5a)) {

                                LogUtility.myLogInfo(TAG, "出现新的数据头之前的数据无效： " + StringUtility.bytesHexString(recvBuffer));

                                recvBuffer.clear();
                                recvBuffer.add((byte) 0xa5);
                                recvBuffer.add((byte) 0x5a);
                            }
                        }

                    } else {
                        // The returned array keeps the header, the checksum byte and the trailing
                        // 0D 0A.
                        if (verifyChecksum(recvBuffer)) {
                            headerFound = false;
                            byte[] data = new byte[recvBuffer.size()];
                            for (int i = 0; i < recvBuffer.size(); i++) {
                                data[i] = recvBuffer.get(i);
                            }
                            recvBuffer.clear();
                            return data;
                        } else {

                            LogUtility.myLogInfo(TAG, "校验失败数据无效： " + StringUtility.bytesHexString(recvBuffer));

                            // A failed frame is dropped whole, and the header search starts again.
                            recvBuffer.clear();
                            headerFound = false;
                        }
                    }
                }
                // keep draining the queue without sleeping until the timeout
                if (System.currentTimeMillis() - start <= timeout)
                    continue;
            }
            // Bytes are taken without sleeping while they keep coming. The loop returns null only
            // after the timeout has passed with no valid frame.
            if (System.currentTimeMillis() - start > timeout)
                break;
            try {
                // Sleeps 1 ms while the queue is empty, so the loop does not spin at full speed.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                // An interrupt is only printed; the loop keeps waiting until the timeout.
                e.printStackTrace();
            }
        }
        return null;
    }


    public boolean verifyChecksum(List<Byte> recvBuffer) {
        // The minimum length of 5 covers the 2 header bytes, the checksum byte and 0D 0A.
        if(recvBuffer == null || recvBuffer.size() < 5) return false;
        int checkSum = 0;
        // XORs every byte after the header up to the checksum, then compares the result with the
        // byte just before 0D 0A. Example: A5 5A 01 02 03 0D 0A gives 01^02 = 03, which matches.
        for (int i = 2; i < recvBuffer.size() - 3; i++)
            checkSum ^= recvBuffer.get(i);
        boolean bOK = checkSum == recvBuffer.get(recvBuffer.size() - 3);
        return bOK;
    }

    protected static void logError(String result) {
        if (debugEnabled && result != null)
            Log.e(TAG, result);
    }

    protected static void logHex(byte[] datas, int length) {
        if (debugEnabled && datas != null && datas.length != 0)
            logError(StringUtility.bytesHexString(datas, length));
    }

}
