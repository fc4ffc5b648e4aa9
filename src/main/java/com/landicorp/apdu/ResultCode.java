package com.landicorp.apdu;

/**
 * Outcome of one card command inside an ApduFrame; ApduFrame.encode turns it into the status word.
 */
public enum ResultCode {
    NONE, SUCCESS, ERROR, AUTH_ERROR, INS_ERROR, LC_ERROR, LE_ERROR, PARA_ERROR, PIN_LOCK
}
