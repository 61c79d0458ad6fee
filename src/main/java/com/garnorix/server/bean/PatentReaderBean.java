/*
 * Holds one item as plain fields, each with a getter and a setter. readcount is the only number
 * and reads 0 until it is set.
 */
package com.garnorix.server.bean;

/**
 * 家长解读 item, as ParentRead/GetList sends it.
 */
public class PatentReaderBean {
	/**
	 * timestr is kept as the server's text and is not parsed into a date.
	 */
	private String timestr;
	private String describe;
	private String categorytitle;
	private String title;
	private String url;
	private int readcount;
	public String getTimestr() {
		return timestr;
	}
	public void setTimestr(String timestr) {
		this.timestr = timestr;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public String getCategorytitle() {
		return categorytitle;
	}
	public void setCategorytitle(String categorytitle) {
		this.categorytitle = categorytitle;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getReadcount() {
		return readcount;
	}
	public void setReadcount(int readcount) {
		this.readcount = readcount;
	}
}
