/*
 * Response wrapper holding reason codes in two separate lists, data and items, each with plain
 * accessors. Each ReasonCodeBean keeps lookup, note, lookup id, default value, field value and
 * status as text.
 */
package com.britevel.crv.mss.rfHelper.bean;

import java.io.Serializable;
import java.util.List;

public class ReasonCodeListBean extends BaseBean {

    /**
     * data and items are independent, so setting one leaves the other unchanged. A reader must
     * check whichever list the response filled, because the other stays null unless it is set.
     */
    private List<ReasonCodeBean> data;
    private List<ReasonCodeBean> items;

    public List<ReasonCodeBean> getData() {
        return data;
    }

    public void setData(List<ReasonCodeBean> data) {
        this.data = data;
    }

    public List<ReasonCodeBean> getItems() {
        return items;
    }

    public void setItems(List<ReasonCodeBean> items) {
        this.items = items;
    }

    /**
     * Static nested class, so entries need no enclosing ReasonCodeListBean and can be created and
     * serialised on their own.
     */
    public static class ReasonCodeBean implements Serializable {
        private String lookup;

        private String note;

        private String lookupid;

        /**
         * defaultvalue is stored as text, and nothing here interprets it as a flag.
         */
        private String defaultvalue;

        private String fieldvalue;

        private String status;

        public String getLookup() {
            return lookup;
        }

        public void setLookup(String lookup) {
            this.lookup = lookup;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getLookupid() {
            return lookupid;
        }

        public void setLookupid(String lookupid) {
            this.lookupid = lookupid;
        }

        public String getDefaultvalue() {
            return defaultvalue;
        }

        public void setDefaultvalue(String defaultvalue) {
            this.defaultvalue = defaultvalue;
        }

        public String getFieldvalue() {
            return fieldvalue;
        }

        public void setFieldvalue(String fieldvalue) {
            this.fieldvalue = fieldvalue;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
