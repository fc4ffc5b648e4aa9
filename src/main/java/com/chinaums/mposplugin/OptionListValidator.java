/*
 * Accepts a value only if it equals one of the configured options exactly, with case taken into
 * account.
 */
package com.chinaums.mposplugin;

public class OptionListValidator extends BaseValidationRule<String> {

    private String[] options;
    
    
    /**
     * The array is stored as given, so later edits to it change what validate accepts. A null
     * array throws in the loop below.
     */
    public OptionListValidator(String[] options) {
        super();
        this.options = options;
        StringBuffer options1  = new StringBuffer("[");
        for (String o: options) {
            if("".equals(o)){
                options1.append("\"").append("\"").append(",");
            }else{
                options1.append(o).append(",");
            }
        }
        options1.replace(options1.length() - 1, options1.length() - 1, "]");
    }


    @Override
    public boolean validate(String value) {
        boolean validFlag = false;
        for(String option : options){
           // A null value never matches, because equals is called on the option. A null option
           // element throws instead. An empty-string option lets "" pass.
           if(option.equals(value)){
               validFlag = true;
               break;
           }
        }
        if(!validFlag) {
            // The message is rewritten on each failure so that it names the rejected value.
            errorMessage = value + "为非可选值";
        }
        return validFlag;
    }

}
