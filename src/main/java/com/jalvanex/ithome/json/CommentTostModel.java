/*
 * Holds one comment record. Each private field has a matching getter and setter that store or
 * return the value unchanged, with no checks, so null strings and zero ints pass straight through.
 * CommentTostResult and QMMyComment each hold one of these in M, and CommentTostResult also keeps
 * a list of them.
 */
package com.jalvanex.ithome.json;

public class CommentTostModel {
	private int Ci;
	private String C;
	private String N;
	private int Ui;
	private String Y;
	private String T;
	private boolean Ir;
	private int L;
	private int S;
	private int A;
	private String Ta;
	private int Cl;
	private String SF;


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

	/**
	 * Ir uses the boolean getter form isIr and reads false until set, just as the int fields read
	 * 0.
	 */
	public boolean isIr() {
		return Ir;
	}

	public void setIr(boolean anonymous) {
		this.Ir = anonymous;
	}

	public int getL() {
		return L;
	}

	public void setL(int likes) {
		this.L = likes;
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

	public int getCl() {
		return Cl;
	}

	/**
	 * Cl and L are separate ints with separate accessors, so setting one never changes the other.
	 */
	public void setCl(int likeCount) {
		this.Cl = likeCount;
	}

	public String getSF() {
		return SF;
	}

	public void setSF(String subFloor) {
		this.SF = subFloor;
	}
}
