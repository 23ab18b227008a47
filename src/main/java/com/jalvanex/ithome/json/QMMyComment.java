package com.jalvanex.ithome.json;

public class QMMyComment {

	/**
	 * This is a boxed Boolean, so it is null when never set, and auto-unboxing a null throws
	 * NullPointerException.
	 */
	private Boolean HL;
	private int I;
	private String T;
	private String N;
	private String R;
	private CommentTostModel M;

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

	public String getR() {
		return R;
	}

	public void setR(String remark) {
		this.R = remark;
	}

	public String getN() {
		return N;
	}

	public void setN(String nickname) {
		this.N = nickname;
	}
}
