/*
 * Response wrapper whose data holds one sort order.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 描述：扫描批次号返回的实体类
 */
public class SortOrderResultBean extends BaseBean {
    public SortOrderBean data;

    @Override
    public String toString() {
        // data prints through its default toString as class name and hash, or as null when unset.
        // flag and message are wrapped in quotes, while error is not.
        return "SortOrderResultBean{" +
                "data=" + data +
                ", flag='" + flag + '\'' +
                ", error=" + error +
                ", message='" + message + '\'' +
                '}';
    }

}
