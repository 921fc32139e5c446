/*
 * Response wrapper whose data holds the employee returned after login.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 描述：登录返回的结果实体类
 */
public class SortEmployeeResultBean extends BaseBean {
    public SortEmployeeBean data;

}
