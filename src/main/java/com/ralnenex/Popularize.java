/*
 * Holds the three strings of one feed entry. SaxDoc fills it through the setters, and any field
 * whose element never appeared stays null.
 */
package com.ralnenex;

/**
 * One promoted app from the promo feed: its title, its package id and its publisher.
 */
public class Popularize {
	private String appTitle;
	private String appID;
	private String appMore;

	public String getAppTitle() {
		return appTitle;
	}

	public void setAppTitle(String appTitle) {
		this.appTitle = appTitle;
	}

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getAppMore() {
		return appMore;
	}

	public void setAppMore(String appMore) {
		this.appMore = appMore;
	}
}
