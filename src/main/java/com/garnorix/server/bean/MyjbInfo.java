/*
 * Carries six string values in private fields with getter and setter pairs; the accessors store
 * and return values unchanged, with no checks or conversion.
 */
package com.garnorix.server.bean;

public class MyjbInfo {
	private String title;
	private String myword ;
	private String parword ;
	private String teaword ;
	private String childpic ;
	/**
	 * diaryid is kept as a string, so no numeric parsing happens here.
	 */
	private String diaryid ;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMyword() {
		return myword;
	}
	public void setMyword(String myword) {
		this.myword = myword;
	}
	public String getParword() {
		return parword;
	}
	public void setParword(String parword) {
		this.parword = parword;
	}
	public String getTeaword() {
		return teaword;
	}
	public void setTeaword(String teaword) {
		this.teaword = teaword;
	}
	public String getChildpic() {
		return childpic;
	}
	public void setChildpic(String childpic) {
		this.childpic = childpic;
	}
	public String getDiaryid() {
		return diaryid;
	}
	public void setDiaryid(String diaryid) {
		this.diaryid = diaryid;
	}
	
}
