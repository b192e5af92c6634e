/*
 * Shows the member's collection list as a paged pull-to-refresh list whose rows slide open to
 * reveal a delete area. The fragment's load callback and header pulls run refreshTask, while
 * footer pulls run loadMoreTask. After a one-second background wait, each calls
 * getMemberActionGroup, which posts the page held in currentPage and moves the parsed rows into
 * InfoItemS through the staging list newList. DeleteInfoAdapter renders InfoItemS, keeps at most
 * one row open and sends delete taps to deleteMemberActionGroup, which drops the entry once the
 * server answers with the success code.
 */
package com.bm.pds.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.fragment.AbFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.bm.pds.R;
import com.bm.pds.activity.EnterpriseInfoModeActivity;
import com.bm.pds.activity.EnterpriseInfoModeOneActivity;
import com.bm.pds.activity.EnterpriseInfoModeTwoActivity;
import com.bm.pds.bean.Enterprise;
import com.bm.pds.bean.MemberActionGroupTypeFourData;
import com.bm.pds.bean.MemberActionGroupTypeFourResponse;
import com.bm.pds.slidedele.SlideView;
import com.bm.pds.userdata.User;
import com.bm.pds.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class Fragment_collection_4 extends AbFragment{

	/**分页的View*/
	private AbPullToRefreshView mAbPullToRefreshView = null;
	
	/**列表View*/
	private ListView mListView = null;
	
	/**
	 * Set in onCreateContentView and reused for the HTTP helper and every toast.
	 */
	private Context context;
	
	/**
	 * 1-based page number sent as "page". Refresh resets it to 1, load-more raises it, and error
	 * paths lower it again but never below 1.
	 */
	private int currentPage = 1;
	
	/**
	 * Last slide status reported by any row. It starts at -1 and only the value 0 lets a row tap
	 * open a detail screen.
	 */
	private int STATUS = -1;
	private boolean STATUS_BOOLEAN = false;
	
	/**删除功能**/
	private DeleteInfoAdapter myDeleteInfoAdapter = null;
	/**
	 * Backing list of the adapter, so ListView positions index straight into it.
	 */
	private ArrayList<Enterprise> InfoItemS = new ArrayList<Enterprise>();
	/**
	 * Holds one response page's rows until they are appended to InfoItemS, then is cleared.
	 */
	private ArrayList<Enterprise> newList = new ArrayList<Enterprise>();
	
	/**异步Http请求对象*/
	private AbHttpUtil mAbHttpUtil = null;
	
	/**
	 * 当创建视图的时候回调
	 */
	@SuppressLint("NewApi")
	@Override
	public View onCreateContentView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		
		context = getActivity();
		
		//获取一个异步Http请求对象
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		//超时
		mAbHttpUtil.setTimeout(10000);
		
		View view = inflater.inflate(R.layout.pull_to_refresh_list_my, null);
		//获取下拉刷新View对象
		mAbPullToRefreshView = (AbPullToRefreshView)view.findViewById(R.id.mPullRefreshView_my); 
		//获取ListView对象
		mListView = (ListView)view.findViewById(R.id.mListView_my);
	
		//设置监听器
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				refreshTask();				
			}
		});
		mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				loadMoreTask();
				
			}
		});
		//设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.
				getResources().getDrawable(R.drawable.progress_circular));
		
		//设置Adapter数据适配器
		myDeleteInfoAdapter = new DeleteInfoAdapter();
		// The adapter is attached only if the user is logged in when the view is created;
		// otherwise the list shows nothing.
		if(User.getUserSelf().isLogin)mListView.setAdapter(myDeleteInfoAdapter);
		
		//条目点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent inEnterprise = new Intent();
				// The id here is the row's actionId copied in getMemberActionGroup, the same value
				// later sent as regeditId when deleting.
				inEnterprise.putExtra("companyId", InfoItemS.get(position).getId());
				String type = InfoItemS.get(position).getType();
				// Type "1" and "2" get dedicated screens; any other template value falls back to
				// the generic one.
				if(type.equals("1")){
				inEnterprise.setClass(getActivity(), EnterpriseInfoModeOneActivity.class);	
				}else if(type.equals("2")){
				inEnterprise.setClass(getActivity(), EnterpriseInfoModeTwoActivity.class);	
				}else{
				inEnterprise.setClass(getActivity(), EnterpriseInfoModeActivity.class);						
				}
				//仅在条目未滑开时跳转
				if(STATUS == 0)startActivity(inEnterprise);
			}
		});
		
		//加载完成监听
		setAbFragmentOnLoadListener(new AbFragmentOnLoadListener() {
			
			@Override
			public void onLoad() {
				// The first data load goes through the same path as a header pull.
				refreshTask();
			}
		});
		
	    return view;
	}
	
	//设置加载主题
	@Override
	public void setResource(){
		//设置下载进度的主题
	    setLoadDrawable(R.drawable.progress_circular);
	    setLoadMessage("\u6b63\u5728\u67e5\u8be2,\u8bf7\u7a0d\u5019");
	    //刷新出错的主题
	    setRefreshDrawable(R.drawable.progress_circular);
	    setRefreshMessage("\u8bf7\u6c42\u51fa\u9519\uff0c\u8bf7\u91cd\u8bd5");
	}
	

	//刷新操作
	public void refreshTask(){
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				// Resetting the page here means the later response sees page 1 and replaces the
				// list instead of appending.
				try {
					//显示第一页代码
					currentPage = 1;
					//睡眠1秒钟
					Thread.sleep(1000);
				}catch(Exception e){
					
				}
				// update ignores this return value; the real data arrives through the HTTP
				// callback.
				return newList;
			}

			@Override
			public void update(List<?> paramList) {
				//获取列表
				getMemberActionGroup(null);
				//加载完成
				loadFinish();
			}
		});
		//开始执行
		mAbTask.execute(item);	
	}
	
	//加载更多操作
	public void loadMoreTask(){
		// Waits one second, then update moves to the next page and requests it. The page is rolled
		// back and newList cleared if the sleep throws; a failed request rolls the page back too.
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				try {
					//睡眠1秒钟
					Thread.sleep(1000);
				}catch(Exception e){		
					//请求失败重置页码
					currentPage--;
					//重置数据源
					newList.clear();
				}
				return newList;
			}

			@Override
			public void update(List<?> paramList) {
				//获取下一页
				currentPage++;
				//获取列表
				getMemberActionGroup(null);
				// The footer spinner is closed as soon as the request is posted, not when it
				// completes.
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		});
		//开始执行
		mAbTask.execute(item);	
	}

	/**获取当前页的收藏列表*/
	private void getMemberActionGroup(String keyWordType){
		//异步请求
		AbRequestParams params = new AbRequestParams();	
		params.put("memberActionType", "6");
		params.put("memberId", String.valueOf(User.getUserSelf().memberId));
		// The page value is read when the request is built, so it must already be set by
		// refreshTask or loadMoreTask.
		params.put("page", String.valueOf(currentPage));	
		mAbHttpUtil.post(Constant.Member_Action_Group,params, new AbStringHttpResponseListener() {
						
						@Override
						public void onSuccess(int statusCode, String content) {
							MemberActionGroupTypeFourData groupTypeData = null;
							Log.i("312",content);
							try{
								MemberActionGroupTypeFourResponse dataResponse = 
										AbJsonUtil.fromJson(content, MemberActionGroupTypeFourResponse.class);
								// "000000" is the success code. Any other code shows repMsg,
								// leaves the list unchanged, closes the header and steps a
								// load-more's page back.
								if(dataResponse.repCode.equals(Constant.SUCCESS_CODE)){
									// A page-1 answer drops all earlier rows before adding the new
									// ones, which makes a refresh replace the list.
									if(currentPage == 1){
										InfoItemS.clear();
										myDeleteInfoAdapter.notifyDataSetChanged();
									}
									// Only the first element of data is read; its rows make up the
									// page.
									groupTypeData = dataResponse.data.get(0);
									int count = groupTypeData.rows.size();
									for(int i=0; i<count; i++){
										Enterprise enterprise = new Enterprise();
										enterprise.setImg(groupTypeData.rows.get(i).img_cover);
										enterprise.setName(groupTypeData.rows.get(i).companyName);
										enterprise.setId(groupTypeData.rows.get(i).actionId);
										enterprise.setType(groupTypeData.rows.get(i).template);
										// Rows are staged in newList so they reach the adapter in
										// one addAll and one notify.
										newList.add(enterprise);
									}
									// The rows of this page, if any, are added and shown.
									if(newList != null && newList.size()>0){
										InfoItemS.addAll(newList);
										myDeleteInfoAdapter.notifyDataSetChanged();
										newList.clear();
									}
									// The header is finished on both refresh and load-more
									// answers; for a load-more it has no open header to close.
									mAbPullToRefreshView.onHeaderRefreshFinish();
									showContentView();
								}else{
									AbToastUtil.showToast(context, dataResponse.repMsg);
									// Example: a load-more that moved to page 4 and gets an error
									// code goes back to 3, while a refresh stays at 1.
									if(currentPage > 1)currentPage--;
									mAbPullToRefreshView.onHeaderRefreshFinish();
								}
							}catch(Exception e){
								// A parse error only shows the content view; the list, page and
								// header are left as they were.
								showContentView();
							}
							
						}
						
						@Override
						public void onStart() {
							
						}
						
						@Override
						public void onFinish() {
							
						}
						
						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							AbToastUtil.showToast(context, error.getMessage());
							//加载更多失败时退回页码
							if(currentPage > 1)currentPage--;
							mAbPullToRefreshView.onHeaderRefreshFinish();
							showContentView();
						}
					});
		}
	
	//删除操作
	private void deleteMemberActionGroup(String regeditId,final Enterprise enterprise){
		AbRequestParams params = new AbRequestParams();	
		params.put("actionType", "6");
		// memberId is passed as is here, while getMemberActionGroup converts it with
		// String.valueOf.
		params.put("memberId",User.getUserSelf().memberId );
		params.put("regeditId", regeditId);
		mAbHttpUtil.post(Constant.Del_Member_Action,params,new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						MemberActionGroupTypeFourResponse dataResponse = 
								AbJsonUtil.fromJson(content, MemberActionGroupTypeFourResponse.class);
						if(dataResponse.repCode.equals(Constant.SUCCESS_CODE)){
							// Removal matches the exact Enterprise object tagged on the delete
							// area, not its position.
							InfoItemS.remove(enterprise);
							myDeleteInfoAdapter.notifyDataSetChanged();			
						}else{
							AbToastUtil.showToast(context, dataResponse.repMsg);
						}
					}
					
					@Override
					public void onStart() {
						
					}
					
					@Override
					public void onFinish() {
						
					}
					
					@Override
					public void onFailure(int statusCode, String content,Throwable error) {
						AbToastUtil.showToast(context, error.getMessage());						
					}
				});
	}

	
	/***DeleteInfoAdapter数据适配器**/
	private class DeleteInfoAdapter extends BaseAdapter implements 
		View.OnClickListener,SlideView.OnSlideListener{
		
		private LayoutInflater mInflater;
		private  AbImageLoader mAbImageLoader = null;
		/**
		 * Row that most recently reported status 2, kept so it can be closed when another row
		 * moves.
		 */
		private SlideView mLastSlideViewWithStatusOn;
		@SuppressLint("NewApi")
		public DeleteInfoAdapter() {
			mInflater = LayoutInflater.from(getActivity());
			mAbImageLoader = AbImageLoader.newInstance(getActivity());
			// Loaded images are capped at 150 by 150.
			mAbImageLoader.setMaxWidth(150);
			mAbImageLoader.setMaxHeight(150);
		}
		@Override
		public int getCount() {
			return InfoItemS.size();
		}
		@Override
		public Object getItem(int position) {
			return InfoItemS.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they shift after a delete.
			return position;
		}

		@TargetApi(11)
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			// The cast works because every row this adapter returns is a SlideView.
			SlideView slideView = (SlideView) convertView;
			ViewHolder holder = null;
		    //复用已创建的视图
			if (slideView == null) {
				View itemView = mInflater.inflate(R.layout.enterprise_list_item, null);
				slideView = new SlideView(getActivity());
				slideView.setContentView(itemView);
				holder = new ViewHolder(slideView);
				slideView.setOnSlideListener(this);
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}
			Enterprise item = InfoItemS.get(position);
			item.slideView = slideView;
			// Each bound row starts closed, so a recycled view that was open for another position
			// does not show as open.
			item.slideView.shrink();
			holder.drugName.setText(item.getName());
			String imgUrl = item.getImg();
			mAbImageLoader.display(holder.img, imgUrl);
			// The tag tells onClick which entry the pressed delete area belongs to.
			holder.deleteHolder.setTag(item);
			holder.deleteHolder.setOnClickListener(this);
			return slideView;
			
		}
		
		private class ViewHolder {
			ImageView img;
			TextView drugName;
			public ViewGroup deleteHolder;

			ViewHolder(View view) {
				img = (ImageView) view.findViewById(R.id.iv_enterprise_icom);
				drugName = (TextView) view.findViewById(R.id.enterprise_list_item_tv_name);
				deleteHolder = (ViewGroup)view.findViewById(R.id.holder);
			}
		}
		@Override
		public void onSlide(View view, int status) {
			    STATUS = status;
			    if(status == 0){
			    	STATUS_BOOLEAN = false;
			    }else{
			    	STATUS_BOOLEAN = true;
			    }
			    // When a different row moves, the previously open one is shrunk, so at most one
			    // row stays open.
			    if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
					mLastSlideViewWithStatusOn.shrink();
				}
				//2：条目已完全滑开
				if (status == 2) {
					mLastSlideViewWithStatusOn = (SlideView) view;
				}
		}
		
		@Override
		public void onClick(View v) {
			// Only the delete area registers this listener; the id check limits deletion to it.
			if(v.getId() == R.id.holder){
			  Enterprise enterprise = (Enterprise)v.getTag();
			  deleteMemberActionGroup(enterprise.getId(),enterprise);
			}
		}
	}
}
