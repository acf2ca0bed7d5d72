/*
 * Shows login titles through Bukkit's Player title methods. The default title, default subtitle
 * and two method names are stored as encoded strings and decoded on first use. The static
 * initializer sizes two four-slot arrays and fills the encoded table, and a() decrypts one slot
 * with a key derived from its long argument, then caches the text. Each callSiteN method links a
 * MutableCallSite made by bootstrapCallSite once, keeps it in a Linkage cell, and invokes it with
 * a slot index and a key. The constructor uses the two method-name strings to check that Player
 * has the expected methods.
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
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class TitleManager implements PlayerLoginHandler {
   private static int threeIndex;
   private static long keyFifth;
   private static int titleMask;
   private static long keySixth;
   private static int firstStringSlot;
   private static int parameterCount;
   private static int maskFirst;
   /**
    * Cache of decoded text, one slot per encoded string; a null slot means that slot has not been
    * decoded yet.
    */
   private static String[] decryptedStrings;
   private static long cipherKeyA;
   private static long keyFourth;
   private static int slotSecond;
   private static int titleIndex;
   private static int firstIntSlot;
   private static long cipherKeyB;
   private static int secondStringSlot;
   /**
    * Encoded text that initStrings fills during class initialization and that a() reads by index.
    */
   private static String[] encodedStrings;
   private static int stringCount;
   private static int thirdIntSlot;
   /**
    * Inline initializers run before the static block because they appear earlier in the class.
    * Integer.reverse(0) is 0, so the constructor's first lookup reads slot 0.
    */
   private static int zeroSlot = Integer.reverse(0);
   private static int encodedCount;
   private static int maskSecond;
   private static long keyThird;
   private static long keySeventh = Long.reverse(4315044428887649303L);
   private static int noArgCount;

   // Decrypts the encoded string at the given index once and caches the result
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // A slot is decrypted only while its cache entry is null, so the key from the first caller
      // for an index decides the cached text and later keys are ignored.
      long derivedKey = key ^ 105L ^ 0x8050cd772515721aL;
      if (decryptedStrings[index] == null) {
         SecretKeyFactory keyFactory;
         Cipher cipher;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A failure to obtain the cipher or key factory reaches callers as an unchecked
            // RuntimeException.
            throw new RuntimeException(StringDecoder7.F("", (byte) 123, (char) 70));
         }

         // Splits derivedKey into eight big-endian bytes. Byte 0 is bits 63..56; for idx 1,
         // shifting left by 8 and then right by 56 yields bits 55..48.
         byte[] seedBs = new byte[8];
         seedBs[0] = (byte)((int)(derivedKey >>> 56));

         for (int idx = 1; idx < 8; idx++) {
            seedBs[idx] = (byte)((int)(derivedKey << idx * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the DESKeySpec takes seedBs as its key material.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(seedBs)), new IvParameterSpec(new byte[8]));
         // The stored text is Base64, so it is decoded to bytes before decryption, and the
         // plaintext is read as UTF-8.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   // Bootstrap that binds a call site to the string decryption method
   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The found static method is adapted with asType to the requested type. Linkage.site
         // later rejects the site unless its target type equals that request.
         return new MutableCallSite(lookup.findStatic(TitleManager.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 43, (char) 68), TitleManager.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte) 43, (char) 70) + name + StringDecoder7.C("", (byte) 43, (char) 67) + type.toString(), e);
      }
   }

   public TitleManager() throws NoSuchMethodException {
      // Class.getMethod throws NoSuchMethodException rather than returning null. Construction
      // therefore fails when Player lacks a public method named by slot 0 that takes two Strings
      // and three ints.
      Objects.requireNonNull(
         Player.class
            .getMethod(
               callSite0(zeroSlot, keySeventh ^ cipherKeyB),
               new Class[]{
                  String.class, String.class, int.class, int.class, int.class
               }
            )
      );
      // maskFirst & maskSecond is 1 & -1 = 1, so slot 1 names the second method. noArgCount is 0,
      // which gives an empty parameter array, so that method must take no arguments.
      Objects.requireNonNull(Player.class.getMethod(callSite1(maskFirst & maskSecond, keyThird), new Class[noArgCount]));
   }

   @Override
   public void onLoginAttempt(Player player) {
      player.resetTitle();
   }

   @Override
   public void onLoginRequest(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
      // A null title or subtitle throws NullPointerException here. When both are empty, the
      // current title is cleared instead of sending blanks.
      if (title.isEmpty() && subtitle.isEmpty()) {
         this.onLoginAttempt(player);
      } else {
         if (title.isEmpty()) {
            // titleIndex is Integer.reverse(0x40000000) = 2, so an empty title falls back to
            // decoded slot 2.
            title = callSite2(titleIndex, keyFourth ^ keyFifth);
         }

         if (subtitle.isEmpty()) {
            // titleMask & slotSecond is 3 & -1 = 3, so an empty subtitle falls back to decoded
            // slot 3, even when the title was given.
            subtitle = callSite3(titleMask & slotSecond, keySixth);
         }

         player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
      }
   }

   static {
      cipherKeyB = Long.reverse(-7638104968020361216L);
      parameterCount = Integer.reverse(-1610612736);
      firstStringSlot = Integer.reverse(0);
      // An int shift uses only the low five bits of its count, so this rotates right by 25. 2^25
      // rotated right by 25 gives 1, and 98304 >>> 47 shifts by 47 & 31 = 15, giving 3.
      secondStringSlot = 33554432 >>> 25 | 33554432 << -25;
      firstIntSlot = Integer.reverse(0x40000000);
      threeIndex = 98304 >>> 47 | 98304 << -47;
      thirdIntSlot = Integer.reverse(0x20000000);
      maskFirst = Integer.reverse(Integer.MIN_VALUE);
      maskSecond = Integer.reverse(-1);
      keyThird = Long.reverse(-5917133924498117609L);
      noArgCount = 0 >>> 58 | 0 << ~58 + 1;
      titleIndex = Integer.reverse(0x40000000);
      // keyFourth reverses the same constant as keySeventh, and keyFifth the same as cipherKeyB,
      // so callSite2 receives the same key as callSite0. keySixth likewise equals keyThird.
      keyFourth = Long.reverse(4315044428887649303L);
      keyFifth = Long.reverse(-7638104968020361216L);
      titleMask = (393216 >>> 113 | 393216 << -113) & ~0;
      slotSecond = Integer.reverse(-1);
      keySixth = Long.reverse(-5917133924498117609L);
      // The left shift overflows out of the int, so only the right shift counts. 2^19 shifted
      // right by 145 & 31 = 17 gives 4, the size of both string arrays.
      stringCount = (524288 >>> 145 | 524288 << ~145 + 1) & ~0;
      encodedCount = Integer.reverse(0x20000000);
      // Both arrays must exist before initStrings writes slots 0 to 3, which is why they are sized
      // before that call.
      decryptedStrings = new String[stringCount];
      encodedStrings = new String[encodedCount];
      initStrings();
   }

   /**
    * The unchecked cast to T lets a checked Throwable escape without a throws clause. The
    * RuntimeException return type only lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T)t;
   }

   // Fills the table of encoded strings
   private static void initStrings() {
      try {
         cipherKeyA = -1714174208009287716L;
         long key = cipherKeyA ^ 0x8050cd772515721aL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] seedBs = new byte[8];
         seedBs[0] = (byte)((int)(key >>> 56));

         for (int idx = 1; idx < 8; idx++) {
            seedBs[idx] = (byte)((int)(key << idx * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(seedBs)), new IvParameterSpec(new byte[8]));

         // count is 1, so the loop runs once and case 0 fills all four slots from StringDecoder7.
         int count = 1;
         for (int index = 0; index < count; index++) {
            switch (index) {
               case 0:
                  encodedStrings[0] = StringDecoder7.F("", (byte) 54, (char) 70);
                  encodedStrings[1] = StringDecoder7.F("", (byte) 54, (char) 70);
                  encodedStrings[2] = StringDecoder7.B("", (byte) 54, (char) 66);
                  encodedStrings[3] = StringDecoder7.F("", (byte) 54, (char) 70);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.E("", (byte) 54, (char) 69);
                  encodedStrings[1] = StringDecoder7.E("", (byte) 54, (char) 69);
                  encodedStrings[2] = StringDecoder7.A("", (byte) 54, (char) 65);
                  encodedStrings[3] = StringDecoder7.C("", (byte) 54, (char) 67);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.E("", (byte) 54, (char) 69);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.B("", (byte) 54, (char) 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, leaves class initialization unchanged through rethrow.
         throw rethrow(thrown);
      }
   }

   private static String callSite0(int p0, long p1) {
      // Cell 0 holds this site. A LinkageError raised while linking is cached as well, so every
      // later call rethrows it instead of retrying.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the call's symbolic type to match (int,long)String exactly, so the
         // String cast is required; without it the call throws WrongMethodTypeException.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         // Linkage.pass rethrows whatever the target threw, checked exceptions from a() included,
         // without wrapping it.
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the bootstrap handle shared by all four call sites. Linkage.failure first
      // turns reflective lookup failures into a LinkageError so they can be cached too.
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(TitleManager.class, "", bootstrapMethodType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapMethodType() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      // Matches a(int, long) returning String, the type each call site must expose.
      Class<?>[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String callSite1(int p0, long p1) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String callSite2(int p0, long p1) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String callSite3(int p0, long p1) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites and method handles, with the linkage error kept for later calls
   private static final class Linkage {
      /**
       * Five cells: 0 for callSite0, 1 for the bootstrap handle, and 2 to 4 for callSite1 to
       * callSite3.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet stores only into an empty cell, so when threads race, the first stored
         // result wins and every caller gets that one back.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A cached linkage failure is rethrown on every access instead of a null value being
         // returned.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // arguments is (lookup, name, type), and the result must be a CallSite whose target
            // type equals arguments[2].
            Object made = bootstrap.invokeWithArguments(arguments);
            if (made instanceof CallSite) {
               if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return made;
               }
            } else {
               throw new ClassCastException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Requires a bootstrap with at least two parameters whose first is Lookup, then casts
            // its result to the class in arguments[2] through an identity handle.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException cause) {
         // A LinkageError cause is returned directly. Otherwise the exception type picks the
         // error, defaulting to IncompatibleClassChangeError, and later checks overwrite earlier
         // ones.
         if (cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
         } else {
            LinkageError failure = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
               failure = new IllegalAccessError(cause.getMessage());
            }

            if (cause instanceof NoSuchMethodException) {
               failure = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
               failure = new NoSuchFieldError(cause.getMessage());
            }

            // The new error's cause is the underlying cause when there is one, else the reflective
            // exception itself.
            failure.initCause(cause.getCause() == null ? cause : cause.getCause());
            return failure;
         }
      }

      /**
       * Same unchecked rethrow as rethrow, applied to failures from the call site targets.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
