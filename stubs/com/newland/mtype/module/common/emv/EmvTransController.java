// Stand-in for the card reader SDK (mtype API): one chip transaction on the reader.
package com.newland.mtype.module.common.emv;

import java.math.BigDecimal;

public interface EmvTransController {
    /** amount in yuan; flowNo goes into the reader's authentication data. */
    void startEmvUMS(int processingCode, int innerCode, BigDecimal amount, String orderId, String identifier,
                     boolean forceOnline, byte[] flowNo);

    void secondIssuance(SecondIssuanceRequest request);

    void finishEmv();

    void cancelEmv();
}
