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

final class BungeePlatform implements LoginModule {
  private static long poolKeyB;
  private static int argCountA;

  static {
    verboseFlag = Integer.reverse(Integer.MIN_VALUE);
    secureFlag = Integer.reverse(0);
    maskD = Integer.reverse(0);
    maskE = (-1 >>> 170 | -1 << -170) & ~0;
    keyF = Long.reverse(-8466029530142109495L);
    indexG = Integer.reverse(Integer.MIN_VALUE);
    keyH = Long.reverse(-2124961254804451127L);
    keyI = Long.reverse(7493989779944505344L);
    resultJ = 0 >>> 0 | 0 << 0;
    lengthK = 64 >>> 165 | 64 << -165;
    keyL = Long.reverse(-2124961254804451127L);
    keyM = Long.reverse(7493989779944505344L);
    lengthN = (201326592 >>> 250 | 201326592 << -250) & ~0;
    keyO = Long.reverse(-2124961254804451127L);
    poolKeyB = Long.reverse(7493989779944505344L);
    argCountA = 0 >>> 38 | 0 << 38;
    resultR = 268435456 >>> 220 | 268435456 << -220;
    authorIndex = Integer.reverse(536870912);
    keyT = Long.reverse(-2124961254804451127L);
    keyU = Long.reverse(7493989779944505344L);
    indexV = Integer.reverse(-1610612736);
    keyW = Long.reverse(-2124961254804451127L);
    keyX = Long.reverse(7493989779944505344L);
    argCountY = (0 >>> 152 | 0 << 152) & ~0;
    resultZ = Integer.reverse(Integer.MIN_VALUE);
    indexAa = Integer.reverse(1610612736);
    keyAb = Long.reverse(-2124961254804451127L);
    keyC = Long.reverse(7493989779944505344L);
    decodedCount = (56 >>> 195 | 56 << -195) & ~0;
    encodedCount = Integer.reverse(-536870912);
    decodedStrings = new String[BungeePlatform.decodedCount];
    encodedStrings = new String[BungeePlatform.encodedCount];

    initStrings();
  }

  @Generated
  public BungeePlatform(AbstractBungeeLoginPlugin bridge) {
    this.bridge = bridge;
  }

  private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
    try {
      return new MutableCallSite(
          caller
              .findStatic(
                  BungeePlatform.class,
                  new String(new byte[] {'a'}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      StringDecoder7.D("", (byte) 39, 68),
                      BungeePlatform.class.getClassLoader()))
              .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.A("", (byte) 39, 65) + name + StringDecoder7.F("", (byte) 39, 70) + type.toString(), e);
    }
  }

  // Looked up by name from the bootstrap method; decrypts and caches the pooled string at the given index.
  private static String a(int index, long seed)
      throws InvalidAlgorithmParameterException,
          InvalidKeyException,
          InvalidKeySpecException,
          BadPaddingException,
          IllegalBlockSizeException {
    final long fixedId = 0x16L, constId = 0x87cc5650c13b1958L;
    long key = seed ^ fixedId ^ constId;
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(
            StringDecoder7.F("", (byte) 28, 70));
      }
      byte[] decode = new byte[8];
      decode[0] = (byte) (key >>> 7 * 8);
      for (int i = 1; i < 8; i++) {
        decode[i] = (byte) (key << i * 8 >>> 7 * 8);
      }
      cipher.init(
          Cipher.DECRYPT_MODE,
          keyFactory.generateSecret(new DESKeySpec(decode)),
          new IvParameterSpec(new byte[8]));
      decodedStrings[index] =
          new String(
              cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
              StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }

  private static void initStrings() {
    final long constId = 0x87cc5650c13b1958L;
    try {
      key = -7851577680297639609L;
      long key = BungeePlatform.key ^ constId;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] decode = new byte[8];
      decode[0] = (byte) (key >>> 7 * 8);
      for (int i = 1; i < 8; i++) {
        decode[i] = (byte) (key << i * 8 >>> 7 * 8);
      }
      cipher.init(
          Cipher.DECRYPT_MODE,
          keyFactory.generateSecret(new DESKeySpec(decode)),
          new IvParameterSpec(new byte[8]));
      for (int id = 0; id < 1; id++) {
        switch (id) {
          case 0:
            encodedStrings[0] = StringDecoder7.F("", (byte) 64, 70);
            encodedStrings[1] = StringDecoder7.F("", (byte) 64, 70);
            encodedStrings[2] = StringDecoder7.A("", (byte) 64, 65);
            encodedStrings[3] = StringDecoder7.B("", (byte) 64, 66);
            encodedStrings[4] = StringDecoder7.F("", (byte) 64, 70);
            encodedStrings[5] = StringDecoder7.F("", (byte) 64, 70);
            encodedStrings[6] = StringDecoder7.E("", (byte) 64, 69);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.B("", (byte) 64, 66);
            encodedStrings[1] = StringDecoder7.C("", (byte) 64, 67);
            encodedStrings[2] = StringDecoder7.B("", (byte) 64, 66);
            encodedStrings[3] = StringDecoder7.C("", (byte) 64, 67);
            encodedStrings[4] = StringDecoder7.E("", (byte) 64, 69);
            encodedStrings[5] = StringDecoder7.C("", (byte) 64, 67);
            encodedStrings[6] = StringDecoder7.A("", (byte) 64, 65);
          	break;
          case 2:
            encodedStrings[0] = StringDecoder7.F("", (byte) 64, 70);
          	break;
          case 4:
            encodedStrings[0] = StringDecoder7.F("", (byte) 64, 70);
          	break;
          default:
          	break;
        }
      }
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
    throw (T) ex;
  }

  private static int verboseFlag;

  private final AbstractBungeeLoginPlugin bridge;

  @Override
  public ChannelPayload getScheduler() {
    return new PlayerSessionListener(bridge, bridge.getProxy());
  }

  @Override
  public void enable() {
    bridge.enable();
  }

  @Override
  public void reload() {
    bridge.reload();
  }

  @Override
  public PlatformRegistry getRegistry() {
    ProxyServer proxy = bridge.getProxy();
    return new BungeeProxyBridge(bridge, proxy, ConsoleWrapper.wrap(proxy, proxy.getConsole()));
  }

  private static int enabledFlag = Integer.reverse(0);

  @Override
  public void onEnable() {
    try {
      Map<String, ServerInfo> serverMap = bridge.getServerMap();
      if (serverMap != null && !serverMap.isEmpty()) {
        List<String> configEntries = serverMap.entrySet().stream()
            .map(e -> e.getKey() + decryptSite0(indexAa, keyAb ^ keyC) + ((ServerInfo) e.getValue()).getSocketAddress())
            .collect(Collectors.toList());
        bridge
            .messenger
            .getChannels()
            .getSender()
            .send(decryptSite1(maskD & BungeePlatform.maskE, keyF),
                String.join(decryptSite2(indexG, keyH ^ keyI), configEntries));
      }
    } catch (NoSuchMethodError ignored) {
    }
  }

  @Override
  public TaskScheduler forMode(boolean async) {
    return new BungeeTaskScheduler(bridge.getPlugin());
  }

  @Override
  public BytecodeEntry[] getListeners() {
    return bridge.getPluginInfos();
  }

  private static int secureFlag;

  @Override
  public PacketCodec getCommands() {
    return new MainConfig(bridge);
  }

  @Override
  public void onDisable() {
    PluginLogger.shutdown(bridge, enabledFlag != 0, verboseFlag != 0);
  }

  @Override
  public ChannelPayload getStorage() {
    return new CommandFilter(bridge);
  }

  @Override
  public EncodedSettings getConfig() {
    ProxyServer proxy = bridge.getProxy();
    return new EncodedSettings(
        proxy.getName(),
        proxy.getVersion(),
        proxy.getVersion(),
        AuthAction.defaultValue,
        secureFlag != 0);
  }

  // Verifies the plugin description's name and author, logging each mismatch.
  @Override
  public boolean hasAccount(String expectedAuthor) {
    int result = resultJ;
    final PluginDescription description = bridge.getPlugin().getDescription();
    if (!description.getName().equals(expectedAuthor)) {
      PluginLogger.log(decryptSite3(lengthK, keyL ^ keyM) + description.getName() + decryptSite4(lengthN, keyO ^ poolKeyB), new Object[argCountA]);
      result = resultR;
    }
    if (!description.getAuthor().equals(decryptSite5(authorIndex, keyT ^ keyU))) {
      PluginLogger.log(decryptSite6(indexV, keyW ^ keyX), new Object[argCountY]);
      result = resultZ;
    }
    return (result & 0x01) != 0;
  }

  @Override
  public void stop() {
    bridge.stop();
  }

  @Override
  public void start() {
    bridge.start();
  }

  private static final class CallSiteLinker {
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(8);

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
        return MethodHandles.identity((Class<?>) arguments[2])
            .invoke(bootstrap.invokeWithArguments(arguments));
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

  private static String decryptSite0(int p0, long p1) {
    CallSiteLinker linked = CallSiteLinker.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinker linked = CallSiteLinker.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(BungeePlatform.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType decryptType() {
    Class<?>[] parameters = new Class<?>[] {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String decryptSite1(int p0, long p1) {
    CallSiteLinker linked = CallSiteLinker.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static String decryptSite2(int p0, long p1) {
    CallSiteLinker linked = CallSiteLinker.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static String decryptSite3(int p0, long p1) {
    CallSiteLinker linked = CallSiteLinker.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static String decryptSite4(int p0, long p1) {
    CallSiteLinker linked = CallSiteLinker.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static String decryptSite5(int p0, long p1) {
    CallSiteLinker linked = CallSiteLinker.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static String decryptSite6(int p0, long p1) {
    CallSiteLinker linked = CallSiteLinker.cells.get(7);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static int maskD;

  private static int maskE;

  private static long keyF;

  private static int indexG;

  private static long keyH;

  private static long keyI;

  private static int resultJ;

  private static int lengthK;

  private static long keyL;

  private static long keyM;

  private static int lengthN;

  private static long keyO;

  private static int resultR;

  private static int authorIndex;

  private static long keyT;

  private static long keyU;

  private static int indexV;

  private static long keyW;

  private static long keyX;

  private static int argCountY;

  private static int resultZ;

  private static int indexAa;

  private static long keyAb;

  private static long keyC;

  private static int decodedCount;

  private static int encodedCount;

  private static long key;

  private static String[] decodedStrings;

  private static String[] encodedStrings;
}
