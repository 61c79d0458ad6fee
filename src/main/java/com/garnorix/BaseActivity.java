package com.garnorix;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * An Activity that reports its sessions to Umeng, as the other screens do.
 */
public class BaseActivity extends Activity {
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
