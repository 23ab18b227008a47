/*
 * Groups one CommentTostModel in M with a list of them in R, plus HL, I, T, NU and LC, all through
 * plain getters and setters with no checks. HL is a boxed Boolean and can be null. R is null until
 * set, so callers must check it before iterating.
 */
package com.jalvanex.ithome.entities;

import java.util.List;

public class CommentTostResult {

    private Boolean HL;
    private int I;
    private String T;
    private CommentTostModel M;
    private List<CommentTostModel> R;
    private String NU;
    private int LC;

    public Boolean getHL() {
        return HL;
    }

    public void setHL(Boolean hotLocked) {
        HL = hotLocked;
    }

    public int getI() {
        return I;
    }

    public void setI(int index) {
        I = index;
    }

    public String getT() {
        return T;
    }

    public void setT(String text) {
        T = text;
    }

    public CommentTostModel getM() {
        return M;
    }

    public void setM(CommentTostModel mainFloor) {
        M = mainFloor;
    }

    public List<CommentTostModel> getR() {
        return R;
    }

    public void setR(List<CommentTostModel> r) {
        R = r;
    }

    public String getNU() {
        return NU;
    }

    public void setNU(String nextUrl) {
        NU = nextUrl;
    }

    public int getLC() {
        return LC;
    }

    public void setLC(int loadCount) {
        LC = loadCount;
    }


}
