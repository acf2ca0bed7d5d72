package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;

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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class AbstractSiteHolder<T extends PluginHost<?>> {

  private static String[] decryptedStrings = new String[8];
  private static String[] encryptedStrings = new String[8];
  private static long keySeed;

  static {
    loadStrings();
  }

  private static final Set<String> saveResultA = ConcurrentHashMap.newKeySet();
  private static final Cache<String, Long> expiringCache =
      Caffeine.newBuilder().expireAfterWrite(5, TimeUnit.SECONDS).build();

  protected T backend;

  private String label;
  private List<String> fileDefaultFlag;
  private String permission;
  private double ensureFlagA = 0.2;
  private boolean uniqueEnabled = true;
  private double cacheTime = 0.5;
  private List<String> keyCodeA;
  private PlayerRegistry PluginProvider;
  private boolean deleteResultC;

  public AbstractSiteHolder(String label) {
    this.label = label;
    this.fileDefaultFlag = new ArrayList<>();
    this.keyCodeA = new ArrayList<>();
  }

  public void onLoad() {}

  public LifecycleListener init(PluginHost<?> host) {
    this.backend = (T) host;
    this.PluginProvider = backend.getRegistry();

    LifecycleListener lifecycleListener = this.PluginProvider.register(this);
    lifecycleListener.onEnable();
    onLoad();
    return lifecycleListener;
  }

  public T getBackend() {
    return backend;
  }

  public PlayerRegistry getRegistry() {
    return PluginProvider;
  }

  protected abstract void handle(CommandSender2 sender, String label, String[] args);

  protected List<String> runCommand(CommandSender2 sender, String label, String[] args) {
    return null;
  }

  private List<String> runFiltered(CommandSender2 sender, String label, String[] args) {
    if (!keyCodeA.isEmpty()) {
      boolean allowed = false;
      for (String filterPermission : keyCodeA) {
        if (sender.hasPermission(filterPermission)) {
          allowed = true;
          break;
        }
      }
      if (!allowed) {
        return null;
      }
    }
    try {
      return runCommand(sender, label, args);
    } catch (Exception ex) {
      sender.sendMessage(stringSite0(2, Long.reverse(-1150034472305967469L) ^ Long.reverse(1008806316530991104L)));
      ConsoleLogger.error(stringSite1(3, Long.reverse(-1150034472305967469L) ^ Long.reverse(1008806316530991104L)) + label.toLowerCase(Locale.ENGLISH), ex);
    }
    return null;
  }

  public final void executeOnce(Object playerObj, String label, boolean async, String cmdLabel, String[] args) {
    String uniqueHash = stringSite7(0, Long.reverse(-1150034472305967469L) ^ Long.reverse(1008806316530991104L)) + label.toLowerCase(Locale.ENGLISH);
    // Cooldown: skip when the same key ran again within cacheTime milliseconds
    if (async) {
      Long lastTimeAllowed = expiringCache.getIfPresent(uniqueHash);
      long time = System.currentTimeMillis();
      if (lastTimeAllowed != null && time - lastTimeAllowed <= cacheTime) {
        return;
      }
      expiringCache.put(uniqueHash, time);
    }
    if (uniqueEnabled) {
      if (!saveResultA.add(uniqueHash)) {
        return;
      }
    }
    try {
      dispatch(async ? PluginProvider.getPlayerByObject(playerObj) : PluginProvider.getProxy(), cmdLabel, args);
    } finally {
      saveResultA.remove(uniqueHash);
    }
  }

  @Nullable
  public final List<String> execute(
      Object playerObj, String label, boolean async, String cmdLabel, String[] args) {
    String uniqueHash = stringSite2(1, Long.reverse(-141228155774976365L)) + label.toLowerCase(Locale.ENGLISH);
    if (async) {
      Long lastTimeAllowed = expiringCache.getIfPresent(uniqueHash);
      long time = System.currentTimeMillis();
      if (lastTimeAllowed != null && time - lastTimeAllowed <= cacheTime) {
        return null;
      }
      expiringCache.put(uniqueHash, time);
    }
    if (uniqueEnabled) {
      if (!saveResultA.add(uniqueHash)) {
        return null;
      }
    }
    try {
      return runFiltered(async ? PluginProvider.getPlayerByObject(playerObj) : PluginProvider.getProxy(), cmdLabel, args);
    } finally {
	saveResultA.remove(uniqueHash);
    }
  }

  public final void dispatch(CommandSender2 sender, String label, String[] args) {
	Runnable runnable = () -> {
		if ((sender instanceof AuthPlayer) && !((AuthPlayer) sender).isLoggedIn()) {
			return;
		}
		try {
		  handle(sender, label, args);
		} catch (Exception ex) {
		  sender.sendMessage(stringSite3(4, Long.reverse(-1150034472305967469L) ^ Long.reverse(1008806316530991104L)));
		  ConsoleLogger.error(stringSite4(5, Long.reverse(-1150034472305967469L) ^ Long.reverse(1008806316530991104L)) + label.toLowerCase(Locale.ENGLISH)
		      + stringSite5(6, Long.reverse(-1150034472305967469L) ^ Long.reverse(1008806316530991104L)) + sender.getName()
		      + stringSite6(7, Long.reverse(-141228155774976365L)) + deleteResultC, ex);
		}
	};
	if (deleteResultC) {
	  backend.getTaskRunner().runTask(true, runnable);
	} else {
	  runnable.run();
	}
  }

  public String getLabel() {
    return label;
  }

  public AbstractSiteHolder<T> setLabel(String label) {
    this.label = label;
    return this;
  }

  public List<String> getAliases() {
    return fileDefaultFlag;
  }

  public void addAliases(String... aliases) {
    for (String alias : aliases) {
      fileDefaultFlag.add(alias.toLowerCase(Locale.ENGLISH));
    }
  }

  public AbstractSiteHolder<T> setAliases(List<String> aliases) {
    this.fileDefaultFlag = aliases;
    return this;
  }

  public AbstractSiteHolder<T> setPermission(String permission) {
    this.permission = permission;
    return this;
  }

  public String getPermission() {
    return permission;
  }

  public double getCost() {
    return ensureFlagA;
  }

  public AbstractSiteHolder<T> setCost(double cost) {
    this.ensureFlagA = cost;
    return this;
  }

  public boolean isUniqueEnabled() {
    return uniqueEnabled;
  }

  public AbstractSiteHolder<T> setUniqueEnabled(boolean uniqueEnabled) {
    this.uniqueEnabled = uniqueEnabled;
    return this;
  }

  public double getCacheTime() {
    return cacheTime;
  }

  public AbstractSiteHolder<T> setCacheTime(double cacheTime) {
    this.cacheTime = cacheTime;
    return this;
  }

  public List<String> getFilters() {
    return keyCodeA;
  }

  public void addFilter(String filter) {
    keyCodeA.add(filter.toLowerCase(Locale.ENGLISH));
  }

  public AbstractSiteHolder<T> setFilters(List<String> filters) {
    this.keyCodeA = filters;
    return this;
  }

  public AbstractSiteHolder<T> enableAsync() {
    this.deleteResultC = true;
    return this;
  }

  public boolean isAsync() {
    return deleteResultC;
  }

  // Decrypts the string table entry at the given index once and caches it;
  // the bootstrap method resolves this method by the name "a".
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long key = seed ^ 0x70L ^ 0xeaca059c51e345e5L;
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.C("",
            (byte) 121, 67));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
        keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  private static void loadStrings() {
    try {
      keySeed = -3927704669404377073L;
      long key = keySeed ^ 0xeaca059c51e345e5L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
        keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int chunkCount = 1;
      for (int chunk = 0; chunk < chunkCount; chunk++) {
        switch (chunk) {
          case 0:
            encryptedStrings[0] = StringDecoder7.F("",
                (byte) 14, 70);
            encryptedStrings[1] = StringDecoder7.B("",
                (byte) 14, 66);
            encryptedStrings[2] = StringDecoder7.F("",
                (byte) 14, 70);
            encryptedStrings[3] = StringDecoder7.E("",
                (byte) 14, 69);
            encryptedStrings[4] = StringDecoder7.F("",
                (byte) 14, 70);
            encryptedStrings[5] = StringDecoder7.E("",
                (byte) 14, 69);
            encryptedStrings[6] = StringDecoder7.D("",
                (byte) 14, 68);
            encryptedStrings[7] = StringDecoder7.B("",
                (byte) 14, 66);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.B("",
                (byte) 14, 66);
            encryptedStrings[1] = StringDecoder7.D("",
                (byte) 14, 68);
            encryptedStrings[2] = StringDecoder7.A("",
                (byte) 14, 65);
            encryptedStrings[3] = StringDecoder7.A("",
                (byte) 14, 65);
            encryptedStrings[4] = StringDecoder7.C("",
                (byte) 14, 67);
            encryptedStrings[5] = StringDecoder7.E("",
                (byte) 14, 69);
            encryptedStrings[6] = StringDecoder7.E("",
                (byte) 14, 69);
            encryptedStrings[7] = StringDecoder7.D("",
                (byte) 14, 68);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.A("",
                (byte) 14, 65);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.D("",
                (byte) 14, 68);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(AbstractSiteHolder.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.F("",
              (byte) 124, 70), AbstractSiteHolder.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.C("",
          (byte) 124, 67) + name + StringDecoder7.B("", (byte) 124, 66)
          + type.toString(), e);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String stringSite0(int index, long prefix) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
    if (cached == null) {
      try {
        cached = CallSiteLinkage.keep(0,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
            null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(0, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, prefix);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
    if (cached == null) {
      try {
        cached =
            CallSiteLinkage.keep(
                1,
                MethodHandles.lookup()
                    .findStatic(
                        AbstractSiteHolder.class,
                        "",
                        bootstrapType()),
                null);
      } catch (ReflectiveOperationException failure) {
        cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(1, null, failure);
      }
    }
    return (MethodHandle) cached.get();
  }

  private static MethodType bootstrapType() {
    return MethodType.methodType(
        Object.class,
        new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
  }

  private static MethodType stringSiteType() {
    return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
  }

  private static String stringSite1(int index, long prefix) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
    if (cached == null) {
      try {
        cached = CallSiteLinkage.keep(2,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
            null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(2, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, prefix);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String stringSite2(int index, long prefix) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(3);
    if (cached == null) {
      try {
        cached = CallSiteLinkage.keep(3,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
            null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(3, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, prefix);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String stringSite3(int index, long prefix) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(4);
    if (cached == null) {
      try {
        cached = CallSiteLinkage.keep(4,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
            null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(4, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, prefix);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String stringSite4(int index, long prefix) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(5);
    if (cached == null) {
      try {
        cached = CallSiteLinkage.keep(5,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
            null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(5, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, prefix);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String stringSite5(int index, long prefix) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(6);
    if (cached == null) {
      try {
        cached = CallSiteLinkage.keep(6,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
            null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(6, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, prefix);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String stringSite6(int index, long prefix) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(7);
    if (cached == null) {
      try {
        cached = CallSiteLinkage.keep(7,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
            null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(7, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, prefix);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String stringSite7(int index, long prefix) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(8);
    if (cached == null) {
      try {
        cached = CallSiteLinkage.keep(8,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
            null);
      } catch (LinkageError failure) {
        cached = CallSiteLinkage.keep(8, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, prefix);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static final class CallSiteLinkage {
    static final AtomicReferenceArray<CallSiteLinkage> cells =
        new AtomicReferenceArray<CallSiteLinkage>(9);

    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int index, Object value, LinkageError error) {
      CallSiteLinkage fresh = new CallSiteLinkage(value, error);
      cells.compareAndSet(index, null, fresh);
      return cells.get(index);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... constants) {
      try {
        Object built = bootstrap.invokeWithArguments(constants);
        if (!(built instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) built).getTarget().type().equals(constants[2])) {
          throw new WrongMethodTypeException();
        }
        return built;
      } catch (Error thrown) {
        throw thrown;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... constants) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) constants[2]).invoke(bootstrap.invokeWithArguments(constants));
      } catch (Error thrown) {
        throw thrown;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException failure) {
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

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
