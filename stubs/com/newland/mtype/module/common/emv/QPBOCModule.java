// Stand-in for the card reader SDK (mtype API): the contactless (qPBOC) module.
package com.newland.mtype.module.common.emv;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public interface QPBOCModule {
    EmvTransInfo startQPBOCByUMS1(int innerProcessingCode, BigDecimal amount, byte[] flowNo, int timeout, TimeUnit unit,
                                  String orderId, String identifier, boolean isOnline);
}
