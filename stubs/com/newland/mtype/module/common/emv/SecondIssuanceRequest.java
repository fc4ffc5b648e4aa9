// Stand-in for the card reader SDK (mtype API): the host's answer handed back to the card.
package com.newland.mtype.module.common.emv;

import com.newland.mtype.util.ISOUtils;

public class SecondIssuanceRequest {
    private String authorisationResponseCode;
    private byte[] enIC55;
    private byte[] authorisationCode;
    private byte[] pbocKsn;

    public String getAuthorisationResponseCode() {
        return authorisationResponseCode;
    }

    public void setAuthorisationResponseCode(String code) {
        authorisationResponseCode = code;
    }

    public void setEnIC55(byte[] data) {
        enIC55 = data;
    }

    public void setAuthorisationCode(byte[] code) {
        authorisationCode = code;
    }

    public void setPbocKsn(byte[] ksn) {
        pbocKsn = ksn;
    }

    @Override
    public String toString() {
        return "respCode=" + authorisationResponseCode + " ic55=" + ISOUtils.hexString(enIC55) + " ksn=" + ISOUtils.hexString(pbocKsn);
    }
}
