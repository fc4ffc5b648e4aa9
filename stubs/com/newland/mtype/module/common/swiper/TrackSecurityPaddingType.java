// Stand-in for the card reader SDK (mtype API): the padding of enciphered tracks.
package com.newland.mtype.module.common.swiper;

public enum TrackSecurityPaddingType {
    NONE
}
