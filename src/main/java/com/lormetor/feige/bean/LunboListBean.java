/*
 * Parses the home carousel answer: result is a list of LunboResult entries, each holding only one
 * img String.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.util.List;

/**
 * 首页轮播图
 */
public class LunboListBean extends BaseBean {
    private List<LunboResult> result;

    public List<LunboResult> getResult() {
        return result;
    }

    /**
     * 图片地址，由轮播的图片加载器读取
     */
    public static class LunboResult {
        private String img;

        public String getImg() {
            return img;
        }
    }
}
