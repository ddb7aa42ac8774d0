/*
 * Wraps a distance string that has no setter, and getDistanceDouble reads it as a number.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

public class GetHelpMeDistanceBean extends BaseBean {
    private GetHelpMeDistanceResult result;

    public GetHelpMeDistanceResult getResult() {
        return result;
    }

    public class GetHelpMeDistanceResult{
        private String distance;

        public String getDistance() {
            return distance;
        }

        /**
         * A null or malformed distance prints a stack trace and returns 0, so 0 means both absent
         * and unreadable.
         */
        public double getDistanceDouble() {
            double value;
            try {
                value = Double.parseDouble(distance);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
            return value;
        }
    }
}
