/*
 * Builds the home screen: once its view is inflated it sends three independent POST requests, for
 * default search keywords, today's headline news and one page of randomly picked drugs, and fills
 * the matching widgets from their JSON replies. Taps then open the search, news detail, news list
 * and drug detail screens with the ids or keywords from those replies. A single loading dialog is
 * shown in onCreate and dismissed by the headline and random-drug callbacks. The page and
 * totalpage fields carry the random-drug paging between the "replace" button and the random-drug
 * request.
 */
package com.bm.pds.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.bm.pds.R;
import com.bm.pds.activity.DrugInfoActivity;
import com.bm.pds.activity.InfoContextActivity;
import com.bm.pds.activity.InfoListActivity;
import com.bm.pds.activity.SearchActivity;
import com.bm.pds.activity.SearchEndActivity;
import com.bm.pds.adapter.IndexMessageAdapter;
import com.bm.pds.adapter.RandomDrugAdapter;
import com.bm.pds.bean.DefaultKeyWordResponse;
import com.bm.pds.bean.DrugInfoDataRows;
import com.bm.pds.bean.SuijiData;
import com.bm.pds.bean.SuijiRepons;
import com.bm.pds.bean.TodayNewsResponse;
import com.bm.pds.utils.Constant;
import com.bm.pds.utils.LoadingDialogUitl;
import com.bm.pds.utils.MyUtil;

import java.util.ArrayList;

@SuppressLint("CutPasteId")
public class Fragment_home extends Fragment implements OnClickListener {
	private Context mContext;
	private AbHttpUtil mAbHttpUtil = null;
	private View view;
	private LoadingDialogUitl loadingDialog;
	private TextView replace,moreMessage;
	private EditText searchBox;
	private TextView hotOne,hotTwo;
	private View searchBoxV, messageV,randomDrugV;
	private LinearLayout search;
	private ListView messageListView, randomListView;
	private IndexMessageAdapter msgAdapter;
	private String defaultKey,oneKey,twoKey;
	/**
	 * Number of 5-row random-drug pages, derived from the server's total; stays 0 until a load
	 * returns at least one row.
	 */
	public int totalpage=0;
	/**
	 * Page the replace button asks for next; starts at 1 to match the first request made in
	 * onCreateView.
	 */
	private int page=1;
	private RandomDrugAdapter randomDrugAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is used as the context for the HTTP client, the dialog and every toast.
		mContext = getActivity();
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		// Timeout is in milliseconds, so 10 * 1000 gives each request 10 seconds.
		mAbHttpUtil.setTimeout(10 * 1000);
		loadingDialog = new LoadingDialogUitl(mContext);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
		// The dialog is shown before any view exists and stays up until a request callback
		// dismisses it.
		loadingDialog.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_home, null);
		// The random-drug scroll view stays hidden until the headline request's onFinish reveals
		// it, whatever that request's outcome.
		view.findViewById(R.id.scrollView_RandomDrug).setVisibility(View.INVISIBLE);
		// initView must run before the requests, because their callbacks write into searchBox,
		// hotOne, hotTwo and msgAdapter.
		initView(view);
		getDefaultKeyWord();
		getHeadLineToday();
		getSuiJishaiData(view,1);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	// 加载默认关键词
	private void getDefaultKeyWord() {
		// The request is sent with no parameters.
		AbRequestParams params = new AbRequestParams();
		mAbHttpUtil.post(Constant.DefaultKeyWord_URL, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							DefaultKeyWordResponse dataResponse = AbJsonUtil
									.fromJson(content,
											DefaultKeyWordResponse.class);
							// Intents and click listeners are built only for the success code; any
							// other code shows the server's repMsg instead.
							if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
								final Intent inShai = new Intent(getActivity(),
										SearchActivity.class);
								final Intent inhot1 = new Intent(getActivity(),
										SearchActivity.class);
								final Intent inhot2 = new Intent(getActivity(),
										SearchActivity.class);
			
								// The first default key name becomes both the search box hint and
								// the "searchStr" extra. When the list is empty, an empty
								// "searchStr" is put on the intent at click time.
								if (dataResponse.data.get(0).defaultKeyName
										.size() > 0) {
									searchBox
											.setHint(dataResponse.data.get(0).defaultKeyName
													.get(0).keyName);
									inShai.putExtra(
											"searchStr",
											dataResponse.data.get(0).defaultKeyName
													.get(0).keyName);
									search.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											startActivity(inShai);
										}
									});
								} else {
									AbToastUtil.showToast(mContext, "默认关键词为空");
									search.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											inShai.putExtra("searchStr", "");
											startActivity(inShai);
										}
									});
								}
								
								// Only the first two hot words are used. The first also gets a
								// "hotWordindex" extra alongside "searchStr".
								if (dataResponse.data.get(0).defaultHot.size() > 0) {
									hotOne.setText(dataResponse.data.get(0).defaultHot
											.get(0).keyName);
									inhot1.putExtra("hotWordindex", dataResponse.data.get(0).defaultHot.get(0).keyName);
									hotOne.setText(dataResponse.data.get(0).defaultHot
											.get(0).keyName);
									inhot1.putExtra("searchStr", dataResponse.data.get(0).defaultHot.get(0).keyName);
									hotOne.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											startActivity(inhot1);
										}
									});

									hotTwo.setText(dataResponse.data.get(0).defaultHot
											.get(1).keyName);
									inhot2.putExtra("searchStr", dataResponse.data.get(0).defaultHot.get(1).keyName);
									hotTwo.setText(dataResponse.data.get(0).defaultHot
											.get(1).keyName);
									hotTwo.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											startActivity(inhot2);
										}
									});
								}

							} else
								AbToastUtil.showToast(mContext,
										dataResponse.repMsg);
						} catch (Exception e) {

						}
					}

					// 失败，调用
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// On a network failure the error text is toasted and the search area gets
						// a new listener.
						AbToastUtil.showToast(mContext, error.getMessage());
						search.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								new Intent(getActivity(),
										SearchEndActivity.class);
							}
						});
					}

					@Override
					public void onFinish() {

					}
				});
	}

	// 加载最新头条
	private void getHeadLineToday() {
		mAbHttpUtil.post(Constant.HEAD_LINES_TODAY,
				// 向指定的URL发送请求
				new AbStringHttpResponseListener() {
					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							Log.i("pdsHomeNews", content);
							
							// Any exception thrown while parsing or reading the reply is caught
							// and ignored, so the list keeps whatever it showed before.
							TodayNewsResponse dataResponse = AbJsonUtil.fromJson(
									content, TodayNewsResponse.class);
							if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
								// Only the rows of the first data element are shown. The list
								// height is then recalculated, because the row count has just
								// changed.
								msgAdapter.upData(dataResponse.data.get(0).rows);
								MyUtil.setListViewHeightBasedOnChildren(messageListView);
							} else
								AbToastUtil.showToast(mContext, dataResponse.repMsg);
						} catch (Exception e) {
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
						AbToastUtil.showToast(mContext, error.getMessage());
					}

					// 完成后调用，失败，成功，都要调用
					@Override
					public void onFinish() {
						// onFinish runs after both success and failure, so the dialog always
						// closes and the random-drug area always becomes visible here.
						view.findViewById(R.id.scrollView_RandomDrug).setVisibility(View.VISIBLE);
						loadingDialog.dismiss();
					}

				});
	}
	
	// 获取随机筛的药品信息
	private void getSuiJishaiData(final View v,int page) {
		// 创建AbRequestParams，以用来存放请求参数
		AbRequestParams params = new AbRequestParams();
		// The page number is sent as a string form parameter.
		params.put("page", page + "");
		mAbHttpUtil.post(Constant.Random_Info,
				params,
				// 向指定的URL发送请求
				new AbStringHttpResponseListener() {
					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							SuijiRepons dataResponse = AbJsonUtil.fromJson(content,
									SuijiRepons.class);
							if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
								final SuijiData mRandomInfoData = dataResponse.data.get(0);
								// An empty or missing row list leaves totalpage and the current
								// adapter untouched, but the view is still revealed.
								if(mRandomInfoData.rows !=null && mRandomInfoData.rows.size()>0){
									// totalpage is total divided by 5, rounded up: a total of 23
									// gives 4 full pages plus 1, so 5; a total of 20 gives exactly
									// 4. A non-numeric total throws, and the catch below still
									// reveals the view and closes the dialog.
									int total = Integer.parseInt(mRandomInfoData.total);
									if(total%5 == 0){
										totalpage = total/5;
									}else{
										totalpage = (total/5)+1;
									}
									// Each successful load builds a fresh adapter and click
									// listener for the new rows.
									initRandomListView(v,mRandomInfoData.rows);
									randomDrugAdapter.UpData(mRandomInfoData.rows);
								}
								MyUtil.setListViewHeightBasedOnChildren(randomListView);
								view.findViewById(R.id.scrollView_RandomDrugs).setVisibility(View.VISIBLE);
								loadingDialog.dismiss();
							} else {
								AbToastUtil.showToast(mContext, dataResponse.repMsg);
								view.findViewById(R.id.scrollView_RandomDrugs).setVisibility(View.VISIBLE);
								loadingDialog.dismiss();
							}
						} catch (Exception e) {
							// Parse errors end the same way as a server error code: the view is
							// revealed and the dialog closed, but no toast is shown.
							view.findViewById(R.id.scrollView_RandomDrugs).setVisibility(View.VISIBLE);
							loadingDialog.dismiss();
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
						view.findViewById(R.id.scrollView_RandomDrugs).setVisibility(View.VISIBLE);
						loadingDialog.dismiss();
						AbToastUtil.showToast(mContext, error.getMessage());
					}

					// 完成后调用，失败，成功，都要调用
					@Override
					public void onFinish() {
						// This repeats what the success and failure paths already did, so the
						// dialog is dismissed whichever path ran.
						view.findViewById(R.id.scrollView_RandomDrugs).setVisibility(View.VISIBLE);
						loadingDialog.dismiss();
					}

				});
	}


	/**
	 * The search box and its clickable area are found inside main1, the replace button inside
	 * main3 and the "more" link inside main2. The two hot-word views are looked up from the root
	 * view.
	 */
	private void initView(View v) {
		searchBoxV = v.findViewById(R.id.main1);
		messageV = v.findViewById(R.id.main2);
		randomDrugV = v.findViewById(R.id.main3);
		searchBox = (EditText) searchBoxV.findViewById(R.id.searchED);
		search=(LinearLayout) searchBoxV.findViewById(R.id.shaiyixia);
		hotOne = (TextView) v.findViewById(R.id.rewordone);
		hotTwo = (TextView) v.findViewById(R.id.rewordtwo);
		replace = (TextView)randomDrugV.findViewById(R.id.random_replaceTv);
		moreMessage = (TextView) messageV.findViewById(R.id.message_moreTv);
		initClick();
		initMessageListView(v);
	}

	/**
	 * All three views route to this fragment's onClick, which picks the action by view id.
	 */
	private void initClick() {
		searchBox.setOnClickListener(Fragment_home.this);
		replace.setOnClickListener(Fragment_home.this);
		moreMessage.setOnClickListener(this);
	}

	private void initMessageListView(View v) {
		messageListView = (ListView) v.findViewById(R.id.newMessage_list);
		// The adapter starts empty and is filled later by getHeadLineToday.
		msgAdapter = new IndexMessageAdapter(getActivity(), new ArrayList<>());
		messageListView.setAdapter(msgAdapter);
		MyUtil.setListViewHeightBasedOnChildren(messageListView);
		messageListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent1 = new Intent(getActivity(),
						InfoContextActivity.class);
				// The clicked row's id is read from the adapter's current list and passed as "id".
				intent1.putExtra("id", msgAdapter.list.get(position).id);
				startActivity(intent1);
			}
		});
	}
	
	/**
	 * The listener captures the rows passed to this call, so a tap's position maps to the rows of
	 * the load that built this adapter.
	 */
	private void initRandomListView(View v,final ArrayList<DrugInfoDataRows> rows) {
		randomListView = (ListView) v.findViewById(R.id.randomSelect_list);
		randomDrugAdapter = new RandomDrugAdapter(getActivity(), rows,R.layout.home_randomselect_item);
		randomListView.setAdapter(randomDrugAdapter);
		MyUtil.setListViewHeightBasedOnChildren(randomListView);
		randomListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent inDrug = new Intent(
						getActivity(),
						DrugInfoActivity.class);
				// The drug row's id is passed to the detail screen as "clausesId".
				inDrug.putExtra("clausesId", rows.get(position).id);
				startActivity(inDrug);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//搜索框
		case R.id.searchED:
			startActivity(new Intent(getActivity(), SearchActivity.class));
			break;
		// 换一批随机药品
		case R.id.random_replaceTv:
			// Each tap creates and shows a new dialog, replacing the reference the request
			// callbacks will dismiss.
			loadingDialog = new LoadingDialogUitl(mContext);
			loadingDialog.setTitle("加载中");
			loadingDialog.setCancelable(true);
			loadingDialog.show();
			
			// The page cycles through 1..totalpage: with totalpage 3, successive taps request 2,
			// 3, 1, 2. Before any successful load, totalpage is 0 and page just increments.
			if(totalpage != 0){
				if(page <totalpage){
					page++;
				}else if(page == totalpage){
					page = 1;
				}
			}else{
				page++;
			}
			
			// The fragment's root view is passed so the new adapter binds to the list inside it.
			getSuiJishaiData(view,page);
			break;
		
		case R.id.message_moreTv:
			Intent in1 = new Intent(getActivity(),InfoListActivity.class);
			startActivity(in1);
			break;
		default:
			break;
		}
	}
}
