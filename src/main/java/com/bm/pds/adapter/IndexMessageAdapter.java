/*
 * Shows today's news items as a list in which the first row uses its own layout with a large
 * image, and every later row uses a text-only layout with a title and a shortened date. Two view
 * types, split at position 0, keep the list from giving a row-0 view to another position or the
 * reverse, and the ViewHolder keeps the looked-up views for reuse. upData swaps in a new list and
 * redraws.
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
import com.bm.pds.bean.TodayNews;

import java.util.List;

public class IndexMessageAdapter extends BaseAdapter {

    private Context context;
    public List<TodayNews> list;
    public AbImageLoader abImageLoader;

    public IndexMessageAdapter(Context context, List<TodayNews> list) {
        this.context = context;
        this.list = list;
        // The same frag_ep_item drawable is shown when the URL is empty or the load fails; 900 and
        // 200 are the maximum width and height given to the loader.
        abImageLoader = AbImageLoader.newInstance(context);
        abImageLoader.setErrorImage(R.drawable.frag_ep_item);
        abImageLoader.setEmptyImage(R.drawable.frag_ep_item);
        abImageLoader.setMaxWidth(900);
        abImageLoader.setMaxHeight(200);
    }

    /**
     * Stores the given list reference itself, so later changes the caller makes to that list show
     * up on the next redraw.
     */
    public void upData(List<TodayNews> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must match the values that getItemViewType returns, 0 and 1, or recycling could mix the two
     * layouts.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // The layout is chosen by position when inflating; a recycled view comes from a row of
            // the same view type, so row 0 always gets the layout with the image.
            if (position == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.home_message_index_item_other, null);
                holder.img = (ImageView) convertView.findViewById(R.id.messageBigImg);
                holder.messageName = (TextView) convertView.findViewById(R.id.messageTvOne);
                // In row 0, messageDate is looked up but never written by getView, so that row
                // shows only the image and title.
                holder.messageDate = (TextView) convertView.findViewById(R.id.DrugTvNormsIn);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.home_message_index_item, null);
                holder.messageName = (TextView) convertView.findViewById(R.id.messageTvThr);
                holder.messageDate = (TextView) convertView.findViewById(R.id.messageTvThrDate);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TodayNews msg = list.get(position);
        if (position == 0) {
            abImageLoader.display(holder.img, msg.imgUrl);
            holder.messageName.setText(String.valueOf(msg.title));
        } else {
            holder.messageName.setText(String.valueOf(msg.title));
            // Keeps the characters at indexes 5 to 9, five in all, so date must be at least 10
            // characters long.
            String date = msg.date.substring(5, 10);
            holder.messageDate.setText(date);
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView img;
        TextView messageName;
        TextView messageDate;
    }

}
