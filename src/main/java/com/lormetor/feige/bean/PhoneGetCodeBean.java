/*
 * Parses the SMS code answer: one nested result holding the code String.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

/**
 * 短信验证码
 */
public class PhoneGetCodeBean extends BaseBean {
    private PhoneGetCodeResult result;

    public PhoneGetCodeResult getResult() {
        return result;
    }

    public static class PhoneGetCodeResult {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
