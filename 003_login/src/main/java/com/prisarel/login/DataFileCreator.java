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

public class DataFileCreator implements IntegrityGuard {
   private static long nameKeyA;
   private static long nameKeyB;
   private static int seedA;
   private static long pathSuffixKeyA;
   private static long pathSuffixKeyB;
   private static int maskA;
   private static long desKeyBits;
   private static long fileNameKeyA;
   private static int seedB;
   private static long pathPrefixKeyA;
   private static long pathPrefixKeyB;
   private static long fileNameKeyB;
   private static int maskB;
   private static int maskC;
   private static int selector = Integer.reverse(0);
   private static int intKey = Integer.reverse(-2147483648);
   private static long linkKey = Long.reverse(2744225924641574424L);
   private static int zeroCount = 0 >>> 217 | 0 << -217;
   private static int flag = Integer.reverse(-2147483648);
   private static int availableFlag = (512 >>> 201 | 512 << -201) & -1;
   private static int fallbackFlag = Integer.reverse(0);
   private static int encryptedCount = Integer.reverse(1610612736);
   private static int stringCount = 24576 >>> 140 | 24576 << -140;
   private static String[] decryptedStrings = new String[encryptedCount];
   private static String[] encryptedStrings = new String[stringCount];
   public static final DataFileCreator INSTANCE;

   // Fills the encrypted string table; entries are decrypted lazily by a(int, long).
   private static void initStrings() {
      try {
         desKeyBits = 1761951689957353552L;
         long key = desKeyBits ^ 0x4db61a116472180L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] anchorLongB = new byte[8];
         anchorLongB[0] = (byte)((int)(key >>> 56));

         for(int index = 1; index < 8; ++index) {
            anchorLongB[index] = (byte)((int)(key << index * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(anchorLongB)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int caseIndex = 0; caseIndex < count; ++caseIndex) {
            switch(caseIndex) {
            case 0:
               encryptedStrings[0] = StringDecoder7.E("", (byte)53, 69);
               encryptedStrings[1] = StringDecoder7.A("", (byte)53, 65);
               encryptedStrings[2] = StringDecoder7.C("", (byte)53, 67);
               encryptedStrings[3] = StringDecoder7.D("", (byte)53, 68);
               encryptedStrings[4] = StringDecoder7.B("", (byte)53, 66);
               encryptedStrings[5] = StringDecoder7.A("", (byte)53, 65);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.D("", (byte)53, 68);
               encryptedStrings[1] = StringDecoder7.C("", (byte)53, 67);
               encryptedStrings[2] = StringDecoder7.C("", (byte)53, 67);
               encryptedStrings[3] = StringDecoder7.E("", (byte)53, 69);
               encryptedStrings[4] = StringDecoder7.C("", (byte)53, 67);
               encryptedStrings[5] = StringDecoder7.A("", (byte)53, 65);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.E("", (byte)53, 69);
               break;
            default:
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.E("", (byte)53, 69);
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public boolean isValid(CommandOwner commandOwner) {
      PluginInfo pluginInfo = PluginInfo.instance;
      AbstractAuthHandler authHandler = pluginInfo.getHandler();
      if (authHandler != null && authHandler.isAvailable()) {
         return (availableFlag & 1) != 0;
      } else {
         return (fallbackFlag & 1) != 0;
      }
   }

   // Looked up by name from the call site bootstrap; decrypts and caches one table entry.
   private static String a(int byteIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long derivedKey = key ^ 0x34L ^ 0x4db61a116472180L;
      if (decryptedStrings[byteIndex] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte)45, 65));
         }

         byte[] anchorLongB = new byte[8];
         anchorLongB[0] = (byte)((int)(derivedKey >>> 56));

         for(int index = 1; index < 8; ++index) {
            anchorLongB[index] = (byte)((int)(derivedKey << index * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(anchorLongB)), new IvParameterSpec(new byte[8]));
         decryptedStrings[byteIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[byteIndex])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[byteIndex];
   }

   @Override
   public String getVersion() {
      return linkSite0(selector, nameKeyA ^ nameKeyB);
   }

   private static Object bootstrap(MethodHandles.Lookup caller, String pName, MethodType pType) {
      try {
         return new MutableCallSite(caller.findStatic(DataFileCreator.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)119, 68), DataFileCreator.class.getClassLoader())).asType(pType));
      } catch (Exception ex) {
         throw new RuntimeException(StringDecoder7.A("", (byte)119, 65) + pName + StringDecoder7.E("", (byte)119, 69) + pType.toString(), ex);
      }
   }

   @Override
   public void update(CommandOwner commandOwner) {
      PluginInfo pluginInfo = PluginInfo.instance;
      AbstractAuthHandler authHandler = pluginInfo.getHandler();
      File dataFile = new File(((FileBackedStore)authHandler).getFile(), linkSite1(intKey, linkKey));
      if (!dataFile.exists()) {
         Logger2.log(
            Messenger2.isLegacyMode()
               ? linkSite2(seedA, pathSuffixKeyA ^ pathSuffixKeyB) + pluginInfo.getName() + linkSite3(maskA & maskB, fileNameKeyA)
               : linkSite4(maskC, fileNameKeyB) + pluginInfo.getName() + linkSite5(seedB, pathPrefixKeyA ^ pathPrefixKeyB),
            new Object[zeroCount]
         );
         authHandler.activate(null, flag != 0);

         try {
            ClassLoaders.createFileIfAbsent(dataFile);
         } catch (IOException ex) {
            throw new RuntimeException(ex);
         }
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Each linkSiteN resolves its call site once and caches it in its own cell.
   private static String linkSite0(int a, long b) {
      CallSiteLinker cell = (CallSiteLinker)CallSiteLinker.cells.get(0);
      if (cell == null) {
         try {
            cell = CallSiteLinker.keep(0, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null);
         } catch (LinkageError error) {
            cell = CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(a, b);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle linkHandle() {
      CallSiteLinker cell = (CallSiteLinker)CallSiteLinker.cells.get(1);
      if (cell == null) {
         try {
            cell = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(DataFileCreator.class, "", linkHandleType()), null);
         } catch (ReflectiveOperationException ex) {
            cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
         } catch (LinkageError error) {
            cell = CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)cell.get();
   }

   private static MethodType linkHandleType() {
      Class<?>[] parameters = new Class[3];
      parameters[0] = MethodHandles.Lookup.class;
      parameters[1] = String.class;
      parameters[2] = MethodType.class;
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType linkStringType() {
      Class<?>[] parameters = new Class[2];
      parameters[0] = Integer.TYPE;
      parameters[1] = Long.TYPE;
      return MethodType.methodType(String.class, parameters);
   }

   private static String linkSite1(int a, long b) {
      CallSiteLinker cell = (CallSiteLinker)CallSiteLinker.cells.get(2);
      if (cell == null) {
         try {
            cell = CallSiteLinker.keep(2, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null);
         } catch (LinkageError error) {
            cell = CallSiteLinker.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(a, b);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkSite2(int a, long b) {
      CallSiteLinker cell = (CallSiteLinker)CallSiteLinker.cells.get(3);
      if (cell == null) {
         try {
            cell = CallSiteLinker.keep(3, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null);
         } catch (LinkageError error) {
            cell = CallSiteLinker.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(a, b);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkSite3(int a, long b) {
      CallSiteLinker cell = (CallSiteLinker)CallSiteLinker.cells.get(4);
      if (cell == null) {
         try {
            cell = CallSiteLinker.keep(4, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null);
         } catch (LinkageError error) {
            cell = CallSiteLinker.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(a, b);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkSite4(int a, long b) {
      CallSiteLinker cell = (CallSiteLinker)CallSiteLinker.cells.get(5);
      if (cell == null) {
         try {
            cell = CallSiteLinker.keep(5, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null);
         } catch (LinkageError error) {
            cell = CallSiteLinker.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(a, b);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkSite5(int a, long b) {
      CallSiteLinker cell = (CallSiteLinker)CallSiteLinker.cells.get(6);
      if (cell == null) {
         try {
            cell = CallSiteLinker.keep(6, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null);
         } catch (LinkageError error) {
            cell = CallSiteLinker.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(a, b);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   static {
      nameKeyA = Long.reverse(726613291579592216L);
      nameKeyB = Long.reverse(3170534137668829184L);
      seedA = (134217728 >>> 218 | 134217728 << -218) & -1;
      pathSuffixKeyA = Long.reverse(726613291579592216L);
      pathSuffixKeyB = Long.reverse(3170534137668829184L);
      maskA = 12288 >>> 108 | 12288 << -108;
      maskB = (-1 >>> 62 | -1 << -62) & -1;
      fileNameKeyA = Long.reverse(2744225924641574424L);
      maskC = Integer.reverse(536870912);
      fileNameKeyB = Long.reverse(2744225924641574424L);
      seedB = (167772160 >>> 249 | 167772160 << -249) & -1;
      pathPrefixKeyA = Long.reverse(726613291579592216L);
      pathPrefixKeyB = Long.reverse(3170534137668829184L);
      initStrings();
      INSTANCE = new DataFileCreator();
   }

   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(7);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return (CallSiteLinker)cells.get(cell);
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
            } else {
               if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return made;
               }
            }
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
            } else {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
            Object error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return (LinkageError)error;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
