package com.prisarel.login;

import com.velocitypowered.api.proxy.InboundConnection;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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

import net.kyori.adventure.text.Component;

public class ConnectionSender {
   private static long keyLong1;
   private static int seedG;
   private static int keyInt1;
   private static long keyLong2;
   private static int keyInt2;
   private static long keyLong3;
   private static int zero = (0 >>> 83 | 0 << -83) & ~0;
   private static int arrayLenA;
   private static int maskA;
   private static String[] encodedStrings;
   private static long keyLong4;
   private static int keyInt3;
   private static int keyIntB;
   private static long keyLong5;
   private static long keyLong6;
   private static int keyInt4;
   private static int sizeT;
   private static int keyInt5;
   private static int widthA;
   private static int sizeAa;
   private static long keyLong7;
   private static long keyLong8;
   private static final Class<?> connectionClassA;
   private static long keyLong9;
   private static long keyLong10;
   private static int indexZero;
   private static final Class<?> connectionClassC;
   private static int hashMask;
   private static int zeroLength;
   private static int keyInt6;
   private static int indexAv;
   private static long keyLong11;
   private static final Method sendMethodC;
   private static int arrayLenDecoded;
   private static String[] decryptedStrings;
   private static int maskL;
   private static int sizeU;
   private static long keyLong12;
   private static int keyInt7;
   private static long keyLong13;
   private static final Class<?> connectionClassB;
   private static long keyLong14;
   private static int sizeAn;
   private static int maskH;
   private static int keyInt8;
   private static long keyLong15;
   private static long keyLong16 = Long.reverse(-5147961895866342035L);
   private static int hashKeyInt;
   private static long keyLong17;
   private static long keyLong18;
   private static int keyInt9;
   private static long keyLong19;
   private static long keyLong20 = Long.reverse(-720575940379279360L);
   private static long keyLong21;
   private static long keyLong22;
   private static int indexBd;
   private static long keyLong23;
   private static long keyLong24;
   private static int zeroLength2;
   private static final Method sendMethodA;
   private static long keyLong25;
   private static int maskP;
   private static int sizeAu;
   private static final Method sendMethodB;
   private static int maskY;
   private static int argCount = Integer.reverse(-2147483648);
   private static long cipherKey;

   // Decrypts the string at the given index once and caches it.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long derivedKey = key ^ 0x6fL ^ 0x239d7d1cd007e316L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)78, 68));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(ConnectionSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)53, 69), ConnectionSender.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte)53, 65) + name + StringDecoder7.F("", (byte)53, 70) + type.toString(), e);
      }
   }

   static void sendComponent(InboundConnection connection, Component component) {
      // Pick the send method matching the connection's implementation class.
      Method sendMethod;
      if (connectionClassA.isAssignableFrom(connection.getClass())) {
         sendMethod = sendMethodA;
      } else if (connectionClassB.isAssignableFrom(connection.getClass())) {
         sendMethod = sendMethodB;
      } else {
         if (!connectionClassC.isAssignableFrom(connection.getClass())) {
            throw new IllegalArgumentException(stringSite14(zero, keyLong16 ^ keyLong20) + connection.getClass().getCanonicalName());
         }

         sendMethod = sendMethodC;
      }

      try {
         Object[] arguments = new Object[argCount];
         arguments[indexZero] = component;
         sendMethod.invoke(connection, arguments);
      } catch (IllegalAccessException | InvocationTargetException e) {
         throw new RuntimeException(stringSite15(seedG & maskH, keyLong14) + connection, e);
      }
   }

   static {
      indexZero = 0 >>> 61 | 0 << -61;
      seedG = Integer.reverse(-2147483648);
      maskH = -1 >>> 93 | -1 << -93;
      keyLong14 = Long.reverse(5660677209822848365L);
      arrayLenDecoded = Integer.reverse(134217728);
      hashMask = Integer.reverse(134217728);
      maskL = (2097152 >>> 180 | 2097152 << -180) & ~0;
      keyLong11 = Long.reverse(-5147961895866342035L);
      keyLong8 = Long.reverse(-720575940379279360L);
      maskA = (48 >>> 100 | 48 << -100) & ~0;
      maskP = Integer.reverse(-1);
      keyLong15 = Long.reverse(5660677209822848365L);
      keyIntB = Integer.reverse(536870912);
      keyLong10 = Long.reverse(5660677209822848365L);
      sizeT = Integer.reverse(0);
      sizeU = 5 >>> 0 | 5 << -0;
      keyLong6 = Long.reverse(-5147961895866342035L);
      keyLong25 = Long.reverse(-720575940379279360L);
      hashKeyInt = (25165824 >>> 246 | 25165824 << -246) & ~0;
      maskY = -1 >>> 202 | -1 << -202;
      keyLong19 = Long.reverse(5660677209822848365L);
      sizeAa = Integer.reverse(0);
      widthA = (7340032 >>> 84 | 7340032 << -84) & ~0;
      keyLong21 = Long.reverse(5660677209822848365L);
      keyInt9 = Integer.reverse(268435456);
      keyLong24 = Long.reverse(-5147961895866342035L);
      keyLong23 = Long.reverse(-720575940379279360L);
      zeroLength2 = Integer.reverse(0);
      keyInt8 = Integer.reverse(-1879048192);
      keyLong7 = Long.reverse(-5147961895866342035L);
      keyLong12 = Long.reverse(-720575940379279360L);
      zeroLength = (671088640 >>> 122 | 671088640 << -122) & ~0;
      arrayLenA = Integer.reverse(-1);
      keyLong22 = Long.reverse(5660677209822848365L);
      sizeAn = Integer.reverse(-2147483648);
      keyInt3 = Integer.reverse(0);
      keyInt5 = Integer.reverse(-805306368);
      keyLong2 = Long.reverse(5660677209822848365L);
      keyInt4 = Integer.reverse(805306368);
      keyLong1 = Long.reverse(-5147961895866342035L);
      keyLong18 = Long.reverse(-720575940379279360L);
      sizeAu = 262144 >>> 210 | 262144 << -210;
      indexAv = (0 >>> 38 | 0 << -38) & ~0;
      keyInt1 = Integer.reverse(-1342177280);
      keyLong9 = Long.reverse(-5147961895866342035L);
      keyLong3 = Long.reverse(-720575940379279360L);
      keyInt2 = Integer.reverse(1879048192);
      keyLong13 = Long.reverse(-5147961895866342035L);
      keyLong17 = Long.reverse(-720575940379279360L);
      keyInt6 = Integer.reverse(-2147483648);
      indexBd = (0 >>> 21 | 0 << -21) & ~0;
      keyInt7 = Integer.reverse(-268435456);
      keyLong4 = Long.reverse(-5147961895866342035L);
      keyLong5 = Long.reverse(-720575940379279360L);
      decryptedStrings = new String[arrayLenDecoded];
      encodedStrings = new String[hashMask];
      initEncryptedStrings();
      stringSite0(maskL, keyLong11 ^ keyLong8);
      stringSite1(maskA & maskP, keyLong15);
      if ((connectionClassA = ReflectionChecks.findClass(stringSite2(keyIntB, keyLong10), new String[sizeT])) == null) {
         throw new IllegalArgumentException(stringSite3(sizeU, keyLong6 ^ keyLong25));
      } else if ((connectionClassB = ReflectionChecks.findClass(stringSite4(hashKeyInt & maskY, keyLong19), new String[sizeAa])) == null) {
         throw new IllegalArgumentException(stringSite5(widthA, keyLong21));
      } else if ((connectionClassC = ReflectionChecks.findClass(stringSite6(keyInt9, keyLong24 ^ keyLong23), new String[zeroLength2])) == null) {
         throw new IllegalArgumentException(stringSite7(keyInt8, keyLong7 ^ keyLong12));
      } else {
         Class targetClass = connectionClassA;
         String methodName = stringSite8(zeroLength & arrayLenA, keyLong22);
         Class[] parameterTypes = new Class[sizeAn];
         parameterTypes[keyInt3] = Component.class;
         sendMethodA = ReflectionHelper.findMethodOrNull(targetClass, methodName, parameterTypes);
         if (sendMethodA == null) {
            throw new IllegalArgumentException(stringSite9(keyInt5, keyLong2) + connectionClassA);
         } else {
            targetClass = connectionClassB;
            methodName = stringSite10(keyInt4, keyLong1 ^ keyLong18);
            parameterTypes = new Class[sizeAu];
            parameterTypes[indexAv] = Component.class;
            sendMethodB = ReflectionHelper.findMethodOrNull(targetClass, methodName, parameterTypes);
            if (sendMethodB == null) {
               throw new IllegalArgumentException(stringSite11(keyInt1, keyLong9 ^ keyLong3) + connectionClassB);
            } else {
               targetClass = connectionClassC;
               methodName = stringSite12(keyInt2, keyLong13 ^ keyLong17);
               parameterTypes = new Class[keyInt6];
               parameterTypes[indexBd] = Component.class;
               sendMethodC = ReflectionHelper.findMethodOrNull(targetClass, methodName, parameterTypes);
               if (sendMethodC == null) {
                  throw new IllegalArgumentException(stringSite13(keyInt7, keyLong4 ^ keyLong5) + connectionClassC);
               }
            }
         }
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static void initEncryptedStrings() {
      try {
         cipherKey = -5285038061233409763L;
         long derivedKey = cipherKey ^ 0x239d7d1cd007e316L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;

         for(int round = 0; round < rounds; ++round) {
            switch(round) {
            case 0:
               encodedStrings[0] = StringDecoder7.E("", (byte)104, 69);
               encodedStrings[1] = StringDecoder7.F("", (byte)104, 70);
               encodedStrings[2] = StringDecoder7.A("", (byte)104, 65);
               encodedStrings[3] = StringDecoder7.E("", (byte)104, 69);
               encodedStrings[4] = StringDecoder7.A("", (byte)104, 65);
               encodedStrings[5] = StringDecoder7.B("", (byte)104, 66);
               encodedStrings[6] = StringDecoder7.B("", (byte)104, 66);
               encodedStrings[7] = StringDecoder7.C("", (byte)104, 67);
               encodedStrings[8] = StringDecoder7.C("", (byte)104, 67);
               encodedStrings[9] = StringDecoder7.A("", (byte)104, 65);
               encodedStrings[10] = StringDecoder7.F("", (byte)104, 70);
               encodedStrings[11] = StringDecoder7.A("", (byte)104, 65);
               encodedStrings[12] = StringDecoder7.A("", (byte)104, 65);
               encodedStrings[13] = StringDecoder7.B("", (byte)104, 66);
               encodedStrings[14] = StringDecoder7.E("", (byte)104, 69);
               encodedStrings[15] = StringDecoder7.F("", (byte)104, 70);
               break;
            case 1:
               encodedStrings[0] = StringDecoder7.C("", (byte)104, 67);
               encodedStrings[1] = StringDecoder7.A("", (byte)104, 65);
               encodedStrings[2] = StringDecoder7.C("", (byte)104, 67);
               encodedStrings[3] = StringDecoder7.B("", (byte)104, 66);
               encodedStrings[4] = StringDecoder7.E("", (byte)104, 69);
               encodedStrings[5] = StringDecoder7.D("", (byte)104, 68);
               encodedStrings[6] = StringDecoder7.D("", (byte)104, 68);
               encodedStrings[7] = StringDecoder7.A("", (byte)104, 65);
               encodedStrings[8] = StringDecoder7.D("", (byte)104, 68);
               encodedStrings[9] = StringDecoder7.F("", (byte)104, 70);
               encodedStrings[10] = StringDecoder7.D("", (byte)104, 68);
               encodedStrings[11] = StringDecoder7.E("", (byte)104, 69);
               encodedStrings[12] = StringDecoder7.A("", (byte)104, 65);
               encodedStrings[13] = StringDecoder7.A("", (byte)104, 65);
               encodedStrings[14] = StringDecoder7.D("", (byte)104, 68);
               encodedStrings[15] = StringDecoder7.D("", (byte)104, 68);
               break;
            case 2:
               encodedStrings[0] = StringDecoder7.F("", (byte)104, 70);
               break;
            case 4:
               encodedStrings[0] = StringDecoder7.A("", (byte)104, 65);
               break;
            default:
               break;
            }
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static String stringSite0(int index, long key) {
      CallSiteCache cache = CallSiteCache.cells.get(0);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache cache = CallSiteCache.cells.get(1);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ConnectionSender.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            cache = CallSiteCache.keep(1, (Object)null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)cache.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String stringSite1(int index, long key) {
      CallSiteCache cache = CallSiteCache.cells.get(2);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite2(int index, long key) {
      CallSiteCache cache = CallSiteCache.cells.get(3);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite3(int index, long key) {
      CallSiteCache cache = CallSiteCache.cells.get(4);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite4(int index, long key) {
      CallSiteCache cache = CallSiteCache.cells.get(5);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite5(int index, long key) {
      CallSiteCache cache = CallSiteCache.cells.get(6);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite6(int index, long key) {
      CallSiteCache cache = CallSiteCache.cells.get(7);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite7(int index, long key) {
      CallSiteCache cache = CallSiteCache.cells.get(8);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite8(int index, long key) {
      CallSiteCache cache = CallSiteCache.cells.get(9);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite9(int index, long key) {
      CallSiteCache cache = CallSiteCache.cells.get(10);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite10(int index, long key) {
      CallSiteCache cache = CallSiteCache.cells.get(11);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite11(int index, long key) {
      CallSiteCache cache = CallSiteCache.cells.get(12);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite12(int index, long key) {
      CallSiteCache cache = CallSiteCache.cells.get(13);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite13(int index, long key) {
      CallSiteCache cache = CallSiteCache.cells.get(14);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite14(int index, long key) {
      CallSiteCache cache = CallSiteCache.cells.get(15);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite15(int index, long key) {
      CallSiteCache cache = CallSiteCache.cells.get(16);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells;
      final Object value;
      final LinkageError error;

      static {
         cells = new AtomicReferenceArray(17);
      }

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, (CallSiteCache)null, new CallSiteCache(value, error));
         return (CallSiteCache)cells.get(cell);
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
            if (made instanceof CallSite) {
               if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return made;
               }
            } else {
               throw new ClassCastException();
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
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
