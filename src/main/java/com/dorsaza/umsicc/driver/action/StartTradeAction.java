/*
 * Starts a card transaction on the reader and returns the answer to the trade listener as one
 * string. The request packs the e-cash and PIN-notice flags as 1 or 0, the amount, the business
 * type, the pin pad type as ASCII, the device wait in seconds and the field-encryption byte. The
 * action timeout is derived from that same wait.
 */
package com.dorsaza.umsicc.driver.action;

import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import com.dorsaza.umsicc.driver.mpos.util.ByteUtils;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Starts a PBOC transaction on the card. Request: e-cash flag, amount, business type, PIN notice, pin pad type, wait (s), field encryption. Answer: TLV for the online request. */
public class StartTradeAction extends DeviceAction {
    private final PbocTradeListener listener;
    private final boolean needecash;
    private final int amount;
    private final byte busitype;
    private final boolean needPinNotice;
    private final String pinPadType;
    /**
     * This is the device wait in seconds. It is sent unchanged and also sets the action timeout.
     */
    private final int tradeTimeout;
    private final byte fieldsEncryption;

    public StartTradeAction(ActionContextProvider context, PbocTradeListener listener, boolean needecash, int amount, byte busitype, boolean needPinNotice, String pinPadType, int tradeTimeout, byte fieldsEncryption) {
        super(context);
        this.listener = listener;
        this.needecash = needecash;
        this.amount = amount;
        this.busitype = busitype;
        this.needPinNotice = needPinNotice;
        this.pinPadType = pinPadType;
        this.tradeTimeout = tradeTimeout;
        this.fieldsEncryption = fieldsEncryption;
    }

    @Override
    protected Instruction instruction() {
        // The fields follow the order in the class comment. The amount goes to u32 and the wait
        // goes to u16, with no range check made here.
        return new Instruction(Instruction.START_TRADE, concat(u8(needecash ? 1 : 0), u32(amount), u8(busitype), u8(needPinNotice ? 1 : 0), lv(ByteUtils.ascii(pinPadType)), u16(tradeTimeout), u8(fieldsEncryption)));
    }

    @Override
    protected int timeout() {
        // Converts the seconds to the units of timeout() and adds 5000 of margin, so a
        // tradeTimeout of 60 gives 60 * 1000 + 5000 = 65000.
        return tradeTimeout * 1000 + 5000;
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        // Everything left in the answer is converted with ByteUtils.toString and delivered in one
        // call.
        listener.onStartTradeSucc(ByteUtils.toString(r.rest()));
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
