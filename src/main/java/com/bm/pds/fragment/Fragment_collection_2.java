/*
 * Shows the logged-in member's saved records (action type 7) in a pull-to-refresh list whose rows
 * can be slid open to reveal a delete control. A pull-down, a footer load and the fragment's own
 * load callback each run an AbTask, and the task's update callback calls getMemberActionGroup.
 * That POST turns the response rows into Drug objects in newList, then copies them into InfoItemS,
 * which is the list the adapter reads. currentPage is shared by the two task methods and the
 * response handler. A delete posts the row's clausesId, and on success only that Drug is removed
 * from InfoItemS.
 */
package com.bm.pds.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.bm.pds.bean.DefaultKeyWordResponse;
import com.bm.pds.bean.Drug;
import com.bm.pds.bean.MemberActionGroupTypeTwoData;
import com.bm.pds.bean.MemberActionGroupTypeTwoResponse;
import com.bm.pds.slidedele.SlideView;
import com.bm.pds.userdata.User;
import com.bm.pds.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class Fragment_collection_2 extends AbFragment {
	
	/**
	 * Set from getActivity() in onCreateContentView; every toast in the response handlers uses it.
	 */
	private Context context;
	
	// 下拉刷新控件
	private AbPullToRefreshView mAbPullToRefreshView = null;

	// 列表
	private ListView mListView = null;

	/**
	 * Set back to 1 by refreshTask's getList and incremented by loadMoreTask's update; the
	 * response handler clears InfoItemS first when it equals 1.
	 */
	private int currentPage = 1;

	private DeleteInfoAdapter myDeleteInfoAdapter = null;
	/**
	 * InfoItemS backs the adapter; newList is a staging buffer that the response parser fills and
	 * empties again once its rows are copied over.
	 */
	private ArrayList<Drug> InfoItemS = new ArrayList<Drug>();
	private ArrayList<Drug> newList = new ArrayList<Drug>();

	private AbHttpUtil mAbHttpUtil = null;
	
	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		// The context and HTTP utility must be set before any task can fire, because the request
		// and response handlers read both; 10000 is the timeout, read here as milliseconds (10 s).
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(10000);
		View view = inflater.inflate(R.layout.pull_to_refresh_list_my, null);

		// 初始化下拉刷新控件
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
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

		myDeleteInfoAdapter = new DeleteInfoAdapter();

		// When no user is logged in, no adapter is attached, so no rows appear even though
		// responses still fill InfoItemS and notify the adapter.
		if(User.getUserSelf().isLogin){
			mListView.setAdapter(myDeleteInfoAdapter);
		}

		// Tapping a row toggles that row view's detail panel and swaps the arrow icon; this state
		// lives only in the view, since getView never sets the panel's visibility.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){ 

			@Override 
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				LinearLayout drug_infor_detial=(LinearLayout)view.findViewById(R.id.drug_infor_detial);
				ImageButton bid_drug_information=(ImageButton)view.findViewById(R.id.bid_drug_information);

				if(drug_infor_detial.isShown()){
					drug_infor_detial.setVisibility(View.GONE);
					bid_drug_information.setBackgroundResource(R.drawable.xiangxia);
				}else{
					drug_infor_detial.setVisibility(View.VISIBLE);
					bid_drug_information.setBackgroundResource(R.drawable.xiangshangjiantou);    
				}
			}
		});

		// The fragment's load callback starts the first fetch through the same path as a
		// pull-down.
		setAbFragmentOnLoadListener(new AbFragment.AbFragmentOnLoadListener() {

			@Override
			public void onLoad() {
				refreshTask();
			}
		});
		return view;
	}

	/**
	 * Supplies the spinner drawable and the messages AbFragment shows while loading and after a
	 * request error.
	 */
	@Override
	public void setResource() {
		// 设置进度条的样式
		setLoadDrawable(R.drawable.progress_circular);
		setLoadMessage("正在查询,请稍候");

		// 设置刷新的View
		setRefreshDrawable(R.drawable.progress_circular);
		// 设置网络错误的提示
		setRefreshMessage("请求出错，请重试");
	}

	/**
	 * getList runs first and its result is handed to update; update does not read that list but
	 * starts the network request, so currentPage is already 1 when the response arrives.
	 */
	public void refreshTask() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public void update(List<?> paramList) {
				// 更新列表数据
				getMemberActionGroup(null);
				// Ends the fragment-level loading state; the header spinner is stopped separately
				// by the response handlers.
				loadFinish();
			}

			@Override
			public List<?> getList() {
				currentPage = 1;
				return newList;

			}
		});
		mAbTask.execute(item);
	}

	/**
	 * getList waits 1000 ms; if the sleep throws, it steps currentPage back and empties newList
	 * before update runs.
	 */
	public void loadMoreTask() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public void update(List<?> paramList) {
				// The page is bumped before the request is sent; the footer spinner is stopped
				// right after the post is issued, not when the response comes back.
				currentPage++;
				getMemberActionGroup(null);
				mAbPullToRefreshView.onFooterLoadFinish();
			}

			@Override
			public List<?> getList() {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					currentPage--;
					newList.clear();
				}

				return newList;
			}
		});
		mAbTask.execute(item);
	}

	/**
	 * Binds InfoItemS to slidable rows, keeps at most one row slid open at a time, and sends
	 * delete taps to deleteMemberActionGroup.
	 */
	private class DeleteInfoAdapter extends BaseAdapter implements
			View.OnClickListener, SlideView.OnSlideListener {

		private LayoutInflater mInflater = null;
		/**
		 * The row last reported open by onSlide; it is shrunk when a different row starts sliding.
		 */
		private SlideView mLastSlideViewWithStatusOn;

		private AbImageLoader mAbImageLoader = null;

		public DeleteInfoAdapter() {
			mInflater = LayoutInflater.from(getActivity());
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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A recycled convertView is always a SlideView built below, so the cast holds for rows
			// this adapter created.
			SlideView slideView = (SlideView) convertView;
			ViewHolder holder;
			if (slideView == null) {
				View itemView = mInflater.inflate(R.layout.bid_search_item,
						null);

				slideView = new SlideView(getActivity());
				slideView.setContentView(itemView);

				holder = new ViewHolder(slideView);
				slideView.setOnSlideListener(this);
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}
			Drug item = InfoItemS.get(position);
			// Each Drug keeps a reference to the row view now showing it; shrink closes any open
			// state left over from the row's previous item.
			item.slideView = slideView;
			item.slideView.shrink();

			holder.city_name.setText(item.getCity_name());
			holder.city_year.setText(item.getCity_year());
			holder.bid_drug_name.setText(item.getDrug_name());

			holder.bid_drug_specification.setText(item.getDrug_specification());
			holder.bid_drug_specification.setVisibility(View.VISIBLE);

			holder.drug_produce_address.setText(item.getProduce_address());
			holder.drug_price.setText(item.getDrug_price());
			holder.drug_remark.setText(item.getDrug_remark());
			holder.drug_quality_level.setText(item.getDrug_quality_level());
			holder.drug_ratio.setText(item.coefficient);
			holder.drug_package.setText(item.getDrug_package());
			holder.drug_formulations.setText(item.typeDrug);
			// The favourite star is hidden in this list, and the delete holder is tagged with its
			// Drug so onClick knows which record to remove.
			holder.shouCang.setVisibility(View.GONE);
			
			holder.deleteHolder.setTag(item);
			holder.deleteHolder.setOnClickListener(this);

			return slideView;
		}
		private class ViewHolder {
			public TextView city_name;
			public TextView shoucangtext;
			public TextView city_year;
			public TextView bid_drug_name;
			public TextView bid_drug_specification;
			public TextView drug_produce_address;
			public TextView drug_price;
			public TextView drug_remark;
			public TextView drug_quality_level;
			public TextView drug_ratio;
			public TextView drug_package;
			public TextView drug_formulations;
			public LinearLayout drug_infor_detial;
			public LinearLayout drug_prefer;
			public ImageButton shouCang;
			public ImageButton bid_drug_information;
			public ViewGroup deleteHolder;

			/**
			 * Lookups run against the SlideView, so they find both the item layout's ids and the
			 * holder id that SlideView supplies; shoucangtext is hidden once, at creation.
			 */
			ViewHolder(View view) {
				bid_drug_information=(ImageButton) view.findViewById(R.id.bid_drug_information);
				bid_drug_information=(ImageButton) view.findViewById(R.id.bid_drug_information);
				city_name = (TextView) view.findViewById(R.id.city_name);
				shoucangtext = (TextView) view.findViewById(R.id.shoucangtext);
				shoucangtext.setVisibility(View.GONE);
				city_year = (TextView) view.findViewById(R.id.city_year);
				bid_drug_name = (TextView) view.findViewById(R.id.bid_drug_name);
				bid_drug_specification = (TextView) view.findViewById(R.id.bid_drug_specification);
				drug_produce_address = (TextView) view.findViewById(R.id.drug_produce_address);
				drug_price = (TextView) view.findViewById(R.id.drug_price);
				drug_remark = (TextView) view.findViewById(R.id.drug_remark);
				drug_quality_level = (TextView) view.findViewById(R.id.drug_quality_level);
				drug_ratio = (TextView) view.findViewById(R.id.drug_ratio);
				drug_package = (TextView) view.findViewById(R.id.drug_package);
				drug_formulations = (TextView) view.findViewById(R.id.drug_formulations);
				drug_infor_detial = (LinearLayout) view.findViewById(R.id.drug_infor_detial);
				drug_prefer = (LinearLayout) view.findViewById(R.id.drug_prefer);
				shouCang = (ImageButton) view.findViewById(R.id.shouCangWuJiao);
				deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
			}
		}
		@Override
		public void onSlide(View view, int status) {
			// Any slide on a different row closes the previously opened one, so two rows are never
			// left open together.
			if (mLastSlideViewWithStatusOn != null
					&& mLastSlideViewWithStatusOn != view) {
				mLastSlideViewWithStatusOn.shrink();
			}

			// 2: the item has been slid open
			if (status == 2) {
				mLastSlideViewWithStatusOn = (SlideView) view;
			}
		}

		@Override
		public void onClick(View v) {
			// Only the holder id does anything; the case falls through into default, which just
			// breaks.
			switch (v.getId()) {
			case R.id.holder:
				Drug drug = (Drug) v.getTag();
				deleteMemberActionGroup(drug.clausesId, drug);
			default:
				break;
			}
		}
	}

	/**
	 * Posts member action type "7" and the current memberId, and rebuilds the list from the first
	 * data element's rows.
	 */
	private void getMemberActionGroup(String keyWordType) {

		AbRequestParams params = new AbRequestParams();
		params.put("memberActionType", "7");
		params.put("memberId",
				String.valueOf(User.getUserSelf().memberId));
		mAbHttpUtil.post(Constant.Member_Action_Group, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							MemberActionGroupTypeTwoResponse dataResponse = AbJsonUtil
									.fromJson(content,
											MemberActionGroupTypeTwoResponse.class);
							// Anything other than SUCCESS_CODE shows repMsg as a toast, stops the
							// header spinner and leaves the list unchanged.
							if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
								if (currentPage == 1) {
									InfoItemS.clear();
								}
								// If data is empty, get(0) throws; the catch below then only shows
								// the content view.
								MemberActionGroupTypeTwoData groupTypeData = dataResponse.data.get(0);
								int count = groupTypeData.rows.size();
								for (int i = 0; i < count; i++) {
									Drug drug = new Drug();
									drug.setCity_name(
											groupTypeData.rows.get(i).area);
									drug.setCity_year(
											groupTypeData.rows.get(i).yearName);
									drug.setDrug_price(
											groupTypeData.rows.get(i).biddingPrice);
									drug.setDrug_formulations(
											groupTypeData.rows.get(i).typeDrug);
									drug.setDrug_package(
											groupTypeData.rows.get(i).unit);
									drug.setDrug_quality_level(
											groupTypeData.rows.get(i).qualityLevel);
									drug.setDrug_ratio(
											groupTypeData.rows.get(i).qualityLevel);
									drug.setDrug_remark(
											groupTypeData.rows.get(i).remark);
									drug.setProduce_address(
											groupTypeData.rows.get(i).prodctionCompany);
									drug.setDrug_specification(
											groupTypeData.rows.get(i).standard);
									drug.setDrug_name(
											groupTypeData.rows.get(i).drugName);
									// actionId is stored as clausesId, the id that
									// deleteMemberActionGroup later sends as regeditId.
									drug.clausesId = groupTypeData.rows
											.get(i).actionId;
									drug.coefficient = groupTypeData.rows.get(i).coefficient;
									drug.typeDrug = groupTypeData.rows.get(i).typeDrug;
									newList.add(drug);
								}

								// InfoItemS is cleared whatever the page, so the list always
								// equals the latest response; e.g. 5 rows give 5 items and leave
								// newList empty, while 0 rows leave an empty list.
								InfoItemS.clear();
								myDeleteInfoAdapter.notifyDataSetChanged();
								// With zero rows the list is left empty.
								if (newList != null && newList.size() > 0) {
									InfoItemS.addAll(newList);
									myDeleteInfoAdapter.notifyDataSetChanged();
									newList.clear();
								}
								mAbPullToRefreshView.onHeaderRefreshFinish();
								showContentView();
							} else {
								AbToastUtil.showToast(context,
										dataResponse.repMsg);
								mAbPullToRefreshView.onHeaderRefreshFinish();
							}
						} catch (Exception e) {
							showContentView();
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// A network failure shows the error message as a toast, ends the header
						// refresh and shows the content view; the current list stays as it is.
						AbToastUtil.showToast(context, error.getMessage());
						mAbPullToRefreshView.onHeaderRefreshFinish();
						showContentView();
					}

					@Override
					public void onFinish() {
					}

				});
	}

	/**
	 * The member id and the row's clausesId go out as regeditId under action type "7"; on a
	 * success code, only the Drug passed in is removed and the list redrawn, otherwise repMsg is
	 * shown.
	 */
	private void deleteMemberActionGroup(String regeditId, final Drug drug) {
		AbRequestParams params = new AbRequestParams();
		params.put("actionType", "7");
		params.put("memberId", User.getUserSelf().memberId);
		params.put("regeditId", regeditId);
		mAbHttpUtil.post(Constant.Del_Member_Action, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				DefaultKeyWordResponse dataResponse = AbJsonUtil.fromJson(content, DefaultKeyWordResponse.class);
				if(dataResponse.repCode.equals(Constant.SUCCESS_CODE)){
					InfoItemS.remove(drug);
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
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// On a network failure nothing is removed; the record stays listed and only a
				// toast appears.
				AbToastUtil.showToast(context, error.getMessage());
			}

		});
	}
}
