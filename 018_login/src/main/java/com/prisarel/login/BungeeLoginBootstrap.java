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

public class BungeeLoginBootstrap implements LoaderBootstrap, Disabler, Authenticator {
  private static long cipherSeed;

  // Key arguments handed to the string sites
  private static final long DIRECT_KEY = Long.reverse(2173236229972137007L);
  private static final long XORED_KEY = Long.reverse(-2582564976531106769L) ^ Long.reverse(-4467570830351532032L);

  private static Method serverMapMethod;

  private final ProxyBridge eventListener;

  private final AuthCore core;
  private final BungeeLoader loader;
  private final LoginPluginApi logSink;
  private boolean enabled = true;

  public BungeeLoginBootstrap(BungeeLoader loader, String pluginName) {
    this.loader = loader;
    this.eventListener = new ProxyBridge(this);
    core = new AuthCore(pluginName, loader.getVersion(), this);
    logSink = new JulLoggerAdapter(loader.getLogger());
  }

  public void disable() {
    core.stop();
    enabled = false;
  }

  @Nullable
  public Map<String, ServerInfo> getServers() {
    return (Map) ReflectionUtils.invokeQuietly(serverMapMethod, getProxy(), new Object[0]);
  }

  public ChannelRegistrar2 getChannelRegistrar() {
    return (ChannelRegistrar2) core.getModule();
  }

  public BungeeTaskScheduler getBungeeScheduler() {
    return (BungeeTaskScheduler) core.getCore();
  }

  protected void refresh() {
    if (core.hasListener()) {
      core.getActive().refresh();
    }
  }

  public void enable() {
    core.start();
  }

  @Override
  public String getDisplayName() {
    return core.displayName;
  }

  @Override
  public String getName() {
    return core.name;
  }

  @Override
  public LoginPluginApi getLogSink() {
    return logSink;
  }

  @Override
  public String toString() {
    return core.toString();
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public LoginService getLoginService() {
    return eventListener;
  }

  @Override
  public AuthCore getAuthCore() {
    return core;
  }

  protected ProductInfo[] getModuleDescriptors() {
    return new ModuleDescriptor[0];
  }

  protected void flush() {
    if (core.hasListener()) {
      core.getActive().flush();
    }
  }

  protected void sync() {
    if (core.hasListener()) {
      core.getActive().sync();
    }
  }

  public void load() {
    enabled = true;
    core.startAuth();
  }

  protected void reset() {
    if (core.hasListener()) {
      core.getActive().reset();
    }
  }

  @Override
  public TaskScheduler getScheduler() {
    return getBungeeScheduler();
  }

  @Override
  public File getDataFolder() {
    return loader.getDataFolder();
  }

  public BungeeLoader getLoader() {
    return loader;
  }

  @Override
  public Object getPlugin() {
    return getLoader();
  }

  public ProxyServer getProxy() {
    return loader.getProxy();
  }

  @Override
  public MessageCodec getMessageCodec() {
    return getChannelRegistrar();
  }

  @Override
  public void unload() {
    enabled = false;
    PluginUnloader.unloadPlugin(loader);
  }

  @Override
  public Object getInfo(int type) {
    switch (type) {
      case 0: {
        Map map = new HashMap<>();
        try {
          ConfigFile config = new ConfigFile(new File(getDataFolder().getParentFile().getParentFile(), stringSite3(0, DIRECT_KEY)));
          for (String name : config.getKeys(stringSite4(1, XORED_KEY))) {
            String value = config.getString(stringSite5(2, DIRECT_KEY) + name + stringSite6(3, DIRECT_KEY));
            if (value != null && !value.isEmpty()) {
              String[] parts = value.split(stringSite7(4, XORED_KEY));
              String host = parts[0];
              int port = parts.length > 1 ? NumberParser.parseInt(parts[1], Integer.valueOf(0)).intValue() : 0;
              map.put(name, new InetSocketAddress(host, port));
            }
          }
        } catch (Throwable e) {
          return stringSite8(5, XORED_KEY);
        }
        StringBuilder builder = new StringBuilder();
        for (InetSocketAddress address : (Collection<InetSocketAddress>) map.values()) {
          // Non-zero when the address is not shown as is
          int masked;
          String hostAddress;
          if (!address.isUnresolved()) {
            InetAddress inetAddress = address.getAddress();
            masked = !inetAddress.isLoopbackAddress() && !inetAddress.isAnyLocalAddress()
                && !AddressRange.FIRST_LOCAL.contains(inetAddress)
                && !AddressRange.SECOND_LOCAL.contains(inetAddress)
                && !AddressRange.THIRD_LOCAL.contains(inetAddress) ? 0 : 1;
            hostAddress = inetAddress.getHostAddress();
          } else {
            masked = 0;
            hostAddress = address.getHostName();
            if (hostAddress == null) {
              masked = 1;
            } else {
              try {
                hostAddress = InetAddress.getByName(hostAddress).getHostAddress();
              } catch (UnknownHostException e) {
                masked = 1;
              }
            }
          }
          if (builder.length() > 0) {
            builder.append(stringSite9(6, DIRECT_KEY));
          }
          if (masked != 0) {
            builder.append(stringSite10(7, XORED_KEY));
          } else {
            builder.append(hostAddress);
          }
          builder.append(stringSite11(8, XORED_KEY));
          builder.append(address.getPort());
        }
        return builder.toString();
      }
      case 1:
        try {
          Collection collection = (Collection) new ConfigFile(new File(getDataFolder().getParentFile().getParentFile(), stringSite13(9, DIRECT_KEY))).getList(stringSite12(10, XORED_KEY));
          if (collection == null || collection.isEmpty()) {
            return 0;
          }
          String value = (String) ((Map) collection.iterator().next()).get(stringSite14(11, XORED_KEY));
          if (value == null || value.isEmpty()) {
            return 0;
          }
          String[] parts = value.split(stringSite15(12, DIRECT_KEY));
          return parts.length > 1 ? NumberParser.parseInt(parts[1], Integer.valueOf(0)).intValue() : 0;
        } catch (Throwable e) {
          return 0;
        }
      default:
        return null;
    }
  }

  static {
    decodedStrings = new String[16];
    encodedStrings = new String[16];
    initStrings();
    serverMapMethod = ReflectionUtils.findMethodQuietly(ProxyServer.class, stringSite0(13, XORED_KEY), new Class[0]);
    if (serverMapMethod == null) {
      serverMapMethod = ReflectionUtils.findMethodQuietly(ProxyServer.class, stringSite1(14, DIRECT_KEY), new Class[0]);
    }

    if (serverMapMethod == null) {
      throw new IllegalArgumentException(stringSite2(15, DIRECT_KEY));
    }
  }

  // Links each string site to a(int, long)
  private static Object bootstrapCallSite(MethodHandles.Lookup p, String m, MethodType w) {
    try {
      return new MutableCallSite(p.findStatic(BungeeLoginBootstrap.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("",(byte) 118, 68), BungeeLoginBootstrap.class.getClassLoader())).asType(w));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.B("",(byte) 118, 66) + m + StringDecoder7.E("",(byte) 118, 69) + w.toString(), e);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  private static String a(int i, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    k ^= 67L;
    k ^= Long.parseUnsignedLong("3d0133e7b61253dd", 16);
    if (decodedStrings[i] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.C("",(byte) 8, 67));
      }

      byte[] b = new byte[8];
      b[0] = (byte) (k >>> 56);
      for (int j = 1; j < 8; j++) {
        b[j] = (byte) (k << j * 8 >>> 56);
      }

      cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
      decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
    }
    return decodedStrings[i];
  }

  private static void initStrings() {
    try {
      cipherSeed = -852871118958685125L;
      String k = String.valueOf(cipherSeed);
      String j = String.valueOf(Long.parseUnsignedLong("3d0133e7b61253dd", 16));

      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

      byte[] b = new byte[8];
      long k2 = Long.parseLong(k) ^ Long.parseUnsignedLong(j);
      b[0] = (byte) (k2 >>> 56);
      for (int i = 1; i < 8; i++) {
        b[i] = (byte) (k2 << i * 8 >>> 56);
      }

      cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
      for (int i = 0; i < 1; i++) {
        switch (i) {
          case 0:
            encodedStrings[0] = StringDecoder7.B("",(byte) 80, 66);
            encodedStrings[1] = StringDecoder7.F("",(byte) 80, 70);
            encodedStrings[2] = StringDecoder7.F("",(byte) 80, 70);
            encodedStrings[3] = StringDecoder7.F("",(byte) 80, 70);
            encodedStrings[4] = StringDecoder7.B("",(byte) 80, 66);
            encodedStrings[5] = StringDecoder7.D("",(byte) 80, 68);
            encodedStrings[6] = StringDecoder7.A("",(byte) 80, 65);
            encodedStrings[7] = StringDecoder7.A("",(byte) 80, 65);
            encodedStrings[8] = StringDecoder7.B("",(byte) 80, 66);
            encodedStrings[9] = StringDecoder7.A("",(byte) 80, 65);
            encodedStrings[10] = StringDecoder7.F("",(byte) 80, 70);
            encodedStrings[11] = StringDecoder7.F("",(byte) 80, 70);
            encodedStrings[12] = StringDecoder7.D("",(byte) 80, 68);
            encodedStrings[13] = StringDecoder7.E("",(byte) 80, 69);
            encodedStrings[14] = StringDecoder7.F("",(byte) 80, 70);
            encodedStrings[15] = StringDecoder7.C("",(byte) 80, 67);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.E("",(byte) 80, 69);
            encodedStrings[1] = StringDecoder7.A("",(byte) 80, 65);
            encodedStrings[2] = StringDecoder7.B("",(byte) 80, 66);
            encodedStrings[3] = StringDecoder7.E("",(byte) 80, 69);
            encodedStrings[4] = StringDecoder7.C("",(byte) 80, 67);
            encodedStrings[5] = StringDecoder7.E("",(byte) 80, 69);
            encodedStrings[6] = StringDecoder7.A("",(byte) 80, 65);
            encodedStrings[7] = StringDecoder7.E("",(byte) 80, 69);
            encodedStrings[8] = StringDecoder7.C("",(byte) 80, 67);
            encodedStrings[9] = StringDecoder7.B("",(byte) 80, 66);
            encodedStrings[10] = StringDecoder7.D("",(byte) 80, 68);
            encodedStrings[11] = StringDecoder7.E("",(byte) 80, 69);
            encodedStrings[12] = StringDecoder7.C("",(byte) 80, 67);
            encodedStrings[13] = StringDecoder7.D("",(byte) 80, 68);
            encodedStrings[14] = StringDecoder7.D("",(byte) 80, 68);
            encodedStrings[15] = StringDecoder7.E("",(byte) 80, 69);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.D("",(byte) 80, 68);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.A("",(byte) 80, 65);
            break;
          default:
            break;
        }
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private static final class CallSiteLinkage {
    private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(17);

    private final Object value;
    private final LinkageError error;

    private CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    private static CallSiteLinkage keep(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
      return cells.get(index);
    }

    private Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    private static Object site(MethodHandle handle, Object... args) {
      try {
        Object value = handle.invokeWithArguments(args);
        if (!(value instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) value).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return value;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    private static Object constant(MethodHandle handle, Object... args) {
      try {
        if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    private static LinkageError failure(ReflectiveOperationException failure) {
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

    private static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }

  private static String stringSite0(int i, long k) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(BungeeLoginBootstrap.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException failure) {
        linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
  }

  private static MethodType stringSiteType() {
    return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
  }

  private static String stringSite1(int i, long k) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static String stringSite2(int i, long k) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static String stringSite3(int i, long k) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static String stringSite4(int i, long k) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static String stringSite5(int i, long k) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static String stringSite6(int i, long k) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static String stringSite7(int i, long k) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static String stringSite8(int i, long k) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static String stringSite9(int i, long k) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static String stringSite10(int i, long k) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static String stringSite11(int i, long k) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static String stringSite12(int i, long k) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static String stringSite13(int i, long k) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(14, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static String stringSite14(int i, long k) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(15, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static String stringSite15(int i, long k) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(16, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static String[] decodedStrings;

  private static String[] encodedStrings;
}
