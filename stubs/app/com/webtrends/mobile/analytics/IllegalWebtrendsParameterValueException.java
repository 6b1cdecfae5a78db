// Stand-in for the Webtrends mobile analytics SDK: the exception for an event parameter the
// collector refuses.
package com.webtrends.mobile.analytics;

public class IllegalWebtrendsParameterValueException extends Exception {

    public IllegalWebtrendsParameterValueException(String message) {
        super(message);
    }
}
