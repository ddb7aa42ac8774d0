/*
 * Exposes pricing settings: chao distance, fee and weight values, a deposit, qibu starting-price
 * values, an order code and a list of selectable types. Each type has a name, two icon paths and a
 * uid. The fields are only read, and nothing in these classes assigns them. Each numeric field has
 * a raw String getter and a D getter that parses it as a double, printing a stack trace and
 * falling back to 0 on failure.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.util.List;

public class GetHelpMeInfoBean extends BaseBean {
    private GetHelpMeInfoResult result;

    public GetHelpMeInfoResult getResult() {
        return result;
    }

    /**
     * Inner class, so an instance belongs to an enclosing GetHelpMeInfoBean. All the D getters
     * repeat one parse pattern, so any change to the fallback rule must be made in each of them.
     */
    public class GetHelpMeInfoResult{
        /**
         * 抄水里程
         */
        private String chaoJuli;
        /**
         * 抄水费用
         */
        private String chaoFea;
        /**
         * 抄水重量开始
         */
        private String chaoWeight;
        /**
         * 抄水重量费用
         */
        private String chaoWeightFea;
        /**
         * 抄水保证金
         */
        private String yajin;

        /**
         * 起步价范围
         */
        private String qibuWeight;
        /**
         * 起步价费用
         */
        private String qibuFea;
        /**
         * 起步价公里数
         */
        private String qibuJuli;
        /**
         * 订单编号
         */
        private String code;

        /**
         * 类型
         */
        private List<TypeList> typeList;

        public String getChaoJuli() {
            return chaoJuli;
        }

        /**
         * Double.parseDouble trims surrounding spaces, so " 3.5 " gives 3.5, while null or ""
         * gives 0, the same as a real "0".
         */
        public double getChaoJuliD() {
            double value;
            try {
                value = Double.parseDouble(chaoJuli);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
            return value;
        }

        public String getYajin() {
            return yajin;
        }

        /**
         * Same 0 fallback, so a blank or unreadable yajin reads exactly like a zero deposit.
         */
        public double getYajinD() {
            double value;
            try {
                value = Double.parseDouble(yajin);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
            return value;
        }

        public String getQibuWeight() {
            return qibuWeight;
        }

        public double getQibuWeightD() {
            double value;
            try {
                value = Double.parseDouble(qibuWeight);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
            return value;
        }

        public String getQibuFea() {
            return qibuFea;
        }

        public double getQibuFeaD() {
            double value;
            try {
                value = Double.parseDouble(qibuFea);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
            return value;
        }

        public String getChaoWeight() {
            return chaoWeight;
        }

        public double getChaoWeightD() {
            double value;
            try {
                value = Double.parseDouble(chaoWeight);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
            return value;
        }

        /**
         * Kept as text with no numeric form, so leading zeros in the code survive.
         */
        public String getCode() {
            return code;
        }

        public String getChaoWeightFea() {
            return chaoWeightFea;
        }

        public double getChaoWeightFeaD() {
            double value;
            try {
                value = Double.parseDouble(chaoWeightFea);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
            return value;
        }

        public String getChaoFea() {
            return chaoFea;
        }

        public double getChaoFeaD() {
            double value;
            try {
                value = Double.parseDouble(chaoFea);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
            return value;
        }

        public String getQibuJuli() {
            return qibuJuli;
        }

        public double getQibuJuliD() {
            double value;
            try {
                value = Double.parseDouble(qibuJuli);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
            return value;
        }

        /**
         * Returns the field itself, not a copy, so a caller's changes show through, and it is null
         * when never filled.
         */
        public List<TypeList> getTypeList() {
            return typeList;
        }
    }

    /**
     * Inner type entry with read-only fields. uid is a string, so two entries match only by exact
     * text, for example "7" and "07" differ.
     */
    public class TypeList {
        /**
         * 类型名称
         */
        private String name;
        /**
         * 类型图标
         */
        private String img;
        /**
         * 类型图标-选中
         */
        private String selectedImg;
        /**
         * 类型uid
         */
        private String uid;

        public String getUid() {
            return uid;
        }

        public String getSelectedImg() {
            return selectedImg;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }
    }
}
