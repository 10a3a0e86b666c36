/*
 * Gathers the keys of a LocaleResourceBundle's bundles into one set when constructed, then hands
 * them out through that set's iterator.
 */
package com.valtarex.lib.util;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Enumerates the keys of the bundles that a LocaleResourceBundle looks
 * through, each key once.
 */
class BundleKeyEnumeration implements Enumeration {

	public BundleKeyEnumeration(final LocaleResourceBundle bundle) {
		super();
		// Insertion order keeps keys in the order the bundles are scanned, and a key repeated in a
		// later bundle is not added again.
		final Set keys = new LinkedHashSet();
		for (int i = 0; i < LocaleResourceBundle.bundleCountOf(bundle); ++i) {
			final ResourceBundle loaded = LocaleResourceBundle.bundleAt(bundle, i);
			if (loaded != null) {
				for (final Enumeration e = loaded.getKeys(); e.hasMoreElements();) {
					keys.add(e.nextElement());
				}
			}
		}
		this.keys = keys.iterator();
	}

	public boolean hasMoreElements() {
		return this.keys.hasNext();
	}

	public Object nextElement() {
		return this.keys.next();
	}

	private final Iterator keys;
}
