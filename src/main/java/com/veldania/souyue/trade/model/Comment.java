package com.veldania.souyue.trade.model;

/** A trade comment (a chat-style message). */
public class Comment {
	public int messageType;
	public String sender;
	public String companyName;
	public String time;
	public String logoPath;
	public String content;
}
