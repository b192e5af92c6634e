/*
 * Shows a paged list of companies that match a search name, fetched by POST from the company
 * search endpoint, and opens a detail screen chosen by each row's type. onCreate reads an optional
 * "keyWord" extra and runs the first search. The search button, pull-down refresh and pull-up load
 * all lead to getSearchCompanyServiceSearch, which sends the shared fields name and currentPage. A
 * page 1 reply replaces listEnterP and later pages append to it. The adapter and the click handler
 * read that same list, so screen rows and click positions stay aligned.
 */
package com.bm.pds.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.bm.pds.R;
import com.bm.pds.bean.Enterprise;
import com.bm.pds.bean.SearchCompanyServiceSearchResponse;
import com.bm.pds.utils.Constant;
import com.bm.pds.utils.LoadingDialogUitl;

import java.util.ArrayList;
import java.util.List;

public class EnterPriseSearch extends Activity implements View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener{
	private ImageView BtnSouSuo;
	private EditText EtSousuo;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	/**
	 * One-based page number sent as "page". It is reset to 1 for new searches and refreshes, and
	 * raised by one on each load-more.
	 */
	private int currentPage = 1;
	private EnterPriseAdapter adapter;
	/**
	 * Rows shown by the adapter and read by the click handler, so index n here is row n on screen.
	 */
	private ArrayList<Enterprise> listEnterP = new ArrayList<Enterprise>();
	private ArrayList<Enterprise> newList = new ArrayList<Enterprise>();
	private AbHttpUtil mAbHttpUtil = null;
	private LoadingDialogUitl loadingDialog;
	private Context context;
	/**
	 * keyWord is the first term, taken from the Intent, while name is the term that refresh and
	 * load-more send again and that the search button replaces.
	 */
	private String keyWord;
	private String name;
	private ImageButton delete;
	private ImageButton back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_prise_search);
		context= this;
		loadingDialog = new LoadingDialogUitl(context);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
		// Dismissed in the request's onFinish, after a success or a failure.
		loadingDialog.show();
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		// Timeout in milliseconds, so a request gives up after ten seconds.
		mAbHttpUtil.setTimeout(10000);
		initView();
		addListener();
		keyWord="";
		// When the extra is missing or only whitespace, the box stays empty and the first search
		// still runs with an empty name. Otherwise the extra is used untrimmed.
		if (getIntent().getStringExtra("keyWord")==null||getIntent().getStringExtra("keyWord").trim().length()==0) {
			
		}else {
			keyWord=getIntent().getStringExtra("keyWord");
			EtSousuo.setText(keyWord);
		}
		name=keyWord;
		getSearchCompanyServiceSearch(keyWord);
	}
	private void initView() {
		back = (ImageButton) findViewById(R.id.back);
		BtnSouSuo = (ImageView) findViewById(R.id.enter_prise_search_iv_search);
		EtSousuo = (EditText) findViewById(R.id.enter_prise_search_et_search);
		delete = (ImageButton) findViewById(R.id.frag_ep_iv_delete);
		mAbPullToRefreshView = (AbPullToRefreshView)findViewById(R.id.mPullRefreshView);
		mListView = (ListView)findViewById(R.id.mListView);
		//设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
			
		adapter = new EnterPriseAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent;
				// A type of "1" opens ModeOne, "2" opens ModeTwo, and any other value, including
				// null, opens the generic screen, since the literal's equals accepts null.
				if ("1".equals(listEnterP.get(position).getType())) {
					intent = new Intent(EnterPriseSearch.this, EnterpriseInfoModeOneActivity.class);
				}else if ("2".equals(listEnterP.get(position).getType())) {
					intent = new Intent(EnterPriseSearch.this, EnterpriseInfoModeTwoActivity.class);
				}else {
					intent = new Intent(EnterPriseSearch.this, EnterpriseInfoModeActivity.class);
				}
				// The id is sent as text, so an id of 42 arrives as "42".
				intent.putExtra("companyId", listEnterP.get(position).getId()+"");
				startActivity(intent);
			}
		});
	}
	private void addListener() {
		BtnSouSuo.setOnClickListener(this);
		back.setOnClickListener(this);
		delete.setOnClickListener(this);
		//设置下拉监听
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		//设置加载监听
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        EtSousuo.addTextChangedListener(new MainTextWatcher());
	}
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		loadMoreTask();
	}
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshTask();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.frag_ep_iv_delete:
			EtSousuo.setText("");
			break;
		case R.id.enter_prise_search_iv_search:
			// The value is trimmed, so a box holding only spaces counts as empty: a toast is shown
			// and no request is sent.
			name = EtSousuo.getText().toString().trim();
			if (name!=null&&name.equals("")) {
				AbToastUtil.showToast(context, "请输入");
			} else {
				// Resetting the page makes the reply replace the list instead of appending to the
				// old results.
				currentPage = 1;
				getSearchCompanyServiceSearch(name);
				loadingDialog.show();
			}
			break;
		default:
			break;
		}
	}
	public void refreshTask() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				try {
					// Setting page 1 here makes the request sent from update ask for the first
					// page, so its reply clears and refills the list.
					currentPage = 1;
					// The one-second pause only delays the request; it fetches nothing itself.
					Thread.sleep(1000);
				} catch (Exception e) {

				}
				return listEnterP;
			}

			@Override
			public void update(List<?> paramList) {
				getSearchCompanyServiceSearch(name);
				
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		});

		mAbTask.execute(item);

	}
	public void loadMoreTask() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					currentPage--;
					listEnterP.clear();
				}
				return listEnterP;
			}

			@Override
			public void update(List<?> paramList) {
				// The page is raised before the request. For example, after page 1 is shown the
				// request asks for page 2, and because currentPage is not 1 the rows are appended.
				currentPage++;
				getSearchCompanyServiceSearch(name);

				mAbPullToRefreshView.onFooterLoadFinish();
			}
		});

		mAbTask.execute(item);

	}
	private void getSearchCompanyServiceSearch(String name) {
		AbRequestParams params = new AbRequestParams();
		// Both values are added as strings when the request is built, so a later change to
		// currentPage does not alter a request already sent.
		params.put("name", name);
		params.put("page", currentPage+"");
		mAbHttpUtil.post(Constant.Search_Company_Service_Search, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
		
			
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					SearchCompanyServiceSearchResponse dataResponse = AbJsonUtil.fromJson(content, SearchCompanyServiceSearchResponse.class);
					// Only the success code fills the list. Any other code shows the server's
					// message, and a parse error or a null code is caught silently.
					if (dataResponse.repCode.equals(Constant.SUCCESS_CODE)) {
						// Page 1 clears the old rows first, so a new search never mixes its
						// results with earlier ones.
						if (currentPage==1) {
							listEnterP.clear();
							adapter.notifyDataSetChanged();
						}
							// An empty data array throws here; the catch below swallows it, so no
							// rows are added and no message is shown.
							int s = dataResponse.data.get(0).rows.size();
							// Each row copies name, id and image, and puts template into type,
							// which the click handler uses to pick the detail screen.
							for (int i = 0; i < s; i++) {
								Enterprise bean = new Enterprise();
								bean.setName(dataResponse.data.get(0).rows.get(i).name);
								bean.setId(dataResponse.data.get(0).rows.get(i).id);
								bean.setImg(dataResponse.data.get(0).rows.get(i).img);
								bean.setType(dataResponse.data.get(0).rows.get(i).template);
								listEnterP.add(bean);
							}
							if (listEnterP == null || listEnterP.size()<=0) {
								
							}else {
								listEnterP.addAll(newList);
								newList.clear();
							}
							adapter.notifyDataSetChanged();
							mAbPullToRefreshView.onHeaderRefreshFinish();
					}else {
						AbToastUtil.showToast(context, dataResponse.repMsg);
					}
				} catch (Exception e) {
					
				}
			}
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// The toast shows the throwable's message.
				AbToastUtil.showToast(context, error.getMessage());
			}
			@Override
			public void onFinish() {
				// Runs after both success and failure, so neither the loading dialog nor the
				// header spinner stays after a reply.
				loadingDialog.dismiss();
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		});
	}
	/**
	 * The adapter reads the activity's listEnterP directly, so every change to that list must be
	 * followed by notifyDataSetChanged.
	 */
	public class EnterPriseAdapter extends BaseAdapter{
		
		private AbImageLoader mAbImageLoader = null;
		@Override
		public int getCount() {
			return listEnterP.size();
		}

		@Override
		public Object getItem(int position) {
			return listEnterP.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is just the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row view is reused, and only a missing one is inflated.
				convertView = getLayoutInflater().inflate(R.layout.enterprise_list_item, null);
			}
			// A new loader is made on each getView call, with images capped at 300 by 80.
			mAbImageLoader = AbImageLoader.newInstance(EnterPriseSearch.this);
			// 设置图片的最大宽和高
			mAbImageLoader.setMaxWidth(300);
			mAbImageLoader.setMaxHeight(80);
			// The tag holds the row's current position.
			convertView.setTag(position);
			TextView name = (TextView) convertView.findViewById(R.id.enterprise_list_item_tv_name);
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_enterprise_icom);
			Enterprise bean = listEnterP.get(position);
			name.setText(bean.getName());
			mAbImageLoader.display(iv, bean.getImg());
			return convertView;
		}
	}
	
	private class MainTextWatcher implements TextWatcher {
	    public void beforeTextChanged(CharSequence s, int start, int count,
	            int after) {
	    }

	    public void onTextChanged(CharSequence s, int start, int before,
	            int count) {
	        // The delete button shows only while the box has text. INVISIBLE keeps its layout
	        // space, so the search box does not shift.
	        if(s.length() != 0){
	            delete.setVisibility(View.VISIBLE);
	        }else{
	            delete.setVisibility(View.INVISIBLE);
	        }
	    }

	    public void afterTextChanged(Editable s) {
	    }
	}
}
