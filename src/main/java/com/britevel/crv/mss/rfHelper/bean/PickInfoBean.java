/*
 * Plain holder for a put-away entry: sheet id, edit time and container id.
 */
package com.britevel.crv.mss.rfHelper.bean;

/**
 * 描述：上架容器
 */
public class PickInfoBean {
    public String sheetId;
    public String editTime;
    public String containerId;
}
