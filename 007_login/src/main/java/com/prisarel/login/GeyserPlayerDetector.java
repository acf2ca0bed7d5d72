/*
 * Reports whether a player UUID belongs to a Bedrock connection known to the Geyser API, and logs
 * any failure of that lookup. Log text comes from a two-slot table of Base64 ciphertexts filled at
 * class load; the static method a decrypts one entry on first request, using a DES key derived
 * from a long seed, and caches the plain text. isRegistered gets its text through callSiteZero and
 * callSiteOne. Each of these builds a call site once from the handle handleZero returns, caches it
 * or its LinkageError in Linkage.cells, and then invokes its target with an index and a seed. The
 * static initializer must fill encryptedStrings before any decryption runs.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.geysermc.api.Geyser;

public class GeyserPlayerDetector implements SessionChecker {
   private static int javaFlag;
   private static int siteKeyA;
   /**
    * Works out to 1: 190 & 31 is 30, so 2^30 >>> 30 is 1, while -190 & 31 is 2 and 2^30 << 2
    * overflows to 0.
    */
   private static int bedrockFlag = 1073741824 >>> 190 | 1073741824 << ~190 + 1;
   /**
    * Indexed like encryptedStrings; a null slot means that entry has not been decrypted yet.
    */
   private static String[] decryptedCache;
   private static int cacheSize;
   private static int encryptedCount;
   private static long dataKeyA;
   private static long keyMask;
   private static int argCount;
   private static int siteKeyB;
   private static int emptyArgCount;
   private static long dataKeyB;
   private static long dataSeedB;
   private static int loaded;
   private static int zeroIndex;
   private static String[] encryptedStrings;
   private static long cipherSeed;
   private static int errorFlag;

   static {
      javaFlag = Integer.reverse(0);
      siteKeyA = Integer.reverse(0);
      dataKeyA = Long.reverse(7901117298326316414L);
      keyMask = Long.reverse(-5620492334958379008L);
      // Reversing Integer.MIN_VALUE moves its only set bit from bit 31 to bit 0, giving 1;
      // siteKeyB gets the same value.
      argCount = Integer.reverse(Integer.MIN_VALUE);
      zeroIndex = (0 >>> 8 | 0 << -8) & ~0;
      siteKeyB = Integer.reverse(Integer.MIN_VALUE);
      dataSeedB = Long.reverse(7901117298326316414L);
      dataKeyB = Long.reverse(-5620492334958379008L);
      // Zero whatever the shift counts, since every term shifts or masks 0; errorFlag is built the
      // same way.
      emptyArgCount = (0 >>> 129 | 0 << ~129 + 1) & ~0;
      errorFlag = (0 >>> 47 | 0 << ~47 + 1) & ~0;
      loaded = Integer.reverse(0);
      // Bit 30 reverses to bit 1, so both tables get 2 slots.
      cacheSize = Integer.reverse(1073741824);
      encryptedCount = Integer.reverse(1073741824);
      decryptedCache = new String[cacheSize];
      encryptedStrings = new String[encryptedCount];
      initEncryptedStrings();
   }

   @Override
   public boolean isEnabled() {
      // loaded is set to 0 in the static initializer, so this reports false unless something
      // reassigns it.
      return loaded != 0;
   }

   private static void initEncryptedStrings() {
      try {
      cipherSeed = 9125690205315425718L;
      long key = cipherSeed ^ 0x46f80b7ee3f59dd2L;
      Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      // Together with the loop below, this stores the key big-endian: byte i is bits 63-8i down to
      // 56-8i, taken by shifting them to the top and then down to the low byte.
      keyBytes[0] = (byte)((int)(key >>> 56));

      for(int i = 1; i < 8; ++i) {
         keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
      }

      // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int idx = 1;

      // Because idx is 1, only case 0 runs, filling both table slots with the results of the
      // StringDecoder7 calls.
      for(int i = 0; i < idx; ++i) {
         switch (i) {
            case 0:
               encryptedStrings[0] = StringDecoder7.B("", (byte)64, 66);
               encryptedStrings[1] = StringDecoder7.C("", (byte)64, 67);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.F("", (byte)64, 70);
               encryptedStrings[1] = StringDecoder7.C("", (byte)64, 67);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.E("", (byte)64, 69);
               break;
            default:
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.D("", (byte)64, 68);
               break;
         }
      }
      } catch (Throwable t) {
         // Passes any failure out unchanged, including checked exceptions, so a failure here makes
         // class initialization fail.
         throw rethrow(t);
      }
   }

   // Looked up by name ("a") from the call site bootstrap method.
   private static String a(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The cache below is keyed only by index, so a later call with a different seed still gets
      // the text decrypted the first time.
      long key = keySeed ^ 77L ^ 0x46f80b7ee3f59dd2L;
      String decrypted = decryptedCache[index];
      if (decrypted == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Only the lookups of the cipher and key factory are wrapped here; failures in key
            // building or decryption propagate as declared.
            throw new RuntimeException(StringDecoder7.D("", (byte)29, 68));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The result is stored before it is returned, so the decrypting branch runs only while
         // the slot is still null (concurrent first callers may each decrypt).
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // asType adapts the found handle to the type the caller asked for, so the
         // MutableCallSite's target type equals that type, which Linkage.site checks.
         return new MutableCallSite(lookup.findStatic(GeyserPlayerDetector.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)115, 66), GeyserPlayerDetector.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // The message embeds the requested name and type, and the lookup failure is kept as the
         // cause.
         throw new RuntimeException(StringDecoder7.E("", (byte)115, 69) + name + StringDecoder7.D("", (byte)115, 68) + type.toString(), e);
      }
   }

   @Override
   public boolean isRegistered(UUID uuid) {
      try {
         // Returns true only for a non-null UUID that Geyser maps to a connection (bedrockFlag bit
         // 0 is 1); otherwise javaFlag bit 0, which is 0, gives false.
         return uuid != null && Geyser.api().connectionByUuid(uuid) != null ? (bedrockFlag & 1) != 0 : (javaFlag & 1) != 0;
      } catch (Throwable e) {
         if (e.getCause() instanceof ClassNotFoundException) {
            String message = callSiteZero(siteKeyA, dataKeyA ^ keyMask);
            // argCount is 1 and zeroIndex is 0, so the single format argument is the exception
            // message.
            Object[] args = new Object[argCount];
            args[zeroIndex] = e.getMessage();
            FormattingLogger.log(message, args);
         } else {
            // emptyArgCount is 0, so no format arguments are passed besides the exception.
            FormattingLogger.logException(callSiteOne(siteKeyB, dataSeedB ^ dataKeyB), e, new Object[emptyArgCount]);
         }

         // errorFlag is 0, so any failure reports the player as not registered.
         return errorFlag != 0;
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      // The unchecked cast lets a checked throwable leave without a throws clause; the
      // RuntimeException return type only lets callers write throw rethrow(t).
      throw (T)t;
   }

   private static String callSiteZero(int index, long keySeed) {
      GeyserPlayerDetector.Linkage link = GeyserPlayerDetector.Linkage.cells.get(0);
      if (link == null) {
         try {
            // The bootstrap handle gets a lookup, an empty name and the (int, long) String type; a
            // LinkageError raised while building is cached too, so every later call rethrows that
            // same error.
            link = GeyserPlayerDetector.Linkage.keep(0, GeyserPlayerDetector.Linkage.site(handleZero(), MethodHandles.lookup(), "", typeOne()), null);
         } catch (LinkageError err) {
            link = GeyserPlayerDetector.Linkage.keep(0, null, err);
         }
      }

      try {
         // invokeExact needs the exact (int, long) String shape; the String cast and the primitive
         // arguments provide it.
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, keySeed);
      } catch (Throwable t) {
         throw GeyserPlayerDetector.Linkage.pass(t);
      }
   }

   private static MethodHandle handleZero() {
      GeyserPlayerDetector.Linkage link = GeyserPlayerDetector.Linkage.cells.get(1);
      if (link == null) {
         try {
            // Looks up a static method of this class with the bootstrap shape from typeZero,
            // caching the handle or the failure in slot 1 for both call-site builders.
            link = GeyserPlayerDetector.Linkage.keep(1, MethodHandles.lookup().findStatic(GeyserPlayerDetector.class, "", typeZero()), null);
         } catch (ReflectiveOperationException refFail) {
            // Reflective failures are turned into the matching LinkageError so they can be cached
            // alongside direct linkage errors.
            link = GeyserPlayerDetector.Linkage.keep(1, null, GeyserPlayerDetector.Linkage.failure(refFail));
         } catch (LinkageError err) {
            link = GeyserPlayerDetector.Linkage.keep(1, null, err);
         }
      }

      return (MethodHandle)link.get();
   }

   private static MethodType typeZero() {
      Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, params);
   }

   private static MethodType typeOne() {
      Class<?>[] params = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, params);
   }

   private static String callSiteOne(int index, long keySeed) {
      // Same scheme as callSiteZero but cached in slot 2, so the two sites are built and held
      // separately.
      GeyserPlayerDetector.Linkage link = GeyserPlayerDetector.Linkage.cells.get(2);
      if (link == null) {
         try {
            link = GeyserPlayerDetector.Linkage.keep(2, GeyserPlayerDetector.Linkage.site(handleZero(), MethodHandles.lookup(), "", typeOne()), null);
         } catch (LinkageError err) {
            link = GeyserPlayerDetector.Linkage.keep(2, null, err);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, keySeed);
      } catch (Throwable t) {
         throw GeyserPlayerDetector.Linkage.pass(t);
      }
   }

   private static final class Linkage {
      /**
       * Slot 0 holds callSiteZero's site, slot 1 the bootstrap handle and slot 2 callSiteOne's
       * site.
       */
      static final AtomicReferenceArray<GeyserPlayerDetector.Linkage> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static GeyserPlayerDetector.Linkage keep(int slot, Object value, LinkageError error) {
         // compareAndSet keeps the first value stored; a thread that loses a race gets back the
         // winner's cell, so all callers share one result per slot.
         cells.compareAndSet(slot, null, new GeyserPlayerDetector.Linkage(value, error));
         return cells.get(slot);
      }

      Object get() {
         if (this.error != null) {
            // A cached failure is rethrown on every access instead of retrying the lookup.
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle mh, Object... args) {
         try {
            Object site = mh.invokeWithArguments(args);
            if (!(site instanceof CallSite)) {
               throw new ClassCastException();
            }

            // args[2] is the requested MethodType; a site whose target type differs is rejected
            // before it is cached.
            if (!((CallSite)site).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }

            return site;
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            // Errors pass through unchanged, and any other throwable from the bootstrap is wrapped
            // in BootstrapMethodError.
            throw new BootstrapMethodError(t);
         }
      }

      static Object constant(MethodHandle mh, Object... args) {
         try {
            // Requires a bootstrap taking at least a Lookup first and one more parameter.
            if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }

            // The identity handle for the class in args[2] casts the bootstrap result to that
            // type, failing if it does not fit.
            return MethodHandles.identity((Class<?>)args[2]).invoke(mh.invokeWithArguments(args));
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static LinkageError failure(ReflectiveOperationException e) {
         // A LinkageError cause is returned as is instead of being wrapped.
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         } else {
            IncompatibleClassChangeError exc = new IncompatibleClassChangeError(e.getMessage());
            // The checks run in order and the last match wins; for example, a
            // NoSuchMethodException becomes a NoSuchMethodError with the same message, and
            // unmatched types stay IncompatibleClassChangeError.
            if (e instanceof IllegalAccessException) {
               exc = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
               exc = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
               exc = new NoSuchFieldError(e.getMessage());
            }

            // The new error's cause is the exception's own cause when present, otherwise the
            // exception itself.
            exc.initCause(e.getCause() == null ? e : e.getCause());
            return exc;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         // Same unchecked-cast rethrow as the outer rethrow, used to pass call-site failures out
         // unchanged.
         throw (T)t;
      }
   }
}
