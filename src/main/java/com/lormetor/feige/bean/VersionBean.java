/*
 * Parses the version check answer: a result with an updateType String and an AppInfo holding the
 * download address and the update text.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

/**
 * 版本检查
 */
public class VersionBean extends BaseBean {
    private VersionResult result;

    public VersionResult getResult() {
        return result;
    }

    public static class VersionResult {
        /**
         * updateType is text, so any branch on it compares Strings; appInfo is null when the
         * answer leaves it out.
         */
        private String updateType;
        private AppInfo appInfo;

        public String getUpdateType() {
            return updateType;
        }

        public AppInfo getAppInfo() {
            return appInfo;
        }
    }

    public static class AppInfo {
        private String downloadUrl;
        private String updDesc;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getUpdDesc() {
            return updDesc;
        }
    }
}
