/*
 * Builds a header that inflates a layout holding a background image and an avatar image. The
 * background loads through ImageUtils with default options. The avatar is first fetched with no
 * target view. After a failure or a cancellation it is reloaded into the avatar view up to five
 * more times. When a bitmap arrives, it is passed to AppUtils.roundBitmap with half its shorter
 * side, and the result is set on the avatar view.
 */
package com.garnorix.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garnorix.R;
import com.garnorix.utils.AppUtils;
import com.garnorix.utils.ImageUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class HomeHeaderView extends FrameLayout{

	private Context mContext;
	private ImageView mBackgroundIv;
	private ImageView mAvatarIv;
	public HomeHeaderView(Activity activity){
		super(activity);
		mContext=activity;
		LayoutInflater.from(activity).inflate(R.layout.activity_patentreader_fragment, this);
		mAvatarIv=(ImageView) findViewById(R.id.avatar);
		mBackgroundIv=(ImageView) findViewById(R.id.id_show_headerview_parent);
	}
	
	public void setHeaderBg(String bgUrl){
		ImageUtils.getInstance(mContext).loadImage(bgUrl, mBackgroundIv);
	}
	
	// 切换头像失败重连次数
	private int loadAvatarTimes = 0;

	public void setAvatar(final String avatarUrl) {

		ImageUtils.getInstance(mContext).loadImage(avatarUrl, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				// The count goes from 0 up to 5, one step per retry, so up to six attempts are
				// made in total. When the attempt after the count reached 5 also fails, the count
				// resets to 0 and loading stops.
				if (loadAvatarTimes < 5) {
					loadAvatarTimes++;
					// Retries pass the same listener, so their results come back through these
					// callbacks.
					ImageUtils.getInstance(mContext).loadImage(avatarUrl, mAvatarIv, this);
				} else {

					loadAvatarTimes = 0;
				}

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

				if (bitmap != null) {
					// radiu is the shorter side. For example, a 120x80 bitmap gives radiu 80 and
					// passes 40.
					int radiu = bitmap.getHeight() < bitmap.getWidth() ? bitmap.getHeight() : bitmap.getWidth();
					Bitmap bmp = AppUtils.roundBitmap(bitmap, radiu / 2);
					mAvatarIv.setImageBitmap(bmp);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if (loadAvatarTimes < 5) {
					loadAvatarTimes++;
					ImageUtils.getInstance(mContext).loadImage(avatarUrl, mAvatarIv, this);
				} else {
					loadAvatarTimes = 0;
				}

			}
		});
	}
	
}
