package com.dorsaza.umsicc.driver;

import com.chinaums.umsicc.api.param.SignInfo;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.util.ByteUtils;

/** A signature as the reader stores it: the 6-digit voucher number, then the signature data with a two-byte length. */
public class SignInfoSerializer {
    public static byte[] serialize(SignInfo s) {
        return ByteUtils.concat(ByteUtils.voucher(s.getVoucherNo()), ByteUtils.lv2(s.getSignData()));
    }

    public static SignInfo deserialize(byte[] data) {
        DriverResponse d = DriverResponse.wrap(data);
        SignInfo s = new SignInfo();
        s.setVoucherNo(d.ascii(6));
        s.setSignData(d.lv2());
        return s;
    }
}
