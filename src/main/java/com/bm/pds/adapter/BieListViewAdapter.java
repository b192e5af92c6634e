/*
 * Shows area names as the groups of an expandable list, each with a single child row that is a
 * two-column grid of the year entries loaded for that area. Each area gets its own allAreaAdapter
 * in mallAreaAdapters, created the first time its group row is bound. When that group is drawn
 * expanded, requestYearName posts the area name and fills the adapter's cylist from the response.
 * Tapping a grid cell builds an "area yearName" label and passes it, with the cell's biddingId, to
 * one of two adapters on the owning Fragment_bid, chosen by its addFlag, and then highlights that
 * cell.
 */
package com.bm.pds.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.bm.pds.R;
import com.bm.pds.bean.BidInfo;
import com.bm.pds.bean.BidInfoResponse;
import com.bm.pds.fragment.Fragment_bid;
import com.bm.pds.utils.Constant;
import com.bm.pds.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BieListViewAdapter extends BaseExpandableListAdapter {

	public static final int PaddingLeft = 36;
	public static final int ItemHeight = 48;
	private static final int UPDATE = 0;
	// 父列表
	private List<String> list = null;

	/**
	 * Rebuilt on every requestYearName call, and filled with the same rows as the area's adapter
	 * when a load succeeds.
	 */
	private List<BidInfo> always = null;
	/**
	 * Keyed by area name. An entry is added when a group row is first bound for its area, and
	 * getChild, getChildView and requestYearName all look entries up by the group name.
	 */
	private HashMap<String, allAreaAdapter> mallAreaAdapters = new HashMap<String, allAreaAdapter>();
	private Context parentContext;
	private LayoutInflater layoutInflater;
	private Fragment_bid mFragment_bid;

	/**
	 * The fragment must already be attached to an activity, since that activity is used for the
	 * inflater and the HTTP helper.
	 */
	public BieListViewAdapter(Fragment_bid fragment, List<String> list) {
		mFragment_bid = fragment;
		parentContext = fragment.getActivity();
		layoutInflater = LayoutInflater.from(parentContext);
		abHttpUtil = AbHttpUtil.getInstance(parentContext);
		abHttpUtil.setTimeout(10000);
		this.list = list;
	}

	/**
	 * Each group has a single child, so childPosition is ignored and the whole year list of the
	 * group's area is returned; this list is null until the area has loaded, and the lookup needs
	 * getGroupView to have created the area's adapter first.
	 */
	@Override
	public ArrayList<BidInfo> getChild(int groupPosition, int childPosition) {
		return mallAreaAdapters.get(list.get(groupPosition)).cylist;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// Recycled views are used as the grid directly, so the root of mygridview must be a
		// NoScrollGridView for both casts to hold.
		NoScrollGridView view;
		if (convertView == null) {
			view = (NoScrollGridView) layoutInflater.inflate(
					R.layout.mygridview, null);
			view.setNumColumns(2);
			view.setGravity(Gravity.CENTER);
			convertView = view;
		} else {
			view = (NoScrollGridView) convertView;
		}

		// Set on every bind because a recycled grid may last have shown another area.
		view.setAdapter(mallAreaAdapters.get(list.get(groupPosition)));
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> mparent, View view,
					int position, long id) {

				// Example: tapping a cell under group "A" whose year entry has yearName "B" gives
				// the label "A B", and that entry's biddingId goes with it. Here position is the
				// cell within the grid, while childPosition is always 0.
				String data = getGroup(groupPosition)
						+ " "
						+ getChild(groupPosition, childPosition).get(
								position).yearName;
				// With addFlag false, the choice goes to mcyAdapter and area_project_gridviews is
				// shown. With addFlag true, it goes to mcyYxAdapter only when the fragment has a
				// memberId; otherwise a login toast is shown.
				if (mFragment_bid.addFlag == false) {

					if (mFragment_bid != null
							&& mFragment_bid.mcyAdapter != null) {
						mFragment_bid.area_project_gridviews
								.setVisibility(View.VISIBLE);
						mFragment_bid.mcyAdapter.updata(data,
								getChild(groupPosition, childPosition).get(position).biddingId);
					}
				} else {
					mFragment_bid.area_project_gridviewscy
							.setFocusableInTouchMode(false);
					if (mFragment_bid != null
							&& mFragment_bid.mcyYxAdapter != null) {
						if (mFragment_bid.memberId != ""
								&& mFragment_bid.memberId != null) {
							mFragment_bid.mcyYxAdapter
									.updata(data,
											getChild(groupPosition,
													childPosition)
													.get(position).biddingId);
						} else {
							AbToastUtil.showToast(
									parentContext,
									"请登录才能添加删除常用…………");
						}
					}

				}

				// Every grid child is reset to bid_select_up first, so that only the tapped cell
				// ends up with bid_select_down.
				for (int i = 0; i < mparent.getCount(); i++) {
					// 清除当前选中条目的勾选
					mparent.getChildAt(i).setBackgroundResource(
							R.drawable.bid_select_up);
				}

				// 更新设置需要勾选条目
				mparent.getChildAt(position).setBackgroundResource(
						R.drawable.bid_select_down);
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each area has exactly one child row: the grid that holds all of its year entries.
		return 1;
	}

	// 获取组视图
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		String name = getGroup(groupPosition).toString();

		View listMenuItem = convertView;

		if (listMenuItem == null) {
			listMenuItem = LayoutInflater.from(parentContext).inflate(
					R.layout.bid_area_item, null);
		}
		// A recycled row may show an area that has no adapter yet
		if (mallAreaAdapters.get(name) == null) {
			allAreaAdapter mallAreaAdapter = new allAreaAdapter();
			mallAreaAdapters.put(name, mallAreaAdapter);
		}

		TextView area_name = (TextView) listMenuItem
				.findViewById(R.id.area_name);
		ImageView area_drop_down = (ImageView) listMenuItem
				.findViewById(R.id.area_drop_down);
		area_name.setText(name);
		// The request starts from binding rather than from an expand listener, so it is attempted
		// whenever an expanded group row is drawn; requestYearName itself decides whether to post.
		if (isExpanded) {
			requestYearName(name);
			area_drop_down.setBackgroundResource(R.drawable.shangjiantou);
		} else {
			area_drop_down.setBackgroundResource(R.drawable.closeitem);
		}
		// 分组item 的布局
		return listMenuItem;
	}

	private AbHttpUtil abHttpUtil;

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public class myHandler extends Handler {
		public myHandler() {
		}

		public myHandler(Looper L) {
			super(L);
		}

		// 子类必须重写此方法,接受数据
		@Override
		public void handleMessage(Message msg) {
		}

	}

	/*
	 * 3 * 根据area 查询出的yearName的集合
	 */
	private class allAreaAdapter extends BaseAdapter {

		/**
		 * Stays null until a load succeeds; getCount treats null as empty, which keeps the grid
		 * blank while loading.
		 */
		public ArrayList<BidInfo> cylist = null;

		/**
		 * Stores the given list reference rather than a copy, then notifies the grid's observers
		 * so the grid redraws with the new entries.
		 */
		public void updata(ArrayList<BidInfo> list) {

			this.cylist = list;

			notifyDataSetChanged();
			notifyDataSetInvalidated();
		}

		@Override
		public int getCount() {

			return cylist == null ? 0 : cylist.size();
		}

		@Override
		public Object getItem(int position) {

			return cylist == null ? null : cylist.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			ViewHold vh = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(parentContext).inflate(
						R.layout.bid_area_item_menu, null);

				vh = new ViewHold();

				vh.tv_name = (TextView) convertView.findViewById(R.id.item_text);
				convertView.setTag(vh);
			} else {
				vh = (ViewHold) convertView.getTag();
			}

			// Only reached when getCount is above zero, which means cylist is non-null here.
			vh.tv_name.setText(cylist.get(position).yearName);
			return convertView;
		}

		private class ViewHold {
			TextView tv_name;
		}
	}

	/*
	 * 2 * 根据areaname查询年份的方法
	 */

	private void requestYearName(final String name) {

		// Replaced even when no request is sent because the area is already loaded.
		always = new ArrayList<BidInfo>();
		try {

			// A null list means the area was never loaded. A successful load, even an empty one,
			// makes it non-null and stops later requests; a failure leaves it null so the next
			// expand retries.
			if (mallAreaAdapters.get(name).cylist == null) {

				// Shown before posting; the success, error and finish callbacks each dismiss it,
				// so every outcome closes it.
				mFragment_bid.loadingDialog.show();

				AbRequestParams params = new AbRequestParams();

				params.put("area", name);

				abHttpUtil.post(Constant.Area_Group_Pro, params,
						new AbStringHttpResponseListener() {

							@Override
							public void onSuccess(int statusCode, String content) {
								Log.e("yxhrequestYearName", "requestYearName = "
										+ content + name);
								try {

									// The rows of every data entry are flattened in order: two
									// entries with three rows and one row give a list of four
									// items, with the first entry's rows first.
									ArrayList<BidInfo> listitem = new ArrayList<BidInfo>();

									BidInfoResponse bidRes = AbJsonUtil.fromJson(content,BidInfoResponse.class);

									if (bidRes.repCode.equals(Constant.SUCCESS_CODE)) {
										for (int i = 0; i < bidRes.data.size(); i++) {
											for (int j = 0; j < bidRes.data
													.get(i).rows.size(); j++) {

												listitem.add(bidRes.data.get(i).rows
														.get(j));

												always.add(bidRes.data.get(i).rows
														.get(j));

											}
										}

										// 更新子条目数据
										mallAreaAdapters.get(name).updata(
												listitem);

										// 更新下级条目
										mallAreaAdapters.get(name)
												.notifyDataSetChanged();
										// 更新父项数据
										notifyDataSetChanged();
										mFragment_bid.loadingDialog.dismiss();
									} else {
										// The server's repMsg is shown as it is.
										mFragment_bid.loadingDialog.dismiss();
										AbToastUtil.showToast(parentContext,bidRes.repMsg);
									}

								} catch (Exception e) {
									mFragment_bid.loadingDialog.dismiss();
								}

							}

							@Override
							public void onStart() {

							}

							@Override
							public void onFailure(int statusCode,String content, Throwable error) {

								mFragment_bid.loadingDialog.dismiss();
								// The toast text is the message of the throwable passed to the
								// callback.
								AbToastUtil.showToast(parentContext,error.getMessage());
							}

							@Override
							public void onFinish() {

								mFragment_bid.loadingDialog.dismiss();
							}
						});
			}

		} catch (Exception e) {

		}

	}

}
