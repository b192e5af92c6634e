/*
 * Progress dialog in the Dialog_bocop theme. Its only changeable text is the TextView tv from its
 * layout.
 */
package com.bm.pds.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.bm.pds.R;

/**
 * 加载中对话框；setTitle 的文字显示在框内
 */
public class LoadingDialogUitl extends Dialog {
	private TextView tv;

	public LoadingDialogUitl(Context context) {
		super(context, R.style.Dialog_bocop);
		setContentView(R.layout.activity_custom_loding_dialog_layout);
		tv = (TextView) findViewById(R.id.tv);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Writes into tv instead of the window title, so any caller's setTitle text appears inside
		// the dialog's own layout.
		tv.setText(title);
	}
}
