/*
 * Binds ModolProrow rows to list items showing drug name, standard, manufacturer and a badge
 * derived from the row's harea and barea values. Row views are reused through a ViewHolder kept in
 * the view's tag. UpData replaces the whole list and triggers a rebuild of the visible rows.
 */
package com.bm.pds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.bm.pds.R;
import com.bm.pds.activity.EnterpriseInfoModeActivity;
import com.bm.pds.bean.ModolProrow;

import java.util.List;

public class ProMuluDrugAdapter extends BaseAdapter {
	private AbImageLoader mAbImageLoader = null;

	private EnterpriseInfoModeActivity enterpriseActivity;
	private Context context;
	public List<ModolProrow> list;
	private int itemResource;

	public ProMuluDrugAdapter(Context context, List<ModolProrow> list,
                              int itemResource, EnterpriseInfoModeActivity enterpriseActivity) {
		this.context = context;
		this.list = list;
		this.itemResource = itemResource;
		this.enterpriseActivity = enterpriseActivity;
		mAbImageLoader = AbImageLoader.newInstance(context);
		mAbImageLoader.setLoadingImage(R.drawable.tu4);
		mAbImageLoader.setErrorImage(R.drawable.tu4);
		mAbImageLoader.setEmptyImage(R.drawable.tu4);
		mAbImageLoader.setMaxWidth(200);
		mAbImageLoader.setMaxHeight(200);
	}

	/**
	 * The parameter shadows the field, which is why this.list is needed; notifyDataSetChanged
	 * makes the list view query count and rows again.
	 */
	public void UpData(List<ModolProrow> list){
		this.list = list;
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
		// Ids are positions, so they shift whenever UpData changes the list.
		return position;
	}

	// 得到Item的View视图
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// 如果convertView为空，则表示第一次显示该条Item
		// 需要手动创建View
		if (convertView == null) {
			// The caller supplies the layout, which must contain every id looked up below, or the
			// matching holder field is left null.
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

		for (int i = 0; i < list.size(); i++) {
			ModolProrow item=list.get(position);
			holder.drugName.setText(item.drugName);

			holder.drugNormsIn.setText(item.standard);
			holder.drugCompanyIn.setText(item.productionCompany);
			// Empty values are replaced by the defaults 非基药 and 非医保; neither may be null, since
			// equals is called on them next.
			String darea = item.barea;
			String harea = item.harea;
			if ("".equals(darea)){
				darea ="非基药";
			}
			if ("".equals(harea)){
				harea ="非医保";
			}
			// Both defaults: the tu4 background and blank labels.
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
				// Both values are present: shenju, with harea in one and barea in two.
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
		public LinearLayout jiazaiLL;
	}


}
