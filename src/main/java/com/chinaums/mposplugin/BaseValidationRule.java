/*
 * Base for the validation rules: stores the description and error message that subclasses assign,
 * both starting as empty strings, and returns them through the ValidationRule getters.
 */
package com.chinaums.mposplugin;

public abstract class BaseValidationRule<T> implements ValidationRule<T> {
    protected String description = "";
    protected String errorMessage = "";

    public BaseValidationRule() {
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public String getErrorMessage() {
        return this.errorMessage;
    }
}
