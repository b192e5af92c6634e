/*
 * Shows the two-page catalog screen for the "title" extra, matching the JiYao screen but with its
 * own fragments and a different menu. initView first builds the menu layout with
 * initshaixuanPopWindow and wraps it in one PopupWindow, pop, kept for the whole activity; the
 * three-dot button shows it at the top-left of the container. Inside the menu, three views just
 * close it, and the single list entry opens MainActivity and then closes the menu, leaving this
 * screen in the back stack. The pager and radio buttons stay in step both ways as tabs.
 */
package com.bm.pds.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.bm.pds.fragment.Fragment_catalog_1_yibao;
import com.bm.pds.fragment.Fragment_catalog_2_yibao;
import com.bm.pds.utils.MyUtil;

import java.util.ArrayList;
import java.util.List;

/**医保 
 */
public class CatalogYiBaoActivity extends BaseActivity{
    private AbViewPager viewPager;
    private Context context;
    private PopupWindow popupWindow;
    private ImageButton sandian;
    private List<AbMenuItem> list;
    private RadioButton btn_1;
    private RadioButton btn_2;
    /**初始化sandian白点菜单*/
    private ListView popupListView;
    /**
     * Inflated once and reused as the content of pop every time the menu is shown.
     */
    private View popupView;
    /**
     * The single menu window for this screen; each tap on the menu button shows this same instance
     * again.
     */
    private PopupWindow pop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.ac_catalog_yibao);
		initView();
	}
	
	@Override
	public void initView() {
		//点击白点弹出的dialog
		initshaixuanPopWindow();
		// Must come after initshaixuanPopWindow, because popupView is null until that method
		// inflates it. The menu's click handlers read pop only when tapped, after this assignment.
		pop=new PopupWindow(popupView,WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(false);	//如果激活此属性，点popu以外的地方，popu没有菜单
		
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
	        	 // Focus and background are set again on every tap; focus lets the window take key
	        	 // events such as back while shown.
	        	 pop.setFocusable(true);
	        	 pop.setBackgroundDrawable(new BitmapDrawable());
	        	 // Placed at the container's top-left with no offset, so the full-width menu sits
	        	 // at the top edge.
	        	 pop.showAtLocation((View) findViewById(R.id.container), Gravity.LEFT|Gravity.TOP, 0, 0);
	         }
	            
	       });
		 
		 //标题
		 TextView tv_Title = (TextView) findViewById(R.id.tv_title);
		 String name =getIntent().getStringExtra("title");
		 		 
		 if (!AbStrUtil.isEmpty(name)) {
			// For a title extra of "X" the header reads "X医保"; an empty or missing extra leaves
			// the layout's text.
			tv_Title.setText(name+"医保");
		}		 
		 //切换页面滑动
		 viewPager = (AbViewPager) findViewById(R.id.viewpager);
		 // With two pages and a limit of one, both fragments stay created once loaded.
		 viewPager.setOffscreenPageLimit(1);
		 ArrayList<Fragment> viewList = new ArrayList<Fragment>();
		 viewList.add(new Fragment_catalog_1_yibao(name));
		 viewList.add(new Fragment_catalog_2_yibao(name));
		 btn_1 = (RadioButton) findViewById(R.id.cata_tab_1);
		 btn_2 = (RadioButton) findViewById(R.id.cata_tab_2);
		 // Page 0 is the first fragment and page 1 the second, served by index from the list.
		 viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), viewList));
		 viewPager.setCurrentItem(0);
		 // Checks the tab button that matches the page; only positions 0 and 1 exist.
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
		 
		 // Tapping a tab moves the pager, which in turn re-checks this button through
		 // onPageSelected.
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
	
	/**
	 * Inflates the menu layout into popupView and binds all of its handlers; each handler reads
	 * pop only when tapped.
	 */
	void initshaixuanPopWindow()
	{
	    popupView = getLayoutInflater().inflate(R.layout.more_dialog, null);
	    // This btn_menu is looked up inside the menu layout, so it is a different view from the
	    // toolbar button found through the activity.
	    popupView.findViewById(R.id.btn_menu).setOnClickListener	(new View.OnClickListener()
	    {
		        public void onClick(View v)
		        {
		            pop.dismiss();
		        }
	    });
		// Both of these views, like the one above, do nothing but close the menu.
		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_2).setOnClickListener(new
		View.OnClickListener() {
		@Override
		public void onClick(View v) {
		pop.dismiss();
		
		}
		});
		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_1).setOnClickListener(new
		View.OnClickListener() {
		@Override
		public void onClick(View v) {
		pop.dismiss();
		
		}
		});
		//初始化ListView适配器
		popupListView = (ListView) popupView.
		findViewById(R.id.ac_main_gengduo_dialog_lv);//listview装载的布局
		
		// Final so the anonymous adapter can read it; with one entry, getCount returns 1.
		final List<String> list = new ArrayList<String>();
		list.add("主页");
		popupListView.setAdapter(new BaseAdapter() { //适配器 listview显示的布局
		
		
		@Override
		public View getView(int position, View convertView,
		android.view.ViewGroup parent) {
		// Reuses a recycled row when one is given, inflating a new row only when convertView is
		// null.
		if (convertView == null) {
		convertView =
		getLayoutInflater().inflate(R.layout.more_dialog_lv_item,
		null);
		}
		TextView tv = (TextView)
		convertView.findViewById(R.id.pop_itemm);//这是listview单个item的布局
		tv.setText(list.get(position));
		// White text is set in code for every row, recycled or new.
		tv.setTextColor(Color.WHITE);		
		
		return convertView;
		}
		
		
		@Override
		public long getItemId(int position) {
		// The row id is just the position.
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				switch (position) {
				case 0:
					Intent intent = new Intent(CatalogYiBaoActivity.this,MainActivity.class);					
					startActivity(intent);			
					break;

				default:
					break;
				}
				// Runs for every position, so the menu closes even when the entry starts nothing;
				// this screen is not finished here.
				pop.dismiss();
				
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
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 300);
		// Same as the JiYao layout size but with a 300 pixel height.
		popView.setLayoutParams(params);
		ListView popListView = (ListView) popView.findViewById(R.id.pop_list);
		
		// Replaced with a new list on each call, so entries never pile up.
		list = new ArrayList<AbMenuItem>();
		
		list.add(new AbMenuItem("主页"));

		ListPopAdapter mListPopAdapter = new ListPopAdapter(this, list, R.layout.item_list_pop);
		popListView.setAdapter(mListPopAdapter);
		
		popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				switch (position) {
				case 0:
					// Finishing first means going back from MainActivity does not return here.
					finish();
					//跳转到主页
					Intent intent = new Intent(CatalogYiBaoActivity.this,MainActivity.class);					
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
    	
    	// Measures the detached view so its measured width is known before the window is built.
    	AbViewUtil.measureView(view);
    	int width = view.getMeasuredWidth();
    	if(view.getMeasuredWidth() > parent.getMeasuredWidth()){
    		width = view.getMeasuredWidth();
    	}
    	// Anchor height plus status bar height; a 48 px anchor and 24 px bar give 72 px.
    	int y = parent.getMeasuredHeight()+MyUtil.getStatusBarHeight(context);
    	MyUtil.getStatusBarHeight(context);
    	// true sizes the window to the measured content width; false spans the full width.
    	if(isOffsetWidth){
    		popupWindow = new PopupWindow(view, width, LinearLayout.LayoutParams.WRAP_CONTENT, true);
    	}else{
    		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
    	}
    	popupWindow.setFocusable(true);
    	popupWindow.setOutsideTouchable(true);
    	popupWindow.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
    	//控件自适应位置
       	popupWindow.showAtLocation(parent, Gravity.TOP|Gravity.LEFT, parent.getLeft()-10, y);//显示
    }
	
	/**
	 * Serves a fixed list of fragments by index; the page count equals the list size.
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
