/*
 * Maps the list of posted same-city services: result is a plain list of entries. Each entry has
 * id, title, type code and type name, state, post time, phone and service time, all as strings.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.util.List;

/**
 * 同城服务发布列表
 */
public class Frame2ListBean extends BaseBean {
    private List<TchengResult> result;

    public List<TchengResult> getResult() {
        return result;
    }

    public static class TchengResult {
        private String uid;
        private String title;
        /**
         * type holds the code and typeName its display name; both come in the same entry.
         */
        private String type;
        /**
         * State is a string code; nothing here interprets it.
         */
        private String state;
        private String addTime;
        private String telephone;
        private String typeName;
        private String serviceTime;

        public String getUid() {
            return uid;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getState() {
            return state;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getServiceTime() {
            return serviceTime;
        }
    }
}
