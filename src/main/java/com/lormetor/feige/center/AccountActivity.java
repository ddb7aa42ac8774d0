/*
 * Shows the member's account summary: on creation it posts the stored access id to the myAccount
 * endpoint, then fills the balance, OTC and GP figures from the parsed response. One annotated
 * click handler sends the header buttons to the balance detail, withdrawal and top-up screens, and
 * the two summary rows to the OTC and GP screens. The otc and gp fields are written only by the
 * response callback and read by the click handler, which forwards them as intent extras.
 */
package com.lormetor.feige.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.MyAccountBean;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AccountActivity extends BaseActivity {
    /**
     * Last OTC figure received from the server, sent on as the otc extra. It stays null until the
     * first response arrives, so a tap on the OTC row before then sends null.
     */
    private String otc;
    /**
     * Last GP figure, sent as the gp extra. GPActivity shows it in its header until its own
     * request returns.
     */
    private String gp;

    @ViewInject(R.id.iv_common_back)
    ImageView ivBack;
    @ViewInject(R.id.tv_detail)
    TextView tvDetail;
    @ViewInject(R.id.tv_tx)
    TextView tvTx;
    @ViewInject(R.id.tv_cz)
    TextView tvCz;
    @ViewInject(R.id.tv_balance)
    TextView tvBalance;
    @ViewInject(R.id.ll_jf)
    LinearLayout llJf;
    @ViewInject(R.id.ll_gp)
    LinearLayout llGp;
    @ViewInject(R.id.tv_jf)
    TextView tv_jf;
    @ViewInject(R.id.tv_gp)
    TextView tv_gp;

    /**
     * xUtils routes the clicks of all six listed ids to this one method; the branch on getId picks
     * the screen to open.
     */
    @Event({R.id.iv_common_back, R.id.tv_detail, R.id.tv_tx, R.id.tv_cz, R.id.ll_jf, R.id.ll_gp})
    private void click(View view) {
        if (view.getId() == R.id.iv_common_back) {
            finish();
        } else if (view.getId() == R.id.tv_detail) {
            startActivity(new Intent(this, BalanceDetailActivity.class));
        } else if (view.getId() == R.id.tv_tx) {
            startActivity(new Intent(this, TixianActivity.class));
        } else if (view.getId() == R.id.tv_cz) {
            startActivity(new Intent(this, InputQianbaoActivity.class));
        } else if (view.getId() == R.id.ll_jf) {
            Intent intent = new Intent(this, OtcActivity.class);
            intent.putExtra("otc", otc);
            startActivity(intent);
        } else if (view.getId() == R.id.ll_gp) {
            Intent intent = new Intent(this, GPActivity.class);
            intent.putExtra("gp", gp);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        loadData();
    }

    private void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_id", access_id);
        BaseRequestParams requestParams = new BaseRequestParams(Utils.BaseUrl + "api/member/checkIn/myAccount", mcontext, params);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(requestParams, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                // The whole reply is parsed into MyAccountBean. The GP value is both displayed and
                // kept in gp, and the OTC value likewise in otc, so later taps can forward them.
                MyAccountBean bean = Tools.getInstance().getGson().fromJson(result, MyAccountBean.class);
                tvBalance.setText(bean.getResult().getMoney());
                tv_gp.setText(bean.getResult().getGP());

                otc = bean.getResult().getOTC();
                gp = bean.getResult().getGP();
                tv_jf.setText(bean.getResult().getOTC());
            }
        });
    }
}
