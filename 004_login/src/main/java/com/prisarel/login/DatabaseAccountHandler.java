/*
 * Walks rows from a remote SQL database and marks the matching local accounts. connect reads host,
 * port, database, user, password and SSL settings from a ConfigSection, builds a Properties set
 * and opens one of two driver pools, chosen by a substring of the driver setting. processRow
 * handles one ResultSet row and calls markAccount when the row's flag column parses as true. Every
 * literal text, from config keys to error messages, comes from 26 helper methods; each lazily
 * links a MutableCallSite to a(int, long), which decrypts one Base64 entry of the encrypted table
 * with a DES key and caches the result in decrypted. Linkage keeps those call sites, the bootstrap
 * handle and any link failure in 27 atomic cells, and the static initializer must finish first
 * because it sets every index and seed and fills both tables.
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

/**
 * Extends AbstractDatabaseLoader and uses its plugin, dataSource, storage, currentName and
 * convertedCount fields; this subclass supplies connection setup in connect and per-row handling
 * in processRow.
 */
public class DatabaseAccountHandler extends AbstractDatabaseLoader {
   /**
    * Each Index field picks a slot in the two 26-entry string tables, and each Seed field, XORed
    * with its Mask where one exists, feeds the key derivation in a. Each IndexMask evaluates to
    * -1, so ANDing leaves the index unchanged. All are set in the static block except
    * sourceNameIndex.
    */
   private static int passwordDefaultIndex;
   private static long sslPropertySeed;
   private static int databaseKeyIndex;
   /**
    * Lazily filled by a, one slot per table index; a null slot means that entry has not been
    * decrypted yet.
    */
   private static String[] decrypted;
   private static long nameColumnMask;
   private static long sourceNameSeed;
   /**
    * Filled once by initStrings; a decodes slot i with the key derived from the seed its caller
    * passes.
    */
   private static String[] encrypted;
   private static long portKeySeed;
   private static long nameColumnSeed;
   private static int unsupportedDriverIndexMask;
   private static int hostDefaultIndex;
   /**
    * Rotating -1656750079 (0x9D400001) right by 117 & 31 = 21 bits in the static block gives
    * 0xCEA, so 3306 is the default handed to getInt for the port.
    */
   private static int defaultPort;
   private static int sourceLabelIndex;
   private static int driverKeyIndex;
   private static long emptyNameSeed;
   private static long extraPropertySeed;
   private static int passwordKeyIndex;
   private static long missingAccountPrefixSeed;
   private static int databaseDefaultIndex;
   /**
    * Initialised at its declaration, which runs before the static block; Integer.reverse(0) is 0,
    * so the constructor's source name reads slot 0.
    */
   private static int sourceNameIndex = Integer.reverse(0);
   private static int unsupportedDriverIndex;
   private static long hostKeySeed;
   private static long driverKeySeed;
   private static int extraValueIndex;
   /**
    * Evaluates to 0, so markAccount passes a zero-length AccountField array to saveAccount.
    */
   private static int emptyFieldCount;
   private static long userKeySeed;
   private static int emptyNameIndexMask;
   private static long portKeyMask;
   private static long firstDriverSeed;
   private static long sslKeyMask;
   private static int encryptedCount;
   private static int passwordKeyIndexMask;
   private static int firstDriverIndex;
   private static int emptyDatabaseIndex;
   private static int missingAccountSuffixIndexMask;
   private static long passwordKeySeed;
   private static int nullNameIndex;
   private static long passwordDefaultMask;
   private static long missingAccountSuffixSeed;
   private static int sslKeyIndex;
   private static int missingAccountPrefixIndex;
   private static long emptyDatabaseSeed;
   private static int hostDefaultIndexMask;
   private static long secondDriverSeed;
   private static int markColumnIndex;
   /**
    * 16 rotated right by 100 & 31 = 4 bits gives 1, so findAccount receives true.
    */
   private static int lookupFlag;
   private static long extraValueSeed;
   private static long missingAccountPrefixMask;
   private static long userDefaultMask;
   private static long driverKeyMask;
   private static long sourceLabelSeed;
   private static int decryptedCount;
   private static long markColumnSeed;
   private static int nameColumnIndex;
   private static long emptyDatabaseMask;
   /**
    * Assigned inside initStrings rather than in the static block's own list.
    */
   private static long keySeed;
   private static int sslPropertyIndex;
   private static long unsupportedDriverSeed;
   private static long extraValueMask;
   private static int emptyNameIndex;
   private static long hostDefaultSeed;
   private static long passwordDefaultSeed;
   private static long nullNameSeed;
   private static int hostKeyIndex;
   private static int extraPropertyIndex;
   private static long databaseDefaultSeed;
   private static int secondDriverIndex;
   private static int userDefaultIndex;
   private static int sslPropertyIndexMask;
   private static int portKeyIndex;
   private static int userKeyIndex;
   /**
    * Integer.reverse(0) is 0, so SSL defaults to false.
    */
   private static int sslDefault;
   private static int missingAccountSuffixIndex;
   private static long userDefaultSeed;
   private static long userKeyMask;
   private static long secondDriverMask;
   private static long databaseKeySeed;
   private static long sslKeySeed;

   static {
      // These assignments must come before initStrings and before any text helper runs, since
      // every helper reads its index and seed from these fields. The indices work out to 0 through
      // 25, one distinct slot per helper.
      sourceNameSeed = Long.reverse(6057719808979653128L);
      // Rotate-right idiom: x >>> n | x << -n (written here as ~n + 1, the same as -n), with the
      // shift masked to its low five bits. 512 >>> 9 is 1 and 512 << 23 overflows to 0, giving
      // slot 1.
      sourceLabelIndex = 512 >>> 9 | 512 << ~9 + 1;
      sourceLabelSeed = Long.reverse(6057719808979653128L);
      // Integer.reverse mirrors the 32 bits: 1073741824 is bit 30 alone, which becomes bit 1, so
      // the database key uses slot 2.
      databaseKeyIndex = Integer.reverse(1073741824);
      databaseKeySeed = Long.reverse(6057719808979653128L);
      // 12582912 is 3 << 22; rotating right by 246 & 31 = 22 bits gives 3, and & ~0 keeps it as
      // is.
      databaseDefaultIndex = (12582912 >>> 246 | 12582912 << -246) & ~0;
      databaseDefaultSeed = Long.reverse(6057719808979653128L);
      emptyDatabaseIndex = Integer.reverse(536870912);
      emptyDatabaseSeed = Long.reverse(-3021537039799266808L);
      emptyDatabaseMask = Long.reverse(-9079256848778919936L);
      // -1610612736 is 0xA0000000, bits 31 and 29; reversed they become bits 0 and 2, so the
      // driver key uses slot 5.
      driverKeyIndex = Integer.reverse(-1610612736);
      driverKeySeed = Long.reverse(-3021537039799266808L);
      driverKeyMask = Long.reverse(-9079256848778919936L);
      portKeyIndex = Integer.reverse(1610612736);
      portKeySeed = Long.reverse(-3021537039799266808L);
      portKeyMask = Long.reverse(-9079256848778919936L);
      defaultPort = -1656750079 >>> 117 | -1656750079 << ~117 + 1;
      hostKeyIndex = Integer.reverse(-536870912);
      hostKeySeed = Long.reverse(6057719808979653128L);
      hostDefaultIndex = Integer.reverse(268435456);
      hostDefaultIndexMask = (-1 >>> 51 | -1 << -51) & ~0;
      hostDefaultSeed = Long.reverse(6057719808979653128L);
      userKeyIndex = Integer.reverse(-1879048192);
      userKeySeed = Long.reverse(-3021537039799266808L);
      userKeyMask = Long.reverse(-9079256848778919936L);
      userDefaultIndex = Integer.reverse(1342177280);
      userDefaultSeed = Long.reverse(-3021537039799266808L);
      userDefaultMask = Long.reverse(-9079256848778919936L);
      // 0x2C0000 rotated right by 178 & 31 = 18 bits gives 11, the password key slot; the
      // left-shift half overflows to 0.
      passwordKeyIndex = 2883584 >>> 178 | 2883584 << ~178 + 1;
      passwordKeyIndexMask = (-1 >>> 66 | -1 << ~66 + 1) & ~0;
      passwordKeySeed = Long.reverse(6057719808979653128L);
      passwordDefaultIndex = Integer.reverse(805306368);
      passwordDefaultSeed = Long.reverse(-3021537039799266808L);
      passwordDefaultMask = Long.reverse(-9079256848778919936L);
      sslKeyIndex = Integer.reverse(-1342177280);
      sslKeySeed = Long.reverse(-3021537039799266808L);
      sslKeyMask = Long.reverse(-9079256848778919936L);
      sslDefault = Integer.reverse(0);
      sslPropertyIndex = 7168 >>> 105 | 7168 << ~105 + 1;
      sslPropertyIndexMask = Integer.reverse(-1);
      sslPropertySeed = Long.reverse(6057719808979653128L);
      extraPropertyIndex = Integer.reverse(-268435456);
      extraPropertySeed = Long.reverse(6057719808979653128L);
      extraValueIndex = Integer.reverse(134217728);
      extraValueSeed = Long.reverse(-3021537039799266808L);
      extraValueMask = Long.reverse(-9079256848778919936L);
      firstDriverIndex = 2228224 >>> 49 | 2228224 << ~49 + 1;
      firstDriverSeed = Long.reverse(6057719808979653128L);
      secondDriverIndex = Integer.reverse(1207959552);
      secondDriverSeed = Long.reverse(-3021537039799266808L);
      secondDriverMask = Long.reverse(-9079256848778919936L);
      unsupportedDriverIndex = 622592 >>> 79 | 622592 << ~79 + 1;
      unsupportedDriverIndexMask = Integer.reverse(-1);
      unsupportedDriverSeed = Long.reverse(6057719808979653128L);
      nameColumnIndex = Integer.reverse(671088640);
      nameColumnSeed = Long.reverse(-3021537039799266808L);
      nameColumnMask = Long.reverse(-9079256848778919936L);
      markColumnIndex = 22020096 >>> 244 | 22020096 << -244;
      markColumnSeed = Long.reverse(6057719808979653128L);
      nullNameIndex = Integer.reverse(1744830464);
      nullNameSeed = Long.reverse(6057719808979653128L);
      emptyNameIndex = Integer.reverse(-402653184);
      emptyNameIndexMask = Integer.reverse(-1);
      emptyNameSeed = Long.reverse(6057719808979653128L);
      lookupFlag = 16 >>> 100 | 16 << ~100 + 1;
      missingAccountPrefixIndex = Integer.reverse(402653184);
      missingAccountPrefixSeed = Long.reverse(-3021537039799266808L);
      missingAccountPrefixMask = Long.reverse(-9079256848778919936L);
      missingAccountSuffixIndex = Integer.reverse(-1744830464);
      missingAccountSuffixIndexMask = (-1 >>> 218 | -1 << -218) & ~0;
      missingAccountSuffixSeed = Long.reverse(6057719808979653128L);
      emptyFieldCount = (0 >>> 110 | 0 << ~110 + 1) & ~0;
      // 0x1A000000 rotated right by 248 & 31 = 24 bits gives 26. encryptedCount reverses bits 30,
      // 28 and 27 into bits 1, 3 and 4, also 26, which matches the 26 slots that initStrings
      // fills.
      decryptedCount = (436207616 >>> 248 | 436207616 << ~248 + 1) & ~0;
      encryptedCount = Integer.reverse(1476395008);
      // Both arrays must exist before initStrings runs, because it stores into encrypted and a
      // later reads and writes decrypted.
      decrypted = new String[decryptedCount];
      encrypted = new String[encryptedCount];
      // If initStrings throws, rethrow passes the throwable out unchanged and class initialization
      // fails; later uses of the class then fail with NoClassDefFoundError.
      initStrings();
   }

   /**
    * Every config key and default here comes from a text helper, so the first call links most of
    * the call sites. Ends with dataSource assigned from one of two pools, or with an exception and
    * no pool opened.
    */
   @Override
   protected void connect(ConfigSection config) {
      String database = config.getString(databaseKeyText(databaseKeyIndex, databaseKeySeed), databaseDefaultText(databaseDefaultIndex, databaseDefaultSeed));
      // An empty database name stops setup with an IllegalArgumentException before anything else
      // is read.
      if (database.isEmpty()) {
         throw new IllegalArgumentException(emptyDatabaseText(emptyDatabaseIndex, emptyDatabaseSeed ^ emptyDatabaseMask));
      }
      // Unlike the other settings, the driver key has no default. Trimming and lowercasing with
      // Locale.ENGLISH make the contains checks below independent of spaces, letter case and the
      // default locale's casing rules.
      String driver = config.getString(driverKeyText(driverKeyIndex, driverKeySeed ^ driverKeyMask)).trim().toLowerCase(Locale.ENGLISH);
      int port = config.getInt(portKeyText(portKeyIndex, portKeySeed ^ portKeyMask), defaultPort);
      String host = config.getString(hostKeyText(hostKeyIndex, hostKeySeed), hostDefaultText(hostDefaultIndex & hostDefaultIndexMask, hostDefaultSeed));
      String user = config.getString(userKeyText(userKeyIndex, userKeySeed ^ userKeyMask), userDefaultText(userDefaultIndex, userDefaultSeed ^ userDefaultMask));
      String password = config.getString(passwordKeyText(passwordKeyIndex & passwordKeyIndexMask, passwordKeySeed), passwordDefaultText(passwordDefaultIndex, passwordDefaultSeed ^ passwordDefaultMask));
      // sslDefault is 0, so useSsl defaults to false.
      boolean useSsl = config.getBoolean(sslKeyText(sslKeyIndex, sslKeySeed ^ sslKeyMask), sslDefault != 0);
      // The SSL flag is stored as the string true or false, since Properties values are strings; a
      // second fixed key and value pair is added next.
      Properties properties = new Properties();
      properties.setProperty(sslPropertyText(sslPropertyIndex & sslPropertyIndexMask, sslPropertySeed), Boolean.toString(useSsl));
      properties.setProperty(extraPropertyText(extraPropertyIndex, extraPropertySeed), extraValueText(extraValueIndex, extraValueSeed ^ extraValueMask));
      // Substring match, checked in this order: a driver text that contains the first name opens
      // DefaultDriverPool even if it also contains the second.
      if (driver.contains(firstDriverText(firstDriverIndex, firstDriverSeed))) {
         dataSource = DefaultDriverPool.open(plugin,
               ConnectionSettings.create(host, port, database, user, password, properties));
      } else {
         // A driver matching neither name is rejected, with the normalised driver text appended to
         // the message.
         if (!driver.contains(secondDriverText(secondDriverIndex, secondDriverSeed ^ secondDriverMask))) {
            throw new UnsupportedOperationException(unsupportedDriverText(unsupportedDriverIndex & unsupportedDriverIndexMask, unsupportedDriverSeed) + driver);
         }
         // Both pools receive identical ConnectionSettings; only the pool class differs.
         dataSource = AlternateDriverPool.open(plugin,
               ConnectionSettings.create(host, port, database, user, password, properties));
      }
   }

   /**
    * Rejects null or empty names and names with no account. An account that is already marked is
    * left untouched, so it is neither saved again nor counted.
    */
   private void markAccount(String name) {
      if (name == null) {
         throw new IllegalArgumentException(nullNameText(nullNameIndex, nullNameSeed));
      }
      if (name.isEmpty()) {
         throw new IllegalArgumentException(emptyNameText(emptyNameIndex & emptyNameIndexMask, emptyNameSeed));
      }
      AccountManager accountManager = plugin.getAccountManager();
      // lookupFlag is 1, so the fourth argument is true; the two middle arguments are passed as
      // null.
      Account account = accountManager.findAccount(name, null, null, lookupFlag != 0);
      // A missing account aborts with a RuntimeException whose message is the prefix text, the
      // name, then the suffix text; processRow does not catch it.
      if (account == null) {
         throw new RuntimeException(missingAccountPrefixText(missingAccountPrefixIndex, missingAccountPrefixSeed ^ missingAccountPrefixMask) + name
               + missingAccountSuffixText(missingAccountSuffixIndex & missingAccountSuffixIndexMask, missingAccountSuffixSeed));
      }
      if (account.isMarked()) {
         return;
      }
      account.mark();
      // emptyFieldCount is 0, so a zero-length field array is passed. convertedCount grows only
      // when saveAccount reports true, so a failed save leaves the account object marked but
      // uncounted.
      if (accountManager.saveAccount(storage, account, new AccountField[emptyFieldCount])) {
         convertedCount += 1L;
      }
   }

   /**
    * Stores the name column in currentName before anything else, then marks the account only when
    * the flag column reads true.
    */
   @Override
   protected void processRow(ResultSet set) throws SQLException {
      currentName = set.getString(nameColumnText(nameColumnIndex, nameColumnSeed ^ nameColumnMask));
      // Boolean.parseBoolean is true only for the text true in any letter case, so a null, empty
      // or other value skips the row. A null name with a true flag reaches markAccount and throws
      // there.
      if (Boolean.parseBoolean(set.getString(markColumnText(markColumnIndex, markColumnSeed)))) {
         markAccount(currentName);
      }
   }

   /**
    * Passes the source kind plus the name and label texts from slots 0 and 1. Building the first
    * instance links cells 25 and 26.
    */
   public DatabaseAccountHandler(LoginPlugin plugin) {
      super(plugin, ImportSource.REMOTE_DATABASE,
            sourceNameText(sourceNameIndex, sourceNameSeed), sourceLabelText(sourceLabelIndex, sourceLabelSeed));
   }

   // Fills the encrypted string table; only the first table is used.
   private static void initStrings() {
      // Any failure, checked or not, goes to rethrow so it leaves the static initializer
      // unchanged.
      try {
         keySeed = 1173795510731573355L;
         // keySeed XOR the constant gives the 64-bit value that is split into the eight key bytes
         // below.
         long key = keySeed ^ 0x3a8c500398c99413L;
         // The transformation and key factory names are built from byte sums read as UTF-8; a
         // failing getInstance reaches the catch below.
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (61 + 7), (byte) (35 + 34), 83,
               (byte) (6 + 41), (byte) (22 + 45), (byte) (26 + 40), 67, (byte) (36 + 11), (byte) (49 + 31),
               (byte) (70 + 5), (byte) (41 + 26), (byte) (29 + 54), (byte) (31 + 22), (byte) (69 + 11),
               (byte) (17 + 80), (byte) (34 + 66), (byte) (7 + 93), (byte) (22 + 83), (byte) (106 + 4),
               (byte) (35 + 68)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (43 + 25),
               (byte) (13 + 56), 83}, StandardCharsets.UTF_8));
         // Key bytes are taken most significant first: byte i is (key << 8i) >>> 56, so a key of
         // 0x0102030405060708 yields 01, 02 and so on through 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int tables = 1;
         for (int table = 0; table < tables; table++) {
            switch (table) {
               case 0:
                  // Each slot stores the String returned by a StringDecoder7 call. a later
                  // Base64-decodes and decrypts that text under the key derived from the slot's
                  // seed, so the two must agree or a throws.
                  encrypted[0] = StringDecoder7.F("\u0503\u050c\u0523\u052b\u04f5\u0508\u053d\u04fd\u0529\u050a\u0510\u0505",
                        (byte) 1, 70);
                  encrypted[1] = StringDecoder7.F("\u0508\u0520\u0537\u0508\u0526\u04f4\u0519\u04fa\u0539\u0527\u04fb\u0537\u050d\u053b\u052d\u0517\u0519\u0522\u0508\u053e\u054a\u0539\u0510\u0511",
                        (byte) 1, 70);
                  encrypted[2] = StringDecoder7.D("\u041b\u042a\u0430\u03e6\u0431\u0413\u0425\u0430\u0431\u0419\u03f1\u0434\u043e\u0428\u03f7\u043a\u03f7\u041e\u043a\u041e\u041e\u0444\u040b\u040c",
                        (byte) 1, 68);
                  encrypted[3] = StringDecoder7.C("\u042c\u0423\u03f1\u03ed\u0414\u040b\u0435\u0403\u0425\u0416\u03f3\u043c\u0419\u042e\u03f8\u040c\u0416\u0441\u042e\u03fc\u043c\u041e\u040b\u040c",
                        (byte) 1, 67);
                  encrypted[4] = StringDecoder7.F("\u0513\u0531\u0506\u04f5\u0508\u052b\u0514\u0529\u0532\u051d\u053d\u0513\u0536\u053c\u052c\u050e\u0526\u0526\u0504\u0506\u0527\u0521\u053c\u053a\u050a\u0530\u051c\u050c\u0540\u0533\u0534\u053e\u0530\u0528\u0524\u0521\u0544\u0545\u055a\u0536\u0555\u052c\u055e\u0525",
                        (byte) 1, 70);
                  encrypted[5] = StringDecoder7.E("\u0537\u0501\u0517\u052a\u0505\u0537\u0510\u0508\u04f5\u050a\u051c\u051b\u051e\u050e\u0538\u0546\u0524\u0540\u051f\u0508\u054b\u0539\u0510\u0511",
                        (byte) 1, 69);
                  encrypted[6] = StringDecoder7.D("\u0421\u042f\u03ea\u03ec\u041f\u03ef\u0403\u03f5\u0408\u0433\u0429\u0400",
                        (byte) 1, 68);
                  encrypted[7] = StringDecoder7.B("\u00ca\u00e8\u00e5\u00f1\u00b6\u00e8\u00df\u00da\u00d5\u00b5\u00df\u00c5\u00f6\u00d7\u00d6\u00d3\u00e5\u00f7\u00ed\u0108\u00ed\u00d7\u00d4\u00d5",
                        (byte) 1, 66);
                  encrypted[8] = StringDecoder7.A("\u00f3\u00fa\u00fc\u00f2\u00be\u00ec\u00f6\u00f9\u00d8\u00e2\u00d8\u00f3\u00c3\u0101\u00fe\u00d8\u00c4\u00de\u00fe\u0108\u0106\u00e7\u00d4\u00d5",
                        (byte) 1, 65);
                  encrypted[9] = StringDecoder7.E("\u04f3\u0511\u04ef\u04f2\u0524\u0535\u050d\u04f6\u04fe\u051c\u0536\u050a\u051c\u0520\u0515\u0536\u0510\u0545\u0514\u04ff\u0515\u0539\u0510\u0511",
                        (byte) 1, 69);
                  encrypted[10] = StringDecoder7.A("\u00ec\u00d6\u00f7\u00ea\u00b5\u00b1\u00dd\u00d0\u00fd\u00bd\u00e0\u00c9",
                        (byte) 1, 65);
                  encrypted[11] = StringDecoder7.B("\u00cf\u00d0\u00fb\u00fb\u00d6\u00f5\u00dd\u00eb\u00ba\u00eb\u00ef\u00fa\u00f5\u00d5\u00c3\u00e5\u0103\u010a\u0100\u0108\u00d8\u00e7\u00d4\u00d5",
                        (byte) 1, 66);
                  encrypted[12] = StringDecoder7.B("\u00fb\u00f8\u00e6\u00b4\u00fc\u00d2\u00f2\u00f0\u00ed\u00f4\u00dd\u0101\u00c5\u00fe\u00d8\u00f6\u00e6\u0109\u00c8\u00fb\u00c7\u00fd\u00d4\u00d5",
                        (byte) 1, 66);
                  encrypted[13] = StringDecoder7.E("\u0532\u0537\u0515\u0524\u0536\u0538\u053d\u0514\u053d\u053d\u050e\u053d\u0534\u0519\u0540\u0500\u0519\u04fd\u04ff\u0502\u0508\u0549\u0510\u0511",
                        (byte) 1, 69);
                  encrypted[14] = StringDecoder7.A("\u00d6\u00f5\u00b2\u00cd\u00cb\u00fe\u00b7\u0100\u00da\u00cc\u00dc\u00c9",
                        (byte) 1, 65);
                  encrypted[15] = StringDecoder7.D("\u03ed\u0422\u0424\u040b\u0412\u03ec\u040c\u0439\u043a\u0438\u0439\u0428\u042c\u042d\u0418\u040c\u03f8\u03fc\u0442\u0415\u0430\u0441\u0435\u041b\u0445\u043e\u0445\u0445\u0423\u0420\u040a\u041a",
                        (byte) 1, 68);
                  encrypted[16] = StringDecoder7.B("\u00f8\u00ee\u00b7\u00d3\u00ee\u00d3\u00cd\u00be\u00fe\u00d5\u00f6\u00c9",
                        (byte) 1, 66);
                  encrypted[17] = StringDecoder7.C("\u03eb\u03e4\u03fc\u0421\u0424\u0424\u040c\u0412\u042c\u0429\u0417\u0400",
                        (byte) 1, 67);
                  encrypted[18] = StringDecoder7.D("\u042a\u042f\u0424\u0411\u0405\u0402\u0437\u0408\u0417\u0415\u040b\u0400",
                        (byte) 1, 68);
                  encrypted[19] = StringDecoder7.B("\u00d1\u00eb\u00f7\u00dd\u00f5\u00b8\u00ce\u00fc\u00ed\u00ef\u0105\u00de\u0107\u00bd\u00e0\u00c5\u0102\u00c9\u0107\u010e\u00c0\u00db\u00dd\u00cc\u00ff\u0109\u00c6\u00d4\u00fe\u00c9\u010f\u00ef\u0104\u0104\u00f2\u011d\u00ef\u0116\u00ec\u00f0\u00fe\u00db\u0122\u00e9",
                        (byte) 1, 66);
                  encrypted[20] = StringDecoder7.F("\u051e\u0517\u04f6\u050f\u052a\u0503\u04f4\u0526\u0527\u050f\u0511\u051d\u0539\u0518\u0531\u0510\u0540\u051b\u0512\u0500\u0538\u0539\u0510\u0511",
                        (byte) 1, 70);
                  encrypted[21] = StringDecoder7.E("\u051f\u0538\u050f\u0528\u04f5\u04f9\u052d\u04fc\u0506\u0540\u053a\u0505",
                        (byte) 1, 69);
                  encrypted[22] = StringDecoder7.E("\u052b\u050a\u0538\u0506\u04f3\u052a\u0506\u0525\u050a\u0509\u053f\u051a\u050c\u0511\u050c\u052d\u0513\u0520\u0512\u053f\u051b\u0506\u052b\u0506\u0516\u0517\u050e\u052b\u0523\u051c\u054d\u050b\u052a\u0532\u0527\u0546\u0547\u0559\u052a\u054b\u055e\u0530\u052c\u0525",
                        (byte) 1, 69);
                  encrypted[23] = StringDecoder7.E("\u052b\u050a\u0538\u0506\u04f3\u052a\u0506\u0525\u050a\u0509\u053f\u051a\u050c\u0511\u050c\u052d\u0513\u0520\u0512\u053f\u051b\u0506\u0548\u0520\u054e\u054f\u052b\u053d\u053e\u052c\u0554\u0510\u054e\u052a\u054e\u050f\u0532\u0527\u054d\u0550\u051e\u0511\u051f\u0525",
                        (byte) 1, 69);
                  encrypted[24] = StringDecoder7.F("\u0516\u052a\u0522\u0514\u0505\u053a\u04fc\u0509\u0528\u04fa\u053d\u0540\u04f9\u04ff\u0538\u0504\u0538\u0532\u0505\u052a\u051f\u050a\u04fe\u051b\u0527\u0509\u0519\u054a\u054e\u0505\u0522\u0545",
                        (byte) 1, 70);
                  encrypted[25] = StringDecoder7.D("\u03e8\u0430\u042f\u0424\u040a\u0404\u042d\u0409\u0414\u040b\u041a\u0431\u0419\u040c\u040a\u03fc\u0436\u0417\u043b\u040d\u0431\u041e\u040b\u040c",
                        (byte) 1, 68);
                  break;
               case 1:
                  encrypted[0] = StringDecoder7.D("\u041b\u0408\u03eb\u03ee\u03f2\u0428\u03f1\u0439\u0418\u042d\u0410\u040a\u0430\u0434\u042f\u0418\u040d\u03fa\u0414\u042c\u043d\u041e\u040b\u040c",
                        (byte) 1, 68);
                  encrypted[1] = StringDecoder7.D("\u0403\u041b\u0432\u0403\u0421\u03ef\u0414\u03f5\u0434\u0422\u03f9\u0439\u0416\u043f\u0436\u0436\u043a\u042b\u0415\u042f\u0418\u040e\u040b\u040c",
                        (byte) 1, 68);
                  encrypted[2] = StringDecoder7.E("\u0520\u052f\u0535\u04eb\u0536\u0518\u052a\u0535\u0536\u051e\u04f6\u050f\u0500\u053d\u0521\u0520\u0500\u053d\u0514\u0537\u04fc\u0513\u0510\u0511",
                        (byte) 1, 69);
                  encrypted[3] = StringDecoder7.E("\u0531\u0528\u04f6\u04f2\u0519\u0510\u053a\u0508\u052a\u051b\u04f7\u0539\u050c\u0524\u0517\u0537\u0526\u0525\u0520\u0541\u054b\u0549\u0510\u0511",
                        (byte) 1, 69);
                  encrypted[4] = StringDecoder7.C("\u040e\u042c\u0401\u03f0\u0403\u0426\u040f\u0424\u042d\u0418\u0438\u040e\u0431\u0437\u0427\u0409\u0421\u0421\u03ff\u0401\u0422\u041c\u0437\u0435\u0405\u042b\u0417\u0407\u043b\u042e\u042f\u0439\u0442\u041b\u0447\u0450\u040d\u044e\u0445\u0414\u0412\u0413\u0459\u0420",
                        (byte) 1, 67);
                  encrypted[5] = StringDecoder7.B("\u00fb\u00c5\u00db\u00ee\u00c9\u00fb\u00d4\u00cc\u00b9\u00ce\u00e3\u00ff\u00d5\u00d9\u00fd\u00bf\u00f6\u0105\u00eb\u00e9\u00fe\u00cf\u00c6\u00c8\u00fc\u00e0\u00e3\u0109\u00ea\u00f4\u00cf\u00f6",
                        (byte) 1, 66);
                  encrypted[6] = StringDecoder7.F("\u04fe\u0529\u0518\u0523\u0515\u0523\u0513\u052e\u0508\u0520\u0531\u051f\u0514\u0518\u04fc\u051e\u0521\u0541\u0533\u0526\u0517\u0513\u0510\u0511",
                        (byte) 1, 70);
                  encrypted[7] = StringDecoder7.B("\u00ca\u00e8\u00e5\u00f1\u00b6\u00e8\u00df\u00da\u00d5\u00b5\u00dc\u00c3\u00f7\u00e0\u00d5\u0101\u00c0\u00f3\u00e7\u00df\u0103\u00fd\u00d4\u00d5",
                        (byte) 1, 66);
                  encrypted[8] = StringDecoder7.F("\u052f\u0536\u0538\u052e\u04fa\u0528\u0532\u0535\u0514\u051e\u0514\u052a\u050a\u0518\u0536\u0540\u053b\u04f9\u0536\u0507\u0540\u0539\u0510\u0511",
                        (byte) 1, 70);
                  encrypted[9] = StringDecoder7.A("\u00b7\u00d5\u00b3\u00b6\u00e8\u00f9\u00d1\u00ba\u00c2\u00e0\u00fc\u0102\u00d0\u0100\u00c2\u00d5\u00c8\u00ca\u00df\u010e\u0102\u010d\u00d4\u00d5",
                        (byte) 1, 65);
                  encrypted[10] = StringDecoder7.F("\u0514\u04f4\u04ea\u04eb\u0518\u0539\u0511\u053c\u053a\u0512\u0508\u052a\u04f9\u053e\u0502\u0516\u0540\u0528\u0511\u053a\u0514\u0513\u0510\u0511",
                        (byte) 1, 70);
                  encrypted[11] = StringDecoder7.F("\u050b\u050c\u0537\u0537\u0512\u0531\u0519\u0527\u04f6\u0527\u052b\u051e\u0516\u0521\u050c\u0510\u051b\u0504\u0525\u0540\u054a\u0539\u0510\u0511",
                        (byte) 1, 70);
                  encrypted[12] = StringDecoder7.B("\u00fb\u00f8\u00e6\u00b4\u00fc\u00d2\u00f2\u00f0\u00ed\u00f4\u00dd\u00c5\u00e1\u00ff\u00be\u00c4\u00e5\u00e6\u010c\u00dc\u00c4\u00e7\u00d4\u00d5",
                        (byte) 1, 66);
                  encrypted[13] = StringDecoder7.F("\u0532\u0537\u0515\u0524\u0536\u0538\u053d\u0514\u053d\u053d\u050d\u0538\u053f\u052b\u051f\u053f\u0527\u0530\u0528\u0519\u0506\u0513\u0510\u0511",
                        (byte) 1, 70);
                  encrypted[14] = StringDecoder7.B("\u00b6\u00b3\u00c7\u00cd\u00e6\u00d9\u00f1\u00d8\u0100\u00bb\u0102\u00f0\u00bf\u00df\u00f2\u0104\u00e8\u00e1\u00da\u00c9\u00ef\u00e7\u00d4\u00d5",
                        (byte) 1, 66);
                  encrypted[15] = StringDecoder7.F("\u04f2\u0527\u0529\u0510\u0517\u04f1\u0511\u053e\u053f\u053d\u053e\u052d\u0531\u0532\u051d\u0511\u04fd\u0501\u0547\u051a\u0535\u053e\u0516\u0508\u0518\u0517\u050d\u0503\u054e\u0529\u052e\u0531\u052e\u0537\u052e\u0541\u0533\u0533\u0559\u055e\u052a\u0540\u054e\u0525",
                        (byte) 1, 70);
                  encrypted[16] = StringDecoder7.E("\u0511\u052e\u052a\u0528\u0531\u051c\u04fb\u04f3\u0517\u04f6\u0518\u053f\u051a\u053b\u0525\u0543\u0540\u0511\u0521\u0519\u051b\u0523\u0510\u0511",
                        (byte) 1, 69);
                  encrypted[17] = StringDecoder7.B("\u00b9\u00f1\u00b2\u00ca\u00dd\u00cf\u00d5\u00be\u00fb\u00fb\u00d3\u00c2\u00f5\u00c7\u00f4\u00e2\u010b\u00da\u0107\u010e\u00e1\u00fd\u00d4\u00d5",
                        (byte) 1, 66);
                  encrypted[18] = StringDecoder7.D("\u03fc\u0403\u0427\u03f1\u040b\u0400\u040b\u040e\u0435\u0426\u042f\u0430\u043d\u042e\u040b\u0412\u043d\u0443\u03fe\u0418\u0430\u040e\u040b\u040c",
                        (byte) 1, 68);
                  encrypted[19] = StringDecoder7.E("\u050d\u0527\u0533\u0519\u0531\u04f4\u050a\u0538\u0529\u052b\u0541\u051a\u0543\u04f9\u051c\u0501\u053e\u0505\u0543\u054a\u04fc\u0517\u0519\u0508\u053b\u0545\u0502\u0510\u053a\u0505\u054b\u052b\u0553\u0526\u052f\u0522\u0557\u0513\u0528\u0525\u055e\u0517\u0537\u0541\u0553\u051e\u052e\u052f\u0545\u0568\u0525\u0563\u055f\u0533\u0530\u0531",
                        (byte) 1, 69);
                  encrypted[20] = StringDecoder7.D("\u0419\u0412\u03f1\u040a\u0425\u03fe\u03ef\u0421\u0422\u040a\u040d\u041a\u0416\u0430\u0413\u0415\u03f8\u041e\u0403\u0401\u041b\u0434\u040b\u040c",
                        (byte) 1, 68);
                  encrypted[21] = StringDecoder7.E("\u0503\u0510\u0509\u050a\u04f4\u0519\u04f9\u0526\u052d\u0516\u052c\u0532\u052c\u0530\u0513\u052e\u051a\u0532\u0520\u0535\u0549\u0549\u0510\u0511",
                        (byte) 1, 69);
                  encrypted[22] = StringDecoder7.B("\u00ef\u00ce\u00fc\u00ca\u00b7\u00ee\u00ca\u00e9\u00ce\u00cd\u0103\u00de\u00d0\u00d5\u00d0\u00f1\u00d7\u00e4\u00d6\u0103\u00df\u00ca\u00ef\u00ca\u00da\u00db\u00d2\u00ef\u00e7\u00e0\u0111\u00cf\u011b\u00e3\u0119\u00ee\u0108\u0112\u0120\u0122\u00ef\u010d\u0112\u00e9",
                        (byte) 1, 66);
                  encrypted[23] = StringDecoder7.D("\u0426\u0405\u0433\u0401\u03ee\u0425\u0401\u0420\u0405\u0404\u043a\u0415\u0407\u040c\u0407\u0428\u040e\u041b\u040d\u043a\u0416\u0401\u0443\u041b\u0449\u044a\u0426\u0438\u0439\u0427\u044f\u040b\u044b\u0450\u0413\u0406\u041e\u040f\u0420\u0412\u0432\u0442\u0431\u044b\u044e\u0430\u0436\u0430\u0462\u0461\u0455\u043b\u0446\u0464\u042b\u042c",
                        (byte) 1, 68);
                  encrypted[24] = StringDecoder7.F("\u0516\u052a\u0522\u0514\u0505\u053a\u04fc\u0509\u0528\u04fa\u053d\u0540\u04f9\u04ff\u0538\u0504\u0538\u0532\u0505\u052a\u051f\u0503\u0519\u051d\u0544\u0508\u0548\u0549\u0528\u0529\u0531\u0552",
                        (byte) 1, 70);
                  encrypted[25] = StringDecoder7.E("\u04ed\u0535\u0534\u0529\u050f\u0509\u0532\u050e\u0519\u0510\u051c\u0541\u053d\u04fb\u0534\u053b\u0537\u0522\u0505\u053d\u0527\u0539\u0510\u0511",
                        (byte) 1, 69);
                  break;
               case 2:
                  encrypted[0] = StringDecoder7.A("\u00ed\u00b2\u00ce\u00b4\u00c8\u00dc\u00e9\u00bc\u00b4\u00eb\u00dd\u00d3\u00f3\u0104\u00d5\u00de\u00dd\u00d7\u00ca\u010d\u010a\u00e7\u00d4\u00d5",
                        (byte) 1, 65);
                  break;
               case 4:
                  encrypted[0] = StringDecoder7.E("\u04ff\u0533\u0510\u04ef\u052e\u050c\u0515\u04f3\u0510\u051e\u04f6\u050b\u053a\u0517\u051c\u053a\u0502\u0540\u0540\u0549\u053e\u0546\u0518\u0541\u0540\u0544\u050e\u050f\u050c\u054a\u0512\u0514",
                        (byte) 1, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Decrypts the table entry once and caches it.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Differs from initStrings by the extra XOR with 0x41. Callers pass their seed, or seed XOR
      // mask, so each slot's key depends on that pair of fields.
      long key = seed ^ 0x41L ^ 0x3a8c500398c99413L;
      // Only the first request for a slot decrypts, and later ones return the cached string. An
      // index outside 0 to 25 throws ArrayIndexOutOfBoundsException here.
      if (DatabaseAccountHandler.decrypted[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // A fresh Cipher and SecretKeyFactory are built for each uncached slot, with names
            // built from byte sums as in initStrings.
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (28 + 40), (byte) (58 + 11),
                  (byte) (19 + 64), (byte) (43 + 4), (byte) (21 + 46), (byte) (32 + 34), (byte) (62 + 5),
                  (byte) (34 + 13), (byte) (67 + 13), (byte) (73 + 2), (byte) (42 + 25), (byte) (32 + 51),
                  (byte) (33 + 20), (byte) (79 + 1), (byte) (59 + 38), (byte) (65 + 35), (byte) (7 + 93), 105,
                  110, (byte) (13 + 90)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (45 + 24), (byte) (14 + 69)},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Failures to obtain the cipher or factory become a RuntimeException. Later key,
            // parameter or padding failures leave as the checked exceptions this method declares.
            throw new RuntimeException(StringDecoder7.B("\u019c\u01a9\u01a8\u016b\u01ab\u01a7\u01a2\u01ab\u01b6\u01a5\u0172\u01b0\u01b4\u01ad\u01b0\u01b6\u0178\u050f\u04fc\u04fd\u0515\u0516\u0502\u050e\u04e5\u051a\u0508\u04f4\u0506\u050e\u051c\u0512",
                  (byte) 93, 66));
         }
         // Same most-significant-first byte split as in initStrings.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         // Decrypt mode with a zero IV, matching initStrings.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The table text is Base64-decoded, decrypted and read as UTF-8. If decoding or
         // decryption throws, nothing is stored, so the next call for that slot tries again.
         DatabaseAccountHandler.decrypted[index] = new String(cipher.doFinal(Base64.getDecoder()
               .decode(encrypted[index])), StandardCharsets.UTF_8);
      }
      return DatabaseAccountHandler.decrypted[index];
   }

   // Bootstrap that binds every text site to a(int, long).
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      // The name argument appears only in the failure message, so several helpers can share a site
      // name. The target is the static method whose one-byte name and descriptor are built here,
      // adapted by asType to the requested type.
      try {
         return new MutableCallSite(lookup.findStatic(DatabaseAccountHandler.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04fe\u0520\u0522\u0502\u0526\u0545\u053d\u0553\u053f\u050e\u054c\u0542\u0550\u054a\u0513\u0538\u055a\u0559\u0551\u0557\u0551\u0526",
                     (byte) 26, 69), DatabaseAccountHandler.class.getClassLoader()))
               .asType(type));
      } catch (Exception e) {
         // Any lookup or type failure is wrapped with the site name and type appended, keeping the
         // original as the cause.
         throw new RuntimeException(StringDecoder7.B("\u0116\u0123\u0122\u00e5\u0125\u0121\u011c\u0125\u0130\u011f\u00ec\u012a\u012e\u0127\u012a\u0130\u00f2\u0489\u0476\u0477\u048f\u0490\u047c\u0488\u045f\u0494\u0482\u046e\u0480\u0488\u0496\u048c\u010d",
               (byte) 26, 66) + name
               + StringDecoder7.A("\u00ed", (byte) 26, 65)
               + type.toString(), e);
      }
   }

   /**
    * Because T is erased, the cast does nothing at run time, and the original throwable, checked
    * or not, propagates without wrapping. The RuntimeException return type only lets callers write
    * throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Cell 0, reached from connect with slot 2. The first call links a call site through
    * bootstrapHandle and siteType and stores it, or stores the LinkageError; later calls reuse
    * that stored outcome.
    */
   private static String databaseKeyText(int index, long seed) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // keep stores only if the cell is still empty, so if two threads link at once, both
            // continue with whichever Linkage landed first.
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            // A failed link is cached too, so each later call rethrows the same error from get
            // instead of retrying.
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the static types to match (int, long)String exactly, which the String
         // cast and the int and long arguments provide.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         // Throwables from the target, including the checked cipher exceptions from a, leave
         // unwrapped through pass.
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 1 holds the handle to c, shared by every text helper. A reflective lookup failure is
    * converted by failure into the matching LinkageError before it is cached.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup()
                  .findStatic(DatabaseAccountHandler.class, "c", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      // get throws the cached error if the lookup failed.
      return (MethodHandle) linked.get();
   }

   /**
    * Must match c's signature, or findStatic fails with NoSuchMethodException.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The type every call site must have. Linkage.site checks the bootstrap result against it, and
    * it matches a's (int, long) parameters and String result.
    */
   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Cell 2; connect passes slot 3, used as the default for the database key.
    */
   private static String databaseDefaultText(int index, long seed) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 3; connect passes slot 4 with seed XOR mask for the empty database message.
    */
   private static String emptyDatabaseText(int index, long seed) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 4; slot 5, the driver setting's key.
    */
   private static String driverKeyText(int index, long seed) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 5; slot 6, the port key.
    */
   private static String portKeyText(int index, long seed) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 6; slot 7, the host key, whose default comes from the next helper.
    */
   private static String hostKeyText(int index, long seed) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 7; slot 8, the host default, which connect ANDs with a -1 mask.
    */
   private static String hostDefaultText(int index, long seed) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 8; slot 9, the user key.
    */
   private static String userKeyText(int index, long seed) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 9; slot 10, the user default.
    */
   private static String userDefaultText(int index, long seed) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 10; slot 11, the password key.
    */
   private static String passwordKeyText(int index, long seed) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 11; slot 12, the password default.
    */
   private static String passwordDefaultText(int index, long seed) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 12; slot 13, the SSL setting's key.
    */
   private static String sslKeyText(int index, long seed) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 13; slot 14, the Properties key that carries the SSL flag.
    */
   private static String sslPropertyText(int index, long seed) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 14; slot 15, the key of the second Properties entry.
    */
   private static String extraPropertyText(int index, long seed) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 15; slot 16, the value of that entry.
    */
   private static String extraValueText(int index, long seed) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 16; slot 17, the substring that selects DefaultDriverPool.
    */
   private static String firstDriverText(int index, long seed) {
      Linkage linked = Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 17; slot 18, the substring that selects AlternateDriverPool.
    */
   private static String secondDriverText(int index, long seed) {
      Linkage linked = Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(17, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 18; slot 19, the message prefix for an unrecognised driver.
    */
   private static String unsupportedDriverText(int index, long seed) {
      Linkage linked = Linkage.cells.get(18);
      if (linked == null) {
         try {
            linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(18, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 19; slot 22, the message for a null account name. Its site name equals that of cell 0,
    * which has no effect because c only puts the name into error text.
    */
   private static String nullNameText(int index, long seed) {
      Linkage linked = Linkage.cells.get(19);
      if (linked == null) {
         try {
            linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(19, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 20; slot 23, the message for an empty name.
    */
   private static String emptyNameText(int index, long seed) {
      Linkage linked = Linkage.cells.get(20);
      if (linked == null) {
         try {
            linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(20, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 21; slot 24, the text placed before the name when no account is found.
    */
   private static String missingAccountPrefixText(int index, long seed) {
      Linkage linked = Linkage.cells.get(21);
      if (linked == null) {
         try {
            linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(21, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 22; slot 25, the text placed after the name.
    */
   private static String missingAccountSuffixText(int index, long seed) {
      Linkage linked = Linkage.cells.get(22);
      if (linked == null) {
         try {
            linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(22, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 23; slot 20, the column read as the account name on every row.
    */
   private static String nameColumnText(int index, long seed) {
      Linkage linked = Linkage.cells.get(23);
      if (linked == null) {
         try {
            linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(23, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 24; slot 21, the column whose value decides marking.
    */
   private static String markColumnText(int index, long seed) {
      Linkage linked = Linkage.cells.get(24);
      if (linked == null) {
         try {
            linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(24, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 25; slot 0, the source name for the constructor.
    */
   private static String sourceNameText(int index, long seed) {
      Linkage linked = Linkage.cells.get(25);
      if (linked == null) {
         try {
            linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(25, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 26; slot 1, the source label, and the last of the 27 cells.
    */
   private static String sourceLabelText(int index, long seed) {
      Linkage linked = Linkage.cells.get(26);
      if (linked == null) {
         try {
            linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(26, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Per-cell record of a linked object or of the LinkageError raised while linking it. Instances
    * are immutable, and once a cell is filled its content stays, because keep only fills empty
    * cells.
    */
   private static final class Linkage {
      /**
       * 27 cells: index 1 holds the bootstrap handle, and indices 0 and 2 to 26 hold the 26 call
       * sites.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(27);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet against null makes the first stored Linkage win; a losing caller's new
         // object is dropped and the winner is returned.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * Rethrows the stored error on each call, so a failed link fails the same way every time.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Calls the bootstrap as (lookup, name, type), then checks that it returned a CallSite whose
       * target type equals arguments[2], the requested type.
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
            // Errors pass through as they are. Any other throwable, such as c's RuntimeException,
            // becomes a BootstrapMethodError, a LinkageError subclass, so the helpers can cache
            // it.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * For a bootstrap that returns a value: it requires at least two parameters with a Lookup
       * first, then runs the result through an identity handle of the class in arguments[2], so
       * the value must convert to that class or a BootstrapMethodError follows.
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
       * Maps a reflective failure to the LinkageError a JVM link would raise. A LinkageError cause
       * is returned as is; otherwise the subclass follows the exception type, with
       * IncompatibleClassChangeError as the default.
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
         // The cause is the original cause when there is one, otherwise the exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Uses the same erased-cast throw as rethrow, letting the helpers pass invokeExact failures
       * out of methods that declare no checked exceptions.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
