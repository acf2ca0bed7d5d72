/*
 * Builds SqlStatement objects from a message or prefix plus a flat array of name/value pairs. Even
 * positions are written into the text, and odd positions are gathered in order as the statement's
 * arguments. The fixed pieces of text around them are not literals: each comes from a numbered
 * entry of a 23-entry table of Base64 ciphertext, which method a decrypts on first use and then
 * caches. Each piece is reached through its own decryptSite method, which links a call site once
 * through bootstrap, keeps it in the shared CallSiteCache array, and then invokes it with a table
 * index and a long key. The static initializer sets the indices and keys and fills the ciphertext
 * table before either public method can run.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StatementFormatter {

	/**
	 * Slot fields hold table indices and key fields hold the long passed along with them. Mask
	 * fields are either ANDed onto a slot or XORed onto a key before the call. Apart from
	 * pairSize, all of them are set once in the static initializer.
	 */
	private static int formatPairSize;
	private static int encryptedCount;
	private static long placeholderKey;
	/**
	 * Ciphertext for each text piece, indexed by slot; filled by initTexts and read by a.
	 */
	private static String[] encryptedTexts;
	private static int trailingSeparatorSlot;
	private static int formatClosingSlot;
	private static int beforeEntrySlot;
	private static int formatErrorSlot;
	private static long formatClosingKey;
	private static int afterTrailingSlot;
	private static int middleSlot;
	private static int beforeTestSlot;
	private static int placeholderDivisor;
	private static int prefixedValueOffset;
	private static long pairErrorMask;
	private static int prefixedArgsDivisor;
	private static long beforeTestKey;
	private static long openingKey;
	private static long formatClosingMask;
	private static int beforeLeadingSlot;
	private static long afterMessageKey;
	private static long afterEntryMask;
	private static long afterLeadingKey;
	private static long formatOpeningKey;
	private static long trailingSeparatorKey;
	private static int leadingTrailerMask;
	private static long middleKey;
	private static int afterPrefixSlot;
	private static long afterEntryKey;
	private static long pairErrorKey;
	private static int decryptedCount;
	private static long trailingTrailerKey;
	private static int formatOpeningSlot;
	/**
	 * Plaintext cache parallel to encryptedTexts; a null entry means that index has not been
	 * decrypted yet.
	 */
	private static String[] decryptedTexts;
	private static long beforeLeadingKey;
	private static long leadingSeparatorKey;
	private static int placeholderMask;
	private static int placeholderSeparatorMask;
	private static long placeholderSeparatorKey;
	private static long formatErrorMask;
	private static int openingSlot;
	private static int formatOpeningMask;
	private static int prefixedArgsStart;
	private static int formatArgsDivisor;
	private static int beforeTrailingSlot;
	private static long beforeLeadingMask;
	private static long beforeTestMask;
	private static int firstPlaceholderIndex;
	private static long leadingTrailerKey;
	private static int pairErrorSlot;
	private static int firstEntryIndex;
	private static int entrySeparatorSlot;
	private static long cipherSeed;
	private static int formatArgsStart;
	private static int formatMiddleSlot;
	private static int afterMessageSlot;
	private static int trailingSeparatorMask;
	private static int afterPrefixMask;
	private static long entrySeparatorKey;
	private static int pairWidth;
	/**
	 * Evaluates to 2. Java masks int shift distances to their low five bits, so 82 becomes 18 and
	 * -82 becomes 14. 524288 (2^19) >>> 18 is 2, while 524288 << 14 overflows to 0, and ORing
	 * gives 2. This is the value formatPrefixed requires replacements.length to be divisible by.
	 */
	private static int pairSize = (524288 >>> 82 | 524288 << -82) & ~0;
	private static int placeholderSeparatorSlot;
	private static int leadingSeparatorSlot;
	private static long beforeTrailingKey;
	private static int leadingTrailerSlot;
	private static long formatMiddleKey;
	private static long entrySeparatorMask;
	private static int firstLeadingIndex;
	private static long beforeEntryKey;
	private static int trailingTrailerSlot;
	private static long afterLeadingMask;
	private static long afterTrailingKey;
	private static int afterLeadingSlot;
	private static int placeholderSlot;
	private static long formatErrorKey;
	private static int formatValueOffset;
	private static int afterEntrySlot;
	private static long formatMiddleMask;
	private static long afterPrefixKey;

	static {
		// Each value here is a fixed integer expression evaluated once at class load. For example,
		// Integer.reverse(1073741824) moves bit 30 to bit 1 and gives 2, which is why pairWidth
		// and formatPairSize both equal 2.
		pairErrorSlot = Integer.reverse(0);
		pairErrorKey = Long.reverse(4208951284622930361L);
		pairErrorMask = Long.reverse(2738188573441261568L);
		pairWidth = Integer.reverse(1073741824);
		// 8388608 is 2^23, and rotating it right by 23 gives 1, so the opening piece is table
		// entry 1.
		openingSlot = (8388608 >>> 23 | 8388608 << -23) & ~0;
		openingKey = Long.reverse(2047223463485092281L);
		afterPrefixSlot = Integer.reverse(1073741824);
		// Integer.reverse(-1) is -1, so ANDing afterPrefixSlot with this mask leaves the slot
		// unchanged. The other all-ones int masks below act the same way.
		afterPrefixMask = Integer.reverse(-1);
		afterPrefixKey = Long.reverse(2047223463485092281L);
		firstLeadingIndex = 0 >>> 87 | 0 << ~87 + 1;
		leadingSeparatorSlot = (1610612736 >>> 157 | 1610612736 << ~157 + 1) & ~0;
		leadingSeparatorKey = Long.reverse(2047223463485092281L);
		beforeLeadingSlot = 524288 >>> 81 | 524288 << ~81 + 1;
		beforeLeadingKey = Long.reverse(4208951284622930361L);
		beforeLeadingMask = Long.reverse(2738188573441261568L);
		afterLeadingSlot = (1073741825 >>> 62 | 1073741825 << -62) & ~0;
		afterLeadingKey = Long.reverse(4208951284622930361L);
		afterLeadingMask = Long.reverse(2738188573441261568L);
		leadingTrailerSlot = 12 >>> 161 | 12 << ~161 + 1;
		leadingTrailerMask = (-1 >>> 103 | -1 << ~103 + 1) & ~0;
		leadingTrailerKey = Long.reverse(2047223463485092281L);
		middleSlot = Integer.reverse(-536870912);
		middleKey = Long.reverse(2047223463485092281L);
		trailingSeparatorSlot = 8192 >>> 170 | 8192 << -170;
		trailingSeparatorMask = (-1 >>> 46 | -1 << -46) & ~0;
		trailingSeparatorKey = Long.reverse(2047223463485092281L);
		beforeTrailingSlot = Integer.reverse(-1879048192);
		beforeTrailingKey = Long.reverse(2047223463485092281L);
		afterTrailingSlot = 160 >>> 4 | 160 << ~4 + 1;
		afterTrailingKey = Long.reverse(2047223463485092281L);
		trailingTrailerSlot = Integer.reverse(-805306368);
		trailingTrailerKey = Long.reverse(2047223463485092281L);
		beforeTestSlot = Integer.reverse(805306368);
		beforeTestKey = Long.reverse(4208951284622930361L);
		beforeTestMask = Long.reverse(2738188573441261568L);
		// 224 and ~224 + 1 (that is, -224) are both multiples of 32, so both shifts are by zero
		// and the result is 2 | 2 = 2. prefixedArgsStart comes out as 0 the same way.
		prefixedArgsDivisor = (2 >>> 224 | 2 << ~224 + 1) & ~0;
		prefixedArgsStart = (0 >>> 152 | 0 << ~152 + 1) & ~0;
		// Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0 and gives 1, so argument
		// collection starts at the first value position.
		prefixedValueOffset = Integer.reverse(Integer.MIN_VALUE);
		formatPairSize = Integer.reverse(1073741824);
		formatErrorSlot = Integer.reverse(-1342177280);
		formatErrorKey = Long.reverse(4208951284622930361L);
		formatErrorMask = Long.reverse(2738188573441261568L);
		formatOpeningSlot = Integer.reverse(1879048192);
		formatOpeningMask = Integer.reverse(-1);
		formatOpeningKey = Long.reverse(2047223463485092281L);
		afterMessageSlot = 1920 >>> 135 | 1920 << -135;
		afterMessageKey = Long.reverse(2047223463485092281L);
		firstEntryIndex = Integer.reverse(0);
		entrySeparatorSlot = Integer.reverse(134217728);
		entrySeparatorKey = Long.reverse(4208951284622930361L);
		entrySeparatorMask = Long.reverse(2738188573441261568L);
		beforeEntrySlot = (2176 >>> 231 | 2176 << ~231 + 1) & ~0;
		beforeEntryKey = Long.reverse(2047223463485092281L);
		afterEntrySlot = Integer.reverse(1207959552);
		afterEntryKey = Long.reverse(4208951284622930361L);
		afterEntryMask = Long.reverse(2738188573441261568L);
		formatMiddleSlot = Integer.reverse(-939524096);
		formatMiddleKey = Long.reverse(4208951284622930361L);
		formatMiddleMask = Long.reverse(2738188573441261568L);
		firstPlaceholderIndex = Integer.reverse(0);
		placeholderDivisor = (1048576 >>> 211 | 1048576 << -211) & ~0;
		placeholderSeparatorSlot = 327680 >>> 206 | 327680 << ~206 + 1;
		placeholderSeparatorMask = -1 >>> 168 | -1 << ~168 + 1;
		placeholderSeparatorKey = Long.reverse(2047223463485092281L);
		placeholderSlot = 344064 >>> 78 | 344064 << ~78 + 1;
		placeholderMask = (-1 >>> 26 | -1 << -26) & ~0;
		placeholderKey = Long.reverse(2047223463485092281L);
		formatClosingSlot = (180224 >>> 141 | 180224 << -141) & ~0;
		formatClosingKey = Long.reverse(4208951284622930361L);
		formatClosingMask = Long.reverse(2738188573441261568L);
		formatArgsDivisor = 268435456 >>> 251 | 268435456 << ~251 + 1;
		formatArgsStart = (0 >>> 30 | 0 << ~30 + 1) & ~0;
		formatValueOffset = Integer.reverse(Integer.MIN_VALUE);
		// Both counts come out as 23. -402653184 has bits 31, 30, 29 and 27 set, which reverse to
		// bits 0, 1, 2 and 4 (1+2+4+16). For encryptedCount, -2147483637 >>> 31 is 1, and the same
		// value << 1 keeps only the low bits, 22, so ORing gives 23.
		decryptedCount = Integer.reverse(-402653184);
		encryptedCount = (-2147483637 >>> 31 | -2147483637 << ~31 + 1) & ~0;
		// The arrays must exist before initTexts runs, since it writes straight into
		// encryptedTexts; valid indices are 0 to 22.
		decryptedTexts = new String[decryptedCount];
		encryptedTexts = new String[encryptedCount];
		initTexts();
	}

	/**
	 * Builds text from prefix, the pair names and testValue. The last keysLen pairs are written
	 * after a middle piece and the earlier pairs before it, while every value at an odd position
	 * becomes an argument. Example: replacements {"a",1,"b",2,"c",3} with keysLen 1 gives keysEnd
	 * 4, so "a" and "b" form the first group, "c" the second, and args is {1,2,3}. keysLen must
	 * lie between 0 and replacements.length / 2, or one of the loops indexes outside the array.
	 */
	@CheckReturnValue
	public static SqlStatement formatPrefixed(
			String prefix, int keysLen, String testValue, Object... replacements) {
		// An odd-length array is rejected before any text is built; the message is the text at
		// pairErrorSlot, which is 0.
		if (replacements.length % pairSize != 0)
			throw new IllegalArgumentException(decryptSite0(pairErrorSlot, pairErrorKey ^ pairErrorMask));

		// Each pair takes two positions, so keysEnd is the array index where the last keysLen
		// pairs begin.
		int keysEnd = replacements.length - (keysLen * pairWidth);
		StringBuilder output = new StringBuilder();
		// The pieces around prefix come from entries 1 and 2, since afterPrefixSlot reverses bit
		// 30 to 2.
		output.append(decryptSite2(openingSlot, openingKey)).append(prefix)
				.append(decryptSite1(afterPrefixSlot & afterPrefixMask, afterPrefixKey));

		// Steps by 2 so only names at even positions are written into the text; the values are
		// left for args below.
		for (int i = firstLeadingIndex; i < keysEnd; i += 2) {
			// The separator goes only between entries, never before the first.
			if (i != 0) {
				output.append(decryptSite3(leadingSeparatorSlot, leadingSeparatorKey));
			}

			// Each name in this group is wrapped by three pieces, one before it and two after,
			// each taken from a fixed entry.
			output.append(decryptSite6(beforeLeadingSlot, beforeLeadingKey ^ beforeLeadingMask)).append(replacements[i])
					.append(decryptSite5(afterLeadingSlot, afterLeadingKey ^ afterLeadingMask))
					.append(decryptSite4(leadingTrailerSlot & leadingTrailerMask, leadingTrailerKey));
		}

		// The middle piece is written even when one of the two groups is empty, for example when
		// keysLen is 0.
		output.append(decryptSite7(middleSlot, middleKey));

		// The second group keeps its own separator rule: i > keysEnd skips the separator for the
		// group's first pair even though that index is not 0.
		for (int i = keysEnd; i < replacements.length; i += 2) {
			if (i > keysEnd) {
				output.append(decryptSite8(trailingSeparatorSlot & trailingSeparatorMask, trailingSeparatorKey));
			}

			// Names in the second group get their own three surrounding pieces, which are
			// different entries from the first group's.
			output.append(decryptSite11(beforeTrailingSlot, beforeTrailingKey)).append(replacements[i])
					.append(decryptSite10(afterTrailingSlot, afterTrailingKey))
					.append(decryptSite9(trailingTrailerSlot, trailingTrailerKey));
		}

		// testValue is appended directly, with nothing after it, and it does not appear in args.
		output.append(decryptSite12(beforeTestSlot, beforeTestKey ^ beforeTestMask)).append(testValue);

		// There is one argument slot per pair. The loop starts at 1 and steps by 2, so args keep
		// the order of the pairs.
		Object[] args = new Object[replacements.length / prefixedArgsDivisor];
		int index = prefixedArgsStart;
		for (int i = prefixedValueOffset; i < replacements.length; i += 2) {
			args[index++] = replacements[i];
		}

		// Text and arguments travel together in the returned SqlStatement; nothing is kept between
		// calls.
		return new SqlStatement(output.toString(), args);
	}

	/**
	 * Builds text from message, then the pair names, then one piece from placeholderSlot per pair,
	 * and collects each value as an argument. For {"x",5,"y",6}, x and y are written with a
	 * separator between them, two placeholderSlot pieces follow with one separator, and args is
	 * {5,6}. An empty array passes the check and yields only the fixed pieces with no arguments.
	 */
	@CheckReturnValue
	public static SqlStatement format(String message, Object... replacements) {
		// Same even-length rule as formatPrefixed, with its message taken from the entry at
		// formatErrorSlot.
		if (replacements.length % formatPairSize != 0)
			throw new IllegalArgumentException(decryptSite13(formatErrorSlot, formatErrorKey ^ formatErrorMask));

		StringBuilder output = new StringBuilder();

		output.append(decryptSite15(formatOpeningSlot & formatOpeningMask, formatOpeningKey)).append(message)
				.append(decryptSite14(afterMessageSlot, afterMessageKey));

		// Writes only the names. Pairs are visited in array order, so the name order matches the
		// argument order.
		for (int i = firstEntryIndex; i < replacements.length; i += 2) {
			if (i != 0) {
				output.append(decryptSite16(entrySeparatorSlot, entrySeparatorKey ^ entrySeparatorMask));
			}

			// Each name here gets one piece before it and one after.
			output.append(decryptSite18(beforeEntrySlot, beforeEntryKey)).append(replacements[i])
					.append(decryptSite17(afterEntrySlot, afterEntryKey ^ afterEntryMask));
		}

		output.append(decryptSite19(formatMiddleSlot, formatMiddleKey ^ formatMiddleMask));

		// Runs once per pair (length / placeholderDivisor, where the divisor works out to 2), so
		// the number of these pieces always equals args.length.
		for (int i = firstPlaceholderIndex; i < replacements.length / placeholderDivisor; ++i) {
			if (i != 0) {
				output.append(decryptSite20(placeholderSeparatorSlot & placeholderSeparatorMask, placeholderSeparatorKey));
			}

			// These pieces carry no value of their own; the values reach the statement only
			// through args, matched by position.
			output.append(decryptSite21(placeholderSlot & placeholderMask, placeholderKey));
		}

		// The closing piece is entry 22: 180224 has bits 17, 15 and 14 set, and rotating right by
		// 13 (141 masked to five bits) moves them to bits 4, 2 and 1.
		output.append(decryptSite22(formatClosingSlot, formatClosingKey ^ formatClosingMask));

		Object[] args = new Object[replacements.length / formatArgsDivisor];
		int index = formatArgsStart;
		// formatValueOffset is 1, so only odd positions, the values, are copied.
		for (int i = formatValueOffset; i < replacements.length; i += 2) {
			args[index++] = replacements[i];
		}

		return new SqlStatement(output.toString(), args);
	}

	// Links a call site to the static method named "a" of this class.
	private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
		// The target's type is read from a descriptor resolved through this class's loader, then
		// adapted with asType to the type the call site asks for; a MutableCallSite wraps the
		// result.
		try {
			return new MutableCallSite(
					caller.findStatic(StatementFormatter.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
							MethodType.fromMethodDescriptorString(
									StringDecoder7.D("", (byte) 36, 68), StatementFormatter.class.getClassLoader()))
							.asType(type));
		} catch (Exception e) {
			// Any lookup or conversion failure surfaces as a RuntimeException whose message
			// includes the requested name and type, with the original exception as its cause.
			throw new RuntimeException(
					StringDecoder7.F("", (byte) 36, 70) + name
							+ StringDecoder7.E("", (byte) 36, 69) + type.toString(),
					e);
		}
	}

	/**
	 * Runs once from the static initializer and fills all 23 ciphertext entries. Any failure,
	 * checked or not, is rethrown unwrapped through rethrow, so the static initializer fails and
	 * the class cannot be used.
	 */
	private static void initTexts() {
		try {
			cipherSeed = -7093737666687232420L;
			long keySeed = cipherSeed ^ 0xbdeb74c332c8c6d2L;
			Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {},
					StandardCharsets.UTF_8));

			// Spreads the 64-bit seed over eight bytes, most significant first. Shifting left by
			// i*8 and then right by 56 isolates byte i, so 0x0102030405060708 would give the bytes
			// 1 through 8.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (keySeed >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (keySeed << i * 8 >>> 56);
			}

			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));

			int stateCount = 1;
			for (int state = 0; state < stateCount; ++state) {
				switch (state) {
				case 0:
					// Each entry is produced by a StringDecoder7 call, and its index is the slot
					// number that format and formatPrefixed later pass on to a.
					encryptedTexts[0] = StringDecoder7.E("", (byte) 126, 69);
					encryptedTexts[1] = StringDecoder7.E("", (byte) 126, 69);
					encryptedTexts[2] = StringDecoder7.C("", (byte) 126, 67);
					encryptedTexts[3] = StringDecoder7.B("", (byte) 126, 66);
					encryptedTexts[4] = StringDecoder7.B("", (byte) 126, 66);
					encryptedTexts[5] = StringDecoder7.C("", (byte) 126, 67);
					encryptedTexts[6] = StringDecoder7.E("", (byte) 126, 69);
					encryptedTexts[7] = StringDecoder7.A("", (byte) 126, 65);
					encryptedTexts[8] = StringDecoder7.E("", (byte) 126, 69);
					encryptedTexts[9] = StringDecoder7.D("", (byte) 126, 68);
					encryptedTexts[10] = StringDecoder7.E("", (byte) 126, 69);
					encryptedTexts[11] = StringDecoder7.F("", (byte) 126, 70);
					encryptedTexts[12] = StringDecoder7.B("", (byte) 126, 66);
					encryptedTexts[13] = StringDecoder7.F("", (byte) 126, 70);
					encryptedTexts[14] = StringDecoder7.C("", (byte) 126, 67);
					encryptedTexts[15] = StringDecoder7.C("", (byte) 126, 67);
					encryptedTexts[16] = StringDecoder7.D("", (byte) 126, 68);
					encryptedTexts[17] = StringDecoder7.C("", (byte) 126, 67);
					encryptedTexts[18] = StringDecoder7.E("", (byte) 126, 69);
					encryptedTexts[19] = StringDecoder7.C("", (byte) 126, 67);
					encryptedTexts[20] = StringDecoder7.A("", (byte) 126, 65);
					encryptedTexts[21] = StringDecoder7.C("", (byte) 126, 67);
					encryptedTexts[22] = StringDecoder7.F("", (byte) 126, 70);
					break;

				case 1:
					encryptedTexts[0] = StringDecoder7.E("", (byte) 126, 69);
					encryptedTexts[1] = StringDecoder7.F("", (byte) 126, 70);
					encryptedTexts[2] = StringDecoder7.B("", (byte) 126, 66);
					encryptedTexts[3] = StringDecoder7.E("", (byte) 126, 69);
					encryptedTexts[4] = StringDecoder7.A("", (byte) 126, 65);
					encryptedTexts[5] = StringDecoder7.B("", (byte) 126, 66);
					encryptedTexts[6] = StringDecoder7.B("", (byte) 126, 66);
					encryptedTexts[7] = StringDecoder7.F("", (byte) 126, 70);
					encryptedTexts[8] = StringDecoder7.A("", (byte) 126, 65);
					encryptedTexts[9] = StringDecoder7.F("", (byte) 126, 70);
					encryptedTexts[10] = StringDecoder7.F("", (byte) 126, 70);
					encryptedTexts[11] = StringDecoder7.E("", (byte) 126, 69);
					encryptedTexts[12] = StringDecoder7.D("", (byte) 126, 68);
					encryptedTexts[13] = StringDecoder7.A("", (byte) 126, 65);
					encryptedTexts[14] = StringDecoder7.A("", (byte) 126, 65);
					encryptedTexts[15] = StringDecoder7.C("", (byte) 126, 67);
					encryptedTexts[16] = StringDecoder7.D("", (byte) 126, 68);
					encryptedTexts[17] = StringDecoder7.F("", (byte) 126, 70);
					encryptedTexts[18] = StringDecoder7.E("", (byte) 126, 69);
					encryptedTexts[19] = StringDecoder7.B("", (byte) 126, 66);
					encryptedTexts[20] = StringDecoder7.B("", (byte) 126, 66);
					encryptedTexts[21] = StringDecoder7.F("", (byte) 126, 70);
					encryptedTexts[22] = StringDecoder7.E("", (byte) 126, 69);
					break;

				case 2:
					encryptedTexts[0] = StringDecoder7.A("", (byte) 126, 65);
					break;

				case 4:
					encryptedTexts[0] = StringDecoder7.F("", (byte) 126, 70);
					break;

				default:
					break;
				}
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Returns the plaintext for one table index, decrypting it on the first request and serving
	 * the cached copy afterwards. The key argument is XORed with 0x64 and a fixed constant to form
	 * the seed, so each index must be paired with its own key field from the static initializer,
	 * or doFinal throws or returns different text.
	 */
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long keySeed = key ^ 0x64L ^ 0xbdeb74c332c8c6d2L;

		// The check is not synchronized. Two threads may both decrypt the same entry, but
		// decryption is deterministic and each stores the same result.
		if (decryptedTexts[index] == null) {
			Cipher cipher;
			SecretKeyFactory factory;

			try {
				cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
				factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				// Failure to obtain the cipher or key factory is reported as a RuntimeException
				// with a fixed message, and the original exception is not attached.
				throw new RuntimeException(StringDecoder7.C("", (byte) 14, 67));
			}

			// Uses the same most-significant-first byte spreading as initTexts.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (keySeed >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (keySeed << i * 8 >>> 56);
			}

			DESKeySpec keySpec = new DESKeySpec(keyBytes);
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(keySpec),
					new IvParameterSpec(new byte[8]));

			// The ciphertext is Base64-decoded, decrypted and read as UTF-8. The result is stored
			// before returning, so later calls skip all the cipher work.
			decryptedTexts[index] = new String(
					cipher.doFinal(Base64.getDecoder().decode(encryptedTexts[index])),
					StandardCharsets.UTF_8);
		}

		return decryptedTexts[index];
	}

	/**
	 * Casting to an unbound T lets a checked Throwable leave without being declared or wrapped.
	 * The RuntimeException return type only lets callers write throw rethrow(t) to satisfy flow
	 * analysis; the method never returns normally.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	/**
	 * Each decryptSite method owns one CallSiteCache cell: decryptSite0 uses cell 0, decryptSiteN
	 * uses cell N+1, and cell 1 belongs to linkHandle. On the first call it builds a call site
	 * typed (int, long)String and stores it, or stores the LinkageError; later calls reuse the
	 * stored outcome. The site's target receives index and key unchanged.
	 */
	private static String decryptSite22(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells.get(23);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(23, CallSiteCache.site(linkHandle(),
						MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(23, null, error);
			}
		}

		try {
			// invokeExact needs the argument and return types to match the call site's type
			// exactly, which is why the result is cast to String and index and key keep their int
			// and long types.
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			// pass rethrows whatever the target threw, checked or not, without wrapping it.
			throw CallSiteCache.pass(t);
		}
	}

	/**
	 * Finds the static method that links call sites, using the signature from bootstrapType, and
	 * caches the handle in cell 1 so every decryptSite shares one lookup. A failed lookup is
	 * turned into a LinkageError and cached, so each later call throws that same error.
	 */
	private static MethodHandle linkHandle() {
		CallSiteCache cached = CallSiteCache.cells.get(1);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(1,
						MethodHandles.lookup()
								.findStatic(StatementFormatter.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(1, null, error);
			}
		}

		return (MethodHandle) cached.get();
	}

	/**
	 * Describes (Lookup, String, MethodType) returning Object, which matches bootstrap's
	 * parameters. The array is filled out of order but ends in that order.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = new Class<?>[3];
		parameters[2] = MethodType.class;
		parameters[1] = String.class;
		parameters[0] = MethodHandles.Lookup.class;
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * (int, long) returning String: the type every decryptSite call site must have, and the type
	 * CallSiteCache.site checks the produced target against.
	 */
	private static MethodType decryptSiteType() {
		Class<?>[] parameterTypes = new Class<?>[2];
		parameterTypes[0] = int.class;
		parameterTypes[1] = long.class;
		return MethodType.methodType(String.class, parameterTypes);
	}

	private static String decryptSite21(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells.get(22);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(22, CallSiteCache.site(linkHandle(),
						MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(22, null, error);
			}
		}

		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static String decryptSite20(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells.get(21);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(21, CallSiteCache.site(linkHandle(),
						MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(21, null, error);
			}
		}

		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static String decryptSite19(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells.get(20);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(20, CallSiteCache.site(linkHandle(),
						MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(20, null, error);
			}
		}

		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static String decryptSite18(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells.get(19);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(19, CallSiteCache.site(linkHandle(),
						MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(19, null, error);
			}
		}

		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static String decryptSite17(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells.get(18);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(18, CallSiteCache.site(linkHandle(),
						MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(18, null, error);
			}
		}

		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static String decryptSite16(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells.get(17);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(17, CallSiteCache.site(linkHandle(),
						MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(17, null, error);
			}
		}

		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static String decryptSite15(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells.get(16);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(16, CallSiteCache.site(linkHandle(),
						MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(16, null, error);
			}
		}

		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static String decryptSite14(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells.get(15);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(15, CallSiteCache.site(linkHandle(),
						MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(15, null, error);
			}
		}

		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static String decryptSite13(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells.get(14);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(14, CallSiteCache.site(linkHandle(),
						MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(14, null, error);
			}
		}

		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static String decryptSite12(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells.get(13);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(13, CallSiteCache.site(linkHandle(),
						MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(13, null, error);
			}
		}

		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static String decryptSite11(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells.get(12);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(12, CallSiteCache.site(linkHandle(),
						MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(12, null, error);
			}
		}

		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static String decryptSite10(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells.get(11);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(11, CallSiteCache.site(linkHandle(),
						MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(11, null, error);
			}
		}

		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static String decryptSite9(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells.get(10);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(10, CallSiteCache.site(linkHandle(),
						MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(10, null, error);
			}
		}

		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static String decryptSite8(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells.get(9);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(9, CallSiteCache.site(linkHandle(),
						MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(9, null, error);
			}
		}

		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static String decryptSite7(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells.get(8);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(8, CallSiteCache.site(linkHandle(),
						MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(8, null, error);
			}
		}

		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static String decryptSite6(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells.get(7);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(7, CallSiteCache.site(linkHandle(),
						MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(7, null, error);
			}
		}

		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static String decryptSite5(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells.get(6);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(6, CallSiteCache.site(linkHandle(),
						MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(6, null, error);
			}
		}

		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static String decryptSite4(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells.get(5);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(5, CallSiteCache.site(linkHandle(),
						MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(5, null, error);
			}
		}

		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static String decryptSite3(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells.get(4);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(4, CallSiteCache.site(linkHandle(),
						MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(4, null, error);
			}
		}

		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	private static String decryptSite2(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells.get(3);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(3, CallSiteCache.site(linkHandle(),
						MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(3, null, error);
			}
		}

		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	/**
	 * Uses cell 2 rather than 1, because cell 1 holds linkHandle's handle.
	 */
	private static String decryptSite1(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells.get(2);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(2, CallSiteCache.site(linkHandle(),
						MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(2, null, error);
			}
		}

		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	/**
	 * Its only caller is the odd-length check in formatPrefixed.
	 */
	private static String decryptSite0(int index, long key) {
		CallSiteCache cached = CallSiteCache.cells.get(0);
		if (cached == null) {
			try {
				cached = CallSiteCache.keep(0, CallSiteCache.site(linkHandle(),
						MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteCache.keep(0, null, error);
			}
		}

		try {
			return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}

	/**
	 * Holds one linking outcome, either a value or the LinkageError from a failed attempt, never
	 * replaced once stored. cells has 24 entries: one for each of the 23 decryptSite methods plus
	 * one for linkHandle.
	 */
	private static final class CallSiteCache {
		static final AtomicReferenceArray<CallSiteCache> cells =
				new AtomicReferenceArray<>(24);

		final Object value;
		final LinkageError error;

		CallSiteCache(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteCache keep(int slot, Object value, LinkageError error) {
			// compareAndSet keeps the first outcome stored for a slot. A thread that loses the
			// race gets back the winner's entry, so all callers see the same site or the same
			// error.
			cells.compareAndSet(slot, null, new CallSiteCache(value, error));
			return cells.get(slot);
		}

		Object get() {
			if (error != null) {
				// Rethrowing the stored error on every call makes a failed link fail the same way
				// each time instead of retrying.
				throw error;
			}

			return value;
		}

		/**
		 * Invokes the bootstrap handle with (lookup, name, type) and accepts the result only if it
		 * is a CallSite whose target type equals args[2], the requested type. Errors pass through
		 * as they are; any other failure becomes a BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object produced = bootstrap.invokeWithArguments(args);
				if (!(produced instanceof CallSite)) {
					throw new ClassCastException();
				}

				if (!((CallSite) produced).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}

				return produced;
			} catch (Error error) {
				throw error;
			} catch (Throwable failure) {
				throw new BootstrapMethodError(failure);
			}
		}

		/**
		 * Calls bootstrap for a value instead of a call site. It requires at least two parameters
		 * with a Lookup first, and converts the result through an identity handle of the type in
		 * args[2], so a value of the wrong type fails there.
		 */
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if ((bootstrap.type().parameterCount() < 2)
						|| (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
					throw new BootstrapMethodError();
				}

				return MethodHandles.identity((Class<?>) args[2])
						.invoke(bootstrap.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable failure) {
				throw new BootstrapMethodError(failure);
			}
		}

		/**
		 * Turns a reflective failure into the matching LinkageError. A LinkageError cause is
		 * returned as it is; otherwise IllegalAccessException, NoSuchMethodException and
		 * NoSuchFieldException map to their Error counterparts, and anything else to
		 * IncompatibleClassChangeError.
		 */
		static LinkageError failure(ReflectiveOperationException failure) {
			if (failure.getCause() instanceof LinkageError) {
				return (LinkageError) failure.getCause();
			}

			LinkageError error =
					new IncompatibleClassChangeError(failure.getMessage());
			if (failure instanceof IllegalAccessException) {
				error = new IllegalAccessError(failure.getMessage());
			}

			if (failure instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(failure.getMessage());
			}

			if (failure instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(failure.getMessage());
			}

			// The cause points at the exception's own cause when it has one, and otherwise at the
			// exception itself, so the original failure stays in the chain.
			error.initCause(failure.getCause() == null ? failure : failure.getCause());
			return error;
		}

		/**
		 * Same unchecked-cast technique as rethrow; every decryptSite method uses it to let a
		 * call-site target's exception escape unchanged.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
			throw (T) failure;
		}
	}
}
