/*
 * Sends a WeChat web-page message that points at SHARE_URL with the member's access_id as a query
 * parameter, either to a chat or to moments, through the WeChat open SDK. Both public methods go
 * through share, which toasts and stops when WeChat is not installed, and otherwise registers
 * APP_ID and sends the request.
 */
package com.lormetor.utils;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Shares the invitation page (carrying the inviter's access_id) to WeChat. */
public class WechatUtil {
    /** WeChat app id (setting). */
    public static String APP_ID = System.getProperty("feige.wxAppId", "YOUR_WX_APP_ID");
    /** Invitation page (setting); "?access_id=..." is appended. */
    public static String SHARE_URL = System.getProperty("feige.shareUrl", Utils.BaseUrl + "share/invite");

    /** To a chat. */
    public static void shareSceneSession(Context context, String accessId) {
        share(context, accessId, SendMessageToWX.Req.WXSceneSession);
    }

    /** To moments. */
    public static void shareSceneTimeline(Context context, String accessId) {
        share(context, accessId, SendMessageToWX.Req.WXSceneTimeline);
    }

    private static void share(Context context, String accessId, int scene) {
        // The true argument is the SDK's signature-check flag.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // Registration with APP_ID comes before sendReq, as the SDK expects for requests from this
        // app.
        api.registerApp(APP_ID);
        // accessId is appended as it is, for example SHARE_URL?access_id=abc.
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(SHARE_URL + "?access_id=" + accessId));
        msg.title = "邀请你一起来注册";
        msg.description = "外卖、跑腿、同城服务，一个应用全搞定";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with the current time in milliseconds, for example invite1700000000000.
        req.transaction = "invite" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }
}
