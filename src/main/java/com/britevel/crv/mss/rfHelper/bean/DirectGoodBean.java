/*
 * Response bean for a good with its shelf-life fields, such as product date, QA days and inure
 * date, plus risk type and counted quantities, all as text.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 描述：实体类
 */
public class DirectGoodBean extends BaseBean {
    public String goodId;
    public String goodName;
    public String barcode;
    public String goodSpec;
    public String categoryId;
    public String qaDate;
    public String productDate;
    public String userQa;
    public String qaDays;
    public String goodNumber;
    public String inureDate;
    public String batchNo;
    public String riskType;
    public String checkOrNo;
    public String sumNumber;
    public String haveQty;
    public String noHaveQty;
    public String qaInput;
}
