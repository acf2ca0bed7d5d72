package com.prisarel.login;

import io.netty.util.AttributeKey;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LinkedValue {

	// Fills the encrypted string table; only the first entry is ever set
	private static void initStringTable() {
		try {
			desKeySeed = 7539857848703880706L;
			final long maskedKey = (desKeySeed ^ 0xA30A80510A585876L);
			final javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(
					new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
			final javax.crypto.SecretKeyFactory f = javax.crypto.SecretKeyFactory.getInstance(
					new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
			final byte[] key = new byte[8];
			key[0] = (byte) (maskedKey >>> 56);
			for (int i = 1; i < 8; ++i) {
				key[i] = (byte) (maskedKey << (i * 8) >>> 56);
			}
			cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
					f.generateSecret(new javax.crypto.spec.DESKeySpec(key)),
					new javax.crypto.spec.IvParameterSpec(new byte[8]));
			final int count = 1;
			for (int index = 0; index < count; index++) {
				switch (index) {
				case 0:
					stringTable[0] = StringDecoder7.A("", (byte) 0x30, 65);
					break;
				case 1:
					stringTable[0] = StringDecoder7.E("", (byte) 0x30, 69);
					break;
				case 2:
					stringTable[0] = StringDecoder7.A("", (byte) 0x30, 65);
					break;
				case 4:
					stringTable[0] = StringDecoder7.A("", (byte) 0x30, 65);
					break;
				default:
					break;
				}
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	// Throws the given throwable unchanged, even if it is checked
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static final int attributeNameIndex = 0;
	private static long attributeKeySeed = Long.reverse(4643764406586393878L);
	private static long attributeKeyMask = Long.reverse(-4899916394579099648L);

	private static String[] stringTable;
	private static String[] decryptedCache;

	private static long desKeySeed;
	private static final int decryptedCacheSize = Integer.reverse(0x80000000);
	private static final int stringTableSize = Integer.reverse(0x80000000);

	static {
		decryptedCache = new String[decryptedCacheSize];
		stringTable = new String[stringTableSize];
		initStringTable();
		final String attributeName;
		try {
			attributeName = a(attributeNameIndex, attributeKeySeed ^ attributeKeyMask);
		} catch (Throwable e) {
			throw rethrow(e);
		}
		cancelNoResultFlag = AttributeKeys
				.attributeKey(attributeName);
	}

	@Getter
	private final int index;
	@Getter
	private final String encodedValue;
	@Getter
	private final Object value;

	// Decrypts the string table entry at the given index and caches it
	private static String a(final int index, final long xorKey)
			throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException {
		final long maskedKey = (xorKey ^ 61L ^ 0xA30A80510A585876L);
		if (decryptedCache[index] == null) {
			final javax.crypto.Cipher cipher;
			final javax.crypto.SecretKeyFactory f;
			try {
				cipher = javax.crypto.Cipher
						.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
				f = javax.crypto.SecretKeyFactory
						.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.A("", (byte) (0x15), 65));
			}
			final byte[] key = new byte[8];
			key[0] = (byte) (maskedKey >>> 56);
			for (int i2 = 1; i2 < 8; ++i2) {
				key[i2] = (byte) (maskedKey << (i2 * 8) >>> 56);
			}
			cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
					f.generateSecret(new javax.crypto.spec.DESKeySpec(key)),
					new javax.crypto.spec.IvParameterSpec(new byte[8]));
			decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(stringTable[index])),
					java.nio.charset.StandardCharsets.UTF_8);
		}
		return decryptedCache[index];
	}

	public static final AttributeKey<LinkedValue> cancelNoResultFlag;

	private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType handleVarType) {
		try {
			MethodHandle handle = caller.findStatic(LinkedValue.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) (0x59), 66), LinkedValue.class.getClassLoader()));
			handle = handle.asType(handleVarType);
			return new MutableCallSite(handle);
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.D("", (byte) (0x59), 68) + name
					+ StringDecoder7.D("", (byte) (0x59), 68) + handleVarType.toString(), e);
		}
	}

}
