/*
 * Passes a string whose length in UTF-16 chars is at most maxLength, the limit itself included.
 */
package com.chinaums.mposplugin;

public class MaxLengthValidator extends BaseValidationRule<String> {
	
	private int maxLength = 0;
	
	public MaxLengthValidator(int maxLength) {
		super();
		this.maxLength = maxLength;
		description = "不多于" + this.maxLength + "（含" + this.maxLength + "）个字符";
		errorMessage = "多于" + this.maxLength + "个字符";
	}

	@Override
	public boolean validate(String value) {
		// length() counts chars rather than bytes, so a Chinese character counts as one here.
		return value.length() <= maxLength;
	}

}
