/*
 * Holds a user's asset balances, two coin balances and a fiat money balance, plus an access_id.
 * All of them are plain strings with getters and setters.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

public class MyAccountBean extends BaseBean {
    private MyAccountResult result;

    public MyAccountResult getResult() {
        return result;
    }

    public void setResult(MyAccountResult result) {
        this.result = result;
    }

    /**
     * Balances stay as text, so sums or comparisons need parsing first, and this class has no
     * fallback for malformed values.
     */
    public class MyAccountResult{
        // 个人资产
        private String GP;  // 二级币余额
        private String OTC;  // 一级币余额
        private String money;  // 法币余额
        private String access_id;

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getAccess_id() {
            return access_id;
        }

        public void setAccess_id(String access_id) {
            this.access_id = access_id;
        }

        public String getGP() {
            return GP;
        }

        public void setGP(String GP) {
            this.GP = GP;
        }

        public String getOTC() {
            return OTC;
        }

        public void setOTC(String OTC) {
            this.OTC = OTC;
        }
    }
}
