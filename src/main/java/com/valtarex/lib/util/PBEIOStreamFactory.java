/*
 * Wraps byte streams in password-based encryption and decryption. getOutputStream has createCipher
 * make a fresh random 8-byte salt, writes that salt unencrypted ahead of the ciphertext, and
 * returns a CipherOutputStream. getInputStream reads the same 8 bytes back from the head of the
 * source and builds a decrypting cipher from them. Both directions use the algorithm named by
 * encodedStrings[4] and 1000 iterations, so the reader and writer must share the password and
 * these settings. Failures are logged through Trace; failures other than IOException reach the
 * caller as a new bare Exception.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class PBEIOStreamFactory
{
	/**
	 * Context tag passed to every Trace.logError call in this class.
	 */
	public static final String TRACE_CONTEXT = PBEIOStreamFactory.xorToString(PBEIOStreamFactory.xorToChars(""));

	/**
	 * Reader and writer must agree on this size, because the salt is written with no length
	 * prefix.
	 */
	public static final int SALT_LENGTH = 8; // 64-bits

	private static final String[] encodedStrings = new String[]
	{
		PBEIOStreamFactory.xorToString(PBEIOStreamFactory.xorToChars("")),
		PBEIOStreamFactory.xorToString(PBEIOStreamFactory.xorToChars("")),
		PBEIOStreamFactory.xorToString(PBEIOStreamFactory.xorToChars("")),
		PBEIOStreamFactory.xorToString(PBEIOStreamFactory.xorToChars("")),
		PBEIOStreamFactory.xorToString(PBEIOStreamFactory.xorToChars(""))
	};

	public static InputStream getInputStream(char[] passwd, InputStream source) throws IOException, Exception
	{
		try
		{
			// Read the salt that precedes the encrypted data
			byte[][] salt =
			{
				new byte[SALT_LENGTH]
			};
			// Any count other than 8, including -1 at end of stream, is treated as a truncated
			// header.
			if (source.read(salt[0]) != SALT_LENGTH)
			{
				IOException e = new IOException();
				Trace.logError(PBEIOStreamFactory.TRACE_CONTEXT, PBEIOStreamFactory.encodedStrings[1], e);
				throw e;
			}

			// generate key from the salt
			Cipher cipher = PBEIOStreamFactory.createCipher(passwd, salt, false);

			// The source now sits just past the salt, so the CipherInputStream sees only the
			// ciphertext.
			return new CipherInputStream(source, cipher);
		}
		catch (IOException e)
		{
			Trace.logError(PBEIOStreamFactory.TRACE_CONTEXT, PBEIOStreamFactory.encodedStrings[2], e);
			throw e;
		}
		catch (Throwable e)
		{
			Trace.logError(PBEIOStreamFactory.TRACE_CONTEXT, PBEIOStreamFactory.encodedStrings[0], e);
			// The original cause is only logged; the caller gets a new Exception without it.
			throw new Exception();
		}
	}

	public static OutputStream getOutputStream(char[] passwd, OutputStream dest) throws Exception
	{
		try
		{
			// generate key from random salt
			byte[][] salt =
			{
				new byte[0]
			};
			// The one-element array lets createCipher put the random salt it generates into
			// salt[0], so the zero-length placeholder is replaced before it is used.
			Cipher cipher = PBEIOStreamFactory.createCipher(passwd, salt, true);

			// Write the salt to the stream
			dest.write(salt[0]);

			// The salt goes out before the stream is wrapped, so it stays in clear for
			// getInputStream to read.
			return new CipherOutputStream(dest, cipher);
		}
		catch (Throwable e)
		{
			Trace.logError(PBEIOStreamFactory.TRACE_CONTEXT, PBEIOStreamFactory.encodedStrings[3], e);
			throw new Exception();

		}
	}

	/**
	 * In encrypt mode, overwrites salt[0] with a new SecureRandom salt and hands it back through
	 * the array; in decrypt mode, uses salt[0] exactly as given.
	 */
	static Cipher createCipher(char[] passwd, byte[][] salt, boolean encrypt) throws Exception
	{
		// Encrypt mode needs an array slot to return the generated salt in.
		if (encrypt && (salt == null || salt.length == 0))
		{
			throw new Exception();
		}

		if (encrypt)
		{
			// Create random salt
			byte[] tmpSalt = new byte[SALT_LENGTH];
			SecureRandom random = new SecureRandom();
			random.nextBytes(tmpSalt);
			salt[0] = tmpSalt;
		}

		// Must match between encryption and decryption, or the derived key differs.
		int iterations = 1000;

		PBEKeySpec keySpec = new PBEKeySpec(passwd);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(encodedStrings[4]);
		SecretKey key = keyFactory.generateSecret(keySpec);

		Cipher cipher = Cipher.getInstance(encodedStrings[4]);
		cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key, new PBEParameterSpec(salt[0], iterations));

		return cipher;
	}

	/**
	 * One-character strings are XORed with 74; strings of any other length come back unchanged as
	 * a char array.
	 */
	private static char[] xorToChars(String b)
	{
		final int mask = 74;
		char[] c = b.toCharArray();
		if (c.length == 1)
		{
			c[0] = (char) (c[0] ^ mask);
		}
		return c;
	}

	private static String xorToString(char[] b)
	{
		int length = b.length;
		// Each char is XORed in place with one of five keys chosen by index mod 5; for example,
		// index 7 gives 7 % 5 = 2 and key 0x79. The result is interned.
		for (int index = 0; index < length; index++)
		{
			int i = index;
			switch (index % 5)
			{
			case 0:
				b[i] = (char) (b[i] ^ 0x36);
				break;
			case 1:
				b[i] = (char) (b[i] ^ 0x44);
				break;
			case 2:
				b[i] = (char) (b[i] ^ 0x79);
				break;
			case 3:
				b[i] = (char) (b[i] ^ 0x76);
				break;
			default:
				b[i] = (char) (b[i] ^ 0x4a);
			}
		}
		return new String(b).intern();
	}
}
