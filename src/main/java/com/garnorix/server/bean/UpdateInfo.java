/*
 * Read-only holder for the update check's answer: version is a number, the rest are text, and
 * there are no setters.
 */
package com.garnorix.server.bean;

/**
 * 版本更新信息: the latest version that app=version answers.
 */
public class UpdateInfo {
	private int version;
	private String versionname;
	private String url;
	private String describe;
	public int getVersion() {
		return version;
	}
	public String getVersionname() {
		return versionname;
	}
	public String getUrl() {
		return url;
	}
	public String getDescribe() {
		return describe;
	}
}
