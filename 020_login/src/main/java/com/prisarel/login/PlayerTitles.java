/*
 * Sends and clears titles on a Bukkit Player for TitleSender. Its own strings live in
 * encodedStrings as Base64 text; they are decrypted with a key built through DESKeySpec and cached
 * in decodedStrings. The constructor and sendTitle fetch them through decryptLinked0 to
 * decryptLinked3. Each of those links a CallSite once into its own CallSiteCache cell, then
 * invokes the site's target with an index and a masked key. Class loading must finish first,
 * because the static block sets every index and key and allocates both arrays that these calls
 * read.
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

public class PlayerTitles implements TitleSender {
   private static long maskB;
   private static int index1;
   private static int index2;
   private static int classArraySize;
   private static long titleKeyB;
   private static long subtitleKeyB;
   /**
    * Plaintext cache filled lazily by a, indexed the same way as encodedStrings.
    */
   private static String[] decodedStrings;
   private static long maskA;
   private static int index0;
   private static long keyA = Long.reverse(-7875516902023564860L);
   private static int subtitleIndex;
   private static long keyB;
   private static long subtitleKey;
   private static int index3;
   private static int encodedSize;
   private static long titleKeyA;
   private static int bitA;
   private static int cacheSize;
   private static int zeroLength;
   /**
    * Base64 source text set by initEncodedStrings and read by a at the matching index.
    */
   private static String[] encodedStrings;
   private static int bitB;
   private static int index4;
   private static int firstSlot = 0 >>> 2 | 0 << -2;
   private static int titleIndex;

   static {
      // Each index, size and key here comes from Long.reverse, Integer.reverse or paired shifts.
      // Java uses only the low five bits of an int shift count, so x >>> n | x << -n rotates x
      // right by n mod 32, and the trailing & ~0 leaves the value unchanged.
      maskA = Long.reverse(-7205759403792793600L);
      classArraySize = Integer.reverse(-1610612736);
      index0 = Integer.reverse(0);
      index1 = (Integer.MIN_VALUE >>> 63 | Integer.MIN_VALUE << -63) & ~0;
      index2 = Integer.reverse(1073741824);
      index3 = Integer.reverse(-1073741824);
      index4 = (67108864 >>> 184 | 67108864 << ~184 + 1) & ~0;
      bitA = (4194304 >>> 150 | 4194304 << -150) & ~0;
      bitB = (-1 >>> 208 | -1 << -208) & ~0;
      maskB = Long.reverse(1059624758679499204L);
      zeroLength = Integer.reverse(0);
      titleIndex = (2097152 >>> 244 | 2097152 << -244) & ~0;
      titleKeyA = Long.reverse(-7875516902023564860L);
      titleKeyB = Long.reverse(-7205759403792793600L);
      subtitleIndex = Integer.reverse(-1073741824);
      subtitleKey = Long.reverse(-7875516902023564860L);
      subtitleKeyB = Long.reverse(-7205759403792793600L);
      cacheSize = 65536 >>> 206 | 65536 << ~206 + 1;
      encodedSize = Integer.reverse(536870912);
      // Both arrays must exist before initEncodedStrings writes encodedStrings. A later cache hit
      // in decodedStrings sits in the same slot as its encoded source.
      decodedStrings = new String[cacheSize];
      encodedStrings = new String[encodedSize];
      initEncodedStrings();
   }

   /**
    * Resolves two Player methods by their decrypted names: one taking two Strings and three ints,
    * and one with no parameters. getMethod throws NoSuchMethodException when the running Player
    * class lacks either, so construction fails up front rather than at send time.
    */
   public PlayerTitles() throws NoSuchMethodException {
      Class<?>[] methodArgs = new Class[classArraySize];
      methodArgs[index0] = String.class;
      methodArgs[index1] = String.class;
      methodArgs[index2] = int.class;
      methodArgs[index3] = int.class;
      methodArgs[index4] = int.class;
      Player.class.getMethod(decryptLinked0(firstSlot, keyA ^ maskA), methodArgs);
      Player.class.getMethod(decryptLinked1(bitA & bitB, maskB), new Class[zeroLength]);
   }

   /**
    * Finds the static method a, adapts it with asType to the requested type and wraps it in a
    * MutableCallSite. Any lookup or adaptation failure becomes a RuntimeException whose message
    * carries the name and type.
    */
   private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
      try {
         return new MutableCallSite(lookup.findStatic(PlayerTitles.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)90, 70), PlayerTitles.class.getClassLoader())).asType(methodType));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte)90, 68) + name + StringDecoder7.B("", (byte)90, 66) + methodType.toString(), e);
      }
   }

   private static void initEncodedStrings() {
      try {
         keyB = 2562321797442776393L;
         // The stored constant is XORed with a second constant to give the 64-bit key material.
         long keyLong = keyB ^ 0x99ecfdd84d462527L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];

         // Splits keyLong big-endian into eight bytes. Byte 0 is the top eight bits, and shifting
         // left by 8*i then unsigned right by 56 isolates byte i, so 0x0102030405060708L yields
         // bytes 01 through 08.
         keyBytes[0] = (byte)(int)(keyLong >>> 56);
         for (int i = 1; i < 8; ++i) {
            int j = i * 8;
            keyBytes[i] = (byte)(int)(keyLong << j >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         int minConfigVariants = 1;
         // Every StringDecoder7 result is stored at a fixed slot of encodedStrings, and those
         // slots are what a later Base64-decodes.
         for (int variantIndex = 0; variantIndex < minConfigVariants; ++variantIndex) {
            switch (variantIndex) {
               case 0:
                  encodedStrings[0] = StringDecoder7.E("", (byte)39, 69);
                  encodedStrings[1] = StringDecoder7.F("", (byte)39, 70);
                  encodedStrings[2] = StringDecoder7.D("", (byte)39, 68);
                  encodedStrings[3] = StringDecoder7.A("", (byte)39, 65);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.F("", (byte)39, 70);
                  encodedStrings[1] = StringDecoder7.E("", (byte)39, 69);
                  encodedStrings[2] = StringDecoder7.A("", (byte)39, 65);
                  encodedStrings[3] = StringDecoder7.E("", (byte)39, 69);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.B("", (byte)39, 66);
                  break;
               default:
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.D("", (byte)39, 68);
            }
         }
      } catch (Throwable t) {
         // Any failure, checked or not, is rethrown unchanged. Because this runs inside the static
         // initializer, the JVM wraps any non-Error throwable in ExceptionInInitializerError and
         // the class becomes unusable.
         throw rethrow(t);
      }
   }

   @Override
   public void clearTitle(Player player) {
      player.resetTitle();
   }

   @Override
   public void sendTitle(Player player, String title, String subtitle, int stay, int titleStay, int subtitleStay) {
      // When both strings are empty, the title is cleared. Otherwise each empty one is replaced by
      // a stored decrypted string; for example, title "" with subtitle "Hi" sends the string at
      // titleIndex plus "Hi". A null title or subtitle throws on isEmpty, and the three ints pass
      // through to Player.sendTitle in their given order.
      boolean hasTitle = !title.isEmpty();
      boolean hasSubtitle = !subtitle.isEmpty();
      if (!hasTitle && !hasSubtitle) {
         clearTitle(player);
      } else {
         if (!hasTitle) {
            title = decryptLinked2(titleIndex, titleKeyA ^ titleKeyB);
         }

         if (!hasSubtitle) {
            subtitle = decryptLinked3(subtitleIndex, subtitleKey ^ subtitleKeyB);
         }

         player.sendTitle(title, subtitle, stay, titleStay, subtitleStay);
      }
   }

   // Bound by its name "a" from createCallSite; decrypts and caches the string at the given index.
   private static String a(int index, long keyLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The incoming key is XORed with two constants before use, so callers pass a masked value. A
      // filled cache slot is returned at once. Otherwise the key is split into eight bytes as in
      // initEncodedStrings, the text at the same index is Base64-decoded and decrypted, and the
      // UTF-8 result is cached. Two threads that miss together each decrypt and then write the
      // slot.
      keyLong ^= 0x39L;
      keyLong ^= 0x99ecfdd84d462527L;
      if (decodedStrings[index] != null) {
         return decodedStrings[index];
      } else {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Failure to obtain the cipher or the key factory surfaces as an unchecked
            // RuntimeException.
            throw new RuntimeException(StringDecoder7.A("", (byte)12, 65));
         }

         byte[] keyBytes = new byte[8];

         keyBytes[0] = (byte)(int)(keyLong >>> 56);
         for (int i = 1; i < 8; ++i) {
            int j = i * 8;
            keyBytes[i] = (byte)(int)(keyLong << j >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         byte[] decoded = Base64.getDecoder().decode(encodedStrings[index]);
         decodedStrings[index] = new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
         return decodedStrings[index];
      }
   }

   /**
    * Throws any Throwable without declaring it, because the cast to E is erased and checked
    * exceptions escape as they are. The RuntimeException return type only lets callers write throw
    * rethrow(t).
    */
   @SuppressWarnings("unchecked")
   private static <E extends Throwable> RuntimeException rethrow(Throwable t) throws E {
      throw (E) t;
   }

   private static String decryptLinked0(int index, long keyLong) {
      // Cell 0 holds this method's CallSite. The first call links it by running the bootstrap
      // handle with a lookup, a name and the (int, long) to String type. A LinkageError is stored
      // in the cell instead, so every later call rethrows that same error without relinking. If
      // threads race, all of them use whichever entry compareAndSet kept.
      CallSiteCache cached = (CallSiteCache)CallSiteCache.cells.get(0);
      if (cached == null) {
         try {
            cached = (CallSiteCache)CallSiteCache.keep(0, CallSiteCache.linkSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decryptType()}), (LinkageError)null);
         } catch (LinkageError error) {
            cached = (CallSiteCache)CallSiteCache.keep(0, (Object)null, error);
         }
      }

      try {
         // invokeExact needs the static call type to match the target exactly: int and long in,
         // cast to String out, as decryptType declares. Any mismatch throws
         // WrongMethodTypeException.
         return (String)((CallSite)cached.get()).getTarget().invokeExact(index, keyLong);
      } catch (Throwable throwable) {
         throw CallSiteCache.passThrough(throwable);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the bootstrap handle shared by all four decryptLinked methods. A
      // ReflectiveOperationException from findStatic is converted by linkageError, so a failed
      // lookup always leaves a LinkageError in the cell.
      CallSiteCache cached = (CallSiteCache)CallSiteCache.cells.get(1);
      if (cached == null) {
         try {
            cached = (CallSiteCache)CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PlayerTitles.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException reflectiveOperationException) {
            cached = (CallSiteCache)CallSiteCache.keep(1, (Object)null, CallSiteCache.linkageError(reflectiveOperationException));
         } catch (LinkageError error) {
            cached = (CallSiteCache)CallSiteCache.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)cached.get();
   }

   private static MethodType bootstrapType() {
      // The parameter list matches createCallSite's: Lookup, String and MethodType, returning
      // Object.
      Class<?>[] ptypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, ptypes);
   }

   private static MethodType decryptType() {
      Class<?>[] ptypes = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, ptypes);
   }

   private static String decryptLinked1(int index, long keyLong) {
      // Same linking scheme as decryptLinked0, but using cell 2.
      CallSiteCache cached = (CallSiteCache)CallSiteCache.cells.get(2);
      if (cached == null) {
         try {
            cached = (CallSiteCache)CallSiteCache.keep(2, CallSiteCache.linkSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decryptType()}), (LinkageError)null);
         } catch (LinkageError error) {
            cached = (CallSiteCache)CallSiteCache.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)cached.get()).getTarget().invokeExact(index, keyLong);
      } catch (Throwable throwable) {
         throw CallSiteCache.passThrough(throwable);
      }
   }

   private static String decryptLinked2(int index, long keyLong) {
      // Same linking scheme as decryptLinked0, but using cell 3.
      CallSiteCache cached = (CallSiteCache)CallSiteCache.cells.get(3);
      if (cached == null) {
         try {
            cached = (CallSiteCache)CallSiteCache.keep(3, CallSiteCache.linkSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decryptType()}), (LinkageError)null);
         } catch (LinkageError error) {
            cached = (CallSiteCache)CallSiteCache.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)cached.get()).getTarget().invokeExact(index, keyLong);
      } catch (Throwable throwable) {
         throw CallSiteCache.passThrough(throwable);
      }
   }

   private static String decryptLinked3(int index, long keyLong) {
      // Same linking scheme as decryptLinked0, but using cell 4.
      CallSiteCache cached = (CallSiteCache)CallSiteCache.cells.get(4);
      if (cached == null) {
         try {
            cached = (CallSiteCache)CallSiteCache.keep(4, CallSiteCache.linkSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decryptType()}), (LinkageError)null);
         } catch (LinkageError error) {
            cached = (CallSiteCache)CallSiteCache.keep(4, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)cached.get()).getTarget().invokeExact(index, keyLong);
      } catch (Throwable throwable) {
         throw CallSiteCache.passThrough(throwable);
      }
   }

   /**
    * Each instance holds either a linked value or the LinkageError from linking it. The five cells
    * map to the four decryptLinked methods (cells 0 and 2 to 4) and the bootstrap handle (cell 1).
    */
   private static final class CallSiteCache {
      final Object value;
      final LinkageError error;
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         // compareAndSet writes only into an empty cell, and the cell is then reread. The first
         // stored result wins, and a caller whose own attempt lost still gets that first result.
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return (CallSiteCache)cells.get(cell);
      }

      Object get() {
         // A stored error is thrown on every get, so a failed link fails each call in the same
         // way.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object linkSite(MethodHandle bootstrapMethod, Object... args) {
         try {
            // A non-CallSite result throws ClassCastException, and a target type other than
            // args[2] throws WrongMethodTypeException. Neither is an Error, so both get wrapped in
            // BootstrapMethodError, while Errors from the bootstrap pass through unwrapped.
            Object site = bootstrapMethod.invokeWithArguments(args);
            if (!(site instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)site).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return site;
            }
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static Object linkConstant(MethodHandle bootstrapMethod, Object... args) {
         try {
            // The bootstrap handle must take at least two parameters with a Lookup first. Its
            // result is passed through an identity handle of type args[2], which casts it to that
            // class.
            if (bootstrapMethod.type().parameterCount() >= 2 && bootstrapMethod.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static LinkageError linkageError(ReflectiveOperationException e) {
         // A LinkageError cause is returned as it is. Otherwise IllegalAccessException,
         // NoSuchMethodException and NoSuchFieldException map to the matching Error, and anything
         // else to IncompatibleClassChangeError. The cause is set to e's cause, or to e when that
         // cause is null.
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
               error = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(e.getMessage());
            }

            ((LinkageError)error).initCause(e.getCause() == null ? e : e.getCause());
            return (LinkageError)error;
         }
      }

      /**
       * Uses the same erased-cast trick as rethrow, so the decryptLinked methods can throw checked
       * throwables from invokeExact without declaring them.
       */
      @SuppressWarnings("unchecked")
      static <E extends Throwable> RuntimeException passThrough(Throwable throwable) throws E {
         throw (E) throwable;
      }
   }
}
