package com.garnorix.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.garnorix.BaseActivity;
import com.garnorix.R;
import com.garnorix.server.bean.VideoBean;
import com.garnorix.server.bean.VideoInfo;

import java.util.List;

/**
 * Plays one video. Despite its name it is an Activity: the "videobean" extra (a VideoBean) names
 * the video, or else the "url" extra (a list of VideoInfo) and "position" name an author, whose
 * first video plays.
 */
public class WatchVideoFragment extends BaseActivity implements View.OnClickListener {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_video);
		findViewById(R.id.left_btn).setOnClickListener(this);
		String title = getIntent().getStringExtra("title");
		String url;
		VideoBean bean = (VideoBean) getIntent().getSerializableExtra("videobean");
		if (bean != null) {
			url = bean.getVideourl();
			if (title == null) {
				title = bean.getTitle();
			}
		} else {
			List<VideoInfo> list = (List<VideoInfo>) getIntent().getSerializableExtra("url");
			VideoInfo info = list.get(getIntent().getIntExtra("position", 0));
			url = info.getVideolist().get(0).getVideourl();
		}
		((TextView) findViewById(R.id.header_title)).setText(title);
		VideoView videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setVideoURI(Uri.parse(url));
		videoView.start();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
