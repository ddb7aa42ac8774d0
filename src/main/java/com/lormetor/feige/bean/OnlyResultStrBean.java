package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

/**
 * 只读取msg的应答
 */
public class OnlyResultStrBean extends BaseBean {
}
