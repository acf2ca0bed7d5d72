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

/**
 * Reads an account file of the older format and imports one account per line, using the folder and
 * import methods inherited from EntryLoader.
 */
public class EncryptedEntryLoader extends EntryLoader {

  // Obfuscated constants, computed in the static initializer.
  private static int prefixLength;
  private static long errorPrefixKey;
  private static long errorMiddleKey;
  private static long separatorKey;
  private static int errorMiddleIndex;
  private static int quoteEnd;
  private static String[] encrypted;
  private static int lastCharOffset;
  private static long errorMiddleMask;
  private static int minParts;
  private static int separatorIndex;
  private static int decryptedCount;
  private static long noNameKey;
  private static int prefixPosition;
  private static int errorPrefixIndex;
  private static int quoteStart;
  private static int noNameIndex;
  private static int nameIndex;
  private static String[] decrypted;
  private static int encryptedCount;
  private static int singleQuoteClose;
  private static int passwordIndex;
  private static long errorEndKey;
  private static long errorPrefixMask;
  private static int errorEndIndex;
  private static int nameSuffixIndex;
  private static int quotedMinLength;
  private static int doubleQuoteOpen;
  private static long defaultFileMask;
  private static long keySeed;
  private final String fileName;
  private static long errorEndMask;
  private static long nameSuffixKey;
  private static long nameSuffixMask;
  private static int prefixChar;
  private static int firstCharIndex;
  private static int defaultFileIndex = Integer.reverse(0);
  private static long defaultFileKey = Long.reverse(8158905248502564047L);
  private static int singleQuoteOpen;
  private static int separatorMask;
  private static int prefixMinLength;
  private static int doubleQuoteClose;

  static {
    // Every count and index below must be set before the arrays are allocated and loadStrings
    // runs, so this block's order matters. defaultFileIndex and defaultFileKey are set by their
    // own initializers, which run before this block.
    defaultFileMask = Long.reverse(5476377146882523136L);
    separatorIndex = 16 >>> 132 | 16 << -132;
    separatorMask = -1 >>> 32 | -1 << -32;
    separatorKey = Long.reverse(4411910358530311375L);
    minParts = (64 >>> 101 | 64 << ~101 + 1) & ~0;
    nameIndex = (0 >>> 37 | 0 << ~37 + 1) & ~0;
    passwordIndex = 131072 >>> 113 | 131072 << -113;
    errorPrefixIndex = 256 >>> 7 | 256 << -7;
    errorPrefixKey = Long.reverse(8158905248502564047L);
    errorPrefixMask = Long.reverse(5476377146882523136L);
    errorMiddleIndex = (96 >>> 69 | 96 << -69) & ~0;
    errorMiddleKey = Long.reverse(8158905248502564047L);
    errorMiddleMask = Long.reverse(5476377146882523136L);
    noNameIndex = Integer.reverse(536870912);
    noNameKey = Long.reverse(4411910358530311375L);
    nameSuffixIndex = Integer.reverse(-1610612736);
    nameSuffixKey = Long.reverse(8158905248502564047L);
    nameSuffixMask = Long.reverse(5476377146882523136L);
    errorEndIndex = (805306368 >>> 187 | 805306368 << -187) & ~0;
    errorEndKey = Long.reverse(8158905248502564047L);
    errorEndMask = Long.reverse(5476377146882523136L);
    prefixMinLength = (262144 >>> 209 | 262144 << ~209 + 1) & ~0;
    prefixPosition = Integer.reverse(0);
    prefixChar = Integer.reverse(67108864);
    prefixLength = Integer.reverse(Integer.MIN_VALUE);
    firstCharIndex = (0 >>> 204 | 0 << -204) & ~0;
    lastCharOffset = (Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << -255) & ~0;
    quotedMinLength = Integer.reverse(-1073741824);
    singleQuoteOpen = Integer.reverse(-469762048);
    singleQuoteClose = Integer.reverse(-469762048);
    doubleQuoteOpen = Integer.reverse(1140850688);
    doubleQuoteClose = (536870914 >>> 124 | 536870914 << -124) & ~0;
    quoteStart = (1024 >>> 170 | 1024 << ~170 + 1) & ~0;
    quoteEnd = Integer.reverse(Integer.MIN_VALUE);
    decryptedCount = (28 >>> 2 | 28 << -2) & ~0;
    encryptedCount = (234881024 >>> 57 | 234881024 << -57) & ~0;
    // Allocate both arrays before loadStrings, which writes into encrypted by index and would
    // throw a NullPointerException if the array were not yet allocated.
    decrypted = new String[decryptedCount];
    encrypted = new String[encryptedCount];
    loadStrings();
  }

  public EncryptedEntryLoader(NativeLoader nativeLoader, DataProvider dataProvider) {
    // The default file name is resolved again through its call site on every construction that
    // uses this constructor.
    this(nativeLoader, dataProvider, resolveDefaultFileName(defaultFileIndex, defaultFileKey ^ defaultFileMask));
  }

  /**
   * The name s is resolved against getFolder() when the file is read, not when the loader is
   * built.
   */
  public EncryptedEntryLoader(NativeLoader nativeLoader, DataProvider dataProvider, String s) {
    super(nativeLoader, dataProvider);
    fileName = s;
  }

  // Bootstrap of the call sites; looked up by name.
  private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
    try {
      // The call site's target is a static method of this class, adapted with asType to the type
      // the caller asked for. Any lookup or type failure becomes a RuntimeException that names the
      // requested site and type.
      return new MutableCallSite(lookup.findStatic(EncryptedEntryLoader.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0135\u0157\u0159\u0139\u015d\u017c\u0174\u018a\u0176\u0145\u0183\u0179\u0187\u0181\u014a\u016f\u0191\u0190\u0188\u018e\u0188\u015d",
              (byte) 71, 66), EncryptedEntryLoader.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.E("\u0566\u0573\u0572\u0535\u0575\u0571\u056c\u0575\u0580\u056f\u053c\u057a\u057e\u0577\u057a\u0580\u0542\u08cd\u08cb\u08d9\u08c8\u08cd\u08d8\u08dd\u08bb\u08b7\u08bd\u08d2\u08c2\u08d1\u08c4\u08d4\u055d",
          (byte) 71, 69) + s
          + StringDecoder7.B("\u0147", (byte) 71, 66)
          + type.toString(), e);
    }
  }

  /**
   * Fills encrypted[] once during class initialization. Any failure, checked or not, escapes
   * through sneakyThrow and fails class initialization.
   */
  private static void loadStrings() {
    try {
      keySeed = -926887610314236786L;
      long key = keySeed ^ 0x5983052ddeb17c3dL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (61 + 7), (byte) (24 + 45),
          (byte) (54 + 29), (byte) (34 + 13), (byte) (27 + 40), (byte) (55 + 11), (byte) (42 + 25),
          (byte) (37 + 10), 80, (byte) (37 + 38), (byte) (61 + 6), (byte) (41 + 42), (byte) (44 + 9),
          (byte) (27 + 53), (byte) (39 + 58), (byte) (23 + 77), (byte) (83 + 17), (byte) (81 + 24),
          (byte) (17 + 93), 103}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (65 + 18)},
          StandardCharsets.UTF_8));
      // The 8 key bytes are the long's bytes from most to least significant. For example,
      // 0x0102030405060708L gives {1, 2, 3, 4, 5, 6, 7, 8}.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }
      // The IV is a fresh 8-byte array, which matches the 8-byte length the key spec uses.
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int passes = 1;
      for (int pass = 0; pass < passes; pass++) {
        switch (pass) {
          case 0:
            encrypted[0] = StringDecoder7.A("\u00fb\u00c1\u00df\u0102\u00de\u00c7\u00f3\u00f7\u0109\u00fb\u0102\u00e6\u00d8\u00f0\u010b\u0107\u00e5\u00df\u00ee\u0104\u00f2\u0105\u00dc\u00dd",
                (byte) 5, 65);
            encrypted[1] = StringDecoder7.F("\u0507\u0509\u0527\u0530\u04fe\u053d\u051a\u0517\u051a\u04f9\u0503\u0509",
                (byte) 5, 70);
            encrypted[2] = StringDecoder7.B("\u00d3\u00dc\u0103\u00e3\u00c4\u00d7\u0106\u00c2\u0104\u00df\u00c7\u00d1",
                (byte) 5, 66);
            encrypted[3] = StringDecoder7.D("\u040d\u03f8\u0414\u0439\u040b\u0422\u03fe\u0401\u043f\u0425\u043d\u040c",
                (byte) 5, 68);
            encrypted[4] = StringDecoder7.D("\u0412\u041e\u0436\u0410\u03fe\u0442\u040e\u0402\u0440\u0440\u0406\u040c",
                (byte) 5, 68);
            encrypted[5] = StringDecoder7.E("\u052d\u04f6\u0514\u04ef\u0516\u04f8\u050e\u050c\u050a\u051c\u0532\u0509",
                (byte) 5, 69);
            encrypted[6] = StringDecoder7.F("\u0527\u051b\u0526\u051a\u0516\u0508\u0537\u0532\u0511\u053b\u0520\u0519\u053d\u0546\u0537\u0544\u0529\u0523\u053c\u0522\u0546\u0523\u0539\u051b\u0525\u050d\u0544\u0544\u0523\u0532\u0558\u0546\u0512\u0519\u054c\u054b\u0554\u052c\u053f\u0562\u055a\u055e\u051f\u0529",
                (byte) 5, 70);
            break;
          case 1:
            encrypted[0] = StringDecoder7.D("\u0436\u03fc\u041a\u043d\u0419\u0402\u042e\u0432\u0444\u0436\u0440\u0432\u0415\u0403\u0420\u0406\u0418\u0405\u0437\u0442\u0429\u041a\u0417\u0418",
                (byte) 5, 68);
            encrypted[1] = StringDecoder7.D("\u041d\u041d\u03fd\u0409\u042f\u03f9\u03ff\u0433\u0415\u0427\u03fe\u040c",
                (byte) 5, 68);
            encrypted[2] = StringDecoder7.B("\u0102\u00dd\u00d6\u00ef\u00f4\u0101\u00da\u00f6\u010b\u00e7\u00dc\u00d1",
                (byte) 5, 66);
            encrypted[3] = StringDecoder7.F("\u053b\u04f1\u051a\u052e\u04fa\u050e\u0529\u0533\u0502\u0543\u0503\u0509",
                (byte) 5, 70);
            encrypted[4] = StringDecoder7.D("\u040e\u042e\u0427\u043a\u03fd\u0436\u041c\u0413\u0423\u0421\u0401\u0420\u0421\u043e\u0447\u0416\u0440\u043b\u044c\u044d\u0447\u0440\u0417\u0418",
                (byte) 5, 68);
            encrypted[5] = StringDecoder7.C("\u0415\u041b\u03f5\u043c\u0441\u0416\u0417\u03fb\u042e\u041b\u0435\u040c",
                (byte) 5, 67);
            encrypted[6] = StringDecoder7.E("\u0527\u051b\u0526\u051a\u0516\u0508\u0537\u0532\u0511\u053b\u0520\u0519\u053d\u0546\u0537\u0544\u0529\u0523\u053c\u0522\u0546\u0523\u0539\u051b\u0525\u050d\u0544\u0544\u0523\u0532\u0558\u0546\u0552\u053c\u0532\u0530\u055f\u0559\u0558\u0534\u0521\u0520\u0530\u051d\u0531\u0530\u053b\u0522\u0567\u0563\u053e\u0527\u0549\u0537\u0534\u0535",
                (byte) 5, 69);
            break;
          case 2:
            encrypted[0] = StringDecoder7.D("\u041b\u0436\u040b\u03fd\u0442\u0411\u042f\u0435\u042d\u0410\u0434\u043e\u041f\u0405\u041f\u03fe\u044c\u044f\u043e\u040a\u043b\u0441\u040a\u040a\u040e\u0452\u044f\u0451\u0456\u0436\u0414\u0415",
                (byte) 5, 68);
            break;
          case 4:
            encrypted[0] = StringDecoder7.D("\u043a\u0416\u0430\u0414\u0442\u0411\u0421\u0402\u043e\u0437\u0438\u0431\u0420\u043a\u0445\u0409\u042b\u044c\u0425\u0439\u041a\u042a\u0417\u0418",
                (byte) 5, 68);
            break;
          default:
            break;
        }
      }
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  // Removes a leading space and surrounding single or double quotes.
  private String stripQuotes(String s) {
    // Trims first, so surrounding whitespace never hides the prefix character or the quotes.
    String value = s.trim();
    if (value.length() >= prefixMinLength && value.charAt(prefixPosition) == prefixChar) {
      value = value.substring(prefixLength);
    }
    // first and last are read before any length check, so a value that is empty after trimming
    // throws StringIndexOutOfBoundsException here. convert catches and logs it for that line. For
    // a one-character value, first and last are the same character, and quotedMinLength decides
    // whether it is stripped.
    char first = value.charAt(firstCharIndex);
    char last = value.charAt(value.length() - lastCharOffset);
    if (value.length() >= quotedMinLength && (first == singleQuoteOpen && last == singleQuoteClose || first == doubleQuoteOpen && last == doubleQuoteClose)) {
      value = value.substring(quoteStart, value.length() - quoteEnd);
    }
    return value;
  }

  // Decrypts the string at the given index once and caches it; looked up by name.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The cache is keyed by index only. After the first call for an index, later calls return the
    // cached text whatever key they pass.
    long derivedKey = key ^ 0x32L ^ 0x5983052ddeb17c3dL;
    // Concurrent first calls for the same index may each decrypt and write the slot. The index
    // must be below decryptedCount, and encrypted[index] must already be filled.
    if (decrypted[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{(byte) (66 + 2), (byte) (68 + 1), 83,
            (byte) (27 + 20), (byte) (9 + 58), (byte) (23 + 43), 67, (byte) (8 + 39), (byte) (47 + 33),
            (byte) (27 + 48), (byte) (66 + 1), (byte) (39 + 44), (byte) (40 + 13), (byte) (51 + 29),
            (byte) (9 + 88), (byte) (47 + 53), (byte) (14 + 86), (byte) (64 + 41), (byte) (62 + 48),
            (byte) (13 + 90)}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (20 + 48), 69, (byte) (56 + 27)},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.B("\u00fe\u010b\u010a\u00cd\u010d\u0109\u0104\u010d\u0118\u0107\u00d4\u0112\u0116\u010f\u0112\u0118\u00da\u0465\u0463\u0471\u0460\u0465\u0470\u0475\u0453\u044f\u0455\u046a\u045a\u0469\u045c\u046c",
            (byte) 14, 66));
      }
      byte[] keyBytes = new byte[8];
      // Same big-endian byte layout as in loadStrings.
      keyBytes[0] = (byte) (derivedKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The stored text is Base64, so it is decoded to bytes before decryption, and the plaintext
      // is read as UTF-8.
      decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
    }
    return decrypted[index];
  }

  // Imports one account per line of the file.
  @Override
  protected void convert(AbstractFilewatchTask abstractFilewatchTask$AbstractFileTask) {
    List<String> lines = FileReaderUtil.readLines(new File(getFolder(), fileName));
    // total is set before any line is processed, so progress can be reported as processed out of
    // total.
    total = lines.size();
    for (String line : lines) {
      String name = null;
      try {
        // String.split treats the separator as a regular expression.
        String[] parts = line.split(resolveSeparator(separatorIndex & EncryptedEntryLoader.separatorMask, separatorKey));
        // Lines with fewer than minParts fields are skipped without a log entry, but they still
        // count as processed.
        if (parts.length >= minParts) {
          // Locale.ENGLISH keeps the lowercasing independent of the server's default locale, for
          // example the Turkish dotted and dotless i.
          name = parts[nameIndex].toLowerCase(Locale.ENGLISH);
          importAccount(name, stripQuotes(parts[passwordIndex]), null, null);
        }
      } catch (Exception e) {
        // name is still null if the failure came before it was assigned, so the message uses the
        // no-name text in that case.
        PluginLogger.error(resolveErrorPrefix(errorPrefixIndex, errorPrefixKey ^ errorPrefixMask) + source.getName()
            + resolveErrorMiddle(errorMiddleIndex, errorMiddleKey ^ errorMiddleMask)
            + (name == null ? resolveNoName(noNameIndex, noNameKey) : name + resolveNameSuffix(nameSuffixIndex, nameSuffixKey ^ nameSuffixMask))
            + resolveErrorEnd(errorEndIndex, errorEndKey ^ errorEndMask), e);
      } finally {
        // processed goes up for every line, whether it was imported, skipped or failed, so it
        // reaches total once the loop ends.
        processed += 1L;
      }
    }
    // An empty file still reaches finish, with total 0. An exception from readLines propagates
    // before total is set.
    lines.clear();
    finish(abstractFilewatchTask$AbstractFileTask);
  }

  /**
   * Rethrows any Throwable without declaring it. The declared return type lets callers write
   * "throw sneakyThrow(e)" to satisfy flow analysis, but this method never returns.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String resolveDefaultFileName(int index, long key) {
    // Cell 0 belongs to this method only. The first link result, either a call site or a
    // LinkageError, is kept and reused on every later call.
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the exact (int, long)String type, so the cast to String and the
      // primitive argument types must stay as written.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 1 holds the handle to c. A reflective failure is turned into the matching LinkageError so
   * it is cached like the others.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup()
                .findStatic(EncryptedEntryLoader.class, "c", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Matches c's parameters exactly; findStatic fails if they diverge.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Every resolve method links to this type, and Linkage.site rejects a call site whose target
   * type differs.
   */
  private static MethodType siteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Each resolve method below follows the same pattern as resolveDefaultFileName with its own
   * cell, 2 to 7. Cell numbers must stay unique and below the array size of 8.
   */
  private static String resolveSeparator(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String resolveErrorPrefix(int index, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String resolveErrorMiddle(int index, long key) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String resolveNoName(int index, long key) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String resolveNameSuffix(int index, long key) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String resolveErrorEnd(int index, long key) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Links the call sites once and keeps the result or the linkage error.
  private static final class Linkage {
    /**
     * One slot per linked item. Index 0 to 7 are in use.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      // compareAndSet lets only the first result stored win. A thread that loses the race returns
      // the winner's result, so all callers share one call site or one error.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (error != null) {
        // A cached linkage failure is rethrown on every use rather than retried.
        throw error;
      }
      return value;
    }

    /**
     * The arguments are expected in the order lookup, name, type, because arguments[2] is compared
     * with the new site's target type. Errors pass through unchanged; any other throwable is
     * wrapped in BootstrapMethodError.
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
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * The bootstrap must take a Lookup first and at least two parameters. Its result is passed
     * through identity for the class in arguments[2], which fails on a mismatched type.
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
     * A cause that is already a LinkageError is returned as is. Otherwise the most specific
     * matching error is chosen, with IncompatibleClassChangeError as the fallback.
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
      // The cause is the underlying cause when there is one, so the stack trace points at the real
      // failure.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }

}
