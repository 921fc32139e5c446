/*
 * Plain holder for two user codes and names returned after login.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 描述：登录后员工基本信息
 */
public class SortEmployeeBean {

    public String fhUserCode;

    public String fhUserName;

    public String userCode;

    public String userName;
}
