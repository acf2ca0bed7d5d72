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
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class FileDataStore implements ObjectWrapper, AttributeStore {

   private static long cipherKey;
   private static String[] encryptedStrings;
   private static String[] decryptedCache;
   private static EventRegistrar storage;
   private final File file;
   private Object data;

   static {
      decryptedCache = new String[10];
      encryptedStrings = new String[10];
      initEncryptedStrings();
   }


   public FileDataStore(String filename, File dir, boolean loadOnCreate) {
      this(new File(dir, filename), loadOnCreate);
   }

   public FileDataStore(String filename, File dir) {
      this(filename, dir, true);
   }

   public FileDataStore(File file, boolean loadOnCreate) {
      this.file = file;
      if (loadOnCreate) {
         this.load();
      }

   }

   public FileDataStore(String filename, boolean loadOnCreate) {
      this(new File(storage.getDataFolder(), filename), loadOnCreate);
   }

   public FileDataStore(File file) {
      this(file, true);
   }

   public FileDataStore(String filename) {
      this(filename, true);
   }

   public boolean isLoaded() {
      return this.data != null;
   }

   public static void setStorage(EventRegistrar registrar) {
      storage = registrar;
   }

   public synchronized boolean load() {
      if (this.file.exists()) {
         try {
            this.data = storage.load(this.file);
            return true;
         } catch (Exception e) {
            ErrorLogger.error(decodeSite0(4, Long.reverse(-7825215654659386460L)) + this.file
                  + decodeSite1(5, Long.reverse(1109926006043677604L) ^ Long.reverse(-7205759403792793600L)), e);
         }
      }

      return false;
   }

   public synchronized boolean save() {
      try {
         if (this.data == null) {
            if (!FileUtils.createIfAbsent(this.file)) {
               throw new IOException(decodeSite2(0, Long.reverse(1109926006043677604L) ^ Long.reverse(-7205759403792793600L))
                     + this.file + decodeSite3(1, Long.reverse(-7825215654659386460L)));
            } else {
               this.load();
               return true;
            }
         } else {
            storage.save(this.data, this.file);
            return true;
         }
      } catch (IOException e) {
         ErrorLogger.error(decodeSite4(2, Long.reverse(-7825215654659386460L)) + this.file
               + decodeSite5(3, Long.reverse(-7825215654659386460L)), e);
         return false;
      }
   }

   public synchronized boolean delete() {
      boolean exists = this.file.exists();
      if (!exists) {
         return false;
      } else {
         boolean deleted = this.file.delete();
         if (!deleted) {
            ErrorLogger.warn(decodeSite6(6, Long.reverse(-7825215654659386460L)) + this.file
                  + decodeSite7(7, Long.reverse(-7825215654659386460L)));
            return false;
         } else {
            this.data = null;
            return true;
         }
      }
   }

   public synchronized boolean exists() {
      return this.file.exists();
   }

   public synchronized boolean createFileIfMissing(String pathInJar) {
      return this.createFile(pathInJar, false);
   }

   public synchronized boolean createWithContent(String pathInJar) {
      return this.createFile(pathInJar, true);
   }

   private synchronized boolean createFile(String pathInJar, boolean load) {
      boolean exists = this.file.exists();
      if (!exists) {
         this.delete();

         try {
            FileUtils.extractResource(pathInJar, this.file);
         } catch (IOException e) {
            throw new RuntimeException(e);
         }
      }

      if (load) {
         this.load();
      }

      return !exists;
   }

   @Override
   public Object getEntry(@Nonnull Object key) {
      return this.get((String)key);
   }

   public Object get(@Nonnull String key) {
      return this.isLoaded() ? storage.get(this.data, key) : null;
   }

   @Override
   @Nonnull
   public List getEntryList(Object key) {
      return this.getList((String)key);
   }

   @Override
   public <T> T unwrap() {
      return this.isLoaded() ? (T) this.data : null;
   }

   @Override
   public boolean hasEntry(@Nonnull Object key) {
      return this.contains((String)key);
   }

   public boolean contains(@Nonnull String key) {
      return this.containsKey(key);
   }

   public boolean containsKey(String key) {
      return this.isLoaded() && storage.contains(this.data, key);
   }

   @Override
   @Nullable
   public List getEntryListOrDefault(Object key, @Nullable List defaultList) {
      return this.getListOrDefault((String)key, defaultList);
   }

   @Nonnull
   public List<?> getList(String key) {
      return this.getListOrDefault(key, ListConstants.EMPTY_LIST);
   }

   @Nullable
   public List<?> getListOrDefault(String key, @Nullable List<?> defaultList) {
      if (this.isLoaded()) {
         List list = storage.getList(this.data, key, defaultList);
         return list == null ? defaultList : list;
      } else {
         return defaultList;
      }
   }

   @Override
   @Nonnull
   public List getEntryStringList(Object key) {
      return this.getStringList((String)key);
   }

   @Nonnull
   public List<String> getStringList(String key) {
      return this.getStringListOrDefault(key, ListConstants.EMPTY_STRINGS);
   }

   @Nullable
   public List<String> getStringListOrDefault(String key, @Nullable List<String> defaultStringList) {
      if (this.isLoaded()) {
         List<String> list = storage.getStringList(this.data, key, defaultStringList);
         return list == null ? defaultStringList : list;
      } else {
         return defaultStringList;
      }
   }

   @Override
   @Nullable
   public List getEntryStringListOrDefault(Object key, @Nullable List defaultStringList) {
      return this.getStringListOrDefault((String)key, defaultStringList);
   }

   public Set<String> keys(String prefix) {
      return this.isLoaded() ? storage.getKeys(this.data, prefix) : new HashSet<>();
   }

   public void put(String key, Object value) {
      if (!this.isLoaded()) {
         this.save();
      }

      if (this.isLoaded()) {
         storage.set(this.data, key, value);
      }

   }

   public void remove(String key) {
      if (!this.isLoaded()) {
         this.save();
      }

      if (this.isLoaded()) {
         storage.remove(this.data, key);
      }

   }

   @Generated
   public File getFile() {
      return this.file;
   }

   @Override
   public String toString() {
      return decodeSite8(8, Long.reverse(-7825215654659386460L)) + this.file
            + decodeSite9(9, Long.reverse(1109926006043677604L) ^ Long.reverse(-7205759403792793600L)) + storage + '}';
   }

   private static void initEncryptedStrings() {
      try {
         cipherKey = 2722932464333678320L;
         long key = cipherKey ^ 0x22cef66509dc593cL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;

         for(int round = 0; round < rounds; ++round) {
            switch(round) {
            case 0:
               encryptedStrings[0] = StringDecoder7.B("", (byte)12, 66);
               encryptedStrings[1] = StringDecoder7.C("", (byte)12, 67);
               encryptedStrings[2] = StringDecoder7.A("", (byte)12, 65);
               encryptedStrings[3] = StringDecoder7.B("", (byte)12, 66);
               encryptedStrings[4] = StringDecoder7.B("", (byte)12, 66);
               encryptedStrings[5] = StringDecoder7.C("", (byte)12, 67);
               encryptedStrings[6] = StringDecoder7.C("", (byte)12, 67);
               encryptedStrings[7] = StringDecoder7.E("", (byte)12, 69);
               encryptedStrings[8] = StringDecoder7.D("", (byte)12, 68);
               encryptedStrings[9] = StringDecoder7.A("", (byte)12, 65);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.D("", (byte)12, 68);
               encryptedStrings[1] = StringDecoder7.E("", (byte)12, 69);
               encryptedStrings[2] = StringDecoder7.F("", (byte)12, 70);
               encryptedStrings[3] = StringDecoder7.B("", (byte)12, 66);
               encryptedStrings[4] = StringDecoder7.C("", (byte)12, 67);
               encryptedStrings[5] = StringDecoder7.F("", (byte)12, 70);
               encryptedStrings[6] = StringDecoder7.B("", (byte)12, 66);
               encryptedStrings[7] = StringDecoder7.E("", (byte)12, 69);
               encryptedStrings[8] = StringDecoder7.B("", (byte)12, 66);
               encryptedStrings[9] = StringDecoder7.E("", (byte)12, 69);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.B("", (byte)12, 66);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.A("", (byte)12, 65);
               break;
            default:
               break;
            }
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Looked up by name ("a") from bootstrapCallSite, so the name must stay.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long derivedKey = key ^ 0x39L ^ 0x22cef66509dc593cL;
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)84, 65));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(FileDataStore.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, (Object)null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(FileDataStore.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)100, 66),
                     FileDataStore.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.C("", (byte)100, 67) + name + StringDecoder7.D("", (byte)100, 68) + type.toString(), e);
      }
   }

   private static MethodType decodeType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeSite0(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), (LinkageError)null);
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

   private static String decodeSite1(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite2(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite3(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite4(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite5(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite6(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite7(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite8(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite9(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static final class CallSiteLinkage {

      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);
      final Object value;
      final LinkageError error;


      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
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
            } else if (((CallSite)made).getTarget().type().equals(args[2])) {
               return made;
            } else {
               throw new WrongMethodTypeException();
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

      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T) error;
      }
   }
}
