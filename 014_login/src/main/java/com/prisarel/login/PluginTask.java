/*
 * Wraps a Runnable as a Bukkit scheduler task that runs once now, once after a delay, or
 * repeatedly, either on the main thread or asynchronously depending on the async flag. Each
 * scheduling method does nothing while the plugin is disabled, and throws IllegalStateException
 * once this instance already holds a task, so an instance is scheduled at most once. Delays and
 * periods are converted to milliseconds and divided by static divisors set in the static
 * initializer. Exception messages come from linkTextA, linkTextB and linkTextC, which link a call
 * site once through bootstrapCallSite, cache it in CallSiteLinkage cells, and then reach a, which
 * decrypts and caches strings that loadStrings placed in encryptedStrings.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class PluginTask implements AuthManager {

  private static long asyncDelayDivisor;
  /**
   * Base64 text filled by loadStrings during static initialization and read by a; its length is
   * stringCount.
   */
  private static String[] encryptedStrings;
  private static int cacheSize;
  private static long keyIndex;
  private static long syncDelayDivisor;
  private static int messageIndexMask;
  private static int syncFlags;
  private static int messageIndexFlags;
  private static long syncPeriodDivisor;
  private static long cipherKey;
  private static int cancelFlag;
  /**
   * Per-index results of a, null until that index is first requested; its length is cacheSize, so
   * an index passed to a must be valid for both arrays.
   */
  private static String[] decryptedCache;
  private static int messageIndexC;
  private static long messageKeyC;
  private static long messageKeyB;
  private static int messageMask;
  private static int asyncFlags;
  private static long syncIntervalDivisor;
  private static long asyncPeriodDivisor;
  /**
   * Fixed at construction; picks between the synchronous and asynchronous scheduler calls in every
   * scheduling method.
   */
  private final boolean async;
  private final Runnable runnable;
  private static long messageKeyA;
  private static int messageIndexB = 0 >>> 173 | 0 << -173;
  /**
   * Null until a scheduling call succeeds on an enabled plugin; once it is non-null, all three
   * scheduling methods throw.
   */
  private BukkitTask task;
  private boolean cancelled;
  private static int stringCount;

  PluginTask(boolean async, Runnable runnable) {
    this.async = async;
    this.runnable = runnable;
  }

  /**
   * The lambda captures this, so the consumer receives the wrapping task and can, for example,
   * call reset on itself from inside its own run.
   */
  PluginTask(boolean async, Consumer<AuthManager> consumer) {
    this.async = async;
    this.runnable = () -> consumer.accept(this);
  }

  /**
   * @return {@code true} if the task runs on the main server thread, {@code false} if it runs
   *     asynchronously
   */
  @Override
  public boolean isReady() {
    // The result depends only on async and the lowest bit of the matching static flag word, not on
    // any scheduler state.
    return async ? (asyncFlags & 1) != 0 : (syncFlags & 1) != 0;
  }

  static void cancelAll(JavaPlugin plugin) {
    // Bukkit's cancelTasks stops every task the scheduler holds for this plugin, including tasks
    // that were not created through this class.
    plugin.getServer().getScheduler().cancelTasks(plugin);
  }

  @Override
  public boolean isCancelled() {
    return cancelled;
  }

  /** Cancel the scheduled task, if any, and mark this task as cancelled */
  @Override
  public void reset() {
    // The task is still null if the instance was never scheduled or the plugin was disabled at
    // scheduling time; cancelled is set from the static cancelFlag either way.
    if (task != null) {
      task.cancel();
    }
    cancelled = cancelFlag != 0;
  }

  /**
   * Get the BukkitTask
   *
   * @param <T> the task type
   * @return bukkit task instance
   */
  @Override
  @SuppressWarnings("unchecked")
  public <T> T getScheduledTask() {
    // Unchecked cast: a caller that expects a type other than BukkitTask fails with
    // ClassCastException at its own use site, and before scheduling the result is null.
    return (T) task;
  }

  /**
   * Get the runnable
   *
   * @return task runnable
   */
  @Override
  public Runnable getTask() {
    return runnable;
  }

  /**
   * Schedule the task.
   *
   * @param plugin an instance of the plugin
   * @param time time to wait before running the task
   * @param unit an instance of {@link TimeUnit} to convert time
   * @return self
   * @throws IllegalStateException if the task has already been scheduled
   */
  public PluginTask scheduleLater(
      JavaPlugin plugin, long time, TimeUnit unit) {
    // A disabled plugin leaves task null and returns this, so a later call can still schedule the
    // instance.
    if (plugin.isEnabled()) {
      if (task != null) {
            throw new IllegalStateException(linkTextA(messageIndexMask & messageIndexFlags, messageKeyA));
      }

      // The delay is converted to milliseconds before the integer division, so fractions are
      // dropped; for example, 3 seconds becomes 3000 ms, which is then divided by the relevant
      // divisor.
      task =
              async
              ? plugin
              .getServer()
              .getScheduler()
              .runTaskLaterAsynchronously(plugin, runnable, unit.toMillis(time) / asyncDelayDivisor)
              : plugin
              .getServer()
              .getScheduler()
              .runTaskLater(
                  plugin, runnable, unit.toMillis(time) / syncDelayDivisor);
    }
    return this;
  }

  /**
   * Run the task immediately.
   *
   * @param plugin an instance of the plugin
   * @return self
   * @throws IllegalStateException if the task has already been scheduled
   */
  public PluginTask runNow(JavaPlugin plugin) {
    if (plugin.isEnabled()) {
      if (task != null) {
        throw new IllegalStateException(linkTextB(messageIndexB, messageKeyB));
      }

      // No delay is passed, so the runnable is handed to the scheduler immediately, on the main
      // thread or asynchronously.
      task = async ? plugin.getServer().getScheduler().runTaskAsynchronously(plugin, runnable)
              : plugin.getServer().getScheduler().runTask(plugin, runnable);
    }
    return this;
  }

  /**
   * Schedule the task to run repeatedly.
   *
   * @param plugin an instance of the plugin
   * @param delay the time to wait before the first execution
   * @param interval the time between each execution
   * @param unit an instance of {@link TimeUnit} to convert delay and interval
   * @return self
   * @throws IllegalStateException if the task has already been scheduled
   */
  public PluginTask scheduleRepeating(
      JavaPlugin plugin, long delay, long interval, TimeUnit unit) {
    if (plugin.isEnabled()) {
      if (task != null) {
        throw new IllegalStateException(linkTextC(messageIndexC & messageMask, messageKeyC));
      }

      // Delay and interval are converted and divided separately, each by its own divisor; the
      // asynchronous interval uses keyIndex.
      task =
              async
              ? plugin
              .getServer()
              .getScheduler()
              .runTaskTimerAsynchronously(
                  plugin,
                  runnable,
                  unit.toMillis(delay) / asyncPeriodDivisor,
                  unit.toMillis(interval) / keyIndex)
              : plugin
              .getServer()
              .getScheduler()
              .runTaskTimer(
                  plugin,
                  runnable,
                  unit.toMillis(delay) / syncPeriodDivisor,
                  unit.toMillis(interval) / syncIntervalDivisor);
    }
    return this;
  }

  /**
   * Bootstrap method matching bootstrapType: it resolves a static method of this class through
   * lookup, adapts it with asType to the requested site type, and wraps it in a MutableCallSite.
   * Any failure becomes a RuntimeException whose message includes the requested name and type.
   */
  private static Object bootstrapCallSite(
      MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(
              lookup.findStatic(
                  PluginTask.class,
                  new String(new byte[] {97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      StringDecoder7.C("", (byte) 86, 67),
                      PluginTask.class.getClassLoader()))
          .asType(type));
    } catch (Exception exception) {
      throw new RuntimeException(
          StringDecoder7.A("", (byte) 86, 65)
              + name
              + StringDecoder7.D("", (byte) 86, 68)
              + type.toString(),
          exception);
    }
  }

  /**
   * Builds an 8-byte key from cipherKey XOR a constant and initializes a cipher with it. The loop
   * bound is 1, so only case 0 runs, filling entries 0 to 2; encryptedStrings therefore needs at
   * least three slots. Any throwable escapes unchanged through rethrow.
   */
  private static void loadStrings() {
    try {
        cipherKey = 1609626095401629813L;
        long key = cipherKey ^ 0x7852a03daef5a50fL;
        Cipher instance = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        SecretKeyFactory instance1 = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        byte[] bs = new byte[8];
        // Bytes are taken most significant first: shifting left by i*8 and then unsigned right by
        // 56 isolates byte i, so for i = 1 it keeps bits 55 to 48.
        bs[0] = (byte) (int) (key >>> 56);
        for (int i = 1; i < 8; i++) {
            bs[i] = (byte) (int) (key << i * 8 >>> 56);
        }
        instance.init(2, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
        int i = 0x1;
        for (int i1 = 0; i1 < i; i1++) {
            switch (i1) {
                case 0: {
                    encryptedStrings[0x0] = StringDecoder7.B("", (byte) 0x6d, 0x42);
                    encryptedStrings[0x1] = StringDecoder7.A("", (byte) 0x6d, 0x41);
                    encryptedStrings[0x2] = StringDecoder7.F("", (byte) 0x6d, 0x46);
                    break;
                }
                case 1: {
                    encryptedStrings[0x0] = StringDecoder7.B("", (byte) 0x6d, 0x42);
                    encryptedStrings[0x1] = StringDecoder7.C("", (byte) 0x6d, 0x43);
                    encryptedStrings[0x2] = StringDecoder7.B("", (byte) 0x6d, 0x42);
                    break;
                }
                case 2: {
                    encryptedStrings[0x0] = StringDecoder7.A("", (byte) 0x6d, 0x41);
                    break;
                }
                case 4: {
                    encryptedStrings[0x0] = StringDecoder7.F("", (byte) 0x6d, 0x46);
                    break;
                }
                default:
                    break;
            }
        }
    } catch (Throwable t) {
        throw rethrow(t);
    }
  }

  /**
   * The generic cast lets checked throwables pass through without being declared; the return type
   * lets callers write throw rethrow(t), although the method never returns.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;

  }

  /**
   * Holds either a linked value or the LinkageError from linking it, stored once per index in
   * cells. Index 0, 2 and 3 are used by the linkText methods and index 1 by bootstrapHandle.
   */
  private static final class CallSiteLinkage {
    static final AtomicReferenceArray<CallSiteLinkage> cells =
        new AtomicReferenceArray<>(4);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int index, Object value, LinkageError error) {
      // compareAndSet lets only the first result win, so concurrent linkers all read back the same
      // cell. A cached failure is rethrown on every later use instead of retrying.
      cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
      return cells.get(index);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        // The arguments are lookup, name and type, in that order, so arguments[2] is the expected
        // site type checked below.
        Object result = bootstrap.invokeWithArguments(arguments);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error error) {
        throw error;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2])
            .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError failure(ReflectiveOperationException exception) {
      // A LinkageError cause is reused directly. Otherwise the exception kind picks the matching
      // error, for example NoSuchMethodException becomes a NoSuchMethodError with the same
      // message, and anything else becomes an IncompatibleClassChangeError.
      if (exception.getCause() instanceof LinkageError) {
        return (LinkageError) exception.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
      if (exception instanceof IllegalAccessException) {
        error = new IllegalAccessError(exception.getMessage());
      }
      if (exception instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(exception.getMessage());
      }
      if (exception instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(exception.getMessage());
      }
      error.initCause(
          exception.getCause() == null ? exception : exception.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }

  // Looked up by name from bootstrapCallSite
  private static String a(int i, long key)
      throws InvalidAlgorithmParameterException, InvalidKeyException,
          InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    Cipher c;
    SecretKeyFactory f;
    // The key argument is XORed with 4, which flips bit 2, and then with the same constant
    // loadStrings uses, before its bytes form the cipher key.
    long j = key ^ 4L;
    long l = j ^ 0x7852a03daef5a50fL;
    // Decryption happens only on the first request for an index; later calls return the cached
    // string.
    if (decryptedCache[i] == null) {
      try {
        c =
            Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        f =
            SecretKeyFactory.getInstance(
                new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Failure to obtain the cipher or the key factory is reported as a RuntimeException whose
        // message comes from StringDecoder7.C.
        throw new RuntimeException(StringDecoder7.C("", (byte) 53, 0x43));
      }
      byte[] b = new byte[8];
      b[0] = (byte) (l >>> 56);
      for (int i1 = 1; i1 < 8; ++i1) {
        b[i1] = (byte) (l << i1 * 8 >>> 56);
      }
      c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
      // The stored text is Base64-decoded, decrypted with a zero IV, and read as UTF-8.
      decryptedCache[i] =
          new String(
              c.doFinal(Base64.getDecoder().decode(encryptedStrings[i])),
              StandardCharsets.UTF_8);
    }
    return decryptedCache[i];
  }

  private static String linkTextA(int i, long i1) {
    // Cell 0 caches this site; the first call links it through bootstrapHandle with the (int,
    // long) to String type from stringSiteType.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
      try {
        linked =
                CallSiteLinkage.keep(
                        0,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                new String(new byte[] {}, StandardCharsets.UTF_8),
                                stringSiteType()),
                        null);
      } catch (LinkageError linkageError) {
        linked = CallSiteLinkage.keep(0, null, linkageError);
      }
    }
      try {
          // invokeExact requires the call's static types to be exactly (int, long) returning
          // String, so the cast to String is part of the required signature.
          return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, i1);
      } catch (Throwable e) {
          throw CallSiteLinkage.pass(e);
      }
  }

  private static String linkTextB(int i, long i1) {
    // Same linking path as linkTextA but cached in cell 2.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) {
      try {
        linked =
            CallSiteLinkage.keep(
                2,
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        new String(new byte[] {}, StandardCharsets.UTF_8),
                        stringSiteType()),
                null);
      } catch (LinkageError linkageError) {
        linked = CallSiteLinkage.keep(2, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, i1);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }

  private static String linkTextC(int i, long i1) {
    // Same linking path as linkTextA but cached in cell 3.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
    if (linked == null) {
      try {
        linked =
            CallSiteLinkage.keep(
                3,
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        new String(new byte[] {}, StandardCharsets.UTF_8),
                        stringSiteType()),
                null);
      } catch (LinkageError linkageError) {
        linked = CallSiteLinkage.keep(3, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, i1);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Cell 1 caches the bootstrap handle; reflective lookup failures are converted by failure into
    // the matching LinkageError and cached like any other failure.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null) {
      try {
        linked =
            CallSiteLinkage.keep(
                1,
                MethodHandles.lookup()
                    .findStatic(
                        PluginTask.class,
                        new String(new byte[] {}, StandardCharsets.UTF_8),
                        bootstrapType()),
                null);
      } catch (ReflectiveOperationException reflectiveOperationException) {
        linked =
            CallSiteLinkage.keep(
                1, null, CallSiteLinkage.failure(reflectiveOperationException));
      } catch (LinkageError linkageError) {
        linked = CallSiteLinkage.keep(1, null, linkageError);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    // Matches the (Lookup, String, MethodType) to Object signature of bootstrapCallSite.
    Class<?>[] parameters = new Class[3];
    parameters[0] = MethodHandles.Lookup.class;
    parameters[0x1] = String.class;
    parameters[2] = MethodType.class;
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType stringSiteType() {
    // Matches the (int, long) to String signature of a and of the three linkText methods.
    Class<?>[] parameters = new Class[2];
    parameters[0] = Integer.TYPE;
    parameters[0x1] = Long.TYPE;
    return MethodType.methodType(String.class, parameters);
  }

  static {
    PluginTask.messageKeyB = Long.reverse(-8205776585579468184L);
    // Int shift distances use only their low 5 bits: 0xc5 is 197, which gives a shift of 5, so 32
    // >>> 5 is 1, while 32 << -197 shifts by 27 and overflows to 0, so the result is 1.
    PluginTask.messageIndexMask = 32 >>> 0xc5 | 32 << ~0xc5 + 1;
    // Reversing -1 leaves all bits set, so masking with this field keeps the other operand
    // unchanged.
    PluginTask.messageIndexFlags = Integer.reverse(-1);
    PluginTask.messageKeyA = Long.reverse(-8205776585579468184L);
    PluginTask.asyncDelayDivisor = Long.reverse(5476377146882523136L);
    PluginTask.syncDelayDivisor = Long.reverse(5476377146882523136L);
    PluginTask.messageIndexC = 16 >>> 99 | 16 << ~99 + 1;
    PluginTask.messageMask = Integer.reverse(-1);
    PluginTask.messageKeyC = Long.reverse(-8205776585579468184L);
    PluginTask.asyncPeriodDivisor = Long.reverse(5476377146882523136L);
    PluginTask.keyIndex = Long.reverse(5476377146882523136L);
    PluginTask.syncPeriodDivisor = Long.reverse(5476377146882523136L);
    PluginTask.syncIntervalDivisor = Long.reverse(5476377146882523136L);
    PluginTask.syncFlags = (2 >>> 225 | 2 << -225) & ~0;
    PluginTask.asyncFlags = 0 >>> 256 - 146 | 0 << 256 - 146;
    PluginTask.cancelFlag = (512 >>> 256 - 87 | 512 << ~(256 - 87) + 1) & ~0;
    PluginTask.cacheSize = Integer.reverse(-1073741824);
    PluginTask.stringCount = (-2147483647 >>> 256 - 65 | -2147483647 << ~(256 - 65) + 1) & ~0;
    // Both arrays must be allocated before loadStrings runs, because it writes into
    // encryptedStrings; this keeps the call last in the initializer.
    PluginTask.decryptedCache = new String[PluginTask.cacheSize];
    PluginTask.encryptedStrings = new String[PluginTask.stringCount];
    loadStrings();
  }
}
