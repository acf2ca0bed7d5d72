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
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Matches log messages carrying a command argument and reports whether that command is one of
 * commandNames' allowed names. Its strings are kept encrypted and decrypted on first use through
 * linked call sites.
 */
public final class ArgFilter implements MessageFilter {

  private static long splitKey;
  private static final String bannerText;
  private static int decryptCacheSize;
  private static int splitIndex;
  private static int keyIndex;
  /**
   * Rotates 2^28 right by 27 (251 mod 32), giving 2. filter() needs exactly that many params.
   */
  private static int expectedArgCount = 268435456 >>> 251 | 268435456 << ~251 + 1;
  private static long labelKey;
  private static int delimiterIndex;
  private static int maskBits;
  private static String[] stringCache;
  private static long nameKey;
  private static int prefixChar;
  private static String[] decryptCache;
  private static int defaultResult;
  private static int argIndex;
  private static int allMask;

  private final CommandFilter commandNames;

  private static int zeroOffset = 0 >>> 2 | 0 << ~2 + 1;
  private static int stringCount;
  private static long cipherKey;

  static {
    // These are rotates and bit reversals. maskBits and allMask are -1, argIndex and
    // delimiterIndex 1, splitIndex, defaultResult and zeroOffset 0, decryptCacheSize and
    // stringCount 3, keyIndex 2, and prefixChar 47 (376 rotated right by 3).
    maskBits = -1 >>> 112 | -1 << -112;
    nameKey = Long.reverse(-5732416262944134930L);
    prefixChar = 376 >>> 131 | 376 << ~131 + 1;
    argIndex = Integer.reverse(Integer.MIN_VALUE);
    delimiterIndex = Integer.reverse(Integer.MIN_VALUE);
    splitKey = Long.reverse(-5732416262944134930L);
    splitIndex = (0 >>> 91 | 0 << ~91 + 1) & ~0;
    defaultResult = Integer.reverse(0);
    decryptCacheSize = Integer.reverse(-1073741824);
    stringCount = (50331648 >>> 248 | 50331648 << ~248 + 1) & ~0;
    keyIndex = 16777216 >>> 151 | 16777216 << -151;
    allMask = Integer.reverse(-1);
    labelKey = Long.reverse(-5732416262944134930L);
    // Both tables must exist before initStrings() and decodeBanner() run, and every index used
    // later must stay below 3.
    decryptCache = new String[decryptCacheSize];
    stringCache = new String[stringCount];
    initStrings();
    // Runs last because it reads both tables. It decodes entry 2 with labelKey.
    bannerText = decodeBanner(keyIndex & allMask, labelKey);
  }

  // Fills the table of encrypted strings that a(int, long) decrypts on demand.
  private static void initStrings() {
    try {
      cipherKey = 8581417173161496146L;
      long kx = cipherKey ^ 0xdb4098e8c6c44f7cL;
      Cipher cx = Cipher.getInstance(new String(new byte[]{
          68,
          69,
          83,
          47,
          67,
          66,
          67,
          47,
          80,
          75,
          67,
          83,
          53,
          80,
          97,
          100,
          100,
          105,
          110,
          103
      }, StandardCharsets.UTF_8));
      SecretKeyFactory ss = SecretKeyFactory.getInstance(new String(new byte[]{
          68,
          69,
          83
      }, StandardCharsets.UTF_8));
      // Key bytes are kx in big-endian order: kx = 0x0102030405060708 gives {1, 2, ..., 8}.
      byte[] kd = new byte[8];
      kd[0] = (byte) (kx >>> 56);
      for (int i2 = 1; i2 < kd.length; i2++) {
        kd[i2] = (byte) (kx << 8 * i2 >>> 56);
      }
      cx.init(2, ss.generateSecret(new DESKeySpec(kd)), new IvParameterSpec(new byte[8]));
      int count = 1;
      for (int step = 0; step < count; step++) {
        switch (step) {
          case 0: {
            stringCache[0] = StringDecoder7.C("\u0470\u0495\u0461\u0467\u04a5\u049e\u0499\u04a4\u0489\u0469\u0485\u049d\u04b3\u0482\u049f\u04b6\u0476\u0481\u048f\u04ac\u0477\u0496\u0472\u04a6\u0475\u04be\u0498\u04ad\u04bd\u049b\u049b\u048d", (byte) 40, 67);
            stringCache[1] = StringDecoder7.E("\u054f\u0548\u051d\u0512\u0533\u053f\u054f\u051c\u0530\u0538\u055d\u052c", (byte) 40, 69);
            stringCache[2] = StringDecoder7.F("\u0527\u054c\u0518\u051e\u055c\u0555\u0550\u055b\u0540\u0520\u053c\u0554\u056a\u0539\u0556\u056d\u052d\u0538\u0546\u0563\u052e\u054d\u0529\u055d\u052c\u0575\u054f\u0564\u0574\u0552\u0552\u0544", (byte) 40, 70);
            break;
          }
          case 1: {
            stringCache[0] = StringDecoder7.B("\u0112\u0137\u0103\u0109\u0147\u0140\u013b\u0146\u012b\u010b\u0127\u013f\u0155\u0124\u0141\u0158\u0118\u0123\u0131\u014e\u0119\u014a\u0150\u0132\u0159\u011d\u0161\u011f\u0124\u011d\u0151\u0165", (byte) 40, 66);
            stringCache[1] = StringDecoder7.C("\u0491\u0466\u0488\u0476\u047f\u0476\u045e\u0465\u04a5\u046c\u0467\u0475", (byte) 40, 67);
            stringCache[2] = StringDecoder7.C("\u0470\u0495\u0461\u0467\u04a5\u049e\u0499\u04a4\u0489\u0469\u0485\u049d\u04b3\u0482\u049f\u04b6\u0476\u0481\u048f\u04ac\u0477\u049c\u0493\u047c\u04a8\u049d\u0488\u0480\u048f\u0493\u04bf\u0491", (byte) 40, 67);
            break;
          }
          case 2: {
            stringCache[0] = StringDecoder7.C("\u04a7\u0485\u04a5\u04a0\u049a\u049e\u0495\u049a\u0465\u0469\u047c\u0475", (byte) 40, 67);
            break;
          }
          case 4: {
            stringCache[0] = StringDecoder7.B("\u0139\u0126\u0101\u0123\u012d\u0103\u012a\u011d\u0108\u0111\u012d\u0123\u011c\u0140\u011e\u0113\u012c\u0141\u0152\u0115\u0130\u012e\u011a\u0148\u012f\u012f\u0162\u0143\u012d\u0136\u0126\u0144", (byte) 40, 66);
            break;
          }
          default:
            break;
        }
      }
    } catch (Throwable ex) {
      // Rethrows the original throwable unwrapped, checked or not, so a failure aborts class
      // initialization.
      throw rethrow(ex);
    }
  }

  // Bootstrap for the string call sites; links each of them to a(int, long).
  private static Object c(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
    try {
      return new MutableCallSite(caller.findStatic(
              ArgFilter.class,
              new String(new byte[]{
                      97
              }, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00ff\u0121\u0123\u0103\u0127\u0146\u013e\u0154\u0140\u010f\u014d\u0143\u0151\u014b\u0114\u0139\u015b\u015a\u0152\u0158\u0152\u0127", (byte) 44, 65), ArgFilter.class.getClassLoader())
      ).asType(invokedType));
    } catch (Exception ex) {
      throw new RuntimeException(StringDecoder7.B("\u013a\u0147\u0146\u0109\u0149\u0145\u0140\u0149\u0154\u0143\u0110\u014e\u0152\u014b\u014e\u0154\u0116\u0483\u0489\u04b3\u04ae\u04ad\u04a3\u04b3\u04b6\u04a7\u012b", (byte) 44, 66) + invokedName + StringDecoder7.B("\u0111", (byte) 44, 66) + invokedType.toString(), ex);
    }
  }

  // Decrypts and caches the string at the given index of the table.
  private static String a(int index, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's k is mixed with fixed constants. A wrong k gives a wrong key, so decryption
    // fails or yields wrong text.
    long k2 = k ^ 95L ^ 0xdb4098e8c6c44f7cL;
    // Each index is decrypted once and a null slot means not yet decoded. Nothing is synchronized,
    // so two threads may both decrypt and store the same result.
    if (decryptCache[index] == null) {
      Cipher c;
      SecretKeyFactory s;
      try {
        c = Cipher.getInstance(new String(new byte[]{
            68,
            69,
            83,
            47,
            67,
            66,
            67,
            47,
            80,
            75,
            67,
            83,
            53,
            80,
            97,
            100,
            100,
            105,
            110,
            103
        }, StandardCharsets.UTF_8));
        s = SecretKeyFactory.getInstance(new String(new byte[]{
            68,
            69,
            83
        }, StandardCharsets.UTF_8));
      } catch (Exception ex) {
        throw new RuntimeException(StringDecoder7.B("\u0196\u01a3\u01a2\u0165\u01a5\u01a1\u019c\u01a5\u01b0\u019f\u016c\u01aa\u01ae\u01a7\u01aa\u01b0\u0172\u04df\u04e5\u050f\u050a\u0509\u04ff\u050f\u0512\u0503", (byte) 90, 66));
      }
      byte[] kd = new byte[8];
      kd[0] = (byte) (k2 >>> 56);
      for (int i = 1; i < kd.length; i++) {
        kd[i] = (byte) (k2 << 8 * i >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE. The table entry holds Base64 text of the ciphertext.
      c.init(2, s.generateSecret(new DESKeySpec(kd)), new IvParameterSpec(new byte[8]));
      decryptCache[index] = new String(c.doFinal(Base64.getDecoder().decode(stringCache[index])), StandardCharsets.UTF_8);
    }
    return decryptCache[index];
  }

  @Override
  public boolean filter(String name, String message, Object... params) {
    // Only messages with exactly 2 params that contain the decoded marker are checked. Anything
    // else returns defaultResult != 0, which is false.
    if (params.length == expectedArgCount && message.contains(decodeMarker(zeroOffset & maskBits, nameKey))) {
      // params[1] must be a String. The char 47 is prepended, the text is split on the decoded
      // delimiter (a regex for String.split), and part 0 is lowercased, so allowed names must be
      // lowercase and carry that prefix.
      String command = ((char) prefixChar + (String) params[argIndex]).split(decodeDelimiter(delimiterIndex, splitKey))[splitIndex].toLowerCase(Locale.ENGLISH);
      return commandNames.getAllowedNames().stream().anyMatch(command::equals);
    }
    return defaultResult != 0;
  }

  ArgFilter(CommandFilter commandNames) {
    this.commandNames = commandNames;
  }

  private static String decodeBanner(int id, long key) {
    // Cell 0 caches the linked call site or the LinkageError from linking. Later calls reuse that
    // outcome and rethrow a cached error every time.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
      } catch (LinkageError failure) {
        linked = CallSiteLinkage.keep(0, null, failure);
      }
    }
    try {
      // invokeExact needs the exact (int, long)String type, which site() has checked against
      // stringSiteType().
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
    } catch (Throwable thrown) {
      // Rethrown without wrapping, so checked exceptions from decryption reach the caller as they
      // are.
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Cell 1 holds the handle to c(). A lookup failure is stored as the matching LinkageError.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ArgFilter.class, "c", bootstrapType()), null);
      } catch (ReflectiveOperationException failure) {
        linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
      } catch (LinkageError failure) {
        linked = CallSiteLinkage.keep(1, null, failure);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType stringSiteType() {
    return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
  }

  private static String decodeMarker(int id, long key) {
    // Same pattern as decodeBanner(), using cell 2.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
      } catch (LinkageError failure) {
        linked = CallSiteLinkage.keep(2, null, failure);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String decodeDelimiter(int id, long key) {
    // Same pattern, using cell 3. Each decode method owns one cell, so cell numbers must stay
    // distinct and below 4.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
      } catch (LinkageError failure) {
        linked = CallSiteLinkage.keep(3, null, failure);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Per cell, remembers the outcome of one linking attempt: either a value or the error it raised.
   */
  private static final class CallSiteLinkage {

    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);

    final Object value;

    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      // The first writer wins and later callers get the stored entry, so concurrent linkers agree
      // on one outcome.
      cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * args are (lookup, name, type). The bootstrap must return a CallSite whose target type equals
     * args[2], or linking fails. Non-Error failures become BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object value = bootstrap.invokeWithArguments(args);
        if (!(value instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) value).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return value;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Returns a LinkageError cause unchanged. Otherwise it maps the reflective failure to the
     * matching LinkageError subtype, falling back to IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException ex) {
      if (ex.getCause() instanceof LinkageError) {
        return (LinkageError) ex.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
      if (ex instanceof IllegalAccessException) {
        error = new IllegalAccessError(ex.getMessage());
      }
      if (ex instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(ex.getMessage());
      }
      if (ex instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(ex.getMessage());
      }
      error.initCause(ex.getCause() == null ? ex : ex.getCause());
      return error;
    }

    /**
     * The unchecked generic cast lets any throwable, checked ones included, escape undeclared. It
     * never returns; the return type only lets callers write throw.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }

  /**
   * Same as CallSiteLinkage.pass().
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
