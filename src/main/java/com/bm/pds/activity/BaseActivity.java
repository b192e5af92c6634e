package com.bm.pds.activity;

import com.ab.activity.AbActivity;

/**
 * 基类：子类在 setContentView 之后自己调用 initView() 和 bindEvent()
 */
public abstract class BaseActivity extends AbActivity {

	/** 查找控件 */
	public abstract void initView();

	/** 绑定事件 */
	public abstract void bindEvent();
}
