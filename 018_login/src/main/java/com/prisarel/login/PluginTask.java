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

import lombok.Generated;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs a task through one of two scheduler objects obtained reflectively from Bukkit;
 * the flag given at construction picks which one.
 */
public class PluginTask implements ControllableTask {

    private static final Method runSimpleDelayedMethod;
    private static final Method runTimerAsyncMethod;
    private static final Method runDelayedMethod;
    private static final Method runTimerMethod;
    private static final Method runSyncMethod;
    private static final Method runAsyncMethod;
    private static final Method onEnableMethod;
    private static final Method onDisableMethod;
    private static final Object serviceProvider;
    private static final Object scheduler;

    // Obfuscated constants used as array sizes, array slots and string keys.
    private static int onEnableArgCount = (512 >>> 233 | 512 << ~233 + 1) & ~0;
    private static int onEnablePluginArg, onDisableArgCount, onDisablePluginArg;
    private static int runSyncErrorIndex, runSyncErrorIndexMask;
    private static long runSyncErrorKey;
    private static int runSyncArgCount, runSyncPluginArg, runSyncTaskArg;
    private static int runAsyncArgCount, runAsyncPluginArg, runAsyncTaskArg;
    private static int runLaterErrorIndex;
    private static long runLaterErrorKey, runLaterErrorKeyMask;
    private static int runDelayedArgCount, runDelayedPluginArg, runDelayedTaskArg, runDelayedDelayArg, runDelayedUnitArg;
    private static int runSimpleDelayedArgCount, runSimpleDelayedPluginArg, runSimpleDelayedTaskArg, runSimpleDelayedDelayArg;
    private static long runLaterMillisPerTick;
    private static int runTimerErrorIndex, runTimerErrorIndexMask;
    private static long runTimerErrorKey;
    private static int runTimerArgCount, runTimerPluginArg, runTimerTaskArg, runTimerDelayArg, runTimerPeriodArg, runTimerUnitArg;
    private static int runTimerAsyncArgCount, runTimerAsyncPluginArg, runTimerAsyncTaskArg, runTimerAsyncDelayArg, runTimerAsyncPeriodArg;
    private static long runTimerDelayMillisPerTick, runTimerPeriodMillisPerTick;
    private static int syncRunningFlag, asyncRunningFlag;
    private static int cancelNameIndex, cancelNameIndexMask;
    private static long cancelNameKey;
    private static int cancelParamCount, cancelArgCount, cancelErrorIndex;
    private static long cancelErrorKey, cancelErrorKeyMask;
    private static int cancelledFlag;
    private static int decodedStringCount, encryptedStringCount;
    private static int serviceProviderNameIndex;
    private static long serviceProviderNameKey, serviceProviderNameKeyMask;
    private static int serviceProviderParamCount, serviceProviderArgCount;
    private static int schedulerNameIndex;
    private static long schedulerNameKey;
    private static int schedulerParamCount, schedulerArgCount;
    private static int onEnableNameIndex, onEnableNameIndexMask;
    private static long onEnableNameKey;
    private static int onEnableParamCount, onEnablePluginParam;
    private static int onDisableNameIndex;
    private static long onDisableNameKey, onDisableNameKeyMask;
    private static int onDisableParamCount, onDisablePluginParam;
    private static int runSyncNameIndex;
    private static long runSyncNameKey, runSyncNameKeyMask;
    private static int runSyncParamCount, runSyncPluginParam, runSyncTaskParam;
    private static int runAsyncNameIndex, runAsyncNameIndexMask;
    private static long runAsyncNameKey;
    private static int runAsyncParamCount, runAsyncPluginParam, runAsyncTaskParam;
    private static int runDelayedNameIndex;
    private static long runDelayedNameKey, runDelayedNameKeyMask;
    private static int runDelayedParamCount, runDelayedPluginParam, runDelayedTaskParam, runDelayedDelayParam, runDelayedUnitParam;
    private static int runSimpleDelayedNameIndex, runSimpleDelayedNameIndexMask;
    private static long runSimpleDelayedNameKey;
    private static int runSimpleDelayedParamCount, runSimpleDelayedPluginParam, runSimpleDelayedTaskParam, runSimpleDelayedDelayParam;
    private static int runTimerNameIndex;
    private static long runTimerNameKey, runTimerNameKeyMask;
    private static int runTimerParamCount, runTimerPluginParam, runTimerTaskParam, runTimerDelayParam, runTimerPeriodParam, runTimerUnitParam;
    private static int runTimerAsyncNameIndex;
    private static long runTimerAsyncNameKey, runTimerAsyncNameKeyMask;
    private static int runTimerAsyncParamCount, runTimerAsyncPluginParam, runTimerAsyncTaskParam, runTimerAsyncDelayParam, runTimerAsyncPeriodParam;
    private static int lookupErrorIndex;
    private static long lookupErrorKey, lookupErrorKeyMask;
    private static long stringKey;

    private static String[] decodedStrings;
    private static String[] encryptedStrings;

    static {
        onEnablePluginArg = Integer.reverse(0);
        onDisableArgCount = 4 >>> 98 | 4 << ~98 + 1;
        onDisablePluginArg = Integer.reverse(0);
        runSyncErrorIndex = (0 >>> 217 | 0 << -217) & ~0;
        runSyncErrorIndexMask = Integer.reverse(-1);
        runSyncErrorKey = Long.reverse(2650353873635191855L);
        runSyncArgCount = Integer.reverse(1073741824);
        runSyncPluginArg = (0 >>> 6 | 0 << ~6 + 1) & ~0;
        runSyncTaskArg = Integer.reverse(Integer.MIN_VALUE);
        runAsyncArgCount = (1024 >>> 41 | 1024 << ~41 + 1) & ~0;
        runAsyncPluginArg = Integer.reverse(0);
        runAsyncTaskArg = 4096 >>> 76 | 4096 << ~76 + 1;
        runLaterErrorIndex = Integer.reverse(Integer.MIN_VALUE);
        runLaterErrorKey = Long.reverse(6397348763607444527L);
        runLaterErrorKeyMask = Long.reverse(8935141660703064064L);
        runDelayedArgCount = Integer.reverse(536870912);
        runDelayedPluginArg = Integer.reverse(0);
        runDelayedTaskArg = (33554432 >>> 185 | 33554432 << -185) & ~0;
        runDelayedDelayArg = Integer.reverse(1073741824);
        runDelayedUnitArg = 6291456 >>> 85 | 6291456 << ~85 + 1;
        runSimpleDelayedArgCount = Integer.reverse(-1073741824);
        runSimpleDelayedPluginArg = 0 >>> 106 | 0 << -106;
        runSimpleDelayedTaskArg = Integer.reverse(Integer.MIN_VALUE);
        runSimpleDelayedDelayArg = 67108864 >>> 185 | 67108864 << -185;
        runLaterMillisPerTick = Long.reverse(5476377146882523136L);
        runTimerErrorIndex = Integer.reverse(1073741824);
        runTimerErrorIndexMask = -1 >>> 238 | -1 << ~238 + 1;
        runTimerErrorKey = Long.reverse(2650353873635191855L);
        runTimerArgCount = 1073741825 >>> 62 | 1073741825 << -62;
        runTimerPluginArg = Integer.reverse(0);
        runTimerTaskArg = 262144 >>> 178 | 262144 << ~178 + 1;
        runTimerDelayArg = Integer.reverse(1073741824);
        runTimerPeriodArg = Integer.reverse(-1073741824);
        runTimerUnitArg = 536870912 >>> 187 | 536870912 << -187;
        runTimerAsyncArgCount = 1024 >>> 104 | 1024 << -104;
        runTimerAsyncPluginArg = Integer.reverse(0);
        runTimerAsyncTaskArg = 2097152 >>> 117 | 2097152 << -117;
        runTimerAsyncDelayArg = Integer.reverse(1073741824);
        runTimerDelayMillisPerTick = Long.reverse(5476377146882523136L);
        runTimerAsyncPeriodArg = Integer.reverse(-1073741824);
        runTimerPeriodMillisPerTick = Long.reverse(5476377146882523136L);
        syncRunningFlag = (512 >>> 169 | 512 << -169) & ~0;
        asyncRunningFlag = 0 >>> 2 | 0 << ~2 + 1;
        cancelNameIndex = (805306368 >>> 60 | 805306368 << ~60 + 1) & ~0;
        cancelNameIndexMask = Integer.reverse(-1);
        cancelNameKey = Long.reverse(2650353873635191855L);
        cancelParamCount = 0 >>> 177 | 0 << ~177 + 1;
        cancelArgCount = Integer.reverse(0);
        cancelErrorIndex = 1 >>> 158 | 1 << ~158 + 1;
        cancelErrorKey = Long.reverse(6397348763607444527L);
        cancelErrorKeyMask = Long.reverse(8935141660703064064L);
        cancelledFlag = 512 >>> 201 | 512 << ~201 + 1;
        decodedStringCount = Integer.reverse(134217728);
        encryptedStringCount = 4096 >>> 200 | 4096 << ~200 + 1;
        serviceProviderNameIndex = 83886080 >>> 152 | 83886080 << ~152 + 1;
        serviceProviderNameKey = Long.reverse(6397348763607444527L);
        serviceProviderNameKeyMask = Long.reverse(8935141660703064064L);
        serviceProviderParamCount = Integer.reverse(0);
        serviceProviderArgCount = (0 >>> 218 | 0 << ~218 + 1) & ~0;
        schedulerNameIndex = (1536 >>> 232 | 1536 << -232) & ~0;
        schedulerNameKey = Long.reverse(2650353873635191855L);
        schedulerParamCount = Integer.reverse(0);
        schedulerArgCount = (0 >>> 7 | 0 << -7) & ~0;
        onEnableNameIndex = 224 >>> 165 | 224 << -165;
        onEnableNameIndexMask = (-1 >>> 241 | -1 << -241) & ~0;
        onEnableNameKey = Long.reverse(2650353873635191855L);
        onEnableParamCount = Integer.reverse(Integer.MIN_VALUE);
        onEnablePluginParam = Integer.reverse(0);
        onDisableNameIndex = 1 >>> 29 | 1 << ~29 + 1;
        onDisableNameKey = Long.reverse(6397348763607444527L);
        onDisableNameKeyMask = Long.reverse(8935141660703064064L);
        onDisableParamCount = 2097152 >>> 85 | 2097152 << -85;
        onDisablePluginParam = 0 >>> 161 | 0 << ~161 + 1;
        runSyncNameIndex = Integer.reverse(-1879048192);
        runSyncNameKey = Long.reverse(6397348763607444527L);
        runSyncNameKeyMask = Long.reverse(8935141660703064064L);
        runSyncParamCount = 33554432 >>> 152 | 33554432 << ~152 + 1;
        runSyncPluginParam = Integer.reverse(0);
        runSyncTaskParam = Integer.reverse(Integer.MIN_VALUE);
        runAsyncNameIndex = Integer.reverse(1342177280);
        runAsyncNameIndexMask = (-1 >>> 191 | -1 << ~191 + 1) & ~0;
        runAsyncNameKey = Long.reverse(2650353873635191855L);
        runAsyncParamCount = Integer.reverse(1073741824);
        runAsyncPluginParam = Integer.reverse(0);
        runAsyncTaskParam = (1073741824 >>> 190 | 1073741824 << -190) & ~0;
        runDelayedNameIndex = 360448 >>> 111 | 360448 << ~111 + 1;
        runDelayedNameKey = Long.reverse(6397348763607444527L);
        runDelayedNameKeyMask = Long.reverse(8935141660703064064L);
        runDelayedParamCount = 2097152 >>> 243 | 2097152 << -243;
        runDelayedPluginParam = (0 >>> 247 | 0 << ~247 + 1) & ~0;
        runDelayedTaskParam = Integer.reverse(Integer.MIN_VALUE);
        runDelayedDelayParam = Integer.reverse(1073741824);
        runDelayedUnitParam = 768 >>> 168 | 768 << ~168 + 1;
        runSimpleDelayedNameIndex = 6291456 >>> 147 | 6291456 << -147;
        runSimpleDelayedNameIndexMask = Integer.reverse(-1);
        runSimpleDelayedNameKey = Long.reverse(2650353873635191855L);
        runSimpleDelayedParamCount = 192 >>> 230 | 192 << ~230 + 1;
        runSimpleDelayedPluginParam = Integer.reverse(0);
        runSimpleDelayedTaskParam = 262144 >>> 82 | 262144 << -82;
        runSimpleDelayedDelayParam = Integer.reverse(1073741824);
        runTimerNameIndex = 212992 >>> 142 | 212992 << ~142 + 1;
        runTimerNameKey = Long.reverse(6397348763607444527L);
        runTimerNameKeyMask = Long.reverse(8935141660703064064L);
        runTimerParamCount = (335544320 >>> 122 | 335544320 << ~122 + 1) & ~0;
        runTimerPluginParam = 0 >>> 132 | 0 << ~132 + 1;
        runTimerTaskParam = Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << -255;
        runTimerDelayParam = (8192 >>> 236 | 8192 << -236) & ~0;
        runTimerPeriodParam = Integer.reverse(-1073741824);
        runTimerUnitParam = 1 >>> 254 | 1 << -254;
        runTimerAsyncNameIndex = Integer.reverse(1879048192);
        runTimerAsyncNameKey = Long.reverse(6397348763607444527L);
        runTimerAsyncNameKeyMask = Long.reverse(8935141660703064064L);
        runTimerAsyncParamCount = Integer.reverse(536870912);
        runTimerAsyncPluginParam = (0 >>> 212 | 0 << -212) & ~0;
        runTimerAsyncTaskParam = Integer.reverse(Integer.MIN_VALUE);
        runTimerAsyncDelayParam = (1048576 >>> 83 | 1048576 << -83) & ~0;
        runTimerAsyncPeriodParam = 1610612736 >>> 221 | 1610612736 << -221;
        lookupErrorIndex = (2013265920 >>> 251 | 2013265920 << -251) & ~0;
        lookupErrorKey = Long.reverse(6397348763607444527L);
        lookupErrorKeyMask = Long.reverse(8935141660703064064L);

        decodedStrings = new String[decodedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        decryptStrings();
    }

    static {
        try {
            serviceProvider = ReflectionUtils.invokeStaticMethod(ReflectionUtils.findDeclaredMethod(
                    Bukkit.class, decodeSite0(serviceProviderNameIndex, serviceProviderNameKey ^ serviceProviderNameKeyMask), new Class[serviceProviderParamCount]
            ), new Object[serviceProviderArgCount]);
            scheduler = ReflectionUtils.invokeStaticMethod(ReflectionUtils.findDeclaredMethod(
                    Bukkit.class, decodeSite1(schedulerNameIndex, schedulerNameKey), new Class[schedulerParamCount]
            ), new Object[schedulerArgCount]);

            Class<?> onEnableOwner = getScheduler().getClass();
            String onEnableName = decodeSite2(onEnableNameIndex & onEnableNameIndexMask, onEnableNameKey);
            Class<?>[] onEnableParams = new Class[onEnableParamCount];
            onEnableParams[onEnablePluginParam] = Plugin.class;
            onEnableMethod = ReflectionUtils.findDeclaredMethod(onEnableOwner, onEnableName, onEnableParams);

            Class<?> onDisableOwner = getServiceProvider().getClass();
            String onDisableName = decodeSite3(onDisableNameIndex, onDisableNameKey ^ onDisableNameKeyMask);
            Class<?>[] onDisableParams = new Class[onDisableParamCount];
            onDisableParams[onDisablePluginParam] = Plugin.class;
            onDisableMethod = ReflectionUtils.findDeclaredMethod(onDisableOwner, onDisableName, onDisableParams);

            Class<?> runSyncOwner = getScheduler().getClass();
            String runSyncName = decodeSite4(runSyncNameIndex, runSyncNameKey ^ runSyncNameKeyMask);
            Class<?>[] runSyncParams = new Class[runSyncParamCount];
            runSyncParams[runSyncPluginParam] = Plugin.class;
            runSyncParams[runSyncTaskParam] = Consumer.class;
            runSyncMethod = ReflectionUtils.findDeclaredMethod(runSyncOwner, runSyncName, runSyncParams);

            Class<?> runAsyncOwner = getServiceProvider().getClass();
            String runAsyncName = decodeSite5(runAsyncNameIndex & runAsyncNameIndexMask, runAsyncNameKey);
            Class<?>[] runAsyncParams = new Class[runAsyncParamCount];
            runAsyncParams[runAsyncPluginParam] = Plugin.class;
            runAsyncParams[runAsyncTaskParam] = Consumer.class;
            runAsyncMethod = ReflectionUtils.findDeclaredMethod(runAsyncOwner, runAsyncName, runAsyncParams);

            Class<?> runDelayedOwner = getScheduler().getClass();
            String runDelayedName = decodeSite6(runDelayedNameIndex, runDelayedNameKey ^ runDelayedNameKeyMask);
            Class<?>[] runDelayedParams = new Class[runDelayedParamCount];
            runDelayedParams[runDelayedPluginParam] = Plugin.class;
            runDelayedParams[runDelayedTaskParam] = Consumer.class;
            runDelayedParams[runDelayedDelayParam] = long.class;
            runDelayedParams[runDelayedUnitParam] = TimeUnit.class;
            runDelayedMethod = ReflectionUtils.findDeclaredMethod(runDelayedOwner, runDelayedName, runDelayedParams);

            Class<?> runSimpleDelayedOwner = getServiceProvider().getClass();
            String runSimpleDelayedName = decodeSite7(runSimpleDelayedNameIndex & runSimpleDelayedNameIndexMask, runSimpleDelayedNameKey);
            Class<?>[] runSimpleDelayedParams = new Class[runSimpleDelayedParamCount];
            runSimpleDelayedParams[runSimpleDelayedPluginParam] = Plugin.class;
            runSimpleDelayedParams[runSimpleDelayedTaskParam] = Consumer.class;
            runSimpleDelayedParams[runSimpleDelayedDelayParam] = long.class;
            runSimpleDelayedMethod = ReflectionUtils.findDeclaredMethod(runSimpleDelayedOwner, runSimpleDelayedName, runSimpleDelayedParams);

            Class<?> runTimerOwner = getScheduler().getClass();
            String runTimerName = decodeSite8(runTimerNameIndex, runTimerNameKey ^ runTimerNameKeyMask);
            Class<?>[] runTimerParams = new Class[runTimerParamCount];
            runTimerParams[runTimerPluginParam] = Plugin.class;
            runTimerParams[runTimerTaskParam] = Consumer.class;
            runTimerParams[runTimerDelayParam] = long.class;
            runTimerParams[runTimerPeriodParam] = long.class;
            runTimerParams[runTimerUnitParam] = TimeUnit.class;
            runTimerMethod = ReflectionUtils.findDeclaredMethod(runTimerOwner, runTimerName, runTimerParams);

            Class<?> runTimerAsyncOwner = getServiceProvider().getClass();
            String runTimerAsyncName = decodeSite9(runTimerAsyncNameIndex, runTimerAsyncNameKey ^ runTimerAsyncNameKeyMask);
            Class<?>[] runTimerAsyncParams = new Class[runTimerAsyncParamCount];
            runTimerAsyncParams[runTimerAsyncPluginParam] = Plugin.class;
            runTimerAsyncParams[runTimerAsyncTaskParam] = Consumer.class;
            runTimerAsyncParams[runTimerAsyncDelayParam] = long.class;
            runTimerAsyncParams[runTimerAsyncPeriodParam] = long.class;
            runTimerAsyncMethod = ReflectionUtils.findDeclaredMethod(runTimerAsyncOwner, runTimerAsyncName, runTimerAsyncParams);
        } catch (ReflectiveOperationException exception) {
            throw new RuntimeException(decodeSite10(lookupErrorIndex, lookupErrorKey ^ lookupErrorKeyMask), exception);
        }
    }

    static void bindPlugin(JavaPlugin plugin) {
        Object enableTarget = getScheduler();
        Object[] enableArgs = new Object[onEnableArgCount];
        enableArgs[onEnablePluginArg] = plugin;
        ReflectionUtils.invokeQuietly(onEnableMethod, enableTarget, enableArgs);
        Object disableTarget = getServiceProvider();
        Object[] disableArgs = new Object[onDisableArgCount];
        disableArgs[onDisablePluginArg] = plugin;
        ReflectionUtils.invokeQuietly(onDisableMethod, disableTarget, disableArgs);
    }

    private static Object getScheduler() {
        return scheduler;
    }

    private static Object getServiceProvider() {
        return serviceProvider;
    }

    private final boolean async;
    private final Runnable task;
    private Object scheduledTask;
    private boolean cancelled;

    @Generated
    PluginTask(boolean async,
               Runnable task) {
        this.async = async;
        this.task = task;
    }

    PluginTask(boolean async,
               Consumer<ControllableTask> task) {
        this.async = async;
        this.task = () -> task.accept(this);
    }

    public PluginTask runSync(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            if (scheduledTask != null) {
                throw new IllegalStateException(decodeSite14(runSyncErrorIndex & runSyncErrorIndexMask, runSyncErrorKey));
            }
            if (async) {
                Object target = getScheduler();
                Object[] args = new Object[runSyncArgCount];
                args[runSyncPluginArg] = plugin;
                args[runSyncTaskArg] = (Consumer<Object>) ignored -> task.run();
                scheduledTask = ReflectionUtils.invokeQuietly(runSyncMethod, target, args);
            } else {
                Object target = getServiceProvider();
                Object[] args = new Object[runAsyncArgCount];
                args[runAsyncPluginArg] = plugin;
                args[runAsyncTaskArg] = (Consumer<Object>) ignored -> task.run();
                scheduledTask = ReflectionUtils.invokeQuietly(runAsyncMethod, target, args);
            }
        }
        return this;
    }

    public PluginTask runLater(JavaPlugin plugin, long delay, TimeUnit timeUnit) {
        if (plugin.isEnabled()) {
            if (scheduledTask != null) {
                throw new IllegalStateException(decodeSite11(runLaterErrorIndex, runLaterErrorKey ^ runLaterErrorKeyMask));
            }
            if (async) {
                Object target = getScheduler();
                Object[] args = new Object[runDelayedArgCount];
                args[runDelayedPluginArg] = plugin;
                args[runDelayedTaskArg] = (Consumer<Object>) ignored -> task.run();
                args[runDelayedDelayArg] = delay;
                args[runDelayedUnitArg] = timeUnit;
                scheduledTask = ReflectionUtils.invokeQuietly(runDelayedMethod, target, args);
            } else {
                Object target = getServiceProvider();
                Object[] args = new Object[runSimpleDelayedArgCount];
                args[runSimpleDelayedPluginArg] = plugin;
                args[runSimpleDelayedTaskArg] = (Consumer<Object>) ignored -> task.run();
                args[runSimpleDelayedDelayArg] = timeUnit.toMillis(delay) / runLaterMillisPerTick;
                scheduledTask = ReflectionUtils.invokeQuietly(runSimpleDelayedMethod, target, args);
            }
        }
        return this;
    }

    public PluginTask runTimer(JavaPlugin plugin, long delay, long intervalBetweenInvocations, TimeUnit timeUnit) {
        if (plugin.isEnabled()) {
            if (scheduledTask != null) {
                throw new IllegalStateException(decodeSite15(runTimerErrorIndex & runTimerErrorIndexMask, runTimerErrorKey));
            }
            if (async) {
                Object target = getScheduler();
                Object[] args = new Object[runTimerArgCount];
                args[runTimerPluginArg] = plugin;
                args[runTimerTaskArg] = (Consumer<Object>) ignored -> task.run();
                args[runTimerDelayArg] = delay;
                args[runTimerPeriodArg] = intervalBetweenInvocations;
                args[runTimerUnitArg] = timeUnit;
                scheduledTask = ReflectionUtils.invokeQuietly(runTimerMethod, target, args);
            } else {
                Object target = getServiceProvider();
                Object[] args = new Object[runTimerAsyncArgCount];
                args[runTimerAsyncPluginArg] = plugin;
                args[runTimerAsyncTaskArg] = (Consumer<Object>) ignored -> task.run();
                args[runTimerAsyncDelayArg] = timeUnit.toMillis(delay) / runTimerDelayMillisPerTick;
                args[runTimerAsyncPeriodArg] = timeUnit.toMillis(intervalBetweenInvocations) / runTimerPeriodMillisPerTick;
                scheduledTask = ReflectionUtils.invokeQuietly(runTimerAsyncMethod, target, args);
            }
        }
        return this;
    }

    @Override
    public void start() {
        if (scheduledTask != null) {
            try {
                Method method = ReflectionUtils.findDeclaredMethod(
                        scheduledTask.getClass(), decodeSite12(cancelNameIndex & cancelNameIndexMask, cancelNameKey), new Class[cancelParamCount]);
                ReflectionUtils.invokeMethod(method, scheduledTask, new Object[cancelArgCount]);
            } catch (ReflectiveOperationException exception) {
                throw new RuntimeException(decodeSite13(cancelErrorIndex, cancelErrorKey ^ cancelErrorKeyMask), exception);
            }
        }
        cancelled = cancelledFlag != 0;
    }

    @Override
    public <T> T unwrap() {
        return (T) scheduledTask;
    }

    @Override
    public Runnable createRunnable() {
        return task;
    }

    @Override
    public boolean isRunning() {
        return !async ? (syncRunningFlag & 1) != 0 : (asyncRunningFlag & 1) != 0;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeSite8(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", siteType1()), (LinkageError) null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(9, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite12(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", siteType1()), (LinkageError) null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(13, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite5(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", siteType1()), (LinkageError) null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(6, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite11(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", siteType1()), (LinkageError) null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(12, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite0(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", siteType1()), (LinkageError) null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(0, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle0() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PluginTask.class, "", bootstrapType0()), (LinkageError) null);
            } catch (ReflectiveOperationException refEx) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(refEx));
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(1, null, linkageError);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType0() {
        Class<?>[] data = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, data);
    }

    private static MethodType siteType1() {
        Class<?>[] data = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, data);
    }

    private static String decodeSite1(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", siteType1()), (LinkageError) null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(2, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite2(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", siteType1()), (LinkageError) null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(3, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite13(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", siteType1()), (LinkageError) null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(14, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite4(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", siteType1()), (LinkageError) null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(5, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite6(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", siteType1()), (LinkageError) null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(7, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite15(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", siteType1()), (LinkageError) null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(16, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite3(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", siteType1()), (LinkageError) null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(4, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite9(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", siteType1()), (LinkageError) null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(10, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite10(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", siteType1()), (LinkageError) null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(11, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite14(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", siteType1()), (LinkageError) null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(15, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite7(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", siteType1()), (LinkageError) null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(8, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(17);
        final Object value; final LinkageError error;
        CallSiteLinkage(Object v, LinkageError e) { value = v; error = e; }
        static CallSiteLinkage keep(int i, Object v, LinkageError e) { cells.compareAndSet(i, null, new CallSiteLinkage(v, e)); return cells.get(i); }
        Object get() { if (error != null) throw error; return value; }
        static Object site(MethodHandle bootstrap, Object... args) {
            try { Object s = bootstrap.invokeWithArguments(args);

                if (!(s instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) s).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return s; } catch (Error error) { throw error; } catch (Throwable t) {
                throw new BootstrapMethodError(t); }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args)); } catch (Error error) { throw error; } catch (Throwable t) {
                throw new BootstrapMethodError(t); }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError r = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) r = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) r = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) r = new NoSuchFieldError(e.getMessage());
            r.initCause(e.getCause() == null ? e : e.getCause());
            return r; }
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

    private static Object createCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle bootstrap = caller.findStatic(PluginTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 55, 65), PluginTask.class.getClassLoader()));
            return new MutableCallSite(bootstrap.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 55, 68) + name + StringDecoder7.B("", (byte) 55, 66) + type.toString(), e);
        }
    }

    private static void decryptStrings() {
        try {
            stringKey = -849815893837880550L;
            long constantDC = stringKey ^ 0xd090074b36bc8713L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (constantDC >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (constantDC << i * 8 >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);

            java.security.Key secretKey = secretKeyFactory.generateSecret(desKeySpec);
            byte[] ivBytes = new byte[8];
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);

            cipher.init(2, secretKey, ivParameterSpec);

            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 53, 70);
                        break;
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 53, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 53, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 53, 68);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches a string; found by its name "a" through createCallSite.
    private static String a(int index, long constantDC) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        constantDC ^= 62;
        constantDC ^= 0xd090074b36bc8713L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 64, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (constantDC >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (constantDC << i * 8 >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);

            java.security.Key secretKey = secretKeyFactory.generateSecret(desKeySpec);

            byte[] ivBytes = new byte[8];

            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);

            cipher.init(2, secretKey, ivParameterSpec);

            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

}
