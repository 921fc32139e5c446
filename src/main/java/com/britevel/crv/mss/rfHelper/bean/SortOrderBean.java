/*
 * Plain holder for a sheet id and two user lists, each stored as a single string.
 */
package com.britevel.crv.mss.rfHelper.bean;

public class SortOrderBean {

    public String fhUserList;

    public String sheetId;

    public String pgUserList;

}
