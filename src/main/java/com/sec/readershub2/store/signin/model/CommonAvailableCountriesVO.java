/*
 * Holds a paged server reply listing the available countries, each with a country code, a display
 * name and a numeric MCC.
 */
package com.sec.readershub2.store.signin.model;

import java.util.ArrayList;

public class CommonAvailableCountriesVO {
	public int resultCode;
	public int startNum;
	public int endNum;
	public int totalCount;
	public ArrayList<AvailableCountriesList> list;

	public static class AvailableCountriesList {
		public String countryCode;
		public String countryName;
		public int mccCode;

	}

}
