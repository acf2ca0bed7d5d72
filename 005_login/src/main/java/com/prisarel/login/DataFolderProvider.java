package com.prisarel.login;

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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DataFolderProvider extends SqlQueryTask {
   private static int cacheLength;
   private static long seedHigh;
   private static String[] decryptedStrings9;
   private static long maskSix;
   private static long seedLong;
   private static int flagBase;
   private static long maskSeven;
   private static int sizeBase;
   private static long saltHigh;
   private static int columnBase;
   private static long saltLow;
   private static long keySeed;
   private static long maskFour;
   private static long maskFive;
   private static long maskThree;
   private static long maskEight;
   private static long seedLow;
   private static long maskOne;
   private static int lengthBase;
   private static long maskTwo;
   private static int zeroKey;
   private static long keyConstant;
   private static int tableLength;
   private static int shiftCount;
   private static int flagMask;
   private static String[] encryptedStrings16;
   private static long seedMid;
   private static int indexBase;

   public DataFolderProvider(LoginPlugin2 authme) {
      super(
         authme,
         BootstrapRegistry.sourceType,
         lookupString6(zeroKey, keyConstant ^ maskThree),
         lookupString7(flagMask, maskSeven ^ maskOne)
      );
   }

   @Override
   protected void executeStatement(ConfigSource settings) {
      File legacyFile = new File(this.getDataFolder(), lookupString0(shiftCount, seedLong));
      super.defaultMessages = PropertiesFileLoader.create(plugin, legacyFile, new Properties());
   }

   @Override
   public File getDataFolder() {
      return super.getDataFolder();
   }

   // Bootstrap that binds each call site to the string decryption method.
   private static Object bindCallSite(MethodHandles.Lookup methodLookup, String methodName, MethodType methodType) {
      try {
         MethodHandle handle = methodLookup.findStatic(
            DataFolderProvider.class,
            new String(new byte[]{97}, StandardCharsets.UTF_8),
            MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)105, 67), DataFolderProvider.class.getClassLoader())
         );
         return new MutableCallSite(handle.asType(methodType));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.C("", (byte)105, 67) + methodName + StringDecoder7.A("", (byte)105, 65) + methodType.toString(), e);
      }
   }

   @Override
   protected void processRow(ResultSet row) throws SQLException {
      super.argCountE = row.getString(lookupString1(indexBase, saltHigh ^ saltLow));
      String argCountL = row.getString(lookupString2(lengthBase, maskFour ^ maskTwo));
      String argCountP = row.getString(lookupString3(columnBase, seedMid ^ seedLow));
      long firstLong = row.getLong(lookupString4(flagBase, maskFive ^ seedHigh));
      long secondLong = row.getLong(lookupString5(sizeBase, maskEight ^ maskSix));
      this.importEntry(argCountE, argCountL, argCountP, null,
         databaseManager -> databaseManager.update(Long.valueOf(secondLong), Long.valueOf(firstLong)));
   }

   private static void initEncryptedStrings() {
      try {
         keySeed = -4969886156460227932L;
         long keyMod = keySeed ^ 0x22d3d91d0069276L;
         Cipher decryptionCipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] modifiedKeyBytes = new byte[8];
         modifiedKeyBytes[0] = (byte)((int)(keyMod >>> 56));

         for(int k = 1; k < 8; ++k) {
            modifiedKeyBytes[k] = (byte)((int)(keyMod << k * 8 >>> 56));
         }

         SecretKey dynamicKey = keyFactory.generateSecret(new DESKeySpec(modifiedKeyBytes));
         IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
         decryptionCipher.init(2, dynamicKey, ivSpec);
         int i = 1;

         for(int j = 0; j < i; ++j) {
            switch(j) {
               case 0:
                  encryptedStrings16[0] = StringDecoder7.D("", (byte)41, 68);
                  encryptedStrings16[1] = StringDecoder7.C("", (byte)41, 67);
                  encryptedStrings16[2] = StringDecoder7.F("", (byte)41, 70);
                  encryptedStrings16[3] = StringDecoder7.F("", (byte)41, 70);
                  encryptedStrings16[4] = StringDecoder7.C("", (byte)41, 67);
                  encryptedStrings16[5] = StringDecoder7.D("", (byte)41, 68);
                  encryptedStrings16[6] = StringDecoder7.D("", (byte)41, 68);
                  encryptedStrings16[7] = StringDecoder7.D("", (byte)41, 68);
                  break;
               case 1:
                  encryptedStrings16[0] = StringDecoder7.E("", (byte)41, 69);
                  encryptedStrings16[1] = StringDecoder7.A("", (byte)41, 65);
                  encryptedStrings16[2] = StringDecoder7.C("", (byte)41, 67);
                  encryptedStrings16[3] = StringDecoder7.E("", (byte)41, 69);
                  encryptedStrings16[4] = StringDecoder7.B("", (byte)41, 66);
                  encryptedStrings16[5] = StringDecoder7.B("", (byte)41, 66);
                  encryptedStrings16[6] = StringDecoder7.C("", (byte)41, 67);
                  encryptedStrings16[7] = StringDecoder7.E("", (byte)41, 69);
                  break;
               case 2:
                  encryptedStrings16[0] = StringDecoder7.B("", (byte)41, 66);
                  break;
               case 3:
               default:
                  break;
               case 4:
                  encryptedStrings16[0] = StringDecoder7.B("", (byte)41, 66);
            }
         }
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable type) throws T {
      throw (T) type;
   }

   static {
      maskThree = Long.reverse(-7926335344172072960L);
      flagMask = Integer.reverse(Integer.MIN_VALUE);
      maskSeven = Long.reverse(2684550492034883805L);
      maskOne = Long.reverse(-7926335344172072960L);
      shiftCount = 134217728 >>> 26 | 134217728 << -26;
      seedLong = Long.reverse(-5241784852137189155L);
      indexBase = Integer.reverse(-1073741824);
      saltHigh = Long.reverse(2684550492034883805L);
      saltLow = Long.reverse(-7926335344172072960L);
      lengthBase = (16777216 >>> 150 | 16777216 << ~150 + 1) & -1;
      maskFour = Long.reverse(2684550492034883805L);
      maskTwo = Long.reverse(-7926335344172072960L);
      columnBase = (41943040 >>> 87 | 41943040 << ~87 + 1) & -1;
      seedMid = Long.reverse(2684550492034883805L);
      seedLow = Long.reverse(-7926335344172072960L);
      flagBase = Integer.reverse(1610612736);
      maskFive = Long.reverse(2684550492034883805L);
      seedHigh = Long.reverse(-7926335344172072960L);
      sizeBase = Integer.reverse(-536870912);
      maskEight = Long.reverse(2684550492034883805L);
      maskSix = Long.reverse(-7926335344172072960L);
      cacheLength = Integer.reverse(268435456);
      tableLength = 64 >>> 227 | 64 << -227;
      decryptedStrings9 = new String[cacheLength];
      encryptedStrings16 = new String[tableLength];
      initEncryptedStrings();
      zeroKey = 0 >>> 52 | 0 << -52;
      keyConstant = Long.reverse(2684550492034883805L);
   }


   // Decrypts the string at the given index once and caches it; looked up by name from the bootstrap.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

      seed = seed ^ 0x49L ^ 0x22d3d91d0069276L;

      if (decryptedStrings9[index] == null) {
         Cipher decryptionCipher;
         SecretKeyFactory keyFactory;
         try {
            decryptionCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 29, 69));
         }

         byte[] modifiedKeyBytes = new byte[8];
         modifiedKeyBytes[0] = (byte) (seed >>> 56);
         for (int k = 1; k < 8; ++k) {
            modifiedKeyBytes[k] = (byte) (seed << k * 8 >>> 56);
         }

         SecretKey dynamicKey = keyFactory.generateSecret(new DESKeySpec(modifiedKeyBytes));
         IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
         decryptionCipher.init(Cipher.DECRYPT_MODE, dynamicKey, ivSpec);
         decryptedStrings9[index] = new String(decryptionCipher.doFinal(Base64.getDecoder().decode(encryptedStrings16[index])), StandardCharsets.UTF_8);
      }
      return decryptedStrings9[index];
   }


   private static final class LinkageCell {

      static final AtomicReferenceArray<LinkageCell> cells;

      final Object value;

      final LinkageError error;

      LinkageCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LinkageCell keep(int i, Object v, LinkageError e) {
         cells.compareAndSet(i, null, new LinkageCell(v, e));
         return cells.get(i);
      }

      Object get() {
         if (error != null) throw error;
         return value;
      }

      static Object bindSite(MethodHandle p, Object... a) {
         try {
            Object m = p.invokeWithArguments(a);
            if (!(m instanceof CallSite)) throw new ClassCastException();
            if (!((CallSite) m).getTarget().type().equals(a[2])) {
               throw new WrongMethodTypeException();
            }
            return m;
         } catch (Error e) {
            throw e;
         } catch (Throwable e) {
            throw new BootstrapMethodError(e);
         }
      }

      static Object bindConstant(MethodHandle p, Object... a) {
         try {
            if (p.type().parameterCount() < 2 || p.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) a[2]).invoke(p.invokeWithArguments(a));
         } catch (Error e) {
            throw e;
         } catch (Throwable e) {
            throw new BootstrapMethodError(e);
         }
      }

      static LinkageError failure(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
         LinkageError le = new IncompatibleClassChangeError(e.getMessage());
         if (e instanceof IllegalAccessException) le = new IllegalAccessError(e.getMessage());
         if (e instanceof NoSuchMethodException) le = new NoSuchMethodError(e.getMessage());
         if (e instanceof NoSuchFieldException) le = new NoSuchFieldError(e.getMessage());
         le.initCause(e.getCause() == null ? e : e.getCause());
         return le;
      }

      @SuppressWarnings({"unused", "unchecked"})
      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T) t;
      }

      static {
         cells = new AtomicReferenceArray<>(9);
      }

   }

   private static MethodHandle bootstrapHandle() {
      int idx = 1;
      LinkageCell c = LinkageCell.cells.get(idx);
      if (c == null) {
         try {
            c = LinkageCell.keep(idx, MethodHandles.lookup().findStatic(DataFolderProvider.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException e) {
            c = LinkageCell.keep(idx, null, LinkageCell.failure(e));
         } catch (LinkageError e) {
            c = LinkageCell.keep(idx, null, e);
         }
      }
      return (MethodHandle) c.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, (Class<?>[]) new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   private static MethodType stringIntType() {
      return MethodType.methodType(String.class, (Class<?>[]) new Class<?>[]{int.class, long.class});
   }

   private static String lookupString0(int p, long a) {
      int idx = 0;
      LinkageCell c = LinkageCell.cells.get(idx);
      if (c == null) {
         try {
            c = LinkageCell.keep(idx, LinkageCell.bindSite(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntType()), null);
         } catch (LinkageError e) {
            c = LinkageCell.keep(idx, null, e);
         }
      }
      try {
         return (String) ((CallSite) c.get()).getTarget().invokeExact(p, a);
      } catch (Throwable t) {
         throw LinkageCell.pass(t);
      }
   }

   private static String lookupString1(int p, long a) {
      int idx = 2;
      LinkageCell c = LinkageCell.cells.get(idx);
      if (c == null) {
         try {
            c = LinkageCell.keep(idx, LinkageCell.bindSite(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntType()), null);
         } catch (LinkageError e) {
            c = LinkageCell.keep(idx, null, e);
         }
      }
      try {
         return (String) ((CallSite) c.get()).getTarget().invokeExact(p, a);
      } catch (Throwable t) {
         throw LinkageCell.pass(t);
      }
   }

   private static String lookupString2(int p, long a) {
      int idx = 3;
      LinkageCell c = LinkageCell.cells.get(idx);
      if (c == null) {
         try {
            c = LinkageCell.keep(idx, LinkageCell.bindSite(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntType()), null);
         } catch (LinkageError e) {
            c = LinkageCell.keep(idx, null, e);
         }
      }
      try {
         return (String) ((CallSite) c.get()).getTarget().invokeExact(p, a);
      } catch (Throwable t) {
         throw LinkageCell.pass(t);
      }
   }

   private static String lookupString3(int p, long a) {
      int idx = 4;
      LinkageCell c = LinkageCell.cells.get(idx);
      if (c == null) {
         try {
            c = LinkageCell.keep(idx, LinkageCell.bindSite(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntType()), null);
         } catch (LinkageError e) {
            c = LinkageCell.keep(idx, null, e);
         }
      }
      try {
         return (String) ((CallSite) c.get()).getTarget().invokeExact(p, a);
      } catch (Throwable t) {
         throw LinkageCell.pass(t);
      }
   }

   private static String lookupString4(int p, long a) {
      int idx = 5;
      LinkageCell c = LinkageCell.cells.get(idx);
      if (c == null) {
         try {
            c = LinkageCell.keep(idx, LinkageCell.bindSite(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntType()), null);
         } catch (LinkageError e) {
            c = LinkageCell.keep(idx, null, e);
         }
      }
      try {
         return (String) ((CallSite) c.get()).getTarget().invokeExact(p, a);
      } catch (Throwable t) {
         throw LinkageCell.pass(t);
      }
   }

   private static String lookupString5(int p, long a) {
      int idx = 6;
      LinkageCell c = LinkageCell.cells.get(idx);
      if (c == null) {
         try {
            c = LinkageCell.keep(idx, LinkageCell.bindSite(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntType()), null);
         } catch (LinkageError e) {
            c = LinkageCell.keep(idx, null, e);
         }
      }
      try {
         return (String) ((CallSite) c.get()).getTarget().invokeExact(p, a);
      } catch (Throwable t) {
         throw LinkageCell.pass(t);
      }
   }

   private static String lookupString6(int p, long a) {
      int idx = 7;
      LinkageCell c = LinkageCell.cells.get(idx);
      if (c == null) {
         try {
            c = LinkageCell.keep(idx, LinkageCell.bindSite(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntType()), null);
         } catch (LinkageError e) {
            c = LinkageCell.keep(idx, null, e);
         }
      }
      try {
         return (String) ((CallSite) c.get()).getTarget().invokeExact(p, a);
      } catch (Throwable t) {
         throw LinkageCell.pass(t);
      }
   }

   private static String lookupString7(int p, long a) {
      int idx = 8;
      LinkageCell c = LinkageCell.cells.get(idx);
      if (c == null) {
         try {
            c = LinkageCell.keep(idx, LinkageCell.bindSite(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntType()), null);
         } catch (LinkageError e) {
            c = LinkageCell.keep(idx, null, e);
         }
      }
      try {
         return (String) ((CallSite) c.get()).getTarget().invokeExact(p, a);
      } catch (Throwable t) {
         throw LinkageCell.pass(t);
      }
   }
}
