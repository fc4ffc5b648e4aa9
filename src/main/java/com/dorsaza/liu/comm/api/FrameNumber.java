package com.dorsaza.liu.comm.api;

/**
 * The number the next frame is sent with. Each sent frame moves it on by 8, so the last data frame
 * went out as the counter less 8, and the device ACKs it with that number + 1.
 */
class FrameNumber {
    private static int number = 0;

    static synchronized int get() {
        return number;
    }

    static synchronized void set(short n) {
        number = n & 0xffff;
    }

    /** The number for a frame being sent; the counter moves on by 8. */
    static synchronized int next() {
        int n = number;
        number = (number + 8) & 0xffff;
        return n;
    }
}
