/*
 * Shows one company's details in a two-page swipe view: the first page holds the name, phone,
 * address, HTML intro and a contact list, and the second holds the company's product list with
 * pull-to-refresh paging. onCreate resolves the company, then posts a detail request; its success
 * handler builds the pager and starts the product request, which fills the list that the adapter's
 * page views hold. Phone and contacts are unlocked only when the User singleton is both logged in
 * and has shareState set. Otherwise a quick-login dialog runs ShareSDK authorization, then two
 * login requests that fill and save User and restart this screen.
 */
package com.bm.pds.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.model.AbMenuItem;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.ab.view.sample.AbViewPager;
import com.bm.pds.R;
import com.bm.pds.adapter.LinkManAdapter;
import com.bm.pds.adapter.ProMuluDrugAdapter;
import com.bm.pds.bean.Drug;
import com.bm.pds.bean.DrugInfoDataRows;
import com.bm.pds.bean.EnterpriseInfoDataRows;
import com.bm.pds.bean.EnterpriseInfoResponse;
import com.bm.pds.bean.LoginResponse;
import com.bm.pds.bean.ModolProRespone;
import com.bm.pds.bean.ModolProrow;
import com.bm.pds.bean.ResponseBase;
import com.bm.pds.userdata.User;
import com.bm.pds.utils.Constant;
import com.bm.pds.utils.LoadingDialogUitl;
import com.bm.pds.utils.MyUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the back button and the two radio tabs, and as the ShareSDK
 * callback target for third-party authorization started from the quick-login dialog.
 */
public class EnterpriseInfoModeActivity extends BaseActivity implements OnClickListener,PlatformActionListener {
	/**
	 * Product page count from the last list response, rounded up in steps of 15; stays 0 until a
	 * list response arrives.
	 */
	public int totalpage=0;//总页数
	private ImageButton back,enMore;
	private TextView title;
	private View popupView;
	private ListView popupListView;
	/**
	 * Tracks whether the contact list is expanded, so each tap on the contact row flips it.
	 */
	private boolean linkManListShown=false;
	private AbHttpUtil abHttpUtil;
	private RelativeLayout telRL,linkRL,linkJianTouRL;
	private LinearLayout companyLinkLL;
	private RadioButton  gaiKuang,cpMenu;
	private TextView esName, esTel, esAdd;
	private ImageButton  smaTel;
	private ImageView linkJianTouIv;
	private List<AbMenuItem> list;
	private WebView esEasy;
	private String companyId, template, productionCompany;
	/**
	 * Static, so these values are held at class level and read by a new instance started without
	 * extras; every launch that carries a companyId overwrites both.
	 */
	private static String lastCompanyId, lastTemplate;
	public String companyName;
	private AbViewPager esviewPager;
	private List<DrugInfoDataRows> prolist;
	/**
	 * Not used by the paging listeners, which read the adapter's own field of the same name.
	 */
	private int currentPage=1;
	/**
	 * Replaced by a fresh list at the start of every product request, so the product list always
	 * shows exactly what the last response returned.
	 */
	private ArrayList<ModolProrow> ListDrug=null;
	private ArrayList<ModolProrow> newList = new ArrayList<ModolProrow>();
	private ListView linkManList,mListView;
	private PopupWindow popupWindow;
	private ProMuluDrugAdapter muluDrugAdapter = null;
	private PopupWindow pop;
	private LoadingDialogUitl loadingDialog;
	/**
	 * Hides the content and shows a cancelable loading dialog until a request handler reveals the
	 * content; initView must run before bindEvent, because bindEvent uses the back button that
	 * initView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_info_mode);
		// Only a launch that supplies companyId updates the remembered company and template; a
		// launch without it falls back to the values saved before.
		if (getIntent().getStringExtra("companyId") != null) {
			lastCompanyId = getIntent().getStringExtra("companyId");
			lastTemplate = getIntent().getStringExtra("template");
		}
		// 登录或分享后回到本页时没有 extras，沿用上次打开的企业
		companyId = lastCompanyId;
		template = lastTemplate;
		abHttpUtil=AbHttpUtil.getInstance(this);
		// Timeout of 10000 ms, which applies to every request this activity posts through the
		// shared AbHttpUtil.
		abHttpUtil.setTimeout(10000);
		findViewById(R.id.activity_drug_register_LinearLayout).setVisibility(View.INVISIBLE);
		loadingDialog=new LoadingDialogUitl(this);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
		loadingDialog.show();
		initView();
		initEnterpriseInfoData(companyId, template);
		AbDialogUtil.removeDialog(this);
		bindEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Posts companyId and template; on a success code it builds the pager from the first data
	 * block and then requests page 1 of products by company name.
	 */
	private void initEnterpriseInfoData(String companyId, String template) {
		AbRequestParams params = new AbRequestParams();
		params.put("companyId", companyId);
		params.put("template", template);
		abHttpUtil.post(Constant.Selct_Company, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(int arg0, String content) {
				try {
					EnterpriseInfoResponse response = AbJsonUtil.fromJson(
							content, EnterpriseInfoResponse.class);
					// Any other repCode leaves the loading dialog showing and the content hidden.
					if (response.repCode.equals(Constant.SUCCESS_CODE)) {
						// Both branches reveal the content and close the dialog; only a non-empty
						// row list gets the pager built.
						if (response.data.get(0).rows.size() > 0 && response.data.get(0).rows != null) {
							initView(response.data.get(0));
							findViewById(R.id.activity_drug_register_LinearLayout).setVisibility(View.VISIBLE);
							loadingDialog.dismiss();
						}else{
							AbToastUtil.showToast(EnterpriseInfoModeActivity.this, "暂无数据……");
							findViewById(R.id.activity_drug_register_LinearLayout).setVisibility(View.VISIBLE);
							loadingDialog.dismiss();
						}

						// Stored before the product request so the refresh and load-more listeners
						// can reload with the same company name.
						productionCompany = response.data.get(0).rows.get(0).companyName;
						GetProductMulu(response.data.get(0).rows.get(0).companyName, 1, false);
					}
				} catch (Exception e) {
				}
			}

			// A network failure closes the dialog but leaves the content layout invisible.
			@Override
			public void onFailure(int arg0, String arg1, Throwable error) {
				loadingDialog.dismiss();
				AbToastUtil.showToast(EnterpriseInfoModeActivity.this, error.getMessage());
			}
		});
	}

	/**
	 * Looks up the title bar views and builds the menu popup; the pager itself is built later, by
	 * initView(rows), once data arrives.
	 */
	@Override
	public void initView() {
		back = (ImageButton) findViewById(R.id.btn_backall);
		enMore = (ImageButton) findViewById(R.id.menu_btnall);
		enMore.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.tv_titleall);
		title.setText(getResources().getString(R.string.enterprise_info));
		initshaixuanPopWindow();
		// Must come after initshaixuanPopWindow, because the popup wraps the popupView that method
		// inflates; the dismiss listeners inside read pop only when clicked, so they see this
		// instance.
		pop = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(false);
	}

	/**
	 * Inflates the menu popup content, wires its three close targets, and fills its list with two
	 * fixed entries.
	 */
	void initshaixuanPopWindow() {
		popupView = getLayoutInflater().inflate(R.layout.compnay_dialog, null);
		popupView.findViewById(R.id.menu_btnall).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// The adapter below serves the two local strings, reusing each recycled row view and only
		// resetting its text and color.
		popupListView = (ListView) popupView.findViewById(R.id.ac_main_gengduo_dialog_lv);
		final List<String> list = new ArrayList<String>();
		list.add("收藏");
		list.add("主页");
		BaseAdapter adapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.compnay_dialog_lv_item, null);
				}
				TextView tv = (TextView) convertView.findViewById(R.id.pop_itemm);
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
		};
		popupListView.setAdapter(adapter);
		popupListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 posts a favorite request for this company with the logged-in memberId and
				// only shows a toast when logged out; row 1 opens MainActivity.
				switch (position) {
				case 0:
					if(User.getUserSelf().isLogin){
						initShouCangEs(companyId,User.getUserSelf().memberId);
					}else {
						AbToastUtil.showToast(EnterpriseInfoModeActivity.this, "请登录……");
					}
					break;
				case 1:
					startActivity(new Intent(EnterpriseInfoModeActivity.this,
							MainActivity.class));
					break;
				}
				// Runs after either row, so the popup always closes once an entry is picked.
				pop.dismiss();
			}
		});
	}

	/**
	 * Called only from the detail response: inflates the two page layouts, hands them with the
	 * data to the adapter, and links pager swipes with the radio tabs.
	 */
	@SuppressWarnings("deprecation")
	public void initView(EnterpriseInfoDataRows rows) {
		List<View> list = new ArrayList<View>();
		View gaiKuangView = View.inflate(this,
				R.layout.enterprise_info_mode_gaikuang, null);
		View muLuView = View.inflate(this,
				R.layout.pro_list, null);
		list.add(gaiKuangView);
		list.add(muLuView);
		gaiKuang = (RadioButton) findViewById(R.id.company_rb1);
		cpMenu = (RadioButton) findViewById(R.id.company_rb2);
		esviewPager = (AbViewPager) findViewById(R.id.cpviewpager);
		// The adapter fills the page views lazily in instantiateItem, so page fields such as
		// mListView exist only after the pager has created that page.
		esviewPager.setAdapter(new MyViewPagerAdapter(list, rows, this));
		esviewPager.setCurrentItem(0);
		// Swiping updates the checked tab; tapping a tab moves the pager through onClick, so both
		// stay in step either way.
		esviewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					gaiKuang.setChecked(true);
					break;
				case 1:
					cpMenu.setChecked(true);
					loadingDialog.show();
					if (ListDrug.size() == 0) {
						loadingDialog.dismiss();
					}else {
						loadingDialog.dismiss();
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
		gaiKuang.setOnClickListener(this);
		cpMenu.setOnClickListener(this);
		// Wired here instead of in bindEvent, so the menu button does nothing until the detail
		// response has built the pager.
		enMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.setFocusable(true);
				// A PopupWindow reacts to outside touches and Back only when it has a background,
				// so an empty drawable is set along with focus.
				pop.setBackgroundDrawable(new BitmapDrawable());
				pop.showAtLocation((View) findViewById(R.id.container),
						Gravity.TOP | Gravity.LEFT, 0, 0);
			}
		});
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
	}

	/**
	 * The tab ids move the pager to page 0 or 1; the back button finishes the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.company_rb1:
				esviewPager.setCurrentItem(0);
				break;
			case R.id.company_rb2:
				esviewPager.setCurrentItem(1);
				break;
			case R.id.btn_backall:
				finish();
				break;
			default:
				break;
		}
	}
	/**
	 * Posts the company name and a row count; on a success code it recomputes totalpage, rebuilds
	 * the adapter on ListDrug and scrolls to the first row of the requested page. onFinish reveals
	 * the content and closes the dialog on every outcome.
	 */
	public void GetProductMulu(String productionCompany, final int page, final boolean isRefresh) {
		ListDrug = new ArrayList<ModolProrow>();
		ListDrug.clear();
		AbRequestParams params = new AbRequestParams();
		params.put("productionCompany", productionCompany);
		// The request asks for all rows up to the end of this page, not one page: page 3 sends
		// "45", so one response carries rows 1 to 45.
		params.put("rows", page * 15 + "");
		abHttpUtil.post(Constant.ProductionDrugModeMoren, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						findViewById(R.id.activity_drug_register_LinearLayout).setVisibility(View.VISIBLE);
						loadingDialog.dismiss();
					}

					@Override
					public void onSuccess(int arg0, String content) {
						try {
							final ModolProRespone res = AbJsonUtil.fromJson(
									content, ModolProRespone.class);
							if (res.repCode.equals(Constant.SUCCESS_CODE)) {
								// Rounds up: total 31 gives 31 % 15 = 1, so 31 / 15 + 1 = 3 pages;
								// total 30 gives exactly 2.
								int total = Integer.parseInt(res.data.get(0).total);
								if(total % 15==0){
									totalpage=total/15;
								}else {
									totalpage=(total/15)+1;
								}
								if (isRefresh)
									ListDrug.clear();
								if (res.data.get(0).rows.size() > 0) {
									ListDrug.addAll(res.data.get(0).rows);
									// A new adapter is set on each response instead of appending,
									// which fits the cumulative row count sent in the request.
									muluDrugAdapter = new ProMuluDrugAdapter(EnterpriseInfoModeActivity.this, ListDrug, R.layout.home_randomselect_item, EnterpriseInfoModeActivity.this);
									mListView.setAdapter(muluDrugAdapter);
									// Scrolls to the first row of the requested page: page 3
									// selects index (3 - 1) * 15 = 30, the first of rows 31 to 45.
									mListView.setSelection((page - 1) * 15);
									muluDrugAdapter.notifyDataSetChanged();
									mListView.setOnItemClickListener(new OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> arg0,View arg1, int position, long arg3) {
											Intent in = new Intent(EnterpriseInfoModeActivity.this, DrugInfoActivity.class);
											// The click position indexes this response's rows;
											// because the response carries every row up to the
											// current page, it matches the positions shown.
											in.putExtra("clausesId", res.data.get(0).rows.get(position).clausesId);
											// Request code 555 is the one onActivityResult checks
											// to choose the tab to show on return.
											startActivityForResult(in, 555);
										}
									});
								} else {
									findViewById(R.id.activity_drug_register_LinearLayout).setVisibility(View.VISIBLE);
									loadingDialog.dismiss();
								}
							} else {
								AbToastUtil.showToast(EnterpriseInfoModeActivity.this, res.repMsg);
								findViewById(R.id.activity_drug_register_LinearLayout).setVisibility(View.VISIBLE);
								loadingDialog.dismiss();
							}
						} catch (Exception e) {
							findViewById(R.id.activity_drug_register_LinearLayout).setVisibility(View.VISIBLE);
							loadingDialog.dismiss();
						}
					}

					@Override
					public void onFailure(int arg0, String arg1, Throwable arg2) {
						findViewById(R.id.activity_drug_register_LinearLayout).setVisibility(View.VISIBLE);
						loadingDialog.dismiss();
					}
				});
	}
	/**
	 * Serves the two fixed page views built in initView(rows), binding data and listeners to each
	 * when the pager creates it; the company data comes in through the constructor.
	 */
	private class MyViewPagerAdapter extends PagerAdapter {

		/**
		 * Shadows the activity's currentPage, so the paging listeners below keep their page number
		 * here.
		 */
		private int currentPage=1;
		private int pageSize=20;
		// 企业信息数据
		private EnterpriseInfoDataRows rows;
		private List<Drug> drugs = new ArrayList<Drug>();
		// 图片工具类
		private AbImageLoader mAbImageLoader = null;
		// 界面列表
		private List<View> list = new ArrayList<View>();
		private AbPullToRefreshView mAbPullToRefreshView;

		public MyViewPagerAdapter(List<View> list,
				EnterpriseInfoDataRows rows, Context context) {
			this.list = list;
			this.rows = rows;
			mAbImageLoader = AbImageLoader.newInstance(context);
			mAbImageLoader.setLoadingImage(R.drawable.frag_ep_enter);
			mAbImageLoader.setErrorImage(R.drawable.frag_ep_enter);
			mAbImageLoader.setEmptyImage(R.drawable.frag_ep_enter);
			mAbImageLoader.setMaxWidth(200);
			mAbImageLoader.setMaxHeight(300);
		}

		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			switch (position) {
			case 0:
			GaiKuangInfo(position);
				break;
			case 1:
			MuluInfo(position);
				break;
				default:
					break;
			}
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.addView(list.get(position));
			return list.get(position);
		}

		/**
		 * Returning null keeps the pager from saving adapter state across configuration changes.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void startUpdate(View container) {
		}

		/**
		 * Finds the product list views on the second page, publishes mListView to the activity for
		 * GetProductMulu, and wires pull-down refresh and pull-up load-more.
		 */
		private void MuluInfo(int position) {
			View v2 = list.get(position);
			mAbPullToRefreshView = (AbPullToRefreshView) v2
					.findViewById(R.id.proPullRefreshView);
			mListView = (ListView) v2.findViewById(R.id.proListView);
			// Only stores the name in companyName; the reload requests use productionCompany,
			// which the detail response set.
			companyName = this.rows.rows.get(0).companyName;
			mAbPullToRefreshView
					.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

						@Override
						public void onHeaderRefresh(
								AbPullToRefreshView view) {
							// Refresh resets to page 1, so the request asks for the first 15 rows
							// again.
							currentPage = 1;
							if (null != productionCompany)
							GetProductMulu(productionCompany,
									currentPage, true);
							// The header spinner is stopped at once; the request finishes later,
							// on its own callback.
							mAbPullToRefreshView.onHeaderRefreshFinish();
						}
					});

			mAbPullToRefreshView
					.setOnFooterLoadListener(new OnFooterLoadListener() {

						@Override
						public void onFooterLoad(
								AbPullToRefreshView view) {
							// With no count yet the page number just grows; otherwise it grows
							// until it reaches totalpage, where it stays and a toast says all
							// results are shown. With totalpage 3 and currentPage 3, a pull sends
							// page 3 again.
							if (totalpage == 0) {
								currentPage = currentPage + 1;
							}else {
								if (currentPage < totalpage) {
									currentPage = currentPage + 1;
								} else if (currentPage == totalpage) {
									currentPage = totalpage;
									AbToastUtil.showToast(EnterpriseInfoModeActivity.this, "已显示所有结果");
								}
							}
							// isRefresh is true here as well, which makes no difference because
							// GetProductMulu starts every call with a new list.
							if (null != productionCompany)
							GetProductMulu(productionCompany,
									currentPage, true);
							mAbPullToRefreshView.onFooterLoadFinish();
						}
					});

			mAbPullToRefreshView.getHeaderView()
					.setHeaderProgressBarDrawable(
							EnterpriseInfoModeActivity.this.getResources().getDrawable(
									R.drawable.progress_circular));
			mAbPullToRefreshView.getFooterView()
					.setFooterProgressBarDrawable(
							EnterpriseInfoModeActivity.this.getResources().getDrawable(
									R.drawable.progress_circular));
		}

		/**
		 * Fills the first page from the first data row and sets up the contact toggle; whether
		 * phone and contacts are shown depends on the User singleton when this page is created.
		 */
		private void GaiKuangInfo(int position) {
			final View v1 = list.get(position);
			esName = (TextView) v1.findViewById(R.id.company_NameTv);
			esTel = (TextView) v1.findViewById(R.id.company_TelTv);
			smaTel = (ImageButton)v1.findViewById(R.id.es_telphoneIv);
			esAdd = (TextView) v1.findViewById(R.id.add_Tv);
			companyLinkLL =(LinearLayout)v1.findViewById(R.id.companyLinkLL);
			esEasy = (WebView) v1.findViewById(R.id.textViewEasy);
			telRL = (RelativeLayout) v1.findViewById(R.id.lookTelRL);
			linkRL = (RelativeLayout) v1.findViewById(R.id.looklinkManRL);
			linkJianTouRL = (RelativeLayout) v1.findViewById(R.id.linkman_jiantou);
			linkJianTouIv = (ImageView) v1.findViewById(R.id.linkman_jiantouIv);
			esName.setText(this.rows.rows.get(0).companyName);
			esTel.setText(this.rows.rows.get(0).phone);
			esAdd.setText(this.rows.rows.get(0).address);
			// Loads pIntro as HTML with no base URL, so relative links or images in it have no
			// origin to resolve against.
			esEasy.loadDataWithBaseURL(null, this.rows.rows.get(0).pIntro, "text/html", "UTF-8", null);
			// The toggle flips visibility and the arrow icon, then rebuilds the contact rows from
			// personList on each tap, including taps that hide the list.
			companyLinkLL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Overwritten by one of the two branches below, so the branch decides the
					// final arrow.
					linkJianTouIv.setBackgroundResource(R.drawable.xiangxia);
					linkManList = (ListView)v1.findViewById(R.id.LinkManList);
					if (linkManListShown) {
						linkManList.setVisibility(View.GONE);
						linkJianTouIv.setBackgroundResource(R.drawable.youxiaojiantou);
						linkManListShown=false;
					} else {
						linkManList.setVisibility(View.VISIBLE);
						linkJianTouIv.setBackgroundResource(R.drawable.xiangxia);
						linkManListShown=true;
					}
					List<Map<String, Object>> listmap = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < rows.personList.size(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("linkman", rows.personList.get(i).areaName);
						map.put("linkmanname", rows.personList.get(i).linkName);
						map.put("linktel", rows.personList.get(i).tlephone);
						listmap.add(map);
					}
					linkManList.setAdapter(new LinkManAdapter(EnterpriseInfoModeActivity.this, listmap, R.layout.enterprise_info_mode_gk_linkman_item));
					// Runs after setAdapter so the helper works on the new rows.
					MyUtil.setListViewHeightBasedOnChildren(linkManList);
					}

			});

			// Needs both flags; a user logged in but with shareState false still gets the login
			// prompts instead of the phone and contacts.
			if (User.getUserSelf().isLogin == true && User.getUserSelf().shareState) {
				isLogined(v1);
			} else {
				telRL.setVisibility(View.VISIBLE);
				linkRL.setVisibility(View.VISIBLE);
				// The phone row and the contact row open the same quick-login dialog, with QQ and
				// SinaWeibo authorization plus register and login buttons.
				telRL.setOnClickListener(new OnClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View arg0) {
						View mView = mInflater.inflate(
								R.layout.fast_login_register, null);
						AbDialogUtil.showDialog(
								mView,
								R.animator.fragment_top_enter,
								R.animator.fragment_top_exit,
								R.animator.fragment_pop_top_enter,
								R.animator.fragment_pop_top_exit);

						ImageView qqIv = (ImageView) mView
								.findViewById(R.id.fast_iv_qq);
						ImageView weiboIv = (ImageView) mView.findViewById(R.id.fast_iv_weibo);
						qqIv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// ShareSDK returns the platform by its NAME constant; authorize
								// handles a null result.
								Platform qq = ShareSDK.getPlatform(
										EnterpriseInfoModeActivity.this, QQ.NAME);
								authorize(qq);
							}
						});
						weiboIv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Platform weibo = ShareSDK.getPlatform(
										EnterpriseInfoModeActivity.this,
										SinaWeibo.NAME);
								authorize(weibo);
							}
						});
						Button exitBt =(Button)mView.findViewById(R.id.fast_exit);
						exitBt.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								AbDialogUtil.removeDialog(EnterpriseInfoModeActivity.this);
							}
						});
						Button registerBt = (Button)mView.findViewById(R.id.fast_btn_register);
						Button loginBt = (Button)mView.findViewById(R.id.fast_btn_sign_in);
						registerBt.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								AbDialogUtil.removeDialog(EnterpriseInfoModeActivity.this);
								Intent in = new Intent(
										EnterpriseInfoModeActivity.this,
										RegisterActivity.class);
								in.putExtra("flag", "0");
								startActivity(in);
								// This activity finishes right after launching the next screen,
								// and the check below reads the User singleton as it is at that
								// moment.
								EnterpriseInfoModeActivity.this
										.finish();
								if (User.getUserSelf().isLogin == true && User.getUserSelf().shareState) {
									isLogined(v1);
								}
							}
						});
						loginBt.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								AbDialogUtil.removeDialog(EnterpriseInfoModeActivity.this);
								Intent in = new Intent(
										EnterpriseInfoModeActivity.this, LoginActivity.class);
								in.putExtra("flag", "0");
								startActivity(in);
								EnterpriseInfoModeActivity.this.finish();
								if (User.getUserSelf().isLogin == true && User.getUserSelf().shareState) {
									isLogined(v1);
								}
							}
						});
					}
				});
				linkRL.setOnClickListener(new OnClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View arg0) {
						View mView = mInflater.inflate(
								R.layout.fast_login_register, null);
						AbDialogUtil.showDialog(
								mView,
								R.animator.fragment_top_enter,
								R.animator.fragment_top_exit,
								R.animator.fragment_pop_top_enter,
								R.animator.fragment_pop_top_exit);
						ImageView qqIv = (ImageView) mView
								.findViewById(R.id.fast_iv_qq);
						ImageView weiboIv = (ImageView) mView.findViewById(R.id.fast_iv_weibo);
						qqIv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Platform qq = ShareSDK.getPlatform(
										EnterpriseInfoModeActivity.this, QQ.NAME);
								authorize(qq);
							}
						});
						weiboIv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Platform weibo = ShareSDK.getPlatform(
										EnterpriseInfoModeActivity.this,
										SinaWeibo.NAME);
								authorize(weibo);
							}

						});
						Button exitBt =(Button)mView.findViewById(R.id.fast_exit);
						exitBt.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								AbDialogUtil.removeDialog(EnterpriseInfoModeActivity.this);
							}
						});
						Button registerBt = (Button)mView.findViewById(R.id.fast_btn_register);
						Button loginBt = (Button)mView.findViewById(R.id.fast_btn_sign_in);
						registerBt.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								AbDialogUtil.removeDialog(EnterpriseInfoModeActivity.this);
								Intent in = new Intent(EnterpriseInfoModeActivity.this,
										RegisterActivity.class);
								in.putExtra("flag", "0");
								startActivity(in);
								EnterpriseInfoModeActivity.this.finish();
								if (User.getUserSelf().isLogin == true && User.getUserSelf().shareState) {
									isLogined(v1);
								}
								AbDialogUtil.removeDialog(EnterpriseInfoModeActivity.this);
							}
						});
						loginBt.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								AbDialogUtil.removeDialog(EnterpriseInfoModeActivity.this);
								Intent in = new Intent(EnterpriseInfoModeActivity.this, LoginActivity.class);
								in.putExtra("flag", "0");
								startActivity(in);
								EnterpriseInfoModeActivity.this.finish();
								if (User.getUserSelf().isLogin == true && User.getUserSelf().shareState) {
									isLogined(v1);
								}
								AbDialogUtil.removeDialog(EnterpriseInfoModeActivity.this);
							}
						});
					}
				});
			}
		}

		/**
		 * Reuses a stored platform session when it has a user id and goes straight to the server
		 * login; otherwise it asks ShareSDK for the user, which reports back through onComplete,
		 * onError or onCancel.
		 */
		private void authorize(Platform plat) {
			if (plat == null) {
				AbToastUtil.showToast(EnterpriseInfoModeActivity.this, "plat==null");
				return;
			}
			if (plat.isValid()) {
				String userId = plat.getDb().getUserId();
				if (userId != null) {
					sendOtherLoginInfo(userId, plat.getName());
					return;
				}
			}
			// The listener must be set before showUser, or the result callbacks would not reach
			// this activity.
			plat.setPlatformActionListener(EnterpriseInfoModeActivity.this);
			plat.showUser(null);
		}

		/**
		 * Swaps the login prompts for the phone number, the call button and the contact arrow.
		 */
		private void isLogined(View v1) {
			telRL.setVisibility(View.GONE);
			linkRL.setVisibility(View.GONE);
			esTel.setVisibility(View.VISIBLE);
			smaTel.setVisibility(View.VISIBLE);
			linkJianTouRL.setVisibility(View.VISIBLE);
			smaTel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Builds a tel: URI from the shown number; ACTION_CALL dials directly, which
					// needs the CALL_PHONE permission.
					String uri = "tel:" + esTel.getText();
					Intent tel =new Intent(Intent.ACTION_CALL, Uri.parse(uri));
					startActivity(tel);
				}
			});
		}
		
		/**
		 * Removes the same fixed view instance that instantiateItem added, so isViewFromObject can
		 * compare by identity.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.removeView(list.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}
	/**
	 * Posts this company's id and the member id with ActionType "6" and toasts the server message
	 * prefixed with "收藏" on either repCode; failures are silent.
	 */
	private void initShouCangEs(String companyId, String memberId) {
		AbRequestParams params = new AbRequestParams();
		params.put("regeditId", companyId);
		params.put("userId", memberId);
		params.put("ActionType", "6");
		abHttpUtil.post(Constant.Get_Attention, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onSuccess(int arg0, String content) {
						try {
							ResponseBase res = AbJsonUtil.fromJson(content, ResponseBase.class);
							if (res.repCode.equals(Constant.SUCCESS_CODE)) {
								AbToastUtil.showToast(EnterpriseInfoModeActivity.this, "收藏"+res.repMsg);
							} else {
								AbToastUtil.showToast(EnterpriseInfoModeActivity.this, "收藏"+res.repMsg);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int arg0, String arg1, Throwable arg2) {
					}
				});

	}

	/**
	 * First login step: posts the platform user id as userAccount and, on a success code, moves to
	 * the second step with the same account and platform name.
	 */
	private void sendOtherLoginInfo(final String userAccount, final String platname) {
		AbRequestParams params = new AbRequestParams();
		params.put("userAccount", userAccount);
		abHttpUtil.post(Constant.Login_Infochadisan, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(int arg0, String arg1, Throwable error) {
				AbToastUtil.showToast(EnterpriseInfoModeActivity.this, error.getMessage());
			}

			@Override
			public void onSuccess(int arg0, String content) {
				try {
					LoginResponse response = AbJsonUtil.fromJson(content, LoginResponse.class);
					if (response.repCode.equals(Constant.SUCCESS_CODE)) {
							sendOtherLoginMessage(userAccount, platname);
						response.data.size();
					} else {
						// A non-success code or an unreadable response clears the login flag.
						User.getUserSelf().isLogin = false;
						AbToastUtil.showToast(EnterpriseInfoModeActivity.this, response.repMsg);
					}
				} catch (Exception e) {
					User.getUserSelf().isLogin = false;
				}
			}

			@Override
			public void onFinish() {
				
			}
		});
	}
	/**
	 * Second login step: on a success code it fires the share-update request, copies the account
	 * fields into the User singleton, saves it, and restarts either this screen or the share
	 * screen.
	 */
	private void sendOtherLoginMessage(final String userAccount, final String platname) {
		AbRequestParams params = new AbRequestParams();
		params.put("userAccount", userAccount);
		abHttpUtil.post(Constant.Login_Infochadisancha,
				params, new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}
					@Override
					public void onFailure(int arg0, String arg1, Throwable error) {
						AbToastUtil.showToast(EnterpriseInfoModeActivity.this,
								error.getMessage());
					}
					@Override
					public void onSuccess(int arg0, String content) {
						try {
							LoginResponse response = AbJsonUtil.fromJson(
									content, LoginResponse.class);
							if (response.repCode.equals(Constant.SUCCESS_CODE)) {
								// Sent without waiting; its response may clear isLogin again
								// later, after the steps below have already run.
								updateOtherMemShare(userAccount);
								User.getUserSelf().isLogin = true;
								User.getUserSelf().isRemember = true;
								User.getUserSelf().phone=response.data.get(0).account;
								User.getUserSelf().password=response.data.get(0).password;
								User.getUserSelf().email=response.data.get(0).email;
								User.getUserSelf().memberId=response.data.get(0).memberId;
								User.getUserSelf().account = platname;
								String shareState = response.data.get(0).shareState;
								String state = response.data.get(0).state;
								// "0" maps to false and any other value to true; a null shareState
								// or state throws, and the empty catch skips the rest, leaving
								// User partly filled.
								if (shareState.equals("0")) {
									User.getUserSelf().shareState = false;
								} else {
									User.getUserSelf().shareState = true;
								}
								if (state.equals("0")) {
									User.getUserSelf().state = false;
								} else {
									User.getUserSelf().state = true;
								}
								// Saves the whole User singleton as JSON under "user_dat", so the
								// login survives this activity.
								MyUtil.writePreferences(EnterpriseInfoModeActivity.this, "user_dat",
										new Gson().toJson(User.getUserSelf()));
								Intent intent = new Intent();
								// isLogin was set just above, so shareState alone picks the
								// target: this screen again, which reloads the stored company, or
								// ShareMiddleActivity with flag "0".
								if (User.getUserSelf().isLogin == true&& User.getUserSelf().shareState) {
									intent.setClass(EnterpriseInfoModeActivity.this, EnterpriseInfoModeActivity.class);
									AbDialogUtil.removeDialog(EnterpriseInfoModeActivity.this);
								} else {
									intent.setClass(EnterpriseInfoModeActivity.this, ShareMiddleActivity.class);
									intent.putExtra("flag", "0");
								}
								startActivity(intent);
								finish();
								// Set after finish, telling other screens to reload for the new
								// login.
								User.getUserSelf().needRefresh = true;
							} else {
								User.getUserSelf().isLogin = false;
								AbToastUtil.showToast(EnterpriseInfoModeActivity.this, response.repMsg);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFinish() {
					}
				});
	}
	
	/**
	 * The result comes later, through the callback, so the returned value is always false and says
	 * nothing about the server reply.
	 */
	private boolean updateOtherMemShare(final String user) {
		AbRequestParams params = new AbRequestParams();
		params.put("userAccount", user);
		abHttpUtil.post(Constant.Login_Infocha, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(int arg0, String content) {
				try {
					ResponseBase response = AbJsonUtil.fromJson(content, ResponseBase.class);
					if (response.repCode.equals(Constant.SUCCESS_CODE)) {
					} else {
						User.getUserSelf().isLogin = false;
						AbToastUtil.showToast(EnterpriseInfoModeActivity.this, response.repMsg);
					}
				} catch (Exception e) {
				}
			}
			@Override
			public void onFailure(int arg0, String arg1, Throwable error) {
				AbToastUtil.showToast(EnterpriseInfoModeActivity.this,
						error.getMessage() + "登陆");
			}
		});
		return false;
	}
	/**
	 * Stops ShareSDK when this screen is destroyed, including when the login flow finishes it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	/**
	 * A cancelled authorization restarts this screen without extras; the new instance reloads the
	 * remembered company.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		Intent intent = new Intent();
		intent.setClass(this, EnterpriseInfoModeActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Uses the user id ShareSDK stored during authorization as the account for the first login
	 * step.
	 */
	@Override
	public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
		sendOtherLoginInfo(platform.getDb().getUserId(), platform.getName());
	}

	/**
	 * Handled the same way as a cancel: the screen restarts on the remembered company.
	 */
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		Intent intent = new Intent();
		intent.setClass(this, EnterpriseInfoModeActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * Only request code 555, from a product tap, is handled; any other code is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 555:
				try {
					// "8" returns to the product page; any other value only checks the first tab
					// and leaves the pager where it was. A missing intent or extra throws and is
					// ignored.
					if (data.getExtras().getString("back").equals("8")) {
						cpMenu.setChecked(true);
						esviewPager.setCurrentItem(1);
					}else {
						gaiKuang.setChecked(true);
					}
				} catch (Exception e) {
				}
				break;
			default:
				break;
		}
	}
}
