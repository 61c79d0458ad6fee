/*
 * Builds a two-tab screen. One tab is a paged list of parent reading articles and the other is a
 * paged grid of videos; the tab rows and buttons show one child fragment and hide the other. The
 * nested fragments share static fields: the cached account, the loading spinner views, the
 * read-mark copy paList, the last loaded video pages and the tab state. ParentReader starts the
 * spinner in its onCreateView and MicroVideoFragment stops it in its onActivityCreated, so the
 * reading tab is added first. Each child wraps its view in WrapPullPage, which calls
 * onLoadPage(page); the loaders replace the rows on page 1, append them on later pages and report
 * the outcome back through onLoadPageFinished.
 */
package com.garnorix.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garnorix.CompleteBirthday;
import com.garnorix.R;
import com.garnorix.WebActivity;
import com.garnorix.adapter.ParentReaderAdapter;
import com.garnorix.db.ParentDb;
import com.garnorix.server.AppServer;
import com.garnorix.server.OnAppParentRequestListener;
import com.garnorix.server.OnAppRequestListener;
import com.garnorix.server.bean.AccountInfo;
import com.garnorix.server.bean.PatentReaderBean;
import com.garnorix.server.bean.VideoBean;
import com.garnorix.server.bean.VideoInfo;
import com.garnorix.utils.ImageUtils;
import com.garnorix.utils.SharedPreferencesHelper;
import com.garnorix.utils.WrapPullPage;
import com.garnorix.utils.WrapPullPage.OnPullPageListener;
import com.garnorix.widget.LoadingDialog;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FmxtFragment extends BaseIndexFragment {
	public static boolean isShow = true;

	/**
	 * onClick sets this to 0 when the reading tab is shown and to 1 for the video tab.
	 * ProVideoFragment copies it into the bundle it sends when a row is tapped.
	 */
	static int state = 0;
	private static int type = 0;
	/**
	 * The spinner views are static so that one instance is shared by ParentReader, which finds and
	 * starts them, and MicroVideoFragment, which hides and stops them. MicroVideoFragment reads
	 * them in onActivityCreated, so ParentReader's view must already exist by then.
	 */
	private static AnimationDrawable mDrawble;
	private static RelativeLayout loading_rl;
	private static ImageView loading_iv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.activity_tabs, null);
		// Every nested loader reads the user id from this static field, so it must be set before
		// any child fragment sends a request.
		mAccount = AppServer.getInstance().getAccountInfo();
		title = (TextView) layout.findViewById(R.id.header_title);
		title.setText("家长解读");
		ImageView backBtn = (ImageView) layout.findViewById(R.id.left_btn);
		ImageView rightBtn = (ImageView) layout.findViewById(R.id.right_btn);
		backBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.VISIBLE);
		// Both flags read false when the preference was never written. isWrite later gates the
		// birthday prompt in onActivityCreated.
		appshow = SharedPreferencesHelper.getInstance(getActivity()).getBoolean("fmxt_show_dialog", false);
				
		isWrite=SharedPreferencesHelper.getInstance(getActivity()).getBoolean("iswritebirth", false);
	 rightBtn.setOnClickListener(this);
	 // grade stays null until one is stored; onClick then falls back to the account's grade for
	 // the video tab title.
	 grade = SharedPreferencesHelper.getInstance(getActivity()).getString("grade", null);
	
		mTab0_tv = (TextView) layout.findViewById(R.id.tab0_tv);
		mTab1_tv = (TextView) layout.findViewById(R.id.tab1_tv);

		mTab0_btn = (Button) layout.findViewById(R.id.tab0_btn);
		mTab1_btn = (Button) layout.findViewById(R.id.tab1_btn);
		
		


		// The icon buttons and the whole tab rows all use this fragment as their listener, and
		// onClick maps each button and its row to one tab.
		mTab0_btn.setOnClickListener(this);
		mTab1_btn.setOnClickListener(this);
		


		mTab0 = (RelativeLayout) layout.findViewById(R.id.tab0);
		mTab0.setOnClickListener(this);
		mTab1 = (RelativeLayout) layout.findViewById(R.id.tab1);
		mTab1.setOnClickListener(this);

		


		mMVideoFrag = (MicroVideoFragment) getChildFragmentManager().findFragmentByTag("video");
		mParentFrag = (ParentReader) getChildFragmentManager().findFragmentByTag("reader");
		// Both tabs are added once and only shown or hidden later. Each tab then keeps its loaded
		// list and scroll position across switches. The reading tab is added first and shown. A
		// view made again (after a rotation, say) takes the tabs that the child manager kept.
		if (mParentFrag == null) {
			mMVideoFrag=new MicroVideoFragment();
			mParentFrag = new ParentReader();
			getChildFragmentManager().beginTransaction().add(R.id.content, mParentFrag, "reader").show(mParentFrag).commit();
			getChildFragmentManager().beginTransaction().add(R.id.content, mMVideoFrag, "video").hide(mMVideoFrag).commit();
		} else {
			// This is the recreated-view case: the kept children are reset to the reading tab so
			// they match the highlight drawn below.
			getChildFragmentManager().beginTransaction().show(mParentFrag).hide(mMVideoFrag).commit();
		}
	
		// Highlight the reading tab to match the fragment shown above. onClick redraws these same
		// four elements on every switch.
		mTab0.setBackgroundResource(R.drawable.bot_hover);
		mTab1.setBackgroundResource(R.drawable.bot_a);
		
		mTab0_tv.setTextColor(getResources().getColor(R.color.apptheme));
		mTab1_tv.setTextColor(getResources().getColor(R.color.textcolor));
		
		
		mTab0_btn.setBackgroundResource(R.drawable.parent_read_hover);
		mTab1_btn.setBackgroundResource(R.drawable.provideo);
		
		return layout;
	}
	private String grade;
	
	private boolean isWrite;
	

	private TextView mTab0_tv;
	private TextView mTab1_tv;
	private TextView mTab2_tv;
     private Button mTab0_btn;
     private Button mTab1_btn;
     private Button mTab2_btn;
	@Override
	public void onResume() {
		 // Read again on each resume, so a grade changed on another screen appears in the video
		 // title the next time that tab is picked.
		 grade = SharedPreferencesHelper.getInstance(getActivity()).getString("grade", null);

		  

		super.onResume();
	}

	/**
	 * A session copy of the reading rows that keeps read marks. The first tap fills it from the
	 * adapter, the tapped row is marked read, and ParentReader.onResume pushes it back into the
	 * adapter.
	 */
	static List<PatentReaderBean> paList = new ArrayList<PatentReaderBean>();

	/**
	 * Each of these holds only the most recent page a loader received, not the whole list.
	 * MicroVideoFragment.loadData and ProVideoFragment.loadData overwrite them on every successful
	 * response.
	 */
	static List<VideoBean> listMir;
	static List<VideoInfo> listPro;

	static AccountInfo mAccount;

	static boolean appshow;
	
	


	private ParentReader mParentFrag;

	protected RelativeLayout mTab0;

	private MicroVideoFragment mMVideoFrag;
	 protected RelativeLayout mTab1;
	protected RelativeLayout mTab2;

	protected String mGbid;
	protected List mInfoList;

	private List<String> urlList = new ArrayList<String>();
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This local copy shadows the static field. The prompt opens only when the account has no
		// birthday (0), none was recorded locally and CompleteBirthday.isfirst is false.
		AccountInfo mAccount=AppServer.getInstance().getAccountInfo();
		if (mAccount.getHasbirthday()==0&&!isWrite&&!CompleteBirthday.isfirst) {
				Intent intent=new Intent(getActivity(), CompleteBirthday.class);
				startActivity(intent);
		  }
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the support library's private child fragment manager via reflection
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
    TextView title;

	
	@Override
	public void onClick(View v) {
		super.onClick( v);
		switch (v.getId()) {
		// There is no break here, so tapping the icon button or the row around it runs the same
		// switch.
		case R.id.tab0_btn:
			
		case R.id.tab0:
			// Show and hide are sent as two separate commits. Each commit is only scheduled, so
			// both take effect on a later pass of the main thread.
			getChildFragmentManager().beginTransaction().show(mParentFrag).commit();
			getChildFragmentManager().beginTransaction().hide(mMVideoFrag).commit();
			title.setText("家长解读");
			mTab0.setBackgroundResource(R.drawable.bot_hover);
			mTab1.setBackgroundResource(R.drawable.bot_a);
			
			mTab0_tv.setTextColor(getResources().getColor(R.color.apptheme));
			mTab1_tv.setTextColor(getResources().getColor(R.color.textcolor));
			mTab0_btn.setBackgroundResource(R.drawable.parent_read_hover);
			mTab1_btn.setBackgroundResource(R.drawable.provideo);
			state=0;
			break;
		case R.id.tab1_btn:
			
		case R.id.tab1:
			getChildFragmentManager().beginTransaction().hide(mParentFrag).commit();
			getChildFragmentManager().beginTransaction().show(mMVideoFrag).commit();
			mTab0.setBackgroundResource(R.drawable.bot_a);
			mTab1.setBackgroundResource(R.drawable.bot_hover);
			mTab0_tv.setTextColor(getResources().getColor(R.color.textcolor));
			mTab1_tv.setTextColor(getResources().getColor(R.color.apptheme));
			mTab0_btn.setBackgroundResource(R.drawable.parent_read);
			mTab1_btn.setBackgroundResource(R.drawable.provideo_hover);
			state=1;
			if(grade!=null){
				title.setText(grade+"视频");
			}else{
				title.setText(mAccount.getGrade()+"视频");
			}
			 
			

			break;
		default:
			break;
		}
	}
	/**
	 * Shows the reading list: a pull-to-refresh list with an extra header view, fed seven rows per
	 * page by loaddata. Page 1 is also saved to ParentDb as the offline copy. Pulls reach loaddata
	 * through onLoadPage, and each response calls onLoadPageFinished so WrapPullPage can continue
	 * paging or stop.
	 */
	public static class ParentReader extends Fragment implements OnPullPageListener {
        ParentReaderAdapter pAdapter;
		private PullToRefreshListView plist;
		private List<PatentReaderBean> list = new ArrayList<PatentReaderBean>();
		
		WrapPullPage mWrapPullPage;
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			// plist is found in onCreateView, which runs before this method. The adapter,
			// WrapPullPage and ParentDb must all exist before loaddata, because its callback uses
			// all three.
			pAdapter = new ParentReaderAdapter(getActivity());
			plist.setAdapter(pAdapter);
			calHeadImindex();
			mWrapPullPage = new WrapPullPage(getActivity(), plist);
                
			parentDb = new ParentDb(getActivity());
			mWrapPullPage.setOnPullPageListener(this);
			if(list==null || list.isEmpty())
			{
			loaddata(1);
			}
			// The dialog is dismissed right away, before the request started above has returned.
			LoadingDialog.dismissDialog();
			super.onActivityCreated(savedInstanceState);
		}

		// Week number since 2014-11-20, cycling through 1..5
		@SuppressLint("SimpleDateFormat")
		private int calHeadImindex() {
		  SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		    String date = "2014-11-20";  
		    Date d1=null;  
		    Date d2=null;    
		    try {  
		        d1=format.parse(date);  
		        Calendar c = Calendar.getInstance();  
		        c.setTimeInMillis(System.currentTimeMillis());  
		        d2=c.getTime();  
		    } catch (ParseException e) {  
		        e.printStackTrace();  
		    }     
		   
			  System.out.println((int) GetIndex(d1,d2)+"--->现在的位置");
			return (int) GetIndex(d1,d2);
			
			        
		}
		
		/**
		 * Integer division takes whole days, then whole weeks, and the result is wrapped into
		 * 1..5. A gap of twenty days gives 20/7 = 2 weeks, 2 % 5 = 2, result 3. A gap of
		 * thirty-five days gives 5 weeks, 5 % 5 = 0, result 1.
		 */
		public long GetIndex(Date d1, Date d2) {  
		     long p = (d2.getTime() - d1.getTime()) / 1000 / 60 / 60 / 24/7%5+ 1;  
		      
		     return p;  
		}  
        @Override
        public void onResume() {
	       // After a row has been opened, paList holds the rows with that read mark, and they
	       // replace the adapter contents without a request. Otherwise page 1 is requested again.
	       if(paList!=null&&(pAdapter!=null)&&paList.size()!=0){
		    pAdapter.setData(paList);	       
	    	}else{
			loaddata(1);
	    	}
         super.onResume();      
         }

		private ParentDb parentDb;
		/**
		 * Requests one page of seven rows for the cached user. A success with rows appends on
		 * later pages; on page 1 it replaces the adapter contents and the ParentDb copy. A success
		 * with no rows is treated as the end of the data: it shows a toast and reports FAILED. Any
		 * other code reports FAILED and toasts the server message.
		 */
		private void loaddata(final int page) {
		AppServer.getInstance().getParentReadList(mAccount.getUserid(),page,7, new OnAppParentRequestListener() {
			
			@Override
			public void OnAppParentRequest(int code, String message, Object obj,int pcount) {
			if(code==AppServer.REQUEST_SUCCESS){
			List<PatentReaderBean>  list=(List<PatentReaderBean>) obj;
			if(list!=null&&list.size()!=0){
				
			if(page>1){
				 pAdapter.addData(list);
			}else{
					 pAdapter.setData(list);
					 parentDb.updateUser(list);
			}
			mWrapPullPage.onLoadPageFinished(WrapPullPage.STATUS_SUCCESS, page);
			}else{
                Toast.makeText(getActivity(),R.string.no_more_data, Toast.LENGTH_SHORT).show();	
	         mWrapPullPage.onLoadPageFinished(WrapPullPage.STATUS_FAILED, page);   
			}
			
			}else{
			// Without the server, page 1 comes from the copy kept in parentDb.
			if(code==AppServer.REQUEST_NO_NETWORK&&page==1){
				pAdapter.setData(parentDb.getParent());
			}
			mWrapPullPage.onLoadPageFinished(WrapPullPage.STATUS_FAILED, page);
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();	
			}
			}
		});
     }
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View layout = inflater.inflate(R.layout.activity_patentreader_fragment, null);
			View headerView = getActivity().getLayoutInflater().inflate(R.layout.inflater_parent_listview_headerview, null);
			  // The spinner views are stored in the shared static fields and started here.
			  // MicroVideoFragment stops them, so the spinner stays up until the video tab has
			  // been set up.
			  loading_rl = (RelativeLayout) layout.findViewById(R.id.loading_rl);  
		      loading_iv = (ImageView) layout.findViewById(R.id.show_loading);  
		      mDrawble = (AnimationDrawable) loading_iv.getDrawable();  
		      loading_rl.setVisibility(View.VISIBLE);  
		      mDrawble.start();  
			plist = (PullToRefreshListView) layout.findViewById(R.id.parent_reader_lv);
			// The header is added here, before onActivityCreated calls setAdapter, because older
			// ListView versions accept headers only before an adapter is set.
			plist.getRefreshableView().addHeaderView(headerView);
			
			plist.getRefreshableView().setOnItemClickListener(
					new OnItemClickListener() {


						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The first two rows are list headers
							if (position>=2) {
								
								Intent intent = new Intent(getActivity(),WebActivity.class);
								// Position 2 maps to data row 0 and position 5 to row 3. The URL
								// is read from the adapter, while the read mark is written to
								// paList.
								intent.putExtra("url",pAdapter.getData().get(position-2).getUrl());
								// paList is copied from the adapter only while it is empty, so the
								// first tap takes a snapshot of the loaded rows and later taps
								// edit that snapshot.
								if(paList.size()==0){
								 paList.addAll(pAdapter.getData());
								}
								PatentReaderBean pbean =paList.get(position-2);
								// The row taken from paList is marked read and stored back at the
								// same index; onResume then shows the mark.
								pbean.setReadcount(1);
								paList.set(position-2,pbean);
								
								startActivity(intent);
							}
						}
					});
		
			return layout;
		}
		@Override
		public void onLoadPage(int page) {
			 loaddata(page);
		}
		
	}


	@SuppressLint("ValidFragment")
	public static class MicroVideoFragment extends Fragment implements OnPullPageListener {

		public MicroVideoAdapter mAdapter;
		WrapPullPage mWrapPullPage;
		PullToRefreshGridView mList;

		/**
		 * Returns listMir when it is set and null otherwise, which is the same value as the field
		 * itself.
		 */
		private List<VideoBean> getData() {
             if(listMir!=null){
            	  return listMir;
             }
			return null;
		

		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View layout = inflater.inflate(R.layout.fragment_provideo, null);
			mList = (PullToRefreshGridView) layout.findViewById(R.id.home_list);
			mList.getRefreshableView().setNumColumns(2);
			
			
			// The grid has no header rows, so the tapped position indexes straight into the
			// adapter's data.
			mList.setOnItemClickListener(new OnItemClickListener() {

              @Override
              public void onItemClick(AdapterView<?> parent, View view,
                          int position, long id) {
                 Intent inrten = new Intent(getActivity(), WatchVideoFragment.class);
                List<VideoBean> item = mAdapter.getData();
                Bundle bundle = new Bundle();
                bundle.putSerializable("videobean", item.get(position));
                inrten.putExtras(bundle);
                startActivity(inrten);

      }
  });
			return layout;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// mList was found in onCreateView, which the fragment manager runs before this method.
			mWrapPullPage = new WrapPullPage(getActivity(), mList);
			mAdapter = new MicroVideoAdapter(getActivity());
			mWrapPullPage.setOnPullPageListener(this);
			// The request is sent before the adapter is attached. Its callback uses mAdapter,
			// which was created above.
			loadData(1);
			mList.setAdapter(mAdapter);
			// Hides and stops the spinner that ParentReader started, through the shared static
			// fields.
			loading_rl.setVisibility(View.GONE);
			mDrawble.stop();
		}

		
		

		protected void loadData(final int page) {
			int pageSize=12;
				AppServer.getInstance().getAllVedio(mAccount.getUserid(),page,pageSize, new OnAppRequestListener() {
					
					@SuppressWarnings("unchecked")
					@Override
					public void onAppRequest(int code, String message, Object obj) {
						if (code == AppServer.REQUEST_SUCCESS) {
							// listMir now holds only this response's page; the adapter holds the
							// full list.
							listMir= (List<VideoBean>) obj;
							if(listMir !=null&&listMir.size()!=0){
							if (page>1) {
							       mAdapter.addData(listMir);
								// After appending, the grid scrolls to three items above the last
								// one. With 24 items the last position is 23 and the target is 20.
								int position = mAdapter.getCount() - 1;
					            mList.getRefreshableView().smoothScrollToPosition(position-3);
								} else {
								mAdapter.setData(listMir);
								
								}
								mWrapPullPage.onLoadPageFinished(WrapPullPage.STATUS_SUCCESS, page);
									}else{
										// getActivity is checked here because the response can
										// arrive after the fragment has left its activity.
										if(getActivity()!=null){
								 Toast.makeText(getActivity(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
				                  }
								mWrapPullPage.onLoadPageFinished(WrapPullPage.STATUS_FAILED, page);
									}
						} else {
							mWrapPullPage.onLoadPageFinished(WrapPullPage.STATUS_FAILED, page);
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						}
						// Dismissed on every outcome: rows received, an empty page or a failure.
						LoadingDialog.dismissDialog();
					}
				});
				
			

		}


		@Override
		public void onLoadPage(int page) {
			loadData(page);
		}

	}
	
	@SuppressLint("ValidFragment")
	public static class  ProVideoFragment extends Fragment implements OnPullPageListener {
		protected ProvideoAdapter mAdapter;
		protected WrapPullPage mPullPage;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View layout = inflater.inflate(R.layout.fragment_provideo, null);
			mPullList = (PullToRefreshGridView) layout.findViewById(R.id.home_list);
			mList = mPullList.getRefreshableView();
			mList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent inrten = new Intent(getActivity(), WatchVideoFragment.class);
					// The adapter's list holds every page shown; the tapped position indexes into it.
					ArrayList<VideoInfo> item = (ArrayList<VideoInfo>) mAdapter.mList;
					
					Bundle bundle = new Bundle();
					bundle.putString("title", "专家视频");
					bundle.putInt("state", state);
					bundle.putSerializable("url", item);
					bundle.putInt("position", position);
					inrten.putExtras(bundle);
					startActivity(inrten);
					

				}
			});
			return layout;
		}

		/**
		 * setData keeps the list it is given, not a copy, so addData's addAll grows that same
		 * list. getItem returns the position, not the row.
		 */
		class ProvideoAdapter extends BaseAdapter {
			private Context mContext;
			private LayoutInflater mInflater;
			private List<VideoInfo> mList;

			public ProvideoAdapter(Context context) {
				mInflater = LayoutInflater.from(context);
			}

			public void setData(List<VideoInfo> list) {
				mList = list;
				notifyDataSetChanged();
			}

			public void addData(List<VideoInfo> list) {
				if (mList != null) {
					mList.addAll(list);
				} else {
					mList = list;
				}
				notifyDataSetChanged();
			}

			@Override
			public int getCount() {
				return mList == null ? 0 : mList.size();
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@SuppressLint("InflateParams")
      @Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.item_adapter, null);
					holder = new ViewHolder();
					holder.mAvader = (ImageView) convertView.findViewById(R.id.adpter_img_avter);
					holder.mArrow = (ImageView) convertView.findViewById(R.id.img_arrow);
					holder.adapter_tname_tv = (TextView) convertView.findViewById(R.id.adapter_tname_tv);
					holder.adapter_zw_tv = (TextView) convertView.findViewById(R.id.adapter_zw_tv);
					holder.adpter_count_tv = (TextView) convertView.findViewById(R.id.adpter_count_tv);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Each row needs at least one VideoItem. The first one supplies the author image
				// URL, and the list size fills the count text, so a row with three videos shows 3
				// followed by the unit suffix.
				VideoInfo info = mList.get(position);
				VideoInfo.VideoItem item = info.getVideolist().get(0);
				if (item.getImgurl().equals("")) {
				} else {
				}
				String url = item.getMobileauthorpic();
				ImageUtils.getInstance(getActivity()).loadImage(url, holder.mAvader, false);
				holder.adapter_tname_tv.setText(info.getAuthor());
				holder.adapter_zw_tv.setText(info.getPost());
				holder.adpter_count_tv.setText(info.getVideolist().size() + "个");
				return convertView;
			}

			class ViewHolder {
				public ImageView mAvader;
				public ImageView mArrow;
				public TextView adapter_tname_tv;
				public TextView adapter_zw_tv;
				public TextView adpter_count_tv;

			}

		}

		/**
		 * Uses the same row layout and binding as ProvideoAdapter. It keeps the context passed to
		 * its constructor and loads images through that context instead of through getActivity.
		 */
		class MicroVideoAdapter extends BaseAdapter {
			private LayoutInflater mInflater;
			private Context mContext;
			private List<VideoInfo> mList;

			public MicroVideoAdapter(Context context) {
				mInflater = LayoutInflater.from(context);
				mContext = context;
			}

			public void setData(List<VideoInfo> list) {
				mList = list;
				notifyDataSetChanged();
			}

			public void addData(List<VideoInfo> list) {
				if (mList != null) {
					mList.addAll(list);
				} else {
					mList = list;
				}
				notifyDataSetChanged();
			}

			@Override
			public int getCount() {
				return mList == null ? 0 : mList.size();
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@SuppressLint("InflateParams")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.item_adapter, null);
					holder = new ViewHolder();
					holder.mAvader = (ImageView) convertView.findViewById(R.id.adpter_img_avter);
					holder.mArrow = (ImageView) convertView.findViewById(R.id.img_arrow);
					holder.adapter_tname_tv = (TextView) convertView.findViewById(R.id.adapter_tname_tv);
					holder.adapter_zw_tv = (TextView) convertView.findViewById(R.id.adapter_zw_tv);
					holder.adpter_count_tv = (TextView) convertView.findViewById(R.id.adpter_count_tv);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				VideoInfo info = mList.get(position);
				VideoInfo.VideoItem item = info.getVideolist().get(0);
				if (item.getImgurl().equals("")) {
				} else {
				}
				String url = item.getMobileauthorpic();
				ImageUtils.getInstance(mContext).loadImage(url, holder.mAvader, false);
				holder.adapter_tname_tv.setText(info.getAuthor());
				holder.adapter_zw_tv.setText(info.getPost());
				holder.adpter_count_tv.setText(info.getVideolist().size() + "个");
				return convertView;
			}

			class ViewHolder {
				public ImageView mAvader;
				public ImageView mArrow;
				public TextView adapter_tname_tv;
				public TextView adapter_zw_tv;
				public TextView adpter_count_tv;

			}

		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// The adapter and WrapPullPage are created before loadData so that its callback finds
			// both of them.
			mAdapter = new ProvideoAdapter(getActivity());
			mPullPage = new WrapPullPage(getActivity(), mPullList);
			mPullPage.setOnPullPageListener(this);
			loadData(1);
			mList.setAdapter(mAdapter);
		}

		@Override
		public void onLoadPage(int page) {
			loadData(page);
		}

		/**
		 * In the success branch the returned page reaches the adapter even when it is empty: an
		 * empty page 1 clears the grid and a later empty page adds nothing. An empty result alone
		 * makes the status FAILED for WrapPullPage.
		 */
		protected void loadData(final int page) {
			AppServer.getInstance().getProVideo(page, new OnAppRequestListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void onAppRequest(int code, String message, Object obj) {
					if (code == AppServer.REQUEST_SUCCESS) {
						 listPro= (List<VideoInfo>) obj;
					   
						if (page>1) {
							mAdapter.addData(listPro);
						} else {
							mAdapter.setData(listPro);
						     }
						mPullPage.onLoadPageFinished(listPro.isEmpty() ? WrapPullPage.STATUS_FAILED
								: WrapPullPage.STATUS_SUCCESS, page);
					} else {
						mPullPage.onLoadPageFinished(WrapPullPage.STATUS_FAILED, page);
						Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		private PullToRefreshGridView mPullList;
		private GridView mList;

	}


	@Override
	protected int getFragmentId() {
		// Returns the constant FRAGMENT_ID (16) through the method that BaseIndexFragment
		// declares.
		return FRAGMENT_ID;
	}

	/**
	 * Tab indexes 0 and 1, the same values onClick stores in state for the reading and video tabs.
	 */
	public static final int TAB1 = 0, TAB2 = 1;

    public static final int FRAGMENT_ID=16;

	/**
	 * Returns the video fragment, which stays null until onCreateView has run.
	 */
	protected Fragment getTab1Fragment() {
		return mMVideoFrag;
	}

}
