/*
 * Rewrites placeholder tokens in a message into forms of the running server implementation's
 * package name. Class initialization fills a table of Base64 ciphertexts, then gets each literal
 * it needs through a decodeSite method. Each decodeSite method links once, through a
 * MutableCallSite from bootstrapCallSite, to the static method a, which decrypts one table slot
 * with a DESKeySpec-built key and caches the text by index. The package name is read once from
 * Bukkit's server object and turned into three variants by literal substitution.
 * replacePlaceholders maps each matched token to one of the four names and splices it in.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;

public final class PlaceholderReplacer {

  /**
   * The four package-name strings (this one plus firstPackageVariant, secondPackageVariant and
   * serverPackage) are final and set once in the static block; replacePlaceholders only reads
   * them.
   */
  private static final String thirdPackageVariant;
  /**
   * Fields named decodeSiteN hold the index, key, optional key mask and case value that feed
   * decodeSiteN; they are set either by initializers, which run first because they appear earlier
   * in the source, or by the static block.
   */
  private static long decodeSite5Key;
  private static long decodeSite12KeyMask;
  private static int decodeSite14Mask;
  private static int decodeSite12Index;
  private static long decodeSite8Key;
  /**
   * Integer.reverse of MIN_VALUE moves its single top bit to bit 0, giving 1, so
   * replacePlaceholders reads the first capturing group; the compiled pattern must therefore
   * define at least one group.
   */
  private static int groupIndex = Integer.reverse(Integer.MIN_VALUE);
  private static long decodeSite13KeyMask;
  private static int decodeSite6Index;
  private static int decodeSite3Index;
  private static int dotChar;
  private static long decodeSite2Key;
  private static long decodeSite8KeyMask;
  private static int decodeSite0Index;
  private static int decodeSite13Index;
  private static int decodeSite14Index;
  private static int decodeSite4Index;
  private static int decodeSite7Index;
  private static long decodeSite12Key;
  private static final String firstPackageVariant;
  private static long decodeSite0Key;
  private static int decodeSite8Index;
  private static final String serverPackage;
  /**
   * Both shifts of 0 are 0, so this index is 0.
   */
  private static int decodeSite9Index = (0 >>> 246 | 0 << ~246 + 1) & ~0;
  private static int decodeSite4Mask;
  private static int decodeSite11Case;
  private static long decodeSite9Key = Long.reverse(2922321650654899653L);
  private static int decodeSite11Index;
  private static long decodeSite1Key;
  private static long decodeSite13Key;
  private static int encryptedCount;
  private static long decodeSite14Key;
  /**
   * Reversing -1, with all bits set, leaves -1, which matches no case of the replacement switch
   * and leads to the IllegalArgumentException branch.
   */
  private static int unmatchedCase = Integer.reverse(-1);
  private static int decodeSite12Case;
  private static long decodeSite6KeyMask;
  private static int decodeSite1Index;
  private static int decodeSite2Index;
  private static int cacheSize;
  private static int decodeSite5Index;
  private static int decodeSite0Mask;
  private static long desKeySeed;
  private static int decodeSite15Index;
  private static long decodeSite7KeyMask;
  private static long decodeSite1KeyMask;
  private static long decodeSite4Key;
  private static int decodeSite13Case;
  private static final Pattern placeholderPattern;
  private static final String secondPackageVariant;
  private static int decodeSite10Index;
  private static long decodeSite7Key;
  /**
   * Decrypted text per table index, filled lazily by a; a null slot means that index has not been
   * decrypted yet.
   */
  private static String[] decryptedCache;
  private static int decodeSite3Mask;
  private static long decodeSite3Key;
  private static long decodeSite6Key;
  private static int decodeSite11Mask;
  /**
   * Base64 ciphertexts indexed like decryptedCache; a reads slot i, so every index passed to a
   * decodeSite method must be below encryptedCount.
   */
  private static String[] encryptedStrings;
  private static long decodeSite15Key;
  private static long decodeSite10Key;
  private static int decodeSite10Case;
  private static long decodeSite11Key;

  static {
    // The paired shifts below rotate an int right, because int shift distances use only the low
    // five bits: 133 acts as 5 and -133 as 27, so for decodeSite10Index 64 >>> 5 is 2 and 64 << 27
    // overflows to 0, giving 2. The reversals work bit by bit: decodeSite10Case and
    // decodeSite11Case become 1 and 0, and decodeSite12Case and decodeSite13Case become 2 and 3.
    decodeSite11Index = Integer.reverse(Integer.MIN_VALUE);
    decodeSite11Mask = Integer.reverse(-1);
    decodeSite11Key = Long.reverse(2922321650654899653L);
    decodeSite11Case = Integer.reverse(0);
    decodeSite10Index = (64 >>> 133 | 64 << -133) & ~0;
    decodeSite10Key = Long.reverse(2922321650654899653L);
    decodeSite10Case = Integer.reverse(Integer.MIN_VALUE);
    decodeSite12Index = Integer.reverse(-1073741824);
    decodeSite12Key = Long.reverse(5372279847944449477L);
    decodeSite12KeyMask = Long.reverse(7061644215716937728L);
    decodeSite12Case = Integer.reverse(1073741824);
    decodeSite13Index = Integer.reverse(536870912);
    decodeSite13Key = Long.reverse(5372279847944449477L);
    decodeSite13KeyMask = Long.reverse(7061644215716937728L);
    decodeSite13Case = Integer.reverse(-1073741824);
    decodeSite14Index = Integer.reverse(-1610612736);
    decodeSite14Mask = Integer.reverse(-1);
    decodeSite14Key = Long.reverse(2922321650654899653L);
    dotChar = Integer.reverse(1946157056);
    decodeSite15Index = 1610612736 >>> 220 | 1610612736 << -220;
    decodeSite15Key = Long.reverse(2922321650654899653L);
    // 67108864 is 2^26, and rotating right by 86 mod 32 = 22 leaves 2^4, so cacheSize is 16;
    // encryptedCount rotates 2^10 right by 70 mod 32 = 6, also 16, so both arrays have the same
    // length.
    cacheSize = (67108864 >>> 86 | 67108864 << ~86 + 1) & ~0;
    encryptedCount = (1024 >>> 70 | 1024 << -70) & ~0;
    // 1792 rotated right by 168 mod 32 = 8 gives 7, and rotating -1 keeps -1, so decodeSite0Index
    // & decodeSite0Mask leaves 7 unchanged.
    decodeSite0Index = (1792 >>> 168 | 1792 << -168) & ~0;
    decodeSite0Mask = -1 >>> 172 | -1 << -172;
    decodeSite0Key = Long.reverse(2922321650654899653L);
    decodeSite1Index = (16384 >>> 203 | 16384 << ~203 + 1) & ~0;
    decodeSite1Key = Long.reverse(5372279847944449477L);
    decodeSite1KeyMask = Long.reverse(7061644215716937728L);
    decodeSite2Index = Integer.reverse(-1879048192);
    decodeSite2Key = Long.reverse(2922321650654899653L);
    decodeSite3Index = Integer.reverse(1342177280);
    decodeSite3Mask = Integer.reverse(-1);
    decodeSite3Key = Long.reverse(2922321650654899653L);
    decodeSite4Index = (720896 >>> 208 | 720896 << -208) & ~0;
    decodeSite4Mask = (-1 >>> 87 | -1 << ~87 + 1) & ~0;
    decodeSite4Key = Long.reverse(2922321650654899653L);
    decodeSite7Index = (1572864 >>> 113 | 1572864 << ~113 + 1) & ~0;
    decodeSite7Key = Long.reverse(5372279847944449477L);
    decodeSite7KeyMask = Long.reverse(7061644215716937728L);
    decodeSite8Index = 109051904 >>> 183 | 109051904 << ~183 + 1;
    decodeSite8Key = Long.reverse(5372279847944449477L);
    decodeSite8KeyMask = Long.reverse(7061644215716937728L);
    decodeSite5Index = 56 >>> 130 | 56 << -130;
    decodeSite5Key = Long.reverse(2922321650654899653L);
    decodeSite6Index = Integer.reverse(-268435456);
    decodeSite6Key = Long.reverse(5372279847944449477L);
    decodeSite6KeyMask = Long.reverse(7061644215716937728L);
    // The arrays must exist before initStringTable fills them, and the table must be filled before
    // the first decodeSite call, because a decrypts encryptedStrings[i] on a cache miss.
    decryptedCache = new String[cacheSize];
    encryptedStrings = new String[encryptedCount];
    initStringTable();
    // Compiled once and reused by replacePlaceholders for every message.
    placeholderPattern = Pattern.compile(decodeSite0(decodeSite0Index & decodeSite0Mask, decodeSite0Key));
    // Reads the package of the live server's implementation class, so Bukkit's server must be
    // available when this class initializes.
    serverPackage = Bukkit.getServer().getClass().getPackage().getName();
    // String.replace substitutes every literal occurrence without regex handling, and leaves the
    // name unchanged if the target text is absent.
    firstPackageVariant = serverPackage.replace(decodeSite1(decodeSite1Index, decodeSite1Key ^ decodeSite1KeyMask), decodeSite2(decodeSite2Index, decodeSite2Key));
    secondPackageVariant = serverPackage.replace(decodeSite3(decodeSite3Index & decodeSite3Mask, decodeSite3Key), decodeSite4(decodeSite4Index & decodeSite4Mask, decodeSite4Key));
    // The two replacements run in sequence, and the second works on the output of the first, so
    // swapping them can change the result when their texts overlap.
    thirdPackageVariant = serverPackage.replace(decodeSite7(decodeSite7Index, decodeSite7Key ^ decodeSite7KeyMask), decodeSite8(decodeSite8Index, decodeSite8Key ^ decodeSite8KeyMask)).replace(decodeSite5(decodeSite5Index, decodeSite5Key), decodeSite6(decodeSite6Index, decodeSite6Key ^ decodeSite6KeyMask));
  }

  /**
   * Derives an eight-byte key from a 64-bit constant the same way a does, sets up a cipher, and
   * writes the ciphertext table; runs once from the static block.
   */
  private static void initStringTable() {
    try {
      desKeySeed = -6649585433708301998L;
      // XOR with the same constant that a applies, so both methods turn their 64-bit input into
      // key material identically.
      long derivedKey = desKeySeed ^ 0x1a77be30720b0058L;
      String desTransform = new String(new byte[] {}, StandardCharsets.UTF_8);
      Cipher cipher = Cipher.getInstance(desTransform);
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] supplementWidth = new byte[8];
      // Splits the 64-bit value big-endian: byte 0 is the top eight bits, and for byte k the left
      // shift by 8k brings it to the top before >>> 56 isolates it, so k = 1 takes bits 55 to 48.
      supplementWidth[0] = (byte) (derivedKey >>> 56);
      for (int index = 1; index < 8; index++) {
        supplementWidth[index] = (byte) (derivedKey << index * 8 >>> 56);
      }

      DESKeySpec keySpec = new DESKeySpec(supplementWidth);
      // The IV is eight zero bytes, so every decryption starts from the same fixed state.
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));

      // 0x0<<0 | 0x1<<0 is 1, so the loop runs once with i = 0 and case 0 writes all sixteen
      // slots.
      int index = 0x0 << 0 | 0x1 << 0;
      for (int i = 0; i < index; i = i + 1) {
        switch (i) {
          case 0: {
            encryptedStrings[0] = StringDecoder7.C("", (byte)53, 67);
            encryptedStrings[1] = StringDecoder7.A("", (byte)53, 65);
            encryptedStrings[2] = StringDecoder7.F("", (byte)53, 70);
            encryptedStrings[3] = StringDecoder7.C("", (byte)53, 67);
            encryptedStrings[4] = StringDecoder7.A("", (byte)53, 65);
            encryptedStrings[5] = StringDecoder7.C("", (byte)53, 67);
            encryptedStrings[6] = StringDecoder7.A("", (byte)53, 65);
            encryptedStrings[7] = StringDecoder7.F("", (byte)53, 70);
            encryptedStrings[8] = StringDecoder7.E("", (byte)53, 69);
            encryptedStrings[9] = StringDecoder7.B("", (byte)53, 66);
            encryptedStrings[10] = StringDecoder7.F("", (byte)53, 70);
            encryptedStrings[11] = StringDecoder7.F("", (byte)53, 70);
            encryptedStrings[12] = StringDecoder7.E("", (byte)53, 69);
            encryptedStrings[13] = StringDecoder7.B("", (byte)53, 66);
            encryptedStrings[14] = StringDecoder7.D("", (byte)53, 68);
            encryptedStrings[15] = StringDecoder7.B("", (byte)53, 66);
            break;
          }

          case 1: {
            encryptedStrings[0] = StringDecoder7.B("", (byte)53, 66);
            encryptedStrings[1] = StringDecoder7.E("", (byte)53, 69);
            encryptedStrings[2] = StringDecoder7.A("", (byte)53, 65);
            encryptedStrings[3] = StringDecoder7.C("", (byte)53, 67);
            encryptedStrings[4] = StringDecoder7.F("", (byte)53, 70);
            encryptedStrings[5] = StringDecoder7.E("", (byte)53, 69);
            encryptedStrings[6] = StringDecoder7.D("", (byte)53, 68);
            encryptedStrings[7] = StringDecoder7.C("", (byte)53, 67);
            encryptedStrings[8] = StringDecoder7.E("", (byte)53, 69);
            encryptedStrings[9] = StringDecoder7.A("", (byte)53, 65);
            encryptedStrings[10] = StringDecoder7.E("", (byte)53, 69);
            encryptedStrings[11] = StringDecoder7.E("", (byte)53, 69);
            encryptedStrings[12] = StringDecoder7.A("", (byte)53, 65);
            encryptedStrings[13] = StringDecoder7.B("", (byte)53, 66);
            encryptedStrings[14] = StringDecoder7.B("", (byte)53, 66);
            encryptedStrings[15] = StringDecoder7.E("", (byte)53, 69);
            break;
          }

          case 2: {
            encryptedStrings[0] = StringDecoder7.D("", (byte)53, 68);
            break;
          }

          case 4: {
            encryptedStrings[0] = StringDecoder7.A("", (byte)53, 65);
            break;
          }

          default:
            break;
        }
      }
    } catch (Throwable e) {
      // rethrow throws the original throwable without wrapping; because this runs from the static
      // block, a failure here makes class initialization fail and leaves the class unusable
      // afterwards.
      throw rethrow(e);
    }
  }

  /**
   * Scans message for every pattern match, replaces each one with a package name chosen by the
   * captured token, and copies the text between matches unchanged; an unknown token aborts the
   * whole call with IllegalArgumentException and returns no partial result.
   */
  public static String replacePlaceholders(String message) {
    // A StringBuffer, because the StringBuffer overloads of appendReplacement and appendTail are
    // used.
    StringBuffer result = new StringBuffer();
    Matcher matcher = placeholderPattern.matcher(message);

    while (matcher.find()) {
      // If the group did not take part in the match, group returns null and the hashCode call
      // below throws NullPointerException.
      String placeholder = matcher.group(groupIndex);
      decodeSite9(decodeSite9Index, decodeSite9Key);
      int caseIndex = unmatchedCase;

      // Same shape as a compiled string switch: the hash code picks a candidate and equals against
      // the decrypted literal confirms it, so a hash collision still leaves caseIndex at -1. Each
      // candidate is decrypted once, and later matches are served from decryptedCache.
      switch (placeholder.hashCode()) {
        case 3519:
          if (placeholder.equals(decodeSite10(decodeSite10Index, decodeSite10Key))) {
            caseIndex = decodeSite10Case;
          }
          break;

        case 109204:
          if (placeholder.equals(decodeSite11(decodeSite11Index & decodeSite11Mask, decodeSite11Key))) {
            caseIndex = decodeSite11Case;
          }
          break;

        case 109808:
          if (placeholder.equals(decodeSite12(decodeSite12Index, decodeSite12Key ^ decodeSite12KeyMask))) {
            caseIndex = decodeSite12Case;
          }
          break;

        case 351608024:
          if (placeholder.equals(decodeSite13(decodeSite13Index, decodeSite13Key ^ decodeSite13KeyMask))) {
            caseIndex = decodeSite13Case;
          }
          break;

        default:
          break;
      }

      String replacement;

      // Case values come from the static block: the token checked under hash 109204 gives 0, 3519
      // gives 1, 109808 gives 2 and 351608024 gives 3.
      switch (caseIndex) {
        case 0:
          replacement = firstPackageVariant;
          break;

        case 1:
          replacement = secondPackageVariant;
          break;

        case 2:
          replacement = serverPackage;
          break;

        case 3:
          replacement = thirdPackageVariant;
          break;

        default:
          // The message is a decrypted prefix followed by the raw token.
          throw new IllegalArgumentException(decodeSite14(decodeSite14Index & decodeSite14Mask, decodeSite14Key) + placeholder);
      }

      // A decrypted suffix is added only when the name is non-empty, at least one character
      // follows the match, and that character differs from dotChar; a match at the very end of the
      // message gets nothing.
      if (!replacement.isEmpty()
        && matcher.end() < message.length()
        && message.charAt(matcher.end()) != dotChar) {
        replacement += decodeSite15(decodeSite15Index, decodeSite15Key);
      }

      // quoteReplacement makes any dollar sign or backslash in the name literal, so it is not read
      // as a group reference or escape.
      matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
    }

    // Copies the text after the last match; with no matches the result equals the input.
    matcher.appendTail(result);
    return result.toString();
  }

  // Looked up by name from bootstrapCallSite; decrypts and caches the string at the given index.
  private static String a(int i, long derivativeKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Cache hits return without using the key, so the first successful call for an index fixes its
    // text, and a different key for the same index later has no effect. The key is XORed with 0x46
    // and with the constant initStringTable uses before it is expanded to bytes.
    long derivedKey = derivativeKey ^ 0x46L ^ 0x1a77be30720b0058L;
    if (decryptedCache[i] == null) {
      // A cipher and key factory are created on every miss and are not shared, so only the cached
      // strings persist between calls.
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception exception) {
        // Failure to obtain the cipher or key factory becomes an unchecked RuntimeException; key
        // and decryption errors still propagate as the declared checked exceptions.
        throw new RuntimeException(StringDecoder7.A("", (byte) 93, 65));
      }

      byte[] supplementWidth = new byte[8];
      supplementWidth[0] = (byte) (derivedKey >>> 56);
      for (int index = 1; index < 8; index++) {
        supplementWidth[index] = (byte) (derivedKey << index * 8 >>> 56);
      }

      DESKeySpec desKeySpec = new DESKeySpec(supplementWidth);
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
      // Base64 decoding, decryption and UTF-8 decoding run in that order; an entry that is not
      // valid Base64 fails with IllegalArgumentException before any decryption.
      decryptedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
    }
    return decryptedCache[i];
  }

  /**
   * A bootstrap with the (Lookup, String, MethodType) shape that bootstrapType describes. The
   * requested name plays no part in the lookup, which always targets one fixed static method of
   * this class; asType adapts that handle to the requested type before it is wrapped in a
   * MutableCallSite.
   */
  private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
    try {
      return new MutableCallSite(caller.findStatic(PlaceholderReplacer.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)62, 66), PlaceholderReplacer.class.getClassLoader())).asType(type));
    } catch (Exception exception) {
      // Wraps lookup or type failures, with the call name and type appended to decrypted text, and
      // keeps the original failure as the cause.
      throw new RuntimeException(StringDecoder7.B("", (byte)62, 66) + name + StringDecoder7.B("", (byte)62, 66) + type.toString(), exception);
    }
  }

  /**
   * Private constructor; the class is used only through its static members.
   */
  private PlaceholderReplacer() {}

  /**
   * Throws the given throwable unchanged, checked or not: T is inferred as an unchecked type at
   * call sites so no throws clause is needed, and the RuntimeException return type lets callers
   * write throw rethrow(e) to satisfy flow analysis.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * decodeSite0 uses cell 0 and each later decodeSiteN uses cell N+1, while cell 1 holds the
   * bootstrap handle. On first use the method links a call site or records the LinkageError, so
   * every later call rethrows that same error instead of retrying.
   */
  private static String decodeSite0(int p0, long p1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the exact (int, long)String type; the String cast and the int and long
      // parameters supply it, matching the type site checked at link time.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable invocationFailure) {
      // pass rethrows without wrapping, so checked exceptions from decryption reach the caller
      // unchanged.
      throw CallSiteLinkage.pass(invocationFailure);
    }
  }

  /**
   * Caches in cell 1 a handle to the bootstrap method; a reflective failure is converted to the
   * matching LinkageError and stored, so the lookup is attempted only once.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null) try {
      linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PlaceholderReplacer.class, "", bootstrapType()), null);
    } catch (ReflectiveOperationException error) {
      linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
    } catch (LinkageError error) {
      linked = CallSiteLinkage.keep(1, null, error);
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Matches the parameter list of bootstrapCallSite, since findStatic needs the exact type.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameterTypes = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, parameterTypes);
  }

  /**
   * (int, long)String: the type every decodeSite call site must report and every invokeExact uses.
   */
  private static MethodType decodeSiteType() {
    Class<?>[] parameterTypes = new Class<?>[] { int.class, long.class };
    return MethodType.methodType(String.class, parameterTypes);
  }

  /**
   * Same linking as decodeSite0, in cell 2; the caller passes the key already XORed with
   * decodeSite1KeyMask.
   */
  private static String decodeSite1(int p0, long p1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable invocationFailure) {
      throw CallSiteLinkage.pass(invocationFailure);
    }
  }

  private static String decodeSite2(int p0, long p1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable invocationFailure) {
      throw CallSiteLinkage.pass(invocationFailure);
    }
  }

  private static String decodeSite3(int p0, long p1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable invocationFailure) {
      throw CallSiteLinkage.pass(invocationFailure);
    }
  }

  private static String decodeSite4(int p0, long p1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable invocationFailure) {
      throw CallSiteLinkage.pass(invocationFailure);
    }
  }

  private static String decodeSite5(int p0, long p1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable invocationFailure) {
      throw CallSiteLinkage.pass(invocationFailure);
    }
  }

  private static String decodeSite6(int p0, long p1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable invocationFailure) {
      throw CallSiteLinkage.pass(invocationFailure);
    }
  }

  private static String decodeSite7(int p0, long p1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable invocationFailure) {
      throw CallSiteLinkage.pass(invocationFailure);
    }
  }

  private static String decodeSite8(int p0, long p1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable invocationFailure) {
      throw CallSiteLinkage.pass(invocationFailure);
    }
  }

  /**
   * Linked in cell 10; replacePlaceholders calls it on every match with index 0.
   */
  private static String decodeSite9(int p0, long p1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable invocationFailure) {
      throw CallSiteLinkage.pass(invocationFailure);
    }
  }

  private static String decodeSite10(int p0, long p1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable invocationFailure) {
      throw CallSiteLinkage.pass(invocationFailure);
    }
  }

  private static String decodeSite11(int p0, long p1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable invocationFailure) {
      throw CallSiteLinkage.pass(invocationFailure);
    }
  }

  private static String decodeSite12(int p0, long p1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable invocationFailure) {
      throw CallSiteLinkage.pass(invocationFailure);
    }
  }

  private static String decodeSite13(int p0, long p1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(14, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable invocationFailure) {
      throw CallSiteLinkage.pass(invocationFailure);
    }
  }

  private static String decodeSite14(int p0, long p1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(15, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable invocationFailure) {
      throw CallSiteLinkage.pass(invocationFailure);
    }
  }

  /**
   * Cell 16 is the last of the 17 cells, so adding another call site requires enlarging cells.
   */
  private static String decodeSite15(int p0, long p1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(16, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable invocationFailure) {
      throw CallSiteLinkage.pass(invocationFailure);
    }
  }

  /**
   * Holds either a linked value or the LinkageError raised while linking it, one per slot in
   * cells.
   */
  private static final class CallSiteLinkage {
    /**
     * 17 slots: cell 0 and cells 2 to 16 for the sixteen decodeSite methods, and cell 1 for the
     * bootstrap handle.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(17);

    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      // compareAndSet stores only into an empty cell, so when threads race, the first entry wins
      // and every caller gets that stored entry back, which may not be the one it built.
      cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
      return cells.get(cell);
    }

    /**
     * Rethrows the stored error on every call, so a failed link keeps failing.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Runs the bootstrap with (lookup, name, type) and checks that the result is a CallSite whose
     * target type equals args[2], the declared type. Errors pass through, and any other throwable
     * becomes BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        Object declared = args[2];
        if (!((CallSite) result).getTarget().type().equals(declared)) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error error) {
        throw error;
      } catch (Throwable failure) {
        throw new BootstrapMethodError(failure);
      }
    }

    /**
     * Needs a bootstrap with at least two parameters and Lookup first; args[2] is taken as the
     * expected class, and the bootstrap result goes through an identity handle of that class,
     * which adapts it by cast or unboxing. Any other shape gives BootstrapMethodError.
     */
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() >= 2
            && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
          Class<?> declaredClass = (Class<?>) args[2];
          return MethodHandles.identity(declaredClass).invoke(bootstrap.invokeWithArguments(args));
        }
        throw new BootstrapMethodError();
      } catch (Error error) {
        throw error;
      } catch (Throwable failure) {
        throw new BootstrapMethodError(failure);
      }
    }

    /**
     * Maps a reflective failure to the LinkageError a linker would raise: a LinkageError cause is
     * returned as it is; otherwise IllegalAccessException, NoSuchMethodException and
     * NoSuchFieldException map to their Error counterparts, and anything else maps to
     * IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException source) {
      if (source.getCause() instanceof LinkageError) {
        return (LinkageError) source.getCause();
      }
      LinkageError result = new IncompatibleClassChangeError(source.getMessage());
      if (source instanceof IllegalAccessException) {
        result = new IllegalAccessError(source.getMessage());
      }
      if (source instanceof NoSuchMethodException) {
        result = new NoSuchMethodError(source.getMessage());
      }
      if (source instanceof NoSuchFieldException) {
        result = new NoSuchFieldError(source.getMessage());
      }
      // The new error's cause is the source's own cause when there is one, else the source itself.
      result.initCause(source.getCause() == null ? source : source.getCause());
      return result;
    }

    /**
     * The same unchecked rethrow as the outer class's rethrow, used by the decodeSite methods.
     */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
      throw (T) failure;
    }
  }
}
