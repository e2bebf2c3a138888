package com.galrenex.town.mybaby.bean;

/**
 * One business of the search list: its id and name.
 */
public class ShopCategoryBean {
	/**
	 * The id is a string. Compare it with equals, not ==.
	 */
	private String id;
	private String businessname;

	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id=id;
	}
	public String getBusinessname()
	{
		return businessname;
	}
	public void setBusinessname(String businessname)
	{
		this.businessname=businessname;
	}
}
