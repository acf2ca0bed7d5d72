/*
 * Holds the inputs of one channel login and answers whether the channel's pipeline already carries
 * two handlers whose names come from an encrypted string table. The static block sizes that table
 * and fills its Base64 ciphertexts. a(int, long) decrypts an entry on first use with a DES key
 * derived from its long argument, then caches the plain text. hasLegacyHandler reaches a(int,
 * long) only through linkDecrypt and linkDecryptAlt, which link and cache a MutableCallSite in
 * CallSiteLinker and then invoke its target. The static block must finish first, since its arrays
 * are what a(int, long) reads and writes.
 */
package com.prisarel.login;

import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ChannelLoginTask {
   public final AuthSession session;
   public final String name;
   @Nullable
   public final UUID uuid;
   public final boolean offline;
   @Nullable
   public final Runnable onComplete;
   public final Channel channel;
   public final boolean legacy;
   @Nullable
   public final ChannelOptions options;
   /**
    * Set once in the static block and read by hasLegacyHandler as table indexes, decryption keys
    * and result bits.
    */
   private static int classIndexB;
   private static long classKeyLong;
   private static int decryptMaskInt;
   private static int keyLong;
   private static long keyLongAlt;
   private static int legacyFlagBits;
   private static int modernFlagBits;
   private static int methodNameIndex;
   private static int stringCount;
   private static String[] decodedStrings;
   private static String[] encodedStrings;
   private static long encodedSeed;
   /**
    * Integer.reverse(0) is 0, and nothing here reassigns it, so legacy tasks make hasLegacyHandler
    * return false.
    */
   private static int legacyMask = Integer.reverse(0);

   // Lookup keys and string table sizes
   static {
      // Shifting 0 either way gives 0, so the first lookup index is 0.
      classIndexB = (0 >>> 217 | 0 << -217) & ~0;
      classKeyLong = Long.reverse(-7278457877398883336L);
      // Reversing Integer.MIN_VALUE moves its single top bit to bit 0, giving 1, the second lookup
      // index.
      decryptMaskInt = Integer.reverse(Integer.MIN_VALUE);
      // Int shifts use only the low five bits: 131 & 31 is 3 and -131 & 31 is 29, so -1 >>> 3 | -1
      // << 29 sets every bit, making keyLong -1 and decryptMaskInt & keyLong equal to 1.
      keyLong = -1 >>> 131 | -1 << ~131 + 1;
      keyLongAlt = Long.reverse(-7278457877398883336L);
      // Also 1, so bit 0 is set and hasLegacyHandler reports true when both handlers are found.
      legacyFlagBits = Integer.reverse(Integer.MIN_VALUE);
      // Folds to 0, so hasLegacyHandler reports false when either handler is missing.
      modernFlagBits = (0 >>> 65 | 0 << -65) & ~0;
      // 2^26 >>> 25 is 2 and 2^26 << 7 overflows to 0, so the cache holds 2 slots.
      methodNameIndex = 67108864 >>> 249 | 67108864 << ~249 + 1;
      // 8 >>> 2 is 2 and 8 << 30 overflows to 0, so the ciphertext table also has 2 slots,
      // matching indexes 0 and 1.
      stringCount = 8 >>> 226 | 8 << ~226 + 1;
      decodedStrings = new String[methodNameIndex];
      encodedStrings = new String[stringCount];
      // Must run after both arrays exist, since it writes into encodedStrings.
      initStrings();
   }

   // Decrypts and caches the string at the given index
   private static String a(int index, long seed)
      throws InvalidAlgorithmParameterException,
      InvalidKeyException,
      InvalidKeySpecException,
      BadPaddingException,
      IllegalBlockSizeException {
      // The seed is mixed with two fixed constants to form the 64-bit key material, so each
      // caller-supplied long selects its own key.
      long _jvmKey = seed ^ 0x4cL ^ 0x43c08b0817815429L;
      // A null slot means not yet decrypted; the result is stored so later calls skip the cipher.
      if (decodedStrings[index] == null) {
         SecretKeyFactory _sf;
         Cipher _dc;
         try {
            _dc = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            _sf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A failure to obtain the cipher or key factory becomes an unchecked exception.
            throw new RuntimeException(StringDecoder7.B("", (byte)120, 66));
         }

         byte[] _kb = new byte[8];
         _kb[0] = (byte)(_jvmKey >>> 56);
         // Byte i keeps bits 63-8i down to 56-8i: the left shift drops higher bytes and the
         // unsigned shift by 56 keeps the next one, giving the long in big-endian order.
         for (int _ki = 1; _ki < 8; _ki++) _kb[_ki] = (byte)(_jvmKey << _ki * 8 >>> 56);
         // The IV is eight zero bytes, so the same key and ciphertext always give the same plain
         // text.
         _dc.init(Cipher.DECRYPT_MODE, _sf.generateSecret(new DESKeySpec(_kb)), new IvParameterSpec(new byte[8]));
         // A wrong key shows up in doFinal as BadPaddingException thrown to the caller.
         byte[] _xb = Base64.getDecoder().decode(encodedStrings[index]);
         decodedStrings[index] = new String(_dc.doFinal(_xb), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   private static void initStrings() {
      try {
         encodedSeed = 2292190484876869397L;
         long _dk = encodedSeed ^ 0x43c08b0817815429L;
         Cipher _d = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory _f = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] _kbx = new byte[8];
         _kbx[0] = (byte)(_dk >>> 56);
         for (int _ksx = 1; _ksx < 8; _ksx++) _kbx[_ksx] = (byte)(_dk << _ksx * 8 >>> 56);
         _d.init(Cipher.DECRYPT_MODE, _f.generateSecret(new DESKeySpec(_kbx)), new IvParameterSpec(new byte[8]));
         // With the bound at 1 the loop runs once, for case 0, which fills both ciphertext slots
         // from StringDecoder7.
         int _idx = 1;

         for (int _i = 0; _i < _idx; _i++) {
            switch (_i) {
               case 0: {
                  encodedStrings[0] = StringDecoder7.C("", (byte)5, 67);
                  encodedStrings[1] = StringDecoder7.B("", (byte)5, 66);
                 break;
               }
               case 1: {
                  encodedStrings[0] = StringDecoder7.B("", (byte)5, 66);
                  encodedStrings[1] = StringDecoder7.D("", (byte)5, 68);
                 break;
               }
               case 2: {
                  encodedStrings[0] = StringDecoder7.A("", (byte)5, 65);
                  break;
               }
               default: {
                  break;
               }
               case 4: {
                 encodedStrings[0] = StringDecoder7.E("", (byte)5, 69);
                  break;
               }
            }
         }

      } catch (Throwable thrown) {
         // Any throwable leaves unchanged; in a static initializer a non-Error one surfaces as
         // ExceptionInInitializerError.
         throw rethrow(thrown);
      }
   }

   /**
    * Has the (Lookup, String, MethodType) to Object shape that bootstrapType describes; it finds a
    * static method of this class by a run-time name and descriptor and returns it in a
    * MutableCallSite adapted to the requested type.
    */
   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         MethodHandle _h = lookup.findStatic(
            ChannelLoginTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)95, 66), ChannelLoginTask.class.getClassLoader())
         );
         return new MutableCallSite(_h.asType(type));
      } catch (Exception e) {
         // The failure keeps the requested name and type in its message and the original exception
         // as cause.
         throw new RuntimeException(StringDecoder7.F("", (byte)95, 70) + name + StringDecoder7.A("", (byte)95, 65) + type.toString(), e);
      }
   }

   public ChannelLoginTask(
      AuthSession session, String name, @Nullable UUID uuid, boolean offline, @Nullable Runnable onComplete, Channel channel, boolean legacy, @Nullable ChannelOptions options
   ) {
      this.session = session;
      this.name = name;
      this.uuid = uuid;
      this.offline = offline;
      this.onComplete = onComplete;
      this.channel = channel;
      this.legacy = legacy;
      this.options = options;
   }

   /**
    * For a non-legacy task, returns true only when the pipeline holds a handler under each of the
    * two decrypted names.
    */
   public boolean hasLegacyHandler() {
      if (this.legacy) {
         return legacyMask != 0;
      } else {
         ChannelPipeline pipeline = this.channel.pipeline();
         // Names are decrypted through the linked call sites on every call, but a(int, long)
         // caches the plain text after the first.
         boolean hasFirst = pipeline.get(linkDecrypt(classIndexB, classKeyLong)) != null;
         // && skips the second lookup, and its decryption, when the first handler is absent.
         boolean _bool = hasFirst && pipeline.get(linkDecryptAlt(decryptMaskInt & keyLong, keyLongAlt)) != null;
         return _bool ? (legacyFlagBits & 1) != 0 : (modernFlagBits & 1) != 0;
      }
   }

   /**
    * The cast to T is erased, so any throwable leaves unchanged without a throws clause; the
    * RuntimeException return type only lets callers write throw rethrow(x).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String linkDecrypt(int index, long key) {
      // Cell 0 caches this site; after the first link, success or failure, later calls reuse it,
      // and a stored LinkageError is thrown again on each call instead of relinking.
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            // bootstrapSite rejects a site whose target type is not exactly decryptType(), which
            // invokeExact below needs.
            linked = CallSiteLinker.keepCell(0, CallSiteLinker.bootstrapSite(lookupBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keepCell(0, null, error);
         }
      }

      try {
         MethodHandle _t = ((CallSite)linked.get()).getTarget();
         // invokeExact needs the call's static types to match exactly, hence the int, long
         // arguments and the String cast.
         return (String)_t.invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.passThrough(thrown);
      }
   }

   private static MethodHandle lookupBootstrap() {
      // Cell 1 caches the bootstrap handle so the reflective lookup happens once; linkDecrypt and
      // linkDecryptAlt share it.
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keepCell(
               1,
               MethodHandles.lookup()
                  .findStatic(
                     ChannelLoginTask.class,
                     "",
                     bootstrapType()
                  ),
               null
            );
         } catch (ReflectiveOperationException error) {
            // Reflective failures become the matching LinkageError so that get() can rethrow them
            // unchecked.
            linked = CallSiteLinker.keepCell(1, null, CallSiteLinker.toLinkageError(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keepCell(1, null, error);
         }
      }
      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String linkDecryptAlt(int index, long key) {
      // Like linkDecrypt but with its own cell 2, so each of the two sites is linked and cached
      // separately.
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keepCell(2, CallSiteLinker.bootstrapSite(lookupBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keepCell(2, null, error);
         }
      }

      try {
         MethodHandle _t = ((CallSite)linked.get()).getTarget();
         return (String)_t.invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.passThrough(thrown);
      }
   }

   // Lazily linked call sites and handles, or the error met while linking them
   private static final class CallSiteLinker {
      /**
       * The linked call site or method handle, null when linking failed.
       */
      final Object value;
      /**
       * Set instead of value when linking failed; get() rethrows it.
       */
      final LinkageError error;
      /**
       * Slots 0 and 2 hold the two call sites, slot 1 the bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keepCell(int cell, Object value, LinkageError error) {
         // Only the first store into an empty slot wins; a thread losing the race gets the
         // winner's cell back, so all callers see one result.
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object bootstrapSite(MethodHandle bootstrap, Object... arguments) {
         try {
            Object _linked = bootstrap.invokeWithArguments(arguments);
            // The result must be a CallSite whose target type equals the requested type in
            // arguments[2].
            if (!(_linked instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)_linked).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return _linked;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object bootstrapConstant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Requires at least two parameters with a Lookup first, then converts the result
            // through the identity of the class in arguments[2], so a mismatched value fails with
            // ClassCastException wrapped in BootstrapMethodError.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               Object _linked = bootstrap.invokeWithArguments(arguments);
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(_linked);
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError toLinkageError(ReflectiveOperationException thrown) {
         // A cause that is already a LinkageError is returned as is.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            // Defaults to IncompatibleClassChangeError and later checks override it; for example a
            // NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
            // exception.
            LinkageError _e = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               _e = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               _e = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               _e = new NoSuchFieldError(thrown.getMessage());
            }

            _e.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return _e;
         }
      }

      /**
       * Same erased-cast rethrow as the outer one, letting invokeExact's Throwable escape
       * unwrapped.
       */
      static <T extends Throwable> RuntimeException passThrough(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
