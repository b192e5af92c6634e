/*
 * Shows drug registration records in a two-page pager. Page 0 lists results of the registration
 * query, and page 1 lists the logged-in member's followed records; both come from the same POST
 * endpoint, usually in pages of 15 rows. The pager adapter builds each page's list,
 * pull-to-refresh handlers and slide adapter, and starts the initial loads, while getPermitData
 * and getAttentionData either replace or append to the backing lists. A popup with four spinners
 * stores filter values in fields, and FORM_WHAT records whether later pulls repeat a plain query
 * or a filtered one, with a separate page counter per tab and mode. A search icon passes the typed
 * keyword to a separate result activity.
 */
package com.bm.pds.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.bm.pds.R;
import com.bm.pds.activity.DrugRegisterInfoActivity;
import com.bm.pds.activity.FragNewsSearchResult;
import com.bm.pds.bean.DefaultKeyWordResponse;
import com.bm.pds.bean.Drug;
import com.bm.pds.bean.QueryRegedit;
import com.bm.pds.bean.QueryRegeditData;
import com.bm.pds.bean.QueryRegeditResponse;
import com.bm.pds.slidedele.ListViewCompat;
import com.bm.pds.slidedele.MySlideAdapter;
import com.bm.pds.userdata.User;
import com.bm.pds.utils.Constant;
import com.bm.pds.utils.LoadingDialogUitl;
import com.bm.pds.utils.MyUtil;
import com.bm.pds.view.CustomViewPager;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 
 * 登记信息主页面
 */
public class Fragment_news extends Fragment implements OnClickListener {

	/**
	 * Backing list of mySlideAdapter1 for page 0; a refresh clears it and refills it, and a
	 * load-more appends to it.
	 */
	private List<Drug> permitList = new ArrayList<Drug>();// 注册登记
	/**
	 * Staging buffer for one load-more page of page 0: rows are added here, copied into
	 * permitList, then cleared.
	 */
	private ArrayList<Drug> newList1 = new ArrayList<Drug>();
	/**
	 * Backing list of mySlideAdapter2 for page 1; it is emptied when the user is not logged in and
	 * the tab is opened.
	 */
	private List<Drug> attentionList = new ArrayList<Drug>();// 我的关注
	/**
	 * Staging buffer for one load-more page of page 1, cleared after its rows are appended to
	 * attentionList.
	 */
	private ArrayList<Drug> newList2 = new ArrayList<Drug>();
	/**
	 * 1参与控件
	 */
	private CustomViewPager viewPager;
	/**
	 * Radio buttons handled in onClick: the first switches the pager to page 0, and the second
	 * switches to page 1 and reloads the followed list.
	 */
	private RadioButton zjhp,wdgz;
	/**
	 * Clicking it starts FragNewsSearchResult with the trimmed keyword, if one was typed.
	 */
	private ImageView filter;// 搜索栏
	private ImageButton delete, select;// 清空按钮，筛选按钮
	private EditText sousuo;
	private TextView resultCount;// 筛选后共有多少条结果
	private ImageView hongDianTab;// 未读按钮

	private ListViewCompat mListView_1;// 注册登记
	private ListViewCompat mListView_2;// 我的关注

	private Spinner s1, s2, s3, s4;
	private Button btnCancel, btnSubmit;
	private View contentView;// 弹出框视图
	private PopupWindow pop;// 弹出框
	private LinearLayout ll1, ll2, ll3, ll4;
	
	

	private AbPullToRefreshView mAbPullToRefreshView_1, mAbPullToRefreshView_2;// listview的上拉刷新控件
	/**
	 * Set only by the two radio-button clicks, and read by the popup's cancel and submit buttons
	 * to choose which list to reload.
	 */
	private int viewPagerPosition;// 控件所在ViewPager的位置 0为注册登立，1为我的关注
	private Context context;// 上下文
	/**
	 * Four page counters, one per tab and mode: a footer load increments the counter for the
	 * current mode, a header refresh resets it to 1, and a failed load-more decrements it again.
	 */
	private int currentPage_1_sousuo = 1;// 当前注册登记搜索页
	private int currentPage_1_shaixuan = 1;
	private int currentPage_2_sousuo = 1;
	private int currentPage_2_shaixuan = 1;
	private MySlideAdapter mySlideAdapter1 = null; // 注册登立的适配器
	private MySlideAdapter mySlideAdapter2 = null;// 关注的适配器
	/**
	 * FORM_SOUSUO and FORM_SHAIXUAN are the two values of FORM_WHAT; cancel in the popup sets the
	 * first and submit sets the second.
	 */
	private final int FORM_SOUSUO = 0;
	private final int FORM_SHAIXUAN = 1;
	private int FORM_WHAT = 0;// 0搜索,1筛选
	/**
	 * Written by mySlideAdapter2's statusTag callback; a non-zero tag marks the last touch as a
	 * slide, so item clicks on page 1 do not open the detail screen.
	 */
	private int StatusTag = 0;// listview点击状态，用于判断是否滑动后弹起
	private boolean HuaDong = false;// 我的关注listview点击用 判断是否滑动后弹起
	private AbHttpUtil mAbHttpUtil = null;
	

	public Fragment_news() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// One shared AbHttpUtil for every request in this fragment; the timeout is 10 * 1000 ms,
		// which is 10 seconds.
		mAbHttpUtil = AbHttpUtil.getInstance(context);// 联网工具类
		mAbHttpUtil.setTimeout(10*1000); // 设置超时
		// 如果已经登录，获取已经保存的用户中心数据
		if (User.getUserSelf().isLogin) {
			String json = MyUtil.readPreferences(getActivity(), "user_dat");
			if (!AbStrUtil.isEmpty(json)) {
				User.setUserSelf(new Gson().fromJson(json, User.class));
			}
		}
		// Must run before onCreateView, because initshaixuanPopWindow builds the third spinner's
		// adapter from this array; the field starts as null.
		undertakeDateS = getYearData(0);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_news, null);
		// Created before the pager pages exist, because the request callbacks started from those
		// pages call show and dismiss on it.
		loadingDialog = new LoadingDialogUitl(context);// 加载框工具类
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
		initView(view);
		myClick();
		// Must come before the PopupWindow is built on the next lines, because it inflates
		// contentView, which becomes the popup's content.
		initshaixuanPopWindow();// 初始化筛选弹出窗
		setSpinnerListener();
		pop = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		return view;
	}

	/**
	 * 2初始化
	 * 
	 * @param view
	 */
	private void initView(View view) {
		// Binds the header controls and attaches MyViewPagerAdapter, which creates both list
		// pages; the delete button starts invisible, and the red dot starts hidden.
		filter = (ImageView) view.findViewById(R.id.frag_news_iv_sousuo);
		zjhp = (RadioButton) view.findViewById(R.id.frag_news_rb1);
		wdgz = (RadioButton) view.findViewById(R.id.frag_news_rb2);
		delete = (ImageButton) view.findViewById(R.id.frag_news_iv_delete);
		delete.setVisibility(View.INVISIBLE);
		sousuo = (EditText) view.findViewById(R.id.frag_news_et_sousuo);
		select = (ImageButton) view.findViewById(R.id.frag_news_shaixuan);
		resultCount = (TextView) view.findViewById(R.id.frag_news_result_count);
		hongDianTab = (ImageView) view
				.findViewById(R.id.frag_news_hongdian_right);
		viewPager = (CustomViewPager) view.findViewById(R.id.viewpager);
		// Attaching this adapter is what later creates both list pages and starts their first
		// requests.
		viewPager.setAdapter(new MyViewPagerAdapter());
		viewPager.setCurrentItem(0);
		// Hidden until a followed-list response contains a row whose hint is "true".
		hongDianTab.setVisibility(View.GONE);
	}

	/**
	 * 3初始化pop
	 */
	void initshaixuanPopWindow() {
		// Inflates the filter popup and gives each of the four spinners an adapter over its own
		// string array. Each row layout forwards its click to its spinner, and the two buttons are
		// handled in onClick.
		contentView = getActivity().getLayoutInflater().inflate(
				R.layout.frag_news_dialog, null);
		ll1 = (LinearLayout) contentView.findViewById(R.id.frag_news_dia_ll_s1);
		ll2 = (LinearLayout) contentView.findViewById(R.id.frag_news_dia_ll_s2);
		ll3 = (LinearLayout) contentView.findViewById(R.id.frag_news_dia_ll_s3);
		ll4 = (LinearLayout) contentView.findViewById(R.id.frag_news_dia_ll_s4);
		s1 = (Spinner) contentView.findViewById(R.id.frag_news_dia_sp1);
		s2 = (Spinner) contentView.findViewById(R.id.frag_news_dia_sp2);
		s3 = (Spinner) contentView.findViewById(R.id.frag_news_dia_sp3);
		s4 = (Spinner) contentView.findViewById(R.id.frag_news_dia_sp4);
		btnCancel = (Button) contentView
				.findViewById(R.id.frag_news_dia_btn_cancel);
		btnSubmit = (Button) contentView
				.findViewById(R.id.frag_news_dia_btn_submit);
		// The spinners' listeners index these same arrays with the selected position, so each
		// adapter must wrap the array its listener reads.
		MyPopupAdapter myAdapter1 = new MyPopupAdapter(drugTypeS);
		MyPopupAdapter myAdapter2 = new MyPopupAdapter(applyTypeS);
		MyPopupAdapter myAdapter3 = new MyPopupAdapter(undertakeDateS);
		MyPopupAdapter myAdapter4 = new MyPopupAdapter(applyStateS);
		s1.setAdapter(myAdapter1);
		s2.setAdapter(myAdapter2);
		s3.setAdapter(myAdapter3);
		s4.setAdapter(myAdapter4);

		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		ll3.setOnClickListener(this);
		ll4.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	/**
	 * Copies each spinner choice into the filter fields that the submit button and the filter-mode
	 * pulls send.
	 */
	private void setSpinnerListener() {
		s1.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The "全部" entry means no drug-type filter and is stored as null; any other entry
				// is sent as its text.
				if (drugTypeS[position].equals("全部")) {
					drugType = null;
				} else {
					drugType = drugTypeS[position];
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		s2.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Same rule as the first spinner: "全部" becomes null, and any other choice is kept
				// as its text.
				applyType = applyTypeS[position];
				if (applyType.equals("全部")) {
					applyType = null;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		s3.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// undertakeDate keeps the display label, while year takes the plain number at the
				// same position from getYearData(1); only year is sent. With current year Y,
				// position 10 shows "Y-9之前", but year becomes "Y-9"; position 3 gives Y-2.
				undertakeDate = undertakeDateS[position];
				year = getYearData(1)[position];
				if (year.equals("全部")) {
					year = null;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		s4.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				applyState = applyStateS[position];
				// The state filter is sent as a 1-based code: position 0 ("全部") becomes 1, which
				// both loaders turn into no state filter, and position 1 becomes 2. Before any
				// selection the field holds 0.
				i_applyStateS = position + 1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * 4监听
	 */
	private void myClick() {
		zjhp.setOnClickListener(this);
		wdgz.setOnClickListener(this);
		filter.setOnClickListener(this);
		delete.setOnClickListener(this);
		select.setOnClickListener(this);
		// The watcher only toggles the clear button; the text is read when the search icon is
		// clicked.
		sousuo.addTextChangedListener(new MainTextWatcher());
	}

	private class MainTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The clear button is visible only while the box holds at least one character.
			if (s.length() != 0) {
				delete.setVisibility(View.VISIBLE);
			} else {
				delete.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches clicks from the header, the tabs, the popup rows and the popup buttons, all
		// of which register this fragment as their listener.
		switch (v.getId()) {
		case R.id.frag_news_iv_delete:
			// Emptying the text also fires the watcher, which sets the button INVISIBLE before it
			// is set GONE here.
			sousuo.setText("");
			delete.setVisibility(View.GONE);
			break;
		case R.id.frag_news_iv_sousuo:
			Intent intent = new Intent(getActivity(),
					FragNewsSearchResult.class);
			// "keyWord" is added only for non-blank input, so the result activity receives no
			// keyword when the box is empty or whitespace.
			if (sousuo.getText().toString().trim().length() != 0) {
				intent.putExtra("keyWord", sousuo.getText().toString().trim());
			}
			startActivity(intent);
			break;
		case R.id.frag_news_shaixuan:
			// A focusable popup with a non-null background drawable can be dismissed with the back
			// key or by touching outside it.
			pop.setFocusable(true);// 设置可以获得焦点
			pop.setBackgroundDrawable(new BitmapDrawable());
			// The popup's top offset is the status bar height plus the filter button's y position
			// in the window. For example, 50 px plus 120 px places it 170 px from the top of the
			// container.
			int height = getStatusBarHeight(getActivity());
			int[] location = new int[2];
			select.getLocationInWindow(location);// 获取控件在窗口中的位置
			height += location[1];
			pop.showAtLocation((View) getActivity().findViewById(R.id.container),
					Gravity.TOP, 0, height);
			break;
		case R.id.frag_news_rb1:
			// Shows page 0 and restores its stored total; no new request is sent.
			viewPagerPosition = 0;
			viewPager.setCurrentItem(0);
			resultCount.setText("共有" + permitListcount + "个结果");
			break;
		case R.id.frag_news_rb2:
			viewPagerPosition = 1;
			loadingDialog.dismiss();
			viewPager.setCurrentItem(1);
			resultCount.setText("共有" + attentionListcount + "个结果");
			// A logged-out user sees an emptied followed list, a login toast and a count of 0. A
			// logged-in user gets a fresh, unfiltered first page of 15 rows.
			if (!User.getUserSelf().isLogin) {
				attentionList.clear();
				mySlideAdapter2.notifyDataSetChanged();
				AbToastUtil.showToast(context, "请登录!");
				resultCount.setText("共有0个结果");
			} else {
				getAttentionData(true, "1", "15", null, null, null,
						null, null);
			}

			break;
		case R.id.frag_news_dia_ll_s1:
			s1.performClick();
			break;
		case R.id.frag_news_dia_ll_s2:
			s2.performClick();
			break;
		case R.id.frag_news_dia_ll_s3:
			s3.performClick();
			break;
		case R.id.frag_news_dia_ll_s4:
			s4.performClick();
			break;
		case R.id.frag_news_dia_btn_cancel:
			// Cancel returns to plain search mode, resets both search counters to 1, and reloads
			// page 1 of the current tab without filters, then closes the popup.
			FORM_WHAT = FORM_SOUSUO;
			currentPage_1_sousuo = currentPage_2_sousuo = 1;
			loadingDialog.show();
			if (viewPagerPosition == 0) {
				getPermitData(true, "1", null, null, null,
						null, null, null);
			} else {
				getAttentionData(true, "1", null, null, null, null,
						null, userId);
			}
			pop.dismiss();
			break;
		case R.id.frag_news_dia_btn_submit:
			// Submit enters filter mode, resets both filter counters to 1, and sends the spinner
			// values; the state code is sent as text, so "全部" goes out as "1".
			FORM_WHAT = FORM_SHAIXUAN;// 查询传参
			currentPage_1_shaixuan = currentPage_2_shaixuan = 1;
			if (viewPagerPosition == 0) {
				getPermitData(true, "1", null, drugType,
						applyType, year, i_applyStateS + "", null);
			} else {
				getAttentionData(true, "1", null, drugType,
						applyType, year, i_applyStateS + "",
						User.getUserSelf().memberId);
			}
			loadingDialog.show();
			pop.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取状态栏的高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getStatusBarHeight(Context context) {
		// Reads the resource id of status_bar_height from the internal dimen class through
		// reflection and converts it to pixels. Any exception along the way leaves the result at
		// 0.
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	// 搜索条件字段数组
	String[] drugTypeS = { "全部", "化药", "中药", "生物制剂", "体外试剂" };
	/**
	 * In each array the first entry, "全部", is the no-filter choice; spinner positions index these
	 * arrays directly, so changing their order changes what is sent.
	 */
	String[] applyTypeS = { "全部", "新药", "进口", "进口再注册", "仿制" };
	/**
	 * Filled in onCreate by getYearData(0): "全部", then ten years with the last one labelled "之前".
	 */
	String[] undertakeDateS = null;
	/**
	 * Listed in code order: the spinner position plus 1 is the applyState value that is sent.
	 */
	String[] applyStateS = { "全部", "已受理", "在审评", "待审批", "在审批", "审批完成-在制证",
			"制证完毕-待发批件", "制证完毕-待交回旧证", "制证完毕-已发批件", "已备案" };

	private String drugType;
	private String applyType;
	private String applyState;
	private String undertakeDate;

	/**
	 * Totals taken from the response's total field on refresh; resultCount shows the total for the
	 * current tab.
	 */
	private int permitListcount;
	private int attentionListcount;
	/**
	 * Each flag is set after its list's success callback; page 0's onFinish dismisses the loading
	 * dialog only once both are true, and no shown code sets them back to false.
	 */
	private boolean PermitLoadFinish = false;
	private boolean AttentionLoadFinish = false;
	private LoadingDialogUitl loadingDialog;// 加载框
	private String userId;
	/**
	 * Holds the state code from the fourth spinner (position + 1); it stays 0 until a selection is
	 * made.
	 */
	int i_applyStateS;

	/**
	 * 5注册登记搜索 筛选
	 * 
	 * @param ifRefresh
	 * @param page
	 */
	private void getPermitData(boolean ifRefresh, String page, String rows,
			String drugType, String applyType, String undertakeDate,
			String applyState, String memberId) {
		// Posts a registration query and fills page 0. When ifRefresh is true, permitList is
		// replaced with the returned rows; otherwise the rows are appended. The total and the
		// pull-view state are updated in the callbacks.
		AbRequestParams params = new AbRequestParams();
		params.put("page", page);
		params.put("rows", rows);
		params.put("drugType", drugType);
		params.put("applyType", applyType);
		params.put("undertakeDate", undertakeDate);
		// Code 1 is the "全部" state, so it is sent as null no matter what applyState was passed.
		if (i_applyStateS == 1) {
			applyState = null;
		}
		params.put("applyState", applyState);
		Log.e("312", "drugType=" + drugType + "     applyType=" + applyType
				+ "     year=" + year + "     i_applyStateS=" + applyState
				+ "     userId=" + userId);

		mAbHttpUtil.post(Constant.Query_Regedit_Query_Regedit, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							QueryRegeditResponse dataResponse = AbJsonUtil
									.fromJson(content,
											QueryRegeditResponse.class);
							// Only a repCode equal to SUCCESS_CODE updates the list; any other
							// code shows repMsg as a toast.
							if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
								// Refresh path: the list is emptied, the total is read from the
								// first data element, and each row becomes a Drug with "企业：" and
								// "日期：" prefixes. The update flag is "0" because this tab shows no
								// update markers.
								if (ifRefresh) {
									permitList.clear();
									mySlideAdapter1.notifyDataSetChanged();
									QueryRegeditData queryRegeditData = dataResponse.data
											.get(0);
									permitListcount = queryRegeditData.total;
									if (queryRegeditData.rows != null
											&& queryRegeditData.rows.size() != 0) {
										List<QueryRegedit> rows = queryRegeditData.rows;
										for (int i = 0; i < rows.size(); i++) {
											Drug bean = new Drug();
											bean.setName(rows.get(i).drugName);
											bean.setCompany("企业："
													+ rows.get(i).prodctionCompany);
											bean.setDate("日期："
													+ rows.get(i).applyDate);
											bean.setState(rows.get(i).applyState);
											bean.setGengxin("0");
											bean.id = rows.get(i).regeditId;
											permitList.add(bean);
										}
										// newList1 is cleared after every load-more, so this
										// branch runs only if a staged page was left over; it is
										// appended after the fresh rows.
										if (newList1 != null
												&& newList1.size() > 0) {
											permitList.addAll(newList1);
											mListView_1
													.setAdapter(mySlideAdapter1);
											resultCount.setText("共有"
													+ permitListcount + "个结果");
											newList1.clear();
											mySlideAdapter1
													.notifyDataSetChanged();
										}
										mListView_1
												.setAdapter(mySlideAdapter1);
										resultCount.setText("共有"
												+ permitListcount + "个结果");
										mAbPullToRefreshView_1
												.onHeaderRefreshFinish();
									}
								} else {
									// Load-more path: an empty page shows the "没有更多数据" toast, and
									// new rows are staged in newList1, appended to permitList, and
									// then the stage is cleared.
									if (dataResponse.data
											.get(0).rows.size() == 0) {
										AbToastUtil.showToast(context, "没有更多数据");
									}
									QueryRegeditData queryRegeditData = dataResponse.data
											.get(0);
									if (queryRegeditData.rows != null
											&& queryRegeditData.rows.size() != 0) {
										List<QueryRegedit> rows = queryRegeditData.rows;
										Log.i("330", "list_1  加载更多");
										Log.i("330", "rows.size()==" + rows.size());
										for (int i = 0; i < rows.size(); i++) {
											Drug bean = new Drug();
											bean.setName(rows.get(i).drugName);
											bean.setCompany("企业："
													+ rows.get(i).prodctionCompany);
											bean.setDate("日期："
													+ rows.get(i).applyDate);
											bean.setState(rows.get(i).applyState);
											bean.setGengxin("0");
											bean.id = rows.get(i).regeditId;
											newList1.add(bean);
										}
										if (newList1 != null
												&& newList1.size() > 0) {
											permitList.addAll(newList1);
											mListView_1
													.setAdapter(mySlideAdapter1);
											resultCount.setText("共有"
													+ permitListcount + "个结果");
											newList1.clear();
											mySlideAdapter1
													.notifyDataSetChanged();

										}
										mListView_1
												.setAdapter(mySlideAdapter1);
										resultCount.setText("共有"
												+ permitListcount + "个结果");

									}
									mAbPullToRefreshView_1
											.onFooterLoadFinish();
								}
								// Set only on a successful reply; onFinish reads it to decide
								// whether the loading dialog can close.
								PermitLoadFinish = true;
							} else {
								AbToastUtil
										.showToast(context, dataResponse.repMsg);
								// 加载更多失败时退回页码
								if (!ifRefresh) {
									if (FORM_WHAT == FORM_SOUSUO) {
										currentPage_1_sousuo--;
									} else {
										currentPage_1_shaixuan--;
									}
								}
							}
						} catch (Exception e) {
						}
						// Runs even when parsing threw, so the pull header and footer stop
						// spinning after every reply.
						mAbPullToRefreshView_1.onHeaderRefreshFinish();
						mAbPullToRefreshView_1.onFooterLoadFinish();
					}

					// 请求失败会调用这个
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// Network failure takes the same rollback as an error repCode, and both
						// pull animations are stopped.
						AbToastUtil.showToast(context, error.getMessage());
						// 加载更多失败时退回页码
						if (!ifRefresh) {
							if (FORM_WHAT == FORM_SOUSUO) {
								currentPage_1_sousuo--;
							} else {
								currentPage_1_shaixuan--;
							}
						}
						mAbPullToRefreshView_1.onHeaderRefreshFinish();
						mAbPullToRefreshView_1.onFooterLoadFinish();
					}

					@Override
					public void onFinish() {
						// Runs after success or failure: it refreshes the page-0 count and closes
						// the dialog only when both lists have loaded at least once.
						resultCount.setText("共有" + permitListcount + "个结果");
						if (AttentionLoadFinish && PermitLoadFinish) {
							loadingDialog.dismiss();
						}
					}

				});
	}

	/**
	 * 6我的关注
	 * 
	 * @param userId
	 */
	private void getAttentionData(boolean ifRefresh, String page, String rows,
			String drugType, String applyType, String undertakeDate,
			String applyState, String userId) {
		// Posts the same query for page 1, with memberId taken from the current User. When
		// ifRefresh is true, attentionList is replaced; otherwise a page is appended. The red dot
		// is shown when a row carries the update hint.
		AbRequestParams params = new AbRequestParams();
		params.put("page", page);
		params.put("rows", rows);
		params.put("drugType", drugType);
		params.put("applyType", applyType);
		params.put("undertakeDate", undertakeDate);
		// Same state rule as getPermitData: code 1 ("全部") is sent as null.
		params.put("applyState", i_applyStateS == 1 ? null : applyState);
		params.put("memberId",
				String.valueOf(User.getUserSelf().memberId));
		mAbHttpUtil.post(Constant.Query_Regedit_Query_Regedit, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							QueryRegeditResponse dataResponse = AbJsonUtil
									.fromJson(content,
											QueryRegeditResponse.class);
							if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
								if (ifRefresh) {// 下拉刷新
									attentionList.clear();
									mySlideAdapter2.notifyDataSetChanged();
									QueryRegeditData queryRegeditData = dataResponse.data
											.get(0);
									// The count is written to the shared resultCount only while
									// page 1 is showing, so a background reload does not replace
									// page 0's count.
									attentionListcount = queryRegeditData.total;
									if (viewPagerPosition == 1) {
										resultCount.setText("共有" + attentionListcount + "个结果");
									}
									if (queryRegeditData.rows != null
											&& queryRegeditData.rows.size() != 0) {
										attentionList.clear();
										List<QueryRegedit> rows = queryRegeditData.rows;
										for (int i = 0; i < rows.size(); i++) {
											Drug bean = new Drug();
											bean.setName(rows.get(i).drugName);
											bean.setCompany("企业："
													+ rows.get(i).prodctionCompany);
											bean.setDate("日期："
													+ rows.get(i).applyDate);
											bean.setState(rows.get(i).applyState);
											bean.id = rows.get(i).regeditId;
											// A hint of "true" marks the row with update flag "1".
											// For a logged-in user it also shows the red dot,
											// which the item click and delete handlers clear
											// again.
											if (rows.get(i).hint.equals("true")) {
												bean.setGengxin("1");
												if (User.getUserSelf().isLogin) {
													hongDianTab
															.setVisibility(View.VISIBLE);
												}
											} else {
												bean.setGengxin("0");
											}
											attentionList.add(bean);
										}
										if (attentionList != null
												&& attentionList.size() > 0) {
											mListView_2
													.setAdapter(mySlideAdapter2);
											mySlideAdapter2
													.notifyDataSetChanged();
										}

										mAbPullToRefreshView_2
												.onHeaderRefreshFinish();
									}
								} else {// 加载更多
									// Load-more path for the followed list: rows are staged in
									// newList2, appended to attentionList, and the stage is
									// cleared. An empty page shows the "没有更多数据" toast.
									if (dataResponse.data
											.get(0).rows.size() == 0) {
										AbToastUtil.showToast(context, "没有更多数据");
									}
									QueryRegeditData queryRegeditData = dataResponse.data
											.get(0);
									if (queryRegeditData.rows != null
											&& queryRegeditData.rows.size() != 0) {
										List<QueryRegedit> rows = queryRegeditData.rows;
										for (int i = 0; i < rows.size(); i++) {
											Drug bean = new Drug();
											bean.setName(rows.get(i).drugName);
											bean.setCompany("企业:"
													+ rows.get(i).prodctionCompany);
											bean.setDate("日期："
													+ rows.get(i).applyDate);
											bean.setState(rows.get(i).applyState);
											bean.id = rows.get(i).regeditId;
											if (rows.get(i).hint.equals("true")) {
												bean.setGengxin("1");
												hongDianTab
														.setVisibility(View.VISIBLE);
											} else {
												bean.setGengxin("0");
											}
											newList2.add(bean);
										}
										if (attentionList != null
												&& attentionList.size() > 0) {
											attentionList.addAll(newList2);
											mListView_2
													.setAdapter(mySlideAdapter2);
											resultCount.setText("共有"
													+ attentionListcount
													+ "个结果");
											mySlideAdapter2
													.notifyDataSetChanged();
											newList2.clear();

										}
										mAbPullToRefreshView_2
												.onHeaderRefreshFinish();
									}
								}

							} else {
								// A non-success repCode is shown with the "新品 =" prefix, and a
								// failed load-more rolls back the page counter.
								AbToastUtil.showToast(context, "新品 ="
										+ dataResponse.repMsg);
								// 加载更多失败时退回页码
								if (!ifRefresh) {
									if (FORM_WHAT == FORM_SOUSUO) {
										currentPage_2_sousuo--;
									} else {
										currentPage_2_shaixuan--;
									}
								}
							}
						} catch (Exception e) {
						}
						try {
							mAbPullToRefreshView_2.onHeaderRefreshFinish();
							mAbPullToRefreshView_2.onFooterLoadFinish();
						} catch (Exception e) {
						}
						// Set after every success callback, including one whose body failed to
						// parse.
						AttentionLoadFinish = true;

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(context, error.getMessage());
						// 加载更多失败时退回页码
						if (!ifRefresh) {
							if (FORM_WHAT == FORM_SOUSUO) {
								currentPage_2_sousuo--;
							} else {
								currentPage_2_shaixuan--;
							}
						}
						mAbPullToRefreshView_2.onHeaderRefreshFinish();
						mAbPullToRefreshView_2.onFooterLoadFinish();
					}

					@Override
					public void onFinish() {
						if (AttentionLoadFinish) {

						}
						// The loading dialog is closed at the end of every followed-list request,
						// whatever its outcome.
						loadingDialog.dismiss();

					}
				});

	}

	/**
	 * 7删除我的关注
	 * 
	 * @param regeditId
	 * @param drug
	 */
	private void sendDelMemberAction(String regeditId, final Drug drug) {
		// Asks the server to drop one followed record (actionType "1" with the member and regedit
		// ids). On success, the Drug is removed locally, and the red dot is recomputed from the
		// remaining rows.
		AbRequestParams params = new AbRequestParams();
		params.put("memberId", User.getUserSelf().memberId);
		params.put("regeditId", regeditId);
		params.put("actionType", "1");
		mAbHttpUtil.post(Constant.Del_Member_Action, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							DefaultKeyWordResponse dataResponse = AbJsonUtil
									.fromJson(content,
											DefaultKeyWordResponse.class);
							if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
								AbToastUtil.showToast(context, "删除");
								// Removes the Drug that the adapter passed to delete; the red dot
								// is then hidden and shown again only if a remaining row has
								// update flag "1" and the user is logged in.
								attentionList.remove(drug);
								if (attentionList.size() == 0) {
									hongDianTab.setVisibility(View.GONE);
								}
								hongDianTab.setVisibility(View.GONE);
								for (int i = 0; i < attentionList.size(); i++) {
									if (attentionList.get(i).getGengxin()
											.equals("1")
											&& User.getUserSelf().isLogin) {
										hongDianTab
												.setVisibility(View.VISIBLE);
									}
								}

								// Hands the shortened list back to the slide adapter so that the
								// removed row disappears.
								mySlideAdapter2.setList(attentionList);
							} else {
								AbToastUtil
										.showToast(context, dataResponse.repMsg);
							}
						} catch (Exception e) {
							// Any parse failure, including a missing repCode, ends in the "数据错误!"
							// toast, and the list is left unchanged.
							AbToastUtil.showToast(context, "数据错误!");
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(context, error.getMessage());
					}

					@Override
					public void onFinish() {

					}
				});
	}

	/**
	 * 筛选下拉框适配器
	 */
	class MyPopupAdapter extends BaseAdapter {
		/** 要显示的数据 */
		private String[] strs;

		public MyPopupAdapter() {

		}

		/**
		 * Wraps one of the filter arrays; the spinner's position maps straight to the array index.
		 */
		public MyPopupAdapter(String[] strs) {
			this.strs = strs;
		}

		/** 设置要显示的数据 */
		public void setStrs(String[] strs) {
			this.strs = strs;
			// Replacing the array redraws the spinner with the new entries.
			notifyDataSetChanged();
		}

		/** 获得数据大小 */
		@Override
		public int getCount() {
			return strs.length;
		}

		/** 获得指定索引对应的数据项 */
		@Override
		public String getItem(int position) {
			return strs[position];
		}

		/** 获得指定索引对应的数据项ID */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 获得View
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new white, centred TextView is built on every call, and convertView is not reused.
			// Because getDropDownView is not overridden, BaseAdapter uses this same view for the
			// dropdown rows.
			TextView view = new TextView(getActivity());
			view.setGravity(android.view.Gravity.CENTER);
			view.setTextColor(Color.WHITE);
			view.setBackgroundResource(R.drawable.popupwindow);
			view.setText(strs[position]);
			return view;
		}
	}

	/**
	 * 注册登记 我的关注ViewPager适配器
	 */
	private class MyViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Fixed at two pages: position 0 is the registration list, and position 1 is the
			// followed list.
			return 2;
		}

		@Override
		public View instantiateItem(View collection, final int position) {
			// Both pages inflate the same layout; the position decides which set of fields,
			// listeners and adapter is bound to it, and instantiating a page again overwrites
			// those fields.
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.pull_to_refresh_list_my, null);
			if (position == 0) {// 注册登记
				mAbPullToRefreshView_1 = (AbPullToRefreshView) view
						.findViewById(R.id.mPullRefreshView_my);
				mListView_1 = (ListViewCompat) view
						.findViewById(R.id.mListView_my);
				// The registration list is set not to slide, and its adapter's delete and
				// statusTag callbacks do nothing; only the followed list wires them up.
				mListView_1.setIsSlide(false);
				mAbPullToRefreshView_1.getHeaderView()
						.setHeaderProgressBarDrawable(
								getActivity().getResources().getDrawable(
										R.drawable.progress_circular));
				mAbPullToRefreshView_1.getFooterView()
						.setFooterProgressBarDrawable(
								getActivity().getResources().getDrawable(
										R.drawable.progress_circular));
				mAbPullToRefreshView_1
						.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
							@Override
							public void onHeaderRefresh(
									AbPullToRefreshView view) {
								// In search mode, a header pull reloads page 1 with 15 rows and no
								// filters. In filter mode, it reloads page 1 with the stored
								// spinner values.
								if (FORM_WHAT == FORM_SOUSUO) {
									currentPage_1_sousuo = 1;
									getPermitData(true, "" + currentPage_1_sousuo, "15", null, null, null, null,
											null);
								} else if (FORM_WHAT == FORM_SHAIXUAN) {
									currentPage_1_shaixuan = 1;
									getPermitData(true, "1", null, drugType,
											applyType, year, i_applyStateS + "",
											null);
								}
							}
						});
				mAbPullToRefreshView_1
						.setOnFooterLoadListener(new OnFooterLoadListener() {

							@Override
							public void onFooterLoad(AbPullToRefreshView view) {
								// The counter is raised before the request, so the callbacks
								// decrement it if the page fails to load.
								if (FORM_WHAT == FORM_SOUSUO) {
									currentPage_1_sousuo++;
									getPermitData(false,
											"" + currentPage_1_sousuo, "15", null, null, null, null,
											null);
								} else if (FORM_WHAT == FORM_SHAIXUAN) {
									currentPage_1_shaixuan++;
									getPermitData(false,
											"" + currentPage_1_shaixuan, "15",
											drugType, applyType, year,
											i_applyStateS + "", userId);
								}
							}
						});
				// Adapter over permitList; the delete and status callbacks are left empty for this
				// tab.
				mySlideAdapter1 = new MySlideAdapter(getActivity(), permitList) {
					@Override
					public void delete(Drug drug) {

					}

					@Override
					public void statusTag(int tag) {

					}
				};
				mListView_1.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The detail screen receives the record's regeditId under "id".
						Intent mListView_1Intent = new Intent(getActivity(),DrugRegisterInfoActivity.class);
						mListView_1Intent.putExtra("id",
								permitList.get(position).id);
						startActivity(mListView_1Intent);

					}
				});
				// First load of page 0: page 1 with 15 rows and no filters.
				getPermitData(true, "1", "15", null, null, null, null, null);
			} else {// 我的关注
				mAbPullToRefreshView_2 = (AbPullToRefreshView) view
						.findViewById(R.id.mPullRefreshView_my);
				mListView_2 = (ListViewCompat) view
						.findViewById(R.id.mListView_my);
				mAbPullToRefreshView_2
						.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
							@Override
							public void onHeaderRefresh(
									AbPullToRefreshView view) {
								// Same pull logic as page 0, using the page-1 counters and
								// getAttentionData.
								if (FORM_WHAT == FORM_SOUSUO) {
									Log.i("306", "FORM_SOUSUO");
									currentPage_2_sousuo = 1;
									getAttentionData(true,
											"" + currentPage_2_sousuo, "15", null,
											null, null, null, userId);
								} else if (FORM_WHAT == FORM_SHAIXUAN) {
									Log.i("306", "FORM_SHAIXUAN");
									currentPage_2_shaixuan = 1;
									getAttentionData(true,
											"" + currentPage_2_shaixuan, "15",
											drugType, applyType, year,
											i_applyStateS + "", userId);
								}
							}
						});
				mAbPullToRefreshView_2
						.setOnFooterLoadListener(new OnFooterLoadListener() {
							@Override
							public void onFooterLoad(AbPullToRefreshView view) {
								if (FORM_WHAT == FORM_SOUSUO) {
									currentPage_2_sousuo++;
									getAttentionData(false,
											"" + currentPage_2_sousuo, "15", null,
											null, null, null, userId);
								} else if (FORM_WHAT == FORM_SHAIXUAN) {
									Log.i("306", "FORM_SHAIXUAN");
									currentPage_2_shaixuan++;
									getAttentionData(false,
											"" + currentPage_2_shaixuan, "15",
											drugType, applyType, year,
											i_applyStateS + "", userId);
								}
							}
						});
				mAbPullToRefreshView_2.getHeaderView()
						.setHeaderProgressBarDrawable(
								getActivity().getResources().getDrawable(
										R.drawable.progress_circular));
				mAbPullToRefreshView_2.getFooterView()
						.setFooterProgressBarDrawable(
								getActivity().getResources().getDrawable(
										R.drawable.progress_circular));
				// Adapter over attentionList: delete sends the removal request, and statusTag
				// records whether the row is being slid.
				mySlideAdapter2 = new MySlideAdapter(getActivity(),
						attentionList) {
					@Override
					public void delete(Drug drug) {

						sendDelMemberAction(drug.id + "", drug);
					}

					@Override
					public void statusTag(int tag) {
						// Any non-zero tag counts as a slide, so the click that ends the gesture
						// does not open the detail screen.
						StatusTag = tag;
						if (StatusTag != 0) {
							HuaDong = true;
						} else {
							HuaDong = false;
						}
					}
				};
				mListView_2.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent mListView_2Intent = new Intent(getActivity(),DrugRegisterInfoActivity.class);
						mListView_2Intent.putExtra("id",
								attentionList.get(position).id);
						mListView_2Intent.putExtra("memberId",
								attentionList.get(position).id);
						// Opening a row clears its update flag, hides the red dot, and shows it
						// again only if another row still has flag "1" for a logged-in user.
						attentionList.get(position).setGengxin("0");
						hongDianTab.setVisibility(View.GONE);
						for (int i = 0; i < attentionList.size(); i++) {
							if (attentionList.get(i).getGengxin().equals("1")
									&& User.getUserSelf().isLogin) {
								hongDianTab.setVisibility(View.VISIBLE);
							}
						}
						mySlideAdapter2.notifyDataSetChanged();
						// The detail screen opens only for a plain tap: StatusTag must be 0 and
						// HuaDong must be false.
						if (StatusTag == 0 && HuaDong == false) {
							startActivity(mListView_2Intent);
							HuaDong = false;
						}
					}
				});
			}
			getAttentionData(true, "1", "15", null, null, null, null, null);
			((ViewPager) collection).addView(view);
			return view;

		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page's key object is its root view, so identity comparison matches the view with
			// its key.
			return view == (View) object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}
	/**
	 * 筛选的年份
	 */
	String year;
	@SuppressLint("SimpleDateFormat")
	private String[] getYearData(int isString) {
		// Builds an 11-entry array: index 0 is "全部", and index i holds current year minus i plus
		// 1. With current year Y, the result is [全部, Y, Y-1, …, Y-9]. Mode 0 relabels index 10 as
		// "Y-9之前" for display, mode 1 keeps plain numbers for the request, and any other mode
		// leaves indexes 1 to 10 null.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
		Date curDate = new Date(System.currentTimeMillis());
		String currentyear = formatter.format(curDate);
		// 将str转换成int
		int year = Integer.parseInt(currentyear);
		String[] years = new String[11];
		years[0] = "全部";
		if (isString == 0) { // 最后一项为“xxxx之前”格式
			for (int i = 1; i < 11; i++) {
				years[i] = year - i + 1 + "";
				if (i == 10) {
					years[i] = year - i + 1 + "之前";
				}
			}
		} else if (isString == 1) {// 仅年份数字
			for (int i = 1; i < 11; i++) {
				years[i] = year - i + 1 + "";
			}
		}
		return years;
	}
}
