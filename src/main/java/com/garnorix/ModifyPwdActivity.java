/*
 * Password change form. The header's confirm text checks that all three fields are filled, strips
 * spaces, requires the new password and its confirmation to match, and sends the old and new
 * passwords to AppServer. The server's message is always shown in a toast, and the screen closes
 * only on REQUEST_SUCCESS. Umeng analytics are told of each resume and pause.
 */
package com.garnorix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnorix.server.AppServer;
import com.garnorix.server.OnAppRequestListener;
import com.umeng.analytics.MobclickAgent;

public class ModifyPwdActivity extends Activity implements View.OnClickListener {
	private EditText mOldPwdEt;
	private EditText mNewPwdEt;
	private EditText mConfirmPwdEt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modifypwd);
		((TextView)findViewById(R.id.header_title)).setText(R.string.modify_pwd);
		ImageView left_iv = (ImageView) findViewById(R.id.left_btn);
		left_iv.setOnClickListener(this);
		left_iv.setVisibility(View.VISIBLE);
		TextView right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText("确定");
		right_tv.setOnClickListener(this);
		mOldPwdEt = (EditText)findViewById(R.id.oldpwd_edit);
		mNewPwdEt = (EditText)findViewById(R.id.newpwd_edit);
		mConfirmPwdEt = (EditText)findViewById(R.id.confirmpwd_edit);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
		}else if(v.getId() == R.id.right_tv){
			// The length check counts spaces; a new password made only of spaces is caught after the
			// strip below.
			if(mOldPwdEt.length() == 0||mNewPwdEt.length() == 0|| mConfirmPwdEt.length() == 0){
				Toast.makeText(this, R.string.pwd_no_empty, Toast.LENGTH_SHORT).show();
				return;
			}
			// Spaces are removed anywhere in the text, not only at the ends, so "a b" and "ab" are
			// treated as the same password.
			final String newPwd = mNewPwdEt.getText().toString().replace(" ", "");
			String conPwd = mConfirmPwdEt.getText().toString().replace(" ", "");
			if (newPwd.length() == 0) {
				Toast.makeText(this, R.string.pwd_no_empty, Toast.LENGTH_SHORT).show();
				return;
			}
			// The comparison uses the stripped values, e.g. "12 34" and "1234" match.
			if (!newPwd.equals(conPwd)) {
				Toast.makeText(this, R.string.pwd_error, Toast.LENGTH_SHORT).show();
			} else {
				// The old password is stripped the same way before it is sent.
				String oldPwd = mOldPwdEt.getText().toString().replace(" ", "");
				AppServer.getInstance().modifyPassword(oldPwd, newPwd, new OnAppRequestListener() {
					
					@Override
					public void onAppRequest(int returnCode, String message, Object data) {
						Toast.makeText(ModifyPwdActivity.this, message, Toast.LENGTH_SHORT).show();
						if (returnCode == AppServer.REQUEST_SUCCESS) {
							finish();
						}
					}
				});
			}
			// Both new-password fields are cleared after a mismatch and also right after a request
			// is issued. The old password field keeps its text.
			mNewPwdEt.setText("");
			mConfirmPwdEt.setText("");
		}
	}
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
