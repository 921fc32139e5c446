/*
 * Plain holder for one good's catalogue, location, stock and sales figures. It does not extend
 * BaseBean, so it has none of BaseBean's flag, error or message fields.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 描述：实体类
 */
public class GoodsBean {
    public String goodsId;
    public String goodsName;
    public String categoryId;
    public String price;
    public String goodsTypeID;
    public String barcode;
    public String locateInfo;
    public String prodArea;
    public String dms;
    public String lackDays;
    public String cellNo;
    public String purday;
    public String oneWeekQty;
    public String fourWeekQty;
    public String badGoodsType;
    public String outOrderDate;
    /**
     * Stock and sales quantities such as sumStock, todaySaleQty and fourWeekQty are strings and
     * must be parsed before any arithmetic.
     */
    public String sumStock;
    public String saleAreaQty;
    public String saveAreaQty;
    public String pKNumber;
    public String prepareOutQty;
    public String prepareInQty;
    public String allQty;
    public String nqaDays;
    public String isFreshGoods;
    public String retType;
    public String retFlag;
    public String vender;
    public String goodsStatus;
    public String advice;
    public String todaySaleQty;
    public String threeSaleQty;
}
