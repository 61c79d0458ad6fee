/*
 * Connects a pull-to-refresh view to page-numbered loading. Pulling down asks the listener for
 * page 1, and pulling up asks for the page after the last one that loaded successfully. After each
 * load the caller must call onLoadPageFinished, which records the page on success and stops the
 * refresh indicator.
 */
package com.garnorix.utils;

import android.content.Context;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.garnorix.R;

public class WrapPullPage implements PullToRefreshBase.OnRefreshListener2 {

	public static final int STATUS_FAILED = 0;

	public static final int STATUS_SUCCESS = 1;

	private PullToRefreshBase mPr;

	/**
	 * Starting at 1 means the first pull-up requests page 2.
	 */
	private int mPage = 1;// 页码

	private OnPullPageListener mPullPageListener;

	public WrapPullPage(Context context, PullToRefreshBase pr) {
		mPr = pr;
		pr.setOnRefreshListener(this);

		// The (false, true) proxy sets the labels for the pull-up end, and the (true, false) proxy
		// below sets them for the pull-down start.
		ILoadingLayout loadingLayout = pr.getLoadingLayoutProxy(false, true);
		loadingLayout.setPullLabel(context.getString(R.string.pull_next_label));
		loadingLayout
				.setReleaseLabel(context.getString(R.string.release_next_label));
		loadingLayout
				.setRefreshingLabel(context.getString(R.string.loading_next_label));

		loadingLayout = pr.getLoadingLayoutProxy(true, false);
		loadingLayout.setPullLabel(context.getString(R.string.pull_refresh));// 下拉刷新
		loadingLayout.setReleaseLabel(context.getString(R.string.release_refresh));// 松开刷新
		loadingLayout.setRefreshingLabel(context.getString(R.string.loading_refresh));// 正在刷新
	}

	public void setOnPullPageListener(OnPullPageListener listener) {
		mPullPageListener = listener;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if (mPullPageListener != null) {
			mPullPageListener.onLoadPage(1);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (mPullPageListener != null) {
			mPullPageListener.onLoadPage(mPage + 1);
		}
	}

	/**
	 * 当载入数据完成后的事件处理
	 * 
	 * @param status
	 *            result状态
	 * @param page
	 *            当前的页码
	 */
	public void onLoadPageFinished(int status, int page) {
		if (status == STATUS_SUCCESS) {
			// A failed load keeps the old page. For example, with mPage 3 a pull-up asks for 4; if
			// that fails, the next pull-up asks for 4 again.
			mPage = page;
		}

		// The indicator stops whatever the status, so a failed load does not leave it spinning.
		mPr.onRefreshComplete();
	}

	public interface OnPullPageListener {
		void onLoadPage(int page);
	}
}
