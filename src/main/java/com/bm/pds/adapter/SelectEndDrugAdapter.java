/*
 * Feeds an ExpandableListView of search results in which each group is a DrugKinds holding a name,
 * a numeric total kept as a string, and a child list of Drug rows. A group row shows the name with
 * its total and an arrow for the expanded state. A child row shows the drug's name, standard and
 * company, plus two label texts and a background picked from its basicTypes and healthTypes
 * strings. The adapter shares SearchEndActivity.currentPageItem, the count of 15-row pages already
 * loaded. The last loaded row gets a footer that advances that count, asks the activity to fetch
 * that page for the group, and re-expands the group.
 */
package com.bm.pds.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.pds.R;
import com.bm.pds.activity.SearchEndActivity;
import com.bm.pds.bean.Drug;
import com.bm.pds.bean.DrugKinds;

import java.util.List;

public class SelectEndDrugAdapter extends BaseExpandableListAdapter {

	private List<DrugKinds> groupData;
	private Context context;
	private SearchEndActivity searchEndActivity;
	/**
	 * Page count of whichever group was bound last; every child bind recomputes it from that
	 * group's nameTotal.
	 */
	private int totalPage = 0;

	public SelectEndDrugAdapter(Context context, List<DrugKinds> groupData, SearchEndActivity searchEndActivity) {
		this.context = context;
		this.groupData = groupData;
		this.searchEndActivity= searchEndActivity;
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null child list counts as zero children, so the list never asks getChildView for rows
		// of that group.
		return groupData.get(groupPosition).child == null ? 0 : groupData.get(groupPosition).child.size();
	}

	@Override
	public DrugKinds getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public Drug getChild(int groupPosition, int childPosition) {
		return groupData.get(groupPosition).child == null ? null
				: groupData.get(groupPosition).child.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are bare positions, so they shift when the data changes and cannot be reported as
		// stable.
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Rows are inflated once and then reused through convertView; every bind rewrites the text
		// and the arrow image, so nothing from a previously shown group remains.
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.search_end_kinds_count, null);
		}

		TextView drug_kinds_name = (TextView) convertView.findViewById(R.id.drug_name_endh);
		ImageView itemOpen = (ImageView) convertView.findViewById(R.id.itemIsClosed);
		
		// For a group named A with nameTotal "32" the header reads "A  : 32个".
		drug_kinds_name.setText(getGroup(groupPosition).name + "  : " + getGroup(groupPosition).nameTotal + "个");
		
		if (isExpanded) {
			itemOpen.setImageResource(R.drawable.shangjiantou);
		} else {
			itemOpen.setImageResource(R.drawable.closeitem);
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.home_randomselect_item, null);
		}

		RelativeLayout Drugimg = (RelativeLayout) convertView.findViewById(R.id.DrugImg); // 两种图片选择判定

		TextView one = (TextView) convertView.findViewById(R.id.one); // 医保丶基药
		TextView two = (TextView) convertView.findViewById(R.id.two); // 标签重复

		TextView DrugName = (TextView) convertView.findViewById(R.id.DrugTvTitle); // 药名
		TextView DrugNorms = (TextView) convertView.findViewById(R.id.DrugTvNormsIn); // 规范
		TextView DrugCompany = (TextView) convertView.findViewById(R.id.DrugTvCompanyIn); // 公司

		LinearLayout loadMore = (LinearLayout) convertView.findViewById(R.id.jiazhaigengduo); // 加载更多

		
		// Empty strings become the 非基药 and 非医保 markers, so the branches below only compare against
		// those two values; a field already holding a marker is treated the same as an empty one.
		String darea = this.getChild(groupPosition, childPosition).basicTypes;
		String harea = this.getChild(groupPosition, childPosition).healthTypes;
		if ("".equals(darea)) {
			darea = "非基药";
		}

		if ("".equals(harea)) {
			harea = "非医保";
		}

		// Both types absent: the tu4 background is shown and both labels are cleared, because a
		// reused row may still show old labels.
		if (harea.equals("非医保") && darea.equals("非基药")) {
			Drugimg.setBackgroundResource(R.drawable.tu4);
			one.setText("");
			two.setText("");
		} else if ((!harea.equals("非医保")) && (!darea.equals("非基药"))) {
			Drugimg.setBackgroundResource(R.drawable.shenju);

			one.setText(this.getChild(groupPosition, childPosition).healthTypes);
			two.setText(this.getChild(groupPosition, childPosition).basicTypes);
		} else {
			// Exactly one type is present: the danju background is shown, and the missing side
			// shows its marker text.
			Drugimg.setBackgroundResource(R.drawable.danju);
			
			if (harea.equals("非医保") && !darea.equals("非基药")) {
				one.setText("非医保");
				two.setText(this.getChild(groupPosition, childPosition).basicTypes);
			} else if (darea.equals("非基药") && !harea.equals("非医保")) {
				one.setText(this.getChild(groupPosition, childPosition).healthTypes);
				two.setText("非基药");
			} else {
				one.setText(this.getChild(groupPosition, childPosition).healthTypes);
				two.setText(this.getChild(groupPosition, childPosition).basicTypes);
			}

		}
		
		// nameTotal must parse as a decimal integer or this bind throws NumberFormatException;
		// pages hold 15 rows and round up, so "30" gives 2 pages and "32" gives 32/15+1 = 3.
		int groupTotal = Integer.parseInt(getGroup(groupPosition).nameTotal);
		if(groupTotal % 15 == 0)
		{
			totalPage = groupTotal / 15;
		}else
		{
			totalPage = groupTotal /15 + 1;
		}
		// This group's page count for its footer: the field is rewritten by every other bind
		final int groupPages = totalPage;

		/**加载更多*/
		if (childPosition==searchEndActivity.currentPageItem*15-1) {
			// The footer sits on the last row of the pages loaded so far: with currentPageItem 2
			// that is child 29 (2*15-1).
			loadMore.setVisibility(View.VISIBLE);

			// A new listener is attached on each bind and captures this group's position and page
			// count, so a recycled row never acts for a group it showed earlier.
			loadMore.setOnClickListener(new View.OnClickListener() {
				
				@SuppressLint("ResourceAsColor")
				@Override
				public void onClick(View v) {
					// With 3 pages and currentPageItem 2, a click shows the toast (2 == 3-1) and
					// moves to page 3; once at 3 the count stays at 3.
					if(searchEndActivity.currentPageItem<groupPages)
					{
						if(searchEndActivity.currentPageItem==groupPages-1)
						{
							Toast.makeText(context, "已显示所有结果", Toast.LENGTH_LONG).show();
						}
						searchEndActivity.currentPageItem++;
					}else if(searchEndActivity.currentPageItem == groupPages )
					{
						searchEndActivity.currentPageItem = groupPages;
					}
							
						
					// Requests the page for this group using its name, its total and the current
					// search box text; expanding the group again keeps the new rows visible.
					searchEndActivity.searchEndTwoData(getGroup(groupPosition).name, getGroup(groupPosition).nameTotal, groupPosition, searchEndActivity.inputEt.getText().toString(), searchEndActivity.currentPageItem);
					searchEndActivity.searchEsView.expandGroup(groupPosition);
				}
			});
		} else {
			// The footer must be hidden here too, because a recycled row may still have it
			// visible.
			loadMore.setVisibility(View.GONE);
		}

		DrugName.setText(this.getChild(groupPosition, childPosition).drugName);
		DrugNorms.setText(this.getChild(groupPosition, childPosition).standard);
		DrugCompany.setText(this.getChild(groupPosition, childPosition).prodctionCompany);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report as selectable so that the list delivers child click events.
		return true;
	}

}
