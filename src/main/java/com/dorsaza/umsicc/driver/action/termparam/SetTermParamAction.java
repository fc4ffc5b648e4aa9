/*
 * Stores a TermParam under an index and reports the outcome to an EmvL1CmdListener. Its
 * encode/decode pair defines the field layout, and GetTermParamAction relies on decode to read
 * that layout back.
 */
package com.dorsaza.umsicc.driver.action.termparam;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.param.TermParam;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import com.dorsaza.umsicc.driver.mpos.util.ByteUtils;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Stores the terminal parameters. Request: index, merchant id, terminal id, merchant name. */
public class SetTermParamAction extends DeviceAction {
    private final EmvL1CmdListener listener;
    private final int index;
    private final TermParam termParam;

    public SetTermParamAction(ActionContextProvider context, EmvL1CmdListener listener, int index, TermParam termParam) {
        super(context);
        this.listener = listener;
        this.index = index;
        this.termParam = termParam;
    }

    @Override
    protected Instruction instruction() {
        // The encoded parameters are wrapped with lv2 after the index field, and
        // GetTermParamAction unwraps its reply with lv2 as well.
        return new Instruction(Instruction.SET_TERM_PARAM, concat(u8(index), lv2(encode(termParam))));
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        listener.onCommandSucc();
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }

    /** Merchant id, terminal id, merchant name (GBK). */
    static byte[] encode(TermParam p) {
        // The merchant and terminal ids use ascii with lv, while the name uses gbk with lv2, so a
        // name with Chinese characters can be stored. For example, ids "M1" and "T1" with a name
        // give concat(lv(ascii("M1")), lv(ascii("T1")), lv2(gbk(name))).
        return concat(lv(ByteUtils.ascii(p.getMerchantId())), lv(ByteUtils.ascii(p.getTerminalId())), lv2(ByteUtils.gbk(p.getMerchantName())));
    }

    /**
     * The readers are called in encode's order: lvString twice, then lv2String. Changing the field
     * order on one side only would swap fields or break reading.
     */
    static TermParam decode(byte[] data) {
        DriverResponse d = DriverResponse.wrap(data);
        TermParam p = new TermParam();
        p.setMerchantId(d.lvString());
        p.setTerminalId(d.lvString());
        p.setMerchantName(d.lv2String());
        return p;
    }
}
