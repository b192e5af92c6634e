/*
 * Shows usage help in a WebView, fetched from the server when the screen opens. onCreate builds
 * the HTTP helper and the views before getHelpData, so webView exists when the asynchronous reply
 * arrives. The reply is parsed as GaoShouResponse and each item's usehelp HTML is loaded in turn.
 * A failure or a parse error leaves the page blank.
 */
package com.bm.pds.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.bm.pds.R;
import com.bm.pds.bean.GaoShouResponse;
import com.bm.pds.utils.Constant;

/**
 * 使用帮助
 */
public class HelpActivity extends AbActivity {
	private WebView webView;
	private AbHttpUtil mAbHttpUtil;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_help);
		// 获取AbHttpUtil 的实例
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// 设置超时
		mAbHttpUtil.setTimeout(10000);
		initView();
		getHelpData();
	}

	private void initView() {
		ImageButton bt_back = (ImageButton) findViewById(R.id.btn_back);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.wv_help);
			
	}

	private void getHelpData() {
		// Posts with no parameters; only onSuccess does any work.
		mAbHttpUtil.post(Constant.GaoShou,new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String responseBody) {
				Log.i("qianyanchenglangtao", responseBody);
				try {
					GaoShouResponse response = AbJsonUtil.fromJson(responseBody,
							GaoShouResponse.class);
					// Each showHelp call replaces the WebView's page, so with several items only
					// the last item's usehelp stays visible. An empty list leaves the page blank.
					for (int i = 0; i < response.data.size(); i++) {
					showHelp(response.data.get(i).usehelp);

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

	};

	private void showHelp(String usehelp) {
		// The HTML is loaded as it is, so "#" and "%" in it need no escaping.
		webView.loadDataWithBaseURL(null, usehelp, "text/html", "UTF-8", null);
		Log.i("usehelp", usehelp);
	}
}
