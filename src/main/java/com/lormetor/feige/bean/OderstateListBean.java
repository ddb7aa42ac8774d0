/*
 * Parses an order's state history into a list of StateResult entries, each with uid, title,
 * content, time and userType as Strings.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.util.List;

/**
 * 订单状态记录
 */
public class OderstateListBean extends BaseBean {
    private List<StateResult> result;

    public List<StateResult> getResult() {
        return result;
    }

    public static class StateResult {
        private String uid;
        private String title;
        private String content;
        private String addTime;
        /**
         * userType is a String and is compared as text wherever it is used.
         */
        private String userType;

        public String getUid() {
            return uid;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getUserType() {
            return userType;
        }
    }
}
