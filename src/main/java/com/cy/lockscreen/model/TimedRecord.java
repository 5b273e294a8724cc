/*
 * Mutable holder for a title, URL, duration and timestamp. Its getters and setters store and
 * return values unchanged, and duration and timestamp stay 0 until they are set.
 */
package com.cy.lockscreen.model;

public class TimedRecord {
	
	private String title;
	private String url;
	private long duration;
	private long timestamp;
	
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrl() {
		return url;
	}
	public long getDuration() {
		return duration;
	}

}
