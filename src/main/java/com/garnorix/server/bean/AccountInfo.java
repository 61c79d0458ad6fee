/*
 * Holds one account with the server's field names, as plain private fields that each have a getter
 * and a setter and no logic of their own.
 */
package com.garnorix.server.bean;

/**
 * 账号信息. Field names are the server's JSON names.
 */
public class AccountInfo {
	/**
	 * Every String field stays null until it is set, since nothing here gives it a default.
	 */
	private String userid;
	private String account;
	private String username;
	private String nickname;
	private String password;
	/**
	 * headpic, birthday and gender are kept as the text that was set, with no parsing or checking
	 * here.
	 */
	private String headpic;
	private String birthday;
	private String gender;
	private String cname;
	private String kname;
	private String grade;
	/**
	 * hasbirthday is the only numeric field; when it is never set, it reads as Java's default, 0.
	 */
	private int hasbirthday;
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getHeadpic() {
		return headpic;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public String getKname() {
		return kname;
	}
	public void setKname(String kname) {
		this.kname = kname;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public int getHasbirthday() {
		return hasbirthday;
	}
	public void setHasbirthday(int hasbirthday) {
		this.hasbirthday = hasbirthday;
	}
}
