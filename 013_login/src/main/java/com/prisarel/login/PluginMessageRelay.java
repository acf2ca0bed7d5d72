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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

/**
 * Hands plugin messages to the LoginHelper, but only those on one channel. That channel name comes
 * from a call site that is linked on first use and then kept.
 */
public class PluginMessageRelay implements PluginMessageListener {
   private static long cipherKey = 414402459846356681L;
   final LoginHelper messageHandler;
   /**
    * Long.reverse moves bit 59 to bit 4, so this is 16. a() XORs 16 back out, so the key used is
    * channelKeyA XOR a() constant.
    */
   private static long channelKeyB = Long.reverse(0x800000000000000L);
   private static long channelKeyA = Long.reverse(-7821331232452377696L);
   private static int channelIndex = Integer.reverse(0x00000000);
   /**
    * Shift distances are taken mod 32: 2^18 >>> 18 = 1 and 2^18 << 14 overflows to 0. So the table
    * has one slot and only index 0 is valid.
    */
   private static String[] encryptedStrings = new String[(262144 >>> 82 | 262144 << -82) & ~0];
   /**
    * 1 >>> 32 shifts by 0 and ~32+1 = -32 also shifts by 0, so the size is 1 | 1 = 1. This must
    * match encryptedStrings, since both use the same index.
    */
   private static String[] decryptedStrings = new String[1 >>> 32 | 1 << ~32 + 1];

   // Fills the encrypted string table; the cipher prepared here is not used afterwards
   private static void initStrings() {
      try {
         // Uses the same XOR constant as a(), so both places turn a long into a key in the same
         // way.
         long key = PluginMessageRelay.cipherKey ^ 0xA591DEBEF0B80ECBL;
         Cipher cipher = Cipher.getInstance(new String(
               new byte[]{
                  68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103
               },
               StandardCharsets.UTF_8
            )
         );
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));

         // Big-endian split: 0x0102030405060708 gives the bytes 01 through 08. DESKeySpec reads
         // only these first eight bytes.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);

         for (int i1 = 1; i1 < 8; i1++) {
            keyBytes[i1] = (byte)(key << i1 * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE. The IV is a fixed eight zero bytes, the same IV a()
         // uses.
         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         int decryptCount = 1;

         // Every case writes slot 0, the table's only slot.
         for (int i = 0; i < decryptCount; i++) {
            switch (i) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.D(
                     "\u04cf\u0502\u04ff\u0507\u04f4\u0511\u04ed\u04f2\u0502\u04e7\u04db\u04fe\u04fe\u051f\u051e\u0521\u04d8\u04e1\u04de\u04f7\u04e0\u04ff\u04ec\u04ed",
                     (byte) 76,
                     68
                  );
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.A(
                     "\u014d\u0180\u017d\u0185\u0172\u018f\u016b\u0170\u0180\u0165\u015a\u0187\u015a\u019b\u019a\u017a\u019e\u015a\u019f\u0176\u019a\u016d\u016a\u016b",
                     (byte) 76,
                     65
                  );
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.D(
                     "\u04dd\u04f0\u0507\u04cc\u0501\u04f1\u050f\u04fa\u04eb\u04da\u050c\u04fe\u04d6\u051f\u04e9\u051d\u04eb\u0500\u0517\u04f8\u0512\u04f8\u0526\u04fd\u04e2\u04e5\u04f5\u0507\u04e6\u052f\u04fa\u04ec",
                     (byte) 76,
                     68
                  );
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.D(
                     "\u04f2\u04fc\u04f5\u04e3\u050f\u04f7\u0510\u0505\u050f\u0505\u04f2\u04eb\u04e7\u051d\u050a\u04d8\u04f1\u0519\u0519\u0516\u04fb\u04ef\u04ec\u04ed",
                     (byte) 76,
                     68
                  );
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Passes the throwable on as it is. Because this runs from the static initializer, the
         // JVM wraps any non-Error in ExceptionInInitializerError, and the class then cannot be
         // used.
         throw rethrow(thrown);
      }
   }

   // Looked up by the name "a" from the call-site bootstrap; decrypts and caches one table entry
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      key ^= 16L;
      key ^= 0xA591DEBEF0B80ECBL;
      // A null slot means not yet decrypted. Each entry is decrypted at most once per filled slot,
      // and later calls return the cached String.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;

         try {
            cipher = Cipher.getInstance(new String(
                  new byte[]{
                     68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103
                  },
                  StandardCharsets.UTF_8
               )
            );
            factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(
               StringDecoder7.B(
                  "\u0150\u015d\u015c\u011f\u015f\u015b\u0156\u015f\u016a\u0159\u0126\u0164\u0168\u0161\u0164\u016a\u012c\u04bb\u049a\u04b4\u04c0\u04bf\u04c6\u04c2\u04c2\u04cf\u04c2\u04b9\u04c3\u04c9",
                  (byte) 55,
                  66
               )
            );
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
         }

         DESKeySpec spec = new DESKeySpec(keyBytes);
         SecretKey secretKey = factory.generateSecret(spec);
         cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
         // The entry must be non-null valid Base64. An index outside the table fails with
         // ArrayIndexOutOfBoundsException.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   // Call-site bootstrap, looked up by the name "c"
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // asType adapts a(int, long) to the type the caller asked for. An incompatible type makes
         // the call fail here and then gets reported below.
         return new MutableCallSite(
            lookup.findStatic(
                  PluginMessageRelay.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                     StringDecoder7.B("\u0145\u0167\u0169\u0149\u016d\u018c\u0184\u019a\u0186\u0155\u0193\u0189\u0197\u0191\u015a\u017f\u01a1\u01a0\u0198\u019e\u0198\u016d", (byte) 79, 66),
                     PluginMessageRelay.class.getClassLoader()
                  )
               )
               .asType(type)
         );
      } catch (Exception e) {
         // Keeps the requested name and type in the message, and the cause, for diagnosis.
         throw new RuntimeException(StringDecoder7.E("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08d9\u08b8\u08d2\u08de\u08dd\u08e4\u08e0\u08e0\u08ed\u08e0\u08d7\u08e1\u08e7\u0563", (byte) 79, 69) + name + StringDecoder7.D("\u04dc", (byte) 79, 68) + type.toString(), e);
      }
   }

   public PluginMessageRelay(LoginHelper messageHandler) {
      this.messageHandler = messageHandler;
   }

   public void onPluginMessageReceived(@NotNull String channelReq, Player player, byte[] message) {
      // Only the first call pays for linking and decryption. After that, a message costs one
      // call-site invocation plus equals.
      if (channelReq.equals(resolveString(channelIndex, channelKeyA ^ channelKeyB))) {
         this.messageHandler.handleMessage(player, message);
      }
   }

   /**
    * Generic erasure lets a checked throwable escape without a throws clause. The return type lets
    * callers write "throw rethrow(...)".
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Resolves a string through a lazily linked call site bound to a(int, long)
   private static String resolveString(int index, long key) {
      // Cell 0 holds the call site and cell 1 the bootstrap handle. A failed link is stored as an
      // error, so later calls rethrow that error and never retry.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               0,
               Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long)String shape. Changing the argument types or the
         // cast throws WrongMethodTypeException.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            // bootstrapType must match c() exactly, or the lookup fails with
            // NoSuchMethodException.
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(PluginMessageRelay.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Turned into a LinkageError so it fits the cached-error slot.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, params);
   }

   private static MethodType decryptType() {
      Class<?>[] params = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, params);
   }

   static {
      // Runs after the array fields above are initialized, because static initializers run in
      // textual order. Moving this block above them would hit a null array.
      initStrings();
   }

   // Holds a linked value or the error raised while linking it
   private static final class Linkage {
      /**
       * Only the first compareAndSet for a cell wins, and keep returns the stored value. So every
       * thread sees the same Linkage, and a racing thread's own result is dropped.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object res = bootstrap.invokeWithArguments(args);
            if (!(res instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)res).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return res;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            // Needs a Lookup first and at least two parameters. identity on args[2] then casts the
            // result to that class.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               Object res = MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
               return res;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A LinkageError cause is reused as it is. Otherwise the error type follows the exception
       * type, with IncompatibleClassChangeError as the fallback.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         }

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

         // The new error was built with only a message, so initCause is safe to call exactly once
         // here.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
