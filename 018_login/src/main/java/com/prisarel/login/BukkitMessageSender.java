/*
 * Sends action-bar text to a player through the Spigot chat API. Construction first checks
 * reflectively that the needed methods exist, and throws NoSuchMethodException if they do not. The
 * method names for that check come from a two-entry table of Base64 entries, which the static
 * initializer sizes and fills. The constructor asks for each name through a lazily linked call
 * site whose target must have the (int, long) to String shape of a(int, long), which DES-decrypts
 * an entry and caches it. Linkage builds each call site and the bootstrap handle once, and replays
 * any linking failure on later calls.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Array;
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

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public class BukkitMessageSender implements PlayerMessenger {
   // Decrypted strings, filled lazily by a(int, long)
   private static String[] decodedStrings;
   private static int emptyArrayLength;
   private static int noParameterCount;
   /**
    * Index into both string tables for the Player method name; every shift of zero yields 0.
    */
   private static int playerMethodIndex = 0 >>> 91 | 0 << ~91 + 1;
   private static long keySeed;
   private static long playerMethodKeyMask;
   private static int componentsParameterIndex;
   private static int stringCacheSize;
   private static int spigotMethodIndex;
   private static int sendMessageParameterCount;
   // Base64-encoded encrypted strings
   private static String[] encryptedStrings;
   private static long spigotMethodKeyMask;
   private static long spigotMethodKeyPart;
   private static int messageTypeParameterIndex;
   private static long playerMethodKeyPart = Long.reverse(1066763355013504160L);
   private static int encryptedStringCount;

   static {
      // Each key part is XORed with its mask in the constructor to form the long key passed along
      // with the table index.
      playerMethodKeyMask = Long.reverse(-5476377146882523136L);
      noParameterCount = 0 >>> 174 | 0 << -174;
      // Java masks int shift distances to five bits, so 65536 >>> 240 shifts by 16 to give 1 and
      // 65536 << -240 shifts by 16 and overflows to 0; the result 1 selects the second table slot.
      spigotMethodIndex = (65536 >>> 240 | 65536 << ~240 + 1) & ~0;
      spigotMethodKeyPart = Long.reverse(1066763355013504160L);
      spigotMethodKeyMask = Long.reverse(-5476377146882523136L);
      // Integer.reverse moves bit 30 to bit 1, so this count and the two table sizes below are all
      // 2.
      sendMessageParameterCount = Integer.reverse(1073741824);
      messageTypeParameterIndex = (0 >>> 255 | 0 << ~255 + 1) & ~0;
      // 16 >>> 228 shifts by 4 to give 1 and the left shift by 28 overflows to 0, so the component
      // array goes in parameter position 1, after the message type at 0.
      componentsParameterIndex = (16 >>> 228 | 16 << ~228 + 1) & ~0;
      emptyArrayLength = (0 >>> 125 | 0 << -125) & ~0;
      stringCacheSize = Integer.reverse(1073741824);
      encryptedStringCount = Integer.reverse(1073741824);
      decodedStrings = new String[stringCacheSize];
      encryptedStrings = new String[encryptedStringCount];
      // Must run after both arrays exist, since it writes into encryptedStrings.
      loadEncryptedStrings();
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Builds a MutableCallSite whose target is a static method of this class found by name
         // and descriptor, adapted with asType to the type the caller requested; any lookup
         // failure becomes a RuntimeException carrying the name and type.
         return new MutableCallSite(lookup.findStatic(BukkitMessageSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)88, 68), BukkitMessageSender.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte)88, 69) + name + StringDecoder7.D("", (byte)88, 68) + type.toString(), e);
      }
   }

   private static void loadEncryptedStrings() {
      try {
         keySeed = 377140500486402928L;
         // The seed is mixed with the same constant that a(int, long) applies to its key.
         long key = keySeed ^ 0x7e9d30400e7bf8b2L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(int)(key >>> 56);

         for(int index = 1; index < 8; index++) {
            // Takes the long's bytes from most significant down: for index 1, shifting left 8 then
            // right 56 leaves bits 55 to 48.
            keyBytes[index] = (byte)(int)(key << index * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero eight-byte IV.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int entryCount = 1;

         // With entryCount 1 only case 0 runs, and it fills both slots of the two-entry table.
         for(int entry = 0; entry < entryCount; entry++) {
            switch (entry) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)32, 70);
                  encryptedStrings[1] = StringDecoder7.E("", (byte)32, 69);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)32, 68);
                  encryptedStrings[1] = StringDecoder7.E("", (byte)32, 69);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)32, 66);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)32, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Passes the original throwable on unwrapped, checked or not.
         throw rethrow(thrown);
      }
   }

   @Override
   public void send(Player player, String s) {
      // fromLegacyText turns the legacy formatting codes in the string into components for the
      // action-bar slot.
      player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(s));
   }

   // Checks that the methods used by send exist on this server
   public BukkitMessageSender() throws NoSuchMethodException {
      // A zero-length Class array asks for a method with no parameters.
      Player.class.getMethod(decodeViaFirstSite(playerMethodIndex, playerMethodKeyPart ^ playerMethodKeyMask), new Class[noParameterCount]);
      Class spigotClass = Player.Spigot.class;
      String methodName = decodeViaSecondSite(spigotMethodIndex, spigotMethodKeyPart ^ spigotMethodKeyMask);
      Class[] parameterTypes = new Class[sendMessageParameterCount];
      parameterTypes[messageTypeParameterIndex] = ChatMessageType.class;
      // The class of a zero-length BaseComponent array is BaseComponent[], matching the array form
      // of sendMessage that send calls.
      parameterTypes[componentsParameterIndex] = Array.newInstance(BaseComponent.class, emptyArrayLength).getClass();
      // A missing method surfaces as NoSuchMethodException from the constructor, so no instance
      // exists on servers without it.
      spigotClass.getMethod(methodName, parameterTypes);
   }

   // Decrypts and caches the string at the given index
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is mixed with two constants before being spread into DES key bytes.
      long derivedKey = key ^ 0x2dL ^ 0x7e9d30400e7bf8b2L;
      // Decryption happens only while the slot is null; later calls return the cached string.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)14, 66));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(int)(derivedKey >>> 56);

         for(int position = 1; position < 8; position++) {
            keyBytes[position] = (byte)(int)(derivedKey << position * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored entry, decrypts it, and reads the plain bytes as UTF-8.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // Generic erasure means the cast is never checked at run time, so a checked exception
      // escapes without a throws clause.
      throw (T)thrown;
   }

   private static String decodeViaFirstSite(int index, long key) {
      // Cell 0 holds this site; a failure to link is stored there too, so every later call
      // rethrows it.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the target to be exactly (int, long) returning String, which
         // Linkage.site verified against decoderType().
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 holds the bootstrap handle that both call sites share.
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(BukkitMessageSender.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures are turned into the matching LinkageError before being stored.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decoderType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeViaSecondSite(int index, long key) {
      // Same as decodeViaFirstSite but cached in cell 2, so the two names link separately.
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites and handles, one cell each
   private static final class Linkage {
      /**
       * One slot each for the first call site, the bootstrap handle and the second call site.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps the first value stored, so racing threads all get back the same
         // Linkage.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            // A stored linkage failure is thrown again on each use instead of retrying the link.
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            // arguments[2] is the requested MethodType, so the site's target must match it
            // exactly.
            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            // Errors pass through unchanged, while any other throwable is wrapped in
            // BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError already set as the cause is returned as it is.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         }
         // The checks run in order, so the last matching exception type decides the error class,
         // with IncompatibleClassChangeError as the fallback.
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
         // The cause is the reflective exception's own cause if it has one, otherwise the
         // exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
