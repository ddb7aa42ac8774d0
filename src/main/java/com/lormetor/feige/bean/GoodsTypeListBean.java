/*
 * Maps the list of same-city service types: result is a bare list, each entry pairing an id with a
 * display name.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.util.List;

/**
 * 同城服务类型列表
 */
public class GoodsTypeListBean extends BaseBean {
    private List<GoodsType> result;

    public List<GoodsType> getResult() {
        return result;
    }

    public static class GoodsType {
        private String uid;
        private String name;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }
    }
}
