/*
 * Holds one record's title, URL, duration, image URL and timestamp as mutable fields behind plain
 * getters and setters, with no validation. It has the same shape as TimedRecord plus the image
 * URL, and the numeric fields start at 0 until set.
 */
package com.cy.lockscreen.model;

public class DetailRecord {
	
	private String title;
	private String url;
	private long duration;
	private String imageUrl;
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
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public long getDuration() {
		return duration;
	}

}
