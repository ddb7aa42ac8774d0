/*
 * Shows the member's own reviews as a paged pull-to-refresh list, ten per page. currIndex holds
 * the page number: pull-down resets it to 1 and pull-up increments it, then initData posts the
 * stored access_id with that page to the comments endpoint. Page 1 replaces dataList and later
 * pages append to it. The adapter builds each row from dataList, showing a star average, an
 * optional merchant reply and up to two photo thumbnails that open a full image viewer.
 */
package com.lormetor.feige.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.dawan.ViewPagerActivity;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.MypjiaListBean;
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

public class MyPingJiaListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.tv)
    private TextView title;
    @ViewInject(R.id.listView)
    public PullToRefreshListView listView;
    private MAdapter adapter;
    private int type;
    private View view;
    /**
     * One-based page number sent as pageNumber; the request callbacks step it back when a later
     * page fails or comes back empty.
     */
    private int currIndex = 1; //当前页
    /**
     * Filled by the request callback and read by the adapter, including inside thumbnail click
     * handlers at click time.
     */
    private List<MypjiaListBean.PjiaResult> dataList = new ArrayList<MypjiaListBean.PjiaResult>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myshoucanglist_activity);
        setTitleWithBack("我的评价");
        title.setText("我的评价");
        // The adapter gets the app-wide Utils.context to inflate rows, not this activity.
        adapter = new MAdapter(Utils.context);
        listView.setAdapter(adapter);
        // BOTH enables pull-down for a fresh first page and pull-up for the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(MyPingJiaListActivity.this);
        initData();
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
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        // The page number goes out as a string, e.g. currIndex 3 gives "3", asking for items 21 to
        // 30 at size 10.
        map.put("pageNumber", "" + currIndex);
        map.put("pageSize", "10");
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/comment/getMyComments", mcontext, map);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String resbonseInfo) {
                onLoadComplete();
                listView.onRefreshComplete();
                MypjiaListBean data = Tools.getInstance().getGson().fromJson(resbonseInfo, MypjiaListBean.class);
                // Only a page-1 reply clears, so a pull-down refresh replaces what pull-ups had
                // appended.
                if (currIndex == 1) {
                    dataList.clear();
                }
                // For example, after page 2 the next pull-up sends page 3; an empty reply shows
                // the no-data toast and currIndex goes back to 2.
                if (currIndex > 1) {
                    if (!Utils.isListCanUse(data.getResult())) {
                        WinToast.toast(mcontext, mcontext.getString(R.string.nodata_name));
                        // The next pull-up asks for this page again.
                        currIndex--;
                    }
                }
                // This runs on every reply, including the empty later page that only triggers the
                // toast.
                dataList.addAll(data.getResult());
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

    /**
     * Row adapter that reads the activity's dataList directly, so getCount always follows the
     * current list size.
     */
    class MAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater mInflater;


        public MAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }


        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            View convertview = mInflater.inflate(R.layout.showfragment2_item2, null);

            TextView tvUsername = (TextView) convertview.findViewById(R.id.tv_username);
            TextView tvDate = (TextView) convertview.findViewById(R.id.tv_date);
            TextView tvPlun = (TextView) convertview.findViewById(R.id.tv_plun);
            RatingBar ratingBar = (RatingBar) convertview.findViewById(R.id.rb_plun);
            TextView tvSjiahfu = (TextView) convertview.findViewById(R.id.tv_sjiahfu);
            TextView tvSjiacontent = (TextView) convertview.findViewById(R.id.tv_sjiacontent);

            LinearLayout lt_photo = (LinearLayout) convertview.findViewById(R.id.lt_photo);
            ImageView iv_photo1 = (ImageView) convertview.findViewById(R.id.iv_photo1);
            ImageView iv_photo2 = (ImageView) convertview.findViewById(R.id.iv_photo2);

            // The shown rating is the mean of the two star scores, e.g. food 4 and service 5 give
            // 4.5.
            ratingBar.setRating((dataList.get(position).getFoodStar() + dataList.get(position).getServiceStar()) / 2.0F);
            tvUsername.setText(dataList.get(position).getMemberName());
            tvDate.setText(dataList.get(position).getAddTime());
            tvPlun.setText(dataList.get(position).getContent());
            // With no reply text, both the reply label and its content are hidden, so the row
            // shows only the review.
            if (Utils.isStrCanUse(dataList.get(position).getReply())) {
                tvSjiacontent.setText(dataList.get(position).getReply());
            } else {
                tvSjiahfu.setVisibility(View.GONE);
                tvSjiacontent.setVisibility(View.GONE);
            }
            // A review with one image hides the second thumbnail but keeps its space; with two or
            // more, the first two are shown.
            if (Utils.isListCanUse(dataList.get(position).getImagePathList())) {
                if(dataList.get(position).getImagePathList().size()==1){
                    x.image().bind(iv_photo1, Utils.BaseImgUrl + dataList.get(position).getImagePathList().get(0), imageOptions);
                    iv_photo2.setVisibility(View.INVISIBLE);
                }else {
                    x.image().bind(iv_photo1, Utils.BaseImgUrl + dataList.get(position).getImagePathList().get(0), imageOptions);
                    x.image().bind(iv_photo2, Utils.BaseImgUrl + dataList.get(position).getImagePathList().get(1), imageOptions);
                }
            } else {
                // Without images the whole photo strip is hidden; the click listeners below are
                // still attached but cannot be tapped.
                lt_photo.setVisibility(View.GONE);
            }
            iv_photo1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mcontext, ViewPagerActivity.class);
                    // The viewer gets every image URL of the review, not just the two thumbnails,
                    // each prefixed with the image base URL.
                    String[] imags = new String[dataList.get(position).getImagePathList().size()];
                    for (int i = 0; i < dataList.get(position).getImagePathList().size(); i++) {
                        imags[i] = Utils.BaseImgUrl + dataList.get(position).getImagePathList().get(i);
                    }
                    intent.putExtra("imags", imags);
                    // The viewer opens on the first image for this thumbnail.
                    intent.putExtra("currentpage", 0);
                    startActivity(intent);
                }
            });
            iv_photo2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mcontext, ViewPagerActivity.class);
                    String[] imags = new String[dataList.get(position).getImagePathList().size()];
                    for (int i = 0; i < dataList.get(position).getImagePathList().size(); i++) {
                        imags[i] = Utils.BaseImgUrl + dataList.get(position).getImagePathList().get(i);
                    }
                    intent.putExtra("imags", imags);
                    // The second thumbnail opens the viewer at index 1, the same image it shows.
                    intent.putExtra("currentpage", 1);
                    startActivity(intent);
                }
            });
            return convertview;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }


}
