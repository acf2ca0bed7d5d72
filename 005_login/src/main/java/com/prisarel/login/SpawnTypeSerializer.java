/*
 * Serializes a SpawnType as a JSONObject that holds the enum under one key, and reads it back with
 * getEnum under a key fetched the same way. Neither key is a literal. Each comes from a decrypt
 * routine reached through a MutableCallSite that is linked on first use, and the link result or
 * failure is kept in LazyAnchor cells. The static initializer fills the encoded string table. Each
 * lookup then Base64-decodes and decrypts one entry by index, with a key derived from a long seed,
 * and caches the plaintext.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.lib.json.JSONObject;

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

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SpawnTypeSerializer implements JsonSerializer<SpawnType> {
   /**
    * Shifting zero in either direction gives zero, so this is 0, the table index toJson reads.
    */
   private static int zeroOffset = 0 >>> 152 | 0 << ~152 + 1;
   private static long keyBits;
   /**
    * mixKey and siteKey are built from the same literal, so both lookups pass an equal seed.
    */
   private static long mixKey = Long.reverse(3908537161977836056L);
   private static long siteKey = Long.reverse(3908537161977836056L);
   /**
    * Integer.MIN_VALUE has only bit 31 set, and reversing moves it to bit 0, so this is 1, the
    * index fromJson reads.
    */
   private static int siteSeed = Integer.reverse(Integer.MIN_VALUE);
   /**
    * Java masks int shift distances to five bits: 120 becomes 24, so 2^25 >>> 24 = 2. The shift by
    * -120 becomes 8, giving 2^33, which overflows to 0. The result is 2 cache slots.
    */
   private static int cacheSize = (33554432 >>> 120 | 33554432 << ~120 + 1) & ~0;
   /**
    * Same masking: 247 becomes 23 and -247 becomes 9, giving 2 | 0 = 2 entries, matching the two
    * entries initEncodedStrings writes.
    */
   private static int stringCount = (16777216 >>> 247 | 16777216 << -247) & ~0;
   private static String[] decodedCache;
   private static String[] encodedStrings;
   public static final SpawnTypeSerializer INSTANCE;

   /**
    * Erasure turns the cast to T into a no-op, so a checked exception escapes undeclared. The
    * RuntimeException return type lets callers write throw before the call.
    */
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
      throw (T) throwable;
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String callSiteName, MethodType methodType) {
      try {
         // Resolves a static method of this class by a name built from bytes and a descriptor
         // string. It is wrapped in a MutableCallSite adapted to the requested type, so
         // invokeExact on the target matches.
         MethodHandle handle = lookup.findStatic(SpawnTypeSerializer.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)7, 69), SpawnTypeSerializer.class.getClassLoader()));
         return new MutableCallSite(handle.asType(methodType));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte)7, 68) + callSiteName + StringDecoder7.C("", (byte)7, 67) + methodType.toString(), e);
      }
   }

   // Looked up by name from the bootstrap method.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's seed is mixed with two constants before any key bytes are taken, so the raw
      // call-site arguments are not the key.
      seed = seed ^ 0x63L ^ 0x162381a2468ea6ffL;
      // Decryption runs once per index. Later calls return the cached plaintext, and a null slot
      // means not yet decoded.
      if (decodedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)57, 67));
         }

         byte[] key = new byte[8];
         // Key bytes are the seed in big-endian order. Byte 0 is the top 8 bits, and for i = 1 the
         // shift left by 8 then right by 56 yields the second-highest byte.
         key[0] = (byte)((int)(seed >>> 56));

         for(int i = 1; i < 8; ++i) {
            key[i] = (byte)((int)(seed << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
         decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedCache[index];
   }

   @Override
   public Class<?> getTypeClass() {
      return SpawnType.class;
   }

   @Override
   public JSONObject toJson(@Nonnull SpawnType type) {
      JSONObject json = new JSONObject();
      // Stores the enum value itself under the decoded key, read from table index 0.
      json.put(toJsonKey(zeroOffset, siteKey), type);
      return json;
   }

   @Override
   public SpawnType fromJson(@Nonnull JSONObject json) {
      // Reads the key from table index 1 with the same seed, then asks JSONObject to map the
      // stored value back to a SpawnType.
      return json.getEnum(SpawnType.class, fromJsonKey(siteSeed, mixKey));
   }

   private static String toJsonKey(int index, long seed) {
      // Cell 0 holds this method's linked call site. A null means nobody has linked it yet.
      LazyAnchor anchor = LazyAnchor.cells.get(0);
      if (anchor == null) {
         try {
            // Links by passing (lookup, name, type) to the bootstrap handle. A LinkageError is
            // stored instead, so every later call rethrows that same error rather than retrying.
            anchor = LazyAnchor.store(0, LazyAnchor.link(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            anchor = LazyAnchor.store(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long) String shape, hence the cast to String and the
         // unboxed int and long arguments.
         return (String)((CallSite)anchor.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LazyAnchor.rethrowUnchecked(thrown);
      }
   }

   private static String fromJsonKey(int index, long seed) {
      // Uses cell 2, a separate call site from toJsonKey, though both link to the same decrypt
      // type.
      LazyAnchor anchor = LazyAnchor.cells.get(2);
      if (anchor == null) {
         try {
            anchor = LazyAnchor.store(2, LazyAnchor.link(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            anchor = LazyAnchor.store(2, null, error);
         }
      }

      try {
         return (String)((CallSite)anchor.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LazyAnchor.rethrowUnchecked(thrown);
      }
   }

   private static MethodHandle decryptHandle() {
      // Cell 1 caches the bootstrap method handle shared by both key lookups.
      LazyAnchor current = LazyAnchor.cells.get(1);
      if (current == null) {
         try {
            MethodHandle bootstrapHandle = MethodHandles.lookup()
               .findStatic(SpawnTypeSerializer.class, "", bootstrapType());
            current = LazyAnchor.store(1, bootstrapHandle, null);
         } catch (ReflectiveOperationException e) {
            // Reflective failures are converted to the LinkageError that a JVM link would raise,
            // so LazyAnchor can store and rethrow them.
            current = LazyAnchor.store(1, null, LazyAnchor.toError(e));
         } catch (LinkageError e) {
            current = LazyAnchor.store(1, null, e);
         }
      }

      return (MethodHandle)current.get();
   }

   private static void initEncodedStrings() {
      try {
         // The seed derived here is used only for this method's own cipher set-up. Entry lookups
         // use the seed passed to the decrypt routine.
         keyBits = 1750872026649181199L;
         long seed = keyBits ^ 0x162381a2468ea6ffL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] key = new byte[8];
         key[0] = (byte)((int)(seed >>> 56));

         for(int i = 1; i < 8; ++i) {
            key[i] = (byte)((int)(seed << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
         // With the single position 0, only case 0 runs, filling entries 0 and 1.
         int[] sequencePositions = new int[]{0};

         for(int pos = 0; pos < sequencePositions.length; ++pos) {
            switch(sequencePositions[pos]) {
               case 0:
                  encodedStrings[0] = StringDecoder7.D("", (byte)108, 68);
                  encodedStrings[1] = StringDecoder7.A("", (byte)108, 65);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.A("", (byte)108, 65);
                  encodedStrings[1] = StringDecoder7.E("", (byte)108, 69);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.C("", (byte)108, 67);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.F("", (byte)108, 70);
            }
         }
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   private static MethodType decryptType() {
      return MethodType.methodType(String.class, new Class[]{int.class, long.class});
   }

   static {
      // Both arrays must be allocated before initEncodedStrings writes into encodedStrings.
      decodedCache = new String[cacheSize];
      encodedStrings = new String[stringCount];
      initEncodedStrings();
      // INSTANCE is created last, after the string table is ready.
      INSTANCE = new SpawnTypeSerializer();
   }

   private static final class LazyAnchor {
      /**
       * Three slots: 0 and 2 for the two call sites, 1 for the bootstrap handle.
       */
      static final AtomicReferenceArray<LazyAnchor> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      LazyAnchor(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LazyAnchor store(int index, Object value, LinkageError error) {
         // compareAndSet lets only the first stored anchor win. Racing threads all read back that
         // same instance, so a value or error is fixed once.
         cells.compareAndSet(index, null, new LazyAnchor(value, error));
         return (LazyAnchor)cells.get(index);
      }

      Object get() {
         // A stored link failure is thrown again on each access instead of returning null.
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      static Object link(MethodHandle bootstrapper, Object... args) {
         try {
            Object result = bootstrapper.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            }
            // args[2] is the requested MethodType, and a call site whose target differs is
            // rejected.
            if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return result;
         } catch (Error e) {
            throw e;
         } catch (Throwable thrown) {
            // Errors pass through unchanged, while anything else is wrapped as a
            // BootstrapMethodError.
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrapper, Object... args) {
         try {
            if (bootstrapper.type().parameterCount() < 2 || bootstrapper.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class)args[2]).invoke(bootstrapper.invokeWithArguments(args));
         } catch (Error e) {
            throw e;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError toError(ReflectiveOperationException e) {
         // A LinkageError already present as the cause is returned directly.
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         } else {
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            // Later checks overwrite earlier ones, so the most specific matching subtype wins and
            // IncompatibleClassChangeError is only the fallback.
            if (e instanceof IllegalAccessException) {
               err = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
               err = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
               err = new NoSuchFieldError(e.getMessage());
            }

            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
         }
      }

      static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable ex) throws T {
         throw (T)ex;
      }
   }
}
