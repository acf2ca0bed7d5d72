package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseAccountLoader2 extends AbstractDatabaseLoader {
   private static int defaultFlags = 0 >>> 43 | 0 << -43;
   private static int shiftB = (64 >>> 6 | 64 << -6) & ~0;
   private static int shiftC = -1 >>> 219 | -1 << ~219 + 1;
   private static int flagD;
   private static int flagC;
   private static int sizeA;
   private static long seedMidG;
   private static int flagA;
   private static long seedLowD;
   private static int flagB;
   private static long seedHighD;
   private static long seedHighC;
   private static long seedHighE;
   private static long seedMidF;
   private static long seedHighB;
   private static long seedLowC;
   private static int shiftA;
   private static long seedLowA;
   private static long seedHighA;
   private static long seedLowB;
   private static long seedTail = Long.reverse(8481726915595150179L);
   private static long seedMidE;
   private static int countB;
   private static long seedMidD;
   private static long seedMidC;
   private static int maskA;
   private static int maskB;
   private static long seedMidB;
   private static long seedMidA;
   private static int countA;
   private static long keySeed;
   private static String[] decryptedStrings;
   private static String[] encryptedStrings20;
   private static int decryptedCount;
   private static int encryptedCount;

   static {
      seedHighD = Long.reverse(8481726915595150179L);
      flagD = Integer.reverse(1073741824);
      seedMidA = Long.reverse(-885760309335481501L);
      seedMidB = Long.reverse(-8791026472627208192L);
      flagA = Integer.reverse(-1073741824);
      seedHighA = Long.reverse(-885760309335481501L);
      seedHighB = Long.reverse(-8791026472627208192L);
      sizeA = 256 >>> 38 | 256 << ~38 + 1;
      seedMidF = Long.reverse(-885760309335481501L);
      seedMidE = Long.reverse(-8791026472627208192L);
      countB = 10240 >>> 75 | 10240 << ~75 + 1;
      seedLowA = Long.reverse(8481726915595150179L);
      countA = (24576 >>> 236 | 24576 << -236) & ~0;
      seedLowB = Long.reverse(-885760309335481501L);
      seedMidC = Long.reverse(-8791026472627208192L);
      maskA = -1073741823 >>> 94 | -1073741823 << ~94 + 1;
      maskB = (-1 >>> 120 | -1 << ~120 + 1) & ~0;
      seedHighC = Long.reverse(8481726915595150179L);
      flagC = Integer.reverse(268435456);
      seedMidG = Long.reverse(-885760309335481501L);
      seedLowD = Long.reverse(-8791026472627208192L);
      flagB = Integer.reverse(-1879048192);
      seedLowC = Long.reverse(8481726915595150179L);
      shiftA = (40 >>> 162 | 40 << -162) & ~0;
      seedHighE = Long.reverse(-885760309335481501L);
      seedMidD = Long.reverse(-8791026472627208192L);
      decryptedCount = Integer.reverse(-805306368);
      encryptedCount = Integer.reverse(-805306368);
      decryptedStrings = new String[decryptedCount];
      encryptedStrings20 = new String[encryptedCount];
      initStrings();
   }

   @Override
   protected void runStatement(FileBackedConfig config) {
      String host = config.getStringOrDefault(decodeString0(flagD, seedMidA ^ seedMidB), decodeString1(flagA, seedHighA ^ seedHighB));
      String database = config.getString(decodeString2(sizeA, seedMidF ^ seedMidE));
      String user = config.getString(decodeString3(countB, seedLowA));
      String password = config.getString(decodeString4(countA, seedLowB ^ seedMidC));
      settings = DatabaseSettingsFactory.create(
         AuthManager, SettingsSaver.createWithConsumer(host, database, user, password, new Properties(), ModeConstants.encryptedStrings2.get())
      );
   }

   @Override
   protected void processRow(ResultSet set) {
      try {
         JSONObject object = new JSONObject(set.getString(decodeString5(maskA & maskB, seedHighC)));
         accountName = object.getString(decodeString6(flagC, seedMidG ^ seedLowD));
         String value = object.getString(decodeString7(flagB, seedLowC));
         this.runQuery(accountName, decodeString8(shiftA, seedHighE ^ seedMidD) + value, null, null);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
               DatabaseAccountLoader2.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)113, 68), DatabaseAccountLoader2.class.getClassLoader())
            ).asType(type)
         );
      } catch (Exception ex) {
         throw new RuntimeException(StringDecoder7.E("", (byte)113, 69) + name + StringDecoder7.D("", (byte)113, 68) + type.toString(), ex);
      }
   }

   // Resolved by name from the bootstrap method; decrypts and caches the string at the given index.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long keyMaterial = seed ^ 0x61L ^ 0x8a46084d87156929L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("", (byte)90, 66));
         }

         // Spread the 64-bit key material over eight bytes, most significant first.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (keyMaterial >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (keyMaterial << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings20[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static void initStrings() {
      try {
         keySeed = -4123934205473935921L;
         long keyMaterial = keySeed ^ 0x8a46084d87156929L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (keyMaterial >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (keyMaterial << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encryptedStrings20[0] = StringDecoder7.F("", (byte)92, 70);
                  encryptedStrings20[1] = StringDecoder7.B("", (byte)92, 66);
                  encryptedStrings20[2] = StringDecoder7.D("", (byte)92, 68);
                  encryptedStrings20[3] = StringDecoder7.A("", (byte)92, 65);
                  encryptedStrings20[4] = StringDecoder7.D("", (byte)92, 68);
                  encryptedStrings20[5] = StringDecoder7.B("", (byte)92, 66);
                  encryptedStrings20[6] = StringDecoder7.C("", (byte)92, 67);
                  encryptedStrings20[7] = StringDecoder7.E("", (byte)92, 69);
                  encryptedStrings20[8] = StringDecoder7.C("", (byte)92, 67);
                  encryptedStrings20[9] = StringDecoder7.B("", (byte)92, 66);
                  encryptedStrings20[10] = StringDecoder7.A("", (byte)92, 65);
                  break;
               case 1:
                  encryptedStrings20[0] = StringDecoder7.A("", (byte)92, 65);
                  encryptedStrings20[1] = StringDecoder7.C("", (byte)92, 67);
                  encryptedStrings20[2] = StringDecoder7.F("", (byte)92, 70);
                  encryptedStrings20[3] = StringDecoder7.E("", (byte)92, 69);
                  encryptedStrings20[4] = StringDecoder7.D("", (byte)92, 68);
                  encryptedStrings20[5] = StringDecoder7.C("", (byte)92, 67);
                  encryptedStrings20[6] = StringDecoder7.C("", (byte)92, 67);
                  encryptedStrings20[7] = StringDecoder7.F("", (byte)92, 70);
                  encryptedStrings20[8] = StringDecoder7.C("", (byte)92, 67);
                  encryptedStrings20[9] = StringDecoder7.B("", (byte)92, 66);
                  encryptedStrings20[10] = StringDecoder7.E("", (byte)92, 69);
                  break;
               case 2:
                  encryptedStrings20[0] = StringDecoder7.B("", (byte)92, 66);
                  break;
               case 4:
                  encryptedStrings20[0] = StringDecoder7.E("", (byte)92, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public DatabaseAccountLoader2(PluginHost host) {
      super(
         host,
         Namespace.e,
         decodeString9(defaultFlags, seedTail),
         decodeString10(shiftB & shiftC, seedHighD)
      );
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decodeString0(int L, long seed) {
      CallSiteCell cell = CallSiteCell.cells.get(0);
      if (cell == null) {
         try {
            Object site = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            cell = CallSiteCell.keep(0, site, null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(0, null, error);
         }
      }
      try {
         java.lang.invoke.CallSite created = (java.lang.invoke.CallSite) cell.get();
         return (String) created.getTarget().invokeExact(L, seed);
      } catch (Throwable ex) {
         throw CallSiteCell.pass(ex);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCell cell = CallSiteCell.cells.get(1);
      if (cell == null) {
         try {
            java.lang.invoke.MethodHandle created = MethodHandles.lookup().findStatic(DatabaseAccountLoader2.class, "", bootstrapType());
            cell = CallSiteCell.keep(1, created, null);
         } catch (ReflectiveOperationException ex) {
            cell = CallSiteCell.keep(1, null, CallSiteCell.failure(ex));
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(1, null, error);
         }
      }
      return (java.lang.invoke.MethodHandle) cell.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   private static MethodType stringSiteType() {
      return MethodType.methodType(String.class, new Class[]{int.class, long.class});
   }

   private static String decodeString1(int L, long seed) {
      CallSiteCell cell = CallSiteCell.cells.get(2);
      if (cell == null) {
         try {
            Object site = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            cell = CallSiteCell.keep(2, site, null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(2, null, error);
         }
      }
      try {
         java.lang.invoke.CallSite created = (java.lang.invoke.CallSite) cell.get();
         return (String) created.getTarget().invokeExact(L, seed);
      } catch (Throwable ex) {
         throw CallSiteCell.pass(ex);
      }
   }

   private static String decodeString2(int L, long seed) {
      CallSiteCell cell = CallSiteCell.cells.get(3);
      if (cell == null) {
         try {
            Object site = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            cell = CallSiteCell.keep(3, site, null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(3, null, error);
         }
      }
      try {
         java.lang.invoke.CallSite created = (java.lang.invoke.CallSite) cell.get();
         return (String) created.getTarget().invokeExact(L, seed);
      } catch (Throwable ex) {
         throw CallSiteCell.pass(ex);
      }
   }

   private static String decodeString3(int L, long seed) {
      CallSiteCell cell = CallSiteCell.cells.get(4);
      if (cell == null) {
         try {
            Object site = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            cell = CallSiteCell.keep(4, site, null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(4, null, error);
         }
      }
      try {
         java.lang.invoke.CallSite created = (java.lang.invoke.CallSite) cell.get();
         return (String) created.getTarget().invokeExact(L, seed);
      } catch (Throwable ex) {
         throw CallSiteCell.pass(ex);
      }
   }

   private static String decodeString4(int L, long seed) {
      CallSiteCell cell = CallSiteCell.cells.get(5);
      if (cell == null) {
         try {
            Object site = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            cell = CallSiteCell.keep(5, site, null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(5, null, error);
         }
      }
      try {
         java.lang.invoke.CallSite created = (java.lang.invoke.CallSite) cell.get();
         return (String) created.getTarget().invokeExact(L, seed);
      } catch (Throwable ex) {
         throw CallSiteCell.pass(ex);
      }
   }

   private static String decodeString5(int L, long seed) {
      CallSiteCell cell = CallSiteCell.cells.get(6);
      if (cell == null) {
         try {
            Object site = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            cell = CallSiteCell.keep(6, site, null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(6, null, error);
         }
      }
      try {
         java.lang.invoke.CallSite created = (java.lang.invoke.CallSite) cell.get();
         return (String) created.getTarget().invokeExact(L, seed);
      } catch (Throwable ex) {
         throw CallSiteCell.pass(ex);
      }
   }

   private static String decodeString6(int L, long seed) {
      CallSiteCell cell = CallSiteCell.cells.get(7);
      if (cell == null) {
         try {
            Object site = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            cell = CallSiteCell.keep(7, site, null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(7, null, error);
         }
      }
      try {
         java.lang.invoke.CallSite created = (java.lang.invoke.CallSite) cell.get();
         return (String) created.getTarget().invokeExact(L, seed);
      } catch (Throwable ex) {
         throw CallSiteCell.pass(ex);
      }
   }

   private static String decodeString7(int L, long seed) {
      CallSiteCell cell = CallSiteCell.cells.get(8);
      if (cell == null) {
         try {
            Object site = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            cell = CallSiteCell.keep(8, site, null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(8, null, error);
         }
      }
      try {
         java.lang.invoke.CallSite created = (java.lang.invoke.CallSite) cell.get();
         return (String) created.getTarget().invokeExact(L, seed);
      } catch (Throwable ex) {
         throw CallSiteCell.pass(ex);
      }
   }

   private static String decodeString8(int L, long seed) {
      CallSiteCell cell = CallSiteCell.cells.get(9);
      if (cell == null) {
         try {
            Object site = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            cell = CallSiteCell.keep(9, site, null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(9, null, error);
         }
      }
      try {
         java.lang.invoke.CallSite created = (java.lang.invoke.CallSite) cell.get();
         return (String) created.getTarget().invokeExact(L, seed);
      } catch (Throwable ex) {
         throw CallSiteCell.pass(ex);
      }
   }

   private static String decodeString9(int L, long seed) {
      CallSiteCell cell = CallSiteCell.cells.get(10);
      if (cell == null) {
         try {
            Object site = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            cell = CallSiteCell.keep(10, site, null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(10, null, error);
         }
      }
      try {
         java.lang.invoke.CallSite created = (java.lang.invoke.CallSite) cell.get();
         return (String) created.getTarget().invokeExact(L, seed);
      } catch (Throwable ex) {
         throw CallSiteCell.pass(ex);
      }
   }

   private static String decodeString10(int L, long seed) {
      CallSiteCell cell = CallSiteCell.cells.get(11);
      if (cell == null) {
         try {
            Object site = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            cell = CallSiteCell.keep(11, site, null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(11, null, error);
         }
      }
      try {
         java.lang.invoke.CallSite created = (java.lang.invoke.CallSite) cell.get();
         return (String) created.getTarget().invokeExact(L, seed);
      } catch (Throwable ex) {
         throw CallSiteCell.pass(ex);
      }
   }

   private static final class CallSiteCell {
      static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray(12);
      final Object value;
      final LinkageError error;

      CallSiteCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCell keep(int index, Object value, LinkageError error) {
         CallSiteCell cell = new CallSiteCell(value, error);
         cells.compareAndSet(index, null, cell);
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
            Object value = bootstrap.invokeWithArguments(args);
            if (value instanceof CallSite) {
               if (!((CallSite) value).getTarget().type().equals(args[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return value;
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

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() >= 2) {
               if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                  throw new BootstrapMethodError();
               } else {
                  return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
               }
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException ex) {
         if (ex.getCause() instanceof LinkageError) {
            return (LinkageError) ex.getCause();
         } else {
            Object error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
               error = new IllegalAccessError(ex.getMessage());
            }

            if (ex instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(ex.getMessage());
            }

            if (ex instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(ex.getMessage());
            }

            ((LinkageError) error).initCause(ex.getCause() == null ? ex : ex.getCause());
            return (LinkageError) error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
