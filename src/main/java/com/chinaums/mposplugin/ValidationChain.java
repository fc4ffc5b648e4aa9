/*
 * Runs an ordered list of ValidationRule objects against one value and joins the error messages of
 * failing rules into one string. addRule and addRuleWithFlag append a rule and its keep-running
 * flag to two parallel lists, so flags index i belongs to rules index i, and both return the chain
 * so calls can be chained. validate clears the shared error buffer on each call, so
 * getErrorMessage reflects only the most recent validate.
 */
package com.chinaums.mposplugin;

import java.util.ArrayList;

public class ValidationChain<T> {
    private ArrayList<ValidationRule<T>> rules = new ArrayList();
    private ArrayList<Boolean> flags = new ArrayList();
    private StringBuffer errorBuffer = new StringBuffer();
    private String separator = ",";
    private String messagePrefix = "";
    private String chainName = "";

    public ValidationChain() {
    }

    public ValidationChain(String chainName) {
        this.chainName = chainName;
        // The prefix starts with the same "[name]:" header that validate writes into the error
        // buffer.
        this.messagePrefix = this.messagePrefix + "[" + chainName + "]:";
    }

    public ValidationChain<T> addRule(ValidationRule<T> rule) {
        return this.addRuleWithFlag(rule, false);
    }

    public ValidationChain<T> addRuleWithFlag(ValidationRule<T> rule, boolean flag) {
        if (rule == null) {
            throw new NullPointerException("校验规则为null");
        } else {
            this.rules.add(rule);
            this.flags.add(flag);
            String description = rule.getDescription();
            if (description != null && description.length() > 0) {
                // The separator is added whenever this is not the first rule, even if no earlier
                // rule contributed a description.
                if (this.rules.size() > 1) {
                    this.messagePrefix = this.messagePrefix + this.separator;
                }

                this.messagePrefix = this.messagePrefix + description;
            }

            return this;
        }
    }

    public boolean validate(T isValidate) {
        this.errorBuffer.setLength(0);
        // With the no-argument constructor chainName is empty, so the header is "[]:".
        this.errorBuffer.append("[" + this.chainName + "]:");
        boolean result = true;
        int count = 0;
        int len = this.rules.size();

        // after the first failure only rules added with the flag set are still run
        for(int i = 0; i < len; ++i) {
            // For example, with rules A, B and C, where only C was added with the flag: if A
            // fails, B is skipped and C still runs, and if C also fails the buffer reads
            // "[name]:msgA,msgC".
            if (((Boolean)this.flags.get(i) || result) && !((ValidationRule)this.rules.get(i)).validate(isValidate)) {
                String msg = ((ValidationRule)this.rules.get(i)).getErrorMessage();
                // A failing rule with an empty message still makes the result false but adds no
                // text and does not raise count, so separators appear only between real messages.
                // Rules must return a non-null message, because length() is called on it.
                if (msg.length() == 0) {
                    result = false;
                } else {
                    if (count > 0) {
                        this.errorBuffer.append(this.separator);
                    }

                    this.errorBuffer.append(msg);
                    ++count;
                    result = false;
                }
            }
        }

        return result;
    }

    public String getErrorMessage() {
        return this.errorBuffer.toString();
    }
}
