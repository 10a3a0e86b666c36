package com.valtarex.lib.security;

import com.valtarex.lib.debug.Trace;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;

/**
 * This class stores and retrieves key pairs from a pool to provide rapid
 * access. Otherwise key generation can take a long time, and correspondingly
 * quite a lot of processor bandwidth.
 *
 * <p>
 * The keys are generated in a background thread, so the CPU has to burn that
 * much cycles for the whole utility, even if the keys are never used. That is a
 * small penalty for rapidly being able to return the certificates whenever they
 * are needed.
 *
 */
class KeyPairPool2048 implements Runnable
{
	private LinkedList keyPairs = new LinkedList();

	static final private String[] encodedStrings = {
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars("")),
		decodeStrings(toXorChars(""))
	};

	/**
	 * Fills up the pool with keypairs in a background thread.
	 */
	KeyPairPool2048()
	{
		// Initialize worker thread to keep the pool at the maximum size
		Thread workerThread2048 = new Thread(this);
		workerThread2048.setDaemon(true);
		workerThread2048.setPriority(Thread.MIN_PRIORITY);
		workerThread2048.start();
	}

	/**
	 * Returns a keypair from the pool to the consumer. This method will wait
	 * until a key pair is available.
	 *
	 * @return the keypair
	 */
	private KeyPair takeKeyPair()
	{
		// Take a keypair from the pool
		synchronized(keyPairs)
		{
			while(keyPairs.size() == 0)
			{
				try
				{
					// Wait for a key pair to become available
					keyPairs.wait();
				}
				catch(InterruptedException e)
				{
					if (0!=PKIHelper.guardFlag){break;}
				}
			}

			KeyPair keypair = (KeyPair) keyPairs.removeFirst();
			keyPairs.notify();
			return keypair;
		}	}

	/**
	 * Returns the keypair to the pool
	 *
	 * @param keypair
	 */
	private void addKeyPair(KeyPair keypair)
	{
		// Insert the keypair into the pool
		synchronized(keyPairs)
		{
			keyPairs.addLast(keypair);
			keyPairs.notifyAll();
		}
	}

	/**
	 * The background worker thread, running continuously maintaining
	 * poolSize number of prepared keys.
	 */
	public void run()
	{
		KeyPairGenerator keyPairGen = null;

		try
		{
			keyPairGen = KeyPairGenerator.getInstance(encodedStrings[0]);
		}
		catch(NoSuchAlgorithmException e)
		{
			Trace.logError(
					encodedStrings[2], encodedStrings[1], e);
			return;
		}

		keyPairGen.initialize(2048, PKIHelper.getRandom());

		for(;;)
		{
			KeyPair keypair = null;
			try
			{
				keypair = keyPairGen.generateKeyPair();
			}
			catch(Exception e)
			{
				throw new IllegalArgumentException(e.getMessage());
			}

			// Insert into the pool
			synchronized (keyPairs)
			{
				while(keyPairs.size() >= PKIHelper.getMaxPoolSize())
				{
					try
					{
						// Wait until there is room in the pool
						keyPairs.wait();
					}
					catch(InterruptedException e)
					{
						if (0!=PKIHelper.guardFlag){break;}
					}
				}

				addKeyPair(keypair);
			}
		}
	}

	static KeyPair takeKeyPairFrom(KeyPairPool2048 self) {
		return self.takeKeyPair();
	}

	private static char[] toXorChars(String inString) {
		char[] f = inString.toCharArray();

		if (f.length == 1)
			f[0] ^= 3;

		return f;
	}

	// Decodes an obfuscated string constant in place
	private static String decodeStrings(char[] inString) {
		for (int n = 0; n < inString.length; ++n) {
			int key;
			switch (n % 5) {
			case 0:
				key = 113;
				break;
			case 1:
				key = 30;
				break;
			case 2:
				key = 42;
				break;
			case 3:
				key = 113;
				break;
			default:
				key = 3;
				break;
			}
			inString[n] = (char) (inString[n] ^ key);
		}
		return new String(inString).intern();
	}


}
