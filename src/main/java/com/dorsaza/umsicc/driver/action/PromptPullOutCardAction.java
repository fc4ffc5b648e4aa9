/*
 * Sends the prompt-pull-out-card instruction with no parameters. It reports the reader's answer to
 * a trade listener, sending success to onPromptPullOutCardSucc and a failure to onError with its
 * code and message.
 */
package com.dorsaza.umsicc.driver.action;

import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.dorsaza.umsicc.driver.ActionContextProvider;
import com.dorsaza.umsicc.driver.DeviceAction;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.Instruction;
import static com.dorsaza.umsicc.driver.mpos.util.ByteUtils.*;

/** Asks the cardholder to take the card out. */
public class PromptPullOutCardAction extends DeviceAction {
    private final PbocTradeListener listener;

    public PromptPullOutCardAction(ActionContextProvider context, PbocTradeListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected Instruction instruction() {
        // The instruction has no parameters, so its body is a zero-length array.
        return new Instruction(Instruction.PROMPT_PULL_OUT_CARD, new byte[0]);
    }

    @Override
    protected void onSuccess(DriverResponse r) {
        // Nothing is read from the answer, because success carries no data.
        listener.onPromptPullOutCardSucc();
    }

    @Override
    protected void fail(int code, String msg) {
        listener.onError(code, msg);
    }
}
