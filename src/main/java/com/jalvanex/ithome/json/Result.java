/*
 * Holds one floor of comments: a main MainCommentBean in M and a list of MainCommentBean in R,
 * plus a few flag, number and code fields. The primitives H and F read false and 0 when never set,
 * and the object fields read null.
 */
package com.jalvanex.ithome.json;

import java.util.List;

public class Result {
	private MainCommentBean M;
	private List<MainCommentBean> R;

	private boolean H;
	private int F;
	private String SF;
	private String Hfc;

	public String getSF() {
		return SF;
	}

	public void setSF(String subFloor) {
		this.SF = subFloor;
	}

	public MainCommentBean getM() {
		return M;
	}

	public void setM(MainCommentBean main) {
		this.M = main;
	}

	public boolean isH() {
		return H;
	}

	public void setH(boolean hasMore) {
		this.H = hasMore;
	}

	public int getF() {
		return F;
	}

	public void setF(int flag) {
		this.F = flag;
	}

	public List<MainCommentBean> getR() {
		return R;
	}

	public void setR(List<MainCommentBean> replies) {
		this.R = replies;
	}

	public String getHfc() {
		return Hfc;
	}

	public void setHfc(String hotFloorCode) {
		this.Hfc = hotFloorCode;
	}
}
