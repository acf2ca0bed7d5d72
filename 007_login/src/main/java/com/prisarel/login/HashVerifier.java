package com.prisarel.login;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class HashVerifier extends StringVault {
   private static final String markerText;
   private static int cacheSize;
   private static long cipherKeySeed;
   private static String[] decodedCache;
   private static int encodedSize2;
   private static String[] encodedStrings9;
   private static int markerIndex = 0 >>> 14 | 0 << -14;
   private static long splitSeedA;
   private static int splitIndexA;
   private static long splitSeedD;
   private static long splitSeedB;
   private static int firstIndex;
   private static int splitIndex;
   private static long splitSeedC;
   private static int threePartLength;
   private static int fourPartLength;
   private static int successFlag;
   private static int schemeIndex;
   private static int schemeLength;
   private static long schemeSeed;
   private static long schemeSeedB;
   private static int zeroFlag;
   private static int valueIndex;
   private static int hashIndex;
   private static long tagSeedA;
   private static long suffixSeed;
   private static int saltIndex;
   private static int saltMaskB;
   private static int saltMask;
   private static long saltSeed;
   private static int errorIndex;
   private static long errorSeed;
   private static int hashPrefixIndex;
   private static long hashPrefixSeed;
   private static int digestIndex;
   private static int digestMask;
   private static long digestSeed;
   private static int markerTextIndex;
   private static int markerTextMask;
   private static long markerTextSeed;

   public static String hash(String input) {
      return linkString1(hashPrefixIndex, hashPrefixSeed) + digestToString(linkString2(digestIndex & digestMask, digestSeed), input);
   }

   // Checks the input against a stored hash made of three or four parts; the four-part form carries a salt.
   public static boolean verify(String input, String stored) {
      if (stored.contains(linkString3(markerIndex, splitSeedA))) {
         stored = stored.split(linkString4(splitIndexA, splitSeedD ^ splitSeedB))[firstIndex];
      }

      String[] parts = stored.split(linkString5(splitIndex, splitSeedC));
      if (parts.length != threePartLength && parts.length != fourPartLength) {
         return successFlag != 0;
      } else if (!parts[schemeIndex].equalsIgnoreCase(linkString6(schemeLength, schemeSeed ^ schemeSeedB))) {
         return zeroFlag != 0;
      } else {
         String storedValue = parts[valueIndex];
         String inputDigest = digestToString(linkString7(hashIndex, tagSeedA ^ suffixSeed), input);
         switch (parts.length) {
            case 3:
               return storedValue.equals(inputDigest);
            case 4:
               String salt = parts[saltIndex];
               return storedValue.equals(digestToString(linkString8(saltMaskB & saltMask, saltSeed), inputDigest + salt));
            default:
               throw new IllegalArgumentException(linkString9(errorIndex, errorSeed) + parts.length);
         }
      }
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(HashVerifier.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)97, 68), HashVerifier.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte)97, 68) + name + StringDecoder7.E("", (byte)97, 69) + type.toString(), e);
      }
   }

   // Decrypts the encoded string at the given index once and caches the result.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      key ^= 105L;
      key ^= 0x72d3337d1399519cL;
      if (decodedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)92, 66));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int k = 1; k < 8; k++) {
            keyBytes[k] = (byte)((int)(key << k * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings9[index])), StandardCharsets.UTF_8);
      }

      return decodedCache[index];
   }

   private static void initStrings() {
      try {
         cipherKeySeed = 3413003403335235302L;
         long key = cipherKeySeed;
         key ^= 0x72d3337d1399519cL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int k = 1; k < 8; k++) {
            keyBytes[k] = (byte)((int)(key << k * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         byte count = 1;
         for (int step = 0; step < count; step++) {
            switch (step) {
               case 0:
                  encodedStrings9[0] = StringDecoder7.E("", (byte)106, 69);
                  encodedStrings9[1] = StringDecoder7.B("", (byte)106, 66);
                  encodedStrings9[2] = StringDecoder7.B("", (byte)106, 66);
                  encodedStrings9[3] = StringDecoder7.E("", (byte)106, 69);
                  encodedStrings9[4] = StringDecoder7.B("", (byte)106, 66);
                  encodedStrings9[5] = StringDecoder7.A("", (byte)106, 65);
                  encodedStrings9[6] = StringDecoder7.A("", (byte)106, 65);
                  encodedStrings9[7] = StringDecoder7.B("", (byte)106, 66);
                  encodedStrings9[8] = StringDecoder7.D("", (byte)106, 68);
                  encodedStrings9[9] = StringDecoder7.C("", (byte)106, 67);
                  break;
               case 1:
                  encodedStrings9[0] = StringDecoder7.F("", (byte)106, 70);
                  encodedStrings9[1] = StringDecoder7.D("", (byte)106, 68);
                  encodedStrings9[2] = StringDecoder7.B("", (byte)106, 66);
                  encodedStrings9[3] = StringDecoder7.B("", (byte)106, 66);
                  encodedStrings9[4] = StringDecoder7.E("", (byte)106, 69);
                  encodedStrings9[5] = StringDecoder7.C("", (byte)106, 67);
                  encodedStrings9[6] = StringDecoder7.B("", (byte)106, 66);
                  encodedStrings9[7] = StringDecoder7.F("", (byte)106, 70);
                  encodedStrings9[8] = StringDecoder7.A("", (byte)106, 65);
                  encodedStrings9[9] = StringDecoder7.B("", (byte)106, 66);
                  break;
               case 2:
                  encodedStrings9[0] = StringDecoder7.A("", (byte)106, 65);
                  break;
               case 3:
               default:
                  break;
               case 4:
                  encodedStrings9[0] = StringDecoder7.D("", (byte)106, 68);
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String linkString0(int p0, long p1) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         byte cell = 0;

         try {
            linked = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), stringIntLongType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         byte cell = 1;

         try {
            linked = CallSiteCache.keep(cell, MethodHandles.lookup().findStatic(HashVerifier.class, new String(new byte[0], StandardCharsets.UTF_8), bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(cell, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(cell, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] p;
      (p = new Class[3])[0] = MethodHandles.Lookup.class;
      p[1] = String.class;
      p[2] = MethodType.class;
      return MethodType.methodType(Object.class, p);
   }

   private static MethodType stringIntLongType() {
      Class[] p;
      (p = new Class[2])[0] = int.class;
      p[1] = long.class;
      return MethodType.methodType(String.class, p);
   }

   private static String linkString1(int p0, long p1) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         byte cell = 2;

         try {
            linked = CallSiteCache.keep(
               cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), stringIntLongType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String linkString2(int p0, long p1) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         byte cell = 3;

         try {
            linked = CallSiteCache.keep(
               cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), stringIntLongType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String linkString3(int p0, long p1) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         byte cell = 4;

         try {
            linked = CallSiteCache.keep(
               cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), stringIntLongType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String linkString4(int p0, long p1) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if (linked == null) {
         byte cell = 5;

         try {
            linked = CallSiteCache.keep(
               cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), stringIntLongType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String linkString5(int p0, long p1) {
      CallSiteCache linked = CallSiteCache.cells.get(6);
      if (linked == null) {
         byte cell = 6;

         try {
            linked = CallSiteCache.keep(
               cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), stringIntLongType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String linkString6(int p0, long p1) {
      CallSiteCache linked = CallSiteCache.cells.get(7);
      if (linked == null) {
         byte cell = 7;

         try {
            linked = CallSiteCache.keep(
               cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), stringIntLongType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String linkString7(int p0, long p1) {
      CallSiteCache linked = CallSiteCache.cells.get(8);
      if (linked == null) {
         byte cell = 8;

         try {
            linked = CallSiteCache.keep(
               cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), stringIntLongType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String linkString8(int p0, long p1) {
      CallSiteCache linked = CallSiteCache.cells.get(9);
      if (linked == null) {
         byte cell = 9;

         try {
            linked = CallSiteCache.keep(
               cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), stringIntLongType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   private static String linkString9(int p0, long p1) {
      CallSiteCache linked = CallSiteCache.cells.get(10);
      if (linked == null) {
         byte cell = 10;

         try {
            linked = CallSiteCache.keep(
               cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), stringIntLongType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   static {
      splitSeedA = Long.reverse(-1049480495396111628L);
      splitIndexA = (Integer.MIN_VALUE >>> 223 | Integer.MIN_VALUE << ~223 + 1) & ~0;
      splitSeedD = Long.reverse(7453315601079384820L);
      splitSeedB = Long.reverse(-7638104968020361216L);
      firstIndex = (0 >>> 130 | 0 << ~130 + 1) & ~0;
      splitIndex = 256 >>> 7 | 256 << ~7 + 1;
      splitSeedC = Long.reverse(-1049480495396111628L);
      threePartLength = Integer.reverse(-1073741824);
      fourPartLength = 524288 >>> 49 | 524288 << -49;
      successFlag = 0 >>> 137 | 0 << ~137 + 1;
      schemeIndex = 1024 >>> 234 | 1024 << -234;
      schemeLength = Integer.reverse(-1073741824);
      schemeSeed = Long.reverse(7453315601079384820L);
      schemeSeedB = Long.reverse(-7638104968020361216L);
      zeroFlag = Integer.reverse(0);
      valueIndex = Integer.reverse(1073741824);
      hashIndex = Integer.reverse(536870912);
      tagSeedA = Long.reverse(7453315601079384820L);
      suffixSeed = Long.reverse(-7638104968020361216L);
      saltIndex = Integer.reverse(-1073741824);
      saltMaskB = Integer.reverse(-1610612736);
      saltMask = Integer.reverse(-1);
      saltSeed = Long.reverse(-1049480495396111628L);
      errorIndex = Integer.reverse(1610612736);
      errorSeed = Long.reverse(-1049480495396111628L);
      hashPrefixIndex = (939524096 >>> 187 | 939524096 << -187) & ~0;
      hashPrefixSeed = Long.reverse(-1049480495396111628L);
      digestIndex = Integer.reverse(268435456);
      digestMask = (-1 >>> 232 | -1 << -232) & ~0;
      digestSeed = Long.reverse(-1049480495396111628L);
      cacheSize = Integer.reverse(1342177280);
      encodedSize2 = Integer.reverse(1342177280);
      markerTextIndex = 37748736 >>> 246 | 37748736 << -246;
      markerTextMask = Integer.reverse(-1);
      markerTextSeed = Long.reverse(-1049480495396111628L);
      decodedCache = new String[cacheSize];
      encodedStrings9 = new String[encodedSize2];
      initStrings();
      markerText = linkString0(markerTextIndex & markerTextMask, markerTextSeed);
   }

   private static final class CallSiteCache {
      static final AtomicReferenceArray<HashVerifier.CallSiteCache> cells = new AtomicReferenceArray<>(11);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static HashVerifier.CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new HashVerifier.CallSiteCache(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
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
            } else if (((CallSite)made).getTarget().type().equals(arguments[2])) {
               return made;
            } else {
               throw new WrongMethodTypeException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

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

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(thrown.getMessage());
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
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
