/*
 * Summary pair of species count and total quantity, both kept as text.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 描述：汇总信息类
 */
public class OrderSummaryBean {
    public String species;
    public String allQty;
}
