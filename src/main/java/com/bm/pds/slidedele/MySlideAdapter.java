/*
 * Binds a list of Drug records to swipe-to-delete rows. getView wraps an inflated item layout in a
 * SlideView, caches its child views in a ViewHolder and fills them from the Drug. The adapter
 * listens to every row's slide events, so opening a row closes the one previously recorded as
 * open. It also handles taps on each row's delete area and hands the tapped Drug to the subclass.
 * Subclasses supply delete and statusTag.
 */
package com.bm.pds.slidedele;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.pds.R;
import com.bm.pds.bean.Drug;

import java.util.ArrayList;
import java.util.List;

public abstract class MySlideAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener, View.OnClickListener, SlideView.OnSlideListener {

	/**
	 * Last row reported as slid open (status 2); onSlide shrinks it when a different row slides.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	private Context context;
	private LayoutInflater mInflater;
	private List<Drug> list = new ArrayList<>();
	private String position_adapter;

	/**
	 * Keeps the caller's list reference in place of the empty list from the field initializer, and
	 * getCount and getView read it directly.
	 */
	public MySlideAdapter(Context context, List<Drug> list) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}
	/**
	 * Swaps in a new list reference and asks attached views to redraw from it.
	 */
	public void setList(List<Drug> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SlideView slideView = null;
		try {
			slideView = (SlideView) convertView;
			ViewHolder holder;
			// convertView is null when no row is available for reuse, so a new SlideView and
			// holder are built; otherwise the holder stored in the tag is reused.
			if (slideView == null) {
				View itemView = mInflater.inflate(R.layout.frag_news_list_item,
						null);
				slideView = new SlideView(context);
				slideView.setContentView(itemView);
				// The holder looks up its child views once here and is kept as the row's tag.
				holder = new ViewHolder(slideView);
				slideView.setOnSlideListener(this);
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}
			Drug bean = list.get(position);
			// Each bind points the Drug at its current row and shrinks that row, so a recycled row
			// that was slid open shows closed for its new item.
			bean.slideView = slideView;
			bean.slideView.shrink();

			//根据是否更新来显示小红点
			if (bean.getGengxin() != null) {
				if (bean.getGengxin().equals("1")) {
					holder.hongdian.setVisibility(View.VISIBLE);
				} else {
					holder.hongdian.setVisibility(View.INVISIBLE);
				}
			}

			// Label table indexed by the numeric state code, from 0 to 9, where index 0 is empty.
			String[] applyStateS = new String[] { "", "已受理", "在审评",
					"待审批", "在审批", "审批完成-在制证", "制证完毕-待发批件", "制证完毕-待交回旧证",
					"制证完毕-已发批件", "已备案" };
			int i = 0;
			try {
				// An empty state keeps index 0 and shows only the prefix, while "3" selects
				// applyStateS[3]. A null or non-numeric code, or one outside 0..9, throws, is
				// caught here, and leaves the previous text in place.
				if (!"".equals(bean.getState())) {
					i = Integer.parseInt(bean.getState());
				}
				holder.state.setText("状态：" + applyStateS[i]);
			} catch (Exception e) {
			}
			holder.position = position;
			holder.name.setText(bean.getName());
			holder.company.setText(bean.getCompany());
			holder.date.setText(bean.getDate());
			// The adapter itself handles the delete tap, and the tag carries the Drug that onClick
			// passes to delete.
			holder.deleteHolder.setOnClickListener(this);
			holder.deleteHolder.setTag(bean);
		} catch (Exception e) {
		}
		return slideView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onSlide(View view, int status) {
		// A slide by any different row closes the remembered one, whatever the status.
		statusTag(status);
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// 2: slid open
		if (status == 2) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}

	/**
	 * Caches a row's child views so that recycled rows skip repeated findViewById calls.
	 */
	private static class ViewHolder {
		public ImageView hongdian;
		public TextView name;
		public TextView company;
		public TextView state;
		public TextView date;
		public ViewGroup deleteHolder;
		public int position;

		ViewHolder(View view) {

			hongdian = (ImageView) view.findViewById(R.id.frag_news_li_hongdian);
			name = (TextView) view.findViewById(R.id.frag_news_li_name);
			company = (TextView) view.findViewById(R.id.frag_news_li_company);
			state = (TextView) view.findViewById(R.id.frag_news_li_state);
			date = (TextView) view.findViewById(R.id.frag_news_li_date);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
		}
	}

	@Override
	public void onClick(View v) {

		// Only clicks on the delete area (id holder) trigger deletion, using the Drug that getView
		// stored in its tag.
		if (v.getId() == R.id.holder) {

			delete((Drug) (v.getTag()));
		}
	}

	/**
	 * Called with the Drug whose delete area was tapped; the adapter itself does not change the
	 * list here.
	 */
	public  abstract void delete(Drug bean);


	/**
	 * Receives every slide status before the open-row bookkeeping in onSlide.
	 */
	public abstract void statusTag(int status);
}
