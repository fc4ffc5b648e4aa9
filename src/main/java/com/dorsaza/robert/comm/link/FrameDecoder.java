package com.dorsaza.robert.comm.link;

/**
 * Rebuilds packets from frames: 0 a packet is complete, -10 more frames are due, -11 the frame
 * repeats the last one, -1 the frame is broken.
 */
public interface FrameDecoder {
    int FRAME_SUCCESS = 0, FRAME_FAIL = -1, FRAME_NOT_OVER = -10, FRAME_REPEAT = -11;

    int decode(CommFrame frame);

    byte[] getPacketData();
}
