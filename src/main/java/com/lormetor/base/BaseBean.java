package com.lormetor.base;

/**
 * 接口返回的公共部分: error_code, success, msg. Every bean extends it and adds its own result.
 */
public class BaseBean {

    private int error_code;
    private boolean success;
    private String msg;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
