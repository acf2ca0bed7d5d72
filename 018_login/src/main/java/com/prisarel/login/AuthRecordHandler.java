/*
 * Loads login records from a SQL source into account storage. executeStatement reads connection
 * settings from a LoginFileStore, builds connection properties and picks one of two pool factories
 * by matching a substring in the driver setting. readRow then handles each result row: a row whose
 * flag column parses as true goes through registerSession, which fetches the account, resets it,
 * saves it and counts each successful save. Setting keys, defaults, column names and messages come
 * from the decryptN helpers, which link through bootstrap method c to method a; a decrypts one
 * Base64 entry of encodedStrings by index and caches it. The static initializer must finish first,
 * because it sets the index and seed fields and fills encodedStrings.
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthRecordHandler extends SqlQuery {
	static {
		// Java uses only the low five bits of an int shift distance, so each "x >>> n | x << -n"
		// pair is a rotation, and ~n + 1 is just -n. Here 244 acts as 20 and -244 as 12, so -1 >>>
		// 20 | -1 << 12 sets every bit and siteKey20b is -1. ANDed with siteKey20a, which is 0, it
		// makes the constructor's first helper call read slot 0.
		siteKey20b = -1 >>> 244 | -1 << ~244 + 1;
		siteSeed20 = Long.reverse(8253455503754837685L);
		// Integer.reverse mirrors the bit order. MIN_VALUE has only bit 31 set, so siteKey21a is
		// 1, and reversing -1 leaves -1. Their AND gives index 1 for the constructor's second
		// text.
		siteKey21a = Integer.reverse(Integer.MIN_VALUE);
		siteKey21b = Integer.reverse(-1);
		siteSeed21 = Long.reverse(8253455503754837685L);
		// The masks with ~0 keep every bit and change nothing. 254 acts as 30, so MIN_VALUE >>> 30
		// is 2 and MIN_VALUE << 2 is 0, making siteKey0a 2. siteKey0b rotates -1 to -1, so
		// decrypt0 reads slot 2. A helper's slot comes from these values, not from the number in
		// its name.
		siteKey0a = (Integer.MIN_VALUE >>> 254 | Integer.MIN_VALUE << -254) & ~0;
		siteKey0b = (-1 >>> 100 | -1 << -100) & ~0;
		siteSeed0 = Long.reverse(8253455503754837685L);
		// Reversing 0xC0000000 (bits 31 and 30) sets bits 0 and 1, so decrypt1 receives index 3.
		siteKey1 = Integer.reverse(-1073741824);
		// Each a/b pair is XORed at its call site before it reaches a. Every pair in this block
		// uses the same two reversed longs, so every pair yields the same seed, and every single
		// seed uses one shared reversed long.
		siteSeed1a = Long.reverse(9118146632209972917L);
		siteSeed1b = Long.reverse(864691128455135232L);
		siteKey2 = Integer.reverse(536870912);
		siteSeed2a = Long.reverse(9118146632209972917L);
		siteSeed2b = Long.reverse(864691128455135232L);
		// 208 acts as 16 in both directions. 327680 is 0x50000, so the right shift gives 5 and the
		// left shift pushes the set bits past bit 31, leaving siteKey3 at 5.
		siteKey3 = (327680 >>> 208 | 327680 << -208) & ~0;
		siteSeed3a = Long.reverse(9118146632209972917L);
		siteSeed3b = Long.reverse(864691128455135232L);
		siteKey4 = 192 >>> 197 | 192 << -197;
		siteSeed4a = Long.reverse(9118146632209972917L);
		siteSeed4b = Long.reverse(864691128455135232L);
		// 108331008 is 3306 shifted left by 15 with its low 15 bits clear. Rotating right by 15
		// therefore gives 3306 exactly, and that becomes the fallback port in executeStatement.
		defaultInt = 108331008 >>> 15 | 108331008 << ~15 + 1;
		siteKey5 = Integer.reverse(-536870912);
		siteSeed5 = Long.reverse(8253455503754837685L);
		siteKey6 = Integer.MIN_VALUE >>> 124 | Integer.MIN_VALUE << -124;
		siteSeed6a = Long.reverse(9118146632209972917L);
		siteSeed6b = Long.reverse(864691128455135232L);
		siteKey7 = (147456 >>> 206 | 147456 << -206) & ~0;
		siteSeed7a = Long.reverse(9118146632209972917L);
		siteSeed7b = Long.reverse(864691128455135232L);
		siteKey8 = (20 >>> 193 | 20 << ~193 + 1) & ~0;
		siteSeed8a = Long.reverse(9118146632209972917L);
		siteSeed8b = Long.reverse(864691128455135232L);
		siteKey9 = 176 >>> 228 | 176 << ~228 + 1;
		siteSeed9a = Long.reverse(9118146632209972917L);
		siteSeed9b = Long.reverse(864691128455135232L);
		siteKey10 = (6291456 >>> 179 | 6291456 << ~179 + 1) & ~0;
		siteSeed10a = Long.reverse(9118146632209972917L);
		siteSeed10b = Long.reverse(864691128455135232L);
		siteKey11 = (104 >>> 163 | 104 << -163) & ~0;
		siteSeed11 = Long.reverse(8253455503754837685L);
		// Zero rotated is still zero, so writeDefaultFlag != 0 is false and the boolean setting
		// defaults to false.
		writeDefaultFlag = 0 >>> 136 | 0 << ~136 + 1;
		siteKey12 = -2147483645 >>> 158 | -2147483645 << -158;
		siteSeed12a = Long.reverse(9118146632209972917L);
		siteSeed12b = Long.reverse(864691128455135232L);
		siteKey13 = 122880 >>> 77 | 122880 << -77;
		siteSeed13a = Long.reverse(9118146632209972917L);
		siteSeed13b = Long.reverse(864691128455135232L);
		siteKey14a = Integer.reverse(134217728);
		siteKey14b = (-1 >>> 218 | -1 << ~218 + 1) & ~0;
		siteSeed14 = Long.reverse(8253455503754837685L);
		siteKey15 = Integer.reverse(-2013265920);
		siteSeed15a = Long.reverse(9118146632209972917L);
		siteSeed15b = Long.reverse(864691128455135232L);
		siteKey16a = Integer.reverse(1207959552);
		siteKey16b = -1 >>> 62 | -1 << -62;
		siteSeed16 = Long.reverse(8253455503754837685L);
		siteKey17a = Integer.reverse(-939524096);
		siteKey17b = (-1 >>> 194 | -1 << -194) & ~0;
		siteSeed17 = Long.reverse(8253455503754837685L);
		siteKey18 = 327680 >>> 174 | 327680 << -174;
		siteSeed18a = Long.reverse(9118146632209972917L);
		siteSeed18b = Long.reverse(864691128455135232L);
		siteKey19 = 21504 >>> 170 | 21504 << ~170 + 1;
		siteSeed19a = Long.reverse(9118146632209972917L);
		siteSeed19b = Long.reverse(864691128455135232L);
		siteKey22 = Integer.reverse(1744830464);
		siteSeed22a = Long.reverse(9118146632209972917L);
		siteSeed22b = Long.reverse(864691128455135232L);
		siteKey23 = (1879048193 >>> 124 | 1879048193 << ~124 + 1) & ~0;
		siteSeed23 = Long.reverse(8253455503754837685L);
		// Reversing MIN_VALUE gives 1, so createFlag != 0 passes true to findAccount in
		// registerSession.
		createFlag = Integer.reverse(Integer.MIN_VALUE);
		siteKey24 = 25165824 >>> 148 | 25165824 << -148;
		siteSeed24a = Long.reverse(9118146632209972917L);
		siteSeed24b = Long.reverse(864691128455135232L);
		siteKey25a = Integer.reverse(-1744830464);
		siteKey25b = Integer.reverse(-1);
		siteSeed25 = Long.reverse(8253455503754837685L);
		// Reversing 0 gives 0. registerSession uses this value as the length of the SessionEntry
		// array it passes to save.
		zeroLength = Integer.reverse(0);
		// 1476395008 is 0x58000000, with bits 30, 28 and 27 set. Reversed, these become bits 1, 3
		// and 4, so both table sizes are 26, matching slots 0 to 25 filled by initEncodedStrings.
		cacheSize = Integer.reverse(1476395008);
		encodedSize = Integer.reverse(1476395008);
		// Both arrays must exist before initEncodedStrings runs. Otherwise its stores would hit
		// null arrays, and a would find no cache to check.
		decodedStrings = new String[AuthRecordHandler.cacheSize];
		encodedStrings = new String[AuthRecordHandler.encodedSize];
		// Runs last in the block, after every index and seed field is set. Field initializers
		// written later in the class, such as siteKey20a's, run after this block.
		initEncodedStrings();
	}

	/**
	 * Class initialization has finished by the time this runs, so siteKey20a already holds its own
	 * initializer's value, 0. Both helper arguments are evaluated before the super call, so any
	 * failure to link or decrypt surfaces from this constructor.
	 */
	public AuthRecordHandler(AuthPlugin plugin) {

		super(plugin, ConstantsHolder.DEFAULT_KEY, decrypt20(siteKey20a&siteKey20b,siteSeed20), decrypt21(siteKey21a&siteKey21b,siteSeed21));

	}

	@Override

	protected void executeStatement(LoginFileStore storage) {

		// Both the setting key and its default come from helpers. An empty database name is
		// rejected before any other setting is read.
		String database = storage.getString(decrypt0(siteKey0a&siteKey0b,siteSeed0), decrypt1(siteKey1,siteSeed1a^siteSeed1b));

		if (database.isEmpty()) {

			throw new IllegalArgumentException(decrypt2(siteKey2,siteSeed2a^siteSeed2b));

		}

		String driver = storage.getKeys(decrypt3(siteKey3,siteSeed3a^siteSeed3b)).trim().toLowerCase(Locale.ENGLISH);

		// If the setting is absent, storage.getInt falls back to defaultInt, which the static
		// initializer evaluates to 3306.
		int port = storage.getInt(decrypt4(siteKey4,siteSeed4a^siteSeed4b), defaultInt);

		String ip = storage.getString(decrypt5(siteKey5,siteSeed5), decrypt6(siteKey6,siteSeed6a^siteSeed6b));

		String username = storage.getString(decrypt7(siteKey7,siteSeed7a^siteSeed7b), decrypt8(siteKey8,siteSeed8a^siteSeed8b));

		String password = storage.getString(decrypt9(siteKey9,siteSeed9a^siteSeed9b), decrypt10(siteKey10,siteSeed10a^siteSeed10b));

		// The fallback is false because writeDefaultFlag is 0. The result is written into the
		// properties below as the text "true" or "false".
		boolean writeDefault = storage.writeDefault(decrypt11(siteKey11,siteSeed11), writeDefaultFlag != 0);

		// Holds two entries: the boolean read above under one key, and a fixed decrypted value
		// under another. Both pool factories receive these same properties inside the ServerEntry.
		Properties properties = new Properties();

		properties.setProperty(decrypt12(siteKey12,siteSeed12a^siteSeed12b), Boolean.toString(writeDefault));

		properties.setProperty(decrypt13(siteKey13,siteSeed13a^siteSeed13b), decrypt14(siteKey14a&siteKey14b,siteSeed14));

		// The substrings are tested in order and the first match wins, so a driver text containing
		// both picks the first factory. Both branches build the ServerEntry from the same ip,
		// port, database, credentials and properties.
		if (driver.contains(decrypt15(siteKey15,siteSeed15a^siteSeed15b))) {

			handler = PrimaryDispatcher.dispatch(dataSource, ServerEntry.create(ip, port, database, username, password, properties));

		} else if (driver.contains(decrypt16(siteKey16a&siteKey16b,siteSeed16))) {

			handler = HikariDatabaseSettings.createNoConsumer(dataSource, ServerEntry.create(ip, port, database, username, password, properties));

		} else {

			// The message ends with the trimmed, lower-cased driver text, so it shows the value
			// that failed to match.
			throw new UnsupportedOperationException(decrypt17(siteKey17a&siteKey17b,siteSeed17) + driver);

		}

	}



	@Override

	protected void readRow(ResultSet rs) throws SQLException {

		// The alias is stored on the instance before the flag is checked, so it holds the last
		// row's value even when that row is not registered.
		this.alias = rs.getString(decrypt18(siteKey18,siteSeed18a^siteSeed18b));

		// Boolean.parseBoolean is true only for "true" in any letter case. A null column value or
		// any other text gives false, and the row is skipped.
		if (Boolean.parseBoolean(rs.getString(decrypt19(siteKey19,siteSeed19a^siteSeed19b)))) {

			registerSession(this.alias);

		}

	}



	// String decryptor; linked by name through the bootstrap method below.
	private static String a(int i, long seed)

		throws InvalidAlgorithmParameterException,

		InvalidKeyException,

		InvalidKeySpecException,

		BadPaddingException,

		IllegalBlockSizeException {

		// The 64-bit key is the passed seed XORed with two fixed constants. Every helper call site
		// supplies a seed built the same way, so every slot is decrypted with a key from this one
		// formula.
		long key = seed ^ 0x30L ^ 0x2c88852a41586acfL;

		// The cache is keyed by index alone. Once a slot is decoded, later calls with that index
		// return the stored text whatever seed they pass, and only the first call pays for the
		// cipher setup.
		if (decodedStrings[i] == null) {

			Cipher decipher;

			SecretKeyFactory skf;

			try {

				// The transformation and key factory names are built from byte sums at run time.
				// If either lookup fails, a RuntimeException is thrown and the slot stays null.
				decipher = Cipher.getInstance(new String(new byte[]{(byte) (19 + 49), (byte) (4 + 65), (byte) (82 + 1), 47, (byte) (16 + 51), (byte) (22 + 44), (byte) (35 + 32), (byte) (11 + 36), (byte) (15 + 65), (byte) (42 + 33), (byte) (30 + 37), (byte) (80 + 3), 53, (byte) (7 + 73), (byte) (91 + 6), (byte) (74 + 26), (byte) (89 + 11), (byte) (34 + 71), (byte) (88 + 22), (byte) (15 + 88)}, StandardCharsets.UTF_8));

				skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (12 + 56), (byte) (37 + 32), 83}, StandardCharsets.UTF_8));

			} catch (Exception ex) {

				throw new RuntimeException(StringDecoder7.B("\u0126\u0133\u0132\u00f5\u0135\u0131\u012c\u0135\u0140\u012f\u00fc\u013a\u013e\u0137\u013a\u0140\u0102\u0495\u0486\u0487\u047f\u0496\u049f\u0490\u0495\u049a\u049d\u04a6\u049e\u0489", (byte) 34, 66));

			}

			// The key is split big-endian: byte j is the top eight bits after shifting left by
			// 8*j. For example, 0x0102030405060708 gives the bytes 01 through 08 in order.
			byte[] decryptionKey = new byte[8];

			decryptionKey[0] = (byte) (key >>> 56);

			for (int j = 1; j < 8; ++j) {

				decryptionKey[j] = (byte) ((key << 8 * j) >>> 56);

			}

			// DESKeySpec takes the first eight bytes of the array. Here those are all eight
			// derived key bytes.
			DESKeySpec desKeySpec = new DESKeySpec(decryptionKey);

			// The IV is eight zero bytes, so decryption depends only on the derived key and the
			// stored ciphertext.
			decipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));

			// The slot must hold valid Base64. Bad Base64 throws IllegalArgumentException, while
			// bad padding or block length surfaces as one of the checked exceptions declared
			// above, and in each case nothing is cached.
			decodedStrings[i] = new String(decipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);

		}

		return decodedStrings[i];

	}





	// Bootstrap method that links each call site to the string decryptor.
	private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {

	    // Called through CallSiteLinkage.link with a lookup, a name and the helper's type. The
	    // name is used only in the failure message.
	    try {

	      MethodType decryptorType =

	       MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00dd\u00ff\u0101\u00e1\u0105\u0124\u011c\u0132\u011e\u00ed\u012b\u0121\u012f\u0129\u00f2\u0117\u0139\u0138\u0130\u0136\u0130\u0105", (byte) 27, 65), AuthRecordHandler.class.getClassLoader());

	      // The target method's type is parsed from a descriptor string using this class's loader,
	      // and findStatic then locates method a with that type.
	      MethodHandle decryptor = lookup.findStatic(AuthRecordHandler.class, "a", decryptorType);

	      // asType adapts a to the requested type. link then checks that the resulting target type
	      // equals the type it passed in, so a mismatch fails there.
	      MethodHandle target = decryptor.asType(type);

	      // The site is created once per helper and never retargeted in this class. Its target is
	      // read each time the helper is called.
	      return new MutableCallSite(target);

	    } catch (Exception e) {

	      // Any failure is wrapped in a RuntimeException whose message includes the requested name
	      // and type. link then wraps that in a BootstrapMethodError.
	      throw new RuntimeException(StringDecoder7.A("\u0118\u0125\u0124\u00e7\u0127\u0123\u011e\u0127\u0132\u0121\u00ee\u012c\u0130\u0129\u012c\u0132\u00f4\u0487\u0478\u0479\u0471\u0488\u0491\u0482\u0487\u048c\u048f\u0498\u0490\u047b\u010d", (byte) 27, 65) + name + StringDecoder7.B("\u00ef", (byte) 27, 66) + type.toString(), e);

	    }

	  }





	private void registerSession(String alias) {

		// Null and empty aliases get separate messages. Either one aborts the row before the
		// account storage is touched.
		if (alias == null) {

			throw new IllegalArgumentException(decrypt22(siteKey22,siteSeed22a^siteSeed22b));

		}

		if (alias.isEmpty()) {

			throw new IllegalArgumentException(decrypt23(siteKey23,siteSeed23));

		}



		AccountStorage accountStorage = dataSource.getAccountStorage();

		// The two middle arguments are null and the last is true, because createFlag is 1.
		AccountRecord2 account = accountStorage.findAccount(alias, null, null, createFlag != 0);

		if (account == null) {

			// The message puts the alias between two decrypted texts. This exception ends the
			// registration, so no save or count happens.
			throw new RuntimeException(decrypt24(siteKey24,siteSeed24a^siteSeed24b) + alias + decrypt25(siteKey25a&siteKey25b,siteSeed25));

		}



		// Accounts for which isBedrockPending is true are left unchanged, are not saved and are
		// not counted.
		if (account.isBedrockPending()) {

			return;

		}



		// reset2 runs before save, so the saved record reflects the reset. registeredCount grows
		// only when save reports success, and an empty SessionEntry array is passed each time.
		account.reset2();

		if (accountStorage.save(connection, account, new SessionEntry[zeroLength])) {

			++registeredCount;

		}

	}



	/**
	 * Fills the 26 Base64 slots that method a later decrypts by index. A failure is rethrown
	 * unchanged through rethrow, which during class initialization aborts loading this class.
	 */
	private static void initEncodedStrings() {

		//Decryptor startup

		try {

			// The key here is desKey XORed with the same constant that a uses, and it is split
			// into bytes the same way.
			desKey = -5945539365381582466L;

			long key = desKey ^ 0x2c88852a41586acfL;

			Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (51 + 17), 69, (byte) (66 + 17), (byte) (35 + 12), (byte) (62 + 5), (byte) (51 + 15), (byte) (43 + 24), (byte) (42 + 5), (byte) (69 + 11), (byte) (41 + 34), (byte) (11 + 56), (byte) (54 + 29), (byte) (32 + 21), (byte) (30 + 50), (byte) (72 + 25), 100, (byte) (72 + 28), (byte) (29 + 76), (byte) (36 + 74), (byte) (14 + 89)}, StandardCharsets.UTF_8));

			SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (7 + 61), (byte) (68 + 1), 83}, StandardCharsets.UTF_8));

			byte[] decryptionKey = new byte[8];

			decryptionKey[0] = (byte) (key >>> 56);

			for (int j = 1; j < 8; ++j) {

				decryptionKey[j] = (byte) ((key << 8 * j) >>> 56);

			}

			DESKeySpec rawKeyData = new DESKeySpec(decryptionKey);

			cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(rawKeyData), new IvParameterSpec(new byte[8]));

			// With size fixed at 1, the body runs only for i equal to 0, so case 0 fills slots 0
			// to 25 in one pass.
			for (int i = 0, size = 1; i < size; ++i) {

				switch (i) {
				case 0:

		// Each slot's text comes from a StringDecoder7 method chosen by letter, and a later
		// Base64-decodes and decrypts it. The slot numbers must match the index values computed in
		// the static initializer.
		encodedStrings[0] = StringDecoder7.C("\u0478\u044d\u0482\u0454\u047d\u0463\u0443\u0458\u0451\u0454\u0444\u044e", (byte) 27, 67);

		encodedStrings[1] = StringDecoder7.C("\u0470\u0468\u044b\u0482\u0442\u0452\u044e\u0458\u0466\u0451\u0486\u0454\u047f\u047e\u046c\u0481\u046a\u046c\u0460\u046c\u0464\u0492\u0459\u045a", (byte) 27, 67);

		encodedStrings[2] = StringDecoder7.E("\u0529\u0548\u051a\u0545\u053d\u0534\u0542\u0557\u054f\u050f\u0548\u0529\u0534\u054a\u055a\u0560\u054c\u0517\u0541\u053d\u0558\u0563\u052a\u052b", (byte) 27, 69);

		encodedStrings[3] = StringDecoder7.F("\u0524\u0542\u0511\u053b\u0542\u0529\u052b\u0510\u0549\u054f\u0545\u0525\u053a\u0531\u0526\u052e\u054a\u054a\u051b\u053b\u0545\u0563\u052a\u052b", (byte) 27, 70);

		encodedStrings[4] = StringDecoder7.F("\u052c\u0540\u052d\u050f\u050d\u0552\u0526\u0510\u0542\u0516\u0556\u0536\u0537\u0532\u051c\u0532\u0535\u052f\u0542\u0564\u053b\u0532\u0557\u0525\u0532\u0557\u0538\u0561\u0526\u0541\u053a\u0560\u0566\u053c\u0542\u055f\u0560\u0561\u0528\u0555\u0553\u0562\u0574\u053f", (byte) 27, 70);

		encodedStrings[5] = StringDecoder7.B("\u011b\u0118\u011b\u0103\u00ea\u012e\u0133\u00f5\u0106\u0128\u0118\u0106\u00ec\u0125\u0112\u00f8\u0115\u00f9\u00f7\u013c\u011d\u0131\u0108\u0109", (byte) 27, 66);

		encodedStrings[6] = StringDecoder7.D("\u0435\u0456\u044c\u047c\u046c\u043b\u0456\u0473\u0471\u047e\u0483\u044e", (byte) 27, 68);

		encodedStrings[7] = StringDecoder7.B("\u010b\u0103\u00fe\u0130\u0129\u00ee\u0129\u0114\u0107\u0104\u010d\u0114\u0122\u0110\u0132\u010b\u0113\u0108\u00f6\u0132\u013c\u0131\u0108\u0109", (byte) 27, 66);

		encodedStrings[8] = StringDecoder7.C("\u047e\u0478\u0481\u0453\u045d\u0462\u045b\u0487\u0474\u0463\u0474\u047e\u048b\u0477\u046b\u0462\u0488\u0458\u0460\u045f\u044c\u0482\u0459\u045a", (byte) 27, 67);

		encodedStrings[9] = StringDecoder7.F("\u053e\u051a\u0525\u0546\u054d\u054d\u050e\u050d\u0513\u0556\u0512\u054a\u0526\u051b\u0533\u0558\u0534\u051f\u0562\u0522\u0523\u0553\u052a\u052b", (byte) 27, 70);

		encodedStrings[10] = StringDecoder7.E("\u053d\u0540\u0553\u052a\u0550\u0529\u054a\u052e\u0529\u0546\u052e\u051f", (byte) 27, 69);

		encodedStrings[11] = StringDecoder7.C("\u0470\u0454\u0476\u044d\u0450\u0473\u047a\u0478\u0441\u0461\u0445\u0469\u0454\u048d\u0461\u048b\u0478\u044f\u045a\u0490\u046a\u045c\u0459\u045a", (byte) 27, 67);

		encodedStrings[12] = StringDecoder7.B("\u00eb\u0118\u0127\u00eb\u010d\u00ff\u0110\u0132\u00ff\u012f\u0106\u0122\u0123\u0123\u0109\u0111\u011a\u013d\u010b\u0100\u0111\u011b\u0108\u0109", (byte) 27, 66);

		encodedStrings[13] = StringDecoder7.D("\u0472\u0454\u043d\u044b\u0443\u0470\u0481\u0477\u0475\u0445\u0455\u0464\u047e\u0464\u047f\u0477\u0470\u048c\u047b\u0483\u0470\u0492\u0459\u045a", (byte) 27, 68);

		encodedStrings[14] = StringDecoder7.F("\u054b\u0545\u0530\u0511\u0531\u050e\u0543\u0544\u0558\u0536\u0558\u051f", (byte) 27, 70);

		encodedStrings[15] = StringDecoder7.B("\u00f7\u00e8\u0127\u0123\u00e4\u0109\u0104\u00fe\u012f\u00f4\u010e\u00f1\u0135\u0119\u00ee\u0138\u0138\u00fc\u012b\u0101\u0101\u011b\u012f\u011d\u00ff\u0102\u0101\u0106\u012a\u0146\u0121\u0137", (byte) 27, 66);

		encodedStrings[16] = StringDecoder7.C("\u047e\u0472\u0455\u043e\u046c\u0460\u047b\u043c\u047b\u0446\u0483\u044e", (byte) 27, 67);

		encodedStrings[17] = StringDecoder7.E("\u054d\u050a\u052c\u054a\u0520\u054a\u0530\u054e\u0511\u0559\u0519\u051f", (byte) 27, 69);

		encodedStrings[18] = StringDecoder7.E("\u0508\u0551\u0510\u0527\u054a\u050d\u0551\u0510\u0523\u054e\u0515\u051f", (byte) 27, 69);

		encodedStrings[19] = StringDecoder7.E("\u054c\u0509\u054a\u0547\u0535\u054b\u0555\u0552\u0510\u0559\u0517\u052f\u052a\u053c\u0528\u0535\u0557\u0562\u051d\u0535\u055c\u0543\u053c\u0525\u0545\u0562\u053a\u0545\u0556\u0546\u053f\u056b\u0559\u0571\u0541\u0546\u0568\u054f\u052d\u0537\u0531\u0562\u0570\u053f", (byte) 27, 69);

		encodedStrings[20] = StringDecoder7.B("\u0116\u0120\u00ec\u010e\u011d\u0134\u0113\u011f\u010f\u010f\u012d\u010e\u00f5\u0137\u0115\u0135\u010c\u012b\u0136\u0121\u00f8\u0141\u0108\u0109", (byte) 27, 66);

		encodedStrings[21] = StringDecoder7.F("\u053e\u0550\u0544\u0505\u052a\u051d\u0540\u054a\u0552\u0532\u0548\u051f", (byte) 27, 70);

		encodedStrings[22] = StringDecoder7.A("\u00ed\u0128\u0121\u0119\u010f\u0112\u0100\u00ec\u012c\u0136\u0133\u0117\u00f1\u010a\u010a\u0118\u0134\u00f9\u013c\u010e\u00f4\u0102\u0145\u0136\u013a\u0117\u013b\u0142\u014b\u0147\u011d\u0118\u0144\u0130\u0106\u0111\u0147\u011f\u0140\u011d\u012f\u0114\u0113\u011d", (byte) 27, 65);

		encodedStrings[23] = StringDecoder7.F("\u050f\u054a\u0543\u053b\u0531\u0534\u0522\u050e\u054e\u0558\u0555\u0539\u0513\u052c\u052c\u053a\u0556\u051b\u055e\u0530\u0516\u0566\u0524\u0539\u051e\u053f\u0556\u055c\u056a\u056c\u0558\u055d\u053d\u0560\u0571\u0532\u055f\u0562\u056b\u0550\u0579\u0538\u0535\u053f", (byte) 27, 70);

		encodedStrings[24] = StringDecoder7.A("\u012a\u0127\u0121\u0122\u0113\u0126\u0121\u0106\u011f\u00ff\u0101\u00eb\u00f0\u011b\u00f9\u0116\u010d\u0127\u0139\u0135\u010d\u012d\u00fb\u0116\u0126\u0115\u0130\u0125\u0100\u0121\u0126\u0118", (byte) 27, 65);

		encodedStrings[25] = StringDecoder7.F("\u0545\u0526\u0523\u0552\u0521\u0523\u0544\u0521\u0520\u0554\u0557\u053c\u055c\u0515\u0536\u055e\u0561\u055b\u0536\u055b\u054f\u0553\u052a\u052b", (byte) 27, 70);

		break;				case 1:

		encodedStrings[0] = StringDecoder7.A("\u0123\u0119\u00f9\u0128\u0103\u010b\u0120\u010b\u00ef\u010a\u0128\u00f8\u010a\u0105\u0117\u013b\u012a\u012c\u011a\u0138\u0138\u0141\u0108\u0109", (byte) 27, 65);

		encodedStrings[1] = StringDecoder7.D("\u0470\u0468\u044b\u0482\u0442\u0452\u044e\u0458\u0466\u0451\u0484\u0488\u0460\u043e\u0459\u0466\u0445\u048e\u048e\u048a\u0453\u0492\u0459\u045a", (byte) 27, 68);

		encodedStrings[2] = StringDecoder7.A("\u0107\u0126\u00f8\u0123\u011b\u0112\u0120\u0135\u012d\u00ed\u0129\u0110\u0130\u013b\u0128\u0116\u012a\u011f\u0121\u0140\u010b\u0131\u0108\u0109", (byte) 27, 65);

		encodedStrings[3] = StringDecoder7.B("\u0102\u0120\u00ef\u0119\u0120\u0107\u0109\u00ee\u0127\u012d\u0125\u013a\u012d\u010f\u010c\u012f\u00f5\u0111\u00f8\u011b\u011e\u011b\u0108\u0109", (byte) 27, 66);

		encodedStrings[4] = StringDecoder7.E("\u052c\u0540\u052d\u050f\u050d\u0552\u0526\u0510\u0542\u0516\u0556\u0536\u0537\u0532\u051c\u0532\u0535\u052f\u0542\u0564\u053b\u0532\u0557\u0525\u0532\u0557\u0538\u0561\u0526\u0541\u053a\u0560\u0544\u053b\u056a\u0532\u052e\u052c\u0544\u0544\u0532\u0550\u0556\u053f", (byte) 27, 69);

		encodedStrings[5] = StringDecoder7.E("\u053d\u053a\u053d\u0525\u050c\u0550\u0555\u0517\u0528\u054a\u053b\u054a\u0551\u0539\u052c\u0527\u0541\u054b\u053a\u053f\u0542\u053d\u052a\u052b", (byte) 27, 69);

		encodedStrings[6] = StringDecoder7.B("\u0121\u0100\u012d\u00ef\u010b\u00f3\u0108\u00f2\u0115\u0138\u010b\u0119\u00f1\u0136\u00f8\u0106\u011c\u0139\u0116\u013e\u0114\u010b\u0108\u0109", (byte) 27, 66);

		encodedStrings[7] = StringDecoder7.D("\u045c\u0454\u044f\u0481\u047a\u043f\u047a\u0465\u0458\u0455\u0460\u0473\u0443\u0487\u048d\u0489\u045a\u045f\u046a\u0464\u048a\u045c\u0459\u045a", (byte) 27, 68);

		encodedStrings[8] = StringDecoder7.C("\u047e\u0478\u0481\u0453\u045d\u0462\u045b\u0487\u0474\u0463\u0473\u0476\u0457\u0480\u044b\u045e\u0445\u0467\u044f\u044a\u0473\u0482\u0459\u045a", (byte) 27, 67);

		encodedStrings[9] = StringDecoder7.C("\u046d\u0449\u0454\u0475\u047c\u047c\u043d\u043c\u0442\u0485\u0442\u0444\u0454\u0466\u0478\u044a\u0447\u0466\u0466\u046d\u0461\u046c\u0459\u045a", (byte) 27, 67);

		encodedStrings[10] = StringDecoder7.F("\u0529\u054c\u051e\u0533\u0535\u054f\u0522\u0542\u0516\u0530\u0554\u051f", (byte) 27, 70);

		encodedStrings[11] = StringDecoder7.F("\u0541\u0525\u0547\u051e\u0521\u0544\u054b\u0549\u0512\u0532\u0518\u0544\u055c\u0553\u0535\u051f\u0536\u055c\u0531\u053d\u0516\u053d\u052a\u052b", (byte) 27, 70);

		encodedStrings[12] = StringDecoder7.A("\u00eb\u0118\u0127\u00eb\u010d\u00ff\u0110\u0132\u00ff\u012f\u0106\u0105\u0125\u0123\u010f\u012e\u013e\u0128\u0117\u00fc\u0138\u011b\u0108\u0109", (byte) 27, 65);

		encodedStrings[13] = StringDecoder7.B("\u0121\u0103\u00ec\u00fa\u00f2\u011f\u0130\u0126\u0124\u00f4\u0106\u0138\u0134\u0113\u00f4\u0105\u00f4\u013e\u010e\u010b\u011e\u0141\u0108\u0109", (byte) 27, 66);

		encodedStrings[14] = StringDecoder7.A("\u0120\u00f8\u00e7\u0109\u0111\u012c\u0122\u012d\u0106\u0123\u0136\u010e\u0116\u00f2\u0111\u0110\u012d\u010d\u0130\u0139\u0132\u011b\u0108\u0109", (byte) 27, 65);

		encodedStrings[15] = StringDecoder7.D("\u0448\u0439\u0478\u0474\u0435\u045a\u0455\u044f\u0480\u0445\u045f\u0442\u0486\u046a\u043f\u0489\u0489\u044d\u047c\u0452\u0452\u046e\u0447\u0470\u0473\u0482\u0452\u0482\u0485\u047b\u0477\u049b\u0455\u047f\u0490\u0479\u047d\u047f\u0480\u046f\u0465\u0464\u0471\u046e", (byte) 27, 68);

		encodedStrings[16] = StringDecoder7.B("\u00fc\u00f7\u00eb\u00fb\u012b\u010d\u0106\u0108\u0108\u0129\u0114\u00fd", (byte) 27, 66);

		encodedStrings[17] = StringDecoder7.C("\u0459\u044f\u0453\u045a\u047b\u0452\u047f\u0461\u045b\u0486\u0484\u0442\u0465\u0460\u0445\u0480\u0445\u047b\u0462\u044b\u0473\u045c\u0459\u045a", (byte) 27, 67);

		encodedStrings[18] = StringDecoder7.A("\u0125\u0102\u0119\u012f\u00ee\u0122\u010c\u00eb\u0112\u0101\u0111\u012f\u0134\u0127\u010a\u00fc\u00fe\u0119\u0128\u00fa\u0102\u0131\u0108\u0109", (byte) 27, 65);

		encodedStrings[19] = StringDecoder7.A("\u012a\u00e7\u0128\u0125\u0113\u0129\u0133\u0130\u00ee\u0137\u00f5\u010d\u0108\u011a\u0106\u0113\u0135\u0140\u00fb\u0113\u013a\u0121\u011a\u0103\u0123\u0140\u0118\u0123\u0134\u0124\u011d\u0149\u0122\u0105\u0142\u0120\u010e\u0149\u012c\u0121\u012d\u0154\u0121\u0150\u0129\u014e\u0126\u0119\u0147\u011d\u0117\u012c\u011f\u013b\u0128\u0129", (byte) 27, 65);

		encodedStrings[20] = StringDecoder7.F("\u0538\u0542\u050e\u0530\u053f\u0556\u0535\u0541\u0531\u0531\u054e\u052f\u053d\u0552\u0548\u053a\u0520\u0518\u0550\u054c\u0559\u053d\u052a\u052b", (byte) 27, 70);

		encodedStrings[21] = StringDecoder7.B("\u00e7\u011f\u0105\u0101\u0127\u0107\u0104\u0110\u00f0\u0100\u010c\u0116\u0113\u0111\u00f3\u0132\u011d\u013c\u00fa\u00f7\u0140\u0141\u0108\u0109", (byte) 27, 66);

		encodedStrings[22] = StringDecoder7.A("\u00ed\u0128\u0121\u0119\u010f\u0112\u0100\u00ec\u012c\u0136\u0133\u0117\u00f1\u010a\u010a\u0118\u0134\u00f9\u013c\u010e\u00f4\u0102\u0145\u0136\u013a\u0117\u013b\u0142\u014b\u0147\u011d\u0118\u014d\u0125\u011f\u011c\u0127\u0111\u0111\u0131\u012e\u0135\u0138\u011d", (byte) 27, 65);

		encodedStrings[23] = StringDecoder7.F("\u050f\u054a\u0543\u053b\u0531\u0534\u0522\u050e\u054e\u0558\u0555\u0539\u0513\u052c\u052c\u053a\u0556\u051b\u055e\u0530\u0516\u0566\u0524\u0539\u051e\u053f\u0556\u055c\u056a\u056c\u0558\u055d\u052f\u0565\u0572\u052d\u054a\u0569\u052c\u0542\u0542\u0532\u0550\u0531\u057c\u053a\u053d\u0538\u054c\u056c\u0575\u054c\u056c\u0573\u054a\u054b", (byte) 27, 70);

		encodedStrings[24] = StringDecoder7.C("\u047b\u0478\u0472\u0473\u0464\u0477\u0472\u0457\u0470\u0450\u0452\u043c\u0441\u046c\u044a\u0467\u045e\u0478\u048a\u0486\u045e\u047f\u0460\u045e\u0464\u0466\u0457\u046b\u0487\u0484\u0465\u047c", (byte) 27, 67);

		encodedStrings[25] = StringDecoder7.D("\u0474\u0455\u0452\u0481\u0450\u0452\u0473\u0450\u044f\u0483\u0486\u0489\u0482\u048d\u043f\u0466\u047d\u047e\u0459\u048b\u0489\u045c\u0459\u045a", (byte) 27, 68);

		break;				case 2:

		encodedStrings[0] = StringDecoder7.C("\u046f\u0448\u0474\u043f\u045e\u043f\u046d\u0474\u0484\u043f\u0441\u045c\u0460\u044b\u0448\u044a\u0480\u0450\u0459\u0484\u045d\u0482\u0459\u045a", (byte) 27, 67);

		break;				case 4:

		encodedStrings[0] = StringDecoder7.F("\u0520\u054f\u0546\u053c\u0529\u050b\u051e\u0523\u0543\u0537\u0554\u0551\u055d\u055b\u0549\u0538\u055d\u0513\u0556\u054e\u054d\u051e\u055c\u0519\u0543\u0548\u0562\u0557\u0559\u054c\u054c\u055b", (byte) 27, 70);

		break;				}

			}

		} catch (Throwable error) {

			// Rethrows the original Throwable with its type and stack intact, without wrapping it.
			throw rethrow(error);

		}

	}

	/**
	 * The cast to T is erased at run time, so a checked Throwable escapes without being declared.
	 * The RuntimeException return type lets callers write "throw rethrow(e)", which tells the
	 * compiler the path ends there.
	 */
	@SuppressWarnings("unchecked")
		    private static <T extends Throwable> RuntimeException rethrow(Throwable t)
		            throws T {
		          throw (T) t;
		        }	private static String decrypt0(int key, long seed) {
	        // Cell 0 caches this helper's linked call site. The first call links it through
	        // bootstrapHandle and c, and later calls reuse the stored site.
	        CallSiteLinkage linked = CallSiteLinkage.cells.get( 0 );
	        if (linked == null) {
	          try {
	            // keep stores through compareAndSet, so if two threads link at once, both continue
	            // with whichever result was stored first.
	            linked =
	                CallSiteLinkage.keep(
	                    0,
	                    CallSiteLinkage.link(
	                        ( bootstrapHandle()),
	                        MethodHandles.lookup(),
	                        "\u3e80",
	                        ( decryptType())),
	                    null);
	          } catch (LinkageError error) {
	            // A linking failure is cached as well. Every later call then rethrows the same
	            // LinkageError instead of retrying.
	            linked = CallSiteLinkage.keep(0, null, error);
	          }
	        }
	        try {
	          // invokeExact needs the call's type to match the target exactly. The int and long
	          // arguments and the String cast together form (int,long)String, the type link
	          // verified.
	          return (String) ( (CallSite) linked.get()).getTarget().invokeExact(key, seed);
	        } catch (Throwable thrown) {
	          // Whatever the target or the cached error throws, including the checked exceptions
	          // declared by a, passes through unchanged and undeclared.
	          throw CallSiteLinkage.pass(thrown);
	        }
	      }

	/**
	 * Cell 1 caches the handle to c, which every helper shares. If c cannot be found, the cached
	 * error is thrown from here into each helper's catch and then cached in that helper's own
	 * cell.
	 */
	private static MethodHandle bootstrapHandle() {
	        CallSiteLinkage linked = CallSiteLinkage.cells.get( 1 );
	        if (linked == null) {
	          try {
	            linked =
	                CallSiteLinkage.keep(
	                    1,
	                    MethodHandles.lookup()
	                        .findStatic(AuthRecordHandler.class, "c", ( bootstrapType())),
	                    null);
	          }
	          catch (ReflectiveOperationException error) {
	            // A reflective failure is first turned into the matching LinkageError so that it
	            // fits the cell's error field.
	            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
	          }
	          catch (LinkageError error) {
	            linked = CallSiteLinkage.keep(1, null, error);
	          }
	        }
	        return (MethodHandle) linked.get();
	      }

	/**
	 * Mirrors c's signature (Lookup, String, MethodType) returning Object. findStatic needs this
	 * exact type to locate c.
	 */
	private static MethodType bootstrapType() {
	        Class<?>[] parameters = new Class<?>[3];
	        parameters[0] = MethodHandles.Lookup.class;
	        parameters[1] = String.class;
	        parameters[2] = MethodType.class;
	        return MethodType.methodType(Object.class, parameters);
	      }

	/**
	 * This is the type every helper passes as the third bootstrap argument, and the type link
	 * requires of the site's target.
	 */
	private static MethodType decryptType() {
	        Class<?>[] parameters = new Class<?>[2];
	        parameters[0] = int.class;
	        parameters[1] = long.class;
	        return MethodType.methodType(String.class, parameters);
	      }	private static String decrypt1(int key, long seed) {
	        // Same steps as decrypt0, using cell 2. Each helper after decrypt0 uses the cell one
	        // above its own number, because cell 1 holds the bootstrap handle.
	        CallSiteLinkage linked = CallSiteLinkage.cells.get( 2 );
	        if (linked == null) {
	          try {
	            linked =
	                CallSiteLinkage.keep(
	                    2,
	                    CallSiteLinkage.link(
	                        ( bootstrapHandle()),
	                        MethodHandles.lookup(),
	                        "\u3e83",
	                        ( decryptType())),
	                    null);
	          } catch (LinkageError error) {
	            linked = CallSiteLinkage.keep(2, null, error);
	          }
	        }
	        try {
	          return (String) ( (CallSite) linked.get()).getTarget().invokeExact(key, seed);
	        } catch (Throwable thrown) {
	          throw CallSiteLinkage.pass(thrown);
	        }
	      }	private static String decrypt2(int key, long seed) {
	        CallSiteLinkage linked = CallSiteLinkage.cells.get( 3 );
	        if (linked == null) {
	          try {
	            linked =
	                CallSiteLinkage.keep(
	                    3,
	                    CallSiteLinkage.link(
	                        ( bootstrapHandle()),
	                        MethodHandles.lookup(),
	                        "\u3e86",
	                        ( decryptType())),
	                    null);
	          } catch (LinkageError error) {
	            linked = CallSiteLinkage.keep(3, null, error);
	          }
	        }
	        try {
	          return (String) ( (CallSite) linked.get()).getTarget().invokeExact(key, seed);
	        } catch (Throwable thrown) {
	          throw CallSiteLinkage.pass(thrown);
	        }
	      }	private static String decrypt3(int key, long seed) {
	        CallSiteLinkage linked = CallSiteLinkage.cells.get( 4 );
	        if (linked == null) {
	          try {
	            linked =
	                CallSiteLinkage.keep(
	                    4,
	                    CallSiteLinkage.link(
	                        ( bootstrapHandle()),
	                        MethodHandles.lookup(),
	                        "\u3e89",
	                        ( decryptType())),
	                    null);
	          } catch (LinkageError error) {
	            linked = CallSiteLinkage.keep(4, null, error);
	          }
	        }
	        try {
	          return (String) ( (CallSite) linked.get()).getTarget().invokeExact(key, seed);
	        } catch (Throwable thrown) {
	          throw CallSiteLinkage.pass(thrown);
	        }
	      }	private static String decrypt4(int key, long seed) {
	        CallSiteLinkage linked = CallSiteLinkage.cells.get( 5 );
	        if (linked == null) {
	          try {
	            linked =
	                CallSiteLinkage.keep(
	                    5,
	                    CallSiteLinkage.link(
	                        ( bootstrapHandle()),
	                        MethodHandles.lookup(),
	                        "\u3e8c",
	                        ( decryptType())),
	                    null);
	          } catch (LinkageError error) {
	            linked = CallSiteLinkage.keep(5, null, error);
	          }
	        }
	        try {
	          return (String) ( (CallSite) linked.get()).getTarget().invokeExact(key, seed);
	        } catch (Throwable thrown) {
	          throw CallSiteLinkage.pass(thrown);
	        }
	      }	private static String decrypt5(int key, long seed) {
	        CallSiteLinkage linked = CallSiteLinkage.cells.get( 6 );
	        if (linked == null) {
	          try {
	            linked =
	                CallSiteLinkage.keep(
	                    6,
	                    CallSiteLinkage.link(
	                        ( bootstrapHandle()),
	                        MethodHandles.lookup(),
	                        "\u3e8f",
	                        ( decryptType())),
	                    null);
	          } catch (LinkageError error) {
	            linked = CallSiteLinkage.keep(6, null, error);
	          }
	        }
	        try {
	          return (String) ( (CallSite) linked.get()).getTarget().invokeExact(key, seed);
	        } catch (Throwable thrown) {
	          throw CallSiteLinkage.pass(thrown);
	        }
	      }	private static String decrypt6(int key, long seed) {
	        CallSiteLinkage linked = CallSiteLinkage.cells.get( 7 );
	        if (linked == null) {
	          try {
	            linked =
	                CallSiteLinkage.keep(
	                    7,
	                    CallSiteLinkage.link(
	                        ( bootstrapHandle()),
	                        MethodHandles.lookup(),
	                        "\u3e92",
	                        ( decryptType())),
	                    null);
	          } catch (LinkageError error) {
	            linked = CallSiteLinkage.keep(7, null, error);
	          }
	        }
	        try {
	          return (String) ( (CallSite) linked.get()).getTarget().invokeExact(key, seed);
	        } catch (Throwable thrown) {
	          throw CallSiteLinkage.pass(thrown);
	        }
	      }	private static String decrypt7(int key, long seed) {
	        CallSiteLinkage linked = CallSiteLinkage.cells.get( 8 );
	        if (linked == null) {
	          try {
	            linked =
	                CallSiteLinkage.keep(
	                    8,
	                    CallSiteLinkage.link(
	                        ( bootstrapHandle()),
	                        MethodHandles.lookup(),
	                        "\u3e95",
	                        ( decryptType())),
	                    null);
	          } catch (LinkageError error) {
	            linked = CallSiteLinkage.keep(8, null, error);
	          }
	        }
	        try {
	          return (String) ( (CallSite) linked.get()).getTarget().invokeExact(key, seed);
	        } catch (Throwable thrown) {
	          throw CallSiteLinkage.pass(thrown);
	        }
	      }	private static String decrypt8(int key, long seed) {
	        CallSiteLinkage linked = CallSiteLinkage.cells.get( 9 );
	        if (linked == null) {
	          try {
	            linked =
	                CallSiteLinkage.keep(
	                    9,
	                    CallSiteLinkage.link(
	                        ( bootstrapHandle()),
	                        MethodHandles.lookup(),
	                        "\u3e98",
	                        ( decryptType())),
	                    null);
	          } catch (LinkageError error) {
	            linked = CallSiteLinkage.keep(9, null, error);
	          }
	        }
	        try {
	          return (String) ( (CallSite) linked.get()).getTarget().invokeExact(key, seed);
	        } catch (Throwable thrown) {
	          throw CallSiteLinkage.pass(thrown);
	        }
	      }	private static String decrypt9(int key, long seed) {
	        CallSiteLinkage linked = CallSiteLinkage.cells.get( 10 );
	        if (linked == null) {
	          try {
	            linked =
	                CallSiteLinkage.keep(
	                    10,
	                    CallSiteLinkage.link(
	                        ( bootstrapHandle()),
	                        MethodHandles.lookup(),
	                        "\u3e9b",
	                        ( decryptType())),
	                    null);
	          } catch (LinkageError error) {
	            linked = CallSiteLinkage.keep(10, null, error);
	          }
	        }
	        try {
	          return (String) ( (CallSite) linked.get()).getTarget().invokeExact(key, seed);
	        } catch (Throwable thrown) {
	          throw CallSiteLinkage.pass(thrown);
	        }
	      }	private static String decrypt10(int key, long seed) {
	        CallSiteLinkage linked = CallSiteLinkage.cells.get( 11 );
	        if (linked == null) {
	          try {
	            linked =
	                CallSiteLinkage.keep(
	                    11,
	                    CallSiteLinkage.link(
	                        ( bootstrapHandle()),
	                        MethodHandles.lookup(),
	                        "\u3e9e",
	                        ( decryptType())),
	                    null);
	          } catch (LinkageError error) {
	            linked = CallSiteLinkage.keep(11, null, error);
	          }
	        }
	        try {
	          return (String) ( (CallSite) linked.get()).getTarget().invokeExact(key, seed);
	        } catch (Throwable thrown) {
	          throw CallSiteLinkage.pass(thrown);
	        }
	      }	private static String decrypt11(int key, long seed) {
	        CallSiteLinkage linked = CallSiteLinkage.cells.get( 12 );
	        if (linked == null) {
	          try {
	            linked =
	                CallSiteLinkage.keep(
	                    12,
	                    CallSiteLinkage.link(
	                        ( bootstrapHandle()),
	                        MethodHandles.lookup(),
	                        "\u3ea1",
	                        ( decryptType())),
	                    null);
	          } catch (LinkageError error) {
	            linked = CallSiteLinkage.keep(12, null, error);
	          }
	        }
	        try {
	          return (String) ( (CallSite) linked.get()).getTarget().invokeExact(key, seed);
	        } catch (Throwable thrown) {
	          throw CallSiteLinkage.pass(thrown);
	        }
	      }	private static String decrypt12(int key, long seed) {
	        CallSiteLinkage linked = CallSiteLinkage.cells.get( 13 );
	        if (linked == null) {
	          try {
	            linked =
	                CallSiteLinkage.keep(
	                    13,
	                    CallSiteLinkage.link(
	                        ( bootstrapHandle()),
	                        MethodHandles.lookup(),
	                        "\u3ea4",
	                        ( decryptType())),
	                    null);
	          } catch (LinkageError error) {
	            linked = CallSiteLinkage.keep(13, null, error);
	          }
	        }
	        try {
	          return (String) ( (CallSite) linked.get()).getTarget().invokeExact(key, seed);
	        } catch (Throwable thrown) {
	          throw CallSiteLinkage.pass(thrown);
	        }
	      }	private static String decrypt13(int key, long seed) {
	        CallSiteLinkage linked = CallSiteLinkage.cells.get( 14 );
	        if (linked == null) {
	          try {
	            linked =
	                CallSiteLinkage.keep(
	                    14,
	                    CallSiteLinkage.link(
	                        ( bootstrapHandle()),
	                        MethodHandles.lookup(),
	                        "\u3ea7",
	                        ( decryptType())),
	                    null);
	          } catch (LinkageError error) {
	            linked = CallSiteLinkage.keep(14, null, error);
	          }
	        }
	        try {
	          return (String) ( (CallSite) linked.get()).getTarget().invokeExact(key, seed);
	        } catch (Throwable thrown) {
	          throw CallSiteLinkage.pass(thrown);
	        }
	      }	private static String decrypt14(int key, long seed) {
	        CallSiteLinkage linked = CallSiteLinkage.cells.get( 15 );
	        if (linked == null) {
	          try {
	            linked =
	                CallSiteLinkage.keep(
	                    15,
	                    CallSiteLinkage.link(
	                        ( bootstrapHandle()),
	                        MethodHandles.lookup(),
	                        "\u3eaa",
	                        ( decryptType())),
	                    null);
	          } catch (LinkageError error) {
	            linked = CallSiteLinkage.keep(15, null, error);
	          }
	        }
	        try {
	          return (String) ( (CallSite) linked.get()).getTarget().invokeExact(key, seed);
	        } catch (Throwable thrown) {
	          throw CallSiteLinkage.pass(thrown);
	        }
	      }	private static String decrypt15(int key, long seed) {
	        // Supplies the driver substring that selects the first factory in executeStatement.
	        // Its slot comes from siteKey15.
	        CallSiteLinkage linked = CallSiteLinkage.cells.get( 16 );
	        if (linked == null) {
	          try {
	            linked =
	                CallSiteLinkage.keep(
	                    16,
	                    CallSiteLinkage.link(
	                        ( bootstrapHandle()),
	                        MethodHandles.lookup(),
	                        "\u3ead",
	                        ( decryptType())),
	                    null);
	          } catch (LinkageError error) {
	            linked = CallSiteLinkage.keep(16, null, error);
	          }
	        }
	        try {
	          return (String) ( (CallSite) linked.get()).getTarget().invokeExact(key, seed);
	        } catch (Throwable thrown) {
	          throw CallSiteLinkage.pass(thrown);
	        }
	      }	private static String decrypt16(int key, long seed) {
	        CallSiteLinkage linked = CallSiteLinkage.cells.get( 17 );
	        if (linked == null) {
	          try {
	            linked =
	                CallSiteLinkage.keep(
	                    17,
	                    CallSiteLinkage.link(
	                        ( bootstrapHandle()),
	                        MethodHandles.lookup(),
	                        "\u3eb0",
	                        ( decryptType())),
	                    null);
	          } catch (LinkageError error) {
	            linked = CallSiteLinkage.keep(17, null, error);
	          }
	        }
	        try {
	          return (String) ( (CallSite) linked.get()).getTarget().invokeExact(key, seed);
	        } catch (Throwable thrown) {
	          throw CallSiteLinkage.pass(thrown);
	        }
	      }	private static String decrypt17(int key, long seed) {
	        CallSiteLinkage linked = CallSiteLinkage.cells.get( 18 );
	        if (linked == null) {
	          try {
	            linked =
	                CallSiteLinkage.keep(
	                    18,
	                    CallSiteLinkage.link(
	                        ( bootstrapHandle()),
	                        MethodHandles.lookup(),
	                        "\u3eb3",
	                        ( decryptType())),
	                    null);
	          } catch (LinkageError error) {
	            linked = CallSiteLinkage.keep(18, null, error);
	          }
	        }
	        try {
	          return (String) ( (CallSite) linked.get()).getTarget().invokeExact(key, seed);
	        } catch (Throwable thrown) {
	          throw CallSiteLinkage.pass(thrown);
	        }
	      }	private static String decrypt18(int key, long seed) {
	        CallSiteLinkage linked = CallSiteLinkage.cells.get( 19 );
	        if (linked == null) {
	          try {
	            linked =
	                CallSiteLinkage.keep(
	                    19,
	                    CallSiteLinkage.link(
	                        ( bootstrapHandle()),
	                        MethodHandles.lookup(),
	                        "\u3e80",
	                        ( decryptType())),
	                    null);
	          } catch (LinkageError error) {
	            linked = CallSiteLinkage.keep(19, null, error);
	          }
	        }
	        try {
	          return (String) ( (CallSite) linked.get()).getTarget().invokeExact(key, seed);
	        } catch (Throwable thrown) {
	          throw CallSiteLinkage.pass(thrown);
	        }
	      }	private static String decrypt19(int key, long seed) {
	        CallSiteLinkage linked = CallSiteLinkage.cells.get( 20 );
	        if (linked == null) {
	          try {
	            linked =
	                CallSiteLinkage.keep(
	                    20,
	                    CallSiteLinkage.link(
	                        ( bootstrapHandle()),
	                        MethodHandles.lookup(),
	                        "\u3e83",
	                        ( decryptType())),
	                    null);
	          } catch (LinkageError error) {
	            linked = CallSiteLinkage.keep(20, null, error);
	          }
	        }
	        try {
	          return (String) ( (CallSite) linked.get()).getTarget().invokeExact(key, seed);
	        } catch (Throwable thrown) {
	          throw CallSiteLinkage.pass(thrown);
	        }
	      }	private static String decrypt20(int key, long seed) {
	        // Used by the constructor with index 0, and caches its linked site in cell 21.
	        CallSiteLinkage linked = CallSiteLinkage.cells.get( 21 );
	        if (linked == null) {
	          try {
	            linked =
	                CallSiteLinkage.keep(
	                    21,
	                    CallSiteLinkage.link(
	                        ( bootstrapHandle()),
	                        MethodHandles.lookup(),
	                        "\u3e80",
	                        ( decryptType())),
	                    null);
	          } catch (LinkageError error) {
	            linked = CallSiteLinkage.keep(21, null, error);
	          }
	        }
	        try {
	          return (String) ( (CallSite) linked.get()).getTarget().invokeExact(key, seed);
	        } catch (Throwable thrown) {
	          throw CallSiteLinkage.pass(thrown);
	        }
	      }	private static String decrypt21(int key, long seed) {
	        CallSiteLinkage linked = CallSiteLinkage.cells.get( 22 );
	        if (linked == null) {
	          try {
	            linked =
	                CallSiteLinkage.keep(
	                    22,
	                    CallSiteLinkage.link(
	                        ( bootstrapHandle()),
	                        MethodHandles.lookup(),
	                        "\u3e83",
	                        ( decryptType())),
	                    null);
	          } catch (LinkageError error) {
	            linked = CallSiteLinkage.keep(22, null, error);
	          }
	        }
	        try {
	          return (String) ( (CallSite) linked.get()).getTarget().invokeExact(key, seed);
	        } catch (Throwable thrown) {
	          throw CallSiteLinkage.pass(thrown);
	        }
	      }	private static String decrypt22(int key, long seed) {
	        CallSiteLinkage linked = CallSiteLinkage.cells.get( 23 );
	        if (linked == null) {
	          try {
	            linked =
	                CallSiteLinkage.keep(
	                    23,
	                    CallSiteLinkage.link(
	                        ( bootstrapHandle()),
	                        MethodHandles.lookup(),
	                        "\u3e80",
	                        ( decryptType())),
	                    null);
	          } catch (LinkageError error) {
	            linked = CallSiteLinkage.keep(23, null, error);
	          }
	        }
	        try {
	          return (String) ( (CallSite) linked.get()).getTarget().invokeExact(key, seed);
	        } catch (Throwable thrown) {
	          throw CallSiteLinkage.pass(thrown);
	        }
	      }	private static String decrypt23(int key, long seed) {
	        CallSiteLinkage linked = CallSiteLinkage.cells.get( 24 );
	        if (linked == null) {
	          try {
	            linked =
	                CallSiteLinkage.keep(
	                    24,
	                    CallSiteLinkage.link(
	                        ( bootstrapHandle()),
	                        MethodHandles.lookup(),
	                        "\u3e83",
	                        ( decryptType())),
	                    null);
	          } catch (LinkageError error) {
	            linked = CallSiteLinkage.keep(24, null, error);
	          }
	        }
	        try {
	          return (String) ( (CallSite) linked.get()).getTarget().invokeExact(key, seed);
	        } catch (Throwable thrown) {
	          throw CallSiteLinkage.pass(thrown);
	        }
	      }	private static String decrypt24(int key, long seed) {
	        CallSiteLinkage linked = CallSiteLinkage.cells.get( 25 );
	        if (linked == null) {
	          try {
	            linked =
	                CallSiteLinkage.keep(
	                    25,
	                    CallSiteLinkage.link(
	                        ( bootstrapHandle()),
	                        MethodHandles.lookup(),
	                        "\u3e86",
	                        ( decryptType())),
	                    null);
	          } catch (LinkageError error) {
	            linked = CallSiteLinkage.keep(25, null, error);
	          }
	        }
	        try {
	          return (String) ( (CallSite) linked.get()).getTarget().invokeExact(key, seed);
	        } catch (Throwable thrown) {
	          throw CallSiteLinkage.pass(thrown);
	        }
	      }	private static String decrypt25(int key, long seed) {
	        CallSiteLinkage linked = CallSiteLinkage.cells.get( 26 );
	        if (linked == null) {
	          try {
	            linked =
	                CallSiteLinkage.keep(
	                    26,
	                    CallSiteLinkage.link(
	                        ( bootstrapHandle()),
	                        MethodHandles.lookup(),
	                        "\u3e89",
	                        ( decryptType())),
	                    null);
	          } catch (LinkageError error) {
	            linked = CallSiteLinkage.keep(26, null, error);
	          }
	        }
	        try {
	          return (String) ( (CallSite) linked.get()).getTarget().invokeExact(key, seed);
	        } catch (Throwable thrown) {
	          throw CallSiteLinkage.pass(thrown);
	        }
	      }	private static final class CallSiteLinkage {
	    /**
	     * Holds 27 cells: slot 0 for decrypt0, slot 1 for the bootstrap handle, and slots 2 to 26
	     * for decrypt1 to decrypt25.
	     */
	    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(27);
	    final Object value;
	    final LinkageError error;

	    /**
	     * A cell holds a value when error is null. In this class, keep is called with exactly one
	     * of the two non-null.
	     */
	    CallSiteLinkage(Object value, LinkageError error) {
	      this.value = value;
	      this.error = error;
	    }

	    /**
	     * Only the first stored entry for an index ever sticks. The method returns the entry
	     * actually in the cell, which may be another thread's.
	     */
	    static CallSiteLinkage keep(int index, Object value, LinkageError error) {
	      cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
	      return cells.get(index);
	    }

	    /**
	     * A stored error is thrown on every access, so a failed link keeps failing for that helper
	     * for as long as the class is loaded.
	     */
	    Object get() {
	      if (error != null) {
	        throw error;
	      }
	      return value;
	    }

	    /**
	     * The arguments are lookup, name and type, in that order. arguments[2] is therefore the
	     * type the returned site's target must match exactly.
	     */
	    static Object link(MethodHandle bootstrap, Object... arguments) {
	      try {
	        Object site = bootstrap.invokeWithArguments(arguments);
	        if (!(site instanceof CallSite)) {
	          throw new ClassCastException();
	        }
	        // Compares with equals, so any difference in parameter or return types fails, even one
	        // that asType could adapt.
	        if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
	          throw new WrongMethodTypeException();
	        }
	        return site;
	      } catch (Error error) {
	        // Errors pass through as they are, so a LinkageError raised inside the bootstrap keeps
	        // its own type.
	        throw error;
	      } catch (Throwable thrown) {
	        // ClassCastException, WrongMethodTypeException and any other non-Error become a
	        // BootstrapMethodError. This is a LinkageError, so the helper's catch caches it.
	        throw new BootstrapMethodError(thrown);
	      }
	    }

	    /**
	     * Invokes a bootstrap whose first parameter is a Lookup and that takes at least two
	     * parameters. It then passes the result through an identity handle of the class in
	     * arguments[2], which applies that class's conversion. Any other bootstrap shape throws
	     * BootstrapMethodError.
	     */
	    static Object constant(MethodHandle bootstrap, Object... arguments) {
	      try {
	        if (bootstrap.type().parameterCount() >= 2
	            && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
	          return MethodHandles.identity((Class<?>) arguments[2])
	              .invoke(bootstrap.invokeWithArguments(arguments));
	        }
	        throw new BootstrapMethodError();
	      } catch (Error error) {
	        throw error;
	      } catch (Throwable thrown) {
	        throw new BootstrapMethodError(thrown);
	      }
	    }

	    /**
	     * If the reflective exception already wraps a LinkageError, that error is returned
	     * unchanged. Otherwise IncompatibleClassChangeError is the fallback, replaced by the more
	     * specific access, method or field error when the exception type matches.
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
	      // The cause is the original exception's cause when present, otherwise the exception
	      // itself, so the reflective detail stays in the chain.
	      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
	      return error;
	    }

	    /**
	     * Same erased cast as rethrow. The helpers write "throw pass(x)" so the compiler accepts
	     * that no value is returned on that path.
	     */
	    @SuppressWarnings("unchecked")
	    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
	      throw (T) thrown;
	    }
	  }	private static int siteKey10;

	   /**
	    * Each siteKey int is an index into the string tables, and each siteSeed long feeds the key
	    * formula in a. All are assigned once in the static initializer and only read afterwards.
	    */
	   private static long siteSeed19b;

	   private static int siteKey13;

	   private static long siteSeed19a;

	   private static int siteKey25b;

	   /**
	    * The port fallback, 3306 after the rotation in the static initializer.
	    */
	   private static int defaultInt;

	   private static int siteKey17b;

	   private static int siteKey16b;

	   private static long siteSeed9b;

	   /**
	    * Length of decodedStrings, 26. Indices outside 0 to 25 would throw
	    * ArrayIndexOutOfBoundsException in a.
	    */
	   private static int cacheSize;

	   private static long siteSeed11;

	   private static int siteKey7;

	   private static long siteSeed8b;

	   private static int siteKey21b;

	   private static int siteKey23;

	   private static int siteKey0b;

	   private static long siteSeed2a;

	   private static int siteKey18;

	   private static long siteSeed5;

	   private static long siteSeed1a;

	   private static long siteSeed13a;

	   private static long siteSeed7b;

	   private static long siteSeed6b;

	   private static int siteKey20b;

	   private static long siteSeed22b;

	   private static int siteKey11;

	   private static int siteKey14a;

	   private static long siteSeed4b;

	   private static long siteSeed15a;

	   private static int siteKey6;

	   private static int siteKey0a;

	   private static long siteSeed10a;

	   private static long siteSeed20;

	   private static long siteSeed24a;

	   private static int siteKey19;

	   private static long siteSeed16;

	   private static int siteKey16a;

	   private static int siteKey12;

	   /**
	    * Base64 ciphertexts by slot, filled once by initEncodedStrings and read by a whenever a
	    * slot's cache entry is still null.
	    */
	   private static String[] encodedStrings;

	   private static int siteKey22;

	   private static int siteKey2;

	   private static long siteSeed1b;

	   private static long siteSeed18b;

	   private static long siteSeed7a;

	   private static long siteSeed22a;

	   private static long siteSeed12a;

	   private static long siteSeed9a;

	   private static long siteSeed24b;

	   private static long siteSeed13b;

	   private static int siteKey4;

	   private static long siteSeed18a;

	   private static long siteSeed17;

	   private static long siteSeed21;

	   /**
	    * The only one of these fields with its own initializer. It runs after the static block
	    * because it comes later in the text, and MIN_VALUE & 0 makes it 0.
	    */
	   private static int siteKey20a =
	    Integer.reverse( (0b10000000000000000000000000000000) &  (0b00000000000000000000000000000000) );

	   private static long siteSeed3a;

	   private static int siteKey8;

	   private static int siteKey25a;

	   private static long siteSeed23;

	   private static long siteSeed6a;

	   /**
	    * Set to 1, so findAccount receives true.
	    */
	   private static int createFlag;

	   private static long siteSeed2b;

	   private static long siteSeed4a;

	   private static long siteSeed14;

	   private static int encodedSize;

	   /**
	    * Decrypted texts by slot. An entry stays null until a first decodes that slot, and then
	    * holds the plain text for the rest of the run.
	    */
	   private static String[] decodedStrings;

	   private static int siteKey5;

	   private static int siteKey3;

	   private static long siteSeed25;

	   private static long siteSeed12b;

	   /**
	    * Set to 0, so the boolean setting defaults to false.
	    */
	   private static int writeDefaultFlag;

	   private static long siteSeed10b;

	   private static int siteKey1;

	   private static long siteSeed0;

	   /**
	    * Set inside initEncodedStrings and XORed there with the constant that a also uses.
	    */
	   private static long desKey;
	   
	   private static int siteKey17a;

	   private static int siteKey21a;

	   private static int siteKey24;

	   private static long siteSeed3b;

	   private static int siteKey14b;

	   private static int siteKey15;

	   private static long siteSeed8a;

	   /**
	    * Set to 0, so registerSession always passes an empty SessionEntry array.
	    */
	   private static int zeroLength;

	   private static int siteKey9;

	   private static long siteSeed15b;

}
