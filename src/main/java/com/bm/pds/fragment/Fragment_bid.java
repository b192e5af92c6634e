/*
 * Shows a search box, the member's saved titles, the titles picked for the next search and an
 * expandable list of area groups, then opens BidSearchActivity with the typed text and the picks.
 * onCreateView inflates the layout and binds the widgets. Each onResume reloads the logged-in
 * user, requests the saved titles and the area groups over HTTP, and rebuilds both grid adapters.
 * The saved titles live in the shared field list: getAreaGroup recreates it, and the add and
 * delete callbacks edit it and then fetch a fresh copy. delFlag, toggled by the remove button,
 * decides whether tapping a saved title deletes it or adds it to the picks.
 */
package com.bm.pds.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.bm.pds.R;
import com.bm.pds.activity.BidSearchActivity;
import com.bm.pds.adapter.BieListViewAdapter;
import com.bm.pds.bean.BidChangYong;
import com.bm.pds.bean.BidChangYongData;
import com.bm.pds.bean.BidInfoResponse;
import com.bm.pds.bean.ResponseBase;
import com.bm.pds.userdata.User;
import com.bm.pds.utils.Constant;
import com.bm.pds.utils.LoadingDialogUitl;
import com.bm.pds.utils.MyUtil;
import com.bm.pds.view.TextWatcherListenser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds widget references that initView rebinds on every resume, so listeners set elsewhere must
 * target these same view objects.
 */
@SuppressLint("ValidFragment")
public class Fragment_bid extends Fragment implements OnClickListener {
	private Button delBtn, addBtn;
	private LinearLayout deleteBtnLL;
	private ImageView clear_choose, clear_choosecy, cha, search_icon, search_input_clear;
	private EditText search_input;
	private TextView yxCount;
	/**
	 * delFlag puts the saved grid in remove mode and is cleared after a successful delete;
	 * changyongFlag records whether the saved grid and its button row are expanded.
	 */
	private boolean delFlag = false, yixuanFlag = true, changyongFlag = false;
	/**
	 * Public; the add button flips it and a successful add resets it, and in this class only the
	 * add button's background follows it.
	 */
	public boolean addFlag = false;
	private RelativeLayout area_show, area_showcy;
	public GridView area_project_gridviews, area_project_gridviewscy;
	private LinearLayout delete;
	private Context mContext;
	/**
	 * Text passed to the one-argument constructor, written into the search box once in
	 * onCreateView.
	 */
	private String input;
	/**
	 * list holds the saved titles in server order, so index j in it matches data.get(j) in the
	 * saved-grid click handler; yixuanlist holds the picks and is shared by reference with
	 * cyAdapter and the search launcher.
	 */
	private ArrayList<String> list, yixuanlist = new ArrayList<String>();
	private ExpandableListView area_expandablelistview;
	private BieListViewAdapter treeViewAdapter;
	private List<String> groups;
	public List<String> bid_selects = null;
	public List<String> exitem = null;
	/**
	 * Set in onResume only when a user is logged in; while it is null, getAreaGroup leaves it out
	 * of the request.
	 */
	public String memberId = null;
	private AbHttpUtil abHttpUtil;
	public LoadingDialogUitl loadingDialog;
	public cyYxAdapter mcyYxAdapter;
	public cyAdapter mcyAdapter;
	private View view;
	private Bundle bundle;

	/**
	 * Leaves input null, so the search box keeps any text initView applied.
	 */
	public Fragment_bid() {
		super();
	}

	/**
	 * Stores the preset search text; the view does not exist yet, so it is applied later in
	 * onCreateView.
	 */
	public Fragment_bid(String txt) {
		this.input = txt;
	}

	@Override
	public void onResume() {
		super.onResume();
		// view is null only before onCreateView has run; initView then finds the same widgets
		// again and takes any pending search text from User.
		if (view != null) {
			initView(view);
		}
		// Refreshes User from the stored JSON so memberId matches the saved login before any
		// request is built.
		if (User.getUserSelf().isLogin) {
			String json = MyUtil.readPreferences(getActivity(), "user_dat");
			if (!AbStrUtil.isEmpty(json)) {
				User.setUserSelf(new Gson().fromJson(json, User.class));
			}
			memberId = User.getUserSelf().memberId;
		}
		// getAreaGroup must come first: it creates the list object that initAreaCyGridview wraps,
		// and its success callback calls mcyYxAdapter.updata, so that adapter has to be set by
		// then.
		getAreaGroup(memberId);
		initAreaCyGridview(view, yixuanlist);
		getAllAreaBid();
		// yixuanlist is a field that is never recreated, so picks survive a pause and resume and
		// reappear in the rebuilt grid.
		initAreaYxGridview(view, yixuanlist);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		abHttpUtil = AbHttpUtil.getInstance(mContext);
		// Ten thousand milliseconds, i.e. ten seconds per request.
		abHttpUtil.setTimeout(10000);
		loadingDialog = new LoadingDialogUitl(mContext);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
		Log.i("314", "Fragment_bid   onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_bid, null);
		view.findViewById(R.id.scrollView_RandomDrugbid).setVisibility(View.VISIBLE);
		initView(view);
		initClick();
		Log.i("314", "Fragment_bid   onCreateView");
		// This runs after initView, so a constructor text replaces any text initView applied
		// from User; without one (input null) that text stays.
		if (input != null) {
			search_input.setText(input);
		}
		return view;
	}

	/**
	 * Shows the loading dialog, replaces list with a new empty list, then posts the request; every
	 * path of the response dismisses the dialog.
	 */
	private void getAreaGroup(String memberId) {
		loadingDialog.show();
		list = new ArrayList<String>();
		list.clear();
		AbRequestParams params = new AbRequestParams();
		if (memberId != null && memberId != "") {
			params.put("memberId", memberId);
		}
		params.put("actionType", "4");
		abHttpUtil.post(Constant.Area_Aways, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// A null data field throws inside the try and only dismisses the dialog; an empty
				// array appends nothing and installs no click handler. Example: titles A and B
				// give list [A, B], and the handler gets data in the same order.
				try {
					BidChangYong response = AbJsonUtil.fromJson(content, BidChangYong.class);
					for (int i = 0; i < response.data.size(); i++) {
						list.add(response.data.get(i).title);
						// Runs once per title, so the adapter refresh and the click-handler
						// install repeat for each entry, with the last call holding the full
						// response.
						mcyYxAdapter.updata(list);
						if (response.data != null && response.data.size() > 0) {
							initAreaCyGridviewt(response.data);
						}
					}
					loadingDialog.dismiss();
				} catch (Exception e) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				loadingDialog.dismiss();
			}
		});

	}

	/**
	 * Collects each entry's area in response order and builds the expandable list from it; a
	 * failed repCode shows repMsg, and parse errors are swallowed.
	 */
	private void getAllAreaBid() {
		groups = new ArrayList<String>();
		abHttpUtil.post(Constant.Area_Group, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					BidInfoResponse bidRes = AbJsonUtil.fromJson(content, BidInfoResponse.class);
					if (bidRes.repCode.equals(Constant.SUCCESS_CODE)) {
						for (int i = 0; i < bidRes.data.size(); i++) {
							String area = bidRes.data.get(i).area;
							groups.add(area);
						}
						initAreaListview(view, groups);
					} else {
						AbToastUtil.showToast(mContext, bidRes.repMsg);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Shows the message of the Throwable the library passes in.
				AbToastUtil.showToast(mContext, error.getMessage());
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}
		});
	}

	/**
	 * Ignores both arguments and wraps the field list by reference, so later edits to list appear
	 * after a notify.
	 */
	private void initAreaCyGridview(final View view, final List<String> yixuanlists) {
		mcyYxAdapter = new cyYxAdapter(list);
		area_project_gridviewscy.setAdapter(mcyYxAdapter);
	}

	private void initAreaCyGridviewt(final ArrayList<BidChangYongData> data) {
		// Taps on saved titles get a handler only when the stored user has a memberId; otherwise a
		// toast is shown and taps do nothing.
		if (User.getUserSelf().memberId != null && User.getUserSelf().memberId != "") {
			area_project_gridviewscy.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					// The tapped cell is highlighted and every other cell on screen is reset. Cells
					// are looked up with getChildAt, which indexes visible children.
					for (int i = parent.getFirstVisiblePosition(); i <= parent.getLastVisiblePosition(); i++) {
						// Child 0 is the first visible position. Example: first visible 4, tap
						// position 6 uses getChildAt(2).
						View v = parent.getChildAt(i - parent.getFirstVisiblePosition());
						if (position == i) {
							v.setBackgroundResource(R.drawable.bid_select_down);
							// In remove mode a click deletes the favourite, otherwise it is added to the selection
							if (delFlag == true) {
								area_project_gridviewscy.setFocusableInTouchMode(true);
								for (int j = 0; j < data.size(); j++) {
									if (i == j) {
										loadingDialog.show();
										getDelAreaGroup(memberId, data.get(j).aid, j);
										v.setBackgroundResource(R.drawable.bid_select_up);
									}
								}
							} else {
								// Outside remove mode the tapped title joins the picks; cyAdapter
								// ignores a title that is already picked.
								for (int j = 0; j < data.size(); j++) {
									if (i == j) {
										area_project_gridviews.setVisibility(View.VISIBLE);
										mcyAdapter.updata(data.get(j).title, data.get(j).aid);
										mcyAdapter.notifyDataSetChanged();
									}
								}
							}
						} else {
							v.setBackgroundResource(R.drawable.bid_select_up);
						}
					}
				}
			});
		} else {
			AbToastUtil.showToast(mContext, "请登录才能添加删除常用…………");
		}
	}

	/**
	 * Public; posts a new saved title for the member and, on success, leaves add mode and resets
	 * the add button.
	 */
	public void getAddAreaGroup(String memberId, final String str) {
		AbRequestParams params = new AbRequestParams();
		params.put("memberId", memberId);
		params.put("title", str);
		params.put("actionType", "4");
		abHttpUtil.post(Constant.Area_Aways_Add, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					ResponseBase res = AbJsonUtil.fromJson(content, ResponseBase.class);
					if (res.repCode.equals(Constant.SUCCESS_CODE)) {
						addFlag = false;
						area_project_gridviewscy.setFocusableInTouchMode(true);
						addBtn.setBackgroundResource(R.drawable.tianjiahui);
						// Appending here updates the grid at once; the following getAreaGroup then
						// replaces list with the server's copy.
						list.add(str);
						mcyYxAdapter.updata(list);
						mcyYxAdapter.notifyDataSetChanged();
						AbToastUtil.showToast(getActivity(), "添加" + res.repMsg);
						getAreaGroup(User.getUserSelf().memberId);
						loadingDialog.dismiss();
					} else {
						loadingDialog.dismiss();
						AbToastUtil.showToast(getActivity(), "添加" + res.repMsg);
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
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				loadingDialog.dismiss();
			}
		});

	}

	/**
	 * j is the index in list of the title being removed, which matches the server order from the
	 * last fetch.
	 */
	private void getDelAreaGroup(final String memberId, String aid, final int j) {
		AbRequestParams params = new AbRequestParams();
		params.put("memberId", memberId);
		params.put("actionType", "4");
		params.put("aid", aid);
		abHttpUtil.post(Constant.Area_Aways_Del, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					ResponseBase res = AbJsonUtil.fromJson(content, ResponseBase.class);
					if (res.repCode.equals(Constant.SUCCESS_CODE)) {
						loadingDialog.dismiss();
						delFlag = false;
						delBtn.setBackgroundResource(R.drawable.yichuhui);
						// remove(int) removes by index, not by value.
						list.remove(j);	
						mcyYxAdapter.updata(list);
						AbToastUtil.showToast(getActivity(), "移除" + res.repMsg);
						getAreaGroup(User.getUserSelf().memberId);
					} else {
						loadingDialog.dismiss();
						AbToastUtil.showToast(getActivity(), "移除" + res.repMsg);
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
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				loadingDialog.dismiss();
			}
		});
	}

	/**
	 * Binds the picks grid to the shared list; taps highlight a pick and arm the delete control
	 * for it.
	 */
	private void initAreaYxGridview(final View view, final List<String> yixuanlist2) {
		mcyAdapter = new cyAdapter(yixuanlist2);
		area_project_gridviews.setAdapter(mcyAdapter);
		area_project_gridviews.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, final int position, long id) {
				area_project_gridviews.setFocusableInTouchMode(true);
				// Only the cells on screen have views: child 0 is the first visible position
				for (int i = parent.getFirstVisiblePosition(); i <= parent.getLastVisiblePosition(); i++) {
					View v = parent.getChildAt(i - parent.getFirstVisiblePosition());
					if (position == i) {
						v.setBackgroundResource(R.drawable.bid_select_down);
					} else {
						v.setBackgroundResource(R.drawable.bid_select_up);
					}
				}
				// A new listener replaces the old one on every tap and holds that tap's position.
				// Example: picks [X, Y, Z], tap Y (position 1), then delete gives [X, Z].
				delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removing the first pick sets the counter text to zero; for other
						// positions the counter changes only when cyAdapter.getView inflates a new
						// cell.
						if (position == 0) {
							yxCount.setText("已选[0]");
						}
						if (position == 0) {
							yixuanlist2.remove(position);
							if (yixuanlist2.size() == 0) {
								area_project_gridviews.setVisibility(View.GONE);
							}
							// Blocks a second delete for the same tap; the next tap on a pick sets
							// a new listener, which makes the view clickable again.
							delete.setClickable(false);
						} else {
							yixuanlist2.remove(position);
							delete.setClickable(false);
						}
						// Setting a new adapter over the same list makes the grid inflate fresh
						// cells, so cyAdapter.getView rewrites the counter.
						mcyAdapter = new cyAdapter(yixuanlist2);
						mcyAdapter.notifyDataSetChanged();
						area_project_gridviews.setAdapter(mcyAdapter);
					}
				});
			}
		});
		// Copies each pick into a CharSequence list stored under "yixuan" and adds the typed text
		// under "input".
		search_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(), BidSearchActivity.class);
				bundle = new Bundle();
				String search = search_input.getText().toString();
				ArrayList<CharSequence> list = new ArrayList<CharSequence>();
				if (yixuanlist2.size() >= 0 && yixuanlist2 != null) {
					for (String string : yixuanlist2) {
						list.add(string);
					}
					bundle.putCharSequenceArrayList("yixuan", list);
					in.putExtras(bundle);
				}
				in.putExtra("input", search);
				startActivity(in);
			}
		});
	}

	/**
	 * Finds every widget in the given view; search_input_clear and cha are found by the same id,
	 * so they hold the same ImageView.
	 */
	private void initView(View view) {
		search_input = (EditText) view.findViewById(R.id.search_input);
		search_input.setHint(getResources().getString(R.string.bid_search_hint));
		search_input.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				search_input.setFocusableInTouchMode(true);
			}
		});

		search_input_clear = (ImageView) view.findViewById(R.id.search_input_clear);
		cha = (ImageView) view.findViewById(R.id.search_input_clear);
		cha.setVisibility(View.VISIBLE);
		yxCount = (TextView) view.findViewById(R.id.choose_num);
		search_icon = (ImageView) view.findViewById(R.id.search_btn);
		clear_choose = (ImageView) view.findViewById(R.id.clear_choose);
		clear_choosecy = (ImageView) view.findViewById(R.id.clear_xsx);
		area_show = (RelativeLayout) view.findViewById(R.id.topRLmuluq);
		area_showcy = (RelativeLayout) view.findViewById(R.id.topRLmulucyq);
		deleteBtnLL = (LinearLayout) view.findViewById(R.id.btn_view);
		delBtn = (Button) view.findViewById(R.id.remove_btn);
		addBtn = (Button) view.findViewById(R.id.add_btn);
		area_project_gridviews = (GridView) view.findViewById(R.id.area_project_gridviews);
		area_project_gridviewscy = (GridView) view.findViewById(R.id.area_project_changyong);
		delete = (LinearLayout) view.findViewById(R.id.delete);
		area_expandablelistview = (ExpandableListView) view.findViewById(R.id.area_expandablelistview);
		// Pending text stored in User is applied once, then the flag and string are cleared so a
		// later resume does not apply it again.
		if (User.getUserSelf().isFragment_bid_set_input) {
			search_input.setText(User.getUserSelf().isFragment_bid_set_input_str);
			User.getUserSelf().isFragment_bid_set_input_str = "";
			Log.i("314", "Fragment_bid     search_input=" + input);
			User.getUserSelf().isFragment_bid_set_input = false;
		}
	}

	/**
	 * Builds the area-group list with BieListViewAdapter, which receives this fragment.
	 */
	private void initAreaListview(View v, final List<String> lists) {
		area_expandablelistview.setDivider(getResources().getDrawable(R.drawable.henxian));
		area_expandablelistview.setChildDivider(getResources().getDrawable(R.drawable.henxian));
		treeViewAdapter = new BieListViewAdapter(this, lists);
		area_expandablelistview.setAdapter(treeViewAdapter);
		area_expandablelistview.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Keeps at most one group open: expanding a group collapses every other one.
				for (int i = 0; i < treeViewAdapter.getGroupCount(); i++) {
					if (groupPosition != i) {
						area_expandablelistview.collapseGroup(i);
					}
				}
			}
		});
		area_expandablelistview.setOnGroupCollapseListener(new OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
			}
		});
	}

	/**
	 * Registers this fragment for the buttons handled in onClick; the clear icon gets the same
	 * listener twice through its two fields, and clear_choose matches no case, so its clicks do
	 * nothing.
	 */
	private void initClick() {
		search_input_clear.setOnClickListener(this);
		clear_choose.setOnClickListener(this);
		cha.setOnClickListener(this);
		area_showcy.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		delBtn.setOnClickListener(this);
		// The watcher receives both the input and its clear icon.
		search_input.addTextChangedListener(new TextWatcherListenser(search_input, search_input_clear));
	}

	@Override
	public void onClick(View v) {
		// Each button case flips a flag and swaps a background, so two taps restore the starting
		// state.
		switch (v.getId()) {
		case R.id.topRLmulucyq:
			if (!changyongFlag) {
				// Expanding shows the saved grid together with the add and remove button row.
				area_project_gridviewscy.setVisibility(View.VISIBLE);
				deleteBtnLL.setVisibility(View.VISIBLE);
				clear_choosecy.setBackgroundResource(R.drawable.shangjiantou);
				changyongFlag = true;
			} else {
				area_project_gridviewscy.setVisibility(View.GONE);
				deleteBtnLL.setVisibility(View.GONE);
				clear_choosecy.setBackgroundResource(R.drawable.closeitem);
				changyongFlag = false;
			}
			break;
		case R.id.remove_btn:
			if (!delFlag) {
				// Remove mode lasts until this button is tapped again or a delete succeeds.
				area_project_gridviewscy.setFocusableInTouchMode(true);
				delBtn.setBackgroundResource(R.drawable.yichu);
				delFlag = true;
			} else {
				area_project_gridviewscy.setFocusableInTouchMode(false);
				delBtn.setBackgroundResource(R.drawable.yichuhui);
				delFlag = false;
			}
			break;
		case R.id.add_btn:
			if (!addFlag) {
				addBtn.setBackgroundResource(R.drawable.tianjiaa);
				addFlag = true;
			} else {
				addBtn.setBackgroundResource(R.drawable.tianjiahui);
				addFlag = false;
			}
			break;
		case R.id.search_input_clear:
			// Clears the text and hides the icon; typing is handled by the watcher set in
			// initClick.
			search_input.setText("");
			search_input_clear.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Adapter for the saved-title grid; it also starts the server add for a new title.
	 */
	public class cyYxAdapter extends BaseAdapter {
		private List<String> cylist = null;
		private String biddingId;

		public cyYxAdapter() {
			super();
		}

		public cyYxAdapter(List<String> list) {
			this.cylist = list;
		}

		/**
		 * Swaps in the given list and refreshes the grid.
		 */
		public void updata(ArrayList<String> list) {
			cylist = list;
			notifyDataSetChanged();
			notifyDataSetInvalidated();
		}

		/**
		 * With an empty or null list it always posts the add; otherwise it posts only when the
		 * title is absent, and a duplicate shows a toast instead. The request uses the fragment's
		 * memberId.
		 */
		public void updata(String data, String biddingId) {
			if (cylist != null && cylist.size() > 0) {
				if (!cylist.contains(data)) {
					loadingDialog.show();
					getAddAreaGroup(memberId, data);
				} else {
					AbToastUtil.showToast(getActivity(), "常用已存在……");
				}
			} else {
				loadingDialog.show();
				getAddAreaGroup(memberId, data);
			}
			this.biddingId = biddingId;
			notifyDataSetChanged();
			notifyDataSetInvalidated();
		}

		@Override
		public int getCount() {
			// Requires a non-null list; onResume makes sure of that by calling getAreaGroup before
			// this adapter is created.
			return cylist.size();
		}

		@Override
		public Object getItem(int position) {
			return cylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled cell through its holder and only rewrites the text.
		 */
		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {
			ViewHold vh = null;
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.bid_area_item_menu, null);
				vh = new ViewHold();
				vh.tv_name = (TextView) convertView.findViewById(R.id.item_text);
				convertView.setTag(vh);
			} else {
				vh = (ViewHold) convertView.getTag();
			}
			vh.tv_name.setText(cylist.get(index));
			return convertView;
		}

		private class ViewHold {
			TextView tv_name;
		}
	}

	/**
	 * Adapter for the picks grid, backed by the same list object as yixuanlist.
	 */
	public class cyAdapter extends BaseAdapter {
		private List<String> cylist = null;
		private String biddingId;

		public cyAdapter() {
			super();
		}

		public cyAdapter(List<String> list) {
			this.cylist = list;
		}

		/**
		 * Adds the title only if it is not already picked, so each title appears at most once.
		 */
		public void updata(String data, String biddingId) {
			if (!cylist.contains(data)) {
				cylist.add(data);
			} else {
				AbToastUtil.showToast(getActivity(), "已选中已存在……");
			}
			this.biddingId = biddingId;
			notifyDataSetChanged();
			notifyDataSetInvalidated();
		}

		@Override
		public int getCount() {
			return cylist.size();
		}

		@Override
		public Object getItem(int position) {
			return cylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {
			ViewHold vh = null;
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.bid_area_item_menu, null);
				vh = new ViewHold();
				vh.tv_name = (TextView) convertView.findViewById(R.id.item_text);
				convertView.setTag(vh);
				// The counter is written only when a cell is inflated, not when one is recycled.
				// Example: after the grid is rebuilt with three picks, it reads 3.
				yxCount.setText("已选[" + cylist.size() + "]");
			} else {
				vh = (ViewHold) convertView.getTag();
			}
			vh.tv_name.setText(cylist.get(index));
			return convertView;
		}

		private class ViewHold {
			TextView tv_name;
		}
	}
}
