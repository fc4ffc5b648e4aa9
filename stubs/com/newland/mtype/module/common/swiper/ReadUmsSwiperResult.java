// Stand-in for the card reader SDK (mtype API): what a swipe gave: the masked account, the
// enciphered track 2, expiry and service code, the holder's name and the reader's authentication.
package com.newland.mtype.module.common.swiper;

import com.newland.mtype.util.ISOUtils;

public class ReadUmsSwiperResult {
    /** The swiped account: masked number and a hash id that stands for it in PIN entry. */
    public static class Account {
        private final String acctNo;
        private final String acctHashId;

        public Account(String acctNo, String acctHashId) {
            this.acctNo = acctNo;
            this.acctHashId = acctHashId;
        }

        public String getAcctNo() {
            return acctNo;
        }

        public String getAcctHashId() {
            return acctHashId;
        }
    }

    public SwipRespCode resultCode;
    public Account account;
    public String ksn;
    public byte[] secondTrackData;
    public byte[] secondTrackValidAndSeriveCode;
    public byte[] additionData;

    public SwipRespCode getResultCode() {
        return resultCode;
    }

    public Account getAccount() {
        return account;
    }

    public String getKsn() {
        return ksn;
    }

    public byte[] getSecondTrackData() {
        return secondTrackData;
    }

    public byte[] getSecondTrackValidAndSeriveCode() {
        return secondTrackValidAndSeriveCode;
    }

    public byte[] getAdditionData() {
        return additionData;
    }

    @Override
    public String toString() {
        return resultCode + " " + (account == null ? "" : account.acctNo) + " ksn=" + ksn + " track2=" + ISOUtils.hexString(secondTrackData);
    }
}
