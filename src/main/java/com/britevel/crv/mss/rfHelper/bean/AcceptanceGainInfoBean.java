/*
 * Holds acceptance summary values as public String fields, so counts and amounts arrive as text
 * and must be parsed before any arithmetic.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 描述：实体类
 */
public class AcceptanceGainInfoBean {
    public String skuNumber;
    /**
     * Declared directly because this class does not extend BaseBean.
     */
    public BaseBean.Error error;
    public String transType;
    public String busiNo;
    public String preDate;
    public String skuNum;
    public String sumQty;
    public String sumPQty;
    public String sumCQty;
    public String transIn;
    public String flag;
    public String transOut;
    public String allAmount;
    public String checkSkuNum;

}
