/*
 * Plain holder for one order line: goods, sheet, quantities, cost values and a replacement goods
 * id, all as text.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 描述：订单详情
 */
public class OrderDetailBean {
    public String goodsId;
    public String sheetId;
    public String goodsName;
    public String qty;
    public String costValue;
    public String stockQty;
    public String changeGoodsId;
    public String cost;
}
