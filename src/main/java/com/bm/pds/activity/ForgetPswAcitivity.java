/*
 * Lets a user ask for a password reset by email. Tapping the gomailbox area trims the typed
 * address and asks for input when it is empty. It then checks the address's shape with isEmail and
 * only then calls resetPassword, which posts the account from the launching Intent's "phone" extra
 * together with the email. The reply's repCode picks the toast: SUCCESS_CODE says to check the
 * mailbox, FAIL_CODE says the address is not registered, and other codes show nothing.
 */
package com.bm.pds.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.bm.pds.R;
import com.bm.pds.bean.ResponseBase;
import com.bm.pds.utils.Constant;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 忘记密码
 */
public class ForgetPswAcitivity extends BaseActivity implements View.OnClickListener
{

	private ImageButton back;
	private LinearLayout gomailboxbt;
	private TextView title;

	private EditText mailbox;
	private String mailStr;
	/**
	 * Given a 10-second timeout in onCreate, before initView wires the click that posts through
	 * it.
	 */
	private AbHttpUtil abHttpUtil;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd);
		abHttpUtil = AbHttpUtil.getInstance(ForgetPswAcitivity.this);
		abHttpUtil.setTimeout(10000);
		initView();
	}

	@Override
	public void initView()
	{
		back = (ImageButton) findViewById(R.id.btn_backall);
		title = (TextView) findViewById(R.id.tv_titleall);
		title.setText(getResources().getString(R.string.find_password));
		mailbox = (EditText) findViewById(R.id.et_mail);
		gomailboxbt = (LinearLayout) findViewById(R.id.gomailbox);
		back.setOnClickListener(this);
		gomailboxbt.setOnClickListener(this);
	}

	/**
	 * Left empty; listeners are attached in initView instead.
	 */
	@Override
	public void bindEvent()
	{

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.gomailbox:
			mailStr = mailbox.getText().toString().trim();
			if (mailStr.length() != 0)
			{

				if (isEmail(mailStr))
				{
					resetPassword();
				}
				else
				{
					AbToastUtil.showToast(ForgetPswAcitivity.this, "请输入正确邮箱!");
				}

			}
			else
			{
				AbToastUtil.showToast(ForgetPswAcitivity.this, "请输入邮箱!");
			}

			break;
		case R.id.btn_backall:
			finish();
			// 0 means no enter animation for the screen beneath, while roll_down plays as this one
			// leaves.
			overridePendingTransition(0, R.anim.roll_down);
			break;
		}
	}

	private void resetPassword()
	{
		AbRequestParams params = new AbRequestParams();
		// Relies on the caller having put a "phone" extra; without it the account parameter is
		// null.
		params.put("account", getIntent().getStringExtra("phone"));
		params.put("email", mailbox.getText().toString());
		abHttpUtil.post(Constant.Remember_Pass, params, new AbStringHttpResponseListener()
		{
			@Override
			public void onSuccess(int statusCode, String content)
			{
				try
				{
					ResponseBase response = AbJsonUtil.fromJson(content,
							ResponseBase.class);

					if (response.repCode.equals(Constant.SUCCESS_CODE))
					{
						AbToastUtil.showToast(ForgetPswAcitivity.this,
								"去邮箱查看");

					}
					else if (response.repCode.equals(Constant.FAIL_CODE))
					{
						AbToastUtil.showToast(ForgetPswAcitivity.this,
								"此邮箱没有注册");

					}
				}
				catch (Exception e)
				{

				}
			}

			@Override
			public void onStart()
			{
			}

			@Override
			public void onFinish()
			{
			}

			@Override
			public void onFailure(int arg0, String arg1, Throwable arg2)
			{

			}
		});

	}

	public boolean isEmail(String email)
	{

		String emailRegex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(emailRegex);
		Matcher m = p.matcher(email);
		return m.matches();
	}
}
