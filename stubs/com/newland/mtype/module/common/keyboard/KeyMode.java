// Stand-in for the card reader SDK (mtype API): the reader's keys, with their key codes.
package com.newland.mtype.module.common.keyboard;

public enum KeyMode {
    NUM_0(0x30), NUM_1(0x31), NUM_2(0x32), NUM_3(0x33), NUM_4(0x34), NUM_5(0x35), NUM_6(0x36), NUM_7(0x37),
    NUM_8(0x38), NUM_9(0x39), Enter(13), Cancel(27);

    public final byte code;

    KeyMode(int code) {
        this.code = (byte) code;
    }
}
