/*
 * Adapter for medical-insurance rows in a pop-up: each row shows a MedicalInsurance's name and
 * level from the inflated itemResource layout. That layout must hold yibaoNameTV, yibaoLevelTV and
 * xianIv. The adapter keeps the list it is given rather than a copy.
 */
package com.bm.pds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.pds.R;
import com.bm.pds.bean.MedicalInsurance;

import java.util.List;

/**
 * 医保弹出列表：名称、级别；有限定条件时显示 xianIv
 */
public class ListYbPopAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MedicalInsurance> list;
	private int itemResource;

	public ListYbPopAdapter(Context context, List<MedicalInsurance> list, int itemResource) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(itemResource, parent, false);
		}
		MedicalInsurance m = list.get(position);
		((TextView) convertView.findViewById(R.id.yibaoNameTV)).setText(m.getName());
		((TextView) convertView.findViewById(R.id.yibaoLevelTV)).setText(m.getLevel());
		String flag = m.getFlag();
		ImageView xian = (ImageView) convertView.findViewById(R.id.xianIv);
		// Visibility is set on every bind, both ways, so a recycled row from a flagged entry does
		// not keep the image. A null, empty or blank flag hides the image with GONE, which also
		// frees its space.
		xian.setVisibility(flag != null && flag.trim().length() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
