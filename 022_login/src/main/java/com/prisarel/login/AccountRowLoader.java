/*
 * Loads accounts from an external login database: loadSettings opens a file or server database
 * based on configuration, and readRow turns each result row into an account with a name, one or
 * two UUIDs and a password hash. readRow rewrites hashes that carry one accepted prefix and drops
 * rows whose hash has any other unknown prefix. Every configuration key, column name, prefix and
 * log text comes from a wrapper such as storagePath or hashColumn. Each wrapper links a
 * MutableCallSite through c to a, which decodes and decrypts one entry of encryptedStrings and
 * caches it in decryptedStrings. The static initializer must finish first, because it computes
 * every slot index and key, sizes both tables and fills encryptedStrings. Linkage keeps one linked
 * call site or linkage error per wrapper in a shared atomic array, so each wrapper links at most
 * once.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * loadSettings, getSourceFolder and readRow override hooks of SqlQuery2; the fields plugin,
 * database, accountName and source used below are not declared here and so come from the
 * superclass.
 */
public class AccountRowLoader extends SqlQuery2 {
   /**
    * Each wrapper call below takes an int index and a long key. The index names the slot in
    * encryptedStrings and decryptedStrings, and the key goes to a. A field ending in Mask is
    * either ANDed with its index or XORed into its key at the call site. All of these numbers are
    * set during class initialization.
    */
   private static long folderNameKey;
   private static long primaryLabelKey;
   private static long convertedPrefixKey;
   private static int uuidEnabledDefault;
   private static long storageDefaultKey;
   /**
    * Cache indexed like encryptedStrings. A slot stays null until a decrypts it, and a then
    * returns that same String on every later call.
    */
   private static String[] decryptedStrings;
   private static long flagPathKey;
   private static int storageDefaultIndex;
   private static long databaseFileKey;
   private static long flagPathKeyMask;
   private static int storagePathIndex;
   /**
    * Used when the upper-cased storage setting matches neither mode name. Integer.reverse(-1)
    * keeps all bits set, so the value is -1, which reaches the default branch of the second switch
    * and opens no database.
    */
   private static int unmatchedMode;
   private static int leadingPartIndex;
   private static long uuidOptionKeyMask;
   private static long hasSecondaryUuidKey;
   private static int passwordPathIndex;
   private static int nameColumnIndex;
   private static int messageMiddleIndex;
   private static long serverModeKey;
   private static int databasePathMask;
   private static long secondaryUuidColumnKeyMask;
   private static int uuidTrailingChar;
   private static long messageMiddleKey;
   private static long uuidOptionKey;
   private static int convertedPrefixIndex;
   private static long secondaryUuidColumnKey;
   private static long flagPropertyKeyMask;
   private static long userPathKey;
   private static long convertiblePrefixKeyMask;
   /**
    * Base64 cipher text, one entry per slot, written by initStrings during class initialization. A
    * wrapper can only run after that, so a never reads an unfilled entry.
    */
   private static String[] encryptedStrings;
   private static int userPathIndex;
   private static int messageStartIndex;
   /**
    * Sizes encryptedStrings and must cover every slot that initStrings writes; the static block
    * computes it as 29.
    */
   private static int encryptedCount;
   /**
    * Starts false, because uuidEnabledDefault is Integer.reverse(0), which is 0. loadSettings
    * overwrites it on every call, and readRow uses it to decide whether the secondary UUID
    * replaces the primary one.
    */
   private boolean uuidEnabled = AccountRowLoader.uuidEnabledDefault != 0;
   private static long nameColumnKey;
   private static int uuidTrimStart;
   private static long userPathKeyMask;
   private static int knownPrefixIndex;
   private static int uuidTrimEnd;
   private static long hasHashKeyMask;
   private static long convertiblePrefixKey;
   private static int hashColumnIndex;
   private static long messageStartKeyMask;
   private static long hasHashKey;
   private static int secondaryUuidTrimEnd;
   private static int trailingPartIndex;
   private static int secondaryUuidLastOffset;
   private static long knownPrefixKey;
   /**
    * Integer.reverse(0) is 0. primaryLabelMask is Integer.reverse(-1), which is -1, so the
    * constructor's primaryLabelIndex & primaryLabelMask is 0 & -1 = 0.
    */
   private static int primaryLabelIndex = Integer.reverse(0);
   private static int uuidColumnMask;
   private static long portPathKey;
   private static int serverModeIndex;
   private static long fileModeKeyMask;
   private static int fileModeIndex;
   private static long passwordPathKey;
   private static long separatorKey;
   private static int uuidLastOffset;
   private static int uuidColumnIndex;
   private static int flagPropertyIndex;
   private static int secondaryUuidTrimStart;
   private static int secondaryUuidTrailingChar;
   private static int uuidOptionIndex;
   private static int databasePathIndex;
   private static long passwordPathKeyMask;
   private static int hasSecondaryUuidIndex;
   /**
    * Fallback for config.getInt in the server branch of loadSettings; no other code reads it.
    */
   private static int defaultPort;
   private static int splitPatternIndex;
   private static long hasSecondaryUuidKeyMask;
   private static int folderNameIndex;
   private static long hostPathKey;
   /**
    * Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0 and gives 1, which is the server
    * case of the mode switch.
    */
   private static int serverMode;
   /**
    * Assigned inside initStrings, not in the static block, and XORed there with a fixed constant.
    */
   private static long stringSeed;
   private static long messageStartKey;
   private static int secondaryLabelIndex;
   private static long hashColumnKey;
   private static long splitPatternKey;
   private static long serverModeKeyMask;
   private static long fileModeKey;
   private static long storagePathKey;
   private static long messageMiddleKeyMask;
   private static int databaseFileIndex;
   private static long folderNameKeyMask;
   private static int storagePathMask;
   private static long separatorKeyMask;
   private static int nameColumnMask;
   /**
    * Rotating 0 in either direction leaves 0, which is the file case of the mode switch.
    */
   private static int fileMode;
   private static long flagPropertyKey;
   private static long secondaryLabelKey;
   private static long databasePathKey;
   private static int primaryLabelMask = Integer.reverse(-1);
   private static int separatorIndex;
   private static int flagPathIndex;
   private static int portPathIndex;
   private static int hostPathIndex;
   private static int secondaryUuidColumnIndex;
   private static long uuidColumnKey;
   private static int hasHashIndex;
   private static int convertiblePrefixIndex;
   private static int decryptedCount;

   static {
      // Field initializers and this block run once, in textual order. Every index, key and mask is
      // set before the two tables are allocated, and initStrings is called last.
      primaryLabelKey = Long.reverse(3465850758926754128L);
      secondaryLabelIndex = Integer.reverse(Integer.MIN_VALUE);
      secondaryLabelKey = Long.reverse(3465850758926754128L);
      uuidEnabledDefault = Integer.reverse(0);
      // The form x >>> n | x << -n rotates x right by n mod 32. Here 106 mod 32 = 10, so 2048 >>>
      // 10 = 2, and 2048 << 22 overflows to 0, giving 2. ANDing with ~0, which is -1, changes
      // nothing.
      folderNameIndex = (2048 >>> 106 | 2048 << -106) & ~0;
      folderNameKey = Long.reverse(5339348203912880464L);
      folderNameKeyMask = Long.reverse(8791026472627208192L);
      // ~166 + 1 equals -166, so this is the same rotation written another way. 166 mod 32 = 6, so
      // 192 >>> 6 = 3, and 192 << 26 shifts both set bits out, giving 3.
      storagePathIndex = 192 >>> 166 | 192 << ~166 + 1;
      storagePathMask = Integer.reverse(-1);
      storagePathKey = Long.reverse(3465850758926754128L);
      storageDefaultIndex = (16 >>> 194 | 16 << ~194 + 1) & ~0;
      storageDefaultKey = Long.reverse(3465850758926754128L);
      // All one bits reversed are still all one bits, so this is -1.
      unmatchedMode = Integer.reverse(-1);
      fileModeIndex = Integer.reverse(-1610612736);
      fileModeKey = Long.reverse(5339348203912880464L);
      fileModeKeyMask = Long.reverse(8791026472627208192L);
      // Zero rotated by any distance stays 0.
      fileMode = (0 >>> 21 | 0 << -21) & ~0;
      serverModeIndex = Integer.reverse(1610612736);
      serverModeKey = Long.reverse(5339348203912880464L);
      serverModeKeyMask = Long.reverse(8791026472627208192L);
      // Bit 31 reversed lands in bit 0, so serverMode is 1.
      serverMode = Integer.reverse(Integer.MIN_VALUE);
      databaseFileIndex = Integer.reverse(-536870912);
      databaseFileKey = Long.reverse(3465850758926754128L);
      portPathIndex = Integer.reverse(268435456);
      portPathKey = Long.reverse(3465850758926754128L);
      defaultPort = Integer.reverse(1462763520);
      hostPathIndex = 144 >>> 100 | 144 << ~100 + 1;
      hostPathKey = Long.reverse(3465850758926754128L);
      databasePathIndex = Integer.reverse(1342177280);
      databasePathMask = Integer.reverse(-1);
      databasePathKey = Long.reverse(3465850758926754128L);
      userPathIndex = Integer.reverse(-805306368);
      userPathKey = Long.reverse(5339348203912880464L);
      userPathKeyMask = Long.reverse(8791026472627208192L);
      passwordPathIndex = (12582912 >>> 244 | 12582912 << ~244 + 1) & ~0;
      passwordPathKey = Long.reverse(5339348203912880464L);
      passwordPathKeyMask = Long.reverse(8791026472627208192L);
      flagPathIndex = (13312 >>> 106 | 13312 << -106) & ~0;
      flagPathKey = Long.reverse(5339348203912880464L);
      flagPathKeyMask = Long.reverse(8791026472627208192L);
      flagPropertyIndex = Integer.reverse(1879048192);
      flagPropertyKey = Long.reverse(5339348203912880464L);
      flagPropertyKeyMask = Long.reverse(8791026472627208192L);
      uuidOptionIndex = (251658240 >>> 56 | 251658240 << -56) & ~0;
      uuidOptionKey = Long.reverse(5339348203912880464L);
      uuidOptionKeyMask = Long.reverse(8791026472627208192L);
      nameColumnIndex = Integer.reverse(134217728);
      nameColumnMask = Integer.reverse(-1);
      nameColumnKey = Long.reverse(3465850758926754128L);
      uuidColumnIndex = 71303168 >>> 118 | 71303168 << ~118 + 1;
      // -1 rotated by any distance stays -1, so ANDing uuidColumnIndex with this mask leaves it
      // unchanged.
      uuidColumnMask = -1 >>> 45 | -1 << -45;
      uuidColumnKey = Long.reverse(3465850758926754128L);
      // Integer.reverse(Integer.MIN_VALUE) is 1, so readRow tests the character at length - 1,
      // which is the last one.
      uuidLastOffset = Integer.reverse(Integer.MIN_VALUE);
      uuidTrailingChar = Integer.reverse(1946157056);
      // Zero here makes the UUID trim keep the text from its first character.
      uuidTrimStart = (0 >>> 4 | 0 << -4) & ~0;
      // 268435456 is 2^28. Rotating it right by 220 mod 32 = 28 gives 1, and the left shift by 4
      // overflows to 0, so the trim removes exactly one character.
      uuidTrimEnd = (268435456 >>> 220 | 268435456 << ~220 + 1) & ~0;
      hasSecondaryUuidIndex = (536870913 >>> 188 | 536870913 << -188) & ~0;
      hasSecondaryUuidKey = Long.reverse(5339348203912880464L);
      hasSecondaryUuidKeyMask = Long.reverse(8791026472627208192L);
      secondaryUuidColumnIndex = Integer.reverse(-939524096);
      secondaryUuidColumnKey = Long.reverse(5339348203912880464L);
      secondaryUuidColumnKeyMask = Long.reverse(8791026472627208192L);
      // The secondary UUID uses the same trim: an offset of 1 for the test, and below a start of 0
      // and an end of 1.
      secondaryUuidLastOffset = Integer.reverse(Integer.MIN_VALUE);
      secondaryUuidTrailingChar = Integer.reverse(1946157056);
      secondaryUuidTrimStart = Integer.reverse(0);
      // 1048576 is 2^20. Rotating it right by 116 mod 32 = 20 gives 1, and the left shift by 12
      // overflows, so exactly one trailing character is cut.
      secondaryUuidTrimEnd = 1048576 >>> 116 | 1048576 << -116;
      hasHashIndex = Integer.reverse(671088640);
      hasHashKey = Long.reverse(5339348203912880464L);
      hasHashKeyMask = Long.reverse(8791026472627208192L);
      hashColumnIndex = (352321536 >>> 184 | 352321536 << ~184 + 1) & ~0;
      hashColumnKey = Long.reverse(3465850758926754128L);
      knownPrefixIndex = Integer.reverse(1744830464);
      knownPrefixKey = Long.reverse(3465850758926754128L);
      convertiblePrefixIndex = Integer.reverse(-402653184);
      convertiblePrefixKey = Long.reverse(5339348203912880464L);
      convertiblePrefixKeyMask = Long.reverse(8791026472627208192L);
      splitPatternIndex = 201326592 >>> 23 | 201326592 << -23;
      splitPatternKey = Long.reverse(3465850758926754128L);
      // 2^20 rotated right by 211 mod 32 = 19 gives 2, so leadingPart is parts[2] of the split
      // hash.
      leadingPartIndex = 1048576 >>> 211 | 1048576 << -211;
      // -1073741824 has only bits 31 and 30 set; reversing moves them to bits 0 and 1, giving 3.
      // So trailingPart is parts[3].
      trailingPartIndex = Integer.reverse(-1073741824);
      convertedPrefixIndex = Integer.reverse(-1744830464);
      convertedPrefixKey = Long.reverse(3465850758926754128L);
      separatorIndex = (27262976 >>> 148 | 27262976 << -148) & ~0;
      separatorKey = Long.reverse(5339348203912880464L);
      separatorKeyMask = Long.reverse(8791026472627208192L);
      messageStartIndex = Integer.reverse(-671088640);
      messageStartKey = Long.reverse(5339348203912880464L);
      messageStartKeyMask = Long.reverse(8791026472627208192L);
      messageMiddleIndex = Integer.reverse(939524096);
      messageMiddleKey = Long.reverse(5339348203912880464L);
      messageMiddleKeyMask = Long.reverse(8791026472627208192L);
      // A shift of 96 is 96 mod 32 = 0, so both halves are 29 and the count is 29.
      decryptedCount = (29 >>> 96 | 29 << ~96 + 1) & ~0;
      // -402653184 >>> 27 leaves the top five bits, 11101 = 29, and << 5 shifts every set bit out.
      // Both tables therefore hold 29 entries, slots 0 to 28.
      encryptedCount = -402653184 >>> 251 | -402653184 << ~251 + 1;
      // The arrays are allocated only after both counts are known, and before initStrings writes
      // into encryptedStrings.
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      // Must stay last, because it writes into encryptedStrings, which the line above allocates.
      initStrings();
   }

   /**
    * The two labels are computed before the superclass constructor runs. Building the first
    * instance therefore links cell 0, then cell 1 via bootstrapHandle, then cell 2, and decrypts
    * slots 0 and 1 (secondaryLabelIndex is Integer.reverse(Integer.MIN_VALUE) = 1).
    */
   public AccountRowLoader(LoginPlugin plugin) {
      super(plugin, SourceType.EXTERNAL, primaryLabel(primaryLabelIndex & primaryLabelMask, primaryLabelKey),
            secondaryLabel(secondaryLabelIndex, secondaryLabelKey));
   }

   @Override
   protected void loadSettings(Configuration config) {
      // The stored default applies when the key is missing. Upper-casing with Locale.ENGLISH makes
      // the comparison below ignore how the user cased the value, and keeps the result the same
      // under locales with special case rules.
      String storage = config.getString(storagePath(storagePathIndex & storagePathMask, storagePathKey), storageDefault(storageDefaultIndex, storageDefaultKey))
            .toUpperCase(Locale.ENGLISH);
      int mode = AccountRowLoader.unmatchedMode;
      // The hash code only picks a candidate; equals must then match the whole string. A different
      // value that shares the hash code therefore leaves mode at -1.
      switch (storage.hashCode()) {
         case -1841605620:
            // The name is compared with the already upper-cased setting, so only a name that is
            // itself in upper case can ever match.
            if (storage.equals(fileModeName(fileModeIndex, fileModeKey ^ fileModeKeyMask))) {
               mode = fileMode;
            }
            break;
         case 73844866:
            if (storage.equals(serverModeName(serverModeIndex, serverModeKey ^ serverModeKeyMask))) {
               mode = serverMode;
            }
            break;
         default:
            break;
      }
      // 0 opens a database file, and 1 connects to a server. -1 opens nothing and leaves the
      // inherited database field as it was.
      switch (mode) {
         case 0:
            {
               // The file lies directly inside getSourceFolder(). Under the nested layout that
               // folder is resolved from the plugin file by the override below.
               File file = new File(getSourceFolder(), databaseFileName(databaseFileIndex, databaseFileKey));
               // Passes an empty Properties, so the file branch sets no extra options.
               database = FileDatabase.open(plugin, file, new Properties());
               break;
            }
         case 1:
            {
               // Only the port has a fallback here. Host, database name, user and password come
               // from readString with no default supplied by this code.
               int port = config.getInt(portPath(portPathIndex, portPathKey), defaultPort);
               String host = config.readString(hostPath(hostPathIndex, hostPathKey));
               String databaseName = config.readString(databasePath(databasePathIndex & databasePathMask, databasePathKey));
               String user = config.readString(userPath(userPathIndex, userPathKey ^ userPathKeyMask));
               String password = config.readString(passwordPath(passwordPathIndex, passwordPathKey ^ passwordPathKeyMask));
               boolean flag = config.getBoolean(flagPath(flagPathIndex, flagPathKey ^ flagPathKeyMask));
               Properties properties = new Properties();
               // Boolean.toString stores the flag as the text true or false under one property
               // name. That Properties goes to ConnectionInfo.create along with the other
               // connection values.
               properties.put(flagProperty(flagPropertyIndex, flagPropertyKey ^ flagPropertyKeyMask), Boolean.toString(flag));
               database = ServerDatabase.open(plugin,
                     ConnectionInfo.create(host, port, databaseName, user, password, properties));
               break;
            }
         default:
            break;
      }
      // Runs after the switch in every case, including the unmatched one, so the UUID option is
      // refreshed even when no database was opened.
      uuidEnabled = config.getBoolean(uuidOptionPath(uuidOptionIndex, uuidOptionKey ^ uuidOptionKeyMask));
   }

   // Bootstrap for the string call sites: links each one to a(int, long).
   private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
      try {
         // findStatic resolves a static method on this class from the name and descriptor built
         // here. asType adapts it to the requested type, which every wrapper passes as siteType(),
         // namely (int,long)String.
         return new MutableCallSite(lookup.findStatic(AccountRowLoader.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00ab\u00cd\u00cf\u00af\u00d3\u00f2\u00ea\u0100\u00ec\u00bb\u00f9\u00ef\u00fd\u00f7\u00c0\u00e5\u0107\u0106\u00fe\u0104\u00fe\u00d3",
               (byte) 2, 65), AccountRowLoader.class.getClassLoader()))
               .asType(type));
      } catch (Exception e) {
         // Any failure, such as a missing method or an incompatible type, becomes a
         // RuntimeException whose message holds the call-site name s and the requested type. s is
         // used nowhere else, which is why several wrappers can pass the same name.
         throw new RuntimeException(StringDecoder7.B("\u00e6\u00f3\u00f2\u00b5\u00f5\u00f1\u00ec\u00f5\u0100\u00ef\u00bc\u00fa\u00fe\u00f7\u00fa\u0100\u00c2\u0454\u045b\u043e\u0452\u045c\u043c\u044b\u045a\u0437\u045a\u0431\u0433\u0434\u0466\u00dc",
               (byte) 2, 66) + s
               + StringDecoder7.E("\u04f8", (byte) 2, 69)
               + type.toString(), e);
      }
   }

   @Override
   protected File getSourceFolder() {
      // Under FolderLayout.NESTED the folder is a sibling of the directory that holds the plugin
      // file. For a plugin file a/b/p.jar the parent is a/b, its parent is a, and the result is a/
      // plus folderName. The plugin file must have a parent, since getParentFile is called on it
      // twice.
      if (plugin.getEnvironment().getLayout() == FolderLayout.NESTED) {
         return new File(plugin.getPluginFile().getParentFile().getParentFile(), folderName(folderNameIndex, folderNameKey ^ folderNameKeyMask));
      }
      // Every other layout uses the superclass folder unchanged.
      return super.getSourceFolder();
   }

   // Fills the table of encrypted strings; only the first pass runs.
   private static void initStrings() {
      try {
         stringSeed = 758603928294430802L;
         long key = stringSeed ^ 0xb6f410274018d9aL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (17 + 51), (byte) (8 + 61),
               (byte) (43 + 40), 47, (byte) (18 + 49), (byte) (14 + 52), (byte) (63 + 4), (byte) (38 + 9),
               (byte) (29 + 51), 75, (byte) (9 + 58), (byte) (63 + 20), (byte) (28 + 25), (byte) (19 + 61),
               (byte) (96 + 1), (byte) (61 + 39), (byte) (23 + 77), (byte) (89 + 16), (byte) (31 + 79),
               (byte) (29 + 74)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (27 + 42), 83},
               StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int passes = 1;
         for (int pass = 0; pass < passes; pass++) {
            switch (pass) {
               case 0:
                  // Each entry is made by one of the StringDecoder7 methods from its own literal.
                  // The first pass writes slots 0 through 28, exactly the 29 entries allocated in
                  // the static block, and a later reads each one as Base64.
                  encryptedStrings[0] = StringDecoder7.C("\u0423\u0459\u0425\u0466\u0449\u044a\u045a\u046d\u0430\u045d\u0467\u0468\u0452\u0475\u0455\u0474\u046d\u0465\u046e\u044e\u044d\u046d\u0444\u0445",
                        (byte) 20, 67);
                  encryptedStrings[1] = StringDecoder7.A("\u00fe\u011b\u0119\u010d\u0113\u010f\u00fb\u00ef\u0118\u0114\u00dc\u0123\u00f8\u00ed\u00fc\u00e1\u011b\u0126\u010d\u0113\u0103\u0133\u00fa\u00fb",
                        (byte) 20, 65);
                  encryptedStrings[2] = StringDecoder7.C("\u0422\u0441\u043a\u0440\u044d\u0457\u0467\u046b\u0447\u0451\u0454\u0439",
                        (byte) 20, 67);
                  encryptedStrings[3] = StringDecoder7.C("\u046b\u0434\u0459\u0467\u0448\u0466\u0444\u0443\u0451\u0466\u046a\u0472\u0455\u046c\u0477\u0471\u0463\u0455\u046c\u044c\u047e\u046d\u0444\u0445",
                        (byte) 20, 67);
                  encryptedStrings[4] = StringDecoder7.F("\u0521\u053e\u053e\u0524\u051b\u050c\u054a\u0531\u054e\u054c\u0527\u0518",
                        (byte) 20, 70);
                  encryptedStrings[5] = StringDecoder7.B("\u00f0\u011f\u0121\u00eb\u011c\u00f6\u0102\u00e7\u0111\u00f9\u0128\u00ef",
                        (byte) 20, 66);
                  encryptedStrings[6] = StringDecoder7.A("\u0101\u010b\u00f4\u0116\u00fa\u0115\u0101\u010f\u00e1\u00f8\u00e1\u00ef",
                        (byte) 20, 65);
                  encryptedStrings[7] = StringDecoder7.B("\u00ea\u0120\u00fb\u0121\u0119\u00f0\u0119\u0110\u00e8\u0105\u012a\u0107\u00f4\u00fe\u012a\u00fa\u0106\u00ff\u00ef\u0127\u0104\u00f2\u00f3\u012d\u0124\u00f0\u0138\u00f2\u011a\u0125\u00fd\u0115",
                        (byte) 20, 66);
                  encryptedStrings[8] = StringDecoder7.C("\u046b\u0434\u0459\u0467\u0448\u0466\u0444\u0443\u0451\u0466\u046d\u0474\u0466\u0435\u0446\u047a\u0478\u0478\u0474\u0475\u045f\u0447\u0444\u0445",
                        (byte) 20, 67);
                  encryptedStrings[9] = StringDecoder7.D("\u046b\u0434\u0459\u0467\u0448\u0466\u0444\u0443\u0451\u0466\u046d\u0430\u045e\u0445\u046c\u044a\u0471\u0467\u0454\u0449\u0478\u0436\u045a\u043d\u0440\u0471\u046e\u0457\u0471\u045e\u045b\u047b",
                        (byte) 20, 68);
                  encryptedStrings[10] = StringDecoder7.F("\u054a\u0513\u0538\u0546\u0527\u0545\u0523\u0522\u0530\u0545\u0549\u0550\u0522\u0526\u0536\u0544\u0545\u0552\u0530\u0536\u0535\u053c\u051c\u053b\u0517\u0559\u0557\u052f\u0554\u0531\u0561\u0522",
                        (byte) 20, 70);
                  encryptedStrings[11] = StringDecoder7.D("\u046b\u0434\u0459\u0467\u0448\u0466\u0444\u0443\u0451\u0466\u046b\u0475\u0473\u046b\u046c\u0448\u047b\u0459\u046e\u045e\u043e\u0457\u0444\u0445",
                        (byte) 20, 68);
                  encryptedStrings[12] = StringDecoder7.F("\u054a\u0513\u0538\u0546\u0527\u0545\u0523\u0522\u0530\u0545\u054b\u0529\u0528\u0547\u052f\u0547\u055a\u0511\u0551\u0526\u0519\u055d\u0549\u052f\u0532\u054b\u0558\u054e\u051b\u051d\u053b\u051e",
                        (byte) 20, 70);
                  encryptedStrings[13] = StringDecoder7.B("\u0121\u00ea\u010f\u011d\u00fe\u011c\u00fa\u00f9\u0107\u011c\u0121\u0115\u0125\u00e5\u0118\u011a\u011e\u0104\u0112\u012a\u0111\u00f4\u00fe\u0117\u0121\u0137\u00f2\u0138\u00f6\u0110\u00f7\u012a",
                        (byte) 20, 66);
                  encryptedStrings[14] = StringDecoder7.A("\u00e9\u010c\u010f\u00f7\u0111\u00f9\u00f1\u00e1\u00f5\u011d\u011c\u00ef",
                        (byte) 20, 65);
                  encryptedStrings[15] = StringDecoder7.C("\u0443\u044b\u044c\u0464\u043b\u043e\u042b\u0446\u0465\u044b\u0467\u042e\u0470\u0470\u044b\u0454\u0459\u046e\u0451\u0479\u0471\u0450\u043f\u046e\u043a\u045e\u0453\u0462\u0464\u0468\u0456\u0453\u047e\u047e\u046b\u045a\u044d\u045e\u0486\u048b\u0448\u0452\u0490\u046f\u0492\u0476\u048a\u0462\u049b\u0491\u047d\u0491\u045e\u049d\u0464\u0465",
                        (byte) 20, 67);
                  encryptedStrings[16] = StringDecoder7.C("\u0428\u041d\u043b\u045b\u0467\u0447\u046a\u046c\u045f\u0433\u0444\u0439",
                        (byte) 20, 67);
                  encryptedStrings[17] = StringDecoder7.C("\u0426\u0456\u045f\u045d\u045f\u0440\u0438\u0460\u042c\u045c\u0433\u0439",
                        (byte) 20, 67);
                  encryptedStrings[18] = StringDecoder7.C("\u043e\u043d\u046b\u0424\u0437\u043f\u0447\u0469\u0453\u0464\u044c\u0439",
                        (byte) 20, 67);
                  encryptedStrings[19] = StringDecoder7.E("\u0539\u052a\u0549\u054d\u053f\u0541\u051c\u0502\u0549\u0526\u0525\u054c\u054e\u0556\u050e\u0536\u0519\u0548\u0546\u0537\u0531\u054c\u0523\u0524",
                        (byte) 20, 69);
                  encryptedStrings[20] = StringDecoder7.F("\u052a\u0506\u0515\u054c\u053a\u0549\u0505\u0544\u050d\u0522\u0505\u0542\u0547\u0514\u0538\u054e\u052b\u054b\u055b\u0513\u055d\u0526\u0523\u0524",
                        (byte) 20, 70);
                  encryptedStrings[21] = StringDecoder7.E("\u0505\u0548\u0529\u052c\u054d\u0507\u0539\u0507\u0547\u0541\u050e\u0528\u0514\u0536\u052d\u0555\u0522\u051a\u0551\u0513\u054e\u0526\u0523\u0524",
                        (byte) 20, 69);
                  encryptedStrings[22] = StringDecoder7.A("\u0108\u00fd\u00fe\u0116\u0125\u00e2\u00df\u00f0\u00e1\u0100\u00e1\u00ef",
                        (byte) 20, 65);
                  encryptedStrings[23] = StringDecoder7.F("\u0523\u051d\u0501\u0538\u053a\u0546\u0505\u0526\u0509\u054e\u052f\u0518",
                        (byte) 20, 70);
                  encryptedStrings[24] = StringDecoder7.B("\u0120\u00f9\u00f8\u00f6\u011f\u00fe\u00ee\u0100\u0114\u00fb\u0118\u00ef",
                        (byte) 20, 66);
                  encryptedStrings[25] = StringDecoder7.C("\u0452\u0463\u046a\u0429\u044f\u045a\u044c\u044b\u0451\u0444\u0460\u0470\u0435\u0451\u044e\u0432\u0466\u0431\u0437\u0459\u0475\u0447\u0444\u0445",
                        (byte) 20, 67);
                  encryptedStrings[26] = StringDecoder7.C("\u043f\u0425\u0464\u045c\u0466\u0465\u045e\u043f\u045c\u043d\u0450\u0439",
                        (byte) 20, 67);
                  encryptedStrings[27] = StringDecoder7.B("\u00d2\u00f7\u011f\u00f1\u011d\u00dc\u010e\u0110\u00f3\u0108\u00fe\u00ef",
                        (byte) 20, 66);
                  encryptedStrings[28] = StringDecoder7.D("\u043d\u043d\u0436\u042a\u043b\u042b\u043e\u043b\u044b\u0433\u042f\u0475\u044c\u0445\u0455\u045a\u045b\u046b\u0438\u045c\u043d\u047b\u045f\u046e\u0470\u044e\u045c\u043b\u0455\u0440\u0487\u0444\u0486\u0459\u0469\u047a\u048c\u0466\u045f\u0479\u0466\u045e\u0468\u0488\u046b\u0487\u0483\u0469\u0498\u0456\u0491\u0486\u0472\u0477\u0464\u0465",
                        (byte) 20, 68);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.C("\u0423\u0459\u0425\u0466\u0449\u044a\u045a\u046d\u0430\u045d\u0469\u0430\u042f\u0476\u046a\u047a\u044f\u0437\u0439\u044f\u047a\u046d\u0444\u0445",
                        (byte) 20, 67);
                  encryptedStrings[1] = StringDecoder7.D("\u0448\u0465\u0463\u0457\u045d\u0459\u0445\u0439\u0462\u045e\u0433\u042c\u0436\u0477\u0443\u0454\u044e\u0473\u0473\u0449\u0476\u0451\u0457\u0456\u0453\u043d\u0470\u0486\u0451\u0464\u0460\u0461",
                        (byte) 20, 68);
                  encryptedStrings[2] = StringDecoder7.C("\u0438\u0444\u0459\u0436\u045d\u045f\u0459\u046a\u043d\u0460\u0444\u0439",
                        (byte) 20, 67);
                  encryptedStrings[3] = StringDecoder7.A("\u0121\u00ea\u010f\u011d\u00fe\u011c\u00fa\u00f9\u0107\u011c\u0122\u0109\u011b\u0122\u0104\u00f9\u010b\u0127\u0105\u00e5\u0127\u0102\u00f2\u010a\u0128\u0123\u0126\u010d\u00f2\u00f7\u00fe\u0127",
                        (byte) 20, 65);
                  encryptedStrings[4] = StringDecoder7.B("\u0112\u00d8\u00f5\u00e0\u010c\u00e4\u0106\u0106\u0124\u00f9\u0106\u00ef",
                        (byte) 20, 66);
                  encryptedStrings[5] = StringDecoder7.C("\u0455\u0426\u044b\u0441\u046b\u0458\u0440\u0427\u0465\u0444\u043e\u0465\u044e\u044b\u0473\u045a\u044a\u0471\u0468\u0477\u0456\u0447\u0444\u0445",
                        (byte) 20, 67);
                  encryptedStrings[6] = StringDecoder7.C("\u0468\u0467\u0443\u0455\u042c\u045f\u042a\u045e\u0473\u044c\u0433\u0439",
                        (byte) 20, 67);
                  encryptedStrings[7] = StringDecoder7.C("\u0434\u046a\u0445\u046b\u0463\u043a\u0463\u045a\u0432\u044f\u0474\u0451\u043e\u0448\u0474\u0444\u0450\u0449\u0439\u0471\u044e\u043c\u0481\u0482\u0462\u0477\u046f\u047c\u046e\u0454\u0446\u0476",
                        (byte) 20, 67);
                  encryptedStrings[8] = StringDecoder7.B("\u0121\u00ea\u010f\u011d\u00fe\u011c\u00fa\u00f9\u0107\u011c\u0120\u0102\u0104\u0118\u0102\u00f7\u00ff\u0132\u012b\u0134\u010b\u0112\u0104\u00e9\u0106\u0113\u012c\u012e\u0135\u0119\u012e\u0132",
                        (byte) 20, 66);
                  encryptedStrings[9] = StringDecoder7.E("\u054a\u0513\u0538\u0546\u0527\u0545\u0523\u0522\u0530\u0545\u054c\u050f\u053d\u0524\u054b\u0529\u0550\u0546\u0533\u0528\u0557\u051c\u054d\u0538\u0533\u054b\u0542\u0559\u051d\u053c\u055e\u055d",
                        (byte) 20, 69);
                  encryptedStrings[10] = StringDecoder7.E("\u054a\u0513\u0538\u0546\u0527\u0545\u0523\u0522\u0530\u0545\u0549\u0550\u0522\u0526\u0536\u0544\u0545\u0552\u0530\u0536\u0535\u0538\u052a\u0553\u0557\u0563\u0537\u054e\u0555\u0530\u0550\u0546",
                        (byte) 20, 69);
                  encryptedStrings[11] = StringDecoder7.B("\u0121\u00ea\u010f\u011d\u00fe\u011c\u00fa\u00f9\u0107\u011c\u0120\u00fd\u00ff\u00fc\u012f\u012b\u0129\u011a\u0132\u00f0\u0108\u0106\u012a\u010f\u0124\u010d\u0104\u00f4\u0134\u011c\u00fa\u00f8",
                        (byte) 20, 66);
                  encryptedStrings[12] = StringDecoder7.C("\u046b\u0434\u0459\u0467\u0448\u0466\u0444\u0443\u0451\u0466\u046c\u044a\u0449\u0468\u0450\u0468\u047b\u0432\u0472\u0447\u043a\u043d\u0455\u0479\u047a\u0477\u0472\u045d\u0438\u0476\u047d\u043f",
                        (byte) 20, 67);
                  encryptedStrings[13] = StringDecoder7.F("\u054a\u0513\u0538\u0546\u0527\u0545\u0523\u0522\u0530\u0545\u054a\u053e\u054e\u050e\u0541\u0543\u0547\u052d\u053b\u0553\u053a\u055f\u053a\u051e\u052e\u053e\u055d\u054f\u053f\u0556\u053a\u0569",
                        (byte) 20, 70);
                  encryptedStrings[14] = StringDecoder7.C("\u0449\u043b\u0469\u045f\u045c\u0437\u043b\u046c\u0451\u045c\u0443\u046e\u0442\u0451\u0458\u0457\u0456\u0446\u045d\u044b\u0458\u0457\u0444\u0445",
                        (byte) 20, 67);
                  encryptedStrings[15] = StringDecoder7.A("\u00f9\u0101\u0102\u011a\u00f1\u00f4\u00e1\u00fc\u011b\u0101\u011d\u00e4\u0126\u0126\u0101\u010a\u010f\u0124\u0107\u012f\u0127\u0106\u00f5\u0124\u00f0\u0114\u0109\u0118\u011a\u011e\u010c\u0109\u0134\u0134\u0121\u0110\u0103\u0114\u013c\u0141\u00fe\u0108\u0144\u0105\u0129\u0120\u011c\u0130\u0130\u0152\u0124\u0140\u014d\u011d\u011a\u011b",
                        (byte) 20, 65);
                  encryptedStrings[16] = StringDecoder7.C("\u045b\u045a\u0468\u0428\u0441\u0468\u0444\u0430\u0430\u0466\u046e\u0439",
                        (byte) 20, 67);
                  encryptedStrings[17] = StringDecoder7.A("\u00fe\u00fc\u0102\u011d\u0103\u00fb\u00fd\u0118\u00f4\u00fd\u011c\u00ef",
                        (byte) 20, 65);
                  encryptedStrings[18] = StringDecoder7.E("\u0549\u0507\u0535\u0519\u0509\u0525\u051f\u0551\u0507\u0525\u0524\u053c\u0520\u0508\u0530\u0542\u054f\u0515\u0552\u053d\u0528\u0526\u0523\u0524",
                        (byte) 20, 69);
                  encryptedStrings[19] = StringDecoder7.E("\u0539\u052a\u0549\u054d\u053f\u0541\u051c\u0502\u0549\u0526\u0525\u0512\u052e\u0532\u051f\u052b\u052b\u0535\u0550\u0546\u053e\u054c\u0523\u0524",
                        (byte) 20, 69);
                  encryptedStrings[20] = StringDecoder7.E("\u052a\u0506\u0515\u054c\u053a\u0549\u0505\u0544\u050d\u0522\u0505\u0550\u0513\u0545\u0557\u052e\u0524\u0514\u0534\u0531\u0553\u055c\u0523\u0524",
                        (byte) 20, 69);
                  encryptedStrings[21] = StringDecoder7.F("\u0505\u0548\u0529\u052c\u054d\u0507\u0539\u0507\u0547\u0541\u0510\u0544\u0531\u054c\u0535\u052a\u0519\u0556\u0532\u0536\u055b\u0526\u0523\u0524",
                        (byte) 20, 70);
                  encryptedStrings[22] = StringDecoder7.D("\u046b\u0435\u0448\u0460\u0437\u0458\u0468\u0465\u046d\u044e\u0448\u0439",
                        (byte) 20, 68);
                  encryptedStrings[23] = StringDecoder7.E("\u0519\u0502\u0544\u0549\u052c\u052b\u0519\u051d\u054d\u054c\u050e\u0518",
                        (byte) 20, 69);
                  encryptedStrings[24] = StringDecoder7.F("\u051b\u04fc\u051b\u0518\u0505\u052f\u050c\u053f\u0543\u052f\u051b\u0518",
                        (byte) 20, 70);
                  encryptedStrings[25] = StringDecoder7.E("\u0531\u0542\u0549\u0508\u052e\u0539\u052b\u052a\u0530\u0523\u0540\u0511\u0513\u052c\u050d\u0543\u0555\u054e\u0524\u053d\u053e\u0536\u0523\u0524",
                        (byte) 20, 69);
                  encryptedStrings[26] = StringDecoder7.C("\u0447\u0422\u046a\u045e\u0469\u043c\u043e\u042a\u0446\u043d\u043c\u0439",
                        (byte) 20, 67);
                  encryptedStrings[27] = StringDecoder7.F("\u053f\u053c\u0523\u051d\u053c\u0548\u0529\u0524\u0542\u0553\u0533\u0518",
                        (byte) 20, 70);
                  encryptedStrings[28] = StringDecoder7.F("\u051c\u051c\u0515\u0509\u051a\u050a\u051d\u051a\u052a\u0512\u050e\u0554\u052b\u0524\u0534\u0539\u053a\u054a\u0517\u053b\u051c\u055a\u053e\u054d\u054f\u052d\u053b\u051a\u0534\u051f\u0566\u0523\u0565\u0538\u0548\u0559\u056b\u0545\u053e\u0558\u0545\u053d\u054a\u056e\u0556\u0548\u0537\u054c\u0561\u056c\u056d\u0557\u0567\u056c\u0543\u0544",
                        (byte) 20, 70);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.D("\u0443\u042a\u045e\u0458\u046c\u0459\u044d\u042f\u0464\u044d\u0466\u0452\u043f\u0475\u0471\u044f\u0450\u047a\u0475\u044e\u043d\u0439\u0450\u0471\u047c\u044c\u0479\u047a\u0454\u045c\u0464\u045c",
                        (byte) 20, 68);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.A("\u0119\u00fd\u00fa\u0116\u00e2\u011b\u0123\u00fa\u0124\u0121\u0114\u0123\u0108\u00fe\u00fc\u012e\u00e7\u012e\u0104\u0105\u0132\u00fd\u00fa\u00fb",
                        (byte) 20, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow passes the throwable on unchanged, so a checked cryptography exception leaves
         // the static initializer as it is. The JVM then wraps any non-Error throwable in
         // ExceptionInInitializerError, and the class cannot be used.
         throw rethrow(thrown);
      }
   }

   @Override
   protected void readRow(ResultSet set) throws SQLException {
      // Sets the inherited accountName first, because both add calls at the end pass it.
      accountName = set.getString(nameColumn(nameColumnIndex & nameColumnMask, nameColumnKey));
      // This column must not be SQL NULL. isEmpty is called on the result without a null check,
      // unlike the secondary column below.
      String uuidText = set.getString(uuidColumn(uuidColumnIndex & uuidColumnMask, uuidColumnKey));
      // With offset 1 this tests the last character. If it equals uuidTrailingChar, substring(0,
      // length - 1) drops it; for a five-character text ending in that character, the result is
      // its first four characters. An empty text skips the test.
      if (!uuidText.isEmpty() && uuidText.charAt(uuidText.length() - uuidLastOffset) == uuidTrailingChar) {
         uuidText = uuidText.substring(uuidTrimStart, uuidText.length() - uuidTrimEnd);
      }
      // UuidUtil.parse receives the text with at most one trailing character removed.
      UUID uuid = UuidUtil.parse(uuidText);
      // The flag decides three things: whether the row becomes a linked account, whether the
      // secondary text is parsed, and whether it may replace the primary UUID. JDBC getBoolean
      // returns false for SQL NULL.
      boolean hasSecondaryUuid = set.getBoolean(hasSecondaryUuidColumn(hasSecondaryUuidIndex, hasSecondaryUuidKey ^ hasSecondaryUuidKeyMask));
      // This column is read and checked even when the flag says there is no secondary UUID. A SQL
      // NULL in it skips the trim.
      String secondaryUuidText = set.getString(secondaryUuidColumn(secondaryUuidColumnIndex, secondaryUuidColumnKey ^ secondaryUuidColumnKeyMask));
      // Uses the same one-character trim as the primary UUID, driven by its own offset, start and
      // end fields.
      if (secondaryUuidText != null && !secondaryUuidText.isEmpty() && secondaryUuidText.charAt(secondaryUuidText.length() - secondaryUuidLastOffset) == secondaryUuidTrailingChar) {
         secondaryUuidText = secondaryUuidText.substring(secondaryUuidTrimStart, secondaryUuidText.length() - secondaryUuidTrimEnd);
      }
      // Parsed only when the flag is set. Otherwise the secondary UUID is null whatever the column
      // holds.
      UUID secondaryUuid = hasSecondaryUuid ? UuidUtil.parse(secondaryUuidText) : null;
      // The hash column is read only when its boolean column is true; false, including SQL NULL,
      // leaves hash null. Such rows skip both prefix checks and are stored with a null hash.
      String hash = set.getBoolean(hasHashColumn(hasHashIndex, hasHashKey ^ hasHashKeyMask)) ? set.getString(hashColumn(hashColumnIndex, hashColumnKey)) : null;
      // Hashes that start with knownPrefix are kept as they are. Only other non-null hashes reach
      // the conversion check.
      if (hash != null && !hash.startsWith(knownPrefix(knownPrefixIndex, knownPrefixKey))) {
         if (!hash.startsWith(convertiblePrefix(convertiblePrefixIndex, convertiblePrefixKey ^ convertiblePrefixKeyMask))) {
            // An unrecognised prefix is logged with the source name between the two message parts.
            // The early return adds nothing, so the whole row is dropped, name and UUIDs included.
            ConsoleLog.log(messageStart(messageStartIndex, messageStartKey ^ messageStartKeyMask) + source.getName() + messageMiddle(messageMiddleIndex, messageMiddleKey ^ messageMiddleKeyMask));
            return;
         }
         // split treats its argument as a regular expression. Because indexes 2 and 3 are read,
         // the split must yield at least four parts; fewer throw ArrayIndexOutOfBoundsException
         // out of readRow.
         String[] parts = hash.split(splitPattern(splitPatternIndex, splitPatternKey));
         String leadingPart = parts[leadingPartIndex];
         String trailingPart = parts[trailingPartIndex];
         // Puts parts 3 and 2 back in swapped order after a new prefix. For parts [p0, p1, p2, p3]
         // the hash becomes convertedPrefix + p3 + separator + p2, and p0 and p1 are dropped.
         hash = convertedPrefix(convertedPrefixIndex, convertedPrefixKey) + trailingPart + separator(separatorIndex, separatorKey ^ separatorKeyMask) + leadingPart;
      }
      // With the option on and a secondary UUID present, the secondary replaces the primary. The
      // original primary UUID is then lost, and addLinkedAccount receives the same UUID twice.
      if (uuidEnabled && hasSecondaryUuid && secondaryUuid != null) {
         uuid = secondaryUuid;
      }
      // Rows whose flag is set go to addLinkedAccount even when the secondary UUID is null. The
      // third argument is null in both calls.
      if (hasSecondaryUuid) {
         addLinkedAccount(accountName, hash, null, uuid, secondaryUuid);
      } else {
         addAccount(accountName, hash, null, uuid);
      }
   }

   // Decrypts the string at the given slot once and caches it.
   private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's long is XORed with two fixed constants. The index chooses the slot, while the
      // long alone determines the key bytes built below.
      long key = l ^ 0x5eL ^ 0xb6f410274018d9aL;
      // Decryption happens only on the first request for a slot. Later calls for the same index
      // return the cached String without using the cipher, whatever key they pass.
      if (AccountRowLoader.decryptedStrings[i] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // A new Cipher and SecretKeyFactory are created for every first-time slot. If either
            // algorithm is unavailable, the RuntimeException below reaches the wrapper's caller
            // through Linkage.pass.
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (51 + 17), (byte) (39 + 30),
                  (byte) (32 + 51), (byte) (32 + 15), (byte) (40 + 27), (byte) (13 + 53), (byte) (19 + 48),
                  (byte) (13 + 34), (byte) (3 + 77), (byte) (44 + 31), (byte) (13 + 54), (byte) (70 + 13),
                  (byte) (48 + 5), 80, (byte) (18 + 79), (byte) (72 + 28), (byte) (91 + 9), 105, (byte) (84 + 26),
                  (byte) (6 + 97)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (18 + 51), (byte) (55 + 28)},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0158\u0165\u0164\u0127\u0167\u0163\u015e\u0167\u0172\u0161\u012e\u016c\u0170\u0169\u016c\u0172\u0134\u04c6\u04cd\u04b0\u04c4\u04ce\u04ae\u04bd\u04cc\u04a9\u04cc\u04a3\u04a5\u04a6\u04d8",
                  (byte) 59, 66));
         }
         // Spreads the long over eight bytes, most significant first. Byte 0 is key >>> 56, and
         // byte i is (key << 8i) >>> 56, so byte 1 holds bits 55 to 48 and byte 7 holds bits 7 to
         // 0.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i1 = 1; i1 < 8; i1++) {
            keyBytes[i1] = (byte) (int) (key << i1 * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The entry is Base64-decoded, decrypted, then read as UTF-8. The slot is filled only
         // after doFinal succeeds, so a failure leaves it null and the next call tries again.
         AccountRowLoader.decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder()
               .decode(encryptedStrings[i])), StandardCharsets.UTF_8);
      }
      return AccountRowLoader.decryptedStrings[i];
   }

   /**
    * Throws its argument unchanged, checked or not. T is inferred as RuntimeException at the call
    * site and the cast is erased, so no throws clause is needed. The return type only lets callers
    * write throw rethrow(x), so the compiler sees that path end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Each string wrapper follows this pattern with its own cell. It reads the cell, links it on
    * first use through bootstrapHandle and Linkage.site, stores the CallSite or the LinkageError,
    * and then calls the target with the index and key. Cell 0 belongs here; cell 1 is taken by
    * bootstrapHandle.
    */
   private static String primaryLabel(int p0, long p1) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // c uses the name only in its failure message. siteType() fixes the requested type as
            // (int,long)String, which invokeExact below depends on.
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            // A failed link is stored as well, so every later call rethrows that same error and
            // never tries to link again.
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the call's static types to match the target exactly. The String cast
         // and the int and long arguments form (int,long)String; any other shape throws
         // WrongMethodTypeException.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         // Rethrows anything without wrapping, including a's checked cryptography exceptions and a
         // stored LinkageError.
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Links cell 1 to a handle on c. Every wrapper calls this on first use; after the first
    * success, the same handle comes from the cell.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            // findStatic needs c's exact type, (Lookup, String, MethodType)Object, which
            // bootstrapType supplies.
            linked = Linkage.keep(1,
                  MethodHandles.lookup()
                  .findStatic(AccountRowLoader.class, "c", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            // Linkage.failure turns a reflective failure into a LinkageError. A wrapper then
            // catches it as a LinkageError when get() throws it, and stores it in its own cell
            // too.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * Must match c's parameter and return types. If c's signature changes and this does not,
    * findStatic fails and every wrapper fails to link.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The shape (int,long)String is shared by a, by every wrapper, and by the target that
    * Linkage.site checks against this type.
    */
   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Cell 2, called from the constructor right after primaryLabel, with slot secondaryLabelIndex =
    * 1.
    */
   private static String secondaryLabel(int p0, long p1) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 3. Its result is the configuration key whose value chooses between file and server
    * storage. The caller's index is ANDed with -1, which leaves it unchanged.
    */
   private static String storagePath(int p0, long p1) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 4. getString returns this value when the storage key is missing; it is upper-cased along
    * with any configured value.
    */
   private static String storageDefault(int p0, long p1) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 5. This name selects mode 0 when it equals the upper-cased setting; its key is
    * fileModeKey ^ fileModeKeyMask.
    */
   private static String fileModeName(int p0, long p1) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 6. This name selects mode 1 in the same way; its key is serverModeKey ^
    * serverModeKeyMask.
    */
   private static String serverModeName(int p0, long p1) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 7. The file name joined to the source folder in the file branch.
    */
   private static String databaseFileName(int p0, long p1) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 8. The configuration key read with getInt, with defaultPort as its fallback.
    */
   private static String portPath(int p0, long p1) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 9. The configuration key for the host passed to ConnectionInfo.create.
    */
   private static String hostPath(int p0, long p1) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 10. The configuration key for the database name; its index is ANDed with
    * databasePathMask, which is -1.
    */
   private static String databasePath(int p0, long p1) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 11. The configuration key for the user name; the key passed is userPathKey ^
    * userPathKeyMask.
    */
   private static String userPath(int p0, long p1) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 12. The configuration key for the password, read only in the server branch.
    */
   private static String passwordPath(int p0, long p1) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 13. The configuration key whose boolean becomes the property value set in the server
    * branch.
    */
   private static String flagPath(int p0, long p1) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 14. The property name under which that boolean, as true or false, is put into the
    * connection Properties.
    */
   private static String flagProperty(int p0, long p1) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 15. The configuration key read at the end of every loadSettings call, whichever mode was
    * chosen.
    */
   private static String uuidOptionPath(int p0, long p1) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 16. The folder name, used only under the nested layout, and resolved beside the plugin
    * file's parent directory.
    */
   private static String folderName(int p0, long p1) {
      Linkage linked = Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 17. The column holding the account name. readRow calls it for every row, and after the
    * first call the name comes straight from the cache.
    */
   private static String nameColumn(int p0, long p1) {
      Linkage linked = Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(17, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 18. The column holding the primary UUID text; its index is ANDed with uuidColumnMask,
    * which is -1.
    */
   private static String uuidColumn(int p0, long p1) {
      Linkage linked = Linkage.cells.get(18);
      if (linked == null) {
         try {
            linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(18, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 19. The boolean column that marks a row as having a secondary UUID.
    */
   private static String hasSecondaryUuidColumn(int p0, long p1) {
      Linkage linked = Linkage.cells.get(19);
      if (linked == null) {
         try {
            linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(19, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 20. The column holding the secondary UUID text, read for every row whatever the flag
    * says.
    */
   private static String secondaryUuidColumn(int p0, long p1) {
      Linkage linked = Linkage.cells.get(20);
      if (linked == null) {
         try {
            linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(20, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 21. The boolean column that gates reading the hash.
    */
   private static String hasHashColumn(int p0, long p1) {
      Linkage linked = Linkage.cells.get(21);
      if (linked == null) {
         try {
            linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(21, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 22. The column holding the hash, read only when the column above is true.
    */
   private static String hashColumn(int p0, long p1) {
      Linkage linked = Linkage.cells.get(22);
      if (linked == null) {
         try {
            linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(22, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 23. A hash starting with this text is kept unchanged.
    */
   private static String knownPrefix(int p0, long p1) {
      Linkage linked = Linkage.cells.get(23);
      if (linked == null) {
         try {
            linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(23, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 24. A hash starting with this text, and not with the known prefix, is rebuilt; any other
    * hash drops its row.
    */
   private static String convertiblePrefix(int p0, long p1) {
      Linkage linked = Linkage.cells.get(24);
      if (linked == null) {
         try {
            linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(24, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 25. The text logged before the source name when a row is dropped.
    */
   private static String messageStart(int p0, long p1) {
      Linkage linked = Linkage.cells.get(25);
      if (linked == null) {
         try {
            linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(25, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 26. The text logged right after the source name, which ends that message.
    */
   private static String messageMiddle(int p0, long p1) {
      Linkage linked = Linkage.cells.get(26);
      if (linked == null) {
         try {
            linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(26, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 27. The regular expression used to split a convertible hash into at least four parts.
    */
   private static String splitPattern(int p0, long p1) {
      Linkage linked = Linkage.cells.get(27);
      if (linked == null) {
         try {
            linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(27, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 28. The prefix placed in front of the rebuilt hash.
    */
   private static String convertedPrefix(int p0, long p1) {
      Linkage linked = Linkage.cells.get(28);
      if (linked == null) {
         try {
            linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(28, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 29, the last of the 30 cells. The text placed between parts 3 and 2 of the rebuilt hash.
    */
   private static String separator(int p0, long p1) {
      Linkage linked = Linkage.cells.get(29);
      if (linked == null) {
         try {
            linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(29, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Stands in for the invokedynamic linkage of the string call sites.
   private static final class Linkage {
      /**
       * Thirty cells: cell 1 for bootstrapHandle and one for each of the 29 string wrappers. A
       * cell goes from null to a Linkage once, and this class never clears it afterwards.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(30);
      /**
       * Holds the linked CallSite, or for cell 1 the bootstrap MethodHandle. It is null whenever
       * error is set.
       */
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet installs an entry only while the cell is still null. When two threads link
       * the same cell at once, the first store wins, both return it, and the other result is
       * discarded.
       */
      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * Throws the same stored error instance on every call, so every caller sees one consistent
       * failure.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * The wrappers pass lookup, name and type in that order, so arguments[2] is the requested
       * MethodType used in the check below.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            // A result that is not a CallSite raises ClassCastException, and a target of another
            // type raises WrongMethodTypeException. Neither is an Error, so both are wrapped as
            // BootstrapMethodError below.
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
       * Returns the cause directly if it is already a LinkageError. Otherwise it starts from
       * IncompatibleClassChangeError and replaces it with IllegalAccessError, NoSuchMethodError or
       * NoSuchFieldError when the exception has the matching type.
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
         // The new error has no cause yet, so initCause can set one: the exception's own cause if
         // present, else the exception itself. The original lookup failure therefore stays in the
         // stack trace.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Rethrows its argument unchanged in the same way as rethrow, letting the wrappers pass
       * checked exceptions from invokeExact without declaring them.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
