/*
 * Holds the sheet-id strings carried by a sheet list response.
 */
package com.britevel.crv.mss.rfHelper.activity;

import java.util.ArrayList;

public class OrderListBean {
    public ArrayList<String> list;
}
