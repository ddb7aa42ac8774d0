package com.lormetor.feige.bean;

/**
 * 推送消息的自定义内容（msg.custom）
 */
public class PushMsgBean {
    private String msgType;
    private String orderSn;

    public String getMsgType() {
        return msgType;
    }

    public String getOrderSn() {
        return orderSn;
    }
}
