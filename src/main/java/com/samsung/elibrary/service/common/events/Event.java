/*
 * Base for serializable marker events whose identity is only their runtime class, so two instances
 * of one class are interchangeable.
 */
package com.samsung.elibrary.service.common.events;

import java.io.Serializable;

/**
 * Base event; events of the same class are equal.
 * 
 */
public class Event implements Serializable{
	
	
	private static final long serialVersionUID = 6302722702330907786L;

	@Override
	public int hashCode() {
		return this.getClass().hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		// Starts true, so only a null or a different exact class gives false; a subclass instance
		// never equals a plain Event.
		boolean toRet = true;
		
		if(this == obj) {
			toRet = true;
		} else if(obj == null) {
			toRet = false;
		} else if(this.getClass() != obj.getClass()) {
			toRet = false;
		}
		
		return toRet;
	}
	
	
	@Override
	public String toString() {
		return this.getClass().getSimpleName();
	}
}
