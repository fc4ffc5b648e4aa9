/*
 * Accepts an 11-digit mobile number that starts with 1 and has 3 to 9 as its second digit. The
 * number may be preceded by a two-digit prefix, with an optional leading + and an optional hyphen.
 */
package com.chinaums.mposplugin;

import java.util.regex.Pattern;

public class PhoneNumberValidator extends BaseValidationRule<String> {
    private final String pattern = "^(\\+?\\d{2}-?)?1[3456789]\\d{9}$";

    public PhoneNumberValidator() {
        super();
        description = "";
        errorMessage = "手机号格式错误";
    }

    @Override
    public boolean validate(String value) {
        if(value == null) return false;
        // For example, "+86-13000000000" and "13000000000" pass, while "12000000000" fails on its
        // second digit.
        return Pattern.compile(pattern).matcher(value).matches();
    }
}
