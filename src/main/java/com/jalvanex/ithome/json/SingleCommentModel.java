/*
 * Serializable holder pairing an int F with one ReplyModel in M and a list of ReplyModel in R.
 * IthomeQuanPostItem keeps a list of these as its replies.
 */
package com.jalvanex.ithome.json;

import java.io.Serializable;
import java.util.List;

public class SingleCommentModel implements Serializable {
	private int F;
	private ReplyModel M;
	private List<ReplyModel> R;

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
