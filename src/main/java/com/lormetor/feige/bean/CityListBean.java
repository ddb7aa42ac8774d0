/*
 * Maps the city-list reply: a result object wraps a list of entries, each holding one city name.
 * Nothing in these classes assigns the fields, which are exposed only through getters.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.util.List;

/**
 * 城市列表
 */
public class CityListBean extends BaseBean {
    private CityListResult result;

    public CityListResult getResult() {
        return result;
    }

    public static class CityListResult {
        private List<CityList> cityList;

        public List<CityList> getCityList() {
            return cityList;
        }
    }

    public static class CityList {
        private String cityName;

        public String getCityName() {
            return cityName;
        }
    }
}
