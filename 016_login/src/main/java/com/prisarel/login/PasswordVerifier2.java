/*
 * Checks a plain-text password against a stored value that holds a salt and a hex hash, by
 * splitting the stored value, rebuilding the digest input around the password and salt, and
 * comparing the hex digest with the stored hash. Every fixed piece of text it needs comes from a
 * decode method that lazily links a MutableCallSite through the bootstrap method and keeps it in
 * one Linkage cell per site. The call site's target decrypts an entry of encryptedStrings with DES
 * and caches the result in decodedStrings. The static initializer must allocate and fill those
 * tables before IDENTIFIER is decoded, and it builds the hex table last.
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
 * All state is static and set once by the static initializer; the class holds no instance data,
 * and verifyHash is its only public method.
 */
public class PasswordVerifier2 {
   /**
    * The hexDigitN fields hold character codes, and each is stored at position hexSlotN of the hex
    * table that the static initializer builds.
    */
   private static int hexDigit15;
   private static int hexDigit13;
   private static int hexStart;
   private static int hexDigit3;
   private static int highNibbleStride;
   private static int hexDigit5;
   // Base64 encoded, DES encrypted strings
   private static String[] encryptedStrings;
   private static int hexSlot9;
   private static int lowNibbleMask;
   /**
    * Each decoded text has an index field into the string tables and a key and mask pair; callers
    * XOR key with mask to form the seed that the decode method receives.
    */
   private static int afterSaltIndex;
   private static int hexDigit4;
   /**
    * Unlike the other keys, this one is passed as the seed without an XOR, while its index is
    * ANDed with afterSaltIndexMask.
    */
   private static long afterSaltKey;
   private static long beforeSaltKeyMask;
   private static long leadingTextKey;
   private static int hexSlot15;
   private static int hexSlot14;
   private static int beforeSaltIndex;
   private static int saltIndex;
   private static int lowNibbleOffset;
   /**
    * Sizes the hex output: toHex allocates this many chars per input byte.
    */
   private static int hexCharsPerByte;
   // cache of the already decrypted strings
   private static String[] decodedStrings;
   private static int hexDigit14;
   private static int hexDigit0;
   private static int hexSlot8;
   private static long leadingTextKeyMask;
   private static int hexDigit7;
   private static int hexSlot12;
   private static int hexSlot13;
   private static long beforeSaltKey;
   private static int hexSlot1;
   private static long identifierKey;
   /**
    * Length of decodedStrings, so every index passed to a must be below it.
    */
   private static int decodedCacheSize;
   private static int nibbleMask;
   private static int separatorIndex = Integer.reverse(0);
   private static long separatorKeyMask;
   private static int hexDigit12;
   private static int hexSlot3;
   private static int hexDigit8;
   private static int hashIndex;
   /**
    * Length of encryptedStrings, which a reads by the same index it uses for the cache.
    */
   private static int encryptedTableSize;
   private static int algorithmIndex;
   private static int hexDigit10;
   private static int hexSlot10;
   private static int nibbleShift;
   private static int hexDigit11;
   private static int hexDigit9;
   private static int hexSlot4;
   private static int hexSlot5;
   /**
    * verifyHash refuses any stored value whose split does not yield exactly this many parts.
    */
   private static int expectedPartCount;
   private static int lowNibbleStride;
   private static int hexSlot11;
   private static long algorithmKey;
   private static int hexSlot6;
   private static int hexDigit2;
   private static long separatorKey = Long.reverse(-139789634280530906L);
   private static int afterSaltIndexMask;
   private static long algorithmKeyMask;
   private static int hexSlot7;
   private static int hexSlot2;
   private static int hexDigit6;
   public static final String IDENTIFIER;
   private static int leadingTextIndex;
   /**
    * verifyHash returns whether this is nonzero when the part count is wrong.
    */
   private static int mismatchResult;
   private static int identifierIndex;
   private static long identifierKeyMask;
   private static final char[] hexDigits;
   /**
    * First byte of the UTF-8 input that digestHex feeds to the digest.
    */
   private static int digestOffset;
   private static int hexDigit1;
   /**
    * Assigned inside loadEncryptedStrings and XORed there with a fixed constant to form the table
    * key.
    */
   private static long stringKeySeed;
   private static int hexDigitCount;
   private static int hexSlot0;

   static {
      // Int values here use x >>> n | x << -n (or ~n + 1, which equals -n). Java masks int shift
      // distances to five bits, so this rotates x right by n mod 32. For example, 0x100 rotated
      // right by 8 gives 0x1. The trailing & ~0 leaves the value unchanged.
      separatorKeyMask = Long.reverse(-8791026472627208192L);
      expectedPartCount = (1 >>> 126 | 1 << -126) & ~0;
      mismatchResult = 0 >>> 111 | 0 << ~111 + 1;
      saltIndex = Integer.reverse(1073741824);
      hashIndex = (24 >>> 99 | 24 << ~99 + 1) & ~0;
      leadingTextIndex = Integer.reverse(Integer.MIN_VALUE);
      leadingTextKey = Long.reverse(-139789634280530906L);
      leadingTextKeyMask = Long.reverse(-8791026472627208192L);
      beforeSaltIndex = Integer.reverse(1073741824);
      beforeSaltKey = Long.reverse(-139789634280530906L);
      beforeSaltKeyMask = Long.reverse(-8791026472627208192L);
      afterSaltIndex = Integer.reverse(-1073741824);
      afterSaltIndexMask = (-1 >>> 37 | -1 << -37) & ~0;
      afterSaltKey = Long.reverse(8651236838346677286L);
      algorithmIndex = 1024 >>> 168 | 1024 << -168;
      algorithmKey = Long.reverse(-139789634280530906L);
      algorithmKeyMask = Long.reverse(-8791026472627208192L);
      digestOffset = Integer.reverse(0);
      hexCharsPerByte = (4194304 >>> 85 | 4194304 << ~85 + 1) & ~0;
      hexStart = Integer.reverse(0);
      highNibbleStride = 512 >>> 8 | 512 << -8;
      nibbleShift = (67108864 >>> 120 | 67108864 << -120) & ~0;
      nibbleMask = (491520 >>> 47 | 491520 << ~47 + 1) & ~0;
      lowNibbleStride = Integer.reverse(1073741824);
      lowNibbleOffset = Integer.reverse(Integer.MIN_VALUE);
      lowNibbleMask = 1920 >>> 135 | 1920 << -135;
      decodedCacheSize = 48 >>> 227 | 48 << -227;
      encryptedTableSize = (805306368 >>> 219 | 805306368 << ~219 + 1) & ~0;
      identifierIndex = 671088640 >>> 187 | 671088640 << ~187 + 1;
      identifierKey = Long.reverse(-139789634280530906L);
      identifierKeyMask = Long.reverse(-8791026472627208192L);
      hexDigitCount = 524288 >>> 143 | 524288 << ~143 + 1;
      hexSlot0 = 0 >>> 206 | 0 << ~206 + 1;
      hexDigit0 = (6144 >>> 7 | 6144 << -7) & ~0;
      hexSlot1 = Integer.reverse(Integer.MIN_VALUE);
      hexDigit1 = (3211264 >>> 176 | 3211264 << ~176 + 1) & ~0;
      hexSlot2 = Integer.reverse(1073741824);
      hexDigit2 = Integer.reverse(1275068416);
      hexSlot3 = (49152 >>> 238 | 49152 << -238) & ~0;
      hexDigit3 = Integer.reverse(-872415232);
      hexSlot4 = 64 >>> 228 | 64 << ~228 + 1;
      hexDigit4 = -1610612735 >>> 187 | -1610612735 << -187;
      hexSlot5 = Integer.reverse(-1610612736);
      hexDigit5 = Integer.reverse(-1409286144);
      hexSlot6 = Integer.reverse(1610612736);
      hexDigit6 = 27 >>> 31 | 27 << ~31 + 1;
      hexSlot7 = Integer.reverse(-536870912);
      hexDigit7 = Integer.reverse(-335544320);
      hexSlot8 = Integer.reverse(268435456);
      hexDigit8 = (917504 >>> 46 | 917504 << ~46 + 1) & ~0;
      hexSlot9 = Integer.reverse(-1879048192);
      hexDigit9 = Integer.reverse(-1677721600);
      hexSlot10 = Integer.reverse(1342177280);
      hexDigit10 = Integer.reverse(-2046820352);
      hexSlot11 = (720896 >>> 112 | 720896 << -112) & ~0;
      hexDigit11 = Integer.reverse(1174405120);
      hexSlot12 = 6 >>> 31 | 6 << -31;
      hexDigit12 = Integer.reverse(-973078528);
      hexSlot13 = Integer.reverse(-1342177280);
      hexDigit13 = (25600 >>> 168 | 25600 << -168) & ~0;
      hexSlot14 = Integer.reverse(1879048192);
      hexDigit14 = Integer.reverse(-1509949440);
      hexSlot15 = (1920 >>> 167 | 1920 << -167) & ~0;
      hexDigit15 = Integer.reverse(1711276032);
      // Both tables must exist before loadEncryptedStrings fills one and a reads and caches
      // through them.
      decodedStrings = new String[decodedCacheSize];
      encryptedStrings = new String[encryptedTableSize];
      loadEncryptedStrings();
      // Runs the first decode, which links cell 0 and goes through the bootstrap, so it must
      // follow loadEncryptedStrings.
      IDENTIFIER = decodeIdentifier(identifierIndex, identifierKey ^ identifierKeyMask);
      // hexDigits is assigned only after this point, so toHex cannot run correctly before static
      // initialization finishes.
      char[] digits = new char[hexDigitCount];
      digits[hexSlot0] = (char) hexDigit0;
      digits[hexSlot1] = (char) hexDigit1;
      digits[hexSlot2] = (char) hexDigit2;
      digits[hexSlot3] = (char) hexDigit3;
      digits[hexSlot4] = (char) hexDigit4;
      digits[hexSlot5] = (char) hexDigit5;
      digits[hexSlot6] = (char) hexDigit6;
      digits[hexSlot7] = (char) hexDigit7;
      digits[hexSlot8] = (char) hexDigit8;
      digits[hexSlot9] = (char) hexDigit9;
      digits[hexSlot10] = (char) hexDigit10;
      digits[hexSlot11] = (char) hexDigit11;
      digits[hexSlot12] = (char) hexDigit12;
      digits[hexSlot13] = (char) hexDigit13;
      digits[hexSlot14] = (char) hexDigit14;
      digits[hexSlot15] = (char) hexDigit15;
      hexDigits = digits;
   }

   /**
    * Hashes the UTF-8 bytes of the input with the algorithm whose name is decoded through cell 2,
    * and returns the digest as hex text via toHex.
    */
   private static String digestHex(String input) {
      MessageDigest digest;
      try {
         // A missing algorithm is rethrown as an unchecked RuntimeException, so verifyHash never
         // declares a checked exception.
         digest = MessageDigest.getInstance(decodeAlgorithm(algorithmIndex, algorithmKey ^ algorithmKeyMask));
      } catch (NoSuchAlgorithmException e) {
         throw new RuntimeException(e);
      }

      byte[] inputBytes = input.getBytes(StandardCharsets.UTF_8);
      // Feeds bytes from digestOffset to the end; the length argument keeps the range inside the
      // array.
      digest.update(inputBytes, digestOffset, inputBytes.length - digestOffset);
      return toHex(digest.digest());
   }

   /**
    * A null stored value fails with a NullPointerException at split. A wrong part count returns
    * the fixed mismatch result without hashing anything.
    */
   public static boolean verifyHash(String plainText, String salted) {
      // String.split treats the decoded separator as a regular expression and drops trailing empty
      // strings. A stored value ending in separators can therefore give fewer parts and take the
      // mismatch path.
      String[] parts = salted.split(decodeSeparator(separatorIndex, separatorKey ^ separatorKeyMask));
      if (parts.length != expectedPartCount) {
         return mismatchResult != 0;
      }
      String salt = parts[saltIndex];
      // The digest input is built from the leading text, the password, the before-salt text, the
      // salt, the after-salt text, and the password again, in that order. Its hex digest is
      // compared byte for byte with the stored hash part, so the stored hash must use the same
      // letter case as hexDigits.
      return MessageDigest.isEqual(parts[hashIndex].getBytes(StandardCharsets.UTF_8), digestHex(decodeLeadingText(leadingTextIndex, leadingTextKey ^ leadingTextKeyMask) + plainText
            + decodeBeforeSaltText(beforeSaltIndex, beforeSaltKey ^ beforeSaltKeyMask) + salt
            + decodeAfterSaltText(afterSaltIndex & afterSaltIndexMask, afterSaltKey) + plainText).getBytes(StandardCharsets.UTF_8));
   }

   /**
    * Fills encryptedStrings before any decode call can read it. Any failure, including a checked
    * one, escapes through rethrow and aborts class initialization.
    */
   private static void loadEncryptedStrings() {
      try {
         stringKeySeed = 7222285744452857983L;
         long key = stringKeySeed ^ 0x181587b714987253L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         // Splits the long into eight key bytes, most significant first: 0x0102030405060708 gives
         // 1, 2, …, 8.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // count is 1, so the loop body runs once with index 0 and only the first case executes.
         int count = 1;
         for (int index = 0; index < count; index++) {
            switch (index) {
            case 0:
               // Six entries, 0 through 5, are assigned from StringDecoder7 calls; a later reads
               // them by index and Base64-decodes them.
               encryptedStrings[0] = StringDecoder7.E("", (byte) 125, 69);
               encryptedStrings[1] = StringDecoder7.A("", (byte) 125, 65);
               encryptedStrings[2] = StringDecoder7.A("", (byte) 125, 65);
               encryptedStrings[3] = StringDecoder7.A("", (byte) 125, 65);
               encryptedStrings[4] = StringDecoder7.F("", (byte) 125, 70);
               encryptedStrings[5] = StringDecoder7.C("", (byte) 125, 67);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.B("", (byte) 125, 66);
               encryptedStrings[1] = StringDecoder7.E("", (byte) 125, 69);
               encryptedStrings[2] = StringDecoder7.E("", (byte) 125, 69);
               encryptedStrings[3] = StringDecoder7.A("", (byte) 125, 65);
               encryptedStrings[4] = StringDecoder7.A("", (byte) 125, 65);
               encryptedStrings[5] = StringDecoder7.D("", (byte) 125, 68);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.B("", (byte) 125, 66);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.D("", (byte) 125, 68);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow never returns; the throw in front of it only satisfies the compiler.
         throw rethrow(thrown);
      }
   }

   /**
    * Converts each byte to hexCharsPerByte characters looked up in hexDigits, one char for the
    * high part of the byte and one for the low part.
    */
   private static String toHex(byte... bytes) {
      char[] chars = new char[bytes.length * hexCharsPerByte];
      for (int index = hexStart; index < bytes.length; index++) {
         // The byte is sign-extended when widened to int, so for a negative byte the shift result
         // is negative too. The index therefore depends on nibbleMask clearing those high bits.
         chars[index * highNibbleStride] = hexDigits[bytes[index] >> nibbleShift & nibbleMask];
         // The low character goes to index * lowNibbleStride + lowNibbleOffset, so the strides and
         // offset decide how the two characters of each byte are laid out.
         chars[index * lowNibbleStride + lowNibbleOffset] = hexDigits[bytes[index] & lowNibbleMask];
      }
      return new String(chars);
   }

   /**
    * Matches bootstrapType. It returns a MutableCallSite whose target is a static method of this
    * class, found by name with a type parsed from a descriptor string. That target is adapted with
    * asType to the type the caller requested.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(PasswordVerifier2.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 17, 67),
                     PasswordVerifier2.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any lookup or parsing failure becomes a RuntimeException whose message includes the
         // requested name and type.
         throw new RuntimeException(StringDecoder7.F("", (byte) 17, 70) + name
               + StringDecoder7.A("", (byte) 17, 65) + type.toString(), e);
      }
   }

   // Decrypts and caches the string at the given index; the bootstrap looks this method up by its name.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The cache slot is filled only when empty, so each index is decrypted at most once per
      // successful call and later calls return the stored string. The check and the store are not
      // synchronized.
      long key = seed ^ 0x61L ^ 0x181587b714987253L;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            // The original exception is dropped here; the RuntimeException carries only a message.
            throw new RuntimeException(StringDecoder7.F("", (byte) 44, 70));
         }
         // Builds the key the same way as loadEncryptedStrings, most significant byte first, from
         // the seed-derived long.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The table entry is Base64-decoded, decrypted with doFinal, and read as UTF-8. A bad
         // index throws ArrayIndexOutOfBoundsException, and a null entry fails in the decoder.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
               StandardCharsets.UTF_8);
      }
      return decodedStrings[index];
   }

   /**
    * The unchecked cast to T lets a checked Throwable leave without a throws clause. The method
    * always throws, and its return type exists only so callers can write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Links cell 0 on first use and then invokes its target with exact types (int, long) returning
    * String. Those types match siteType, which Linkage.site has already checked.
    */
   private static String decodeIdentifier(int index, long seed) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            // A LinkageError is stored in the cell, so every later call rethrows the same error
            // instead of retrying the link.
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         // Anything thrown by the target, checked or not, propagates unchanged through
         // Linkage.pass.
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 1 holds the bootstrap handle that all six decode sites share. It is a static method of
    * this class with the type from bootstrapType, looked up once.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup().findStatic(PasswordVerifier2.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective lookup failures are converted to a LinkageError so they can be cached and
            // rethrown like the other link failures.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * Must match bootstrap's parameters (Lookup, String, MethodType) and its Object return, or
    * findStatic fails.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Must match a's (int, long) parameters and String return, because invokeExact at each decode
    * site needs this exact type.
    */
   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking pattern as decodeIdentifier, on its own cell 2; used only by digestHex.
    */
   private static String decodeAlgorithm(int index, long seed) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 3 and supplies the split pattern for verifyHash.
    */
   private static String decodeSeparator(int index, long seed) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 4 and supplies the text that comes before the first copy of the password.
    */
   private static String decodeLeadingText(int index, long seed) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 5 and supplies the text between the first password and the salt.
    */
   private static String decodeBeforeSaltText(int index, long seed) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 6 and supplies the text between the salt and the second password.
    */
   private static String decodeAfterSaltText(int index, long seed) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites, one cell per site; a failed link is remembered and rethrown.
   private static final class Linkage {
      /**
       * Seven cells, indexes 0 through 6. Cell 1 holds the bootstrap handle and the others hold
       * one call site each.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
      final Object value;
      final LinkageError error;

      /**
       * Exactly one of value and error is meaningful, and get checks error first.
       */
      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet lets only the first Linkage stored in a cell stick. A thread that loses a
       * race gets the winner's entry back, so all callers see one outcome per cell.
       */
      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * A remembered failure is thrown again on every access.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * arguments[2] must be the requested MethodType. The result is rejected unless it is a
       * CallSite whose target has exactly that type. Errors pass through unchanged, and any other
       * failure becomes a BootstrapMethodError.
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
       * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
       * parameters. It converts the result through an identity handle for the class in
       * arguments[2], so a value of the wrong type fails there.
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
       * Reuses a LinkageError cause directly. Otherwise it picks the LinkageError subclass
       * matching the reflective exception, with IncompatibleClassChangeError as the fallback. The
       * new error's cause is set to the original cause, or to the exception itself when there is
       * none.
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
       * Works the same way as the outer rethrow: it always throws the given Throwable unchanged,
       * bypassing checked-exception rules.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
