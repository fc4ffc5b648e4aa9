/*
 * Declares three constants, STATE_CLOSE, STATE_IDLE and STATE_SENDING, and nothing else.
 */
package com.dorsaza.robert.comm.control;

public enum CommState {
    STATE_CLOSE, STATE_IDLE, STATE_SENDING
}
