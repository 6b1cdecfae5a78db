/*
 * Holds one installed-package entry (hub type, version, download URL, size, update flags) that can
 * be passed through an Android Parcel. The two constructors fill different subsets of fields and
 * leave the rest at their defaults. writeToParcel and the Parcel constructor must read and write
 * the fields in the same order.
 */
package com.sec.everglades.datastructure;

import android.os.Parcel;
import android.os.Parcelable;

public class InstalledPackageInfo implements Parcelable {
	public int hubType;
	public int updatable = 0;
	public String packageName = null;
	public String packageVersion = null;
	public String downloadUrl = null;
	/**
	 * Stays -1 unless the five-argument constructor supplies a size.
	 */
	public long contentSize = -1;
	public String uploadedPackageVersion = null;
	
	//software update
	public int isSoftUpdate = 0;
	public int isChecked = 0;
	
	public InstalledPackageInfo(){
    }

	public InstalledPackageInfo(int type, String pkgName, String pkgVersion){
		hubType = type;
		packageName = pkgName;
		packageVersion = pkgVersion;
	}
		
	/**
	 * Leaves hubType at 0 and packageVersion null, since neither is passed here.
	 */
	public InstalledPackageInfo(int update, String pkgName, String url, long size,
			String uploadedPkgVer) {
		updatable = update;
		packageName = pkgName;
		downloadUrl = url;
		contentSize = size;
		uploadedPackageVersion = uploadedPkgVer;
	}

	public int describeContents(){
		return 0;
    }

	/**
	 * Write order (hubType, updatable, four strings with the long between, then two ints) must
	 * match the Parcel constructor exactly; adding a field means changing both.
	 */
	public void writeToParcel(Parcel dest, int pos){
		dest.writeInt(hubType);
		dest.writeInt(updatable);
		dest.writeString(packageName);
		dest.writeString(packageVersion);
		dest.writeString(downloadUrl);
		dest.writeLong(contentSize);
		dest.writeString(uploadedPackageVersion);

		dest.writeInt(isSoftUpdate);
		dest.writeInt(isChecked);
    }

	public static final Parcelable.Creator<InstalledPackageInfo> CREATOR
    						= new Parcelable.Creator<InstalledPackageInfo>(){
		public InstalledPackageInfo createFromParcel(Parcel source){
            return new InstalledPackageInfo(source);
        }

        public InstalledPackageInfo[] newArray(int size){
            return new InstalledPackageInfo[size];
        }

    };

	/**
	 * Reads in the same order writeToParcel wrote; a mismatch would shift every later value into
	 * the wrong field.
	 */
	public InstalledPackageInfo(Parcel source){
		hubType = source.readInt();
		updatable = source.readInt();
		
		packageName = source.readString();
		
		packageVersion = source.readString();
		
		downloadUrl = source.readString();
		
		contentSize = source.readLong();
		
		uploadedPackageVersion = source.readString();
		
		isSoftUpdate = source.readInt();
		isChecked = source.readInt();
    }
}
