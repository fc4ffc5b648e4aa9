/*
 * Accepts null, the empty string, or true/false in any letter case. Any other text fails and sets
 * errorMessage to that text plus a fixed suffix, and the message stays on the instance after later
 * calls that pass.
 */
package com.chinaums.mposplugin;

public class BooleanRule extends BaseValidationRule<String> {
    public BooleanRule() {
    }

    @Override
    public boolean validate(String isValidate) {
        boolean result = true;
        if ("".equals(isValidate) || isValidate == null || "true".equalsIgnoreCase(isValidate) || "false".equalsIgnoreCase(isValidate)) {
            result = true;
        } else {
            result = false;
            this.errorMessage = isValidate + "为非可选值";
        }

        return result;
    }
}
