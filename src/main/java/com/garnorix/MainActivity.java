package com.garnorix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;

import com.garnorix.fragment.BaseIndexFragment;
import com.garnorix.fragment.FmxtFragment;
import com.garnorix.fragment.LeftMenuFragment;
import com.garnorix.fragment.SettingFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * The main screen: the left menu in a drawer, and the screen that its rows choose.
 */
public class MainActivity extends FragmentActivity implements
		LeftMenuFragment.OnLeftMenuClickListener, BaseIndexFragment.OnTitleBtnClickListener {
	private DrawerLayout mDrawerLayout;
	private Fragment mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		LeftMenuFragment menu = LeftMenuFragment.newInstance();
		menu.setOnMenuClickListener(this);
		getSupportFragmentManager().beginTransaction().replace(R.id.left_menu, menu).commit();
		showContent(new FmxtFragment());
	}

	private void showContent(Fragment fragment) {
		if (fragment instanceof BaseIndexFragment) {
			((BaseIndexFragment) fragment).setOnDrawerClickListener(this);
		}
		mContent = fragment;
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
				.commit();
	}

	/**
	 * position is the row in LmAdapter's order; the rows whose screens this app doesn't hold only
	 * close the menu.
	 */
	@Override
	public void onLeftMenuClick(int position) {
		switch (position) {
		case 0:
			showContent(new FmxtFragment());
			break;
		case 4:
			showContent(new FmxtFragment.ProVideoFragment());
			break;
		case 5:
			showContent(new SettingFragment());
			break;
		}
		mDrawerLayout.closeDrawers();
	}

	@Override
	public void onDrawerClick(int id) {
		mDrawerLayout.openDrawer(findViewById(R.id.left_menu));
	}

	@Override
	public void onRightClick(int id) {
		showContent(new SettingFragment());
	}

	/**
	 * Requests started on this activity (PhotoDialog's camera and gallery) go on to the fragment
	 * shown; those its fragments started come back to them through super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode >> 16) == 0 && mContent != null) {
			mContent.onActivityResult(requestCode, resultCode, data);
		}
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
