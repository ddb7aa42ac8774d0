/*
 * Shows the shops the user has saved as favourites in a pull-to-refresh list and opens a shop page
 * when a row is tapped. initData posts the stored access_id and the device longitude and latitude,
 * parses the reply with Gson into HomeprdListBean and appends its result to dataList, which
 * MAdapter renders. Pulling down resets currIndex to 1 and reloads, so each refresh replaces the
 * rows rather than adding to them. The list field and getList/setList are separate from dataList,
 * and the adapter does not read them.
 */
package com.lormetor.feige.center.shoucang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.HomeprdListBean;
import com.lormetor.feige.shop.ShopActivity;
import com.lormetor.ui.WinToast;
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
import org.xutils.x;

public class MyShouCangActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	@ViewInject(R.id.listView)
	public PullToRefreshListView listView;
	private MAdapter adapter;
	/**
	 * Page counter; this class only ever sets it to 1, so every reply replaces dataList.
	 */
	private int currIndex;
	private View view;
	private List list;
	private int type;

	/**
	 * Backing data for MAdapter; only initData fills it.
	 */
	private List<HomeprdListBean.PrdResult> dataList;

	/**
	 * The constructor fills the fields, so dataList exists before onCreate attaches the adapter.
	 */
	public MyShouCangActivity() {
		currIndex = 1;
		list = new ArrayList();
		dataList = new ArrayList<HomeprdListBean.PrdResult>();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myshoucanglist_activity);
		setTitleWithBack("我的收藏");

		adapter = new MAdapter(Utils.context);
		listView.setAdapter(adapter);

		// PULL_FROM_START allows only the pull-down gesture, so onPullUpToRefresh stays empty.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(this);

		initData();
	}

	@Override
	public void onPullDownToRefresh(
			final PullToRefreshBase<ListView> refreshView) {
		currIndex = 1;
		initData();
	}

	@Override
	public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {

	}

	private void initData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_id",
				SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		map.put("longitude", Utils.getLon(mcontext));
		map.put("latitude", Utils.getLat(mcontext));
		final BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
				+ "api/member/collect/getMyCollectShop", mcontext, map);
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(final String result) {
				Log.e("---collectshop---", result);
				onLoadComplete();
				// Closes the refresh indicator before the reply is parsed.
				listView.onRefreshComplete();
				HomeprdListBean lBean = Tools.getInstance().getGson()
						.fromJson(result, HomeprdListBean.class);
				// Page 1 clears the old rows first; the no-data toast applies only to later pages
				// that come back with an empty result.
				if (currIndex == 1) {
					dataList.clear();
				}
				if (currIndex > 1
						&& !Utils.isListCanUse(lBean.getResult())) {
					WinToast.toast(mcontext,
							mcontext.getString(R.string.nodata_name));
				}
				// addAll receives lBean.getResult() directly, so the reply must carry a non-null
				// result list.
				dataList.addAll(lBean.getResult());
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}

	public List getList() {
		// Creates the list lazily when setList has stored null.
		if (this.list == null) {
			this.list = new ArrayList();
		}
		return this.list;
	}

	public void setList(final List list) {
		this.list = list;
	}

	class MAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;

		public MAdapter(final Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView, so no state from an
			// earlier row carries over. That is why the platform-delivery label only ever needs
			// hiding, never showing again.
			final View view = mInflater
					.inflate(R.layout.fragment1_item, null);

			ImageView iv_prd = (ImageView) view.findViewById(R.id.iv_prd);
			TextView tv_prdname = (TextView) view.findViewById(R.id.tv_prdname);
			TextView tv_prddistance = (TextView) view
					.findViewById(R.id.tv_prddistance);
			TextView tv_prdxiaoliang = (TextView) view
					.findViewById(R.id.tv_prdxiaoliang);
			TextView tv_prdtime = (TextView) view.findViewById(R.id.tv_prdtime);
			TextView tv_wppeisong = (TextView) view.findViewById(R.id.tv_wppeisong);
			RatingBar rb_pfen = (RatingBar) view.findViewById(R.id.rb_pfen);

			x.image().bind(iv_prd, dataList.get(position).getShopImage(),
					imageOptions);

			tv_prdname.setText(dataList.get(position).getShopName());
			// Distance is shown as received, with a "km" suffix.
			tv_prddistance.setText(dataList.get(position).getDistance()
					+ "km");
			tv_prdxiaoliang.setText("月销 "
					+ dataList.get(position).getMonthSoldNum());
			rb_pfen.setRating(dataList.get(position).getFoodStar());

			tv_prdtime.setText("起送￥"
					+ dataList.get(position).getStartPrice() + "  |  "
					+ "配送￥"
					+ dataList.get(position).getDeliveryFee() + "  |  "
					+ dataList.get(position).getDeliveryTime() + "分钟");
			// A getDeliveryByPlatform value of "0" hides the label; any other value, null
			// included, leaves it visible.
			if ("0".equals(dataList.get(position).getDeliveryByPlatform())) {
				tv_wppeisong.setVisibility(View.INVISIBLE);
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens ShopActivity for the tapped row, passing its shopUid, shopName and
					// distance as extras; the final position parameter fixes which row is used.
					Intent intent = new Intent(
							mcontext,
							ShopActivity.class);
					intent.putExtra("shopUid",
							dataList.get(position).getShopUid());
					intent.putExtra("shopName",
							dataList.get(position).getShopName());
					intent.putExtra("distance",
							dataList.get(position).getDistance());
					startActivity(intent);
				}
			});

			return view;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(final int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(final int position) {
			// The row position doubles as the item id.
			return position;
		}

	}
}
