/*
 * Reads files and input streams line by line through LineReader, returning either a list of lines
 * or the lines joined by a delimiter string produced at run time. The static block sizes two
 * string tables, and initTables fills the encrypted one. An entry is decrypted on first use with a
 * DES key derived from a long argument, then cached. streamDelimiter and fileDelimiter reach that
 * decryption through a CallSite that the bootstrap c builds once and that is kept in Linkage
 * cells, so a linkage failure is remembered and thrown again on later calls.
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

public class TextResources {
   private static int cacheSize;
   /**
    * Integer.reverse(0) is 0, and nothing reassigns it, so fileDelimiter always receives index 0 &
    * fileFlag = 0.
    */
   private static int fileMode = Integer.reverse(0);
   private static int encodedCount;
   private static int joinMode;
   private static String[] decryptedStrings;
   /**
    * -1 rotated by any distance stays -1, so this all-ones mask leaves fileMode unchanged.
    */
   private static int fileFlag = -1 >>> 100 | -1 << ~100 + 1;
   private static int joinFlag;
   /**
    * Set in initTables; inside a, a local of the same name hides it.
    */
   private static long cipherKey;
   private static String[] encryptedStrings;
   private static long joinKey;
   /**
    * Holds the same value as joinKey, Long.reverse of one constant, and is passed as the key
    * argument of fileDelimiter.
    */
   private static long fileKey = Long.reverse(-5472786421237575710L);

   public static String readFileText(File path) {
      return readFileTextWithCharset(path, StandardCharsets.UTF_8);
   }

   static {
      // 2^30 rotated right by 62 & 31 = 30 bits gives 1, so readText asks for entry 1 & -1 = 1.
      joinMode = 1073741824 >>> 62 | 1073741824 << ~62 + 1;
      joinFlag = (-1 >>> 180 | -1 << ~180 + 1) & ~0;
      joinKey = Long.reverse(-5472786421237575710L);
      // 2^30 rotated right by 157 & 31 = 29 bits gives 2, and the next line rotates 2^27 right by
      // 26 to give 2, so both tables hold two entries, covering indexes 0 and 1.
      cacheSize = 1073741824 >>> 157 | 1073741824 << -157;
      encodedCount = 134217728 >>> 26 | 134217728 << ~26 + 1;
      decryptedStrings = new String[cacheSize];
      encryptedStrings = new String[encodedCount];
      // Must run after both arrays are allocated, because it writes into encryptedStrings.
      initTables();
   }

   @CheckReturnValue
   public static LineReader newReader(InputStream inputStream, Charset charset) {
      return new LineReader(inputStream, charset);
   }

   // Named "a" because the bootstrap method c looks it up by that name.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Derives the key material from the caller's key by XOR with two constants.
      long cipherKey = key ^ 0x16L ^ 0x51e722d4e35d322bL;
      // Decryption runs only while the slot is empty; later calls return the cached string.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (24 + 44), (byte) (62 + 7), (byte) (9 + 74), (byte) (34 + 13), (byte) (41 + 26), (byte) (39 + 27), 67, (byte) (41 + 6), (byte) (24 + 56), (byte) (8 + 67), (byte) (44 + 23), (byte) (75 + 8), (byte) (2 + 51), (byte) (13 + 67), (byte) (70 + 27), (byte) (96 + 4), (byte) (75 + 25), 105, (byte) (20 + 90), (byte) (4 + 99)}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u011c\u0129\u0128\u00eb\u012b\u0127\u0122\u012b\u0136\u0125\u00f2\u0130\u0134\u012d\u0130\u0136\u00f8\u0470\u0474\u048a\u0481\u0495\u046a\u0473\u0483\u0465\u0497\u0485\u048d\u0499\u0491\u0492", (byte) 29, 65));
         }

         byte[] keyBytes = new byte[8];
         // Splits the 64-bit value into eight bytes, most significant first. Shifting left by 8*i
         // and then right by 56 isolates byte i; for example, i = 1 yields bits 55 to 48.
         keyBytes[0] = (byte)((int)(cipherKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(cipherKey << i * 8 >>> 56));
         }

         // Decrypts with a DESKeySpec built from those eight bytes and an eight-byte IV of zeros.
         cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored entry is Base64-decoded, decrypted and read as UTF-8 before it is cached.
         decryptedStrings[index] = new String(
            cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8
         );
      }

      return decryptedStrings[index];
   }

   /**
    * Throws any Throwable unwrapped: the cast to T is erased, so checked exceptions get past the
    * compiler; callers write throw rethrow(...) only so the compiler sees the path end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static void initTables() {
      try {
         cipherKey = 5184119738485387323L;
         // XOR with the same constant that a uses derives this method's key from the static seed.
         long key = cipherKey ^ 0x51e722d4e35d322bL;
         Cipher cipher = Cipher.getInstance(
            new String(
               new byte[]{
                  (byte) (7 + 61),
                  (byte) (2 + 67),
                  (byte) (42 + 41),
                  (byte) (34 + 13),
                  (byte) (7 + 60),
                  (byte) (26 + 40),
                  (byte) (12 + 55),
                  (byte) (27 + 20),
                  80,
                  (byte) (10 + 65),
                  (byte) (49 + 18),
                  (byte) (74 + 9),
                  (byte) (36 + 17),
                  (byte) (55 + 25),
                  (byte) (29 + 68),
                  (byte) (54 + 46),
                  (byte) (77 + 23),
                  (byte) (75 + 30),
                  110,
                  (byte) (64 + 39)
               },
               StandardCharsets.UTF_8
            )
         );
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With count at 1 the loop runs once, for index 0, and that pass fills both slots of
         // encryptedStrings.
         int count = 1;

         for(int index = 0; index < count; ++index) {
            switch(index) {
               case 0:
                  // Entry 0 feeds fileDelimiter and entry 1 feeds streamDelimiter, going by the
                  // index each caller computes.
                  encryptedStrings[0] = StringDecoder7.F("\u0580\u053e\u057a\u0575\u0579\u0541\u057b\u0564\u055b\u0586\u0574\u054f", (byte) 75, 70);
                  encryptedStrings[1] = StringDecoder7.D("\u050f\u04cd\u0509\u0504\u0508\u04d0\u050a\u04f3\u04ea\u0515\u0503\u04de", (byte) 75, 68);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("\u0504\u0506\u0504\u050c\u04e2\u0503\u04cd\u04f6\u04e3\u0510\u04d8\u04de", (byte) 75, 68);
                  encryptedStrings[1] = StringDecoder7.D("\u050f\u04e2\u04c3\u0510\u04e9\u0515\u04e7\u04c8\u0501\u04f2\u04ed\u04de", (byte) 75, 68);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.D("\u04c8\u04cc\u0509\u04df\u04ef\u0500\u0512\u0503\u04d2\u04d7\u0507\u04de", (byte) 75, 68);
                  break;
               case 3:
               default:
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.D("\u050e\u04e4\u04cf\u0504\u04f4\u04f3\u0504\u0516\u04ce\u0510\u04d3\u04f6\u050d\u04d3\u050c\u050f\u0520\u04f6\u04ee\u04dc\u04ef\u04fc\u04e9\u04ea", (byte) 75, 68);
            }
         }
      } catch (Throwable thrown) {
         // Any failure propagates out of the static initializer; the JVM wraps it in
         // ExceptionInInitializerError unless it is an Error, and the class then fails to
         // initialize.
         throw rethrow(thrown);
      }
   }

   public static String readText(InputStream stream, Charset charset) {
      List<String> lines = readStreamLines(stream, charset);
      // Reads the stream to its end, then joins the lines with entry 1. Line terminators are
      // replaced by that delimiter, and an empty stream yields an empty string.
      return String.join(streamDelimiter(joinMode & joinFlag, joinKey), lines);
   }

   // Bootstrap for the delimiter call sites; looked up by the name "c".
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
         MethodHandle target = lookup.findStatic(
            TextResources.class,
            methodName,
            MethodType.fromMethodDescriptorString(
               StringDecoder7.B("\u0139\u015b\u015d\u013d\u0161\u0180\u0178\u018e\u017a\u0149\u0187\u017d\u018b\u0185\u014e\u0173\u0195\u0194\u018c\u0192\u018c\u0161", (byte) 73, 66), TextResources.class.getClassLoader()
            )
         );
         // asType adapts the handle to the call site's exact type, so invokeExact in the delimiter
         // methods matches it.
         return new MutableCallSite(target.asType(type));
      } catch (Exception e) {
         // Wraps any lookup failure, appending the requested name and type to the message.
         throw new RuntimeException(StringDecoder7.E("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08bc\u08c0\u08d6\u08cd\u08e1\u08b6\u08bf\u08cf\u08b1\u08e3\u08d1\u08d9\u08e5\u08dd\u08de\u055f", (byte) 73, 69) + name + StringDecoder7.F("\u053f", (byte) 73, 70) + type.toString(), e);
      }
   }

   private static MethodType bootstrapType() {
      // Matches c's parameter list, so findStatic in bootstrapHandle resolves it.
      Class<?>[] p = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, p);
   }

   public static List<String> readLines(File path) {
      return readLinesWithCharset(path, StandardCharsets.UTF_8);
   }

   public static List<String> readLinesWithCharset(File path, Charset charset) {
      List<String> lines = new ArrayList<>();
      // A missing file yields an empty, mutable list rather than an exception. A path that exists
      // but cannot be opened, such as a directory, still fails through openReader.
      if (!path.exists()) {
         return lines;
      } else {
         // try-with-resources closes the reader even if readLine throws.
         try (LineReader reader = openReader(path, charset)) {
            String line;
            while((line = reader.readLine()) != null) {
               lines.add(line);
            }
         }

         return lines;
      }
   }

   public static String readStreamText(InputStream stream) {
      return readText(stream, StandardCharsets.UTF_8);
   }

   @CheckReturnValue
   public static LineReader openFileReader(File path) {
      return openReader(path, StandardCharsets.UTF_8);
   }

   @CheckReturnValue
   public static LineReader openReader(File path, Charset charset) {
      try {
         // FileNotFoundException is wrapped unchecked, so callers see a RuntimeException whose
         // cause is the original.
         return newReader(new FileInputStream(path), charset);
      } catch (FileNotFoundException e) {
         throw new RuntimeException(e);
      }
   }

   @CheckReturnValue
   public static LineReader openStreamReader(InputStream stream) {
      return newReader(stream, StandardCharsets.UTF_8);
   }

   public static String readFileTextWithCharset(File path, Charset charset) {
      List<String> lines = readLinesWithCharset(path, charset);
      // The index is 0 & -1 = 0, so file text is joined with entry 0; a missing file gives an
      // empty string.
      return String.join(fileDelimiter(fileMode & fileFlag, fileKey), lines);
   }

   public static List<String> readStreamLines(InputStream stream, Charset charset) {
      List<String> lines = new ArrayList<>();
      try (LineReader reader = newReader(stream, charset)) {
         String line;
         while((line = reader.readLine()) != null) {
            lines.add(line);
         }
      }

      return lines;
   }

   public static List<String> readStreamLinesUtf8(InputStream stream) {
      return readStreamLines(stream, StandardCharsets.UTF_8);
   }

   private static MethodType decryptType() {
      // Describes (int, long) returning String, the shape of the delimiter calls, so
      // invokeExact(index, key) matches the linked call site.
      Class<?>[] p = {int.class, long.class};
      return MethodType.methodType(String.class, p);
   }

   private static String streamDelimiter(int index, long key) {
      // Cell 0 caches this call site. On first use the bootstrap runs with a lookup, a name and
      // decryptType; a LinkageError is stored instead, so later calls rethrow it rather than
      // retry.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact requires the String cast and the exact (int, long) argument types to equal
         // the target type checked in Linkage.site.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Any throwable from the target, including checked crypto exceptions, is rethrown
         // unwrapped.
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the handle to c; failure first turns reflective exceptions into the matching
      // LinkageError.
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup().findStatic(TextResources.class, "c", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static String fileDelimiter(int index, long key) {
      // Works like streamDelimiter but is cached in cell 2, so the two delimiters link and fail
      // independently.
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static final class Linkage {
      /**
       * Slot 0 holds the stream delimiter site, slot 1 the bootstrap handle and slot 2 the file
       * delimiter site; a null slot means not yet linked.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps the first stored result. A thread that loses the race gets the
         // winner's Linkage back, so every caller sees the same site or the same error.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            // A cached failure is thrown again on each use rather than retried.
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // Invokes the bootstrap with the lookup, name and type passed by the delimiter
            // methods.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            // arguments[2] is the requested MethodType. A target of another type would fail
            // invokeExact, so it is rejected here; the catch below wraps the exception in
            // BootstrapMethodError.
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            // Errors pass through unchanged; any other failure becomes a BootstrapMethodError,
            // which is a LinkageError the callers store.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError already carried as the cause is reused as is.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
         // Defaults to IncompatibleClassChangeError, then narrows by exception type; for example,
         // a NoSuchMethodException from findStatic becomes a NoSuchMethodError with the same
         // message.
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
         // Keeps the underlying cause when there is one, and otherwise the reflective exception
         // itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // Same erased-cast rethrow as TextResources.rethrow, used by the delimiter methods so
         // failures from the target reach callers unwrapped.
         throw (T) thrown;
      }
   }
}
