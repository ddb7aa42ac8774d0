/*
 * Holds today's check-in state for display: whether the user has checked in, day counts, the
 * points for the next check-in and the rule text. Every field is stored as a string through its
 * setter, and only isCheck is converted on read.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

public class CheckInShowBean extends BaseBean {
    private CheckInShowResult result;

    public CheckInShowResult getResult() {
        return result;
    }

    public void setResult(CheckInShowResult result) {
        this.result = result;
    }

    public class CheckInShowResult {
        /**
         * 今天是否签到，1已签到，0未签到
         */
        private String isCheck;
        /**
         * 签到天数
         */
        private String checkDays;
        /**
         * 下次签到赚积分数
         */
        private String integral;
        /**
         * 签到天数
         */
        private String days;
        /**
         * 规则
         */
        private String rule;

        /**
         * Only the exact string "1" counts as checked in; "0", null, " 1" or "true" all give
         * false. Calling equals on the literal keeps a null field from throwing.
         */
        public boolean getIsCheck() {
            return "1".equals(isCheck);
        }

        public void setIsCheck(String isCheck) {
            this.isCheck = isCheck;
        }

        public String getCheckDays() {
            return checkDays;
        }

        public void setCheckDays(String checkDays) {
            this.checkDays = checkDays;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getDays() {
            return days;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public String getRule() {
            return rule;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }
    }
}
