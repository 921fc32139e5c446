/*
 * Response wrapper whose data list holds CurrStockInfoBean records, each with a result, a tab
 * order and a control's name and id behind plain accessors. Both the wrapper and its entries
 * implement Serializable.
 */
package com.britevel.crv.mss.rfHelper.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：返回状态和货位信息
 */
public class CurrStockBean extends BaseBean implements Serializable {
    private List<CurrStockInfoBean> data;

    public List<CurrStockInfoBean> getData() {
        return data;
    }

    public void setData(List<CurrStockInfoBean> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each entry keeps an implicit reference to its enclosing
     * CurrStockBean, and serialising an entry also writes that outer object.
     */
    public class CurrStockInfoBean implements Serializable {
        private String result;
        /**
         * taborder is text, so ordering by it compares strings unless it is parsed first.
         */
        private String taborder;
        private String controlName;
        private String controlId;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getControlName() {
            return controlName;
        }

        public void setControlName(String controlName) {
            this.controlName = controlName;
        }

        public String getTaborder() {
            return taborder;
        }

        public void setTaborder(String taborder) {
            this.taborder = taborder;
        }

        public String getControlId() {
            return controlId;
        }

        public void setControlId(String controlId) {
            this.controlId = controlId;
        }
    }
}
