/*
 * Response bean for a planned move, with the good's identity, barcode, and asked and stock
 * quantities as text.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 描述：移动线信息保存实体类
 */
public class PlanMoveInfoBean extends BaseBean {
    public String askQty;
    public String barcode;
    public String goodsId;
    public String goodsName;
    public String stockQty;

}
