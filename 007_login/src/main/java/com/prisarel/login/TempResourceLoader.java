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

class TempResourceLoader {

   private static long nullPathKey;
   private static int copyFailedIndex;
   private static int encodedCount;
   private static long formatKeyMask;
   private static int formatArgCount;
   private static long copyDetailKeyMask;
   private static long prefixKey;
   private static int prefixIndex = (0 >>> 56 | 0 << -56) & ~0;
   private static int copyDetailIndex;
   private static int suffixIndexBits;
   private static int createFailedIndex;
   private static int replacementIndex;
   private static long replacementKey;
   private static String[] encodedStrings;
   private static long copyFailedKeyMask;
   private static long copyFailedKey;
   private static long suffixKey;
   private static int formatArgSlot;
   private static int nullPathIndexMask;
   private static int suffixIndexMask;
   private static long createFailedKey;
   private static int nullPathIndexBits;
   private static long copyDetailKey;
   private static String[] decodedStrings;
   private static int decodedCount;
   private static long createFailedKeyMask;
   private static int attributeCount;
   private static int searchIndex;
   private static long stringSeed;
   private static long formatKey;
   private static long searchKey;
   private static int formatIndex;

   static {
      prefixKey = Long.reverse(-2458777070071719318L);
      searchIndex = 4096 >>> 12 | 4096 << -12;
      searchKey = Long.reverse(-2458777070071719318L);
      replacementIndex = Integer.reverse(1073741824);
      replacementKey = Long.reverse(-2458777070071719318L);
      suffixIndexBits = (768 >>> 72 | 768 << -72) & ~0;
      suffixIndexMask = Integer.reverse(-1);
      suffixKey = Long.reverse(-2458777070071719318L);
      attributeCount = Integer.reverse(0);
      nullPathIndexBits = Integer.reverse(536870912);
      nullPathIndexMask = (-1 >>> 157 | -1 << -157) & ~0;
      nullPathKey = Long.reverse(-2458777070071719318L);
      createFailedIndex = Integer.reverse(-1610612736);
      createFailedKey = Long.reverse(1576448196052245098L);
      createFailedKeyMask = Long.reverse(-4035225266123964416L);
      formatIndex = 786432 >>> 209 | 786432 << -209;
      formatKey = Long.reverse(1576448196052245098L);
      formatKeyMask = Long.reverse(-4035225266123964416L);
      formatArgCount = Integer.reverse(Integer.MIN_VALUE);
      formatArgSlot = 0 >>> 40 | 0 << -40;
      copyFailedIndex = (896 >>> 39 | 896 << ~39 + 1) & ~0;
      copyFailedKey = Long.reverse(1576448196052245098L);
      copyFailedKeyMask = Long.reverse(-4035225266123964416L);
      copyDetailIndex = 2 >>> 126 | 2 << -126;
      copyDetailKey = Long.reverse(1576448196052245098L);
      copyDetailKeyMask = Long.reverse(-4035225266123964416L);
      decodedCount = Integer.reverse(-1879048192);
      encodedCount = 2359296 >>> 210 | 2359296 << ~210 + 1;
      decodedStrings = new String[decodedCount];
      encodedStrings = new String[encodedCount];
      loadEncodedStrings();
   }

   // Decrypts the encoded string at the given index once and caches the result.
   private static String a(int index, long key)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long mixedKey = key ^ 0x13L ^ 0x220cad3ea7348c7cL;
      if(decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)76, 70));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(mixedKey >>> 56));
         for(int shift = 1; shift < 8; shift++) {
            keyBytes[shift] = (byte)((int)(mixedKey << shift * 8 >>> 56));
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   public static ConfigReader createTempResource(String name, boolean addPrefix) {
      if(addPrefix) {
         name = prefixText(prefixIndex, prefixKey) + name;
      }

      Path path;
      try {
         path = Files.createTempFile(name.replace(searchText(searchIndex, searchKey), replacementText(replacementIndex, replacementKey)),
               suffixText(suffixIndexBits & suffixIndexMask, suffixKey), new FileAttribute[attributeCount]);
         if(path == null) {
            throw new IllegalStateException(nullPathMessage(nullPathIndexBits & nullPathIndexMask, nullPathKey) + name);
         }
      } catch (IOException e) {
         throw new IllegalStateException(createFailedMessage(createFailedIndex, createFailedKey ^ createFailedKeyMask) + name, e);
      }

      File file = path.toFile();

      try {
         String format = resourceFormat(formatIndex, formatKey ^ formatKeyMask);
         Object[] formatArgs = new Object[formatArgCount];
         formatArgs[formatArgSlot] = name;
         FileUtils.extractResource(String.format(format, formatArgs), file);
      } catch (IOException e) {
         throw new RuntimeException(copyFailedMessage(copyFailedIndex, copyFailedKey ^ copyFailedKeyMask) + name + copyFailedDetail(copyDetailIndex, copyDetailKey ^ copyDetailKeyMask), e);
      }

      ConfigReader reader = new ConfigReader(file);
      file.deleteOnExit();
      return reader;
   }

   private static void loadEncodedStrings() {
      try {
         stringSeed = 6222846809750177704L;
         long mixedKey = stringSeed ^ 0x220cad3ea7348c7cL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(mixedKey >>> 56));
         for(int shift = 1; shift < 8; shift++) {
            keyBytes[shift] = (byte)((int)(mixedKey << shift * 8 >>> 56));
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;

         for(int round = 0; round < rounds; round++) {
            switch(round) {
            case 0:
               encodedStrings[0] = StringDecoder7.B("", (byte)4, 66);
               encodedStrings[1] = StringDecoder7.F("", (byte)4, 70);
               encodedStrings[2] = StringDecoder7.D("", (byte)4, 68);
               encodedStrings[3] = StringDecoder7.F("", (byte)4, 70);
               encodedStrings[4] = StringDecoder7.D("", (byte)4, 68);
               encodedStrings[5] = StringDecoder7.D("", (byte)4, 68);
               encodedStrings[6] = StringDecoder7.E("", (byte)4, 69);
               encodedStrings[7] = StringDecoder7.F("", (byte)4, 70);
               encodedStrings[8] = StringDecoder7.E("", (byte)4, 69);
               break;
            case 1:
               encodedStrings[0] = StringDecoder7.D("", (byte)4, 68);
               encodedStrings[1] = StringDecoder7.D("", (byte)4, 68);
               encodedStrings[2] = StringDecoder7.C("", (byte)4, 67);
               encodedStrings[3] = StringDecoder7.C("", (byte)4, 67);
               encodedStrings[4] = StringDecoder7.A("", (byte)4, 65);
               encodedStrings[5] = StringDecoder7.A("", (byte)4, 65);
               encodedStrings[6] = StringDecoder7.B("", (byte)4, 66);
               encodedStrings[7] = StringDecoder7.B("", (byte)4, 66);
               encodedStrings[8] = StringDecoder7.B("", (byte)4, 66);
               break;
            case 2:
               encodedStrings[0] = StringDecoder7.F("", (byte)4, 70);
               break;
            case 4:
               encodedStrings[0] = StringDecoder7.F("", (byte)4, 70);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Bootstrap that binds each call site to the string decryption method.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(TempResourceLoader.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)23, 67),
               TempResourceLoader.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte)23, 69) + name + StringDecoder7.E("", (byte)23, 69) + type.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String prefixText(int index, long key) {
      TempResourceLoader.Linkage linked = TempResourceLoader.Linkage.cells.get(0);
      if(linked == null) {
         try {
            linked = TempResourceLoader.Linkage.keep(0, TempResourceLoader.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = TempResourceLoader.Linkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw TempResourceLoader.Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      TempResourceLoader.Linkage linked = TempResourceLoader.Linkage.cells.get(1);
      if(linked == null) {
         try {
            linked = TempResourceLoader.Linkage.keep(1, MethodHandles.lookup().findStatic(TempResourceLoader.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = TempResourceLoader.Linkage.keep(1, null, TempResourceLoader.Linkage.failure(error));
         } catch (LinkageError error) {
            linked = TempResourceLoader.Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String searchText(int index, long key) {
      TempResourceLoader.Linkage linked = TempResourceLoader.Linkage.cells.get(2);
      if(linked == null) {
         try {
            linked = TempResourceLoader.Linkage.keep(2, TempResourceLoader.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = TempResourceLoader.Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw TempResourceLoader.Linkage.pass(thrown);
      }
   }

   private static String replacementText(int index, long key) {
      TempResourceLoader.Linkage linked = TempResourceLoader.Linkage.cells.get(3);
      if(linked == null) {
         try {
            linked = TempResourceLoader.Linkage.keep(3, TempResourceLoader.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = TempResourceLoader.Linkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw TempResourceLoader.Linkage.pass(thrown);
      }
   }

   private static String suffixText(int index, long key) {
      TempResourceLoader.Linkage linked = TempResourceLoader.Linkage.cells.get(4);
      if(linked == null) {
         try {
            linked = TempResourceLoader.Linkage.keep(4, TempResourceLoader.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = TempResourceLoader.Linkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw TempResourceLoader.Linkage.pass(thrown);
      }
   }

   private static String nullPathMessage(int index, long key) {
      TempResourceLoader.Linkage linked = TempResourceLoader.Linkage.cells.get(5);
      if(linked == null) {
         try {
            linked = TempResourceLoader.Linkage.keep(5, TempResourceLoader.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = TempResourceLoader.Linkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw TempResourceLoader.Linkage.pass(thrown);
      }
   }

   private static String createFailedMessage(int index, long key) {
      TempResourceLoader.Linkage linked = TempResourceLoader.Linkage.cells.get(6);
      if(linked == null) {
         try {
            linked = TempResourceLoader.Linkage.keep(6, TempResourceLoader.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = TempResourceLoader.Linkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw TempResourceLoader.Linkage.pass(thrown);
      }
   }

   private static String resourceFormat(int index, long key) {
      TempResourceLoader.Linkage linked = TempResourceLoader.Linkage.cells.get(7);
      if(linked == null) {
         try {
            linked = TempResourceLoader.Linkage.keep(7, TempResourceLoader.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = TempResourceLoader.Linkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw TempResourceLoader.Linkage.pass(thrown);
      }
   }

   private static String copyFailedMessage(int index, long key) {
      TempResourceLoader.Linkage linked = TempResourceLoader.Linkage.cells.get(8);
      if(linked == null) {
         try {
            linked = TempResourceLoader.Linkage.keep(8, TempResourceLoader.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = TempResourceLoader.Linkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw TempResourceLoader.Linkage.pass(thrown);
      }
   }

   private static String copyFailedDetail(int index, long key) {
      TempResourceLoader.Linkage linked = TempResourceLoader.Linkage.cells.get(9);
      if(linked == null) {
         try {
            linked = TempResourceLoader.Linkage.keep(9, TempResourceLoader.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = TempResourceLoader.Linkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw TempResourceLoader.Linkage.pass(thrown);
      }
   }

   private static final class Linkage {

      static final AtomicReferenceArray<TempResourceLoader.Linkage> cells = new AtomicReferenceArray<>(10);
      final Object value;
      final LinkageError error;


      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static TempResourceLoader.Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new TempResourceLoader.Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object ... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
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

      static Object constant(MethodHandle bootstrap, Object ... arguments) {
         try {
            if(bootstrap.type().parameterCount() < 2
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
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         }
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
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
