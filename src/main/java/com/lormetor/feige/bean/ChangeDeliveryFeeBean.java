/*
 * Carries the result of a delivery fee change, keeping every value as text and converting it on
 * read. getBili and getIntegralLong turn missing or malformed text into 0, while getDeliveryFee
 * converts with no fallback.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

public class ChangeDeliveryFeeBean extends BaseBean {
    private ChangeDeliveryFeeResult result;

    public ChangeDeliveryFeeResult getResult() {
        return result;
    }

    public void setResult(ChangeDeliveryFeeResult result) {
        this.result = result;
    }

    public class ChangeDeliveryFeeResult{
        private String bili;
        private String deliveryFee;
        private String integral;
        private String isInDistince;
        private String yue;

        public String getYue() {
            return yue;
        }

        public void setYue(String yue) {
            this.yue = yue;
        }

        public String getIsInDistince() {
            return isInDistince;
        }

        public void setIsInDistince(String isInDistince) {
            this.isInDistince = isInDistince;
        }

        /**
         * Parses bili as an int. Null, empty text, a decimal such as "12.5" or a value past int
         * range all give 0 silently, so 0 also means unreadable.
         */
        public int getBili() {
            int value;
            try {
                value = Integer.parseInt(bili);
            } catch (Exception e) {
                return 0;
            }
            return value;
        }

        public void setBili(String bili) {
            this.bili = bili;
        }

        /**
         * No fallback here: a null deliveryFee throws NullPointerException and text such as "abc"
         * throws NumberFormatException to the caller, while "8.5" gives 8.5.
         */
        public double getDeliveryFee() {
            return Double.parseDouble(deliveryFee);
        }

        public void setDeliveryFee(String deliveryFee) {
            this.deliveryFee = deliveryFee;
        }

        public String getIntegral() {
            return integral;
        }

        /**
         * Same 0 fallback as getBili, but over the long range and with the stack trace printed;
         * "120" gives 120 and "1e3" gives 0.
         */
        public long getIntegralLong() {
            long value;
            try {
                value = Long.parseLong(this.integral);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
            return value;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }
    }
}
