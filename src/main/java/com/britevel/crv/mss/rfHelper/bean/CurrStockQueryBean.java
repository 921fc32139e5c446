/*
 * Holds one stock-query result for a good: name, area reference, pack number, barcode, summed
 * amount and total. All values are text, behind getters and setters that only store and return
 * them, on top of BaseBean's fields.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 说明：当前库存里面商品的信息
 */
public class CurrStockQueryBean extends BaseBean {
    private String goodName;
    private String areaRef;
    private String pkNumber;
    private String barcode;
    /**
     * amountSum and totalNumber are strings, so callers must parse them before adding or comparing
     * them as numbers, and must handle empty or null values there.
     */
    private String amountSum;
    private String totalNumber;

    public String getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(String totalNumber) {
        this.totalNumber = totalNumber;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getAreaRef() {
        return areaRef;
    }

    public void setAreaRef(String areaRef) {
        this.areaRef = areaRef;
    }

    public String getPkNumber() {
        return pkNumber;
    }

    public void setPkNumber(String pkNumber) {
        this.pkNumber = pkNumber;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getAmountSum() {
        return amountSum;
    }

    public void setAmountSum(String amountSum) {
        this.amountSum = amountSum;
    }
}
