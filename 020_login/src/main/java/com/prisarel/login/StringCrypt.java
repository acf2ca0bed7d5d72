/*
 * Creates a temporary file from a caller's name, writes formatted text into it and returns a
 * ConfigFileReader over it, taking every name fragment and message it needs from an encrypted
 * string table at run time. The static initializer sets index and key fields, then fills
 * encryptedStrings. Each decryptSiteN wrapper links, on first use, a MutableCallSite through
 * bootstrap whose target is a(int, long), then calls it with an index and a key formed by XOR of
 * two fields. a decrypts one Base64 entry and caches the text in decryptedStrings. Linkage
 * outcomes, errors included, are stored once per slot in CallSiteLinkage.cells, so racing first
 * calls share one result.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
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

/**
 * Only static members; the static initializer must complete before any decryptSiteN call, because
 * those calls read the index, key and table fields it sets.
 */
class StringCrypt {
   /**
    * Length of encryptedStrings; initEncryptedStrings writes slots 0 to 8, so it must be at least
    * 9.
    */
   private static int encryptedSize;
   private static long prefixKeyB;
   private static int errorIndex2;
   private static long errorKeyB;
   private static long targetKeyA;
   private static long keySeed;
   /**
    * Plain-text cache parallel to encryptedStrings; a null slot means that index has not been
    * decrypted yet.
    */
   private static String[] decryptedStrings;
   private static String[] encryptedStrings;
   private static long ioMessageKeyB;
   private static int formatIndex;
   private static int errorIndex1;
   private static long formatKeyB;
   private static long replacementKeyA;
   private static long errorKeyA;
   private static long errorKeyC;
   private static long suffixKeyB;
   private static long ioMessageKeyA;
   private static long nullMessageKey;
   private static int suffixIndex;
   private static long errorKeyD;
   private static int ioMessageIndex;
   private static int nullMessageMaskA;
   private static long replacementKeyB;
   private static long formatKeyA;
   private static int replacementIndex;
   private static long suffixKeyA;
   private static long targetKeyB;
   private static int targetIndex;
   /**
    * Length of decryptedStrings; any index passed to a must be below both this and encryptedSize.
    */
   private static int cacheSize;
   private static int attributeCount;
   private static long prefixKeyA;
   private static int argIndex;
   /**
    * (0 >>> n | 0 << m) & ~0 is 0 for any shift counts, so the prefix string is slot 0.
    */
   private static int prefixIndex = (0 >>> 178 | 0 << -178) & ~0;
   private static int nullMessageMaskB;
   private static int argCount;

   static {
      // Each call site passes the XOR of an A and a B field as its key, so only that XOR matters;
      // several pairs hold the same two constants and therefore pass the same key.
      prefixKeyA = Long.reverse(-3192805851428259082L);
      prefixKeyB = Long.reverse(-7061644215716937728L);
      // Integer.reverse reverses bit order, so Integer.MIN_VALUE, with only the top bit set,
      // becomes 1.
      targetIndex = Integer.reverse(Integer.MIN_VALUE);
      targetKeyA = Long.reverse(-3192805851428259082L);
      targetKeyB = Long.reverse(-7061644215716937728L);
      replacementIndex = Integer.reverse(1073741824);
      replacementKeyA = Long.reverse(-3192805851428259082L);
      replacementKeyB = Long.reverse(-7061644215716937728L);
      suffixIndex = Integer.reverse(-1073741824);
      suffixKeyA = Long.reverse(-3192805851428259082L);
      suffixKeyB = Long.reverse(-7061644215716937728L);
      // Zero rotated any distance stays 0, so writeTempFile passes an empty FileAttribute array.
      attributeCount = (0 >>> 217 | 0 << ~217 + 1) & ~0;
      nullMessageMaskA = Integer.reverse(536870912);
      // x >>> n | x << -n rotates x right by n mod 32; all ones rotated stay -1, so the AND with
      // nullMessageMaskA in writeTempFile leaves that mask unchanged.
      nullMessageMaskB = (-1 >>> 130 | -1 << ~130 + 1) & ~0;
      nullMessageKey = Long.reverse(5598220621198949110L);
      // Same rotation: 238 mod 32 is 14, and 81920 is 5 shifted left 14, so the index is 5.
      ioMessageIndex = (81920 >>> 238 | 81920 << ~238 + 1) & ~0;
      ioMessageKeyA = Long.reverse(-3192805851428259082L);
      ioMessageKeyB = Long.reverse(-7061644215716937728L);
      formatIndex = Integer.reverse(1610612736);
      formatKeyA = Long.reverse(-3192805851428259082L);
      formatKeyB = Long.reverse(-7061644215716937728L);
      // Integer.MIN_VALUE reversed is 1, and argIndex below is 0 reversed, which is 0, so the
      // format call gets one argument in slot 0.
      argCount = Integer.reverse(Integer.MIN_VALUE);
      argIndex = Integer.reverse(0);
      errorIndex1 = 1835008 >>> 178 | 1835008 << ~178 + 1;
      errorKeyA = Long.reverse(-3192805851428259082L);
      errorKeyB = Long.reverse(-7061644215716937728L);
      errorIndex2 = Integer.reverse(268435456);
      errorKeyC = Long.reverse(-3192805851428259082L);
      errorKeyD = Long.reverse(-7061644215716937728L);
      cacheSize = Integer.reverse(-1879048192);
      encryptedSize = 150994944 >>> 88 | 150994944 << ~88 + 1;
      // Both arrays must exist before initEncryptedStrings runs, since it writes straight into
      // encryptedStrings.
      decryptedStrings = new String[cacheSize];
      encryptedStrings = new String[encryptedSize];
      initEncryptedStrings();
   }

   // Decrypts the string at the given index once and caches the result; looked up by name from bootstrap
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is XORed with two constants; the result supplies the 64 bits that become
      // the eight key bytes.
      long mixedKey = key ^ 0x79L;
      long desKey = mixedKey ^ 0x7d01b23c5c28b570L;
      // After the first successful call for an index, later calls skip the cipher and return the
      // cached text.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Any failure to create the cipher or key factory surfaces as an unchecked
            // RuntimeException rather than as one of the declared checked exceptions.
            throw new RuntimeException(StringDecoder7.D("", (byte) 33, 68));
         }

         // Key bytes are taken big-endian: byte i is (desKey << 8i) >>> 56, so 0x0102030405060708
         // gives bytes 01, 02, through 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(desKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(desKey << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the IV is always eight zero bytes, so a given table
         // entry and key always decrypt to the same text.
         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64 text is decoded, decrypted and read as UTF-8; a wrong key or bad padding throws
         // the declared BadPaddingException or IllegalBlockSizeException and leaves the slot null.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   /**
    * Returns a reader over a new temp file holding one formatted line built from name; name's
    * extra prefix depends on isWriteCached.
    */
   public static ConfigFileReader writeTempFile(String name, boolean isWriteCached) {
      if (isWriteCached) {
         // Only when the flag is set is the slot 0 text prepended; the prefixed name is also what
         // the error messages below report.
         name = decryptSite0(prefixIndex, prefixKeyA ^ prefixKeyB) + name;
      }

      Path tempPath;
      try {
         // Every occurrence of one decrypted string in name is replaced by another before name
         // becomes the file prefix; the suffix is decrypted too.
         tempPath = Files.createTempFile(name.replace(decryptSite1(targetIndex, targetKeyA ^ targetKeyB), decryptSite2(replacementIndex, replacementKeyA ^ replacementKeyB)), decryptSite3(suffixIndex, suffixKeyA ^ suffixKeyB), new FileAttribute[attributeCount]);
         if (tempPath == null) {
            throw new IllegalStateException(decryptSite4(nullMessageMaskA & nullMessageMaskB, nullMessageKey) + name);
         }
      } catch (IOException e) {
         // I/O failures while creating the file are wrapped in IllegalStateException with the name
         // appended, keeping the IOException as cause.
         throw new IllegalStateException(decryptSite5(ioMessageIndex, ioMessageKeyA ^ ioMessageKeyB) + name, e);
      }

      File file = tempPath.toFile();

      try {
         // The decrypted pattern receives the name as its single argument, per argCount and
         // argIndex set in the static initializer.
         String pattern = decryptSite6(formatIndex, formatKeyA ^ formatKeyB);
         Object[] args = new Object[argCount];
         args[argIndex] = name;
         FileIo.write(String.format(pattern, args), file);
      } catch (IOException e) {
         // The message puts the name between two decrypted fragments and keeps the IOException as
         // cause.
         throw new RuntimeException(decryptSite7(errorIndex1, errorKeyA ^ errorKeyB) + name + decryptSite8(errorIndex2, errorKeyC ^ errorKeyD), e);
      }

      // The reader is built before deleteOnExit; deletion waits for JVM exit, so the file stays
      // readable for the rest of the run.
      ConfigFileReader reader = new ConfigFileReader(file);
      file.deleteOnExit();
      return reader;
   }

   /**
    * Resolves the static method a (byte 97 is 'a' in UTF-8) with a descriptor from StringDecoder7,
    * adapts it to the requested type and wraps it in a MutableCallSite; any failure becomes a
    * RuntimeException naming the requested name and type.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
      try {
         return new MutableCallSite(lookup.findStatic(StringCrypt.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 10, 65), StringCrypt.class.getClassLoader())).asType(methodType));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte) 10, 69) + string + StringDecoder7.D("", (byte) 10, 68) + methodType.toString(), e);
      }
   }

   // Fills the table of encrypted strings that a(int, long) decrypts on demand
   private static void initEncryptedStrings() {
      try {
         // The seed is XORed with the same constant a uses to build its key bytes.
         keySeed = 8024899077621353931L;
         long desKey = keySeed ^ 0x7d01b23c5c28b570L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(desKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(desKey << i * 8 >>> 56));
         }

         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int index = 0; index < count; ++index) {
            switch (index) {
            case 0:
               // Fills slots 0 to 8 from StringDecoder7; a later reads these as Base64 cipher
               // text.
               encryptedStrings[0] = StringDecoder7.C("", (byte) 4, 67);
               encryptedStrings[1] = StringDecoder7.A("", (byte) 4, 65);
               encryptedStrings[2] = StringDecoder7.E("", (byte) 4, 69);
               encryptedStrings[3] = StringDecoder7.D("", (byte) 4, 68);
               encryptedStrings[4] = StringDecoder7.C("", (byte) 4, 67);
               encryptedStrings[5] = StringDecoder7.A("", (byte) 4, 65);
               encryptedStrings[6] = StringDecoder7.E("", (byte) 4, 69);
               encryptedStrings[7] = StringDecoder7.A("", (byte) 4, 65);
               encryptedStrings[8] = StringDecoder7.D("", (byte) 4, 68);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.C("", (byte) 4, 67);
               encryptedStrings[1] = StringDecoder7.F("", (byte) 4, 70);
               encryptedStrings[2] = StringDecoder7.E("", (byte) 4, 69);
               encryptedStrings[3] = StringDecoder7.E("", (byte) 4, 69);
               encryptedStrings[4] = StringDecoder7.A("", (byte) 4, 65);
               encryptedStrings[5] = StringDecoder7.C("", (byte) 4, 67);
               encryptedStrings[6] = StringDecoder7.E("", (byte) 4, 69);
               encryptedStrings[7] = StringDecoder7.F("", (byte) 4, 70);
               encryptedStrings[8] = StringDecoder7.D("", (byte) 4, 68);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.D("", (byte) 4, 68);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.C("", (byte) 4, 67);
               break;
            default:
               break;
            }
         }

      } catch (Throwable throwable) {
         // rethrow never returns; the throw keyword only tells the compiler this path ends, while
         // the original throwable propagates unchanged.
         throw rethrow(throwable);
      }
   }

   /**
    * The unchecked cast to T is erased, so checked exceptions escape without a throws clause.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
      throw (T) throwable;
   }

   /**
    * Links on first call and stores the outcome in cell 0; decryptSite1 to decryptSite8 repeat
    * these steps with cells 2 to 9, while cell 1 holds the bootstrap handle.
    */
   private static String decryptSite0(int a, long b) {
      StringCrypt.CallSiteLinkage linkage = StringCrypt.CallSiteLinkage.cells.get(0);
      if (linkage == null) {
         try {
            // site invokes the bootstrap handle with a lookup, a name and the (int, long)String
            // type, and rejects a result whose target type differs.
            linkage = StringCrypt.CallSiteLinkage.keep(0, StringCrypt.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            // The LinkageError is cached, so every later call rethrows it without trying to link
            // again.
            linkage = StringCrypt.CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long)String type, which site has already checked
         // against stringSiteType.
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
      } catch (Throwable thrown) {
         // Exceptions from a, checked ones included, propagate unchanged through pass.
         throw StringCrypt.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the handle or the linkage error; reflective failures are first mapped to a
    * LinkageError by failure.
    */
   private static MethodHandle bootstrapHandle() {
      StringCrypt.CallSiteLinkage linkage = StringCrypt.CallSiteLinkage.cells.get(1);
      if (linkage == null) {
         try {
            linkage = StringCrypt.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringCrypt.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException exception) {
            linkage = StringCrypt.CallSiteLinkage.keep(1, null, StringCrypt.CallSiteLinkage.failure(exception));
         } catch (LinkageError error) {
            linkage = StringCrypt.CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linkage.get();
   }

   /**
    * (Lookup, String, MethodType)Object matches bootstrap's own signature, which findStatic
    * requires.
    */
   private static MethodType bootstrapType() {
      Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, types);
   }

   /**
    * Call-site type shared by all nine wrappers; it matches a's (int, long) parameters and String
    * result.
    */
   private static MethodType stringSiteType() {
      Class<?>[] types = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, types);
   }

   /**
    * Cell 2; writeTempFile uses this text as the search string in name.replace.
    */
   private static String decryptSite1(int a, long b) {
      StringCrypt.CallSiteLinkage linkage = StringCrypt.CallSiteLinkage.cells.get(2);
      if (linkage == null) {
         try {
            linkage = StringCrypt.CallSiteLinkage.keep(2, StringCrypt.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = StringCrypt.CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
      } catch (Throwable thrown) {
         throw StringCrypt.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 3; supplies the replacement text for name.replace.
    */
   private static String decryptSite2(int a, long b) {
      StringCrypt.CallSiteLinkage linkage = StringCrypt.CallSiteLinkage.cells.get(3);
      if (linkage == null) {
         try {
            linkage = StringCrypt.CallSiteLinkage.keep(3, StringCrypt.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = StringCrypt.CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
      } catch (Throwable thrown) {
         throw StringCrypt.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 4; supplies the temp file suffix.
    */
   private static String decryptSite3(int a, long b) {
      StringCrypt.CallSiteLinkage linkage = StringCrypt.CallSiteLinkage.cells.get(4);
      if (linkage == null) {
         try {
            linkage = StringCrypt.CallSiteLinkage.keep(4, StringCrypt.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = StringCrypt.CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
      } catch (Throwable thrown) {
         throw StringCrypt.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 5; supplies the message when createTempFile yields null.
    */
   private static String decryptSite4(int a, long b) {
      StringCrypt.CallSiteLinkage linkage = StringCrypt.CallSiteLinkage.cells.get(5);
      if (linkage == null) {
         try {
            linkage = StringCrypt.CallSiteLinkage.keep(5, StringCrypt.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = StringCrypt.CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
      } catch (Throwable thrown) {
         throw StringCrypt.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 6; supplies the message for an IOException while creating the file.
    */
   private static String decryptSite5(int a, long b) {
      StringCrypt.CallSiteLinkage linkage = StringCrypt.CallSiteLinkage.cells.get(6);
      if (linkage == null) {
         try {
            linkage = StringCrypt.CallSiteLinkage.keep(6, StringCrypt.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = StringCrypt.CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
      } catch (Throwable thrown) {
         throw StringCrypt.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 7; supplies the format pattern written to the file.
    */
   private static String decryptSite6(int a, long b) {
      StringCrypt.CallSiteLinkage linkage = StringCrypt.CallSiteLinkage.cells.get(7);
      if (linkage == null) {
         try {
            linkage = StringCrypt.CallSiteLinkage.keep(7, StringCrypt.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = StringCrypt.CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
      } catch (Throwable thrown) {
         throw StringCrypt.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 8; supplies the text before the name in the write-failure message.
    */
   private static String decryptSite7(int a, long b) {
      StringCrypt.CallSiteLinkage linkage = StringCrypt.CallSiteLinkage.cells.get(8);
      if (linkage == null) {
         try {
            linkage = StringCrypt.CallSiteLinkage.keep(8, StringCrypt.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = StringCrypt.CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
      } catch (Throwable thrown) {
         throw StringCrypt.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 9; supplies the text after the name in the write-failure message.
    */
   private static String decryptSite8(int a, long b) {
      StringCrypt.CallSiteLinkage linkage = StringCrypt.CallSiteLinkage.cells.get(9);
      if (linkage == null) {
         try {
            linkage = StringCrypt.CallSiteLinkage.keep(9, StringCrypt.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = StringCrypt.CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(a, b);
      } catch (Throwable thrown) {
         throw StringCrypt.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Holds either a linked value or the LinkageError raised while linking; cells has ten slots,
    * one per wrapper plus the bootstrap handle.
    */
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<StringCrypt.CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static StringCrypt.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // Only the first entry stored in a slot survives; a thread that loses the race gets the
         // winner's entry from cells.get.
         cells.compareAndSet(cell, null, new StringCrypt.CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * A stored error wins over the value, so a failed link throws again on every use.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap with (lookup, name, type); the result must be a CallSite whose target
       * type equals arguments[2], or ClassCastException or WrongMethodTypeException follows.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object object = bootstrap.invokeWithArguments(arguments);
            if (!(object instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return object;
            }
         } catch (Error error) {
            // Errors pass through unchanged; any other throwable is wrapped in
            // BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires a bootstrap whose first of at least two parameters is Lookup, invokes it, and
       * passes the result through an identity handle of the class in arguments[2].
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
       * A LinkageError cause is returned as is; otherwise IllegalAccessException,
       * NoSuchMethodException and NoSuchFieldException map to their matching errors and anything
       * else to IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
         if (reflectiveOperationException.getCause() instanceof LinkageError) {
            return (LinkageError)reflectiveOperationException.getCause();
         } else {
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
               linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }

            if (reflectiveOperationException instanceof NoSuchMethodException) {
               linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }

            if (reflectiveOperationException instanceof NoSuchFieldException) {
               linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }

            // The new error's cause is the exception's own cause when present, else the exception
            // itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
         }
      }

      /**
       * Same erased-cast rethrow as rethrow, so callers can write throw pass(t) for any throwable.
       */
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }
}
