package com.dorsaza.umsicc.driver;

import com.chinaums.umsicc.api.param.FlowRecord;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.util.ByteUtils;

/**
 * A flow record as the reader stores it: the 6-digit voucher number (its key on the reader), then
 * card number, amount, type, date-time, reference number and authorization code, each with a
 * one-byte length.
 */
public class FlowRecordSerializer {
    public static byte[] serialize(FlowRecord r) {
        return ByteUtils.concat(ByteUtils.voucher(r.getVoucherNo()),
                ByteUtils.lv(ByteUtils.ascii(r.getCardNo())), ByteUtils.lv(ByteUtils.ascii(r.getAmount())),
                ByteUtils.lv(ByteUtils.ascii(r.getTransType())), ByteUtils.lv(ByteUtils.ascii(r.getDateTime())),
                ByteUtils.lv(ByteUtils.ascii(r.getReferenceNo())), ByteUtils.lv(ByteUtils.ascii(r.getAuthCode())));
    }

    public static FlowRecord deserialize(byte[] data) {
        DriverResponse d = DriverResponse.wrap(data);
        FlowRecord r = new FlowRecord();
        r.setVoucherNo(d.ascii(6));
        r.setCardNo(d.lvString());
        r.setAmount(d.lvString());
        r.setTransType(d.lvString());
        r.setDateTime(d.lvString());
        r.setReferenceNo(d.lvString());
        r.setAuthCode(d.lvString());
        return r;
    }
}
