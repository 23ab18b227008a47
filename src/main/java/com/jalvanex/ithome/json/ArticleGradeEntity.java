/*
 * Holds an article's rating summary as plain get/set pairs with no logic between them: one average
 * score and five integer counts, each read and written on its own.
 */
package com.jalvanex.ithome.json;

public class ArticleGradeEntity {
	/**
	 * Boxed Float, so unlike the int fields it stays null until set instead of defaulting to zero;
	 * unboxing a null read throws NullPointerException.
	 */
	private Float averageScore;
	private int valueLess;
	private int valueMost;
	private int valueNormal;
	private int userGrade;
	private int userAmount;

	public Float getAverageScore() {
		return averageScore;
	}

	public void setAverageScore(Float averageScore) {
		this.averageScore = averageScore;
	}

	public int getValueLess() {
		return valueLess;
	}

	public void setValueLess(int valueLess) {
		this.valueLess = valueLess;
	}

	public int getValueMost() {
		return valueMost;
	}

	public void setValueMost(int valueMost) {
		this.valueMost = valueMost;
	}

	public int getValueNormal() {
		return valueNormal;
	}

	public void setValueNormal(int valueNormal) {
		this.valueNormal = valueNormal;
	}

	public int getUserGrade() {
		return userGrade;
	}

	public void setUserGrade(int userGrade) {
		this.userGrade = userGrade;
	}

	public int getUserAmount() {
		return userAmount;
	}

	public void setUserAmount(int userAmount) {
		this.userAmount = userAmount;
	}
}
