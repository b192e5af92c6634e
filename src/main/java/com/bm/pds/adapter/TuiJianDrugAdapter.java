/*
 * Backs a flat list of recommended drugs, inflating the caller-supplied item layout and filling it
 * from one DrugInfoDataRows entry per position. The item layout must contain the four ids looked
 * up in getView. Views are reused through a ViewHolder kept in the row's tag. Images come from a
 * single AbImageLoader that is set up in the constructor.
 */
package com.bm.pds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.bm.pds.R;
import com.bm.pds.bean.DrugInfoDataRows;

import java.util.List;

public class TuiJianDrugAdapter extends BaseAdapter {

	private Context context;    //上下文
	private List<DrugInfoDataRows> list; //集合
	private int itemResource;    //itme视图资源
	private AbImageLoader mAbImageLoader = null; //图片加载
	
	public TuiJianDrugAdapter(Context context, List<DrugInfoDataRows> list, int itemResource) {
		this.context = context;
		this.list = list;
		this.itemResource = itemResource;
		
		// One loader serves every row; the same placeholder drawable covers the loading, error and
		// empty cases, and the 200x200 limit caps the size of the loaded images.
		mAbImageLoader = AbImageLoader.newInstance(context);
        mAbImageLoader.setLoadingImage(R.drawable.frag_ep_grid_item);
        mAbImageLoader.setErrorImage(R.drawable.frag_ep_grid_item);
        mAbImageLoader.setEmptyImage(R.drawable.frag_ep_grid_item);
        mAbImageLoader.setMaxWidth(200);
        mAbImageLoader.setMaxHeight(200);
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
		// The id is just the position, because the rows have no key of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// The holder caches the four view lookups for a new row, so recycled rows skip
		// findViewById; a layout without these ids fails later at setImage or setText.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(itemResource, null);
			holder = new ViewHolder();
			holder.img = (ImageView)convertView.findViewById(R.id.imageView11);
			holder.drugName = (TextView)convertView.findViewById(R.id.tuijian_DrugName);
			holder.drugInfo = (TextView)convertView.findViewById(R.id.tuijian_DrugInfo);
			holder.drugLocation = (TextView)convertView.findViewById(R.id.tuijian_locationInt);
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		DrugInfoDataRows drugDataRows = list.get(position);
		// The image is set again on each bind, so a recycled row does not keep the previous row's
		// picture.
		mAbImageLoader.display(holder.img, drugDataRows.pImg);
		
		holder.drugName.setText(drugDataRows.pTitle);
		holder.drugInfo.setText(drugDataRows.pIntro);
		// The location field displays the row's aId value as-is.
		holder.drugLocation.setText(drugDataRows.aId);
		
		
		return convertView;
	}
	
	static class ViewHolder{
		ImageView img;
		TextView drugName;
		TextView drugInfo;
		TextView drugLocation;
		
	}
	
	
	
}
