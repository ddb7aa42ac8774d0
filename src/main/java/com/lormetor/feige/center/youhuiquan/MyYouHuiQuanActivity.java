/*
 * Shows a coupon list with three tabs, each of which can be picked through the radio group or
 * through the three top views. Every tab choice sets type to 0, 1 or 2, resets currIndex to 1 and
 * calls initData, which only asks the adapter to redraw. The adapter reads its rows through
 * getList and reads type from the activity at draw time, so rows drawn while type is 0 get the
 * yellow background.
 */
package com.lormetor.feige.center.youhuiquan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.feige.R;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的优惠券
 */
public class MyYouHuiQuanActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	@ViewInject(R.id.tv_line1)
	public TextView tv_line1;
	@ViewInject(R.id.tv_line2)
	public TextView tv_line2;
	@ViewInject(R.id.tv_line3)
	public TextView tv_line3;
	@ViewInject(R.id.rg_deal)
	public RadioGroup rg_deal;
	
	@ViewInject(R.id.listView)
	public PullToRefreshListView listView;
	/**
	 * Page index, reset to 1 on each tab change.
	 */
	private int currIndex = 1;
	private MAdapter adapter;
	private List list = new ArrayList();
	private View view;
	/**
	 * Selected tab, from 0 to 2. Its default of 0 matches the first tab, so the first draw uses
	 * the yellow style.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myyouhuiquanlist_activity);		
		setTitleWithBack("我的优惠券");
		adapter = new MAdapter(Utils.context);

		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		initData();
		rg_deal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// Each case shows only the underline under the chosen tab and hides the other two
				// before redrawing.
				case R.id.rb_1:
					tv_line1.setVisibility(View.VISIBLE);
					tv_line2.setVisibility(View.INVISIBLE);
					tv_line3.setVisibility(View.INVISIBLE);
					type = 0;
					currIndex =1;
					initData();
					break;
				case R.id.rb_2:
					tv_line2.setVisibility(View.VISIBLE);
					tv_line1.setVisibility(View.INVISIBLE);
					tv_line3.setVisibility(View.INVISIBLE);
					type = 1;
					currIndex=1;
					initData();
					break;
				case R.id.rb_3:
					tv_line3.setVisibility(View.VISIBLE);
					tv_line1.setVisibility(View.INVISIBLE);
					tv_line2.setVisibility(View.INVISIBLE);
					type = 2;
					currIndex=1;
					initData();
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * The xUtils annotation registers this method as the click handler for top1, top2 and top3.
	 * Unlike the radio listener, it changes no underline.
	 */
	@Event(value = { R.id.top1, R.id.top2, R.id.top3 }, type = View.OnClickListener.class)
	private void onTopClick(View v) {
		switch (v.getId()) {
		case R.id.top1:
			type = 0;
			break;
		case R.id.top2:
			type = 1;
			break;
		case R.id.top3:
			type = 2;
			break;
		default:
			break;
		}
		currIndex = 1;

		initData();
	}

	private void initData() {

		// Redraws only. The rows come from list, so the rows shown are whatever setList last
		// stored.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	class MAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;

		public MAdapter(final Context context) {
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			// Goes through getList, so a null list, for example after setList(null), counts as
			// zero rows instead of failing.
			return getList().size();

		}

		@Override
		public Object getItem(int position) {
			return getList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View itemView = mInflater.inflate(R.layout.myyouhuiquanlist_activity_item, null);
			LinearLayout layoutbg = (LinearLayout) itemView.findViewById(R.id.layoutbg);
			// Types 1 and 2 keep the background defined in the item layout.
			if (type == 0) {
				layoutbg.setBackgroundResource(R.drawable.youhuiquan_yellow);
			}

			return itemView;
		}

	}

	public List getList() {
		// Replaces a null list with an empty one on demand, so callers always get a list.
		if (list == null) {
			list = new ArrayList();
		}
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

}
