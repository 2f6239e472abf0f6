/* Stand-in for the Efun Taiwan SDK's EfunClientShareBean: what a Facebook share posts. */
package com.efun.tc.fbshare.bean;

public class EfunClientShareBean {
	private String name;
	private String link;
	private String caption;
	private String description;
	private String picture;

	public void setName(String name) {
		this.name = name;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	@Override
	public String toString() {
		return name + " " + link + " " + caption + " " + description + " " + picture;
	}
}
