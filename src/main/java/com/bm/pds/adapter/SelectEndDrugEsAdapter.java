/*
 * Adapts a list of DrugKinds groups with Drug children for an ExpandableListView, using the same
 * layouts as the search-result adapter but without paging. A group header shows only the group
 * name and an arrow for the expanded state. A child row shows the drug's name, standard and
 * company, and picks a background and two label texts from its basicType and healthType strings.
 * Each bind reads the list held by reference from the constructor, so changes to that list show up
 * on the next refresh.
 */
package com.bm.pds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.pds.R;
import com.bm.pds.activity.EnterpriseInfoModeOneProductActivity;
import com.bm.pds.bean.Drug;
import com.bm.pds.bean.DrugKinds;

import java.util.List;

public class SelectEndDrugEsAdapter extends BaseExpandableListAdapter {
	
	private List<DrugKinds> groupData;
	private Context context;

	public SelectEndDrugEsAdapter(Context context, List<DrugKinds> groupData, EnterpriseInfoModeOneProductActivity productActivity) {
		this.context = context;
		this.groupData = groupData;
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null child list counts as zero children, so getChildView is never asked for rows of
		// that group.
		return groupData.get(groupPosition).child == null ? 0: groupData.get(groupPosition).child.size();
	}

	@Override
	public DrugKinds getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public Drug getChild(int groupPosition, int childPosition) {
		return groupData.get(groupPosition).child == null ? null: groupData.get(groupPosition).child.get(childPosition);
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
		// Ids are positions, so they are not stable across data changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Reused views skip inflation; every bind still resets the title and the arrow, so stale
		// content does not carry over.
		if(convertView==null){
			
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.search_end_kinds_count, null);
		}
		
		TextView drug_kinds_name = (TextView)convertView.findViewById(R.id.drug_name_endh);
		// Only the name is shown here, with no count suffix.
		drug_kinds_name.setText(getGroup(groupPosition).name );
		
		ImageView itemOpen =(ImageView)convertView.findViewById(R.id.itemIsClosed);
		if(isExpanded){
			itemOpen.setImageResource(R.drawable.shangjiantou);
		}else{
			itemOpen.setImageResource(R.drawable.closeitem);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.home_randomselect_item, null);
		}
		
		RelativeLayout Drugimg=(RelativeLayout) convertView.findViewById(R.id.DrugImg);                   //两种图片选择判定
		
		TextView one=(TextView) convertView.findViewById(R.id.one);                   //医保丶基药
		TextView two=(TextView) convertView.findViewById(R.id.two);                   //标签重复
		
		TextView DrugName=(TextView) convertView.findViewById(R.id.DrugTvTitle);      //药名
		TextView DrugNorms=(TextView) convertView.findViewById(R.id.DrugTvNormsIn);   //规范
		TextView DrugCompany=(TextView) convertView.findViewById(R.id.DrugTvCompanyIn);   //公司
		
		// Empty type strings are replaced by the 非基药 and 非医保 markers, so the branches below
		// compare only against those two values.
		String darea=this.getChild(groupPosition, childPosition).basicType;
		String harea=this.getChild(groupPosition, childPosition).healthType;
		if("".equals(darea)){
			darea="非基药";
		}
		
		if("".equals(harea)){
			harea="非医保";
		}
		
		// Neither type present: the tu4 background is used and both labels are blanked, which also
		// clears text left on a recycled row.
		if((harea.equals("非医保"))&&(darea.equals("非基药"))){
			Drugimg.setBackgroundResource(R.drawable.tu4);
			one.setText("");
			two.setText("");
		}else if((!harea.equals("非医保"))&&(!darea.equals("非基药"))){
			Drugimg.setBackgroundResource(R.drawable.shenju);
			
			one.setText(this.getChild(groupPosition, childPosition).healthType);
			two.setText(this.getChild(groupPosition, childPosition).basicType);
		}else{
			// Exactly one type is present, so the danju background is used and the absent side
			// shows its marker; the first two inner checks already cover both cases reaching this
			// branch.
			Drugimg.setBackgroundResource(R.drawable.danju);
			if(harea.equals("非医保")){
				one.setText("非医保");
				two.setText(this.getChild(groupPosition, childPosition).basicType);
			}else if(darea.equals("非基药")){
				one.setText(this.getChild(groupPosition, childPosition).healthType);
				two.setText("非基药");
			}else {
				one.setText(this.getChild(groupPosition, childPosition).healthType);
				two.setText(this.getChild(groupPosition, childPosition).basicType);
			}
			
		}
		
		// The company text comes from productionCompany, the field name on Drug used by this
		// adapter.
		DrugName.setText(this.getChild(groupPosition, childPosition).drugName);
		DrugNorms.setText(this.getChild(groupPosition, childPosition).standard);
		DrugCompany.setText(this.getChild(groupPosition, childPosition).productionCompany);
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report as selectable, so child click events are delivered.
		return true;
	}

}
