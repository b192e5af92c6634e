/*
 * Loads the list of drug categories for one area and shows it as an expandable list. It sends a
 * first request for the category names and keeps one group per name in newDrugCatlogData. It then
 * sends one second request per group and stores each reply's sub-categories in that group by its
 * index. The fields count and plus track how many replies have arrived, and the adapter is set
 * only after every reply has finished. A tap on a child opens CatalogActivityThreeJiYao with the
 * group and child names. The loading dialog is shown in onCreate and closed from the onFinish
 * callbacks.
 */
package com.bm.pds.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.bm.pds.R;
import com.bm.pds.activity.CatalogActivityThreeJiYao;
import com.bm.pds.adapter.ExListViewAdapter;
import com.bm.pds.bean.DirectoryDrugTypeResponse;
import com.bm.pds.bean.DrugCatlog;
import com.bm.pds.bean.DrugType;
import com.bm.pds.utils.Constant;
import com.bm.pds.utils.LoadingDialogUitl;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation silences the lint rule against fragment constructors with arguments. The
 * constructor also keeps area in the arguments, so a fragment the system makes again reads it back
 * in onCreate.
 */
@SuppressLint("ValidFragment")
public class Fragment_catalog_1_jiyao extends Fragment {

    /**
     * Set in onCreate from getActivity() and used by the HTTP helper, the dialog and the toasts.
     */
    private Context context;

    private Activity mActivity = null;
    private ExListViewAdapter mExListViewAdapter = null;
    private ExpandableListView exListView;// 大列表

    private AbHttpUtil mAbHttpUtil = null;

    private LoadingDialogUitl loadingDialog;

    /**
     * Groups in the order the server lists them. A group's position here is the index k passed to
     * its second request.
     */
    List<DrugCatlog> newDrugCatlogData = new ArrayList<DrugCatlog>();// 目录名字列表相关数据
    /**
     * The number of first-level rows, which is the value plus must reach before the adapter is
     * built.
     */
    private int count;
    /**
     * Counts second-level replies, those that filled their group and those that failed, errored or
     * threw. With 3 groups, the adapter is built once the third reply is in.
     */
    private int plus = 0;
    /**
     * Sent as the area parameter in both requests and passed on to the next activity.
     */
    private String area;

    /**
     * Leaves area unset. onCreate reads it from the arguments a recreated fragment gets back.
     */
    public Fragment_catalog_1_jiyao() {
    }

    public Fragment_catalog_1_jiyao(String area) {
        this.area = area;
        Bundle args = new Bundle();
        args.putString("area", area);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present. The one-argument constructor sets them.
        area = getArguments().getString("area");
        context = getActivity();
        mAbHttpUtil = AbHttpUtil.getInstance(context);
        // Both request methods post through this helper, so the timeout covers all of this
        // fragment's requests.
        mAbHttpUtil.setTimeout(10000);
        loadingDialog = new LoadingDialogUitl(context);
        loadingDialog.setTitle("加载中");
        loadingDialog.setCancelable(true);
        // Shown before any view exists. Only the onFinish callbacks below dismiss it.
        loadingDialog.show();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        // Inflated without a parent, so the root's layout params do not come from the container.
        View view = inflater.inflate(R.layout.frag_catlog_exlist, null);

        exListView = (ExpandableListView) view.findViewById(R.id.lv_catlog_exlist);
        // Runs each time the view is created, so a recreated view fetches everything again.
        getDirectoryDrugType(null);

        return view;
    }

    /**
     * 品类设置列表
     */
    private void getDirectoryDrugType(final String keyWordType) {
        AbRequestParams params = new AbRequestParams();
        // Both requests and the child-click intent all use the same directoryName and drug type.
        params.put("directoryName", "2");
        params.put("area",area);// 地区
        params.put("drugType", "西药");
        mAbHttpUtil.post(Constant.Directory_Drug_Type, params,
                new AbStringHttpResponseListener() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            DirectoryDrugTypeResponse dataResponse = AbJsonUtil
                                    .fromJson(content,
                                            DirectoryDrugTypeResponse.class);

                            // A null body or repCode throws into the outer catch, which shows
                            // nothing. The dialog is still closed in onFinish.
                            if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
                                try {
                                    // Only the first element of data is read. An empty data list
                                    // throws into the inner catch and shows the no-data toast.
                                    int s = dataResponse.data.get(0).rows
                                            .size();
                                    count = s;
                                    // A view made again asks again: start from no groups.
                                    plus = 0;
                                    newDrugCatlogData.clear();
                                    // Holds group names by index, so request j asks for the
                                    // sub-categories of group j. Only slots 0 to s-1 are filled.
                                    String[] strs = new String[s + 10];
                                    for (int i = 0; i < s; i++) {
                                        DrugCatlog infoItem = new DrugCatlog();
                                        infoItem.name = dataResponse.data
                                                .get(0).rows.get(i).typeName;
                                        newDrugCatlogData.add(infoItem);
                                        strs[i] = infoItem.name;

                                    }

                                    // All second requests go out at once and may answer in any
                                    // order. Each callback therefore writes by its own k and
                                    // counts into plus. With zero rows no request is sent, plus
                                    // never reaches count, and no adapter is set.
                                    for (int j = 0; j < s; j++) {
                                        getDirectoryDrugTypeSecond("西药", strs[j],j);
                                    }

                                } catch (Exception ex) {
                                    loadingDialog.dismiss();

                                    AbToastUtil.showToast(context, "后台无数据");

                                    loadingDialog.dismiss();
                                }
                            } else {
                                AbToastUtil.showToast(context,
                                        dataResponse.repMsg);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        // Shows the error's message. The dialog is closed in onFinish.
                        AbToastUtil.showToast(context, error.getMessage());

                    }

                    @Override
                    public void onFinish() {

                        loadingDialog.dismiss();
                    }
                });

    }
    /** 品类设置列表二级分类--多个group分类 */
    private void getDirectoryDrugTypeSecond(String drugType, final String type1, final int k) {

        // These are the first request's parameters plus type1, which picks the group whose
        // sub-categories are returned.
        AbRequestParams params = new AbRequestParams();
        params.put("directoryName", "2");
        params.put("area",area);// 地区
        params.put("drugType", "西药");
        params.put("type1", type1);
        mAbHttpUtil.post(Constant.Directory_Drug_Type, params,
                new AbStringHttpResponseListener() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            DirectoryDrugTypeResponse dataResponse = AbJsonUtil
                                    .fromJson(content,
                                            DirectoryDrugTypeResponse.class);

                            if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {

                                try {
                                    int s = dataResponse.data.get(0).rows
                                            .size();

                                    ArrayList<DrugType> mDrugType = new ArrayList<DrugType>();
                                    for (int j = 0; j < s; j++) {
                                        DrugType infoItem = new DrugType();

                                        infoItem.name = dataResponse.data
                                                .get(0).rows.get(j).typeName;
                                        mDrugType.add(infoItem);
                                    }
                                    // Writing by index k keeps each reply in its own group
                                    // whatever order replies come in. A later failure in this try
                                    // leaves mDrugType null, and onFinish fills it.
                                    newDrugCatlogData.get(k).mDrugType = mDrugType;//将该组id的list赋值给大List的该组分类
                                } catch (Exception ex) {

                                    // The group keeps no child list here; onFinish gives it an
                                    // empty one and counts the reply.
                                    AbToastUtil.showToast(context, "该分类下没有子数据");

                                }

                            } else {
                                AbToastUtil.showToast(context,
                                        dataResponse.repMsg);
                            }
                        } catch (Exception e) {
                            AbToastUtil.showToast(context, "该分类下没有子数据");
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        AbToastUtil.showToast(context, error.getMessage());

                    }

                    @Override
                    public void onFinish() {
                        // A reply that failed or was invalid leaves its group without children.
                        if (newDrugCatlogData.get(k).mDrugType == null) {
                            newDrugCatlogData.get(k).mDrugType = new ArrayList<DrugType>();
                        }
                        plus++;
                        // All replies are in and a failed group has an empty child
                        // list, so the adapter sees every mDrugType.
                        if (plus == count){
                           for (int i = 0;i<newDrugCatlogData.size();i++){
                               for (int j = 0;j<newDrugCatlogData.get(i).mDrugType.size();j++){
                                       newDrugCatlogData.get(i).mDrugType.size();
                               }
                           }
                            boolean ok = true;
                            if (ok) {
                                // Built once, from all groups, after every reply has been counted.
                                mExListViewAdapter = new ExListViewAdapter(
                                        mActivity, newDrugCatlogData);
                                exListView
                                        .setAdapter(mExListViewAdapter);//将所有数据结构加载到main控件中
                                exListView
                                        .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                                            @Override
                                            public boolean onChildClick(
                                                    ExpandableListView parent,
                                                    View v,
                                                    int groupPosition,
                                                    int childPosition,
                                                    long id) {
                                                Intent intent = new Intent(getActivity(), CatalogActivityThreeJiYao.class);
                                                intent.putExtra("directoryName", "2");
                                                intent.putExtra("area",area);
                                                intent.putExtra("healthTyp", "西药");
                                                // getGroup and getChild supply the names sent as
                                                // type1 and type2. The healthTyp extra repeats the
                                                // drug type used in the requests.
                                                intent.putExtra("type1", mExListViewAdapter.getGroup(groupPosition).name);
                                                intent.putExtra("type2", mExListViewAdapter.getChild(groupPosition, childPosition).name);
                                                startActivity(intent);
                                                // Returning false leaves the click unconsumed.
                                                return false;
                                            }
                                        });
                            }
                        }
                        // Runs for every second reply, so the dialog closes when the first one
                        // finishes. Later calls dismiss it again.
                        loadingDialog.dismiss();

                    }
                });
    }

}
