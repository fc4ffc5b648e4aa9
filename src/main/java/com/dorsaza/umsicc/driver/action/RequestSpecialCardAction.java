/*
 * Waits for a special card on the interfaces chosen by a mask and reports its type together with
 * the bytes that follow. The request has the same layout as RequestCardAction's but without the
 * RF-off byte. The action timeout is again the device wait plus 5000.
 */
package com.dorsaza.umsicc.driver.action;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.RequestCardType;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Waits for a special (M1) card. Request: interface mask, wait (s), power-on wait (s), transaction type. Answer: card type, UID. */
public class RequestSpecialCardAction extends DeviceAction {
    private final EmvL1CmdListener.RequestSpecialCardListener listener;
    private final int timeout;
    private final int powerOnTimeoutInSeconds;
    private final int transactionType;
    private final RequestCardType requestCardType;

    public RequestSpecialCardAction(ActionContextProvider context, EmvL1CmdListener.RequestSpecialCardListener listener, int timeout, int powerOnTimeoutInSeconds, int transactionType, RequestCardType requestCardType) {
        super(context);
        this.listener = listener;
        this.timeout = timeout;
        this.powerOnTimeoutInSeconds = powerOnTimeoutInSeconds;
        this.transactionType = transactionType;
        this.requestCardType = requestCardType;
    }

    @Override
    protected Instruction instruction() {
        // A null card type sends mask 4, not the 7 that RequestCardAction sends. The wait rounds
        // up to seconds, so 1500 gives (1500 + 999) / 1000 = 2 and 0 stays 0.
        return new Instruction(Instruction.REQUEST_SPECIAL_CARD, concat(u8(requestCardType == null ? 4 : requestCardType.getMask()), u16((timeout + 999) / 1000), u8(powerOnTimeoutInSeconds), u8(transactionType)));
    }

    @Override
    protected int timeout() {
        // With timeout 20000 the action waits 25000, leaving room for the device's own answer.
        return timeout + 5000;
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        int cardType = r.u8();
        // The type byte is read first, and what lv reads next is passed on as the UID.
        listener.onRequestSpecialCardSucc(cardType, r.lv());
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
