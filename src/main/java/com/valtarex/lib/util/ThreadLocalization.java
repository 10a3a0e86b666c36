/*
 * Keeps a per-thread locale list and time zone, with JVM defaults for any thread that has not set
 * them. An instance is created for a thread on its first setter call; a value that is null or
 * equal to the default clears that field, and once both fields are clear the thread's entry is
 * reset to null. getBundle builds a LocaleResourceBundle from the calling thread's current
 * locales, and that bundle calls back into loadBundle, which caches loaded bundles per class
 * loader in a static map shared by all threads.
 */
package com.valtarex.lib.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class ThreadLocalization {

	private static final ThreadLocal currentInstance;

	public static void setLocale(final Locale locale) {
		// A null locale becomes a null array, which clears the thread's locale list.
		setLocales(locale == null ? null : new Locale[] { locale });
	}

	public static void setLocales(final Locale[] locales) {
		ThreadLocalization inst = (ThreadLocalization) ThreadLocalization.currentInstance
				.get();
		if (inst == null) {
			inst = new ThreadLocalization();
			ThreadLocalization.currentInstance.set(inst);
		}
		inst.applyLocales(locales);
	}

	public static void setTimeZone(final TimeZone timeZone) {
		ThreadLocalization inst = (ThreadLocalization) ThreadLocalization.currentInstance
				.get();
		if (inst == null) {
			inst = new ThreadLocalization();
			ThreadLocalization.currentInstance.set(inst);
		}
		inst.applyTimeZone(timeZone);
	}

	public static Locale getLocale() {
		final ThreadLocalization inst = (ThreadLocalization) ThreadLocalization.currentInstance
				.get();
		if (inst == null) {
			return Locale.getDefault();
		}
		// The list is never empty here, because applyLocales stores only non-empty arrays.
		return inst.resolveLocales()[0];
	}

	public static Locale[] getLocales() {
		final ThreadLocalization inst = (ThreadLocalization) ThreadLocalization.currentInstance
				.get();
		if (inst == null) {
			return new Locale[] { Locale.getDefault() };
		}
		return inst.resolveLocales();
	}

	public static TimeZone getTimeZone() {
		final ThreadLocalization inst = (ThreadLocalization) ThreadLocalization.currentInstance
				.get();
		if (inst == null) {
			return TimeZone.getDefault();
		}
		return inst.resolveTimeZone();
	}

	public static ResourceBundle getBundle(final String name) {
		return getBundle(name, Thread.currentThread().getContextClassLoader());
	}

	public static ResourceBundle getBundle(final String name,
			final ClassLoader loader) {
		// Candidate names are built from the locales in place at this moment, so later setLocales
		// calls do not change an existing bundle.
		return new LocaleResourceBundle(name, getLocales(), loader);
	}

	private ThreadLocalization() {
		super();
	}

	private TimeZone resolveTimeZone() {
		if (this.timeZone != null) {
			return this.timeZone;
		}
		return TimeZone.getDefault();
	}

	private Locale[] resolveLocales() {
		if (this.locales != null) {
			return this.locales;
		}
		return new Locale[] { Locale.getDefault() };
	}

	private void applyTimeZone(final TimeZone timeZone) {
		// Example: setTimeZone(null) on a thread with no locales set removes the thread's
		// instance, so getTimeZone falls back to TimeZone.getDefault().
		if (timeZone == null || timeZone.equals(TimeZone.getDefault())) {
			this.timeZone = null;
			if (this.locales == null) {
				ThreadLocalization.currentInstance.set(null);
			}
			return;
		}
		this.timeZone = timeZone;
	}

	private void applyLocales(final Locale[] locales) {
		// Only a one-element array holding the default counts as default; a longer list that
		// includes the default is kept as given.
		if (locales == null || locales.length == 0
				|| (locales.length == 1 && locales[0].equals(Locale
						.getDefault()))) {
			this.locales = null;
			if (this.timeZone == null) {
				ThreadLocalization.currentInstance.set(null);
			}
			return;
		}
		// The caller's array is stored as is, so later changes to its elements show up in
		// getLocales.
		this.locales = locales;
	}

	/**
	 * Two-level cache, loader to name to bundle. The outer lock covers only finding or creating
	 * the loader's map, and no lock is held while loading, so two threads may load the same name
	 * and the last put wins. Null results are cached too, so containsKey stops a missing name from
	 * being retried.
	 */
	private static ResourceBundle loadBundleCached(String name,
			final ClassLoader baseLoader) {
		Map loaderBundles;

		synchronized (ThreadLocalization.bundleCache) {
			loaderBundles = (Map) ThreadLocalization.bundleCache
					.get(baseLoader);
			if (loaderBundles == null) {
				loaderBundles = new HashMap();
				ThreadLocalization.bundleCache.put(baseLoader, loaderBundles);
			}
		}

		synchronized (loaderBundles) {
			if (loaderBundles.containsKey(name)) {
				return (ResourceBundle) loaderBundles.get(name);
			}
		}

		ResourceBundle bundle = null;

		if (bundle == null) {
			try {
				// Tries the name as a class with a no-argument constructor first; not found,
				// failed construction, or a class that is not a ResourceBundle all fall through to
				// the properties lookup.
				bundle = (ResourceBundle) baseLoader.loadClass(name)
						.newInstance();
			} catch (final Exception e) {
				// Continue below
			}
		}

		if (bundle == null) {
			// The properties path turns the dots in the name into slashes and appends
			// bundleSuffix.
			final String path = name.replace('.', '/') + ThreadLocalization.bundleSuffix;
			InputStream stream = null;
			try {
				stream = baseLoader.getResourceAsStream(path);
				if (stream == null) {
					stream = baseLoader.getResourceAsStream("" + path);
				}
				if (stream != null) {
					bundle = new PropertyResourceBundle(stream);
				}
			} catch (final IOException e) {
				// Ignore
			} finally {
				try {
					stream.close();
				} catch (final Exception e) {
				}
			}
		}

		synchronized (loaderBundles) {
			loaderBundles.put(name, bundle);
		}

		return bundle;
	}

	static ResourceBundle loadBundle(final String name,
			final ClassLoader loader) {
		return loadBundleCached(name, loader);
	}

	private static char[] toMaskedChars(final String i_Str) {
		final char[] l_Chars = i_Str.toCharArray();
		if (l_Chars.length == 1) {
			final int i = 0;
			l_Chars[i] = (char) (l_Chars[i] ^ '%');
		}
		return l_Chars;
	}

	private static String unmaskToString(final char[] i_Chars) {
		final char[] l_Chars = i_Chars;
		for (int i = 0, l_CharsLen = l_Chars.length; i < l_CharsLen; i++) {
			l_Chars[i] = (char) (l_Chars[i] ^ (new int[] { '2', '\031', '\020',
					')', '%' })[i % 5]);
		}
		return new String(l_Chars).intern();
	}

	private Locale[] locales = null;

	private TimeZone timeZone = null;

	/**
	 * Shared by every thread; the synchronized blocks in loadBundleCached guard it and each
	 * per-loader map.
	 */
	private static Map bundleCache = new HashMap();

	private static final String bundleSuffix = unmaskToString(toMaskedChars(""));

	static {
		currentInstance = new ThreadLocal();
	}
}
