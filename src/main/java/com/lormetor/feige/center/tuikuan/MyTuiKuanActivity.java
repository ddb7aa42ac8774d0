/*
 * Shows the signed-in member's refund orders as a pull-to-refresh list that loads one page at a
 * time. onCreate builds the adapter over dataList and requests page 1. Pulling down resets
 * currIndex to 1 and pulling up advances it, and both then call getdataOrder. getdataOrder posts
 * the page number, the page size and the three refund states 11, 12 and 13. The success callback
 * replaces the rows for page 1 and appends them for later pages, then tells the adapter, which
 * shares the same list object, to redraw. Tapping a row opens the order detail screen with that
 * order's state and serial number.
 */
package com.lormetor.feige.center.tuikuan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.OrderListBean;
import com.lormetor.feige.center.order.DetailOrderActivity;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * 我的退款
 */
public class MyTuiKuanActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>
{
	@ViewInject(R.id.listView)
	public PullToRefreshListView listView;
	
	/**
	 * One-based page number sent as pageNumber; it is changed only by the refresh handlers and by
	 * the error callback.
	 */
	private int currIndex = 1;
	private int pageSize = 10;
	private MAdapter adapter;
	/**
	 * Rows shown by the list. The adapter holds this same object, so the screen updates by adding
	 * to or clearing this list and then notifying the adapter.
	 */
	private List<OrderListBean.OderResult> dataList = new ArrayList<OrderListBean.OderResult>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytuikuanlist_activity);
		setTitleWithBack("我的退款");
		
        adapter = new MAdapter(Utils.context,dataList);
        
        listView.setAdapter(adapter);
        // BOTH enables pull-down to reload from the top and pull-up to fetch the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		getdataOrder();
	}
	private void getdataOrder()
	{
		Map<String, Object> map = new HashMap<String,Object>();
		map.put("access_id",SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		map.put("pageNumber",currIndex+"");
		map.put("pageSize",pageSize+"");
		// Limits the order list to the three states that getView turns into refund status labels.
		map.put("orderState", "11,12,13");

		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/getMyOrderList", mcontext,map);
		// The loading indicator opened here is closed in both callbacks.
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack()
		{



			@Override
			public void successEnd(String result)
			{
				Log.e("===tuikuanlist=====", result);
				onLoadComplete();
				// Stops the pull-to-refresh spinner, whichever direction started the request.
				listView.onRefreshComplete();
				OrderListBean orderListBean = Tools.getInstance().getGson().fromJson(result,OrderListBean.class);
				// Page 1 comes from the first load or a pull-down, so the old rows are dropped.
				// For example, if pages 1 and 2 hold 20 rows, a pull-down leaves only the 10 fresh
				// ones.
				if(currIndex == 1)
				{
					dataList.clear();
				}
				dataList.addAll(orderListBean.getResult());
				adapter.notifyDataSetChanged();	
				
			}

      @Override
      public void onError(Throwable ex, boolean isOnCallback)
      {
        onLoadComplete();
        listView.onRefreshComplete();
        // A failed pull-up asks for the same page again next time.
        if (currIndex > 1) {
          currIndex--;
        }
        super.onError(ex, isOnCallback);
      }
    });
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		currIndex=1;
		getdataOrder();	
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// From page 1 this requests page 2, whose rows are appended; if the request fails, onError
		// steps back to 1.
		currIndex+=1;

		getdataOrder();
	}
	class MAdapter extends BaseAdapter
	{
		private Context context;
		private List<OrderListBean.OderResult>myList=new ArrayList<OrderListBean.OderResult>();
		private LayoutInflater mInflater;
		public MAdapter(final Context context,List<OrderListBean.OderResult>myList)
		{
			mInflater = LayoutInflater.from(context);
			this.context = context;
			// Replaces the empty list from the field initializer with the caller's list, so the
			// adapter reads the activity's dataList directly.
			this.myList=myList;
		}
		@Override
		public int getCount()
		{
			return myList.size();
		}
		@Override
		public Object getItem(int position)
		{
			return myList.get(position);
		}
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		@Override
		public View getView(final int pos, View convertView, ViewGroup parent)
		{
			convertView = mInflater.inflate(R.layout.mytuikuanlist_activity_item, null);
			
			TextView tv_message = (TextView) convertView.findViewById(R.id.tv_message);
			TextView tv_tkmoney = (TextView) convertView.findViewById(R.id.tv_tkmoney);
			TextView tv_tkstate = (TextView) convertView.findViewById(R.id.tv_tkstate);
			TextView tv_tktime = (TextView) convertView.findViewById(R.id.tv_tktime);
			tv_tkmoney.setText(myList.get(pos).getTotalAmount() + "");
			tv_message.setText(myList.get(pos).getShopName());
			tv_tktime.setText("申请退款时间"+ myList.get(pos).getRefundTime());
			// Final so the click listener below can capture it. A state other than 11, 12 or 13
			// leaves the status text as the layout sets it.
			final String state = myList.get(pos).getOrderState();
			if(state.equals("12"))
			{
				tv_tkstate.setText("退款成功");
			}
			else if(state.equals("11"))
			{
				tv_tkstate.setText("申请退款成功");
			}
			else if(state.equals("13"))
			{
				tv_tkstate.setText("退款失败");
			}
			convertView.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					Intent intent=new Intent(context,DetailOrderActivity.class);
					intent.putExtra("orderState", state);
					intent.putExtra("orderSn", myList.get(pos).getOrderSn());
					// Called on the enclosing activity, while the intent is built with the context
					// passed to the adapter.
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
