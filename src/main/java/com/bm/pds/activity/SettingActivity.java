/*
 * Settings screen that opens the help, contact, feedback and password-change screens, shares the
 * app name to WeChat Moments through ShareSDK, and shows the app version and the cache size. It
 * can also clear the cache and toggle sign-in. ShareSDK is initialised in onCreate and stopped in
 * onDestroy, and this activity is its PlatformActionListener, so share outcomes come back here as
 * toasts. The bottom button follows the login flag of User.getUserSelf(): onResume relabels it,
 * and a click either logs out, saving the user as JSON under "user_dat", or opens LoginActivity.
 * sizeOf, clear and formatSize all work on the directory from getCacheDir().
 */
package com.bm.pds.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ab.util.AbToastUtil;
import com.bm.pds.R;
import com.bm.pds.userdata.User;
import com.bm.pds.utils.MyUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;

/**
 * 设置：推荐给好友、使用帮助、联系我们、意见反馈、版本、清除缓存、修改密码、退出登录
 */
public class SettingActivity extends BaseActivity implements OnClickListener, PlatformActionListener {
	private View back, tuiJian, gaoShou, lianXiWoMen, jiuCuo, qingChu, xiuGai;
	private TextView versionName, cacheSize;
	private Button logout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_setting);
		ShareSDK.initSDK(this);
		initView();
		bindEvent();
	}

	@Override
	public void initView() {
		back = findViewById(R.id.btn_back);
		tuiJian = findViewById(R.id.ll_setting_tuijian);
		gaoShou = findViewById(R.id.ll_setting_gaoshou);
		lianXiWoMen = findViewById(R.id.ll_setting_lianxiwomen);
		jiuCuo = findViewById(R.id.ll_setting_jiucuo);
		qingChu = findViewById(R.id.ll_setting_qingchu);
		xiuGai = findViewById(R.id.ll_setting_xiugai);
		versionName = (TextView) findViewById(R.id.setting_versionName);
		cacheSize = (TextView) findViewById(R.id.setting_cache_size);
		// The button behind this id is the sign-in toggle; its label is set in onResume and in
		// logout.
		logout = (Button) findViewById(R.id.btn_register_register);
		// The version comes from this package's own PackageInfo; a NameNotFoundException leaves
		// the text as laid out.
		try {
			versionName.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// The size is computed on the main thread by walking the whole cache tree.
		cacheSize.setText(formatSize(sizeOf(getCacheDir())));
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
		tuiJian.setOnClickListener(this);
		gaoShou.setOnClickListener(this);
		lianXiWoMen.setOnClickListener(this);
		jiuCuo.setOnClickListener(this);
		qingChu.setOnClickListener(this);
		xiuGai.setOnClickListener(this);
		logout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.ll_setting_tuijian:// 推荐给好友
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(getResources().getString(R.string.app_name));
			sp.setText(getResources().getString(R.string.app_name));
			Platform moments = ShareSDK.getPlatform(this, WechatMoments.NAME);
			moments.setPlatformActionListener(this);
			moments.share(sp);
			break;
		case R.id.ll_setting_gaoshou:// 使用帮助
			startActivity(new Intent(this, HelpActivity.class));
			break;
		case R.id.ll_setting_lianxiwomen:// 联系我们
			startActivity(new Intent(this, ContactUsActivity.class));
			break;
		case R.id.ll_setting_jiucuo:// 意见反馈
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		case R.id.ll_setting_qingchu:// 清除缓存
			// The size is read again after clearing, so the label shows what remains, for example
			// "0.0KB" once every file is gone.
			clear(getCacheDir());
			cacheSize.setText(formatSize(sizeOf(getCacheDir())));
			AbToastUtil.showToast(this, "缓存已清除");
			break;
		case R.id.ll_setting_xiugai:// 修改密码
			startActivity(new Intent(this, AlterPswActivity.class));
			break;
		case R.id.btn_register_register:
			// The choice is made at click time from the current login flag, not from the button's
			// label.
			if (User.getUserSelf().isLogin) {
				logout();
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		}
	}

	/**
	 * 退出登录：清除登录状态并保存，主界面回来时刷新
	 */
	private void logout() {
		User.getUserSelf().isLogin = false;
		User.getUserSelf().shareState = false;
		User.getUserSelf().state = false;
		User.getUserSelf().needRefresh = true;
		// The user is saved right after the flags change, so a later read of "user_dat" also sees
		// the logged-out user.
		MyUtil.writePreferences(this, "user_dat", new Gson().toJson(User.getUserSelf()));
		// The button is relabelled here because onResume does not run again while this screen
		// stays in front.
		logout.setText(R.string.action_sign_in);
		AbToastUtil.showToast(this, "已退出登录");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 已登录时退出登录，否则去登录
		logout.setText(User.getUserSelf().isLogin ? R.string.action_logout : R.string.action_sign_in);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		AbToastUtil.showToast(this, getResources().getString(R.string.share_completed));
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
	 * Recursive: a plain file gives its length, and a directory sums its children. A directory
	 * whose listFiles returns null counts as 0. For example, a cache holding one 2048-byte file
	 * gives 2048.
	 */
	private static long sizeOf(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += sizeOf(f);
			}
		}
		return size;
	}

	/**
	 * Children are handled before their directory: a subdirectory is emptied recursively and then
	 * deleted, because File.delete removes a directory only when it is empty. The top directory
	 * passed in is kept.
	 */
	private static void clear(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					clear(f);
				}
				f.delete();
			}
		}
	}

	/**
	 * Below 1 MiB the size is shown in KB, otherwise in MB, with one decimal: 2048 gives "2.0KB",
	 * 0 gives "0.0KB" and 3145728 gives "3.0MB". String.format uses the default locale, so the
	 * decimal separator can differ.
	 */
	private static String formatSize(long bytes) {
		if (bytes < 1024 * 1024) {
			return String.format("%.1fKB", bytes / 1024.0);
		}
		return String.format("%.1fMB", bytes / 1024.0 / 1024.0);
	}
}
