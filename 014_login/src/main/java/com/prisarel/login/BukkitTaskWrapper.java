/*
 * Wraps a Runnable so it can be scheduled by reflection on one of two scheduler objects obtained
 * from static Bukkit methods, and the async flag given at construction picks which one. Each
 * schedule method does nothing while the plugin is disabled. Otherwise it stores the returned task
 * handle once and throws IllegalStateException if a handle is already stored. reset cancels that
 * handle reflectively and marks the wrapper cancelled. The reflected member names and error
 * messages come from a sixteen-entry table of Base64 ciphertext, decrypted on demand with a DES
 * key spec and cached per index, and reached through call sites that are linked once and kept in a
 * shared atomic array. The static initializer fills that table before it resolves any scheduler or
 * method.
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

public class BukkitTaskWrapper
        implements PluginSession {
    /**
     * Scheduler object returned by the static Bukkit method named by table entry 6. It is read
     * only through getBukkitScheduler and is the target for the async path.
     */
    private static final Object bukkitScheduler;
    /**
     * Scheduler object returned by the static Bukkit method named by table entry 5. It is the
     * target for the non-async path, where durations are passed in ticks.
     */
    private static final Object pluginScheduler;
    /**
     * Each reflected method below is looked up by exact parameter list on the runtime class of one
     * of the two schedulers, with names from table entries 7 to 14. Methods without the Alt suffix
     * belong to bukkitScheduler, and Alt methods belong to pluginScheduler.
     */
    private static final Method addTaskMethod;
    private static final Method cancelTaskMethod;
    private static final Method runTaskTimerMethod;
    private static final Method runTaskTimerMethodAlt;
    private static final Method runTaskTimerWithUnit;
    private static final Method runTaskTimerWithUnitAlt;
    private static final Method runTaskAtFixedRate;
    private static final Method runTaskAtFixedRateAlt;
    /**
     * Lazy cache parallel to encryptedStrings. A null slot means that index has not been decrypted
     * yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertext per index, filled once by loadEncryptedStrings during class
     * initialization.
     */
    private static String[] encryptedStrings;
    private static long keySeed;
    /**
     * Selects both the scheduler and method family used by every schedule method, and also decides
     * the result of isReady.
     */
    private final boolean async;
    private final Runnable runnable;
    /**
     * Handle returned by the scheduler call, or null if never scheduled. reset does not clear it,
     * so a wrapper that has been scheduled and reset throws if it is scheduled again.
     */
    private Object task;
    /**
     * Set only by reset, even when no task was ever scheduled.
     */
    private boolean cancelled;

    @Override
    public <T> T getTask2() {
        // Unchecked cast: the declared T is not checked here, so a wrong type fails with
        // ClassCastException at the caller's assignment. The result is null before any successful
        // scheduling.
        return (T) task;
    }

    // Resolved by name from the call-site bootstrap
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is mixed with two constants to form the 64-bit key. The loop below
        // then splits it big-endian, so byte i is (l2 << 8*i) >>> 56. For i = 1, the shift left by
        // 8 drops the top byte and the shift right by 56 leaves what was the second-highest byte.
        long l2 = l ^ 0x38L ^ 0xE8187469730E6E46L;
        // Decrypts at most once per index as long as the slot stays non-null. n must be 0 to 15 or
        // the array access throws.
        if (decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is turned into an unchecked
                // exception, so callers never see the checked provider exceptions.
                throw new RuntimeException(StringDecoder7.A("", (byte) 117, 65));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l2 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (l2 << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key bytes built above go through DESKeySpec and
            // the key factory, and an 8-byte IV is supplied.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, read as UTF-8 and cached, so later
            // calls with the same n return the cached string.
            decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    /**
     * The stored runnable hands this wrapper to the consumer on every run, so the callback can
     * inspect its own state or call reset on itself.
     */
    BukkitTaskWrapper(boolean bl, Consumer<PluginSession> consumer) {
        async = bl;
        runnable = () -> consumer.accept(this);
    }

    private static Object getBukkitScheduler() {
        return bukkitScheduler;
    }

    /**
     * Repeating schedule with one duration. The async path passes the duration and unit unchanged
     * to bukkitScheduler, and the other path converts to ticks for pluginScheduler. If the plugin
     * is disabled, task stays null and the wrapper is returned as is.
     */
    public BukkitTaskWrapper scheduleTimer(JavaPlugin javaPlugin, long l, TimeUnit timeUnit) {
        if (javaPlugin.isEnabled()) {
            if (task != null) {
                // Message text comes from table entry 1.
                throw new IllegalStateException(BukkitTaskWrapper.stringSite11(1, Long.reverse(-415053587130811112L) ^ Long.reverse(2017612633061982208L)));
            }
            if (async) {
                // The scheduler's Consumer argument is ignored; each invocation just runs the
                // stored runnable.
                task = ReflectionHelper.invokeQuietly(runTaskTimerWithUnit, BukkitTaskWrapper.getBukkitScheduler(), new Object[]{javaPlugin, (Consumer<Object>) value -> runnable.run(), l, timeUnit});
            } else {
                // milliseconds to server ticks
                task = ReflectionHelper.invokeQuietly(runTaskTimerWithUnitAlt, BukkitTaskWrapper.getPluginScheduler(), new Object[]{javaPlugin, (Consumer<Object>) value -> runnable.run(), timeUnit.toMillis(l) / 50L});
            }
        }
        return this;
    }

    /**
     * Calls the single-Plugin-argument methods resolved from table entries 7 and 8, one on each
     * scheduler, passing only the plugin. This does not touch any wrapper's task or cancelled
     * field.
     */
    static void cancelAll(JavaPlugin javaPlugin) {
        ReflectionHelper.invokeQuietly(addTaskMethod, BukkitTaskWrapper.getBukkitScheduler(), new Object[]{javaPlugin});
        ReflectionHelper.invokeQuietly(cancelTaskMethod, BukkitTaskWrapper.getPluginScheduler(), new Object[]{javaPlugin});
    }

    @Override
    public boolean isReady() {
        // The result is the inverse of the async flag: wrappers built with false report ready.
        if (async) {
            return false;
        }
        return true;
    }

    /**
     * Schedules through the two-argument (Plugin, Consumer) methods, which take no duration. The
     * same disabled-plugin and already-scheduled rules apply as in scheduleTimer.
     */
    public BukkitTaskWrapper scheduleAsync(JavaPlugin javaPlugin) {
        if (javaPlugin.isEnabled()) {
            if (task != null) {
                // Message text comes from table entry 0.
                throw new IllegalStateException(BukkitTaskWrapper.stringSite14(0, Long.reverse(-415053587130811112L) ^ Long.reverse(2017612633061982208L)));
            }
            if (async) {
                task = ReflectionHelper.invokeQuietly(runTaskTimerMethod, BukkitTaskWrapper.getBukkitScheduler(), new Object[]{javaPlugin, (Consumer<Object>) value -> runnable.run()});
            } else {
                task = ReflectionHelper.invokeQuietly(runTaskTimerMethodAlt, BukkitTaskWrapper.getPluginScheduler(), new Object[]{javaPlugin, (Consumer<Object>) value -> runnable.run()});
            }
        }
        return this;
    }

    /**
     * Bootstrap used by the string call sites, with the signature given by bootstrapType. It finds
     * a static method of this class by name and descriptor and adapts it with asType to the
     * requested call-site type, so invokeExact in the callers matches. The name argument is used
     * only in the failure message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(BukkitTaskWrapper.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 94, 70), BukkitTaskWrapper.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // Any lookup or adaptation failure is reported with the requested name and type in the
            // message, and the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 94, 67) + string + StringDecoder7.C("", (byte) 94, 67) + methodType.toString(), e);
        }
    }

    static {
        // Both arrays must exist, and the ciphertext must be loaded, before the first string
        // lookup below, because each lookup reads encryptedStrings.
        decryptedStrings = new String[16];
        encryptedStrings = new String[16];
        loadEncryptedStrings();
        try {
            // pluginScheduler must be resolved first, because the lookups below call getClass on
            // both scheduler objects.
            pluginScheduler = ReflectionHelper.invokeStatic(ReflectionHelper.getAccessibleMethod(Bukkit.class, BukkitTaskWrapper.stringSite0(5, Long.reverse(-1856205467889369832L)), new Class[0]), new Object[0]);
            bukkitScheduler = ReflectionHelper.invokeStatic(ReflectionHelper.getAccessibleMethod(Bukkit.class, BukkitTaskWrapper.stringSite1(6, Long.reverse(-415053587130811112L) ^ Long.reverse(2017612633061982208L)), new Class[0]), new Object[0]);
            // Methods are found on the scheduler's runtime class rather than on a declared
            // interface, so the parameter lists must match that class exactly.
            addTaskMethod = ReflectionHelper.getAccessibleMethod(BukkitTaskWrapper.getBukkitScheduler().getClass(), BukkitTaskWrapper.stringSite2(7, Long.reverse(-1856205467889369832L)), new Class[]{Plugin.class});
            cancelTaskMethod = ReflectionHelper.getAccessibleMethod(BukkitTaskWrapper.getPluginScheduler().getClass(), BukkitTaskWrapper.stringSite3(8, Long.reverse(-1856205467889369832L)), new Class[]{Plugin.class});
            runTaskTimerMethod = ReflectionHelper.getAccessibleMethod(BukkitTaskWrapper.getBukkitScheduler().getClass(), BukkitTaskWrapper.stringSite4(9, Long.reverse(-415053587130811112L) ^ Long.reverse(2017612633061982208L)), new Class[]{Plugin.class, Consumer.class});
            runTaskTimerMethodAlt = ReflectionHelper.getAccessibleMethod(BukkitTaskWrapper.getPluginScheduler().getClass(), BukkitTaskWrapper.stringSite5(10, Long.reverse(-1856205467889369832L)), new Class[]{Plugin.class, Consumer.class});
            runTaskTimerWithUnit = ReflectionHelper.getAccessibleMethod(BukkitTaskWrapper.getBukkitScheduler().getClass(), BukkitTaskWrapper.stringSite6(11, Long.reverse(-415053587130811112L) ^ Long.reverse(2017612633061982208L)), new Class[]{Plugin.class, Consumer.class, long.class, TimeUnit.class});
            runTaskTimerWithUnitAlt = ReflectionHelper.getAccessibleMethod(BukkitTaskWrapper.getPluginScheduler().getClass(), BukkitTaskWrapper.stringSite7(12, Long.reverse(-415053587130811112L) ^ Long.reverse(2017612633061982208L)), new Class[]{Plugin.class, Consumer.class, long.class});
            runTaskAtFixedRate = ReflectionHelper.getAccessibleMethod(BukkitTaskWrapper.getBukkitScheduler().getClass(), BukkitTaskWrapper.stringSite8(13, Long.reverse(-415053587130811112L) ^ Long.reverse(2017612633061982208L)), new Class[]{Plugin.class, Consumer.class, long.class, long.class, TimeUnit.class});
            runTaskAtFixedRateAlt = ReflectionHelper.getAccessibleMethod(BukkitTaskWrapper.getPluginScheduler().getClass(), BukkitTaskWrapper.stringSite9(14, Long.reverse(-415053587130811112L) ^ Long.reverse(2017612633061982208L)), new Class[]{Plugin.class, Consumer.class, long.class, long.class});
        } catch (ReflectiveOperationException e) {
            // Any reflective failure here aborts class initialization. The JVM reports it as
            // ExceptionInInitializerError on first use, and the class stays unusable afterwards.
            throw new RuntimeException(BukkitTaskWrapper.stringSite10(15, Long.reverse(-1856205467889369832L)), e);
        }
    }

    private static Object getPluginScheduler() {
        return pluginScheduler;
    }

    /**
     * Fixed-rate scheduling with two durations in the same unit, l first and l2 second. The async
     * path forwards both with the unit, and the other path converts each to ticks separately.
     * Example: 0 and 500 ms become 0 and 10 ticks.
     */
    public BukkitTaskWrapper scheduleTimerWithDelay(JavaPlugin javaPlugin, long l, long l2, TimeUnit timeUnit) {
        if (javaPlugin.isEnabled()) {
            if (task != null) {
                // Message text comes from table entry 2.
                throw new IllegalStateException(BukkitTaskWrapper.stringSite15(2, Long.reverse(-1856205467889369832L)));
            }
            if (async) {
                task = ReflectionHelper.invokeQuietly(runTaskAtFixedRate, BukkitTaskWrapper.getBukkitScheduler(), new Object[]{javaPlugin, (Consumer<Object>) value -> runnable.run(), l, l2, timeUnit});
            } else {
                task = ReflectionHelper.invokeQuietly(runTaskAtFixedRateAlt, BukkitTaskWrapper.getPluginScheduler(), new Object[]{javaPlugin, (Consumer<Object>) value -> runnable.run(), timeUnit.toMillis(l) / 50L, timeUnit.toMillis(l2) / 50L});
            }
        }
        return this;
    }

    @Override
    public void reset() {
        // Cancels only when a handle exists. A never-scheduled wrapper, or one whose plugin was
        // disabled, is still marked cancelled.
        if (task != null) {
            try {
                // The no-argument method named by table entry 3 is looked up on the handle's
                // runtime class on every reset, not cached like the scheduler methods.
                final Method accessibleMethod = ReflectionHelper.getAccessibleMethod(task.getClass(), BukkitTaskWrapper.stringSite12(3, Long.reverse(-1856205467889369832L)), new Class[0]);
                final Object target = task;
                final Object[] arguments = new Object[0];
                ReflectionHelper.invokeInstance(accessibleMethod, target, arguments);
            } catch (ReflectiveOperationException e) {
                // Because this throws before the assignment below, a failed cancel leaves
                // cancelled false. The message comes from table entry 4.
                throw new RuntimeException(BukkitTaskWrapper.stringSite13(4, Long.reverse(-1856205467889369832L)), e);
            }
        }
        cancelled = true;
    }

    /**
     * Plain form: the runnable is stored as is, without the self-passing wrapper used by the
     * Consumer constructor.
     */
    BukkitTaskWrapper(boolean bl, Runnable runnable) {
        async = bl;
        this.runnable = runnable;
    }

    @Override
    public Runnable getTask() {
        // For the Consumer constructor this is the wrapping lambda, not the consumer itself.
        return runnable;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * The generic cast is erased, so any Throwable, including checked ones, is rethrown
     * undeclared. The RuntimeException return type only lets callers write throw sneakyThrow(...);
     * the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Matches the parameter list of bootstrap: Lookup, name and requested type, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] clsArr = new Class[3];
        clsArr[0] = MethodHandles.Lookup.class;
        clsArr[1] = String.class;
        clsArr[2] = MethodType.class;
        return MethodType.methodType(Object.class, clsArr);
    }

    /**
     * Call-site type (int, long) to String. It must match the parameters of a exactly, because
     * callers use invokeExact.
     */
    private static MethodType stringSiteType() {
        Class<?>[] clsArr = new Class[2];
        clsArr[0] = Integer.TYPE;
        clsArr[1] = Long.TYPE;
        return MethodType.methodType(String.class, clsArr);
    }

    /**
     * Cell layout: stringSite0 uses cell 0, cell 1 holds the bootstrap handle, and stringSiteN
     * uses cell N+1 for N from 1 to 15, which is why there are 17 cells. The first call links the
     * site. A LinkageError is stored in the cell, so every later call rethrows that same error
     * instead of retrying. The int argument is the table index, here 2.
     */
    private static String stringSite15(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(16);
        if (callSiteLinkage == null) {
            try {
                // The empty name reaches bootstrap only as text for its failure message.
                callSiteLinkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            // invokeExact needs the (int, long) to String signature that the site check in
            // CallSiteLinkage.site verified. pass rethrows whatever the target throws unchanged.
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 15. It is used for the message at table index 0 in scheduleAsync.
     */
    private static String stringSite14(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(15);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13. It supplies the cancel method name at table index 3 for reset.
     */
    private static String stringSite12(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(13);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * The handle is cached in cell 1 and shared by all sixteen string sites. A
     * ReflectiveOperationException is converted through failure into a LinkageError, so a failed
     * lookup is stored and rethrown the same way as a linkage failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(BukkitTaskWrapper.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 14. It supplies reset's failure message at table index 4.
     */
    private static String stringSite13(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(14);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12. It supplies scheduleTimer's already-scheduled message at table index 1.
     */
    private static String stringSite11(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(12);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10. It names runTaskAtFixedRateAlt at table index 14.
     */
    private static String stringSite9(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(10);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3. It names the method stored in addTaskMethod at table index 7.
     */
    private static String stringSite2(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9. It names runTaskAtFixedRate at table index 13.
     */
    private static String stringSite8(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(9);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11. It supplies the static initializer's failure message at table index 15. If this
     * call itself fails, that error replaces the reflective one.
     */
    private static String stringSite10(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(11);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4. It names the method stored in cancelTaskMethod at table index 8.
     */
    private static String stringSite3(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6. It names runTaskTimerMethodAlt at table index 10.
     */
    private static String stringSite5(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8. It names runTaskTimerWithUnitAlt at table index 12.
     */
    private static String stringSite7(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(8);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7. It names runTaskTimerWithUnit at table index 11.
     */
    private static String stringSite6(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5. It names runTaskTimerMethod at table index 9.
     */
    private static String stringSite4(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 2. It names the Bukkit static that yields bukkitScheduler, at table index 6.
     */
    private static String stringSite1(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 0, the first site linked during class initialization. It names the Bukkit static that
     * yields pluginScheduler, at table index 5.
     */
    private static String stringSite0(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Fills the table of encrypted strings that are decrypted on demand
    private static void loadEncryptedStrings() {
        try {
            keySeed = 1783155060347681887L;
            // Derived by the same XOR-and-split steps as in a, so the byte layout below follows
            // the big-endian rule described there.
            long key = keySeed ^ 0xE8187469730E6E46L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count 1, only step 0 runs, so case 0 is the one that fills all sixteen entries.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        // Entry positions must line up with the index each caller passes to its
                        // string site, for example 5 and 6 for the two schedulers.
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 11, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 11, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 11, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 11, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, including checked crypto exceptions, is rethrown unchanged and aborts
            // class initialization.
            throw BukkitTaskWrapper.sneakyThrow(thrown);
        }
    }

    /**
     * One cell holds either a linked value or the LinkageError raised while linking, and get
     * replays whichever one it holds.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static {
            // Seventeen slots: the shared bootstrap handle plus sixteen string sites.
            cells = new AtomicReferenceArray<>(17);
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs only into an empty slot. When two threads link the same cell
            // at once, the first stored result wins, and both callers receive it through the read
            // below.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown on every access rather than only once.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are Lookup, name and requested type, in that order, which is why
                // index 2 is compared below.
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                // Applies the checks the JVM makes when linking an invokedynamic call site: the
                // result must be a CallSite whose target type equals the requested type.
                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, and the first must be Lookup.
                // Otherwise linkage fails before the bootstrap is invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // The bootstrap result is passed through identity for the class given as the third
                // argument, so a value that does not fit that class fails on conversion.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly. Otherwise the default is
            // IncompatibleClassChangeError, and the three checks below narrow it to the matching
            // access, method or field error.
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself, so the stack trace always leads back to the failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same erased-generic rethrow as sneakyThrow. It lets the string sites rethrow any
            // Throwable from invokeExact without wrapping it.
            throw (T) thrown;
        }
    }
}
