/*
 * Shows the detail page for the drug clause whose id arrives in the "clausesId" extra. onCreate
 * finds the views and builds three popup windows, posts the id to the server, and routes the back,
 * more and sales-company rows to this activity's own onClick. When a response with data arrives,
 * its first data entry fills the medical-insurance and essential-drug badges, the intro and
 * description web view, the producer link, the sales-company list and the "looked at also" list.
 * The two badge popups are built over listYbt and listjiyao before any data exists, and these
 * lists are cleared and refilled rather than replaced.
 */
package com.bm.pds.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbMenuItem;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.bm.pds.R;
import com.bm.pds.adapter.KanDrugAdapter;
import com.bm.pds.adapter.ListJyPopAdapter;
import com.bm.pds.adapter.ListYbPopAdapter;
import com.bm.pds.bean.DefaultKeyWordResponse;
import com.bm.pds.bean.DrugInfoDataRows;
import com.bm.pds.bean.DrugInfoResponse;
import com.bm.pds.bean.ListbasicDrug;
import com.bm.pds.bean.ListhealthDrug;
import com.bm.pds.bean.MedicalInsurance;
import com.bm.pds.bean.SaleslistData;
import com.bm.pds.userdata.User;
import com.bm.pds.utils.Constant;
import com.bm.pds.utils.LoadingDialogUitl;
import com.bm.pds.utils.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Detail screen for one drug. Views and popups are created once in onCreate, and the server
 * response then fills them in. State kept across calls: the clause id, the producer intent, the
 * sales-list open flag and the two popup lists.
 */
public class DrugInfoActivity extends BaseActivity implements OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drug_info_index);
        // Requests from this screen time out after 10000 ms.
        abHttpUtil = AbHttpUtil.getInstance(this);
        abHttpUtil.setTimeout(10000);
        context = this;
        // The main content stays INVISIBLE, keeping its layout space, until a successful response
        // arrives, whether it carries rows or is empty.
        findViewById(R.id.activity_drug_register_LinearLayout).setVisibility(View.INVISIBLE);
        loadingDialog = new LoadingDialogUitl(context);
        loadingDialog.setTitle("加载中");
        // The spinner can be cancelled by the user. Otherwise only a success code in the response
        // dismisses it, in either the data or the no-data branch.
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        // The clause id is kept in a field because initShouCangDrug later sends it as "regeditId"
        // when the drug is collected.
        id = getIntent().getStringExtra("clausesId");
        // initView must run before initDrugData and initClick. It finds every view and creates
        // pop, popjiyao and popt, which the response handling and the click wiring use.
        initView();
        initDrugData(id);
        initClick();

    }

    /**
     * 加载药品详情
     */
    public void initDrugData(String clausesId) {
        // Asks the server for the detail of one clause and fills the whole screen from the first
        // entry of the response's data list.
        AbRequestParams params = new AbRequestParams();
        params.put("clausesId", clausesId);
        // page starts at 1 and is not changed in this class, so "rows" is sent as "15".
        params.put("rows", page * 15 + "");
        Log.i("testerqy", clausesId);
        abHttpUtil.post(Constant.Drug_Info_By_Cause_Id, params, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                // Parsing happens outside the try block below. Only the handling of the parsed
                // object is guarded.
                DrugInfoResponse response = AbJsonUtil.fromJson(content, DrugInfoResponse.class);
                try {
                    // A response code other than Constant.SUCCESS_CODE takes neither branch, so
                    // the content stays invisible and the spinner stays up.
                    if (response.repCode.equals(Constant.SUCCESS_CODE)) {
                        if (response.data != null && response.data.size() > 0) {
                            findViewById(R.id.activity_drug_register_LinearLayout).setVisibility(View.VISIBLE);
                            loadingDialog.dismiss();
                            // Each step reads data.get(0). Insurance and essential-drug badges
                            // come first, then the web view and lookZhongBiao listener, then the
                            // name fields and producer link. An exception in an early step skips
                            // all later ones.
                            initListMedicalInsurance(response.data.get(0).listhealth1);
                            initJiYao(response.data.get(0).listbasicDrug1);
                            initView(response.data.get(0).drugDetail);
                            initDrug(response.data.get(0).drugDetail);
                            // The sales-company list is bound only when saleslist has at least one
                            // group. Otherwise its list view keeps whatever the layout holds.
                            if (response.data.get(0).saleslist != null && response.data.get(0).saleslist.size() > 0) {
                                showPayCompany(response.data.get(0).saleslist);
                            }
                            if (response.data.get(0).mediclist != null && response.data.get(0).mediclist.size() > 0) {
                                // total comes back as a string. A non-numeric value throws
                                // NumberFormatException, which the catch below absorbs before
                                // either branch runs.
                                if (Integer.parseInt(response.data.get(0).mediclist.get(0).total) > 0) {
                                    // Only the rows of the first mediclist entry are shown. For
                                    // example, total "4" shows that entry's rows and reveals both
                                    // the list and its heading.
                                    lookMore(response.data.get(0).mediclist.get(0).rows);
                                    lookListViewRL.setVisibility(View.VISIBLE);
                                    kanlehaikanTx.setVisibility(View.VISIBLE);
                                } else {
                                    lookListViewRL.setVisibility(View.GONE);
                                    kanlehaikanTx.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            AbToastUtil.showToast(DrugInfoActivity.this, "暂无数据……");
                            findViewById(R.id.activity_drug_register_LinearLayout).setVisibility(View.VISIBLE);
                            loadingDialog.dismiss();
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
            }
        });
    }

    /**
     * Fills the name, standard, dosage form, approval number and producer text from the first row.
     * It builds one intent for the producer's enterprise page, stored in the field in so the
     * producer row's listener can launch it.
     */
    private void initDrug(final ArrayList<DrugInfoDataRows> rows) {
        drugName.setText(rows.get(0).drugName);
        drugNormal.setText(rows.get(0).standard);
        drugJiXing.setText(rows.get(0).agentType);
        drugZhunZi.setText(rows.get(0).approvalNumber);
        drugSCCompany.setText(rows.get(0).companyName);
        // The template code picks the enterprise screen: "1" opens EnterpriseInfoModeOneActivity,
        // "2" opens EnterpriseInfoModeTwoActivity, and any other value opens
        // EnterpriseInfoModeActivity. A null template throws here and the caller's catch absorbs
        // it.
        if (rows.get(0).template.equals("1")) {// 模板1
            in = new Intent(this, EnterpriseInfoModeOneActivity.class);
        } else if (rows.get(0).template.equals("2")) {// 模板2
            in = new Intent(this, EnterpriseInfoModeTwoActivity.class);
        } else {// 默認
            in = new Intent(this, EnterpriseInfoModeActivity.class);
        }
        // The producer launch passes companyId and template but no companyType, unlike the
        // sales-company launch in showPayCompany.
        in.putExtra("companyId", rows.get(0).companyId);
        in.putExtra("template", rows.get(0).template);
        proCompany.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(in);
            }

        });
    }

    /**
     * Turns the essential-drug areas into menu items and sets the essential-drug badge. It takes
     * one of three cases: no areas, a first area containing "国家基药", or anything else.
     */
    private void initJiYao(ArrayList<ListbasicDrug> jiyao) {
        // listjiyao is cleared and refilled in place because popjiyao's adapter was built over
        // this same list object in initView.
        listjiyao.clear();
        listJy = new ArrayList<AbMenuItem>();
        for (int i = 0; i < jiyao.size(); i++) {
            // The substring "增补基药" is removed from each area, so the popup shows only the rest of
            // the area text.
            listJy.add(new AbMenuItem(jiyao.get(i).drugarea.replace("增补基药", "")));
        }
        listjiyao.addAll(listJy);
        // Only the first item decides between the national and supplementary cases. Later items
        // are not checked for "国家基药".
        if (listjiyao.size() == 0) {// 非基药
            jiyaoTv.setText("       非基药   ");
            jiyaoCount.setText("");
        } else if (listjiyao.get(0).getText().contains("国家基药")) {// 国家基药
            jiyaoTv.setText(String.valueOf(listjiyao.get(0).getText()));
            jiyaoCount.setText("");
        } else {// 增补基药
            // In the supplementary case the count is the number of areas; for example, three areas
            // show "3". This is the only case that shows the divider and arrow and makes the box
            // open popjiyao.
            jiyaoCount.setText(String.valueOf(listjiyao.size()));
            jiyaoTv.setText("       增补基药   ");
            shuxian.setVisibility(View.VISIBLE);
            jiyaoXiangXia.setVisibility(View.VISIBLE);
            jiyaoLL.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    jiyaoXiangXia.setEnabled(true);
                    popjiyao.setFocusable(true);
                    popjiyao.setBackgroundDrawable(new BitmapDrawable());
                    popjiyao.showAtLocation((View) findViewById(R.id.container), Gravity.RIGHT | Gravity.TOP, 0, 0);
                }
            });
        }
        // The arrow is disabled after every call. Tapping the box enables it again just before the
        // popup opens.
        jiyaoXiangXia.setEnabled(false);
    }

    /**
     * Sets the medical-insurance badge from the converted list, choosing by list size and by
     * whether the first entry's name equals "国家医保". The national case shows the level and, when a
     * limit text exists, opens a dialog with it. The supplementary case shows a count and opens
     * the pop list.
     */
    private void initYiBao(final List<MedicalInsurance> listYb) {

        // With exactly one entry, the divider is hidden only when that entry's name is "非医保".
        if (listYb.size() == 1) {
            yibaoTv.setText(String.valueOf(listYb.get(0).getName()));
            if (String.valueOf(listYb.get(0).getName()).equals("非医保")) {
                shuxianyibao.setVisibility(View.GONE);
            } else {
                shuxianyibao.setVisibility(View.VISIBLE);
            }
            if (String.valueOf(listYb.get(0).getName()).equals("国家医保")) {// 国家医保
                yibaoCount.setText(String.valueOf(listYb.get(0).getLevel()));
                // 判断有无限定条件
                if (listYb.get(0).getFlag() != null && listYb.get(0).getFlag().trim().length() > 0) {
                    yibaokuangXiangXiat.setVisibility(View.VISIBLE);
                    yibaoLL.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            View mView = mInflater.inflate(R.layout.alertpwd_dialog, null);
                            TextView tv = (TextView) mView.findViewById(R.id.choice_one_text);
                            tv.setText(listYb.get(0).getFlag());
                            AbDialogUtil.showDialog(mView, new OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                }
                            });
                        }
                    });
                }
            } else {// 增补医保
                // This branch has exactly one entry, so the count shown is always "1".
                yibaoCount.setText(String.valueOf(listYb.size()));
                yibaoXiangXia.setVisibility(View.VISIBLE);
                shuxianyibao.setVisibility(View.VISIBLE);
                yibaoTv.setText("增补医保");
                yibaoLL.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        yibaoXiangXia.setEnabled(true);
                        pop.setFocusable(true);
                        pop.setBackgroundDrawable(new BitmapDrawable());
                        pop.showAtLocation((View) findViewById(R.id.container), Gravity.LEFT | Gravity.TOP, 0, 0);
                    }
                });
            }
        } else if (listYb.size() == 0) {// 非医保
            yibaoTv.setText("       非医保   ");
            yibaoCount.setText("");
        } else {// 增补医保
            // With two or more entries the count starts as the entry total, for example "3". It is
            // overwritten below when the first entry is national.
            yibaoCount.setText(String.valueOf(listYb.size()));
            yibaoXiangXia.setVisibility(View.VISIBLE);
            shuxianyibao.setVisibility(View.VISIBLE);
            if (String.valueOf(listYb.get(0).getName()).equals("国家医保")) {// 国家医保
                yibaoTv.setText(String.valueOf(listYb.get(0).getName()));
                if (String.valueOf(listYb.get(0).getName()).equals("非医保")) {
                    shuxianyibao.setVisibility(View.GONE);
                } else {
                    shuxianyibao.setVisibility(View.VISIBLE);
                }
                // When the first of several entries is national, its level replaces the entry
                // total set above. Only the first entry's limit text is offered in the dialog.
                yibaoCount.setText(String.valueOf(listYb.get(0).getLevel()));
                // 判断有无限定条件
                if (listYb.get(0).getFlag() != null && listYb.get(0).getFlag().trim().length() > 0) {
                    yibaokuangXiangXiat.setVisibility(View.VISIBLE);
                    yibaoLL.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            View mView = mInflater.inflate(R.layout.alertpwd_dialog, null);
                            TextView tv = (TextView) mView.findViewById(R.id.choice_one_text);
                            tv.setText(listYb.get(0).getFlag());
                            AbDialogUtil.showDialog(mView, new OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                }
                            });
                        }
                    });
                }
            } else {// 增补医保
                yibaoTv.setText("增补医保");
                yibaoLL.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        yibaoXiangXia.setEnabled(true);
                        pop.setFocusable(true);
                        pop.setBackgroundDrawable(new BitmapDrawable());
                        pop.showAtLocation((View) findViewById(R.id.container), Gravity.LEFT | Gravity.TOP, 0, 0);
                    }
                });
            }
        }
        // The down arrow is disabled after every call. The pop listener enables it when the list
        // opens.
        yibaoXiangXia.setEnabled(false);
    }

    /**
     * Converts each health entry into a MedicalInsurance and passes the new list to initYiBao. The
     * name is trimmed and then has "增补医保" removed. The level is trimmed, and the limit text is
     * kept as sent.
     */
    private void initListMedicalInsurance(ArrayList<ListhealthDrug> yibao) {
        // listYbt is refilled in place because pop's adapter and item-click handler both use this
        // same list object. listYb is a fresh list each time.
        listYbt.clear();
        listYb = new ArrayList<MedicalInsurance>();
        for (int i = 0; i < yibao.size(); i++) {
            MedicalInsurance m = new MedicalInsurance();
            m.setName(yibao.get(i).healtharea.trim().replace("增补医保", ""));
            m.setLevel(yibao.get(i).healthType.trim());
            m.setFlag(yibao.get(i).limitThat);
            listYb.add(m);
        }
        listYbt.addAll(listYb);
        initYiBao(listYb);
    }

    @Override
    public void initView() {
        // The view ids come from drug_info_index, so this must run after setContentView in
        // onCreate.
        back = (ImageButton) findViewById(R.id.btn_backall);
        drugMore = (ImageButton) findViewById(R.id.menu_btnall);
        drugMore.setVisibility(View.VISIBLE);
        topRL = (RelativeLayout) findViewById(R.id.topRL);
        jianjieorshuoming = (WebView) findViewById(R.id.jianjieorshuoming);
        title = (TextView) findViewById(R.id.tv_titleall);
        title.setText(getResources().getString(R.string.drug_information));
        shuxian = (ImageView) findViewById(R.id.shuxian);
        shuxianyibao = (ImageView) findViewById(R.id.shuxianyibao);
        drugInfoLL = (LinearLayout) findViewById(R.id.drug_info_index_mainLL);
        yibaoTv = (TextView) findViewById(R.id.yibaokangName);
        yibaoCount = (TextView) findViewById(R.id.yibaokangCount);
        yibaoLL = (LinearLayout) findViewById(R.id.yibaokuang);
        yibaoXiangXia = (ImageView) findViewById(R.id.yibaokuangXiangXia);
        yibaokuangXiangXiat = (ImageView) findViewById(R.id.yibaokuangXiangXiat);
        jiyaoLL = (LinearLayout) findViewById(R.id.jiyaokuangheheLL);
        jiyaoyibaokuang = (LinearLayout) findViewById(R.id.jiyaoyibaokuang);
        jiyaoTv = (TextView) findViewById(R.id.jiyaokuangName);
        jiyaoCount = (TextView) findViewById(R.id.jiyaokuangCount);
        jiyaoXiangXia = (ImageView) findViewById(R.id.jiyaokuangXiangXia);
        drugName = (TextView) findViewById(R.id.drug_nameTv);
        drugNormal = (TextView) findViewById(R.id.drug_guigezhiTv);
        drugJiXing = (TextView) findViewById(R.id.drug_jixingzhiTv);
        drugZhunZi = (TextView) findViewById(R.id.drug_zhunzizhiTv);
        lookZhongBiao = (RelativeLayout) findViewById(R.id.readZhongBiaoRL);
        proCompany = (RelativeLayout) findViewById(R.id.shengChanQiYeRL);
        drugSCCompany = (TextView) findViewById(R.id.drug_shengchanqiyeTv);
        payCompany = (RelativeLayout) findViewById(R.id.yingXiaoQiYeRL);
        payCompanyOpen = (LinearLayout) findViewById(R.id.payCompnayListLL);
        rightJianTou = (ImageView) findViewById(R.id.drug_jingxiaoqiyeIv);
        drugJianjie = (RadioButton) findViewById(R.id.drug_jianjie);
        drugShuoMing = (RadioButton) findViewById(R.id.drug_shuoming);
        kanlehaikanTx = (TextView) findViewById(R.id.kanlehaikanTx);
        lookListView = (ListView) findViewById(R.id.lookSelect_list);
        lookListViewRL = (LinearLayout) findViewById(R.id.lookSelect_listRL);

        // Each init*PopWindow call inflates the content view that the PopupWindow constructor
        // right after it takes, so each pair must stay in this order.
        initshaixuanPopWindow();
        // The popup spans the full width and wraps its content height. Outside touches do not
        // dismiss it; the rows inside call dismiss.
        pop = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        pop.setOutsideTouchable(false);

        initshaixuanPopWindowjiyao();
        popjiyao = new PopupWindow(popupViewjiyao, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        popjiyao.setOutsideTouchable(false);

        initshaixuanPopWindowt();
        popt = new PopupWindow(popupViewt, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        popt.setOutsideTouchable(false);

    }

    private LoadingDialogUitl loadingDialog;
    private Context context;
    private AbHttpUtil abHttpUtil;
    private View popupViewt;
    private ListView popupListViewt;
    /**
     * popt is the more menu, pop is the insurance list and popjiyao is the essential-drug list.
     * All are created in initView.
     */
    private PopupWindow popupWindow, popt, pop, popjiyao;
    private View popupView, popupViewjiyao;
    private ListView popupListView, popupListViewjiyao;
    private List<AbMenuItem> list;
    private List<AbMenuItem> listJy;
    /**
     * listYbt is created with the field so the insurance adapter built in initView has a list
     * before any response arrives.
     */
    private List<MedicalInsurance> listYb, listYbt = new ArrayList<MedicalInsurance>();
    /**
     * Same list the essential-drug popup adapter shows. It is filled by initJiYao.
     */
    private List<AbMenuItem> listjiyao = new ArrayList<AbMenuItem>();
    private LinearLayout drugInfoLL;
    private TextView jiyaoTv, drugName, drugNormal, drugJiXing, drugZhunZi, drugSCCompany, yibaoTv, jiyaoCount,
            yibaoCount;
    private RadioButton drugJianjie, drugShuoMing;
    private LinearLayout yibaoLL, jiyaoLL, jiyaoyibaokuang, payCompanyOpen;
    private RelativeLayout lookZhongBiao, proCompany, payCompany;
    private ImageView shuxian, shuxianyibao, jiyaoXiangXia, yibaoXiangXia, yibaokuangXiangXiat, rightJianTou;
    /**
     * True while the sales-company list is open. onClick flips it on each tap of that row.
     */
    private boolean flag = false;
    /**
     * Intent for the producer's enterprise page. It is set by initDrug and launched by the
     * producer row's listener.
     */
    private Intent in;

    private TextView kanlehaikanTx;
    private ListView lookListView, payCompanyListView;
    public String id;

    private WebView jianjieorshuoming;

    private ImageButton back;
    private ImageButton drugMore;
    private TextView title;
    private RelativeLayout topRL;

    /**
     * Multiplied by 15 to give the "rows" request parameter.
     */
    public int page = 1;
    private LinearLayout lookListViewRL;

    /**
     * Builds the more menu content. Three views in it only close the menu, and its list has two
     * fixed entries: position 0 collects the drug and position 1 opens MainActivity. The menu
     * closes after either.
     */
    void initshaixuanPopWindowt() {
        popupViewt = getLayoutInflater().inflate(R.layout.more_dialog, null);
        popupViewt.findViewById(R.id.btn_menu).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popt.dismiss();
            }
        });
        popupViewt.findViewById(R.id.ac_main_gengduo_dialog_dis_2).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popt.dismiss();
            }
        });
        popupViewt.findViewById(R.id.ac_main_gengduo_dialog_dis_1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popt.dismiss();
            }
        });
        popupListViewt = (ListView) popupViewt.findViewById(R.id.ac_main_gengduo_dialog_lv);
        final List<String> list = new ArrayList<String>();
        list.add("收藏");
        list.add("主页");
        popupListViewt.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Row views are reused when the ListView passes one back; each row's text is reset
                // and set to white on every call.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.more_dialog_lv_item, null);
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
        popupListViewt.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position with no case, none with this two-entry list, still reaches the
                // dismiss below.
                switch (position) {
                case 0:
                    initShouCangDrug();
                    break;
                case 1:
                    startActivity(new Intent(DrugInfoActivity.this, MainActivity.class));
                    break;

                }
                popt.dismiss();
            }
        });

    }

    /**
     * Builds the insurance popup over listYbt. Three views close it. Tapping a row shows that
     * entry's limit text in a dialog when it has one, then closes the popup either way.
     */
    void initshaixuanPopWindow() {
        popupView = getLayoutInflater().inflate(R.layout.yibao_dialog, null);
        popupView.findViewById(R.id.yibaokuang).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_2).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        popupListView = (ListView) popupView.findViewById(R.id.ac_main_gengduo_dialog_lvf);
        ListYbPopAdapter yibao = new ListYbPopAdapter(this, listYbt, R.layout.item_list_pop_other);
        popupListView.setAdapter(yibao);
        popupListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listYbt, the list the adapter was given. Only null or an empty
                // string skips the dialog; a blank-only limit still opens it, unlike the trimmed
                // check in initYiBao.
                final String limit = listYbt.get(position).getFlag();
                if (limit != null && !limit.equals("")) {
                    View mView = mInflater.inflate(R.layout.alertpwd_dialog, null);
                    TextView tv = (TextView) mView.findViewById(R.id.choice_one_text);
                    tv.setText(listYbt.get(position).getFlag());
                    AbDialogUtil.showDialog(mView, new OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
                }
                pop.dismiss();
            }
        });
    }

    /**
     * Builds the essential-drug popup over listjiyao. Its close views and every list row only
     * dismiss it.
     */
    void initshaixuanPopWindowjiyao() {
        popupViewjiyao = getLayoutInflater().inflate(R.layout.jiyao_dialog, null);
        popupViewjiyao.findViewById(R.id.jiyaokuangheheLL).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popjiyao.dismiss();
            }
        });
        popupViewjiyao.findViewById(R.id.ac_main_gengduo_dialog_dis_2).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popjiyao.dismiss();
            }
        });
        popupViewjiyao.findViewById(R.id.ac_main_gengduo_dialog_dis_1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popjiyao.dismiss();
            }
        });
        popupListViewjiyao = (ListView) popupViewjiyao.findViewById(R.id.ac_main_gengduo_dialog_lvf);
        // This uses context where the insurance popup uses this. context is assigned in onCreate
        // before initView runs, so it is already set here.
        ListJyPopAdapter jiyao = new ListJyPopAdapter(context, listjiyao, R.layout.item_list_pop_other_jiyao);
        popupListViewjiyao.setAdapter(jiyao);
        popupListViewjiyao.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popjiyao.dismiss();
            }
        });
    }

    @Override
    public void bindEvent() {
    }

    /**
     * Binds the intro/description switch and the winning-bid row to the first detail row. The
     * listeners capture data, so later taps read that same row.
     */
    public void initView(final ArrayList<DrugInfoDataRows> data) {
        // The intro text is shown by default. The two radio buttons switch between intro and
        // cExplain from the same first row. The HTML is loaded as it is, so "#" and "%" in it
        // need no escaping.
        jianjieorshuoming.loadDataWithBaseURL(null, data.get(0).intro, "text/html", "UTF-8", null);
        // The intro button reloads intro and the description button loads cExplain. Both render
        // into one web view.
        drugJianjie.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                jianjieorshuoming.loadDataWithBaseURL(null, data.get(0).intro, "text/html", "UTF-8", null);
                jianjieorshuoming.loadDataWithBaseURL(null, data.get(0).intro, "text/html", "UTF-8", null);
            }
        });
        drugShuoMing.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                jianjieorshuoming.loadDataWithBaseURL(null, data.get(0).cExplain, "text/html", "UTF-8", null);
                jianjieorshuoming.loadDataWithBaseURL(null, data.get(0).cExplain, "text/html", "UTF-8", null);
            }
        });
        // setOnClickListener keeps only the last listener. Whichever of this call and initClick
        // runs later decides what tapping this row does.
        lookZhongBiao.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                // Before MainActivity starts, flags and the drug name are set on the shared User
                // object.
                User.getUserSelf().isFromShaiYao = true;
                User.getUserSelf().isFragment_bid_set_input = true;
                User.getUserSelf().isFragment_bid_set_input_str = data.get(0).drugName;
                startActivity(intent);
            }
        });
    }

    /**
     * Routes the back, more, winning-bid and sales-company rows to this activity's onClick. It
     * must run after initView has found them.
     */
    private void initClick() {
        back.setOnClickListener(this);
        drugMore.setOnClickListener(this);
        lookZhongBiao.setOnClickListener(this);
        payCompany.setOnClickListener(this);
    }

    /**
     * Handles only three ids: the sales-company row, back and the more button. A tap on
     * readZhongBiaoRL reaching here matches no case and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.yingXiaoQiYeRL:
            // Collapsed becomes open with the up arrow, and open becomes collapsed with the right
            // arrow. The flag records which state is showing.
            if (flag == false) {
                payCompanyOpen.setVisibility(View.VISIBLE);
                rightJianTou.setBackgroundResource(R.drawable.shangjiantou);
                flag = true;
            } else {
                payCompanyOpen.setVisibility(View.GONE);
                rightJianTou.setBackgroundResource(R.drawable.dayoujiantou);
                flag = false;
            }
            break;
        case R.id.btn_backall: {
            Intent intent = new Intent();
            // Back returns RESULT_OK with extra "back" set to "8" before finishing.
            intent.putExtra("back", "8");
            setResult(Activity.RESULT_OK, intent);
            finish();
            break;
        }
        case R.id.menu_btnall: {
            // The popup becomes focusable and gets a background before showing, anchored at the
            // top left of the container view.
            popt.setFocusable(true);
            popt.setBackgroundDrawable(new BitmapDrawable());
            popt.showAtLocation((View) findViewById(R.id.container), Gravity.LEFT | Gravity.TOP, 0, 0);
            break;
        }
        }
    }

    /**
     * 销售企业
     * 
     * @param saleslist
     */
    private void showPayCompany(final ArrayList<SaleslistData> saleslist) {
        // Flattens the sales groups into one list, one map per row, keeping group order and then
        // row order. Each map holds the area under "where" and the company name under "name". The
        // SimpleAdapter binds those keys to the two text views in the same order.
        payCompanyListView = (ListView) findViewById(R.id.payCompnayList);
        List<Map<String, Object>> listmap = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < saleslist.size(); i++) {
            for (int j = 0; j < saleslist.get(i).rows.size(); j++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("where", saleslist.get(i).rows.get(j).area);
                map.put("name", saleslist.get(i).rows.get(j).companyName);
                listmap.add(map);
            }
        }
        payCompanyListView.setAdapter(new SimpleAdapter(this, listmap, R.layout.drug_info_index_paycompnay_item,
                new String[] { "where", "name" }, new int[] { R.id.drug_jingxiaoqiyetv, R.id.drug_jingxiaoqiyeTvtv }));
        MyUtil.setListViewHeightBasedOnChildren(payCompanyListView);
        payCompanyListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the flat list position back to a group and row. It then opens the
                // enterprise screen chosen by that row's template.
                Intent in = null;
                if (saleslist != null && saleslist.size() > 0) {
                    for (int i = 0; i < saleslist.size(); i++) {
                        // position counts the rows of all groups: step over the earlier groups
                        if (position >= saleslist.get(i).rows.size()) {
                            // Example: groups of 3 and 2 rows, position 4. In group 0, 4 ≥ 3 so
                            // position becomes 1; in group 1, 1 < 2, so row 1 of group 1 is
                            // opened.
                            position -= saleslist.get(i).rows.size();
                            continue;
                        }
                        if (saleslist.get(i).rows.get(position).template.equals("1")) {// 模板1
                            in = new Intent(DrugInfoActivity.this, EnterpriseInfoModeOneActivity.class);
                        } else if (saleslist.get(i).rows.get(position).template.equals("2")) {// 模板2
                            in = new Intent(DrugInfoActivity.this, EnterpriseInfoModeTwoActivity.class);
                        } else {// 默認
                            in = new Intent(DrugInfoActivity.this, EnterpriseInfoModeActivity.class);
                        }
                        in.putExtra("companyId", saleslist.get(i).rows.get(position).companyId);
                        in.putExtra("template", saleslist.get(i).rows.get(position).template);
                        // companyType "2" is sent only for sales-company launches. The producer
                        // launch in initDrug omits it.
                        in.putExtra("companyType", "2");
                        break;
                    }
                }
                startActivity(in);
            }
        });
    }

    /**
     * 看了还看
     * 
     * @param rows
     */
    private void lookMore(final ArrayList<DrugInfoDataRows> rows) {
        // Shows the first mediclist entry's rows. Tapping one starts another DrugInfoActivity with
        // that row's clausesId, so detail pages stack on top of each other.
        KanDrugAdapter randomDrugAdapter = new KanDrugAdapter(this, rows, R.layout.home_randomselect_item, this);
        lookListView.setAdapter(randomDrugAdapter);
        MyUtil.setListViewHeightBasedOnChildren(lookListView);
        lookListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(DrugInfoActivity.this, DrugInfoActivity.class);
                in.putExtra("clausesId", rows.get(position).clausesId);
                startActivity(in);
            }
        });

    }
    
    /**
     * 收藏当前药品
     */
    private void initShouCangDrug() {
        // Collects the current drug for the signed-in member. It sends the clause id as regeditId,
        // the member id and ActionType "3", then shows the server's repMsg whatever the response
        // code.
        AbRequestParams params = new AbRequestParams();
        params.put("regeditId", id);
        params.put("userId", User.getUserSelf().memberId);
        params.put("ActionType", "3");
        abHttpUtil.post(Constant.Save_Member_ActionD, params, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    DefaultKeyWordResponse dataResponse = AbJsonUtil.fromJson(content,
                            DefaultKeyWordResponse.class);
                    if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
                        AbToastUtil.showToast(context, dataResponse.repMsg);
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
                // On failure the toast shows the throwable's message instead of a server message.
                AbToastUtil.showToast(context, error.getMessage());
            }

            @Override
            public void onFinish() {
            }
        });
    }

}
