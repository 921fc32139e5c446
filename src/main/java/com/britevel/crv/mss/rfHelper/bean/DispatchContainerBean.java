/*
 * Response bean for binding a container, with container number, item count, total quantity and
 * business number.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 描述：配货容器绑定
 */
public class DispatchContainerBean extends BaseBean{
    public String checkOrNo;
    public String sumQty;
    public String containerNumber;
    public String itemNum;
    public String busiNo;
}
