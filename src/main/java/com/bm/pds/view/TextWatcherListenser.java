/*
 * Shows an ImageView while a given EditText holds any text and hides it when the field is empty;
 * attach it to that field as a TextWatcher.
 */
package com.bm.pds.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 输入框监听：有内容时显示图标，为空时隐藏
 */
public class TextWatcherListenser implements TextWatcher{
	
	private EditText edittext;
	private ImageView imageview;
	
	public TextWatcherListenser(EditText edittext , ImageView imageview){
		super();
		this.edittext = edittext;
		this.imageview = imageview;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// Reads the field's current text rather than s, so exactly one of the two checks applies:
		// typing "a" shows the icon, and clearing to "" sets GONE, which also frees its layout
		// space.
		if(!(edittext.getText().toString()).equals("")){
			imageview.setVisibility(View.VISIBLE);
		}
		
		if(edittext.getText().toString().equals("")){
			imageview.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		
	}
	
	
	
	
	
	
}
