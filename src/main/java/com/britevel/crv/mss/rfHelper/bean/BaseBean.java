/*
 * A shared reply envelope that other reply beans can extend; the nested Error carries the
 * failure's code and message.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 接口返回公共字段：flag 为 "Y" 表示成功，否则见 error
 */
public class BaseBean {
    public String flag;
    public String message;
    public Error error;

    public static class Error {
        public String code;
        public String message;
    }
}
