/*
 * Shows a company's product catalogue as an ExpandableListView of drug types whose drugs are
 * fetched on demand. onCreate hides the content container, shows a loading dialog and binds the
 * views. initJieKo then posts companyId and adds one DrugKinds group per returned typeName before
 * initSelectEnd builds the adapter. Expanding a group with no children calls searchEndTwoData,
 * which stores the returned drugs in that group and rebuilds the adapter. It then expands or
 * collapses the group depending on whether any drugs arrived. Tapping a drug opens
 * DrugInfoActivity with its clausesId, and a one-entry popup menu opens MainActivity.
 */
package com.bm.pds.activity;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbMenuItem;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.bm.pds.R;
import com.bm.pds.adapter.SelectEndDrugEsAdapter;
import com.bm.pds.bean.CompnayProResponse;
import com.bm.pds.bean.Drug;
import com.bm.pds.bean.DrugKinds;
import com.bm.pds.bean.SearchEndResponset;
import com.bm.pds.utils.Constant;
import com.bm.pds.utils.LoadingDialogUitl;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseInfoModeOneProductActivity extends BaseActivity
		implements OnClickListener {
	
	/**
	 * Shown in onCreate and dismissed by the callbacks of the type-list request.
	 */
	private LoadingDialogUitl loadingDialog;
	private AbHttpUtil abHttpUtil = null;
	private ExpandableListView myEsListView;
	private ImageButton back, more;
	private RelativeLayout Top;
	private TextView title;
	private List<String> prolist;
	/**
	 * Built in initView over popupView and shown from the menu button in onClick.
	 */
	private PopupWindow pop;
	private List<AbMenuItem> list;
	private PopupWindow popupWindow;
	private ListView popupListView;
	private View popupView;
	/**
	 * This is the list the adapter shows. Groups are only ever appended here, and a group's
	 * position in it is the j used by searchEndTwoData.
	 */
	List<DrugKinds> drugKinds = new ArrayList<DrugKinds>();
	private List<DrugKinds> kinds;
	private int count;
	/**
	 * Kept in a field because the group-expand listener passes it on to searchEndTwoData.
	 */
	private String companyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_info_mode_one_product);
		abHttpUtil = AbHttpUtil.getInstance(this);
		abHttpUtil.setTimeout(10000);
		
		// INVISIBLE keeps the container's space in the layout while hiding it until a callback
		// reveals it.
		findViewById(R.id.activity_drug_register_LinearLayoutt).setVisibility(View.INVISIBLE);
		loadingDialog = new LoadingDialogUitl(this);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
		loadingDialog.show();
		// The "companyId" extra is sent as companyId in both requests.
		companyId = getIntent().getStringExtra("companyId");
		initView();
		initClick();
		// Runs after initView so that myEsListView exists when the success callback calls
		// initSelectEnd.
		initJieKo(companyId);

	}

	private void initJieKo(String companyId) {
		kinds = new ArrayList<DrugKinds>();
		AbRequestParams params = new AbRequestParams();
		params.put("companyId", companyId);

		abHttpUtil.post(Constant.ProductionDrugService, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// fromJson runs before the try, so only the checks below it are covered by
						// the catch.
						CompnayProResponse res = AbJsonUtil.fromJson(content,
								CompnayProResponse.class);
						try {
							// A non-success repCode does nothing here; onFinish still reveals the
							// container.
							if (res.repCode.equals(Constant.SUCCESS_CODE)) {
								if (res.data.size() > 0) {
									// Groups are appended in response order without clearing
									// drugKinds; for example, types A and B become groups 0 and 1,
									// each with the index later passed as j.
									for (int i = 0; i < res.data.size(); i++) {
										DrugKinds drugItem = new DrugKinds();
										drugItem.name = res.data.get(i).typeName;
										drugKinds.add(drugItem);
									}
									// The adapter is built only once the groups exist, so
									// expanding any group can trigger its drug request.
									initSelectEnd();
									findViewById(R.id.activity_drug_register_LinearLayoutt).setVisibility(View.VISIBLE);
									loadingDialog.dismiss();
								} else {
									AbToastUtil.showToast(
											EnterpriseInfoModeOneProductActivity.this,
											"没数据……");
									findViewById(R.id.activity_drug_register_LinearLayoutt).setVisibility(View.VISIBLE);
									loadingDialog.dismiss();
								}
							}
						}catch (Exception e) {
							
						}
					}

					@Override
					public void onFinish() {
						// Reveals the container and closes the dialog whatever onSuccess did,
						// including when it threw.
						findViewById(R.id.activity_drug_register_LinearLayoutt).setVisibility(View.VISIBLE);
						loadingDialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						findViewById(R.id.activity_drug_register_LinearLayoutt).setVisibility(View.VISIBLE);
						loadingDialog.dismiss();
					}
				});
	}

	@Override
	public void initView() {
		back = (ImageButton) findViewById(R.id.btn_backall);
		// In this layout the menu button is menu_btnall, which is why onClick matches that id
		// instead of enInfoMorel.
		more = (ImageButton) findViewById(R.id.menu_btnall);
		title = (TextView) findViewById(R.id.tv_titleall);
		title.setText(getResources().getString(R.string.chanpinmulu));
		more.setVisibility(View.VISIBLE);
		Top = (RelativeLayout) findViewById(R.id.enbackbuttonRLp);
		myEsListView = (ExpandableListView) findViewById(R.id.chanpinmuluEs);
		// Must run before the PopupWindow constructor below, because it assigns popupView.
		initshaixuanPopWindow();
		pop = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(false);
	}
	
	/**
	 * The dismiss listeners use the field pop, which initView assigns right after this call; they
	 * only run once the popup is shown.
	 */
	void  initshaixuanPopWindow(){
		popupView = getLayoutInflater().inflate(R.layout.compnay_dialog, null);
		/*
		 * 这里是触摸外边消失
		 */
		popupView.findViewById(R.id.menu_btnall).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});

		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_2)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});

		popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_1)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});
		popupListView = (ListView) popupView
				.findViewById(R.id.ac_main_gengduo_dialog_lv);
		final List<String> list = new ArrayList<String>();
		list.add("主页");

		popupListView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(final int position, View v, ViewGroup arg2) {
				// Inflates the row layout only when no recycled view is passed in.
				if (null == v) {
					v = getLayoutInflater().inflate(
							R.layout.compnay_dialog_lv_item, null);
				}
				final TextView tv = (TextView) v.findViewById(R.id.pop_itemm);
				tv.setText(list.get(position));
				tv.setTextColor(Color.WHITE);
				return v;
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

		popupListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {

						// Position 0 is the only entry; pop closes after any tap.
						switch (position) {
						case 0:
							startActivity(new Intent(EnterpriseInfoModeOneProductActivity.this,
									MainActivity.class));
							break;
						}
						pop.dismiss();

					}

				});
	
	}

	private void initClick() {
		// Depends on initView having assigned back and more.
		back.setOnClickListener(this);
		more.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_backall:
			finish();
			break;
		case R.id.menu_btnall:
			// Focus and a background are set on each show; the popup is anchored at the
			// container's top-left with no offset.
			pop.setFocusable(true);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.showAtLocation((View) findViewById(R.id.container), Gravity.TOP | Gravity.LEFT, 0, 0);
			break;
		default:
			break;
		}

	}

	@Override
	public void bindEvent() {

	}

	/**
	 * Loads the drugs of type typeName into group j, which must be a valid index in drugKinds.
	 */
	public void  searchEndTwoData(String typeName, final int j,String companyId) {
		Log.e("yxh", "drugName= " + typeName);
		AbRequestParams params = new AbRequestParams();
		params.put("companyId", companyId);
		// The group's display name is sent back as typeName, alongside the company id.
		params.put("typeName", typeName);
		abHttpUtil.post(Constant.ES_Drug_Info_MUlu, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
				
			}
			@Override
			public void onSuccess(int arg0, String content) {
				try {
					// Parsing is inside the try here, so a bad body is dropped silently and group
					// j keeps its current children.
					SearchEndResponset response = AbJsonUtil.fromJson(content, SearchEndResponset.class); 
					List<Drug> dlist = new ArrayList<Drug>();
					if (response.repCode.equals(Constant.SUCCESS_CODE)) {
						if(response.data.size()>0){
							for (int i = 0; i < response.data.size(); i++) {
								Drug d = new Drug();
								d.clausesId =response.data.get(i).clausesId;
								d.drugName =response.data.get(i).drugName;
								d.standard =response.data.get(i).standard ;
								d.productionCompany = response.data.get(i).productionCompany;
								// The response fields barea and harea are stored as basicType and
								// healthType.
								d.basicType =response.data.get(i).barea;
								d.healthType = response.data.get(i).harea ;
								dlist.add(d);
							}
						// Replaces group j's children with the drugs in response order, then
						// rebuilds the adapter over the same drugKinds.
						drugKinds.get(j).child = dlist;
						initSelectEnd();
					}else{
						// With an empty result, group j keeps its empty children, so onFinish
						// collapses it.
						AbToastUtil.showToast(EnterpriseInfoModeOneProductActivity.this , "该分组没数据");
						}
					} else {
						AbToastUtil.showToast(EnterpriseInfoModeOneProductActivity.this, response.repMsg);
					}
				} catch (Exception e) {
				}
			}
			@Override
			public void onFinish() {
				// If group 2 received 5 drugs, it is expanded. expandGroup calls the expand
				// listener again, but no second request is sent because children now exist. An
				// empty group is collapsed, so the next tap asks again.
				if (drugKinds.get(j).child.size() > 0)
					myEsListView.expandGroup(j);
				else
					myEsListView.collapseGroup(j);
			}
			
			@Override
			public void onFailure(int arg0, String arg1, Throwable arg2) {
				
			}
		});
	}
	/**
	 * Called once the groups load and again after each group's drugs load; each call creates a
	 * fresh adapter and re-registers both listeners.
	 */
	private void initSelectEnd() {
		SelectEndDrugEsAdapter countDrugAdapter = new SelectEndDrugEsAdapter(
				EnterpriseInfoModeOneProductActivity.this, drugKinds, EnterpriseInfoModeOneProductActivity.this);
		countDrugAdapter.notifyDataSetChanged();
		myEsListView.setAdapter(countDrugAdapter);
		myEsListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent in = new Intent(EnterpriseInfoModeOneProductActivity.this, DrugInfoActivity.class);
				// groupPosition and childPosition index drugKinds directly, since the adapter is
				// built over that same list.
				in.putExtra("clausesId", drugKinds.get(groupPosition).child.get(childPosition).clausesId);
				startActivity(in);
				return true;
			}
		});
		myEsListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						// load the group's drugs on first expansion
						if (drugKinds.get(groupPosition).child.size() == 0)
							searchEndTwoData(drugKinds.get(groupPosition).name, groupPosition,companyId);
						myEsListView.getAdapter();
					}
				});

	}



	}
