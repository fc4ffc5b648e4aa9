package com.landicorp.apdu;

/**
 * Card slots in the order of CardFrame.buildSlotState's eight bytes.
 */
public enum SlotType {
    IC1, IC2, IC3, SAM1, SAM2, SAM3, RF
}
