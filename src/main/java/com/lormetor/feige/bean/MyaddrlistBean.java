/*
 * Parses the delivery address list answer into AddrResult entries. Each entry is Serializable, and
 * every field is a String, so a whole entry can be passed in an Intent extra or a Bundle.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址列表
 */
public class MyaddrlistBean extends BaseBean {
    private List<AddrResult> result;

    public List<AddrResult> getResult() {
        return result;
    }

    /**
     * isDefault 1为默认，sex 1为先生
     */
    public static class AddrResult implements Serializable {
        /**
         * uid identifies the address entry; the other fields are plain text, with address and
         * addrDetail split into two parts.
         */
        private String uid;
        private String contact;
        private String telephone;
        private String sex;
        private String address;
        private String addrDetail;
        /**
         * isDefault and sex are flag Strings compared as text, such as "1", not as ints or
         * booleans.
         */
        private String isDefault;

        public String getUid() {
            return uid;
        }

        public String getContact() {
            return contact;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getSex() {
            return sex;
        }

        public String getAddress() {
            return address;
        }

        public String getAddrDetail() {
            return addrDetail;
        }

        public String getIsDefault() {
            return isDefault;
        }
    }
}
