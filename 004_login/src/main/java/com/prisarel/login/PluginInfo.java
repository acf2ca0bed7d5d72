/*
 * Holds a plugin's name, version, authors and optional path, and builds its toString text from
 * five stored string pieces that are decrypted on demand. The class initializer fills
 * encodedStrings once. Each toString piece then goes through a decode method that lazily links a
 * MutableCallSite via the bootstrap c, whose target is the static decryptor taking an index and a
 * key. CallSiteLinker keeps each linked site, or its linkage error, in a shared atomic array of
 * six cells, and only the first result stored in a cell is ever used. Decrypted plaintexts are
 * cached in decodedStrings by index.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Lombok generates getters and the all-arguments constructor only for the four instance fields, so
 * the static key and index fields are excluded from both.
 */
@Getter
@AllArgsConstructor
public class PluginInfo {

  /**
   * Base64 ciphertexts, one per toString piece in order 0 to 4; filled by initEncodedStrings and
   * read by a().
   */
  private static String[] encodedStrings = new String[5];
  /**
   * Plaintext cache in the same index order; a null slot means that piece has not been decrypted
   * yet.
   */
  private static String[] decodedStrings = new String[5];

  private static long stringKeySeed;
  /**
   * For the first and last piece, toString ANDs the index with a mask of -1, which leaves it
   * unchanged; for the middle three pieces it XORs key with mask before passing it on.
   */
  private static int prefixIndex = 0;
  private static int prefixMask = -1;
  private static long prefixKey = Long.reverse(-6003930800571438144L);
  private static int secondPartIndex = 1;
  private static long secondPartKey = Long.reverse(3507671612435049408L);
  private static long secondPartMask = Long.reverse(-7205759403792793600L);
  private static int thirdPartIndex = 2;
  private static long thirdPartKey = Long.reverse(3507671612435049408L);
  private static long thirdPartMask = Long.reverse(-7205759403792793600L);
  private static int fourthPartIndex = 3;
  private static long fourthPartKey = Long.reverse(3507671612435049408L);
  private static long fourthPartMask = Long.reverse(-7205759403792793600L);
  private static int suffixIndex = 4;
  private static int suffixMask = -1;
  private static long suffixKey = Long.reverse(-6003930800571438144L);
  private final String name;
  private final String version;
  private final List<String> authors;
  @Nullable private final Path path;

  static {
    // Must complete before any toString call, because a() reads encodedStrings without checking
    // that it was filled.
    initEncodedStrings();
  }

  // Bootstrap for the string call sites; links them to a(int, long).
  private static Object c (MethodHandles.Lookup lookup, String name, MethodType type) {
    // The found handle is adapted with asType to the requested call-site type before wrapping, so
    // the site's target type equals exactly what CallSiteLinker.site checks; the name argument
    // only appears in the error message.
    try {
      return new MutableCallSite(lookup.findStatic(PluginInfo.class,
              new String(new byte[] {97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(
                      StringDecoder7.F("\u052a\u054c\u054e\u052e\u0552\u0571\u0569\u057f\u056b\u053a\u0578\u056e\u057c\u0576\u053f\u0564\u0586\u0585\u057d\u0583\u057d\u0552",
                              (byte) 70, 70), PluginInfo.class.getClassLoader()))
                      .asType(type));
    } catch (final Exception exception) {
      // Any lookup or descriptor failure becomes an unchecked exception carrying the requested
      // name and type, with the original as its cause.
      throw new RuntimeException(StringDecoder7.D("\u04ea\u04f7\u04f6\u04b9\u04f9\u04f5\u04f0\u04f9\u0504\u04f3\u04c0\u04fe\u0502\u04fb\u04fe\u0504\u04c6\u0853\u0851\u0843\u0851\u0855\u0840\u0832\u0854\u0834\u0859\u0866\u0855\u04de",
              (byte) 70, 68) + name
              + StringDecoder7.D("\u04c1", (byte) 70, 68) + type.toString(), exception);
    }
  }

  // Decrypts and caches the string at the given index, deriving the DES key from the given value.
  private static String a (int index, long key)
          throws InvalidAlgorithmParameterException, InvalidKeyException,
                  InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Only the first call for an index uses the key; once the slot is cached, later calls return
    // the stored text whatever key they pass.
    long seed = key ^ 0x39L ^ 0xDCE9186B0F74AB81L;
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        // DES/CBC/PKCS5Padding
        cipher =
                Cipher.getInstance(
                    new String(
                        new byte[] {
                          68, 69, 83, 47, 67, 66, 67, 47, 80, 75,
                          67, 83, 53, 80, 97, 100, 100, 105, 110, 103
                        },
                        StandardCharsets.UTF_8));
        // DES
        secretKeyFactory =
            SecretKeyFactory.getInstance(
                new String(new byte[] {68, 69, 83},
                    StandardCharsets.UTF_8));
      } catch (Exception exception) {
        // Failure to obtain either algorithm becomes an unchecked exception; key, padding and
        // block-size errors later on propagate as the declared checked exceptions.
        throw new RuntimeException(
            StringDecoder7.C(
                "\u0484\u0491\u0490\u0453\u0493\u048f\u048a\u0493\u049e\u048d\u045a\u0498\u049c\u0495\u0498\u049e\u0460\u07ed\u07eb\u07dd\u07eb\u07ef\u07da\u07cc\u07ee\u07ce\u07f3\u0800\u07ef",
                (byte) 36, 67));
      }
      // Splits the 64-bit seed into eight bytes, most significant first: shifting left by i*8 and
      // then right by 56 isolates byte i, so seed 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
      byte[] bytes = new byte[8];
      bytes[0] = (byte) (seed >>> 56);
      for (int i = 1; i < 8; i++) {
        bytes[i] = (byte) ((seed << i * 8) >>> 56);
      }
      DESKeySpec desKeySpec;
      SecretKey secretKey;
      IvParameterSpec ivParameterSpec;
      // DESKeySpec reads the first eight bytes, and DES ignores the low bit of each byte as
      // parity, so seeds that differ only in those bits give the same key.
      desKeySpec = new DESKeySpec(bytes);
      secretKey = secretKeyFactory.generateSecret(desKeySpec);
      ivParameterSpec = new IvParameterSpec(new byte[8]);
      // Mode 2 is Cipher.DECRYPT_MODE; the IV is a fresh eight-byte array that is never filled, so
      // every piece is decrypted with the same IV.
      cipher.init(2, secretKey, ivParameterSpec);
      // Base64-decodes, decrypts and strips padding, then reads the bytes as UTF-8 and stores the
      // result so later calls skip the cipher.
      decodedStrings[index] =
          new String(
              cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
              StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }

  private static void initEncodedStrings () {
    try {
    stringKeySeed = 276294064985584908L;
    // Uses the same eight-byte key derivation as a(), but seeds it from stringKeySeed without the
    // extra 0x39 mix.
    long seed = stringKeySeed ^ 0xDCE9186B0F74AB81L;
    // DES/CBC/PKCS5Padding
    Cipher cipher =
                Cipher.getInstance(
                    new String(
                        new byte[] {
                          68, 69, 83, 47, 67, 66, 67, 47, 80, 75,
                          67, 83, 53, 80, 97, 100, 100, 105, 110, 103
                        },
                        StandardCharsets.UTF_8));
      // DES
      SecretKeyFactory secretKeyFactory =
          SecretKeyFactory.getInstance(
              new String(new byte[] {68, 69, 83},
                  StandardCharsets.UTF_8));

    byte[] bytes = new byte[8];
    bytes[0] = (byte) (seed >>> 56);
    for (int i = 1; i < 8; i++) {
      bytes[i] = (byte) ((seed << i * 8) >>> 56);
    }
    DESKeySpec desKeySpec;
    SecretKey secretKey;
    IvParameterSpec ivParameterSpec;
    desKeySpec = new DESKeySpec(bytes);
    secretKey = secretKeyFactory.generateSecret(desKeySpec);
    ivParameterSpec = new IvParameterSpec(new byte[8]);
    cipher.init(2, secretKey, ivParameterSpec);
      // With length 1 only case 0 executes, so the five case-0 assignments are the ciphertexts
      // that a() later decrypts.
      int length = 1;
      for (int j = 0; j < length; j++) {
        switch (j) {
        case 0:
          encodedStrings[0] =
              StringDecoder7.A("\u016d\u0144\u0163\u0155\u0152\u015b\u0150\u015a\u014c\u014c\u0154\u016d\u0177\u0173\u017b\u013b\u0176\u0166\u0169\u017d\u0143\u0179\u0163\u0189\u015c\u0146\u016e\u0181\u016a\u0149\u016b\u0186\u0174\u0171\u0175\u0173\u0154\u0183\u0190\u016d\u0196\u0193\u0157\u0165",
                  (byte) 63, 65);
          encodedStrings[1] = StringDecoder7.A("\u0167\u0155\u0152\u012b\u0155\u012d\u0145\u0171\u016a\u0159\u0150\u017f\u016a\u0143\u014f\u016f\u0167\u0168\u0165\u015e\u018a\u0163\u0150\u0151",
              (byte) 63, 65);
          encodedStrings[2] = StringDecoder7.A("\u014e\u014b\u0178\u016d\u012c\u0175\u0177\u015b\u013b\u014f\u013c\u015d\u0154\u0159\u015a\u017c\u0161\u013f\u0173\u015f\u0179\u0189\u0150\u0151",
              (byte) 63, 65);
          encodedStrings[3] = StringDecoder7.A("\u016a\u0131\u016d\u014e\u0175\u0150\u014d\u0134\u013e\u017c\u016a\u0145",
              (byte) 63, 65);
          encodedStrings[4] = StringDecoder7.E("\u0567\u0556\u0532\u0564\u0570\u0563\u0530\u0534\u0576\u057c\u055a\u0543",
              (byte) 63, 69);
          break;
        case 1:
          encodedStrings[0] =
              StringDecoder7.C(
                  "\u04e2\u04b9\u04d8\u04ca\u04c7\u04d0\u04c5\u04cf\u04c1\u04c1\u04c9\u04e2\u04ec\u04e8\u04f0\u04b0\u04eb\u04db\u04de\u04f2\u04b8\u04ee\u04d8\u04fe\u04d1\u04bb\u04e3\u04f6\u04df\u04be\u04e0\u04fb\u04f4\u0509\u04fd\u04c6\u04ca\u04c9\u04ce\u04e2\u0508\u04de\u0513\u04da",
                  (byte) 63, 67);
          encodedStrings[1] =
                  StringDecoder7.D(
                          "\u04dc\u04ca\u04c7\u04a0\u04ca\u04a2\u04ba\u04e6\u04df\u04ce\u04c6\u04c3\u04ae\u04b3\u04e4\u04fa\u04d7\u04c7\u04eb\u04dd\u04fa\u04c8\u04c5\u04c6",
                          (byte) 63, 68);
          encodedStrings[2] =
                  StringDecoder7.B(
                          "\u014e\u014b\u0178\u016d\u012c\u0175\u0177\u015b\u013b\u014f\u013e\u015a\u0181\u0160\u0177\u0142\u013c\u0139\u015c\u015a\u015b\u0153\u0150\u0151",
                          (byte) 63, 66);
          encodedStrings[3] =
                  StringDecoder7.E(
                          "\u0568\u0555\u055e\u0533\u0557\u0565\u055a\u056f\u054e\u0566\u053d\u0536\u055b\u0579\u054e\u0556\u0571\u0550\u055d\u0560\u0582\u0561\u054e\u054f",
                          (byte) 63, 69);
          encodedStrings[4] =
                  StringDecoder7.F(
                          "\u0560\u0545\u054d\u0577\u056d\u052b\u0553\u0538\u054f\u0536\u0546\u0543",
                          (byte) 63, 70);
          break;
        case 2:
          encodedStrings[0] =
              StringDecoder7.B("\u0164\u0132\u0144\u0168\u0170\u014e\u0156\u014f\u013a\u017c\u013c\u0139\u0155\u0178\u0171\u0182\u0183\u0173\u0160\u0174\u0149\u0163\u0150\u0151",
                  (byte) 63, 66);
          break;
        case 4:
          encodedStrings[0] = StringDecoder7.B("\u0176\u013f\u0157\u0166\u017b\u016d\u0169\u0167\u0177\u013e\u0160\u017e\u0180\u0152\u013a\u014e\u015b\u017e\u0183\u015f\u0149\u0163\u0150\u0151",
              (byte) 63, 66);
          break;
        default:
          break;
        }
      }
    } catch (Throwable throwable) {
      // Any failure, checked or not, leaves through rethrow; thrown from the static initializer,
      // it reaches callers as an ExceptionInInitializerError.
      throw rethrow(throwable);
    }
  }

  @Override
  public String toString() {
    // Decode index i reads encodedStrings[i] for i from 0 to 4. Authors print via List.toString,
    // and a null path prints as "null". A decryption or linkage failure surfaces here as an
    // exception, never as partial text.
    return decodePrefix(prefixIndex & prefixMask, prefixKey) + getName()
            + decodeSecondPart(secondPartIndex, secondPartKey ^ secondPartMask) + getVersion()
            + decodeThirdPart(thirdPartIndex, thirdPartKey ^ thirdPartMask) + getAuthors()
            + decodeFourthPart(fourthPartIndex, fourthPartKey ^ fourthPartMask) + getPath()
            + decodeSuffix(suffixIndex & suffixMask, suffixKey);
  }

  /**
   * T is inferred as RuntimeException at the call site, so any Throwable leaves without a throws
   * clause; the RuntimeException return type lets callers write throw rethrow(t) to satisfy flow
   * analysis.
   */
  private static <T extends Throwable> RuntimeException rethrow (Throwable t) throws T {
    throw (T) t;
  }

  /**
   * Builds (int, long)String, the exact shape that invokeExact uses in the decode methods and that
   * c adapts its handle to.
   */
  private static MethodType decodeType () {
    Class<?>[] parameters = new Class[2];
    parameters[0] = int.class;
    parameters[1] = long.class;
    return MethodType.methodType(String.class, parameters);
  }

  private static String decodePrefix (int index, long key) {
    // Cell 0 holds this piece's call site. The first call links it through bootstrapHandle, and a
    // LinkageError is stored instead, so every later call rethrows the same error.
    CallSiteLinker linked = CallSiteLinker.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(),
                MethodHandles.lookup(), "\u3e80", decodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the static types to match decodeType exactly, both the int and long
      // arguments and the String cast; any mismatch throws WrongMethodTypeException.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    }
  }

  private static String decodeSecondPart (int index, long key) {
    // Same pattern as decodePrefix, using cell 2 because cell 1 holds the bootstrap handle.
    CallSiteLinker linked = CallSiteLinker.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(),
                MethodHandles.lookup(), "\u3e83", decodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    }
  }

  private static String decodeThirdPart (int index, long key) {
    // Same linking pattern, with cell 3 for the authors separator.
    CallSiteLinker linked = CallSiteLinker.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(),
                MethodHandles.lookup(), "\u3e86", decodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    }
  }

  private static String decodeFourthPart (int index, long key) {
    // Same linking pattern, with cell 4 for the path separator.
    CallSiteLinker linked = CallSiteLinker.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(),
                MethodHandles.lookup(), "\u3e89", decodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    }
  }

  private static String decodeSuffix (int index, long key) {
    // Same linking pattern, with cell 5 for the closing piece.
    CallSiteLinker linked = CallSiteLinker.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(),
                MethodHandles.lookup(), "\u3e8c", decodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    }
  }

  /**
   * Builds (Lookup, String, MethodType)Object, the exact signature of c; findStatic fails with
   * NoSuchMethodException if they diverge.
   */
  private static MethodType bootstrapType () {
    Class<?>[] parameters = new Class[3];
    parameters[0] = MethodHandles.Lookup.class;
    parameters[1] = String.class;
    parameters[2] = MethodType.class;
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodHandle bootstrapHandle () {
    // Cell 1 caches the handle to c, which all five decode methods share. A reflective lookup
    // failure is converted to the matching LinkageError, so it is cached and rethrown like any
    // other linkage failure.
    CallSiteLinker linked = CallSiteLinker.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(1, MethodHandles.lookup()
          .findStatic(PluginInfo.class, "c", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static final class CallSiteLinker {

    /**
     * Six cells: 0 and 2 to 5 for the toString call sites, 1 for the bootstrap handle.
     */
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(6);
    final Object value;
    final LinkageError error;

    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * Only the first writer into an empty cell wins. Returning cells.get rather than the new
     * object means racing threads all continue with that first stored result, whether value or
     * error.
     */
    static CallSiteLinker keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
      return cells.get(cell);
    }

    /**
     * Checks error first, so a stored error hides any value; otherwise returns the value, which
     * callers cast to CallSite or MethodHandle depending on the cell.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Invokes the bootstrap with lookup, name and type. The result must be a CallSite whose target
     * type equals the requested type (arguments[2]). Errors pass through unchanged, and anything
     * else is wrapped in BootstrapMethodError.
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
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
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
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * A LinkageError already present as the cause is returned as is. Otherwise the mapping starts
     * from IncompatibleClassChangeError and is replaced by the more specific error for access,
     * method or field failures.
     */
    static LinkageError failure(ReflectiveOperationException cause) {
      if (cause.getCause() instanceof LinkageError) {
        return (LinkageError) cause.getCause();
      }
      LinkageError mapped = new IncompatibleClassChangeError(cause.getMessage());
      if (cause instanceof IllegalAccessException) {
        mapped = new IllegalAccessError(cause.getMessage());
      }
      if (cause instanceof NoSuchMethodException) {
        mapped = new NoSuchMethodError(cause.getMessage());
      }
      if (cause instanceof NoSuchFieldException) {
        mapped = new NoSuchFieldError(cause.getMessage());
      }
      // Keeps the deepest available cause: the exception's own cause if present, else the
      // exception itself.
      mapped.initCause(cause.getCause() == null ? cause : cause.getCause());
      return mapped;
    }

    /**
     * Generic unchecked rethrow, used the same way as the outer rethrow, so Throwables from
     * invokeExact reach the decode methods' callers unchanged.
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }

}
