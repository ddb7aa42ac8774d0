/*
 * Handles xUtils string responses. On success it closes the current BaseActivity's loading dialog
 * and parses the reply's common BaseBean fields. It then passes the raw text to successEnd, toasts
 * the server message, or calls chongzhi for error code 523. Both success and error stop the
 * pull-to-refresh list, and all UI work targets whatever Utils.context holds.
 */
package com.lormetor.base;

import com.lormetor.ui.WinToast;
import com.lormetor.utils.LLog;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

/**
 * xutils版本
 * 通用请求返回处理
 */


public abstract class BaseRequestCallBack implements Callback.CommonCallback<String>{

    @Override
    public void onSuccess(String result) {		
        if(!Utils.isProduction){
            LLog.v("返回："+result);
        }
        if(Utils.context instanceof BaseActivity){
            if(Utils.context !=null){
                ((BaseActivity)Utils.context).onLoadComplete();
            }
        }
        try {
         // Parse failures and any exception thrown from successEnd are caught and only printed.
         BaseBean baseBean=Tools.getInstance().getGson().fromJson(result,BaseBean.class);//返回对象中的公共部分
          // Error code 523 takes precedence over the success flag and goes to chongzhi, which does
          // nothing unless overridden.
          if(baseBean.getError_code() == 523){
              chongzhi();
          }else {
              if (baseBean.isSuccess()) {
                  successEnd(result);
              } else {
            	  WinToast.toast(Utils.context, baseBean.getMsg());
              }
          }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Runs whether or not parsing succeeded, so the refresh spinner is stopped in every
            // case.
            if(Utils.context instanceof BaseActivity){
                if(((BaseActivity)Utils.context).listView != null){
                    ((BaseActivity)Utils.context).listView.onRefreshComplete();
                }
            }
        }
    }
    public abstract void successEnd(String result);

    /**
     * 重新处理
     */
    public   void chongzhi(){

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        if (ex instanceof HttpException) {
            HttpException exception = (HttpException) ex;
            int code = exception.getCode();

            // HTTP status errors are toasted in every build, for example "网络错误：500". Other
            // failures are toasted only outside production.
            WinToast.toast(Utils.context, "网络错误：" + code);

            if (!Utils.isProduction) {
                LLog.v(exception.getMessage() + ":" + exception.getResult());
            }
        } else {
            if(!Utils.isProduction){
                LLog.v("网络其他错误:" + ex.getMessage());
                WinToast.toast(Utils.context, "网络错误：" + ex.getMessage());
            }
        }
        if(Utils.context instanceof BaseActivity){
            if(((BaseActivity)Utils.context).listView != null){
                ((BaseActivity)Utils.context).listView.onRefreshComplete();
            }
        }
        if(Utils.context instanceof BaseActivity){
            if(Utils.context !=null){
                ((BaseActivity)Utils.context).onLoadComplete();
            }
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
    	
    }

}
