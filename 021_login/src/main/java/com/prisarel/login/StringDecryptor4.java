/*
 * Supplies four decrypted strings to the superclass constructor, each one fetched through a
 * method-handle call site that is linked on first use. The static block computes the indexes,
 * masks and keys, sizes both arrays, and then fills the encrypted table. Each linkDecode method
 * links its call site once through the bootstrap method c, caches it in CallSiteLinkage.cells, and
 * invokes it with an index and a key. The target of the call site is a, which derives a DES key,
 * decrypts the Base64 entry at that index and keeps the text in cache.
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

public class StringDecryptor4
extends ObfuscationBase {
   /**
    * Reverse of 0 is 0. This is set before the static block because static initializers run in
    * textual order.
    */
   private static int firstIndex = Integer.reverse(0);
   private static int thirdMask;
   private static int secondIndex;
   private static int thirdIndex;
   private static long firstKey;
   private static long secondKeyMask;
   private static long thirdKey;
   private static long fourthKey;
   private static long secondKeyPart;
   private static long keySeed;
   private static int cacheSize;
   private static int tableSize;
   private static int fourthMask;
   private static int fourthIndex;
   /**
    * Base64 ciphertext for each index, written by loadEncryptedStrings and read by a.
    */
   private static String[] encrypted;
   /**
    * Decrypted text for each index, null until a first decrypts that entry.
    */
   private static String[] cache;

   // Fills the table of encrypted strings; only the first branch runs.
   private static void loadEncryptedStrings() {
      try {
         keySeed = -2751293872742992793L;
         long key = keySeed ^ 0x99A6D754A8E496FBL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Splits the 64-bit key into eight bytes, most significant first. Byte i is key shifted
         // left by 8*i and then right by 56, so for i = 1 it holds bits 55 to 48.
         keyBytes[0] = (byte)(key >>> 56);
         int index = 1;

         try {
            while (index < 8) {
               keyBytes[index] = (byte)(key << index * 8 >>> 56);
               index++;
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, as in a.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            index = 1;
            int branch = 0;

            // Runs branch from 0 while it is below index, which was reset to 1 above.
            while (true) {
               if (branch >= index) {
                  return;
               }

               switch (branch) {
                  case 0:
                     encrypted[0] = StringDecoder7.F("\u052b\u0557\u053e\u052e\u053a\u0557\u054f\u0531\u0553\u0552\u053a\u0538\u0546\u0537\u0555\u0556\u0537\u0545\u054e\u056b\u0526\u0549\u0536\u0537", (byte)39, 70);
                     encrypted[1] = StringDecoder7.C("\u0479\u049e\u046e\u049e\u0464\u04a0\u047a\u0489\u0485\u0481\u04a7\u0472", (byte)39, 67);
                     encrypted[2] = StringDecoder7.D("\u048c\u047c\u0461\u04a6\u047f\u0478\u0467\u0487\u0474\u0462\u0468\u0472", (byte)39, 68);
                     encrypted[3] = StringDecoder7.F("\u0532\u0515\u0529\u0556\u051b\u0554\u0563\u054d\u0556\u053f\u0550\u052b", (byte)39, 70);
                     break;
                  case 1:
                     encrypted[0] = StringDecoder7.E("\u052b\u0557\u053e\u052e\u053a\u0557\u054f\u0531\u0553\u0552\u053a\u0550\u0564\u053c\u0541\u0521\u055e\u052d\u053d\u0526\u0540\u0539\u0536\u0537", (byte)39, 69);
                     encrypted[1] = StringDecoder7.E("\u054d\u055d\u0530\u054a\u0555\u053a\u053b\u053e\u0539\u0555\u0542\u0535\u0561\u0538\u0540\u0554\u055b\u055b\u054e\u056c\u0530\u055f\u0536\u0537", (byte)39, 69);
                     encrypted[2] = StringDecoder7.E("\u0536\u0514\u0529\u053a\u054b\u054a\u0551\u0561\u0551\u055e\u0560\u0546\u055b\u055b\u0569\u0567\u0561\u0548\u056e\u056e\u052e\u0549\u0536\u0537", (byte)39, 69);
                     encrypted[3] = StringDecoder7.B("\u00fe\u010f\u0129\u013a\u0127\u0122\u011f\u012b\u0109\u0123\u0128\u0115", (byte)39, 66);
                     break;
                  case 2:
                     encrypted[0] = StringDecoder7.F("\u054b\u0557\u0515\u053b\u0519\u0519\u0534\u0560\u053e\u0566\u0543\u0546\u0550\u0532\u0552\u0529\u054a\u055e\u0520\u0540\u0551\u0560\u0560\u0549\u052b\u055d\u0562\u0557\u0573\u0571\u054f\u0545", (byte)39, 70);
                     break;
                  case 4:
                     encrypted[0] = StringDecoder7.B("\u00fc\u013d\u0115\u011a\u0117\u0149\u0136\u0115\u010d\u010b\u0106\u012d\u0132\u0141\u0121\u013d\u0156\u014b\u0125\u013a\u0147\u0159\u0120\u0121", (byte)39, 66);
                     break;
                  default:
                     break;
               }

               branch++;
            }
         } catch (Throwable thrown) {
            // rethrow hands the throwable on unchanged, so a checked crypto exception leaves
            // without a wrapper here. Class initialization then reports it as an
            // ExceptionInInitializerError.
            throw rethrow(thrown);
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Decrypts and caches the string at the given index; linked by name from c.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Mixes the caller's key with 93 and with the same constant that loadEncryptedStrings XORs
      // into its seed.
      key = key ^ 93L ^ 0x99A6D754A8E496FBL;
      // Each index is decrypted once and then served from cache. Two threads arriving first at the
      // same time may both decrypt it and both write the entry.
      if (cache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(
               new String(
                  new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8
               )
            );
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Turns a failure to obtain the cipher or key factory into an unchecked exception, so
            // only the crypto exceptions in the signature stay checked.
            throw new RuntimeException(
               StringDecoder7.A("\u014a\u0157\u0156\u0119\u0159\u0155\u0150\u0159\u0164\u0153\u0120\u015e\u0162\u015b\u015e\u0164\u0126\u04b5\u049f\u04ac\u04b5\u04b5\u04c5\u04c7\u04b5\u04c2\u04b6\u04c1\u04b8\u04bd", (byte)52, 65)
            );
         }

         byte[] keyBytes = new byte[8];
         // Uses the same big-endian split of the key into bytes as loadEncryptedStrings.
         keyBytes[0] = (byte)(key >>> 56);

         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte)(key << position * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Decodes the Base64 entry, decrypts it and reads the bytes as UTF-8. A wrong key or
         // corrupt data throws BadPaddingException or IllegalBlockSizeException, and nothing is
         // cached.
         cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
      }

      return cache[index];
   }

   public StringDecryptor4(PluginHost host) {
      // Arguments are evaluated left to right, so the four linkDecode calls run in order. The
      // indexes work out to 0, 1, 2 & -1 = 2 and 3 & -1 = 3, covering every table entry.
      super(
         host,
         DefaultValues.DEFAULT,
         linkDecodeOne(firstIndex, firstKey),
         linkDecodeTwo(secondIndex, secondKeyPart ^ secondKeyMask),
         linkDecodeThree(thirdIndex & thirdMask, thirdKey),
         linkDecodeFour(fourthIndex & fourthMask, fourthKey)
      );
   }

   static {
      firstKey = Long.reverse(6642684506334464923L);
      // Reversing bits: MIN_VALUE becomes 1, 1 << 30 becomes 2, and 0xC0000000 becomes 3.
      secondIndex = Integer.reverse(Integer.MIN_VALUE);
      secondKeyPart = Long.reverse(-1860111590141031525L);
      secondKeyMask = Long.reverse(-5044031582654955520L);
      thirdIndex = Integer.reverse(1073741824);
      // x >>> n | x << -n rotates x right by n mod 32. Rotating -1 yields -1, so thirdMask is -1
      // and leaves thirdIndex unchanged.
      thirdMask = (-1 >>> 35 | -1 << -35) & ~0;
      thirdKey = Long.reverse(6642684506334464923L);
      fourthIndex = Integer.reverse(-1073741824);
      // The shift counts mask to 31: -1 >>> 31 is 1 and -1 << 31 is 0x80000000. Together they make
      // -1, so fourthMask keeps fourthIndex as 3.
      fourthMask = -1 >>> 63 | -1 << -63;
      fourthKey = Long.reverse(6642684506334464923L);
      // 1 >>> 190 shifts by 30 and gives 0. ~190 + 1 is -190, which masks to a shift of 2 and
      // gives 4, so cacheSize is 4.
      cacheSize = (1 >>> 190 | 1 << ~190 + 1) & ~0;
      // Reversing 1 << 29 gives 1 << 2 = 4, which matches the cache size and the four entries
      // written.
      tableSize = Integer.reverse(536870912);
      // Both arrays must exist before loadEncryptedStrings runs, because it writes
      // encrypted[0..3]. Calling it first would throw NullPointerException.
      cache = new String[cacheSize];
      encrypted = new String[tableSize];
      loadEncryptedStrings();
   }

   /**
    * The cast to T is erased, so any Throwable, checked or not, propagates unwrapped. The return
    * type lets callers write throw rethrow(x) where the compiler needs a throw.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Uses cell 0. The first use builds the call site through bootstrapHandle. A LinkageError is
    * stored in the cell instead, so the same error is thrown on every later call and linking is
    * not retried.
    */
   private static String linkDecodeOne(int index, long key) {
      StringDecryptor4.CallSiteLinkage linked;
      if ((linked = StringDecryptor4.CallSiteLinkage.cells.get(0)) == null) {
         try {
            linked = StringDecryptor4.CallSiteLinkage.keep(
               0,
               StringDecryptor4.CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = StringDecryptor4.CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact type (int, long)String. The String cast and the int and
         // long arguments match decodeType, which avoids a WrongMethodTypeException.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecryptor4.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1 holds the handle to c, shared by all four linkDecode methods. A reflective failure is
    * converted by failure into a LinkageError and cached.
    */
   private static MethodHandle bootstrapHandle() {
      StringDecryptor4.CallSiteLinkage linked;
      if ((linked = StringDecryptor4.CallSiteLinkage.cells.get(1)) == null) {
         try {
            linked = StringDecryptor4.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor4.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = StringDecryptor4.CallSiteLinkage.keep(1, null, StringDecryptor4.CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = StringDecryptor4.CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Matches the signature of c, which findStatic requires exactly: (Lookup, String, MethodType)
    * returning Object.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[3];
      parameters[0] = MethodHandles.Lookup.class;
      parameters[1] = String.class;
      parameters[2] = MethodType.class;
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Serves both as the type requested from c and as the target type that site checks.
    */
   private static MethodType decodeType() {
      Class<?>[] parameters = new Class<?>[2];
      parameters[0] = int.class;
      parameters[1] = long.class;
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same as linkDecodeOne, using cell 2.
    */
   private static String linkDecodeTwo(int index, long key) {
      StringDecryptor4.CallSiteLinkage linked;
      if ((linked = StringDecryptor4.CallSiteLinkage.cells.get(2)) == null) {
         try {
            linked = StringDecryptor4.CallSiteLinkage.keep(
               2,
               StringDecryptor4.CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = StringDecryptor4.CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecryptor4.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same as linkDecodeOne, using cell 3.
    */
   private static String linkDecodeThree(int index, long key) {
      StringDecryptor4.CallSiteLinkage linked;
      if ((linked = StringDecryptor4.CallSiteLinkage.cells.get(3)) == null) {
         try {
            linked = StringDecryptor4.CallSiteLinkage.keep(
               3,
               StringDecryptor4.CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = StringDecryptor4.CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecryptor4.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same as linkDecodeOne, using cell 4.
    */
   private static String linkDecodeFour(int index, long key) {
      StringDecryptor4.CallSiteLinkage linked;
      if ((linked = StringDecryptor4.CallSiteLinkage.cells.get(4)) == null) {
         try {
            linked = StringDecryptor4.CallSiteLinkage.keep(
               4,
               StringDecryptor4.CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = StringDecryptor4.CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecryptor4.CallSiteLinkage.pass(thrown);
      }
   }

   // Bootstrap method: links each call site to the decrypting method a(int, long).
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         Class<?> owner = StringDecryptor4.class;
         String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
         String descriptor = StringDecoder7.F(
            "\u0533\u0555\u0557\u0537\u055b\u057a\u0572\u0588\u0574\u0543\u0581\u0577\u0585\u057f\u0548\u056d\u058f\u058e\u0586\u058c\u0586\u055b", (byte)79, 70
         );
         MethodHandle target = lookup.findStatic(owner, methodName, MethodType.fromMethodDescriptorString(descriptor, StringDecryptor4.class.getClassLoader()));
         // asType adapts a's handle to the requested type. A mismatch throws here and is wrapped
         // below along with the requested name and type.
         return new MutableCallSite(target.asType(type));
      } catch (Exception e) {
         throw new RuntimeException(
            StringDecoder7.C("\u0505\u0512\u0511\u04d4\u0514\u0510\u050b\u0514\u051f\u050e\u04db\u0519\u051d\u0516\u0519\u051f\u04e1\u0870\u085a\u0867\u0870\u0870\u0880\u0882\u0870\u087d\u0871\u087c\u0873\u0878\u04fa", (byte)79, 67) + name + StringDecoder7.F("\u0545", (byte)79, 70) + type.toString(), e
         );
      }
   }

   /**
    * Holds either a linked value or the LinkageError raised while linking it. Cells 0, 2, 3 and 4
    * hold call sites, and cell 1 holds the bootstrap handle.
    */
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<StringDecryptor4.CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static StringDecryptor4.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         StringDecryptor4.CallSiteLinkage created = new StringDecryptor4.CallSiteLinkage(value, error);
         // compareAndSet keeps only the first entry stored. A thread that loses the race gets the
         // winner back from cells.get, so every caller shares one value per cell.
         cells.compareAndSet(cell, null, created);
         return cells.get(cell);
      }

      /**
       * Throws the cached error on each use, so a failed link fails the same way every time.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments is (lookup, name, type), so arguments[2] is the expected MethodType. The result
       * must be a CallSite whose target has exactly that type.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made;
            if (!((made = bootstrap.invokeWithArguments(arguments)) instanceof CallSite)) {
               throw new ClassCastException();
            } else {
               if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
       * Requires a bootstrap with at least two parameters whose first is Lookup. It treats
       * arguments[2] as a Class, and the identity handle's invoke converts the bootstrap result to
       * that type.
       */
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

      /**
       * Maps a reflective exception to the matching linkage error. When the exception already
       * wraps a LinkageError, that error is returned as it is.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         LinkageError error;
         if (thrown.getCause() instanceof LinkageError) {
            error = (LinkageError)thrown.getCause();
         } else {
            error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            // Later checks replace earlier choices, so the most specific subtype wins, with
            // IncompatibleClassChangeError as the fallback.
            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            // The new error's cause is the inner cause if there is one, otherwise the exception
            // itself.
            Throwable cause = thrown;
            if (thrown.getCause() != null) {
               cause = thrown.getCause();
            }

            error.initCause(cause);
         }

         return error;
      }

      /**
       * Same unchecked rethrow as the outer rethrow, used after invoking a call site.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
