/*
 * Public-field record of an int id and two strings, with no behaviour.
 */
package com.garnorix.server.bean;

public class ReviewInfo {
	public int reviewId;
	public String author;
	public String con;

}
