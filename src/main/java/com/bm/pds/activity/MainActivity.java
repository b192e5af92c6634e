/*
 * Hosts four tab fragments in a view pager switched by radio buttons, plus a bottom popup menu
 * that opens the settings, collection, info list and catalog screens. onCreate builds the pager
 * once through initData and then wires the tabs and menu in initView. onRestart reloads the shared
 * User singleton from preferences for a logged-in user, may relaunch the activity when its
 * needRefresh flag is set, and rewires the views. The User singleton also carries cross-screen
 * flags such as isFromShaiYao and is saved as JSON under "user_dat" on destroy and on exit.
 * Leaving takes two back presses within two seconds.
 */
package com.bm.pds.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.model.AbMenuItem;
import com.ab.util.AbStrUtil;
import com.ab.util.AbViewUtil;
import com.bm.pds.R;
import com.bm.pds.adapter.ListPopMAdapter;
import com.bm.pds.fragment.Fragment_bid;
import com.bm.pds.fragment.Fragment_enterprise;
import com.bm.pds.fragment.Fragment_home;
import com.bm.pds.fragment.Fragment_news;
import com.bm.pds.userdata.User;
import com.bm.pds.utils.MyUtil;
import com.bm.pds.view.CustomViewPager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AbActivity implements OnClickListener {
	private PopupWindow popupWindow;
	private int ScreenWidth, ScreenHeight;
	public CustomViewPager viewPager;
	private PopupWindow pop;
	private View popupView;
	private ListView popupListView;
	/**
	 * Pages in tab order; a fragment's index here is the position each tab button passes to
	 * setCurrentItem, from 0 for home to 3 for the last tab.
	 */
	private ArrayList<Fragment> viewList = new ArrayList<Fragment>();
	/**
	 * Created with the activity so initData can add them to the pager before the first layout.
	 */
	private Fragment_home mFragment_home = new Fragment_home();
	private Fragment_bid mFragment_bid = new Fragment_bid();
	private Fragment_news mFragment_news = new Fragment_news();
	private Fragment_enterprise mFragment_enterprise = new Fragment_enterprise();

	@Override
	protected void onRestart() {
		// 返回判断
		super.onRestart();
		// 权限判断
		if (User.getUserSelf().isLogin) {
			// Only a logged-in user is reloaded; an empty or missing saved JSON leaves the
			// in-memory singleton as it is.
			String json = MyUtil.readPreferences(this, "user_dat");
			if (!AbStrUtil.isEmpty(json)) {
				User.setUserSelf(new Gson().fromJson(json, User.class));
			}
		}

		// 刷新判断
		if (User.getUserSelf().needRefresh) {
			// Cleared before relaunching so the flag is used once; if it stayed set, every later
			// restart would relaunch the activity again.
			User.getUserSelf().needRefresh = false;
			refresh();
		}

		// 设置界面的标题改变判断
		String str = User.getUserSelf().isFragment_bid_set_input_str;
		mFragment_bid = new Fragment_bid(str);

		// Runs again so the isFromShaiYao check, the tab listeners and the popup are reapplied
		// when the user returns.
		initView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 布局界面
		setContentView(R.layout.ac_main);

		getScreenParameter();

		// viewpager
		viewPager = (CustomViewPager) findViewById(R.id.viewpager);
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initData() {
		viewList.add(mFragment_home); // 添加首页
		viewList.add(mFragment_bid); // 添加招标
		viewList.add(mFragment_news); // 添加资讯
		viewList.add(mFragment_enterprise); // 添加云采
		// A limit of 5 with four pages keeps every fragment alive, so switching tabs does not
		// recreate one.
		viewPager.setOffscreenPageLimit(5); // 预加载全部页面
		// The adapter serves fragments straight from viewList, so the list must be filled before
		// this call.
		viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
		viewPager.setCurrentItem(0);
	}

	private void initView() {
		RadioButton btn_1 = (RadioButton) findViewById(R.id.tab_1); // 首页
		RadioButton btn_2 = (RadioButton) findViewById(R.id.tab_2); // 招标
		RadioButton btn_3 = (RadioButton) findViewById(R.id.tab_3); // 资讯
		RadioButton btn_4 = (RadioButton) findViewById(R.id.tab_4); // 云采
		// The top bar is visible only on the home tab; each tab listener sets its visibility along
		// with the page.
		final RelativeLayout topBar = (RelativeLayout) findViewById(R.id.re_temp);

		// 判断是否从晒妖精点击返回商家招标
		if (User.getUserSelf().isFromShaiYao) {
			viewPager.setCurrentItem(1);
			topBar.setVisibility(View.GONE);
			User.getUserSelf().isFromShaiYao = false;
			btn_2.setChecked(true);
		}
		// 首页
		btn_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0); // 界面设置
				topBar.setVisibility(View.VISIBLE);
			}
		});
		// 招标
		btn_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1); // 界面设置
				topBar.setVisibility(View.GONE);
			}
		});
		// 资讯
		btn_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2); // 界面设置
				topBar.setVisibility(View.GONE);
			}
		});
		// 云采
		btn_4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(3); // 界面设置
				topBar.setVisibility(View.GONE);
			}
		});

		/**
		 * 顶部更多PopupWindow
		 */
		initMorePopWindow();
		// Full-width, content-height popup around the menu view; initMorePopWindow must run first
		// so popupView is set.
		pop = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(false);

		/**
		 * 顶部更多Button
		 */
		initPopData();
		ImageButton moreBtn = (ImageButton) findViewById(R.id.tab_5);
		moreBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Focus and background are set just before each show, and the popup is anchored at
				// the bottom of the container with no offset.
				pop.setFocusable(true);
				pop.setBackgroundDrawable(new BitmapDrawable());
				pop.showAtLocation((View) findViewById(R.id.container),
						Gravity.BOTTOM, 0, 0);
			}
		});
	}

	/**
	 * Inflates the bottom menu, makes three close targets dismiss it, and fills its list from four
	 * fixed labels whose positions pick the target screen in onItemClick.
	 */
	void initMorePopWindow() {
		popupView = getLayoutInflater().inflate(
				R.layout.ac_main_dengduo_dialog, null);
		popupView.findViewById(R.id.re_bottom).setOnClickListener(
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
		// Order matters: positions 0 to 3 here match the switch cases in the click listener below.
		final List<String> list = new ArrayList<String>();
		list.add("设置");
		list.add("收藏");
		list.add("资讯");
		list.add("目录");
		popupListView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused when given; only the label text and white color are set
				// per position.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.ac_main_gengduo_dialog_lv_item, null);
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
		popupListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				switch (position) {
				case 0: // "设置"
					startActivity(new Intent(MainActivity.this,
							SettingActivity.class));
					break;
				case 1: // "收藏"
					startActivity(new Intent(MainActivity.this,
							CollectionActivity.class));
					break;
				case 2: // "资讯"
					startActivity(new Intent(MainActivity.this,
							InfoListActivity.class));
					break;
				case 3: // "目录"
					startActivity(new Intent(MainActivity.this,
							CatalogActivity.class));
					break;
				}
				// Dismissed after every click, including a position that matches no case.
				pop.dismiss();
			}
		});

	}

	/**
	 * Builds a second menu view with the same four entries through ListPopMAdapter; its item
	 * clicks dismiss popupWindow, which only showWindow assigns, so showWindow must run before a
	 * click.
	 */
	private View initPopData() {
		View popView = mInflater.inflate(R.layout.list_pop_more, null);
		ListView popListView = (ListView) popView.findViewById(R.id.pop_listm);
		// Padding is in raw pixels, 20 on the left and right.
		popListView.setPadding(20, 0, 20, 0);

		// 实例化下拉列表
		List<AbMenuItem> list = new ArrayList<AbMenuItem>();
		list.add(new AbMenuItem("设置"));
		list.add(new AbMenuItem("收藏"));
		list.add(new AbMenuItem("资讯"));
		list.add(new AbMenuItem("目录"));

		// 使用自定义的Adapter
		ListPopMAdapter mListPopAdapter = new ListPopMAdapter(this, list,
				R.layout.item_list_pop_more);
		popListView.setAdapter(mListPopAdapter);

		// 设置监听
		popListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				popupWindow.dismiss();
				switch (position) {
				case 0: // "设置"
					// Unlike the other entries, settings also finishes this activity before
					// starting the new screen.
					finish();
					startActivity(new Intent(MainActivity.this,
							SettingActivity.class));
					break;
				case 1: // "收藏"
					startActivity(new Intent(MainActivity.this,
							CollectionActivity.class));
					break;
				case 2: // "资讯"
					startActivity(new Intent(MainActivity.this,
							InfoListActivity.class));
					break;
				case 3: // "目录"
					startActivity(new Intent(MainActivity.this,
							CatalogActivity.class));
					break;
				}
			}
		});

		return popView;
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		// 记录用户登录信息
		MyUtil.writePreferences(MainActivity.this, "user_dat", new Gson()
				.toJson(User.getUserSelf()));
		// The singleton is written before base teardown, under the same key onRestart reads back.
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 按返回键退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and sent to the two-press exit; every other key gets the default
		// handling.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 显示PopWin
	 * 
	 * @param parent
	 * @param view
	 * @param offsetMode
	 */
	private void showWindow(View parent, View view, boolean offsetMode) {

		// Measures the content first so its measured width is known before the popup width is
		// chosen.
		AbViewUtil.measureView(view);
		int[] location = new int[2];
		// 获得当前兄弟控件的 x,y 值，并赋值给location数组
		parent.getLocationOnScreen(location);

		// Popup width is the wider of anchor and content, e.g. anchor 300 px and content 420 px
		// gives 420; it is used only in offsetMode.
		int popWidth = parent.getMeasuredWidth();
		if (view.getMeasuredWidth() > popWidth) {
			popWidth = view.getMeasuredWidth();
		}
		// 构建popupWindow
		if (offsetMode) {
			popupWindow = new PopupWindow(view, popWidth,
					LayoutParams.WRAP_CONTENT, true);
		} else {
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
		}

		// Once configured, it is shown at the window's bottom-right, offset 5 px horizontally and
		// 100 px vertically.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				android.R.color.transparent));

		// 在哪个控件的位置显示？
		popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT, 5,
				100);
	}

	/**
	 * Stores the display size in pixels.
	 */
	private void getScreenParameter() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ScreenWidth = dm.widthPixels;
		ScreenHeight = dm.heightPixels;
	}

	private void exit() {
		// The first press arms isExit and posts message 0 after 2000 ms; the handler clears the
		// flag, so only a second press inside that window goes home and ends the process.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", 2000).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// Sends the user to the home screen before the process is ended.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			// System.exit skips onDestroy, so the user is saved here.
			MyUtil.writePreferences(MainActivity.this, "user_dat", new Gson()
					.toJson(User.getUserSelf()));
			System.exit(0);
		}
	}

	private Boolean isExit = false;
	/**
	 * Any message, here only the delayed one from exit, disarms the second press.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	/**
	 * Returns fragments from viewList by position; getItemPosition keeps the default, so existing
	 * pages stay in place when the adapter is notified.
	 */
	private class MyViewPagerAdapter extends FragmentPagerAdapter {

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return viewList.get(position);
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	// 刷新界面
	private void refresh() {
		// Starts a new MainActivity instance, whose onCreate rebuilds every fragment and listener.
		finish();
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

}
