/*
 * Shows a low-price drug catalog for the name in the title extra as two fragment pages. The pages
 * are switched by swipe or by two radio tabs that follow the pager. The filter button asks the
 * fragment on screen for its keywords, joins them with spaces and opens SearchActivity with them.
 * The menu button inflates a one-item popup whose only entry returns to MainActivity.
 * MyViewPagerAdapter keeps its fragment list pointing at the fragments the pager actually shows,
 * which the filter button relies on.
 */
package com.bm.pds.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ab.model.AbMenuItem;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.util.AbViewUtil;
import com.ab.view.sample.AbViewPager;
import com.bm.pds.R;
import com.bm.pds.adapter.ListPopAdapter;
import com.bm.pds.fragment.Fragment_catalog_1_dijia;
import com.bm.pds.fragment.Fragment_catalog_2_dijia;
import com.bm.pds.utils.MyUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * 低价药品目录
 */
public class CatalogDiJiaActivity extends BaseActivity {
	/**
	 * Rebuilt on every menu tap by showTopWindow.
	 */
	private PopupWindow popupWindow;
	private List<AbMenuItem> list;
	private Context context;
	private RadioButton btn_1, btn_2;
	private ImageButton sandian;
	private AbViewPager viewPager;
	private MyViewPagerAdapter mViewPagerAdapter; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_catalog_dijia);
		context = this;
		initView();

	}

	@Override
	public void initView() {
		ImageButton bt_back = (ImageButton) findViewById(R.id.btn_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		sandian = (ImageButton) findViewById(R.id.btn_menu);
		sandian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View popView = initTopPopData();
				showTopWindow(sandian, popView, true);
			}
		});
		TextView tv_Title = (TextView) findViewById(R.id.tv_title);
		// The same name is given to both fragments; the title is changed only when it is not
		// empty.
		String name = getIntent().getStringExtra("title");
		if (!AbStrUtil.isEmpty(name)) {
			tv_Title.setText(name + "低价药品目录");
		}
		//设置viewpager
		viewPager = (AbViewPager) findViewById(R.id.viewpager);
		// With one page kept off screen on each side, both pages of this two-page pager stay
		// alive.
		viewPager.setOffscreenPageLimit(1);

		ArrayList<Fragment> viewList = new ArrayList<Fragment>();
		viewList.add(new Fragment_catalog_1_dijia(name));
		viewList.add(new Fragment_catalog_2_dijia(name));
		btn_1 = (RadioButton) findViewById(R.id.cata_tab_1);
		btn_2 = (RadioButton) findViewById(R.id.cata_tab_2);

		mViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), viewList);
		viewPager.setAdapter(mViewPagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the radio tabs in step when the user swipes; clicking a tab below moves
				// the pager the other way.
				switch (position) {
				case 0:
					btn_1.setChecked(true);
					break;
				case 1:
					btn_2.setChecked(true);
					break;
				}
			}
		});
		btn_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
				
			}
		});
		
		btn_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		
		ImageButton  btn_shai = (ImageButton) findViewById(R.id.ibtn_shai);
		btn_shai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbToastUtil.showToast(CatalogDiJiaActivity.this, "进入筛一筛");
				Intent in = new Intent(CatalogDiJiaActivity.this,
						SearchActivity.class);
				// Each cast matches the fragment class placed at that index in viewList.
				if(viewPager.getCurrentItem() == 0) {
					in.putExtra("keyWord", TextUtils.join(" ",
							((Fragment_catalog_1_dijia) mViewPagerAdapter.getItem(0)).getKeyWord()));
				} else if(viewPager.getCurrentItem() == 1) {
					in.putExtra(
							"keyWord",TextUtils.join(" ", ((Fragment_catalog_2_dijia) mViewPagerAdapter.getItem(1)).getKeyWord()));
				}
				
				startActivity(in);
			}
		});
		
		ImageButton btn_chazhongbiao = (ImageButton) findViewById(R.id.ibtn_chazhongbiao);
		btn_chazhongbiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only shows a toast; no screen is opened.
				AbToastUtil.showToast(CatalogDiJiaActivity.this, "进入查中标");
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void bindEvent() {

	}
	/**
	 * 绑定TopPopData
	 */
	private View initTopPopData() {

		View popView = getLayoutInflater().inflate(R.layout.list_pop, null);
		// The popup content is given a fixed 200 by 400 pixel size through its layout params.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200,
				400);
		popView.setLayoutParams(params);

		ListView popListView = (ListView) popView.findViewById(R.id.pop_list);
		// 菜单项
		list = new ArrayList<AbMenuItem>();
		list.add(new AbMenuItem("主页"));
		ListPopAdapter mListPopAdapter;
		mListPopAdapter = new ListPopAdapter(this, list, R.layout.item_list_pop);
		popListView.setAdapter(mListPopAdapter);
		popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					// Finishing first removes this screen before MainActivity is started.
					finish();
					startActivity(new Intent(context, MainActivity.class));
					break;

				default:
					break;
				}

			}
		});

		return popView;
	}
	/**
	 * 显示PopupWindow
	 * 
	 * @param offsetMode
	 *            是否适应anchor的大小
	 */
	private void showTopWindow(View anchor, View view, boolean offsetMode) {

		// 测量View的宽高
		AbViewUtil.measureView(view);
		// The popup takes the measured width of its content.
		int popWidth = view.getMeasuredWidth();
		if (view.getMeasuredWidth() > anchor.getMeasuredWidth()) {
			popWidth = view.getMeasuredWidth();
		}

		// The y offset drops the popup below the anchor by the anchor's height plus the status
		// bar; for example, a 48 px button under a 24 px bar gives 72.
		int popMargin = anchor.getMeasuredHeight()
				+ MyUtil.getStatusBarHeight(context);
		MyUtil.getStatusBarHeight(context);
		// With offsetMode true the window uses the content width; with false it spans the full
		// width.
		if (offsetMode) {
			popupWindow = new PopupWindow(view, popWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
		} else {
			popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
		}

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				android.R.color.transparent));
		// Placed from the top-left of the window, 10 px left of the anchor's left edge.
		popupWindow.showAtLocation(anchor, Gravity.TOP
				| Gravity.LEFT, anchor.getLeft() - 10, popMargin);

	}
	
	/**
	 * The fragments are built once in initView. getItem only returns them from the list and never
	 * creates new ones; instantiateItem puts the one the pager shows in its place (after a
	 * re-creation, the fragment the system restored).
	 */
	private class MyViewPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> viewList = null;

		public MyViewPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> viewList) {
			super(fm);
			this.viewList = viewList;
		}

		@Override
		public Fragment getItem(int position) {
			return this.viewList.get(position);
		}

		@Override
		public int getCount() {
			return this.viewList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			// Storing the live fragment here lets the filter button's getItem call reach the
			// instance on screen and read its keywords.
			this.viewList.set(position, fragment);
			return fragment;
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

}
