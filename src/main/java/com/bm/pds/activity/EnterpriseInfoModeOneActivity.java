/*
 * Shows one company's detail page. The page loads the company by id and template, shows its
 * address, cover image, name and recommended products, and hides the phone number and contacts
 * until the user is both logged in and has shared. The company id and template come from the
 * launching intent and are kept in static fields, so an instance opened without extras reuses the
 * last company. The reload runs in every onResume, so coming back from login, register or share
 * redraws the page under the new login state. A QQ or Weibo login chains three posts: an account
 * check, a login that fills the User singleton and saves it, and a share-state update. The chain
 * then reopens this page or goes to the share screen.
 */
package com.bm.pds.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.bm.pds.R;
import com.bm.pds.adapter.TuiJianDrugAdapter;
import com.bm.pds.bean.DefaultKeyWordResponse;
import com.bm.pds.bean.EnterpriseInfoDataRows;
import com.bm.pds.bean.EnterpriseInfoResponse;
import com.bm.pds.bean.LoginResponse;
import com.bm.pds.bean.ResponseBase;
import com.bm.pds.userdata.User;
import com.bm.pds.utils.Constant;
import com.bm.pds.utils.LoadingDialogUitl;
import com.bm.pds.utils.MyUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for the title-bar buttons and the phone icon, and as the ShareSDK
 * callback target that authorize registers for third-party login.
 */
public class EnterpriseInfoModeOneActivity extends BaseActivity implements android.view.View.OnClickListener, PlatformActionListener {
    private ImageButton back, more, addFastEs, xiaoTelImg;
    private TextView title, esName, esAdd, esTel;
    private ImageView esImg;
    private ListView hotCp, popupListView;
    private Context context;//上下文
    private LoadingDialogUitl loadingDialog;
    private RadioButton linkMan, cpMulu;
    private String id, template;
    /**
     * Static so the company survives across instances; a new instance started without a companyId
     * extra falls back to these values in onCreate.
     */
    private static String lastId, lastTemplate;
    /**
     * Holds the intent built by the contacts click in isLoginedShow; it is reassigned on each
     * click.
     */
    private Intent in;
    private View popupView;
    private PopupWindow pop;
    private RelativeLayout lookTelRl;//查看电话
    private AbHttpUtil abHttpUtil;
    /**
     * Created anew on every successful load in initView(rows), not in onCreate.
     */
    private AbImageLoader mAbImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enterprise_info_mode_one);
        abHttpUtil = AbHttpUtil.getInstance(this);
        //设置超时时间
        abHttpUtil.setTimeout(10000);
        context = this;
        // Content stays hidden until initData gets a success response, so a failed or malformed
        // load leaves only the empty title bar.
        findViewById(R.id.enterprise_info_mode_one_ll).setVisibility(View.INVISIBLE);
        loadingDialog = new LoadingDialogUitl(context);
        loadingDialog.setTitle("加载中");
        // Cancelable because, when there is no usable id, onResume sends no request and no
        // callback will dismiss this dialog.
        loadingDialog.setCancelable(true);
        loadingDialog.show();

        // Extras overwrite the statics only when companyId is present; template is read alongside
        // it even if that extra is absent, in which case it becomes null.
        if (getIntent().getStringExtra("companyId") != null) {
            lastId = getIntent().getStringExtra("companyId");
            lastTemplate = getIntent().getStringExtra("template");
        }
        // 登录或分享后回到本页时没有 extras，沿用上次打开的企业
        id = lastId;
        template = lastTemplate;
        esImg = (ImageView) findViewById(R.id.imageView1);
        initView();
        // Must run after initView, because it registers listeners on views that initView looks up.
        initClick();

    }

    /**
     * Posts companyId and template and, on a success repCode, fills the page from the first
     * element of response.data.
     */
    private void initData(String companyId, String template) {
        AbRequestParams params = new AbRequestParams();
        params.put("companyId", companyId);
        params.put("template", template);
        abHttpUtil.post(Constant.Selct_Company, params, new AbStringHttpResponseListener() {

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // Any exception while parsing or filling the page is swallowed, for example an
                // empty data or rows list. The content then stays invisible and only onFinish
                // removes the dialog.
                try {
                    EnterpriseInfoResponse response = AbJsonUtil.fromJson(content, EnterpriseInfoResponse.class);
                    if (response.repCode.equals(Constant.SUCCESS_CODE)) {
                        initView(response.data.get(0));
                        findViewById(R.id.enterprise_info_mode_one_ll).setVisibility(View.VISIBLE);
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFinish() {
                // Also dismisses the dialog when onSuccess does not reach its own dismiss call,
                // such as on a non-success repCode.
                loadingDialog.dismiss();
            }

            @Override
            public void onStart() {
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so each return to this page refetches the
        // company and re-applies the login and share check in initView(rows).
        if (id != null && id.trim().length() > 0) {
            initData(id, template);
        }
        // Removes the quick-login dialog opened by showQQWB, so it is gone after coming back from
        // the login, register or share screens.
        AbDialogUtil.removeDialog(EnterpriseInfoModeOneActivity.this);
    }

    @Override
    public void initView() {
        back = (ImageButton) findViewById(R.id.btn_backall);
        more = (ImageButton) findViewById(R.id.menu_btnall);
        more.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.tv_titleall);
        title.setText(getResources().getString(R.string.enterprise_info));
        addFastEs = (ImageButton) findViewById(R.id.menu_jia);
        addFastEs.setVisibility(View.VISIBLE);
        esImg = (ImageView) findViewById(R.id.imageView1);
        esName = (TextView) findViewById(R.id.compnayNames);
        hotCp = (ListView) findViewById(R.id.tuiChanPinList);
        esAdd = (TextView) findViewById(R.id.addcom_Tv);
        esTel = (TextView) findViewById(R.id.company_TelTvt);
        xiaoTelImg = (ImageButton) findViewById(R.id.es_telphoneIvt);
        lookTelRl = (RelativeLayout) findViewById(R.id.lookTelRLt);
        linkMan = (RadioButton) findViewById(R.id.linkManRB);
        cpMulu = (RadioButton) findViewById(R.id.chanpinmuluRB);

        //1初始化更多窗口
        initshaixuanPopWindow();
        // Created after initshaixuanPopWindow because it needs the inflated popupView. Its click
        // handlers read the pop field only when clicked, by which time it is set.
        pop = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup's own dismiss areas and the title-bar menu button are wired to close it. Focus
        // and background are set later, just before each show.
        pop.setOutsideTouchable(false);
    }

    /**
     * Inflates the "more" menu with two fixed entries, in the order listed. Their positions 0 and
     * 1 are what the item-click switch dispatches on.
     */
    void initshaixuanPopWindow(){
        popupView = getLayoutInflater().inflate(R.layout.compnay_dialog, null);
        //对空白的地方
        popupView.findViewById(R.id.menu_btnall).setOnClickListener(new View.OnClickListener() {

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

        final List<String> list=new ArrayList<String>();
        list.add("收藏");
        list.add("主页");
        //适配
        popupListView.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.compnay_dialog_lv_item, null);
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

        //2设置popwindow 的点击事件
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the first list entry (favourite) and position 1 the second (go to
                // MainActivity). Every branch falls through to dismiss the popup.
                switch (position) {
                    case 0:
                        if (User.getUserSelf().isLogin) {
                            // Qualified with the class name because the callback parameter id (the
                            // row id) shadows the activity's company id field.
                            initShouCangEs(EnterpriseInfoModeOneActivity.this.id, User.getUserSelf().memberId);

                        } else {
                            AbToastUtil.showToast(EnterpriseInfoModeOneActivity.this, "请登录……");
                        }


                        //收藏
                        break;

                    case 1:
                        startActivity(new Intent(EnterpriseInfoModeOneActivity.this, MainActivity.class));
                        break;
                    default:
                        break;
                }
                pop.dismiss();
            }
        });
    }

    /**
     * Fills the page from rows.rows.get(0) and rows.productionList. It runs again after each
     * successful load, so listeners and the image loader are replaced each time.
     */
    public void initView(final EnterpriseInfoDataRows rows) {
        esAdd.setText(rows.rows.get(0).address);
        mAbImageLoader = AbImageLoader.newInstance(this);
        mAbImageLoader.setLoadingImage(R.drawable.frag_ep_enter);
        mAbImageLoader.setErrorImage(R.drawable.frag_ep_enter);
        mAbImageLoader.setEmptyImage(R.drawable.frag_ep_enter);
        // The same placeholder drawable covers loading, error and empty image cases, so a missing
        // imgCover still shows an image.
        mAbImageLoader.display(esImg, rows.rows.get(0).imgCover);
        esName.setText(rows.rows.get(0).companyName);
        //未登录或未分享时，点击查看电话和联系人弹出登录对话框
        if (!User.getUserSelf().isLogin || !User.shareState) {
            lookTelRl.setVisibility(View.VISIBLE);
            lookTelRl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showQQWB();
                }
            });
            linkMan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showQQWB();
                }
            });
        } else {
            // Only when logged in and shared does the real phone number and the contacts screen
            // become reachable.
            isLoginedShow(rows);

        }
        cpMulu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EnterpriseInfoModeOneActivity.this, EnterpriseInfoModeOneProductActivity.class);
                // Passes this company's companyId from the response, not the activity's id field.
                intent.putExtra("companyId", rows.rows.get(0).companyId);
                startActivity(intent);
            }
        });
        // Replaces the listener set in initClick, whose onClick has no case for this view. From
        // here on, tapping the cover opens the intro screen with pIntro and companyName.
        esImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(EnterpriseInfoModeOneActivity.this, EnterpriseEasy.class);
                in.putExtra("jianjie", rows.rows.get(0).pIntro);
                in.putExtra("esname", rows.rows.get(0).companyName);
                startActivity(in);

            }
        });

        // Click positions index productionList directly, so row i opens the clausesId of the i-th
        // product in the same list the adapter shows.
        hotCp.setAdapter(new TuiJianDrugAdapter(this, rows.productionList, R.layout.enterprise_info_mode_one_tuijian_item));
        MyUtil.setListViewHeightBasedOnChildren(hotCp);
        hotCp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(EnterpriseInfoModeOneActivity.this, DrugInfoActivity.class);
                in.putExtra("clausesId", rows.productionList.get(position).clausesId);
                startActivity(in);
            }
        });
    }

    /**
     * Hides the overlay, shows the phone number, and routes the phone icon to onClick's
     * es_telphoneIvt case. The contacts button then opens the contacts screen for the company.
     */
    private void isLoginedShow(final EnterpriseInfoDataRows rows) {
        lookTelRl.setVisibility(View.GONE);
        esTel.setVisibility(View.VISIBLE);
        esTel.setText(rows.rows.get(0).phone);
        xiaoTelImg.setVisibility(View.VISIBLE);
        xiaoTelImg.setOnClickListener(this);
        linkMan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                in = new Intent(EnterpriseInfoModeOneActivity.this, EnterpriseInfoModeOneLinkManActivity.class);
                in.putExtra("companyId", rows.rows.get(0).companyId);
                startActivity(in);
            }
        });
    }

    @Override
    public void bindEvent() {

    }

    private void initClick() {
        // These views are routed to onClick below, and each one is dispatched by its view id.
        back.setOnClickListener(this);
        addFastEs.setOnClickListener(this);
        esImg.setOnClickListener(this);
        more.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lookTelRLt:
                showQQWB();
                break;
            case R.id.es_telphoneIvt:
                // Dials whatever the phone TextView currently shows. For example, text 12345 gives
                // the URI tel:12345. ACTION_CALL places the call directly and requires the
                // CALL_PHONE permission.
                String uri = "tel:" + esTel.getText();
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                startActivity(intent);
                break;
            case R.id.btn_backall:
                this.finish();
                break;
            case R.id.menu_btnall:
                // Focus and a background drawable are set before showing so the popup receives
                // touches and can be dismissed by back or an outside touch. It is anchored at the
                // top-left of the container view.
                pop.setFocusable(true);
                pop.setBackgroundDrawable(new BitmapDrawable());// 响应点击事件
                pop.showAtLocation((View) this.findViewById(R.id.container),
                        Gravity.LEFT | Gravity.TOP, 0, 0);
                break;

            case R.id.menu_jia:
                // Adding a shortcut only checks login, not share state, unlike the contact
                // details.
                if (User.getUserSelf().isLogin) {
                    addShortcut(null);

                } else {
                    AbToastUtil.showToast(context, "请登录!");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows the quick-login dialog through AbDialogUtil. QQ and Weibo go through authorize, while
     * register and login open their screens with flag 1. The dialog is removed by the exit button,
     * by those two buttons, after a login whose share state is true, or in onResume.
     */
    private void showQQWB() {
        View mView = mInflater.inflate(R.layout.fast_login_register, null);
        AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
        ImageView qqIv = (ImageView) mView.findViewById(R.id.fast_iv_qq);
        ImageView weiboIv = (ImageView) mView.findViewById(R.id.fast_iv_weibo);
        qqIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Platform qq = ShareSDK.getPlatform(EnterpriseInfoModeOneActivity.this, QQ.NAME);
                authorize(qq);
            }
        });
        weiboIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Platform weibo = ShareSDK.getPlatform(EnterpriseInfoModeOneActivity.this, SinaWeibo.NAME);
                authorize(weibo);
            }
        });
        Button exitBt = (Button) mView.findViewById(R.id.fast_exit);
        exitBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AbDialogUtil.removeDialog(EnterpriseInfoModeOneActivity.this);

            }
        });
        Button registerBt = (Button) mView.findViewById(R.id.fast_btn_register);
        Button loginBt = (Button) mView.findViewById(R.id.fast_btn_sign_in);
        registerBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AbDialogUtil.removeDialog(EnterpriseInfoModeOneActivity.this);
                Intent in = new Intent(EnterpriseInfoModeOneActivity.this, RegisterActivity.class);
                in.putExtra("flag", "1");
                startActivity(in);
                AbDialogUtil.removeDialog(EnterpriseInfoModeOneActivity.this);
            }
        });
        loginBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AbDialogUtil.removeDialog(EnterpriseInfoModeOneActivity.this);
                Intent in = new Intent(EnterpriseInfoModeOneActivity.this, LoginActivity.class);
                in.putExtra("flag", "1");
                startActivity(in);
                AbDialogUtil.removeDialog(EnterpriseInfoModeOneActivity.this);
            }
        });
    }

    /**
     * Skips the platform's authorization UI when the platform already holds a valid session with a
     * stored user id, and goes straight to the server login. Otherwise it registers this activity
     * as the listener and requests the user, and the result arrives in onComplete.
     */
    private void authorize(Platform plat) {
        if (plat == null) {
            AbToastUtil.showToast(this, "plat==null");
        } else {
            //判断指定平台是否已经完成授权
            if (plat.isValid()) {
                String userId = plat.getDb().getUserId();
                if (userId != null) {
                    sendOtherLoginInfo(userId, plat.getName());
                    return;
                }
            }
            plat.setPlatformActionListener(this);
            // showUser(null) asks for the currently authorized user, authorizing first if needed.
            // Success calls onComplete below with the platform's stored user id.
            plat.showUser(null);

        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Continues the same server login path as the already-authorized branch in authorize.
        sendOtherLoginInfo(platform.getDb().getUserId(), platform.getName());
    }

    /**
     * Errors and cancellations do nothing, so the quick-login dialog stays open for another
     * attempt.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * 添加快捷
     */
    private void addShortcut(final String keyWord) {
        AbRequestParams params = new AbRequestParams();
        // Uses the activity's current company id, the same value initData loaded.
        params.put("cid", id);
        params.put("memId", User.getUserSelf().memberId + "");
        abHttpUtil.post(Constant.Send_Attention_Kuaijie, params, new AbStringHttpResponseListener() {

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbToastUtil.showToast(context, error.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    DefaultKeyWordResponse dataResponse = AbJsonUtil.fromJson(content, DefaultKeyWordResponse.class);
                    if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
                        AbToastUtil.showToast(context, "添加快捷成功");
                        // Raises the shared User.needRefreshAtEnterprise flag only on success. A
                        // non-success response shows the server message instead.
                        User.needRefreshAtEnterprise = true;

                    } else {
                        AbToastUtil.showToast(context, dataResponse.repMsg);
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onStart() {
            }

        });
    }


    /**
     * Posts the company id as regeditId with the member id and a fixed ActionType of 6. On both
     * success and other repCodes it shows the server's repMsg after the same favourite prefix.
     */
    private void initShouCangEs(String regeditId, String memberId) {
        AbRequestParams params = new AbRequestParams();
        params.put("regeditId", regeditId);
        params.put("userId", memberId);
        params.put("ActionType", "6");
        abHttpUtil.post(Constant.Get_Attention, params, new AbStringHttpResponseListener() {

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {


            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    ResponseBase res = AbJsonUtil.fromJson(content, ResponseBase.class);
                    if (res.repCode.equals(Constant.SUCCESS_CODE)) {

                        AbToastUtil.showToast(EnterpriseInfoModeOneActivity.this, "收藏" + res.repMsg);
                    } else {
                        AbToastUtil.showToast(EnterpriseInfoModeOneActivity.this, "收藏" + res.repMsg);
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onStart() {
            }

        });
    }

    /**
     * First step of third-party login: posts the platform user id as userAccount. A success
     * repCode moves on to sendOtherLoginMessage. A non-success code or a parse error marks the
     * user logged out.
     */
    private void sendOtherLoginInfo(final String userAccount, final String platname) {
        AbRequestParams params = new AbRequestParams();
        params.put("userAccount", userAccount);
        abHttpUtil.post(Constant.Login_Infochadisan, params, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    LoginResponse response = AbJsonUtil.fromJson(content, LoginResponse.class);
                    if (response.repCode.equals(Constant.SUCCESS_CODE)) {
                        sendOtherLoginMessage(userAccount, platname);
                        response.data.size();

                    } else {
                        User.getUserSelf().isLogin = false;
                        AbToastUtil.showToast(EnterpriseInfoModeOneActivity.this, response.repMsg);
                    }
                } catch (Exception e) {
                    User.getUserSelf().isLogin = false;
                }


            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbToastUtil.showToast(EnterpriseInfoModeOneActivity.this, error.getMessage());
            }

            @Override
            public void onFinish() {
            }

        });
    }

    /**
     * Second step: on success it starts updateOtherMemShare in parallel without waiting for it. It
     * then copies the first data row into the User singleton, saves it as JSON under user_dat, and
     * navigates.
     */
    private void sendOtherLoginMessage(final String userAccount, final String platname) {
        AbRequestParams params = new AbRequestParams();
        params.put("userAccount", userAccount);
        abHttpUtil.post(Constant.Login_Infochadisancha, params, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    LoginResponse response = AbJsonUtil.fromJson(content, LoginResponse.class);
                    String shareState;
                    String state;
                    if (response.repCode.equals(Constant.SUCCESS_CODE)) {
                        updateOtherMemShare(userAccount);
                        User.getUserSelf().isLogin = true;
                        User.getUserSelf().isRemember = true;
                        // data.get(0) throws on an empty list. The exception is swallowed by the
                        // catch below, and no navigation happens.
                        User.getUserSelf().phone = response.data.get(0).account;
                        User.getUserSelf().password = response.data.get(0).password;
                        User.getUserSelf().email = response.data.get(0).email;
                        User.getUserSelf().memberId = response.data.get(0).memberId;
                        // account is set to the platform name passed from the ShareSDK platform,
                        // not to an account string from the response.
                        User.getUserSelf().account = platname;
                        shareState = response.data.get(0).shareState;
                        state = response.data.get(0).state;
                        // Only the exact string 0 means false. Any other value, such as 1, sets
                        // the flag true, and the same rule applies to state below.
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
                        // Persisted after every field is set, so the saved JSON matches the
                        // in-memory user.
                        MyUtil.writePreferences(EnterpriseInfoModeOneActivity.this, "user_dat", new Gson().toJson(User.getUserSelf()));
                        Intent intent = new Intent();
                        // isLogin was just set true, so this depends only on shareState. With
                        // shareState 1, this page is reopened with no extras and loads lastId.
                        // With shareState 0, the share screen opens with flag 1.
                        if (User.getUserSelf().isLogin && User.getUserSelf().shareState) {
                            intent.setClass(EnterpriseInfoModeOneActivity.this, EnterpriseInfoModeOneActivity.class);
                            AbDialogUtil.removeDialog(EnterpriseInfoModeOneActivity.this);
                        } else {
                            //跳转到分享页面
                            intent.setClass(EnterpriseInfoModeOneActivity.this, ShareMiddleActivity.class);
                            intent.putExtra("flag", "1");
                        }
                        startActivity(intent);

                        // Set after startActivity is called, so it is already true when the
                        // started screen's lifecycle runs on the main thread.
                        User.getUserSelf().needRefresh = true;
                    } else {
                        User.getUserSelf().isLogin = false;
                        AbToastUtil.showToast(EnterpriseInfoModeOneActivity.this, response.repMsg);
                    }
                } catch (Exception e) {
                }


            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbToastUtil.showToast(EnterpriseInfoModeOneActivity.this, error.getMessage());
            }

            @Override
            public void onFinish() {
            }

        });
    }


    /**
     * Third step: posts the account and, on a non-success repCode, marks the user logged out and
     * shows repMsg. The returned value is a constant false and does not reflect the request's
     * outcome.
     */
    private boolean updateOtherMemShare(String user) {
        AbRequestParams params = new AbRequestParams();
        params.put("userAccount", user);
        abHttpUtil.post(Constant.Login_Infocha, params, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    ResponseBase response = AbJsonUtil.fromJson(content, ResponseBase.class);
                    if (response.repCode.equals(Constant.SUCCESS_CODE)) {
                    } else {
                        User.getUserSelf().isLogin = false;
                        AbToastUtil.showToast(EnterpriseInfoModeOneActivity.this, response.repMsg);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbToastUtil.showToast(EnterpriseInfoModeOneActivity.this, error.getMessage() + "登陆");
            }

            @Override
            public void onFinish() {
            }


        });
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        /**在这个方法中关闭sdk的所有东西*/
        ShareSDK.stopSDK(this);
    }

}
