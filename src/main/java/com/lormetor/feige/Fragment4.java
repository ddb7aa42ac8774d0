/*
 * Profile tab of the main screen. Each time it resumes, it checks the stored access_id. With a
 * usable id it loads the member's name, avatar and referral QR link from the server; without one
 * it closes the host and opens the login screen. Tapping the avatar starts image selection from
 * the base class, and loadPhoto uploads the chosen file and shows it locally on success. Tapping
 * the nickname opens a dialog that saves a new name to the server. The other rows and icons open
 * other screens, open the order list with a type code, switch MainActivity to its mall tab, or
 * dial after asking first.
 */
package com.lormetor.feige;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.UpphotoBaseFragment;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.Setting.SettingActivity;
import com.lormetor.feige.Setting.TuiguangActivity;
import com.lormetor.feige.bean.ShopinfoResultBean;
import com.lormetor.feige.center.AccountActivity;
import com.lormetor.feige.center.InvitationActivity;
import com.lormetor.feige.center.MyPingJiaListActivity;
import com.lormetor.feige.center.MyTimActivity;
import com.lormetor.feige.center.QianBaoActivity;
import com.lormetor.feige.center.SMDDActivity;
import com.lormetor.feige.center.TJPSYActivity;
import com.lormetor.feige.center.TJSJActivity;
import com.lormetor.feige.center.address.MyAddressActivity;
import com.lormetor.feige.center.myRelease.MyReleaseActivity;
import com.lormetor.feige.center.myvipcard.MyVipCardActivity;
import com.lormetor.feige.center.order.OrderManagerActivity;
import com.lormetor.feige.center.shoucang.MyShouCangActivity;
import com.lormetor.feige.center.tuikuan.MyTuiKuanActivity;
import com.lormetor.feige.center.youhuiquan.MyYouHuiQuanActivity;
import com.lormetor.feige.login.LoginActivity;
import com.lormetor.ui.CircleImageView;
import com.lormetor.ui.WinDia;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment4)
public class Fragment4 extends UpphotoBaseFragment {

    @ViewInject(R.id.tv_nicheng)
    private TextView tv_nicheng;
    @ViewInject(R.id.userheadimage)
    private CircleImageView userheadimage;
    /**
     * Set in onAttach; used as the context for most navigation intents and to select the mall tab.
     */
    private MainActivity mainActivity;
    /**
     * Stays null until the first successful getMemberInfo response and is replaced by each later
     * one.
     */
    ShopinfoResultBean userinfobean = null;
    private View view;

    /**
     * Sends the access_id, the fixed infoType "shopImage" and the file from scal() as a multipart
     * POST. On success the avatar is bound to the local path from getMphotofilePath rather than
     * reloaded from the server, so the new image appears without a second request.
     */
    @Override
    public void loadPhoto() {
        RequestParams params = new RequestParams(Utils.BaseUrl + "api/member/uploadHeadImage");
        params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        params.addBodyParameter("infoType", "shopImage");
        params.addBodyParameter("uploadFile", scal());//本地地址
        params.setMultipart(true);//xUtils 3.8.5 不因文件自动改用multipart
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

            @Override
            public void successEnd(String result) {
                x.image().bind(userheadimage, getMphotofilePath(), imageOptions);
                WinToast.toast(Utils.context, "上传成功");
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast ties this fragment to MainActivity: attaching it to any other activity throws
        // ClassCastException here.
        mainActivity = (MainActivity) activity;
    }

    /**
     * The picked image comes back through MainActivity.onActivityResult, which forwards results to
     * this fragment.
     */
    @Event(value = R.id.userheadimage, type = View.OnClickListener.class)
    private void onShopImgClick(View v) {
        selectImage();
    }

    /**
     * Handles the rows that only open a screen, plus ll_partner, which switches tabs instead of
     * starting an activity.
     */
    @Event({R.id.ll_account, R.id.ll_tim, R.id.ll_apply, R.id.ll_partner, R.id.tv_tuiguang, R.id.ll_smdd, R.id.ll_tkdd, R.id.ll_tjsj, R.id.ll_tjpsy})
    private void click(View view) {
        if (view.getId() == R.id.ll_account) {
            startActivity(new Intent(getActivity(), AccountActivity.class));
        } else if (view.getId() == R.id.ll_tim) {
            //私聊
            startActivity(new Intent(getActivity(), MyTimActivity.class));
        } else if (view.getId() == R.id.ll_apply) {
            startActivity(new Intent(getActivity(), InvitationActivity.class));
        } else if (view.getId() == R.id.ll_partner) {
            // Checking radio_sc fires MainActivity's group listener, which moves the pager to the
            // mall page at index 3; mainActivity is null only before onAttach.
            if (mainActivity != null) {
                mainActivity.radio_sc.setChecked(true);
            }
        } else if (view.getId() == R.id.tv_tuiguang) {
            // A tap before member info has loaded does nothing.
            if (userinfobean == null) {
                return;
            }
            Intent intent = new Intent(getActivity(), TuiguangActivity.class);
            // The QR code link is read from userinfobean, which is filled only when the
            // getMemberInfo request succeeds.
            intent.putExtra("url", userinfobean.getResult().getQrcodeRecommend());
            startActivity(intent);
        } else if (view.getId() == R.id.ll_smdd) {
            startActivity(new Intent(getActivity(), SMDDActivity.class));
        } else if (view.getId() == R.id.ll_tkdd) {
            // ll_tkdd here and f44 in onFClick both open the refund list.
            startActivity(new Intent(getActivity(), MyTuiKuanActivity.class));
        } else if (view.getId() == R.id.ll_tjsj) {
            startActivity(new Intent(getActivity(), TJSJActivity.class));
        } else if (view.getId() == R.id.ll_tjpsy) {
            startActivity(new Intent(getActivity(), TJPSYActivity.class));
        }
    }

    @Event(value = R.id.tv_nicheng, type = View.OnClickListener.class)
    private void onniChengClick(View v) {

        // A fresh EditText is built on each tap, so earlier input is not kept; clearing the
        // background leaves a bare text field in the dialog.
        final EditText inputName = new EditText(mcontext);
        inputName.setBackgroundResource(0);
        inputName.setFocusable(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
        builder.setTitle("请输入昵称").setView(inputName);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String nickname = inputName.getText().toString().trim();
                // The label shows the trimmed text once the server has saved it.
                // The keyboard is hidden in both buttons so it does not stay open after the dialog
                // closes.
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(mcontext.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputName.getWindowToken(), 0);
                // Input made only of spaces trims to an empty string and is refused here without
                // any request.
                if ("".equals(nickname)) {
                    WinToast.toast(Utils.context, "输入不能为空！");
                } else {
                    RequestParams params = new RequestParams(Utils.BaseUrl + "api/member/updMemberInfo");
                    params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                    params.addBodyParameter("userName", nickname);
                    XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                        @Override
                        public void successEnd(String result) {
                            tv_nicheng.setText(nickname);
                            WinToast.toast(Utils.context, "成功");
                        }
                    });
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(mcontext.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputName.getWindowToken(), 0);
            }
        });
        builder.show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
    }

    /**
     * Runs on every resume, so the profile is fetched again after the user returns from any screen
     * opened here, such as the account page. Without a usable access_id the host activity is
     * finished and the login screen started, so the tabs cannot stay open while logged out.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext, "access_id"))) {
            getMemberInfo();
        } else {
            getActivity().finish();
            Intent intent = new Intent();
            intent.setClass(mcontext, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Maps the five order shortcuts to the orderType extra: om1→0, om2→1, om3→4, om4→3, om5→5. The
     * codes are not in button order; for example om3 opens type 4.
     */
    @Event(value = {R.id.om1, R.id.om2, R.id.om3, R.id.om4, R.id.om5}, type = View.OnClickListener.class)
    private void onSubmitClick(View view) {
        Intent intent = new Intent(mainActivity, OrderManagerActivity.class);
        switch (view.getId()) {
            case R.id.om1:
                intent.putExtra("orderType", 0);
                break;
            case R.id.om2:
                intent.putExtra("orderType", 1);
                break;
            case R.id.om3:
                intent.putExtra("orderType", 4);
                break;
            case R.id.om4:
                intent.putExtra("orderType", 3);
                break;
            case R.id.om5:
                intent.putExtra("orderType", 5);
                break;
            // Reached only for an id outside om1–om5, which the annotation does not register; the
            // intent would then carry no orderType.
            default:
                break;
        }
        startActivity(intent);
    }

    /**
     * Eight shortcut icons, each opening one screen with the host activity as context.
     */
    @Event(value = {R.id.f41, R.id.f42, R.id.f43, R.id.f44, R.id.f45, R.id.f46,R.id.f47, R.id.f48,}, type = View.OnClickListener.class)
    private void onFClick(View view) {
        switch (view.getId()) {
            case R.id.f41:
                startActivity(new Intent(mainActivity, MyAddressActivity.class));
                break;
            case R.id.f42:
                startActivity(new Intent(mainActivity, MyYouHuiQuanActivity.class));
                break;
            case R.id.f43:
                startActivity(new Intent(mainActivity, QianBaoActivity.class));
                break;
            case R.id.f44:
                startActivity(new Intent(mainActivity, MyTuiKuanActivity.class));
                break;
            case R.id.f45:
                startActivity(new Intent(mainActivity, MyVipCardActivity.class));
                break;
            case R.id.f46:
                startActivity(new Intent(mainActivity, MyReleaseActivity.class));
                break;
            case R.id.f47:
                startActivity(new Intent(mainActivity, MyShouCangActivity.class));
                break;
            case R.id.f48:
                startActivity(new Intent(mainActivity, MyPingJiaListActivity.class));
                break;
            default:
                break;
        }
    }

    @Event(value = R.id.settingicon, type = View.OnClickListener.class)
    private void onSettingiconClick(View v) {
        startActivity(new Intent(mainActivity, SettingActivity.class));
    }

    //    客户热线
    @Event(value = R.id.rt_call, type = View.OnClickListener.class)
    private void onrt_callClick(View v) {

        // Only the right button starts the call; the left one just closes the dialog.
        WinDia.showCommenDialog(mcontext, "确定拨打客服热线？", null, null, "取消", "确定", new WinDia.OnCommonDiaClick() {

            @Override
            public void onRightClick() {
                // ACTION_CALL places the call directly instead of opening the dialer, so it needs
                // the CALL_PHONE permission. The dialog above asks the user first. Without the
                // permission the dialer opens with the number instead.
                Intent intent = new Intent(ContextCompat.checkSelfPermission(mcontext, Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL,
                        Uri.parse("tel:10000000000"));

                startActivity(intent);
            }

            @Override
            public void onleftClick() {

            }
        }, false);

    }

    /**
     * Posts the access_id to getMemberInfo while MainActivity shows a loading indicator. On
     * success it stores the parsed response in userinfobean and shows the name and avatar. The
     * indicator is hidden in both the success and error callbacks, so a failed request does not
     * leave it on screen.
     */
    private void getMemberInfo() {
        //从SharedPreferences中获取ID
        String accessId = SharePreferenceUtil.getSharedStringData(mcontext, "access_id");
        // Treats null, empty and the literal text "null" as logged out, returning before any
        // request or indicator.
        if (accessId == null || "".equals(accessId) || "null".equals(accessId)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("access_id", accessId);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/getMemberInfo", mcontext, map);
        // mcontext is cast to MainActivity, so the loading calls require the fragment to be hosted
        // there.
        if (mcontext != null) {
            ((MainActivity) mcontext).onLoading();
        }
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

            @Override
            public void successEnd(String result) {
                if (mcontext != null)
                    ((MainActivity) mcontext).onLoadComplete();
                // Gson maps the JSON text onto ShopinfoResultBean; the name and image below are
                // read from its result object.
                userinfobean = Tools.getInstance().getGson().fromJson(result, ShopinfoResultBean.class);

                tv_nicheng.setText(userinfobean.getResult().getMemberName());

                // headImage is appended to BaseImgUrl to form the address the image loader
                // fetches.
                x.image().bind(userheadimage, Utils.BaseImgUrl + userinfobean.getResult().getHeadImage(), imageOptions);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (mcontext != null)
                    ((MainActivity) mcontext).onLoadComplete();
                // The indicator is hidden first, then the base callback's own error handling runs.
                super.onError(ex, isOnCallback);
            }
        });
    }

}
