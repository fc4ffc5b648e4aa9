// Stand-in for the card reader SDK (mtype API): a list of BER-TLV data objects.
package com.newland.mtype.tlv;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class TLVPackage {
    public final Map<Integer, byte[]> values = new LinkedHashMap<>();

    public void append(int tag, byte[] value) {
        values.put(tag, value);
    }

    public byte[] getValue(int tag) {
        return values.get(tag);
    }

    /** Reads the data objects of data; a constructed one keeps its contents as its value. */
    public void unpack(byte[] data) {
        int i = 0;
        while (i < data.length) {
            int tag = data[i++] & 0xFF;
            if ((tag & 0x1F) == 0x1F) {
                do {
                    tag = (tag << 8) | (data[i] & 0xFF);
                } while ((data[i++] & 0x80) != 0);
            }
            int len = data[i++] & 0xFF;
            if (len > 0x80) {
                int n = len & 0x7F;
                len = 0;
                while (n-- > 0) len = (len << 8) | (data[i++] & 0xFF);
            }
            byte[] v = new byte[len];
            System.arraycopy(data, i, v, 0, len);
            values.put(tag, v);
            i += len;
        }
    }

    public byte[] pack() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<Integer, byte[]> e : values.entrySet()) {
            int tag = e.getKey();
            for (int shift = 24; shift > 0; shift -= 8) {
                if ((tag >>> shift) != 0) out.write(tag >>> shift);
            }
            out.write(tag);
            int len = e.getValue().length;
            if (len > 0xFF) out.write(0x82); else if (len > 0x7F) out.write(0x81);
            if (len > 0xFF) out.write(len >> 8);
            out.write(len);
            out.write(e.getValue(), 0, len);
        }
        return out.toByteArray();
    }
}
