/*
 * Carries two strings that can pass through a Parcel. writeToParcel writes gbid then term, and
 * CREATOR reads them back in the same order, so the two must change together.
 */
package com.garnorix.server.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TermInfo implements Parcelable {
	private String gbid;
	private String term;
	public String getGbid() {
		return gbid;
	}
	public void setGbid(String gbid) {
		this.gbid = gbid;
	}
	public String getTerm() {
		return term;
	}
	public void setTerm(String term) {
		this.term = term;
	}
	
	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(gbid);
		dest.writeString(term);
	}

	public static final Parcelable.Creator<TermInfo> CREATOR = new Creator<TermInfo>() {

		@Override
		public TermInfo[] newArray(int size) {
			return new TermInfo[size];
		}

		@Override
		public TermInfo createFromParcel(Parcel source) {
			TermInfo ti = new TermInfo();
			ti.setGbid(source.readString());
			ti.setTerm(source.readString());
			return ti;
		}
	};
}
