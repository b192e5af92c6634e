/*
 * Drives an enterprise home screen with four parts: a search box that opens EnterPriseSearch, a
 * grid of the member's shortcut companies that ends in an "add" cell, an area picker popup, and a
 * paged list of hot enterprises. onCreateView finds the views, wires the listeners, then fires two
 * async posts. SearchCompanyService fills `data` for the grid and `areas` for the popup.
 * getSearchHot fills `enterprisesData` for the list. The grid adapter and the grid click handlers
 * all read `data` by position, while `page`, `totalPage` and `totalArea` drive the "change batch"
 * paging. Flags on the User singleton choose the member id sent with each request and whether
 * onResume reloads the shortcuts.
 */
package com.bm.pds.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.model.AbMenuItem;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.util.AbViewUtil;
import com.bm.pds.R;
import com.bm.pds.activity.EnterPriseSearch;
import com.bm.pds.activity.EnterpriseInfoModeActivity;
import com.bm.pds.activity.EnterpriseInfoModeOneActivity;
import com.bm.pds.activity.EnterpriseInfoModeTwoActivity;
import com.bm.pds.adapter.ListPopMAdapter;
import com.bm.pds.bean.DefaultKeyWordResponse;
import com.bm.pds.bean.Enterprise;
import com.bm.pds.bean.LoginResponse;
import com.bm.pds.bean.SearchCompanyServiceArea;
import com.bm.pds.bean.SearchCompanyServiceResponse;
import com.bm.pds.bean.SearchHotData;
import com.bm.pds.bean.SearchHotResponse;
import com.bm.pds.userdata.User;
import com.bm.pds.utils.Constant;
import com.bm.pds.utils.CustomDialog;
import com.bm.pds.utils.LoadingDialogUitl;
import com.bm.pds.utils.MyUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 企业用户
 */
public class Fragment_enterprise extends Fragment implements View.OnClickListener {
    /**
     * Screen width in pixels, set once in onCreate by getScreenParameter; GridAdapter derives the
     * square icon size from it.
     */
    private int ScreenWidth;
    private Context context;
    /**
     * Shown before the shortcut refresh, paging and area changes; only the onFinish callbacks of
     * SearchShortcutOnly and getSearchHot dismiss it.
     */
    private LoadingDialogUitl loadingDialog;
    private View view;
    private EditText etSearch;
    private ImageButton ibSearch, delete;
    private TextView areaTextView;
    private CustomDialog dialog;
    private GridAdapter adapter;

    /**
     * Number of shortcut entries in the last full SearchCompanyService response.
     */
    private int shortcutCount;
    /**
     * Shortcut companies backing the grid; the grid shows data.size() + 1 cells, and index
     * data.size() is the add button, so every grid handler tests the position against this size.
     */
    private List<Enterprise> data = new ArrayList<Enterprise>();
    /**
     * Appended to by SearchCompanyService only and never cleared in this class, so repeated loads
     * accumulate entries here while `data` is replaced.
     */
    private List<Enterprise> dataFirst = new ArrayList<Enterprise>();
    private Enterprise enterprise;
    /**
     * One-based page of the hot list; reset to 1 whenever a new area is picked.
     */
    private int page = 1; // 当前页默认第一页
    /**
     * Page count from the last hot response, ceil(total / 4); stays 0 until the first successful
     * response.
     */
    private int totalPage = 0; // 总页数
    private GridView mGridView = null;
    private AbHttpUtil mAbHttpUtil = null;
    private AbImageLoader mAbImageLoader = null;
    /**
     * Area records from SearchCompanyService; initPopWindow turns their names into popup entries.
     */
    private ArrayList<SearchCompanyServiceArea> areas;

    private ListView messageListView;
    private LinearLayout exchange;
    private PopupWindow popupWindow;
    /**
     * Popup content built by initPopWindow; it stays null until SearchCompanyService succeeds, and
     * the area click passes it straight to showWindow.
     */
    private View popView;
    private ArrayList<SearchHotData> totalData;
    private HotEnterpriseAdapter hotEnterpriseAdapter;
    /**
     * Rows of the current hot page. getSearchHot clears this list at the start of each call, and
     * HotEnterpriseAdapter receives this same list object, so the adapter and the list click
     * handler see the same rows.
     */
    private ArrayList<Enterprise> enterprisesData = new ArrayList<Enterprise>();
    /**
     * Area name chosen in the popup; while it is empty, the change-batch handler keeps requesting
     * the default area that onCreateView used.
     */
    private String totalArea = "";
    /**
     * Hidden by initView and made visible only after the first successful SearchCompanyService
     * response.
     */
    private ScrollView scrollView;

    @Override
    public void onResume() {
        // The fragment scrolls back to the top on every resume; scrollView already exists because
        // onCreateView runs before onResume.
        super.onResume();
        scrollView.smoothScrollTo(0, 0);
        // The flag is cleared before the reload starts, so one request to refresh triggers a
        // single shortcut reload; only the grid is rebuilt, not the areas or the hot list.
        if (User.getUserSelf().needRefreshAtEnterprise) {
            User.getUserSelf().needRefreshAtEnterprise = false;
            loadingDialog.show();
            SearchShortcutOnly(null);
        }
        // A logged-in user gets a fresh copy of the stored account details on each resume.
        if (User.getUserSelf().isLogin) {
            sendOtherLoginMessage(User.getUserSelf().phone);
        }
    }

    /**
     * Posts the stored phone as userAccount. On success it copies the first record's account,
     * password, email, memberId and two state flags into the User singleton, then saves the
     * singleton as JSON under "user_dat". A non-success code marks the user logged out. Exceptions
     * are swallowed, so fields assigned before a throw (for example a null shareState) keep their
     * new values and nothing is persisted.
     */
    private void sendOtherLoginMessage(String phone) {
        AbRequestParams params = new AbRequestParams();
        params.put("userAccount", phone);
        mAbHttpUtil.post(Constant.Login_Infochadisancha, params,
                new AbStringHttpResponseListener() {

                    @Override
                    public void onStart() {}

                    public void onSuccess(int statusCode, String content) {
                        try {
                            LoginResponse dataResponse = AbJsonUtil
                                    .fromJson(content, LoginResponse.class);
                            if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
                                User.getUserSelf().isFirst = true;
                                User.getUserSelf().phone = dataResponse.data
                                        .get(0).account;//保存用户信息
                                User.getUserSelf().password = dataResponse.data
                                        .get(0).password;//保存用户密码
                                User.getUserSelf().email = dataResponse.data
                                        .get(0).email;//保存用户email
                                User.getUserSelf().memberId = dataResponse.data
                                        .get(0).memberId;//保存用户的信息
                                String shareState = dataResponse.data.get(0).shareState;
                                String state = dataResponse.data.get(0).state;
                                // 把状态信息全部保存下来
                                Log.i("qianyyyy", state + "qianyyyy");
                                // Only the exact string "0" maps to false; any other value, such
                                // as "1" or "2", maps to true.
                                if (shareState.equals("0")) {
                                    User.getUserSelf().shareState = false;
                                } else {
                                    User.getUserSelf().shareState = true;
                                }
                                if (state.equals("0")) {
                                    User.getUserSelf().state = false;
                                } else {
                                    User.getUserSelf().state = true;
                                }
                                // Saving happens only after every field has been assigned, so the
                                // preferences never hold a half-updated user from this path.
                                MyUtil.writePreferences(getActivity(),
                                        "user_dat", new Gson().toJson(User
                                                .getUserSelf()));
                            } else {
                                User.getUserSelf().isLogin = false;
                            }
                        } catch (Exception e) {

                        }

                    }

                    // A network failure leaves the User singleton and preferences unchanged.
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                    }

                    @Override
                    public void onFinish() {}
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Everything here needs an attached activity, because getActivity() supplies the context
        // for the HTTP helper, the dialog and the image loader.
        super.onCreate(savedInstanceState);
        context = getActivity();
        mAbHttpUtil = AbHttpUtil.getInstance(context);
        // Every post in this class goes through this one AbHttpUtil instance, so this timeout
        // applies to all of them.
        mAbHttpUtil.setTimeout(10000);
        loadingDialog = new LoadingDialogUitl(context);
        loadingDialog.setTitle("加载中");
        loadingDialog.setCancelable(true);
        mAbImageLoader = AbImageLoader.newInstance(getActivity());
        // The loading, error and empty placeholders all use the same drawable, so a failed image
        // looks the same as one still loading.
        mAbImageLoader.setLoadingImage(R.drawable.frag_ep_item);
        mAbImageLoader.setErrorImage(R.drawable.frag_ep_item);
        mAbImageLoader.setEmptyImage(R.drawable.frag_ep_item);
        getScreenParameter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Steps must run in this order: views are found first, then listeners are attached, and
        // only then start the requests whose callbacks touch scrollView, mGridView and
        // messageListView.
        view = inflater.inflate(R.layout.frag_enterprise, null);

        initView(view);

        myClick();

        // The argument is not read by SearchCompanyService; the request depends only on the login
        // state.
        SearchCompanyService(null);

        // Loads page 1 for the default area; totalArea stays empty, so later change-batch clicks
        // reuse this same default.
        getSearchHot("全国", 1);

        return view;
    }

    private void initView(View v) {
        etSearch = (EditText) v.findViewById(R.id.frag_ep_et_sousuo);
        ibSearch = (ImageButton) v.findViewById(R.id.frag_ep_iv_sousuo);
        delete = (ImageButton) v.findViewById(R.id.frag_ep_iv_delete);
        messageListView = (ListView) v.findViewById(R.id.newMessage_list);
        scrollView = (ScrollView) v.findViewById(R.id.frag_enterP_ScrollView);
        // The page stays hidden until the shortcut grid has been built, so an empty grid is never
        // flashed.
        scrollView.setVisibility(View.INVISIBLE);

        areaTextView = (TextView) v.findViewById(R.id.frag_ep_tv_area);

        mGridView = (GridView) v.findViewById(R.id.frag_ep_gv);

        exchange = (LinearLayout) v.findViewById(R.id.frag_ep_ll_exchange);
    }

    private void getScreenParameter() {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's metrics through the host activity's window manager.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        ScreenWidth = dm.widthPixels;
    }

    private void myClick() {
        delete.setOnClickListener(this);
        areaTextView.setOnClickListener(this);
        exchange.setOnClickListener(this);

        ibSearch.setOnClickListener(this);
        // The watcher only toggles the clear button; typing does not start a search.
        etSearch.addTextChangedListener(new MainTextWatcher());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_ep_iv_delete:
                etSearch.setText("");
                break;

            // The keyword extra is added only when the trimmed text is non-empty: "  abc " sends
            // "abc", while blank text opens the search screen with no extra.
            case R.id.frag_ep_iv_sousuo:
                Intent intent_sou = new Intent(getActivity(), EnterPriseSearch.class);
                if (etSearch.getText().toString().trim().length() != 0) {
                    intent_sou.putExtra("keyWord", etSearch.getText().toString().trim());
                }
                startActivity(intent_sou);
                break;
            case R.id.frag_ep_tv_area:
                // Relies on popView having been built by initPopWindow after the service response.
                showWindow(areaTextView, popView, true);
                break;
            case R.id.frag_ep_ll_exchange:
                // 换一批：翻到下一页，最后一页后回到第一页
                if (page < totalPage) {
                    page++;
                } else if (page == totalPage) {
                    page = 1;
                }
                loadingDialog.show();
                // An empty totalArea means no area was picked yet, so the default area is
                // requested.
                if (totalArea.equals("")) {
                    getSearchHot("全国", page);
                } else {
                    getSearchHot(totalArea, page);
                }
                break;
        }
    }

    /**
     * Builds one menu item per entry in `areas`, in response order. Picking an item stores its
     * name as totalArea, resets paging and loads page 1 of that area. It must run after `areas` is
     * set, since it reads areas.size() directly.
     */
    private void initPopWindow() {
        popView = getActivity().getLayoutInflater().inflate(R.layout.list_pop_citys, null);
        ListView popListView = (ListView) popView.findViewById(R.id.pop_list);
        final List<AbMenuItem> list = new ArrayList<AbMenuItem>();
        for (int i = 0; i < areas.size(); i++) {
            list.add(new AbMenuItem(areas.get(i).areaName));
        }
        ListPopMAdapter mListPopAdapter = new ListPopMAdapter(getActivity(), list, R.layout.item_list_pop_more);
        popListView.setAdapter(mListPopAdapter);
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // The list and the adapter share `list`, so `position` indexes the same item that
                // was tapped.
                totalArea = list.get(position).getText();
                page = 1;
                areaTextView.setText(list.get(position).getText());
                // The page argument 1 matches the field reset above, so later change-batch clicks
                // continue from page 2.
                getSearchHot(totalArea, 1);
                loadingDialog.show();
            }
        });
    }

    /**
     * Creates a new focusable PopupWindow on every call. In offset mode its width is the larger
     * measured width of anchor and content (anchor 200 px, content 260 px gives 260); otherwise it
     * fills the parent. It is always shown below areaTextView, whatever `parent` is passed.
     */
    private void showWindow(View parent, View view, boolean offsetMode) {
        // The popup content has not been laid out yet, so it is measured here before
        // getMeasuredWidth is read.
        AbViewUtil.measureView(view);
        int popWidth = parent.getMeasuredWidth();

        if (view.getMeasuredWidth() > parent.getMeasuredWidth()) {
            popWidth = view.getMeasuredWidth();
        }

        if (offsetMode) {
            popupWindow = new PopupWindow(view, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        } else {
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }

        popupWindow.setFocusable(true);
        // Outside touch plus a background drawable lets a tap outside the popup close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
        popupWindow.showAsDropDown(areaTextView);
    }

    private void MyGridView() {
        // Each call builds a new adapter and new listeners; both shortcut loaders call this after
        // refilling `data`.
        adapter = new GridAdapter(getActivity());
        mGridView.setAdapter(adapter);
        setGridViewParameter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                // Index data.size() is the trailing add cell; adding shortcuts is offered only to
                // logged-in users, and everyone else gets a toast.
                if (position == data.size()) {
                    // 有加好 判断登录 若登录则跳转搜索列表添加快捷 未登录则提示登录
                    if (User.getUserSelf().isLogin) {
                        startActivity(new Intent(getActivity(), EnterPriseSearch.class));
                    } else {
                        AbToastUtil.showToast(context, "请登录!");
                    }
                } else {
                    Intent intent = new Intent(getActivity(), EnterpriseInfoModeOneActivity.class);
                    String tag = data.get(position).getType();
                    int what = 0;
                    // Maps the template string to a screen: null or "" gives 0
                    // (EnterpriseInfoModeActivity), "1" gives ModeOne, and "2" gives ModeTwo. Any
                    // other number, such as "5", keeps the ModeOne intent created above but still
                    // sends "5" as the template extra. A non-numeric string throws
                    // NumberFormatException from parseInt.
                    if (tag == null || tag.equals("")) {
                        what = 0;
                    } else {
                        what = Integer.parseInt(tag);
                    }
                    if (what == 0) {
                        intent = new Intent(getActivity(), EnterpriseInfoModeActivity.class);
                    } else if (what == 1) {
                        intent = new Intent(getActivity(), EnterpriseInfoModeOneActivity.class);
                    } else if (what == 2) {
                        intent = new Intent(getActivity(), EnterpriseInfoModeTwoActivity.class);
                    }
                    intent.putExtra("companyId", data.get(position).getId());
                    intent.putExtra("template", what + "");
                    startActivity(intent);
                }

            }
        });

        // A long press on a real shortcut asks for confirmation before DeleteShortcut runs. The
        // add cell is ignored, and returning true consumes the press so the normal click does not
        // also fire.
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                if (position != data.size()) {
                    CustomDialog.Builder customBuilder = new CustomDialog.Builder(getActivity());
                    customBuilder.setTitle("提示").setMessage("是否删除快捷企业").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Only the positive button reaches DeleteShortcut; the dialog is
                            // dismissed in either case.
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // 确定事件
                                    DeleteShortcut(null, data.get(position).getId(), position);
                                    break;
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog = customBuilder.create();
                    dialog.show();
                }
                return true;
            }
        });
    }

    /**
     * The grid sits inside the ScrollView, so its height is set by hand. Each cell, including the
     * add cell, is measured unconstrained, and the heights are summed and averaged over
     * data.size() + 1 cells. The average is then multiplied by the row count. Integer division
     * truncates the average, so the result can fall a few pixels short.
     */
    private void setGridViewParameter(GridAdapter gridAdapter) {
        ViewGroup.LayoutParams params;
        int totalHeight = 0;
        params = mGridView.getLayoutParams();

        for (int i = 0; i < gridAdapter.getCount(); i++) {
            View listItem = gridAdapter.getView(i, null, mGridView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        // 计算行数（每行4个，末尾的添加按钮也占一格）
        int hangshu = data.size() / 4;
        if (data.size() % 4 != 0) {
            hangshu++;
        }
        if (data.size() % 4 == 0) {
            hangshu++;
        }

        // 单个子项的平均高度乘以行数
        params.height = (totalHeight / (data.size() + 1)) * hangshu;

        mGridView.setLayoutParams(params);
    }

    /**
     * Requests the full service data for the member, or with an empty memId when logged out. On
     * success it stores `areas`, builds the popup, refills `data` from shortcutList and builds the
     * grid, then reveals the scroll view. Any exception during parsing is only logged, so the page
     * stays hidden.
     */
    private void SearchCompanyService(String name) {
        final AbRequestParams params = new AbRequestParams();
        if (User.getUserSelf().isLogin) {
            params.put("memId", User.getUserSelf().memberId + "");
        } else {
            params.put("memId", "");
        }

        mAbHttpUtil.post(Constant.Search_Company_Service, params,
                new AbStringHttpResponseListener() {

                    @Override
                    public void onStart() {}

                    public void onSuccess(int statusCode, String content) {
                        try {
                            SearchCompanyServiceResponse dataResponse = AbJsonUtil
                                    .fromJson(content,
                                            SearchCompanyServiceResponse.class);

                            // This read comes before the repCode check, so a response without
                            // company rows throws into the catch block; the grid is then not built
                            // and the page stays invisible.
                            int dataCompanySize = dataResponse.data.get(0).company.rows
                                    .size();

                            if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
                                int sizearea = dataResponse.data.get(0).area.size();
                                areas = dataResponse.data.get(0).area;
                                initPopWindow();
                                int size = dataResponse.data.get(0).shortcutList
                                        .size();
                                // The flag is true when the member has no shortcuts and false when
                                // there is at least one.
                                if (size == 0) {
                                    User.getUserSelf().isCompanyShortCustHaveData = true;
                                } else if (size != 0) {
                                    User.getUserSelf().isCompanyShortCustHaveData = false;
                                }
                                shortcutCount = size;
                                // Only `data` is cleared; `dataFirst` keeps its earlier entries
                                // and grows on each successful call.
                                data.clear();
                                for (int i = 0; i < size; i++) {
                                    enterprise = new Enterprise();
                                    enterprise
                                            .setName(dataResponse.data.get(0).shortcutList
                                                    .get(i).company_abbreviation);
                                    enterprise
                                            .setImg(dataResponse.data.get(0).shortcutList
                                                    .get(i).img);
                                    enterprise
                                            .setId(dataResponse.data.get(0).shortcutList
                                                    .get(i).id);
                                    // 获取模板类型
                                    enterprise
                                            .setType(dataResponse.data.get(0).shortcutList
                                                    .get(i).template);
                                    data.add(enterprise);
                                    dataFirst.add(enterprise);
                                }
                                MyGridView();
                                // The page is revealed only after the grid exists, matching the
                                // hidden state set in initView.
                                scrollView.setVisibility(View.VISIBLE);
                            } else {
                                AbToastUtil
                                        .showToast(context, dataResponse.repMsg);
                            }
                        } catch (Exception e) {
                            Log.i("qinayyyy", e + "qianyyyy");
                        }

                    }

                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        // The toast text comes from the Throwable's message.
                        AbToastUtil.showToast(context, error.getMessage());
                    }

                    @Override
                    public void onFinish() {

                    }
                });

    }

    /**
     * Posts to the same endpoint with the same memId rule as SearchCompanyService, but rebuilds
     * only `data` and the grid. Areas, the popup, `dataFirst` and visibility are left alone.
     * onFinish dismisses the loading dialog that onResume showed.
     */
    private void SearchShortcutOnly(String name) {
        final AbRequestParams params = new AbRequestParams();
        if (User.getUserSelf().isLogin) {
            params.put("memId", User.getUserSelf().memberId + "");
        } else {
            params.put("memId", "");
        }

        mAbHttpUtil.post(Constant.Search_Company_Service, params,
                new AbStringHttpResponseListener() {

                    @Override
                    public void onStart() {}

                    public void onSuccess(int statusCode, String content) {
                        try {
                            SearchCompanyServiceResponse dataResponse = AbJsonUtil
                                    .fromJson(content,
                                            SearchCompanyServiceResponse.class);

                            if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {

                                // Clearing happens only after a success code, so a failed refresh
                                // keeps the old shortcuts on screen.
                                data.clear();
                                int size = dataResponse.data.get(0).shortcutList
                                        .size();
                                for (int i = 0; i < size; i++) {
                                    enterprise = new Enterprise();
                                    enterprise
                                            .setName(dataResponse.data.get(0).shortcutList
                                                    .get(i).company_abbreviation);
                                    enterprise
                                            .setImg(dataResponse.data.get(0).shortcutList
                                                    .get(i).img);
                                    enterprise
                                            .setId(dataResponse.data.get(0).shortcutList
                                                    .get(i).id);
                                    // 获取模板类型
                                    enterprise
                                            .setType(dataResponse.data.get(0).shortcutList
                                                    .get(i).template);
                                    data.add(enterprise);
                                }
                                MyGridView();
                            } else {
                                AbToastUtil
                                        .showToast(context, dataResponse.repMsg);
                            }
                        } catch (Exception e) {
                            Log.i("qinayyyy", e + "qianyyyy");
                        }

                    }

                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        AbToastUtil.showToast(context, error.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        // The dialog is dismissed here, not in onSuccess, so failed and
                        // unparseable responses also remove it.
                        loadingDialog.dismiss();
                    }
                });

    }

    class EnterP {
        String name = "xx公司";

    }

    /**
     * Works on the passed list in place: each element i is compared with every later element j via
     * equals, and j is removed on a match. The same list object is returned.
     */
    public static List<Enterprise> remove(List<Enterprise> list) {
        int size = list.size();
        for (int i = 0; i < size - 1; i++) {
            // Walking j from the end downward means a removal at j only shifts elements after j,
            // which this loop has already passed.
            for (int j = size - 1; j > i; j--) { // 注意：在内层循环的时候一定是 j=size - 1; j > i; j--
                if (list.get(j).equals(list.get(i))) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

    /**
     * Grid adapter over the outer `data` list with one extra trailing cell for the add button. It
     * has its own image loader, which caps decoded images at 150 in each dimension.
     */
    public class GridAdapter extends BaseAdapter {
        private boolean shape;
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private AbImageLoader mAbImageLoader = null;

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            mAbImageLoader = AbImageLoader.newInstance(getActivity());
            mAbImageLoader.setMaxWidth(150);
            mAbImageLoader.setMaxHeight(150);
        }

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public void update() {

        }

        @Override
        public int getCount() {
            // The extra cell is the add button; the grid click handlers rely on it being at index
            // data.size().
            return data.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Recycles cells through ViewHolder and sizes each icon as a square of (ScreenWidth - 84)
         * / 4 pixels, for example (1080 - 84) / 4 = 249. For real items it shows name and image;
         * the add cell falls through to the branch at the bottom.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.frag_ep_item, parent,
                        false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final TextView text = (TextView) convertView.findViewById(R.id.frag_ep_item_tv);

            final ImageView iv = (ImageView) convertView.findViewById(R.id.frag_ep_item_iv);
            final ImageView cha = (ImageView) convertView.findViewById(R.id.frag_ep_item_cha);

            // 动态设置item宽高度
            int width = (ScreenWidth - 84) / 4;
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            iv.setLayoutParams(params);

            // For the add cell, data.get(position) throws IndexOutOfBoundsException, and this
            // catch swallows it, so only the add-cell branch below fills that cell.
            try {
                // The state marker is made visible only when state is 1; nothing here hides it
                // again.
                if (data.get(position).getState() == 1) {
                    cha.setVisibility(View.VISIBLE);
                }
                text.setText("" + data.get(position).getName());
                mAbImageLoader.display(iv, "" + data.get(position).getImg());
            } catch (Exception e) {

            }

            // 最后一格为“添加快捷”按钮
            if (position == data.size()) {
                // The add-button drawable is decoded from resources every time this cell is bound.
                holder.image.setImageBitmap((BitmapFactory.decodeResource(
                        getResources(), R.drawable.tianjia)));
                holder.name.setText("添加快捷");
            }

            return convertView;
        }

        /**
         * Caches the three views of one cell so a recycled convertView does not need fresh
         * lookups.
         */
        public class ViewHolder {
            public ImageView cha;
            public ImageView image;
            public TextView name;

            ViewHolder(View view) {
                cha = (ImageView) view.findViewById(R.id.frag_ep_item_cha);
                image = (ImageView) view.findViewById(R.id.frag_ep_item_iv);
                name = (TextView) view.findViewById(R.id.frag_ep_item_tv);
            }
        }

    }

    /**
     * Requests one hot-list page for an area. `page` here shadows the field and is sent as a
     * string. enterprisesData is cleared before the request, so the list empties while it is in
     * flight. On success totalPage is recomputed and the rows are appended. onFinish rebuilds the
     * list again from enterprisesData and closes the loading dialog.
     */
    private void getSearchHot(String area, int page) {
        enterprisesData.clear();
        final AbRequestParams params = new AbRequestParams();
        params.put("area", area);

        params.put("page", page + "");

        Log.i("3201", "area==" + area + "    content==" + page);
        mAbHttpUtil.post(Constant.Search_Hot, params,
                new AbStringHttpResponseListener() {

                    @Override
                    public void onStart() {}

                    public void onSuccess(int statusCode, String content) {
                        try {

                            SearchHotResponse dataResponse = AbJsonUtil
                                    .fromJson(content,
                                            SearchHotResponse.class);
                            if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
                                // `total` arrives as a string; a non-numeric value throws into the
                                // catch, and totalPage keeps its old value.
                                int total = Integer
                                        .parseInt(dataResponse.data.get(0).total);

                                // 每页4条，计算总页数
                                if ((total % 4) == 0) {
                                    totalPage = total / 4;
                                } else {
                                    totalPage = (total / 4) + 1;
                                }
                                if (dataResponse.data.size() == 0) {
                                    AbToastUtil
                                            .showToast(context, "服务器无数据");
                                }
                                for (int i = 0; i < dataResponse.data.get(0).rows
                                        .size(); i++) {
                                    Enterprise enterprise = new Enterprise();
                                    enterprise
                                            .setId(dataResponse.data.get(0).rows
                                                    .get(i).id);
                                    enterprise
                                            .setName(dataResponse.data.get(0).rows
                                                    .get(i).name);
                                    enterprise
                                            .setImg(dataResponse.data.get(0).rows
                                                    .get(i).img);
                                    // 获取模板类型
                                    enterprise
                                            .setType(dataResponse.data.get(0).rows
                                                    .get(i).template);
                                    enterprisesData.add(enterprise);
                                }
                                // The list is built here on success and rebuilt again in onFinish
                                // from the same enterprisesData.
                                initMessageListView(view, enterprisesData);

                            } else {
                                AbToastUtil
                                        .showToast(context, dataResponse.repMsg);
                            }
                        } catch (Exception e) {
                            Log.i("qinayyyy", e + "qianyyyy");
                        }

                    }

                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        AbToastUtil.showToast(context, error.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        // This runs after success or failure; after a failure enterprisesData is
                        // still the list cleared at the start of the call, so the list shows no
                        // rows.
                        initMessageListView(null, enterprisesData);
                        loadingDialog.dismiss(); // 加载框消失
                    }
                });
    }

    /**
     * List adapter with two row layouts: position 0 uses the layout with a large image, and every
     * other position uses a text-only layout. It holds the list reference it is given rather than
     * a copy.
     */
    public class HotEnterpriseAdapter extends BaseAdapter {
        private Context context;
        public List<Enterprise> list;
        public AbImageLoader abImageLoader;

        public HotEnterpriseAdapter(Context context, List<Enterprise> list) {
            super();
            this.context = context;
            this.list = list;
            abImageLoader = AbImageLoader.newInstance(context);
            abImageLoader.setErrorImage(R.drawable.frag_ep_item);
            abImageLoader.setEmptyImage(R.drawable.frag_ep_item);
        }

        /**
         * Swaps in a new list reference and redraws; later getCount and getView calls read the new
         * list.
         */
        public void upData(List<Enterprise> list) {
            this.list = list;
            notifyDataSetChanged();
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

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Distinct view types make recycling hand each position a convertView of the matching
            // layout, so holder.img is non-null whenever position 0 is bound.
            return position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // 第一条使用带大图的布局
                if (position == 0) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.enterprise_message_index_item_other, null);
                    holder.img = (ImageView) convertView
                            .findViewById(R.id.messageBigImg);
                    holder.messageName = (TextView) convertView
                            .findViewById(R.id.messageTvOne);
                    holder.messageDate = (TextView) convertView
                            .findViewById(R.id.DrugTvNormsIn);
                } else {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.enterprise_message_index_item, null);
                    holder.messageName = (TextView) convertView
                            .findViewById(R.id.messageTvThr);
                    holder.messageDate = (TextView) convertView
                            .findViewById(R.id.messageTvThrDate);
                }

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Enterprise msg = list.get(position);
            // Only the first row loads an image; all rows show the name through String.valueOf, so
            // a null name appears as "null".
            if (position == 0) {
                abImageLoader.display(holder.img, msg.getImg());
                holder.messageName.setText(String.valueOf(msg.getName()));
            } else {
                holder.messageName.setText(String.valueOf(msg.getName()));
            }

            return convertView;
        }

        class ViewHolder {
            ImageView img;
            TextView messageName;
            TextView messageDate;
        }
    }

    /**
     * Posts memId and the company id to delete one shortcut. On any HTTP success the item at
     * `position` is removed from `data` and the grid is refreshed before the body is parsed. A
     * non-success repCode then only shows repMsg; the local removal stays.
     */
    private void DeleteShortcut(String name, String companyId, final int position) {
        final AbRequestParams params = new AbRequestParams();
        params.put("memId", User.getUserSelf().memberId + "");
        params.put("cid", companyId);

        mAbHttpUtil.post(Constant.Delete_Shortcut, params,
                new AbStringHttpResponseListener() {

                    @Override
                    public void onStart() {}

                    public void onSuccess(int statusCode, String content) {
                        AbToastUtil.showToast(context, "已删除");

                        // `position` was captured when the long press happened; the grid is not
                        // rebuilt between the press and this callback within this class.
                        data.remove(position);
                        adapter.notifyDataSetChanged();
                        // Uses the shared helper with 4 columns rather than setGridViewParameter
                        // to resize the grid after one cell is removed.
                        MyUtil.setGridViewHeightBasedOnChildren(mGridView, 4);
                        try {
                            DefaultKeyWordResponse dataResponse = AbJsonUtil
                                    .fromJson(content,
                                            DefaultKeyWordResponse.class);

                            if (!dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
                                AbToastUtil
                                        .showToast(context, dataResponse.repMsg);
                            }
                        } catch (Exception e) {
                            Log.i("qinayyyy", e + "qianyyyy");
                        }

                    }

                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        AbToastUtil.showToast(context, error.getMessage());
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Creates a new adapter over `enterprises` on every call and sizes the ListView to its
     * children, so the whole list fits inside the ScrollView. The View argument is not read.
     * Clicks open a detail screen chosen by the row's template.
     */
    private void initMessageListView(View v,
                                     ArrayList<Enterprise> enterprises) {
        hotEnterpriseAdapter = new HotEnterpriseAdapter(getActivity(),
                enterprises);
        messageListView.setAdapter(hotEnterpriseAdapter);
        MyUtil.setListViewHeightBasedOnChildren(messageListView);
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter's list and enterprisesData are the same object on every call in this
                // class, so both lookups in this handler hit the same row.
                String companyId = hotEnterpriseAdapter.list.get(position).getId();

                String tag = enterprisesData.get(position).getType();
                Intent intent = null;
                // "1" opens ModeOne and "2" opens ModeTwo; any other value, null included, opens
                // the default screen. Unlike the grid, no template extra is sent.
                if ("1".equals(tag)) {
                    intent = new Intent(getActivity(), EnterpriseInfoModeOneActivity.class);
                } else if ("2".equals(tag)) {
                    intent = new Intent(getActivity(), EnterpriseInfoModeTwoActivity.class);
                } else {
                    intent = new Intent(getActivity(), EnterpriseInfoModeActivity.class);
                }
                intent.putExtra("companyId", companyId + "");
                startActivity(intent);
            }
        });

    }

    /**
     * Only onTextChanged acts; the other two callbacks are empty.
     */
    private class MainTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The clear button is visible only while the box holds at least one character,
            // including whitespace.
            if (s.length() != 0) {
                delete.setVisibility(ImageButton.VISIBLE);
            } else {
                delete.setVisibility(ImageButton.INVISIBLE);
            }

        }
    }
}
