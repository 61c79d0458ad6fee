/*
 * Checks that the account and password are both non-empty, shows a loading dialog and asks
 * AppServer to log in. When the answer comes back, the listener closes the dialog. On
 * REQUEST_SUCCESS it opens MainActivity and finishes this screen; otherwise it shows the server's
 * message as a toast and the user stays here.
 */
package com.garnorix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garnorix.server.AppServer;
import com.garnorix.server.OnAppRequestListener;
import com.garnorix.widget.LoadingDialog;

/**
 * 登录. A successful login opens MainActivity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText mAccountEt;
	private EditText mPwdEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mAccountEt = (EditText) findViewById(R.id.account_edit);
		mPwdEt = (EditText) findViewById(R.id.password_edit);
		findViewById(R.id.login_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the account is trimmed; the password is sent exactly as typed, spaces included.
		String account = mAccountEt.getText().toString().trim();
		String pwd = mPwdEt.getText().toString();
		if (account.length() == 0 || pwd.length() == 0) {
			Toast.makeText(this, R.string.login_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		LoadingDialog.showDialog(this, "正在登录...");
		AppServer.getInstance().login(this, account, pwd, new OnAppRequestListener() {

			@Override
			public void onAppRequest(int code, String message, Object result) {
				// Dismissed before branching, so the dialog closes on failure as well as on
				// success.
				LoadingDialog.dismissDialog();
				if (code == AppServer.REQUEST_SUCCESS) {
					startActivity(new Intent(LoginActivity.this, MainActivity.class));
					finish();
				} else {
					Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
