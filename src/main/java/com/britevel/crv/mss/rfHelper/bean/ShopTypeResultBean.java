/*
 * Response wrapper with untyped map data, so readers must cast the values they take out.
 */
package com.britevel.crv.mss.rfHelper.bean;

import java.util.Map;

public class ShopTypeResultBean extends BaseBean{
    public Map<String,Object> data;
}
