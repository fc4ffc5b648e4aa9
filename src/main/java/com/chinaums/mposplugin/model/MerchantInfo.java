package com.chinaums.mposplugin.model;

import java.util.HashMap;
import java.util.List;

/**
 * The merchant and terminal the payment host knows this device under, with its verification and
 * signature rules.
 */
public class MerchantInfo {
    public String merchantId;
    public String termId;
    public String merchantName;
    public String secuityCode;
    public List<VerifyElements> verifyElementsList;
    public HashMap<String, String> verifyElementsMap = new HashMap<String, String>();
    public boolean isNeedPIN;
    public boolean isUseCDCVM;
    public boolean isUseBINA;
    public boolean isUseBINB;
    public long qpsLimit;
    public String paperSign;
    public String isSupportSignatureLess;
    public String supportSignatureLessAmount;
}
