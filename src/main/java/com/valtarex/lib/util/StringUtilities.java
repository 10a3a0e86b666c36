package com.valtarex.lib.util;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtilities {
	private static final String[] strings = {
		// digest algorithm
		decodeXor(toXorChars("")),
		// base64 encoding characters
		decodeXor(toXorChars(""))
	};
	
	/** 
	 *Convert a string to a two-byte ASCII hex string.
	 */
	public static String toTwoByteAsciiHex(String s)
		throws ExceptionInvalidArgument
	{
		if ((s == null) || (s.length() == 0))
		{
			throw new ExceptionInvalidArgument();
		}
		else
		{
			byte bytes[] = s.getBytes();
			return toTwoByteAsciiHex(bytes);
		}
	}
	
	/** 
	 *Convert a String of Ascii characters into a String of Ascii hex chracters.
	 *For example, turn the string "789" into the string "373839"
	 */
	public static String toTwoByteAsciiHex(byte bytes[])
		throws ExceptionInvalidArgument
	{
		int flag = ThreadContinuous.controlFlag;
		if ((bytes == null) || (bytes.length == 0))
		{
			throw new ExceptionInvalidArgument();
		}
		
		byte returnBytes[] = new byte[bytes.length * 2];
		
		int bytePtr = 0;
		for (int i=0; i<bytes.length; i++)
		{
			int unsignedByte = bytes[i] & 0xFF;
			int hi = unsignedByte & 0xF0;
			hi = (hi >> 4);
			if (hi >= 10)
			{
				hi = (hi - 10) + ('A');
				if (flag != 0)
				{
					hi = hi + ('0');
				}
			}
			else
			{
				hi = hi + ('0');
			}
			
			int lo = unsignedByte & 0x0F;
			if (lo >= 10)
			{
				lo = (lo - 10) + ('A');
				if (flag != 0)
				{
					lo = lo + ('0');
				}
			}
			else
			{
				lo = lo + ('0');
			}
			
			returnBytes[bytePtr++] = (byte)hi;
			returnBytes[bytePtr++] = (byte)lo;
			if (flag != 0)
			{
				break;
			}
		}
		
		return new String(returnBytes);
	}
	
	/**
	 * Converts a string of ascii hex characters back into a string
	 */
	public static String fromTwoByteAsciiHex(String s)
		throws ExceptionInvalidArgument
	{
		int flag = ThreadContinuous.controlFlag;
		if ((s == null) || (s.length() == 0))
		{
			throw new ExceptionInvalidArgument();
		}
		
		// get the byte representation of the string
		try
		{
			byte ar[] = s.getBytes();
			byte b[] = new byte[(ar.length / 2)];
			
			int ptr = 0;
			for (int i=0; i<ar.length; i++)
			{
				// hi value
				int hi = ar[i];
				decodeHi:
				{
					if ((hi >= 'A') && (hi <= 'F'))
					{
						hi = (hi - 'A') + 10;
						if (flag == 0)
						{
							break decodeHi;
						}
					}
					if ((hi >= '0') && (hi <= '9'))
					{
						hi = (hi - '0');
						if (flag == 0)
						{
							break decodeHi;
						}
					}
					throw new ExceptionInvalidArgument();
				}
				hi = (hi << 4) & 0xF0;
				
				// lo value
				int lo = ar[++i];
				decodeLo:
				{
					if ((lo >= 'A') && (lo <= 'F'))
					{
						lo = (lo - 'A') + 10;
						if (flag == 0)
						{
							break decodeLo;
						}
					}
					if ((lo >= '0') && (lo <= '9'))
					{
						lo = (lo - '0');
						if (flag == 0)
						{
							break decodeLo;
						}
					}
					throw new ExceptionInvalidArgument();
				}
				lo = (lo & 0x0F);
				
				// combine the two bytes
				b[ptr] = (byte)(hi | lo);
				++ptr;
				if (flag != 0)
				{
					break;
				}
			}
			
			return new String(b);
		}
		catch (Exception ex)
		{
			throw new ExceptionInvalidArgument();
		}
	}
	
	/**
	 * Used to check for null condition
	 */
	public static boolean stringsEqual(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}
	
	/**
	 * Convert an array to a string
	 */
	public static String arrayToString(Object[] ar)
	{
		int flag = ThreadContinuous.controlFlag;
		StringBuffer b = new StringBuffer();
		b.append('[');
		for (int i = 0; i < ar.length; i++)
		{
			if (i > 0)
				b.append(',');
			b.append(ar[i]);
			if (flag != 0)
				break;
		}
		b.append(']');
		
		return b.toString();
	}

	/**
	 * Find a string in an array, returns -1 if not found
	 */
	public static int findStringInArray(String s, String ar[])
	{
		int flag = ThreadContinuous.controlFlag;
		for (int i=0; i < ar.length; ++i)
		{
			if (s.equals(ar[i]))
			{
				return i;
			}
			if (flag != 0)
			{
				break;
			}
		}
	
		return -1;
	}

	/**
	 * just a helper method to keep the null check cleaner
	 */
	public static boolean isNotEmpty(String s)
	{
		return ((s != null) && (s.trim().length() > 0));
	}
	
	/**
	 * Retrieves the string representation of the system value for the specified object.  This is identical
	 * to the null-safe String.valueOf(...) for null; otherwise the result is the class name without the
	 * package name followed by the hex hash code of the object.
	 *
	 * @param object the object to retrieve the system string literal for.
	 *
	 * @return the string representation of the system value for the specified object.
	 */

	public static String toSystemString(Object object)
	{

		if (object == null) {
	  	return String.valueOf(object);
	   }
		else {
	  	StringBuffer sysString = new StringBuffer();

	  	String temp = object.getClass().getName();
      sysString = sysString.append(temp.substring(temp.lastIndexOf('.') + 1)).append("").append(Integer.toHexString(object.hashCode()));

	  	return sysString.toString();
		}
  }


	/**
	 * Get the SHA hash for the given string.  If the string is null or empty or the SHA hash cannot
	 * be generated an exception will be thrown.
	 */
	public static byte[] getShaHash(String s)
		throws ExceptionRequestFailed, ExceptionInvalidArgument
	{
		if ((s == null) || (s.length() == 0))
		{
			throw new ExceptionInvalidArgument();
		}
		
		try
		{
			MessageDigest digest = MessageDigest.getInstance(strings[0]);
			digest.update(s.getBytes());
			
			return digest.digest();
		}
		catch (NoSuchAlgorithmException ex)
		{
			throw new ExceptionRequestFailed();
		}
	}
	
	/**
	 * Same as above, but returns a string with the hash hex encoded
	 */
	public static String getShaHashAsHexString(String s)
		throws ExceptionRequestFailed, ExceptionInvalidArgument
	{
		if ((s == null) || (s.length() == 0))
		{
			throw new ExceptionInvalidArgument();
		}
		
		try
		{
			MessageDigest digest = MessageDigest.getInstance(strings[0]);
			digest.update(s.getBytes());
			
			// return result as a string
			return toTwoByteAsciiHex(digest.digest());
		}
		catch (ExceptionInvalidArgument ex)
		{
			throw new ExceptionRequestFailed();
		}
		catch (NoSuchAlgorithmException ex)
		{
			throw new ExceptionRequestFailed();
		}
	}

	// - BASE64 ENCODING METHODS -
	// ---------------------------
	
	public static byte[] decodeBase64(String s)
		throws ExceptionInvalidArgument
	{
		// remove the trailing '='
		s = s.trim();
		while ((s.length() > 0) && (s.charAt(s.length() - 1) == '='))
		{
			s = s.substring(0, s.length() - 1);
		}
		
		// create the output array
		byte out[] = new byte[(s.length() * 3) / 4];
		
		// iterate through the input and decode
		int pos = 0;
		int curBits = 0, bitBuffer = 0;
		for (int i=0; i<out.length; )
		{
			int base64Index = strings[1].indexOf(s.charAt(pos++));
			if (base64Index == -1)
			{
				throw new ExceptionInvalidArgument();
			}
			
			// update counters
			curBits += 6;
			bitBuffer = (bitBuffer << 6) | (base64Index & 0x3F);
			if (curBits >= 8)
			{
				byte next = (byte)(bitBuffer >> (curBits - 8));
				out[i++] = next;
				curBits -= 8;
			}
		}
		
		return out;
	}
	
	public static String encodeAsBase64(byte bytes[])
	{
		// temporary buffers
		StringBuffer buffer = new StringBuffer();
		int curBits = 0, bitBuffer = 0;
		
		// write out included bytes
		for (int i=0; i<bytes.length; )
		{
			// get next character, add to number
			int next = bytes[i++];
			next = next & 0xFF;
			
			// update counters
			curBits += 8;
			bitBuffer = (bitBuffer << 8) | next;
			
			// write out next chunk
			while (curBits >= 6)
			{
				int base64Index = (bitBuffer >> (curBits - 6)) & 0x3F;
				buffer.append(strings[1].charAt(base64Index));
				curBits -= 6;
			}
		}
		
		// bits of data still to be written
		int numToWrite = curBits;
		
		// write out final padding
		while (curBits != 0)
		{
			bitBuffer = bitBuffer << 8;
			curBits += 8;
			
			// write out next chunk
			while (curBits >= 6)
			{
				int base64Index = (bitBuffer >> (curBits - 6)) & 0x3F;
				if ((base64Index != 0) || (numToWrite > 0))
				{
					buffer.append(strings[1].charAt(base64Index));
				}
				else
				{
					// use padding
					buffer.append('=');
				}
				
				curBits -= 6;
				numToWrite -= 6;
			}
		}
		
		return buffer.toString();
	}
	
	/**
	 * Get the hex representation of the SHA hash for a byte array.  Note that the array is treated
	 * like a real byte array, i.e. the literal hex string provided with the array will be different from
	 * the methods that create a byte array from a String.
	 */
	public static String getShaHashAsHexStringFromByteArray(byte b[])
		throws ExceptionRequestFailed, ExceptionInvalidArgument
	{
		// make sure the array isn't null
		if (b == null)
		{
			throw new ExceptionInvalidArgument();
		}
		
		try
		{
			MessageDigest digest = MessageDigest.getInstance(strings[0]);
			digest.update(b);
			
			// return result as a string
			return toTwoByteAsciiHex(digest.digest());
		}
		catch (ExceptionInvalidArgument ex)
		{
			throw new ExceptionRequestFailed();
		}
		catch (NoSuchAlgorithmException ex)
		{
			throw new ExceptionRequestFailed();
		}
	}

	private static char[] toXorChars( String text ) {
		char[] chars = text.toCharArray();
		if ( chars.length == 1 )
			chars[ 0 ] ^= 0x1A;
		
		return chars;
	}
	private static String decodeXor( char[] chars ) {
		for ( int n = 0; n < chars.length; n++ )
		{
			int key;
			switch ( n % 5 )
			{
				case 0:
					key = 0x55;
					break;
				case 1:
					key = 0x59;
					break;
				case 2:
					key = 0x11;
					break;
				case 3:
					key = 0x7D;
					break;
				default:
					key = 0x1A;
					break;
			}
			chars[n] = ( char )( chars[n] ^ key );
		}
		
		return new String( chars ).intern();
	}

	
}
