/*
 * Supplies the HikariCP settings for one kind of pooled database connection: a data source class,
 * five named data source properties, a driver class name, a default database name, the JDBC URL
 * layout and two property keys to strip. None of these names appear as literals; each is fetched
 * at run time as a string by cache slot and key. The static initializer fills an encrypted string
 * table, and each resolveStringN method lazily links a MutableCallSite through the bootstrap
 * method c and then calls it with its (index, key) pair. The per-site links live in
 * CallSiteCell.callSites, and decrypted results stay in the decoded array, so each string is
 * decrypted at most once per cache slot.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Properties;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HikariDataSourceConfig extends AbstractDatabasePool {

  /**
   * The int fields in this block are cache slot indexes and the long fields are keys or masks.
   * Each pair, sometimes combined with a mask by AND or XOR, is passed to a resolveStringN method.
   * An index must stay below both decodedCacheSize and encodedCount, or the array access in a()
   * throws.
   */
  private static int urlDatabaseSeparatorIndex;
  private static long secondRemovedMask;
  private static int decodedCacheSize;
  private static long passwordPropertyKey;
  private static int usernamePropertyIndex;
  private static long urlPropertyKey;
  private static int timezonePropertyIndexMask;
  private static long defaultDatabaseKey;
  private static int passwordPropertyIndexMask;
  private static long urlDatabaseSeparatorKey;
  private static int urlPrefixIndex;
  private static long firstRemovedMask;
  private static long urlSeparatorKey;
  private static long usernamePropertyKey;
  private static int defaultDatabaseIndex;
  private static long urlPrefixKey;
  /**
   * The pattern x >>> n | x << -n rotates the int right by n modulo 32, because Java keeps only
   * the low five bits of an int shift count. Rotating zero gives zero, so this flag is 0. It is
   * the marker byte that createWithConsumer passes to the constructor.
   */
  private static int consumerFlag = 0 >>> 130 | 0 << -130;
  private static int dataSourceClassIndex;
  private static int encodedCount;
  private static long dataSourceClassMask;
  private static long seed;
  private static int urlPropertyIndex;
  private static int passwordPropertyIndex;
  private static int urlSeparatorIndex;
  private static long timezonePropertyKey;
  private static String[] encoded;
  private static int urlSeparatorIndexMask;
  /**
   * Rotating 2^25 right by 217 is the same as rotating by 25, because 217 & 31 = 25. That gives 1,
   * and & ~0 (AND with -1) changes nothing. It is the marker byte that createFromProperties
   * passes, so the two factories hand the superclass different flags.
   */
  private static int plainFlag = (33554432 >>> 217 | 33554432 << -217) & ~0;
  private static long driverClassKey;
  private static long firstRemovedKey;
  private static int secondRemovedIndex;
  private static long dataSourceClassKey;
  private static String[] decoded;
  private static long databasePropertyKey;
  private static int firstRemovedIndex;
  private static long databasePropertyMask;
  private static int databasePropertyIndex;
  private static long defaultDatabaseMask;
  private static long secondRemovedKey;
  private static long usernamePropertyMask;
  private static int timezonePropertyIndex;
  private static int driverClassIndex;

  static {
    // Every field is assigned before loadEncodedStrings runs. They must be set before any
    // resolveStringN call, because those calls read them in the overridden hooks.
    defaultDatabaseIndex = Integer.reverse(0);
    defaultDatabaseKey = Long.reverse(3521543583427385962L);
    defaultDatabaseMask = Long.reverse(8214565720323784704L);
    driverClassIndex = Integer.reverse(Integer.MIN_VALUE);
    driverClassKey = Long.reverse(4818580276110088810L);
    // Same right-rotation form as the flag fields. Later lines write the count as ~n + 1, which is
    // -n in two's complement, so ~5 + 1 is -5.
    urlPrefixIndex = 536870912 >>> 124 | 536870912 << -124;
    urlPrefixKey = Long.reverse(4818580276110088810L);
    urlSeparatorIndex = (96 >>> 5 | 96 << ~5 + 1) & ~0;
    // Rotating -1 by any amount gives -1, so this mask leaves urlSeparatorIndex unchanged when the
    // two are ANDed. The same holds for the Integer.reverse(-1) masks below.
    urlSeparatorIndexMask = (-1 >>> 179 | -1 << -179) & ~0;
    urlSeparatorKey = Long.reverse(4818580276110088810L);
    urlDatabaseSeparatorIndex = 4194304 >>> 244 | 4194304 << -244;
    urlDatabaseSeparatorKey = Long.reverse(4818580276110088810L);
    dataSourceClassIndex = Integer.reverse(-1610612736);
    dataSourceClassKey = Long.reverse(3521543583427385962L);
    dataSourceClassMask = Long.reverse(8214565720323784704L);
    urlPropertyIndex = (49152 >>> 173 | 49152 << ~173 + 1) & ~0;
    urlPropertyKey = Long.reverse(4818580276110088810L);
    usernamePropertyIndex = Integer.reverse(-536870912);
    usernamePropertyKey = Long.reverse(3521543583427385962L);
    usernamePropertyMask = Long.reverse(8214565720323784704L);
    passwordPropertyIndex = 64 >>> 99 | 64 << ~99 + 1;
    passwordPropertyIndexMask = Integer.reverse(-1);
    passwordPropertyKey = Long.reverse(4818580276110088810L);
    timezonePropertyIndex = 9216 >>> 74 | 9216 << ~74 + 1;
    timezonePropertyIndexMask = Integer.reverse(-1);
    timezonePropertyKey = Long.reverse(4818580276110088810L);
    databasePropertyIndex = Integer.reverse(1342177280);
    databasePropertyKey = Long.reverse(3521543583427385962L);
    databasePropertyMask = Long.reverse(8214565720323784704L);
    firstRemovedIndex = (45056 >>> 204 | 45056 << ~204 + 1) & ~0;
    firstRemovedKey = Long.reverse(3521543583427385962L);
    firstRemovedMask = Long.reverse(8214565720323784704L);
    secondRemovedIndex = (12288 >>> 170 | 12288 << ~170 + 1) & ~0;
    secondRemovedKey = Long.reverse(3521543583427385962L);
    secondRemovedMask = Long.reverse(8214565720323784704L);
    decodedCacheSize = Integer.reverse(-1342177280);
    encodedCount = 1703936 >>> 177 | 1703936 << -177;
    // Both arrays are created before loadEncodedStrings writes into encoded. Reversing the order
    // would throw a NullPointerException inside the static initializer and leave the class
    // unusable.
    decoded = new String[decodedCacheSize];
    encoded = new String[encodedCount];
    // A failure here leaves the static initializer. An Error keeps its own type, and any other
    // throwable is wrapped in ExceptionInInitializerError. Every later use of the class then fails
    // with NoClassDefFoundError.
    loadEncodedStrings();
  }

  /**
   * Shortcut for createWithConsumer with no consumer, so it still sends consumerFlag rather than
   * plainFlag.
   */
  public static HikariDataSourceConfig create(
      PluginHost<?> host,
      String jdbcUrl,
      String database,
      String username,
      String password,
      Properties properties) {
    return createWithConsumer(host, jdbcUrl, database, username, password, properties, null);
  }

  /**
   * Unlike create, this calls the constructor directly with plainFlag and a null consumer. The
   * superclass receives the same arguments apart from that marker byte.
   */
  public static HikariDataSourceConfig createFromProperties(
      PluginHost<?> host,
      String jdbcUrl,
      String database,
      String username,
      String password,
      Properties properties) {
    return new HikariDataSourceConfig(
        host, jdbcUrl, database, username, password, properties, null, (byte) plainFlag);
  }

  /**
   * The consumer goes to the superclass unchanged, and nothing in this class calls it.
   */
  public static HikariDataSourceConfig createWithConsumer(
      PluginHost<?> host,
      String jdbcUrl,
      String database,
      String username,
      String password,
      Properties properties,
      Consumer<HikariConfig> dataSourceConsumer) {
    return new HikariDataSourceConfig(
        host,
        jdbcUrl,
        database,
        username,
        password,
        properties,
        dataSourceConsumer,
        (byte) consumerFlag);
  }

  /**
   * Private so that instances come only from the factories. The trailing byte carries nothing but
   * the marker chosen by the factory, and it goes to the superclass as is.
   */
  private HikariDataSourceConfig(
      PluginHost<?> host,
      String jdbcUrl,
      String database,
      String username,
      String password,
      Properties properties,
      Consumer<HikariConfig> dataSourceConsumer,
      byte __) {
    // Always tags the pool as ActionType.DATA_SOURCE, whichever factory was used.
    super(
        ActionType.DATA_SOURCE,
        host,
        jdbcUrl,
        database,
        username,
        password,
        properties,
        dataSourceConsumer,
        __);
  }

  /**
   * Called with a HikariConfig supplied by the superclass. It sets a data source class name plus
   * five data source properties, whose names are all resolved strings. The index and key for each
   * name are combined with their masks at call time, so resolveStringN receives the final pair.
   */
  @Override
  protected void configurePool(
      HikariConfig config,
      String url,
      String username,
      String password,
      String serverTimezone,
      String database) {
    // The key reaching the resolver is dataSourceClassKey XOR dataSourceClassMask. The same key
    // and mask values are shared by several strings, while the indexes differ.
    config.setDataSourceClassName(
        resolveString0(dataSourceClassIndex, dataSourceClassKey ^ dataSourceClassMask));
    // The property value is passed straight through, so a null url reaches HikariConfig as given.
    config.addDataSourceProperty(resolveString1(urlPropertyIndex, urlPropertyKey), url);
    config.addDataSourceProperty(
        resolveString2(usernamePropertyIndex, usernamePropertyKey ^ usernamePropertyMask),
        username);
    // passwordPropertyIndexMask is -1, so ANDing leaves the index unchanged.
    config.addDataSourceProperty(
        resolveString3(passwordPropertyIndex & passwordPropertyIndexMask, passwordPropertyKey),
        password);
    config.addDataSourceProperty(
        resolveString4(timezonePropertyIndex & timezonePropertyIndexMask, timezonePropertyKey),
        serverTimezone);
    config.addDataSourceProperty(
        resolveString5(databasePropertyIndex, databasePropertyKey ^ databasePropertyMask),
        database);
  }

  /**
   * Reads the driver class name from the string cache on every call. Only the first call per cache
   * slot pays for decryption.
   */
  @Override
  protected String getDriverClassName() {
    return resolveString6(driverClassIndex, driverClassKey);
  }

  /**
   * super runs first so that the two removals below act on whatever defaults it has put in.
   * Reversing the order would let the superclass re-add those keys. Properties.remove on a missing
   * key returns null and changes nothing, so running this twice is harmless.
   */
  @Override
  protected void addDefaultProperties(Properties properties, boolean isMariaDb) {
    super.addDefaultProperties(properties, isMariaDb);
    properties.remove(resolveString7(firstRemovedIndex, firstRemovedKey ^ firstRemovedMask));
    properties.remove(resolveString8(secondRemovedIndex, secondRemovedKey ^ secondRemovedMask));
  }

  /**
   * Joins three resolved fragments with the arguments in a fixed order: prefix, url, first
   * separator, serverTimezone, second separator, database. String concatenation turns a null
   * argument into the text "null" rather than throwing.
   */
  @Override
  protected String buildUrl(String url, String serverTimezone, String database) {
    return resolveString9(urlPrefixIndex, urlPrefixKey)
        + url
        + resolveString10(urlSeparatorIndex & urlSeparatorIndexMask, urlSeparatorKey)
        + serverTimezone
        + resolveString11(urlDatabaseSeparatorIndex, urlDatabaseSeparatorKey)
        + database;
  }

  /**
   * Uses cache slot defaultDatabaseIndex with the XOR of its key and mask, the same pattern as
   * configurePool.
   */
  @Override
  protected String getDefaultDatabase() {
    return resolveString12(defaultDatabaseIndex, defaultDatabaseKey ^ defaultDatabaseMask);
  }

  // Bootstrap that links each string call site to the decrypting method "a".
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType invokedType) {
    // The name argument is used only in the failure message. The lookup finds a static method on
    // this class and adapts it with asType to invokedType. For the resolvers invokedType is (int,
    // long)String, so the call site forwards their two arguments unchanged.
    try {
      // A MutableCallSite is returned, but this class never calls setTarget, so the linked target
      // stays fixed for the life of the cached cell.
      return new MutableCallSite(
          lookup
              .findStatic(
                  HikariDataSourceConfig.class,
                  new String(new byte[] {97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      StringDecoder7.C(
                          "\u0461\u0483\u0485\u0465\u0489\u04a8\u04a0\u04b6\u04a2\u0471\u04af\u04a5\u04b3\u04ad\u0476\u049b\u04bd\u04bc\u04b4\u04ba\u04b4\u0489",
                          (byte) 44,
                          67),
                      HikariDataSourceConfig.class.getClassLoader()))
              .asType(invokedType));
    } catch (Exception e) {
      // Any lookup or descriptor failure is turned into an unchecked exception whose message has
      // the call site name and type appended. CallSiteCell.site then wraps it in a
      // BootstrapMethodError.
      throw new RuntimeException(
          StringDecoder7.B(
                  "\u013a\u0147\u0146\u0109\u0149\u0145\u0140\u0149\u0154\u0143\u0110\u014e\u0152\u014b\u014e\u0154\u0116\u04ab\u04a6\u04b2\u04ae\u048f\u0481\u04a4\u04b4\u04a4\u012b",
                  (byte) 44,
                  66)
              + name
              + StringDecoder7.A("\u0111", (byte) 44, 65)
              + invokedType.toString(),
          e);
    }
  }

  // Decrypts the encoded string at the given index once and caches it.
  private static String a(int index, long key)
      throws InvalidAlgorithmParameterException,
          InvalidKeyException,
          InvalidKeySpecException,
          BadPaddingException,
          IllegalBlockSizeException {
    // The key is derived before the cache check. When decoded[index] is already set, the key plays
    // no part and the cached string is returned as is.
    long derivedKey = key ^ 0x4eL ^ 0xe57162a90ce0e669L;
    // The null check and store are not synchronized. Two threads can both decrypt the same slot,
    // but both write the same result from the same inputs.
    if (decoded[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        // The transformation name and the key factory name are built from byte values, so the text
        // never appears as a literal. A provider without them fails here.
        cipher =
            Cipher.getInstance(
                new String(
                    new byte[] {
                      (byte) (42 + 26), (byte) (63 + 6), (byte) (18 + 65), (byte) (19 + 28), 67,
                      (byte) (45 + 21), (byte) (6 + 61), (byte) (24 + 23), (byte) (43 + 37),
                      (byte) (26 + 49), (byte) (49 + 18), (byte) (50 + 33), (byte) (46 + 7),
                      (byte) (29 + 51), (byte) (68 + 29), (byte) (63 + 37), (byte) (25 + 75), 105,
                      (byte) (62 + 48), (byte) (32 + 71)
                    },
                    StandardCharsets.UTF_8));
        keyFactory =
            SecretKeyFactory.getInstance(
                new String(new byte[] {68, 69, (byte) (64 + 19)}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Lookup failures are rethrown unchecked without the cause attached, so only this message
        // reaches the caller.
        throw new RuntimeException(
            StringDecoder7.E(
                "\u0571\u057e\u057d\u0540\u0580\u057c\u0577\u0580\u058b\u057a\u0547\u0585\u0589\u0582\u0585\u058b\u054d\u08e2\u08dd\u08e9\u08e5\u08c6\u08b8\u08db\u08eb\u08db",
                (byte) 82,
                69));
      }
      // The 64-bit derived key is split big-endian into eight bytes, because DESKeySpec reads
      // exactly the first eight bytes of its array.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (derivedKey >>> 56);
      for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
        // Precedence makes this (derivedKey << byteIndex*8) >>> 56, which moves byte number
        // byteIndex to the bottom. For 0x0102030405060708 the array becomes {1, 2, 3, 4, 5, 6, 7,
        // 8}. The separate line for index 0 is the same expression with a shift of zero.
        keyBytes[byteIndex] = (byte) (int) (derivedKey << byteIndex * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, one block for a 64-bit block
      // cipher.
      cipher.init(
          2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The table entry is Base64-decoded, decrypted and read as UTF-8. Bad Base64 raises
      // IllegalArgumentException, while a wrong key or padding raises the checked exceptions this
      // method declares.
      decoded[index] =
          new String(
              cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
    }
    return decoded[index];
  }

  // Fills the table of encrypted strings used by the decrypting method.
  private static void loadEncodedStrings() {
    try {
      // The seed is kept in a static field, and the local key is derived from it by XOR with the
      // same constant that a() uses.
      seed = 6222704701256825612L;
      long key = seed ^ 0xe57162a90ce0e669L;
      Cipher cipher =
          Cipher.getInstance(
              new String(
                  new byte[] {
                    (byte) (42 + 26), (byte) (55 + 14), (byte) (46 + 37), (byte) (40 + 7),
                    (byte) (28 + 39), (byte) (41 + 25), (byte) (26 + 41), (byte) (30 + 17),
                    (byte) (79 + 1), (byte) (27 + 48), 67, (byte) (17 + 66), (byte) (7 + 46),
                    (byte) (35 + 45), (byte) (7 + 90), (byte) (75 + 25), (byte) (47 + 53), 105,
                    (byte) (24 + 86), (byte) (18 + 85)
                  },
                  StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory =
          SecretKeyFactory.getInstance(
              new String(new byte[] {(byte) (34 + 34), 69, (byte) (60 + 23)}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
        keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
      }
      cipher.init(
          2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int rounds = 1;
      // rounds is 1, so only case 0 runs, and it fills slots 0 to 12 of encoded.
      for (int round = 0; round < rounds; round++) {
        switch (round) {
          case 0:
            // Each entry is produced by a StringDecoder7 routine from an escaped literal and two
            // small arguments. The result is the Base64 text that a() later decodes and decrypts.
            encoded[0] =
                StringDecoder7.F(
                    "\u058f\u059a\u0599\u059e\u055d\u057e\u0593\u0573\u0574\u05a8\u059c\u056f",
                    (byte) 107,
                    70);
            encoded[1] =
                StringDecoder7.B(
                    "\u0196\u01c4\u01c2\u01a6\u01ab\u01b2\u01b4\u01a7\u01cb\u01c5\u01a4\u01b7\u01a5\u01c9\u01bc\u01be\u01ce\u01c9\u01cc\u01d2\u01ba\u01dd\u01be\u01be\u01b7\u01cf\u01c1\u01e4\u01c6\u01a8\u01d7\u01bd\u01d9\u01e7\u01b9\u01bd\u01ba\u01ac\u01c6\u01df\u01eb\u01c3\u01d2\u01c2\u01b6\u01c5\u01c5\u01bc\u01e6\u01f3\u01cb\u01bc\u01f1\u01f1\u01c8\u01c9",
                    (byte) 107,
                    66);
            encoded[2] =
                StringDecoder7.A(
                    "\u01cb\u018b\u018f\u01b0\u0188\u01b0\u01b0\u01c9\u01ce\u01b6\u01c1\u01af\u01d6\u01b0\u01d5\u01cc\u01d3\u019d\u01b4\u019a\u01cb\u01be\u01e2\u01e6\u01d4\u01a5\u01e9\u01d5\u01bf\u01ea\u01c7\u01c8",
                    (byte) 107,
                    65);
            encoded[3] =
                StringDecoder7.C(
                    "\u055e\u054b\u053b\u0553\u0541\u054e\u0546\u0533\u0572\u0577\u0559\u053e",
                    (byte) 107,
                    67);
            encoded[4] =
                StringDecoder7.F(
                    "\u056c\u0578\u0575\u0597\u058c\u055d\u0563\u05a7\u0580\u0567\u0582\u056f",
                    (byte) 107,
                    70);
            encoded[5] =
                StringDecoder7.D(
                    "\u0537\u0565\u0563\u0547\u054c\u0553\u0555\u0548\u056c\u0566\u0545\u0558\u0546\u056a\u055d\u055f\u056f\u056a\u056d\u0573\u055b\u057e\u055f\u055f\u0558\u0570\u0562\u0585\u0567\u0549\u0578\u055e\u057a\u0588\u055a\u055e\u055b\u054d\u0567\u0580\u058c\u0564\u0574\u0571\u058a\u0592\u056d\u0570\u0594\u057a\u057f\u0573\u0577\u05a0\u0574\u057b\u057e\u0577\u0567\u05a1\u056a\u05a8\u05a2\u05ae\u05ab\u0562\u0569\u056b\u0583\u057c\u0572\u0590\u056e\u05a0\u05ab\u057e",
                    (byte) 107,
                    68);
            encoded[6] =
                StringDecoder7.C(
                    "\u0569\u053e\u0523\u056b\u056e\u056d\u0552\u0569\u0573\u0533\u0571\u0557\u0557\u0567\u0549\u0577\u0577\u0553\u0582\u0554\u0539\u054c\u0549\u054a",
                    (byte) 107,
                    67);
            encoded[7] =
                StringDecoder7.B(
                    "\u01bc\u019f\u0199\u01cd\u01c0\u01ac\u01b2\u019f\u01ca\u01c2\u01b5\u01c5\u01c2\u01a4\u0195\u01b2\u01c7\u01be\u01c8\u01ad\u01d5\u01bb\u01a8\u01a9",
                    (byte) 107,
                    66);
            encoded[8] =
                StringDecoder7.D(
                    "\u056d\u0566\u052c\u056f\u052d\u054a\u0546\u0573\u0571\u0575\u0563\u057b\u0547\u0575\u053a\u0577\u0560\u057c\u056e\u057a\u0539\u0572\u0549\u054a",
                    (byte) 107,
                    68);
            encoded[9] =
                StringDecoder7.A(
                    "\u0187\u01bb\u018b\u01cf\u01c7\u01a1\u01b3\u01c9\u0194\u01cc\u01a4\u019d",
                    (byte) 107,
                    65);
            encoded[10] =
                StringDecoder7.B(
                    "\u019e\u01c3\u01c3\u01c6\u01a4\u01a2\u0186\u01b3\u01c7\u01d1\u01c9\u01cf\u01b0\u01c8\u01cc\u01d3\u01d8\u01b8\u01dd\u01a9\u01bb\u01d1\u01a8\u01a9",
                    (byte) 107,
                    66);
            encoded[11] =
                StringDecoder7.E(
                    "\u056a\u0589\u0580\u056d\u059e\u055b\u059a\u05a4\u057e\u0595\u05a4\u057a\u05aa\u058c\u058c\u059b\u0583\u0569\u058d\u0583\u059e\u05a3\u057a\u057b",
                    (byte) 107,
                    69);
            encoded[12] =
                StringDecoder7.E(
                    "\u056a\u055d\u0594\u058d\u058e\u0599\u05a0\u056f\u05a2\u059d\u0586\u0580\u0599\u056c\u059a\u05a0\u0589\u0592\u058f\u058a\u05b1\u05b5\u0589\u0582\u0598\u05aa\u05a9\u05bc\u057c\u059d\u0575\u05bc",
                    (byte) 107,
                    69);
            break;
          case 1:
            encoded[0] =
                StringDecoder7.A(
                    "\u01aa\u01cc\u01a4\u01ae\u01ac\u01c4\u01ab\u01ae\u0190\u01a1\u01b4\u019d",
                    (byte) 107,
                    65);
            encoded[1] =
                StringDecoder7.D(
                    "\u0537\u0565\u0563\u0547\u054c\u0553\u0555\u0548\u056c\u0566\u0545\u0558\u0546\u056a\u055d\u055f\u056f\u056a\u056d\u0573\u055b\u057e\u055f\u055f\u0558\u0570\u0562\u0585\u0567\u0549\u0578\u055e\u057a\u0588\u055a\u055e\u055b\u054d\u0567\u0580\u058c\u0564\u0574\u0572\u054d\u055b\u059b\u0577\u058b\u059f\u058c\u0583\u0584\u055e\u0564\u0587\u0561\u0591\u05a4\u05a1\u0589\u0595\u0575\u05a6",
                    (byte) 107,
                    68);
            encoded[2] =
                StringDecoder7.E(
                    "\u059d\u055d\u0561\u0582\u055a\u0582\u0582\u059b\u05a0\u0588\u0593\u0581\u05a8\u0582\u05a7\u059e\u05a5\u056f\u0586\u056c\u059d\u0593\u05a9\u0587\u05a2\u05a5\u0595\u0589\u0590\u05aa\u0577\u0598",
                    (byte) 107,
                    69);
            encoded[3] =
                StringDecoder7.D(
                    "\u055a\u054d\u054b\u0531\u055d\u0571\u0547\u0536\u0572\u0547\u0555\u053e",
                    (byte) 107,
                    68);
            encoded[4] =
                StringDecoder7.C(
                    "\u0560\u056b\u0548\u0561\u0574\u0545\u056f\u0547\u056a\u0538\u0555\u053e",
                    (byte) 107,
                    67);
            encoded[5] =
                StringDecoder7.E(
                    "\u0568\u0596\u0594\u0578\u057d\u0584\u0586\u0579\u059d\u0597\u0576\u0589\u0577\u059b\u058e\u0590\u05a0\u059b\u059e\u05a4\u058c\u05af\u0590\u0590\u0589\u05a1\u0593\u05b6\u0598\u057a\u05a9\u058f\u05ab\u05b9\u058b\u058f\u058c\u057e\u0598\u05b1\u05bd\u0595\u05a5\u05a2\u05bb\u05c3\u059e\u05a1\u05c5\u05ab\u05b0\u05a4\u05a8\u05d1\u05a5\u05ac\u05af\u05a8\u0598\u05d2\u059b\u05d9\u05d3\u05df\u05c1\u05b6\u05ad\u05ba\u05c3\u05e1\u05c0\u05e3\u05b8\u05b5\u05a1\u05e0\u05b7\u05e2\u05d8\u05da\u05e3\u05e8\u05d0\u05e8\u05e9\u05f3\u05ba\u05bb",
                    (byte) 107,
                    69);
            encoded[6] =
                StringDecoder7.F(
                    "\u059a\u056f\u0554\u059c\u059f\u059e\u0583\u059a\u05a4\u0564\u05a1\u0598\u0563\u056c\u058f\u05a3\u05a5\u05a5\u0586\u05a1\u05aa\u05a3\u057a\u057b",
                    (byte) 107,
                    70);
            encoded[7] =
                StringDecoder7.B(
                    "\u01bc\u019f\u0199\u01cd\u01c0\u01ac\u01b2\u019f\u01ca\u01c2\u01b6\u01d4\u01d3\u01d9\u01c6\u01dd\u01cd\u0197\u01c1\u01bd\u0194\u01d1\u01a8\u01a9",
                    (byte) 107,
                    66);
            encoded[8] =
                StringDecoder7.C(
                    "\u056d\u0566\u052c\u056f\u052d\u054a\u0546\u0573\u0571\u0575\u0563\u0565\u056a\u0535\u053b\u0579\u054a\u055f\u0555\u0577\u0560\u054c\u0549\u054a",
                    (byte) 107,
                    67);
            encoded[9] =
                StringDecoder7.F(
                    "\u058b\u0557\u059a\u0577\u0576\u0591\u059c\u055f\u059b\u057a\u0586\u056f",
                    (byte) 107,
                    70);
            encoded[10] =
                StringDecoder7.E(
                    "\u0570\u0595\u0595\u0598\u0576\u0574\u0558\u0585\u0599\u05a3\u059a\u058a\u0575\u0599\u059e\u057b\u05a7\u0571\u0593\u0583\u056d\u057d\u057a\u057b",
                    (byte) 107,
                    69);
            encoded[11] =
                StringDecoder7.D(
                    "\u0539\u0558\u054f\u053c\u056d\u052a\u0569\u0573\u054d\u0564\u0576\u0572\u053a\u0532\u0546\u054c\u0560\u057e\u0570\u0570\u0582\u055c\u0549\u054a",
                    (byte) 107,
                    68);
            encoded[12] =
                StringDecoder7.B(
                    "\u0198\u018b\u01c2\u01bb\u01bc\u01c7\u01ce\u019d\u01d0\u01cb\u01b4\u01ae\u01c7\u019a\u01c8\u01ce\u01b7\u01c0\u01bd\u01b8\u01df\u01e2\u01d6\u01bb\u01e7\u01c6\u01e7\u01e4\u01bd\u01c4\u01dd\u01c7",
                    (byte) 107,
                    66);
            break;
          case 2:
            encoded[0] =
                StringDecoder7.A(
                    "\u01bf\u019c\u01c0\u01a0\u01be\u01c7\u01b5\u018c\u0195\u01a7\u01c8\u01ce\u0193\u01b0\u01cb\u01b8\u0194\u01b7\u0196\u01ae\u0199\u01bb\u01a8\u01a9",
                    (byte) 107,
                    65);
            break;
          case 4:
            encoded[0] =
                StringDecoder7.A(
                    "\u01af\u01c9\u0189\u01ab\u01c9\u01a5\u01cf\u01a8\u018e\u01d7\u01b8\u01ab\u0194\u01c7\u01bb\u0194\u0199\u01bd\u01d0\u019f\u01de\u01e3\u01c1\u01dc\u019d\u01d8\u01e6\u019f\u01a5\u01c8\u01da\u01a9",
                    (byte) 107,
                    65);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // Rethrows the original throwable without wrapping, even a checked one. The outcome for the
      // static initializer is the one described where loadEncodedStrings is called.
      throw rethrow(thrown);
    }
  }

  /**
   * Type erasure turns the cast to T into a no-op, so any throwable leaves here unwrapped without
   * being declared. The RuntimeException return type only lets callers write throw rethrow(t) for
   * the compiler's flow analysis. Nothing is ever returned.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Lazily links slot 0. On the first call it gets the bootstrap handle, asks CallSiteCell.site to
   * build and type-check a call site, and stores it with keep. Later calls reuse the stored cell.
   * A linking failure is stored as well and thrown again on every later call instead of being
   * retried.
   */
  private static String resolveString0(int x0, long x1) {
    CallSiteCell linked = CallSiteCell.callSites.get(0);
    if (linked == null) {
      try {
        linked =
            CallSiteCell.keep(
                0,
                CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", resolverType()),
                null);
      } catch (LinkageError error) {
        // BootstrapMethodError is a LinkageError, so failures wrapped by CallSiteCell.site are
        // caught and cached here.
        linked = CallSiteCell.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the call's static type to be exactly (int, long)String. Dropping the
      // String cast or widening an argument throws WrongMethodTypeException. Checked crypto
      // exceptions from the target leave unchanged through pass.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
    }
  }

  /**
   * Slot 1 of callSites holds the handle for bootstrap method c, not a call site. It is shared by
   * every resolver, so the reflective lookup happens once.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteCell linked = CallSiteCell.callSites.get(1);
    if (linked == null) {
      try {
        linked =
            CallSiteCell.keep(
                1,
                MethodHandles.lookup().findStatic(HikariDataSourceConfig.class, "c", bootstrapType()),
                null);
      } catch (ReflectiveOperationException error) {
        // Reflective failures are turned into the matching LinkageError so that get() can throw
        // them unchecked.
        linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteCell.keep(1, null, error);
      }
    }
    // The cast is safe only because slot 1 is written solely by this method. Another use of slot 1
    // would break every resolver.
    return (MethodHandle) linked.get();
  }

  /**
   * Matches the bootstrap shape (Lookup, String, MethodType) to Object that c declares. A mismatch
   * would make findStatic fail.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * CallSiteCell.site compares each linked target against this type, so it must agree with the
   * resolvers' (int, long) to String signature.
   */
  private static MethodType resolverType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same lazy link-and-call as resolveString0, but in slot 2. Slots 2 to 13 go to resolveString1
   * to resolveString12 in order, and each resolver needs its own slot.
   */
  private static String resolveString1(int x0, long x1) {
    CallSiteCell linked = CallSiteCell.callSites.get(2);
    if (linked == null) {
      try {
        linked =
            CallSiteCell.keep(
                2,
                CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", resolverType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteCell.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
    }
  }

  private static String resolveString2(int x0, long x1) {
    CallSiteCell linked = CallSiteCell.callSites.get(3);
    if (linked == null) {
      try {
        linked =
            CallSiteCell.keep(
                3,
                CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", resolverType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteCell.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
    }
  }

  private static String resolveString3(int x0, long x1) {
    CallSiteCell linked = CallSiteCell.callSites.get(4);
    if (linked == null) {
      try {
        linked =
            CallSiteCell.keep(
                4,
                CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", resolverType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteCell.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
    }
  }

  private static String resolveString4(int x0, long x1) {
    CallSiteCell linked = CallSiteCell.callSites.get(5);
    if (linked == null) {
      try {
        linked =
            CallSiteCell.keep(
                5,
                CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", resolverType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteCell.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
    }
  }

  private static String resolveString5(int x0, long x1) {
    CallSiteCell linked = CallSiteCell.callSites.get(6);
    if (linked == null) {
      try {
        linked =
            CallSiteCell.keep(
                6,
                CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", resolverType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteCell.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
    }
  }

  /**
   * Several resolvers pass the same call site name. That name only appears in c's error text, so
   * sharing it does not merge their slots.
   */
  private static String resolveString6(int x0, long x1) {
    CallSiteCell linked = CallSiteCell.callSites.get(7);
    if (linked == null) {
      try {
        linked =
            CallSiteCell.keep(
                7,
                CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", resolverType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteCell.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
    }
  }

  private static String resolveString7(int x0, long x1) {
    CallSiteCell linked = CallSiteCell.callSites.get(8);
    if (linked == null) {
      try {
        linked =
            CallSiteCell.keep(
                8,
                CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", resolverType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteCell.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
    }
  }

  private static String resolveString8(int x0, long x1) {
    CallSiteCell linked = CallSiteCell.callSites.get(9);
    if (linked == null) {
      try {
        linked =
            CallSiteCell.keep(
                9,
                CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", resolverType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteCell.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
    }
  }

  private static String resolveString9(int x0, long x1) {
    CallSiteCell linked = CallSiteCell.callSites.get(10);
    if (linked == null) {
      try {
        linked =
            CallSiteCell.keep(
                10,
                CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", resolverType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteCell.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
    }
  }

  private static String resolveString10(int x0, long x1) {
    CallSiteCell linked = CallSiteCell.callSites.get(11);
    if (linked == null) {
      try {
        linked =
            CallSiteCell.keep(
                11,
                CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", resolverType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteCell.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
    }
  }

  private static String resolveString11(int x0, long x1) {
    CallSiteCell linked = CallSiteCell.callSites.get(12);
    if (linked == null) {
      try {
        linked =
            CallSiteCell.keep(
                12,
                CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", resolverType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteCell.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
    }
  }

  private static String resolveString12(int x0, long x1) {
    CallSiteCell linked = CallSiteCell.callSites.get(13);
    if (linked == null) {
      try {
        linked =
            CallSiteCell.keep(
                13,
                CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", resolverType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteCell.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
    }
  }

  // Holds a linked call site or the error raised while linking it.
  private static final class CallSiteCell {

    /**
     * Fourteen slots hold the bootstrap handle in slot 1 and thirteen call sites in slots 0 and 2
     * to 13. The atomic array makes the first stored cell win for each slot.
     */
    static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCell> callSites =
        new java.util.concurrent.atomic.AtomicReferenceArray<>(14);

    /**
     * Either site or error is set, depending on whether linking succeeded. Resolvers store the
     * site with a null error, and failures with a null site.
     */
    final Object site;
    final LinkageError error;

    CallSiteCell(Object site, LinkageError error) {
      this.site = site;
      this.error = error;
    }

    /**
     * compareAndSet stores a new cell only if the slot is still empty. When threads race, the
     * loser's cell is dropped and the value read back is the winner's, so every caller sees the
     * same site or the same error.
     */
    static CallSiteCell keep(int idx, Object site, LinkageError error) {
      callSites.compareAndSet(idx, null, new CallSiteCell(site, error));
      return callSites.get(idx);
    }

    /**
     * Throws the cached error rather than returning null, so a failed link fails the same way on
     * every use.
     */
    Object get() {
      if (error != null) {
        throw error;
      } else {
        return site;
      }
    }

    /**
     * Calls the bootstrap with (lookup, name, type). It then checks that the result is a CallSite
     * whose target type equals args[2], the requested MethodType. Errors pass through unchanged.
     * Anything else, including the ClassCastException and WrongMethodTypeException thrown here, is
     * wrapped in BootstrapMethodError.
     */
    static Object site(java.lang.invoke.MethodHandle bsm, Object... args) {
      try {
        Object res = bsm.invokeWithArguments(args);
        if (!(res instanceof java.lang.invoke.CallSite)) {
          throw new ClassCastException();
        } else {
          boolean typeMismatch =
              !((java.lang.invoke.CallSite) res).getTarget().type().equals(args[2]);
          if (typeMismatch) {
            throw new java.lang.invoke.WrongMethodTypeException();
          }
          return res;
        }
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new java.lang.BootstrapMethodError(t);
      }
    }

    static Object constant(java.lang.invoke.MethodHandle bsm, Object... args) {
      try {
        var thistyp = bsm.type();
        if (thistyp.parameterCount() < 2 || thistyp.parameterType(0) != MethodHandles.Lookup.class) {
          throw new java.lang.BootstrapMethodError();
        }
        var typ = (Class<?>) args[2];
        var mh = bsm.invokeWithArguments(args);
        return MethodHandles.identity(typ).invoke(mh);
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new java.lang.BootstrapMethodError(t);
      }
    }

    /**
     * A cause that is already a LinkageError is returned as is. Otherwise the error type follows
     * the exception type: IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
     * becomes NoSuchMethodError, and NoSuchFieldException becomes NoSuchFieldError. Any other
     * reflective failure becomes IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      }
      LinkageError err = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
        err = new java.lang.IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException) {
        err = new java.lang.NoSuchMethodError(e.getMessage());
      }
      if (e instanceof NoSuchFieldException) {
        err = new java.lang.NoSuchFieldError(e.getMessage());
      }
      // The new error's cause is the original cause when one exists, otherwise the exception
      // itself, so the stack trace still reaches the reflective failure.
      err.initCause(e.getCause() == null ? e : e.getCause());
      return err;
    }

    /**
     * Same unchecked rethrow as rethrow in the outer class. Resolvers call it as throw
     * CallSiteCell.pass(t) so that the original exception type reaches their callers.
     */
    static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
      throw (T) e;
    }
  }
}
