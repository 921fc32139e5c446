/*
 * Response bean for a stock good with barcode, batch, dates, QA days, an abc value, and sale and
 * suggested cell numbers, all as text.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 描述：实体类
 */
public class StockSortGoodBean extends BaseBean{
    public String barcode;
    public String goodId;
    public String goodName;
    public String allQty;
    public String batchNo;
    public String inureDate;
    public String productDate;
    public String useQA;
    public String qaDays;
    public String reFlag;
    public String abc;
    public String cellArtQty;
    public String saleCellNo;
    public String suggCellNo;
}
