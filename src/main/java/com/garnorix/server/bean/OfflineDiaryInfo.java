/*
 * Public-field record of six strings and two ints, with no behaviour.
 */
package com.garnorix.server.bean;

public class OfflineDiaryInfo {
	public String mUid;
	public String mGbid;
	public String mDate;
	public String mDiaryText;
	public String mDiaryImage;
	public String mDiaryAudio;
	public int mBg;
	public int mShare;
}
