/*
 * Builds a header frame from the kindergarten_header layout, with a background image loaded
 * through ImageUtils' default options and one settable line of text.
 */
package com.garnorix.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnorix.R;
import com.garnorix.utils.ImageUtils;

public class KindergartenHeaderView extends FrameLayout{

	private Context mContext;
	private ImageView mBackgroundIv;
	
	private TextView mHeaderTv;
	
	public KindergartenHeaderView(Context context){
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.kindergarten_header, this);
		mBackgroundIv = (ImageView) findViewById(R.id.header_bg);
		mHeaderTv = (TextView) findViewById(R.id.header_text);
	}
	
	public void setHeaderBg(String bgUrl){
		ImageUtils.getInstance(mContext).loadImage(bgUrl, mBackgroundIv);
	}
	
	public void setHeaderText(String text) {
		mHeaderTv.setText(text);
	}
	
}
