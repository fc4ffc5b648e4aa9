package com.dorsaza.liu.comm.api;

import java.util.ArrayList;
import java.util.List;

/** The frame the parser is reading. */
class FrameBuffer {
    byte command;
    int frameNumber;
    int length;
    final List<Byte> data = new ArrayList<Byte>();

    int getFrameNumber() {
        return frameNumber;
    }
}
