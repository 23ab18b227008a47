/*
 * Groups one CommentTostModel in M with a list of further CommentTostModel entries in R, alongside
 * a few flag, number and text fields. HL is a boxed Boolean, so getHL returns null when it was
 * never set, unlike the primitive I.
 */
package com.jalvanex.ithome.json;

import java.util.List;

public class CommentTostResult {
	private Boolean HL;
	private int I;
	private String T;
	private CommentTostModel M;
	private List<CommentTostModel> R;

	public Boolean getHL() {
		return HL;
	}

	public void setHL(Boolean highlighted) {
		this.HL = highlighted;
	}

	public int getI() {
		return I;
	}

	public void setI(int index) {
		this.I = index;
	}

	public String getT() {
		return T;
	}

	public void setT(String time) {
		this.T = time;
	}

	public CommentTostModel getM() {
		return M;
	}

	public void setM(CommentTostModel model) {
		this.M = model;
	}

	public List<CommentTostModel> getR() {
		return R;
	}

	public void setR(List<CommentTostModel> replies) {
		this.R = replies;
	}
}
