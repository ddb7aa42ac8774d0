/*
 * Parses the team answer: one result that pairs a single MyTeamAdd summary with a list of MyTeam
 * members. Both inner types are nested directly in the bean, so MyTeamResult only links them
 * together.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.util.List;

/**
 * 我的团队
 */
public class MyTeamBean extends BaseBean {
    private MyTeamResult result;

    public MyTeamResult getResult() {
        return result;
    }

    public static class MyTeamResult {
        /**
         * The summary is one object while myTeam is a list; either stays null when its key is
         * missing.
         */
        private MyTeamAdd myTeamAdd;
        private List<MyTeam> myTeam;

        public MyTeamAdd getMyTeamAdd() {
            return myTeamAdd;
        }

        public List<MyTeam> getMyTeam() {
            return myTeam;
        }
    }

    public static class MyTeamAdd {
        /**
         * yeJi, money and num are Strings, so the summary gives text that is shown as is, not
         * numbers.
         */
        private String yeJi;
        private String money;
        private String num;

        public String getYeJi() {
            return yeJi;
        }

        public String getMoney() {
            return money;
        }

        public String getNum() {
            return num;
        }
    }

    /**
     * Each member entry carries its own yeJi and allMoney, separate from the summary fields above.
     */
    public static class MyTeam {
        private String memberName;
        private String addTime;
        private String allMoney;
        private String yeJi;

        public String getMemberName() {
            return memberName;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getAllMoney() {
            return allMoney;
        }

        public String getYeJi() {
            return yeJi;
        }
    }
}
