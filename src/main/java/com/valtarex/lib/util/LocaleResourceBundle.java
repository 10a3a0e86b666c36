/*
 * Presents a chain of resource bundles, one per candidate name derived from a list of locales, as
 * one bundle. The constructor builds the names for each locale from most to least specific
 * (variant, country, language) and places the base name in the chain once. Lookups walk the chain
 * in that order and return the value from the first bundle that has the key. Each bundle is loaded
 * lazily through ThreadLocalization.loadBundle on first use and then kept, and static accessors
 * let package code walk the same chain.
 */
package com.valtarex.lib.util;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class LocaleResourceBundle extends ResourceBundle {

	public LocaleResourceBundle(final String name, final Locale[] locales,
			final ClassLoader loader) {
		super();
		this.baseName = name;
		this.loader = loader;
		// Both arrays are sized for up to three names per locale plus one slot for the base name;
		// unused slots stay null.
		this.loadedBundles = new ResourceBundle[locales.length * 3 + 1];
		this.candidateNames = new String[locales.length * 3 + 1];
		int nameIndex = 0;
		boolean rootIncluded = false;
		for (int i = 0; i < locales.length; ++i) {
			if (locales[i].getVariant() != null
					&& locales[i].getVariant().length() > 0) {
				this.candidateNames[nameIndex++] = name
						+ ""
						+ locales[i].getLanguage()
						+ ""
						+ locales[i].getCountry()
						+ ""
						+ locales[i].getVariant();
			}
			if (locales[i].getCountry() != null
					&& locales[i].getCountry().length() > 0) {
				this.candidateNames[nameIndex++] = name
						+ ""
						+ locales[i].getLanguage()
						+ ""
						+ locales[i].getCountry();
			}
			this.candidateNames[nameIndex++] = name
					+ ""
					+ locales[i].getLanguage();
			// A locale whose language equals errorMessages[1] puts the base name right after its
			// own names, so the locales after it rank below the base bundle; otherwise the base
			// name is added last below.
			if (locales[i].getLanguage().equals(
					LocaleResourceBundle.errorMessages[1])) {
				this.candidateNames[nameIndex++] = name;
				rootIncluded = true;
			}
		}
		if (!rootIncluded) {
			this.candidateNames[nameIndex++] = name;
		}
		// Example: one locale with a country but no variant fills two names, the base adds a
		// third, so bundleCount is 3.
		this.bundleCount = nameIndex;
	}

	public Enumeration getKeys() {
		return new BundleKeyEnumeration(this);
	}

	/**
	 * Null bundles, which failed to load, are skipped, and a miss in one bundle moves on to the
	 * next, so the order set by the constructor decides which value wins.
	 */
	protected Object handleGetObject(final String key) {
		for (int i = 0; i < this.bundleCount; ++i) {
			final ResourceBundle bundle = loadBundleAt(i);
			if (bundle != null) {
				try {
					return bundle.getObject(key);
				} catch (MissingResourceException e) {
					// Continue trying bundles if resource not found
				}
			}
		}
		throw new MissingResourceException(
				LocaleResourceBundle.errorMessages[0], this.baseName, key);
	}

	/**
	 * After the first attempt the name slot is cleared, so a name that failed to load leaves both
	 * slots null and later calls return null without trying again.
	 */
	private ResourceBundle loadBundleAt(final int index) {
		ResourceBundle bundle = this.loadedBundles[index];
		if (bundle == null) {
			final String name = this.candidateNames[index];
			if (name == null) {
				return null;
			}
			bundle = ThreadLocalization.loadBundle(name, this.loader);
			this.candidateNames[index] = null;
			this.loadedBundles[index] = bundle;
		}
		return bundle;
	}

	static int bundleCountOf(final LocaleResourceBundle bundle) {
		return bundle.bundleCount;
	}

	static ResourceBundle bundleAt(final LocaleResourceBundle bundle,
			final int index) {
		return bundle.loadBundleAt(index);
	}

	private static char[] toMaskedChars(final String i_Str) {
		final char[] l_Chars = i_Str.toCharArray();
		if (l_Chars.length == 1) {
			final int i = 0;
			l_Chars[i] = (char) (l_Chars[i] ^ 'm');
		}
		return l_Chars;
	}

	private static String unmaskToString(final char[] i_Chars) {
		final char[] l_Chars = i_Chars;
		for (int i = 0, l_CharsLen = l_Chars.length; i < l_CharsLen; i++) {
			l_Chars[i] = (char) (l_Chars[i] ^ (new int[] { '\034', 'l', 'Q',
					'a', 'm' })[i % 5]);
		}
		return new String(l_Chars).intern();
	}

	private final ClassLoader loader;

	private final String baseName;

	private final String[] candidateNames;

	private final ResourceBundle[] loadedBundles;

	private final int bundleCount;

	/**
	 * Filled once at class load; [0] is the missing-resource message and [1] is the language
	 * compared in the constructor.
	 */
	private static final String[] errorMessages;
	static {
		(errorMessages = new String[2])[0] = unmaskToString(toMaskedChars(""));
		LocaleResourceBundle.errorMessages[1] = unmaskToString(toMaskedChars(""));
	}
}
