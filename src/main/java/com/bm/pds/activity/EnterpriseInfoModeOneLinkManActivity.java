/*
 * Loads one company's contacts with a single POST keyed by the "companyId" extra and lists them in
 * a ListView. onCreate shows a cancelable loading dialog and binds the views. It then wires the
 * back and menu buttons and sends the request. initView() installs an empty LinkManAdapter first.
 * initView(ArrayList) later replaces it with rows built from the first data entry's personList.
 * onFinish and onFailure both reveal the enterprise_info_mode_one_ll container and dismiss the
 * dialog. A full-width popup from initshaixuanPopWindow has one entry, which opens MainActivity.
 */
package com.bm.pds.activity;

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
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbMenuItem;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.util.AbViewUtil;
import com.bm.pds.R;
import com.bm.pds.adapter.LinkManAdapter;
import com.bm.pds.adapter.ListPopAdapter;
import com.bm.pds.bean.EnterpriseInfoResponse;
import com.bm.pds.bean.PersonList;
import com.bm.pds.utils.Constant;
import com.bm.pds.utils.LoadingDialogUitl;
import com.bm.pds.utils.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnterpriseInfoModeOneLinkManActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Shown in onCreate before the request starts and dismissed by the HTTP callbacks; being
	 * cancelable, the user can also close it early.
	 */
	private LoadingDialogUitl loadingDialog;
	private AbHttpUtil abHttpUtil = null;
	/**
	 * Created in initView over popupView and shown from onClick; the handlers inside popupView
	 * dismiss it.
	 */
	private PopupWindow pop;
	private RelativeLayout Top;
	private ImageButton back, more;
	private ListView linkList;
	private List<AbMenuItem> list;
	/**
	 * Replaced with a new window on each showWindow call; the item click in initPopData dismisses
	 * it, so showWindow must have run first.
	 */
	private PopupWindow popupWindow;
	private ListView popupListView;
	private View popupView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_info_mode_one_link);
		abHttpUtil = AbHttpUtil.getInstance(this);
		// The timeout is in milliseconds, so requests give up after 10 s.
		abHttpUtil.setTimeout(10000);
		loadingDialog = new LoadingDialogUitl(this);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
		loadingDialog.show();

		String companyId = getIntent().getStringExtra("companyId");

		// The order matters: initClick uses back and more, which initView assigns, and the request
		// callbacks need the bound views.
		initView();
		initClick();
		initData(companyId);

	}

	private void initData(String companyId) {
		AbRequestParams params = new AbRequestParams();
		params.put("companyId", companyId);
		// Appending "" turns a null companyId into the text "null" for the log.
		Log.i("qianyyyy", companyId + "");

		abHttpUtil.post(Constant.Selct_Company, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// Any exception raised by the checks below, such as an empty data list
						// failing on get(0), still reveals the layout and closes the dialog.
						try {

						EnterpriseInfoResponse response = AbJsonUtil.fromJson(
								content, EnterpriseInfoResponse.class);
						// When repCode is not a success, the empty adapter from initView stays in
						// place and only the container is shown.
						if (response.repCode.equals(Constant.SUCCESS_CODE)) {
							// Only the first entry of data is used; its personList supplies every
							// row.
							if (response.data.get(0).personList.size() > 0) {
								initView(response.data.get(0).personList);
								findViewById(R.id.enterprise_info_mode_one_ll).setVisibility(
										View.VISIBLE);
								loadingDialog.dismiss();
							} else {
								// With no contacts, this branch neither reveals the layout nor
								// dismisses the dialog; it leaves both to onFinish.
								AbToastUtil.showToast(
										EnterpriseInfoModeOneLinkManActivity.this,
										"没有更多联系人");
							}
						} else {
							findViewById(R.id.enterprise_info_mode_one_ll).setVisibility(
									View.VISIBLE);
							loadingDialog.dismiss();
						}
						}catch (Exception e) {
							findViewById(R.id.enterprise_info_mode_one_ll).setVisibility(
									View.VISIBLE);
							loadingDialog.dismiss();
						}
					}

					@Override
					public void onFinish() {
						// Repeated here so the container is shown whichever branch onSuccess took.
						findViewById(R.id.enterprise_info_mode_one_ll).setVisibility(
								View.VISIBLE);
						loadingDialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						findViewById(R.id.enterprise_info_mode_one_ll).setVisibility(
								View.VISIBLE);
						loadingDialog.dismiss();
					}
				});

	}

	private void initClick() {
		back.setOnClickListener(this);
		more.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enInfoMorel:
			// Set each time before showing; the popup is anchored at the top-left of the container
			// view with no offset.
			pop.setFocusable(true);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.showAtLocation((View) findViewById(R.id.container), Gravity.TOP | Gravity.LEFT, 0, 0);

			break;
		case R.id.btn_backall:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void initView() {
		back = (ImageButton) findViewById(R.id.btn_backall);
		more = (ImageButton) findViewById(R.id.enInfoMorel);
		linkList = (ListView) findViewById(R.id.LinkManListl);
		Top = (RelativeLayout) findViewById(R.id.enbackbuttonRLl);
		linkList.setVisibility(View.VISIBLE);
        // Starts with an empty adapter so the ListView has one before the request answers.
        List<Map<String, Object>> listmap = new ArrayList<Map<String, Object>>();
		linkList.setAdapter(new LinkManAdapter(this, listmap,
				R.layout.enterprise_info_mode_gk_linkman_item));
		MyUtil.setListViewHeightBasedOnChildren(linkList);
		// Must run before the PopupWindow constructor below, because it inflates the popupView
		// that the constructor takes.
		initshaixuanPopWindow();
		pop = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(false);

	}
	
	/**
	 * The three dismiss listeners read the field pop, which the caller assigns only after this
	 * returns; they still work because they run only once the popup is showing.
	 */
	void  initshaixuanPopWindow(){
		popupView = getLayoutInflater().inflate(R.layout.compnay_dialog, null);
		/*
		 * 这里是触摸外边消失
		 */
		popupView.findViewById(R.id.menu_btnall).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});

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
		// This local list shadows the field list, and the adapter and click handler read only this
		// one.
		final List<String> list = new ArrayList<String>();
		list.add("主页");

		popupListView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(final int position, View v, ViewGroup arg2) {
				// Reuses a recycled row view and inflates the item layout only when none is given.
				if (null == v) {
					v = getLayoutInflater().inflate(
							R.layout.compnay_dialog_lv_item, null);
				}
				final TextView tv = (TextView) v.findViewById(R.id.pop_itemm);
				tv.setText(list.get(position));
				tv.setTextColor(Color.WHITE);
				return v;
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

		popupListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {

						// Only position 0 exists; pop is dismissed after the switch whatever
						// position was tapped.
						switch (position) {
						case 0:
							startActivity(new Intent(EnterpriseInfoModeOneLinkManActivity.this,
									MainActivity.class));
							break;
						}
						pop.dismiss();

					}

				});
	
	}

	/**
	 * Each PersonList becomes a map under the keys linkman, linkmanname and linktel, padded with
	 * spaces. For example, areaName "东区" gives "  东区  ", and a null linkName becomes "  null"
	 * through string concatenation.
	 */
	public void initView(ArrayList<PersonList> list) {
		back = (ImageButton) findViewById(R.id.btn_backall);
		more = (ImageButton) findViewById(R.id.enInfoMorel);
		linkList = (ListView) findViewById(R.id.LinkManListl);
		Top = (RelativeLayout) findViewById(R.id.enbackbuttonRLl);
		linkList.setVisibility(View.VISIBLE);
        List<Map<String, Object>> listmap = new ArrayList<Map<String, Object>>();
        for(int i=0;i<list.size();i++){
        	Map<String, Object>map=new HashMap<String, Object>();
        	// Because of trim(), a name of only spaces counts as missing and gets the placeholder
        	// text.
        	if(list.get(i).areaName!=null&&list.get(i).areaName.trim().length()>0){
        		map.put("linkman", "  "+list.get(i).areaName+"  ");
        	}else{
        		map.put("linkman",  "匿名  ");
        	}
        	map.put("linkmanname", "  "+list.get(i).linkName);
        	map.put("linktel", "  "+list.get(i).tlephone);
        	listmap.add(map);
        }
		// Installs a new adapter instead of updating the empty one, and the helper runs again for
		// the new rows.
		linkList.setAdapter(new LinkManAdapter(this, listmap,
				R.layout.enterprise_info_mode_gk_linkman_item));
		MyUtil.setListViewHeightBasedOnChildren(linkList);

	}

	@Override
	public void bindEvent() {

	}
	
	// 弹出的菜单
		private View initPopData() {

			View popView = mInflater.inflate(R.layout.list_pop, null);
			// A menu built over list_pop with one AbMenuItem; assigning it replaces the field
			// list.
			ListView popListView = (ListView) popView.findViewById(R.id.pop_list);
			popListView.setPadding(20, 10, 20, 10);
			list = new ArrayList<AbMenuItem>();
			list.add(new AbMenuItem("主页"));
			ListPopAdapter mListPopAdapter = new ListPopAdapter(this, list,
					R.layout.item_list_pop);
			popListView.setAdapter(mListPopAdapter);
			// 绑定事件
			popListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// popupWindow is set by showWindow, so the menu must have been shown
							// through it before this click can arrive.
							popupWindow.dismiss();
							startActivity(new Intent(EnterpriseInfoModeOneLinkManActivity.this,
									MainActivity.class));

						}
					});
			return popView;
		}

		// 显示Window
		private void showWindow(View parent, View v, boolean isOffset) {
			// 下面的方法，需要在View进行显示之前调用，即调用getMeasuredWidth()和getMeasuredHeight()时，
			// 必须在其后面调用 AbViewUtil.measureView(v);
			AbViewUtil.measureView(v);
			// Valid only after the measureView call above; this width is used only when isOffset
			// is true.
			int popWidth = v.getMeasuredWidth();
			// Vertical offset is the parent's measured height plus 40 px; for example, a 96 px
			// header gives 136.
			int popViewH = parent.getMeasuredHeight() + 40;
			// isOffset selects the popup width: the measured content width when true, the full
			// screen width otherwise.
			if (isOffset) {
				popupWindow = new PopupWindow(v, popWidth, LayoutParams.WRAP_CONTENT,
						true);
			} else {
				popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, true);
			}
			popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
			popupWindow.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
			ColorDrawable dw = new ColorDrawable(
					android.R.color.transparent);
			popupWindow.setBackgroundDrawable(dw);
			// Anchored top-right, with the parent's left edge as the x offset and popViewH as the
			// y offset.
			popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT,
					parent.getLeft(), popViewH);
		}

}
