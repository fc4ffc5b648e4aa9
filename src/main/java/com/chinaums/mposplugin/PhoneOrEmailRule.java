/*
 * Accepts a value that PhoneNumberValidator or EmailFormatRule accepts, making new validators on
 * each call.
 */
package com.chinaums.mposplugin;

public class PhoneOrEmailRule extends BaseValidationRule<String> {
    public PhoneOrEmailRule() {
        errorMessage = "手机号或邮箱格式错误";
    }

    @Override
    public boolean validate(String value) {
        return new PhoneNumberValidator().validate(value) || new EmailFormatRule().validate(value);
    }
}
