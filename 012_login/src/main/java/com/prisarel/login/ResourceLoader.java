package com.prisarel.login;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Reads one line from a resource and parses it into a Mode. The text it decrypts is kept in Base64
 * and decrypted on first use, with linking, keys and cache all held in this class.
 */
public class ResourceLoader {
   private static int streamCloseIndex;
   private static long cipherKey = 0L;
   private static long cipherSeed = Long.reverse(-1356607230401026713L);
   /**
    * Integer.reverse(MIN_VALUE) is 1, so encodedStrings has exactly one slot.
    */
   private static int encodedSize = Integer.reverse(Integer.MIN_VALUE);
   /**
    * Int shift counts use only their low 5 bits, so 1 >>> 64 is 1 and 1 << -64 is 1; the flag is
    * 1.
    */
   private static int useResourceFlag = 1 >>> 64 | 1 << ~64 + 1;
   private static int readerFinallyIndex = Integer.reverse(0);
   private static String[] decodedCache;
   /**
    * 16384 >>> 206 shifts by 14 to give 1, while 16384 << -206 shifts by 18 and overflows to 0;
    * cacheSize is 1.
    */
   private static int cacheSize = 16384 >>> 206 | 16384 << ~206 + 1;
   /**
    * -1 >>> 30 is 3 and -1 << -30 is -4; OR-ed they give -1, a mask that keeps every bit.
    */
   private static int indexMask = -1 >>> 30 | -1 << -30;
   private static int readerErrorIndex = Integer.reverse(0);
   private static int streamErrorIndex = Integer.reverse(0);
   private static String[] encodedStrings;
   private static int streamFinallyIndex = 0 >>> 89 | 0 << ~89 + 1;
   private static int zeroOffset = 0 >>> 200 | 0 << ~200 + 1;

   static {
      streamCloseIndex = 0 >>> 241 | 0 << -241;
      // Both arrays must exist before initEncodedStrings writes encodedStrings[0], or that write
      // throws NullPointerException.
      decodedCache = new String[cacheSize];
      encodedStrings = new String[encodedSize];
      initEncodedStrings();
   }

   // Resolved by name ("a") from the call-site bootstrap method c.
   private static String a(int stringIndex, long stringSeed)
           throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The decryption key depends on the seed the caller passes, so a wrong seed yields a wrong
      // key and doFinal fails rather than returning text.
      long key = stringSeed ^ 54L ^ 0xECA393C2D9ED4FD3L;
      // Decrypts at most once per index on the single-threaded path. Two threads may both decrypt
      // at once, but each stores an equal string.
      if (decodedCache[stringIndex] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(
                  new String(
                     new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103},
                     StandardCharsets.UTF_8
                  )
            );
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         } catch (Exception error) {
            throw new RuntimeException(
                  StringDecoder7.A(
                     "\u016a\u0177\u0176\u0139\u0179\u0175\u0170\u0179\u0184\u0173\u0140\u017e\u0182\u017b\u017e\u0184\u0146\u04d1\u04de\u04cc\u04d1\u04d1\u04c0\u04e7\u04e6\u04c3\u04d5",
                     (byte) 68,
                     65
                  )
            );
         }

         // Splits the key into 8 big-endian bytes. For pos 1, shifting left 8 and then right 56
         // leaves the second-highest byte.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) ((int) (key >>> 56));
         for (int pos = 1; pos < 8; pos++) {
            keyBytes[pos] = (byte) ((int) (key << pos * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
         decodedCache[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringIndex])), StandardCharsets.UTF_8);
      }

      return decodedCache[stringIndex];
   }

   private static void initEncodedStrings() {
      try {
         cipherKey = -1826741560881302399L;
         long key = cipherKey ^ 0xECA393C2D9ED4FD3L;
         Cipher cipher = Cipher.getInstance(
            new String(
               new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103},
               StandardCharsets.UTF_8
            )
         );
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) ((int) (key >>> 56));

         int pos;
         for (pos = 1; pos < 8; pos++) {
            keyBytes[pos] = (byte) ((int) (key << pos * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));

         // The loop runs only with pos 0, so only case 0 fills encodedStrings[0].
         for (pos = 0; pos < 1; pos++) {
            switch (pos) {
               case 0:
                  encodedStrings[0] = StringDecoder7.A(
                     "\u00df\u0117\u0100\u0104\u0115\u00d7\u00fe\u00e5\u0112\u0113\u012a\u0127\u011c\u00e4\u0120\u0128\u00ed\u0105\u0109\u0124\u00fe\u00f0\u011e\u0121\u0136\u0118\u00f6\u0139\u013d\u0136\u010f\u0140",
                     (byte) 20,
                     65
                  );
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.E(
                     "\u0508\u0540\u0529\u052d\u053e\u0500\u0527\u050e\u053b\u053c\u0553\u0550\u0545\u050d\u0549\u0551\u0516\u052e\u0532\u054d\u0527\u0519\u0538\u0517\u0553\u0560\u0531\u051e\u0522\u055a\u0553\u053b\u0560\u0529\u0563\u0522\u0565\u052c\u052f\u056f\u055e\u0542\u052e\u0538",
                     (byte) 20,
                     69
                  );
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.B(
                     "\u0108\u00e0\u00ee\u011a\u0122\u0106\u0106\u00fe\u00de\u0119\u00fe\u00ea\u00f8\u00e3\u00ff\u0128\u0122\u0129\u010a\u00e9\u00ee\u0102\u0102\u0118\u0139\u012a\u0127\u013b\u013c\u0114\u0106\u0119",
                     (byte) 20,
                     66
                  );
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.B(
                     "\u00ea\u00db\u00f5\u00d9\u00fb\u00f8\u0118\u00f4\u00f4\u00f2\u0106\u00ef", (byte) 20, 66
                  );
            }
         }
      } catch (Throwable error) {
         // Rethrows the original throwable unwrapped. Out of the static initializer it surfaces as
         // ExceptionInInitializerError.
         throw rethrow(error);
      }
   }

   // Call-site bootstrap, resolved by name ("c").
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // asType adapts the found handle to the requested type; site() then checks the target
         // type equals it exactly.
         return new MutableCallSite(
            lookup.findStatic(
               ResourceLoader.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(
                  StringDecoder7.E(
                     "\u04fd\u051f\u0521\u0501\u0525\u0544\u053c\u0552\u053e\u050d\u054b\u0541\u054f\u0549\u0512\u0537\u0559\u0558\u0550\u0556\u0550\u0525",
                     (byte) 25,
                     69
                  ),
                  ResourceLoader.class.getClassLoader()
               )
            )
            .asType(type)
         );
      } catch (Exception error) {
         throw new RuntimeException(
            StringDecoder7.A(
               "\u0114\u0121\u0120\u00e3\u0123\u011f\u011a\u0123\u012e\u011d\u00ea\u0128\u012c\u0125\u0128\u012e\u00f0\u047b\u0488\u0476\u047b\u047b\u046a\u0491\u0490\u046d\u047f\u0106",
               (byte) 25,
               65
            )
            + name
            + StringDecoder7.C("\u043a", (byte) 25, 67)
            + type.toString(),
            error
         );
      }
   }

   @Nullable
   public static Mode loadResourceLine()
   {
      try {
         // indexMask & zeroOffset is -1 & 0, so index 0, and useResourceFlag != 0 is true.
         InputStream stream = EmbeddedResources.openResource(decryptSite(indexMask & zeroOffset, cipherSeed), useResourceFlag != 0);

         read: {
            Mode result;
            try {
               if (stream == null) {
                  break read;
               }

               // Only the first line is read. An empty resource gives a null line to Mode.parse.
               BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
               try {
                  result = Mode.parse(reader.readLine());
               } catch (Throwable error) {
                  // singletonList(x).get(0) is x, so this is a null check; any index other than 0
                  // would throw IndexOutOfBoundsException.
                  if (Collections.singletonList(reader).get(readerErrorIndex) != null) {
                     reader.close();
                  }
                  throw error;
               }

               if (Collections.singletonList(reader).get(readerFinallyIndex) != null) {
                  reader.close();
               }
            } catch (Throwable error) {
               if (Collections.singletonList(stream).get(streamErrorIndex) != null) {
                  stream.close();
               }
               throw error;
            }

            if (Collections.singletonList(stream).get(streamFinallyIndex) != null) {
               stream.close();
            }
            return result;
         }

         // Reached only when stream is null, so the check is false and nothing is closed before
         // returning null.
         if (Collections.singletonList(stream).get(streamCloseIndex) != null) {
            stream.close();
         }
         return null;
      } catch (IOException error) {
         throw new RuntimeException(error);
      }
   }

   /**
    * The unchecked cast lets checked throwables escape undeclared. The return type lets callers
    * write "throw rethrow(e)".
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
      throw (T) error;
   }

   // Decrypts through a lazily linked call site bound to a(int, long).
   private static String decryptSite(int stringIndex, long stringSeed)
   {
      // Cell 0 holds the linked call site or the LinkageError from linking, so both are computed
      // once and reused.
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs exactly (int, long)String at this call, which decryptType and the
         // type check in site() guarantee.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, stringSeed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle()
   {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            // Cell 1 caches the handle to c. A reflective failure is turned into a LinkageError so
            // it fits the cell.
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ResourceLoader.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType()
   {
      return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   private static MethodType decryptType()
   {
      return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
   }

   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         // The first writer wins. A thread losing the race returns the entry already stored, so
         // all callers share one result.
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A stored linkage error is rethrown on every call; linking is never retried.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object made = bootstrap.invokeWithArguments(args);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            // args[2] is the requested MethodType, since args are (lookup, name, type).
            if (!((CallSite) made).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            // The bootstrap must take at least two parameters with a Lookup first. args[2] must be
            // a Class, which the identity handle casts the result to.
            if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException error) {
         // A wrapped LinkageError is returned as is. Otherwise later checks override earlier ones,
         // so the most specific error type wins.
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError) error.getCause();
         }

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

         result.initCause(error.getCause() == null ? error : error.getCause());
         return result;
      }

      /**
       * Throws the given throwable undeclared. The RuntimeException return type exists only so
       * callers can write "throw".
       */
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }

}
