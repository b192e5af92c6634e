/*
 * Shows a contact page with a back button and a "more" button. The "more" button opens a drop-down
 * menu whose only entry returns to MainActivity. onCreate inflates the layout, then initView looks
 * up the buttons and initClick attaches this activity as their listener. Each tap on "more" builds
 * a fresh menu view with initTopPopData and shows it with showTopWindow.
 */
package com.bm.pds.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.model.AbMenuItem;
import com.ab.util.AbViewUtil;
import com.bm.pds.R;
import com.bm.pds.adapter.ListPopAdapter;

import java.util.ArrayList;
import java.util.List;

public class LinkOursActivity extends BaseActivity implements View.OnClickListener {

   private TextView title;
   private ImageButton more;
   private ImageButton back;
	   
   //下拉框PopupWindow的组件
 	private PopupWindow popupWindow = null;
 	//下拉框ListView的组件
	private List<AbMenuItem> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_info_mode_two_link_ours);
		
		// initView must come before initClick, because initClick uses the back and more fields
		// that initView assigns.
		initView();
		initClick();
	}
	
	@Override
	public void initView() {
		back = (ImageButton) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.tv_titleall);
		more= (ImageButton) findViewById(R.id.menu_btnall);
		more.setVisibility(View.VISIBLE);
	}
	
	private void initClick() {
		back.setOnClickListener(this);
		more.setOnClickListener(this);
	}
	
	@Override
	public void bindEvent() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.menu_btnall:
			// The menu view, its list and its adapter are rebuilt on every tap, and popupWindow is
			// replaced with a new window each time.
			View popView = initTopPopData();
			showTopWindow(more, popView, true);
			break;
		default:
			break;
		}

	}
	
	/**
	 * 初始化下拉框数据
	 */

	private View initTopPopData() {
		View popView = mInflater.inflate(R.layout.list_pop, null);
		final ListView popListView = (ListView) popView
				.findViewById(R.id.pop_list);
		list = new ArrayList<AbMenuItem>();
		list.add(new AbMenuItem("主页"));
		ListPopAdapter mListPopAdapter = new ListPopAdapter(LinkOursActivity.this,list,R.layout.item_list_pop);
		popListView.setAdapter(mListPopAdapter);
		//点击事件
		popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The tapped position is not read, so any row starts MainActivity.
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				startActivity(new Intent(LinkOursActivity.this, MainActivity.class));	
			}
		});
		return popView;
	}


	/**
	 * 显示弹出窗口
	 */

	private void showTopWindow(View parent, View view, boolean offsetMode) {

		//构造弹出窗口
		AbViewUtil.measureView(view);
		// The popup width comes from the content's own measured width. measureView must run first,
		// or the measured sizes would be zero.
		int popWidth=view.getMeasuredWidth();
		if(view.getMeasuredWidth()>parent.getMeasuredWidth()){
			popWidth=view.getMeasuredWidth();
		}
		// The vertical offset is the anchor's height plus 40 pixels. For a 96-pixel-tall button,
		// the popup's top sits at y = 136.
		int popMargin=parent.getMeasuredHeight()+40;
		// The only caller passes true, so the content-width branch is taken. The other branch
		// spans the full width.
		if(offsetMode){
			popupWindow = new PopupWindow(view,popWidth, LayoutParams.WRAP_CONTENT, true);	
		} else {
			popupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 设置popupWindow弹出窗体的背景
		popupWindow.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
		// Positioned from the window's top-left corner. The x value is the anchor's left edge
		// minus 70 pixels.
		popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, parent.getLeft()-70, popMargin);

	}
	
	
}
