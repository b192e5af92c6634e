/*
 * Shows drug registration search results in a pull-to-refresh list, loaded page by page from
 * Constant.Sel_Regedit_By_Condition. A search can use the keyword alone or the keyword plus four
 * filters chosen from spinners in a popup. onCreate wires the views, reads an optional keyWord
 * extra, requests the first page and builds the filter popup. Spinner listeners turn each
 * selection into drugType, applyType, year and i_applyStateSt, and FORM_WHAT records whether
 * refresh and load-more send those filters. getSelRegeditCondition posts the request, then either
 * replaces list on a refresh or appends to it on a load-more, keeping one page counter for each
 * mode.
 */
package com.bm.pds.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.bm.pds.R;
import com.bm.pds.bean.Drug;
import com.bm.pds.bean.SelRegeditByCondition;
import com.bm.pds.bean.SelRegeditByConditionData;
import com.bm.pds.bean.SelRegeditByConditionResponse;
import com.bm.pds.slidedele.MySlideAdapter;
import com.bm.pds.utils.Constant;
import com.bm.pds.utils.LoadingDialogUitl;
import com.bm.pds.utils.MyUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own click listener and its own pull-to-refresh header and footer listener,
 * so onClick dispatches by view id across the main screen and the popup content, and both pull
 * gestures route back into getSelRegeditCondition.
 */
public class FragNewsSearchResult extends AbActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, View.OnClickListener {
	private Context context;
	private ImageButton back, shaixuan, btnSearch;
	private Button btnCancel, btnSubmit;
	private TextView searchResult;
	private ImageButton delete;
	private EditText etSearch;
	/**
	 * Holds the year actually sent as applyDate, taken from getYearData(1) rather than from the
	 * displayed label, so a label such as "...之前" is sent as a plain year.
	 */
	String year;// 受理年限
	private LoadingDialogUitl loadingDialog;
	private final int FORM_SOUSUO = 0;
	private final int FORM_SHAIXUAN = 1;
	/**
	 * Chooses whether refresh and load-more send the four filter fields or nulls; only the search,
	 * cancel and submit buttons change it.
	 */
	private int FORM_WHAT = FORM_SOUSUO;// 标记 0 搜索列表，1 筛选列表
	private Spinner s1, s2, s3, s4;
	private PopupWindow pop;
	private LinearLayout ll1, ll2, ll3, ll4;
	private String drugType; // 药品类型 化药、中药、生物制剂、体外试剂
	private String applyType; // 申请类型 新药、进口、进口再注册、仿制
	private String undertakeDate;// 受理年份
	private String applyState;// 现在的状态
	private int i_applyStateS;// 现在的状态i值
	/**
	 * Holds the number string sent as applyState, or null when no state filter applies.
	 */
	private String i_applyStateSt;// 传给后台数据的i值
	private ArrayList<SelRegeditByCondition> rows;// 数据
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	private String keyWord; // 搜索关键字
	/**
	 * Each mode keeps its own page number; any refresh resets both to 1, and load-more increments
	 * before requesting.
	 */
	private int currentPage_sousuo = 1, currentPage_shaixuan = 1; // 当前分页
	private String userId;// 用户id
	/**
	 * Rows currently shown, handed to mySlideAdapter; item clicks index into it by position.
	 */
	private List<Drug> list = new ArrayList<Drug>();
	/**
	 * Scratch buffer used only while appending a load-more page; it is cleared right after its
	 * rows are copied into list.
	 */
	private ArrayList<Drug> newList = new ArrayList<Drug>();
	private View contentView;
	/**
	 * In each label array the spinner position is the index, and the "全部" entry maps to a null
	 * filter.
	 */
	String[] drugTypeS = new String[] { "全部", "化药", "中药", "生物制剂", "体外试剂" };
	String[] applyTypeS = new String[] { "全部", "新药", "进口", "进口再注册", "仿制" };
	String[] undertakeDateS = null;
	String[] applyStateS = new String[] { "全部", "已受理", "在审评", "待审批", "在审批", "审批完成-在制证", "制证完毕-待发批件", "制证完毕-待交回旧证",
			"制证完毕-已发批件", "已备案" };
	private AbHttpUtil mAbHttpUtil = null;
	private MySlideAdapter mySlideAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_news_search_result);
		context = this;
		loadingDialog = new LoadingDialogUitl(context);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
		// The dialog stays up until the request's onFinish dismisses it.
		loadingDialog.show();
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		// Requests time out after 10000 ms.
		mAbHttpUtil.setTimeout(10000);
		// Must be built before initshaixuanPopWindow, which uses this array as the year spinner's
		// data.
		undertakeDateS = getYearData(0);
		//获取布局中的组件
		initView();
		//初始化监听器
		initClick();
		// If the extra is missing or blank, keyWord stays null and the first request posts a null
		// key.
		if (getIntent().getStringExtra("keyWord") != null && getIntent().getStringExtra("keyWord").trim().length() != 0) {
			keyWord = getIntent().getStringExtra("keyWord").trim();
			etSearch.setText(keyWord);
		}
		// 加载搜索数据
		getSelRegeditCondition(true, 1, keyWord, null, null, null, null);
		//初始化筛选条件
		initshaixuanPopWindow();
		//给下拉框设置点击事件
		setSpinnerListener();
		// Must come after initshaixuanPopWindow, which inflates contentView; the popup wraps that
		// view at full width.
		pop = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 获取布局中的组件
	 */
	private void initView() {
		back = (ImageButton) findViewById(R.id.frag_news_sr_iv_back);
		shaixuan = (ImageButton) findViewById(R.id.frag_news_result_shaixuan);
		searchResult = (TextView) findViewById(R.id.frag_news_result_count);
		delete = (ImageButton) findViewById(R.id.frag_news_iv_delete);
		etSearch = (EditText) findViewById(R.id.frag_news_et_sousuo);
		btnSearch = (ImageButton) findViewById(R.id.frag_news_iv_sousuo);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mListView = (ListView) findViewById(R.id.mListView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

		// The adapter receives list itself, and the response callbacks call notifyDataSetChanged
		// after changing it; its delete and statusTag hooks do nothing here.
		mySlideAdapter = new MySlideAdapter(FragNewsSearchResult.this, list) {

			@Override
			public void delete(Drug mDrug) {
			}

			@Override
			public void statusTag(int statusTag) {

			}
		};
		mListView.setAdapter(mySlideAdapter);
	}
	/**
	 * 下拉框点击事件
	 */
	private void setSpinnerListener() {
		// s1 to s4 are assigned in initshaixuanPopWindow, so this must run after it or these calls
		// throw NullPointerException.
		s1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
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
		s2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				applyType = applyTypeS[position];
				if (applyType.equals("全部")) {
					applyType = null;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		s3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				undertakeDate = undertakeDateS[position];
				// getYearData(1) is rebuilt on each selection and matches the labels at positions
				// 1 to 8; with current year Y, position 3 shows and sends Y-2, while position 9
				// shows "Y-8之前" and sends Y-8.
				year = getYearData(1)[position];
				// Positions 0 and 10 are labelled "全部", so they become null, the same value the
				// plain-search path passes.
				if (undertakeDate.equals("全部")) {
					year = null;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		s4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// For example, 已受理 at position 1 is sent as "2" and 已备案 at position 9 as "10".
				applyState = applyStateS[position];
				// Positions are shifted by one, so "全部" at position 0 gives 1 and clears the state
				// value sent as applyState; any other state is sent as that number.
				i_applyStateS = position + 1;
				if (i_applyStateS == 1) {
					i_applyStateSt = null;
				} else {
					i_applyStateSt = i_applyStateS + "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	/**
	 * 初始化监听器
	 */
	private void initClick() {
		back.setOnClickListener(this);
		shaixuan.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		etSearch.addTextChangedListener(new MainTextWatcher());
		delete.setOnClickListener(this);
	}
	/**
	 * 初始化删选条件的布局
	 */
	void initshaixuanPopWindow() {
		contentView = getLayoutInflater().inflate(R.layout.frag_news_dialog, null);
		// The dialog layout's own section is hidden so that only the filter rows and the two
		// buttons show in the popup.
		contentView.findViewById(R.id.frag_news_dialog_ll).setVisibility(View.GONE);
		ll1 = (LinearLayout) contentView.findViewById(R.id.frag_news_dia_ll_s1);
		ll2 = (LinearLayout) contentView.findViewById(R.id.frag_news_dia_ll_s2);
		ll3 = (LinearLayout) contentView.findViewById(R.id.frag_news_dia_ll_s3);
		ll4 = (LinearLayout) contentView.findViewById(R.id.frag_news_dia_ll_s4);
		s1 = (Spinner) contentView.findViewById(R.id.frag_news_dia_sp1);
		s2 = (Spinner) contentView.findViewById(R.id.frag_news_dia_sp2);
		s3 = (Spinner) contentView.findViewById(R.id.frag_news_dia_sp3);
		s4 = (Spinner) contentView.findViewById(R.id.frag_news_dia_sp4);
		btnCancel = (Button) contentView.findViewById(R.id.frag_news_dia_btn_cancel);
		btnSubmit = (Button) contentView.findViewById(R.id.frag_news_dia_btn_submit);
		MyPopupAdapter myAdapter1 = new MyPopupAdapter(drugTypeS);
		MyPopupAdapter myAdapter2 = new MyPopupAdapter(applyTypeS);
		MyPopupAdapter myAdapter3 = new MyPopupAdapter(undertakeDateS);
		MyPopupAdapter myAdapter4 = new MyPopupAdapter(applyStateS);
		s1.setAdapter(myAdapter1);
		s2.setAdapter(myAdapter2);
		s3.setAdapter(myAdapter3);
		s4.setAdapter(myAdapter4);
		// Taps on a whole row are routed through onClick to open the matching spinner.
		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		ll3.setOnClickListener(this);
		ll4.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);

	}

	/**
	 * 下拉刷新数据
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Reloads page 1 in the current mode, resending the last chosen filters when in filter
		// mode.
		if (FORM_WHAT == FORM_SOUSUO) {
			getSelRegeditCondition(true, 1, keyWord, null, null, null, null);
		} else {
			getSelRegeditCondition(true, 1, keyWord, drugType, applyType, year, i_applyStateSt);
		}
	}
	/**
	 * 加载更多数据
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The counter is advanced before the request, and the failure paths step it back.
		if (FORM_WHAT == FORM_SOUSUO) {
			currentPage_sousuo++;
			getSelRegeditCondition(false, currentPage_sousuo, keyWord, null, null, null, null);
		} else {
			currentPage_shaixuan++;
			getSelRegeditCondition(false, currentPage_shaixuan, keyWord, drugType, applyType, year, i_applyStateSt);
		}
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// back
		case R.id.frag_news_sr_iv_back:
			finish();
			break;
		// 筛选
		case R.id.frag_news_result_shaixuan:
			// The popup takes focus and gets a background drawable, which PopupWindow needs for
			// outside touches and the back key to dismiss it.
			pop.setFocusable(true);
			pop.setBackgroundDrawable(new BitmapDrawable());
			// 计算状态栏高度
			MyUtil.getStatusBarHeight(this);
			int height = MyUtil.getStatusBarHeight(this);
			int[] location = new int[2];
			shaixuan.getLocationInWindow(location);
			// The vertical offset is the status bar height plus the button's y in the window; a 60
			// px bar and a button top at 60 px place the popup 120 px from the top.
			height = height + location[1];
			pop.showAtLocation((View) findViewById(R.id.frag_news_sr), Gravity.TOP, 0, height);
			break;
		// ll1
		case R.id.frag_news_dia_ll_s1:
			// performClick opens the spinner's dropdown as though the spinner itself had been
			// tapped.
			s1.performClick();
			break;
		// ll2
		case R.id.frag_news_dia_ll_s2:
			s2.performClick();
			break;
		// ll3
		case R.id.frag_news_dia_ll_s3:
			s3.performClick();
			break;
		// ll4
		case R.id.frag_news_dia_ll_s4:
			s4.performClick();
			break;
		case R.id.frag_news_iv_delete:
			// Clearing the text fires MainTextWatcher, which hides this delete button.
			etSearch.setText("");
			break;
		// 搜索
		case R.id.frag_news_iv_sousuo:
			String etStr = etSearch.getText().toString().trim();
			// A blank keyword sends no request and only shows a toast. A search leaves the filters.
			if (etStr.length() != 0) {
				FORM_WHAT = FORM_SOUSUO;
				keyWord = etStr;
				// 联网加载搜索数据
				getSelRegeditCondition(true, 1, keyWord, null, null, null, null);
				loadingDialog.show();
			} else {
				AbToastUtil.showToast(context, "请输入");
			}
			break;
		// 筛选取消
		case R.id.frag_news_dia_btn_cancel:
			// Cancel returns to plain search and reloads page 1 without filters; the
			// spinner-derived fields keep their values, so a later submit sends them again.
			FORM_WHAT = FORM_SOUSUO;
			if (FORM_WHAT == FORM_SOUSUO) {
				loadingDialog.show();
				getSelRegeditCondition(true, 1, keyWord, null, null, null, null);
			} else {
				loadingDialog.show();
				getSelRegeditCondition(true, 1, keyWord, drugType, applyType, year, i_applyStateSt);
			}
			pop.dismiss();
			break;
		// 筛选确定
		case R.id.frag_news_dia_btn_submit:
			// Submit switches to filter mode and reloads page 1 with the current spinner values
			// together with keyWord.
			FORM_WHAT = FORM_SHAIXUAN;
			if (FORM_WHAT == FORM_SOUSUO) {
				loadingDialog.show();
				getSelRegeditCondition(true, 1, keyWord, null, null, null, null);
			} else {
				loadingDialog.show();
				getSelRegeditCondition(true, 1, keyWord, drugType, applyType, year, i_applyStateSt);
			}
			pop.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 搜索
	 */
	private void getSelRegeditCondition(final boolean ifRefresh, int page, final String key, String drugType, String applyType, String applyYear, String i_applyStateS) {
		// 刷新时从第一页重新开始分页
		if (ifRefresh) {
			// Both counters are reset whatever the mode, so switching modes always starts again at
			// page 1.
			currentPage_sousuo = 1;
			currentPage_shaixuan = 1;
		}
		AbRequestParams params = new AbRequestParams();
		params.put("key", key);
		params.put("page", page + "");
		params.put("drugType", drugType);
		params.put("applyType", applyType);
		params.put("applyDate", applyYear);
		params.put("applyState", i_applyStateS);
		mAbHttpUtil.post(Constant.Sel_Regedit_By_Condition, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// Any exception thrown while parsing or building rows is swallowed by the catch
				// below with no message, and onFinish still closes the indicators.
				try {
					SelRegeditByConditionResponse dataResponse = AbJsonUtil.fromJson(content, SelRegeditByConditionResponse.class);
					if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
						// Only the first data element is read; it carries both the page rows and
						// the overall total.
						SelRegeditByConditionData mSelRegeditByConditionData = dataResponse.data.get(0);
						if (!ifRefresh) { // 上拉加载
							rows = mSelRegeditByConditionData.rows;
							if (rows.size() == 0) {
								// An empty page only shows the "all shown" toast; the loop below
								// then adds nothing.
								AbToastUtil.showToast(context, "已显示所有内容");
							}
							for (int i = 0; i < rows.size(); i++) {
								Drug bean = new Drug();
								bean.setName(rows.get(i).drugName);
								// The company and date get display prefixes here, while regeditId
								// is kept as clausesId for the detail screen.
								bean.setCompany("企业：" + rows.get(i).prodctionCompany);
								bean.setDate("日期：" + rows.get(i).applyDate);
								bean.setState(rows.get(i).applyState);
								bean.clausesId = rows.get(i).regeditId;
								newList.add(bean);
							}
							// Rows gathered in newList are appended in one addAll, after which
							// newList is empty for the next load.
							list.addAll(newList);
							newList.clear();
							mySlideAdapter.notifyDataSetChanged();
							mAbPullToRefreshView.onFooterLoadFinish();
							// The count label shows the server's total, not list.size().
							searchResult.setText("共有" + dataResponse.data.get(0).total + "个结果");
						} else {
							// A refresh replaces the contents; with no rows the list stays
							// cleared, the total is shown and the feedback dialog opens.
							list.clear();
							rows = mSelRegeditByConditionData.rows;
							if (rows.size() > 0) {
								for (int i = 0; i < rows.size(); i++) {
									Drug bean = new Drug();
									bean.setName(rows.get(i).drugName);
									bean.setCompany("企业：" + rows.get(i).prodctionCompany);
									bean.setDate("日期：" + rows.get(i).applyDate);
									bean.setState(rows.get(i).applyState);
									bean.clausesId = rows.get(i).regeditId;
									list.add(bean);
								}
								mySlideAdapter.notifyDataSetChanged();
								mAbPullToRefreshView.onHeaderRefreshFinish();
								searchResult.setText("共有" + dataResponse.data.get(0).total + "个结果");
								mySlideAdapter.notifyDataSetChanged();
							} else {
								mySlideAdapter.notifyDataSetChanged();
								searchResult.setText("共有" + dataResponse.data.get(0).total + "个结果");
								View mView = mInflater.inflate(R.layout.alertpwd_dialog, null);
								((TextView) mView.findViewById(R.id.choice_one_text)).setText("糟糕，这里只有热门，么有你要的？快告诉我们你想要的，专人为你跟进。");
								AbDialogUtil.showDialog(mView, new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
									}
								});

							}
						}
						// The listener is set again after each successful response; position
						// indexes list, and the row's clausesId is passed as the "id" extra.
						mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Intent intent = new Intent(FragNewsSearchResult.this, DrugRegisterInfoActivity.class);
								intent.putExtra("id", list.get(position).clausesId);
								startActivity(intent);
							}
						});
					} else {
						// A non-success repCode shows the server's repMsg as a toast.
						AbToastUtil.showToast(context, dataResponse.repMsg);
						// 加载更多失败时退回页码
						if (!ifRefresh) {
							if (FORM_WHAT == FORM_SOUSUO) {
								currentPage_sousuo--;
							} else {
								currentPage_shaixuan--;
							}
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			// When the request ends with nothing in list, the feedback dialog is shown, and the
			// loading dialog and the pull indicator are closed either way.
			if (list.size()==0) {
				View mView = mInflater.inflate(R.layout.alertpwd_dialog, null);
				((TextView) mView.findViewById(R.id.choice_one_text)).setText("糟糕，这里只有热门，么有你要的？快告诉我们你想要的，专人为你跟进。");
				AbDialogUtil.showDialog(mView, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
			}
				loadingDialog.dismiss();
				// Finishes the indicator that matches the request kind: the header for a refresh,
				// the footer for a load-more.
				if (ifRefresh) {
					mAbPullToRefreshView.onHeaderRefreshFinish();
				} else {
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// On failure the list is left as it was, and a load-more steps its page counter back.
				AbToastUtil.showToast(context, error.getMessage());
				if (!ifRefresh) {
					if (FORM_WHAT == FORM_SOUSUO) {
						currentPage_sousuo--;
					} else {
						currentPage_shaixuan--;
					}
				}
			}
		});
	} 
	/**   
	 * 初始化时间下拉框   
	 */
	@SuppressLint("SimpleDateFormat")
	private String[] getYearData(int isString) {
		// With current year Y, mode 0 gives labels 全部, Y, Y-1 through Y-7, "Y-8之前" and 全部, while
		// mode 1 gives 全部 followed by Y through Y-9.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String currentyear = formatter.format(curDate);
		int year = Integer.parseInt(currentyear);
		// Eleven slots with "全部" at index 0 in both modes; a mode other than 0 or 1 leaves slots 1
		// to 10 null.
		String[] years = new String[11];
		years[0] = "全部";
		if (isString == 0) {
			for (int i = 1; i < 11; i++) {
				years[i] = (year - i + 1) + "";
				if (i == 9) {
					years[i] = (year - i + 1) + "之前";
				}
				if (i == 10) {
					years[i] = "全部";
				}
			}
			return years;
		} else if (isString == 1) {

			for (int i = 1; i < 11; i++) {
				years[i] = (year - i + 1) + "";
			}
		}
		return years;
	}

	/**
	 * 检测输入框的变化
	 */
	private class MainTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The delete button is visible only while the box holds text, and it stays INVISIBLE
			// so the layout does not shift.
			if (s.length() != 0) {
				delete.setVisibility(View.VISIBLE);
			} else {
				delete.setVisibility(View.INVISIBLE);
			}
		}
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	}

	/**
	 * 自定义适配器
	 */
	class MyPopupAdapter extends BaseAdapter {
		/**
		 * The label array shown by the spinner; getCount reads its length, so after the
		 * no-argument constructor setStrs must be called first.
		 */
		private String[] strs;
		public MyPopupAdapter() {
		}
		public MyPopupAdapter(String[] strs) {
			this.strs = strs;
		}
		/**
		 * Replaces the labels and notifies the spinner to redraw.
		 */
		public void setStrs(String[] strs) {
			this.strs = strs;
			notifyDataSetChanged();
		}
		public int getCount() {
			return strs.length;
		}
		public String getItem(int position) {
			return strs[position];
		}
		public long getItemId(int position) {
			// The id is the position, which the spinner listeners use to index the same label
			// arrays.
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = null;
			if (view == null) {
				// Each position gets a new centred white TextView with the popup background, and
				// it shows that position's label.
				view = new TextView(FragNewsSearchResult.this);
				view.setGravity(Gravity.CENTER);
				view.setTextColor(Color.WHITE);
				view.setBackgroundResource(R.drawable.popupwindow);
			}
			view.setText(strs[position]);
			return view;
		}
	}

}
