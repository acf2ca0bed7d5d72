package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.client.WrapperConfigClientPluginMessage;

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

public class ConfigMessageListener implements PacketReceiveListener {

   final nLogin plugin;


   public ConfigMessageListener(final nLogin plugin) {
      this.plugin = plugin;
   }

   @Override
   public void onPacketReceive(final PacketReceiveEvent event) {
      final WrapperConfigClientPluginMessage packet = new WrapperConfigClientPluginMessage(event);
      // The channel name is built at runtime from slot 0 of the string table. Packets on any other
      // channel are left alone and not cancelled.
      if (packet.getChannelName().equals(callSite(channelSalt, channelKey))) {
         final Player player = (Player)event.getPlayer();
         // A packet with no player is ignored and is not cancelled either.
         if (player != null) {
            // cancelEvents is Integer.reverse(Integer.MIN_VALUE) = 1, so a matching packet is
            // always cancelled.
            event.setCancelled(cancelEvents != 0);
            new ServerListener(this.plugin).handle(player, packet.getData());
         }
      }
   }

   private static long seed;
   private static String[] decryptedStrings;
   private static long channelKey;
   /**
    * This evaluates to 0: both shifted terms are 0 and & ~0 keeps the value. So the channel lookup
    * always reads index 0.
    */
   private static int channelSalt = (0 >>> 153 | 0 << ~153 + 1) & ~0;
   private static String[] encryptedStrings;
   private static int stringCount;
   private static int decryptedCount;
   private static int cancelEvents;

   // Bootstrap method: links the call site to the string decryptor a(int, long).
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(ConfigMessageListener.class, "a",
                 MethodType.fromMethodDescriptorString(StringDecoder7.B(
                         "\u013f\u0161\u0163\u0143\u0167\u0186\u017e\u0194\u0180\u014f\u018d\u0183\u0191\u018b\u0154\u0179\u019b\u019a\u0192\u0198\u0192\u0167",
                         (byte)76, 66),
                         ConfigMessageListener.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("\u056b\u0578\u0577\u053a\u057a\u0576\u0571\u057a\u0585\u0574\u0541\u057f\u0583\u057c\u057f\u0585\u0547\u08d8\u08d9\u08e0\u08e0\u08e4\u08b9\u08d9\u08c3\u08d8\u08b5\u08eb\u08e3\u08b9\u0560",
                 (byte) 76, 70) + name
                 + StringDecoder7.D("\u04d3", (byte) 76, 68) + type.toString(), e);
      }
   }

   static {
      channelKey = Long.reverse(1073774948476117811L);
      cancelEvents = Integer.reverse(Integer.MIN_VALUE);
      decryptedCount = Integer.reverse(Integer.MIN_VALUE);
      stringCount = Integer.reverse(Integer.MIN_VALUE);
      // Both tables have length Integer.reverse(Integer.MIN_VALUE) = 1, so only index 0 is valid.
      // Any other index throws ArrayIndexOutOfBoundsException.
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[stringCount];
      // This must run after both arrays are allocated, or the writes in initStrings hit null.
      initStrings();
   }

   // Fills the table of encrypted strings that a(int, long) decrypts on demand.
   private static void initStrings() {
      try {
         seed = -3690834971266947300L;
         long derivedKey = seed ^ 0xd63c6ff68de3f5a7L;
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         // The key bytes are big-endian: 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
         }

         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         int count = 1;

         // count is 1, so the loop runs once with i = 0.
         for(int i = 0; i < count; ++i) {
            switch (i) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.B("\u0196\u01a1\u018f\u0191\u018e\u017d\u016e\u01a3\u0178\u019d\u017a\u01a7\u0166\u0165\u01ad\u01a7\u01ac\u019b\u016e\u0172\u01a4\u018d\u017a\u017b", (byte) 84, 66);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.E("\u057f\u058a\u0578\u057a\u0577\u0566\u0557\u058c\u0561\u0586\u0563\u057e\u058a\u054e\u0597\u0599\u0558\u0562\u0569\u059b\u059d\u0566\u0563\u0564", (byte) 84, 69);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.C("\u04fb\u04e8\u052d\u050c\u0500\u0518\u04f0\u0528\u0521\u050a\u050f\u04e7\u0509\u0505\u0524\u0522\u0525\u04ed\u0532\u0519\u0507\u0517\u0504\u0505", (byte) 84, 67);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.E("\u0571\u0566\u0575\u0587\u0582\u057a\u056f\u0582\u058f\u0571\u0573\u0558", (byte) 84, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable throwable) {
         // This throws the original exception unwrapped. Inside the static initializer the JVM
         // reports it as ExceptionInInitializerError.
         throw rethrow(throwable);
      }
   }

   // Decrypts and caches the string at the given index; looked up by name from c.
   private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
           InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long derivedKey = key ^ 0x6cL ^ 0xd63c6ff68de3f5a7L;
      // Results are cached per index. Concurrent callers may both decrypt and both store the same
      // string.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            keyFactory = SecretKeyFactory.getInstance("DES");
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u045d\u046a\u0469\u042c\u046c\u0468\u0463\u046c\u0477\u0466\u0433\u0471\u0475\u046e\u0471\u0477\u0439\u07ca\u07cb\u07d2\u07d2\u07d6\u07ab\u07cb\u07b5\u07ca\u07a7\u07dd\u07d5\u07ab", (byte) 23, 68));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
         }

         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored text is Base64 of DES-CBC output with an all-zero IV. The plaintext is
         // decoded as UTF-8.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static <T extends Throwable> RuntimeException rethrow(final Throwable throwable) throws T {
      throw (T) throwable;
   }

   /**
    * The call site is linked once and kept in cell 0. A LinkageError from linking is kept as well,
    * so every later call rethrows it instead of retrying.
    */
   private static String callSite(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact type (int, long)String. The String cast and the primitive
         // arguments must stay as they are, or WrongMethodTypeException is thrown.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Exceptions from a, checked ones included, propagate unchanged.
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the handle to c. Reflective failures are turned into a LinkageError so they can
    * be cached too.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ConfigMessageListener.class, "c",
               MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class)), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType callSiteType() {
      return MethodType.methodType(String.class, int.class, long.class);
   }

   private static final class CallSiteLinker {
      /**
       * Cell 0 holds the call site and cell 1 holds the bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int index, Object value, LinkageError error) {
         // The first writer wins. Later callers get the stored cell, so every thread sees one
         // value or one error.
         cells.compareAndSet(index, null, new CallSiteLinker(value, error));
         return cells.get(index);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * args[2] is the expected MethodType. A non-CallSite result or a target of another type is
       * wrapped in BootstrapMethodError, while Errors pass through unwrapped.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object site = bootstrap.invokeWithArguments(args);
            if (!(site instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)site).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return site;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            // The bootstrap needs at least two parameters, the first a Lookup. args[2] is the
            // Class the result is converted to.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Each reflective exception maps to its matching error, e.g. NoSuchMethodException becomes
       * NoSuchMethodError. Anything else becomes IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException error) {
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError)error.getCause();
         } else {
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
               result = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
               result = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
               result = new NoSuchFieldError(error.getMessage());
            }

            // The cause is the exception's own cause if present, otherwise the exception itself.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
