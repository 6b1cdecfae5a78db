/*
 * Base for activity types identified by a type ID string. Equality and hashing depend only on the
 * concrete class and getTypeID(). Subclasses are chosen through manifest meta-data stored under
 * MANIFEST_KEY.
 */
package com.sec.readershub.epub.engine.common.activity.activitytype;

public abstract class ActivityType {
	public static final String MANIFEST_KEY = "activityType";

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		String typeID = getTypeID();
		result = prime * result + ((typeID == null) ? 0 : typeID.hashCode());
		return result;
	}

	@Override	
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Classes are compared exactly, so a subclass never equals its parent even with the same
		// ID.
		if (getClass() != obj.getClass())
			return false;
		ActivityType other = (ActivityType) obj;
		String typeID = getTypeID();
		if (typeID == null) {
			if (other.getTypeID() != null)
				return false;
		} else if (!typeID.equals(other.getTypeID()))
			return false;
		return true;
	}


	public abstract String getTypeID();
}
