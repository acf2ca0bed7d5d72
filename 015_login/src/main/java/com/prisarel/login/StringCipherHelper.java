package com.prisarel.login;

import com.comphenix.protocol.injector.server.TemporaryPlayerFactory;
import com.comphenix.protocol.reflect.FieldUtils;
import com.comphenix.protocol.reflect.FuzzyReflection;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class StringCipherHelper {
   private static int injectorFieldIndex;
   private static long auxSeed;
   private static int injectorAccessFlag;
   private static long auxSalt;
   private static int auxFlag;
   private static int auxIndex;
   private static int auxCount;
   private static int auxOffset;
   private static long auxStamp;
   private static int auxMode;
   private static int auxSlot;
   private static Class<?> injectorFieldType;
   private static long auxNonce;
   private static int auxLimit;
   private static long injectorSeed;
   private static int auxStep;
   private static long fieldSeed;
   private static int auxWidth;
   private static long auxToken;
   private static int auxDepth;
   private static int auxLevel;
   private static long auxMarker;
   private static long auxOrigin;
   private static int auxMask;
   private static String[] encodedEntries;
   private static int[] numberTable;
   private static long auxPivot;
   private static int auxShift;
   private static int auxStart;
   private static int auxEnd;
   private static long keySeed;

   private static void initCipherState() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
      AuthManager.cipherKey = -845890066084350083L;
      long key = AuthManager.cipherKey ^ 0x84a506087caa17aaL;
      Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 78, 68));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 78, 65));
      byte[] keyBytes = new byte[AuthManager.constants[25]];
      keyBytes[AuthManager.constants[0]] = (byte)((int)(key >>> AuthManager.constants[26]));

      for(int i = AuthManager.constants[12]; i < AuthManager.constants[25]; ++i) {
         keyBytes[i] = (byte)((int)(key << i * AuthManager.constants[25] >>> AuthManager.constants[26]));
         "".length();
         if (-StringDecoder7.B("", (byte) 78, 66).length() >= 0) {
            return;
         }
      }

      cipher.init(AuthManager.constants[27], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[AuthManager.constants[25]]));
      int limit = AuthManager.constants[12];

      for(int i = AuthManager.constants[0]; i < limit; ++i) {
         switch (i) {
            case 0:
               AuthManager.encryptedStrings[AuthManager.constants[0]] = StringDecoder7.E("", (byte) 78, 69);
               AuthManager.encryptedStrings[AuthManager.constants[12]] = StringDecoder7.D("", (byte) 78, 68);
               AuthManager.encryptedStrings[AuthManager.constants[27]] = StringDecoder7.D("", (byte) 78, 68);
               AuthManager.encryptedStrings[AuthManager.constants[28]] = StringDecoder7.A("", (byte) 78, 65);
               AuthManager.encryptedStrings[AuthManager.constants[29]] = StringDecoder7.F("", (byte) 78, 70);
               AuthManager.encryptedStrings[AuthManager.constants[30]] = StringDecoder7.C("", (byte) 78, 67);
               AuthManager.encryptedStrings[AuthManager.constants[31]] = StringDecoder7.E("", (byte) 78, 69);
               AuthManager.encryptedStrings[AuthManager.constants[32]] = StringDecoder7.E("", (byte) 78, 69);
               AuthManager.encryptedStrings[AuthManager.constants[25]] = StringDecoder7.B("", (byte) 78, 66);
               AuthManager.encryptedStrings[AuthManager.constants[33]] = StringDecoder7.F("", (byte) 78, 70);
               "".length();
               if (-StringDecoder7.A("", (byte) 78, 65).length() > 0) {
                  return;
               }
               break;
            case 1:
               AuthManager.encryptedStrings[AuthManager.constants[0]] = StringDecoder7.C("", (byte) 78, 67);
               AuthManager.encryptedStrings[AuthManager.constants[12]] = StringDecoder7.C("", (byte) 78, 67);
               AuthManager.encryptedStrings[AuthManager.constants[27]] = StringDecoder7.E("", (byte) 78, 69);
               AuthManager.encryptedStrings[AuthManager.constants[28]] = StringDecoder7.E("", (byte) 78, 69);
               AuthManager.encryptedStrings[AuthManager.constants[29]] = StringDecoder7.E("", (byte) 78, 69);
               AuthManager.encryptedStrings[AuthManager.constants[30]] = StringDecoder7.F("", (byte) 78, 70);
               AuthManager.encryptedStrings[AuthManager.constants[31]] = StringDecoder7.F("", (byte) 78, 70);
               AuthManager.encryptedStrings[AuthManager.constants[32]] = StringDecoder7.F("", (byte) 78, 70);
               AuthManager.encryptedStrings[AuthManager.constants[25]] = StringDecoder7.A("", (byte) 78, 65);
               AuthManager.encryptedStrings[AuthManager.constants[33]] = StringDecoder7.A("", (byte) 78, 65);
               "".length();
               if (-StringDecoder7.C("", (byte) 78, 67).length() >= 0) {
                  return;
               }
               break;
            case 2:
               AuthManager.encryptedStrings[AuthManager.constants[0]] = StringDecoder7.F("", (byte) 78, 70);
               "".length();
               if (StringDecoder7.D("", (byte) 78, 68).length() < StringDecoder7.B("", (byte) 78, 66).length()) {
                  return;
               }
               break;
            case 3:
            default:
               break;
            case 4:
               AuthManager.encryptedStrings[AuthManager.constants[0]] = StringDecoder7.C("", (byte) 78, 67);
         }
         "".length();
         if (((0x88 ^ 0xad) & ~(0x76 ^ 0x53)) != 0) {
            return;
         }
      }

      "".length();
      if ((StringDecoder7.B("", (byte) 78, 66).length() & ~StringDecoder7.C("", (byte) 78, 67).length()) >= (0x21 ^ 0x25)) {
         return;
      }
   }

   private static void initConstants() {
      AuthManager.constants = new int[34];
      AuthManager.constants[0] = (0xde ^ 0x84) & ~(0x3d ^ 0x67);
      AuthManager.constants[1] = ~0x11a1 & 0x200011a1;
      AuthManager.constants[2] = 74 + 56 - -2 + 25;
      AuthManager.constants[3] = -StringDecoder7.F("", (byte) 22, 70).length();
      AuthManager.constants[4] = -(~0xa28 & 0x7bab) & (~0x55 & 0x400071d7);
      AuthManager.constants[5] = -(~0x3545 & 0x40003545);
      AuthManager.constants[6] = -(~0x140 & 0x7fdd) & (~0x143 & 0x807fdf);
      AuthManager.constants[7] = 57 + 122 - 91 + 81 + StringDecoder7.C("", (byte) 22, 67).length() - -(0x78 ^ 0x7f) + (0xb6 ^ 0x94);
      AuthManager.constants[8] = ~0x2003 & 0x7003;
      AuthManager.constants[9] = 89 + 98 - 115 + 152 + (0xc9 ^ 0xb7) - (~0x720b & 0x734f) + (127 + 57 - 84 + 110);
      AuthManager.constants[10] = -(~0x80d & 0x6bdd) & (~0x1c00 & 0x60007fcf);
      AuthManager.constants[11] = 72 + 107 - 170 + 130 + (20 + 167 - 72 + 60) - (199 + 117 - 166 + 80) + (63 + 131 - 118 + 60);
      AuthManager.constants[12] = StringDecoder7.F("", (byte) 22, 70).length();
      AuthManager.constants[13] = ~0x7c99 & 0xe07c99;
      AuthManager.constants[14] = ~0x124 & 0x1124;
      AuthManager.constants[15] = 74 + 21 - -29 + 16;
      AuthManager.constants[16] = 0xf6 ^ 0xb9 ^ (0xd ^ 0x7f);
      AuthManager.constants[17] = -(~0x1008 & 0x517f) & (~0x2a08 & 0x6f7e);
      AuthManager.constants[18] = 0x2f ^ 0x65;
      AuthManager.constants[19] = -(90 + 9 - -46 + 19) & (~0x5050 & 0x5af3);
      AuthManager.constants[20] = 109 + 22 - 39 + 42 + (30 + 163 - 102 + 84) - (75 + 70 - 47 + 65) + (0x36 ^ 0);
      AuthManager.constants[21] = ~0x2821 & 0x2802821;
      AuthManager.constants[22] = 74 + 57 - 8 + 15 ^ 118 + 107 - 222 + 153;
      AuthManager.constants[23] = -(~0x8b2 & 0x700008b2);
      AuthManager.constants[24] = 31 + 95 - 56 + 57;
      AuthManager.constants[25] = 0x43 ^ 0x4b;
      AuthManager.constants[26] = 0x56 ^ 0x68 ^ (0xad ^ 0xab);
      AuthManager.constants[27] = StringDecoder7.E("", (byte) 22, 69).length();
      AuthManager.constants[28] = StringDecoder7.F("", (byte) 22, 70).length();
      AuthManager.constants[29] = 0x5c ^ 0x58;
      AuthManager.constants[30] = 0x76 ^ 0x42 ^ (0x3a ^ 0xb);
      AuthManager.constants[31] = 181 + 83 - 87 + 5 ^ 100 + 33 - 23 + 66;
      AuthManager.constants[32] = 0x4e ^ 0x41 ^ (0x9f ^ 0x97);
      AuthManager.constants[33] = 0x7c ^ 0x7a ^ (0x62 ^ 0x6d);
   }

   private static MethodType bootstrapType() {
      Class[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, params);
   }

   private static MethodType decryptType() {
      Class[] params = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, params);
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AuthManager.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException e) {
            linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
         } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(1, null, e);
         }
      }

      return (MethodHandle)linkage.get();
   }

   private static String callDecrypt(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(0, null, e);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         return new MutableCallSite(caller.findStatic(AuthManager.class, StringDecoder7.D("", (byte) 77, 68), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 77, 70), AuthManager.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(String.valueOf((new StringBuilder()).append(StringDecoder7.C("", (byte) 77, 67)).append(name).append(StringDecoder7.C("", (byte) 77, 67)).append(type.toString())), e);
      }
   }

   private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long cipherSeed = key ^ 0x7bL ^ 0x84a506087caa17aaL;
      if (AuthManager.decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 26, 70));
            factory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 26, 69));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 26, 70));
         }

         "".length();
         if (StringDecoder7.D("", (byte) 26, 68).length() == StringDecoder7.A("", (byte) 26, 65).length()) {
            return null;
         }

         byte[] keyBytes = new byte[AuthManager.constants[25]];
         keyBytes[AuthManager.constants[0]] = (byte)((int)(cipherSeed >>> AuthManager.constants[26]));

         for(int i = AuthManager.constants[12]; i < AuthManager.constants[25]; ++i) {
            keyBytes[i] = (byte)((int)(cipherSeed << i * AuthManager.constants[25] >>> AuthManager.constants[26]));
            "".length();
            if (((169 + 230 - 384 + 232 ^ 24 + 5 - 6 + 146) & (StringDecoder7.F("", (byte) 26, 70).length() ^ (0 ^ 0x5c) ^ -StringDecoder7.A("", (byte) 26, 65).length())) < 0) {
               return null;
            }
         }

         cipher.init(AuthManager.constants[27], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[AuthManager.constants[25]]));
         AuthManager.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(AuthManager.encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return AuthManager.decryptedCache[index];
   }

   public static Object getPlayerInjectorField(Player p) {
      return FieldUtils.readField(FuzzyReflection.getFieldValue(TemporaryPlayerFactory.getInjectorFromPlayer(p), AuthManager.playerInjectorClass, AuthManager.flagInjectorField != 0), callDecrypt(AuthManager.indexInjectorField, AuthManager.seedInjectorA ^ AuthManager.seedFieldB), AuthManager.flagInjectorAccess != 0);
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
         cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
         return cells.get(slot);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle boot, Object... args) {
         try {
            Object value = boot.invokeWithArguments(args);
            if (!(value instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)value).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return value;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle boot, Object... args) {
         try {
            if (boot.type().parameterCount() >= 2 && boot.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class)args[2]).invoke(boot.invokeWithArguments(args));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException exception) {
         if (exception.getCause() instanceof LinkageError) {
            return (LinkageError)exception.getCause();
         } else {
            LinkageError built = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
               built = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
               built = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
               built = new NoSuchFieldError(exception.getMessage());
            }

            built.initCause(exception.getCause() == null ? exception : exception.getCause());
            return built;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }
}
