/*
 * Shows and clears Bukkit titles for a player. When only one of title or subtitle is empty, the
 * empty one is replaced with stored default text, and when both are empty the title is reset. The
 * method names the constructor checks and the default texts are kept Base64-encoded and encrypted
 * in encodedStrings, which loadStrings fills during static initialization. Each string accessor
 * links a MutableCallSite once through the Linkage cells, then invokes its target with an index
 * and a key to obtain the plain text, which is cached in decodedStrings.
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

public class TitleSender implements PlayerEventListener {
   private static long keySeed;
   private static long fullTitleMethodKey;
   private static long defaultTitleMask;
   private static int fullTitleMethodIndex = 0 >>> 76 | 0 << -76;
   private static String[] encodedStrings;
   private static int subtitleParameter;
   private static int noArgParameterCount;
   private static int stayParameter;
   private static long noArgMethodMask;
   private static int indexMask = -1 >>> 210 | -1 << ~210 + 1;
   private static int titleParameter;
   private static int noArgMethodIndex;
   private static int decodedCapacity;
   private static int encodedCapacity;
   private static String[] decodedStrings;
   private static int parameterCount;
   private static long defaultSubtitleKey;
   private static int defaultSubtitleIndex;
   private static long defaultSubtitleMask;
   private static long defaultTitleKey;
   private static int defaultTitleIndex;
   private static int fadeInParameter;
   private static long noArgMethodKey;
   private static int fadeOutParameter;

   static {
      // The constructor, showTitle and the accessors read the indexes, keys and masks set here.
      // Both string arrays must be allocated before loadStrings runs, because it writes into
      // encodedStrings.
      fullTitleMethodKey = Long.reverse(489681082578202699L);
      parameterCount = (1342177280 >>> 92 | 1342177280 << ~92 + 1) & ~0;
      titleParameter = (0 >>> 255 | 0 << -255) & ~0;
      subtitleParameter = Integer.reverse(Integer.MIN_VALUE);
      fadeInParameter = (32768 >>> 46 | 32768 << ~46 + 1) & ~0;
      stayParameter = Integer.reverse(-1073741824);
      fadeOutParameter = Integer.reverse(536870912);
      noArgMethodIndex = (1073741824 >>> 126 | 1073741824 << ~126 + 1) & ~0;
      noArgMethodKey = Long.reverse(1642602587185049675L);
      noArgMethodMask = Long.reverse(1152921504606846976L);
      noArgParameterCount = Integer.reverse(0);
      defaultTitleIndex = 1 >>> 31 | 1 << ~31 + 1;
      defaultTitleKey = Long.reverse(1642602587185049675L);
      defaultTitleMask = Long.reverse(1152921504606846976L);
      defaultSubtitleIndex = (96 >>> 133 | 96 << ~133 + 1) & ~0;
      defaultSubtitleKey = Long.reverse(1642602587185049675L);
      defaultSubtitleMask = Long.reverse(1152921504606846976L);
      decodedCapacity = (524288 >>> 177 | 524288 << -177) & ~0;
      encodedCapacity = Integer.reverse(536870912);
      decodedStrings = new String[decodedCapacity];
      encodedStrings = new String[encodedCapacity];
      loadStrings();
   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Caching checks for null, so an index that decrypted once is never decrypted again. An
      // index outside the arrays throws ArrayIndexOutOfBoundsException before any work is done.
      long derivedKey = key ^ 8L ^ 0xe3a66063b60c9b8bL;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 63, 65));
         }
         // Key bytes are taken big-endian: byte 0 is the top eight bits, and offset k shifts the
         // k-th byte to the top and then down. For example, a derived key of 0x0102030405060708
         // yields the bytes 01, 02, through 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (derivedKey >>> 56);
         for (int offset = 1; offset < 8; offset++) {
            keyBytes[offset] = (byte) (int) (derivedKey << offset * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE and the IV is eight zero bytes. The stored text is
         // Base64-decoded before decryption, and the plaintext is read as UTF-8.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
               StandardCharsets.UTF_8);
      }
      return decodedStrings[index];
   }

   private static void loadStrings() {
      try {
         // keySeed is assigned here, before any accessor runs, and the key bytes are built the
         // same big-endian way as in the per-index decryption.
         keySeed = -3310512801498410136L;
         long key = keySeed ^ 0xe3a66063b60c9b8bL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int offset = 1; offset < 8; offset++) {
            keyBytes[offset] = (byte) (int) (key << offset * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encodedStrings[0] = StringDecoder7.F("", (byte) 34, 70);
                  encodedStrings[1] = StringDecoder7.F("", (byte) 34, 70);
                  encodedStrings[2] = StringDecoder7.C("", (byte) 34, 67);
                  encodedStrings[3] = StringDecoder7.E("", (byte) 34, 69);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.E("", (byte) 34, 69);
                  encodedStrings[1] = StringDecoder7.C("", (byte) 34, 67);
                  encodedStrings[2] = StringDecoder7.D("", (byte) 34, 68);
                  encodedStrings[3] = StringDecoder7.C("", (byte) 34, 67);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.A("", (byte) 34, 65);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.B("", (byte) 34, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, leaves the static initializer through rethrow without
         // being wrapped.
         throw rethrow(thrown);
      }
   }

   /**
    * Takes the lookup, name and type of a bootstrap call. It finds a static method of this class
    * whose name comes from a one-byte array and whose descriptor comes from StringDecoder7, adapts
    * that method to the requested type and wraps it in a MutableCallSite. Any lookup failure
    * becomes a RuntimeException whose message includes the name and type.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(TitleSender.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 116, 65),
                     TitleSender.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte) 116, 66) + name
               + StringDecoder7.C("", (byte) 116, 67) + type.toString(), e);
      }
   }

   @Override
   public void clearTitle(Player player) {
      player.resetTitle();
   }

   // Throws if Player does not declare the expected methods.
   public TitleSender() throws NoSuchMethodException {
      // getMethod throws NoSuchMethodException when Player does not declare the name with this
      // parameter list. The five index fields must be distinct and below parameterCount, or the
      // array store throws, and any slot left unassigned stays null. The second check passes an
      // empty parameter array.
      Class playerClass = Player.class;
      String methodName = fullTitleMethodName(fullTitleMethodIndex & indexMask, fullTitleMethodKey);
      Class[] parameterTypes = new Class[parameterCount];
      parameterTypes[titleParameter] = String.class;
      parameterTypes[subtitleParameter] = String.class;
      parameterTypes[fadeInParameter] = int.class;
      parameterTypes[stayParameter] = int.class;
      parameterTypes[fadeOutParameter] = int.class;
      playerClass.getMethod(methodName, parameterTypes);
      Player.class.getMethod(noArgMethodName(noArgMethodIndex, noArgMethodKey ^ noArgMethodMask),
            new Class[noArgParameterCount]);
   }

   @Override
   public void showTitle(Player player, String title, String subTitle, int fadeIn, int stay, int fadeOut) {
      // Both arguments must be non-null, since isEmpty is called on each. For example, title ""
      // with subTitle "Welcome" keeps the subtitle, takes the default title and calls sendTitle.
      // When both are empty, sendTitle is skipped and the title is reset instead.
      if (title.isEmpty() && subTitle.isEmpty()) {
         this.clearTitle(player);
      } else {
         if (title.isEmpty()) {
            // The key is XORed with its mask before the lookup, just as in the constructor's
            // second method-name lookup.
            title = defaultTitle(defaultTitleIndex, defaultTitleKey ^ defaultTitleMask);
         }

         if (subTitle.isEmpty()) {
            subTitle = defaultSubtitle(defaultSubtitleIndex, defaultSubtitleKey ^ defaultSubtitleMask);
         }

         player.sendTitle(title, subTitle, fadeIn, stay, fadeOut);
      }
   }

   /**
    * The cast to T is unchecked and erased, so any Throwable escapes without being declared. The
    * RuntimeException return type lets callers write throw rethrow(x), so the compiler sees the
    * block end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String fullTitleMethodName(int index, long key) {
      // Cell 0 is linked at most once. A LinkageError during linking is stored, so every later
      // call throws that same error rather than retrying.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact requires the call to match (int, long) String exactly, which site checked
         // against decryptType during linking. Failures thrown by the target pass up unwrapped.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 holds the bootstrap handle that links cells 0, 2, 3 and 4. Reflective failures are
      // converted to a LinkageError by failure, so they are cached the same way as linkage errors.
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup().findStatic(TitleSender.class, "", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      // This matches the arguments that site forwards to the bootstrap handle: a lookup, a name
      // and a type.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      // site rejects any call site whose target does not have exactly this type, and invokeExact
      // in each accessor depends on that check.
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String noArgMethodName(int index, long key) {
      // Same link-once pattern as fullTitleMethodName, kept in its own cell 2.
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String defaultTitle(int index, long key) {
      // Cell 3, linked and cached in the same way as the other accessors.
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String defaultSubtitle(int index, long key) {
      // Cell 4, the last of the five cells in Linkage.
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Links each call site once and caches either the result or the failure.
   private static final class Linkage {
      /**
       * Five cells: 0, 2, 3 and 4 belong to the string accessors and 1 to the bootstrap handle.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // Because of compareAndSet the first stored result wins. A thread that loses a linking
         // race discards its own result and returns the winner's, so all callers see one value or
         // one error per cell.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            // A cached failure is thrown again on every call, so a failed cell is never relinked.
            throw this.error;
         }
         return this.value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // The arguments are (lookup, name, type), so arguments[2] is the expected MethodType.
            // The result must be a CallSite whose target has exactly that type.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error e) {
            throw e;
         } catch (Throwable e) {
            throw new BootstrapMethodError(e);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error e) {
            throw e;
         } catch (Throwable e) {
            throw new BootstrapMethodError(e);
         }
      }

      static LinkageError failure(ReflectiveOperationException failure) {
         // A LinkageError cause is returned as is. Otherwise the default is
         // IncompatibleClassChangeError, replaced by the matching error for
         // IllegalAccessException, NoSuchMethodException or NoSuchFieldException. The original
         // cause, or the exception itself when it has none, becomes the new error's cause.
         if (failure.getCause() instanceof LinkageError) {
            return (LinkageError) failure.getCause();
         }
         LinkageError result = new IncompatibleClassChangeError(failure.getMessage());
         if (failure instanceof IllegalAccessException) {
            result = new IllegalAccessError(failure.getMessage());
         }

         if (failure instanceof NoSuchMethodException) {
            result = new NoSuchMethodError(failure.getMessage());
         }

         if (failure instanceof NoSuchFieldException) {
            result = new NoSuchFieldError(failure.getMessage());
         }

         result.initCause(failure.getCause() == null ? failure : failure.getCause());
         return result;
      }

      /**
       * Same unchecked rethrow as in the outer class, so accessors can write throw Linkage.pass(x)
       * and let any target failure escape undeclared.
       */
      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T) error;
      }
   }
}
