/*
 * Holds grade data: an average score, three vote counts and the user's own grade. Each count
 * setter clamps negatives to zero, the average is clamped each time it is read against a stored
 * preference, and clone gives a shallow copy.
 */
package com.jalvanex.ithome.entities;

import android.content.Context;

import com.jalvanex.ithome.utils.SharePrefUtils;

import java.io.Serializable;

public class ArticleGradeEntity implements Serializable, Cloneable {
    private Float averageScore = 0f;
    private int valueLess;
    private int valueMost;
    private int valueNormal;
    private int userGrade;

    /**
     * Clamps the stored average into 0..gradeTotalScore (default 5) and writes the clamped value
     * back. A null becomes 0, and 7.5 with the default cap becomes 5.0.
     */
    public Float getAverageScore(Context context) {
        if (averageScore == null)
            averageScore = 0f;
        float gradeUsed = (int) SharePrefUtils.getPreference(context, "gradeTotalScore", 5);
        if (averageScore < 0)
            averageScore = 0f;
        else if (averageScore > gradeUsed)
            averageScore = gradeUsed;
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
        if (this.valueLess < 0)
            this.valueLess = 0;
    }

    public int getValueMost() {
        return valueMost;
    }

    public void setValueMost(int valueMost) {
        this.valueMost = valueMost;
        if (this.valueMost < 0)
            this.valueMost = 0;
    }

    public int getValueNormal() {
        return valueNormal;
    }

    public void setValueNormal(int valueNormal) {
        this.valueNormal = valueNormal;
        if (this.valueNormal < 0)
            this.valueNormal = 0;
    }

    public int getUserGrade() {
        return userGrade;
    }

    public void setUserGrade(int myGrade) {
        this.userGrade = myGrade;
    }


    /**
     * Total voters as the sum of the three already clamped counts; for example, 2 + 5 + 3 gives
     * 10.
     */
    public int getUserAmount() {
        return valueLess + valueMost + valueNormal;
    }

    /**
     * Field-by-field copy via Object.clone; returns null only if that call throws.
     */
    @Override
    public Object clone() {
        ArticleGradeEntity o = null;
        try {
            o = (ArticleGradeEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

}
