/*
 * Response bean carrying the template list and the printer list, each as a single string.
 */
package com.britevel.crv.mss.rfHelper.bean;

public class FreshPrinterResult  extends BaseBean {
    public String templetList;
    public String printerList;
}
