/*
 * Lists the signed-in user's published local-service orders under four status tabs. A row tap
 * opens the order in the screen for its service type, and a long press deletes it. Choosing a tab
 * sets actionStatus, the serviceState value posted to the server, resets currIndex to 1 and
 * reloads. initData clears dataList only when currIndex is 1, then appends the response rows.
 * onResume reloads with the current tab, so returning from a detail screen refreshes the list.
 */
package com.lormetor.feige.center.myRelease;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.Frame2ListBean;
import com.lormetor.feige.tongchengservice.TongChengDaigouActivity;
import com.lormetor.feige.tongchengservice.TongChengDaijiaActivity;
import com.lormetor.feige.tongchengservice.TongChengFuwuActivity;
import com.lormetor.feige.tongchengservice.TongChengKuaiDiActivity;
import com.lormetor.ui.WinDia;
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
 * 我的发布
 */
public class MyReleaseActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.listView)
    public PullToRefreshListView listView;

    @ViewInject(R.id.rg_deal)
    public RadioGroup rg_deal;


    /**
     * The four tv_line views are tab underlines; the tab listener shows the chosen one and hides
     * the other three.
     */
    @ViewInject(R.id.tv_line1)
    public TextView tv_line1;

    @ViewInject(R.id.tv_line2)
    public TextView tv_line2;

    @ViewInject(R.id.tv_line3)
    public TextView tv_line3;
    @ViewInject(R.id.tv_line4)
    public TextView tv_line4;


    private View view;
    private int type;
    private MAdapter adapter;

    private int currIndex = 1;

    private List list = new ArrayList();

    /**
     * Starts at "0", the same value the rb_1 tab sets, so the first load before any tab change
     * asks for unaccepted orders.
     */
    private String actionStatus = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myreleaselist_activity);
        setTitleWithBack("我的发布");

        adapter = new MAdapter(Utils.context);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(this);
        listView.setLongClickable(true);//设置长按监听事件可用

        //选取订单状态
        rg_deal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each branch shows its own underline and hides the rest. It then resets currIndex
                // to 1 so initData replaces rather than appends, and reloads.
                switch (checkedId) {
                    case R.id.rb_1:
                        actionStatus = "0";
                        tv_line1.setVisibility(View.VISIBLE);
                        tv_line2.setVisibility(View.INVISIBLE);
                        tv_line3.setVisibility(View.INVISIBLE);
                        tv_line4.setVisibility(View.INVISIBLE);
                        currIndex = 1;
                        initData();
                        break;

                    case R.id.rb_2:
                        actionStatus = "1";
                        tv_line2.setVisibility(View.VISIBLE);
                        tv_line1.setVisibility(View.INVISIBLE);
                        tv_line3.setVisibility(View.INVISIBLE);
                        tv_line4.setVisibility(View.INVISIBLE);
                        currIndex = 1;
                        initData();
                        break;

                    case R.id.rb_3:
                        // "2,3" asks for two states in one tab, the ones getView labels 已支付 and
                        // 配送员已接单.
                        actionStatus = "2,3";
                        tv_line3.setVisibility(View.VISIBLE);
                        tv_line1.setVisibility(View.INVISIBLE);
                        tv_line2.setVisibility(View.INVISIBLE);
                        tv_line4.setVisibility(View.INVISIBLE);
                        currIndex = 1;
                        initData();
                        break;
                    case R.id.rb_4:
                        actionStatus = "4";
                        tv_line4.setVisibility(View.VISIBLE);
                        tv_line1.setVisibility(View.INVISIBLE);
                        tv_line2.setVisibility(View.INVISIBLE);
                        tv_line3.setVisibility(View.INVISIBLE);
                        currIndex = 1;
                        initData();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads with whichever tab was last chosen, since actionStatus persists across the
        // pause.
        initData();
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Going back to page 1 makes the response replace dataList instead of being appended.
        currIndex = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Raises currIndex so the next response is appended. With PULL_FROM_START set in onCreate,
        // the list itself does not start a pull from the end.
        currIndex++;
        initData();
    }

    /**
     * 获取列表数据
     */
    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        map.put("serviceState", actionStatus);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getMyHomeServiceList", mcontext, map);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                // Stops the pull spinner on every successful response, whichever path started the
                // load.
                listView.onRefreshComplete();

                Log.e("----list---", result);
                Frame2ListBean listBean = Tools.getInstance().getGson().fromJson(result, Frame2ListBean.class);

                //数据赋值
                if (currIndex == 1) {
                    dataList.clear();
                }
                dataList.addAll(listBean.getResult());
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Adapter over the activity's dataList that builds each row with its own click and long-press
     * handlers.
     */
    class MAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;

        public MAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = mInflater.inflate(R.layout.myreleaselist_activity_item, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
            TextView tvType = (TextView) view.findViewById(R.id.tv_type);
            TextView tvState = (TextView) view.findViewById(R.id.tv_state);


            tvTitle.setText(dataList.get(position).getTitle());
            tvTime.setText("发布时间：" + dataList.get(position).getAddTime());
            tvType.setText(dataList.get(position).getType());
            // State codes "0" to "4" map to labels. Any other code leaves tvState as inflated from
            // the layout.
            String state = dataList.get(position).getState();
            if (state.equals("0")) {
                tvState.setText("未接单");
            } else if (state.equals("1")) {
                tvState.setText("待支付");
            } else if (state.equals("2")) {
                tvState.setText("已支付");
            } else if (state.equals("3")) {
                tvState.setText("配送员已接单");
            } else if (state.equals("4")) {
                tvState.setText("已完成");
            }

            //点击订单，跳转到已经填写过的详情界面
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The order's type is matched against the four service display names, and the
                    // matching screen gets the order's uid and state extras. A type matching none
                    // of them ignores the tap.
                    if (dataList.get(position).getType().equals("同城快递")) {
                        Intent intent = new Intent(mcontext, TongChengKuaiDiActivity.class);
                        intent.putExtra("state", dataList.get(position).getState());
                        intent.putExtra("uid", dataList.get(position).getUid());
                        startActivity(intent);

                    } else if (dataList.get(position).getType().equals("同城代购")) {
                        Intent intent = new Intent(mcontext, TongChengDaigouActivity.class);
                        intent.putExtra("uid", dataList.get(position).getUid());
                        intent.putExtra("state", dataList.get(position).getState());
                        startActivity(intent);

                    } else if (dataList.get(position).getType().equals("同城代驾")) {
                        Intent intent = new Intent(mcontext, TongChengDaijiaActivity.class);
                        intent.putExtra("uid", dataList.get(position).getUid());
                        intent.putExtra("state", dataList.get(position).getState());
                        startActivity(intent);

                    } else if (dataList.get(position).getType().equals("同城服务")) {
                        Intent intent = new Intent(mcontext, TongChengFuwuActivity.class);
                        intent.putExtra("uid", dataList.get(position).getUid());
                        intent.putExtra("state", dataList.get(position).getState());
                        startActivity(intent);
                    }
                }
            });

            //长按订单，删除订单
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Here the left button is 删除 and the right is 取消, so the delete work sits in
                    // onleftClick.
                    WinDia.showCommenDialog(mcontext, "提示", "是否删除", null, "删除", "取消", new WinDia.OnCommonDiaClick() {
                        @Override
                        public void onleftClick() {
                            // The row object is captured before the request so success removes
                            // that object rather than an index.
                            final Frame2ListBean.TchengResult item = dataList.get(position);
                            Map<String, String> map = new HashMap<>();
                            map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                            map.put("serviceUid", dataList.get(position).getUid());
                            BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/deleteHomeService", mcontext, map);
                            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                                @Override
                                public void successEnd(String result) {
                                    // The row is removed locally instead of being refetched: the
                                    // entry tapped, so a list reloaded meanwhile loses no other row.
                                    dataList.remove(item);
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    super.onError(ex, isOnCallback);
                                }
                            });
                        }

                        @Override
                        public void onRightClick() {

                        }
                    }, false);
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire and open the order.
                    return true;
                }
            });

            return view;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }


    /**
     * Declared after the adapter but set when the activity is constructed, before onCreate. Every
     * list read and write in the class goes through it.
     */
    private List<Frame2ListBean.TchengResult> dataList = new ArrayList<>();
}
