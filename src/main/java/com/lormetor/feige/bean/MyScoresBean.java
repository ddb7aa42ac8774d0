/*
 * Parses the score record answer into a list of MyScoresResult entries, each with type, time,
 * integral and num as Strings.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.util.List;

/**
 * 积分记录
 */
public class MyScoresBean extends BaseBean {
    private List<MyScoresResult> result;

    public List<MyScoresResult> getResult() {
        return result;
    }

    public static class MyScoresResult {
        private String type;
        private String addTime;
        /**
         * integral and num are text, so any sum or comparison needs parsing first.
         */
        private String integral;
        private String num;

        public String getType() {
            return type;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getIntegral() {
            return integral;
        }

        public String getNum() {
            return num;
        }
    }
}
