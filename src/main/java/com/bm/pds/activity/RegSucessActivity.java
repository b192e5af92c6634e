/*
 * Shows the success screen after registration or password recovery, choosing its message from the
 * "flag" extra ("1" for registration, "2" for a password change plus a toast); its single button
 * opens LoginActivity and closes this screen.
 */
package com.bm.pds.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.pds.R;

public class RegSucessActivity extends BaseActivity implements OnClickListener {

	private Button loginAgin;
	private TextView tvOne;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_sucess);
		initView();
		bindEvent();
		// The extra must be present; any other value keeps the layout's default text.
		Intent intent = getIntent();
		String str = intent.getStringExtra("flag");
		if (str.equals("1")) {
			tvOne.setText("恭喜您，注册已成功~");
		} else if (str.equals("2")) {
			tvOne.setText("恭喜您，密码已修改~");
			Toast.makeText(RegSucessActivity.this, "找回密码成功", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void initView() {
		loginAgin = (Button) findViewById(R.id.login_agin);
		tvOne = (TextView) findViewById(R.id.textOne);
	}

	@Override
	public void bindEvent() {
		loginAgin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_agin:
			startActivity(new Intent(RegSucessActivity.this, LoginActivity.class));
			// Finished so going back from login does not return here.
			finish();
			break;
		}
	}

}
