/*
 * Supplies three String constants and several int constants to the rest of the program. The static
 * initializer first fills a table of Base64 ciphertexts. Each string constant is then fetched
 * through its own lazily linked method-handle call site whose target is a, which decrypts the
 * requested entry with a DES key built from a long and caches the plaintext. The int constants are
 * copied from fields set by bit reversals and rotations. The two string arrays and the four
 * CallSiteCache slots are shared state, and the table must be filled before any site is invoked.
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

public class ConstantStrings {
   private static int cachedCounter;
   private static int keyLength;
   private static int flagMask;
   /**
    * Integer.reverse moves bits 31 and 30 of 0xC0000000 to bits 0 and 1, giving 3, the size of the
    * plaintext table; cacheSize gets the same 3 for the ciphertext table.
    */
   private static int tableSize = Integer.reverse(-1073741824);
   private static int padding;
   public static final int argCountC;
   public static final int argCountM;
   private static int cacheSize = Integer.reverse(-1073741824);
   private static int keyMaskB;
   private static int fitWithAffix;
   private static long seedH;
   public static final int argCountG;
   public static final String logoutLabel;
   public static final int argIndexI;
   private static long cipherSeed;
   private static String[] encryptedStrings;
   private static int flagIndexE;
   public static final String registerLabel;
   public static final int argIndexE;
   public static final int keyMaskV;
   private static long seedO;
   private static int flagIndexA;
   private static int seedM;
   private static long seedP;
   public static final int argCountI;
   public static final int argCountL;
   public static final String loginLabel;
   public static final int argCountA;
   private static String[] decryptedStrings;
   private static int bufferSizeA;
   private static int blacklistPatterns;
   private static int delayCount;
   private static int seedQ;
   private static long seedF;

   // Links a call site to the decrypting method "a".
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The handle is adapted with asType to the type the caller asks for, so a signature
         // mismatch fails here and the catch reports it with the site name and type.
         return new MutableCallSite(lookup.findStatic(ConstantStrings.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)120, 68), ConstantStrings.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte)120, 66) + name + StringDecoder7.A("", (byte)120, 65) + type.toString(), e);
      }
   }

   /**
    * rounds is fixed at 1, so only case 0 below runs and slots 0 to 2 of encryptedStrings are each
    * written once.
    */
   private static void loadEncryptedStrings() {
      try {
         cipherSeed = -7810082134893612996L;
         long keyBits = cipherSeed ^ 0xb92aa2b1dda00811L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // keyBits is split big-endian into eight bytes: byte 0 takes bits 63 to 56, and the loop
         // shifts each later byte to the top before taking its high eight bits.
         keyBytes[0] = (byte)((int)(keyBits >>> 56));

         for(int index = 1; index < 8; ++index) {
            keyBytes[index] = (byte)((int)(keyBits << index * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, the same setup that a
         // uses.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;

         for(int round = 0; round < rounds; ++round) {
            switch(round) {
            case 0:
               encryptedStrings[0] = StringDecoder7.A("", (byte)50, 65);
               encryptedStrings[1] = StringDecoder7.F("", (byte)50, 70);
               encryptedStrings[2] = StringDecoder7.E("", (byte)50, 69);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.C("", (byte)50, 67);
               encryptedStrings[1] = StringDecoder7.E("", (byte)50, 69);
               encryptedStrings[2] = StringDecoder7.E("", (byte)50, 69);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.F("", (byte)50, 70);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.A("", (byte)50, 65);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow lets any Throwable, checked or not, leave the static setup unwrapped.
         throw rethrow(thrown);
      }

   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is mixed with 0x53 and the same mask that loadEncryptedStrings uses
      // before it is split into key bytes.
      long keyBits = key ^ 0x53L ^ 0xb92aa2b1dda00811L;
      // Decryption runs only on the first successful request per index. Later calls return the
      // cached plaintext, while a failing entry is retried on each call because nothing is stored.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)1, 67));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyBits >>> 56));

         for(int position = 1; position < 8; ++position) {
            keyBytes[position] = (byte)((int)(keyBits << position * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored entry is Base64 text that is decoded, decrypted and read as UTF-8. index
         // must lie in 0 to 2 for a table of size 3.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   /**
    * The cast to the caller-inferred T lets a checked Throwable be thrown undeclared. The return
    * type only exists so callers can write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Slot 0 holds this site. The first call links it through the handle from bootstrapHandle and
    * stores it, or stores the LinkageError so every later call rethrows that same error instead of
    * relinking.
    */
   private static String loginSite(int index, long key) {
      ConstantStrings.CallSiteCache linked = ConstantStrings.CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = ConstantStrings.CallSiteCache.keep(0, ConstantStrings.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = ConstantStrings.CallSiteCache.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the target type to be exactly (int, long)String, which site already
         // checked against siteType.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // pass rethrows whatever the target threw, unchanged.
         throw ConstantStrings.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Slot 1 caches a static handle of type bootstrapType. failure turns reflective exceptions into
    * the matching LinkageError so they can be cached like linkage errors.
    */
   private static MethodHandle bootstrapHandle() {
      ConstantStrings.CallSiteCache linked = ConstantStrings.CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = ConstantStrings.CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ConstantStrings.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = ConstantStrings.CallSiteCache.keep(1, null, ConstantStrings.CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = ConstantStrings.CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * (Lookup, String, MethodType)Object, the same shape as bootstrap.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[3];
      parameters[0] = MethodHandles.Lookup.class;
      parameters[1] = String.class;
      parameters[2] = MethodType.class;
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * (int, long)String, matching a and the three site methods.
    */
   private static MethodType siteType() {
      Class[] parameters = new Class[2];
      parameters[0] = Integer.TYPE;
      parameters[1] = Long.TYPE;
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same scheme as loginSite, using slot 2.
    */
   private static String logoutSite(int index, long key) {
      ConstantStrings.CallSiteCache linked = ConstantStrings.CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = ConstantStrings.CallSiteCache.keep(2, ConstantStrings.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = ConstantStrings.CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw ConstantStrings.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same scheme as loginSite, using slot 3.
    */
   private static String registerSite(int index, long key) {
      ConstantStrings.CallSiteCache linked = ConstantStrings.CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = ConstantStrings.CallSiteCache.keep(3, ConstantStrings.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = ConstantStrings.CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw ConstantStrings.CallSiteCache.pass(thrown);
      }
   }

   static {
      // Each paired shift is a right rotation by the distance mod 32. 185 mod 32 is 25, so
      // 0x0A000000 becomes 5.
      cachedCounter = (167772160 >>> 185 | 167772160 << -185) & ~0;
      delayCount = Integer.reverse(0);
      bufferSizeA = Integer.reverse(-1);
      seedF = Long.reverse(-716827904054347319L);
      // 4 rotated right by 2 (130 mod 32) is 1, the index of the logout entry.
      fitWithAffix = 4 >>> 130 | 4 << -130;
      seedH = Long.reverse(-716827904054347319L);
      keyMaskB = (4 >>> 160 | 4 << ~160 + 1) & ~0;
      flagIndexA = (8388608 >>> 247 | 8388608 << -247) & ~0;
      flagMask = Integer.reverse(-1073741824);
      flagIndexE = 234881024 >>> 57 | 234881024 << ~57 + 1;
      seedM = -1 >>> 194 | -1 << ~194 + 1;
      keyLength = Integer.reverse(1073741824);
      seedO = Long.reverse(4327203678600608201L);
      seedP = Long.reverse(-3891110078048108544L);
      seedQ = (0 >>> 2 | 0 << ~2 + 1) & ~0;
      padding = (48 >>> 131 | 48 << -131) & ~0;
      blacklistPatterns = Integer.reverse(1073741824);
      // The arrays are allocated before loadEncryptedStrings fills one of them, and that must
      // finish before the site calls below reach a, which reads encryptedStrings.
      decryptedStrings = new String[tableSize];
      encryptedStrings = new String[cacheSize];
      loadEncryptedStrings();
      argCountG = cachedCounter;
      // bufferSizeA is -1 and delayCount is 0, so the index is 0. With logout at 1 and register at
      // keyLength 2, the three labels use entries 0, 1 and 2.
      loginLabel = loginSite(bufferSizeA & delayCount, seedF);
      logoutLabel = logoutSite(fitWithAffix, seedH);
      argCountL = keyMaskB;
      argIndexI = flagIndexA;
      argIndexE = flagMask;
      argCountA = flagIndexE;
      keyMaskV = seedM;
      // The key here is seedO XORed with seedP rather than a single seed.
      registerLabel = registerSite(keyLength, seedO ^ seedP);
      argCountM = seedQ;
      argCountC = padding;
      argCountI = blacklistPatterns;
   }

   // Caches a linked value or the linkage error per call site slot.
   private static final class CallSiteCache {
      /**
       * There are four slots: 0, 2 and 3 for the three string sites, and 1 for the bootstrap
       * handle.
       */
      static final AtomicReferenceArray<ConstantStrings.CallSiteCache> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet from null means the first store wins when threads race. Every caller then
       * gets the stored entry, which is not necessarily its own.
       */
      static ConstantStrings.CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new ConstantStrings.CallSiteCache(value, error));
         return cells.get(cell);
      }

      /**
       * Returns the cached value, or rethrows the cached LinkageError on each call.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs the bootstrap with (lookup, name, type). The result must be a CallSite whose target
       * type equals arguments[2]. Errors pass through as they are, and any other Throwable is
       * wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }

            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
       * Requires at least two parameters with a Lookup first, then casts the bootstrap result to
       * the class in arguments[2] through an identity handle.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (!(bootstrap.type().parameterCount() < 2) && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A LinkageError cause is reused as is. Otherwise IllegalAccessException,
       * NoSuchMethodException and NoSuchFieldException map to the matching error, and anything
       * else maps to IncompatibleClassChangeError, with the underlying cause, or the exception
       * itself, attached.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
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
      }

      /**
       * Uses the same unchecked rethrow as ConstantStrings.rethrow.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
