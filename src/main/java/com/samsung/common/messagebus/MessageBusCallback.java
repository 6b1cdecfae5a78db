package com.samsung.common.messagebus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
* Mark method as message callback
* 
* 
*/
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface MessageBusCallback {
	/**
	 * Message for attached callback
	 * 
	 * @return message name
	 */
    String value();
}
