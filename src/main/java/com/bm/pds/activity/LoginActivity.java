/*
 * Signs a user in either with account and password or through the QQ or Sina Weibo platforms via
 * ShareSDK. Every route ends by filling the shared User singleton and saving it as JSON under
 * "user_dat". It then opens a screen chosen by the server's state value and the incoming flag. On
 * start, a saved user with isRemember set pre-fills both fields. A third-party login runs
 * authorize, which uses either a cached user id or the onComplete callback, then
 * sendOtherLoginInfo, then sendOtherLoginMessage, which also fires updateOtherMemShare.
 */
package com.bm.pds.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.bm.pds.R;
import com.bm.pds.bean.LoginResponse;
import com.bm.pds.bean.ResponseBase;
import com.bm.pds.userdata.User;
import com.bm.pds.utils.Constant;
import com.bm.pds.utils.MyUtil;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 登陆界面
 */

public class LoginActivity extends AbActivity implements View.OnClickListener, PlatformActionListener {
	private EditText mPhoneView;
	private EditText mPasswordView;
	private TextView title;
	private AbHttpUtil abHttpUtil = null;
	/**
	 * The values "0", "1" and "2" select one of three enterprise info activities after login. Any
	 * other value leads to MainActivity. The flag is also handed on to ShareMiddleActivity.
	 */
	private String flag = "3";// 用于区别进入哪一个详情界面
	private ImageView qqLogin;
	/**
	 * Its checked state becomes User.isRemember on password login, which decides whether the
	 * credentials are pre-filled next time.
	 */
	private CheckBox jizhumima;
	private ImageView weiLogin;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ac_login);
		
		// Must run before the click handlers call ShareSDK.getPlatform. It is paired with stopSDK
		// in onDestroy.
		ShareSDK.initSDK(this);
		abHttpUtil = AbHttpUtil.getInstance(this);
		abHttpUtil.setTimeout(10000);// 超时设定
		// With no "flag" extra the value is "3", which sends the user to MainActivity.
		if (getIntent().getStringExtra("flag") != null) {
			flag = getIntent().getStringExtra("flag");// 用于区别进入哪一个详情界面

		}else{
			flag = "3";
		}
		jizhumima = (CheckBox) findViewById(R.id.cb_jizhumima);
		mPhoneView = (EditText) findViewById(R.id.et_username);
		mPasswordView = (EditText) findViewById(R.id.et_password);
		qqLogin = (ImageView) findViewById(R.id.iv_qq);
		qqLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Platform qq =ShareSDK.getPlatform(LoginActivity.this, QQ.NAME);
				authorize( qq);
			}
		});

		weiLogin = (ImageView) findViewById(R.id.iv_weibo);
		weiLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Platform weibo =ShareSDK.getPlatform(LoginActivity.this, SinaWeibo.NAME);
				authorize( weibo);
			}
		});
		
		
		// The saved JSON replaces the User singleton before the fields are filled. An empty or
		// missing value leaves the singleton untouched.
		String json = MyUtil.readPreferences(this, "user_dat");
		if (!AbStrUtil.isEmpty(json)) {
			User.setUserSelf(new Gson().fromJson(json, User.class));
			jizhumima.setChecked(User.getUserSelf().isRemember);
			if (User.getUserSelf().isRemember) {
				mPhoneView.setText(User.getUserSelf().account);
				mPasswordView.setText(User.getUserSelf().password);
			}

		}
		title = (TextView) findViewById(R.id.tv_titleall);
		title.setText(getResources().getString(R.string.action_sign_in));
		Button bt_login = (Button) findViewById(R.id.btn_sign_in);
		bt_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the raw field text; nothing is trimmed or checked for emptiness here.
				login(mPhoneView.getText().toString(), mPasswordView.getText().toString());
			}
		});

		Button register_button = (Button) findViewById(R.id.btn_register);
		register_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			}
		});

		Button wangjimima = (Button) findViewById(R.id.btn_wangjimima);
		wangjimima.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(LoginActivity.this, ForgetPswAcitivity.class);
				// Passes the typed phone number along so the forgot-password screen can reuse it.
				in.putExtra("phone", mPhoneView.getText().toString());
				startActivity(in);
			}
		});
	}
	/**
	 * A null platform only shows a toast. If the platform is already authorized and has a stored
	 * user id, it goes straight to the server. Otherwise this activity becomes the listener, and
	 * showUser starts authorization, whose result arrives in onComplete.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			AbToastUtil.showToast(this, "plat==null");
			return;
		}
		// 判断指定平台是否已经完成授权
		if(plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (userId != null) {
				sendOtherLoginInfo(userId,plat.getName());
				return;
			}
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	/**
	 * Posts the third-party user id as userAccount. A success code moves on to
	 * sendOtherLoginMessage. Any other code, or a reply that fails to parse, sets isLogin to
	 * false; only a non-success code also shows repMsg.
	 */
	private void sendOtherLoginInfo(final String qqOpenid,final String platname) {
		AbRequestParams params = new AbRequestParams();
		params.put("userAccount", qqOpenid + "");
		abHttpUtil.post(Constant.Login_Infochadisan, params, new AbStringHttpResponseListener() {
			@Override
            public void onSuccess(int statusCode, String content) {
				try {
               	 
               	 LoginResponse response = AbJsonUtil.fromJson(content,LoginResponse.class);
                    if(response.repCode.equals(Constant.SUCCESS_CODE)){
                	 	sendOtherLoginMessage(qqOpenid,platname);
                    }else{
                    	User.getUserSelf().isLogin = false;
                    	AbToastUtil.showToast(LoginActivity.this,response.repMsg);
                    }
                   
           	 	} catch (Exception e) {
           	 		User.getUserSelf().isLogin = false;
           	 	}
            }

			@Override
			public void onStart() {
			}


            @Override
            public void onFailure(int statusCode, String content,
                    Throwable error) {
            	AbToastUtil.showToast(LoginActivity.this,error.getMessage());
            }
            @Override
            public void onFinish() {
            }
		});
	}
	/**
	 * The request is asynchronous, so the return value is always false. The real outcome is
	 * handled inside the callbacks.
	 */
	private boolean login(String user, String pass) {
		AbRequestParams params = new AbRequestParams();
		params.put("userAccount", user);
		params.put("userPwd", pass);
		abHttpUtil.post(Constant.Login_Info, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {

					LoginResponse response = AbJsonUtil.fromJson(content, LoginResponse.class);
					if (response.repCode.equals(Constant.SUCCESS_CODE)) {

						User.getUserSelf().isLogin = true;

						// isRemember follows the checkbox as it is when the reply arrives, not
						// when the button was pressed.
						if (jizhumima.isChecked()) {

							User.getUserSelf().isRemember = true;
						} else {
							User.getUserSelf().isRemember = false;
						}
						// Only the first record of data is used. Both phone and account are taken
						// from its account field.
						User.getUserSelf().phone = response.data.get(0).account;
						User.getUserSelf().password = response.data.get(0).password;
						User.getUserSelf().email = response.data.get(0).email;
						User.getUserSelf().memberId = response.data.get(0).memberId;
						User.getUserSelf().account = response.data.get(0).account;
						String shareState = response.data.get(0).shareState;
						String state = response.data.get(0).state;
						// Each string flag maps "0" to false and any other value to true. For
						// example, a state of "1" makes state true.
						if (shareState.equals("0")) {
							User.getUserSelf().shareState = false;
						} else {
							User.getUserSelf().shareState = true;
						}
						if (state.equals("0")) {
							User.getUserSelf().state = false;
						} else {
							User.getUserSelf().state = true;
						}
						// Set before the preference write below, so the saved JSON carries
						// needRefresh = true.
						User.getUserSelf().needRefresh = true;

						// Saved before navigation, so the next onCreate can restore this user.
						MyUtil.writePreferences(LoginActivity.this, "user_dat",
								new Gson().toJson(User.getUserSelf()));
						Intent intent = new Intent();
						// A true state routes by flag. A false state goes to ShareMiddleActivity
						// together with the flag and the typed credentials.
						if (User.getUserSelf().state) {
							if (flag.equals("0")) {
								intent.setClass(LoginActivity.this, EnterpriseInfoModeActivity.class);
							} else if (flag.equals("1")) {
								intent.setClass(LoginActivity.this, EnterpriseInfoModeOneActivity.class);
							} else if (flag.equals("2")) {
								intent.setClass(LoginActivity.this, EnterpriseInfoModeTwoActivity.class);
							} else {
								intent.setClass(LoginActivity.this, MainActivity.class);
								finish();
							}
						} else {
							intent.setClass(LoginActivity.this, ShareMiddleActivity.class);
							intent.putExtra("flag", flag);
							intent.putExtra("userName", user);
							intent.putExtra("pass", pass);
						}
						startActivity(intent);
						finish();

						AbToastUtil.showToast(LoginActivity.this, response.repMsg);
					} else {
						User.getUserSelf().isLogin = false;
						// Any non-success code shows this fixed message and ignores repMsg.
						AbToastUtil.showToast(LoginActivity.this, "用户名或密码错误");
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
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(LoginActivity.this,error.getMessage() + "登陆");
			}
		});
		return false;
	}

	/**
	 * Posts the account to Constant.Login_Infocha. A success code does nothing. Any other code
	 * sets isLogin to false and shows repMsg. That reply can arrive after sendOtherLoginMessage
	 * has already set isLogin to true, and it would then override it.
	 */
	private boolean updateOtherMemShare(String user) {
		AbRequestParams params = new AbRequestParams();
		params.put("userAccount", user);
		abHttpUtil.post(Constant.Login_Infocha, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {

					ResponseBase response = AbJsonUtil.fromJson(content, ResponseBase.class);
					if (response.repCode.equals(Constant.SUCCESS_CODE)) {

					} else {
						User.getUserSelf().isLogin = false;
						AbToastUtil.showToast(LoginActivity.this, response.repMsg);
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
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(LoginActivity.this,error.getMessage() + "登陆");
			}
		});
		return false;
	}
	/**
	 * 第三方通过账号查询账号是否存在
	 * 
	 * @param userAccount
	 *            微博或平台id
	 * @param platname
	 *            平台名称
	 */
	private void sendOtherLoginMessage(final String userAccount,final String platname) {
		AbRequestParams params = new AbRequestParams();
		params.put("userAccount", userAccount + "");
		abHttpUtil.post(Constant.Login_Infochadisancha, params, new AbStringHttpResponseListener() {
			@Override
            public void onSuccess(int statusCode, String content) {
				try {
               	 
               	 LoginResponse response = AbJsonUtil.fromJson(content,LoginResponse.class);
                    if(response.repCode.equals(Constant.SUCCESS_CODE)){
						// Sent without waiting for its reply. The rest of this block runs right
						// away.
						updateOtherMemShare(userAccount);
						User.getUserSelf().isLogin = true;

						// Third-party logins always mark the user as remembered, whatever the
						// checkbox shows.
						User.getUserSelf().isRemember = true;
						
						User.getUserSelf().phone = response.data.get(0).account;
						User.getUserSelf().password = response.data.get(0).password;
						User.getUserSelf().email = response.data.get(0).email;
						User.getUserSelf().memberId = response.data.get(0).memberId;
						// account holds the platform name here, not the user id sent to the
						// server.
						User.getUserSelf().account = platname;
						String shareState = response.data.get(0).shareState;
						String state = response.data.get(0).state;
						if (shareState.equals("0")) {
							User.getUserSelf().shareState = false;
						} else {
							User.getUserSelf().shareState = true;
						}
						if (state.equals("0")) {
							User.getUserSelf().state = false;
						} else {
							User.getUserSelf().state = true;
						}
						

						MyUtil.writePreferences(LoginActivity.this, "user_dat",
								new Gson().toJson(User.getUserSelf()));
						Log.i("qianyyyy", User.getUserSelf().memberId);
						
						Intent intent = new Intent();
						if (User.getUserSelf().state) {
							if (flag.equals("0")) {
								intent.setClass(LoginActivity.this, EnterpriseInfoModeActivity.class);
							} else if (flag.equals("1")) {
								intent.setClass(LoginActivity.this, EnterpriseInfoModeOneActivity.class);
							} else if (flag.equals("2")) {
								intent.setClass(LoginActivity.this, EnterpriseInfoModeTwoActivity.class);
							} else {
								intent.setClass(LoginActivity.this, MainActivity.class);
							}
						} else {
							// Unlike the password path, no user name or password extras are added.
							intent.setClass(LoginActivity.this, ShareMiddleActivity.class);
							intent.putExtra("flag", flag);
						}
						startActivity(intent);
						finish();
						// Set after the preference write, so the stored JSON keeps the earlier
						// needRefresh value.
						User.getUserSelf().needRefresh = true;
                    }else{
                    	User.getUserSelf().isLogin = false;
                    	AbToastUtil.showToast(LoginActivity.this,response.repMsg);
                    }
                   
           	 	} catch (Exception e) {
           	 	}
            }

			@Override
			public void onStart() {
			}


            @Override
            public void onFailure(int statusCode, String content,
                    Throwable error) {
            	AbToastUtil.showToast(LoginActivity.this,error.getMessage());
            }
            @Override
            public void onFinish() {
            }
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Closes with the roll_down exit animation and opens MainActivity.
		case R.id.btn_backall:
			finish();
			overridePendingTransition(0, R.anim.roll_down);
			startActivity(new Intent(this, MainActivity.class));
			break;
		default:
			break;
		}

	}
	
	/** 授权回调的处理方式 */


	@Override
	public void onCancel(Platform arg0, int arg1) {
		
		
	}

	/**
	 * Called once platform authorization finishes. The authorized user id is sent on to the server
	 * lookup.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		sendOtherLoginInfo(platform.getDb().getUserId(), platform.getName());
	}
	/**
	 * Authorization errors are ignored; the user sees no message.
	 */
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		
	}
}
