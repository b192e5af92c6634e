/*
 * Binds DrugInfoDataRows to list rows showing drug name, standard, manufacturer and a badge built
 * from harea and barea, and puts a load-more control on the last row of the current page. The
 * owning DrugInfoActivity is shared state: getView reads its page counter, and a click on the
 * control advances that counter and asks the activity to fetch data for its id. UpData swaps in a
 * new list and calls notifyDataSetChanged so the rows are rebuilt.
 */
package com.bm.pds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.bm.pds.R;
import com.bm.pds.activity.DrugInfoActivity;
import com.bm.pds.bean.DrugInfoDataRows;

import java.util.List;

public class KanDrugAdapter extends BaseAdapter {
	private AbImageLoader mAbImageLoader = null;

	private DrugInfoActivity drugInfoActivity;
	private Context context;
	public List<DrugInfoDataRows> list;
	private int itemResource;

	public KanDrugAdapter(Context context, List<DrugInfoDataRows> list,
                          int itemResource, DrugInfoActivity drugInfoActivity) {
		this.context = context;
		this.list = list;
		this.itemResource = itemResource;
		this.drugInfoActivity = drugInfoActivity;
		mAbImageLoader = AbImageLoader.newInstance(context);
		mAbImageLoader.setLoadingImage(R.drawable.tu4);
		mAbImageLoader.setErrorImage(R.drawable.tu4);
		mAbImageLoader.setEmptyImage(R.drawable.tu4);
		mAbImageLoader.setMaxWidth(200);
		mAbImageLoader.setMaxHeight(200);
	}

	/**
	 * The list reference is replaced, not appended to, so the caller must pass every row that
	 * should be shown.
	 */
	public void UpData(List<DrugInfoDataRows> list2 ){
		list = list2;

		notifyDataSetChanged();
	}


	// 得到Item的总个数
	@Override
	public int getCount() {

		return list.size();
	}

	// 得到Item代表的对象
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	// 得到Item的id
	@Override
	public long getItemId(int position) {
		return position;
	}

	// 得到Item的View视图
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// 如果convertView为空，则表示第一次显示该条Item
		// 需要手动创建View
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(itemResource,
					null);

			holder = new ViewHolder();
			holder.img = (RelativeLayout) convertView.findViewById(R.id.DrugImg);
			holder.one = (TextView) convertView.findViewById(R.id.one);
			holder.two = (TextView) convertView.findViewById(R.id.two);
			holder.drugName = (TextView) convertView.findViewById(R.id.DrugTvTitle);
			holder.drugNormsIn = (TextView) convertView.findViewById(R.id.DrugTvNormsIn);
			holder.drugCompanyIn = (TextView) convertView.findViewById(R.id.DrugTvCompanyIn);
			holder.jiazhai = (TextView) convertView.findViewById(R.id.moreee);

			convertView.setTag(holder);
		} else {
			// 如果convertView不为空，则表示该Item已经存在。
			// 直接使用就可以了
			holder = (ViewHolder) convertView.getTag();

		}

		// 当前页最后一条显示“加载更多”
		if (position==(drugInfoActivity.page*15)-1){

			// With 15 rows per page, page 1 shows the control at position 14 and page 2 at
			// position 29.
			holder.jiazhai.setVisibility(View.VISIBLE);

			holder.jiazhai.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// page is raised before initDrugData is called, so the request sees the new page
					// number.
					drugInfoActivity.page++;
					// The fetch uses the id the activity already holds, so the next page comes
					// from the same source as the rows on screen.
					drugInfoActivity.initDrugData(drugInfoActivity.id);

				}
			});

		}else {
			// Hiding it on every other row also clears it from a recycled view that used to be a
			// page's last row.
			holder.jiazhai.setVisibility(View.GONE);
		}


		for (int i = 0; i < list.size(); i++) {
			DrugInfoDataRows item=list.get(position);

			holder.drugName.setText(item.drugName);
			holder.drugNormsIn.setText(item.standard);
			holder.drugCompanyIn.setText(item.productionCompany);
			// Empty values become the defaults 非基药 and 非医保 before comparison; neither may be null,
			// since equals is then called on them.
			String darea = item.barea;
			String harea = item.harea;
			if ("".equals(darea)){
				darea ="非基药";
			}
			if ("".equals(harea)){
				harea ="非医保";
			}
			// Both defaults, e.g. harea "" and barea "": the tu4 background with both labels
			// cleared.
			if (harea.equals("非医保") && darea.equals("非基药")){
				holder.img.setBackgroundResource(R.drawable.tu4);
				holder.one.setText("");
				holder.two.setText("");
			}else if (harea.equals("非医保") || darea.equals("非基药")){
				holder.img.setBackgroundResource(R.drawable.danju);
				if (harea.equals("非医保")){
					holder.one.setText("非医保");
					holder.two.setText(item.barea);
				}else
				if (darea.equals("非基药")){
					holder.one.setText(item.harea);
					holder.two.setText("非基药");
				}else {
					holder.one.setText(item.harea);
					holder.two.setText(item.barea);
				}

			}else {
				// Neither value empty nor a default: the shenju background with both raw values.
				holder.img.setBackgroundResource(R.drawable.shenju);
				holder.one.setText(item.harea);
				holder.two.setText(item.barea);
			}

		}

		return convertView;
	}

	static class ViewHolder {
		public RelativeLayout img;
		public TextView one;
		public TextView two;
		public TextView drugName;
		public TextView drugNormsIn;
		public TextView drugCompanyIn;
		public TextView jiazhai;

	}


}
