/*
 * Shows the daily check-in screen: points, consecutive check-in days and whether today's check-in
 * is done. checkInShow loads this status when the screen is created and stores the rule text for
 * the rule dialog. checkIn posts the check-in and then calls checkInShow again to refresh the
 * screen. Back handling uses iv_common_back instead of a titled back bar, and access_id and
 * mcontext come from BaseActivity.
 */
package com.lormetor.feige;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.bean.CheckInShowBean;
import com.lormetor.ui.WinDia;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class SignInActivity extends BaseActivity implements View.OnClickListener {

    //要求控件
    @ViewInject(R.id.tv_ljqd)
    private TextView tv_ljqd;
    @ViewInject(R.id.tv_jifen)
    private TextView tv_jifen;
    @ViewInject(R.id.tv_lxqd_value)
    private TextView tv_lxqd_value;
    @ViewInject(R.id.iv_rule)
    private TextView iv_rule;

    @ViewInject(R.id.iv_qd)
    private ImageView iv_qd;
    @ViewInject(R.id.iv_common_back)
    private ImageView iv_common_back;

    /**
     * Empty until checkInShow returns, so opening the rule dialog earlier shows an empty body.
     */
    private String rule="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        iv_common_back.setOnClickListener(this);
        iv_rule.setOnClickListener(this);
        tv_ljqd.setOnClickListener(this);
        // Called after the listeners are set, so the buttons respond while the status loads.
        checkInShow();
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_common_back://后退
                finish();
                break;
            case R.id.iv_rule://规则
          WinDia.showCommenDialog(this, "签到规则", rule, null, "确定", "", null, true);
                break;
            case R.id.tv_ljqd://签到
                checkIn();
                break;
        }
    }

    //签到展示
    public void checkInShow() {
        Map<String, String> map = new HashMap<>();
        // access_id is inherited from BaseActivity, not read from preferences here.
        map.put("access_id", access_id);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/checkIn/checkInShow",
                mcontext, map);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                //数据的解析
                CheckInShowBean bean = Tools.getInstance().getGson().fromJson(result,
                        CheckInShowBean.class);
                // There is no branch that re-enables the button, so once it shows "已签到" it stays
                // disabled for the life of this activity.
                if (bean.getResult().getIsCheck()){
                    tv_ljqd.setText("已签到");
                    tv_ljqd.setEnabled(false);
                    tv_ljqd.setBackgroundResource(R.drawable.ljqd_yqd);
                }
                // Kept in a field so that onClick can show it later in the rule dialog.
                rule = bean.getResult().getRule();
                tv_jifen.setText(bean.getResult().getIntegral());
                tv_lxqd_value.setText(bean.getResult().getCheckDays());
            }

        });
    }

    //签到
    public void checkIn() {
        Map<String, String> map = new HashMap<>();
        map.put("access_id", access_id);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/checkIn/checkIn",
                mcontext, map);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                Toast.makeText(mcontext,"签到成功",Toast.LENGTH_SHORT).show();
                //更新相关数据
                checkInShow();
            }

        });

    }

}
