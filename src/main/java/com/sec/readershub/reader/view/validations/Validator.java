package com.sec.readershub.reader.view.validations;

/**
 * Checks a file path and reports the outcome.
 */
public interface Validator {

    ValidationResult validate(String filePath);
}
