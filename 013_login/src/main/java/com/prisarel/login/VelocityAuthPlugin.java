package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.proxy.velocity.nLoginVelocity;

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

public class VelocityAuthPlugin extends AbstractLoginTask {
  private static int cacheSize;
  private static int maskO; private static long keyY; private static int keyAc; private static long keyS; private static long keyI; private static int maskZ;

  private static int maskJ; private static long keyAb; private static long keyAg;

  private static long keyT; private static int maskK; private static int indexAi;

  private static long keyAe; private static long keyAd; private static int indexAj; private static long keyG;

  private static long keyV; private static int maskAf; private static long keyAh;

  private static long keyL; private static long keyQ; private static int argArrayLen;

  private static long keyX; private static int indexAk; private static int reverseZero;

  private static int maskP; private static long keyAa; private static int encryptedCount; private static long desKeySeed;

  private static String[] encryptedStrings; private static int maskR; private static String[] decodedStrings; private static int maskW;
  private final nLoginVelocity proxy;
  private final PluginMessageListener2 sessionHandler;

  static {CallSiteCache.cells = new AtomicReferenceArray<>(10);
  reverseZero = Integer.reverse(0);
  keyG = Long.reverse(3430756614572635891L);
  keyI = Long.reverse(2305843009213693952L);
  maskJ = 16 >>> 4 | 16 << -4;
  maskK = Integer.reverse(-1);
  keyL = Long.reverse(1124913605358941939L);
  maskO = Integer.reverse(1073741824);
  maskP = (-1 >>> 33 | -1 << -33) & ~0;
  keyQ = Long.reverse(1124913605358941939L);
  maskR = Integer.reverse(-1073741824);
  keyS = Long.reverse(3430756614572635891L);
  keyT = Long.reverse(2305843009213693952L);
  argArrayLen = Integer.reverse(536870912);
  keyV = Long.reverse(1124913605358941939L);
  maskW = 83886080 >>> 184 | 83886080 << ~184 + 1;
  keyX = Long.reverse(3430756614572635891L);
  keyY = Long.reverse(2305843009213693952L);
  maskZ = Integer.reverse(1610612736);
  keyAa = Long.reverse(3430756614572635891L);
  keyAb = Long.reverse(2305843009213693952L);
  keyAc = 1835008 >>> 146 | 1835008 << ~146 + 1;
  keyAd = Long.reverse(3430756614572635891L);
  keyAe = Long.reverse(2305843009213693952L);
  maskAf = Integer.reverse(268435456);
  keyAg = Long.reverse(3430756614572635891L);
  keyAh = Long.reverse(2305843009213693952L);
  indexAi = Integer.reverse(0);
  indexAj = Integer.reverse(0);
  indexAk = (0 >>> 40 | 0 << ~40 + 1) & ~0;
  cacheSize = 1152 >>> 167 | 1152 << -167;
  encryptedCount = (-2147483644 >>> 127 | -2147483644 << -127) & ~0;
  decodedStrings = new String[cacheSize];
  encryptedStrings = new String[encryptedCount];
  initStrings();}

  // Looked up by name by the call-site bootstrap.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
      IllegalBlockSizeException {
    long k = key ^ 4L ^ 0X513F38600EFA79CAL;
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory skf;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.D("", (byte) 42, 68));
      }
      byte[] raw = new byte[8];
      raw[0] = (byte) (int) (k >>> 56);
      for (int i = 1; i < 8; i++)
        raw[i] = (byte) (int) (k << i * 8 >>> 56);
      cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
      decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }

  @Override
  public void prepareLogin() {
    ChannelBridge channel = proxy.getChannelBridge();
    channel.registerChannel(proxy.getPrimaryChannel(), sessionHandler);
    channel.registerChannel(proxy.getSecondaryChannel(), sessionHandler);

    proxy.register(new ConnectionListener(proxy, proxy.getCore()), new CommandEntry[indexAi]);
    proxy.register(new ProxyLoginListener(proxy, proxy.getCore()), new CommandEntry[indexAj]);
    proxy.register(new AuthEventListener(proxy, proxy.getCore()), new CommandEntry[indexAk]);
  }

  private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
    try {
      return new MutableCallSite(
          lookup.findStatic(VelocityAuthPlugin.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 97, 68),
              VelocityAuthPlugin.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.A("", (byte) 97, 65) + name + StringDecoder7.D("", (byte) 97, 68)
          + type.toString(), e);
    }
  }

  @Override
  public nLoginAPI getApi() {
    return new NLoginBridge2(proxy.getCore());
  }

  @Override
  public EncryptedStringsBootstrap getPlayerStore() {
    return new EncryptedStringsBootstrap(proxy.getCore());
  }

  private static void initStrings() {
    try {
      desKeySeed = -3499800128439567884L;
      long k = desKeySeed ^ 0X513F38600EFA79CAL;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] raw = new byte[8];
      raw[0] = (byte) (int) (k >>> 56);
      for (int i = 1; i < 8; i++)
        raw[i] = (byte) (int) (k << i * 8 >>> 56);
      cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
      for (int i = 0, count = 1; i < count; i++)
        switch (i) {
          case 0 -> {
            encryptedStrings[0] = StringDecoder7.A("", (byte) 34, 65);
            encryptedStrings[1] = StringDecoder7.C("", (byte) 34, 67);
            encryptedStrings[2] = StringDecoder7.F("", (byte) 34, 70);
            encryptedStrings[3] = StringDecoder7.C("", (byte) 34, 67);
            encryptedStrings[4] = StringDecoder7.E("", (byte) 34, 69);
            encryptedStrings[5] = StringDecoder7.A("", (byte) 34, 65);
            encryptedStrings[6] = StringDecoder7.B("", (byte) 34, 66);
            encryptedStrings[7] = StringDecoder7.E("", (byte) 34, 69);
            encryptedStrings[8] = StringDecoder7.B("", (byte) 34, 66);
          }
          case 1 -> {
            encryptedStrings[0] = StringDecoder7.F("", (byte) 34, 70);
            encryptedStrings[1] = StringDecoder7.C("", (byte) 34, 67);
            encryptedStrings[2] = StringDecoder7.D("", (byte) 34, 68);
            encryptedStrings[3] = StringDecoder7.A("", (byte) 34, 65);
            encryptedStrings[4] = StringDecoder7.F("", (byte) 34, 70);
            encryptedStrings[5] = StringDecoder7.E("", (byte) 34, 69);
            encryptedStrings[6] = StringDecoder7.E("", (byte) 34, 69);
            encryptedStrings[7] = StringDecoder7.D("", (byte) 34, 68);
            encryptedStrings[8] = StringDecoder7.F("", (byte) 34, 70);
          }
          case 2 -> encryptedStrings[0] = StringDecoder7.F("", (byte) 34, 70);
          case 4 -> encryptedStrings[0] = StringDecoder7.E("", (byte) 34, 69);
          default -> {
          }
        }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public void performLogin() {
    ChannelBridge channel = proxy.getChannelBridge();
    channel.unregister(proxy.getPrimaryChannel());
    channel.unregister(proxy.getSecondaryChannel());
  }

  public VelocityAuthPlugin(nLoginVelocity proxy) {
    super(proxy);
    this.proxy = proxy;
    this.sessionHandler = new PluginMessageListener2(proxy);
  }

  @Override
  public void shutdown() {
    super.shutdown();
    // Logs a notice when Velocity is set to prevent client proxy connections.
    if (ConfigSettings.velocity.isEnabled() && ((VelocityBootstrap) proxy).getProxy().getConfiguration().shouldPreventClientProxyConnections()) {
      String velocityVersion = ((VelocityBootstrap) proxy).getProxy().getVersion().getName();
      String property = linkedCall0(reverseZero, keyG ^ keyI);
      if (Messenger2.isCompact()) {
        AuthLogger.log(linkedCall1(maskJ & maskK, keyL) + property + linkedCall2(maskO & maskP, keyQ) + velocityVersion + linkedCall3(maskR, keyS ^ keyT));
        AuthLogger.log(linkedCall4(argArrayLen, keyV));
      } else {
        AuthLogger.log(linkedCall5(maskW, keyX ^ keyY) + property + linkedCall6(maskZ, keyAa ^ keyAb) + velocityVersion + linkedCall7(keyAc, keyAd ^ keyAe));
        AuthLogger.log(linkedCall8(maskAf, keyAg ^ keyAh));
      }
    }
  }

  @Override
  public LoginService getSettings() {
    return new VelocityAuthHandler(proxy, sessionHandler);
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String linkedCall0(int a, long b) {CallSiteCache linked = CallSiteCache.cells.get(0);
    if (linked == null) {
      try {linked = CallSiteCache.keep(0, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", stringType()), null);} catch (LinkageError e) {
        linked = CallSiteCache.keep(0, null, e);}
    }
    try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);} catch (Throwable t) {throw CallSiteCache.pass(t);}}

  // Bootstrap handle shared by the string call sites.
  private static MethodHandle linkedHandle() {CallSiteCache linked = CallSiteCache.cells.get(1);
    if (linked == null) {
      try {linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(VelocityAuthPlugin.class, "", lookupType()), null);} catch (ReflectiveOperationException e) {
        linked = CallSiteCache.keep(1, null, CallSiteCache.failure(e));} catch (LinkageError e) {
        linked = CallSiteCache.keep(1, null, e);}
    }
    return (MethodHandle) linked.get();}

  private static MethodType lookupType() {Class<?>[] pTypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
  return MethodType.methodType(Object.class, pTypes);}

  private static MethodType stringType() {Class<?>[] pTypes = { int.class, long.class };
  return MethodType.methodType(String.class, pTypes);}

  private static String linkedCall1(int a, long b) {CallSiteCache linked = CallSiteCache.cells.get(2);
    if (linked == null) {
      try {linked = CallSiteCache.keep(2, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", stringType()), null);} catch (LinkageError e) {
        linked = CallSiteCache.keep(2, null, e);}
    }
    try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);} catch (Throwable t) {throw CallSiteCache.pass(t);}}

  private static String linkedCall2(int a, long b) {CallSiteCache linked = CallSiteCache.cells.get(3);
    if (linked == null) {
      try {linked = CallSiteCache.keep(3, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", stringType()), null);} catch (LinkageError e) {
        linked = CallSiteCache.keep(3, null, e);}
    }
    try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);} catch (Throwable t) {throw CallSiteCache.pass(t);}}

  private static String linkedCall3(int a, long b) {CallSiteCache linked = CallSiteCache.cells.get(4);
    if (linked == null) {
      try {linked = CallSiteCache.keep(4, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", stringType()), null);} catch (LinkageError e) {
        linked = CallSiteCache.keep(4, null, e);}
    }
    try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);} catch (Throwable t) {throw CallSiteCache.pass(t);}}

  private static String linkedCall4(int a, long b) {CallSiteCache linked = CallSiteCache.cells.get(5);
    if (linked == null) {
      try {linked = CallSiteCache.keep(5, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", stringType()), null);} catch (LinkageError e) {
        linked = CallSiteCache.keep(5, null, e);}
    }
    try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);} catch (Throwable t) {throw CallSiteCache.pass(t);}}

  private static String linkedCall5(int a, long b) {CallSiteCache linked = CallSiteCache.cells.get(6);
    if (linked == null) {
      try {linked = CallSiteCache.keep(6, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", stringType()), null);} catch (LinkageError e) {
        linked = CallSiteCache.keep(6, null, e);}
    }
    try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);} catch (Throwable t) {throw CallSiteCache.pass(t);}}

  private static String linkedCall6(int a, long b) {CallSiteCache linked = CallSiteCache.cells.get(7);
    if (linked == null) {
      try {linked = CallSiteCache.keep(7, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", stringType()), null);} catch (LinkageError e) {
        linked = CallSiteCache.keep(7, null, e);}
    }
    try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);} catch (Throwable t) {throw CallSiteCache.pass(t);}}

  private static String linkedCall7(int a, long b) {CallSiteCache linked = CallSiteCache.cells.get(8);
    if (linked == null) {
      try {linked = CallSiteCache.keep(8, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", stringType()), null);} catch (LinkageError e) {
        linked = CallSiteCache.keep(8, null, e);}
    }
    try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);} catch (Throwable t) {throw CallSiteCache.pass(t);}}

  private static String linkedCall8(int a, long b) {CallSiteCache linked = CallSiteCache.cells.get(9);
    if (linked == null) {
      try {linked = CallSiteCache.keep(9, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", stringType()), null);} catch (LinkageError e) {
        linked = CallSiteCache.keep(9, null, e);}
    }
    try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);} catch (Throwable t) {throw CallSiteCache.pass(t);}}

  private static final class CallSiteCache {
    static AtomicReferenceArray<CallSiteCache> cells;
    final Object value;
    final LinkageError error;

    CallSiteCache(Object v, LinkageError e) {this.value = v;this.error = e;}

    static CallSiteCache keep(int index, Object value, LinkageError error) {cells.compareAndSet(index, null, new CallSiteCache(value, error));
      return cells.get(index);
    }

    Object get() {if (error != null) {throw error;} return value;}

    static Object site(MethodHandle bootstrap, Object... arguments) {try {Object site = bootstrap.invokeWithArguments(arguments);
      if (!(site instanceof CallSite)) {throw new ClassCastException();} if (!((CallSite) site).getTarget().type().equals(arguments[2])) {throw new WrongMethodTypeException();} return site;} catch (Error err) {
      throw err;} catch (Throwable thr) {throw new BootstrapMethodError(thr);}}

    static Object constant(MethodHandle bootstrap, Object... arguments) {try {if (!(bootstrap.type().parameterCount() < 2) && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {return MethodHandles.identity((Class<?>) arguments[2])
        .invoke(bootstrap.invokeWithArguments(arguments));} throw new BootstrapMethodError();} catch (Error err) {throw err;} catch (Throwable thr) {throw new BootstrapMethodError(thr);}}

    static LinkageError failure(ReflectiveOperationException e) {if (e.getCause() instanceof LinkageError) {return (LinkageError) e.getCause();} LinkageError result = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {result = new IllegalAccessError(e.getMessage());} if (e instanceof NoSuchMethodException) {result = new NoSuchMethodError(e.getMessage());}
      if (e instanceof NoSuchFieldException) {result = new NoSuchFieldError(e.getMessage());} result.initCause(e.getCause() == null ? e : e.getCause());
      return result;}

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {throw (T) (thrown);}
  }
}
