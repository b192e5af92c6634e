/*
 * Shows the logged-in member's collected items (member action type 5) as a paged pull-to-refresh
 * list whose rows slide open to reveal a delete control. A header pull, the fragment's own load
 * callback and a footer pull each run a background AbTask, and the task's update step calls
 * getMemberActionGroup, which posts the current page number and merges the parsed rows into
 * InfoItemS. The adapter reads InfoItemS directly, so every change to it is followed by
 * notifyDataSetChanged. A delete tap posts a removal request and drops that item from the list
 * when the server reports success.
 */
package com.bm.pds.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.bm.pds.activity.InfoContextActivity;
import com.bm.pds.bean.InfoItem;
import com.bm.pds.bean.MemberActionGroupTypeFourResponse;
import com.bm.pds.bean.MemberActionGroupTypeThreeData;
import com.bm.pds.bean.MemberActionGroupTypeThreeResponse;
import com.bm.pds.slidedele.SlideView;
import com.bm.pds.userdata.User;
import com.bm.pds.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class Fragment_collection_3 extends AbFragment{
	
	private Context context;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	
	/**
	 * One-based page sent as the "page" parameter: refreshTask resets it to 1, loadMoreTask raises
	 * it by one before requesting, and a failed or rejected later page lowers it again.
	 */
	private int currentPage = 1;
	private Activity mActivity = null;
	/**
	 * Last slide status reported by any row through onSlide; a row click opens the detail screen
	 * only while it is 0, and the starting -1 means clicks before any slide report open nothing.
	 */
	private int STATUS=-1;
	private DeleteInfoAdapter myDeleteInfoAdapter = null;
	/**
	 * Rows the adapter shows: cleared when page 1 arrives, appended to for later pages, and shrunk
	 * by successful deletes.
	 */
	private ArrayList<InfoItem> InfoItemS = new ArrayList<InfoItem>();
	/**
	 * Buffer that getMemberActionGroup fills from one response, copies into InfoItemS and empties
	 * again, so it is normally empty between requests.
	 */
	private ArrayList<InfoItem> newList = new ArrayList<InfoItem>();
	private AbHttpUtil mAbHttpUtil = null;
	
	 @SuppressLint("NewApi") public View onCreateContentView(LayoutInflater inflater,
	            ViewGroup container, Bundle savedInstanceState) {
		 	mActivity = getActivity();
			context = mActivity;
			mAbHttpUtil = AbHttpUtil.getInstance(context);
			// Both the list request and the delete request go through this one client, so this
			// timeout applies to each.
			mAbHttpUtil.setTimeout(10000);
		 
			View view = inflater.inflate(R.layout.pull_to_refresh_list_my, null);
			 //获取自定义的下拉刷新控件
			 mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView_my);
			 
			 //获取ListView对象
			 mListView = (ListView) view.findViewById(R.id.mListView_my);
			 mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
					
					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						refreshTask();
					}
				});
			//使用自定义的Loading方式加载更多
			 mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
					
					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						loadMoreTask();
					}
				});
			 mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
				 //设置进度条的样式
			mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
	
			myDeleteInfoAdapter = new DeleteInfoAdapter();
			// The adapter is attached only for a logged-in user; otherwise the ListView has no
			// adapter and shows nothing.
			if(User.getUserSelf().isLogin){
				mListView.setAdapter(myDeleteInfoAdapter);
			}
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent =new Intent(getActivity(), InfoContextActivity.class);
					// The clicked row's actionId is handed to the detail screen as the "id" extra.
					intent.putExtra("id", InfoItemS.get(position).actionId);
					if(STATUS==0){
						startActivity(intent);
					}
				}
			});
			
			 //加载时刷新数据
			 setAbFragmentOnLoadListener(new AbFragmentOnLoadListener() {
				 
					@Override
					public void onLoad() {
						refreshTask();
					}
				});		
			 return view;
    }
	 
		 /**
		 * Fragment资源设置
		 */
		@Override
		public void setResource(){
			//设置动画的Drawable
			this.setLoadDrawable(R.drawable.progress_circular);
			//设置加载时文字的显示
			this.setLoadMessage("正在查询,请稍候");
			//错误重试的Drawable的设置
			this.setRefreshDrawable(R.drawable.progress_circular);
			//错误重试的文字显示
			this.setRefreshMessage("请求出错，请重试");
		}

		/**
		 * getList runs in the task and resets currentPage to 1, returning the buffer unchanged;
		 * update then calls loadFinish and requests page 1, whose response replaces InfoItemS.
		 */
		public void refreshTask() {
			
			AbTask mAbTask = new AbTask();
			
			AbTaskItem item = new AbTaskItem();
			item.setListener(new AbTaskListListener() {
			
				@Override
				public List<?> getList() {
					currentPage = 1;
					return newList;
				}
				
				@Override
				public void update(List<?> paramList) {
					loadFinish();

					getMemberActionGroup(null);
					
				}
				
			});
			//开始任务
			mAbTask.execute(item);
		}
	
		/**
		 * getList waits one second, then update advances currentPage, requests that page so its
		 * rows are appended, and closes the footer right after issuing the request.
		 */
		public void loadMoreTask() {
			
			AbTask mAbTask = new AbTask();
			
			AbTaskItem item = new AbTaskItem();
			item.setListener(new AbTaskListListener() {
			
				@Override
				public List<?> getList() {
					
					try {
						//获取数据 延迟1秒
						Thread.sleep(1000);
					}
					catch (Exception e) {
						// After an interrupted wait currentPage steps back and the buffer empties,
						// so update's increment requests the same page number again, for example 2
						// becomes 1 and then 2.
						currentPage--;
						newList.clear();
					}
					
					return newList;
				}
				
				@Override
				public void update(List<?> paramList) {
					currentPage++;
					getMemberActionGroup(null);
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			});
			//开始任务
			mAbTask.execute(item);
		}
		
		// 获取收藏列表请求
		private void getMemberActionGroup(String keyWordType) {
			// Parameters are sent as strings, so memberId and currentPage are joined onto an empty
			// string.
			AbRequestParams params = new AbRequestParams();
			params.put("memberActionType", "5");
			params.put("memberId", ""+ User.getUserSelf().memberId);
			params.put("page", ""+ currentPage);
			mAbHttpUtil.post(Constant.Member_Action_Group, params,new AbStringHttpResponseListener() {
							@Override
							public void onSuccess(int statusCode, String content) {
								try {
									MemberActionGroupTypeThreeResponse dataResponse = AbJsonUtil
											.fromJson(content,MemberActionGroupTypeThreeResponse.class);
									if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
										// An empty result returns here; on page 1 the old rows go.
										// The header is closed so the list can be pulled again.
										if (dataResponse.data.get(0).total.equals("0")
												|| dataResponse.data == null
												|| dataResponse.data.size() == 0
												|| dataResponse.data.get(0).rows == null
												|| dataResponse.data.get(0).rows.size() == 0) {
											if (currentPage == 1) {
												InfoItemS.clear();
												myDeleteInfoAdapter.notifyDataSetChanged();
											}
											mAbPullToRefreshView.onHeaderRefreshFinish();
											return;
										}
										// Page 1 replaces earlier rows; any later page is appended
										// after them.
										if (currentPage == 1)
											InfoItemS.clear();
										// Only the first element of data is read; each of its rows
										// becomes an InfoItem copying author, image, date, title
										// and actionId.
										MemberActionGroupTypeThreeData groupTypeData = dataResponse.data.get(0);
										int listLength = groupTypeData.rows.size();
										for (int i = 0; i < listLength; i++) {
											InfoItem infoItem = new InfoItem();
											infoItem.newsAuthor = groupTypeData.rows.get(i).newsAuthor;
											infoItem.newsImg = groupTypeData.rows.get(i).newsImg;
											infoItem.createDate = groupTypeData.rows.get(i).createDate;
											infoItem.newsTitle = groupTypeData.rows.get(i).newsTitle;
											infoItem.actionId = groupTypeData.rows.get(i).actionId;
											
											newList.add(infoItem);
										}
										if (newList != null && newList.size() > 0) {
											InfoItemS.addAll(newList);
											myDeleteInfoAdapter.notifyDataSetChanged();
											// Emptying the buffer after the copy keeps rows from
											// one response out of the next.
											newList.clear();
										}

										// 刷新完毕
										mAbPullToRefreshView.onHeaderRefreshFinish();
										showContentView();
									} else {
										// A non-success code shows the server's message and undoes
										// a load-more step, so pulling again requests the same
										// page.
										AbToastUtil.showToast(context,dataResponse.repMsg);
										if (currentPage > 1) {
											currentPage--;
										}
										mAbPullToRefreshView.onHeaderRefreshFinish();
										showContentView();
									}

								} catch (Exception e) {
									// A parse failure or missing field only restores the content
									// view; currentPage and the header refresh state are left as
									// they are.
									showContentView();
								}
							}

							@Override
							public void onStart() {

							}

							@Override
							public void onFailure(int statusCode,String content, Throwable error) {
								AbToastUtil.showToast(context,error.getMessage());
								// A failed load-more asks for the same page next time.
								if (currentPage > 1) {
									currentPage--;
								}
								mAbPullToRefreshView.onHeaderRefreshFinish();
							}

							@Override
							public void onFinish() {
								// Runs after success or failure, so the content view is shown in
								// either case.
								showContentView();
							}
						});
	}
		
		// 删除收藏请求
		private void deleteMemberActionGroup(String regeditId,final InfoItem infoItem) {
			// Sends the item's actionId as regeditId; on success that InfoItem is removed from
			// InfoItemS and the list redraws, while a rejection or failure only shows a toast.
			AbRequestParams params = new AbRequestParams();
			params.put("actionType", "5");
			params.put("memberId", User.getUserSelf().memberId);
			params.put("regeditId", regeditId);
			mAbHttpUtil.post(Constant.Del_Member_Action, params,
					new AbStringHttpResponseListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess(int statusCode, String content) {
							MemberActionGroupTypeFourResponse dataResponse = AbJsonUtil
									.fromJson(content,
											MemberActionGroupTypeFourResponse.class);
							if (dataResponse.repCode
									.equals(Constant.SUCCESS_CODE)) {

								InfoItemS.remove(infoItem);
								myDeleteInfoAdapter.notifyDataSetChanged();
								
							} else {
								AbToastUtil.showToast(context,
										dataResponse.repMsg);
							}
						}

						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							AbToastUtil.showToast(context,
									error.getMessage());
						}

						@Override
						public void onFinish() {

						}
					});
		}
		
		/**
		 * Builds every row as a SlideView wrapping the item_list_infoitem layout, and acts as both
		 * the slide listener and the delete-click listener for each row it creates.
		 */
		private class DeleteInfoAdapter extends BaseAdapter implements View.OnClickListener,SlideView.OnSlideListener {
			private AbImageLoader mAbImageLoader = null;
			private LayoutInflater mInflater;
			/**
			 * The row that last reported the open status 2, kept so that opening a different row
			 * can close it.
			 */
			private SlideView mLastSlideViewWithStatusOn;
			
			@SuppressLint("NewApi") public DeleteInfoAdapter() {
				mInflater = LayoutInflater.from(getActivity());
				mAbImageLoader = AbImageLoader.newInstance(getActivity());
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
				return position;
			}
			
			@SuppressLint("NewApi") public View getView(final int position, View convertView, ViewGroup parent) {
				// The cast holds because every view this adapter returns is a SlideView.
				SlideView slideView = (SlideView) convertView;
				ViewHolder holder;
				if (slideView == null) {
					View itemView = mInflater.inflate(R.layout.item_list_infoitem, null);
					slideView = new SlideView(getActivity());
					slideView.setContentView(itemView);
					holder = new ViewHolder(slideView);
					slideView.setOnSlideListener(this);
					slideView.setTag(holder);
				} else {
					holder = (ViewHolder) slideView.getTag();
				}
				InfoItem item = InfoItemS.get(position);
				// The reused view is recorded on the item and collapsed, so a row that was slid
				// open shows closed when it is recycled for another item.
				item.slideView = slideView;
				item.slideView.shrink();
				holder.tv_author.setText(item.newsAuthor);
				holder.tv_time.setText(item.createDate);
				holder.tv_title.setText(item.newsTitle);
				mAbImageLoader.display(holder.iv_icon, item.newsImg);
				// The delete control carries its InfoItem as tag, so onClick finds the item
				// without a position.
				holder.deleteHolder.setTag(item);
				holder.deleteHolder.setOnClickListener(this);
				return slideView;
			}

			@Override
			public void onSlide(View view, int status) {
				STATUS=status;
				// Any report from a row other than the tracked one closes the tracked row, so
				// opening a second row collapses the first.
				if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
					mLastSlideViewWithStatusOn.shrink();
				}
				// 2：滑开状态
				if (status == 2) {
					mLastSlideViewWithStatusOn = (SlideView) view;
				}
			}
			
			public void onClick(View v) {
				// Only the delete control with id holder triggers a deletion.
				if (v.getId() == R.id.holder) {
					InfoItem infoItem = (InfoItem) v.getTag();
					deleteMemberActionGroup(infoItem.actionId, infoItem);
				}
			}
			
			/**
			 * Caches the row's child views once per SlideView, looked up through the SlideView
			 * that wraps the inflated content.
			 */
			private class ViewHolder {
				TextView tv_author;
				TextView tv_time;
				TextView tv_title ;
				ImageView iv_icon ;
				public ViewGroup deleteHolder;
				
				ViewHolder(View view) {
					tv_author = (TextView) view.findViewById(R.id.info_author);
					tv_time = (TextView) view.findViewById(R.id.info_time);
					tv_title = (TextView) view.findViewById(R.id.info_title);
					iv_icon = (ImageView) view.findViewById(R.id.info_iconhehe);
					deleteHolder = (ViewGroup)view.findViewById(R.id.holder);
				}
			}
			
		}
	
}
