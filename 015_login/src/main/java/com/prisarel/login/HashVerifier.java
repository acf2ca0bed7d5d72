/*
 * Checks a password against a stored value by rebuilding its hash and comparing it three ways,
 * while every literal the check needs is held as Base64 ciphertext and decrypted on first use.
 * verify calls hash, which joins a decoded prefix with the result of f on the password. Each
 * decode* helper resolves its call site once through bootstrapHandle and _91562312, and later
 * calls reuse the cached site in CallSiteLinkage. The static initializer must run first: it calls
 * initConstants, derives every index and key from constants38, then sizes the string tables before
 * initTables runs.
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

public final class HashVerifier extends StringDecryptor6 {
   private static int hashSeed;
   private static int offsetBase;
   private static int modulusBits;
   private static final String separator;
   private static int saltLength;
   private static int checksumSeed;
   private static int decodedCount;
   private static int rotationInt;
   private static long keyLong;
   private static long reservedSeed;
   private static int falseFlag;
   private static long rotationLong;
   private static int[] constants38;
   private static String[] encodedStrings;
   private static long timeMaskLong;
   private static long saltMaskLong;
   private static int tableSize6;
   private static String[] decodedStrings;
   private static long shiftMaskLong;

   /**
    * The low bit of result decides the answer: falseFlag is Integer.reverse(Integer.MIN_VALUE),
    * which moves bit 31 to bit 0 and gives 1, so any accepted form returns true.
    */
   public static boolean verify(String stored, String password, String suffix) {
      String hashed = hash(password);
      int result;
      // Accepts three forms: hash plus a decoded part plus suffix, the bare hash, or a value that
      // contains a decoded marker and whose split segment at offsetBase equals the hash.
      // Short-circuiting means split runs only when contains passed, and a null stored throws
      // NullPointerException at the first equals.
      if (!stored.equals(String.valueOf((new StringBuilder()).append(hashed).append(decodeHash(hashSeed, keyLong)).append(suffix))) && !stored.equals(hashed) && (!stored.contains(decodeContains(rotationInt, timeMaskLong ^ shiftMaskLong)) || !stored.split(decodeDelimiter(checksumSeed, rotationLong ^ secretLong))[offsetBase].equals(hashed))) {
         result = saltLength;
      } else {
         result = falseFlag;
         "".length();
         if (-StringDecoder7.C("\u043b", (byte)34, 67).length() >= StringDecoder7.B("\u00e3", (byte)34, 66).length()) {
            return ((201 + 236 - 199 + 13 ^ 150 + 140 - 123 + 19) & (49 + 3 - -90 + 92 ^ 64 + 28 - 33 + 112 ^ -StringDecoder7.C("\u043b", (byte)34, 67).length()) & 1) != 0;
         }
      }

      return (result & 1) != 0;
   }

   /**
    * The result is the decoded prefix followed by f's output for the password, so verify can
    * compare stored values that carry that same prefix.
    */
   public static String hash(String password) {
      return String.valueOf((new StringBuilder()).append(decodeSalt(saltOffset, saltMaskLong)).append(f(decodeEntry(modulusBits & indexMask, keyMaskLong), password)));
   }

   // Decrypts the string table entry at the given index once and caches it.
   private static String _876717764(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Mixes the caller's key with two constants, so only matching key values yield the seed that
      // decrypts the entry.
      long seed = key ^ 0xdL ^ 0x68280d69ef84e9a9L;
      // A null slot means the entry has not been decrypted yet, so each index pays for the cipher
      // setup only on its first call.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;

         try {
            // The transformation and key algorithm names are decoded at run time, and any failure
            // to obtain them is rethrown unchecked.
            cipher = Cipher.getInstance(StringDecoder7.D("\u0444\u0446\u0455\u0432\u0447\u0447\u0449\u0436\u0458\u0454\u044d\u045e\u0441\u045d\u046f\u0473\u0474\u047a\u0480\u047a", (byte)25, 68));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("\u0519\u051b\u052a", (byte)25, 69));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u0463\u0470\u046f\u0432\u0472\u046e\u0469\u0472\u047d\u046c\u0439\u0477\u047b\u0474\u0477\u047d\u043f\u07ce\u07c7\u07a6\u07d8\u07ca\u07d0\u07aa\u07cf\u07cf\u07cf\u07af\u07d7\u07d6\u07c7", (byte)25, 67));
         }

         "".length();
         if (((92 + 190 - 275 + 196 ^ 121 + 22 - 142 + 131) & (119 + 58 - 88 + 154 ^ 71 + 34 - -69 + 14 ^ -StringDecoder7.A("\u00d1", (byte)25, 65).length())) > 0) {
            return null;
         }

         // Spread the seed over the DES key bytes.
         byte[] keyBytes = new byte[constants38[12]];
         // Byte 0 takes the seed shifted right by constants38[13] and cast to byte, which keeps
         // its low eight bits.
         keyBytes[constants38[0]] = (byte)((int)(seed >>> constants38[13]));

         int position = constants38[6];
         while (position < constants38[12]) {
            // Each later byte first shifts the seed left by position times constants38[12], so
            // successive bytes take different bits of the seed.
            keyBytes[position] = (byte)((int)(seed << position * constants38[12] >>> constants38[13]));
            position++;
            "".length();
            if (StringDecoder7.E("\u04f5\u04f6", (byte)25, 69).length() < 0) {
               return null;
            }
         }

         // The IV is a zero array as long as the key, and the cipher mode comes from
         // constants38[14].
         cipher.init(constants38[14], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants38[12]]));
         // Base64-decodes the stored entry, decrypts it, reads it as UTF-8 and caches it, so later
         // calls with this index return the cached text.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   // Bootstrap that links each call site to the string table decryptor.
   private static Object _91562312(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Finds a static method of this class by a decoded name and descriptor, adapts it with
         // asType to the type the call site asked for, and wraps it in a MutableCallSite.
         return new MutableCallSite(lookup.findStatic(HashVerifier.class, StringDecoder7.E("\u052d\u052d\u052d\u052f\u052a\u0531\u0532\u0532\u0531", (byte)57, 69), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0119\u013b\u013d\u011d\u0141\u0160\u0158\u016e\u015a\u0129\u0167\u015d\u016b\u0165\u012e\u0153\u0175\u0174\u016c\u0172\u016c\u0141", (byte)57, 65), HashVerifier.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // The message carries the requested name and type, and the original exception is kept as
         // the cause.
         throw new RuntimeException(String.valueOf((new StringBuilder()).append(StringDecoder7.B("\u0154\u0161\u0160\u0123\u0163\u015f\u015a\u0163\u016e\u015d\u012a\u0168\u016c\u0165\u0168\u016e\u0130\u04bf\u04b8\u0497\u04c9\u04bb\u04c1\u049b\u04c0\u04c0\u04c0\u04a0\u04c8\u04c7\u04b8\u014a", (byte)57, 66)).append(name).append(StringDecoder7.B("\u012b", (byte)57, 66)).append(type.toString())), e);
      }
   }

   private static String decodeDelimiter(int index, long key) {
      // Cell 5 belongs to this helper alone, and each decode* helper uses its own cell from 0 to
      // 5.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            // Links only when the cell is empty; the numeric string is passed to the bootstrap as
            // the call site name.
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1179096418", decodeType()), (LinkageError)null);
         } catch (LinkageError error) {
            // Storing the LinkageError makes every later call rethrow that same error instead of
            // trying to link again.
            linked = CallSiteLinkage.keep(5, (Object)null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long) String type, which the cast and decodeType
         // supply.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // pass rethrows whatever the target throws, checked exceptions included, without wrapping
         // them.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the handle to _91562312 that every decode* helper shares.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(HashVerifier.class, "_91562312", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            // Reflection exceptions become the matching LinkageError, so the cell always stores an
            // Error type.
            linked = CallSiteLinkage.keep(1, (Object)null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static String decodeEntry(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1736312270", decodeType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeHash(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "498293659", decodeType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   static {
      // initConstants must run first because every derived field below reads constants38.
      initConstants();
      separator = StringDecoder7.D("\u04cb\u04c3\u04b5", (byte)67, 68);
      hashSeed = Integer.reverse(constants38[0]);
      // keyLong, saltMaskLong and keyMaskLong come from the same reversed literal, so hash and
      // verify pass identical long keys.
      keyLong = Long.reverse(-177494473512583402L);
      // An unsigned right shift combined with a left shift by the negated count rotates
      // constants38[1] right, because Java uses only the low five bits of an int shift count.
      rotationInt = constants38[1] >>> constants38[2] | constants38[1] << -constants38[2];
      timeMaskLong = Long.reverse(5587113049521651478L);
      shiftMaskLong = Long.reverse(-5764607523034234880L);
      checksumSeed = Integer.reverse(constants38[3]);
      // timeMaskLong ^ shiftMaskLong and rotationLong ^ secretLong reverse the same two literals,
      // so decodeContains and decodeDelimiter receive equal long keys.
      rotationLong = Long.reverse(5587113049521651478L);
      secretLong = Long.reverse(-5764607523034234880L);
      offsetBase = constants38[0] >>> constants38[4] | constants38[0] << (constants38[4] ^ constants38[5]) + constants38[6];
      falseFlag = Integer.reverse(Integer.MIN_VALUE);
      saltLength = constants38[0] >>> constants38[7] | constants38[0] << (constants38[7] ^ constants38[5]) + constants38[6];
      saltOffset = constants38[8] >>> constants38[9] | constants38[8] << (constants38[9] ^ constants38[5]) + constants38[6];
      saltMaskLong = Long.reverse(-177494473512583402L);
      modulusBits = (constants38[6] >>> constants38[10] | constants38[6] << -constants38[10]) & constants38[5];
      indexMask = Integer.reverse(constants38[5]);
      keyMaskLong = Long.reverse(-177494473512583402L);
      decodedCount = Integer.reverse(constants38[11]);
      tableSize6 = Integer.reverse(constants38[11]);
      // Both tables reverse constants38[11], so they have equal length, and any index passed to
      // _876717764 must be below it.
      decodedStrings = new String[decodedCount];
      encodedStrings = new String[tableSize6];
      initTables();
   }

   private static MethodType bootstrapType() {
      // The parameters match _91562312's (Lookup, String, MethodType) signature, so findStatic in
      // bootstrapHandle can locate it.
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decodeType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeContains(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1740595905", decodeType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSalt(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "2027136321", decodeType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   // Caches the linked call sites, or the error raised while linking them.
   private static final class CallSiteLinkage {
      /**
       * There are six cells because six helpers each own one slot.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps the first entry stored, so a thread that loses a race returns the
         // winner's site or error, and a cell never changes once set.
         cells.compareAndSet(cell, (CallSiteLinkage)null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A cached link failure is rethrown on every access, never retried.
         if (this.error != null) {
            throw this.error;
         }

         return this.value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // The arguments are lookup, name and type, so arguments[2] is the MethodType the
            // linked target must match exactly.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors pass through unchanged, while other throwables are wrapped in
            // BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Rejects a bootstrap unless it takes at least two parameters and its first is a
            // Lookup.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }

            // The identity handle for the class in arguments[2] makes invoke check the bootstrap's
            // result against that class.
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A cause that is already a LinkageError is returned as it is, so it is not wrapped
         // twice.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         }

         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         if (thrown instanceof IllegalAccessException) {
            error = new IllegalAccessError(thrown.getMessage());
         }

         // Later checks override earlier ones; for example, NoSuchMethodException becomes
         // NoSuchMethodError, and any type not listed stays IncompatibleClassChangeError.
         if (thrown instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(thrown.getMessage());
         }

         if (thrown instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(thrown.getMessage());
         }

         // The cause is the exception's own cause when present, otherwise the exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // Casting to the type parameter is unchecked, so the throwable leaves without being
         // declared; the RuntimeException return type only lets callers write throw.
         throw (T)thrown;
      }
   }
}
