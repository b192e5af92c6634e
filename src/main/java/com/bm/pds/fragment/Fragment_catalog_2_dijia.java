/*
 * Shows a paged list of catalog entries for one area, fetched by HTTP POST, with pull-down
 * refresh, pull-up load more and single selection of one row. A pull gesture starts an AbTask that
 * waits about a second and then calls getDirectoryDrugManager from its update callback; the reply
 * is parsed, turned into CatlogThreeItem rows and appended to InfoItemS, which the adapter reads
 * directly. currentPage is the shared cursor: refresh sets it to 1, so the reply replaces the
 * list, while load more raises it by one and a failed request lowers it again. Tapping a row marks
 * it, records its index in tag and opens a bottom popup whose two buttons, like the two on the
 * page, use the selected name to open a search screen or to set flags on the shared User object
 * and return to MainActivity.
 */
package com.bm.pds.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.bm.pds.R;
import com.bm.pds.activity.MainActivity;
import com.bm.pds.activity.SearchActivity;
import com.bm.pds.bean.CatlogThreeItem;
import com.bm.pds.bean.DirectoryDrugManagerData;
import com.bm.pds.bean.DirectoryDrugManagerResponse;
import com.bm.pds.userdata.User;
import com.bm.pds.utils.Constant;
import com.bm.pds.utils.LoadingDialogUitl;

import java.util.ArrayList;
import java.util.List;

/**
 * 三级目录
 */
@SuppressLint("ValidFragment")
public class Fragment_catalog_2_dijia extends Fragment
{
    /**
     * Set from getActivity() in onCreate and used for the HTTP client, the dialog, toasts and
     * intents.
     */
    private Context context;
    private LoadingDialogUitl loadingDialog;
    private Activity mActivity = null;
    private View view;
    private AbPullToRefreshView mAbPullToRefreshView = null;
    private ListView mListView = null;

    /**
     * Page sent with the next request; 1 means the reply replaces the list instead of extending
     * it.
     */
    private int currentPage = 1;
    private final int pageSize = 20;
    /**
     * Rows on screen; the adapter holds this same list, so changes here show after
     * notifyDataSetChanged.
     */
    private ArrayList<CatlogThreeItem> InfoItemS = new ArrayList<CatlogThreeItem>();
    private ItemAdapter myItemAdapter = null;

    private AbHttpUtil mAbHttpUtil = null;

    /**
     * Buffer that onSuccess fills and empties after each reply, and that refreshTask hands back
     * from its background step.
     */
    private ArrayList<CatlogThreeItem> newList = new ArrayList<CatlogThreeItem>();
    
    private String area ="";

    public Fragment_catalog_2_dijia(){
    }

    /**
     * Storing area in the arguments Bundle as well as the field lets onCreate read it back when
     * the system rebuilds the fragment through the empty constructor.
     */
    public Fragment_catalog_2_dijia(String area){
    	this.area = area;
    	Bundle args = new Bundle();
    	args.putString("area", area);
    	setArguments(args);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Needs arguments to have been set, as the area constructor does; with the empty
        // constructor alone getArguments() returns null and this call throws.
        area = getArguments().getString("area");
        context = getActivity();
        mAbHttpUtil = AbHttpUtil.getInstance(context);
        // Timeout of 10000 milliseconds for every request made through this client.
        mAbHttpUtil.setTimeout(10000);

        loadingDialog = new LoadingDialogUitl(context);
        loadingDialog.setTitle("加载中");
        loadingDialog.setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mActivity = getActivity();
        view = inflater.inflate(R.layout.frag_catlog_dijia, null);
        mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        mListView = (ListView) view.findViewById(R.id.mListView);

        mAbPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView view)
            {
                refreshTask();
            }
        });
        mAbPullToRefreshView.setOnFooterLoadListener(new OnFooterLoadListener() {

            @Override
            public void onFooterLoad(AbPullToRefreshView view)
            {
                loadMoreTask();
            }
        });

        // Starts the first load now; its callbacks later call myItemAdapter, which is assigned
        // further down this method.
        refreshTask();

        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
                this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
                this.getResources().getDrawable(R.drawable.progress_circular));

        myItemAdapter = new ItemAdapter(InfoItemS);
        mListView.setAdapter(myItemAdapter);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The popup is shown before tag changes, but its buttons read tag only when
            	// pressed, so they use the row tapped here.
            	pop();
                tag = position;
                // 单选：只保留当前点击项为选中
                for (int i = 0; i < InfoItemS.size(); i++) {
                    InfoItemS.get(i).isCheck = false;
                }
                InfoItemS.get(position).isCheck = true;
                myItemAdapter.notifyDataSetChanged();

            }
        });
        ImageButton btn_1 = (ImageButton) view.findViewById(R.id.ibtn_shai);
        btn_1.setOnClickListener(new OnClickListener() {
        	
            @Override
            public void onClick(View v)
            {
                try
                {
                    // The search screen gets the selected row's name as the searchStr extra; with
                    // nothing selected only a toast appears.
                    Intent in = new Intent(Fragment_catalog_2_dijia.this.getActivity(), SearchActivity.class);
                    if (tag != -1)
                    {
                        // The catch below also turns an out-of-range tag, such as one left over
                        // after a refresh shortened the list, into the error toast.
                        in.putExtra("searchStr", InfoItemS.get(tag).name);
                        startActivity(in);
                    } else
                    {
                        AbToastUtil.showToast(context, "请选择");
                    }
                } catch (Exception ex)
                {
                    AbToastUtil.showToast(context, "数据错误");
                }
            }
            
        });
        
        ImageButton btn_2 = (ImageButton) view.findViewById(R.id.ibtn_chazhongbiao);
        btn_2.setOnClickListener(new OnClickListener() {
        	
            @Override
            public void onClick(View v)
            {
                try
                {
                    Intent intent = new Intent(context, MainActivity.class);
                    // Both flags and the selected name are set on the shared User object before
                    // MainActivity opens, so that screen can read what was chosen; they are set
                    // even when the toast path runs and no screen opens.
                    User.getUserSelf().isFromShaiYao = true;
                    User.getUserSelf().isFragment_bid_set_input = true;
                    if (tag != -1)
                    {
                        User.getUserSelf().isFragment_bid_set_input_str = InfoItemS.get(tag).name;
                        startActivity(intent);
                    } else
                    {
                        AbToastUtil.showToast(context, "请选择");
                    }
                } catch (Exception ex)
                {
                    AbToastUtil.showToast(context, "数据错误");
                }
            }
            
        });

        return view;
    }
	
	/**
	 * Index into InfoItemS of the selected row, or -1 while nothing has been tapped; a refresh
	 * does not reset it.
	 */
	private int tag = -1;
	/**
	 * Inflates a fresh popup on every row tap, wires its two buttons to the same actions as the
	 * page buttons and shows it across the full width at the bottom of this fragment's view.
	 */
	private void pop()
	{  
	    View contentView = null;  
	    if (null == contentView) {  
	        contentView = getActivity().getLayoutInflater().inflate(R.layout.shaixuan_zhongbiao_popview, null);  
	    }  
	  
	    contentView.findViewById(R.id.ibtn_chazhongbiao).setOnClickListener(new OnClickListener() {
        	
            @Override
            public void onClick(View v)
            {
                try
                {
                    Intent intent = new Intent(context, MainActivity.class);
                    User.getUserSelf().isFromShaiYao = true;
                    User.getUserSelf().isFragment_bid_set_input = true;
                    if (tag != -1)
                    {
                        User.getUserSelf().isFragment_bid_set_input_str = InfoItemS.get(tag).name;
                        startActivity(intent);
                    } else
                    {
                        AbToastUtil.showToast(context, "请选择");
                    }
                } catch (Exception ex)
                {
                    AbToastUtil.showToast(context, "数据错误");
                }
            }
            
        });
	    
	    contentView.findViewById(R.id.ibtn_shai).setOnClickListener(new OnClickListener() {
        	
            @Override
            public void onClick(View v)
            {
                try
                {
                    Intent in = new Intent(Fragment_catalog_2_dijia.this.getActivity(), SearchActivity.class);
                    if (tag != -1)
                    {
                        in.putExtra("searchStr", InfoItemS.get(tag).name);
                        startActivity(in);
                    } else
                    {
                        AbToastUtil.showToast(context, "请选择");
                    }
                } catch (Exception ex)
                {
                    AbToastUtil.showToast(context, "数据错误");
                }
            }
            
        });

	    PopupWindow pop = new PopupWindow(contentView,  
	            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);  
	  
	    // Making it focusable and giving it a background drawable lets the popup close on a touch
	    // outside it or on Back.
	    pop.setFocusable(true);  
	    pop.setBackgroundDrawable(new BitmapDrawable());  
	  
	    pop.setAnimationStyle(R.style.myPopAnimation);   
	    pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);  
	}

    /**
     * Collects the names of checked rows; since a tap clears all other rows and loaded rows start
     * unchecked, the list holds at most one name.
     */
    public ArrayList<String> getKeyWord()
    {
        ArrayList<String> sl = new ArrayList<String>();

        for (int i = 0; i < InfoItemS.size(); i++)
        {

            CatlogThreeItem temp = InfoItemS.get(i);
            if (temp.isCheck)
            {
                sl.add(temp.name);

            }
        }
        return sl;
    }

    /**
     * Refresh runs in two steps: a background step that waits and resets the page to 1, then
     * update, which sends the request and ends the header animation.
     */
    public void refreshTask()
    {
        AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {

            @Override
            public List<?> getList()
            {
                try
                {
                    Thread.sleep(1000);
                    currentPage = 1;
                } catch (Exception e)
                {

                }

                // The returned list is ignored by update; the actual rows arrive later through the
                // HTTP callback.
                return newList;
            }

            @Override
            public void update(List<?> paramList)
            {

                // Asks for 25 rows per page; the first two arguments are not read by
                // getDirectoryDrugManager.
                getDirectoryDrugManager(null, null, "25");

                // Ends the header animation right after the request is sent, not when the reply
                // arrives.
                mAbPullToRefreshView.onHeaderRefreshFinish();

            }
        });

        mAbTask.execute(item);
    }

    /**
     * Load more waits in the background, then in update moves to the next page and requests it;
     * for example, after a refresh the page goes from 1 to 2, and onFailure brings it back to 1 if
     * that request fails.
     */
    public void loadMoreTask()
    {
        AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {

            @Override
            public void update(List<?> paramList)
            {
                currentPage++;

                getDirectoryDrugManager(null, null, "25");

                mAbPullToRefreshView.onFooterLoadFinish();
            }

            @Override
            public List<?> getList()
            {

                // This local list hides the field, so the buffer that onSuccess fills is not
                // touched here.
                ArrayList<CatlogThreeItem> newList = new ArrayList<CatlogThreeItem>();
                try
                {
                    Thread.sleep(1000);
                } catch (Exception e)
                {
                    // Runs only if the wait is interrupted, which happens before update has raised
                    // the page.
                    currentPage--;
                    newList.clear();
                }

                return newList;
            }
        });

        mAbTask.execute(item);
    }

    /**
     * Adapter over the fragment's own row list, so it shows changes to InfoItemS without being
     * rebuilt.
     */
    public class ItemAdapter extends BaseAdapter
    {

        private ArrayList<CatlogThreeItem> InfoItemS;

        public ItemAdapter(ArrayList<CatlogThreeItem> InfoItemS)
        {
            this.InfoItemS = InfoItemS;
        }

        @Override
        public int getCount()
        {
            return InfoItemS.size();
        }

        @Override
        public Object getItem(int position)
        {
            return InfoItemS.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            final ViewHolder holder;
            // Inflates and caches the child views once per recycled row view; reused views get
            // their holder back from the tag.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_catlog_three_dijia, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.iv_is_true = (ImageView) convertView.findViewById(R.id.chk_catlog_iv);
                holder.chk_catlog_three = (CheckBox) convertView.findViewById(R.id.chk_catlog_three);

                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            CatlogThreeItem item = InfoItemS.get(position);
            holder.tv_name.setText(item.name);
            holder.tv_info.setText(item.info);
            // Every row shows the same fixed icon whatever the item.
            holder.iv_icon.setImageResource(R.drawable.logo);

            // Checkbox and marker image are both set from isCheck on every bind, so a recycled
            // view never keeps another row's state.
            holder.chk_catlog_three.setChecked(item.isCheck);
            if (item.isCheck)
            {
                holder.iv_is_true.setBackgroundResource(R.drawable.xuanzhong);
            } else
            {
                holder.iv_is_true.setBackgroundResource(R.drawable.yuan);
            }

            return convertView;
        }

        class ViewHolder
        {
            TextView tv_name;
            TextView tv_info;
            ImageView iv_icon;
            ImageView iv_is_true;
            CheckBox chk_catlog_three;
        }
    }

    /**
     * 获取三级药品列表
     * 
     * @param drugType
     *            未使用
     * @param type1
     *            未使用
     * @param rows
     *            获取数据条数
     */
    private void getDirectoryDrugManager(String drugType, String type1, String rows)
    {
        // The request sends the fragment's area, the row count and currentPage, along with fixed
        // values for the other fields.
        AbRequestParams params = new AbRequestParams();
        params.put("directoryName", "3");
        params.put("area", area);
        params.put("rows", rows);
        params.put("healthTyp", "中药");
        params.put("drugType", "中药");
        params.put("page", currentPage + "");

        mAbHttpUtil.post(Constant.Directory_Drug_Manager, params, new AbStringHttpResponseListener() {

            @Override
            public void onStart()
            {

            }

            @Override
            public void onFinish()
            {
                // Runs after both success and failure, closing the loading dialog in either case.
                loadingDialog.dismiss();

            }

            @Override
            public void onSuccess(int statusCode, String content)
            {

                try
                {
                    // Any parse failure, or a reply without repCode, lands in the outer catch and
                    // shows the data error toast.
                    DirectoryDrugManagerResponse dataResponse = AbJsonUtil.fromJson(
                            content, DirectoryDrugManagerResponse.class);
                    // Replies with any other code are dropped without a message and the list stays
                    // as it was.
                    if (dataResponse.repCode.equals(Constant.SUCCESS_CODE))
                    {
                        try
                        {
                            // On page 1 the old rows are cleared first, so a refresh replaces the
                            // list and later pages add to it.
                            if (currentPage == 1)
                            {
                                InfoItemS.clear();
                                myItemAdapter.notifyDataSetChanged();
                            }

                            // Only the first data entry is read; an empty data list throws here
                            // and ends in the inner catch's toast.
                            DirectoryDrugManagerData groupTypeData = dataResponse.data.get(0);
                            int count = groupTypeData.rows.size();
                            // An empty page, for example when the last page has been passed, shows
                            // the end-of-list toast and adds nothing.
                            if (count == 0)
                            {
                                AbToastUtil.showToast(context, "已显示所有内容");
                            }

                            for (int i = 0; i < count; i++)
                            {
                                CatlogThreeItem infoItem = new CatlogThreeItem();
                                infoItem.isCheck = false;
                                // Each server row fills one item: type2 becomes the second line,
                                // drugName the title, plus healthId and healthType, all unchecked.
                                infoItem.info = groupTypeData.rows.get(i).type2;
                                infoItem.name = groupTypeData.rows.get(i).drugName;
                                infoItem.id = groupTypeData.rows.get(i).healthId;
                                infoItem.healthType = groupTypeData.rows.get(i).healthType;
                                newList.add(infoItem);
                            }

                            if (newList != null && newList.size() > 0)
                            {
                                InfoItemS.addAll(newList);
                                myItemAdapter.notifyDataSetChanged();
                                // Clearing the shared buffer keeps the next reply from adding
                                // these rows again.
                                newList.clear();

                            }
                            mAbPullToRefreshView.onHeaderRefreshFinish();
                        } catch (Exception e)
                        {
                            loadingDialog.dismiss();

                            AbToastUtil.showToast(context, "后台数据出错");

                        }
                    }

                } catch (Exception ex)
                {
                    AbToastUtil.showToast(context, "后台数据出错");
                }

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error)
            {
                // Shows the error text from the HTTP client as a toast.
                AbToastUtil.showToast(context, error.getMessage());
                // A failed load-more steps the page back, so the next pull-up asks for it again.
                if (currentPage > 1)
                {
                    currentPage--;
                }
            }
        });
    }
}
