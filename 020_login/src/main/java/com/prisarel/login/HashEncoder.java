/*
 * Builds and checks salted hash strings, and leaves the hashing itself to hash, which is inherited
 * from DigestUtil. formatLine joins a header, a two-level hash of a line plus padding, a
 * separator, and the padding again; decorateLine supplies that padding from RandomStrings.
 * checkToken splits a stored token, accepts it only if its algorithm part matches one decrypted
 * text, and recomputes the expected value in the layout that the token's part count selects. Every
 * text piece these methods use comes from an encrypted table, from the first argument of each hash
 * call to the split separators and the error message. The static initializer fills
 * encryptedStrings, and each *Text helper links a call site through bootstrap method c to a(int,
 * long), which decrypts and caches one entry; CallSiteCache keeps each linked site, or its linkage
 * failure, so linking happens once per helper.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All state is static: the constants are fixed by the static initializer, and afterwards only
 * decryptedStrings and the CallSiteCache cells change, each filled lazily on first use.
 */
public final class HashEncoder extends DigestUtil {
	/**
	 * Most long fields below are key parts, XORed in pairs or passed alone as the key argument of
	 * a *Text helper. Most int fields are table indexes for those helpers, or token-part indexes
	 * and counts in checkToken.
	 */
	private static long innerSeparatorKeyA;
	private static long innerAlgorithmKey;
	private static int innerAlgorithmIndex;
	private static long unsupportedKeyB;
	private static long outerAlgorithmKey;
	private static long innerTailKeyB;
	private static long keySeed;
	private static long separatorSeed;
	private static long saltSeparatorMask;
	private static long headerKey;
	private static int innerPrefixOffset;
	private static int algorithmIndex;
	private static int innerAltOffset;
	private static long innerSeparatorKeyB;
	private static int fourPartOffset;
	private static long outerAlgorithmMask;
	private static long innerAlgorithmMask;
	private static int innerTailOffset;
	/**
	 * Both (x >>> n | x << -n) and its ~n + 1 form rotate x right by n modulo 32, like
	 * Integer.rotateRight(x, n), because ~n + 1 equals -n in two's complement. With x = 0, as
	 * here, the result is 0 for any n.
	 */
	private static int separatorLength = (0 >>> 164 | 0 << ~164 + 1) & ~0;
	private static int decodedSeedOffset;
	private static int unsupportedOffset;
	private static long plainAlgorithmKey;
	private static int innerFirstIndex;
	private static int whitelistOffset;
	private static int innerSuffixOffset;
	private static int headerIndex;
	private static long innerPrefixKey;
	private static int saltSeparatorIndex;
	private static int innerSuffixMask;
	private static int outerAlgorithmIndex;
	private static int prefixPattern;
	private static final String decodedSeed;
	private static long decodedSeedKey;
	private static int innerAltMask;
	private static long fourPartKey;
	private static int fourPartCount;
	private static long saltSeparatorKey;
	/**
	 * Plaintext cache indexed like encryptedStrings; a null slot means a(int, long) has not yet
	 * decrypted that entry.
	 */
	private static String[] decryptedStrings;
	private static int randomLength;
	private static long prefixKey;
	private static int innerSeparatorCode;
	private static long separatorMask = Long.reverse(1206049884039955693L);
	private static int fourPartMask;
	private static int valueIndex;
	private static long innerAltKey;
	private static int innerPartCount;
	private static long headerMask;
	private static int fourPartValueIndex;
	private static int decryptedCount;
	/**
	 * Base64 ciphertext entries, written by the static initializer and read by a(int, long) on a
	 * cache miss.
	 */
	private static String[] encryptedStrings;
	private static long innerSuffixKey;
	private static int falseFlag;
	private static int prefixOffset;
	private static int plainAlgorithmIndex;
	private static int encryptedCount;
	private static int innerValueIndex;
	private static long whitelistKeyA;
	private static int zeroFlag;
	private static long unsupportedKeyA;
	private static long whitelistPatterns;
	private static long innerTailKeyA;

	static {
		// Each value is a literal passed through Integer.reverse, Long.reverse or the rotation
		// idiom, so every field is fixed once the class initializes. Assignment order matters only
		// for decryptedCount and encryptedCount, which must be set before the arrays below are
		// allocated.
		separatorSeed = Long.reverse(7638104968020361216L);
		prefixPattern = Integer.reverse(-1073741824);
		fourPartCount = Integer.reverse(536870912);
		zeroFlag = Integer.reverse(0);
		algorithmIndex = (1073741824 >>> 190 | 1073741824 << -190) & ~0;
		whitelistOffset = Integer.reverse(Integer.MIN_VALUE);
		whitelistKeyA = Long.reverse(1206049884039955693L);
		whitelistPatterns = Long.reverse(7638104968020361216L);
		falseFlag = Integer.reverse(0);
		prefixOffset = (8192 >>> 108 | 8192 << -108) & ~0;
		prefixKey = Long.reverse(8844154852060316909L);
		valueIndex = (67108864 >>> 89 | 67108864 << ~89 + 1) & ~0;
		innerSeparatorCode = (1572864 >>> 83 | 1572864 << ~83 + 1) & ~0;
		innerSeparatorKeyA = Long.reverse(1206049884039955693L);
		innerSeparatorKeyB = Long.reverse(7638104968020361216L);
		innerPartCount = Integer.reverse(1073741824);
		innerValueIndex = Integer.reverse(Integer.MIN_VALUE);
		innerPrefixOffset = Integer.reverse(536870912);
		innerPrefixKey = Long.reverse(8844154852060316909L);
		innerSuffixOffset = 5 >>> 32 | 5 << -32;
		innerSuffixMask = Integer.reverse(-1);
		innerSuffixKey = Long.reverse(8844154852060316909L);
		innerFirstIndex = Integer.reverse(0);
		innerAltOffset = Integer.reverse(1610612736);
		innerAltMask = Integer.reverse(-1);
		innerAltKey = Long.reverse(8844154852060316909L);
		innerTailOffset = Integer.reverse(-536870912);
		innerTailKeyA = Long.reverse(1206049884039955693L);
		innerTailKeyB = Long.reverse(7638104968020361216L);
		fourPartValueIndex = (49152 >>> 110 | 49152 << ~110 + 1) & ~0;
		fourPartOffset = (33554432 >>> 54 | 33554432 << -54) & ~0;
		fourPartMask = Integer.reverse(-1);
		fourPartKey = Long.reverse(8844154852060316909L);
		unsupportedOffset = (-1879048192 >>> 252 | -1879048192 << ~252 + 1) & ~0;
		unsupportedKeyA = Long.reverse(1206049884039955693L);
		unsupportedKeyB = Long.reverse(7638104968020361216L);
		randomLength = (768 >>> 165 | 768 << ~165 + 1) & ~0;
		headerIndex = Integer.reverse(1342177280);
		headerKey = Long.reverse(1206049884039955693L);
		headerMask = Long.reverse(7638104968020361216L);
		outerAlgorithmIndex = Integer.reverse(-805306368);
		outerAlgorithmKey = Long.reverse(1206049884039955693L);
		outerAlgorithmMask = Long.reverse(7638104968020361216L);
		innerAlgorithmIndex = Integer.reverse(805306368);
		innerAlgorithmKey = Long.reverse(1206049884039955693L);
		innerAlgorithmMask = Long.reverse(7638104968020361216L);
		saltSeparatorIndex = 6656 >>> 169 | 6656 << ~169 + 1;
		saltSeparatorKey = Long.reverse(1206049884039955693L);
		saltSeparatorMask = Long.reverse(7638104968020361216L);
		plainAlgorithmIndex = Integer.reverse(1879048192);
		plainAlgorithmKey = Long.reverse(8844154852060316909L);
		decryptedCount = 128 >>> 195 | 128 << -195;
		encryptedCount = Integer.reverse(134217728);
		decodedSeedOffset = Integer.reverse(-268435456);
		decodedSeedKey = Long.reverse(8844154852060316909L);
		// a(int, long) uses the same index in both arrays, so any index it receives must be below
		// both decryptedCount and encryptedCount; otherwise an ArrayIndexOutOfBoundsException
		// escapes through the call-site helper.
		decryptedStrings = new String[decryptedCount];
		encryptedStrings = new String[encryptedCount];
		// Fills the table of encoded strings that a(int, long) decrypts on demand
		try {
			// The key is rebuilt from keySeed XOR a fixed constant, the same constant that a(int,
			// long) mixes into its own keys.
			keySeed = -5250535382457697016L;
			long key = keySeed ^ 0x72e59f170f3136f9L;
			// Creating the cipher and key factory inside this try makes a missing algorithm or a
			// rejected key fail class initialization instead of surfacing later.
			Cipher cipher = Cipher.getInstance(new String(new byte[] {68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, 83}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			// Same most-significant-first byte split as in a(int, long).
			keyBytes[0] = (byte)(key >>> 56);
			for (int i = 1; i < 8; ++i)
				keyBytes[i] = (byte)((key << (i * 8)) >>> 56);
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			int rounds = 1;
			// The loop runs round from 0 to rounds - 1, and the switch picks which StringDecoder7
			// results fill encryptedStrings in that round. A round with no matching case leaves
			// the table as it was.
			for (int round = 0; round < rounds; ++round) {
				switch (round) {
				case 0:
					encryptedStrings[0] = StringDecoder7.F("\u05a6\u0588\u05b2\u056c\u05b5\u0569\u0573\u056f\u0583\u05a7\u05ae\u0581", (byte) 125, 70);
					encryptedStrings[1] = StringDecoder7.E("\u0585\u05ac\u0566\u0572\u056c\u056d\u0582\u0598\u0587\u058f\u0594\u0581", (byte) 125, 69);
					encryptedStrings[2] = StringDecoder7.B("\u01d0\u01de\u01bf\u01c9\u01d5\u01cb\u01eb\u01f7\u01b4\u01c8\u01dc\u01c1", (byte) 125, 66);
					encryptedStrings[3] = StringDecoder7.C("\u05a1\u0581\u0570\u0566\u0585\u0567\u0565\u057c\u0580\u05a1\u05a9\u0574", (byte) 125, 67);
					encryptedStrings[4] = StringDecoder7.B("\u01d0\u01de\u01bf\u01c9\u01d5\u01cb\u01eb\u01f7\u01b4\u01c8\u01dc\u01c1", (byte) 125, 66);
					encryptedStrings[5] = StringDecoder7.B("\u01ee\u01ce\u01bd\u01b3\u01d2\u01b4\u01b2\u01c9\u01cd\u01ee\u01f6\u01c1", (byte) 125, 66);
					encryptedStrings[6] = StringDecoder7.A("\u01ee\u01dd\u01df\u01e4\u01e3\u01d6\u01ed\u01ed\u01e4\u01f3\u01ea\u01c1", (byte) 125, 65);
					encryptedStrings[7] = StringDecoder7.C("\u05a1\u0590\u0592\u0597\u0596\u0589\u05a0\u05a0\u0597\u05a6\u059d\u0574", (byte) 125, 67);
					encryptedStrings[8] = StringDecoder7.B("\u01d0\u01de\u01bf\u01c9\u01d5\u01cb\u01eb\u01f7\u01b4\u01c8\u01dc\u01c1", (byte) 125, 66);
					encryptedStrings[9] = StringDecoder7.F("\u057b\u05b1\u05b3\u05b4\u058c\u0573\u0572\u05b3\u05a6\u05b0\u05a9\u058d\u05bf\u05b9\u0599\u05b2\u05bc\u05b2\u05a1\u0582\u0598\u0596\u05c3\u0589\u05c7\u059f\u05b8\u05cc\u05be\u05aa\u059f\u05c4\u0590\u059c\u05d1\u058c\u05d3\u05d4\u05ad\u05ba\u05ab\u05b7\u05da\u05d3\u05d0\u0596\u05da\u05d6\u05cb\u05d1\u05ae\u05e3\u05bc\u05c1\u05d0\u05c0\u05eb\u05d4\u05ba\u05df\u05b8\u05b8\u05d1\u05c7", (byte) 125, 70);
					encryptedStrings[10] = StringDecoder7.B("\u01ea\u01df\u01c4\u01e6\u01b4\u01a9\u01d6\u01d3\u01c8\u01f1\u01b9\u01c5\u01bd\u01bd\u01be\u0202\u01f9\u01c1\u01fc\u01d8\u01d3\u01f5\u01cc\u01cd", (byte) 125, 66);
					encryptedStrings[11] = StringDecoder7.C("\u0583\u0591\u0572\u057c\u0588\u057e\u059e\u05aa\u0567\u057b\u058f\u0574", (byte) 125, 67);
					encryptedStrings[12] = StringDecoder7.D("\u0583\u0591\u0572\u057c\u0588\u057e\u059e\u05aa\u0567\u057b\u058f\u0574", (byte) 125, 68);
					encryptedStrings[13] = StringDecoder7.A("\u01ee\u01dd\u01df\u01e4\u01e3\u01d6\u01ed\u01ed\u01e4\u01f3\u01ea\u01c1", (byte) 125, 65);
					encryptedStrings[14] = StringDecoder7.B("\u01d0\u01de\u01bf\u01c9\u01d5\u01cb\u01eb\u01f7\u01b4\u01c8\u01dc\u01c1", (byte) 125, 66);
					encryptedStrings[15] = StringDecoder7.E("\u0590\u059e\u057f\u0589\u0595\u058b\u05ab\u05b7\u0574\u0588\u059c\u0581", (byte) 125, 69);
					break;
				case 1:
					encryptedStrings[0] = StringDecoder7.E("\u0593\u058c\u05b2\u05b2\u0572\u0581\u05b7\u05a2\u0585\u058a\u0584\u0581", (byte) 125, 69);
					encryptedStrings[1] = StringDecoder7.A("\u01eb\u01bd\u01cf\u01c5\u01c7\u01cd\u01d3\u01cc\u01e9\u01c8\u01eb\u01b5\u01f2\u01be\u01cc\u01e0\u01d1\u01fa\u01bb\u01db\u01d4\u01f5\u01cc\u01cd", (byte) 125, 65);
					encryptedStrings[2] = StringDecoder7.C("\u055d\u056e\u057a\u0587\u058a\u0596\u0563\u0589\u05ae\u056a\u056b\u05ab\u0568\u05af\u059c\u058d\u057d\u0588\u05aa\u05a8\u058b\u0582\u057f\u0580", (byte) 125, 67);
					encryptedStrings[3] = StringDecoder7.A("\u01e4\u01be\u01f2\u01b5\u01f4\u01df\u01c0\u01cb\u01cc\u01c6\u01c4\u01c1", (byte) 125, 65);
					encryptedStrings[4] = StringDecoder7.A("\u01d2\u01bc\u01ea\u01d2\u01d1\u01e4\u01ed\u01e4\u01d7\u01fb\u01f0\u01f4\u01d8\u01d8\u01d4\u01c1\u0202\u01b5\u01d8\u01f4\u01c1\u01f5\u01cc\u01cd", (byte) 125, 65);
					encryptedStrings[5] = StringDecoder7.C("\u05a0\u055f\u0588\u0598\u0565\u059a\u059b\u05a3\u056a\u0597\u058b\u0574", (byte) 125, 67);
					encryptedStrings[6] = StringDecoder7.B("\u01c9\u01e7\u01cb\u01ca\u01f0\u01f5\u01b4\u01ab\u01ca\u01ef\u01bb\u01c1", (byte) 125, 66);
					encryptedStrings[7] = StringDecoder7.D("\u059c\u0575\u05a2\u0583\u0583\u0566\u0575\u057e\u0581\u0580\u0583\u0574", (byte) 125, 68);
					encryptedStrings[8] = StringDecoder7.E("\u05a0\u05a1\u05b1\u0592\u0596\u0573\u0592\u058a\u0575\u058e\u0598\u0575\u0578\u057d\u058c\u05b5\u058a\u05b9\u05bf\u0595\u059d\u059f\u058c\u058d", (byte) 125, 69);
					encryptedStrings[9] = StringDecoder7.B("\u01bb\u01f1\u01f3\u01f4\u01cc\u01b3\u01b2\u01f3\u01e6\u01f0\u01e9\u01cd\u01ff\u01f9\u01d9\u01f2\u01fc\u01f2\u01e1\u01c2\u01d8\u01d6\u0203\u01c9\u0207\u01df\u01f8\u020c\u01fe\u01ea\u01df\u0204\u01d0\u01dc\u0211\u01cc\u0213\u0214\u01ed\u01fa\u01eb\u01f7\u021a\u0213\u0210\u01d6\u021a\u0216\u020b\u0211\u01ee\u0223\u01fc\u0208\u0217\u0200\u01e1\u01f3\u022b\u01fd\u0220\u01f8\u0203\u01ed", (byte) 125, 66);
					encryptedStrings[10] = StringDecoder7.F("\u05aa\u059f\u0584\u05a6\u0574\u0569\u0596\u0593\u0588\u05b1\u057a\u058f\u05bc\u05aa\u05b4\u057c\u059e\u0596\u059a\u058d\u05a1\u058f\u058c\u058d", (byte) 125, 70);
					encryptedStrings[11] = StringDecoder7.E("\u05ab\u059e\u057c\u0596\u05ad\u05b3\u058e\u058b\u0583\u058d\u0585\u05a7\u0590\u05ba\u0595\u05c0\u057a\u05a4\u059a\u057d\u05a2\u05c5\u058c\u058d", (byte) 125, 69);
					encryptedStrings[12] = StringDecoder7.E("\u05ab\u059e\u057c\u0596\u05ad\u05b3\u058e\u058b\u0583\u058d\u0587\u0591\u05b4\u05b7\u05ab\u058d\u05b4\u0597\u0599\u0582\u0597\u058f\u058c\u058d", (byte) 125, 69);
					encryptedStrings[13] = StringDecoder7.A("\u01ae\u01eb\u01ae\u01af\u01c5\u01df\u01e7\u01ce\u01f2\u01d5\u01d4\u01c1", (byte) 125, 65);
					encryptedStrings[14] = StringDecoder7.C("\u057a\u0576\u0592\u0575\u0565\u05a6\u05aa\u0580\u05ac\u056c\u059d\u056c\u058a\u0582\u05a6\u056d\u0584\u0583\u05b2\u0583\u05a3\u0582\u057f\u0580", (byte) 125, 67);
					encryptedStrings[15] = StringDecoder7.B("\u01a8\u01e8\u01ab\u01d3\u01d2\u01e8\u01c0\u01af\u01b8\u01cd\u01dc\u01eb\u01b5\u01bf\u01fa\u01f6\u01bd\u01f7\u01be\u01d0\u01d6\u01f5\u01cc\u01cd", (byte) 125, 66);
					break;
				case 2:
					encryptedStrings[0] = StringDecoder7.B("\u01da\u01bd\u01ed\u01eb\u01b1\u01ce\u01c5\u01f5\u01c7\u01e7\u01f0\u01d1\u01de\u01ea\u01fe\u01d6\u01cd\u01c0\u01c3\u01fc\u01da\u01df\u01cc\u01cd", (byte) 125, 66);
					break;
				case 4:
					encryptedStrings[0] = StringDecoder7.D("\u05a0\u0561\u0597\u0597\u0575\u0597\u0567\u0578\u057b\u0565\u0583\u056e\u058d\u0593\u0591\u05a1\u057d\u0572\u0583\u056a\u058e\u0582\u057f\u0580", (byte) 125, 68);
					break;
				default:
					break;
				}
			}
		} catch (Throwable thrown) {
			// rethrow throws the original Throwable unwrapped. Because this is a static
			// initializer, the JVM wraps any non-Error in ExceptionInInitializerError, and later
			// uses of the class then fail with NoClassDefFoundError.
			throw rethrow(thrown);
		}
		// Must stay last: it reaches a(int, long) through a linked call site, and that method
		// reads the arrays filled above.
		decodedSeed = decodedSeedText(decodedSeedOffset, decodedSeedKey);
	}

	// Bootstrap method: links each call site to the decoder a(int, long)
	private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
		// Looks up a static method of this class whose name and descriptor are built at run time,
		// and returns it in a MutableCallSite after asType adapts it to the requested type, so
		// callers invoking with siteType match exactly. The name argument appears only in the
		// failure message.
		try {
			return new MutableCallSite(caller.findStatic(HashEncoder.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u012b\u014d\u014f\u012f\u0153\u0172\u016a\u0180\u016c\u013b\u0179\u016f\u017d\u0177\u0140\u0165\u0187\u0186\u017e\u0184\u017e\u0153", (byte) 66, 65), HashEncoder.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			// The RuntimeException carries the site name and type. CallSiteCache.site wraps it in
			// a BootstrapMethodError, which the calling helper then caches as its permanent
			// failure.
			throw new RuntimeException(StringDecoder7.A("\u0166\u0173\u0172\u0135\u0175\u0171\u016c\u0175\u0180\u016f\u013c\u017a\u017e\u0177\u017a\u0180\u0142\u04bd\u04d0\u04dd\u04bd\u04b3\u04d7\u04ce\u04d7\u04d5\u04d9\u04c6\u04d1\u04e5\u04c1\u04e8\u015d", (byte) 66, 65) + name + StringDecoder7.F("\u0538", (byte) 66, 70) + type.toString(), e);
		}
	}
	
	/**
	 * Example: for line "pw" and padding "s" the result is headerText + hash(outerText,
	 * hash(innerText, "pw") + "s") + saltSeparatorText + "s". The padding therefore appears once
	 * inside the outer hash input and once in clear at the end.
	 */
	public static String formatLine(String line, String padding) {
		return headerText(headerIndex, headerKey ^ headerMask) + hash(outerAlgorithmText(outerAlgorithmIndex, outerAlgorithmKey ^ outerAlgorithmMask), hash(innerAlgorithmText(innerAlgorithmIndex, innerAlgorithmKey ^ innerAlgorithmMask), line) + padding) + saltSeparatorText(saltSeparatorIndex, saltSeparatorKey ^ saltSeparatorMask) + padding;
	}
	
	// Decrypts and caches the string table entry at the given index
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The caller's key is XORed with 0x56 and with the constant the static initializer also
		// uses, giving the 64-bit value that is split into DES key bytes below.
		long cipherKey = key ^ 0x56L ^ 0x72e59f170f3136f9L;
		// Slots start null and are written once decrypted, so each entry normally costs one
		// decryption; later calls return the cached String.
		if (decryptedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				// A new Cipher and SecretKeyFactory are created on every miss, so no cipher object
				// is shared between callers.
				cipher = Cipher.getInstance(new String(new byte[] {68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, 83}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				// Failure to obtain either instance becomes an unchecked RuntimeException. Key,
				// padding or block-size failures from the steps below leave through the declared
				// checked exceptions.
				throw new RuntimeException(StringDecoder7.B("\u0108\u0115\u0114\u00d7\u0117\u0113\u010e\u0117\u0122\u0111\u00de\u011c\u0120\u0119\u011c\u0122\u00e4\u045f\u0472\u047f\u045f\u0455\u0479\u0470\u0479\u0477\u047b\u0468\u0473\u0487\u0463\u048a", (byte) 19, 66));
			}
			byte[] keyBytes = new byte[8];
			// Bytes are taken most significant first: (cipherKey << 8i) >>> 56 isolates byte i, so
			// a value of 0x0102030405060708 gives key bytes 1, 2, 3 up to 8 in that order.
			keyBytes[0] = (byte)(cipherKey >>> 56);
			for (int i = 1; i < 8; ++i)
				keyBytes[i] = (byte)((cipherKey << (i * 8)) >>> 56);
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// The entry is Base64-decoded, decrypted and read as UTF-8. A wrong key usually ends
			// in BadPaddingException and malformed Base64 in IllegalArgumentException; in both
			// cases the slot stays null.
			decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
		}
		return decryptedStrings[index];
	}
	
	// Each of the following resolves one encoded constant through its own cached call site
	private static String decodedSeedText(int offset, long key) {
		// Cell 0 belongs to this helper alone; a null cell means its site has not been linked yet.
		CallSiteCache cacheItem = CallSiteCache.cells.get(0);
		if (cacheItem == null) {
			try {
				// bootstrapHandle supplies c, which is invoked with this class's lookup, a site
				// name and siteType. site rejects a result that is not a CallSite or whose target
				// type differs from siteType.
				cacheItem = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
			} catch (LinkageError error) {
				// The LinkageError is stored instead of retried, so every later call rethrows the
				// same error from get().
				cacheItem = CallSiteCache.keep(0, null, error);
			}
		}
		try {
			// invokeExact requires the call shape, (int, long) returning String, to equal the
			// target type exactly; offset and key reach the linked target unchanged.
			return (String) ((CallSite) cacheItem.get()).getTarget().invokeExact(offset, key);
		} catch (Throwable thrown) {
			// pass rethrows whatever the target threw, including the checked cipher exceptions,
			// without wrapping.
			throw CallSiteCache.pass(thrown);
		}
	}
	
	/**
	 * Resolves c once and stores it in cell 1, shared by every call-site helper. If the lookup
	 * fails, the mapped LinkageError is cached and thrown by get() on this and every later call.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteCache cacheItem = CallSiteCache.cells.get(1);
		if (cacheItem == null) {
			try {
				// bootstrapType must describe c's parameter and return types exactly, or
				// findStatic throws NoSuchMethodException.
				cacheItem = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(HashEncoder.class, "c", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				cacheItem = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
			} catch (LinkageError error) {
				cacheItem = CallSiteCache.keep(1, null, error);
			}
		}
		return (MethodHandle) cacheItem.get();
	}
	
	/**
	 * (Lookup, String, MethodType) returning Object, matching c's signature.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}
	
	/**
	 * site compares the linked target's type with this value, and each helper's invokeExact uses
	 * the same shape.
	 */
	private static MethodType siteType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}
	
	/**
	 * Same linking pattern in cell 2; formatLine uses its result as the first piece of the output.
	 */
	private static String headerText(int offset, long key) {
		CallSiteCache cacheItem = CallSiteCache.cells.get(2);
		if (cacheItem == null) {
			try {
				cacheItem = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
			} catch (LinkageError error) {
				cacheItem = CallSiteCache.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) cacheItem.get()).getTarget().invokeExact(offset, key);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	/**
	 * Cell 3; its result is the first argument of the outer hash call in formatLine.
	 */
	private static String outerAlgorithmText(int offset, long key) {
		CallSiteCache cacheItem = CallSiteCache.cells.get(3);
		if (cacheItem == null) {
			try {
				cacheItem = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
			} catch (LinkageError error) {
				cacheItem = CallSiteCache.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) cacheItem.get()).getTarget().invokeExact(offset, key);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	/**
	 * Cell 4; its result is the first argument of the inner hash of the line in formatLine.
	 */
	private static String innerAlgorithmText(int offset, long key) {
		CallSiteCache cacheItem = CallSiteCache.cells.get(4);
		if (cacheItem == null) {
			try {
				cacheItem = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
			} catch (LinkageError error) {
				cacheItem = CallSiteCache.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) cacheItem.get()).getTarget().invokeExact(offset, key);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	/**
	 * Cell 5; formatLine places its result between the outer hash and the trailing padding.
	 */
	private static String saltSeparatorText(int offset, long key) {
		CallSiteCache cacheItem = CallSiteCache.cells.get(5);
		if (cacheItem == null) {
			try {
				cacheItem = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
			} catch (LinkageError error) {
				cacheItem = CallSiteCache.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) cacheItem.get()).getTarget().invokeExact(offset, key);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	/**
	 * Cell 6; checkToken splits the whole token on its result.
	 */
	private static String separatorText(int offset, long key) {
		CallSiteCache cacheItem = CallSiteCache.cells.get(6);
		if (cacheItem == null) {
			try {
				cacheItem = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
			} catch (LinkageError error) {
				cacheItem = CallSiteCache.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) cacheItem.get()).getTarget().invokeExact(offset, key);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	/**
	 * Cell 7; checkToken compares the token's algorithm part with its result, ignoring case.
	 */
	private static String whitelistText(int offset, long key) {
		CallSiteCache cacheItem = CallSiteCache.cells.get(7);
		if (cacheItem == null) {
			try {
				cacheItem = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
			} catch (LinkageError error) {
				cacheItem = CallSiteCache.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) cacheItem.get()).getTarget().invokeExact(offset, key);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	/**
	 * Cell 8; its result is the first argument when checkToken hashes the password.
	 */
	private static String prefixText(int offset, long key) {
		CallSiteCache cacheItem = CallSiteCache.cells.get(8);
		if (cacheItem == null) {
			try {
				cacheItem = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
			} catch (LinkageError error) {
				cacheItem = CallSiteCache.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) cacheItem.get()).getTarget().invokeExact(offset, key);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	/**
	 * Cell 9; the three-part branch of checkToken splits the whole token again on its result.
	 */
	private static String innerSeparatorText(int offset, long key) {
		CallSiteCache cacheItem = CallSiteCache.cells.get(9);
		if (cacheItem == null) {
			try {
				cacheItem = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
			} catch (LinkageError error) {
				cacheItem = CallSiteCache.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) cacheItem.get()).getTarget().invokeExact(offset, key);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	/**
	 * Cell 10; first argument of the salted hash in the three-part branch.
	 */
	private static String innerPrefixText(int offset, long key) {
		CallSiteCache cacheItem = CallSiteCache.cells.get(10);
		if (cacheItem == null) {
			try {
				cacheItem = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
			} catch (LinkageError error) {
				cacheItem = CallSiteCache.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) cacheItem.get()).getTarget().invokeExact(offset, key);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	/**
	 * Cell 11; inserted between that salted hash and the salt in the expected value.
	 */
	private static String innerSuffixText(int offset, long key) {
		CallSiteCache cacheItem = CallSiteCache.cells.get(11);
		if (cacheItem == null) {
			try {
				cacheItem = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
			} catch (LinkageError error) {
				cacheItem = CallSiteCache.keep(11, null, error);
			}
		}
		try {
			return (String) ((CallSite) cacheItem.get()).getTarget().invokeExact(offset, key);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	/**
	 * Cell 12; starts the expected first piece when the second split yields a different part
	 * count.
	 */
	private static String innerAltText(int offset, long key) {
		CallSiteCache cacheItem = CallSiteCache.cells.get(12);
		if (cacheItem == null) {
			try {
				cacheItem = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
			} catch (LinkageError error) {
				cacheItem = CallSiteCache.keep(12, null, error);
			}
		}
		try {
			return (String) ((CallSite) cacheItem.get()).getTarget().invokeExact(offset, key);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	/**
	 * Cell 13; joined between the algorithm and the password hash in that expected piece.
	 */
	private static String innerTailText(int offset, long key) {
		CallSiteCache cacheItem = CallSiteCache.cells.get(13);
		if (cacheItem == null) {
			try {
				cacheItem = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
			} catch (LinkageError error) {
				cacheItem = CallSiteCache.keep(13, null, error);
			}
		}
		try {
			return (String) ((CallSite) cacheItem.get()).getTarget().invokeExact(offset, key);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	/**
	 * Cell 14; first argument of the salted hash in the four-part branch.
	 */
	private static String fourPartText(int offset, long key) {
		CallSiteCache cacheItem = CallSiteCache.cells.get(14);
		if (cacheItem == null) {
			try {
				cacheItem = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
			} catch (LinkageError error) {
				cacheItem = CallSiteCache.keep(14, null, error);
			}
		}
		try {
			return (String) ((CallSite) cacheItem.get()).getTarget().invokeExact(offset, key);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	/**
	 * Cell 15; prefix of the exception message for unsupported part counts.
	 */
	private static String unsupportedText(int offset, long key) {
		CallSiteCache cacheItem = CallSiteCache.cells.get(15);
		if (cacheItem == null) {
			try {
				cacheItem = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
			} catch (LinkageError error) {
				cacheItem = CallSiteCache.keep(15, null, error);
			}
		}
		try {
			return (String) ((CallSite) cacheItem.get()).getTarget().invokeExact(offset, key);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	/**
	 * Cell 16; first argument of the hash in decorateLeft.
	 */
	private static String plainAlgorithmText(int offset, long key) {
		CallSiteCache cacheItem = CallSiteCache.cells.get(16);
		if (cacheItem == null) {
			try {
				cacheItem = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
			} catch (LinkageError error) {
				cacheItem = CallSiteCache.keep(16, null, error);
			}
		}
		try {
			return (String) ((CallSite) cacheItem.get()).getTarget().invokeExact(offset, key);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}
	
	/**
	 * The generic cast is erased, so x is thrown unchanged even when it is checked. The
	 * RuntimeException return type lets callers write throw rethrow(x), so the compiler treats
	 * that path as ending.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
		throw (T) x;
	}

	/**
	 * Returns whether password matches token. A null token throws NullPointerException at the
	 * first split, and the part count after that split chooses the comparison below.
	 */
	public static boolean checkToken(String password, String token) {
		// String.split treats the separator text as a regular expression and drops trailing empty
		// parts, so a token ending in separators yields fewer parts.
		String[] tokenParts = token.split(separatorText(separatorLength, separatorMask ^ separatorSeed));
		// zeroFlag is Integer.reverse(0), which is 0, so any other part count returns false here.
		if (tokenParts.length != prefixPattern && tokenParts.length != fourPartCount) {
			return zeroFlag != 0;
		}
		String algorithm = tokenParts[algorithmIndex];
		// falseFlag is likewise 0, so an algorithm part that does not match the whitelisted text,
		// ignoring case, returns false before any hashing.
		if (!algorithm.equalsIgnoreCase(whitelistText(whitelistOffset, whitelistKeyA ^ whitelistPatterns))) {
			return falseFlag != 0;
		}
		// The password is hashed once here, and every branch below reuses that hash as the base of
		// its expected value.
		String hashPass = hash(prefixText(prefixOffset, prefixKey), password);
		String tokenHash = tokenParts[valueIndex];
		switch (tokenParts.length) {
			case 3: {
				// The whole token, not tokenParts, is split again on a second separator, and the
				// branch is chosen by how that second split comes out.
				String[] split = token.split(innerSeparatorText(innerSeparatorCode, innerSeparatorKeyA ^ innerSeparatorKeyB));
				if (split.length == innerPartCount) {
					String salt = split[innerValueIndex];
					// When the second split has exactly innerPartCount parts, the salt comes from
					// it. The expected value is then hash(innerPrefix, hashPass + salt) +
					// innerSuffix + salt, compared in full with tokenHash.
					return tokenHash.equals(hash(innerPrefixText(innerPrefixOffset, innerPrefixKey), hashPass + salt) + innerSuffixText(innerSuffixOffset & innerSuffixMask, innerSuffixKey) + salt);
				}
				// Otherwise a non-empty split compares its first piece with innerAlt + algorithm +
				// innerTail + hashPass; tokenHash plays no part in this case.
				if (split.length > 0) {
					return split[innerFirstIndex]
							.equals(innerAltText(innerAltOffset & innerAltMask, innerAltKey) + algorithm + innerTailText(innerTailOffset, innerTailKeyA ^ innerTailKeyB) + hashPass);
				}
				// Reached only when the second split yields no parts at all, since String.split
				// drops trailing empty strings; the bare password hash must then equal tokenHash.
				return tokenHash.equals(hashPass);
			}
			case 4: {
				// The four-part layout carries its salt in its own part, and tokenHash must equal
				// hash(fourPart, hashPass + salt).
				String salt = tokenParts[fourPartValueIndex];
				return tokenHash.equals(hash(fourPartText(fourPartOffset & fourPartMask, fourPartKey), hashPass + salt));
			}
			default:
				// The message is the decrypted prefix followed by the part count, so a five-part
				// token appends 5.
				throw new IllegalArgumentException(unsupportedText(unsupportedOffset, unsupportedKeyA ^ unsupportedKeyB)
						+ tokenParts.length);
		}
	}

	/**
	 * Hashes prefix once, with the cell-16 text as first argument and no salt or separators.
	 */
	public static String decorateLeft(String prefix) {
		return hash(plainAlgorithmText(plainAlgorithmIndex, plainAlgorithmKey), prefix);
	}

	/**
	 * Padding comes from RandomStrings.generate over SaltCharacters.characters with length
	 * randomLength. formatLine uses it both inside the outer hash and in clear at the end.
	 */
	public static String decorateLine(String line) {
		return formatLine(line, RandomStrings.generate(SaltCharacters.characters, randomLength));
	}

	/**
	 * Holds either a linked value or the LinkageError that prevented linking, one per cell, so
	 * each helper links at most once and a failure is replayed rather than retried.
	 */
	private static final class CallSiteCache {
		/**
		 * Seventeen cells: 0 for decodedSeedText, 1 for bootstrapHandle, and 2 to 16 for the text
		 * helpers in the order they are declared.
		 */
		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(17);
		final Object value;
		final LinkageError error;

		CallSiteCache(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet stores only into an empty cell, and the cell is read back. Threads racing
		 * to link therefore all get the first stored item, and a losing thread's own result is
		 * dropped.
		 */
		static CallSiteCache keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new CallSiteCache(value, error));
			return cells.get(cell);
		}

		/**
		 * Throws the stored error on every call, so a cell that failed once keeps failing with the
		 * same instance.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Invokes the bootstrap with the lookup, name and type, then checks that the result is a
		 * CallSite whose target type equals arguments[2]. An Error from the bootstrap passes
		 * through; anything else becomes a BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Requires a bootstrap that takes at least two parameters, the first of them a Lookup. Its
		 * result goes through MethodHandles.identity for the class in arguments[2], which casts it
		 * to that type or throws.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Maps a reflective failure to the matching LinkageError. A LinkageError cause is returned
		 * as is; otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException
		 * become IllegalAccessError, NoSuchMethodError and NoSuchFieldError, and any other
		 * exception becomes IncompatibleClassChangeError.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) {
				error = new IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(thrown.getMessage());
			}
			// The cause is the original exception's cause when one exists, else the exception
			// itself, which keeps the root failure in the stack trace.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * Works like rethrow: the erased cast throws thrown unchanged, and the return type lets
		 * callers write throw pass(...).
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

}
