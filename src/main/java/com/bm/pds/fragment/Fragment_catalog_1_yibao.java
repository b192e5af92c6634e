package com.bm.pds.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.bm.pds.activity.CatalogActivityThree;
import com.bm.pds.adapter.ExListViewAdapter;
import com.bm.pds.bean.DirectoryDrugTypeResponse;
import com.bm.pds.bean.DrugCatlog;
import com.bm.pds.bean.DrugType;
import com.bm.pds.utils.Constant;
import com.bm.pds.utils.LoadingDialogUitl;

import java.util.ArrayList;
import java.util.List;

/**
 * Silences the lint rule against constructors with arguments. The constructor also keeps area in
 * the arguments, so a fragment the system makes again reads it back in onCreate.
 */
@SuppressLint("ValidFragment")
public class Fragment_catalog_1_yibao extends Fragment {

	private Context context;

	private Activity mActivity = null;
	private ExListViewAdapter mExListViewAdapter = null;
	private ExpandableListView exListView;// 大列表

	private AbHttpUtil mAbHttpUtil = null;

	private LoadingDialogUitl loadingDialog;

	private List<DrugCatlog> newDrugCatlogData = new ArrayList<DrugCatlog>();// 目录名字列表相关数据
	private String area;
	private String healthTyp;
	/**
	 * Number of first-level groups. The adapter in onFinish is built only when plus reaches it.
	 */
	private int count;

	public Fragment_catalog_1_yibao() {
	}

	public Fragment_catalog_1_yibao(String area) {
		this.area = area;
		Bundle args = new Bundle();
		args.putString("area", area);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		area = getArguments().getString("area");
		context = getActivity();
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(10000);
		loadingDialog = new LoadingDialogUitl(context);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
		loadingDialog.show();

	}
	/**
	 * Counts second-level replies, those that filled their group and those that failed or were
	 * invalid.
	 */
	private int plus = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		View view = inflater.inflate(R.layout.frag_catlog_exlist, null);

		exListView = (ExpandableListView) view.findViewById(R.id.lv_catlog_exlist);
		getDirectoryDrugType(null);

		return view;
	}

	/** 品类设置列表 */
	private void getDirectoryDrugType(final String keyWordType) {

		AbRequestParams params = new AbRequestParams();
		// "1" selects this directory and is passed again as directoryName when a child is clicked.
		params.put("directoryName", "1");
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

							if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {

								try {
									int s = dataResponse.data.get(0).rows
											.size();
									count = s;
									// A view made again asks again: start from no groups.
									plus = 0;
									newDrugCatlogData.clear();
									String[] strs = new String[s + 10];
									for (int i = 0; i < s; i++) {
										DrugCatlog infoItem = new DrugCatlog();
										infoItem.name = dataResponse.data
												.get(0).rows.get(i).typeName;
										newDrugCatlogData.add(infoItem);
										strs[i] = infoItem.name;
										Log.i("3021",strs[i]);
									}

									for (int j = 0; j < s; j++) {
										// Index j pairs each request with slot j of
										// newDrugCatlogData, which already holds every group at
										// this point.
										getDirectoryDrugTypeSecond("西药", strs[j],area,j);
									}

									healthTyp = "西药";

								} catch (Exception ex) {
									loadingDialog.dismiss();

									AbToastUtil.showToast(context, "后台无数据");

								}
							} else {
								AbToastUtil.showToast(context,
										dataResponse.repMsg);
							}
						} catch (Exception e) {
							AbToastUtil.showToast(context, "后台无数据");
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

						loadingDialog.dismiss();
					}
				});

	}

	/** 品类设置列表二级分类--多个group分类 */
	private void getDirectoryDrugTypeSecond(String drugType, final String type1, final String area, final int k) {

		AbRequestParams params = new AbRequestParams();
		params.put("directoryName", "1");
		params.put("area",area);// 地区
		params.put("drugType", "西药");
		params.put("type1", type1);

		mAbHttpUtil.post(Constant.Directory_Drug_Type, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						// Parsing and the repCode check come first. A bad response toasts and
						// returns before any group is touched; onFinish still counts it.
						DirectoryDrugTypeResponse dataResponse = null;
						try {
							dataResponse = AbJsonUtil
									.fromJson(content,
											DirectoryDrugTypeResponse.class);

							if (!dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
								AbToastUtil.showToast(context,
										dataResponse.repMsg);
								return;
							}
						} catch (Exception e) {
							AbToastUtil.showToast(context, "该分类下没有子数据");
							return;
						}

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

							// Replaces group k's children with this reply's rows.
							newDrugCatlogData.get(k).mDrugType = mDrugType;//将该组id的list赋值给大List的该组分类
						} catch (Exception ex) {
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

					// Runs after every second-level request, success or failure. It rebuilds the
					// adapter from whatever groups are filled so far, replacing the one set once
					// all replies are in. The click listener reads mExListViewAdapter when clicked,
					// so it uses the newest adapter.
					@Override
					public void onFinish() {
						// A reply that failed or was invalid leaves its group without children, and
						// every reply counts, so the list is shown once all have come back.
						if (newDrugCatlogData.get(k).mDrugType == null) {
							newDrugCatlogData.get(k).mDrugType = new ArrayList<DrugType>();
						}
						plus++;
						if (plus == count){
							for (int i = 0;i<newDrugCatlogData.size();i++){
								for (int j = 0;j<newDrugCatlogData.get(i).mDrugType.size();j++){
									newDrugCatlogData.get(i).mDrugType.size();
								}
							}
							boolean ok = true;
							if (ok) {
								mExListViewAdapter = new ExListViewAdapter(
										mActivity, newDrugCatlogData);
								exListView.setAdapter(mExListViewAdapter);//将所有数据结构加载到main控件中
								exListView
										.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
											@Override
											public boolean onChildClick(
													ExpandableListView parent,
													View v,
													int groupPosition,
													int childPosition, long id) {
												Intent intent = new Intent(getActivity(), CatalogActivityThree.class);
                                                    intent.putExtra("directoryName", "1");
                                                    intent.putExtra("area", area);
                                                    intent.putExtra("healthTyp", "西药");
                                                    intent.putExtra("type1", mExListViewAdapter.getGroup(groupPosition).name);
                                                    intent.putExtra("type2", mExListViewAdapter.getChild(groupPosition, childPosition).name);
                                                startActivity(intent);
												return false;
											}
										});
							}
						}
						mExListViewAdapter = new ExListViewAdapter(
								mActivity, newDrugCatlogData);
						mExListViewAdapter.notifyDataSetChanged();
						exListView.setAdapter(mExListViewAdapter);

						loadingDialog.dismiss();

					}
				});
	}


}
