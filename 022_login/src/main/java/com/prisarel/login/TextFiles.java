/*
 * Reads text from files or input streams, either as a list of lines or as one string, by draining
 * a LineReader that the read closes before returning. Each overload without a charset uses UTF-8
 * and delegates to the variant that takes one. The string that joins lines in readText and
 * readFileText is not a literal: separator and delimiter link a call site through the bootstrap c
 * to the static lookup method, which DES-decrypts one entry of encodedStrings and caches the
 * result in decodedStrings. The static initializer must size both tables and run initTables before
 * any join, and CallSiteLinkage caches each linked site or linking error.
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

public class TextFiles {
  /**
   * Cache of decrypted entries, filled lazily by index in a; a null slot means not yet decrypted.
   */
  private static String[] decodedStrings;
  private static int indexMask;
  /**
   * Base64 ciphertexts written by initTables; a reads the slot with the same index.
   */
  private static String[] encodedStrings;
  private static long cipherKey;
  private static long siteSeed;
  private static int cacheSize;
  private static long cipherSeed;
  private static int siteOffset;
  private static int encodedSize;
  /**
   * Both shifts act on zero, so this is 0; readFileText therefore asks for table entry 0.
   */
  private static int baseOffset = 0 >>> 82 | 0 << -82;

   // Bootstrap for the dynamic call sites; looked up by name, links them to the string lookup method "a".
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // asType adapts the found method to the type requested by the call site, so invokeExact
         // in separator and delimiter matches (int, long) returning String.
         return new MutableCallSite(lookup.findStatic(TextFiles.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0416\u0438\u043a\u041a\u043e\u045d\u0455\u046b\u0457\u0426\u0464\u045a\u0468\u0462\u042b\u0450\u0472\u0471\u0469\u046f\u0469\u043e", (byte)19, 68), TextFiles.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // The name argument is used only here, in the error message; the lookup target does not
         // depend on it.
         throw new RuntimeException(StringDecoder7.B("\u0108\u0115\u0114\u00d7\u0117\u0113\u010e\u0117\u0122\u0111\u00de\u011c\u0120\u0119\u011c\u0122\u00e4\u0469\u0476\u046f\u0474\u0473\u0477\u0471\u047d\u0475\u00f9", (byte)19, 66) + name + StringDecoder7.D("\u0428", (byte)19, 68) + type.toString(), e);
      }
   }

   public static List<String> readLines(File file) {
      return readLines(file, StandardCharsets.UTF_8);
   }

   public static String readText(InputStream inputStream, Charset charset) {
      List<String> lines = readLines(inputStream, charset);
      // siteOffset is 1, so lines are joined with decrypted entry 1; an empty list gives an empty
      // string.
      return String.join(separator(siteOffset, siteSeed), lines);
   }

   public static String readFileText(File file) {
      return readFileText(file, StandardCharsets.UTF_8);
   }

   @CheckReturnValue
   public static LineReader openReader(InputStream inputStream, Charset charset) {
      return new LineReader(inputStream, charset);
   }

   static {
      // Shift distances are taken mod 32: -1 >>> 17 is 0x7FFF and -1 << 15 is 0xFFFF8000, so their
      // OR and the mask are -1, leaving any index unchanged.
      indexMask = (-1 >>> 49 | -1 << ~49 + 1) & ~0;
      cipherSeed = Long.reverse(5950939489483570870L);
      // Reversing the bits of 0x80000000 gives 1.
      siteOffset = Integer.reverse(-2147483648);
      // Same literal as cipherSeed, so both joins pass the same key input to a.
      siteSeed = Long.reverse(5950939489483570870L);
      // Reversing 1 << 30 gives 2; 2 << -32 shifts by 0, so both tables hold two slots, enough for
      // indexes 0 and 1.
      cacheSize = Integer.reverse(1073741824);
      encodedSize = (2 >>> 32 | 2 << -32) & ~0;
      decodedStrings = new String[cacheSize];
      encodedStrings = new String[encodedSize];
      // Runs last because it writes into encodedStrings, which must already exist.
      initTables();
   }

   // Fills the table of encrypted strings that "a" decrypts on demand.
   private static void initTables() {
      try {
         cipherKey = 7889393359660231021L;
         // Example of the byte split below: keyBits 0x0102030405060708 yields key bytes 1 through
         // 8, most significant first.
         long keyBits = cipherKey ^ 0xa5a0249d7c780562L;
         Cipher cipher = Cipher.getInstance(new String(new byte[] {(byte)50 + 18, (byte)57 + 12, (byte)58 + 25, (byte)30 + 17, (byte)56 + 11, (byte)23 + 43, (byte)38 + 29, (byte)47, (byte)56 + 24, (byte)55 + 20, (byte)56 + 11, (byte)37 + 46, (byte)20 + 33, (byte)80, (byte)15 + 82, (byte)98 + 2, (byte)40 + 60, (byte)38 + 67, (byte)96 + 14, (byte)66 + 37}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, (byte)55 + 14, 83}, StandardCharsets.UTF_8));
         byte[] bytes = new byte[8];
         bytes[0] = (byte)(keyBits >>> 56);
         for (int i = 1; i < 8; i++) {
            // Shifting left by i bytes and then right by 56 isolates byte i counted from the top.
            bytes[i] = (byte)(keyBits << i * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero IV.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
         int count = 1;
         // count is 1, so only step 0 runs and both table slots are filled from case 0.
         for (int step = 0; step < count; step++) {
            switch (step) {
               case 0:
                  encodedStrings[0] = StringDecoder7.A("\u017c\u0138\u017f\u015e\u0168\u0174\u0171\u015a\u014c\u013f\u0156\u014b", (byte)66, 65);
                  encodedStrings[1] = StringDecoder7.E("\u0577\u0533\u057a\u0559\u0563\u056f\u056c\u0555\u0547\u053a\u0551\u0546", (byte)66, 69);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.B("\u0148\u0152\u0175\u0168\u0159\u0178\u017e\u0150\u0185\u0161\u013d\u014b", (byte)66, 66);
                  encodedStrings[1] = StringDecoder7.E("\u055f\u056a\u0535\u0557\u0550\u0537\u0556\u0550\u0531\u055b\u054d\u0546", (byte)66, 69);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.B("\u012e\u0176\u013b\u014b\u015b\u017c\u0162\u015f\u015e\u015e\u0153\u0161\u0140\u0174\u0176\u018c\u0165\u014a\u0182\u0165\u014b\u0172\u015c\u018f\u0184\u0186\u0170\u0160\u0170\u014b\u0194\u0194", (byte)66, 66);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.C("\u04d3\u04cf\u04ac\u04c0\u04b5\u04f4\u04f2\u04cd\u04ca\u04d5\u04e9\u04fd\u04f9\u04d7\u04f7\u04d4\u04e5\u04bb\u04de\u04df\u04da\u04d1\u04ce\u04cf", (byte)66, 67);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Checked crypto exceptions leave the static initializer unwrapped through rethrow.
         throw rethrow(thrown);
      }
   }
   public static List<String> readLines(InputStream inputStream) {
      return readLines(inputStream, StandardCharsets.UTF_8);
   }

   @CheckReturnValue
   public static LineReader openReader(File file, Charset charset) {
      try {
         // The opened stream is handed to the LineReader; readers from this method should be
         // closed by the caller.
         return openReader(new FileInputStream(file), charset);
      } catch (FileNotFoundException e) {
         // A missing or unreadable file surfaces as an unchecked RuntimeException wrapping
         // FileNotFoundException.
         throw new RuntimeException(e);
      }
   }

   @CheckReturnValue
   public static LineReader openReader(File file) {
      return openReader(file, StandardCharsets.UTF_8);
   }

   public static String readText(InputStream inputStream) {
      return readText(inputStream, StandardCharsets.UTF_8);
   }

   public static List<String> readLines(File file, Charset charset) {
      List<String> lines = new ArrayList<>();
      // A file that does not exist gives an empty list rather than an error.
      if (file.exists()) {
         LineReader reader = openReader(file, charset);
         Throwable failure = null;

         try {
            String line;
            // Reads until readNextLine returns null, taken as end of input.
            while ((line = reader.readNextLine()) != null) {
               lines.add(line);
            }
         } catch (Throwable thrown) {
            failure = thrown;
            throw thrown;
         } finally {
            if (reader != null) {
               // As in try-with-resources: if the loop already failed, a close error is attached
               // as suppressed so the first failure is the one thrown.
               if (failure != null) {
                  try {
                     reader.close();
                  } catch (Throwable closeError) {
                     failure.addSuppressed(closeError);
                  }
               } else {
                  reader.close();
               }
            }
         }
      }

      return lines;
   }

   public static String readFileText(File file, Charset charset) {
      List<String> lines = readLines(file, charset);
      // baseOffset & indexMask is 0, so lines are joined with decrypted entry 0.
      return String.join(delimiter(baseOffset & indexMask, cipherSeed), lines);
   }

   // Target of the dynamic call sites (looked up by name): decrypts a table entry once and caches it.
   private static String a(int index, long keyInput) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key is derived from the caller's input, so a wrong keyInput yields a wrong DES key and
      // a decryption failure.
      long keyBits = keyInput ^ 39L ^ 0xa5a0249d7c780562L;
      // Decryption happens only on the first request for an index; later calls return the cached
      // string. An index outside 0 or 1 throws ArrayIndexOutOfBoundsException.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[] {(byte)32 + 36, (byte)10 + 59, (byte)31 + 52, (byte)47, (byte)62 + 5, (byte)20 + 46, (byte)39 + 28, (byte)42 + 5, (byte)11 + 69, (byte)40 + 35, (byte)19 + 48, (byte)40 + 43, (byte)9 + 44, (byte)33 + 47, (byte)64 + 33, (byte)92 + 8, (byte)48 + 52, (byte)34 + 71, (byte)110, (byte)20 + 83}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, (byte)25 + 44, (byte)31 + 52}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Failure to obtain the cipher or key factory becomes an unchecked exception.
            throw new RuntimeException(StringDecoder7.A("\u018e\u019b\u019a\u015d\u019d\u0199\u0194\u019d\u01a8\u0197\u0164\u01a2\u01a6\u019f\u01a2\u01a8\u016a\u04ef\u04fc\u04f5\u04fa\u04f9\u04fd\u04f7\u0503\u04fb", (byte)86, 65));
         }

         byte[] bytes = new byte[8];
         bytes[0] = (byte)(keyBits >>> 56);

         for (int i = 1; i < 8; i++) {
            bytes[i] = (byte)(keyBits << i * 8 >>> 56);
         }

         // Decrypt mode with a zero IV, matching initTables.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
         // Base64 text is decoded to bytes, decrypted, then read as UTF-8.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   public static List<String> readLines(InputStream inputStream, Charset charset) {
      List<String> lines = new ArrayList<>();
      LineReader reader = openReader(inputStream, charset);
      Throwable failure = null;

      try {
         String line;
         // Same read-and-close sequence as readLines(File, Charset), but with no existence check,
         // so the stream is always consumed and closed.
         while ((line = reader.readNextLine()) != null) {
            lines.add(line);
         }
      } catch (Throwable thrown) {
         failure = thrown;
         throw thrown;
      } finally {
         if (reader != null) {
            if (failure != null) {
               try {
                  reader.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               reader.close();
            }
         }
      }

      return lines;
   }

   @CheckReturnValue
   public static LineReader openReader(InputStream inputStream) {
      return openReader(inputStream, StandardCharsets.UTF_8);
   }

   /**
    * @throws T always
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      // The cast to T is erased, so checked throwables pass through without wrapping; the
      // RuntimeException return type lets callers write throw rethrow(...).
      throw (T) t;
   }
   private static String separator(int index, long keyInput) {
      // Cell 0 caches this site; a linking failure is cached too, so each later call rethrows the
      // same error.
      CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
      if (cached == null) {
         try {
            cached = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", separatorType()), null);
         } catch (LinkageError error) {
            cached = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long) to String type, which the cast and the int and
         // long arguments supply.
         return (String)((CallSite)cached.get()).getTarget().invokeExact(index, keyInput);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the handle to bootstrap c, shared by separator and delimiter.
      CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
      if (cached == null) {
         try {
            cached = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(TextFiles.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective lookup failures are turned into the matching LinkageError before caching.
            cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            cached = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)cached.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] types = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
      // Matches the bootstrap signature of c: lookup, name, type, returning Object.
      return MethodType.methodType(Object.class, types);
   }

   private static MethodType separatorType() {
      Class<?>[] types = new Class<?>[] {int.class, long.class};
      return MethodType.methodType(String.class, types);
   }

   private static String delimiter(int index, long keyInput) {
      // Same as separator but cached in cell 2, with its own call site.
      CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
      if (cached == null) {
         try {
            cached = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", separatorType()), null);
         } catch (LinkageError error) {
            cached = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)cached.get()).getTarget().invokeExact(index, keyInput);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   // Caches each linked call site, or the error from linking it, once per cell.
   private static final class CallSiteLinkage {
      /**
       * Three cells: 0 and 2 for the two call sites, 1 for the bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // Only the first stored entry wins; a thread that loses the race reads back and returns
         // the winner's entry, so all callers share one result per cell.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            // A cached linking error is rethrown on every access instead of retrying the link.
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // arguments are lookup, name, type; arguments[2] is the MethodType checked below.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }

            // The target type must equal the requested type exactly, or invokeExact would fail
            // later.
            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }

            return made;
         } catch (Error error) {
            // Errors, including BootstrapMethodError, propagate unchanged; other throwables are
            // wrapped.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Requires a bootstrap whose first parameter is a Lookup and that takes at least two
            // parameters.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }

            // Passing the result through identity of the class in arguments[2] casts it to that
            // type.
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         LinkageError error;
         // An existing LinkageError cause is reused as is.
         if (thrown.getCause() instanceof LinkageError) {
            error = (LinkageError)thrown.getCause();
         } else {
            // Defaults to IncompatibleClassChangeError, replaced by the more specific error when
            // the exception type matches.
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

            // The cause is the underlying cause if present, otherwise the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         }

         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // Throws the given throwable unchanged through an erased cast; callers write throw
         // pass(...) to satisfy the compiler.
         throw (T)thrown;
      }
   }
}
