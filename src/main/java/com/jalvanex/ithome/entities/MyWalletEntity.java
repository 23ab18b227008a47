/*
 * Serializable holder for wallet figures: money totals, balance, processing and reward amounts as
 * doubles, and coins and reward level as ints. Every member is a plain getter or setter, so no
 * figure is derived from another. For example, Balance is not computed from TotalMoney and
 * TotalEnchashment, and each double stays 0.0 until it is set.
 */
package com.jalvanex.ithome.entities;

import java.io.Serializable;

public class MyWalletEntity implements Serializable {

	/**
	 * Fixed stream version for Java serialization. Default serialization also records field names
	 * and types, so renaming or retyping a field stops earlier written instances from being read.
	 */
	private static final long serialVersionUID = 4471945220105453949L;

	private double TotalMoney;
	private int TotalCoins;
	private double TotalEnchashment;
	private double Balance;
	private double Processing;
	private double RewardMoney;
	private int RewardLevel;
	private double RemainMoney;
	private double LevelPecent;
	/**
	 * Read and written through getYM and setYM; the setter's parameter shadows this field, which
	 * is why it assigns this.YM.
	 */
	private double YM;

	public double getTotalMoney() {
		return TotalMoney;
	}

	public void setTotalMoney(double totalMoney) {
		TotalMoney = totalMoney;
	}

	public int getTotalCoins() {
		return TotalCoins;
	}

	public void setTotalCoins(int totalCoins) {
		TotalCoins = totalCoins;
	}

	public double getTotalEnchashment() {
		return TotalEnchashment;
	}

	public void setTotalEnchashment(double totalEnchashment) {
		TotalEnchashment = totalEnchashment;
	}

	public double getBalance() {
		return Balance;
	}

	public void setBalance(double balance) {
		Balance = balance;
	}

	public double getProcessing() {
		return Processing;
	}

	public void setProcessing(double processing) {
		Processing = processing;
	}

	public double getRewardMoney() {
		return RewardMoney;
	}

	public void setRewardMoney(double rewardMoney) {
		RewardMoney = rewardMoney;
	}

	public int getRewardLevel() {
		return RewardLevel;
	}

	public void setRewardLevel(int rewardLevel) {
		RewardLevel = rewardLevel;
	}

	public double getRemainMoney() {
		return RemainMoney;
	}

	public void setRemainMoney(double remainMoney) {
		RemainMoney = remainMoney;
	}

	public double getLevelPecent() {
		return LevelPecent;
	}

	public void setLevelPecent(double levelPecent) {
		LevelPecent = levelPecent;
	}

	public double getYM() {
		return YM;
	}

	public void setYM(double YM) {
		this.YM = YM;
	}

}
