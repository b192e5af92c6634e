/*
 * Fills an expandable list with 中药 types from directory "1" in two stages, and opens
 * CatalogActivityThree when a child is tapped. The first request returns the group names, which go
 * into newDrugCatlogData in reply order. One follow-up request per group asks for its children,
 * with the group's position passed as k. Each follow-up reply counts itself in plus. Once plus
 * reaches count, the adapter is built over the shared list and a child click sends the tapped
 * names on. count and plus are reset by each group reply, before the follow-up requests start.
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
 * 加载第2个Fragment
 *
 */
@SuppressLint("ValidFragment")
public class Fragment_catalog_2_yibao extends Fragment {

	//UI Object
	private Activity mActivity = null;
	/**
	 * Gets its adapter and child click listener only when the last child reply is counted.
	 */
	private ExpandableListView exListView;
	/**
	 * Keeps the adapter so the click listener can look up the group and child names by position.
	 */
	private ExListViewAdapter mExListViewAdapter = null;
	/**
	 * Prepared in onCreate; both request methods post through it.
	 */
	private AbHttpUtil mAbHttpUtil = null;
	private Context context;
	/**
	 * Cancelable, titled 加载中 in onCreate; it is dismissed after each child reply and on a bad
	 * group reply.
	 */
	private LoadingDialogUitl loadingDialog;

	// 数据
	private List<DrugCatlog> newDrugCatlogData = new ArrayList<DrugCatlog>();
	/**
	 * Taken from the arguments and sent with both requests and to the next activity.
	 */
	private String area;
	/**
	 * How many child replies have finished since the last group reply.
	 */
	private int plus=0;
	/**
	 * Group count from the last group reply; with 4 rows the adapter appears after the fourth
	 * child reply.
	 */
	private int count;


	/**
	 * The system uses this constructor when it makes the fragment again, so area must come from
	 * the arguments.
	 */
	public Fragment_catalog_2_yibao() {
	}

	/**
	 * area comes from this constructor, which also keeps it in the arguments for a fragment the
	 * system makes again, and is sent with both the group and the child requests.
	 */
	@SuppressLint("ValidFragment")
	public Fragment_catalog_2_yibao(String area) {
		this.area=area;
		Bundle args = new Bundle();
		args.putString("area", area);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both constructors end with area read from the arguments here.
		area = getArguments().getString("area");
		context = getActivity();
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		// 10 * 1000 ms gives each request 10 seconds.
		mAbHttpUtil.setTimeout(10 * 1000);
		loadingDialog = new LoadingDialogUitl(context);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
	}


	/**
	 * 创建视图
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		mActivity = getActivity();

		View view = inflater.inflate(R.layout.frag_catlog_exlist, null);
		exListView = (ExpandableListView) view
				.findViewById(R.id.lv_catlog_exlist);

		// Returns at once; the groups appear only after the network replies.
		getDirectoryDrugType(null);
		return view;
	}

	/**
	 * 获取销售药品类型
	 */
	private void getDirectoryDrugType(String drugType) {

		AbRequestParams params = new AbRequestParams();
		// directoryName "1" sets this fragment apart from the directory "2" list; the drug type is
		// always 中药.
		params.put("directoryName", "1");
		params.put("area", area);
		params.put("drugType", "中药");

		mAbHttpUtil.post(Constant.Directory_Drug_Type, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							DirectoryDrugTypeResponse dataResponse = AbJsonUtil
									.fromJson(content,
											DirectoryDrugTypeResponse.class);
							// Other codes show repMsg and leave the list empty.
							if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
								try {
									// Only the first data entry is used; if it or its rows are
									// missing, the catch below shows 后台无数据 and closes the dialog.
									int s=dataResponse.data.get(0).rows.size();
									count=s;
									// A view made again asks again: start from no groups.
									plus=0;
									newDrugCatlogData.clear();
									String[] strs= new String[s+10];
									for (int i = 0; i < s; i++) {
										DrugCatlog infoItem = new DrugCatlog();
										infoItem.name = dataResponse.data
												.get(0).rows.get(i).typeName;
										newDrugCatlogData.add(infoItem);
										strs[i]=infoItem.name;
									}
									// Child requests start only after every group exists, so each
									// reply's index k is already in range.
									for(int j=0;j<s;j++){
										getDirectoryDrugTypeSecond("中药",strs[j],j);
									}
								} catch (Exception e) {
									AbToastUtil.showToast(context, "后台无数据");
									loadingDialog.dismiss();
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
					public void onFailure(int statusCode, String content,
										  Throwable error) {
						// A failed group request shows the error and sends no child requests.
						AbToastUtil.showToast(context, error.getMessage());
					}
				});

	}

	/**
	 * Asks for the children of type1, and onSuccess writes them into group k.
	 */
	private void getDirectoryDrugTypeSecond(String healthType,String type1, final int k) {
		AbRequestParams params = new AbRequestParams();
		params.put("directoryName", "1");
		params.put("area", area);
		// healthType travels as drugType, and type1 picks the group.
		params.put("drugType", healthType);
		params.put("type1", type1);

		mAbHttpUtil.post(Constant.Directory_Drug_Type, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {
						// A reply that failed or was invalid leaves its group without children.
						if (newDrugCatlogData.get(k).mDrugType == null) {
							newDrugCatlogData.get(k).mDrugType = new ArrayList<>();
						}
						// 所有二级分类请求都返回后再设置适配器
						plus++;
						// plus counts every reply, failed ones too. With count = 4
						// the adapter appears once the fourth reply is in.
						if(plus==count)
						{
							boolean ok=true;
							for (int i=0;i<newDrugCatlogData.size();i++){
								for(int j=0;j<newDrugCatlogData.get(i).mDrugType.size();j++){
									if(newDrugCatlogData.get(i).mDrugType.size()==0){
										ok=false;
									}
								}
							}
							if (ok){
								// The adapter reads the same list the child replies filled.
								mExListViewAdapter = new ExListViewAdapter(
										mActivity, newDrugCatlogData);
								exListView.setAdapter(mExListViewAdapter);
								exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
									@Override
									public boolean onChildClick(ExpandableListView parent, View v,
																int groupPosition, int childPosition, long id) {

										// Extras repeat directory "1", area and 中药 under the key
										// healthTyp; type1 and type2 are the tapped group's and
										// child's names.
										Intent intent = new Intent(getActivity(),CatalogActivityThree.class);
										intent.putExtra("directoryName", "1");
										intent.putExtra("area",area);
										intent.putExtra("healthTyp","中药");
										intent.putExtra("type1",mExListViewAdapter.getGroup(groupPosition).name);
										intent.putExtra("type2",mExListViewAdapter.getChild(groupPosition, childPosition).name);
										startActivity(intent);
										// false leaves the click unconsumed.
										return false;
									}
								});
							}
						}
						// Dismissed after each child reply.
						loadingDialog.dismiss();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							DirectoryDrugTypeResponse dataResponse = AbJsonUtil
									.fromJson(content,
											DirectoryDrugTypeResponse.class);
							if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
								try {
									// Rows become DrugType items whose name is typeName.
									int s = dataResponse.data.get(0).rows.size();
									ArrayList<DrugType> mDrugType = new ArrayList<>();
									for (int j = 0; j < s; j++) {
										DrugType infoItem = new DrugType();
										infoItem.name = dataResponse.data.get(0).rows.get(j).typeName;
										mDrugType.add(infoItem);
									}
									// The list is stored only once every row is read.
									newDrugCatlogData.get(k).mDrugType = mDrugType;

								} catch (Exception e) {
									AbToastUtil.showToast(context,
											"该分类下没有子数据");
								}
							} else {
								// A non-success code shows repMsg and leaves group k unchanged.
								AbToastUtil.showToast(context, dataResponse.repMsg);
							}
						} catch (Exception e) {
							AbToastUtil.showToast(context, "该分类下没有子数据");
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
										  Throwable error) {
						// Shows the error text; nothing is written for group k.
						AbToastUtil.showToast(context, error.getMessage());
					}
				});

	}

}
