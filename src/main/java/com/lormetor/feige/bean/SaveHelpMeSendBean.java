/*
 * Carries the fee and order number of a saved help-me send request, both as strings with getters
 * only.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

public class SaveHelpMeSendBean extends BaseBean {
    private SaveHelpMeSendResult result;

    public SaveHelpMeSendResult getResult() {
        return result;
    }

    public class SaveHelpMeSendResult{
        private String fee;
        private String orderSn;

        public String getFee() {
            return fee;
        }

        public String getOrderSn() {
            return orderSn;
        }
    }
}
