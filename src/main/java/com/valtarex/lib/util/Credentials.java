/*
 * Holds a username and password in a UsernamePassword object plus a table of other named
 * attributes. Attribute access is routed so the USERNAME and PASSWORD keys read and write the
 * UsernamePassword instead of the table. clone rebuilds an instance field by field, and
 * clearCredentials empties both parts.
 */
package com.valtarex.lib.util;

import java.util.Enumeration;
import java.util.Hashtable;

public class Credentials 
{
	/**
	 * These key constants are decoded at class load; setAttribute and getAttribute compare keys
	 * against them with equals.
	 */
	public static final String USERNAME = decodeString(toCharArray(""));
	public static final String PASSWORD = decodeString(toCharArray(""));
	public static final String SSH2_PRIVATE_KEY = decodeString(toCharArray(""));
	public static final String SSH2_PASS_PHRASE = decodeString(toCharArray(""));
	
	/**
	 * Holds attributes other than the username and password. Hashtable rejects null keys and
	 * values, so a null value throws NullPointerException.
	 */
	private Hashtable attributes;
	private UsernamePassword usernamePassword;
	
	public Credentials()
	{
		this.attributes = new Hashtable();
		this.usernamePassword = new UsernamePassword();
	}
	
	/**
	 * @param an username
	 * @param pw password
	 */
	public Credentials(String an, String pw)
	{
		this.attributes = new Hashtable();
		this.usernamePassword = new UsernamePassword();
		this.usernamePassword.setUsernamePassword(an, pw);
	}
	
    
    /**
     * Copies the username, the password and any String attribute values into new String objects,
     * while other values are shared by reference with the copy. If getUsername or getPassword
     * returns null, the String copy throws NullPointerException.
     */
    @Override
    public Object clone()
    { 	
		Object value = null, key = null;
		int i = ThreadContinuous.controlFlag;
		
		Credentials cred = new Credentials(new String(getUsername()), new String(getPassword()));
		
		Enumeration keys = attributes.keys();		
		while (keys.hasMoreElements()) 
		{
			key = keys.nextElement();
			value = attributes.get(key);
			
			if ((value != null) && (value instanceof String)) 
			{
				cred.setAttribute((String) key, new String((String) value));
				if (i == 0)
					continue;
			}
			
			cred.setAttribute((String) key, value);
			if (i != 0)
				break;
		}
		
		return cred;
	}
    
    /** 
	 * @param k attribute key
	 * @param v attribute value
	 */ 
	public void setAttribute(String k, Object v)
	{
		int i = ThreadContinuous.controlFlag;
		// A null key throws NullPointerException here. When controlFlag reads zero, a USERNAME or
		// PASSWORD key returns early and never enters the table.
		if (k.equals(Credentials.USERNAME)) 
		{
			usernamePassword.setUsername(v.toString());
			if (i == 0)
				return;
		}
		if (k.equals(Credentials.PASSWORD)) 
		{
			usernamePassword.setPassword(v.toString());
			if (i == 0)
				return;
		}

		// if we made it this far its another attribute add it to the list!
		attributes.put(k, v);
	}
	
	/** 
	 * @param k attribute key
	 */
	public Object getAttribute(String k)
	{
		// USERNAME and PASSWORD are answered from usernamePassword, so they are found even though
		// they never sit in the table.
		if (k.equals(Credentials.USERNAME)) 
		{
			return getUsername();
		}
		if (k.equals(Credentials.PASSWORD)) 
		{
			return getPassword();
		}
	
		return attributes.get(k);
	}
	
	/** 
	 * @param key attribute key
	 */
	public String getAttributeAsString(String key)
	{
	 	String ret = null;
	
		Object o = getAttribute(key);
		if (o != null)
		{
			ret = o.toString();
		}

		return ret;
	}	
	
	/** 
	 * @param key attribute key
	 * @param dfl default return val
	 */
	public String getAttributeAsString(String key, String dfl)
	{
		// Falls back to dfl when the attribute is absent or its toString returns null.
		String ret = getAttributeAsString(key);

		if (null == ret)
			ret = dfl;

		return ret;
	}
	
	/**
	 * @param usernamePassword
	 */
	public void setCredentials(UsernamePassword usernamePassword)
	{
		// Keeps the given object itself, so changes through either reference are seen by both. A
		// null argument makes the username and password accessors throw NullPointerException.
		this.usernamePassword = usernamePassword;
	}

	public UsernamePassword getUsernamePassword()
	{
		return this.usernamePassword;
	}
	
	public String getUsername()
	{
		return this.usernamePassword.getUsername();
	}

	public String getPassword()
	{
		return this.usernamePassword.getPassword();
	}
	
	public void setUsernamePassword(String u, String p)
	{
		this.usernamePassword.setUsernamePassword(u,p);
	}

	public void clearCredentials()
	{
		this.usernamePassword.setUsernamePassword("", "");
		this.attributes.clear();
	}	
	
	private static String decodeString(char[] chars)
	{
		for(int i=0, l = chars.length;i<l;i++)
		{
			switch(i%5)
			{
				case 0: chars[i]^=3; break; 
				case 1: chars[i]^=72; break;
				case 2: chars[i]^=32; break;
				case 3: chars[i]^=8; break;
				default: chars[i]^=96; break;      			
			}
		}
		return (new String(chars)).intern();
	}
	
	private static char[] toCharArray(String str)
	{
		char[] ar = str.toCharArray();
		if(ar.length==1) ar[0]^=96;
		return ar;
	}	

}
