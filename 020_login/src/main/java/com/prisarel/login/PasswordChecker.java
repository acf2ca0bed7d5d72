/*
 * Checks a password against a stored record of four delimiter-separated fields. The first field is
 * a label compared case-insensitively with a decrypted string, the second an iteration count, the
 * third a salt and the fourth a hex hash. That hash is compared through
 * PasswordHasher.constantTimeEquals with the key PasswordHasher.deriveKey derives from the
 * password. Every string constant comes from a seven-entry table of Base64 ciphertexts filled at
 * class load and decrypted on first use by a, which caches each plaintext. Each get accessor links
 * a MutableCallSite once through bootstrap, keeps it or its LinkageError in a
 * CallSiteLinkage.cells slot, and then calls its target with an int index and a long seed.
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

public class PasswordChecker extends PasswordHasher {
   /**
    * Used both as the index for the split-regex entry and, as 0, matches the default String.split
    * limit, under which trailing empty strings are dropped.
    */
   private static int splitLimit = Integer.reverse(0);
   private static long delimiterSeed;
   /**
    * Required field count for a stored record; the static initializer sets it to 4.
    */
   private static int expectedParts;
   private static int falseFlag2;
   private static int zeroIndex;
   private static int hashIndex2;
   private static int maskSelector;
   private static int splitDelimiterMask;
   private static long seedKey;
   private static int mismatchIndex;
   private static int delimiterIndex;
   private static long keySeedB;
   private static long keyMixLongB;
   private static int argsCount;
   private static long seedLong;
   private static int mismatchMask;
   private static int sourceOffset;
   private static long keyMixLong;
   private static int failureFlag;
   private static int saltIndex2;
   private static int hashSegmentIndex;
   private static int keyIndex;
   private static long seedLong2;
   private static int iterationKey;
   private static long expectedUser;
   private static int secondDigitOffset;
   private static int successFlag;
   private static int pairDivisor;
   private static int loopStart;
   private static int byteDivisor;
   private static int hexRadix;
   private static int nibbleShift;
   private static int secondRadix;
   private static int cacheSize6;
   /**
    * Base64 ciphertexts indexed 0 to 6; filled by initEncryptedStrings and only read by a.
    */
   private static String[] encodedTable;
   private static int encodedTableSize;
   private static int tableMaskA;
   private static long keyMixLongD;
   private static long keyMixLongC;
   private static long encodedKeySeed;
   /**
    * Per-index plaintext cache, parallel to encodedTable; a null slot means that entry has not
    * been decrypted yet.
    */
   private static String[] decryptedCache5;
   /**
    * Decrypted once at class load from table entry 6 and kept for the life of the class.
    */
   private static final String decodedSeparator;

   static {
      // The constants are computed at load time through Integer.reverse, Long.reverse and
      // rotations written as paired shifts; most ints come out as small indices or flags.
      delimiterSeed = Long.reverse(9090718890524470701L);
      // Integer.reverse moves bit 29 to bit 2, so 536870912 (2^29) becomes 4.
      expectedParts = Integer.reverse(536870912);
      falseFlag2 = Integer.reverse(0);
      zeroIndex = 0 >>> 58 | 0 << -58;
      mismatchMask = Integer.reverse(Integer.MIN_VALUE);
      sourceOffset = Integer.reverse(-1);
      expectedUser = Long.reverse(9090718890524470701L);
      successFlag = Integer.reverse(0);
      // A rotate right by 194: Java masks int shift counts to five bits, so 4 >>> 2 is 1, and 4 <<
      // 30 overflows to 0, giving 1.
      hashIndex2 = 4 >>> 194 | 4 << ~194 + 1;
      maskSelector = Integer.reverse(1073741824);
      splitDelimiterMask = (-1 >>> 107 | -1 << -107) & ~0;
      seedKey = Long.reverse(9090718890524470701L);
      mismatchIndex = Integer.reverse(Integer.MIN_VALUE);
      delimiterIndex = Integer.reverse(-1073741824);
      keySeedB = Long.reverse(-1862035403240575571L);
      keyMixLong = Long.reverse(-7493989779944505344L);
      argsCount = 0 >>> 44 | 0 << -44;
      failureFlag = Integer.reverse(0);
      // The same rotation on 16384 (2^14) by 141 mod 32 = 13 gives 2, so the salt sits in field 2.
      saltIndex2 = (16384 >>> 141 | 16384 << ~141 + 1) & ~0;
      hashSegmentIndex = Integer.reverse(-1073741824);
      keyIndex = Integer.reverse(536870912);
      seedLong = Long.reverse(9090718890524470701L);
      iterationKey = 1280 >>> 40 | 1280 << -40;
      keyMixLongB = Long.reverse(-1862035403240575571L);
      seedLong2 = Long.reverse(-7493989779944505344L);
      pairDivisor = (8 >>> 162 | 8 << -162) & ~0;
      loopStart = (0 >>> 85 | 0 << -85) & ~0;
      byteDivisor = 16777216 >>> 247 | 16777216 << ~247 + 1;
      hexRadix = Integer.reverse(134217728);
      nibbleShift = Integer.reverse(536870912);
      secondDigitOffset = (16384 >>> 110 | 16384 << -110) & ~0;
      secondRadix = Integer.reverse(134217728);
      // 1835008 is 7 * 2^18, and rotating it right by 50 mod 32 = 18 gives 7, so the cache and the
      // table both hold seven entries.
      cacheSize6 = 1835008 >>> 50 | 1835008 << ~50 + 1;
      encodedTableSize = 3670016 >>> 83 | 3670016 << -83;
      // Reversing 0x60000000 moves bits 30 and 29 to bits 1 and 2, giving 6, the table index of
      // the separator.
      tableMaskA = Integer.reverse(1610612736);
      keyMixLongD = Long.reverse(-1862035403240575571L);
      keyMixLongC = Long.reverse(-7493989779944505344L);
      // Both arrays must exist before initEncryptedStrings fills the table. The table must be
      // filled before getSeparator runs, because that call ends in a, which reads encodedTable.
      decryptedCache5 = new String[cacheSize6];
      encodedTable = new String[encodedTableSize];
      initEncryptedStrings();
      decodedSeparator = getSeparator(tableMaskA, keyMixLongD ^ keyMixLongC);
   }

   // Looked up by name from the call-site bootstrap; decrypts and caches a table entry.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The long seed, after the two XORs, is the 64-bit key material; callers pass different
      // seeds, so the index alone does not fix the key.
      long key = seed ^ 0x19L ^ 0x5b3aa41e5ef2dcc3L;
      // Decryption happens only on a cache miss; concurrent first calls may each decrypt, but they
      // store equal strings.
      if (decryptedCache5[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte)40, 68));
         }

         // The key is unpacked big-endian: byte 0 takes the top eight bits, and byte i takes bits
         // shifted up by 8*i and back down by 56. For example, a key starting 0x5b3a... gives 0x5b
         // then 0x3a.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int position = 1; position < 8; position++) {
            keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, matching the 8-byte
         // DESKeySpec block.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedCache5[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache5[index];
   }

   /**
    * Fills encodedTable from StringDecoder7 calls; the Cipher built here is initialised but not
    * used for the table writes.
    */
   private static void initEncryptedStrings() {
      try {
         encodedKeySeed = -5352768463417043865L;
         long key = encodedKeySeed ^ 0x5b3aa41e5ef2dcc3L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int position = 1; position < 8; position++) {
            keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With rounds set to 1, the loop body runs only for round 0, so only case 0 writes the
         // table, filling all seven slots.
         int rounds = 1;

         for(int round = 0; round < rounds; round++) {
            switch(round) {
            case 0:
               encodedTable[0] = StringDecoder7.F("", (byte)30, 70);
               encodedTable[1] = StringDecoder7.B("", (byte)30, 66);
               encodedTable[2] = StringDecoder7.D("", (byte)30, 68);
               encodedTable[3] = StringDecoder7.A("", (byte)30, 65);
               encodedTable[4] = StringDecoder7.C("", (byte)30, 67);
               encodedTable[5] = StringDecoder7.B("", (byte)30, 66);
               encodedTable[6] = StringDecoder7.C("", (byte)30, 67);
               break;
            case 1:
               encodedTable[0] = StringDecoder7.E("", (byte)30, 69);
               encodedTable[1] = StringDecoder7.F("", (byte)30, 70);
               encodedTable[2] = StringDecoder7.C("", (byte)30, 67);
               encodedTable[3] = StringDecoder7.F("", (byte)30, 70);
               encodedTable[4] = StringDecoder7.C("", (byte)30, 67);
               encodedTable[5] = StringDecoder7.C("", (byte)30, 67);
               encodedTable[6] = StringDecoder7.E("", (byte)30, 69);
               break;
            case 2:
               encodedTable[0] = StringDecoder7.F("", (byte)30, 70);
               break;
            case 4:
               encodedTable[0] = StringDecoder7.A("", (byte)30, 65);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow throws the original Throwable unchanged, so checked exceptions surface from the
         // static initializer without being wrapped here.
         throw rethrow(thrown);
      }
   }

   /**
    * Decodes a hex string into bytes, two characters per byte. The derived constants give divisor
    * 2, start 0, radix 16, shift 4 and second-digit offset 1, so "4f" yields one byte (4 << 4) +
    * 15 = 0x4f. An odd length throws StringIndexOutOfBoundsException on the final charAt. A
    * non-hex character makes Character.digit return -1, which corrupts that byte rather than
    * failing.
    */
   private static byte[] hexToBytes(String text) {
      int length = text.length();
      byte[] bytes = new byte[length / pairDivisor];

      for(int index = loopStart; index < length; index += 2) {
         bytes[index / byteDivisor] = (byte)((Character.digit(text.charAt(index), hexRadix) << nibbleShift) + Character.digit(text.charAt(index + secondDigitOffset), secondRadix));
      }

      return bytes;
   }

   /**
    * Linkage entry for every accessor. It finds a static method of this class by name and
    * descriptor, adapts it with asType to the requested (int,long)String site type and wraps it in
    * a MutableCallSite. Any lookup failure becomes a RuntimeException whose message includes the
    * site name and type.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(PasswordChecker.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)12, 69), PasswordChecker.class.getClassLoader())).asType(type));
      } catch (Exception exception) {
         throw new RuntimeException(StringDecoder7.E("", (byte)12, 69) + name + StringDecoder7.A("", (byte)12, 65) + type.toString(), exception);
      }
   }

   /**
    * Malformed records return false instead of throwing: the wrong field count, a label mismatch
    * or an unparseable iteration count. The label is field 0, iterations field 1, salt field 2 and
    * hash field 3. A null stored or password string throws NullPointerException.
    */
   public static boolean verify(String password, String stored) {
      // The split regex is the decrypted table entry 0. A record with extra empty trailing fields
      // still splits to four parts, since limit 0 drops them.
      String[] parts = stored.split(getSplitRegex(splitLimit, delimiterSeed));
      if (parts.length != expectedParts) {
         return falseFlag2 != 0;
      } else if (!parts[zeroIndex].equalsIgnoreCase(getExpectedUserName(mismatchMask & sourceOffset, expectedUser))) {
         return successFlag != 0;
      } else {
         Integer iterations = LoginTextUtils.parseInteger(parts[hashIndex2]);
         if (iterations == null) {
            // On a bad iteration count, the raw field is logged between decrypted entries 2 and 3,
            // and an empty argument array is passed.
            Logger2.log(getMismatchPrefix(maskSelector & splitDelimiterMask, seedKey) + parts[mismatchIndex] + getMismatchSuffix(delimiterIndex, keySeedB ^ keyMixLong), new Object[argsCount]);
            return failureFlag != 0;
         } else {
            String salt = parts[saltIndex2];
            // salt.getBytes uses the platform default charset, so the derived key depends on it
            // for non-ASCII salts. deriveKey receives decrypted entries 4 and 5, the second passed
            // through PasswordHasher.decodeBytes.
            return PasswordHasher.constantTimeEquals(hexToBytes(parts[hashSegmentIndex]), PasswordHasher.deriveKey(getSaltString(keyIndex, seedLong), password.toCharArray(), salt.getBytes(), iterations.intValue(), PasswordHasher.decodeBytes(getIterationString(iterationKey, keyMixLongB ^ seedLong2))));
         }
      }
   }

   /**
    * Generic throw-as-unchecked: T is inferred as RuntimeException at call sites, so any Throwable
    * escapes without being declared. It never returns normally.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Slot 0 of CallSiteLinkage.cells holds this accessor's call site. The first caller links it,
    * and a LinkageError is cached so every later call rethrows the same error instead of retrying.
    */
   private static String getSeparator(int key, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact requires the static call shape (int,long)String to match siteType exactly,
         // hence the String cast on the result.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 1 caches the bootstrap MethodHandle shared by all seven string accessors. A
    * ReflectiveOperationException is converted by failure into a matching LinkageError and cached
    * like the others.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PasswordChecker.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same pattern as getSeparator, using slot 2.
    */
   private static String getSplitRegex(int key, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same pattern, slot 3; verify passes index 1.
    */
   private static String getExpectedUserName(int key, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same pattern, slot 4; verify passes index 2.
    */
   private static String getMismatchPrefix(int key, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same pattern, slot 5; verify passes index 3.
    */
   private static String getMismatchSuffix(int key, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same pattern, slot 6; verify passes index 4.
    */
   private static String getSaltString(int key, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same pattern, slot 7; verify passes index 5, the rotation of 1280 by 8.
    */
   private static String getIterationString(int key, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Holds one linkage outcome, either a value or a LinkageError, per slot. Slots are written once
    * through compareAndSet, so racing first callers all end up with the same object.
    */
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(8);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object v, LinkageError e) {
         this.value = v;
         this.error = e;
      }

      /**
       * If another thread already filled slot i, the new holder is discarded and the existing one
       * is returned.
       */
      static CallSiteLinkage keep(int i, Object v, LinkageError e) {
         cells.compareAndSet(i, null, new CallSiteLinkage(v, e));
         return cells.get(i);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
       * type equals the requested type in args[2]. Errors pass through unchanged, and any other
       * Throwable is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object site = bootstrap.invokeWithArguments(args);
            if (!(site instanceof CallSite)) {
               throw new ClassCastException();
            } else if (((CallSite)site).getTarget().type().equals(args[2])) {
               return site;
            } else {
               throw new WrongMethodTypeException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires a bootstrap whose first parameter is a Lookup and which takes at least two
       * parameters. It invokes the bootstrap and converts the result to the class in args[2]
       * through an identity handle.
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A cause that is already a LinkageError is returned as is. Otherwise the error defaults to
       * IncompatibleClassChangeError, and the checks below replace it for access, method or field
       * failures. Its cause is the inner cause if one exists, else the exception itself.
       */
      static LinkageError failure(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         } else {
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
               le = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
               le = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
               le = new NoSuchFieldError(e.getMessage());
            }

            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
         }
      }

      /**
       * Same throw-as-unchecked helper as rethrow, so cached errors and target exceptions reach
       * callers without wrapping.
       */
      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T) t;
      }
   }
}
