/*
 * Plain holder pairing a sheet identifier with its sheet type, both as text.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 描述：报损单
 */
public class BreakageOrderBean {
    public String sheetId;
    public String sheetType;
}
