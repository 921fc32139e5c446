/*
 * Response wrapper whose data holds one goods item to pick.
 */
package com.britevel.crv.mss.rfHelper.bean;

public class SortGoodResultBean extends  BaseBean{
    public SortGoodBean data;
}
