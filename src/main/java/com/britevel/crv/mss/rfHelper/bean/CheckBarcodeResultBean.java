/*
 * Result of checking an internal code, giving the good's identity, spec, amount and counted
 * quantity, all as text.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 描述：商品检验验证内部码，返回的结果实体类。
 */
public  class CheckBarcodeResultBean extends  BaseBean{
    public String checkedQty;
    public String goodName;
    public String goodId;
    public String amount;
    public String reArtBarcode;
    public String spec;

}
