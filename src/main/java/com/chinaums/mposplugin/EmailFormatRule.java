/*
 * Accepts only a non-null string whose whole text is a local part, one @, and a domain of at least
 * two dot-separated labels.
 */
package com.chinaums.mposplugin;

import java.util.regex.Pattern;

public class EmailFormatRule extends BaseValidationRule<String> {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public EmailFormatRule() {
        errorMessage = "邮箱格式错误";
    }

    @Override
    public boolean validate(String value) {
        return value != null && EMAIL.matcher(value).matches();
    }
}
