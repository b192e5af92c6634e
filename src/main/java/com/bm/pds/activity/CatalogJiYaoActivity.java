/*
 * Shows a two-page catalog screen whose header and both pages are driven by the "title" intent
 * extra, plus a back button and a top-right menu popup. initView wires everything: the pager holds
 * two fragments built from that extra, and two radio buttons stay in step with it both ways, since
 * a tap sets the page and a page change checks the matching button. Each menu tap builds a fresh
 * popup layout with initTopPopData and hands it to showTopWindow, which measures it and places it
 * below the button. The popup's single entry finishes this screen and opens MainActivity.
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
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ab.model.AbMenuItem;
import com.ab.util.AbStrUtil;
import com.ab.util.AbViewUtil;
import com.ab.view.sample.AbViewPager;
import com.bm.pds.R;
import com.bm.pds.adapter.ListPopAdapter;
import com.bm.pds.fragment.Fragment_catalog_1_jiyao;
import com.bm.pds.fragment.Fragment_catalog_2_jiyao;
import com.bm.pds.utils.MyUtil;

import java.util.ArrayList;
import java.util.List;

/**基药
 */
public class CatalogJiYaoActivity extends BaseActivity{
    private AbViewPager viewPager;
    private Context context;
    /**
     * Reassigned to a new window on every call to showTopWindow.
     */
    private PopupWindow popupWindow;
    private ImageButton sandian;
    /**
     * Menu entries for the popup, rebuilt from scratch on each menu tap.
     */
    private List<AbMenuItem> list;
    /**
     * Kept as fields because the page-change listener checks them.
     */
    private RadioButton btn_1;
    private RadioButton btn_2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_catalog_jiyao);
		// Kept so showTopWindow can read the status bar height through it.
		context=this;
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
				
		 // A field because the click listener passes it to showTopWindow as the anchor view.
		 sandian = (ImageButton) findViewById(R.id.btn_menu);
		 sandian.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
		         	//初始化pop
		 				View popView = initTopPopData();
		 				//显示
		 				showTopWindow(sandian, popView, true);
	         }	            
	       });
		 
		 //标题
		 TextView tv_Title = (TextView) findViewById(R.id.tv_title);
		 // getStringExtra gives null when the extra is absent; the header check below handles
		 // that, but the fragments receive the value as it is.
		 String name =getIntent().getStringExtra("title");
		 
		 if (!AbStrUtil.isEmpty(name)) {
			// For a title extra of "X" the header reads "X基药"; an empty or missing extra leaves
			// the layout's own text.
			tv_Title.setText(name+"基药");
		}		 
		 viewPager = (AbViewPager) findViewById(R.id.viewpager);
		 viewPager.setOffscreenPageLimit(1);//预加载数量
		 ArrayList<Fragment> viewList = new ArrayList<Fragment>();
		 viewList.add(new Fragment_catalog_1_jiyao(name));
		 viewList.add(new Fragment_catalog_2_jiyao(name));
		 btn_1 = (RadioButton) findViewById(R.id.cata_tab_1);
		 btn_2 = (RadioButton) findViewById(R.id.cata_tab_2);
		 // The adapter serves the two instances above by index, so page 0 is the first fragment
		 // and page 1 the second.
		 viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), viewList));
		 viewPager.setCurrentItem(0);
		 viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	
		 @Override
		 public void onPageScrollStateChanged(int paramInt) {
	
		 }
	
		 @Override
		 public void onPageScrolled(int paramInt1, float paramFloat,
		 int paramInt2) {
	
		 }	
		 @Override
		 public void onPageSelected(int position) {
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
		 
		 // Button-to-page sync; a page change then fires onPageSelected, which checks this same
		 // button again.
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
	 * 初始化弹出菜单的布局
	 */
	private View initTopPopData() {
		// 初始化PopupWindow的布局
		View popView = getLayoutInflater().inflate(R.layout.list_pop, null);		
		// 设置popView的布局
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 400);
		// Fixed 200 by 400 pixel layout size for the popup content.
		popView.setLayoutParams(params);
		ListView popListView = (ListView) popView.findViewById(R.id.pop_list);
		
		// A new list on each call, so repeated menu taps never pile up entries.
		list = new ArrayList<AbMenuItem>();
		
		list.add(new AbMenuItem("主页"));

		ListPopAdapter mListPopAdapter = new ListPopAdapter(this, list, R.layout.item_list_pop);
		popListView.setAdapter(mListPopAdapter);
		
		popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				switch (position) {
				case 0:
					// Finishing before starting MainActivity means going back from the main screen
					// does not return here.
					finish();
					//跳转到主页
					Intent intent = new Intent(CatalogJiYaoActivity.this,MainActivity.class);					
					startActivity(intent);										
					break;
				default:
					break;
				}
			}
		});

		return popView;
	}
	
	/**
	 * 显示菜单Window
	 * @param parent
	 * @param view
	 * @param isOffsetWidth
	 */
	private void showTopWindow(View parent, View view,boolean isOffsetWidth){
    	
    	// Measures the unattached popup view so its measured width exists before the window is
    	// built.
    	AbViewUtil.measureView(view);
    	int width = view.getMeasuredWidth();
    	if(view.getMeasuredWidth() > parent.getMeasuredWidth()){
    		width = view.getMeasuredWidth();
    	}
    	// Vertical offset is anchor height plus status bar height; a 48 px button with a 24 px
    	// status bar puts the popup 72 px from the top.
    	int y = parent.getMeasuredHeight()+MyUtil.getStatusBarHeight(context);
    	MyUtil.getStatusBarHeight(context);
    	// The menu button passes true, so the window takes the measured content width; false would
    	// make it full width.
    	if(isOffsetWidth){
    		popupWindow = new PopupWindow(view, width, LinearLayout.LayoutParams.WRAP_CONTENT, true);
    	}else{
    		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
    	}
    	popupWindow.setFocusable(true);
    	// Along with the background drawable below, this lets a tap outside the popup close it.
    	popupWindow.setOutsideTouchable(true);
    	popupWindow.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
    	//控件自适应位置
       	popupWindow.showAtLocation(parent, Gravity.TOP|Gravity.LEFT, parent.getLeft()-10, y);//显示
    }
	
	/**
	 * Serves a fixed, pre-built list of fragments; the page count always equals the list size.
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

}
