/*
 * Shows the signed-in user's saved addresses in a pull-to-refresh list, where each can be made the
 * default, deleted or edited, and new ones added. When opened with the isselectaddr extra, tapping
 * a row returns that address to the caller. Each list load posts the stored access_id and replaces
 * dataList wholesale. setMoren and setDel post one address uid and, on success, reload through
 * initdizhiData, so the rows redraw from the server's data after each change. MAdapter reads
 * dataList directly and captures each row's position in its click handlers.
 */
package com.lormetor.feige.center.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.MyaddrlistBean;
import com.lormetor.ui.WinDia;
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

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的地址列表
 */
public class MyAddressActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.listView)
    public PullToRefreshListView listView;


    private View view;
    private int orderType;
    private MAdapter adapter;

    private int currIndex = 1;

    /**
     * Shared by initdizhiData, setMoren, setDel and MAdapter. Every row handler indexes it by the
     * adapter position captured in getView.
     */
    private List<MyaddrlistBean.AddrResult> dataList = new ArrayList<>();


    /**
     * Read once in onCreate from the launching intent, defaulting to false; only when true does a
     * row tap return an address.
     */
    private boolean isselectaddr = false;//是否是选择地址


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myaddresslist_activity);
        setTitleWithBack("地址列表");

        adapter = new MAdapter(Utils.context);
        listView.setAdapter(adapter);
        // Only pulling from the start is enabled, so onPullDownToRefresh is the sole refresh
        // gesture.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(this);


        isselectaddr = getIntent().getBooleanExtra("isselectaddr", false);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refetches the list each time the screen returns to
        // the front, for example after AddAddressActivity closes.
        initdizhiData();
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        initdizhiData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }


    /**
     * 地址列表
     */
    private void initdizhiData() {
        Map<String, String> map = new HashMap<>();
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/address/findMyAddressList", mcontext, map);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                // Stops the pull spinner whether the load came from a pull, onResume or a
                // default/delete action.
                listView.onRefreshComplete();
                MyaddrlistBean addrListBean = Tools.getInstance().getGson().fromJson(result, MyaddrlistBean.class);

                //数据赋值
                dataList.clear();
                // Clearing first makes each load a full replacement, since this endpoint returns
                // the whole list at once.
                dataList.addAll(addrListBean.getResult());
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 设置默认地址
     */
    private void setMoren(final int position) {
        Map<String, String> map = new HashMap<>();
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        // The uid is read from dataList at call time using the row position captured when the row
        // was drawn.
        map.put("addressUid", dataList.get(position).getUid());
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/address/setDefault", mcontext, map);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();

                // The list is reloaded so every row's isDefault flag comes from the server instead
                // of being flipped locally.
                initdizhiData();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 删除地址
     */
    private void setDel(final int position) {
        Map<String, String> map = new HashMap<>();
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        map.put("addressUid", dataList.get(position).getUid());
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/address/deleteAddress", mcontext, map);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                WinToast.makeText(Utils.context, "删除成功").show();
                // Refetching instead of removing locally rebuilds every row, so the positions
                // captured by row listeners match the new list.
                initdizhiData();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }


    @Event(value = R.id.btn_add_address, type = View.OnClickListener.class)
    private void onAddaddressClick(View view) {
        startActivity(new Intent(MyAddressActivity.this, AddAddressActivity.class));
    }


    class MAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;

        public MAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call, so the listeners below are attached to a view
            // that shows only this position.
            View view = mInflater.inflate(R.layout.myaddresslist_activity_item, null);
            TextView tvNamePhone = (TextView) view.findViewById(R.id.tv_name_phone);
            TextView tvAddr = (TextView) view.findViewById(R.id.tv_addr);
            TextView tvEdit = (TextView) view.findViewById(R.id.tv_bianji);
            TextView tvDelete = (TextView) view.findViewById(R.id.tv_shanchu);
            CheckBox cbDefault = (CheckBox) view.findViewById(R.id.rb_moren);

            tvNamePhone.setText(dataList.get(position).getContact() + "  " + dataList.get(position).getTelephone());
            tvAddr.setText(dataList.get(position).getAddress() + " " + dataList.get(position).getAddrDetail());

            // isDefault is a string flag: "1" checks the box, and any other value leaves it
            // unchecked.
            if (dataList.get(position).getIsDefault().equals("1")) {//1默认
                cbDefault.setChecked(true);
            } else {
                cbDefault.setChecked(false);
            }

            //如果是选择地址，则将选择的数据再传到上一个页面
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside selection mode a row tap does nothing; the edit and delete controls
                    // handle their own clicks.
                    if (isselectaddr) {
                        Intent intent = new Intent();
                        intent.putExtra("addressuid", dataList.get(position).getUid());
                        // Address and detail are joined with no separator here, unlike the row
                        // text, which puts a space between them.
                        intent.putExtra("address", dataList.get(position).getAddress() + dataList.get(position).getAddrDetail());
                        // The caller receives result code 1 with the addressuid and address
                        // extras.
                        setResult(1, intent);
                        finish();
                    }
                }
            });


            //设置默认地址
            cbDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //如果是只有一个地址(默认地址)，或者点击默认地址
                    if (dataList.size() == 1 || dataList.get(position).getIsDefault().equals("1")) {
                        // The CheckBox has already toggled itself on click. Redrawing from
                        // isDefault undoes that, so the only address or the current default can't
                        // be unchecked.
                        adapter.notifyDataSetChanged();
                    } else {
                        //请求接口
                        setMoren(position);
                    }
                }
            });


            tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mcontext, AddAddressActivity.class);
                    // The bean is passed as Serializable under "listdata".
                    intent.putExtra("listdata", dataList.get(position));
                    startActivity(intent);
                }
            });

            //删除地址
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The right button (确定) confirms the delete; the left one (取消) just closes the
                    // dialog.
                    WinDia.showCommenDialog(mcontext, "确定删除么？", null, null, "取消", "确定", new WinDia.OnCommonDiaClick() {
                        @Override
                        public void onleftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            setDel(position);
                        }
                    }, false);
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
            // The row position serves as the item id.
            return position;
        }
    }

}
