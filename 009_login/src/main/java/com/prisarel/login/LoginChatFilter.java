/*
 * A chat filter whose constructor hands the parent a looked-up string, whose shouldBlock decides
 * from the sender type, account registrations and settings whether a message is blocked, and whose
 * onMessage sends each localized message as data or as a notice. String constants come from
 * linkedString0 through linkedString6, which each take an int index field and a long field. Each
 * of these methods links a call site once through Linkage and a bootstrap method, then invokes the
 * site's target. Method a decrypts entries of encryptedStrings into decryptCache, and the static
 * initializer fills encryptedStrings before any instance exists.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginChatFilter extends AbstractChatFilter {
   /**
    * seedC evaluates to 0: Java masks int shift counts to their low five bits, so both shifts of 0
    * stay 0 and the mask ~0 keeps every bit.
    */
   private static int seedC = (0 >>> 66 | 0 << -66) & ~0;
   /**
    * hashSeed and the other long fields are passed as the long argument of the linkedString
    * methods, often XORed in pairs first.
    */
   private static long hashSeed = Long.reverse(2620428565104773609L);
   /**
    * flagI is 0, so shouldBlock returns false for every non-chat sender.
    */
   private static int flagI = (0 >>> 153 | 0 << ~153 + 1) & ~0;
   /**
    * The count 212 masks to 20 and -212 to 12, so 1048576 >>> 20 gives 1 and 1048576 << 12
    * overflows to 0; sizeK is 1.
    */
   private static int sizeK = 1048576 >>> 212 | 1048576 << -212;
   private static long keyPartA = Long.reverse(891046308194503145L);
   private static long keyPartB = Long.reverse(2882303761517117440L);
   private static int flagP = (0 >>> 158 | 0 << -158) & ~0;
   private static int flagQ = Integer.reverse(0);
   /**
    * Integer.reverse moves bit 30 to bit 1, so valueX is 2; likewise maskAB is 3 and maskAC is -1,
    * so maskAB & maskAC is 3.
    */
   private static int valueX = Integer.reverse(1073741824);
   private static long valueSeedA = Long.reverse(2620428565104773609L);
   private static int maskAB = Integer.reverse(-1073741824);
   private static int maskAC = Integer.reverse(-1);
   private static long valueSeedB = Long.reverse(2620428565104773609L);
   /**
    * Reversing the sign bit lands it at bit 0, so flagAF is 1 while flagAI stays 0; shouldBlock
    * tests bit 0 of each.
    */
   private static int flagAF = Integer.reverse(Integer.MIN_VALUE);
   private static int flagAI = Integer.reverse(0);
   /**
    * argCount is 0, so onMessage passes an empty argument array.
    */
   private static int argCount = Integer.reverse(0);
   /**
    * Reversing bit 29 gives bit 2, so indexAO is 4.
    */
   private static int indexAO = Integer.reverse(536870912);
   private static long keyPartC = Long.reverse(891046308194503145L);
   private static long keyPartD = Long.reverse(2882303761517117440L);
   /**
    * The count 42 masks to 10 and -42 to 22, so 5120 >>> 10 is 5 and 5120 << 22 overflows to 0;
    * indexAR is 5.
    */
   private static int indexAR = (5120 >>> 42 | 5120 << ~42 + 1) & ~0;
   private static long keyPartE = Long.reverse(891046308194503145L);
   private static long keyPartF = Long.reverse(2882303761517117440L);
   /**
    * The count 253 masks to 29 and -253 to 3; 0xC0000000 >>> 29 is 6, and << 3 drops both set
    * bits, so indexAU is 6.
    */
   private static int indexAU = (-1073741824 >>> 253 | -1073741824 << -253) & ~0;
   private static long keyPartG = Long.reverse(891046308194503145L);
   private static long keyPartH = Long.reverse(2882303761517117440L);
   /**
    * For 0x80000003, >>> 31 gives 1 and << 1 gives 6, so cacheSize is 7 and indices 0 to 6 fit.
    */
   private static int cacheSize = (-2147483645 >>> 63 | -2147483645 << -63) & ~0;
   /**
    * Reversing the top three bits moves them to the bottom three, giving 7, matching the seven
    * slots the static initializer fills.
    */
   private static int encryptedSize = Integer.reverse(-536870912);
   /**
    * A null slot means that index has not been decrypted yet.
    */
   private static String[] decryptCache = new String[cacheSize];
   private static String[] encryptedStrings = new String[encryptedSize];
   private static long encryptionKey = -7524711858590860752L;

   static {
      // Class initialization runs this once, so encryptedStrings is filled before the constructor
      // or a reads it.
      initEncryptedStrings();
   }

   public LoginChatFilter(PluginHost2 plugin) {
      // Because seedC is 0, the parent receives the string looked up at index 0.
      super(plugin, linkedString6(seedC, hashSeed));
   }

   @Override
   public void onMessage(PlayerContext context, PlayerSession6 session, ChannelName channelName, MessageChannel channel) {
      LocalizedMessages.sendToConsumer(
         session,
         FileStage.stage,
         message -> {
            // Messages containing the index-4 string go out as data with the index-5 and index-6
            // strings; all others go out as notices.
            if (message.contains(linkedString0(indexAO, keyPartC ^ keyPartD))) {
               channel.sendData(message, linkedString1(indexAR, keyPartE ^ keyPartF), linkedString2(indexAU, keyPartG ^ keyPartH));
            } else {
               channel.sendNotice(message);
            }
         },
         new Object[argCount]
      );
   }

   @Override
   public boolean shouldBlock(PlayerContext context, PlayerSession6 session, ChannelName channelName) {
      if (context.getSender().getType() != ChatType.CHAT) {
         return flagI != 0;
      } else {
         AccountManager2 accountManager = context.getAccountManager();
         // With sizeK at 1, this checks the name at index 1; if it is registered, nothing is
         // blocked, since flagP is 0.
         if (accountManager.isRegistered(linkedString3(sizeK, keyPartA ^ keyPartB))) {
            return flagP != 0;
         } else if (!context.getSettings().isActive()) {
            return flagQ != 0;
         } else {
            // Only when hasFlagSet holds and the name at index 2 or 3 is registered is the result
            // true (bit 0 of flagAF); otherwise bit 0 of flagAI gives false.
            return LocalizedMessages.hasFlagSet() && (accountManager.isRegistered(linkedString4(valueX, valueSeedA)) || accountManager.isRegistered(linkedString5(maskAB & maskAC, valueSeedB)))
               ? (flagAF & 1) != 0
               : (flagAI & 1) != 0;
         }
      }
   }

   /**
    * Finds a static method of this class whose name and descriptor are built at runtime, adapts it
    * to the requested type with asType and wraps it in a MutableCallSite; any failure becomes a
    * RuntimeException whose message carries the requested name and type.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
               LoginChatFilter.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)65, 66), LoginChatFilter.class.getClassLoader())
            ).asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte)65, 65) + name + StringDecoder7.D("", (byte)65, 68) + type.toString(), e);
      }
   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int index, long keyLongL) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The incoming long passes through two XORs, and the eight bytes of the result become the
      // DES key.
      keyLongL ^= 20L;
      keyLongL ^= 0xbb7f6e5be9dee2f7L;
      // Decryption runs only the first time an index is asked for; later calls return the cached
      // string.
      if (decryptCache[index] == null) {
         Cipher decryptionCipher;
         SecretKeyFactory keyFactory;
         try {
            decryptionCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)64, 69));
         }

         byte[] key = new byte[8];
         // Bytes are taken most significant first: shifting left by i*8 and then unsigned right by
         // 56 isolates byte i from the top, so 0x0102030405060708 yields key bytes 1 through 8.
         key[0] = (byte)((int)(keyLongL >>> 56));

         for (int i = 1; i < 8; i++) {
            key[i] = (byte)((int)(keyLongL << i * 8 >>> 56));
         }

         SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(key));
         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         decryptionCipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
         // The stored entry is Base64-decoded, decrypted and read as UTF-8 before being cached.
         decryptCache[index] = new String(decryptionCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptCache[index];
   }

   private static void initEncryptedStrings() {
      // The key is derived as in a, but without the extra XOR with 20.
      long keyLongL = encryptionKey;
      keyLongL ^= 0xbb7f6e5be9dee2f7L;
      Cipher decryptionCipher;
      SecretKeyFactory keyFactory;
      SecretKey secretKey;
      byte[] key;
      try {
         decryptionCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         key = new byte[8];
         key[0] = (byte)((int)(keyLongL >>> 56));
         int i = 1;

         // The loop fills key bytes 1 to 7; at i == 8 it builds the key, initializes the cipher
         // for decryption and exits.
         while (true) {
            if (i >= 8) {
               DESKeySpec keySpec = new DESKeySpec(key);
               secretKey = keyFactory.generateSecret(keySpec);
               decryptionCipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
               break;
            }

            key[i] = (byte)((int)(keyLongL << i * 8 >>> 56));
            i++;
         }

         // With count at 1, the loop body runs once with slot 0, which fills indices 0 through 6.
         int count = 1;

         for (int slot = 0; slot < count; slot++) {
            switch (slot) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)15, 68);
                  encryptedStrings[1] = StringDecoder7.E("", (byte)15, 69);
                  encryptedStrings[2] = StringDecoder7.C("", (byte)15, 67);
                  encryptedStrings[3] = StringDecoder7.F("", (byte)15, 70);
                  encryptedStrings[4] = StringDecoder7.C("", (byte)15, 67);
                  encryptedStrings[5] = StringDecoder7.E("", (byte)15, 69);
                  encryptedStrings[6] = StringDecoder7.B("", (byte)15, 66);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)15, 68);
                  encryptedStrings[1] = StringDecoder7.B("", (byte)15, 66);
                  encryptedStrings[2] = StringDecoder7.F("", (byte)15, 70);
                  encryptedStrings[3] = StringDecoder7.A("", (byte)15, 65);
                  encryptedStrings[4] = StringDecoder7.C("", (byte)15, 67);
                  encryptedStrings[5] = StringDecoder7.E("", (byte)15, 69);
                  encryptedStrings[6] = StringDecoder7.B("", (byte)15, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)15, 65);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)15, 67);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // A failure of any kind, checked or not, leaves through rethrow unchanged, so class
         // initialization fails with it.
         throw rethrow(thrown);
      }
   }

   /**
    * Throws its argument unchecked: the cast to T is erased and T is inferred as RuntimeException
    * at the call, so checked exceptions escape without a throws clause; the return type only lets
    * callers write throw rethrow(x) to end the path.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
      throw (T)x;
   }

   /**
    * Links its call site on first use in cell 0, then invokes the site's current target with the
    * exact type (int, long) String; a LinkageError from linking is stored in the cell, so every
    * later call throws that same error instead of retrying.
    */
   private static String linkedString0(int p0, long p1) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // The cast to String is needed so the invokeExact call type matches the target exactly.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         // Whatever the target throws, checked or not, is rethrown unchanged.
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the handle to the static method shaped (Lookup, String, MethodType) Object; a
    * reflective failure is turned into the matching LinkageError and cached like other link
    * errors.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginChatFilter.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Every linkedString site uses this type, and Linkage.site compares the target's type against
    * it.
    */
   private static MethodType stringType() {
      Class[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Works like linkedString0 but caches in cell 2; linkedString2 through linkedString6 follow
    * with cells 3 through 7.
    */
   private static String linkedString1(int p0, long p1) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

   private static String linkedString2(int p0, long p1) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

   private static String linkedString3(int p0, long p1) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

   private static String linkedString4(int p0, long p1) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString5(int p0, long p1) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString6(int p0, long p1) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites and handles, cached per cell.
   private static final class Linkage {
      /**
       * Eight cells: 0 and 2 through 7 for the linkedString sites, 1 for the bootstrap handle.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet lets only the first result into an empty cell; if two threads link at
         // once, both return whichever was stored first, so all callers share one site or one
         // error.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            // The stored error is rethrown as is, the same instance on every call.
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // The arguments are lookup, name and type in that order, so arguments[2] is the
            // requested MethodType.
            Object site = bootstrap.invokeWithArguments(arguments);
            if (!(site instanceof CallSite)) {
               throw new ClassCastException();
            } else {
               CallSite callSite = (CallSite)site;
               // A site whose target type differs from the requested type is rejected, and the
               // rejection is wrapped below in BootstrapMethodError.
               if (!callSite.getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return site;
               }
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Accepts only bootstrap handles with a Lookup first and at least two parameters, and passes
       * the result through an identity handle for the class in arguments[2], which casts or
       * converts the value to that class.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               MethodHandle view = MethodHandles.identity((Class)arguments[2]);
               return view.invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective exception to the matching LinkageError: IllegalAccessException to
       * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
       * NoSuchFieldError, and anything else to IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException cause) {
         // A cause that is already a LinkageError is returned as it is.
         if (cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
               error = new IllegalAccessError(cause.getMessage());
            }

            if (cause instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(cause.getMessage());
            }

            // The cause is set to the underlying cause when there is one, otherwise to the
            // reflective exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
         }
      }

      /**
       * Performs the same unchecked rethrow as the outer rethrow, used by the linkedString
       * methods.
       */
      static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
         throw (T)cause;
      }
   }
}
