/*
 * Shows a shop's comment list under a rating summary, with four filter buttons, an only-text
 * checkbox and pull-to-refresh paging. Every trigger (view creation, a filter click, the checkbox,
 * pulling down, pulling up) sets page and then calls initplunData. initplunData posts the shop
 * uid, page, pageSize, the optional sortType and the isOnlyWord flag. On success it refreshes the
 * summary, then either replaces dataList (page 1) or appends to it, and notifies MAdapter, which
 * builds each row from dataList. On failure it stops the refresh indicator and gives back a page
 * taken by a pull-up.
 */
package com.lormetor.feige.shop;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lormetor.base.BaseFragment;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.GetShopCommentBean;
import com.lormetor.ui.CircleImageView;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.showfragment2)
public class ShopFragment2 extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private ShopActivity shopActivity;
    private View view;

    /**
     * page is 1-based. Pull-down resets it to 1 and pull-up increments it; each request asks for
     * pageSize comments.
     */
    private int page = 1;
    private int pageSize = 10;

    /**
     * Copied from the host in onViewCreated. It is null if the host's Intent had no shopUid.
     */
    private String mshopUid = "";
    /**
     * Filled by the request callback and read directly by MAdapter. Its order is page order: page
     * 1 rows first, then each appended page.
     */
    private List<GetShopCommentBean.MyCommentList> dataList = new ArrayList<>();
    private MAdapter madapter;
    /**
     * An empty string means every comment, and the request then carries no sortType key. The
     * filter buttons set it to "good", "mid" or "bad".
     */
    private String sortType = "";

    @ViewInject(R.id.pulllistView)
    private PullToRefreshListView mlistView;

    @ViewInject(R.id.tv_foodpjia)
    private TextView tv_foodpjia;

    @ViewInject(R.id.rb_foodpjia)
    private RatingBar rb_foodpjia;

    @ViewInject(R.id.rb_spjia)
    private RatingBar rb_spjia;

    @ViewInject(R.id.tv_spjia)
    private TextView tv_spjia;

    @ViewInject(R.id.tv_ztipjia)
    private TextView tv_ztipjia;

    @ViewInject(R.id.tv_qping)
    private TextView tv_qping;
    @ViewInject(R.id.tv_hping)
    private TextView tv_hping;

    @ViewInject(R.id.tv_zping)
    private TextView tv_zping;

    @ViewInject(R.id.tv_cping)
    private TextView tv_cping;
    @ViewInject(R.id.cb_onlytext)
    private CheckBox cb_onlytext;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // The cast requires the host, reached through mcontext, to be a ShopActivity. Any other
        // host throws here.
        mshopUid = ((ShopActivity) mcontext).shopUid;
        // initView runs first so the adapter and refresh listener are attached before the first
        // response calls notifyDataSetChanged.
        initView();
        initplunData();
    }

    private void initView() {
        madapter = new MAdapter(Utils.context);
        mlistView.setAdapter(madapter);
        // BOTH enables pulling in both directions. Through setOnRefreshListener(this), those pulls
        // reach onPullDownToRefresh and onPullUpToRefresh.
        mlistView.setMode(PullToRefreshBase.Mode.BOTH);
        mlistView.setOnRefreshListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        shopActivity = (ShopActivity) activity;
    }


    /**
     * Each filter button gives itself the selected background and green text, greys the other
     * three, sets sortType and reloads from page 1.
     */
    @Event(type = View.OnClickListener.class, value = R.id.tv_qping)
    private void onQbuClick(View view) {
        tv_qping.setBackgroundResource(R.drawable.pinglun_bg);
        tv_hping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_zping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_cping.setBackgroundResource(R.drawable.pingjia_bg_gray);

        tv_qping.setTextColor(getResources().getColor(R.color.green));
        tv_hping.setTextColor(getResources().getColor(R.color.text_gray1));
        tv_zping.setTextColor(getResources().getColor(R.color.text_gray1));
        tv_cping.setTextColor(getResources().getColor(R.color.text_gray1));
        // Resetting page to 1 makes the success callback clear the rows of the previous filter
        // instead of appending the new filter's rows to them.
        sortType = "";
        page = 1;
        initplunData();
    }

    @Event(type = View.OnClickListener.class, value = R.id.tv_hping)
    private void onHpClick(View view) {
        tv_hping.setBackgroundResource(R.drawable.pinglun_bg);
        tv_qping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_zping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_cping.setBackgroundResource(R.drawable.pingjia_bg_gray);

        tv_hping.setTextColor(getResources().getColor(R.color.green));
        tv_qping.setTextColor(getResources().getColor(R.color.text_gray1));
        tv_zping.setTextColor(getResources().getColor(R.color.text_gray1));
        tv_cping.setTextColor(getResources().getColor(R.color.text_gray1));
        sortType = "good";
        page = 1;
        initplunData();
    }

    @Event(type = View.OnClickListener.class, value = R.id.tv_zping)
    private void onZpClick(View view) {
        tv_zping.setBackgroundResource(R.drawable.pinglun_bg);
        tv_hping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_qping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_cping.setBackgroundResource(R.drawable.pingjia_bg_gray);

        tv_zping.setTextColor(getResources().getColor(R.color.green));
        tv_hping.setTextColor(getResources().getColor(R.color.text_gray1));
        tv_qping.setTextColor(getResources().getColor(R.color.text_gray1));
        tv_cping.setTextColor(getResources().getColor(R.color.text_gray1));
        sortType = "mid";
        page = 1;
        initplunData();
    }

    @Event(type = View.OnClickListener.class, value = R.id.tv_cping)
    private void onCpClick(View view) {
        tv_cping.setBackgroundResource(R.drawable.pinglun_bg);
        tv_hping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_zping.setBackgroundResource(R.drawable.pingjia_bg_gray);
        tv_qping.setBackgroundResource(R.drawable.pingjia_bg_gray);

        tv_cping.setTextColor(getResources().getColor(R.color.green));
        tv_hping.setTextColor(getResources().getColor(R.color.text_gray1));
        tv_zping.setTextColor(getResources().getColor(R.color.text_gray1));
        tv_qping.setTextColor(getResources().getColor(R.color.text_gray1));
        sortType = "bad";
        page = 1;
        initplunData();
    }

    @Event(type = View.OnClickListener.class, value = R.id.cb_onlytext)
    private void onCbClick(View view) {
        // Keeps the current sortType and restarts at page 1. The request reads the checkbox's new
        // state.
        page = 1;
        initplunData();
    }

    private void initplunData() {
        Map<String, Object> params = new HashMap<>();
        params.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        params.put("shopUid", mshopUid);
        // page and pageSize are sent as strings, for example "2" and "10" for the second page.
        params.put("pageNumber", page + "");
        params.put("pageSize", pageSize + "");
        // sortType is sent only when non-empty, so the "all" filter sends no sortType key at all.
        if (!"".equals(sortType)) {
            params.put("sortType", sortType);
        }
        // The checkbox is read on every call, so pull-up pages use the same only-text setting as
        // the page 1 they extend.
        if (cb_onlytext.isChecked()) {
            params.put("isOnlyWord", "1");
        } else {
            params.put("isOnlyWord", "0");
        }
        BaseRequestParams requestParams = new BaseRequestParams(Utils.BaseUrl + "api/member/buy/getShopComment", mcontext, params);
        XHttpUtils.getInstance().doHttpPost(requestParams, new BaseRequestCallBack() {

            @Override
            public void successEnd(String result) {
                Log.e("shopcomment", result);
                // The refresh indicator is stopped before parsing, so it stops even if the code
                // below throws.
                mlistView.onRefreshComplete();
                GetShopCommentBean bean = Tools.getInstance().getGson().fromJson(result, GetShopCommentBean.class);
                // The summary is rewritten from every response, including appended pages. allStar
                // is shown only as text, while food and service stars also drive the two rating
                // bars.
                tv_ztipjia.setText(bean.getResult().getShopStar().getAllStar() + "");
                tv_spjia.setText(bean.getResult().getShopStar().getServiceStar() + "");
                tv_foodpjia.setText(bean.getResult().getShopStar().getFoodStar() + "");
                rb_foodpjia.setRating(bean.getResult().getShopStar().getFoodStar());
                rb_spjia.setRating(bean.getResult().getShopStar().getServiceStar());
                // Each filter label is fixed text followed by its count in parentheses. For
                // example, a goodNum of 12 gives the good label ending in "(12)".
                tv_qping.setText("全部(" + bean.getResult().getShopStar().getCommentNum() + ")");
                tv_hping.setText("好评(" + bean.getResult().getShopStar().getGoodNum() + ")");
                tv_zping.setText("中评(" + bean.getResult().getShopStar().getMidNum() + ")");
                tv_cping.setText("差评(" + bean.getResult().getShopStar().getBadNum() + ")");
                // Page 1 replaces the list and later pages append. For example, page 1 returning
                // 10 rows and then page 2 returning 4 rows leaves 14 rows.
                if (page == 1) {
                    dataList.clear();
                }
                dataList.addAll(bean.getResult().getCommentList());
                madapter.notifyDataSetChanged();
            }


            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                // The list is not the activity's, so the base callback does not stop it. A failed
                // pull-up gives its page back.
                mlistView.onRefreshComplete();
                // A pull-up that moved from page 2 to page 3 and then failed goes back to 2, so
                // the next pull-up asks for page 3 again. A failure at page 1 leaves page at 1.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        page = 1;
        initplunData();
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // page is raised before the request is sent. onError lowers it again if the request fails.
        page++;
        initplunData();
    }

    /**
     * Holds no rows of its own. The count, the items and every row all come from the fragment's
     * dataList.
     */
    class MAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater mInflater;

        public MAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so each call inflates a fresh row. Views therefore start
            // from the layout's state, with nothing left from an earlier comment.
            View rowView = mInflater.inflate(R.layout.showfragment2_item, null);
            CircleImageView userheadimage=(CircleImageView) rowView.findViewById(R.id.userheadimage);
            TextView tv_username = (TextView) rowView.findViewById(R.id.tv_username);
            TextView tv_date = (TextView) rowView.findViewById(R.id.tv_date);
            TextView tv_plun = (TextView) rowView.findViewById(R.id.tv_plun);
            ImageView iv_photo1 = (ImageView) rowView.findViewById(R.id.iv_photo1);
            ImageView iv_photo2 = (ImageView) rowView.findViewById(R.id.iv_photo2);
            RatingBar rb_plun = (RatingBar) rowView.findViewById(R.id.rb_plun);
            LinearLayout lt_photo = (LinearLayout) rowView.findViewById(R.id.lt_photo);
            TextView tv_sjiahf = (TextView) rowView.findViewById(R.id.tv_sjiahfu);
            TextView tv_sjiacontent = (TextView) rowView.findViewById(R.id.tv_sjiacontent);
            // With no images the photo row is hidden. With one image only the first view is bound.
            // With two or more, the first two are bound and any further paths are not shown.
            if(dataList.get(position).getImagePathList().size()==0){
                lt_photo.setVisibility(View.GONE);
            } else if(dataList.get(position).getImagePathList().size()==1) {
                x.image().bind(iv_photo1, Utils.BaseImgUrl + dataList.get(position).getImagePathList().get(0), imageOptions);
            }else{
                x.image().bind(iv_photo1, Utils.BaseImgUrl + dataList.get(position).getImagePathList().get(0), imageOptions);
                x.image().bind(iv_photo2, Utils.BaseImgUrl + dataList.get(position).getImagePathList().get(1), imageOptions);
            }
            x.image().bind(userheadimage, Utils.BaseImgUrl + dataList.get(position).getHeadImage(), imageOptions);
            tv_username.setText(dataList.get(position).getMemberName());
            tv_date.setText(dataList.get(position).getAddTime());
            tv_plun.setText(dataList.get(position).getContent());
            // Average of food and service stars
            rb_plun.setRating((dataList.get(position).getFoodStar() + dataList.get(position).getServiceStar()) / 2.0F);
            // A null reply hides both the reply label and the reply text. Otherwise the label is
            // made visible and the text is filled in.
            if(dataList.get(position).getReply()==null){
                tv_sjiahf.setVisibility(View.GONE);
                tv_sjiacontent.setVisibility(View.GONE);
            }else{
                tv_sjiahf.setVisibility(View.VISIBLE);
                tv_sjiacontent.setText(dataList.get(position).getReply());
            }
            // Setting a listener makes the row clickable, but clicking it does nothing.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return rowView;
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
            // The position itself is the id, so ids change whenever the list is reloaded or
            // reordered.
            return position;
        }
    }

}
