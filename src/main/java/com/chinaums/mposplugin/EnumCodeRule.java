/*
 * Accepts null, the empty string, or exactly 0, 1 or 2. Any other value, such as 3 or 01, fails
 * and sets errorMessage to the value followed by a fixed suffix.
 */
package com.chinaums.mposplugin;

public class EnumCodeRule extends BaseValidationRule<String> {
    public EnumCodeRule() {
    }

    @Override
    public boolean validate(String isValidate) {
        boolean result = true;
        if ("".equals(isValidate) || isValidate == null || "0".equalsIgnoreCase(isValidate) || "1".equalsIgnoreCase(isValidate) || "2".equalsIgnoreCase(isValidate)) {
            result = true;
        } else {
            result = false;
            this.errorMessage = isValidate + "为非可选值";
        }

        return result;
    }
}
