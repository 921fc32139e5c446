/*
 * Response bean with a received good's identity, quantities, dates and transfer details, every
 * value kept as a String.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 描述：收货商品信息
 */
public class DeliveryAllotGainInfoBean extends BaseBean {
    public String allAmount;
    public String askQty;
    /**
     * Java names are case-sensitive, so barCode and barcode are separate fields that can hold
     * different values, as are categoryId and cate_id.
     */
    public String barCode;
    public String barcode;
    public String batchNo;
    public String cate_id;
    public String categoryId;
    public String checkSkuNum;
    public String confirmQty;
    public String goodId;
    public String goodName;
    public String goodSpec;
    public String inureDate;
    public String productDate;
    public String skuNum;
    public String stockQty;
    public String sumCQty;
    public String sumPQty;
    public String sumQty;
    public String trncInArea;
    public String trncOutNo;
    public String trncType;
}
