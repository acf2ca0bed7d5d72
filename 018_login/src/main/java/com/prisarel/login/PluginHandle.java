package com.prisarel.login;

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

import lombok.Generated;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

final class PluginHandle implements LoginService {
   private static String[] decryptedStrings;

   final LoginBootstrap2 loader;

   private static int stringCount;
   private static int maskA = (0 >>> 132 | 0 << -132) & ~0;
   private static int maskB;
   private static long keyC;
   private static long keyD;
   private static int maskE;
   private static long keyF;
   private static long keyG;
   private static int maskH;
   private static long keyI;
   private static int maskJ;
   private static int maskK;
   private static long keyL;
   private static long keyM;
   private static int maskN;
   private static int maskO;
   private static long keyP;
   private static int maskQ;
   private static int maskR;
   private static int maskS;
   private static long keyT;
   private static int maskU;
   private static long keyV;
   private static long keyW;
   private static int maskX;
   private static int maskY;
   private static long keyZ;
   private static long keyAa;
   private static int maskAb;
   private static long keyAc;
   private static long keyAd;
   private static int maskAe;
   private static long keyAf;
   private static long keyAg;
   private static int maskAh;
   private static int tableCount;
   private static String[] encryptedStrings;

   static {
      maskB = Integer.reverse(-1);
      keyD = Long.reverse(6178542573288457576L);
      maskE = (8388608 >>> 183 | 8388608 << -183) & ~0;
      keyF = Long.reverse(-8088861046221273752L);
      keyG = Long.reverse(-2738188573441261568L);
      maskH = Integer.reverse(1073741824);
      keyI = Long.reverse(6178542573288457576L);
      maskJ = Integer.reverse(0);
      maskK = (50331648 >>> 152 | 50331648 << ~152 + 1) & ~0;
      keyL = Long.reverse(-8088861046221273752L);
      keyM = Long.reverse(-2738188573441261568L);
      maskN = 128 >>> 101 | 128 << ~101 + 1;
      maskO = (-1 >>> 29 | -1 << ~29 + 1) & ~0;
      keyP = Long.reverse(6178542573288457576L);
      maskQ = Integer.reverse(Integer.MIN_VALUE);
      maskR = 80 >>> 164 | 80 << -164;
      maskS = -1 >>> 115 | -1 << -115;
      keyT = Long.reverse(6178542573288457576L);
      maskU = Integer.reverse(1610612736);
      keyV = Long.reverse(-8088861046221273752L);
      keyW = Long.reverse(-2738188573441261568L);
      maskX = (134217728 >>> 219 | 134217728 << -219) & ~0;
      maskY = Integer.reverse(-536870912);
      keyZ = Long.reverse(-8088861046221273752L);
      keyAa = Long.reverse(-2738188573441261568L);
      maskAb = Integer.reverse(268435456);
      keyAc = Long.reverse(-8088861046221273752L);
      keyAd = Long.reverse(-2738188573441261568L);
      maskAe = 288 >>> 165 | 288 << ~165 + 1;
      keyAf = Long.reverse(-8088861046221273752L);
      keyAg = Long.reverse(-2738188573441261568L);
      maskAh = (262144 >>> 18 | 262144 << ~18 + 1) & ~0;
      stringCount = Integer.reverse(1342177280);
      tableCount = Integer.reverse(1342177280);
      decryptedStrings = new String[stringCount];
      encryptedStrings = new String[tableCount];
      initEncryptedStrings();
   }

   @Override
   public void onConfigReload() {
      this.loader.onConfigReload();
   }

   @Override
   public ProductInfo[] getLoginCommands() {
      return this.loader.createArray();
   }

   @Override
   public void enable() {
      this.loader.enable();
   }

   @Override
   public MessageCodec getMessages() {
      return new PluginChannelRegistry(this.loader);
   }

   // Decrypts and caches the string stored at the given index
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0x5bL ^ 0xd5fe7a7d4bf58884L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                  (byte) 125, 67));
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

   @Override
   public ObjectListener getAuthManager() {
      return new PlayerListener(this.loader.getServer());
   }

   @Override
   public void disable() {
      this.loader.disable();
   }

   @Generated
   public PluginHandle(LoginBootstrap2 loader) {
      this.loader = loader;
   }

   @Override
   public TaskScheduler getScheduler() {
      return new BukkitTaskScheduler(this.loader.getLoader());
   }

   @Override
   public PlatformHooks getPlatformHooks() {
      return new BukkitPlatformHooks(this);
   }

   @Override
   public ObjectListener getLoaderCallback() {
      return new LoaderCallback(this.loader);
   }

   // Returns true when the plugin description differs from the expected one
   @Override
   public boolean isDescriptionModified(String expectedName) {
      int flags = PluginHandle.maskJ;
      PluginDescriptionFile description = this.loader.getLoader().getDescription();
      if (!description.getName().equals(expectedName)) {
         ConsoleLogger.warn(nameWarningPrefix(maskK, keyL ^ keyM) + this.loader.getLoader().getName()
               + nameWarningSuffix(maskN & maskO, keyP));
         flags = maskQ;
      }
      if (!description.getAuthors().contains(expectedAuthor(maskR & PluginHandle.maskS, keyT))) {
         ConsoleLogger.warn(authorWarning(maskU, keyV ^ keyW));
         flags = maskX;
      }
      if (description.getWebsite() != null && !description.getWebsite().equals(expectedWebsite(maskY, keyZ ^ keyAa))) {
         ConsoleLogger.warn(websiteWarningPrefix(maskAb, keyAc ^ keyAd) + description.getWebsite()
               + websiteWarningSuffix(maskAe, keyAf ^ keyAg));
         flags = maskAh;
      }
      return (flags & 1) != 0;
   }

   @Override
   public void initialize() {
      try {
         if (FeatureFlags.getInstance()
               .isEnabled(FeatureFlags.preloadFlag)) {
            // Touches these classes so they are loaded up front
            FeatureFlags.getInstance();
            MessageRegistry.getInstance();
            CommandRegistry.getInstance();
            RuntimeContext.getInstance();
            LoginState.values();
            SessionCache.preload();
         }
         LoaderSetup.setup(this.loader);
         return;
      } catch (Throwable e) {
         throw new RuntimeException(initializeError(maskH, keyI), e);
      }
   }

   // Links each call site to the string decoder a(int, long)
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(PluginHandle.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                     (byte) 47, 69), PluginHandle.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("",
               (byte) 47, 66) + name + StringDecoder7.E("", (byte) 47, 69)
               + type.toString(), e);
      }
   }

   @Override
   public SenderProvider getSenderProvider() {
      Server server = this.loader.getServer();
      return new BukkitSenderProvider(server,
            ConsoleSenders.wrap(server, server.getConsoleSender()));
   }

   private static void initEncryptedStrings() {
      try {
         keyC = 1630653209060670961L;
         long key = keyC ^ 0xd5fe7a7d4bf58884L;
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
                  encryptedStrings[0] = StringDecoder7.B("",
                        (byte) 62, 66);
                  encryptedStrings[1] = StringDecoder7.E("",
                        (byte) 62, 69);
                  encryptedStrings[2] = StringDecoder7.C("",
                        (byte) 62, 67);
                  encryptedStrings[3] = StringDecoder7.E("",
                        (byte) 62, 69);
                  encryptedStrings[4] = StringDecoder7.C("",
                        (byte) 62, 67);
                  encryptedStrings[5] = StringDecoder7.A("",
                        (byte) 62, 65);
                  encryptedStrings[6] = StringDecoder7.D("",
                        (byte) 62, 68);
                  encryptedStrings[7] = StringDecoder7.D("",
                        (byte) 62, 68);
                  encryptedStrings[8] = StringDecoder7.A("",
                        (byte) 62, 65);
                  encryptedStrings[9] = StringDecoder7.C("",
                        (byte) 62, 67);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.E("",
                        (byte) 62, 69);
                  encryptedStrings[1] = StringDecoder7.A("",
                        (byte) 62, 65);
                  encryptedStrings[2] = StringDecoder7.C("",
                        (byte) 62, 67);
                  encryptedStrings[3] = StringDecoder7.E("",
                        (byte) 62, 69);
                  encryptedStrings[4] = StringDecoder7.C("",
                        (byte) 62, 67);
                  encryptedStrings[5] = StringDecoder7.C("",
                        (byte) 62, 67);
                  encryptedStrings[6] = StringDecoder7.C("",
                        (byte) 62, 67);
                  encryptedStrings[7] = StringDecoder7.D("",
                        (byte) 62, 68);
                  encryptedStrings[8] = StringDecoder7.C("",
                        (byte) 62, 67);
                  encryptedStrings[9] = StringDecoder7.D("",
                        (byte) 62, 68);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F("",
                        (byte) 62, 70);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.E("",
                        (byte) 62, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public PlatformInfo getPlatformInfo() {
      Server server = this.loader.getServer();
      return new PlatformInfo(server.getName(), server.getVersion(),
            versionPrefix(maskA & maskB, keyD) + server.getBukkitVersion() + versionSeparator(maskE, keyF ^ keyG) + server.getVersion(),
            ServerEnvironment.type,
            RuntimeContext.getInstance().getIdentifier());
   }

   @Override
   public void refresh() {
      this.loader.refresh();
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String nameWarningPrefix(int mask, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup().findStatic(PluginHandle.class, "", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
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

   private static String nameWarningSuffix(int mask, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String expectedAuthor(int mask, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String authorWarning(int mask, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String expectedWebsite(int mask, long key) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String websiteWarningPrefix(int mask, long key) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String websiteWarningSuffix(int mask, long key) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String initializeError(int mask, long key) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String versionPrefix(int mask, long key) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String versionSeparator(int mask, long key) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Caches each linked call site, or the error raised while linking it
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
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

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
