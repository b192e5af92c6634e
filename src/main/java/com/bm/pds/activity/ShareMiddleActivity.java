/*
 * Screen a member passes through before going on: a tap shares the app name to WeChat Moments.
 * Only a completed share sends the member id to Constant.Share_State. When the server answers with
 * the success code, the current user's shareState is set and goOn opens the page chosen by flag,
 * then closes this screen. A failed or cancelled share only shows a toast, so the member stays
 * here and can try again. ShareSDK is initialised in onCreate and stopped in onDestroy, and this
 * activity receives the share outcome as its PlatformActionListener.
 */
package com.bm.pds.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.bm.pds.R;
import com.bm.pds.bean.ResponseBase;
import com.bm.pds.userdata.User;
import com.bm.pds.utils.Constant;
import com.bm.pds.utils.LoadingDialogUitl;

import java.util.HashMap;

/**
 * 分享页：分享到微信朋友圈后记下会员已分享（updateMemShare），再按 flag 进入对应界面
 */
public class ShareMiddleActivity extends BaseActivity implements OnClickListener, PlatformActionListener {
	/**
	 * The default "3" falls through in goOn to MainActivity; it is replaced only when the starting
	 * intent carries a flag extra.
	 */
	private String flag = "3";// 用于区别进入哪一个详情界面
	private View weixinPengYouQuan;
	private AbHttpUtil mAbHttpUtil = null;
	private LoadingDialogUitl loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharemiddle);
		ShareSDK.initSDK(this);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Timeout of 10000 ms for the share-state request.
		mAbHttpUtil.setTimeout(10000);// 超时设定
		if (getIntent().getStringExtra("flag") != null) {
			flag = getIntent().getStringExtra("flag");
		}
		initView();
		bindEvent();
	}

	@Override
	public void initView() {
		weixinPengYouQuan = findViewById(R.id.btn_weixinpengyouquan);
	}

	@Override
	public void bindEvent() {
		weixinPengYouQuan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_weixinpengyouquan:
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(getResources().getString(R.string.app_name));
			sp.setText(getResources().getString(R.string.app_name));
			Platform moments = ShareSDK.getPlatform(this, WechatMoments.NAME);
			moments.setPlatformActionListener(this);
			moments.share(sp);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// The server is told only after ShareSDK reports a completed share.
		updateMemShare();
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		AbToastUtil.showToast(this, getResources().getString(R.string.share_failed));
	}

	@Override
	public void onCancel(Platform platform, int action) {
		AbToastUtil.showToast(this, getResources().getString(R.string.share_canceled));
	}

	/**
	 * 记下会员已分享，成功后继续
	 */
	private void updateMemShare() {
		AbRequestParams params = new AbRequestParams();
		params.put("memId", User.getUserSelf().memberId);
		mAbHttpUtil.post(Constant.Share_State, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				loadingDialog = new LoadingDialogUitl(ShareMiddleActivity.this);
				loadingDialog.setTitle("加载中");
				loadingDialog.setCancelable(true);
				loadingDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					ResponseBase response = AbJsonUtil.fromJson(content, ResponseBase.class);
					if (response.repCode.equals(Constant.SUCCESS_CODE)) {
						// Set locally only after the server accepts, so a refused request leaves
						// the member still having to share.
						User.getUserSelf().shareState = true;
						goOn();
					} else {
						AbToastUtil.showToast(ShareMiddleActivity.this, response.repMsg);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(ShareMiddleActivity.this, error.getMessage());
			}

			@Override
			public void onFinish() {
				loadingDialog.dismiss();
			}
		});
	}

	/**
	 * 按 flag 进入界面，与登录页相同
	 */
	private void goOn() {
		Intent intent = new Intent();
		// Mapping: "0" opens EnterpriseInfoModeActivity, "1" EnterpriseInfoModeOneActivity, "2"
		// EnterpriseInfoModeTwoActivity, and any other value MainActivity.
		if (flag.equals("0")) {
			intent.setClass(this, EnterpriseInfoModeActivity.class);
		} else if (flag.equals("1")) {
			intent.setClass(this, EnterpriseInfoModeOneActivity.class);
		} else if (flag.equals("2")) {
			intent.setClass(this, EnterpriseInfoModeTwoActivity.class);
		} else {
			intent.setClass(this, MainActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
