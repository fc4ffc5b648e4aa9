package com.landicorp.apdu;

/**
 * Card slots; CardFrame.slotTypeCode gives each its byte (0-6) of buildSlotState's eight.
 */
public enum SlotType {
    IC1, IC2, IC3, SAM1, SAM2, SAM3, RF
}
