/*
 * Reader protocol for a USB-attached UHF module, kept as one shared instance. It supplies a fixed
 * read command frame and parses responses that DeviceAPI first unpacks. Tag records are then
 * decoded by UHFTagDataParser.parseTagInfo. Each parser expects status byte 0 followed by a length
 * byte; any other status returns null.
 */
package com.rscja.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;

public class UHFUsbReader extends UHFProtocolParser {

    private static UHFUsbReader instance2;
    protected UHFUsbReader() {

    }

    /**
     * The instance is created on the first call; every later call returns the same object.
     */
    public synchronized static UHFUsbReader getInstance() {
        if (instance2 == null) {
            synchronized (UHFUsbReader.class){
                if (instance2 == null){
                    instance2 = new UHFUsbReader();
                }
            }
        }

        return instance2;
    }

    @Override
    public byte[] getReadTagSendData() {
        // Fixed frame using the same A5 5A header and 0D 0A trailer that readFrame looks for.
        return StringUtility.hexString2Bytes("A55A0008EBE30D0A");
    }

    @Override
    public UHFTAGInfo parseInventorySingleTagData(byte[] data) {
        if (data == null || data.length == 0) {
            throw new IllegalArgumentException();
        }

        byte[] newData = DeviceAPI.getInstance().UHFInventorySingleRecvData(data, data.length);

        logDebug("解析后的数据:");
        logBytes(data);
        if (newData != null && newData.length > 1) {
            if ((newData[0] & 0xff) == 0x00) {
                int tagLen = newData[1] & 0xff;
                // A zero length, or fewer bytes than the stated length, returns null.
                if (tagLen == 0 || newData.length < 2 + tagLen) {
                    return null;
                }
                byte[] bb = Arrays.copyOfRange(newData, 2, 2 + tagLen);
                // Passes isGen2 true, so the last three bytes of the record are read as 2 RSSI
                // bytes and 1 antenna byte.
                UHFTAGInfo info = UHFTagDataParser.parseTagInfo(bb, true);
                return info;
            }
        }


        return null;
    }

    @Override
    public ArrayList<UHFTAGInfo> parseReadTagDataEPC_TID_USER(byte[] data) {
        if (data == null || data.length == 0) {
            throw new IllegalArgumentException();
        }
        byte[] newData = DeviceAPI.getInstance().UHFUSBGetTagsDataRecvData(data, data.length);
        ArrayList<UHFTAGInfo> infos = new ArrayList<UHFTAGInfo>();
        if (newData != null && newData.length > 1) {
            if ((newData[0] & 0xff) == 0x00) {
                // recvData starts at the tag count and takes the stated length plus two more
                // bytes; a shorter response returns null.
                int commondDataEnd = 2 + (newData[1] & 0xff);

                if(newData.length < commondDataEnd + 2){
                    return null;
                }
                byte[] recvData = Arrays.copyOfRange(newData, 2, commondDataEnd + 2);
                int tagCount = recvData[0] & 0xff;
                // Only the first record's length sits in this header; each later record's length
                // is the byte just after the previous record.
                int firstTagLen = recvData[1] & 0xff;

                logDebug("parseReadTagDataEPC_TID_USER 标签个数：" + tagCount);

                int startIndex = 2;
                int endndex = startIndex + firstTagLen;
                for (int i = 0; i < tagCount; i++) {
                    // A truncated record ends parsing, and tags already decoded are kept.
                    if (recvData.length < endndex) {
                        break;
                    }
                    UHFTAGInfo tagInfo = null;
                    if (endndex > startIndex) {
                        tagInfo = UHFTagDataParser.parseTagInfo(Arrays.copyOfRange(recvData, startIndex, endndex), false);
                    }
                    if (tagInfo != null) {
                        infos.add(tagInfo);
                    }
                    // the byte after each record holds the next record's length
                    if (endndex >= recvData.length) {
                        break;
                    }
                    startIndex = endndex + 1;
                    endndex = startIndex + (recvData[endndex] & 0xff);
                    if (tagInfo != null) {
                        tagInfo.getEPC();
                    }
                }
            }
        }

        // An empty list is returned as null, matching the static parsers.
        if (infos.size() == 0) {
            infos = null;
        }
        return infos;
    }
}
