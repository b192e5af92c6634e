/*
 * Shows a national entry above a grid of area names fetched from the server for directoryName "2".
 * The request starts each time the view is created. When the reply holds at least one area, its
 * names go into nameList and a CataNameAdapter is set on the grid. Tapping the national text opens
 * CatalogJiYaoActivity with the title "国家". Tapping a grid cell opens the same activity with that
 * cell's area name as the title.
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
import com.bm.pds.activity.CatalogJiYaoActivity;
import com.bm.pds.bean.DirectoryMassageResponse;
import com.bm.pds.utils.Constant;

import java.util.ArrayList;

/**
 * 目录
 * 
 */
public class Fragment_catalog_2 extends Fragment {

	private Context context;

	private Activity mActivity = null;
	/**
	 * Stays null until a successful, non-empty reply. The grid has no adapter before then, so no
	 * item click reads it.
	 */
	private ArrayList<String> nameList = null;
	private GridView cata_gridView = null;

	private TextView tv_cata_guojia = null;

	private AbHttpUtil mAbHttpUtil = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		// The area request posts through this helper, so this timeout applies to it.
		mAbHttpUtil.setTimeout(10000);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mActivity = getActivity();
		View view = inflater.inflate(R.layout.frag_catalog_2, null);
		tv_cata_guojia = (TextView) view.findViewById(R.id.tv_cata_guojia);
		tv_cata_guojia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent mIntent = new Intent(mActivity,
						CatalogJiYaoActivity.class);
				// The activity receives only a title extra, with no area or directory parameters.
				mIntent.putExtra("title", "国家");
				startActivity(mIntent);
			}
		});
		cata_gridView = (GridView) view.findViewById(R.id.cata_gridView);
		cata_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Guards against a position beyond the current name list before reading it.
				if (position < nameList.size()) {
					Intent mIntent = new Intent(mActivity,
							CatalogJiYaoActivity.class);
					mIntent.putExtra("title", nameList.get(position));
					startActivity(mIntent);
				}
			}
		});

		// The keyWordType argument is never put into the request. Only directoryName is sent.
		getDirectory_Massage("");
		return view;
	}


	/** 目录地区列表 */
	private void getDirectory_Massage(final String keyWordType) {

		AbRequestParams params = new AbRequestParams();
		params.put("directoryName", "2");
		mAbHttpUtil.post(Constant.Directory_Massage, params,
				new AbStringHttpResponseListener() {


					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							DirectoryMassageResponse dataResponse = AbJsonUtil
									.fromJson(content,
											DirectoryMassageResponse.class);

							if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {

								// A null or empty data list returns here without a toast, and the
								// grid keeps its earlier adapter or none.
								if (dataResponse.data == null
										|| dataResponse.data.size() == 0) {

									return;
								}
								// A new list on each success replaces the names from any earlier
								// fetch instead of adding to them.
								nameList = new ArrayList<String>();

								for (int i = 0; i < dataResponse.data.size(); i++) {
									nameList.add(dataResponse.data.get(i).areaName);

								}
								// A new adapter each time. It reads nameList, which was just
								// filled.
								cata_gridView.setAdapter(new CataNameAdapter());
							} else {
								AbToastUtil.showToast(context,
										dataResponse.repMsg);

							}
						} catch (Exception e) {

						}

					}


					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(int statusCode, String content,
										  Throwable error) {
						// The toast text comes from the error. onFinish does nothing, so no other
						// state changes on failure.
						AbToastUtil.showToast(context, error.getMessage());

					}

					@Override
					public void onFinish() {

					}
				});

	}

	/**
	 * Shows one area name per cell. It reads nameList directly, so it is only created after that
	 * list exists.
	 */
	private class CataNameAdapter extends BaseAdapter {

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
		public View getView(int index, View convertView, ViewGroup parent) {
			try {
				ViewHold vh = null;
				// A fresh cell gets a holder stored as its tag. A recycled cell reuses that
				// holder, so findViewById runs once per cell.
				if (convertView == null) {
					convertView = LayoutInflater.from(mActivity).inflate(
							R.layout.cata_tv_item, null);

					vh = new ViewHold();

					try {
						vh.tv_name = (TextView) convertView
								.findViewById(R.id.video_name);
						convertView.setTag(vh);
					} catch (Exception e) {
						return convertView;
					}
				} else {
					vh = (ViewHold) convertView.getTag();
				}
				// Runs for both new and recycled cells, so a reused cell always shows the name at
				// its current index.
				vh.tv_name.setText(nameList.get(index));
			} catch (Exception e) {

			}
			return convertView;
		}

		private class ViewHold {
			TextView tv_name;
		}
	}

}
