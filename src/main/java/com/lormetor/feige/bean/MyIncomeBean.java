/*
 * Parses the income answer, whose result is a list; each entry holds its own text, time and money
 * Strings.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.util.List;

/**
 * 我的收入
 */
public class MyIncomeBean extends BaseBean {
    private List<MyIncomeResult> result;

    public List<MyIncomeResult> getResult() {
        return result;
    }

    /**
     * result为说明文字
     */
    public static class MyIncomeResult {
        /**
         * This per-entry result is a separate field from the bean's outer result list, despite the
         * shared name.
         */
        private String result;
        private String addTime;
        private String money;

        public String getResult() {
            return result;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getMoney() {
            return money;
        }
    }
}
