/*
 * Read-only holder for one video. Being Serializable lets it travel in an Intent extra, which is
 * how WatchVideoFragment reads it.
 */
package com.garnorix.server.bean;

import java.io.Serializable;

/**
 * 视频, as FacadeByGrade/getExpertVideos sends it. vtype "1" is an expert video.
 */
public class VideoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String author;
	/**
	 * vtype is text, so compare it with "1", not with the number 1.
	 */
	private String vtype;
	private String mobilepicurl;
	private String videourl;
	public String getTitle() {
		return title;
	}
	public String getAuthor() {
		return author;
	}
	public String getVtype() {
		return vtype;
	}
	public String getMobilepicurl() {
		return mobilepicurl;
	}
	public String getVideourl() {
		return videourl;
	}
}
