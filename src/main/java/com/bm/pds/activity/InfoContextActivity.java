/*
 * Shows one news item fetched by the "id" extra: title, author, source, time, summary, HTML body
 * and a grid of clickable keywords. onCreate hides the content area, shows a loading dialog, wires
 * the views and the menu popup, and then calls getInfoData. A success reply makes the area
 * visible, and initData fills it. The menu popup offers collecting the item through ColleInfo, for
 * a logged-in user only, and going to MainActivity. Reply callbacks write to views that initView
 * looked up, so initView has to run first.
 */
package com.bm.pds.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.bm.pds.R;
import com.bm.pds.bean.CollInfoTypeListResponse;
import com.bm.pds.bean.DefaultKeyWordResponse;
import com.bm.pds.bean.InfoItem3;
import com.bm.pds.userdata.User;
import com.bm.pds.utils.Constant;
import com.bm.pds.utils.LoadingDialogUitl;
import com.bm.pds.utils.MyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯内容
 */
public class InfoContextActivity extends BaseActivity {
	/**
	 * Shown in onCreate and dismissed after a successful load or in the request's onFinish.
	 */
	private LoadingDialogUitl loadingDialog;
	private TextView tv_info_title;
	private TextView tv_info_author;
	private TextView tv_info_from;
	private GridView info_keyword;
	private WebView mWebView;
	private TextView tv_info_content;
	private TextView tv_info_time;
	private ScrollView scrollView;

	public AbImageLoader abImageLoader;
	private AbHttpUtil mAbHttpUtil;
	/**
	 * News id from the launching Intent. It is used both to load the item and as regeditId when
	 * collecting.
	 */
	private String id;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_infocontext);
		// 获取AbHttpUtil 的实例
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// 设置超时
		mAbHttpUtil.setTimeout(10000);
		// Hidden until a success reply makes it visible, so a failed or non-success load never
		// shows the empty fields.
		findViewById(R.id.activity_drug_register_LinearLayout).setVisibility(
				View.INVISIBLE);
		loadingDialog = new LoadingDialogUitl(InfoContextActivity.this);
		loadingDialog.setTitle("加载中");
		// Cancelable so the user can close it. With an empty id no request is sent, so no callback
		// dismisses it.
		loadingDialog.setCancelable(true);
		loadingDialog.show();

		// 获取AbImageLoader 的实例
		abImageLoader = AbImageLoader.newInstance(this);
		// loading
		abImageLoader.setLoadingImage(R.drawable.tu);
		// error
		abImageLoader.setErrorImage(R.drawable.tu);
		// emptyImage
		abImageLoader.setEmptyImage(R.drawable.tu);
		abImageLoader.setMaxWidth(450);
		abImageLoader.setMaxHeight(450);
		initView();
		bindEvent();
		id = getIntent().getStringExtra("id");
		// Runs last, so every view that initData writes to has already been looked up.
		getInfoData(id);
	}
	/**
	 * Created at the end of initView. The menu buttons and list use it, so initView must run
	 * before any click.
	 */
	private PopupWindow pop;

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		 

		// 返回
		ImageButton bt_back = (ImageButton) findViewById(R.id.btn_back);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 一级pop
		ImageButton btn_menu = (ImageButton) findViewById(R.id.btn_menu);
		btn_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Focusable lets the popup take key input, and the background drawable gives the
				// PopupWindow something to dismiss against. It is shown full width at the
				// container's top-left.
				pop.setFocusable(true);
				pop.setBackgroundDrawable(new BitmapDrawable());// 消失
				pop.showAtLocation((View) findViewById(R.id.container), Gravity.LEFT
						| Gravity.TOP, 0, 0);
			}
		});

		scrollView = (ScrollView) findViewById(R.id.activity_drug_register_ScrollView);
		tv_info_title = (TextView) findViewById(R.id.tv_info_title);
		tv_info_author = (TextView) findViewById(R.id.tv_info_author);
		tv_info_from = (TextView) findViewById(R.id.tv_info_from);
		tv_info_time = (TextView) findViewById(R.id.tv_info_time);
		tv_info_content = (TextView) findViewById(R.id.tv_info_content);
		info_keyword = (GridView) findViewById(R.id.ll_info_keywordGv);
		mWebView = (WebView) findViewById(R.id.wv_content);
		// Wide viewport plus overview mode fit wide HTML into the WebView's width, and the zoom
		// controls let the reader enlarge it.
		WebSettings settings = mWebView.getSettings();
		settings.setDisplayZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		// Must come before the PopupWindow constructor below, because it inflates popupView. Its
		// listeners refer to pop, but they only run after pop is assigned.
		initshaixuanPopWindow();
		pop = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(false);
	}

	private View popupView;
	private ListView popupListView;
	void initshaixuanPopWindow() {
		popupView = getLayoutInflater().inflate(R.layout.more_dialog, null);
		popupView.findViewById(R.id.btn_menu).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});

		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_2)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						pop.dismiss();

					}
				});
		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_1)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						pop.dismiss();

					}
				});

		popupListView = (ListView) popupView
				.findViewById(R.id.ac_main_gengduo_dialog_lv);

		// Order matters: position 0 is collect and position 1 is home in the click switch below.
		final List<String> list = new ArrayList<String>();

		list.add("收藏");
		list.add("主页");

		popupListView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Inflates a row only when there is no recycled view to reuse.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.more_dialog_lv_item, null);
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
		});

		popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					// Collecting sends the member id, so a guest only gets a login prompt.
					if (User.getUserSelf().isLogin) {
						ColleInfo();
					} else {
						AbToastUtil.showToast(InfoContextActivity.this, "请登录");
					}
					break;

				case 1:
					/**
					 * 回到主页
					 */
					startActivity(new Intent(InfoContextActivity.this,
							MainActivity.class));
					// finish() removes this screen, so Back from MainActivity does not return
					// here.
					finish();
					break;

				default:
					break;
				}
				// Runs for every position, including the default case.
				pop.dismiss();
			}
		});
	}

	private PopupWindow popupWindow;

	
	@Override
	public void bindEvent() {
		 
	}

	/**
	 * 显示资讯数据
	 */
	private void initData(InfoItem3 infoItem) {
		tv_info_title.setText(infoItem.newsTitle);
		tv_info_author.setText(infoItem.newsAuthor);
		tv_info_from.setText(infoItem.newsSource);
		tv_info_time.setText(infoItem.createDate);
		tv_info_content.setText(infoItem.newsSummary);
		Log.i("niwotatata", infoItem.infoContent);

		// The HTML is loaded as it is, so "#" and "%" in it need no escaping.
		mWebView.loadDataWithBaseURL(null, infoItem.infoContent, "text/html", "UTF-8", null);
		mWebView.getSettings().setBuiltInZoomControls(true);
		// While a finger is down or moving, the ScrollView is told not to intercept, so the
		// WebView receives drags and zoom gestures. ACTION_UP lets the ScrollView intercept again.
		// Returning false leaves the event to the WebView's own handling.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					scrollView
							.requestDisallowInterceptTouchEvent(false);
				} else {
					scrollView
							.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});

		// Each keyword becomes one grid cell. infoItem.keyword must not be null, because the
		// adapter's getCount calls size() on it.
		info_keyword.setAdapter(new InfoKeyAdapter(infoItem.keyword));
		MyUtil.setGridViewHeightBasedOnChildren(info_keyword, 2);
	}

	/**
	 *
	 * 加载资讯
	 */
	private void getInfoData(final String infoID) {
		// With no id, only a toast appears and no request is sent.
		if (AbStrUtil.isEmpty(infoID)) {
			AbToastUtil.showToast(InfoContextActivity.this, "资讯ID为空");
		} else {

			
			AbRequestParams params = new AbRequestParams();
			params.put("newsId", infoID);
			mAbHttpUtil.post(Constant.QueryTypeItem,
					params, new AbStringHttpResponseListener() {
						@Override
						public void onSuccess(int statusCode,
								String responseBody) {
							Log.e("qiany", infoID + responseBody);
							try {
								CollInfoTypeListResponse response = AbJsonUtil
										.fromJson(responseBody,
												CollInfoTypeListResponse.class);

								// Any other repCode toasts repMsg and leaves the content area
								// hidden.
								if (response.repCode.equals(Constant.SUCCESS_CODE)) {
									findViewById(R.id.activity_drug_register_LinearLayout)
											.setVisibility(View.VISIBLE);
									// Every item writes to the same views, so with several items
									// the last one is what shows.
									for (int i = 0; i < response.data.size(); i++) {
										initData(response.data.get(i));
									}
									loadingDialog.dismiss();
								} else {
									AbToastUtil.showToast(InfoContextActivity.this,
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
							// Closes the loading dialog when the request ends, whatever the reply.
							loadingDialog.dismiss();
						}

						@Override
						public void onFailure(int arg0, String arg1,
								Throwable arg2) {

						}
					});
		}
	}

	/**
	 * 关键字adapter
	 * 
	 */
	public class InfoKeyAdapter extends BaseAdapter {

		/**
		 * Must be set through the one-argument constructor before the adapter is attached, since
		 * getCount calls size() on it.
		 */
		private List<String> info;

		public InfoKeyAdapter() {
		}

		public InfoKeyAdapter(List<String> info) {
			this.info = info;
		}

		@Override
		public int getCount() {
			return info.size();
		}

		@Override
		public Object getItem(int position) {
			return info.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold vh = null;
			// The TextView is looked up once per inflated row and kept in the tag, so recycled
			// rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(InfoContextActivity.this)
						.inflate(R.layout.info_keywords, null);
				vh = new ViewHold();
				vh.keyWords = (TextView) convertView
						.findViewById(R.id.info_keywords_text);
				convertView.setTag(vh);
			} else {
				vh = (ViewHold) convertView.getTag();
			}
			// Only non-blank keywords get text, the keyword background and a click handler.
			if (info.get(position).trim().toString().length() > 0) {
				vh.keyWords.setText(info.get(position));
				vh.keyWords.setBackgroundResource(R.drawable.info_kw_bg);
				// Built per binding and captured as final, so each cell opens SearchActivity with
				// its own keyword as "infoKey".
				final Intent in = new Intent(InfoContextActivity.this, SearchActivity.class);
				in.putExtra("infoKey", info.get(position));
				vh.keyWords.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(in);
					}
				});
			}

			return convertView;
		}

		private class ViewHold {
			TextView keyWords;
		}

	}

	/**
	 * 收藏
	 */
	private void ColleInfo()

	{
		// Sends the news id as regeditId, the logged-in member id, and the fixed ActionType "5".
		// Only a SUCCESS_CODE reply gives feedback, a toast confirming the collect; other replies
		// and failures stay silent.
		AbRequestParams params = new AbRequestParams();
		params.put("regeditId", id);
		params.put("userId", User.getUserSelf().memberId);
		params.put("ActionType", "5");
		
		mAbHttpUtil.post(Constant.ColleTypeLISTZ,params,new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {

				try {
					DefaultKeyWordResponse response = AbJsonUtil.fromJson(
							content, DefaultKeyWordResponse.class);

					if (response.repCode.equals(Constant.SUCCESS_CODE)) {
						AbToastUtil.showToast(InfoContextActivity.this,
								"收藏成功");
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
			public void onFailure(int arg0, String arg1, Throwable arg2) {
			}

		});
	}

}
