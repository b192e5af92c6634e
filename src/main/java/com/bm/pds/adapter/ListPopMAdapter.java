package com.bm.pds.adapter;

import android.content.Context;

import com.ab.model.AbMenuItem;

import java.util.List;

/**
 * “更多”和城市弹出菜单：与 ListPopAdapter 相同，布局 item_list_pop_more
 */
public class ListPopMAdapter extends ListPopAdapter {

	/**
	 * Adds nothing: the caller passes the layout as itemResource, and all binding is done by
	 * ListPopAdapter.
	 */
	public ListPopMAdapter(Context context, List<AbMenuItem> list, int itemResource) {
		super(context, list, itemResource);
	}
}
