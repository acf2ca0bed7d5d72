package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;

import java.io.File;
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

public class CredentialStore {

   /**
    * Location resolved from the loader bootstrap class.
    */
   @Getter private final File dataFolder;

   /**
    * Data source built from the plugin facade.
    */
   @Getter private final DataSource dataSource;

   /**
    * Store file named after the plugin, kept inside the storage folder.
    */
   @Getter private BinaryDataStore credentialFile;

   /**
    * Resolves the folders, opens the store file and moves old entries to their new keys.
    *
    * @param facade the plugin facade supplying the data folder and the name
    */
   public CredentialStore(PluginFacade<?> facade) {
      try {
         this.dataFolder = FileIoUtils.getClassLocation(LoaderBootstrap.class);
      } catch (Exception e) {
         throw new RuntimeException(decodeSite0(seedIntZero, getFilterPattern ^ delayCount), e);
      }
      this.dataSource = new DataSource(facade);

      File dir = facade.getDataDir();
      if (!dir.exists() && !dir.mkdirs()) {
         Logger2.log(decodeSite1(bufferSizeA & flagIndexD, fitWithAffix), new Object[ProxyHub]);
         return;
      }

      File storageFolder = new File(dir, decodeSite2(keyMaskB, flagIndexA));
      if (!storageFolder.exists() && !storageFolder.mkdirs()) {
         Logger2.log(decodeSite3(getBlacklistPatterns, flagIndexE ^ plugin), new Object[flagIndexB]);
         return;
      }

      String proxyName = facade.getName();
      File storeFile = new File(storageFolder, proxyName.toLowerCase(Locale.ENGLISH) + decodeSite4(seedIntO, seedLongP ^ seedLongQ));
      this.credentialFile = new BinaryDataStore(proxyName, storeFile);

      boolean modified = false;
      if (credentialFile.contains(decodeSite5(blacklistPatterns, keyMaskM))) {
         credentialFile.put(decodeSite6(keyMaskO, flagIndexC), credentialFile.getBytes(decodeSite7(slotIndexB, keyMaskJ ^ seedLongY)));
         credentialFile.remove(decodeSite8(argCountE & errorKeyC, keyMaskU));
         modified = true;
      }
      if (credentialFile.contains(decodeSite9(argCountH, seedLongE))) {
         credentialFile.put(decodeSite10(seedIntAf, activeSlots ^ flushMillis), credentialFile.getBytes(decodeSite11(commandSlots, commandMillis)));
         credentialFile.remove(decodeSite12(joinReplacement, sizeOffset ^ menuCount));
         modified = true;
      }

      String driver = credentialFile.getString(decodeSite13(sendMillis & tagCount, queueSlots));
      if (driver != null) {
         if (driver.equals(decodeSite14(keyMaskV & argCountM, argIndexI))) {
            credentialFile.putByte(decodeSite16(argCountS, argIndexB ^ argIndexH), (byte) AccountRecord2.FIRST_OPTION.ordinal());
            modified = true;
         } else if (driver.equals(decodeSite15(argIndexE & argCountL, argCountG))) {
            credentialFile.putByte(decodeSite17(blobColumn, copyCount), (byte) AccountRecord2.SECOND_OPTION.ordinal());
            modified = true;
         }
      }

      if (modified) {
         credentialFile.saveToFile();
      }
   }

   /**
    * Bootstrap for the string call sites; links them to {@link #a(int, long)}.
    */
   private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type)
   {
      try {
         return new MutableCallSite(
                     caller.findStatic(CredentialStore.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 121, 65), CredentialStore.class.getClassLoader())).asType(type));
      }
      catch(Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte) 121, 68) + name + StringDecoder7.D("", (byte) 121, 68) + type.toString(), e);
      }
   }

   /**
    * Decrypts and caches the string table entry at the given index; looked up by name from {@link #bootstrap}.
    */
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long mixedKey = key ^ 'i' ^ 0xd124c5cd10de5dfbL;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 76, 66));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(mixedKey >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(mixedKey << i * 8 >>> 56));
         }

         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   /**
    * Fills the encrypted string table; only the first branch of the loop runs.
    */
   private static void loadEncryptedStrings() {
      try {
         stringKeySeed = -8475718514927532929L;
         long seed = stringKeySeed ^ 0xd124c5cd10de5dfbL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(seed >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;

         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 117, 70);
                  encryptedStrings[1] = StringDecoder7.F("", (byte) 117, 70);
                  encryptedStrings[2] = StringDecoder7.C("", (byte) 117, 67);
                  encryptedStrings[3] = StringDecoder7.A("", (byte) 117, 65);
                  encryptedStrings[4] = StringDecoder7.F("", (byte) 117, 70);
                  encryptedStrings[5] = StringDecoder7.E("", (byte) 117, 69);
                  encryptedStrings[6] = StringDecoder7.C("", (byte) 117, 67);
                  encryptedStrings[7] = StringDecoder7.F("", (byte) 117, 70);
                  encryptedStrings[8] = StringDecoder7.E("", (byte) 117, 69);
                  encryptedStrings[9] = StringDecoder7.F("", (byte) 117, 70);
                  encryptedStrings[10] = StringDecoder7.A("", (byte) 117, 65);
                  encryptedStrings[11] = StringDecoder7.D("", (byte) 117, 68);
                  encryptedStrings[12] = StringDecoder7.E("", (byte) 117, 69);
                  encryptedStrings[13] = StringDecoder7.E("", (byte) 117, 69);
                  encryptedStrings[14] = StringDecoder7.B("", (byte) 117, 66);
                  encryptedStrings[15] = StringDecoder7.E("", (byte) 117, 69);
                  encryptedStrings[16] = StringDecoder7.C("", (byte) 117, 67);
                  encryptedStrings[17] = StringDecoder7.C("", (byte) 117, 67);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.A("", (byte) 117, 65);
                  encryptedStrings[1] = StringDecoder7.E("", (byte) 117, 69);
                  encryptedStrings[2] = StringDecoder7.A("", (byte) 117, 65);
                  encryptedStrings[3] = StringDecoder7.F("", (byte) 117, 70);
                  encryptedStrings[4] = StringDecoder7.C("", (byte) 117, 67);
                  encryptedStrings[5] = StringDecoder7.D("", (byte) 117, 68);
                  encryptedStrings[6] = StringDecoder7.C("", (byte) 117, 67);
                  encryptedStrings[7] = StringDecoder7.D("", (byte) 117, 68);
                  encryptedStrings[8] = StringDecoder7.E("", (byte) 117, 69);
                  encryptedStrings[9] = StringDecoder7.A("", (byte) 117, 65);
                  encryptedStrings[10] = StringDecoder7.E("", (byte) 117, 69);
                  encryptedStrings[11] = StringDecoder7.A("", (byte) 117, 65);
                  encryptedStrings[12] = StringDecoder7.D("", (byte) 117, 68);
                  encryptedStrings[13] = StringDecoder7.E("", (byte) 117, 69);
                  encryptedStrings[14] = StringDecoder7.C("", (byte) 117, 67);
                  encryptedStrings[15] = StringDecoder7.A("", (byte) 117, 65);
                  encryptedStrings[16] = StringDecoder7.A("", (byte) 117, 65);
                  encryptedStrings[17] = StringDecoder7.A("", (byte) 117, 65);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.A("", (byte) 117, 65);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.D("", (byte) 117, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Throws the given throwable without declaring it.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static int seedIntZero = Integer.reverse(0);

   private static long getFilterPattern = Long.reverse(-134877377677490607L);

   private static long delayCount = Long.reverse(-7638104968020361216L);

   private static int bufferSizeA = (268435456 >>> 220 | 268435456 << -220) & -1;

   private static int flagIndexD = -1 >>> 99 | -1 << ~99 + 1;

   private static long fitWithAffix = Long.reverse(7503227590342870609L);

   private static int ProxyHub = 0 >>> 125 | 0 << -125;

   private static int keyMaskB = (1073741824 >>> 93 | 1073741824 << -93) & -1;

   private static long flagIndexA = Long.reverse(7503227590342870609L);

   private static int getBlacklistPatterns = 393216 >>> 177 | 393216 << ~177 + 1;

   private static long flagIndexE = Long.reverse(-134877377677490607L);

   private static long plugin = Long.reverse(-7638104968020361216L);

   private static int flagIndexB = (0 >>> 219 | 0 << -219) & -1;

   private static int seedIntO = Integer.reverse(536870912);

   private static long seedLongP = Long.reverse(-134877377677490607L);

   private static long seedLongQ = Long.reverse(-7638104968020361216L);

   private static int blacklistPatterns = Integer.reverse(-1610612736);

   private static long keyMaskM = Long.reverse(7503227590342870609L);

   private static int keyMaskO = 25165824 >>> 150 | 25165824 << ~150 + 1;

   private static long flagIndexC = Long.reverse(7503227590342870609L);

   private static int slotIndexB = 3584 >>> 41 | 3584 << -41;

   private static long keyMaskJ = Long.reverse(-134877377677490607L);

   private static long seedLongY = Long.reverse(-7638104968020361216L);

   private static int argCountE = (1048576 >>> 209 | 1048576 << ~209 + 1) & -1;

   private static int errorKeyC = -1 >>> 8 | -1 << -8;

   private static long keyMaskU = Long.reverse(7503227590342870609L);

   private static int argCountH = Integer.reverse(-1879048192);

   private static long seedLongE = Long.reverse(7503227590342870609L);

   private static int seedIntAf = (320 >>> 197 | 320 << ~197 + 1) & -1;

   private static long activeSlots = Long.reverse(-134877377677490607L);

   private static long flushMillis = Long.reverse(-7638104968020361216L);

   private static int commandSlots = (23068672 >>> 21 | 23068672 << ~21 + 1) & -1;

   private static long commandMillis = Long.reverse(7503227590342870609L);

   private static int joinReplacement = (805306368 >>> 218 | 805306368 << -218) & -1;

   private static long sizeOffset = Long.reverse(-134877377677490607L);

   private static long menuCount = Long.reverse(-7638104968020361216L);

   private static int sendMillis = 109051904 >>> 247 | 109051904 << ~247 + 1;

   private static int tagCount = (-1 >>> 70 | -1 << -70) & -1;

   private static long queueSlots = Long.reverse(7503227590342870609L);

   private static int keyMaskV = Integer.reverse(1879048192);

   private static int argCountM = (-1 >>> 60 | -1 << ~60 + 1) & -1;

   private static long argIndexI = Long.reverse(7503227590342870609L);

   private static int argIndexE = Integer.reverse(-268435456);

   private static int argCountL = Integer.reverse(-1);

   private static long argCountG = Long.reverse(7503227590342870609L);

   private static int argCountS = Integer.reverse(134217728);

   private static long argIndexB = Long.reverse(-134877377677490607L);

   private static long argIndexH = Long.reverse(-7638104968020361216L);

   private static int blobColumn = Integer.reverse(-2013265920);

   private static long copyCount = Long.reverse(7503227590342870609L);

   private static int warnBudget = Integer.reverse(1207959552);

   private static int dispatchMillis = (18432 >>> 42 | 18432 << ~42 + 1) & -1;

   private static String[] decryptedStrings = new String[warnBudget];

   private static String[] encryptedStrings = new String[dispatchMillis];

   private static long stringKeySeed;

   static {
      loadEncryptedStrings();
   }

   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells =
              new AtomicReferenceArray<>(19);

      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }

      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) throw error;
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite))
               throw new ClassCastException();
            if (!((CallSite) made).getTarget().type().equals(arguments[2]))
               throw new WrongMethodTypeException();
            return made;
         } catch (Error error) { throw error; } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
               throw new BootstrapMethodError();
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) { throw error; } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
         if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
         if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T) thrown; }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null)
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(CredentialStore.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   private static MethodType stringSiteType() {
      return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
   }

   private static String decodeSite0(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite1(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite2(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite3(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite4(int index, long key) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite5(int index, long key) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite6(int index, long key) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite7(int index, long key) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite8(int index, long key) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite9(int index, long key) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite10(int index, long key) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite11(int index, long key) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite12(int index, long key) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite13(int index, long key) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite14(int index, long key) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite15(int index, long key) {
      Linkage linked = Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite16(int index, long key) {
      Linkage linked = Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(17, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite17(int index, long key) {
      Linkage linked = Linkage.cells.get(18);
      if (linked == null) {
         try {
            linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(18, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
}
