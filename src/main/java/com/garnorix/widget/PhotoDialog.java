package com.garnorix.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.garnorix.R;
import com.garnorix.utils.AppUtils;

import java.io.File;

/**
 * Takes a picture with the camera (request 1, written to capture.jpg in the cache folder) or picks
 * one from the gallery (request 2); the activity gets the result.
 */
public class PhotoDialog extends Dialog implements View.OnClickListener {
	private Activity mActivity;

	public PhotoDialog(Activity activity) {
		super(activity, R.style.no_frame_dialog);
		mActivity = activity;
		setContentView(R.layout.photo_dialog);
		findViewById(R.id.take_photo_btn).setOnClickListener(this);
		findViewById(R.id.choose_photo_btn).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_photo_btn:
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(AppUtils.getCacheDir(), "capture.jpg")));
			mActivity.startActivityForResult(camera, 1);
			break;
		case R.id.choose_photo_btn:
			Intent gallery = new Intent(Intent.ACTION_PICK);
			gallery.setType("image/*");
			mActivity.startActivityForResult(gallery, 2);
			break;
		}
		dismiss();
	}
}
