package com.dorsaza.umsicc.driver;

/** Which card interfaces a request opens: bit 1 magnetic stripe, 2 contact IC, 4 contactless. */
public enum RequestCardType {
    MAGNETIC(1), IC(2), RF(4), MAG_IC(3), IC_RF(6), MAG_IC_RF(7);

    private final int mask;

    RequestCardType(int mask) {
        this.mask = mask;
    }

    public int getMask() {
        return mask;
    }
}
