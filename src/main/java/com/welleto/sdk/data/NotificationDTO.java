/*
 * Plain notification record: message id, title, description, campaign fields, action, content
 * reference (id, URI, type), language, image path, send and validity dates as strings, and two
 * flags. Unlike the other records it is not Parcelable and declares no constructors, so instances
 * start with every string null and both flags false.
 */
package com.welleto.sdk.data;

public class NotificationDTO {

	public String messageId;
	public String description;
	public String campaign;
	public String title;
	/**
	 * Validity and send dates are kept as strings and are neither parsed nor checked here.
	 */
	public String validUntil;
	public String action;
	public String contentURI;
	public String contentId;
	public String lang;
	public String imagePath;
	public String campaignDescription;
	/**
	 * Exposed through isNew() and setNew(boolean), bean-style names for a boolean property, as
	 * well as through the public field itself.
	 */
	public boolean isNew;
	public String sendDate;
	/**
	 * Held as a free string; nothing here maps it onto the ContentType enum.
	 */
	public String contentType;
	/**
	 * Starts false, and only setRead or direct field access changes it.
	 */
	public boolean isRead;

	public String getAction() {
		return action;
	}

	public String getCampaign() {
		return campaign;
	}

	public String getCampaignDescription() {
		return campaignDescription;
	}

	public String getContentId() {
		return contentId;
	}

	public String getContentType() {
		return contentType;
	}

	public String getContentURI() {
		return contentURI;
	}

	public String getDescription() {
		return description;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getLang() {
		return lang;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getSendDate() {
		return sendDate;
	}

	public String getTitle() {
		return title;
	}

	public String getValidUntil() {
		return validUntil;
	}

	public boolean isNew() {
		return isNew;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setCampaign(String campaign) {
		this.campaign = campaign;
	}

	public void setCampaignDescription(String campaignDescription) {
		this.campaignDescription = campaignDescription;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setContentURI(String contentURI) {
		this.contentURI = contentURI;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setValidUntil(String validUntil) {
		this.validUntil = validUntil;
	}
}
