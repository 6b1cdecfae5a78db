package com.sec.readershub.reader.view.validations;

/**
 * The outcome of a {@link Validator}: false until set.
 */
public class ValidationResult {

    private boolean result;

    public void setResult(boolean result) {
        this.result = result;
    }

    public boolean getResult() {
        return result;
    }
}
