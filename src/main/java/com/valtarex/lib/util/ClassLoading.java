/*
 * Loads a class by name, first with Class.forName and the caller's loader, then through the
 * current thread's context class loader, logging each failure.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

public class ClassLoading
{
	/**
	 * Any exception from the first attempt triggers the fallback, not just ClassNotFoundException.
	 * The fallback initializes the class, and if it fails the error is rethrown as a
	 * ClassNotFoundException that carries only the name.
	 */
	public static Class forName(String className)
	throws ClassNotFoundException
	{
		Class cls = null;
		try	{
			cls = Class.forName(className);
		}
		catch(Exception e) {
			Trace.logInfo(strings[0], strings[2]+className+strings[1]);
		}
		if (cls == null) {
			try	{
				cls = Class.forName(className,true,Thread.currentThread().getContextClassLoader());
			}
			catch(Exception e) {
				Trace.logInfo(strings[0], strings[2]+className);
				throw new ClassNotFoundException(className);
			}
		}
		return cls;
	}
	
	private static String decodeString(char[] chars)
	{
		for(int i=0, l = chars.length;i<l;i++)
		{
			switch(i%5)
			{
				case 0: chars[i]^=13; break; 
				case 1: chars[i]^=1; break;
				case 2: chars[i]^=67; break;
				case 3: chars[i]^=100; break;
				default: chars[i]^=112; break;      			
			}
		}
		return (new String(chars)).intern();
	}
	
	private static char[] toCharArray(String str)
	{
		char[] ar = str.toCharArray();
		if(ar.length==1) ar[0]^=112;
		return ar;
	}
	
	private static final String strings[];

	static 
	{
		strings = new String[]{
				decodeString(toCharArray("")),
				decodeString(toCharArray("")),
				decodeString(toCharArray(""))
			};			
	}	
    
}
