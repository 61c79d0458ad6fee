package com.garnorix.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnorix.utils.ImageUtils;

public class KindergartenHeaderView extends FrameLayout{

	private Context mContext;
	private ImageView mBackgroundIv;
	
	private TextView mHeaderTv;
	
	public KindergartenHeaderView(Context context){
		super(context);
		mContext = context;
	}
	
	/**
	 * Goes through the shared ImageUtils, so the first call configures the loader from this view's
	 * context.
	 */
	public void setHeaderBg(String bgUrl){
		ImageUtils.getInstance(mContext).loadImage(bgUrl, mBackgroundIv);
	}
	
	public void setHeaderText(String text) {
		mHeaderTv.setText(text);
	}
	
}
