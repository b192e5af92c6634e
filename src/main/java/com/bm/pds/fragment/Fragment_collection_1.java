/*
 * Shows a paged list of entries the server returns for the current member under memberActionType
 * 3, and lets each row slide open so it can be deleted. The base fragment's load callback and a
 * header pull both run refreshTask. That task resets currentPage to 1 after a one-second
 * background delay and then requests page 1. A footer pull runs loadMoreTask, which raises
 * currentPage and requests the next page. getMemberActionGroup fills InfoItemS, the list that both
 * the adapter and the item-click handler read, and rolls currentPage back when a load fails; the
 * adapter writes slide events into STATUS, which decides whether a click opens DrugInfoActivity.
 */
package com.bm.pds.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.bm.pds.activity.DrugInfoActivity;
import com.bm.pds.bean.DefaultKeyWordResponse;
import com.bm.pds.bean.Drug;
import com.bm.pds.bean.MemberActionGroupTypeOneData;
import com.bm.pds.bean.MemberActionGroupTypeOneResponse;
import com.bm.pds.slidedele.SlideView;
import com.bm.pds.userdata.User;
import com.bm.pds.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 描述：我的收藏
 *
 */
public class Fragment_collection_1 extends AbFragment {

	/**
	 * Set in onCreateContentView. Used for toasts and to get the shared AbHttpUtil instance.
	 */
	private Context context;

	// 下拉控件
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	// 当前页码
	private int currentPage = 1;
	// 数据适配器
	private DeleteInfoAdapter myDeleteInfoAdapter = null;
	// 列表数据
	private ArrayList<Drug> InfoItemS = new ArrayList<Drug>();
	// 更多的列表数据
	private ArrayList<Drug> newList = new ArrayList<Drug>();
	// http处理类
	private AbHttpUtil mAbHttpUtil = null;

	/**
	 * Holds the last status passed to onSlide. It starts at -1, so clicks open nothing until a
	 * slide callback has reported 0.
	 */
	private int STATUS = -1;

	/**
	 * 获取视图
	 */
	@SuppressLint("NewApi")
	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		context = this.getActivity();
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		// The same timeout of 10000 applies to both the list request and the delete request.
		mAbHttpUtil.setTimeout(10000);

		View view = inflater.inflate(R.layout.pull_to_refresh_list_my, null);

		mAbPullToRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.mPullRefreshView_my);
		mListView = (ListView) view.findViewById(R.id.mListView_my);

		// 设置监听器
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						refreshTask();
					}
				});
		mAbPullToRefreshView
				.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						loadMoreTask();
					}
				});

		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView()
				.setHeaderProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView()
				.setFooterProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));

		// 使用自定义的Adapter
		myDeleteInfoAdapter = new DeleteInfoAdapter();
		// The adapter is attached only for a logged-in user. Loads still fill InfoItemS and notify
		// the adapter even when it is not attached.
		if (User.getUserSelf().isLogin) {
			mListView.setAdapter(myDeleteInfoAdapter);
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent inDrug = new Intent(getActivity(),
						DrugInfoActivity.class);
				// position indexes InfoItemS directly. The row's id, which is the server's
				// actionId, is sent as clausesId, and the activity starts only when the last slide
				// status was 0.
				inDrug.putExtra("clausesId", InfoItemS.get(position).id);
				if (STATUS == 0) {
					startActivity(inDrug);
				}

			}
		});

		// Triggered by the base fragment's load; it shares the same path as a header pull.
		setAbFragmentOnLoadListener(new AbFragment.AbFragmentOnLoadListener() {

			@Override
			public void onLoad() {
				refreshTask();
			}
		});

		return view;
	}

	@Override
	public void setResource() {
		// 设置页面加载中及出错的提示
		this.setLoadDrawable(R.drawable.progress_circular);
		this.setLoadMessage("正在查询,请稍候");
		this.setRefreshDrawable(R.drawable.progress_circular);
		this.setRefreshMessage("请求出错，请重试");
	}

	/**
	 * 描述：刷新任务.
	 */
	public void refreshTask() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				// 这里执行获取数据的过程
				try {
					// The sleep runs on the task's worker thread. If it is interrupted, the reset
					// below is skipped and the current page number stays as it was.
					Thread.sleep(1000);
					currentPage = 1;
				} catch (Exception e) {
				}
				return newList;

			}

			// The request started here is asynchronous, so loadFinish runs before the response
			// arrives.
			@Override
			public void update(List<?> paramList) {

				// 更新数据
				getMemberActionGroup(null);

				// 刷新load加载更多
				loadFinish();
			}
		});
		mAbTask.execute(item);
	}

	/**
	 * 描述：加载更多任务.
	 */
	public void loadMoreTask() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					// On interruption the page steps back and staged rows are dropped. update
					// still adds one, so the same page is requested again, for example 2 becomes 1
					// and then 2.
					currentPage--;
					newList.clear();
				}
				return newList;
			}

			@Override
			public void update(List<?> paramList) {
				// The page goes up before the request, for example from 1 to 2.
				// getMemberActionGroup lowers it again if the load fails. The footer is finished
				// as soon as the request is sent, not when the reply arrives.
				currentPage++;
				// 刷新数据
				getMemberActionGroup(null);
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		});
		mAbTask.execute(item);
	}

	/**
	 * 查询收藏列表
	 * 
	 * @param keyWordType
	 */
	private void getMemberActionGroup(String keyWordType) {

		AbRequestParams params = new AbRequestParams();
		// Type 3 selects the list that deleteMemberActionGroup removes from with actionType 3.
		params.put("memberActionType", "3");
		params.put("memberId", String.valueOf(User.getUserSelf().memberId));
		params.put("page", String.valueOf(currentPage));


		mAbHttpUtil.post(Constant.Member_Action_Group, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {

						try {
							MemberActionGroupTypeOneResponse dataResponse = AbJsonUtil
									.fromJson(
											content,
											MemberActionGroupTypeOneResponse.class);
							if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {

								// On page 1 the shown rows are cleared first, so a refresh
								// replaces the list instead of appending to it.
								if (currentPage == 1) {
									InfoItemS.clear();
									myDeleteInfoAdapter.notifyDataSetChanged();
								}
								// Only the first element of data is read. An empty data list
								// throws here and ends in the catch below.
								MemberActionGroupTypeOneData groupTypeData = dataResponse.data
										.get(0);
								int count = groupTypeData.rows.size();
								for (int i = 0; i < count; i++) {
									Drug drug = new Drug();
									// The actionId becomes the Drug id. That value is later sent
									// as regeditId on delete and as clausesId on click.
									drug.id = groupTypeData.rows.get(i).actionId;
									drug.setName(groupTypeData.rows.get(i).drugName);
									drug.setNorms(groupTypeData.rows.get(i).standard);
									drug.setCompany(groupTypeData.rows.get(i).prodctionCompany);
									drug.harea =groupTypeData.rows.get(i).harea;
									drug.barea = groupTypeData.rows.get(i).barea;
									

									newList.add(drug);
								}
								// newList stages one page. It is cleared after appending, so the
								// next page does not repeat these rows. An empty page adds nothing.
								if ((newList != null) && (newList.size() > 0)) {
									InfoItemS.addAll(newList);
									// 更新完后调用该方法结束刷新
									myDeleteInfoAdapter
											.notifyDataSetChanged();
									newList.clear();
								}
								mAbPullToRefreshView.onHeaderRefreshFinish();
								showContentView();
							} else {
								AbToastUtil.showToast(context,
										dataResponse.repMsg);
								// A rejected page rolls back, for example a load-more that raised
								// currentPage from 2 to 3 returns it to 2. The page never drops
								// below 1.
								if (currentPage > 1) {
									currentPage--;
								}
								mAbPullToRefreshView.onHeaderRefreshFinish();
							}
						} catch (Exception e) {
							// Covers a parse error or a missing data element: the content is shown
							// and currentPage is left unchanged.
							showContentView();
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(context,
								error.getMessage());
						// A failed load-more asks for the same page next time.
						if (currentPage > 1) {
							currentPage--;
						}
						mAbPullToRefreshView.onHeaderRefreshFinish();
						showContentView();
					}

					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * 描述：删除收藏.
	 */
	private void deleteMemberActionGroup(String regeditId, final Drug drug) {
		AbRequestParams params = new AbRequestParams();
		params.put("actionType", "3");
		// Unlike the list query, memberId is passed as is here, without String.valueOf.
		params.put("memberId", User.getUserSelf().memberId);
		params.put("regeditId", regeditId);
		mAbHttpUtil.post(Constant.Del_Member_Action, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						DefaultKeyWordResponse dataResponse = AbJsonUtil
								.fromJson(content,
										DefaultKeyWordResponse.class);
						if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
							// onClick has already removed this Drug, so this remove finds nothing
							// and only the refresh has an effect. An error reply or a failure just
							// shows a toast.
							InfoItemS.remove(drug);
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
	 * 
	 * 描述：自定义的Adapter.
	 * 
	 */
	private class DeleteInfoAdapter extends BaseAdapter implements
			View.OnClickListener, SlideView.OnSlideListener {

		// 数据加载基础类
		private AbImageLoader mAbImageLoader = null;

		private LayoutInflater mInflater;

		private SlideView mLastSlideViewWithStatusOn;

		@SuppressLint("NewApi")
		public DeleteInfoAdapter() {
			mInflater = LayoutInflater.from(getActivity());
			mAbImageLoader = AbImageLoader.newInstance(getActivity());
			mAbImageLoader.setLoadingImage(R.drawable.frag_ep_grid_item);
			mAbImageLoader.setErrorImage(R.drawable.frag_ep_grid_item);
			mAbImageLoader.setEmptyImage(R.drawable.frag_ep_grid_item);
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

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is the SlideView itself, with its ViewHolder in the tag. A new row
			// wraps the inflated item layout in a fresh SlideView that reports to this adapter.
			SlideView slideView = (SlideView) convertView;
			ViewHolder holder = null;
			if (slideView == null) {
				View itemView = mInflater.inflate(
						R.layout.home_randomselect_item, null);

				slideView = new SlideView(getActivity());
				slideView.setContentView(itemView);

				holder = new ViewHolder(slideView);
				slideView.setOnSlideListener(this);
				slideView.setTag(holder);

			} else {
				holder = (ViewHolder) slideView.getTag();
			}
			Drug item = InfoItemS.get(position);
			item.slideView = slideView;
			// Every bind collapses the row. This keeps a recycled view that was left open from
			// appearing open on another item.
			item.slideView.shrink(); // 布局不显示

			holder.one.setText(item.harea);// 设置文本
			holder.two.setText(item.barea);// 设置文本
			holder.drugName.setText(item.getName());
			holder.drugNormsIn.setText(item.getNorms());
			holder.drugCompanyIn.setText(item.getCompany());
			// The delete area carries its Drug, so onClick knows which row to remove and which id
			// to send.
			holder.deleteHolder.setTag(item);
			String darea=item.barea;
			String harea=item.harea;
			// An empty barea or harea is replaced by the matching placeholder text. A field that
			// already holds the placeholder text is treated the same as an empty one.
			if ("".equals(darea)) {
				darea = "非基药";
			}
			if ("".equals(harea)) {
				harea = "非医保";
			}
			
			// If both values are missing, tu4 is shown with blank labels. If both are present,
			// shenju is shown with the raw values. If exactly one is present, danju is shown with
			// the placeholder on the missing side; for example, harea "" and barea "X" give 非医保
			// and X.
			if (harea.equals("非医保") && darea.equals("非基药")) {
				holder.img.setBackgroundResource(R.drawable.tu4);
				holder.one.setText("");
				holder.two.setText("");
				
				
			} else if (!harea.equals("非医保") && !darea.equals("非基药")) {
				holder.img.setBackgroundResource(R.drawable.shenju);
				holder.one.setText(item.harea);// 设置文本
				holder.two.setText(item.barea);// 设置文本
			} else  {
				holder.img.setBackgroundResource(R.drawable.danju);
				if (harea.equals("非医保")) {
					holder.one.setText("非医保");
					holder.two.setText(item.barea);
				} else if (darea.equals("非基药")) {
					holder.one.setText(item.harea);// 设置文本
					holder.two.setText("非基药");// 设置文本
				}else {
					holder.one.setText(item.harea);// 设置文本
					holder.two.setText(item.barea);// 设置文本
				}
			} 
			holder.deleteHolder.setOnClickListener(this);
			return slideView;
		}

		@Override
		public void onSlide(View view, int status) {

			// Each slide event overwrites STATUS, which the item-click handler reads.
			STATUS = status;
			// Keeps at most one row open: a different row that was expanded earlier is shrunk
			// first.
			if (mLastSlideViewWithStatusOn != null
					&& mLastSlideViewWithStatusOn != view) {
				mLastSlideViewWithStatusOn.shrink();
			}

			// 2：滑动后处于展开状态
			if (status == 2) {
				// Only an expanded view is remembered; other statuses keep the earlier reference.
				mLastSlideViewWithStatusOn = (SlideView) view;
			}
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.holder) {
				// The row disappears and the list redraws before the server call is made.
				InfoItemS.remove(v.getTag());
				notifyDataSetChanged();
				Drug drug = (Drug) v.getTag();
				deleteMemberActionGroup(drug.id, drug);// 删除
			}
		}

		/**
		 * Holder类.
		 */
		private class ViewHolder {

			/**
			 * Holds the views looked up once per SlideView. deleteHolder is the view whose id the
			 * adapter's onClick checks.
			 */
			RelativeLayout img;
			TextView drugName;
			TextView one;
			TextView two;
			TextView drugNormsIn;
			TextView drugCompanyIn;
			public ViewGroup deleteHolder;

			ViewHolder(View view) {
				img = (RelativeLayout) view.findViewById(R.id.DrugImg);
				drugName = (TextView) view.findViewById(R.id.DrugTvTitle);
				drugNormsIn = (TextView) view
						.findViewById(R.id.DrugTvNormsIn);
				drugCompanyIn = (TextView) view
						.findViewById(R.id.DrugTvCompanyIn);
				deleteHolder = (ViewGroup) view
						.findViewById(R.id.holder);
				one = (TextView) view.findViewById(R.id.one);
				two = (TextView) view.findViewById(R.id.two);

			}
		}

	}

}
