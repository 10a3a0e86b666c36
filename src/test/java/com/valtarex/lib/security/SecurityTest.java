/*
 * Tests the RSA key spec built from an encoded public key, the key pair recycling of PKIHelper,
 * and its lookup of certificate extension values.
 */
package com.valtarex.lib.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import org.junit.Test;

import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;

public class SecurityTest
{
	/**
	 * Makes a fresh 1024-bit RSA key pair with the default provider.
	 */
	private static KeyPair rsaPair() throws Exception
	{
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		return gen.generateKeyPair();
	}

	@Test
	public void encodedSpecReadsModulusAndExponent() throws Exception
	{
		RSAPublicKey key = (RSAPublicKey) rsaPair().getPublic();
		// Builds a DER SEQUENCE of two INTEGERs, modulus then public exponent, which is the
		// encoding the spec is expected to parse.
		DerOutputStream fields = new DerOutputStream();
		fields.putInteger(key.getModulus());
		fields.putInteger(key.getPublicExponent());
		DerOutputStream seq = new DerOutputStream();
		seq.write(DerValue.tag_Sequence, fields);

		RSAEncodedPublicKeySpec spec = new RSAEncodedPublicKeySpec(seq.toByteArray());
		assertEquals(key.getModulus(), spec.getModulus());
		assertEquals(key.getPublicExponent(), spec.getPublicExponent());
		// The spec's KeySpec must rebuild a key equal to the original, so the parsed numbers are
		// usable and not just readable.
		PublicKey made = KeyFactory.getInstance("RSA").generatePublic(spec.getKeySpec());
		assertEquals(key, made);
	}

	@Test
	public void recycledKeyPairIsHandedBack() throws Exception
	{
		KeyPair pair = rsaPair();
		PKIHelper.recycleKeyPair(pair);
		// A recycled pair is the very object that getKeyPair returns next, not a new one.
		assertSame(pair, PKIHelper.getKeyPair());
	}

	@Test
	public void extensionValueIsUnwrapped() throws Exception
	{
		InputStream in = getClass().getResourceAsStream("ext-cert.pem");
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		in.close();
		// BasicConstraints with cA true: SEQUENCE { BOOLEAN TRUE }
		assertArrayEquals(new byte[] { 0x30, 0x03, 0x01, 0x01, (byte) 0xFF },
				PKIHelper.getCertificateExtensionValue(cert, "2.5.29.19"));
		// An extension the certificate lacks gives null rather than an exception.
		assertNull(PKIHelper.getCertificateExtensionValue(cert, "2.5.29.17"));
	}
}
