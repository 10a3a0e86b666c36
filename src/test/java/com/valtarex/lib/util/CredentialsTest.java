/*
 * Checks username, password and attribute access, string forms of attributes with a fallback, and
 * that a clone keeps its values when the original is cleared.
 */
package com.valtarex.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CredentialsTest
{
	@Test
	public void attributesSurviveCloneAndAreCleared()
	{
		Credentials cred = new Credentials();
		cred.setUsernamePassword("alice", "secret");
		cred.setAttribute("host", "example");
		cred.setAttribute("port", Integer.valueOf(22));

		assertEquals("alice", cred.getUsername());
		assertEquals("secret", cred.getPassword());
		assertEquals("example", cred.getAttribute("host"));
		// A non-string attribute comes back in string form, so the Integer 22 reads as "22".
		assertEquals("22", cred.getAttributeAsString("port"));
		assertEquals("none", cred.getAttributeAsString("missing", "none"));

		Credentials copy = (Credentials) cred.clone();
		cred.clearCredentials();

		assertEquals("", cred.getUsername());
		assertNull(cred.getAttribute("host"));
		// The copy still holding every value shows that clearing the original does not reach the
		// clone.
		assertEquals("alice", copy.getUsername());
		assertEquals("secret", copy.getPassword());
		assertEquals("example", copy.getAttribute("host"));
		assertEquals(Integer.valueOf(22), copy.getAttribute("port"));
	}
}
