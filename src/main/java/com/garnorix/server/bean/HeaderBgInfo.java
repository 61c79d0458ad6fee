/*
 * Holds four strings as public fields that also have getter and setter pairs, so direct field
 * access and the accessors read and write the same values.
 */
package com.garnorix.server.bean;

public class HeaderBgInfo {
	/**
	 * Each field starts as null until set.
	 */
	public String  indextoppic ;
	public String friendtoppic ;
	public String czrjtoppic ;
	public String yeytoppic ;
	public String getIndextoppic() {
		return indextoppic;
	}
	public void setIndextoppic(String indextoppic) {
		this.indextoppic = indextoppic;
	}
	public String getFriendtoppic() {
		return friendtoppic;
	}
	public void setFriendtoppic(String friendtoppic) {
		this.friendtoppic = friendtoppic;
	}
	public String getCzrjtoppic() {
		return czrjtoppic;
	}
	public void setCzrjtoppic(String czrjtoppic) {
		this.czrjtoppic = czrjtoppic;
	}
	public String getYeytoppic() {
		return yeytoppic;
	}
	public void setYeytoppic(String yeytoppic) {
		this.yeytoppic = yeytoppic;
	}
	

}
