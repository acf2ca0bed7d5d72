/*
 * Builds and checks salted digest tokens. buildToken and decodeAlias join header text, a nested
 * digest, trailer text and the salt. hash applies one unsalted digest. matchesToken splits a
 * token, checks its scheme field and compares recomputed digests for three-part and four-part
 * forms. Every literal these methods need, including separators, algorithm names and the scheme,
 * is fetched by index through a per-string method that links a MutableCallSite via bootstrap on
 * first use, memoizes it in Linkage, and invokes it with an index and a long key. The static
 * initializer computes the indexes and keys, allocates the 16-slot cache and data arrays, and
 * calls loadData before resolving RESERVED_TEXT; decryption in a() depends on that order.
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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class SaltedTokenDigest extends CryptoStrings {
  /**
   * Integer.reverse(-1) is -1, so masking an index with indexMask leaves it unchanged.
   */
  private static int indexMask;
  private static int dataSize;
  private static int outerAlgorithmIndex;
  private static int plainAlgorithmIndex;
  private static int saltSeparatorIndex;
  private static int saltedDigestIndex;
  private static int cacheSize;
  private static long infixKey;
  private static int firstIndex;
  private static long trailerKey;
  private static int saltedLength;
  /**
   * Set by its own initializer before the static block runs; Integer.reverse(0) is 0.
   */
  private static int separatorIndex = Integer.reverse(0);
  private static int saltMarkerIndex;
  private static long prefixKey;
  private static int schemeIndex;
  private static long saltMarkerKey;
  private static int trailerIndex;
  private static long errorKey;
  private static int mismatchFlag;
  private static int reservedIndex;
  private static long algorithmMask;
  private static long plainAlgorithmKey;
  private static int algorithmIndex;
  private static long outerAlgorithmMask;
  private static int infixIndex;
  private static int saltIndex;
  private static int innerAlgorithmIndex;
  private static int reservedMask;
  private static long reservedKey;
  /**
   * Resolved once during class initialization; see the end of the static block.
   */
  private static final String RESERVED_TEXT;
  private static long headerKey;
  private static int hashIndex;
  private static int saltLength;
  private static int saltPartIndex;
  private static long outerAlgorithmKey;
  private static long schemeNameMask;
  private static long schemeNameKey;
  /**
   * Base64 ciphertexts filled by loadData; slot i pairs with cache slot i.
   */
  private static String[] data;
  private static long errorMask;
  private static long keySeed;
  private static long separatorKey;
  private static int errorIndex;
  private static long algorithmKey;
  private static int schemeNameIndex;
  private static long saltSeparatorKey;
  private static long saltedAlgorithmKey;
  private static long headerMask;
  private static long saltedDigestKey;
  private static int prefixIndex;
  private static int shortLength;
  private static int longLength;
  /**
   * Decrypted text per slot, null until a() first fills it.
   */
  private static String[] cache;
  private static int invalidFlag;
  private static int saltedAlgorithmIndex;
  private static long innerAlgorithmKey;
  private static int headerIndex;

  static {
    indexMask = Integer.reverse(-1);
    separatorKey = Long.reverse(-7543462240906691004L);
    // Each a >>> n | a << -n term is a 32-bit right rotation by n mod 32, and ~n + 1 equals -n.
    // Here 140 mod 32 is 12, so 12288 (3 << 12) becomes 3.
    shortLength = 12288 >>> 140 | 12288 << -140;
    // Rotating 64 right by 196 mod 32 = 4 gives 4. The accepted part counts are therefore 3 and 4,
    // the two cases matchesToken switches on.
    longLength = 64 >>> 196 | 64 << ~196 + 1;
    invalidFlag = (0 >>> 136 | 0 << ~136 + 1) & ~0;
    // Integer.reverse moves bit 31 to bit 0, so reversing Integer.MIN_VALUE gives 1. The & ~0
    // masks in this block change nothing.
    schemeIndex = Integer.reverse(Integer.MIN_VALUE);
    schemeNameIndex = 268435456 >>> 252 | 268435456 << -252;
    schemeNameKey = Long.reverse(1824024984023940676L);
    schemeNameMask = Long.reverse(-8214565720323784704L);
    mismatchFlag = Integer.reverse(0);
    algorithmIndex = 536870912 >>> 92 | 536870912 << -92;
    algorithmKey = Long.reverse(1824024984023940676L);
    algorithmMask = Long.reverse(-8214565720323784704L);
    // 65536 is 1 << 16; rotating it right by 111 mod 32 = 15 gives 2, the field that holds the
    // stored hash.
    hashIndex = 65536 >>> 111 | 65536 << ~111 + 1;
    saltSeparatorIndex = (-1073741824 >>> 158 | -1073741824 << ~158 + 1) & ~0;
    saltSeparatorKey = Long.reverse(-7543462240906691004L);
    // 0x40000000 reversed is 2, the piece count the salted three-part branch expects.
    saltedLength = Integer.reverse(1073741824);
    saltIndex = Integer.reverse(Integer.MIN_VALUE);
    saltedAlgorithmIndex = Integer.reverse(536870912);
    saltedAlgorithmKey = Long.reverse(-7543462240906691004L);
    saltMarkerIndex = Integer.reverse(-1610612736);
    saltMarkerKey = Long.reverse(-7543462240906691004L);
    firstIndex = 0 >>> 224 | 0 << -224;
    prefixIndex = (201326592 >>> 25 | 201326592 << ~25 + 1) & ~0;
    prefixKey = Long.reverse(-7543462240906691004L);
    infixIndex = 448 >>> 102 | 448 << -102;
    infixKey = Long.reverse(-7543462240906691004L);
    // 0xC0000000 reversed has bits 0 and 1 set, so the four-part form reads its salt from field 3.
    saltPartIndex = Integer.reverse(-1073741824);
    saltedDigestIndex = Integer.reverse(268435456);
    saltedDigestKey = Long.reverse(-7543462240906691004L);
    errorIndex = (18 >>> 129 | 18 << ~129 + 1) & ~0;
    errorKey = Long.reverse(1824024984023940676L);
    errorMask = Long.reverse(-8214565720323784704L);
    saltLength = Integer.reverse(402653184);
    headerIndex = Integer.reverse(1342177280);
    headerKey = Long.reverse(1824024984023940676L);
    headerMask = Long.reverse(-8214565720323784704L);
    outerAlgorithmIndex = Integer.reverse(-805306368);
    outerAlgorithmKey = Long.reverse(1824024984023940676L);
    outerAlgorithmMask = Long.reverse(-8214565720323784704L);
    innerAlgorithmIndex = Integer.reverse(805306368);
    innerAlgorithmKey = Long.reverse(-7543462240906691004L);
    trailerIndex = 13631488 >>> 116 | 13631488 << ~116 + 1;
    trailerKey = Long.reverse(-7543462240906691004L);
    plainAlgorithmIndex = Integer.reverse(1879048192);
    plainAlgorithmKey = Long.reverse(-7543462240906691004L);
    // Rotating Integer.MIN_VALUE right by 123 mod 32 = 27 moves bit 31 to bit 4, giving 16.
    // dataSize likewise rotates 1 << 18 right by 14 to 16, matching the 16 slots loadData fills.
    cacheSize = Integer.MIN_VALUE >>> 123 | Integer.MIN_VALUE << -123;
    dataSize = 262144 >>> 46 | 262144 << -46;
    reservedIndex = Integer.reverse(-268435456);
    reservedMask = (-1 >>> 73 | -1 << ~73 + 1) & ~0;
    reservedKey = Long.reverse(-7543462240906691004L);
    // Both arrays must exist before loadData runs and before any string is resolved, because a()
    // reads data and writes cache.
    cache = new String[cacheSize];
    data = new String[dataSize];
    loadData();
    // reservedIndex is 0xF0000000 reversed, which is 15, and reservedMask is -1, so this resolves
    // slot 15 through cell 0. A failure here fails class initialization.
    RESERVED_TEXT = reservedString(reservedIndex & reservedMask, reservedKey);
  }

  /**
   * Passes the text resolved from the plain algorithm slot and the unsalted input to digest.
   */
  public static String hash(String input) {
    return digest(plainAlgorithmString(plainAlgorithmIndex, plainAlgorithmKey), input);
  }

  /**
   * Returns false for a part count other than 3 or 4 and for a different scheme field, because
   * invalidFlag and mismatchFlag are both zero. A null token throws NullPointerException from
   * split.
   */
  public static boolean matchesToken(String input, String token) {
    // split uses regular-expression semantics and drops trailing empty fields, so a token ending
    // in separators yields fewer parts.
    String[] parts = token.split(separatorString(separatorIndex & indexMask, separatorKey));
    if (parts.length != shortLength && parts.length != longLength) {
      return invalidFlag != 0;
    }
    String scheme = parts[schemeIndex];
    // Field 1 holds the scheme, compared ignoring case.
    if (!scheme.equalsIgnoreCase(schemeString(schemeNameIndex, schemeNameKey ^ schemeNameMask))) {
      return mismatchFlag != 0;
    }
    // The input digest is computed once here and reused by every branch below.
    String inputHash = digest(algorithmString(algorithmIndex, algorithmKey ^ algorithmMask), input);
    String storedHash = parts[hashIndex];
    switch (parts.length) {
      case 3: {
        // The three-part form is split a second time on another separator, and the branch taken
        // depends on how many pieces that split gives.
        String[] saltParts = token.split(saltSeparatorString(saltSeparatorIndex, saltSeparatorKey));
        // With exactly two pieces, piece 1 is the salt. The stored hash must equal the digest of
        // the input digest followed by the salt, then the marker text, then the salt again.
        if (saltParts.length == saltedLength) {
          String salt = saltParts[saltIndex];
          return storedHash.equals(digest(saltedAlgorithmString(saltedAlgorithmIndex, saltedAlgorithmKey), inputHash + salt)
                  + saltMarkerString(saltMarkerIndex, saltMarkerKey) + salt);
        }
        // With any other nonzero count, only the first piece is checked. It must equal prefix,
        // scheme, infix and input digest joined in that order.
        if (saltParts.length > 0) {
          return saltParts[firstIndex].equals(prefixString(prefixIndex, prefixKey) + scheme
                  + infixString(infixIndex, infixKey) + inputHash);
        }
        // Reached only when the second split gives no pieces; the stored field must then equal the
        // unsalted input digest.
        return storedHash.equals(inputHash);
      }
      case 4: {
        // The four-part form compares field 2 with the digest of the input digest followed by the
        // salt.
        String salt = parts[saltPartIndex];
        return storedHash.equals(digest(saltedDigestString(saltedDigestIndex, saltedDigestKey), inputHash + salt));
      }
      default:
        // The part count is appended to the decoded message text.
        throw new IllegalArgumentException(errorString(errorIndex, errorKey ^ errorMask) + parts.length);
    }
  }

  // Bootstrap that links each string call site to a(int, long).
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    // Finds a static method of this class by name and descriptor, adapts it to the requested type
    // and wraps it in a MutableCallSite. A failure becomes a RuntimeException naming the site and
    // its type.
    try {
      return new MutableCallSite(lookup.findStatic(SaltedTokenDigest.class,
              new String(new byte[]{97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                      (byte) 122, 67), SaltedTokenDigest.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.A("",
              (byte) 122, 65) + name + StringDecoder7.E("", (byte) 122, 69)
              + type.toString(), e);
    }
  }

  // Fills the table of encoded strings.
  private static void loadData() {
    try {
      // keySeed remains stored in its static field after loading.
      keySeed = 2485129688515349144L;
      long key = keySeed ^ 0xd57b3db107e96c00L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
              StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE, and the initialization vector is eight zero bytes.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int rounds = 1;
      // rounds is 1, so only case 0 runs, filling all 16 slots.
      for (int round = 0; round < rounds; round++) {
        switch (round) {
          case 0:
            data[0] = StringDecoder7.D("",
                    (byte) 19, 68);
            data[1] = StringDecoder7.B("",
                    (byte) 19, 66);
            data[2] = StringDecoder7.E("",
                    (byte) 19, 69);
            data[3] = StringDecoder7.D("",
                    (byte) 19, 68);
            data[4] = StringDecoder7.E("",
                    (byte) 19, 69);
            data[5] = StringDecoder7.F("",
                    (byte) 19, 70);
            data[6] = StringDecoder7.B("",
                    (byte) 19, 66);
            data[7] = StringDecoder7.A("",
                    (byte) 19, 65);
            data[8] = StringDecoder7.E("",
                    (byte) 19, 69);
            data[9] = StringDecoder7.F("",
                    (byte) 19, 70);
            data[10] = StringDecoder7.E("",
                    (byte) 19, 69);
            data[11] = StringDecoder7.F("",
                    (byte) 19, 70);
            data[12] = StringDecoder7.E("",
                    (byte) 19, 69);
            data[13] = StringDecoder7.F("",
                    (byte) 19, 70);
            data[14] = StringDecoder7.B("",
                    (byte) 19, 66);
            data[15] = StringDecoder7.E("",
                    (byte) 19, 69);
            break;
          case 1:
            data[0] = StringDecoder7.C("",
                    (byte) 19, 67);
            data[1] = StringDecoder7.D("",
                    (byte) 19, 68);
            data[2] = StringDecoder7.B("",
                    (byte) 19, 66);
            data[3] = StringDecoder7.B("",
                    (byte) 19, 66);
            data[4] = StringDecoder7.B("",
                    (byte) 19, 66);
            data[5] = StringDecoder7.F("",
                    (byte) 19, 70);
            data[6] = StringDecoder7.E("",
                    (byte) 19, 69);
            data[7] = StringDecoder7.C("",
                    (byte) 19, 67);
            data[8] = StringDecoder7.A("",
                    (byte) 19, 65);
            data[9] = StringDecoder7.B("",
                    (byte) 19, 66);
            data[10] = StringDecoder7.F("",
                    (byte) 19, 70);
            data[11] = StringDecoder7.A("",
                    (byte) 19, 65);
            data[12] = StringDecoder7.F("",
                    (byte) 19, 70);
            data[13] = StringDecoder7.B("",
                    (byte) 19, 66);
            data[14] = StringDecoder7.F("",
                    (byte) 19, 70);
            data[15] = StringDecoder7.C("",
                    (byte) 19, 67);
            break;
          case 2:
            data[0] = StringDecoder7.F("",
                    (byte) 19, 70);
            break;
          case 4:
            data[0] = StringDecoder7.C("",
                    (byte) 19, 67);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // Any throwable leaves unchanged; since this runs from the static block, it fails class
      // initialization.
      throw rethrow(thrown);
    }
  }

  /**
   * The salt is appended to the inner digest text before the outer digest, and appended again
   * after the trailer. A null salt is concatenated as "null".
   */
  public static String buildToken(String input, String salt) {
    return headerString(headerIndex, headerKey ^ headerMask)
            + digest(outerAlgorithmString(outerAlgorithmIndex, outerAlgorithmKey ^ outerAlgorithmMask),
                    digest(innerAlgorithmString(innerAlgorithmIndex, innerAlgorithmKey), input) + salt)
            + trailerString(trailerIndex, trailerKey) + salt;
  }

  // Decrypts the encoded string at the given index once and caches it.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
          InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's key is mixed with 0x71 and a fixed constant, so the key bytes come from
    // derivedKey, not from key directly.
    long derivedKey = key ^ 0x71L ^ 0xd57b3db107e96c00L;
    // Only the first call for an index decrypts; later calls return the cached text whatever key
    // they pass.
    if (cache[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.B("",
                (byte) 109, 66));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (derivedKey >>> 56);
      for (int i = 1; i < 8; i++) {
        // Shifting left by 8i and then unsigned right by 56 isolates byte i counted from the top.
        // For example, 0x0102030405060708 yields bytes 01 through 08.
        keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The Base64 text is decoded, decrypted in one doFinal call and read as UTF-8. An index
      // outside 0 to 15 throws ArrayIndexOutOfBoundsException.
      cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(data[index])), StandardCharsets.UTF_8);
    }
    return cache[index];
  }

  /**
   * The salt comes from SaltGenerator.generate with saltLength. Integer.reverse(0x18000000) sets
   * bits 3 and 4, so that argument is 24.
   */
  public static String decodeAlias(String input) {
    return buildToken(input,
            SaltGenerator.generate(SaltSource.instance,
                    saltLength));
  }

  /**
   * The erased cast throws the original throwable unwrapped while the compiler sees an unchecked
   * return, so callers can write throw rethrow(t).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Links cell 0 on first use and then invokes it with the index and key. Each string method below
   * repeats this with its own cell, from 2 for plainAlgorithmString up to 16 for trailerString.
   */
  private static String reservedString(int index, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the exact static type (int, long) returning String, as in siteType. A
      // different cast or argument type throws WrongMethodTypeException.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 1 caches the handle found with bootstrapType. Reflective failures are mapped by
   * Linkage.failure and stored, so they recur on every call.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
                MethodHandles.lookup().findStatic(SaltedTokenDigest.class, "", bootstrapType()),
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
   * The (Lookup, String, MethodType) to Object shape that the bootstrap lookup searches for.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType siteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String plainAlgorithmString(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

  private static String separatorString(int index, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

  private static String schemeString(int index, long key) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

  private static String algorithmString(int index, long key) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

  private static String saltSeparatorString(int index, long key) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

  private static String saltedAlgorithmString(int index, long key) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

  private static String saltMarkerString(int index, long key) {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String prefixString(int index, long key) {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String infixString(int index, long key) {
    Linkage linked = Linkage.cells.get(10);
    if (linked == null) {
      try {
        linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String saltedDigestString(int index, long key) {
    Linkage linked = Linkage.cells.get(11);
    if (linked == null) {
      try {
        linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String errorString(int index, long key) {
    Linkage linked = Linkage.cells.get(12);
    if (linked == null) {
      try {
        linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String headerString(int index, long key) {
    Linkage linked = Linkage.cells.get(13);
    if (linked == null) {
      try {
        linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String outerAlgorithmString(int index, long key) {
    Linkage linked = Linkage.cells.get(14);
    if (linked == null) {
      try {
        linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(14, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String innerAlgorithmString(int index, long key) {
    Linkage linked = Linkage.cells.get(15);
    if (linked == null) {
      try {
        linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(15, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String trailerString(int index, long key) {
    Linkage linked = Linkage.cells.get(16);
    if (linked == null) {
      try {
        linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(16, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Lazily linked call sites and handles, one cell each.
  private static final class Linkage {
    /**
     * Cell 1 holds the bootstrap handle; each of the other 16 cells holds one call site.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      // compareAndSet keeps the first stored entry; a thread that loses the race returns the
      // winner's, so all threads see one outcome per cell.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    /**
     * A stored error is thrown on every access, so a cell that failed to link is never relinked.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * The result must be a CallSite whose target type equals arguments[2]. Otherwise the failure
     * becomes BootstrapMethodError, while Errors pass through unchanged.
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
     * Requires the bootstrap to take at least two parameters with a Lookup first. Its result is
     * then cast, through an identity handle, to the class in arguments[2].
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
     * Maps a reflective exception to a LinkageError. A LinkageError cause is returned directly,
     * the access, method and field exceptions get their Error counterparts, and anything else
     * becomes IncompatibleClassChangeError.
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
      // The original cause, or the exception itself when it has none, is attached so the failed
      // lookup stays visible.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Throws any throwable unwrapped, so exceptions from a linked target leave the string methods
     * as raised.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
