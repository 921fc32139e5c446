/*
 * Response wrapper whose data carries the printers and templates.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 描述：打印返回结果类
 */
public class PrintResultBean  extends BaseBean{

    public PrintDataBean data;
}
