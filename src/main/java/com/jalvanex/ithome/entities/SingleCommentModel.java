/*
 * Serializable pair of a main ReplyModel M and a list R of further ReplyModel entries, plus an int
 * F. The whole tree serializes if the list implementation is serializable, but each ReplyModel's
 * transient top flag is dropped.
 */
package com.jalvanex.ithome.entities;

import java.io.Serializable;
import java.util.List;

public class SingleCommentModel implements Serializable
{
    private ReplyModel M;
    private List<ReplyModel> R;

    private int F;

    public ReplyModel getM() {
        return M;
    }

    public void setM(ReplyModel mainReply) {
        this.M = mainReply;
    }

    public int getF() {
        return F;
    }

    public void setF(int floor) {
        this.F = floor;
    }

    public List<ReplyModel> getR() {
        return R;
    }

    public void setR(List<ReplyModel> replies) {
        this.R = replies;
    }
}
