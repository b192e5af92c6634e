/*
 * Shows a paged, pull-to-refresh list of news items for one info type and opens a detail screen
 * when an item is tapped. A header pull and the fragment's load listener both fetch page 1 and
 * replace the list, while a footer pull fetches the next page and appends it. Every path goes
 * through getInfoTypeList. It shares currentPage, the InfoItemS list and its adapter with the UI
 * callbacks, and it updates them from the asynchronous HTTP response rather than from its return
 * value.
 */
package com.bm.pds.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.fragment.AbFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.bm.pds.R;
import com.bm.pds.activity.InfoContextActivity;
import com.bm.pds.adapter.InfoItemAdapter;
import com.bm.pds.bean.InfoItem3;
import com.bm.pds.bean.InfoTypeListResponse;
import com.bm.pds.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * Android recreates fragments through the no-argument constructor; the type the other constructor
 * takes is kept in the arguments for that. The lint check on that other constructor is suppressed.
 */
@SuppressLint("ValidFragment")
public class Fragment_Info extends AbFragment {
    /**
     * Host activity captured in onCreateContentView and used for the adapter and for every toast.
     */
    private Activity mActivity = null;

    private AbPullToRefreshView mAbPullToRefreshView = null;
    private ListView mListView = null;

    /**
     * HTTP helper obtained in onCreateContentView, which has to run before any fetch is issued.
     */
    private AbHttpUtil mAbHttpUtil;
    /**
     * Number of the last page merged into the list. A refresh resets it to 1, and each successful
     * load-more raises it by one.
     */
    private int currentPage = 1; // 当前页
    private final int pageSize = 20;// 每页大小
    /**
     * Backing list shared with the adapter; the adapter shows changes only after
     * notifyDataSetChanged.
     */
    private ArrayList<InfoItem3> InfoItemS = new ArrayList<InfoItem3>();
    private InfoItemAdapter myInfoItemAdapter = null;

    /**
     * Type filter sent as newsInfoType, restored from the arguments in onCreateContentView.
     */
    private String info_type;
    
    public Fragment_Info() {
    }

    /**
     * The key info_type must match the one read back in onCreateContentView.
     */
    public Fragment_Info(String info_type) {
        this.info_type = info_type;
        Bundle args = new Bundle();
        args.putString("info_type", info_type);
        setArguments(args);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reads the type back from the arguments, so a recreated fragment keeps filtering by the
        // same type.
        info_type = getArguments().getString("info_type");
        mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
        mAbHttpUtil.setTimeout(10000);

        mActivity = getActivity();
        // 载入xml布局
        View view = inflater.inflate(R.layout.pull_to_refresh_list, null);

        // 获取自定义下拉刷新组件
        mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        // 获取ListView对象
        mListView = (ListView) view.findViewById(R.id.mListView);

        // 设置监听器
        mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {

                // A header pull asks for page 1 and, on success, replaces the whole list.
                getInfoTypeList(info_type, true);

            }
        });

        mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {

                // Footer load asks for the page after the last one loaded and adds it to the list.
                getInfoTypeList(info_type, false);

            }
        });

        // 设置进度条的样式
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

        // 使用自定义的Adapter
        myInfoItemAdapter = new InfoItemAdapter(mActivity, InfoItemS);
        // The adapter holds the same InfoItemS instance, so clearing or adding to it changes what
        // is shown.
        mListView.setAdapter(myInfoItemAdapter);

        // 设置Item的内容点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

                Intent intent = new Intent(getActivity(), InfoContextActivity.class);
                // Passes the tapped item's newsId under the extra key id, for the detail screen to
                // load.
                intent.putExtra("id", InfoItemS.get(position).newsId);
                startActivity(intent);

            }
        });

        // 加载更多进入的
        setAbFragmentOnLoadListener(new AbFragmentOnLoadListener() {

            // The fragment's load listener also fetches page 1 as a refresh, which fills the first
            // screen.
            @Override
            public void onLoad() {
                // 执行加载任务

                getInfoTypeList(info_type, true);
            }
        });

        return view;
    }

    /**
     * Sets the drawables and messages the base fragment shows while loading and when a refresh
     * fails.
     */
    @Override
    public void setResource() {
        // 设置正在加载的显示
        setLoadDrawable(R.drawable.progress_circular);
        setLoadMessage("正在查询,请稍候");
        // 设置刷新失败的显示
        setRefreshDrawable(R.drawable.progress_circular);
        setRefreshMessage("请求出错，请重试");
    }

    /**
     * Posts a page request and returns at once. The returned value is the shared InfoItemS field,
     * which the callback fills later, not the rows of this request.
     */
    private List<InfoItem3> getInfoTypeList(String newsInfoType, final boolean ifRefresh) {

        AbRequestParams params = new AbRequestParams();

        params.put("newsInfoType", newsInfoType);
        // A refresh always requests page 1, and a load-more requests currentPage + 1, for example
        // 3 after pages 1 and 2 were merged. The counter moves only on success, so a failed
        // load-more asks for the same page again; rows are sent as text, for example "20".
        params.put("page", (ifRefresh ? 1 : currentPage + 1) + "");
        params.put("rows", pageSize + "");
        mAbHttpUtil.post(Constant.QueryTypeLIST, params, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(final int statusCode, final String content) {
                // A null repCode or an empty data list throws in here; the catch below says so.
                try {
                    // 标准的json，他的外层是一对象
                    final InfoTypeListResponse dataResponse = AbJsonUtil.fromJson(content, InfoTypeListResponse.class);
                    // On "000000" the rows of the first data element replace the list on a refresh
                    // and are added to it on a load-more.
                    if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) /* 成功 * */{
                        // Resetting the counter means the next load-more asks for page 2.
                        if (ifRefresh) {
                            currentPage = 1;
                            InfoItemS.clear();
                            InfoItemS.addAll(dataResponse.data.get(0).rows);
                            myInfoItemAdapter.notifyDataSetChanged();
                            mAbPullToRefreshView.onHeaderRefreshFinish();
                        } else {
                            // The counter rises only after a successful load-more, so it stays
                            // equal to the last page merged.
                            currentPage++;
                            InfoItemS.addAll(dataResponse.data.get(0).rows);
                            myInfoItemAdapter.notifyDataSetChanged();
                            mAbPullToRefreshView.onFooterLoadFinish();
                        }
                    } else if (dataResponse.repCode.equals(Constant.FAIL_CODE)) {
                        // FAIL_CODE and the literal 111111 both show the same link-failure toast,
                        // while any other code shows the server's repMsg.
                        AbToastUtil.showToast(mActivity, "链接失败");
                    } else if (dataResponse.repCode.equals("111111")) {
                        AbToastUtil.showToast(mActivity, "链接失败");
                    } else {
                        AbToastUtil.showToast(mActivity, dataResponse.repMsg);
                    }
                } catch (Exception e) {
                    // Parse errors and unexpected response shapes all end in this generic
                    // data-error toast.
                    AbToastUtil.showToast(mActivity, "数据错误!");
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(final int statusCode, final String content, final Throwable error) {
                // A network-level failure shows the throwable's message as a toast.
                AbToastUtil.showToast(mActivity, error.getMessage());
            }

            @Override
            public void onFinish() {
                // Runs after success and after failure, so the content view replaces the loading
                // state and the pull indicator closes either way.
                showContentView();
                if (ifRefresh) {
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                } else {
                    mAbPullToRefreshView.onFooterLoadFinish();
                }
            }
        });

        return InfoItemS;
    }

}
