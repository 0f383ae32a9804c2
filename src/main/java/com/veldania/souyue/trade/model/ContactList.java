package com.veldania.souyue.trade.model;

/** A member company in a contact list. */
public class ContactList {
	public String logo;
	public String corpname;
	public String corpsummary;
	public String igid;
}
