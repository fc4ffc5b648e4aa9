// Stand-in for the card reader SDK (mtype API): the magnetic stripe reader.
package com.newland.mtype.module.common.swiper;

public interface Swiper {
    ReadUmsSwiperResult readSwiperTrack(SwiperReadModel[] tracks, TrackSecurityPaddingType padding, int keyIndex,
                                        byte[] random, byte[] flowNo, String model, byte[] authRandom);
}
