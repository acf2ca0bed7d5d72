/*
 * Loads account records from database rows and hands each one to the base class through
 * addAccount. executeStatement reads the driver and connection settings from configuration and
 * sets dataSource to a connection source matching the driver name. processRow turns each row's
 * binary hash column into a text hash, choosing the layout by hash type. Column labels,
 * configuration keys and messages come from the decodeN helpers. Each helper links once, through a
 * cached call site, to a(), which decrypts a Base64 entry of encodedStrings with a DES key built
 * from its long argument and caches the text in decryptedCache. The static initializer fills
 * encodedStrings, so every decodeN call depends on that table.
 */
package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Subclass of DataSourceBase that overrides createQuery, processRow and executeStatement. The
 * decode tables, caches and linkage cells are static, so every instance in the same class loader
 * shares them, while logPrefix, dataSource and config belong to the instance.
 */
public class DatabaseStorage extends DataSourceBase {
	// Index and key arguments for the encrypted string lookups (decode0 .. decode47).
	private static int decode0Index = (11520 >>> 136 | 11520 << -136) & ~0;
	/**
	 * Integer.reverse(-1) is -1, since mirroring a word of all ones gives all ones. Every Mask
	 * field in this list is a reversal or rotation of -1, so each index & mask at a call site
	 * returns the index unchanged.
	 */
	private static int decode0Mask = Integer.reverse(-1);
	/**
	 * Long.reverse mirrors all 64 bits. The result is the long argument that decode0 forwards to
	 * a(), where it is XORed with further constants and cut into the eight DES key bytes for the
	 * entry chosen by decode0Index.
	 */
	private static long decode0Key = Long.reverse(-3842890756286174794L);
	private static int decode1Index = Integer.reverse(1946157056);
	private static long decode1Key = Long.reverse(-3842890756286174794L);
	/**
	 * Shifting zero in either direction yields zero, so this index is zero whatever the shift
	 * counts.
	 */
	private static int decode2Index = 0 >>> 42 | 0 << ~42 + 1;
	private static long decode2Key = Long.reverse(-3842890756286174794L);
	/**
	 * In two's complement ~247 + 1 equals -247, so this is the same rotate-right form with a
	 * different way of writing the negated count. 247 reduces to 23 and -247 to 9, which again add
	 * up to 32.
	 */
	private static int decode3Index = 8388608 >>> 247 | 8388608 << ~247 + 1;
	private static long decode3Key = Long.reverse(-1537047747072480842L);
	/**
	 * A field with a KeyMask is combined as Key ^ KeyMask where it is used, so the long that
	 * reaches a() is the XOR of two reversed constants. Changing either constant changes the
	 * derived DES key, and the matching encodedStrings entry would then no longer decrypt to
	 * usable text.
	 */
	private static long decode3KeyMask = Long.reverse(2305843009213693952L);
	private static int decode4Index = (33554432 >>> 56 | 33554432 << -56) & ~0;
	private static int decode4Mask = Integer.reverse(-1);
	private static long decode4Key = Long.reverse(-3842890756286174794L);
	private static int decode5Index = (-2147483641 >>> 190 | -2147483641 << -190) & ~0;
	private static int decode5Mask = -1 >>> 20 | -1 << -20;
	private static long decode5Key = Long.reverse(-3842890756286174794L);
	private static int decode6Index = 992 >>> 5 | 992 << ~5 + 1;
	private static long decode6Key = Long.reverse(-3842890756286174794L);
	private static int decode7Index = (65536 >>> 43 | 65536 << ~43 + 1) & ~0;
	private static int decode7Mask = -1 >>> 172 | -1 << -172;
	private static long decode7Key = Long.reverse(-3842890756286174794L);
	private static int decode8Index = Integer.reverse(-2080374784);
	private static long decode8Key = Long.reverse(-1537047747072480842L);
	private static long decode8KeyMask = Long.reverse(2305843009213693952L);
	private static int decode9Index = (69632 >>> 75 | 69632 << -75) & ~0;
	private static int decode9Mask = (-1 >>> 219 | -1 << -219) & ~0;
	private static long decode9Key = Long.reverse(-3842890756286174794L);
	private static int decode10Index = Integer.reverse(-1006632960);
	private static int decode10Mask = Integer.reverse(-1);
	private static long decode10Key = Long.reverse(-3842890756286174794L);
	private static int decode11Index = (19968 >>> 233 | 19968 << ~233 + 1) & ~0;
	private static long decode11Key = Long.reverse(-1537047747072480842L);
	private static long decode11KeyMask = Long.reverse(2305843009213693952L);
	private static int decode12Index = Integer.reverse(603979776);
	private static long decode12Key = Long.reverse(-1537047747072480842L);
	private static long decode12KeyMask = Long.reverse(2305843009213693952L);
	private static int decode13Index = 671088641 >>> 251 | 671088641 << -251;
	private static long decode13Key = Long.reverse(-1537047747072480842L);
	private static long decode13KeyMask = Long.reverse(2305843009213693952L);
	private static int decode14Index = Integer.reverse(1677721600);
	private static long decode14Key = Long.reverse(-3842890756286174794L);
	private static int decode15Index = Integer.reverse(335544320);
	private static int decode15Mask = -1 >>> 165 | -1 << ~165 + 1;
	private static long decode15Key = Long.reverse(-3842890756286174794L);
	private static int decode16Index = 42991616 >>> 52 | 42991616 << ~52 + 1;
	private static long decode16Key = Long.reverse(-1537047747072480842L);
	private static long decode16KeyMask = Long.reverse(2305843009213693952L);
	private static int decode17Index = 176160768 >>> 54 | 176160768 << -54;
	private static long decode17Key = Long.reverse(-1537047747072480842L);
	private static long decode17KeyMask = Long.reverse(2305843009213693952L);
	private static int decode18Index = 5636096 >>> 49 | 5636096 << ~49 + 1;
	private static long decode18Key = Long.reverse(-3842890756286174794L);
	private static int decode19Index = Integer.reverse(872415232);
	private static long decode19Key = Long.reverse(-1537047747072480842L);
	private static long decode19KeyMask = Long.reverse(2305843009213693952L);
	private static int decode20Index = Integer.reverse(-1073741824);
	private static int decode20Mask = Integer.reverse(-1);
	private static long decode20Key = Long.reverse(-3842890756286174794L);
	private static int decode21Index = 2097152 >>> 83 | 2097152 << -83;
	private static long decode21Key = Long.reverse(-3842890756286174794L);
	private static int decode22Index = 2560 >>> 41 | 2560 << ~41 + 1;
	private static long decode22Key = Long.reverse(-1537047747072480842L);
	private static long decode22KeyMask = Long.reverse(2305843009213693952L);
	private static int decode23Index = (768 >>> 199 | 768 << -199) & ~0;
	private static long decode23Key = Long.reverse(-3842890756286174794L);
	private static int decode24Index = (448 >>> 198 | 448 << -198) & ~0;
	private static long decode24Key = Long.reverse(-1537047747072480842L);
	private static long decode24KeyMask = Long.reverse(2305843009213693952L);
	private static int decode25Index = (22528 >>> 107 | 22528 << -107) & ~0;
	private static long decode25Key = Long.reverse(-1537047747072480842L);
	private static long decode25KeyMask = Long.reverse(2305843009213693952L);
	/**
	 * A shift count of 63 reduces to 31, so this rotates right by 31 places, which is the same as
	 * rotating left by one.
	 */
	private static int decode26Index = (4 >>> 63 | 4 << -63) & ~0;
	private static long decode26Key = Long.reverse(-1537047747072480842L);
	private static long decode26KeyMask = Long.reverse(2305843009213693952L);
	private static int decode27Index = (301989888 >>> 89 | 301989888 << -89) & ~0;
	private static long decode27Key = Long.reverse(-3842890756286174794L);
	private static int decode28Index = Integer.reverse(1342177280);
	private static long decode28Key = Long.reverse(-1537047747072480842L);
	private static long decode28KeyMask = Long.reverse(2305843009213693952L);
	private static int decode29Index = Integer.reverse(805306368);
	private static long decode29Key = Long.reverse(-3842890756286174794L);
	/**
	 * 126 reduces to 30 and the negated count to 2. The low bits of the literal wrap round to the
	 * top of the word, so a value with bits in both ends still rotates without losing any of them.
	 */
	private static int decode30Index = 1073741827 >>> 126 | 1073741827 << ~126 + 1;
	private static long decode30Key = Long.reverse(-3842890756286174794L);
	private static int decode31Index = (57344 >>> 44 | 57344 << ~44 + 1) & ~0;
	private static long decode31Key = Long.reverse(-3842890756286174794L);
	private static int decode32Index = (15360 >>> 42 | 15360 << -42) & ~0;
	private static long decode32Key = Long.reverse(-1537047747072480842L);
	private static long decode32KeyMask = Long.reverse(2305843009213693952L);
	private static int decode33Index = Integer.reverse(134217728);
	private static long decode33Key = Long.reverse(-1537047747072480842L);
	private static long decode33KeyMask = Long.reverse(2305843009213693952L);
	private static int decode34Index = Integer.reverse(-2013265920);
	private static int decode34Mask = Integer.reverse(-1);
	private static long decode34Key = Long.reverse(-3842890756286174794L);
	private static int decode35Index = Integer.reverse(1207959552);
	private static long decode35Key = Long.reverse(-3842890756286174794L);
	/**
	 * 192 and -192 both reduce to zero under the five-bit mask, so both shifts are by zero and the
	 * index is the literal unchanged.
	 */
	private static int decode36Index = 19 >>> 192 | 19 << -192;
	private static long decode36Key = Long.reverse(-3842890756286174794L);
	private static int decode37Index = Integer.reverse(671088640);
	private static long decode37Key = Long.reverse(-1537047747072480842L);
	private static long decode37KeyMask = Long.reverse(2305843009213693952L);
	private static int decode38Index = (42 >>> 193 | 42 << -193) & ~0;
	private static int decode38Mask = (-1 >>> 86 | -1 << -86) & ~0;
	private static long decode38Key = Long.reverse(-3842890756286174794L);
	private static int decode39Index = Integer.reverse(1744830464);
	private static long decode39Key = Long.reverse(-3842890756286174794L);
	private static int decode40Index = Integer.reverse(-402653184);
	private static long decode40Key = Long.reverse(-1537047747072480842L);
	private static long decode40KeyMask = Long.reverse(2305843009213693952L);
	private static int decode41Index = Integer.reverse(402653184);
	private static long decode41Key = Long.reverse(-3842890756286174794L);
	private static int decode42Index = Integer.reverse(-1744830464);
	private static long decode42Key = Long.reverse(-1537047747072480842L);
	private static long decode42KeyMask = Long.reverse(2305843009213693952L);
	private static int decode43Index = (752 >>> 196 | 752 << ~196 + 1) & ~0;
	private static long decode43Key = Long.reverse(-1537047747072480842L);
	private static long decode43KeyMask = Long.reverse(2305843009213693952L);
	private static int decode44Index = Integer.reverse(939524096);
	private static int decode44Mask = -1 >>> 14 | -1 << -14;
	private static long decode44Key = Long.reverse(-3842890756286174794L);
	private static int decode45Index = Integer.reverse(1476395008);
	private static long decode45Key = Long.reverse(-3842890756286174794L);
	private static int decode46Index = Integer.reverse(-671088640);
	private static int decode46Mask = -1 >>> 183 | -1 << -183;
	private static long decode46Key = Long.reverse(-3842890756286174794L);
	/**
	 * ~123 + 1 equals -123, and 123 reduces to 27, so the literal rotates right by 27 before the
	 * no-op & ~0.
	 */
	private static int decode47Index = (-402653184 >>> 123 | -402653184 << ~123 + 1) & ~0;
	private static int decode47Mask = Integer.reverse(-1);
	/**
	 * This is the last index/key pair. Its index must stay within the 48 slots of encodedStrings
	 * and decryptedCache, or a() fails with ArrayIndexOutOfBoundsException.
	 */
	private static long decode47Key = Long.reverse(-3842890756286174794L);

	/**
	 * Set only inside loadEncodedStrings and then XORed with the same constant that a() uses to
	 * form the seed of its DES key.
	 */
	private static long cipherSeed;
	/**
	 * Filled lazily, one slot at a time, by a(). A null slot means the entry has not been
	 * decrypted yet. Once a slot is set, later calls with that index return the stored string
	 * without building a cipher.
	 */
	private static String[] decryptedCache;
	/**
	 * Base64 ciphertext for each index, written once during class initialization. a() passes the
	 * chosen entry to Base64.getDecoder().decode, so an empty slot would fail there with a
	 * NullPointerException. The active variant sets all 48 slots.
	 */
	private static String[] encodedStrings;

	static {
		// Both arrays hold 48 slots, matching the index range used by a(). An index outside 0 to
		// 47 throws ArrayIndexOutOfBoundsException at the cache check, before any decryption is
		// tried.
		decryptedCache = new String[48];
		encodedStrings = new String[48];
		// This must follow the two allocations because loadEncodedStrings writes into
		// encodedStrings. No decodeN call runs during initialization, so the table is complete
		// before the first lookup.
		loadEncodedStrings();
	}

	/**
	 * Fills encodedStrings from StringDecoder7 calls and first prepares a DES cipher from a key
	 * derived from cipherSeed. Any Throwable leaves through rethrow unchanged. Because this runs
	 * inside the static initializer, an exception becomes an ExceptionInInitializerError and the
	 * class cannot be used afterwards.
	 */
	private static void loadEncodedStrings() {
		try {
			cipherSeed = 7896067017100416343L;
			// XORing with the same constant that a() applies keeps the seed-to-key step in both
			// methods the same shape.
			long keySeed = cipherSeed ^ 0x50983f88987b6b00L;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (35 + 34), (byte) (27 + 56), (byte) (44 + 3), (byte) (21 + 46), (byte) (25 + 41), (byte) (16 + 51), (byte) (3 + 44), (byte) (44 + 36), (byte) (11 + 64), (byte) (8 + 59), (byte) (12 + 71), (byte) (29 + 24), (byte) (19 + 61), (byte) (38 + 59), (byte) (15 + 85), (byte) (58 + 42), (byte) (40 + 65), (byte) (84 + 26), (byte) (21 + 82)}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (22 + 47), 83}, StandardCharsets.UTF_8));
			// The key bytes are the seed in big-endian order: byte 0 takes the top eight bits and
			// byte i takes (seed << 8i) >>> 56. For a seed of 0x0102030405060708, i = 1 shifts to
			// 0x0203040506070800, and >>> 56 leaves 0x02, so the array becomes 01 to 08.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (keySeed >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (keySeed << i * 8 >>> 56);
			}
			// DESKeySpec reads the first eight bytes of the array, and the IV is eight zero bytes.
			// A provider that cannot supply the algorithm, or rejects the key, throws here, and
			// the catch below passes that on.
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// Only the first table variant is loaded.
			int variants = 1;
			// Variants run in ascending order, and each case overwrites the slots it sets, so
			// raising the count lets a later variant replace the text an earlier one wrote.
			for (int variant = 0; variant < variants; variant++) {
				switch (variant) {
					case 0:
						// a() reads encodedStrings at whatever index it receives, so the entry in
						// each slot is the one used by every Index field holding that slot number.
						// Each slot's text comes from the StringDecoder7 method named by the
						// letter, with the given byte and int arguments.
						encodedStrings[0] = StringDecoder7.F("\u0511\u050f\u0517\u04f7\u0518\u051f\u053a\u052a\u053c\u0510\u050e\u0525\u0530\u0540\u053b\u0517\u0533\u051f\u0534\u0542\u0503\u0526\u0513\u0514", (byte) 4, 70);
						encodedStrings[1] = StringDecoder7.D("\u0406\u043a\u03fb\u0405\u042e\u041c\u041d\u040d\u0443\u0413\u0434\u043a\u0403\u0419\u0419\u0421\u0425\u0446\u0446\u044b\u0400\u0443\u0442\u043d\u043e\u0433\u0441\u0411\u040d\u044d\u0415\u0415", (byte) 4, 68);
						encodedStrings[2] = StringDecoder7.A("\u00d1\u00cf\u00ca\u0100\u0105\u0102\u00db\u00c6\u00da\u00d1\u0104\u00cf", (byte) 4, 65);
						encodedStrings[3] = StringDecoder7.A("\u00bc\u00f1\u00c1\u00cf\u00d7\u00d9\u00d4\u00f9\u00dc\u00bf\u00e0\u0103\u00c5\u00fd\u00e0\u00dd\u00db\u00f2\u00e2\u00cf\u00e0\u00dd\u00da\u00db", (byte) 4, 65);
						encodedStrings[4] = StringDecoder7.B("\u00cb\u00fd\u00cf\u00fd\u00e2\u00fa\u00ce\u00fc\u00c0\u00d2\u00ea\u00cf", (byte) 4, 66);
						encodedStrings[5] = StringDecoder7.B("\u00ff\u00fe\u00f2\u00c3\u0101\u00d7\u00f1\u00fe\u00c4\u00d2\u00c2\u00d5\u00cc\u00f9\u00cb\u0110\u010e\u00ce\u00ee\u00df\u00e0\u0103\u00da\u00db", (byte) 4, 66);
						encodedStrings[6] = StringDecoder7.A("\u00d6\u00e9\u00ca\u00d7\u00cf\u00fe\u0107\u00bd\u00c0\u00c1\u00e4\u0107\u00fc\u0106\u00c9\u00df\u00e4\u00e9\u00ca\u00ee\u00f5\u00dd\u00da\u00db", (byte) 4, 65);
						encodedStrings[7] = StringDecoder7.D("\u040b\u0409\u0404\u043a\u043f\u043c\u0415\u0400\u0414\u040b\u043e\u0409", (byte) 4, 68);
						encodedStrings[8] = StringDecoder7.F("\u0504\u0536\u0508\u0536\u051b\u0533\u0507\u0535\u04f9\u050b\u0523\u0508", (byte) 4, 70);
						encodedStrings[9] = StringDecoder7.E("\u050c\u0531\u053a\u050b\u053a\u0517\u0535\u0514\u0539\u052a\u0531\u0508", (byte) 4, 69);
						encodedStrings[10] = StringDecoder7.B("\u00f4\u00bd\u00bc\u00dc\u00fe\u00f9\u00f1\u00f0\u0103\u00de\u00d2\u00cf", (byte) 4, 66);
						encodedStrings[11] = StringDecoder7.D("\u0430\u0404\u041a\u0410\u041d\u0437\u0410\u0434\u041e\u0414\u0414\u0440\u03ff\u041a\u0445\u0446\u0444\u0440\u0443\u042d\u0449\u0427\u0414\u0415", (byte) 4, 68);
						encodedStrings[12] = StringDecoder7.C("\u0433\u0408\u0436\u040c\u0439\u0415\u03ff\u0438\u0441\u0421\u0436\u0409", (byte) 4, 67);
						encodedStrings[13] = StringDecoder7.F("\u04f2\u0534\u050a\u04f5\u0505\u0532\u0511\u050b\u0519\u050d\u053f\u0537\u051d\u04fe\u051e\u0522\u0502\u052b\u053b\u054a\u0535\u053c\u0513\u0514", (byte) 4, 70);
						encodedStrings[14] = StringDecoder7.E("\u0511\u0510\u0505\u0515\u0528\u052d\u051f\u051b\u052d\u0514\u0523\u0508", (byte) 4, 69);
						encodedStrings[15] = StringDecoder7.A("\u00bc\u00f1\u00c1\u00cf\u00d7\u00d9\u00d4\u00f9\u00dc\u00bf\u00e1\u00c5\u00fb\u00f7\u0103\u00e4\u00f1\u0110\u00f0\u00e4\u00f5\u00e4\u00e7\u00e5\u00d5\u010d\u00ea\u00d8\u010a\u00f1\u0115\u00f5", (byte) 4, 65);
						encodedStrings[16] = StringDecoder7.C("\u0413\u040e\u0419\u040d\u0417\u043b\u0415\u03f8\u0423\u0437\u03fb\u0419\u0424\u0404\u0402\u0429\u0438\u0406\u0448\u0423\u042d\u043d\u0414\u0415", (byte) 4, 67);
						encodedStrings[17] = StringDecoder7.D("\u03f6\u042b\u03fb\u0409\u0411\u0413\u040e\u0433\u0416\u03f9\u0419\u0431\u043f\u0447\u0435\u0404\u0443\u0439\u0405\u0428\u044a\u042c\u0427\u0420\u043a\u041e\u0433\u044d\u0456\u040f\u0425\u0423", (byte) 4, 68);
						encodedStrings[18] = StringDecoder7.C("\u0438\u03fa\u0411\u0433\u03f0\u040c\u041a\u041f\u040b\u0413\u043e\u0409", (byte) 4, 67);
						encodedStrings[19] = StringDecoder7.D("\u03f6\u042b\u03fb\u0409\u0411\u0413\u040e\u0433\u0416\u03f9\u041b\u043c\u0445\u043c\u043a\u0425\u0403\u0413\u043a\u0444\u0418\u0428\u0427\u0403\u0412\u0409\u0447\u0441\u0445\u0456\u0413\u0430", (byte) 4, 68);
						encodedStrings[20] = StringDecoder7.E("\u051a\u0519\u04f7\u0532\u04f3\u052b\u04f9\u0519\u053b\u0520\u0500\u052c\u053e\u051c\u0522\u051b\u0521\u0533\u053a\u0536\u053d\u054c\u0513\u0514", (byte) 4, 69);
						encodedStrings[21] = StringDecoder7.C("\u03f6\u042b\u03fb\u0409\u0411\u0413\u040e\u0433\u0416\u03f9\u041a\u041d\u0445\u0438\u0419\u0443\u0444\u0419\u043e\u043e\u044a\u043f\u0441\u042d\u0447\u041b\u041e\u042b\u0412\u044d\u0426\u0441", (byte) 4, 67);
						encodedStrings[22] = StringDecoder7.A("\u00f4\u00d8\u00da\u00d7\u00f4\u00f4\u0102\u00c4\u0101\u00dd\u00eb\u00c8\u00e5\u00c6\u00ed\u00d8\u0100\u010c\u00f3\u0108\u00e2\u0113\u00da\u00db", (byte) 4, 65);
						encodedStrings[23] = StringDecoder7.B("\u00e9\u00d6\u00e2\u0104\u00bc\u00fe\u00e0\u00d8\u00e8\u00f8\u00df\u010a\u00da\u00d7\u00d7\u00ee\u010c\u0100\u00c8\u00d0\u0114\u0103\u00da\u00db", (byte) 4, 66);
						encodedStrings[24] = StringDecoder7.B("\u00bc\u00f1\u00c1\u00cf\u00d7\u00d9\u00d4\u00f9\u00dc\u00bf\u00df\u0106\u00e6\u00f8\u0102\u00c7\u010c\u00db\u010a\u0102\u00ed\u0103\u00da\u00db", (byte) 4, 66);
						encodedStrings[25] = StringDecoder7.C("\u0411\u0437\u03fb\u043c\u042a\u0434\u03f8\u03f8\u0434\u0423\u03fb\u0409", (byte) 4, 67);
						encodedStrings[26] = StringDecoder7.D("\u040d\u0432\u043b\u040c\u043b\u0418\u0436\u0415\u043a\u042b\u0432\u0409", (byte) 4, 68);
						encodedStrings[27] = StringDecoder7.A("\u00f4\u00bd\u00bc\u00dc\u00fe\u00f9\u00f1\u00f0\u0103\u00de\u00d2\u00cf", (byte) 4, 65);
						encodedStrings[28] = StringDecoder7.B("\u00f6\u00ca\u00e0\u00d6\u00e3\u00fd\u00d6\u00fa\u00e4\u00da\u00da\u0106\u00c5\u00e0\u010b\u010c\u010a\u0106\u0109\u00f3\u010f\u00ed\u00da\u00db", (byte) 4, 66);
						encodedStrings[29] = StringDecoder7.F("\u0517\u0503\u0506\u053d\u052e\u0506\u050d\u04fb\u04f9\u053c\u0537\u0525\u0522\u0512\u0520\u0530\u0517\u0548\u0542\u052a\u0521\u0529\u0520\u053f\u0525\u0547\u052b\u052e\u0525\u0556\u054e\u0537\u0511\u0532\u0548\u0549\u0558\u0527\u0554\u051f\u0553\u0541\u0555\u0528", (byte) 4, 70);
						encodedStrings[30] = StringDecoder7.F("\u0531\u0515\u0507\u050a\u0525\u050d\u053e\u04fe\u04fc\u0512\u051f\u0508", (byte) 4, 70);
						encodedStrings[31] = StringDecoder7.A("\u00e1\u00e0\u00be\u00f9\u00ba\u00f2\u00c0\u00e0\u0102\u00e7\u00c7\u00f3\u0105\u00e3\u00e9\u00e2\u00e8\u00fa\u0101\u00fd\u0104\u0113\u00da\u00db", (byte) 4, 65);
						encodedStrings[32] = StringDecoder7.B("\u00d2\u00ef\u00dc\u00eb\u00d3\u00f7\u00e6\u00f0\u00c8\u0106\u0104\u00cf", (byte) 4, 66);
						encodedStrings[33] = StringDecoder7.F("\u04f5\u0524\u0514\u0528\u04fb\u04fd\u0532\u0512\u0521\u0518\u0503\u0518\u053e\u0522\u053e\u0506\u0516\u0532\u0540\u054c\u052c\u0538\u0501\u0525\u052e\u053b\u0529\u051f\u0529\u0511\u054f\u0539\u0531\u0552\u054a\u0539\u0552\u0533\u0557\u0537\u0540\u051f\u051d\u054f\u0553\u055e\u0558\u051e\u053a\u0523\u0541\u0535\u056e\u0543\u0560\u0538\u054b\u052b\u052d\u0533\u0552\u0562\u052f\u0542", (byte) 4, 70);
						encodedStrings[34] = StringDecoder7.B("\u00db\u00bf\u00de\u00eb\u00dd\u00ce\u00cf\u00bf\u00f5\u00fc\u00d2\u00cf", (byte) 4, 66);
						encodedStrings[35] = StringDecoder7.C("\u0415\u03f9\u0418\u0425\u0417\u0408\u0409\u03f9\u042f\u0436\u040c\u0409", (byte) 4, 67);
						// This call is identical to the one for slot 34, so both slots hold the
						// same ciphertext and decrypt to the same text under the same key.
						encodedStrings[36] = StringDecoder7.B("\u00db\u00bf\u00de\u00eb\u00dd\u00ce\u00cf\u00bf\u00f5\u00fc\u00d2\u00cf", (byte) 4, 66);
						encodedStrings[37] = StringDecoder7.A("\u00db\u00bf\u00de\u00eb\u00dd\u00ce\u00cf\u00bf\u00f5\u00fc\u00d2\u00cf", (byte) 4, 65);
						encodedStrings[38] = StringDecoder7.C("\u0415\u03f9\u0418\u0425\u0417\u0408\u0409\u03f9\u042f\u0436\u040c\u0409", (byte) 4, 67);
						encodedStrings[39] = StringDecoder7.B("\u00df\u00d8\u00f5\u00bd\u00f2\u00e5\u00fb\u00bd\u00d4\u00c3\u00e2\u00d5\u00ca\u00de\u00e2\u00c5\u00df\u00e0\u010b\u010a\u00eb\u00ed\u00da\u00db", (byte) 4, 66);
						encodedStrings[40] = StringDecoder7.A("\u00fd\u00f0\u00ea\u00d5\u00f0\u00ef\u00ef\u00d0\u00c5\u00e5\u00c1\u00ec\u0108\u00e4\u0108\u00c6\u00cf\u00fd\u00c9\u00d0\u00e4\u00e7\u00d3\u00e5\u00f1\u0106\u00f2\u011a\u00f5\u0116\u00f4\u0116\u00db\u00da\u0118\u011b\u011f\u010f\u00e5\u011f\u00e6\u00e7\u00f6\u0128\u0104\u00ed\u00f7\u00f7\u0122\u011f\u00ea\u012d\u0105\u0133\u00fa\u00fb", (byte) 4, 65);
						encodedStrings[41] = StringDecoder7.B("\u00c9\u00ca\u00e0\u00e2\u00f4\u00bc\u00c6\u00e7\u00bf\u00f1\u00c9\u00cf", (byte) 4, 66);
						encodedStrings[42] = StringDecoder7.D("\u0419\u0437\u040f\u0435\u041e\u043a\u041e\u03fa\u0439\u03fd\u043a\u0432\u0435\u0414\u0416\u0431\u0401\u041a\u0417\u0427\u040e\u043b\u040b\u0403\u042d\u041f\u043d\u0407\u0455\u0413\u0422\u0421\u0443\u042a\u042e\u0426\u0433\u0433\u041e\u044f\u0463\u041b\u045b\u0439\u045d\u0432\u045e\u0443\u0463\u0441\u0436\u042a\u0446\u046d\u0434\u0435", (byte) 4, 68);
						encodedStrings[43] = StringDecoder7.F("\u050e\u0504\u0504\u050d\u0525\u04f4\u04fc\u0512\u04fa\u04f9\u0539\u0508", (byte) 4, 70);
						encodedStrings[44] = StringDecoder7.A("\u00dd\u00d5\u00f5\u0100\u00d5\u00cd\u0101\u00ef\u00d0\u00d3\u00c1\u00cf", (byte) 4, 65);
						encodedStrings[45] = StringDecoder7.F("\u0510\u0503\u0529\u0527\u053b\u04f9\u04fb\u050f\u053c\u04fc\u053c\u051b\u052e\u052f\u0500\u0515\u0542\u051d\u051d\u050b\u050d\u054c\u0513\u0514", (byte) 4, 70);
						encodedStrings[46] = StringDecoder7.C("\u03f7\u0415\u0413\u042c\u043b\u041f\u042a\u042c\u0401\u0416\u03fd\u0444\u0402\u0407\u0422\u0415\u0447\u0435\u0404\u043a\u0409\u041b\u0425\u0422\u0444\u040c\u043f\u0451\u0434\u0430\u042f\u0416\u0411\u044d\u0419\u044e\u0426\u044b\u0441\u0439\u044f\u0464\u042e\u0461\u0430\u041e\u0440\u0442\u041c\u043f\u0438\u042c\u046a\u0437\u0434\u0435", (byte) 4, 67);
						encodedStrings[47] = StringDecoder7.A("\u00ce\u00cd\u00f5\u00e3\u00fb\u00ff\u00ff\u00c3\u00be\u00c9\u00c5\u00cf", (byte) 4, 65);
						break;
					// Reached only if the variant count is at least two. It rewrites all 48 slots,
					// after case 0 has already filled them.
					case 1:
						encodedStrings[0] = StringDecoder7.E("\u0511\u050f\u0517\u04f7\u0518\u051f\u053a\u052a\u053c\u0510\u050e\u0533\u0546\u0532\u053b\u0506\u0509\u053d\u0545\u051c\u0548\u054c\u0513\u0514", (byte) 4, 69);
						encodedStrings[1] = StringDecoder7.E("\u0505\u0539\u04fa\u0504\u052d\u051b\u051c\u050c\u0542\u0512\u0533\u0539\u0502\u0518\u0518\u0520\u0524\u0545\u0545\u054a\u04ff\u053c\u050b\u0544\u0552\u051e\u0543\u053c\u0550\u0534\u0525\u0529", (byte) 4, 69);
						encodedStrings[2] = StringDecoder7.C("\u0410\u042a\u040c\u042a\u0407\u040a\u03fd\u040c\u043f\u03fa\u0403\u042f\u0423\u0402\u041a\u0443\u041a\u0415\u0444\u041f\u0424\u044d\u0414\u0415", (byte) 4, 67);
						encodedStrings[3] = StringDecoder7.D("\u03f6\u042b\u03fb\u0409\u0411\u0413\u040e\u0433\u0416\u03f9\u0418\u0431\u040e\u041d\u0447\u0404\u0420\u0435\u041f\u0416\u043f\u044d\u0414\u0415", (byte) 4, 68);
						encodedStrings[4] = StringDecoder7.B("\u00ce\u00cb\u00d3\u0102\u00bb\u00ee\u00fa\u0103\u00fb\u010a\u00fc\u00cf", (byte) 4, 66);
						encodedStrings[5] = StringDecoder7.E("\u0538\u0537\u052b\u04fc\u053a\u0510\u052a\u0537\u04fd\u050b\u04fa\u0533\u04fd\u0537\u053f\u0510\u0525\u0540\u0525\u0517\u050c\u0526\u0513\u0514", (byte) 4, 69);
						encodedStrings[6] = StringDecoder7.F("\u050f\u0522\u0503\u0510\u0508\u0537\u0540\u04f6\u04f9\u04fa\u051d\u0535\u0522\u0506\u0504\u0517\u0521\u0537\u050a\u0514\u051a\u0516\u0513\u0514", (byte) 4, 70);
						encodedStrings[7] = StringDecoder7.F("\u052f\u050d\u0512\u051a\u0509\u0534\u052b\u0535\u04f3\u052f\u04fd\u0539\u0521\u0502\u0505\u0533\u051c\u0534\u0549\u0523\u0543\u053c\u0513\u0514", (byte) 4, 70);
						encodedStrings[8] = StringDecoder7.F("\u0519\u0536\u0538\u0526\u053b\u0533\u0519\u051a\u04f8\u051d\u051b\u0508", (byte) 4, 70);
						encodedStrings[9] = StringDecoder7.C("\u042a\u0412\u0433\u03f5\u0411\u040d\u0439\u03f7\u043c\u042e\u040f\u03ff\u0438\u0432\u0419\u0407\u043f\u044c\u0404\u044c\u040a\u043d\u0414\u0415", (byte) 4, 67);
						encodedStrings[10] = StringDecoder7.C("\u03f0\u0426\u043a\u0409\u0433\u0414\u0441\u03fb\u0418\u0413\u043a\u0436\u041c\u0430\u03ff\u0424\u0426\u042c\u041f\u0436\u0405\u0417\u0414\u0415", (byte) 4, 67);
						encodedStrings[11] = StringDecoder7.C("\u0430\u0404\u041a\u0410\u041d\u0437\u0410\u0434\u041e\u0414\u0417\u043c\u0401\u03fe\u03fa\u0415\u043c\u0433\u0404\u0421\u0423\u0417\u0414\u0415", (byte) 4, 67);
						encodedStrings[12] = StringDecoder7.B("\u00bd\u0102\u00dd\u0104\u00d0\u00cd\u0100\u0102\u00e8\u00df\u00d2\u00cf", (byte) 4, 66);
						encodedStrings[13] = StringDecoder7.F("\u04f2\u0534\u050a\u04f5\u0505\u0532\u0511\u050b\u0519\u050d\u053f\u051d\u0545\u0501\u0520\u0501\u0529\u0541\u053d\u0543\u0516\u0516\u0513\u0514", (byte) 4, 70);
						encodedStrings[14] = StringDecoder7.A("\u00ea\u00cb\u00c2\u00f5\u00dd\u00fe\u00c3\u0102\u00e6\u00c7\u00d2\u00cf", (byte) 4, 65);
						encodedStrings[15] = StringDecoder7.B("\u00bc\u00f1\u00c1\u00cf\u00d7\u00d9\u00d4\u00f9\u00dc\u00bf\u00e1\u00c5\u00fb\u00f7\u0103\u00e4\u00f1\u0110\u00f0\u00e4\u00f5\u00dd\u00d5\u00e1\u0115\u00e3\u00d3\u0105\u0116\u0109\u00d5\u00f3", (byte) 4, 66);
						encodedStrings[16] = StringDecoder7.A("\u00d9\u00d4\u00df\u00d3\u00dd\u0101\u00db\u00be\u00e9\u00fd\u00c4\u0108\u0107\u00cd\u00cb\u00e8\u00cf\u00ed\u00c9\u00ed\u0103\u0113\u00da\u00db", (byte) 4, 65);
						encodedStrings[17] = StringDecoder7.D("\u03f6\u042b\u03fb\u0409\u0411\u0413\u040e\u0433\u0416\u03f9\u0419\u0431\u043f\u0447\u0435\u0404\u0443\u0439\u0405\u0428\u044a\u042e\u0426\u0440\u040c\u042b\u0423\u0412\u044c\u0410\u0413\u044a", (byte) 4, 68);
						encodedStrings[18] = StringDecoder7.B("\u00d5\u00d3\u00d8\u00f0\u00e1\u00d1\u00f4\u00e5\u00f2\u00da\u00f8\u00cf", (byte) 4, 66);
						encodedStrings[19] = StringDecoder7.A("\u00bc\u00f1\u00c1\u00cf\u00d7\u00d9\u00d4\u00f9\u00dc\u00bf\u00e1\u0102\u010b\u0102\u0100\u00eb\u00c9\u00d9\u0100\u010a\u00de\u00f6\u0106\u00d7\u00d7\u011a\u0104\u00da\u00db\u00f6\u0117\u0113", (byte) 4, 65);
						encodedStrings[20] = StringDecoder7.C("\u041b\u041a\u03f8\u0433\u03f4\u042c\u03fa\u041a\u043c\u0421\u03ff\u0441\u0443\u041b\u0436\u0405\u043d\u0420\u0406\u0420\u0420\u0427\u0414\u0415", (byte) 4, 67);
						encodedStrings[21] = StringDecoder7.D("\u03f6\u042b\u03fb\u0409\u0411\u0413\u040e\u0433\u0416\u03f9\u041a\u041d\u0445\u0438\u0419\u0443\u0444\u0419\u043e\u043e\u044a\u0443\u042d\u0410\u0411\u0433\u043e\u0410\u0443\u0429\u0453\u040f", (byte) 4, 68);
						encodedStrings[22] = StringDecoder7.C("\u042e\u0412\u0414\u0411\u042e\u042e\u043c\u03fe\u043b\u0417\u042c\u0417\u0420\u0437\u0438\u043a\u0444\u0403\u0448\u042a\u0443\u044d\u0414\u0415", (byte) 4, 67);
						encodedStrings[23] = StringDecoder7.A("\u00e9\u00d6\u00e2\u0104\u00bc\u00fe\u00e0\u00d8\u00e8\u00f8\u00de\u00e0\u010b\u010b\u00d6\u00ff\u00f9\u00da\u010a\u0101\u0102\u0106\u00e2\u0117\u0113\u00f3\u00eb\u0115\u00fd\u00d3\u010d\u00eb", (byte) 4, 65);
						encodedStrings[24] = StringDecoder7.B("\u00bc\u00f1\u00c1\u00cf\u00d7\u00d9\u00d4\u00f9\u00dc\u00bf\u00df\u00ea\u0105\u00f9\u00c4\u00d9\u00fb\u0101\u010b\u00cd\u00dd\u00f2\u00cf\u00f0\u0108\u00fa\u0104\u010e\u011a\u00f0\u00fd\u00f6", (byte) 4, 66);
						encodedStrings[25] = StringDecoder7.B("\u00cd\u00b9\u00b9\u00c2\u00bb\u00c3\u00c2\u00f1\u00f7\u00f9\u0100\u00cf", (byte) 4, 66);
						encodedStrings[26] = StringDecoder7.B("\u00bd\u00c0\u00ee\u00f5\u00bd\u00bd\u0101\u00f7\u00f0\u0104\u00de\u00cf", (byte) 4, 66);
						encodedStrings[27] = StringDecoder7.C("\u03fa\u0435\u0434\u0410\u03fe\u0427\u040b\u03f7\u0420\u043e\u03ff\u0435\u0430\u0425\u043f\u0417\u044a\u043b\u0417\u043b\u040a\u0417\u0414\u0415", (byte) 4, 67);
						encodedStrings[28] = StringDecoder7.E("\u052f\u0503\u0519\u050f\u051c\u0536\u050f\u0533\u051d\u0513\u0515\u051e\u0519\u050f\u0522\u0524\u0521\u054b\u0525\u051c\u0509\u0516\u0513\u0514", (byte) 4, 69);
						encodedStrings[29] = StringDecoder7.D("\u0418\u0404\u0407\u043e\u042f\u0407\u040e\u03fc\u03fa\u043d\u0438\u0426\u0423\u0413\u0421\u0431\u0418\u0449\u0443\u042b\u0422\u042a\u0421\u0440\u0426\u0448\u042c\u042f\u0426\u0457\u044f\u0438\u0439\u0438\u044f\u041b\u042e\u0452\u0450\u0461\u042f\u044b\u0438\u0429", (byte) 4, 68);
						encodedStrings[30] = StringDecoder7.B("\u00d8\u00f0\u00f3\u00d3\u00cf\u00d9\u00f9\u00f5\u0106\u00d1\u00fb\u0102\u00e4\u00c4\u00d9\u010e\u00df\u0105\u010a\u0107\u0111\u00ed\u00da\u00db", (byte) 4, 66);
						encodedStrings[31] = StringDecoder7.A("\u00e1\u00e0\u00be\u00f9\u00ba\u00f2\u00c0\u00e0\u0102\u00e7\u00c8\u00fe\u00c2\u0102\u00db\u0102\u00c9\u00ee\u0105\u00d0\u00ce\u0113\u00da\u00db", (byte) 4, 65);
						encodedStrings[32] = StringDecoder7.D("\u0439\u040a\u043c\u042a\u0414\u0436\u040c\u0418\u041b\u0437\u0432\u0409", (byte) 4, 68);
						encodedStrings[33] = StringDecoder7.B("\u00bc\u00eb\u00db\u00ef\u00c2\u00c4\u00f9\u00d9\u00e8\u00df\u00ca\u00df\u0105\u00e9\u0105\u00cd\u00dd\u00f9\u0107\u0113\u00f3\u00ff\u00c8\u00ec\u00f5\u0102\u00f0\u00e6\u00f0\u00d8\u0116\u0100\u00f8\u0119\u0111\u0100\u0119\u00fa\u011e\u00fe\u0107\u00e6\u00e4\u0116\u011a\u0125\u011f\u00e5\u0101\u00ea\u0108\u00fc\u0135\u0109\u00f4\u0121\u0126\u010a\u0105\u0117\u0135\u0116\u0136\u00f1", (byte) 4, 66);
						encodedStrings[34] = StringDecoder7.F("\u0523\u04f7\u0510\u04f9\u04fb\u052b\u0508\u0517\u0513\u052d\u0523\u0508", (byte) 4, 70);
						encodedStrings[35] = StringDecoder7.D("\u042d\u0419\u041d\u0428\u043e\u03f1\u040c\u043a\u042f\u042e\u0436\u0409", (byte) 4, 68);
						encodedStrings[36] = StringDecoder7.D("\u042e\u041a\u042a\u03f4\u03fb\u041f\u0441\u043a\u043b\u03ff\u0436\u0409", (byte) 4, 68);
						encodedStrings[37] = StringDecoder7.D("\u0433\u042d\u0419\u0428\u03f4\u03f6\u0431\u03ff\u0437\u0433\u0432\u0409", (byte) 4, 68);
						encodedStrings[38] = StringDecoder7.D("\u0431\u040f\u03f6\u040b\u0407\u042b\u03fa\u043d\u03f8\u03f5\u041c\u0409", (byte) 4, 68);
						encodedStrings[39] = StringDecoder7.C("\u0419\u0412\u042f\u03f7\u042c\u041f\u0435\u03f7\u040e\u03fd\u041e\u040d\u041c\u0414\u043b\u0437\u0443\u0409\u043a\u0436\u0448\u0427\u0414\u0415", (byte) 4, 67);
						encodedStrings[40] = StringDecoder7.E("\u0536\u0529\u0523\u050e\u0529\u0528\u0528\u0509\u04fe\u051e\u04fa\u0525\u0541\u051d\u0541\u04ff\u0508\u0536\u0502\u0509\u051d\u0520\u050c\u051e\u052a\u053f\u052b\u0553\u052e\u054f\u052d\u054f\u0514\u0513\u0551\u0554\u0558\u0548\u051e\u0558\u051f\u0520\u0532\u054f\u0536\u0530\u0552\u0544\u053c\u0535\u056a\u0529\u053d\u052d\u0540\u0565\u054a\u0531\u054c\u0534\u0573\u0564\u0556\u052e", (byte) 4, 69);
						encodedStrings[41] = StringDecoder7.D("\u0407\u041b\u0435\u0413\u03f7\u03fe\u041a\u040b\u0411\u043e\u0414\u0409", (byte) 4, 68);
						encodedStrings[42] = StringDecoder7.C("\u0419\u0437\u040f\u0435\u041e\u043a\u041e\u03fa\u0439\u03fd\u043a\u0432\u0435\u0414\u0416\u0431\u0401\u041a\u0417\u0427\u040e\u043b\u040b\u0403\u042d\u041f\u043d\u0407\u0455\u0413\u0422\u0421\u0443\u042a\u042e\u0426\u0433\u0433\u041e\u044f\u0463\u041b\u045b\u0441\u043c\u045c\u0457\u0466\u043f\u0439\u0441\u045c\u046c\u045d\u0434\u0435", (byte) 4, 67);
						encodedStrings[43] = StringDecoder7.D("\u03f0\u041c\u03ee\u0439\u040e\u0414\u03f8\u042c\u0402\u0416\u0444\u0419\u0438\u0416\u0401\u0408\u041a\u0447\u043e\u0422\u0405\u044d\u0414\u0415", (byte) 4, 68);
						encodedStrings[44] = StringDecoder7.D("\u0434\u0425\u041a\u041d\u0439\u0416\u0412\u043e\u03fd\u0420\u0424\u0409", (byte) 4, 68);
						encodedStrings[45] = StringDecoder7.E("\u0510\u0503\u0529\u0527\u053b\u04f9\u04fb\u050f\u053c\u04fc\u053b\u0530\u050f\u051b\u0548\u0528\u04fb\u053c\u0534\u0543\u0504\u0504\u051f\u053a\u050a\u051e\u052a\u0511\u0556\u0508\u0557\u0533", (byte) 4, 69);
						encodedStrings[46] = StringDecoder7.C("\u03f7\u0415\u0413\u042c\u043b\u041f\u042a\u042c\u0401\u0416\u03fd\u0444\u0402\u0407\u0422\u0415\u0447\u0435\u0404\u043a\u0409\u041b\u0425\u0422\u0444\u040c\u043f\u0451\u0434\u0430\u042f\u0416\u0411\u044d\u0419\u044e\u0426\u044b\u0441\u0439\u044f\u0464\u042f\u0439\u0446\u0431\u0426\u0424\u0459\u0455\u0462\u0437\u044e\u0437\u0434\u0435", (byte) 4, 67);
						encodedStrings[47] = StringDecoder7.A("\u00f3\u00d0\u00fc\u00ce\u0105\u0101\u00dc\u00df\u0109\u00f4\u00c9\u00cf", (byte) 4, 65);
						break;
					// Cases 2 and 4 each rewrite only slot 0. There is no case 3, so variant 3
					// would fall to default and change nothing.
					case 2:
						encodedStrings[0] = StringDecoder7.B("\u00cf\u00c1\u00ee\u00d0\u00f6\u00d2\u0104\u00da\u00d0\u00f3\u00ea\u00cf", (byte) 4, 66);
						break;
					case 4:
						encodedStrings[0] = StringDecoder7.C("\u040f\u0416\u03fb\u040c\u03f7\u0434\u043a\u03fb\u041e\u042d\u042f\u0420\u0417\u041f\u0415\u0435\u0419\u0414\u043e\u040c\u0423\u0427\u0414\u0415", (byte) 4, 67);
						break;
					default:
						break;
				}
			}
		} catch (Throwable thrown) {
			// Passes the original Throwable through unchanged, checked exceptions included,
			// instead of wrapping it.
			throw rethrow(thrown);
		}
	}

	/**
	 * Reads exactly size bytes with a single read call and throws IllegalArgumentException when
	 * the count differs. processRow calls it with stream.available(), so the array covers
	 * everything left in the stream.
	 */
	public static byte[] readFully(InputStream inputStream, int size) throws IOException {
		byte[] bytes = new byte[size];
		// A single read is enough here only because processRow's stream wraps a
		// ByteArrayInputStream, which returns min(requested, remaining) in one call. A size of 0
		// reads 0 and passes. A positive size at end of stream returns -1 and fails the check
		// below. A negative size throws NegativeArraySizeException before the read.
		int read = inputStream.read(bytes);
		if (read != size) {
			// The message carries both the expected size and the count actually read, for example
			// 12 and -1 when the stream was already exhausted.
			throw new IllegalArgumentException(decode0(decode0Index & decode0Mask, decode0Key) + size + decode1(decode1Index, decode1Key) + read);
		}

		return bytes;
	}


	/**
	 * Passes the scheduler, PluginInfo.DEFAULT and two decoded strings to DataSourceBase. The
	 * second key is XORed with its mask before decode3 forwards it.
	 */
	public DatabaseStorage(ConditionalScheduler info) {
		super(info, PluginInfo.DEFAULT, decode2(decode2Index, decode2Key), decode3(decode3Index, decode3Key ^ decode3KeyMask));
	}


	/**
	 * Decrypts the encodedStrings entry at index with a DES key derived from key, caches the UTF-8
	 * text and returns it. The exceptions it declares reach the decodeN caller unchanged through
	 * pass.
	 */
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The XOR with 4L and with the constant shared with loadEncodedStrings happens before the
		// cache check, but the cache is keyed by index alone. A second call with the same index
		// and a different key therefore returns the first result.
		key = key ^ 4L ^ 0x50983f88987b6b00L;
		// Decryption runs only on a cache miss. The check and the store below are separate steps,
		// so two threads missing at the same time may both decrypt and both write the same text.
		if (decryptedCache[index] == null) {
			Cipher cipher;
			SecretKeyFactory skf;
			try {
				// A fresh Cipher and SecretKeyFactory are created on each miss. Neither instance
				// is kept, so no cipher state carries over between lookups.
				cipher = Cipher.getInstance(new String(new byte[]{(byte) (23 + 45), (byte) (60 + 9), (byte) (39 + 44), (byte) (46 + 1), (byte) (51 + 16), (byte) (55 + 11), (byte) (28 + 39), (byte) (16 + 31), (byte) (37 + 43), (byte) (26 + 49), (byte) (63 + 4), (byte) (32 + 51), 53, 80, (byte) (15 + 82), (byte) (99 + 1), (byte) (21 + 79), (byte) (28 + 77), (byte) (52 + 58), (byte) (88 + 15)}, StandardCharsets.UTF_8));
				skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (69 + 14)}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				// A failed provider lookup becomes a RuntimeException whose message comes from
				// StringDecoder7, so it surfaces to the caller as an unchecked exception.
				throw new RuntimeException(StringDecoder7.D("\u04d5\u04e2\u04e1\u04a4\u04e4\u04e0\u04db\u04e4\u04ef\u04de\u04ab\u04e9\u04ed\u04e6\u04e9\u04ef\u04b1\u0843\u084a\u084a\u082e\u083c\u0846\u083b\u0847\u0826\u082c\u0855", (byte) 63, 68));
			}

			// Same big-endian byte split as in loadEncodedStrings: byte 0 is key >>> 56 and byte i
			// is (key << 8i) >>> 56. Changing the XOR constants in only one of the two methods
			// would make their keys diverge.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (key << 8 * i >>> 56);
			}

			DESKeySpec keySpec = new DESKeySpec(keyBytes);
			SecretKey secretKey = skf.generateSecret(keySpec);
			// The IV is eight zero bytes, the same as in loadEncodedStrings.
			cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
			// Base64 is decoded first and the plaintext is read as UTF-8. A key that does not
			// match the ciphertext can make doFinal throw one of the declared exceptions, such as
			// BadPaddingException, and the slot then stays null, so the next call tries again.
			decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
		}
		return decryptedCache[index];
	}

	@Override
	protected ManagedFile createQuery(String sql) {
		ManagedFile reader = new ManagedFile(sql, new File(dataFolder() + File.separator + decode4(decode4Index & decode4Mask, decode4Key)), false);
		reader.configure(true);
		return reader;
	}

	// Bootstrap for the string lookups: binds each call site to a(int, long).
	private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(DatabaseStorage.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0419\u043b\u043d\u041d\u0441\u0460\u0458\u046e\u045a\u0429\u0467\u045d\u046b\u0465\u042e\u0453\u0475\u0474\u046c\u0472\u046c\u0441", (byte) 20, 67), DatabaseStorage.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			// The RuntimeException keeps the original exception as its cause and names both the
			// call site and the requested type, which is the first thing to check when a
			// descriptor no longer matches.
			throw new RuntimeException(StringDecoder7.D("\u0454\u0461\u0460\u0423\u0463\u045f\u045a\u0463\u046e\u045d\u042a\u0468\u046c\u0465\u0468\u046e\u0430\u07c2\u07c9\u07c9\u07ad\u07bb\u07c5\u07ba\u07c6\u07a5\u07ab\u07d4\u0447", (byte) 20, 68) + name + StringDecoder7.C("\u042b", (byte) 20, 67) + type.toString(), e);
		}
	}

	/**
	 * Turns one row into one account. The first looked-up column becomes logPrefix and the second
	 * holds the encoded hash. An empty byte array skips the row without adding anything. If that
	 * column is SQL NULL, getBytes returns null and the row is skipped the same way.
	 */
	@Override
	protected void processRow(ResultSet set) throws SQLException {
		// logPrefix is an instance field overwritten for each row. It holds the current row's
		// value while the hash is decoded, and that same value goes into the error message if
		// decoding fails.
		this.logPrefix = set.getString(decode5(decode5Index & decode5Mask, decode5Key));
		byte[] byteData = set.getBytes(decode6(decode6Index, decode6Key));

		String legacyHash;
		if (byteData == null || byteData.length == 0) return;

		try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream(byteData))) {
			// readLong takes the first eight bytes in big-endian order. A blob starting 00 00 00
			// 00 00 00 00 03 gives typeId 3. Math.toIntExact throws ArithmeticException for values
			// outside int range, which the IOException handler does not catch, so it leaves
			// processRow. A blob shorter than eight bytes throws EOFException, which becomes the
			// IllegalArgumentException below.
			int typeId = Math.toIntExact(stream.readLong());
			HashType type = HashType.fromId(typeId);
			// An id that HashType does not know logs a warning with the config name and the id,
			// then skips the row without adding an account.
			if (type == null) {
				Logger2.warn(decode7(decode7Index & decode7Mask, decode7Key) + config.getName() + decode8(decode8Index, decode8Key ^ decode8KeyMask) + typeId, new Object[0]);
				return;
			}

			// The switch is on ordinal, not on the constant, so reordering or inserting HashType
			// constants silently changes which branch each type takes.
			switch (type.ordinal()) {
				case 0:
				case 1:
				case 2:
				case 5:
					// After the eight id bytes, available() on a byte-array stream is exactly the
					// remainder. A 20-byte blob therefore yields 12 bytes read as UTF-8 text.
					legacyHash = new String(readFully(stream, stream.available()), StandardCharsets.UTF_8);
					break;
				case 3:
				case 4: {
					String data = new String(readFully(stream, stream.available()), StandardCharsets.UTF_8);
					// The stored text is placed after two decoded pieces that surround the type's
					// identifier, so the result carries the type as well as the data.
					legacyHash = decode9(decode9Index & decode9Mask, decode9Key) + type.identifier + decode10(decode10Index & decode10Mask, decode10Key) + data;
					break;
				}
				case 6:
				case 9: {
					// reset returns a ByteArrayInputStream to its mark, which starts at position
					// 0, so these types encode the whole blob, including the eight id bytes. A
					// 40-byte blob gives 54 Base64 characters without padding: 13 full groups make
					// 52 characters and the last byte adds 2.
					stream.reset();
					String data = Base64.getEncoder().withoutPadding().encodeToString(readFully(stream, stream.available()));
					legacyHash = decode11(decode11Index, decode11Key ^ decode11KeyMask) + data;
					break;
				}
				case 7:
				case 8: {
					// readUTF reads a two-byte unsigned length and then that many bytes of
					// modified UTF-8. The salt is read before the hash, and a truncated blob
					// raises EOFException, which is handled below.
					String saltHex = stream.readUTF();
					String hashHex = stream.readUTF();
					legacyHash = decode12(decode12Index, decode12Key ^ decode12KeyMask) + type.identifier + decode13(decode13Index, decode13Key ^ decode13KeyMask) + saltHex + decode14(decode14Index, decode14Key) + hashHex;
					break;
				}
				default:
					// Reached by any ordinal outside the listed groups. The message includes the
					// HashType value.
					throw new UnsupportedOperationException(decode15(decode15Index & decode15Mask, decode15Key) + type + decode16(decode16Index, decode16Key ^ decode16KeyMask));
			}
		} catch (IOException e) {
			// Any IOException while reading the blob aborts the whole row with an
			// IllegalArgumentException naming the row's logPrefix. No account is added for that
			// row.
			throw new IllegalArgumentException(decode17(decode17Index, decode17Key ^ decode17KeyMask) + logPrefix);
		}

		// JDBC getBoolean returns false for SQL NULL, so a row with an empty flag takes the
		// four-argument addAccount path.
		boolean alreadyRegistered = set.getBoolean(decode18(decode18Index, decode18Key));
		UUID uuid = UuidCodec.parse(set.getString(decode19(decode19Index, decode19Key ^ decode19KeyMask)));
		// The flag chooses between two addAccount overloads. Both receive the same name, hash and
		// parsed UUID, and the five-argument form also passes an extra null UUID.
		if (alreadyRegistered) {
			addAccount(this.logPrefix, legacyHash, (String) null, uuid, (UUID) null);
		} else {
			addAccount(this.logPrefix, legacyHash, null, uuid);
		}
	}

	@Override
	protected void executeStatement(ManagedFile reader) {
		String jdbcDriver = reader.getString(decode20(decode20Index & decode20Mask, decode20Key), decode21(decode21Index, decode21Key)).toLowerCase(Locale.ROOT);

		File pluginDir = new File(dataFolder(), decode22(decode22Index, decode22Key ^ decode22KeyMask));
		// A second configuration file next to the first, configured the same way. Only the
		// additional properties list is read from it. Every other connection setting comes from
		// reader.
		ManagedFile file = new ManagedFile(decode23(decode23Index, decode23Key), new File(dataFolder() + File.separator + decode24(decode24Index, decode24Key ^ decode24KeyMask)), false);
		file.configure(true);
		// String switch on the driver name, dispatched by hash code.
		int driverIndex = -1;
		switch (jdbcDriver.hashCode()) {
			// The hash code only narrows the choice, and equals confirms it. A name whose hash
			// matches but whose text differs leaves driverIndex at -1 and ends in the
			// UnsupportedOperationException below.
			case -2105481388:
				if (jdbcDriver.equals(decode25(decode25Index, decode25Key ^ decode25KeyMask))) {
					driverIndex = 3;
				}
				break;
			case 3274:
				if (jdbcDriver.equals(decode26(decode26Index, decode26Key ^ decode26KeyMask))) {
					driverIndex = 0;
				}
				break;
			case 104382626:
				if (jdbcDriver.equals(decode27(decode27Index, decode27Key))) {
					driverIndex = 1;
				}
				break;
			case 839186932:
				if (jdbcDriver.equals(decode28(decode28Index, decode28Key ^ decode28KeyMask))) {
					driverIndex = 2;
				}
				break;
			default:
				break;
		}
		switch (driverIndex) {
			case 0:
				// The local source points to a file inside pluginDir, whose path is two decoded
				// parts joined by the separator. It gets an empty Properties, a decoded string and
				// a null last argument.
				dataSource = ReflectiveConnectionSource.create(owner, DriverVersion.LOCAL, new File(pluginDir, decode29(decode29Index, decode29Key) + File.separator + decode30(decode30Index, decode30Key)), new Properties(), decode31(decode31Index, decode31Key), null);
				break;
			case 1:
			case 2:
			case 3: {
				// Each setting is read with a decoded key and a decoded default, so a missing key
				// falls back to that default and does not return null.
				String databaseName = reader.getString(decode32(decode32Index, decode32Key ^ decode32KeyMask), decode33(decode33Index, decode33Key ^ decode33KeyMask));
				String databaseUser = reader.getString(decode34(decode34Index & decode34Mask, decode34Key), decode35(decode35Index, decode35Key));
				String databasePassword = reader.getString(decode36(decode36Index, decode36Key), decode37(decode37Index, decode37Key ^ decode37KeyMask));
				String databaseConfigParams = reader.getString(decode38(decode38Index & decode38Mask, decode38Key), decode39(decode39Index, decode39Key));
				List<String> propertiesList = file.getStringList(decode40(decode40Index, decode40Key ^ decode40KeyMask));
				// The port defaults to 0. Only a positive value is appended to the database name
				// after a decoded separator. With port 5000 the name becomes name, separator,
				// 5000, while 0 or a negative value leaves the name as configured.
				int databasePort = reader.getInt(decode41(decode41Index, decode41Key), 0);
				if (databasePort > 0) {
					databaseName = databaseName + decode42(decode42Index, decode42Key ^ decode42KeyMask) + databasePort;
				}

				Properties additionalProperties = new Properties();
				// Each line is split on a decoded regular expression, and only lines that yield
				// exactly two pieces become properties. A line without the separator, or with it
				// twice, is ignored. String.split drops trailing empty pieces, so a line ending in
				// the separator yields one piece and is skipped. A repeated key keeps the last
				// value.
				propertiesList.forEach(line -> {
					String[] steps = line.split(decode43(decode43Index, decode43Key ^ decode43KeyMask));
					if (steps.length == 2) {
						additionalProperties.setProperty(steps[0], steps[1]);
					}
				});

				int connectorIndex = -1;
				// A second dispatch over the same three hash codes with its own numbering. For
				// example, -2105481388 gives driverIndex 3 above but connectorIndex 2 here, so the
				// two switches must be edited together.
				switch (jdbcDriver.hashCode()) {
					case -2105481388:
						if (jdbcDriver.equals(decode44(decode44Index & decode44Mask, decode44Key))) {
							connectorIndex = 2;
						}
						break;
					case 104382626:
						if (jdbcDriver.equals(decode45(decode45Index, decode45Key))) {
							connectorIndex = 0;
						}
						break;
					case 839186932:
						if (jdbcDriver.equals(decode46(decode46Index & decode46Mask, decode46Key))) {
							connectorIndex = 1;
						}
						break;
					default:
						break;
				}
				switch (connectorIndex) {
					case 0:
						// Each branch passes the same settings with a different AuthMode2 value
						// and returns at once, so control never falls into the outer default.
						dataSource = SessionWriter.create(owner, ConnectionSettingsFactory.create(databaseName, databaseConfigParams, databaseUser, databasePassword, additionalProperties, AuthMode2.SESSION.value()));
						return;
					case 1:
						dataSource = JdbcConfigurator.create(owner, ConnectionSettingsFactory.create(databaseName, databaseConfigParams, databaseUser, databasePassword, additionalProperties, AuthMode2.JDBC.value()));
						return;
					case 2:
						dataSource = DataSourceConfigurator.create(owner, ConnectionSettingsFactory.create(databaseName, databaseConfigParams, databaseUser, databasePassword, additionalProperties, AuthMode2.DATA_SOURCE.value()));
						return;
					// If the second comparison matches nothing, the method returns with dataSource
					// left as it was.
					default:
						return;
				}
			}
			default:
				// The message ends with the lowercased driver name that failed to match.
				throw new UnsupportedOperationException(decode47(decode47Index & decode47Mask, decode47Key) + jdbcDriver);
		}
	}

	/**
	 * T is inferred as an unchecked type at each call site and the cast is erased, so any
	 * Throwable, checked ones included, is thrown unchanged. The RuntimeException return type lets
	 * callers write throw rethrow(x), so the compiler treats the path as ending there.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
		throw (T) exception;
	}

	/**
	 * Cell 0 caches this method's call site. Cell 1 holds the bootstrap handle, and decodeN for N
	 * of 1 or more uses cell N + 1. The first call links through bootstrapHandle and c. Later
	 * calls reuse the cached site, or rethrow the cached LinkageError if linking failed.
	 */
	private static String decode0(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
		if (linkage == null) {
			try {
				// The four arguments reach c as the lookup, a name string and the (int,
				// long)String type. site() checks that the returned target has exactly that type
				// before it is cached.
				linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
			}
			catch (LinkageError kind) {
				// A failed link is stored as well, so later calls rethrow the same error at once
				// and do not try to link again.
				linkage = CallSiteLinkage.keep(0, null, kind);
			}
		}
		try {
			// invokeExact demands an exact type match. The String cast and the int and long
			// arguments give (int, long)String, which is also what decodeType() returns. getTarget
			// is read on each call, so a new target set on the MutableCallSite would take effect
			// at once.
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			// Anything thrown by the target, including the checked exceptions a() declares, passes
			// through unchanged.
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Finds c once and keeps it in cell 1. A ReflectiveOperationException is turned into the
	 * matching LinkageError by failure(), so every cell stores either a value or a LinkageError.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
		if (linkage == null) {
			try {
				// The lookup needs c to keep the exact (Lookup, String, MethodType)Object
				// signature. Changing c's parameters makes this throw NoSuchMethodException, which
				// is stored as NoSuchMethodError and then breaks every decodeN.
				linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DatabaseStorage.class, (String)"c", bootstrapType()), null);
			}
			catch (ReflectiveOperationException error) {
				linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(1, null, kind);
			}
		}
		return (MethodHandle)linkage.get();
	}

	/**
	 * Must match c: a Lookup, a String and a MethodType as parameters, with Object as the return
	 * type.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] cArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, cArray);
	}

	/**
	 * Must match a(): an int index, a long key and a String result. site() compares each bound
	 * target with this type, so a mismatch fails with WrongMethodTypeException during linking.
	 */
	private static MethodType decodeType() {
		Class<?>[] cArray = new Class[]{Integer.TYPE, Long.TYPE};
		return MethodType.methodType(String.class, cArray);
	}

	private static String decode1(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
		if (linkage == null) {
			try {
				// Same pattern as decode0 with cell 2. Although the name string differs from
				// decode0's, c uses it only in error text, so both end up calling the same
				// decrypting method with different arguments.
				linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(2, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode2(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
		if (linkage == null) {
			try {
				// decode2 passes the same name string as decode0 but has its own cell, so the two
				// sites are linked and cached separately.
				linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(3, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode3(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(4, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode4(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(5, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode5(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(6, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode6(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(7, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode7(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
		if (linkage == null) {
			try {
				// Cell 8 belongs to decode7. As with every helper here, the cell number is fixed
				// in both the get and the keep calls, and they must agree or another helper's site
				// would be reused.
				linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(8, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode8(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(9, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode9(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(10, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode10(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(11, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode11(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(12, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode12(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(13, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode13(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(14, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode14(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(15, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode15(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(16, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode16(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(17, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode17(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(18, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode18(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(19, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode19(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(20, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode20(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
		if (linkage == null) {
			try {
				// decode20 uses cell 21. Its result is the configuration key for the driver name,
				// so a linking failure here stops executeStatement before any driver is chosen.
				linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(21, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode21(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(22, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode22(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(23, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode23(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(24, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode24(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(25, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode25(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);
		if (linkage == null) {
			try {
				// Cell 26 serves decode25, one of the strings compared with the driver name in the
				// first dispatch. Its index and key must decrypt to the text whose hash code
				// matches that case label.
				linkage = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(26, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode26(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(27, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode27(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(28);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(28, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode28(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(29);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(29, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode29(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(30);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(30, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode30(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(31);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(31, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode31(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(32);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(32, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode32(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(33);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(33, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode33(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(34);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(34, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode34(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(35);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(35, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode35(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(36);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(36, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode36(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(37);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(37, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode37(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(38);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(38, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode38(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(39);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(39, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode39(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(40);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(40, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode40(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(41);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(41, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode41(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(42);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(42, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode42(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(43);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(43, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode43(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(44);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(44, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode44(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(45);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(45, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode45(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(46);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(46, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(46, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode46(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(47);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(47, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(47, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decode47(int index, long key) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(48);
		if (linkage == null) {
			try {
				// The last helper uses cell 48, the highest index in the 49-cell array. A 49th
				// decode helper would need the array enlarged.
				linkage = CallSiteLinkage.keep(48, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", decodeType()), null);
			}
			catch (LinkageError kind) {
				linkage = CallSiteLinkage.keep(48, null, kind);
			}
		}
		try {
			return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * A write-once holder for each linked call site or bootstrap handle, or for the LinkageError
	 * raised while linking it. Cells are indexed by call site, and nothing replaces an entry after
	 * it is first stored.
	 */
	private static final class CallSiteLinkage {
		/**
		 * 49 cells: 48 for decode0 to decode47 and one for the bootstrap handle. The raw
		 * constructor gives an unchecked assignment but the same runtime behaviour.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(49);

		static CallSiteLinkage keep(int index, Object object, LinkageError thrown) {
			// compareAndSet installs the new holder only into an empty cell, and the method then
			// returns whatever the cell holds. Threads that race on a first link therefore all get
			// one outcome, even if their own attempt produced a different value or error.
			cells.compareAndSet(index, null, new CallSiteLinkage(object, thrown));
			return cells.get(index);
		}

		/**
		 * args are the lookup, the name and the MethodType, in the order the decodeN helpers pass
		 * them, which is why args[2] is the type checked below.
		 */
		static Object site(MethodHandle bh, Object ... args) {
			try {
				Object result = bh.invokeWithArguments(args);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				// The target's type must equal the requested type exactly. A target adapted to a
				// different type is rejected here, so it never reaches invokeExact and is never
				// cached as a working site.
				if (!((CallSite) result).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			}
			catch (Error error) {
				// Errors, including the ClassCastException-free WrongMethodTypeException path's
				// enclosing failures, propagate unchanged. Any other Throwable, checked exceptions
				// included, becomes a BootstrapMethodError carrying it as the cause.
				throw error;
			}
			catch (Throwable cause) {
				throw new BootstrapMethodError(cause);
			}
		}

		/**
		 * Invokes bh as a bootstrap that returns a constant, then passes the result through
		 * MethodHandles.identity of the class in args[2], which checks it against that type.
		 */
		static Object constant(MethodHandle bh, Object ... args) {
			try {
				boolean flag;
				// A bootstrap handle qualifies only if it takes at least two parameters and the
				// first is a Lookup. Anything else gets a BootstrapMethodError before it is
				// invoked.
				if (bh.type().parameterCount() >= 2 && bh.type().parameterType(0) == MethodHandles.Lookup.class) {
					flag = true;
				} else {
					flag = false;
				}
				if (!flag) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class)args[2]).invoke(bh.invokeWithArguments(args));
			}
			catch (Error error) {
				throw error;
			}
			catch (Throwable cause) {
				throw new BootstrapMethodError(cause);
			}
		}

		/**
		 * Turns a reflective failure into a LinkageError so that it can be stored in a cell. A
		 * cause that is already a LinkageError is returned as it is. Otherwise
		 * IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
		 * Error counterparts, and any other failure maps to IncompatibleClassChangeError.
		 */
		static LinkageError failure(ReflectiveOperationException error) {
			if (error.getCause() instanceof LinkageError) {
				return (LinkageError)error.getCause();
			}
			LinkageError mapped = new IncompatibleClassChangeError(error.getMessage());
			if (error instanceof IllegalAccessException) {
				mapped = new IllegalAccessError(error.getMessage());
			}
			if (error instanceof NoSuchMethodException) {
				mapped = new NoSuchMethodError(error.getMessage());
			}
			if (error instanceof NoSuchFieldException) {
				mapped = new NoSuchFieldError(error.getMessage());
			}
			// The cause is the exception's own cause when it has one, and otherwise the exception
			// itself. A NoSuchMethodException with no cause thus becomes a NoSuchMethodError whose
			// cause is that exception.
			mapped.initCause(error.getCause() != null ? error.getCause() : error);
			return mapped;
		}

		/**
		 * The same unchecked rethrow as in the outer class, so exceptions from a linked target
		 * keep their original type.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}

		/**
		 * A cell holds either a value or an error. Cells built from a catch block carry a null
		 * value.
		 */
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * Rethrows the stored LinkageError on each call, and otherwise returns the value, which
		 * callers cast to CallSite or MethodHandle depending on the cell.
		 */
		Object get() {
			LinkageError lastError = this.error;
			if (lastError != null) {
				throw lastError;
			}
			return this.value;
		}
	}
}
