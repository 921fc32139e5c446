/*
 * Response bean for out-of-stock collection with shelf position, stock counts, and incoming and
 * suggested quantities, all as text.
 */
package com.britevel.crv.mss.rfHelper.bean;

public class LayoutOOSCollectResult extends BaseBean{
    public String goodName;
    public String goodId;
    public String goodsStatus;
    public String saleShelfNo;
    public String content;
    /**
     * smallStockGoodNum and mallStockGoodNum are separate fields despite their similar names.
     */
    public String smallStockGoodNum;
    public String stockSumNum;
    public String prepareInQty;
    public String suggNum;
    public String mallStockGoodNum;
    public String barcodes;
    public String pkNumber;
    public String position;
}
