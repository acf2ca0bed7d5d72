/*
 * Reads text from files and input streams, either as a list of lines or as one string joined from
 * them, with UTF-8 whenever no charset is given. Every read opens a LineReader through openReader,
 * loops readLine until it returns null, and closes the reader, keeping the first failure and
 * attaching any close failure to it as suppressed. The joining separator is not a literal: the
 * static initializer fills encryptedStrings, and a(...) decrypts an entry with a Cipher on first
 * use and caches it in decryptedStrings. Calls reach a(...) through method-handle call sites built
 * by c(...) and held in CallSiteCache slots, so each slot is linked once.
 */
package com.prisarel.login;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class FileLines {

   /**
    * Cache of decrypted text, indexed by the same id as encryptedStrings; a null slot means that
    * entry has not been decrypted yet.
    */
   private static String[] decryptedStrings;
   private static String[] encryptedStrings;
   private static long keyBits;
   private static long seedHigh;
   private static long seedLow;
   private static long keyMask = Long.reverse(-1347465102172483158L);
   /**
    * Rotating 0 by any distance gives 0, and & ~0 keeps every bit, so this is 0, the table id
    * readFileString passes to decryptPrimary.
    */
   private static int rotateShift = (0 >>> 15 | 0 << -15) & ~0;
   private static int joinSeparator;
   private static int encryptedCount;
   private static int cacheSize;

   static {
      seedHigh = Long.reverse(-3797423299462032982L);
      seedLow = Long.reverse(2738188573441261568L);
      // Reversing the bits of Integer.MIN_VALUE moves its single top bit to bit 0, giving 1, the
      // id readStreamStringWith uses.
      joinSeparator = Integer.reverse(Integer.MIN_VALUE);
      // A shift by 0 leaves 2 unchanged, so the cache has two slots, ids 0 and 1.
      cacheSize = (2 >>> 0 | 2 << -0) & ~0;
      // Reversing 2^30 gives 2, matching the two entries initTables writes.
      encryptedCount = Integer.reverse(1073741824);
      // Both arrays must exist before initTables runs, because it writes into encryptedStrings and
      // a(...) later indexes both.
      decryptedStrings = new String[cacheSize];
      encryptedStrings = new String[encryptedCount];
      initTables();
   }

   @CheckReturnValue
   public static LineReader openReader(InputStream inputStream) {
      return openReader(inputStream, StandardCharsets.UTF_8);
   }

   @CheckReturnValue
   public static LineReader openReader(File file) {
      return openReader(file, StandardCharsets.UTF_8);
   }

   public static List<String> readLines(InputStream inputStream) {
      return readLinesWith(inputStream, StandardCharsets.UTF_8);
   }

   @CheckReturnValue
   public static LineReader openReader(File file, Charset charset) {
      try {
         // Unlike readFileLinesWith, this does not check that the file exists first, so a missing
         // or unreadable file surfaces as a RuntimeException wrapping FileNotFoundException.
         return openReader(new FileInputStream(file), charset);
      } catch (FileNotFoundException error) {
         throw new RuntimeException(error);
      }
   }

   @CheckReturnValue
   public static LineReader openReader(InputStream inputStream, Charset charset) {
      return new LineReader(inputStream, charset);
   }

   public static String readString(File file) {
      return readFileString(file, StandardCharsets.UTF_8);
   }

   public static List<String> readLinesWith(InputStream inputStream, Charset charset) {
      List<String> result = new ArrayList();
      LineReader reader = openReader(inputStream, charset);
      // Records a failure from the read loop so the finally block can tell a normal exit from an
      // exceptional one, the same pattern try-with-resources produces.
      Throwable throwable = null;

      try {
         String line;
         while ((line = reader.readLine()) != null) {
            result.add(line);
         }
         // Returning from inside the try still runs the finally block, so the reader is closed
         // after every line has been collected.
         return result;
      } catch (Throwable error) {
         throwable = error;
         throw error;
      } finally {
         if (reader != null) {
            // On the failure path a close error is attached as suppressed so it does not hide the
            // original exception; on the normal path a close error propagates as is.
            if (throwable != null) {
               try {
                  reader.close();
               } catch (Throwable suppressed) {
                  throwable.addSuppressed(suppressed);
               }
            } else {
               reader.close();
            }
         }

      }
   }

   // Looked up by name from the call site bootstrap in c(...); decrypts and caches a table entry.
   private static String a(int id, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key depends only on salt, so the same salt always gives the same eight key bytes.
      long derivedKey = (salt ^ 100L) ^ 0xb4c816240f72cd89L;
      // Only the first call for an id decrypts; later calls return the cached text whatever salt
      // they pass.
      if (decryptedStrings[id] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte)(25 + 43), (byte)(55 + 14), (byte)(6 + 77), (byte)(33 + 14), (byte)(55 + 12), (byte)(62 + 4), (byte)(27 + 40), 47, (byte)(72 + 8), (byte)(42 + 33), (byte)(10 + 57), (byte)(76 + 7), (byte)(50 + 3), (byte)(15 + 65), (byte)(24 + 73), (byte)(47 + 53), (byte)(24 + 76), (byte)(20 + 85), (byte)(81 + 29), 103}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte)(21 + 62)}, StandardCharsets.UTF_8));
         } catch (Exception error) {
            // Thrown if the cipher or the key factory cannot be obtained from the installed
            // providers.
            throw new RuntimeException(StringDecoder7.B("\u019a\u01a7\u01a6\u0169\u01a9\u01a5\u01a0\u01a9\u01b4\u01a3\u0170\u01ae\u01b2\u01ab\u01ae\u01b4\u0176\u0511\u04f2\u04f3\u04fc\u050b\u0509\u050d\u04f2\u0518\u04fa", (byte)92, 66));
         }

         byte[] keyBytes = new byte[8];
         // Splits derivedKey into eight bytes, most significant first: shifting left by index*8
         // drops the higher bytes, then >>> 56 keeps the next one, so index 1 yields bits 55 to
         // 48.
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));
         int index = 1;

         while(true) {
            if (index >= 8) {
               // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
               cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
               // The table entry is Base64 text; it is decoded to bytes, decrypted, read as UTF-8
               // and stored, so later lookups skip the cipher.
               decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
               break;
            }

            keyBytes[index] = (byte)((int)(derivedKey << index * 8 >>> 56));
            ++index;
         }
      }

      return decryptedStrings[id];
   }

   public static String readFileString(File file, Charset charset) {
      List<String> lines = readFileLinesWith(file, charset);
      // A missing file gives an empty list, so the result is the empty string, though the
      // separator lookup still runs.
      return String.join(decryptPrimary(rotateShift, keyMask), lines);
   }

   public static List<String> readFileLines(File file) {
      return readFileLinesWith(file, StandardCharsets.UTF_8);
   }

   // Bootstrap for the dynamic string call sites, looked up by name in decryptHandle().
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Finds a static method of this class by name and descriptor, adapts it with asType to
         // the type the call site asks for, and wraps it in a MutableCallSite; any failure becomes
         // a RuntimeException naming the requested name and type.
         return new MutableCallSite(lookup.findStatic(FileLines.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00c5\u00e7\u00e9\u00c9\u00ed\u010c\u0104\u011a\u0106\u00d5\u0113\u0109\u0117\u0111\u00da\u00ff\u0121\u0120\u0118\u011e\u0118\u00ed", (byte)15, 66), FileLines.class.getClassLoader())).asType(type));
      } catch (Exception error) {
         throw new RuntimeException(StringDecoder7.B("\u0100\u010d\u010c\u00cf\u010f\u010b\u0106\u010f\u011a\u0109\u00d6\u0114\u0118\u0111\u0114\u011a\u00dc\u0477\u0458\u0459\u0462\u0471\u046f\u0473\u0458\u047e\u0460\u00f2", (byte)15, 66) + name + StringDecoder7.A("\u00d7", (byte)15, 65) + type.toString(), error);
      }
   }

   public static String readStreamString(InputStream inputStream) {
      return readStreamStringWith(inputStream, StandardCharsets.UTF_8);
   }

   private static void initTables() {
      try {
         keyBits = 6163285693426250451L;
         // Same key derivation as in a(...), applied to the fixed keyBits instead of a caller's
         // salt.
         long derivedKey = keyBits ^ 0xb4c816240f72cd89L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte)(21 + 48), (byte)(48 + 35), (byte)(24 + 23), (byte)(25 + 42), (byte)(43 + 23), (byte)(44 + 23), (byte)(21 + 26), (byte)(61 + 19), 75, (byte)(25 + 42), (byte)(57 + 26), (byte)(39 + 14), (byte)(9 + 71), (byte)(86 + 11), (byte)(59 + 41), (byte)(68 + 32), (byte)(21 + 84), (byte)(10 + 100), (byte)(28 + 75)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte)(41 + 28), 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With tableIndex at 1 the loop runs only for stringIndex 0, so only the case 0
         // assignments fill the table.
         int tableIndex = 1;

         for (int stringIndex = 0; stringIndex < tableIndex; stringIndex++) {
            switch (stringIndex) {
               case 0:
                  // Each entry is stored as returned by StringDecoder7 and is later Base64-decoded
                  // and decrypted by a(...) under the matching id.
                  encryptedStrings[0] = StringDecoder7.B("\u018a\u0164\u0179\u01a2\u016a\u017b\u0186\u0180\u017d\u01a4\u01a8\u017b", (byte)90, 66);
                  encryptedStrings[1] = StringDecoder7.B("\u018a\u0164\u0179\u01a2\u016a\u017b\u0186\u0180\u017d\u01a4\u01a8\u017b", (byte)90, 66);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.B("\u0180\u0164\u018d\u01ab\u017c\u0184\u019a\u01b4\u0183\u018f\u0182\u017b", (byte)90, 66);
                  encryptedStrings[1] = StringDecoder7.B("\u0187\u017f\u016b\u017f\u017d\u01a7\u018c\u0182\u01a4\u01a2\u01b4\u017b", (byte)90, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F("\u056f\u0558\u0588\u057a\u057c\u058c\u0564\u056b\u0574\u0594\u0598\u0558\u057a\u0554\u058c\u0558\u059f\u056f\u056b\u058c\u056d\u057c\u0569\u056a", (byte)90, 70);
                  break;
               case 3:
               default:
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.A("\u016c\u016c\u016c\u0187\u01b0\u016c\u0193\u01a8\u0184\u0192\u019f\u016d\u0186\u0174\u018e\u0179\u017c\u0199\u019a\u017e\u01c1\u01bf\u0186\u0187", (byte)90, 65);
            }
         }
      } catch (Throwable exception) {
         // Passes any failure on to the caller, checked ones included, without declaring it; the
         // throw keyword is there only for the compiler, since rethrowUnchecked never returns.
         throw rethrowUnchecked(exception);
      }
   }

   public static String readStreamStringWith(InputStream inputStream, Charset charset) {
      List<String> lines = readLinesWith(inputStream, charset);
      // seedHigh ^ seedLow is the salt from which a(...) derives the key for entry 1.
      return String.join(decryptSecondary(joinSeparator, seedHigh ^ seedLow), lines);
   }

   public static List<String> readFileLinesWith(File file, Charset charset) {
      List<String> result = new ArrayList();
      // A missing file yields an empty list instead of an exception.
      if (file.exists()) {
         LineReader reader = openReader(file, charset);
         Throwable throwable = null;

         try {
            String line;
            while ((line = reader.readLine()) != null) {
               result.add(line);
            }
         } catch (Throwable error) {
            throwable = error;
            throw error;
         } finally {
            if (reader != null) {
               if (throwable != null) {
                  try {
                     reader.close();
                  } catch (Throwable suppressed) {
                     throwable.addSuppressed(suppressed);
                  }
               } else {
                  reader.close();
               }
            }

         }
      }

      return result;
   }

   /**
    * T is inferred as an unchecked type at the call site and the cast is erased, so the original
    * Throwable is thrown unchanged without being declared.
    */
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable error) throws T {
      throw (T) error;
   }

   private static String decryptPrimary(int id, long salt) {
      // Slot 0 holds this method's call site; the first caller builds it and later callers reuse
      // it.
      CallSiteCache cache = CallSiteCache.cells.get(0);
      if (cache == null) {
         try {
            // Runs the bootstrap from decryptHandle with this class's lookup, a name and the (int,
            // long) to String type; a LinkageError is stored in the slot, so every later call
            // rethrows it instead of retrying.
            cache = CallSiteCache.keep(0, CallSiteCache.site(decryptHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the target type to match exactly, (int, long) returning String, which
         // site(...) has already checked against decryptType.
         return (String)((CallSite)cache.get()).getTarget().invokeExact(id, salt);
      } catch (Throwable thrown) {
         // Rethrows whatever a(...) raised, including its checked cipher exceptions, without
         // wrapping it.
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Resolves the handle to the bootstrap c(...) and caches it in slot 1, where both decrypt call
    * sites share it.
    */
   private static MethodHandle decryptHandle() {
      CallSiteCache cache = CallSiteCache.cells.get(1);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(FileLines.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // A reflective failure is turned into the matching LinkageError, so it can be stored
            // and rethrown like other link failures.
            cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)cache.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   private static MethodType decryptType() {
      return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
   }

   /**
    * Works like decryptPrimary but keeps its own call site in slot 2.
    */
   private static String decryptSecondary(int id, long salt) {
      CallSiteCache cache = CallSiteCache.cells.get(2);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(2, CallSiteCache.site(decryptHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(id, salt);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Holds lazily built linkage results in three shared slots, each either a value or the
    * LinkageError that building it raised.
    */
   private static final class CallSiteCache {

      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(3);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int slot, Object value, LinkageError error) {
         // compareAndSet keeps the first value stored; a thread that loses the race reads back the
         // winner's entry, so all callers share one result per slot.
         cells.compareAndSet(slot, null, new CallSiteCache(value, error));
         return cells.get(slot);
      }

      Object get() {
         if (this.error != null) {
            // Rethrows the same stored error object on every call.
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes a bootstrap method and accepts the result only if it is a CallSite whose target
       * type equals args[2], the requested MethodType; Errors pass through and any other failure
       * is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle boot, Object... args) {
         try {
            Object result = boot.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle boot, Object... args) {
         try {
            // Accepts only bootstraps with at least two parameters whose first is a Lookup; the
            // result goes through identity on args[2], which casts it to that class.
            if (boot.type().parameterCount() >= 2 && boot.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class)args[2]).invoke(boot.invokeWithArguments(args));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException error) {
         // A cause that is already a LinkageError is returned as is.
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError)error.getCause();
         } else {
            // The error class follows the exception type: IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException each get their matching Error, and
            // anything else gets IncompatibleClassChangeError; the cause is the original's cause,
            // or the original itself when it has none.
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
               result = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
               result = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
               result = new NoSuchFieldError(error.getMessage());
            }

            ((LinkageError)result).initCause(error.getCause() == null ? error : error.getCause());
            return (LinkageError)result;
         }
      }

      /**
       * Uses the same erased-cast rethrow as rethrowUnchecked.
       */
      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T) error;
      }
   }
}
