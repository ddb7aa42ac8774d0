/*
 * Single shared object that sends POST requests through the xUtils HTTP client; the holder class
 * creates it on the first getInstance call. Both overloads pass the params and callback straight
 * through to x.http().post.
 */
package com.lormetor.base;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class XHttpUtils {

    private static class HttpRequestHolder{
        public static final XHttpUtils INSTANCE=new XHttpUtils();
    }

    public static XHttpUtils getInstance(){
        return HttpRequestHolder.INSTANCE;
    }

    private XHttpUtils xHttpUtils;


    public void doHttpPost(BaseRequestParams requestParams,BaseRequestCallBack httpRequestCallBack){
        x.http().post(requestParams,httpRequestCallBack);
    }

    public void doHttpPost(RequestParams requestParams,BaseRequestCallBack httpRequestCallBack){
        x.http().post(requestParams,httpRequestCallBack);
    }


}
