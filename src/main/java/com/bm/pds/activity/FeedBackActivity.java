/*
 * Collects feedback text and a contact entry and posts them to the server. The submit button trims
 * both fields and passes them to submitContent, which shows a hint toast when the message is
 * empty. Otherwise sendFeedback starts an asynchronous POST through the shared AbHttpUtil, and the
 * screen closes at once without waiting for the reply, whose repMsg is then toasted.
 */
package com.bm.pds.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.bm.pds.R;
import com.bm.pds.bean.ResponseBase;
import com.bm.pds.utils.Constant;

/**
 * 意见反馈
 */
public class FeedBackActivity extends AbActivity {
	private EditText tv_contact;
	private EditText tv_content;
	/**
	 * Created in onCreate with a 10-second (10000 ms) timeout, before initView wires the submit
	 * click that uses it.
	 */
	private AbHttpUtil mAbHttpUtil;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_feedback);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		initView();
	}

	private void initView() {
		ImageButton bt_back = (ImageButton) findViewById(R.id.btn_back);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_contact = (EditText) findViewById(R.id.et_feedback_contact);
		tv_content = (EditText) findViewById(R.id.et_feedback_content);
		Button bt_Submit = (Button) findViewById(R.id.btn_feedback_submit);
		bt_Submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both values are trimmed, so a message of only spaces counts as empty in
				// submitContent.
				submitContent(tv_content.getEditableText().toString().trim(),
						tv_contact.getEditableText().toString().trim());
			}
		});
	}

	private void submitContent(String content, String contact) {
		if (AbStrUtil.isEmpty(content)) {
			AbToastUtil.showToast(this, R.string.feedback_content_hint);
			return;
		}
		sendFeedback(content, contact);
		// finish() follows the asynchronous post right away, so any result toast appears after
		// this screen has begun closing.
		finish();
	}

	private void sendFeedback(String content, String contact) {
		AbRequestParams params = new AbRequestParams();
		params.put("messageContent", content);
		params.put("phone", contact);
		// memId is a fixed literal, not read from the logged-in user.
		params.put("memId", "106210000000");
		mAbHttpUtil.post(Constant.Message_Info, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String responseBody) {

						try {
							ResponseBase re = AbJsonUtil.fromJson(
									responseBody, ResponseBase.class);
							// Both branches show repMsg, so the server's text reaches the user for
							// any repCode. A body that fails to parse is swallowed by the catch
							// below.
							if (re.repCode.equals(Constant.SUCCESS_CODE)) {
								AbToastUtil.showToast(FeedBackActivity.this,
										re.repMsg);
							} else {
								AbToastUtil.showToast(FeedBackActivity.this,
										re.repMsg);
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
					public void onFailure(int statusCode,String content, Throwable error) {
					}

				});

	};
}
