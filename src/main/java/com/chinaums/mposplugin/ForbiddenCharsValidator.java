/*
 * Rejects any string that contains one of the characters listed in the description.
 */
package com.chinaums.mposplugin;

import java.util.regex.Pattern;

public class ForbiddenCharsValidator extends BaseValidationRule<String> {
    /**
     * The negative lookahead is tested before each character is consumed, so one forbidden
     * character anywhere fails the whole match. An empty string passes.
     */
    private final String pattern = "^((?![\"\\\\| \\n,']).)*$";
    public ForbiddenCharsValidator() {
        super();
        description = "不能含有竖线【|】，空格，回车【\\n】，半角逗号【,】，半角单引号【'】，半角双引号【\"】，斜杠【\\】";
        errorMessage = "不能含有竖线【|】，空格，回车【\\n】，半角逗号【,】，半角单引号【'】，半角双引号【\"】，斜杠【\\】";
    }

    @Override
    public boolean validate(String value) {
        return Pattern.compile(pattern).matcher(value).matches();
    }
}
