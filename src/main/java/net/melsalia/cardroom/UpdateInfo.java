/*
 * Data holder for update information. version, url and description are private with getters and
 * setters, while shownewapp, newapp_url and newapp_description are public fields that are read and
 * written directly.
 */
package net.melsalia.cardroom;

public class UpdateInfo {
	private int version;
	private String url;
	private String description;
	public int shownewapp;
	public String newapp_url;
	public String newapp_description;
	public String getDescription() {
		return description;
	}
	public String getUrl() {
		return url;
	}
	public int getVersion() {
		return version;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setVersion(int version) {
		this.version = version;
	}
}
