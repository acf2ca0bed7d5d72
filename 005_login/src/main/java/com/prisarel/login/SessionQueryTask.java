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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SessionQueryTask extends SqlQueryTask {
   private static int shiftA;
   private static int mask;
   private static long keyCw;
   private static long keyCh;
   private static long keyCs;
   private static int shiftBq;
   private static long cipherKey;
   private static int shiftAg;
   private static int maskN = (0 >>> 233 | 0 << ~233 + 1) & ~0;
   private static int sizeDb;
   private static long keyAs;
   private static int flagBj;
   private static int valueBh;
   private static int shiftCd;
   private static long keyCy;
   private static String[] encryptedStrings18;
   private static long burstMillis;
   private static int beatMillis;
   private static int serverLimit;
   private static long cooldownSeconds;
   private static long expireMillis;
   private static long waitMillis;
   private static int sendMillis;
   private static int tempCount;
   private static long clockSkew;
   private static long syncMillis;
   private static long passwordMinLength;
   private static long bitCount;
   private static int modeKey;
   private static int vaultMillis;
   private static long sessionTimeout;
   private static long backupMillis;
   private static int batchCount;
   private static long keyZ2;
   private static int beatWindow;
   private static int decryptedSize;
   private static long keyAj;
   private static long tickMillis;
   private static int saltBytes;
   private static int pingMillis;
   private static long chunkCount;
   private static String[] decryptedStrings10;

   static {
      mask = Integer.reverse(-1);
      keyZ2 = Long.reverse(-266697089472955003L);
      shiftAg = Integer.reverse(Integer.MIN_VALUE);
      shiftA = Integer.reverse(-1);
      keyAj = Long.reverse(-266697089472955003L);
      modeKey = (524288 >>> 178 | 524288 << ~178 + 1) & ~0;
      sendMillis = Integer.reverse(-1);
      keyAs = Long.reverse(-266697089472955003L);
      valueBh = Integer.reverse(1073741824);
      flagBj = 131072 >>> 145 | 131072 << -145;
      batchCount = (0 >>> 121 | 0 << -121) & ~0;
      serverLimit = (12582912 >>> 214 | 12582912 << ~214 + 1) & ~0;
      syncMillis = Long.reverse(-2428424910610793083L);
      passwordMinLength = Long.reverse(2449958197289549824L);
      shiftBq = 1 >>> 30 | 1 << -30;
      backupMillis = Long.reverse(-266697089472955003L);
      saltBytes = Integer.reverse(-1610612736);
      sessionTimeout = Long.reverse(-2428424910610793083L);
      bitCount = Long.reverse(2449958197289549824L);
      beatMillis = (24576 >>> 204 | 24576 << ~204 + 1) & ~0;
      tickMillis = Long.reverse(-2428424910610793083L);
      burstMillis = Long.reverse(2449958197289549824L);
      shiftCd = Integer.reverse(-536870912);
      waitMillis = Long.reverse(-2428424910610793083L);
      keyCh = Long.reverse(2449958197289549824L);
      pingMillis = Integer.reverse(268435456);
      clockSkew = Long.reverse(-266697089472955003L);
      vaultMillis = (576 >>> 134 | 576 << ~134 + 1) & ~0;
      chunkCount = Long.reverse(-2428424910610793083L);
      cooldownSeconds = Long.reverse(2449958197289549824L);
      beatWindow = 40 >>> 34 | 40 << -34;
      expireMillis = Long.reverse(-2428424910610793083L);
      keyCs = Long.reverse(2449958197289549824L);
      tempCount = (90112 >>> 45 | 90112 << -45) & ~0;
      keyCw = Long.reverse(-2428424910610793083L);
      keyCy = Long.reverse(2449958197289549824L);
      decryptedSize = (3072 >>> 200 | 3072 << ~200 + 1) & ~0;
      sizeDb = (49152 >>> 140 | 49152 << -140) & ~0;
      decryptedStrings10 = new String[decryptedSize];
      encryptedStrings18 = new String[sizeDb];
      initEncryptedStrings();
   }

   @Override
   protected void executeStatement(ConfigSource config) {
      boolean b = config.number(decodeText0(modeKey & sendMillis, keyAs)) == valueBh ? flagBj != 0 : batchCount != 0;
      if (b) {
         String h = config.text(decodeText1(serverLimit, syncMillis ^ passwordMinLength));
         String port = config.text(decodeText2(shiftBq, backupMillis));
         String database = config.text(decodeText3(saltBytes, sessionTimeout ^ bitCount));
         String table = config.text(decodeText4(beatMillis, tickMillis ^ burstMillis));
         LoginEntry entry = LoginEntry.create(h, port, database, table, new Properties(), SyncMode.CURRENT.value());
         defaultMessages = DatabaseConfigurator.createDefault(
            this.config, entry
         );
      } else {
         File conf = new File(this.dataFolder(), decodeText5(shiftCd, waitMillis ^ keyCh));
         defaultMessages = PropertiesFileLoader.create(
            this.config, conf, new Properties()
         );
      }
   }

   private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         return new MutableCallSite(caller.findStatic(SessionQueryTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)114, 69), SessionQueryTask.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte)114, 69) + name + StringDecoder7.A("", (byte)114, 65) + type.toString(), e);
      }
   }

   // Decrypts the string at the given index once and caches it
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long seed = key ^ 0x44L ^ 0x7d3f5c3bd76ec36dL;
      if (decryptedStrings10[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)122, 70));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(seed >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings10[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings18[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings10[index];
   }

   private static void initEncryptedStrings() {
      try {
         cipherKey = -6791803175465569669L;
         long key = cipherKey ^ 0x7d3f5c3bd76ec36dL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int c = 1;

         for (int step = 0; step < c; step++) {
            switch (step) {
               case 0:
                  encryptedStrings18[0] = StringDecoder7.F("", (byte)117, 70);
                  encryptedStrings18[1] = StringDecoder7.C("", (byte)117, 67);
                  encryptedStrings18[2] = StringDecoder7.D("", (byte)117, 68);
                  encryptedStrings18[3] = StringDecoder7.D("", (byte)117, 68);
                  encryptedStrings18[4] = StringDecoder7.E("", (byte)117, 69);
                  encryptedStrings18[5] = StringDecoder7.A("", (byte)117, 65);
                  encryptedStrings18[6] = StringDecoder7.D("", (byte)117, 68);
                  encryptedStrings18[7] = StringDecoder7.E("", (byte)117, 69);
                  encryptedStrings18[8] = StringDecoder7.E("", (byte)117, 69);
                  encryptedStrings18[9] = StringDecoder7.A("", (byte)117, 65);
                  encryptedStrings18[10] = StringDecoder7.D("", (byte)117, 68);
                  encryptedStrings18[11] = StringDecoder7.E("", (byte)117, 69);
                  break;
               case 1:
                  encryptedStrings18[0] = StringDecoder7.B("", (byte)117, 66);
                  encryptedStrings18[1] = StringDecoder7.D("", (byte)117, 68);
                  encryptedStrings18[2] = StringDecoder7.F("", (byte)117, 70);
                  encryptedStrings18[3] = StringDecoder7.C("", (byte)117, 67);
                  encryptedStrings18[4] = StringDecoder7.B("", (byte)117, 66);
                  encryptedStrings18[5] = StringDecoder7.A("", (byte)117, 65);
                  encryptedStrings18[6] = StringDecoder7.A("", (byte)117, 65);
                  encryptedStrings18[7] = StringDecoder7.A("", (byte)117, 65);
                  encryptedStrings18[8] = StringDecoder7.F("", (byte)117, 70);
                  encryptedStrings18[9] = StringDecoder7.E("", (byte)117, 69);
                  encryptedStrings18[10] = StringDecoder7.F("", (byte)117, 70);
                  encryptedStrings18[11] = StringDecoder7.F("", (byte)117, 70);
                  break;
               case 2:
                  encryptedStrings18[0] = StringDecoder7.C("", (byte)117, 67);
                  break;
               case 4:
                  encryptedStrings18[0] = StringDecoder7.D("", (byte)117, 68);
            }
         }
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   public SessionQueryTask(PluginHost2 loginPlugin) {
      super(loginPlugin, BootstrapRegistry.PRIMARY, decodeText6(maskN & mask, keyZ2), decodeText7(shiftAg & shiftA, keyAj));
   }

   @Override
   protected void processRow(ResultSet result) throws SQLException {
      this.argCountE = result.getString(decodeText8(pingMillis, clockSkew));
      String password = result.getString(decodeText9(vaultMillis, chunkCount ^ cooldownSeconds));
      String salt = result.getString(decodeText10(beatWindow, expireMillis ^ keyCs));
      String hashingAlgorithm = decodeText11(tempCount, keyCw ^ keyCy);
      this.handleRow(this.argCountE, hashingAlgorithm + password, salt, null);
   }

   // Throws a checked exception without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
      throw (T) x;
   }

   private static String decodeText0(int index, long key) {
      CallSiteLinker linker = CallSiteLinker.cells.get(0);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(1);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(1, MethodHandles.lookup()
               .findStatic(SessionQueryTask.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)linker.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decodeType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeText1(int index, long key) {
      CallSiteLinker linker = CallSiteLinker.cells.get(2);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeText2(int index, long key) {
      CallSiteLinker linker = CallSiteLinker.cells.get(3);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeText3(int index, long key) {
      CallSiteLinker linker = CallSiteLinker.cells.get(4);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeText4(int index, long key) {
      CallSiteLinker linker = CallSiteLinker.cells.get(5);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeText5(int index, long key) {
      CallSiteLinker linker = CallSiteLinker.cells.get(6);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeText6(int index, long key) {
      CallSiteLinker linker = CallSiteLinker.cells.get(7);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeText7(int index, long key) {
      CallSiteLinker linker = CallSiteLinker.cells.get(8);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeText8(int index, long key) {
      CallSiteLinker linker = CallSiteLinker.cells.get(9);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeText9(int index, long key) {
      CallSiteLinker linker = CallSiteLinker.cells.get(10);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeText10(int index, long key) {
      CallSiteLinker linker = CallSiteLinker.cells.get(11);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeText11(int index, long key) {
      CallSiteLinker linker = CallSiteLinker.cells.get(12);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(13);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new CallSiteLinker(value, error));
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
            Object made = bootstrap.invokeWithArguments(args);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(args[2])) {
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

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException cause) {
         if (cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
               error = new IllegalAccessError(cause.getMessage());
            }

            if (cause instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(cause.getMessage());
            }

            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
         throw (T) x;
      }
   }
}
