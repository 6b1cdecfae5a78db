/*
 * Holds a class name together with the package of the application it belongs to; both are set in
 * the constructor and read through getters.
 */
package com.samsung.elibrary.service.client.impl;

public class ClassData {
    String mClassName;
    String mApplicationPackage;
	
	public ClassData(String clazz, String application){
		mClassName = clazz;
		mApplicationPackage = application;		
	}
	
	public String getClassName(){
		return mClassName;
	}
	
	public String getApplicationPackage(){
		return mApplicationPackage;
	}
}
