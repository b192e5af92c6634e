/*
 * Lists the drugs of one catalog category in a pull-to-refresh list, fetched page by page from a
 * server with filters taken from the launching intent. Refresh and load-more each wait one second
 * through AbTask and then call getDirectoryDrugManager, which posts currentPage and appends the
 * parsed rows to InfoItemS, clearing it first when the page is 1. Tapping a row makes it the only
 * checked row, stores its position in tag and opens a bottom popup. The popup's two buttons pass
 * that row's name on to MainActivity or SearchActivity. currentPage, InfoItemS and the newList
 * buffer are the state these steps share.
 */
package com.bm.pds.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.bm.pds.R;
import com.bm.pds.bean.CatlogThreeItem;
import com.bm.pds.bean.DirectoryDrugManagerData;
import com.bm.pds.bean.DirectoryDrugManagerResponse;
import com.bm.pds.userdata.User;
import com.bm.pds.utils.Constant;
import com.bm.pds.utils.LoadingDialogUitl;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录三级列表
 */
public class CatalogActivityThree extends AbActivity {

    private AbPullToRefreshView mAbPullToRefreshView = null;
    private ListView mListView = null;
    private Context context;
    /**
     * This is the 1-based page number sent as "page". It is reset to 1 by refresh and raised by 1
     * for each footer load, and lowered again when that load fails.
     */
    private int currentPage = 1;
    private int tPage = 0;
    private final int pageSize = 20;
    private LoadingDialogUitl loadingDialog;
    /**
     * The same list instance is handed to ItemAdapter, so changing it and calling
     * notifyDataSetChanged is enough to redraw the list.
     */
    private ArrayList<CatlogThreeItem> InfoItemS = new ArrayList<CatlogThreeItem>();
    /**
     * Position of the chosen row, or -1 while no row has been tapped; both popup buttons refuse to
     * act on -1.
     */
    private int tag = -1;
    private ItemAdapter myItemAdapter = null;

    private AbHttpUtil mAbHttpUtil = null;

    /**
     * Buffer that response rows are collected into before being appended to InfoItemS; it is
     * cleared after each append, and refreshTask's getList also returns it.
     */
    private ArrayList<CatlogThreeItem> newList = new ArrayList<CatlogThreeItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mAbHttpUtil = AbHttpUtil.getInstance(context);
        // Network timeout of 10000 ms, ten seconds.
        mAbHttpUtil.setTimeout(10000);

        loadingDialog = new LoadingDialogUitl(context);
        //设置标题
        loadingDialog.setTitle("加载中");
        //是否能被取消掉
        loadingDialog.setCancelable(true);
        // The dialog is shown before the first request and is closed by that request's onFinish,
        // whether it succeeds or fails.
        loadingDialog.show();
        setContentView(R.layout.ac_catlog_three);

        // initView must run before refreshTask, because the response handler uses myItemAdapter
        // and mAbPullToRefreshView.
        initView();
        refreshTask();
    }


    private void initView() {

        ImageButton bt_back = (ImageButton) findViewById(R.id.btn_back);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CatalogActivityThree.this.finish();
            }
        });

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // The "type2" extra is both the screen title and the type2 filter sent to the server.
        tv_title.setText(getIntent().getStringExtra("type2"));

        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mListView = (ListView) findViewById(R.id.mListView);

        mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                refreshTask();

            }
        });
        mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                loadMoreTask();
            }
        });

        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources()
                .getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources()
                .getDrawable(R.drawable.progress_circular));

        myItemAdapter = new ItemAdapter(InfoItemS);
        mListView.setAdapter(myItemAdapter);
        // currentPage is still 1 here, so (1 - 1) * 25 = 0 and the list starts at its top.
        mListView.setSelection((currentPage - 1) * 25);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The popup buttons read tag only when clicked, so they see the position set just
                // below.
                pop();
                // Clears every row's mark before setting one, so only one row is ever checked.
                for (int i = 0; i < InfoItemS.size(); i++) {
                    CatlogThreeItem temp = InfoItemS.get(i);
                    temp.isCheck = false;
                }
                tag = position;
                CatlogThreeItem temp = InfoItemS.get(position);
                temp.isCheck = true;
                myItemAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    public class ItemAdapter extends BaseAdapter {
        private ArrayList<CatlogThreeItem> InfoItemS;

        public ItemAdapter(ArrayList<CatlogThreeItem> InfoItemS) {
            this.InfoItemS = InfoItemS;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A row layout is inflated only when no recycled view is given; the ViewHolder in its
            // tag saves later findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(CatalogActivityThree.this).inflate(R.layout.item_catlog_three, null);

                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
                holder.iv_is_true = (ImageView) convertView.findViewById(R.id.chk_catlog_iv);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.iv_icon_tv = (TextView) convertView.findViewById(R.id.iv_icon_tv);
                holder.chk_catlog_three = (CheckBox) convertView.findViewById(R.id.chk_catlog_three);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CatlogThreeItem item = InfoItemS.get(position);

            holder.tv_name.setText(item.name);

            // item.info must not be null here, since trim is called on it; blank text hides the
            // field so it takes no space.
            if (!item.info.trim().equals("")) {
                holder.tv_info.setVisibility(View.VISIBLE);
            }else{
                holder.tv_info.setVisibility(View.GONE);
            }
            holder.tv_info.setText(item.info);

            holder.iv_icon.setImageResource(R.drawable.logo);
            holder.iv_icon_tv.setText(item.healthType);

            // Check state and icon are set on every bind because rows are recycled; otherwise a
            // reused view would keep another item's mark.
            holder.chk_catlog_three.setChecked(item.isCheck);

            if (item.isCheck) {
                holder.iv_is_true.setBackgroundResource(R.drawable.xuanzhong);
            } else {
                holder.iv_is_true.setBackgroundResource(R.drawable.yuan);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_name, tv_info,iv_icon_tv;
            ImageView iv_is_true, iv_icon;
            CheckBox chk_catlog_three;
        }

    }

    private void pop() {

        // contentView starts as null, so the layout and a new PopupWindow are built again on every
        // call.
        View contentView = null;
        if (contentView == null) {
            contentView = getLayoutInflater().inflate(R.layout.shaixuan_zhongbiao_popview, null);
        }
        contentView.findViewById(R.id.ibtn_chazhongbiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                // Sets flags on the shared User object for MainActivity, then sends the chosen
                // name both there and as the "input" extra.
                User.getUserSelf().isFromShaiYao = true;
                User.getUserSelf().isFragment_bid_set_input = true;
                if (tag != -1) {
                    User.getUserSelf().isFragment_bid_set_input_str = InfoItemS.get(tag).name;
                    intent.putExtra("input", InfoItemS.get(tag).name);
                    startActivity(intent);
                } else {
                    AbToastUtil.showToast(context, "请选择");
                }
            }
        });

        contentView.findViewById(R.id.ibtn_shai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(CatalogActivityThree.this, SearchActivity.class);
                if (tag != -1) {
                    in.putExtra("searchStr", InfoItemS.get(tag).name);
                    startActivity(in);
                } else {
                    AbToastUtil.showToast(context, "请选择");
                }
            }
        });

        //PopupWindow的内容显示父view的宽度，高度自适应
        PopupWindow pop = new PopupWindow(contentView,
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus together with the non-null background set below lets a tap outside or the back key
        // close the window.
        pop.setFocusable(true);
        //点击外部关闭
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setAnimationStyle(R.style.myPopAnimation);
        //popUp显示位置
        pop.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Returns the names of checked rows in list order; because a row tap leaves only one row
     * checked, the list holds at most one name.
     */
    private ArrayList<String> getKeyWord() {
        ArrayList<String> sl = new ArrayList<String>();
        for (int i = 0; i < InfoItemS.size(); i++) {
            CatlogThreeItem temp = InfoItemS.get(i);
            if (temp.isCheck) {
                sl.add(temp.name);
            }
        }
        return sl;
    }

    /**
     * AbTask runs getList, which sleeps one second and resets currentPage to 1, then hands its
     * result to update, which ignores it and sends the page-1 request.
     */
    public void refreshTask() {
        AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {
            @Override
            public List<?> getList() {
                try {
                    Thread.sleep(1000);
                    currentPage = 1;
                } catch (Exception e) {

                }
                return newList;
            }

            @Override
            public void update(List<?> list) {
                getDirectoryDrugManager(null, null, 25);
                // The header spinner stops as soon as the request is posted, not when the server
                // answers.
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }
        });
        mAbTask.execute(item);
    }

    public void loadMoreTask() {
        AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {
            @Override
            public void update(List<?> list) {
                // Raising the page before the request means it asks for the next page: after page
                // 1 has loaded, this sends page=2.
                currentPage++;
                getDirectoryDrugManager(null, null, 25);
                mAbPullToRefreshView.onFooterLoadFinish();
            }

            @Override
            public List<?> getList() {
                // This local list shadows the field and is always returned empty; if the sleep is
                // interrupted, the page is lowered here and raised again in update, so 2 becomes 1
                // and then 2, and the same page is asked for again.
                ArrayList<CatlogThreeItem> newList = new ArrayList<CatlogThreeItem>();
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    currentPage--;
                    newList.clear();
                }
                return newList;
            }
        });
        mAbTask.execute(item);
    }

    /**
     * 获取二级类别请求网络获取json数据
     */
    private void getDirectoryDrugManager(String drugType, String type1, int rows) {
        // Filters come from intent extras rather than from the method arguments; drugType is read
        // from the "healthTyp" extra.
        AbRequestParams params = new AbRequestParams();
        params.put("directoryName", getIntent().getStringExtra("directoryName"));
        params.put("area", getIntent().getStringExtra("area"));
        params.put("rows", String.valueOf(rows));
        params.put("drugType", getIntent().getStringExtra("healthTyp"));
        params.put("type1", getIntent().getStringExtra("type1"));
        params.put("type2", getIntent().getStringExtra("type2"));
        // Sends the 1-based page together with the rows value, 25 from both callers.
        params.put("page", String.valueOf(currentPage));
        mAbHttpUtil.post(Constant.Directory_Drug_Manager,
                params, new AbStringHttpResponseListener() {

                    // 获取数据成功会调用这里
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        DirectoryDrugManagerResponse dataResponse = AbJsonUtil.fromJson(content, DirectoryDrugManagerResponse.class);
                        // A body that is not JSON parses to null and leaves the list as it is.
                        if (dataResponse == null) {
                            AbToastUtil.showToast(context, "后台数据出错");
                            return;
                        }
                        if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
                            try {
                                // On page 1 the old rows are dropped first, so a refresh replaces
                                // the list instead of adding to it.
                                if (currentPage == 1) {
                                    InfoItemS.clear();
                                    myItemAdapter.notifyDataSetChanged();
                                }
                                // Only the first element of data is read, and its rows are the
                                // page's items.
                                DirectoryDrugManagerData groupTypeData = dataResponse.data.get(0);

                                int count = groupTypeData.rows.size();

                                // An empty page shows a notice that everything has been loaded and
                                // adds nothing.
                                if (count == 0) {
                                    AbToastUtil.showToast(context, "已显示所有内容");
                                }
                                for (int i = 0; i < count; i++) {
                                    CatlogThreeItem infoItem = new CatlogThreeItem();
                                    infoItem.isCheck = false;
                                    infoItem.info = groupTypeData.rows.get(i).limitThat;
                                    infoItem.name = groupTypeData.rows.get(i).drugName;
                                    infoItem.id = groupTypeData.rows.get(i).healthId;
                                    infoItem.healthType = groupTypeData.rows.get(i).healthType;
                                    // Rows are buffered in newList, not added to InfoItemS one at
                                    // a time.
                                    newList.add(infoItem);
                                }

                                // Appends the whole page, redraws once, then empties the buffer so
                                // the next response starts from nothing.
                                if (newList != null && newList.size() > 0) {
                                    InfoItemS.addAll(newList);
                                    myItemAdapter.notifyDataSetChanged();
                                    newList.clear();
                                }

                                mAbPullToRefreshView.onHeaderRefreshFinish();

                            } catch (Exception e) {
                                // 隐藏进度框

                                loadingDialog.dismiss();
                                // Any exception while reading the data, such as an empty data
                                // list, shows this message and leaves the rows already added in
                                // place.
                                AbToastUtil.showToast(context, "后台数据出错");
                            }
                        } else {
                            // A response with a failure code shows the server's own message.
                            AbToastUtil.showToast(context, dataResponse.repMsg);
                        }
                    }

                    // 开始执行前
                    @Override
                    public void onStart() {
                    }

                    // 失败，调用
                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {

                        // The toast shows the error's message text.
                        AbToastUtil.showToast(context, error.getMessage());
                        // A failed load-more steps the page back, so the next pull-up asks for it again.
                        if (currentPage > 1) {
                            currentPage--;
                        }

                    }

                    // 完成后调用，失败，成功都调
                    @Override
                    public void onFinish() {
                        // 隐藏进度框
                        loadingDialog.dismiss();
                    }
                });
    }

}
