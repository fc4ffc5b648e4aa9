/*
 * Sends the amount and the wait, and passes the value read from the answer to the listener's
 * onEcashTradeSucc. The wait given in ms serves both as the answer timeout, in place of the
 * default 10000 ms, and, in whole seconds, as part of the request. Failure codes from the reader
 * reach onError.
 */
package com.dorsaza.umsicc.driver.action;

import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Pays from the electronic cash balance. Request: amount (cents), wait (s). Answer: the new balance. */
public class EcashTradeAction extends DeviceAction {
    private final PbocTradeListener listener;
    private final int amount;
    private final int waitTimeout;

    public EcashTradeAction(ActionContextProvider context, PbocTradeListener listener, int amount, int waitTimeout) {
        super(context);
        this.listener = listener;
        this.amount = amount;
        this.waitTimeout = waitTimeout;
    }

    @Override
    protected Instruction instruction() {
        // The amount is written first, then the wait in seconds: 15000 ms becomes 15, and 999 ms
        // becomes 0.
        return new Instruction(Instruction.ECASH_TRADE, concat(u32(amount), u16(waitTimeout / 1000)));
    }

    @Override
    protected int timeout() {
        return waitTimeout;
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        listener.onEcashTradeSucc(r.u32());
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
