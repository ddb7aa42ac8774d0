/*
 * Parses one same-city service detail, a single result of Strings covering time, city, contacts,
 * from and to addresses, goods, fees and type fields. TongChengDaigouActivity fills its form from
 * the goods, address, receiver and fee fields, and its payment reads orderSn and type. Only
 * reflection fills these setter-less fields, so a key missing from the answer leaves its getter
 * returning null.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

/**
 * 同城服务详情（快递、代驾、服务）
 */
public class TchengServiceResultBean extends BaseBean {
    private TchengServiceResult result;

    public TchengServiceResult getResult() {
        return result;
    }

    public static class TchengServiceResult {
        /**
         * orderSn and type are what the online payment passes on, so both must be present before
         * that button is used.
         */
        private String orderSn;
        private String type;
        private String serviceTime;
        private String cityName;
        private String telephone;
        /**
         * qrcodeMember is appended to Utils.BaseImgUrl before loading, so it holds a path relative
         * to that base.
         */
        private String qrcodeMember;
        /**
         * deliveryFee, discountAmount and memberPayAmount are Strings set straight into TextViews;
         * the activity later sends the shown memberPayAmount text as the offline total.
         */
        private String deliveryFee;
        private String discountAmount;
        private String memberPayAmount;
        /**
         * addressFrom and addressTo are the two ends of the request; for a purchase, the activity
         * maps them to the buy address and the delivery address.
         */
        private String addressFrom;
        private String contactFrom;
        private String telephoneFrom;
        private String addressTo;
        private String contactTo;
        private String telephoneTo;
        /**
         * goodsType is the id saved back on edit and goodsTypeName the label shown, so the two
         * must stay paired.
         */
        private String goodsType;
        private String goodsTypeName;
        private String goodsName;
        private String worth;
        private String weight;
        private String driverType;
        private String driverTypeName;
        private String carType;
        private String serviceType;
        private String serviceTypeName;
        private String address;
        private String content;
        private String demand;

        public String getOrderSn() {
            return orderSn;
        }

        public String getType() {
            return type;
        }

        public String getServiceTime() {
            return serviceTime;
        }

        public String getCityName() {
            return cityName;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getQrcodeMember() {
            return qrcodeMember;
        }

        public String getDeliveryFee() {
            return deliveryFee;
        }

        public String getDiscountAmount() {
            return discountAmount;
        }

        public String getMemberPayAmount() {
            return memberPayAmount;
        }

        public String getAddressFrom() {
            return addressFrom;
        }

        public String getContactFrom() {
            return contactFrom;
        }

        public String getTelephoneFrom() {
            return telephoneFrom;
        }

        public String getAddressTo() {
            return addressTo;
        }

        public String getContactTo() {
            return contactTo;
        }

        public String getTelephoneTo() {
            return telephoneTo;
        }

        public String getGoodsType() {
            return goodsType;
        }

        public String getGoodsTypeName() {
            return goodsTypeName;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getWorth() {
            return worth;
        }

        public String getWeight() {
            return weight;
        }

        public String getDriverType() {
            return driverType;
        }

        public String getDriverTypeName() {
            return driverTypeName;
        }

        public String getCarType() {
            return carType;
        }

        public String getServiceType() {
            return serviceType;
        }

        public String getServiceTypeName() {
            return serviceTypeName;
        }

        public String getAddress() {
            return address;
        }

        public String getContent() {
            return content;
        }

        public String getDemand() {
            return demand;
        }
    }
}
