/*
 * Holds two plain integers, data and reward, with getters and setters and no other logic.
 */
package com.jalvanex.ithome.entities;

public class CheckInMonthData {

    private int data;
    private int reward;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

}
