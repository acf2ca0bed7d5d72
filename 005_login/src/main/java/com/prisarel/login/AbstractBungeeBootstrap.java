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

public abstract class AbstractBungeeBootstrap implements LoaderBootstrap, PluginHost, LoggerDelegate
{
  private static int serversArgumentCount;
  
  private static long fieldSeparatorKey;
  
  private final LoginPluginApi logSink;
  
  private static long addressSeparatorKey;
  
  private static int entryPrefixIndex;
  
  private final BungeeLoader loader;
  
  private static int unknownHostFlag;
  
  private final BungeeLoginPlugin loginPlugin;
  
  private static int reloadFlag;
  
  private static long entrySuffixMask;
  
  private static int entrySeparatorIndexMask;
  
  private static int errorResultIndex;
  
  private static long listPathKey;
  
  private static int addressPartCount;
  
  private static int portSeparatorIndex;
  
  private static int initialEnabledFlag = Integer.reverse(Integer.MIN_VALUE);
  
  private static int listConfigFileIndex;
  
  private static int disabledFlag;
  
  private static int publicAddressFlag;
  
  private boolean enabled = initialEnabledFlag != 0;
  
  private static int fieldPartCount;
  
  private static int missingServersMethodIndex;
  
  private static int entrySuffixIndex;
  
  private static long sectionPathMask;
  
  private static int missingServersMethodIndexMask;
  
  private static int listPathIndex;
  
  private static int hostPartIndex;
  
  private static long errorResultKey;
  
  final CallSiteLinks core;
  
  private static int missingHostFlag;
  
  private static int entryFieldIndex;
  
  // Decrypted strings, filled lazily by index
  private static String[] decodedStrings;
  
  private static int hiddenAddressIndex;
  
  private static long listConfigFileMask;
  
  private static int fieldValueIndex;
  
  private static long serversMethodNameKey;
  
  private static int emptyListResult;
  
  private static long configFileNameKey;
  
  private static int fallbackServersMethodNameIndex;
  
  private static int serversMethodNameIndexMask;
  
  // Base64 encoded, DES encrypted strings
  private static String[] encodedStrings;
  
  private static long missingServersMethodKey;
  
  private static long errorResultMask;
  
  private static int defaultFieldValue;
  
  private static int missingFieldValue;
  
  private static int serversMethodNameIndex;
  
  private static int fallbackServersMethodParameterCount;
  
  private static int fieldSeparatorIndex;
  
  private static long entryFieldKey;
  
  private static long entrySuffixKey;
  
  private static long portSeparatorKey;
  
  private static int unresolvedAddressFlag;
  
  private static int serversMethodParameterCount;
  
  private static long stringKey;
  
  private static Method serversMethod;
  
  private static long fallbackServersMethodNameMask;
  
  private static long sectionPathKey;
  
  private static int configFileNameIndex;
  
  private static long entrySeparatorKey;
  
  private static long hiddenAddressKey;
  
  private static int encodedStringCount;
  
  private static int addressSeparatorIndex;
  
  private static int emptyFieldResult;
  
  private static int decodedStringCount;
  
  private static long entryPrefixKey;
  
  private static int portSeparatorIndexMask;
  
  private static long listConfigFileKey;
  
  private static long configFileNameMask;
  
  private static long fallbackServersMethodNameKey;
  
  private static int entrySeparatorIndex;
  
  private static int defaultPort;
  
  private static int loadedFlag = Integer.reverse(Integer.MIN_VALUE);
  
  private static int fallbackPort;
  
  private static int localAddressFlag;
  
  private static int errorFieldValue;
  
  private static long addressSeparatorMask;
  
  private static int portPartIndex;
  
  private static int sectionPathIndex;
  
  public AbstractBungeeBootstrap(BungeeLoader loader, String name, ResourceDecoder resourceDecoder) {
    this.loader = loader;
    this.loginPlugin = new BungeeLoginPlugin(this);
    this.core = new CallSiteLinks(name, loader.getVersion(), resourceDecoder, this);
    this.logSink = new LogWrapper(loader.getLogger());
  }
  
  protected void stopCore() {
    if (this.core.hasHandler())
      this.core.getHandler().close(); 
  }
  
  protected void startCore() {
    if (this.core.hasHandler())
      this.core.getHandler().start(); 
  }
  
  @Override
  public CallSiteLinks getHandle() {
    return this.core;
  }
  
  protected void reloadCore() {
    if (this.core.hasHandler())
      this.core.getHandler().cancel(); 
  }
  
  protected abstract LoginPlugin[] getLoginPlugins();
  
  protected void unloadCore() {
    if (this.core.hasHandler())
      this.core.getHandler().stop(); 
  }
  
  @Override
  public PacketCodec getEventBus() {
    return getCoreFacade();
  }
  
  public void disable() {
    this.core.disable();
    this.enabled = (disabledFlag != 0);
  }
  
  public void enable() {
    this.core.enable();
  }
  
  @Override
  public Subsystem loadConfig(boolean value) {
    return getSubsystem(value);
  }
  
  @Override
  public boolean isEnabled() {
    return this.enabled;
  }
  
  public void load() {
    this.enabled = (loadedFlag != 0);
    this.core.start2();
  }
  
  public ChannelHandler2 getCoreFacade() {
    return (ChannelHandler2)this.core.getPluginDir();
  }
  
  @Override
  public void reload() {
    this.enabled = (reloadFlag != 0);
    PluginUnloader.unloadPlugin(this.loader);
  }
  
  @Override
  public String getVersion() {
    return this.core.version;
  }
  
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long derivedKey = key ^ 0x28L ^ 0x545a16a12d4de6a3L;
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      } catch (Exception exception) {
        throw new RuntimeException(StringDecoder7.B("", (byte)80, 66));
      } 
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(int)(derivedKey >>> 56L);
      for (int b = 1; b < 8; b++)
        keyBytes[b] = (byte)(int)(derivedKey << b * 8 >>> 56L); 
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
    } 
    return decodedStrings[index];
  }
  
  @Override
  public LoginHandler getServer() {
    return this.loginPlugin;
  }
  
  @Override
  public Object getPlugin() {
    return getBungeeLoader();
  }
  
  public BungeeLoader getBungeeLoader() {
    return this.loader;
  }
  
  @Override
  public String getName() {
    return this.core.name;
  }
  
  @Override
  public String toString() {
    return this.core.toString();
  }
  
  static {
    disabledFlag = Integer.reverse(0);
    reloadFlag = Integer.reverse(0);
    configFileNameIndex = (0 >>> 242 | 0 << ~242 + 1) & ~0;
    configFileNameKey = Long.reverse(2028894948658170633L);
    configFileNameMask = Long.reverse(1441151880758558720L);
    sectionPathIndex = (4 >>> 226 | 4 << ~226 + 1) & ~0;
    sectionPathKey = Long.reverse(2028894948658170633L);
    sectionPathMask = Long.reverse(1441151880758558720L);
    entryPrefixIndex = (67108864 >>> 217 | 67108864 << -217) & ~0;
    entryPrefixKey = Long.reverse(587743067899611913L);
    entrySuffixIndex = (24 >>> 67 | 24 << -67) & ~0;
    entrySuffixKey = Long.reverse(2028894948658170633L);
    entrySuffixMask = Long.reverse(1441151880758558720L);
    addressSeparatorIndex = 16384 >>> 140 | 16384 << -140;
    addressSeparatorKey = Long.reverse(2028894948658170633L);
    addressSeparatorMask = Long.reverse(1441151880758558720L);
    hostPartIndex = (0 >>> 44 | 0 << ~44 + 1) & ~0;
    addressPartCount = (8192 >>> 13 | 8192 << -13) & ~0;
    portPartIndex = 8192 >>> 173 | 8192 << -173;
    defaultPort = Integer.reverse(0);
    fallbackPort = Integer.reverse(0);
    errorResultIndex = (1342177280 >>> 188 | 1342177280 << ~188 + 1) & ~0;
    errorResultKey = Long.reverse(2028894948658170633L);
    errorResultMask = Long.reverse(1441151880758558720L);
    localAddressFlag = 1073741824 >>> 158 | 1073741824 << ~158 + 1;
    publicAddressFlag = (0 >>> 153 | 0 << -153) & ~0;
    unresolvedAddressFlag = (0 >>> 123 | 0 << ~123 + 1) & ~0;
    missingHostFlag = (16 >>> 228 | 16 << -228) & ~0;
    unknownHostFlag = 33554432 >>> 25 | 33554432 << ~25 + 1;
    entrySeparatorIndex = (1610612736 >>> 156 | 1610612736 << ~156 + 1) & ~0;
    entrySeparatorIndexMask = (-1 >>> 69 | -1 << ~69 + 1) & ~0;
    entrySeparatorKey = Long.reverse(587743067899611913L);
    hiddenAddressIndex = 458752 >>> 16 | 458752 << -16;
    hiddenAddressKey = Long.reverse(587743067899611913L);
    portSeparatorIndex = 536870912 >>> 154 | 536870912 << -154;
    portSeparatorIndexMask = (-1 >>> 245 | -1 << ~245 + 1) & ~0;
    portSeparatorKey = Long.reverse(587743067899611913L);
    listConfigFileIndex = Integer.reverse(-1879048192);
    listConfigFileKey = Long.reverse(2028894948658170633L);
    listConfigFileMask = Long.reverse(1441151880758558720L);
    listPathIndex = Integer.reverse(1342177280);
    listPathKey = Long.reverse(587743067899611913L);
    emptyListResult = Integer.reverse(0);
    entryFieldIndex = (184549376 >>> 184 | 184549376 << ~184 + 1) & ~0;
    entryFieldKey = Long.reverse(587743067899611913L);
    emptyFieldResult = 0 >>> 54 | 0 << ~54 + 1;
    fieldSeparatorIndex = (1610612736 >>> 123 | 1610612736 << ~123 + 1) & ~0;
    fieldSeparatorKey = Long.reverse(587743067899611913L);
    fieldPartCount = (524288 >>> 115 | 524288 << -115) & ~0;
    fieldValueIndex = (4 >>> 98 | 4 << -98) & ~0;
    defaultFieldValue = Integer.reverse(0);
    missingFieldValue = Integer.reverse(0);
    errorFieldValue = Integer.reverse(0);
    serversArgumentCount = Integer.reverse(0);
    decodedStringCount = 1024 >>> 102 | 1024 << ~102 + 1;
    encodedStringCount = Integer.reverse(134217728);
    serversMethodNameIndex = Integer.reverse(-1342177280);
    serversMethodNameIndexMask = Integer.reverse(-1);
    serversMethodNameKey = Long.reverse(587743067899611913L);
    serversMethodParameterCount = 0 >>> 64 | 0 << -64;
    fallbackServersMethodNameIndex = Integer.reverse(1879048192);
    fallbackServersMethodNameKey = Long.reverse(2028894948658170633L);
    fallbackServersMethodNameMask = Long.reverse(1441151880758558720L);
    fallbackServersMethodParameterCount = 0 >>> 232 | 0 << -232;
    missingServersMethodIndex = Integer.reverse(-268435456);
    missingServersMethodIndexMask = Integer.reverse(-1);
    missingServersMethodKey = Long.reverse(587743067899611913L);
    decodedStrings = new String[decodedStringCount];
    encodedStrings = new String[encodedStringCount];
    loadStrings();
    // Look up the proxy's server map accessor, trying a second name before giving up
    serversMethod = ReflectionUtil.findMethod(ProxyServer.class, serversMethodName(serversMethodNameIndex & serversMethodNameIndexMask, serversMethodNameKey), new Class[serversMethodParameterCount]);
    if (serversMethod == null)
      serversMethod = ReflectionUtil.findMethod(ProxyServer.class, fallbackServersMethodName(fallbackServersMethodNameIndex, fallbackServersMethodNameKey ^ fallbackServersMethodNameMask), new Class[fallbackServersMethodParameterCount]); 
    if (serversMethod == null)
      throw new IllegalArgumentException(missingServersMethodMessage(missingServersMethodIndex & missingServersMethodIndexMask, missingServersMethodKey)); 
  }
  
  // Call site bootstrap that links each string site to the decryptor
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(AbstractBungeeBootstrap.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)124, 70), AbstractBungeeBootstrap.class.getClassLoader())).asType(type));
    } catch (Exception exception) {
      throw new RuntimeException(StringDecoder7.E("", (byte)124, 69) + name + StringDecoder7.C("", (byte)124, 67) + type.toString(), exception);
    } 
  }
  
  @Override
  public File getDataFolder() {
    return this.loader.getDataFolder();
  }
  
  public ProxyServer getMessages() {
    return this.loader.getProxy();
  }
  
  @Nullable
  public Map<String, ServerInfo> getServers() {
    return (Map)ReflectionUtil.invokeSafely(serversMethod, 
        getMessages(), new Object[serversArgumentCount]);
  }
  
  public TaskScheduler getSubsystem(boolean value) {
    return (TaskScheduler)this.core.pickResponse(value);
  }
  
  @Override
  public LoginPluginApi getTaskManager() {
    return this.logSink;
  }
  
  @Override
  public Object getValue(int type) {
    switch (type) {
      case 0:
        {
          // Collects the configured server addresses, hiding local ones
          Map map = new HashMap<>();
          try {
            ConfigSource config = new ConfigSource(new File(getDataFolder()
                  .getParentFile().getParentFile(), configFileName(configFileNameIndex, configFileNameKey ^ configFileNameMask)));
            for (String key : config.getKeys(sectionPath(sectionPathIndex, sectionPathKey ^ sectionPathMask))) {
              String value = config.getString(entryPrefix(entryPrefixIndex, entryPrefixKey) + key
                  + entrySuffix(entrySuffixIndex, entrySuffixKey ^ entrySuffixMask));
              if (value != null && !value.isEmpty()) {
                String[] parts = value.split(addressSeparator(addressSeparatorIndex, addressSeparatorKey ^ addressSeparatorMask));
                String host = parts[hostPartIndex];
                int port = parts.length > addressPartCount
                    ? ValueCodec.parseIntegerOr(parts[portPartIndex], Integer.valueOf(defaultPort)).intValue() : fallbackPort;
                map.put(key, new InetSocketAddress(host, port));
              } 
            } 
          } catch (Throwable throwable) {
            return errorResult(errorResultIndex, errorResultKey ^ errorResultMask);
          } 
          StringBuilder builder = new StringBuilder();
          for (InetSocketAddress address : (Collection<InetSocketAddress>)map.values()) {
            int hidden;
            String hostAddress;
            if (!address.isUnresolved()) {
              InetAddress inetAddress = address.getAddress();
              hidden = !inetAddress.isLoopbackAddress() && !inetAddress.isAnyLocalAddress()
                  && !LocalAddressRange.PRIMARY.contains(inetAddress)
                  && !LocalAddressRange.SECONDARY.contains(inetAddress)
                  && !LocalAddressRange.TERTIARY.contains(inetAddress) ? publicAddressFlag : localAddressFlag;
              hostAddress = inetAddress.getHostAddress();
            } else {
              hidden = unresolvedAddressFlag;
              hostAddress = address.getHostName();
              if (hostAddress == null) {
                hidden = missingHostFlag;
              } else {
                try {
                  hostAddress = InetAddress.getByName(hostAddress).getHostAddress();
                } catch (UnknownHostException unknownHostException) {
                  hidden = unknownHostFlag;
                } 
              } 
            } 
            if (builder.length() > 0)
              builder.append(entrySeparator(entrySeparatorIndex & entrySeparatorIndexMask, entrySeparatorKey)); 
            if (hidden != 0) {
              builder.append(hiddenAddress(hiddenAddressIndex, hiddenAddressKey));
            } else {
              builder.append(hostAddress);
            } 
            builder.append(portSeparator(portSeparatorIndex & portSeparatorIndexMask, portSeparatorKey));
            builder.append(address.getPort());
          } 
          return builder.toString();
        }
      case 1:
        // Parses the number after the separator in the first listed entry
        try {
          Collection collection = (Collection)new ConfigSource(new File(getDataFolder()
                .getParentFile().getParentFile(), listConfigFileName(listConfigFileIndex, listConfigFileKey ^ listConfigFileMask))).getList(listPath(listPathIndex, listPathKey));
          if (collection == null || collection.isEmpty())
            return emptyListResult; 
          String value = (String)((Map)collection.iterator().next()).get(entryField(entryFieldIndex, entryFieldKey));
          if (value == null || value.isEmpty())
            return emptyFieldResult; 
          String[] parts = value.split(fieldSeparator(fieldSeparatorIndex, fieldSeparatorKey));
          return parts.length > fieldPartCount
              ? ValueCodec.parseIntegerOr(parts[fieldValueIndex], Integer.valueOf(defaultFieldValue)).intValue() : missingFieldValue;
        } catch (Throwable throwable) {
          return errorFieldValue;
        } 
      default:
        return null;
    } 
  }
  
  private static void loadStrings() {
    try {
      stringKey = -8010959586567121864L;
      long derivedKey = stringKey ^ 0x545a16a12d4de6a3L;
      Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(int)(derivedKey >>> 56L);
      for (int b = 1; b < 8; b++)
        keyBytes[b] = (byte)(int)(derivedKey << b * 8 >>> 56L); 
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int passes = 1;
      for (int pass = 0; pass < passes; pass++) {
        switch (pass) {
          case 0:
            encodedStrings[0] = StringDecoder7.C("", (byte)2, 67);
            encodedStrings[1] = StringDecoder7.B("", (byte)2, 66);
            encodedStrings[2] = StringDecoder7.B("", (byte)2, 66);
            encodedStrings[3] = StringDecoder7.B("", (byte)2, 66);
            encodedStrings[4] = StringDecoder7.E("", (byte)2, 69);
            encodedStrings[5] = StringDecoder7.A("", (byte)2, 65);
            encodedStrings[6] = StringDecoder7.A("", (byte)2, 65);
            encodedStrings[7] = StringDecoder7.C("", (byte)2, 67);
            encodedStrings[8] = StringDecoder7.E("", (byte)2, 69);
            encodedStrings[9] = StringDecoder7.E("", (byte)2, 69);
            encodedStrings[10] = StringDecoder7.B("", (byte)2, 66);
            encodedStrings[11] = StringDecoder7.D("", (byte)2, 68);
            encodedStrings[12] = StringDecoder7.B("", (byte)2, 66);
            encodedStrings[13] = StringDecoder7.B("", (byte)2, 66);
            encodedStrings[14] = StringDecoder7.E("", (byte)2, 69);
            encodedStrings[15] = StringDecoder7.A("", (byte)2, 65);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.A("", (byte)2, 65);
            encodedStrings[1] = StringDecoder7.B("", (byte)2, 66);
            encodedStrings[2] = StringDecoder7.E("", (byte)2, 69);
            encodedStrings[3] = StringDecoder7.D("", (byte)2, 68);
            encodedStrings[4] = StringDecoder7.C("", (byte)2, 67);
            encodedStrings[5] = StringDecoder7.F("", (byte)2, 70);
            encodedStrings[6] = StringDecoder7.F("", (byte)2, 70);
            encodedStrings[7] = StringDecoder7.C("", (byte)2, 67);
            encodedStrings[8] = StringDecoder7.B("", (byte)2, 66);
            encodedStrings[9] = StringDecoder7.C("", (byte)2, 67);
            encodedStrings[10] = StringDecoder7.A("", (byte)2, 65);
            encodedStrings[11] = StringDecoder7.B("", (byte)2, 66);
            encodedStrings[12] = StringDecoder7.F("", (byte)2, 70);
            encodedStrings[13] = StringDecoder7.F("", (byte)2, 70);
            encodedStrings[14] = StringDecoder7.A("", (byte)2, 65);
            encodedStrings[15] = StringDecoder7.C("", (byte)2, 67);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.E("", (byte)2, 69);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.A("", (byte)2, 65);
            break;
          default:
            break;
        } 
      } 
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    } 
  }
  
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
    throw (T)throwable;
  }
  
  private static String serversMethodName(int index, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null)
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError linkageError) {
        linked = Linkage.keep(0, null, linkageError);
      }  
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    } 
  }
  
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null)
      try {
        linked = Linkage.keep(1, MethodHandles.lookup()
            .findStatic(AbstractBungeeBootstrap.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException reflectiveOperationException) {
        linked = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
      } catch (LinkageError linkageError) {
        linked = Linkage.keep(1, null, linkageError);
      }  
    return (MethodHandle)linked.get();
  }
  
  private static MethodType bootstrapType() {
    Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, parameters);
  }
  
  private static MethodType decoderType() {
    Class<?>[] parameters = { int.class, long.class };
    return MethodType.methodType(String.class, parameters);
  }
  
  private static String fallbackServersMethodName(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null)
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError linkageError) {
        linked = Linkage.keep(2, null, linkageError);
      }  
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    } 
  }
  
  private static String missingServersMethodMessage(int index, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null)
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError linkageError) {
        linked = Linkage.keep(3, null, linkageError);
      }  
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    } 
  }
  
  private static String configFileName(int index, long key) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null)
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError linkageError) {
        linked = Linkage.keep(4, null, linkageError);
      }  
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    } 
  }
  
  private static String sectionPath(int index, long key) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null)
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError linkageError) {
        linked = Linkage.keep(5, null, linkageError);
      }  
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    } 
  }
  
  private static String entryPrefix(int index, long key) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null)
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError linkageError) {
        linked = Linkage.keep(6, null, linkageError);
      }  
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    } 
  }
  
  private static String entrySuffix(int index, long key) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null)
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError linkageError) {
        linked = Linkage.keep(7, null, linkageError);
      }  
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    } 
  }
  
  private static String addressSeparator(int index, long key) {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null)
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError linkageError) {
        linked = Linkage.keep(8, null, linkageError);
      }  
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    } 
  }
  
  private static String errorResult(int index, long key) {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null)
      try {
        linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError linkageError) {
        linked = Linkage.keep(9, null, linkageError);
      }  
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    } 
  }
  
  private static String entrySeparator(int index, long key) {
    Linkage linked = Linkage.cells.get(10);
    if (linked == null)
      try {
        linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError linkageError) {
        linked = Linkage.keep(10, null, linkageError);
      }  
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    } 
  }
  
  private static String hiddenAddress(int index, long key) {
    Linkage linked = Linkage.cells.get(11);
    if (linked == null)
      try {
        linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError linkageError) {
        linked = Linkage.keep(11, null, linkageError);
      }  
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    } 
  }
  
  private static String portSeparator(int index, long key) {
    Linkage linked = Linkage.cells.get(12);
    if (linked == null)
      try {
        linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError linkageError) {
        linked = Linkage.keep(12, null, linkageError);
      }  
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    } 
  }
  
  private static String listPath(int index, long key) {
    Linkage linked = Linkage.cells.get(13);
    if (linked == null)
      try {
        linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError linkageError) {
        linked = Linkage.keep(13, null, linkageError);
      }  
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    } 
  }
  
  private static String listConfigFileName(int index, long key) {
    Linkage linked = Linkage.cells.get(14);
    if (linked == null)
      try {
        linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError linkageError) {
        linked = Linkage.keep(14, null, linkageError);
      }  
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    } 
  }
  
  private static String entryField(int index, long key) {
    Linkage linked = Linkage.cells.get(15);
    if (linked == null)
      try {
        linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError linkageError) {
        linked = Linkage.keep(15, null, linkageError);
      }  
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    } 
  }
  
  private static String fieldSeparator(int index, long key) {
    Linkage linked = Linkage.cells.get(16);
    if (linked == null)
      try {
        linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError linkageError) {
        linked = Linkage.keep(16, null, linkageError);
      }  
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    } 
  }
  
  // Caches each linked call site or its linkage failure by slot
  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
    
    final Object v;
    
    final LinkageError err;
    
    Linkage(Object value, LinkageError error) {
      this.v = value;
      this.err = error;
    }
    
    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }
    
    Object get() {
      if (this.err != null)
        throw this.err; 
      return this.v;
    }
    
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object object = bootstrap.invokeWithArguments(arguments);
        if (!(object instanceof CallSite))
          throw new ClassCastException(); 
        if (!((CallSite)object).getTarget().type().equals(arguments[2]))
          throw new WrongMethodTypeException(); 
        return object;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      } 
    }
    
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap
          .type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError(); 
        return MethodHandles.identity((Class<?>)arguments[2])
          .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      } 
    }
    
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError)
        return (LinkageError)thrown.getCause(); 
      LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException)
        linkageError = new IllegalAccessError(thrown.getMessage()); 
      if (thrown instanceof NoSuchMethodException)
        linkageError = new NoSuchMethodError(thrown.getMessage()); 
      if (thrown instanceof NoSuchFieldException)
        linkageError = new NoSuchFieldError(thrown.getMessage()); 
      linkageError.initCause((thrown.getCause() == null) ? thrown : thrown
          .getCause());
      return linkageError;
    }
    
    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T)throwable;
    }
  }
}
