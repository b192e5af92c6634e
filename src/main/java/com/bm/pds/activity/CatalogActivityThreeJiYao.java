/*
 * Shows one page of third-level drug catalog entries for a category passed in through intent
 * extras. It supports pull-down refresh, pull-up paging and a single selection that opens an
 * action popup. refreshTask and loadMoreTask set currentPage and then call
 * getDirectoryDrugManager, which posts the extras plus page and row count and appends the parsed
 * rows to InfoItemS. The adapter shares that same list, so each change is followed by
 * notifyDataSetChanged. Tapping a row makes it the only checked item and stores its position in
 * tag, and the popup's two buttons pass that item's name on to MainActivity or SearchActivity.
 */
package com.bm.pds.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.activity.AbActivity;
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
import com.bm.pds.bean.CatlogThreeItem;
import com.bm.pds.bean.DirectoryDrugManagerData;
import com.bm.pds.bean.DirectoryDrugManagerResponse;
import com.bm.pds.userdata.User;
import com.bm.pds.utils.Constant;
import com.bm.pds.utils.LoadingDialogUitl;

import java.util.ArrayList;
import java.util.List;

/*
 * 药三级目录
 */
public class CatalogActivityThreeJiYao extends AbActivity {

	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	private Context context;
	/**
	 * 1-based page sent as the page parameter; refresh resets it to 1, load-more raises it by one
	 * and a failed load-more lowers it again.
	 */
	private int currentPage = 1;
	private final int pageSize = 20;
	private LoadingDialogUitl loadingDialog;

	private ArrayList<CatlogThreeItem> InfoItemS = new ArrayList<CatlogThreeItem>();// 存储listview数据
	/**
	 * Position of the selected row in InfoItemS, or -1 while nothing has been picked; both popup
	 * buttons show a toast instead of acting on -1.
	 */
	private int tag = -1;
	private ItemAdapter myItemAdapter = null; // listview自定义适配器对象
	private AbHttpUtil mAbHttpUtil = null;// 网络请求
	/**
	 * Staging list for one response: rows are parsed into it, appended to InfoItemS, then it is
	 * cleared, so it is empty between requests and refreshTask's getList returns it empty.
	 */
	private ArrayList<CatlogThreeItem> newList = new ArrayList<CatlogThreeItem>();// 网络请求数据集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		// 10000 ms, that is ten seconds per request.
		mAbHttpUtil.setTimeout(10000);// 设置请求超时时间
		loadingDialog = new LoadingDialogUitl(context);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
		// The dialog is dismissed in the request's onFinish or in its parse-error branch, so it
		// covers the first load started below.
		loadingDialog.show();
		setContentView(R.layout.ac_catlog_three);

		initView();
		refreshTask();
	}

	private void initView() {
		ImageButton bt_back = (ImageButton) findViewById(R.id.btn_back);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		// The title is the type2 extra, which is also sent as the type2 request parameter.
		tv_title.setText(getIntent().getStringExtra("type2"));

		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mListView = (ListView) findViewById(R.id.mListView);

		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
					    refreshTask();
					}
				});
		mAbPullToRefreshView
				.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						loadMoreTask();
					}
				});
		//设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

		// 使用自定义的Adapter
		myItemAdapter = new ItemAdapter(InfoItemS);
		mListView.setAdapter(myItemAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The popup is shown before tag changes, but its buttons read tag only when
				// tapped, by which time it holds this position.
				pop();
				// Clearing every flag first keeps at most one row checked; for example, tapping
				// row 3 after row 1 leaves only row 3 marked.
				for (int i = 0; i < InfoItemS.size(); i++) {
					InfoItemS.get(i).isCheck = false;
				}
				tag = position;
				InfoItemS.get(position).isCheck = true;
				myItemAdapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds and shows a bottom popup over the container view each time a row is tapped; both
	 * buttons act on InfoItemS.get(tag).
	 */
	private void pop() {
		View contentView = null;
		if (contentView == null) {
			contentView = getLayoutInflater().inflate(
					R.layout.shaixuan_zhongbiao_popview, null);
		}
		contentView.findViewById(R.id.ibtn_chazhongbiao).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, MainActivity.class);
						// The shared User flags are set on every tap; the name is stored and
						// MainActivity started only when a row is selected.
						User.getUserSelf().isFromShaiYao = true;
						User.getUserSelf().isFragment_bid_set_input = true;
						if (tag != -1) {
							// 保存到内存
							User.getUserSelf().isFragment_bid_set_input_str = InfoItemS
									.get(tag).name;
							intent.putExtra("input",
									InfoItemS.get(tag).name);
							startActivity(intent);
						} else {
							AbToastUtil.showToast(context, "请选择");
						}

					}
				});
		contentView.findViewById(R.id.ibtn_shai).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent in = new Intent(CatalogActivityThreeJiYao.this,
								SearchActivity.class);
						if (tag != -1) {
							in.putExtra("searchStr", InfoItemS.get(tag).name);
							startActivity(in);
						} else {
							AbToastUtil.showToast(context, "请选择");
						}
					}
				});
		PopupWindow pop = new PopupWindow(contentView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true); // 允许响应onkey事件
		// A background drawable lets the focusable popup close on an outside touch or the back
		// key.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.myPopAnimation);
		pop.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Collects the names of checked rows; with the single-selection rule in onItemClick the result
	 * holds zero or one name.
	 */
	private ArrayList<String> getKeyWord() {
		ArrayList<String> keyWords = new ArrayList<String>();
		for (int i = 0; i < InfoItemS.size(); i++) {
			CatlogThreeItem temp = InfoItemS.get(i);
			if (temp.isCheck) {
				keyWords.add(temp.name);
			}
		}
		return keyWords;
	}

	/**
	 * 刷新操作
	 */
	public void refreshTask() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				try {
					Thread.sleep(1000);
					// After a one-second pause the page is reset to 1, so update requests page 1,
					// whose success clears InfoItemS before adding rows.
					currentPage = 1;
				} catch (Exception e) {

				}
				return newList;
			}

			@Override
			public void update(List<?> items) {
				// Refresh asks for 25 rows, the page size load-more pages by.
				getDirectoryDrugManager(null, null, 25);
				// The header is closed as soon as the request is sent, not when its response
				// arrives.
				mAbPullToRefreshView.onHeaderRefreshFinish();

			}

		});
		mAbTask.execute(item);
	}

	/**
	 * 上拉加载操作
	 */
	public void loadMoreTask() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				// This local list shadows the field and is returned empty; update does not read
				// it.
				ArrayList<CatlogThreeItem> newList = new ArrayList<CatlogThreeItem>();
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					// If the pause is interrupted the page is lowered here and raised again in
					// update, so the same page is requested.
					currentPage--;
					newList.clear();
				}
				return newList;
			}

			@Override
			public void update(List<?> items) {
				// For example, after the first refresh currentPage goes from 1 to 2, so this
				// requests page 2 with 25 rows.
				currentPage++;
				getDirectoryDrugManager(null, null, 25);
				mAbPullToRefreshView.onFooterLoadFinish();
			}

		});
		mAbTask.execute(item);
	}

	/**
	 * 获取药品目录三级数据
	 */
	private void getDirectoryDrugManager(String drugType, String type1,
			int rows) {
		AbRequestParams params = new AbRequestParams();
		// Request parameters come from intent extras; drugType is read from the healthTyp extra.
		params.put("directoryName", getIntent().getStringExtra("directoryName"));
		params.put("area", getIntent().getStringExtra("area"));
		params.put("rows", rows + "");// 刷新和加载更多都是25条
		params.put("drugType", getIntent().getStringExtra("healthTyp"));
		params.put("type1", getIntent().getStringExtra("type1"));
		params.put("type2", getIntent().getStringExtra("type2"));
		params.put("page", currentPage + "");
		mAbHttpUtil.post(Constant.Directory_Drug_Manager, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						DirectoryDrugManagerResponse dataResponse = AbJsonUtil
								.fromJson(content,
										DirectoryDrugManagerResponse.class);
						// A body that is not JSON parses to null and leaves the list as it is.
						if (dataResponse == null) {
							AbToastUtil.showToast(CatalogActivityThreeJiYao.this, "后台数据出错");
							return;
						}
						// Only a matching repCode is parsed; any other code shows repMsg and keeps
						// the current list.
						if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
							try {
								// Page 1 means a refresh, so old rows are dropped before the new
								// ones are added.
								if (currentPage == 1) {
									InfoItemS.clear();
									myItemAdapter.notifyDataSetChanged();
								}
								// Only the first data element is read; an empty data list or null
								// rows throws and lands in the catch below.
								DirectoryDrugManagerData groupTypeData = dataResponse.data
										.get(0);

								int count = groupTypeData.rows.size();
								// An empty page tells the user that all entries are already shown.
								if (count == 0) {
									AbToastUtil.showToast(
											CatalogActivityThreeJiYao.this,
											"已显示所有内容");
								}
								for (int i = 0; i < count; i++) {
									CatlogThreeItem infoItem = new CatlogThreeItem();
									infoItem.isCheck = false;
									infoItem.info =  groupTypeData.rows
											.get(i).standard;// 规格
									infoItem.name = groupTypeData.rows.get(i).drugName;
									infoItem.id = groupTypeData.rows.get(i).healthId;
									infoItem.healthType =groupTypeData.rows.get(i).healthType;
									// Rows go into the shared newList first, then are appended to
									// InfoItemS in one step, and newList is cleared for the next
									// response.
									newList.add(infoItem);
								}
								// 保存数据
								if (newList != null && newList.size() > 0) {
									InfoItemS.addAll(newList);
									myItemAdapter.notifyDataSetChanged();
									newList.clear();
								}
								mAbPullToRefreshView.onHeaderRefreshFinish();
							} catch (Exception e) {
								loadingDialog.dismiss();
								AbToastUtil.showToast(
										CatalogActivityThreeJiYao.this,
										"后台数据出错");
							}
						} else {
							AbToastUtil.showToast(
									CatalogActivityThreeJiYao.this,
									dataResponse.repMsg);
						}

					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(CatalogActivityThreeJiYao.this,
								error.getMessage());
						// A failed load-more steps the page back, so the next pull-up asks for it again.
						if (currentPage > 1) {
							currentPage--;
						}
					}

					@Override
					public void onFinish() {
					    // The loading dialog from onCreate is closed here when the request
					    // finishes.
					    loadingDialog.dismiss();
					}

				});

	}

	/**
	 * Adapter over the same ArrayList the activity fills, so changes to InfoItemS show after
	 * notifyDataSetChanged.
	 */
	public class ItemAdapter extends BaseAdapter {
		private ArrayList<CatlogThreeItem> InfoItemS = null;// 存储listview数据

		public ItemAdapter(ArrayList<CatlogThreeItem> InfoItemS) {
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
			// The id is the position, so it carries no meaning beyond the row index.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			// 初始化组件
			ViewHolder holder = null;
			// Recycled rows reuse the ViewHolder stored in their tag and skip findViewById; every
			// field is rewritten below because a reused view still shows its previous row.
			if (convertView == null) {
				convertView = LayoutInflater.from(CatalogActivityThreeJiYao.this)
						.inflate(R.layout.item_catlog_three_jiyao, null);
				holder = new ViewHolder();

				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
				holder.iv_is_true = (ImageView) convertView
						.findViewById(R.id.chk_catlog_iv);
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.iv_icon_tv = (TextView) convertView
						.findViewById(R.id.iv_icon_tv);
				holder.chk_catlog_three = (CheckBox) convertView
						.findViewById(R.id.chk_catlog_three);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 为组件赋值
			CatlogThreeItem item = InfoItemS.get(position);
			holder.tv_name.setText(item.name);
			holder.tv_info.setText("规格:" + item.info);
			holder.iv_icon.setImageResource(R.drawable.logo);
			holder.iv_icon_tv.setText(item.healthType);
			// isCheck drives both the checkbox and the indicator image, keeping them in step with
			// the single selection.
			holder.chk_catlog_three.setChecked(item.isCheck);
			if (item.isCheck) {
				holder.iv_is_true.setBackgroundResource(R.drawable.xuanzhong);
			} else {
				holder.iv_is_true.setBackgroundResource(R.drawable.yuan);
			}

			return convertView;
		}

		// 用于保存组件布局
		class ViewHolder {
			CheckBox chk_catlog_three;
			ImageView iv_is_true;
			TextView tv_name, tv_info;
			ImageView iv_icon;
			TextView iv_icon_tv;

		}
	}

}
