/*
 * Parses the mall order answer, whose result is one plain String rather than a nested object.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

/**
 * 商城下单，result为订单号
 */
public class MallShopOrderBean extends BaseBean {
    private String result;

    public String getResult() {
        return result;
    }
}
