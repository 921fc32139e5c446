/*
 * Response wrapper whose items list holds BuildOrderBean entries. Each entry carries an editor, a
 * sheet id and an edit time, read and written through accessors that only store and return values.
 */
package com.britevel.crv.mss.rfHelper.bean;

import java.io.Serializable;
import java.util.List;

public class BuildOrderListBean extends BaseBean {
    private List<BuildOrderBean> items;

    public List<BuildOrderBean> getItems() {
        return items;
    }

    public void setItems(List<BuildOrderBean> items) {
        this.items = items;
    }

    /**
     * Non-static inner class, so each instance keeps an implicit reference to an enclosing
     * BuildOrderListBean and has to be created through an outer instance.
     */
    public class BuildOrderBean implements Serializable {
        private String editor;
        private String sheetid;
        private String edittime;

        public String getEditor() {
            return editor;
        }

        public void setEditor(String editor) {
            this.editor = editor;
        }

        public String getSheetid() {
            return sheetid;
        }

        public void setSheetid(String sheetid) {
            this.sheetid = sheetid;
        }

        public String getEdittime() {
            return edittime;
        }

        public void setEdittime(String edittime) {
            this.edittime = edittime;
        }
    }
}
