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

public class LoginScheduler
        implements AuthController {
    private static int defaultUnique;
    private static int onceSyncTaskArg;
    private static int resultMask;
    private final Runnable task;
    private static long encKey1;
    private static long encKey2b;
    private static int encIndex14;
    private static int delayedAsyncParamCount;
    private static int cancelParamCount;
    private static int stopParamCount;
    private static int decryptedCacheSize;
    private static int repeatingAsyncParamCount;
    private static int asyncBit;
    private static long encKey6;
    private static int repeatingSyncPluginParam;
    private static int repeatingSyncArgCount;
    private static long encKey13;
    private static long encKey8a;
    private static int scheduleSyncTaskParam;
    private static final Method scheduleAsyncMethod;
    private static int token;
    private static long encKey9a;
    private static int resultBlocked;
    private static int cancelledFlag;
    private static final Method scheduleRepeatingSyncMethod;
    private static int encIndex7;
    private static final Method scheduleDelayedAsyncMethod;
    private static int scheduleAsyncTaskParam;
    private static int schedulerGetterParamCount;
    private static int repeatingSyncDelayArg;
    private static final Object server;
    private static int allBits;
    private static int delayedSyncArgCount;
    private static int scheduleAsyncPluginParam;
    private static int encIndex5;
    private static int syncResult;
    private static int delayedAsyncPluginParam;
    private static int encIndex10b;
    private static long encKey7;
    private boolean cancelled;
    private static int delayedAsyncArgCount;
    private static long encKey5b;
    private static long encKey12b;
    private static int repeatingSyncParamCount;
    private static int repeatingSyncPeriodArg;
    private static int onceSyncArgCount;
    private static long encKey14a;
    private static int repeatingAsyncTaskParam;
    private static final Method stopMethod;
    private static int encIndex13;
    private static int delayedSyncPluginParam;
    private static int encodedSize;
    private static long encKey15b;
    private static int delayedSyncUnitArg;
    private static long encKey2a;
    private static int delayedAsyncDelayParam;
    private static int timeout;
    private static long encKey15a;
    private static final Method startMethod;
    private static long encKey12a;
    private static long delayMillisPerTick;
    private static int delayedSyncPluginArg;
    private static long encKey4;
    private static int startPluginParam;
    private static int encIndex8;
    private static int onceAsyncArgCount;
    private static int encIndex10a;
    private static String[] decryptedStrings;
    private Object handle;
    private static int cancelArgCount;
    private static int repeatingAsyncArgCount;
    private static int repeatingSyncTaskParam;
    private static final Method scheduleDelayedSyncMethod;
    private static int unique;
    private static int aliases;
    private static int repeatingSyncUnitParam;
    private static int repeatingSyncPeriodParam;
    private static long encKey14b;
    private static int encIndex0;
    private static int scheduleAsyncParamCount;
    private static int repeatingAsyncPeriodParam;
    private static int delayedSyncParamCount;
    private static String[] encryptedStrings;
    private static int encIndex2;
    private static long encKey0b;
    private static long encKey5a;
    private static long repeatDelayMillisPerTick;
    private static int decryptedSize = Integer.reverse(Integer.MIN_VALUE);
    private static int delayedSyncTaskParam;
    private static int asyncResult;
    private static int repeatingAsyncDelayParam;
    private static long cipherKey;
    private static long encKey8b;
    private static int delayedAsyncTaskArg;
    private static int cooldown;
    private static int startParamCount;
    private static int delayedSyncDelayArg;
    private static int encIndex1a;
    private static int encIndex4;
    private final boolean sync;
    private static final Object scheduler;
    private static int delayedSyncTaskArg;
    private static int encIndex6;
    private static int stopPluginParam;
    private static int encIndex9;
    private static int serverGetterParamCount;
    private static int repeatingAsyncDelayArg;
    private static int onceAsyncPluginArg;
    private static int schedulerGetterArgCount;
    private static int delayedSyncUnitParam;
    private static int encIndex3;
    private static long encKey9b;
    private static int delayedSyncDelayParam;
    private static long encKey0a;
    private static int repeatingAsyncPeriodArg;
    private static int onceAsyncTaskArg;
    private static int delayedAsyncTaskParam;
    private static long repeatPeriodMillisPerTick;
    private static long encKey3a;
    private static int decodedSize;
    private static int encIndex1b;
    private static long encKey11;
    private static final Method scheduleSyncMethod;
    private static long encKey10;
    private static int encIndex12;
    private static int keyPartOne;
    private static int serverGetterArgCount;
    private static int async;
    private static int scheduleSyncPluginParam;
    private static long encKey3b;
    private static final Method scheduleRepeatingAsyncMethod;
    private static int delayedAsyncDelayArg;
    private static int repeatingAsyncPluginParam;
    private static int repeatingSyncDelayParam;
    private static int scheduleSyncParamCount;

    static {
        aliases = Integer.reverse(0);
        defaultUnique = (2097152 >>> 245 | 2097152 << ~245 + 1) & ~0;
        keyPartOne = Integer.reverse(0);
        cooldown = Integer.reverse(0);
        encKey15a = Long.reverse(-6201899041092689730L);
        encKey15b = Long.reverse(-3746994889972252672L);
        onceSyncArgCount = (4194304 >>> 181 | 4194304 << -181) & ~0;
        asyncBit = (0 >>> 248 | 0 << -248) & ~0;
        onceSyncTaskArg = Integer.reverse(Integer.MIN_VALUE);
        onceAsyncArgCount = (1073741824 >>> 29 | 1073741824 << -29) & ~0;
        onceAsyncPluginArg = (0 >>> 118 | 0 << -118) & ~0;
        onceAsyncTaskArg = (67108864 >>> 186 | 67108864 << ~186 + 1) & ~0;
        resultBlocked = 64 >>> 230 | 64 << ~230 + 1;
        resultMask = Integer.reverse(-1);
        encKey11 = Long.reverse(7344928638037762238L);
        delayedSyncArgCount = Integer.reverse(536870912);
        delayedSyncPluginArg = Integer.reverse(0);
        delayedSyncTaskArg = 16777216 >>> 24 | 16777216 << -24;
        delayedSyncDelayArg = Integer.reverse(1073741824);
        delayedSyncUnitArg = Integer.reverse(-1073741824);
        delayedAsyncArgCount = Integer.reverse(-1073741824);
        allBits = Integer.reverse(0);
        delayedAsyncTaskArg = Integer.reverse(Integer.MIN_VALUE);
        delayedAsyncDelayArg = (128 >>> 6 | 128 << ~6 + 1) & ~0;
        delayMillisPerTick = Long.reverse(5476377146882523136L);
        encIndex12 = (4 >>> 33 | 4 << ~33 + 1) & ~0;
        encKey12a = Long.reverse(-6201899041092689730L);
        encKey12b = Long.reverse(-3746994889972252672L);
        repeatingSyncArgCount = 163840 >>> 207 | 163840 << -207;
        decodedSize = Integer.reverse(0);
        encodedSize = 67108864 >>> 250 | 67108864 << ~250 + 1;
        repeatingSyncDelayArg = Integer.reverse(1073741824);
        repeatingSyncPeriodArg = (25165824 >>> 183 | 25165824 << -183) & ~0;
        timeout = Integer.reverse(536870912);
        repeatingAsyncArgCount = (4096 >>> 74 | 4096 << ~74 + 1) & ~0;
        unique = 0 >>> 8 | 0 << ~8 + 1;
        async = (16384 >>> 78 | 16384 << ~78 + 1) & ~0;
        repeatingAsyncDelayArg = Integer.reverse(1073741824);
        repeatDelayMillisPerTick = Long.reverse(5476377146882523136L);
        repeatingAsyncPeriodArg = 1536 >>> 41 | 1536 << -41;
        repeatPeriodMillisPerTick = Long.reverse(5476377146882523136L);
        asyncResult = Integer.reverse(Integer.MIN_VALUE);
        syncResult = Integer.reverse(0);
        encIndex13 = 12 >>> 226 | 12 << -226;
        encKey13 = Long.reverse(7344928638037762238L);
        cancelParamCount = Integer.reverse(0);
        cancelArgCount = 0 >>> 241 | 0 << -241;
        encIndex14 = Integer.reverse(536870912);
        encKey14a = Long.reverse(-6201899041092689730L);
        encKey14b = Long.reverse(-3746994889972252672L);
        cancelledFlag = Integer.reverse(Integer.MIN_VALUE);
        decryptedCacheSize = 1073741824 >>> 122 | 1073741824 << ~122 + 1;
        token = (33554432 >>> 181 | 33554432 << ~181 + 1) & ~0;
        encIndex0 = Integer.reverse(-1610612736);
        encKey0a = Long.reverse(-6201899041092689730L);
        encKey0b = Long.reverse(-3746994889972252672L);
        serverGetterParamCount = Integer.reverse(0);
        serverGetterArgCount = Integer.reverse(0);
        encIndex1a = Integer.reverse(1610612736);
        encIndex1b = Integer.reverse(-1);
        encKey1 = Long.reverse(7344928638037762238L);
        schedulerGetterParamCount = 0 >>> 12 | 0 << -12;
        schedulerGetterArgCount = 0 >>> 220 | 0 << -220;
        encIndex2 = Integer.reverse(-536870912);
        encKey2a = Long.reverse(-6201899041092689730L);
        encKey2b = Long.reverse(-3746994889972252672L);
        startParamCount = Integer.reverse(Integer.MIN_VALUE);
        startPluginParam = (0 >>> 195 | 0 << -195) & ~0;
        encIndex3 = Integer.reverse(268435456);
        encKey3a = Long.reverse(-6201899041092689730L);
        encKey3b = Long.reverse(-3746994889972252672L);
        stopParamCount = Integer.reverse(Integer.MIN_VALUE);
        stopPluginParam = Integer.reverse(0);
        encIndex4 = (72 >>> 163 | 72 << ~163 + 1) & ~0;
        encKey4 = Long.reverse(7344928638037762238L);
        scheduleSyncParamCount = 4 >>> 1 | 4 << -1;
        scheduleSyncPluginParam = Integer.reverse(0);
        scheduleSyncTaskParam = Integer.reverse(Integer.MIN_VALUE);
        encIndex5 = 5 >>> 63 | 5 << -63;
        encKey5a = Long.reverse(-6201899041092689730L);
        encKey5b = Long.reverse(-3746994889972252672L);
        scheduleAsyncParamCount = Integer.MIN_VALUE >>> 62 | Integer.MIN_VALUE << -62;
        scheduleAsyncPluginParam = Integer.reverse(0);
        scheduleAsyncTaskParam = Integer.reverse(Integer.MIN_VALUE);
        encIndex6 = Integer.reverse(-805306368);
        encKey6 = Long.reverse(7344928638037762238L);
        delayedSyncParamCount = 2 >>> 31 | 2 << ~31 + 1;
        delayedSyncPluginParam = Integer.reverse(0);
        delayedSyncTaskParam = 65536 >>> 208 | 65536 << -208;
        delayedSyncDelayParam = Integer.reverse(1073741824);
        delayedSyncUnitParam = (98304 >>> 15 | 98304 << -15) & ~0;
        encIndex7 = 96 >>> 67 | 96 << -67;
        encKey7 = Long.reverse(7344928638037762238L);
        delayedAsyncParamCount = Integer.reverse(-1073741824);
        delayedAsyncPluginParam = Integer.reverse(0);
        delayedAsyncTaskParam = Integer.reverse(Integer.MIN_VALUE);
        delayedAsyncDelayParam = Integer.reverse(1073741824);
        encIndex8 = Integer.reverse(-1342177280);
        encKey8a = Long.reverse(-6201899041092689730L);
        encKey8b = Long.reverse(-3746994889972252672L);
        repeatingSyncParamCount = (20971520 >>> 54 | 20971520 << ~54 + 1) & ~0;
        repeatingSyncPluginParam = (0 >>> 107 | 0 << ~107 + 1) & ~0;
        repeatingSyncTaskParam = 1073741824 >>> 190 | 1073741824 << ~190 + 1;
        repeatingSyncDelayParam = Integer.reverse(1073741824);
        repeatingSyncPeriodParam = Integer.reverse(-1073741824);
        repeatingSyncUnitParam = Integer.reverse(536870912);
        encIndex9 = (58720256 >>> 214 | 58720256 << ~214 + 1) & ~0;
        encKey9a = Long.reverse(-6201899041092689730L);
        encKey9b = Long.reverse(-3746994889972252672L);
        repeatingAsyncParamCount = (256 >>> 6 | 256 << ~6 + 1) & ~0;
        repeatingAsyncPluginParam = Integer.reverse(0);
        repeatingAsyncTaskParam = 512 >>> 233 | 512 << ~233 + 1;
        repeatingAsyncDelayParam = 4096 >>> 107 | 4096 << -107;
        repeatingAsyncPeriodParam = Integer.reverse(-1073741824);
        encIndex10a = Integer.reverse(-268435456);
        encIndex10b = Integer.reverse(-1);
        encKey10 = Long.reverse(7344928638037762238L);
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[token];
        initEncryptedStrings();
        try {
            server = ReflectionUtils.invokeStatic(ReflectionUtils.getAccessibleMethod(Bukkit.class,
                    decryptSite0(encIndex0, encKey0a ^ encKey0b), new Class[serverGetterParamCount]), new Object[serverGetterArgCount]);
            scheduler = ReflectionUtils.invokeStatic(ReflectionUtils.getAccessibleMethod(Bukkit.class,
                    decryptSite1(encIndex1a & encIndex1b, encKey1), new Class[schedulerGetterParamCount]), new Object[schedulerGetterArgCount]);
            Class startOwner = getSchedulerObject().getClass();
            String startName = decryptSite2(encIndex2, encKey2a ^ encKey2b);
            Class[] startParams = new Class[startParamCount];
            startParams[startPluginParam] = Plugin.class;
            startMethod = ReflectionUtils.getAccessibleMethod(startOwner, startName, startParams);
            Class stopOwner = getServerObject().getClass();
            String stopName = decryptSite3(encIndex3, encKey3a ^ encKey3b);
            Class[] stopParams = new Class[stopParamCount];
            stopParams[stopPluginParam] = Plugin.class;
            stopMethod = ReflectionUtils.getAccessibleMethod(stopOwner, stopName, stopParams);
            Class syncOwner = getSchedulerObject().getClass();
            String syncName = decryptSite4(encIndex4, encKey4);
            Class[] syncParams = new Class[scheduleSyncParamCount];
            syncParams[scheduleSyncPluginParam] = Plugin.class;
            syncParams[scheduleSyncTaskParam] = Consumer.class;
            scheduleSyncMethod = ReflectionUtils.getAccessibleMethod(syncOwner, syncName, syncParams);
            Class asyncOwner = getServerObject().getClass();
            String asyncName = decryptSite5(encIndex5, encKey5a ^ encKey5b);
            Class[] asyncParams = new Class[scheduleAsyncParamCount];
            asyncParams[scheduleAsyncPluginParam] = Plugin.class;
            asyncParams[scheduleAsyncTaskParam] = Consumer.class;
            scheduleAsyncMethod = ReflectionUtils.getAccessibleMethod(asyncOwner, asyncName, asyncParams);
            Class delayedSyncOwner = getSchedulerObject().getClass();
            String delayedSyncName = decryptSite6(encIndex6, encKey6);
            Class[] delayedSyncParams = new Class[delayedSyncParamCount];
            delayedSyncParams[delayedSyncPluginParam] = Plugin.class;
            delayedSyncParams[delayedSyncTaskParam] = Consumer.class;
            delayedSyncParams[delayedSyncDelayParam] = long.class;
            delayedSyncParams[delayedSyncUnitParam] = TimeUnit.class;
            scheduleDelayedSyncMethod = ReflectionUtils.getAccessibleMethod(delayedSyncOwner, delayedSyncName, delayedSyncParams);
            Class delayedAsyncOwner = getServerObject().getClass();
            String delayedAsyncName = decryptSite7(encIndex7, encKey7);
            Class[] delayedAsyncParams = new Class[delayedAsyncParamCount];
            delayedAsyncParams[delayedAsyncPluginParam] = Plugin.class;
            delayedAsyncParams[delayedAsyncTaskParam] = Consumer.class;
            delayedAsyncParams[delayedAsyncDelayParam] = long.class;
            scheduleDelayedAsyncMethod = ReflectionUtils.getAccessibleMethod(delayedAsyncOwner, delayedAsyncName, delayedAsyncParams);
            Class repeatingSyncOwner = getSchedulerObject().getClass();
            String repeatingSyncName = decryptSite8(encIndex8, encKey8a ^ encKey8b);
            Class[] repeatingSyncParams = new Class[repeatingSyncParamCount];
            repeatingSyncParams[repeatingSyncPluginParam] = Plugin.class;
            repeatingSyncParams[repeatingSyncTaskParam] = Consumer.class;
            repeatingSyncParams[repeatingSyncDelayParam] = long.class;
            repeatingSyncParams[repeatingSyncPeriodParam] = long.class;
            repeatingSyncParams[repeatingSyncUnitParam] = TimeUnit.class;
            scheduleRepeatingSyncMethod = ReflectionUtils.getAccessibleMethod(repeatingSyncOwner, repeatingSyncName, repeatingSyncParams);
            Class repeatingAsyncOwner = getServerObject().getClass();
            String repeatingAsyncName = decryptSite9(encIndex9, encKey9a ^ encKey9b);
            Class[] repeatingAsyncParams = new Class[repeatingAsyncParamCount];
            repeatingAsyncParams[repeatingAsyncPluginParam] = Plugin.class;
            repeatingAsyncParams[repeatingAsyncTaskParam] = Consumer.class;
            repeatingAsyncParams[repeatingAsyncDelayParam] = long.class;
            repeatingAsyncParams[repeatingAsyncPeriodParam] = long.class;
            scheduleRepeatingAsyncMethod = ReflectionUtils.getAccessibleMethod(repeatingAsyncOwner, repeatingAsyncName, repeatingAsyncParams);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(decryptSite10(encIndex10a & encIndex10b, encKey10), e);
        }
    }

    LoginScheduler(boolean sync,
                   Consumer<AuthController> task) {
        this.sync = sync;
        this.task = () -> task.accept(this);
    }

    LoginScheduler(boolean sync, Runnable task) {
        this.sync = sync;
        this.task = task;
    }

    private static Object getServerObject() {
        return server;
    }

    private static Object getSchedulerObject() {
        return scheduler;
    }

    @Override
    public boolean isConnected() {
        return !this.sync ? (asyncResult & 1) != 0 : (syncResult & 1) != 0;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public <T> T getHandle() {
        return (T) handle;
    }

    @Override
    public Runnable createTask() {
        return this.task;
    }

    @Override
    public void reset() {
        if (this.handle != null) {
            try {
                Method cancelMethod =
                        ReflectionUtils.getAccessibleMethod(handle.getClass(), decryptSite13(encIndex13, encKey13), new Class[cancelParamCount]);
                ReflectionUtils.invokeMethod(cancelMethod, handle, new Object[cancelArgCount]);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(decryptSite14(encIndex14, encKey14a ^ encKey14b), e);
            }
        }

        this.cancelled = cancelledFlag != 0;
    }

    static void cancelAll(JavaPlugin instance) {
        Object[] schedulerArgs = new Object[decryptedSize];
        schedulerArgs[aliases] = instance;
        ReflectionUtils.invokeOrNull(startMethod, getSchedulerObject(), schedulerArgs);
        Object[] serverArgs = new Object[defaultUnique];
        serverArgs[keyPartOne] = instance;
        ReflectionUtils.invokeOrNull(stopMethod, getServerObject(), serverArgs);
    }

    public LoginScheduler scheduleOnce(JavaPlugin instance) {
        if (instance.isEnabled()) {
            if (this.handle != null) {
                throw new IllegalStateException(decryptSite15(cooldown, encKey15a ^ encKey15b));
            }

            if (this.sync) {
                Object[] args = new Object[onceSyncArgCount];
                args[asyncBit] = instance;
                args[onceSyncTaskArg] = (Consumer<Object>) value -> this.task.run();
                this.handle = ReflectionUtils.invokeOrNull(scheduleSyncMethod, getSchedulerObject(), args);
            } else {
                Object[] args = new Object[onceAsyncArgCount];
                args[onceAsyncPluginArg] = instance;
                args[onceAsyncTaskArg] = (Consumer<Object>) value -> this.task.run();
                this.handle = ReflectionUtils.invokeOrNull(scheduleAsyncMethod, getServerObject(), args);
            }
        }

        return this;
    }

    public LoginScheduler scheduleDelayed(JavaPlugin instance, long delayTicks, TimeUnit timeUnit) {
        if (instance.isEnabled()) {
            if (this.handle != null) {
                throw new IllegalStateException(decryptSite11(resultBlocked & resultMask, encKey11));
            }

            if (this.sync) {
                Object[] args = new Object[delayedSyncArgCount];
                args[delayedSyncPluginArg] = instance;
                args[delayedSyncTaskArg] = (Consumer<Object>) value -> this.task.run();
                args[delayedSyncDelayArg] = delayTicks;
                args[delayedSyncUnitArg] = timeUnit;
                this.handle =
                        ReflectionUtils.invokeOrNull(scheduleDelayedSyncMethod, getSchedulerObject(), args);
            } else {
                Object[] args = new Object[delayedAsyncArgCount];
                args[allBits] = instance;
                args[delayedAsyncTaskArg] = (Consumer<Object>) value -> this.task.run();
                args[delayedAsyncDelayArg] = timeUnit.toMillis(delayTicks) / delayMillisPerTick;
                this.handle =
                        ReflectionUtils.invokeOrNull(scheduleDelayedAsyncMethod, getServerObject(), args);
            }
        }

        return this;
    }

    public LoginScheduler scheduleRepeating(JavaPlugin instance, long firstTick, long intervalTicks, TimeUnit timeUnit) {
        if (instance.isEnabled()) {
            if (this.handle != null) {
                throw new IllegalStateException(decryptSite12(encIndex12, encKey12a ^ encKey12b));
            }
            if (this.sync) {
                Object[] args = new Object[repeatingSyncArgCount];
                args[decodedSize] = instance;
                args[encodedSize] = (Consumer<Object>) value -> this.task.run();
                args[repeatingSyncDelayArg] = firstTick;
                args[repeatingSyncPeriodArg] = intervalTicks;
                args[timeout] = timeUnit;
                this.handle =
                        ReflectionUtils.invokeOrNull(scheduleRepeatingSyncMethod, getSchedulerObject(), args);
            } else {
                Object[] args = new Object[repeatingAsyncArgCount];
                args[unique] = instance;
                args[async] = (Consumer<Object>) value -> this.task.run();
                args[repeatingAsyncDelayArg] = timeUnit.toMillis(firstTick) / repeatDelayMillisPerTick;
                args[repeatingAsyncPeriodArg] = timeUnit.toMillis(intervalTicks) / repeatPeriodMillisPerTick;
                this.handle =
                        ReflectionUtils.invokeOrNull(scheduleRepeatingAsyncMethod, getServerObject(), args);
            }
        }

        return this;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodType methodType = MethodType.fromMethodDescriptorString(
                    StringDecoder7.A("", (byte) 29, 65),
                    LoginScheduler.class.getClassLoader()
            );
            MethodHandle target = lookup.findStatic(LoginScheduler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), methodType);
            return new MutableCallSite(target.asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 29, 69) + name + StringDecoder7.B("", (byte) 29, 66) + type.toString(), ex);
        }
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = 9008794948735498133L;
            long m = cipherKey ^ 0xCB542706A20DDF28L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (m >>> 56));

            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte) ((int) (m << index * 8 >>> 56));
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int i = 0; i < rounds; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 85, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 85, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 85, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 85, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 85, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 85, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 85, 66);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 85, 65);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 85, 65);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 85, 70);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 85, 69);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 85, 69);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 85, 69);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 85, 65);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 85, 69);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 85, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 85, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 85, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 85, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 85, 67);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 85, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 85, 70);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 85, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 85, 65);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 85, 67);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 85, 69);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 85, 67);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 85, 66);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 85, 65);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 85, 69);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 85, 65);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 85, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 85, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 85, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Resolved by name from the bootstrap method; decrypts and caches a string constant.
    private static String a(int x, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long m = key ^ 0x33L ^ 0xCB542706A20DDF28L;

        if (LoginScheduler.decryptedStrings[x] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 119, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (m >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (m << i * 8 >>> 56));
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            LoginScheduler.decryptedStrings[x] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginScheduler.encryptedStrings[x])), StandardCharsets.UTF_8);
        }

        return LoginScheduler.decryptedStrings[x];
    }

    private static String decryptSite0(int index, long key) {
        int cell = 0;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(cell);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object lookup = MethodHandles.lookup();
                Object name = "";
                MethodType type = decryptType();
                Object site = CallSiteLinkage.site(bootstrap, lookup, name, type);
                linkage = CallSiteLinkage.keep(cell, site, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        int cell = 1;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(cell);
        if (linkage == null) {
            try {
                MethodType type = bootstrapType();
                MethodHandle target = MethodHandles.lookup().findStatic(LoginScheduler.class, "", type);
                linkage = CallSiteLinkage.keep(cell, target, null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(cell, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(cell, null, error);
            }
        }

        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        MethodType type = MethodType.methodType(Object.class, parameters);
        return type;
    }

    private static MethodType decryptType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        MethodType type = MethodType.methodType(String.class, parameters);
        return type;
    }

    private static String decryptSite1(int index, long key) {
        int cell = 2;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(cell);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object lookup = MethodHandles.lookup();
                Object name = "";
                MethodType type = decryptType();
                Object site = CallSiteLinkage.site(bootstrap, lookup, name, type);
                linkage = CallSiteLinkage.keep(cell, site, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        int cell = 3;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(cell);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object lookup = MethodHandles.lookup();
                Object name = "";
                MethodType type = decryptType();
                Object site = CallSiteLinkage.site(bootstrap, lookup, name, type);
                linkage = CallSiteLinkage.keep(cell, site, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long key) {
        int cell = 4;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(cell);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object lookup = MethodHandles.lookup();
                Object name = "";
                MethodType type = decryptType();
                Object site = CallSiteLinkage.site(bootstrap, lookup, name, type);
                linkage = CallSiteLinkage.keep(cell, site, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite4(int index, long key) {
        int cell = 5;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(cell);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object lookup = MethodHandles.lookup();
                Object name = "";
                MethodType type = decryptType();
                Object site = CallSiteLinkage.site(bootstrap, lookup, name, type);
                linkage = CallSiteLinkage.keep(cell, site, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite5(int index, long key) {
        int cell = 6;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(cell);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object lookup = MethodHandles.lookup();
                Object name = "";
                MethodType type = decryptType();
                Object site = CallSiteLinkage.site(bootstrap, lookup, name, type);
                linkage = CallSiteLinkage.keep(cell, site, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite6(int index, long key) {
        int cell = 7;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(cell);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object lookup = MethodHandles.lookup();
                Object name = "";
                MethodType type = decryptType();
                Object site = CallSiteLinkage.site(bootstrap, lookup, name, type);
                linkage = CallSiteLinkage.keep(cell, site, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite7(int index, long key) {
        int cell = 8;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(cell);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object lookup = MethodHandles.lookup();
                Object name = "";
                MethodType type = decryptType();
                Object site = CallSiteLinkage.site(bootstrap, lookup, name, type);
                linkage = CallSiteLinkage.keep(cell, site, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite8(int index, long key) {
        int cell = 9;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(cell);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object lookup = MethodHandles.lookup();
                Object name = "";
                MethodType type = decryptType();
                Object site = CallSiteLinkage.site(bootstrap, lookup, name, type);
                linkage = CallSiteLinkage.keep(cell, site, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite9(int index, long key) {
        int cell = 10;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(cell);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object lookup = MethodHandles.lookup();
                Object name = "";
                MethodType type = decryptType();
                Object site = CallSiteLinkage.site(bootstrap, lookup, name, type);
                linkage = CallSiteLinkage.keep(cell, site, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite10(int index, long key) {
        int cell = 11;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(cell);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object lookup = MethodHandles.lookup();
                Object name = "";
                MethodType type = decryptType();
                Object site = CallSiteLinkage.site(bootstrap, lookup, name, type);
                linkage = CallSiteLinkage.keep(cell, site, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite11(int index, long key) {
        int cell = 12;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(cell);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object lookup = MethodHandles.lookup();
                Object name = "";
                MethodType type = decryptType();
                Object site = CallSiteLinkage.site(bootstrap, lookup, name, type);
                linkage = CallSiteLinkage.keep(cell, site, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite12(int index, long key) {
        int cell = 13;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(cell);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object lookup = MethodHandles.lookup();
                Object name = "";
                MethodType type = decryptType();
                Object site = CallSiteLinkage.site(bootstrap, lookup, name, type);
                linkage = CallSiteLinkage.keep(cell, site, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite13(int index, long key) {
        int cell = 14;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(cell);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object lookup = MethodHandles.lookup();
                Object name = "";
                MethodType type = decryptType();
                Object site = CallSiteLinkage.site(bootstrap, lookup, name, type);
                linkage = CallSiteLinkage.keep(cell, site, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite14(int index, long key) {
        int cell = 15;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(cell);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object lookup = MethodHandles.lookup();
                Object name = "";
                MethodType type = decryptType();
                Object site = CallSiteLinkage.site(bootstrap, lookup, name, type);
                linkage = CallSiteLinkage.keep(cell, site, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite15(int index, long key) {
        int cell = 16;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(cell);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object lookup = MethodHandles.lookup();
                Object name = "";
                MethodType type = decryptType();
                Object site = CallSiteLinkage.site(bootstrap, lookup, name, type);
                linkage = CallSiteLinkage.keep(cell, site, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(17);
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

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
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

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(exception.getMessage());
            }
            linkage.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
