/*
 * Asks the reader for the balance and passes the value read by r.u32() to a PbocTradeListener. The
 * caller's wait, in ms, is used twice: divided into whole seconds for the reader, and unchanged as
 * the answer timeout in place of 10000 ms.
 */
package com.dorsaza.umsicc.driver.action;

import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Reads the electronic cash balance (9F79). Request: wait (s). Answer: balance in cents. */
public class EcashBalanceAction extends DeviceAction {
    private final PbocTradeListener listener;
    private final int waitTimeout;

    public EcashBalanceAction(ActionContextProvider context, PbocTradeListener listener, int waitTimeout) {
        super(context);
        this.listener = listener;
        this.waitTimeout = waitTimeout;
    }

    @Override
    protected Instruction instruction() {
        // Integer division drops the remainder: 30500 ms is sent as 30 s, and anything under 1000
        // ms is sent as 0.
        return new Instruction(Instruction.ECASH_BALANCE, concat(u16(waitTimeout / 1000)));
    }

    @Override
    protected int timeout() {
        return waitTimeout;
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        listener.onECashBalanceSucc(r.u32());
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
