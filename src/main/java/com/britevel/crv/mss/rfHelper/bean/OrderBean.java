/*
 * Holds the id of a newly created sheet.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 描述：创建订单
 */
public class OrderBean  {
    public String newSheetId;
}
