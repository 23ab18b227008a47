/*
 * Plain holder of summary figures: level percent, money, coins, counts and level, plus a nested
 * group of four counts. Values are only stored and returned, with nothing derived or checked, so
 * each field reads 0 or null until it is set.
 */
package com.jalvanex.ithome.entities;

public class MyContributeGlance {
	private float LevelPercent;
	private float TotalMoney;
	private int TotalCoins;
	private float TougaoCount;
	private int TougaoLevel;
	private float RemainCount;
	private TouGaoAdoptedCount TouGaoCheckedCount;

	public float getLevelPercent() {
		return LevelPercent;
	}

	public float getTotalMoney() {
		return TotalMoney;
	}

	public int getTotalCoins() {
		return TotalCoins;
	}

	public float getTougaoCount() {
		return TougaoCount;
	}

	public int getTougaoLevel() {
		return TougaoLevel;
	}

	public float getRemainCount() {
		return RemainCount;
	}

	public TouGaoAdoptedCount getTouGaoCheckedCount() {
		return TouGaoCheckedCount;
	}

	public void setTotalMoney(float totalMoney) {
		TotalMoney = totalMoney;
	}

	public void setTotalCoins(int totalCoins) {
		TotalCoins = totalCoins;
	}

	public void setTougaoCount(float tougaoCount) {
		TougaoCount = tougaoCount;
	}

	public void setTougaoLevel(int tougaoLevel) {
		TougaoLevel = tougaoLevel;
	}

	public void setRemainCount(float remainCount) {
		RemainCount = remainCount;
	}

	public void setTouGaoCheckedCount(TouGaoAdoptedCount touGaoCheckedCount) {
		TouGaoCheckedCount = touGaoCheckedCount;
	}

	public void setLevelPercent(float levelPercent) {
		LevelPercent = levelPercent;
	}

	/**
	 * Has no setters and no constructor with arguments, so code outside this package can only read
	 * the four counts, which start at 0. Its fields are package-private, so code inside the
	 * package can assign them directly.
	 */
	public static class TouGaoAdoptedCount {
		int PaCount;
		int JaCount;
		int PcCount;
		int JcCount;

		public int getPaCount() {
			return PaCount;
		}

		public int getJaCount() {
			return JaCount;
		}

		public int getPcCount() {
			return PcCount;
		}

		public int getJcCount() {
			return JcCount;
		}
	}

}
