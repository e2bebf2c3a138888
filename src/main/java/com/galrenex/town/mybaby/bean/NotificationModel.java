/*
 * A plain holder with a setter for every column. Only the fields MainActivity hands on to
 * ProductView have getters; id, like_btn, seen_btn and shareable are set but have no getter in
 * this class.
 */
package com.galrenex.town.mybaby.bean;

/**
 * Holds one row of NOTIFICATION_TABLE, filled in column order by
 * NotificationDb.getAllNotificationValues.
 */
public class NotificationModel {
	private int id;
	private String title;
	private String description;
	/**
	 * The start and end dates are kept as the strings the server sent; ProductView shows them as
	 * the "Valid from ... to ..." line.
	 */
	private String from;
	private String to;
	private String notification_id;
	private String like_btn;
	private String seen_btn;
	/**
	 * Null when it was never set; MainActivity turns null into "" before passing it on.
	 */
	private String react;
	private String image;
	/**
	 * The only column read as an integer, taken from the reply's "shareable" field.
	 */
	private int shareable;

	public void setId(int id)
	{
		this.id=id;
	}
	public String getTitle()
	{
		return title;
	}
	public void setTitle(String title)
	{
		this.title=title;
	}
	public String getDescription()
	{
		return description;
	}
	public void setDescription(String description)
	{
		this.description=description;
	}
	public String getFrom()
	{
		return from;
	}
	public void setFrom(String from)
	{
		this.from=from;
	}
	public String getTo()
	{
		return to;
	}
	public void setTo(String to)
	{
		this.to=to;
	}
	public String getNotification_id()
	{
		return notification_id;
	}
	public void setNotification_id(String notification_id)
	{
		this.notification_id=notification_id;
	}
	public void setLike_btn(String like_btn)
	{
		this.like_btn=like_btn;
	}
	public void setSeen_btn(String seen_btn)
	{
		this.seen_btn=seen_btn;
	}
	public String getReact()
	{
		return react;
	}
	public void setReact(String react)
	{
		this.react=react;
	}
	public String getImage()
	{
		return image;
	}
	public void setImage(String image)
	{
		this.image=image;
	}
	public void setShareable(int shareable)
	{
		this.shareable=shareable;
	}
}
