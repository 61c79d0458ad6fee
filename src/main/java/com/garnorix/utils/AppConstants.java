/*
 * Collects shared constants: string key names for login, push, first-run and dialog flags, an
 * avatar size and a relative cache directory path.
 */
package com.garnorix.utils;

public class AppConstants {

	public static final String ZJXX = "";
	
	public static final String LOGIN_ACOUNT_PREF = "login_account_info";
	
	public static final String FIRST_RUN = "first_run";
	
	/**此用户是否在本机上用家长能写幼儿健康*/
	public static final String LOGIN_HEALTH_PREF = "login_is_write" ;


	/**此用户是否在本机上登录过 判断第一次写息*/
	public static final String  FIRST_EDIT_DIARY = "first_edit_diary";
    
	public static final String LOGIN_NAME_PREF = "login_name";

	public static final String LOGIN_KNAME_PREF = "login_kname_pref";

	public static final String LOGIN_CNAME_PREF = "login_canme_pref";

	public static final String LOGIN_AVATAR_IMG = "login_img_pref";

	public static final String LOGIN_GENDER_PREF = "login_gender_pref";
	
	public static final String LOGIN_BIERTH_PREF = "login_birthday_pref";

	public static final String LOGIN_PWD_PREF = "login_pwd";

	public static final String LOGIN_UID_PREF = "login_uid";

	public static final String LOGIN_NICK_NAME = "login_nick_name";
	
	public static final String PUSH_APP_ID = "push_app_id";

    public static final String PUSH_REQUEST_ID = "push_request_id";

    public static final String PUSH_CHANNEL_ID = "push_channel_id";

    public static final String PUSH_USER_ID = "push_user_id";
	
    public static final String NERVER_SHOW = "fmxt_show_dialog";
	/**
	 * Number with no unit given here; it is read by code elsewhere.
	 */
	public static final int AVATAR_SIZE = 152;

	/**
	 * It begins and ends with a slash, so a base directory and a file name can be joined around it
	 * without adding separators.
	 */
	public static final String CAHE_DIR = "/Kindergarten/cache/";
	
}
