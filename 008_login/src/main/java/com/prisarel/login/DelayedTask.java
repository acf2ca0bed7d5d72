package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;
import com.velocitypowered.api.scheduler.ScheduledTask;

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
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class DelayedTask implements LoginSession4 {
  private static long encodedKeyE;
  private static long encodedKeyD;

  private final Runnable task;

  private ScheduledTask scheduledTask;

  private boolean cancelled;

  @Override
  public <T> T getScheduledTask() {
    return (T) scheduledTask;
  }

  DelayedTask(PendingWaiter pending, Runnable runnable) {
    location = (new Exception()).getStackTrace()[stackDepth].toString();
    task =
        () -> {
          try {
            pending.register(this);
            runnable.run();
          } finally {
            pending.complete(this);
          }
        };
  }

  public DelayedTask scheduleDelayed(VelocityLoader loader, long delay, TimeUnit unit) {
    if (scheduledTask != null) {
      throw new IllegalStateException(bootstrapString0(delayErrorKey, encodedKeyG));
    }
    scheduledTask =
        loader.getServer().getScheduler().buildTask(loader, task).delay(delay, unit).schedule();
    return this;
  }

  @Override
  public void logout() {
    cancelled = cancelFlag != 0;
    if (scheduledTask != null) {
      scheduledTask.cancel();
    }
  }

  @Override
  public boolean isCancelled() {
    return cancelled;
  }

  private static long encodedKeyG;
  private static long desKeyBits;
  private static long encodedKeyI;
  private static int scheduleErrorKey;
  private static int repeatErrorKey;
  private static int delayErrorKey;
  private static String[] decodedStrings;
  private static String[] decryptedCache;
  private static int stackDepth = Integer.reverse(1073741824);
  private static int stackDepthIndex;
  private static int repeatFlag;
  private static int cancelFlag;
  private static int stringCount;
  private final String location;
  private static int cacheSize;

  static {
    stackDepthIndex = Integer.reverse(1073741824);
    scheduleErrorKey = Integer.reverse(0);
    encodedKeyD = Long.reverse(8635101565405230816L);
    encodedKeyE = Long.reverse(6196953087261802496L);
    delayErrorKey = 4096 >>> 108 | 4096 << ~108 + 1;
    encodedKeyG = Long.reverse(2438148478143428320L);
    repeatErrorKey = Integer.reverse(1073741824);
    encodedKeyI = Long.reverse(2438148478143428320L);
    repeatFlag = 8192 >>> 109 | 8192 << -109;
    cancelFlag = (1024 >>> 106 | 1024 << -106) & ~0;
    cacheSize = Integer.reverse(-1073741824);
    stringCount = Integer.reverse(-1073741824);
    decryptedCache = new String[cacheSize];
    decodedStrings = new String[stringCount];
    initStrings();
  }

  // Target of the string call sites; looked up by name from the bootstrap method.
  private static String a(int key0, long key1)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
          BadPaddingException, IllegalBlockSizeException {
    long localDesKey = key1 ^ 0x6aL ^ 0x2e322ed18e285fbeL;
    if (decryptedCache[key0] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher =
            Cipher.getInstance(
                new String(
                    new byte[] {
                      (byte) 68, (byte) 69, (byte) 83, (byte) 47, (byte) 67, (byte) 66, (byte) 67,
                      (byte) 47, (byte) 80, (byte) 75, (byte) 67, (byte) 83, (byte) 53, (byte) 80,
                      (byte) 97, (byte) 100, (byte) 100, (byte) 105, (byte) 110, (byte) 103
                    },
                    StandardCharsets.UTF_8));
        keyFactory =
            SecretKeyFactory.getInstance(
                new String(new byte[] {(byte) 68, (byte) 69, (byte) 83}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(
            StringDecoder7.B(
                "\u0170\u017d\u017c\u013f\u017f\u017b\u0176\u017f\u018a\u0179\u0146\u0184\u0188\u0181\u0184\u018a\u014c\u04c1\u04d3\u04c8\u04db\u04d4\u04d6\u04dc\u04ee\u04dd\u04bb\u04e5\u04df\u04cd\u04d3",
                (byte) 71,
                66));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (localDesKey >>> 56);
      for (int index = 1; index < 8; index++) {
        keyBytes[index] = (byte) (localDesKey << index * 8 >>> 56);
      }
      cipher.init(
          Cipher.DECRYPT_MODE,
          keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      decryptedCache[key0] =
          new String(
              cipher.doFinal(Base64.getDecoder().decode(decodedStrings[key0])),
              StandardCharsets.UTF_8);
    }
    return decryptedCache[key0];
  }

  @Override
  public boolean isAuthenticated() {
    return repeatFlag != 0;
  }

  public DelayedTask scheduleDelayed(VelocityLoader loader) {
    if (scheduledTask != null) {
      throw new IllegalStateException(bootstrapString1(scheduleErrorKey, encodedKeyD ^ encodedKeyE));
    }
    scheduledTask = loader.getServer().getScheduler().buildTask(loader, task).schedule();
    return this;
  }

  DelayedTask(PendingWaiter pending, Consumer<LoginSession4> consumer) {
    location = (new Exception()).getStackTrace()[stackDepthIndex].toString();
    task =
        () -> {
          try {
            pending.register(this);
            consumer.accept(this);
          } finally {
            pending.complete(this);
          }
        };
  }

  @Generated
  DelayedTask(Runnable task, String location) {
    this.task = task;
    this.location = location;
  }

  public DelayedTask scheduleDelayedRepeating(
      VelocityLoader loader, long delay, long period, TimeUnit unit) {
    if (scheduledTask != null) {
      throw new IllegalStateException(bootstrapString2(repeatErrorKey, encodedKeyI));
    }
    scheduledTask =
        loader
            .getServer()
            .getScheduler()
            .buildTask(loader, task)
            .delay(delay, unit)
            .repeat(period, unit)
            .schedule();
    return this;
  }

  // Fills the encrypted string table read by the call-site target.
  private static void initStrings() {
    try {
      desKeyBits = 535830219828784110L;
      long localDesKey = desKeyBits ^ 0x2e322ed18e285fbeL;
      Cipher cipher =
          Cipher.getInstance(
              new String(
                  new byte[] {
                    (byte) 68, (byte) 69, (byte) 83, (byte) 47, (byte) 67, (byte) 66, (byte) 67,
                    (byte) 47, (byte) 80, (byte) 75, (byte) 67, (byte) 83, (byte) 53, (byte) 80,
                    (byte) 97, (byte) 100, (byte) 100, (byte) 105, (byte) 110, (byte) 103
                  },
                  StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory =
          SecretKeyFactory.getInstance(
              new String(new byte[] {(byte) 68, (byte) 69, (byte) 83}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (localDesKey >>> 56);
      for (int index = 1; index < 8; index++) {
        keyBytes[index] = (byte) (localDesKey << index * 8 >>> 56);
      }
      cipher.init(
          Cipher.DECRYPT_MODE,
          keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      int count = 1;
      for (int index = 0; index < count; index++) {
        switch (index) {
          case 0:
            decodedStrings[0] =
                StringDecoder7.C(
                    "\u054b\u0550\u0570\u0532\u0550\u0572\u055e\u054c\u054e\u0569\u0531\u056d\u0545\u0564\u055d\u053b\u0548\u057d\u0552\u055a\u053f\u055c\u055a\u057c\u056f\u0578\u0584\u0558\u0575\u0542\u058c\u0556",
                    (byte) 107,
                    67);
            decodedStrings[1] =
                StringDecoder7.D(
                    "\u054b\u0550\u0570\u0532\u0550\u0572\u055e\u054c\u054e\u0569\u0531\u056d\u0545\u0564\u055d\u053b\u0548\u057d\u0552\u055a\u053f\u055c\u055a\u057c\u056f\u0578\u0584\u0558\u0575\u0542\u058c\u0556",
                    (byte) 107,
                    68);
            decodedStrings[2] =
                StringDecoder7.C(
                    "\u054b\u0550\u0570\u0532\u0550\u0572\u055e\u054c\u054e\u0569\u0531\u056d\u0545\u0564\u055d\u053b\u0548\u057d\u0552\u055a\u053f\u055c\u055a\u057c\u056f\u0578\u0584\u0558\u0575\u0542\u058c\u0556",
                    (byte) 107,
                    67);
            break;
          case 1:
            decodedStrings[0] =
                StringDecoder7.C(
                    "\u054b\u0550\u0570\u0532\u0550\u0572\u055e\u054c\u054e\u0569\u0531\u056d\u0545\u0564\u055d\u053b\u0548\u057d\u0552\u055a\u053f\u056e\u054d\u053e\u0557\u0585\u0587\u0563\u0558\u0567\u0549\u056e\u057c\u0546\u0582\u055d\u055b\u057d\u0567\u0585\u0564\u0599\u0597\u055e",
                    (byte) 107,
                    67);
            decodedStrings[1] =
                StringDecoder7.A(
                    "\u01aa\u01af\u01cf\u0191\u01af\u01d1\u01bd\u01ab\u01ad\u01c8\u0190\u01cc\u01a4\u01c3\u01bc\u019a\u01a7\u01dc\u01b1\u01b9\u019e\u01bb\u0196\u01b1\u01d8\u01d3\u01e0\u01c9\u01ca\u01b7\u01bf\u01e4\u01ab\u01e1\u01da\u01cb\u01bb\u01e9\u01b1\u01e0\u01e7\u01d6\u01e6\u01bd",
                    (byte) 107,
                    65);
            decodedStrings[2] =
                StringDecoder7.D(
                    "\u054b\u0550\u0570\u0532\u0550\u0572\u055e\u054c\u054e\u0569\u0531\u056d\u0545\u0564\u055d\u053b\u0548\u057d\u0552\u055a\u053f\u055d\u0586\u0550\u0564\u0568\u0589\u0572\u0578\u054c\u0561\u058b",
                    (byte) 107,
                    68);
            break;
          case 2:
            decodedStrings[0] =
                StringDecoder7.F(
                    "\u059a\u055e\u0572\u055e\u0562\u058d\u0558\u057a\u059a\u0564\u0581\u0583\u0582\u05a8\u0584\u056b\u05af\u056c\u0568\u056f\u05af\u057d\u057a\u057b",
                    (byte) 107,
                    70);
            break;
          case 4:
            decodedStrings[0] =
                StringDecoder7.A(
                    "\u01ad\u018e\u01a3\u01c9\u0188\u01d3\u018a\u019d\u01ad\u01b2\u01d3\u01a6\u01d9\u0193\u01b2\u0196\u01d6\u01be\u01b9\u019b\u01ae\u01e1\u01a8\u01a9",
                    (byte) 107,
                    65);
            break;
          default:
            break;
        }
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public String getName() {
    return location;
  }

  // Bootstrap method; looked up by name and links call sites to the string decryptor.
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(
          lookup
              .findStatic(
                  DelayedTask.class,
                  new String(new byte[] {(byte) 97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      StringDecoder7.A(
                          "\u00db\u00fd\u00ff\u00df\u0103\u0122\u011a\u0130\u011c\u00eb\u0129\u011f\u012d\u0127\u00f0\u0115\u0137\u0136\u012e\u0134\u012e\u0103",
                          (byte) 26,
                          65),
                      DelayedTask.class.getClassLoader()))
              .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(
          StringDecoder7.D(
                  "\u0466\u0473\u0472\u0435\u0475\u0471\u046c\u0475\u0480\u046f\u043c\u047a\u047e\u0477\u047a\u0480\u0442\u07b7\u07c9\u07be\u07d1\u07ca\u07cc\u07d2\u07e4\u07d3\u07b1\u07db\u07d5\u07c3\u07c9\u045c",
                  (byte) 26,
                  68)
              + name
              + StringDecoder7.A("\u00ed", (byte) 26, 65)
              + type.toString(),
          e);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable err) throws T {
    throw (T) err;
  }

  private static MethodType stringType() {
    Class<?>[] stringArgs = {int.class, long.class};
    return MethodType.methodType(String.class, stringArgs);
  }

  private static String bootstrapString0(int key0, long key1) {
    Object siteOrError;
    CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
    if (cached == null) {
      try {
        Object site =
            CallSiteLinkage.site(
                bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType());
        siteOrError = CallSiteLinkage.keep(0, site, null);
      } catch (LinkageError error) {
        siteOrError = CallSiteLinkage.keep(0, null, error);
      }
    } else {
      siteOrError = cached;
    }
    try {
      MethodHandle concat = ((CallSite) ((CallSiteLinkage) siteOrError).get()).getTarget();
      return (String) concat.invokeExact(key0, key1);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    }
  }

  private static MethodType bootstrapType() {
    Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, args);
  }

  private static MethodHandle bootstrapHandle() {
    Object handleOrError;
    CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
    if (cached == null) {
      try {
        MethodHandle handle =
            MethodHandles.lookup().findStatic(DelayedTask.class, "c", bootstrapType());
        handleOrError = CallSiteLinkage.keep(1, handle, null);
      } catch (ReflectiveOperationException exception) {
        handleOrError = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
      } catch (LinkageError error) {
        handleOrError = CallSiteLinkage.keep(1, null, error);
      }
    } else {
      handleOrError = cached;
    }
    return (MethodHandle) ((CallSiteLinkage) handleOrError).get();
  }

  private static String bootstrapString1(int key0, long key1) {
    Object siteOrError;
    CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
    if (cached == null) {
      try {
        Object site =
            CallSiteLinkage.site(
                bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType());
        siteOrError = CallSiteLinkage.keep(2, site, null);
      } catch (LinkageError error) {
        siteOrError = CallSiteLinkage.keep(2, null, error);
      }
    } else {
      siteOrError = cached;
    }
    try {
      MethodHandle target = ((CallSite) ((CallSiteLinkage) siteOrError).get()).getTarget();
      return (String) target.invokeExact(key0, key1);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    }
  }

  private static String bootstrapString2(int key0, long key1) {
    Object siteOrError;
    CallSiteLinkage cached = CallSiteLinkage.cells.get(3);
    if (cached == null) {
      try {
        Object site =
            CallSiteLinkage.site(
                bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType());
        siteOrError = CallSiteLinkage.keep(3, site, null);
      } catch (LinkageError error) {
        siteOrError = CallSiteLinkage.keep(3, null, error);
      }
    } else {
      siteOrError = cached;
    }
    try {
      MethodHandle target = ((CallSite) ((CallSiteLinkage) siteOrError).get()).getTarget();
      return (String) target.invokeExact(key0, key1);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    }
  }

  private static final class CallSiteLinkage {
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        CallSite callSite = (CallSite) made;
        if (!callSite.getTarget().type().equals(arguments[2])) {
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
        Object result = bootstrap.invokeWithArguments(arguments);
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(result);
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

    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }
}
