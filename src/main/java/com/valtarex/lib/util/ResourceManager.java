package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A class to handle a bundle of resources by locale that can be used
 * programatically.  The class is designed to replace the use of
 * "ResourceBundle.getBundle(...) in order to alleviate the client from
 * needing to determine if the current bundle of resources for the requested
 * locale is available or not (the default behavior provided by java is to
 * fall back to the default Locale, which may not be desired).<br><br>
 *
 * Resources are organized by the following hiearchy:
 * <ul>
 *   <li> first, they look for the language, country and variant; if no variant is specified, the default variant is used
 *   <li> second, they look for the language and variant without the country
 *   <li> last they fall back to English with the variant
 * </ul>
 */
public class ResourceManager
{
	private static final String[] strings = {
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars(""))
	};

	/*
	 * Static cache of managers for performance reasons
	 */
	static private HashMap managerCache = new HashMap();

	/*
	 * If a variant is not specified, use this instead
	 */
	static private String defaultVariant = decodeXor(toXorChars(""));
	
	private String baseName;
	private ResourceBundle bundle;
	
	/**
	 * get a ResourceManager for the given resource bundle using the default locale
	 *
	 * @param baseName the base name of the resource bundle (package qualified name)
	 */
	static public ResourceManager getManager(String baseName)
	{
		return getManager(baseName, Locale.getDefault());
	}
	
	/**
	 * get a ResourceManager for the given resource bundle and locale
	 *
	 * @param baseName the base name of the resource bundle (package qualified name)
	 * @param locale the locale to use for internationalization
	 */
	static public ResourceManager getManager(String baseName, Locale locale)
	{
		Object cacheKey = Arrays.asList(new Object[] { baseName, locale });
		ResourceManager manager = (ResourceManager)managerCache.get(cacheKey);
	
		// for performance reasons, always return a cached manager
		if (manager == null)
		{
			manager = new ResourceManager(baseName, locale);
			managerCache.put(cacheKey, manager);
		}
	
		return manager;
	}
	
	/**
	 * Hide the constructor so the clients are forced to use the "factory" pattern
	 *
	 * @param baseName the base name for the bundle of resources
	 * @param locale the Locale to use
	 */
	private ResourceManager(String baseName, Locale locale)
	{
		this.baseName = baseName;
	
		// FIRST, SEE IF THERE IS A SEPARATE RESOURCE BUNDLE TO LOAD
		// IF NO VARIANT WAS SPECIFIED, USE THE DEFAULT VARIANT
		if ("".equals(locale.getVariant()))
		{
			locale = new Locale(locale.getLanguage(), locale.getCountry(), defaultVariant);
		}
	
		try
		{
			bundle = loadBundle(baseName, locale);
		
			// if the bundle is an instance of the LocaleResourceBundle or the locale was not found
			// then continue to look for others
			if (bundle instanceof LocaleResourceBundle || !bundle.getLocale().equals(locale))
			{
				// SECOND, TRY THE LANGUAGE AND VARIANT WITHOUT THE COUNTRY
				locale = new Locale(locale.getLanguage(), "", locale.getVariant());
				bundle = loadBundle(baseName, locale);
				
				// again, same logic as above
				if (bundle instanceof LocaleResourceBundle || !bundle.getLocale().equals(locale))
				{
					// LAST, FALL BACK TO ENGLISH WITH THE VARIANT
					locale = new Locale(Locale.ENGLISH.getLanguage(), "", locale.getVariant());

					bundle = loadBundle(baseName, locale);
				}
			}
		}
		finally
		{
			Trace.logInfo(strings[9], strings[11] + this.baseName + strings[10] + bundle.getLocale());
		}
	}


	/**
	 * Set the variant to use when one is not specified
	 *
	 * @param variant the variant to use
	 */
	static public void setDefaultVariant(String variant)
	{
		defaultVariant = variant;
	}	

	/**
	 * load the bundle;  provide a default bundle if it cannot be found
	 *
	 * @param baseName the name of the bundle to load
	 * @param locale the locale used when loading the bundle
	 * @return the ResourceBundle instance that was loaded
	 */
	private ResourceBundle loadBundle(String baseName, Locale locale)
	{
		ResourceBundle loadedBundle = null;
	
		try
		{
			// load the bundle using the specified locale
			loadedBundle = ResourceBundle.getBundle(baseName, locale);
		}
		catch (MissingResourceException ex)
		{
			// create an instance of the default resource bundle since no other was found
			return new LocaleResourceBundle(baseName, new Locale[] { locale }, ResourceManager.class.getClassLoader());
		}
	
		return loadedBundle;
	}
	
	/**
	 * Returns a localized string 
	 *
	 * @param key the key the internationalized string is associated with.
	 *
	 * @return the internationalized string.
	 */
	public String getString(String key)
	{
		String value = null;

		try 
		{
			value = bundle.getString(key);
		}
		catch (MissingResourceException ex) 
		{
			Trace.logError(strings[9], this.baseName + "" + key + "", ex);
			value = strings[8] + key + strings[7];
		}
	
		return value;
	}
	
	/**
	 * A test driver to allow demonstrating the capabilities of this class
	 */
	static public void main(String args[])
	{
		int flag = ThreadContinuous.controlFlag;

		// extremely basic arg checking
		if (args.length == 0)
		{
			printUsage();
		}
	
		ResourceManager manager = ResourceManager.getManager(args[0]);
	
		System.out.println("\n");
		System.out.println(strings[4] + args[0] + "");
		System.out.println(strings[5] + Locale.getDefault());
		System.out.println(strings[2] + manager.bundle.getLocale());
		System.out.println(strings[6]);
	
		for (int i=1; i < args.length; ++i)
		{
			System.out.println(args[i] + strings[3] + manager.getString(args[i]) + "");
			if (flag != 0)
			{
				break;
			}
		}
	
		System.out.println("\n");
		System.exit(0);

		if (Trace.sequence != 0)
		{
			flag++;
			ThreadContinuous.controlFlag = flag;
		}
	}

	
	/**
	 * Print the usage for the class 
	 */
	static private void printUsage()
	{
		System.out.println(strings[0] + ResourceManager.class.getName() + strings[1]);
		System.exit( 1 );
	}
	
	private static char[] toXorChars( String text ) {
		char[] chars = text.toCharArray();
		if ( chars.length == 1 )
			chars[ 0 ] ^= 0x75;
		
		return chars;
	}
	private static String decodeXor( char[] chars ) {
		for ( int n = 0; n < chars.length; n++ )
		{
			int key;
			switch ( n % 5 )
			{
				case 0:
					key = 0x08;
					break;
				case 1:
					key = 0x14;
					break;
				case 2:
					key = 0x1F;
					break;
				case 3:
					key = 0x5C;
					break;
				default:
					key = 0x75;
					break;
			}
			chars[n] = ( char )( chars[n] ^ key );
		}
		
		return new String( chars ).intern();
	}

	
}
