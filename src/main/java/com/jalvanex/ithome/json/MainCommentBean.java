/*
 * Flat holder for one comment entry, used by Result both as its M entry and as each element of its
 * R list. Besides the comment fields it carries floorType, meant to take one of the TYPE_FLOOR_
 * constants, and a free-form foldType string. The class enforces neither.
 */
package com.jalvanex.ithome.json;

public class MainCommentBean {
	/**
	 * The five TYPE_FLOOR_ values run from 1 to 5, so a floorType that was never set stays 0 and
	 * matches none of them.
	 */
	public static final int TYPE_FLOOR_TOP=1;
	public static final int TYPE_FLOOR_ITEM=2;
	public static final int TYPE_FLOOR_BOTTOM=3;
	public static final int TYPE_FLOOR_WHOLE=4;
	public static final int TYPE_FLOOR_MAIN_FLOOR=5;
	private int Ci;
	private String SF;
	private String C;
	private String N;
	private int Ui;
	private String Y;
	private String T;
	private int S;
	private int A;
	private String Ta;
	/**
	 * R is an int here, unlike the list-typed R in Result and SingleCommentModel, and getR returns
	 * 0 when it was never set.
	 */
	private int R;
	private int Cl;
	private boolean Ir;
	private int floorType;
	private String foldType;

	public String getSF() {
		return SF;
	}

	public void setSF(String subFloor) {
		this.SF = subFloor;
	}

	public int getCi() {
		return Ci;
	}

	public void setCi(int commentId) {
		this.Ci = commentId;
	}

	public String getC() {
		return C;
	}

	public void setC(String content) {
		this.C = content;
	}

	public String getN() {
		return N;
	}

	public void setN(String nickname) {
		this.N = nickname;
	}

	public int getUi() {
		return Ui;
	}

	public void setUi(int userId) {
		this.Ui = userId;
	}

	public String getY() {
		return Y;
	}

	public void setY(String avatar) {
		this.Y = avatar;
	}

	public String getT() {
		return T;
	}

	public void setT(String time) {
		this.T = time;
	}

	public int getS() {
		return S;
	}

	public void setS(int score) {
		this.S = score;
	}

	public int getA() {
		return A;
	}

	public void setA(int answerCount) {
		this.A = answerCount;
	}

	public String getTa() {
		return Ta;
	}

	public void setTa(String targetAuthor) {
		this.Ta = targetAuthor;
	}

	public int getR() {
		return R;
	}

	public void setR(int replyCount) {
		this.R = replyCount;
	}

	public int getCl() {
		return Cl;
	}

	public void setCl(int likeCount) {
		this.Cl = likeCount;
	}

	public boolean isIr() {
		return Ir;
	}

	public void setIr(boolean anonymous) {
		this.Ir = anonymous;
	}

	public int getFloorType() {
		return floorType;
	}

	public void setFloorType(int floorType) {
		this.floorType = floorType;
	}

	public String getFoldType() {
		return foldType;
	}

	public void setFoldType(String foldType) {
		this.foldType = foldType;
	}
}
