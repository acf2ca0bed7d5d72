/*
 * Gates and runs a subclass's command logic. Each call is checked against permission nodes, an
 * optional cooldown kept in an expiring cache, and an optional lock that drops a call while the
 * same key is still running; the subclass's handle then runs inline or through the host's
 * scheduler. runCommand keys its cooldown and lock on the sender's name. dispatchFor and
 * queryCommand key them on the label and get the sender from the registry; queryCommand returns
 * tab completions rather than running the command. The cooldown cache and running-key set are
 * static, so every instance shares them. register must run before the source-based entry points or
 * async execution, because it sets config and registry.
 */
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

public abstract class CommandModule<T extends HostContext<?>> {

    /**
     * Maps a cooldown key to the time in milliseconds of the last call that got through; entries
     * drop out a fixed number of seconds after they are written, whatever the module's own
     * cooldown is.
     */
    private static final Cache<String, Long> cooldownCache;
    /**
     * Keys of calls now in progress for modules with lockExecution set; a concurrent set, so add
     * returns false when another thread already holds the key.
     */
    private static final Set<String> runningKeys;
    private static double defaultCooldown = Double.longBitsToDouble(Long.reverse(2044L));
    private static double defaultAmount;
    private static int defaultLockExecution;
    private static int asyncEnabledValue;
    private static int noPermissionsResult;
    private static int permittedResult;
    private static int deniedResult;
    private static int executeCheckFlag;
    private static int tabCheckFlag;
    private static int asyncSchedulerFlag;
    private static int senderKeyIndex;
    private static long senderKeySeed;
    private static long senderKeyMask;
    private static int queryKeyIndex;
    private static long queryKeySeed;
    private static long queryKeyMask;
    private static int dispatchKeyIndex;
    private static long dispatchKeySeed;
    private static int errorMessageIndex;
    private static long errorMessageSeed;
    private static long errorMessageMask;
    private static int logCommandIndex;
    private static long logCommandSeed;
    private static long logCommandMask;
    private static int logSenderIndex;
    private static long logSenderSeed;
    private static int logAsyncIndex;
    private static int logAsyncIndexMask;
    private static long logAsyncSeed;
    private static int logArgsSize;
    private static int tabErrorMessageIndex;
    private static long tabErrorMessageSeed;
    private static long tabErrorMessageMask;
    private static int tabLogIndex;
    private static long tabLogSeed;
    private static int tabLogArgsSize;
    private static int decodedStringsSize;
    private static int encodedStringsSize;
    private static long stringKeySeed;
    private static long cooldownExpirySeconds;
    /**
     * Per-index cache for method a; a null slot means that entry has not been decrypted yet.
     */
    private static String[] decodedStrings;
    /**
     * Encoded entries that method a Base64-decodes and then decrypts; the static initializer fills
     * it through initDecoders.
     */
    private static String[] initEncodedStrings;

    /**
     * The host passed to register, cast to T; null until register runs, and the async branch of
     * executeGuarded calls it.
     */
    protected T config;
    private String name;
    private List<String> aliases;
    private List<String> permissionNodes;
    private boolean async;
    private boolean lockExecution;
    /**
     * Cooldown in seconds: runCommand and dispatchFor compare it, times 1000, against elapsed
     * milliseconds.
     */
    private double cooldown = defaultCooldown;
    private String usage;

    /**
     * Only stored and returned here; nothing in this class reads it for its own logic.
     */
    private double amount;

    /**
     * Taken from the host in register; dispatchFor and queryCommand use it to resolve the sender,
     * so they need register to have run first.
     */
    private AccountRepository registry;

    // Encoded constants and the encrypted string table, set up before the caches are built
    static {
        defaultAmount = Double.longBitsToDouble(Long.reverse(6456360425798341628L));
        defaultLockExecution = (2 >>> 33 | 2 << ~33 + 1) & ~0;
        asyncEnabledValue = (4 >>> 98 | 4 << -98) & ~0;
        dispatchKeyIndex = Integer.reverse(0);
        dispatchKeySeed = Long.reverse(-5814331746451062369L);
        senderKeyIndex = (8388608 >>> 119 | 8388608 << ~119 + 1) & ~0;
        senderKeySeed = Long.reverse(-2787912796858089057L);
        senderKeyMask = Long.reverse(8502796096475496448L);
        executeCheckFlag = Integer.reverse(0);
        asyncSchedulerFlag = (262144 >>> 18 | 262144 << ~18 + 1) & ~0;
        queryKeyIndex = (65536 >>> 175 | 65536 << -175) & ~0;
        queryKeySeed = Long.reverse(-2787912796858089057L);
        queryKeyMask = Long.reverse(8502796096475496448L);
        tabCheckFlag = Integer.reverse(Integer.MIN_VALUE);
        tabErrorMessageIndex = 12582912 >>> 150 | 12582912 << -150;
        tabErrorMessageSeed = Long.reverse(-2787912796858089057L);
        tabErrorMessageMask = Long.reverse(8502796096475496448L);
        tabLogIndex = (16384 >>> 172 | 16384 << -172) & ~0;
        tabLogSeed = Long.reverse(-5814331746451062369L);
        tabLogArgsSize = Integer.reverse(0);
        noPermissionsResult = Integer.reverse(Integer.MIN_VALUE);
        permittedResult = 4 >>> 226 | 4 << -226;
        deniedResult = 0 >>> 79 | 0 << -79;
        errorMessageIndex = Integer.reverse(-1610612736);
        errorMessageSeed = Long.reverse(-2787912796858089057L);
        errorMessageMask = Long.reverse(8502796096475496448L);
        logCommandIndex = Integer.reverse(1610612736);
        logCommandSeed = Long.reverse(-2787912796858089057L);
        logCommandMask = Long.reverse(8502796096475496448L);
        logSenderIndex = Integer.reverse(-536870912);
        logSenderSeed = Long.reverse(-5814331746451062369L);
        logAsyncIndex = (8192 >>> 170 | 8192 << -170) & ~0;
        logAsyncIndexMask = Integer.reverse(-1);
        logAsyncSeed = Long.reverse(-5814331746451062369L);
        logArgsSize = (0 >>> 95 | 0 << -95) & ~0;
        decodedStringsSize = (75497472 >>> 23 | 75497472 << -23) & ~0;
        encodedStringsSize = 150994944 >>> 184 | 150994944 << -184;
        cooldownExpirySeconds = Long.reverse(-6917529027641081856L);
        // Both arrays must exist before initDecoders, which writes into initEncodedStrings.
        decodedStrings = new String[decodedStringsSize];
        initEncodedStrings = new String[encodedStringsSize];
        // A failure in here is rethrown unchanged out of the static initializer, so the class
        // fails to initialise and the cache and set below are never built.
        initDecoders();
        runningKeys = ConcurrentHashMap.newKeySet();
        // Expiry is after write, so an entry lives for cooldownExpirySeconds from its latest put.
        // If a module's cooldown is longer than that, the entry is gone before the cooldown ends
        // and the call is let through early.
        cooldownCache = Caffeine.newBuilder().expireAfterWrite(cooldownExpirySeconds, TimeUnit.SECONDS).build();
    }

    /**
     * Aliases and permission nodes start as fresh empty mutable lists, so addAliases and
     * addPermission work without setters; cooldown was already set from defaultCooldown by its
     * field initializer.
     */
    public CommandModule(String name) {
        this.amount = defaultAmount;
        lockExecution = defaultLockExecution != 0;
        this.name = name;
        this.aliases = new ArrayList<>();
        this.permissionNodes = new ArrayList<>();
    }

    /**
     * Builds a DES key from stringKeySeed, sets up a decrypting cipher, and fills
     * initEncodedStrings with one entry per index from StringDecoder7. Any exception is rethrown
     * unchanged through rethrow.
     */
    private static void initDecoders() {
        try {
            stringKeySeed = -468302409134050661L;
            long key = stringKeySeed ^ 0x6DECA4623CD2A0AFL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the 64-bit key into eight bytes, most significant first: a key of
            // 0x0102030405060708 gives bytes 01, 02, …, 08. Shifting left by k*8 and then unsigned
            // right by 56 isolates byte k.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; k++) keyBytes[k] = (byte) (key << (k * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // With count at 1 the loop makes a single pass with idx 0, so case 0 is the branch
            // that fills slots 0 to 8.
            int count = 1;
            for (int idx = 0; idx < count; idx++) {
                switch (idx) {
                    case 0: {
                        initEncodedStrings[0] = StringDecoder7.A("",
                                (byte) 8, 65);
                        initEncodedStrings[1] = StringDecoder7.A("",
                                (byte) 8, 65);
                        initEncodedStrings[2] = StringDecoder7.B("",
                                (byte) 8, 66);
                        initEncodedStrings[3] = StringDecoder7.F("",
                                (byte) 8, 70);
                        initEncodedStrings[4] = StringDecoder7.B("",
                                (byte) 8, 66);
                        initEncodedStrings[5] = StringDecoder7.C("",
                                (byte) 8, 67);
                        initEncodedStrings[6] = StringDecoder7.E("",
                                (byte) 8, 69);
                        initEncodedStrings[7] = StringDecoder7.B("",
                                (byte) 8, 66);
                        initEncodedStrings[8] = StringDecoder7.A("",
                                (byte) 8, 65);
                        break;
                    }
                    case 1: {
                        initEncodedStrings[0] = StringDecoder7.F("",
                                (byte) 8, 70);
                        initEncodedStrings[1] = StringDecoder7.F("",
                                (byte) 8, 70);
                        initEncodedStrings[2] = StringDecoder7.B("",
                                (byte) 8, 66);
                        initEncodedStrings[3] = StringDecoder7.C("",
                                (byte) 8, 67);
                        initEncodedStrings[4] = StringDecoder7.D("",
                                (byte) 8, 68);
                        initEncodedStrings[5] = StringDecoder7.E("",
                                (byte) 8, 69);
                        initEncodedStrings[6] = StringDecoder7.D("",
                                (byte) 8, 68);
                        initEncodedStrings[7] = StringDecoder7.B("",
                                (byte) 8, 66);
                        initEncodedStrings[8] = StringDecoder7.D("",
                                (byte) 8, 68);
                        break;
                    }
                    case 2: {
                        initEncodedStrings[0] = StringDecoder7.B("",
                                (byte) 8, 66);
                        break;
                    }
                    case 4: {
                        initEncodedStrings[0] = StringDecoder7.B("",
                                (byte) 8, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared$) {
            // rethrow is declared to return a RuntimeException, so the compiler accepts this
            // throw; in fact it throws the caught Throwable itself, checked or not.
            throw rethrow(undeclared$);
        }
    }

    // Decrypts and caches an entry of the string table; linked by name from the call-site bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each call site passes its own seed, and the key comes from that seed XOR two fixed
        // constants, so different indexes can use different keys.
        long key = seed ^ 0x6eL ^ 0x6deca4623cd2a0afL;
        // Decryption happens only on the first request for an index; later calls return the stored
        // string. Access is unsynchronised, so two first calls may both decrypt and store the same
        // value.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 12, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; k++) keyBytes[k] = (byte) (key << (k * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted with a zero IV, and read as UTF-8. A bad
            // padding or block size propagates as the declared checked exception.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(initEncodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Bootstrap for the string call sites: binds them to the decrypting method above
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds the static method named by the byte array and adapts it with asType to the call
        // site's requested type (int, long) returning String. It is then wrapped in a
        // MutableCallSite; any lookup failure becomes a RuntimeException carrying the name and
        // type.
        try {
            return new MutableCallSite(lookup.findStatic(CommandModule.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                            (byte) 82, 65), CommandModule.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 82, 67) + name + StringDecoder7.A("", (byte) 82, 65)
                    + type.toString(), e);
        }
    }

    /**
     * Order matters here: config and registry are set before the registry registers this module,
     * and onInit runs only after the returned listener is enabled.
     */
    public LoginListener2 register(HostContext<?> host) {
        // Unchecked cast: a host of the wrong kind fails only later, where config is used as T.
        config = (T) host;
        registry = config.getPluginExtras();
        LoginListener2 listener = registry.registerCommand(this);
        listener.enable();
        onInit();
        return listener;
    }

    /**
     * Hook for subclasses, called once per register after the listener is enabled; empty by
     * default.
     */
    public void onInit() {
    }

    public final void runCommand(CommandSender3 sender, String commandLabel, String[] args) {
        // The prefix comes from a class-wide constant, so the key depends only on the lowercased
        // sender name. Every module instance shares one cooldown timestamp and one lock per
        // sender.
        String key = lookupString0(senderKeyIndex, senderKeySeed ^ senderKeyMask) + sender.getName().toLowerCase(Locale.ENGLISH);
        // Players are throttled per name; console and other senders are not
        if (sender instanceof AuthPlayer) {
            Long ifPresent = cooldownCache.getIfPresent(key);
            long currentTimeMillis = System.currentTimeMillis();
            // Example with cooldown 3.0: a call at 10000 ms is stored, and a call at 12500 has
            // 2500 <= 3000, so it is dropped silently. A call at 13001 has 3001 > 3000, so it runs
            // and stores 13001. Dropped calls do not refresh the stamp.
            if (ifPresent != null && currentTimeMillis - ifPresent <= cooldown * 1000.0) return;
            cooldownCache.put(key, currentTimeMillis);
        }
        // The return comes before the try, so a call rejected by the lock never removes the key
        // that the running call holds.
        if (lockExecution && (!runningKeys.add(key))) return;

        // If async is set, executeGuarded returns once the task is handed off, so the key is
        // removed before handle actually runs.
        try {
            executeGuarded(sender, commandLabel, args);
        } finally {
            runningKeys.remove(key);
        }
    }

    /**
     * Returns null when the permission check fails, when tabComplete throws (after telling the
     * sender and logging), or when tabComplete itself returns null.
     */
    private List<String> executeForList(CommandSender3 sender, String commandLabel, String[] args) {
        if (!checkPermissions(sender, commandLabel, args, tabCheckFlag != 0)) return null;

        try {
            return tabComplete(sender, commandLabel, args);
        } catch (Exception e) {
            sender.sendMessage3(lookupString7(tabErrorMessageIndex, tabErrorMessageSeed ^ CommandModule.tabErrorMessageMask));
            ErrorLogger.error(lookupString8(tabLogIndex, tabLogSeed) + commandLabel.toLowerCase(Locale.ENGLISH), e, new Object[tabLogArgsSize]);
        }
        return null;
    }

    /**
     * Keys the cooldown and lock on the lowercased label rather than the sender, so all sources
     * share one timestamp per label. The permission argument fills executeGuarded's label
     * parameter.
     */
    public final void dispatchFor(Object source, String commandLabel, boolean useCooldown, String permission, String[] args) {
        String cooldownKey = lookupString2(dispatchKeyIndex, dispatchKeySeed) + commandLabel.toLowerCase(Locale.ENGLISH);
        if (useCooldown) {
            Long ifPresent = cooldownCache.getIfPresent(cooldownKey);
            long currentTimeMillis = System.currentTimeMillis();
            if (ifPresent != null && currentTimeMillis - ifPresent <= cooldown * 1000.0) return;
            cooldownCache.put(cooldownKey, currentTimeMillis);
        }
        if (lockExecution && !runningKeys.add(cooldownKey)) return;

        try {
            // useCooldown also picks the sender: true resolves it from source through the
            // registry, false uses the registry's default sender.
            executeGuarded(useCooldown ? registry.getSender(source) : registry.getDefaultSender(), permission, args);
        } finally {
            runningKeys.remove(cooldownKey);
        }
    }

    /**
     * Follows the same key, cooldown and lock steps as dispatchFor, but returns completions. It
     * returns null when throttled, when the key is already running, or whenever executeForList
     * returns null.
     */
    @Nullable
    public final List<String> queryCommand(Object source, String commandLabel, boolean useCooldown, String permission, String[] args) {
        String cooldownKey = lookupString1(queryKeyIndex, queryKeySeed ^ CommandModule.queryKeyMask) + commandLabel.toLowerCase(Locale.ENGLISH);
        if (useCooldown) {
            Long ifPresent = cooldownCache.getIfPresent(cooldownKey);
            long currentTimeMillis = System.currentTimeMillis();
            if (ifPresent != null && currentTimeMillis - ifPresent <= cooldown) return null;
            cooldownCache.put(cooldownKey, currentTimeMillis);
        }
        if (lockExecution && !runningKeys.add(cooldownKey)) return null;

        try {
            return executeForList(useCooldown ? registry.getSender(source) : registry.getDefaultSender(), permission, args);
        } finally {
            runningKeys.remove(cooldownKey);
        }
    }

    /**
     * Default gives no completions; subclasses override it to supply them.
     */
    protected List<String> tabComplete(CommandSender3 sender, String commandLabel, String[] args) {
        return null;
    }

    /**
     * Subclass command body. Any Exception it throws is caught in executeGuarded, reported to the
     * sender and logged, and never reaches the caller.
     */
    protected abstract void handle(CommandSender3 sender, String commandLabel, String[] args);

    /**
     * Each alias is stored lowercased in English locale; duplicates are kept, and a null alias
     * throws.
     */
    public void addAliases(String... aliases) {
        for (String alias : aliases) this.aliases.add(alias.toLowerCase(Locale.ENGLISH));
    }

    public void addPermission(String permission) {
        this.permissionNodes.add(permission.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Here only the sender and the node list decide the result: the sender passes on the first
     * node it holds. The label, args and flag are there for subclasses that override this.
     */
    protected boolean checkPermissions(CommandSender3 sender, String commandLabel, String[] args, boolean useCooldown) {
        // With no nodes the outcome is the fixed noPermissionsResult constant, not a check against
        // the sender.
        if (this.permissionNodes.isEmpty()) return noPermissionsResult != 0;
        for (String permission : this.permissionNodes)
            if (sender.hasPermission(permission)) return permittedResult != 0;
        return deniedResult != 0;
    }

    /**
     * Permission is checked on the calling thread before any scheduling. The body below then runs
     * inline, or later through the host when async is set.
     */
    public final void executeGuarded(CommandSender3 sender, String commandLabel, String[] args) {
        if (!checkPermissions(sender, commandLabel, args, executeCheckFlag != 0)) return;

        Runnable runnable = () -> {
            // Checked when the task runs, not when it is queued, so a player who stops being
            // active before an async task starts is skipped with no message.
            if (sender instanceof AuthPlayer && (!((AuthPlayer) sender).isActive())) return;
            try {
                handle(sender, commandLabel, args);
            } catch (Exception e) {
                sender.sendMessage3(lookupString3(errorMessageIndex, errorMessageSeed ^ errorMessageMask));
                // The log line joins the lowercased label, the sender's name and the async flag
                // with table strings in between; the empty Object array supplies no format
                // arguments.
                ErrorLogger.error(lookupString4(logCommandIndex, logCommandSeed ^ logCommandMask) + commandLabel.toLowerCase(Locale.ENGLISH)
                        + lookupString5(logSenderIndex, logSenderSeed) + sender.getName() + lookupString6(logAsyncIndex & logAsyncIndexMask, logAsyncSeed)
                        + async, e, new Object[logArgsSize]);
            }
        };
        // The async path gets its runner from config, so register must have run first or this
        // throws NullPointerException.
        if (async) config.setEnabled(asyncSchedulerFlag != 0).execute(runnable);
        else runnable.run();
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live list, so callers' changes reach this module directly.
     */
    public List<String> getAliases() {
        return aliases;
    }

    public boolean isAsync() {
        return async;
    }

    public List<String> getPermissionNodes() {
        return permissionNodes;
    }

    public double getCooldown() {
        return cooldown;
    }

    public String getUsage() {
        return usage;
    }

    public double getAmount() {
        return amount;
    }

    public AccountRepository getRegistry() {
        return registry;
    }

    public T getConfig() {
        return config;
    }

    public CommandModule<T> setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Stores the list as given, without the lowercasing that addAliases applies; a later
     * addAliases adds to this same list.
     */
    public CommandModule<T> setAliases(List<String> aliases) {
        this.aliases = aliases;
        return this;
    }

    public CommandModule<T> setPermissionNodes(List<String> permissionNodes) {
        this.permissionNodes = permissionNodes;
        return this;
    }

    /**
     * Value is in seconds; runCommand and dispatchFor scale it by 1000 to compare with millisecond
     * stamps.
     */
    public CommandModule<T> setCooldown(double cooldown) {
        this.cooldown = cooldown;
        return this;
    }

    public boolean isLockExecution() {
        return lockExecution;
    }

    public CommandModule<T> setLockExecution(boolean lockExecution) {
        this.lockExecution = lockExecution;
        return this;
    }

    public CommandModule<T> setUsage(String usage) {
        this.usage = usage;
        return this;
    }

    public CommandModule<T> setAmount(double amount) {
        this.amount = amount;
        return this;
    }

    /**
     * Turns async on only if asyncEnabledValue is non-zero; nothing here turns it off again.
     */
    public CommandModule<T> enableAsync() {
        async = asyncEnabledValue != 0;
        return this;
    }

    /**
     * Throws the given Throwable unchanged, whether checked or not; the RuntimeException return
     * type lets callers write throw rethrow(e). It never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Resolves the bootstrap method handle once and keeps it in cell 1. A lookup failure is turned
     * into a LinkageError, stored in that cell and thrown again on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CommandModule.class,
                        "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // get returns the stored handle or throws the stored error, so one failed lookup is never
        // retried.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type every string site must have: (int, long) returning String, which site checks and
     * invokeExact relies on.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Links its call site once into cell 0 through the bootstrap, then calls its target with index
     * and mask. Each lookupString method follows this pattern with its own cell: 0 and 2 to 9,
     * since cell 1 holds the bootstrap handle.
     */
    private static String lookupString0(int index, long mask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly (int, long) to String, which the String cast and the
            // parameter types provide; any other shape throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            // pass throws the target's exception unchanged, so the checked exceptions of method a
            // reach the caller unwrapped.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString1(int index, long mask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString2(int index, long mask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString3(int index, long mask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString4(int index, long mask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString5(int index, long mask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString6(int index, long mask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString7(int index, long mask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String lookupString8(int index, long mask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds, per slot, either a linked value or the LinkageError from trying to link it. The first
     * result stored in a slot stays there, so every later call sees the same handle, site or
     * error.
     */
    private static final class CallSiteLinkage {
        /**
         * Ten slots: 0 and 2 to 9 for the string sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot; a thread that loses the race gets the
         * winner's entry back instead of its own.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error on every call, so callers need no separate error check.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments must be lookup, name and MethodType in that order. The result must be a
         * CallSite whose target type equals arguments[2]; Errors pass through and any other
         * failure becomes BootstrapMethodError.
         */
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

        /**
         * Rejects a bootstrap with fewer than two parameters or one not starting with a Lookup.
         * The bootstrap's result is passed through an identity handle of the class in
         * arguments[2], which makes it that type.
         */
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

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise IllegalAccess,
         * NoSuchMethod and NoSuchField map to their Error forms, other failures become
         * IncompatibleClassChangeError, and the cause is set to the original cause or the
         * exception itself.
         */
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

        /**
         * Same unchecked rethrow as the outer rethrow: throws the Throwable as is and never
         * returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
