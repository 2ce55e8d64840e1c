/*
 * Wraps a Bundle so it can pass through a Parcel: writeToParcel writes only the bundle, and
 * CREATOR rebuilds an item by reading it back.
 */
package com.baidu.platform.comjni.tools;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelItem implements Parcelable{

	private Bundle bundle;
	
	public static final Parcelable.Creator<ParcelItem> CREATOR = new Creator<ParcelItem>(){

		@Override
		public ParcelItem createFromParcel(Parcel source) {
			ParcelItem item = new ParcelItem();
			// Reads back exactly what writeToParcel wrote, so a null bundle comes back as null.
			item.setBundle(source.readBundle());
			return item;
		}

		@Override
		public ParcelItem[] newArray(int size) {
			return new ParcelItem[size];
		}
		
	};
	
	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}
	
	public Bundle getBundle() {
		return bundle;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay in step with createFromParcel.
		dest.writeBundle(bundle);
	}
}
