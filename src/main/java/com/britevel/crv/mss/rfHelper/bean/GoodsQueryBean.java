/*
 * Response bean for a goods query with price, cost, rates, stock, sales figures and dates, every
 * one of them a String.
 */
package com.britevel.crv.mss.rfHelper.bean;

public class GoodsQueryBean extends BaseBean {

    public String goodId;

    public String goodName;

    public String locateInfo;

    public String reArtBarcode;

    public String price;

    public String qty;

    public String endDate;

    public String rate;

    public String recNum;

    public String categoryId;

    public String lastDate;

    public String  cost;

    public String articleType;

    public String compRate;

    public String lackDays;

    public String  cellNo;

    public String  minLayNum;

    public String  promType;

    public String  sumStock;

    public String  dms;

    public String  salePrice;

    /**
     * outOrderDat is spelled as shown, so anything that matches fields by name must use this exact
     * spelling.
     */
    public String  outOrderDat;

    public String startDate;

    public String prepareOutQty;

    public String prepareInQty;

    /**
     * vender and vendorId are distinct fields, and each may be filled independently of the other.
     */
    public String vender;

    public String allQty;

    public String pkNumber;

    public String prodArea;

    public String vendorId;

    public String toDaySaleQty;

    public String oneWeekQty;

    public String threeSaleQty;

    public String fourWeekQty;

}
