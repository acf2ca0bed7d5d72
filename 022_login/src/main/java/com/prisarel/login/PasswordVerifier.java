/*
 * Checks a password against a stored value: it splits the stored value on a separator, hashes a
 * string built from fixed text pieces, the password and the salt, and compares the hex digest with
 * the stored hash part. The separator, the fixed pieces and the digest algorithm name come from
 * the linkSite methods. Each of these links a MutableCallSite once through bootstrap, keeps it in
 * a CallSiteCache slot and calls its target with an index and a seed. By its comment, a is the
 * method that bootstrap resolves; it decrypts a Base64 entry of encryptedStrings and keeps the
 * result in decryptedStrings. The static initializer must finish first, because it sets every
 * numeric field, fills both arrays, resolves SHARED_STRING and builds HEX_CHARS.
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
 * All state is static and set once by the static initializer, so the class has no instances and no
 * per-call setup.
 */
public class PasswordVerifier {
  private static int hexIndex0;
  private static int hexChar6;
  private static int highNibbleShift;
  private static int hexCharsPerByte;
  private static long prefixMask;
  private static int hexIndex5;
  private static int digestAlgorithmIndex;
  private static int hexCharC;
  private static int hexIndex2;
  private static int hexIndex8;
  private static long middleMask;
  private static int hexIndex7;
  private static int saltPartIndex;
  private static int hexIndexC;
  private static int hexIndex1;
  private static int hexIndexStride;
  private static int hexChar3;
  private static long digestAlgorithmSeed;
  private static int hexIndex9;
  private static int suffixIndex;
  private static int lowNibbleStride;
  private static int middleIndex;
  private static int hexCharE;
  private static int hexChar8;
  private static int hexChar5;
  /**
   * Resolved once during class initialization through linkSite0, with decryptKeyIndex and
   * decryptKeySeed as its index and seed.
   */
  public static final String SHARED_STRING;
  private static int hashPartIndex;
  private static int hexCharA;
  private static int hexIndex4;
  private static int hexIndex3;
  private static int hexCharD;
  private static int hexTableSize;
  private static int hexCharB;
  private static int encryptedCount;
  private static int hexIndexF;
  private static int lowNibbleOffset;
  private static int hexChar1;
  private static int prefixIndex;
  private static int hashPartCount;
  private static int nibbleMask;
  private static long separatorMask;
  /**
   * Lookup table indexed by nibble values in toHex; it is assigned only after all its slots are
   * filled.
   */
  private static final char[] HEX_CHARS;
  private static long middleSeed;
  private static int hexChar4;
  private static long separatorSeed;
  private static int hexIndexB;
  private static int hexCharF;
  private static long prefixSeed;
  private static int byteMask;
  private static long desKeySeed;
  private static int digestOffset;
  /**
   * Holds decrypted text per index, with the same length as encryptedStrings; a null entry means
   * that index has not been decrypted yet.
   */
  private static String[] decryptedStrings;
  private static int decryptKeyIndex;
  private static int hexChar9;
  private static int hexIndexA;
  private static int decryptedCount;
  private static long suffixSeed;
  private static int hexIndex6;
  private static int hexChar2;
  /**
   * Holds Base64 text that a decodes and decrypts; it is filled by initEncryptedStrings before any
   * call site is invoked.
   */
  private static String[] encryptedStrings;
  private static int hexChar7;
  private static int hexIndexE;
  /**
   * A rotate of zero is zero, so this index is 0.
   */
  private static int separatorIndex = (0 >>> 185 | 0 << ~185 + 1) & ~0;
  private static int hexChar0;
  private static long decryptKeySeed;
  private static int hexIndexD;
  private static int invalidFormatResult;
  private static int loopStart;

  static {
    // Each index field here pairs with a seed, and sometimes a mask, that a linkSite method
    // receives later; the assignment order matters only in that the arrays must exist before
    // initEncryptedStrings runs.
    separatorSeed = Long.reverse(7642042835224420513L);
    separatorMask = Long.reverse(432345564227567616L);
    // An expression x >>> n | x << -n is Integer.rotateRight(x, n), because int shift counts use
    // only their low five bits; ~n + 1 equals -n, and & ~0 leaves a value unchanged.
    hashPartCount = 65536 >>> 142 | 65536 << -142;
    // This is 0, so verify returns false whenever the part count is wrong.
    invalidFormatResult = (0 >>> 33 | 0 << ~33 + 1) & ~0;
    saltPartIndex = Integer.reverse(1073741824);
    hashPartIndex = Integer.reverse(-1073741824);
    prefixIndex = Integer.reverse(Integer.MIN_VALUE);
    // prefixSeed, middleSeed and separatorSeed come from the same literal, and verify XORs each
    // with a mask taken from one shared literal; only their index fields tell the three call
    // results apart.
    prefixSeed = Long.reverse(7642042835224420513L);
    prefixMask = Long.reverse(432345564227567616L);
    middleIndex = (2097152 >>> 244 | 2097152 << ~244 + 1) & ~0;
    middleSeed = Long.reverse(7642042835224420513L);
    middleMask = Long.reverse(432345564227567616L);
    suffixIndex = Integer.reverse(-1073741824);
    // suffixSeed, digestAlgorithmSeed and decryptKeySeed share one literal; verify passes
    // suffixSeed without a mask.
    suffixSeed = Long.reverse(7786158023300276385L);
    digestAlgorithmIndex = 1048576 >>> 50 | 1048576 << -50;
    digestAlgorithmSeed = Long.reverse(7786158023300276385L);
    // Integer.reverse(0) is 0, so hashString digests the whole byte array.
    digestOffset = Integer.reverse(0);
    // These fields drive toHex: each input byte takes hexCharsPerByte output chars, written at the
    // stride and offset positions set here.
    hexCharsPerByte = (16 >>> 131 | 16 << ~131 + 1) & ~0;
    loopStart = (0 >>> 2 | 0 << -2) & ~0;
    hexIndexStride = (67108864 >>> 57 | 67108864 << ~57 + 1) & ~0;
    highNibbleShift = Integer.reverse(536870912);
    byteMask = (-2147483641 >>> 159 | -2147483641 << ~159 + 1) & ~0;
    lowNibbleStride = Integer.reverse(1073741824);
    lowNibbleOffset = Integer.reverse(Integer.MIN_VALUE);
    nibbleMask = (3932160 >>> 178 | 3932160 << -178) & ~0;
    decryptedCount = Integer.reverse(1610612736);
    encryptedCount = Integer.reverse(1610612736);
    decryptKeyIndex = 20480 >>> 172 | 20480 << -172;
    decryptKeySeed = Long.reverse(7786158023300276385L);
    hexTableSize = Integer.reverse(134217728);
    hexIndex0 = (0 >>> 134 | 0 << ~134 + 1) & ~0;
    hexChar0 = 49152 >>> 42 | 49152 << ~42 + 1;
    hexIndex1 = Integer.reverse(Integer.MIN_VALUE);
    hexChar1 = Integer.reverse(-1946157056);
    hexIndex2 = 67108864 >>> 185 | 67108864 << ~185 + 1;
    hexChar2 = Integer.reverse(1275068416);
    hexIndex3 = Integer.reverse(-1073741824);
    hexChar3 = 106954752 >>> 213 | 106954752 << -213;
    hexIndex4 = Integer.reverse(536870912);
    hexChar4 = Integer.reverse(738197504);
    hexIndex5 = Integer.reverse(-1610612736);
    hexChar5 = Integer.reverse(-1409286144);
    hexIndex6 = (25165824 >>> 54 | 25165824 << -54) & ~0;
    hexChar6 = (1811939328 >>> 153 | 1811939328 << -153) & ~0;
    hexIndex7 = Integer.reverse(-536870912);
    hexChar7 = Integer.reverse(-335544320);
    hexIndex8 = Integer.reverse(268435456);
    hexChar8 = Integer.reverse(469762048);
    hexIndex9 = Integer.reverse(-1879048192);
    hexChar9 = Integer.reverse(-1677721600);
    hexIndexA = Integer.reverse(1342177280);
    hexCharA = Integer.reverse(-2046820352);
    hexIndexB = Integer.reverse(-805306368);
    hexCharB = 100352 >>> 42 | 100352 << -42;
    hexIndexC = Integer.reverse(805306368);
    hexCharC = Integer.reverse(-973078528);
    hexIndexD = (52 >>> 162 | 52 << ~162 + 1) & ~0;
    hexCharD = (209715200 >>> 213 | 209715200 << -213) & ~0;
    hexIndexE = Integer.reverse(1879048192);
    hexCharE = Integer.reverse(-1509949440);
    hexIndexF = 245760 >>> 46 | 245760 << -46;
    hexCharF = Integer.reverse(1711276032);
    // Both counts come from the same literal, so the arrays have equal length, and any index
    // passed to a must be below it.
    decryptedStrings = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];
    // Must run before linkSite0, since the call site target reads encryptedStrings[index] on first
    // use.
    PasswordVerifier.initEncryptedStrings();
    // This first link also fills CallSiteCache slot 1 with the bootstrap handle, which every later
    // linkSite call reuses.
    SHARED_STRING = linkSite0(decryptKeyIndex, decryptKeySeed);
    // lowercase hex digit table
    char[] hexChars = new char[hexTableSize];
    // Each index field is paired with the char code for that digit position.
    hexChars[hexIndex0] = (char) hexChar0;
    hexChars[hexIndex1] = (char) hexChar1;
    hexChars[hexIndex2] = (char) hexChar2;
    hexChars[hexIndex3] = (char) hexChar3;
    hexChars[hexIndex4] = (char) hexChar4;
    hexChars[hexIndex5] = (char) hexChar5;
    hexChars[hexIndex6] = (char) hexChar6;
    hexChars[hexIndex7] = (char) hexChar7;
    hexChars[hexIndex8] = (char) hexChar8;
    hexChars[hexIndex9] = (char) hexChar9;
    hexChars[hexIndexA] = (char) hexCharA;
    hexChars[hexIndexB] = (char) hexCharB;
    hexChars[hexIndexC] = (char) hexCharC;
    hexChars[hexIndexD] = (char) hexCharD;
    hexChars[hexIndexE] = (char) hexCharE;
    hexChars[hexIndexF] = (char) hexCharF;
    HEX_CHARS = hexChars;
  }

  /**
   * For each byte, the high nibble goes to the first char of its pair and the low nibble to the
   * next; masking after the arithmetic shift drops the sign-extended bits of negative bytes. An
   * empty array gives an empty string.
   */
  private static String toHex(byte ... byArray) {
    char[] cArray = new char[byArray.length * hexCharsPerByte];
    for (int i = loopStart; i < byArray.length; ++i) {
      cArray[i * hexIndexStride] = HEX_CHARS[byArray[i] >> highNibbleShift & byteMask];
      cArray[i * lowNibbleStride + lowNibbleOffset] = HEX_CHARS[byArray[i] & nibbleMask];
    }
    return new String(cArray);
  }

  /**
   * The algorithm name comes from linkSite1; a fresh MessageDigest is created on each call, so
   * concurrent calls share no digest state.
   */
  private static String hashString(String string) {
    MessageDigest messageDigest;
    try {
      messageDigest = MessageDigest.getInstance(linkSite1(digestAlgorithmIndex, digestAlgorithmSeed));
    } catch (NoSuchAlgorithmException e) {
      // Wrapped unchecked so that verify can stay free of checked exceptions.
      throw new RuntimeException(e);
    }
    byte[] stringBytes = string.getBytes(StandardCharsets.UTF_8);
    // The offset is 0, so the length argument covers the whole UTF-8 encoding.
    messageDigest.update(stringBytes, digestOffset, stringBytes.length - digestOffset);
    return PasswordVerifier.toHex(messageDigest.digest());
  }

  /**
   * Builds an eight-byte DES key from a seed, sets up a decrypting Cipher with an all-zero IV,
   * then fills encryptedStrings; any failure escapes unchanged through rethrow during class
   * initialization.
   */
  private static void initEncryptedStrings() {
    try {
      desKeySeed = -8860977522129522602L;
      long keySeed = desKeySeed;
      // The same constant is XORed in by a, so both derive their keys the same way from their
      // seeds.
      keySeed ^= 0xA6D3985BAC9A47FDL;

      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

      byte[] keyBytes = new byte[8];
      // Key bytes are taken big-endian: shifting left by 8*i and then unsigned right by 56
      // isolates byte i counted from the top, so i = 1 takes bits 55 to 48.
      keyBytes[0] = (byte)(keySeed >>> 56);
      for ( int keyIndex = 1; keyIndex < 8; ++keyIndex ) {
        keyBytes[keyIndex] = (byte)(keySeed << keyIndex * 8 >>> 56);
      }

      cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

      // With passCount at 1, the loop runs once with pass 0.
      int passCount = 1;
      for ( int pass = 0; pass < passCount; ++pass ) {
        switch (pass) {
          case 0: {
            // Entries 0 through 5 are set, which a then reads by index.
            encryptedStrings[0] = StringDecoder7.C(new String(new byte[]{}, StandardCharsets.UTF_8), (byte)23, 67);
            encryptedStrings[1] = StringDecoder7.A(new String(new byte[]{}, StandardCharsets.UTF_8), (byte)23, 65);
            encryptedStrings[2] = StringDecoder7.D(new String(new byte[]{}, StandardCharsets.UTF_8), (byte)23, 68);
            encryptedStrings[3] = StringDecoder7.F(new String(new byte[]{}, StandardCharsets.UTF_8), (byte)23, 70);
            encryptedStrings[4] = StringDecoder7.A(new String(new byte[]{}, StandardCharsets.UTF_8), (byte)23, 65);
            encryptedStrings[5] = StringDecoder7.E(new String(new byte[]{}, StandardCharsets.UTF_8), (byte)23, 69);
            break;
          }
          case 1: {
            encryptedStrings[0] = StringDecoder7.D(new String(new byte[]{}, StandardCharsets.UTF_8), (byte)23, 68);
            encryptedStrings[1] = StringDecoder7.D(new String(new byte[]{}, StandardCharsets.UTF_8), (byte)23, 68);
            encryptedStrings[2] = StringDecoder7.F(new String(new byte[]{}, StandardCharsets.UTF_8), (byte)23, 70);
            encryptedStrings[3] = StringDecoder7.A(new String(new byte[]{}, StandardCharsets.UTF_8), (byte)23, 65);
            encryptedStrings[4] = StringDecoder7.A(new String(new byte[]{}, StandardCharsets.UTF_8), (byte)23, 65);
            encryptedStrings[5] = StringDecoder7.A(new String(new byte[]{}, StandardCharsets.UTF_8), (byte)23, 65);
            break;
          }
          case 2: {
            encryptedStrings[0] = StringDecoder7.C(new String(new byte[]{}, StandardCharsets.UTF_8), (byte)23, 67);
            break;
          }
          case 4: {
            encryptedStrings[0] = StringDecoder7.F(new String(new byte[]{}, StandardCharsets.UTF_8), (byte)23, 70);
            break;
          }
          default: {
            break;
          }
        }
      }
    } catch (Throwable throwable) {
      // rethrow throws the original Throwable itself, so checked exceptions from the crypto calls
      // surface without wrapping.
      throw rethrow(throwable);
    }
  }

  /**
   * Returns a MutableCallSite whose target is a static method of this class, found by name and
   * descriptor and adapted with asType to the requested type. That adaptation lets the exact
   * invokeExact(int, long) calls in the linkSite methods match. Any lookup failure becomes a
   * RuntimeException whose message includes the name and type, and CallSiteCache.site then wraps
   * it in a BootstrapMethodError.
   */
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
    try {
      byte[] byArray = new byte[]{97};
      MutableCallSite mutableCallSite = new MutableCallSite(lookup.findStatic(PasswordVerifier.class, new String(byArray, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F(new String(new byte[]{}, StandardCharsets.UTF_8), (byte)90, 70), PasswordVerifier.class.getClassLoader())).asType(methodType));
      return mutableCallSite;
    } catch (Exception exception) {
      throw new RuntimeException(StringDecoder7.D(new String(new byte[]{}, StandardCharsets.UTF_8), (byte)90, 68) + name + StringDecoder7.E(new String(new byte[]{}, StandardCharsets.UTF_8), (byte)90, 69) + methodType.toString(), exception);
    }
  }

  // resolved by name through the bootstrap method
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The key seed is the caller's seed XOR 0x60, then XOR the shared constant, so each call
    // site's seed selects its own key.
    long keySeed = seed ^ 0x60L;
    keySeed ^= 0xA6D3985BAC9A47FDL;
    // Decryption happens only on the first request for an index; later calls return the stored
    // String. There is no locking, so racing threads may each decrypt and store the same index.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        byte[] transformationBytes = new byte[]{};
        cipher = Cipher.getInstance(new String(transformationBytes, StandardCharsets.UTF_8));
        byte[] algorithmBytes = new byte[]{};
        secretKeyFactory = SecretKeyFactory.getInstance(new String(algorithmBytes, StandardCharsets.UTF_8));
      } catch (Exception exception) {
        byte[] messageBytes = new byte[]{};
        // The new exception carries no cause, so the provider failure itself is not reported.
        throw new RuntimeException(StringDecoder7.C(new String(messageBytes, StandardCharsets.UTF_8), (byte)41, 67));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(keySeed >>> 56);
      for (int keyIndex = 1; keyIndex < 8; ++keyIndex) {
        keyBytes[keyIndex] = (byte)(keySeed << keyIndex * 8 >>> 56);
      }

      // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, as in initEncryptedStrings.
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

      // This array holds the Base64-decoded ciphertext; doFinal turns it into plaintext, which is
      // read as UTF-8.
      byte[] decryptedBytes = Base64.getDecoder().decode(encryptedStrings[index]);
      decryptedStrings[index] = new String(cipher.doFinal(decryptedBytes), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  // The stored value must split into hashPartCount parts; the salt part is mixed into the hashed input
  // and the result is compared with the hash part.
  public static boolean verify(String password, String stored) {
    // String.split treats the separator as a regular expression and drops trailing empty strings,
    // so a stored value ending in separators yields fewer parts. A null stored value throws
    // NullPointerException here.
    String[] parts = stored.split(linkSite2(separatorIndex, separatorSeed ^ separatorMask));
    if (parts.length != hashPartCount) {
      return invalidFormatResult != 0;
    }
    String salt = parts[saltPartIndex];
    // The hashed input is prefix + password + middle + salt + suffix + password. String
    // concatenation turns a null password into the text "null" instead of throwing.
    String computed = hashString(linkSite3(prefixIndex, prefixSeed ^ prefixMask) + password + linkSite4(middleIndex, middleSeed ^ middleMask) + salt + linkSite5(suffixIndex, suffixSeed) + password);
    // Compares UTF-8 bytes with MessageDigest.isEqual, so the stored hash part must match toHex
    // output exactly, including letter case.
    return MessageDigest.isEqual(parts[hashPartIndex].getBytes(StandardCharsets.UTF_8), computed.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * The cast to T is erased, so this throws the given Throwable unchanged; the RuntimeException
   * return type only lets callers write throw rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Uses CallSiteCache slot 0: the first call links the site and stores it, or stores the
   * LinkageError so every later call throws that same error. invokeExact needs the target to be
   * exactly (int, long)String, which CallSiteCache.site has already checked.
   */
  private static String linkSite0(int n, long l) {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(PasswordVerifier.bootstrapHandle(), MethodHandles.lookup(), "", PasswordVerifier.stringSiteType()), null);
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(0, null, linkageError);
      }
    }
    try {
      return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Slot 1 holds the bootstrap handle for all linkSite methods. A ReflectiveOperationException
   * from the lookup is turned into a matching LinkageError and cached like any other link failure.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PasswordVerifier.class, "", PasswordVerifier.bootstrapType()), null);
      } catch (ReflectiveOperationException reflectiveOperationException) {
        callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(1, null, linkageError);
      }
    }
    return (MethodHandle)callSiteCache.get();
  }

  /**
   * Matches bootstrap's signature: lookup, name and requested type in, Object out.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * The call site type every linkSite method invokes with: an int index and a long seed in, a
   * String out.
   */
  private static MethodType stringSiteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same link-and-invoke pattern as linkSite0, but on slot 2; hashString uses it for the algorithm
   * name.
   */
  private static String linkSite1(int n, long l) {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(PasswordVerifier.bootstrapHandle(), MethodHandles.lookup(), "", PasswordVerifier.stringSiteType()), null);
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(2, null, linkageError);
      }
    }
    try {
      return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Slot 3; verify uses it for the split separator.
   */
  private static String linkSite2(int n, long l) {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(PasswordVerifier.bootstrapHandle(), MethodHandles.lookup(), "", PasswordVerifier.stringSiteType()), null);
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(3, null, linkageError);
      }
    }
    try {
      return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Slot 4; verify uses it for the text before the first password.
   */
  private static String linkSite3(int n, long l) {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(PasswordVerifier.bootstrapHandle(), MethodHandles.lookup(), "", PasswordVerifier.stringSiteType()), null);
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(4, null, linkageError);
      }
    }
    try {
      return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Slot 5; verify uses it for the text between the password and the salt.
   */
  private static String linkSite4(int n, long l) {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(PasswordVerifier.bootstrapHandle(), MethodHandles.lookup(), "", PasswordVerifier.stringSiteType()), null);
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(5, null, linkageError);
      }
    }
    try {
      return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Slot 6; verify uses it for the text before the second password.
   */
  private static String linkSite5(int n, long l) {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(PasswordVerifier.bootstrapHandle(), MethodHandles.lookup(), "", PasswordVerifier.stringSiteType()), null);
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(6, null, linkageError);
      }
    }
    try {
      return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Seven cells, one per slot: 0 and 2 to 6 for the linkSite methods and 1 for the bootstrap
   * handle. Each cell holds either a linked value or the LinkageError that linking raised.
   */
  private static final class CallSiteCache {
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);
    final Object value;
    final LinkageError error;

    CallSiteCache(Object object, LinkageError linkageError) {
      this.value = object;
      this.error = linkageError;
    }

    static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
      CallSiteCache callSiteCache = new CallSiteCache(object, linkageError);
      // compareAndSet lets only the first stored entry win when threads race, and returning
      // cells.get(n) gives every caller that winner rather than its own copy.
      cells.compareAndSet(n, null, callSiteCache);
      return cells.get(n);
    }

    /**
     * Throws the cached error on every call, so a failed link is never retried.
     */
    Object get() {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }

    /**
     * Calls the bootstrap handle with the lookup, name and type, then requires a CallSite whose
     * target type equals objectArray[2], the requested MethodType. Errors pass through, and
     * anything else is wrapped in BootstrapMethodError.
     */
    static Object site(MethodHandle methodHandle, Object ... objectArray) {
      try {
        Object object = methodHandle.invokeWithArguments(objectArray);
        if (!(object instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
          throw new WrongMethodTypeException();
        }
        return object;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * Requires a handle with at least two parameters whose first is Lookup; it invokes the handle
     * and passes the result through an identity handle for the class in objectArray[2], which
     * checks that the result has that type.
     */
    static Object constant(MethodHandle methodHandle, Object ... objectArray) {
      try {
        if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * Turns a reflective exception into a LinkageError. A LinkageError cause is returned as is;
     * otherwise NoSuchMethodException maps to NoSuchMethodError, NoSuchFieldException to
     * NoSuchFieldError, IllegalAccessException to IllegalAccessError, and anything else to
     * IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
      if (reflectiveOperationException.getCause() instanceof LinkageError) {
        return (LinkageError)reflectiveOperationException.getCause();
      }
      LinkageError linkageError = reflectiveOperationException instanceof IllegalAccessException ? new IllegalAccessError(reflectiveOperationException.getMessage()) : new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
      if (reflectiveOperationException instanceof NoSuchMethodException) {
        linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
      }
      if (reflectiveOperationException instanceof NoSuchFieldException) {
        linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
      }
      // The new error's cause is the original cause if there is one, otherwise the exception
      // itself.
      linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
      return linkageError;
    }

    /**
     * Like rethrow, this rethrows its argument unchanged, so a linkSite caller sees the target's
     * own exception.
     */
    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T) throwable;
    }
  }
}
