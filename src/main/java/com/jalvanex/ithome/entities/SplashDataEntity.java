/*
 * Holds a boolean n and a list of DataBean entries, each a flat set of strings, ints and booleans
 * with getters and setters. Only isad has no setter, so it can be filled only by code that writes
 * fields directly; otherwise it stays false.
 */
package com.jalvanex.ithome.entities;

import java.util.List;

public class SplashDataEntity {

    private boolean n;
    private List<DataBean> data;

    public boolean isN() {
        return n;
    }

    public void setN(boolean enabled) {
        this.n = enabled;
    }

    /**
     * Returns the stored list itself, which is null until setData is called.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * String fields start null and int fields 0, and no getter substitutes defaults, so
         * callers must handle null.
         */
        private String tp;
        private String cu;
        private String u;
        /**
         * len is stored unchanged; nothing here checks its range, so 0 and negative values pass
         * through.
         */
        private int len;
        private String ux;
        /**
         * e and s are kept as raw strings; no parsing, and no ordering between them, is enforced
         * here.
         */
        private String e;
        private String s;
        private int si;
        private int sxi;
        private boolean isad;
        private int sxxi;
        private String uxx;
        private boolean icon;

        public boolean isAd() {
            return isad;
        }

        public String getS() {
            return s;
        }

        public void setS(String startTime) {
            this.s = startTime;
        }

        public String getE() {
            return e;
        }

        public void setE(String endTime) {
            this.e = endTime;
        }

        public String getU() {
            return u;
        }

        public void setU(String url) {
            this.u = url;
        }

        public String getUx() {
            return ux;
        }

        public void setUx(String urlSecondary) {
            this.ux = urlSecondary;
        }

        public String getCu() {
            return cu;
        }

        public void setCu(String clickUrl) {
            this.cu = clickUrl;
        }

        public int getSi() {
            return si;
        }

        public void setSi(int skipIndex) {
            this.si = skipIndex;
        }

        public int getSxi() {
            return sxi;
        }

        public void setSxi(int skipIndexExtra) {
            this.sxi = skipIndexExtra;
        }

        public String getTp() {
            return tp;
        }

        public void setTp(String type) {
            this.tp = type;
        }

        public int getLen() {
            return len;
        }

        public void setLen(int len) {
            this.len = len;
        }

        public boolean isIcon() {
            return icon;
        }

        public void setIcon(boolean icon) {
            this.icon = icon;
        }

        public String getUxx() {
            return uxx;
        }

        public void setUxx(String urlTertiary) {
            this.uxx = urlTertiary;
        }

        public int getSxxi() {
            return sxxi;
        }

        public void setSxxi(int skipIndexMore) {
            this.sxxi = skipIndexMore;
        }
    }
}
