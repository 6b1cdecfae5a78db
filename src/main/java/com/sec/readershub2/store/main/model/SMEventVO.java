/*
 * Holds a result code and a list of serializable event entries, each with a title and a promotion
 * id.
 */
package com.sec.readershub2.store.main.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SMEventVO {
	public int resultCode;
	public ArrayList<EventList> list;
	
	public static class EventList implements Serializable{
		public String title;
		public int promotionId;
	}
}
