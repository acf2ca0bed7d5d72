package com.prisarel.login;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class ProfileFieldPatcher {
   private static long keyD;
   private static long keyE;
   private static int stringIndexCount;
   private static int stringCount;
   private static int flagF;
   private static int startIndex;
   private static long keyS;
   private static String[] decodedStrings;
   private static long keyAB;
   private static int flagT;
   private static int flagU;
   private static long keyR;
   private static long keyG2;
   private static long keyAE;
   private static String[] encodedStrings;
   private static boolean initialized;
   private static int flagK;
   private static int flagI;
   private static Field gameProfileField;
   private static Field profileField;
   private static int flagV;
   private static int flagH;
   private static long keyL;
   private static long keyJ;
   private static int flagY;
   private static int flagM;
   private static int flagB;
   private static int flagN;
   private static int flagQ;
   private static long keyAC;
   private static long cipherKey;
   private static int flagAF;
   private static int flagAD;
   private static int flagO;
   private static long keyAG;
   private static int flagW;
   private static int flagZ;
   private static int flagAA;
   private static int flagX;
   private static int uuidFieldKey = Integer.reverse(0);

   static {
      flagB = (0 >>> 66 | 0 << -66) & ~0;
      keyD = Long.reverse(637547921653446164L);
      keyE = Long.reverse(2882303761517117440L);
      flagF = (Integer.MIN_VALUE >>> 63 | Integer.MIN_VALUE << -63) & ~0;
      keyG2 = Long.reverse(2366930178563716628L);
      flagH = (1048576 >>> 147 | 1048576 << -147) & ~0;
      flagI = Integer.reverse(-1);
      keyJ = Long.reverse(2366930178563716628L);
      flagK = Integer.reverse(-1073741824);
      keyL = Long.reverse(2366930178563716628L);
      flagM = Integer.reverse(0);
      flagN = 2048 >>> 235 | 2048 << -235;
      flagO = Integer.reverse(0);
      startIndex = (0 >>> 103 | 0 << -103) & ~0;
      flagQ = Integer.reverse(536870912);
      keyR = Long.reverse(637547921653446164L);
      keyS = Long.reverse(2882303761517117440L);
      flagT = 16 >>> 164 | 16 << -164;
      flagU = (0 >>> 232 | 0 << -232) & ~0;
      flagV = Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << ~95 + 1;
      flagW = Integer.reverse(Integer.MIN_VALUE);
      flagX = 0 >>> 239 | 0 << ~239 + 1;
      flagY = 4194304 >>> 118 | 4194304 << ~118 + 1;
      flagZ = (536870912 >>> 125 | 536870912 << ~125 + 1) & ~0;
      flagAA = 20480 >>> 76 | 20480 << ~76 + 1;
      keyAB = Long.reverse(637547921653446164L);
      keyAC = Long.reverse(2882303761517117440L);
      flagAD = (805306368 >>> 123 | 805306368 << ~123 + 1) & ~0;
      keyAE = Long.reverse(2366930178563716628L);
      flagAF = 224 >>> 5 | 224 << ~5 + 1;
      keyAG = Long.reverse(2366930178563716628L);
      stringCount = Integer.reverse(268435456);
      stringIndexCount = Integer.reverse(268435456);
      decodedStrings = new String[stringCount];
      encodedStrings = new String[stringIndexCount];
      initStrings();
   }

   private static Object bootstrapCallSite(Lookup lookup, String bsmName, MethodType bsmMethodType) {
      try {
         MethodType mt = MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)108, 66), ProfileFieldPatcher.class.getClassLoader());
         MethodHandle mh = lookup.findStatic(ProfileFieldPatcher.class, new String(new byte[]{97}, StandardCharsets.UTF_8), mt);
         MethodHandle adaptedMethodHandle = mh.asType(bsmMethodType);
         return new MutableCallSite(adaptedMethodHandle);
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte)108, 68) + bsmName + StringDecoder7.B("", (byte)108, 66) + bsmMethodType.toString(), e);
      }
   }

   private ProfileFieldPatcher() {
   }

   private static void initStrings() {
      cipherKey = 2912859942050372368L;
      long key = cipherKey ^ 0xe43f876fac8d6bb9L;

      try {
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[]{(byte)((int)(key >>> 56)), (byte)((int)(key << 8 >>> 56)), (byte)((int)(key << 16 >>> 56)), (byte)((int)(key << 24 >>> 56)), (byte)((int)(key << 32 >>> 56)), (byte)((int)(key << 40 >>> 56)), (byte)((int)(key << 48 >>> 56)), (byte)((int)(key << 56 >>> 56))};
         cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int _loopIndexes = 1;

         for (int i = 0; i < _loopIndexes; i++) {
            switch (i) {
               case 0:
                  encodedStrings[0] = StringDecoder7.F("", (byte)74, 70);
                  encodedStrings[1] = StringDecoder7.E("", (byte)74, 69);
                  encodedStrings[2] = StringDecoder7.A("", (byte)74, 65);
                  encodedStrings[3] = StringDecoder7.B("", (byte)74, 66);
                  encodedStrings[4] = StringDecoder7.D("", (byte)74, 68);
                  encodedStrings[5] = StringDecoder7.B("", (byte)74, 66);
                  encodedStrings[6] = StringDecoder7.C("", (byte)74, 67);
                  encodedStrings[7] = StringDecoder7.C("", (byte)74, 67);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.C("", (byte)74, 67);
                  encodedStrings[1] = StringDecoder7.B("", (byte)74, 66);
                  encodedStrings[2] = StringDecoder7.B("", (byte)74, 66);
                  encodedStrings[3] = StringDecoder7.F("", (byte)74, 70);
                  encodedStrings[4] = StringDecoder7.B("", (byte)74, 66);
                  encodedStrings[5] = StringDecoder7.F("", (byte)74, 70);
                  encodedStrings[6] = StringDecoder7.A("", (byte)74, 65);
                  encodedStrings[7] = StringDecoder7.F("", (byte)74, 70);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.E("", (byte)74, 69);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.C("", (byte)74, 67);
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static boolean scanProfileField(Object loginHandler) throws IllegalAccessException {
      if (initialized) {
         return profileField != null && gameProfileField != null ? (flagN & 1) != 0 : (flagO & 1) != 0;
      } else {
         int notFound;
         try {
            Field[] fields = loginHandler.getClass().getDeclaredFields();
            int count = fields.length;

            for (int index = startIndex; index < count; index++) {
               Field field = fields[index];
               Class<?> type = field.getType();
               if (!type.isPrimitive()
                  && type.getPackage() != null
                  && !type.getPackage().getName().startsWith(linkedString0(flagQ, keyR ^ keyS))) {
                  try {
                     field.setAccessible(flagT != 0);
                  } catch (Throwable e) {
                     continue;
                  }

                  Object value = field.get(loginHandler);
                  if (value != null) {
                     Field nestedProfileField = ReflectionUtils.findFieldByTypeIndex(value.getClass(), SpigotReflectionUtil.GAME_PROFILE_CLASS, flagU);
                     if (nestedProfileField != null) {
                        profileField = field;
                        gameProfileField = nestedProfileField;
                        initialized = flagW != 0;
                        return (flagV & 1) != 0;
                     }
                  }
               }
            }

            notFound = flagX;
         } catch (Throwable e) {
            initialized = flagZ != 0;
            throw e;
         }

         initialized = flagY != 0;
         return (notFound & 1) != 0;
      }
   }

   // Keeps the name "a": the bootstrap method finds it by that name.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      key ^= 0x14L;
      key ^= 0xe43f876fac8d6bb9L;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory skf;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)67, 65));
         }

         byte[] keyBytes = new byte[]{(byte)((int)(key >>> 56)), (byte)((int)(key << 8 >>> 56)), (byte)((int)(key << 16 >>> 56)), (byte)((int)(key << 24 >>> 56)), (byte)((int)(key << 32 >>> 56)), (byte)((int)(key << 40 >>> 56)), (byte)((int)(key << 48 >>> 56)), (byte)((int)(key << 56 >>> 56))};
         cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   @Nullable
   public static Runnable injectProfile(Object loginHandler, String playerName, UUID playerUUID, @Nullable ChannelPair cp) {
      try {
         Field uuidField = ReflectionUtils.findFieldByTypeIndex(loginHandler.getClass(), UUID.class, uuidFieldKey);
         if (uuidField != null) {
            uuidField.set(loginHandler, playerUUID);
         }

         if (PreLoginListener.hasLoginResultMethod) {
            return null;
         } else if (!scanProfileField(loginHandler) && uuidField == null) {
            throw new RuntimeException(linkedString1(flagB, keyD ^ keyE) + playerUUID + linkedString2(flagF, keyG2) + playerName + linkedString3(flagH & flagI, keyJ));
         } else {
            if (initialized && profileField != null && gameProfileField != null) {
               return () -> {
                  try {
                     Object origGameProfile = profileField.get(loginHandler);
                     GameProfile gameProfile = new GameProfile(playerUUID, playerName);
                     if (cp != null) {
                        gameProfile.getProperties().put(linkedString4(flagAA, keyAB ^ keyAC), new Property(linkedString5(flagAD, keyAE), cp.primary, cp.secondary));
                     }

                     gameProfileField.set(origGameProfile, gameProfile);
                  } catch (IllegalAccessException e) {
                     throw new RuntimeException(linkedString6(flagAF, keyAG), e);
                  }
               };
            } else {
               return null;
            }
         }
      } catch (Exception e) {
         Logger2.error(linkedString7(flagK, keyL) + playerName, e, new Object[flagM]);
         return null;
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T)t;
   }

   private static String linkedString0(int index, long key) {
      int cell = 0;
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(cell);
      if (linked == null) {
         try {
            Lookup lookup = MethodHandles.lookup();
            MethodHandle bootstrap = bootstrapHandle();
            String name = "";
            MethodType type = decodeSiteType();
            Object site = CallSiteCache.site(bootstrap, lookup, name, type);
            Object noError = null;
            linked = CallSiteCache.keep(cell, site, (LinkageError)noError);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      short cell = 1;
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(cell);
      if (linked == null) {
         try {
            Class<?> owner = ProfileFieldPatcher.class;
            Lookup lookup = MethodHandles.lookup();
            String name = "";
            MethodType type = bootstrapType();
            MethodHandle handle = lookup.findStatic(owner, name, type);
            Object value = handle;
            linked = CallSiteCache.keep(cell, value, (LinkageError)null);
         } catch (ReflectiveOperationException e) {
            LinkageError error = CallSiteCache.failure(e);
            linked = CallSiteCache.keep(cell, null, error);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(cell, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decodeSiteType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String linkedString1(int index, long key) {
      short cell = 2;
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(cell);
      if (linked == null) {
         try {
            Lookup lookup = MethodHandles.lookup();
            MethodHandle bootstrap = bootstrapHandle();
            String name = "";
            MethodType type = decodeSiteType();
            Object site = CallSiteCache.site(bootstrap, lookup, name, type);
            Object noError = null;
            linked = CallSiteCache.keep(cell, site, (LinkageError)noError);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedString2(int index, long key) {
      short cell = 3;
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(cell);
      if (linked == null) {
         try {
            Lookup lookup = MethodHandles.lookup();
            MethodHandle bootstrap = bootstrapHandle();
            String name = "";
            MethodType type = decodeSiteType();
            Object site = CallSiteCache.site(bootstrap, lookup, name, type);
            Object noError = null;
            linked = CallSiteCache.keep(cell, site, (LinkageError)noError);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedString3(int index, long key) {
      short cell = 4;
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(cell);
      if (linked == null) {
         try {
            Lookup lookup = MethodHandles.lookup();
            MethodHandle bootstrap = bootstrapHandle();
            String name = "";
            MethodType type = decodeSiteType();
            Object site = CallSiteCache.site(bootstrap, lookup, name, type);
            Object noError = null;
            linked = CallSiteCache.keep(cell, site, (LinkageError)noError);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedString4(int index, long key) {
      short cell = 5;
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(cell);
      if (linked == null) {
         try {
            Lookup lookup = MethodHandles.lookup();
            MethodHandle bootstrap = bootstrapHandle();
            String name = "";
            MethodType type = decodeSiteType();
            Object site = CallSiteCache.site(bootstrap, lookup, name, type);
            Object noError = null;
            linked = CallSiteCache.keep(cell, site, (LinkageError)noError);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedString5(int index, long key) {
      short cell = 6;
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(cell);
      if (linked == null) {
         try {
            Lookup lookup = MethodHandles.lookup();
            MethodHandle bootstrap = bootstrapHandle();
            String name = "";
            MethodType type = decodeSiteType();
            Object site = CallSiteCache.site(bootstrap, lookup, name, type);
            Object noError = null;
            linked = CallSiteCache.keep(cell, site, (LinkageError)noError);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedString6(int index, long key) {
      short cell = 7;
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(cell);
      if (linked == null) {
         try {
            Lookup lookup = MethodHandles.lookup();
            MethodHandle bootstrap = bootstrapHandle();
            String name = "";
            MethodType type = decodeSiteType();
            Object site = CallSiteCache.site(bootstrap, lookup, name, type);
            Object noError = null;
            linked = CallSiteCache.keep(cell, site, (LinkageError)noError);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedString7(int index, long key) {
      short cell = 8;
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(cell);
      if (linked == null) {
         try {
            Lookup lookup = MethodHandles.lookup();
            MethodHandle bootstrap = bootstrapHandle();
            String name = "";
            MethodType type = decodeSiteType();
            Object site = CallSiteCache.site(bootstrap, lookup, name, type);
            Object noError = null;
            linked = CallSiteCache.keep(cell, site, (LinkageError)noError);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(9);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int index, Object value, LinkageError error) {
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

      static Object site(MethodHandle bootstrap, Object... args) {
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
            if (bootstrap.type().parameterCount() >= 2
               && bootstrap.type().parameterType(0) == Lookup.class) {
               Object value = bootstrap.invokeWithArguments(args);
               return MethodHandles.identity((Class<?>)args[2]).invoke(value);
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException failure) {
         if (failure.getCause() != null && failure.getCause() instanceof LinkageError) {
            return (LinkageError)failure.getCause();
         } else {
            Object error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
               error = new IllegalAccessError(failure.getMessage());
            }

            if (failure instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(failure.getMessage());
            }

            if (failure instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(failure.getMessage());
            }

            ((Throwable)error).initCause(failure.getCause() == null ? failure : failure.getCause());
            return (LinkageError)error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T)error;
      }
   }
}
