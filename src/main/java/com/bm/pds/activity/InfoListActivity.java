/*
 * Shows news items grouped into tabs, one tab per information type the server returns. onCreate
 * sets up the shared HTTP helper and calls getInfoType, which posts to Constant.QueryType. Only a
 * successful reply with a non-empty type list reaches initView, which builds the back button and
 * one tab and one Fragment_Info per type. If no type list arrives, the layout stays without tabs.
 */
package com.bm.pds.activity;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.sliding.AbSlidingTabView;
import com.bm.pds.R;
import com.bm.pds.bean.InfoType;
import com.bm.pds.bean.InfoTypeResponse;
import com.bm.pds.fragment.Fragment_Info;
import com.bm.pds.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表
 */
public class InfoListActivity extends AbActivity{
    /**
     * Set in onCreate before getInfoType runs, because the request needs it.
     */
    private AbHttpUtil mAbHttpUtil = null;
    private AbSlidingTabView mAbSlidingTabView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ac_infolist);
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.setTimeout(10000);
        getInfoType();
    }

    /**
     * Runs from the network callback, and only with a non-empty list. For three types it creates
     * three tabs and three fragments in list order, with an offscreen limit of three.
     */
    private void initView(ArrayList<InfoType> list){
    	ImageButton bt_back=(ImageButton)findViewById(R.id.btn_back);
    	bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
    	mAbSlidingTabView = (AbSlidingTabView)this.findViewById(R.id.mAbSlidingTabView);
		// A limit equal to the tab count keeps every type's fragment alive while the user swipes,
		// so pages are not rebuilt.
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(list.size());
		List<Fragment> mFragments=new ArrayList<Fragment>();
		List<String> tabTexts=new ArrayList<String>();
		// The two lists fill side by side, so the title at index i belongs to the fragment at
		// index i when addItemViews pairs them.
		for (int i=0;i<list.size();i++) {
			tabTexts.add(list.get(i).newsTypeName);
			mFragments.add(new Fragment_Info(list.get(i).newsTypeId));
		}
	
		mAbSlidingTabView.setTabTextColor(Color.BLACK);
		mAbSlidingTabView.setTabTextSize(34);
		mAbSlidingTabView.setTabSelectColor(0xFFFFAA36);	
		mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
		mAbSlidingTabView.setTabLayoutBackgroundResource(R.drawable.slide_top);
		mAbSlidingTabView.addItemViews(tabTexts, mFragments);
		mAbSlidingTabView.setTabPadding(10,30, 10, 30);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getInfoType(){
        mAbHttpUtil.post(Constant.QueryType, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                	InfoTypeResponse dataResponse = AbJsonUtil.fromJson(content,InfoTypeResponse.class);
                    // A success code with null or empty data does nothing, so the screen shows no
                    // tabs and no message. Any other code shows the server's repMsg.
                    if(dataResponse.repCode.equals(Constant.SUCCESS_CODE)){
                    	if(dataResponse.data!=null&&dataResponse.data.size()>0){
                    		initView(dataResponse.data);
                    	}
                    }else{
                   	 	AbToastUtil.showToast(InfoListActivity.this,dataResponse.repMsg);
                    }
            	} catch (Exception e) {
            	}
            }
            @Override
            public void onFailure(int statusCode, String content,
                    Throwable error) {
            	// Network failures show the throwable's message as a toast.
            	AbToastUtil.showToast(InfoListActivity.this,error.getMessage());
            }
            @Override
            public void onFinish() {
            }
        });
    }


}
