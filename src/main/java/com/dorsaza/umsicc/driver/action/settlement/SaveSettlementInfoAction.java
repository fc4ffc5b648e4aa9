/*
 * Stores a SettlementInfo under an index and reports the outcome to an EmvL1CmdListener. It also
 * holds the encode/decode pair that GetSettlementInfoAction reuses, so the layout written here is
 * the one read back there.
 */
package com.dorsaza.umsicc.driver.action.settlement;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.param.SettlementInfo;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import com.dorsaza.umsicc.driver.mpos.util.ByteUtils;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Stores the settlement totals. Request: index, value. */
public class SaveSettlementInfoAction extends DeviceAction {
    private final EmvL1CmdListener listener;
    private final int index;
    private final SettlementInfo value;

    public SaveSettlementInfoAction(ActionContextProvider context, EmvL1CmdListener listener, int index, SettlementInfo value) {
        super(context);
        this.listener = listener;
        this.index = index;
        this.value = value;
    }

    @Override
    protected Instruction instruction() {
        // The encoded totals are wrapped with lv2 after the index field, and
        // GetSettlementInfoAction unwraps its reply with lv2 too.
        return new Instruction(Instruction.SAVE_SETTLEMENT_INFO, concat(u8(index), lv2(encode(value))));
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        listener.onCommandSucc();
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }

    /** Batch number, count, total amount. */
    static byte[] encode(SettlementInfo s) {
        // Field order must match decode: batch number with lv, then count with u16, then total
        // amount with lv. For example batch "000001", count 3 and amount "1500" become
        // concat(lv(ascii("000001")), u16(3), lv(ascii("1500"))).
        return concat(lv(ByteUtils.ascii(s.getBatchNo())), u16(s.getCount()), lv(ByteUtils.ascii(s.getTotalAmount())));
    }

    /**
     * The readers are called one after another in the same order that encode writes the fields, so
     * reordering one side without the other would mix up the fields.
     */
    static SettlementInfo decode(byte[] data) {
        DriverResponse d = DriverResponse.wrap(data);
        SettlementInfo s = new SettlementInfo();
        s.setBatchNo(d.lvString());
        s.setCount(d.u16());
        s.setTotalAmount(d.lvString());
        return s;
    }
}
