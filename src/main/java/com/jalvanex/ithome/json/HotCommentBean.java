/*
 * Carries one hot comment as fourteen short-named fields, each behind a getter and setter that
 * only store or return the value. It implements Serializable, so Java serialization can write and
 * read the whole object.
 */
package com.jalvanex.ithome.json;

import java.io.Serializable;

// Field names match the keys of the JSON payload.
public class HotCommentBean implements Serializable{
	/**
	 * Until a setter runs, the int fields hold 0 and the String fields null, so a reader cannot
	 * tell an unset int from a real zero. No serialVersionUID is declared, so adding, removing or
	 * retyping a field changes the computed one and previously serialized instances no longer read
	 * back.
	 */
	private int I;
	private String T;
	private int CI;
	private String C;
	private String N;
	private int Ui;
	private String Y;
	private String D;
	private String Ta;
	private int Cl;
	private int S;
	private int A;
	private String SF;
	private String U;
	

	public int getI() {
		return I;
	}

	public void setI(int id) {
		I = id;
	}

	public String getT() {
		return T;
	}

	public void setT(String time) {
		T = time;
	}

	public int getCI() {
		return CI;
	}

	public void setCI(int commentId) {
		CI = commentId;
	}

	public String getC() {
		return C;
	}

	public void setC(String content) {
		C = content;
	}

	public String getN() {
		return N;
	}

	public void setN(String nickname) {
		N = nickname;
	}

	public int getUi() {
		return Ui;
	}

	public void setUi(int userId) {
		Ui = userId;
	}

	public String getY() {
		return Y;
	}

	public void setY(String ip) {
		Y = ip;
	}

	public String getD() {
		return D;
	}

	public void setD(String date) {
		D = date;
	}

	public String getTa() {
		return Ta;
	}

	public void setTa(String title) {
		Ta = title;
	}

	public int getCl() {
		return Cl;
	}

	public void setCl(int clientType) {
		Cl = clientType;
	}

	public int getS() {
		return S;
	}

	public void setS(int status) {
		S = status;
	}

	public int getA() {
		return A;
	}

	public void setA(int agreeCount) {
		A = agreeCount;
	}

	public String getSF() {
		return SF;
	}

	public void setSF(String sourceFrom) {
		SF = sourceFrom;
	}

	public String getU() {
		return U;
	}

	public void setU(String userImage) {
		U = userImage;
	}
}
