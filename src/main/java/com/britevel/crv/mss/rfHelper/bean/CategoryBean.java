/*
 * Plain holder for one category's name and id, both as text.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 描述：类别信息
 */
public class CategoryBean {
    public String categoryName;
    public String categoryId;
}
