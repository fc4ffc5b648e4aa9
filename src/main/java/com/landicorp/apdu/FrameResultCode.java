package com.landicorp.apdu;

/**
 * Outcome of a whole CardFrame; CardFrame writes it as the two STATUS characters of a response.
 */
public enum FrameResultCode {
    NONE, SUCCESS, ERROR, NOW_STATUS, OVER_TIME, TYPE_ERROR, PARA_ERROR, DATA_ERROR, FORMAT_ERROR, LRC_ERROR
}
