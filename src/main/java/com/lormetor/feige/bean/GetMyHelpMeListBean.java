/*
 * Holds a list of the user's help-me orders, each with addresses, fees, weight, status, times,
 * service and type names, and content. Every field is a string with a getter only, so nothing here
 * parses, checks or changes a value. Numeric fields such as distance or memberPayAmount must be
 * converted by whoever reads them.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.util.List;

public class GetMyHelpMeListBean extends BaseBean {
    /**
     * The result is a list rather than a single object. It is null, not empty, when never filled,
     * so iterating over it needs a null check.
     */
    private List<GetMyHelpMeListResult> result;

    public List<GetMyHelpMeListResult> getResult() {
        return result;
    }

    /**
     * Inner class tied to an enclosing bean instance. status and type come back as raw text, so
     * comparing them needs string equality, for example "1".equals(getStatus()).
     */
    public class GetMyHelpMeListResult{
        private String distance;
        private String deliveryFee;
        private String worth;
        private String budget;
        private String addressTo;
        private String addressFrom;
        private String type;
        private String orderSn;
        private String qrcodeMember;
        private String weight;
        private String memberPayAmount;
        private String memberId;
        private String status;
        private String uid;
        private String addTime;
        private String serviceTime;
        private String serviceName;
        private String typeName;
        private String content;

        public String getAddressFrom() {
            return addressFrom;
        }

        public String getStatus() {
            return status;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public String getUid() {
            return uid;
        }

        public String getAddressTo() {
            return addressTo;
        }

        public String getDeliveryFee() {
            return deliveryFee;
        }

        public String getServiceTime() {
            return serviceTime;
        }

        public String getWeight() {
            return weight;
        }

        public String getMemberPayAmount() {
            return memberPayAmount;
        }

        public String getType() {
            return type;
        }

        public String getMemberId() {
            return memberId;
        }

        public String getBudget() {
            return budget;
        }

        public String getWorth() {
            return worth;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getQrcodeMember() {
            return qrcodeMember;
        }

        public String getDistance() {
            return distance;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getContent() {
            return content;
        }
    }
}
