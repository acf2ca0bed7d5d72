/*
 * Checks a password against a stored record by splitting the record on a delimiter, taking a salt
 * part and an expected hex digest part from it, hashing a string built from fixed pieces, the
 * password (twice) and the salt, and comparing the two hex strings. The fixed pieces (delimiter,
 * prefix, middle, suffix, digest algorithm name and ID) are not held in clear. The static
 * initializer fills a table of Base64 ciphertexts. Each piece is then fetched through a lazily
 * linked call site whose target decrypts and caches by index. The Linkage cells hold each call
 * site, the shared bootstrap handle, or the linkage error met while making them, so linking
 * happens at most once per cell.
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Implements checkPassword from ReadOnlyConfig. All other state is static and set once during
 * class initialization.
 */
public class PasswordHasher2 implements ReadOnlyConfig {
  private static int indexOfDigit6;
  private static int highNibbleShift;
  private static int digestOffset;
  private static long digestNameKey;
  private static int indexOfDigit0;
  private static int indexOfDigitC;
  private static int digestNameIndex;
  /**
   * Cache of decrypted text, indexed like encryptedStrings; a slot stays null until a(int, long)
   * first decrypts that index.
   */
  private static String[] decryptedStrings;
  private static long prefixKey;
  private static int codeOfDigit0;
  private static int hashPartIndex;
  private static int indexOfDigitB;
  private static int indexOfDigit4;
  /**
   * Base64 ciphertexts filled by loadEncryptedStrings; a(int, long) decodes the slot named by its
   * index argument.
   */
  private static String[] encryptedStrings;
  private static int indexOfDigitD;
  private static int firstByteIndex;
  private static int highNibbleMask;
  private static int codeOfDigit5;
  private static int hexCharsPerByte;
  private static int codeOfDigitA;
  private static int encryptedCount;
  private static int codeOfDigit3;
  private static int indexOfDigit8;
  private static int suffixIndex;
  private static int indexOfDigitE;
  private static int codeOfDigit6;
  private static int lowCharOffset;
  private static int highCharStride;
  private static int codeOfDigitD;
  private static int middleIndex;
  private static int idIndex;
  private static int codeOfDigitF;
  private static long delimiterMask;
  private static int prefixIndex;
  private static int mismatchResult;
  /**
   * Declared with an initializer before the static block, so it is already set when the block
   * runs, because static initializers run in textual order.
   */
  private static int delimiterIndex = Integer.reverse(0);
  /**
   * Set once in the static block from decrypted text; it is available only after
   * loadEncryptedStrings has filled the ciphertext table.
   */
  public static final String ID;
  private static int indexOfDigit5;
  private static int codeOfDigit7;
  private static long idMask;
  private static int codeOfDigitB;
  private static long suffixKey;
  private static int indexOfDigitF;
  private static int saltPartIndex;
  private static int decryptedCount;
  private static long idKey;
  private static int codeOfDigit9;
  private static int codeOfDigit4;
  private static long delimiterKey = Long.reverse(5234741022366172359L);
  private static long middleMask;
  private static long middleKey;
  private static int codeOfDigit1;
  private static int codeOfDigit2;
  private static int indexOfDigit1;
  private static int indexOfDigit7;
  private static int lowNibbleMask;
  private static int lowCharStride;
  private static int codeOfDigitC;
  private static long digestNameMask;
  private static int indexOfDigit3;
  private static int indexOfDigit2;
  private static long keySeed;
  private static int indexOfDigitA;
  private static int codeOfDigit8;
  private static int partCount;
  private static int indexOfDigit9;
  private static int hexDigitCount;
  /**
   * Lookup table that toHex indexes with the masked nibble of each byte, so it needs an entry for
   * every value the nibble masks can yield.
   */
  private static final char[] hexDigits;
  private static int codeOfDigitE;

  static {
    // Each constant comes from a bit rotation or Integer.reverse of a literal and is computed once
    // here. Every index, mask and stride read by checkPassword, hashToHex and toHex is assigned in
    // this block.
    delimiterMask = Long.reverse(-576460752303423488L);
    partCount = (524288 >>> 145 | 524288 << ~145 + 1) & ~0;
    mismatchResult = Integer.reverse(0);
    saltPartIndex = Integer.reverse(1073741824);
    hashPartIndex = (6144 >>> 171 | 6144 << ~171 + 1) & ~0;
    prefixIndex = 536870912 >>> 253 | 536870912 << -253;
    prefixKey = Long.reverse(-5718013271398873913L);
    middleIndex = Integer.reverse(1073741824);
    middleKey = Long.reverse(5234741022366172359L);
    middleMask = Long.reverse(-576460752303423488L);
    suffixIndex = 24576 >>> 173 | 24576 << ~173 + 1;
    suffixKey = Long.reverse(-5718013271398873913L);
    digestNameIndex = Integer.reverse(536870912);
    digestNameKey = Long.reverse(5234741022366172359L);
    digestNameMask = Long.reverse(-576460752303423488L);
    digestOffset = Integer.reverse(0);
    hexCharsPerByte = Integer.reverse(1073741824);
    firstByteIndex = (0 >>> 227 | 0 << ~227 + 1) & ~0;
    highCharStride = (262144 >>> 209 | 262144 << ~209 + 1) & ~0;
    highNibbleShift = (4096 >>> 234 | 4096 << -234) & ~0;
    highNibbleMask = Integer.reverse(-268435456);
    lowCharStride = Integer.reverse(1073741824);
    lowCharOffset = Integer.reverse(Integer.MIN_VALUE);
    lowNibbleMask = Integer.reverse(-268435456);
    decryptedCount = (201326592 >>> 25 | 201326592 << -25) & ~0;
    encryptedCount = Integer.reverse(1610612736);
    idIndex = Integer.reverse(-1610612736);
    idKey = Long.reverse(5234741022366172359L);
    idMask = Long.reverse(-576460752303423488L);
    hexDigitCount = Integer.reverse(134217728);
    indexOfDigit0 = 0 >>> 68 | 0 << -68;
    codeOfDigit0 = 48 >>> 224 | 48 << ~224 + 1;
    indexOfDigit1 = (128 >>> 103 | 128 << ~103 + 1) & ~0;
    codeOfDigit1 = Integer.reverse(-1946157056);
    indexOfDigit2 = 4 >>> 225 | 4 << ~225 + 1;
    codeOfDigit2 = Integer.reverse(1275068416);
    indexOfDigit3 = 192 >>> 70 | 192 << ~70 + 1;
    codeOfDigit3 = Integer.reverse(-872415232);
    indexOfDigit4 = Integer.reverse(536870912);
    codeOfDigit4 = 6815744 >>> 17 | 6815744 << -17;
    indexOfDigit5 = Integer.reverse(-1610612736);
    codeOfDigit5 = Integer.reverse(-1409286144);
    indexOfDigit6 = (402653184 >>> 218 | 402653184 << ~218 + 1) & ~0;
    codeOfDigit6 = (905969664 >>> 152 | 905969664 << -152) & ~0;
    indexOfDigit7 = 896 >>> 103 | 896 << -103;
    codeOfDigit7 = (901120 >>> 46 | 901120 << -46) & ~0;
    indexOfDigit8 = Integer.reverse(268435456);
    codeOfDigit8 = Integer.reverse(469762048);
    indexOfDigit9 = Integer.reverse(-1879048192);
    codeOfDigit9 = Integer.reverse(-1677721600);
    indexOfDigitA = 1280 >>> 103 | 1280 << -103;
    codeOfDigitA = Integer.reverse(-2046820352);
    indexOfDigitB = Integer.reverse(-805306368);
    codeOfDigitB = Integer.reverse(1174405120);
    indexOfDigitC = 201326592 >>> 120 | 201326592 << -120;
    codeOfDigitC = Integer.reverse(-973078528);
    indexOfDigitD = Integer.reverse(-1342177280);
    codeOfDigitD = 200 >>> 225 | 200 << ~225 + 1;
    indexOfDigitE = Integer.reverse(1879048192);
    codeOfDigitE = Integer.reverse(-1509949440);
    indexOfDigitF = Integer.reverse(-268435456);
    codeOfDigitF = (816 >>> 99 | 816 << ~99 + 1) & ~0;
    // Both arrays must exist before loadEncryptedStrings writes into encryptedStrings and before
    // any decryption caches into decryptedStrings.
    decryptedStrings = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];
    loadEncryptedStrings();
    // Must follow loadEncryptedStrings, because decryption reads the ciphertext at idIndex.
    ID = loadId(idIndex, idKey ^ idMask);
    // build the hex table
    char[] digits = new char[hexDigitCount];
    // Each slot of the table is set from its own index/code pair, so the order of these
    // assignments does not matter, only that each index is within hexDigitCount.
    digits[indexOfDigit0] = (char) codeOfDigit0;
    digits[indexOfDigit1] = (char) codeOfDigit1;
    digits[indexOfDigit2] = (char) codeOfDigit2;
    digits[indexOfDigit3] = (char) codeOfDigit3;
    digits[indexOfDigit4] = (char) codeOfDigit4;
    digits[indexOfDigit5] = (char) codeOfDigit5;
    digits[indexOfDigit6] = (char) codeOfDigit6;
    digits[indexOfDigit7] = (char) codeOfDigit7;
    digits[indexOfDigit8] = (char) codeOfDigit8;
    digits[indexOfDigit9] = (char) codeOfDigit9;
    digits[indexOfDigitA] = (char) codeOfDigitA;
    digits[indexOfDigitB] = (char) codeOfDigitB;
    digits[indexOfDigitC] = (char) codeOfDigitC;
    digits[indexOfDigitD] = (char) codeOfDigitD;
    digits[indexOfDigitE] = (char) codeOfDigitE;
    digits[indexOfDigitF] = (char) codeOfDigitF;
    hexDigits = digits;
  }

  /**
   * Fills encryptedStrings, and also prepares a decrypting cipher from keySeed. Any Throwable,
   * checked or not, leaves unchanged through rethrow. Because this runs inside the static
   * initializer, a failure here aborts class initialization.
   */
  private static void loadEncryptedStrings() {
    try {
      keySeed = -2080466655018638062L;
      long key = keySeed ^ 0x30cf46fb7c1dad25L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      // Splits the long into bytes, most significant first. For example, 0x0102030405060708 gives
      // key bytes 01, 02 and so on through 08.
      for (int shift = 1; shift < 8; shift++) {
        keyBytes[shift] = (byte) (int) (key << shift * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int rounds = 1;
      for (int round = 0; round < rounds; round++) {
        switch (round) {
          case 0:
            encryptedStrings[0] = StringDecoder7.D("",
                (byte) 102, 68);
            encryptedStrings[1] = StringDecoder7.A("",
                (byte) 102, 65);
            encryptedStrings[2] = StringDecoder7.A("",
                (byte) 102, 65);
            encryptedStrings[3] = StringDecoder7.E("",
                (byte) 102, 69);
            encryptedStrings[4] = StringDecoder7.A("",
                (byte) 102, 65);
            encryptedStrings[5] = StringDecoder7.E("",
                (byte) 102, 69);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.E("",
                (byte) 102, 69);
            encryptedStrings[1] = StringDecoder7.C("",
                (byte) 102, 67);
            encryptedStrings[2] = StringDecoder7.F("",
                (byte) 102, 70);
            encryptedStrings[3] = StringDecoder7.E("",
                (byte) 102, 69);
            encryptedStrings[4] = StringDecoder7.D("",
                (byte) 102, 68);
            encryptedStrings[5] = StringDecoder7.B("",
                (byte) 102, 66);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.B("",
                (byte) 102, 66);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.E("",
                (byte) 102, 69);
            break;
          default:
            break;
        }
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  // bootstrap method for the call sites that resolve strings through a(int, long)
  private static Object bootstrap(MethodHandles.Lookup lookup, String callName, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(PasswordHasher2.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.A("",
          (byte) 19, 65), PasswordHasher2.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.D("",
          (byte) 19, 68) + callName + StringDecoder7.F("", (byte) 19, 70) + type.toString(),
          e);
    }
  }

  /**
   * Writes two characters per byte, one from the high nibble and one from the low nibble, at
   * positions given by the stride and offset fields. The output holds bytes.length *
   * hexCharsPerByte characters. An empty array gives an empty string.
   */
  private static String toHex(byte... bytes) {
    char[] chars = new char[bytes.length * hexCharsPerByte];
    for (int index = PasswordHasher2.firstByteIndex; index < bytes.length; index++) {
      // A byte is signed, so the shift sign-extends negative values; the mask afterwards keeps the
      // table index within range.
      chars[index * highCharStride] = hexDigits[bytes[index] >> highNibbleShift & highNibbleMask];
      chars[index * lowCharStride + lowCharOffset] = hexDigits[bytes[index] & lowNibbleMask];
    }
    return new String(chars);
  }

  // decrypts the string at the given index once and caches it
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Combines the caller's key with two fixed constants, so the same index decrypts correctly
    // only with the key its call site passes.
    long derivedKey = key ^ 0x1fL ^ 0x30cf46fb7c1dad25L;
    // The cache check is not synchronized. Concurrent first calls may both decrypt, but each
    // writes the same text for that index.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{},
            StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        // A failure to create the cipher or key factory is rethrown unchecked, with a fixed
        // message and without the original exception.
        throw new RuntimeException(StringDecoder7.F("",
            (byte) 96, 70));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (derivedKey >>> 56);
      for (int shift = 1; shift < 8; shift++) {
        keyBytes[shift] = (byte) (int) (derivedKey << shift * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Decodes the Base64 slot, decrypts it and reads the plaintext as UTF-8. A bad key or
      // corrupt data surfaces as BadPaddingException or IllegalBlockSizeException.
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  /**
   * Creates a fresh MessageDigest on each call, named by decrypted text, so no digest state is
   * shared between callers. It hashes the UTF-8 bytes from digestOffset onward and returns the
   * result through toHex.
   */
  private String hashToHex(String str) {
    MessageDigest messageDigest;
    try {
      messageDigest = MessageDigest.getInstance(loadDigestName(digestNameIndex, digestNameKey ^ digestNameMask));
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    }
    byte[] strBytes = str.getBytes(StandardCharsets.UTF_8);
    // The length is reduced by the same offset, so the range always ends at the last byte of the
    // input.
    messageDigest.update(strBytes, PasswordHasher2.digestOffset, strBytes.length - PasswordHasher2.digestOffset);
    return toHex(messageDigest.digest());
  }

  @Override
  public boolean checkPassword(String password, String hashedPassword) {
    // String.split treats the decrypted delimiter as a regular expression. A null record throws
    // NullPointerException here.
    String[] parts = hashedPassword.split(loadDelimiter(delimiterIndex, delimiterKey ^ delimiterMask));
    // A record whose part count differs from partCount is rejected without hashing, and the method
    // returns whatever mismatchResult encodes.
    if (parts.length != partCount) {
      return mismatchResult != 0;
    }
    String salt = parts[saltPartIndex];
    // The hashed input is prefix, password, middle, salt, suffix, password, in that order. The
    // stored part is compared byte for byte with the computed hex, so its letter case must match
    // hexDigits. MessageDigest.isEqual does not stop at the first differing byte.
    return MessageDigest.isEqual(parts[hashPartIndex].getBytes(StandardCharsets.UTF_8), hashToHex(loadPrefix(prefixIndex, prefixKey) + password
        + loadMiddle(middleIndex, middleKey ^ middleMask) + salt + loadSuffix(suffixIndex, suffixKey) + password).getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Throws any Throwable while the compiler treats it as unchecked. The RuntimeException return
   * type lets callers write throw rethrow(e) so the statement counts as ending the method.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Uses cell 0. The first call links a call site through the shared bootstrap handle and stores
   * it, or stores the LinkageError raised while linking. Later calls reuse the stored site or
   * rethrow the same error. The target is invoked with the (int, long) arguments and must return
   * exactly a String.
   */
  private static String loadId(int index, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      // Passes the target's exception on unchanged, checked ones included.
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 1 holds the handle that every load method passes to Linkage.site. Reflective failures are
   * turned into the matching LinkageError by Linkage.failure and cached, so each later call
   * rethrows the same error.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup().findStatic(PasswordHasher2.class, "", bootstrapType()),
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
   * Matches the signature of bootstrap: Lookup, name and MethodType in, Object out.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * The type every decrypting call site must have. Linkage.site rejects a site whose target type
   * differs.
   */
  private static MethodType decryptType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same linking pattern as loadId, with cell 2. The result names the digest algorithm that
   * hashToHex requests.
   */
  private static String loadDigestName(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

  /**
   * Same linking pattern, with cell 3. The result is the delimiter that checkPassword splits
   * records on.
   */
  private static String loadDelimiter(int index, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

  /**
   * Same linking pattern, with cell 4. The result is placed before the first copy of the password
   * in the hashed string.
   */
  private static String loadPrefix(int index, long key) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

  /**
   * Same linking pattern, with cell 5. The result sits between the first copy of the password and
   * the salt.
   */
  private static String loadMiddle(int index, long key) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

  /**
   * Same linking pattern, with cell 6. The result sits between the salt and the second copy of the
   * password.
   */
  private static String loadSuffix(int index, long key) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

  // lazily linked call sites and handles, one cell each
  private static final class Linkage {
    /**
     * One slot per lazily linked item: cell 1 is the bootstrap handle, and cells 0 and 2 to 6 are
     * the call sites of the load methods.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet keeps only the first value stored in a cell. Reading the cell back makes
     * threads that lose a race use the winner's value or error.
     */
    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    /**
     * A cell that recorded a failure throws the same LinkageError on every access instead of
     * retrying.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Calls the bootstrap with lookup, name and type. It accepts only a CallSite whose target type
     * equals the requested type, at arguments[2]. Errors pass through as they are, and any other
     * Throwable is wrapped in BootstrapMethodError.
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
     * Requires a bootstrap taking at least two parameters with a Lookup first. Passing the result
     * through an identity handle for the class in arguments[2] converts it to that type, or fails
     * if it cannot.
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
     * Prefers an existing LinkageError cause. Otherwise the default IncompatibleClassChangeError
     * is replaced by a more specific error for access, method or field failures, and the original
     * cause, or the exception itself, is attached.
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
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Same unchecked rethrow as rethrow in the outer class, so the load methods can propagate
     * whatever the call site target throws.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
