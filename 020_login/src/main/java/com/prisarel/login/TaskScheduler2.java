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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TaskScheduler2 {
  private static int permissionIndex;
  private static int lookupFlag;
  private static int noticeArgCount;
  private static int executeFlag;
  private static long seed;
  private static String[] decrypted;
  private static int foundResult;
  private static String[] encrypted;
  private static int cacheSize;
  private static int asyncFlag;
  private static long permissionKey;
  private static int handlerState;
  private static int handlerCount;
  private static int missingResult;
  private static long noticeDelay;
  private static int enabledFlag = (2048 >>> 75 | 2048 << ~75 + 1) & ~0;
  private final LoginPlugin scheduler;
  private static long noticePeriod;
  private static int indexMask;
  private static int tableSize;

  static {
    foundResult = (67108864 >>> 90 | 67108864 << ~90 + 1) & ~0;
    missingResult = Integer.reverse(0);
    lookupFlag = Integer.reverse(0);
    permissionIndex = (0 >>> 197 | 0 << -197) & ~0;
    indexMask = -1 >>> 103 | -1 << -103;
    permissionKey = Long.reverse(-1311574713172519330L);
    executeFlag = 256 >>> 104 | 256 << -104;
    handlerState = Integer.reverse(Integer.MIN_VALUE);
    handlerCount = (0 >>> 99 | 0 << -99) & ~0;
    asyncFlag = 64 >>> 38 | 64 << ~38 + 1;
    noticeDelay = Long.reverse(2882303761517117440L);
    noticePeriod = Long.reverse(2882303761517117440L);
    noticeArgCount = Integer.reverse(0);
    cacheSize = Integer.reverse(Integer.MIN_VALUE);
    tableSize = Integer.reverse(Integer.MIN_VALUE);
    decrypted = new String[cacheSize];
    encrypted = new String[tableSize];
    loadStrings();
  }

  public TaskScheduler2(LoginPlugin paramAuthmeRefactored) {
    this.scheduler = paramAuthmeRefactored;
  }

  public boolean isEnabled(AuthPlayer paramAuthPlayer, ActionSource paramActionSource) {
    return (resolveTask(paramAuthPlayer, paramActionSource, (enabledFlag != 0)) != null) ? ((foundResult & 1) != 0) : ((missingResult & 1) != 0);
  }

  public PendingTask findTask(AuthPlayer paramAuthPlayer, ActionSource paramActionSource) {
    return resolveTask(paramAuthPlayer, paramActionSource, (lookupFlag != 0));
  }

  private PendingTask resolveTask(AuthPlayer paramAuthPlayer, ActionSource paramActionSource, boolean paramBoolean) {
    boolean bool = paramAuthPlayer.hasPermission(site$0(permissionIndex & indexMask, permissionKey));
    paramActionSource.remove(MessageKeys.ACTION_RESULT);
    boolean checkFlag = paramActionSource.getFlag(MessageKeys.CHECK_FLAG);
    ActionResult actionResult = new ActionResult(this.scheduler, checkFlag, paramBoolean, bool);
    PendingTask pendingTask = actionResult.createTask(paramAuthPlayer, paramActionSource);
    if (pendingTask == null)
      return null; 
    paramActionSource.set(MessageKeys.ACTION_RESULT, actionResult);
    if (paramBoolean || pendingTask instanceof AuthHandler) {
      pendingTask.execute(this.scheduler, paramAuthPlayer, paramActionSource, (executeFlag != 0));
      if (pendingTask instanceof AuthHandler) {
        if (!paramBoolean)
          paramActionSource.set(MessageKeys.HANDLER_STATE, Boolean.valueOf((handlerState != 0))); 
        AuthHandler authHandler = (AuthHandler)pendingTask;
        if (authHandler.isCounted())
          paramActionSource.set(MessageKeys.HANDLER_COUNT, Integer.valueOf(handlerCount)); 
        if (authHandler.isRepeating())
          this.scheduler.getScheduler((asyncFlag != 0)).runRepeating(paramFuture -> {
                if (paramAuthPlayer.isAuthenticated() && authHandler.shouldNotify(paramActionSource)) {
                  Messenger2.sendToSender(paramAuthPlayer, ChatFormat.NOTICE, new Object[noticeArgCount]);
                  return;
                } 
                paramFuture.cancel();
              }, noticeDelay, noticePeriod, TimeUnit.SECONDS); 
      } 
    } else {
      paramActionSource.set(MessageKeys.PENDING_TASK, pendingTask);
    } 
    return pendingTask;
  }

  // Links a call site to the string table lookup method.
  private static Object bootstrap(MethodHandles.Lookup paramLookup, String paramString, MethodType paramMethodType) {
    try {
      return new MutableCallSite(paramLookup.findStatic(TaskScheduler2.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 48, 65),
              TaskScheduler2.class.getClassLoader())).asType(paramMethodType));
    } catch (Exception exception) {
      throw new RuntimeException(StringDecoder7.A("", (byte) 48, 65) + paramString
          + StringDecoder7.B("", (byte) 48, 66) + paramMethodType.toString(), exception);
    } 
  }

  private static void loadStrings() {
    try {
      seed = 8820844313104233400L;
      long key = seed ^ 0xb1a179de0237e47bL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int index = 1; index < 8; index++) {
        keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int count = 1;
      for (int entry = 0; entry < count; entry++) {
        switch (entry) {
          case 0:
            encrypted[0] = StringDecoder7.B("", (byte) 89, 66);
            break;
          case 1:
            encrypted[0] = StringDecoder7.F("", (byte) 89, 70);
            break;
          case 2:
            encrypted[0] = StringDecoder7.E("", (byte) 89, 69);
            break;
          case 4:
            encrypted[0] = StringDecoder7.F("", (byte) 89, 70);
            break;
          default:
            break;
        }
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  // Decrypts the string table entry at the given index and caches it.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long mixedKey = key ^ 0xfL ^ 0xb1a179de0237e47bL;
    if (decrypted[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.F("", (byte) 100, 70));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (mixedKey >>> 56);
      for (int position = 1; position < 8; position++) {
        keyBytes[position] = (byte) (int) (mixedKey << position * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
    }
    return decrypted[index];
  }

  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String site$0(int p0, long p1) {
    Linkage$ linked = Linkage$.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
      } catch (LinkageError error) {
        linked = Linkage$.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage$.pass(thrown);
    }
  }

  private static MethodHandle handle$0() {
    Linkage$ linked = Linkage$.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage$.keep(1,
            MethodHandles.lookup()
            .findStatic(TaskScheduler2.class, "", type$0()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage$.keep(1, null, Linkage$.failure(error));
      } catch (LinkageError error) {
        linked = Linkage$.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType type$0() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType type$1() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  // Lazily links and caches the dynamic call sites.
  private static final class Linkage$ {
    static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(2);
    final Object value;
    final LinkageError error;

    Linkage$(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage$ keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage$(value, error));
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
