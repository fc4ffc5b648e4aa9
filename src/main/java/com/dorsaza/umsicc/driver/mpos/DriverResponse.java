package com.dorsaza.umsicc.driver.mpos;

import com.dorsaza.umsicc.driver.mpos.util.ByteUtils;

import java.nio.charset.Charset;

/**
 * The reader's answer to an instruction: a two-byte status (0x9000 success) and the data, which
 * the owning action reads field by field.
 */
public class DriverResponse {
    public static final int SUCCESS = 0x9000;
    private final int status;
    private final byte[] data;
    private int pos = 0;

    private DriverResponse(int status, byte[] data) {
        this.status = status;
        this.data = data;
    }

    /** Parses an answer; one shorter than the status is a receive error (0x6F00). */
    public static DriverResponse parse(byte[] payload) {
        if (payload == null || payload.length < 2) return new DriverResponse(0x6F00, new byte[0]);
        byte[] d = new byte[payload.length - 2];
        System.arraycopy(payload, 2, d, 0, d.length);
        return new DriverResponse(ByteUtils.toInt(payload, 0, 2), d);
    }

    /** Reads stored bytes with the same field readers. */
    public static DriverResponse wrap(byte[] data) {
        return new DriverResponse(SUCCESS, data);
    }

    public boolean isSuccess() { return status == SUCCESS; }

    public int getStatus() { return status; }

    public String getMessage() {
        switch (status) {
            case 0x6A82: return "记录不存在";
            case 0x6A80: return "数据错误";
            case 0x6985: return "密钥不存在";
            case 0x6988: return "密钥校验值错误";
            case 0x6982: return "卡片认证失败";
            case 0x6A81: return "不支持的应用";
            case 0x6A84: return "余额不足";
            case 0x6D00: return "不支持的指令";
            default: return "设备返回错误" + Integer.toHexString(status);
        }
    }

    public byte[] getData() { return data; }

    public int remaining() { return data.length - pos; }

    public int u8() { check(1); return data[pos++] & 0xff; }

    public int u16() { check(2); int v = ByteUtils.toInt(data, pos, 2); pos += 2; return v; }

    public int u32() { check(4); int v = ByteUtils.toInt(data, pos, 4); pos += 4; return v; }

    public byte[] bytes(int n) {
        check(n);
        byte[] b = new byte[n];
        System.arraycopy(data, pos, b, 0, n);
        pos += n;
        return b;
    }

    public byte[] lv() { return bytes(u8()); }

    public byte[] lv2() { return bytes(u16()); }

    public byte[] rest() { return bytes(remaining()); }

    public String ascii(int n) { return new String(bytes(n), Charset.forName("US-ASCII")); }

    public String lvString() { return new String(lv(), Charset.forName("US-ASCII")); }

    public String lv2String() { return new String(lv2(), Charset.forName("GBK")); }

    private void check(int n) {
        if (n < 0 || pos + n > data.length) throw new IndexOutOfBoundsException("answer too short");
    }
}
