/*
 * Merchant and terminal identifiers, written with setTermParam and returned in onTermParam. The
 * three fields are unchecked strings.
 */
package com.chinaums.umsicc.api.param;

/** The terminal's merchant and terminal identity. */
public class TermParam {
    private String merchantId;
    private String terminalId;
    private String merchantName;

    public String getMerchantId() { return merchantId; }

    public void setMerchantId(String merchantId) { this.merchantId = merchantId; }

    public String getTerminalId() { return terminalId; }

    public void setTerminalId(String terminalId) { this.terminalId = terminalId; }

    public String getMerchantName() { return merchantName; }

    public void setMerchantName(String merchantName) { this.merchantName = merchantName; }
}
