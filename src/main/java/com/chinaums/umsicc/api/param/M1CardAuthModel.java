package com.chinaums.umsicc.api.param;

/** Authentication of one M1 sector: the block, key A or B, and the 6-byte key. */
public class M1CardAuthModel {
    public static final int KEY_A = 0x60, KEY_B = 0x61;
    private int keyType = KEY_A;
    private int blockIndex;
    private byte[] key;

    public int getKeyType() { return keyType; }

    public void setKeyType(int keyType) { this.keyType = keyType; }

    public int getBlockIndex() { return blockIndex; }

    public void setBlockIndex(int blockIndex) { this.blockIndex = blockIndex; }

    public byte[] getKey() { return key; }

    public void setKey(byte[] key) { this.key = key; }
}
