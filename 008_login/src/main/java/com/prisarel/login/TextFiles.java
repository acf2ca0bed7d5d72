/*
 * Reads text from files or input streams as lists of lines or as one joined string, always through
 * LineReader, with UTF-8 used by each overload that takes no charset. The joined forms get their
 * separator at run time: linkDecryptStream and linkDecryptFile lazily link a MutableCallSite
 * through bootstrap to the private method a. That method decrypts one Base64 entry of
 * encryptedStrings and caches the plaintext in decryptedCache. Class initialization must allocate
 * both arrays before initStrings fills the table. Linking results, including failures, are stored
 * once per slot in CallSiteCache.cells.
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

   private static long keyPartD;
   private static long keyPartC;
   private static String[] encryptedStrings;
   private static int cacheSize;
   private static int keyPartH = Integer.reverse(0);
   private static String[] decryptedCache;
   private static long keyPartI = Long.reverse(3397309570186956082L);
   private static long keyPartB;
   private static long keyPartG;
   private static int keyPartA;
   private static int stringCount;


   /**
    * Reads until readLine returns null; try-with-resources closes the reader even when reading
    * throws.
    */
   public static List<String> readLines(InputStream stream, Charset charset) {
      ArrayList<String> lines = new ArrayList<>();
      try (LineReader reader = wrapReader(stream, charset)) {
         String line;
         while((line = reader.readLine()) != null) {
            lines.add(line);
         }
      }

      return lines;
   }


   // Fills the encrypted string table.
   private static void initStrings() {
      try {
         keyPartG = 5526726909726401780L;
         // The same mask constant is applied in a, so both methods derive their key bytes from a
         // long in the same way.
         long xorKey = keyPartG ^ 0xbea77fa09823b534L;

         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         // Splits the 64-bit key into eight bytes, most significant first. For example,
         // 0x0102030405060708 gives bytes 1 through 8, because shifting left by i*8 and then right
         // by 56 leaves byte i.
         keyBytes[0] = (byte)((int)(xorKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(xorKey << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and DESKeySpec takes the eight bytes built above.
         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With loops at 1, only case 0 runs and fills entries 0 and 1, so the table must have at
         // least two slots.
         int loops = 1;

         for(int i = 0; i < loops; ++i) {
            switch(i) {
            case 0:
               encryptedStrings[0] = StringDecoder7.E("", (byte)49, 69);
               encryptedStrings[1] = StringDecoder7.D("", (byte)49, 68);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.E("", (byte)49, 69);
               encryptedStrings[1] = StringDecoder7.D("", (byte)49, 68);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.C("", (byte)49, 67);
               break;
            case 3:
            default:
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.C("", (byte)49, 67);
            }
         }
      } catch (Throwable thrown) {
         // rethrow lets a checked crypto exception escape unchanged. Class initialization then
         // fails, and the JVM wraps any non-Error in ExceptionInInitializerError.
         throw rethrow(thrown);
      }
   }


   @CheckReturnValue
   public static LineReader openReader(File file, Charset charset) {
      try {
         // FileInputStream also throws FileNotFoundException when the path is a directory or
         // cannot be opened; either case becomes an unchecked RuntimeException.
         return wrapReader(new FileInputStream(file), charset);
      } catch (FileNotFoundException e) {
         throw new RuntimeException(e);
      }
   }

   static {
      // Runs after the field initializers above, so keyPartH and keyPartI are already set. The
      // arrays are created before initStrings because that method writes into encryptedStrings.
      keyPartD = Long.reverse(720575940379279360L);
      keyPartA = Integer.reverse(Integer.MIN_VALUE);
      keyPartB = Long.reverse(3397309570186956082L);
      keyPartC = Long.reverse(720575940379279360L);
      // Int shift distances are taken modulo 32, so this pair of shifts equals
      // Integer.rotateRight(1048576, 243).
      cacheSize = 1048576 >>> 243 | 1048576 << ~243 + 1;
      stringCount = Integer.reverse(1073741824);
      decryptedCache = new String[cacheSize];
      encryptedStrings = new String[stringCount];
      initStrings();
   }

   @CheckReturnValue
   public static LineReader wrapReader(InputStream stream, Charset charset) {
      return new LineReader(stream, charset);
   }

   @CheckReturnValue
   public static LineReader openReader(File file) {
      return openReader(file, StandardCharsets.UTF_8);
   }

   public static String readStreamText(InputStream stream, Charset charset) {
      List<String> lines = readLines(stream, charset);
      // The separator is the decrypted table entry at index keyPartA, keyed by keyPartB ^
      // keyPartC. The first call links the call site, and later calls reuse it.
      return String.join(linkDecryptStream(keyPartA, keyPartB ^ keyPartC), lines);
   }

   public static String readFileText(File file, Charset charset) {
      List<String> lines = readLines(file, charset);
      // Works like the stream variant but uses cell 2 and the other key fields. A missing file
      // yields an empty list and so an empty string.
      return String.join(linkDecryptFile(keyPartH, keyPartI ^ keyPartD), lines);
   }

   public static String readFileText(File file) {
      return readFileText(file, StandardCharsets.UTF_8);
   }

   public static List<String> readLines(InputStream stream) {
      return readLines(stream, StandardCharsets.UTF_8);
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Finds the decrypting method by name and descriptor, adapts it to the requested call
         // type with asType, and wraps it in a MutableCallSite. Any lookup failure becomes a
         // RuntimeException that names the call site and its type.
         return new MutableCallSite(lookup.findStatic(TextFiles.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)96, 66), TextFiles.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte)96, 70) + name + StringDecoder7.B("", (byte)96, 66) + type.toString(), e);
      }
   }

   @CheckReturnValue
   public static LineReader wrapReader(InputStream stream) {
      return wrapReader(stream, StandardCharsets.UTF_8);
   }

   public static String readStreamText(InputStream stream) {
      return readStreamText(stream, StandardCharsets.UTF_8);
   }

   // Looked up by name from the bootstrap method; decrypts one entry of the string table and caches it.
   private static String a(int index, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // keyPart is mixed with two constants, the second shared with initStrings, to form the key
      // for this entry.
      long xorKey = keyPart ^ 80L ^ 0xbea77fa09823b534L;
      // A null slot means the entry is not yet decrypted, so later calls skip the cipher entirely.
      // index must lie within both arrays, or an ArrayIndexOutOfBoundsException results.
      if (decryptedCache[index] == null) {
          Cipher cipher;
          SecretKeyFactory factory;
          try {
              cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
              factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
          } catch (Exception e) {
              throw new RuntimeException(StringDecoder7.E("", (byte) 13, 69));
          }
          byte[] keyBytes = new byte[8];
          keyBytes[0] = (byte)((int)(xorKey >>> 56));
          int k = 1;
          while (k < 8) {
              keyBytes[k] = (byte)((int)(xorKey << k * 8 >>> 56));
              k++;
          }
          cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
          // Base64-decodes the stored entry, decrypts it and reads the plaintext as UTF-8. An
          // entry that does not decrypt raises BadPaddingException or IllegalBlockSizeException to
          // the caller.
          decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedCache[index];
    }

   public static List<String> readLines(File file) {
      return readLines(file, StandardCharsets.UTF_8);
   }

   public static List<String> readLines(File file, Charset charset) {
      ArrayList<String> lines = new ArrayList<>();
      // A missing file gives an empty list instead of an exception.
      if(!file.exists()) {
         return lines;
      } else {
         try (LineReader reader = openReader(file, charset)) {
            String line;
            while((line = reader.readLine()) != null) {
               lines.add(line);
            }
         }

         return lines;
      }
   }

   /**
    * The cast to T is erased, so any Throwable, checked or not, is thrown as is. The
    * RuntimeException return type only lets callers write throw rethrow(...); the method never
    * returns.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String linkDecryptStream(int index, long keyPart) {
      // Cell 0 holds this method's linked call site. Once the slot is filled, with a site or a
      // LinkageError, every later call reuses it.
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if(linked == null) {
         try {
            // site runs the bootstrap with this lookup, an empty name and the (int, long) to
            // String type, then checks what it returns.
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the static types to match decryptType exactly, hence the int and long
         // arguments and the String cast. A cached LinkageError is rethrown by get.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, keyPart);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if(linked == null) {
         try {
            // Cell 1 caches the handle of the bootstrap method. A reflective failure is stored as
            // the matching LinkageError.
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(TextFiles.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      // If the lookup failed, this throws the stored error on every call.
      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String linkDecryptFile(int index, long keyPart) {
      // Cell 2 gives readFileText a call site separate from the stream variant's cell 0.
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, keyPart);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Three slots hold linking results: 0 and 2 for the two call sites, and 1 for the bootstrap
    * handle. Each slot stores either a value or a LinkageError and is never replaced once set.
    */
   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         // compareAndSet fills only an empty slot. When threads race, the first stored result
         // wins, and every caller returns that one from the get that follows.
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            // Rejects a bootstrap result that is not a CallSite or whose target type differs from
            // the requested MethodType in arguments[2]. Errors pass through, and other throwables
            // become BootstrapMethodError.
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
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

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Requires a bootstrap with at least two parameters whose first is a Lookup. Its
            // result goes through identity for the class in arguments[2], which casts it to that
            // type.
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
         // A LinkageError cause is returned as is. Otherwise the exception type picks
         // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
         // IncompatibleClassChangeError.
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

            // The cause is the original exception's cause when it has one, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null?thrown:thrown.getCause());
            return error;
         }
      }

      /**
       * Throws its argument unchanged, so exceptions from the invoked target reach callers of the
       * link methods without wrapping.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
