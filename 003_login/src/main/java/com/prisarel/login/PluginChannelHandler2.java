/*
 * Forwards channel registration and unregistration to the proxy object reached through the host,
 * and rejects any other argument with an IllegalArgumentException whose message is decrypted on
 * demand. The messages come from three Base64 ciphertext slots filled at class load. The first
 * request for a slot links a MutableCallSite through a bootstrap found with the class's own
 * lookup, and then calls a. That method derives a DES key from the long it is passed and caches
 * the text it decrypts. Each linked site, and each link failure, is stored once in CallSiteCell.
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

public class PluginChannelHandler2 extends AbstractLinkedHandler<AbstractLoginPlugin2> {
   /**
    * Evaluates to 0. channelMask is a rotation of all ones and so stays -1, which makes zeroBits &
    * channelMask index 0 for decodeStringSite1.
    */
   private static int zeroBits = Integer.reverse(0);
   private static int channelMask = (-1 >>> 57 | -1 << -57) & ~0;
   /**
    * Set to 2 in the static block. Java masks int shift distances to 5 bits, so 8 >>> 98 is 8 >>>
    * 2 = 2, while 8 << -98 is 8 << 30, which overflows to 0.
    */
   private static int eightOffset;
   private static String[] decryptedStrings;
   /**
    * Resolves to 3, because 12288 >>> 12 = 3 and the left-shift part overflows to 0. channelCount
    * is 3 as well, so both arrays have one entry per ciphertext slot.
    */
   private static int stringCount;
   private static String[] encryptedStrings;
   private static int channelCount;
   private static long encryptedKeySeed;
   private static long seedMask = Long.reverse(-9113533238550359371L);
   /**
    * desKeyHigh ^ desKeyLow is the key for decodeStringSite2. The Alt pair is built from the same
    * two constants, so decodeStringSite0 receives an equal key.
    */
   private static long desKeyHigh;
   private static long desKeyHighAlt;
   private static long desKeyLow;
   private static long desKeyLowAlt;
   private static int defaultIndex = Integer.reverse(0);
   /**
    * Set to 1, since 2^23 >>> 23 = 1 and 2^23 << 9 overflows to 0. It selects slot 1 for
    * decodeStringSite2.
    */
   private static int sixteenOffset;

   public PluginChannelHandler2(AbstractLoginPlugin2 host) {
      super(host);
   }

   static {
      // The sizes must be set before the arrays are allocated, and initEncodedStrings must run
      // last because it writes into encryptedStrings. Any other order fails class initialization.
      desKeyHigh = Long.reverse(-3493040903591980363L);
      desKeyLow = Long.reverse(5620492334958379008L);
      eightOffset = (8 >>> 98 | 8 << -98) & ~0;
      desKeyHighAlt = Long.reverse(-3493040903591980363L);
      desKeyLowAlt = Long.reverse(5620492334958379008L);
      sixteenOffset = (8388608 >>> 215 | 8388608 << -215) & ~0;
      stringCount = (12288 >>> 204 | 12288 << ~204 + 1) & ~0;
      channelCount = Integer.reverse(-1073741824);
      decryptedStrings = new String[stringCount];
      encryptedStrings = new String[channelCount];
      initEncodedStrings();
   }

   /**
    * Has the (Lookup, String, MethodType) shape that CallSiteCell.site invokes. It binds the
    * static decoder through the given lookup, adapts it to the requested type with asType and
    * wraps it in a MutableCallSite. A failure becomes a RuntimeException naming the site and type,
    * which site then wraps in BootstrapMethodError.
    */
   private static Object createCallSite(MethodHandles.Lookup lookup, String name, final MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(PluginChannelHandler2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 15, 70), PluginChannelHandler2.class.getClassLoader()))
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte) 15, 70) + name + StringDecoder7.A("", (byte) 15, 65) + type.toString(), e);
      }
   }

   @Override
   public void unregisterChannel2(Object channel) {
      // Only String names are forwarded. Anything else, null included, fails with the text
      // decrypted from slot 2.
      if (channel instanceof String) {
         this.host.getPluginLogger().getProxy().unregisterChannel((String)channel);
      } else {
         throw new IllegalArgumentException(decodeStringSite0(eightOffset, desKeyHighAlt ^ desKeyLowAlt));
      }
   }

   // Looked up reflectively by name in createCallSite, so the name must stay.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Removes 0x72 and the fixed mask from key to recover the 64-bit seed, then decrypts slot
      // index on its first request. Later calls return the cached text without using key. index
      // must lie in 0 to 2.
      long seed = key ^ 0x72L ^ 0xee8cf59b86c10a74L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 119, 66));
         }

         byte[] keyBytes = new byte[8];
         // Splits the seed into eight bytes, most significant first: byte i is (seed << 8i) >>>
         // 56, so 0x0102030405060708 yields 01, 02, and so on up to 08.
         keyBytes[0] = (byte)((int)(seed >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The Base64 text is decoded, decrypted in DECRYPT_MODE (mode 2) with an eight-byte zero
         // IV, and read as UTF-8. Checked crypto exceptions pass through the call site unchanged.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   @Override
   public void registerChannel2(Object channel) {
      this.registerChannelWithValue(channel, null);
   }

   @Override
   public void registerChannelWithValue(Object channel, Object listener) {
      // The listener is checked before the channel, so a call where both are wrong reports the
      // listener.
      if (listener == null || listener instanceof BungeeListenerRegistrar) {
         if (channel instanceof String) {
            // The channel is registered before any callbacks, so it stays registered if
            // registerCallbacks throws.
            this.host.getPluginLogger().getProxy().registerChannel((String)channel);
            if (listener != null) {
               this.host.registerCallbacks((ObjectListener)listener, new ObjectListener[defaultIndex]);
            }
         } else {
            throw new IllegalArgumentException(decodeStringSite2(sixteenOffset, desKeyHigh ^ desKeyLow));
         }
      } else {
         // The message is the slot 0 text followed by the listener's canonical class name. For
         // anonymous and local classes that name is null, and it appears as the word null.
         throw new IllegalArgumentException(decodeStringSite1(zeroBits & channelMask, seedMask) + listener.getClass().getCanonicalName());
      }
   }

   private static void initEncodedStrings() {
      try {
         encryptedKeySeed = -5960022794986298893L;
         long seed = encryptedKeySeed ^ 0xee8cf59b86c10a74L;

         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(seed >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         for (int step = 0; step < 1; step++) {
            switch (step) {
               case 0:
                  // Fills the three slots that a reads, indices 0 to 2.
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 4, 69);
                  encryptedStrings[1] = StringDecoder7.B("", (byte) 4, 66);
                  encryptedStrings[2] = StringDecoder7.C("", (byte) 4, 67);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 4, 69);
                  encryptedStrings[1] = StringDecoder7.A("", (byte) 4, 65);
                  encryptedStrings[2] = StringDecoder7.A("", (byte) 4, 65);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.D("", (byte) 4, 68);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 4, 70);
            }
         }
      } catch (Throwable thrown) {
         // Rethrown without wrapping. Because this runs in the static initializer, the JVM reports
         // any non-Error through ExceptionInInitializerError.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * The unchecked cast to T is erased, so a checked Throwable is thrown as is. The return type
    * lets callers write throw sneakyThrow(...).
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Cell 0 keeps either this site's CallSite or the LinkageError from linking it. Later calls
    * reuse whichever was stored, so a failed link is rethrown every time and never retried.
    */
   private static String decodeStringSite0(int index, long key) {
      CallSiteCell cell = CallSiteCell.cells.get(0);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the static types to be exactly (int, long)String. site already
         // checked the target against decodeStringType.
         return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Cell 1 caches one bootstrap handle for all three decode sites. A ReflectiveOperationException
    * from findStatic is mapped by failure to a matching LinkageError and cached like other errors.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCell cell = CallSiteCell.cells.get(1);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(
               1, MethodHandles.lookup().findStatic(PluginChannelHandler2.class, "", bootstrapType()), null
            );
         } catch (ReflectiveOperationException error) {
            cell = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(1, null, error);
         }
      }

      return (MethodHandle)cell.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decodeStringType() {
      Class<?>[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeStringSite1(int index, long key) {
      CallSiteCell cell = CallSiteCell.cells.get(2);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static String decodeStringSite2(int index, long key) {
      CallSiteCell cell = CallSiteCell.cells.get(3);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static final class CallSiteCell {
      /**
       * Slots 0, 2 and 3 hold the sites of decodeStringSite0, 1 and 2. Slot 1 holds the bootstrap
       * handle.
       */
      static final AtomicReferenceArray<PluginChannelHandler2.CallSiteCell> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      CallSiteCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static PluginChannelHandler2.CallSiteCell keep(int cell, Object value, LinkageError error) {
         // Only the first compareAndSet on an empty slot wins. Returning the stored cell rather
         // than the new one makes racing threads agree, even when the winner stored an error.
         cells.compareAndSet(cell, null, new PluginChannelHandler2.CallSiteCell(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            // ClassCastException and WrongMethodTypeException are not Errors, so the catch below
            // wraps them in BootstrapMethodError.
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires at least two parameters with a Lookup first. It then passes the bootstrap result
       * through an identity handle for the class in arguments[2], so a value that does not convert
       * to that class fails inside a BootstrapMethodError.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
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

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned unchanged. Otherwise the exception type selects
         // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, which are disjoint cases,
         // and falls back to IncompatibleClassChangeError. The new error's cause is the original
         // cause, or the exception itself if it has none.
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

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
