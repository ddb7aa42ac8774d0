/*
 * Parses the WeChat pre-order answer, nested as result, params, then the prepay_id String.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

/**
 * 微信支付预下单
 */
public class WxinPayBean extends BaseBean {
    private WxinPayResult result;

    public WxinPayResult getResult() {
        return result;
    }

    public static class WxinPayResult {
        private Params params;

        public Params getParams() {
            return params;
        }
    }

    public static class Params {
        /**
         * prepay_id keeps its underscore so it matches the JSON key of the same name.
         */
        private String prepay_id;

        public String getPrepay_id() {
            return prepay_id;
        }
    }
}
