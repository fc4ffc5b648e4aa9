/*
 * checkRequest works in order and stops at the first failure: functionType must be non-empty and
 * pass TransactionNameValidator, then a per-transaction check of amount or order id, then the
 * optional fields and the extension bundle. Each failure writes one message under checkResultInfo,
 * either through check, checkExtension or the inline orderId branch. A missing required string is
 * reported as "[key]:为空", a failed rule as the chain's error message.
 */
package com.chinaums.mposplugin;

import android.os.Bundle;

/**
 * Checks an umspay request with the validators and maps its functionType to a function code. A
 * refused request leaves the reason in checkResultInfo of the out bundle.
 */
public class RequestParser {
    /**
     * Largest amount accepted; checkAmount passes it to MaxAmountValidator.
     */
    private static final long MAX_AMOUNT = 99999999999L;

    public static boolean checkRequest(Bundle in, Bundle out) {
        String functionType = in.getString("functionType");
        if (!check(out, "functionType", functionType, new ValidationChain<String>("functionType")
                .addRule(new NotEmptyRule()).addRule(new TransactionNameValidator()))) {
            return false;
        }
        // Reached only after functionType passed both rules, so parseTransaction gets a non-empty
        // name.
        Const.Transaction transaction = Const.Transaction.parseTransaction(functionType);
        switch (transaction) {
            case UMS_TRADE_PAY:
            case UMS_TRADE_PREAUTH:
            case UMS_TRADE_FOREIGN_CARD_ACQUIRE:
                // These three cases add no rule ahead of the shared amount rules.
                if (!checkAmount(in, out, new ValidationChain<String>("amount"))) {
                    return false;
                }
                break;
            case UMS_TRADE_WITHDRAW:
                // Withdraw puts AmountMultipleOf100Validator into the chain before checkAmount
                // appends the shared rules.
                if (!checkAmount(in, out, new ValidationChain<String>("amount").addRule(new AmountMultipleOf100Validator()))) {
                    return false;
                }
                break;
            case UMS_TRADE_PAY_CANCEL:
            case UMS_TRADE_PREAUTH_CANCEL:
            case UMS_TRADE_PREAUTH_COMPLETE:
            case UMS_TRADE_PREAUTH_COMPLETE_CANCEL:
            case UMS_TRADE_QUERY_ORDER:
            case UMS_TRADE_RESUPPLY_VOUCHER:
                String orderId = in.getString("orderId");
                // Either id is enough; only when both orderId and merOrderId are empty does the
                // request fail, and the message names orderId.
                if (!MposUtils.isNotEmpty(orderId) && !MposUtils.isNotEmpty(in.getString("merOrderId"))) {
                    out.putString("checkResultInfo", "[orderId]:为空");
                    return false;
                }
                // merOrderId gets no further check; an orderId that is present must pass the
                // digits rule and at most 32 characters.
                if (MposUtils.isNotEmpty(orderId) && !check(out, "orderId", orderId, new ValidationChain<String>("orderId")
                        .addRule(new DigitsValidator()).addRule(new MaxLengthValidator(32)))) {
                    return false;
                }
                break;
            // Other transactions need no amount or order id here.
            default:
                break;
        }
        // && stops at the first failing field, so checkResultInfo holds that field's message and
        // later fields are not checked.
        return optional(in, out, "cardType", new ValidationChain<String>("cardType").addRule(new CardTypeValidator()))
                && optional(in, out, "voucherType", new ValidationChain<String>("voucherType").addRule(new VoucherTypeValidator()))
                && optional(in, out, "operator", new ValidationChain<String>("operator")
                .addRule(new ForbiddenCharsValidator()).addRule(new MaxLengthValidator(20)))
                && optional(in, out, "memo", new ValidationChain<String>("memo").addRule(new MaxLengthValidator(256)))
                && optional(in, out, "consumerPhone", new ValidationChain<String>("consumerPhone").addRule(new PhoneNumberValidator()))
                && checkExtension(in, out);
    }

    /**
     * Appends not-empty, positive-integer and max-amount rules after any rule the caller added; a
     * null amount is reported as [amount]:为空.
     */
    private static boolean checkAmount(Bundle in, Bundle out, ValidationChain<String> chain) {
        return check(out, "amount", in.getString("amount"), chain.addRule(new NotEmptyRule())
                .addRule(new PositiveIntegerValidator()).addRule(new MaxAmountValidator(MAX_AMOUNT)));
    }

    private static boolean checkExtension(Bundle in, Bundle out) {
        Bundle extension = in.getBundle("extension");
        ValidationChain<Bundle> chain = new ValidationChain<Bundle>("extension")
                .addRule(new BundleFormatRule()).addRule(new BundleByteLengthValidator(256));
        // An absent extension passes; a present one must pass the format rule and the 256-byte
        // limit.
        if (extension != null && !chain.validate(extension)) {
            out.putString("checkResultInfo", chain.getErrorMessage());
            return false;
        }
        return true;
    }

    private static boolean optional(Bundle in, Bundle out, String key, ValidationChain<String> chain) {
        // in.get is used so a value stored as another type is skipped rather than checked, e.g. an
        // Integer memo passes, as does an empty string.
        Object value = in.get(key);
        return !(value instanceof String) || ((String) value).isEmpty() || check(out, key, (String) value, chain);
    }

    private static boolean check(Bundle out, String key, String value, ValidationChain<String> chain) {
        // Null is reported as missing before any rule runs, so rules never receive null.
        if (value == null || !chain.validate(value)) {
            out.putString("checkResultInfo", value == null ? "[" + key + "]:为空" : chain.getErrorMessage());
            return false;
        }
        return true;
    }

    /** The function code of a transaction name; unknown names give Integer.MAX_VALUE. */
    public static int toFunctionCode(String functionType) {
        Const.Transaction transaction = Const.Transaction.parseTransaction(functionType);
        return transaction == Const.Transaction.UNKNOWN ? Integer.MAX_VALUE : transaction.getFunctionCode();
    }
}
