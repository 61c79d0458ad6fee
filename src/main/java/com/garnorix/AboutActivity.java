/*
 * Shows the app's name with its versionCode, then replaces the update line with the server's
 * message once the update check answers. When the result is an UpdateInfo, that message gains the
 * latest version's name and code, its description and its link. The header's left button closes
 * the screen.
 */
package com.garnorix;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garnorix.server.AppServer;
import com.garnorix.server.OnAppRequestListener;
import com.garnorix.server.bean.UpdateInfo;
import com.garnorix.utils.AppUtils;

/**
 * 关于: the app's version and the server's answer to the update check.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.header_title)).setText(R.string.about_title);
		findViewById(R.id.left_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.version_tv)).setText(getString(R.string.app_name) + " 版本号 "
				+ AppUtils.getVersion(this));
		// Final so that the listener, which runs after onCreate returns, can still set this view's
		// text.
		final TextView updateTv = (TextView) findViewById(R.id.update_tv);
		AppServer.getInstance().checkUpdate(this, new OnAppRequestListener() {

			@Override
			public void onAppRequest(int code, String message, Object result) {
				// Any other result, null included, leaves the server's message as it came.
				if (result instanceof UpdateInfo) {
					UpdateInfo info = (UpdateInfo) result;
					message += "\n最新版本 " + info.getVersionname() + " (" + info.getVersion() + ")\n"
							+ info.getDescribe() + "\n" + info.getUrl();
				}
				updateTv.setText(message);
			}
		});
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
