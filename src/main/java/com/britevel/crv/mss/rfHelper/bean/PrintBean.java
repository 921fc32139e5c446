/*
 * Plain holder for a printer's id, IP address and port, all kept as text.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 描述：打印机信息
 */
public class PrintBean {

    public String printerId;

    public String ip;

    public String port;
}
