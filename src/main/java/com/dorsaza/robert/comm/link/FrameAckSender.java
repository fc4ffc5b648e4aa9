package com.dorsaza.robert.comm.link;

/** Settings of a frame sequence: reset, frame size and the next frame number. */
public interface FrameAckSender {
    void reset();

    void setFrameSize(int size);

    void setFrameNumber(short number);
}
