package com.chinaums.mposplugin.net.base;

import java.util.Map;

/**
 * A payment, cancel or refund sent to the host; msgType and saleType say which.
 */
public class PayRequest extends BaseRequest implements NeedLocation {
    public String merOrderId;
    public String refundCode;
    /** The customer's pay code, scanned for a POS pay. */
    public String payCode;
    public String amount;
    public String msgType;
    public String saleType;
    public String secuityCode;
    public String operator;
    public String remark;
    public String orgCode;
    public String platformSeqId;
    public String tusn;
    public String boxId;
    public String authData;
    public String authRandomNum;
    public String trackKsn;
    public String track2DataKsn;
    public String personIdDataKsn;
    public String pinKsn;
    public String icCardData;
    public String icCardSn;
    public String icCardDataKsn;
    public String signFormat;
    public String needSaleSlip;
    public String needVerifySign;
    public String needResultFeatures;
    public String unsupportedCardType;
    public String isSupportDebitCard;
    public Map<String, String> verifyElements;

    @Override
    public String getFunctionCode() {
        return "PAYREQST";
    }
}
