/*
 * Passes only when the text parses as yyyy-MM-dd HH:mm:ss with leniency off, so a field out of
 * range, such as month 13, fails instead of rolling over; null or unparseable input also fails. A
 * new formatter is built on each call.
 */
package com.chinaums.mposplugin;

import java.text.SimpleDateFormat;

public class DateTimeRule extends BaseValidationRule<String> {
    public DateTimeRule() {
        this.description = "";
        this.errorMessage = "时间格式错误";
    }

    @Override
    public boolean validate(String isValidate) {
        boolean result = false;
        SimpleDateFormat normalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            normalFormat.setLenient(false);
            // parse(String) need not consume the whole string, so text after a valid date-time
            // prefix is not rejected.
            normalFormat.parse(isValidate);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
