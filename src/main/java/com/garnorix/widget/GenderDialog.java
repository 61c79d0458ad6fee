/*
 * Shows a dialog with two check boxes for choosing one gender and reports the choice when OK is
 * pressed. The constructor stores the starting value and wires the clicks; setGender applies that
 * value to the boxes. The click handling keeps exactly one box ticked once one has been ticked. OK
 * reports MALE when the male box is ticked and FEMALE otherwise, including when neither box is
 * ticked, and then dismisses the dialog.
 */
package com.garnorix.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garnorix.R;

public class GenderDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * The listener receives these values, and setGender compares against them.
	 */
	public static final int FEMALE = 2;
	public static final int  MALE = 3;
	private OnGenderChooseListener mListener;
	
	private Button mOkBtn;
	private CheckBox mMaleCb;
	private CheckBox mFemaleCb;
	
	private int gender;
	public GenderDialog(Context context, OnGenderChooseListener listener,int gender) {
		super(context, R.style.no_frame_dialog);
		mListener = listener;
		// The back key closes the dialog without reporting a choice, while touches outside it are
		// ignored.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		this.gender = gender;
		
		setContentView(R.layout.gender_dialog);
		
		mMaleCb = (CheckBox)findViewById(R.id.male_check);
		mFemaleCb = (CheckBox)findViewById(R.id.female_check);
		
		mOkBtn = (Button)findViewById(R.id.ok_btn);
		mOkBtn.setOnClickListener(this);
		
		
		mMaleCb.setOnClickListener(this);
		mFemaleCb.setOnClickListener(this);
	}

	/**
	 * Call this to show the starting choice. Any value other than FEMALE or MALE leaves both boxes
	 * unchecked.
	 */
	public GenderDialog setGender(){
		if(gender == FEMALE){
			mFemaleCb.setChecked(true);
			mMaleCb.setChecked(false);
		}
		if(gender == MALE){
			mMaleCb.setChecked(true);
			mFemaleCb.setChecked(false);
		}
		return this;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.male_check:
			// A CheckBox toggles itself before its click listener runs. Not checked therefore
			// means the user just unticked it, so it is ticked again. Checked means it was just
			// ticked, so the other box is cleared. For example, clicking female while male is
			// ticked leaves only female ticked.
			if(!mMaleCb.isChecked()) {
				mMaleCb.setChecked(true);
			}else {
				mFemaleCb.setChecked(false);
			}
			break;
		case R.id.female_check:
			if(!mFemaleCb.isChecked()) {
				mFemaleCb.setChecked(true);
			}else {
				mMaleCb.setChecked(false);
			}
			break;
		case R.id.ok_btn:
			if(mListener != null) {
				mListener.onGendedrChoose(mMaleCb.isChecked()?MALE:FEMALE);
			}
			dismiss();
			break;
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Applies the same one-box rule to check changes: a box becoming checked clears the other.
		if(buttonView.equals(mMaleCb)) {
			if(isChecked) {
				mFemaleCb.setChecked(false);
			}
		}else if(buttonView.equals(mFemaleCb)) {
			if(isChecked) {
				mMaleCb.setChecked(false);
			}
		}
	}
	
	public static interface OnGenderChooseListener {
		
		public void onGendedrChoose(int gender);
	}

}
