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

class TempFileFactory {
   private static int suffixIndex;
   private static long createErrorSeed;
   private static int copyErrorSuffixIndex;
   private static long prefixMask;
   private static long copyErrorSuffixMask;
   private static int copyErrorIndex;
   private static int prefixIndex = 0 >>> 82 | 0 << -82;
   private static int formatArgCount;
   private static long nullPathSeed;
   private static int formatArgIndex;
   private static int searchMask;
   private static int attributeCount;
   private static int cacheSize;
   private static String[] cachedStrings;
   private static int searchIndex;
   private static String[] encodedStrings;
   private static int resourceFormatIndex;
   private static long suffixSeed;
   private static long copyErrorSeed;
   private static long copyErrorSuffixSeed;
   private static long resourceFormatSeed;
   private static long replacementSeed;
   private static int encodedSize;
   private static long prefixSeed = Long.reverse(-8221410569262665629L);
   private static int replacementIndex;
   private static int nullPathIndex;
   private static long replacementMask;
   private static int createErrorIndex;
   private static long decryptKey;
   private static long searchSeed;

   static {
      prefixMask = Long.reverse(2882303761517117440L);
      searchIndex = Integer.reverse(Integer.MIN_VALUE);
      searchMask = Integer.reverse(-1);
      searchSeed = Long.reverse(-6492028312352395165L);
      replacementIndex = Integer.reverse(1073741824);
      replacementSeed = Long.reverse(-8221410569262665629L);
      replacementMask = Long.reverse(2882303761517117440L);
      suffixIndex = (6 >>> 97 | 6 << ~97 + 1) & ~0;
      suffixSeed = Long.reverse(-6492028312352395165L);
      attributeCount = Integer.reverse(0);
      nullPathIndex = Integer.reverse(536870912);
      nullPathSeed = Long.reverse(-6492028312352395165L);
      createErrorIndex = Integer.reverse(-1610612736);
      createErrorSeed = Long.reverse(-6492028312352395165L);
      resourceFormatIndex = 24576 >>> 108 | 24576 << ~108 + 1;
      resourceFormatSeed = Long.reverse(-6492028312352395165L);
      formatArgCount = Integer.reverse(Integer.MIN_VALUE);
      formatArgIndex = 0 >>> 94 | 0 << ~94 + 1;
      copyErrorIndex = Integer.reverse(-536870912);
      copyErrorSeed = Long.reverse(-6492028312352395165L);
      copyErrorSuffixIndex = (1073741824 >>> 91 | 1073741824 << ~91 + 1) & ~0;
      copyErrorSuffixSeed = Long.reverse(-8221410569262665629L);
      copyErrorSuffixMask = Long.reverse(2882303761517117440L);
      cacheSize = Integer.reverse(-1879048192);
      encodedSize = (9 >>> 192 | 9 << -192) & ~0;
      cachedStrings = new String[cacheSize];
      encodedStrings = new String[encodedSize];
      initEncodedStrings();
   }

   public static ConfigReader createTempFile(String fileName, boolean relativePath) {
      if (relativePath) {
         fileName = prefixText(prefixIndex, prefixSeed ^ prefixMask) + fileName;
      }

      Path path;
      try {
         path = Files.createTempFile(
            fileName.replace(searchText(searchIndex & searchMask, searchSeed), replacementText(replacementIndex, replacementSeed ^ replacementMask)),
            suffixText(suffixIndex, suffixSeed),
            new FileAttribute[attributeCount]
         );
         if (path == null) {
            throw new IllegalStateException(nullPathMessage(nullPathIndex, nullPathSeed) + fileName);
         }
      } catch (IOException e) {
         throw new IllegalStateException(createErrorMessage(createErrorIndex, createErrorSeed) + fileName, e);
      }

      File tempFile = path.toFile();

      try {
         String resourceFormat = resourceFormat(resourceFormatIndex, resourceFormatSeed);
         Object[] formatArgs = new Object[formatArgCount];
         formatArgs[formatArgIndex] = fileName;
         FileIo.extractResource(String.format(resourceFormat, formatArgs), tempFile);
      } catch (IOException e) {
         throw new RuntimeException(
            copyErrorMessage(copyErrorIndex, copyErrorSeed) + fileName + copyErrorSuffix(copyErrorSuffixIndex, copyErrorSuffixSeed ^ copyErrorSuffixMask),
            e
         );
      }

      ConfigReader reader = new ConfigReader(tempFile);
      tempFile.deleteOnExit();
      return reader;
   }

   // Bootstrap for the string call sites: binds them to the decrypting method named "a".
   private static Object bootstrap(MethodHandles.Lookup callerLookup, String expectedConstant, MethodType callSiteMethodType) {
      try {
         return new MutableCallSite(
            callerLookup.findStatic(
                  TempFileFactory.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                     StringDecoder7.D("", (byte)125, 68),
                     TempFileFactory.class.getClassLoader()
                  )
               )
               .asType(callSiteMethodType)
         );
      } catch (Exception e) {
         throw new RuntimeException(
            StringDecoder7.A("", (byte)125, 65)
               + expectedConstant
               + StringDecoder7.E("", (byte)125, 69)
               + callSiteMethodType.toString(),
            e
         );
      }
   }

   private static void initEncodedStrings() {
      try {
         decryptKey = -4175067379871127631L;
         long encodedKeyLong = decryptKey ^ 0x52651d608031d8e1L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(int)(encodedKeyLong >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(int)(encodedKeyLong << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int chunkCount = 1;

         for (int chunk = 0; chunk < chunkCount; chunk++) {
            switch (chunk) {
               case 0:
                  encodedStrings[0] = StringDecoder7.A("", (byte)44, 65);
                  encodedStrings[1] = StringDecoder7.A("", (byte)44, 65);
                  encodedStrings[2] = StringDecoder7.B("", (byte)44, 66);
                  encodedStrings[3] = StringDecoder7.E("", (byte)44, 69);
                  encodedStrings[4] = StringDecoder7.A("", (byte)44, 65);
                  encodedStrings[5] = StringDecoder7.B("", (byte)44, 66);
                  encodedStrings[6] = StringDecoder7.D("", (byte)44, 68);
                  encodedStrings[7] = StringDecoder7.F("", (byte)44, 70);
                  encodedStrings[8] = StringDecoder7.C("", (byte)44, 67);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.C("", (byte)44, 67);
                  encodedStrings[1] = StringDecoder7.B("", (byte)44, 66);
                  encodedStrings[2] = StringDecoder7.D("", (byte)44, 68);
                  encodedStrings[3] = StringDecoder7.B("", (byte)44, 66);
                  encodedStrings[4] = StringDecoder7.C("", (byte)44, 67);
                  encodedStrings[5] = StringDecoder7.D("", (byte)44, 68);
                  encodedStrings[6] = StringDecoder7.D("", (byte)44, 68);
                  encodedStrings[7] = StringDecoder7.A("", (byte)44, 65);
                  encodedStrings[8] = StringDecoder7.B("", (byte)44, 66);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.D("", (byte)44, 68);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.D("", (byte)44, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Decrypts the string at the given index once and caches it; looked up by name from bootstrap.
   private static String a(int index, long dataSeed) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long encodedKeyLong = dataSeed ^ 0x14L ^ 0x52651d608031d8e1L;
      if (cachedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)119, 65));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(int)(encodedKeyLong >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(int)(encodedKeyLong << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         cachedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return cachedStrings[index];
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   // Each of the following resolves one encrypted string through its own lazily linked call site.
   private static String prefixText(int index, long seed) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(TempFileFactory.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] argumentTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, argumentTypes);
   }

   private static MethodType stringType() {
      Class<?>[] argumentTypes = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, argumentTypes);
   }

   private static String searchText(int index, long seed) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String replacementText(int index, long seed) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String suffixText(int index, long seed) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String nullPathMessage(int index, long seed) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String createErrorMessage(int index, long seed) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String resourceFormat(int index, long seed) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String copyErrorMessage(int index, long seed) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String copyErrorSuffix(int index, long seed) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Holds the outcome of linking each call site: the linked value or the error to rethrow.
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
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
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         }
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
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
