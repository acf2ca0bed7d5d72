/*
 * Reports whether a UUID belongs to a player that currently has a Geyser connection, acting as a
 * SessionChecker whose isEnabled answers false. The boolean results come from static int fields
 * set in static initializers: trueFlag works out to 1, and falseFlag, errorResult and enabled to
 * 0. Static initialization sizes one-slot string caches and fills the stored string before any
 * method runs. a(index, key) decrypts that entry once and caches it, and decryptString wraps it
 * for the log message on failure.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.geysermc.api.Geyser;

public class GeyserPlayerCheck implements SessionChecker {

	// Links a call site to the static string lookup method named "a".
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			// Finds the static method from a name and a descriptor produced by StringDecoder7,
			// then asType adapts it to the requested type so the returned call site matches it.
			return new MutableCallSite(lookup.findStatic(GeyserPlayerCheck.class,
					new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
							StringDecoder7.A("", (byte) 23, 65), GeyserPlayerCheck.class.getClassLoader())).asType(type));
		} catch (Exception ex) {
			// A lookup failure is rethrown unchecked with the requested name and type in its
			// message.
			throw new RuntimeException(
					StringDecoder7.E("", (byte) 23, 69) + name + StringDecoder7.B("", (byte) 23, 66)
							+ type.toString(), ex);
		}
	}

	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The caller's key is XORed with fixed constants before use, so callers pass the pre-mixed
		// value.
		key ^= 0x33L ^ 0xe8bd0c493def8aa3l;
		// Each index is decrypted at most once; later calls return the cached string.
		if (decryptedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception ex) {
				throw new RuntimeException(StringDecoder7.B("", (byte) 90, 66));
			}
			// Spreads the 64-bit key into 8 bytes, most significant first, so secret[i] is byte i
			// from the top; for example, secret[1] is bits 55..48.
			byte[] secret = new byte[8];
			secret[0] = (byte) (key >>> 7 * 8);
			for (int i = 1; i < 8; ++i)
				secret[i] = (byte) (key << i * 8 >>> 8 * 7);
			// The Base64 ciphertext is decoded, decrypted with DES under a fresh 8-byte IV, and
			// read as UTF-8.
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(secret)), new IvParameterSpec(new byte[8]));
			decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
		}
		return decryptedStrings[index];
	}

	// Calls a without declaring its checked exceptions.
	private static String decryptString(int index, long key) {
		try {
			return a(index, key);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * T is erased, so the cast is unchecked and any Throwable escapes undeclared. The
	 * RuntimeException return type only lets callers write throw sneakyThrow(...).
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Both arrays are sized from the capacity fields and hold only index 0.
	 */
	private static String[] encryptedStrings;
	private static String[] decryptedStrings;

	private static int decryptedCapacity;
	private static int encryptedCapacity;

	private static long keyMaterial;

	private static int zeroFlag;
	private static long keySeed;

	private static int enabled;

	private static int falseFlag;

	private static int errorResult;

	private static int trueFlag;

	static {
		// Shifts use only the low five bits (209 & 31 = 17, -209 & 31 = 15), so 131072 (2^17) >>>
		// 17 gives 1 and 131072 << 15 overflows to 0, making trueFlag 1.
		trueFlag = 131072 >>> 209 | 131072 << ~209 + 1;
	}
	static {
		// Integer.reverse(0) is 0, so falseFlag, zeroFlag and errorResult are all 0.
		falseFlag = Integer.reverse(0);
		zeroFlag = Integer.reverse(0);
		keySeed = Long.reverse(1231026784883937194L);
		errorResult = Integer.reverse(0);
		// Zero shifted either way stays zero, so isEnabled returns false.
		enabled = 0 >>> 0x94 | 0 << ~0x94 + 1;
        // Reversing Integer.MIN_VALUE, which has only the top bit set, gives 1, so both caches
        // have length one.
        encryptedCapacity = decryptedCapacity = Integer.reverse(Integer.MIN_VALUE);

		decryptedStrings = new String[decryptedCapacity];
		encryptedStrings = new String[encryptedCapacity];

		// This call must follow the array allocation, because initStrings writes
		// encryptedStrings[0].
		initStrings();
	}

	private static void initStrings() {
		try {
			int i = 1;
			keyMaterial = 6193012117247797435L;
			long wrappedKey = keyMaterial ^ 0xe8bd0c493def8aa3l;
			Cipher dataCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			byte[] secret = new byte[8];
			secret[0] = (byte) (wrappedKey >>> 7 * 8);
			for (int k = 1; k < 8; ++k)
				secret[k] = (byte) (wrappedKey << k * 8 >>> 8 * 7);
			dataCipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(secret)), new IvParameterSpec(new byte[8]));
			int j = 0;
			// With i = 1 only j = 0 runs, so case 0 supplies the stored string.
			while (j < i) {
				switch (j) {
				case 4:
					encryptedStrings[0] = StringDecoder7.C("", (byte) 11, 67);
					break;
				case 1:
					encryptedStrings[0] = StringDecoder7.D("", (byte) 11, 68);
					break;
				case 0:
					encryptedStrings[0] = StringDecoder7.C("", (byte) 11, 67);
					break;
				case 2:
					encryptedStrings[0] = StringDecoder7.E("", (byte) 11, 69);
					break;
				}
				j++;
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public boolean isRegistered(UUID uuid) {
		try {
			// A null UUID short-circuits before the Geyser API call. A found connection yields
			// trueFlag's low bit (true); anything else yields falseFlag's (false).
			return uuid != null && Geyser.api().connectionByUuid(uuid) != null
					? (trueFlag & 1) != 0
					: (falseFlag & 1) != 0;
		} catch (Throwable t) {
			// On any Throwable, the string at index zeroFlag is decrypted with keySeed and logged
			// with it, and the result is errorResult, which is false.
			Logger2.log(decryptString(zeroFlag, keySeed), t);
			return errorResult != 0;
		}
	}

	@Override
	public boolean isEnabled() {
		return enabled != 0;
	}

}
