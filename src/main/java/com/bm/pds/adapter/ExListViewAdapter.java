/*
 * Shows drug catalog entries (DrugCatlog) as the groups of an expandable list, with each entry's
 * mDrugType list as its children; both row types show a name in tv_ex1_title. Child counts come
 * straight from mDrugType, and a group with no child list counts as empty while a toast tells the
 * user there is no child data.
 */
package com.bm.pds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.bm.pds.R;
import com.bm.pds.bean.DrugCatlog;
import com.bm.pds.bean.DrugType;

import java.util.List;

public class ExListViewAdapter extends BaseExpandableListAdapter {

	private List<DrugCatlog> groupData;
	private Context context;
	 /**
	  * Package-private counter, raised each time a group without a child list is counted; nothing
	  * in this adapter reads it.
	  */
	 int count=0;

	public ExListViewAdapter(Context context, List<DrugCatlog> groupData) {
		this.context = context;
		this.groupData = groupData;
	}

	@Override
	public DrugType getChild(int groupPosition, int childPosition) {
		return this.groupData.get(groupPosition).mDrugType.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.item_ex2, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.tv_ex1_title);

		// getChild indexes mDrugType directly, so it relies on childPosition being below the count
		// that getChildrenCount returned.
		title.setText(getChild(groupPosition, childPosition).name);

		return convertView;
	}

	/**
	 * A null mDrugType or a null groupData yields 0, and the toast is shown on each such call
	 * rather than once, because the list can ask for counts more than once.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupData != null) {
			if (groupData.get(groupPosition).mDrugType != null) {
				return this.groupData.get(groupPosition).mDrugType.size();
			}
			else {
				count++;
				AbToastUtil.showToast(context, "没有子数据");
			}
		}else {
			AbToastUtil.showToast(context, "没有子数据");
		}
		return 0;
	}

	@Override
	public DrugCatlog getGroup(int groupPosition) {
		return this.groupData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.groupData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_ex1, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.tv_ex1_title);
		title.setText(getGroup(groupPosition).name);

		ImageView image = (ImageView) convertView
				.findViewById(R.id.iv_right_icon);

		// The arrow is set from isExpanded on every bind, so a recycled group row never keeps the
		// arrow of another group.
		if (isExpanded)
			image.setImageResource(R.drawable.shangjiantou);
		else
			image.setImageResource(R.drawable.closeitem);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
