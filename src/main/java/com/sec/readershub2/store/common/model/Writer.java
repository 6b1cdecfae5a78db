/*
 * Serializable author record used in the BaseProduct and CommonData writer lists.
 */
package com.sec.readershub2.store.common.model;

import java.io.Serializable;

public class Writer implements Serializable{
	public int writerType;
	public String name; // 작가명
	public String title; // 작가구분명
}
