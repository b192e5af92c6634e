/*
 * Shows a grid of area names fetched once from the server, and opens CatalogYiBaoActivity with the
 * tapped name as its "title" extra. onCreate sets up the shared HTTP helper with a 10-second
 * timeout and shows a loading dialog. onCreateView wires the views and starts the request. The
 * response callback fills nameList and only then attaches CataNameAdapter, which reads nameList
 * directly. The dialog is closed in the request's onFinish, and also on an empty list or a parse
 * error.
 */
package com.bm.pds.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.bm.pds.R;
import com.bm.pds.activity.CatalogYiBaoActivity;
import com.bm.pds.bean.DirectoryMassageResponse;
import com.bm.pds.utils.Constant;
import com.bm.pds.utils.LoadingDialogUitl;

import java.util.ArrayList;

public class Fragment_catalog_1 extends Fragment {
	
	private Activity mActivity = null;
	private LoadingDialogUitl loadingDialog;
	private ArrayList<String> nameList = null;
	
	private GridView cata_gridView = null;
	private TextView tv_cata_guojia = null;
	
	private AbHttpUtil mAbHttpUtil = null;
    private Context context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs after the fragment is attached, so getActivity returns the host activity
		// here.
		context = getActivity();
		mAbHttpUtil = AbHttpUtil.getInstance(context);
        mAbHttpUtil.setTimeout(10*1000);
        loadingDialog = new LoadingDialogUitl(context);
        loadingDialog.setTitle("加载中");
        loadingDialog.setCancelable(true);
		// The dialog is shown before the view exists; getDirectory_Massage's callbacks close it.
		loadingDialog.show();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		View view = inflater.inflate(R.layout.frag_catalog_1, null);
		
		tv_cata_guojia = (TextView) view.findViewById(R.id.tv_cata_guojia);
		// The fixed label opens the same activity as the grid cells, but with a constant title
		// instead of a grid name.
		tv_cata_guojia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mActivity, CatalogYiBaoActivity.class);
				mIntent.putExtra("title", "国家");
				startActivity(mIntent);
			}
		});
		
		cata_gridView = (GridView) view.findViewById(R.id.cata_gridView);
		cata_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid has no adapter until nameList is filled, so taps can only arrive once
				// the list exists. The size check keeps the position inside the current list.
				if (position<nameList.size()) {
					Intent mIntent = new Intent(mActivity, CatalogYiBaoActivity.class);
					mIntent.putExtra("title", nameList.get(position));
					startActivity(mIntent);
				}
			}
		});
		
		getDirectory_Massage("");
		return view;
	}
	
	
	
	private void getDirectory_Massage(String keyWordType){
		AbRequestParams params = new AbRequestParams();
		// The request always posts directoryName "1"; the sibling fragment posts "3" to a
		// different endpoint.
		params.put("directoryName", "1");
		mAbHttpUtil.post(Constant.Directory_Massage, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				
				DirectoryMassageResponse dataResponse;
				try {
					dataResponse = AbJsonUtil.fromJson(content,
							DirectoryMassageResponse.class);
					
					// Any code other than Constant.SUCCESS_CODE shows repMsg as a toast, and the
					// grid stays without an adapter.
					if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
						
						// With no data the adapter is never set, so the grid stays empty and item
						// taps never reach nameList.
						if (dataResponse.data==null||dataResponse.data.size()==0) {
							loadingDialog.dismiss();
							
						}else{
							
							// A fresh list replaces any earlier one, and the adapter created below
							// reads this field; for example, 5 areas give 5 cells.
							nameList = new ArrayList<String>();
							for (int i = 0; i < dataResponse.data.size(); i++) {
								nameList.add(dataResponse.data.get(i).areaName);
							}
							
							cata_gridView.setAdapter(new CataNameAdapter());
						}
					}else {
						AbToastUtil.showToast(context, dataResponse.repMsg);
					}
					
				} catch (Exception e) {
					
					
					// Unparseable content, or a null repCode or data field, lands in the catch and
					// only closes the dialog.
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				AbToastUtil.showToast(context, error.getMessage());
			}

			@Override
			public void onFinish() {
				// Whatever the outcome, the dialog is closed when the request finishes.
				loadingDialog.dismiss();
			}

		});
	}
	
	
	/**
	 * Count and cell text come straight from the outer nameList, which is non-null by the time
	 * this adapter is attached.
	 */
	private class CataNameAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return nameList.size();
		}

		@Override
		public String getItem(int position) {
			return nameList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			try {
				ViewHold vh ;
				// Recycled cells keep their TextView in the tag, so findViewById runs only when a
				// cell is first inflated.
				if (convertView == null) {
					convertView = LayoutInflater.from(mActivity).inflate(R.layout.cata_tv_item, null);
					vh = new  ViewHold();
					vh.tv_name = (TextView) convertView.findViewById(R.id.video_name);
					convertView.setTag(vh);
				}else {
					vh = (ViewHold) convertView.getTag();
				}

				vh.tv_name.setText(nameList.get(position));
			} catch (Exception e) {
			}
			
			// If filling the cell throws, the view is returned as it stands.
			return convertView;
		}
		
		private class ViewHold{
			TextView tv_name;
		}
		
	}
	

}
