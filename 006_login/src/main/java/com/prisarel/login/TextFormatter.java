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
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TextFormatter {

  private static final DecimalFormat[] formatCache;
  private static final DecimalFormat defaultFormat;
  private static String[] encryptedStrings;
  private static String[] decryptedStrings;
  private static long cipherKeySeed;
  private static int formatPrefixKey = (0 >>> 34 | 0 << -34) & ~0;
  private static long formatPrefixSeed = Long.reverse(-6523974251836230737L);
  private static int formatSeedA = Integer.reverse(Integer.MIN_VALUE);
  private static long longSeedK = Long.reverse(5293471170383950767L);
  private static long longSeedD = Long.reverse(-1441151880758558720L);
  private static int startIndex = 0 >>> 18 | 0 << -18;
  private static int decryptIndexBase = 16384 >>> 238 | 16384 << -238;
  private static int upperIndex = (0 >>> 19 | 0 << -19) & ~0;
  private static int sourceIndex = Integer.reverse(0);
  private static int scanStartIndex = Integer.reverse(0);
  private static int placeholderOpenChar = Integer.reverse(-570425344);
  /**
   * Int shift distances are taken mod 32. 16 >>> 228 shifts by 4, giving 1, and 16 << -228 shifts
   * by 28 and wraps to 0, so the value is 1.
   */
  private static int placeholderOffset = 16 >>> 228 | 16 << ~228 + 1;
  private static int placeholderCloseChar = 128000 >>> 106 | 128000 << ~106 + 1;
  private static int placeholderMinLength = Integer.reverse(1073741824);
  private static int placeholderStartOffset = 2048 >>> 139 | 2048 << ~139 + 1;
  private static int errorKeyA = (4 >>> 161 | 4 << ~161 + 1) & ~0;
  private static int messageKeyC = -1 >>> 242 | -1 << -242;
  private static long errorSeedA = Long.reverse(-6523974251836230737L);
  private static int messageKeyB = (6291456 >>> 21 | 6291456 << -21) & ~0;
  private static long longSeedI = Long.reverse(-6523974251836230737L);
  private static int messageKeyA = Integer.reverse(536870912);
  private static long longSeedF = Long.reverse(-6523974251836230737L);
  private static int hexPrefixKey = 20480 >>> 76 | 20480 << ~76 + 1;
  private static long longSeedH = Long.reverse(-6523974251836230737L);
  private static int emptyTextKey = 768 >>> 135 | 768 << -135;
  private static long longSeedA = Long.reverse(5293471170383950767L);
  private static long longSeedL = Long.reverse(-1441151880758558720L);
  private static int repeatLoopStart = 0 >>> 45 | 0 << ~45 + 1;
  private static int replaceStartIndex = 0 >>> 225 | 0 << ~225 + 1;
  private static int notFoundIndex = Integer.reverse(-1);
  private static int joinStartIndex = (0 >>> 244 | 0 << -244) & ~0;
  private static int joinLastOffset = Integer.reverse(Integer.MIN_VALUE);
  private static int joinSeparatorKey = Integer.reverse(-536870912);
  private static long joinSeparatorSeed = Long.reverse(-6523974251836230737L);
  private static int formatIndexBase = Integer.reverse(Integer.MIN_VALUE);
  private static int barWidthDefault = Integer.reverse(671088640);
  private static int joinKey = (2 >>> 254 | 2 << -254) & ~0;
  private static long longSeedO = Long.reverse(5293471170383950767L);
  private static long longSeedM = Long.reverse(-1441151880758558720L);
  private static int barPrefixKey = 150994944 >>> 248 | 150994944 << -248;
  private static int barPrefixMask = Integer.reverse(-1);
  private static long longSeedG = Long.reverse(-6523974251836230737L);
  private static int barSuffixKey = Integer.reverse(1342177280);
  private static long longSeedP = Long.reverse(5293471170383950767L);
  private static long longSeedJ = Long.reverse(-1441151880758558720L);
  private static double ratioScale = Double.longBitsToDouble(Long.reverse(39426L));
  private static int bandLimitZero = Integer.reverse(671088640);
  private static int bandFillDefault = (406847488 >>> 182 | 406847488 << -182) & ~0;
  private static int bandLimitA = 1280 >>> 197 | 1280 << ~197 + 1;
  private static int bandFillA = Integer.reverse(1275068416);
  private static int bandLimitC = Integer.reverse(1006632960);
  private static int bandFillB = Integer.reverse(1811939328);
  private static int bandLimitD = 655360 >>> 237 | 655360 << -237;
  private static int bandFillD = (-1946157055 >>> 154 | -1946157055 << -154) & ~0;
  private static int bandFillC = (425984 >>> 109 | 425984 << -109) & ~0;
  private static int barBandKey = -1342177280 >>> 124 | -1342177280 << -124;
  private static long longSeedB = Long.reverse(5293471170383950767L);
  private static long longSeedN = Long.reverse(-1441151880758558720L);
  private static int barSeparatorKey = Integer.reverse(805306368);
  private static int barMask = -1 >>> 71 | -1 << -71;
  private static long longSeedE = Long.reverse(-6523974251836230737L);
  private static int decryptedCount = 3584 >>> 8 | 3584 << ~8 + 1;
  private static int encryptedCount = Integer.reverse(1879048192);
  private static int formatCount = Integer.reverse(-1610612736);
  private static int formatCountKey = 208 >>> 228 | 208 << -228;
  private static long longSeedC = Long.reverse(-6523974251836230737L);

  /**
   * Links slot 0 on the first call, then invokes its call site with (tag, seed). tag indexes
   * encryptedStrings and decryptedStrings, and seed feeds the key in a. A wrong seed for a tag
   * gives a different key, so decryption fails or yields other text.
   */
  private static String linkedString0(int tag, long seed) {
    CallSiteLinker linked = CallSiteLinker.cells.get(0);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                0,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(tag, seed);
    } catch (Throwable thrown) {
      // Checked exceptions from a, such as cipher errors, escape unwrapped.
      throw CallSiteLinker.pass(thrown);
    }
  }

  /**
   * Resolves c once and caches it in slot 1. A missing or inaccessible c becomes a cached
   * LinkageError through failure.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinker linked = CallSiteLinker.cells.get(1);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                1,
                MethodHandles.lookup().findStatic(TextFormatter.class, "c", bootstrapType()),
                null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType stringCallType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same linking as linkedString0, cached in slot 2.
   */
  private static String linkedString1(int tag, long seed) {
    CallSiteLinker linked = CallSiteLinker.cells.get(2);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                2,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(tag, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  /**
   * Same linking as linkedString0, cached in slot 3.
   */
  private static String linkedString2(int tag, long seed) {
    CallSiteLinker linked = CallSiteLinker.cells.get(3);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                3,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringCallType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(tag, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  /**
   * Same linking as linkedString0, cached in slot 4.
   */
  private static String linkedString3(int tag, long seed) {
    CallSiteLinker linked = CallSiteLinker.cells.get(4);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                4,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringCallType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(tag, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  /**
   * Same linking as linkedString0, cached in slot 5.
   */
  private static String linkedString4(int tag, long seed) {
    CallSiteLinker linked = CallSiteLinker.cells.get(5);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                5,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(tag, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  /**
   * Same linking as linkedString0, cached in slot 6.
   */
  private static String linkedString5(int tag, long seed) {
    CallSiteLinker linked = CallSiteLinker.cells.get(6);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                6,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(tag, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  /**
   * Same linking as linkedString0, cached in slot 7.
   */
  private static String linkedString6(int tag, long seed) {
    CallSiteLinker linked = CallSiteLinker.cells.get(7);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                7,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringCallType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(tag, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  /**
   * Same linking as linkedString0, cached in slot 8.
   */
  private static String linkedString7(int tag, long seed) {
    CallSiteLinker linked = CallSiteLinker.cells.get(8);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                8,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(tag, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  /**
   * Same linking as linkedString0, cached in slot 9.
   */
  private static String linkedString8(int tag, long seed) {
    CallSiteLinker linked = CallSiteLinker.cells.get(9);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                9,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(tag, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  /**
   * Same linking as linkedString0, cached in slot 10.
   */
  private static String linkedString9(int tag, long seed) {
    CallSiteLinker linked = CallSiteLinker.cells.get(10);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                10,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(tag, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  /**
   * Same linking as linkedString0, cached in slot 11.
   */
  private static String linkedString10(int tag, long seed) {
    CallSiteLinker linked = CallSiteLinker.cells.get(11);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                11,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(tag, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  /**
   * Same linking as linkedString0, cached in slot 12.
   */
  private static String linkedString11(int tag, long seed) {
    CallSiteLinker linked = CallSiteLinker.cells.get(12);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                12,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringCallType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(tag, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  /**
   * Same linking as linkedString0, cached in slot 13.
   */
  private static String linkedString12(int tag, long seed) {
    CallSiteLinker linked = CallSiteLinker.cells.get(13);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                13,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(tag, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  /**
   * Same linking as linkedString0, cached in slot 14.
   */
  private static String linkedString13(int tag, long seed) {
    CallSiteLinker linked = CallSiteLinker.cells.get(14);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                14,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringCallType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(14, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(tag, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  static {
    // The count fields used here are set before this block runs only because they are declared
    // above it. decryptedCount and encryptedCount both work out to 14, and initStrings writes
    // indices 0 to 13.
    decryptedStrings = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];
    // This must run before createFormats and defaultFormat. Both build their patterns through the
    // linked string methods, which read encryptedStrings.
    initStrings();
    formatCache = createFormats(formatCount);
    defaultFormat = new DecimalFormat(linkedString0(formatCountKey, longSeedC));
  }

  /**
   * Null input throws NullPointerException, and empty input is returned unchanged. upperIndex and
   * sourceIndex are both 0, so only the first char changes: "hello" becomes "Hello".
   */
  public static String capitalizeFirst(String input) {
    if (!input.isEmpty()) {
      char[] chars = input.toCharArray();
      chars[upperIndex] = Character.toUpperCase(chars[sourceIndex]);
      return new String(chars);
    } else {
      return input;
    }
  }

  /**
   * With null or zero arguments the text comes back as is, placeholders included.
   * placeholderOffset and placeholderStartOffset are 1 and placeholderMinLength is 2. So a
   * placeholder needs at least one char between its open and close chars, and each of those chars
   * must pass isDelimiter. Example: "a{0}b" with argument "x" gives "axb".
   */
  public static String formatPlaceholders(String text, Object... arguments) {
    if (arguments != null && arguments.length > 0) {
      int length = text.length();
      StringBuilder builder = new StringBuilder(length);

      scan:
      for (int i = TextFormatter.scanStartIndex; i < length; ++i) {
        char c = text.charAt(i);
        placeholder:
        {
          if (c == TextFormatter.placeholderOpenChar) {
            for (int start = i + TextFormatter.placeholderOffset; start < length; ++start) {
              char next = text.charAt(start);
              if (next == TextFormatter.placeholderCloseChar) {
                if (start - i >= TextFormatter.placeholderMinLength) {
                  String argString =
                      text.substring(i + TextFormatter.placeholderStartOffset, start);
                  Integer argIndex = SecureValues.parseInteger(argString);
                  if (argIndex == null) {
                    // Content that passes isDelimiter but does not parse as an integer throws. The
                    // message carries the content, the whole text and the open position.
                    throw new IllegalArgumentException(
                        linkedString1(errorKeyA & messageKeyC, errorSeedA)
                            + argString
                            + linkedString2(TextFormatter.messageKeyB, longSeedI)
                            + text
                            + linkedString3(messageKeyA, longSeedF)
                            + i);
                  }
                  if (argIndex < arguments.length) {
                    builder.append(arguments[argIndex]);
                    // Sets i to the close position, so the loop's ++i resumes just after it.
                    i += start - i;
                    continue scan;
                  }
                }
                // Too short or no such argument: keep the character as it is
                break placeholder;
              }

              if (!SecureValues.isDelimiter(next)) {
                break placeholder;
              }
            }
            // Placeholder never closed: copy the rest unchanged
            builder.append(text.substring(i));
            break;
          }
        }
        builder.append(c);
      }

      return builder.toString();
    } else {
      return text;
    }
  }

  /**
   * toLowerCase uses the default locale. Example: replacing "x" by "yy" in "aXbX" gives "ayybyy",
   * with the second match landing one position later in the builder.
   */
  public static String replaceAllIgnoreCase(String text, String search, String replace) {
    String lowerText = text.toLowerCase();
    String lowerSearch = search.toLowerCase();

    int index = replaceStartIndex;
    int current;
    int shift = 0;
    StringBuilder builder = new StringBuilder(text);

    while ((current = lowerText.indexOf(lowerSearch, index)) != notFoundIndex) {
      builder.replace(current + shift, current + shift + lowerSearch.length(), replace);
      // Positions in the builder move by the length difference of each replacement
      shift += replace.length() - lowerSearch.length();
      // The search resumes after each match in lowerText. Matches never overlap, and inserted text
      // is never searched again.
      index = current + lowerSearch.length();
    }

    return builder.toString();
  }

  /**
   * formatCount is 5 and formatIndexBase is 1. Only 1 to 4 decimal places come from the cache; any
   * other count, including 0 or a negative, builds a new format on every call.
   */
  public static String formatByIndex(double value, int decimalPlaces) {
    DecimalFormat format =
        formatCache.length <= decimalPlaces || decimalPlaces < formatIndexBase
            ? createFormat(decimalPlaces)
            : formatCache[decimalPlaces - formatIndexBase];
    return format.format(value);
  }

  public static String formatDecimal(double value) {
    return defaultFormat.format(value);
  }

  public static String formatLong(long value) {
    return defaultFormat.format(value);
  }

  /**
   * Locale.ENGLISH symbols keep the separators fixed whatever the default locale is.
   * defaultFormat, by contrast, uses the default locale's symbols.
   */
  private static DecimalFormat createFormat(int format) {
    return new DecimalFormat(
        linkedString10(formatPrefixKey, formatPrefixSeed)
            + repeat(linkedString11(formatSeedA, longSeedK ^ longSeedD), format),
        DecimalFormatSymbols.getInstance(Locale.ENGLISH));
  }

  /**
   * Entry i gets i + decryptIndexBase repeats, and decryptIndexBase is 1. So formatCache[k] has k
   * + 1 repeats.
   */
  private static DecimalFormat[] createFormats(int length) {
    DecimalFormat[] formats = new DecimalFormat[length];
    for (int i = TextFormatter.startIndex; i < length; ++i) {
      formats[i] = createFormat(i + decryptIndexBase);
    }
    return formats;
  }

  // Linked by name from the bootstrap method c
  private static String a(int source, long correct2)
      throws InvalidAlgorithmParameterException,
          InvalidKeyException,
          InvalidKeySpecException,
          BadPaddingException,
          IllegalBlockSizeException {
    // The key comes from correct2 masked by two fixed XOR values. Each caller's seed must
    // therefore match the key its entry was written with.
    long xorVal2 = correct2 ^ 0x37L ^ 0x304da5a5b00de51fL;
    // Decryption runs only while the slot is empty. Later calls return the cached text.
    if (decryptedStrings[source] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher =
            Cipher.getInstance(
                new String(
                    new byte[] {
                      68, 69, (byte) (51 + 32), (byte) (45 + 2), (byte) (44 + 23), (byte) (60 + 6),
                      (byte) (40 + 27), (byte) (39 + 8), (byte) (22 + 58), (byte) (49 + 26),
                      (byte) (29 + 38), (byte) (42 + 41), (byte) (30 + 23), (byte) (71 + 9),
                      (byte) (69 + 28), (byte) (99 + 1), (byte) (96 + 4), (byte) (102 + 3),
                      (byte) (88 + 22), (byte) (91 + 12)
                    },
                    StandardCharsets.UTF_8));
        factory =
            SecretKeyFactory.getInstance(
                new String(
                    new byte[] {(byte) 68, (byte) 69, (byte) 83},
                    StandardCharsets.UTF_8));
      } catch (Exception exc) {
        throw new RuntimeException(
            StringDecoder7.E(
                "\u0570\u057d\u057c\u053f\u057f\u057b\u0576\u057f\u058a\u0579\u0546\u0584\u0588\u0581\u0584\u058a\u054c\u08d1\u08b2\u08c0\u08e4\u08bd\u08e1\u08e2\u08de\u08de\u08e1",
                (byte) 81,
                69));
      }

      // Key bytes are taken most significant first. For 0x0102030405060708, data would be {1, 2,
      // 3, 4, 5, 6, 7, 8}.
      byte[] data = new byte[8];
      data[0] = (byte) (xorVal2 >>> 56);
      for (int i = 1; i < 8; i++) {
        data[i] = (byte) (((xorVal2 << (i * 8)) >>> 56));
      }

      cipher.init(
          Cipher.DECRYPT_MODE,
          factory.generateSecret(new DESKeySpec(data)),
          new IvParameterSpec(new byte[8]));
      // Cache the decrypted string
      decryptedStrings[source] =
          new String(
              cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[source])),
              StandardCharsets.UTF_8);
    }
    return decryptedStrings[source];
  }

  public static String repeat(String source, int amount) {
    // Zero or negative amounts return the linked value, not a built string.
    if (amount <= 0) {
      return linkedString4(emptyTextKey, longSeedA ^ longSeedL);
    }

    int length = source.length();
    // length * amount is computed in int and wraps past Integer.MAX_VALUE. An empty source gives
    // an empty buffer, so the modulo below never runs with length 0.
    char[] buf = new char[length * amount];
    char[] arr = source.toCharArray();

    for (int i = TextFormatter.repeatLoopStart; i < buf.length; ++i) {
      // Example: "ab" repeated 3 times has buffer length 6, and i % 2 yields "ababab".
      buf[i] = arr[i % length];
    }

    return new String(buf);
  }

  public static String progressBar(double count, double total, int width, String marker) {
    // Example: count 3, total 10, width 20 gives 6 markers, the middle text, then 14 markers. A
    // count above total makes width - bar negative, which repeat treats like zero.
    int bar = (int) (count * width / total);
    return linkedString5(barPrefixKey & barPrefixMask, longSeedG)
        + repeat(marker, bar)
        + linkedString6(barSuffixKey, longSeedP ^ longSeedJ)
        + repeat(marker, width - bar);
  }

  /**
   * Any failure here escapes unchecked. Because this runs during static initialization, it
   * surfaces as ExceptionInInitializerError and leaves the class unusable.
   */
  private static void initStrings() {
    try {
      cipherKeySeed = -734788485915578734L;
      long xorVal2 = cipherKeySeed ^ 0x304da5a5b00de51fL;
      Cipher cipher =
          Cipher.getInstance(
              new String(
                  new byte[] {
                    (byte) (47 + 21), (byte) (51 + 18), (byte) (53 + 30), (byte) (16 + 31),
                    (byte) (46 + 21), (byte) (12 + 54), (byte) (10 + 57), (byte) (40 + 7),
                    (byte) (75 + 5), (byte) (43 + 32), (byte) (22 + 45), (byte) (50 + 33),
                    (byte) (6 + 47), 80, (byte) (19 + 78), (byte) (19 + 81), (byte) (4 + 96),
                    (byte) (104 + 1), 110, (byte) (56 + 47)
                  },
                  StandardCharsets.UTF_8));
      SecretKeyFactory factory =
          SecretKeyFactory.getInstance(
              new String(
                  new byte[] {68, (byte) 69, (byte) 83}, StandardCharsets.UTF_8));
      // Same most-significant-first byte order as in a.
      byte[] data = new byte[8];
      data[0] = (byte) (xorVal2 >>> 56);
      for (int i = 1; i < 8; i++) {
        data[i] = (byte) (((xorVal2 << (i * 8)) >>> 56));
      }

      cipher.init(
          Cipher.DECRYPT_MODE,
          factory.generateSecret(new DESKeySpec(data)),
          new IvParameterSpec(new byte[8]));
      int itemCount = 1;
      for (int item = 0; item < itemCount; item++) {
        switch (item) {
          case 0:
            encryptedStrings[0] =
                StringDecoder7.B(
                    "\u0163\u0180\u0174\u01a2\u018b\u019d\u01a9\u0180\u0182\u01aa\u017a\u0177",
                    (byte) 88,
                    66);
            encryptedStrings[1] =
                StringDecoder7.E(
                    "\u0568\u054a\u0549\u0567\u055c\u0565\u0584\u0588\u0554\u0596\u0581\u055c",
                    (byte) 88,
                    69);
            encryptedStrings[2] =
                StringDecoder7.C(
                    "\u04ee\u0507\u0534\u0514\u0510\u0530\u050c\u0533\u051b\u0516\u04ff\u04f9\u0517\u051c\u0534\u0524\u052f\u053a\u0511\u054a\u0544\u0549\u051d\u0543\u0520\u051a\u0502\u0551\u052a\u0531\u0533\u051e\u0536\u0516\u0523\u0531\u0556\u051b\u0537\u050f\u054c\u0534\u0548\u0537\u055f\u0552\u0535\u0564\u0563\u055b\u0548\u055a\u0524\u053d\u056d\u0559\u0539\u056a\u056a\u055e\u0549\u053d\u0540\u056c",
                    (byte) 88,
                    67);
            encryptedStrings[3] =
                StringDecoder7.F(
                    "\u0562\u0561\u058e\u0566\u054f\u057d\u0549\u055e\u0591\u0560\u0588\u058e\u0578\u0576\u0574\u0595\u0574\u0572\u0571\u057d\u0558\u057a\u0567\u0568",
                    (byte) 88,
                    70);
            encryptedStrings[4] =
                StringDecoder7.E(
                    "\u0580\u0569\u055b\u0546\u0560\u0564\u0581\u0546\u056a\u058a\u058d\u055c", (byte) 88, 69);
            encryptedStrings[5] =
                StringDecoder7.C(
                    "\u0534\u0534\u0527\u0517\u053a\u0525\u0514\u0536\u04fc\u0519\u052e\u0505", (byte) 88, 67);
            encryptedStrings[6] =
                StringDecoder7.F(
                    "\u0576\u0556\u055e\u0548\u057d\u0593\u0563\u055e\u0565\u0551\u0573\u055c", (byte) 88, 70);
            encryptedStrings[7] =
                StringDecoder7.D(
                    "\u04f6\u04e9\u0505\u04f2\u04f9\u0529\u0533\u0508\u0514\u0537\u04fb\u0505", (byte) 88, 68);
            encryptedStrings[8] =
                StringDecoder7.C(
                    "\u0514\u0515\u04f7\u0532\u0527\u04f4\u052f\u050a\u0515\u04ff\u0518\u0505", (byte) 88, 67);
            encryptedStrings[9] =
                StringDecoder7.A(
                    "\u0190\u01a8\u01aa\u017e\u019a\u0180\u01a0\u01ab\u016a\u0186\u0186\u0177",
                    (byte) 88,
                    65);
            encryptedStrings[10] =
                StringDecoder7.E(
                    "\u0579\u0577\u0560\u054c\u056e\u055b\u0568\u0580\u055d\u054c\u0585\u055c", (byte) 88, 69);
            encryptedStrings[11] =
                StringDecoder7.B(
                    "\u0187\u017f\u01a8\u01a4\u01ad\u0176\u0168\u01a7\u0180\u018c\u01b0\u0177", (byte) 88, 66);
            encryptedStrings[12] =
                StringDecoder7.D(
                    "\u0522\u0520\u0509\u04f5\u0517\u0504\u0511\u0529\u0506\u04f5\u052e\u0505", (byte) 88, 68);
            encryptedStrings[13] =
                StringDecoder7.B(
                    "\u015a\u0180\u0163\u019d\u0196\u017e\u016b\u01a2\u01a3\u016d\u01a4\u0177", (byte) 88, 66);
            break;
          case 1:
            encryptedStrings[0] =
                StringDecoder7.D(
                    "\u0524\u0534\u0537\u0521\u0507\u04f8\u053c\u04fd\u051e\u0534\u0536\u0505", (byte) 88, 68);
            encryptedStrings[1] =
                StringDecoder7.E(
                    "\u0576\u054e\u057c\u056c\u057a\u056b\u0573\u056e\u0576\u058d\u058d\u055c", (byte) 88, 69);
            encryptedStrings[2] =
                StringDecoder7.D(
                    "\u04ee\u0507\u0534\u0514\u0510\u0530\u050c\u0533\u051b\u0516\u04ff\u04f9\u0517\u051c\u0534\u0524\u052f\u053a\u0511\u054a\u0544\u0549\u051d\u0543\u0520\u051a\u0502\u0551\u052a\u0531\u0533\u051e\u0536\u0516\u0523\u0531\u0556\u051b\u0537\u050f\u054c\u0534\u0548\u0537\u055f\u0552\u0535\u0564\u0563\u055b\u0548\u055a\u0524\u053d\u0560\u052d\u056e\u0544\u0543\u0562\u0524\u052b\u0568\u0565\u0548\u0545\u0552\u0538\u0577\u0547\u053b\u0550\u0548\u0577\u053f\u0545",
                    (byte) 88,
                    68);
            encryptedStrings[3] =
                StringDecoder7.C(
                    "\u050b\u050a\u0537\u050f\u04f8\u0526\u04f2\u0507\u053a\u0509\u052e\u052b\u050d\u052d\u053b\u051d\u04fd\u0524\u0526\u0544\u0534\u0523\u0510\u0511",
                    (byte) 88,
                    67);
            encryptedStrings[4] =
                StringDecoder7.C(
                    "\u0532\u04f7\u0504\u04f4\u0539\u0533\u04f2\u0535\u0507\u053d\u04fc\u0541\u0518\u051e\u050c\u0539\u0515\u0532\u053d\u053d\u0520\u0549\u0510\u0511",
                    (byte) 88,
                    67);
            encryptedStrings[5] =
                StringDecoder7.C(
                    "\u04f6\u0504\u04ee\u053a\u0528\u0524\u0514\u0531\u0514\u04f1\u0508\u0505", (byte) 88, 67);
            encryptedStrings[6] =
                StringDecoder7.E(
                    "\u0582\u057a\u057d\u058a\u0581\u0566\u054f\u0560\u0572\u0593\u0577\u055c",
                    (byte) 88,
                    69);
            encryptedStrings[7] =
                StringDecoder7.A(
                    "\u019d\u0182\u019a\u0168\u01a3\u0179\u0198\u0177\u019b\u019f\u016f\u0183\u01b1\u0187\u018b\u01b7\u01b3\u0174\u018d\u0177\u01bc\u0195\u0182\u0183",
                    (byte) 88,
                    65);
            encryptedStrings[8] =
                StringDecoder7.B(
                    "\u017c\u0181\u0169\u01a3\u01a7\u0176\u0180\u01a8\u018d\u01ad\u018e\u0177", (byte) 88, 66);
            encryptedStrings[9] =
                StringDecoder7.F(
                    "\u053f\u058d\u0565\u056c\u055f\u0581\u057c\u056e\u0588\u0593\u055f\u055c", (byte) 88, 70);
            encryptedStrings[10] =
                StringDecoder7.A(
                    "\u017b\u0160\u017f\u01a7\u01a1\u01a1\u0178\u018a\u016d\u016c\u018a\u0177", (byte) 88, 65);
            encryptedStrings[11] =
                StringDecoder7.B(
                    "\u0166\u01a3\u0198\u01a9\u0175\u0185\u016c\u018b\u01af\u018e\u0192\u0177", (byte) 88, 66);
            encryptedStrings[12] =
                StringDecoder7.B(
                    "\u0199\u0181\u019b\u0166\u017d\u017e\u01a6\u01ae\u0182\u016f\u019c\u0177", (byte) 88, 66);
            encryptedStrings[13] =
                StringDecoder7.B(
                    "\u019b\u0182\u01ab\u0193\u01a9\u0167\u0196\u0190\u018e\u0168\u0190\u0183\u0183\u0193\u01aa\u01b6\u018b\u018a\u0199\u0171\u01b5\u01ab\u0182\u0183",
                    (byte) 88,
                    66);
            break;
          case 2:
            encryptedStrings[0] =
                StringDecoder7.E(
                    "\u056a\u055f\u055c\u058f\u0587\u0572\u056e\u055f\u0573\u0574\u0589\u0550\u0561\u0592\u0586\u0597\u056c\u0579\u058c\u0589\u0570\u057a\u0567\u0568",
                    (byte) 88,
                    69);
            break;
          case 4:
            encryptedStrings[0] =
                StringDecoder7.D(
                    "\u050a\u04ef\u0511\u052a\u0517\u0519\u053c\u0537\u0514\u0512\u0537\u04fd\u04f8\u04fb\u0513\u0512\u0546\u0503\u0533\u0501\u053c\u053e\u0502\u0508\u0544\u054a\u051d\u0511\u052c\u050e\u053c\u0544",
                    (byte) 88,
                    68);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrownException) {
      throw rethrowUnchecked(thrownException);
    }
  }

  /**
   * Same unchecked rethrow as CallSiteLinker.pass. It never returns normally.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
    throw (T) t;
  }

  public static String progressBarDefault(double count, double total) {
    // barWidthDefault is Integer.reverse of 0x28000000, which is 20.
    return progressBar(count, total, barWidthDefault, linkedString7(joinKey, longSeedO ^ longSeedM));
  }

  public static String gradientBar(double count, double total, int width, String marker) {
    // ratioScale is 100.0, so val is the truncated percentage. The band limits are 20, 40, 60 and
    // 80, and each limit is inclusive. Example: count 45 of 60 gives 75, which selects bandFillD.
    int val = (int) (count * ratioScale / total);
    int val2;
    if (val <= bandLimitZero) {
      val2 = bandFillDefault;
    } else {
      if (val <= bandLimitA) {
        val2 = bandFillA;
      } else {
        if (val <= bandLimitC) {
          val2 = bandFillB;
        } else {
          if (val <= bandLimitD) {
            val2 = bandFillD;
          } else {
            val2 = bandFillC;
          }
        }
      }
    }
    int val3 = (int) (count * width / total);
    // val2 is appended as a single char, not as a number.
    return linkedString12(barBandKey, longSeedB ^ longSeedN)
        + (char) val2
        + repeat(marker, val3)
        + linkedString13(barSeparatorKey & barMask, longSeedE)
        + repeat(marker, width - val3);
  }

  // Bootstrap for the string call sites; links them to the decryption method
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    // asType adapts the handle of a to the requested call type. The name argument only appears in
    // the failure message, which also keeps the original exception as cause.
    try {
      return new MutableCallSite(
          lookup
              .findStatic(
                  TextFormatter.class,
                  new String(new byte[] {97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      StringDecoder7.F(
                          "\u0521\u0543\u0545\u0525\u0549\u0568\u0560\u0576\u0562\u0531\u056f\u0565\u0573\u056d\u0536\u055b\u057d\u057c\u0574\u057a\u0574\u0549",
                          (byte) 61,
                          70),
                      TextFormatter.class.getClassLoader()))
              .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(
          StringDecoder7.B(
                  "\u015c\u0169\u0168\u012b\u016b\u0167\u0162\u016b\u0176\u0165\u0132\u0170\u0174\u016d\u0170\u0176\u0138\u04bd\u049e\u04ac\u04d0\u04a9\u04cd\u04ce\u04ca\u04ca\u04cd\u014e",
                  (byte) 61,
                  66)
              + name
              + StringDecoder7.A("\u0133", (byte) 61, 65)
              + type.toString(),
          e);
    }
  }

  /**
   * Negative values print in two's complement: -1 gives "FFFFFFFF" after the prefix. There are no
   * leading zeros, so 10 gives "A".
   */
  public static String toHexLabel(int value) {
    return linkedString8(hexPrefixKey, longSeedH)
        + Integer.toHexString(value).toUpperCase(Locale.ENGLISH);
  }

  /**
   * joinLastOffset is 1, so the separator goes between items only. No items give "", and a null
   * item is appended as "null".
   */
  public static String join(String... arr) {
    StringBuilder builder = new StringBuilder();
    for (int i = TextFormatter.joinStartIndex; i < arr.length; i++) {
      builder.append(arr[i]);
      if (i != arr.length - joinLastOffset) {
        builder.append(linkedString9(joinSeparatorKey, joinSeparatorSeed));
      }
    }
    return builder.toString();
  }

  private static final class CallSiteLinker {

    /**
     * There are fifteen slots. Slot 1 holds the bootstrap handle, and slots 0 and 2 to 14 each
     * hold the call site of one linkedString method.
     */
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(15);

    final Object value;

    final LinkageError error;

    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinker keep(int cell, Object value, LinkageError error) {
      // compareAndSet lets only the first stored result win. A thread that loses the race returns
      // the winner's entry, so every caller of a slot sees the same call site or the same error.
      cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
      return cells.get(cell);
    }

    Object get() {
      // A cached linkage failure is rethrown on every later use and is never retried.
      if (error != null) throw error;
      return value;
    }

    /**
     * The arguments are lookup, name and type. The target must have exactly the requested type,
     * because callers use invokeExact with (int, long) returning String.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) throw new ClassCastException();
        if (!((CallSite) made).getTarget().type().equals(arguments[2]))
          throw new WrongMethodTypeException();
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * The bootstrap must take at least two parameters with a Lookup first. Its result is cast
     * through identity on the class held in arguments[2].
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>) arguments[2])
            .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Maps a reflective failure to the matching LinkageError subtype. A cause that already is a
     * LinkageError is returned as is. Otherwise the new error's cause is the original cause, or
     * the exception itself when it has none.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError)
        return (LinkageError) thrown.getCause();
      LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException)
        error = new IllegalAccessError(thrown.getMessage());
      if (thrown instanceof NoSuchMethodException)
        error = new NoSuchMethodError(thrown.getMessage());
      if (thrown instanceof NoSuchFieldException)
        error = new NoSuchFieldError(thrown.getMessage());
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Throws the given throwable without wrapping it, even if it is checked. It never returns; the
     * return type only lets callers write "throw".
     */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
