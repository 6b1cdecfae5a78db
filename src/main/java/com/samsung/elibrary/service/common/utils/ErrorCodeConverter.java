/*
 * Looks up an enum constant by its exact, case-sensitive name and reports a miss as a checked
 * NoSuchErrorCodeException.
 */
package com.samsung.elibrary.service.common.utils;

import com.samsung.elibrary.service.common.exception.NoSuchErrorCodeException;

public class ErrorCodeConverter {

    public static <T extends Enum<T>> T convertToErrorCode(Class<T> cls, String name) throws NoSuchErrorCodeException {
        for (T enumCode : cls.getEnumConstants()) {
            if (enumCode.name().equals(name)) {
                return enumCode;
            }
        }
        
        // Reached when nothing matches, including a null name.
        throw new NoSuchErrorCodeException(cls.getSimpleName(), name);
    }
}
