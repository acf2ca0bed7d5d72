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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public abstract class DelegatingWrapper implements PluginHost<Object>, AccountStore2 {
   protected PluginHost<?> delegate;
   private static String[] encryptedStrings;
   private static long cipherKey;
   private static long xorKeyM;
   private static int xorKeyA;
   private static long xorKeyB;
   private static long xorKeyD;
   private static int xorKeyE;
   private static long xorKeyF;
   private static long xorKeyG;
   private static int xorKeyH;
   private static long xorKeyI;
   private static long xorKeyJ;
   private static int xorKeyK;
   private static int xorKeyL;
   private static String[] decryptedStrings;
   private static int stringCount;
   private static int encryptedCount;

   public void onEnable() {
   }

   public void onDisable() {
   }

   public void tick() {
   }

   public void reset() {
   }

   @Override
   public File getDataFolder() {
      return this.delegate.getDataFolder();
   }

   @Override
   public LoginHandler getServer() {
      return this.delegate.getServer();
   }

   public ListenerExecutor[] getSlots() {
      return this.getServer().getExecutors();
   }

   @Override
   public void apply(ChannelListener<?> provider, ChannelListener<?>... listeners) {
      this.delegate.apply(provider, listeners);
   }

   @Override
   public Object getPlugin() {
      return this.delegate.getPlugin();
   }

   @Override
   public TaskManager getTaskManager() {
      return this.delegate.getTaskManager();
   }

   @Override
   public void apply(MessageFormatter provider, MessageFormatter... senders) {
      this.delegate.apply(provider, senders);
   }

   @Override
   public PacketCodec getEventBus() {
      return this.delegate.getEventBus();
   }

   void setDelegate(PluginHost<?> delegate) {
      this.delegate = delegate;
   }

   @Override
   public ConnectionSettings getDataStore() {
      return this.delegate.getDataStore();
   }

   @Override
   public PlatformHandle getHandle() {
      return this.delegate.getHandle();
   }

   @Override
   public Object getValue(int i) {
      return this.delegate.getValue(i);
   }

   @Override
   public boolean isActive() {
      return this.delegate.isActive();
   }

   @Override
   public void reload() {
      this.delegate.reload();
   }

   @Override
   public PlayerSettings loadConfig(boolean reload) {
      return this.delegate.loadConfig(reload);
   }

   @Override
   public String getName() {
      return this.delegate.getName();
   }

   @Override
   public String getVersion() {
      return this.delegate.getVersion();
   }

   @Override
   public <T extends DelegatingWrapper> T getService() {
      return (T)this;
   }

   @Override
   public <T> T getDelegateAs() {
      return (T)this.delegate;
   }

   @Override
   public String toString() {
      String version = this.delegate.getVersion();
      String infix = decryptSite0(xorKeyA, xorKeyB ^ xorKeyD);
      String name = this.delegate.getName();
      if (this.delegate.getBuildInfo() == null) {
         return version + infix + name + decryptSite1(xorKeyE, xorKeyF ^ xorKeyG);
      } else {
         String suffix = decryptSite2(xorKeyH, xorKeyI ^ xorKeyJ) + this.delegate.getBuildInfo().getBuildNumber()
            + decryptSite3(xorKeyK & xorKeyL, xorKeyM);
         return version + infix + name + suffix;
      }
   }

   // Looked up by name from the bootstrap method; decrypts and caches one string table entry.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long modifiedKey = key ^ 0x70L ^ 0xc915a1bb3ad15d4L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)42, 69));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(modifiedKey >>> 56 & 255L));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(modifiedKey << i * 8 >>> 56 & 255L));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         byte[] iv = new byte[8];
         cipher.init(2, factory.generateSecret(keySpec), new IvParameterSpec(iv));
         byte[] encrypted = Base64.getDecoder().decode(encryptedStrings[index]);
         byte[] decrypted = cipher.doFinal(encrypted);
         decryptedStrings[index] = new String(decrypted, StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         return new MutableCallSite(
            caller.findStatic(
                  DelegatingWrapper.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)16, 66), DelegatingWrapper.class.getClassLoader())
               )
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte)16, 68) + name + StringDecoder7.F("", (byte)16, 70) + type.toString(), e);
      }
   }

   private static void initStrings() {
      try {
         cipherKey = -2335061327026967691L;
         long derivedKey = cipherKey ^ 0xc915a1bb3ad15d4L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56 & 255L));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56 & 255L));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         byte[] iv = new byte[8];
         cipher.init(2, factory.generateSecret(keySpec), new IvParameterSpec(iv));
         int count = 1;

         for (int iteration = 0; iteration < count; iteration++) {
            switch (iteration) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)116, 69);
                  encryptedStrings[1] = StringDecoder7.B("", (byte)116, 66);
                  encryptedStrings[2] = StringDecoder7.E("", (byte)116, 69);
                  encryptedStrings[3] = StringDecoder7.F("", (byte)116, 70);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)116, 66);
                  encryptedStrings[1] = StringDecoder7.A("", (byte)116, 65);
                  encryptedStrings[2] = StringDecoder7.B("", (byte)116, 66);
                  encryptedStrings[3] = StringDecoder7.A("", (byte)116, 65);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)116, 66);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)116, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T)thrown;
   }

   static {
      xorKeyA = (0 >>> 230 | 0 << -230) & ~0;
      xorKeyB = Long.reverse(-5848923013456848389L);
      xorKeyD = Long.reverse(1008806316530991104L);
      xorKeyE = Integer.reverse(Integer.MIN_VALUE);
      xorKeyF = Long.reverse(-5848923013456848389L);
      xorKeyG = Long.reverse(1008806316530991104L);
      xorKeyH = Integer.reverse(1073741824);
      xorKeyI = Long.reverse(-5848923013456848389L);
      xorKeyJ = Long.reverse(1008806316530991104L);
      xorKeyK = (3 >>> 64 | 3 << ~64 + 1) & ~0;
      xorKeyL = -1 >>> 64 | -1 << -64;
      xorKeyM = Long.reverse(-6857729329987839493L);
      stringCount = Integer.reverse(536870912);
      encryptedCount = 65536 >>> 14 | 65536 << ~14 + 1;
      decryptedStrings = new String[stringCount];
      encryptedStrings = new String[encryptedCount];
      initStrings();
   }

   private static String decryptSite0(int index, long key) {
      byte cell = 0;
      DelegatingWrapper.CallSiteCache cached = DelegatingWrapper.CallSiteCache.cells.get(cell);
      if (cached == null) {
         try {
            cached = DelegatingWrapper.CallSiteCache.keep(
               cell,
               DelegatingWrapper.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            cached = DelegatingWrapper.CallSiteCache.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)cached.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      byte cell = 1;
      CallSiteCache cached = CallSiteCache.cells.get(cell);
      if (cached == null) {
         try {
            cached = CallSiteCache.keep(
               cell,
               MethodHandles.lookup()
                  .findStatic(DelegatingWrapper.class, "", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            cached = CallSiteCache.keep(cell, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            cached = CallSiteCache.keep(cell, null, error);
         }
      }

      return (MethodHandle)cached.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptSite1(int index, long key) {
      byte cell = 2;
      DelegatingWrapper.CallSiteCache cached = DelegatingWrapper.CallSiteCache.cells.get(cell);
      if (cached == null) {
         try {
            cached = DelegatingWrapper.CallSiteCache.keep(
               cell,
               DelegatingWrapper.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            cached = DelegatingWrapper.CallSiteCache.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)cached.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decryptSite2(int index, long key) {
      byte cell = 3;
      DelegatingWrapper.CallSiteCache cached = DelegatingWrapper.CallSiteCache.cells.get(cell);
      if (cached == null) {
         try {
            cached = DelegatingWrapper.CallSiteCache.keep(
               cell,
               DelegatingWrapper.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            cached = DelegatingWrapper.CallSiteCache.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)cached.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decryptSite3(int index, long key) {
      byte cell = 4;
      DelegatingWrapper.CallSiteCache cached = DelegatingWrapper.CallSiteCache.cells.get(cell);
      if (cached == null) {
         try {
            cached = DelegatingWrapper.CallSiteCache.keep(
               cell,
               DelegatingWrapper.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            cached = DelegatingWrapper.CallSiteCache.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)cached.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static final class CallSiteCache {
      static final AtomicReferenceArray<DelegatingWrapper.CallSiteCache> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static DelegatingWrapper.CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new DelegatingWrapper.CallSiteCache(value, error));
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
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2])
                  .invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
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
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
