/*
 * Response bean identifying a good by barcode, name and id, together with a version id.
 */
package com.britevel.crv.mss.rfHelper.bean;

public class LayoutCheckPriceResult extends BaseBean {
    public String barcode;
    public String goodName;
    public String goodId;
    public String versionId;
}
