/*
 * Reads player login records from a SQL database and registers each row as an account.
 * processQuery reads settings from a FileStore and picks one of two connectors: one over a file in
 * the data folder, or a pooled network connection built from host, port, database, user, password
 * and an SSL flag. It also reads the async flag. processRow turns each ResultSet row into a
 * register call after trimming UUID text and rewriting the login-name format. Column names, config
 * keys and messages come from the decryptStringN helpers; each lazily links a call site through
 * bootstrap, keeps it in a CallSiteLinkage cell, and reaches a() to decrypt Base64 text from a
 * table the static initializer fills.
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
 * Subclass of DatabaseQueryTask that supplies the connection setup (processQuery), the per-row
 * conversion (processRow) and the folder lookup (getDataFolder) that the base class drives.
 */
public class SqlPlayerDataSource extends DatabaseQueryTask {

   /**
    * Chooses in processRow whether the second UUID becomes the primary one. The constructor seeds
    * it from the static timeout, and processQuery overwrites it from the store.
    */
   private boolean async;

   public SqlPlayerDataSource(CacheEventBridge core) {
      // The decrypted arguments come from static helpers, which is why they may be evaluated
      // inside the super(...) argument list before this instance exists. Each call also links that
      // helper's call site the first time it runs.
      super(core, BootstrapSupplier.DEFAULT, decryptString26(keyPartOne, shiftA ^ keyC), decryptString27(keyI, keyF));
      // This reads the static int timeout, not the local of the same name in processQuery. The
      // static initializer has already set it by the time any constructor runs.
      this.async = timeout != 0;
   }

   @Override
   protected void processQuery(FileStore store) {
      // The local named timeout holds the storage type, not a duration. It falls back to the
      // second decrypted string when the store has no entry, and is uppercased with Locale.ENGLISH
      // so the default locale (for example Turkish dotted and dotless i) cannot change the
      // comparison.
      String timeout = store.getStringOr(decryptString0(string0Index & string0IndexMask, string0Key), decryptString1(string1Index, string1Key)).toUpperCase(Locale.ENGLISH);
      // Starting from noMatchCase means an unrecognised storage type matches neither branch below.
      // In that case encodedStrings is not assigned here and only the async flag is read.
      int storageCase = SqlPlayerDataSource.noMatchCase;
      // Two-step string switch: the hash narrows to one candidate, and equals confirms it so a
      // different string with the same hash cannot be chosen.
      switch (timeout.hashCode()) {
         // This label must equal the hashCode of the uppercased text returned by decryptString2;
         // if that text changes, the label has to be recomputed or the branch never matches.
         case -1841605620:
            if (timeout.equals(decryptString2(string2Index & string2IndexMask, string2Key))) {
               storageCase = firstMatchCase;
            }
            break;
         // Likewise this label must equal the hashCode of decryptString3's uppercased text.
         case 73844866:
            if (timeout.equals(decryptString3(string3Index & string3IndexMask, string3Key))) {
               storageCase = secondMatchCase;
            }
            break;
      }
      // Case labels 0 and 1 must equal the values firstMatchCase and secondMatchCase receive in
      // the static initializer, since storageCase only ever holds those or noMatchCase.
      switch (storageCase) {
         case 0:
            // getDataFolder is overridden below, so under a proxy session the file lands in the
            // folder two levels above the plugin file rather than the base folder.
            File file = new File(this.getDataFolder(), decryptString4(string4Index & string4IndexMask, string4Key));
            // The file-based connector gets an empty Properties; only the network branch passes
            // driver options.
            this.encodedStrings = DatabaseConnector.create(this.plugin, file, new Properties());
            break;
         case 1:
            // Only the port has a default (defaultPort) when the key is missing. Host, database,
            // user, password and the SSL flag are read without a fallback.
            int port = store.getIntOr(decryptString5(string5Index, string5Key ^ string5KeyMask), defaultPort);
            String host = store.getString(decryptString6(string6Index, string6Key ^ string6KeyMask));
            String database = store.getString(decryptString7(string7Index, string7Key ^ string7KeyMask));
            String user = store.getString(decryptString8(string8Index, string8Key));
            String password = store.getString(decryptString9(string9Index, string9Key ^ string9KeyMask));
            boolean useSSL = store.getBoolean(decryptString10(string10Index, string10Key ^ string10KeyMask));

            Properties properties = new Properties();
            // The boolean is stored as the text "true" or "false" because Properties values are
            // passed on as strings to the endpoint.
            properties.put(decryptString11(string11Index, string11Key ^ string11KeyMask), Boolean.toString(useSSL));
            // The endpoint bundles the connection settings and the SSL property. The resulting
            // pooled source replaces whatever encodedStrings held.
            this.encodedStrings = PooledDataSource.createWithoutConsumer(this.plugin, ServerEndpoint.create(host, port, database, user, password, properties));
            break;
      }
      // Read after the switch, so it applies whichever storage type was chosen, including none.
      this.async = store.getBoolean(decryptString12(string12Index, string12Key ^ string12KeyMask));
   }

   @Override
   protected void processRow(ResultSet set) throws SQLException {
      // Written to the inherited keyH field before any validation, so a row rejected later still
      // leaves keyH holding that row's value.
      this.keyH = set.getString(decryptString13(string13Index, string13Key ^ string13KeyMask));
      String uuidString = set.getString(decryptString14(string14Index & string14IndexMask, string14Key));
      // Trims a trailing marker from the UUID text. If the character at length - uuidSuffixOffset
      // equals uuidSuffix, only characters uuidStart up to length - uuidSuffixLength are kept. For
      // a 40-character value with offset 1 and length 1 that would be characters 0 to 38. The
      // empty check keeps charAt off an empty string.
      if (!uuidString.isEmpty() && uuidString.charAt(uuidString.length() - uuidSuffixOffset) == uuidSuffix) {
         uuidString = uuidString.substring(uuidStart, uuidString.length() - uuidSuffixLength);
      }
      // Parsed after trimming, so the stored marker never reaches UuidUtils.parseUuid.
      UUID premiumUUID = UuidUtils.parseUuid(uuidString);
      boolean twoUUIDS = set.getBoolean(decryptString15(string15Index, string15Key));
      String premiumUUIDString = set.getString(decryptString16(string16Index, string16Key ^ string16KeyMask));
      // Same trimming for the second UUID column. This column is null-checked because it may hold
      // no value.
      if (premiumUUIDString != null && !premiumUUIDString.isEmpty() && premiumUUIDString.charAt(premiumUUIDString.length() - premiumSuffixOffset) == premiumSuffix) {
         premiumUUIDString = premiumUUIDString.substring(premiumStart, premiumUUIDString.length() - premiumSuffixLength);
      }
      // The second UUID is parsed only when the row's flag column says it has two. Otherwise the
      // second column's text is ignored and offlineUUID is null.
      UUID offlineUUID = twoUUIDS ? UuidUtils.parseUuid(premiumUUIDString) : null;
      // The name column is read only when the preceding boolean column is true. A null name skips
      // all format checks below and reaches register as null.
      String loginName = set.getBoolean(decryptString17(string17Index & string17IndexMask, string17Key)) ? set.getString(decryptString18(string18Index, string18Key ^ string18KeyMask)) : null;

      // Names with the first prefix are kept unchanged. Only names lacking it are checked against
      // the second prefix or rejected.
      if (loginName != null && !loginName.startsWith(decryptString19(string19Index & string19IndexMask, string19Key))) {
         if (loginName.startsWith(decryptString20(string20Index, string20Key ^ string20KeyMask))) {
            // String.split treats its argument as a regular expression. A name with too few parts
            // makes the array index below throw ArrayIndexOutOfBoundsException out of processRow.
            String[] split = loginName.split(decryptString23(string23Index, string23Key ^ string23KeyMask));
            String name = split[splitNameIndex];
            String nickname = split[splitNicknameIndex];
            // Rebuilds the name in the order prefix, nickname, separator, name. If split gives
            // ["a", "b"], splitNameIndex picks one part and splitNicknameIndex the other, and the
            // nickname is placed first.
            loginName = decryptString24(string24Index, string24Key ^ string24KeyMask) + nickname + decryptString25(string25Index & string25IndexMask, string25Key) + name;
         } else {
            // an unrecognized name format is logged and the row is skipped
            ErrorLogger.log(decryptString21(string21Index, string21Key ^ string21KeyMask) + this.owner.getName() + decryptString22(string22Index, string22Key ^ string22KeyMask) + loginName);
            // Returning here means register is not called for this row; the row is left out rather
            // than failing the whole query.
            return;
         }
      }

      // Example: with async true, twoUUIDS true and a parsed offlineUUID, uuid is offlineUUID and
      // the same value is also passed as the fifth argument. If any of the three is false or null,
      // premiumUUID is used.
      UUID uuid = async && twoUUIDS && offlineUUID != null ? offlineUUID : premiumUUID; // only use offline if async
      // The five-argument overload is used only when the row has two UUIDs. Both calls pass null
      // as the third argument.
      if (twoUUIDS) {
         this.register(keyH, loginName, null, uuid, offlineUUID);
      } else {
         this.register(keyH, loginName, null, uuid);
      }
   }

   @Override
   protected File getDataFolder() {
      // Under a proxy-plugin session the data lives outside the plugin's own folder.
      if (this.plugin.getSession().getType() == ProxyConstants.PLUGIN) {
         // Example: for a plugin file /srv/plugins/x.jar, the first parent is /srv/plugins and the
         // second is /srv, so the folder is /srv/<name> with the name from decryptString28.
         return new File(this.plugin.getFile().getParentFile().getParentFile(), decryptString28(string28Index, string28Key ^ string28KeyMask));
      }
      // Any other session type keeps the base class's folder.
      return super.getDataFolder();
   }

   /**
    * Static fields are set once by the static initializer. The int index and long key fields are
    * passed in pairs to the decryptStringN helpers, some first combined with a mask by & or ^. The
    * others are case labels, character positions, the default port, split indices and table sizes.
    */
   private static int string12Index;
   private static int string11Index;
   private static long string23KeyMask;
   private static long string10KeyMask;
   private static long string19Key;
   private static int defaultPort;
   private static int string18Index;
   private static long string18KeyMask;
   private static int splitNameIndex;
   /**
    * Plaintext cache used by a(): a null slot means that string has not been decrypted yet. It is
    * sized by decryptedCacheSize.
    */
   private static String[] defaultAsync;
   private static long string20KeyMask;
   private static int string24Index;
   private static int splitNicknameIndex;
   private static long keyC;
   /**
    * Base64 ciphertext table, sized by encryptedCount and filled by populateEncryptedStrings. a()
    * reads it with the same index it uses for defaultAsync, so an index must be below both sizes.
    */
   private static String[] timeout2;
   private static long string28KeyMask;
   private static long string18Key;
   private static int secondMatchCase;
   private static long string20Key;
   private static int uuidStart;
   private static long string21KeyMask;
   private static int decryptedCacheSize;
   private static int string0Index;
   private static long string12Key;
   private static long string22KeyMask;
   private static long string5KeyMask;
   private static int string8Index;
   private static long string4Key;
   private static long string22Key;
   private static int string2Index;
   private static int string6Index;
   private static int premiumStart;
   private static int string23Index;
   /**
    * Seed for the key derivation in populateEncryptedStrings; it is assigned there, not in the
    * static block.
    */
   private static long resultBlocked;
   private static int string15Index;
   private static long string11Key;
   private static long shiftA;
   private static long string6KeyMask;
   private static long string15Key;
   private static long string9KeyMask;
   private static int string7Index;
   private static int string16Index;
   private static int string28Index;
   private static int string14Index;
   private static long string14Key;
   private static int premiumSuffixLength;
   private static long string11KeyMask;
   /**
    * Static flag whose non-zero value gives the constructor's initial async setting.
    */
   private static int timeout;
   private static int keyI;
   private static long string16Key;
   private static long string24KeyMask;
   private static int string22Index;
   private static int string3Index;
   private static long string7Key;
   private static int premiumSuffix;
   private static long string23Key;
   private static int encryptedCount;
   private static int uuidSuffixOffset;
   private static int string4Index;
   private static long string5Key;
   private static long string8Key;
   private static long string17Key;
   private static long string9Key;
   private static int string21Index;
   private static int string19IndexMask;
   private static long string16KeyMask;
   private static int noMatchCase;
   private static int string4IndexMask;
   private static long string1Key;
   private static int string2IndexMask;
   private static long string25Key;
   private static long string3Key;
   private static long string28Key;
   private static int string5Index;
   private static int string19Index;
   private static int premiumSuffixOffset;
   private static long string0Key;
   private static int string25IndexMask;
   private static long string2Key;
   private static int string20Index;
   private static int string14IndexMask;
   private static int string17IndexMask;
   private static long keyF;
   private static int string10Index;
   private static long string7KeyMask;
   private static int string3IndexMask;
   private static int string1Index;
   private static long string13Key;
   private static long string24Key;
   private static long string13KeyMask;
   private static int string25Index;
   private static int uuidSuffixLength;
   private static int string0IndexMask;
   private static long string6Key;
   private static int string9Index;
   private static int uuidSuffix;
   private static int string13Index;
   private static long string21Key;
   private static long string10Key;
   private static int keyPartOne;
   private static long string12KeyMask;
   private static int firstMatchCase;
   private static int string17Index;

   static {
      // Values are written as rotations: x >>> n | x << -n is Integer.rotateRight(x, n), since
      // shift counts use only the low 5 bits (6 for long). ~n + 1 equals -n, and & ~0 leaves a
      // value unchanged.
      keyPartOne = 0 >>> 149 | 0 << ~149 + 1;
      // Long.reverse mirrors the bit order, so the stored literal and the resulting key differ.
      shiftA = Long.reverse(-8061729969576254624L);
      keyC = Long.reverse(4323455642275676160L);
      keyI = 16 >>> 132 | 16 << -132;
      keyF = Long.reverse(-6044117336514272416L);
      timeout = 0 >>> 113 | 0 << -113;
      string28Index = Integer.reverse(1073741824);
      string28Key = Long.reverse(-8061729969576254624L);
      string28KeyMask = Long.reverse(4323455642275676160L);
      string0Index = (25165824 >>> 215 | 25165824 << ~215 + 1) & ~0;
      string0IndexMask = Integer.reverse(-1);
      string0Key = Long.reverse(-6044117336514272416L);
      string1Index = 128 >>> 101 | 128 << -101;
      string1Key = Long.reverse(-6044117336514272416L);
      noMatchCase = (-1 >>> 112 | -1 << ~112 + 1) & ~0;
      string2Index = Integer.reverse(-1610612736);
      string2IndexMask = Integer.reverse(-1);
      string2Key = Long.reverse(-6044117336514272416L);
      firstMatchCase = 0 >>> 13 | 0 << -13;
      string3Index = -1073741824 >>> 157 | -1073741824 << -157;
      string3IndexMask = -1 >>> 28 | -1 << ~28 + 1;
      string3Key = Long.reverse(-6044117336514272416L);
      secondMatchCase = Integer.reverse(Integer.MIN_VALUE);
      string4Index = 7 >>> 64 | 7 << -64;
      string4IndexMask = (-1 >>> 97 | -1 << -97) & ~0;
      string4Key = Long.reverse(-6044117336514272416L);
      string5Index = Integer.reverse(268435456);
      string5Key = Long.reverse(-8061729969576254624L);
      string5KeyMask = Long.reverse(4323455642275676160L);
      defaultPort = 1342177383 >>> 155 | 1342177383 << -155;
      string6Index = Integer.reverse(-1879048192);
      string6Key = Long.reverse(-8061729969576254624L);
      string6KeyMask = Long.reverse(4323455642275676160L);
      string7Index = Integer.reverse(1342177280);
      string7Key = Long.reverse(-8061729969576254624L);
      string7KeyMask = Long.reverse(4323455642275676160L);
      string8Index = Integer.reverse(-805306368);
      string8Key = Long.reverse(-6044117336514272416L);
      string9Index = 48 >>> 66 | 48 << -66;
      string9Key = Long.reverse(-8061729969576254624L);
      string9KeyMask = Long.reverse(4323455642275676160L);
      string10Index = 208 >>> 4 | 208 << -4;
      string10Key = Long.reverse(-8061729969576254624L);
      string10KeyMask = Long.reverse(4323455642275676160L);
      string11Index = 7 >>> 63 | 7 << ~63 + 1;
      string11Key = Long.reverse(-8061729969576254624L);
      string11KeyMask = Long.reverse(4323455642275676160L);
      string12Index = (61440 >>> 236 | 61440 << -236) & ~0;
      string12Key = Long.reverse(-8061729969576254624L);
      string12KeyMask = Long.reverse(4323455642275676160L);
      string13Index = 8 >>> 31 | 8 << -31;
      string13Key = Long.reverse(-8061729969576254624L);
      string13KeyMask = Long.reverse(4323455642275676160L);
      string14Index = 71303168 >>> 182 | 71303168 << ~182 + 1;
      string14IndexMask = (-1 >>> 141 | -1 << -141) & ~0;
      string14Key = Long.reverse(-6044117336514272416L);
      uuidSuffixOffset = Integer.reverse(Integer.MIN_VALUE);
      uuidSuffix = 11776 >>> 72 | 11776 << ~72 + 1;
      uuidStart = (0 >>> 97 | 0 << ~97 + 1) & ~0;
      uuidSuffixLength = Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << -95;
      string15Index = Integer.reverse(1207959552);
      string15Key = Long.reverse(-6044117336514272416L);
      string16Index = Integer.reverse(-939524096);
      string16Key = Long.reverse(-8061729969576254624L);
      string16KeyMask = Long.reverse(4323455642275676160L);
      premiumSuffixOffset = (536870912 >>> 29 | 536870912 << -29) & ~0;
      premiumSuffix = (12058624 >>> 210 | 12058624 << -210) & ~0;
      premiumStart = 0 >>> 42 | 0 << -42;
      premiumSuffixLength = Integer.reverse(Integer.MIN_VALUE);
      string17Index = Integer.reverse(671088640);
      string17IndexMask = Integer.reverse(-1);
      string17Key = Long.reverse(-6044117336514272416L);
      string18Index = (11010048 >>> 243 | 11010048 << ~243 + 1) & ~0;
      string18Key = Long.reverse(-8061729969576254624L);
      string18KeyMask = Long.reverse(4323455642275676160L);
      string19Index = Integer.reverse(1744830464);
      string19IndexMask = (-1 >>> 200 | -1 << -200) & ~0;
      string19Key = Long.reverse(-6044117336514272416L);
      string20Index = Integer.reverse(-402653184);
      string20Key = Long.reverse(-8061729969576254624L);
      string20KeyMask = Long.reverse(4323455642275676160L);
      string23Index = Integer.reverse(402653184);
      string23Key = Long.reverse(-8061729969576254624L);
      string23KeyMask = Long.reverse(4323455642275676160L);
      splitNameIndex = Integer.reverse(1073741824);
      splitNicknameIndex = Integer.reverse(-1073741824);
      string24Index = (25 >>> 0 | 25 << -0) & ~0;
      string24Key = Long.reverse(-8061729969576254624L);
      string24KeyMask = Long.reverse(4323455642275676160L);
      string25Index = Integer.reverse(1476395008);
      string25IndexMask = Integer.reverse(-1);
      string25Key = Long.reverse(-6044117336514272416L);
      string21Index = (3538944 >>> 241 | 3538944 << ~241 + 1) & ~0;
      string21Key = Long.reverse(-8061729969576254624L);
      string21KeyMask = Long.reverse(4323455642275676160L);
      string22Index = 58720256 >>> 213 | 58720256 << -213;
      string22Key = Long.reverse(-8061729969576254624L);
      string22KeyMask = Long.reverse(4323455642275676160L);
      decryptedCacheSize = 3712 >>> 71 | 3712 << -71;
      encryptedCount = 237568 >>> 237 | 237568 << -237;
      // Both sizes must be set before the arrays are created, which is why the size fields come
      // last in the assignment list.
      defaultAsync = new String[decryptedCacheSize];
      timeout2 = new String[encryptedCount];
      // Runs last because it writes into timeout2, which must already exist.
      populateEncryptedStrings();
   }

   private static void populateEncryptedStrings() {
      try {
         resultBlocked = 488238260500264969L;
         // The 64-bit value is split into eight key bytes exactly as a() does with its mixed key.
         long l = resultBlocked ^ 0x1249b435eaea8427L;
         Cipher cipher = Cipher.getInstance("");
         SecretKeyFactory factory = SecretKeyFactory.getInstance("");
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(l >>> 56);
         int n = 1;
         while (n < keyBytes.length) {
            // (l << n*8) >>> 56 moves byte n into the low 8 bits, so key bytes run from most to
            // least significant. For 0x0102030405060708 they are 01 through 08.
            keyBytes[n] = (byte)(l << n * 8 >>> 56);
            ++n;
         }
         byte[] ivBytes = new byte[8];
         IvParameterSpec paramSpec = new IvParameterSpec(ivBytes);
         SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, key, paramSpec);
         int count = 1;
         int index = 0;
         // The loop visits indices below count. Each case fills slots of timeout2 from
         // StringDecoder7 results.
         while (index < count) {
            switch (index) {
               default: {
                  break;
               }
               case 4: {
                  SqlPlayerDataSource.timeout2[0] = StringDecoder7.F("", (byte)110, 70);
                  break;
               }
               case 1: {
                  SqlPlayerDataSource.timeout2[0] = StringDecoder7.A("", (byte)110, 65);
                  SqlPlayerDataSource.timeout2[1] = StringDecoder7.C("", (byte)110, 67);
                  SqlPlayerDataSource.timeout2[2] = StringDecoder7.F("", (byte)110, 70);
                  SqlPlayerDataSource.timeout2[3] = StringDecoder7.F("", (byte)110, 70);
                  SqlPlayerDataSource.timeout2[4] = StringDecoder7.E("", (byte)110, 69);
                  SqlPlayerDataSource.timeout2[5] = StringDecoder7.B("", (byte)110, 66);
                  SqlPlayerDataSource.timeout2[6] = StringDecoder7.D("", (byte)110, 68);
                  SqlPlayerDataSource.timeout2[7] = StringDecoder7.E("", (byte)110, 69);
                  SqlPlayerDataSource.timeout2[8] = StringDecoder7.D("", (byte)110, 68);
                  SqlPlayerDataSource.timeout2[9] = StringDecoder7.A("", (byte)110, 65);
                  SqlPlayerDataSource.timeout2[10] = StringDecoder7.B("", (byte)110, 66);
                  SqlPlayerDataSource.timeout2[11] = StringDecoder7.E("", (byte)110, 69);
                  SqlPlayerDataSource.timeout2[12] = StringDecoder7.B("", (byte)110, 66);
                  SqlPlayerDataSource.timeout2[13] = StringDecoder7.D("", (byte)110, 68);
                  SqlPlayerDataSource.timeout2[14] = StringDecoder7.D("", (byte)110, 68);
                  SqlPlayerDataSource.timeout2[15] = StringDecoder7.E("", (byte)110, 69);
                  SqlPlayerDataSource.timeout2[16] = StringDecoder7.E("", (byte)110, 69);
                  SqlPlayerDataSource.timeout2[17] = StringDecoder7.F("", (byte)110, 70);
                  SqlPlayerDataSource.timeout2[18] = StringDecoder7.F("", (byte)110, 70);
                  SqlPlayerDataSource.timeout2[19] = StringDecoder7.F("", (byte)110, 70);
                  SqlPlayerDataSource.timeout2[20] = StringDecoder7.F("", (byte)110, 70);
                  SqlPlayerDataSource.timeout2[21] = StringDecoder7.F("", (byte)110, 70);
                  SqlPlayerDataSource.timeout2[22] = StringDecoder7.C("", (byte)110, 67);
                  SqlPlayerDataSource.timeout2[23] = StringDecoder7.C("", (byte)110, 67);
                  SqlPlayerDataSource.timeout2[24] = StringDecoder7.E("", (byte)110, 69);
                  SqlPlayerDataSource.timeout2[25] = StringDecoder7.D("", (byte)110, 68);
                  SqlPlayerDataSource.timeout2[26] = StringDecoder7.B("", (byte)110, 66);
                  SqlPlayerDataSource.timeout2[27] = StringDecoder7.A("", (byte)110, 65);
                  SqlPlayerDataSource.timeout2[28] = StringDecoder7.C("", (byte)110, 67);
                  break;
               }
               case 2: {
                  SqlPlayerDataSource.timeout2[0] = StringDecoder7.F("", (byte)110, 70);
                  break;
               }
               case 0: {
                  SqlPlayerDataSource.timeout2[0] = StringDecoder7.B("", (byte)110, 66);
                  SqlPlayerDataSource.timeout2[1] = StringDecoder7.D("", (byte)110, 68);
                  SqlPlayerDataSource.timeout2[2] = StringDecoder7.A("", (byte)110, 65);
                  SqlPlayerDataSource.timeout2[3] = StringDecoder7.D("", (byte)110, 68);
                  SqlPlayerDataSource.timeout2[4] = StringDecoder7.A("", (byte)110, 65);
                  SqlPlayerDataSource.timeout2[5] = StringDecoder7.B("", (byte)110, 66);
                  SqlPlayerDataSource.timeout2[6] = StringDecoder7.B("", (byte)110, 66);
                  SqlPlayerDataSource.timeout2[7] = StringDecoder7.F("", (byte)110, 70);
                  SqlPlayerDataSource.timeout2[8] = StringDecoder7.B("", (byte)110, 66);
                  SqlPlayerDataSource.timeout2[9] = StringDecoder7.A("", (byte)110, 65);
                  SqlPlayerDataSource.timeout2[10] = StringDecoder7.B("", (byte)110, 66);
                  SqlPlayerDataSource.timeout2[11] = StringDecoder7.D("", (byte)110, 68);
                  SqlPlayerDataSource.timeout2[12] = StringDecoder7.C("", (byte)110, 67);
                  SqlPlayerDataSource.timeout2[13] = StringDecoder7.E("", (byte)110, 69);
                  SqlPlayerDataSource.timeout2[14] = StringDecoder7.B("", (byte)110, 66);
                  SqlPlayerDataSource.timeout2[15] = StringDecoder7.E("", (byte)110, 69);
                  SqlPlayerDataSource.timeout2[16] = StringDecoder7.E("", (byte)110, 69);
                  SqlPlayerDataSource.timeout2[17] = StringDecoder7.F("", (byte)110, 70);
                  SqlPlayerDataSource.timeout2[18] = StringDecoder7.C("", (byte)110, 67);
                  SqlPlayerDataSource.timeout2[19] = StringDecoder7.C("", (byte)110, 67);
                  SqlPlayerDataSource.timeout2[20] = StringDecoder7.F("", (byte)110, 70);
                  SqlPlayerDataSource.timeout2[21] = StringDecoder7.D("", (byte)110, 68);
                  SqlPlayerDataSource.timeout2[22] = StringDecoder7.E("", (byte)110, 69);
                  SqlPlayerDataSource.timeout2[23] = StringDecoder7.F("", (byte)110, 70);
                  SqlPlayerDataSource.timeout2[24] = StringDecoder7.B("", (byte)110, 66);
                  SqlPlayerDataSource.timeout2[25] = StringDecoder7.C("", (byte)110, 67);
                  SqlPlayerDataSource.timeout2[26] = StringDecoder7.C("", (byte)110, 67);
                  SqlPlayerDataSource.timeout2[27] = StringDecoder7.D("", (byte)110, 68);
                  SqlPlayerDataSource.timeout2[28] = StringDecoder7.F("", (byte)110, 70);
               }
            }
            ++index;
         }
      } catch (Throwable throwable) {
         // Any failure is rethrown unchanged. Because this runs during class initialization, a
         // non-Error exception reaches callers as ExceptionInInitializerError, and the class
         // becomes unusable.
         throw rethrow(throwable);
      }
   }

   // Decrypts the string at the given index once and caches it; linked by name from bootstrap
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is XORed with two constants, so the value passed to a decryptStringN
      // helper is not the raw cipher key.
      long mixedKey = key ^ 0x3cL ^ 0x1249b435eaea8427L;
      // Decrypts at most once per index while the slot stays non-null; later calls return the
      // cached string.
      if (defaultAsync[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance("");
            factory = SecretKeyFactory.getInstance("");
         }
         catch (Exception exception) {
            // Failure to obtain the cipher or key factory is turned into an unchecked
            // RuntimeException, so the caller sees no checked exception here.
            throw new RuntimeException(StringDecoder7.D("", (byte)24, 68));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(mixedKey >>> 56);
         int n = 1;
         while (n < keyBytes.length) {
            // Same byte order as in populateEncryptedStrings: byte 0 is the top 8 bits of mixedKey
            // and byte 7 the lowest.
            keyBytes[n] = (byte)(mixedKey << n * 8 >>> 56);
            ++n;
         }
         byte[] ivBytes = new byte[8];
         IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
         SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
         cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
         // Base64 text is decoded to bytes, decrypted, and read as UTF-8. Bad padding or a wrong
         // key surfaces as the checked exceptions this method declares.
         SqlPlayerDataSource.defaultAsync[index] = new String(cipher.doFinal(Base64.getDecoder().decode(timeout2[index])), StandardCharsets.UTF_8);
      }
      return defaultAsync[index];
   }

    // Links a call site to the static decrypting method
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // Finds a static method of this class by a name built from one byte and a descriptor
            // from StringDecoder7. asType adapts it to the requested type, and it is wrapped in a
            // MutableCallSite.
            return new MutableCallSite(lookup.findStatic(SqlPlayerDataSource.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 19, 66), SqlPlayerDataSource.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // Lookup and adaptation failures, including a WrongMethodTypeException from asType,
            // become a RuntimeException whose message includes the requested name and type.
            throw new RuntimeException(StringDecoder7.F("", (byte) 19, 70) + string + StringDecoder7.E("", (byte) 19, 69) + methodType.toString(), exception);
        }
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, leaves here unwrapped. The
     * RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Cell 0 holds this helper's call site. In processQuery the result is the storage-type key.
     */
    private static String decryptString0(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        // The first caller links; concurrent first callers may both link, but keep stores only one
        // result.
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored too, so every later call rethrows the same error
                // instead of retrying.
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs (int, long) arguments and a (String) cast that match decryptType()
            // exactly. link has already checked the target against that type.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            // Throwables from the target, checked or not, pass through unwrapped.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 1 holds the bootstrap MethodHandle shared by all helpers, so the lookup happens once.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SqlPlayerDataSource.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                // Reflective lookup exceptions are turned into the matching LinkageError by
                // failure before being stored.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        // get() rethrows a stored error, so a failed lookup fails every helper that needs the
        // handle.
        return (MethodHandle) linkage.get();
    }

    /**
     * (Lookup, String, MethodType) -> Object matches bootstrap's own signature, which the lookup
     * requires.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * (int, long) -> String matches both the helpers' parameters and a(). link rejects a call site
     * whose target differs.
     */
    private static MethodType decryptType() {
        Class<?>[] parameterTypes = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Cell 2; gives the default storage type used when the store has no entry.
     */
    private static String decryptString1(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 3; gives the first storage type compared in processQuery's switch.
     */
    private static String decryptString2(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 4; gives the second storage type compared in processQuery's switch.
     */
    private static String decryptString3(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 5; gives the file name used by the file-based connector.
     */
    private static String decryptString4(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 6; gives the store key for the port.
     */
    private static String decryptString5(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 7; gives the store key for the host.
     */
    private static String decryptString6(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 8; gives the store key for the database name.
     */
    private static String decryptString7(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 9; gives the store key for the user.
     */
    private static String decryptString8(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 10; gives the store key for the password.
     */
    private static String decryptString9(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 11; gives the store key for the SSL flag.
     */
    private static String decryptString10(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 12; gives the connection property name under which the SSL flag is passed.
     */
    private static String decryptString11(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 13; gives the store key for the async flag.
     */
    private static String decryptString12(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 14; gives the column name whose value goes into keyH.
     */
    private static String decryptString13(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 15; gives the column holding the primary UUID text.
     */
    private static String decryptString14(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 16; gives the boolean column saying whether a row has two UUIDs.
     */
    private static String decryptString15(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 17; gives the column holding the second UUID text.
     */
    private static String decryptString16(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 18; gives the boolean column that decides whether the name column is read.
     */
    private static String decryptString17(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 19; gives the login-name column.
     */
    private static String decryptString18(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 20; gives the prefix of names kept unchanged.
     */
    private static String decryptString19(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(20, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 21; gives the prefix of names that are split and rebuilt.
     */
    private static String decryptString20(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(21, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 22; gives the start of the log message for rejected names.
     */
    private static String decryptString21(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(22, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 23; gives the middle of that log message, placed between the owner name and the
     * rejected name.
     */
    private static String decryptString22(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(23, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 24; gives the regular expression that splits a prefixed name.
     */
    private static String decryptString23(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(24, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 25; gives the prefix of a rebuilt name.
     */
    private static String decryptString24(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(25, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 26; gives the separator between nickname and name.
     */
    private static String decryptString25(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(26, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 27; gives the constructor's third super argument.
     */
    private static String decryptString26(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(27, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 28; gives the constructor's fourth super argument.
     */
    private static String decryptString27(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(28, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 29, the last of the 30 cells; gives the folder name used by getDataFolder under a proxy
     * session.
     */
    private static String decryptString28(int callsiteId, long encrypted) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(29, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callsiteId, encrypted);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that linking raised, so an outcome is
     * computed once per cell and then replayed.
     */
    private static final class CallSiteLinkage {
        /**
         * 30 cells: cell 0 for decryptString0, cell 1 for the bootstrap handle, and cells 2 to 29
         * for decryptString1 to decryptString28.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(30);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty cell. Reading back returns the first stored entry, so
         * racing callers all use the same call site or error.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error every time, making a failed link permanent for that cell.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args are (lookup, name, type). The result must be a CallSite whose target type equals
         * args[2], otherwise ClassCastException or WrongMethodTypeException is raised and wrapped.
         */
        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object object = bootstrap.invokeWithArguments(args);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                // Errors, including LinkageErrors from the bootstrap, pass through unwrapped; only
                // other throwables are wrapped.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Variant for values rather than call sites: the bootstrap must take a Lookup first and at
         * least two parameters.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity((Class) args[2]).invoke checks and converts the bootstrap result to the
                // class in args[2], raising ClassCastException on a mismatch.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. Example: a NoSuchMethodException without
         * a cause becomes a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError already present as the cause is returned as is, without a new
            // wrapper.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            // IncompatibleClassChangeError is the fallback when none of the three specific
            // exception types applies.
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the original's cause when there is one, else the exception itself, so
            // the trace keeps the underlying failure.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow(): erasure lets checked throwables escape the helpers
         * without being declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
