/*
 * Parses the user's review list into PjiaResult entries, each with two star ratings, author, time,
 * text, reply and a list of image paths.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.util.List;

/**
 * 我的评价
 */
public class MypjiaListBean extends BaseBean {
    private List<PjiaResult> result;

    public List<PjiaResult> getResult() {
        return result;
    }

    public static class PjiaResult {
        /**
         * foodStar and serviceStar are the only primitive fields in this entry, so a missing key
         * leaves 0.0 rather than null.
         */
        private float foodStar;
        private float serviceStar;
        private String memberName;
        private String addTime;
        private String content;
        private String reply;
        /**
         * imagePathList is null, not empty, when the key is missing, so callers must check it
         * before iterating.
         */
        private List<String> imagePathList;

        public float getFoodStar() {
            return foodStar;
        }

        public float getServiceStar() {
            return serviceStar;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getContent() {
            return content;
        }

        public String getReply() {
            return reply;
        }

        public List<String> getImagePathList() {
            return imagePathList;
        }
    }
}
