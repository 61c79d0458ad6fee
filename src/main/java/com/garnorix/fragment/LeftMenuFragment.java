/*
 * Builds the side menu: onCreateView inflates the layout and finds the avatar, name and list
 * views, and onActivityCreated then attaches a six-row LmAdapter and fills the avatar and nickname
 * from the current AccountInfo. The avatar load retries on failure or cancel and rounds the loaded
 * bitmap, while onUpdate refreshes both avatar and name through ImageGetter. Row taps go to the
 * OnLeftMenuClickListener with the row position.
 */
package com.garnorix.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorix.R;
import com.garnorix.server.AppServer;
import com.garnorix.server.bean.AccountInfo;
import com.garnorix.utils.AppUtils;
import com.garnorix.utils.ImageGetter;
import com.garnorix.utils.ImageUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * @ClassName: LeftMenuFragment
 * @Description: 侧滑窗口布局
 */
public class LeftMenuFragment extends Fragment implements AdapterView.OnItemClickListener{
	/**
	 * Fixed menu ids 0 to 8; onItemClick itself passes the raw list position to the listener.
	 */
	public static final int ITEM_HOME = 0;
	public static final int ITEM_DIARY = 1;
	public static final int ITEM_FAMILY = 2;
	public static final int ITEM_FRIEND = 3;
	public static final int ITEM_CLASSPIC = 4;
	public static final int ITEM_CARD = 5;
	public static final int ITEM_VIDEO = 6;
	public static final int ITEM_MY = 7;
	public static final int ITEM_SET = 8;
	
	private ImageView mAvatarIv;
	private TextView mUserName;
	private LmAdapter mAdapter;
	private ListView mLmList;
	private OnLeftMenuClickListener mMenuClickListener;
	/**
	 * Shared by the failure and cancel callbacks, so both count toward the same limit of five
	 * retries.
	 */
	private int loadAvatarTimes = 0; // 记录加载头像次
	
	public static LeftMenuFragment newInstance() {
		return new LeftMenuFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		View layout = inflater.inflate(R.layout.abs__action_bar_tab, null);
		mAvatarIv = (ImageView) layout.findViewById(R.id.lm_avatar);
		mUserName = (TextView) layout.findViewById(R.id.lm_user_name);
		mLmList = (ListView) layout.findViewById(R.id.lm_list);
		mLmList.setOnItemClickListener(this);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// mLmList was found in onCreateView, which runs before this method.
		mAdapter = new LmAdapter(getActivity());
		mLmList.setAdapter(mAdapter);
	
		AccountInfo ai = AppServer.getInstance().getAccountInfo();
		// With no account, the avatar and name stay as the layout left them.
		if (ai != null) {
			// 加载头像
			ImageUtils.getInstance(getActivity()).loadImage(ai.getHeadpic(), new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// 加载失败加载，如（超时），继续加载头像
					if (loadAvatarTimes < 5) {
						// Trace: the first failure raises the count from 0 to 1 and reloads;
						// failures keep reloading until the count is 5, when it resets to 0 and no
						// further load starts, so at most six loads run in all. Retries pass
						// mAvatarIv as the target, unlike the first call.
						loadAvatarTimes++;
						ImageUtils.getInstance(getActivity()).loadImage(ai.getHeadpic(), mAvatarIv, this);
					} else {
						loadAvatarTimes = 0;
					}
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// 加载完成切圆角头像
					if (loadedImage != null) {
						// The radius is half the shorter side, so a 200 by 300 bitmap gets w 200
						// and radius 100.
						int w = loadedImage.getHeight() < loadedImage.getWidth() ? loadedImage.getHeight() : loadedImage.getWidth();
						Bitmap bmp = AppUtils.roundBitmap(loadedImage, w / 2);
						mAvatarIv.setImageBitmap(bmp);
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					// 加载取消，继续加载头像
					if (loadAvatarTimes < 5) {
						loadAvatarTimes++;
						ImageUtils.getInstance(getActivity()).loadImage(ai.getHeadpic(), mAvatarIv, this);
					} else {
						loadAvatarTimes = 0;
					}
				}
			});
			mUserName.setText(ai.getNickname());
		}
	}

	public void onUpdate() {
		// The account is read without a null check, so this expects an account to be present.
		AccountInfo ai = AppServer.getInstance().getAccountInfo();
		ImageGetter.getInstantce().getImage(ai.getHeadpic(), new ImageGetter.OnImageGetterListener() {
			
			@Override
			public void onImageGetter(String imageUrl, BitmapDrawable d) {
				// Same rounding as the first load: the radius is half the shorter side of the
				// bitmap.
				if (d != null) {
					Bitmap bitmap = d.getBitmap();
					int w = bitmap.getHeight() < bitmap.getWidth() ? bitmap.getHeight() : bitmap.getWidth();
					Bitmap bmp = AppUtils.roundBitmap(bitmap, w / 2);
					mAvatarIv.setImageBitmap(bmp);
				}
			}
		});
		mUserName.setText(ai.getNickname());
	}
	
	public void setOnMenuClickListener(OnLeftMenuClickListener l) {
		mMenuClickListener = l;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no listener set, taps are ignored.
		if (mMenuClickListener != null) {
			mMenuClickListener.onLeftMenuClick(position);
		}
	}
	
	public interface OnLeftMenuClickListener {
		public void onLeftMenuClick(int position);
	}
	
	class LmAdapter extends BaseAdapter{
		
		class ViewHolder {
			public ImageView mIcon;
			public TextView mTitle;
		}
		
		private LayoutInflater mInflater;
		
		/**
		 * mIconRes and mTitleRes are read at the same position, so the two arrays must keep the
		 * same length and order; getCount uses mTitleRes.
		 */
		public int[] mIconRes = {
			R.drawable.lm_icon_home, R.drawable.lm_icon_diary, R.drawable.lm_icon_friend,
			R.drawable.lm_icon_card, R.drawable.lm_icon_video, R.drawable.lm_icon_set,
		};
		
		public int[] mTitleRes = {
			R.string.lm_home, R.string.lm_diary, R.string.lm_friend, R.string.lm_card,
			R.string.lm_video, R.string.lm_set,
		};
		
		public LmAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return mTitleRes.length;
		}

		@Override
		public Object getItem(int position) {
			// Rows carry no item object or id, so onItemClick works only from the position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.left_menu_item, null);
				holder = new ViewHolder();
				holder.mIcon = (ImageView) convertView.findViewById(R.id.item_icon);
				holder.mTitle = (TextView) convertView.findViewById(R.id.item_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mIcon.setImageResource(mIconRes[position]);
			holder.mTitle.setText(mTitleRes[position]);
			return convertView;
		}
		
		
	}
}
