/*
 * Response bean for a fresh good with balance code, price, rate, print day and QA days, mostly
 * held in public fields.
 */
package com.britevel.crv.mss.rfHelper.bean;

public class FreshCleanGoodResult extends BaseBean {

    public String balanceCode;

    public String goodId;

    public String goodName;

    public String barcode;

    public String pknumber;

    public String price;

    public String priceRate;

    public String printDay;

    public String categoryid;

    /**
     * Unlike the public fields, startDisc and endDisc are private, so they can be reached only
     * through the accessors below.
     */
    private String startDisc;

    private String endDisc;

    public String qaDays;

    public String getStartDisc() {
        return startDisc;
    }

    public void setStartDisc(String startDisc) {
        this.startDisc = startDisc;
    }

    public String getEndDisc() {
        return endDisc;
    }

    public void setEndDisc(String endDisc) {
        this.endDisc = endDisc;
    }
}
