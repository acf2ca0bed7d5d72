/*
 * Sends and clears Bukkit player titles, putting a decrypted default text in place of an empty
 * title or subtitle and passing everything else straight to Player.sendTitle or resetTitle. Each
 * default text, and each of the two Player method names the constructor checks, comes from one of
 * four helpers. Each helper links a MutableCallSite through a bootstrap handle, caches it in
 * CallSiteLinker.cells and invokes it with an (int, long) pair. Method a decrypts an entry of
 * encryptedStrings with a DES key derived from the long and caches the result in decryptedStrings.
 * The static initializer sizes both arrays before initEncryptedStrings fills one, and all of this
 * runs before any instance exists.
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

import org.bukkit.entity.Player;

public class TitleSender2 implements TitleSender {
   private static int subtitleIndex;
   private static int titleArgIndex;
   private static int stayIndex;
   private static int titleStringIndex;
   private static int minIntMask;
   private static int fadeOutIndex;
   private static int keyOffset = 0 >>> 200 | 0 << ~200 + 1;
   private static int decryptedCount;
   private static int fullMask;
   private static int fadeInIndex;
   private static int encryptedCount;
   private static int titleSiteIndex;
   /**
    * Base64 ciphertexts indexed by a's int argument, filled by initEncryptedStrings.
    */
   private static String[] encryptedStrings;
   private static long decryptKey;
   private static int zeroLength;
   private static long keyPartB;
   private static int titleIndex;
   /**
    * Seed paired with keyOffset when the constructor resolves the send-title method name.
    */
   private static long encryptedKey = Long.reverse(5613206173041421868L);
   /**
    * keyPartA XOR keyPartB forms the seed for the default subtitle.
    */
   private static long keyPartA;
   /**
    * Seed paired with titleSiteIndex for the default title.
    */
   private static long titleSiteKey;
   /**
    * Per-index cache: a fills a slot on the first request and returns the stored text afterwards.
    */
   private static String[] decryptedStrings;
   /**
    * Seed for resolving the reset-title method name.
    */
   private static long sitePairKey;

   // Constants are computed from bit-shuffled literals at class load.
   static {
      // titleStringIndex sizes the parameter array built in the constructor, and the five index
      // fields below place the String and int types within it.
      titleStringIndex = Integer.reverse(-1610612736);
      titleIndex = 0 >>> 238 | 0 << ~238 + 1;
      subtitleIndex = (262144 >>> 178 | 262144 << -178) & ~0;
      fadeInIndex = 2097152 >>> 148 | 2097152 << -148;
      stayIndex = Integer.reverse(-1073741824);
      fadeOutIndex = 32768 >>> 205 | 32768 << -205;
      minIntMask = Integer.reverse(Integer.MIN_VALUE);
      fullMask = -1 >>> 62 | -1 << -62;
      sitePairKey = Long.reverse(5613206173041421868L);
      zeroLength = 0 >>> 139 | 0 << -139;
      titleSiteIndex = Integer.reverse(1073741824);
      titleSiteKey = Long.reverse(5613206173041421868L);
      titleArgIndex = Integer.reverse(-1073741824);
      keyPartA = Long.reverse(1866211283069169196L);
      keyPartB = Long.reverse(6052837899185946624L);
      decryptedCount = Integer.reverse(536870912);
      encryptedCount = 16 >>> 130 | 16 << -130;
      // Both arrays must exist before initEncryptedStrings writes into encryptedStrings and before
      // a reads decryptedStrings.
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      initEncryptedStrings();
   }

   @Override
   public void sendTitle(Player p, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
      // Clearing replaces sending only when both parts are empty; a null title or subtitle throws
      // NullPointerException here.
      if (title.isEmpty() && subtitle.isEmpty()) {
         this.clearTitle(p);
      } else {
         if (title.isEmpty()) {
            // Only the empty part is replaced, so ("", "Hi") shows the default title above "Hi".
            title = decryptDefaultTitle(titleSiteIndex, titleSiteKey);
         }

         if (subtitle.isEmpty()) {
            subtitle = decryptDefaultSubtitle(titleArgIndex, keyPartA ^ keyPartB);
         }

         // The fade-in, stay and fade-out values pass through unchecked.
         p.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
      }
   }

   // Target of the string call sites; the bootstrap method looks it up by the name "a".
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's long, XORed with two constants, is the key material, so each call site's seed
      // decides which key decrypts its entry.
      long key = seed ^ 0x2aL ^ 0x1bead006521df98L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Any failure to obtain the cipher or key factory surfaces as an unchecked
            // RuntimeException.
            throw new RuntimeException(StringDecoder7.C("", (byte)91, 67));
         }

         // Splits the long big-endian: byte i holds bits 63-8i down to 56-8i, so
         // 0x0102030405060708 gives bytes 01 through 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(key << 8 * i >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE, used with an eight-byte zero IV.
         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored entry, decrypts it and reads the plaintext as UTF-8.
         byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index]));
         decryptedStrings[index] = new String(decrypted, StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static void initEncryptedStrings() {
      try {
         decryptKey = 3780654086470789016L;
         long key = decryptKey ^ 0x1bead006521df98L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(key << 8 * i >>> 56);
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With count fixed at 1, only case 0 runs, filling slots 0 to 3.
         int count = 1;

         for (int index = 0; index < count; index++) {
            switch (index) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)79, 65);
                  encryptedStrings[1] = StringDecoder7.C("", (byte)79, 67);
                  encryptedStrings[2] = StringDecoder7.B("", (byte)79, 66);
                  encryptedStrings[3] = StringDecoder7.D("", (byte)79, 68);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)79, 65);
                  encryptedStrings[1] = StringDecoder7.B("", (byte)79, 66);
                  encryptedStrings[2] = StringDecoder7.E("", (byte)79, 69);
                  encryptedStrings[3] = StringDecoder7.B("", (byte)79, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)79, 68);
                  break;
               default:
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)79, 66);
            }
         }
      } catch (Throwable thrown) {
         // Lets checked exceptions leave the static initializer without wrapping.
         throw rethrow(thrown);
      }
   }

   @Override
   public void clearTitle(Player p) {
      p.resetTitle();
   }

   // Bootstrap method for the string call sites.
   private static Object bootstrapSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Adapts the found handle to the requested call-site type with asType, which throws if
         // the types cannot be converted.
         return new MutableCallSite(
               lookup.findStatic(
                     TitleSender2.class,
                     new String(new byte[]{97}, StandardCharsets.UTF_8),
                     MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)24, 70), TitleSender2.class.getClassLoader())
               )
               .asType(type)
         );
      } catch (Exception e) {
         // The message carries the requested name and type.
         throw new RuntimeException(StringDecoder7.B("", (byte)24, 66) + name + StringDecoder7.D("", (byte)24, 68) + type.toString(), e);
      }
   }

   public TitleSender2() throws NoSuchMethodException {
      // Builds the five-entry parameter list (String, String, int, int, int) at the positions the
      // index fields give.
      Class[] parameterTypes = new Class[titleStringIndex];
      parameterTypes[titleIndex] = String.class;
      parameterTypes[subtitleIndex] = String.class;
      parameterTypes[fadeInIndex] = int.class;
      parameterTypes[stayIndex] = int.class;
      parameterTypes[fadeOutIndex] = int.class;
      // getMethod throws NoSuchMethodException when Player has no matching public method, so
      // construction fails early instead of at the first send; the returned Method objects are
      // discarded.
      Player.class.getMethod(decryptSendTitleName(keyOffset, encryptedKey), parameterTypes);
      // The zero-length array asks for a method taking no parameters.
      Player.class.getMethod(decryptResetTitleName(minIntMask & fullMask, sitePairKey), new Class[zeroLength]);
   }

   /**
    * The unchecked cast to T lets any Throwable, checked or not, propagate undeclared; callers
    * write throw rethrow(...) so the compiler treats the statement as terminating.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
      throw (T) exception;
   }

   private static String decryptDefaultTitle(int i, long l) {
      // Slot 0 holds this helper's call site, linked on first use; a LinkageError is cached in its
      // place.
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               0,
               CallSiteLinker.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringIntLongType()
               ),
               null
            );
         } catch (LinkageError error) {
            // Storing the error makes every later call rethrow the same error through get instead
            // of retrying the link.
            linked = CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         MethodHandle handle = ((CallSite)linked.get()).getTarget();
         // invokeExact needs the target type to be exactly (int, long)String, which site has
         // already verified.
         return (String)handle.invokeExact(i, l);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Slot 1 caches the bootstrap handle that all four string helpers share.
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               1,
               MethodHandles.lookup()
                  .findStatic(TitleSender2.class, "", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            // Reflective lookup failures are converted to a LinkageError so they can be cached
            // like linkage errors.
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // The (Lookup, String, MethodType)Object shape matches bootstrapSite's signature.
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringIntLongType() {
      Class<?>[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptDefaultSubtitle(int i, long l) {
      // Same pattern as decryptDefaultTitle, using slot 2.
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               2,
               CallSiteLinker.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringIntLongType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }

      try {
         MethodHandle handle = ((CallSite)linked.get()).getTarget();
         return (String)handle.invokeExact(i, l);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSendTitleName(int i, long l) {
      // Same pattern, using slot 3, for the send-title method name.
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               3,
               CallSiteLinker.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringIntLongType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
         }
      }

      try {
         MethodHandle handle = ((CallSite)linked.get()).getTarget();
         return (String)handle.invokeExact(i, l);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptResetTitleName(int i, long l) {
      // Same pattern, using slot 4, for the reset-title method name.
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               4,
               CallSiteLinker.site(
                  bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
         }
      }

      try {
         MethodHandle handle = ((CallSite)linked.get()).getTarget();
         return (String)handle.invokeExact(i, l);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   // Caches each linked call site, or the error raised while linking it.
   private static final class CallSiteLinker {
      /**
       * Slot 0 holds the default-title site, 1 the bootstrap handle, 2 the default-subtitle site,
       * 3 the send-title name site and 4 the reset-title name site.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int index, Object value, LinkageError error) {
         // compareAndSet keeps the first entry stored; a caller that loses the race gets the
         // winner's entry, so each index settles on one value or error.
         cells.compareAndSet(index, null, new CallSiteLinker(value, error));
         return cells.get(index);
      }

      Object get() {
         // A cached link failure is thrown again on every access.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap handle with (lookup, name, type) and returns its result.
       */
      static Object site(MethodHandle handle, Object... args) {
         try {
            Object made = handle.invokeWithArguments(args);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors propagate unchanged, while any other Throwable is wrapped in
            // BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle handle, Object... args) {
         try {
            if (handle.type().parameterCount() >= 2 && handle.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException failure) {
         LinkageError error;
         // A cause that is already a LinkageError is returned as is.
         if (failure.getCause() instanceof LinkageError) {
            return (LinkageError)failure.getCause();
         } else {
            // Later checks override earlier ones, so a NoSuchMethodException ends as
            // NoSuchMethodError and any unmatched type stays IncompatibleClassChangeError.
            error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
               error = new IllegalAccessError(failure.getMessage());
            }

            if (failure instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(failure.getMessage());
            }

            if (failure instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(failure.getMessage());
            }

            // The cause is the underlying cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
         // Like rethrow, throws any Throwable without declaring it.
         throw (T) failure;
      }
   }
}
