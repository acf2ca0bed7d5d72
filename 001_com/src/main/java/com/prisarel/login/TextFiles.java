/*
 * Reads text from files and input streams, either as a list of lines or as one string made by
 * joining those lines. Each reading path opens a LineReader in try-with-resources and collects
 * readLine results until it returns null. The whole-text methods get their join separator at run
 * time: a call site built by the bootstrap method targets a, which decrypts an entry of
 * encryptedStrings and caches it in decryptedCache. The static initializer sizes both arrays and
 * fills encryptedStrings before any separator is requested, and the Linkage cells remember each
 * call site or its failure so later calls reuse them.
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
    * Set by initStrings and XORed with a fixed constant there to form the decryption key.
    */
   private static long keySeed;
   private static int stringCount;
   private static long joinKey;
   /**
    * Works out to 0, the index passed by readFileText; shifts and masks of zero stay zero.
    */
   private static int joinSiteId = (0 >>> 248 | 0 << -248) & ~0;
   private static long lineSeed;
   private static long joinSeed = Long.reverse(8279934267318358315L);
   private static long lineKey;
   private static int encryptedCount;
   private static int lineSiteId;
   private static String[] encryptedStrings;
   private static String[] decryptedCache;

   // Decrypts and caches the string at the given index; the bootstrap method looks this method up by the name "a".
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is XORed with 80 and a constant; only the resulting value forms the key
      // bytes, so every caller must pass the same encoding.
      key ^= 80L;
      key ^= 0xfdbaf26a72994187L;
      // Decryption runs once per index; later calls return the cached string, so a result is fixed
      // after its first use.
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)71, 70));
         }

         byte[] keyBytes = new byte[8];
         // The long is split big-endian into eight key bytes: for 0x0102030405060708 the bytes are
         // 01, 02, 03 and so on up to 08.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int position = 1; position < 8; ++position) {
            // Shifting left by position*8 moves byte number position to the top, and >>> 56 brings
            // it down to the low eight bits.
            keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored entry is Base64 text; it is decoded, decrypted and read as UTF-8.
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   /**
    * A missing file gives an empty list instead of an exception; a file that exists but cannot be
    * opened still fails inside newLineReader.
    */
   public static List<String> readLines(File file, Charset charset) {
      List<String> lines = new ArrayList<>();
      if (file.exists()) {
         try (LineReader reader = newLineReader(file, charset)) {
            String line;
            while((line = reader.readLine()) != null) {
               lines.add(line);
            }
         }
      }

      return lines;
   }

   public static String readFileText(File file, Charset charset) {
      List<String> lines = readLines(file, charset);
      // The separator comes from the call site for site 0, keyed by joinSeed XOR joinKey, so this
      // needs the static initializer to have run.
      return String.join(fileJoinSeparator(joinSiteId, joinSeed ^ joinKey), lines);
   }

   public static List<String> readLines(File file) {
      return readLines(file, StandardCharsets.UTF_8);
   }

   public static String readStreamText(InputStream stream, Charset charset) {
      List<String> lines = readLines(stream, charset);
      // Same as readFileText, but through the separate call site in cell 2 with lineSiteId and
      // lineSeed XOR lineKey.
      return String.join(streamJoinSeparator(lineSiteId, lineSeed ^ lineKey), lines);
   }

   public static List<String> readLines(InputStream stream) {
      return readLines(stream, StandardCharsets.UTF_8);
   }

   @CheckReturnValue
   public static LineReader newLineReader(InputStream stream) {
      return newLineReader(stream, StandardCharsets.UTF_8);
   }

   public static String readText(File file) {
      return readFileText(file, StandardCharsets.UTF_8);
   }

   /**
    * Fills encryptedStrings from StringDecoder7 results; it builds a cipher of its own that no
    * later step in this method uses.
    */
   private static void initStrings() {
      try {
         keySeed = -3131663124126754994L;
         long key = keySeed ^ 0xfdbaf26a72994187L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int position = 1; position < 8; ++position) {
            keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         int rounds = 1;

         // With rounds set to 1, only case 0 runs; the other cases are never reached.
         for(int round = 0; round < rounds; ++round) {
            switch (round) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)72, 70);
                  encryptedStrings[1] = StringDecoder7.D("", (byte)72, 68);
                  continue;
               case 1:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)72, 67);
                  encryptedStrings[1] = StringDecoder7.D("", (byte)72, 68);
                  continue;
               case 2:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)72, 65);
                  continue;
               case 4:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)72, 67);
               default:
            }
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, is rethrown unchanged, so it surfaces from the static
         // initializer.
         throw rethrow(thrown);
      }

   }

   public static List<String> readLines(InputStream stream, Charset charset) {
      List<String> lines = new ArrayList<>();
      try (LineReader reader = newLineReader(stream, charset)) {
         String line;
         while((line = reader.readLine()) != null) {
            lines.add(line);
         }
      }

      return lines;
   }

   @CheckReturnValue
   public static LineReader newLineReader(InputStream stream, Charset charset) {
      return new LineReader(stream, charset);
   }

   @CheckReturnValue
   public static LineReader newLineReader(File file, Charset charset) {
      try {
         // FileNotFoundException is wrapped in a RuntimeException so callers need no throws
         // clause.
         return newLineReader(new FileInputStream(file), charset);
      } catch (FileNotFoundException e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Called through bootstrapHandle; it links the requested call-site type to the static method a,
    * adapting it with asType, and a failure message names the requested name and type.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         Class<?> owner = TextFiles.class;
         String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
         MethodType methodType = MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)46, 66), TextFiles.class.getClassLoader());
         MethodHandle handle = lookup.findStatic(owner, methodName, methodType);
         // asType makes the handle match the type the caller asked for; Linkage.site rejects a
         // call site whose target type differs.
         handle = handle.asType(type);
         return new MutableCallSite(handle);
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte)46, 70) + name + StringDecoder7.E("", (byte)46, 69) + type.toString(), e);
      }
   }

   public static String readText(InputStream stream) {
      return readStreamText(stream, StandardCharsets.UTF_8);
   }

   @CheckReturnValue
   public static LineReader newLineReader(File file) {
      return newLineReader(file, StandardCharsets.UTF_8);
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String fileJoinSeparator(int index, long key) {
      // Cell 0 holds the linked call site; a LinkageError is stored as well, so a failed link
      // keeps failing the same way.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", separatorType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, (Object)null, error);
         }
      }

      try {
         MethodHandle target = ((CallSite)linked.get()).getTarget();
         // invokeExact needs the exact (int, long) String shape, which separatorType supplies when
         // the site is built.
         return (String)target.invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the bootstrap method handle, shared by both separator sites.
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(TextFiles.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            // A reflective failure is turned into the matching LinkageError so it can be cached
            // and rethrown.
            linked = Linkage.keep(1, (Object)null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType separatorType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String streamJoinSeparator(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", separatorType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, (Object)null, error);
         }
      }

      try {
         MethodHandle target = ((CallSite)linked.get()).getTarget();
         return (String)target.invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   static {
      joinKey = Long.reverse(720575940379279360L);
      // Reversing the bit order of Integer.MIN_VALUE moves its single top bit to the bottom,
      // giving 1.
      lineSiteId = Integer.reverse(Integer.MIN_VALUE);
      lineSeed = Long.reverse(8279934267318358315L);
      lineKey = Long.reverse(720575940379279360L);
      // The shift distance -208 is taken modulo 32 as 16, so 131072 >>> 16 is 2 and 131072 << 16
      // overflows to 0, giving 2.
      stringCount = 131072 >>> 208 | 131072 << -208;
      decryptedCache = new String[stringCount];
      encryptedCount = (64 >>> 101 | 64 << -101) & -1;
      encryptedStrings = new String[encryptedCount];
      // Must run after both arrays exist, since initStrings writes into encryptedStrings.
      initStrings();
   }

   private static final class Linkage {
      /**
       * Three slots: 0 for the file-join call site, 1 for the bootstrap handle, 2 for the
       * stream-join call site.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps only the first result stored in a cell; when threads race, each
         // returns whatever won, so all callers share one value.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            // A stored error is thrown again on every access instead of retrying the link.
            throw this.error;
         } else {
            return this.value;
         }
      }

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
            // Errors pass through as they are; any other Throwable is wrapped in
            // BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Accepts only a bootstrap method whose first parameter is a Lookup and which takes at
            // least two parameters; the result is passed through identity for the type given as
            // arguments[2].
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object result = bootstrap.invokeWithArguments(arguments);
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(result);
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
         // A LinkageError cause is returned as it is; otherwise the checks run in order, and the
         // last matching one picks the subclass, with IncompatibleClassChangeError as the
         // fallback.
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

            // The cause is the original's cause when it has one, else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
