/*
 * Runs a drug search screen with a text field, three radio tabs, a category popup and a grid of
 * hot keywords fetched from the server one page at a time. onCreate shows a loading dialog, binds
 * the views through initView(), fills the field from intent extras and calls getSuiJishaiData. A
 * successful fetch builds a new HotAdapter, then initView(rows, total) attaches it and installs
 * the grid and "replace" listeners, and the hidden container is revealed. The fields type, page
 * and kindsSelectTv are shared by these listeners. The search button reads them when it opens
 * SearchEndActivity.
 */
package com.bm.pds.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbMenuItem;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.util.AbViewUtil;
import com.bm.pds.R;
import com.bm.pds.adapter.ListPopAdapter;
import com.bm.pds.bean.SelHotKeyWord;
import com.bm.pds.bean.SelHotKeyWordData;
import com.bm.pds.bean.SelHotKeyWordResponse;
import com.bm.pds.utils.Constant;
import com.bm.pds.utils.LoadingDialogUitl;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener{
    private  EditText searchEt;
    private AbHttpUtil mAbHttpUtil = null;
    public RadioGroup tabRG = null;
    public RadioButton tab1 = null;
    public RadioButton tab2 = null;
    public RadioButton tab3 = null;
    /**
     * Search type, 1 to 3, set by the tab listener and sent to SearchEndActivity as the string
     * extra "type".
     */
    private int type=1;
    private ImageButton back,searchSure; // 返回、
    private RelativeLayout kindsSelect;
    private LoadingDialogUitl loadingDialog;
    //点击分类显示的popupwindow和listview
    private  PopupWindow pop;
    private  ListView popupListView;
    private  View popupView;



    //返回的数据
    private List<String> hotWords;
    private TextView replace;
    private Bundle bundle;
    private Intent intent;
    private Context context;
    private GridView hotGridView;
    public HotAdapter mHotAdapter;
    private ImageView cha;
    private String keyWord;

    /**
     * Recomputed on every "replace" tap from the server's total, at ten keywords per page,
     * rounding up.
     */
    private int totalPage; // 分页的依据，总数据除以每页大小
    /**
     * Page of hot keywords requested next; it starts at 1 and is sent as the "page" form
     * parameter.
     */
    private int page=1; // 获取数据的页码

    private List<String> keyWords;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_drug);
        // 设置GridView在开始时隐藏，获取网络数据完毕之后显示，
        findViewById(R.id.activity_drug_register_LinearLayout).setVisibility(View.INVISIBLE);

        loadingDialog = new LoadingDialogUitl(this);
        loadingDialog.setTitle("加载中");
        loadingDialog.setCancelable(true);
        loadingDialog.show();

        // Three extras can fill the field: searchStr, then infoKey, then keyWord. Each setText
        // overwrites the one before, so a present keyWord wins.
        String searchStr = getIntent().getStringExtra("searchStr");
        // initView() must run before anything that touches the view fields, including bindEvent
        // and the network callbacks.
        initView();
        if(searchStr!=null){
            searchEt.setText(searchStr);
        }
        tab1.isChecked();
        try {
            context = SearchActivity.this;
            mAbHttpUtil = AbHttpUtil.getInstance(context);
            // Request timeout of 10000 ms for every post made through this helper.
            mAbHttpUtil.setTimeout(10000);

            String infoKey  = getIntent().getStringExtra("infoKey");
            keyWords = getIntent().getStringArrayListExtra("keyWords");
            if(infoKey!=null){
                Log.e("yxh", infoKey.toString());
                searchEt.setText(infoKey);
            }

            // If the keyWord extra is absent, this line throws and the empty catch swallows it.
            // Only the remaining lines of the try block are skipped.
            keyWord = getIntent().getStringExtra("keyWord").toString().trim();
            searchEt.setText(keyWord);





        }catch (Exception e){

        }
        // Runs outside the try block, so the first page is requested even when reading the extras
        // failed.
        getSuiJishaiData();
        bindEvent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    /**
     * Posts the current page to Constant.Sel_Hot_KeyWord. On success it takes the first element of
     * the response's data list. Non-empty rows are shown in the grid; empty rows give a toast. In
     * both cases the container is made visible. A repCode other than SUCCESS_CODE only shows
     * repMsg, but onFinish still dismisses the dialog, so every path closes it. Parse errors,
     * including an empty data list, are swallowed silently.
     */
    private void getSuiJishaiData(){
        AbRequestParams params = new AbRequestParams();
        params.put("page", page+"");
        mAbHttpUtil.post(Constant.Sel_Hot_KeyWord, params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    SelHotKeyWordResponse dataResponse = AbJsonUtil.fromJson(content, SelHotKeyWordResponse.class);
                    if(dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
                        SelHotKeyWordData mData = dataResponse.data.get(0);
                        if (mData.rows.size() > 0) {
                            //显示数据
                            //注意 在开始时GridView 是隐藏的，当获取数据成功后，再显示，这样用户体验会很好，而不是进页面直接查看有啥数据出现
                            mHotAdapter = new HotAdapter();
                            mHotAdapter.upData(mData.rows);
                            // The listeners are reinstalled on every fetch so that their closures
                            // see the newest rows and total.
                            initView(mData.rows, mData.total);
                            findViewById(R.id.activity_drug_register_LinearLayout).setVisibility(View.VISIBLE);
                            loadingDialog.dismiss();
                        } else {
                            AbToastUtil.showToast(context, "没数据");
                            findViewById(R.id.activity_drug_register_LinearLayout).setVisibility(View.VISIBLE);
                            loadingDialog.dismiss();
                        }
                    } else {
                        AbToastUtil.showToast(context, dataResponse.repMsg);
                    }
                } catch (Exception e) {
                }
            }



            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbToastUtil.showToast(context, error.getMessage());
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        });
    }



    /**
     * Both listeners capture rows and total. A tap on a grid cell copies that row's name into the
     * search field. A tap on "replace" shows the dialog, advances page and fetches again.
     */
    private void initView(final ArrayList<SelHotKeyWord> rows, final int total) {

        hotGridView.setAdapter(mHotAdapter);
        hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String word = rows.get(position).name;
                searchEt.setText(word);
            }
        });

        replace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                // The page count rounds up. For example, total 25 gives 25 % 10 = 5, so totalPage
                // is 25 / 10 + 1 = 3, while total 30 gives exactly 3.
                if ((total) % 10 == 0) {
                    totalPage = (total) / 10;
                } else {
                    totalPage = (total) / 10 + 1;
                }
                // Cycles 1, 2, …, totalPage, then back to 1. If page matches neither branch (for
                // example totalPage is 0), page is left unchanged and the same page is fetched again.
                if (page < totalPage) {
                    page++;
                } else if (page == totalPage) {
                    page = 1;
                }
                getSuiJishaiData();
            }
        });
    }


    // 初始化布局控件
    @SuppressWarnings("deprecation")
    @Override
    public void initView() {
        back = (ImageButton) findViewById(R.id.back_bnt);
        back.setVisibility(View.VISIBLE);
        tabRG = (RadioGroup) findViewById(R.id.tab);
        tab1 = (RadioButton) findViewById(R.id.tab1);
        tab2 = (RadioButton) findViewById(R.id.tab2);
        tab3 = (RadioButton) findViewById(R.id.tab3);
        kindsSelect = (RelativeLayout) findViewById(R.id.drugKindsSelectRL);
        kindsSelect.setVisibility(View.VISIBLE);
        cha = (ImageView) findViewById(R.id.search_input_clear); // 清除搜索框的内容
        cha.setVisibility(View.VISIBLE);
        kindsSelectTv = (TextView) findViewById(R.id.drugKindsSelectTV);
        searchSure = (ImageButton) findViewById(R.id.search_btn);
        replace = (TextView) findViewById(R.id.random_replaceTv);
        hotGridView = (GridView) findViewById(R.id.hotsearch_gridView);
        searchEt = (EditText) findViewById(R.id.search_input);
        searchEt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Touch focus is enabled only once the field has been clicked.
                searchEt.setFocusableInTouchMode(true);
            }
        });
        searchEt.setHint("如：阿司匹林");


        // Each tab stores its search type and swaps the hint text; ids other than the three tabs
        // leave type unchanged.
        tabRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tab1:
                        tab1.setChecked(true);
                        type=1;
                        searchEt.setHint("如：阿司匹林");
                        break;
                    case R.id.tab2:
                        tab2.setChecked(true);
                        type=2;
                        searchEt.setHint("如：适应症，药理分类等");
                        break;
                    case R.id.tab3:
                        tab3.setChecked(true);
                        type=3;
                        searchEt.setHint("批准文号中的字母和数字");
                        break;
                    default:
                        break;
                }
            }
        });

        initshaixuanPopWindow();

        pop = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // With outside touches not counted, the popup closes through its own dismiss targets or a
        // list choice.
        pop.setOutsideTouchable(false);// 点击外部是否会返回为真
        initPopData();
    }
    /**
     * 初始化pop数据
     */
    void initshaixuanPopWindow() {//综合选项弹出框
        popupView = this.getLayoutInflater().inflate(R.layout.search_end_dialog, null);
        popupView.findViewById(R.id.drugKindsSelectRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        popupListView = (ListView) popupView.findViewById(R.id.ac_main_gengduo_dialog_lv);
        final List<String> list = new ArrayList<String>();
        list.add("   全部   ");
        list.add("   中药   ");
        list.add("   西药   ");
        popupListView.setAdapter(new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The item layout is inflated only when no recycled view is passed in, and the
                // text is reset on every call.
                if (convertView == null){
                    convertView = getLayoutInflater().inflate(
                            R.layout.search_end_dialog_lv_item, null);
                }
                TextView tv = (TextView) convertView.findViewById(R.id.pop_itemm);
                tv.setText(list.get(position));
                tv.setTextColor(Color.WHITE);
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public int getCount() {
                return list.size();
            }
        });
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Labels are written explicitly instead of being copied from the list, which keeps
                // the padding out of the value that is sent with a search.
                switch (position) {
                    case 0:
                        kindsSelectTv.setText("全部");
                        break;
                    case 1:
                        kindsSelectTv.setText("中药");
                        break;
                    case 2:
                        kindsSelectTv.setText("西药");
                        break;
                    default:
                        break;
                }
                pop.dismiss();
            }
        });
    }

    @Override
    public void bindEvent() {
        back.setOnClickListener(this);
        kindsSelect.setOnClickListener(this);
        searchSure.setOnClickListener(this);
        cha.setOnClickListener(this);
    }

    /**
     * Handles the four views registered in bindEvent, identified by view id.
     */
    @Override
    public void onClick(View v) {
        Intent mIntent = null;
        switch (v.getId()) {
            case R.id.back_bnt:
                finish();
                break;
            case R.id.drugKindsSelectRL:
                // The popup is made focusable and given a background before it is shown, at the
                // top-left of the container with no offset.
                pop.setFocusable(true);
                pop.setBackgroundDrawable(new BitmapDrawable());
                pop.showAtLocation((View) findViewById(R.id.container), Gravity.TOP| Gravity.LEFT, 0, 0);
                break;
            case R.id.search_input_clear: // 清除搜索框输入的内容
                searchEt.setText("");
                break;
            case R.id.search_btn://全文搜索
                mIntent = new Intent(this, SearchEndActivity.class);
                // Search text, type and the trimmed category label all travel as string extras.
                mIntent.putExtra("searBox", searchEt.getText().toString());
                mIntent.putExtra("type", type+"");
                mIntent.putExtra("kindsSelect", kindsSelectTv.getText().toString().trim());
                // Blank or whitespace-only input shows a toast and the screen does not navigate.
                if(searchEt.getText().toString()==null||searchEt.getText().toString().trim().length()==0){
                    AbToastUtil.showToast(SearchActivity.this, "请输入");
                }else{
                    startActivity(mIntent);
                }

                break;

            default:
                break;
        }
    }

    /**
     * 初始化pop数据
     */
    private TextView kindsSelectTv;
    private List<AbMenuItem> list;
    /**
     * Builds a second category list from AbMenuItem labels through ListPopAdapter, with padding of
     * 30 by 5 pixels. A pick dismisses popupWindow and writes the trimmed label to kindsSelectTv.
     */
    private View initPopData() {
        View popView = this.mInflater.inflate(R.layout.list_pop, null);
        ListView popListView = (ListView) popView.findViewById(R.id.pop_list);
        // 设置popwidow文字背景
        popListView.setPadding(30, 5, 30, 5);
        list = new ArrayList<AbMenuItem>();

        list.add(new AbMenuItem("     全部     "));
        list.add(new AbMenuItem("     中药     "));
        list.add(new AbMenuItem("     西药     "));

        ListPopAdapter mListPopAdapter = new ListPopAdapter(this, list,
                R.layout.item_list_pop);
        popListView.setAdapter(mListPopAdapter);
        // 设置popwidow选中条目监听
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                popupWindow.dismiss();
                kindsSelectTv.setText(list.get(position).getText().trim());
            }
        });

        return popView;
    }
    private PopupWindow popupWindow;
    /**
     * Creates popupWindow around the view and shows it at the top-left of parent. With offsetMode
     * the popup is as wide as the measured view; otherwise it spans the full width. Both variants
     * are focusable and dismiss on outside touches.
     */
    private void showWindow(View parent, View view, boolean offsetMode) {
        /**
         * 获取view的宽高，注意这里一定要先调用一下measureView
         * 否则view中的getMeasuredWidth获取的值为0
         */
        AbViewUtil.measureView(view);
        int popWidth = view.getMeasuredWidth();
        if (offsetMode) {
            // 使用PopupWindow(View contentView, int width, int height, boolean focusable) 这个构造方法
            popupWindow = new PopupWindow(view, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        } else {
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
        popupWindow.showAtLocation(parent, Gravity.TOP|Gravity.LEFT, 0, 0);
    }

    /**
     * 热门搜索Adapter
     */
    private class HotAdapter extends BaseAdapter {
        private List<SelHotKeyWord> hotWords;

        public void upData(List<SelHotKeyWord> hotWords) {
            this.hotWords = hotWords;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return hotWords.size();
        }

        @Override
        public Object getItem(int position) {
            return hotWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the view-holder pattern: the cell is inflated and its TextView is stored in the tag
         * once, and recycled cells reuse that holder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(SearchActivity.this).inflate(
                        R.layout.cata_tv_item_key, null);
                vh = new ViewHold();
                vh.tv_name = (TextView) convertView
                        .findViewById(R.id.video_name);
                convertView.setTag(vh);
            } else {
                vh = (ViewHold) convertView.getTag();
            }
            vh.tv_name.setText(hotWords.get(position).name);
            return convertView;
        }
        private class ViewHold {
            private TextView tv_name;
        }
    }
}
