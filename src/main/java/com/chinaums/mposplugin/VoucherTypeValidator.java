/*
 * Accepts null, an empty string, or one of three voucher type names compared case-insensitively.
 * Any other value fails, and the error then names it.
 */
package com.chinaums.mposplugin;

public class VoucherTypeValidator extends BaseValidationRule<String> {

    @Override
    public boolean validate(String value) {
        if("".equals(value) || value == null) return true;
        if("paperType".equalsIgnoreCase(value) || "electricType".equalsIgnoreCase(value)
                || "defaultType".equalsIgnoreCase(value)){
            return true;
        }
        errorMessage = value + "为非可选值";
        return false;
    }

}
