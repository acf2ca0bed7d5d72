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

import lombok.Generated;

public abstract class AbstractModule<T extends PluginHost<?>> {

  protected T getMode;

  private String menuCount;
  private List<String> database;
  private List<String> patterns;

  private boolean queueSlots;
  private double cooldownMillis = Double.longBitsToDouble(Long.reverse(2044L));
  private double rateLimit = Double.longBitsToDouble(Long.reverse(6456360425798341628L));

  private static final Cache<String, Long> fitWithAffix = Caffeine.newBuilder()
      .expireAfterWrite(Long.reverse(-6917529027641081856L), TimeUnit.SECONDS)
      .build();
  private boolean archiveOffset;
  private static final Set<String> inFlight = ConcurrentHashMap.newKeySet();

  private String label;

  private AccountRepository repository;

  private static long key;

  private static String[] encodedStrings = new String[Integer.reverse(-1879048192)];

  private static String[] decodedStrings = new String[Integer.reverse(-1879048192)];

  private static int defaultQueued;
  private static int asyncEnabled;
  private static int submitKeyIndex;
  private static long submitKeyMaskA;
  private static long submitKeyMaskB;
  private static int processKeyIndex;
  private static long processKeyMask;
  private static int processCheckFlag;
  private static int schedulerFlag;
  private static int completeKeyIndex;
  private static int completeKeyIndexMask;
  private static long completeKeyMask;
  private static int completeCheckFlag;
  private static int completeErrorIndex;
  private static long completeErrorMaskA;
  private static long completeErrorMaskB;
  private static int completeLogIndex;
  private static long completeLogMaskA;
  private static long completeLogMaskB;
  private static int completeLogArgCount;
  private static int noPatternsResult;
  private static int permittedResult;
  private static int deniedResult;
  private static int errorIndex;
  private static long errorMaskA;
  private static long errorMaskB;
  private static int errorLogIndex;
  private static long errorLogMask;
  private static int errorLogSenderIndex;
  private static long errorLogSenderMask;
  private static int errorLogAsyncIndex;
  private static long errorLogAsyncMask;
  private static int errorLogArgCount;

  static {
    defaultQueued = Integer.reverse(Integer.MIN_VALUE);
    asyncEnabled = 8192 >>> 205 | 8192 << -205;
    submitKeyIndex = Integer.reverse(0);
    submitKeyMaskA = Long.reverse(-6516344376692954086L);
    submitKeyMaskB = Long.reverse(-6196953087261802496L);
    processKeyIndex = (1024 >>> 42 | 1024 << ~42 + 1) & ~0;
    processKeyMask = Long.reverse(1121760591327407130L);
    processCheckFlag = Integer.reverse(0);
    schedulerFlag = Integer.reverse(Integer.MIN_VALUE);
    completeKeyIndex = Integer.reverse(1073741824);
    completeKeyIndexMask = Integer.reverse(-1);
    completeKeyMask = Long.reverse(1121760591327407130L);
    completeCheckFlag = 4194304 >>> 54 | 4194304 << ~54 + 1;
    completeErrorIndex = 12288 >>> 236 | 12288 << -236;
    completeErrorMaskA = Long.reverse(-6516344376692954086L);
    completeErrorMaskB = Long.reverse(-6196953087261802496L);
    completeLogIndex = Integer.reverse(536870912);
    completeLogMaskA = Long.reverse(-6516344376692954086L);
    completeLogMaskB = Long.reverse(-6196953087261802496L);
    completeLogArgCount = (0 >>> 129 | 0 << ~129 + 1) & ~0;
    noPatternsResult = Integer.reverse(Integer.MIN_VALUE);
    permittedResult = 1024 >>> 106 | 1024 << -106;
    deniedResult = (0 >>> 146 | 0 << ~146 + 1) & ~0;
    errorIndex = (320 >>> 198 | 320 << ~198 + 1) & ~0;
    errorMaskA = Long.reverse(-6516344376692954086L);
    errorMaskB = Long.reverse(-6196953087261802496L);
    errorLogIndex = 6144 >>> 74 | 6144 << ~74 + 1;
    errorLogMask = Long.reverse(1121760591327407130L);
    errorLogSenderIndex = Integer.reverse(-536870912);
    errorLogSenderMask = Long.reverse(1121760591327407130L);
    errorLogAsyncIndex = Integer.reverse(268435456);
    errorLogAsyncMask = Long.reverse(1121760591327407130L);
    errorLogArgCount = 0 >>> 217 | 0 << -217;
    loadEncodedStrings();
  }

  public AbstractModule(String name) {
    this.queueSlots = defaultQueued != 0;
    this.menuCount = name;
    this.database = new ArrayList<>();
    this.patterns = new ArrayList<>();
  }

  public void addNames(String... names) {
    for (String name : names) {
      database.add(name.toLowerCase(Locale.ENGLISH));
    }
  }

  @Generated
  public boolean isQueued() {
    return queueSlots;
  }

  public AbstractModule<T> enableAsync() {
    this.archiveOffset = asyncEnabled != 0;
    return this;
  }

  protected boolean accepts(
      MessageSender4 sender, String alias, String[] args, boolean async) {
    if (patterns.isEmpty()) {
      return noPatternsResult != 0;
    }
    for (String permission : patterns) {
      if (sender.isAllowed(permission)) {
        return permittedResult != 0;
      }
    }
    return deniedResult != 0;
  }

  protected abstract void perform(MessageSender4 sender, String alias, String[] args);

  protected List<String> collect(MessageSender4 sender, String alias, String[] args) {
    return null;
  }

  public void onLoad() {}

  public void addPattern(String pattern) {
    this.patterns.add(pattern.toLowerCase(Locale.ENGLISH));
  }

  public final void process(
      MessageSender4 sender, String alias, String[] args) {
    String limit = processKeyText(processKeyIndex, processKeyMask) + sender.getName().toLowerCase(Locale.ENGLISH);
    if (sender instanceof AuthPlayer) {
      // ignore repeated calls within the cooldown
      Long time = fitWithAffix.getIfPresent(limit);
      long now = System.currentTimeMillis();
      if (time != null && (now - time <= cooldownMillis * 1000.0)) {
        return;
      }
      fitWithAffix.put(limit, now);
    }
    if (queueSlots && !inFlight.add(limit)) {
      return;
    }
    try {
      execute(sender, alias, args);
    } finally {
      inFlight.remove(limit);
    }
  }

  public final void execute(MessageSender4 sender, String alias, String[] args) {
    if (!accepts(sender, alias, args, processCheckFlag != 0)) {
      return;
    }
    Runnable task = () -> {
      if (sender instanceof AuthPlayer && !((AuthPlayer) sender).isAuthenticated()) {
        return;
      }
      try {
        perform(sender, alias, args);
      } catch (Exception requestError) {
        sender.sendMessage(errorMessageText(errorIndex, errorMaskA ^ errorMaskB));
        Logger2.error(
            errorLogText(errorLogIndex, errorLogMask)
                + alias.toLowerCase(Locale.ENGLISH)
                + errorLogSenderText(errorLogSenderIndex, errorLogSenderMask)
                + sender.getName()
                + errorLogAsyncText(errorLogAsyncIndex, errorLogAsyncMask)
                + archiveOffset,
            requestError,
            new Object[errorLogArgCount]);
      }
    };
    if (archiveOffset) {
      getMode.loadConfig(schedulerFlag != 0).execute(task);
    } else {
      task.run();
    }
  }

  @Nullable
  public final List<String> complete(
      Object mode, String key, boolean player, String alias, String[] args) {
    String limit = completeKeyText(completeKeyIndex & completeKeyIndexMask, completeKeyMask) + key.toLowerCase(Locale.ENGLISH);
    if (player) {
      Long time = fitWithAffix.getIfPresent(limit);
      long now = System.currentTimeMillis();
      if (time != null && (now - time <= cooldownMillis)) {
        return null;
      }
      fitWithAffix.put(limit, now);
    }
    if (queueSlots && !inFlight.add(limit)) {
      return null;
    }
    try {
      return completeInternal(player ? repository.create(mode) : repository.getStorage(), alias, args);
    } finally {
      inFlight.remove(limit);
    }
  }

  private List<String> completeInternal(MessageSender4 sender, String alias, String[] args) {
    if (!accepts(sender, alias, args, completeCheckFlag != 0)) {
      return null;
    }
    try {
      return collect(sender, alias, args);
    } catch (Exception requestError) {
      sender.sendMessage(completeErrorMessageText(completeErrorIndex, completeErrorMaskA ^ completeErrorMaskB));
      Logger2.error(
          completeErrorLogText(completeLogIndex, completeLogMaskA ^ completeLogMaskB) + alias.toLowerCase(Locale.ENGLISH),
          requestError,
          new Object[completeLogArgCount]);
      return null;
    }
  }

  public final void submit(
      Object mode, String alias, boolean player, String name, String[] args) {
    String limit = submitKeyText(submitKeyIndex, submitKeyMaskA ^ submitKeyMaskB) + alias.toLowerCase(Locale.ENGLISH);
    if (player) {
      Long time = fitWithAffix.getIfPresent(limit);
      long now = System.currentTimeMillis();
      if (time != null && (now - time <= cooldownMillis * 1000.0)) {
        return;
      }
      fitWithAffix.put(limit, now);
    }
    if (queueSlots && !inFlight.add(limit)) {
      return;
    }
    try {
      execute(
          player ? repository.create(mode) : repository.getStorage(),
          name,
          args);
    } finally {
      inFlight.remove(limit);
    }
  }

  public AccountQuery attach(PluginHost<?> host) {
    this.getMode = (T) host;
    this.repository = this.getMode.getSettings();
    AccountQuery query = repository.createQuery(this);
    query.register();
    this.onLoad();
    return query;
  }

  @Generated
  public AbstractModule<T> setCooldown(double cooldownMillis) {
    this.cooldownMillis = cooldownMillis;
    return this;
  }

  @Generated
  public AbstractModule<T> setRateLimit(double rateLimit) {
    this.rateLimit = rateLimit;
    return this;
  }

  @Generated
  public AbstractModule<T> setQueued(boolean queued) {
    this.queueSlots = queued;
    return this;
  }

  @Generated
  public AbstractModule<T> setName(String name) {
    this.menuCount = name;
    return this;
  }

  @Generated
  public AbstractModule<T> setLabel(String label) {
    this.label = label;
    return this;
  }

  @Generated
  public AbstractModule<T> setDatabase(List<String> database) {
    this.database = database;
    return this;
  }

  @Generated
  public AbstractModule<T> setPatterns(List<String> patterns) {
    this.patterns = patterns;
    return this;
  }

  // looked up by name from the bootstrap method
  private static String a(int id, long mask)
      throws InvalidAlgorithmParameterException,
          InvalidKeyException,
          InvalidKeySpecException,
          BadPaddingException,
          IllegalBlockSizeException {
    long decodeKey = mask ^ 0x55L ^ 0x3cc3f918aa2925edL;
    if (decodedStrings[id] == null) {
      Cipher decoder;
      SecretKeyFactory secretKeyFactory;
      try {
        decoder = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.D("", (byte) 71, 68));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (decodeKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (decodeKey << (i * 8) >>> 56);
      }
      decoder.init(
          Cipher.DECRYPT_MODE,
          secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      decodedStrings[id] =
          new String(
              decoder.doFinal(Base64.getDecoder().decode(encodedStrings[id])),
              StandardCharsets.UTF_8);
    }
    return decodedStrings[id];
  }

  private static void loadEncodedStrings() {
    try {
      key = 6355802285382207909L;
      long decodeKey = key ^ 0x3cc3f918aa2925edL;
      Cipher decoder = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (decodeKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (decodeKey << (i * 8) >>> 56);
      }
      decoder.init(
          Cipher.DECRYPT_MODE,
          secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      int count = 1;
      for (int i = 0; i < count; i++) {
        switch (i) {
          case 0:
            encodedStrings[0] = StringDecoder7.B("", (byte) 31, 66);
            encodedStrings[1] = StringDecoder7.B("", (byte) 31, 66);
            encodedStrings[2] = StringDecoder7.F("", (byte) 31, 70);
            encodedStrings[3] = StringDecoder7.F("", (byte) 31, 70);
            encodedStrings[4] = StringDecoder7.D("", (byte) 31, 68);
            encodedStrings[5] = StringDecoder7.B("", (byte) 31, 66);
            encodedStrings[6] = StringDecoder7.B("", (byte) 31, 66);
            encodedStrings[7] = StringDecoder7.D("", (byte) 31, 68);
            encodedStrings[8] = StringDecoder7.C("", (byte) 31, 67);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.A("", (byte) 31, 65);
            encodedStrings[1] = StringDecoder7.B("", (byte) 31, 66);
            encodedStrings[2] = StringDecoder7.A("", (byte) 31, 65);
            encodedStrings[3] = StringDecoder7.C("", (byte) 31, 67);
            encodedStrings[4] = StringDecoder7.F("", (byte) 31, 70);
            encodedStrings[5] = StringDecoder7.C("", (byte) 31, 67);
            encodedStrings[6] = StringDecoder7.B("", (byte) 31, 66);
            encodedStrings[7] = StringDecoder7.C("", (byte) 31, 67);
            encodedStrings[8] = StringDecoder7.C("", (byte) 31, 67);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.E("", (byte) 31, 69);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.B("", (byte) 31, 66);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Get this module command name.
   *
   * @return command name
   */
  @Generated
  public String getName() {
    return menuCount;
  }

  /**
   * Get this module command aliases.
   *
   * @return aliases
   */
  @Generated
  public List<String> getDatabase() {
    return database;
  }

  /**
   * Get this module command cooldown.
   *
   * @return cooldown
   */
  @Generated
  public double getCooldown() {
    return cooldownMillis;
  }

  /**
   * Get this module rate-limiter.
   *
   * @return rate-limiter
   */
  @Generated
  public double getRateLimit() {
    return rateLimit;
  }

  /**
   * Get this module command permissions.
   *
   * @return permissions
   */
  @Generated
  public List<String> getPatterns() {
    return patterns;
  }

  /**
   * Get this module host.
   *
   * @return host
   */
  @Generated
  public T getHost() {
    return getMode;
  }

  /**
   * Get this module label.
   *
   * @return label
   */
  @Generated
  public String getLabel() {
    return label;
  }

  /**
   * Get this module account repository.
   *
   * @return account repository
   */
  @Generated
  public AccountRepository getRepository() {
    return repository;
  }

  /**
   * Get is this module is async.
   *
   * @return true/false
   */
  @Generated
  public boolean isAsync() {
    return archiveOffset;
  }

  private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(
              AbstractModule.class,
              new String(new byte[] {97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(
                  StringDecoder7.E("", (byte) 62, 69),
                  AbstractModule.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.D("", (byte) 62, 68) + name
          + StringDecoder7.F("", (byte) 62, 70) + type.toString(), e);
    }
  }

  private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
    throw (E) thrown;
  }

  private static String processKeyText(int index, long mask) {
    CallSiteResolver linked = CallSiteResolver.sites.get(0);
    if (linked == null) {
      try {
        linked = CallSiteResolver.keep(0, CallSiteResolver.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = CallSiteResolver.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
    } catch (Throwable thrown) {
      throw CallSiteResolver.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteResolver linked = CallSiteResolver.sites.get(1);
    if (linked == null) {
      try {
        linked = CallSiteResolver.keep(1,
            MethodHandles.lookup()
                .findStatic(AbstractModule.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteResolver.keep(1, null, CallSiteResolver.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteResolver.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType decoderType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String errorMessageText(int index, long mask) {
    CallSiteResolver linked = CallSiteResolver.sites.get(2);
    if (linked == null) {
      try {
        linked = CallSiteResolver.keep(2, CallSiteResolver.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = CallSiteResolver.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
    } catch (Throwable thrown) {
      throw CallSiteResolver.pass(thrown);
    }
  }

  private static String errorLogText(int index, long mask) {
    CallSiteResolver linked = CallSiteResolver.sites.get(3);
    if (linked == null) {
      try {
        linked = CallSiteResolver.keep(3, CallSiteResolver.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = CallSiteResolver.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
    } catch (Throwable thrown) {
      throw CallSiteResolver.pass(thrown);
    }
  }

  private static String errorLogSenderText(int index, long mask) {
    CallSiteResolver linked = CallSiteResolver.sites.get(4);
    if (linked == null) {
      try {
        linked = CallSiteResolver.keep(4, CallSiteResolver.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = CallSiteResolver.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
    } catch (Throwable thrown) {
      throw CallSiteResolver.pass(thrown);
    }
  }

  private static String errorLogAsyncText(int index, long mask) {
    CallSiteResolver linked = CallSiteResolver.sites.get(5);
    if (linked == null) {
      try {
        linked = CallSiteResolver.keep(5, CallSiteResolver.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = CallSiteResolver.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
    } catch (Throwable thrown) {
      throw CallSiteResolver.pass(thrown);
    }
  }

  private static String completeKeyText(int index, long mask) {
    CallSiteResolver linked = CallSiteResolver.sites.get(6);
    if (linked == null) {
      try {
        linked = CallSiteResolver.keep(6, CallSiteResolver.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = CallSiteResolver.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
    } catch (Throwable thrown) {
      throw CallSiteResolver.pass(thrown);
    }
  }

  private static String completeErrorMessageText(int index, long mask) {
    CallSiteResolver linked = CallSiteResolver.sites.get(7);
    if (linked == null) {
      try {
        linked = CallSiteResolver.keep(7, CallSiteResolver.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = CallSiteResolver.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
    } catch (Throwable thrown) {
      throw CallSiteResolver.pass(thrown);
    }
  }

  private static String completeErrorLogText(int index, long mask) {
    CallSiteResolver linked = CallSiteResolver.sites.get(8);
    if (linked == null) {
      try {
        linked = CallSiteResolver.keep(8, CallSiteResolver.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = CallSiteResolver.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
    } catch (Throwable thrown) {
      throw CallSiteResolver.pass(thrown);
    }
  }

  private static String submitKeyText(int index, long mask) {
    CallSiteResolver linked = CallSiteResolver.sites.get(9);
    if (linked == null) {
      try {
        linked = CallSiteResolver.keep(9, CallSiteResolver.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = CallSiteResolver.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
    } catch (Throwable thrown) {
      throw CallSiteResolver.pass(thrown);
    }
  }

  private static final class CallSiteResolver {
    static final AtomicReferenceArray<CallSiteResolver> sites = new AtomicReferenceArray<CallSiteResolver>(10);

    final Object value;
    final LinkageError error;

    CallSiteResolver(final Object value, final LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteResolver keep(final int slot, final Object value, final LinkageError error) {
      sites.compareAndSet(slot, null, new CallSiteResolver(value, error));
      return sites.get(slot);
    }

    Object get() {
      if (error != null) throw error;
      return value;
    }

    static Object site(final MethodHandle bootstrap, final Object... arguments) {
      try {
        final Object result = bootstrap.invokeWithArguments(arguments);
        if (!(result instanceof CallSite)) throw new ClassCastException();
        if (!((CallSite) result).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
        return result;
      } catch (final Error e) {
        throw e;
      } catch (final Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    static Object constant(final MethodHandle bootstrap, final Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (final Error e) {
        throw e;
      } catch (final Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    static LinkageError failure(final ReflectiveOperationException exception) {
      if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
      LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
      if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
      if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
      if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
      error.initCause(exception.getCause() == null ? exception : exception.getCause());
      return error;
    }

    static <E extends Throwable> RuntimeException pass(final Throwable thrown) throws E {
      throw (E) thrown;
    }
  }
}
