/*
 * A result tagged with one of two ResultType values, plus text and an int code; until set, the
 * code is 0 and the type is null.
 */
package com.britevel.crv.mss.rfHelper.bean;

public class ScanResultBean {
    public enum ResultType {
        CONNECT_TYPE,
        SCAN_RESULT_TYPE
    }
    public ResultType resultType;
    public String result;
    public int resultCode;
}
