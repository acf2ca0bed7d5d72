/*
 * Runs a Runnable on one of two scheduler objects obtained from static Bukkit getters: the timed
 * host, whose methods take a TimeUnit, when sync is true, and the tick host, whose methods take
 * tick counts, when it is false. The static initializer computes slot and count constants, fills
 * encodedStrings, then decrypts method names through a() and resolves both hosts, six scheduling
 * methods and two per-plugin cancel methods with MethodLookup. Each start method builds an
 * argument array at those slots, invokes the resolved Method and stores the returned handle in
 * taskHandle; reset cancels that handle and stopTasks cancels every task of a plugin on both
 * hosts. Every name or message lookup goes through a lazily linked CallSite cached in
 * CallSiteLinkage.sites, whose target is a(int, long).
 */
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

/**
 * Exposes the scheduled task through LoginSession: getTask, provide, isPending, reset and
 * isAuthenticated report the wrapped Runnable, the host's handle and the cancel state. An instance
 * holds at most one handle, since each start method throws IllegalStateException once taskHandle
 * is non-null.
 */
public class ReflectiveTaskScheduler implements LoginSession {
  /**
   * Reflective Method fields are resolved once in the static block on the runtime class of
   * tickHost or timedHost, and each is invoked with that same host as receiver.
   */
  private static final Method runTickDelayed;
  /**
   * The int fields are slots and lengths for reflective parameter and argument arrays, and the
   * long fields are keys and masks fed to the string lookups; most are assigned in the static
   * block.
   */
  private static int delayedTimedUnitSlot;
  private static long cancelTimedKeyMask;
  private static int runTickRateIndex;
  private static int cancelFailureIndex;
  private static int repeatingTickDelaySlot;
  private static long runTimedDelayedKeyMask;
  private static int cancelParamCount;
  private static long cancelNameKey;
  private static int repeatingTimedPeriodSlot;
  private static int cancelTimedParamCount;
  private static int runTimedConsumerSlot;
  private static long repeatingStartedKeyMask;
  private static long cancelTickKey;
  private static long runTickRateKeyMask;
  private static final Method cancelTickTasks;
  private static int runTickDelayedIndex;
  private static long delayedStartedKeyMask;
  private static long cancelNameKeyMask;
  private static long timedGetterKey;
  private static int startTickArgCount;
  private static int runTimedRatePeriodSlot;
  private static int runTickRatePluginSlot;
  private static int startTickPluginSlot;
  private static int runTimedPluginSlot;
  /**
   * Receiver for the TimeUnit-based methods, returned by a no-argument static Bukkit method whose
   * name comes from a().
   */
  private static final Object timedHost;
  private static int runTimedDelayedParamCount;
  private static long runTimedRateKeyMask;
  private static int repeatingTimedArgCount;
  private static long startedKey;
  private static final Method runTimedDelayed;
  private static int runTimedDelayedDelaySlot;
  private static int startTickConsumerSlot;
  private static int startedIndex;
  private static int startTimedPluginSlot;
  private static long delayedStartedKey;
  private static int startTimedConsumerSlot;
  private static int repeatingTickConsumerSlot;
  private static long cancelFailureKeyMask;
  private static long repeatingStartedKey;
  private static int runTimedRateIndex;
  private static int repeatingTimedPluginSlot;
  private static int startTimedArgCount;
  private static int runTickIndex;
  private static int runTickParamCount;
  private static int runTickDelayedParamCount;
  private static int repeatingTickArgCount;
  private static int lookupFailureIndex;
  private static long runTickKey;
  private static int delayedTimedConsumerSlot;
  private static int runTimedDelayedConsumerSlot;
  private static int timedPendingFlag;
  private static int runTickDelayedDelaySlot;
  private static int runTimedRateConsumerSlot;
  private static long cancelFailureKey;
  /**
   * Decrypted text by index, filled lazily by a(); a null entry means that index has not been
   * decrypted yet.
   */
  private static String[] plainStrings;
  private static int stopTickArgCount;
  private static long runTimedKey;
  /**
   * Divisor that turns milliseconds into ticks in startRepeating; the static block gives it and
   * repeatingPeriodMillisPerTick the same value as delayedMillisPerTick.
   */
  private static long repeatingDelayMillisPerTick;
  private static int runTickRatePeriodSlot;
  private static long runTimedRateKey;
  private static int runTimedDelayedUnitSlot;
  private static int runTimedIndexMask;
  private static int delayedTickDelaySlot;
  private static long runTimedDelayedKey;
  private static int tickGetterIndex;
  private static int runTickRateParamCount;
  private static int repeatingTickPluginSlot;
  private static int runTimedRateUnitSlot;
  private static int repeatingTickPeriodSlot;
  private static int delayedTickConsumerSlot;
  private static int runTimedDelayedIndex;
  private static int repeatingTimedConsumerSlot;
  /**
   * tickPendingFlag and timedPendingFlag, 1 and 0 after the static block, decide what isPending
   * reports for each host.
   */
  private static int tickPendingFlag;
  private static int repeatingStartedIndex;
  private static int stringCacheSize;
  private static long stringKey;
  private static int runTickDelayedPluginSlot;
  private static int runTickDelayedConsumerSlot;
  private static int delayedTimedPluginSlot;
  private static int tickGetterArgCount;
  private static int runTickIndexMask;
  private static int delayedTimedDelaySlot;
  private static long lookupFailureKeyMask;
  /**
   * Receiver for the tick-based methods, fetched the same way as timedHost but through a different
   * string index.
   */
  private static final Object tickHost;
  private static int stopTickPluginSlot;
  private static final Method cancelTimedTasks;
  private static int timedGetterIndexMask;
  private static final Method runTickAtFixedRate;
  /**
   * Base64 ciphertext by index, written by loadEncodedStrings; a() decrypts the entry with the
   * same index.
   */
  private static String[] encodedStrings;
  private static int cancelTimedIndex;
  private static long lookupFailureKey;
  private static int runTimedIndex;
  private static int runTimedRatePluginSlot;
  /**
   * This initializer runs before the static block: 199 mod 32 is 7, 128 >>> 7 is 1, and 128 << 25
   * overflows to 0, so stopTasks builds a one-element array for the timed host.
   */
  private static int stopTimedArgCount = 128 >>> 199 | 128 << -199;
  private static int repeatingTimedDelaySlot;
  private static int runTickPluginSlot;
  private static final Method runTimed;
  private static int cancelNameIndex;
  /**
   * Integer.reverse(0) is 0, so the plugin goes into slot 0 of that one-element array.
   */
  private static int stopTimedPluginSlot = Integer.reverse(0);
  private static int runTimedRateParamCount;
  /**
   * Selects the host: true routes to timedHost and passes durations in the caller's TimeUnit,
   * false routes to tickHost and converts them to ticks.
   */
  private final boolean sync;
  private static int cancelArgCount;
  private static int delayedTimedArgCount;
  /**
   * The Runnable that every scheduled Consumer runs; a constructor either wraps a
   * Consumer<LoginSession> or keeps the given Runnable.
   */
  private final Runnable task;
  private static int timedGetterArgCount;
  private static int delayedTickArgCount;
  private static int encodedCacheSize;
  private static long repeatingPeriodMillisPerTick;
  private static long tickGetterKeyMask;
  private static final Method runTick;
  private static int repeatingTimedUnitSlot;
  /**
   * Object returned by the host's scheduling call; it stays null until a start method runs with an
   * enabled plugin, and reset does not clear it.
   */
  private Object taskHandle;
  private static int runTickRateConsumerSlot;
  private static int cancelTickPluginSlot;
  private static long delayedMillisPerTick;
  private static int timedGetterParamCount;
  private static int delayedTickPluginSlot;
  /**
   * Set to 1 in the static block, so reset stores true in cancelled every time it runs.
   */
  private static int cancelledFlag;
  private static int runTimedRateDelaySlot;
  private static int runTickRateDelaySlot;
  private static long runTickDelayedKey;
  private static int cancelTickIndex;
  private static long cancelTimedKey;
  private static int delayedStartedIndex;
  private static long tickGetterKey;
  /**
   * Written only by reset and read only by isAuthenticated.
   */
  private boolean cancelled;
  private static int cancelTickParamCount;
  private static int cancelTickIndexMask;
  private static int runTickConsumerSlot;
  private static int tickGetterParamCount;
  private static int cancelTimedPluginSlot;
  private static long runTickRateKey;
  private static final Method runTimedAtFixedRate;
  private static int runTimedDelayedPluginSlot;
  private static int runTimedParamCount;
  private static int timedGetterIndex;

  // Resolves both scheduler hosts and their task methods reflectively.
  static {
    // Slots and counts are built with two bit tricks: x >>> n | x << -n rotates x right by n mod
    // 32 (~n + 1 is the same as -n), and Integer.reverse mirrors all 32 bits. Here
    // reverse(Integer.MIN_VALUE) is 1 and reverse(0) is 0, so the tick half of stopTasks also
    // passes one argument, at slot 0.
    stopTickArgCount = Integer.reverse(Integer.MIN_VALUE);
    stopTickPluginSlot = Integer.reverse(0);
    startedIndex = (0 >>> 77 | 0 << -77) & ~0;
    // Long.reverse only rearranges the literal's bits; some keys are XORed with a mask before use
    // and others go straight to the name methods, and each key must stay paired with its index.
    startedKey = Long.reverse(-4794360941364210391L);
    // An int shift of 64 is masked to 0 and & ~0 keeps every bit, so this is 2: startSyncTask's
    // timed call passes the plugin at slot 0 and the consumer at slot 1.
    startTimedArgCount = (2 >>> 64 | 2 << -64) & ~0;
    startTimedPluginSlot = 0 >>> 46 | 0 << -46;
    startTimedConsumerSlot = Integer.reverse(Integer.MIN_VALUE);
    // 16384 is 2^14; rotated right by 13 (45 mod 32) it gives 2, the argument count of the tick
    // call in startSyncTask.
    startTickArgCount = 16384 >>> 45 | 16384 << ~45 + 1;
    startTickPluginSlot = (0 >>> 5 | 0 << -5) & ~0;
    startTickConsumerSlot = (32768 >>> 239 | 32768 << ~239 + 1) & ~0;
    delayedStartedIndex = Integer.reverse(Integer.MIN_VALUE);
    delayedStartedKey = Long.reverse(9040697113917953321L);
    // Mirroring the top two bits of this literal gives 3, so each key paired with a mask is XORed
    // with 3 before it reaches the name method.
    delayedStartedKeyMask = Long.reverse(-4611686018427387904L);
    // reverse(2^29) is 2^2 = 4: startDelayed's timed layout is plugin 0, consumer 1, delay 2
    // (reverse of 2^30) and unit 3 (201326592 is 3 * 2^26, rotated right by 26).
    delayedTimedArgCount = Integer.reverse(536870912);
    delayedTimedPluginSlot = (0 >>> 62 | 0 << ~62 + 1) & ~0;
    delayedTimedConsumerSlot = Integer.reverse(Integer.MIN_VALUE);
    delayedTimedDelaySlot = Integer.reverse(1073741824);
    delayedTimedUnitSlot = 201326592 >>> 58 | 201326592 << ~58 + 1;
    // reverse(0xC0000000) is 3: the delayed tick call takes the plugin at 0, the consumer at 1
    // (2^26 rotated right by 26) and the tick count at 2 (32 >>> 4).
    delayedTickArgCount = Integer.reverse(-1073741824);
    delayedTickPluginSlot = (0 >>> 140 | 0 << ~140 + 1) & ~0;
    delayedTickConsumerSlot = 67108864 >>> 154 | 67108864 << -154;
    delayedTickDelaySlot = 32 >>> 4 | 32 << ~4 + 1;
    // Reversing sets bits 1, 4 and 5, which gives 50; a delay of 1 SECONDS therefore becomes 1000
    // / 50 = 20 ticks.
    delayedMillisPerTick = Long.reverse(5476377146882523136L);
    repeatingStartedIndex = Integer.reverse(1073741824);
    repeatingStartedKey = Long.reverse(9040697113917953321L);
    repeatingStartedKeyMask = Long.reverse(-4611686018427387904L);
    // reverse(0xA0000000) sets bits 0 and 2, giving 5: plugin, consumer, initial delay at 2,
    // period at 3 (49152 is 3 * 2^14, rotated right by 14) and unit at 4.
    repeatingTimedArgCount = Integer.reverse(-1610612736);
    repeatingTimedPluginSlot = Integer.reverse(0);
    repeatingTimedConsumerSlot = Integer.reverse(Integer.MIN_VALUE);
    repeatingTimedDelaySlot = Integer.reverse(1073741824);
    repeatingTimedPeriodSlot = 49152 >>> 110 | 49152 << -110;
    repeatingTimedUnitSlot = Integer.reverse(536870912);
    // 2^28 rotated right by 26 (218 mod 32) is 4: plugin, consumer, initial delay in ticks at 2
    // and period in ticks at 3.
    repeatingTickArgCount = (268435456 >>> 218 | 268435456 << ~218 + 1) & ~0;
    repeatingTickPluginSlot = Integer.reverse(0);
    repeatingTickConsumerSlot = Integer.reverse(Integer.MIN_VALUE);
    repeatingTickDelaySlot = Integer.reverse(1073741824);
    repeatingDelayMillisPerTick = Long.reverse(5476377146882523136L);
    repeatingTickPeriodSlot = Integer.reverse(-1073741824);
    repeatingPeriodMillisPerTick = Long.reverse(5476377146882523136L);
    // With these two values isPending returns true when sync is false and false when sync is true.
    tickPendingFlag = Integer.reverse(Integer.MIN_VALUE);
    timedPendingFlag = Integer.reverse(0);
    cancelNameIndex = Integer.reverse(-1073741824);
    cancelNameKey = Long.reverse(9040697113917953321L);
    cancelNameKeyMask = Long.reverse(-4611686018427387904L);
    cancelParamCount = (0 >>> 68 | 0 << ~68 + 1) & ~0;
    cancelArgCount = 0 >>> 84 | 0 << ~84 + 1;
    cancelFailureIndex = Integer.reverse(536870912);
    cancelFailureKey = Long.reverse(9040697113917953321L);
    cancelFailureKeyMask = Long.reverse(-4611686018427387904L);
    cancelledFlag = Integer.reverse(Integer.MIN_VALUE);
    // Both caches hold 16 entries, since reverse(2^27) is 2^4 and 2^21 rotated right by 17 is also
    // 2^4; every index passed to a() must stay below 16.
    stringCacheSize = Integer.reverse(134217728);
    encodedCacheSize = (2097152 >>> 17 | 2097152 << -17) & ~0;
    // reverse(0xA0000000) is 5, so the tick host getter's name is entry 5; its parameter and
    // argument counts are 0, which means a no-argument static method.
    tickGetterIndex = Integer.reverse(-1610612736);
    tickGetterKey = Long.reverse(9040697113917953321L);
    tickGetterKeyMask = Long.reverse(-4611686018427387904L);
    tickGetterParamCount = Integer.reverse(0);
    tickGetterArgCount = (0 >>> 42 | 0 << -42) & ~0;
    timedGetterIndex = 100663296 >>> 24 | 100663296 << -24;
    // Rotating -1 leaves every bit set, so the & in the lookup keeps timedGetterIndex (6)
    // unchanged; the masks built from Integer.reverse(-1) behave the same way.
    timedGetterIndexMask = (-1 >>> 51 | -1 << -51) & ~0;
    timedGetterKey = Long.reverse(-4794360941364210391L);
    timedGetterParamCount = Integer.reverse(0);
    timedGetterArgCount = Integer.reverse(0);
    cancelTimedIndex = (7168 >>> 138 | 7168 << -138) & ~0;
    cancelTimedKey = Long.reverse(9040697113917953321L);
    cancelTimedKeyMask = Long.reverse(-4611686018427387904L);
    cancelTimedParamCount = Integer.reverse(Integer.MIN_VALUE);
    cancelTimedPluginSlot = 0 >>> 177 | 0 << ~177 + 1;
    cancelTickIndex = Integer.reverse(268435456);
    cancelTickIndexMask = Integer.reverse(-1);
    cancelTickKey = Long.reverse(-4794360941364210391L);
    cancelTickParamCount = Integer.reverse(Integer.MIN_VALUE);
    cancelTickPluginSlot = 0 >>> 1 | 0 << ~1 + 1;
    runTimedIndex = Integer.reverse(-1879048192);
    runTimedIndexMask = -1 >>> 210 | -1 << ~210 + 1;
    runTimedKey = Long.reverse(-4794360941364210391L);
    // 2^25 rotated right by 24 is 2, so runTimed is looked up with the signature (Plugin,
    // Consumer).
    runTimedParamCount = (33554432 >>> 184 | 33554432 << -184) & ~0;
    runTimedPluginSlot = 0 >>> 105 | 0 << -105;
    runTimedConsumerSlot = (67108864 >>> 90 | 67108864 << -90) & ~0;
    runTickIndex = (40960 >>> 172 | 40960 << ~172 + 1) & ~0;
    runTickIndexMask = Integer.reverse(-1);
    runTickKey = Long.reverse(-4794360941364210391L);
    // reverse(2^30) is 2, matching the two-entry (Plugin, Consumer) lookup for runTick.
    runTickParamCount = Integer.reverse(1073741824);
    runTickPluginSlot = (0 >>> 23 | 0 << -23) & ~0;
    runTickConsumerSlot = (4194304 >>> 22 | 4194304 << ~22 + 1) & ~0;
    runTimedDelayedIndex = Integer.reverse(-805306368);
    runTimedDelayedKey = Long.reverse(9040697113917953321L);
    runTimedDelayedKeyMask = Long.reverse(-4611686018427387904L);
    runTimedDelayedParamCount = 131072 >>> 111 | 131072 << ~111 + 1;
    runTimedDelayedPluginSlot = (0 >>> 61 | 0 << -61) & ~0;
    runTimedDelayedConsumerSlot = Integer.reverse(Integer.MIN_VALUE);
    runTimedDelayedDelaySlot = Integer.reverse(1073741824);
    runTimedDelayedUnitSlot = Integer.reverse(-1073741824);
    runTickDelayedIndex = (192 >>> 164 | 192 << -164) & ~0;
    runTickDelayedKey = Long.reverse(-4794360941364210391L);
    runTickDelayedParamCount = Integer.reverse(-1073741824);
    runTickDelayedPluginSlot = (0 >>> 147 | 0 << -147) & ~0;
    runTickDelayedConsumerSlot = 4194304 >>> 86 | 4194304 << ~86 + 1;
    runTickDelayedDelaySlot = 33554432 >>> 56 | 33554432 << -56;
    runTimedRateIndex = 6815744 >>> 115 | 6815744 << -115;
    runTimedRateKey = Long.reverse(9040697113917953321L);
    runTimedRateKeyMask = Long.reverse(-4611686018427387904L);
    // 335544320 is 5 * 2^26, and rotated right by 26 it gives 5; with the delay at 2, the period
    // at 3 (384 >>> 7) and the unit at 4 (2^19 >>> 17), the signature is (Plugin, Consumer, long,
    // long, TimeUnit).
    runTimedRateParamCount = (335544320 >>> 218 | 335544320 << ~218 + 1) & ~0;
    runTimedRatePluginSlot = Integer.reverse(0);
    runTimedRateConsumerSlot = Integer.reverse(Integer.MIN_VALUE);
    runTimedRateDelaySlot = (4096 >>> 139 | 4096 << -139) & ~0;
    runTimedRatePeriodSlot = (384 >>> 103 | 384 << ~103 + 1) & ~0;
    runTimedRateUnitSlot = 524288 >>> 17 | 524288 << ~17 + 1;
    runTickRateIndex = Integer.reverse(1879048192);
    runTickRateKey = Long.reverse(9040697113917953321L);
    runTickRateKeyMask = Long.reverse(-4611686018427387904L);
    // reverse(2^29) gives 4 parameters, so the tick fixed-rate lookup has no TimeUnit slot: the
    // delay is at 2 and the period at 3 (12 rotated right by 2).
    runTickRateParamCount = Integer.reverse(536870912);
    runTickRatePluginSlot = Integer.reverse(0);
    runTickRateConsumerSlot = Integer.reverse(Integer.MIN_VALUE);
    runTickRateDelaySlot = (536870912 >>> 92 | 536870912 << ~92 + 1) & ~0;
    runTickRatePeriodSlot = 12 >>> 98 | 12 << -98;
    lookupFailureIndex = Integer.reverse(-268435456);
    lookupFailureKey = Long.reverse(9040697113917953321L);
    lookupFailureKeyMask = Long.reverse(-4611686018427387904L);
    // The caches must exist before loadEncodedStrings writes encodedStrings, and that must finish
    // before the first a() call below reads an entry.
    plainStrings = new String[stringCacheSize];
    encodedStrings = new String[encodedCacheSize];
    loadEncodedStrings();
    try {
      // The first name lookup links call site 0 and, through bootstrapHandle, slot 1; the
      // decrypted name selects a static Bukkit getter that is invoked with an empty argument
      // array.
      tickHost = MethodLookup.invokeStatic(MethodLookup.getAccessibleMethod(Bukkit.class,
          tickHostGetterName(tickGetterIndex, tickGetterKey ^ tickGetterKeyMask), new Class[tickGetterParamCount]), new Object[tickGetterArgCount]);
      timedHost = MethodLookup.invokeStatic(MethodLookup.getAccessibleMethod(Bukkit.class, timedHostGetterName(timedGetterIndex & timedGetterIndexMask, timedGetterKey),
          new Class[timedGetterParamCount]), new Object[timedGetterArgCount]);
      // Methods are looked up on the host's runtime class, so the result depends on the concrete
      // object the Bukkit getter returned.
      Class cancelTimedOwner = getTimedHost().getClass();
      String cancelTimedMethod = cancelTimedTasksName(cancelTimedIndex, cancelTimedKey ^ cancelTimedKeyMask);
      Class[] cancelTimedTypes = new Class[cancelTimedParamCount];
      // A one-entry array: the per-plugin cancel method takes only the Plugin.
      cancelTimedTypes[cancelTimedPluginSlot] = Plugin.class;
      cancelTimedTasks = MethodLookup.getAccessibleMethod(cancelTimedOwner, cancelTimedMethod, cancelTimedTypes);
      Class cancelTickOwner = getTickHost().getClass();
      String cancelTickMethod = cancelTickTasksName(cancelTickIndex & cancelTickIndexMask, cancelTickKey);
      Class[] cancelTickTypes = new Class[cancelTickParamCount];
      cancelTickTypes[cancelTickPluginSlot] = Plugin.class;
      cancelTickTasks = MethodLookup.getAccessibleMethod(cancelTickOwner, cancelTickMethod, cancelTickTypes);
      Class runTimedOwner = getTimedHost().getClass();
      String runTimedMethod = runTimedName(runTimedIndex & runTimedIndexMask, runTimedKey);
      Class[] runTimedTypes = new Class[runTimedParamCount];
      runTimedTypes[runTimedPluginSlot] = Plugin.class;
      runTimedTypes[runTimedConsumerSlot] = Consumer.class;
      runTimed = MethodLookup.getAccessibleMethod(runTimedOwner, runTimedMethod, runTimedTypes);
      Class runTickOwner = getTickHost().getClass();
      String runTickMethod = runTickName(runTickIndex & runTickIndexMask, runTickKey);
      Class[] runTickTypes = new Class[runTickParamCount];
      runTickTypes[runTickPluginSlot] = Plugin.class;
      runTickTypes[runTickConsumerSlot] = Consumer.class;
      runTick = MethodLookup.getAccessibleMethod(runTickOwner, runTickMethod, runTickTypes);
      Class runTimedDelayedOwner = getTimedHost().getClass();
      String runTimedDelayedMethod = runTimedDelayedName(runTimedDelayedIndex, runTimedDelayedKey ^ runTimedDelayedKeyMask);
      Class[] runTimedDelayedTypes = new Class[runTimedDelayedParamCount];
      runTimedDelayedTypes[runTimedDelayedPluginSlot] = Plugin.class;
      runTimedDelayedTypes[runTimedDelayedConsumerSlot] = Consumer.class;
      // long.class matches a primitive long parameter; Long.class would not find the same method.
      runTimedDelayedTypes[runTimedDelayedDelaySlot] = long.class;
      runTimedDelayedTypes[runTimedDelayedUnitSlot] = TimeUnit.class;
      runTimedDelayed = MethodLookup.getAccessibleMethod(runTimedDelayedOwner, runTimedDelayedMethod, runTimedDelayedTypes);
      Class runTickDelayedOwner = getTickHost().getClass();
      String runTickDelayedMethod = runTickDelayedName(runTickDelayedIndex, runTickDelayedKey);
      Class[] runTickDelayedTypes = new Class[runTickDelayedParamCount];
      runTickDelayedTypes[runTickDelayedPluginSlot] = Plugin.class;
      runTickDelayedTypes[runTickDelayedConsumerSlot] = Consumer.class;
      runTickDelayedTypes[runTickDelayedDelaySlot] = long.class;
      // The tick variant has no TimeUnit parameter, because durations reach it already converted
      // to ticks.
      runTickDelayed = MethodLookup.getAccessibleMethod(runTickDelayedOwner, runTickDelayedMethod, runTickDelayedTypes);
      Class runTimedRateOwner = getTimedHost().getClass();
      String runTimedRateMethod = runTimedAtFixedRateName(runTimedRateIndex, runTimedRateKey ^ runTimedRateKeyMask);
      Class[] runTimedRateTypes = new Class[runTimedRateParamCount];
      runTimedRateTypes[runTimedRatePluginSlot] = Plugin.class;
      runTimedRateTypes[runTimedRateConsumerSlot] = Consumer.class;
      runTimedRateTypes[runTimedRateDelaySlot] = long.class;
      runTimedRateTypes[runTimedRatePeriodSlot] = long.class;
      runTimedRateTypes[runTimedRateUnitSlot] = TimeUnit.class;
      runTimedAtFixedRate = MethodLookup.getAccessibleMethod(runTimedRateOwner, runTimedRateMethod, runTimedRateTypes);
      Class runTickRateOwner = getTickHost().getClass();
      String runTickRateMethod = runTickAtFixedRateName(runTickRateIndex, runTickRateKey ^ runTickRateKeyMask);
      Class[] runTickRateTypes = new Class[runTickRateParamCount];
      runTickRateTypes[runTickRatePluginSlot] = Plugin.class;
      runTickRateTypes[runTickRateConsumerSlot] = Consumer.class;
      runTickRateTypes[runTickRateDelaySlot] = long.class;
      runTickRateTypes[runTickRatePeriodSlot] = long.class;
      runTickAtFixedRate = MethodLookup.getAccessibleMethod(runTickRateOwner, runTickRateMethod, runTickRateTypes);
    } catch (ReflectiveOperationException e) {
      // Any reflective failure aborts class initialization, which the JVM reports as
      // ExceptionInInitializerError; the message text itself comes from a().
      throw new RuntimeException(lookupFailureMessage(lookupFailureIndex, lookupFailureKey ^ lookupFailureKeyMask), e);
    }
  }

  @Override
  public Runnable getTask() {
    // Returns the Runnable that the Consumer runs, not the Consumer handed to the host.
    return this.task;
  }

  /**
   * Schedules one immediate run, through the timed host's runTimed when sync is true and the tick
   * host's runTick otherwise. A disabled plugin makes this a no-op that returns this with
   * taskHandle still null.
   */
  public ReflectiveTaskScheduler startSyncTask(JavaPlugin plugin) {
    if (plugin.isEnabled()) {
      if (this.taskHandle != null) {
        // The message for an instance that already holds a handle is decrypted by a() through
        // startedMessage.
        throw new IllegalStateException(startedMessage(startedIndex, startedKey));
      }
      if (this.sync) {
        Method method = runTimed;
        Object host = getTimedHost();
        Object[] args = new Object[startTimedArgCount];
        args[startTimedPluginSlot] = plugin;
        // The host passes its own object to the Consumer; the lambda ignores it and only runs
        // task.
        args[startTimedConsumerSlot] = (Consumer<Object>) ignored -> this.task.run();
        // The returned object becomes the handle that provide exposes and reset cancels.
        this.taskHandle = MethodLookup.invokeSafely(method, host, args);
      } else {
        Method method = runTick;
        Object host = getTickHost();
        Object[] args = new Object[startTickArgCount];
        args[startTickPluginSlot] = plugin;
        args[startTickConsumerSlot] = (Consumer<Object>) ignored -> this.task.run();
        this.taskHandle = MethodLookup.invokeSafely(method, host, args);
      }
    }
    return this;
  }

  /**
   * Wraps the consumer so that each run hands this scheduler to it as the LoginSession.
   */
  ReflectiveTaskScheduler(boolean sync, Consumer<LoginSession> consumer) {
    this.sync = sync;
    this.task = () -> consumer.accept(this);
  }

  // Call-site bootstrap: binds every string site to a(int, long).
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // The name argument plays no part in the lookup; asType adapts the found method to the
      // site's type, which siteType fixes at (int, long) returning String. The MutableCallSite
      // holds that adapted handle as its target.
      return new MutableCallSite(lookup.findStatic(ReflectiveTaskScheduler.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04c7\u04e9\u04eb\u04cb\u04ef\u050e\u0506\u051c\u0508\u04d7\u0515\u050b\u0519\u0513\u04dc\u0501\u0523\u0522\u051a\u0520\u051a\u04ef",
          (byte) 78, 67), ReflectiveTaskScheduler.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      // The failure message appends the requested site name and its type to a decrypted prefix.
      throw new RuntimeException(StringDecoder7.B("\u017e\u018b\u018a\u014d\u018d\u0189\u0184\u018d\u0198\u0187\u0154\u0192\u0196\u018f\u0192\u0198\u015a\u04d2\u04d0\u04df\u04f8\u04e1\u04d9\u04f5\u04d3\u04ec\u04e6\u0170",
          (byte) 78, 66) + name
          + StringDecoder7.B("\u0155", (byte) 78, 66)
          + type.toString(), e);
    }
  }

  private static Object getTimedHost() {
    return timedHost;
  }

  // Looked up by name from c(); decrypts and caches the string at the given index.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Mixes the caller's key with two fixed constants; the resulting 64 bits become the eight
    // DESKeySpec bytes below.
    long derivedKey = key ^ 3L ^ 0x5236a401de80a621L;
    // Decrypts only on the first use of an index, and later calls return the cached text; an index
    // of 16 or more throws ArrayIndexOutOfBoundsException here.
    if (plainStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        // Cipher and SecretKeyFactory are created on each cache miss, and a failure to obtain
        // either is rethrown as a RuntimeException.
        cipher = Cipher.getInstance(new String(new byte[]{(byte) (26 + 42), (byte) (5 + 64), (byte) (39 + 44),
            (byte) (16 + 31), (byte) (12 + 55), (byte) (55 + 11), 67, (byte) (18 + 29), (byte) (77 + 3),
            (byte) (10 + 65), (byte) (39 + 28), (byte) (31 + 52), (byte) (4 + 49), (byte) (28 + 52),
            (byte) (74 + 23), (byte) (5 + 95), (byte) (99 + 1), (byte) (76 + 29), (byte) (41 + 69),
            (byte) (79 + 24)}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (28 + 40), 69, (byte) (7 + 76)},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.D("\u0562\u056f\u056e\u0531\u0571\u056d\u0568\u0571\u057c\u056b\u0538\u0576\u057a\u0573\u0576\u057c\u053e\u08b6\u08b4\u08c3\u08dc\u08c5\u08bd\u08d9\u08b7\u08d0\u08ca",
            (byte) 110, 68));
      }
      // Big-endian split: byte 0 takes bits 63 to 56, and for pos 1 the left shift by 8 brings
      // bits 55 to 48 to the top before >>> 56 keeps them, and so on up to pos 7.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (derivedKey >>> 56);
      for (int pos = 1; pos < 8; pos++) {
        keyBytes[pos] = (byte) (int) (derivedKey << pos * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
      cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Base64-decodes the stored entry, decrypts it and reads the plaintext as UTF-8; a wrong key
      // or damaged entry surfaces as BadPaddingException or IllegalBlockSizeException through the
      // throws clause.
      plainStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
    }
    return plainStrings[index];
  }

  private static Object getTickHost() {
    return tickHost;
  }

  /**
   * Uses the given Runnable as it is; nothing here touches the scheduler hosts.
   */
  ReflectiveTaskScheduler(boolean sync, Runnable task) {
    this.sync = sync;
    this.task = task;
  }

  /**
   * Schedules a repeating run with the same enabled-plugin and existing-handle checks as
   * startSyncTask. The timed host receives initialDelay and delay in the caller's unit, while the
   * tick host receives both as whole ticks.
   */
  public ReflectiveTaskScheduler startRepeating(JavaPlugin plugin, long initialDelay, long delay, TimeUnit unit) {
    if (plugin.isEnabled()) {
      if (this.taskHandle != null) {
        throw new IllegalStateException(repeatingStartedMessage(repeatingStartedIndex, repeatingStartedKey ^ repeatingStartedKeyMask));
      }
      if (this.sync) {
        Method method = runTimedAtFixedRate;
        Object host = getTimedHost();
        Object[] args = new Object[repeatingTimedArgCount];
        args[repeatingTimedPluginSlot] = plugin;
        args[repeatingTimedConsumerSlot] = (Consumer<Object>) ignored -> this.task.run();
        args[repeatingTimedDelaySlot] = initialDelay;
        args[repeatingTimedPeriodSlot] = delay;
        args[repeatingTimedUnitSlot] = unit;
        this.taskHandle = MethodLookup.invokeSafely(method, host, args);
      } else {
        Method method = runTickAtFixedRate;
        Object host = getTickHost();
        Object[] args = new Object[repeatingTickArgCount];
        args[repeatingTickPluginSlot] = plugin;
        args[repeatingTickConsumerSlot] = (Consumer<Object>) ignored -> this.task.run();
        // Integer division truncates: 120 MILLISECONDS gives 120 / 50 = 2 ticks and anything under
        // 50 ms gives 0; TimeUnit.toMillis saturates at Long.MAX_VALUE instead of overflowing.
        args[repeatingTickDelaySlot] = unit.toMillis(initialDelay) / repeatingDelayMillisPerTick;
        args[repeatingTickPeriodSlot] = unit.toMillis(delay) / repeatingPeriodMillisPerTick;
        this.taskHandle = MethodLookup.invokeSafely(method, host, args);
      }
    }
    return this;
  }

  /**
   * Fills encodedStrings with the Base64 text that a() later decrypts; any failure is rethrown
   * unchanged through sneakyThrow and so leaves the static initializer as the original Throwable.
   */
  private static void loadEncodedStrings() {
    try {
      // Writes the static stringKey field; its value is mixed with the same constant that a()
      // uses.
      stringKey = -7734546190837944642L;
      long derivedKey = stringKey ^ 0x5236a401de80a621L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (21 + 47), (byte) (46 + 23), 83,
          (byte) (28 + 19), (byte) (44 + 23), (byte) (59 + 7), (byte) (11 + 56), (byte) (38 + 9),
          (byte) (67 + 13), (byte) (18 + 57), (byte) (49 + 18), (byte) (3 + 80), (byte) (17 + 36),
          (byte) (16 + 64), (byte) (32 + 65), (byte) (14 + 86), (byte) (42 + 58), 105, (byte) (16 + 94),
          (byte) (47 + 56)}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (49 + 20),
          (byte) (37 + 46)}, StandardCharsets.UTF_8));
      // Same big-endian split into key bytes as in a().
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (derivedKey >>> 56);
      for (int pos = 1; pos < 8; pos++) {
        keyBytes[pos] = (byte) (int) (derivedKey << pos * 8 >>> 56);
      }
      cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Only the first table is loaded.
      int tableCount = 1;
      for (int table = 0; table < tableCount; table++) {
        switch (table) {
          case 0:
            // Each slot here is an index that a name or message method passes to a(); case 0
            // writes slots 0 through 15, which covers both 16-entry caches.
            encodedStrings[0] = StringDecoder7.B("\u0115\u0112\u0116\u011f\u0122\u00e3\u0120\u00fb\u0127\u00e5\u00f9\u00fb\u012b\u010c\u00ea\u0100\u0106\u012c\u00ec\u0129\u011e\u0105\u00f6\u00eb\u0111\u010d\u0115\u013b\u013c\u0120\u00fb\u0141",
                (byte) 21, 66);
            encodedStrings[1] = StringDecoder7.D("\u0460\u045d\u0461\u046a\u046d\u042e\u046b\u0446\u0472\u0430\u0444\u0446\u0476\u0457\u0435\u044b\u0451\u0477\u0437\u0474\u0469\u0450\u0441\u0436\u045c\u0458\u0460\u0486\u0487\u046b\u0446\u048c",
                (byte) 21, 68);
            encodedStrings[2] = StringDecoder7.B("\u0115\u0112\u0116\u011f\u0122\u00e3\u0120\u00fb\u0127\u00e5\u00f9\u00fb\u012b\u010c\u00ea\u0100\u0106\u012c\u00ec\u0129\u011e\u0105\u00f6\u00eb\u0111\u010d\u0115\u013b\u013c\u0120\u00fb\u0141",
                (byte) 21, 66);
            encodedStrings[3] = StringDecoder7.B("\u0122\u0104\u010f\u00f4\u0126\u00f7\u0109\u00ff\u0118\u00e5\u0100\u00f1",
                (byte) 21, 66);
            encodedStrings[4] = StringDecoder7.E("\u0507\u0503\u052d\u0505\u0543\u052d\u054c\u052c\u0543\u051c\u0524\u053f\u0552\u0545\u0549\u0546\u0533\u0519\u0532\u0536\u055b\u051e\u0558\u0540\u051f\u053c\u0557\u0540\u0560\u0532\u0564\u0560\u054a\u0528\u0564\u056c\u0567\u0543\u052a\u055f\u056f\u0540\u0550\u0539",
                (byte) 21, 69);
            encodedStrings[5] = StringDecoder7.E("\u053e\u051e\u050c\u0507\u0546\u0501\u054b\u053c\u0521\u0509\u054a\u0529\u0546\u052a\u0548\u0557\u052b\u0556\u0517\u051d\u0528\u0539\u052a\u051e\u0554\u0521\u0561\u051f\u0526\u0539\u055e\u053e\u0552\u0555\u0561\u0549\u0547\u052a\u056a\u0540\u0532\u054a\u0548\u0539",
                (byte) 21, 69);
            encodedStrings[6] = StringDecoder7.E("\u0513\u0540\u051b\u0525\u052b\u054e\u054b\u0528\u0533\u051d\u0523\u052f\u0520\u054d\u0523\u053a\u054e\u052f\u053b\u0557\u053f\u0537\u0536\u0556\u052f\u054c\u0550\u0533\u054e\u0545\u053d\u0539",
                (byte) 21, 69);
            encodedStrings[7] = StringDecoder7.B("\u00eb\u00e3\u00ee\u00f9\u00ff\u011e\u00f9\u0108\u00e8\u00ff\u00fd\u00ed\u00e0\u0101\u00e2\u00ed\u011a\u00f3\u00fd\u0125\u012e\u010f\u00fc\u00fd",
                (byte) 21, 66);
            encodedStrings[8] = StringDecoder7.F("\u0513\u050b\u0516\u0521\u0527\u0546\u0521\u0530\u0510\u0527\u0525\u0515\u0508\u0529\u050a\u0515\u0542\u051b\u0525\u054d\u0556\u0537\u0524\u0525",
                (byte) 21, 70);
            encodedStrings[9] = StringDecoder7.E("\u054b\u054c\u0548\u0519\u051b\u0509\u0531\u0523\u053f\u0511\u0513\u0519",
                (byte) 21, 69);
            encodedStrings[10] = StringDecoder7.B("\u00da\u010b\u00f0\u0101\u00e0\u010f\u0100\u0127\u0128\u00f7\u0116\u00f1",
                (byte) 21, 66);
            encodedStrings[11] = StringDecoder7.D("\u0462\u042c\u0463\u045a\u0472\u042d\u0470\u0446\u0473\u0452\u0434\u0445\u0459\u0477\u0469\u0464\u046c\u046a\u0477\u0458\u0476\u045a\u0447\u0448",
                (byte) 21, 68);
            encodedStrings[12] = StringDecoder7.C("\u0462\u042c\u0463\u045a\u0472\u042d\u0470\u0446\u0473\u0452\u0434\u0445\u0459\u0477\u0469\u0464\u046c\u046a\u0477\u0458\u0476\u045a\u0447\u0448",
                (byte) 21, 67);
            encodedStrings[13] = StringDecoder7.B("\u00f3\u00fb\u00de\u0120\u0122\u0100\u00f4\u00e9\u00fd\u0125\u0122\u011a\u00e9\u00e7\u0128\u011f\u00fc\u010a\u00fe\u010a\u0133\u0125\u00fc\u00fd",
                (byte) 21, 66);
            encodedStrings[14] = StringDecoder7.E("\u051b\u0523\u0506\u0548\u054a\u0528\u051c\u0511\u0525\u054d\u054a\u0542\u0511\u050f\u0550\u0547\u0524\u0532\u0526\u0532\u055b\u054d\u0524\u0525",
                (byte) 21, 69);
            encodedStrings[15] = StringDecoder7.D("\u0469\u044d\u0458\u0464\u0430\u0449\u042f\u0440\u0449\u045f\u0475\u046e\u044a\u0432\u0464\u0451\u0439\u046d\u047c\u0474\u045c\u0475\u0483\u0458\u0484\u043c\u0457\u047d\u047c\u0459\u0483\u0449",
                (byte) 21, 68);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.D("\u0460\u045d\u0461\u046a\u046d\u042e\u046b\u0446\u0472\u0430\u0444\u0446\u0476\u0457\u0435\u044b\u0451\u0477\u0437\u0474\u0469\u044b\u0455\u047e\u0441\u0482\u0486\u047a\u0449\u046b\u0442\u0477\u047f\u0489\u044b\u0458\u046d\u044d\u047f\u0491\u046d\u0455\u0467\u045c",
                (byte) 21, 68);
            encodedStrings[1] = StringDecoder7.B("\u0115\u0112\u0116\u011f\u0122\u00e3\u0120\u00fb\u0127\u00e5\u00f9\u00fb\u012b\u010c\u00ea\u0100\u0106\u012c\u00ec\u0129\u011e\u0104\u012e\u0137\u00f4\u00f1\u0131\u0117\u010b\u0107\u012c\u0134",
                (byte) 21, 66);
            encodedStrings[2] = StringDecoder7.A("\u0115\u0112\u0116\u011f\u0122\u00e3\u0120\u00fb\u0127\u00e5\u00f9\u00fb\u012b\u010c\u00ea\u0100\u0106\u012c\u00ec\u0129\u011e\u0107\u0125\u0107\u013b\u0124\u0136\u0113\u0113\u0133\u00f7\u011a\u0119\u00fc\u012f\u010e\u011c\u00f9\u0104\u011a\u0121\u0124\u0136\u0111",
                (byte) 21, 65);
            encodedStrings[3] = StringDecoder7.D("\u0435\u045e\u045c\u0429\u045a\u046c\u044b\u0460\u046c\u0474\u0444\u044b\u0477\u0445\u044f\u0471\u046b\u047a\u047e\u0432\u045a\u0470\u0447\u0448",
                (byte) 21, 68);
            encodedStrings[4] = StringDecoder7.A("\u00df\u00db\u0105\u00dd\u011b\u0105\u0124\u0104\u011b\u00f4\u00fc\u0117\u012a\u011d\u0121\u011e\u010b\u00f1\u010a\u010e\u0133\u00f6\u0130\u0118\u00f7\u0114\u012f\u0118\u0138\u010a\u013c\u0138\u00ff\u010f\u0132\u0134\u011c\u0139\u0113\u0111\u013c\u0113\u0146\u0111",
                (byte) 21, 65);
            encodedStrings[5] = StringDecoder7.E("\u053e\u051e\u050c\u0507\u0546\u0501\u054b\u053c\u0521\u0509\u054a\u0529\u0546\u052a\u0548\u0557\u052b\u0556\u0517\u051d\u0528\u0539\u052a\u051e\u0554\u0521\u0561\u051f\u0526\u0539\u055e\u053e\u0543\u0547\u0547\u0541\u055c\u055e\u0562\u0561\u0562\u053e\u0533\u0539",
                (byte) 21, 69);
            encodedStrings[6] = StringDecoder7.A("\u00eb\u0118\u00f3\u00fd\u0103\u0126\u0123\u0100\u010b\u00f5\u00fb\u0107\u00f8\u0125\u00fb\u0112\u0126\u0107\u0113\u012f\u0117\u0114\u0108\u0129\u013b\u0125\u0129\u0126\u0134\u012b\u0136\u00ff",
                (byte) 21, 65);
            encodedStrings[7] = StringDecoder7.F("\u0513\u050b\u0516\u0521\u0527\u0546\u0521\u0530\u0510\u0527\u0527\u053d\u0544\u0548\u054c\u0536\u0556\u052a\u0556\u051d\u0515\u0527\u0524\u0525",
                (byte) 21, 70);
            encodedStrings[8] = StringDecoder7.A("\u00eb\u00e3\u00ee\u00f9\u00ff\u011e\u00f9\u0108\u00e8\u00ff\u00fd\u00fa\u0123\u010d\u012d\u012f\u010b\u0111\u012a\u010f\u0103\u0125\u00fc\u00fd",
                (byte) 21, 65);
            encodedStrings[9] = StringDecoder7.E("\u0509\u0505\u0525\u0525\u0516\u051b\u052d\u0539\u0508\u051c\u0544\u052f\u0522\u050d\u0533\u0544\u0536\u0524\u0519\u054b\u0515\u0527\u0524\u0525",
                (byte) 21, 69);
            encodedStrings[10] = StringDecoder7.F("\u052a\u0546\u0526\u0515\u0538\u051a\u050a\u053e\u0533\u0526\u0530\u0519",
                (byte) 21, 70);
            encodedStrings[11] = StringDecoder7.F("\u053f\u0509\u0540\u0537\u054f\u050a\u054d\u0523\u0550\u052f\u050f\u0550\u0508\u0543\u054f\u0549\u0548\u0538\u0536\u0515\u052f\u054d\u0524\u0525",
                (byte) 21, 70);
            encodedStrings[12] = StringDecoder7.D("\u0462\u042c\u0463\u045a\u0472\u042d\u0470\u0446\u0473\u0452\u0434\u042e\u044b\u0454\u0459\u0471\u044a\u0436\u044a\u0439\u047e\u0480\u0447\u0448",
                (byte) 21, 68);
            encodedStrings[13] = StringDecoder7.B("\u00f3\u00fb\u00de\u0120\u0122\u0100\u00f4\u00e9\u00fd\u0125\u0123\u0128\u010c\u0101\u0119\u00ff\u011d\u0102\u011c\u0104\u0127\u00f3\u00ea\u0109\u010f\u00f1\u00f2\u00fd\u012f\u011e\u0108\u00f3",
                (byte) 21, 66);
            encodedStrings[14] = StringDecoder7.D("\u043e\u0446\u0429\u046b\u046d\u044b\u043f\u0434\u0448\u0470\u046f\u0468\u0445\u0459\u0433\u0433\u0472\u044a\u0448\u046d\u0470\u0481\u046c\u0443\u0486\u0442\u0456\u045f\u0472\u0455\u0447\u045d",
                (byte) 21, 68);
            encodedStrings[15] = StringDecoder7.B("\u011e\u0102\u010d\u0119\u00e5\u00fe\u00e4\u00f5\u00fe\u0114\u012a\u0123\u00ff\u00e7\u0119\u0106\u00ee\u0122\u0131\u0129\u0111\u0128\u00f6\u0126\u012f\u010e\u010a\u013b\u0137\u0108\u00fc\u010e\u0117\u010e\u011e\u0134\u0115\u011f\u011c\u0103\u012a\u0147\u0103\u0111",
                (byte) 21, 66);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.B("\u00fd\u00e3\u0114\u011b\u0114\u00f4\u0118\u011a\u00e9\u00fd\u00e6\u00df\u0105\u011f\u00ea\u0100\u0101\u0101\u0107\u012e\u0134\u0125\u00fc\u00fd",
                (byte) 21, 66);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.D("\u046d\u0439\u0449\u042e\u042a\u0469\u044d\u0451\u0445\u0452\u0465\u043c",
                (byte) 21, 68);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // sneakyThrow never returns; the throw keyword only tells the compiler that this path ends.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Schedules one delayed run: the timed host gets delay and unit as given, and the tick host gets
   * the delay in whole ticks.
   */
  public ReflectiveTaskScheduler startDelayed(JavaPlugin plugin, long delay, TimeUnit unit) {
    if (plugin.isEnabled()) {
      if (this.taskHandle != null) {
        throw new IllegalStateException(delayedStartedMessage(delayedStartedIndex, delayedStartedKey ^ delayedStartedKeyMask));
      }
      if (this.sync) {
        Method method = runTimedDelayed;
        Object host = getTimedHost();
        Object[] args = new Object[delayedTimedArgCount];
        args[delayedTimedPluginSlot] = plugin;
        args[delayedTimedConsumerSlot] = (Consumer<Object>) ignored -> this.task.run();
        args[delayedTimedDelaySlot] = delay;
        args[delayedTimedUnitSlot] = unit;
        this.taskHandle = MethodLookup.invokeSafely(method, host, args);
      } else {
        Method method = runTickDelayed;
        Object host = getTickHost();
        Object[] args = new Object[delayedTickArgCount];
        args[delayedTickPluginSlot] = plugin;
        args[delayedTickConsumerSlot] = (Consumer<Object>) ignored -> this.task.run();
        // Example: delay 2 with SECONDS is 2000 ms, and 2000 / 50 = 40 ticks; 30 MILLISECONDS
        // becomes 0 ticks.
        args[delayedTickDelaySlot] = unit.toMillis(delay) / delayedMillisPerTick;
        this.taskHandle = MethodLookup.invokeSafely(method, host, args);
      }
    }
    return this;
  }

  /**
   * Cancels every task the plugin has on both hosts, timed first and then tick, through the
   * per-plugin cancel methods; no instance's taskHandle or cancelled field changes.
   */
  static void stopTasks(JavaPlugin plugin) {
    Method cancelTimed = cancelTimedTasks;
    Object timed = getTimedHost();
    Object[] timedArgs = new Object[stopTimedArgCount];
    timedArgs[stopTimedPluginSlot] = plugin;
    MethodLookup.invokeSafely(cancelTimed, timed, timedArgs);
    Method cancelTick = cancelTickTasks;
    Object tick = getTickHost();
    Object[] tickArgs = new Object[stopTickArgCount];
    tickArgs[stopTickPluginSlot] = plugin;
    MethodLookup.invokeSafely(cancelTick, tick, tickArgs);
  }

  @Override
  public boolean isAuthenticated() {
    // Reports the cancelled field, which stays false until reset runs.
    return this.cancelled;
  }

  @Override
  public <T> T provide() {
    // Unchecked cast: the caller chooses T, and a mismatch appears as ClassCastException where the
    // result is used. The value is null until a task has been started.
    return (T) this.taskHandle;
  }

  @Override
  public boolean isPending() {
    // Reads only the static flags and not the task's state, so the answer depends on sync alone.
    return !this.sync ? (tickPendingFlag & 1) != 0 : (timedPendingFlag & 1) != 0;
  }

  @Override
  public void reset() {
    // Cancels through a no-argument method on the handle's own class, named by a(); with no
    // handle, reset only sets the flag.
    if (this.taskHandle != null) {
      try {
        MethodLookup.invoke(MethodLookup.getAccessibleMethod(this.taskHandle.getClass(),
            cancelName(cancelNameIndex, cancelNameKey ^ cancelNameKeyMask), new Class[cancelParamCount]), this.taskHandle, new Object[cancelArgCount]);
      } catch (ReflectiveOperationException e) {
        throw new RuntimeException(cancelFailureMessage(cancelFailureIndex, cancelFailureKey ^ cancelFailureKeyMask), e);
      }
    }
    // Runs even when there was no handle, and taskHandle stays set, so a later start call on this
    // instance throws IllegalStateException.
    this.cancelled = cancelledFlag != 0;
  }

  /**
   * Throws any Throwable without declaring it: T is inferred as RuntimeException at each call, the
   * cast is erased, and the original object is thrown. The RuntimeException return type lets
   * callers write throw sneakyThrow(x).
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Links call site slot 0 on first use and caches it in CallSiteLinkage.sites, and later calls
   * reuse that cached entry. The site's target is a(int, long), so the result is a(index, key); a
   * LinkageError from linking is cached and thrown again on every later call.
   */
  private static String tickHostGetterName(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.sites.get(0);
    if (linked == null) {
      try {
        // site() calls the bootstrap c with this lookup, a name and siteType(), then checks that
        // the returned target has exactly that type.
        linked = CallSiteLinkage.bind(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.bind(0, null, error);
      }
    }
    try {
      // invokeExact needs the exact (int, long) String type, so the primitive argument types and
      // the String cast must stay as written.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      // Throwables from a(), checked ones included, pass out unchanged through unwrap.
      throw CallSiteLinkage.unwrap(thrown);
    }
  }

  /**
   * Slot 1 holds the MethodHandle for c, shared by every name site; a lookup failure is stored as
   * a LinkageError and thrown to each caller that needs the bootstrap.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linked = CallSiteLinkage.sites.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.bind(1,
            MethodHandles.lookup().findStatic(ReflectiveTaskScheduler.class, "c", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        // describe turns the reflective exception into the matching LinkageError, so it can be
        // cached like a linking error.
        linked = CallSiteLinkage.bind(1, null, CallSiteLinkage.describe(error));
      } catch (LinkageError error) {
        linked = CallSiteLinkage.bind(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Must match c's signature exactly: (Lookup, String, MethodType) returning Object.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * The type every name site is linked with and that site() checks; it matches a(int, long)
   * returning String.
   */
  private static MethodType siteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Slot 2; gives the name of the static Bukkit getter that returns timedHost.
   */
  private static String timedHostGetterName(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.sites.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.bind(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.bind(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.unwrap(thrown);
    }
  }

  /**
   * Slot 3; gives the name of the per-plugin cancel method on the timed host.
   */
  private static String cancelTimedTasksName(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.sites.get(3);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.bind(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.bind(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.unwrap(thrown);
    }
  }

  /**
   * Slot 4; gives the name of the per-plugin cancel method on the tick host.
   */
  private static String cancelTickTasksName(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.sites.get(4);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.bind(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.bind(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.unwrap(thrown);
    }
  }

  /**
   * Slot 5; gives the name of the two-argument immediate run method on the timed host.
   */
  private static String runTimedName(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.sites.get(5);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.bind(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.bind(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.unwrap(thrown);
    }
  }

  /**
   * Slot 6; gives the name of the immediate run method on the tick host.
   */
  private static String runTickName(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.sites.get(6);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.bind(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.bind(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.unwrap(thrown);
    }
  }

  /**
   * Slot 7; gives the name of the timed host's delayed method, which takes a TimeUnit.
   */
  private static String runTimedDelayedName(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.sites.get(7);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.bind(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.bind(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.unwrap(thrown);
    }
  }

  /**
   * Slot 8; gives the name of the tick host's delayed method, which takes a tick count.
   */
  private static String runTickDelayedName(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.sites.get(8);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.bind(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.bind(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.unwrap(thrown);
    }
  }

  /**
   * Slot 9; gives the name of the timed host's fixed-rate method with its five parameters.
   */
  private static String runTimedAtFixedRateName(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.sites.get(9);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.bind(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.bind(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.unwrap(thrown);
    }
  }

  /**
   * Slot 10; gives the name of the tick host's fixed-rate method with its four parameters.
   */
  private static String runTickAtFixedRateName(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.sites.get(10);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.bind(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.bind(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.unwrap(thrown);
    }
  }

  /**
   * Slot 11; gives the text of the RuntimeException thrown when a static lookup fails.
   */
  private static String lookupFailureMessage(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.sites.get(11);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.bind(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.bind(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.unwrap(thrown);
    }
  }

  /**
   * Slot 12; gives the IllegalStateException text for startSyncTask. Because c() ignores the site
   * name, reusing a name string from another slot still links this site to a().
   */
  private static String startedMessage(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.sites.get(12);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.bind(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.bind(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.unwrap(thrown);
    }
  }

  /**
   * Slot 13; gives the IllegalStateException text for startRepeating.
   */
  private static String repeatingStartedMessage(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.sites.get(13);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.bind(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.bind(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.unwrap(thrown);
    }
  }

  /**
   * Slot 14; gives the IllegalStateException text for startDelayed.
   */
  private static String delayedStartedMessage(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.sites.get(14);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.bind(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.bind(14, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.unwrap(thrown);
    }
  }

  /**
   * Slot 15; gives the name of the no-argument cancel method that reset calls on the handle.
   */
  private static String cancelName(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.sites.get(15);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.bind(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.bind(15, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.unwrap(thrown);
    }
  }

  /**
   * Slot 16; gives the text of the RuntimeException thrown when reset's cancel call fails.
   */
  private static String cancelFailureMessage(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.sites.get(16);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.bind(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.bind(16, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.unwrap(thrown);
    }
  }

  /**
   * One-shot per-slot cache of either a linked value or the LinkageError from linking; slots 0 and
   * 2 to 16 hold CallSites and slot 1 holds the bootstrap handle.
   */
  private static final class CallSiteLinkage {
    /**
     * Seventeen slots, indexed 0 to 16 by the methods above; a new site needs an unused index and
     * a larger length.
     */
    static final AtomicReferenceArray<CallSiteLinkage> sites = new AtomicReferenceArray<>(17);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet installs only into an empty slot, so when two threads link at the same time
     * the first result wins and both return it.
     */
    static CallSiteLinkage bind(int slot, Object value, LinkageError error) {
      sites.compareAndSet(slot, null, new CallSiteLinkage(value, error));
      return sites.get(slot);
    }

    /**
     * A cached error is thrown as the same object on every call, so a failed link is never
     * retried.
     */
    Object get() {
      if (this.error != null) {
        throw this.error;
      } else {
        return this.value;
      }
    }

    /**
     * arguments are the lookup, the name and the type, in that order; arguments[2] is the
     * requested MethodType used in the check below.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object raw = bootstrap.invokeWithArguments(arguments);
        // A non-CallSite result or a type mismatch becomes an exception that the Throwable branch
        // wraps in BootstrapMethodError.
        if (!(raw instanceof CallSite)) {
          throw new ClassCastException();
        } else {
          CallSite callSite = (CallSite) raw;
          if (!callSite.getTarget().type().equals(arguments[2])) {
            throw new WrongMethodTypeException();
          } else {
            return callSite;
          }
        }
      } catch (Error error) {
        // Errors, LinkageErrors included, pass through unwrapped, so callers' LinkageError
        // handlers receive them directly.
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Resolves a constant: the bootstrap must take at least two parameters with a Lookup first,
     * and its result goes through an identity handle for the Class in arguments[2], which casts it
     * to that type or throws ClassCastException.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
          MethodHandle identity = MethodHandles.identity((Class<?>) arguments[2]);
          return identity.invoke(bootstrap.invokeWithArguments(arguments));
        } else {
          throw new BootstrapMethodError();
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Maps a reflective exception to a LinkageError: a LinkageError cause is returned as it is,
     * and otherwise the later instanceof checks pick the most specific Error, with
     * IncompatibleClassChangeError as the default. Example: a NoSuchMethodException with no cause
     * becomes a NoSuchMethodError whose cause is that exception.
     */
    static LinkageError describe(ReflectiveOperationException ex) {
      if (ex.getCause() instanceof LinkageError) {
        return (LinkageError) ex.getCause();
      } else {
        LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
        if (ex instanceof IllegalAccessException) {
          error = new IllegalAccessError(ex.getMessage());
        }

        if (ex instanceof NoSuchMethodException) {
          error = new NoSuchMethodError(ex.getMessage());
        }

        if (ex instanceof NoSuchFieldException) {
          error = new NoSuchFieldError(ex.getMessage());
        }

        // Keeps the original cause, or the exception itself when it has none, so the stack trace
        // still shows the source.
        error.initCause(ex.getCause() == null ? ex : ex.getCause());
        return error;
      }
    }

    /**
     * The same rethrow technique as sneakyThrow, used by the name methods to pass out whatever a()
     * or linking throws.
     */
    static <T extends Throwable> RuntimeException unwrap(Throwable throwable) throws T {
      throw (T) throwable;
    }
  }
}
