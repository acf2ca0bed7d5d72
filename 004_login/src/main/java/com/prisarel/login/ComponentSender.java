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

public class ComponentSender {
   private static int keyMaskA;
   private static int keyMaskB;
   private static final Class<?> connectionClass;
   private static String[] decodedStrings;
   private static long keyPartA;
   private static int messageArgCount;
   private static long keyPartB;
   private static int keyPartC;
   private static long keyPartD;
   private static long keyPartE;
   private static int stringTableSize;
   private static final Method playerSendMethod;
   private static long keyPartF;
   private static long keyPartG;
   private static long encryptionKey;
   private static int keyPartH;
   private static int keyPartI;
   private static long keyPartJ;
   private static long keyPartK;
   private static long keyPartL;
   private static int keyPartM;
   private static int keyPartN;
   private static long keyPartO;
   private static long keyPartP;
   private static final Class<?> proxyClass;
   private static int keyPartQ;
   private static int keyPartR;
   private static int componentIndex;
   private static long keyPartS;
   private static int keyPartT;
   private static long keyPartU;
   private static long keyPartV;
   private static int keyPartW;
   private static int keyPartX;
   private static long keyPartY;
   private static int keyPartZ;
   private static int keyPartAA;
   private static int paramCount;
   private static int keyPartAB;
   private static int keyPartAC = Integer.reverse('\u0000');
   private static final Method consoleSendMethod;
   private static int keyPartAD;
   private static int keyPartAE;
   private static int keyPartAF;
   private static int keyPartAG;
   private static int keyPartAH;
   private static long keyPartAI;
   private static long keyPartAJ;
   private static String[] encryptedStrings;
   private static int keyPartAK;

   private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         MethodHandle target = lookup.findStatic(ComponentSender.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 121, 70), ComponentSender.class.getClassLoader()));
         MethodHandle adapted = target.asType(type);
         return new MutableCallSite(adapted);
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte) 121, 66) + name + StringDecoder7.E("", (byte) 121, 69) + type.toString(), e);
      }
   }

   static void a(InboundConnection connection, Component component) {
      Method method;
      if (connectionClass.isAssignableFrom(connection.getClass())) {
         method = consoleSendMethod;
      } else {
         if (!proxyClass.isAssignableFrom(connection.getClass())) {
            throw new IllegalArgumentException(stringSite10(keyPartAC, keyPartY ^ keyPartF) + connection.getClass().getCanonicalName());
         }

         method = playerSendMethod;
      }

      try {
         Object[] arguments = new Object[messageArgCount];
         arguments[componentIndex] = component;
         method.invoke(connection, arguments);
      } catch (IllegalAccessException | InvocationTargetException e) {
         throw new RuntimeException(stringSite11(keyPartZ, keyPartB) + connection, e);
      }
   }

   // Decrypts the table entry at the given index once and caches it; looked up by name from createCallSite.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long derivedKey = key ^ 0x26L ^ 0x7a2e6bafb926cee0L;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 83, 65));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte)((int)(derivedKey << position * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   private static void initEncryptedStrings() {
      try {
         encryptionKey = -1520854191610590354L;
         long key = encryptionKey ^ 0x7a2e6bafb926cee0L;

         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         for (int variant = 0; variant < 1; variant++) {
            switch (variant) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.D("", (byte) 110, 68);
                  encryptedStrings[1] = StringDecoder7.F("", (byte) 110, 70);
                  encryptedStrings[2] = StringDecoder7.C("", (byte) 110, 67);
                  encryptedStrings[3] = StringDecoder7.A("", (byte) 110, 65);
                  encryptedStrings[4] = StringDecoder7.E("", (byte) 110, 69);
                  encryptedStrings[5] = StringDecoder7.F("", (byte) 110, 70);
                  encryptedStrings[6] = StringDecoder7.D("", (byte) 110, 68);
                  encryptedStrings[7] = StringDecoder7.F("", (byte) 110, 70);
                  encryptedStrings[8] = StringDecoder7.B("", (byte) 110, 66);
                  encryptedStrings[9] = StringDecoder7.A("", (byte) 110, 65);
                  encryptedStrings[10] = StringDecoder7.F("", (byte) 110, 70);
                  encryptedStrings[11] = StringDecoder7.D("", (byte) 110, 68);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.A("", (byte) 110, 65);
                  encryptedStrings[1] = StringDecoder7.D("", (byte) 110, 68);
                  encryptedStrings[2] = StringDecoder7.C("", (byte) 110, 67);
                  encryptedStrings[3] = StringDecoder7.C("", (byte) 110, 67);
                  encryptedStrings[4] = StringDecoder7.D("", (byte) 110, 68);
                  encryptedStrings[5] = StringDecoder7.C("", (byte) 110, 67);
                  encryptedStrings[6] = StringDecoder7.E("", (byte) 110, 69);
                  encryptedStrings[7] = StringDecoder7.F("", (byte) 110, 70);
                  encryptedStrings[8] = StringDecoder7.A("", (byte) 110, 65);
                  encryptedStrings[9] = StringDecoder7.B("", (byte) 110, 66);
                  encryptedStrings[10] = StringDecoder7.E("", (byte) 110, 69);
                  encryptedStrings[11] = StringDecoder7.D("", (byte) 110, 68);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.C("", (byte) 110, 67);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.C("", (byte) 110, 67);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      keyPartY = Long.reverse(8561562337967548247L);
      keyPartF = Long.reverse(7205759403792793600L);
      messageArgCount = Integer.reverse(-2147483648);
      componentIndex = Integer.reverse('\u0000');
      keyPartZ = Integer.reverse(-2147483648);
      keyPartB = Long.reverse(1355802934174754647L);
      keyPartAF = (768 >>> 102 | 768 << ~102 + 1) & -1;
      stringTableSize = 6291456 >>> 243 | 6291456 << -243;
      keyPartAK = Integer.reverse(1073741824);
      keyPartA = Long.reverse(8561562337967548247L);
      keyPartE = Long.reverse(7205759403792793600L);
      keyPartC = Integer.reverse(-1073741824);
      keyPartS = Long.reverse(8561562337967548247L);
      keyPartV = Long.reverse(7205759403792793600L);
      keyPartX = (1073741824 >>> 252 | 1073741824 << -252) & -1;
      keyPartAB = -1 >>> 93 | -1 << -93;
      keyPartU = Long.reverse(1355802934174754647L);
      keyPartAH = Integer.reverse(0);
      keyPartAG = 167772160 >>> 153 | 167772160 << ~153 + 1;
      keyPartAJ = Long.reverse(8561562337967548247L);
      keyPartK = Long.reverse(7205759403792793600L);
      keyPartM = 6144 >>> 74 | 6144 << -74;
      keyPartQ = Integer.reverse(-1);
      keyPartL = Long.reverse(1355802934174754647L);
      keyPartAA = (0 >>> 132 | 0 << ~132 + 1) & -1;
      keyPartN = 28 >>> 162 | 28 << -162;
      keyPartD = Long.reverse(8561562337967548247L);
      keyPartG = Long.reverse(7205759403792793600L);
      keyPartH = Integer.reverse(268435456);
      keyPartAI = Long.reverse(1355802934174754647L);
      paramCount = (536870912 >>> 29 | 536870912 << ~29 + 1) & -1;
      keyPartR = Integer.reverse(0);
      keyPartW = (589824 >>> 80 | 589824 << ~80 + 1) & -1;
      keyPartT = Integer.reverse(-1);
      keyPartO = Long.reverse(1355802934174754647L);
      keyMaskB = Integer.reverse(1342177280);
      keyPartI = Integer.reverse(-1);
      keyPartJ = Long.reverse(1355802934174754647L);
      keyMaskA = (1 >>> 64 | 1 << ~64 + 1) & -1;
      keyPartAE = 0 >>> 122 | 0 << -122;
      keyPartAD = Integer.reverse(-805306368);
      keyPartP = Long.reverse(1355802934174754647L);
      decodedStrings = new String[keyPartAF];
      encryptedStrings = new String[stringTableSize];
      initEncryptedStrings();
      stringSite0(keyPartAK, keyPartA ^ keyPartE);
      stringSite1(keyPartC, keyPartS ^ keyPartV);
      if ((connectionClass = ReflectionChecks.findClass(stringSite2(keyPartX & keyPartAB, keyPartU), new String[keyPartAH])) == null) {
         throw new IllegalArgumentException(stringSite3(keyPartAG, keyPartAJ ^ keyPartK));
      } else {
         if ((proxyClass = ReflectionChecks.findClass(stringSite4(keyPartM & keyPartQ, keyPartL), new String[keyPartAA])) == null) {
            throw new IllegalArgumentException(stringSite5(keyPartN, keyPartD ^ keyPartG));
         } else {
            Class ownerClass = connectionClass;
            String methodName = stringSite6(keyPartH, keyPartAI);
            Class[] parameterTypes = new Class[paramCount];
            parameterTypes[keyPartR] = Component.class;
            consoleSendMethod = ReflectionHelper.findMethod(ownerClass, methodName, parameterTypes);
            if (consoleSendMethod == null) {
               throw new IllegalArgumentException(stringSite7(keyPartW & keyPartT, keyPartO) + connectionClass);
            } else {
               ownerClass = proxyClass;
               methodName = stringSite8(keyMaskB & keyPartI, keyPartJ);
               parameterTypes = new Class[keyMaskA];
               parameterTypes[keyPartAE] = Component.class;
               playerSendMethod = ReflectionHelper.findMethod(ownerClass, methodName, parameterTypes);
               if (playerSendMethod == null) {
                  throw new IllegalArgumentException(stringSite9(keyPartAD, keyPartP) + proxyClass);
               }
            }
         }
      }
   }

   // Each string site links its call site lazily on first use and caches it in its own cell.
   private static String stringSite0(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               1,
               MethodHandles.lookup().findStatic(ComponentSender.class, "", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringSiteType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String stringSite1(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String stringSite2(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String stringSite3(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String stringSite4(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String stringSite5(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String stringSite6(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(7, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String stringSite7(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(8, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String stringSite8(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(9, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String stringSite9(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(10, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String stringSite10(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(11, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String stringSite11(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(12, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(13);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            throw error;
         } else {
            return value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               MethodHandle identity = MethodHandles.identity((Class<?>)arguments[2]);
               return identity.invoke(bootstrap.invokeWithArguments(arguments));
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
