package com.prisarel.login;

import com.prisarel.login.bukkit.PlayerSession;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerLoginEvent;

public class LoginKickGuard implements EventRegistrar6 {
private final nLoginBukkit plugin;

private final LoginChecker loginChecker;
private final boolean skipCheck;

private static String[] decodedStrings;

private static String[] encodedStrings;

private static long cipherKey;
private static int argCount;
private static int stringCount;
private static int encodedCount;
private static int siteIndex;
private static long siteSeed;
private static int extraCount;
public static final boolean verified;
private static int flagA;
private static int flagB;

private static void initStrings() {
  try {
    cipherKey = -1412468357292621449L;
    long storedKey = cipherKey;
    long keyMask = 0x1f8377c7647d9fecL;
    long derivedKey = storedKey ^ keyMask;
    Cipher decryptCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
    byte[] keyBytes = new byte[8];
    keyBytes[0] = (byte)(int)(derivedKey >>> 56L);
    for (int i = 1; i < 8; i++)
      keyBytes[i] = (byte)(int)(derivedKey << 8 * i >>> 56L); 
    SecretKey key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
    IvParameterSpec ivParam = new IvParameterSpec(new byte[8]);
    decryptCipher.init(2, key, ivParam);
    int rotateTotal = 1;
    for (int i = 0; i < rotateTotal; i++) {
      int idx = i;
      switch (idx) {
        case 0:
          encodedStrings[0] = StringDecoder7.D("", (byte)55, 68);
          continue;
        case 1:
          encodedStrings[0] = StringDecoder7.D("", (byte)55, 68);
          continue;
        case 2:
          encodedStrings[0] = StringDecoder7.E("", (byte)55, 69);
          continue;
        case 4:
          encodedStrings[0] = StringDecoder7.A("", (byte)55, 65);
      } 
    } 
  } catch (Throwable throwable) {
    throw rethrow(throwable);
  } 
}

// Bootstrap that links the string call site to the static method named by the lookup.
private static Object createCallSite(MethodHandles.Lookup caller, String callSiteOwner, MethodType calledMethodSignature) {
  try {
    return new MutableCallSite((
        (MethodHandle)caller.findStatic(LoginKickGuard.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), 
          MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)88, 68), LoginKickGuard.class.getClassLoader())))
        .asType(calledMethodSignature));
  } catch (Exception e) {
    throw new RuntimeException(StringDecoder7.C("", (byte)88, 67) + callSiteOwner + StringDecoder7.A("", (byte)88, 65) + calledMethodSignature.toString(), e);
  } 
}

// Looked up by name from createCallSite; decrypts and caches the string with the given id.
private static String a(int stringId, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
  long seededKey = seed ^ 0x40L;
  long keyMask = 0x1f8377c7647d9fecL;
  long derivedKey = seededKey ^ keyMask;
  if (decodedStrings[stringId] == null) {
    Cipher decryptCipher;
    SecretKeyFactory keyFactory;
    try {
      decryptCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.E("", (byte)96, 69));
    } 
    byte[] keyBytes = new byte[8];
    keyBytes[0] = (byte)(int)(derivedKey >>> 56L);
    for (int i = 1; i < 8; i++)
      keyBytes[i] = (byte)(int)(derivedKey << 8 * i >>> 56L); 
    SecretKey key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
    IvParameterSpec ivParam = new IvParameterSpec(new byte[8]);
    decryptCipher.init(2, key, ivParam);
    byte[] decodedBytes = Base64.getDecoder().decode(encodedStrings[stringId]);
    byte[] decryptedBytes = decryptCipher.doFinal(decodedBytes);
    decodedStrings[stringId] = new String(decryptedBytes, StandardCharsets.UTF_8);
  } 
  return decodedStrings[stringId];
}

static {
  argCount = 0x0 >>> 85 | 0x0 << -85; // 0
  stringCount = 0x80000 >>> 211 | 0x80000 << -211; // 1
  encodedCount = 0x10000 >>> 144 | 0x10000 << -144; // 1
  siteIndex = Integer.reverse(0); // 0
  siteSeed = Long.reverse(-1405095747314538953L);
  extraCount = 0x0 >>> 57 | 0x0 << -57; // 0
  flagA = 0x8 >>> 3 | 0x8 << -3; // 1
  flagB = Integer.reverse(0); // 0
  decodedStrings = new String[stringCount];
  encodedStrings = new String[encodedCount];
  initStrings();
  verified = ((ServerVersion.current().isAtLeast(ServerVersion.V1_21_7) && ReflectionUtils.classExists(stringSite(siteIndex, siteSeed), new String[extraCount]))
          ? ((flagA & 0x1) != 0)
          : ((flagB & 0x1) != 0));
}

@Generated
public LoginKickGuard(nLoginBukkit plugin, LoginChecker loginChecker, boolean skipCheck) {
  this.plugin = plugin;
  this.loginChecker = loginChecker;
  this.skipCheck = skipCheck;
}

@org.bukkit.event.EventHandler(priority = EventPriority.LOW)
public void onLoginLow(PlayerLoginEvent event) {
  if (this.skipCheck)
    return; 
  if (event.getResult() != PlayerLoginEvent.Result.ALLOWED)
    return; 
  Player player = event.getPlayer();
  if (this.loginChecker.shouldIgnore(player))
    return; 
  Player online = Bukkit.getServer().getPlayerExact(player.getName());
  if (online == null) {
    UUID uuid = player.getUniqueId();
    online = Bukkit.getServer().getPlayer(uuid);
  } 
  if (online != null && online.isOnline()) {
    String message = MessageSender.getMessage(MessageKeys.ALREADY_ONLINE, new Object[argCount]);
    event.disallow(PlayerLoginEvent.Result.KICK_OTHER, message);
  } 
}

@org.bukkit.event.EventHandler(priority = EventPriority.HIGHEST)
public void onLoginHighest(PlayerLoginEvent event) {
  if (event.getResult() != PlayerLoginEvent.Result.ALLOWED)
    return; 
  Player player = event.getPlayer();
  if (this.loginChecker.shouldIgnore(player))
    return; 
  InetAddress realAddress = null;
  try {
    realAddress = event.getRealAddress();
  } catch (NoSuchMethodError ignored) {}
  PlayerSession session = PlayerSession.create(player.getName(), event.getAddress(), realAddress);
  String errorMessage = this.loginChecker.checkLogin(this.plugin.getPlatformBridge().getPlayerAdapter().adapt(player), session);
  if (errorMessage != null)
    event.disallow(PlayerLoginEvent.Result.KICK_OTHER, errorMessage); 
}

private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
  throw (T)x;
}

// Links the string call site once, then invokes its target.
@SuppressWarnings("unchecked")
private static String stringSite(int stringId, long seed) {
  CallSiteCache<Object> callSiteCache = (CallSiteCache<Object>)CallSiteCache.cells.get(0);
  if (callSiteCache == null)
    try {
      MethodHandle methodHandle = bootstrapHandle();
      MethodHandles.Lookup lookup = MethodHandles.lookup();
      String str = "";
      MethodType methodType = stringSiteType();
      callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(methodHandle, lookup, str, methodType), null);
    } catch (LinkageError linkageError) {
      callSiteCache = CallSiteCache.keep(0, null, linkageError);
    }  
  try {
    CallSite callSite = (CallSite)callSiteCache.get();
    MethodHandle methodHandle = callSite.getTarget();
    return (String)methodHandle.invokeExact(stringId, seed);
  } catch (Throwable thrown) {
    throw CallSiteCache.pass(thrown);
  } 
}

@SuppressWarnings("unchecked")
private static MethodHandle bootstrapHandle() {
  CallSiteCache<MethodHandle> callSiteCache = (CallSiteCache<MethodHandle>)CallSiteCache.cells.get(1);
  if (callSiteCache == null)
    try {
      MethodHandles.Lookup methodHandlesLookup = MethodHandles.lookup();
      Class<LoginKickGuard> clazz = LoginKickGuard.class;
      String str = "";
      MethodType methodType = bootstrapType();
      MethodHandle methodHandle = methodHandlesLookup.findStatic(clazz, str, methodType);
      callSiteCache = CallSiteCache.keep(1, methodHandle, null);
    } catch (ReflectiveOperationException reflectiveOperationException) {
      LinkageError linkageError = CallSiteCache.failure(reflectiveOperationException);
      callSiteCache = CallSiteCache.keep(1, null, linkageError);
    } catch (LinkageError linkageError) {
      callSiteCache = CallSiteCache.keep(1, null, linkageError);
    }  
  return (MethodHandle)callSiteCache.get();
}

private static MethodType bootstrapType() {
  Class<?>[] classArray = new Class[3];
  classArray[0] = MethodHandles.Lookup.class;
  classArray[1] = String.class;
  classArray[2] = MethodType.class;
  return MethodType.methodType(Object.class, classArray);
}

private static MethodType stringSiteType() {
  Class<?>[] classArray = new Class[2];
  classArray[0] = int.class;
  classArray[1] = long.class;
  return MethodType.methodType(String.class, classArray);
}

private static final class CallSiteCache<T> {
  static final AtomicReferenceArray<CallSiteCache<?>> cells = new AtomicReferenceArray<>(2);
  
  final T value;
  
  final LinkageError error;
  
  CallSiteCache(T value, LinkageError error) {
    this.value = value;
    this.error = error;
  }
  
  // The first stored entry for a cell wins; later callers get that one.
  @SuppressWarnings("unchecked")
  static <T> CallSiteCache<T> keep(int cell, T value, LinkageError error) {
    cells.compareAndSet(cell, null, new CallSiteCache<>(value, error));
    return (CallSiteCache<T>)cells.get(cell);
  }
  
  T get() {
    if (this.error != null)
      throw this.error; 
    return this.value;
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
    } catch (Throwable thrown) {
      throw new BootstrapMethodError(thrown);
    } 
  }
  
  static Object constant(MethodHandle bootstrap, Object... arguments) {
    try {
      MethodType methodType = bootstrap.type();
      if (methodType.parameterCount() >= 2) {
        Class<?> clazz = methodType.parameterType(0);
        if (clazz != MethodHandles.Lookup.class)
          throw new BootstrapMethodError(); 
        clazz = (Class<?>)arguments[2];
        Object object = bootstrap.invokeWithArguments(arguments);
        return MethodHandles.identity(clazz).invoke(object);
      } 
      throw new BootstrapMethodError();
    } catch (Error error) {
      throw error;
    } catch (Throwable thrown) {
      throw new BootstrapMethodError(thrown);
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
    linkageError.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
    return linkageError;
  }
  
  static <T_CACHE extends Throwable> RuntimeException pass(Throwable thrown) throws T_CACHE {
    throw (T_CACHE)thrown;
  }
}
}
