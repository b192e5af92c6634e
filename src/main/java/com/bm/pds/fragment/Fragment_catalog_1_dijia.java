/*
 * Lists drugs for one area a page at a time in a pull-to-refresh list, lets the user mark one row,
 * and hands that drug's name to search screens. refreshTask and loadMoreTask each run an AbTask
 * that waits about a second, sets currentPage (reset to 1 or stepped up) and then calls
 * getDirectoryDrugManager. That method posts the page and appends the returned rows to InfoItemS,
 * clearing the list first on page 1. InfoItemS is the same list the ItemAdapter shows. The field
 * tag holds the selected row index, with -1 for none, and is read by the two toolbar buttons and
 * by the popup that opens on each row tap.
 */
package com.bm.pds.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.bm.pds.R;
import com.bm.pds.activity.BidSearchActivity;
import com.bm.pds.activity.MainActivity;
import com.bm.pds.activity.SearchActivity;
import com.bm.pds.bean.CatlogThreeItem;
import com.bm.pds.bean.DirectoryDrugManagerData;
import com.bm.pds.bean.DirectoryDrugManagerResponse;
import com.bm.pds.userdata.User;
import com.bm.pds.utils.Constant;
import com.bm.pds.utils.LoadingDialogUitl;

import java.util.ArrayList;
import java.util.List;

/**
 * The area arrives through the constructor, which also keeps it in the arguments bundle for a
 * fragment the system makes again; the lint check on fragment constructors is suppressed.
 */
@SuppressLint("ValidFragment")
public class Fragment_catalog_1_dijia extends  Fragment{

	private String area;
	private Activity mActivity = null;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;

	private int currentPage = 1;
	private final int pageSize = 20;
	private ArrayList<CatlogThreeItem> InfoItemS = new ArrayList<CatlogThreeItem>();

	private ItemAdapter myItemAdapter = null;
	
	private AbHttpUtil mAbHttpUtil = null;
    private Context context;
    private LoadingDialogUitl loadingDialog;

	private View view;
    
	
	/**
	 * onCreate reads area from the arguments bundle, so a fragment made with this constructor
	 * needs an "area" argument set by its creator.
	 */
	public Fragment_catalog_1_dijia() {
	}

	public Fragment_catalog_1_dijia(String area) {
		this.area = area;
		Bundle args = new Bundle();
		args.putString("area", area);
		setArguments(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reading area back from the arguments gives a recreated fragment the same area as the one
		// it replaces.
		area = getArguments().getString("area");
		context = getActivity();
		mAbHttpUtil = AbHttpUtil.getInstance(context);
        mAbHttpUtil.setTimeout(10*1000);
        loadingDialog = new LoadingDialogUitl(context);
        loadingDialog.setTitle("加载中");
        loadingDialog.setCancelable(true);
		// The request's onFinish closes this dialog; so does the inner catch when a response can't
		// be read.
		loadingDialog.show();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		view = inflater.inflate(R.layout.frag_catlog_dijia, null);

		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		mListView = (ListView) view.findViewById(R.id.mListView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				refreshTask();
			}
		});
		//设置加载更多监听
		mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				loadMoreTask();
			}
		});
		// The first load starts here. Its rows land in InfoItemS, which is the list wrapped by the
		// adapter set below.
		refreshTask();
		//获取头部视图
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		//获取底部视图
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		// The adapter holds the same list object as the field, so in-place changes followed by
		// notifyDataSetChanged update the rows.
		myItemAdapter = new ItemAdapter(InfoItemS);
		mListView.setAdapter(myItemAdapter);
		
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// pop() runs before tag is set. This works because the popup's handlers read tag
				// only when tapped. The loop clears every flag, so at most one row is marked.
				pop();
				tag = position;
				for (int i = 0; i < InfoItemS.size(); i++) {
					CatlogThreeItem temp = InfoItemS.get(i);
					temp.isCheck = false;
				}
				InfoItemS.get(position).isCheck = true;
				myItemAdapter.notifyDataSetChanged();
			}
		});
        
        ImageButton btn_1 = (ImageButton) view.findViewById(R.id.ibtn_shai);
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent in;
				try {
					in = new Intent(Fragment_catalog_1_dijia.this.getActivity(), SearchActivity.class);
					// The toolbar button sends the name under "keyWord", while the popup's
					// matching button sends it under "searchStr".
					if (tag != -1) {
	                	in.putExtra("keyWord", InfoItemS.get(tag).name);
	                	Fragment_catalog_1_dijia.this.startActivity(in);
	                }else {
	                	AbToastUtil.showToast(context, "请选择");
	                }
				} catch (Exception e) {
					// If tag no longer indexes into InfoItemS, get throws and this toast is shown
					// instead.
					AbToastUtil.showToast(context, "数据错误");
				}
            }
        });
        ImageButton btn_2 = (ImageButton) view.findViewById(R.id.ibtn_chazhongbiao);
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent;
				try {
					intent = new Intent(context,
							BidSearchActivity.class);
					if (tag != -1) {
						intent.putExtra("input", InfoItemS.get(tag).name);
						Fragment_catalog_1_dijia.this.startActivity(intent);
					} else {
						AbToastUtil.showToast(context, "请选择");
					}
				} catch (Exception e) {
					AbToastUtil.showToast(context, "数据错误");
				}
            }
        });
        
        
		return view;
	}
	
	/**
	 * Holds the index of the last tapped row and is set only by row taps; -1 means nothing is
	 * selected yet.
	 */
	private int tag = -1;
	/**
	 * Each call inflates a fresh popup layout and wires its two buttons, which read the current
	 * tag when tapped.
	 */
	private void pop(){
		View contentView = null; //pop弹出框视图文件
		if (null == contentView) {
			contentView = getActivity().getLayoutInflater().inflate(R.layout.shaixuan_zhongbiao_popview, null);
		}
		contentView.findViewById(R.id.ibtn_chazhongbiao).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent;
						try {
							intent = new Intent(context,	MainActivity.class);
							// The bid button hands the name to MainActivity through flags on the
							// User singleton rather than an intent extra.
							User.getUserSelf().isFromShaiYao = true;
							User.getUserSelf().isFragment_bid_set_input = true;
							if (tag != -1) {
								User.getUserSelf().isFragment_bid_set_input_str = InfoItemS.get(tag).name;
								Fragment_catalog_1_dijia.this.startActivity(intent);
							} else {
								AbToastUtil.showToast(context, "请选择");
							}
						} catch (Exception e) {
							AbToastUtil.showToast(context, "数据错误");
						}
						
					}
				});
		contentView.findViewById(R.id.ibtn_shai).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent in;
						try {
							in = new Intent(getActivity(), SearchActivity.class);
							if (tag != -1) {
			                	in.putExtra("searchStr", InfoItemS.get(tag).name);
			                	startActivity(in);
			                }else {
			                	AbToastUtil.showToast(context, "请选择");
			                }
						} catch (Exception e) {
							AbToastUtil.showToast(context, "数据错误");
						}
						
					}
				});
		// The popup is full width and only as tall as its content; being focusable with a
		// background drawable lets it close on an outside touch or back press.
		PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true); // 设置PopupWindow可获得焦点
		pop.setBackgroundDrawable(new BitmapDrawable()); // 设置PopupWindow的背景
		pop.setAnimationStyle(R.style.myPopAnimation);
		// It is anchored to the fragment's root view at the bottom edge.
		pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Returns the names of rows whose isCheck is set. Row taps keep at most one flag set, so the
	 * list holds zero or one name.
	 */
	public ArrayList<String> getKeyWord(){
		ArrayList<String> sl = new ArrayList<String>();
		for (int i = 0; i < InfoItemS.size(); i++) {
			CatlogThreeItem temp = InfoItemS.get(i);
			if (temp.isCheck) {
				sl.add(temp.name);
			}
		}
		return sl;
	}

	/**
	 * Buffer that onSuccess fills and empties after appending to InfoItemS. refreshTask's getList
	 * returns it; loadMoreTask uses its own local list.
	 */
	private ArrayList<CatlogThreeItem> newList = new ArrayList<CatlogThreeItem>();
	public void refreshTask() {
		//创建AbTask对象
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				try {

					// getList waits a second and resets the page to 1; update then sends the
					// request for that page.
					Thread.sleep(1000);
					currentPage = 1;					
				} catch (Exception e) {
				}
				return newList;
			}

			@Override
			public void update(List<?> paramList) {
				// Each page request asks for 25 rows.
				getDirectoryDrugManager(null, null, "25");
				// The header spinner is also stopped again in onSuccess.
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		});
		//设置任务
		mAbTask.execute(item);
	}

	/**
	 * 获取更多
	 */
	public void loadMoreTask() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public void update(List<?> paramList) {
				//跟新列表
				currentPage = currentPage + 1;					
				getDirectoryDrugManager(null, null, "25");
				mAbPullToRefreshView.onFooterLoadFinish();
			}

			@Override
			public List<?> getList() {
				ArrayList<CatlogThreeItem> newList = new ArrayList<CatlogThreeItem>();
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					// The page goes back one here if the sleep is interrupted (and in onFailure if
					// the request fails). This newList is local and shadows the field.
					currentPage = currentPage-1;
					newList.clear();
				}
				return newList;
			}

		});

		//设置任务
		mAbTask.execute(item);
	}

	/**
	 * Posts fixed directoryName, healthTyp and drugType values together with the area, row count
	 * and current page, then merges the returned rows into InfoItemS.
	 */
	private void getDirectoryDrugManager(String drugType,String type1,String rows){
		
		AbRequestParams params = new AbRequestParams();
		params.put("directoryName", "3");
		params.put("area", area);
		params.put("rows", rows);
		params.put("healthTyp", "西药");
		params.put("drugType", "西药");
		params.put("page", currentPage+"");
		mAbHttpUtil.post(Constant.Directory_Drug_Manager, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				
				DirectoryDrugManagerResponse dataResponse;
				try {
					dataResponse = AbJsonUtil.fromJson(content,
							DirectoryDrugManagerResponse.class);
					
					if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
						
						try {
							
							// Page 1 clears the list first, so a refresh replaces the rows: page 1
							// with 25 rows shows 25, and page 2 then brings it to 50.
							if(currentPage==1){
								InfoItemS.clear();
								myItemAdapter.notifyDataSetChanged();
							}
							// Only the first data group's rows are used; a missing or empty data
							// list throws into the inner catch, which closes the dialog.
							DirectoryDrugManagerData groupTypeData = dataResponse.data.get(0);
							int count = groupTypeData.rows.size();
							// An empty page shows a toast and appends nothing.
							if (count==0) {
								AbToastUtil.showToast(context, "已显示所有内容");
								
							}
							for (int i = 0; i < count; i++) {
								CatlogThreeItem infoItem = new CatlogThreeItem();
								infoItem.isCheck = false;
								infoItem.info = groupTypeData.rows.get(i).type2;
								infoItem.name = groupTypeData.rows.get(i).drugName;
								infoItem.id = groupTypeData.rows.get(i).healthId;
								infoItem.healthType = groupTypeData.rows.get(i).healthType;
								newList.add(infoItem);
							}
							// newList is emptied after the copy, so the next response starts from
							// an empty buffer.
							if(newList != null && newList.size() > 0 ){
		    	            	InfoItemS.addAll(newList);
		    	            	myItemAdapter.notifyDataSetChanged();
		    	            	newList.clear();
		    		        }
							mAbPullToRefreshView.onHeaderRefreshFinish();
							
						} catch (Exception e) {
							loadingDialog.dismiss();
						}
					}else {
						AbToastUtil.showToast(context, dataResponse.repMsg);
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
				// Whatever the request outcome, onFinish below closes the loading dialog.
				AbToastUtil.showToast(context, error.getMessage());
				// A failed load-more steps the page back, so the next pull-up asks for it again.
				if (currentPage > 1) {
					currentPage--;
				}
			}

			@Override
			public void onFinish() {
				loadingDialog.dismiss();
			}

		});
	}

	/**
	 * Displays the list handed to its constructor; its InfoItemS field shadows the outer one but
	 * refers to the same object.
	 */
	public  class ItemAdapter extends BaseAdapter{
		
		private ArrayList<CatlogThreeItem> InfoItemS;
		
		public ItemAdapter(ArrayList<CatlogThreeItem> InfoItemS){
			this.InfoItemS = InfoItemS;
		}
		
	    @Override
	    public int getCount() {
	    	return InfoItemS.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return InfoItemS.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {

			ViewHolder holder;
			// Recycled rows reuse the ViewHolder kept in the tag instead of calling findViewById
			// again.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_catlog_three_dijia, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.iv_is_true = (ImageView) convertView.findViewById(R.id.chk_catlog_iv);
				holder.iv_icon_tv = (TextView) convertView.findViewById(R.id.iv_icon_tv);
				holder.chk_catlog_three = (CheckBox) convertView.findViewById(R.id.chk_catlog_three);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CatlogThreeItem item = InfoItemS.get(position);
			holder.tv_name.setText(item.name);
			holder.tv_info.setText(item.info);
			holder.iv_icon.setImageResource(R.drawable.logo);
			holder.iv_icon_tv.setText(item.healthType);
			// Both the checkbox and the indicator background are set on every call, so a recycled
			// row shows the current item's selection and not the state of a row it showed earlier.
			holder.chk_catlog_three.setChecked(item.isCheck);
			if (item.isCheck) {
				holder.iv_is_true.setBackgroundResource(R.drawable.xuanzhong);
			}else {
				holder.iv_is_true.setBackgroundResource(R.drawable.yuan);
			}

			return convertView;
		}
		
		class ViewHolder {
			TextView tv_name;
			TextView tv_info;
			ImageView iv_icon;
			ImageView iv_is_true;
			TextView  iv_icon_tv;
			CheckBox chk_catlog_three;
		}

	}

}
