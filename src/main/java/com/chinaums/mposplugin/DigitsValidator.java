/*
 * Checks that a string holds only the ASCII digits 0 to 9.
 */
package com.chinaums.mposplugin;

import java.util.regex.Pattern;

public class DigitsValidator extends BaseValidationRule<String> {
	private final String pattern = "[0-9]*";
	public DigitsValidator() {
		super();
		description = "请填写数字";
		errorMessage = "错误的数字";
	}

	@Override
	public boolean validate(String value) {
			// The pattern uses *, so an empty string matches. The pattern is compiled again on
			// every call.
			return Pattern.compile(pattern).matcher(value).matches();
		
	}
}
