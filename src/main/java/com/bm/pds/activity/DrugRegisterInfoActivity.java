/*
 * Shows the details and acceptance history of one drug registration, whose id arrives as the "id"
 * Intent extra. onCreate prepares a loading dialog and the HTTP helper, finds the views and wires
 * clicks, then posts a query whose callback fills the header texts through setRegeidt and feeds
 * the state list to MyAdapter. A follow button posts a second request with the same id, a search
 * button opens SearchActivity with the shown drug name, and a top-right button opens a popup menu
 * whose one entry leads to MainActivity. The views found in initView must exist before the query
 * callback writes into them.
 */
package com.bm.pds.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbMenuItem;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.bm.pds.R;
import com.bm.pds.bean.DefaultKeyWordResponse;
import com.bm.pds.bean.QueryRegeditInfoData;
import com.bm.pds.bean.QueryRegeditInfoRegeidt;
import com.bm.pds.bean.QueryRegeditInfoResponse;
import com.bm.pds.bean.QueryRegeditInfoState;
import com.bm.pds.userdata.User;
import com.bm.pds.utils.Constant;
import com.bm.pds.utils.LoadingDialogUitl;
import com.bm.pds.utils.MyUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 注册受理详情
 */
public class DrugRegisterInfoActivity extends Activity implements
		View.OnClickListener {
	private PopupWindow popupWindow;
	private TextView applyType;
	private TextView company;
	private TextView drugType;
	private TextView drugAdapt;
	private TextView registerNum;
	private TextView name;
	private TextView registerState;
	private Context context;
	private LoadingDialogUitl loadingDialog;

	private PopupWindow pop;
	private View popupView;
	private ImageView shaiYaoPin;
	private ImageView guanZhu;
	/** 注册类型 **/
	private TextView registType;
	private ListView mListView;

	/**
	 * Registration record from the latest successful query; setRegeidt reads its fields into the
	 * header texts.
	 */
	private QueryRegeditInfoRegeidt regeidt;

	/**
	 * Acceptance-state rows of that same response, handed to MyAdapter for the timeline list.
	 */
	private ArrayList<QueryRegeditInfoState> state;
	/** 受理状态列表Adapter **/
	private MyAdapter myAdapter;
	/** 网络 **/
	private AbHttpUtil mAbHttpUtil = null;

	/**
	 * regeditId taken from the launching Intent; it keys both the detail query and the follow
	 * request.
	 */
	private String id;
	private String memberId;

	private ImageButton back;
	private TextView title;
	private ImageButton sandian;
	private ListView popupListView;
	private List<AbMenuItem> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drug_register);
		context = this;

		// The detail layout stays invisible until a successful response arrives, so the layout's
		// own placeholder texts are not shown while loading.
		findViewById(R.id.activity_drug_register_LinearLayout).setVisibility(
				View.INVISIBLE);

		loadingDialog = new LoadingDialogUitl(context);
		loadingDialog.setTitle("加载中");
		// Cancelable lets the user close the spinner with back; nothing here cancels the request,
		// so its callback still runs afterwards.
		loadingDialog.setCancelable(true);
		loadingDialog.show();
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(10000);

		id = getIntent().getStringExtra("id");
		memberId = getIntent().getStringExtra("memberId");

		// initView must run before initClick, which attaches listeners to the views it finds, and
		// before the query, whose callback writes into those views.
		initView();
		initClick();

		getQueryRegeditInfo(id, memberId);
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.activity_drug_reg_lv);
		back = (ImageButton) findViewById(R.id.btn_backall);
		title = (TextView) findViewById(R.id.tv_titleall);
		title.setText("注册受理详情");

		sandian = (ImageButton) findViewById(R.id.menu_btnall);
		sandian.setVisibility(View.VISIBLE);

		shaiYaoPin = (ImageView) findViewById(R.id.ac_drug_register_shaiyaopin);
		guanZhu = (ImageView) findViewById(R.id.ac_drug_register_guanzhu);

		name = (TextView) findViewById(R.id.ac_drug_register_name);
		company = (TextView) findViewById(R.id.ac_drug_register_company);
		drugType = (TextView) findViewById(R.id.ac_drug_register_drug_type);
		applyType = (TextView) findViewById(R.id.ac_drug_register_apply_type);
		registType = (TextView) findViewById(R.id.ac_drug_register_regist_type);
		registerNum = (TextView) findViewById(R.id.ac_drug_register_num);
		drugAdapt = (TextView) findViewById(R.id.ac_drug_register_adapt);
		registerState = (TextView) findViewById(R.id.ac_drug_register_state);
		// popupView is created here because the PopupWindow built on the next line wraps it; the
		// popup spans the full width and takes the menu's own height.
		initshaixuanPopWindow();
		pop = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(false);
	}

	/**
	 * 初始化 弹出层菜单
	 */
	void initshaixuanPopWindow() {
		popupView = this.getLayoutInflater().inflate(R.layout.more_dialog, null);
		popupView.findViewById(R.id.btn_menu).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						pop.dismiss();
					}
				});
		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_2)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						pop.dismiss();
					}
				});
		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_1)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						pop.dismiss();
					}
				});
		popupListView = (ListView) popupView
				.findViewById(R.id.ac_main_gengduo_dialog_lv);
		// The menu has a single entry, so position 0 is the only case the item-click switch below
		// acts on.
		final List<String> list=new ArrayList<String>();
		list.add("主页");
		popupListView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row view is reused, so only the text and its white colour are set for
				// each position.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.more_dialog_lv_item, null);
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
		popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				switch (position) {
				case 0:
					startActivity(new Intent(DrugRegisterInfoActivity.this,MainActivity.class));
					break;
				default:
					break;
				}
				// The popup is dismissed after any item click, including positions that start
				// nothing.
				pop.dismiss();
			}
		});
	}

	private void initClick() {
		back.setOnClickListener(this);
		sandian.setOnClickListener(this);
		shaiYaoPin.setOnClickListener(this);
		guanZhu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_drug_register_shaiyaopin:// 晒药品
			Intent intent1 = new Intent(this, SearchActivity.class);
			intent1.putExtra("keyWord", name.getText().toString());
			startActivity(intent1);
			break;
		case R.id.ac_drug_register_guanzhu:// 关注
			// Following is refused without login, because the request sends the logged-in user's
			// memberId; only a toast is shown and no request is made.
			if (!User.getUserSelf().isLogin) {
				AbToastUtil.showToast(context, "请登录!");
				return;
			}
			sendAttention(id);
			break;
		case R.id.btn_backall:
			finish();
			break;
		case R.id.menu_btnall:
			// The popup is made focusable and given a background drawable before each show, then
			// placed at the container's top-left corner with offset 0,0.
			pop.setFocusable(true);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.showAtLocation((View) findViewById(R.id.container), Gravity.TOP
					| Gravity.LEFT, 0, 0);
			break;

		default:
			break;
		}
	}

	private void sendAttention(String regeditId) {
		AbRequestParams params = new AbRequestParams();
		params.put("regeditId", regeditId);
		// memberId is joined with an empty string so it is sent as a string parameter, like
		// ActionType below.
		params.put("userId", User.getUserSelf().memberId + "");
		params.put("ActionType", 1 + "");
		mAbHttpUtil.post(Constant.Get_Attention, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						// Any parse or field error is swallowed here without a toast, while a
						// reply whose repCode differs from SUCCESS_CODE shows the server's repMsg.
						try {
							DefaultKeyWordResponse dataResponse = AbJsonUtil
									.fromJson(content,
											DefaultKeyWordResponse.class);
							if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
								AbToastUtil.showToast(
										DrugRegisterInfoActivity.this, "已关注");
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
						AbToastUtil
								.showToast(context, error.getMessage());
					}

					@Override
					public void onFinish() {

					}
				});
	}

	private void getQueryRegeditInfo(String regeditId, String memberId) {
		AbRequestParams params = new AbRequestParams();
		params.put("regeditId", regeditId);
		// The member id sent comes from the logged-in User, not from the memberId argument or the
		// Intent extra.
		params.put("memberId", User.getUserSelf().memberId + "");

		mAbHttpUtil.post(Constant.Query_Regedit_Info, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							QueryRegeditInfoResponse dataResponse = AbJsonUtil
									.fromJson(content,
											QueryRegeditInfoResponse.class);

							if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
								// Only the first data element is used; an empty or missing data
								// list throws here and ends in the catch, which shows 无数据.
								QueryRegeditInfoData mQueryRegeditInfoData = dataResponse.data
										.get(0);
								
								regeidt = mQueryRegeditInfoData.regeidt;
								// The layout becomes visible before setRegeidt runs, so an
								// exception inside it leaves the layout shown with the texts set
								// so far.
								findViewById(
										R.id.activity_drug_register_LinearLayout)
										.setVisibility(View.VISIBLE);
								setRegeidt(regeidt);
								// With an empty state list no adapter is set and the list stays
								// empty; the dialog is then closed by onFinish.
								if (dataResponse.data.get(0).state.size() != 0) {
									loadingDialog.dismiss();
									state = mQueryRegeditInfoData.state;
									MyAdapter myAdapter = new MyAdapter(state);
									mListView.setAdapter(myAdapter);
									// Must follow setAdapter, because the list height is computed
									// from the rows the adapter now supplies.
									MyUtil.setListViewHeightBasedOnChildren(mListView);
								}

							} else {
								AbToastUtil.showToast(context,
										dataResponse.repMsg);
							}
						} catch (Exception e) {
							AbToastUtil.showToast(context, "无数据");
						}
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil
								.showToast(context, error.getMessage());
					}

					@Override
					public void onFinish() {
						// Runs whatever the outcome, so the dialog closes on failure too; the
						// dismiss in onSuccess only closes it earlier.
						loadingDialog.dismiss();
					}
				});

	}

	/**
	 * 设置数据
	 */
	private void setRegeidt(QueryRegeditInfoRegeidt regeidt) {

		name = (TextView) findViewById(R.id.ac_drug_register_name);
		company = (TextView) findViewById(R.id.ac_drug_register_company);
		drugType = (TextView) findViewById(R.id.ac_drug_register_drug_type);
		applyType = (TextView) findViewById(R.id.ac_drug_register_apply_type);
		registType = (TextView) findViewById(R.id.ac_drug_register_regist_type);
		registerNum = (TextView) findViewById(R.id.ac_drug_register_num);
		drugAdapt = (TextView) findViewById(R.id.ac_drug_register_adapt);
		registerState = (TextView) findViewById(R.id.ac_drug_register_state);

		// Each label is a fixed prefix plus the raw field, so by Java string concatenation a null
		// field shows as the prefix followed by "null".
		name.setText(regeidt.drugName);
		company.setText("企        业：" + regeidt.prodctionCompany);
		drugType.setText("药品类型：" + regeidt.drugType);
		registType.setText("注册类型：" + regeidt.regeditType);
		registerNum.setText("受  理  号：" + regeidt.accepted);
		drugAdapt.setText("适  应  症：" + regeidt.adaptation);
		applyType.setText("申请类型：" + regeidt.applyType);
		
	}
	
	/**
	 * 受理状态列表Adapter
	 */
	class MyAdapter extends BaseAdapter {
		/**
		 * Rows of the timeline; getCount and getView read this list directly.
		 */
		ArrayList<QueryRegeditInfoState> state;

		/**
		 * Leaves state null, so a list must be given through upData before the ListView calls
		 * getCount.
		 */
		public MyAdapter() {
			super();
		}

		public MyAdapter(ArrayList<QueryRegeditInfoState> state) {
			super();
			this.state = state;
		}
		private ArrayList<QueryRegeditInfoState> getOrder(ArrayList<QueryRegeditInfoState> state){
			ArrayList<QueryRegeditInfoState> newList = new ArrayList<QueryRegeditInfoState>();
			for (int i = 0; i < state.size(); i++) {
				for(int j = 0; j < state.size(); j++){
					if(state.size() == i){
						newList.add(state.get(i));
					}
				}
			}
			return newList;
			
		}

		/**
		 * Swaps in a new list and notifies, so the ListView asks for its count and rows again.
		 */
		public void upData(ArrayList<QueryRegeditInfoState> state) {
			this.state = state;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return state.size();
		}

		@Override
		public Object getItem(int position) {
			return state.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.activity_drug_item, null);
			}
			// Each row view is disabled so the timeline entries do not react as pressable items.
			convertView.setEnabled(false);
			ImageView shuxian = (ImageView) convertView
					.findViewById(R.id.activity_drug_item_shuxian);
			ImageView qiu = (ImageView) convertView
					.findViewById(R.id.activity_drug_item_qiu);

			TextView date = (TextView) convertView
					.findViewById(R.id.activity_drug_item_date);
			TextView year = (TextView) convertView
					.findViewById(R.id.activity_drug_item_year);
			TextView content = (TextView) convertView
					.findViewById(R.id.activity_drug_item_content);
			QueryRegeditInfoState mInfoState = state.get(position);
			// States 8 and 9, the last two labels of the table below, get the other ball drawable
			// and no vertical line.
			if (mInfoState.applyState == 9) {
				qiu.setBackgroundResource(R.drawable.lvqiu);
				shuxian.setVisibility(View.GONE);
			} else if (mInfoState.applyState == 8) {
				qiu.setBackgroundResource(R.drawable.lvqiu);
				shuxian.setVisibility(View.GONE);
			} else {
				// A recycled row may still show state 8 or 9: back to the ball and line of the layout
				qiu.setBackgroundResource(R.drawable.qiu);
				shuxian.setVisibility(View.VISIBLE);
			}
			
			// applyDate must match yyyy-MM-dd; it is split into a year text and a month-day text
			// in the MM月dd日 pattern. If parsing fails the stack trace is printed and both texts
			// keep whatever the reused row view last showed.
			SimpleDateFormat applyDateFmt = new SimpleDateFormat("yyyy-MM-dd"); 
			SimpleDateFormat yearFmt = new SimpleDateFormat("yyyy"); 
			SimpleDateFormat monthDayFmt = new SimpleDateFormat("MM月dd日");
			try {
				Date mDate =applyDateFmt.parse(state.get(position).applyDate);
				year.setText(yearFmt.format(mDate));
				date.setText(monthDayFmt.format(mDate));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		
			
			try {
				String[] applyStateS = { "已受理", "在审评", "待审批", "在审批", "审批完成-在制证",
						"制证完毕-待发批件", "制证完毕-待交回旧证", "制证完毕-已发批件", "已备案" };

				// applyState 从 1 开始编号
				int i = state.get(position).applyState;
				// applyState 1 gives index 0, the first label, and 9 gives index 8, the last. Any
				// value outside 1 to 9 throws, the catch swallows it, and the row keeps its
				// previous content text.
				content.setText(applyStateS[i - 1]);
			} catch (Exception e) {
				
			}


			// The same view is returned whether it was inflated or recycled, with every field
			// above reset for this position.
			return convertView;
		}

	}

}
