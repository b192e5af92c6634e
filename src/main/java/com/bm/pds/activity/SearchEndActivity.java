/*
 * Shows drug search results as an expandable list of drug-name groups whose drugs are loaded when
 * a group is opened, plus a recommendation list for label searches. onCreate reads the search text
 * and category from the intent, then searchEndData posts the query with currentPage and turns each
 * returned row into a group in drugKinds. Its onFinish calls initSelectEnd, which sets the paging
 * buttons and rebuilds the ExpandableListView adapter. Opening an empty group calls
 * searchEndTwoData, which stores that group's drugs and expands or collapses it. The category
 * label, healthType, basicType, type and currentPage are shared state: handlers change them before
 * resending, and every request reads them.
 */
package com.bm.pds.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbMenuItem;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.util.AbViewUtil;
import com.bm.pds.R;
import com.bm.pds.adapter.ListPopAdapter;
import com.bm.pds.adapter.SearchEndDrugAdapter;
import com.bm.pds.adapter.SelectEndDrugAdapter;
import com.bm.pds.bean.Drug;
import com.bm.pds.bean.DrugKinds;
import com.bm.pds.bean.SeachEndDataRows;
import com.bm.pds.bean.SearchEndResponse;
import com.bm.pds.utils.Constant;
import com.bm.pds.utils.LoadingDialogUitl;
import com.bm.pds.utils.MyUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchEndActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Category popup built over popupView in initView. It is shown by a tap on the category area
	 * and closed by any of its own items or blank areas.
	 */
	private PopupWindow pop;
	private View popupView;
	/**
	 * First-level groups. Every searchEndData call clears this list before its request, and a
	 * successful response refills it. Each group's child list stays empty until searchEndTwoData
	 * fills it. The reset and confirm filter buttons also clear it.
	 */
	private List<DrugKinds> drugKinds = new ArrayList<DrugKinds>();
	private List<DrugKinds> drugKindst = new ArrayList<DrugKinds>();
	private List<Drug> drug = new ArrayList<Drug>();
	/**
	 * Rows of the recommendation list. The adapter made in initGeneralizeEnd wraps this same list,
	 * so it is cleared and refilled in place rather than replaced.
	 */
	private List<SeachEndDataRows> listtui = new ArrayList<SeachEndDataRows>();
	private int countzong = 0;
	public int plus = 0;
	/**
	 * Set back to 1 whenever a group is opened. searchEndTwoData receives the literal 1 through
	 * its own parameter of the same name, not this field.
	 */
	public int currentPageItem = 1;// 当前的页码
	/**
	 * One-based page sent as "page" by searchEndData. The paging buttons keep it between 1 and
	 * totalPage, and a new search, a filter reset or a filter confirm sets it back to 1.
	 */
	public int currentPage = 1;// 当前的页码
	public String nameTotalt;
	/**
	 * Page count from the last non-empty result at 24 rows per page. It stays 0 until such a
	 * result arrives, and an empty result leaves the previous value in place.
	 */
	public int totalPage = 0;
	public int totalPageItem;
	private ScrollView myscView;
	public ExpandableListView searchEsView;
	private SelectEndDrugAdapter countDrugAdapter;
	private ListView popupListView;

	private ImageButton back = null;
	public EditText inputEt = null;
	public String drugName;
	private ImageButton search = null;
	private ImageView cha = null;
	private RelativeLayout kindsSelect = null;
	public TextView kindsSelectTv = null;
	private Button selectDrug = null;
	private RadioGroup topRG = null;
	private RadioGroup bottomRG = null;
	private RadioButton guojiayibao = null;
	private RadioButton zengbuyibao = null;
	private RadioButton feiyibao = null;
	private RadioButton guojiajiyao = null;
	private RadioButton zengbujiyao = null;
	private RadioButton feijiyao = null;
	private RadioButton leftRB = null;
	private RadioButton rightRB = null;
	private RelativeLayout searchEndTop;
	private ListView generalizeListView;
	private SearchEndDrugAdapter randomDrugAdapter;
	private Button nullSelectDrug;
	private TextView endcount;
	private RadioGroup gopage = null;
	private RadioButton last = null;
	private RadioButton next = null;
	private int groupPositionTag;

	/**
	 * Filter codes "1", "2", "3" or null. The confirm button sets them and the reset button clears
	 * them. Every request sends both, so a filter stays in force across paging and new searches.
	 */
	private String healthType;
	private String basicType;
	/**
	 * Taken from the intent. "1" searches by name, "2" by label, and any other non-null value by
	 * approval number. Null is sent as a name search.
	 */
	public String type;
	private String approvalNember;
	private String label;
	private int count;

	/**
	 * Category sent with list requests: null for all categories, otherwise the category text.
	 * Handlers reset it from the label before they resend.
	 */
	public String kindsSelects;

	private List<AbMenuItem> list;

	/**
	 * Holds the popup created last by showSelWindow or showKindsWindow. The filter buttons and the
	 * category list close the popup through this field, so it must be set before they can be
	 * tapped.
	 */
	private PopupWindow popupWindow;

	/**
	 * Several handlers replace this with a new instance. Callbacks dismiss whichever instance the
	 * field holds when they run.
	 */
	public LoadingDialogUitl loadingDialog;

	/**
	 * All three request methods post through this single instance, which gets a timeout of 15000.
	 */
	private AbHttpUtil mAbHttpUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seach_drug_end);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(15000);
		// The results container stays invisible until a response with rows, or the recommendation
		// setup, makes it visible.
		findViewById(R.id.activity_drug_register_LinearLayout).setVisibility(
				View.INVISIBLE);
		loadingDialog = new LoadingDialogUitl(this);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
		loadingDialog.show();
		// 接收传过来的数据
		String searchStr = getIntent().getStringExtra("searchStr");
		String hotWordindex = getIntent().getStringExtra("hotWordindex");
		String searBox = getIntent().getStringExtra("searBox");
		// 搜索框传来的数据
		type = getIntent().getStringExtra("type");// 标志位 1 名称搜索 2 标签搜索 3
													// 批准文号搜索
		kindsSelects = getIntent().getStringExtra("kindsSelect");
		String word = getIntent().getStringExtra("word");
		// 判空处理
		if (searchStr == null && searBox == null) {
			drugName = null;
		}
		initView();
		// The label shows the raw extra only when it is non-blank. Otherwise the label keeps its
		// text from the layout.
		if (kindsSelects != null && kindsSelects.trim().length() > 0) {
			kindsSelectTv.setText(kindsSelects);
		}
		// 分类赋值
		if (kindsSelects != null && kindsSelects != "") {
			if (kindsSelects.equals("全部")) {
				kindsSelects = null;
			} else if (kindsSelects.equals("中药")) {
				kindsSelects = "中药";
			} else if (kindsSelects.equals("西药")) {
				kindsSelects = "西药";
			}
		} else {
			kindsSelects = null;
		}
		// Later checks overwrite earlier ones, so the priority is word, then hotWordindex, then
		// searBox, then searchStr. For example, with both searchStr and word set, the field shows
		// word.
		if (searchStr != null) {
			inputEt.setText(searchStr);
			drugName = searchStr;
		}
		if (searBox != null) {
			inputEt.setText(searBox);
			drugName = searBox;
		}
		if (hotWordindex != null) {
			inputEt.setText(hotWordindex);
			drugName = hotWordindex;
		}
		if (word != null) {
			drugName = word;
			inputEt.setText(word);
		}
		// The query comes from the input field, so with no extra it is an empty string. A label
		// search also fetches the recommendation list, and every case loads page currentPage,
		// which is 1 here.
		if (type != null) {
			if (type.equals("2")) {
				searchTuiData(inputEt.getText().toString(), kindsSelects);
				searchEndData(inputEt.getText().toString(), kindsSelects);
			} else {
				searchEndData(inputEt.getText().toString(), kindsSelects);
			}
		} else {
			searchEndData(inputEt.getText().toString(), kindsSelects);
		}
		// 绑定点击事件
		initClick();
		bindEvent();
	}

	/**
	 * Posts the same query fields as searchEndData, but with no page, to the recommendation
	 * endpoint, and fills listtui from the first data element's rows.
	 */
	private void searchTuiData(String drugName, String drugType) {
		// Cleared before the request, but the adapter is not told here. The success path notifies
		// it after rebuilding.
		listtui.clear();
		AbRequestParams params = new AbRequestParams();
		// Maps type to the same request fields as searchEndData, so both lists answer the same
		// query.
		if (type != null) {
			if (type.equals("1")) {// 根据药品名称查询，使用输入框内文字查询
				params.put("name", drugName);
				params.put("type", "1");
			} else if (type.equals("2")) {// 根据药品标签查询
				params.put("label", drugName);
				params.put("type", "2");
			} else {// 根据批准文号查询
				params.put("approvalNember", drugName);
				params.put("type", "3");
			}
		} else {// 只传入药品名称
			params.put("type", "1");
			params.put("name", drugName);
		}
		params.put("drugType", drugType);
		params.put("healthType", healthType);
		params.put("basicType", basicType);
		mAbHttpUtil.post(Constant.Sreach_Drug_Info_Tui, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							SearchEndResponse response = AbJsonUtil.fromJson(
									content, SearchEndResponse.class);
							if (response.repCode.equals(Constant.SUCCESS_CODE)) {
								// Only the first element of data is read. If data is empty or rows
								// is missing, the exception is caught silently, and only onFinish
								// closes the dialog.
								if (response.data.get(0).rows.size() > 0) {
									// A new adapter over listtui is made on each success before
									// the rows are added. The view is then notified, and its
									// height is recomputed to fit the new rows.
									initGeneralizeEnd();
									listtui.addAll(response.data.get(0).rows);
									randomDrugAdapter.notifyDataSetChanged();
									MyUtil.setListViewHeightBasedOnChildren(generalizeListView);
								} else {
									listtui.clear();
									randomDrugAdapter.notifyDataSetChanged();
									MyUtil.setListViewHeightBasedOnChildren(generalizeListView);
									findViewById(
											R.id.activity_drug_register_LinearLayout)
											.setVisibility(View.VISIBLE);
									// An empty result still reveals the results container so that
									// the main list can show.
									loadingDialog.dismiss();
								}
							} else {
								AbToastUtil
										.showToast(SearchEndActivity.this,
												response.repMsg);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						// Runs for every outcome and closes whichever dialog the field holds.
						loadingDialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
					}
				});
	}

	/**
	 * Sets the paging buttons from currentPage against totalPage. For type "2" it shows the
	 * recommendation list only when there is one page or on page 1, and hides it on the last page.
	 * It then builds a new adapter over drugKinds and binds the listeners again, so expansion
	 * state is not kept across calls.
	 */
	private void initSelectEnd() {
		// Example with totalPage 3: page 1 shows only next, page 3 shows only last, and page 2
		// shows both. With one page or none, the bar is hidden.
		if (totalPage > 1) {
			// 分页可见
			gopage.setVisibility(View.VISIBLE);
			if (currentPage == 1) {
				last.setVisibility(View.GONE);
				next.setVisibility(View.VISIBLE);
				if ("2".equals(type)) {
					// 显示随机推荐
					generalizeListView.setVisibility(View.VISIBLE);
				}
			} else {
				if (currentPage == totalPage) {
					if ("2".equals(type)) {
						// 隐藏随机推荐
						generalizeListView.setVisibility(View.GONE);
					}
					last.setVisibility(View.VISIBLE);
					next.setVisibility(View.GONE);
				} else {
					// 显示上一页和下一页
					last.setVisibility(View.VISIBLE);
					next.setVisibility(View.VISIBLE);
				}

			}
		} else {
			// 分页不可见
			gopage.setVisibility(View.GONE);
			if ("2".equals(type)) {
				// 显示随机推荐
				generalizeListView.setVisibility(View.VISIBLE);
			}

		}
		// A new adapter is made on every call, so all groups show as collapsed and the list
		// reflects drugKinds as it is now.
		searchEsView = (ExpandableListView) findViewById(R.id.erjisousuoendEs);
		countDrugAdapter = new SelectEndDrugAdapter(SearchEndActivity.this,
				drugKinds, this);
		searchEsView.setAdapter(countDrugAdapter);
		// The list height is set to fit its content through MyUtil rather than scrolling on its
		// own.
		MyUtil.setListViewHeightBasedOnChildren(searchEsView);
		// 为ExpandableListView添加展开事件
		searchEsView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(final int groupPosition) {
						// 组数较多时，收起并清空最后两组
						if (drugKinds.size() > 5) {
							if (groupPosition != drugKinds.size() - 2) {
								searchEsView
										.collapseGroup(drugKinds.size() - 2);
								drugKinds.get(drugKinds.size() - 2).child
										.clear();
							}
							if (groupPosition != drugKinds.size() - 1) {
								searchEsView
										.collapseGroup(drugKinds.size() - 1);
								drugKinds.get(drugKinds.size() - 1).child
										.clear();
							}
						}
						searchEsView.setSelection(groupPosition);
						// A new dialog is made on each expand, but it is shown only when a request
						// is needed. searchEndTwoData's callbacks later dismiss it through the
						// field.
						loadingDialog = new LoadingDialogUitl(
								SearchEndActivity.this);
						loadingDialog.setTitle("加载中");
						loadingDialog.setCancelable(true);

						// 点击展开后，加载二级数据
						if (drugKinds.get(groupPosition).child.size() == 0) {

							loadingDialog.show();
							// 根据一级名称查到对应的数据，然后加入到二级中
							currentPageItem = 1;
							searchEndTwoData(drugKinds.get(groupPosition).name,
									drugKinds.get(groupPosition).nameTotal,
									groupPosition, inputEt.getText().toString(),
									1);
						} else {
							loadingDialog.dismiss();
						}
						groupPositionTag = groupPosition;
						// The adapter returned here counts every visible row, both groups and
						// expanded children. Example with 3 rows of 40 and a divider of 2: the
						// loop gives 3 × 42 = 126, and the final step adds 2 × 2 to make 130.
						ListAdapter adapter = searchEsView.getAdapter();
						if (adapter != null) {
							int totalHeight = 0;
							int len = adapter.getCount(); // listAdapter.getCount()返回数据项的数目
							for (int i = 0; i < len; i++) {
								// 计算每个子项的高度
								View listItem = adapter.getView(i, null,
										searchEsView);
								listItem.measure(0, 0);
								int list_child_item_height = listItem
										.getMeasuredHeight()
										+ searchEsView.getDividerHeight();
								totalHeight += list_child_item_height;
							}
							LayoutParams params = searchEsView.getLayoutParams();
							params.height = totalHeight
									+ (searchEsView.getDividerHeight() * (adapter
											.getCount() - 1));
							searchEsView.setLayoutParams(params);
						}
					}
				});
		// 为ExpandableListView添加合上事件
		searchEsView
				.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
					@Override
					public void onGroupCollapse(int groupPosition) {
						// 收起后恢复分页显示
						if (totalPage > 1) {
							gopage.setVisibility(View.VISIBLE);
						}
						MyUtil.setListViewHeightBasedOnChildren(searchEsView);
					}
				});
		// 为ExpandableListView添加点击事件
		searchEsView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// 发送药品ID传到药品详情页面
						Intent in = new Intent(SearchEndActivity.this,
								DrugInfoActivity.class);
						// The tapped child's clausesId goes to the detail page. Returning true
						// marks the click as handled.
						in.putExtra("clausesId",
								drugKinds.get(groupPosition).child
										.get(childPosition).clausesId);
						SearchEndActivity.this.startActivity(in);
						return true;
					}
				});
	}

	@Override
	public void initView() {
		back = (ImageButton) findViewById(R.id.back_bnt);
		back.setVisibility(View.VISIBLE);
		search = (ImageButton) findViewById(R.id.search_btn);
		inputEt = (EditText) findViewById(R.id.search_input);
		// Tapping the field opens SearchActivity with the current text.
		inputEt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击输入框进入搜索页面
				Intent in = new Intent(SearchEndActivity.this,
						SearchActivity.class);
				in.putExtra("searchStr", inputEt.getText().toString());
				SearchEndActivity.this.startActivity(in);
			}
		});
		cha = (ImageView) findViewById(R.id.search_input_clear);
		cha.setVisibility(View.VISIBLE);
		kindsSelect = (RelativeLayout) findViewById(R.id.drugKindsSelectRL);
		kindsSelect.setVisibility(View.VISIBLE);
		kindsSelectTv = (TextView) findViewById(R.id.drugKindsSelectTV);
		selectDrug = (Button) findViewById(R.id.selectOther);
		gopage = (RadioGroup) findViewById(R.id.tabpage);
		last = (RadioButton) findViewById(R.id.tab1last);
		next = (RadioButton) findViewById(R.id.tab2next);
		generalizeListView = (ListView) findViewById(R.id.list_tuiguang);
		myscView = (ScrollView) findViewById(R.id.myScrollViewt);
		// 第一个类别选择pop
		initshaixuanPopWindow();
		// Must follow initshaixuanPopWindow, because popupView has to exist first. The dismiss
		// listeners inside read pop only when tapped, so they work once it is assigned here.
		pop = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(false);
		// The returned view is not kept here. The call's lasting effect is assigning the list
		// field and the list's click handler.
		initKindsPopData();
	}

	void initshaixuanPopWindow() {
		// 加载popupwindow item
		popupView = getLayoutInflater().inflate(R.layout.search_start_dialog,
				null);
		// The category area and both blank areas of the popup all just close it.
		popupView.findViewById(R.id.drugKindsSelectRL).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});
		// 点击左空白关闭pop
		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_2)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});
		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_1)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});

		popupListView = (ListView) popupView
				.findViewById(R.id.ac_main_gengduo_dialog_lv);
		// Items are padded for display. The click handler below writes the unpadded label.
		final List<String> list = new ArrayList<String>();
		list.add("   全部   ");
		list.add("   中药   ");
		list.add("   西药   ");
		popupListView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.search_start_dialog_lv_item, null);
				}
				TextView tv = (TextView) convertView
						.findViewById(R.id.pop_itemm);
				tv.setText(list.get(position));
				tv.setTextColor(Color.WHITE);
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public int getCount() {
				return list.size();
			}
		});
		// Choosing an item only changes the label. The new category takes effect at the next
		// search, page change, filter reset or confirm, since those read the label.
		popupListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					kindsSelectTv.setText("全部");
					break;
				case 1:
					kindsSelectTv.setText("中药");
					break;
				case 2:
					kindsSelectTv.setText("西药");
					break;
				}
				pop.dismiss();
			}
		});
	}

	@Override
	public void bindEvent() {

	}

	public void initClick() {
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		kindsSelect.setOnClickListener(this);
		selectDrug.setOnClickListener(this);
		cha.setOnClickListener(this);
		last.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			// Guards against double taps so that one tap sends one request.
			if (!MyUtil.isFastDoubleClick()) {
				// 加载中
				loadingDialog = new LoadingDialogUitl(SearchEndActivity.this);
				loadingDialog.setTitle("加载中");
				loadingDialog.setCancelable(true);
				loadingDialog.show();
				String drugName = inputEt.getText().toString();
				String kindse = null;
				// Maps the label to the category sent. A label other than these three leaves null,
				// which means all categories.
				if (kindsSelectTv.getText().toString().equals("全部")) {
					kindse = null;
				} else if (kindsSelectTv.getText().toString().equals("中药")) {
					kindse = "中药";
				} else if (kindsSelectTv.getText().toString().equals("西药")) {
					kindse = "西药";
				}
				// Blank input becomes null, which leads to the toast and no request. currentPage
				// is still reset to 1.
				if (drugName.trim().length() <= 0) {
					drugName = null;
				}
				currentPage = 1;
				if ((drugName != null) && (drugName.trim().length() != 0)) {
					findViewById(R.id.activity_drug_register_LinearLayout)
							.setVisibility(View.INVISIBLE);
					if (type != null) {
						if (type.equals("2")) {
							searchTuiData(inputEt.getText().toString(), kindse);
							searchEndData(inputEt.getText().toString(), kindse);
						} else {
							searchEndData(inputEt.getText().toString(), kindse);
						}
					} else {
						searchEndData(inputEt.getText().toString(), kindse);
					}
				} else {
					AbToastUtil.showToast(SearchEndActivity.this, "请输入");
				}
				loadingDialog.dismiss();
			}
			break;
		case R.id.back_bnt:
			SearchEndActivity.this.finish();
			break;
		case R.id.drugKindsSelectRL:
			// Focus and background are set before each showing, then pop is placed at the top-left
			// of the container with no offset.
			pop.setFocusable(true);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.showAtLocation((View) findViewById(R.id.container), Gravity.TOP
					| Gravity.LEFT, 0, 0);
			break;
		case R.id.selectOther:
			// 初始化弹出框
			View popSelView = initSelPopData();
			showSelWindow(kindsSelect, popSelView, true);
			break;
		case R.id.search_input_clear:
			inputEt.setText("");
			break;
		// Steps back one page but never below 1. The request is sent even when already on page 1,
		// using the category from the label.
		case R.id.tab1last:
			if (currentPage > 1) {
				currentPage = currentPage - 1;
			} else if (currentPage == 1) {
				currentPage = 1;
			}
			// 传页码参数重新加载数据
			String kinds = null;
			if (kindsSelectTv.getText().toString().equals("全部")) {
				kinds = null;
			} else if (kindsSelectTv.getText().toString().equals("中药")) {
				kinds = "中药";
			} else if (kindsSelectTv.getText().toString().equals("西药")) {
				kinds = "西药";
			}
			searchEndData(inputEt.getText().toString(), kinds);
			break;
		case R.id.tab2next:
			// Clamps at totalPage; the request is sent either way. Leaving page 1 hides the
			// recommendation list for label searches.
			if (currentPage < totalPage) {
				currentPage = currentPage + 1;
				if (currentPage > 1) {
					if ("2".equals(type)) {
						// 隐藏随机推荐
						generalizeListView.setVisibility(View.GONE);
					}
				}
			} else if (currentPage == totalPage) {
				currentPage = totalPage;
			}
			String kindst = null;
			if (kindsSelectTv.getText().toString().equals("全部")) {
				kindst = null;
			} else if (kindsSelectTv.getText().toString().equals("中药")) {
				kindst = "中药";
			} else if (kindsSelectTv.getText().toString().equals("西药")) {
				kindst = "西药";
			}
			searchEndData(inputEt.getText().toString(), kindst);
			// Scrolls to the top so the new page starts from its first group.
			myscView.fullScroll(ScrollView.FOCUS_UP);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化筛选分类弹出框
	 */
	private View initKindsPopData() {
		// The list built here assigns the field list, which the click handler below reads by
		// position.
		View popView = mInflater.inflate(R.layout.list_pop, null);
		ListView popListView = (ListView) popView.findViewById(R.id.pop_list);
		popListView.setPadding(30, 5, 30, 5);
		list = new ArrayList<AbMenuItem>();
		list.add(new AbMenuItem("     全部     "));
		list.add(new AbMenuItem("     中药     "));
		list.add(new AbMenuItem("     西药     "));
		ListPopAdapter mListPopAdapter = new ListPopAdapter(this, list,
				R.layout.item_list_pop);
		popListView.setAdapter(mListPopAdapter);
		// Listview 的item的点击事件
		popListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				popupWindow.dismiss();
				// Trims the padding so the label matches the "全部", "中药" and "西药" texts that the
				// handlers compare against.
				kindsSelectTv.setText(list.get(position).getText().trim());
			}
		});
		return popView;
	}

	/**
	 * 显示分类PopWindow
	 * 
	 * @param parent
	 * @param view
	 * @param offsetMode
	 *            true 使用视图测量宽度，false 使用全宽
	 */
	private void showKindsWindow(View parent, View view, boolean offsetMode) {
		// The view is measured before showing so that its measured width can size the popup.
		AbViewUtil.measureView(view);
		// 获取view的布局及宽高
		int popWidth = view.getMeasuredWidth();
		// Vertical offset is the anchor's measured height plus 75. For example, an anchor 48 tall
		// places the popup 123 down and 75 across.
		int popMargin = parent.getMeasuredHeight() + 75;
		if (offsetMode) {
			popupWindow = new PopupWindow(view, popWidth,
					LayoutParams.WRAP_CONTENT, true);
		} else {
			// This popup spans the full width.
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				android.R.color.transparent));
		popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, 75,
				popMargin);
	}

	/**
	 * Inflates the filter view on each call and rebinds every radio field, so the listeners below
	 * act on the new buttons only.
	 */
	private View initSelPopData() {
		View mView = mInflater.inflate(R.layout.seach_drug_other_dialog, null);
		leftRB = (RadioButton) mView.findViewById(R.id.selectmore_button1);
		rightRB = (RadioButton) mView.findViewById(R.id.selectmore_button2);
		topRG = (RadioGroup) mView.findViewById(R.id.selectmore_top);
		guojiayibao = (RadioButton) mView.findViewById(R.id.selectmore_top2);
		zengbuyibao = (RadioButton) mView.findViewById(R.id.selectmore_top3);
		feiyibao = (RadioButton) mView.findViewById(R.id.selectmore_top4);
		bottomRG = (RadioGroup) mView.findViewById(R.id.selectmore_bottom);
		guojiajiyao = (RadioButton) mView.findViewById(R.id.selectmore_bottom2);
		zengbujiyao = (RadioButton) mView.findViewById(R.id.selectmore_bottom3);
		feijiyao = (RadioButton) mView.findViewById(R.id.selectmore_bottom4);
		topRG.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// 匹配选中的按钮，根据具体按钮在进行数据相应操作
				case R.id.selectmore_top2:
					guojiayibao.setChecked(true);
					break;
				case R.id.selectmore_top3:
					zengbuyibao.setChecked(true);
					break;
				case R.id.selectmore_top4:
					feiyibao.setChecked(true);
					break;
				}
			}
		});
		bottomRG.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// 匹配选中的按钮，根据具体按钮在进行数据相应操作
				case R.id.selectmore_bottom2:
					guojiajiyao.setChecked(true);
					break;
				case R.id.selectmore_bottom3:
					zengbujiyao.setChecked(true);
					break;
				case R.id.selectmore_bottom4:
					feijiyao.setChecked(true);
					break;
				}
			}
		});
		// Reset: clears both filters and the current groups, then searches page 1 again in the
		// category the label shows.
		leftRB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				// 重置筛选条件
				topRG.clearCheck();
				bottomRG.clearCheck();
				popupWindow.dismiss();
				drugKinds.clear();
				healthType = null;
				basicType = null;
				if (kindsSelectTv.getText().toString().equals("全部")) {
					kindsSelects = null;
				} else if (kindsSelectTv.getText().toString().equals("中药")) {
					kindsSelects = "中药";
				} else if (kindsSelectTv.getText().toString().equals("西药")) {
					kindsSelects = "西药";
				}
				if (type != null) {
					if (type.equals("2")) {
						searchTuiData(inputEt.getText().toString(), kindsSelects);
						currentPage = 1;
						searchEndData(inputEt.getText().toString(), kindsSelects);
					} else {
						currentPage = 1;
						searchEndData(inputEt.getText().toString(), kindsSelects);
					}
				} else {
					currentPage = 1;
					searchEndData(inputEt.getText().toString(), kindsSelects);
				}
			}
		});
		// 确认筛选
		rightRB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				drugKinds.clear();
				// 根据选中的按钮设置筛选条件
				if (guojiayibao.isChecked()) {
					healthType = "1";
				} else if (zengbuyibao.isChecked()) {
					healthType = "2";
				} else if (feiyibao.isChecked()) {
					healthType = "3";
				} else {
					healthType = null;
				}
				if (guojiajiyao.isChecked()) {
					basicType = "1";
				} else if (zengbujiyao.isChecked()) {
					basicType = "2";
				} else if (feijiyao.isChecked()) {
					basicType = "3";
				} else {
					basicType = null;
				}
				// Hides the results until a response with rows shows them again.
				findViewById(R.id.activity_drug_register_LinearLayout)
						.setVisibility(View.INVISIBLE);
				// 加载中
				findViewById(R.id.activity_drug_register_LinearLayout)
						.setVisibility(View.INVISIBLE);
				loadingDialog = new LoadingDialogUitl(SearchEndActivity.this);
				loadingDialog.setTitle("加载中");
				loadingDialog.setCancelable(true);
				loadingDialog.show();
				if (kindsSelectTv.getText().toString().equals("全部")) {
					kindsSelects = null;
				} else if (kindsSelectTv.getText().toString().equals("中药")) {
					kindsSelects = "中药";
				} else if (kindsSelectTv.getText().toString().equals("西药")) {
					kindsSelects = "西药";
				}
				// Applying filters always starts again from page 1. As with reset, the category
				// comes from the label.
				currentPage = 1;

				if (type != null) {
					if (type.equals("2")) {
						searchTuiData(inputEt.getText().toString(), kindsSelects);
						searchEndData(inputEt.getText().toString(), kindsSelects);
					} else {
						searchEndData(inputEt.getText().toString(), kindsSelects);
					}
				} else {

					searchEndData(inputEt.getText().toString(), kindsSelects);
				}
			}
		});
		return mView;
	}

	/**
	 * 显示自定义弹出框
	 * 
	 * @param parent
	 * @param view
	 * @param offsetMode
	 *            true 使用视图测量宽度，false 使用全宽
	 */
	private void showSelWindow(View parent, View view, boolean offsetMode) {
		// Measures the view first so its height can set the offset.
		AbViewUtil.measureView(view);
		// 获取view的布局及宽高
		int popWidth = view.getMeasuredWidth();
		// Vertical offset is the filter view's height minus 45. For example, a view 300 tall is
		// shown 255 from the top.
		int popMargin = view.getMeasuredHeight() - 45;
		if (offsetMode) {
			popupWindow = new PopupWindow(view, popWidth,
					LayoutParams.WRAP_CONTENT, true);
		} else {
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				android.R.color.transparent));
		// Anchored to the category area with top gravity and no horizontal offset.
		popupWindow.showAtLocation(parent, Gravity.TOP, 0,
				popMargin);
	}

	private void initGeneralizeEnd() {
		// Each call makes a new adapter over listtui and resets the click handler. Callers add
		// rows after this call.
		randomDrugAdapter = new SearchEndDrugAdapter(SearchEndActivity.this,
				listtui, R.layout.home_randomselect_item);
		MyUtil.setListViewHeightBasedOnChildren(generalizeListView);
		generalizeListView.setAdapter(randomDrugAdapter);
		// Showing the recommendations also reveals the results container and closes the dialog the
		// field holds.
		findViewById(R.id.activity_drug_register_LinearLayout).setVisibility(
				View.VISIBLE);
		loadingDialog.dismiss();
		// 添加点击事件

		generalizeListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent(SearchEndActivity.this,
						DrugInfoActivity.class);
				// Opens the detail page for the tapped recommendation using its clausesId.
				in.putExtra("clausesId", listtui.get(position).clausesId);
				SearchEndActivity.this.startActivity(in);
			}
		});
	}

	// -----------------网络请求需要查询的地方-----------

	// 查询符合条件的药品清单信息
	public void searchEndData(String drugName, String drugType) {
		// Cleared before sending so that initSelectEnd in onFinish shows only groups from this
		// response. If nothing is added, no groups show.
		drugKinds.clear();
		AbRequestParams params = new AbRequestParams();
		if (type != null) {
			if (type.equals("1")) {// 根据药品名称查询，使用输入框内文字查询
				params.put("name", drugName);
				params.put("type", "1");
			} else if (type.equals("2")) {// 根据药品标签查询
				params.put("label", drugName);
				params.put("type", "2");
			} else {// 根据批准文号查询
				params.put("approvalNember", drugName);
				params.put("type", "3");
			}
		} else {// 只传入药品名称
			params.put("type", "1");
			params.put("name", drugName);
		}
		params.put("drugType", drugType);
		params.put("healthType", healthType);
		params.put("basicType", basicType);
		// Page number sent as text. Rows per page are fixed at 24, as the totalPage calculation
		// below assumes.
		params.put("page", currentPage + "");
		mAbHttpUtil.post(Constant.Sreach_Drug_Info, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						Log.e("qianyanchenglangtao", drugName + drugType
								+ healthType + basicType);
						Log.e("qianyanchenglangtao", content);
						try {
							SearchEndResponse response = AbJsonUtil.fromJson(
									content, SearchEndResponse.class);

							if (response.repCode.equals(Constant.SUCCESS_CODE)) {
								// 返回数据为空处理：
								if (response.data.get(0).rows.size() > 0) {
									findViewById(
											R.id.activity_drug_register_LinearLayout)
											.setVisibility(View.VISIBLE);
									loadingDialog.dismiss();
									// total comes back as a string. If it does not parse, the
									// exception is caught below and totalPage keeps its old value.
									int total = Integer
											.parseInt(response.data.get(0).total);
									// Rounds up to whole pages. For example, 50 gives 50 % 24 = 2,
									// so 50 / 24 + 1 = 3 pages, while 48 gives exactly 2.
									if (total % 24 == 0) {
										totalPage = total / 24;
									} else {
										totalPage = total / 24 + 1;
									}
									int rowCount = response.data.get(0).rows
											.size();
									// Each row becomes one group holding the drug name and its
									// count. Children stay empty until the group is opened.
									for (int i = 0; i < rowCount; i++) {
										DrugKinds drugItem = new DrugKinds();
										drugItem.name = response.data.get(0).rows
												.get(i).drugName;// 一级标题
										drugItem.nameTotal = response.data.get(0).rows
												.get(i).nameTotal;// 总个数
										drugKinds.add(drugItem);
									}
								} else {
									// No rows clears the count and shows a dialog instead of a
									// toast. totalPage keeps its previous value.
									drugKinds.clear();
									countzong = 0;
									View mView = mInflater.inflate(
											R.layout.alertpwd_dialog, null);
									((TextView) mView
											.findViewById(R.id.choice_one_text))
											.setText("天啊，竟然没有找到想要的品种，请换个词再筛筛看，或者到“新品”中试试手气");
									AbDialogUtil.showDialog(mView,
											new OnCancelListener() {
												@Override
												public void onCancel(
														DialogInterface dialog) {
												}
											});
									loadingDialog.dismiss();
								}
							} else {
								// A non-success code shows the server message, and drugKinds stays
								// empty.
								AbToastUtil.showToast(SearchEndActivity.this,
										response.repMsg);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						loadingDialog.dismiss();
						// Rebuilds the list and the paging buttons after every response, so page
						// visibility follows the new totalPage and currentPage.
						initSelectEnd();

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
					}
				});
	}

	// 查询二级的详细数据
	public void searchEndTwoData(String drugName, String nameTotal,
			int groupPosition, String drugName2, int currentPageItem) {
		// The type mapping matches searchEndData. In the null case, the group name is sent as
		// "name".
		AbRequestParams params = new AbRequestParams();
		if (type != null) {
			if (type.equals("1")) {// 根据药品名称查询，使用输入框内文字查询
				params.put("name", drugName2);
				params.put("type", "1");
			} else if (type.equals("2")) {// 根据药品标签查询
				params.put("label", drugName2);
				params.put("type", "2");
			} else {// 根据批准文号查询
				params.put("approvalNember", drugName2);
				params.put("type", "3");
			}
		} else {// 只传入药品名称
			params.put("type", "1");
			params.put("name", drugName);
		}
		// 筛选传入的分类，类别信息
		String kinds = kindsSelectTv.getText().toString();
		if (kinds.equals("全部")) {
			kinds = null;
		}
		params.put("drugType", kinds);
		params.put("healthType", healthType);
		params.put("basicType", basicType);
		// The group name narrows the result to that group's drugs.
		params.put("drugName", drugName);
		// Called with 1, this requests "15" rows.
		params.put("rows", currentPageItem * 15 + "");
		mAbHttpUtil.post(Constant.Sreach_Drug_Info_Info, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						// Keeps the opened group's count in nameTotalt.
						nameTotalt = nameTotal;
						Log.e("qianyanchenglangtao", drugName + kindsSelect
								+ healthType + basicType);
						Log.e("qianyanchenglangtao", content);
						try {
							SearchEndResponse response = AbJsonUtil.fromJson(
									content, SearchEndResponse.class);
							ArrayList<Drug> dlist = new ArrayList<Drug>();
							if (response.repCode.equals(Constant.SUCCESS_CODE)) {
								findViewById(
										R.id.activity_drug_register_LinearLayout)
										.setVisibility(View.VISIBLE);
								loadingDialog.dismiss();
								for (int i = 0; i < response.data.get(0).rows
										.size(); i++) {
									// 根据清单的数据，添加数据到二级当中。
									Drug drugInfo = new Drug();
									drugInfo.clausesId = response.data.get(0).rows
											.get(i).clausesId;// 药品ID
									drugInfo.drugName = response.data.get(0).rows
											.get(i).drugName;
									drugInfo.standard = response.data.get(0).rows
											.get(i).standard;
									drugInfo.prodctionCompany = response.data.get(0).rows
											.get(i).productionCompany;

									drugInfo.basicTypes = response.data.get(0).rows
											.get(i).basicTypes;
									drugInfo.healthTypes = response.data.get(0).rows
											.get(i).healthTypes;
									dlist.add(drugInfo);
								}
								// Replaces the group's children. initSelectEnd then rebuilds the
								// adapter, which collapses every group, and onFinish expands this
								// one again.
								drugKinds.get(groupPosition).child = dlist;

								initSelectEnd();
							} else {
								AbToastUtil.showToast(SearchEndActivity.this,
										response.repMsg);
								findViewById(
										R.id.activity_drug_register_LinearLayout)
										.setVisibility(View.VISIBLE);
								loadingDialog.dismiss();
							}
						} catch (Exception e) {
							findViewById(R.id.activity_drug_register_LinearLayout)
									.setVisibility(View.VISIBLE);
							loadingDialog.dismiss();
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						// Runs after failure too. A group still empty after any outcome is
						// collapsed, not opened (opening it asks again at once), so expanding it
						// again sends a new request.
						if (drugKinds.get(groupPosition).child.size() > 0) {
							searchEsView.expandGroup(groupPosition);
						} else {
							searchEsView.collapseGroup(groupPosition);
						}
						findViewById(R.id.activity_drug_register_LinearLayout)
								.setVisibility(View.VISIBLE);
						loadingDialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// A failed request still reveals the container and closes the dialog, so
						// the screen does not stay hidden.
						findViewById(R.id.activity_drug_register_LinearLayout)
								.setVisibility(View.VISIBLE);
						loadingDialog.dismiss();
					}
				});
	}
}
