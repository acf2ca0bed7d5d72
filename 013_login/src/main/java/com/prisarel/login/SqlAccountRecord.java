/*
 * Reads account rows from a SQL database and hands each one to the inherited storage through
 * storeRecord, after turning its stored password into either the text as read or a prefix, hash,
 * separator and salt joined together. bindQuery builds the data source from Client configuration
 * values and optional driver properties, and processRow runs once per ResultSet row, using the
 * hash format, the hash length and a premium column to decide what is stored. Every column name,
 * config path, separator and log text is fetched by index from a 36-slot string table. The static
 * block sets the index fields and fills encryptedStrings, each decryptTextN links a
 * MutableCallSite through the bootstrap c, and the target a decrypts a slot on its first use and
 * caches it. Linked call sites and linking failures live in the CallSiteCache atomic array, and
 * only the first result stored in each cell is kept.
 */
package com.prisarel.login;

import java.io.File;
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
 * Extends AbstractDatabaseStorage and overrides its bindQuery and processRow hooks. Each literal
 * is reached through an index field, so the index values set in the static block and the slot
 * order filled in initStrings must stay in step.
 */
public class SqlAccountRecord extends AbstractDatabaseStorage {
	private static long singlePairSeparatorKeyMask;
	private static long flagPropertyKeyMask;
	private static long secondSuperKey;
	private static int lengthWarningMiddleIndexMask;
	private static long nameColumnKey;
	private static int firstPropertyIndex;
	private static long passwordPathKeyMask;
	private static int passwordColumnIndex;
	private static long uuidColumnKey;
	private static long firstAlgorithmKeyMask;
	private static long secondAlgorithmKey;
	private static int premiumValue;
	/**
	 * Integer.reverse(0) is 0. Static initializers run in textual order, so this declaration and
	 * the mask at firstSuperIndexMask are set before the static block at the end of the class
	 * runs.
	 */
	private static int firstSuperIndex = Integer.reverse(0);
	private static int pairLength;
	private static long emailColumnKey;
	private static long hash64SaltSeparatorKeyMask;
	private static int premiumFalse;
	private static int emailColumnIndex;
	private static int portPathIndexMask;
	private static int minPropertyCount;
	private static long hostPathKey;
	private static long hashSeparatorKey;
	private static long singlePairSeparatorKey;
	private static int hash128SaltSeparatorIndex;
	private static int minHashParts;
	private static long thirdAlgorithmKey;
	private static long secondAlgorithmKeyMask;
	private static int nameColumnIndex;
	private static long flagPathKey;
	private static long hash128PrefixKey;
	private static long lengthWarningSuffixKey;
	private static int pairValueIndex;
	private static int pairSeparatorIndex;
	private static long algorithmWarningSuffixKeyMask;
	private static int emptyPasswordIndex;
	private static long emptyPasswordKeyMask;
	private static int hash64PrefixIndex;
	private static int markerQueryIndex;
	private static int thirdAlgorithmCase;
	private static long propertySeparatorKey;
	private static long algorithmWarningSuffixKey;
	private static long passwordColumnKey;
	private static int algorithmWarningIndex;
	private static long portPathKey;
	private static long nameColumnKeyMask;
	private static long pairSeparatorKey;
	private static long markerFileKeyMask;
	private static int lengthWarningSuffixIndexMask;
	private static int pairKeyIndex;
	private static long hash128SaltSeparatorKeyMask;
	private static int secondSuperIndex;
	private static int noAlgorithmMatch;
	private static long lengthWarningKeyMask;
	private static int uuidVersion;
	private static long pairSeparatorKeyMask;
	private static int algorithmWarningSuffixIndex;
	private static int encryptedStringCount;
	private static long firstSuperKey;
	private static long markerQueryKey;
	private static int hash64SaltSeparatorIndex;
	private static int lengthWarningIndex;
	private static int saltColumnIndex;
	private static long userPathKeyMask;
	private static long algorithmWarningMiddleKey;
	private static int hash128PrefixIndexMask;
	/**
	 * Shifts on an int use the count mod 32, so 117 acts as 21 and -117 as 11. A rotation of -1 is
	 * still -1, so ANDing with this mask leaves firstSuperIndex unchanged: 0 & -1 = 0.
	 */
	private static int firstSuperIndexMask = -1 >>> 117 | -1 << -117;
	private static int hash128PrefixIndex;
	private static long hash128SaltSeparatorKey;
	private static int uuidColumnIndex;
	private static long markerQueryKeyMask;
	private static int premiumColumnIndex;
	private static long passwordPathKey;
	private static int premiumTrue;
	private static int flagPathIndex;
	private static int algorithmWarningMiddleIndex;
	private static int lengthWarningMiddleIndex;
	private static int propertySeparatorIndex;
	private static long databasePathKey;
	private static int databasePathIndex;
	private static int passwordPathIndex;
	private static int firstAlgorithmIndex;
	private static int singlePairValueIndex;
	private static int stringCacheSize;
	private static long saltColumnKey;
	private static long flagPropertyKey;
	private static long algorithmWarningMiddleKeyMask;
	private static long emailColumnKeyMask;
	private static long flagPathKeyMask;
	private static long propertiesPathKey;
	private static long lengthWarningKey;
	private static long userPathKey;
	private static long passwordColumnKeyMask;
	private static long firstAlgorithmKey;
	private static int portPathIndex;
	private static long hashSeparatorKeyMask;
	private static int singlePairKeyIndex;
	private static int secondAlgorithmIndex;
	private static int userPathIndex;
	/**
	 * Holds the Base64 ciphertext for each index and is filled once by initStrings. a() reads slot
	 * i only while decryptedStrings[i] is still null, so a slot rewritten after its first use
	 * would not be seen again.
	 */
	private static String[] encryptedStrings;
	private static int lengthWarningSuffixIndex;
	private static int firstAlgorithmCase;
	private static int premiumColumnIndexMask;
	/**
	 * Assigned only inside initStrings, where it is XORed with the same constant that a() uses.
	 */
	private static long cipherKey;
	private static long lengthWarningMiddleKey;
	private static long premiumColumnKey;
	private static int propertiesPathIndex;
	private static int hashSeparatorIndex;
	private static long saltColumnKeyMask;
	private static int thirdAlgorithmIndex;
	private static long emptyPasswordKey;
	private static int secondAlgorithmCase;
	private static long hash64SaltSeparatorKey;
	private static long hostPathKeyMask;
	private static int singlePairLength;
	private static int defaultPort;
	private static int flagPropertyIndex;
	private static long hash64PrefixKey;
	private static int algorithmWarningIndexMask;
	private static int algorithmPartIndex;
	private static int markerFileIndex;
	private static long markerFileKey;
	private static int hostPathIndex;
	private static int singlePairSeparatorIndex;
	/**
	 * Plaintext cache that runs parallel to encryptedStrings and is sized by stringCacheSize. A
	 * null slot means that index has not been decrypted yet.
	 */
	private static String[] decryptedStrings;
	private static long algorithmWarningKey;

	/**
	 * Runs after the static initializer, so both string tables are ready. Indices 0 and 1 supply
	 * two of the superclass constructor arguments, next to AuthStorage.decryptKeyLo.
	 */
	public SqlAccountRecord(AuthConfig authConfig) {
		super(authConfig, AuthStorage.decryptKeyLo, decryptText0(firstSuperIndex & firstSuperIndexMask, firstSuperKey), decryptText1(secondSuperIndex, secondSuperKey));
		// The marker file name is index 2, resolved under getDataFolder(). That call runs only
		// after the superclass constructor has returned.
		File file = new File(this.getDataFolder(), decryptText2(markerFileIndex, markerFileKey ^ markerFileKeyMask));
		// Only when the file exists is query replaced with index 3. Otherwise query keeps whatever
		// value it had after the superclass constructor.
		if (file.exists()) {
			this.query = decryptText3(markerQueryIndex, markerQueryKey ^ markerQueryKeyMask);
		}
	}

	// Looked up by name from the call-site bootstrap; decrypts and caches the string at the given index.
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The call-site key is XORed with 0x72 and a fixed 64-bit constant to give the key
		// material. Some callers already XOR their key with a mask field, so the final value
		// depends on both steps.
		long keyLong = key ^ 0x72L ^ 0xe156860d4a0d9acaL;
		// Decryption happens only on the first use of an index, and later calls return the cached
		// plaintext. An index outside 0 to 35 throws ArrayIndexOutOfBoundsException on this line.
		if (decryptedStrings[index] == null) {
			Cipher decryptCipher;
			SecretKeyFactory secretKeyFactory;
			try {
				// The transformation name and the key-factory algorithm name are built from byte
				// arrays at run time. If the provider lacks either, control goes to the catch
				// below.
				decryptCipher = Cipher.getInstance(new String(new byte[]{68, (byte) (17 + 52), (byte) (7 + 76),
						(byte) (11 + 36), (byte) (60 + 7), (byte) (11 + 55), (byte) (44 + 23), (byte) (9 + 38), 80,
						(byte) (59 + 16), (byte) (25 + 42), (byte) (69 + 14), (byte) (16 + 37), (byte) (62 + 18),
						(byte) (21 + 76), (byte) (81 + 19), (byte) (43 + 57), (byte) (24 + 81), (byte) (71 + 39),
						(byte) (46 + 57)}, StandardCharsets.UTF_8));
				secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (64 + 4), 69, (byte) (18 + 65)},
						StandardCharsets.UTF_8));
			} catch (Exception e) {
				// Either lookup failure becomes an unchecked RuntimeException whose message text
				// is produced by StringDecoder7.C.
				throw new RuntimeException(StringDecoder7.C("\u04d2\u04df\u04de\u04a1\u04e1\u04dd\u04d8\u04e1\u04ec\u04db\u04a8\u04e6\u04ea\u04e3\u04e6\u04ec\u04ae\u0836\u083d\u0849\u0849\u0827\u083e\u083b\u0844\u0830\u082c\u083e\u0826",
						(byte) 62, 67));
			}
			// Splits the long into eight big-endian bytes. Shifting left by i*8 and then right by
			// 56 keeps byte i, so a keyLong of 0x0102030405060708 gives 0x01 from the top shift
			// and 0x02 through 0x08 from the loop.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (keyLong >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (keyLong << i * 8 >>> 56);
			}
			// DESKeySpec takes the first eight bytes of keyBytes. The IV is eight zero bytes, so a
			// given slot and key decrypt to the same text on every call.
			decryptCipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// The slot is Base64-decoded, decrypted in one doFinal call and read as UTF-8. A
			// malformed slot fails with IllegalArgumentException from the decoder, or with the
			// BadPaddingException or IllegalBlockSizeException this method declares.
			decryptedStrings[index] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
		}
		return decryptedStrings[index];
	}

	@Override
	protected void bindQuery(Client client) {
		// Reads the connection settings from the Client config. Index 4 is the port path (4 & -1
		// stays 4), with defaultPort passed as the fallback, and indices 5 to 8 give the host,
		// schema, user and password paths.
		int port = client.getInt(decryptText4(portPathIndex & portPathIndexMask, portPathKey), defaultPort);
		String server = client.getString(decryptText5(hostPathIndex, hostPathKey ^ hostPathKeyMask));
		String schema = client.getString(decryptText6(databasePathIndex, databasePathKey));
		String username = client.getString(decryptText7(userPathIndex, userPathKey ^ userPathKeyMask));
		String password = client.getString(decryptText8(passwordPathIndex, passwordPathKey ^ passwordPathKeyMask));
		Properties properties = new Properties();
		String[] props;
		// Index 9 names an optional setting that holds extra driver properties. A null value skips
		// all parsing, leaving properties empty except for the flag added below.
		String customProps = client.getString(decryptText9(propertiesPathIndex, propertiesPathKey));
		if (customProps != null) {
			// String.split treats index 10 as a regular expression and drops trailing empty
			// pieces, so a trailing separator adds no empty entry.
			props = customProps.split(decryptText10(propertySeparatorIndex, propertySeparatorKey));
			// minPropertyCount is 2, because 32 rotated right by 4 gives 2. Two or more entries go
			// through the per-entry loop, and a single entry falls to the else branch.
			if (props.length >= minPropertyCount) {
				int length = props.length;
				// firstPropertyIndex is 0, so every entry is visited. For example, three entries
				// give indices 0, 1 and 2.
				for (int index = firstPropertyIndex; index < length; index++) {
					String[] pairSplit = props[index].split(decryptText11(pairSeparatorIndex, pairSeparatorKey ^ pairSeparatorKeyMask));
					// pairLength is 2. An entry that splits into one piece (no separator) or into
					// three pieces is skipped without any message, and for a valid entry piece 0
					// is the key and piece 1 the value.
					if (pairSplit.length == pairLength) {
						properties.setProperty(pairSplit[pairKeyIndex], pairSplit[pairValueIndex]);
					}
				}
			} else {
				// With only one entry, the whole text is split again on index 12 instead of index
				// 11. It counts only if that gives exactly two pieces.
				props = customProps.split(decryptText12(singlePairSeparatorIndex, singlePairSeparatorKey ^ singlePairSeparatorKeyMask));
				if (props.length == singlePairLength) {
					properties.setProperty(props[singlePairKeyIndex], props[singlePairValueIndex]);
				}
			}
		}
		// Index 13 is the config path of a boolean that is always written as the property named by
		// index 14. It is set after the custom properties, so it overrides a custom property with
		// the same key.
		boolean mariadbCompatibility = client.getBoolean(decryptText13(flagPathIndex, flagPathKey ^ flagPathKeyMask));
		properties.setProperty(decryptText14(flagPropertyIndex, flagPropertyKey ^ flagPropertyKeyMask), Boolean.toString(mariadbCompatibility));
		// Builds the data source last, from the plugin, all the values read above and the merged
		// properties. This assignment replaces any earlier value of dataSource.
		dataSource = ConnectionFactory.createDataSource(this.plugin, ConnectionConfigBuilder.create(server, port, schema, username, password, properties));
	}

	@Override
	protected void processRow(ResultSet rs) throws SQLException {
		// Handles one account row, with column names taken from indices 15 to 19. The name goes
		// into the inherited field subtitleSeedIndex, which storeRecord receives at the end of the
		// method.
		subtitleSeedIndex = rs.getString(decryptText15(nameColumnIndex, nameColumnKey ^ nameColumnKeyMask));
		// The UUID column text is passed through UuidUtil.parseUuid. The null check in the
		// storeRecord call below covers a result that is absent.
		UUID uniqueIdSeedIndex = UuidUtil.parseUuid(rs.getString(decryptText16(uuidColumnIndex, uuidColumnKey)));
		String password = rs.getString(decryptText17(passwordColumnIndex, passwordColumnKey ^ passwordColumnKeyMask));
		String email = rs.getString(decryptText18(emailColumnIndex, emailColumnKey ^ emailColumnKeyMask));
		// premiumValue, premiumTrue and premiumFalse are 1, 1 and 0. A column value of 1 gives
		// premium 1, and any other value gives 0, including the 0 that JDBC getInt returns for SQL
		// NULL.
		int premium = rs.getInt(decryptText19(premiumColumnIndex & premiumColumnIndexMask, premiumColumnKey)) == premiumValue ? premiumTrue : premiumFalse;

		// Stays null when the password is null, equals index 20, names an unknown algorithm or has
		// an unsupported length. A null here decides below whether a non-premium row is dropped.
		String filteredPassword = null;
		if (password != null && !decryptText20(emptyPasswordIndex, emptyPasswordKey ^ emptyPasswordKeyMask)
				.equals(password)) {
			// Index 21 is a regex separator. A value with at least minHashParts (3) pieces is read
			// as a hash with a named format, and piece 1 (algorithmPartIndex, 2 rotated right by
			// 1) holds the algorithm name.
			String[] splitPass = password.split(decryptText21(hashSeparatorIndex, hashSeparatorKey ^ hashSeparatorKeyMask));
			if (splitPass.length >= minHashParts) {
				// Locale.ENGLISH keeps the upper-casing independent of the default locale, so the
				// equals checks below compare the same text on every system.
				String saltFormat = splitPass[algorithmPartIndex].toUpperCase(Locale.ENGLISH);
				int matched = noAlgorithmMatch;
				// The hashCode switch only selects which equals check to run, and the equals call
				// guards against hash collisions. A name whose hashCode is not 1615, 1639 or 82060
				// stays at noAlgorithmMatch (-1). If indices 22 to 24 change, these labels must
				// equal the hashCode of the new upper-case names, or those names are never
				// matched.
				switch (saltFormat.hashCode()) {
					case 1615:
						if (saltFormat.equals(decryptText22(firstAlgorithmIndex, firstAlgorithmKey ^ firstAlgorithmKeyMask))) {
							matched = firstAlgorithmCase;
						}
						break;
					case 1639:
						if (saltFormat.equals(decryptText23(secondAlgorithmIndex, secondAlgorithmKey ^ secondAlgorithmKeyMask))) {
							matched = secondAlgorithmCase;
						}
						break;
					case 82060:
						if (saltFormat.equals(decryptText24(thirdAlgorithmIndex, thirdAlgorithmKey))) {
							matched = thirdAlgorithmCase;
						}
						break;
					default:
						break;
				}
				// The three match values are 0, 1 and 2 (firstAlgorithmCase, secondAlgorithmCase
				// and thirdAlgorithmCase). A recognized algorithm therefore keeps the stored text
				// exactly as it was read.
				switch (matched) {
					case 0:
					case 1:
					case 2:
						filteredPassword = password;
						break;
					default:
						// For an unknown algorithm, the warning wraps the inherited source name
						// and the upper-cased algorithm text in indices 25, 26 and 27.
						// filteredPassword stays null.
						AuthLogger.log(decryptText25(algorithmWarningIndex & algorithmWarningIndexMask, algorithmWarningKey) + source.getName() + decryptText26(algorithmWarningMiddleIndex, algorithmWarningMiddleKey ^ algorithmWarningMiddleKeyMask) + saltFormat + decryptText27(algorithmWarningSuffixIndex, algorithmWarningSuffixKey ^ algorithmWarningSuffixKeyMask));
						break;
				}
			} else {
				// With fewer than three pieces the value is treated as a bare hash, and its salt
				// comes from the column named by index 28. If that column is SQL NULL, getString
				// returns null and string concatenation writes it as the text null.
				String salt = rs.getString(decryptText28(saltColumnIndex, saltColumnKey ^ saltColumnKeyMask));
				int length = password.length();
				// The length picks the prefix and separator: 64 characters use indices 29 and 30,
				// and 128 use indices 31 and 32. For example, a 64-character hash becomes prefix +
				// hash + separator + salt.
				switch (length) {
					case 64:
						filteredPassword = decryptText29(hash64PrefixIndex, hash64PrefixKey) + password + decryptText30(hash64SaltSeparatorIndex, hash64SaltSeparatorKey ^ hash64SaltSeparatorKeyMask) + salt;
						break;
					case 128:
						filteredPassword = decryptText31(hash128PrefixIndex & hash128PrefixIndexMask, hash128PrefixKey) + password + decryptText32(hash128SaltSeparatorIndex, hash128SaltSeparatorKey ^ hash128SaltSeparatorKeyMask) + salt;
						break;
					default:
						// Any other length, such as 40, is logged with indices 33, 34 and 35
						// around the source name and the number. The password stays null.
						AuthLogger.log(decryptText33(lengthWarningIndex, lengthWarningKey ^ lengthWarningKeyMask) + source.getName() + decryptText34(lengthWarningMiddleIndex & lengthWarningMiddleIndexMask, lengthWarningMiddleKey) + length + decryptText35(lengthWarningSuffixIndex & lengthWarningSuffixIndexMask, lengthWarningSuffixKey));
						break;
				}
			}
		}

		// Premium rows are stored even without a usable password. The UUID is passed twice, and
		// the second copy is kept only when its version equals uuidVersion (4); otherwise null
		// goes in its place.
		if (premium != 0) {
			this.storeRecord(subtitleSeedIndex, filteredPassword, email, uniqueIdSeedIndex, uniqueIdSeedIndex != null && uniqueIdSeedIndex.version() == uuidVersion ? uniqueIdSeedIndex : null);
		} else if (filteredPassword != null) {
			this.storeRecord(subtitleSeedIndex, filteredPassword, email, uniqueIdSeedIndex);
		}
	}

	// Bootstrap for the string call sites; looked up by name and links each site to a(int, long).
	private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
		// The name argument appears only in the error text and the type only in asType. Every site
		// links to the same target, so decryptText methods that pass the same name still get
		// identical behavior.
		try {
			// findStatic resolves the target from a descriptor decoded at run time with this
			// class's loader. asType adapts it to the requested (int, long) to String type, which
			// bootstrapSite then compares against the site type.
			return new MutableCallSite(caller.findStatic(SqlAccountRecord.class,
					new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.E("\u053b\u055d\u055f\u053f\u0563\u0582\u057a\u0590\u057c\u054b\u0589\u057f\u058d\u0587\u0550\u0575\u0597\u0596\u058e\u0594\u058e\u0563",
					(byte) 87, 69), SqlAccountRecord.class.getClassLoader()))
					.asType(type));
		} catch (Exception e) {
			// Any lookup failure, including a target that cannot be found, becomes a
			// RuntimeException. It names the site and its type and keeps the original exception as
			// its cause.
			throw new RuntimeException(StringDecoder7.A("\u0190\u019d\u019c\u015f\u019f\u019b\u0196\u019f\u01aa\u0199\u0166\u01a4\u01a8\u01a1\u01a4\u01aa\u016c\u04f4\u04fb\u0507\u0507\u04e5\u04fc\u04f9\u0502\u04ee\u04ea\u04fc\u04e4\u0184",
					(byte) 87, 65) + name + StringDecoder7.D("\u04f4", (byte) 87, 68)
					+ type.toString(), e);
		}
	}

	private static void initStrings() {
		try {
			// The key is derived with the same XOR constant that a() uses, and its bytes are split
			// out with the same big-endian loop.
			cipherKey = -8990984486411919033L;
			long keyLong = cipherKey ^ 0xe156860d4a0d9acaL;
			Cipher decryptCipher = Cipher.getInstance(new String(new byte[]{(byte) (62 + 6), (byte) (48 + 21), 83,
					(byte) (8 + 39), (byte) (40 + 27), 66, (byte) (30 + 37), (byte) (43 + 4), (byte) (18 + 62),
					(byte) (31 + 44), (byte) (25 + 42), (byte) (75 + 8), (byte) (18 + 35), (byte) (16 + 64),
					(byte) (91 + 6), (byte) (16 + 84), (byte) (90 + 10), (byte) (72 + 33), (byte) (91 + 19),
					(byte) (52 + 51)}, StandardCharsets.UTF_8));
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (26 + 57)},
					StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (keyLong >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (keyLong << i * 8 >>> 56);
			}
			DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
			SecretKey decryptKey = secretKeyFactory.generateSecret(desKeySpec);
			IvParameterSpec decryptIv = new IvParameterSpec(new byte[8]);
			// Any failure while building or initializing the cipher, such as an unavailable
			// algorithm, reaches the catch at the end as the original throwable.
			decryptCipher.init(Cipher.DECRYPT_MODE, decryptKey, decryptIv);
			// A single pass is made, so only case 0 fills the table.
			int passes = 1;
			for (int pass = 0; pass < passes; pass++) {
				switch (pass) {
					case 0:
						// Slot i receives the Base64 text for index i as produced by
						// StringDecoder7. Slots 0 and 1 feed the superclass constructor, and slots
						// 15 to 19 hold the column names.
						encryptedStrings[0] = StringDecoder7.E("\u054f\u054b\u0522\u052e\u0517\u0528\u0553\u0551\u0533\u0515\u0526\u0558\u0553\u0532\u0551\u051a\u055b\u0556\u0526\u0526\u0539\u0531\u052e\u052f",
								(byte) 31, 69);
						encryptedStrings[1] = StringDecoder7.F("\u0555\u050f\u0525\u0513\u0532\u052e\u052a\u0544\u053a\u054b\u0535\u0552\u051e\u0521\u051f\u0522\u053c\u0546\u055e\u0535\u0546\u0567\u052e\u052f",
								(byte) 31, 70);
						encryptedStrings[2] = StringDecoder7.C("\u0476\u046c\u0448\u0463\u045e\u0466\u044b\u0487\u045f\u048c\u044e\u0452\u0474\u0478\u044f\u0473\u046e\u049c\u048b\u0473\u0467\u0478\u0465\u0466",
								(byte) 31, 67);
						encryptedStrings[3] = StringDecoder7.A("\u0121\u0117\u00f3\u010e\u0109\u0111\u00f6\u0132\u010a\u0137\u00f9\u00fd\u011f\u0123\u00fa\u011e\u0119\u0147\u0136\u011e\u0112\u0123\u0110\u0111",
								(byte) 31, 65);
						encryptedStrings[4] = StringDecoder7.F("\u0553\u0548\u0540\u0550\u0550\u052c\u0558\u053c\u054f\u053d\u052a\u0548\u0517\u052d\u0551\u0515\u0521\u053e\u0554\u0566\u0557\u0557\u052e\u052f",
								(byte) 31, 70);
						encryptedStrings[5] = StringDecoder7.C("\u045e\u0486\u0480\u044c\u0486\u0485\u047d\u0481\u044c\u0494\u044b\u044d\u0449\u0469\u0496\u0456\u0457\u0472\u047a\u0454\u0488\u0468\u0465\u0466",
								(byte) 31, 67);
						encryptedStrings[6] = StringDecoder7.F("\u0544\u0551\u0526\u0527\u054f\u0529\u0553\u052b\u0544\u051c\u0547\u051e\u0536\u0554\u053c\u053e\u0535\u0517\u0565\u0557\u0555\u0567\u052e\u052f",
								(byte) 31, 70);
						encryptedStrings[7] = StringDecoder7.D("\u043d\u0485\u0455\u044b\u0458\u0467\u046b\u0451\u0472\u0464\u048b\u0480\u0467\u048f\u0454\u0488\u047c\u0478\u046a\u0499\u0457\u048e\u0465\u0466",
								(byte) 31, 68);
						encryptedStrings[8] = StringDecoder7.D("\u0488\u0445\u0487\u045c\u0461\u0461\u046a\u047b\u046d\u0450\u0465\u046a\u0462\u0482\u0452\u048f\u0455\u0473\u049c\u047d\u045e\u049e\u0465\u0466",
								(byte) 31, 68);
						encryptedStrings[9] = StringDecoder7.E("\u052d\u050f\u0555\u052a\u052f\u0544\u052d\u054b\u0530\u054a\u0558\u052e\u052e\u0541\u0552\u054e\u051c\u0531\u052e\u0532\u0566\u0531\u052e\u052f",
								(byte) 31, 69);
						encryptedStrings[10] = StringDecoder7.F("\u0510\u0546\u052c\u0509\u050f\u0555\u0551\u0519\u0519\u052e\u052e\u0523",
								(byte) 31, 70);
						encryptedStrings[11] = StringDecoder7.D("\u048c\u0476\u0456\u0482\u047e\u0442\u0448\u044c\u048b\u044f\u0450\u045a",
								(byte) 31, 68);
						encryptedStrings[12] = StringDecoder7.C("\u048c\u0476\u0456\u0482\u047e\u0442\u0448\u044c\u048b\u044f\u0450\u045a",
								(byte) 31, 67);
						encryptedStrings[13] = StringDecoder7.F("\u0554\u054f\u0551\u0524\u0553\u0515\u052f\u054a\u0550\u0530\u0535\u0532\u0516\u0530\u0562\u053c\u0556\u055e\u0546\u055e\u0527\u0531\u052e\u052f",
								(byte) 31, 70);
						encryptedStrings[14] = StringDecoder7.F("\u0522\u0556\u0528\u054d\u052e\u054f\u0519\u055b\u0551\u0551\u0526\u0523",
								(byte) 31, 70);
						encryptedStrings[15] = StringDecoder7.F("\u0545\u052f\u0513\u0517\u0530\u0531\u0543\u0525\u0551\u055a\u055c\u0523",
								(byte) 31, 70);
						encryptedStrings[16] = StringDecoder7.A("\u0125\u0103\u012a\u0136\u012f\u0112\u010e\u011b\u0119\u00ff\u00ff\u0105",
								(byte) 31, 65);
						encryptedStrings[17] = StringDecoder7.B("\u0106\u0120\u0101\u0111\u00f8\u010e\u0119\u010a\u00f4\u011b\u00f6\u0140\u00ff\u0124\u0116\u012f\u0143\u011e\u0146\u0127\u0112\u0113\u0110\u0111",
								(byte) 31, 66);
						encryptedStrings[18] = StringDecoder7.F("\u0529\u0530\u052d\u0529\u052c\u0528\u0535\u0552\u0539\u052e\u0554\u0523",
								(byte) 31, 70);
						encryptedStrings[19] = StringDecoder7.C("\u045b\u047c\u046d\u046f\u0446\u0446\u0482\u0463\u048c\u0491\u046d\u045a",
								(byte) 31, 67);
						encryptedStrings[20] = StringDecoder7.A("\u00f4\u0120\u010f\u0107\u00f3\u0126\u011a\u011c\u011d\u010b\u0132\u0105",
								(byte) 31, 65);
						encryptedStrings[21] = StringDecoder7.D("\u0468\u0460\u0464\u0440\u044e\u0468\u0450\u0481\u045f\u0464\u0465\u045a",
								(byte) 31, 68);
						encryptedStrings[22] = StringDecoder7.E("\u0555\u050f\u052c\u053f\u0521\u0526\u052e\u053a\u052d\u055d\u052a\u0523",
								(byte) 31, 69);
						encryptedStrings[23] = StringDecoder7.B("\u0121\u0123\u0134\u00f4\u012e\u0134\u013c\u012e\u0114\u0136\u0132\u0105",
								(byte) 31, 66);
						encryptedStrings[24] = StringDecoder7.C("\u0441\u046a\u0484\u046b\u0463\u048f\u0449\u046e\u047c\u048a\u0469\u045a",
								(byte) 31, 67);
						encryptedStrings[25] = StringDecoder7.F("\u0533\u0551\u051e\u0544\u0528\u0551\u054b\u0559\u0544\u0546\u0548\u0523",
								(byte) 31, 70);
						// Slots 26 and 34 are passed the same encoded characters but through
						// different decoder methods, A and B.
						encryptedStrings[26] = StringDecoder7.A("\u00f2\u0133\u0114\u00f0\u010e\u010e\u00f5\u013e\u0119\u0118\u0141\u011c\u012e\u0111\u0102\u0118\u0101\u0147\u0101\u011e\u0134\u013c\u0107\u014c\u013a\u014a\u013b\u0148\u013d\u0134\u010d\u013d\u0157\u014b\u0141\u0110\u0126\u0137\u0158\u014b\u015b\u0117\u014c\u0160\u0163\u0162\u011b\u0144\u0163\u011f\u0149\u015c\u0133\u0169\u0130\u0131",
								(byte) 31, 65);
						encryptedStrings[27] = StringDecoder7.A("\u0130\u0129\u0125\u00f4\u0108\u010c\u010b\u0129\u0133\u00fe\u011c\u0105",
								(byte) 31, 65);
						encryptedStrings[28] = StringDecoder7.A("\u012e\u0117\u0130\u0133\u0132\u011a\u0124\u010b\u0117\u0129\u0132\u0105",
								(byte) 31, 65);
						encryptedStrings[29] = StringDecoder7.B("\u0112\u012a\u012b\u00f0\u00fa\u0126\u0105\u010f\u013e\u0114\u0112\u011d\u0114\u00fd\u0133\u011d\u0138\u0134\u0115\u0137\u0124\u0123\u0110\u0111",
								(byte) 31, 66);
						encryptedStrings[30] = StringDecoder7.A("\u0135\u0132\u0129\u0105\u00f3\u0111\u0118\u0119\u0129\u0119\u00ff\u0105",
								(byte) 31, 65);
						encryptedStrings[31] = StringDecoder7.B("\u011e\u010c\u00ee\u010c\u00f5\u0116\u0110\u00fd\u013a\u0138\u0135\u0116\u012b\u0101\u00fc\u013f\u00ff\u013b\u0100\u011e\u013f\u0113\u0110\u0111",
								(byte) 31, 66);
						encryptedStrings[32] = StringDecoder7.E("\u0553\u0550\u0547\u0523\u0511\u052f\u0536\u0537\u0547\u0537\u051d\u0523",
								(byte) 31, 69);
						encryptedStrings[33] = StringDecoder7.A("\u0115\u0133\u0100\u0126\u010a\u0133\u012d\u013b\u0126\u0128\u012a\u0105",
								(byte) 31, 65);
						encryptedStrings[34] = StringDecoder7.B("\u00f2\u0133\u0114\u00f0\u010e\u010e\u00f5\u013e\u0119\u0118\u0141\u011c\u012e\u0111\u0102\u0118\u0101\u0147\u0101\u011e\u0134\u013c\u0107\u014c\u013a\u014a\u013b\u0148\u013d\u0134\u010d\u013d\u0157\u014b\u0141\u0110\u0126\u0137\u0158\u014b\u015b\u0117\u014c\u0160\u0163\u0162\u011b\u0144\u0163\u011f\u0149\u015c\u0133\u0169\u0130\u0131",
								(byte) 31, 66);
						encryptedStrings[35] = StringDecoder7.D("\u0485\u047e\u047a\u0449\u045d\u0461\u0460\u047e\u0488\u0453\u0471\u045a",
								(byte) 31, 68);
						break;
					case 1:
						encryptedStrings[0] = StringDecoder7.F("\u054f\u054b\u0522\u052e\u0517\u0528\u0553\u0551\u0533\u0515\u0529\u053b\u0534\u053f\u0562\u0536\u054f\u0544\u054e\u0558\u0558\u0567\u052e\u052f",
								(byte) 31, 70);
						encryptedStrings[1] = StringDecoder7.C("\u048c\u0446\u045c\u044a\u0469\u0465\u0461\u047b\u0471\u0482\u046b\u0448\u044d\u0471\u0466\u0496\u0496\u045c\u0456\u045e\u0489\u049e\u0465\u0466",
								(byte) 31, 67);
						encryptedStrings[2] = StringDecoder7.B("\u0121\u0117\u00f3\u010e\u0109\u0111\u00f6\u0132\u010a\u0137\u00f9\u00fc\u013a\u011e\u0138\u013e\u013b\u0119\u013e\u0118\u0132\u0149\u0110\u0111",
								(byte) 31, 66);
						encryptedStrings[3] = StringDecoder7.D("\u0476\u046c\u0448\u0463\u045e\u0466\u044b\u0487\u045f\u048c\u044f\u048a\u0468\u0453\u0462\u048d\u0487\u0495\u0499\u049f\u0455\u048e\u0465\u0466",
								(byte) 31, 68);
						encryptedStrings[4] = StringDecoder7.B("\u0135\u012a\u0122\u0132\u0132\u010e\u013a\u011e\u0131\u011f\u010d\u00fe\u0117\u011c\u0140\u0121\u012f\u0127\u0144\u0132\u0104\u0113\u0110\u0111",
								(byte) 31, 66);
						encryptedStrings[5] = StringDecoder7.E("\u0527\u054f\u0549\u0515\u054f\u054e\u0546\u054a\u0515\u055d\u0514\u0530\u0520\u053e\u052d\u053b\u051d\u0539\u0558\u0560\u0553\u0531\u052e\u052f",
								(byte) 31, 69);
						encryptedStrings[6] = StringDecoder7.C("\u047b\u0488\u045d\u045e\u0486\u0460\u048a\u0462\u047b\u0453\u0475\u0463\u0474\u0484\u046b\u0466\u048a\u0490\u047a\u046d\u049d\u0492\u0453\u0476\u0459\u047e\u0480\u0491\u04a4\u0483\u049b\u04a8",
								(byte) 31, 67);
						encryptedStrings[7] = StringDecoder7.C("\u043d\u0485\u0455\u044b\u0458\u0467\u046b\u0451\u0472\u0464\u048e\u0494\u0498\u0485\u0450\u0488\u047c\u0496\u0479\u048b\u0474\u048e\u0465\u0466",
								(byte) 31, 67);
						encryptedStrings[8] = StringDecoder7.B("\u0133\u00f0\u0132\u0107\u010c\u010c\u0115\u0126\u0118\u00fb\u0113\u0112\u013e\u013c\u0123\u00fb\u0130\u0121\u013e\u0102\u0147\u012b\u011c\u014c\u011e\u0129\u0150\u014b\u0133\u010d\u0149\u0140",
								(byte) 31, 66);
						encryptedStrings[9] = StringDecoder7.D("\u0464\u0446\u048c\u0461\u0466\u047b\u0464\u0482\u0467\u0481\u048f\u0456\u0496\u0455\u0455\u0485\u0495\u0485\u0455\u0476\u0487\u0478\u0465\u0466",
								(byte) 31, 68);
						encryptedStrings[10] = StringDecoder7.B("\u010f\u0110\u0137\u010e\u0110\u0138\u00fc\u0106\u010a\u0108\u0110\u0105",
								(byte) 31, 66);
						encryptedStrings[11] = StringDecoder7.A("\u0123\u0111\u0114\u012f\u0126\u010c\u00f2\u0113\u012c\u012c\u0118\u0105",
								(byte) 31, 65);
						encryptedStrings[12] = StringDecoder7.F("\u0522\u052d\u0557\u0523\u0554\u050b\u050c\u0547\u051c\u0545\u055c\u0523",
								(byte) 31, 70);
						encryptedStrings[13] = StringDecoder7.A("\u0136\u0131\u0133\u0106\u0135\u00f7\u0111\u012c\u0132\u0112\u0114\u0109\u0102\u00fa\u00fd\u00fb\u013c\u0126\u0134\u0107\u0141\u0139\u0110\u0111",
								(byte) 31, 65);
						encryptedStrings[14] = StringDecoder7.D("\u0487\u0489\u045c\u047d\u0488\u0486\u0471\u0472\u0463\u046d\u0493\u0472\u0497\u0467\u0455\u0470\u0499\u048a\u0479\u0493\u049a\u0468\u0465\u0466",
								(byte) 31, 68);
						encryptedStrings[15] = StringDecoder7.E("\u050b\u0541\u052e\u0552\u0547\u0549\u0546\u0517\u053d\u052d\u0550\u0523",
								(byte) 31, 69);
						encryptedStrings[16] = StringDecoder7.F("\u0549\u0533\u054f\u0537\u0532\u0559\u054d\u0551\u0514\u052c\u0516\u0537\u0529\u052c\u0559\u052f\u053d\u053e\u0536\u0532\u0536\u0531\u052e\u052f",
								(byte) 31, 70);
						encryptedStrings[17] = StringDecoder7.F("\u0524\u053e\u051f\u052f\u0516\u052c\u0537\u0528\u0512\u0539\u051e\u0537\u0519\u0560\u0535\u055c\u0551\u0532\u0545\u0560\u0569\u0567\u052e\u052f",
								(byte) 31, 70);
						encryptedStrings[18] = StringDecoder7.D("\u0489\u0458\u048e\u0457\u044e\u048f\u0451\u044d\u044d\u046a\u0461\u0455\u048f\u0455\u0498\u047a\u048c\u0488\u044f\u0488\u049f\u049e\u0465\u0466",
								(byte) 31, 68);
						encryptedStrings[19] = StringDecoder7.B("\u0116\u00e9\u0124\u0119\u0125\u0124\u013d\u013d\u012a\u010e\u0133\u00f7\u0117\u0115\u00fe\u00f7\u011f\u0136\u0134\u0133\u014a\u0123\u0110\u0111",
								(byte) 31, 66);
						encryptedStrings[20] = StringDecoder7.C("\u048c\u0462\u045b\u047f\u0460\u0482\u047c\u044d\u048b\u0446\u045d\u045a",
								(byte) 31, 67);
						encryptedStrings[21] = StringDecoder7.B("\u00f3\u010e\u010d\u0125\u0129\u012c\u012b\u0130\u011a\u00fb\u010c\u0105",
								(byte) 31, 66);
						encryptedStrings[22] = StringDecoder7.C("\u044a\u0461\u048e\u047d\u046b\u0458\u0469\u047b\u0473\u0450\u045d\u045a",
								(byte) 31, 67);
						encryptedStrings[23] = StringDecoder7.E("\u0531\u052c\u0530\u0552\u0539\u0517\u0533\u0518\u0514\u053a\u0548\u0523",
								(byte) 31, 69);
						encryptedStrings[24] = StringDecoder7.B("\u00f3\u0125\u0134\u010d\u012b\u013b\u0127\u011e\u0135\u011f\u010c\u0105",
								(byte) 31, 66);
						encryptedStrings[25] = StringDecoder7.F("\u0528\u0546\u0525\u0541\u0518\u0551\u053b\u0552\u0532\u0517\u0554\u0523",
								(byte) 31, 70);
						encryptedStrings[26] = StringDecoder7.C("\u0447\u0488\u0469\u0445\u0463\u0463\u044a\u0493\u046e\u046d\u0496\u0471\u0483\u0466\u0457\u046d\u0456\u049c\u0456\u0473\u0489\u0491\u045c\u04a1\u048f\u049f\u0490\u049d\u0492\u0489\u0462\u0492\u04ac\u04a0\u0496\u0465\u047b\u048c\u04ad\u04a0\u04b0\u046c\u04a0\u04ac\u0475\u04b3\u0478\u04a9\u0488\u04b1\u0494\u047a\u04ab\u04ae\u0485\u0486",
								(byte) 31, 67);
						encryptedStrings[27] = StringDecoder7.E("\u0540\u050e\u054c\u0549\u0532\u054c\u0528\u052e\u054d\u0536\u051d\u0523",
								(byte) 31, 69);
						encryptedStrings[28] = StringDecoder7.C("\u048c\u045e\u0457\u0446\u044d\u045a\u0485\u048a\u0445\u048d\u0455\u0492\u0494\u048b\u0457\u048e\u047c\u0457\u047b\u0450\u0458\u048e\u0465\u0466",
								(byte) 31, 67);
						encryptedStrings[29] = StringDecoder7.D("\u0467\u047f\u0480\u0445\u044f\u047b\u045a\u0464\u0493\u0469\u0468\u0482\u044f\u0456\u0451\u0468\u0476\u0453\u0492\u048f\u0498\u0468\u0465\u0466",
								(byte) 31, 68);
						encryptedStrings[30] = StringDecoder7.D("\u0465\u0469\u0458\u0481\u044a\u0468\u047c\u0483\u0453\u0471\u048f\u045a",
								(byte) 31, 68);
						encryptedStrings[31] = StringDecoder7.D("\u0473\u0461\u0443\u0461\u044a\u046b\u0465\u0452\u048f\u048d\u0487\u0462\u0475\u0469\u046b\u0479\u0465\u047a\u0497\u047e\u045f\u049e\u0465\u0466",
								(byte) 31, 68);
						encryptedStrings[32] = StringDecoder7.F("\u0553\u0553\u052b\u0554\u0536\u054e\u0512\u0519\u0556\u0539\u053e\u0523",
								(byte) 31, 70);
						encryptedStrings[33] = StringDecoder7.B("\u0104\u010c\u012e\u0129\u0138\u0128\u012b\u00f4\u010e\u010b\u012e\u0105",
								(byte) 31, 66);
						encryptedStrings[34] = StringDecoder7.D("\u0447\u0488\u0469\u0445\u0463\u0463\u044a\u0493\u046e\u046d\u0496\u0471\u0483\u0466\u0457\u046d\u0456\u049c\u0456\u0473\u0489\u0491\u045c\u04a1\u048f\u049f\u0490\u049d\u0492\u0489\u0462\u0492\u04ac\u04a0\u0496\u0465\u047b\u048c\u04ad\u04a0\u04b0\u046c\u04a1\u04a9\u0472\u0471\u0479\u04a2\u0498\u0487\u04a5\u04bc\u04bf\u04be\u0485\u0486",
								(byte) 31, 68);
						encryptedStrings[35] = StringDecoder7.F("\u0540\u0524\u054e\u0515\u0544\u0543\u0522\u0511\u0524\u053b\u0550\u0523",
								(byte) 31, 70);
						break;
					case 2:
						encryptedStrings[0] = StringDecoder7.D("\u0441\u0468\u0479\u0479\u046a\u0461\u0450\u0470\u048b\u0494\u0468\u0495\u0467\u0493\u048e\u0498\u0467\u047b\u049e\u0497\u0472\u04a1\u0497\u0474\u049c\u0494\u0463\u0485\u049e\u0499\u0471\u0499",
								(byte) 31, 68);
						break;
					case 4:
						encryptedStrings[0] = StringDecoder7.C("\u0460\u045c\u046d\u0458\u048d\u0460\u046e\u0472\u046c\u048b\u048f\u045a",
								(byte) 31, 67);
						break;
					default:
						break;
				}
			}
		} catch (Throwable throwable) {
			// The throwable is rethrown without wrapping. When it escapes the static initializer,
			// the JVM wraps any non-Error throwable in ExceptionInInitializerError, and later uses
			// of the class get NoClassDefFoundError.
			throw rethrowUnchecked(throwable);
		}
	}

	/**
	 * The cast to T is erased, so a checked throwable leaves without a throws clause. The
	 * RuntimeException return type lets a caller write throw, so the compiler treats that path as
	 * ending.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
		throw (T) throwable;
	}

	/**
	 * Every decryptTextN follows the same steps: read its cell, link through lookupHandle only if
	 * the cell is empty, then call invokeExact on the site's current target. This method owns cell
	 * 0 and supplies the first superclass argument, index 0.
	 */
	private static String decryptText0(int arg0, long arg1) {
		// A null cell means the site is not linked yet. Two threads may both bootstrap, but store
		// keeps only the first value, so every caller ends up with the same call site.
		CallSiteCache siteCache0 = CallSiteCache.cells.get(0);
		if (siteCache0 == null) {
			try {
				siteCache0 = CallSiteCache.store(0, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3e80", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache0 = CallSiteCache.store(0, null, caught);
			}
		}
		try {
			// invokeExact needs an exact type match: int and long arguments and a cast of the
			// result to String. That is why the target must have the type returned by
			// decryptType().
			return (String) ((CallSite) siteCache0.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			// passThrough rethrows checked throwables from the target, such as BadPaddingException
			// from a(), unchanged.
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Uses cell 1, so decryptText0 owns cell 0 and decryptTextN owns cell N+1 for N of 1 or more.
	 * The handle to bootstrap c is resolved once and shared by every site.
	 */
	private static MethodHandle lookupHandle() {
		CallSiteCache siteCache14 = CallSiteCache.cells.get(1);
		if (siteCache14 == null) {
			try {
				siteCache14 = CallSiteCache.store(1, MethodHandles.lookup()
						.findStatic(SqlAccountRecord.class, "c", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				siteCache14 = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(e));
			} catch (LinkageError le) {
				siteCache14 = CallSiteCache.store(1, null, le);
			}
		}
		// Throws the cached error, if there is one, on every call.
		return (MethodHandle) siteCache14.get();
	}

	/**
	 * Must match the (Lookup, String, MethodType) to Object signature of c. If the parameters of c
	 * change, findStatic fails with NoSuchMethodException.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] bootstrapParams = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, bootstrapParams);
	}

	/**
	 * The (int, long) to String type shared by a and by every decryptText method. bootstrapSite
	 * checks each new site against it.
	 */
	private static MethodType decryptType() {
		Class<?>[] types = new Class[2];
		types[0] = Integer.TYPE;
		types[1] = Long.TYPE;
		return MethodType.methodType(String.class, types);
	}

	/**
	 * Cell 2. The constructor passes index 1 (secondSuperIndex,
	 * Integer.reverse(Integer.MIN_VALUE)) to get the second superclass argument.
	 */
	private static String decryptText1(int arg0, long arg1) {
		CallSiteCache siteCache1 = CallSiteCache.cells.get(2);
		if (siteCache1 == null) {
			try {
				siteCache1 = CallSiteCache.store(2, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3e83", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache1 = CallSiteCache.store(2, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache1.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 3. The constructor uses index 2 to name the marker file.
	 */
	private static String decryptText2(int arg0, long arg1) {
		CallSiteCache siteCache2 = CallSiteCache.cells.get(3);
		if (siteCache2 == null) {
			try {
				siteCache2 = CallSiteCache.store(3, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3e86", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache2 = CallSiteCache.store(3, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache2.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 4. Index 3 supplies the replacement query used when the marker file exists.
	 */
	private static String decryptText3(int arg0, long arg1) {
		CallSiteCache siteCache3 = CallSiteCache.cells.get(4);
		if (siteCache3 == null) {
			try {
				siteCache3 = CallSiteCache.store(4, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3e89", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache3 = CallSiteCache.store(4, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache3.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 5. bindQuery passes the port path index, 4 after masking with -1.
	 */
	private static String decryptText4(int arg0, long arg1) {
		CallSiteCache siteCache4 = CallSiteCache.cells.get(5);
		if (siteCache4 == null) {
			try {
				siteCache4 = CallSiteCache.store(5, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3e80", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache4 = CallSiteCache.store(5, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache4.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 6. Host path, index 5, because 327680 rotated right by 16 gives 5.
	 */
	private static String decryptText5(int arg0, long arg1) {
		CallSiteCache siteCache5 = CallSiteCache.cells.get(6);
		if (siteCache5 == null) {
			try {
				siteCache5 = CallSiteCache.store(6, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3e83", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache5 = CallSiteCache.store(6, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache5.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 7. Database path, index 6.
	 */
	private static String decryptText6(int arg0, long arg1) {
		CallSiteCache siteCache6 = CallSiteCache.cells.get(7);
		if (siteCache6 == null) {
			try {
				siteCache6 = CallSiteCache.store(7, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3e86", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache6 = CallSiteCache.store(7, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache6.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 8. User path, index 7.
	 */
	private static String decryptText7(int arg0, long arg1) {
		CallSiteCache siteCache7 = CallSiteCache.cells.get(8);
		if (siteCache7 == null) {
			try {
				siteCache7 = CallSiteCache.store(8, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3e89", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache7 = CallSiteCache.store(8, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache7.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 9. Password path, index 8, because 1 rotated right by 29 gives 8.
	 */
	private static String decryptText8(int arg0, long arg1) {
		CallSiteCache siteCache8 = CallSiteCache.cells.get(9);
		if (siteCache8 == null) {
			try {
				siteCache8 = CallSiteCache.store(9, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3e8c", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache8 = CallSiteCache.store(9, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache8.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 10. Index 9, the path of the custom properties setting; a null config value skips
	 * property parsing.
	 */
	private static String decryptText9(int arg0, long arg1) {
		CallSiteCache siteCache9 = CallSiteCache.cells.get(10);
		if (siteCache9 == null) {
			try {
				siteCache9 = CallSiteCache.store(10, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3e8f", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache9 = CallSiteCache.store(10, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache9.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 11. Index 10, the separator between property entries, which split uses as a regex.
	 */
	private static String decryptText10(int arg0, long arg1) {
		CallSiteCache siteCache10 = CallSiteCache.cells.get(11);
		if (siteCache10 == null) {
			try {
				siteCache10 = CallSiteCache.store(11, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3e92", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache10 = CallSiteCache.store(11, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache10.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 12. Index 11, the separator inside each property entry.
	 */
	private static String decryptText11(int arg0, long arg1) {
		CallSiteCache siteCache11 = CallSiteCache.cells.get(12);
		if (siteCache11 == null) {
			try {
				siteCache11 = CallSiteCache.store(12, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3e95", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache11 = CallSiteCache.store(12, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache11.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 13. Index 12, used only when the properties text has a single entry.
	 */
	private static String decryptText12(int arg0, long arg1) {
		CallSiteCache siteCache12 = CallSiteCache.cells.get(13);
		if (siteCache12 == null) {
			try {
				siteCache12 = CallSiteCache.store(13, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3e98", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache12 = CallSiteCache.store(13, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache12.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 14. Index 13, the config path of the boolean flag.
	 */
	private static String decryptText13(int arg0, long arg1) {
		CallSiteCache siteCache13 = CallSiteCache.cells.get(14);
		if (siteCache13 == null) {
			try {
				siteCache13 = CallSiteCache.store(14, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3e9b", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache13 = CallSiteCache.store(14, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache13.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 15. Index 14, the name of the property that receives the flag value.
	 */
	private static String decryptText14(int arg0, long arg1) {
		CallSiteCache siteCache15 = CallSiteCache.cells.get(15);
		if (siteCache15 == null) {
			try {
				siteCache15 = CallSiteCache.store(15, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3e9e", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache15 = CallSiteCache.store(15, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache15.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 16. Index 15, the account name column, read first in processRow.
	 */
	private static String decryptText15(int arg0, long arg1) {
		CallSiteCache siteCache16 = CallSiteCache.cells.get(16);
		if (siteCache16 == null) {
			try {
				siteCache16 = CallSiteCache.store(16, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3e80", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache16 = CallSiteCache.store(16, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache16.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 17. Index 16, the UUID column.
	 */
	private static String decryptText16(int arg0, long arg1) {
		CallSiteCache siteCache17 = CallSiteCache.cells.get(17);
		if (siteCache17 == null) {
			try {
				siteCache17 = CallSiteCache.store(17, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3e83", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache17 = CallSiteCache.store(17, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache17.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 18. Index 17, the password column.
	 */
	private static String decryptText17(int arg0, long arg1) {
		CallSiteCache siteCache18 = CallSiteCache.cells.get(18);
		if (siteCache18 == null) {
			try {
				siteCache18 = CallSiteCache.store(18, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3e86", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache18 = CallSiteCache.store(18, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache18.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 19. Index 18, the email column.
	 */
	private static String decryptText18(int arg0, long arg1) {
		CallSiteCache siteCache19 = CallSiteCache.cells.get(19);
		if (siteCache19 == null) {
			try {
				siteCache19 = CallSiteCache.store(19, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3e89", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache19 = CallSiteCache.store(19, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache19.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 20. Index 19, the premium column, whose value is compared with premiumValue.
	 */
	private static String decryptText19(int arg0, long arg1) {
		CallSiteCache siteCache20 = CallSiteCache.cells.get(20);
		if (siteCache20 == null) {
			try {
				siteCache20 = CallSiteCache.store(20, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3e8c", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache20 = CallSiteCache.store(20, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache20.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 21. Index 20, the text that counts as no password and leaves filteredPassword null.
	 */
	private static String decryptText20(int arg0, long arg1) {
		CallSiteCache siteCache21 = CallSiteCache.cells.get(21);
		if (siteCache21 == null) {
			try {
				siteCache21 = CallSiteCache.store(21, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3e8f", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache21 = CallSiteCache.store(21, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache21.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 22. Index 21, the regex that splits a stored password into pieces.
	 */
	private static String decryptText21(int arg0, long arg1) {
		CallSiteCache siteCache22 = CallSiteCache.cells.get(22);
		if (siteCache22 == null) {
			try {
				siteCache22 = CallSiteCache.store(22, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3e92", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache22 = CallSiteCache.store(22, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache22.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 23. Index 22, the name checked under hash 1615 and mapped to case 0.
	 */
	private static String decryptText22(int arg0, long arg1) {
		CallSiteCache siteCache23 = CallSiteCache.cells.get(23);
		if (siteCache23 == null) {
			try {
				siteCache23 = CallSiteCache.store(23, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3e95", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache23 = CallSiteCache.store(23, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache23.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 24. Index 23, checked under hash 1639 and mapped to case 1.
	 */
	private static String decryptText23(int arg0, long arg1) {
		CallSiteCache siteCache24 = CallSiteCache.cells.get(24);
		if (siteCache24 == null) {
			try {
				siteCache24 = CallSiteCache.store(24, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3e98", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache24 = CallSiteCache.store(24, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache24.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 25. Index 24, checked under hash 82060 and mapped to case 2; its key is passed with no
	 * mask.
	 */
	private static String decryptText24(int arg0, long arg1) {
		CallSiteCache siteCache25 = CallSiteCache.cells.get(25);
		if (siteCache25 == null) {
			try {
				siteCache25 = CallSiteCache.store(25, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3e9b", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache25 = CallSiteCache.store(25, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache25.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 26. Index 25, the start of the unknown-algorithm warning.
	 */
	private static String decryptText25(int arg0, long arg1) {
		CallSiteCache siteCache26 = CallSiteCache.cells.get(26);
		if (siteCache26 == null) {
			try {
				siteCache26 = CallSiteCache.store(26, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3e9e", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache26 = CallSiteCache.store(26, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache26.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 27. Index 26, placed between the source name and the algorithm text.
	 */
	private static String decryptText26(int arg0, long arg1) {
		CallSiteCache siteCache27 = CallSiteCache.cells.get(27);
		if (siteCache27 == null) {
			try {
				siteCache27 = CallSiteCache.store(27, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3ea1", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache27 = CallSiteCache.store(27, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache27.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 28. Index 27, the end of the unknown-algorithm warning.
	 */
	private static String decryptText27(int arg0, long arg1) {
		CallSiteCache siteCache28 = CallSiteCache.cells.get(28);
		if (siteCache28 == null) {
			try {
				siteCache28 = CallSiteCache.store(28, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3ea4", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache28 = CallSiteCache.store(28, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache28.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 29. Index 28, the salt column, read only for passwords with fewer than three pieces.
	 */
	private static String decryptText28(int arg0, long arg1) {
		CallSiteCache siteCache29 = CallSiteCache.cells.get(29);
		if (siteCache29 == null) {
			try {
				siteCache29 = CallSiteCache.store(29, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3ea7", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache29 = CallSiteCache.store(29, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache29.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 30. Index 29, the prefix for 64-character hashes.
	 */
	private static String decryptText29(int arg0, long arg1) {
		CallSiteCache siteCache30 = CallSiteCache.cells.get(30);
		if (siteCache30 == null) {
			try {
				siteCache30 = CallSiteCache.store(30, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3eaa", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache30 = CallSiteCache.store(30, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache30.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 31. Index 30, the separator between a 64-character hash and its salt.
	 */
	private static String decryptText30(int arg0, long arg1) {
		CallSiteCache siteCache31 = CallSiteCache.cells.get(31);
		if (siteCache31 == null) {
			try {
				siteCache31 = CallSiteCache.store(31, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3ead", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache31 = CallSiteCache.store(31, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache31.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 32. Index 31, the prefix for 128-character hashes.
	 */
	private static String decryptText31(int arg0, long arg1) {
		CallSiteCache siteCache32 = CallSiteCache.cells.get(32);
		if (siteCache32 == null) {
			try {
				siteCache32 = CallSiteCache.store(32, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3eb0", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache32 = CallSiteCache.store(32, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache32.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 33. Index 32, the separator between a 128-character hash and its salt.
	 */
	private static String decryptText32(int arg0, long arg1) {
		CallSiteCache siteCache33 = CallSiteCache.cells.get(33);
		if (siteCache33 == null) {
			try {
				siteCache33 = CallSiteCache.store(33, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3eb3", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache33 = CallSiteCache.store(33, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache33.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 34. Index 33, the start of the unsupported-length warning.
	 */
	private static String decryptText33(int arg0, long arg1) {
		CallSiteCache siteCache34 = CallSiteCache.cells.get(34);
		if (siteCache34 == null) {
			try {
				siteCache34 = CallSiteCache.store(34, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3eb6", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache34 = CallSiteCache.store(34, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache34.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 35. Index 34, placed between the source name and the length.
	 */
	private static String decryptText34(int arg0, long arg1) {
		CallSiteCache siteCache35 = CallSiteCache.cells.get(35);
		if (siteCache35 == null) {
			try {
				siteCache35 = CallSiteCache.store(35, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3eb9", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache35 = CallSiteCache.store(35, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache35.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Cell 36, the last of the 37 cells. Index 35 ends the unsupported-length warning.
	 */
	private static String decryptText35(int arg0, long arg1) {
		CallSiteCache siteCache36 = CallSiteCache.cells.get(36);
		if (siteCache36 == null) {
			try {
				siteCache36 = CallSiteCache.store(36, CallSiteCache.bootstrapSite(lookupHandle(),
						MethodHandles.lookup(), "\u3ebc", decryptType()), null);
			} catch (LinkageError caught) {
				siteCache36 = CallSiteCache.store(36, null, caught);
			}
		}
		try {
			return (String) ((CallSite) siteCache36.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable escaped) {
			throw CallSiteCache.passThrough(escaped);
		}
	}

	/**
	 * Each holder carries either a linked value or the LinkageError raised while linking, and is
	 * never replaced once stored.
	 */
	private static final class CallSiteCache {
		/**
		 * Has 37 slots: cell 1 holds the bootstrap handle, and cell 0 and cells 2 to 36 hold one
		 * decryptText call site each.
		 */
		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(37);
		final Object value;
		final LinkageError error;

		CallSiteCache(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteCache store(int index, Object value, LinkageError error) {
			// compareAndSet writes only into an empty cell. Re-reading the cell returns the
			// winner, so a thread that lost the race drops its own value and error.
			cells.compareAndSet(index, null, new CallSiteCache(value, error));
			return cells.get(index);
		}

		Object get() {
			// A stored error is rethrown on every access, so a failed link is never retried.
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Applies the checks made on a call-site bootstrap result. The arguments are the lookup,
		 * the name and the type, and the factory must return a CallSite whose target type equals
		 * bootstrapArgs[2].
		 */
		static Object bootstrapSite(MethodHandle factory, Object... bootstrapArgs) {
			try {
				Object created = factory.invokeWithArguments(bootstrapArgs);
				if (!(created instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) created).getTarget().type().equals(bootstrapArgs[2])) {
					throw new WrongMethodTypeException();
				}
				return created;
			} catch (Error err) {
				throw err;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Factory form for constants: the factory must take at least two parameters with a Lookup
		 * first. Its result goes through identity for the class in bootstrapArgs[2], which casts
		 * it to that class.
		 */
		static Object bootstrapConstant(MethodHandle factory, Object... bootstrapArgs) {
			try {
				if (factory.type().parameterCount() < 2
						|| factory.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				MethodHandle identity = MethodHandles.identity((Class<?>) bootstrapArgs[2]);
				return identity.invoke(factory.invokeWithArguments(bootstrapArgs));
			} catch (Error err) {
				throw err;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Maps a reflective exception to the LinkageError of the same kind, and returns a
		 * LinkageError cause as it is. The default is IncompatibleClassChangeError, replaced by
		 * IllegalAccessError, NoSuchMethodError or NoSuchFieldError when the exception type
		 * matches.
		 */
		static LinkageError toLinkageError(ReflectiveOperationException reflective) {
			if (reflective.getCause() instanceof LinkageError) {
				return (LinkageError) reflective.getCause();
			}
			LinkageError wrapped = new IncompatibleClassChangeError(reflective.getMessage());
			if (reflective instanceof IllegalAccessException) {
				wrapped = new IllegalAccessError(reflective.getMessage());
			}
			if (reflective instanceof NoSuchMethodException) {
				wrapped = new NoSuchMethodError(reflective.getMessage());
			}
			if (reflective instanceof NoSuchFieldException) {
				wrapped = new NoSuchFieldError(reflective.getMessage());
			}
			// The cause is the original cause when one exists, otherwise the reflective exception
			// itself, so the details of the failure stay attached.
			wrapped.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
			return wrapped;
		}

		/**
		 * Same erased-cast rethrow as rethrowUnchecked, used where invokeExact can throw any
		 * Throwable.
		 */
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException passThrough(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	static {
		// Sets every index, key and mask field before initStrings runs. The key fields hold only
		// two distinct values, and some call sites XOR a mask onto them. Integer.reverse mirrors
		// the 32 bits, so Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0 and gives
		// secondSuperIndex the value 1.
		firstSuperKey = Long.reverse(-6015267245467788095L);
		secondSuperIndex = Integer.reverse(Integer.MIN_VALUE);
		secondSuperKey = Long.reverse(-6015267245467788095L);
		// Integer.reverse(1073741824) moves bit 30 to bit 1, giving 2.
		markerFileIndex = Integer.reverse(1073741824);
		markerFileKey = Long.reverse(-2124157167419679551L);
		markerFileKeyMask = Long.reverse(5620492334958379008L);
		// x >>> n | x << -n rotates right by n mod 32. 98 mod 32 is 2, so 12 becomes 3, and & ~0
		// leaves it unchanged.
		markerQueryIndex = (12 >>> 98 | 12 << -98) & ~0;
		markerQueryKey = Long.reverse(-2124157167419679551L);
		markerQueryKeyMask = Long.reverse(5620492334958379008L);
		// 8388608 has only bit 23 set. Rotating right by 117 mod 32 = 21 leaves bit 2, so the
		// index is 4; ~117 + 1 equals -117.
		portPathIndex = (8388608 >>> 117 | 8388608 << ~117 + 1) & ~0;
		// A rotation of -1 is still -1, so this mask leaves portPathIndex unchanged.
		portPathIndexMask = -1 >>> 1 | -1 << ~1 + 1;
		portPathKey = Long.reverse(-6015267245467788095L);
		defaultPort = Integer.reverse(1462763520);
		hostPathIndex = (327680 >>> 80 | 327680 << ~80 + 1) & ~0;
		hostPathKey = Long.reverse(-2124157167419679551L);
		hostPathKeyMask = Long.reverse(5620492334958379008L);
		// 1610612736 has bits 30 and 29 set, which reverse to bits 1 and 2, giving 6.
		databasePathIndex = Integer.reverse(1610612736);
		databasePathKey = Long.reverse(-6015267245467788095L);
		// 28672 is 7 shifted left by 12, so rotating right by 12 gives 7.
		userPathIndex = 28672 >>> 12 | 28672 << -12;
		userPathKey = Long.reverse(-2124157167419679551L);
		userPathKeyMask = Long.reverse(5620492334958379008L);
		// 1 rotated right by 157 mod 32 = 29 ends at bit 3, giving 8.
		passwordPathIndex = (1 >>> 157 | 1 << ~157 + 1) & ~0;
		passwordPathKey = Long.reverse(-2124157167419679551L);
		passwordPathKeyMask = Long.reverse(5620492334958379008L);
		propertiesPathIndex = 1207959552 >>> 155 | 1207959552 << ~155 + 1;
		propertiesPathKey = Long.reverse(-6015267245467788095L);
		propertySeparatorIndex = Integer.reverse(1342177280);
		propertySeparatorKey = Long.reverse(-6015267245467788095L);
		// 32 rotated right by 100 mod 32 = 4 gives 2. On the next line, 0 rotated by any amount
		// stays 0.
		minPropertyCount = 32 >>> 100 | 32 << ~100 + 1;
		firstPropertyIndex = (0 >>> 139 | 0 << ~139 + 1) & ~0;
		// -805306368 has bits 31, 30 and 28 set. Reversed they become bits 0, 1 and 3, giving 11.
		pairSeparatorIndex = Integer.reverse(-805306368);
		pairSeparatorKey = Long.reverse(-2124157167419679551L);
		pairSeparatorKeyMask = Long.reverse(5620492334958379008L);
		// pairLength, pairKeyIndex and pairValueIndex evaluate to 2, 0 and 1. The single-pair
		// fields below evaluate to the same values.
		pairLength = Integer.reverse(1073741824);
		pairKeyIndex = (0 >>> 187 | 0 << -187) & ~0;
		pairValueIndex = Integer.reverse(Integer.MIN_VALUE);
		singlePairSeparatorIndex = Integer.reverse(805306368);
		singlePairSeparatorKey = Long.reverse(-2124157167419679551L);
		singlePairSeparatorKeyMask = Long.reverse(5620492334958379008L);
		singlePairLength = Integer.reverse(1073741824);
		singlePairKeyIndex = 0 >>> 217 | 0 << ~217 + 1;
		singlePairValueIndex = Integer.reverse(Integer.MIN_VALUE);
		flagPathIndex = Integer.reverse(-1342177280);
		flagPathKey = Long.reverse(-2124157167419679551L);
		flagPathKeyMask = Long.reverse(5620492334958379008L);
		flagPropertyIndex = (229376 >>> 174 | 229376 << -174) & ~0;
		flagPropertyKey = Long.reverse(-2124157167419679551L);
		flagPropertyKeyMask = Long.reverse(5620492334958379008L);
		// -1073741821 has bits 31, 30, 1 and 0 set. Rotating right by 254 mod 32 = 30 moves them
		// to bits 1, 0, 3 and 2, giving 15.
		nameColumnIndex = (-1073741821 >>> 254 | -1073741821 << -254) & ~0;
		nameColumnKey = Long.reverse(-2124157167419679551L);
		nameColumnKeyMask = Long.reverse(5620492334958379008L);
		uuidColumnIndex = Integer.reverse(134217728);
		uuidColumnKey = Long.reverse(-6015267245467788095L);
		// 285212672 is 17 shifted left by 24, so rotating right by 24 gives 17.
		passwordColumnIndex = (285212672 >>> 24 | 285212672 << ~24 + 1) & ~0;
		passwordColumnKey = Long.reverse(-2124157167419679551L);
		passwordColumnKeyMask = Long.reverse(5620492334958379008L);
		emailColumnIndex = (4608 >>> 200 | 4608 << -200) & ~0;
		emailColumnKey = Long.reverse(-2124157167419679551L);
		emailColumnKeyMask = Long.reverse(5620492334958379008L);
		premiumColumnIndex = Integer.reverse(-939524096);
		premiumColumnIndexMask = Integer.reverse(-1);
		premiumColumnKey = Long.reverse(-6015267245467788095L);
		// premiumValue and premiumTrue evaluate to 1, and premiumFalse to 0.
		premiumValue = Integer.reverse(Integer.MIN_VALUE);
		premiumTrue = Integer.reverse(Integer.MIN_VALUE);
		premiumFalse = Integer.reverse(0);
		// An int shift of 32 acts as a shift of 0, so 20 stays 20.
		emptyPasswordIndex = (20 >>> 32 | 20 << ~32 + 1) & ~0;
		emptyPasswordKey = Long.reverse(-2124157167419679551L);
		emptyPasswordKeyMask = Long.reverse(5620492334958379008L);
		hashSeparatorIndex = 2688 >>> 135 | 2688 << -135;
		hashSeparatorKey = Long.reverse(-2124157167419679551L);
		hashSeparatorKeyMask = Long.reverse(5620492334958379008L);
		// -1073741824 has bits 31 and 30 set, which reverse to bits 0 and 1, so minHashParts is 3.
		// algorithmPartIndex is 2 rotated right by 1, which gives 1.
		minHashParts = Integer.reverse(-1073741824);
		algorithmPartIndex = (2 >>> 225 | 2 << -225) & ~0;
		// Integer.reverse(-1) is -1, which lies outside the match cases 0 to 2.
		noAlgorithmMatch = Integer.reverse(-1);
		firstAlgorithmIndex = Integer.reverse(1744830464);
		firstAlgorithmKey = Long.reverse(-2124157167419679551L);
		firstAlgorithmKeyMask = Long.reverse(5620492334958379008L);
		// The three case values are 0, 1 and 2, matching the three shared labels in the second
		// switch of processRow.
		firstAlgorithmCase = Integer.reverse(0);
		secondAlgorithmIndex = 3014656 >>> 17 | 3014656 << -17;
		secondAlgorithmKey = Long.reverse(-2124157167419679551L);
		secondAlgorithmKeyMask = Long.reverse(5620492334958379008L);
		secondAlgorithmCase = Integer.reverse(Integer.MIN_VALUE);
		thirdAlgorithmIndex = Integer.reverse(402653184);
		thirdAlgorithmKey = Long.reverse(-6015267245467788095L);
		thirdAlgorithmCase = Integer.reverse(1073741824);
		algorithmWarningIndex = Integer.reverse(-1744830464);
		algorithmWarningIndexMask = Integer.reverse(-1);
		algorithmWarningKey = Long.reverse(-6015267245467788095L);
		algorithmWarningMiddleIndex = Integer.reverse(1476395008);
		algorithmWarningMiddleKey = Long.reverse(-2124157167419679551L);
		algorithmWarningMiddleKeyMask = Long.reverse(5620492334958379008L);
		algorithmWarningSuffixIndex = Integer.reverse(-671088640);
		algorithmWarningSuffixKey = Long.reverse(-2124157167419679551L);
		algorithmWarningSuffixKeyMask = Long.reverse(5620492334958379008L);
		saltColumnIndex = 112 >>> 130 | 112 << ~130 + 1;
		saltColumnKey = Long.reverse(-2124157167419679551L);
		saltColumnKeyMask = Long.reverse(5620492334958379008L);
		// 232 rotated right by 163 mod 32 = 3 gives 29. On a later line, 15728640 is 30 shifted
		// left by 19 and so gives 30.
		hash64PrefixIndex = 232 >>> 163 | 232 << -163;
		hash64PrefixKey = Long.reverse(-6015267245467788095L);
		hash64SaltSeparatorIndex = 15728640 >>> 19 | 15728640 << -19;
		hash64SaltSeparatorKey = Long.reverse(-2124157167419679551L);
		hash64SaltSeparatorKeyMask = Long.reverse(5620492334958379008L);
		hash128PrefixIndex = Integer.reverse(-134217728);
		hash128PrefixIndexMask = -1 >>> 76 | -1 << ~76 + 1;
		hash128PrefixKey = Long.reverse(-6015267245467788095L);
		hash128SaltSeparatorIndex = Integer.reverse(67108864);
		hash128SaltSeparatorKey = Long.reverse(-2124157167419679551L);
		hash128SaltSeparatorKeyMask = Long.reverse(5620492334958379008L);
		lengthWarningIndex = Integer.reverse(-2080374784);
		lengthWarningKey = Long.reverse(-2124157167419679551L);
		lengthWarningKeyMask = Long.reverse(5620492334958379008L);
		lengthWarningMiddleIndex = Integer.reverse(1140850688);
		lengthWarningMiddleIndexMask = (-1 >>> 15 | -1 << ~15 + 1) & ~0;
		lengthWarningMiddleKey = Long.reverse(-6015267245467788095L);
		lengthWarningSuffixIndex = Integer.reverse(-1006632960);
		lengthWarningSuffixIndexMask = Integer.reverse(-1);
		lengthWarningSuffixKey = Long.reverse(-6015267245467788095L);
		// Integer.reverse(536870912) moves bit 29 to bit 2, giving 4, so only version-4 UUIDs are
		// passed as the fifth storeRecord argument.
		uuidVersion = Integer.reverse(536870912);
		// Both table sizes evaluate to 36, one slot for each index from 0 to 35.
		stringCacheSize = Integer.reverse(603979776);
		encryptedStringCount = (75497472 >>> 213 | 75497472 << -213) & ~0;
		decryptedStrings = new String[stringCacheSize];
		encryptedStrings = new String[encryptedStringCount];
		// Runs last, after every index field is set and both arrays exist, because it writes into
		// encryptedStrings.
		initStrings();
	}
}
