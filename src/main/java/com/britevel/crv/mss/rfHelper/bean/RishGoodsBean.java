/*
 * Serializable record of one risk product; its public fields are read and written directly by any
 * holder.
 */
package com.britevel.crv.mss.rfHelper.bean;

import java.io.Serializable;

/**
 * 风险商品
 */
public class RishGoodsBean implements Serializable {
    public String goodId;
    public String barcode;
    public String goodName;
    public String riskType;
    public String status;
    public String reasonCode;
    public String reasonName;
}
