/*
 * Schedules one callback on the running server through methods looked up by reflection, on either
 * the object returned by one static Bukkit getter or the object returned by another, chosen by the
 * constructor flag. The static initializer fetches both objects and resolves eight register and
 * unregister methods by name. Each name comes from a string table that is decrypted lazily and
 * reached through cached method-handle call sites. A task is constructed, registered once so that
 * the object the register method returns is kept in callResult, and may then be initialized, which
 * calls a method on that object. The CallLinkage cells keep each resolved call site, or its
 * linkage failure, so once a cell is filled every later call reuses it.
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
 * Schedules a callback through one of two objects obtained reflectively from {@link Bukkit}, chosen by the flag given at construction.
 */
public class FoliaTask implements PluginModule {

    // this flag is true if this task should be registered with Services and otherwise it is registered with the server
    private final boolean useConsumer;

    // task to execute when the scheduled task runs
    private final Runnable callback;

    // object representing the value returned during registration
    private Object callResult;

    // flag that is set once initialize() has run
    private boolean enabled;

    /**
     * When it runs, the callback receives this task itself, so it can reach supply() or
     * isEnabled() from inside. The wrapping Runnable is built once here and reused by every
     * registration and by getStartupTask().
     */
    FoliaTask(boolean useConsumer, Consumer<PluginModule> callback) {
        this.useConsumer = useConsumer;
        // The lambda captures this during construction, but it only reads it when the scheduled
        // code runs, so the fields are set by then.
        this.callback = () -> callback.accept(this);
    }

    /**
     * Stores the runnable as given; unlike the other constructor, the callback gets no reference
     * to this task.
     */
    FoliaTask(boolean useConsumer, Runnable runnable) {
        this.useConsumer = useConsumer;
        this.callback = runnable;
    }

    /**
     * Schedules the task to run repeatedly.
     *
     * @param plugin the plugin that this task should be registered to
     * @param delay the delay before the first execution
     * @param period period between task executions
     * @param unit unit of delay and period
     * @return itself
     */
    public FoliaTask registerWithPeriod(JavaPlugin plugin, long delay, long period, TimeUnit unit) {
        // When the plugin is not enabled nothing is scheduled and callResult is left unchanged, so
        // the call returns this without error and a later call may still register.
        if (plugin.isEnabled()) { // skip if disabled
            // Rejects a second registration only when the first one stored a non-null object. If
            // the reflective call returned null, callResult stays null and this guard lets another
            // attempt through. The message text comes from the string table through
            // linkedString15.
            if (this.callResult != null) throw new IllegalStateException(linkedString15(decodeMaskA15 & decodeMaskB15, decodeKey15));
            // The services branch passes delay, period and unit through unchanged. The server
            // branch converts both to 50 ms ticks with truncating division: delay 1 s and period
            // 250 ms become 20 and 5 ticks, and a period of 30 ms becomes 0 ticks.
            if (useConsumer) {
                // The callback is wrapped in a Consumer that ignores its argument, matching the
                // Consumer parameter type used when this Method was looked up in the static
                // initializer.
                callResult = ReflectUtil.invokeOrNullOn(registerServicesPeriodicMethod, getServicesManager(), new Object[]{plugin, (Consumer<Object>) o -> callback.run(), delay, period, unit});
            } else {
                // the server variant takes ticks of 50 milliseconds
                callResult = ReflectUtil.invokeOrNullOn(registerServerPeriodicMethod, getServer(), new Object[]{plugin, (Consumer<Object>) o -> callback.run(), unit.toMillis(delay) / 50L, unit.toMillis(period) / 50L});
            }
        }
        // Returning this lets a task be constructed and registered in one expression, with the
        // registration result read later through supply().
        return this;
    }

    /**
     * Schedules the task to run once after a delay.
     *
     * @param plugin the plugin that this task should be registered to
     * @param delay the delay before executing the task
     * @param unit time unit
     * @return itself
     */
    public FoliaTask registerWithDelay(JavaPlugin plugin, long delay, TimeUnit unit) {
        // Same guard as the periodic variant: a disabled plugin makes this a no-op that leaves
        // callResult as it was.
        if (plugin.isEnabled()) { // skip if disabled
            // The message arguments are formed by XOR-ing two static key fields before the lookup
            // through linkedString12.
            if (this.callResult != null) throw new IllegalStateException(linkedString12(decodeMask12, decodeKeyA12 ^ decodeKeyB12));
            // For the server variant a delay of 2 s becomes 2000 / 50 = 40 ticks, and 75 ms
            // becomes 1 tick because the remainder is dropped. The services variant keeps the raw
            // delay and its unit.
            if (useConsumer) {
                callResult = ReflectUtil.invokeOrNullOn(registerServicesTimedMethod, getServicesManager(), new Object[]{plugin, (Consumer<Object>) o -> callback.run(), delay, unit});
            } else {
                // the server variant takes ticks of 50 milliseconds
                callResult = ReflectUtil.invokeOrNullOn(registerServerTimedMethod, getServer(), new Object[]{plugin, (Consumer<Object>) o -> callback.run(), unit.toMillis(delay) / 50L});
            }
        }
        return this;
    }

    /**
     * Schedules the task. Nothing happens if the plugin is disabled; registering twice throws.
     *
     * @param plugin the plugin to schedule
     * @return itself
     */
    public FoliaTask register(JavaPlugin plugin) {
        // No timing arguments are involved, so both variants receive only the plugin and the
        // wrapped callback.
        if (plugin.isEnabled()) { // skip if disabled
            // Any non-null result from an earlier register, registerWithDelay or
            // registerWithPeriod call makes this throw, because all three share callResult.
            if (this.callResult != null) throw new IllegalStateException(linkedString11(decodeMaskA11 & decodeMaskB11, decodeKey11));
            // The flag picks both the target object and the Method resolved for it:
            // servicesManager with registerServicesMethod, or server with registerServerMethod.
            if (useConsumer) {
                callResult = ReflectUtil.invokeOrNullOn(registerServicesMethod, getServicesManager(), new Object[]{plugin, (Consumer<Object>) o -> callback.run()});
            } else {
                callResult = ReflectUtil.invokeOrNullOn(registerServerMethod, getServer(), new Object[]{plugin, (Consumer<Object>) o -> callback.run()});
            }
        }
        return this;
    }

    /**
     * Returns the object returned during registration.
     *
     * @return object created while registering, or null
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T supply() {
        // The cast is unchecked, so a wrong T only fails with ClassCastException where the caller
        // assigns or uses the result. Before a successful registration this returns null.
        return (T) callResult;
    }

    /**
     * Returns whether {@link #initialize()} has run.
     */
    @Override
    public boolean isEnabled() {
        // Reflects only whether initialize() completed, not whether any registration happened.
        return enabled;
    }

    @Override
    public Runnable getStartupTask() {
        // Returns the same Runnable the scheduled Consumers call, so running it directly has the
        // same effect as one scheduled execution.
        return callback;
    }

    /**
     * Invokes a method on the registration result, if there is one, and marks this task as enabled.
     */
    @Override
    public void initialize() {
        // Without a stored registration result the reflective call is skipped, but the task is
        // still marked enabled.
        if (callResult != null) {
            try {
                // Looks up a no-argument method by name on the runtime class of callResult and
                // calls it on that object. Its return value is discarded.
                ReflectUtil.invoke2(ReflectUtil.getDeclaredMethodAccessible(callResult.getClass(), linkedString13(decodeMask13, decodeKey13), new Class[0]), callResult, new Object[0]);
            } catch (ReflectiveOperationException e) {
                // Because this throws before the assignment below, enabled stays false when the
                // lookup or call fails.
                throw new RuntimeException(linkedString14(decodeMask14, decodeKey14), e);
            }
        }
        this.enabled = true;
    }

    /**
     * Returns the ready flag belonging to the way this task is registered.
     */
    @Override
    public boolean isReady() {
        // The static initializer sets readyFlagSrv to 1 and readyFlagSvc to 0, and nothing else in
        // this class assigns them. So a task built with useConsumer false reports ready and one
        // built with true does not.
        return !useConsumer ? (readyFlagSrv & 1) != 0 : (readyFlagSvc & 1) != 0;
    }

    /**
     * Unregisters the plugin from any task it may be using.
     *
     * @param plugin the plugin to unregister
     */
    static void unregister(JavaPlugin plugin) {
        // Both unregister calls run whichever variant the plugin's tasks used, so a plugin with
        // tasks of both kinds is cleared in one call. The server call still runs after the
        // services call.
        ReflectUtil.invokeOrNullOn(unregisterServicesMethod, getServicesManager(), new Object[]{plugin});
        ReflectUtil.invokeOrNullOn(unregisterServerMethod, getServer(), new Object[]{plugin});
    }

    private static Object getServicesManager() {
        // Returns the object fetched once in the static initializer; calls made before that
        // assignment would see null.
        return servicesManager;
    }

    // looked up by name from the call-site bootstrap
    private static String a(int keyN, long keyL) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key comes from keyL XOR fixed constants. It is only used when the entry for keyN
        // has not been decrypted yet.
        long k = keyL ^ 0x36L ^ 0xC25C8F2338319A0FL;
        // decryptedStrings acts as a cache indexed like encryptedStrings, so each entry is
        // decrypted at most once per successful call.
        if (decryptedStrings[keyN] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                // Cipher and key factory are created on every cache miss. Any failure to create
                // them becomes a RuntimeException with a table-decoded message.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 116, 65));
            }
            // Splits k into 8 bytes from most to least significant. For k = 0x0102030405060708 the
            // shift pairs give raw = {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] raw = new byte[8];
            raw[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; ++i) {
                raw[i] = (byte) (k << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes. The same key and IV
            // construction appears in initEncryptedStrings.
            cipher.init(2, skf.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text: it is decoded to bytes, decrypted, and read as
            // UTF-8 before being cached.
            decryptedStrings[keyN] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[keyN])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[keyN];
    }

    private static Object getServer() { return server; }

    // bootstrap of the linked string call sites
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by name and descriptor, adapts its handle to the
            // requested type with asType, and wraps it in a MutableCallSite. asType throws
            // WrongMethodTypeException when the types cannot be adapted, and that is caught below.
            return new MutableCallSite(lookup.findStatic(FoliaTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 72, 70), FoliaTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The rethrown exception's message includes the requested name and type, with the
            // original failure kept as its cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 72, 65) + name
                    + StringDecoder7.F("", (byte) 72, 70) + type.toString(), e);
        }
    }

    /**
     * The eight Method fields are resolved once in the static initializer against the runtime
     * classes of servicesManager and server. useConsumer decides which of each pair a task calls.
     */
    private static final Method registerServicesMethod;
    private static final Method registerServerMethod;

    private static final Method registerServicesTimedMethod;
    private static final Method registerServerTimedMethod;

    private static final Method registerServicesPeriodicMethod;
    private static final Method registerServerPeriodicMethod;

    private static final Method unregisterServicesMethod;
    private static final Method unregisterServerMethod;

    /**
     * Filled by static Bukkit getters called reflectively during class initialization, and read
     * through getServicesManager() and getServer().
     */
    private static final Object servicesManager;
    private static final Object server;

    /**
     * Parallel tables of length 16: encryptedStrings holds the Base64 inputs, and decryptedStrings
     * caches the output of a() at the same index.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    /**
     * Read only by isReady(), which tests bit 0 of each.
     */
    private static int readyFlagSvc;
    private static int readyFlagSrv;
    /**
     * Sizes of the two string tables, computed in the static initializer before the arrays are
     * allocated.
     */
    private static int decryptedStringCount;
    private static int encryptedStringCount;
    private static long lastKeySeed;
    /**
     * Argument pairs for the linkedString methods. Fields named with A and B are combined with &
     * or ^ at the call before being passed.
     */
    private static int decodeMask0;
    private static long decodeKey0;
    private static int decodeMask1;
    private static long decodeKeyA1;
    private static long decodeKeyB1;
    private static int decodeMask2;
    private static long decodeKey2;
    private static int decodeMask3;
    private static long decodeKeyA3;
    private static long decodeKeyB3;
    private static int decodeMask4;
    private static long decodeKey4;
    private static int decodeMask5;
    private static long decodeKeyA5;
    private static long decodeKeyB5;
    private static int decodeMask6;
    private static long decodeKeyA6;
    private static long decodeKeyB6;
    private static int decodeMask7;
    private static long decodeKey7;
    private static int decodeMaskA8;
    private static int decodeMaskB8;
    private static long decodeKey8;
    private static int decodeMaskA9;
    private static int decodeMaskB9;
    private static long decodeKey9;
    private static int decodeMaskA10;
    private static int decodeMaskB10;
    private static long decodeKey10;
    private static int decodeMaskA11;
    private static int decodeMaskB11;
    private static long decodeKey11;
    private static int decodeMask12;
    private static long decodeKeyA12;
    private static long decodeKeyB12;
    private static int decodeMask13;
    private static long decodeKey13;
    private static int decodeMask14;
    private static long decodeKey14;
    private static int decodeMaskA15;
    private static int decodeMaskB15;
    private static long decodeKey15;

    static {

        // Java masks int shift distances to their low five bits, so 111 shifts by 15 and -111 by
        // 17. Both rotations of 0 give 0, which is why this value is 0.
        decodeMaskA11             = (0 >>> 111 | 0 << -111) & ~0;
        decodeMaskB11             = (-1 >>> 147 | -1 << -147) & ~0;
        decodeKey11               = Long.reverse(-7625308561966312630L);

        decodeMask12              = (1024 >>> 170 | 1024 << -170) & ~0;
        decodeKeyA12              = Long.reverse(-419549158173519030L);
        decodeKeyB12              = Long.reverse(7782220156096217088L);

        decodeMaskA15             = Integer.reverse(1073741824);
        decodeMaskB15             = Integer.reverse(-1);
        decodeKey15               = Long.reverse(-7625308561966312630L);

        // Integer.reverse moves the sign bit of -2147483648 to bit 0, giving 1. The shifted zero
        // on the next line stays 0.
        readyFlagSrv              = Integer.reverse(-2147483648);
        readyFlagSvc              = 0 >>> 183 | 0 << -183;

        decodeMask13              = (196608 >>> 112 | 196608 << -112) & ~0;
        decodeKey13               = Long.reverse(-7625308561966312630L);

        decodeMask14              = 1024 >>> 200 | 1024 << -200;
        decodeKey14               = Long.reverse(-7625308561966312630L);

        // 83 & 31 = 19 and -83 & 31 = 13, so 2^23 >>> 19 = 16 while 2^23 << 13 overflows to 0,
        // giving 16. For 2^21, shifts of 17 and 15 likewise give 16, matching the indices 0 to 15
        // used in initEncryptedStrings.
        decryptedStringCount      = 8388608 >>> 83 | 8388608 << -83;
        encryptedStringCount      = (2097152 >>> 177 | 2097152 << -177) ;
        decodeMask0               = 20 >>> 130 | 20 << -130;
        decodeKey0                = Long.reverse(-7625308561966312630L);

        decodeMask1               = 1536 >>> 232 | 1536 << -232;
        decodeKeyA1               = Long.reverse(-419549158173519030L);
        decodeKeyB1               = Long.reverse(7782220156096217088L);

        decodeMask2               = Integer.reverse(-536870912);
        decodeKey2                = Long.reverse(-7625308561966312630L);

        decodeMask3               = Integer.reverse(268435456);
        decodeKeyA3               = Long.reverse(-419549158173519030L);
        decodeKeyB3               = Long.reverse(7782220156096217088L);

        decodeMask4               = (603979776 >>> 58 | 603979776 << -58) & ~0;
        decodeKey4                = Long.reverse(-7625308561966312630L);

        decodeMask5               = 20 >>> 65 | 20 << -65;
        decodeKeyA5               = Long.reverse(-419549158173519030L);
        decodeKeyB5               = Long.reverse(7782220156096217088L);

        decodeMask6               = (360448 >>> 15 | 360448 << -15) & ~0;
        decodeKeyA6               = Long.reverse(-419549158173519030L);
        decodeKeyB6               = Long.reverse(7782220156096217088L);

        decodeMask7               = 48 >>> 194 | 48 << -194;
        decodeKey7                = Long.reverse(-7625308561966312630L);

        decodeMaskA8              = (1744830464 >>> 123 | 1744830464 << -123) ;
        decodeMaskB8              = (-1 >>> 2 | -1 << -2) ;
        decodeKey8                = Long.reverse(-7625308561966312630L);

        decodeMaskA9              = Integer.reverse(1879048192);
        decodeMaskB9              = Integer.reverse(-1);
        decodeKey9                = Long.reverse(-7625308561966312630L);

        decodeMaskA10             = Integer.reverse(-268435456);
        decodeMaskB10             = -1 >>> 18 | -1 << -18;
        decodeKey10               = Long.reverse(-7625308561966312630L);

        // Both tables must exist and be filled before the first linkedString call below, because
        // the resolved target reads them by index.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
        // Any ReflectiveOperationException here becomes a RuntimeException, which the JVM reports
        // as ExceptionInInitializerError. After that, further use of this class fails with
        // NoClassDefFoundError.
        try {
            // retrieve the two objects from Bukkit using reflection
            Method getServer = ReflectUtil.getDeclaredMethodAccessible(Bukkit.class, linkedString0(decodeMask0, decodeKey0), new Class[0]);
            // server must be assigned before getServer() is used at the later lookups, or
            // getClass() would be called on null.
            server = ReflectUtil.invokeStatic(getServer, new Object[0]);

            Method getServicesManager = ReflectUtil.getDeclaredMethodAccessible(Bukkit.class, linkedString1(decodeMask1, decodeKeyA1 ^ decodeKeyB1), new Class[0]);
            servicesManager = ReflectUtil.invokeStatic(getServicesManager, new Object[0]);

            // Each method is looked up on the concrete runtime class of the fetched object, with
            // the exact parameter types the register and unregister calls pass.
            Class<?> clazz = getServicesManager().getClass();
            unregisterServicesMethod = ReflectUtil.getDeclaredMethodAccessible(clazz, linkedString2(decodeMask2, decodeKey2), new Class[]{Plugin.class});

            clazz = getServer().getClass();
            unregisterServerMethod = ReflectUtil.getDeclaredMethodAccessible(clazz, linkedString3(decodeMask3, decodeKeyA3 ^ decodeKeyB3), new Class[]{Plugin.class});

            clazz = getServicesManager().getClass();
            registerServicesMethod = ReflectUtil.getDeclaredMethodAccessible(clazz, linkedString4(decodeMask4, decodeKey4), new Class[]{Plugin.class, Consumer.class});

            clazz = getServer().getClass();
            registerServerMethod = ReflectUtil.getDeclaredMethodAccessible(clazz, linkedString5(decodeMask5, decodeKeyA5 ^ decodeKeyB5), new Class[]{Plugin.class, Consumer.class});

            clazz = getServicesManager().getClass();
            registerServicesTimedMethod = ReflectUtil.getDeclaredMethodAccessible(clazz, linkedString6(decodeMask6, decodeKeyA6 ^ decodeKeyB6), new Class[]{Plugin.class, Consumer.class, long.class, TimeUnit.class});

            clazz = getServer().getClass();
            registerServerTimedMethod = ReflectUtil.getDeclaredMethodAccessible(clazz, linkedString7(decodeMask7, decodeKey7), new Class[]{Plugin.class, Consumer.class, long.class});

            clazz = getServicesManager().getClass();
            registerServicesPeriodicMethod = ReflectUtil.getDeclaredMethodAccessible(clazz, linkedString8(decodeMaskA8 & decodeMaskB8, decodeKey8), new Class[]{Plugin.class, Consumer.class, long.class, long.class, TimeUnit.class});

            clazz = getServer().getClass();
            registerServerPeriodicMethod = ReflectUtil.getDeclaredMethodAccessible(clazz, linkedString9(decodeMaskA9 & decodeMaskB9, decodeKey9), new Class[]{Plugin.class, Consumer.class, long.class, long.class});
        }
        catch(ReflectiveOperationException e) {
            // The message comes from the string table, which is already initialized at this point.
            throw new RuntimeException(linkedString10(decodeMaskA10 & decodeMaskB10, decodeKey10), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            // The seed is stored in a static field before the key is derived from it, using the
            // same XOR constant and byte split as a().
            lastKeySeed = 5965865080991954015L;
            long k = lastKeySeed ^ 0xC25C8F2338319A0FL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] raw = new byte[8];
            raw[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; ++i) {
                raw[i] = (byte) (k << i * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
            // n is 1, so only i = 0 is taken, and the case 0 branch fills all 16 entries of
            // encryptedStrings.
            for (int i = 0, n = (1); i < n; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)66, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte)66, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte)66, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte)66, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte)66, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte)66, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte)66, 65);
                        encryptedStrings[7] = StringDecoder7.B("", (byte)66, 66);
                        encryptedStrings[8] = StringDecoder7.F("", (byte)66, 70);
                        encryptedStrings[9] = StringDecoder7.E("", (byte)66, 69);
                        encryptedStrings[10] = StringDecoder7.C("", (byte)66, 67);
                        encryptedStrings[11] = StringDecoder7.B("", (byte)66, 66);
                        encryptedStrings[12] = StringDecoder7.F("", (byte)66, 70);
                        encryptedStrings[13] = StringDecoder7.D("", (byte)66, 68);
                        encryptedStrings[14] = StringDecoder7.E("", (byte)66, 69);
                        encryptedStrings[15] = StringDecoder7.F("", (byte)66, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)66, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)66, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte)66, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte)66, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte)66, 67);
                        encryptedStrings[5] = StringDecoder7.C("", (byte)66, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte)66, 66);
                        encryptedStrings[7] = StringDecoder7.B("", (byte)66, 66);
                        encryptedStrings[8] = StringDecoder7.C("", (byte)66, 67);
                        encryptedStrings[9] = StringDecoder7.E("", (byte)66, 69);
                        encryptedStrings[10] = StringDecoder7.A("", (byte)66, 65);
                        encryptedStrings[11] = StringDecoder7.A("", (byte)66, 65);
                        encryptedStrings[12] = StringDecoder7.B("", (byte)66, 66);
                        encryptedStrings[13] = StringDecoder7.E("", (byte)66, 69);
                        encryptedStrings[14] = StringDecoder7.C("", (byte)66, 67);
                        encryptedStrings[15] = StringDecoder7.D("", (byte)66, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)66, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)66, 65);
                        break;
                }
            }
        }
        catch (Throwable ugly) {
            // Passes any failure on unchanged, checked exceptions included, without declaring
            // them.
            throw rethrow(ugly);
        }
    }

    /**
     * T is inferred as RuntimeException at the call, and the cast is erased, so the original
     * Throwable is thrown as is. The return type lets callers write throw rethrow(...) so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable varargs) throws T {
        throw (T) varargs;
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle. Cell 0 and cells 2 to 16 are used by the linkedString
        // methods.
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                // The static method is found by name with type (Lookup, String, MethodType)
                // returning Object, the shape given by bootstrapType().
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(FoliaTask.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException failure) {
                // A failed lookup is converted to a matching LinkageError and cached, so every
                // later call rethrows the same error without looking again.
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(failure));
            }
            catch (LinkageError failed) {
                linkage = CallLinkage.keep(1, null, failed);
            }
        }
        // get() throws the cached error if there is one; otherwise it returns the handle.
        return (MethodHandle) linkage.get();
    }

    /**
     * Type of the bootstrap: it takes a lookup, a name and a call type, and returns the call site
     * as Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * Call type of every linked string site: (int, long) returning String.
     */
    private static MethodType stringType() {
        Class<?>[] types = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Uses cell 16. On the first call the bootstrap builds a call site typed by stringType(), and
     * a LinkageError raised while doing so is cached in place of the site.
     */
    private static String linkedString15(int a, long b) {
        CallLinkage linkage = CallLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(16, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError failed) {
                linkage = CallLinkage.keep(16, null, failed);
            }
        }
        try {
            // invokeExact needs the symbolic type to match exactly. The String cast and the int
            // and long arguments give (int, long)String, matching the site's target type.
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable failed) {
            // Rethrows whatever the target threw, unchanged, including a cached LinkageError from
            // get().
            throw CallLinkage.pass(failed);
        }
    }

    /**
     * Same pattern as linkedString15, bound to cell 15.
     */
    private static String linkedString14(int a, long b) {
        CallLinkage linkage = CallLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(15, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError failed) {
                linkage = CallLinkage.keep(15, null, failed);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable failed) {
            throw CallLinkage.pass(failed);
        }
    }

    /**
     * Same pattern, bound to cell 14; its result names the method that initialize() calls.
     */
    private static String linkedString13(int a, long b) {
        CallLinkage linkage = CallLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(14, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError failed) {
                linkage = CallLinkage.keep(14, null, failed);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable failed) {
            throw CallLinkage.pass(failed);
        }
    }

    /**
     * Same pattern, bound to cell 13; its result is the message for a repeated registerWithDelay.
     */
    private static String linkedString12(int a, long b) {
        CallLinkage linkage = CallLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError failed) {
                linkage = CallLinkage.keep(13, null, failed);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable failed) {
            throw CallLinkage.pass(failed);
        }
    }

    /**
     * Same pattern, bound to cell 12; its result is the message for a repeated register.
     */
    private static String linkedString11(int a, long b) {
        CallLinkage linkage = CallLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError failed) {
                linkage = CallLinkage.keep(12, null, failed);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable failed) {
            throw CallLinkage.pass(failed);
        }
    }

    /**
     * Same pattern, bound to cell 11; its result is the message when static method lookup fails.
     */
    private static String linkedString10(int a, long b) {
        CallLinkage linkage = CallLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError failed) {
                linkage = CallLinkage.keep(11, null, failed);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable failed) {
            throw CallLinkage.pass(failed);
        }
    }

    /**
     * Cell 10; names the server periodic register method.
     */
    private static String linkedString9(int a, long b) {
        CallLinkage linkage = CallLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError failed) {
                linkage = CallLinkage.keep(10, null, failed);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable failed) {
            throw CallLinkage.pass(failed);
        }
    }

    /**
     * Cell 9; names the services periodic register method.
     */
    private static String linkedString8(int a, long b) {
        CallLinkage linkage = CallLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError failed) {
                linkage = CallLinkage.keep(9, null, failed);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable failed) {
            throw CallLinkage.pass(failed);
        }
    }

    /**
     * Cell 8; names the server delayed register method.
     */
    private static String linkedString7(int a, long b) {
        CallLinkage linkage = CallLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError failed) {
                linkage = CallLinkage.keep(8, null, failed);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable failed) {
            throw CallLinkage.pass(failed);
        }
    }

    /**
     * Cell 7; names the services delayed register method.
     */
    private static String linkedString6(int a, long b) {
        CallLinkage linkage = CallLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError failed) {
                linkage = CallLinkage.keep(7, null, failed);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable failed) {
            throw CallLinkage.pass(failed);
        }
    }

    /**
     * Cell 6; names the server register method.
     */
    private static String linkedString5(int a, long b) {
        CallLinkage linkage = CallLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError failed) {
                linkage = CallLinkage.keep(6, null, failed);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable failed) {
            throw CallLinkage.pass(failed);
        }
    }

    /**
     * Cell 5; names the services register method.
     */
    private static String linkedString4(int a, long b) {
        CallLinkage linkage = CallLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError failed) {
                linkage = CallLinkage.keep(5, null, failed);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable failed) {
            throw CallLinkage.pass(failed);
        }
    }

    /**
     * Cell 4; names the server unregister method.
     */
    private static String linkedString3(int a, long b) {
        CallLinkage linkage = CallLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError failed) {
                linkage = CallLinkage.keep(4, null, failed);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable failed) {
            throw CallLinkage.pass(failed);
        }
    }

    /**
     * Cell 3; names the services unregister method.
     */
    private static String linkedString2(int a, long b) {
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError failed) {
                linkage = CallLinkage.keep(3, null, failed);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable failed) {
            throw CallLinkage.pass(failed);
        }
    }

    /**
     * Cell 2; cell 1 is reserved for the bootstrap handle.
     */
    private static String linkedString1(int a, long b) {
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError failed) {
                linkage = CallLinkage.keep(2, null, failed);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable failed) {
            throw CallLinkage.pass(failed);
        }
    }

    /**
     * Cell 0; names the first static Bukkit getter, the one whose result is stored in server.
     */
    private static String linkedString0(int a, long b) {
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError failed) {
                linkage = CallLinkage.keep(0, null, failed);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable failed) {
            throw CallLinkage.pass(failed);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, never replaced once
     * stored.
     */
    private static final class CallLinkage {
        /**
         * 17 cells: 0 and 2 to 16 for the sixteen linked string sites, and 1 for the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<CallLinkage>(17);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first value stored. When two threads link the same cell at
            // once, both return the winner's entry, so all callers share one call site or one
            // error.
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows a stored linking error on every use, so a failed link keeps failing the same
         * way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name and type, and accepts only a CallSite whose target
         * type equals the requested MethodType.
         */
        static Object site(MethodHandle bootstrap, Object ... parameters) {
            try {
                Object result = bootstrap.invokeWithArguments(parameters);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // parameters[2] is the MethodType passed by the linkedString methods, so the site
                // is rejected unless its target is exactly (int, long)String.
                if (!((CallSite) result).getTarget().type().equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error failure) {
                throw failure;
            }
            catch (Throwable failure) {
                // Errors pass through as they are; any other failure, including the
                // ClassCastException and WrongMethodTypeException above, becomes a
                // BootstrapMethodError, which the callers catch as a LinkageError.
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Links a constant: it checks that the bootstrap takes a Lookup first and at least two
         * parameters, then converts the bootstrap's result to the Class given in parameters[2]
         * through an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object ... parameters) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>) parameters[2];
                // Invoking the identity handle applies the usual invoke conversions, so a result
                // that does not fit the type fails here and is wrapped below.
                return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(parameters));
            }
            catch (Error failure) {
                throw failure;
            }
            catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Maps reflection failures to the matching linkage errors. A LinkageError cause is
         * returned as is; otherwise IllegalAccessException gives IllegalAccessError,
         * NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException gives
         * NoSuchFieldError, and anything else gives IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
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
            // The new error's cause is the original cause when there is one, or the exception
            // itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow(): the Throwable leaves unchanged, and the return type
         * lets callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }
}
