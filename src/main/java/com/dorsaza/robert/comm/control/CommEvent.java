package com.dorsaza.robert.comm.control;

/**
 * A link event for the sender: type 0 is a frame received (command, frame number, packet data),
 * type 3 means the current send is to stop.
 */
public class CommEvent {
    public final CommController owner;
    public final int type;
    public final int command;
    public final int frameNumber;
    public final byte[] data;

    public CommEvent(CommController owner, int type, int command, int frameNumber, byte[] data) {
        this.owner = owner;
        this.type = type;
        this.command = command;
        this.frameNumber = frameNumber;
        this.data = data;
    }
}
