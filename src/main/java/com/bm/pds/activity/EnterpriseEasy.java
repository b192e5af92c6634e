/*
 * Shows a company introduction page. The "esname" extra becomes the title and the "jianjie" extra
 * is rendered as HTML in a WebView, and the back button closes the screen.
 */
package com.bm.pds.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.image.AbImageLoader;
import com.bm.pds.R;

public class EnterpriseEasy extends BaseActivity implements View.OnClickListener{

	private ImageButton back;
	private TextView title;

	private AbHttpUtil abHttpUtil;
	private WebView esEasy;
	private AbImageLoader abImageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_easy);
		abHttpUtil = AbHttpUtil.getInstance(this);

		String jianjie = getIntent().getStringExtra("jianjie");
		String esname = getIntent().getStringExtra("esname");
		initView(jianjie,esname);
		bindEvent();
	}

	/**
	 * The real setup lives in this overload with arguments. The no-argument override below stays
	 * empty.
	 */
	private void initView(String jianjie,String esname) {
		back = (ImageButton) findViewById(R.id.btn_backall);
		title = (TextView) findViewById(R.id.tv_titleall);
		title.setText(esname);

		esEasy = (WebView) findViewById(R.id.esjianjie);
		WebSettings webSettings=esEasy.getSettings();
		// 设置WebView支持缩放
		webSettings.setDisplayZoomControls(true);
		// Together with overview mode, a wide viewport shrinks the page to fit the screen width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// The HTML is loaded as it is, so "#" and "%" in it need no escaping.
		esEasy.loadDataWithBaseURL(null, jianjie, "text/html", "UTF-8", null);
	}

	@Override
	public void initView() {

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Only the back button is handled here, so other ids do nothing.
		case R.id.btn_backall:
			this.finish();
			break;
		}
	}

	@Override
	public void bindEvent() {
		// This must run after initView, because back is only assigned there and would still be
		// null before it.
		back.setOnClickListener(this);
	}
}
