/*
 * Checks an Android Bundle entry by entry: every value must be a String with none of the
 * characters in the forbidden-character pattern, and every key must be exactly three ASCII
 * letters. A null bundle passes. The first offending entry stops the scan and sets errorMessage to
 * describe that problem.
 */
package com.chinaums.mposplugin;

import android.os.Bundle;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BundleFormatRule extends BaseValidationRule<Bundle> {
    private final String forbiddenCharsRegex = "\\?|,|\"|\\|| |\r\n|\n|\'";
    private final String keyFormatRegex = "[A-Za-z]{3}";

    public BundleFormatRule() {
        this.description = "不能含有['][,][|][\"][\\]['][\\n][\\r\\n][?][空格]";
        this.errorMessage = "含有['][,][|][\"][\\]['][\\n][\\r\\n][?][空格]";
    }

    @Override
    public boolean validate(Bundle isValidate) {
        boolean result = true;

        try {
            if (isValidate != null) {
                Pattern mPatternRegex = Pattern.compile("\\?|,|\"|\\|| |\r\n|\n|\'");
                Pattern mPatternKey = Pattern.compile("[A-Za-z]{3}");
                Iterator i = isValidate.keySet().iterator();

                while(i.hasNext()) {
                    String key = (String)i.next();
                    String value = (String)isValidate.get(key);
                    Matcher mValueMatch = mPatternRegex.matcher(value);
                    // find() looks for any occurrence, so one space anywhere in the value fails. A
                    // lone carriage return passes, because the pattern matches it only when a line
                    // feed follows.
                    if (mValueMatch.find()) {
                        this.errorMessage = "含有['][,][|][\"][\\]['][\\n][\\r\\n][?][空格]";
                        return false;
                    }

                    // matches() must cover the whole key, so abc passes while ab1 or abcd fails.
                    // The value check runs first, so an entry that is bad in both ways reports the
                    // value message.
                    if (!mPatternKey.matcher(key).matches()) {
                        this.errorMessage = "key必须为3位字母";
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            result = false;
            this.errorMessage = "value必须为String类型";
        }

        return result;
    }
}
