/*
 * Loads account records from SQL result rows and chooses the data source the query runs against.
 * The column name, JSON keys, config keys and log texts it uses are produced at run time by
 * decrypting stored ciphertexts. The static initializer sets the argument fields and fills the
 * table of encoded texts. Each decryptSite method lazily links a call site through the bootstrap c
 * to a, which decrypts the text for its int index and caches it. mapRow parses one row's JSON,
 * normalizes the password hash and hands the values to load, while dispatch picks a JDBC or a
 * file-based source from the store's settings. Linked call sites and link failures are kept in
 * CallSiteLinker's shared array, one slot per site.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.sql.ResultSet;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Overrides mapRow and dispatch of SqlQuery2. The instance state it touches (label, accountStore,
 * dataSource, plugin) is not declared here, so it is inherited.
 */
public class AccountRecordLoader extends SqlQuery2 {
	/**
	 * The siteInt fields get their values in the static initializer and are read only as arguments
	 * to decryptSite calls. A call often combines two of them with & instead of passing one, so a
	 * single field does not by itself show which index is used.
	 */
	private static int siteInt01;
	private static int siteInt02;
	private static int siteInt03;
	/**
	 * The siteLong fields are also set once in the static initializer. Call sites pass them alone
	 * or XOR two of them, and the result reaches a as its seed.
	 */
	private static long siteLong01;
	private static int siteInt04;
	private static long siteLong02;
	/**
	 * Base64 ciphertexts, one per index, filled by initEncryptedStrings; a decrypts slot i when it
	 * is first asked for index i.
	 */
	private static String[] encodedTexts;
	private static long siteLong03;
	private static long siteLong04;
	private static int siteInt05;
	private static int siteInt06;
	private static long siteLong05;
	private static int siteInt07;
	private static int siteInt08;
	private static int siteInt09;
	private static long siteLong06;
	private static long siteLong07;
	private static long siteLong08;
	private static int siteInt10;
	private static int siteInt11;
	private static int siteInt12;
	private static int siteInt13;
	private static long siteLong09;
	private static int siteInt14;
	private static int siteInt15;
	private static long siteLong10;
	private static int siteInt16;
	private static long siteLong11;
	private static long siteLong12;
	private static int siteInt17;
	private static int siteInt18;
	private static long siteLong13;
	private static long siteLong14;
	private static int siteInt19;
	private static int siteInt20;
	private static long siteLong15;
	private static long siteLong16;
	private static long siteLong17;
	private static int siteInt21;
	private static int siteInt22;
	private static int siteInt23;
	private static int siteInt24;
	private static int siteInt25;
	private static long siteLong18;
	private static long siteLong19;
	private static int siteInt26;
	private static long siteLong20;
	private static long siteLong21;
	private static long siteLong22;
	private static int siteInt27;
	private static long siteLong23;
	private static int siteInt28;
	private static long siteLong24;
	private static long siteLong25;
	/**
	 * Assigned in initEncryptedStrings. a derives its own key from its seed argument and never
	 * reads this field.
	 */
	private static long cipherKeyLong;
	private static long siteLong26;
	private static int siteInt29;
	private static long siteLong27;
	private static long siteLong28;
	private static int siteInt30;
	private static long siteLong29;
	private static int siteInt31;
	private static int siteInt32;
	private static long siteLong30;
	private static long siteLong31;
	/**
	 * Cache of decrypted texts, parallel to encodedTexts by index. A null slot means that index
	 * has not been decrypted yet.
	 */
	private static String[] decodedTexts;
	private static long siteLong32;
	private static int siteInt33;
	private static int siteInt34;
	private static long siteLong33;
	private static long siteLong34;
	private static long siteLong35;
	private static int siteInt35;
	private static int siteInt36;
	private static int siteInt37;
	private static int siteInt38;
	private static long siteLong36;
	private static long siteLong37;
	/**
	 * Both shifts act on zero, so the value is 0 whatever the shift counts are. The constructor
	 * passes it as the index of its first decrypting call.
	 */
	private static int seedZeroInt = 0 >>> 35 | 0 << -35;
	private static long siteLong38;
	private static int siteInt39;
	private static int siteInt40;
	private static long siteLong39;
	private static long siteLong40;
	private static long siteLong41;
	private static long siteLong42;
	private static long siteLong43;
	private static long siteLong44;
	private static long siteLong45;

	static {
		// Static field initializers and this block run in textual order, so seedZeroInt is already
		// set here. All of this completes before the constructor or any decryptSite call can run.
		// Long.reverse flips the 64 bits end to end.
		siteLong04 = Long.reverse(3559177329418709703L);
		siteLong24 = Long.reverse(-7205759403792793600L);
		// The form v >>> n | v << ~n + 1 rotates v right by n, because ~n + 1 equals -n in two's
		// complement. Java uses only the low five bits of an int shift count, so 186 acts as 186
		// mod 32 = 26.
		siteInt38 = 67108864 >>> 186 | 67108864 << ~186 + 1;
		siteLong12 = Long.reverse(3559177329418709703L);
		siteLong11 = Long.reverse(-7205759403792793600L);
		// Masking with ~0, which is all ones, leaves the rotated value unchanged.
		siteInt29 = (33554432 >>> 216 | 33554432 << ~216 + 1) & ~0;
		siteLong30 = Long.reverse(-5952425083587777849L);
		// Integer.reverse flips the bit order, so for example Integer.reverse(1) is 0x80000000 and
		// Integer.reverse(-1) stays -1.
		siteInt12 = Integer.reverse(-1073741824);
		siteInt21 = Integer.reverse(-1);
		siteLong09 = Long.reverse(-5952425083587777849L);
		siteInt05 = (3385344 >>> 74 | 3385344 << ~74 + 1) & ~0;
		siteInt31 = Integer.reverse(536870912);
		siteInt17 = Integer.reverse(-1);
		siteLong34 = Long.reverse(-5952425083587777849L);
		// The form v >>> n | v << -n is the same right rotation as above, written with the
		// negative shift count directly.
		siteInt32 = -2147483646 >>> 223 | -2147483646 << -223;
		siteLong39 = Long.reverse(3559177329418709703L);
		siteLong05 = Long.reverse(-7205759403792793600L);
		siteInt16 = Integer.reverse(1610612736);
		siteLong10 = Long.reverse(3559177329418709703L);
		siteLong03 = Long.reverse(-7205759403792793600L);
		siteInt35 = Integer.reverse(-536870912);
		siteLong13 = Long.reverse(3559177329418709703L);
		siteLong41 = Long.reverse(-7205759403792793600L);
		siteInt22 = Integer.reverse(268435456);
		siteLong08 = Long.reverse(3559177329418709703L);
		siteLong33 = Long.reverse(-7205759403792793600L);
		siteInt14 = (1073741826 >>> 158 | 1073741826 << -158) & ~0;
		siteLong17 = Long.reverse(3559177329418709703L);
		siteLong35 = Long.reverse(-7205759403792793600L);
		siteInt03 = Integer.reverse(1342177280);
		siteLong36 = Long.reverse(3559177329418709703L);
		siteLong02 = Long.reverse(-7205759403792793600L);
		siteInt20 = 1408 >>> 167 | 1408 << -167;
		siteInt08 = -1 >>> 131 | -1 << ~131 + 1;
		siteLong19 = Long.reverse(-5952425083587777849L);
		siteInt34 = Integer.reverse(805306368);
		siteInt13 = Integer.reverse(-1);
		siteLong29 = Long.reverse(-5952425083587777849L);
		siteInt26 = Integer.reverse(-1342177280);
		siteLong01 = Long.reverse(3559177329418709703L);
		siteLong23 = Long.reverse(-7205759403792793600L);
		siteInt27 = Integer.reverse(1879048192);
		siteLong22 = Long.reverse(-5952425083587777849L);
		siteInt36 = 122880 >>> 77 | 122880 << -77;
		siteLong26 = Long.reverse(3559177329418709703L);
		siteLong28 = Long.reverse(-7205759403792793600L);
		siteInt40 = Integer.reverse(134217728);
		siteLong15 = Long.reverse(3559177329418709703L);
		siteLong43 = Long.reverse(-7205759403792793600L);
		siteInt30 = Integer.reverse(-2013265920);
		siteLong38 = Long.reverse(3559177329418709703L);
		siteLong44 = Long.reverse(-7205759403792793600L);
		siteInt09 = Integer.reverse(1207959552);
		siteInt19 = (-1 >>> 138 | -1 << -138) & ~0;
		siteLong16 = Long.reverse(-5952425083587777849L);
		siteInt33 = -1073741820 >>> 126 | -1073741820 << ~126 + 1;
		siteInt06 = (-1 >>> 100 | -1 << ~100 + 1) & ~0;
		siteLong32 = Long.reverse(-5952425083587777849L);
		siteInt28 = 10485760 >>> 51 | 10485760 << ~51 + 1;
		siteLong37 = Long.reverse(3559177329418709703L);
		siteLong45 = Long.reverse(-7205759403792793600L);
		siteInt11 = 86016 >>> 204 | 86016 << ~204 + 1;
		siteLong27 = Long.reverse(3559177329418709703L);
		siteLong18 = Long.reverse(-7205759403792793600L);
		siteInt02 = 22528 >>> 202 | 22528 << -202;
		siteInt18 = Integer.reverse(-1);
		siteLong31 = Long.reverse(-5952425083587777849L);
		siteInt04 = (753664 >>> 111 | 753664 << -111) & ~0;
		siteLong20 = Long.reverse(3559177329418709703L);
		siteLong14 = Long.reverse(-7205759403792793600L);
		siteInt25 = Integer.reverse(402653184);
		siteInt23 = (-1 >>> 40 | -1 << ~40 + 1) & ~0;
		siteLong42 = Long.reverse(-5952425083587777849L);
		siteInt07 = (100 >>> 66 | 100 << -66) & ~0;
		siteLong40 = Long.reverse(-5952425083587777849L);
		siteInt01 = 26624 >>> 74 | 26624 << -74;
		siteLong06 = Long.reverse(-5952425083587777849L);
		siteInt15 = -2147483635 >>> 127 | -2147483635 << ~127 + 1;
		siteLong07 = Long.reverse(3559177329418709703L);
		siteLong25 = Long.reverse(-7205759403792793600L);
		siteInt24 = 14 >>> 191 | 14 << ~191 + 1;
		siteInt10 = Integer.reverse(-1);
		siteLong21 = Long.reverse(-5952425083587777849L);
		siteInt39 = (1856 >>> 166 | 1856 << -166) & ~0;
		siteInt37 = Integer.reverse(-1207959552);
		// Both arrays must exist before initEncryptedStrings runs, because it writes slots 0
		// through 28 of encodedTexts. siteInt37 must therefore be at least 29, or those writes
		// throw ArrayIndexOutOfBoundsException and class initialization fails. decodedTexts must
		// cover every index a is later given.
		decodedTexts = new String[siteInt39];
		encodedTexts = new String[siteInt37];
		// Any exception thrown here escapes the static initializer, so the class fails to
		// initialize and cannot be used.
		initEncryptedStrings();
	}

	/**
	 * Turns one result row into an account. The row holds a JSON document in a single column, and
	 * its fields give the label, password hash, creation date and two optional times, which are
	 * passed to the inherited load. A row whose hash matches no expected form is logged and
	 * skipped.
	 */
	@Override
	protected void mapRow(ResultSet resultSet) {
      // Every throwable, including checked ones such as the SQLException that ResultSet.getString
      // declares, is caught at the end and rethrown unchanged, since mapRow declares no
      // exceptions.
      try {
         // The column read and each JSON key come from the decrypted text at the matching site.
         // The first call on a site links it and decrypts; later calls reuse the linked site and
         // the cached text.
         JSONObject recordJson = new JSONObject(resultSet.getString(decryptSite0(siteInt26, siteLong01 ^ siteLong23)));
         // The label is stored in the inherited field before the hash checks, so it stays set even
         // when the row is skipped below.
         this.label = recordJson.getString(decryptSite1(siteInt27, siteLong22));
         String passwordHash = recordJson.getString(decryptSite2(siteInt36, siteLong26 ^ siteLong28));
         // A hash that already starts with either of the two decrypted prefixes is kept as is. Any
         // other hash gets a prefix chosen by its length.
         if (!passwordHash.startsWith(decryptSite3(siteInt40, siteLong15 ^ siteLong43)) && !passwordHash.startsWith(decryptSite4(siteInt30, siteLong38 ^ siteLong44))) {
            int hashLength = passwordHash.length();
            // Example: a 64-character hash without either prefix becomes the decryptSite6 text
            // followed by the hash. A 32-character hash gets the decryptSite5 text and a
            // 128-character one the decryptSite7 text. A 40-character hash matches no case and
            // falls to default.
            switch(hashLength) {
            case 32:
               passwordHash = decryptSite5(siteInt09 & siteInt19, siteLong16) + passwordHash;
               break;
            case 64:
               passwordHash = decryptSite6(siteInt33 & siteInt06, siteLong32) + passwordHash;
               break;
            case 128:
               passwordHash = decryptSite7(siteInt28, siteLong37 ^ siteLong45) + passwordHash;
               break;
            default:
               // The log line joins the account store's name, the hash length and the hash between
               // decrypted texts. Returning here skips load for this row only, without throwing,
               // so the caller can go on to the next row.
               ErrorLogger.log(decryptSite8(siteInt11, siteLong27 ^ siteLong18) + this.accountStore.getName() + decryptSite9(siteInt02 & siteInt18, siteLong31) + hashLength + decryptSite10(siteInt04, siteLong20 ^ siteLong14) + passwordHash);
               return;
            }
         }

         // The creation date is read as a string and passed on as read, without parsing.
         String creationDate = recordJson.getString(decryptSite11(siteInt25 & siteInt23, siteLong42));
         // Both times stay null when their keys are absent. has is checked before getLong, so a
         // missing key is never read.
         Long expirationDeleteTime = null;
         Long notifyExpirationTime = null;
         if (recordJson.has(decryptSite12(siteInt07, siteLong40))) {
            expirationDeleteTime = recordJson.getLong(decryptSite13(siteInt01, siteLong06));
         }

         if (recordJson.has(decryptSite14(siteInt15, siteLong07 ^ siteLong25))) {
            notifyExpirationTime = recordJson.getLong(decryptSite15(siteInt24 & siteInt10, siteLong21));
         }

         // Copies are needed because a lambda may capture only effectively final locals, and the
         // two variables above are reassigned.
         Long finalExpirationDeleteTime = expirationDeleteTime;
         Long finalNotifyExpirationTime = notifyExpirationTime;
         // The fourth argument is null. The callback sets expiration on the loaded accounts object
         // only when a delete time exists, and it passes the notify time even when that is null.
         this.load(this.label, passwordHash, creationDate, null, (accounts) -> {
            if (finalExpirationDeleteTime != null) {
               accounts.setExpiration(finalExpirationDeleteTime, finalNotifyExpirationTime);
            }

         });
      } catch (Throwable undeclared) {
         // rethrow throws the original throwable with its own type. The throw keyword here only
         // tells the compiler that this path does not continue.
         throw rethrow(undeclared);
      }
	}

	// Decrypts and caches the text at the given index; looked up by the name "a" from the bootstrap method c.
	private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The key is the seed XORed with two fixed constants. After the first call for an index,
		// the cache check below returns the stored text whatever seed comes with it, so only the
		// first seed for an index decides the result.
		long key = seed ^ 57L ^ 0xe3cd63d6138bae94L;
		// Only the first call for an index decrypts. Later calls skip straight to the return.
		if (decodedTexts[index] == null) {
			Cipher cipher;
			SecretKeyFactory secretKeyFactory;
			try {
				// The transformation and the key factory algorithm are built from byte arrays read
				// as UTF-8. If either lookup fails, the RuntimeException below carries a decoded
				// message, and the original exception is not attached as its cause.
				byte[] transformationBytes = new byte[]{
						(byte) (55 + 13),
						69,
						(byte) (72 + 11),
						(byte) (29 + 18),
						(byte) (58 + 9),
						(byte) (56 + 10),
						(byte) (42 + 25),
						47,
						(byte) (55 + 25),
						(byte) (39 + 36),
						(byte) (47 + 20),
						(byte) (33 + 50),
						(byte) (37 + 16),
						(byte) (13 + 67),
						(byte) (51 + 46),
						(byte) (95 + 5),
						(byte) (29 + 71),
						(byte) (86 + 19),
						(byte) (7 + 103),
						(byte) (34 + 69)
				};
				String transformation = new String(transformationBytes, StandardCharsets.UTF_8);
				cipher = Cipher.getInstance(transformation);
				byte[] algorithmBytes = new byte[]{
						68,
						69,
						(byte) (21 + 62)
				};
				String algorithm = new String(algorithmBytes, StandardCharsets.UTF_8);
				secretKeyFactory = SecretKeyFactory.getInstance(algorithm);
			} catch (Exception exception) {
				throw new RuntimeException(
						StringDecoder7.B("\u0178\u0185\u0184\u0147\u0187\u0183\u017e\u0187\u0192\u0181\u014e\u018c\u0190\u0189\u018c\u0192\u0154\u04e3\u04e3\u04df\u04da\u04cd\u04e0\u04f2\u04e4", (byte) 75, 66));
			}

			// Splits the 64-bit key into eight bytes, most significant first. For key
			// 0x1122334455667788, shifting left by 8*i and then right by 56 leaves byte i, so the
			// array becomes 0x11, 0x22, up to 0x88.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (int) (key >>> 56);

			for(int byteIndex = 1; byteIndex < 8; ++byteIndex) {
				keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
			}

			// DESKeySpec reads the first eight bytes of the array as key material, so exactly the
			// eight bytes built above are used.
			Key secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
			AlgorithmParameterSpec parameterSpec = new IvParameterSpec(new byte[8]);
			// Mode 2 is Cipher.DECRYPT_MODE. The parameter spec is eight zero bytes.
			cipher.init(2, secretKey, parameterSpec);
			// The stored text is Base64-decoded, decrypted and read as UTF-8. A wrong key or
			// corrupt text throws BadPaddingException or IllegalBlockSizeException, which a
			// declares, and in that case nothing is cached for the index.
			decodedTexts[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTexts[index])), StandardCharsets.UTF_8);
		}

		return decodedTexts[index];
	}

	// Bootstrap for the text call sites; looked up by the name "c".
	private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
		// name is ignored except in the error message. c always links to the static method whose
		// name is built below, so every decryptSite site, whatever name string it passes, ends at
		// that same method.
		try {
			byte[] methodNameBytes = new byte[]{
					97
			};
			String methodName = new String(methodNameBytes, StandardCharsets.UTF_8);
			// The descriptor is decoded at run time and resolved with this class's loader. It must
			// match the target's exact parameter and return types, or findStatic throws and the
			// catch below reports it.
			String descriptor = StringDecoder7.C("\u045e\u0480\u0482\u0462\u0486\u04a5\u049d\u04b3\u049f\u046e\u04ac\u04a2\u04b0\u04aa\u0473\u0498\u04ba\u04b9\u04b1\u04b7\u04b1\u0486", (byte) 43, 67);
			MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, AccountRecordLoader.class.getClassLoader());
			MethodHandle impl = caller.findStatic(AccountRecordLoader.class, methodName, methodType);
			// asType adapts the handle to the type the call site asked for. CallSiteLinker.site
			// then checks that the resulting target type equals that requested type.
			MethodHandle updater = impl.asType(type);
			// The returned MutableCallSite holds the adapted handle as its target; the decryptSite
			// methods only read that target and never change it.
			return new MutableCallSite(updater);
		} catch (Exception exception) {
			// On failure the message is a decoded prefix, the site name, a decoded separator and
			// the requested type, and the original exception is kept as the cause.
			String prefix = StringDecoder7.C("\u0499\u04a6\u04a5\u0468\u04a8\u04a4\u049f\u04a8\u04b3\u04a2\u046f\u04ad\u04b1\u04aa\u04ad\u04b3\u0475\u0804\u0804\u0800\u07fb\u07ee\u0801\u0813\u0805\u0489", (byte) 43, 67);
			String separator = StringDecoder7.D("\u0470", (byte) 43, 68);
			throw new RuntimeException(prefix + name + separator + type.toString(), exception);
		}
	}

	/**
	 * Chooses where accounts are read from and stores it in the inherited dataSource field. When
	 * the store's flag is true it builds a JDBC source from connection settings; otherwise it
	 * loads a source from a file in the data folder.
	 */
	@Override
	protected void dispatch(LoginFileStore store) {
		if (store.getBoolean(decryptSite16(siteInt29, siteLong30))) {
			// Each setting is read with a fallback passed as the second argument. The port
			// fallback is siteInt05, and each of the four string settings has its own decrypted
			// fallback text.
			int port = store.getInt(decryptSite17(siteInt12 & siteInt21, siteLong09), siteInt05);
			String host = store.getString(decryptSite18(siteInt31 & siteInt17, siteLong34), decryptSite19(siteInt32, siteLong39 ^ siteLong05));
			String database = store.getString(decryptSite20(siteInt16, siteLong10 ^ siteLong03), decryptSite21(siteInt35, siteLong13 ^ siteLong41));
			String user = store.getString(decryptSite22(siteInt22, siteLong08 ^ siteLong33), decryptSite23(siteInt14, siteLong17 ^ siteLong35));
			String password = store.getString(decryptSite24(siteInt03, siteLong36 ^ siteLong02), decryptSite25(siteInt20 & siteInt08, siteLong19));
			// A new, empty Properties object goes to ConnectionConfig.create together with the
			// five settings read above.
			ConnectionConfig connectionConfig = ConnectionConfig.create(host, port, database, user, password, new Properties());
			this.dataSource = JdbcSourceConfig.create(this.plugin, connectionConfig);
		} else {
			// The file name is a decrypted text, resolved against the directory that getDataFolder
			// returns.
			File file = new File(this.getDataFolder(), (decryptSite26(siteInt34 & siteInt13, siteLong29)));
			// PropertiesLoader gets its own new Properties object, separate from the one in the
			// JDBC branch.
			this.dataSource = PropertiesLoader.load(this.plugin, file, new Properties());
		}

	}

	/**
	 * Fills encodedTexts with Base64 ciphertexts that StringDecoder7 produces from the literals
	 * below, and a later decrypts them one index at a time. Any failure, checked or not, leaves
	 * through rethrow and so fails class initialization.
	 */
	private static void initEncryptedStrings() {
      try {
         cipherKeyLong = -2066020564283349364L;
         long logical = cipherKeyLong ^ 0xe3cd63d6138bae94L;
         Cipher cipherInstance = Cipher.getInstance(
		         new String(
				         new byte[]{
						         68, (byte) (48 + 21), (byte) (66 + 17), (byte) (27 + 20), 67, (byte) (64 + 2), (byte) (16 + 51), (byte) (23 + 24), (byte) (32 + 48), (byte) (43 + 32), (byte) (28 + 39), (byte) (10 + 73), (byte) (7 + 46), (byte) (8 + 72), (byte) (16 + 81), (byte) (68 + 32), (byte) (7 + 93), (byte) (91 + 14), (byte) (76 + 34), (byte) (9 + 94)
				         },
				         StandardCharsets.UTF_8
		         )
         );
         SecretKeyFactory secretKeyFactoryInstance = SecretKeyFactory.getInstance(
		         new String(
				         new byte[]{(byte) (38 + 30), 69, 83}, StandardCharsets.UTF_8
		         )
         );
         byte[] keyBytesArray = new byte[8];
         keyBytesArray[0] = (byte)((int)(logical >>> 56));

         for (int sIndex = 1; sIndex < 8; sIndex++) {
            keyBytesArray[sIndex] = (byte)((int)(logical << sIndex * 8 >>> 56));
         }

         KeySpec standardKeySpec = new DESKeySpec(keyBytesArray);
         SecretKey mainSecretKey = secretKeyFactoryInstance.generateSecret(standardKeySpec);
         AlgorithmParameterSpec IVParameterSpecInstance = new IvParameterSpec(new byte[8]);
         cipherInstance.init(2, mainSecretKey, IVParameterSpecInstance);

         int variantCount = 1;
         for (int variant = 0; variant < variantCount; variant++) {
            switch(variant) {
            case 0:
               // Slots 0 through 28 are filled here, one for each index a decryptSite call can
               // request. Slots 25 and 26 get the same encoded text, and so do slots 27 and 28.
               encodedTexts[0] = StringDecoder7.A("\u00cc\u010a\u0104\u0116\u00f5\u0108\u00d9\u010b\u010f\u00ee\u00f5\u011f\u00f1\u00dc\u010a\u0100\u00fc\u0114\u011a\u011d\u00da\u00f1\u00ee\u00ef", (byte)14, 65);
               encodedTexts[1] = StringDecoder7.C("\u042a\u0456\u042a\u0433\u0444\u0428\u045a\u044a\u0416\u0421\u0457\u042e\u0434\u0438\u0442\u0461\u0465\u0429\u0421\u0442\u0468\u046b\u0432\u0433", (byte)14, 67);
               encodedTexts[2] = StringDecoder7.A("\u00e3\u00ee\u00ff\u00d4\u0118\u00fa\u0110\u00f5\u0113\u00ef\u011f\u00df\u0100\u00f2\u011b\u00ff\u011e\u00f4\u011a\u00e3\u0108\u0117\u00ee\u00ef", (byte)14, 65);
               encodedTexts[3] = StringDecoder7.A("\u00e3\u010b\u00e3\u00d4\u0115\u00e7\u00f0\u010b\u0104\u0111\u00f9\u0118\u00fd\u010d\u010e\u0112\u00f4\u00e1\u00e5\u00fb\u00e6\u0117\u00ee\u00ef", (byte)14, 65);
               encodedTexts[4] = StringDecoder7.D("\u0458\u0423\u0423\u0426\u042e\u042f\u0417\u0431\u0429\u043e\u042c\u0459\u0416\u0442\u0450\u0446\u045e\u045f\u0454\u0442\u042c\u045b\u0432\u0433", (byte)14, 68);
               encodedTexts[5] = StringDecoder7.F("\u051d\u050f\u0504\u0504\u04ff\u0506\u0502\u0506\u0534\u0518\u0505\u0548\u053a\u051b\u054e\u054c\u0510\u0547\u0556\u054b\u0528\u0520\u051d\u051e", (byte)14, 70);
               encodedTexts[6] = StringDecoder7.D("\u0437\u0413\u0426\u042b\u041c\u0459\u044c\u0432\u0436\u042d\u0433\u0433\u0437\u0457\u0452\u041d\u0420\u0466\u0428\u0461\u044b\u0435\u0432\u0433", (byte)14, 68);
               encodedTexts[7] = StringDecoder7.F("\u0540\u052c\u0521\u04fe\u053c\u04ff\u0522\u0519\u053a\u053d\u0537\u0512", (byte)14, 70);
               encodedTexts[8] = StringDecoder7.C("\u0442\u040f\u0454\u044c\u0445\u0437\u045f\u043b\u0436\u0419\u044f\u041b\u0455\u0441\u043e\u0466\u0439\u0443\u0443\u0447\u045f\u0445\u0432\u0433", (byte)14, 67);
               encodedTexts[9] = StringDecoder7.E("\u052f\u0545\u0512\u0536\u051a\u0529\u04ff\u051c\u0504\u0524\u0521\u0512", (byte)14, 69);
               encodedTexts[10] = StringDecoder7.C("\u0429\u0421\u042e\u0433\u0439\u0449\u041c\u0429\u042c\u0459\u045b\u0419\u0453\u0438\u043b\u0465\u0428\u041f\u042a\u0435\u0429\u0445\u0432\u0433", (byte)14, 67);
               encodedTexts[11] = StringDecoder7.D("\u0416\u0442\u0454\u0452\u042b\u0418\u0454\u044d\u041f\u045f\u043a\u0427", (byte)14, 68);
               encodedTexts[12] = StringDecoder7.A("\u0102\u00f3\u00e0\u00ee\u010d\u00d3\u00e6\u00ef\u010a\u00fa\u0110\u0100\u010b\u00ff\u0114\u00e1\u0116\u0106\u0106\u0113\u0120\u00f1\u00ee\u00ef", (byte)14, 65);
               encodedTexts[13] = StringDecoder7.A("\u00e1\u00de\u00fe\u010b\u0101\u00f3\u00e6\u00f6\u00f2\u00e7\u00fe\u00e3", (byte)14, 65);
               encodedTexts[14] = StringDecoder7.A("\u00e0\u00eb\u00e0\u00f2\u0109\u0119\u00ea\u00f0\u010e\u00e5\u00ee\u00e3", (byte)14, 65);
               encodedTexts[15] = StringDecoder7.C("\u0435\u0429\u0448\u0444\u0424\u0448\u0417\u0432\u0435\u044a\u041d\u0427", (byte)14, 67);
               encodedTexts[16] = StringDecoder7.A("\u010f\u0102\u0114\u00ff\u0105\u0113\u00e5\u00ea\u00fa\u00f6\u0118\u00e3", (byte)14, 65);
               encodedTexts[17] = StringDecoder7.C("\u0421\u0426\u0457\u0428\u0416\u0429\u042e\u043e\u0438\u0449\u043a\u0427", (byte)14, 67);
               encodedTexts[18] = StringDecoder7.B("\u00ee\u00cb\u0103\u00ea\u00f2\u010b\u00ef\u00d7\u00eb\u0113\u010c\u00e3", (byte)14, 66);
               encodedTexts[19] = StringDecoder7.A("\u00e9\u00ea\u00e8\u00e4\u0114\u00eb\u00f8\u0103\u00dc\u0111\u010e\u00f4\u011f\u0111\u00f1\u00e0\u0100\u010d\u011e\u0111\u0111\u0127\u00ee\u00ef", (byte)14, 65);
               encodedTexts[20] = StringDecoder7.B("\u0108\u00f3\u00f4\u00cd\u0105\u00d2\u00ee\u00fc\u0113\u00d5\u0114\u0118\u0117\u00fc\u011e\u00fc\u0102\u00ed\u0105\u0101\u00e0\u0117\u00ee\u00ef", (byte)14, 66);
               encodedTexts[21] = StringDecoder7.F("\u051c\u0539\u0537\u052f\u0535\u0540\u0516\u0502\u0545\u0528\u0519\u0512", (byte)14, 70);
               encodedTexts[22] = StringDecoder7.F("\u04fe\u053f\u053d\u053a\u0531\u0506\u0536\u054b\u0535\u0525\u0546\u053a\u0537\u0507\u0543\u052c\u051d\u0553\u051f\u0520\u0554\u0546\u055a\u0524\u0552\u0530\u053b\u052a\u052a\u054e\u054f\u053f\u055c\u0562\u053e\u055a\u053d\u0563\u055d\u051c\u0562\u053c\u0542\u054b\u0547\u052d\u0568\u054a\u056d\u0548\u0527\u054f\u0545\u0540\u053d\u053e", (byte)14, 70);
               encodedTexts[23] = StringDecoder7.B("\u00ec\u00f5\u010e\u00e2\u00eb\u00f3\u00e5\u011b\u010e\u00cf\u0114\u00e3", (byte)14, 66);
               encodedTexts[24] = StringDecoder7.B("\u00fd\u00eb\u00c8\u00e6\u0114\u00ed\u010b\u00e3\u00fc\u00e7\u00e6\u00e3", (byte)14, 66);
               encodedTexts[25] = StringDecoder7.E("\u0534\u0521\u04fd\u0502\u0502\u0532\u0547\u0507\u0542\u0523\u0529\u0512", (byte)14, 69);
               encodedTexts[26] = StringDecoder7.E("\u0534\u0521\u04fd\u0502\u0502\u0532\u0547\u0507\u0542\u0523\u0529\u0512", (byte)14, 69);
               encodedTexts[27] = StringDecoder7.D("\u0453\u0437\u042f\u042b\u042e\u0418\u041c\u0435\u044e\u0417\u0461\u0420\u0422\u0462\u044f\u0426\u0436\u041b\u0453\u0441\u0458\u045b\u0432\u0433", (byte)14, 68);
               encodedTexts[28] = StringDecoder7.D("\u0453\u0437\u042f\u042b\u042e\u0418\u041c\u0435\u044e\u0417\u0461\u0420\u0422\u0462\u044f\u0426\u0436\u041b\u0453\u0441\u0458\u045b\u0432\u0433", (byte)14, 68);
               break;
            case 1:
               encodedTexts[0] = StringDecoder7.A("\u00cc\u010a\u0104\u0116\u00f5\u0108\u00d9\u010b\u010f\u00ee\u00f4\u00dd\u00d9\u00ea\u00df\u0101\u0115\u00f3\u0114\u0110\u011f\u0101\u00ee\u00ef", (byte)14, 65);
               encodedTexts[1] = StringDecoder7.E("\u0515\u0541\u0515\u051e\u052f\u0513\u0545\u0535\u0501\u050c\u0541\u0525\u0525\u0539\u0546\u0528\u0509\u0524\u0546\u0555\u0533\u0556\u051d\u051e", (byte)14, 69);
               encodedTexts[2] = StringDecoder7.A("\u00e3\u00ee\u00ff\u00d4\u0118\u00fa\u0110\u00f5\u0113\u00ef\u011c\u00ea\u00e0\u00e1\u00f0\u011c\u00de\u0125\u0125\u0119\u0100\u0122\u00e2\u0106\u00de\u00eb\u00eb\u0106\u0125\u010b\u0129\u0107", (byte)14, 65);
               encodedTexts[3] = StringDecoder7.E("\u0512\u053a\u0512\u0503\u0544\u0516\u051f\u053a\u0533\u0540\u0528\u0519\u050f\u0545\u053e\u0520\u0530\u0548\u0525\u054d\u052f\u0530\u051d\u051e", (byte)14, 69);
               encodedTexts[4] = StringDecoder7.D("\u0458\u0423\u0423\u0426\u042e\u042f\u0417\u0431\u0429\u043e\u042c\u043f\u0444\u044d\u0458\u0445\u0450\u0462\u041c\u0421\u046b\u045b\u0432\u0433", (byte)14, 68);
               encodedTexts[5] = StringDecoder7.B("\u00ee\u00e0\u00d5\u00d5\u00d0\u00d7\u00d3\u00d7\u0105\u00e9\u00d6\u00db\u00f9\u0116\u010e\u0103\u011f\u00e2\u0124\u0110\u0117\u0117\u00ee\u00ef", (byte)14, 66);
               encodedTexts[6] = StringDecoder7.F("\u0522\u04fe\u0511\u0516\u0507\u0544\u0537\u051d\u0521\u0518\u0520\u0520\u051c\u0526\u054f\u053f\u052e\u050a\u0533\u0508\u0515\u0546\u051d\u051e", (byte)14, 70);
               encodedTexts[7] = StringDecoder7.A("\u010b\u00cb\u00ef\u00e4\u0113\u00d4\u0110\u00d3\u00ed\u00ee\u00ef\u00f5\u00db\u00ff\u010f\u00e1\u011b\u00e3\u0121\u00f6\u0120\u0117\u00ee\u00ef", (byte)14, 65);
               encodedTexts[8] = StringDecoder7.C("\u0442\u040f\u0454\u044c\u0445\u0437\u045f\u043b\u0436\u0419\u044f\u0454\u0416\u045f\u042f\u0421\u0465\u0435\u0424\u0461\u0435\u0435\u0432\u0433", (byte)14, 67);
               encodedTexts[9] = StringDecoder7.E("\u0540\u053f\u052f\u0513\u0519\u0507\u051e\u0540\u052a\u051d\u053f\u0512", (byte)14, 69);
               encodedTexts[10] = StringDecoder7.C("\u0429\u0421\u042e\u0433\u0439\u0449\u041c\u0429\u042c\u0459\u0458\u0439\u045c\u041c\u0420\u0434\u0464\u0423\u0420\u0435\u041e\u0435\u0432\u0433", (byte)14, 67);
               encodedTexts[11] = StringDecoder7.A("\u00df\u00f4\u00f6\u0114\u0107\u00f0\u010a\u0115\u00d2\u00fd\u0108\u00e3", (byte)14, 65);
               encodedTexts[12] = StringDecoder7.A("\u0102\u00f3\u00e0\u00ee\u010d\u00d3\u00e6\u00ef\u010a\u00fa\u0113\u0108\u0117\u00d8\u00dc\u0119\u00fc\u011b\u010e\u0114\u0128\u0127\u00ee\u00ef", (byte)14, 65);
               encodedTexts[13] = StringDecoder7.F("\u0539\u0545\u051b\u051c\u0526\u0531\u0500\u0534\u04fd\u053a\u0547\u051b\u050c\u052f\u0520\u0511\u050c\u0551\u0536\u0555\u0524\u0546\u051d\u051e", (byte)14, 70);
               encodedTexts[14] = StringDecoder7.A("\u00e3\u0106\u00e5\u0110\u00ef\u00d4\u00e6\u00d1\u011c\u00e6\u00d5\u010e\u00ec\u010b\u0114\u00f1\u00ef\u00f4\u00fb\u0117\u00df\u0127\u00ee\u00ef", (byte)14, 65);
               encodedTexts[15] = StringDecoder7.C("\u0436\u0456\u0433\u0452\u0452\u045c\u0414\u043c\u0452\u042c\u044d\u0457\u0451\u0455\u0453\u0422\u0445\u0449\u045c\u0468\u045f\u046b\u0432\u0433", (byte)14, 67);
               encodedTexts[16] = StringDecoder7.D("\u0451\u0442\u044e\u0429\u0428\u0459\u044e\u0411\u044c\u0439\u0450\u0427", (byte)14, 68);
               encodedTexts[17] = StringDecoder7.B("\u0105\u00f0\u00f7\u00cd\u00d5\u0113\u00e4\u011b\u00d8\u0106\u00f6\u00e3", (byte)14, 66);
               encodedTexts[18] = StringDecoder7.E("\u0539\u0515\u053c\u0505\u0546\u0530\u0547\u0515\u050b\u0514\u050c\u050d\u0509\u051d\u0520\u054f\u054a\u052a\u052e\u0557\u0546\u0546\u051d\u051e", (byte)14, 69);
               encodedTexts[19] = StringDecoder7.D("\u042d\u042e\u042c\u0428\u0458\u042f\u043c\u0447\u0420\u0455\u0452\u0442\u0436\u043c\u0418\u0430\u0441\u0446\u0463\u045a\u045c\u045b\u0432\u0433", (byte)14, 68);
               encodedTexts[20] = StringDecoder7.B("\u0108\u00f3\u00f4\u00cd\u0105\u00d2\u00ee\u00fc\u0113\u00d5\u0117\u00e7\u00d6\u00ee\u00f1\u00d9\u00ff\u00e4\u00f7\u0123\u0121\u0101\u00ee\u00ef", (byte)14, 66);
               encodedTexts[21] = StringDecoder7.C("\u0440\u044f\u0411\u045b\u042d\u043a\u045c\u045c\u0450\u0457\u0458\u0427", (byte)14, 67);
               encodedTexts[22] = StringDecoder7.C("\u0413\u0454\u0452\u044f\u0446\u041b\u044b\u0460\u044a\u043a\u045b\u044f\u044c\u041c\u0458\u0441\u0432\u0468\u0434\u0435\u0469\u045b\u046f\u0439\u0467\u0445\u0450\u043f\u043f\u0463\u0464\u0454\u0471\u0477\u0453\u046f\u0452\u0478\u0472\u0431\u0477\u0451\u0457\u047b\u0451\u0437\u0474\u0485\u0443\u0455\u047a\u0469\u0484\u0465\u0452\u0453", (byte)14, 67);
               encodedTexts[23] = StringDecoder7.C("\u0435\u0422\u0425\u042e\u043d\u043e\u0419\u042b\u0448\u045b\u044c\u0427", (byte)14, 67);
               encodedTexts[24] = StringDecoder7.E("\u053b\u0538\u051a\u04fe\u0542\u0548\u0532\u0546\u0540\u0548\u0515\u0512", (byte)14, 69);
               encodedTexts[25] = StringDecoder7.D("\u0444\u0424\u0445\u045b\u041b\u0458\u044c\u042c\u0455\u045a\u044e\u0463\u043b\u0431\u0458\u0434\u045b\u0435\u0466\u043a\u0425\u045b\u0432\u0433", (byte)14, 68);
               encodedTexts[26] = StringDecoder7.E("\u0515\u053d\u0540\u0524\u051d\u053e\u052a\u052a\u0529\u0535\u051e\u0549\u0539\u054e\u050b\u051e\u051b\u0527\u0524\u051f\u050f\u0520\u051d\u051e", (byte)14, 69);
               encodedTexts[27] = StringDecoder7.B("\u010f\u00f3\u00eb\u00e7\u00ea\u00d4\u00d8\u00f1\u010a\u00d3\u011c\u00f3\u011b\u00fd\u00f4\u00fd\u00e3\u00de\u0126\u0114\u0126\u00f1\u00ee\u00ef", (byte)14, 66);
               encodedTexts[28] = StringDecoder7.E("\u053e\u0522\u051a\u0516\u0519\u0503\u0507\u0520\u0539\u0502\u054d\u052e\u051b\u0541\u0539\u052f\u050e\u0514\u050d\u053e\u050f\u0520\u051d\u051e", (byte)14, 69);
               break;
            case 2:
               encodedTexts[0] = StringDecoder7.F("\u0513\u0516\u0511\u0512\u051f\u0502\u0524\u0521\u052b\u0525\u0546\u053c\u051e\u0539\u054d\u0530\u050f\u053c\u052f\u0522\u052d\u0556\u051d\u051e", (byte)14, 70);
               break;
            case 4:
               encodedTexts[0] = StringDecoder7.D("\u042e\u045a\u0416\u0431\u0456\u045c\u045c\u0440\u042c\u0429\u0460\u044f\u043e\u045c\u0463\u0441\u0468\u0468\u043c\u0468\u0446\u0461\u0464\u043c\u046e\u0465\u046c\u0467\u0450\u046b\u0464\u0455", (byte)14, 68);
               break;
            default:
               break;
            }
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }

	}

	/**
	 * The two texts for the superclass come from decryptSite27 and decryptSite28. As static calls
	 * they may run in the super argument list, and by then the static initializer has already
	 * filled encodedTexts.
	 */
	public AccountRecordLoader(PluginInstance plugin) {
      super(plugin, ConfigKeys2.DEFAULT_SOURCE, decryptSite27(seedZeroInt, siteLong04 ^ siteLong24), decryptSite28(siteInt38, siteLong12 ^ siteLong11));
	}

   // Rethrows a checked throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // At call sites T is inferred as RuntimeException, so no throws clause is needed. The cast
      // is erased, so the original throwable leaves with its real type, and the method never
      // returns normally.
      throw (T) thrown;
   }

   /**
    * Each decryptSite method owns one slot in CallSiteLinker.cells and follows the same path. On
    * the first call it links a call site through bootstrapHandle and c and keeps either the site
    * or the LinkageError. It then invokes the site's target, so its int and long arguments reach a
    * as index and seed.
    */
   private static String decryptSite0(int x0, long x1) {
      int site = 0;
      // A null slot means the site is not linked yet. Two threads may both link it, but keep
      // stores only the first result, and both go on with that one.
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            // The name string passed here is used by c only in its error message; it does not
            // choose the target.
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            // A LinkageError is cached in the slot, so every later call on this site rethrows the
            // same error instead of trying to link again.
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         // invokeExact requires the call to match (int, long) to String exactly, which the String
         // cast and the parameter types give. The link step has already checked that the target
         // has this type.
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         // pass rethrows whatever the target threw, including a's checked crypto exceptions,
         // without wrapping it.
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Looks up c once and caches the handle in slot 1, which no decryptSite method uses. Every
    * decryptSite call that still has to link its site goes through here.
    */
   private static MethodHandle bootstrapHandle() {
      int site = 1;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, MethodHandles.lookup().findStatic(AccountRecordLoader.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            cellValue = CallSiteLinker.keep(site, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }
      // get throws the cached error if the lookup failed, so every later link attempt fails the
      // same way.
      return (MethodHandle)cellValue.get();
   }

   /**
    * Matches c's signature, (Lookup, String, MethodType) returning Object; findStatic needs this
    * exact type to find c.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The type every decryptSite call site is linked with and invoked by; c adapts a's handle to
    * it.
    */
   private static MethodType decryptType() {
      Class[] classes = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, classes);
   }

   /**
    * Uses slot 2. decryptSite0 takes slot 0 and bootstrapHandle slot 1, so from here on each slot
    * number is one above the method number. mapRow uses this site's text as the key for the label.
    */
   private static String decryptSite1(int x0, long x1) {
      int site = 2;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite2(int x0, long x1) {
      int site = 3;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * This site and decryptSite4 give the two prefixes that mark a hash as already complete in
    * mapRow.
    */
   private static String decryptSite3(int x0, long x1) {
      int site = 4;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite4(int x0, long x1) {
      int site = 5;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * This site and decryptSite6 and decryptSite7 give the prefixes that mapRow adds for 32-, 64-
    * and 128-character hashes in that order.
    */
   private static String decryptSite5(int x0, long x1) {
      int site = 6;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite6(int x0, long x1) {
      int site = 7;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite7(int x0, long x1) {
      int site = 8;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * This site, decryptSite9 and decryptSite10 give the pieces of the log line written when a hash
    * length matches no case.
    */
   private static String decryptSite8(int x0, long x1) {
      int site = 9;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite9(int x0, long x1) {
      int site = 10;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite10(int x0, long x1) {
      int site = 11;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Gives the JSON key of the creation date read in mapRow.
    */
   private static String decryptSite11(int x0, long x1) {
      int site = 12;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * decryptSite12 and decryptSite14 give the keys whose presence mapRow tests. decryptSite13 and
    * decryptSite15 give the keys it then reads with getLong, each with its own arguments.
    */
   private static String decryptSite12(int x0, long x1) {
      int site = 13;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite13(int x0, long x1) {
      int site = 14;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decryptType()), null);
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite14(int x0, long x1) {
      int site = 15;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decryptType()), null);
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite15(int x0, long x1) {
      int site = 16;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decryptType()), null);
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Uses slot 17 with the same name string as decryptSite0, yet it gets its own call site and
    * cache slot. Because c ignores the name, the int argument alone picks the text. dispatch uses
    * this text as the key of its flag.
    */
   private static String decryptSite16(int x0, long x1) {
      int site = 17;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * From here to decryptSite25 the sites supply dispatch's keys and fallbacks, in pairs for port,
    * host, database, user and password.
    */
   private static String decryptSite17(int x0, long x1) {
      int site = 18;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite18(int x0, long x1) {
      int site = 19;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite19(int x0, long x1) {
      int site = 20;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite20(int x0, long x1) {
      int site = 21;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite21(int x0, long x1) {
      int site = 22;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite22(int x0, long x1) {
      int site = 23;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite23(int x0, long x1) {
      int site = 24;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite24(int x0, long x1) {
      int site = 25;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite25(int x0, long x1) {
      int site = 26;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Gives the file name that dispatch uses when the JDBC flag is false.
    */
   private static String decryptSite26(int x0, long x1) {
      int site = 27;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * The constructor calls this with seedZeroInt, so it reads index 0 of the text tables.
    */
   private static String decryptSite27(int x0, long x1) {
      int site = 28;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Slot 29 is the last index the 30-entry cells array can hold, so a further site would need a
    * larger array.
    */
   private static String decryptSite28(int x0, long x1) {
      int site = 29;
      CallSiteLinker cellValue = CallSiteLinker.cells.get(site);
      if (cellValue == null) {
         try {
            cellValue = CallSiteLinker.keep(site, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
         } catch (LinkageError error) {
            cellValue = CallSiteLinker.keep(site, null, error);
         }
      }

      try {
         return (String)((CallSite)cellValue.get()).getTarget().invokeExact(x0, x1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

	// Holds, per site index, the linked call site or handle, or the linkage error raised while linking it.
	private static final class CallSiteLinker {
      /**
       * One slot for each site index 0 through 29. Only keep writes to it, and only into a null
       * slot, so once a slot is set it never changes.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(30);
      /**
       * value is the linked CallSite or, for slot 1, the bootstrap MethodHandle. error is set in
       * its place when linking failed.
       */
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * Either returns the stored value or throws the stored error. The shown callers never set
       * both, since keep always receives one of them as null.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Prefers a LinkageError that is already the cause. Otherwise it maps by type, so for
       * example NoSuchMethodException becomes NoSuchMethodError, and any other type falls back to
       * IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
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

            // The cause is the original exception's cause when there is one, otherwise the
            // exception itself, so the chain keeps the root failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * The same unchecked rethrow as rethrow above; the decryptSite methods use it to pass a
       * target's throwable through unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }

      /**
       * arguments holds lookup, name and type, so arguments[2] is the requested type. Only a
       * CallSite whose target has exactly that type is accepted. The ClassCastException and
       * WrongMethodTypeException raised here fall into the Throwable branch, so callers see them
       * as a BootstrapMethodError, which is a LinkageError they can cache.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors, including LinkageErrors from the bootstrap itself, pass through as they are
            // so their type is kept.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * compareAndSet stores only when the slot is still null. The return reads the slot back, so
       * a caller that lost a race gets the winner's value and its own is dropped.
       */
      static CallSiteLinker keep(int site, Object resolvedValue, LinkageError linkageFailure) {
         CallSiteLinker cellValue = new CallSiteLinker(resolvedValue, linkageFailure);
         cells.compareAndSet(site, null, cellValue);
         return cells.get(site);
      }
	}
}
