/*
 * Holds one text value per instance and builds, once at class load, a shared Netty AttributeKey
 * whose name is stored as encrypted Base64 text. The static block sizes the two string tables and
 * fills the encoded one. It then asks invokeDecrypt for slot siteIndex. That call links a
 * MutableCallSite through the bootstrap c to the static method a, which derives an eight-byte DES
 * key from the seed, decrypts the entry and caches the result. CallSiteLinker keeps the linked
 * site and the bootstrap handle in shared atomic cells, so only the first linked result is ever
 * used.
 */
package com.prisarel.login;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedText {
   private static int encodedCount;
   private static String[] encodedStrings;
   private static String[] decodedStrings;
   private final String text;
   /**
    * Rotates 32 right by 229 & 31 = 5 bits, which gives 1, and the & ~0 leaves the value
    * unchanged, so the decoded cache has one slot.
    */
   private static int cacheSize = (32 >>> 229 | 32 << -229) & ~0;
   private static int siteIndex;
   private static long desKeySeed;
   /**
    * Assigned once in the static block from the decrypted name, so reading it requires the class
    * to be fully initialized.
    */
   public static final AttributeKey<EncryptedText> attributeKey;
   private static long siteSeed;

   // Bootstrap method: links the call site to the static decryptor a(int, long).
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The lookup finds a static method of this class, and asType adapts it to the requested
         // type so the caller's invokeExact matches; any lookup failure is wrapped with the name
         // and type in its message.
         return new MutableCallSite(
            lookup.findStatic(EncryptedText.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0139\u015b\u015d\u013d\u0161\u0180\u0178\u018e\u017a\u0149\u0187\u017d\u018b\u0185\u014e\u0173\u0195\u0194\u018c\u0192\u018c\u0161", (byte) 73, 65), EncryptedText.class.getClassLoader()))
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(
            StringDecoder7.A("\u0174\u0181\u0180\u0143\u0183\u017f\u017a\u0183\u018e\u017d\u014a\u0188\u018c\u0185\u0188\u018e\u0150\u04e0\u04e3\u04eb\u04de\u04d8\u04e8\u04e4\u04e8\u04dd\u04e4\u04f5\u0167", (byte) 73, 65) + name + StringDecoder7.F("\u053f", (byte) 73, 70) + type.toString(),
            e
         );
      }
   }

   public String getText() {
      return this.text;
   }

   public EncryptedText(String text) {
      this.text = text;
   }

   // Fills the encoded string table; only the first entry is reached.
   private static void loadEncodedStrings() {
      try {
         // The long built from this seed is split into key bytes in the same layout that a uses.
         desKeySeed = -1490772751583594572L;
         long key = desKeySeed ^ 0x9b82b5f50fd834bL;
         Cipher cipher = Cipher.getInstance(
            new String(
               new byte[]{
                  (byte)(27 + 41),
                  (byte)(28 + 41),
                  83,
                  (byte)(11 + 36),
                  (byte)(4 + 63),
                  (byte)(36 + 30),
                  (byte)(8 + 59),
                  (byte)(37 + 10),
                  80,
                  (byte)(45 + 30),
                  (byte)(52 + 15),
                  (byte)(38 + 45),
                  (byte)(45 + 8),
                  (byte)(75 + 5),
                  (byte)(49 + 48),
                  (byte)(74 + 26),
                  (byte)(36 + 64),
                  (byte)(96 + 9),
                  (byte)(61 + 49),
                  (byte)(33 + 70)
               },
               StandardCharsets.UTF_8
            )
         );
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
            new String(
               new byte[]{
                  (byte)(11 + 57), (byte)(34 + 35), 83
               },
               StandardCharsets.UTF_8
            )
         );
         byte[] keyBytes = new byte[8];
         // Bytes are taken most significant first; for i = 3 the shift left by 24 moves bits
         // 39..32 to the top, and the unsigned shift right by 56 keeps just those eight bits.
         keyBytes[0] = (byte)(int)(key >>> 56);
         for(int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(int)(key << i * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(
            2,
            keyFactory.generateSecret(new DESKeySpec(keyBytes)),
            new IvParameterSpec(new byte[8])
         );
         int count = 1;

         for(int index = 0; index < count; ++index) {
            switch(index) {
               case 0:
                  // Slot 0 holds the text that a later passes to the Base64 decoder before
                  // decrypting it.
                  encodedStrings[0] = StringDecoder7.D(
                     "\u0483\u04a0\u0490\u0478\u0481\u0469\u0496\u04a2\u0469\u0480\u0485\u046d\u04ae\u0469\u048d\u0492\u048c\u0496\u0478\u04a5\u0490\u0485\u0490\u0495\u0495\u047b\u04b8\u048d\u04a0\u04b3\u0484\u04c6",
                     (byte) 40,
                     68
                  );
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.E(
                     "\u053a\u0557\u0547\u052f\u0538\u0520\u054d\u0559\u0520\u0537\u053c\u0524\u0565\u0520\u0544\u0549\u0543\u054d\u052f\u055c\u0547\u0549\u056b\u052b\u0542\u0536\u056f\u054e\u054e\u0578\u056d\u056b",
                     (byte) 40,
                     69
                  );
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.D(
                     "\u04a2\u0481\u0498\u045b\u04a3\u0478\u049b\u047c\u04a8\u04ab\u0480\u0475", (byte) 40, 68
                  );
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.D(
                     "\u048e\u0461\u045e\u0483\u0492\u048c\u0463\u0465\u0486\u049f\u0490\u0491\u049a\u04af\u047c\u0470\u04b7\u0483\u04a6\u0485\u046c\u04b9\u0480\u0481",
                     (byte) 40,
                     68
                  );
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow lets checked cipher exceptions escape without a throws clause, so the static
         // block can call this method; the throw keyword only satisfies flow analysis, because
         // rethrow never returns.
         throw rethrow(thrown);
      }
   }

   // Decrypts the encoded string at the index once and caches the result.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key is derived on every call but used only when the slot is still empty.
      long key = seed ^ 0x6bL ^ 0x9b82b5f50fd834bL;
      // A null slot means not yet decrypted; once it is filled, later calls return the cached
      // string without touching the cipher, even if they pass a different seed.
      if(decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;

         try {
            cipher = Cipher.getInstance(
               new String(
                  new byte[]{
                     (byte)(64 + 4),
                     (byte)(54 + 15),
                     (byte)(60 + 23),
                     (byte)(39 + 8),
                     (byte)(58 + 9),
                     66,
                     (byte)(38 + 29),
                     (byte)(14 + 33),
                     (byte)(34 + 46),
                     (byte)(61 + 14),
                     (byte)(60 + 7),
                     (byte)(76 + 7),
                     (byte)(51 + 2),
                     (byte)(79 + 1),
                     (byte)(90 + 7),
                     (byte)(42 + 58),
                     (byte)(9 + 91),
                     (byte)(79 + 26),
                     (byte)(99 + 11),
                     (byte)(89 + 14)
                  },
                  StandardCharsets.UTF_8
               )
            );
            keyFactory = SecretKeyFactory.getInstance(
               new String(
                  new byte[]{68, 69, (byte)(63 + 20)},
                  StandardCharsets.UTF_8
               )
            );
         } catch (Exception e) {
            throw new RuntimeException(
               StringDecoder7.A(
                  "\u019a\u01a7\u01a6\u0169\u01a9\u01a5\u01a0\u01a9\u01b4\u01a3\u0170\u01ae\u01b2\u01ab\u01ae\u01b4\u0176\u0506\u0509\u0511\u0504\u04fe\u050e\u050a\u050e\u0503\u050a\u051b",
                  (byte) 92,
                  65
               )
            );
         }

         // Same most-significant-first byte layout as in loadEncodedStrings.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(int)(key >>> 56);
         for(int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(int)(key << i * 8 >>> 56);
         }
         // A wrong key or a damaged entry surfaces from doFinal as BadPaddingException or
         // IllegalBlockSizeException, which this method declares.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(
            cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
            StandardCharsets.UTF_8
         );
      }

      return decodedStrings[index];
   }

   static {
      // Uses the same rotation pattern as cacheSize: 243 & 31 = 19, so 524288 (2^19) rotated right
      // by 19 gives 1, and the encoded table gets one slot.
      encodedCount = (524288 >>> 243 | 524288 << ~243 + 1) & ~0;
      // Rotating zero gives zero, so the key name comes from slot 0.
      siteIndex = 0 >>> 171 | 0 << -171;
      // Long.reverse mirrors the bit order, and the result is the seed that a receives.
      siteSeed = Long.reverse(-293612841373666601L);
      // Both tables must exist before loadEncodedStrings writes slot 0 and before invokeDecrypt
      // reads it, so this order matters.
      decodedStrings = new String[cacheSize];
      encodedStrings = new String[encodedCount];
      loadEncodedStrings();
      // Decrypts slot 0 through the linked call site and passes the resulting name to
      // AttributeKeys.keyOf.
      attributeKey = AttributeKeys.keyOf(invokeDecrypt(siteIndex, siteSeed));
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Calls a(int, long) through a lazily linked call site.
   private static String invokeDecrypt(int index, long seed) {
      // Cell 0 holds the linked call site, and a null cell means it has not been linked yet.
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if(linked == null) {
         try {
            // c uses the name argument only in its error message; site checks that the returned
            // target's type equals decryptType.
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            // The LinkageError is cached in the cell, so every later call rethrows the same error
            // instead of linking again.
            linked = CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the call type to be exactly (int, long)String; the String cast and
         // the int and long arguments fix that type, and c's asType makes the target match it.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         // pass rethrows the throwable unchanged, including checked exceptions from a.
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the handle to c, so the reflective lookup runs at most until one result is
      // stored.
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(
               1,
               MethodHandles.lookup().findStatic(EncryptedText.class, "c", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            // Reflective failures are converted to the matching LinkageError before they are
            // cached.
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Must match c's parameters and return type exactly, or findStatic throws
    * NoSuchMethodException.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   // Links call sites once and caches the result or the linkage error per cell.
   private static final class CallSiteLinker {
      /**
       * Index 0 holds the call site and index 1 holds the bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
      /**
       * Each stored cell carries either the linked value or the error raised while linking it.
       */
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         // compareAndSet from null means the first thread to store wins; a losing thread drops its
         // own result and returns the winner's, so all callers share one entry.
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return cells.get(cell);
      }

      /**
       * A cached error is thrown again on every get.
       */
      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments[2] is the MethodType from the caller; a result that is not a CallSite, or whose
       * target type differs, is rejected, Errors pass through, and other throwables become
       * BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if(made instanceof CallSite) {
               if(((CallSite)made).getTarget().type().equals(arguments[2])) {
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

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if(bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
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
         // A wrapped LinkageError is returned as is; otherwise IllegalAccessException maps to
         // IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         // NoSuchFieldError, and anything else to IncompatibleClassChangeError.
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

            // The new error's cause is the exception's own cause, or the exception itself when it
            // has none.
            Throwable cause = thrown.getCause();
            if(thrown.getCause() == null) {
               cause = thrown;
            }

            error.initCause(cause);
            return error;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
