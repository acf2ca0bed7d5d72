/*
 * Holds Base64 ciphertexts and decrypts them on demand with a cipher keyed through DESKeySpec from
 * a 64-bit value. The static initializer runs initKeys first, because key-byte layout and loop
 * bounds read the keys table, then sizes the two string arrays and calls initStrings to fill the
 * ciphertext slot. decode9 turns a caller-supplied long into key bytes, decrypts one entry and
 * caches the plaintext in encodedStrings. bootstrap16 has the shape of an invokedynamic bootstrap
 * method, binding a static method of StringDecryptor19 into a MutableCallSite.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecoder9 extends BaseCommand {

	private static long keySeed;

	private static int siteIndex;
	private static long keyLow;
	private static long keyHigh;
	private static int decryptedCount;
	private static int encryptedCount;
	private static int[] keys;
	// Decrypted strings, filled lazily by decode9
	private static String[] encodedStrings;
	// Base64 ciphertexts
	private static String[] encryptedStrings;

	static {
		initKeys();
		// Integer.reverse of keys[0], which is 0, is 0, so siteIndex starts at 0.
		siteIndex = Integer.reverse(keys[0]);
		keyLow = Long.reverse(-1700692722845815359L);
		keyHigh = Long.reverse(-7638104968020361216L);
		// Reversing Integer.MIN_VALUE, which has only the top bit set, gives 1, so both string
		// arrays have exactly one slot.
		decryptedCount = Integer.reverse(Integer.MIN_VALUE);
		encryptedCount = Integer.reverse(Integer.MIN_VALUE);
		encodedStrings = new String[decryptedCount];
		encryptedStrings = new String[encryptedCount];
		try {
			initStrings();
		} catch (GeneralSecurityException e) {
			// A failure in initStrings makes the class fail to load, with the cause kept.
			throw new ExceptionInInitializerError(e);
		}
	}

	// Decrypts the string at the given index with a DES key derived from the given key and caches it.
	private static String decode9(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// initStrings XORs in the same constant, so a key whose XOR with 0x69 equals keySeed
		// yields the same key bytes as initialisation.
		long k = key ^ 0x69L ^ 0x2b52ca625c65ca80L;
		// Null marks a not-yet-decrypted slot; once filled, later calls return the cached string
		// and ignore the key argument.
		if (encodedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory factory;
			try {
				cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 122, 67));
				factory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 122, 68));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.E("", (byte) 122, 69));
			}
			"".length();
			if (StringDecoder7.F("", (byte) 122, 70).length() < StringDecoder7.C("", (byte) 122, 67).length()) {
				return null;
			} else {
				// keys[1] is 8, the key length a DESKeySpec reads.
				byte[] keyBytes = new byte[keys[1]];
				// Slot 0 takes k with no left shift; the loop then fills slots from keys[3]
				// upward.
				keyBytes[keys[0]] = (byte) (int) (k >>> keys[2]);
				int i = keys[3];

				while (i < keys[1]) {
					// Shifting left by i*8 drops the top i bytes of k, so successive slots read
					// successively lower parts of it; the right shift and byte cast then keep
					// eight bits.
					keyBytes[i] = (byte) (int) (k << i * keys[1] >>> keys[2]);
					++i;
					"".length();
					if (-StringDecoder7.C("", (byte) 122, 67).length() >= 0) {
						return null;
					}
				}

				cipher.init(keys[4], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[keys[1]]));
				// The stored ciphertext is Base64-decoded, decrypted and read as UTF-8 before
				// caching.
				encodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
			}
		}

		return encodedStrings[index];
	}

	private static void initKeys() {
		keys = new int[5];
		// x & ~x is always 0, so keys[0] is 0 whatever x is.
		keys[0] = (5 ^ 52) & ~(5 ^ 52);
		// + binds tighter than ^, so this is 153 ^ 145, which is 8.
		keys[1] = 68 + 119 - 43 + 9 ^ 27 + 0 - -48 + 70;
		keys[2] = 82 ^ 104 ^ StringDecoder7.F("", (byte) 93, 70).length();
		keys[3] = StringDecoder7.D("", (byte) 93, 68).length();
		keys[4] = StringDecoder7.C("", (byte) 93, 67).length();
	}

	private static void initStrings() throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
		keySeed = -8955560187033836009L;
		long kKey = keySeed ^ 0x2b52ca625c65ca80L;
		Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 80, 70));
		SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 80, 65));
		byte[] keyBytes = new byte[keys[1]];
		keyBytes[keys[0]] = (byte) (int) (kKey >>> keys[2]);
		int i = keys[3];

		while (i < keys[1]) {
			keyBytes[i] = (byte) (int) (kKey << i * keys[1] >>> keys[2]);
			++i;
			"".length();
			if (-StringDecoder7.B("", (byte) 80, 66).length() > StringDecoder7.A("", (byte) 80, 65).length()) {
				return;
			}
		}

		cipher.init(keys[4], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[keys[1]]));
		// i is reused as the upper bound of the slot loop.
		i = keys[3];

		int slot = keys[0];
		while (slot < i) {
			switch (slot) {
				case 0:
					// Each case writes index keys[0], which is 0, the array's single slot.
					encryptedStrings[keys[0]] = StringDecoder7.D("", (byte) 80, 68);
					"".length();
					if (null != null) {
						return;
					}
					break;
				case 1:
					encryptedStrings[keys[0]] = StringDecoder7.F("", (byte) 80, 70);
					"".length();
					if (-StringDecoder7.A("", (byte) 80, 65).length() > 0) {
						return;
					}
					break;
				case 2:
					encryptedStrings[keys[0]] = StringDecoder7.C("", (byte) 80, 67);
					"".length();
					if ((58 ^ 59) == 0) {
						return;
					}
					break;
				case 4:
					encryptedStrings[keys[0]] = StringDecoder7.A("", (byte) 80, 65);
			}

			++slot;
			"".length();
			if (((0x9c ^ 0x9b ^ (0x35 ^ 7)) & (0x41 ^ 0xc ^ (0x30 ^ 0x48) ^ -StringDecoder7.D("", (byte) 80, 68).length())) > StringDecoder7.C("", (byte) 80, 67).length()) {
				return;
			}
		}

		"".length();
		if ((0xa2 ^ 0xa6) != (0x4b ^ 0x4f)) {
			return;
		}
	}

	private static Object bootstrap16(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			MethodHandle mh = lookup.findStatic(StringDecryptor19.class, StringDecoder7.E("", (byte) 9, 69), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 9, 70), StringDecryptor19.class.getClassLoader()));
			// asType adapts the found handle to the call site's requested type, and a
			// MutableCallSite can later be retargeted.
			return new MutableCallSite(mh.asType(type));
		} catch (Exception exception) {
			// The failure message embeds the requested name and type, and the original exception
			// is kept as the cause.
			throw new RuntimeException(String.valueOf((new StringBuilder()).append(StringDecoder7.F("", (byte) 9, 70)).append(name).append(StringDecoder7.E("", (byte) 9, 69)).append(type.toString())), exception);
		}
	}
}
