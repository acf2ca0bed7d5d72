/*
 * Forwards each incoming plugin message to LoginManager, but only when its channel equals one name
 * that is kept encrypted. decryptSite resolves that name on every message. On the first call it
 * links a MutableCallSite through the bootstrap c, which targets the static decrypter a, and a
 * caches what it decrypts. The static initializer fills encryptedStrings before a can run.
 * CallSiteLinker keeps the linked handles, or the LinkageError raised while linking, in a two-slot
 * atomic array, so linking is attempted once and a failure is rethrown on each later call.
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

public class PluginMessageHandler implements PluginMessageListener {

   /**
    * Index 0 selects slot 0 of both string tables, and channelKeyA ^ channelKeyB is the key passed
    * to a.
    */
   private static int channelIndex = 0;
   final LoginManager delegate;
   /**
    * Both sizes are 1, so each table has one slot and any index other than 0 makes a throw
    * ArrayIndexOutOfBoundsException.
    */
   private static int decryptedCacheSize;
   private static long channelKeyA = Long.reverse(-850597104267260319L);
   private static long channelKeyB = Long.reverse(1008806316530991104L);
   private static String[] encryptedStrings;
   private static long keySeed;
   private static String[] decryptedStrings;
   private static int encryptedCount;

   static {
      // The sizes must be set before the arrays are allocated, and the arrays must exist before
      // loadEncryptedStrings writes slot 0.
      decryptedCacheSize = 1;
      encryptedCount = 1;
      decryptedStrings = new String[decryptedCacheSize];
      encryptedStrings = new String[encryptedCount];
      loadEncryptedStrings();
   }

   // Fills the table of encrypted strings that are decrypted on demand
   private static void loadEncryptedStrings() {
      try {
         keySeed = -8759161951104775121L;
         long key = keySeed ^ 0xd65e24a02a8da8c2L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (57 + 11), (byte) (2 + 67), 83,
               (byte) (5 + 42), (byte) (27 + 40), (byte) (22 + 44), (byte) (60 + 7), (byte) (20 + 27),
               (byte) (19 + 61), (byte) (4 + 71), (byte) (21 + 46), (byte) (32 + 51), (byte) (20 + 33),
               (byte) (24 + 56), 97, (byte) (74 + 26), (byte) (3 + 97), (byte) (67 + 38), (byte) (101 + 9),
               (byte) (70 + 33)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (23 + 46),
               (byte) (66 + 17)}, StandardCharsets.UTF_8));
         // The 64-bit key is split big-endian: byte i is (key << 8i) >>> 56, the i-th byte from
         // the top. For example, key 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // count is 1, so the loop runs only index 0, and only case 0 writes encryptedStrings[0].
         int count = 1;
         for (int index = 0; index < count; index++) {
            switch (index) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.C(
                     "\u0456\u045b\u043f\u044c\u042d\u043a\u0439\u0427\u0423\u0445\u042b\u046d\u0426\u0458\u0469\u045f\u046f\u0429\u0441\u0474\u0471\u043e\u043b\u043c",
                     (byte) 17, 67);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.E(
                     "\u053b\u0540\u0524\u0531\u0512\u051f\u051e\u050c\u0508\u052a\u0502\u054f\u0527\u050f\u054a\u0528\u0528\u0526\u0513\u0531\u0559\u0523\u0520\u0521",
                     (byte) 17, 69);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.C(
                     "\u044c\u044a\u045c\u041d\u0444\u045b\u043f\u0444\u0440\u0445\u046c\u045b\u0437\u0458\u045c\u0440\u0449\u0447\u044a\u0444\u0452\u0474\u043b\u043c",
                     (byte) 17, 67);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.D(
                     "\u045e\u045f\u0419\u045f\u0417\u0441\u041e\u0469\u0458\u0420\u043f\u0430",
                     (byte) 17, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // The generic cast lets any Throwable, checked ones included, leave unwrapped. The JVM
         // then turns a non-Error escaping class initialization into ExceptionInInitializerError.
         throw rethrow(thrown);
      }
   }

   // Decrypts the string at the given index once and caches the result
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key received from decryptSite is XORed with two constants before it is used as cipher
      // key material.
      long derivedKey = key ^ 0x70L ^ 0xd65e24a02a8da8c2L;
      // Only the first call for an index decrypts; later calls return the cached string.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (29 + 39), (byte) (15 + 54),
                  (byte) (67 + 16), (byte) (7 + 40), (byte) (4 + 63), (byte) (21 + 45), 67, (byte) (38 + 9),
                  (byte) (78 + 2), (byte) (3 + 72), (byte) (34 + 33), (byte) (72 + 11), 53, (byte) (75 + 5),
                  (byte) (40 + 57), (byte) (40 + 60), (byte) (98 + 2), (byte) (29 + 76), (byte) (46 + 64),
                  (byte) (30 + 73)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (62 + 6), 69, 83},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D(
               "\u049f\u04ac\u04ab\u046e\u04ae\u04aa\u04a5\u04ae\u04b9\u04a8\u0475\u04b3\u04b7\u04b0\u04b3\u04b9\u047b\u07f6\u0801\u0813\u080e\u0810\u0818\u0817\u0808\u0813\u0808\u07eb",
               (byte) 45, 68));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (derivedKey >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
         }
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored text is Base64-decoded, decrypted, read as UTF-8 and cached in the same
         // slot.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   public PluginMessageHandler(LoginManager delegate) {
      this.delegate = delegate;
   }

   @Override
   public void onPluginMessageReceived(@NotNull String channel, Player player, byte[] message) {
      // Messages on any other channel are ignored.
      if (channel.equals(decryptSite(channelIndex, channelKeyA ^ channelKeyB))) {
         this.delegate.handlePluginMessage(player, message);
      }
   }

   // Bootstrap that links a call site to the static method "a" of this class
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // findStatic needs an exact signature match. asType then adapts the handle to the
         // requested type, and a mismatch lands in the catch, whose message carries name and type.
         return new MutableCallSite(
            lookup.findStatic(
                  PluginMessageHandler.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                     StringDecoder7.F(
                        "\u0546\u0568\u056a\u054a\u056e\u058d\u0585\u059b\u0587\u0556\u0594\u058a\u0598\u0592\u055b\u0580\u05a2\u05a1\u0599\u059f\u0599\u056e",
                        (byte) 98,
                        70
                     ),
                     PluginMessageHandler.class.getClassLoader()
                  )
               )
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(
            StringDecoder7.B(
                  "\u01a6\u01b3\u01b2\u0175\u01b5\u01b1\u01ac\u01b5\u01c0\u01af\u017c\u01ba\u01be\u01b7\u01ba\u01c0\u0182\u04fd\u0508\u051a\u0515\u0517\u051f\u051e\u050f\u051a\u050f\u04f2\u0199",
                  (byte) 98,
                  66
               )
               + name
               + StringDecoder7.B("\u017d", (byte) 98, 66)
               + type.toString(),
            e
         );
      }
   }

   /**
    * Returning RuntimeException lets callers write "throw rethrow(x)" so the compiler treats the
    * statement as terminating, while the unchecked cast throws x itself.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decryptSite(int index, long key) {
      // Slot 0 holds the linked call site or its linking error. createSite receives the bootstrap
      // handle, a lookup, a name and decryptType, mirroring an invokedynamic bootstrap.
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinker.store(
               0,
               CallSiteLinker.createSite(decryptHandle(), MethodHandles.lookup(), "\u3e80", decryptType()),
               null
            );
         } catch (LinkageError error) {
            // Caching the error means every later message rethrows the same LinkageError instead
            // of retrying the link.
            linked = CallSiteLinker.store(0, null, error);
         }
      }

      try {
         // invokeExact needs exactly (int,long)String; the String cast and the int and long
         // arguments match decryptType.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Whatever a throws, checked exceptions included, propagates unwrapped.
         throw CallSiteLinker.rethrowUnchecked(thrown);
      }
   }

   private static MethodHandle decryptHandle() {
      // Slot 1 caches the handle to c. A ReflectiveOperationException is converted by
      // toLinkageError and cached like any other linking error.
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.store(
               1,
               MethodHandles.lookup()
                  .findStatic(PluginMessageHandler.class, "c", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.store(1, null, CallSiteLinker.toLinkageError(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.store(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * This must equal c's signature (Lookup, String, MethodType)Object, or findStatic fails.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * This matches a's signature (int,long)String, and createSite compares the call site's target
    * type against it.
    */
   private static MethodType decryptType() {
      Class[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Holds either a value or a LinkageError for one slot of cells: slot 0 is the call site and
    * slot 1 is the bootstrap handle.
    */
   private static final class CallSiteLinker {

      final LinkageError error;
      final Object value;
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker store(int idx, Object value, LinkageError error) {
         // compareAndSet installs only into an empty slot. A thread that loses the race gets the
         // winner's entry back, so every caller sees one result per slot.
         cells.compareAndSet(idx, null, new CallSiteLinker(value, error));
         return cells.get(idx);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * params are (lookup, name, type), and params[2] must equal the target type of the returned
       * CallSite. For example, c returning a site typed (int,long)String with decryptType passed
       * is accepted. Errors pass through, and other throwables become BootstrapMethodError.
       */
      static Object createSite(MethodHandle bootstrap, Object... params) {
         try {
            Object made = bootstrap.invokeWithArguments(params);
            if (made instanceof CallSite) {
               if (((CallSite)made).getTarget().type().equals(params[2])) {
                  return made;
               } else {
                  throw new WrongMethodTypeException();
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

      /**
       * Requires at least two bootstrap parameters with Lookup first. Invoking identity(params[2])
       * converts the result to that class, for example unboxing an Integer when params[2] is
       * int.class.
       */
      static Object createConstant(MethodHandle bootstrap, Object... params) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               Object result = bootstrap.invokeWithArguments(params);
               return MethodHandles.identity((Class<?>)params[2]).invoke(result);
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A cause that is already a LinkageError is returned as is. Otherwise IllegalAccessException
       * maps to IllegalAccessError, NoSuchMethodException to NoSuchMethodError,
       * NoSuchFieldException to NoSuchFieldError, and anything else to
       * IncompatibleClassChangeError. The new error's cause is the original's cause, or the
       * original itself if it has none.
       */
      static LinkageError toLinkageError(ReflectiveOperationException toWrap) {
         if (toWrap.getCause() instanceof LinkageError) {
            return (LinkageError)toWrap.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(toWrap.getMessage());
            if (toWrap instanceof IllegalAccessException) {
               error = new IllegalAccessError(toWrap.getMessage());
            }

            if (toWrap instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(toWrap.getMessage());
            }

            if (toWrap instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(toWrap.getMessage());
            }

            error.initCause(toWrap.getCause() == null ? toWrap : toWrap.getCause());
            return error;
         }
      }

      /**
       * Same unchecked-cast rethrow as rethrow, for use inside this nested class.
       */
      static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable toRethrow) throws T {
         throw (T)toRethrow;
      }
   }
}
