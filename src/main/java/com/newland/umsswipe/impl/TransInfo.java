package com.newland.umsswipe.impl;

/**
 * One entry of a card's transaction log.
 */
public class TransInfo {
    private final String time;
    private final long anmout;
    private final String type;
    private final String trmn;

    public TransInfo(String time, long anmout, String type, String trmn) {
        this.time = time;
        this.anmout = anmout;
        this.type = type;
        this.trmn = trmn;
    }

    /** yyMMddHHmmss */
    public String getTime() {
        return time;
    }

    /** In fen. */
    public long getAnmout() {
        return anmout;
    }

    /** The transaction type (9C). */
    public String getType() {
        return type;
    }

    /** The merchant name. */
    public String getTrmn() {
        return trmn;
    }

    @Override
    public String toString() {
        return time + " " + type + " " + anmout + " " + trmn;
    }
}
