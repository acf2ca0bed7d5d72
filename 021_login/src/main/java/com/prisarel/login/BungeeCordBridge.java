/*
 * Adapts a BungeeCord proxy to the AuthenticationController interface. Most lifecycle and factory
 * methods forward to the injected BungeeLoginBootstrap or wrap its ProxyServer in Bungee-specific
 * objects. Text used at runtime (a report key, separators, warning messages, an expected author)
 * is fetched by index through private accessors. Each accessor lazily links a MutableCallSite
 * whose target is the static method a, which DES-decrypts a Base64 entry of encodedStrings and
 * caches the result in decodedStrings. The static initializer must finish first, because it sets
 * the index and key fields and fills encodedStrings; CallSiteCache keeps each accessor's link
 * result so linking happens at most once per slot.
 */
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

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.plugin.PluginDescription;

@RequiredArgsConstructor
final class BungeeCordBridge implements AuthenticationController {
  /**
   * Base64 ciphertexts, filled once by initStrings and read by a; a slot's index is the same in
   * decodedStrings.
   */
  private static String[] encodedStrings;
  private static int keyB;
  private static int seedAa;
  private static long seedD;
  private static int keyI;
  private static int keyV;
  private static int seedW;
  private static int limitAb;
  private static long keyK;
  private static long limitZ;
  private static long indexS;
  private static long flagF;
  private static int keyT;
  private static int seedX;
  private static long keyC;
  private static long indexN;
  /**
   * Lazy cache of plaintexts, one slot per entry of encodedStrings; a null slot means that entry
   * has not been decrypted yet.
   */
  private static String[] decodedStrings;
  private static int keyO;
  private static long indexG;
  private static int sizeJ;
  private static long keyM;
  private static long keyY;
  private static int flagH;
  private static int keyE;
  private static long keyU;
  private static int keyP;
  private static long limitR;
  /**
   * Supplied through the Lombok-generated constructor; every instance method reads the proxy,
   * plugin, servers or lifecycle operations from here.
   */
  private final BungeeLoginBootstrap bootstrap;
  private static int keyQ;
  /**
   * Starts at Integer.reverse(0), which is 0, and nothing shown assigns it again, so
   * getPlatformInfo passes false for its last argument.
   */
  private static int serverFlag = Integer.reverse(0);
  private static int keyL;

  static {
    // The order here matters: the array sizes below come from seedAa and limitAb, and initStrings
    // writes into encodedStrings, so both must be set first. As a worked value, seedAa is
    // Integer.reverse(0xE0000000), which is 7, and limitAb rotates 7 << 27 right by 27, also 7, so
    // each array has seven slots.
    keyB = Integer.reverse(0);
    seedD = Long.reverse(-2825724899866743807L);
    keyE = Integer.reverse(Integer.MIN_VALUE);
    flagF = Long.reverse(200694049726229505L);
    indexG = Long.reverse(-2738188573441261568L);
    flagH = (0 >>> 1 | 0 << -1) & ~0;
    keyI = Integer.reverse(1073741824);
    sizeJ = (-1 >>> 213 | -1 << ~213 + 1) & ~0;
    keyK = Long.reverse(-2825724899866743807L);
    keyL = 1572864 >>> 83 | 1572864 << -83;
    keyM = Long.reverse(200694049726229505L);
    indexN = Long.reverse(-2738188573441261568L);
    keyO = Integer.reverse(0);
    keyP = Integer.reverse(Integer.MIN_VALUE);
    keyQ = 524288 >>> 145 | 524288 << ~145 + 1;
    limitR = Long.reverse(200694049726229505L);
    indexS = Long.reverse(-2738188573441261568L);
    keyT = Integer.reverse(-1610612736);
    keyU = Long.reverse(-2825724899866743807L);
    keyV = Integer.reverse(0);
    seedW = 131072 >>> 209 | 131072 << ~209 + 1;
    seedX = Integer.reverse(1610612736);
    keyY = Long.reverse(200694049726229505L);
    limitZ = Long.reverse(-2738188573441261568L);
    seedAa = Integer.reverse(-536870912);
    limitAb = (939524096 >>> 251 | 939524096 << -251) & ~0;
    // Both arrays are sized before initStrings runs because it writes encodedStrings[0] through
    // [6] directly.
    decodedStrings = new String[seedAa];
    encodedStrings = new String[limitAb];
    initStrings();
  }

  @Override
  public void close() {
    bootstrap.close();
  }

  @Override
  public ConsoleAccess getConsole() {
    ProxyServer server = bootstrap.getProxy();
    // The console sender is wrapped with BungeeSenders so callers get the platform-neutral sender
    // type rather than a raw Bungee one.
    return new BungeeConsoleAccess(bootstrap, server, BungeeSenders.wrap(server, server.getConsole()));
  }

  @Override
  public PlatformInfo getPlatformInfo() {
    ProxyServer server = bootstrap.getProxy();
    // The proxy version is passed for two separate parameters of PlatformInfo.
    return new PlatformInfo(server.getName(), server.getVersion(), server.getVersion(),
        PlatformType.PROXY, serverFlag != 0);
  }

  @Override
  public PlatformService createProxyService() {
    return new BungeeProxyService(bootstrap, bootstrap.getProxy());
  }

  @Override
  public void reload() {
    bootstrap.reload();
  }

  @Override
  public PlatformHandler createHandler() {
    return new BungeePlatformHandler(bootstrap);
  }

  @Override
  public void reportServers() {
    try {
      // Each server becomes one "name, separator, socket address" entry, and the entries are
      // joined with a second looked-up delimiter. The result is stored in the reporter's detail
      // map under a looked-up key, and a null or empty map adds nothing.
      Map<String, ServerInfo> map = bootstrap.getServers();
      if (map != null && !map.isEmpty()) {
        List<String> list = map.entrySet().stream()
            .map(entry -> entry.getKey() + addressSeparator(seedX, keyY ^ limitZ)
                + entry.getValue().getSocketAddress())
            .collect(Collectors.toList());
        bootstrap.core.getReporter().getDetails()
            .put(decodeKey(keyB, seedD), String.join(serverListDelimiter(keyE, flagF ^ indexG), list));
      }
    } catch (NoSuchMethodError e) {
    }
  }

  @Override
  public boolean checkDescription(String name) {
    // The result starts at flagH, which is 0, and each mismatch sets it to an odd value: keyP is
    // Integer.reverse(Integer.MIN_VALUE), which is 1, and seedW rotates 1 << 17 right by 17, which
    // is also 1. The method therefore returns false only when both the name and the author match,
    // and true if either differs.
    int result = flagH;
    PluginDescription description = bootstrap.getPlugin().getDescription();
    if (!description.getName().equals(name)) {
      // keyO and keyV are 0, so each warning gets an empty format-argument array.
      ConsoleLogger.warn(nameMismatchPrefix(keyI & sizeJ, keyK) + description.getName()
          + nameMismatchSuffix(keyL, keyM ^ indexN), new Object[keyO]);
      result = keyP;
    }
    if (!description.getAuthor().equals(expectedAuthor(keyQ, limitR ^ indexS))) {
      ConsoleLogger.warn(authorMismatchMessage(keyT, keyU), new Object[keyV]);
      result = seedW;
    }
    return (result & 1) != 0;
  }

  // Decrypts and caches the string at the given index; looked up by its name "a" from bootstrapDecrypt.
  private static String a(int index, long local)
    throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException
  {
    // The caller's long is mixed with two fixed constants to get the 64-bit value whose bytes form
    // the DES key; each string's caller passes its own long.
    long derived = local ^ 0x5bL ^ 0xc71ef0e13bee9ddfL;
    // Decryption runs only on the first request for an index; later calls return the cached
    // string. The null check is not synchronized, so two threads may both decrypt and store the
    // same value.
    if (decodedStrings[index] == null)
    {
      Cipher cipher;
      SecretKeyFactory factory;
      try
      {
        cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      }
      catch (Exception ex)
      {
        throw new RuntimeException(StringDecoder7.A("", (byte)88, 65));
      }
      byte[] key = new byte[8];
      // Big-endian unpacking: byte 0 is the top 8 bits, and for i = 1..7 the shift left by 8*i
      // moves byte i to the top before >>> 56 extracts it.
      key[0] = ((byte)(int)(derived >>> 56));
      for (int i = 1; i < 8; i++) {
        key[i] = ((byte)(int)(derived << 8 * i >>> 56));
      }
      // Mode 2 is Cipher.DECRYPT_MODE; the Base64 text is decoded to bytes, decrypted, and read
      // back as UTF-8.
      cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
      decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }

  @Override
  public void shutdown() {
    bootstrap.shutdown();
  }

  /**
   * Has the (Lookup, String, MethodType) shape of an invokedynamic bootstrap. It resolves the
   * static decrypt method from a descriptor and wraps it in a MutableCallSite adapted with asType
   * to the type the caller asked for. Any lookup failure becomes a RuntimeException that carries
   * the requested name and type along with the cause.
   */
  private static Object bootstrapDecrypt(MethodHandles.Lookup lookup, String name, MethodType type)
  {
    try {
      return new MutableCallSite(lookup.findStatic(BungeeCordBridge.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 95, 65),
              BungeeCordBridge.class.getClassLoader())).asType(type));
    }
    catch (Exception e)
    {
      throw new RuntimeException(StringDecoder7.C("", (byte) 95, 67) + name
          + StringDecoder7.E("", (byte) 95, 69) + type.toString(), e);
    }
  }

  @Override
  public PlatformService createPluginService() {
    return new BungeePluginService(bootstrap);
  }

  @Override
  public PluginModule[] getModules() {
    return bootstrap.getModules();
  }

  @Override
  public void unload() {
    bootstrap.unload();
  }

  @Override
  public PluginResources createResources(boolean flag) {
    return new BungeePluginResources(bootstrap.getPlugin());
  }

  private static void initStrings()
  {
    try
    {
      // keyC is assigned here rather than in the static block, and its XOR with the fixed constant
      // yields the key bytes, derived the same way as in a.
      keyC = -9207910278266580160L;
      long local = keyC ^ 0xc71ef0e13bee9ddfL;
      Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      byte[] key = new byte[8];
      key[0] = ((byte)(int)(local >>> 56));
      for (int i = 1; i < 8; i++) {
        key[i] = ((byte)(int)(local << 8 * i >>> 56));
      }
      cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
      // With len fixed at 1, the loop body runs once with i = 0, so case 0 supplies all seven
      // ciphertexts.
      int i = 0;
      for (int len = 1; i < len; i++) {
        switch (i)
        {
        case 0: 
          encodedStrings[0] = StringDecoder7.C("", (byte) 107, 67);
          encodedStrings[1] = StringDecoder7.B("", (byte) 107, 66);
          encodedStrings[2] = StringDecoder7.B("", (byte) 107, 66);
          encodedStrings[3] = StringDecoder7.B("", (byte) 107, 66);
          encodedStrings[4] = StringDecoder7.F("", (byte) 107, 70);
          encodedStrings[5] = StringDecoder7.A("", (byte) 107, 65);
          encodedStrings[6] = StringDecoder7.E("", (byte) 107, 69);
          break;
        case 1: 
          encodedStrings[0] = StringDecoder7.E("", (byte) 107, 69);
          encodedStrings[1] = StringDecoder7.C("", (byte) 107, 67);
          encodedStrings[2] = StringDecoder7.E("", (byte) 107, 69);
          encodedStrings[3] = StringDecoder7.F("", (byte) 107, 70);
          encodedStrings[4] = StringDecoder7.A("", (byte) 107, 65);
          encodedStrings[5] = StringDecoder7.F("", (byte) 107, 70);
          encodedStrings[6] = StringDecoder7.F("", (byte) 107, 70);
          break;
        case 2: 
          encodedStrings[0] = StringDecoder7.F("", (byte) 107, 70);
          break;
        case 4: 
          encodedStrings[0] = StringDecoder7.A("", (byte) 107, 65);
          break;
        default:
          break;
        }
      }
    }
    catch (Throwable localThrowable)
    {
      // Any failure, checked or not, is rethrown unchanged through rethrow, so it surfaces from
      // the static initializer as class initialization fails.
      throw BungeeCordBridge.rethrow(localThrowable);
    }
  }

  /**
   * Casting to the generic T lets a checked Throwable be thrown without being declared. The
   * RuntimeException return type exists only so callers can write throw rethrow(...) and satisfy
   * flow analysis.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable ex)
    throws T
  {
    throw ((T)ex);
  }

  private static String addressSeparator(int index, long key) {
    // Slot 0 of CallSiteCache belongs to this accessor. On a miss, the bootstrap handle is invoked
    // with a lookup, a name and the (int, long)String type, and a LinkageError is stored instead
    // of a call site so the same error is rethrown on every later call.
    CallSiteCache linked = CallSiteCache.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError ex) {
        linked = CallSiteCache.keep(0, null, ex);
      }
    }
    try {
      // invokeExact requires the exact (int, long)String type, which CallSiteCache.link has
      // already checked against the target type.
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable ex) {
      throw CallSiteCache.pass(ex);
    }
  }

  /**
   * Slot 1 caches the bootstrap MethodHandle that all string accessors share. Reflective failures
   * are converted by CallSiteCache.failure into the matching LinkageError and stored, so get()
   * throws it on this and every later call.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteCache linked = CallSiteCache.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BungeeCordBridge.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException ex) {
        linked = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
      } catch (LinkageError ex) {
        linked = CallSiteCache.keep(1, null, ex);
      }
    }
    return (MethodHandle)linked.get();
  }

  private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
  }

  private static MethodType decodeType() {
    return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
  }

  private static String decodeKey(int index, long local) {
    // The same lazy link-then-invoke pattern as addressSeparator, using slot 2; each accessor owns
    // a distinct slot from 0 and 2 through 7, and slot 1 is the bootstrap handle.
    CallSiteCache linked = CallSiteCache.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError ex) {
        linked = CallSiteCache.keep(2, null, ex);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, local);
    } catch (Throwable ex) {
      throw CallSiteCache.pass(ex);
    }
  }

  private static String serverListDelimiter(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError ex) {
        linked = CallSiteCache.keep(3, null, ex);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable ex) {
      throw CallSiteCache.pass(ex);
    }
  }

  private static String nameMismatchPrefix(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError ex) {
        linked = CallSiteCache.keep(4, null, ex);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable ex) {
      throw CallSiteCache.pass(ex);
    }
  }

  private static String nameMismatchSuffix(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError ex) {
        linked = CallSiteCache.keep(5, null, ex);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable ex) {
      throw CallSiteCache.pass(ex);
    }
  }

  private static String expectedAuthor(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError ex) {
        linked = CallSiteCache.keep(6, null, ex);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable ex) {
      throw CallSiteCache.pass(ex);
    }
  }

  private static String authorMismatchMessage(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(7);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(7, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError ex) {
        linked = CallSiteCache.keep(7, null, ex);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable ex) {
      throw CallSiteCache.pass(ex);
    }
  }

  /**
   * One immutable record per linked slot, holding either a value or the LinkageError raised while
   * producing it. The eight cells cover slots 0 through 7.
   */
  private static final class CallSiteCache {
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);
    
    final Object value;
    final LinkageError error;
    
    CallSiteCache(final Object value, final LinkageError error) {
      this.value = value;
      this.error = error;
    }
    
    static CallSiteCache keep(final int index, final Object value, final LinkageError error) {
      // compareAndSet keeps the first stored record, and the re-read returns whatever won, so
      // threads racing to link the same slot all use one result.
      CallSiteCache.cells.compareAndSet(index, null, new CallSiteCache(value, error));
      return CallSiteCache.cells.get(index);
    }
    
    /**
     * A stored error is rethrown on every call rather than retrying the link.
     */
    Object get() {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }
    
    /**
     * Args are (lookup, name, type), and args[2] is the expected MethodType. The result must be a
     * CallSite whose current target has exactly that type. Errors pass through untouched, while
     * any other Throwable is wrapped in BootstrapMethodError.
     */
    static Object link(final MethodHandle bootstrap, final Object... args) {
      try {
        final Object value = bootstrap.invokeWithArguments(args);
        if (!(value instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite)value).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return value;
      }
      catch (Error ex) {
        throw ex;
      }
      catch (Throwable ex2) {
        throw new BootstrapMethodError(ex2);
      }
    }
    
    /**
     * Requires a bootstrap taking at least two parameters with a Lookup first. It invokes the
     * bootstrap and passes the result through an identity handle of class args[2], which casts it
     * to that type.
     */
    static Object constant(final MethodHandle bootstrap, final Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
      }
      catch (Error ex) {
        throw ex;
      }
      catch (Throwable ex2) {
        throw new BootstrapMethodError(ex2);
      }
    }
    
    /**
     * A LinkageError cause is returned directly. Otherwise the default
     * IncompatibleClassChangeError is replaced by IllegalAccessError, NoSuchMethodError or
     * NoSuchFieldError according to the exception class, and the original cause, or the exception
     * itself if it has none, is attached.
     */
    static LinkageError failure(final ReflectiveOperationException ex) {
      if (ex.getCause() instanceof LinkageError) {
        return (LinkageError)ex.getCause();
      }
      LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
      if (ex instanceof IllegalAccessException) {
        linkageError = new IllegalAccessError(ex.getMessage());
      }
      if (ex instanceof NoSuchMethodException) {
        linkageError = new NoSuchMethodError(ex.getMessage());
      }
      if (ex instanceof NoSuchFieldException) {
        linkageError = new NoSuchFieldError(ex.getMessage());
      }
      linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
      return linkageError;
    }
    
    /**
     * Rethrows its argument unchecked, like rethrow, so call-site failures reach callers of the
     * accessors with their original type.
     */
    static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
      throw (T)throwable;
    }
  }
}
