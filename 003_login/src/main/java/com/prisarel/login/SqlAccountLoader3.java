/*
 * Imports account rows from an external SQL database. configure reads the config source and builds
 * one of two connections: a file-backed one, or a server one from address, port, database, user
 * and password. processRow then turns each result row into a stored account with a name, one or
 * two UUIDs and an optional password hash. Each literal string the class needs, such as column
 * names, option keys and log text, is kept as encrypted Base64 in encodedTexts and decrypted on
 * first use by a(int, long), which caches it in decodedStrings. Every named string helper links a
 * call site to a(int, long) once through c, keeps it in its own slot of CallSiteLinkage.cells, and
 * then calls it with that string's index and key.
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
 * The fields logPrefix, config, offsetLongB and retryFlag and the storeRow methods used below are
 * not declared here, so they come from AbstractRowLoader; processRow and configure write into
 * those inherited fields.
 */
public class SqlAccountLoader3 extends AbstractRowLoader {
   private static int splitPatternIndex;
   /**
    * Slot index for the first constructor string: Integer.reverse(0) is 0, and firstArgumentMask
    * is Integer.reverse(-1), which is -1, so the AND in the constructor leaves index 0 unchanged.
    */
   private static int firstArgumentIndex = Integer.reverse(0);
   private static long hashColumnKey;
   private static int preferUuidOptionIndex;
   private static int secondUuidSuffixOffset;
   private static int secondUuidTrimStart;
   private static long typeOptionKey;
   private static int firstArgumentMask = Integer.reverse(-1);
   /**
    * The offset, suffix character and trim bounds of each id column decide together whether one
    * trailing character is cut from the text before it is parsed; the static initializer shows the
    * values they evaluate to.
    */
   private static int uuidSuffixOffset;
   private static long secondUuidColumnKey;
   private static long convertiblePrefixKey;
   private static int encodedCount;
   private static int fileTypeNameIndex;
   private static int portOptionIndex;
   private static int secondPartIndex;
   /**
    * Cache of decrypted strings with one slot per encodedTexts entry; a slot stays null until
    * a(int, long) first decrypts it, and from then on every call returns that same String.
    */
   private static String[] decodedStrings;
   /**
    * Port used when the server config has no port entry; the static initializer sets it to
    * Integer.reverse(1462763520), which evaluates to 3306.
    */
   private static int defaultPort;
   private static long unsupportedSeparatorKey;
   private static long portOptionKeyMask;
   private static int hashFlagColumnIndex;
   private static int hashColumnIndex;
   private static int nameColumnIndex;
   private static int typeOptionIndex;
   private static long passwordOptionKey;
   private static long secondUuidFlagColumnKey;
   /**
    * noTypeCase, fileTypeCase and serverTypeCase are the three values that configure's second
    * switch chooses between: -1, 0 and 1.
    */
   private static int serverTypeCase;
   private static long convertiblePrefixKeyMask;
   /**
    * Encrypted Base64 texts written by initStrings; the static initializer sizes this array and
    * decodedStrings at 29 each, matching the slots 0 to 28 that initStrings fills.
    */
   private static String[] encodedTexts;
   private static long secondUuidColumnKeyMask;
   private static int addressOptionMask;
   private static long driverFlagPropertyKey;
   private static int secondArgumentIndex;
   private static int secondArgumentMask;
   private static int passwordOptionIndex;
   private static long splitPatternKey;
   private static int preferFlagSeed;
   private static long nativePrefixKey;
   private static long hashColumnKeyMask;
   private static long unsupportedMessageKeyMask;
   private static int databaseOptionIndex;
   private static long userOptionKey;
   private static int nativePrefixIndex;
   private static int secondUuidFlagColumnIndex;
   private static int uuidTrimEnd;
   private static long hashFlagColumnKey;
   private static long unsupportedMessageKey;
   private static long userOptionKeyMask;
   private static long databaseOptionKey;
   private static int noTypeCase;
   private static int uuidSuffixChar;
   private static int userOptionIndex;
   private static int fileTypeCase;
   private static int secondUuidColumnIndex;
   private static int passwordOptionMask;
   private static long dataFolderNameKey;
   private static long driverFlagOptionKeyMask;
   private static int nativePrefixMask;
   private static long serverTypeNameKey;
   private static long nameColumnKey;
   private static int typeDefaultMask;
   private static int fileNameIndex;
   private static int serverTypeNameIndex;
   private static long firstArgumentKey = Long.reverse(-3378911879713085088L);
   /**
    * Starts false for every instance, because the static initializer sets preferFlagSeed to 0
    * before any constructor can run; configure overwrites it from the config, and processRow reads
    * it to decide which UUID becomes the primary one.
    */
   private boolean preferUuidFlag = preferFlagSeed != 0;
   private static long uuidColumnKey;
   private static int unsupportedSeparatorIndex;
   private static int driverFlagPropertyMask;
   private static long fileNameKey;
   private static long secondArgumentKey;
   private static int fileNameMask;
   private static long secondUuidFlagColumnKeyMask;
   private static int unsupportedMessageIndex;
   private static int dataFolderNameIndex;
   private static int driverFlagOptionIndex;
   private static long convertedSeparatorKey;
   private static int uuidTrimStart;
   private static long fileTypeNameKey;
   private static int convertiblePrefixIndex;
   private static int convertedPrefixIndex;
   private static int decodedCount;
   private static long driverFlagOptionKey;
   private static int uuidColumnMask;
   private static int convertedSeparatorIndex;
   /**
    * Assigned inside initStrings rather than here; there it is XORed with a fixed constant to form
    * the 64-bit value that is unpacked into DES key bytes.
    */
   private static long desKeySeed;
   private static int uuidColumnIndex;
   private static int typeDefaultIndex;
   private static long portOptionKey;
   /**
    * Positions in the split hash that processRow reorders; the static initializer evaluates them
    * to 2 (firstPartIndex) and 3 (secondPartIndex).
    */
   private static int firstPartIndex;
   private static long typeOptionKeyMask;
   private static long hashFlagColumnKeyMask;
   /**
    * Length of the argument array passed to ErrorLogger.log along with each unsupported-hash
    * message; it evaluates to 0.
    */
   private static int logArgumentCount;
   private static int driverFlagPropertyIndex;
   private static long typeDefaultKey;
   private static long preferUuidOptionKeyMask;
   private static long convertedPrefixKey;
   private static int secondUuidSuffixChar;
   private static long serverTypeNameKeyMask;
   private static long convertedPrefixKeyMask;
   private static long dataFolderNameKeyMask;
   private static int secondUuidTrimEnd;
   private static int addressOptionIndex;
   private static long preferUuidOptionKey;
   private static int splitPatternMask;
   private static long addressOptionKey;

   // lookup indexes and keys for the encrypted strings; every string is fetched through a call site bound to a(int, long)
   static {
      // An expression x >>> n | x << -n rotates x right by n modulo 32, because Java uses only the
      // low five bits of an int shift distance, and ~n + 1 equals -n. Here 46 mod 32 is 14, so
      // 16384 rotated right by 14 gives 1. The trailing & ~0 is an AND with -1 and changes
      // nothing.
      secondArgumentIndex = (16384 >>> 46 | 16384 << -46) & ~0;
      secondArgumentMask = Integer.reverse(-1);
      secondArgumentKey = Long.reverse(-3378911879713085088L);
      // Integer.reverse(0) is 0, so preferUuidFlag, whose initializer compares this seed with 0,
      // starts out false.
      preferFlagSeed = Integer.reverse(0);
      dataFolderNameIndex = 262144 >>> 81 | 262144 << ~81 + 1;
      dataFolderNameKey = Long.reverse(4979769028686555488L);
      dataFolderNameKeyMask = Long.reverse(-7782220156096217088L);
      // Keys come in two forms: some helpers get a reversed long directly, while others get the
      // XOR of a reversed key and a reversed mask, worked out at the call; either way a(int, long)
      // receives a single long.
      typeOptionIndex = Integer.reverse(-1073741824);
      typeOptionKey = Long.reverse(4979769028686555488L);
      typeOptionKeyMask = Long.reverse(-7782220156096217088L);
      typeDefaultIndex = Integer.reverse(536870912);
      typeDefaultMask = -1 >>> 43 | -1 << -43;
      typeDefaultKey = Long.reverse(-3378911879713085088L);
      // Integer.reverse(-1) is -1. configure keeps this value when the type name matches neither
      // known name, and its second switch then takes the default branch and does nothing.
      noTypeCase = Integer.reverse(-1);
      fileTypeNameIndex = (10485760 >>> 85 | 10485760 << ~85 + 1) & ~0;
      fileTypeNameKey = Long.reverse(-3378911879713085088L);
      // fileTypeCase is 0, and serverTypeCase, Integer.reverse(Integer.MIN_VALUE), is 1; both must
      // keep matching the case 0 and case 1 labels in configure.
      fileTypeCase = Integer.reverse(0);
      serverTypeNameIndex = Integer.reverse(1610612736);
      serverTypeNameKey = Long.reverse(4979769028686555488L);
      serverTypeNameKeyMask = Long.reverse(-7782220156096217088L);
      serverTypeCase = Integer.reverse(Integer.MIN_VALUE);
      fileNameIndex = Integer.reverse(-536870912);
      fileNameMask = -1 >>> 199 | -1 << -199;
      fileNameKey = Long.reverse(-3378911879713085088L);
      portOptionIndex = 524288 >>> 240 | 524288 << -240;
      portOptionKey = Long.reverse(4979769028686555488L);
      portOptionKeyMask = Long.reverse(-7782220156096217088L);
      // 1462763520 is 0x57300000; reversing its bits sets bits 1, 3, 5, 6, 7, 10 and 11, which
      // gives 2 + 8 + 32 + 64 + 128 + 1024 + 2048 = 3306.
      defaultPort = Integer.reverse(1462763520);
      addressOptionIndex = (576 >>> 102 | 576 << ~102 + 1) & ~0;
      addressOptionMask = Integer.reverse(-1);
      addressOptionKey = Long.reverse(-3378911879713085088L);
      databaseOptionIndex = 20 >>> 129 | 20 << -129;
      databaseOptionKey = Long.reverse(-3378911879713085088L);
      userOptionIndex = 46137344 >>> 86 | 46137344 << ~86 + 1;
      userOptionKey = Long.reverse(4979769028686555488L);
      userOptionKeyMask = Long.reverse(-7782220156096217088L);
      passwordOptionIndex = Integer.reverse(805306368);
      passwordOptionMask = -1 >>> 72 | -1 << -72;
      passwordOptionKey = Long.reverse(-3378911879713085088L);
      driverFlagOptionIndex = (26624 >>> 75 | 26624 << -75) & ~0;
      driverFlagOptionKey = Long.reverse(4979769028686555488L);
      driverFlagOptionKeyMask = Long.reverse(-7782220156096217088L);
      driverFlagPropertyIndex = (-536870912 >>> 124 | -536870912 << -124) & ~0;
      driverFlagPropertyMask = -1 >>> 156 | -1 << -156;
      driverFlagPropertyKey = Long.reverse(-3378911879713085088L);
      preferUuidOptionIndex = Integer.reverse(-268435456);
      preferUuidOptionKey = Long.reverse(4979769028686555488L);
      preferUuidOptionKeyMask = Long.reverse(-7782220156096217088L);
      nameColumnIndex = Integer.reverse(134217728);
      nameColumnKey = Long.reverse(-3378911879713085088L);
      uuidColumnIndex = (2176 >>> 167 | 2176 << -167) & ~0;
      uuidColumnMask = Integer.reverse(-1);
      uuidColumnKey = Long.reverse(-3378911879713085088L);
      // 105 mod 32 is 9, and 512 rotated right by 9 gives 1, while the left shift by 23 overflows
      // to 0; processRow therefore checks the last character of the first id text.
      uuidSuffixOffset = 512 >>> 105 | 512 << -105;
      // 24117248 is 23 shifted left by 20, so rotating it right by 19 gives 46, the code of '.';
      // the left-shifted half overflows to 0.
      uuidSuffixChar = 24117248 >>> 19 | 24117248 << -19;
      // The trim bounds evaluate to 0 and 1, so a matching id text keeps every character but its
      // final one.
      uuidTrimStart = (0 >>> 244 | 0 << ~244 + 1) & ~0;
      uuidTrimEnd = Integer.reverse(Integer.MIN_VALUE);
      secondUuidFlagColumnIndex = 37748736 >>> 53 | 37748736 << ~53 + 1;
      secondUuidFlagColumnKey = Long.reverse(4979769028686555488L);
      secondUuidFlagColumnKeyMask = Long.reverse(-7782220156096217088L);
      secondUuidColumnIndex = Integer.reverse(-939524096);
      secondUuidColumnKey = Long.reverse(4979769028686555488L);
      secondUuidColumnKeyMask = Long.reverse(-7782220156096217088L);
      // The second id column follows the same rule: offset 1, and the next line rotates 96468992
      // (92 shifted left by 20) right by 21 to get 46 again, with trim bounds 0 and 1.
      secondUuidSuffixOffset = Integer.reverse(Integer.MIN_VALUE);
      secondUuidSuffixChar = 96468992 >>> 245 | 96468992 << -245;
      secondUuidTrimStart = 0 >>> 127 | 0 << -127;
      secondUuidTrimEnd = Integer.reverse(Integer.MIN_VALUE);
      hashFlagColumnIndex = (163840 >>> 77 | 163840 << ~77 + 1) & ~0;
      hashFlagColumnKey = Long.reverse(4979769028686555488L);
      hashFlagColumnKeyMask = Long.reverse(-7782220156096217088L);
      hashColumnIndex = Integer.reverse(-1476395008);
      hashColumnKey = Long.reverse(4979769028686555488L);
      hashColumnKeyMask = Long.reverse(-7782220156096217088L);
      nativePrefixIndex = 176 >>> 131 | 176 << -131;
      nativePrefixMask = Integer.reverse(-1);
      nativePrefixKey = Long.reverse(-3378911879713085088L);
      convertiblePrefixIndex = Integer.reverse(-402653184);
      convertiblePrefixKey = Long.reverse(4979769028686555488L);
      convertiblePrefixKeyMask = Long.reverse(-7782220156096217088L);
      splitPatternIndex = 48 >>> 225 | 48 << ~225 + 1;
      splitPatternMask = Integer.reverse(-1);
      splitPatternKey = Long.reverse(-3378911879713085088L);
      // Integer.reverse(0x40000000) is 2 and Integer.reverse(0xC0000000) is 3, so the split hash
      // in processRow must have at least four parts.
      firstPartIndex = Integer.reverse(1073741824);
      secondPartIndex = Integer.reverse(-1073741824);
      convertedPrefixIndex = (-939524096 >>> 91 | -939524096 << ~91 + 1) & ~0;
      convertedPrefixKey = Long.reverse(4979769028686555488L);
      convertedPrefixKeyMask = Long.reverse(-7782220156096217088L);
      convertedSeparatorIndex = Integer.reverse(1476395008);
      convertedSeparatorKey = Long.reverse(-3378911879713085088L);
      unsupportedMessageIndex = Integer.reverse(-671088640);
      unsupportedMessageKey = Long.reverse(4979769028686555488L);
      unsupportedMessageKeyMask = Long.reverse(-7782220156096217088L);
      unsupportedSeparatorIndex = Integer.reverse(939524096);
      unsupportedSeparatorKey = Long.reverse(-3378911879713085088L);
      // The argument array for the unsupported-hash log line is built with this length, which is
      // 0, so it is empty.
      logArgumentCount = Integer.reverse(0);
      // 464 rotated right by 4 (164 mod 32) gives 29, and 1946157056 (0x74000000) rotated right by
      // 26 also gives 29, so both string arrays get 29 slots.
      decodedCount = (464 >>> 164 | 464 << -164) & ~0;
      encodedCount = 1946157056 >>> 26 | 1946157056 << -26;
      // Both arrays must exist before initStrings runs, because initStrings writes into
      // encodedTexts and a(int, long) indexes decodedStrings; calling initStrings earlier would
      // throw a NullPointerException during class initialization.
      decodedStrings = new String[decodedCount];
      encodedTexts = new String[encodedCount];
      initStrings();
   }

   // bootstrap of every string call site; binds it to a(int, long)
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Finds a static method of this class by name and descriptor, with the descriptor parsed
         // against this class's loader. asType then adapts the handle to the type the helper asked
         // for, and CallSiteLinkage.site type-checks the MutableCallSite that wraps it.
         return new MutableCallSite(lookup.findStatic(SqlAccountLoader3.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00d7\u00f9\u00fb\u00db\u00ff\u011e\u0116\u012c\u0118\u00e7\u0125\u011b\u0129\u0123\u00ec\u0111\u0133\u0132\u012a\u0130\u012a\u00ff",
               (byte) 24, 66), SqlAccountLoader3.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any lookup, parsing or adaptation failure becomes a RuntimeException whose message
         // includes the requested name and method type, with the original exception kept as its
         // cause.
         throw new RuntimeException(StringDecoder7.A("\u0112\u011f\u011e\u00e1\u0121\u011d\u0118\u0121\u012c\u011b\u00e8\u0126\u012a\u0123\u0126\u012c\u00ee\u047e\u047f\u048a\u0476\u0482\u0485\u047f\u0490\u0102",
               (byte) 24, 65) + name + StringDecoder7.D("\u0437", (byte) 24, 68)
               + type.toString(), e);
      }
   }

   // fills the encrypted string table; only the first round is ever run
   private static void initStrings() {
      try {
         // The seed is assigned here, so desKeySeed holds this value only after initStrings has
         // run.
         desKeySeed = 474384619052849314L;
         // XORing the seed with a fixed constant gives the 64-bit value whose bytes are unpacked
         // into the key below.
         long key = desKeySeed ^ 0x24d1d4c69ce7ad07L;
         // The transformation and key-algorithm names are built from byte arrays at run time; if
         // the provider lacks either, getInstance throws, and rethrow passes that on.
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (21 + 47), (byte) (48 + 21),
               (byte) (9 + 74), (byte) (18 + 29), (byte) (11 + 56), (byte) (22 + 44), (byte) (6 + 61),
               (byte) (9 + 38), (byte) (54 + 26), (byte) (39 + 36), (byte) (32 + 35), (byte) (75 + 8),
               (byte) (40 + 13), 80, (byte) (11 + 86), (byte) (73 + 27), (byte) (44 + 56), 105, (byte) (52 + 58),
               (byte) (27 + 76)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (45 + 38)},
               StandardCharsets.UTF_8));
         // Unpacks the long big-endian: byte 0 is the top eight bits, and for each later position
         // the left shift drops the bytes already taken before >>> 56 keeps the next one. For
         // example, 0x0102030405060708 becomes 01 02 03 04 05 06 07 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  // Each slot gets the StringDecoder7 result for its literal, and a(int, long)
                  // later Base64-decodes and decrypts that slot. The slot number written here must
                  // therefore equal the index that the matching helper passes.
                  encodedTexts[0] = StringDecoder7.A("\u0123\u00f6\u011a\u0107\u010e\u00e3\u010a\u00ef\u0106\u0136\u0136\u00e9\u0137\u0116\u0126\u0108\u011a\u013e\u011d\u013a\u0134\u0109\u0106\u0107",
                        (byte) 26, 65);
                  encodedTexts[1] = StringDecoder7.B("\u0115\u00e3\u010e\u0130\u012f\u00e9\u0105\u010a\u0135\u012c\u00ee\u012f\u0134\u010c\u0108\u00f4\u0109\u013e\u012d\u00fc\u0134\u013f\u0106\u0107",
                        (byte) 26, 66);
                  encodedTexts[2] = StringDecoder7.F("\u050f\u054d\u051f\u051d\u0511\u0523\u052c\u0530\u052d\u0527\u0557\u051e",
                        (byte) 26, 70);
                  encodedTexts[3] = StringDecoder7.C("\u0450\u045d\u045d\u044e\u043f\u043b\u044f\u0443\u0458\u0463\u0462\u0486\u043f\u0473\u0454\u0481\u0487\u0487\u0448\u045f\u0461\u0469\u0456\u0457",
                        (byte) 26, 67);
                  encodedTexts[4] = StringDecoder7.D("\u043a\u0450\u0434\u047b\u0449\u0439\u044e\u047d\u044f\u0484\u047c\u044b",
                        (byte) 26, 68);
                  encodedTexts[5] = StringDecoder7.E("\u0546\u0545\u052d\u0523\u0521\u0527\u054c\u052a\u0556\u0543\u0525\u051e",
                        (byte) 26, 69);
                  encodedTexts[6] = StringDecoder7.E("\u053d\u053f\u054f\u053d\u0512\u052c\u0554\u0545\u052e\u052a\u0514\u051e",
                        (byte) 26, 69);
                  encodedTexts[7] = StringDecoder7.F("\u050e\u053a\u051e\u0541\u050a\u0511\u052e\u0533\u0545\u0548\u0546\u0537\u0536\u052a\u051b\u054a\u0555\u0532\u052d\u0542\u0561\u0559\u0539\u0522\u053d\u0564\u055a\u0542\u0534\u0522\u0555\u0561",
                        (byte) 26, 70);
                  encodedTexts[8] = StringDecoder7.E("\u0523\u0530\u0530\u0521\u0512\u050e\u0522\u0516\u052b\u0536\u0538\u0511\u0517\u054a\u054b\u055c\u0551\u055c\u053f\u052a\u0559\u0552\u0529\u052a",
                        (byte) 26, 69);
                  encodedTexts[9] = StringDecoder7.F("\u0523\u0530\u0530\u0521\u0512\u050e\u0522\u0516\u052b\u0536\u0535\u0518\u0548\u0515\u051c\u054b\u052d\u0512\u055c\u051f\u0530\u0552\u0539\u0524\u0519\u053f\u0568\u053d\u053c\u053d\u0529\u0560",
                        (byte) 26, 70);
                  encodedTexts[10] = StringDecoder7.E("\u0523\u0530\u0530\u0521\u0512\u050e\u0522\u0516\u052b\u0536\u0535\u0545\u0545\u0544\u051c\u055e\u0537\u0550\u0558\u053f\u0542\u0545\u0544\u051d\u0556\u0520\u0560\u0528\u055a\u053f\u0562\u0544",
                        (byte) 26, 69);
                  encodedTexts[11] = StringDecoder7.C("\u0450\u045d\u045d\u044e\u043f\u043b\u044f\u0443\u0458\u0463\u0463\u046f\u0489\u0457\u0460\u0453\u0454\u046b\u0485\u045e\u0442\u0459\u0456\u0457",
                        (byte) 26, 67);
                  encodedTexts[12] = StringDecoder7.A("\u0100\u010d\u010d\u00fe\u00ef\u00eb\u00ff\u00f3\u0108\u0113\u0113\u0124\u0108\u0128\u011a\u0106\u00fa\u0118\u0127\u0116\u0109\u012b\u010a\u0112\u0142\u010f\u0116\u0114\u00fe\u0101\u014b\u0135",
                        (byte) 26, 65);
                  encodedTexts[13] = StringDecoder7.E("\u0523\u0530\u0530\u0521\u0512\u050e\u0522\u0516\u052b\u0536\u0537\u0515\u0519\u050e\u0529\u054f\u053b\u052e\u0558\u053a\u054d\u0533\u051e\u054f\u051e\u051e\u0546\u0520\u0560\u0548\u053f\u0549",
                        (byte) 26, 69);
                  encodedTexts[14] = StringDecoder7.D("\u043c\u044f\u0437\u046d\u0451\u0460\u0479\u046b\u0462\u044d\u045e\u044b",
                        (byte) 26, 68);
                  encodedTexts[15] = StringDecoder7.D("\u0453\u044d\u043b\u0475\u0456\u045d\u047c\u045b\u0477\u0442\u0438\u0482\u0478\u0469\u0462\u0481\u0449\u0489\u046f\u045d\u0448\u0464\u044a\u046f\u044c\u0491\u0494\u0481\u0490\u046a\u0459\u046a\u0456\u046e\u0466\u049c\u046c\u0496\u049a\u0497\u0481\u0497\u0499\u0488\u049b\u0495\u0483\u048a\u04a6\u04a5\u0476\u0467\u048a\u0479\u0476\u0477",
                        (byte) 26, 68);
                  encodedTexts[16] = StringDecoder7.D("\u0449\u0449\u046d\u0447\u0477\u0470\u047a\u046b\u0470\u0482\u045a\u044b",
                        (byte) 26, 68);
                  encodedTexts[17] = StringDecoder7.C("\u0439\u0466\u044c\u0468\u043a\u043a\u0454\u0481\u0450\u0460\u0470\u044b",
                        (byte) 26, 67);
                  encodedTexts[18] = StringDecoder7.E("\u051b\u0509\u0531\u0550\u050a\u0533\u0548\u054c\u0536\u0550\u0557\u051e",
                        (byte) 26, 69);
                  encodedTexts[19] = StringDecoder7.F("\u054c\u054c\u050f\u0529\u0524\u0554\u0536\u0525\u0557\u0517\u0516\u0517\u050d\u0534\u054d\u052b\u054c\u0528\u051a\u053b\u0537\u0562\u0529\u052a",
                        (byte) 26, 70);
                  encodedTexts[20] = StringDecoder7.A("\u00fe\u00ed\u010b\u012a\u00f8\u0122\u0129\u00f3\u00fd\u011d\u0136\u0100\u0102\u0128\u0136\u010d\u0106\u0132\u013c\u0108\u0119\u013f\u0106\u0107",
                        (byte) 26, 65);
                  encodedTexts[21] = StringDecoder7.F("\u0522\u051a\u051b\u052c\u0524\u0530\u054c\u050e\u0525\u052b\u0554\u0526\u052d\u0531\u0551\u055c\u0533\u0520\u0535\u0556\u052b\u0562\u0529\u052a",
                        (byte) 26, 70);
                  encodedTexts[22] = StringDecoder7.F("\u051a\u0545\u050e\u0544\u0522\u0544\u052c\u0515\u0523\u0536\u054f\u051e",
                        (byte) 26, 70);
                  encodedTexts[23] = StringDecoder7.B("\u011f\u0128\u0119\u012b\u0103\u0132\u00e4\u0104\u00f0\u0121\u0112\u00fb",
                        (byte) 26, 66);
                  encodedTexts[24] = StringDecoder7.E("\u0508\u0538\u052a\u0533\u052a\u0526\u0512\u0525\u0532\u050a\u0547\u051e",
                        (byte) 26, 69);
                  encodedTexts[25] = StringDecoder7.E("\u0520\u0544\u0510\u053c\u0552\u050d\u054e\u0536\u0515\u0513\u0519\u050c\u0539\u0549\u0554\u0534\u0516\u051e\u0519\u0537\u0553\u0552\u0529\u052a",
                        (byte) 26, 69);
                  encodedTexts[26] = StringDecoder7.F("\u0501\u053a\u0549\u051d\u052e\u0514\u0555\u052f\u0514\u0534\u0557\u051e",
                        (byte) 26, 70);
                  encodedTexts[27] = StringDecoder7.A("\u0102\u0120\u00fc\u0120\u0121\u0126\u00ee\u00fb\u0129\u0126\u0102\u00fb",
                        (byte) 26, 65);
                  encodedTexts[28] = StringDecoder7.E("\u0528\u0540\u0530\u051a\u054e\u0544\u053e\u053f\u0521\u0529\u0537\u0555\u0557\u053a\u0536\u0546\u0517\u055b\u0539\u055f\u0532\u0545\u051e\u055b\u0558\u0533\u0556\u0521\u053b\u055d\u0543\u0559\u054c\u052e\u053f\u052e\u055d\u056b\u0565\u054f\u0578\u0558\u0546\u0546\u0576\u054c\u0557\u057f\u0553\u0581\u0560\u0579\u057c\u055c\u0549\u054a",
                        (byte) 26, 69);
                  break;
               case 1:
                  encodedTexts[0] = StringDecoder7.C("\u0473\u0446\u046a\u0457\u045e\u0433\u045a\u043f\u0456\u0486\u0484\u0466\u0442\u047e\u0461\u0467\u045b\u048a\u046c\u0461\u0442\u0469\u0456\u0457",
                        (byte) 26, 67);
                  encodedTexts[1] = StringDecoder7.F("\u0538\u0506\u0531\u0553\u0552\u050c\u0528\u052d\u0558\u054f\u0513\u055b\u0514\u0524\u051b\u052f\u0540\u0550\u055e\u0520\u055d\u0540\u055c\u0555\u055c\u051e\u0551\u0545\u0533\u0559\u0564\u056e",
                        (byte) 26, 70);
                  encodedTexts[2] = StringDecoder7.A("\u0114\u012d\u0107\u012c\u011a\u0128\u0107\u00e9\u0104\u010e\u0123\u0100\u0139\u0110\u0139\u00f6\u0113\u0125\u0113\u0113\u013b\u0119\u0106\u0107",
                        (byte) 26, 65);
                  encodedTexts[3] = StringDecoder7.E("\u0523\u0530\u0530\u0521\u0512\u050e\u0522\u0516\u052b\u0536\u0535\u0518\u0527\u051b\u054a\u0546\u051f\u0552\u0540\u0552\u051c\u0533\u051b\u053f\u0519\u0530\u053a\u0526\u0559\u053e\u0561\u0537",
                        (byte) 26, 69);
                  encodedTexts[4] = StringDecoder7.A("\u012c\u0119\u010e\u00f7\u0108\u00ea\u012a\u0109\u0106\u00f5\u0107\u00f5\u0123\u0122\u0104\u0106\u00fa\u0133\u011f\u013c\u0117\u012f\u0106\u0107",
                        (byte) 26, 65);
                  encodedTexts[5] = StringDecoder7.A("\u00ec\u010b\u012b\u0120\u0100\u00f1\u012a\u0107\u0106\u011e\u0135\u0117\u0115\u0101\u0131\u00f2\u012c\u0137\u010f\u011e\u0121\u0109\u0106\u0107",
                        (byte) 26, 65);
                  encodedTexts[6] = StringDecoder7.F("\u0540\u0524\u0551\u052f\u0527\u053f\u050c\u052c\u052e\u0513\u0543\u0552\u052f\u050e\u054b\u055d\u0553\u051f\u0552\u0538\u0523\u053c\u0529\u052a",
                        (byte) 26, 70);
                  encodedTexts[7] = StringDecoder7.D("\u043b\u0467\u044b\u046e\u0437\u043e\u045b\u0460\u0472\u0475\u0473\u0464\u0463\u0457\u0448\u0477\u0482\u045f\u045a\u046f\u048e\u0488\u0489\u0489\u045f\u0495\u046e\u0464\u0474\u0490\u0457\u0455",
                        (byte) 26, 68);
                  encodedTexts[8] = StringDecoder7.B("\u0100\u010d\u010d\u00fe\u00ef\u00eb\u00ff\u00f3\u0108\u0113\u0114\u00f5\u00f7\u010c\u013b\u00fa\u00fa\u010a\u00fd\u00f1\u00f8\u011e\u00f8\u0115\u0103\u013a\u0117\u0111\u0148\u0131\u0106\u0119",
                        (byte) 26, 66);
                  encodedTexts[9] = StringDecoder7.E("\u0523\u0530\u0530\u0521\u0512\u050e\u0522\u0516\u052b\u0536\u0535\u0518\u0548\u0515\u051c\u054b\u052d\u0512\u055c\u051f\u0530\u055c\u055b\u0565\u0560\u0565\u0529\u0542\u053b\u0548\u054e\u0565",
                        (byte) 26, 69);
                  encodedTexts[10] = StringDecoder7.C("\u0450\u045d\u045d\u044e\u043f\u043b\u044f\u0443\u0458\u0463\u0462\u0472\u0472\u0471\u0449\u048b\u0464\u047d\u0485\u046c\u046f\u0470\u0485\u0482\u0491\u044d\u046c\u0474\u0450\u0498\u0473\u0454",
                        (byte) 26, 67);
                  encodedTexts[11] = StringDecoder7.E("\u0523\u0530\u0530\u0521\u0512\u050e\u0522\u0516\u052b\u0536\u0537\u0537\u0551\u0526\u0555\u053f\u052f\u054c\u0557\u0519\u055c\u0524\u0557\u0546\u0524\u0527\u0564\u0538\u0563\u0543\u0536\u0562",
                        (byte) 26, 69);
                  encodedTexts[12] = StringDecoder7.A("\u0100\u010d\u010d\u00fe\u00ef\u00eb\u00ff\u00f3\u0108\u0113\u0113\u0124\u0108\u0128\u011a\u0106\u00fa\u0118\u0127\u0116\u0109\u011f\u012c\u0131\u00fc\u0102\u0136\u0148\u0108\u0143\u0147\u0115",
                        (byte) 26, 65);
                  encodedTexts[13] = StringDecoder7.F("\u0523\u0530\u0530\u0521\u0512\u050e\u0522\u0516\u052b\u0536\u0537\u0515\u0519\u050e\u0529\u054f\u053b\u052e\u0558\u053a\u054d\u052d\u0522\u0530\u0547\u0536\u053f\u0542\u054b\u0569\u055a\u055a",
                        (byte) 26, 70);
                  encodedTexts[14] = StringDecoder7.B("\u011b\u0108\u00e8\u011c\u00fc\u00ec\u00ec\u010b\u0127\u0122\u012a\u00ed\u0117\u0113\u0130\u0123\u013b\u00fc\u012b\u0133\u0114\u013f\u0106\u0107",
                        (byte) 26, 66);
                  encodedTexts[15] = StringDecoder7.D("\u0453\u044d\u043b\u0475\u0456\u045d\u047c\u045b\u0477\u0442\u0438\u0482\u0478\u0469\u0462\u0481\u0449\u0489\u046f\u045d\u0448\u0464\u044a\u046f\u044c\u0491\u0494\u0481\u0490\u046a\u0459\u046a\u0456\u046e\u0466\u049c\u046c\u0496\u049a\u0497\u0481\u0497\u049a\u0495\u045e\u0477\u0472\u04a7\u0483\u048b\u048c\u04a9\u04ab\u0489\u0476\u0477",
                        (byte) 26, 68);
                  encodedTexts[16] = StringDecoder7.B("\u00f8\u00f7\u0101\u011c\u010e\u011a\u00fc\u00eb\u0125\u00ff\u0130\u00fb",
                        (byte) 26, 66);
                  encodedTexts[17] = StringDecoder7.F("\u050d\u052e\u0531\u0544\u052e\u0554\u0514\u0555\u0534\u0539\u0531\u0549\u0517\u052f\u0532\u0550\u0534\u053b\u0534\u053c\u053f\u053c\u0529\u052a",
                        (byte) 26, 70);
                  encodedTexts[18] = StringDecoder7.C("\u044a\u0466\u043a\u0476\u047f\u0473\u044f\u0460\u047f\u0470\u0443\u0486\u0480\u0483\u0469\u047c\u047e\u0483\u0463\u0458\u0491\u0459\u0456\u0457",
                        (byte) 26, 67);
                  encodedTexts[19] = StringDecoder7.F("\u054c\u054c\u050f\u0529\u0524\u0554\u0536\u0525\u0557\u0517\u0515\u053a\u0558\u0547\u0539\u053d\u051e\u0535\u051b\u0554\u052e\u053c\u0529\u052a",
                        (byte) 26, 70);
                  encodedTexts[20] = StringDecoder7.A("\u00fe\u00ed\u010b\u012a\u00f8\u0122\u0129\u00f3\u00fd\u011d\u0137\u0103\u0124\u0111\u0123\u00f7\u0127\u012e\u0112\u013b\u0136\u013f\u0106\u0107",
                        (byte) 26, 65);
                  encodedTexts[21] = StringDecoder7.C("\u044f\u0447\u0448\u0459\u0451\u045d\u0479\u043b\u0452\u0458\u0481\u0478\u043e\u0474\u0445\u0489\u0485\u0462\u044c\u0462\u046b\u0469\u0456\u0457",
                        (byte) 26, 67);
                  encodedTexts[22] = StringDecoder7.F("\u051b\u0522\u0548\u051c\u0522\u053f\u050d\u0515\u0523\u052b\u0518\u051e",
                        (byte) 26, 70);
                  encodedTexts[23] = StringDecoder7.B("\u0121\u0109\u00e6\u012f\u0111\u0129\u0128\u0101\u010b\u0108\u00f1\u0125\u00f3\u0136\u012b\u012d\u0104\u0126\u00fb\u011b\u012f\u012f\u0106\u0107",
                        (byte) 26, 66);
                  encodedTexts[24] = StringDecoder7.E("\u050f\u051c\u051b\u0531\u0510\u0531\u052a\u0547\u052a\u054c\u0529\u051e",
                        (byte) 26, 69);
                  encodedTexts[25] = StringDecoder7.C("\u044d\u0471\u043d\u0469\u047f\u043a\u047b\u0463\u0442\u0440\u0446\u0477\u047a\u045f\u043c\u0467\u0479\u0475\u047c\u0448\u0467\u0459\u0456\u0457",
                        (byte) 26, 67);
                  encodedTexts[26] = StringDecoder7.F("\u052a\u054b\u052f\u050d\u0513\u053e\u0530\u0521\u0554\u0537\u0518\u051e",
                        (byte) 26, 70);
                  encodedTexts[27] = StringDecoder7.C("\u044a\u044f\u0472\u0437\u043c\u0433\u0463\u0461\u0454\u0482\u0466\u044b",
                        (byte) 26, 67);
                  encodedTexts[28] = StringDecoder7.F("\u0528\u0540\u0530\u051a\u054e\u0544\u053e\u053f\u0521\u0529\u0537\u0555\u0557\u053a\u0536\u0546\u0517\u055b\u0539\u055f\u0532\u0545\u051e\u055b\u0558\u0533\u0556\u0521\u053b\u055d\u0543\u0559\u054c\u052e\u053f\u052e\u055d\u056b\u0565\u054f\u0578\u0558\u0547\u0543\u0576\u0565\u054f\u0571\u0536\u056a\u0554\u0541\u0579\u0582\u0549\u054a",
                        (byte) 26, 70);
                  break;
               case 2:
                  encodedTexts[0] = StringDecoder7.E("\u0523\u0520\u0541\u053a\u0533\u0551\u052a\u053e\u0526\u050f\u0513\u0535\u052d\u0552\u0556\u0537\u0517\u053c\u051b\u0514\u0541\u052c\u0529\u052a",
                        (byte) 26, 69);
                  break;
               case 4:
                  encodedTexts[0] = StringDecoder7.B("\u00f9\u00f5\u0109\u00ea\u012b\u0106\u012d\u00fe\u00ee\u0134\u0116\u00fb",
                        (byte) 26, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any Throwable leaves unchanged through rethrow. Since this runs from the static
         // initializer, the JVM reports a failure that is not an Error as
         // ExceptionInInitializerError, and the class cannot be used after that.
         throw rethrow(thrown);
      }
   }

   @Override
   protected void processRow(ResultSet row) throws SQLException {
      // The account name goes into the inherited logPrefix field first and is the name later
      // passed to storeRow.
      this.logPrefix = row.getString(nameColumn(nameColumnIndex, nameColumnKey));
      // getString reads by column label, and the label is fetched from the decrypted-string cache
      // on every row.
      String uuidText = row.getString(uuidColumn(uuidColumnIndex & uuidColumnMask, uuidColumnKey));
      // With offset 1 and suffix code 46, a non-empty id ending in '.' loses that character:
      // "abc." becomes substring(0, 3), "abc", and "." becomes "". The isEmpty test stops
      // charAt(-1) from being called on an empty string.
      if (!uuidText.isEmpty() && uuidText.charAt(uuidText.length() - uuidSuffixOffset) == uuidSuffixChar) {
         uuidText = uuidText.substring(uuidTrimStart, uuidText.length() - uuidTrimEnd);
      }

      // The possibly trimmed text, which may be empty, goes to UuidUtil.parseUuid unchanged.
      UUID uuid = UuidUtil.parseUuid(uuidText);
      // The flag column and the second id column are each read through their own linked helper,
      // with each key formed by an XOR at the call.
      boolean hasSecondUuid = row.getBoolean(secondUuidFlagColumn(secondUuidFlagColumnIndex, secondUuidFlagColumnKey ^ secondUuidFlagColumnKeyMask));
      String secondUuidText = row.getString(secondUuidColumn(secondUuidColumnIndex, secondUuidColumnKey ^ secondUuidColumnKeyMask));
      // The second id column is read and trimmed even when its flag is false; a SQL NULL in it
      // skips the trim. It is only parsed when the flag is set.
      if (secondUuidText != null && !secondUuidText.isEmpty() && secondUuidText.charAt(secondUuidText.length() - secondUuidSuffixOffset) == secondUuidSuffixChar) {
         secondUuidText = secondUuidText.substring(secondUuidTrimStart, secondUuidText.length() - secondUuidTrimEnd);
      }

      UUID secondUuid = hasSecondUuid ? UuidUtil.parseUuid(secondUuidText) : null;
      // The hash column is read only when the hash flag column is true. A false flag leaves hash
      // null, which skips all prefix handling and stores the account without a hash.
      String hash = row.getBoolean(hashFlagColumn(hashFlagColumnIndex, hashFlagColumnKey ^ hashFlagColumnKeyMask))
         ? row.getString(hashColumn(hashColumnIndex, hashColumnKey ^ hashColumnKeyMask))
         : null;
      // A hash that already starts with the native prefix is kept as is; only other hashes are
      // tested against the convertible prefix.
      if (hash != null && !hash.startsWith(nativePrefix(nativePrefixIndex & nativePrefixMask, nativePrefixKey))) {
         if (!hash.startsWith(convertiblePrefix(convertiblePrefixIndex, convertiblePrefixKey ^ convertiblePrefixKeyMask))) {
            // A hash with neither prefix is logged with the config name and the full hash text.
            // The method then returns before storeRow, so that row is not imported at all.
            ErrorLogger.log(
               unsupportedMessage(unsupportedMessageIndex, unsupportedMessageKey ^ unsupportedMessageKeyMask) + this.config.getName()
                  + unsupportedSeparator(unsupportedSeparatorIndex, unsupportedSeparatorKey) + hash, new Object[logArgumentCount]
            );
            return;
         }

         // reorders the two parts of the stored hash into the plugin's own format
         String[] parts = hash.split(splitPattern(splitPatternIndex & splitPatternMask, splitPatternKey));
         // split treats its argument as a regular expression. With parts p0 p1 p2 p3, the rebuilt
         // hash is convertedPrefix + p3 + convertedSeparator + p2, so the split must yield at
         // least four parts; p0, p1 and any later parts are dropped.
         String firstPart = parts[firstPartIndex];
         String secondPart = parts[secondPartIndex];
         hash = convertedPrefix(convertedPrefixIndex, convertedPrefixKey ^ convertedPrefixKeyMask) + secondPart
            + convertedSeparator(convertedSeparatorIndex, convertedSeparatorKey) + firstPart;
      }

      // When preference is on and a second UUID was parsed, it replaces the primary UUID, so
      // storeRow then gets the same UUID in both UUID positions.
      if (preferUuidFlag && hasSecondUuid && secondUuid != null) {
         uuid = secondUuid;
      }

      // The five-argument storeRow is chosen whenever the flag column was true, whether or not
      // preference applied; otherwise the four-argument form stores only the primary UUID. The
      // third argument is null in both calls.
      if (hasSecondUuid) {
         this.storeRow(this.logPrefix, hash, null, uuid, secondUuid);
      } else {
         this.storeRow(this.logPrefix, hash, null, uuid);
      }
   }

   public SqlAccountLoader3(PluginContext plugin) {
      // Passes SqlDialect.IMPORTED and the decrypted strings from slots 0 and 1 to
      // AbstractRowLoader. Decryption therefore already happens during construction, which relies
      // on the static initializer having filled encodedTexts.
      super(plugin, SqlDialect.IMPORTED, firstArgument(firstArgumentIndex & firstArgumentMask, firstArgumentKey),
         secondArgument(secondArgumentIndex & secondArgumentMask, secondArgumentKey));
   }

   @Override
   protected void configure(ConfigSource source) {
      // When the type option is missing it falls back to a decrypted default, and Locale.ENGLISH
      // keeps the upper-casing independent of the JVM's default locale.
      String type = source.get(typeOption(typeOptionIndex, typeOptionKey ^ typeOptionKeyMask), typeDefault(typeDefaultIndex & typeDefaultMask, typeDefaultKey))
         .toUpperCase(Locale.ENGLISH);
      int typeCase = noTypeCase;
      // Switching on hashCode first and then confirming with equals means a different name with
      // the same hash cannot be taken for a known type; an unmatched type leaves typeCase at -1.
      switch (type.hashCode()) {
         case -1841605620:
            if (type.equals(fileTypeName(fileTypeNameIndex, fileTypeNameKey))) {
               typeCase = fileTypeCase;
            }
            break;
         case 73844866:
            if (type.equals(serverTypeName(serverTypeNameIndex, serverTypeNameKey ^ serverTypeNameKeyMask))) {
               typeCase = serverTypeCase;
            }
            break;
         default:
            break;
      }

      switch (typeCase) {
         case 0: {
            // The file sits in the folder that resolveDataFolder returns, so the platform check
            // there also decides where the file is looked for.
            File file = new File(this.resolveDataFolder(), fileName(fileNameIndex & fileNameMask, fileNameKey));
            // The connector is built with empty Properties and stored in the inherited retryFlag
            // field.
            this.retryFlag = DatabaseConnector.create(this.offsetLongB, file, new Properties());
            break;
         }
         case 1: {
            // getInt falls back to defaultPort, 3306, when the port entry is missing.
            int port = source.getInt(portOption(portOptionIndex, portOptionKey ^ portOptionKeyMask), defaultPort);
            String address = source.getString(addressOption(addressOptionIndex & addressOptionMask, addressOptionKey));
            String database = source.getString(databaseOption(databaseOptionIndex, databaseOptionKey));
            String user = source.getString(userOption(userOptionIndex, userOptionKey ^ userOptionKeyMask));
            String password = source.getString(passwordOption(passwordOptionIndex & passwordOptionMask, passwordOptionKey));
            boolean driverFlag = source.getBoolean(driverFlagOption(driverFlagOptionIndex, driverFlagOptionKey ^ driverFlagOptionKeyMask));
            Properties properties = new Properties();
            // The boolean option is stored in the connection properties as the text "true" or
            // "false", under a decrypted property name.
            properties.put(driverFlagProperty(driverFlagPropertyIndex & driverFlagPropertyMask, driverFlagPropertyKey), Boolean.toString(driverFlag));
            // ConnectionSettings.create and then HikariSettings.of wrap the connection details,
            // and the result replaces retryFlag, as in the file case.
            this.retryFlag = HikariSettings.of(this.offsetLongB, ConnectionSettings.create(address, port, database, user, password, properties));
            break;
         }
         // For an unknown type no connection is built, and retryFlag keeps whatever value it had.
         default:
            break;
      }

      // Read after the switch, so the preference is set for every type, including one that matched
      // neither name.
      this.preferUuidFlag = source.getBoolean(preferUuidOption(preferUuidOptionIndex, preferUuidOptionKey ^ preferUuidOptionKeyMask));
   }

   @Override
   protected File resolveDataFolder() {
      // On PlatformType.second the folder is a decrypted child name under the grandparent of
      // offsetLongB.getFile(): for a file at x/y/z the result is x plus that name. Any other
      // platform uses the superclass's folder.
      return this.offsetLongB.getSettings().getType() == PlatformType.second
         ? new File(this.offsetLongB.getFile().getParentFile().getParentFile(), dataFolderName(dataFolderNameIndex, dataFolderNameKey ^ dataFolderNameKeyMask))
         : super.resolveDataFolder();
   }

   // decrypts the string at the given index on first use and caches it
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Folds two constants into the caller's key. XOR maps distinct keys to distinct values, so a
      // caller must pass exactly the key paired with its index or the decryption fails or yields
      // other text.
      long desKey = key ^ 0x29L ^ 0x24d1d4c69ce7ad07L;
      // Decryption runs only while the slot is empty; once a slot is filled, the string is never
      // decrypted again.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // The cipher and key factory are created fresh for each decryption. Failure to get
            // either becomes a RuntimeException, while key, padding or block-size failures later
            // leave as the checked exceptions this method declares.
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (15 + 53), (byte) (6 + 63), (byte) (50 + 33),
                  (byte) (11 + 36), (byte) (19 + 48), (byte) (63 + 3), (byte) (57 + 10), (byte) (17 + 30),
                  (byte) (62 + 18), (byte) (28 + 47), (byte) (44 + 23), 83, (byte) (15 + 38), 80,
                  (byte) (16 + 81), (byte) (42 + 58), (byte) (19 + 81), (byte) (34 + 71), (byte) (65 + 45),
                  (byte) (12 + 91)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (38 + 30), 69, 83},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u049f\u04ac\u04ab\u046e\u04ae\u04aa\u04a5\u04ae\u04b9\u04a8\u0475\u04b3\u04b7\u04b0\u04b3\u04b9\u047b\u080b\u080c\u0817\u0803\u080f\u0812\u080c\u081d",
                  (byte) 45, 67));
         }

         // Same big-endian unpacking as in initStrings: byte i holds bits 63 - 8i down to 56 - 8i
         // of desKey.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (desKey >>> 56);
         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte) (int) (desKey << position * 8 >>> 56);
         }

         // Decrypt mode with a zero IV; the stored text is Base64-decoded before doFinal, and the
         // plaintext bytes are read as UTF-8.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTexts[index])),
               StandardCharsets.UTF_8);
      }

      // Returns the cached object, so repeated lookups of one index give the identical String.
      return decodedStrings[index];
   }

   /**
    * Throws any Throwable, checked or not, without wrapping it, because the cast to T is erased at
    * run time. Declaring a RuntimeException return lets callers write throw rethrow(x), so the
    * compiler treats the call as ending that path.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String nameColumn(int index, long key) {
      // Cell 0 of CallSiteLinkage.cells holds this helper's link; the cell is read without locking
      // and filled at most once, through keep.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            // Links through the shared bootstrap handle, passing this class's lookup, a name that
            // c uses only in its error text, and the (int, long)String type. A LinkageError is
            // stored too, so later calls fail the same way.
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the call's static type to be exactly (int, long)String, which the
         // String cast and the int and long parameters provide; the target is a(int, long),
         // adapted to that type by c.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Any failure, including a checked exception from a(int, long), leaves through pass
         // without being wrapped.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the handle to c, shared by every string helper, so after one successful
      // lookup c is never looked up again.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1,
               MethodHandles.lookup().findStatic(SqlAccountLoader3.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // failure turns a reflective failure into the matching LinkageError, which is then
            // cached like any other link error.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      // get rethrows a cached error, so if c cannot be found, every string helper fails alike.
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      // This type must equal c's own signature, (Lookup, String, MethodType) returning Object, or
      // findStatic cannot resolve it.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType lookupType() {
      // The (int, long)String type is both what CallSiteLinkage.site compares the linked target
      // against and the exact type that invokeExact is called with.
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String uuidColumn(int index, long key) {
      // Cell 2 holds the link used for the label of the first id column in processRow; otherwise
      // the steps match nameColumn.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String secondUuidFlagColumn(int index, long key) {
      // Cell 3; its result names the boolean column that tells processRow whether a second id
      // exists for the row.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String secondUuidColumn(int index, long key) {
      // Cell 4; its result labels the second id column, which processRow reads on every row
      // whatever the flag says.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String hashFlagColumn(int index, long key) {
      // Cell 5; its result names the boolean column that decides whether the hash column is read
      // at all.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String hashColumn(int index, long key) {
      // Cell 6; its result labels the column holding the stored hash text.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String nativePrefix(int index, long key) {
      // Cell 7; its result is the prefix of hashes that processRow stores without change.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String convertiblePrefix(int index, long key) {
      // Cell 8; its result is the prefix of hashes that processRow splits and rebuilds.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String unsupportedMessage(int index, long key) {
      // Cell 9; its result starts the log line written for a hash with neither known prefix.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String unsupportedSeparator(int index, long key) {
      // Cell 10; its result goes between the config name and the hash in that log line.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String splitPattern(int index, long key) {
      // Cell 11; its result is used as a regular expression by String.split, so any metacharacters
      // in it keep their regex meaning.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String convertedPrefix(int index, long key) {
      // Cell 12; its result begins every rebuilt hash, ahead of the fourth split part.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String convertedSeparator(int index, long key) {
      // Cell 13; its result goes between the fourth and third split parts in the rebuilt hash.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String firstArgument(int index, long key) {
      // Cell 14; it passes the same name argument as nameColumn but has its own cell, so it is
      // linked separately and supplies the constructor's first string.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(14, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String secondArgument(int index, long key) {
      // Cell 15; supplies the constructor's second string, read from slot 1.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(15, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String typeOption(int index, long key) {
      // Cell 16; its result is the config key whose value selects the connection type in
      // configure.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(16, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String typeDefault(int index, long key) {
      // Cell 17; its result is the type used when the config has no type entry, upper-cased like
      // any other value.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(17, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String fileTypeName(int index, long key) {
      // Cell 18; its result is the type name that equals selects for the file-backed branch after
      // the hash match.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(18, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String serverTypeName(int index, long key) {
      // Cell 19; its result is the type name that selects the server branch.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(19, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String fileName(int index, long key) {
      // Cell 20; its result is the file name created under the resolved data folder.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(20, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String portOption(int index, long key) {
      // Cell 21; its result is the config key for the port, read with defaultPort as fallback.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(21, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String addressOption(int index, long key) {
      // Cell 22; its result is the config key for the server address.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(22, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String databaseOption(int index, long key) {
      // Cell 23; its result is the config key for the database name.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(23, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String userOption(int index, long key) {
      // Cell 24; its result is the config key for the login user.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(24, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String passwordOption(int index, long key) {
      // Cell 25; its result is the config key for the login password.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(25, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String driverFlagOption(int index, long key) {
      // Cell 26; its result is the config key of the boolean copied into the connection
      // properties.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(26, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String driverFlagProperty(int index, long key) {
      // Cell 27; its result is the property name under which that boolean is stored as text.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(27, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String preferUuidOption(int index, long key) {
      // Cell 28; its result is the config key read into preferUuidFlag at the end of configure.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(28, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String dataFolderName(int index, long key) {
      // Cell 29, the last of the 30; its result is the folder name that resolveDataFolder uses on
      // PlatformType.second.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", lookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(29, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Holds one linkage result per cell, either a linked value or the LinkageError that linking
    * raised; once stored, a result is neither replaced nor retried.
    */
   private static final class CallSiteLinkage {
      /**
       * Thirty cells, indexes 0 to 29: cell 1 holds the bootstrap handle and each other cell
       * serves one string helper.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(30);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet installs a result only while the cell is empty, so if two threads link at
         // once, both end up using whichever result was stored first.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A stored error is thrown again on each get, so a failed link keeps failing without
         // another attempt.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // The arguments are the lookup, the name and the type, in the order c takes them.
            Object made = bootstrap.invokeWithArguments(arguments);
            // The result must be a CallSite whose target type equals the requested type,
            // arguments[2]; anything else is rejected instead of being returned.
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors, including the two thrown just above, pass through unchanged; any other
            // Throwable is wrapped in BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Accepts only a bootstrap with at least two parameters whose first is a Lookup. Its
            // result goes through MethodHandles.identity for the class in arguments[2], which
            // converts the value to that type or throws.
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object made = bootstrap.invokeWithArguments(arguments);
               Class<?> type = (Class<?>) arguments[2];
               return MethodHandles.identity(type).invoke(made);
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A cause that is already a LinkageError is returned as is. Otherwise
         // IncompatibleClassChangeError is the fallback, replaced by IllegalAccessError,
         // NoSuchMethodError or NoSuchFieldError for the matching exception type. For example, a
         // NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         // exception.
         if (!(thrown.getCause() instanceof LinkageError)) {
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

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         } else {
            return (LinkageError) thrown.getCause();
         }
      }

      /**
       * The same erased-cast throw as rethrow; the helpers use it so that invokeExact's Throwable
       * can leave without a checked-exception declaration.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
