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

public final class LoginHashVerifier2 extends CodecBase {
   private static int separatorIndex;
   private static long seedHigh;
   private static int partsCount;
   private static long saltMask;
   private static long keyMaskLow;
   private static int hashOffset;
   private static int userIndex;
   private static int prefixKey3;
   private static long keyHighBits;
   private static int extraIndex;
   private static int flagValue;
   private static int spaceMask;
   private static long keySeedA;
   private static long keySeedB;
   private static String[] encodedTable;
   private static long keySeedC;
   private static int mask23;
   private static int partsExpected;
   private static long saltSeed;
   private static long keyMixB;
   private static long keyMixA;
   private static int mask47;
   private static long keyMixC;
   private static int hashIndex;
   private static int errorKey;
   private static long keyMixD;
   private static int shiftValue;
   private static int separatorMask;
   private static int shiftMask;
   private static long mixedSeedE;
   private static int paramLength;
   private static long keyMixF;
   private static int moduleBits;
   private static long keySeedD;
   private static long seedTrail;
   private static int zeroFlag;
   private static long keyMixG;
   private static int innerKey;
   private static int lowBitsSeed;
   private static final String defaultPrefix;
   private static int falseFlag;
   private static long keySeedE;
   private static long keySeedF;
   private static int zeroOffset;
   private static int hashSeed;
   private static int signMask;
   private static int reversedZero = Integer.reverse(0);
   private static long keyMixH;
   private static String[] decodedCache;
   private static int tableSize;
   private static int signMaskTwo;
   private static int compareKey;
   private static int allOnesMask;
   private static long keySeedG;
   private static int flagBits;
   private static int seedTrailTwo;
   private static long keySeedH;
   private static int cacheSize;
   private static long seedStep;
   private static long keyLiteral;

   static {
      mask47 = -1 >>> 47 | -1 << -47;
      keySeedE = Long.reverse(8769349530029694818L);
      paramLength = Integer.reverse(-1073741824);
      partsExpected = (67108864 >>> 216 | 67108864 << ~216 + 1) & ~0;
      zeroFlag = Integer.reverse(0);
      userIndex = 65536 >>> 208 | 65536 << -208;
      compareKey = 8388608 >>> 183 | 8388608 << -183;
      mask23 = Integer.reverse(-1);
      keySeedG = Long.reverse(8769349530029694818L);
      falseFlag = 0 >>> 51 | 0 << ~51 + 1;
      flagValue = Integer.reverse(1073741824);
      keySeedA = Long.reverse(6607621708891856738L);
      keySeedH = Long.reverse(2449958197289549824L);
      hashIndex = Integer.reverse(1073741824);
      signMask = (-1073741824 >>> 62 | -1073741824 << -62) & ~0;
      keySeedD = Long.reverse(6607621708891856738L);
      keyMixA = Long.reverse(2449958197289549824L);
      partsCount = 8 >>> 34 | 8 << -34;
      separatorIndex = Integer.reverse(Integer.MIN_VALUE);
      hashSeed = 33554432 >>> 151 | 33554432 << -151;
      keySeedB = Long.reverse(6607621708891856738L);
      keySeedC = Long.reverse(2449958197289549824L);
      shiftValue = (160 >>> 101 | 160 << ~101 + 1) & ~0;
      mixedSeedE = Long.reverse(8769349530029694818L);
      zeroOffset = 0 >>> 182 | 0 << ~182 + 1;
      lowBitsSeed = Integer.reverse(1610612736);
      keySeedF = Long.reverse(8769349530029694818L);
      hashOffset = Integer.reverse(-536870912);
      shiftMask = -1 >>> 185 | -1 << ~185 + 1;
      keyMixB = Long.reverse(8769349530029694818L);
      extraIndex = -1073741824 >>> 222 | -1073741824 << ~222 + 1;
      flagBits = Integer.reverse(268435456);
      saltSeed = Long.reverse(8769349530029694818L);
      errorKey = 37748736 >>> 182 | 37748736 << -182;
      seedStep = Long.reverse(8769349530029694818L);
      moduleBits = 96 >>> 98 | 96 << ~98 + 1;
      seedTrailTwo = Integer.reverse(1342177280);
      seedTrail = Long.reverse(8769349530029694818L);
      innerKey = 704 >>> 230 | 704 << ~230 + 1;
      seedHigh = Long.reverse(6607621708891856738L);
      keyMixC = Long.reverse(2449958197289549824L);
      separatorMask = (768 >>> 166 | 768 << -166) & ~0;
      keyMixD = Long.reverse(6607621708891856738L);
      keyMixH = Long.reverse(2449958197289549824L);
      spaceMask = (52 >>> 2 | 52 << ~2 + 1) & ~0;
      allOnesMask = Integer.reverse(-1);
      saltMask = Long.reverse(8769349530029694818L);
      signMaskTwo = 14 >>> 128 | 14 << -128;
      keyMaskLow = Long.reverse(6607621708891856738L);
      keyMixG = Long.reverse(2449958197289549824L);
      cacheSize = Integer.reverse(134217728);
      tableSize = Integer.reverse(134217728);
      prefixKey3 = 61440 >>> 204 | 61440 << ~204 + 1;
      keyHighBits = Long.reverse(6607621708891856738L);
      keyMixF = Long.reverse(2449958197289549824L);
      decodedCache = new String[cacheSize];
      encodedTable = new String[tableSize];
      loadEncodedTable();
      defaultPrefix = stringSite0(prefixKey3, keyHighBits ^ keyMixF);
   }

   public static boolean verifyHash(String password, String hashed) {
      String[] parts = hashed.split(stringSite1(reversedZero & mask47, keySeedE));
      if (parts.length == paramLength || parts.length == partsExpected) {
         String prefix = parts[userIndex];
         if (!prefix.equalsIgnoreCase(stringSite2(compareKey & mask23, keySeedG))) {
            return falseFlag != 0;
         } else {
            String inputHash = hashToString(stringSite3(flagValue, keySeedA ^ keySeedH), password);
            String storedValue = parts[hashIndex];
            String salt;
            switch(parts.length) {
            case 3:
               String[] segments = hashed.split(stringSite4(signMask, keySeedD ^ keyMixA));
               if (segments.length == partsCount) {
                  salt = segments[separatorIndex];
                  String saltedHash = hashToString(stringSite5(hashSeed, keySeedB ^ keySeedC), inputHash + salt);
                  return storedValue.equals(saltedHash + stringSite6(shiftValue, mixedSeedE) + salt);
               } else if (segments.length > 0) {
                  return segments[zeroOffset].equals(stringSite7(lowBitsSeed, keySeedF) + prefix + stringSite8(hashOffset & shiftMask, keyMixB) + inputHash);
               }

               return storedValue.equals(inputHash);
            case 4:
               salt = parts[extraIndex];
               String saltedHash = hashToString(stringSite9(flagBits, saltSeed), inputHash + salt);
               return storedValue.equals(saltedHash);
            default:
               throw new IllegalArgumentException(stringSite10(errorKey, seedStep) + parts.length);
            }
         }
      } else {
         return zeroFlag != 0;
      }
   }

   // Decrypts entry index of the encoded table once and caches the result.
   private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0x44L ^ 0x35cf04b548c1184dL;
      if (decodedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)109, 68));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << 8 * i >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[index])), StandardCharsets.UTF_8);
      }

      return decodedCache[index];
   }

   public static String formatLoginEntry(String password, String salt) {
      String prefix = stringSite11(seedTrailTwo, seedTrail);
      String hashPart = hashToString(stringSite12(innerKey, seedHigh ^ keyMixC), hashToString(stringSite13(separatorMask, keyMixD ^ keyMixH), password) + salt) + stringSite14(spaceMask & allOnesMask, saltMask) + salt;
      return prefix + hashPart;
   }

   // Fills the encoded string table; only the first pass of the loop runs.
   private static void loadEncodedTable() {
      try {
         keyLiteral = 5114141950043180506L;
         long key = keyLiteral ^ 0x35cf04b548c1184dL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int passes = 1;
         for (int pass = 0; pass < passes; pass++) {
            switch (pass) {
               case 0:
                  encodedTable[0] = StringDecoder7.B("", (byte) 101, 66);
                  encodedTable[1] = StringDecoder7.A("", (byte) 101, 65);
                  encodedTable[2] = StringDecoder7.F("", (byte) 101, 70);
                  encodedTable[3] = StringDecoder7.C("", (byte) 101, 67);
                  encodedTable[4] = StringDecoder7.B("", (byte) 101, 66);
                  encodedTable[5] = StringDecoder7.E("", (byte) 101, 69);
                  encodedTable[6] = StringDecoder7.F("", (byte) 101, 70);
                  encodedTable[7] = StringDecoder7.F("", (byte) 101, 70);
                  encodedTable[8] = StringDecoder7.F("", (byte) 101, 70);
                  encodedTable[9] = StringDecoder7.F("", (byte) 101, 70);
                  encodedTable[10] = StringDecoder7.B("", (byte) 101, 66);
                  encodedTable[11] = StringDecoder7.A("", (byte) 101, 65);
                  encodedTable[12] = StringDecoder7.E("", (byte) 101, 69);
                  encodedTable[13] = StringDecoder7.E("", (byte) 101, 69);
                  encodedTable[14] = StringDecoder7.B("", (byte) 101, 66);
                  encodedTable[15] = StringDecoder7.F("", (byte) 101, 70);
                  break;
               case 1:
                  encodedTable[0] = StringDecoder7.D("", (byte) 101, 68);
                  encodedTable[1] = StringDecoder7.E("", (byte) 101, 69);
                  encodedTable[2] = StringDecoder7.D("", (byte) 101, 68);
                  encodedTable[3] = StringDecoder7.E("", (byte) 101, 69);
                  encodedTable[4] = StringDecoder7.D("", (byte) 101, 68);
                  encodedTable[5] = StringDecoder7.B("", (byte) 101, 66);
                  encodedTable[6] = StringDecoder7.C("", (byte) 101, 67);
                  encodedTable[7] = StringDecoder7.A("", (byte) 101, 65);
                  encodedTable[8] = StringDecoder7.C("", (byte) 101, 67);
                  encodedTable[9] = StringDecoder7.B("", (byte) 101, 66);
                  encodedTable[10] = StringDecoder7.B("", (byte) 101, 66);
                  encodedTable[11] = StringDecoder7.D("", (byte) 101, 68);
                  encodedTable[12] = StringDecoder7.B("", (byte) 101, 66);
                  encodedTable[13] = StringDecoder7.C("", (byte) 101, 67);
                  encodedTable[14] = StringDecoder7.D("", (byte) 101, 68);
                  encodedTable[15] = StringDecoder7.E("", (byte) 101, 69);
                  break;
               case 2:
                  encodedTable[0] = StringDecoder7.F("", (byte) 101, 70);
                  break;
               case 4:
                  encodedTable[0] = StringDecoder7.B("", (byte) 101, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public static String formatWithSuffix(String password) {
      return formatLoginEntry(password, RandomStrings.randomString(Alphabets.chars, moduleBits));
   }

   public static String prependPrefix(String password) {
      return hashToString(stringSite15(signMaskTwo, keyMaskLow ^ keyMixG), password);
   }

   private static Object linkCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         MethodHandle handle = lookup.findStatic(LoginHashVerifier2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)51, 65), LoginHashVerifier2.class.getClassLoader())).asType(type);
         MutableCallSite callSite = new MutableCallSite(handle);
         return callSite;
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte)51, 65) + name + StringDecoder7.D("", (byte)51, 68) + type.toString(), e);
      }
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(17);
      final Object value;
      final LinkageError error;
      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }
      static CallSiteLinkage keep(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
         return cells.get(index);
      }
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object obs = bootstrap.invokeWithArguments(args);
            if (!(obs instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) obs).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return obs;
         } catch (Error e) {
            throw e;
         } catch (Throwable e) {
            throw new BootstrapMethodError(e);
         }
      }
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
         } catch (Error e) {
            throw e;
         } catch (Throwable e) {
            throw new BootstrapMethodError(e);
         }
      }
      static LinkageError failure(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError) e.getCause();
         }
         LinkageError l = new IncompatibleClassChangeError(e.getMessage());
         if (e instanceof IllegalAccessException) {
            l = new IllegalAccessError(e.getMessage());
         }
         if (e instanceof NoSuchMethodException) {
            l = new NoSuchMethodError(e.getMessage());
         }
         if (e instanceof NoSuchFieldException) {
            l = new NoSuchFieldError(e.getMessage());
         }
         l.initCause(e.getCause() == null ? e : e.getCause());
         return l;
      }
      static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
         throw (T) e;
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable obs) throws T {
      throw (T) obs;
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage cs = CallSiteLinkage.cells.get(1);
      if (cs == null) {
         try {
            cs = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginHashVerifier2.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException e) {
            cs = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
         } catch (LinkageError e) {
            cs = CallSiteLinkage.keep(1, null, e);
         }
      }
      return (MethodHandle) cs.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] params = new Class<?>[3];
      params[0] = MethodHandles.Lookup.class;
      params[1] = String.class;
      params[2] = MethodType.class;
      return MethodType.methodType(Object.class, params);
   }

   private static MethodType stringSiteType() {
      Class<?>[] params = new Class<?>[2];
      params[0] = int.class;
      params[1] = long.class;
      return MethodType.methodType(String.class, params);
   }

   private static String stringSite0(int p0, long p1) {
      CallSiteLinkage cs = CallSiteLinkage.cells.get(0);
      if (cs == null) {
         try {
            cs = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError e) {
            cs = CallSiteLinkage.keep(0, null, e);
         }
      }
      try {
         return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static String stringSite1(int p0, long p1) {
      CallSiteLinkage cs = CallSiteLinkage.cells.get(2);
      if (cs == null) {
         try {
            cs = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError e) {
            cs = CallSiteLinkage.keep(2, null, e);
         }
      }
      try {
         return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static String stringSite2(int p0, long p1) {
      CallSiteLinkage cs = CallSiteLinkage.cells.get(3);
      if (cs == null) {
         try {
            cs = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError e) {
            cs = CallSiteLinkage.keep(3, null, e);
         }
      }
      try {
         return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static String stringSite3(int p0, long p1) {
      CallSiteLinkage cs = CallSiteLinkage.cells.get(4);
      if (cs == null) {
         try {
            cs = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError e) {
            cs = CallSiteLinkage.keep(4, null, e);
         }
      }
      try {
         return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static String stringSite4(int p0, long p1) {
      CallSiteLinkage cs = CallSiteLinkage.cells.get(5);
      if (cs == null) {
         try {
            cs = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError e) {
            cs = CallSiteLinkage.keep(5, null, e);
         }
      }
      try {
         return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static String stringSite5(int p0, long p1) {
      CallSiteLinkage cs = CallSiteLinkage.cells.get(6);
      if (cs == null) {
         try {
            cs = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError e) {
            cs = CallSiteLinkage.keep(6, null, e);
         }
      }
      try {
         return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static String stringSite6(int p0, long p1) {
      CallSiteLinkage cs = CallSiteLinkage.cells.get(7);
      if (cs == null) {
         try {
            cs = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError e) {
            cs = CallSiteLinkage.keep(7, null, e);
         }
      }
      try {
         return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static String stringSite7(int p0, long p1) {
      CallSiteLinkage cs = CallSiteLinkage.cells.get(8);
      if (cs == null) {
         try {
            cs = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError e) {
            cs = CallSiteLinkage.keep(8, null, e);
         }
      }
      try {
         return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static String stringSite8(int p0, long p1) {
      CallSiteLinkage cs = CallSiteLinkage.cells.get(9);
      if (cs == null) {
         try {
            cs = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError e) {
            cs = CallSiteLinkage.keep(9, null, e);
         }
      }
      try {
         return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static String stringSite9(int p0, long p1) {
      CallSiteLinkage cs = CallSiteLinkage.cells.get(10);
      if (cs == null) {
         try {
            cs = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError e) {
            cs = CallSiteLinkage.keep(10, null, e);
         }
      }
      try {
         return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static String stringSite10(int p0, long p1) {
      CallSiteLinkage cs = CallSiteLinkage.cells.get(11);
      if (cs == null) {
         try {
            cs = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError e) {
            cs = CallSiteLinkage.keep(11, null, e);
         }
      }
      try {
         return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static String stringSite11(int p0, long p1) {
      CallSiteLinkage cs = CallSiteLinkage.cells.get(12);
      if (cs == null) {
         try {
            cs = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError e) {
            cs = CallSiteLinkage.keep(12, null, e);
         }
      }
      try {
         return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static String stringSite12(int p0, long p1) {
      CallSiteLinkage cs = CallSiteLinkage.cells.get(13);
      if (cs == null) {
         try {
            cs = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError e) {
            cs = CallSiteLinkage.keep(13, null, e);
         }
      }
      try {
         return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static String stringSite13(int p0, long p1) {
      CallSiteLinkage cs = CallSiteLinkage.cells.get(14);
      if (cs == null) {
         try {
            cs = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError e) {
            cs = CallSiteLinkage.keep(14, null, e);
         }
      }
      try {
         return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static String stringSite14(int p0, long p1) {
      CallSiteLinkage cs = CallSiteLinkage.cells.get(15);
      if (cs == null) {
         try {
            cs = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError e) {
            cs = CallSiteLinkage.keep(15, null, e);
         }
      }
      try {
         return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static String stringSite15(int p0, long p1) {
      CallSiteLinkage cs = CallSiteLinkage.cells.get(16);
      if (cs == null) {
         try {
            cs = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError e) {
            cs = CallSiteLinkage.keep(16, null, e);
         }
      }
      try {
         return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }
}
