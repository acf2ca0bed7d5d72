/*
 * Listens for plugin messages and passes the player and payload to a LoginListener2 when the
 * message's channel equals a channel name stored encrypted in the class. onPluginMessageReceived
 * gets that name through linkedDecrypt, which on first use runs the bootstrap c to build a call
 * site bound to a, caches it in CallSiteLinkage, and invokes it with an index and a key. a
 * decrypts the Base64 ciphertext in encodedStrings with a DES key derived from its long argument
 * and memoizes the plaintext in decodedCache. The static initializer must have run first, since it
 * sizes both arrays and stores the ciphertext.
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
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

public class PluginMessageHandler2 implements PluginMessageListener {
   /**
    * Set once by the constructor; receives each message whose channel matches.
    */
   final LoginListener2 delegate;
   /**
    * Plaintext per index, parallel to encodedStrings; a null slot means that index has not been
    * decrypted yet.
    */
   private static String[] decodedCache;
   private static String[] encodedStrings;
   private static int salt;
   /**
    * Passed as the long argument to a, from which a derives the key.
    */
   private static long keyLong;
   private static int keyMask;
   private static int decodedCount;
   private static int encodedCount;
   /**
    * Value from which the static initializer derives its own key.
    */
   private static long keySeed;

   // Bootstrap for the string call site; binds it to the static method "a"
   private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         Class start = PluginMessageHandler2.class;
         // The descriptor is resolved with this class's loader, and asType adapts the found handle
         // to the type the caller requested; name is used only in the error message.
         MethodType targetType = MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0511\u0533\u0535\u0515\u0539\u0558\u0550\u0566\u0552\u0521\u055f\u0555\u0563\u055d\u0526\u054b\u056d\u056c\u0564\u056a\u0564\u0539", (byte)45, 69), start.getClassLoader());
         return new MutableCallSite(caller.findStatic(start, new String(new byte[]{97}, StandardCharsets.UTF_8), targetType).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.C("\u049f\u04ac\u04ab\u046e\u04ae\u04aa\u04a5\u04ae\u04b9\u04a8\u0475\u04b3\u04b7\u04b0\u04b3\u04b9\u047b\u080a\u07e9\u0803\u080f\u080e\u0815\u0811\u0811\u081e\u0811\u0808\u0812\u0818\u0494", (byte)45, 67) + name + StringDecoder7.C("\u0476", (byte)45, 67) + type.toString(), e);
      }
   }

   // Decrypts the encoded string at the given index on first use and caches the result
   private static String a(int k, long j) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Folds j with two constants into the 64-bit value whose eight bytes become the key.
      long l = j ^ 0x76L ^ 0xa7b9f3d7ef5293c5L;
      // No lock guards the cache; two threads that miss together both decrypt, and both store the
      // same plaintext because the key and ciphertext are fixed.
      if (decodedCache[k] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte)(57 + 11), (byte)(35 + 34), (byte)(30 + 53), (byte)(18 + 29), (byte)(16 + 51), (byte)(8 + 58), 67, (byte)(7 + 40), (byte)(10 + 70), (byte)(24 + 51), (byte)(41 + 26), (byte)(51 + 32), (byte)(26 + 27), 80, (byte)(82 + 15), (byte)(48 + 52), (byte)(73 + 27), (byte)(29 + 76), (byte)(49 + 61), (byte)(24 + 79)}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte)(67 + 16)}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("\u056b\u0578\u0577\u053a\u057a\u0576\u0571\u057a\u0585\u0574\u0541\u057f\u0583\u057c\u057f\u0585\u0547\u08d6\u08b5\u08cf\u08db\u08da\u08e1\u08dd\u08dd\u08ea\u08dd\u08d4\u08de\u08e4", (byte)76, 70));
         }

         // Splits l into bytes, most significant first: byte i is (l << 8i) >>> 56, so l =
         // 0x0102030405060708 gives bytes 01 through 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(l >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(l << i * 8 >>> 56));
         }

         // Mode 122 - 120 = 2 is Cipher.DECRYPT_MODE; the IV is 171 ^ 163 = 8 zero bytes, one DES
         // block.
         cipher.init(122 - 120, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[171 ^ 163]));
         // The stored text is Base64, decoded to bytes before decryption; the plaintext bytes are
         // read as UTF-8.
         decodedCache[k] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[k])), StandardCharsets.UTF_8);
      }

      return decodedCache[k];
   }

   public void onPluginMessageReceived(@NotNull String channel, Player player, byte[] bytes) {
      // Messages on any other channel are dropped; after the first call the channel name comes
      // from decodedCache.
      if (channel.equals(linkedDecrypt(salt & keyMask, keyLong))) {
         this.delegate.onPluginMessage(player, bytes);
      }

   }

   public PluginMessageHandler2(LoginListener2 delegate) {
      this.delegate = delegate;
   }

   static {
      // Rotating -1 leaves every bit set, so keyMask is all ones and salt & keyMask equals salt.
      keyMask = -1 >>> 112 | -1 << -112;
      keyLong = Long.reverse(4324479321213905393L);
      // Both counts use the same right-rotate form; any index passed to a must stay below the
      // length of each array.
      decodedCount = 2097152 >>> 85 | 2097152 << (~85 + 1);
      encodedCount = 131072 >>> 113 | 131072 << (~113 + 1);
      decodedCache = new String[decodedCount];
      encodedStrings = new String[encodedCount];
      try {
         keySeed = -8100745599990251446L;
         // Derives this key from keySeed the way a derives its key from j, without the 0x76 term.
         long key = keySeed ^ 0xa7b9f3d7ef5293c5L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(65 + 3), (byte)(52 + 17), 83, (byte)(8 + 39), (byte)(55 + 12), (byte)(49 + 17), (byte)(51 + 16), (byte)(25 + 22), (byte)(33 + 47), 75, (byte)(8 + 59), (byte)(64 + 19), (byte)(29 + 24), (byte)(40 + 40), (byte)(37 + 60), (byte)(33 + 67), (byte)(63 + 37), (byte)(15 + 90), (byte)(107 + 3), (byte)(84 + 19)}, StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(65 + 3), 69, 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int j = 1; j < 8; ++j) {
            keyBytes[j] = (byte)((int)(key << j * 8 >>> 56));
         }

         cipher.init(122 - 120, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With i = 1 the loop body runs only for ix = 0, so case 0 supplies the ciphertext for
         // slot 0.
         int i = 1;

         for(int ix = 0; ix < i; ++ix) {
            switch(ix) {
            case 0:
               encodedStrings[0] = StringDecoder7.B("\u0148\u0187\u018a\u015f\u017c\u0158\u0162\u018a\u015a\u0182\u015a\u016a\u0183\u0160\u018b\u0175\u0178\u0166\u019a\u0190\u018e\u018b\u0162\u0163", (byte)72, 66);
               break;
            case 1:
               encodedStrings[0] = StringDecoder7.F("\u053d\u057c\u057f\u0554\u0571\u054d\u0557\u057f\u054f\u0577\u0551\u055a\u0581\u0556\u058b\u0582\u0555\u0544\u0579\u0546\u058b\u0590\u0557\u0558", (byte)72, 70);
               break;
            case 2:
               encodedStrings[0] = StringDecoder7.C("\u04d1\u0503\u04f3\u04d1\u04d9\u04df\u04e9\u04cb\u04ca\u04dc\u04f8\u04ea\u04e4\u04db\u0510\u050e\u050a\u04eb\u04d5\u0513\u04f7\u04fa\u04fc\u04f9\u0518\u04dd\u0510\u0516\u0502\u04dd\u04ec\u0524", (byte)72, 67);
               break;
            case 3:
            default:
               break;
            case 4:
               encodedStrings[0] = StringDecoder7.A("\u015f\u0155\u0160\u0158\u0186\u016e\u016b\u017f\u0142\u015f\u014f\u015d\u014d\u014f\u0168\u0182\u0194\u016d\u0151\u015b\u0175\u0167\u017a\u0177\u017c\u016f\u015f\u01a3\u01a3\u0194\u017a\u016f", (byte)72, 65);
            }
         }

      } catch (Throwable thrown) {
         // Any failure escapes through rethrow unwrapped, so class initialization fails: an Error
         // as is, anything else as ExceptionInInitializerError.
         throw rethrow(thrown);
      }
   }

   /**
    * The cast to T is erased, so x itself is thrown, checked or not, without being declared; the
    * return type only lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
      throw (T) x;
   }

   // Links the string call site on first use and invokes its target
   private static String linkedDecrypt(int index, long key) {
      // Slot 0 holds the linked call site or the LinkageError linking raised, so linking is
      // attempted once and a failure repeats on every call.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            // site checks that the call site's target type equals decryptType, which the
            // invokeExact below relies on.
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long) String shape, matched by the argument types and
         // the String cast.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Exceptions from the target, checked ones included, are rethrown unwrapped.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Slot 1 caches the handle to the bootstrap c.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PluginMessageHandler2.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Turning the reflective exception into a LinkageError lets it be cached and rethrown
            // by get on later calls.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      // Must equal the target type the call site ends up with, since site compares the two and
      // invokeExact depends on it.
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   // Caches the result or the failure of linking each call site
   private static final class CallSiteLinkage {
      /**
       * Two slots, 0 for the call site and 1 for the bootstrap handle; null means not yet linked.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps only the first result stored in a slot; a losing thread drops its
         // own and returns the winner's, so all callers share one value.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * A stored error is rethrown on each call, so a failed link fails the same way every time.
       */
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
            // Arguments are lookup, name and type, so arguments[2] is the type the site's target
            // must have.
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

      static Object constant(MethodHandle bootstrapMethod, Object... bootstrapArguments) {
         try {
            // Needs a bootstrap with at least two parameters and a Lookup first; identity on the
            // class in bootstrapArguments[2] converts the result to that class.
            if (bootstrapMethod.type().parameterCount() >= 2 && bootstrapMethod.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class)bootstrapArguments[2]).invoke(bootstrapMethod.invokeWithArguments(bootstrapArguments));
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
         // A LinkageError cause is returned unchanged.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         }

         // IncompatibleClassChangeError is the default, replaced by kind below: a
         // NoSuchMethodException, for example, becomes a NoSuchMethodError with the same message.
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

         // The cause is the exception's own cause when present, otherwise the reflective exception
         // itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same erased-cast rethrow as the outer rethrow: the throwable leaves unwrapped.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
