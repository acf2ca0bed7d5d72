package com.prisarel.login;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.OpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ClassLoaders {
   private static int newerFlag;
   private static long charsetKey;
   private static int singlePartCount;
   private static int indexMask;
   private static long joinerKey;
   private static String[] decodedStrings;
   private static int encodedTableSize;
   private static int decodedTableSize;
   private static int separatorIndex;
   private static int copySourceOptionCount;
   private static int copyTargetOptionCount;
   private static int linkOptionCount;
   private static int olderFlag;
   private static int droppedPartCount;
   private static long missingResourceKey;
   private static long joinerKeyMask;
   private static int noOverwriteFlag;
   private static int base64OptionCount;
   private static int joinerIndex;
   private static long separatorKey;
   private static int existingFileFlag;
   private static int firstFreeIndex;
   private static long tableSeed;
   private static int resourceCopiedFlag;
   private static long missingResourceKeyMask;
   private static int formatArgIndex;
   private static int digestOptionCount;
   private static int firstPartIndex;
   private static String[] encodedStrings;
   private static int charsetIndex = (0 >>> 64 | 0 << ~64 + 1) & ~0;
   private static int formatArgCount;
   private static int copyDoneFlag;
   private static int copySkippedFlag;
   private static int missingResourceIndex;
   private static int resourceSkippedFlag;
   private static int writeOptionCount;
   private static int parentFailedFlag;

   static {
      indexMask = (-1 >>> 184 | -1 << ~184 + 1) & ~0;
      charsetKey = Long.reverse(1147277901542884926L);
      separatorIndex = 16384 >>> 206 | 16384 << -206;
      separatorKey = Long.reverse(1147277901542884926L);
      singlePartCount = Integer.reverse(Integer.MIN_VALUE);
      joinerIndex = Integer.reverse(1073741824);
      joinerKey = Long.reverse(7488346176880543294L);
      joinerKeyMask = Long.reverse(7493989779944505344L);
      firstPartIndex = Integer.reverse(0);
      droppedPartCount = (8192 >>> 45 | 8192 << -45) & ~0;
      firstFreeIndex = Integer.reverse(0);
      formatArgCount = 8192 >>> 77 | 8192 << -77;
      formatArgIndex = 0 >>> 106 | 0 << -106;
      base64OptionCount = Integer.reverse(0);
      digestOptionCount = 0 >>> 26 | 0 << ~26 + 1;
      copySourceOptionCount = (0 >>> 228 | 0 << -228) & ~0;
      copyTargetOptionCount = Integer.reverse(0);
      copyDoneFlag = Integer.reverse(Integer.MIN_VALUE);
      copySkippedFlag = (0 >>> 178 | 0 << -178) & ~0;
      missingResourceIndex = Integer.reverse(-1073741824);
      missingResourceKey = Long.reverse(7488346176880543294L);
      missingResourceKeyMask = Long.reverse(7493989779944505344L);
      resourceSkippedFlag = (0 >>> 164 | 0 << ~164 + 1) & ~0;
      resourceCopiedFlag = 4 >>> 98 | 4 << ~98 + 1;
      writeOptionCount = Integer.reverse(0);
      noOverwriteFlag = 0 >>> 163 | 0 << ~163 + 1;
      existingFileFlag = Integer.reverse(Integer.MIN_VALUE);
      parentFailedFlag = Integer.reverse(0);
      linkOptionCount = 0 >>> 153 | 0 << ~153 + 1;
      olderFlag = Integer.reverse(Integer.MIN_VALUE);
      newerFlag = 0 >>> 167 | 0 << ~167 + 1;
      decodedTableSize = (256 >>> 166 | 256 << ~166 + 1) & ~0;
      encodedTableSize = (4096 >>> 10 | 4096 << ~10 + 1) & ~0;
      decodedStrings = new String[decodedTableSize];
      encodedStrings = new String[encodedTableSize];
      initStringTable();
   }

   // Decrypts an entry of the string table on first use and caches it.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0x16L ^ 0x95f0b86ef94f3535L;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)118, 67));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
         }

         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(
            cipher.doFinal(Base64.getDecoder()
               .decode(encodedStrings[index])),
            StandardCharsets.UTF_8
         );
      }

      return decodedStrings[index];
   }

   @CheckReturnValue
   public static BufferedInputStream openInputStream(File file, OpenOption... options) throws IOException {
      return new BufferedInputStream(Files.newInputStream(file.toPath(), options));
   }

   public static boolean copyResourceToFile(String resource, File file) throws IOException {
      try (InputStream is = EmbeddedResources.openResource(resource)) {
         if (is == null) {
            throw new IOException(missingResourceMessage(missingResourceIndex, missingResourceKey ^ missingResourceKeyMask) + resource);
         }

         if (!createFileIfAbsent(file)) {
            return (resourceSkippedFlag & 1) != 0;
         }

         writeStreamToFile(is, file);
         return (resourceCopiedFlag & 1) != 0;
      }
   }

   public static File getJarFile(Class<?> clazz) {
      try {
         String path = URLDecoder.decode(clazz.getProtectionDomain().getCodeSource().getLocation().getPath(), decoderCharset(charsetIndex & indexMask, charsetKey));
         return new File(path);
      } catch (UnsupportedEncodingException e) {
         throw new RuntimeException(e);
      }
   }

   public static void writeStreamToFile(InputStream input, File file) {
      try (BufferedOutputStream outputStream = openOutputStream(file, new OpenOption[writeOptionCount])) {
         EmbeddedResources.copyStream(input, outputStream);
      } catch (Throwable e) {
         throw wrapException(e);
      }
   }

   private static void initStringTable() {
      try {
         tableSeed = 8962576821754255334L;
         long key = tableSeed ^ 0x95f0b86ef94f3535L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
            new String(new byte[]{}, StandardCharsets.UTF_8)
         );
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
         }

         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for (int i = 0; i < count; i++) {
            switch (i) {
               case 0:
                  encodedStrings[0] = StringDecoder7.C("", (byte)95, 67);
                  encodedStrings[1] = StringDecoder7.B("", (byte)95, 66);
                  encodedStrings[2] = StringDecoder7.D("", (byte)95, 68);
                  encodedStrings[3] = StringDecoder7.D("", (byte)95, 68);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.A("", (byte)95, 65);
                  encodedStrings[1] = StringDecoder7.E("", (byte)95, 69);
                  encodedStrings[2] = StringDecoder7.D("", (byte)95, 68);
                  encodedStrings[3] = StringDecoder7.C("", (byte)95, 67);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.F("", (byte)95, 70);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.A("", (byte)95, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable e) {
         throw wrapException(e);
      }
   }

   public static boolean isOlderThan(File file, long duration) throws IOException {
      FileTime time = Files.readAttributes(file.toPath(), BasicFileAttributes.class, new LinkOption[linkOptionCount]).creationTime();
      return System.currentTimeMillis() - time.toMillis() >= duration ? (olderFlag & 1) != 0 : (newerFlag & 1) != 0;
   }

   public static boolean copyFile(File src, File dest) throws IOException {
      if (createFileIfAbsent(dest)) {
         try (InputStream is = openInputStream(src, new OpenOption[copySourceOptionCount])) {
            try (OutputStream os = openOutputStream(dest, new OpenOption[copyTargetOptionCount])) {
               EmbeddedResources.copyStream(is, os);
               return (copyDoneFlag & 1) != 0;
            }
         }
      } else {
         return copySkippedFlag != 0;
      }
   }

   public static String computeDigest(File file, MessageDigest digest) throws IOException {
      String result;
      try (BufferedInputStream is = openInputStream(file, new OpenOption[digestOptionCount])) {
         result = EmbeddedResources.hexDigest(is, digest);
      }

      return result;
   }

   @CheckReturnValue
   public static BufferedInputStream openBufferedInput(File file, int size, OpenOption... options) throws IOException {
      return new BufferedInputStream(Files.newInputStream(file.toPath(), options), size);
   }

   public static String readBase64(File f) throws IOException {
      String result;
      try (InputStream is = openInputStream(f, new OpenOption[base64OptionCount])) {
         byte[] encoded = EmbeddedResources.readStreamBytes(is);
         result = new String(Base64.getEncoder().encode(encoded));
      }

      return result;
   }

   @CheckReturnValue
   public static BufferedOutputStream openBufferedOutput(File file, int size, OpenOption... options) throws IOException {
      return new BufferedOutputStream(Files.newOutputStream(file.toPath(), options), size);
   }

   public static File nextFreeFile(File file, String prefix) {
      int i = firstFreeIndex;
      File parent = file.getParentFile();
      File candidate;

      do {
         Object[] args = new Object[formatArgCount];
         args[formatArgIndex] = i++;
         candidate = new File(parent, String.format(prefix, args));
      } while (candidate.exists());

      return candidate;
   }

   public static boolean createFileIfAbsent(File file) throws IOException {
      return createFile(file, noOverwriteFlag != 0);
   }

   public static boolean deleteRecursively(File file) {
      if (file.isDirectory()) {
         File[] files = file.listFiles();
         if (files != null) {
            for (File f : files) {
               deleteRecursively(f);
            }
         }
      }

      return file.delete();
   }

   // Bootstrap method that links a call site to a static method of this class.
   private static Object bootstrapStatic(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
         String methodTypeDescriptor = StringDecoder7.F("", (byte)31, 70);
         MethodType staticMethodType = MethodType.fromMethodDescriptorString(methodTypeDescriptor, ClassLoaders.class.getClassLoader());
         CallSite staticCallSite = new MutableCallSite(lookup.findStatic(ClassLoaders.class, methodName, staticMethodType).asType(type));
         return staticCallSite;
      } catch (Exception e) {
         throw new RuntimeException(
            StringDecoder7.C("", (byte)31, 67) + name + StringDecoder7.F("", (byte)31, 70)
               + type.toString(),
            e
         );
      }
   }

   @CheckReturnValue
   public static BufferedOutputStream openOutputStream(File file, OpenOption... options) throws IOException {
      return new BufferedOutputStream(Files.newOutputStream(file.toPath(), options));
   }

   public static String getBaseName(File file) {
      String filename = file.getName();
      String[] split = filename.split(nameSeparator(separatorIndex, separatorKey));
      return split.length == singlePartCount ? filename : String.join(nameJoiner(joinerIndex, joinerKey ^ joinerKeyMask), Arrays.copyOfRange(split, firstPartIndex, split.length - droppedPartCount));
   }

   public static boolean createFile(File file, boolean overwrite) throws IOException {
      if (!overwrite && file.exists()) {
         return existingFileFlag != 0;
      } else {
         File parent = file.getParentFile();
         if (parent != null) {
            if (!parent.exists()) {
               if (!parent.mkdirs()) {
                  return parentFailedFlag != 0;
               }
            }
         }

         return file.createNewFile();
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException wrapException(Throwable e) throws T {
      throw (T) e;
   }

   private static String missingResourceMessage(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.toLinkageError(0, Linkage.invokeSite(bootstrapHandle(), MethodHandles.lookup(), "", appendString()), null);
         } catch (LinkageError error) {
            linked = Linkage.toLinkageError(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.toRuntimeException(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            MethodHandle bootstrap = lookup.findStatic(ClassLoaders.class, "", bootstrapSignature());
            linked = Linkage.toLinkageError(1, bootstrap, null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.toLinkageError(1, null, Linkage.toLinkageNoSuchMethodError(error));
         } catch (LinkageError error) {
            linked = Linkage.toLinkageError(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapSignature() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType appendString() {
      Class<?>[] types = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, types);
   }

   private static String decoderCharset(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.toLinkageError(2, Linkage.invokeSite(bootstrapHandle(), MethodHandles.lookup(), "", appendString()), null);
         } catch (LinkageError error) {
            linked = Linkage.toLinkageError(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.toRuntimeException(thrown);
      }
   }

   private static String nameSeparator(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.toLinkageError(3, Linkage.invokeSite(bootstrapHandle(), MethodHandles.lookup(), "", appendString()), null);
         } catch (LinkageError error) {
            linked = Linkage.toLinkageError(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.toRuntimeException(thrown);
      }
   }

   private static String nameJoiner(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.toLinkageError(4, Linkage.invokeSite(bootstrapHandle(), MethodHandles.lookup(), "", appendString()), null);
         } catch (LinkageError error) {
            linked = Linkage.toLinkageError(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.toRuntimeException(thrown);
      }
   }

   // Caches linked call sites and method handles, or the error raised while linking them.
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage toLinkageError(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object invokeSite(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (((CallSite)result).getTarget().type().equals(args[2])) {
               return result;
            } else {
               throw new WrongMethodTypeException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object invokeConstant(MethodHandle staticCall, Object... args) {
         try {
            if (staticCall.type().parameterCount() < 2 || staticCall.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               Object value = staticCall.invokeWithArguments(args);
               return MethodHandles.identity((Class<?>)args[2]).invoke(value);
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError toLinkageNoSuchMethodError(ReflectiveOperationException linkageTo) {
         if (linkageTo.getCause() instanceof LinkageError) {
            return (LinkageError)linkageTo.getCause();
         } else {
            LinkageError e = new IncompatibleClassChangeError(linkageTo.getMessage());
            if (linkageTo instanceof IllegalAccessException) {
               e = new IllegalAccessError(linkageTo.getMessage());
            }

            if (linkageTo instanceof NoSuchMethodException) {
               e = new NoSuchMethodError(linkageTo.getMessage());
            }

            if (linkageTo instanceof NoSuchFieldException) {
               e = new NoSuchFieldError(linkageTo.getMessage());
            }

            e.initCause(linkageTo.getCause() == null ? linkageTo : linkageTo.getCause());
            return e;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException toRuntimeException(Throwable linkageTo) throws T {
         throw (T) linkageTo;
      }
   }
}
