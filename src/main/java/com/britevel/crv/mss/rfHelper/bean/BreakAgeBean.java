/*
 * Plain holder for one breakage line, with quantity and cost kept as text.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 描述：报损单信息类
 */
public class BreakAgeBean {
    public String goodsid;
    public String goodsname;
    public String askqty;
    public String costvalue;
}
