/*
 * Shows contacts held as string-keyed maps in list rows and lets a row's button place a phone
 * call. getView reuses row views through a ViewHolder tag and writes the map's values into three
 * text views by key. It then attaches a click listener that builds a tel: URI from the phone text
 * and starts an ACTION_CALL activity.
 */
package com.bm.pds.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.pds.R;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class LinkManAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;
	private int itemResource;

	public LinkManAdapter(Context context, List<Map<String, Object>> list,
                          int itemResource) {
		this.context = context;
		this.list = list;
		this.itemResource = itemResource;
	}

	// 得到Item的总个数
	@Override
	public int getCount() {

		return list.size();
	}

	// 得到Item代表的对象
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	// 得到Item的id
	@Override
	public long getItemId(int position) {
		return position;
	}

	// 得到Item的View视图
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// 如果convertView为空，则表示第一次显示该条Item
		// 需要手动创建View
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(itemResource,
					null);

			holder = new ViewHolder();
			holder.linkMan = (TextView) convertView
					.findViewById(R.id.LinkManName);
			holder.linkManName = (TextView) convertView
					.findViewById(R.id.LinkManNameIn);
			holder.linkManTel = (TextView) convertView
					.findViewById(R.id.LinkManTel);
			holder.XiaoDianHua = (ImageButton) convertView
					.findViewById(R.id.LinkManXiaoDianHuaIv);

			convertView.setTag(holder);
		} else {
			// 如果converView不为空，则表示该Item已经存在。
			// 直接使用就可以了
			holder = (ViewHolder) convertView.getTag();

		}

		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(position);
			Set<String> keys = map.keySet();
			// "linkman" fills the label with a trailing colon, "linkmanname" fills the name, and
			// any other key fills the phone field; when a map has several other keys, the one
			// visited last in the map's iteration order wins.
			for (String key : keys) {
				if (key.equals("linkman")) {
					holder.linkMan.setText(String.valueOf(map.get(key)) + ":");
				} else if (key.equals("linkmanname")) {
					holder.linkManName.setText(String.valueOf(map.get(key)));
				} else {
					holder.linkManTel.setText(String.valueOf(map.get(key)));

				}

			}

		}
		// A new listener is set on every bind and reads the phone text only when clicked, so the
		// number dialled is the one the recycled row currently shows.
		holder.XiaoDianHua.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String url = "tel:"
						+ holder.linkManTel.getText();
				Toast.makeText(context, url, 1000).show();
				// ACTION_CALL places the call directly instead of opening the dialer, which
				// Android allows only when the app holds the CALL_PHONE permission.
				Intent call = new Intent(Intent.ACTION_CALL, Uri.parse(url));
				context.startActivity(call);

			}
		});

		return convertView;
	}

	static class ViewHolder {

		public TextView linkMan;
		public TextView linkManName;
		public TextView linkManTel;
		public ImageButton XiaoDianHua;

	}


}
