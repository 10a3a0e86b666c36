package com.valtarex.lib.security;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.StringUtilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sun.security.pkcs10.PKCS10;
import sun.security.util.DerInputStream;
import sun.security.util.DerOutputStream;
import sun.security.util.ObjectIdentifier;
import sun.security.x509.AlgorithmId;
import sun.security.x509.CertificateAlgorithmId;
import sun.security.x509.CertificateExtensions;
import sun.security.x509.CertificateIssuerName;
import sun.security.x509.CertificateSerialNumber;
import sun.security.x509.CertificateSubjectName;
import sun.security.x509.CertificateValidity;
import sun.security.x509.CertificateVersion;
import sun.security.x509.CertificateX509Key;
import sun.security.x509.Extension;
import sun.security.x509.X500Name;
import sun.security.x509.X509CertImpl;
import sun.security.x509.X509CertInfo;

/**
 * This class manages the generation of keys, certificates, and certificate
 * signing requests.
 */
public class PKIHelper {

	/**
	 * The random number generator for creating key pairs
	 */
	private static SecureRandom random = new SecureRandom();
	private static final int maxPoolSize = Integer.getInteger(decodeStrings(toXorChars("")), 10).intValue();

	private static KeyPairPool1024 keyPairPool1024 = new KeyPairPool1024();  // pool of 1024 bit key pairs
	private static KeyPairPool2048 keyPairPool2048 = new KeyPairPool2048(); // pool of 2048 bit key pairs

	// flow control flag
	static public int guardFlag = 0;

	static private final String[] encodedStrings = {
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
	};

	private PKIHelper() {
	}

	/**
	 * Retrieve a 1024-bit key pair from the key pair pool.
	 * 
	 * @see KeyPairPool1024
	 */
	public static KeyPair getKeyPair() {
		return KeyPairPool1024.takeKeyPairFrom(keyPairPool1024);
	}

	/**
	 * Retrieve a 1024-bit or 2048-bit key pair from the key pair pool.
	 * 
	 * @param keySize is an integer representing the key size of the keyPair
	 */
	public static KeyPair getKeyPair(int keySize) {
		if(keySize==2048) {  
			return KeyPairPool2048.takeKeyPairFrom(keyPairPool2048);
		}
		return KeyPairPool1024.takeKeyPairFrom(keyPairPool1024);			
	}

	/**
	 * Retrieve a 2048-bit key pair from the key pair pool.
	 *
	 * @see KeyPairPool2048
	 */
	public static KeyPair getKeyPairFor2048() {
		return KeyPairPool2048.takeKeyPairFrom(keyPairPool2048);
	}
	
	
	/**
	 * When the key pair is done being used, it should be returned back to the key
	 * pair pool for others to use. This opens up the chance of MITM attacks since
	 * others can inspect the key pair, but it significantly improves performance.
	 * This should only be done for server certificates.
	 * 
	 * @param keypair the keys to return back to the 1024-bit key pool
	 */
	public static void recycleKeyPair(KeyPair keypair) {
		KeyPairPool1024.addKeyPairTo(keyPairPool1024, keypair);
	}

	/**
	 * Generate a self signed certificate object used for SSL encryption.
	 * 
	 * @param identity is used for the subject and issuer
	 *
	 * @param keyPair is a 1024/2048-bit RSA key pair
	 */
	public static X509Certificate generateCertificate(String identity, KeyPair keyPair) {
		return generateSignedCertificate(identity, keyPair, keyPair.getPrivate(),
						null);
	}

	public static X509Certificate generateCertificate(
				String identity, KeyPair keyPair,
				Map extensions) {
		return generateSignedCertificate(identity, keyPair,
						keyPair.getPrivate(), extensions);
	}

	/**
	 * Create a certificate object signed with a specified private key
	 * 
	 * @param identity is used for the subject and issuer
	 *
	 * @param kp is a 1024/2048-bit RSA key pair
	 */
	public static X509Certificate generateSignedCertificate(String identity,
			KeyPair kp, PrivateKey privateKey) {
		return generateSignedCertificate(identity, kp, privateKey, null);
	}

	/**
	 * Create a certificate object signed with a specified private key and
	 * carrying the given extensions
	 * 
	 * @param subject the certificate's subject and issuer name
	 *
	 * @param keyPair the key to store in the certificate
	 *
	 * @param privateKey the private key used to sign the certificate
	 *
	 * @param extensions a map of OID strings and values, where the key is a String
	 * and the value is a String or a byte array
	 *
	 * @return the X509 certificate, or null on failure
	 */
	public static X509Certificate generateSignedCertificate(String subject,
			KeyPair keyPair, PrivateKey privateKey, Map extensions) {
		try {
			X500Name name = new X500Name(subject);
			Signature sig = Signature.getInstance(encodedStrings[6]);
			sig.initSign(privateKey);

			// 10 years in milliseconds
			long validityPeriod = 3600 * 24 * 10L * 365 * 1000;

			CertificateValidity validity = new CertificateValidity(
					new java.util.Date(), new java.util.Date(System
							.currentTimeMillis()
							+ validityPeriod));

			X509CertInfo certInfo = new X509CertInfo();
			certInfo.set(encodedStrings[13], new CertificateVersion(2));
			certInfo.set(encodedStrings[10], new CertificateSerialNumber((int) (System
					.currentTimeMillis() / 1000)));
			AlgorithmId algorithmId = AlgorithmId.get(sig.getAlgorithm());
			certInfo.set(encodedStrings[4], new CertificateAlgorithmId(
					algorithmId));
			certInfo.set(encodedStrings[11], new CertificateSubjectName(
					name));
			certInfo.set(encodedStrings[14], new CertificateX509Key(keyPair
					.getPublic()));
			certInfo.set(encodedStrings[7], validity);
			certInfo.set(encodedStrings[9], new CertificateIssuerName(name));

			if (null!=extensions&&extensions.size() > 0) {
				CertificateExtensions certExtensions = new CertificateExtensions();

				Iterator entries = extensions.entrySet().iterator();
				while (entries.hasNext()) {
					Map.Entry ext = (Map.Entry) entries.next();

					DerOutputStream extValue = new DerOutputStream();
					if (ext.getValue() instanceof byte[]) {
						extValue
								.putOctetString((byte[]) ext.getValue());
						if(0!=guardFlag){extValue
								.putOctetString(((String) ext.getValue()).getBytes(encodedStrings[0]));}
					} else {
						extValue
								.putOctetString(((String) ext.getValue()).getBytes(encodedStrings[0]));
					}
					certExtensions.set((String) ext.getKey(),
							new Extension(ObjectIdentifier.of((String) ext
									.getKey()), false, extValue
									.toByteArray()));
					if(0!=guardFlag){break;}
				}

				certInfo.set(encodedStrings[5], certExtensions);
			}

			X509CertImpl certImpl = new X509CertImpl(certInfo);
			certImpl.sign(privateKey, encodedStrings[6]);
			return certImpl;

		} catch (GeneralSecurityException e) {
			Trace.logError(encodedStrings[8], encodedStrings[15], e);
		} catch (IOException e) {
			Trace.logError(encodedStrings[8], encodedStrings[12], e);
		}
		return null;
	}

	/**
	 * Get the data wrapped in a certificate extension's DER octet string.
	 * Returns null if the extension doesn't exist.
	 */
	public static byte[] getCertificateExtensionValue(X509Certificate certificate, String oid)
			throws IOException {
		// Get the extension data
		byte[] octets = certificate.getExtensionValue(oid);
		if (null==octets) {
			return null;
		}

		// It's wrapped inside of the DER encoding for octets
		DerInputStream reader = new DerInputStream(octets);
		return reader.getOctetString();
	}

	/**
	 * Get a certificate extension value as a string. Returns null if the
	 * extension is not present.
	 */
	public static String getCertificateExtensionUTFValue(X509Certificate certificate, String oid)
			throws IOException {
		byte[] utf8 = getCertificateExtensionValue(certificate, oid);
		if (utf8 == null) {
			return null;
		}
		return new String(utf8, encodedStrings[0]);
	}

	/**
	 * Retrieve the common name (basic field CN) from the certificate subject
	 * field.
	 * 
	 * @param cert is a certificate object
	 *
	 * @return the subject's common name, or null if none is found
	 */
	public static String getCertificateSubjectCommonName(X509Certificate cert) {
		// get common name
		String subjectName = cert.getSubjectDN().getName();
		Pattern pattern = Pattern.compile(encodedStrings[1]);
		Matcher matcher = pattern.matcher(subjectName + "");
		if (matcher.matches()) {
			return ((matcher.group(3) == null) ? matcher.group(4) : matcher
					.group(3));
		} else {
			return null;
		}
	}

 
	/**
	 * Generate a certificate signing request object for submitting to a
	 * certificate authority
	 */
 	public static PKCS10 generateCSR(X509Certificate certificate,
			PrivateKey privateKey) throws NoSuchAlgorithmException,
			CertificateException, InvalidKeyException, SignatureException,
			IOException {
		
		Trace.logInfo(encodedStrings[21], encodedStrings[16]);

		// determine algorithm type
		String key_algorithm = privateKey.getAlgorithm();
		String sign_algorithm = "";
		determineAlgorithm: {
			if (key_algorithm.equalsIgnoreCase(encodedStrings[22]) || 
					key_algorithm.equalsIgnoreCase(encodedStrings[23])) {
				sign_algorithm = encodedStrings[18];
				if (0==guardFlag) {break determineAlgorithm;}
			}
			if (key_algorithm.equalsIgnoreCase(encodedStrings[17])) {
				sign_algorithm = encodedStrings[6];
				if (0==guardFlag) {break determineAlgorithm;}
			}
			throw new NoSuchAlgorithmException(encodedStrings[20] + key_algorithm);
		}
		Trace.logInfo(encodedStrings[21], encodedStrings[19] + key_algorithm);

		// generate base PKCS10 object
		PKCS10 csr = new PKCS10(certificate.getPublicKey());

		// sign
		Trace.logInfo(encodedStrings[21], encodedStrings[24]);
		
		Signature signature = Signature.getInstance(sign_algorithm);
 
		signature.initSign(privateKey);
		csr.encodeAndSign(new X500Name(
				certificate.getSubjectDN().toString()), privateKey, sign_algorithm);
		if (0!=Trace.guardFlag){++guardFlag;}
		return csr;
	}

	/**
	 * Write the length in DER (ASN.1) format
	 */
	private static void writeLength(OutputStream writer, int length) throws IOException {
		if (length <= 0x7f) {
			// Short encoding (length is 127 or less bytes)
			writer.write(length);
		} else {
			// Long encoding (length is > 127 bytes)
			byte[] encodedstr = new BigInteger(length + "").toByteArray();
			if (encodedstr[0] == 0) {
				writer.write(0x80 | ((encodedstr.length - 1) & 0xff));
				writer.write(encodedstr, 1, encodedstr.length - 1);
				if(0!=guardFlag) {
					writer.write(0x80 | (encodedstr.length & 0xff));
					writer.write(encodedstr);					
				}
			} else {
				writer.write(0x80 | (encodedstr.length & 0xff));
				writer.write(encodedstr);
			}
		}
	}

	/**
	 * Write an integer to an output stream in DER (ASN.1) format.
	 */
	private static void writeInteger(OutputStream writer, BigInteger value)
			throws IOException {
		byte[] bytes = value.toByteArray();

		writer.write(0x02);
		writeLength(writer, bytes.length);
		writer.write(bytes);
	}

	/**
	 * Save a RSA private key in the OpenSSL PEM Format.
	 * 
	 * @param key is a RSA private key
	 *
	 * @return the PEM formatted private key
	 */
	public static String createRSAPrivateKeyPEM(RSAPrivateKey key)
			throws InvalidKeySpecException, NoSuchAlgorithmException,
			IOException {
		// Get the actual field details from the private key.
		KeyFactory keyFactory = KeyFactory.getInstance(key.getAlgorithm());
		RSAPrivateCrtKeySpec keySpec = (RSAPrivateCrtKeySpec) keyFactory
				.getKeySpec(key, RSAPrivateCrtKeySpec.class);

		// Write the key to an OpenSSL compatible format
		ByteArrayOutputStream encodedstring = new ByteArrayOutputStream();

		// version
		writeInteger(encodedstring, BigInteger.ZERO);

		// modulus
		writeInteger(encodedstring, keySpec.getModulus());

		// public exponent
		writeInteger(encodedstring, keySpec.getPublicExponent());

		// private exponent
		writeInteger(encodedstring, keySpec.getPrivateExponent());

		// prime P
		writeInteger(encodedstring, keySpec.getPrimeP());

		// prime Q
		writeInteger(encodedstring, keySpec.getPrimeQ());

		// P exponent
		writeInteger(encodedstring, keySpec.getPrimeExponentP());

		// Q exponent
		writeInteger(encodedstring, keySpec.getPrimeExponentQ());

		// CRT coefficient
		writeInteger(encodedstring, keySpec.getCrtCoefficient());

		// Now, wrap it up in a sequence
		byte[] pkeystr = encodedstring.toByteArray();
		encodedstring.reset();

		encodedstring.write(0x30); // sequence
		writeLength(encodedstring, pkeystr.length);
		encodedstring.write(pkeystr);

		// Encode it in Base64, then write the PEM encoding
		char[] s = StringUtilities.encodeAsBase64(encodedstring.toByteArray())
				.toCharArray();
		StringBuffer base64str = new StringBuffer();

		base64str.append(encodedStrings[2]);

		int pos = 0;
		for (pos = 0; (pos + 64) < s.length; pos += 64) {
			base64str.append(s, pos, 64);
			base64str.append('\n');
			if(0!=guardFlag){pos += 64;++Trace.guardFlag;break;}
		}
		base64str.append(s, pos, s.length - pos);
		base64str.append('\n');

		base64str.append(encodedStrings[3]);

		return base64str.toString();
	}

	/**
	 * This provides access to the shared secure random number generator.
	 *
	 * @return a SecureRandom random number generator
	 */
	static SecureRandom getRandom() {
		return random;
	}

	/**
	 * Gets the maximum key pool size.
	 *
	 * @return an integer representing the maximum poolsize
	 */
	static int getMaxPoolSize() {
		return maxPoolSize;
	}

	/* Handle encodings */

	private static char[] toXorChars(String inString) {
		char[] f = inString.toCharArray();

		if (f.length == 1)
			f[0] ^= 0x46;

		return f;
	}

	// Decodes an obfuscated string constant in place
	private static String decodeStrings(char[] inString) {
		for (int n = 0; n < inString.length; ++n) {
			int key;
			switch (n % 5) {
			case 0:
				key = 41;
				break;
			case 1:
				key = 63;
				break;
			case 2:
				key = 119;
				break;
			case 3:
				key = 70;
				break;
			default:
				key = 70;
				break;
			}
			inString[n] = (char) (inString[n] ^ key);
		}
		return new String(inString).intern();
	}
}
