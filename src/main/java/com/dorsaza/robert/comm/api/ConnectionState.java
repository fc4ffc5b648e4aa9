package com.dorsaza.robert.comm.api;

/** States of an audio-jack exchange. */
public enum ConnectionState {
    STATE_CLOSED, STATE_OPENING, STATE_IDLE, STATE_SENDING, STATE_RECVING, STATE_CANCELING, STATE_CLOSING
}
