package com.veldania.souyue.trade.model;

/** One choice of a drop-down on the employee screen. */
public class CardSpinnerItem {
	public String id;
	public String content;
}
