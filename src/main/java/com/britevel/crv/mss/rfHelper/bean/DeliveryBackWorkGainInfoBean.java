/*
 * Response bean for a receiving query: the good's identity and spec, asked, confirmed and stock
 * quantities, order number and vendor, all as text.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 描述：收货查询值
 */
public class DeliveryBackWorkGainInfoBean extends BaseBean {
    public String askQty;
    public String barcode;
    public String categoryId;
    public String confirmQty;
    public String goodId;
    public String goodName;
    public String goodSpec;
    public String omStockQty;
    public String orderNo;
    public String skuNum;
    public String transType;
    public String venderid;
    public String vendername;

}
