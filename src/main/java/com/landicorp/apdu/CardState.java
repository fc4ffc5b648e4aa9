package com.landicorp.apdu;

/**
 * State of a card slot in CardFrame.buildSlotState.
 */
public enum CardState {
    NO_CARD, CARD_IN, POWER_ON
}
