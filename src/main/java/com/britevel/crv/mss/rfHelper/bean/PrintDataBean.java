/*
 * Holds a printer list plus a map of mobile printer templates keyed by string.
 */
package com.britevel.crv.mss.rfHelper.bean;

import java.util.List;
import java.util.Map;

/**
 * 描述：打印信息
 */
public class PrintDataBean {
    public List<PrintBean> printers;
    public Map<String,String> mobilePrinterTemplet;
}
