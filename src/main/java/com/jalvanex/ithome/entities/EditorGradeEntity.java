/*
 * Holds rating statistics: an average score, three vote counts and the user's own grade. The count
 * setters clamp negatives to zero, and getUserAmount sums the three counts. getAverageScore clamps
 * the stored average into a range read from preferences on every call. clone returns a shallow
 * copy.
 */
package com.jalvanex.ithome.entities;

import android.content.Context;

import com.jalvanex.ithome.utils.SharePrefUtils;

import java.io.Serializable;

/**
 * 评分实体
 */
public class EditorGradeEntity implements Serializable, Cloneable {

    /**
     * 平均分
     */
    private Float averageScore = 0f;

    private int valueLess;

    private int valueMost;

    private int valueNormal;

    private int userGrade;

    public EditorGradeEntity() {

    }


    /**
     * 返回限制在 0 到总分之间的平均分
     */
    public Float getAverageScore(Context context) {
        if (averageScore == null) {
            averageScore = 0f;
        }
        // The upper bound comes from the editorGradeTotalScore preference, 5 when unset. An
        // average of 6.3 against 5 is stored and returned as 5.0, and -1 becomes 0. The clamped
        // value is written back to the field, so later reads keep it even if the preference grows.
        float totalScore = (int) SharePrefUtils.getPreference(context, "editorGradeTotalScore", 5);
        if (averageScore < 0f) {
            averageScore = 0f;
        } else if (averageScore > totalScore) {
            averageScore = totalScore;
        }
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
        if (this.valueLess < 0) {
            this.valueLess = 0;
        }
    }

    public int getValueMost() {
        return valueMost;
    }

    public void setValueMost(int valueMost) {
        this.valueMost = valueMost;
        if (this.valueMost < 0) {
            this.valueMost = 0;
        }
    }

    public int getValueNormal() {
        return valueNormal;
    }

    public void setValueNormal(int valueNormal) {
        this.valueNormal = valueNormal;
        if (this.valueNormal < 0) {
            this.valueNormal = 0;
        }
    }

    public int getUserGrade() {
        return userGrade;
    }

    public void setUserGrade(int userGrade) {
        this.userGrade = userGrade;
    }

    /**
     * Sums the three counts, each already clamped to zero or more. For example 2, 5 and 3 give 10.
     */
    public int getUserAmount() {
        return valueLess + valueMost + valueNormal;
    }

    @Override
    public Object clone() {
        EditorGradeEntity editorGradeEntity = null;
        try {
            // Object.clone copies fields shallowly. Sharing the boxed Float is harmless because
            // Float is immutable.
            editorGradeEntity = (EditorGradeEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return editorGradeEntity;

    }
}
