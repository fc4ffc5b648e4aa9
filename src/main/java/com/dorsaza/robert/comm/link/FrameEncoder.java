package com.dorsaza.robert.comm.link;

/** Splits a packet into numbered frames of at most the frame size. */
public interface FrameEncoder {
    int encode(byte command, byte[] data);

    CommFrame getFrame(int index);
}
