/*
 * Response wrapper whose dataInfo list holds certificate records. Each CertifBean keeps ten text
 * fields behind getters and setters that only store and return them, so dates such as CHECKDATE,
 * PDATE and EXPIRYDATE stay unparsed strings.
 */
package com.britevel.crv.mss.rfHelper.bean;

import java.util.List;

public class CertifListBean extends BaseBean{
    private List<CertifBean> dataInfo;

    public List<CertifBean> getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(List<CertifBean> dataInfo) {
        this.dataInfo = dataInfo;
    }

    /**
     * Non-static inner class, so every instance holds an implicit reference to an enclosing
     * CertifListBean and must be built through one.
     */
    public class CertifBean {
        /**
         * Under JavaBeans introspection a name whose first two letters are capitals keeps its
         * case. These accessors therefore expose properties named exactly as the upper-case
         * fields, such as CCID.
         */
        private String CCID;
        private String CERTIFICATEID;
        private String CERTNAME;
        private String GOODSNAME;
        private String VENDERID;
        private String CHECKDATE;
        private String BARCODE;
        private String PDATE;
        private String EXPIRYDATE;
        private String APPROVALNUM;

        public String getCERTIFICATEID() {
            return CERTIFICATEID;
        }

        public void setCERTIFICATEID(String CERTIFICATEID) {
            this.CERTIFICATEID = CERTIFICATEID;
        }

        public String getCERTNAME() {
            return CERTNAME;
        }

        public void setCERTNAME(String CERTNAME) {
            this.CERTNAME = CERTNAME;
        }

        public String getGOODSNAME() {
            return GOODSNAME;
        }

        public void setGOODSNAME(String GOODSNAME) {
            this.GOODSNAME = GOODSNAME;
        }

        /**
         * CCID's accessors come after the others, and declaration order has no effect on
         * behaviour.
         */
        public String getCCID() {
            return CCID;
        }

        public void setCCID(String CCID) {
            this.CCID = CCID;
        }

        public String getVENDERID() {
            return VENDERID;
        }

        public void setVENDERID(String VENDERID) {
            this.VENDERID = VENDERID;
        }

        public String getCHECKDATE() {
            return CHECKDATE;
        }

        public void setCHECKDATE(String CHECKDATE) {
            this.CHECKDATE = CHECKDATE;
        }

        public String getBARCODE() {
            return BARCODE;
        }

        public void setBARCODE(String BARCODE) {
            this.BARCODE = BARCODE;
        }

        public String getPDATE() {
            return PDATE;
        }

        public void setPDATE(String PDATE) {
            this.PDATE = PDATE;
        }

        /**
         * EXPIRYDATE is stored exactly as given, and nothing here checks it against PDATE.
         */
        public String getEXPIRYDATE() {
            return EXPIRYDATE;
        }

        public void setEXPIRYDATE(String EXPIRYDATE) {
            this.EXPIRYDATE = EXPIRYDATE;
        }

        public String getAPPROVALNUM() {
            return APPROVALNUM;
        }

        public void setAPPROVALNUM(String APPROVALNUM) {
            this.APPROVALNUM = APPROVALNUM;
        }
    }
}
