/*
 * Home tab fragment whose buttons open service screens. On each resume it fetches a service list
 * from the server and rebuilds it as rows in lt_ptuilist. The host activity, cast to MainActivity
 * in onAttach, serves as the Intent context for every button, so onAttach must run before any
 * click. Each row shows a masked telephone number, a type name and a service time.
 */
package com.lormetor.feige;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetor.base.BaseFragment;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.bean.Frame2ListBean;
import com.lormetor.feige.center.sm.BPDActivity;
import com.lormetor.feige.center.sm.BWBActivity;
import com.lormetor.feige.center.sm.BWMActivity;
import com.lormetor.feige.center.sm.BWQActivity;
import com.lormetor.feige.center.sm.BWSActivity;
import com.lormetor.feige.tongchengservice.TongChengDaigouActivity;
import com.lormetor.feige.tongchengservice.TongChengDaijiaActivity;
import com.lormetor.feige.tongchengservice.TongChengFuwuActivity;
import com.lormetor.feige.tongchengservice.TongChengKuaiDiActivity;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment2)
public class Fragment2 extends BaseFragment {
    private MainActivity mainActivity;
    private View view;
    @ViewInject(R.id.lt_ptuilist)
    private LinearLayout lt_ptuilist;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a MainActivity.
        mainActivity = (MainActivity) activity;
    }

    @Event(value = R.id.tv_21, type = View.OnClickListener.class)
    private void on21SubmitClick(View view) {
        startActivity(new Intent(mainActivity, BWSActivity.class));

    }

    @Event(value = R.id.tv_22, type = View.OnClickListener.class)
    private void on22SubmitClick(View view) {
        startActivity(new Intent(mainActivity, BWQActivity.class));

    }

    @Event(value = R.id.tv_23, type = View.OnClickListener.class)
    private void on23SubmitClick(View view) {
        startActivity(
                new Intent(mainActivity, BWMActivity.class));

    }

    @Event(value = R.id.tv_24, type = View.OnClickListener.class)
    private void on24SubmitClick(View view) {
        startActivity(new Intent(mainActivity, BPDActivity.class));

    }

    @Event(value = R.id.tv_started, type = View.OnClickListener.class)
    private void bwb(View view) {
        startActivity(new Intent(mainActivity, BWBActivity.class));

    }

    @Event(value = R.id.btn_3, type = View.OnClickListener.class)
    private void tchy(View view) {
        startActivity(new Intent(mainActivity, TongChengKuaiDiActivity.class));

    }

    /**
     * Three buttons share one handler and the view id picks the target: btn_4 opens
     * TongChengDaijiaActivity, btn_5 opens TongChengFuwuActivity, and any other id opens
     * TongChengDaigouActivity.
     */
    @Event(value = {R.id.btn_4, R.id.btn_5, R.id.btn_6}, type = View.OnClickListener.class)
    private void tcxq(View view) {
        startActivity(new Intent(mainActivity, view.getId() == R.id.btn_4 ? TongChengDaijiaActivity.class
                : view.getId() == R.id.btn_5 ? TongChengFuwuActivity.class : TongChengDaigouActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the list after returning from another screen.
        initServiceData();
    }

    /**
     * 获取服务列表
     */
    private void initServiceData() {
        Map<String, String> map = new HashMap<String, String>();
        // The stored access_id is sent as the only post parameter.
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext,
                "access_id"));
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
                + "api/member/homeService/getHomeServiceList", mcontext, map);
        // Asynchronous post; successEnd receives the raw response body as a string.
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

            @Override
            public void successEnd(String data) {
                Log.e("sm", data);
                // Gson maps the JSON body onto Frame2ListBean.
                Frame2ListBean bean = Tools.getInstance().getGson()
                        .fromJson(data, Frame2ListBean.class);
                // Old rows are removed on every answer, so an empty result leaves no rows.
                lt_ptuilist.removeAllViews();
                // Rows are built only when the result list passes Utils.isListCanUse.
                if (Utils.isListCanUse(bean.getResult())) {
                    for (int i = 0; i < bean.getResult().size(); i++) {
                        // Each row is inflated without a parent and then appended below.
                        RelativeLayout view = (RelativeLayout) LayoutInflater.from(mcontext)
                                .inflate(R.layout.frame2_item, null);
                        TextView tv_tel = (TextView) view.findViewById(R.id.tv_tel);
                        TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
                        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                        // When the telephone string is not usable, tv_tel keeps the text from the
                        // layout.
                        if (Utils.isStrCanUse(bean.getResult().get(i).getTelephone())) {
                            // Strings longer than 7 characters are masked. prefixLength always
                            // equals 3, so characters 3 to 6 are replaced. For example,
                            // "13800001111" becomes "138" + "****" + "1111", and "12345678"
                            // becomes "123****8".
                            if (bean.getResult().get(i).getTelephone().length() > 7) {
                                String tel = bean.getResult().get(i).getTelephone();
                                // 手机号的中间四位替换为****
                                int prefixLength = tel.length() - tel.substring(3).length();
                                String prefix = tel.substring(0, prefixLength);
                                String suffix = tel.substring(7);
                                tel = prefix + "****" + suffix;
                                tv_tel.setText(tel);
                            } else {
                                // Numbers of 7 characters or fewer are shown unmasked.
                                tv_tel.setText(bean.getResult().get(i).getTelephone());
                            }
                        }
                        tv_type.setText(bean.getResult().get(i).getTypeName());
                        tv_time.setText(bean.getResult().get(i).getServiceTime());
                        // Rows are added in the order the server returned them.
                        lt_ptuilist.addView(view);
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only passed to the base callback, so the previous rows stay on
                // screen.
                super.onError(ex, isOnCallback);
            }

        });

    }
}
