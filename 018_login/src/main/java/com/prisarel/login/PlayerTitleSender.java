/*
 * Shows a title and subtitle to a player through reflection: the constructor resolves a title
 * class, its public constructor taking two Strings and three ints, and a public Player method
 * taking one instance of that class, and sendLoginAction builds an instance and passes it to that
 * method. The class name, method name, default texts and error message parts come from the private
 * decoder a, which decrypts Base64 entries of encodedCache and memoizes them in decodedCache.
 * Calls reach a through lazily linked call sites kept in CallSiteLinkage cells, one cell per use.
 * The static block must therefore set the index fields, keys and caches before any instance is
 * built.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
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

import org.bukkit.entity.Player;

/**
 * One instance resolves the reflected members once, so each send does no lookup.
 */
public class PlayerTitleSender implements PlayerActionHandler {

  /**
   * Set once by the constructor and reused by every sendLoginAction call.
   */
  private final Constructor<?> playerTitleConstructor;
  private final Method playerTitleMethod;

  private static int decodedCacheSize;

  private static int encodedCacheSize;

  static {
    // Each index and key is computed from a constant by a bit rotation or by Integer.reverse or
    // Long.reverse, and & ~0 leaves a value unchanged, so every result is fixed at class load.
    // Assigning fields declared further down is legal here because they are only written, not
    // read.
    classIndexB = (-1 >>> 145 | -1 << ~145 + 1) & ~0;
    ctorNameKey = Long.reverse(269599398532186647L);
    emptyArrayLength = 0 >>> 135 | 0 << -135;
    ctorParamCount = Integer.reverse(-1610612736);
    ctorParam0Index = Integer.reverse(0);
    ctorParam1Index = (8 >>> 3 | 8 << -3) & ~0;
    ctorParam2Index = Integer.reverse(1073741824);
    ctorParam3Index = Integer.reverse(-1073741824);
    ctorParam4Index = Integer.reverse(536870912);
    methodNameIndex = Integer.reverse(Integer.MIN_VALUE);
    // Key pairs are combined with XOR at the call site, as keyC ^ keyD in the constructor, so
    // neither field alone is the key passed on.
    keyC = Long.reverse(-8233196697943309801L);
    keyD = Long.reverse(-8214565720323784704L);
    methodParamCount = (134217728 >>> 155 | 134217728 << ~155 + 1) & ~0;
    methodParam0Index = (0 >>> 167 | 0 << -167) & ~0;
    defaultTitleIndexA = 4096 >>> 171 | 4096 << -171;
    defaultTitleIndexB = Integer.reverse(-1);
    titleKey = Long.reverse(269599398532186647L);
    defaultSubtitleIndex = (50331648 >>> 248 | 50331648 << ~248 + 1) & ~0;
    keyA = Long.reverse(-8233196697943309801L);
    keyB = Long.reverse(-8214565720323784704L);
    sendArgCount = Integer.reverse(-1610612736);
    titleArgIndex = Integer.reverse(0);
    subtitleArgIndex = Integer.reverse(Integer.MIN_VALUE);
    fadeInArgIndex = (268435456 >>> 219 | 268435456 << -219) & ~0;
    stayArgIndex = Integer.reverse(-1073741824);
    fadeOutArgIndex = (8388608 >>> 149 | 8388608 << -149) & ~0;
    invokeArgCount = 33554432 >>> 25 | 33554432 << -25;
    invokeArg0Index = Integer.reverse(0);
    errorPrefixIndex = (536870912 >>> 251 | 536870912 << -251) & ~0;
    errKeyA = Long.reverse(-8233196697943309801L);
    errKeyB = Long.reverse(-8214565720323784704L);
    errorSuffixIndexA = Integer.reverse(-1610612736);
    errorSuffixIndexB = -1 >>> 238 | -1 << -238;
    nameKey = Long.reverse(269599398532186647L);
    // a indexes decodedCache and encodedCache with the same index, so any index passed to it must
    // be in range for both arrays.
    decodedCacheSize = 384 >>> 38 | 384 << -38;
    encodedCacheSize = 1610612736 >>> 124 | 1610612736 << ~124 + 1;
    // Both arrays must exist before initStrings runs, because it writes into encodedCache and a
    // later reads from both.
    decodedCache = new String[decodedCacheSize];
    encodedCache = new String[encodedCacheSize];
    initStrings();
  }

  /**
   * Throws NoSuchMethodException if the constructor or method is missing; getConstructor and
   * getMethod only see public members.
   */
  public PlayerTitleSender() throws NoSuchMethodException {
    // classIndexA gets its value from its own initializer further down, which runs after the
    // static block; reading it here is fine because class initialization finishes before any
    // constructor runs.
    String titleClassName = ctorClassSite(classIndexA & classIndexB, ctorNameKey);
    String[] lookupArgs = new String[emptyArrayLength];
    Class<?> titleClass = ReflectionUtils2.findClass(titleClassName, lookupArgs);
    // The order String, String, int, int, int must match the target constructor, and
    // sendLoginAction fills its argument array in the same positions.
    Class<?>[] parameterTypes = new Class[ctorParamCount];
    parameterTypes[ctorParam0Index] = String.class;
    parameterTypes[ctorParam1Index] = String.class;
    parameterTypes[ctorParam2Index] = int.class;
    parameterTypes[ctorParam3Index] = int.class;
    parameterTypes[ctorParam4Index] = int.class;
    playerTitleConstructor = titleClass.getConstructor(parameterTypes);
    Class<?> playerClass = Player.class;
    String methodName = methodNameSite(methodNameIndex, keyC ^ keyD);
    Class<?>[] methodParameterTypes = new Class[methodParamCount];
    // The Player method is looked up with one parameter of the resolved title class, so it takes
    // the object the constructor builds.
    methodParameterTypes[methodParam0Index] = titleClass;
    playerTitleMethod = playerClass.getMethod(methodName, methodParameterTypes);
  }

  // Links the call sites to the static string decryption method "a".
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      MethodHandle target = lookup.findStatic(PlayerTitleSender.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 85, 70), PlayerTitleSender.class
          .getClassLoader()));
      // asType adapts the decoder handle to the requested site type; a mismatch throws
      // WrongMethodTypeException, which the catch below wraps with the name and type.
      Object callSite = new MutableCallSite(target.asType(type));
      return callSite;
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.C("", (byte) 85, 67) + name + StringDecoder7.B("", (byte) 85, 66) + type.toString(), e);
    }
  }

  private static long decryptKey;

  private static String[] decodedCache;

  private static String[] encodedCache;

  private static long keyA;
  private static long keyB;
  private static long keyC;
  private static long keyD;
  private static long titleKey;
  private static long nameKey;
  private static long ctorNameKey;
  private static long errKeyA;
  private static long errKeyB;

  // Decrypts the encoded string at the given index once and caches the result.
  private static String a(int index, long version) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The key material depends only on version, not on index: version is XORed with two fixed
    // constants.
    long mixed = version ^ 0x71L;
    long keyBits = mixed ^ 0xBD709141FE78A0FBL;
    // The cache is keyed by index alone, so the version passed on the first call for an index
    // decides the text cached for it.
    if (decodedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Any lookup failure becomes a RuntimeException that does not keep the original cause.
        throw new RuntimeException(StringDecoder7.B("", (byte) 45, 66));
      }
      // Key bytes are taken from the most significant end. For i = 3, shifting left 24 and then
      // right 56 without sign leaves bits 39 to 32. If keyBits were 0x0102030405060708, the bytes
      // would be 01 through 08.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (keyBits >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Malformed Base64 throws IllegalArgumentException, and a wrong key usually surfaces as
      // BadPaddingException.
      decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedCache[index])), StandardCharsets.UTF_8);
    }
    return decodedCache[index];
  }

  // Fills the table of encoded strings.
  private static void initStrings() {
    // Called from the static block, so any Throwable rethrown here fails class initialization,
    // usually as ExceptionInInitializerError.
    try {
      decryptKey = -1710852468281983567L;
      long keyBits = decryptKey ^ 0xBD709141FE78A0FBL;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (keyBits >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // With chunkCount at 1, the loop runs once, for chunk 0, and fills encodedCache slots 0 to
      // 5.
      int chunkCount = 1;
      for (int chunk = 0; chunk < chunkCount; chunk++) {
        switch (chunk) {
          case 0:
            encodedCache[0] = StringDecoder7.B("", (byte) 39, 66);
            encodedCache[1] = StringDecoder7.C("", (byte) 39, 67);
            encodedCache[2] = StringDecoder7.D("", (byte) 39, 68);
            encodedCache[3] = StringDecoder7.C("", (byte) 39, 67);
            encodedCache[4] = StringDecoder7.B("", (byte) 39, 66);
            encodedCache[5] = StringDecoder7.F("", (byte) 39, 70);
            break;
          case 1:
            encodedCache[0] = StringDecoder7.C("", (byte) 39, 67);
            encodedCache[1] = StringDecoder7.C("", (byte) 39, 67);
            encodedCache[2] = StringDecoder7.D("", (byte) 39, 68);
            encodedCache[3] = StringDecoder7.B("", (byte) 39, 66);
            encodedCache[4] = StringDecoder7.B("", (byte) 39, 66);
            encodedCache[5] = StringDecoder7.F("", (byte) 39, 70);
            break;
          case 2:
            encodedCache[0] = StringDecoder7.D("", (byte) 39, 68);
            break;
          case 4:
            encodedCache[0] = StringDecoder7.F("", (byte) 39, 70);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * This initializer runs after the static block in textual order; only the constructor reads the
   * field.
   */
  private static int classIndexA = (0 >>> 184 | 0 << -184) & ~0;

  @Override
  public void onPlayerQuit(Player player) {
    player.resetTitle();
  }

  @Override
  public void sendLoginAction(Player player, String login, String password, int fadeIn, int stay, int fadeOut) {
    // Both texts empty means clear and return without any reflection. A null login or password
    // throws NullPointerException here.
    if (login.isEmpty() && password.isEmpty()) {
      onPlayerQuit(player);
      return;
    }
    // If only one text is empty, it is replaced with a decoded default, so the title object always
    // gets both strings.
    if (login.isEmpty()) {
      login = defaultTitleSite(defaultTitleIndexA & defaultTitleIndexB, titleKey);
    }
    if (password.isEmpty()) {
      password = defaultSubtitleSite(defaultSubtitleIndex, keyA ^ keyB);
    }
    try {
      Constructor<?> constructor = playerTitleConstructor;
      // The int arguments autobox to Integer, and newInstance unboxes them for the int parameters.
      Object[] constructorArgs = new Object[sendArgCount];
      constructorArgs[titleArgIndex] = login;
      constructorArgs[subtitleArgIndex] = password;
      constructorArgs[fadeInArgIndex] = fadeIn;
      constructorArgs[stayArgIndex] = stay;
      constructorArgs[fadeOutArgIndex] = fadeOut;
      Object playerTitle = constructor.newInstance(constructorArgs);
      Method method = playerTitleMethod;
      Object[] invokeArgs = new Object[invokeArgCount];
      invokeArgs[invokeArg0Index] = playerTitle;
      method.invoke(player, invokeArgs);
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(errorPrefixSite(errorPrefixIndex, errKeyA ^ errKeyB) + player.getName() + errorSuffixSite(errorSuffixIndexA & errorSuffixIndexB, nameKey), e);
    }
  }

  private static int methodParam0Index;

  private static int methodParamCount;

  private static int methodNameIndex;

  private static int classIndexB;

  private static int emptyArrayLength;

  private static int ctorParam0Index;

  private static int ctorParamCount;

  private static int ctorParam1Index;

  private static int ctorParam2Index;

  private static int ctorParam3Index;

  private static int ctorParam4Index;

  /**
   * Cell 1 holds the bootstrap handle; cells 0, 2, 3, 4, 5 and 6 each hold the linked call site of
   * one helper. Each cell stores either a value or the LinkageError raised while resolving it.
   */
  private static final class CallSiteLinkage {
    static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
    final Object value;
    final LinkageError error;
    CallSiteLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }
    /**
     * compareAndSet writes only into an empty cell and then returns whatever the cell holds, so
     * concurrent first callers all share one result. A stored failure is rethrown by get() on
     * every later call.
     */
    static CallSiteLinkage keep(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
      return cells.get(index);
    }
    Object get() {
      if (error != null) throw error; return value;
    }
    /**
     * Accepts only a CallSite whose target type equals args[2], the requested MethodType. Errors
     * propagate as they are, and any other throwable becomes a BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try { Object result = bootstrap.invokeWithArguments(args);
      if (!(result instanceof CallSite)) throw new ClassCastException();
      if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
      return result; } catch (Error cause) { throw cause; } catch (Throwable cause) { throw new BootstrapMethodError(cause); }
    }
    static Object constant(MethodHandle bootstrap, Object... args) {
      try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
      return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args)); } catch (Error cause) { throw cause; } catch (Throwable cause) { throw new BootstrapMethodError(cause); }
    }
    /**
     * A LinkageError cause is returned unchanged. Otherwise later checks override earlier ones, so
     * NoSuchMethodException gives NoSuchMethodError and an unmatched exception type gives
     * IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException cause) {
      if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
      LinkageError result = new IncompatibleClassChangeError(cause.getMessage());
      if (cause instanceof IllegalAccessException) result = new IllegalAccessError(cause.getMessage());
      if (cause instanceof NoSuchMethodException) result = new NoSuchMethodError(cause.getMessage());
      if (cause instanceof NoSuchFieldException) result = new NoSuchFieldError(cause.getMessage());
      result.initCause(cause.getCause() == null ? cause : cause.getCause());
      return result;
    }
    /**
     * The unchecked cast to T lets a checked throwable leave without being declared; it never
     * returns, so callers write throw pass(cause).
     */
    static <T extends Throwable> RuntimeException pass(Throwable cause) throws T { throw (T) cause; }
  }

  /**
   * The same idiom, used by initStrings to rethrow failures without wrapping them.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T { throw (T) cause; }

  private static int sendArgCount;

  /**
   * Links cell 0 on first use and then calls its target. invokeExact needs the (String) cast and
   * exactly int and long arguments to match siteType, or it throws WrongMethodTypeException.
   * Exceptions from the target pass through unchanged.
   */
  private static String defaultTitleSite(int index, long key) {
    CallSiteLinkage site = CallSiteLinkage.cells.get(0);
    if (site == null) {
      try { site = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
      catch (LinkageError cause) { site = CallSiteLinkage.keep(0, null, cause); }
    }
    try { return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key); } catch (Throwable cause) { throw CallSiteLinkage.pass(cause); }
  }

  private static int titleArgIndex;

  /**
   * Resolves the bootstrap handle into cell 1 once. A ReflectiveOperationException is turned into
   * a LinkageError by failure, so callers see one consistent error type.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage site = CallSiteLinkage.cells.get(1);
    if (site == null) {
      try { site = CallSiteLinkage.keep(1, (Object) MethodHandles.lookup().findStatic(PlayerTitleSender.class, "", bootstrapType()), null); }
      catch (ReflectiveOperationException ex) { site = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex)); }
      catch (LinkageError cause) { site = CallSiteLinkage.keep(1, null, cause); }
    }
    return (MethodHandle) site.get();
  }

  private static int subtitleArgIndex;

  /**
   * Matches the signature of bootstrap: Lookup, name and MethodType, returning Object.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Matches a: an int index and a long key, returning String.
   */
  private static MethodType siteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same pattern as defaultTitleSite, using cell 2.
   */
  private static String defaultSubtitleSite(int index, long key) {
    CallSiteLinkage site = CallSiteLinkage.cells.get(2);
    if (site == null) {
      try { site = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
      catch (LinkageError cause) { site = CallSiteLinkage.keep(2, null, cause); }
    }
    try { return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key); } catch (Throwable cause) { throw CallSiteLinkage.pass(cause); }
  }

  private static int fadeInArgIndex;

  private static int stayArgIndex;

  private static int fadeOutArgIndex;

  private static int invokeArgCount;

  private static int invokeArg0Index;

  private static int defaultTitleIndexA;

  private static int defaultTitleIndexB;

  private static int defaultSubtitleIndex;

  private static int errorPrefixIndex;

  /**
   * Same pattern, using cell 3.
   */
  private static String errorPrefixSite(int index, long key) {
    CallSiteLinkage site = CallSiteLinkage.cells.get(3);
    if (site == null) {
      try { site = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
      catch (LinkageError cause) { site = CallSiteLinkage.keep(3, null, cause); }
    }
    try { return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key); } catch (Throwable cause) { throw CallSiteLinkage.pass(cause); }
  }

  private static int errorSuffixIndexA;

  private static int errorSuffixIndexB;

  /**
   * Same pattern, using cell 4.
   */
  private static String errorSuffixSite(int index, long key) {
    CallSiteLinkage site = CallSiteLinkage.cells.get(4);
    if (site == null) {
      try { site = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
      catch (LinkageError cause) { site = CallSiteLinkage.keep(4, null, cause); }
    }
    try { return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key); } catch (Throwable cause) { throw CallSiteLinkage.pass(cause); }
  }

  /**
   * Same pattern, using cell 5; the constructor calls it first to get the class name.
   */
  private static String ctorClassSite(int index, long key) {
    CallSiteLinkage site = CallSiteLinkage.cells.get(5);
    if (site == null) {
      try { site = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
      catch (LinkageError cause) { site = CallSiteLinkage.keep(5, null, cause); }
    }
    try { return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key); } catch (Throwable cause) { throw CallSiteLinkage.pass(cause); }
  }

  /**
   * Same pattern, using cell 6; gives the name of the Player method.
   */
  private static String methodNameSite(int index, long key) {
    CallSiteLinkage site = CallSiteLinkage.cells.get(6);
    if (site == null) {
      try { site = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
      catch (LinkageError cause) { site = CallSiteLinkage.keep(6, null, cause); }
    }
    try { return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key); } catch (Throwable cause) { throw CallSiteLinkage.pass(cause); }
  }
}
