/*
 * Parses answers whose result is one String; the balance payment shows that String as its toast.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

/**
 * result为提示文字
 */
public class MessageBean extends BaseBean {
    private String result;

    public String getResult() {
        return result;
    }
}
