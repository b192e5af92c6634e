/*
 * Shows paged bid search results for a keyword and a set of selected areas passed in as intent
 * extras. onCreate reads "drugName", "input" and the "yixuan" area list, builds the "@"-joined
 * bidsearch filter, calls initView(String) to look up the views, and then calls
 * getDataFromInternet. That method posts to Constant.Query_Win_Didding and rebuilds the list
 * adapter from the rows it gets back. currentPage and totalpage hold the paging state: a pull-up
 * (loadMoreTask) advances the page and sends the request again, and a pull-down (refreshTask)
 * resets to page 1. The area grid lets the user highlight an area and remove it through the delete
 * view, and the search button rebuilds the filter from the remaining areas and starts again at
 * page 1.
 */
package com.bm.pds.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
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
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.bm.pds.R;
import com.bm.pds.adapter.BidSearchListViewAdapter;
import com.bm.pds.bean.RandomInfoData;
import com.bm.pds.bean.RandomInfoDataRows;
import com.bm.pds.bean.RandomInfoResponse;
import com.bm.pds.utils.Constant;
import com.bm.pds.utils.LoadingDialogUitl;
import com.bm.pds.view.TextWatcherListenser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BidSearchActivity extends BaseActivity implements OnClickListener, OnHeaderRefreshListener, OnFooterLoadListener {

	private EditText search_input = null;
	private ImageButton search_btn, back_bid;
	private ListView bid_search_list;// 招投标数据集
	private TextView yicount;// 已选个数
	private ImageView cha;
	private ImageView clear_choose;
	public SimpleAdapter simpleAdapter;
	private BidSearchListViewAdapter bidSearchListViewAdapter;// 招投标数据集适配器
	/**
	 * Page count worked out from the server's total at 15 rows per page; it stays 0 until a
	 * response with rows arrives.
	 */
	public int totalpage = 0;
	private GridView area_project_gridviews;
	private ImageView search_input_clear;
	private LinearLayout delete, search_areas;
	private AbPullToRefreshView mAbPullToRefreshView = null;// 下拉刷新
	private LoadingDialogUitl loadingDialog;
	private RelativeLayout topRLmuluq;
	/**
	 * Tracks whether the area grid is showing; each tap on topRLmuluq flips it.
	 */
	private boolean flag = false;
	private AbHttpUtil abHttpUtil;// 查询网络
	/**
	 * Rows from each successful load are appended here, and both pull tasks return this list.
	 */
	public ArrayList<RandomInfoDataRows> allRows = new ArrayList<RandomInfoDataRows>();
	/**
	 * The selected areas from the "yixuan" extra. The grid's delete action removes items from this
	 * same object, and the search button rebuilds bidsearch from it.
	 */
	private ArrayList<CharSequence> list = new ArrayList<CharSequence>();
	/*
	 * currentPage : 分页的的当前页数，每页 15 条
	 */
	private int currentPage = 1;
	private Context mContext;
	/*
	 * bidsearch : 已选地区集合，各项中的空格替换为逗号，项与项之间用 @ 连接
	 */
	private StringBuffer sb;
	private String bidsearch;
	private String input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bid_search);
		mContext = this;
		abHttpUtil = AbHttpUtil.getInstance(mContext);
		abHttpUtil.setTimeout(10000);// 设置超时时间
		// The results area stays hidden until a response arrives; onSuccess makes it visible
		// again.
		findViewById(R.id.activity_drug_register_LinearLayout2).setVisibility(View.INVISIBLE);
		loadingDialog = new LoadingDialogUitl(this);// 加载中。。
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
		// The dialog is dismissed on success, on failure or in onFinish, so it closes whatever the
		// outcome.
		loadingDialog.show();
		try {
			String drugName = this.getIntent().getStringExtra("drugName");
			input = this.getIntent().getStringExtra("input");
			list = this.getIntent().getExtras().getCharSequenceArrayList("yixuan");
			// 目录的查中标只带 "input"，没有已选地区
			if (list == null) {
				list = new ArrayList<CharSequence>();
			}

			// Builds the area filter. Spaces inside an entry become commas and entries are joined
			// with "@". For example, ["A B", "C"] gives "A,B@C". A missing or empty list leaves
			// bidsearch null.
			if (list != null && list.size() > 0) {
				sb = new StringBuffer();
				for (int i = 0; i < list.size(); i++) {
					if (i == list.size() - 1) {
						CharSequence cd = list.get(i);
						String string = cd.toString().replace(" ", ",");
						sb.append(string);
					} else {
						CharSequence cd = list.get(i);
						String string = cd.toString().replace(" ", ",");
						sb.append(string + "@");
					}
				}
				bidsearch = sb.toString();
			} else {
				bidsearch = null;
			}
			// When both extras are non-empty, both branches run: two requests are sent, and the
			// search box ends up showing input.
			if (drugName != "" && drugName != null) {
				initView(drugName);
				getDataFromInternet(drugName, bidsearch);
			}
			if (input != "" && input != null) {
				initView(input);
				getDataFromInternet(input, bidsearch);
			}
			initClick();
			// The grid receives the list field itself, so removing an area there also changes the
			// filter that the search button rebuilds.
			initAreaGridview(list);
		} catch (Exception e) {
		}
	}

	/**
	 * The area filter is read from field bidsearch. The request asks for currentPage * 15 rows from
	 * the start. For example, page 3 requests 45 rows, so each load returns the whole list so far.
	 */
	private void getDataFromInternet(String editStr, String alist) {
		AbRequestParams params = new AbRequestParams();
		
		params.put("bidsearch", bidsearch);
		params.put("rows", currentPage * 15 + "");
		params.put("inputsearch", editStr);
		abHttpUtil.post(Constant.Query_Win_Didding, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					RandomInfoResponse dataResponse = AbJsonUtil.fromJson(content, RandomInfoResponse.class);
					if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
						// With zero rows, the list's adapter is removed and a "no matching
						// results" toast is shown instead.
						if (dataResponse.data.get(0).rows.size() > 0) {
							// This rounds up: a total of 31 gives 31 % 15 = 1, so 31 / 15 + 1 = 3
							// pages, while a total of 30 gives exactly 2.
							int total = Integer.parseInt(dataResponse.data.get(0).total);
							if (total % 15 == 0) { // 取得总页码
								totalpage = total / 15;
							} else {
								totalpage = total / 15 + 1;
							}
							RandomInfoData mRandomInfoData = dataResponse.data.get(0);
							// The adapter is rebuilt from the returned rows. allRows keeps
							// collecting rows across loads.
							initListView(mRandomInfoData.rows);
							allRows.addAll(mRandomInfoData.rows);
							findViewById(R.id.activity_drug_register_LinearLayout2).setVisibility(View.VISIBLE);
							loadingDialog.dismiss();
						} else {
							AbToastUtil.showToast(BidSearchActivity.this, "无符合条件的结果");
							((ListView) findViewById(R.id.bid_search_list)).setAdapter(null);
							findViewById(R.id.activity_drug_register_LinearLayout2).setVisibility(View.VISIBLE);
							loadingDialog.dismiss();
						}
						// Ends the pull-down refresh (refreshTask also ends it once it has asked).
						mAbPullToRefreshView.onHeaderRefreshFinish();
					} else {
						// A non-success code closes the dialog and shows the server's repMsg.
						loadingDialog.dismiss();
						AbToastUtil.showToast(mContext, dataResponse.repMsg + "bidSearch");
					}
				} catch (Exception e) {
					loadingDialog.dismiss();
				}

			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				loadingDialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				loadingDialog.dismiss();
				AbToastUtil.showToast(mContext, error.getMessage() + "bidSearch");
			}
		});
	}


	/**
	 * A new adapter is created on every load, but it is attached only when there are rows. Because
	 * each load returns every row up to the current page, setSelection jumps to the first row of
	 * the newest page; for page 3 that is position 30.
	 */
	private void initListView(final List<RandomInfoDataRows> mData) {
		bid_search_list = (ListView) findViewById(R.id.bid_search_list);
		bidSearchListViewAdapter = new BidSearchListViewAdapter(this, mData);
		if (mData != null && mData.size() > 0) {
			bid_search_list.setAdapter(bidSearchListViewAdapter);
		}
		bid_search_list.setSelection((currentPage - 1) * 15);// 显示到指定行
		bidSearchListViewAdapter.notifyDataSetChanged();
		bid_search_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks the tapped position as selected and passes whether that row's
				// drug_infor_detial layout is currently on screen; the adapter is then redrawn.
				LinearLayout llview = (LinearLayout) view.findViewById(R.id.drug_infor_detial);
				bidSearchListViewAdapter.setSelectItem(position);
				boolean expand = llview.isShown() ? true : false;
				if (expand) {
					bidSearchListViewAdapter.isExpand(expand);
				} else {
					bidSearchListViewAdapter.isExpand(expand);
				}
				bidSearchListViewAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 事件点击
	 */

	private void initClick() {
		// cha and search_input_clear are looked up from the same id, so these two calls target one
		// view.
		search_input_clear.setOnClickListener(this);
		cha.setOnClickListener(this);
		back_bid.setOnClickListener(this);
		search_input.addTextChangedListener(new TextWatcherListenser(search_input, search_input_clear));
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
	}

	@Override
	public void initView() {
	}

	@Override
	public void bindEvent() {
	}

	/**
	 * Looks up and prepares the views for a search on the given keyword. initClick,
	 * initAreaGridview and the network callbacks use the views it finds.
	 */
	public void initView(String input) {// 初始化页面
		topRLmuluq = (RelativeLayout) findViewById(R.id.topRLmuluq); // 地区的目录
		back_bid = (ImageButton) findViewById(R.id.back_bnt); // 返回
		back_bid.setVisibility(View.VISIBLE);
		search_input = (EditText) findViewById(R.id.search_input);// 输入框
		search_input.setText(input);
		yicount = (TextView) findViewById(R.id.choose_num); // 选后个数旁的数字
		yicount.setText("已选[" + list.size() + "]");
		// Tapping the search box closes this screen instead of starting an edit.
		search_input.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cha = (ImageView) findViewById(R.id.search_input_clear); // 清除按钮
		cha.setVisibility(View.VISIBLE);
		search_input.setHint(getResources().getString(R.string.bid_search_hint));
		search_input_clear = (ImageView) findViewById(R.id.search_input_clear);
		search_areas = (LinearLayout) findViewById(R.id.search_areas);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		search_btn = (ImageButton) findViewById(R.id.search_btn);
		// The search button rebuilds bidsearch in the same way as onCreate, resets to page 1 and
		// reloads. It calls simpleAdapter, so initAreaGridview must have run first.
		search_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.activity_drug_register_LinearLayout2).setVisibility(View.INVISIBLE);
				loadingDialog = new LoadingDialogUitl(BidSearchActivity.this);// 加载中。。
				loadingDialog.setTitle("加载中");
				loadingDialog.setCancelable(true);
				loadingDialog.show();
				if (list != null && list.size() > 0) {
					sb = new StringBuffer();
					for (int i = 0; i < list.size(); i++) {
						if (i == list.size() - 1) {
							CharSequence cd = list.get(i);
							String string = cd.toString().replace(" ", ",");
							sb.append(string);
						} else {
							CharSequence cd = list.get(i);
							String string = cd.toString().replace(" ", ",");
							sb.append(string + "@");
						}
					}
					bidsearch = sb.toString();
				} else {
					bidsearch = null;
				}
				simpleAdapter.notifyDataSetChanged();
				currentPage = 1;
				getDataFromInternet(search_input.getText().toString(), bidsearch);
			}
		});
	}

	/**
	 * Sets up the area grid: tapping topRLmuluq toggles the grid's visibility, and tapping a cell
	 * arms the delete view for that cell.
	 */
	private void initAreaGridview(final ArrayList<CharSequence> list) { // 地区的gridview
		area_project_gridviews = (GridView) findViewById(R.id.area_project_gridviews);
		topRLmuluq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!flag) {
					area_project_gridviews.setVisibility(View.VISIBLE);
					flag = true;
				} else {
					area_project_gridviews.setVisibility(View.GONE);
					flag = false;
				}
			}
		});
		delete = (LinearLayout) findViewById(R.id.delete);
		area_project_gridviews.setAdapter(getMenuAdapter(list));
		area_project_gridviews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The tapped cell gets the "down" background and every other visible cell the "up"
			// one; each tap replaces the delete listener with one bound to the new position.
			public void onItemClick(AdapterView<?> parent, View views, final int position, long id) {
				// Only the cells on screen have views: child 0 is the first visible position
				for (int i = parent.getFirstVisiblePosition(); i <= parent.getLastVisiblePosition(); i++) {
					View v = parent.getChildAt(i - parent.getFirstVisiblePosition());
					if (position == i) {
						v.setBackgroundResource(R.drawable.bid_select_down);
						// Delete removes the area at the captured position. For example, with [A,
						// B, C], tapping B (position 1) and then delete leaves [A, C] and shows
						// "已选[2]". Clickability is switched off afterward, and the next cell tap
						// switches it back on because setOnClickListener makes a view clickable.
						delete.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (position == 0) {
									if (list.size() > 0) {
										yicount.setText("已选[" + list.size() + "]");
									} else {
										yicount.setText("已选[" + 0 + "]");
									}
								}
								if (position == 0) {
									list.remove(position);
									simpleAdapter.notifyDataSetChanged();
									if (list.size() == 0) {
										// The grid is hidden once the last area is removed.
										area_project_gridviews.setVisibility(View.GONE);
									}
									yicount.setText("已选[" + list.size() + "]");
									delete.setClickable(false);
								} else {
									list.remove(position);
									simpleAdapter.notifyDataSetChanged();
									yicount.setText("已选[" + list.size() + "]");
									delete.setClickable(false);
								}
								// A fresh adapter makes the grid show the shortened list, and
								// getMenuAdapter replaces simpleAdapter with it.
								area_project_gridviews.setAdapter(getMenuAdapter(list));
							}
						});
					} else {
						v.setBackgroundResource(R.drawable.bid_select_up);
					}
				}
			}
		});
	}

	/**
	 * Each area becomes one "itemText" entry bound to item_text. simpleAdapter keeps the latest
	 * adapter for later notify calls.
	 */
	private SimpleAdapter getMenuAdapter(final ArrayList<CharSequence> list) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemText", list.get(i));
			data.add(map);
		}
		// 添加Item到网格中
		simpleAdapter = new SimpleAdapter(this, data, R.layout.bid_area_item_menu, new String[] { "itemText" }, new int[] { R.id.item_text });
		return simpleAdapter;
	}

	@Override
	public void onClick(View v) {
		// Handles the back button, and the clear icon, which empties the box and hides itself.
		switch (v.getId()) {
		case R.id.back_bnt:
			finish();
			break;
		case R.id.search_input_clear:
			search_input.setText("");
			search_input_clear.setVisibility(View.GONE);
			break;
		}

	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		loadMoreTask();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshTask();
	}

	/**
	 * getList waits one second and returns allRows. If the wait throws, it moves back one page and
	 * empties allRows. update then picks the next page and sends the request again. For example,
	 * with totalpage 3 and currentPage 2 the page becomes 3. At currentPage 3 the page stays at 3
	 * and an "all results shown" toast appears, but the request is still sent. While totalpage is
	 * 0 the page always moves forward.
	 */
	public void loadMoreTask() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			public List<?> getList() {
				try {
					Thread.sleep(1000);
				} catch (Exception ex) {
					currentPage = currentPage - 1;
					allRows.clear();
				}
				return allRows;
			}

			public void update(List<?> items) {
				if (totalpage != 0) {
					if (currentPage < totalpage) {
						currentPage = currentPage + 1;
					} else if (currentPage == totalpage) {
						currentPage = totalpage;
						AbToastUtil.showToast(BidSearchActivity.this, "已显示所有结果");
					}
				} else {
					currentPage = currentPage + 1;
				}
				getDataFromInternet(search_input.getText().toString(), bidsearch);
				// The footer spinner stops as soon as the request is sent, without waiting for its
				// response.
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		});
		mAbTask.execute(item);
	}

	/**
	 * 刷新
	 */
	public void refreshTask() {
		// getList resets currentPage to 1 before the one-second wait, and update then requests
		// page 1 again. allRows is not cleared here, so the refreshed rows are added after the
		// earlier ones.
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			public List<?> getList() {
				try {
					currentPage = 1;
					Thread.sleep(1000);
				} catch (Exception ex) {
				}
				return allRows;
			}

			public void update(List<?> items) {
				getDataFromInternet(search_input.getText().toString(), bidsearch);
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		});
		mAbTask.execute(item);
	}

}
