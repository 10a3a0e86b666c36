/*
 * Tests ResourceManager lookups through a properties bundle, per locale and with no bundle at all,
 * and ThreadLocalization bundles, per-thread locales and a time zone that follows the JVM default
 * when reset.
 */
package com.valtarex.lib.util;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

public class ResourceManagerTest
{
	@After
	public void resetLocale()
	{
		// Clears the locale a test set so the next one starts from the default locale.
		ThreadLocalization.setLocale(null);
	}

	@Test
	public void managerAnswersFromThePropertiesBundle()
	{
		ResourceManager manager = ResourceManager.getManager("com.valtarex.lib.util.TestMessages");
		assertEquals("Hello", manager.getString("greeting"));
		// a missing key comes back between the (hidden, empty) markers
		assertEquals("absent", manager.getString("absent"));
	}

	@Test
	public void managerIsCachedPerLocale()
	{
		String name = "com.valtarex.lib.util.TestMessages";
		assertEquals("Hallo", ResourceManager.getManager(name, Locale.GERMAN).getString("greeting"));
		assertEquals("Hello", ResourceManager.getManager(name, Locale.ENGLISH).getString("greeting"));
	}

	@Test
	public void managerWithoutABundleStandsOnTheFallback()
	{
		// With no bundle found, a lookup hands back the key itself.
		ResourceManager manager = ResourceManager.getManager("com.valtarex.lib.util.NoSuchMessages");
		assertEquals("greeting", manager.getString("greeting"));
	}

	@Test
	public void threadBundleAnswersAndListsTheClassKeys()
	{
		ResourceBundle bundle = ThreadLocalization.getBundle("com.valtarex.lib.util.TestListBundle");
		assertEquals("blue", bundle.getString("colour"));
		assertEquals(new HashSet(java.util.Arrays.asList("colour", "size")),
				new HashSet(Collections.list(bundle.getKeys())));
	}

	@Test
	public void localeIsPerThread() throws Exception
	{
		// Picks a locale other than the default, so the check below can tell this thread's setting
		// from the default.
		Locale other = Locale.getDefault().equals(Locale.JAPAN) ? Locale.KOREA : Locale.JAPAN;
		ThreadLocalization.setLocale(other);
		assertEquals(other, ThreadLocalization.getLocale());

		final Locale[] seen = new Locale[1];
		Thread t = new Thread()
		{
			public void run() { seen[0] = ThreadLocalization.getLocale(); }
		};
		t.start();
		t.join();
		// A new thread sees the default, not the locale set in this one.
		assertEquals(Locale.getDefault(), seen[0]);
	}

	@Test
	public void resettingLocalesOrTimeZoneFollowsTheDefault()
	{
		TimeZone original = TimeZone.getDefault();
		TimeZone tokyo = TimeZone.getTimeZone("Asia/Tokyo");
		TimeZone other = original.equals(tokyo) ? TimeZone.getTimeZone("Europe/Paris") : tokyo;
		try
		{
			ThreadLocalization.setTimeZone(other);
			// An empty locale list makes getLocale fall back to the default.
			ThreadLocalization.setLocales(new Locale[0]);
			assertEquals(Locale.getDefault(), ThreadLocalization.getLocale());

			ThreadLocalization.setLocale(Locale.getDefault().equals(Locale.JAPAN) ? Locale.KOREA : Locale.JAPAN);
			// Setting the zone to the current default and then changing the default shows the
			// thread follows the default rather than keeping a fixed zone.
			ThreadLocalization.setTimeZone(TimeZone.getDefault());
			TimeZone.setDefault(other);
			assertEquals(other, ThreadLocalization.getTimeZone());
		}
		finally
		{
			// TimeZone.setDefault is JVM-wide, so the original zone is restored whatever the
			// outcome.
			TimeZone.setDefault(original);
			ThreadLocalization.setTimeZone(null);
		}
	}
}
