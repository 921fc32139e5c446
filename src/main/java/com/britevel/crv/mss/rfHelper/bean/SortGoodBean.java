/*
 * Serializable holder for one goods item to pick, with quantities, location, shelf, container and
 * shelf-life fields, all as text and with no BaseBean fields.
 */
package com.britevel.crv.mss.rfHelper.bean;

import java.io.Serializable;

public class SortGoodBean implements Serializable {

    public String pickQty;

    public String qaDays;

    public String place;

    public String categoryId;

    public String barcode;

    public String retType;

    public String useQA;

    public String goodsId;

    public String goodsName;

    public String pkNumber;

    public String location;

    public String pickNum;

    public String containerId;

    public String checkQty;

    public String shelfId;
}
