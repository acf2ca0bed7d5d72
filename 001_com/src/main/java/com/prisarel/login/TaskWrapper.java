/*
 * Wraps one unit of work for a Paper server's region-aware schedulers and records where the
 * wrapper was created. Each constructor wraps a Runnable or a Consumer in an action that brackets
 * the work with TaskTracker onStart and onFinish calls. A start overload then sends that action to
 * the player's entity scheduler when a player is set, and otherwise to the async or global region
 * scheduler, and keeps the returned ScheduledTask. After a successful start, a further start
 * throws IllegalStateException, whose message is fetched through a lazily linked call site that
 * decrypts and caches strings prepared by the static initializer. reload cancels the task and sets
 * the flag that isEnabled reports.
 */
package com.prisarel.login;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TaskWrapper implements ServerCallback {

  /**
   * seedA and seedB are only used XORed together as the long argument to recoverSeed; the delay
   * and fixed-rate pairs below are set from the same two constants.
   */
  private static long seedA;
  private static long seedB;
  /**
   * Indexes into the string tables, passed by the three start overloads: 0 for the immediate
   * start, 1 for the delayed one, 2 for the fixed-rate one.
   */
  private static int recoverSeedKey;
  private static int recoverSeedParam2;
  private static int recoverSeedParam3;
  /**
   * reload turns this into the cancelled flag; with the value 1 set below, reload always leaves
   * cancelled true.
   */
  private static int cancelledValue;
  private static long delaySeedA;
  private static long delaySeedB;
  /**
   * All six divisors hold the same value and differ only in which start overload and which
   * argument they scale.
   */
  private static long entityDelayDivisor;
  private static long globalDelayDivisor;
  private static long fixedRateSeedB;
  private static long globalPeriodDivisor;
  private static long globalRateDivisor;
  private static long entityPeriodDivisor;
  private static long cipherKey;
  private static int decryptedCount;
  private static int encryptedCount;
  private static long fixedRateSeedA;
  /**
   * Stack frame index each constructor uses to record its origin: frame 0 is the constructor and
   * frame 1 the code that called new, so 2 names that code's caller.
   */
  private static int runnableStackIndex;
  /**
   * Both tables have length 3; initStrings fills the encrypted table, and a() fills the decrypted
   * one lazily, one slot per index.
   */
  private static String[] decryptedStrings;
  private static long entityRateDivisor;
  private static String[] encryptedStrings;
  private static int consumerStackIndex;
  /**
   * Runs the wrapped work between lifecycle.onStart and onFinish; it ignores its ScheduledTask
   * argument, which lets the entity scheduler's retired callback pass null.
   */
  private final Consumer<ScheduledTask> action;
  private final boolean async;
  /**
   * When set, the task runs on this player's entity scheduler and async is ignored.
   */
  @Nullable
  private final Player player;
  /**
   * Text of the stack frame recorded at construction, returned by getName.
   */
  private final String origin;
  /**
   * Null until a start overload schedules the task; while it is non-null, every start throws.
   */
  private ScheduledTask scheduledTask;
  /**
   * Set only by reload and read by isEnabled.
   */
  private boolean cancelled;

  static {
    consumerStackIndex = 2;
    recoverSeedKey = 0;
    seedA = Long.reverse(418569732727179974L);
    seedB = Long.reverse(-1297036692682702848L);
    recoverSeedParam2 = 1;
    delaySeedA = Long.reverse(418569732727179974L);
    delaySeedB = Long.reverse(-1297036692682702848L);
    // milliseconds per server tick
    entityDelayDivisor = 50L;
    globalDelayDivisor = 50L;
    recoverSeedParam3 = 2;
    fixedRateSeedA = Long.reverse(418569732727179974L);
    fixedRateSeedB = Long.reverse(-1297036692682702848L);
    entityRateDivisor = 50L;
    entityPeriodDivisor = 50L;
    globalRateDivisor = 50L;
    globalPeriodDivisor = 50L;
    cancelledValue = 1;
    decryptedCount = 3;
    encryptedCount = 3;
    runnableStackIndex = 2;
    decryptedStrings = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];
    // Must run after both arrays are allocated, since initStrings writes into encryptedStrings;
    // calling it earlier would throw NullPointerException during class initialization.
    initStrings();
  }

  @Override
  public <T> T getValue() {
    // Unchecked cast, so a caller expecting another type fails with ClassCastException at its own
    // assignment; returns null before a start succeeds.
    return (T) scheduledTask;
  }

  public TaskWrapper start(JavaPlugin plugin) {
    // If the plugin is disabled, nothing is scheduled, scheduledTask stays null and the wrapper
    // can still be started later.
    if (plugin.isEnabled()) {
      if (scheduledTask != null) {
        throw new IllegalStateException(recoverSeed(recoverSeedKey, seedA ^ seedB));
      }
      // For a player, the retired callback runs the action with a null task when the entity is
      // removed before the task runs, so onStart and onFinish still fire.
      scheduledTask =
          player != null
              ? player.getScheduler().run(plugin, action, () -> action.accept(null))
              : async
                  ? Bukkit.getAsyncScheduler().runNow(plugin, action)
                  : Bukkit.getGlobalRegionScheduler().run(plugin, action);
    }
    return this;
  }

  private static void initStrings() {
    try {
      cipherKey = 7156491465369121696L;
      // Key for the cipher set up here; a() derives its own key the same way from the seed it is
      // given.
      long key = cipherKey ^ 0x14ce677ff565734eL;
      Cipher cipher =
          Cipher.getInstance(
              new String(
                  new byte[] {
                    0x44, 0x45, 0x53, 0x2F, 0x43, 0x42, 0x43, 0x2F, 0x50, 0x4B, 0x43, 0x53,
                    0x35, 0x50, 0x61, 0x64, 0x64, 0x69, 0x6E, 0x67
                  },
                  StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory =
          SecretKeyFactory.getInstance(
              new String(new byte[] {0x44, 0x45, 0x53}, StandardCharsets.UTF_8));
      // Splits the long into 8 bytes, most significant first: shifting left by pos*8 and then
      // unsigned right by 56 isolates byte pos, so 0x0102030405060708 becomes 01, 02 through 08.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int pos = 1; pos < 8; pos++) {
        keyBytes[pos] = (byte) (key << (pos * 8) >>> 56);
      }
      // Same eight-zero-byte IV that a() uses.
      cipher.init(
          Cipher.DECRYPT_MODE,
          keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      // With count at 1, only step 0 runs, so the three slots are filled by the case 0 branch.
      int count = 1;
      for (int step = 0; step < count; step++) {
        switch (step) {
          case 0:
            // Each slot holds Base64 text that a() decodes and decrypts on first use of its index.
            encryptedStrings[0] =
                StringDecoder7.C(
                    "\u04db\u0508\u04f0\u04d7\u04f5\u051c\u04dd\u050d\u04fd\u04f1\u04f1\u050f\u0522\u04e7\u0507\u052b\u0528\u04eb\u04f8\u04fd\u051d\u04ff\u0507\u052f\u0532\u051d\u04ed\u050f\u0518\u050d\u0539\u050e",
                    (byte) 0x4F,
                    67);
            encryptedStrings[1] =
                StringDecoder7.B(
                    "\u0156\u0183\u016b\u0152\u0170\u0197\u0158\u0188\u0178\u016c\u016c\u018a\u019d\u0162\u0182\u01a6\u01a3\u0166\u0173\u0178\u0198\u017a\u0182\u01aa\u01ad\u0198\u0168\u018a\u0193\u0188\u01b4\u0189",
                    (byte) 0x4F,
                    66);
            encryptedStrings[2] =
                StringDecoder7.D(
                    "\u04db\u0508\u04f0\u04d7\u04f5\u051c\u04dd\u050d\u04fd\u04f1\u04f1\u050f\u0522\u04e7\u0507\u052b\u0528\u04eb\u04f8\u04fd\u051d\u04ff\u0507\u052f\u0532\u051d\u04ed\u050f\u0518\u050d\u0539\u050e",
                    (byte) 0x4F,
                    68);
            break;
          case 1:
            encryptedStrings[0] =
                StringDecoder7.E(
                    "\u0544\u0571\u0559\u0540\u055e\u0585\u0546\u0576\u0566\u055a\u055a\u0578\u058b\u0550\u0570\u0594\u0591\u0554\u0561\u0566\u0586\u056b\u057a\u0566\u0595\u058f\u056b\u059e\u0570\u0569\u058a\u055d\u0591\u0565\u059f\u0597\u055a\u0575\u0596\u0574\u0598\u0583\u05a0\u0573",
                    (byte) 0x4F,
                    69);
            encryptedStrings[1] =
                StringDecoder7.B(
                    "\u0156\u0183\u016b\u0152\u0170\u0197\u0158\u0188\u0178\u016c\u016c\u018a\u019d\u0162\u0182\u01a6\u01a3\u0166\u0173\u0178\u0198\u017a\u0189\u0186\u01a3\u01b0\u01a9\u0189\u018d\u01a1\u01ab\u0173\u019e\u01a0\u01b6\u0172\u018d\u0199\u0172\u017b\u0190\u01b8\u01ae\u0185",
                    (byte) 0x4F,
                    66);
            encryptedStrings[2] =
                StringDecoder7.A(
                    "\u0156\u0183\u016b\u0152\u0170\u0197\u0158\u0188\u0178\u016c\u016c\u018a\u019d\u0162\u0182\u01a6\u01a3\u0166\u0173\u0178\u0198\u0174\u017b\u017d\u0199\u01aa\u0189\u018e\u01a8\u018c\u01ab\u0194\u0174\u0198\u0193\u01b3\u0173\u01ad\u01bd\u0176\u01b3\u01b6\u01ae\u0185",
                    (byte) 0x4F,
                    65);
            break;
          case 2:
            encryptedStrings[0] =
                StringDecoder7.D(
                    "\u04d8\u050d\u04fe\u04e7\u0513\u04f1\u0522\u04f6\u04d5\u0518\u0520\u04fa\u0512\u04fb\u0514\u0529\u0529\u04ff\u052d\u04e0\u0521\u051e\u04f5\u04f6", (byte) 0x4F, 68);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.A("\u015f\u018c\u0153\u0156\u015a\u0191\u0184\u014f\u0178\u019a\u019a\u0165", (byte) 0x4F, 65);
            break;
          default:
            break;
        }
      }
    } catch (final Throwable thr) {
      // rethrow throws thr unchanged even when it is checked; thrown from the static initializer,
      // it makes class initialization fail, so later uses of the class fail too.
      throw rethrow(thr);
    }
  }

  @Override
  public String getName() {
    return origin;
  }

  @Override
  public void reload() {
    // Null before start, or when the plugin was disabled at start, so cancel is skipped.
    if (scheduledTask != null) {
      scheduledTask.cancel();
    }
    // Sets the flag whether or not a task was scheduled.
    cancelled = cancelledValue != 0;
  }

  /**
   * Cancels every async and global region task of the plugin, including ones not created by this
   * class; tasks on entity schedulers are not touched here.
   */
  static void cancelAll(JavaPlugin plugin) {
    Bukkit.getAsyncScheduler().cancelTasks(plugin);
    Bukkit.getGlobalRegionScheduler().cancelTasks(plugin);
  }

  TaskWrapper(@Nullable Player player, boolean async, TaskTracker lifecycle, Runnable runnable) {
    // Throws ArrayIndexOutOfBoundsException if the stack has fewer than three frames.
    origin = new Exception().getStackTrace()[runnableStackIndex].toString();
    this.async = async;
    this.player = player;
    // The lambda captures this, so onStart and onFinish receive the wrapper; onFinish runs even
    // when the runnable throws, and that exception still propagates to the scheduler.
    action = task -> {
      try {
        lifecycle.onStart(this);
        runnable.run();
      } finally {
        lifecycle.onFinish(this);
      }
    };
  }

  TaskWrapper(
      @Nullable Player player,
      boolean async,
      TaskTracker lifecycle,
      Consumer<ServerCallback> consumer) {
    origin = new Exception().getStackTrace()[consumerStackIndex].toString();
    this.async = async;
    this.player = player;
    action = task -> {
      try {
        lifecycle.onStart(this);
        // The consumer gets this wrapper as its ServerCallback, so from inside the run it can read
        // getValue or call reload.
        consumer.accept(this);
      } finally {
        lifecycle.onFinish(this);
      }
    };
  }

  @Override
  public boolean isEnabled() {
    // Returns the cancelled flag, which only reload sets.
    return cancelled;
  }

  /**
   * ticksDelay is read in the given unit, not in ticks. Region and entity schedulers get whole
   * ticks: 3 SECONDS is 3000 / 50 = 60 ticks, and anything under 50 ms becomes 1. The async
   * scheduler takes the unit as is.
   */
  public TaskWrapper start(JavaPlugin plugin, long ticksDelay, TimeUnit unit) {
    if (plugin.isEnabled()) {
      if (scheduledTask != null) {
        // The message comes from the call site cached in cell 2.
        throw new IllegalStateException(recoverSeedForDelay(recoverSeedParam2, delaySeedA ^ delaySeedB));
      }
      scheduledTask =
          player != null
              ? player
                  .getScheduler()
                  .runDelayed(
                      plugin,
                      action,
                      () -> action.accept(null),
                      Math.max(1L, unit.toMillis(ticksDelay) / entityDelayDivisor))
              : async
                  ? Bukkit.getAsyncScheduler().runDelayed(plugin, action, ticksDelay, unit)
                  : Bukkit.getGlobalRegionScheduler()
                      .runDelayed(
                          plugin, action, Math.max(1L, unit.toMillis(ticksDelay) / globalDelayDivisor));
    }
    return this;
  }

  /**
   * Delay and period each go through the same rounding as the delayed start: for a delay of 0 and
   * a period of 1 SECONDS, the entity and region schedulers get 1 and 20 ticks, while the async
   * scheduler gets 0 and 1 SECONDS as given; 99 ms rounds down to 1 tick.
   */
  public TaskWrapper start(
      JavaPlugin plugin, long ticksDelay, long ticksRepeating, TimeUnit unit) {
    if (plugin.isEnabled()) {
      if (scheduledTask != null) {
        // The message comes from the call site cached in cell 3.
        throw new IllegalStateException(
            recoverSeedForRate(
                recoverSeedParam3, TaskWrapper.fixedRateSeedA ^ TaskWrapper.fixedRateSeedB));
      }
      scheduledTask =
          player != null
              ? player
                  .getScheduler()
                  .runAtFixedRate(
                      plugin,
                      action,
                      () -> action.accept(null),
                      Math.max(1L, unit.toMillis(ticksDelay) / entityRateDivisor),
                      Math.max(1L, unit.toMillis(ticksRepeating) / entityPeriodDivisor))
              : async
                  ? Bukkit.getAsyncScheduler()
                      .runAtFixedRate(plugin, action, ticksDelay, ticksRepeating, unit)
                  : Bukkit.getGlobalRegionScheduler()
                      .runAtFixedRate(
                          plugin,
                          action,
                          Math.max(1L, unit.toMillis(ticksDelay) / globalRateDivisor),
                          Math.max(1L, unit.toMillis(ticksRepeating) / globalPeriodDivisor));
    }
    return this;
  }

  // Looked up by its name "a" from the call-site bootstrap c.
  private static String a(int index, long seed)
      throws InvalidAlgorithmParameterException,
          InvalidKeyException,
          InvalidKeySpecException,
          BadPaddingException,
          IllegalBlockSizeException {
    // Only the seed varies; the other constant is the same mask initStrings XORs with cipherKey.
    long key = seed ^ 0x77L ^ 0x14ce677ff565734eL;
    // Each index is decrypted once and cached; later calls return the cached string even when
    // given a different seed.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher =
            Cipher.getInstance(
                new String(
                    new byte[] {
                      0x44, 0x45, 0x53, 0x2F, 0x43, 0x42, 0x43, 0x2F, 0x50, 0x4B, 0x43, 0x53,
                      0x35, 0x50, 0x61, 0x64, 0x64, 0x69, 0x6E, 0x67
                    },
                    StandardCharsets.UTF_8));
        keyFactory =
            SecretKeyFactory.getInstance(
                new String(new byte[] {0x44, 0x45, 0x53}, StandardCharsets.UTF_8));
      } catch (final Exception e) {
        throw new RuntimeException(
            StringDecoder7.B(
                "\u016a\u0177\u0176\u0139\u0179\u0175\u0170\u0179\u0184\u0173\u0140\u017e\u0182\u017b\u017e\u0184\u0146\u04ce\u04b9\u04c2\u04d3\u04d8\u04d1\u04da\u04d7\u04d3\u04db\u04c5\u04da\u04ed",
                (byte) 0x44,
                66));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int pos = 1; pos < 8; pos++) {
        keyBytes[pos] = (byte) (key << (pos * 8) >>> 56);
      }
      cipher.init(
          Cipher.DECRYPT_MODE,
          keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      // Base64-decodes the stored text, decrypts it and reads the bytes as UTF-8; a failure in
      // decode or doFinal propagates to the caller through the call site.
      decryptedStrings[index] =
          new String(
              cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
              StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  // Bootstrap for the string call sites; looked up by its name "c".
  private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
    try {
      // Targets a static method of this class found by the one-byte name, with a type parsed from
      // a descriptor string; asType adapts it to the requested type, and site() then checks that
      // this matches siteType.
      return new MutableCallSite(
          caller.findStatic(
              TaskWrapper.class,
              new String(new byte[] {0x61}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(
                  StringDecoder7.F(
                      "\u0526\u0548\u054a\u052a\u054e\u056d\u0565\u057b\u0567\u0536\u0574\u056a\u0578\u0572\u053b\u0560\u0582\u0581\u0579\u057f\u0579\u054e",
                      (byte) 0x42,
                      70),
                  TaskWrapper.class.getClassLoader()))
              .asType(type));
    } catch (final Exception e) {
      // The failure message carries the requested name and type, with the lookup exception as
      // cause.
      throw new RuntimeException(
          StringDecoder7.C(
                  "\u04de\u04eb\u04ea\u04ad\u04ed\u04e9\u04e4\u04ed\u04f8\u04e7\u04b4\u04f2\u04f6\u04ef\u04f2\u04f8\u04ba\u0842\u082d\u0836\u0847\u084c\u0845\u084e\u084b\u0847\u084f\u0839\u084e\u0861\u04d3",
                  (byte) 0x42,
                  67)
              + name
              + StringDecoder7.B("\u013d", (byte) 0x42, 66)
              + type.toString(),
          e);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(final Throwable thr) throws T {
    throw (T) thr;
  }

  private static String recoverSeed(int index, long seed) {
    // Cell 0 caches this method's call site, or the LinkageError from linking it, so linking is
    // tried once and a failure is rethrown on every later call.
    CallSiteLinker linked = CallSiteLinker.cells.get(0);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                0,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(0, null, error);
      }
    }
    try {
      // invokeExact requires the static types to be exactly (int, long) returning String, which
      // the int and long arguments and the String cast provide.
      return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thr) {
      throw CallSiteLinker.pass(thr);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Cell 1 holds the handle for c, shared by all three linking methods.
    CallSiteLinker linked = CallSiteLinker.cells.get(1);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                1,
                MethodHandles.lookup()
                    .findStatic(
                        TaskWrapper.class,
                        "c",
                        bootstrapType()),
                null);
      } catch (java.lang.ReflectiveOperationException error) {
        // Reflection failures become LinkageErrors so that they can be cached and rethrown like
        // linking errors.
        linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = new Class<?>[] {
      MethodHandles.Lookup.class, String.class, MethodType.class
    };
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType siteType() {
    Class<?>[] parameters = new Class<?>[] {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static final class CallSiteLinker {

    /**
     * Four slots: 0 for recoverSeed, 1 for the bootstrap handle, 2 for recoverSeedForDelay, 3 for
     * recoverSeedForRate.
     */
    static final AtomicReferenceArray<CallSiteLinker> cells =
        new AtomicReferenceArray<CallSiteLinker>(4);
    /**
     * Each entry is built either with a value and a null error, or with a null value and an error.
     */
    final Object value;
    final LinkageError error;

    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinker keep(int cell, Object value, LinkageError error) {
      // compareAndSet keeps the first entry stored in a cell; a thread that loses the race gets
      // the winner's entry back, so all callers see the same site or the same error.
      cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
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
        if (!(made instanceof java.lang.invoke.CallSite)) {
          throw new ClassCastException();
        }
        // arguments[2] is the requested MethodType, after the lookup and the name.
        if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new java.lang.invoke.WrongMethodTypeException();
        }
        return made;
      } catch (Error err) {
        throw err;
      } catch (Throwable thr) {
        throw new BootstrapMethodError(thr);
      }
    }

    /**
     * Runs a bootstrap that must take a Lookup first and at least two parameters, then passes its
     * result through an identity handle for the class at arguments[2], which casts the result to
     * that class or throws ClassCastException.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2])
            .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error err) {
        throw err;
      } catch (Throwable thr) {
        throw new BootstrapMethodError(thr);
      }
    }

    static LinkageError failure(ReflectiveOperationException error) {
      // A LinkageError cause is returned as is; otherwise a new error is built from the message.
      if (error.getCause() instanceof LinkageError) {
        return (LinkageError) error.getCause();
      }
      // Defaults to IncompatibleClassChangeError, and the checks below replace it for the three
      // more specific cases: a NoSuchMethodException from findStatic becomes a NoSuchMethodError
      // with the same message.
      LinkageError result = new IncompatibleClassChangeError(error.getMessage());
      if (error instanceof IllegalAccessException) {
        result = new IllegalAccessError(error.getMessage());
      }
      if (error instanceof NoSuchMethodException) {
        result = new NoSuchMethodError(error.getMessage());
      }
      if (error instanceof NoSuchFieldException) {
        result = new NoSuchFieldError(error.getMessage());
      }
      // The cause is the reflection exception's own cause when it has one, and otherwise the
      // exception itself.
      result.initCause(error.getCause() == null ? error : error.getCause());
      return result;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable thr) throws T {
      throw (T) thr;
    }
  }

  /**
   * Same as recoverSeed but with its own call site in cell 2, used by the delayed start.
   */
  private static String recoverSeedForDelay(int arg0, long arg1) {
    CallSiteLinker linked = CallSiteLinker.cells.get(2);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                2,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(2, null, error);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thr) {
      throw CallSiteLinker.pass(thr);
    }
  }

  /**
   * Same as recoverSeed but with its own call site in cell 3, used by the fixed-rate start.
   */
  private static String recoverSeedForRate(int arg0, long arg1) {
    CallSiteLinker linked = CallSiteLinker.cells.get(3);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                3,
                CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(3, null, error);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thr) {
      throw CallSiteLinker.pass(thr);
    }
  }
}
