/*
 * Application object that registers the crash handler at startup and holds process-wide state: a
 * static reference to itself, the current AccountInfo and a VideoBean. When no account has been
 * set, getAccountInfo rebuilds one lazily from login values stored in SharedPreferences. The
 * preferences helper is given the static mApplication, so onCreate must have run before the
 * account is first built.
 */
package com.garnorix;

import com.baidu.frontia.FrontiaApplication;
import com.garnorix.server.bean.AccountInfo;
import com.garnorix.server.bean.VideoBean;
import com.garnorix.utils.CrashHandler;
import com.garnorix.utils.SharedPreferencesHelper;

public class MainApplication extends FrontiaApplication  {

    /**
     * Assigned in onCreate; getmApplication and getInstance both return it, and both give null
     * before that.
     */
    private static MainApplication mApplication;
    /**
     * Static, so every instance and caller shares one cached account.
     */
    private static AccountInfo accountInfo;
    private VideoBean bean;

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler crash = CrashHandler.getInstance();
        //注册crash 处理
        crash.init(getApplicationContext());

        mApplication = this;
    }

    public static MainApplication getmApplication() {
        return mApplication;
    }

    public static void setmApplication(MainApplication mApplication) {
        MainApplication.mApplication = mApplication;
    }

    public VideoBean getBean(){
        return bean;
    }

    public void setBean(VideoBean bean){
        this.bean = bean;
    }
    public static synchronized MainApplication getInstance() {
        return mApplication;
    }

    /**
     * Passing null makes the next getAccountInfo rebuild the account from preferences.
     */
    public void setAccountInfo(AccountInfo accountInfo) {
        MainApplication.accountInfo = accountInfo;
    }


    public AccountInfo getAccountInfo() {
        // Missing string keys fall back to "" and the birthday flag to 0, so a fresh install gets
        // an AccountInfo with empty fields rather than null.
        if (accountInfo == null) {
            accountInfo = new AccountInfo();
            accountInfo.setUserid(SharedPreferencesHelper.getInstance(MainApplication.mApplication).getString("login_uid", ""));
            accountInfo.setAccount(SharedPreferencesHelper.getInstance(MainApplication.mApplication).getString("login_account_info", ""));
            accountInfo.setUsername(SharedPreferencesHelper.getInstance(MainApplication.mApplication).getString("login_name", ""));
            accountInfo.setNickname(SharedPreferencesHelper.getInstance(MainApplication.mApplication).getString("login_nick_name", ""));
            accountInfo.setPassword(SharedPreferencesHelper.getInstance(MainApplication.mApplication).getString("login_pwd", ""));
            accountInfo.setHeadpic(SharedPreferencesHelper.getInstance(MainApplication.mApplication).getString("login_img_pref", ""));
            accountInfo.setBirthday(SharedPreferencesHelper.getInstance(MainApplication.mApplication).getString("login_birthday_pref", ""));
            accountInfo.setGender(SharedPreferencesHelper.getInstance(MainApplication.mApplication).getString("login_gender_pref", ""));
            accountInfo.setCname(SharedPreferencesHelper.getInstance(MainApplication.mApplication).getString("login_canme_pref", ""));
            accountInfo.setKname(SharedPreferencesHelper.getInstance(MainApplication.mApplication).getString("login_kname_pref", ""));
            accountInfo.setHasbirthday(SharedPreferencesHelper.getInstance(MainApplication.mApplication).getInt("login_is_write", 0));
        }
        return accountInfo;
    }

}
