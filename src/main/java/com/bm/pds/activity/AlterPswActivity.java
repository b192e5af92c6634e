/*
 * Lets a logged-in user change their password. The confirm button runs checkAndAlter, which reads
 * the three fields, checks them in a fixed order against the password held by User.getUserSelf(),
 * and calls sendAlertPass only if every check passes. sendAlertPass posts the member id, old
 * password and new password to Constant.Alert_Pass through the shared AbHttpUtil, which has a
 * 10-second timeout. The response listener shows a toast and opens LoginActivity when the response
 * code is the success code. onCreate calls initView before bindEvent because bindEvent attaches
 * listeners to the buttons that initView looks up.
 */
package com.bm.pds.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.bm.pds.R;
import com.bm.pds.bean.DefaultKeyWordResponse;
import com.bm.pds.userdata.User;
import com.bm.pds.utils.Constant;

public class AlterPswActivity extends BaseActivity implements OnClickListener{
	
	private EditText agoPwd,newPwd,newPwdtoo;
	private Button alertBt ;
	private ImageButton back;
	private TextView title;
	/**
	 * Trimmed copies of the three fields, read again on each confirm click.
	 */
	private String agoPwdStr ,newPwdStr,newPwdtooStr;
	private AbHttpUtil mAbHttpUtil = null;
	private Context context;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.alter_password);
		context = this;
		// The client is set up once here, so the 10000 ms timeout applies to every request this
		// screen sends.
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(10000);// 设置超时时间
		initView();
		bindEvent();
		
	}
	@Override
	public void initView() {
		agoPwd = (EditText) findViewById(R.id.username);
		newPwd = (EditText) findViewById(R.id.password);
		newPwdtoo = (EditText) findViewById(R.id.passwordtoo);
		alertBt = (Button) findViewById(R.id.btn_alertPwd);
		back = (ImageButton) findViewById(R.id.btn_backall);
		title = (TextView) findViewById(R.id.tv_titleall);
		title.setText(getResources().getString(R.string.alert_pass));
	}

	@Override
	public void bindEvent() {
		alertBt.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	
	/**
	 * The else-if chain stops at the first failing check and shows that check's toast. For
	 * example, a correct old password with new password "abc12" (5 characters) shows the
	 * 6-character message and sends nothing. The old password is compared locally with
	 * User.getUserSelf().password before any request is made.
	 */
	private void checkAndAlter(){
		if (User.getUserSelf().isLogin) {
			boolean flag = true;
			agoPwdStr =agoPwd.getText().toString().trim();
			newPwdStr = newPwd.getText().toString().trim();
			newPwdtooStr = newPwdtoo.getText().toString().trim();
			if (agoPwdStr.length() == 0) {
				AbToastUtil.showToast(context, "请输入原始密码!");
				flag = false;
			}else if(!agoPwdStr.equals(User.getUserSelf().password)){
				AbToastUtil.showToast(context, "原始密码错误!");
				flag = false;
			}else if (newPwdStr.length() < 6) {
				AbToastUtil.showToast(context, "密码不能小于6位!");
				flag = false;

			}else if(newPwdStr.length()==0){
				AbToastUtil.showToast(context, "新输入新密码");
				flag = false;
			}else if(newPwdtooStr.length()==0){
				AbToastUtil.showToast(context, "新确认新密码");
				flag = false;
			}else if(!newPwdStr.equals(newPwdtooStr)){
				AbToastUtil.showToast(context, "新密码两次输入不一致!");
				flag = false;
			}
			
			if(flag){
				sendAlertPass(null,agoPwdStr,newPwdStr);
			}
		}else{
			AbToastUtil.showToast(context, "登陆后才能修改");
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_alertPwd:
			checkAndAlter();
		break;
		case R.id.btn_backall:
			AlterPswActivity.this.finish();
		break;
		}
	}
	/**
	 * The member id that is sent comes from User.getUserSelf().memberId.
	 */
	private void sendAlertPass(String memId,String oldPwdStr,String newPwdStr){
		AbRequestParams params = new AbRequestParams();

		params.put("memId",  User.getUserSelf().memberId);
		params.put("oldPass",  oldPwdStr);
		params.put("newPass", newPwdStr);
		mAbHttpUtil.post(Constant.Alert_Pass, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				DefaultKeyWordResponse dataResponse = AbJsonUtil.fromJson(content, DefaultKeyWordResponse.class);
				// The parsed DefaultKeyWordResponse's repCode decides between the success path and
				// showing the server's repMsg.
				if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
					//修改密码成功~！
					AbToastUtil.showToast(context, "修改成功");
					// This starts LoginActivity, but this screen is not finished here.
					startActivity(new Intent(AlterPswActivity.this, LoginActivity.class));
				} else {
					AbToastUtil.showToast(context, dataResponse.repMsg+"   cc");
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// On a network failure the toast shows only the throwable's message.
				AbToastUtil.showToast(context, error.getMessage());
			}
			
			@Override
			public void onFinish() {
				
			}
		});
	}
}
