/*
 * Response wrapper that adds a list of categories to BaseBean's fields.
 */
package com.britevel.crv.mss.rfHelper.bean;

import java.util.List;

/**
 * 描述：类别结果集
 */
public class CategoryResultBean extends BaseBean{
    public List<CategoryBean> data;
}
