/*
 * Passes only when the string's length equals the number given to the constructor, which also
 * builds the description and error text from it. A null input throws NullPointerException instead
 * of failing.
 */
package com.chinaums.mposplugin;

public class LengthRule extends BaseValidationRule<String> {
    private int expectedLength = 0;

    public LengthRule(int expectedLength) {
        this.expectedLength = expectedLength;
        this.description = "等于" + this.expectedLength + "个字符";
        this.errorMessage = "不等于" + this.expectedLength + "个字符";
    }

    @Override
    public boolean validate(String isValidate) {
        boolean result = false;
        int length = isValidate.length();
        if (length == this.expectedLength) {
            result = true;
        }

        return result;
    }
}
