/*
 * Accepts null, an empty string, or one of four card type names compared case-insensitively. Any
 * other value fails, and errorMessage then names the value.
 */
package com.chinaums.mposplugin;

public class CardTypeValidator extends BaseValidationRule<String> {

    @Override
    public boolean validate(String value) {
        if("".equals(value) || value == null) return true;
        if("BANKCARD".equalsIgnoreCase(value) || "PREPAIDCARD".equalsIgnoreCase(value)
                || "CSCANB".equalsIgnoreCase(value) || "POSMPAY".equalsIgnoreCase(value)){
            return true;
        }
        errorMessage = value + "为非可选值";
        return false;
    }

}
