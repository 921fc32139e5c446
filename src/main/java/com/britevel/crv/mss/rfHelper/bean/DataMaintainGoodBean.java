/*
 * Response bean with a good's identity, status and shelf layout values such as layer number, layer
 * order, layer quantity and depth, all as text.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 描述：实体类
 */
public class DataMaintainGoodBean extends BaseBean {
    public String goodId;
    public String goodName;
    public String barcode;
    public String categoryID;
    public String goodStatus;
    public String layerNum;
    public String layerOrder;
    public String layerTotalQty;
    public String surfaceQty;
    public String shelfDeep;
    public String shelfContent;
    public String reporttype;
    public String optType;
}
