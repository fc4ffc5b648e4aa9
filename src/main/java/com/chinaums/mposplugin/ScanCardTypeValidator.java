/*
 * Accepts null, an empty string, or either of the two listed scan card types, ignoring case. Any
 * other value fails, and the error then names the value.
 */
package com.chinaums.mposplugin;

public class ScanCardTypeValidator extends BaseValidationRule<String> {

    @Override
    public boolean validate(String value) {
        if("".equals(value) || value == null) return true;
        if("BANKCARD".equalsIgnoreCase(value) || "BSCANC".equalsIgnoreCase(value)){
            return true;
        }
        errorMessage = value + "为非可选值";
        return false;
    }

}
