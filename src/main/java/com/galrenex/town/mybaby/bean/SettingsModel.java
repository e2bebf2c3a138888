package com.galrenex.town.mybaby.bean;

/**
 * One notification topic of the business, with "1" as status when this user is subscribed.
 */
public class SettingsModel {
	/**
	 * The id and status are kept as strings, so compare them with equals.
	 */
	private String topic_id;
	private String topic_name;
	private String status;

	public String getTopic_id()
	{
		return topic_id;
	}
	public void setTopic_id(String topic_id)
	{
		this.topic_id=topic_id;
	}
	public String getTopic_name()
	{
		return topic_name;
	}
	public void setTopic_name(String topic_name)
	{
		this.topic_name=topic_name;
	}
	public String getStatus()
	{
		return status;
	}
	public void setStatus(String status)
	{
		this.status=status;
	}
}
