/*
 * Turns a parameter map into POST body parameters on an xUtils request for the given URL,
 * converting each non-null value with toString. Outside production it also logs the parameters as
 * JSON.
 */
package com.lormetor.base;

import android.content.Context;

import com.lormetor.utils.LLog;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * xutils版本
 * 通用请求参数处理
 */


public class BaseRequestParams extends RequestParams{

    public  BaseRequestParams(String url,Context mContext,Map<String, ?> params){
        super(url);
        // Copying into a Map<String, Object> lets the wildcard-typed input be iterated with Object
        // values.
        Map<String, Object> maps = new HashMap<>();
        maps.putAll(params);
        if(Utils.isProduction){
            for (Map.Entry<String, Object> entry : maps.entrySet()) {  
            	// Both branches add the same parameters. A null value is passed on as null rather
            	// than converted to text.
            	this.addBodyParameter(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
    		}
        }else{
            for (Map.Entry<String, Object> entry : maps.entrySet()) {  
            	this.addBodyParameter(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
    		}
            LLog.v("参数："+Tools.getInstance().toJson(params));
        }
    }

}
