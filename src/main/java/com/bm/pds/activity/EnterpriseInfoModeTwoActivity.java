/*
 * Shows one company's details, its contacts and its products, and lets the visitor save, bookmark
 * or open the home page from a popup menu. onCreate resolves the company id and template and wires
 * the static views; every onResume posts them to the server, and the reply fills the address,
 * contact and product areas. Contact numbers are visible only when the static User singleton is
 * logged in with shareState set. Otherwise a quick QQ or Weibo login dialog opens, and its success
 * chain fills User, saves it to preferences and relaunches this screen. The static lastId and
 * lastTemplate carry the company across those relaunches.
 */
package com.bm.pds.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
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
import com.bm.pds.R;
import com.bm.pds.adapter.TuiJianDrugAdapter;
import com.bm.pds.bean.DefaultKeyWordResponse;
import com.bm.pds.bean.DrugInfoDataRows;
import com.bm.pds.bean.EnterpriseInfoDataRows;
import com.bm.pds.bean.EnterpriseInfoResponse;
import com.bm.pds.bean.LoginResponse;
import com.bm.pds.bean.PersonList;
import com.bm.pds.bean.ResponseBase;
import com.bm.pds.userdata.User;
import com.bm.pds.utils.Constant;
import com.bm.pds.utils.MyUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 企业信息
 * 
 */
@SuppressLint("CutPasteId")
public class EnterpriseInfoModeTwoActivity extends BaseActivity implements
		OnClickListener, PlatformActionListener {

	private TextView esAdd;
	private String id;
	private Intent in;
	private ImageButton back;
	private ImageButton more;
	private ImageButton jia;
	private TextView title;
	/** 联系方式 */
	private RadioButton esTel;
	/** 企业简介 */
	private RadioButton esLinkMe;
	private ListView proListView;
	private AbImageLoader abImageLoader;
	private Context context;
	private PopupWindow pop;
	private PopupWindow popupWindow;
	private View popupView;
	private ListView popupListView;
	private List<AbMenuItem> list;
	private AbHttpUtil abHttpUtil;
	private ImageView proImg;
	private TextView proName;
	private TextView proEasy;
	private TextView sproName;
	private TextView sproEasy;
	private TextView sproAdd;
	private GridView linkMans;
	private TextView linkTel;
	private TextView lianxidianhua;
	private String template;
	/**
	 * Static, so the values outlive this instance and are shared by every instance in the process;
	 * a relaunch whose intent has no companyId reuses them.
	 */
	private static String lastId, lastTemplate;
	private RelativeLayout lookTelRLtwo;
	private RelativeLayout lookTelRLtwor;
	private TextView linkManName;
	/**
	 * Second HTTP helper, used only by sendAttention; every other request goes through abHttpUtil.
	 */
	private AbHttpUtil mAbHttpUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.enterprise_info_mode_two);

		abHttpUtil = AbHttpUtil.getInstance(this);
		// The timeout is in milliseconds, so 10000 gives each request 10 seconds.
		abHttpUtil.setTimeout(10000);

		// The same placeholder drawable is used while loading, on error and for an empty URL, so a
		// product without a picture looks like one still loading.
		abImageLoader = AbImageLoader.newInstance(this);
		abImageLoader.setLoadingImage(R.drawable.frag_ep_item);
		abImageLoader.setErrorImage(R.drawable.frag_ep_item);
		abImageLoader.setEmptyImage(R.drawable.frag_ep_item);
		// 设置图片最大尺寸
		abImageLoader.setMaxWidth(200);
		abImageLoader.setMaxHeight(200);

		Intent intent = getIntent();
		// Only an intent that carries companyId replaces the stored pair; its template is taken
		// from the same intent even when that extra is absent.
		if (intent.getStringExtra("companyId") != null) {
			lastId = intent.getStringExtra("companyId");
			lastTemplate = intent.getStringExtra("template");
		}
		// 登录或分享后回到本页时没有 extras，沿用上次打开的企业
		id = lastId;
		template = lastTemplate;

		this.context = this;
		/** 初始化 */
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(10000);

		// initView must run before initClick, because initClick registers listeners on the buttons
		// that initView looks up.
		initView();
		initClick();
	}

	protected void onResume() {
		super.onResume();
		// The company is fetched again on every resume, so after a login the contact area is
		// rebuilt from the new User flags.
		initData(id, template);

		// Closes any quick-login dialog still open when the user comes back from the login or
		// register screen.
		AbDialogUtil.removeDialog(this);
	}

	private void initData(String companyId, String template) {
		AbRequestParams params = new AbRequestParams();
		// Both values may be null when the screen has never received a companyId; they are sent as
		// they are.
		params.put("companyId", companyId);
		params.put("template", template);
		abHttpUtil.post(Constant.Selct_Company, params,
				new AbStringHttpResponseListener() {

					// Failure, start and finish are ignored, so a failed request leaves the page
					// as it was.
					@Override
					public void onFailure(int arg0, String arg1, Throwable arg2) {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int arg0, String content) {
						// Any exception in parsing or in the three fill methods lands in the empty
						// catch, and the areas filled before it stay as they are.
						try {
							EnterpriseInfoResponse response = AbJsonUtil
									.fromJson(content,
											EnterpriseInfoResponse.class);
							if (response.repCode.equals(Constant.SUCCESS_CODE)) {
								// Only the first data row is used; it feeds the address area, the
								// contact grid and the product list in that order.
								initView(response.data.get(0));
								initViewLink(response.data.get(0).personList);
								initViewPro(response.data.get(0).productionList);
							}
						} catch (Exception e) {
						}
					}

				});
	}

	/**
	 * Puts the first product in the featured slot and the rest in the list below it; both open
	 * DrugInfoActivity by clausesId and finish this screen.
	 */
	private void initViewPro(
			final ArrayList<DrugInfoDataRows> productionList) {
		abImageLoader.display(proImg, productionList.get(0).pImg);
		proName.setText(productionList.get(0).pTitle);
		final String clausesId = productionList.get(0).clausesId;
		proEasy.setText(productionList.get(0).pIntro);

		// clausesId is copied into a final local first, so this click handler keeps the featured
		// product's id after the list is shortened below.
		proImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(EnterpriseInfoModeTwoActivity.this,
						DrugInfoActivity.class);
				in.putExtra("clausesId", clausesId);
				startActivity(in);
				finish();
			}
		});

		// Removing the featured item makes list positions line up with productionList: with three
		// products, list position 0 is the original second product.
		productionList.remove(0);
		proListView.setAdapter(new TuiJianDrugAdapter(
				EnterpriseInfoModeTwoActivity.this, productionList,
				R.layout.enterprise_info_mode_one_tuijian_item));
		// The list's height is resized to its children after the adapter is set.
		MyUtil.setListViewHeightBasedOnChildren(proListView);

		// This handler reads the same shortened list object the adapter shows, so position indexes
		// the list the user sees.
		proListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent in = new Intent(EnterpriseInfoModeTwoActivity.this,
						DrugInfoActivity.class);
				in.putExtra("clausesId", productionList.get(position).clausesId);
				startActivity(in);
				finish();
			}
		});
	}

	/**
	 * 第一个区域
	 */
	public void initView(EnterpriseInfoDataRows rows) {
		// Address and phone come from the first entry of the nested rows list.
		esAdd.setText(rows.rows.get(0).address);
		lianxidianhua.setText(rows.rows.get(0).phone);

		// The listener is set again on every fetch, so the intro it opens always belongs to the
		// latest response.
		esLinkMe.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Greying the phone text here and setting it to light salmon in the contact tab's
				// handler swap the highlight between the two tabs.
				lianxidianhua.setTextColor(getResources().getColor(
						R.color.always_grey));
				// A missing rows entry throws inside this try and shows the no-intro toast instead
				// of opening the intro screen.
				try {
					in = new Intent(EnterpriseInfoModeTwoActivity.this,
							EnterpriseEasy.class);
					in.putExtra("jianjie", rows.rows.get(0).pIntro);
					in.putExtra("esname", rows.rows.get(0).companyName);
					startActivity(in);
				} catch (Exception e) {
					AbToastUtil.showToast(context, "暂无简介");
				}

			}
		});

	}

	/**
	 * 第二个区域
	 */
	private void initViewLink(ArrayList<PersonList> personList) {
		// Three branches: logged in with shareState shows the phone, the contact-tab button and
		// the contact grid; the two other cases hide all three and show the two view-phone panels
		// instead.
		if (User.getUserSelf().isLogin) {
			if (User.getUserSelf().shareState) {
				lookTelRLtwo.setVisibility(View.GONE);
				lookTelRLtwor.setVisibility(View.GONE);
				lianxidianhua.setVisibility(View.VISIBLE);
				esTel.setVisibility(View.VISIBLE);
				linkMans.setVisibility(View.VISIBLE);

				// Each contact becomes a map whose three keys match the from-array of the
				// SimpleAdapter below, one to one with the target view ids.
				List<Map<String, Object>> pars = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < personList.size(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("namein", personList.get(i).linkName);
					map.put("telphone", personList.get(i).tlephone);
					// The area name gets two spaces and a colon, so an area named North shows as
					// "North  :".
					map.put("areaName", personList.get(i).areaName + "  :");
					pars.add(map);
				}
				SimpleAdapter gridView_adapter = new SimpleAdapter(this, pars,
						R.layout.enterprise_info_mode_two_link_item, new String[] {
								"areaName", "namein", "telphone" }, new int[] {
								R.id.linkmantwo, R.id.company_TelTvt,
								R.id.telphoneIntwo });
				linkMans.setAdapter(gridView_adapter);
				// The grid's height is resized to its children after the adapter is set.
				MyUtil.setGridViewHeightBasedOnChildren(linkMans, 2);

				// The number is read back from the tapped cell's text view, not from personList,
				// so it dials whatever text the cell shows.
				linkMans.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View v,
							int arg2, long arg3) {
						linkTel = (TextView) v.findViewById(R.id.telphoneIntwo);
						String uri = "tel:" + linkTel.getText();
						// ACTION_CALL places the call at once, not through the dialer screen.
						startActivity(new Intent(Intent.ACTION_CALL, Uri
								.parse(uri)));
					}
				});
			} else {
				// lookTelRLtwo already opens the login dialog from initView; only lookTelRLtwor
				// needs its listener here.
				lookTelRLtwo.setVisibility(View.VISIBLE);
				lookTelRLtwor.setVisibility(View.VISIBLE);
				lianxidianhua.setVisibility(View.GONE);
				esTel.setVisibility(View.INVISIBLE);
				linkMans.setVisibility(View.GONE);
				lookTelRLtwor.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						showQQWB();
					}
				});

			}
		} else {
			lookTelRLtwo.setVisibility(View.VISIBLE);
			lookTelRLtwor.setVisibility(View.VISIBLE);
			lianxidianhua.setVisibility(View.GONE);
			esTel.setVisibility(View.INVISIBLE);
			linkMans.setVisibility(View.GONE);
			lookTelRLtwor.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showQQWB();
				}
			});
		}

	}

	@Override
	public void initView() {
		// Looks up the header and product views and builds the more-menu popup; called once from
		// onCreate before any data arrives.
		back = (ImageButton) findViewById(R.id.btn_backall);
		jia = (ImageButton) findViewById(R.id.menu_jia);
		jia.setVisibility(View.VISIBLE);
		more = (ImageButton) findViewById(R.id.menu_btnall);
		more.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.tv_titleall);
		title.setText(getResources().getString(R.string.enterprise_info));

		proImg = (ImageView) findViewById(R.id.imageViewtwo);
		proName = (TextView) findViewById(R.id.drugNamestwo);
		proEasy = (TextView) findViewById(R.id.esEasystwo);
		proListView = (ListView) findViewById(R.id.tuiChanPinListwo);
		esAdd = (TextView) findViewById(R.id.addcom_Tvtwo);
		lianxidianhua = (TextView) findViewById(R.id.lianxidianhua);
		lookTelRLtwo = (RelativeLayout) findViewById(R.id.lookTelRLtwot);
		// This panel's handler is set once here, while lookTelRLtwor gets its handler in
		// initViewLink after each fetch.
		lookTelRLtwo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showQQWB();
			}
		});

		lookTelRLtwor = (RelativeLayout) findViewById(R.id.lookTelRLtwor);
		linkMans = (GridView) findViewById(R.id.pGridViewtwo);

		esTel = (RadioButton) findViewById(R.id.linkManRBtwo);
		esLinkMe = (RadioButton) findViewById(R.id.guanyuwomenRBtwot);

		// popupView must exist before the PopupWindow below is built around it; the dismiss
		// handlers inside it read pop only when clicked, by which time it is set.
		initshaixuanPopWindow();
		pop = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(false);
	}

	/**
	 * 更多
	 */
	void initshaixuanPopWindow() {

		// Builds the more-menu content: a button and two views that only close the popup, plus a
		// two-row list.
		popupView = getLayoutInflater().inflate(R.layout.compnay_dialog, null);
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
		List<String> list = new ArrayList<String>();
		list.add("收藏");
		list.add("主页");
		// The adapter reads the local two-item list declared just above, not the list field.
		popupListView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Row views are inflated only when no recycled view is given; recycled rows are
				// relabelled.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.compnay_dialog_lv_item, null);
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
		popupListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Positions follow the local list order: 0 is 收藏 and 1 is 主页; changing that order
				// means changing these cases too.
				switch (position) {
				case 0:
					// Saving needs a member id, so a visitor who is not logged in only gets a
					// prompt to log in.
					if (User.getUserSelf().isLogin) {
						initShouCangEs(id, User.getUserSelf().memberId);
					} else {
						AbToastUtil.showToast(EnterpriseInfoModeTwoActivity.this,
								"请登录……");
					}
					break;
				case 1:
					startActivity(new Intent(
							EnterpriseInfoModeTwoActivity.this,
							MainActivity.class));
					break;
				default:
					break;
				}
				// The popup closes after any row, including positions not handled above.
				pop.dismiss();
			}
		});
	}

	/**
	 * The contact tab is wired here, while the intro tab gets its listener in initView(rows) once
	 * data arrives.
	 */
	private void initClick() {
		back.setOnClickListener(this);
		jia.setOnClickListener(this);
		more.setOnClickListener(this);
		esTel.setOnClickListener(this);
	}

	@Override
	public void bindEvent() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The contact tab calls only when logged in with shareState set; both other cases open the
		// quick-login dialog.
		case R.id.linkManRBtwo:
			lianxidianhua.setTextColor(getResources().getColor(
					R.color.lightsalmon));
			if (User.getUserSelf().isLogin) {
				if (User.getUserSelf().shareState) {
					// Dials the text shown in the phone field, so an empty field gives the URI
					// "tel:" with no number.
					String uri = "tel:" + lianxidianhua.getText();
					startActivity(new Intent(Intent.ACTION_CALL, Uri
							.parse(uri)));
				} else {
					showQQWB();
				}
			} else {
				showQQWB();
			}
			break;
		case R.id.btn_backall:
			finish();
			break;
		case R.id.menu_btnall:
			// The popup is made focusable and given a background drawable right before it is
			// shown; it appears at the top left of the container view.
			pop.setFocusable(true);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.showAtLocation((View) findViewById(R.id.container), Gravity.TOP
					| Gravity.LEFT, 0, 0);
			break;
		case R.id.menu_jia:
			// sendAttention ignores its argument, so null is passed.
			sendAttention(null);
			break;
		default:
			break;
		}
	}

	/** 弹出快捷登录/注册对话框（QQ、新浪微博） */
	private void showQQWB() {
		// Opens the quick login dialog; QQ and Weibo start platform authorization, while register
		// and login close it and open their screens.
		View mView = mInflater.inflate(R.layout.fast_login_register, null);
		// 出现动画
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
				R.animator.fragment_top_exit,
				R.animator.fragment_pop_top_enter,
				R.animator.fragment_pop_top_exit);
		ImageView qqIv = (ImageView) mView.findViewById(R.id.fast_iv_qq);
		ImageView weiboIv = (ImageView) mView.findViewById(R.id.fast_iv_weibo);
		// Each icon gets the matching ShareSDK platform and passes it to authorize.
		qqIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Platform qq = ShareSDK
						.getPlatform(EnterpriseInfoModeTwoActivity.this, QQ.NAME);
				authorize(qq);
			}
		});
		weiboIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Platform weibo = ShareSDK.getPlatform(
						EnterpriseInfoModeTwoActivity.this, SinaWeibo.NAME);
				authorize(weibo);
			}
		});

		Button exitBt = (Button) mView.findViewById(R.id.fast_exit);
		exitBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AbDialogUtil.removeDialog(EnterpriseInfoModeTwoActivity.this);
			}
		});

		Button registerBt = (Button) mView.findViewById(R.id.fast_btn_register);
		Button loginBt = (Button) mView.findViewById(R.id.fast_btn_sign_in);
		registerBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(EnterpriseInfoModeTwoActivity.this);
				Intent in = new Intent(EnterpriseInfoModeTwoActivity.this,
						RegisterActivity.class);
				// Both the register and the login screen receive flag "2".
				in.putExtra("flag", "2");
				startActivity(in);
			}
		});

		loginBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(EnterpriseInfoModeTwoActivity.this);
				Intent in = new Intent(EnterpriseInfoModeTwoActivity.this,
						LoginActivity.class);
				in.putExtra("flag", "2");
				startActivity(in);
			}
		});
	}

	// 获取授权
	private void authorize(Platform plat) {
		// A null platform only shows a toast and no login starts.
		if (plat == null) {
			AbToastUtil.showToast(this, "plat==null");
		} else {
			// 判断是否为有效令牌
			if (plat.isValid()) {
				// 已授权则直接用用户ID登录
				String userId = plat.getDb().getUserId();
				// A valid stored token whose user id is present skips the platform round trip and
				// goes straight to the server login.
				if (userId != null) {
					sendOtherLoginInfo(userId, plat.getName());
					return;
				}
			}
			// Without a usable token this activity becomes the listener, so showUser ends in
			// onComplete, onError or onCancel.
			plat.setPlatformActionListener(this);
			plat.showUser(null);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Stops ShareSDK when this screen is destroyed.
		ShareSDK.stopSDK(this);
	}

	/*
	 * 加入快捷
	 */

	private void sendAttention(String keyWordType) {
		// Adds the company as a quick entry; this and the save request both post to
		// Constant.Get_Attention, told apart by ActionType.
		AbRequestParams params = new AbRequestParams();
		params.put("ActionType", "2");
		params.put("regeditId", id);
		// Concatenating "" turns a null memberId into the text "null" instead of passing null.
		params.put("userId", User.getUserSelf().memberId + "");

		mAbHttpUtil.post(Constant.Get_Attention, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							DefaultKeyWordResponse dataResponse = AbJsonUtil
									.fromJson(content,
											DefaultKeyWordResponse.class);
							if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
								AbToastUtil.showToast(context, "添加快捷成功");
								// Raises the static User.needRefreshAtEnterprise flag after a
								// successful add.
								User.needRefreshAtEnterprise = true;
							} else {
								AbToastUtil.showToast(context, dataResponse.repMsg);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// Network failures show the exception message as a toast.
						AbToastUtil.showToast(context, error.getMessage());
					}

				});
	}

	/**
	 * Saves the company for the member with ActionType "6"; the toast text comes from the server's
	 * repMsg in both outcomes.
	 */
	private void initShouCangEs(String companyId, String memberId) {
		AbRequestParams params = new AbRequestParams();
		params.put("regeditId", companyId);
		params.put("userId", memberId);
		params.put("ActionType", "6");
		abHttpUtil.post(Constant.Get_Attention, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onFailure(int arg0, String arg1, Throwable arg2) {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int arg0, String content) {
						try {
							ResponseBase res = AbJsonUtil
									.fromJson(content, ResponseBase.class);
							if (res.repCode.equals(Constant.SUCCESS_CODE)) {
								AbToastUtil.showToast(
										EnterpriseInfoModeTwoActivity.this, "收藏"
												+ res.repMsg);

							} else {
								AbToastUtil.showToast(
										EnterpriseInfoModeTwoActivity.this, "收藏"
												+ res.repMsg);
							}
						} catch (Exception e) {
						}
					}

				});

	}

	/**
	 * First step of third-party login: posts the platform user id, and only a success code moves
	 * on to sendOtherLoginMessage with the same id and platform name.
	 */
	private void sendOtherLoginInfo(String userAccount, String platname) {
		AbRequestParams params = new AbRequestParams();
		params.put("userAccount", userAccount);
		abHttpUtil.post(Constant.Login_Infochadisan, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(
								EnterpriseInfoModeTwoActivity.this,
								error.getMessage());
					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							// 第三方注册
							LoginResponse response = AbJsonUtil
									.fromJson(content, LoginResponse.class);
							if (response.repCode.equals(Constant.SUCCESS_CODE)) {
								sendOtherLoginMessage(userAccount, platname);
								response.data.size();
							} else {
								User.getUserSelf().isLogin = false;
							}
						} catch (Exception e) {
							// A parse failure marks the user as logged out.
							User.getUserSelf().isLogin = false;
						}
					}
				});
	}

	/**
	 * Second login step: posts the same account, copies the first data row into the User
	 * singleton, saves it and chooses the next screen.
	 */
	private void sendOtherLoginMessage(final String userAccount,
			final String platname) {
		AbRequestParams params = new AbRequestParams();
		params.put("userAccount", userAccount);
		abHttpUtil.post(Constant.Login_Infochadisancha, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(
								EnterpriseInfoModeTwoActivity.this,
								error.getMessage());
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							// 第三方注册
							LoginResponse response = AbJsonUtil
									.fromJson(content, LoginResponse.class);
							if (response.repCode.equals(Constant.SUCCESS_CODE)) {
								// updateOtherMemShare is started here and does not wait for its
								// reply; its callback clears isLogin only if the server returns
								// another code.
								updateOtherMemShare(userAccount);
								User.getUserSelf().isLogin = true;
								User.getUserSelf().isRemember = true;
								// Only the first row of response.data is read.
								User.getUserSelf().phone = response.data.get(0).account;
								User.getUserSelf().password = response.data
										.get(0).password;
								User.getUserSelf().email = response.data.get(0).email;
								User.getUserSelf().memberId = response.data.get(
										0).memberId;
								// account holds the platform name, such as QQ.NAME or
								// SinaWeibo.NAME from the dialog.
								User.getUserSelf().account = platname;
								String shareState = response.data.get(0).shareState;
								String state = response.data.get(0).state;
								// "0" means false and any other value means true; a null value
								// throws inside the try, and User is left only partly filled.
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
								// The whole User object is stored as Gson JSON under the key
								// "user_dat".
								MyUtil.writePreferences(
										EnterpriseInfoModeTwoActivity.this,
										"user_dat",
										new Gson().toJson(User.getUserSelf()));
								Log.i("qianyyyy", User.getUserSelf().memberId);
								Intent intent = new Intent();
								if (User.getUserSelf().isLogin) {
									if (User.getUserSelf().shareState) {
										// With shareState set, this screen starts itself with no
										// extras, so onCreate falls back to the stored company id
										// and template.
										intent.setClass(
												EnterpriseInfoModeTwoActivity.this,
												EnterpriseInfoModeTwoActivity.class);
										AbDialogUtil
												.removeDialog(EnterpriseInfoModeTwoActivity.this);
									} else {
										intent.setClass(
												EnterpriseInfoModeTwoActivity.this,
												ShareMiddleActivity.class);
										// Without shareState, ShareMiddleActivity opens with flag
										// "1".
										intent.putExtra("flag", "1");
									}
								} else {
									intent.setClass(
											EnterpriseInfoModeTwoActivity.this,
											ShareMiddleActivity.class);
									intent.putExtra("flag", "1");
								}
								startActivity(intent);
								// Sets the static User.needRefresh flag after the next screen is
								// started.
								User.needRefresh = true;
							} else {
								User.getUserSelf().isLogin = false;
								AbToastUtil.showToast(
										EnterpriseInfoModeTwoActivity.this,
										response.repMsg);
							}
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * Posts the account to Constant.Login_Infocha; on a non-success code it clears isLogin and
	 * shows the server message, and on failure shows the error message plus 登陆.
	 */
	private boolean updateOtherMemShare(String user) {
		AbRequestParams params = new AbRequestParams();
		params.put("userAccount", user);
		abHttpUtil.post(Constant.Login_Infocha, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int arg0, String content) {
						try {
							ResponseBase response = AbJsonUtil
									.fromJson(content, ResponseBase.class);
							if (response.repCode.equals(Constant.SUCCESS_CODE)) {
								return;
							} else {
								User.getUserSelf().isLogin = false;
								AbToastUtil.showToast(
										EnterpriseInfoModeTwoActivity.this,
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
					}

					@Override
					public void onFailure(int arg0, String arg1, Throwable error) {
						AbToastUtil.showToast(
								EnterpriseInfoModeTwoActivity.this,
								error.getMessage() + "登陆");
					}
				});

		return false;

	}

	/**
	 * A cancelled authorization, like an error below, leaves the quick login dialog open with no
	 * message.
	 */
	@Override
	public void onCancel(Platform platform, int arg1) {
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// After showUser succeeds, the stored user id and platform name go through the same server
		// login as a cached token.
		sendOtherLoginInfo(platform.getDb().getUserId(), platform.getName());
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
	}
}
