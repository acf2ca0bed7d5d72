/*
 * Decides whether a pair of session IDs is accepted for an account, and warns and records an
 * attempt when the match was not cleanly accepted by the default matcher. The log text comes from
 * a table of ten Base64 entries that the static initializer sizes and fills. The initializer also
 * sets the index and key pairs that isRecognized passes to lookupString0 through lookupString9.
 * Each lookup links a call site once, through a bootstrap handle held in CallSiteCell slot 1, and
 * then invokes that site's target with its pair. a(int, long) decrypts one table entry with DES
 * and caches the plaintext per index in decryptedCache.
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

public class StringDecryptor {
   private static int defaultFlag;
   private static long errorPrefixKey;
   private static int failedWarnSuffixIndex;
   private static int decryptedCount;
   private static long errorSuffixKey;
   private static int errorSuffixIndex;
   private static int errorMiddleIndex;
   private static int failedWarnPrefixIndex;
   private static long errorPrefixMask;
   private static int flagClear;
   private static long primaryKey;
   private static int errorArgCount;
   private static int warnSuffixIndex;
   private static int failedWarnMiddleIndexMask;
   private static int failedWarnMiddleIndex;
   private static int warnMiddleIndex;
   private static long warnMiddleKey;
   private static int failedWarnPrefixIndexMask;
   private static long errorMiddleKey;
   private static int flagSet;
   private static int warnPrefixIndex;
   private static int encryptedCount;
   private static int warnMiddleIndexMask;
   /**
    * Holds Base64 ciphertext, one per index, written once by initEncodedStrings and read by a().
    */
   private static String[] encryptedCache;
   private static long failedWarnSuffixKey;
   private static long errorMiddleMask;
   /**
    * Reversing 0 gives 0, so isRecognized returns false whenever either ID is null.
    */
   private static int recognized = Integer.reverse(0);
   private static int markerIndex;
   private static long failedWarnPrefixKey;
   private static long failedWarnMiddleKey;
   private static int warnArgCount;
   private static long markerKey;
   private static long warnPrefixKey;
   private static long warnSuffixKey;
   private static int errorPrefixIndex;
   private static int warnPrefixIndexMask;
   /**
    * Holds the decrypted plaintext per index; a null slot means that index has not been decrypted
    * yet.
    */
   private static String[] decryptedCache;
   private static int defaultMatch;
   private static int failedWarnArgCount;

   static {
      // Each int expression here rotates a constant right by the shift count mod 32, or reverses
      // its bits. Rotating 0 leaves 0, so defaultFlag, defaultMatch and errorPrefixIndex are all
      // 0.
      defaultFlag = (0 >>> 12 | 0 << -12) & ~0;
      defaultMatch = (0 >>> 15 | 0 << -15) & ~0;
      errorPrefixIndex = (0 >>> 18 | 0 << ~18 + 1) & ~0;
      // These key and mask values equal the errorMiddle pair, so both fragments pass the same XOR
      // of key and mask to their lookups.
      errorPrefixKey = Long.reverse(2587865505814863533L);
      errorPrefixMask = Long.reverse(-7782220156096217088L);
      // Integer.reverse moves bit 31 to bit 0, which gives 1. Likewise errorSuffixIndex is 2 and
      // markerIndex is 3, so the fragments take consecutive table slots.
      errorMiddleIndex = Integer.reverse(Integer.MIN_VALUE);
      errorMiddleKey = Long.reverse(2587865505814863533L);
      errorMiddleMask = Long.reverse(-7782220156096217088L);
      errorSuffixIndex = Integer.reverse(1073741824);
      errorSuffixKey = Long.reverse(-5194354650281353555L);
      errorArgCount = Integer.reverse(0);
      markerIndex = Integer.reverse(-1073741824);
      markerKey = Long.reverse(-5194354650281353555L);
      // 249 mod 32 is 25 and 33554432 is 2^25, so the right shift gives 1 and the left shift by 7
      // overflows to 0. flagSet is therefore 1 and flagClear is 0.
      flagSet = 33554432 >>> 249 | 33554432 << ~249 + 1;
      flagClear = 0 >>> 85 | 0 << ~85 + 1;
      // 100 mod 32 is 4, so 64 >>> 4 makes warnPrefixIndex 4. Rotating or reversing -1 leaves -1,
      // so every index mask leaves its index unchanged when ANDed with it.
      warnPrefixIndex = 64 >>> 100 | 64 << -100;
      warnPrefixIndexMask = -1 >>> 118 | -1 << -118;
      warnPrefixKey = Long.reverse(-5194354650281353555L);
      // 1342177280 is 0x50000000. Shifting right by 220 mod 32 = 28 gives 5, and the left part
      // overflows, so warnMiddleIndex is 5 and warnSuffixIndex reverses to 6.
      warnMiddleIndex = 1342177280 >>> 220 | 1342177280 << ~220 + 1;
      warnMiddleIndexMask = Integer.reverse(-1);
      warnMiddleKey = Long.reverse(-5194354650281353555L);
      warnSuffixIndex = Integer.reverse(1610612736);
      warnSuffixKey = Long.reverse(-5194354650281353555L);
      warnArgCount = 0 >>> 248 | 0 << ~248 + 1;
      // The failed-warning fragments take indices 7, 8 and 9 by the same arithmetic. All argument
      // counts are 0, so each logger call gets an empty array.
      failedWarnPrefixIndex = Integer.reverse(-536870912);
      failedWarnPrefixIndexMask = Integer.reverse(-1);
      failedWarnPrefixKey = Long.reverse(-5194354650281353555L);
      failedWarnMiddleIndex = 4194304 >>> 115 | 4194304 << -115;
      failedWarnMiddleIndexMask = Integer.reverse(-1);
      failedWarnMiddleKey = Long.reverse(-5194354650281353555L);
      failedWarnSuffixIndex = Integer.reverse(-1879048192);
      failedWarnSuffixKey = Long.reverse(-5194354650281353555L);
      failedWarnArgCount = Integer.reverse(0);
      // 0x50000000 reversed is 10, and 40 >>> 2 is 10 with the left part overflowing. Both caches
      // therefore have ten slots, matching indices 0 through 9.
      decryptedCount = Integer.reverse(1342177280);
      encryptedCount = (40 >>> 66 | 40 << ~66 + 1) & ~0;
      decryptedCache = new String[decryptedCount];
      encryptedCache = new String[encryptedCount];
      // Must run after both arrays exist, because it writes straight into encryptedCache.
      initEncodedStrings();
   }

   // Looked up by name from createCallSite; decrypts and caches one entry of encryptedCache.
   private static String a(int totalStrings, long bitShift) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // XORs the argument with two constants to get 64 bits of DES key material. A caller passing
      // a different value for an index gets a different key for that entry.
      long derivedKey = bitShift ^ 0x29L ^ 0x1c5d2160a9bb4e1fL;
      // Decryption happens only on the first request for an index, and later calls return the
      // cached String. An index outside 0 to 9 throws ArrayIndexOutOfBoundsException.
      if(decryptedCache[totalStrings] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            // Algorithm names are built from byte arrays. A failed lookup becomes a
            // RuntimeException whose message comes from StringDecoder7.
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)40, 65));
         }

         // Splits the key big-endian: byte 0 is bits 63 to 56, and byte i is cut by shifting left
         // i*8 and then right 56, so i=1 gives bits 55 to 48.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE and the IV is eight zero bytes. The stored text is
         // Base64-decoded before doFinal, and the plaintext is read as UTF-8.
         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedCache[totalStrings] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedCache[totalStrings])), StandardCharsets.UTF_8);
      }

      return decryptedCache[totalStrings];
   }

   /**
    * Bootstrap of shape (Lookup, String, MethodType) to Object. It finds a static method of this
    * class by a byte-built name and a descriptor from StringDecoder7, adapts it with asType to the
    * requested type, and wraps it in a MutableCallSite. Any failure becomes a RuntimeException
    * whose message includes the requested name and type.
    */
   private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(StringDecryptor.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)3, 65), StringDecryptor.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte)3, 68) + name + StringDecoder7.C("", (byte)3, 67) + type.toString(), e);
      }
   }

   /**
    * Sets primaryKey and derives the byte key the same way a() does, then fills encryptedCache.
    * Any Throwable, checked or not, leaves unchanged through rethrow.
    */
   private static void initEncodedStrings() {
      primaryKey = -5369652952224000060L;
      long key = primaryKey ^ 0x1c5d2160a9bb4e1fL;

      try {
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

         byte[] byteKey = new byte[8];
         byteKey[0] = (byte)((int)(key >>> 56));
         for (int i = 1; i < 8; ++i)
            byteKey[i] = (byte) ((int) (key << i * 8 >>> 56));

         cipher.init(2, factory.generateSecret(new DESKeySpec(byteKey)), new IvParameterSpec(new byte[8]));
         // The loop runs once, with stage 0, so only case 0 assigns, filling all ten slots from 0
         // to 9.
         for(int stage = 0; stage < 1; ++stage) {
            switch(stage) {
            case 0:
               encryptedCache[0] = StringDecoder7.B("", (byte)34, 66);
               encryptedCache[1] = StringDecoder7.C("", (byte)34, 67);
               encryptedCache[2] = StringDecoder7.D("", (byte)34, 68);
               encryptedCache[3] = StringDecoder7.B("", (byte)34, 66);
               encryptedCache[4] = StringDecoder7.F("", (byte)34, 70);
               encryptedCache[5] = StringDecoder7.F("", (byte)34, 70);
               encryptedCache[6] = StringDecoder7.E("", (byte)34, 69);
               encryptedCache[7] = StringDecoder7.C("", (byte)34, 67);
               encryptedCache[8] = StringDecoder7.C("", (byte)34, 67);
               encryptedCache[9] = StringDecoder7.D("", (byte)34, 68);
               break;
            case 1:
               encryptedCache[0] = StringDecoder7.D("", (byte)34, 68);
               encryptedCache[1] = StringDecoder7.B("", (byte)34, 66);
               encryptedCache[2] = StringDecoder7.E("", (byte)34, 69);
               encryptedCache[3] = StringDecoder7.B("", (byte)34, 66);
               encryptedCache[4] = StringDecoder7.A("", (byte)34, 65);
               encryptedCache[5] = StringDecoder7.E("", (byte)34, 69);
               encryptedCache[6] = StringDecoder7.C("", (byte)34, 67);
               encryptedCache[7] = StringDecoder7.D("", (byte)34, 68);
               encryptedCache[8] = StringDecoder7.B("", (byte)34, 66);
               encryptedCache[9] = StringDecoder7.F("", (byte)34, 70);
               break;
            case 2:
               encryptedCache[0] = StringDecoder7.B("", (byte)34, 66);
               break;
            default:
               break;
            case 4:
               encryptedCache[0] = StringDecoder7.F("", (byte)34, 70);
            }
         }

      } catch (Throwable t) {
         // rethrow always throws; the throw keyword only satisfies the compiler's flow analysis.
         throw rethrow(t);
      }
   }

   public static boolean isRecognized(PluginHost2 plugin, String authySessionId, String sessionTypeId, Account phoneNumber) {
      // With either ID null, no lookup, timing or logging happens, and the result comes from
      // recognized.
      if(authySessionId != null && sessionTypeId != null) {
         long startTime = System.nanoTime();
         PatternMatcher defaultMatcher = DefaultMatcher.instance();
         // flagged starts at 0 and is set only by the ternary below, after a successful match.
         int flagged = defaultFlag;

         int matched;
         try {
            matched = defaultMatch;
            // The account may have no matcher. Then the error is logged from table indices 0, 1
            // and 2, matched stays 0, and the result is false.
            PatternMatcher typeLength = phoneNumber.load();
            if(typeLength == null) {
               Logger2.error(lookupString0(errorPrefixIndex, errorPrefixKey ^ errorPrefixMask) + phoneNumber.describe() + lookupString1(errorMiddleIndex, errorMiddleKey ^ errorMiddleMask) + sessionTypeId + lookupString2(errorSuffixIndex, errorSuffixKey), new Object[errorArgCount]);
            } else {
               matched = typeLength.matches(authySessionId, sessionTypeId) ? 1 : 0;
            }

            // matched becomes 1 only after matches returned true, so typeLength is non-null inside
            // this branch.
            if(matched != 0) {
               // flagged is cleared only when the account's matcher is the default one and it is
               // neither BLOCKED nor DENIED, or sessionTypeId lacks the index-3 marker. Example: a
               // BLOCKED default matcher with the marker present gives flagSet (1); any
               // non-default matcher also gives 1.
               flagged = typeLength == defaultMatcher && (typeLength != PatternMatcher.BLOCKED && typeLength != PatternMatcher.DENIED || !sessionTypeId.contains(lookupString3(markerIndex, markerKey))) ? flagClear : flagSet;
            }
         } catch (Throwable t) {
            // Timing is recorded before the original Throwable is rethrown, so failed checks are
            // measured too.
            TimingStatistics.record(CheckTimerEvent.CHECK, startTime);
            if(flagged != 0) {
               Logger2.warn(lookupString4(failedWarnPrefixIndex & failedWarnPrefixIndexMask, failedWarnPrefixKey) + phoneNumber.describe() + lookupString5(failedWarnMiddleIndex & failedWarnMiddleIndexMask, failedWarnMiddleKey) + defaultMatcher.name() + lookupString6(failedWarnSuffixIndex, failedWarnSuffixKey), new Object[failedWarnArgCount]);
               plugin.getSessionHandler().recordAttempt(phoneNumber, authySessionId);
            }

            throw t;
         }

         // On the normal path timing is recorded here, so each call with both IDs present records
         // exactly once, either here or in the catch.
         TimingStatistics.record(CheckTimerEvent.CHECK, startTime);
         // A flagged match still returns true. The warning names the account and the default
         // matcher, and recordAttempt gets the account and authySessionId.
         if(flagged != 0) {
            Logger2.warn(lookupString7(warnPrefixIndex & warnPrefixIndexMask, warnPrefixKey) + phoneNumber.describe() + lookupString8(warnMiddleIndex & warnMiddleIndexMask, warnMiddleKey) + defaultMatcher.name() + lookupString9(warnSuffixIndex, warnSuffixKey), new Object[warnArgCount]);
            plugin.getSessionHandler().recordAttempt(phoneNumber, authySessionId);
         }

         // matched is only 0 or 1, so the mask turns it directly into the boolean result.
         return (matched & 1) != 0;
      } else {
         return recognized != 0;
      }
   }

   /**
    * Throws t as it is; the unchecked cast to T lets checked exceptions escape without a throws
    * clause. The RuntimeException return type is never actually produced.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
      throw (T) t;
   }

   /**
    * On first use, builds a call site of type (int, long) to String by invoking the bootstrap
    * handle, and keeps it in cell 0. A LinkageError is kept there instead and rethrown on this and
    * every later call. Each call invokes the site's current target with index and key, and pass
    * lets any exception out unwrapped.
    */
   private static String lookupString0(int index, long key)
   {
      final int cell = 0;
      CallSiteCell linked = CallSiteCell.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(cell, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         }
         catch (LinkageError linkageError) {
            linked = CallSiteCell.keep(cell, null, linkageError);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable t) {
         throw CallSiteCell.pass(t);
      }
   }
   
   /**
    * Resolves a static method of this class with bootstrapType's shape and caches it in cell 1.
    * failure maps a reflective failure to the matching LinkageError, which is kept in the cell so
    * every later call fails the same way.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCell linked;
      if ((linked = CallSiteCell.cells.get(1)) == null) {
         try {
            linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(StringDecryptor.class, "", bootstrapType()), null);
         }
         catch (ReflectiveOperationException cause) {
            linked = CallSiteCell.keep(1, null, CallSiteCell.failure(cause));
         }
         catch (LinkageError linkageError) {
            linked = CallSiteCell.keep(1, null, linkageError);
         }
      }
      return (MethodHandle) linked.get();
   }
   
   /**
    * CallSiteCell.site rejects any call site whose target does not have exactly this type.
    */
   private static MethodType stringType() {
      return MethodType.methodType(String.class, int.class, long.class);
   }
   
   /**
    * Same linking and invocation as lookupString0, using cell 2 for the error message's middle
    * fragment.
    */
   private static String lookupString1(int index, long key)
   {
      final int cell = 2;
      CallSiteCell linked = CallSiteCell.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(cell, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         }
         catch (LinkageError linkageError) {
            linked = CallSiteCell.keep(cell, null, linkageError);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable t) {
         throw CallSiteCell.pass(t);
      }
   }
   
   /**
    * Same linking and invocation as lookupString0, using cell 3.
    */
   private static String lookupString2(int index, long key)
   {
      final int cell = 3;
      CallSiteCell linked = CallSiteCell.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(cell, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         }
         catch (LinkageError linkageError) {
            linked = CallSiteCell.keep(cell, null, linkageError);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable t) {
         throw CallSiteCell.pass(t);
      }
   }
   
   /**
    * Builds (Lookup, String, MethodType) returning Object, the signature createCallSite has.
    */
   private static MethodType bootstrapType() {
      Class<?>[] array = new Class[3];
      array[0] = MethodHandles.Lookup.class;
      array[1] = String.class;
      array[2] = MethodType.class;
      return MethodType.methodType(Object.class, array);
   }
   
   /**
    * Same linking and invocation as lookupString0, using cell 4; it yields the marker that
    * isRecognized searches for.
    */
   private static String lookupString3(int index, long key)
   {
      final int cell = 4;
      CallSiteCell linked = CallSiteCell.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(cell, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         }
         catch (LinkageError linkageError) {
            linked = CallSiteCell.keep(cell, null, linkageError);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable t) {
         throw CallSiteCell.pass(t);
      }
   }
   
   /**
    * Same linking and invocation as lookupString0, using cell 5.
    */
   private static String lookupString4(int index, long key)
   {
      final int cell = 5;
      CallSiteCell linked = CallSiteCell.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(cell, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         }
         catch (LinkageError linkageError) {
            linked = CallSiteCell.keep(cell, null, linkageError);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable t) {
         throw CallSiteCell.pass(t);
      }
   }
   
   /**
    * Same linking and invocation as lookupString0, using cell 6.
    */
   private static String lookupString5(int index, long key)
   {
      final int cell = 6;
      CallSiteCell linked = CallSiteCell.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(cell, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         }
         catch (LinkageError linkageError) {
            linked = CallSiteCell.keep(cell, null, linkageError);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable t) {
         throw CallSiteCell.pass(t);
      }
   }
   
   /**
    * Same linking and invocation as lookupString0, using cell 7.
    */
   private static String lookupString6(int index, long key)
   {
      final int cell = 7;
      CallSiteCell linked = CallSiteCell.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(cell, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         }
         catch (LinkageError linkageError) {
            linked = CallSiteCell.keep(cell, null, linkageError);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable t) {
         throw CallSiteCell.pass(t);
      }
   }
   
   /**
    * Same linking and invocation as lookupString0, using cell 8, for the warning prefix.
    */
   private static String lookupString7(int index, long key)
   {
      final int cell = 8;
      CallSiteCell linked = CallSiteCell.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(cell, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         }
         catch (LinkageError linkageError) {
            linked = CallSiteCell.keep(cell, null, linkageError);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable t) {
         throw CallSiteCell.pass(t);
      }
   }
   
   /**
    * Same linking and invocation as lookupString0, using cell 9.
    */
   private static String lookupString8(int index, long key)
   {
      final int cell = 9;
      CallSiteCell linked = CallSiteCell.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(cell, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         }
         catch (LinkageError linkageError) {
            linked = CallSiteCell.keep(cell, null, linkageError);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable t) {
         throw CallSiteCell.pass(t);
      }
   }
   
   /**
    * Same linking and invocation as lookupString0, using cell 10, the last of the 11 slots.
    */
   private static String lookupString9(int index, long key)
   {
      final int cell = 10;
      CallSiteCell linked = CallSiteCell.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(cell, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         }
         catch (LinkageError linkageError) {
            linked = CallSiteCell.keep(cell, null, linkageError);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable t) {
         throw CallSiteCell.pass(t);
      }
   }
   
   /**
    * Immutable pair holding either a linked value or the LinkageError that linking raised.
    */
   private static final class CallSiteCell
   {
      /**
       * Slot 1 holds the bootstrap handle; slot 0 and slots 2 through 10 hold the call sites of
       * lookupString0 through lookupString9.
       */
      static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(11);
      final Object value;
      final LinkageError linkageError;
      
      CallSiteCell(final Object value, final LinkageError linkageError) {
         this.value = value;
         this.linkageError = linkageError;
      }
      
      /**
       * compareAndSet installs a cell only if the slot is still empty. A thread that loses the
       * race gets the winner's cell, so all callers share one call site or one error.
       */
      static CallSiteCell keep(final int cell, final Object value, final LinkageError linkageError) {
         cells.compareAndSet(cell, null, new CallSiteCell(value, linkageError));
         return cells.get(cell);
      }
      
      /**
       * A stored error is thrown on every access, so a failed link is never retried.
       */
      Object get() {
         if (this.linkageError != null) {
            throw this.linkageError;
         }
         return this.value;
      }
      
      /**
       * Takes arguments (lookup, name, type). The result must be a CallSite whose target type
       * equals arguments[2], otherwise ClassCastException or WrongMethodTypeException is raised.
       * Errors pass through as they are; other throwables, including those two, become
       * BootstrapMethodError.
       */
      static Object site(final MethodHandle bootstrap, final Object... arguments) {
         try {
            final Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         }
         catch (Error error) {
            throw error;
         }
         catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }
      
      static Object constant(final MethodHandle bootstrap, final Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         }
         catch (Error error) {
            throw error;
         }
         catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }
      
      /**
       * Returns the cause itself when it is already a LinkageError. Otherwise it picks
       * IllegalAccessError, NoSuchMethodError or NoSuchFieldError by exception type, and defaults
       * to IncompatibleClassChangeError. The cause is set to the original exception's cause, or to
       * the exception itself.
       */
      static LinkageError failure(final ReflectiveOperationException ex) {
         if (ex.getCause() instanceof LinkageError) {
            return (LinkageError) ex.getCause();
         }
         LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
         if (ex instanceof IllegalAccessException) {
            linkageError = new IllegalAccessError(ex.getMessage());
         }
         if (ex instanceof NoSuchMethodException) {
            linkageError = new NoSuchMethodError(ex.getMessage());
         }
         if (ex instanceof NoSuchFieldException) {
            linkageError = new NoSuchFieldError(ex.getMessage());
         }
         linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
         return linkageError;
      }
      
      /**
       * Throws t as it is, like rethrow, so invokeExact's Throwable reaches callers without
       * wrapping.
       */
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
         throw (T) t;
      }
   }
}
