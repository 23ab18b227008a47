/*
 * Serializable holder for one reply, used by SingleCommentModel both as its M entry and as each
 * element of its R list. It repeats most comment fields of MainCommentBean, including floorType
 * and foldType, and adds an imgs list of strings. Every accessor stores or returns the value
 * unchanged.
 */
package com.jalvanex.ithome.json;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape, and adding or
 * changing a member makes earlier serialized copies unreadable.
 */
@SuppressWarnings("unused")
public class ReplyModel implements Serializable {
	private int Ci;
	private String C;
	private String N;
	private int Ui;
	private String T;
	private int S;
	private int A;
	private int R;
	private int floorType;
	private String foldType;

	private String Ta;
	private int Cl;
	private boolean Ir;
/**
 * For a ReplyModel to be serialized, imgs must be null or a list type that is itself Serializable.
 */
private List<String> imgs;

	public List<String> getImgs() {
		return imgs;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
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

	public int getR() {
	return R;
	}

	public void setR(int replyCount) {
	this.R = replyCount;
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

	public String getTa() {
		return Ta;
	}

	public void setTa(String targetAuthor) {
		this.Ta = targetAuthor;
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
}
