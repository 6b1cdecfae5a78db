/*
 * Maps a file path to a supported book format by its extension, after checking that the file can
 * be read.
 */
package com.sec.readershub.reader.view.format;

import com.sec.readershub.reader.view.validations.ReadFileValidator;

public class FormatChecker {
    
    public enum SupportedFormats {
        
        UNKNOWN,
        
        EPUB,
        
        PDF,
        
        ACSM;
        
    }
    

    /**
     * Returns UNKNOWN unless the file exists, is readable and ends with .epub, .pdf or .acsm in
     * any letter case; for example, Book.PDF gives PDF and notes.txt gives UNKNOWN.
     */
    public SupportedFormats check(String filePath) {
        SupportedFormats retVal = SupportedFormats.UNKNOWN;
        
        ReadFileValidator validator = new ReadFileValidator();
        if (validator.validate(filePath).getResult()) {
            if (filePath.toLowerCase().endsWith(".epub")) {
                retVal = SupportedFormats.EPUB;
            } else if (filePath.toLowerCase().endsWith(".pdf")){
                retVal = SupportedFormats.PDF;
            } else if (filePath.toLowerCase().endsWith(".acsm")) {
            	 retVal = SupportedFormats.ACSM;
            }
        }
        
        return retVal;
    }
}
