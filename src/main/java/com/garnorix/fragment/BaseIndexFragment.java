/*
 * Base for fragments with a title bar: clicks on left_btn and right_btn are forwarded to the
 * listener set by setOnDrawerClickListener, tagged with the subclass's getFragmentId value; with
 * no listener set, clicks do nothing.
 */
package com.garnorix.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.garnorix.R;

public abstract class BaseIndexFragment extends Fragment implements View.OnClickListener{
	protected OnTitleBtnClickListener mListener;
	
	public void setOnDrawerClickListener(OnTitleBtnClickListener l) {
		this.mListener = l;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			if (mListener != null) {
				mListener.onDrawerClick(getFragmentId());
			}
		} else if (v.getId() == R.id.right_btn) {
			if (mListener != null) {
				mListener.onRightClick(getFragmentId());
			}
		}
	}
	
	protected abstract int getFragmentId();
	
	public interface OnTitleBtnClickListener {
		public void onDrawerClick(int id);
		public void onRightClick(int id);
	}
}
