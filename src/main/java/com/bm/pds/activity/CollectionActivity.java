/*
 * Shows four collection pages in a swipe pager with four tab buttons and a back button. It uses
 * platform fragments through AbFragmentPagerAdapter and getFragmentManager, not the support
 * library. Login state is read from User.getUserSelf() when the screen opens and on every tab tap;
 * when not logged in, a toast asks the user to log in, but the pages still load and switch. The
 * tabs move the pager, while no page-change listener updates the buttons.
 */
package com.bm.pds.activity;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.ab.activity.AbActivity;
import com.ab.adapter.AbFragmentPagerAdapter;
import com.ab.util.AbToastUtil;
import com.bm.pds.R;
import com.bm.pds.fragment.Fragment_collection_1;
import com.bm.pds.fragment.Fragment_collection_2;
import com.bm.pds.fragment.Fragment_collection_3;
import com.bm.pds.fragment.Fragment_collection_4;
import com.bm.pds.userdata.User;
import com.bm.pds.view.CustomViewPager;

import java.util.ArrayList;

/**我的～收藏
 */

public class CollectionActivity extends AbActivity {
	private CustomViewPager viewPager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_collection);
		
		initView();
	}
	
	/**
	 * Targets Honeycomb because platform fragments and getFragmentManager come from API 11.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initView() {
		 ImageButton bt_back = (ImageButton) findViewById(R.id.btn_back);
		 bt_back.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	 finish();
	         }
	       });
		
		
		 // With four pages and a limit of four, every page stays alive, so each fragment is
		 // created only once.
		 viewPager = (CustomViewPager) findViewById(R.id.viewpager);
		 //预加载页面数量
		 viewPager.setOffscreenPageLimit(4);
		 ArrayList<Fragment> viewList = new ArrayList<Fragment>();
		 viewList.add(new Fragment_collection_1());
		 viewList.add(new Fragment_collection_2());
		 viewList.add(new Fragment_collection_3());
		 viewList.add(new Fragment_collection_4());
		 
		 RadioButton btn_1 = (RadioButton) findViewById(R.id.coll_tab_1);
		 RadioButton btn_2 = (RadioButton) findViewById(R.id.coll_tab_2);
		 RadioButton btn_3 = (RadioButton) findViewById(R.id.coll_tab_3);
		 RadioButton btn_4 = (RadioButton) findViewById(R.id.coll_tab_4);
		 //判定是否登录
		 User user = User.getUserSelf();
		 // Only warns; the adapter is still set and every page loads whether or not the user is
		 // logged in.
		 if (!user.isLogin ) {
			 AbToastUtil.showToast(CollectionActivity.this, "请登录!");
		}
		 viewPager.setAdapter(new AbFragmentPagerAdapter(getFragmentManager(), viewList));
		 viewPager.setCurrentItem(0);
		
		 
		 // Each tab sets its page first and then repeats the same login check and toast, so a
		 // logged-out user sees the toast on every tap.
		 btn_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
				//判定是否登录
				 User user = User.getUserSelf();
				 if (!user.isLogin ) {
					 AbToastUtil.showToast(CollectionActivity.this, "请登录!");
				}
			} 
		 });
		 btn_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
				User user = User.getUserSelf();
				 if (!user.isLogin ) {
					 AbToastUtil.showToast(CollectionActivity.this, "请登录!");
				}
				} 
		 });
		 btn_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
				User user = User.getUserSelf();
				 if (!user.isLogin ) {
					 AbToastUtil.showToast(CollectionActivity.this, "请登录!");
				}
			}
		 });
		 btn_4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(3);
				User user = User.getUserSelf();
				 if (!user.isLogin ) {
					 AbToastUtil.showToast(CollectionActivity.this, "请登录!");
				}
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


}
