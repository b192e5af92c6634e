/*
 * Collects account, password, confirmation, mobile number and email, checks them on the device in
 * a fixed order, and posts them to Constant.Register_Info only when every check passes. onCreate
 * gives the AbHttpUtil from getInstance a 10-second timeout, then calls initView before bindEvent,
 * because the listeners are attached to views that initView looks up. The request shows a loading
 * dialog in onStart and dismisses it in onFinish. A reply whose repCode equals
 * Constant.SUCCESS_CODE opens RegSucessActivity and closes this screen; any other reply toasts its
 * repMsg.
 */
package com.bm.pds.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.bm.pds.R;
import com.bm.pds.bean.ResponseBase;
import com.bm.pds.utils.Constant;
import com.bm.pds.utils.LoadingDialogUitl;

/**
 * 注册：账号、密码、确认密码、手机号、邮箱；检查通过后提交，成功进入注册成功页
 */
public class RegisterActivity extends BaseActivity implements OnClickListener {
	private EditText account, password, passwordToo, phone, email;
	private View register, back;
	private TextView title;
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * A new dialog is created in each request's onStart, so this field holds the dialog of the
	 * latest request.
	 */
	private LoadingDialogUitl loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);// 超时设定
		initView();
		bindEvent();
	}

	@Override
	public void initView() {
		account = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		passwordToo = (EditText) findViewById(R.id.passwordtoo);
		phone = (EditText) findViewById(R.id.telphone);
		email = (EditText) findViewById(R.id.email);
		register = findViewById(R.id.register);
		back = findViewById(R.id.btn_backall);
		title = (TextView) findViewById(R.id.tv_titleall);
		title.setText(getResources().getString(R.string.action_register));
	}

	@Override
	public void bindEvent() {
		register.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register:
			checkAndRegister();
			break;
		case R.id.btn_backall:
			finish();
			break;
		}
	}

	/**
	 * 依次检查，遇到第一个不通过的只提示它
	 */
	private void checkAndRegister() {
		// All five fields are trimmed first, so a field holding only spaces counts as empty and
		// surrounding spaces are never sent.
		String accountStr = account.getText().toString().trim();
		String passwordStr = password.getText().toString().trim();
		String passwordTooStr = passwordToo.getText().toString().trim();
		String phoneStr = phone.getText().toString().trim();
		String emailStr = email.getText().toString().trim();
		if (accountStr.length() == 0) {
			AbToastUtil.showToast(this, "请输入账号!");
		} else if (passwordStr.length() < 6) {
			AbToastUtil.showToast(this, "密码不能小于6位!");
		} else if (!passwordStr.equals(passwordTooStr)) {
			AbToastUtil.showToast(this, "两次输入的密码不一致!");
		} else if (!phoneStr.matches("1\\d{10}")) {
			AbToastUtil.showToast(this, "请输入正确的手机号!");
		} else if (emailStr.length() == 0) {
			AbToastUtil.showToast(this, "请输入邮箱!");
		} else if (!Patterns.EMAIL_ADDRESS.matcher(emailStr).matches()) {
			AbToastUtil.showToast(this, "请输入正确邮箱!");
		} else {
			// The confirmation field is not sent; it only had to match the password.
			sendRegister(accountStr, passwordStr, phoneStr, emailStr);
		}
	}

	private void sendRegister(String accountStr, String passwordStr, String phoneStr, String emailStr) {
		AbRequestParams params = new AbRequestParams();
		params.put("userAccount", accountStr);
		params.put("userPwd", passwordStr);
		params.put("telphone", phoneStr);
		params.put("email", emailStr);
		mAbHttpUtil.post(Constant.Register_Info, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				loadingDialog = new LoadingDialogUitl(RegisterActivity.this);
				loadingDialog.setTitle("加载中");
				loadingDialog.setCancelable(true);
				loadingDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					ResponseBase response = AbJsonUtil.fromJson(content, ResponseBase.class);
					// repCode is compared as a string, so any other code keeps the filled form on
					// screen for another try.
					if (response.repCode.equals(Constant.SUCCESS_CODE)) {
						Intent intent = new Intent(RegisterActivity.this, RegSucessActivity.class);
						// The extra "1" marks the success screen as opened by a completed
						// registration.
						intent.putExtra("flag", "1");// 注册成功
						startActivity(intent);
						finish();
					} else {
						AbToastUtil.showToast(RegisterActivity.this, response.repMsg);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(RegisterActivity.this, error.getMessage());
			}

			@Override
			public void onFinish() {
				loadingDialog.dismiss();
			}
		});
	}
}
