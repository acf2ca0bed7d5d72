/*
 * Holds a prefix and suffix pair and checks a login value. verify joins the prefix bytes, the
 * caller's data, a salted tail of the given text and the suffix bytes, digests the result and
 * compares it with a string read from a JSON object. The JSON key comes from lookupString.
 * lookupString goes through a MutableCallSite that bootstrap method c builds once; its target
 * decrypts a Base64 entry of encryptedStrings with a DES key derived from a long, then caches the
 * text. The static initializer fills that table before any lookup can run.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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

public class AccountRef {

   /**
    * Evaluates to 1: 132 & 31 = 4, so 16 >>> 4 = 1, and ~132 + 1 = -132 gives a shift of 28, so 16
    * << 28 overflows to 0.
    */
   private static int decryptedCacheSize = (16 >>> 132 | 16 << ~132 + 1) & ~0;
   /**
    * Integer.reverse(0) is 0, and the XOR pairs cancel, so this and the other source and target
    * offsets below all evaluate to 0. Each arraycopy in verify therefore starts at the beginning
    * of its array.
    */
   private static int payloadSourceOffset = Integer.reverse(0);
   private static int middleSourceOffset = Integer.reverse(0) ^ 293259072 ^ 293259072;
   private static String[] decryptedStrings = new String[decryptedCacheSize];
   /**
    * Reversing MIN_VALUE moves the sign bit to bit 0, giving 1, so encryptedStrings has one entry.
    */
   private static int encryptedCount = Integer.reverse(Integer.MIN_VALUE);
   private static int prefixSourceOffset = Integer.reverse(0) ^ -538229507 ^ -538229507;
   private static int prefixTargetOffset = (0 >>> 180 | 0 << ~180 + 1) & ~0;
   private static String[] encryptedStrings = new String[encryptedCount];
   private static long keyMaterial = 0L;
   /**
    * Evaluates to 80: 1310720 is 80 * 2^14, so >>> 14 gives 80, while the shift by -14 (18 bits)
    * pushes the value out of the int, giving 0.
    */
   private static int saltSubstringStart = 1310720 >>> 14 | 1310720 << ~14 + 1;
   /**
    * Evaluates to 123: 70 & 31 = 6 and 7872 >>> 6 is 123, the shift by 26 overflows to 0, and the
    * two XORs by 70 cancel.
    */
   private static int saltChar = (7872 >>> 70 | 7872 << -70) ^ 70 ^ 70;
   /**
    * Prefix and suffix are placed, as UTF-8 bytes, at the two ends of the digested buffer in
    * verify.
    */
   private final String prefix;
   private final String suffix;
   /**
    * Passed unchanged as the key argument of lookupString; a mixes it with two constants before
    * deriving key bytes.
    */
   private static long seed = Long.reverse(4796003874188861106L);
   private static int stringIndex = 0 >>> 81 | 0 << ~81 + 1;
   private static int suffixSourceOffset = (0 >>> 75 | 0 << -75) & ~0;


   public String getSuffix() {
      return this.suffix;
   }

   public AccountRef(String prefix, String suffix) {
      this.prefix = prefix;
      this.suffix = suffix;
   }

   // Resolves a string constant through a lazily bootstrapped call site.
   private static String lookupString(int index, long key) {
      // Slot 0 caches the linked call site. On first use it is built by calling c with a lookup, a
      // name and the (int, long)String type. A LinkageError is stored instead of the site, so
      // later calls rethrow it.
      LinkageCell linked = LinkageCell.cells.get(0);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long)String type, which LinkageCell.site has already
         // checked. Any throwable from the target, checked ones included, leaves unchanged through
         // pass.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   public String getPrefix() {
      return this.prefix;
   }

   // Bootstrap method, found by name; binds the call site to the static decrypting method.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The found static method is adapted by asType to the requested type; name is only used
         // in the error message below.
         return new MutableCallSite(lookup.findStatic(AccountRef.class, new String(new byte[]{(byte)(73 + 24)}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0143\u0165\u0167\u0147\u016b\u018a\u0182\u0198\u0184\u0153\u0191\u0187\u0195\u018f\u0158\u017d\u019f\u019e\u0196\u019c\u0196\u016b", (byte)78, 65), AccountRef.class.getClassLoader())).asType(type));
      } catch (Exception exception) {
         throw new RuntimeException(StringDecoder7.F("\u056d\u057a\u0579\u053c\u057c\u0578\u0573\u057c\u0587\u0576\u0543\u0581\u0585\u057e\u0581\u0587\u0549\u08b6\u08cf\u08ce\u08df\u08e8\u08c0\u08c1\u08e2\u08d7\u08e6\u08e5\u08c1\u08e5\u08ec\u0563", (byte)78, 70) + name + StringDecoder7.A("\u0155", (byte)78, 65) + type.toString(), exception);
      }
   }

   static {
      // Runs at class initialization, so the encrypted table is filled before a can first read it.
      initStrings();
   }

   // Fills the table of encrypted strings; the loop only runs the first case.
   private static void initStrings() {
      try {
         keyMaterial = 5582553133133558142L;
         // Uses the same constant that a XORs in, applied to the fixed keyMaterial.
         long key = keyMaterial ^ 0x54c3fbedfcf97a3dL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(11 + 57), (byte)(47 + 22), (byte)(76 + 7), (byte)(13 + 34), (byte)(52 + 15), (byte)(47 + 19), 67, (byte)(19 + 28), (byte)(38 + 42), (byte)(39 + 36), (byte)(59 + 8), (byte)(21 + 62), (byte)(33 + 20), (byte)(51 + 29), 97, (byte)(73 + 27), (byte)(74 + 26), (byte)(53 + 52), (byte)(50 + 60), (byte)(60 + 43)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte)(39 + 30), 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Splits the long into 8 big-endian bytes. Shifting left by position*8 drops the higher
         // bytes and >>> 56 keeps the next one, so position 1 yields bits 55..48.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int position = 1; position < 8; ++position) {
            keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the IV is a fixed 8-byte array.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int entry = 0; entry < count; ++entry) {
            switch(entry) {
            case 0:
               // Stores the single Base64 entry, decoded by StringDecoder7 when the class loads.
               encryptedStrings[0] = StringDecoder7.C("\u049d\u04c3\u04b6\u04c3\u04b2\u0499\u0480\u04c3\u04a2\u0495\u0496\u04c4\u048a\u04ac\u04cb\u0492\u0494\u04a9\u04ca\u0489\u0491\u04c7\u049e\u049f", (byte)50, 67);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.A("\u0135\u015b\u014e\u015b\u014a\u0131\u0118\u015b\u013a\u012d\u012e\u0154\u0141\u0126\u0127\u014c\u0161\u015a\u0168\u014e\u014d\u015f\u0136\u0137", (byte)50, 65);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.F("\u0565\u0528\u0543\u0528\u056a\u056d\u0535\u0520\u053a\u0544\u0539\u0536", (byte)50, 70);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.E("\u051f\u053b\u053b\u055b\u0546\u0543\u055a\u0560\u0558\u0561\u0542\u0572\u054f\u0552\u056b\u052e\u0556\u0550\u0555\u057b\u0573\u055b\u053b\u054c\u0570\u057f\u053f\u0557\u053f\u054e\u0542\u0561", (byte)50, 69);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow lets a checked exception leave the static initializer as is, which aborts class
         // initialization.
         throw rethrow(thrown);
      }
   }

   // Decrypts and caches the string at index; looked up by name from c.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The first decryption for an index is cached. After that the key argument is ignored, so
      // every caller must pass the same key for that index.
      long mixedKey = key ^ 0x3cL ^ 0x54c3fbedfcf97a3dL;
      // Both tables have length 1, so only index 0 is valid; any other index throws
      // ArrayIndexOutOfBoundsException.
      if(decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte)(47 + 21), (byte)(42 + 27), 83, (byte)(46 + 1), (byte)(58 + 9), (byte)(36 + 30), (byte)(27 + 40), (byte)(23 + 24), (byte)(44 + 36), (byte)(10 + 65), (byte)(48 + 19), (byte)(39 + 44), 53, (byte)(3 + 77), (byte)(12 + 85), (byte)(25 + 75), (byte)(2 + 98), (byte)(19 + 86), (byte)(103 + 7), (byte)(61 + 42)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte)(46 + 37)}, StandardCharsets.UTF_8));
         } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("\u011a\u0127\u0126\u00e9\u0129\u0125\u0120\u0129\u0134\u0123\u00f0\u012e\u0132\u012b\u012e\u0134\u00f6\u0463\u047c\u047b\u048c\u0495\u046d\u046e\u048f\u0484\u0493\u0492\u046e\u0492\u0499", (byte)28, 66));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(mixedKey >>> 56));

         for(int position = 1; position < 8; ++position) {
            keyBytes[position] = (byte)((int)(mixedKey << position * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored entry, decrypts and unpads it, and reads the plain bytes as
         // UTF-8.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   /**
    * The unchecked generic cast lets any Throwable escape undeclared. The RuntimeException return
    * type lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   // Compares the value stored in the JSON object with the digest of prefix, data, salted text and suffix.
   public boolean verify(JSONObject object, String text, byte[] data) {
      String expected = object.getString(lookupString(stringIndex, seed));
      // The salt is the char with code 123 followed by text from index 80 onward. Text shorter
      // than 80 chars throws StringIndexOutOfBoundsException, and text of exactly 80 chars leaves
      // only that single char.
      byte[] saltedBytes = ((char)saltChar + text.substring(saltSubstringStart)).getBytes(StandardCharsets.UTF_8);
      byte[] prefixBytes = this.prefix.getBytes(StandardCharsets.UTF_8);
      byte[] suffixBytes = this.suffix.getBytes(StandardCharsets.UTF_8);
      // The parts are laid out back to back. For example, a 2-byte prefix and 3-byte data place
      // the salted bytes at offset 5.
      byte[] combined = new byte[prefixBytes.length + data.length + saltedBytes.length + suffixBytes.length];
      System.arraycopy(prefixBytes, prefixSourceOffset, combined, prefixTargetOffset, prefixBytes.length);
      System.arraycopy(data, payloadSourceOffset, combined, prefixBytes.length, data.length);
      System.arraycopy(saltedBytes, middleSourceOffset, combined, prefixBytes.length + data.length, saltedBytes.length);
      System.arraycopy(suffixBytes, suffixSourceOffset, combined, prefixBytes.length + data.length + saltedBytes.length, suffixBytes.length);
      String digest = DigestHelper.keyPartOne.timeout2(combined);
      // The comparison is exact string equality on the digest text.
      return digest.equals(expected);
   }

   private static MethodHandle bootstrapHandle() {
      // Slot 1 caches the handle to c. failure converts reflective exceptions so the cell only
      // ever holds a LinkageError.
      LinkageCell linked = LinkageCell.cells.get(1);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(AccountRef.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
         } catch (LinkageError error) {
            linked = LinkageCell.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType decryptType() {
      // The type (int, long)String matches a and the invokeExact call in lookupString.
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static MethodType bootstrapType() {
      // The bootstrap shape (Lookup, String, MethodType) returning Object matches c.
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static final class LinkageCell {
      /**
       * Two slots: 0 holds the call site, 1 holds the bootstrap handle.
       */
      static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      LinkageCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LinkageCell keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps the first stored cell, so threads that link at the same time all
         // get the same winner back.
         cells.compareAndSet(cell, null, new LinkageCell(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned as is. Otherwise the checks run in order, the last
         // matching type wins, and IncompatibleClassChangeError is the fallback.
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

            // Attaches the exception's own cause when present, otherwise the exception itself.
            error.initCause(thrown.getCause() == null?thrown:thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // The arguments arrive in bootstrap order (lookup, name, expected type), so the type
            // sits at index 2.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else {
               // Rejects a site whose target type differs from the requested one.
               if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return made;
               }
            }
         } catch (Error error) {
            // Errors pass through unchanged; any other throwable is wrapped in
            // BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Requires at least two parameters with a Lookup first. The bootstrap result is then
            // cast to the class at arguments[2] through an identity handle.
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }
   }
}
