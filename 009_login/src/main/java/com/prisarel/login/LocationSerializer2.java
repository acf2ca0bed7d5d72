/*
 * Converts Bukkit Locations to and from Base64 text, leaving the binary layout to one shared
 * LocationSerializer. Any IOException is wrapped in a RuntimeException whose message comes from an
 * encrypted string table. The static initializer first sets the close indices and link values,
 * then sizes both string tables and fills the encrypted one, and only then builds the codec.
 * Message text is decrypted lazily by a. It is reached through call sites that the bootstrap c
 * links and that CallSiteLinkage caches per slot.
 */
package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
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
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Location;

public class LocationSerializer2 {
   /**
    * Each close index picks from a one-element list, so it must stay 0; with any other value, get
    * throws IndexOutOfBoundsException instead of closing the stream.
    */
   private static int decodeInnerCloseIdx;
   private static long desKeySeed;
   private static int encryptedCount;
   private static int encodeOuterErrIdx;
   private static int linkIndexA;
   /**
    * Cache of plain text, one entry per index, filled on first use by a; it has the same length as
    * encryptedStrings.
    */
   private static String[] decryptedStrings;
   private static String[] encryptedStrings;
   private static long linkSeedA;
   private static int linkIndexB;
   private static int encodeOuterCloseIdx;
   private static int encodeInnerErrIdx;
   private static int linkMaskA;
   /**
    * Any shift of zero is still zero, so this index starts at 0 like the others.
    */
   private static int encodeInnerCloseIdx = (0 >>> 230 | 0 << -230) & ~0;
   private static int decodeOuterErrIdx;
   private static int linkMaskB;
   /**
    * One codec instance serves both directions and is exposed through getLocationCodec.
    */
   private static final LocationSerializer locationCodec;
   private static long linkSeedB;
   private static int decryptedCount;
   private static int decodeOuterCloseIdx;
   private static int decodeInnerErrIdx;

   static {
      encodeOuterCloseIdx = Integer.reverse(0);
      encodeInnerErrIdx = (0 >>> 201 | 0 << -201) & ~0;
      encodeOuterErrIdx = Integer.reverse(0);
      linkIndexB = Integer.reverse(0);
      // Rotating -1 by any amount gives -1, so this mask leaves linkIndexB unchanged.
      linkMaskB = -1 >>> 26 | -1 << -26;
      linkSeedB = Long.reverse(-1972306550597092314L);
      decodeInnerCloseIdx = (0 >>> 64 | 0 << ~64 + 1) & ~0;
      decodeOuterCloseIdx = Integer.reverse(0);
      decodeInnerErrIdx = (0 >>> 220 | 0 << ~220 + 1) & ~0;
      decodeOuterErrIdx = (0 >>> 28 | 0 << -28) & ~0;
      // Java uses only the low five bits of an int shift count, so 64 and -64 both shift by 0 and
      // the result is 1.
      linkIndexA = (1 >>> 64 | 1 << -64) & ~0;
      linkMaskA = Integer.reverse(-1);
      linkSeedA = Long.reverse(-1972306550597092314L);
      // Integer.reverse moves bit 30 to bit 1, so both tables get length 2.
      decryptedCount = Integer.reverse(1073741824);
      encryptedCount = Integer.reverse(1073741824);
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      // The table must be filled before the codec is built, so a failure during construction can
      // already look up its messages.
      initEncryptedStrings();
      locationCodec = new LocationSerializer();
   }

   /**
    * Returns null for null input; otherwise it Base64-decodes the UTF-8 bytes and lets
    * locationCodec read from a DataInputStream over them. Malformed Base64 throws
    * IllegalArgumentException, which the IOException handler does not catch.
    */
   public static Location decodeLocation(String encoded) {
      try {
         if (encoded == null) {
            return null;
         }
         byte[] decodedBytes = Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8));
         ByteArrayInputStream byteStream = new ByteArrayInputStream(decodedBytes);
         Location result;
         try {
            DataInputStream dataStream = new DataInputStream(byteStream);
            try {
               result = locationCodec.readLocation(dataStream);
            } catch (Throwable e) {
               // singletonList(dataStream).get(0) is the stream itself and is non-null, so the
               // stream is always closed before the error is rethrown.
               if (Collections.singletonList(dataStream).get(decodeInnerErrIdx) != null) {
                  dataStream.close();
               }
               throw e;
            }
            if (Collections.singletonList(dataStream).get(decodeInnerCloseIdx) != null) {
               dataStream.close();
            }
         } catch (Throwable e) {
            // The same index check on the outer stream closes it on every failure path.
            if (Collections.singletonList(byteStream).get(decodeOuterErrIdx) != null) {
               byteStream.close();
            }
            throw e;
         }
         if (Collections.singletonList(byteStream).get(decodeOuterCloseIdx) != null) {
            byteStream.close();
         }
         return result;
      } catch (IOException e) {
         // linkIndexA & linkMaskA is 1 & -1 = 1, so the message is slot 1, decrypted with
         // linkSeedA.
         throw new RuntimeException(callDecryptA(linkIndexA & linkMaskA, linkSeedA), e);
      }
   }

   // Lazily decrypts the string at the given index with a DES key derived from the seed.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
           InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key is the seed XORed with 0x35 and a fixed constant. Decryption runs only on the
      // first request for an index; later calls return the cached text. An index outside 0..1
      // throws ArrayIndexOutOfBoundsException.
      long key = seed ^ 0x35L ^ 0xc3a1dab7f8711a7dL;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (41 + 27), (byte) (21 + 48), (byte) (4 + 79),
                    (byte) (39 + 8), (byte) (52 + 15), (byte) (14 + 52), (byte) (64 + 3), 47, (byte) (72 + 8),
                    (byte) (24 + 51), (byte) (34 + 33), (byte) (74 + 9), (byte) (44 + 9), (byte) (41 + 39),
                    (byte) (65 + 32), (byte) (78 + 22), (byte) (50 + 50), 105, (byte) (34 + 76), (byte) (41 + 62)},
                    StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (37 + 31), 69, 83},
                    StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u014a\u0157\u0156\u0119\u0159\u0155\u0150\u0159\u0164\u0153\u0120\u015e\u0162\u015b\u015e\u0164\u0126\u04ab\u04b7\u04b2\u04be\u04ae\u04bd\u04a4\u04a7",
                    (byte) 52, 66));
         }
         // The 64-bit key is split big-endian: byte 0 holds the top eight bits, and byte i is what
         // remains after shifting left by i*8 and then right by 56.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE; each stored entry is Base64 of the ciphertext.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                 StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   public static LocationSerializer getLocationCodec() {
      return locationCodec;
   }

   /**
    * Writes the location through locationCodec into an in-memory buffer and returns it as Base64
    * text. DataOutputStream writes straight through to the byte buffer, so toByteArray sees every
    * byte even though the streams are closed afterwards.
    */
   public static String encodeLocation(Location location) {
      try {
         ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
         String encoded;
         try {
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            try {
               locationCodec.writeLocation(location, dataStream);
               encoded = new String(Base64.getEncoder().encode(byteStream.toByteArray()), StandardCharsets.UTF_8);
            } catch (Throwable e) {
               if (Collections.singletonList(dataStream).get(encodeInnerErrIdx) != null) {
                  dataStream.close();
               }
               throw e;
            }
            if (Collections.singletonList(dataStream).get(encodeInnerCloseIdx) != null) {
               dataStream.close();
            }
         } catch (Throwable e) {
            if (Collections.singletonList(byteStream).get(encodeOuterErrIdx) != null) {
               byteStream.close();
            }
            throw e;
         }
         if (Collections.singletonList(byteStream).get(encodeOuterCloseIdx) != null) {
            byteStream.close();
         }
         return encoded;
      } catch (IOException e) {
         // linkIndexB & linkMaskB is 0 & -1 = 0, so this message is slot 0, decrypted with
         // linkSeedB.
         throw new RuntimeException(callDecryptB(linkIndexB & linkMaskB, linkSeedB), e);
      }
   }

   // Bootstrap that links call sites to the string decryptor above.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      // Finds a static method of this class by a fixed name and descriptor, adapts it with asType
      // to the type the caller asked for, and wraps it in a MutableCallSite.
      try {
         return new MutableCallSite(lookup.findStatic(LocationSerializer2.class,
                 new String(new byte[]{97}, StandardCharsets.UTF_8),
                 MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0443\u0465\u0467\u0447\u046b\u048a\u0482\u0498\u0484\u0453\u0491\u0487\u0495\u048f\u0458\u047d\u049f\u049e\u0496\u049c\u0496\u046b",
                         (byte) 34, 68), LocationSerializer2.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any failure to look up or adapt the method becomes a RuntimeException naming the
         // requested name and type.
         throw new RuntimeException(StringDecoder7.D("\u047e\u048b\u048a\u044d\u048d\u0489\u0484\u048d\u0498\u0487\u0454\u0492\u0496\u048f\u0492\u0498\u045a\u07df\u07eb\u07e6\u07f2\u07e2\u07f1\u07d8\u07db\u046e",
                 (byte) 34, 68) + name
                 + StringDecoder7.E("\u0518", (byte) 34, 69)
                 + type.toString(), e);
      }
   }

   private static void initEncryptedStrings() {
      try {
         // The key comes from the same constant XOR as in a, minus the 0x35 step, and the cipher
         // is set up the same way.
         desKeySeed = 7223737424561505554L;
         long key = desKeySeed ^ 0xc3a1dab7f8711a7dL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (67 + 1), 69, (byte) (70 + 13),
                 (byte) (31 + 16), (byte) (59 + 8), (byte) (2 + 64), (byte) (18 + 49), (byte) (43 + 4), 80,
                 (byte) (72 + 3), (byte) (32 + 35), (byte) (68 + 15), (byte) (45 + 8), (byte) (16 + 64),
                 (byte) (91 + 6), (byte) (45 + 55), (byte) (43 + 57), (byte) (73 + 32), (byte) (56 + 54),
                 (byte) (30 + 73)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (2 + 67),
                 (byte) (22 + 61)}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With count 1 the loop runs only index 0, and that case fills both slots of the table.
         int count = 1;
         for (int index = 0; index < count; index++) {
            switch (index) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.A("\u012a\u010e\u0109\u010e\u0123\u012a\u010d\u0114\u012f\u00e7\u00f6\u0138\u012a\u012f\u00f2\u010d\u011a\u0111\u013c\u011f\u010d\u0101\u0123\u012f\u013e\u00f7\u013b\u012f\u0148\u0141\u0127\u0108\u0129\u0115\u010d\u0124\u010e\u0143\u013a\u0133\u013f\u0142\u010d\u011b",
                          (byte) 26, 65);
                  encryptedStrings[1] = StringDecoder7.B("\u012a\u010e\u0109\u010e\u0123\u012a\u010d\u0114\u012f\u00e7\u00ec\u010e\u0114\u0134\u0102\u010c\u0112\u0113\u0117\u00f8\u011b\u0137\u013b\u0130\u0121\u0140\u011a\u0120\u0115\u013f\u0139\u013e\u0102\u0137\u0139\u010f\u0121\u013d\u0140\u0105\u0114\u014e\u0126\u011b",
                          (byte) 26, 66);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("\u047a\u045e\u0459\u045e\u0473\u047a\u045d\u0464\u047f\u0437\u0446\u0488\u047a\u047f\u0442\u045d\u046a\u0461\u048c\u046f\u045d\u0451\u0473\u047f\u048e\u0447\u048b\u047f\u0498\u0491\u0477\u0458\u0459\u0466\u0494\u045b\u0452\u0475\u047c\u0459\u046e\u047e\u0461\u046b",
                          (byte) 26, 68);
                  encryptedStrings[1] = StringDecoder7.A("\u012a\u010e\u0109\u010e\u0123\u012a\u010d\u0114\u012f\u00e7\u00ec\u010e\u0114\u0134\u0102\u010c\u0112\u0113\u0117\u00f8\u011b\u0137\u013b\u0130\u0121\u0140\u011a\u0120\u0115\u013f\u0139\u013e\u0117\u0142\u011e\u0126\u013c\u013c\u0108\u012c\u0134\u0122\u0136\u011b",
                          (byte) 26, 65);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E("\u0521\u050e\u0545\u051b\u0533\u0532\u0533\u0526\u0540\u054e\u050f\u0538\u054f\u0538\u052a\u0539\u0558\u053f\u0533\u0551\u052f\u052c\u0529\u052a",
                          (byte) 26, 69);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.E("\u0543\u0509\u0524\u0551\u0541\u0541\u0535\u0554\u0525\u052e\u055a\u0546\u0551\u0513\u0552\u0549\u052d\u0550\u0562\u0550\u0558\u053c\u0529\u052a",
                          (byte) 26, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow lets any failure, checked or not, escape the static initializer without being
         // wrapped.
         throw rethrow(thrown);
      }
   }

   /**
    * The generic cast is erased, so the throwable is thrown as it is, while callers can write
    * throw rethrow(...) to satisfy the compiler.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Links slot 0 once. The bootstrap handle is invoked with this class's lookup, a fixed name and
    * decryptType. The resulting call site, or the LinkageError raised while linking, is cached, so
    * every later call reuses it or rethrows the same error.
    */
   private static String callDecryptA(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the static call type to be exactly (int, long)String, which is why
         // the result is cast to String at the call.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Caches the handle to c in slot 1; a ReflectiveOperationException is first turned into a
    * matching LinkageError by failure.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1,
                    MethodHandles.lookup().findStatic(LocationSerializer2.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Works like callDecryptA but is cached in slot 2, so the two message lookups link
    * independently.
    */
   private static String callDecryptB(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot cache for lazily linked objects; each entry holds either a value or the LinkageError
    * raised while linking it.
    */
   private static final class CallSiteLinkage {
   /**
    * There are three slots: 0 and 2 for the two call sites, and 1 for the bootstrap handle.
    */
   static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

   final Object value;

   final LinkageError error;

   CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
   }

   static CallSiteLinkage keep(int index, Object site, LinkageError error) {
      // compareAndSet stores only into an empty slot, so when two threads race, the first result
      // wins and both return that stored entry.
      cells.compareAndSet(index, null, new CallSiteLinkage(site, error));
      return cells.get(index);
   }

   /**
    * Throws the cached error on every call, so a failed link is never retried.
    */
   Object get() {
      if (error != null) {
         throw error;
      }
      return value;
   }

   static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
         // The arguments are the lookup, name and type. The result must be a CallSite whose target
         // type equals the requested type at arguments[2].
         Object callSite = bootstrap.invokeWithArguments(arguments);
         if (!(callSite instanceof CallSite)) {
            throw new ClassCastException();
         }
         if (((CallSite) callSite).getTarget().type().equals(arguments[2])) {
            return callSite;
         }
         throw new WrongMethodTypeException();
      } catch (Error error) {

         throw error;
      } catch (Throwable throwable) {
         throw new BootstrapMethodError(throwable);
      }
   }

   /**
    * Requires a bootstrap with at least two parameters whose first is a Lookup. The result is
    * passed through an identity handle for the class at arguments[2], which casts it to that type.
    */
   static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
         if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {

            throw new BootstrapMethodError();
         }
         return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {

         throw error;
      } catch (Throwable throwable) {
         throw new BootstrapMethodError(throwable);
      }
   }

   static LinkageError failure(ReflectiveOperationException reflective) {
      // A LinkageError cause is returned as it is. Otherwise the exception's type picks the error
      // class, with IncompatibleClassChangeError as the default, and the cause is set to the
      // original exception or to its own cause.
      if (reflective.getCause() instanceof LinkageError) {
         return (LinkageError) reflective.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
      if (reflective instanceof IllegalAccessException) {
         error = new IllegalAccessError(reflective.getMessage());
      }
      if (reflective instanceof NoSuchMethodException) {
         error = new NoSuchMethodError(reflective.getMessage());
      }
      if (reflective instanceof NoSuchFieldException) {
         error = new NoSuchFieldError(reflective.getMessage());
      }
      error.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
      return error;
   }

   /**
    * Uses the same erased-cast throw as rethrow, so linking failures reach callers without
    * wrapping.
    */
   static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T) throwable;
   }
   }
}
