/*
 * A check on one value, with a description and an error message for callers.
 */
package com.chinaums.mposplugin;

public interface ValidationRule<T> {
    boolean validate(T value);

    String getDescription();

    String getErrorMessage();
}
