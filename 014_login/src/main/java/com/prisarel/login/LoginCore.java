package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.BungeeLoader;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;

public class LoginCore implements LoaderBootstrap, BootstrapListener, PluginWrapper {
   private static int missingHostFlag;
   private static long joinSeparatorMask;
   private static int addressSplitIndexMask;
   private static int addressPortPart;
   private static int addressSplitIndex;
   private static Method serverListMethod;
   private static long addressErrorKey;
   private static int portParseDefault;
   private static int maskedFlag;
   private static int missingMethodIndexMask;
   private final ProfileLogger logWrapper;
   private final BungeeLoader loader;
   private static int stringCacheSize;
   private static int portEntryIndex;
   private static int encodedTableSize;
   private static int handlerCount;
   private static int portSectionIndex;
   private static int addressErrorIndex;
   private static int disabledState;
   private static int shownFlag;
   private static int emptyEntryPort;
   private static int portSplitIndex;
   private static int enabledDefault = (1 >>> 32 | 1 << ~32 + 1) & ~0;
   private static long methodNameKey;
   private static int portFileIndexMask;
   private final LoginHelper helper;
   private static long portEntryMask;
   private static int addressDefaultPort;
   private static int methodNameIndex;
   private static long keySeed;
   final ConfigConstants core;
   private static long portSectionKey;
   private static long addressSuffixKey;
   private static int loadedState = Integer.reverse(Integer.MIN_VALUE);
   private static long portSplitKey;
   private static String[] decodedStrings;
   private static int portErrorResult;
   private static long portSplitMask;
   private static int portSeparatorIndexMask;
   private static int unknownHostFlag;
   private static int addressSectionIndex;
   private static long addressSectionMask;
   private boolean enabled = LoginCore.enabledDefault != 0;
   private static String[] encodedStrings;
   private static int maskedTextIndex;
   private static int noEntriesPort;
   private static int missingMethodIndex;
   private static int unresolvedFlag;
   private static int portMinParts;
   private static int addressHostPart;
   private static int joinSeparatorIndex;
   private static long addressFileKey;
   private static long addressPrefixKey;
   private static long missingMethodKey;
   private static int invokeArgCount;
   private static int fallbackNameIndex;
   private static int addressFileIndex;
   private static int portFileIndex;
   private static int portPart;
   private static long fallbackNameKey;
   private static long portFileKey;
   private static long portSeparatorKey;
   private static long maskedTextMask;
   private static int portDefault;
   private static long joinSeparatorKey;
   private static int addressPrefixIndex;
   private static int addressSuffixIndex;
   private static long addressSplitKey;
   private static int addressParseDefault;
   private static long addressErrorMask;
   private static long portEntryKey;
   private static long fallbackNameMask;
   private static long maskedTextKey;
   private static int portSeparatorIndex;
   private static int fallbackParamCount;
   private static long methodNameMask;
   private static long addressSectionKey;
   private static int methodParamCount;
   private static int unloadedState;
   private static long addressFileMask;
   private static int addressMinParts;

   // Fills the encoded string table; only the first round is ever run.
   private static void initStrings() {
      try {
         keySeed = -2468274247329270683L;
         long seedKey = keySeed ^ 0x8ef94ab5ff010ddL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (seedKey >>> 56);
         for (int j = 1; j < 8; j++) {
            keyBytes[j] = (byte) (int) (seedKey << j * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encodedStrings[0] = StringDecoder7.D("", (byte) 45, 68);
                  encodedStrings[1] = StringDecoder7.D("", (byte) 45, 68);
                  encodedStrings[2] = StringDecoder7.C("", (byte) 45, 67);
                  encodedStrings[3] = StringDecoder7.C("", (byte) 45, 67);
                  encodedStrings[4] = StringDecoder7.B("", (byte) 45, 66);
                  encodedStrings[5] = StringDecoder7.A("", (byte) 45, 65);
                  encodedStrings[6] = StringDecoder7.F("", (byte) 45, 70);
                  encodedStrings[7] = StringDecoder7.A("", (byte) 45, 65);
                  encodedStrings[8] = StringDecoder7.C("", (byte) 45, 67);
                  encodedStrings[9] = StringDecoder7.A("", (byte) 45, 65);
                  encodedStrings[10] = StringDecoder7.D("", (byte) 45, 68);
                  encodedStrings[11] = StringDecoder7.A("", (byte) 45, 65);
                  encodedStrings[12] = StringDecoder7.E("", (byte) 45, 69);
                  encodedStrings[13] = StringDecoder7.A("", (byte) 45, 65);
                  encodedStrings[14] = StringDecoder7.C("", (byte) 45, 67);
                  encodedStrings[15] = StringDecoder7.C("", (byte) 45, 67);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.B("", (byte) 45, 66);
                  encodedStrings[1] = StringDecoder7.F("", (byte) 45, 70);
                  encodedStrings[2] = StringDecoder7.E("", (byte) 45, 69);
                  encodedStrings[3] = StringDecoder7.B("", (byte) 45, 66);
                  encodedStrings[4] = StringDecoder7.D("", (byte) 45, 68);
                  encodedStrings[5] = StringDecoder7.A("", (byte) 45, 65);
                  encodedStrings[6] = StringDecoder7.B("", (byte) 45, 66);
                  encodedStrings[7] = StringDecoder7.A("", (byte) 45, 65);
                  encodedStrings[8] = StringDecoder7.D("", (byte) 45, 68);
                  encodedStrings[9] = StringDecoder7.A("", (byte) 45, 65);
                  encodedStrings[10] = StringDecoder7.E("", (byte) 45, 69);
                  encodedStrings[11] = StringDecoder7.B("", (byte) 45, 66);
                  encodedStrings[12] = StringDecoder7.E("", (byte) 45, 69);
                  encodedStrings[13] = StringDecoder7.E("", (byte) 45, 69);
                  encodedStrings[14] = StringDecoder7.E("", (byte) 45, 69);
                  encodedStrings[15] = StringDecoder7.F("", (byte) 45, 70);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.E("", (byte) 45, 69);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.C("", (byte) 45, 67);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   public BungeeLoader getLoader() {
      return this.loader;
   }

   public void enable() {
      this.core.connect();
   }

   public void load() {
      this.enabled = loadedState != 0;
      this.core.start2();
   }

   public void disable() {
      this.core.stop();
      this.enabled = disabledState != 0;
   }

   protected void reloadCore() {
      if (this.core.isReady()) {
         this.core.getHandle().reload();
      }
   }

   protected void stopCore() {
      if (this.core.isReady()) {
         this.core.getHandle().stop();
      }
   }

   protected void startCore() {
      if (this.core.isReady()) {
         this.core.getHandle().start();
      }
   }

   protected void refresh() {
      if (this.core.isReady()) {
         this.core.getHandle().refresh();
      }
   }

   protected PluginMeta[] createHandlers() {
      return new PluginDescriptor[handlerCount];
   }

   @Nullable
   public Map<String, ServerInfo> getServerInfos() {
      return (Map) ReflectionHelper.invokeQuietly(serverListMethod, this.getDelay(), new Object[invokeArgCount]);
   }

   @Override
   public String getName() {
      return this.core.name;
   }

   @Override
   public String getDisplayName() {
      return this.core.displayName;
   }

   public ConfigFactory getSettings2() {
      return (ConfigFactory) this.core.getProfile();
   }

   @Override
   public Object getOptionValue(int key) {
      switch (key) {
         case 0:
            Map<String, InetSocketAddress> proxyServers = new HashMap<>();

            try {
               FileBackedStore configService = new FileBackedStore(new File(this.getJarFile().getParentFile().getParentFile(), decryptString3(addressFileIndex, addressFileKey ^ addressFileMask)));
               Collection<String> serverKeys = configService.getKeys(decryptString4(addressSectionIndex, addressSectionKey ^ addressSectionMask));

               for (String server : serverKeys) {
                  String connInfo = configService.getKeys(decryptString5(addressPrefixIndex, addressPrefixKey) + server + decryptString6(addressSuffixIndex, addressSuffixKey));
                  if (connInfo != null && !connInfo.isEmpty()) {
                     String[] connInfoSplit = connInfo.split(decryptString7(addressSplitIndex & addressSplitIndexMask, addressSplitKey));
                     String host = connInfoSplit[addressHostPart];
                     int port = connInfoSplit.length > addressMinParts
                        ? IntParser.parse(connInfoSplit[addressPortPart], Integer.valueOf(addressParseDefault)).intValue()
                        : addressDefaultPort;
                     proxyServers.put(server, new InetSocketAddress(host, port));
                  }
               }
            } catch (Throwable error) {
               return decryptString8(addressErrorIndex, addressErrorKey ^ addressErrorMask);
            }

            StringBuilder logBuilder = new StringBuilder();

            for (InetSocketAddress address : proxyServers.values()) {
               // Non-zero when the address is local, private or cannot be resolved.
               int masked;
               String hostStr;
               if (!address.isUnresolved()) {
                  InetAddress inetAddress = address.getAddress();
                  masked = !inetAddress.isLoopbackAddress()
                     && !inetAddress.isAnyLocalAddress()
                     && !AddressFilters.PRIVATE_A.contains(inetAddress)
                     && !AddressFilters.PRIVATE_B.contains(inetAddress)
                     && !AddressFilters.PRIVATE_C.contains(inetAddress) ? shownFlag : maskedFlag;
                  hostStr = inetAddress.getHostAddress();
               } else {
                  masked = unresolvedFlag;
                  hostStr = address.getHostName();
                  if (hostStr == null) {
                     masked = missingHostFlag;
                  } else {
                     try {
                        hostStr = InetAddress.getByName(hostStr).getHostAddress();
                     } catch (UnknownHostException error) {
                        masked = unknownHostFlag;
                     }
                  }
               }

               if (logBuilder.length() > 0) {
                  logBuilder.append(decryptString9(joinSeparatorIndex, joinSeparatorKey ^ joinSeparatorMask));
               }

               if (masked != 0) {
                  logBuilder.append(decryptString10(maskedTextIndex, maskedTextKey ^ maskedTextMask));
               } else {
                  logBuilder.append(hostStr);
               }

               logBuilder.append(decryptString11(portSeparatorIndex & portSeparatorIndexMask, portSeparatorKey));
               logBuilder.append(address.getPort());
            }

            return logBuilder.toString();
         case 1:
            try {
               FileBackedStore configService = new FileBackedStore(new File(this.getJarFile().getParentFile().getParentFile(), decryptString13(portFileIndex & portFileIndexMask, portFileKey)));
               Collection<Map<String, Object>> serverList = (Collection<Map<String, Object>>) configService.getObject(decryptString12(portSectionIndex, portSectionKey));
               if (serverList == null || serverList.isEmpty()) {
                  return noEntriesPort;
               }
               String serverAddress = (String) serverList.iterator().next().get(decryptString14(portEntryIndex, portEntryKey ^ portEntryMask));
               if (serverAddress == null || serverAddress.isEmpty()) {
                  return emptyEntryPort;
               }
               String[] serverAddressSplit = serverAddress.split(decryptString15(portSplitIndex, portSplitKey ^ portSplitMask));
               return serverAddressSplit.length > portMinParts
                  ? IntParser.parse(serverAddressSplit[portPart], Integer.valueOf(portParseDefault)).intValue()
                  : portDefault;
            } catch (Throwable error) {
               return portErrorResult;
            }
         default:
            return null;
      }
   }

   @Override
   public void getAliases() {
      this.enabled = unloadedState != 0;
      PluginUnloader.unloadPlugin(this.loader);
   }

   @Override
   public File getJarFile() {
      return this.loader.getDataFolder();
   }

   @Override
   public ConfigConstants getCore() {
      return this.core;
   }

   public ProxyServer getDelay() {
      return this.loader.getProxy();
   }

   @Override
   public boolean isEnabled() {
      return this.enabled;
   }

   @Override
   public TaskScheduler getRegistry() {
      return this.getScheduler();
   }

   public BungeeScheduler getScheduler() {
      return (BungeeScheduler) this.core.getEnvironment();
   }

   @Override
   public StorageBackend getStorageBackend() {
      return this.helper;
   }

   @Override
   public AccountProfile getStorage() {
      return this.getSettings2();
   }

   @Override
   public Object getPlugin() {
      return this.getLoader();
   }

   @Override
   public ProfileLogger getSettings() {
      return this.logWrapper;
   }

   static {
      disabledState = (0 >>> 160 | 0 << -160) & ~0;
      handlerCount = (0 >>> 240 | 0 << ~240 + 1) & ~0;
      unloadedState = 0 >>> 137 | 0 << ~137 + 1;
      addressFileIndex = Integer.reverse(0);
      addressFileKey = Long.reverse(-6472361085952885317L);
      addressFileMask = Long.reverse(-8935141660703064064L);
      addressSectionIndex = Integer.reverse(Integer.MIN_VALUE);
      addressSectionKey = Long.reverse(-6472361085952885317L);
      addressSectionMask = Long.reverse(-8935141660703064064L);
      addressPrefixIndex = 16 >>> 67 | 16 << -67;
      addressPrefixKey = Long.reverse(2462780574750178747L);
      addressSuffixIndex = Integer.reverse(-1073741824);
      addressSuffixKey = Long.reverse(2462780574750178747L);
      addressSplitIndex = Integer.reverse(536870912);
      addressSplitIndexMask = (-1 >>> 78 | -1 << ~78 + 1) & ~0;
      addressSplitKey = Long.reverse(2462780574750178747L);
      addressHostPart = (0 >>> 147 | 0 << ~147 + 1) & ~0;
      addressMinParts = (1073741824 >>> 126 | 1073741824 << -126) & ~0;
      addressPortPart = Integer.reverse(Integer.MIN_VALUE);
      addressParseDefault = Integer.reverse(0);
      addressDefaultPort = Integer.reverse(0);
      addressErrorIndex = Integer.reverse(-1610612736);
      addressErrorKey = Long.reverse(-6472361085952885317L);
      addressErrorMask = Long.reverse(-8935141660703064064L);
      maskedFlag = Integer.reverse(Integer.MIN_VALUE);
      shownFlag = Integer.reverse(0);
      unresolvedFlag = Integer.reverse(0);
      missingHostFlag = 256 >>> 72 | 256 << ~72 + 1;
      unknownHostFlag = (32768 >>> 207 | 32768 << -207) & ~0;
      joinSeparatorIndex = (49152 >>> 77 | 49152 << -77) & ~0;
      joinSeparatorKey = Long.reverse(-6472361085952885317L);
      joinSeparatorMask = Long.reverse(-8935141660703064064L);
      maskedTextIndex = (234881024 >>> 185 | 234881024 << ~185 + 1) & ~0;
      maskedTextKey = Long.reverse(-6472361085952885317L);
      maskedTextMask = Long.reverse(-8935141660703064064L);
      portSeparatorIndex = 524288 >>> 16 | 524288 << -16;
      portSeparatorIndexMask = -1 >>> 43 | -1 << -43;
      portSeparatorKey = Long.reverse(2462780574750178747L);
      portFileIndex = (576 >>> 6 | 576 << -6) & ~0;
      portFileIndexMask = Integer.reverse(-1);
      portFileKey = Long.reverse(2462780574750178747L);
      portSectionIndex = (81920 >>> 77 | 81920 << ~77 + 1) & ~0;
      portSectionKey = Long.reverse(2462780574750178747L);
      noEntriesPort = Integer.reverse(0);
      portEntryIndex = Integer.reverse(-805306368);
      portEntryKey = Long.reverse(-6472361085952885317L);
      portEntryMask = Long.reverse(-8935141660703064064L);
      emptyEntryPort = (0 >>> 37 | 0 << -37) & ~0;
      portSplitIndex = Integer.reverse(805306368);
      portSplitKey = Long.reverse(-6472361085952885317L);
      portSplitMask = Long.reverse(-8935141660703064064L);
      portMinParts = Integer.reverse(Integer.MIN_VALUE);
      portPart = (64 >>> 6 | 64 << ~6 + 1) & ~0;
      portParseDefault = Integer.reverse(0);
      portDefault = (0 >>> 188 | 0 << ~188 + 1) & ~0;
      portErrorResult = (0 >>> 120 | 0 << ~120 + 1) & ~0;
      invokeArgCount = Integer.reverse(0);
      stringCacheSize = (67108864 >>> 214 | 67108864 << ~214 + 1) & ~0;
      encodedTableSize = 256 >>> 132 | 256 << -132;
      methodNameIndex = Integer.reverse(-1342177280);
      methodNameKey = Long.reverse(-6472361085952885317L);
      methodNameMask = Long.reverse(-8935141660703064064L);
      methodParamCount = (0 >>> 238 | 0 << ~238 + 1) & ~0;
      fallbackNameIndex = Integer.reverse(1879048192);
      fallbackNameKey = Long.reverse(-6472361085952885317L);
      fallbackNameMask = Long.reverse(-8935141660703064064L);
      fallbackParamCount = Integer.reverse(0);
      missingMethodIndex = 503316480 >>> 121 | 503316480 << ~121 + 1;
      missingMethodIndexMask = -1 >>> 83 | -1 << -83;
      missingMethodKey = Long.reverse(2462780574750178747L);
      decodedStrings = new String[stringCacheSize];
      encodedStrings = new String[encodedTableSize];
      initStrings();
      serverListMethod = ReflectionHelper.findDeclaredMethod(
         ProxyServer.class, decryptString0(methodNameIndex, methodNameKey ^ methodNameMask), new Class[methodParamCount]
      );
      if (serverListMethod == null) {
         serverListMethod = ReflectionHelper.findDeclaredMethod(
            ProxyServer.class, decryptString1(fallbackNameIndex, fallbackNameKey ^ fallbackNameMask), new Class[fallbackParamCount]
         );
      }

      if (serverListMethod == null) {
         throw new IllegalArgumentException(decryptString2(missingMethodIndex & missingMethodIndexMask, missingMethodKey));
      }
   }

   public LoginCore(BungeeLoader loader, String name) {
      this.loader = loader;
      this.helper = new LoginHelper(this);
      this.core = new ConfigConstants(name, loader.getVersion(), this);
      this.logWrapper = new LoggerAdapter(loader.getLogger());
   }

   // Found by name through the call-site bootstrap, so it keeps the name "a".
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long mixedKey = key ^ 0x21L ^ 0x8EF94AB5FF010DDL;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception error) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 32, 65));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (mixedKey >>> 56);

         for (int j = 1; j < 8; j++) {
            keyBytes[j] = (byte) (int) (mixedKey << j * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   @Override
   public String toString() {
      return this.core.toString();
   }

   private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         return new MutableCallSite(
            caller.findStatic(
                  LoginCore.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                     StringDecoder7.B("", (byte) 42, 66),
                     LoginCore.class.getClassLoader()
                  )
               )
               .asType(type)
         );
      } catch (Exception error) {
         throw new RuntimeException(
            StringDecoder7.B("", (byte) 42, 66)
               + name
               + StringDecoder7.B("", (byte) 42, 66)
               + type.toString(),
            error
         );
      }
   }

   private static String decryptString15(int index, long key) {
      CallSiteLinker site = CallSiteLinker.cells.get(16);
      if (site == null) {
         try {
            site = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            site = CallSiteLinker.keep(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptString14(int index, long key) {
      CallSiteLinker site = CallSiteLinker.cells.get(15);
      if (site == null) {
         try {
            site = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            site = CallSiteLinker.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptString13(int index, long key) {
      CallSiteLinker site = CallSiteLinker.cells.get(14);
      if (site == null) {
         try {
            site = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            site = CallSiteLinker.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptString12(int index, long key) {
      CallSiteLinker site = CallSiteLinker.cells.get(13);
      if (site == null) {
         try {
            site = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            site = CallSiteLinker.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptString11(int index, long key) {
      CallSiteLinker site = CallSiteLinker.cells.get(12);
      if (site == null) {
         try {
            site = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            site = CallSiteLinker.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptString10(int index, long key) {
      CallSiteLinker site = CallSiteLinker.cells.get(11);
      if (site == null) {
         try {
            site = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            site = CallSiteLinker.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptString9(int index, long key) {
      CallSiteLinker site = CallSiteLinker.cells.get(10);
      if (site == null) {
         try {
            site = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            site = CallSiteLinker.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptString8(int index, long key) {
      CallSiteLinker site = CallSiteLinker.cells.get(9);
      if (site == null) {
         try {
            site = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            site = CallSiteLinker.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptString7(int index, long key) {
      CallSiteLinker site = CallSiteLinker.cells.get(8);
      if (site == null) {
         try {
            site = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            site = CallSiteLinker.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptString6(int index, long key) {
      CallSiteLinker site = CallSiteLinker.cells.get(7);
      if (site == null) {
         try {
            site = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            site = CallSiteLinker.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptString5(int index, long key) {
      CallSiteLinker site = CallSiteLinker.cells.get(6);
      if (site == null) {
         try {
            site = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            site = CallSiteLinker.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptString4(int index, long key) {
      CallSiteLinker site = CallSiteLinker.cells.get(5);
      if (site == null) {
         try {
            site = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            site = CallSiteLinker.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptString3(int index, long key) {
      CallSiteLinker site = CallSiteLinker.cells.get(4);
      if (site == null) {
         try {
            site = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            site = CallSiteLinker.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptString2(int index, long key) {
      CallSiteLinker site = CallSiteLinker.cells.get(3);
      if (site == null) {
         try {
            site = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            site = CallSiteLinker.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptString1(int index, long key) {
      CallSiteLinker site = CallSiteLinker.cells.get(2);
      if (site == null) {
         try {
            site = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            site = CallSiteLinker.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptString0(int index, long key) {
      CallSiteLinker site = CallSiteLinker.cells.get(0);
      if (site == null) {
         try {
            site = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            site = CallSiteLinker.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinker site = CallSiteLinker.cells.get(1);
      if (site == null) {
         try {
            site = CallSiteLinker.keep(
               1,
               MethodHandles.lookup()
                  .findStatic(
                     LoginCore.class,
                     "",
                     bootstrapType()
                  ),
               null
            );
         } catch (ReflectiveOperationException error) {
            site = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            site = CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle) site.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] types = new Class[]{
         MethodHandles.Lookup.class, String.class, MethodType.class
      };
      return MethodType.methodType(Object.class, types);
   }

   private static MethodType decryptType() {
      Class<?>[] argTypes = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, argTypes);
   }

   // Lazily linked call sites, one cell per site; a failed link is cached as its error.
   private static final class CallSiteLinker {
      static final AtomicReferenceArray<LoginCore.CallSiteLinker> cells = new AtomicReferenceArray<>(17);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LoginCore.CallSiteLinker keep(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new LoginCore.CallSiteLinker(value, error));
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
            if (!(value instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) value).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return value;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2
               || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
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
         } else {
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
      }

      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T) error;
      }
   }
}
