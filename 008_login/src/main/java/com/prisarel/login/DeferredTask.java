package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class DeferredTask implements LoginSession4 {

  // seed passed with every encrypted string lookup
  private static final long STRING_SEED = Long.reverse(-2665958011706328129L);

  private static String[] decodedStrings;
  private static String[] encodedStrings;
  private static long baseKey;

  private static final Object pluginHolder;
  private static final Object serverInstance;

  private static final Method startMethod, stopMethod;
  private static final Method startConsumerMethod, startConsumerMethodAlt,
      scheduleDelayedMethod, scheduleDelayedAltMethod,
      scheduleRateMethod, scheduleRateAltMethod;

  static {
    decodedStrings = new String[16];
    encodedStrings = new String[16];
    initStrings();
    try {
      serverInstance = ReflectionHelper.invokeMethod(ReflectionHelper.findDeclaredMethod(Bukkit.class,
          linkedString0(5, STRING_SEED), new Class[0]), new Object[0]);
      pluginHolder = ReflectionHelper.invokeMethod(ReflectionHelper.findDeclaredMethod(Bukkit.class,
          linkedString1(6, STRING_SEED), new Class[0]), new Object[0]);

      startMethod = ReflectionHelper.findDeclaredMethod(getPluginHolder().getClass(), linkedString2(7, STRING_SEED),
          new Class[]{Plugin.class});

      stopMethod = ReflectionHelper.findDeclaredMethod(getServerInstance().getClass(), linkedString3(8, STRING_SEED),
          new Class[]{Plugin.class});

      startConsumerMethod = ReflectionHelper.findDeclaredMethod(getPluginHolder().getClass(), linkedString4(9, STRING_SEED),
          new Class[]{Plugin.class, Consumer.class});

      startConsumerMethodAlt = ReflectionHelper.findDeclaredMethod(getServerInstance().getClass(), linkedString5(10, STRING_SEED),
          new Class[]{Plugin.class, Consumer.class});

      scheduleDelayedMethod = ReflectionHelper.findDeclaredMethod(getPluginHolder().getClass(), linkedString6(11, STRING_SEED),
          new Class[]{Plugin.class, Consumer.class, long.class, TimeUnit.class});

      scheduleDelayedAltMethod = ReflectionHelper.findDeclaredMethod(getServerInstance().getClass(), linkedString7(12, STRING_SEED),
          new Class[]{Plugin.class, Consumer.class, long.class});

      scheduleRateMethod = ReflectionHelper.findDeclaredMethod(getPluginHolder().getClass(), linkedString8(13, STRING_SEED),
          new Class[]{Plugin.class, Consumer.class, long.class, long.class, TimeUnit.class});

      scheduleRateAltMethod = ReflectionHelper.findDeclaredMethod(getServerInstance().getClass(), linkedString9(14, STRING_SEED),
          new Class[]{Plugin.class, Consumer.class, long.class, long.class});
    } catch (ReflectiveOperationException error) {
      throw new RuntimeException(linkedString10(15, STRING_SEED), error);
    }
  }

  private final boolean reflective;
  private final Consumer<?> action;
  private final String creationSite;
  private Object result;

  private boolean cancelled;

  DeferredTask(PendingWaiter waiter, boolean reflective, Runnable task) {
    // getting the stack trace to debug
    this.creationSite = new Exception().getStackTrace()[2].toString();

    this.reflective = reflective;
    action = ignored -> {
      try {
        waiter.register(this);
        task.run();
      } finally {
        waiter.complete(this);
      }
    };
  }

  DeferredTask(PendingWaiter waiter, boolean reflective, Consumer<LoginSession4> task) {
    // getting the stack trace to debug
    this.creationSite = new Exception().getStackTrace()[2].toString();

    this.reflective = reflective;
    action = ignored -> {
      try {
        waiter.register(this);
        task.accept(this);
      } finally {
        waiter.complete(this);
      }
    };
  }

  @Override
  public String getName() {
    return creationSite;
  }

  @Override
  public <T> T unwrap() {
    return (T) result;
  }

  @Override
  public boolean isAuthenticated() {
    return !reflective;
  }

  @Override
  public boolean isCancelled() {
    return cancelled;
  }

  @Override
  public void logout() {
    if (result != null) {
      try {
        ReflectionHelper.invokeWithReceiver(ReflectionHelper.findDeclaredMethod(result.getClass(), linkedString13(3, STRING_SEED),
            new Class[0]), result, new Object[0]);
      } catch (ReflectiveOperationException error) {
        throw new RuntimeException(linkedString14(4, STRING_SEED), error);
      }
    }
    cancelled = true;
  }

  static void registerHooks(JavaPlugin plugin) {
    ReflectionHelper.invokeQuietly(startMethod, getPluginHolder(), new Object[]{plugin});
    ReflectionHelper.invokeQuietly(stopMethod, getServerInstance(), new Object[]{plugin});
  }

  private static Object getPluginHolder() {
    return pluginHolder;
  }

  private static Object getServerInstance() {
    return serverInstance;
  }

  public DeferredTask start(JavaPlugin plugin) {
    if (plugin.isEnabled()) {
      if (result != null) {
        throw new IllegalStateException(linkedString15(0, STRING_SEED));
      }
      if (reflective) {
        result = ReflectionHelper.invokeQuietly(startConsumerMethod, getPluginHolder(), new Object[]{plugin, action});
      } else {
        result = ReflectionHelper.invokeQuietly(startConsumerMethodAlt, getServerInstance(), new Object[]{plugin, action});
      }
    }
    return this;
  }

  public DeferredTask scheduleAfter(JavaPlugin plugin, long delay, TimeUnit unit) {
    if (plugin.isEnabled()) {
      if (result != null) {
        throw new IllegalStateException(linkedString11(1, STRING_SEED));
      }
      if (reflective) {
        result = ReflectionHelper.invokeQuietly(scheduleDelayedMethod, getPluginHolder(),
            new Object[]{plugin, action, delay, unit});
      } else {
        result = ReflectionHelper.invokeQuietly(scheduleDelayedAltMethod, getServerInstance(),
            new Object[]{plugin, action, unit.toMillis(delay) / 50});
      }
    }
    return this;
  }

  public DeferredTask scheduleAtRate(JavaPlugin plugin, long delay, long period, TimeUnit unit) {
    if (plugin.isEnabled()) {
      if (result != null) {
        throw new IllegalStateException(linkedString12(2, STRING_SEED));
      }
      if (reflective) {
        result = ReflectionHelper.invokeQuietly(scheduleRateMethod, getPluginHolder(),
            new Object[]{plugin, action, delay, period, unit});
      } else {
        result = ReflectionHelper.invokeQuietly(scheduleRateAltMethod, getServerInstance(),
            new Object[]{plugin, action, unit.toMillis(delay) / 50, unit.toMillis(period) / 50});
      }
    }
    return this;
  }

  // looked up by its name "a" from the string bootstrap below
  private static String a(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long key = seed ^ 0x74L ^ 0xf98a51da927a4237L;
    if (decodedStrings[id] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception error) {
        throw new RuntimeException(StringDecoder7.C("", (byte) 98, 67));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decodedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])),
          StandardCharsets.UTF_8);
    }
    return decodedStrings[id];
  }

  private static void initStrings() {
    try {
      baseKey = -154032284562292561L;
      long key = baseKey ^ 0xf98a51da927a4237L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int count = 1;
      for (int metaIndex = 0; metaIndex < count; metaIndex++) {
        switch (metaIndex) {
          case 0:
            encodedStrings[0] = StringDecoder7.C("", (byte) 100, 67);
            encodedStrings[1] = StringDecoder7.D("", (byte) 100, 68);
            encodedStrings[2] = StringDecoder7.A("", (byte) 100, 65);
            encodedStrings[3] = StringDecoder7.F("", (byte) 100, 70);
            encodedStrings[4] = StringDecoder7.E("", (byte) 100, 69);
            encodedStrings[5] = StringDecoder7.B("", (byte) 100, 66);
            encodedStrings[6] = StringDecoder7.F("", (byte) 100, 70);
            encodedStrings[7] = StringDecoder7.C("", (byte) 100, 67);
            encodedStrings[8] = StringDecoder7.E("", (byte) 100, 69);
            encodedStrings[9] = StringDecoder7.F("", (byte) 100, 70);
            encodedStrings[10] = StringDecoder7.C("", (byte) 100, 67);
            encodedStrings[11] = StringDecoder7.D("", (byte) 100, 68);
            encodedStrings[12] = StringDecoder7.C("", (byte) 100, 67);
            encodedStrings[13] = StringDecoder7.A("", (byte) 100, 65);
            encodedStrings[14] = StringDecoder7.E("", (byte) 100, 69);
            encodedStrings[15] = StringDecoder7.D("", (byte) 100, 68);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.B("", (byte) 100, 66);
            encodedStrings[1] = StringDecoder7.B("", (byte) 100, 66);
            encodedStrings[2] = StringDecoder7.C("", (byte) 100, 67);
            encodedStrings[3] = StringDecoder7.F("", (byte) 100, 70);
            encodedStrings[4] = StringDecoder7.A("", (byte) 100, 65);
            encodedStrings[5] = StringDecoder7.E("", (byte) 100, 69);
            encodedStrings[6] = StringDecoder7.C("", (byte) 100, 67);
            encodedStrings[7] = StringDecoder7.D("", (byte) 100, 68);
            encodedStrings[8] = StringDecoder7.A("", (byte) 100, 65);
            encodedStrings[9] = StringDecoder7.E("", (byte) 100, 69);
            encodedStrings[10] = StringDecoder7.A("", (byte) 100, 65);
            encodedStrings[11] = StringDecoder7.A("", (byte) 100, 65);
            encodedStrings[12] = StringDecoder7.A("", (byte) 100, 65);
            encodedStrings[13] = StringDecoder7.F("", (byte) 100, 70);
            encodedStrings[14] = StringDecoder7.D("", (byte) 100, 68);
            encodedStrings[15] = StringDecoder7.A("", (byte) 100, 65);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.A("", (byte) 100, 65);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.A("", (byte) 100, 65);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // bootstrap that links each string call site to a(int, long)
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(DeferredTask.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 112, 66),
              DeferredTask.class.getClassLoader())).asType(type));
    } catch (Exception error) {
      throw new RuntimeException(StringDecoder7.D("", (byte) 112, 68) + name
          + StringDecoder7.C("", (byte) 112, 67) + type.toString(), error);
    }
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String linkedString0(int id, long seed) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup().findStatic(DeferredTask.class, "", bootstrapType()), null);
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

  private static MethodType siteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String linkedString1(int id, long seed) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String linkedString2(int id, long seed) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String linkedString3(int id, long seed) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String linkedString4(int id, long seed) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String linkedString5(int id, long seed) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String linkedString6(int id, long seed) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String linkedString7(int id, long seed) {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String linkedString8(int id, long seed) {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String linkedString9(int id, long seed) {
    Linkage linked = Linkage.cells.get(10);
    if (linked == null) {
      try {
        linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String linkedString10(int id, long seed) {
    Linkage linked = Linkage.cells.get(11);
    if (linked == null) {
      try {
        linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String linkedString11(int id, long seed) {
    Linkage linked = Linkage.cells.get(12);
    if (linked == null) {
      try {
        linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String linkedString12(int id, long seed) {
    Linkage linked = Linkage.cells.get(13);
    if (linked == null) {
      try {
        linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String linkedString13(int id, long seed) {
    Linkage linked = Linkage.cells.get(14);
    if (linked == null) {
      try {
        linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(14, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String linkedString14(int id, long seed) {
    Linkage linked = Linkage.cells.get(15);
    if (linked == null) {
      try {
        linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(15, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String linkedString15(int id, long seed) {
    Linkage linked = Linkage.cells.get(16);
    if (linked == null) {
      try {
        linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(16, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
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
}
