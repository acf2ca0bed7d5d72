package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesEncryptedLogin extends FileCleanupTask {
   private static int keyOffsetA;
   private static long seedLongA;
   private static long seedLongB;
   private static int tableIndexB;
   private static int intSaltA;
   private static long longKeyC;
   private static int intSaltB;
   private static long longSeedD;
   private static long longSeedE;
   private static int intOffsetC;
   private static long longSeedF;
   private static int intSaltC;
   private static long longSeedG;
   private static int intSaltD;
   private static long longSeedH;
   private static int intSaltE;
   private static long longSeedI;
   private static int intSaltF;
   private static int intSaltG;
   private static long cipherSeed;
   private static long longSeedJ;
   private static int intMaskA;
   private static int intMaskB;
   private static long longMaskB;
   private static String[] stringTable;
   private static int[] constantTable;

   private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(LoginFileLoader.class, StringDecoder7.F("", (byte)113, 70), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)113, 66), LoginFileLoader.class.getClassLoader())).asType(type));
      } catch (Exception exception) {
         throw new RuntimeException(StringDecoder7.E("", (byte)113, 69) + name + StringDecoder7.E("", (byte)113, 69) + type.toString(), exception);
      }
   }

   // Builds a DES cipher from a seed-derived key and fills the loader's string table.
   private static void initDesCipher() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
      LoginFileLoader.keySeedRoot = 666727994115346883L;
      long seed = LoginFileLoader.keySeedRoot ^ 0x660b8d7a58e99a02L;
      Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte)75, 69));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte)75, 67));
      byte[] keyBytes = new byte[LoginFileLoader.constantTable[15]];
      keyBytes[LoginFileLoader.constantTable[0]] = (byte)((int)(seed >>> LoginFileLoader.constantTable[16]));

      for(int index = LoginFileLoader.constantTable[8]; index < LoginFileLoader.constantTable[15]; ++index) {
         keyBytes[index] = (byte)((int)(seed << index * LoginFileLoader.constantTable[15] >>> LoginFileLoader.constantTable[16]));
         "".length();
         if ((0x34 ^ 0x51 ^ (0x29 ^ 0x48)) == 0) {
            return;
         }
      }

      cipher.init(LoginFileLoader.constantTable[17], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[LoginFileLoader.constantTable[15]]));
      int limit = LoginFileLoader.constantTable[8];
      int step = LoginFileLoader.constantTable[0];

      while(step < limit) {
         switch(step) {
         case 0:
            LoginFileLoader.encryptedStrings[LoginFileLoader.constantTable[0]] = StringDecoder7.A("", (byte)75, 65);
            LoginFileLoader.encryptedStrings[LoginFileLoader.constantTable[8]] = StringDecoder7.C("", (byte)75, 67);
            LoginFileLoader.encryptedStrings[LoginFileLoader.constantTable[17]] = StringDecoder7.E("", (byte)75, 69);
            LoginFileLoader.encryptedStrings[LoginFileLoader.constantTable[18]] = StringDecoder7.D("", (byte)75, 68);
            LoginFileLoader.encryptedStrings[LoginFileLoader.constantTable[19]] = StringDecoder7.B("", (byte)75, 66);
            LoginFileLoader.encryptedStrings[LoginFileLoader.constantTable[20]] = StringDecoder7.A("", (byte)75, 65);
            LoginFileLoader.encryptedStrings[LoginFileLoader.constantTable[21]] = StringDecoder7.B("", (byte)75, 66);
            LoginFileLoader.encryptedStrings[LoginFileLoader.constantTable[22]] = StringDecoder7.C("", (byte)75, 67);
            "".length();
            if ((0xbb ^ 0xbf) == 0) {
               return;
            }
            break;
         case 1:
            LoginFileLoader.encryptedStrings[LoginFileLoader.constantTable[0]] = StringDecoder7.B("", (byte)75, 66);
            LoginFileLoader.encryptedStrings[LoginFileLoader.constantTable[8]] = StringDecoder7.B("", (byte)75, 66);
            LoginFileLoader.encryptedStrings[LoginFileLoader.constantTable[17]] = StringDecoder7.D("", (byte)75, 68);
            LoginFileLoader.encryptedStrings[LoginFileLoader.constantTable[18]] = StringDecoder7.E("", (byte)75, 69);
            LoginFileLoader.encryptedStrings[LoginFileLoader.constantTable[19]] = StringDecoder7.C("", (byte)75, 67);
            LoginFileLoader.encryptedStrings[LoginFileLoader.constantTable[20]] = StringDecoder7.C("", (byte)75, 67);
            LoginFileLoader.encryptedStrings[LoginFileLoader.constantTable[21]] = StringDecoder7.E("", (byte)75, 69);
            LoginFileLoader.encryptedStrings[LoginFileLoader.constantTable[22]] = StringDecoder7.A("", (byte)75, 65);
            "".length();
            if (-StringDecoder7.F("", (byte)75, 70).length() >= 0) {
               return;
            }
            break;
         case 2:
            LoginFileLoader.encryptedStrings[LoginFileLoader.constantTable[0]] = StringDecoder7.B("", (byte)75, 66);
            "".length();
            if (StringDecoder7.A("", (byte)75, 65).length() <= -StringDecoder7.C("", (byte)75, 67).length()) {
               return;
            }
            break;
         case 4:
            LoginFileLoader.encryptedStrings[LoginFileLoader.constantTable[0]] = StringDecoder7.F("", (byte)75, 70);
            break;
         default:
            break;
         }

         ++step;
         "".length();
         if (StringDecoder7.D("", (byte)75, 68).length() == StringDecoder7.D("", (byte)75, 68).length()) {
            return;
         }
      }

      "".length();
      if (StringDecoder7.D("", (byte)75, 68).length() < StringDecoder7.A("", (byte)75, 65).length()) {
         return;
      }
   }

   public DesEncryptedLogin(nLogin login) {
      super(login, ImportSource.defaultOption, lookupString(LoginFileLoader.intMaskD & LoginFileLoader.intOffsetA, LoginFileLoader.keySeedF));
   }

   private static void initConstantTable() {
      LoginFileLoader.constantTable = new int[23];
      LoginFileLoader.constantTable[0] = (210 + 68 - 45 + 3 ^ 61 + 77 - 18 + 50) & (0x56 ^ 0x52 ^ (0x47 ^ 5) ^ -StringDecoder7.D("", (byte)51, 68).length());
      LoginFileLoader.constantTable[1] = (0x68 ^ 5) + (0xe1 ^ 0x97) - (44 + 103 - 20 + 12) + (0x5e ^ 0x65);
      LoginFileLoader.constantTable[2] = -StringDecoder7.D("", (byte)51, 68).length();
      LoginFileLoader.constantTable[3] = ~0x900 & 0x40000900;
      LoginFileLoader.constantTable[4] = -(~0x473b & 0x4000473b);
      LoginFileLoader.constantTable[5] = -(~0x10c0 & 0x7bf0) & (~0x1450 & 0x20007f7f);
      LoginFileLoader.constantTable[6] = 43 + 3 - -61 + 59 ^ 168 + 146 - 283 + 141;
      LoginFileLoader.constantTable[7] = 0x1b ^ 0x68 ^ (0x69 ^ 0x7b);
      LoginFileLoader.constantTable[8] = StringDecoder7.A("", (byte)51, 65).length();
      LoginFileLoader.constantTable[9] = 13 + 91 - -14 + 70 + (122 + 30 - 33 + 58) - (39 + 40 - 9 + 167) + (0x4c ^ 6);
      LoginFileLoader.constantTable[10] = -(~0x5415 & 0x7dfd) & (~0x4008 & 0x600069ef);
      LoginFileLoader.constantTable[11] = -(~0x4da4 & 0x20004da4);
      LoginFileLoader.constantTable[12] = ~0x1ef8 & 0x10001ef8;
      LoginFileLoader.constantTable[13] = ~0x1e24 & 0x3e24;
      LoginFileLoader.constantTable[14] = (0xeb ^ 0xb1) + (0xf ^ 0x1e) - (0xb0 ^ 0x97) + (0x75 ^ 0x33);
      LoginFileLoader.constantTable[15] = 34 + 59 - 61 + 119 ^ 6 + 87 - 87 + 153;
      LoginFileLoader.constantTable[16] = 0x1a ^ 0x40 ^ (0xfe ^ 0x9c);
      LoginFileLoader.constantTable[17] = StringDecoder7.F("", (byte)51, 70).length();
      LoginFileLoader.constantTable[18] = StringDecoder7.A("", (byte)51, 65).length();
      LoginFileLoader.constantTable[19] = 0xd1 ^ 0x8f ^ (0x6e ^ 0x34);
      LoginFileLoader.constantTable[20] = 83 + 40 - 29 + 71 ^ 106 + 135 - 157 + 76;
      LoginFileLoader.constantTable[21] = 78 + 88 - 17 + 5 ^ 2 + 4 - -11 + 139;
      LoginFileLoader.constantTable[22] = 0x42 ^ 0x45;
   }

   protected void processFile(File file) {
      throw new AbstractMethodError();
   }

   // Resolves the string through a lazily bootstrapped call site.
   private static String lookupString(int index, long key) {
      CallSiteLinkage linked;
      if ((linked = (CallSiteLinkage)CallSiteLinkage.cells.get(0)) == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLookupType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked;
      if ((linked = (CallSiteLinkage)CallSiteLinkage.cells.get(1)) == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginFileLoader.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, (Object)null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringLookupType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   // Caches linked call sites and bootstrap handles, or the error from linking them.
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray cells = new AtomicReferenceArray(2);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, (Object)null, new CallSiteLinkage(value, error));
         return (CallSiteLinkage)cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made;
            if (!((made = bootstrap.invokeWithArguments(arguments)) instanceof CallSite)) {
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
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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

      // Rethrows any throwable without declaring it.
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
