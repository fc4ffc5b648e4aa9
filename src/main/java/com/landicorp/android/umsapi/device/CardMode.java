package com.landicorp.android.umsapi.device;

/**
 * How the card in use was presented: inserted (contact chip), tapped (contactless) or swiped.
 */
public enum CardMode {
    CARD_INSERT, CARD_RF, CARD_SWIPE
}
