/*
 * Wraps one login packet with its optional account, title, name, optional verifier and optional
 * payload, plus a state that can be replaced after construction. ATTRIBUTE_KEY, a Netty attribute
 * key for storing wrappers, gets its name during class loading. The static block sizes the string
 * tables, fills the encrypted table through initStrings, and then calls linkString. linkString
 * builds a MutableCallSite once, using bootstrapHandle and c, and caches the call site or the
 * linking failure in Linkage.cells. The call site's target then decrypts and caches the requested
 * table entry.
 */
package com.prisarel.login;

import com.comphenix.protocol.events.PacketContainer;

import io.netty.util.AttributeKey;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginPacketWrapper {
   /**
    * Built only in the static block, after initStrings, because its name comes from linkString.
    */
   public static final AttributeKey<LoginPacketWrapper> ATTRIBUTE_KEY;
   private static int encryptedCount;
   /**
    * Integer.MIN_VALUE has only bit 31 set, so reversing it sets only bit 0, which gives 1 slot in
    * the decrypted table.
    */
   private static int decryptedCount = Integer.reverse(Integer.MIN_VALUE);
   private static String[] encryptedStrings;
   private static String[] decryptedStrings;
   private static long keySeed;
   private static int attributeKeyIndex;
   private static long stringKey;
   private final PacketContainer packet;
   @Nullable
   private final Account parent;
   private final String title;
   private final String name;
   @Nullable
   private final ProfileKeyVerifier context;
   @Nullable
   private final byte[] payload;
   private ProfileProperty2 state;

   public PacketContainer getPacket() {
      return this.packet;
   }

   public String getTitle() {
      return this.title;
   }

   public ProfileProperty2 getState() {
      return this.state;
   }

   @Nullable
   public ProfileKeyVerifier getContext() {
      return this.context;
   }

   static {
      // Shift distances on an int are taken mod 32, so 107 acts as 11 and -107 as 21; 2048 >>> 11
      // is 1 and 2048 << 21 overflows to 0, so the count is 1.
      encryptedCount = (2048 >>> 107 | 2048 << -107) & ~0;
      // Reversing 0 gives 0, the only valid table index.
      attributeKeyIndex = Integer.reverse(0);
      // The bit-reversed long is passed with the index through linkString to a, which derives the
      // cipher key from it.
      stringKey = Long.reverse(2313092522756194206L);
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      // Must run before ATTRIBUTE_KEY is built, because a reads encryptedStrings[index] and would
      // find null otherwise.
      initStrings();
      ATTRIBUTE_KEY = ReflectionBridge.attributeKey(linkString(attributeKeyIndex, stringKey));
   }

   /**
    * Prepares a cipher in decrypt mode from a key derived from keySeed, then fills
    * encryptedStrings with the text that a later decodes and decrypts.
    */
   private static void initStrings() {
      try {
         keySeed = 8790321578945779763L;
         long key = keySeed ^ 0xf31bc3a2cb92b71bL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (12 + 57), (byte) (14 + 69),
               (byte) (8 + 39), (byte) (42 + 25), (byte) (36 + 30), (byte) (62 + 5), 47, (byte) (43 + 37),
               (byte) (13 + 62), (byte) (65 + 2), (byte) (8 + 75), (byte) (22 + 31), (byte) (39 + 41),
               (byte) (8 + 89), (byte) (27 + 73), (byte) (58 + 42), (byte) (65 + 40), (byte) (20 + 90),
               (byte) (28 + 75)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (36 + 47)},
               StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Key bytes are taken big-endian: the top byte is byte 0.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            // Shifting left by i*8 drops the i higher bytes, and >>> 56 keeps the next one; for
            // example, i = 1 yields the second most significant byte.
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         // With count at 1 the loop runs once with j = 0, so only the case 0 branch stores into
         // encryptedStrings[0].
         int count = 1;
         for(int j = 0; j < count; ++j) {
            switch (j) {
               case 0:
                  // The returned text is later Base64-decoded and decrypted by a, so it must be
                  // valid Base64.
                  encryptedStrings[0] = StringDecoder7.C("\u053d\u054d\u0512\u0525\u0548\u0542\u0516\u0516\u0558\u0535\u0530\u0515\u055d\u055e\u0555\u0534\u054f\u052d\u0530\u053f\u055d\u0560\u0540\u053c\u0548\u053f\u052d\u053d\u0547\u056f\u055c\u053c",
                        (byte) 98, 67);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.A("\u01a5\u01b5\u017a\u018d\u01b0\u01aa\u017e\u017e\u01c0\u019d\u0198\u017d\u01c5\u01c6\u01bd\u019c\u01b7\u0195\u0198\u01a7\u01c5\u01c1\u01af\u01d4\u01d3\u01af\u01c8\u01b1\u01c5\u01c3\u01d4\u01b3",
                        (byte) 98, 65);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.B("\u01ab\u0178\u01bc\u01b1\u019e\u01b8\u01ab\u0190\u0196\u0199\u01a2\u01c8\u01c9\u01a5\u01a6\u01bd\u0189\u01a3\u01cc\u01ce\u01c1\u01bf\u0196\u0197",
                        (byte) 98, 66);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.E("\u0590\u0551\u0556\u0567\u0577\u056f\u0587\u0599\u0599\u0573\u05a2\u0583\u059e\u058f\u0574\u0591\u057d\u0586\u0583\u05a7\u0575\u057f\u0569\u05a3\u0568\u05ac\u059a\u05a1\u05a9\u057d\u0571\u0588",
                        (byte) 98, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Checked failures escape unchecked; because this runs from the static initializer, the
         // class then fails to initialize.
         throw rethrow(thrown);
      }
   }

   /**
    * state is the only field that changes after construction, and the assignment is not
    * synchronized.
    */
   public void setState(ProfileProperty2 state) {
      this.state = state;
   }

   // Decrypts the string at the given index once and caches it
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key passed in is mixed with two constants; the 8 key bytes are then split from it
      // big-endian, as in initStrings.
      long derivedKey = key ^ 0x37L ^ 0xf31bc3a2cb92b71bL;
      // Decryption runs only while the slot is empty; later calls return the cached string, so
      // index must be below decryptedStrings.length, which is 1.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (67 + 1), (byte) (11 + 58), (byte) (72 + 11),
                  (byte) (26 + 21), (byte) (34 + 33), (byte) (21 + 45), 67, (byte) (21 + 26), (byte) (34 + 46),
                  (byte) (45 + 30), (byte) (21 + 46), (byte) (56 + 27), (byte) (46 + 7), 80, (byte) (76 + 21),
                  (byte) (4 + 96), (byte) (79 + 21), (byte) (58 + 47), (byte) (68 + 42), (byte) (96 + 7)},
                  StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (38 + 30), 69, 83},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A failure to create the cipher or the key factory becomes an unchecked exception
            // with a fixed message.
            throw new RuntimeException(StringDecoder7.C("\u04a5\u04b2\u04b1\u0474\u04b4\u04b0\u04ab\u04b4\u04bf\u04ae\u047b\u04b9\u04bd\u04b6\u04b9\u04bf\u0481\u080e\u081c\u07fe\u0809\u0812\u07f3\u0802\u0821",
                  (byte) 47, 67));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored text is Base64-decoded, decrypted, and read as UTF-8 before it is cached.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   // Bootstrap for the call site that resolves the string lookup method
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(LoginPacketWrapper.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0509\u052b\u052d\u050d\u0531\u0550\u0548\u055e\u054a\u0519\u0557\u054d\u055b\u0555\u051e\u0543\u0565\u0564\u055c\u0562\u055c\u0531",
               (byte) 100, 67), LoginPacketWrapper.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("\u01aa\u01b7\u01b6\u0179\u01b9\u01b5\u01b0\u01b9\u01c4\u01b3\u0180\u01be\u01c2\u01bb\u01be\u01c4\u0186\u0513\u0521\u0503\u050e\u0517\u04f8\u0507\u0526\u019a",
               (byte) 100, 65) + name + StringDecoder7.B("\u0181", (byte) 100, 66)
               + type.toString(), e);
      }
   }

   public String getName() {
      return this.name;
   }

   @Nullable
   public Account getParent() {
      return this.parent;
   }

   @Nullable
   public byte[] getPayload() {
      return this.payload;
   }

   /**
    * Stores every reference as given; state stays null until setState is called.
    */
   public LoginPacketWrapper(@Nullable Account parent, String title, String name, PacketContainer packet, @Nullable ProfileKeyVerifier context, @Nullable byte[] payload) {
      this.parent = parent;
      this.title = title;
      this.name = name;
      this.packet = packet;
      this.context = context;
      this.payload = payload;
   }

   /**
    * T is inferred as RuntimeException at the call site, so a checked throwable leaves without
    * being declared; the return type only lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Cell 0 caches the call site. The first call links it, and a LinkageError is cached too, so
    * every later call rethrows that same error instead of linking again.
    */
   private static String linkString(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long)String shape, which decryptType and the String
         // cast supply together.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Any throwable from the target passes up unchanged.
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches a handle to c; reflective exceptions are turned into the matching LinkageError
    * through failure before they are cached.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginPacketWrapper.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Matches c's parameters: a Lookup, a name and a MethodType, returning Object.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The (int, long)String shape that the call site's target must have.
    */
   private static MethodType decryptType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Holds either a linked value or the LinkageError from trying to link it; cells slot 0 holds
    * the call site and slot 1 the bootstrap handle.
    */
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet installs only into an empty slot, so when threads race the first result
         // wins and every caller gets back that stored entry.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * A cached failure is rethrown on each access rather than retried.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs the bootstrap only if it has at least two parameters and the first is a Lookup, then
       * passes the result through an identity handle of the Class in arguments[2]; Errors
       * propagate and other throwables become BootstrapMethodError.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object made = bootstrap.invokeWithArguments(arguments);
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(made);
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
       * Accepts the result only if it is a CallSite whose target type equals the MethodType in
       * arguments[2]; otherwise it throws ClassCastException or WrongMethodTypeException, each
       * wrapped as BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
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
       * An existing LinkageError cause is returned as is. Otherwise the exception type picks the
       * error, with IncompatibleClassChangeError as the default; for example,
       * NoSuchMethodException becomes NoSuchMethodError. The new error's cause is the original
       * exception's cause, or the exception itself when it has none.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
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

      /**
       * Same unchecked rethrow as rethrow, used to pass failures out of the call-site invocation.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
