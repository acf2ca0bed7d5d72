/*
 * Builds a command object whose third constructor argument is a String produced through a DES
 * decryption pipeline kept in StringDecryptor19's static fields. The static block fills a constant
 * table, allocates a cache and an encrypted-string table, and runs initStrings to fill the
 * encrypted table. The constructor passes a site index and the XOR of two key halves to callSite,
 * which links a call site through a bootstrap method handle and invokes its target. decodeString
 * turns a 64-bit key into DES key bytes, decrypts one Base64 entry and caches it by index.
 * CallSiteLinker keeps each linked value or its linkage error in a shared atomic array, so the
 * first stored outcome is reused by later calls.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesStringDecoder5 extends BaseCommand {
   private static long keyLow;
   private static long keyHigh;
   private static int encodedCount;
   private static int[] constants33;
   private static long rawKey;
   private static String[] encodedStrings;

   /**
    * Fills the five-slot constant table that the key-byte loops, the key length and the cipher
    * mode all index into; slots 2 to 4 come from lengths of StringDecoder7 results.
    */
   private static void initConstants39() {
      StringDecryptor19.constants46 = new int[5];
      StringDecryptor19.constants46[0] = (31 ^ 70) & ~(70 ^ 31);
      StringDecryptor19.constants46[1] = 68 + 119 - 43 + 9 ^ 27 + 0 - -48 + 70;
      StringDecryptor19.constants46[2] = 0x52 ^ 0x68 ^ StringDecoder7.D("\u0429\u042a", (byte)28, 68).length();
      StringDecryptor19.constants46[3] = StringDecoder7.E("\u04f8", (byte)28, 69).length();
      StringDecryptor19.constants46[4] = StringDecoder7.E("\u04f8\u04f9", (byte)28, 69).length();
   }

   static {
      // The constant table must exist before the next line, which reads constants46[0], and before
      // initStrings, which indexes it throughout.
      StringDecryptor19.initConstants52();
      StringDecryptor19.siteIndex = Integer.reverse(StringDecryptor19.constants46[0]);
      // The key handed to callSite is keyLow XOR keyHigh, so both halves must be set before any
      // constructor runs; the static initializer guarantees that ordering.
      StringDecryptor19.keyLow = Long.reverse(-1700692722845815359L);
      StringDecryptor19.keyHigh = Long.reverse(-7638104968020361216L);
      // Integer.reverse(Integer.MIN_VALUE) is 1: MIN_VALUE has only the top bit set, and reversing
      // moves that bit to bit 0, so each table below holds a single entry.
      StringDecryptor19.decryptedCount = Integer.reverse(Integer.MIN_VALUE);
      StringDecryptor19.encryptedCount = Integer.reverse(Integer.MIN_VALUE);
      // Every cache slot starts null, and decodeString treats a null slot as not yet decrypted.
      StringDecryptor19.decryptedCache = new String[StringDecryptor19.decryptedCount];
      StringDecryptor19.encryptedStrings24 = new String[StringDecryptor19.encryptedCount];
      // Runs last because it writes into encryptedStrings24, which must already be allocated.
      StringDecryptor19.initStrings();
   }

   /**
    * The third argument is resolved during construction, so a linkage or decryption failure
    * propagates out of the constructor unchecked.
    */
   public DesStringDecoder5(nLogin login) {
      super(login, LoginConstants.commandInfo, callSite(StringDecryptor19.siteIndex, StringDecryptor19.keyLow ^ StringDecryptor19.keyHigh));
   }

   // Resolves the string through a lazily linked call site.
   private static String callSite(int index, long key) {
      // Cell 0 holds either the linked CallSite or the LinkageError from linking it; once the cell
      // is set, later calls skip linking, and a stored error is rethrown by get.
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            // The bootstrap receives a lookup, a name and the (int, long) to String type;
            // CallSiteLinker.site rejects any result that is not a CallSite or whose target type
            // differs from that type.
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-53576578", decodeType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, (Object)null, error);
         }
      }

      try {
         // invokeExact demands the exact (int, long) to String signature, so the String cast and
         // the primitive argument types must stay exactly as written.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // pass rethrows any Throwable, checked ones included, without wrapping; the throw keyword
         // only satisfies the compiler, since pass never returns normally.
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the bootstrap handle in the same way cell 0 caches the call site.
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            // Looks up a static method on StringDecryptor19 with the (Lookup, String, MethodType)
            // shape built by bootstrapType.
            MethodHandle handle = MethodHandles.lookup().findStatic(StringDecryptor19.class, "_1326164422", bootstrapType());
            linked = CallSiteLinker.keep(1, handle, (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures are mapped to a matching LinkageError, so get only ever throws a
            // LinkageError for this cell.
            linked = CallSiteLinker.keep(1, (Object)null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Object-returning (Lookup, String, MethodType) shape, the argument list that site forwards
    * through invokeWithArguments.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Must match both the invokeExact call in callSite and the target type that site checks against
    * arguments[2].
    */
   private static MethodType decodeType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   // Decrypts the encoded string at the given index once and caches the result.
   private static String decodeString(int javaCallSitePayloadIndex, long keyXorResult) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The incoming key is XORed with two fixed masks; the second mask is the same one
      // initStrings applies to rawKey.
      long key = keyXorResult ^ 0x69L ^ 0x2b52ca625c65ca80L;
      if (StringDecryptor19.decryptedCache[javaCallSitePayloadIndex] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;

         try {
            // A failed Cipher or SecretKeyFactory lookup becomes an unchecked RuntimeException, so
            // this method declares only key, parameter and padding exceptions.
            cipher = Cipher.getInstance(StringDecoder7.C("\u04b9\u04bb\u04ca\u04a7\u04bc\u04bc\u04be\u04ab\u04cd\u04c9\u04c2\u04d3\u04b6\u04d2\u04e4\u04e8\u04e9\u04ef\u04f5\u04ef", (byte)64, 67));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("\u04b9\u04bb\u04ca", (byte)64, 68));
         } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("\u04d8\u04e5\u04e4\u04a7\u04e7\u04e3\u04de\u04e7\u04f2\u04e1\u04ae\u04ec\u04f0\u04e9\u04ec\u04f2\u04b4\u0849\u084b\u0831\u0847\u0848\u0852\u0846\u0846", (byte)64, 68));
         }

         "".length();
         if (StringDecoder7.C("\u0495\u0496\u0497", (byte)64, 67).length() < StringDecoder7.C("\u0495\u0496\u0497", (byte)64, 67).length()) {
            return null;
         }

         // Slot constants46[0] takes the key shifted right by constants46[2]; each later slot
         // takes the key shifted left by position times constants46[1], then right by
         // constants46[2], so successive slots walk through the 64-bit value.
         byte[] keyBytes = new byte[StringDecryptor19.constants46[1]];
         keyBytes[StringDecryptor19.constants46[0]] = (byte)((int)(key >>> StringDecryptor19.constants46[2]));

         int position = StringDecryptor19.constants46[3];
         while (position < StringDecryptor19.constants46[1]) {
            keyBytes[position] = (byte)((int)(key << position * StringDecryptor19.constants46[1] >>> StringDecryptor19.constants46[2]));
            position++;
            "".length();
            if (-StringDecoder7.A("\u011f", (byte)64, 65).length() >= 0) {
               return null;
            }
         }

         // constants46[4] is passed as the Cipher.init operation mode, and the IV is a zero-filled
         // array as long as the key.
         cipher.init(StringDecryptor19.constants46[4], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[StringDecryptor19.constants46[1]]));
         // The stored entry is Base64-decoded, decrypted and read as UTF-8; a wrong key usually
         // surfaces as BadPaddingException from doFinal, and the slot then stays null.
         StringDecryptor19.decryptedCache[javaCallSitePayloadIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(StringDecryptor19.encryptedStrings24[javaCallSitePayloadIndex])), StandardCharsets.UTF_8);
      }

      return StringDecryptor19.decryptedCache[javaCallSitePayloadIndex];
   }

   /**
    * Builds a cipher from rawKey with the same key-byte derivation as decodeString, then runs a
    * slot loop that fills encryptedStrings24.
    */
   private static void initStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
      StringDecryptor19.rawKey = -8955560187033836009L;
      // rawKey XOR the shared mask gives the 64-bit value the key bytes are cut from.
      long key = StringDecryptor19.rawKey ^ 0x2b52ca625c65ca80L;
      Cipher cipher = Cipher.getInstance(StringDecoder7.B("\u017f\u0181\u0190\u016d\u0182\u0182\u0184\u0171\u0193\u018f\u0188\u0199\u017c\u0198\u01aa\u01ae\u01af\u01b5\u01bb\u01b5", (byte)94, 66));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("\u0513\u0515\u0524", (byte)94, 68));
      byte[] keyBytes = new byte[StringDecryptor19.constants46[1]];
      keyBytes[StringDecryptor19.constants46[0]] = (byte)((int)(key >>> StringDecryptor19.constants46[2]));

      int position = StringDecryptor19.constants46[3];
      while (position < StringDecryptor19.constants46[1]) {
         keyBytes[position] = (byte)((int)(key << position * StringDecryptor19.constants46[1] >>> StringDecryptor19.constants46[2]));
         position++;
         "".length();
         if (-StringDecoder7.E("\u053a", (byte)94, 69).length() > StringDecoder7.A("\u015b", (byte)94, 65).length()) {
            return;
         }
      }

      cipher.init(StringDecryptor19.constants46[4], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[StringDecryptor19.constants46[1]]));

      // The loop runs slot from constants46[0] up to but not including constants46[3]; every case
      // arm stores its literal into index constants46[0], and slot only selects which literal.
      int count = StringDecryptor19.constants46[3];
      int slot = StringDecryptor19.constants46[0];
      while (slot < count) {
         switch (slot) {
         case 0: {
            StringDecryptor19.encryptedStrings24[StringDecryptor19.constants46[0]] = StringDecoder7.D("\u0517\u0511\u04fc\u050a\u0544\u052c\u053e\u0506\u054a\u052b\u0542\u0524\u0514\u054d\u0508\u0513\u0527\u050f\u0551\u052b\u0537\u055b\u0522\u0523", (byte)94, 68);
            "".length();
            if (null != null) {
               return;
            }
            break;
         }
         case 1: {
            StringDecryptor19.encryptedStrings24[StringDecryptor19.constants46[0]] = StringDecoder7.C("\u0517\u0511\u04fc\u050a\u0544\u052c\u053e\u0506\u054a\u052b\u0543\u0525\u0541\u054b\u0511\u0529\u0515\u0545\u0553\u0513\u0552\u054b\u0522\u0523", (byte)94, 67);
            "".length();
            if (-StringDecoder7.E("\u053a", (byte)94, 69).length() > 0) {
               return;
            }
            break;
         }
         case 2: {
            StringDecryptor19.encryptedStrings24[StringDecryptor19.constants46[0]] = StringDecoder7.A("\u0172\u01a8\u0186\u016f\u01a5\u016f\u0187\u0193\u0173\u0174\u0186\u017a\u01be\u01c1\u01b5\u01b8\u0197\u01a6\u017c\u0197\u0184\u01a1\u018e\u018f", (byte)94, 65);
            "".length();
            if ((0x3c ^ 0x39) == 0) {
               return;
            }
            break;
         }
         case 4:
            StringDecryptor19.encryptedStrings24[StringDecryptor19.constants46[0]] = StringDecoder7.E("\u0549\u0562\u0564\u057f\u0590\u058e\u056d\u0571\u0578\u055c\u0569\u0562", (byte)94, 69);
            break;
         default:
            break;
         }

         slot++;
         "".length();
         if (((0x9c ^ 0x9b ^ (0x35 ^ 7)) & (0x41 ^ 0xc ^ (0x30 ^ 0x48) ^ -StringDecoder7.F("\u053a", (byte)94, 70).length())) > StringDecoder7.E("\u053a\u053b\u053c", (byte)94, 69).length()) {
            return;
         }
      }

      "".length();
      if ((0xa2 ^ 0xa6) != (0x4b ^ 0x4f)) {
         return;
      }
   }

   /**
    * Immutable holder pairing a linked value with the LinkageError raised while linking it, stored
    * per cell so the first outcome, success or failure, is what every later caller sees.
    */
   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         // compareAndSet stores only into an empty cell, so when two threads link at once the
         // first holder stored wins and both callers return it.
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs the bootstrap and accepts the result only if it is a CallSite whose target type
       * equals arguments[2]; Errors pass through unchanged, and other throwables are wrapped in
       * BootstrapMethodError.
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
       * Accepts only a bootstrap that takes at least two parameters with a Lookup first; its
       * result goes through identity for the class in arguments[2], which casts it to that class.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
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

      /**
       * Reuses a LinkageError already carried as the cause; otherwise it picks the most specific
       * error for the exception type, defaults to IncompatibleClassChangeError, and chains the
       * original cause, or the exception itself when there is none.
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

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            error.initCause(thrown.getCause() != null ? thrown.getCause() : thrown);
         }

         return error;
      }

      /**
       * The unchecked cast lets a checked Throwable leave methods that do not declare it; the
       * RuntimeException return type exists only so callers can write throw.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
