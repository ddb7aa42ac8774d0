/*
 * Collects feedback text and a contact, then posts them with the stored access_id to saveOpinion.
 * It shows the server's message and closes the screen when the request succeeds; on failure the
 * inputs stay for another try.
 */
package com.lormetor.feige.Setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseBean;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class YiJianFanKuiActivity extends BaseActivity {
    @ViewInject(R.id.et_yjian)
    public EditText et_yjian;
    @ViewInject(R.id.et_lianxi)
    public EditText et_lianxi;
    @ViewInject(R.id.tv_ok)
    public TextView tv_ok;

    @Override
    protected void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);
        setContentView(R.layout.tousu_activity);
        //标题  后退键
        setTitleWithBack("意见反馈");
    }

    /**
     * 点击提交
     */
    @Event(type = View.OnClickListener.class, value = R.id.tv_ok)
    private void onStepClick(View view) {
        // The fields are checked in order, and the first empty one shows its prompt and stops. If
        // both are empty, only the opinion prompt appears.
        if ("".equals(et_yjian.getText().toString().trim())) {
            WinToast.toast(Utils.context, "请输入您的意见");
            return;
        }
        if ("".equals(et_lianxi.getText().toString().trim())) {
            WinToast.toast(Utils.context, "请输入您的联系方式");
            return;
        }
        //用于传输参数
        Map<String, String> map = new HashMap<>();
        // The values are trimmed again, so the server receives exactly the text that passed
        // validation.
        map.put("content", et_yjian.getText().toString().trim());
        map.put("telephone", et_lianxi.getText().toString().trim());
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext,
                "access_id"));
        onLoading();
        BaseRequestParams params =
                new BaseRequestParams(
                        Utils.BaseUrl + "api/member/saveOpinion",
                        YiJianFanKuiActivity.this, map);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

            @Override
            public void successEnd(String result) {
                onLoadComplete();
                // The server's msg is shown whatever it says, and the screen finishes on every
                // successful callback.
                BaseBean baseBean = Tools.getInstance().getGson().fromJson(result, BaseBean.class);
                WinToast.toast(Utils.context, baseBean.getMsg());
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The screen stays open on error, so the user can resubmit with the typed text
                // kept.
                onLoadComplete();
                super.onError(ex, isOnCallback);
            }

        });
    }
}
