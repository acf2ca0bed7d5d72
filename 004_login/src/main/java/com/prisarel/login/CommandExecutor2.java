package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;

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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
public abstract class CommandExecutor2<T extends BungeePluginWrapper<?>> {

    private static double defaultCooldown = Double.longBitsToDouble(Long.reverse(2044L));
    private static double defaultDelay;
    private static int cipherKeyLong;
    private static int aliasStartIndex;
    private static int asyncFlag;
    private static int fileParamIndex;
    private static long secondFileParamIndex;
    private static long mapParamIndex;
    private static int accessibleFlag;
    private static long throttleKeySeed;
    private static long methodKeyLong;
    private static int limit;
    private static int methodAccessibleFlag;
    private static int noArgIndex;
    private static long encryptedStrings2;
    private static int resultCheckFlag;
    private static int classNameKey;
    private static long classNameSize;
    private static long descriptorKey;
    private static int formatArgCount;
    private static long encryptedCount;
    private static long handlerTableSize;
    private static int decryptedCount;
    private static int keyMaskA;
    private static int separatorKeyLow;
    private static int constructorArgCount;
    private static int senderErrorIndex;
    private static int senderErrorMask;
    private static long senderErrorKey;
    private static int logPrefixIndex;
    private static int logPrefixMask;
    private static long logPrefixKey;
    private static int logSenderIndex;
    private static long logSenderSeed;
    private static long logSenderMask;
    private static int suffixIndex;
    private static long logAsyncSeed;
    private static long logAsyncMask;
    private static int logArgCount;
    private static int tailKeyHigh;
    private static int tailKeyLow;
    private static long cacheExpirySeconds;
    private static long cipherKeyBits;
    private static String[] decryptCache;
    private static String[] decryptedStrings;
    private static final Set<String> activeKeys;
    private static final Cache<String, Long> recentRuns;

    private String name;
    private String permission;
    private double delay;
    private double cooldown;
    @Setter(AccessLevel.NONE)
    private boolean async;
    private boolean deduplicate;
    private List<String> aliases;
    private List<String> blockedNames;

    @Setter(AccessLevel.NONE)
    protected T plugin;
    @Setter(AccessLevel.NONE)
    private PlayerRegistry provider;

    static {
        defaultDelay = Double.longBitsToDouble(Long.reverse(6456360425798341628L));
        cipherKeyLong = Integer.reverse(Integer.MIN_VALUE);
        aliasStartIndex = Integer.reverse(0);
        asyncFlag = 4 >>> 66 | 4 << ~66 + 1;
        fileParamIndex = Integer.reverse(0);
        secondFileParamIndex = Long.reverse(2883304754014447413L);
        mapParamIndex = Long.reverse(-3026418949592973312L);
        accessibleFlag = (8 >>> 3 | 8 << -3) & ~0;
        throttleKeySeed = Long.reverse(2883304754014447413L);
        methodKeyLong = Long.reverse(-3026418949592973312L);
        limit = 0 >>> 75 | 0 << ~75 + 1;
        methodAccessibleFlag = (8 >>> 195 | 8 << ~195 + 1) & ~0;
        noArgIndex = Integer.reverse(1073741824);
        encryptedStrings2 = Long.reverse(-143114195578525899L);
        resultCheckFlag = (8388608 >>> 247 | 8388608 << ~247 + 1) & ~0;
        classNameKey = (-2147483647 >>> 223 | -2147483647 << ~223 + 1) & ~0;
        classNameSize = Long.reverse(2883304754014447413L);
        descriptorKey = Long.reverse(-3026418949592973312L);
        formatArgCount = 512 >>> 167 | 512 << -167;
        encryptedCount = Long.reverse(2883304754014447413L);
        handlerTableSize = Long.reverse(-3026418949592973312L);
        decryptedCount = Integer.reverse(0);
        keyMaskA = Integer.reverse(Integer.MIN_VALUE);
        separatorKeyLow = Integer.reverse(Integer.MIN_VALUE);
        constructorArgCount = 0 >>> 140 | 0 << -140;
        senderErrorIndex = Integer.reverse(-1610612736);
        senderErrorMask = (-1 >>> 117 | -1 << ~117 + 1) & ~0;
        senderErrorKey = Long.reverse(-143114195578525899L);
        logPrefixIndex = Integer.reverse(1610612736);
        logPrefixMask = Integer.reverse(-1);
        logPrefixKey = Long.reverse(-143114195578525899L);
        logSenderIndex = (234881024 >>> 153 | 234881024 << ~153 + 1) & ~0;
        logSenderSeed = Long.reverse(2883304754014447413L);
        logSenderMask = Long.reverse(-3026418949592973312L);
        suffixIndex = 8 >>> 0 | 8 << -0;
        logAsyncSeed = Long.reverse(2883304754014447413L);
        logAsyncMask = Long.reverse(-3026418949592973312L);
        logArgCount = Integer.reverse(0);
        tailKeyHigh = Integer.reverse(-1879048192);
        tailKeyLow = (603979776 >>> 26 | 603979776 << -26) & ~0;
        cacheExpirySeconds = Long.reverse(-6917529027641081856L);
        decryptCache = new String[tailKeyHigh];
        decryptedStrings = new String[tailKeyLow];
        initEncryptedStrings();
        activeKeys = ConcurrentHashMap.newKeySet();
        recentRuns = Caffeine.newBuilder().expireAfterWrite(cacheExpirySeconds, TimeUnit.SECONDS).build();
    }

    public CommandExecutor2(String name) {
        this.delay = defaultDelay;
        this.cooldown = defaultCooldown;
        this.deduplicate = cipherKeyLong != 0;
        this.name = name;
        this.aliases = new ArrayList<>();
        this.blockedNames = new ArrayList<>();
    }

    public void addAliases(String... aliases) {
        for (String alias : aliases) {
            this.aliases.add(alias.toLowerCase(Locale.ENGLISH));
        }
    }

    public void addAlias(String alias) {
        this.blockedNames.add(alias.toLowerCase(Locale.ENGLISH));
    }

    public CommandExecutor2<T> enableAsync() {
        this.async = asyncFlag != 0;
        return this;
    }

    protected boolean shouldRun(CommandSender2 sender, String label, String[] args, boolean flag) {
        if (blockedNames.isEmpty()) {
            return keyMaskA != 0;
        } else {
            for (String blocked : blockedNames) {
                if (sender.test(blocked)) {
                    return separatorKeyLow != 0;
                }
            }
            return CommandExecutor2.constructorArgCount != 0;
        }
    }

    public void onRegister() {
    }

    public CommandLifecycle register(BungeePluginWrapper<?> plugin) {
        this.plugin = (T) plugin;
        this.provider = this.plugin.getPlayerRegistry();
        CommandLifecycle lifecycle = this.provider.registerCommand(this);
        lifecycle.enable();
        onRegister();
        return lifecycle;
    }

    public final void runCommand(CommandSender2 sender, String name, String[] args) {
        if (!this.shouldRun(sender, name, args, limit != 0)) {
            return;
        }
        Runnable runnable = () -> {
            if (sender instanceof AuthPlayer && !((AuthPlayer) sender).isAuthenticated()) {
                return;
            }
            try {
                this.execute(sender, name, args);
            } catch (Exception e) {
                sender.sendMessage2(senderErrorMessage(senderErrorIndex & senderErrorMask, senderErrorKey));
                Logger2.error(logPrefix(logPrefixIndex & logPrefixMask, logPrefixKey) + name.toLowerCase(Locale.ENGLISH) + logSenderPart(logSenderIndex, logSenderSeed ^ logSenderMask) + sender.getName() + logAsyncPart(suffixIndex, logAsyncSeed ^ logAsyncMask) + async, e, new Object[logArgCount]);
            }
        };
        if (async) {
            plugin.getScheduler(methodAccessibleFlag != 0).runTask(runnable);
        } else {
            runnable.run();
        }

    }

    public final void runThrottled(CommandSender2 source, String name, String[] args) {
        StringBuilder throttleKey = (new StringBuilder(throttleKeyPrefix(accessibleFlag, throttleKeySeed ^ methodKeyLong)));
        throttleKey.append(source.getName().toLowerCase(Locale.ENGLISH));
        if (source instanceof AuthPlayer) {
            Object lastUse = recentRuns.getIfPresent(throttleKey.toString());
            long currentTime = System.currentTimeMillis();
            if (lastUse != null && (double)(currentTime - (Long)lastUse) <= this.cooldown * 1000.0) {
                return;
            }
            recentRuns.put(throttleKey.toString(), currentTime);
        }
        if (this.deduplicate && !activeKeys.add(throttleKey.toString())) {
            return;
        }
        try {
            this.runCommand(source, name, args);
        } finally {
            activeKeys.remove(throttleKey.toString());
        }
    }

    public final void dispatch(Object source, String name, boolean authenticated, String label, String[] args) {
        String commandKey = dispatchKeyPrefix(fileParamIndex, secondFileParamIndex ^ mapParamIndex) + name.toLowerCase(Locale.ENGLISH);
        if (authenticated) {
            Object lastUse = recentRuns.getIfPresent(commandKey);
            long currentTime = System.currentTimeMillis();
            if (lastUse != null && (double)(currentTime - (Long)lastUse) <= this.cooldown * 1000.0) {
                return;
            }
            recentRuns.put(commandKey, currentTime);
        }

        if (this.deduplicate && !activeKeys.add(commandKey)) {
            return;
        }

        try {
            CommandSender2 sender = authenticated ? this.provider.getPlayer(source) : this.provider.getConfig();
            this.runCommand(sender, label, args);
        } finally {
            activeKeys.remove(commandKey);
        }

    }

    @Nullable
    public final List<String> dispatchWithResult(Object player, String inputName, boolean authenticated, String label, String[] args) {
        String commandKey = resultKeyPrefix(CommandExecutor2.noArgIndex, CommandExecutor2.encryptedStrings2) + inputName.toLowerCase(Locale.ENGLISH);
        if (authenticated) {
            Object last = CommandExecutor2.recentRuns.getIfPresent(commandKey);
            long now = System.currentTimeMillis();
            if (last != null && (double)(now - (long)last) <= this.cooldown) {
                return null;
            }
            CommandExecutor2.recentRuns.put(commandKey, now);
        }

        if (this.deduplicate && !CommandExecutor2.activeKeys.add(commandKey)) {
            return null;
        }

        List<String> result;
        try {
            CommandSender2 commandSender = authenticated ? this.provider.getPlayer(player) : this.provider.getConfig();
            result = this.runWithResult(commandSender, label, args);
        } finally {
            CommandExecutor2.activeKeys.remove(commandKey);
        }
        return result;
    }

    private List<String> runWithResult(CommandSender2 sender, String inputName, String[] args) {
        if (!shouldRun(sender, inputName, args, resultCheckFlag != 0)) {
            return null;
        }
        try {
            return this.handle(sender, inputName, args);
        } catch (Exception e) {
            sender.sendMessage2(resultErrorMessage(classNameKey, classNameSize ^ CommandExecutor2.descriptorKey));
            Logger2.error(resultLogPrefix(formatArgCount, encryptedCount ^ handlerTableSize) + inputName.toLowerCase(Locale.ENGLISH), e, new Object[decryptedCount]);
            return null;
        }
    }

    protected List<String> handle(CommandSender2 sender, String name, String[] args) {
        return null;
    }

    protected abstract void execute(CommandSender2 sender, String label, String[] args);

    private static Object bootstrap(MethodHandles.Lookup lookup, String callName, MethodType callType) {
        try {
            Class myClass = CommandExecutor2.class;
            MethodType targetType = MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 4, 65), myClass.getClassLoader());
            // the string decoder is looked up by its name "a"
            MethodHandle mh = lookup.findStatic(myClass, new String(new byte[]{97}, StandardCharsets.UTF_8), targetType);
            return new MutableCallSite(mh.asType(callType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 4, 65) + callName + StringDecoder7.F("", (byte) 4, 70) + callType.toString(), e);
        }
    }

    private static String a(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = keySeed ^ 0x6bL ^ 0xcd757882f2622262L;
        if (decryptCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 17, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte)((int)(key << 8 * byteIndex >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptCache[index];
    }

    private static void initEncryptedStrings() {
        try {
            cipherKeyBits = -5987645253527420908L;
            long key = cipherKeyBits ^ 0xcd757882f2622262L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte)((int)(key << byteIndex * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int passes = 1;
            for (int pass = 0; pass < passes; ++pass) {
                switch (pass) {
                    case 0:
                        decryptedStrings[0] = StringDecoder7.B("", (byte) 123, 66);
                        decryptedStrings[1] = StringDecoder7.B("", (byte) 123, 66);
                        decryptedStrings[2] = StringDecoder7.F("", (byte) 123, 70);
                        decryptedStrings[3] = StringDecoder7.D("", (byte) 123, 68);
                        decryptedStrings[4] = StringDecoder7.F("", (byte) 123, 70);
                        decryptedStrings[5] = StringDecoder7.F("", (byte) 123, 70);
                        decryptedStrings[6] = StringDecoder7.A("", (byte) 123, 65);
                        decryptedStrings[7] = StringDecoder7.A("", (byte) 123, 65);
                        decryptedStrings[8] = StringDecoder7.D("", (byte) 123, 68);
                        break;
                    case 1:
                        decryptedStrings[0] = StringDecoder7.A("", (byte) 123, 65);
                        decryptedStrings[1] = StringDecoder7.F("", (byte) 123, 70);
                        decryptedStrings[2] = StringDecoder7.D("", (byte) 123, 68);
                        decryptedStrings[3] = StringDecoder7.E("", (byte) 123, 69);
                        decryptedStrings[4] = StringDecoder7.A("", (byte) 123, 65);
                        decryptedStrings[5] = StringDecoder7.C("", (byte) 123, 67);
                        decryptedStrings[6] = StringDecoder7.C("", (byte) 123, 67);
                        decryptedStrings[7] = StringDecoder7.B("", (byte) 123, 66);
                        decryptedStrings[8] = StringDecoder7.C("", (byte) 123, 67);
                        break;
                    case 2:
                        decryptedStrings[0] = StringDecoder7.F("", (byte) 123, 70);
                        break;
                    case 4:
                        decryptedStrings[0] = StringDecoder7.A("", (byte) 123, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each of the following resolves one encrypted string through a lazily linked call site.
    private static String dispatchKeyPrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(CommandExecutor2.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String resultKeyPrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String senderErrorMessage(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String logPrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String logSenderPart(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String logAsyncPart(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String throttleKeyPrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resultErrorMessage(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resultLogPrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds the linked call site or linkage error for each lookup cell.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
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
