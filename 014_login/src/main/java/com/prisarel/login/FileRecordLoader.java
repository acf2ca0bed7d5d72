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
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class FileRecordLoader extends BaseTask {
   private static int sourceSuffixKey;
   /**
    * The `x >>> n | x << -n` and `x >>> n | x << ~n + 1` forms used here are
    * Integer.rotateRight(x, n). Java uses only the low five bits of an int shift distance, so n =
    * 34 acts as 2. Rotating 0 gives 0 whatever the distance, so baseIndex is 0.
    */
   private static int baseIndex = 0 >>> 34 | 0 << ~34 + 1;
   private static int minFieldCount;
   private static long prefixSeed;
   private static long sourceSuffixMask;
   private static long unnamedSeed;
   private static int nameIndex;
   private static int firstCharIndex;
   private static int lastCharOffset;
   private static String[] encryptedStrings;
   private static long messageEndSeed;
   private static long sourceSuffixSeed;
   private static long nameSuffixSeed;
   private static long desKey;
   private static int openQuoteB;
   private static int nameSuffixMask;
   private static long separatorSeed;
   private static int prefixMask;
   private static int messageEndKey;
   private static int closeQuoteB;
   private static int zeroIndex;
   private static int openQuoteA;
   private static String[] decryptedStrings;
   private static int trimStart;
   private static int prefixKey;
   private static long unnamedMask;
   private static int substringStart;
   private final String fileName;
   private static long constructorKey;
   private static int trimEnd;
   private static int unnamedKey;
   private static int decryptedSize;
   private static int separatorKey;
   private static int closeQuoteA;
   private static int minQuotedLength;
   private static int valueIndex;
   private static int minTrimLength;
   private static int quoteChar;
   private static int nameSuffixKey;
   private static int encryptedSize;

   static {
      // constructorKey, separatorSeed, prefixSeed, nameSuffixSeed and messageEndSeed all come from
      // the same Long.reverse expression, so they hold equal values.
      constructorKey = Long.reverse(-1862791043879866441L);
      separatorKey = 131072 >>> 145 | 131072 << ~145 + 1;
      separatorSeed = Long.reverse(-1862791043879866441L);
      minFieldCount = (1073741824 >>> 157 | 1073741824 << -157) & ~0;
      nameIndex = (0 >>> 94 | 0 << -94) & ~0;
      valueIndex = (32 >>> 101 | 32 << ~101 + 1) & ~0;
      prefixKey = (128 >>> 6 | 128 << -6) & ~0;
      // Rotating -1 by any distance leaves -1, so prefixMask and nameSuffixMask are all ones, and
      // `key & mask` in load passes the key through unchanged.
      prefixMask = -1 >>> 20 | -1 << -20;
      prefixSeed = Long.reverse(-1862791043879866441L);
      sourceSuffixKey = (6 >>> 161 | 6 << ~161 + 1) & ~0;
      sourceSuffixSeed = Long.reverse(2172434222244097975L);
      sourceSuffixMask = Long.reverse(-576460752303423488L);
      unnamedKey = 65536 >>> 110 | 65536 << ~110 + 1;
      unnamedSeed = Long.reverse(2172434222244097975L);
      unnamedMask = Long.reverse(-576460752303423488L);
      nameSuffixKey = Integer.reverse(-1610612736);
      nameSuffixMask = -1 >>> 29 | -1 << ~29 + 1;
      nameSuffixSeed = Long.reverse(-1862791043879866441L);
      messageEndKey = (24576 >>> 204 | 24576 << ~204 + 1) & ~0;
      messageEndSeed = Long.reverse(-1862791043879866441L);
      minQuotedLength = Integer.reverse(1073741824);
      zeroIndex = 0 >>> 40 | 0 << ~40 + 1;
      quoteChar = Integer.reverse(67108864);
      // Integer.reverse(Integer.MIN_VALUE) is 1, so unquote drops exactly one leading character.
      substringStart = Integer.reverse(Integer.MIN_VALUE);
      firstCharIndex = Integer.reverse(0);
      lastCharOffset = (4 >>> 162 | 4 << ~162 + 1) & ~0;
      minTrimLength = Integer.reverse(-1073741824);
      openQuoteA = Integer.reverse(-469762048);
      closeQuoteA = 2555904 >>> 48 | 2555904 << ~48 + 1;
      openQuoteB = Integer.reverse(1140850688);
      closeQuoteB = (35651584 >>> 84 | 35651584 << -84) & ~0;
      // 2^29 rotated right by 29 is 1, so trimStart is 1. Together with trimEnd, one character
      // comes off each end.
      trimStart = 536870912 >>> 29 | 536870912 << -29;
      trimEnd = Integer.reverse(Integer.MIN_VALUE);
      decryptedSize = Integer.reverse(-536870912);
      encryptedSize = 917504 >>> 145 | 917504 << ~145 + 1;
      // The two sizes must be set before these arrays are allocated. The arrays must exist before
      // initEncryptedStrings writes into them, so these three steps keep this order.
      decryptedStrings = new String[decryptedSize];
      encryptedStrings = new String[encryptedSize];
      initEncryptedStrings();
   }

   private static void initEncryptedStrings() {
      try {
         desKey = -1299496015273892744L;
         long key = desKey ^ 0xdb69854e8478f888L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (3 + 65), (byte) (61 + 8),
               (byte) (25 + 58), (byte) (24 + 23), (byte) (52 + 15), 66, (byte) (2 + 65), (byte) (20 + 27),
               (byte) (18 + 62), (byte) (6 + 69), (byte) (11 + 56), (byte) (2 + 81), 53, (byte) (9 + 71),
               (byte) (90 + 7), (byte) (18 + 82), (byte) (15 + 85), (byte) (41 + 64), (byte) (68 + 42),
               (byte) (9 + 94)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (16 + 53), 83},
               StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int index = 1; index < 8; ++index) {
            keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int step = 0; step < count; ++step) {
            switch(step) {
            case 0:
               encryptedStrings[0] = StringDecoder7.E("\u052a\u052a\u052a\u056d\u052e\u0566\u0561\u0567\u052f\u056b\u0535\u0539\u0536\u0548\u0559\u0554\u056b\u0540\u0577\u0553\u055a\u054d\u054a\u054b",
                     (byte) 59, 69);
               encryptedStrings[1] = StringDecoder7.E("\u0549\u0540\u0531\u0533\u0571\u0567\u0563\u056b\u0573\u0574\u0552\u053f",
                     (byte) 59, 69);
               encryptedStrings[2] = StringDecoder7.B("\u0145\u0163\u016d\u013a\u015a\u016e\u0151\u0168\u0154\u0177\u0137\u013d",
                     (byte) 59, 66);
               encryptedStrings[3] = StringDecoder7.A("\u015e\u0159\u015c\u0127\u012b\u0142\u0168\u0145\u0148\u016e\u0166\u013d",
                     (byte) 59, 65);
               encryptedStrings[4] = StringDecoder7.D("\u049a\u04bf\u04d3\u04d7\u04b2\u04e0\u04c5\u04a2\u049f\u04c7\u04db\u04ae",
                     (byte) 59, 68);
               encryptedStrings[5] = StringDecoder7.C("\u04dd\u04c9\u04cf\u04b4\u04cf\u04e0\u04d1\u04b1\u04b8\u04e1\u04b1\u04ae",
                     (byte) 59, 67);
               encryptedStrings[6] = StringDecoder7.C("\u04cc\u04c1\u04d5\u04a2\u049f\u04a0\u04c3\u04c0\u04b1\u04dc\u04a1\u04a2\u04c3\u04c3\u04db\u04e1\u04e5\u04cc\u04e9\u04c1\u04b2\u04aa\u04d6\u04f4\u04c0\u04f4\u04d7\u04ea\u04c4\u04bc\u04e5\u04b6\u04cc\u04bd\u04ea\u04f3\u04bb\u04b6\u04d9\u04c1\u04d5\u04f9\u04e9\u04ce",
                     (byte) 59, 67);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.B("\u0128\u0128\u0128\u016b\u012c\u0164\u015f\u0165\u012d\u0169\u0133\u0173\u0169\u0178\u0156\u0135\u0173\u014d\u014c\u0169\u017a\u0171\u0148\u0149",
                     (byte) 59, 66);
               encryptedStrings[1] = StringDecoder7.E("\u0529\u052a\u0565\u052c\u053e\u0572\u053e\u056d\u054a\u0567\u0568\u053f",
                     (byte) 59, 69);
               encryptedStrings[2] = StringDecoder7.E("\u0543\u056c\u055f\u054c\u0567\u0541\u0532\u0571\u0536\u0542\u055a\u053f",
                     (byte) 59, 69);
               encryptedStrings[3] = StringDecoder7.C("\u04b1\u049f\u049a\u04d9\u04e3\u04ad\u04e5\u04d5\u049e\u04e7\u04df\u04ae",
                     (byte) 59, 67);
               encryptedStrings[4] = StringDecoder7.C("\u049c\u04ae\u04ab\u049b\u04b4\u04d3\u04ce\u04ba\u04c6\u04c6\u04e7\u04dc\u04d8\u04d8\u04a5\u04bd\u04e4\u04ad\u04c2\u04de\u04df\u04bc\u04b9\u04ba",
                     (byte) 59, 67);
               encryptedStrings[5] = StringDecoder7.D("\u0497\u04d8\u04b3\u04ae\u04d5\u04c3\u04ae\u04d7\u04b7\u04d5\u04b1\u04ae",
                     (byte) 59, 68);
               encryptedStrings[6] = StringDecoder7.C("\u04cc\u04c1\u04d5\u04a2\u049f\u04a0\u04c3\u04c0\u04b1\u04dc\u04a1\u04a2\u04c3\u04c3\u04db\u04e1\u04e5\u04cc\u04e9\u04c1\u04b2\u04aa\u04d6\u04f4\u04c0\u04f4\u04d7\u04ea\u04c4\u04bc\u04e5\u04b6\u04fc\u04fc\u04ec\u04d9\u04e1\u04fd\u04ff\u04dd\u04e7\u0501\u04ea\u04e2\u04bd\u04df\u050e\u04ff\u04f0\u04e1\u04db\u04d1\u04c9\u0502\u04d9\u04da",
                     (byte) 59, 67);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.E("\u0559\u054d\u0568\u0568\u0552\u0573\u0552\u054f\u0563\u0537\u0538\u0533\u054e\u0555\u0557\u053b\u0550\u055c\u054a\u056b\u0561\u0573\u054a\u054b",
                     (byte) 59, 69);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.C("\u04d4\u04b7\u04b5\u04e0\u04d7\u04d5\u04c2\u04b8\u04b2\u04a3\u04b5\u04ae",
                     (byte) 59, 67);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, leaves the static initializer and makes class
         // initialization fail.
         throw rethrow(thrown);
      }
   }

   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key is derived per call from the caller's value. A wrong key changes the DES key
      // bytes, so decryption or padding checks fail rather than giving text.
      long derivedKey = key ^ 0x1fL ^ 0xdb69854e8478f888L;
      // Each index is decrypted once and then served from decryptedStrings. There is no lock, so
      // concurrent first calls may each decrypt the same index and store equal strings. index must
      // be below both array sizes.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (40 + 28), (byte) (61 + 8), (byte) (81 + 2),
                  (byte) (30 + 17), (byte) (34 + 33), (byte) (63 + 3), (byte) (61 + 6), (byte) (3 + 44),
                  (byte) (43 + 37), 75, (byte) (45 + 22), (byte) (26 + 57), (byte) (52 + 1), (byte) (31 + 49),
                  (byte) (83 + 14), (byte) (25 + 75), (byte) (57 + 43), 105, (byte) (91 + 19), (byte) (29 + 74)},
                  StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (32 + 36), 69, (byte) (36 + 47)},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u00e6\u00f3\u00f2\u00b5\u00f5\u00f1\u00ec\u00f5\u0100\u00ef\u00bc\u00fa\u00fe\u00f7\u00fa\u0100\u00c2\u044d\u044b\u0459\u0448\u044d\u0458\u045d\u043b\u0437\u043d\u0452\u0442\u0451\u0444\u0454",
                  (byte) 2, 66));
         }

         byte[] keyBytes = new byte[8];
         // The key is split big-endian: byte i is bits 63-8i down to 56-8i. For example,
         // 0x0102030405060708 gives bytes 01 02 03 04 05 06 07 08.
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(int position = 1; position < 8; ++position) {
            keyBytes[position] = (byte)((int)(derivedKey << position * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored entry is Base64 text. The plaintext bytes are read as UTF-8.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   public FileRecordLoader(CallSiteTable callSiteTable, AccountTableSpec accountTableSpec, String fileName) {
      super(callSiteTable, accountTableSpec);
      this.fileName = fileName;
   }

   @Override
   protected void load(MessageLogger logger) {
      List lines = TextFiles.readLines(new File(this.getDirectory(), this.fileName));
      // totalEntries is set before the loop so progress can be measured against it while lines are
      // processed.
      this.totalEntries = lines.size();

      for (String line : (List<String>) lines) {
         String name = null;

         try {
            // String.split takes a regex and drops trailing empty fields, so a line ending in
            // separators can fall below minFieldCount.
            String[] fields = line.split(decodeSite0(separatorKey, separatorSeed));
            // Lines with too few fields are skipped without logging, but they still count toward
            // processedEntries.
            if (fields.length >= minFieldCount) {
               // Locale.ENGLISH keeps case folding independent of the platform locale. Under a
               // Turkish default, for example, 'I' would not lower to 'i'. name is assigned before
               // addAccount so the error message below can include it.
               name = fields[nameIndex].toLowerCase(Locale.ENGLISH);
               this.addAccount(name, this.unquote(fields[valueIndex]), null, null);
            }
         } catch (Exception e) {
            // name is null when the failure came before lowercasing, so the message uses the
            // unnamed text instead of the name.
            ErrorLogger.logError(decodeSite1(FileRecordLoader.prefixKey & prefixMask, prefixSeed) + plugin.getName() + decodeSite2(sourceSuffixKey, sourceSuffixSeed ^ sourceSuffixMask) + (name == null ? decodeSite3(unnamedKey, unnamedSeed ^ unnamedMask) : name + decodeSite4(nameSuffixKey & nameSuffixMask, nameSuffixSeed)) + decodeSite5(messageEndKey, messageEndSeed), e);
         } finally {
            // processedEntries counts every line whether it was added, skipped or failed, so it
            // ends equal to totalEntries.
            this.processedEntries += 1L;
         }
      }

      lines.clear();
      this.finish(logger);
   }

   public FileRecordLoader(CallSiteTable callSiteTable, AccountTableSpec accountTableSpec) {
      // The file name comes from a decode site, so constructing this way links call-site cell 7 on
      // first use.
      this(callSiteTable, accountTableSpec, decodeSite6(baseIndex, constructorKey));
   }

   // Strips a leading marker character and one pair of surrounding single or double quotes.
   private String unquote(String value) {
      String result = value.trim();
      // The leading marker is removed only when the trimmed value has at least minQuotedLength
      // characters.
      if (result.length() >= minQuotedLength && result.charAt(zeroIndex) == quoteChar) {
         result = result.substring(substringStart);
      }

      // Both ends are read before the length check, so a value that is empty after trimming throws
      // here. load catches that and logs the line.
      char first = result.charAt(firstCharIndex);
      char last = result.charAt(result.length() - lastCharOffset);
      // Only one matching pair is removed, so nested quotes stay in the result.
      if (result.length() >= minTrimLength && (first == openQuoteA && last == closeQuoteA || first == openQuoteB && last == closeQuoteB)) {
         result = result.substring(trimStart, result.length() - trimEnd);
      }

      return result;
   }

   /**
    * Bootstrap for the decode sites. It binds a fixed static method of this class by fixed name
    * and descriptor, and uses the name argument only in the error message. Every site therefore
    * shares one target, and the (key, seed) arguments select the string. asType adapts it to the
    * type the caller requested.
    */
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(FileRecordLoader.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.A("\u012d\u014f\u0151\u0131\u0155\u0174\u016c\u0182\u016e\u013d\u017b\u0171\u017f\u0179\u0142\u0167\u0189\u0188\u0180\u0186\u0180\u0155",
               (byte) 67, 65), FileRecordLoader.class.getClassLoader()))
               .asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.C("\u04e1\u04ee\u04ed\u04b0\u04f0\u04ec\u04e7\u04f0\u04fb\u04ea\u04b7\u04f5\u04f9\u04f2\u04f5\u04fb\u04bd\u0848\u0846\u0854\u0843\u0848\u0853\u0858\u0836\u0832\u0838\u084d\u083d\u084c\u083f\u084f\u04d8",
               (byte) 67, 67) + name + StringDecoder7.C("\u04b8", (byte) 67, 67)
               + type.toString(), e);
      }
   }

   /**
    * The unchecked cast lets a checked exception escape undeclared. The RuntimeException return
    * type lets callers write `throw rethrow(t)` so the compiler treats the path as ending.
    */
   private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
      throw (E) thrown;
   }

   // Each decode site links its call site once through the bootstrap method and caches the result.
   private static String decodeSite0(int key, long seed) {
      // Cells 0 and 2-7 hold the decode sites and cell 1 holds the bootstrap handle, so the cells
      // array needs at least 8 slots.
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
         } catch (LinkageError error) {
            // A linkage failure is cached as well. Every later call rethrows the same error
            // instead of retrying the link.
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         // invokeExact requires the target to be exactly (int, long)String. CallSiteCache.site
         // checks this when linking.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(FileRecordLoader.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective lookup failures are converted to the matching LinkageError so they are
            // cached and rethrown like other link failures.
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decodeType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeSite1(int key, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeSite2(int key, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeSite3(int key, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeSite4(int key, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeSite5(int key, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeSite6(int key, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            // This site passes the same name as decodeSite0 but uses its own cell. The name does
            // not affect which target is bound.
            linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         // compareAndSet means the first stored result wins a race. Returning the cell's current
         // value makes every thread use that winner, whether it is a site or an error.
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      /**
       * A stored error is rethrown on every access, so a site that failed to link keeps failing
       * the same way.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            // arguments are (lookup, name, type), so arguments[2] is the requested MethodType. The
            // result must be a CallSite whose target has exactly that type.
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // The bootstrap must take a Lookup first and at least two parameters. arguments[2] is
            // the Class the result is converted to through identity.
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

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned as is.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         }

         // Later checks override earlier ones, so the most specific matching error type wins.
         // IncompatibleClassChangeError is the fallback.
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

         // The cause is the original exception's cause when it has one, otherwise the exception
         // itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
