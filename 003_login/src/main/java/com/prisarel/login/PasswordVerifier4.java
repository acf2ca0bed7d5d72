/*
 * Checks a profile name and password against the validator held by a Session and records how long
 * the check took. When a match came from a validator other than AuthManager's default, or from the
 * default one when it is loginState or namePattern and the password contains a marker string, it
 * logs an info line and asks the scheduler's password updater to update that session and profile.
 * The log text and the marker come from helpers that each link a CallSite once into a slot of a
 * shared AtomicReferenceArray, then invoke its target with a string-table index and a long key.
 * The static initializer must size both string arrays before loadStrings fills the encrypted
 * table. Method a decrypts an entry with a key built from that long on first use and caches the
 * result in decryptedStrings.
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

public class PasswordVerifier4 {
   // Constants used as indexes and keys for the encrypted strings and as result flags.
   private static int decryptedCapacity;
   private static int throwEndIndex;
   private static long throwMiddleKey;
   private static long throwMiddleMask;
   private static long keySeed;
   private static long missingEndKey;
   private static long updateStartMask;
   private static int updateEndIndex;
   private static int throwStartIndex;
   /**
    * The rotation of 0 is 0, so verify returns false whenever the name or password is null.
    */
   private static int nullInputResult = (0 >>> 31 | 0 << ~31 + 1) & ~0;
   private static long missingEndMask;
   private static int updateEndIndexMask;
   private static long missingStartMask;
   private static int throwMiddleIndex;
   private static long missingMiddleKey;
   private static int updateMiddleIndexMask;
   private static int throwArgCount;
   private static long updateEndKey;
   private static int markerIndex;
   private static long updateMiddleKey;
   private static int initialMatch;
   private static int throwStartIndexMask;
   private static long missingStartKey;
   private static int updateStartIndex;
   private static int encryptedCapacity;
   private static String[] decryptedStrings;
   /**
    * Reversing 0 gives 0, so a call requests no update unless a successful match raises the flag.
    */
   private static int initialUpdateFlag = Integer.reverse(0);
   private static int updateNeeded;
   private static int missingEndIndex;
   private static int missingArgCount;
   private static int missingStartIndex;
   private static int updateArgCount;
   private static int updateNotNeeded;
   private static long updateStartKey;
   private static long markerKey;
   private static String[] encryptedStrings;
   private static int missingMiddleIndex;
   private static long throwEndKey;
   private static long throwStartKey;
   private static int updateMiddleIndex;

   static {
      // Rotating 0 by any amount stays 0, so accepted starts as a rejection.
      initialMatch = 0 >>> 209 | 0 << -209;
      missingStartIndex = (0 >>> 203 | 0 << -203) & ~0;
      missingStartKey = Long.reverse(6296349838467730796L);
      missingStartMask = Long.reverse(8646911284551352320L);
      // Integer.MIN_VALUE has only bit 31 set, and reversing it leaves only bit 0, giving index 1.
      // The same reasoning makes missingEndIndex 2.
      missingMiddleIndex = Integer.reverse(Integer.MIN_VALUE);
      missingMiddleKey = Long.reverse(3414046076950613356L);
      missingEndIndex = Integer.reverse(1073741824);
      missingEndKey = Long.reverse(6296349838467730796L);
      missingEndMask = Long.reverse(8646911284551352320L);
      // This is 0, so the warning gets an empty argument array; updateArgCount and throwArgCount
      // are also 0.
      missingArgCount = (0 >>> 78 | 0 << -78) & ~0;
      // 48 >>> 36 shifts by 36 mod 32 = 4 and gives 3, while 48 << 28 overflows to 0, so
      // markerIndex is 3.
      markerIndex = 48 >>> 36 | 48 << ~36 + 1;
      markerKey = Long.reverse(3414046076950613356L);
      // 4096 >>> 12 is 1, and 4096 << 20 equals 2^32, which wraps to 0, so updateNeeded is 1 and
      // updateNotNeeded below is 0.
      updateNeeded = (4096 >>> 12 | 4096 << ~12 + 1) & ~0;
      updateNotNeeded = Integer.reverse(0);
      // 65536 >>> 14 (78 mod 32) is 4, and the left shift overflows to 0, so updateStartIndex is
      // 4. By the same rotations updateMiddleIndex is 5, updateEndIndex is 6, throwStartIndex is
      // 7, throwMiddleIndex is 8 and throwEndIndex is 9.
      updateStartIndex = 65536 >>> 78 | 65536 << ~78 + 1;
      updateStartKey = Long.reverse(6296349838467730796L);
      updateStartMask = Long.reverse(8646911284551352320L);
      updateMiddleIndex = (41943040 >>> 215 | 41943040 << ~215 + 1) & ~0;
      // Reversing -1 gives -1, so the & with these masks leaves the index unchanged.
      updateMiddleIndexMask = Integer.reverse(-1);
      updateMiddleKey = Long.reverse(3414046076950613356L);
      updateEndIndex = (201326592 >>> 249 | 201326592 << ~249 + 1) & ~0;
      updateEndIndexMask = Integer.reverse(-1);
      updateEndKey = Long.reverse(3414046076950613356L);
      updateArgCount = Integer.reverse(0);
      throwStartIndex = 28 >>> 34 | 28 << ~34 + 1;
      throwStartIndexMask = -1 >>> 206 | -1 << ~206 + 1;
      throwStartKey = Long.reverse(3414046076950613356L);
      throwMiddleIndex = Integer.reverse(268435456);
      throwMiddleKey = Long.reverse(6296349838467730796L);
      throwMiddleMask = Long.reverse(8646911284551352320L);
      throwEndIndex = Integer.reverse(-1879048192);
      throwEndKey = Long.reverse(3414046076950613356L);
      throwArgCount = Integer.reverse(0);
      // Both rotations give 10, matching the ten slots that loadStrings fills and the indexes 0 to
      // 9 used above.
      decryptedCapacity = (2621440 >>> 18 | 2621440 << ~18 + 1) & ~0;
      encryptedCapacity = 20480 >>> 139 | 20480 << -139;
      decryptedStrings = new String[decryptedCapacity];
      encryptedStrings = new String[encryptedCapacity];
      // This call must follow the two array allocations, because loadStrings writes straight into
      // encryptedStrings.
      loadStrings();
   }

   /**
    * The caller must pass a non-null session, because it is read inside the try whenever both
    * strings are present.
    */
   public static boolean verify(ConditionalScheduler scheduler, String profileName, String password, Session session) {
      if (profileName != null && password != null) {
         // The start time is taken before the check so that both the normal and the throwing path
         // report the same span to TimingStatistics.
         long time = System.nanoTime();
         Validator result1 = AuthManager.getDefaultValidator();
         int affectsResult = initialUpdateFlag;
         int accepted;
         try {
            // If the session has no validator, accepted keeps this 0 and the attempt is rejected
            // after the warning.
            accepted = initialMatch;
            Validator validator = session.getValidator();
            if (validator == null) {
               // The warning wraps the session name between three fetched pieces, at string
               // indexes 0, 1 and 2.
               ErrorLogger.warn(missingValidatorLogStart(missingStartIndex, missingStartKey ^ missingStartMask)
                     + session.getName() + missingValidatorLogMiddle(missingMiddleIndex, missingMiddleKey)
                     + missingValidatorLogEnd(missingEndIndex, missingEndKey ^ missingEndMask), new Object[missingArgCount]);
            } else {
               accepted = validator.matches(profileName, password) ? 1 : 0;
            }
            // Only a successful match can change the flag. For example, an accepting validator
            // that is not the default gives updateNeeded (1), while an accepting default validator
            // that is neither loginState nor namePattern gives updateNotNeeded (0).
            if (accepted != 0) {
               // An update is flagged when the stored validator is not the default one,
               // or is loginState/namePattern and the stored value contains the marker.
               affectsResult = validator == result1
                     && (validator != Validator.loginState
                     && validator != Validator.namePattern || !password.contains(hashMarker(markerIndex, markerKey)))
                     ? updateNotNeeded : updateNeeded;
            }
         } catch (Throwable e) {
            // Timing is recorded even when the check throws, and the same throwable is rethrown
            // unchanged afterwards.
            TimingStatistics.increment(CountdownUnit.latencyLong, time);
            if (affectsResult != 0) {
               ErrorLogger.info(updateLogStartOnThrow(throwStartIndex & throwStartIndexMask, throwStartKey)
                     + session.getName() + updateLogMiddleOnThrow(throwMiddleIndex, throwMiddleKey ^ throwMiddleMask)
                     + result1.name() + updateLogEndOnThrow(throwEndIndex, throwEndKey), new Object[throwArgCount]);
               scheduler.getPasswordUpdater().update(session, profileName);
            }
            throw e;
         }
         // accepted is always assigned here, because the catch block always ends by throwing.
         int verified = accepted;
         TimingStatistics.increment(CountdownUnit.latencyLong, time);
         if (affectsResult != 0) {
            ErrorLogger.info(updateLogStart(updateStartIndex, updateStartKey ^ updateStartMask)
                  + session.getName() + updateLogMiddle(updateMiddleIndex & updateMiddleIndexMask, updateMiddleKey)
                  + result1.name() + updateLogEnd(updateEndIndex & updateEndIndexMask, updateEndKey), new Object[updateArgCount]);
            // The update runs after the log line and receives the session and profile name, never
            // the password.
            scheduler.getPasswordUpdater().update(session, profileName);
         }
         // accepted is only ever 0 or 1, so testing bit 0 reads it directly.
         return (verified & 1) != 0;
      }
      return nullInputResult != 0;
   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The same seed always yields the same key, so a cached entry stays valid for later calls.
      // The index must lie between 0 and 9.
      long key = seed ^ 0x1eL ^ 0xae361b407ecbb8cdL;
      // Each index is decrypted only on its first request, and later calls return the cached
      // string without creating a cipher.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Failure to obtain the cipher or key factory becomes an unchecked RuntimeException
            // whose message comes from StringDecoder7.
            throw new RuntimeException(StringDecoder7.E("",
                  (byte) 111, 69));
         }
         // Key bytes are taken from the long, most significant byte first.
         byte[] keyBytes = new byte[8];
         // The key bytes are built big-endian. For key 0x0102030405060708, position 1 computes
         // (key << 8) >>> 56 = 0x02, and the whole array becomes 01 02 03 04 05 06 07 08.
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int pos = 1; pos < 8; pos++) {
            keyBytes[pos] = (byte) (int) (key << pos * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE. The IV is a new eight-byte array.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The table entry is Base64-decoded before decryption and the plaintext is read as UTF-8.
         // A padding or block-size failure propagates, and nothing is cached for that index.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   // Bootstrap that binds a call site to the string decryption method.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The target method's name and descriptor are built at runtime. asType adapts the found
         // handle to the type requested by the call site, and a mismatch lands in the catch.
         return new MutableCallSite(lookup.findStatic(PasswordVerifier4.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.F("",
               (byte) 85, 70), PasswordVerifier4.class.getClassLoader()))
               .asType(type));
      } catch (Exception e) {
         // The failure message includes the requested name and call-site type to help diagnosis.
         throw new RuntimeException(StringDecoder7.E("",
               (byte) 85, 69) + name + StringDecoder7.F("", (byte) 85, 70)
               + type.toString(), e);
      }
   }

   // Fills the table of encrypted strings.
   private static void loadStrings() {
      try {
         // The seed is stored in a static field. This key derivation differs from a's, which also
         // XORs 0x1e.
         keySeed = 3940842026391865066L;
         long key = keySeed ^ 0xae361b407ecbb8cdL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int pos = 1; pos < 8; pos++) {
            keyBytes[pos] = (byte) (int) (key << pos * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // rounds is 1, so only round 0 runs and its case 0 writes slots 0 to 9.
         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.E("",
                        (byte) 72, 69);
                  encryptedStrings[1] = StringDecoder7.E("",
                        (byte) 72, 69);
                  encryptedStrings[2] = StringDecoder7.C("",
                        (byte) 72, 67);
                  encryptedStrings[3] = StringDecoder7.E("",
                        (byte) 72, 69);
                  encryptedStrings[4] = StringDecoder7.F("",
                        (byte) 72, 70);
                  encryptedStrings[5] = StringDecoder7.E("",
                        (byte) 72, 69);
                  encryptedStrings[6] = StringDecoder7.B("",
                        (byte) 72, 66);
                  encryptedStrings[7] = StringDecoder7.C("",
                        (byte) 72, 67);
                  encryptedStrings[8] = StringDecoder7.D("",
                        (byte) 72, 68);
                  encryptedStrings[9] = StringDecoder7.B("",
                        (byte) 72, 66);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.F("",
                        (byte) 72, 70);
                  encryptedStrings[1] = StringDecoder7.E("",
                        (byte) 72, 69);
                  encryptedStrings[2] = StringDecoder7.E("",
                        (byte) 72, 69);
                  encryptedStrings[3] = StringDecoder7.B("",
                        (byte) 72, 66);
                  encryptedStrings[4] = StringDecoder7.B("",
                        (byte) 72, 66);
                  encryptedStrings[5] = StringDecoder7.F("",
                        (byte) 72, 70);
                  encryptedStrings[6] = StringDecoder7.B("",
                        (byte) 72, 66);
                  encryptedStrings[7] = StringDecoder7.F("",
                        (byte) 72, 70);
                  encryptedStrings[8] = StringDecoder7.C("",
                        (byte) 72, 67);
                  encryptedStrings[9] = StringDecoder7.F("",
                        (byte) 72, 70);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F("",
                        (byte) 72, 70);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.E("",
                        (byte) 72, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // This is called from the static initializer, so any failure here makes class
         // initialization fail.
         throw rethrow(thrown);
      }
   }

   /**
    * The unchecked cast to T is erased, so a checked throwable escapes without a throws clause.
    * The RuntimeException return type lets callers write throw rethrow(x) so the compiler sees the
    * path end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Each call site is linked once through the bootstrap and returns a decrypted string.
   private static String missingValidatorLogStart(int index, long key) {
      // Cell 0 caches this helper's linked site, so bootstrapping runs at most once per successful
      // link.
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            // The site is built by the shared bootstrap handle from a fresh lookup, with the (int,
            // long) to String type from siteType.
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            // A LinkageError is stored in the cell so every later call rethrows it from get
            // instead of relinking.
            linked = CallSiteLinker.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs exactly the (int, long) to String shape, which site already checked
         // against the target's type.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Any throwable from the target passes through unchanged and unwrapped.
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 holds the bootstrap handle shared by all ten string helpers, so the lookup happens
      // once.
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(1,
                  MethodHandles.lookup()
                  .findStatic(PasswordVerifier4.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures are converted to the matching LinkageError before caching.
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      // This matches the Lookup, String, MethodType shape that site passes through
      // invokeWithArguments.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String missingValidatorLogMiddle(int index, long key) {
      // Same pattern as missingValidatorLogStart, using cell 2. verify calls it with string index
      // 1.
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String missingValidatorLogEnd(int index, long key) {
      // Uses cell 3 and is called with string index 2.
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String hashMarker(int index, long key) {
      // Uses cell 4. verify passes index 3, and the result is the marker searched for in the
      // password.
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String updateLogStartOnThrow(int index, long key) {
      // Uses cell 5 and is called with index 7 on the throwing path.
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String updateLogMiddleOnThrow(int index, long key) {
      // Uses cell 6 and is called with index 8.
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String updateLogEndOnThrow(int index, long key) {
      // Uses cell 7 and is called with index 9.
      CallSiteLinker linked = CallSiteLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String updateLogStart(int index, long key) {
      // Uses cell 8 and is called with index 4 on the normal path.
      CallSiteLinker linked = CallSiteLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String updateLogMiddle(int index, long key) {
      // Uses cell 9 and is called with index 5.
      CallSiteLinker linked = CallSiteLinker.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String updateLogEnd(int index, long key) {
      // Uses cell 10 and is called with index 6.
      CallSiteLinker linked = CallSiteLinker.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Each instance holds either a linked value or the LinkageError raised while linking it, and
    * never changes after construction.
    */
   private static final class CallSiteLinker {
      /**
       * The 11 slots are 0 and 2 to 10 for the string helpers, plus 1 for the bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(11);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int index, Object value, LinkageError error) {
         // compareAndSet lets only the first writer win. The method returns whatever the slot
         // holds, which may be another thread's entry.
         cells.compareAndSet(index, null, new CallSiteLinker(value, error));
         return cells.get(index);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object value = bootstrap.invokeWithArguments(args);
            // A bootstrap that returns something other than a CallSite fails here with a
            // ClassCastException, wrapped below.
            if (!(value instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)value).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return value;
            }
         } catch (Error error) {
            // Errors, including LinkageErrors, pass through unwrapped, while other throwables
            // become BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            // The bootstrap must take at least two parameters, with a Lookup first.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               // An identity handle for the class in args[2] converts the bootstrap result to that
               // type. A failed conversion is wrapped in BootstrapMethodError.
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException error) {
         // A cause that is already a LinkageError is returned as is. Otherwise
         // IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
         // Error counterparts, and any other exception becomes IncompatibleClassChangeError.
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError)error.getCause();
         } else {
            LinkageError mapped = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
               mapped = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
               mapped = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
               mapped = new NoSuchFieldError(error.getMessage());
            }

            // The cause is the original exception's own cause when it has one, otherwise the
            // exception itself.
            mapped.initCause(error.getCause() == null ? error : error.getCause());
            return mapped;
         }
      }

      /**
       * Works the same way as rethrow: it throws the argument unchecked and never actually
       * returns.
       */
      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T)error;
      }
   }
}
