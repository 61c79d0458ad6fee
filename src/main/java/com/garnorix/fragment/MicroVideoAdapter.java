/*
 * Binds VideoBean items to video rows: a cover image, a type icon, the author with a fixed label,
 * and the title. setData and addData swap or extend the held list and then notify the list view.
 * getView recycles rows through a ViewHolder kept in the row tag and loads the cover through
 * ImageUtils.
 */
package com.garnorix.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnorix.R;
import com.garnorix.server.bean.VideoBean;
import com.garnorix.utils.ImageUtils;

import java.util.List;

class MicroVideoAdapter extends BaseAdapter{
	
	private List<VideoBean> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	
	public MicroVideoAdapter(Context context){
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	public List<VideoBean> getData() {
		return mList;
	}

	public void setData(List<VideoBean> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	public void addData(List<VideoBean> mList) {
		// With a list held, the argument is appended in place and must not be null; with none
		// held, the argument becomes the list, null included.
		if (this.mList != null) {
			this.mList.addAll(mList);
		} else {
			this.mList = mList;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.activity_video_parent, null);
			holder = new ViewHolder();
		
			holder.mAvader = (ImageView)convertView.findViewById(R.id.show_video_url_iv);
			// Scale settings are applied once, at inflation, and carry over to every recycled row.
			holder.mAvader.setAdjustViewBounds(true);
			holder.mAvader.setScaleType(ImageView.ScaleType.FIT_XY);
			
			holder.mVtype = (ImageView)convertView.findViewById(R.id.show_vtype_iv);
			holder.adapter_tname_tv = (TextView)convertView.findViewById(R.id.show_teacher_tv);
			holder.adapter_zw_tv = (TextView)convertView.findViewById(R.id.show_title_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		VideoBean info = mList.get(position);
		String url = info.getMobilepicurl();
		
		// Only the string "1" chooses pro_vedio, and any other value gets micro_video; getVtype
		// must not return null, since equals is called on it.
		if (info.getVtype().equals("1")) {
			holder.mVtype.setImageResource(R.drawable.pro_vedio);
		} else {
			holder.mVtype.setImageResource(R.drawable.micro_video);
		}
		holder.adapter_tname_tv.setText("讲师: " + info.getAuthor());
		
		holder.adapter_zw_tv.setText(info.getTitle());
		ImageUtils.getInstance(mContext).loadImage(url, holder.mAvader, false);
		
		return convertView;
	}
	
	class ViewHolder {
		public ImageView mAvader;
		public ImageView mVtype;
		public TextView adapter_tname_tv;
		public TextView adapter_zw_tv;
	}
}
