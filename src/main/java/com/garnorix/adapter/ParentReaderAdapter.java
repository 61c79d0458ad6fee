/*
 * Binds a list of PatentReaderBean items to rows of inflater_patent_reader, one row per bean.
 * setData replaces the held list and addData appends to it, and each then calls
 * notifyDataSetChanged so the list view asks again for getCount and getView. getView reuses rows
 * through a ViewHolder kept in the row's tag, fills the text views from the bean and picks a
 * category icon from its category title.
 */
package com.garnorix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnorix.R;
import com.garnorix.server.bean.PatentReaderBean;

import java.util.List;

public class ParentReaderAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied: setData keeps the caller's list, so later addData calls
	 * append into that same object.
	 */
	private List<PatentReaderBean> list;

	private LayoutInflater mInflater;
	private Context context;
	public ParentReaderAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}
	
	public void setData(List<PatentReaderBean>list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends to the held list in place; with no list held yet, it holds the argument. A null
	 * argument sets the list to null, so getCount then reports zero.
	 */
	public void addData(List<PatentReaderBean> infos) {
		if (infos != null && this.list != null) {
			this.list.addAll(infos);
		} else {
			list = infos;
		}
		notifyDataSetChanged();
	}
	
	public List<PatentReaderBean> getData() {
		return list;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the bean; the bean itself is reachable
		// through getData().
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// On first use the row is inflated and its five child views are looked up once and stored
		// in the tag; a recycled row skips the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.inflater_patent_reader, null);

			holder.type_iv = (ImageView) convertView.findViewById(R.id.inflater_parent_reader_iv_show);
			holder.title_tv = (TextView) convertView.findViewById(R.id.inflater_parent_reader_title_iv);
			holder.content_tv = (TextView)convertView.findViewById(R.id.inflater_parent_reader_content_tv);
			holder.time_tv = (TextView)convertView.findViewById(R.id.inflater_parent_reader_time_tv);
			holder.count_iv = (ImageView)convertView.findViewById(R.id.id_show_parentreader_type);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Expects position to be below list.size(), which holds while getCount reports that size
		// after the last notifyDataSetChanged.
		PatentReaderBean info = list.get(position);
		// The fields cross over: the title view shows describe and the content view shows title.
		holder.title_tv.setText(info.getDescribe());
		holder.content_tv.setText(info.getTitle());
		holder.time_tv.setText(info.getTimestr());
		
		// The count icon is hidden when readcount is above zero, and shown again on a recycled row.
		holder.count_iv.setVisibility(info.getReadcount() > 0 ? View.GONE : View.VISIBLE);
		
		// Matches the category title against seven fixed strings in turn, each choosing its own
		// drawable; a null title skips every check.
		if(info.getCategorytitle() != null){
			if(info.getCategorytitle().equals("引言")){
				holder.type_iv.setImageResource(R.drawable.parent_reader_leader);
			}else if(info.getCategorytitle().equals("艺术")){
				holder.type_iv.setImageResource(R.drawable.parent_reader_artist);
			}else if(info.getCategorytitle().equals("健康")){
				holder.type_iv.setImageResource(R.drawable.parent_reader_health);
			}else if(info.getCategorytitle().equals("语言")){
				holder.type_iv.setImageResource(R.drawable.parent_reader_language);
			}else if(info.getCategorytitle().equals("科学")){
				holder.type_iv.setImageResource(R.drawable.parent_reader_science);
			}else if(info.getCategorytitle().equals("社会")){
				holder.type_iv.setImageResource(R.drawable.parent_reader_social);
			}else if(info.getCategorytitle().equals("测评")){
				holder.type_iv.setImageResource(R.drawable.parent_reader_test);
			}
		}
		
		return convertView;
	}

	class ViewHolder {
		private ImageView type_iv;
		private ImageView count_iv;
		private TextView title_tv;
		private TextView content_tv;
		private TextView time_tv;
	}
}
