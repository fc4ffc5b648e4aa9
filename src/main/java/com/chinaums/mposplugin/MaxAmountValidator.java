/*
 * Rejects an amount string that is greater than maxAmount scaled by 100.
 */
package com.chinaums.mposplugin;

public class MaxAmountValidator extends BaseValidationRule<String> {

    private long maxAmount;
    public MaxAmountValidator(long maxAmount) {
        super();
        this.maxAmount = maxAmount;
        description = "大于:" + maxAmount;
        errorMessage = "大于:" + maxAmount;
    }

    @Override
    public boolean validate(String value) {
        // 不是正整数
        long intValue = -1L;
        boolean validFlag = true;
        // 是否超过金额限额
        try {
            intValue = Long.parseLong(value);
        }catch (Exception e){
            // Digits only but beyond long range: certainly above the limit.
            if (value != null && value.matches("\\d+")) {
                validFlag = false;
            }
        }

        // The limit is scaled by 100 before the comparison: with maxAmount 5000, "500000" passes
        // and "500001" fails. Text that is not all digits leaves -1 and so passes this rule.
        if(intValue > this.maxAmount * 100L){
            return false;
        }
        return validFlag;
    }
}
