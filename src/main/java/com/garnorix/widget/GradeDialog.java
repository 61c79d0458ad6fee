/*
 * Shows a dialog with three check boxes for choosing one of three fixed grade strings. setGrade
 * ticks the box that matches the string given to the constructor; any other string leaves the
 * boxes as the layout sets them. On OK, with a listener set, it opens the shared loading dialog,
 * passes the chosen string to the listener, and then always dismisses itself.
 */
package com.garnorix.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garnorix.R;

public class GradeDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	public static final int FEMALE = 2;
	public static final int  MALE = 3;
	private OnGradeChooseListener mListener;
	
	private Button mOkBtn;
	private CheckBox mLittleCb;
	private CheckBox mMiddleCb;
	private CheckBox mBigCb;
	private String grade;
	/**
	 * Kept so that OK can open LoadingDialog with it.
	 */
	private Context context;
	public GradeDialog(Context context, OnGradeChooseListener listener,String grade) {
		super(context, R.style.no_frame_dialog);
		this.grade = grade;
		this.context = context;
		mListener = listener;
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		
		setContentView(R.layout.grade_dialog);
		
		mLittleCb = (CheckBox)findViewById(R.id.little_class);
		mMiddleCb = (CheckBox)findViewById(R.id.middle_class);
		mBigCb = (CheckBox)findViewById(R.id.higher_class);
		
		mOkBtn = (Button)findViewById(R.id.ok_btn);
		mOkBtn.setOnClickListener(this);
		
		
		mLittleCb.setOnClickListener(this);
		mMiddleCb.setOnClickListener(this);
		mBigCb.setOnClickListener(this);
	}

	public GradeDialog setGrade(){
		if(grade.equals("小班")){
			mMiddleCb.setChecked(false);
			mLittleCb.setChecked(true);
			mBigCb.setChecked(false);
		}else if(grade.equals("中班")){
			mMiddleCb.setChecked(true);
			mLittleCb.setChecked(false);
			mBigCb.setChecked(false);
		}else if (grade.equals("大班")){
			mMiddleCb.setChecked(false);
			mLittleCb.setChecked(false);
			mBigCb.setChecked(true);
		}
		return this;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.little_class:
			// The box has already toggled when this runs. An unticked box is ticked again, and a
			// freshly ticked box clears the other two.
			if(!mLittleCb.isChecked()) {
				mLittleCb.setChecked(true);
			}else {
				mMiddleCb.setChecked(false);
				mBigCb.setChecked(false);
			}
			break;
		case R.id.middle_class:
			if(!mMiddleCb.isChecked()) {
				mMiddleCb.setChecked(true);
			}else {
				mLittleCb.setChecked(false);
				mBigCb.setChecked(false);
			}
			break;
		case R.id.higher_class:
			if(!mBigCb.isChecked()) {
				mBigCb.setChecked(true);
			}else {
				mMiddleCb.setChecked(false);
				mLittleCb.setChecked(false);
			}
			break;
		case R.id.ok_btn:
			// Stays null when no box is ticked, and the listener then receives null.
			String grade = null;
			if(mListener != null) {
				// The boxes are checked from little to big, so the first ticked box in that order
				// decides the value.
				if(mLittleCb.isChecked()){
					grade = "小班";
				}else if(mMiddleCb.isChecked()){
					grade = "中班";
				}else if(mBigCb.isChecked()){
					grade = "大班";
				}
				// The loading dialog is separate from this one, so dismissing this dialog does not
				// close it. It stays up until LoadingDialog.dismissDialog runs or another
				// showDialog call replaces it.
				LoadingDialog.showDialog(context, "正在加载..");
				mListener.onGradeChoose(grade);
			}
			dismiss();
			break;
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.equals(mLittleCb)) {
			if(isChecked) {
				mLittleCb.setChecked(false);
			}
		}else if(buttonView.equals(mMiddleCb)) {
			if(isChecked) {
				mMiddleCb.setChecked(false);
			}else if(buttonView.equals(mBigCb)) {
				mBigCb.setChecked(false);
			}
		}
	}
	
	public static interface OnGradeChooseListener {
		
		public void onGradeChoose(String grade);
	}

}
