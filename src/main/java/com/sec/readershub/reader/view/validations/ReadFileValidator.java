/*
 * Passes only a path that names an existing regular file the process can read; directories,
 * missing paths and unreadable files fail.
 */
package com.sec.readershub.reader.view.validations;

import java.io.File;

public class ReadFileValidator implements Validator {

    @Override
    public ValidationResult validate(String filePath) {
        ValidationResult validationResult = new ValidationResult();
        File file = new File(filePath);
        if (file.isFile()) {
            if (file.canRead()) {
                validationResult.setResult(true);
            } else {
                validationResult.setResult(false);
            }
        } else {
            validationResult.setResult(false);
        }

        return validationResult;
    }
}
