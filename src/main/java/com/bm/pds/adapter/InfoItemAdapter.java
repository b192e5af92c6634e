/*
 * Feeds a list view with InfoItem3 rows: each row shows the item's author, creation date and
 * title, and loads its newsImg into an icon through an AbImageLoader capped at 150 by 150. getView
 * inflates item_list_infoitem only when no view is handed in, keeps the looked-up children in a
 * ViewHolder stored as the view's tag, and on reuse only rebinds the data.
 */
package com.bm.pds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.bm.pds.R;
import com.bm.pds.bean.InfoItem3;

import java.util.ArrayList;

public class InfoItemAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<InfoItem3> InfoItemS;
    private AbImageLoader mAbImageLoader = null;
    /**
     * Evaluates to 4 × 1024 × 1024 = 4,194,304 and is shared by every instance because it is
     * static.
     */
    public static int cacheSize = 1024 * 1024 * 4;

    public InfoItemAdapter(Context context, ArrayList<InfoItem3> infoItemS) {
        this.context = context;
        // The caller's list is kept by reference, so changes to it show up the next time the list
        // view queries getCount and getView.
        InfoItemS = infoItemS;
       // 获取实例对象
        mAbImageLoader = AbImageLoader.newInstance(context);
        mAbImageLoader.setMaxWidth(150);
        mAbImageLoader.setMaxHeight(150);

    }

    @Override
    public int getCount() {
        return InfoItemS.size();
    }

    @Override
    public Object getItem(int position) {
        return InfoItemS.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id names a slot rather than a particular item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //优化
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_infoitem, null);
            holder = new ViewHolder();
            holder.tv_author = (TextView) convertView
                    .findViewById(R.id.info_author);

            holder.tv_time = (TextView) convertView
                    .findViewById(R.id.info_time);

            holder.tv_title = (TextView) convertView
                    .findViewById(R.id.info_title);

            holder.iv_icon = (ImageView) convertView
                    .findViewById(R.id.info_iconhehe);


            convertView.setTag(holder);
        } else {
            // A recycled view already carries its holder in the tag, so the findViewById lookups
            // are not repeated.
            holder = (ViewHolder) convertView.getTag();
        }

        InfoItem3 item = InfoItemS.get(position);

        // display runs on every bind, so a recycled icon is pointed at the new row's image instead
        // of keeping the previous one.
        mAbImageLoader.display(holder.iv_icon, item.newsImg);

        holder.tv_author.setText(item.newsAuthor);

        holder.tv_time.setText(item.createDate);

        holder.tv_title.setText(item.newsTitle);

        return convertView;
    }

    //复用性，高效读取数据->ViewHolder
    static class ViewHolder {
        TextView tv_title;
        TextView tv_time;
        TextView tv_author;

        ImageView iv_icon;
    }
}
