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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ScheduledAuthTask implements LoginHandler2 {

  private final Context context;

  private static int zeroIndex;

  private static int stringCacheSize;

  private static long siteSeedHigh;

  private static int siteArgOne;

  private static long keySeed;

  private static int emptyArgCount;

  private static String[] indyStateBlobs;

  private static long siteSeedLow;

  private static long keyMixA;

  private static int siteArgZero = (0 >>> 234 | 0 << ~234 + 1) & ~0;

  private static int allOnesMask;

  private static long keyMixB;

  private static int highBitMask;

  private static int taskArraySize;

  private static int enabledFlag;

  private static int objectArraySize;

  private static String[] indyStringCache;

  private static int encodedStringCount;

  private static int falseFlag;

  private static float floatB;

  private static int retryFlag;

  private static int permissionBitsA;

  private static long descriptorSeed;

  private static long keyMixC;

  private static float floatA;

  private static int siteArgTwo;

  private static long keyMixD;

  private static int resetCount;

  private static int lengthOffset;

  private static int maxRetries;

  private static long keyMixE;

  private static long owner;

  static {
    keyMixA = Long.reverse(7711867225428885033L);
    descriptorSeed = Long.reverse(-1152921504606846976L);
    permissionBitsA = Integer.reverse(Integer.MIN_VALUE);
    falseFlag = Integer.reverse(0);
    objectArraySize = (1073741824 >>> 254 | 1073741824 << ~254 + 1) & ~0;
    zeroIndex = (0 >>> 95 | 0 << -95) & ~0;
    siteArgOne = (32 >>> 37 | 32 << -37) & ~0;
    keyMixE = Long.reverse(7711867225428885033L);
    keyMixB = Long.reverse(-1152921504606846976L);
    lengthOffset = 32 >>> 100 | 32 << ~100 + 1;
    keyMixC = Long.reverse(7711867225428885033L);
    keyMixD = Long.reverse(-1152921504606846976L);
    highBitMask = Integer.reverse(-1073741824);
    allOnesMask = Integer.reverse(-1);
    owner = Long.reverse(-7276112334460125655L);
    retryFlag = 64 >>> 38 | 64 << ~38 + 1;
    taskArraySize = (0 >>> 207 | 0 << ~207 + 1) & ~0;
    enabledFlag = Integer.reverse(0);
    siteArgTwo = 8 >>> 33 | 8 << -33;
    siteSeedHigh = Long.reverse(7711867225428885033L);
    siteSeedLow = Long.reverse(-1152921504606846976L);
    floatA = Float.intBitsToFloat(16752 >>> 176 | 16752 << ~176 + 1);
    floatB = Float.intBitsToFloat(Integer.reverse(514));
    maxRetries = (83886080 >>> 118 | 83886080 << ~118 + 1) & ~0;
    resetCount = Integer.reverse(0);
    emptyArgCount = 0 >>> 57 | 0 << ~57 + 1;
    stringCacheSize = Integer.reverse(-1610612736);
    encodedStringCount = (1073741825 >>> 158 | 1073741825 << -158) & ~0;
    indyStringCache = new String[stringCacheSize];
    indyStateBlobs = new String[encodedStringCount];
    indyStatesInit0();
  }

  @Override
  public Dispatcher[] createTasks(AuthContext authContext, LoginUser user, AuthService session, MessageSender sender) {
    ExecutionState executionState = session.getPlayer();
    if (executionState == null || executionState == ExecutionState.cancelNoResultFlag) {
      executionState = MessageFormatter.createState();
    }

    MessageFormatter.attach(authContext, executionState);
    LoginStore loginStore = MessageFormatter.loadStore(executionState);
    Object[] listArgs = new Object[objectArraySize];
    listArgs[zeroIndex] = resolveSiteA(siteArgOne, keyMixE ^ keyMixB);
    List list = loginStore.resolveList(ScopeKind.cancelNoResultFlag, listArgs);
    sender.emit(String.join(resolveSiteC(lengthOffset, keyMixC ^ keyMixD), list)
        .replace(resolveSiteB(highBitMask & allOnesMask, owner), user.getName()));
    AtomicInteger loginTimeout = new AtomicInteger();
    authContext.newScheduler(retryFlag != 0).scheduleAtFixedRate(task -> {
      if (!user.isActive() || !shouldContinue(session)) {
        task.cancel();
        return;
      }

      AuthTask authTask = (AuthTask) session.getTask(ChatKey.argDestStart);
      if (authTask == null) {
        task.cancel();
        return;
      }

      if (user.hasPermission(resolveSiteD(siteArgTwo, siteSeedHigh ^ siteSeedLow))) {
        session.putEntry(ChatKey.argDestStart, authTask.copy());
        task.cancel();

        MessageFormatter.showMessage(user, LogLevel.LOGGED_IN, floatA, floatB);
        onAuthenticated(authContext, user, session);

      } else if (loginTimeout.incrementAndGet() >= maxRetries) {
        loginTimeout.set(resetCount);
        loginStore.resolve(LocationKind.keyLongM).send(user, new Object[emptyArgCount]);
      }
    }, 1L, 1L, TimeUnit.SECONDS);

    return new Dispatcher[taskArraySize];
  }

  @Override
  public void handleEvent(AuthContext eventSource, LoginUser playerSource, AuthService authSession, MessageSender messageSink, Owner owner) {
  }

  @Override
  public boolean isEnabled() {
    return enabledFlag != 0;
  }

  @Override
  public boolean canRetry(AuthContext authContext, LoginUser user, AuthService session) {
    return authContext.getConfig().isEnabled() && !user.hasPermission(resolveSiteE(siteArgZero, keyMixA ^ descriptorSeed)) ?
        (permissionBitsA & 1) != 0 : (falseFlag & 1) != 0;
  }

  // Caches call sites and bootstrap handles, including linkage failures.
  private static final class CallSiteLinkage {

    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);

    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
      return cells.get(index);
    }

    Object get() {
      if (error != null) throw error;
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object candidate = bootstrap.invokeWithArguments(args);
        if (!(candidate instanceof CallSite)) throw new ClassCastException();
        if (!((CallSite) candidate).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
        return candidate;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
      LinkageError result = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) result = new IllegalAccessError(e.getMessage());
      if (e instanceof NoSuchMethodException) result = new NoSuchMethodError(e.getMessage());
      if (e instanceof NoSuchFieldException) result = new NoSuchFieldError(e.getMessage());
      result.initCause(e.getCause() == null ? e : e.getCause());
      return result;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }

  // Prepares the string cipher and fills the table of encoded strings.
  private static void indyStatesInit0() {
    try {
      keySeed = -7746660320005824298L;
      long key = keySeed ^ 0x3a803229dfb7e2f2L;
      Cipher cipher = Cipher.getInstance((new String(new byte[]{}, StandardCharsets.UTF_8)));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance((new String(new byte[]{}, StandardCharsets.UTF_8)));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) ((int) (key >>> 56));
      for (int index = 1; index < 8; ++index) {
        keyBytes[index] = (byte) ((int) (key << index * 8 >>> 56));
      }

      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int count = 1;

      for (int indyStringIds = 0; indyStringIds < count; ++indyStringIds) {
        switch (indyStringIds) {
          case 0:
            indyStateBlobs[0] = StringDecoder7.C("", (byte) 40, 67);
            indyStateBlobs[1] = StringDecoder7.C("", (byte) 40, 67);
            indyStateBlobs[2] = StringDecoder7.F("", (byte) 40, 70);
            indyStateBlobs[3] = StringDecoder7.B("", (byte) 40, 66);
            indyStateBlobs[4] = StringDecoder7.F("", (byte) 40, 70);
            break;
          case 1:
            indyStateBlobs[0] = StringDecoder7.D("", (byte) 40, 68);
            indyStateBlobs[1] = StringDecoder7.C("", (byte) 40, 67);
            indyStateBlobs[2] = StringDecoder7.B("", (byte) 40, 66);
            indyStateBlobs[3] = StringDecoder7.F("", (byte) 40, 70);
            indyStateBlobs[4] = StringDecoder7.C("", (byte) 40, 67);
            break;
          case 2:
            indyStateBlobs[0] = StringDecoder7.B("", (byte) 40, 66);
            break;
          case 4:
            indyStateBlobs[0] = StringDecoder7.A("", (byte) 40, 65);
            break;
          default:
        }
      }

    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Bootstrap that binds a call site to the static string method "a".
  private static Object bootstrapCallSite(MethodHandles.Lookup callerLookup, String methodName, MethodType invokedType) {
    try {
      return new MutableCallSite(callerLookup.findStatic(ScheduledAuthTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 29, 66), ScheduledAuthTask.class.getClassLoader())).asType(invokedType));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.F("", (byte) 29, 70) + methodName + StringDecoder7.B("", (byte) 29, 66) + invokedType.toString(), e);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  // Decrypts the encoded string at the given index once and caches it.
  private static String a(int indyId, long indyState)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long key = indyState ^ 15L ^ 0x3a803229dfb7e2f2L;
    if (indyStringCache[indyId] == null) {
      SecretKeyFactory keyFactory;
      Cipher cipher;
      try {
        cipher = Cipher.getInstance((new String(new byte[]{}, StandardCharsets.UTF_8)));
        keyFactory = SecretKeyFactory.getInstance((new String(new byte[]{}, StandardCharsets.UTF_8)));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.B("", (byte) 74, 66));
      }

      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) ((int) (key >>> 56));
      for (int index = 1; index < 8; ++index) {
        keyBytes[index] = (byte) ((int) (key << index * 8 >>> 56));
      }

      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      indyStringCache[indyId] = new String(cipher.doFinal(Base64.getDecoder().decode(indyStateBlobs[indyId])), StandardCharsets.UTF_8);
    }

    return indyStringCache[indyId];
  }

  @Override
  @Generated
  public Context getContext() {
    return this.context;
  }

  private static String resolveSiteA(int index, long stateSeed) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(findBootstrap(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError e) {
        linked = CallSiteLinkage.keep(0, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stateSeed);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static MethodHandle findBootstrap() {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ScheduledAuthTask.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
      } catch (LinkageError e) {
        linked = CallSiteLinkage.keep(1, null, e);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, params);
  }

  private static MethodType siteType() {
    Class<?>[] params = { int.class, long.class };
    return MethodType.methodType(String.class, params);
  }

  private static String resolveSiteB(int index, long stateSeed) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(findBootstrap(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError e) {
        linked = CallSiteLinkage.keep(2, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stateSeed);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static String resolveSiteC(int index, long stateSeed) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(findBootstrap(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError e) {
        linked = CallSiteLinkage.keep(3, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stateSeed);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static String resolveSiteD(int index, long stateSeed) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(findBootstrap(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError e) {
        linked = CallSiteLinkage.keep(4, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stateSeed);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static String resolveSiteE(int index, long stateSeed) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(findBootstrap(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError e) {
        linked = CallSiteLinkage.keep(5, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, stateSeed);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }
}
