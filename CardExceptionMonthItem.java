package com.veldania.souyue.trade.model;

/** One month of the approvals' month drop-down. */
public class CardExceptionMonthItem {
	public String txtDate;
	public String mYear;
	public String mMonth;
	public boolean isSelected;

	public CardExceptionMonthItem(String txtDate, String mYear, String mMonth, boolean isSelected) {
		this.txtDate = txtDate;
		this.mYear = mYear;
		this.mMonth = mMonth;
		this.isSelected = isSelected;
	}
}
