/*
 * Shows a grid of area names from directory "3" and a fixed 国家 entry, and opens
 * CatalogDiJiaActivity with the chosen name as its title. onCreateView sets up both click handlers
 * and posts one request. On success, each row's areaName is collected into nameList before
 * CataNameAdapter is set. nameList is the state the adapter and the click handler share, and it
 * stays null until a non-empty success reply.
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
import com.bm.pds.activity.CatalogDiJiaActivity;
import com.bm.pds.bean.DirectoryMassageResponse;
import com.bm.pds.utils.Constant;

import java.util.ArrayList;

/**
 * 加载第3个Fragment
 *
 */
public class Fragment_catalog_3 extends Fragment {

	//UI Object
	private Activity mActivity = null;
	/**
	 * Area names in reply order; the grid position of each cell equals its index here.
	 */
	private ArrayList<String> nameList = null;
	/**
	 * Has no adapter until a successful, non-empty reply.
	 */
	private GridView cata_gridView = null;
	/**
	 * Always opens the next activity with the title 国家, whatever the request returns.
	 */
	private TextView tv_cata_guojia=null;
	/**
	 * Created in onCreate with a 10 second timeout, before onCreateView posts the request.
	 */
	private AbHttpUtil mAbHttpUtil = null;
	private Context context;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(10 * 1000);
	}
	

    /**
     * 创建视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

    	mActivity = getActivity();
    	
        View view = inflater.inflate(R.layout.frag_catalog_3, null);

		// Works even if the request fails, since it needs no reply data.
		tv_cata_guojia=(TextView) view.findViewById(R.id.tv_cata_guojia);
		tv_cata_guojia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mActivity,
						CatalogDiJiaActivity.class);
				mIntent.putExtra("title","国家");
				startActivity(mIntent);
			}
		});


    	cata_gridView=(GridView) view.findViewById(R.id.cata_gridView);
		cata_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3) {
				// nameList is filled before the adapter is set, so clicks only reach here once it
				// exists. The check keeps position inside the list.
				if (position < nameList.size()) {
					// Passes the tapped area's name as the title, e.g. position 2 sends
					// nameList.get(2).
					Intent mIntent = new Intent(mActivity,
							CatalogDiJiaActivity.class);
					mIntent.putExtra("title",nameList.get(position));
					startActivity(mIntent);
				}
			}
		});
		// The only request this fragment sends; the grid fills when the reply arrives.
		getDirectory_Massage("");
        return view;
    }
    
    private void getDirectory_Massage(String keyWordType) {

		AbRequestParams params = new AbRequestParams();
		// Only directoryName is sent, with no area or type filter.
		params.put("directoryName", "3");

		mAbHttpUtil.post(Constant.Directory_Massage, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onSuccess(int statusCode, String content) {

                        try {
                            DirectoryMassageResponse dataResponse = AbJsonUtil.fromJson(
                                    content, DirectoryMassageResponse.class);
                            // Any other repCode shows repMsg and leaves the grid empty.
                            if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
								// A missing or empty data list returns early. The grid then has no
								// adapter and nameList stays null.
								if(dataResponse.data==null||dataResponse.data.size()==0) return;
								// A new list is built on each reply, replacing any earlier one.
								nameList=new ArrayList<>();
								for(int i=0;i<dataResponse.data.size();i++){
									nameList.add(dataResponse.data.get(i).areaName);
								}
								// The adapter reads nameList directly, so the list must be
								// complete before this call.
								cata_gridView.setAdapter(new CataNameAdapter());
							} else {
								AbToastUtil.showToast(context, dataResponse.repMsg);
                            }
                        } catch (Exception e) {

                        }


					}

					@Override
					public void onFailure(int statusCode, String content,
										  Throwable error) {
						// Failure shows the error message; the grid stays without an adapter.
						AbToastUtil.showToast(context, error.getMessage());
					}
				});
	}
    
	/**
	 * @Description: GridView 数据适配器
	 * */
	private class CataNameAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The cell count follows nameList, so the grid shows one cell per area returned.
			return nameList.size();
		}
		@Override
		public String getItem(int position) {
			return nameList.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since names carry no id of their own.
			return position;
		}
		@Override
		public View getView(final int index, View convertView, ViewGroup arg2) {
			ViewHold vh = null;
			try {
				// Recycled views keep their holder in the tag, so findViewById runs once per new
				// cell.
				if (convertView == null) {
					convertView = LayoutInflater.from(mActivity).inflate(
							R.layout.cata_tv_item, null);
					vh = new ViewHold();
					 
					vh.tv_name =(TextView) convertView.findViewById(R.id.video_name);
					convertView.setTag(vh);
				} else {
					vh = (ViewHold) convertView.getTag();
				}
				// Any exception while binding is swallowed, and the view is returned as it stands.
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
