/*
 * Passes a string of at least minLength chars. With minLength 0, every non-null string passes.
 */
package com.chinaums.mposplugin;

public class MinLengthValidator extends BaseValidationRule<String> {
	
	private int minLength = 0;
	
	public MinLengthValidator(int minLength) {
		super();
		this.minLength = minLength;
		description = "不少于" + this.minLength + "（含" + this.minLength + "）个字符";
		errorMessage = "少于" + this.minLength + "个字符";
	}

	@Override
	public boolean validate(String value) {
		// The count comes from length(), so "" fails any minLength above 0.
		return value.length() >= minLength;
	}

}
