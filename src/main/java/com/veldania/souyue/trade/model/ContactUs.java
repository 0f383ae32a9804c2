package com.veldania.souyue.trade.model;

/** A company's contact details: name, coordinates, postcode and address. */
public class ContactUs {
	public String companyName;
	/**
	 * lat and lng are text and must be parsed before use.
	 */
	public String lat;
	public String lng;
	public String postCode;
	public String linkAddress;
}
