package com.landicorp.apdu;

/**
 * State of the card a reply speaks for; the first byte of an ApduFrame reply, NONE for none.
 */
public enum CardStatus {
    NONE, SUCCESS, WRONG_CARD, POWER_OFF, CARD_OFF, PARA_ERROR, CARD_TYPE_ERROR
}
