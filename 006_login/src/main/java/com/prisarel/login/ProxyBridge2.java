package com.prisarel.login;

import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.server.RegisteredServer;
import com.velocitypowered.api.proxy.server.ServerInfo;
import com.velocitypowered.api.util.ProxyVersion;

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
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ProxyBridge2 implements AccountStore {
   private static int bitMask = Integer.reverse(-1);
   private static long decryptKey;
   private static String[] encryptedStrings;
   private static String[] decryptedStrings;
   private static int encryptedCount;
   private static int stringCount;
   private static int joinMaskLong;
   private static int joinMaskHigh;
   private static long joinSeed;
   private static int separatorMask;
   private static long separatorKey;
   private static long separatorKeyMask;
   private static int flagBit;
   private static int enabledFlag;
   private static int vendorMask;
   private static int vendorKeyMask;
   private static long vendorSeed;
   private static int versionMask = 0 >>> 129 | 0 << -129;
   private static long versionSeed;
   private static int nameMask;
   private static long nameSeed;
   private static long nameSeedMask;
   final VelocityBootstrap proxy;

   public ProxyBridge2(VelocityBootstrap proxy) {
      this.proxy = proxy;
   }

   @Override
   public boolean hasAccount(String name) {
      return enabledFlag != 0;
   }

   @Override
   public void reload() {
      this.proxy.onEnable();
   }

   @Override
   public void clear() {
      this.proxy.onDisable();
   }

   @Override
   public void save() {
      this.proxy.onUnload();
   }

   @Override
   public void close() {
      this.proxy.onLoad();
   }

   @Override
   public TaskScheduler openConnection() {
      return new VelocityTaskScheduler(this.proxy.getLoader());
   }

   @Override
   public ChannelMessageHandler getDatabase() {
      return new CommandFilter2(this.proxy);
   }

   @Override
   public ChannelMessageHandler getConnection() {
      return new VelocityLoginListener(this.proxy.getProxy());
   }

   @Override
   public PlayerRegistry getDataFolder() {
      ProxyServer proxyServer = this.proxy.getProxy();
      return new ProxyBridge(proxyServer, VelocityConsoleSender.create(proxyServer, proxyServer.getConsoleCommandSource()));
   }

   @Override
   public ConfigAccess getCache() {
      return new ConfigBridge(this);
   }

   @Override
   public JsonPacketCodec getSettings() {
      return new ChannelRegistrationHandler(this.proxy);
   }

   @Override
   public SessionState getLogger() {
      ProxyVersion version = this.proxy.getProxy().getVersion();
      return new SessionState(
         version.getName(),
         version.getVersion(),
         version.getVersion() + vendorPrefixText(versionMask & bitMask, versionSeed) + version.getVendor() + vendorSuffixText(vendorMask & vendorKeyMask, vendorSeed),
         AuthState3.DEFAULT,
         flagBit != 0
      );
   }

   @Override
   public PluginInfo2[] getAccounts() {
      return this.proxy.newNodeArray();
   }

   @Override
   public void flush() {
      try {
         Collection<RegisteredServer> servers = this.proxy.getProxy().getAllServers();
         if (servers == null || servers.isEmpty()) {
            return;
         }

         List<String> serversAddresses = servers.stream()
            .<String>map(server -> {
               ServerInfo serverInfo = server.getServerInfo();
               return serverInfo.getName()
                  + separatorText(separatorMask, separatorKey ^ separatorKeyMask)
                  + serverInfo.getAddress();
            })
            .collect(Collectors.toList());
         this.proxy.pluginCore.getServices().getStorage().put(listKeyText(nameMask, nameSeed ^ nameSeedMask), String.join(delimiterText(joinMaskLong & joinMaskHigh, joinSeed), serversAddresses));
      } catch (NoSuchMethodError e) {
      }
   }

   private static void initStrings() {
      try {
         decryptKey = 6891082045030877526L;
         long key = decryptKey ^ 0x2228c6fc17ce0d01L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
         }

         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int opcode = 1;

         for (int i = 0; i < opcode; i++) {
            switch (i) {
               case 0:
                  encryptedStrings[0] = PromptText.unmask("", (byte)'\u0029', 66);
                  encryptedStrings[1] = LabelText.reveal("", (byte)'\u0029', 70);
                  encryptedStrings[2] = StringDecoderB.unpack("", (byte)'\u0029', 69);
                  encryptedStrings[3] = StringDecoder07.reveal("", (byte)'\u0029', 70);
                  encryptedStrings[4] = DescriptorDecoder3.decode("", (byte)'\u0029', 65);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoderE.unscramble("", (byte)'\u0029', 67);
                  encryptedStrings[1] = StringDecoder20.decipher("", (byte)'\u0029', 68);
                  encryptedStrings[2] = StringDecoder02.reveal("", (byte)'\u0029', 70);
                  encryptedStrings[3] = StringDecoderE2.unscramble("", (byte)'\u0029', 67);
                  encryptedStrings[4] = MessageDecoder.decipher("", (byte)'\u0029', 68);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder02.decipher("", (byte)'\u0029', 68);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder17.decipher("", (byte)'\u0029', 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   // Decrypts and caches the string at the given index; the bootstrap looks this method up by name.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0x2eL ^ 0x2228c6fc17ce0d01L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoderA2.unpack("", (byte)'@', 69));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
         }

         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
               lookup.findStatic(
                     ProxyBridge2.class,
                     new String(new byte[]{97}, StandardCharsets.UTF_8),
                     MethodType.fromMethodDescriptorString(LabelText.decipher("", (byte)'z', 68), ProxyBridge2.class.getClassLoader())
                  )
                  .asType(type)
            );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoderH.unmask("", (byte)'z', 66) + name + DescriptorDecoder2.decipher("", (byte)'z', 68) + type.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
      throw (T)throwable;
   }

   private static String separatorText(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup()
                  .findStatic(ProxyBridge2.class, "", bootstrapType()), null);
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

   private static MethodType decryptType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String listKeyText(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

   private static String delimiterText(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

   private static String vendorPrefixText(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

   private static String vendorSuffixText(int index, long key) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

   // Links each call site once and caches it, or the linkage error, in its own cell.
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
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

   static {
      versionSeed = Long.reverse(2203038810417153530L);
      vendorMask = Integer.reverse(Integer.MIN_VALUE);
      vendorKeyMask = Integer.reverse(-1);
      vendorSeed = Long.reverse(2203038810417153530L);
      flagBit = Integer.reverse(0);
      nameMask = (8388608 >>> 86 | 8388608 << -86) & ~0;
      nameSeed = Long.reverse(7679415957299676666L);
      nameSeedMask = Long.reverse(8358680908399640576L);
      joinMaskLong = Integer.reverse(-1073741824);
      joinMaskHigh = Integer.reverse(-1);
      joinSeed = Long.reverse(2203038810417153530L);
      enabledFlag = Integer.reverse(0);
      separatorMask = 512 >>> 135 | 512 << ~135 + 1;
      separatorKey = Long.reverse(7679415957299676666L);
      separatorKeyMask = Long.reverse(8358680908399640576L);
      encryptedCount = Integer.reverse(-1610612736);
      stringCount = Integer.reverse(-1610612736);
      decryptedStrings = new String[encryptedCount];
      encryptedStrings = new String[stringCount];
      initStrings();
   }
}
