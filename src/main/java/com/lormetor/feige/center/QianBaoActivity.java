/*
 * A wallet screen that shows the member's balance from api/member/getMemberInfo and a paged trade
 * log from api/member/trade/getMyTradeLog in a pull-to-refresh list. onResume fetches both again
 * each time the screen becomes visible, so returning from the recharge screen opened by
 * tv_qianbao_chongzhi shows current values. Pull-down and pull-up set currIndex and then call
 * initData, which clears list on page 1 and appends on any other page. MAdapter reads list
 * directly.
 */
package com.lormetor.feige.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.lormetor.feige.bean.CzhijluBean;
import com.lormetor.feige.bean.ShopinfoResultBean;
import com.lormetor.utils.LLog;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class QianBaoActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    public @ViewInject(R.id.listView)
    PullToRefreshListView listView;
    private MAdapter adapter;
    /**
     * Trade log rows rendered by MAdapter; the list is created in onCreate, before any request can
     * reach successEnd.
     */
    private List<CzhijluBean.CzhiResult> list;
    /**
     * 1-based page number; initData sends it together with a fixed page size of 10.
     */
    private int currIndex = 1;
    List l=new ArrayList();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myqianbao_activity);
        setTitleWithBack("我的钱包");
        list = new ArrayList<>();
        adapter = new MAdapter(Utils.context);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setLongClickable(true);
    }

    @Event(type = View.OnClickListener.class, value = R.id.tv_qianbao_chongzhi)
    private void onChongzhiClick(View view) {
        Intent intent = new Intent(this, InputQianbaoActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取用户信息
        getShopInfo();
        // The log starts again at page 1, so the first response replaces the rows shown.
        currIndex = 1;
        // initData is called right after getShopInfo sends its request; the two requests are
        // independent, so their responses may arrive in either order.
        initData();
    }

    private void getShopInfo() {
        String access_id = SharePreferenceUtil.getSharedStringData(mcontext, "access_id");
        // No request is made when access_id is missing, empty or the literal text "null", so the
        // balance text keeps its previous value.
        if (access_id != null && !"".equals(access_id) && !"null".equals(access_id)) {
            Map<String, String> map = new HashMap<>();
            map.put("access_id", access_id);
            BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/getMemberInfo", mcontext, map);
            // The loading indicator is closed in successEnd once the balance arrives.
            onLoading();
            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                @Override
                public void successEnd(String result) {
                    onLoadComplete();
                    ShopinfoResultBean resultBean = Tools.getInstance().getGson().fromJson(result, ShopinfoResultBean.class);
                    tv_money.setText("￥" + resultBean.getResult().getMoney());
                }
            });
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currIndex = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        currIndex++;
        initData();
    }

    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        map.put("pageNumber", "" + currIndex);
        // The page size is fixed here, so pull-up moves through the log 10 rows at a time; for
        // example, page 3 covers rows 21 to 30.
        map.put("pageSize", "10");
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/trade/getMyTradeLog", mcontext, map);
        // Unlike getShopInfo, this request shows no loading indicator.
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                LLog.v("--------------------------------===================================================================");
                CzhijluBean czhijluBean = Tools.getInstance().getGson().fromJson(result, CzhijluBean.class);
                // A response for page 1 replaces the log, and any other page is appended after the
                // rows already shown.
                if (currIndex == 1) {
                    list.clear();
                }
                list.addAll(czhijluBean.getResult());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed pull-up asks for the same page again next time.
                if (currIndex > 1) {
                    currIndex--;
                }
            }
        });
    }
    class MAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater mInflater;


        public MAdapter(Context context) {
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
        }
        public int getCount() {
            return list.size();
        }
        public Object getItem(int position) {
            return list.get(position);
        }
        public long getItemId(int position) {
            return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and ignores convertView, so rows never reuse state from
            // earlier positions.
            convertView = mInflater.inflate(R.layout.item_czhijyjlu, null);
            TextView tv_czhidhao = (TextView) convertView.findViewById(R.id.tv_czhidhao);
            TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            TextView tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            // Only a tradeType of "1" is labeled as a recharge; every other value gets the
            // consumption label, and both labels are followed by the order number.
            if(list.get(position).getTradeType().equals("1")){
                tv_czhidhao.setText("充值-交易单号"+list.get(position).getOrderSn());
            }else{
                tv_czhidhao.setText("消费-交易单号"+list.get(position).getOrderSn());
            }
            tv_date.setText(list.get(position).getAddTime());
            // The amount is shown as the raw string, without the currency sign that the balance
            // text uses.
            tv_money.setText(list.get(position).getAmount());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return convertView;
        }

    }
}
