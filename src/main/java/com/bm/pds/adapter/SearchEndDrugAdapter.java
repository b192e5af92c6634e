/*
 * Binds search results (SeachEndDataRows) to list rows with drug name, standard, manufacturer and
 * a badge. The badge uses basicTypes as the basic-drug value and healthTypes as the insurance
 * value. Row views are reused through a ViewHolder tag. UpData swaps in a new result list and
 * redraws.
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
import com.bm.pds.bean.SeachEndDataRows;

import java.util.List;

public class SearchEndDrugAdapter extends BaseAdapter {
	private AbImageLoader mAbImageLoader = null;
	private Context context;
	public List<SeachEndDataRows> list;
	private int itemResource;

	public SearchEndDrugAdapter(Context context, List<SeachEndDataRows> list,
                                int itemResource) {
		this.context = context;
		this.list = list;
		this.itemResource = itemResource;
		mAbImageLoader = AbImageLoader.newInstance(context);
		mAbImageLoader.setLoadingImage(R.drawable.tu4);
		mAbImageLoader.setErrorImage(R.drawable.tu4);
		mAbImageLoader.setEmptyImage(R.drawable.tu4);
		mAbImageLoader.setMaxWidth(200);
		mAbImageLoader.setMaxHeight(200);
	}

	/**
	 * Replaces the whole result list, so a new search must pass every row it wants shown.
	 */
	public void UpData(List<SeachEndDataRows> list2){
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
		// Ids are positions, not result identities.
		return position;
	}

	// 得到Item的View视图
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// 如果convertView为空，则表示第一次显示该条Item
		// 需要手动创建View
		if (convertView == null) {
			// The caller's layout must contain every id looked up below, otherwise findViewById
			// yields null for that field.
			convertView = LayoutInflater.from(context).inflate(itemResource,
					null);

			holder = new ViewHolder();
			holder.img = (RelativeLayout) convertView.findViewById(R.id.DrugImg);
			holder.one = (TextView) convertView.findViewById(R.id.one);
			holder.two = (TextView) convertView.findViewById(R.id.two);
			holder.drugName = (TextView) convertView.findViewById(
					R.id.DrugTvTitle);
			holder.drugNormsIn = (TextView) convertView.findViewById(
					R.id.DrugTvNormsIn);
			holder.drugCompanyIn = (TextView) convertView.findViewById(
					R.id.DrugTvCompanyIn);

			convertView.setTag(holder);
		} else {
			// 如果converView不为空，则表示该Item已经存在。
			// 直接使用就可以了
			holder = (ViewHolder) convertView.getTag();

		}

		for (int i = 0; i < list.size(); i++) {
			SeachEndDataRows item=list.get(position);
			// Empty values get the defaults 非基药 and 非医保; null is not replaced and would fail at
			// the equals calls below.
			String darea = item.basicTypes;
			String harea = item.healthTypes;
			if ("".equals(darea)){
				darea ="非基药";
			}
			if ("".equals(harea)){
				harea ="非医保";
			}
			// Both defaults: the tu4 background with both labels cleared.
			if (harea.equals("非医保") && darea.equals("非基药")){
				holder.img.setBackgroundResource(R.drawable.tu4);
				holder.one.setText("");
				holder.two.setText("");
			}else if (harea.equals("非医保") || darea.equals("非基药")){
				holder.img.setBackgroundResource(R.drawable.danju);
				if (harea.equals("非医保")){
					holder.one.setText("非医保");
					holder.two.setText(item.basicTypes);
				}else
				if (darea.equals("非基药")){
					holder.one.setText(item.healthTypes);
					holder.two.setText("非基药");
				}else {
					holder.one.setText(item.healthTypes);
					holder.two.setText(item.basicTypes);
				}

			}else {
				// Both types present: shenju, healthTypes in one, basicTypes in two.
				holder.img.setBackgroundResource(R.drawable.shenju);
				holder.one.setText(item.healthTypes);
				holder.two.setText(item.basicTypes);
			}

			// The text fields are filled after the badge, and each goes to its own view, so the
			// order has no effect.
			holder.drugName.setText(item.drugName);
			holder.drugNormsIn.setText(item.standard);
			holder.drugCompanyIn.setText(item.productionCompany);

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

	}


}
