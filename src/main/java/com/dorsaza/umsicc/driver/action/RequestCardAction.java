/*
 * Opens the card interfaces chosen by a mask and waits for a card, then reports its type and a map
 * of named fields to the listener. The request packs the mask, the wait rounded up to whole
 * seconds, the power-on wait, the transaction type and an RF-off flag. The action's own timeout is
 * set longer than the wait sent to the device.
 */
package com.dorsaza.umsicc.driver.action;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.RequestCardType;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import java.util.HashMap;
import java.util.Map;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Opens the card interfaces and reads the card presented. Request: interface mask, wait (s), power-on wait (s), transaction type, RF off. Answer: card type, then name/value fields. */
public class RequestCardAction extends DeviceAction {
    private final EmvL1CmdListener listener;
    /**
     * This is the wait for a card in milliseconds, and the request sends it rounded up to whole
     * seconds.
     */
    private final int timeout;
    private final int powerOnTimeoutInSeconds;
    private final int transactionType;
    private final boolean turnOffRF;
    private final RequestCardType requestCardType;

    public RequestCardAction(ActionContextProvider context, EmvL1CmdListener listener, int timeout, int powerOnTimeoutInSeconds, int transactionType, boolean turnOffRF, RequestCardType requestCardType) {
        super(context);
        this.listener = listener;
        this.timeout = timeout;
        this.powerOnTimeoutInSeconds = powerOnTimeoutInSeconds;
        this.transactionType = transactionType;
        this.turnOffRF = turnOffRF;
        this.requestCardType = requestCardType;
    }

    @Override
    protected Instruction instruction() {
        // A null card type sends mask 7. The wait rounds up, so 30500 gives (30500 + 999) / 1000 =
        // 31 seconds and 30000 stays 30. The RF flag goes out as 1 or 0.
        return new Instruction(Instruction.REQUEST_CARD, concat(u8(requestCardType == null ? 7 : requestCardType.getMask()), u16((timeout + 999) / 1000), u8(powerOnTimeoutInSeconds), u8(transactionType), u8(turnOffRF ? 1 : 0)));
    }

    @Override
    protected int timeout() {
        // Adds 5000 to the device wait so the device's own answer can arrive before the action
        // gives up. A timeout of 30000 gives 35000.
        return timeout + 5000;
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        // The card type byte must be read before the field pairs.
        int cardType = r.u8();
        Map<String, String> info = new HashMap<String, String>();
        while (r.remaining() > 0) info.put(r.lvString(), r.lv2String());
        listener.onRequestCardSucc(cardType, info);
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
