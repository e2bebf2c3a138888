/*
 * Plain mutable holder for one business's IDs, theme colour, background, pay button settings,
 * share message and logo bytes, with one getter and one setter per field and no checks or
 * defaults.
 */
package com.galrenex.town.mybaby.bean;

/**
 * Holds one row of the BUSINESS_DETAILS table; the setters are filled in column order by
 * NotificationDb.getAllBusinessValues.
 */
public class BusinessData {
	private String user_id;
	private String themecolor;
	private String background;
    /**
     * Autoincrement row key; it stays 0 until setId is called.
     */
    private int id;
	private String business_name;
	private String pay_button_text;
	private String paybutton;
	private String shareapp;
	/**
	 * The logo array is stored and returned as the same reference, so a caller that changes the
	 * array also changes what this object holds.
	 */
	private byte[] image_logo;

	public String getShareapp()
	{
		return shareapp;
	}
	public void setShareapp(String shareapp)
	{
		this.shareapp=shareapp;
	}
	public String getPay_button_text()
	{
		return pay_button_text;
	}
	public void setPay_button_text(String pay_button_text)
	{
		this.pay_button_text=pay_button_text;
	}
	public String getBackground()
	{
		return background;
	}
	public void setBackground(String background)
	{
		this.background=background;
	}
	public byte[] getImage_logo()
	{
		return image_logo;
	}
	public void setImage_logo(byte[] image_logo)
	{
		this.image_logo=image_logo;
	}
	public String getBusiness_name()
	{
		return business_name;
	}
	public void setBusiness_name(String business_name)
	{
		this.business_name=business_name;
	}
	public String getPaybutton()
	{
		return paybutton;
	}
	public void setPaybutton(String paybutton)
	{
		this.paybutton=paybutton;
	}
	public String getThemecolor()
	{
		return themecolor;
	}
	public void setThemecolor(String themecolor)
	{
		this.themecolor=themecolor;
	}
	public String getUser_id()
	{
		return user_id;
	}
	public void setUser_id(String user_id)
	{
		this.user_id=user_id;
	}
	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id=id;
	}
	
	 
}
