/*
 * Adapter that shows the text of each AbMenuItem in a pop-up list. It inflates the layout the
 * caller passes as itemResource, which must contain a TextView with id pop_item.
 */
package com.bm.pds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.model.AbMenuItem;
import com.bm.pds.R;

import java.util.List;

/**
 * 弹出菜单：每项的文字放进所给布局的 pop_item
 */
public class ListPopAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<AbMenuItem> list;
	private int itemResource;

	public ListPopAdapter(Context context, List<AbMenuItem> list, int itemResource) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.itemResource = itemResource;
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
		// The id is the position, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent but not attached, so the layout's own parameters apply;
			// recycled rows skip inflation and are only rebound.
			convertView = mInflater.inflate(itemResource, parent, false);
		}
		TextView item = (TextView) convertView.findViewById(R.id.pop_item);
		item.setText(list.get(position).getText());
		return convertView;
	}
}
