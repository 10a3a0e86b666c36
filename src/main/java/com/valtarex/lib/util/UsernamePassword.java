/*
 * Holds a username and password, both empty strings until set, either together or one at a time.
 */
package com.valtarex.lib.util;

public class UsernamePassword
{
	private String username;
	private String password;
	
	public UsernamePassword()
	{
		this.username = "";
		this.password = "";
	}
	
	/**
	 * @param u username
	 * @param p password
	 */
	public void setUsernamePassword(String u, String p)
	{
		// Values are stored as given, with no check for null.
		this.username = u;
		this.password = p;
	}
	
	public void setUsername(String u)
	{
		this.username = u;
	}
	
	public void setPassword(String p)
	{
		this.password = p;
	}
	
	public String getUsername()
	{
		return this.username;
	}
	
	public String getPassword()
	{
		return this.password;
	}
}
