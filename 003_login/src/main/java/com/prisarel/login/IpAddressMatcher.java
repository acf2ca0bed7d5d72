/*
 * Parses a host string with an optional prefix into a matcher and tests other InetAddress values
 * against it. The test first compares address classes, then uses either whole-address equality or
 * a comparison of leading bytes plus one masked partial byte. Its text constants (the split
 * separator, an error message and the three preset address strings) sit in an encrypted table that
 * loadStrings fills. They are decrypted lazily by a(int, long), which is reached through
 * method-handle call sites that are linked once and cached in CallSiteCache. The static block runs
 * in this order: constants, table allocation, loadStrings, then the presets.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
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

/**
 * Matches an address against a configured address with an optional prefix length.
 */
public class IpAddressMatcher {
   /**
    * Base64 ciphertexts, indexed the same way as decryptedStrings, filled by loadStrings during
    * class initialization and read by a(int, long).
    */
   private static String[] encryptedStrings;
   /**
    * Count of leading bytes that must be equal before the partial-byte mask applies, fixed in the
    * constructor from exact or prefixLength.
    */
   private final int fullBytes;
   private static int prefixPartCount;
   private static int firstPresetIndexMask;
   private static int firstByteIndex;
   private static long unsupportedTypeMask;
   private static long keySeed;
   /**
    * Resolved configured address; its class decides which family rules apply and which addresses
    * can match at all.
    */
   private final InetAddress address;
   private static long separatorMask;
   private static long unsupportedTypeKey;
   private static int bitRemainderMask;
   private static int unsupportedTypeIndex;
   private static long secondPresetKey;
   private static int byteMismatchResult;
   /**
    * Built at the end of the static block from decrypted table entries; a failed resolution there
    * aborts class initialization.
    */
   public static final IpAddressMatcher FIRST_PRESET;
   private static int ipv4ExactFlag;
   private static int decryptedTableSize;
   private static int separatorIndex = Integer.reverse(0);
   private static int ipv6MaskedFlag;
   /**
    * Plaintext cache; each slot stays null until a(int, long) decrypts the entry at that index.
    */
   private static String[] decryptedStrings;
   private static int ipv4PartCount;
   private static int noPrefixLength;
   private static long thirdPresetKey;
   private static int thirdPresetIndex;
   private static int prefixPartIndex;
   public static final IpAddressMatcher SECOND_PRESET;
   private static int encryptedTableSize;
   private static long separatorKey = Long.reverse(-4036558948067235976L);
   private static int firstPresetIndex;
   /**
    * Either the number parsed after the separator, or noPrefixLength when the input did not split
    * into a host and a prefix.
    */
   private final int prefixLength;
   private static int maskedMismatchResult;
   private static long firstPresetKey;
   private static int ipv4MaskedFlag;
   private static int ipv4FullPrefix;
   private static int hostPartIndex;
   private static int exactByteCount;
   private static int maskedMatchResult;
   private static int bitsPerByte;
   private static int secondPresetIndex;
   private static int typeMismatchResult;
   /**
    * When true, matches compares whole addresses with equals and never uses the prefix.
    */
   private final boolean exact;
   private static long secondPresetMask;
   private static int fullBytesMatchResult;
   private static int maskBase;
   private static int ipv6ExactFlag;
   private static int ipv6FullPrefix;
   private static int ipv6PartCount;
   public static final IpAddressMatcher THIRD_PRESET;

   /**
    * Must run after encryptedStrings is allocated and before any preset is built, because a(int,
    * long) reads the entries stored here.
    */
   private static void loadStrings() {
      try {
         keySeed = 2226152191541043171L;
         long seed = keySeed ^ 0x521d22f0d3877091L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Key bytes are the seed in big-endian order: byte 0 is the top 8 bits, and for index i
         // the shift left by i*8 then right by 56 isolates the i-th byte, so a seed
         // 0x0102030405060708 yields the bytes 01 through 08.
         keyBytes[0] = (byte)((int)(seed >>> 56));

         for(int index = 1; index < 8; ++index) {
            keyBytes[index] = (byte)((int)(seed << index * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; a rejected key or parameter throws here and reaches the
         // catch below.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         byte passes = 1;

         for(int pass = 0; pass < passes; ++pass) {
            switch(pass) {
            case 0:
               // These slots hold the text that a(int, long) Base64-decodes, so each must be valid
               // Base64 for decryption to succeed.
               encryptedStrings[0] = StringDecoder7.F("", (byte)55, 70);
               encryptedStrings[1] = StringDecoder7.F("", (byte)55, 70);
               encryptedStrings[2] = StringDecoder7.D("", (byte)55, 68);
               encryptedStrings[3] = StringDecoder7.E("", (byte)55, 69);
               encryptedStrings[4] = StringDecoder7.D("", (byte)55, 68);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.D("", (byte)55, 68);
               encryptedStrings[1] = StringDecoder7.F("", (byte)55, 70);
               encryptedStrings[2] = StringDecoder7.C("", (byte)55, 67);
               encryptedStrings[3] = StringDecoder7.D("", (byte)55, 68);
               encryptedStrings[4] = StringDecoder7.E("", (byte)55, 69);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.F("", (byte)55, 70);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.A("", (byte)55, 65);
               break;
            default:
               break;
            }
         }

      } catch (Throwable thrown) {
         // The generic rethrow lets checked crypto exceptions leave the static initializer
         // unwrapped.
         throw rethrow(thrown);
      }
   }

   // Bootstrap for the string call sites: links them to the decryption method a(int, long).
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // findStatic resolves a static method of this class from a descriptor parsed with this
         // class's loader, and asType adapts it to the requested site type; the MutableCallSite
         // keeps that handle as its target.
         return new MutableCallSite(lookup.findStatic(IpAddressMatcher.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)98, 67), IpAddressMatcher.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any lookup failure, including a descriptor that matches no method, becomes a
         // RuntimeException carrying the site name and type.
         throw new RuntimeException(StringDecoder7.C("", (byte)98, 67) + name + StringDecoder7.F("", (byte)98, 70) + type.toString(), e);
      }
   }

   // Decrypts the string table entry at the given index once and caches it.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key mixes the caller's value with two constants, so each call site's index and key
      // must both match what produced the ciphertext; a wrong key typically ends in
      // BadPaddingException.
      long seed = key ^ 0x4fL ^ 0x521d22f0d3877091L;
      // An index outside the table throws ArrayIndexOutOfBoundsException here; there is no
      // locking, so concurrent first calls may each decrypt and write the same slot.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Provider lookup failures become an unchecked exception that does not keep the
            // original cause.
            throw new RuntimeException(StringDecoder7.B("", (byte)94, 66));
         }

         byte[] keyBytes = new byte[8];
         // Same big-endian byte layout as in loadStrings.
         keyBytes[0] = (byte)((int)(seed >>> 56));

         for(int position = 1; position < 8; ++position) {
            keyBytes[position] = (byte)((int)(seed << position * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The Base64 text is decoded to ciphertext, decrypted, read as UTF-8, and stored so later
         // calls skip the cipher entirely.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   /**
    * Accepts either a bare host or a host and prefix joined by the decrypted separator, and fixes
    * address, prefixLength, exact and fullBytes once, so a matcher never changes after
    * construction.
    */
   public IpAddressMatcher(String value) throws UnknownHostException {
      // String.split treats the separator as a regular expression, so the decrypted text is used
      // as a pattern, not a literal.
      String[] parts = value.split(separatorString(separatorIndex, separatorKey ^ separatorMask));
      String host;
      // Only a split into exactly prefixPartCount parts is read as host plus prefix; any other
      // count sends the whole input to resolution. Integer.parseInt throws NumberFormatException
      // for a non-numeric prefix.
      if (parts.length == prefixPartCount) {
         host = parts[hostPartIndex];
         this.prefixLength = Integer.parseInt(parts[prefixPartIndex]);
      } else {
         host = value;
         this.prefixLength = noPrefixLength;
      }

      // getByName takes literal addresses directly but may query DNS for a host name, throwing
      // UnknownHostException when it cannot resolve.
      this.address = InetAddress.getByName(host);
      if (this.address instanceof Inet4Address) {
         // A prefix equal to the family's full length is treated like no prefix, so the exact flag
         // is chosen and no masking happens.
         if (parts.length == ipv4PartCount && this.prefixLength != ipv4FullPrefix) {
            this.exact = (ipv4MaskedFlag & 1) != 0;
         } else {
            this.exact = (ipv4ExactFlag & 1) != 0;
         }
      } else {
         if (!(this.address instanceof Inet6Address)) {
            // An address class other than the two families is rejected, with its canonical class
            // name appended to the decrypted message.
            throw new IllegalArgumentException(unsupportedTypeString(unsupportedTypeIndex, unsupportedTypeKey ^ unsupportedTypeMask) + this.address.getClass().getCanonicalName());
         }

         if (parts.length == ipv6PartCount && this.prefixLength != ipv6FullPrefix) {
            this.exact = (ipv6MaskedFlag & 1) != 0;
         } else {
            this.exact = (ipv6ExactFlag & 1) != 0;
         }
      }

      // Integer division drops the remainder: if bitsPerByte is 8, a prefix of 20 gives fullBytes
      // 2, and the leftover 4 bits are handled by the mask in matches.
      this.fullBytes = this.exact ? exactByteCount : this.prefixLength / bitsPerByte;
   }

   public boolean matches(InetAddress other) {
      // getClass equality means an address of one family never matches a matcher of the other; a
      // null argument throws NullPointerException here.
      if (!this.address.getClass().equals(other.getClass())) {
         return typeMismatchResult != 0;
      } else if (this.exact) {
         return other.equals(this.address);
      } else {
         byte[] otherBytes = other.getAddress();
         byte[] ownBytes = this.address.getAddress();
         // If maskBase is 0xFF00 and bitRemainderMask is 7, a prefix of 20 shifts by 4 to 0x0FF0,
         // and the byte cast keeps 0xF0, the top four bits; a remainder of 0 leaves 0xFF00, whose
         // low byte is 0, so no partial byte is tested.
         byte mask = (byte)(maskBase >> (this.prefixLength & bitRemainderMask));

         for(int index = firstByteIndex; index < this.fullBytes; ++index) {
            // The length checks stop a prefix longer than either address from indexing past its
            // array; running out of bytes counts as a mismatch.
            if (otherBytes.length <= index || ownBytes.length <= index || otherBytes[index] != ownBytes[index]) {
               return byteMismatchResult != 0;
            }
         }

         if (mask != 0) {
            // The byte just after the full bytes is compared under the mask only if both arrays
            // have that byte.
            return this.fullBytes < otherBytes.length && this.fullBytes < ownBytes.length && (otherBytes[this.fullBytes] & mask) == (ownBytes[this.fullBytes] & mask) ? (maskedMatchResult & 1) != 0 : (maskedMismatchResult & 1) != 0;
         } else {
            // A zero mask means the prefix ended on a byte boundary, so equal full bytes decide
            // the result.
            return fullBytesMatchResult != 0;
         }
      }
   }

   /**
    * Throws the argument unchecked through an erased cast; the RuntimeException return type only
    * lets callers write throw rethrow(t).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Links cell 0 on first use through bootstrapHandle and CallSiteCache.site, then calls the
    * site's target with the index and key. A LinkageError is cached too, so every later call
    * rethrows the same error instead of retrying.
    */
   private static String firstPresetString(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, (Object)null, error);
         }
      }

      try {
         // invokeExact requires the call's static type to equal (int, long)String exactly, which
         // is why the result is cast to String and the arguments stay primitive.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Looks up, in cell 1, a static method of this class whose type matches bootstrapType, shared
    * by all five string sites; reflective failures are cached as LinkageErrors.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(IpAddressMatcher.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            // failure maps the reflective exception to the matching LinkageError subtype, so get
            // rethrows an Error on every later call.
            linked = CallSiteCache.keep(1, (Object)null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Matches the bootstrap signature (Lookup, String, MethodType) returning Object that the handle
    * lookup requires.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The (int, long)String type that site checks against the built target and that invokeExact
    * calls rely on.
    */
   private static MethodType stringSiteType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking and invocation as firstPresetString, using cell 2.
    */
   private static String secondPresetString(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same pattern using cell 3.
    */
   private static String thirdPresetString(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same pattern using cell 4; the constructor calls this for its split separator.
    */
   private static String separatorString(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same pattern using cell 5; only reached when the constructor rejects an address class.
    */
   private static String unsupportedTypeString(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   static {
      // Field initializers above this block have already set separatorIndex and separatorKey,
      // since static initialization runs in textual order; the constants here must precede the
      // table allocation and loadStrings.
      separatorMask = Long.reverse(-1008806316530991104L);
      prefixPartCount = 4096 >>> 203 | 4096 << ~203 + 1;
      hostPartIndex = Integer.reverse(0);
      prefixPartIndex = Integer.reverse(Integer.MIN_VALUE);
      noPrefixLength = Integer.reverse(-1);
      ipv4PartCount = Integer.reverse(1073741824);
      ipv4FullPrefix = Integer.reverse(67108864);
      ipv4ExactFlag = 65536 >>> 208 | 65536 << -208;
      ipv4MaskedFlag = Integer.reverse(0);
      ipv6PartCount = Integer.reverse(1073741824);
      ipv6FullPrefix = Integer.reverse(16777216);
      ipv6ExactFlag = Integer.reverse(Integer.MIN_VALUE);
      ipv6MaskedFlag = 0 >>> 72 | 0 << ~72 + 1;
      unsupportedTypeIndex = Integer.reverse(Integer.MIN_VALUE);
      unsupportedTypeKey = Long.reverse(-4036558948067235976L);
      unsupportedTypeMask = Long.reverse(-1008806316530991104L);
      exactByteCount = (-1 >>> 98 | -1 << -98) & ~0;
      bitsPerByte = Integer.reverse(268435456);
      typeMismatchResult = Integer.reverse(0);
      maskBase = Integer.reverse(16711680);
      bitRemainderMask = (1879048192 >>> 220 | 1879048192 << -220) & ~0;
      firstByteIndex = (0 >>> 61 | 0 << ~61 + 1) & ~0;
      byteMismatchResult = (0 >>> 189 | 0 << ~189 + 1) & ~0;
      maskedMatchResult = 524288 >>> 51 | 524288 << -51;
      maskedMismatchResult = Integer.reverse(0);
      fullBytesMatchResult = (33554432 >>> 25 | 33554432 << ~25 + 1) & ~0;
      decryptedTableSize = Integer.reverse(-1610612736);
      encryptedTableSize = 1342177280 >>> 60 | 1342177280 << -60;
      firstPresetIndex = Integer.reverse(1073741824);
      firstPresetIndexMask = Integer.reverse(-1);
      firstPresetKey = Long.reverse(3889776396104836984L);
      secondPresetIndex = (-1073741824 >>> 158 | -1073741824 << ~158 + 1) & ~0;
      secondPresetKey = Long.reverse(-4036558948067235976L);
      secondPresetMask = Long.reverse(-1008806316530991104L);
      thirdPresetIndex = Integer.reverse(536870912);
      thirdPresetKey = Long.reverse(3889776396104836984L);
      // Table sizes come from the constants above; every index passed to a(int, long) must be
      // below decryptedTableSize and within encryptedStrings.
      decryptedStrings = new String[decryptedTableSize];
      encryptedStrings = new String[encryptedTableSize];
      loadStrings();

      try {
         // Presets are built last because the constructor needs the separator constants and the
         // decrypted strings; an UnknownHostException is wrapped, so class initialization fails.
         FIRST_PRESET = new IpAddressMatcher(firstPresetString(firstPresetIndex & firstPresetIndexMask, firstPresetKey));
         SECOND_PRESET = new IpAddressMatcher(secondPresetString(secondPresetIndex, secondPresetKey ^ secondPresetMask));
         THIRD_PRESET = new IpAddressMatcher(thirdPresetString(thirdPresetIndex, thirdPresetKey));
      } catch (UnknownHostException e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Holds either a linked value or the LinkageError from linking it, so each cell in cells is
    * resolved at most once and then reused.
    */
   private static final class CallSiteCache {
      final Object value;
      final LinkageError error;
      /**
       * One cell per linked item: 1 for the bootstrap handle and 0, 2, 3, 4 and 5 for the string
       * sites.
       */
      static final AtomicReferenceArray<IpAddressMatcher.CallSiteCache> cells = new AtomicReferenceArray<>(6);

      /**
       * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
       * CallSite whose target type equals the requested type.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors, including LinkageError, pass through unchanged, while any other throwable
            // becomes BootstrapMethodError, which the callers cache.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Reuses a LinkageError cause directly; otherwise it builds the Error matching the exception
       * kind and attaches the cause, or the exception itself when there is none.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            Object error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            // Later checks override earlier ones, so IncompatibleClassChangeError remains only for
            // reflective exceptions of other kinds.
            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return (LinkageError)error;
         }
      }

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * Rethrows a stored linking error on every access, so a site that failed once keeps failing
       * the same way.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * compareAndSet keeps the first entry stored in a cell, and reading the cell back makes
       * racing threads all use that winning entry.
       */
      static IpAddressMatcher.CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new IpAddressMatcher.CallSiteCache(value, error));
         return (IpAddressMatcher.CallSiteCache)cells.get(cell);
      }

      /**
       * Throws the argument unchecked, as rethrow does, so errors from invoked targets reach
       * callers as they were thrown.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }
   }
}
