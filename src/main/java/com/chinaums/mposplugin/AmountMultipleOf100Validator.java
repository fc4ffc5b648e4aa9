/*
 * Rejects a string amount unless it parses as an int that divides evenly by 10000.
 */
package com.chinaums.mposplugin;

public class AmountMultipleOf100Validator extends BaseValidationRule<String> {
    public AmountMultipleOf100Validator() {
        super();
        description = "不是100元的整数倍";
        errorMessage = "不是100元的整数倍";
    }

    @Override
    public boolean validate(String value) {
        // 不是正整数
        long intValue = -1L;
        boolean validFlag = true;
        try {
             intValue = Integer.parseInt(value);
        }catch (Exception e){

        }
        // A failed parse leaves -1, whose remainder is -1, so "abc" and null are rejected. "20000"
        // passes, while "15000" leaves 5000 and fails.
        if(intValue % 10000L != 0L){
            return false;
        }
        return validFlag;
    }
}
