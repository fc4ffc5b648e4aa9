package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The amount and card number confirmation the XGD driver shows before asking for the PIN.
 */
public final class DialogHelper {
    private DialogHelper() {
    }

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context).setTitle("请确认交易").setCancelable(false);
        }

        public void setContent(String amount, String pan) {
            builder.setMessage("金额：" + amount + "\n卡号：" + pan);
        }

        public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
        }

        public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
        }

        public AlertDialog create() {
            return builder.create();
        }
    }
}
