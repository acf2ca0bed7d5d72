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

public class Client implements ValueResolver, ConfigAccessor {
   private static long describeHeadSalt;
   private static int deleteFailedResult;
   private static String[] encryptedStrings;
   private static int encryptedCount;
   private static int loadErrorTailMask;
   private static ConfigRegistry registry;
   private static int loadErrorHeadIndex;
   private static int notReadyResult;
   private static long keySeed;
   private static int loadOnFileConstructor;
   private static long loadErrorTailKey;
   private static long describeMiddleKey;
   private static long saveErrorHeadKey;
   private static int deleteErrorHeadIndex;
   private static int deletedResult;
   private static int readyResult;
   private final File file;
   private static long createErrorHeadKey;
   private static long deleteErrorTailKey;
   private static int createdResult;
   private static long describeMiddleSalt;
   private static int deleteMissingResult;
   private static long deleteErrorTailSalt;
   private static int loadedResult;
   private static int existingResult;
   private static int deleteErrorTailIndex;
   private static int saveFailedResult;
   private static int saveErrorHeadMask;
   private static int saveErrorTailMask;
   private Object value;
   private static int savedResult;
   private static long deleteErrorHeadKey;
   private static int absentKeyResult;
   private static int presentKeyResult;
   private static int copiedResult;
   private static int closingChar;
   private static int loadOnEnsureFileNamed;
   private static int decryptedCount;
   private static int createErrorHeadIndex;
   private static int describeHeadIndex;
   private static int loadOnNameConstructor = Integer.reverse(Integer.MIN_VALUE);
   private static int describeMiddleIndex;
   private static String[] decryptedStrings;
   private static int loadFailedResult;
   private static long createErrorTailKey;
   private static int loadOnLoadKey;
   private static int saveErrorHeadIndex;
   private static int saveErrorTailIndex;
   private static int loadOnFolderConstructor = Integer.reverse(Integer.MIN_VALUE);
   private static long describeHeadKey;
   private static int loadErrorTailIndex;
   private static int loadErrorHeadMask;
   private static long saveErrorTailKey;
   private static long deleteErrorHeadSalt;
   private static long loadErrorHeadKey;
   private static long createErrorHeadSalt;
   private static int createErrorTailIndex;

   static {
      loadOnFileConstructor = 536870912 >>> 157 | 536870912 << ~157 + 1;
      createErrorHeadIndex = 0 >>> 53 | 0 << ~53 + 1;
      createErrorHeadKey = Long.reverse(-1403246448632252533L);
      createErrorHeadSalt = Long.reverse(3458764513820540928L);
      createErrorTailIndex = 524288 >>> 243 | 524288 << -243;
      createErrorTailKey = Long.reverse(-2556167953239099509L);
      createdResult = (4096 >>> 204 | 4096 << ~204 + 1) & ~0;
      savedResult = (16 >>> 36 | 16 << -36) & ~0;
      saveErrorHeadIndex = Integer.reverse(1073741824);
      saveErrorHeadMask = Integer.reverse(-1);
      saveErrorHeadKey = Long.reverse(-2556167953239099509L);
      saveErrorTailIndex = Integer.reverse(-1073741824);
      saveErrorTailMask = (-1 >>> 118 | -1 << ~118 + 1) & ~0;
      saveErrorTailKey = Long.reverse(-2556167953239099509L);
      saveFailedResult = (0 >>> 155 | 0 << ~155 + 1) & ~0;
      loadOnLoadKey = Integer.reverse(0);
      loadOnEnsureFileNamed = 8192 >>> 205 | 8192 << -205;
      copiedResult = 524288 >>> 179 | 524288 << ~179 + 1;
      existingResult = Integer.reverse(0);
      loadedResult = 524288 >>> 243 | 524288 << ~243 + 1;
      loadErrorHeadIndex = Integer.reverse(536870912);
      loadErrorHeadMask = -1 >>> 169 | -1 << -169;
      loadErrorHeadKey = Long.reverse(-2556167953239099509L);
      loadErrorTailIndex = Integer.reverse(-1610612736);
      loadErrorTailMask = Integer.reverse(-1);
      loadErrorTailKey = Long.reverse(-2556167953239099509L);
      loadFailedResult = Integer.reverse(0);
      deleteMissingResult = Integer.reverse(0);
      deleteErrorHeadIndex = (768 >>> 199 | 768 << -199) & ~0;
      deleteErrorHeadKey = Long.reverse(-1403246448632252533L);
      deleteErrorHeadSalt = Long.reverse(3458764513820540928L);
      deleteErrorTailIndex = (917504 >>> 81 | 917504 << -81) & ~0;
      deleteErrorTailKey = Long.reverse(-1403246448632252533L);
      deleteErrorTailSalt = Long.reverse(3458764513820540928L);
      deleteFailedResult = Integer.reverse(0);
      deletedResult = Integer.reverse(Integer.MIN_VALUE);
      readyResult = Integer.reverse(Integer.MIN_VALUE);
      notReadyResult = 0 >>> 67 | 0 << ~67 + 1;
      presentKeyResult = (131072 >>> 241 | 131072 << -241) & ~0;
      absentKeyResult = (0 >>> 139 | 0 << -139) & ~0;
      describeHeadIndex = 32768 >>> 108 | 32768 << -108;
      describeHeadKey = Long.reverse(-1403246448632252533L);
      describeHeadSalt = Long.reverse(3458764513820540928L);
      describeMiddleIndex = Integer.reverse(-1879048192);
      describeMiddleKey = Long.reverse(-1403246448632252533L);
      describeMiddleSalt = Long.reverse(3458764513820540928L);
      closingChar = -2147483586 >>> 31 | -2147483586 << ~31 + 1;
      decryptedCount = Integer.reverse(1342177280);
      encryptedCount = 1342177280 >>> 59 | 1342177280 << ~59 + 1;
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      loadEncryptedStrings();
   }

   private static void loadEncryptedStrings() {
      try {
         keySeed = -3320191876562853577L;
         long key = keySeed ^ 0xb2c1be480a283526L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
               StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 65, 69);
                  encryptedStrings[1] = StringDecoder7.D("", (byte) 65, 68);
                  encryptedStrings[2] = StringDecoder7.D("", (byte) 65, 68);
                  encryptedStrings[3] = StringDecoder7.C("", (byte) 65, 67);
                  encryptedStrings[4] = StringDecoder7.B("", (byte) 65, 66);
                  encryptedStrings[5] = StringDecoder7.C("", (byte) 65, 67);
                  encryptedStrings[6] = StringDecoder7.C("", (byte) 65, 67);
                  encryptedStrings[7] = StringDecoder7.C("", (byte) 65, 67);
                  encryptedStrings[8] = StringDecoder7.A("", (byte) 65, 65);
                  encryptedStrings[9] = StringDecoder7.A("", (byte) 65, 65);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 65, 69);
                  encryptedStrings[1] = StringDecoder7.D("", (byte) 65, 68);
                  encryptedStrings[2] = StringDecoder7.E("", (byte) 65, 69);
                  encryptedStrings[3] = StringDecoder7.C("", (byte) 65, 67);
                  encryptedStrings[4] = StringDecoder7.A("", (byte) 65, 65);
                  encryptedStrings[5] = StringDecoder7.A("", (byte) 65, 65);
                  encryptedStrings[6] = StringDecoder7.A("", (byte) 65, 65);
                  encryptedStrings[7] = StringDecoder7.E("", (byte) 65, 69);
                  encryptedStrings[8] = StringDecoder7.C("", (byte) 65, 67);
                  encryptedStrings[9] = StringDecoder7.C("", (byte) 65, 67);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.B("", (byte) 65, 66);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 65, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public Client(File file, boolean exists) {
      this.file = file;
      if (exists) {
         this.loadValue();
      }

   }

   public Client(File file) {
      this(file, loadOnFileConstructor != 0);
   }

   public Client(String fileName, boolean exists) {
      this(new File(registry.getDataFolder(), fileName), exists);
   }

   public Client(String filename) {
      this(filename, loadOnNameConstructor != 0);
   }

   public Client(String fileName, File folder) {
      this(fileName, folder, loadOnFolderConstructor != 0);
   }

   public Client(String fileName, File folder, boolean exists) {
      this(new File(folder, fileName), exists);
   }

   public static void setRegistry(ConfigRegistry registry) {
      Client.registry = registry;
   }

   public Object getRaw(@Nonnull String key) {
      return this.isReady() ? registry.get(this.value, key) : null;
   }

   public boolean hasKey(@Nonnull String key) {
      return this.flagFor(key);
   }

   public Set<String> keys(String key) {
      return this.isReady() ? registry.getKeys(this.value, key) : new HashSet<>();
   }

   @Override
   public <T> T resolve() {
      return (T)(this.isReady() ? this.value : null);
   }

   public File getFile() {
      return this.file;
   }

   public void set(String key, Object val) {
      if (!this.isReady()) {
         this.save();
      }

      if (this.isReady()) {
         registry.set(this.value, key, val);
      }

   }

   @Override
   public Object fetch(@Nonnull Object key) {
      return this.getRaw((String)key);
   }

   @Override
   public boolean contains(@Nonnull Object key) {
      return this.hasKey((String)key);
   }

   public void remove(String key) {
      if (!this.isReady()) {
         this.save();
      }

      if (this.isReady()) {
         registry.remove(this.value, key);
      }

   }

   public boolean isReady() {
      return this.value != null ? (readyResult & 1) != 0 : (notReadyResult & 1) != 0;
   }

   public boolean flagFor(String key) {
      return this.isReady() && registry.contains(this.value, key)
         ? (presentKeyResult & 1) != 0
         : (absentKeyResult & 1) != 0;
   }

   public synchronized boolean loadValue() {
      if (this.file.exists()) {
         try {
            this.value = registry.load(this.file);
            return loadedResult != 0;
         } catch (Exception e) {
            AuthLogger.error(loadErrorHead(loadErrorHeadIndex & loadErrorHeadMask, loadErrorHeadKey) + this.file
               + loadErrorTail(loadErrorTailIndex & loadErrorTailMask, loadErrorTailKey), e);
         }
      }

      return loadFailedResult != 0;
   }

   public synchronized boolean deleteFile() {
      if (!this.file.exists()) {
         return deleteMissingResult != 0;
      } else if (!this.file.delete()) {
         AuthLogger.warn(deleteErrorHead(deleteErrorHeadIndex, deleteErrorHeadKey ^ deleteErrorHeadSalt) + this.file
            + deleteErrorTail(deleteErrorTailIndex, deleteErrorTailKey ^ deleteErrorTailSalt));
         return deleteFailedResult != 0;
      } else {
         this.value = null;
         return deletedResult != 0;
      }
   }

   @Nonnull
   public List<String> stringList(String key) {
      return this.stringListOr(key, ArrayJoiner.emptyStringList);
   }

   @Nullable
   public List<String> stringListOr(String key, @Nullable List<String> defaultValue) {
      if (this.isReady()) {
         List<String> result = registry.getStringList(this.value, key, defaultValue);
         return result == null ? defaultValue : result;
      } else {
         return defaultValue;
      }
   }

   @Override
   @Nonnull
   public List getStringList(Object key) {
      return this.stringList((String)key);
   }

   @Override
   @Nullable
   public List getStringList(Object key, @Nullable List defaultValue) {
      return this.stringListOr((String)key, defaultValue);
   }

   @Override
   @Nonnull
   public List getList(Object key) {
      return this.listOf((String)key);
   }

   @Override
   @Nullable
   public List getList(Object key, @Nullable List defaultValue) {
      return this.listOrDefault((String)key, defaultValue);
   }

   @Nonnull
   public List<?> listOf(String key) {
      return this.listOrDefault(key, ArrayJoiner.emptyList);
   }

   @Nullable
   public List<?> listOrDefault(String key, @Nullable List<?> defaultValue) {
      if (this.isReady()) {
         List<?> result = registry.getList(this.value, key, defaultValue);
         return result == null ? defaultValue : result;
      } else {
         return defaultValue;
      }
   }

   public synchronized boolean save() {
      try {
         if (this.value == null) {
            if (ResourceLocator.createFile(this.file)) {
               this.loadValue();
               return createdResult != 0;
            } else {
               throw new IOException(createErrorHead(createErrorHeadIndex, createErrorHeadKey ^ createErrorHeadSalt)
                  + this.file + createErrorTail(createErrorTailIndex, createErrorTailKey));
            }
         } else {
            registry.save(this.value, this.file);
            return savedResult != 0;
         }
      } catch (IOException e) {
         AuthLogger.error(saveErrorHead(saveErrorHeadIndex & saveErrorHeadMask, saveErrorHeadKey) + this.file
            + saveErrorTail(saveErrorTailIndex & saveErrorTailMask, saveErrorTailKey), e);
         return saveFailedResult != 0;
      }
   }

   public synchronized boolean loadKey(String key) {
      return this.ensureFile(key, loadOnLoadKey != 0);
   }

   public synchronized boolean fileExists() {
      return this.file.exists();
   }

   public synchronized boolean ensureFileNamed(String key) {
      return this.ensureFile(key, loadOnEnsureFileNamed != 0);
   }

   private synchronized boolean ensureFile(String key, boolean load) {
      boolean preloaded = this.file.exists();
      if (!preloaded) {
         this.deleteFile();

         try {
            ResourceLocator.copyResource(key, this.file);
         } catch (IOException e) {
            throw new RuntimeException(e);
         }
      }

      if (load) {
         this.loadValue();
      }

      return !preloaded ? (copiedResult & 1) != 0 : (existingResult & 1) != 0;
   }

   @Override
   public String toString() {
      return describeHead(describeHeadIndex, describeHeadKey ^ describeHeadSalt) + this.file
         + describeMiddle(describeMiddleIndex, describeMiddleKey ^ describeMiddleSalt) + registry + (char)closingChar;
   }

   // Bootstrap for the string call sites; links them to the decryption method below.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
               lookup.findStatic(Client.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                     MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 122, 69),
                           Client.class.getClassLoader()))
                  .asType(type)
            );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte) 122, 69) + name
               + StringDecoder7.D("", (byte) 122, 68) + type.toString(), e);
      }
   }

   // Looked up by name from the bootstrap method; decrypts and caches one string entry.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0xcL ^ 0xb2c1be480a283526L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 29, 69));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
               StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable exc) throws T {
      throw (T)exc;
   }

   private static String loadErrorHead(int index, long key) {
      CallSiteDelegate linked = CallSiteDelegate.access.get(0);
      if (linked == null) {
         try {
            linked = CallSiteDelegate.toCompute(0,
                  CallSiteDelegate.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteDelegate.toCompute(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.getCallSite()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteDelegate.rethrow(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteDelegate linked = CallSiteDelegate.access.get(1);
      if (linked == null) {
         try {
            linked = CallSiteDelegate.toCompute(1,
                  MethodHandles.lookup().findStatic(Client.class, "", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteDelegate.toCompute(1, null, CallSiteDelegate.makeLinkageError(error));
         } catch (LinkageError error) {
            linked = CallSiteDelegate.toCompute(1, null, error);
         }
      }
      return (MethodHandle) linked.getCallSite();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String loadErrorTail(int index, long key) {
      CallSiteDelegate linked = CallSiteDelegate.access.get(2);
      if (linked == null) {
         try {
            linked = CallSiteDelegate.toCompute(2,
                  CallSiteDelegate.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteDelegate.toCompute(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.getCallSite()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteDelegate.rethrow(thrown);
      }
   }

   private static String describeHead(int index, long key) {
      CallSiteDelegate linked = CallSiteDelegate.access.get(3);
      if (linked == null) {
         try {
            linked = CallSiteDelegate.toCompute(3,
                  CallSiteDelegate.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteDelegate.toCompute(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.getCallSite()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteDelegate.rethrow(thrown);
      }
   }

   private static String describeMiddle(int index, long key) {
      CallSiteDelegate linked = CallSiteDelegate.access.get(4);
      if (linked == null) {
         try {
            linked = CallSiteDelegate.toCompute(4,
                  CallSiteDelegate.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteDelegate.toCompute(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.getCallSite()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteDelegate.rethrow(thrown);
      }
   }

   private static String createErrorHead(int index, long key) {
      CallSiteDelegate linked = CallSiteDelegate.access.get(5);
      if (linked == null) {
         try {
            linked = CallSiteDelegate.toCompute(5,
                  CallSiteDelegate.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteDelegate.toCompute(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.getCallSite()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteDelegate.rethrow(thrown);
      }
   }

   private static String createErrorTail(int index, long key) {
      CallSiteDelegate linked = CallSiteDelegate.access.get(6);
      if (linked == null) {
         try {
            linked = CallSiteDelegate.toCompute(6,
                  CallSiteDelegate.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteDelegate.toCompute(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.getCallSite()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteDelegate.rethrow(thrown);
      }
   }

   private static String saveErrorHead(int index, long key) {
      CallSiteDelegate linked = CallSiteDelegate.access.get(7);
      if (linked == null) {
         try {
            linked = CallSiteDelegate.toCompute(7,
                  CallSiteDelegate.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteDelegate.toCompute(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.getCallSite()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteDelegate.rethrow(thrown);
      }
   }

   private static String saveErrorTail(int index, long key) {
      CallSiteDelegate linked = CallSiteDelegate.access.get(8);
      if (linked == null) {
         try {
            linked = CallSiteDelegate.toCompute(8,
                  CallSiteDelegate.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteDelegate.toCompute(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.getCallSite()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteDelegate.rethrow(thrown);
      }
   }

   private static String deleteErrorHead(int index, long key) {
      CallSiteDelegate linked = CallSiteDelegate.access.get(9);
      if (linked == null) {
         try {
            linked = CallSiteDelegate.toCompute(9,
                  CallSiteDelegate.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteDelegate.toCompute(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.getCallSite()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteDelegate.rethrow(thrown);
      }
   }

   private static String deleteErrorTail(int index, long key) {
      CallSiteDelegate linked = CallSiteDelegate.access.get(10);
      if (linked == null) {
         try {
            linked = CallSiteDelegate.toCompute(10,
                  CallSiteDelegate.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteDelegate.toCompute(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.getCallSite()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteDelegate.rethrow(thrown);
      }
   }

   private static final class CallSiteDelegate {
      static final AtomicReferenceArray<CallSiteDelegate> access = new AtomicReferenceArray<>(11);
      final Object constant;
      final LinkageError failure;

      CallSiteDelegate(Object constant, LinkageError failure) {
         this.constant = constant;
         this.failure = failure;
      }

      static CallSiteDelegate toCompute(int id, Object arg, LinkageError failure) {
         access.compareAndSet(id, null, new CallSiteDelegate(arg, failure));
         return access.get(id);
      }

      Object getCallSite() {
         if (this.failure != null) {
            throw this.failure;
         }
         return this.constant;
      }

      static Object callSite(MethodHandle handle, Object... args) {
         try {
            Object made = handle.invokeWithArguments(args);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) made).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle handle, Object... args) {
         Object result;
         try {
            if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }

            Object made = handle.invokeWithArguments(args);
            MethodHandle identity = MethodHandles.identity((Class<?>)args[2]);
            made = identity.invoke(made);
            result = made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }

         return result;
      }

      static LinkageError makeLinkageError(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
               error = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(e.getMessage());
            }

            error.initCause(e.getCause() != null ? e.getCause() : e);
            return error;
         }
      }

      static <T extends Throwable> RuntimeException rethrow(Throwable exc) throws T {
         throw (T)exc;
      }
   }
}
