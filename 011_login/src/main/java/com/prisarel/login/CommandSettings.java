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

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Accessors(chain = true)
public abstract class CommandSettings<T extends PluginContext<?>> {
    private static final Cache<String, Long> cooldownCache;
    private static final Set<String> runningKeys;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long stringKeySeed;
    private static double defaultCooldown = Double.longBitsToDouble(Long.reverse(2044L));
    private static double defaultPriority;
    private static int defaultPreventReentry;
    private static int defaultAsync;
    private static int executeKeyIndex;
    private static long executeKeyPart;
    private static long executeKeyMask;
    private static int dispatchKeyIndex;
    private static long dispatchKeyPart;
    private static long dispatchKeyMask;
    private static int runFlag;
    private static int defaultRunAsyncFlag;
    private static int suggestKeyIndex;
    private static long suggestKeyPart;
    private static long suggestKeyMask;
    private static int suggestFlag;
    private static int suggestErrorIndex;
    private static int suggestErrorIndexMask;
    private static long suggestErrorKey;
    private static int suggestLogIndex;
    private static long suggestLogKey;
    private static int suggestErrorArgCount;
    private static int defaultHasPermissions;
    private static int defaultAllowOnMatch;
    private static int defaultPermissionFallback;
    private static int runErrorIndex;
    private static long runErrorKeyPart;
    private static long runErrorKeyMask;
    private static int runLogHeadIndex;
    private static int runLogHeadIndexMask;
    private static long runLogHeadKey;
    private static int runLogSenderIndex;
    private static long runLogSenderKeyPart;
    private static long runLogSenderKeyMask;
    private static int runLogAsyncIndex;
    private static int runLogAsyncIndexMask;
    private static long runLogAsyncKey;
    private static int errorArgCount;
    private static int decryptedStringCount;
    private static int encryptedStringCount;
    private static long cooldownCacheSeconds;

    protected T owner;
    private SchedulerHandle handler;
    @Setter
    private String name;
    @Setter
    private List<String> aliases;
    @Setter
    private double priority;
    @Setter
    private double cooldown;
    @Setter
    private List<String> permissions;
    private boolean async;
    @Setter
    private String usage;
    @Setter
    private boolean preventReentry;

    static {
        defaultPriority = Double.longBitsToDouble(Long.reverse(6456360425798341628L));
        defaultPreventReentry = 131072 >>> 81 | 131072 << -81;
        defaultAsync = (65536 >>> 144 | 65536 << ~144 + 1) & ~0;
        executeKeyIndex = Integer.reverse(0);
        executeKeyPart = Long.reverse(6151592308394211526L);
        executeKeyMask = Long.reverse(6341068275337658368L);
        dispatchKeyIndex = 32 >>> 133 | 32 << ~133 + 1;
        dispatchKeyPart = Long.reverse(6151592308394211526L);
        dispatchKeyMask = Long.reverse(6341068275337658368L);
        runFlag = (0 >>> 18 | 0 << -18) & ~0;
        defaultRunAsyncFlag = 256 >>> 72 | 256 << -72;
        suggestKeyIndex = Integer.reverse(1073741824);
        suggestKeyPart = Long.reverse(6151592308394211526L);
        suggestKeyMask = Long.reverse(6341068275337658368L);
        suggestFlag = Integer.reverse(Integer.MIN_VALUE);
        suggestErrorIndex = Integer.reverse(-1073741824);
        suggestErrorIndexMask = Integer.reverse(-1);
        suggestErrorKey = Long.reverse(963445537663400134L);
        suggestLogIndex = (524288 >>> 177 | 524288 << ~177 + 1) & ~0;
        suggestLogKey = Long.reverse(963445537663400134L);
        suggestErrorArgCount = (0 >>> 46 | 0 << -46) & ~0;
        defaultHasPermissions = Integer.reverse(Integer.MIN_VALUE);
        defaultAllowOnMatch = 1 >>> 96 | 1 << -96;
        defaultPermissionFallback = 0 >>> 121 | 0 << -121;
        runErrorIndex = (1073741825 >>> 126 | 1073741825 << -126) & ~0;
        runErrorKeyPart = Long.reverse(6151592308394211526L);
        runErrorKeyMask = Long.reverse(6341068275337658368L);
        runLogHeadIndex = Integer.reverse(1610612736);
        runLogHeadIndexMask = Integer.reverse(-1);
        runLogHeadKey = Long.reverse(963445537663400134L);
        runLogSenderIndex = Integer.reverse(-536870912);
        runLogSenderKeyPart = Long.reverse(6151592308394211526L);
        runLogSenderKeyMask = Long.reverse(6341068275337658368L);
        runLogAsyncIndex = Integer.reverse(268435456);
        runLogAsyncIndexMask = Integer.reverse(-1);
        runLogAsyncKey = Long.reverse(963445537663400134L);
        errorArgCount = (0 >>> 190 | 0 << -190) & ~0;
        decryptedStringCount = Integer.reverse(-1879048192);
        encryptedStringCount = Integer.reverse(-1879048192);
        cooldownCacheSeconds = Long.reverse(-6917529027641081856L);
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        loadEncryptedStrings();
        runningKeys = ConcurrentHashMap.newKeySet();
        cooldownCache = Caffeine.newBuilder().expireAfterWrite(cooldownCacheSeconds, TimeUnit.SECONDS).build();
    }

    public CommandSettings(String name) {
        this.priority = defaultPriority;
        this.cooldown = defaultCooldown;
        this.preventReentry = (defaultPreventReentry == 0 ? 0 : 1) != 0;
        this.name = name;
        this.aliases = new ArrayList<>();
        this.permissions = new ArrayList<>();
    }

    /**
     * Binds this command to the given plugin and registers it with the plugin's handle.
     *
     * @param plugin owning plugin
     * @return the registered command
     */
    public CachedCommand register(PluginContext<?> plugin) {
        owner = (T) plugin;
        handler = owner.getSchedulerHandle();
        CachedCommand cc = handler.register(this);
        cc.onClose();
        onRegister();
        return cc;
    }

    public void onRegister() {
    }

    public void addAliases(String... alias) {
        for (String string : alias) {
            aliases.add(string.toLowerCase(Locale.ENGLISH));
        }
    }

    public void addPermission(String permission) {
        permissions.add(permission.toLowerCase(Locale.ENGLISH));
    }

    public CommandSettings<T> enableAsync() {
        this.async = defaultAsync != 0;
        return this;
    }

    public final void executeFrom(Object obj, String name, boolean checkCooldown, String label, String[] args) {
        String id = executeKeyPrefix(executeKeyIndex, executeKeyPart ^ executeKeyMask)
                + name.toLowerCase(Locale.ENGLISH);
        if (checkCooldown) {
            Long lastPerformedAt = cooldownCache.getIfPresent(id);
            long now = System.currentTimeMillis();
            if (lastPerformedAt != null && (now - lastPerformedAt) <= cooldown * 1000.0) {
                return;
            }
            cooldownCache.put(id, now);
        }
        if (preventReentry && !runningKeys.add(id)) {
            return;
        }
        try {
            execute(checkCooldown ? handler.toSender(obj) : handler.defaultSender(), label, args);
        } finally {
            runningKeys.remove(id);
        }
    }

    public final void dispatch(CommandSender2 sender, String name, String[] args) {
        String id = dispatchKeyPrefix(dispatchKeyIndex, dispatchKeyPart ^ dispatchKeyMask)
                + sender.getName().toLowerCase(Locale.ENGLISH);
        if (sender instanceof Sender) {
            // per-sender cooldown
            Long lastPerformedAt = cooldownCache.getIfPresent(id);
            long now = System.currentTimeMillis();
            if (lastPerformedAt != null && (now - lastPerformedAt) <= cooldown * 1000.0) {
                return;
            }
            cooldownCache.put(id, now);
        }
        if (preventReentry && !runningKeys.add(id)) {
            return;
        }
        try {
            execute(sender, name, args);
        } finally {
            runningKeys.remove(id);
        }
    }

    @Nullable
    public final List<String> dispatchFrom(Object obj, String name, boolean checkCooldown, String label, String[] args) {
        String id = suggestKeyPrefix(suggestKeyIndex, suggestKeyPart ^ suggestKeyMask)
                + name.toLowerCase(Locale.ENGLISH);
        if (checkCooldown) {
            Long lastPerformedAt = cooldownCache.getIfPresent(id);
            long now = System.currentTimeMillis();
            if (lastPerformedAt != null && (now - lastPerformedAt) <= cooldown) {
                return null;
            }
            cooldownCache.put(id, now);
        }
        if (preventReentry && !runningKeys.add(id)) {
            return null;
        }
        try {
            return suggestSafely(checkCooldown ? handler.toSender(obj) : handler.defaultSender(), label, args);
        } finally {
            runningKeys.remove(id);
        }
    }

    public final void execute(CommandSender2 sender, String alias, String[] args) {
        if (!checkPermissions(sender, alias, args, runFlag != 0)) {
            return;
        }
        Runnable commandRunnable = () -> {
            if (sender instanceof Sender && !((Sender) sender).isActive()) {
                return;
            }
            try {
                run(sender, alias, args);
            } catch (Exception t) {
                sender.sendMessage(runErrorMessage(runErrorIndex, runErrorKeyPart ^ runErrorKeyMask));
                AuditLogger.error(runLogHead(runLogHeadIndex & runLogHeadIndexMask, runLogHeadKey)
                        + alias.toLowerCase(Locale.ENGLISH)
                        + runLogSender(runLogSenderIndex, runLogSenderKeyPart ^ runLogSenderKeyMask)
                        + sender.getName()
                        + runLogAsync(runLogAsyncIndex & runLogAsyncIndexMask, runLogAsyncKey) + async,
                        t, new Object[errorArgCount]);
            }
        };
        if (async) {
            owner.getScheduler(defaultRunAsyncFlag != 0).execute(commandRunnable);
        } else {
            commandRunnable.run();
        }
    }

    protected List<String> suggest(CommandSender2 sender, String name, String[] args) {
        return null;
    }

    protected abstract void run(CommandSender2 sender, String name, String[] args);

    protected boolean checkPermissions(CommandSender2 sender, String name, String[] args, boolean suggesting) {
        if (permissions.isEmpty()) {
            return defaultHasPermissions != 0;
        }
        for (String permission : permissions) {
            if (sender.hasPermission(permission)) {
                return defaultAllowOnMatch != 0;
            }
        }
        return defaultPermissionFallback != 0;
    }

    private List<String> suggestSafely(CommandSender2 sender, String alias, String[] args) {
        if (!checkPermissions(sender, alias, args, suggestFlag != 0)) {
            return null;
        }
        try {
            return suggest(sender, alias, args);
        } catch (Exception t) {
            sender.sendMessage(suggestErrorMessage(suggestErrorIndex & suggestErrorIndexMask, suggestErrorKey));
            AuditLogger.error(suggestLogHead(suggestLogIndex, suggestLogKey) + alias.toLowerCase(Locale.ENGLISH), t,
                    new Object[suggestErrorArgCount]);
            return null;
        }
    }

    // bootstrap for the string call sites; links them to the decryption method "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandSettings.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 117, 66),
                            CommandSettings.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 117, 69) + name
                    + StringDecoder7.C("", (byte) 117, 67) + type.toString(), e);
        }
    }

    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x1aL ^ 0x9f1844040af863acL;
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 77, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    private static void loadEncryptedStrings() {
        try {
            stringKeySeed = 7141929546417928874L;
            long key = stringKeySeed ^ 0x9f1844040af863acL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int keys = 1;
            for (int index = 0; index < keys; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 65, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 65, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 65, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 65, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String dispatchKeyPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(CommandSettings.class, "", bootstrapType()),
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String suggestKeyPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String runErrorMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String runLogHead(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String runLogSender(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String runLogAsync(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String executeKeyPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String suggestErrorMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String suggestLogHead(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // lazily linked call sites and handles, one cell each; a failed link is remembered and rethrown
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
