/*
 * Accepts whole numbers from 1 to 99 written without a sign or leading zeros.
 */
package com.chinaums.mposplugin;

import java.util.regex.Pattern;

public class PositiveIntUpTo99Validator extends BaseValidationRule<String> {
    private final String pattern = "^[1-9][0-9]?$";

    public PositiveIntUpTo99Validator() {
        super();
        description = "";
        errorMessage = "为非可选值";
    }

    @Override
    public boolean validate(String value) {
        if(value == null) return false;
        // The whole string must match. "0", "05" and "100" fail, while "7" and "99" pass.
        return Pattern.compile(pattern).matcher(value).matches();
    }
}
