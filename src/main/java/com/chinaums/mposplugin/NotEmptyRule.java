/*
 * Passes only a non-null string that keeps characters after trimming, so "  " fails.
 */
package com.chinaums.mposplugin;

public class NotEmptyRule extends BaseValidationRule<String> {
    public NotEmptyRule() {
        description = "不能为空";
        errorMessage = "为空";
    }

    @Override
    public boolean validate(String value) {
        return value != null && value.trim().length() > 0;
    }
}
