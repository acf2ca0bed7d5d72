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

/**
 * Sends packets for the player in holder. Its error message prefix is stored encrypted and is
 * decrypted once, on first use.
 */
class PacketSender implements BridgeApi {

   /**
    * Shifting zero by any count gives 0, so the offset is 0 and sendPacket walks every extra
    * packet.
    */
   private static int DEFAULT_OFFSET = 0 >>> 133 | 0 << -133;
   final BukkitPlayerSender holder;
   private static String[] strings;
   private static String[] encodedStrings;
   private static int encodedSize;
   /**
    * Integer.reverse(0) is 0, which is the only slot in strings and encodedStrings.
    */
   private static int errorKeyIndex = Integer.reverse(0);
   private static long errorKey = Long.reverse(9188328758861109872L);
   private static long keyBits;
   /**
    * Int shifts use only the low five bits. 170 & 31 = 10 gives 1024 >>> 10 = 1, and -170 & 31 =
    * 22 gives 1024 << 22 = 2^32, which overflows to 0. So cacheSize is 1.
    */
   private static int cacheSize = (1024 >>> 170 | 1024 << ~170 + 1) & ~0;


   PacketSender(BukkitPlayerSender holder) {
      this.holder = holder;
   }

   // Bootstrap method; linkHandle() looks it up by the name "c".
   private static Object c(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
      // asType adapts the found method to the type the call site asks for. Any failure is reported
      // with the name and type below, and the invoked name is used only in that message.
      try {
         return new MutableCallSite(caller.findStatic(PacketSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00d9\u00fb\u00fd\u00dd\u0101\u0120\u0118\u012e\u011a\u00e9\u0127\u011d\u012b\u0125\u00ee\u0113\u0135\u0134\u012c\u0132\u012c\u0101", (byte)25, 65), PacketSender.class.getClassLoader())).asType(invokedType));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("\u0463\u0470\u046f\u0432\u0472\u046e\u0469\u0472\u047d\u046c\u0439\u0477\u047b\u0474\u0477\u047d\u043f\u07c9\u07c4\u07d8\u07d7\u07de\u07dc\u07d0\u07d3\u07dd\u07da\u07e2\u07af\u07d9\u0458", (byte)25, 68) + invokedName + StringDecoder7.A("\u00eb", (byte)25, 65) + invokedType.toString(), e);
      }
   }

   // Decrypts and caches an entry of encodedStrings; the bootstrap method looks it up by the name "a".
   private static String a(int index, long outerKeyBits) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Both XOR constants feed the DES key. Changing either one, or the key passed in, yields a
      // key that no longer decrypts the stored text.
      long keyBits = outerKeyBits ^ 0x67L ^ 0xcc19d3fae1978176L;
      // An index is decrypted only on its first request and then cached. The index must be below
      // cacheSize and encodedSize, which are both 1.
      if(strings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // Provider lookups throw if the algorithm is unavailable, and that failure is rethrown
            // unchecked.
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (33 + 35), (byte) (50 + 19), (byte) (45 + 38), (byte) (27 + 20), (byte) (3 + 64), (byte) (45 + 21), (byte) (21 + 46), (byte) (27 + 20), (byte) (72 + 8), 75, 67, (byte) (73 + 10), (byte) (15 + 38), (byte) (28 + 52), (byte) (5 + 92), (byte) (98 + 2), (byte) (8 + 92), (byte) (25 + 80), (byte) (97 + 13), (byte) (5 + 98)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (36 + 33), 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("\u0571\u057e\u057d\u0540\u0580\u057c\u0577\u0580\u058b\u057a\u0547\u0585\u0589\u0582\u0585\u058b\u054d\u08d7\u08d2\u08e6\u08e5\u08ec\u08ea\u08de\u08e1\u08eb\u08e8\u08f0\u08bd\u08e7", (byte)82, 70));
         }

         // Splits the long into eight bytes, most significant first: 0x0102030405060708 gives {1,
         // 2, 3, 4, 5, 6, 7, 8}.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyBits >>> 56));

         for(int byteIndex = 1; byteIndex < 8; ++byteIndex) {
            keyBytes[byteIndex] = (byte)((int)(keyBits << byteIndex * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, so the text must have been
         // encrypted with that same IV.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64 is undone before decryption, and the plain bytes are read as UTF-8.
         strings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return strings[index];
   }

   /**
    * Does nothing when the player is offline. The first packet goes before the others, which
    * follow in argument order. A reflective failure stops the loop, so later packets are not sent,
    * and it is rethrown with the player name appended.
    */
   @Override
   public void sendPacket(Object packet, Object ... otherPackets) {
      if(this.holder.player.isOnline()) {
         try {
            PlayerReflector.setHandleField(this.holder.player, packet);
            Object[] packets = otherPackets;
            // A null varargs array fails here with an uncaught NullPointerException. With no extra
            // packets the array is empty and only the first packet is sent.
            int count = packets.length;

            for(int packetIndex = DEFAULT_OFFSET; packetIndex < count; ++packetIndex) {
               Object otherPacket = packets[packetIndex];
               PlayerReflector.setHandleField(this.holder.player, otherPacket);
            }
         } catch (ReflectiveOperationException e) {
            throw new RuntimeException(decryptLinked(errorKeyIndex, errorKey) + this.holder.getName(), e);
         }
      }

   }

   static {
      // Reversing only the sign bit gives 1, so encodedStrings holds one entry.
      encodedSize = Integer.reverse(-2147483648);
      // The arrays must exist before initTables fills encodedStrings[0]. The field initializers
      // above have already run, so cacheSize is 1 here.
      strings = new String[cacheSize];
      encodedStrings = new String[encodedSize];
      initTables();
   }

   private static void initTables() {
      try {
         keyBits = 1033636453571215769L;
         long key = keyBits ^ 0xcc19d3fae1978176L;
         Cipher stringCipher = Cipher.getInstance(new String(new byte[]{(byte) (21 + 47), (byte) (26 + 43), (byte) (44 + 39), 47, (byte) (65 + 2), (byte) (3 + 63), (byte) (62 + 5), (byte) (29 + 18), 80, (byte) (56 + 19), (byte) (60 + 7), (byte) (10 + 73), (byte) (18 + 35), (byte) (47 + 33), (byte) (39 + 58), (byte) (76 + 24), (byte) (4 + 96), (byte) (29 + 76), (byte) (105 + 5), (byte) (34 + 69)}, StandardCharsets.UTF_8));
         SecretKeyFactory stringKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (51 + 17), 69, 83}, StandardCharsets.UTF_8));
         byte[] stringKeySpecBytes = new byte[8];
         stringKeySpecBytes[0] = (byte)((int)(key >>> 56));

         for(int stringSpecByteIndex = 1; stringSpecByteIndex < 8; ++stringSpecByteIndex) {
            stringKeySpecBytes[stringSpecByteIndex] = (byte)((int)(key << stringSpecByteIndex * 8 >>> 56));
         }

         stringCipher.init(2, stringKeyFactory.generateSecret(new DESKeySpec(stringKeySpecBytes)), new IvParameterSpec(new byte[8]));
         // With size 1 the loop body runs once, for stringIdx 0, which fills encodedStrings[0].
         int stringIdx = 0;
         int size = 1;

         while(stringIdx < size) {
            switch(stringIdx) {
            case 0:
               encodedStrings[0] = StringDecoder7.B("\u0127\u0111\u0113\u0114\u0153\u0138\u0135\u014d\u0127\u0138\u0148\u011f\u012d\u0134\u014c\u0115\u0139\u015c\u011e\u0164\u013d\u0132\u016b\u0143\u0136\u012c\u0157\u0126\u0170\u013f\u0128\u0152", (byte)46, 66);
               break;
            case 1:
               encodedStrings[0] = StringDecoder7.F("\u0536\u0520\u0522\u0523\u0562\u0547\u0544\u055c\u0536\u0547\u0557\u052e\u053c\u0543\u055b\u0524\u0548\u056b\u052d\u0573\u054c\u0540\u0535\u056b\u0565\u0553\u057a\u0547\u055c\u0581\u056a\u054f\u0577\u0559\u0581\u0551\u0564\u0564\u0552\u0564\u057e\u0587\u057b\u0552", (byte)46, 70);
               break;
            case 2:
               encodedStrings[0] = StringDecoder7.B("\u014a\u012b\u0122\u010f\u0118\u0157\u014e\u011a\u013d\u015c\u012a\u014f\u0139\u0137\u011b\u0154\u0122\u0141\u015e\u0151\u0152\u0157\u012e\u012f", (byte)46, 66);
               break;
            case 4:
               encodedStrings[0] = StringDecoder7.E("\u054d\u051a\u0534\u0544\u053c\u053c\u053d\u0562\u0524\u0525\u053d\u056f\u053b\u054d\u052c\u0542\u0560\u0553\u0566\u0572\u0569\u0540\u053d\u053e", (byte)46, 69);
               break;
            default:
               break;
            }

            ++stringIdx;
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, escapes the static initializer, so the class fails to
         // initialize and later uses of it fail too.
         throw rethrow(thrown);
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast is erased, so checked exceptions pass without a throws clause. Returning
      // RuntimeException lets callers write "throw rethrow(x)".
      throw (T) thrown;
   }

   /**
    * Caches the outcome of a one-time link in a fixed slot. Slot 0 holds the call site used by
    * decryptLinked, and slot 1 holds the bootstrap handle from linkHandle.
    */
   private static final class CallSiteLinkage {

      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;


      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * Only the first value stored in a slot is kept, and a thread that loses the race receives
       * the winner's entry. Failures are stored too, so a failed link is never retried.
       */
      static CallSiteLinkage remember(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
         return cells.get(index);
      }

      /**
       * Rethrows the stored error on every call instead of linking again.
       */
      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * args are lookup, name and type, as for invokedynamic. The result must be a CallSite whose
       * target type equals args[2] exactly. Errors pass through unchanged, and anything else
       * becomes BootstrapMethodError.
       */
      static Object link(MethodHandle bootstrapMethod, Object ... args) {
         try {
            Object made = bootstrapMethod.invokeWithArguments(args);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else {
               MethodType targetType = ((CallSite)made).getTarget().type();
               if(!targetType.equals(args[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return made;
               }
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Accepts only bootstrap methods with at least two parameters and a Lookup first. The result
       * is converted to the class in args[2], and a failed conversion becomes
       * BootstrapMethodError.
       */
      static Object linkConstant(MethodHandle bootstrapMethod, Object ... args) {
         try {
            if(bootstrapMethod.type().parameterCount() >= 2 && bootstrapMethod.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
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
       * Maps a reflective exception to the matching LinkageError, falling back to
       * IncompatibleClassChangeError. A LinkageError cause is returned as is. Otherwise the new
       * error's cause is the original cause, or the exception itself if it has none.
       */
      static LinkageError toError(ReflectiveOperationException thrown) {
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if(thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            error.initCause(thrown.getCause() == null?thrown:thrown.getCause());
            return error;
         }
      }

      // Rethrows any throwable without declaring it.
      static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }

   /**
    * Links the call site through c on first use, then calls its target. invokeExact needs the
    * exact (int, long) String type, which link already checked against stringDecryptType.
    */
   private static String decryptLinked(int stringId, long keyBits) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.remember(0, CallSiteLinkage.link(linkHandle(), MethodHandles.lookup(), "\u3e80", stringDecryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.remember(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(stringId, keyBits);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   /**
    * The type passed to findStatic must match c's signature exactly, or the lookup fails with a
    * NoSuchMethodError that stays cached.
    */
   private static MethodHandle linkHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.remember(1, MethodHandles.lookup().findStatic(PacketSender.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.remember(1, null, CallSiteLinkage.toError(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.remember(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringDecryptType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }
}
