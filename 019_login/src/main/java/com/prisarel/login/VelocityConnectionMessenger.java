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

public class VelocityConnectionMessenger {
   private static long textKey10b;
   private static int textIndex2;
   private static int textMask7;
   private static long textKey6;
   private static int textIndex8;
   private static int textMask8;
   private static int initialArgCount;
   private static long textKey8;
   private static long textKey11b;
   private static int textMask14;
   private static int textIndex3;
   private static int textIndex12;
   private static long textKey10;
   private static final Class<?> serverConnectionClass;
   private static int textIndex1;
   private static int textIndex13;
   private static int textIndex4;
   private static final Method connectedSendMethod;
   private static long textKey9;
   private static int serverNameCount;
   private static long textKey9b;
   private static long textKey7;
   private static int serverArgIndex;
   private static long textKey3b;
   private static final Method initialSendMethod;
   private static int sendArgIndex;
   private static long cipherKey;
   private static int encodedCount;
   private static long textKey11;
   private static long textKey3;
   private static int textMask6;
   private static long textKey1;
   private static int textMask2;
   private static int textIndex7;
   private static long textKey1b;
   private static long textKey15;
   private static String[] encodedStrings;
   private static long textKey5;
   private static int textIndex9;
   private static long textKey13;
   private static String[] decodedStrings;
   private static long textKey12;
   private static int stringCount;
   private static long textKey12b;
   private static int initialArgIndex;
   private static long cipherSalt;
   private static int textIndex14 = 0 >>> 3 | 0 << -3;
   private static int connectedArgIndex;
   private static final Method serverSendMethod;
   private static long textKey2;
   private static int connectedNameCount;
   private static final Class<?> connectedPlayerClass;
   private static int textIndex10;
   private static int serverArgCount;
   private static int textIndex15;
   private static int decodedCount;
   private static int textIndex11;
   private static int textIndex5;
   private static long textKey5b;
   private static long textKey0;
   private static int connectedArgCount;
   private static int textIndex6;
   private static final Class<?> initialConnectionClass;
   private static long textKey4;
   private static int sendArgCount;
   private static int textIndex0;

   // Fills the encoded string table; only the first pass of the loop runs.
   private static void decodeStrings() {
      try {
         cipherKey = -1395076171876220811L;
         long key = cipherKey ^ 0x8e4226e0147912f1L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         int passes = 1;
         for(int pass = 0; pass < passes; ++pass) {
            switch (pass) {
               case 0:
                  encodedStrings[0] = StringDecoder7.C("", (byte)111, 67);
                  encodedStrings[1] = StringDecoder7.B("", (byte)111, 66);
                  encodedStrings[2] = StringDecoder7.C("", (byte)111, 67);
                  encodedStrings[3] = StringDecoder7.D("", (byte)111, 68);
                  encodedStrings[4] = StringDecoder7.C("", (byte)111, 67);
                  encodedStrings[5] = StringDecoder7.A("", (byte)111, 65);
                  encodedStrings[6] = StringDecoder7.B("", (byte)111, 66);
                  encodedStrings[7] = StringDecoder7.C("", (byte)111, 67);
                  encodedStrings[8] = StringDecoder7.C("", (byte)111, 67);
                  encodedStrings[9] = StringDecoder7.E("", (byte)111, 69);
                  encodedStrings[10] = StringDecoder7.F("", (byte)111, 70);
                  encodedStrings[11] = StringDecoder7.B("", (byte)111, 66);
                  encodedStrings[12] = StringDecoder7.A("", (byte)111, 65);
                  encodedStrings[13] = StringDecoder7.C("", (byte)111, 67);
                  encodedStrings[14] = StringDecoder7.E("", (byte)111, 69);
                  encodedStrings[15] = StringDecoder7.D("", (byte)111, 68);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.D("", (byte)111, 68);
                  encodedStrings[1] = StringDecoder7.A("", (byte)111, 65);
                  encodedStrings[2] = StringDecoder7.C("", (byte)111, 67);
                  encodedStrings[3] = StringDecoder7.F("", (byte)111, 70);
                  encodedStrings[4] = StringDecoder7.C("", (byte)111, 67);
                  encodedStrings[5] = StringDecoder7.F("", (byte)111, 70);
                  encodedStrings[6] = StringDecoder7.F("", (byte)111, 70);
                  encodedStrings[7] = StringDecoder7.D("", (byte)111, 68);
                  encodedStrings[8] = StringDecoder7.F("", (byte)111, 70);
                  encodedStrings[9] = StringDecoder7.B("", (byte)111, 66);
                  encodedStrings[10] = StringDecoder7.B("", (byte)111, 66);
                  encodedStrings[11] = StringDecoder7.A("", (byte)111, 65);
                  encodedStrings[12] = StringDecoder7.C("", (byte)111, 67);
                  encodedStrings[13] = StringDecoder7.A("", (byte)111, 65);
                  encodedStrings[14] = StringDecoder7.B("", (byte)111, 66);
                  encodedStrings[15] = StringDecoder7.C("", (byte)111, 67);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.B("", (byte)111, 66);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.E("", (byte)111, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   static void sendMessage(InboundConnection player, Component message) {
      Method sendMethod;
      if (initialConnectionClass.isAssignableFrom(player.getClass())) {
         sendMethod = VelocityConnectionMessenger.initialSendMethod;
      } else if (connectedPlayerClass.isAssignableFrom(player.getClass())) {
         sendMethod = VelocityConnectionMessenger.connectedSendMethod;
      } else {
         if (!serverConnectionClass.isAssignableFrom(player.getClass())) {
            throw new IllegalArgumentException(decodeText14(textIndex14 & textMask14, cipherSalt) + player.getClass().getCanonicalName());
         }

         sendMethod = VelocityConnectionMessenger.serverSendMethod;
      }

      try {
         Object[] args = new Object[VelocityConnectionMessenger.sendArgCount];
         args[VelocityConnectionMessenger.sendArgIndex] = message;
         sendMethod.invoke(player, args);
      } catch (IllegalAccessException | InvocationTargetException e) {
         throw new RuntimeException(decodeText15(textIndex15, textKey15) + player, e);
      }
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
               VelocityConnectionMessenger.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)39, 68), VelocityConnectionMessenger.class.getClassLoader())
            )
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte)39, 68) + name + StringDecoder7.A("", (byte)39, 65) + type.toString(), e);
      }
   }

   // Looked up by the name "a" from bootstrap.
   private static String a(int index, long extraKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      long key = extraKey ^ 0x5dL ^ 0x8e4226e0147912f1L;
      if (decodedStrings[index] == null) {
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)62, 69));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
      throw (T) exception;
   }

   private static String decodeText0(int textIndex, long textKey) {
      CallSiteCache cached = CallSiteCache.cells.get(0);
      if (cached == null) {
         try {
            cached = CallSiteCache.store(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.store(0, null, error);
         }
      }

      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(textIndex, textKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrow(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache cached = CallSiteCache.cells.get(1);
      if (cached == null) {
         try {
            cached = CallSiteCache.store(1, MethodHandles.lookup().findStatic(VelocityConnectionMessenger.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            cached = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(error));
         } catch (LinkageError error) {
            cached = CallSiteCache.store(1, null, error);
         }
      }

      return (MethodHandle) cached.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType textType() {
      Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeText1(int textIndex, long textKey) {
      CallSiteCache cached = CallSiteCache.cells.get(2);
      if (cached == null) {
         try {
            cached = CallSiteCache.store(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.store(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(textIndex, textKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrow(thrown);
      }
   }

   private static String decodeText2(int textIndex, long textKey) {
      CallSiteCache cached = CallSiteCache.cells.get(3);
      if (cached == null) {
         try {
            cached = CallSiteCache.store(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.store(3, null, error);
         }
      }

      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(textIndex, textKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrow(thrown);
      }
   }

   private static String decodeText3(int textIndex, long textKey) {
      CallSiteCache cached = CallSiteCache.cells.get(4);
      if (cached == null) {
         try {
            cached = CallSiteCache.store(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.store(4, null, error);
         }
      }

      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(textIndex, textKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrow(thrown);
      }
   }

   private static String decodeText4(int textIndex, long textKey) {
      CallSiteCache cached = CallSiteCache.cells.get(5);
      if (cached == null) {
         try {
            cached = CallSiteCache.store(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.store(5, null, error);
         }
      }

      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(textIndex, textKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrow(thrown);
      }
   }

   private static String decodeText5(int textIndex, long textKey) {
      CallSiteCache cached = CallSiteCache.cells.get(6);
      if (cached == null) {
         try {
            cached = CallSiteCache.store(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.store(6, null, error);
         }
      }

      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(textIndex, textKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrow(thrown);
      }
   }

   private static String decodeText6(int textIndex, long textKey) {
      CallSiteCache cached = CallSiteCache.cells.get(7);
      if (cached == null) {
         try {
            cached = CallSiteCache.store(7, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.store(7, null, error);
         }
      }

      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(textIndex, textKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrow(thrown);
      }
   }

   private static String decodeText7(int textIndex, long textKey) {
      CallSiteCache cached = CallSiteCache.cells.get(8);
      if (cached == null) {
         try {
            cached = CallSiteCache.store(8, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.store(8, null, error);
         }
      }

      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(textIndex, textKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrow(thrown);
      }
   }

   private static String decodeText8(int textIndex, long textKey) {
      CallSiteCache cached = CallSiteCache.cells.get(9);
      if (cached == null) {
         try {
            cached = CallSiteCache.store(9, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.store(9, null, error);
         }
      }

      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(textIndex, textKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrow(thrown);
      }
   }

   private static String decodeText9(int textIndex, long textKey) {
      CallSiteCache cached = CallSiteCache.cells.get(10);
      if (cached == null) {
         try {
            cached = CallSiteCache.store(10, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.store(10, null, error);
         }
      }

      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(textIndex, textKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrow(thrown);
      }
   }

   private static String decodeText10(int textIndex, long textKey) {
      CallSiteCache cached = CallSiteCache.cells.get(11);
      if (cached == null) {
         try {
            cached = CallSiteCache.store(11, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.store(11, null, error);
         }
      }

      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(textIndex, textKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrow(thrown);
      }
   }

   private static String decodeText11(int textIndex, long textKey) {
      CallSiteCache cached = CallSiteCache.cells.get(12);
      if (cached == null) {
         try {
            cached = CallSiteCache.store(12, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.store(12, null, error);
         }
      }

      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(textIndex, textKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrow(thrown);
      }
   }

   private static String decodeText12(int textIndex, long textKey) {
      CallSiteCache cached = CallSiteCache.cells.get(13);
      if (cached == null) {
         try {
            cached = CallSiteCache.store(13, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.store(13, null, error);
         }
      }

      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(textIndex, textKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrow(thrown);
      }
   }

   private static String decodeText13(int textIndex, long textKey) {
      CallSiteCache cached = CallSiteCache.cells.get(14);
      if (cached == null) {
         try {
            cached = CallSiteCache.store(14, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.store(14, null, error);
         }
      }

      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(textIndex, textKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrow(thrown);
      }
   }

   private static String decodeText14(int textIndex, long textKey) {
      CallSiteCache cached = CallSiteCache.cells.get(15);
      if (cached == null) {
         try {
            cached = CallSiteCache.store(15, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.store(15, null, error);
         }
      }

      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(textIndex, textKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrow(thrown);
      }
   }

   private static String decodeText15(int textIndex, long textKey) {
      CallSiteCache cached = CallSiteCache.cells.get(16);
      if (cached == null) {
         try {
            cached = CallSiteCache.store(16, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
         } catch (LinkageError error) {
            cached = CallSiteCache.store(16, null, error);
         }
      }

      try {
         return (String) ((CallSite) cached.get()).getTarget().invokeExact(textIndex, textKey);
      } catch (Throwable thrown) {
         throw CallSiteCache.rethrow(thrown);
      }
   }

   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(17);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache store(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new CallSiteCache(value, error));
         return cells.get(index);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object link(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError toLinkageError(ReflectiveOperationException error) {
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError)error.getCause();
         } else {
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
               linkage = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
               linkage = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
               linkage = new NoSuchFieldError(error.getMessage());
            }

            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
         }
      }

      static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
         throw (T)error;
      }
   }

   static {
      textMask14 = Integer.reverse(-1);
      cipherSalt = Long.reverse(1442045986540995895L);
      sendArgCount = 1024 >>> 10 | 1024 << ~10 + 1;
      sendArgIndex = 0 >>> 137 | 0 << ~137 + 1;
      textIndex15 = Integer.reverse(Integer.MIN_VALUE);
      textKey15 = Long.reverse(1442045986540995895L);
      decodedCount = Integer.reverse(134217728);
      encodedCount = 128 >>> 195 | 128 << -195;
      textIndex0 = (1024 >>> 73 | 1024 << -73) & ~0;
      textKey0 = Long.reverse(1442045986540995895L);
      textIndex1 = Integer.reverse(-1073741824);
      textKey1 = Long.reverse(-5907828605327653577L);
      textKey1b = Long.reverse(-5044031582654955520L);
      textIndex2 = 67108864 >>> 56 | 67108864 << -56;
      textMask2 = Integer.reverse(-1);
      textKey2 = Long.reverse(1442045986540995895L);
      stringCount = Integer.reverse(0);
      textIndex3 = (655360 >>> 145 | 655360 << ~145 + 1) & ~0;
      textKey3 = Long.reverse(-5907828605327653577L);
      textKey3b = Long.reverse(-5044031582654955520L);
      textIndex4 = Integer.reverse(1610612736);
      textKey4 = Long.reverse(1442045986540995895L);
      connectedNameCount = Integer.reverse(0);
      textIndex5 = 458752 >>> 144 | 458752 << ~144 + 1;
      textKey5 = Long.reverse(-5907828605327653577L);
      textKey5b = Long.reverse(-5044031582654955520L);
      textIndex6 = Integer.reverse(268435456);
      textMask6 = Integer.reverse(-1);
      textKey6 = Long.reverse(1442045986540995895L);
      serverNameCount = Integer.reverse(0);
      textIndex7 = Integer.reverse(-1879048192);
      textMask7 = (-1 >>> 206 | -1 << -206) & ~0;
      textKey7 = Long.reverse(1442045986540995895L);
      textIndex8 = Integer.reverse(1342177280);
      textMask8 = (-1 >>> 102 | -1 << ~102 + 1) & ~0;
      textKey8 = Long.reverse(1442045986540995895L);
      initialArgCount = (4096 >>> 44 | 4096 << -44) & ~0;
      initialArgIndex = (0 >>> 231 | 0 << ~231 + 1) & ~0;
      textIndex9 = Integer.reverse(-805306368);
      textKey9 = Long.reverse(-5907828605327653577L);
      textKey9b = Long.reverse(-5044031582654955520L);
      textIndex10 = 98304 >>> 13 | 98304 << -13;
      textKey10 = Long.reverse(-5907828605327653577L);
      textKey10b = Long.reverse(-5044031582654955520L);
      connectedArgCount = Integer.reverse(Integer.MIN_VALUE);
      connectedArgIndex = Integer.reverse(0);
      textIndex11 = (1073741827 >>> 94 | 1073741827 << -94) & ~0;
      textKey11 = Long.reverse(-5907828605327653577L);
      textKey11b = Long.reverse(-5044031582654955520L);
      textIndex12 = Integer.reverse(1879048192);
      textKey12 = Long.reverse(-5907828605327653577L);
      textKey12b = Long.reverse(-5044031582654955520L);
      serverArgCount = (16 >>> 4 | 16 << -4) & ~0;
      serverArgIndex = 0 >>> 168 | 0 << ~168 + 1;
      textIndex13 = 15360 >>> 202 | 15360 << ~202 + 1;
      textKey13 = Long.reverse(1442045986540995895L);
      decodedStrings = new String[decodedCount];
      encodedStrings = new String[encodedCount];
      decodeStrings();
      decodeText0(textIndex0, textKey0);
      decodeText1(textIndex1, textKey1 ^ textKey1b);
      if ((initialConnectionClass = ReflectionUtil.findClass(decodeText2(textIndex2 & textMask2, textKey2),
            new String[stringCount])) == null) {
         throw new IllegalArgumentException(decodeText3(textIndex3, textKey3 ^ textKey3b));
      }
      if ((connectedPlayerClass = ReflectionUtil.findClass(decodeText4(textIndex4, textKey4), new String[connectedNameCount])) == null) {
         throw new IllegalArgumentException(decodeText5(textIndex5, textKey5 ^ textKey5b));
      }
      if ((serverConnectionClass = ReflectionUtil.findClass(decodeText6(textIndex6 & textMask6, textKey6), new String[serverNameCount])) == null) {
         throw new IllegalArgumentException(decodeText7(textIndex7 & textMask7, textKey7));
      }
      Class<?> initialClass = VelocityConnectionMessenger.initialConnectionClass;
      String initialMethodName = decodeText8(textIndex8 & textMask8, textKey8);
      Class<?>[] initialParams = new Class[initialArgCount];
      initialParams[initialArgIndex] = Component.class;
      if ((initialSendMethod = ReflectionAccess.findMethod(initialClass, initialMethodName, initialParams)) == null) {
         throw new IllegalArgumentException(decodeText9(textIndex9, textKey9 ^ textKey9b) + VelocityConnectionMessenger.initialConnectionClass);
      }
      Class<?> connectedClass = VelocityConnectionMessenger.connectedPlayerClass;
      String connectedMethodName = decodeText10(textIndex10, textKey10 ^ textKey10b);
      Class<?>[] connectedParams = new Class[connectedArgCount];
      connectedParams[connectedArgIndex] = Component.class;
      if ((connectedSendMethod = ReflectionAccess.findMethod(connectedClass, connectedMethodName, connectedParams)) == null) {
         throw new IllegalArgumentException(decodeText11(textIndex11, textKey11 ^ textKey11b) + VelocityConnectionMessenger.connectedPlayerClass);
      }
      Class<?> serverClass = VelocityConnectionMessenger.serverConnectionClass;
      String serverMethodName = decodeText12(textIndex12, textKey12 ^ textKey12b);
      Class<?>[] serverParams = new Class[serverArgCount];
      serverParams[serverArgIndex] = Component.class;
      if ((serverSendMethod = ReflectionAccess.findMethod(serverClass, serverMethodName, serverParams)) == null) {
         throw new IllegalArgumentException(decodeText13(textIndex13, textKey13) + VelocityConnectionMessenger.serverConnectionClass);
      }
   }
}
