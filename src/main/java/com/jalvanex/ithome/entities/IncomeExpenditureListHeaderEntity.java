/*
 * Holds two flags, isIncome and showNoData, which the constructor requires so no instance exists
 * without them; the setters can change either one later.
 */
package com.jalvanex.ithome.entities;

public class IncomeExpenditureListHeaderEntity
{

    private boolean isIncome;
    private boolean showNoData;

    public IncomeExpenditureListHeaderEntity(boolean isIncome, boolean showNoData)
    {
        this.isIncome = isIncome;
        this.showNoData = showNoData;
    }

    public boolean isIncome()
    {
        return isIncome;
    }

    public void setIncome(boolean income)
    {
        isIncome = income;
    }

    public boolean isShowNoData()
    {
        return showNoData;
    }

    public void setShowNoData(boolean showNoData)
    {
        this.showNoData = showNoData;
    }
}
