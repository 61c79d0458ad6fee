/*
 * Nickname editor started with the current nick in the "nick" extra. It caps input length with a
 * TextWatcher and saves through AppServer.modifyAccountInfo. The result Intent always carries a
 * "nick" extra: the saved text after a successful save, the edited text on the header back button,
 * and the starting text on system back. On a successful save the cached AccountInfo gets the new
 * nickname before the screen finishes.
 */
package com.garnorix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnorix.server.AppServer;
import com.garnorix.server.OnAppRequestListener;
import com.garnorix.server.bean.AccountInfo;
import com.umeng.analytics.MobclickAgent;

public class NickModifyActivity extends Activity implements View.OnClickListener {
	private EditText mEdit;
	private final int CHARS_LIMIT = 20;// 限制输入昵称
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nick);
		((TextView)findViewById(R.id.header_title)).setText(R.string.modify_nick);
		ImageView backBtn = (ImageView) findViewById(R.id.left_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		TextView right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText("确定");
		right_tv.setOnClickListener(this);
		// Callers must pass a "nick" extra, because nick.length() two lines down needs it
		// non-null.
		final String nick = getIntent().getStringExtra("nick");
		mEdit = (EditText) findViewById(R.id.edit);
		mEdit.setText(nick);
		mEdit.setSelection(nick.length());
		mEdit.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = mEdit.getSelectionStart();
				editEnd = mEdit.getSelectionEnd();
				// When the text is over CHARS_LIMIT, the range from one before the selection start
				// to the selection end is deleted. With a plain cursor that is the single
				// character before it; e.g. a cursor at 21 removes the character at index 20.
				if (temp.length() > CHARS_LIMIT) {
					s.delete(editStart - 1, editEnd);
					int tempSelection = editEnd;
					mEdit.setText(s);
					mEdit.setSelection(tempSelection);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			// The header back button returns the current text even if it was never saved. Every
			// path sets RESULT_CANCELED, so the result code does not tell saved from unsaved.
			Intent data = new Intent();
			data.putExtra("nick", mEdit.getText().toString());
			setResult(RESULT_CANCELED, data);
			finish();
		}else if(v.getId() == R.id.right_tv){
			// Only empty input is rejected; a nickname made of spaces is sent as typed.
			if (mEdit.length()==0) {
				Toast.makeText(this, R.string.nick_canntbe_empty, Toast.LENGTH_SHORT).show();
				return;
			}
			final AccountInfo ai = AppServer.getInstance().getAccountInfo();
			final String nick = mEdit.getText().toString();
			// The password argument is a fixed literal, and gender and birthday come from the
			// cached account, so only the nickname changes.
			AppServer.getInstance().modifyAccountInfo("123456", ai.getGender(), nick, ai.getBirthday(), new OnAppRequestListener() {
				
				@Override
				public void onAppRequest(int returnCode, String message, Object data2) {
					if (returnCode == AppServer.REQUEST_SUCCESS) {
						// The cache is updated only on success; on failure the old nickname stays
						// and the server's message is shown.
						ai.setNickname(nick);
						Intent data = new Intent();
						data.putExtra("nick", mEdit.getText().toString());
						setResult(RESULT_CANCELED, data);
						finish();
					}else{
						Toast.makeText(NickModifyActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	
	@Override
	public void onBackPressed() {
		// System back returns the nickname that the editor was opened with.
		Intent data = new Intent();
		data.putExtra("nick", getIntent().getStringExtra("nick"));
		setResult(RESULT_CANCELED, data);
		super.onBackPressed();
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
