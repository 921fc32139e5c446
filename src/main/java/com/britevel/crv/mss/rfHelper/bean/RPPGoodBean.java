/*
 * Holds one shelf product: its description, the facing width, height and depth, and its barcode.
 * All are strings, set once in the constructor and only read through getters; RPPGoodAdapter
 * formats them into a row.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * RPP 货架上的商品
 */
public class RPPGoodBean {
    private String productDescription;
    /**
     * The facing sizes stay strings, so no unit, rounding or number check is applied before they
     * are shown.
     */
    private String facingWide;
    private String facingHight;
    private String facingDeep;
    private String productBarcode;

    public RPPGoodBean(String productDescription, String facingWide, String facingHight, String facingDeep, String productBarcode) {
        this.productDescription = productDescription;
        this.facingWide = facingWide;
        this.facingHight = facingHight;
        this.facingDeep = facingDeep;
        this.productBarcode = productBarcode;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getFacingWide() {
        return facingWide;
    }

    public String getFacingHight() {
        return facingHight;
    }

    public String getFacingDeep() {
        return facingDeep;
    }

    public String getProductBarcode() {
        return productBarcode;
    }
}
