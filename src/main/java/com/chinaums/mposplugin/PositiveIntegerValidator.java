/*
 * Accepts a string only if it parses as a positive int.
 */
package com.chinaums.mposplugin;

public class PositiveIntegerValidator extends BaseValidationRule<String> {
    public PositiveIntegerValidator() {
        super();
        description = "为正整数";
        errorMessage = "非正整数或者超出终端交易限额";
    }

    @Override
    public boolean validate(String value) {
        // 不是正整数
        long intValue = -1L;
        boolean validFlag = true;
        // 是否是正整数
        try {
             // Integer.parseInt fails on null, on non-numeric text and on anything above
             // 2147483647. Each failure leaves -1, so "3000000000" is rejected just like "abc",
             // and the error message covers both cases.
             intValue = Integer.parseInt(value);
        }catch (Exception e){

        }
        if(intValue <= 0L){
            return false;
        }
        return validFlag;
    }
}
