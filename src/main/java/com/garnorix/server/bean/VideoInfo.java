/*
 * Read-only holder for one author and that author's videos. It and the nested VideoItem are
 * Serializable, so a whole list can travel in one Intent extra.
 */
package com.garnorix.server.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An author with the videos of one kind, as facade/getExpertVideos and getMiniVideos send it.
 */
public class VideoInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String author;
	private String post;
	/**
	 * May hold several videos, but WatchVideoFragment plays only the first one of the chosen
	 * author.
	 */
	private List<VideoItem> videolist;
	public String getAuthor() {
		return author;
	}
	public String getPost() {
		return post;
	}
	public List<VideoItem> getVideolist() {
		return videolist;
	}

	/**
	 * One video under the author, with its picture links and video link.
	 */
	public static class VideoItem implements Serializable {
		private static final long serialVersionUID = 1L;
		private String title;
		private String imgurl;
		private String mobileauthorpic;
		private String videourl;
		public String getTitle() {
			return title;
		}
		public String getImgurl() {
			return imgurl;
		}
		public String getMobileauthorpic() {
			return mobileauthorpic;
		}
		public String getVideourl() {
			return videourl;
		}
	}
}
