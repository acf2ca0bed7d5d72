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
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.plugin.PluginDescription;

final class LoginPluginBridge implements AuthSessionAccess {
   private static long serversEntryMask;
   private static int nameMismatchIndex;
   private static long serversEntryKey;
   private static long authorKey;
   private static long serverJoinMask;
   private static int authorIndex;
   private static long serverJoinKey;
   private static int authorMismatchResult;
   private static int authorMismatchArgCount;
   private static long nameMismatchKey;
   private static long nameMismatchSuffixKey;
   private final BungeeLoginPlugin plugin;
   private static int enabledFlag;
   private static long nameMismatchMask;
   private static long nameMismatchSuffixMask;
   private static int nameMismatchResult;
   private static int serversEntryIndex;
   private static String[] decryptedStrings;
   private static int addressSeparatorIndex;
   private static int serverJoinIndex;
   private static int nameMismatchSuffixIndex;
   private static int nameMismatchArgCount;
   private static int debugMode = Integer.reverse(0);
   private static long keySeed;
   private static int addressSeparatorMask;
   private static int decryptedCount;
   private static long authorMismatchMask;
   private static int defaultCheckResult;
   private static int encryptedCount;
   private static int verboseMode = (8 >>> 67 | 8 << ~67 + 1) & ~0;
   private static String[] encryptedStrings;
   private static long addressSeparatorKey;
   private static long authorMismatchKey;
   private static int authorMismatchIndex;

   // Indices and keys into the encrypted string table.
   static {
      enabledFlag = 0 >>> 43 | 0 << ~43 + 1;
      serversEntryIndex = (0 >>> 30 | 0 << -30) & ~0;
      serversEntryKey = Long.reverse(-317555434219759266L);
      serversEntryMask = Long.reverse(8791026472627208192L);
      serverJoinIndex = Integer.reverse(Integer.MIN_VALUE);
      serverJoinKey = Long.reverse(-317555434219759266L);
      serverJoinMask = Long.reverse(8791026472627208192L);
      defaultCheckResult = Integer.reverse(0);
      nameMismatchIndex = Integer.reverse(1073741824);
      nameMismatchKey = Long.reverse(-317555434219759266L);
      nameMismatchMask = Long.reverse(8791026472627208192L);
      nameMismatchSuffixIndex = Integer.reverse(-1073741824);
      nameMismatchSuffixKey = Long.reverse(-317555434219759266L);
      nameMismatchSuffixMask = Long.reverse(8791026472627208192L);
      nameMismatchArgCount = Integer.reverse(0);
      nameMismatchResult = Integer.reverse(Integer.MIN_VALUE);
      authorIndex = Integer.reverse(536870912);
      authorKey = Long.reverse(-9108581906846967458L);
      authorMismatchIndex = Integer.reverse(-1610612736);
      authorMismatchKey = Long.reverse(-317555434219759266L);
      authorMismatchMask = Long.reverse(8791026472627208192L);
      authorMismatchArgCount = Integer.reverse(0);
      authorMismatchResult = (16384 >>> 14 | 16384 << ~14 + 1) & ~0;
      addressSeparatorIndex = (3072 >>> 169 | 3072 << -169) & ~0;
      addressSeparatorMask = Integer.reverse(-1);
      addressSeparatorKey = Long.reverse(-9108581906846967458L);
      decryptedCount = Integer.reverse(-536870912);
      encryptedCount = Integer.reverse(-536870912);
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      initEncryptedStrings();
   }

   // Decrypts and caches the string at the given index; the bootstrap looks this method up by name.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0x5eL ^ 0x5f266e78552a6392L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 51, 66));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static void initEncryptedStrings() {
      try {
         keySeed = 8833928710903818719L;
         long key = keySeed ^ 0x5f266e78552a6392L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int passes = 1;

         for (int pass = 0; pass < passes; pass++) {
            switch (pass) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 93, 69);
                  encryptedStrings[1] = StringDecoder7.F("", (byte) 93, 70);
                  encryptedStrings[2] = StringDecoder7.B("", (byte) 93, 66);
                  encryptedStrings[3] = StringDecoder7.E("", (byte) 93, 69);
                  encryptedStrings[4] = StringDecoder7.F("", (byte) 93, 70);
                  encryptedStrings[5] = StringDecoder7.D("", (byte) 93, 68);
                  encryptedStrings[6] = StringDecoder7.E("", (byte) 93, 69);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 93, 70);
                  encryptedStrings[1] = StringDecoder7.E("", (byte) 93, 69);
                  encryptedStrings[2] = StringDecoder7.E("", (byte) 93, 69);
                  encryptedStrings[3] = StringDecoder7.A("", (byte) 93, 65);
                  encryptedStrings[4] = StringDecoder7.C("", (byte) 93, 67);
                  encryptedStrings[5] = StringDecoder7.C("", (byte) 93, 67);
                  encryptedStrings[6] = StringDecoder7.C("", (byte) 93, 67);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.D("", (byte) 93, 68);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.D("", (byte) 93, 68);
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
   public PlayerRepository getLocale() {
      ProxyServer proxy = this.plugin.getProxy();
      return new BungeeServerAccess(this.plugin, proxy, BungeeConsoleSender.create(proxy, proxy.getConsole()));
   }

   @Override
   public ResultCallback getSnapshot() {
      return new BungeeChatCommandFilter(this.plugin);
   }

   @Override
   public PluginMeta[] getTokens() {
      return this.plugin.getPluginMetas();
   }

   @Generated
   public LoginPluginBridge(BungeeLoginPlugin plugin) {
      this.plugin = plugin;
   }

   @Override
   public TaskScheduler setActive(boolean active) {
      return new BungeeScheduler(this.plugin.getPlugin());
   }

   @Override
   public boolean hasPermission(String permission) {
      int result = LoginPluginBridge.defaultCheckResult;
      PluginDescription pdf = this.plugin.getPlugin().getDescription();
      if (!pdf.getName().equals(permission)) {
         ConsoleLogger.warn(decryptSite0(nameMismatchIndex, nameMismatchKey ^ nameMismatchMask) + pdf.getName()
               + decryptSite1(nameMismatchSuffixIndex, nameMismatchSuffixKey ^ nameMismatchSuffixMask), new Object[nameMismatchArgCount]);
         result = nameMismatchResult;
      }

      if (!pdf.getAuthor().equals(decryptSite2(authorIndex, authorKey))) {
         ConsoleLogger.warn(decryptSite3(authorMismatchIndex, authorMismatchKey ^ authorMismatchMask), new Object[authorMismatchArgCount]);
         result = authorMismatchResult;
      }

      return (result & 1) != 0;
   }

   @Override
   public void refresh() {
      try {
         Map<String, ServerInfo> devices = this.plugin.getServers();
         if (devices != null && !devices.isEmpty()) {
            List<String> collect = devices.entrySet()
               .stream()
               .map(
                  e -> e.getKey()
                     + decryptSite4(addressSeparatorIndex & addressSeparatorMask, addressSeparatorKey)
                     + ((ServerInfo)e.getValue()).getSocketAddress()
               )
               .collect(Collectors.toList());
            this.plugin.platform.getServices().getMetrics()
               .put(decryptSite5(serversEntryIndex, serversEntryKey ^ serversEntryMask), String.join(decryptSite6(serverJoinIndex, serverJoinKey ^ serverJoinMask), collect));
         }
      } catch (NoSuchMethodError ignored) {
      }
   }

   @Override
   public void onClose() {
      this.plugin.onClose();
   }

   @Override
   public MessageCodec getSettings() {
      return new EventListenerImpl(this.plugin);
   }

   @Override
   public ResultCallback getProfile() {
      return new BungeeConnectionListener(this.plugin, this.plugin.getProxy());
   }

   @Override
   public void initialize() {
      this.plugin.initialize();
   }

   @Override
   public void reset() {
      this.plugin.reset();
   }

   @Override
   public void markDirty() {
      ConsoleLogger.setup(this.plugin, debugMode != 0, verboseMode != 0);
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
               lookup.findStatic(
                     LoginPluginBridge.class,
                     new String(new byte[]{97}, StandardCharsets.UTF_8),
                     MethodType.fromMethodDescriptorString(
                        StringDecoder7.B("", (byte) 90, 66),
                        LoginPluginBridge.class.getClassLoader()
                     )
                  )
                  .asType(type)
            );
      } catch (Exception e) {
         throw new RuntimeException(
            StringDecoder7.F("", (byte) 90, 70) + name + StringDecoder7.F("", (byte) 90, 70) + type.toString(),
            e
         );
      }
   }

   @Override
   public PlatformInfo getPlatformInfo() {
      ProxyServer proxy = this.plugin.getProxy();
      return new PlatformInfo(proxy.getName(), proxy.getVersion(), proxy.getVersion(), PlatformDefaults.PROXY_TYPE, enabledFlag != 0);
   }

   @Override
   public void markClean() {
      this.plugin.markClean();
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T)t;
   }

   private static String decryptSite0(int offset, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(offset, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginPluginBridge.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, params);
   }

   private static MethodType stringType() {
      Class<?>[] params = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, params);
   }

   private static String decryptSite1(int offset, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(offset, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite2(int offset, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(offset, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite3(int offset, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(offset, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite4(int offset, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(offset, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite5(int offset, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(offset, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite6(int offset, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(offset, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static final class CallSiteLinkage {
      private static final AtomicReferenceArray<LoginPluginBridge.CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
      private final Object value;
      private final LinkageError error;

      private CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      private static LoginPluginBridge.CallSiteLinkage keep(int slot, Object value, LinkageError error) {
         cells.compareAndSet(slot, null, new LoginPluginBridge.CallSiteLinkage(value, error));
         return cells.get(slot);
      }

      private Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      private static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object site = bootstrap.invokeWithArguments(args);
            if (!(site instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)site).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return site;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      private static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      private static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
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

      private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
