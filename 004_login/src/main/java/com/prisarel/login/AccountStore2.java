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
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountStore2 extends AbstractDatabaseLoader {
   private static long prefixMask;
   private static long prefixKey;
   private static long separatorKey;
   private static int thirdTypeIndex;
   private static long hashColumnKey;
   private static int secondaryArgIndex;
   private static int saltColumnIndex;
   private static int primaryArgIndex = Integer.reverse(0);
   private static long secondaryArgKey;
   private static long primaryArgKey = Long.reverse(-1277269329917911986L);
   private static long fileNameMask;
   private static long secondTypeMask;
   private static long fourthTypeKey;
   private static long fourthTypeMask;
   private static long errorMask;
   private static long poolSeed;
   private static long fileNameKey;
   private static long firstTypeMask;
   private static long saltColumnKey;
   private static int fileNameIndex;
   private static long labelColumnMask;
   private static long errorKey;
   private static int thirdTypeIndexMask;
   private static int secondTypeIndex;
   private static long separatorMask;
   private static int unmatchedBranch;
   private static int fourthBranch;
   private static long thirdTypeKey;
   private static int cacheSize;
   private static String[] encodedStrings;
   private static int labelColumnIndex;
   private static int firstBranch;
   private static int errorIndex;
   private static int secondBranch;
   private static long secondTypeKey;
   private static int fourthTypeIndex;
   private static int locationColumnIndexMask;
   private static long secondaryArgMask;
   private static int prefixIndex;
   private static int locationColumnIndex;
   private static long firstTypeKey;
   private static int firstTypeIndex;
   private static int separatorIndex;
   private static int poolSize;
   private static long primaryArgMask = Long.reverse(-1152921504606846976L);
   private static int hashColumnIndex;
   private static long locationColumnKey;
   private static int thirdBranch;
   private static String[] decodedStrings;
   private static long labelColumnKey;

   // Pool indices, key halves and branch numbers, then the encrypted string pool.
   static {
      secondaryArgIndex = (268435456 >>> 92 | 268435456 << ~92 + 1) & ~0;
      secondaryArgKey = Long.reverse(-1277269329917911986L);
      secondaryArgMask = Long.reverse(-1152921504606846976L);
      fileNameIndex = Integer.reverse(1073741824);
      fileNameKey = Long.reverse(-1277269329917911986L);
      fileNameMask = Long.reverse(-1152921504606846976L);
      labelColumnIndex = Integer.reverse(-1073741824);
      labelColumnKey = Long.reverse(-1277269329917911986L);
      labelColumnMask = Long.reverse(-1152921504606846976L);
      saltColumnIndex = Integer.reverse(536870912);
      saltColumnKey = Long.reverse(2181495183902628942L);
      hashColumnIndex = Integer.reverse(-1610612736);
      hashColumnKey = Long.reverse(2181495183902628942L);
      unmatchedBranch = -1 >>> 225 | -1 << -225;
      firstTypeIndex = (12288 >>> 75 | 12288 << -75) & ~0;
      firstTypeKey = Long.reverse(-1277269329917911986L);
      firstTypeMask = Long.reverse(-1152921504606846976L);
      firstBranch = 0 >>> 47 | 0 << -47;
      secondTypeIndex = Integer.reverse(-536870912);
      secondTypeKey = Long.reverse(-1277269329917911986L);
      secondTypeMask = Long.reverse(-1152921504606846976L);
      secondBranch = Integer.reverse(Integer.MIN_VALUE);
      thirdTypeIndex = (4 >>> 159 | 4 << -159) & ~0;
      thirdTypeIndexMask = Integer.reverse(-1);
      thirdTypeKey = Long.reverse(2181495183902628942L);
      thirdBranch = Integer.reverse(1073741824);
      fourthTypeIndex = Integer.reverse(-1879048192);
      fourthTypeKey = Long.reverse(-1277269329917911986L);
      fourthTypeMask = Long.reverse(-1152921504606846976L);
      fourthBranch = 6144 >>> 75 | 6144 << ~75 + 1;
      prefixIndex = (5 >>> 255 | 5 << -255) & ~0;
      prefixKey = Long.reverse(-1277269329917911986L);
      prefixMask = Long.reverse(-1152921504606846976L);
      separatorIndex = (92274688 >>> 87 | 92274688 << ~87 + 1) & ~0;
      separatorKey = Long.reverse(-1277269329917911986L);
      separatorMask = Long.reverse(-1152921504606846976L);
      errorIndex = 393216 >>> 111 | 393216 << ~111 + 1;
      errorKey = Long.reverse(-1277269329917911986L);
      errorMask = Long.reverse(-1152921504606846976L);
      locationColumnIndex = 218103808 >>> 24 | 218103808 << -24;
      locationColumnIndexMask = Integer.reverse(-1);
      locationColumnKey = Long.reverse(2181495183902628942L);
      cacheSize = 469762048 >>> 25 | 469762048 << ~25 + 1;
      poolSize = Integer.reverse(1879048192);
      decodedStrings = new String[cacheSize];
      encodedStrings = new String[poolSize];
      loadStringPool();
   }

   public AccountStore2(PluginHost authManager) {
      super(authManager, ConnectionConstants.FILE_DATABASE,
            primaryArgText(primaryArgIndex, primaryArgKey ^ primaryArgMask),
            secondaryArgText(secondaryArgIndex, secondaryArgKey ^ secondaryArgMask));
   }

   @Override
   protected void runStatement(FileBackedConfig config) {
      File dataFolder = this.getDataFolder();
      File sqlite = new File(dataFolder, fileNameText(fileNameIndex, fileNameKey ^ fileNameMask));
      this.settings = SqlConnectionProvider.create(this.AuthManager, sqlite, new Properties());
   }

   // Links each call site to the decoder method a(int, long).
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(AccountStore2.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.A("",
               (byte) 120, 65), AccountStore2.class.getClassLoader()))
               .asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("",
               (byte) 120, 68) + name
               + StringDecoder7.C("", (byte) 120, 67) + type.toString(),
               e);
      }
   }

   private static void loadStringPool() {
      try {
         poolSeed = 8231381461951603319L;
         long seed = poolSeed ^ 0x5c36f23b36127318L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
               StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (seed >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Only the first table is filled in.
         int passes = 1;
         for (int pass = 0; pass < passes; pass++) {
            switch (pass) {
               case 0:
                  encodedStrings[0] = StringDecoder7.D("",
                        (byte) 71, 68);
                  encodedStrings[1] = StringDecoder7.F("",
                        (byte) 71, 70);
                  encodedStrings[2] = StringDecoder7.C("",
                        (byte) 71, 67);
                  encodedStrings[3] = StringDecoder7.E("",
                        (byte) 71, 69);
                  encodedStrings[4] = StringDecoder7.D("",
                        (byte) 71, 68);
                  encodedStrings[5] = StringDecoder7.E("",
                        (byte) 71, 69);
                  encodedStrings[6] = StringDecoder7.B("",
                        (byte) 71, 66);
                  encodedStrings[7] = StringDecoder7.D("",
                        (byte) 71, 68);
                  encodedStrings[8] = StringDecoder7.E("",
                        (byte) 71, 69);
                  encodedStrings[9] = StringDecoder7.F("",
                        (byte) 71, 70);
                  encodedStrings[10] = StringDecoder7.E("",
                        (byte) 71, 69);
                  encodedStrings[11] = StringDecoder7.C("",
                        (byte) 71, 67);
                  encodedStrings[12] = StringDecoder7.B("",
                        (byte) 71, 66);
                  encodedStrings[13] = StringDecoder7.C("",
                        (byte) 71, 67);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.A("",
                        (byte) 71, 65);
                  encodedStrings[1] = StringDecoder7.E("",
                        (byte) 71, 69);
                  encodedStrings[2] = StringDecoder7.C("",
                        (byte) 71, 67);
                  encodedStrings[3] = StringDecoder7.A("",
                        (byte) 71, 65);
                  encodedStrings[4] = StringDecoder7.C("",
                        (byte) 71, 67);
                  encodedStrings[5] = StringDecoder7.E("",
                        (byte) 71, 69);
                  encodedStrings[6] = StringDecoder7.F("",
                        (byte) 71, 70);
                  encodedStrings[7] = StringDecoder7.D("",
                        (byte) 71, 68);
                  encodedStrings[8] = StringDecoder7.D("",
                        (byte) 71, 68);
                  encodedStrings[9] = StringDecoder7.F("",
                        (byte) 71, 70);
                  encodedStrings[10] = StringDecoder7.A("",
                        (byte) 71, 65);
                  encodedStrings[11] = StringDecoder7.B("",
                        (byte) 71, 66);
                  encodedStrings[12] = StringDecoder7.A("",
                        (byte) 71, 65);
                  encodedStrings[13] = StringDecoder7.B("",
                        (byte) 71, 66);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.F("",
                        (byte) 71, 70);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.E("",
                        (byte) 71, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Decrypts and caches the pool entry at the given index.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long seed = key ^ 0xfL ^ 0x5c36f23b36127318L;
      if (AccountStore2.decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{},
                  StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                  (byte) 121, 70));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (seed >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         AccountStore2.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder()
               .decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }
      return AccountStore2.decodedStrings[index];
   }

   @Override
   protected void processRow(ResultSet resultSet) throws SQLException {
      this.label = resultSet.getString(labelColumnText(labelColumnIndex, labelColumnKey ^ labelColumnMask));
      String salt = resultSet.getString(saltColumnText(saltColumnIndex, saltColumnKey));
      String hash = resultSet.getString(hashColumnText(hashColumnIndex, hashColumnKey)).toUpperCase(Locale.ENGLISH);
      int branch = unmatchedBranch;
      switch(hash.hashCode()) {
      case -1850268089:
         if (hash.equals(secondTypeText(secondTypeIndex, secondTypeKey ^ secondTypeMask))) {
            branch = secondBranch;
         }
         break;
      case -1850265334:
         if (hash.equals(thirdTypeText(thirdTypeIndex & thirdTypeIndexMask, thirdTypeKey))) {
            branch = thirdBranch;
         }
         break;
      case 76158:
         if (hash.equals(firstTypeText(firstTypeIndex, firstTypeKey ^ firstTypeMask))) {
            branch = firstBranch;
         }
         break;
      case 1953930828:
         if (hash.equals(fourthTypeText(fourthTypeIndex, fourthTypeKey ^ fourthTypeMask))) {
            branch = fourthBranch;
         }
      }

      switch(branch) {
      case 0:
      case 1:
      case 2:
         salt = prefixText(prefixIndex, prefixKey ^ prefixMask) + hash + separatorText(separatorIndex, separatorKey ^ separatorMask) + salt;
         break;
      case 3:
         break;
      default:
         throw new UnsupportedOperationException(errorText(errorIndex, errorKey ^ errorMask) + hash);
      }

      String location = resultSet.getString(locationColumnText(locationColumnIndex & locationColumnIndexMask, locationColumnKey));
      this.importAccount(this.label, salt, location, null);
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Each call site is linked once through bootstrap(...) and cached in its own cell.
   private static String primaryArgText(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
            linked = CallSiteLinker.keep(1,
                  MethodHandles.lookup()
                  .findStatic(AccountStore2.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String secondaryArgText(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

   private static String fileNameText(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

   private static String labelColumnText(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

   private static String saltColumnText(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

   private static String hashColumnText(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

   private static String secondTypeText(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

   private static String thirdTypeText(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

   private static String firstTypeText(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

   private static String fourthTypeText(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

   private static String prefixText(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

   private static String separatorText(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

   private static String errorText(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String locationColumnText(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(15);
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
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object out = bootstrap.invokeWithArguments(arguments);
            if (!(out instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)out).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return out;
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
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
         if (failure.getCause() instanceof LinkageError) {
            return (LinkageError) failure.getCause();
         }
         LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
         if (failure instanceof IllegalAccessException) {
            error = new IllegalAccessError(failure.getMessage());
         }

         if (failure instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(failure.getMessage());
         }

         if (failure instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(failure.getMessage());
         }

         error.initCause(failure.getCause() == null ? failure : failure.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }
}
