/*
 * Holds one comment record with short field names, plus a transient cache of the processed form of
 * R. setR clears that cache so stale output is not reused. The cache is filled only through
 * setProcessedContent.
 */
package com.jalvanex.ithome.entities;

public class QMMyComment {
    /**
     * A Boolean wrapper, so it stays null when no value was set. Unboxing getHL() into a boolean
     * would then throw.
     */
    private Boolean HL;
    private int I;
    private String T;
    private CommentTostModel M;
    private String R;

    public String getN() {
        return N;
    }

    public void setN(String n) {
        N = n;
    }

    private String N;
    private int pUi;
    /**
     * transient keeps this cache out of Gson output under default settings. It stays null until
     * setProcessedContent is called.
     */
    private transient CharSequence processedContent;

    public Boolean getHL() {
        return HL;
    }

    public void setHL(Boolean hl) {
        HL = hl;
    }

    public int getI() {
        return I;
    }

    public void setI(int i) {
        I = i;
    }

    public String getT() {
        return T;
    }

    public void setT(String t) {
        T = t;
    }

    public CommentTostModel getM() {
        return M;
    }

    public void setM(CommentTostModel model) {
        M = model;
    }

    public String getR() {
        return R;
    }

    public void setR(String r) {
        // Dropping the cached processed text whenever R changes forces it to be rebuilt from the
        // new value.
        processedContent = null;
        R = r;
    }

    public int getpUi() {
        return pUi;
    }

    public void setpUi(int pUi) {
        this.pUi = pUi;
    }

    public CharSequence getProcessedContent() {
        return processedContent;
    }

    public void setProcessedContent(CharSequence processedContent) {
        this.processedContent = processedContent;
    }
}
