/*
 * Provides the byte-level helpers for this package. Integers are converted to four bytes in
 * little-endian order (intToBytes) or big-endian order (the length-prefix helpers). The
 * length-prefix helpers frame data with a 4-byte big-endian length, and readLengthPrefixed
 * consumes exactly what withLengthPrefix produces. Other helpers render bytes as hex, cut data
 * into 100-byte blocks and join them back, zero-pad to a multiple of 8, and measure a string's
 * encoded length. Every method is static and keeps no state between calls.
 */
package com.chinaums.mposplugin;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * <p>字节工具类</p>
 * <p>
 * <p>其中包括以下工具方法：
 * <pre>
 * {@link #withLengthPrefix(byte[])}
 * {@link #readLengthPrefixed(ByteBuffer)}
 * {@link #joinBlocks(byte[][])}
 * {@link #splitIntoBlocks(byte[])}
 * </pre>
 */
public class ByteUtils {
    private static final byte[] ZERO_INT_BYTES = intToBytes(0);

    /**
     * Little-endian: the low byte comes first, so 0x01020304 becomes {04, 03, 02, 01}. This is the
     * opposite order to intToBigEndianBytes.
     */
    public static byte[] intToBytes(int i) {
        return intToBytesOfLength(i, 4);
    }

    public static byte[] intToBytesOfLength(int i, int length) {
        byte[] buf = new byte[length];
        for (int index = 0; index < buf.length; index++) {
            // Byte index n takes bits 8n to 8n+7. For example, i = 258 (0x0102) with length 2
            // gives {0x02, 0x01}.
            buf[index] = (byte) ((i >> index * 8) & 0xFF);
        }
        return buf;
    }

    /**
     * Each byte becomes two lowercase hex characters, so {10, -1} gives "0aff".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            // The 0xFF mask stops a negative byte from being sign-extended, so -1 gives "ff"
            // rather than "ffffffff".
            String s = Integer.toHexString(b & 0xFF);
            if (s.length() < 2) {
                s = "0" + s;
            }
            result.append(s);
        }
        return result.toString();
    }

    /**
     * 根据 {@link #withLengthPrefix(byte[]) }的规则，从 byteBuffer 中获取一个数据块
     */
    public static final byte[] readLengthPrefixed(ByteBuffer byteBuffer) {
        // Reads the 4-byte big-endian length and advances the buffer position past it. A buffer
        // with fewer bytes left makes ByteBuffer.get throw BufferUnderflowException.
        final byte[] lengthBytes = new byte[4];
        byteBuffer.get(lengthBytes);
        final int length = bigEndianBytesToInt(lengthBytes);
        // A length of zero or less returns null rather than an empty array, so callers must handle
        // null.
        byte[] bytes = null;
        if (length > 0) {
            bytes = new byte[length];
            byteBuffer.get(bytes);
        }
        return bytes;
    }

    //out block data, 其中每个块长度不超过 100字节
    public static final byte[][] splitIntoBlocks(byte[] data) {

        // 每个块长度不超过 100字节
        int blockSize = 100;
        // Ceiling division: 250 bytes gives 2 + 1 = 3 blocks, 200 bytes gives exactly 2, and empty
        // data gives an empty array.
        int blockTotal = data.length % blockSize == 0 ? data.length / blockSize : data.length / blockSize + 1;
        byte[][] blocks = new byte[blockTotal][];
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        for (int i = 0; i < blockTotal; i++) {
            if (i == blockTotal - 1) {
                // Only the last block can be short: for 250 bytes it holds 250 % 100 = 50, and
                // when the length divides evenly it is a full 100.
                blocks[i] = new byte[data.length % blockSize == 0 ? blockSize : (data.length % blockSize)];
            } else {
                blocks[i] = new byte[blockSize];
            }
            // Each get continues from where the previous block stopped, so the blocks cover the
            // data in order with no gaps.
            byteBuffer.get(blocks[i]);
        }
        ((Buffer) byteBuffer).clear();

        return blocks;
    }

    //合并块数据
    public static final byte[] joinBlocks(byte[][] value) {
        //计算总长度
        int totalLength = 0;
        // Null entries are skipped both when summing and when copying, so they add nothing to the
        // result. joinBlocks(splitIntoBlocks(x)) rebuilds x.
        for (int i = 0; i < value.length; i++) {
            if (value[i] != null) totalLength += value[i].length;
        }

        //分配空间
        ByteBuffer byteBuffer = ByteBuffer.allocate(totalLength);
        for (int i = 0; i < value.length; i++) {
            if (value[i] != null) byteBuffer.put(value[i]);
        }
        ((Buffer) byteBuffer).flip();
        // The buffer was allocated at exactly totalLength, so the backing array is the complete
        // result with no spare bytes.
        byte[] result = byteBuffer.array();
        ((Buffer) byteBuffer).clear();

        return result;
    }

    /**
     * 在原始字节数组的基础上，给其添加一个 4字节的长度前缀。 本操作不改变原始字节数组的数据
     */
    public static final byte[] withLengthPrefix(byte[] value) {
        // For a 3-byte value the result is {0, 0, 0, 3, v0, v1, v2}, the layout readLengthPrefixed
        // expects.
        final int size = value.length;
        final ByteBuffer buffer = ByteBuffer.allocate(size + 4);
        buffer.put(intToBigEndianBytes(size));
        buffer.put(value);
        ((Buffer) buffer).flip();
        byte[] result = buffer.array();
        ((Buffer) buffer).clear();
        return result;
    }


    /**
     * 将 int 转换为 4字节数组, 最高位存放于数组第一个位置
     */
    public static byte[] intToBigEndianBytes(int value) {
        // Big-endian: 0x01020304 gives {01, 02, 03, 04}. The byte cast keeps only the low 8 bits,
        // so sign extension from >> on the top byte does not matter.
        return new byte[]{
                (byte) ((value & 0xFF000000) >> 24),
                (byte) ((value & 0x00FF0000) >> 16),
                (byte) ((value & 0x0000FF00) >> 8),
                (byte) ((value & 0x000000FF))
        };
    }

    /**
     * bigEndian 字节数组转换为 int
     */
    public static int bigEndianBytesToInt(byte[] bytes) {
        // Each byte is masked after shifting so a negative byte cannot spread sign bits. For
        // example, {0, 0, 1, 0x2C} gives 300. Only indexes 0 to 3 are read, and a shorter array
        // throws ArrayIndexOutOfBoundsException.
        return (int) (
                (bytes[3] & 0xFF) |
                        ((bytes[2] << 8) & 0xFF00) |
                        ((bytes[1] << 16) & 0xFF0000) |
                        ((bytes[0] << 24) & 0xFF000000)
        );
    }


    /**
     * 补全到8字节的整数倍
     *
     * @param text 原有的数据
     * @return 补全到8字节整数倍的数据
     */
    public static byte[] padToBlockSize(byte[] text) {
        byte[] res;
        if (text.length % 8 != 0) {
            // For 13 bytes, padSize is 8 - 5 = 3 and the result is 16 bytes. The new array starts
            // zeroed, so the padding bytes are 0.
            int padSize = 8 - (text.length % 8);
            res = new byte[text.length + padSize];
            System.arraycopy(text, 0, res, 0, text.length);
        } else {
            // A length already divisible by 8, including 0, returns the same array instance rather
            // than a copy.
            res = text;
        }
        return res;
    }

    /**
     * 获取总字节长度
     *
     * @param str     输入的字符串
     * @param charset 编码格式
     * @return 总字节长度
     */
    public static int byteLength(String str, String charset) {
        int byteLen = 0;
        try {
            // An unsupported charset name or a null string throws, and the catch leaves the result
            // at 0.
            byteLen = str.getBytes(charset).length;
        } catch (Exception e) {
        }
        return byteLen;
    }

}
