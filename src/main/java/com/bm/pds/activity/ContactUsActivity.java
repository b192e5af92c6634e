/*
 * Shows contact details loaded from the server. onCreate sets a 10 second timeout on the
 * AbHttpUtil instance, binds the views in initView, then posts to Constant.LinkOurs; on a success
 * code the first record fills the fields through initViewData. Tapping the phone row dials
 * whatever number is shown. Failures and other codes leave the layout's own content.
 */
package com.bm.pds.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.bm.pds.R;
import com.bm.pds.bean.LinkOursData;
import com.bm.pds.bean.LinkOursResponseData;
import com.bm.pds.utils.Constant;

public class ContactUsActivity extends AbActivity {
	private TextView tv_phone;
	private AbHttpUtil mAbHttpUtil;
	private ScrollView scrollView;
	private EditText tv_qq, tv_weixin, tv_email, tv_address;
	private WebView tv_other;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_contact_us);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Timeout in milliseconds, set before getUsData sends its request.
		mAbHttpUtil.setTimeout(10000);
		initView();	
		getUsData();
	}
	
	@SuppressWarnings("deprecation")
	private void initView() {
		//滑动
		scrollView = (ScrollView) findViewById(R.id.activity_drug_register_ScrollViewt);
		 ImageButton bt_back = (ImageButton) findViewById(R.id.btn_back);
		 bt_back.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	 finish();
	         }
	       });
		
      //电话
		 LinearLayout ll_phone = (LinearLayout) findViewById(R.id.ll_contact_phone);
		 tv_phone = (TextView) findViewById(R.id.tv_contact_phone);
		 
		 ll_phone.setOnClickListener(new View.OnClickListener() {
			 
	         @Override
	         public void onClick(View v) {
	        	 String uri  = "tel:" +tv_phone.getText();
	        	 // The uri is "tel:" plus the current text, so "12345" gives "tel:12345";
	        	 // ACTION_CALL places the call directly and needs the CALL_PHONE permission.
	        	 startActivity(new Intent(Intent.ACTION_CALL,Uri.parse(uri)));
	         }
	       });
		 
	      //qq
		 // Contact fields are EditTexts, filled only by initViewData.
		 tv_qq = (EditText) findViewById(R.id.tv_contact_qq);
		 
	      //weixin
		 tv_weixin = (EditText) findViewById(R.id.tv_contact_weixin);

	      //email
		 tv_email = (EditText) findViewById(R.id.tv_contact_email);


	      //other
		 tv_other = (WebView) findViewById(R.id.tv_contact_other);
		 
	      //address
		 tv_address = (EditText) findViewById(R.id.tv_contact_address);

	}		
	
	private void getUsData() {		
		mAbHttpUtil.post(Constant.LinkOurs, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				LinkOursResponseData response = AbJsonUtil.fromJson(content, LinkOursResponseData.class);					
				// Only a success code fills the views; this path needs repCode non-null and at
				// least one record in data.
				if (response.repCode.equals(Constant.SUCCESS_CODE)) {
					// Only the first record is shown, even when more come back.
					initViewData(response.data.get(0));
				}				
			}

			// Failures are ignored, so the fields keep their laid-out content.
			@Override
			public void onFailure(int arg0, String arg1, Throwable arg2) {
				
			}

			@Override
			public void onFinish() {
				
			}
		});		
	}	
	
	private void initViewData(LinkOursData data) {
		
		// initView has already bound every field here, since onCreate runs it before getUsData.
		tv_phone.setText(data.telphone);
		tv_qq.setText(data.qqNumber);
		tv_weixin.setText(data.wechat);
		tv_email.setText(data.email);
		tv_address.setText(data.address);
		// remark is loaded as HTML as it is, so "#" and "%" in it need no escaping.
		tv_other.loadDataWithBaseURL(null, data.remark, "text/html", "UTF-8", null);
	}
}
