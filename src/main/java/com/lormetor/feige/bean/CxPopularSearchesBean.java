/*
 * Holds the popular-search reply, where result is a bare list of entries rather than an object,
 * each giving one keyword.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.util.List;

/**
 * 热门搜索
 */
public class CxPopularSearchesBean extends BaseBean {
    private List<PopularSearch> result;

    public List<PopularSearch> getResult() {
        return result;
    }

    public static class PopularSearch {
        private String keyword;

        public String getKeyword() {
            return keyword;
        }
    }
}
