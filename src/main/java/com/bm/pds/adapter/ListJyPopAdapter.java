package com.bm.pds.adapter;

import android.content.Context;

import com.ab.model.AbMenuItem;

import java.util.List;

/**
 * 基药弹出列表：与 ListPopAdapter 相同，布局 item_list_pop_other_jiyao
 */
public class ListJyPopAdapter extends ListPopAdapter {

	/**
	 * Adds nothing: the caller passes the layout as itemResource, and all binding is done by
	 * ListPopAdapter.
	 */
	public ListJyPopAdapter(Context context, List<AbMenuItem> list, int itemResource) {
		super(context, list, itemResource);
	}
}
