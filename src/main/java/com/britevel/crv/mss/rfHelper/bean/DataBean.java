/*
 * Wraps a list of strings that serves as an order result's data.
 */
package com.britevel.crv.mss.rfHelper.bean;

import java.util.List;

/**
 * 描述：订单数据
 */
public class DataBean {
    public List<String> list;
}
