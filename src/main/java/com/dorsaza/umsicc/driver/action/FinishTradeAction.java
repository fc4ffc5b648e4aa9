/*
 * Sends the host result to the reader and hands back the answer, turned into a String by
 * ByteUtils.toString, through onFinishTradeSucc. It uses the default 10000 ms timeout. A reader
 * error status, or a read overrun in DeviceAction.onResponse, goes to onError instead, after the
 * action has stopped being current.
 */
package com.dorsaza.umsicc.driver.action;

import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import com.dorsaza.umsicc.driver.mpos.util.ByteUtils;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Completes the transaction with the host result. Request: online flag, ARPC. Answer: TLV (TC or AAC). */
public class FinishTradeAction extends DeviceAction {
    private final PbocTradeListener listener;
    private final boolean isOnline;
    private final String arpc;

    public FinishTradeAction(ActionContextProvider context, PbocTradeListener listener, boolean isOnline, String arpc) {
        super(context);
        this.listener = listener;
        this.isOnline = isOnline;
        this.arpc = arpc;
    }

    @Override
    protected Instruction instruction() {
        // The online flag is one byte, 1 for online and 0 otherwise. The ARPC arrives as hex text
        // and is converted to bytes before lv prefixes it.
        return new Instruction(Instruction.FINISH_TRADE, concat(u8(isOnline ? 1 : 0), lv(ByteUtils.hexToBytes(arpc))));
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        listener.onFinishTradeSucc(ByteUtils.toString(r.rest()));
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
