/*
 * Screen where the user picks a grade. Tapping the birthday text opens a GradeDialog, and the
 * chosen grade is sent to AppServer, saved to preferences, and then the screen closes. While
 * mNewBirth is null, both the back key and the header back button show a prompt instead of
 * leaving. The static isfirst flag and the "iswritebirth" preference are set when the server
 * replies.
 */
package com.garnorix;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.garnorix.server.AppServer;
import com.garnorix.server.OnAppRequestListener;
import com.garnorix.server.bean.AccountInfo;
import com.garnorix.utils.SharedPreferencesHelper;
import com.garnorix.widget.GradeDialog;
import com.garnorix.widget.LoadingDialog;

public class CompleteBirthday extends BaseActivity implements View.OnClickListener,GradeDialog.OnGradeChooseListener{
	/**
	 * Read once when the activity object is built and may be null; onClick checks for null before
	 * reading the account's grade.
	 */
	AccountInfo maccount = AppServer.getInstance().getAccountInfo();
	private TextView updateBirth;
	DatePickerDialog dateDialog;
	String mNewBirth = null;
	private String grade;
	/**
	 * Static, so the value outlives this activity and is visible to other classes after the screen
	 * closes.
	 */
	public static boolean isfirst =false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_birthday);
		TextView title = (TextView) findViewById(R.id.header_title);
		updateBirth = (TextView) findViewById(R.id.id_update_birthday_tv);
		updateBirth.setOnClickListener(this);
		findViewById(R.id.left_btn).setOnClickListener(this);
		title.setText(R.string.video_title);

	}
	//重写返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			// While mNewBirth is null, the key is consumed and the prompt is shown. The prompt's
			// only button just closes the dialog, so the user stays on this screen.
			if (mNewBirth!=null) {
				finish();
			}else {
				new AlertDialog.Builder(CompleteBirthday.this)
				.setMessage("不选择年级将会影响您收到的家长解读内容")
				.setTitle("请您选择年级后在退出")
				.setPositiveButton("去选择", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.create().show();
				// 拦截返回键，等待用户选择年级
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		  
		switch (v.getId()) {
		// Every view other than left_btn lands here, which in this layout is the birthday text.
		// The dialog starts on the grade already picked here, else the account's stored grade,
		// else "小班". For example, an account with no grade opens at 小班.
		default:
			if (grade!=null) {
				GradeDialog chooseGrade = new GradeDialog(CompleteBirthday.this, CompleteBirthday.this, grade);
				chooseGrade.setGrade().show();
			}else if (maccount != null && maccount.getGrade() != null ) {
				GradeDialog chooseGrade = new GradeDialog(CompleteBirthday.this, CompleteBirthday.this, maccount.getGrade());
				chooseGrade.setGrade().show();
			}else{
				GradeDialog chooseGrade = new GradeDialog(CompleteBirthday.this, CompleteBirthday.this, "小班");
				chooseGrade.setGrade().show();
			}
			break;
		case R.id.left_btn:
			// Same rule as onKeyDown: without mNewBirth the prompt is shown and the screen stays
			// open.
			if (mNewBirth!=null) {
				finish();
			}else {
				new AlertDialog.Builder(CompleteBirthday.this)
				.setMessage("不选择年级将会影响您收到的家长解读内容")
				.setTitle("请您选择年级后在退出")
				.setPositiveButton("去选择", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.create().show();

			}
			break;
		}
	}
	@Override
	public void onGradeChoose(final String grade) {
		AppServer.getInstance().updateGrade(maccount.getUserid(),grade, new OnAppRequestListener() {
			
			@Override
			public void onAppRequest(int returnCode, String message, Object data) {
				// These steps run for every returnCode, so the grade is stored locally and the
				// screen finishes whatever the server answered.
				LoadingDialog.dismissDialog();				
				SharedPreferencesHelper.getInstance(CompleteBirthday.this).setString("grade", grade);
				finish();
				// finish() only schedules the close, so these later writes still take effect.
				CompleteBirthday.this.grade = grade;
				isfirst = true;
				SharedPreferencesHelper.getInstance(CompleteBirthday.this).setBoolean("iswritebirth", true);
			}
		});
	}
	
}
