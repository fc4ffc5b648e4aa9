package com.dorsaza.liu.comm.api;

/** Where the frame parser is: STX, command, frame number, length, data, LRC, ETX. */
enum ParseState {
    STX, CMD, FN_HI, FN_LO, LEN_HI, LEN_LO, DATA, LRC, ETX
}
