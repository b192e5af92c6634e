/*
 * Shows three catalog fragments in a swipeable pager, with a row of three radio tabs kept in step
 * with it. initView builds the pager, its adapter and both sets of listeners. Swiping to a page
 * checks the tab with the same index, and tapping a tab moves the pager to that page. The back
 * button finishes the activity.
 */
package com.bm.pds.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.ab.activity.AbActivity;
import com.ab.view.sample.AbViewPager;
import com.bm.pds.R;
import com.bm.pds.fragment.Fragment_catalog_1;
import com.bm.pds.fragment.Fragment_catalog_2;
import com.bm.pds.fragment.Fragment_catalog_3;

import java.util.ArrayList;

/**
 * 目录
 */
public class CatalogActivity extends AbActivity {

    /**
     * Pager shared by the page-change listener and the three tab click handlers.
     */
    private AbViewPager viewPager;
    private RadioButton btn_1;
    private RadioButton btn_2;
    private RadioButton btn_3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_catalog);


        initView();

    }


    private void initView() {

        ImageButton bt_back = (ImageButton) findViewById(R.id.btn_back);

        bt_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CatalogActivity.this.finish();
            }
        });


        // The pager has exactly three pages, so an offscreen limit of 3 keeps every page's
        // fragment view alive instead of destroying it when the user swipes away.
        viewPager = (AbViewPager) findViewById(R.id.viewpager);


        //设置缓存
        viewPager.setOffscreenPageLimit(3);

        //使用ArrayList动态创建
        ArrayList<Fragment> viewList = new ArrayList<Fragment>();
        // Order in this list fixes the page index: Fragment_catalog_1 is page 0,
        // Fragment_catalog_2 is page 1 and Fragment_catalog_3 is page 2, matching tabs cata_tab_1
        // to cata_tab_3.
        Fragment_catalog_1 fragment_catalog_1 = new Fragment_catalog_1();
        viewList.add(fragment_catalog_1);
        Fragment_catalog_2 fragment_catalog_2 = new Fragment_catalog_2();
        viewList.add(fragment_catalog_2);
        Fragment_catalog_3 fragment_catalog_3 = new Fragment_catalog_3();
        viewList.add(fragment_catalog_3);

        btn_1 = (RadioButton) findViewById(R.id.cata_tab_1);
        btn_2 = (RadioButton) findViewById(R.id.cata_tab_2);
        btn_3 = (RadioButton) findViewById(R.id.cata_tab_3);


        viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(),
                viewList));

        // Opens on page 0, the same page the first tab stands for.
        viewPager.setCurrentItem(0);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Maps page index to tab; any index other than 0, 1 or 2 leaves the tabs unchanged.
            public void onPageSelected(int index) {
                switch (index) {
                    case 0:
                        btn_1.setChecked(true);
                        break;
                    case 1:
                        btn_2.setChecked(true);
                        break;
                    case 2:
                        btn_3.setChecked(true);
                        break;

                    default:

                        break;
                }

            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {

            }
        });


        // Tab taps only move the pager; onPageSelected then checks the same tab, so the tab and
        // the page agree whichever one the user touches.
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

        btn_3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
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


    /**
     * Serves the prebuilt fragment list by position, so the page count always equals the list
     * size, here 3.
     */
    private class MyViewPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> viewList = null;

        public MyViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> viewList) {
            super(fm);
            this.viewList = viewList;
        }

        @Override
        public Fragment   getItem(int position) {
            // Returns the instance created in initView; FragmentPagerAdapter asks for it only when
            // the fragment manager holds no fragment for that position yet.
            return viewList.get(position);
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Delegates to the base class, which reports POSITION_UNCHANGED, so pages are never
            // rebuilt after a data change.
            return super.getItemPosition(object);
        }
    }


}
