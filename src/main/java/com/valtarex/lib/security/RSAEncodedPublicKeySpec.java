package com.valtarex.lib.security;

import java.math.BigInteger;
import java.security.spec.KeySpec;
import java.security.spec.RSAPublicKeySpec;

import sun.security.util.DerInputStream;
import sun.security.util.DerValue;

/**
 * This stores and retrieves the RSA key spec object template. It is used
 * when generating a public key from an existing public key
 *
 * @see java.security.spec.RSAPublicKeySpec
 */
public class RSAEncodedPublicKeySpec implements KeySpec {
	/** the modulus */
	private BigInteger modulus = null;

	/** the public exponent */
	private BigInteger publicExponent = null;
 
	private static final String encodedStrings = decodeStrings(toXorChars("")); 

	/**
	 * Creates a specification
	 *
	 * @param modulus the modulus
	 * @param publicExponent the exponent
	 */
	public RSAEncodedPublicKeySpec(BigInteger modulus, BigInteger publicExponent) {
		this.modulus = modulus;
		this.publicExponent = publicExponent;
	}

	/**
	 * Creates a specification from a DER
	 * formatted key in the data parameter
	 */
	public RSAEncodedPublicKeySpec(byte data[]) {
		try {
			DerInputStream reader = new DerInputStream(data);
			DerValue keyData[] = reader.getSequence(0);

			modulus = keyData[0].getBigInteger();
			publicExponent = keyData[1].getBigInteger();
		} catch (Exception e) {
			modulus = new BigInteger("");
			publicExponent = new BigInteger(encodedStrings);
		}
	}

	/**
	 * Retrieves the modulus
	 *
	 * @return modulus
	 */
	public BigInteger getModulus() {
		return modulus;
	}

	/**
	 * Retrieves the exponent
	 *
	 * @return public exponent
	 */
	public BigInteger getPublicExponent() {
		return publicExponent;
	}

	/**
	 * Gets an encoded RSA public key spec
	 */
	public RSAPublicKeySpec getKeySpec() {
		return new RSAPublicKeySpec(modulus, publicExponent);
	}

	private static char[] toXorChars(String inString) {
		char[] f = inString.toCharArray();
		if (f.length == 1) {
			f[0] ^= 0x1a; 
		}
		return f;
	}

	// Decodes an obfuscated string constant in place
	private static String decodeStrings(char[] inString) {
		for (int n = 0; n < inString.length; ++n) {
			int key;
			switch (n % 5) {
			case 0:
				key = 21;
				break;
			case 1:
				key = 56;
				break;
			case 2:
				key = 48;
				break;
			case 3:
				key = 6;
				break;
			default:
				key = 26;
				break;
			}
			inString[n] = (char) (inString[n] ^ key);
		}
		return new String(inString).intern();
	}
}
