/*
 * Holds the custom content of a push message: a message type and the order it refers to. Unlike
 * the other beans it does not extend BaseBean, so it is the whole payload rather than a response
 * wrapper.
 */
package com.lormetor.feige.bean;

/**
 * 推送消息的自定义内容（msg.custom）：消息类型和所指的订单
 */
public class PushMsgBean {
    /**
     * msgType is a String, so any branching on it compares text.
     */
    private String msgType;
    private String orderSn;
    private String orderState;
    private String payType;
    private String phone;
    private String shopUid;
    private String shopName;
    private String orderAmount;
    private String isComment;

    public String getMsgType() {
        return msgType;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getPayType() {
        return payType;
    }

    public String getPhone() {
        return phone;
    }

    public String getShopUid() {
        return shopUid;
    }

    public String getShopName() {
        return shopName;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getIsComment() {
        return isComment;
    }
}
