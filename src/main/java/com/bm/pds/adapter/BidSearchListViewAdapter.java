/*
 * Shows bidding records from mlist as rows of bid_search_item, each with a star button for marking
 * a favourite and a detail section that can be open under only one row at a time. Star state lives
 * in starred, keyed by list position, so getView can redraw it on recycled rows. Tapping an unset
 * star sends the favourite request through initShouCangZhongBiao, while clearing a star only
 * changes local state. Which row shows its details is decided by select and isExpand, which
 * callers set through setSelectItem and isExpand and which take effect the next time rows are
 * bound.
 */
package com.bm.pds.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.bm.pds.R;
import com.bm.pds.bean.RandomInfoDataRows;
import com.bm.pds.bean.ResponseBase;
import com.bm.pds.userdata.User;
import com.bm.pds.utils.Constant;
import com.bm.pds.utils.MyUtil;
import com.google.gson.Gson;

import java.util.List;

public class BidSearchListViewAdapter extends BaseAdapter {
	/**
	 * Created once from the constructor's context and reused for every row inflated in getView.
	 */
	protected LayoutInflater inflater = null;
	private List<RandomInfoDataRows> mlist;
	private Context mContext;

	private String memberId = null;
	// The positions whose star was tapped on, as row views are reused for other rows
	private SparseBooleanArray starred = new SparseBooleanArray();
	class ViewHolder {

		public TextView city_name;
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
		public ImageButton bid_drug_information;
		public LinearLayout drug_infor_detial;
		public LinearLayout drug_prefer;
		public ImageButton shouCang;

	}

	private AbHttpUtil abHttpUtil;

	/**
	 * memberId stays null unless the user is marked logged in when the adapter is built; a later
	 * login does not reach an adapter already built, so its stars keep showing the login toast.
	 */
	public BidSearchListViewAdapter(Context mContext,
			List<RandomInfoDataRows> mlist) {
		this.mContext = mContext;
		abHttpUtil = AbHttpUtil.getInstance(this.mContext);
		abHttpUtil.setTimeout(10000);
		inflater = LayoutInflater.from(mContext);

		this.mlist = mlist;
		if (User.getUserSelf().isLogin) {
			// The saved JSON, when present, replaces the global User before memberId is copied
			// from it, so the id comes from preferences rather than from whatever User held in
			// memory.
			String readPreferences = MyUtil.readPreferences(mContext, "user_dat");
			if (!AbStrUtil.isEmpty(readPreferences)) {
				// json数据不为空，把globe里面存放的user赋值为json中存储的数据
				User.setUserSelf(new Gson().fromJson(readPreferences, User.class));
			}
			memberId = User.getUserSelf().memberId;
		}
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	/**
	 * Returns the position itself rather than the record; data for a row is read from mlist.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();

			// With no parent given, the inflater does not apply the layout parameters of the
			// layout's root element.
			view = inflater.inflate(R.layout.bid_search_item, null);
			// The holder is tagged before its fields are filled; this works because the same
			// object is filled afterwards, and the else branch reads it back from the tag.
			view.setTag(holder);

			holder.bid_drug_information = (ImageButton) view
					.findViewById(R.id.bid_drug_information);

			holder.city_name = (TextView) view.findViewById(R.id.city_name);
			holder.city_year = (TextView) view.findViewById(R.id.city_year);
			holder.bid_drug_name = (TextView) view
					.findViewById(R.id.bid_drug_name);
			holder.bid_drug_specification = (TextView) view
					.findViewById(R.id.bid_drug_specification);
			holder.drug_produce_address = (TextView) view
					.findViewById(R.id.drug_produce_address);
			holder.drug_price = (TextView) view.findViewById(R.id.drug_price);
			holder.drug_remark = (TextView) view.findViewById(R.id.drug_remark);

			holder.drug_quality_level = (TextView) view
					.findViewById(R.id.drug_quality_level);
			holder.drug_ratio = (TextView) view.findViewById(R.id.drug_ratio);
			holder.drug_package = (TextView) view
					.findViewById(R.id.drug_package);
			holder.drug_formulations = (TextView) view
					.findViewById(R.id.drug_formulations);

			holder.drug_infor_detial = (LinearLayout) view
					.findViewById(R.id.drug_infor_detial);
			holder.drug_prefer = (LinearLayout) view
					.findViewById(R.id.drug_prefer);
			holder.shouCang = (ImageButton) view
					.findViewById(R.id.shouCangWuJiao);

		} else {
			holder = (ViewHolder) view.getTag();

		}
		// Every text field is set on every bind, including on recycled rows, so no value from a
		// previous record stays on screen.
		holder.city_name.setText(mlist.get(position).area);
		holder.city_year.setText(mlist.get(position).yearName);
		holder.bid_drug_name.setText(mlist.get(position).drugName);
		holder.bid_drug_specification.setText(mlist.get(position).standard);
		holder.drug_produce_address.setText(mlist.get(position).prodctionCompany);
		holder.drug_price.setText(mlist.get(position).biddingPrice);
		holder.drug_remark.setText(mlist.get(position).remark);
		holder.drug_quality_level.setText(mlist.get(position).qualityLevel);
		holder.drug_ratio.setText(mlist.get(position).coefficient);
		holder.drug_formulations.setText(mlist.get(position).typeDrug);
		holder.drug_package.setText(mlist.get(position).unit);
		// SparseBooleanArray.get returns false for a position never tapped, so such rows start
		// with the grey star wujiaoxinhuih.
		holder.shouCang.setSelected(starred.get(position));
		holder.shouCang.setBackgroundResource(starred.get(position) ? R.drawable.wujiaoxin
				: R.drawable.wujiaoxinhuih);
		// The listener is set again on every bind so that a recycled row acts on its current
		// position. The star's selected state, bound from starred, tells whether this row was
		// starred.
		holder.shouCang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no memberId the click only shows the login toast, and nothing in starred
				// changes.
				if (memberId != "" && memberId != null) {
					if (!v.isSelected()) {
						// Only the starring direction talks to the server; the star turns on right
						// after the request is sent, whatever the server later answers.
						initShouCangZhongBiao(mlist.get(position).biddingId);
						v.setBackgroundResource(R.drawable.wujiaoxin);
						v.setSelected(true);
						starred.put(position, true);
					} else {
						v.setBackgroundResource(R.drawable.wujiaoxinhuih);
						v.setSelected(false);
						starred.put(position, false);
					}
				} else {
					AbToastUtil.showToast(mContext, "请登录…………");
				}

			}
		});
		// Example: with select = 3 and isExpand false, row 3 gets the down arrow xiangxia and
		// visible details, while every other row gets the up arrow and hidden details. With
		// isExpand true, row 3 is collapsed as well, so true means the selected row is closed.
		if (position == select) {
			
			if (isExpand == true) {
				holder.bid_drug_information
						.setBackgroundResource(R.drawable.xiangshangjiantou);
				holder.drug_infor_detial.setVisibility(View.GONE);

			} else {
				holder.bid_drug_information
						.setBackgroundResource(R.drawable.xiangxia);
				holder.drug_infor_detial.setVisibility(View.VISIBLE);

			}
		} else {
			holder.bid_drug_information
					.setBackgroundResource(R.drawable.xiangshangjiantou);
			holder.drug_infor_detial.setVisibility(View.GONE);

		}

		return view;
	}

	/**
	 * Posts ActionType "7" with regeditId set to the biddingId and userId set to memberId. Either
	 * answer shows "收藏" + repMsg. Parse errors and network failures produce no feedback.
	 */
	protected void initShouCangZhongBiao(String biddingId) {

		AbRequestParams params = new AbRequestParams();
		params.put("regeditId", biddingId);
		params.put("userId", memberId);
		params.put("ActionType", "7");
		abHttpUtil.post(Constant.Get_Attention, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							Log.i("shoucang", content);
							ResponseBase res = AbJsonUtil.fromJson(content,
									ResponseBase.class);
							// Both branches show the same toast, so success and failure differ
							// only in the repMsg text the server sends.
							if (res.repCode.equals(Constant.SUCCESS_CODE)) {
								AbToastUtil.showToast(mContext, "收藏"
										+ res.repMsg);

							} else {
								AbToastUtil.showToast(mContext, "收藏"
										+ res.repMsg);
							}

						} catch (Exception e) {
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {

					}

					@Override
					public void onFinish() {

					}
				});

	}

	/**
	 * Starts at -1, which matches no position, so no row shows details until setSelectItem is
	 * called.
	 */
	public int select = -1;
	private boolean isExpand = false;

	/**
	 * Only stores the position; no row changes until the list is rebound, for example through
	 * notifyDataSetChanged.
	 */
	public void setSelectItem(int selectItem) {

		this.select = selectItem;
	}

	/**
	 * Stores the flag that getView reads for the row at select: true collapses that row, false
	 * opens it.
	 */
	public void isExpand(boolean expand) {
		this.isExpand = expand;
	}
}
