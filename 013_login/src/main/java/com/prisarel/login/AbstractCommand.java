/*
 * Base class for named commands with aliases, permissions, usage text, weight, cooldown and async
 * and no-concurrency flags, set through chained setters. attach binds a command to its owner and
 * registry; runCommand and prepare then apply a per-label cooldown and an optional no-concurrency
 * guard before running execute through dispatch, or before a permission check and complete.
 * Cooldown timestamps and running keys sit in static structures shared by every subclass. Message
 * and log text comes from static tables, fetched through method handles that are linked lazily and
 * cached per call site.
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

public abstract class AbstractCommand<T extends PluginHolder<?>> {

    /**
     * Static defaults read when each instance is created; the static initializer sets them before
     * any constructor runs.
     */
    private static double defaultWeight;
    private static double defaultCooldown;
    private static int startIndex;
    /**
     * Pairs of index and key values passed to the decodeText methods to fetch log, cache-key and
     * message text.
     */
    private static int errorMessageKey;
    private static int asyncDefault;
    private static int cacheSiteIndex;
    private static int asyncFlag;
    private static int syncSiteIndex;
    private static int errorSiteIndex;
    private static int grantValue;
    private static int runAsyncFlag;
    private static int logSiteIndex;
    private static int warnSiteIndex;
    private static int warnMask;
    private static int denyValue;
    private static int stepIndex;
    private static int suffixIndex;
    private static int decryptedStringCount;
    private static int encryptedStringCount;
    private static long cacheExpirySeconds;
    private static long seedKey;
    private static long msgKeyA;
    private static long msgKeyB;
    private static long cacheKeyA;
    private static long cacheKeyB;
    private static long logKeyA;
    private static long logKeyB;
    private static long timeKeyA;
    private static long timeKeyB;
    private static long stepKeyA;
    private static long stepKeyB;
    private static long suffixKeyA;
    private static long suffixKeyB;
    /**
     * encryptedStrings holds Base64 text filled during static initialization; decryptedStrings
     * caches the decoded result of each slot once a() has run for it.
     */
    private static final String[] encryptedStrings;
    private static final String[] decryptedStrings;
    /**
     * Keys of commands now running with preventConcurrent set; a concurrent set, so threads can
     * add and remove keys without locking.
     */
    private static final Set<String> runningCommands;
    /**
     * Last-use time in milliseconds per command key, dropped after cacheExpirySeconds from the
     * last write; an expired entry counts as never used.
     */
    private static final Cache<String, Long> cooldownCache;

    private String name;
    /**
     * Instance fields take the static defaults at construction, so a subclass only calls a setter
     * to change them.
     */
    private double weight = defaultWeight;
    private List<String> aliases;
    private List<String> permissions;
    private String usage;
    private double cooldown = defaultCooldown;
    private boolean async;
    private boolean preventConcurrent = asyncDefault != 0;

    /**
     * Set only by attach; prepare and runCommand dereference it, so attach must run before either
     * is called.
     */
    private CommandRegistry dispatcher;

    protected T owner;

    public void onLoad() {}

    public List<String> getPermissions() {
        return permissions;
    }

    public String getUsage() {
        return usage;
    }

    /**
     * When async is set, the work is handed to the owner's scheduler and this method returns
     * before execute finishes; otherwise execute runs on the caller's thread.
     */
    public final void dispatch(CommandSender2 sender, String label, String[] args) {
        Runnable runnable = () -> {
            // Checked inside the runnable, so a player who logs off before a scheduled task starts
            // is skipped.
            if (sender instanceof Player2 && !((Player2) sender).isOnline()) {
                return;
            }
            // Any exception from execute is caught here: the sender gets a fixed error message and
            // the log line holds the lowercased label, the sender's name and the async flag.
            try {
                execute(sender, label, args);
            } catch (Exception e) {
                sender.sendMessage(decodeText0(errorMessageKey, timeKeyB));
                Logger2.error(decodeText1(warnSiteIndex & warnMask, stepKeyA) + label.toLowerCase(Locale.ENGLISH) + decodeText2(stepIndex, stepKeyB) + sender.getName() + decodeText3(suffixIndex, suffixKeyA ^ suffixKeyB) + async, e);
            }
        };
        if (async) {
            // The boolean passed to the scheduler is fixed by the static runAsyncFlag and does not
            // depend on this command.
            owner.getScheduler().runTask(runAsyncFlag != 0, runnable);
        } else {
            runnable.run();
        }
    }

    public AbstractCommand<T> setCooldown(double cooldown) {
        this.cooldown = cooldown;
        return this;
    }

    public AbstractCommand<T> setUsage(String usage) {
        this.usage = usage;
        return this;
    }

    /**
     * Returns the list from complete, or null when the sender holds none of the listed permissions
     * or when complete throws; an empty permission list skips the check entirely.
     */
    private List<String> checkPermissions(CommandSender2 sender, String label, String[] args) {
        if (!permissions.isEmpty()) {
            // Starts at denyValue and switches to grantValue at the first permission the sender
            // holds, then stops looking.
            int result = denyValue;
            for (String permission : permissions) {
                if (sender.hasPermission(permission)) {
                    result = grantValue;
                    break;
                }
            }
            // A result of zero means no listed permission matched, so no suggestions are returned.
            if (result == 0) {
                return null;
            }
        }
        try {
            return complete(sender, label, args);
        } catch (Exception e) {
            // Failures in complete are reported to the sender and logged with the label, and are
            // not rethrown.
            sender.sendMessage(decodeText4(logSiteIndex, logKeyA ^ logKeyB));
            Logger2.error(decodeText5(errorSiteIndex, timeKeyA) + label.toLowerCase(Locale.ENGLISH), e);
            return null;
        }
    }

    public double getCooldown() {
        return cooldown;
    }

    /**
     * Wraps a static method of this class, found by a descriptor string and adapted to
     * callSiteType, in a MutableCallSite. Lookup failures are rethrown as RuntimeException with
     * the requested name and type in the message.
     */
    private static Object bootstrapCommand(MethodHandles.Lookup lookup, String name, MethodType callSiteType) {
        Object result;
        try {
            result = new MutableCallSite(lookup.findStatic(AbstractCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 63, 66), AbstractCommand.class.getClassLoader())).asType(callSiteType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 63, 65) + name + StringDecoder7.F("", (byte) 63, 70) + callSiteType.toString(), e);
        }
        return result;
    }

    public AbstractCommand<T> setAliases(List<String> aliases) {
        this.aliases = aliases;
        return this;
    }

    /**
     * Aliases and permissions start as empty ArrayLists, so addAliases and addPermission can
     * append to them right after construction.
     */
    public AbstractCommand(String name) {
        this.name = name;
        this.aliases = new ArrayList<>();
        this.permissions = new ArrayList<>();
    }

    protected abstract void execute(CommandSender2 sender, String label, String[] args);

    public List<String> getAliases() {
        return aliases;
    }

    public String getName() {
        return name;
    }

    /**
     * Stores the list as given without lowercasing; addPermission later appends to it, so a list
     * that cannot grow makes addPermission throw.
     */
    public AbstractCommand<T> setPermissions(List<String> permissions) {
        this.permissions = permissions;
        return this;
    }

    public boolean isPreventConcurrent() {
        return preventConcurrent;
    }

    public AbstractCommand<T> setPreventConcurrent(boolean preventConcurrent) {
        this.preventConcurrent = preventConcurrent;
        return this;
    }

    public double getWeight() {
        return weight;
    }

    public AbstractCommand<T> setWeight(double weight) {
        this.weight = weight;
        return this;
    }

    /**
     * Returns null when the call is within the cooldown, when the same key is already running,
     * when permission is denied or when complete fails.
     */
    @Nullable
    public final List<String> prepare(Object sender, String label, boolean rateLimit, String base, String[] argsWithoutLabel) {
        // The prefix is built from fixed static arguments, so the key depends only on the
        // lowercased label and the cooldown is shared by all senders of that label.
        String cacheKey = decodeText6(cacheSiteIndex, cacheKeyA ^ cacheKeyB) + label.toLowerCase(Locale.ENGLISH);
        if (rateLimit) {
            Long lastUsed = cooldownCache.getIfPresent(cacheKey);
            long now = System.currentTimeMillis();
            // The elapsed milliseconds are compared with cooldown directly, with no
            // seconds-to-milliseconds scaling as in runCommand.
            if (lastUsed != null && now - lastUsed <= cooldown) {
                return null;
            }
            // The timestamp is written before the concurrency check, so a call refused as
            // concurrent still restarts the cooldown.
            cooldownCache.put(cacheKey, now);
        }
        // If add fails, another call holds the key; returning before the try leaves that key in
        // place for its owner to remove.
        if (preventConcurrent && !runningCommands.add(cacheKey)) {
            return null;
        }
        try {
            // With rateLimit the sender object is resolved through the registry; without it the
            // console sender is used instead.
            return checkPermissions(rateLimit ? dispatcher.getSender(sender) : dispatcher.getConsoleSender(), base, argsWithoutLabel);
        } finally {
            // Runs even when checkPermissions throws, so the key never stays stuck in
            // runningCommands.
            runningCommands.remove(cacheKey);
        }
    }

    public CommandRegistry getDispatcher() {
        return dispatcher;
    }

    public void addAliases(String... aliases) {
        // Copies from startIndex onward and lowercases each alias; setAliases stores its list
        // unchanged.
        for (int index = startIndex; index < aliases.length; index++) {
            this.aliases.add(aliases[index].toLowerCase(Locale.ENGLISH));
        }
    }

    public T getOwner() {
        return owner;
    }

    public AbstractCommand<T> setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Same guard sequence as prepare, but it runs the command through dispatch and returns
     * nothing; a call refused by cooldown or concurrency is silently dropped.
     */
    public final void runCommand(Object sender, String label, boolean rateLimit, String base, String[] argsWithoutLabel) {
        String cacheKey = decodeText7(syncSiteIndex, msgKeyA ^ msgKeyB) + label.toLowerCase(Locale.ENGLISH);
        if (rateLimit) {
            Long lastUsed = cooldownCache.getIfPresent(cacheKey);
            long now = System.currentTimeMillis();
            // cooldown is in seconds here: with cooldown 2.5 the limit is 2500 ms, so a last use
            // at 10000 ms and a call at 12000 ms (2000 ms apart) is dropped.
            if (lastUsed != null && now - lastUsed <= cooldown * 1000.0) {
                return;
            }
            cooldownCache.put(cacheKey, now);
        }
        if (preventConcurrent && !runningCommands.add(cacheKey)) {
            return;
        }
        try {
            // With async set, dispatch only schedules the work, so the finally block can remove
            // the key while execute is still pending or running.
            dispatch(rateLimit ? dispatcher.getSender(sender) : dispatcher.getConsoleSender(), base, argsWithoutLabel);
        } finally {
            runningCommands.remove(cacheKey);
        }
    }

    /**
     * Default completion supplies no suggestions; subclasses override it to return them.
     */
    protected List<String> complete(CommandSender2 sender, String label, String[] args) {
        return null;
    }

    public void addPermission(String permission) {
        permissions.add(permission.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Order matters: owner and dispatcher are set before register receives this command, and
     * onLoad runs only after registration, so subclass code in onLoad sees both set.
     */
    public ConnectionListener attach(PluginHolder<?> dispatcher) {
        // The cast to T is unchecked; a mismatched owner type only fails later, where getOwner's
        // result is used as T.
        owner = (T) dispatcher;
        this.dispatcher = owner.getCommandRegistry();
        ConnectionListener listener = this.dispatcher.register(this);
        // onDisconnect is invoked on the returned listener before onLoad and before the listener
        // is handed back to the caller.
        listener.onDisconnect();
        onLoad();
        return listener;
    }

    public boolean isAsync() {
        return async;
    }

    /**
     * Takes no argument; the flag comes from the static asyncFlag.
     */
    public AbstractCommand<T> setAsync() {
        this.async = asyncFlag != 0;
        return this;
    }

    static {
        // Assignment order matters: both tables must be sized before decryptStrings fills one, and
        // the cache is built only after cacheExpirySeconds is set.
        defaultWeight = Double.longBitsToDouble(Long.reverse(6456360425798341628L));
        defaultCooldown = Double.longBitsToDouble(Long.reverse(2044L));
        startIndex = Integer.reverse(0);
        asyncFlag = Integer.reverse(Integer.MIN_VALUE);
        syncSiteIndex = 0 >>> 210 | 0 << -210;
        msgKeyA = Long.reverse(-7931810432544146183L);
        msgKeyB = Long.reverse(864691128455135232L);
        runAsyncFlag = (Integer.MIN_VALUE >>> 223 | Integer.MIN_VALUE << ~223 + 1) & ~0;
        cacheSiteIndex = (8388608 >>> 87 | 8388608 << ~87 + 1) & ~0;
        cacheKeyA = Long.reverse(-7931810432544146183L);
        cacheKeyB = Long.reverse(864691128455135232L);
        denyValue = (0 >>> 236 | 0 << -236) & ~0;
        grantValue = Integer.reverse(Integer.MIN_VALUE);
        logSiteIndex = (64 >>> 197 | 64 << -197) & ~0;
        logKeyA = Long.reverse(-7931810432544146183L);
        logKeyB = Long.reverse(864691128455135232L);
        errorSiteIndex = 12582912 >>> 54 | 12582912 << ~54 + 1;
        timeKeyA = Long.reverse(-7067119304089010951L);
        asyncDefault = Integer.reverse(Integer.MIN_VALUE);
        errorMessageKey = Integer.reverse(536870912);
        timeKeyB = Long.reverse(-7067119304089010951L);
        warnSiteIndex = Integer.reverse(-1610612736);
        warnMask = (-1 >>> 11 | -1 << -11) & ~0;
        stepKeyA = Long.reverse(-7067119304089010951L);
        stepIndex = (192 >>> 101 | 192 << ~101 + 1) & ~0;
        stepKeyB = Long.reverse(-7067119304089010951L);
        suffixIndex = (917504 >>> 81 | 917504 << ~81 + 1) & ~0;
        suffixKeyA = Long.reverse(-7931810432544146183L);
        suffixKeyB = Long.reverse(864691128455135232L);
        decryptedStringCount = (1048576 >>> 177 | 1048576 << -177) & ~0;
        encryptedStringCount = Integer.reverse(268435456);
        cacheExpirySeconds = Long.reverse(-6917529027641081856L);
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];

        // Fills encryptedStrings; an exception here escapes the static initializer and makes the
        // class fail to initialize.
        decryptStrings();

        // Built after the expiry constant is known
        runningCommands = ConcurrentHashMap.newKeySet();
        cooldownCache = Caffeine.newBuilder().expireAfterWrite(cacheExpirySeconds, TimeUnit.SECONDS).build();
    }

    private static void decryptStrings() {
        try {
            seedKey = -6971591576456710263L;
            // The eight key bytes come from this long, big-endian: byte 0 is the top byte and byte
            // i is (key << 8i) >>> 56, so 0x0102030405060708 gives bytes 01 through 08.
            long key = seedKey ^ 0xa1988882128fdeccL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // The switch picks which set of table entries to write on each pass of the loop.
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[(int) 0] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[(int) 1] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[(int) 2] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[(int) 3] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[(int) 4] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[(int) 5] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[(int) 6] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[(int) 7] = StringDecoder7.B("", (byte) 11, 66);
                        continue;
                    }
                    case 1: {
                        encryptedStrings[(int) 0] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[(int) 1] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[(int) 2] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[(int) 3] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[(int) 4] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[(int) 5] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[(int) 6] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[(int) 7] = StringDecoder7.C("", (byte) 11, 67);
                        continue;
                    }
                    case 2: {
                        encryptedStrings[(int) 0] = StringDecoder7.E("", (byte) 11, 69);
                        continue;
                    }
                    case 4: {
                        encryptedStrings[(int) 0] = StringDecoder7.F("", (byte) 11, 70);
                    }
                }
            }
        } catch (Throwable t) {
            // Checked exceptions from the cipher setup leave through sneakyThrow without being
            // wrapped.
            throw sneakyThrow(t);
        }
    }

    // Looked up by the name "a" from bootstrapCommand; the name must stay
    private static String a(int i, long token) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key mixes the caller's token with two fixed constants, so a slot decodes correctly
        // only when called with its matching token.
        long key = token ^ 0x30L ^ 0xa1988882128fdeccL;
        // Decoding runs only on the first request for a slot; later calls return the cached
        // string. There is no lock, so two threads may both decode the same slot before one stores
        // it.
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 70, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; ++k) {
                keyBytes[k] = (byte) (key << k * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the bytes as UTF-8.
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    // Rethrows a checked throwable without declaring it
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The cast to E is erased, so the original throwable is thrown unchanged; the return type
        // lets callers write throw sneakyThrow(t) so the compiler treats the path as ending.
        throw (E) thrown;
    }

    /**
     * Links once and caches the result in cell 0: the call site comes from the bootstrap handle
     * with type (int, long) -> String, and later calls reuse it.
     */
    private static String decodeText0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // If two threads link at once, keep keeps only the first result, so both end up
                // invoking the same call site.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                // A linking failure is cached too, so every later call rethrows the same error
                // without retrying.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) -> String; site() has
            // already checked that against decodeType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Lets any throwable from the target, checked or not, pass out unchanged.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in cell 1 and shared by all eight decodeText methods, so the lookup runs at most once
     * per successful link.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AbstractCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into matching LinkageErrors so cached failures
                // fit the cell's error field.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        // get() rethrows a cached error instead of returning a null handle.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) -> Object, the form bootstrapCommand has.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) -> String, matching a() and the invokeExact calls in the decodeText methods.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as decodeText0 but with its own cell 2, so each call site is linked separately.
     */
    private static String decodeText1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme as decodeText0, cached in cell 3.
     */
    private static String decodeText2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme as decodeText0, cached in cell 4.
     */
    private static String decodeText3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme as decodeText0, cached in cell 5.
     */
    private static String decodeText4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme as decodeText0, cached in cell 6.
     */
    private static String decodeText5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme as decodeText0, cached in cell 7.
     */
    private static String decodeText6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme as decodeText0, cached in cell 8.
     */
    private static String decodeText7(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, one per cell.
     */
    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        static {
            // Nine cells: cell 1 holds the bootstrap handle and cells 0 and 2 through 8 hold one
            // call site per decodeText method.
            cells = new AtomicReferenceArray<CallSiteLinker>(9);

        }

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // The compareAndSet succeeds only while the cell is empty, so the first result wins
            // and racing threads all read back that same holder.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * Cached failures are rethrown as the same error object on each access.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are (lookup, name, type), so arguments[2] is the expected type that the
         * produced call site's target must match.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object generated = bootstrap.invokeWithArguments(arguments);
                if (!(generated instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) generated).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return generated;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Rejects bootstrap handles with fewer than two parameters or a first parameter other than
         * Lookup, then passes the bootstrap result through an identity handle of the requested
         * class, converting it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>) arguments[2];
                return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * If the reflective exception already wraps a LinkageError, that one is returned;
         * otherwise the matching error type is chosen, defaulting to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reason) {
            if (reason.getCause() instanceof LinkageError) {
                return (LinkageError) reason.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(reason.getMessage());
            if (reason instanceof IllegalAccessException) {
                result = new IllegalAccessError(reason.getMessage());
            }
            if (reason instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(reason.getMessage());
            }
            if (reason instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(reason.getMessage());
            }
            // The cause is the original cause when there is one, else the exception itself: a
            // NoSuchMethodException with no cause becomes a NoSuchMethodError caused by that
            // exception.
            result.initCause(reason.getCause() == null ? reason : reason.getCause());
            return result;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used by the decodeText methods so checked
         * throwables from invokeExact need not be declared.
         */
        static <E extends Throwable> RuntimeException pass(Throwable throwable) throws E {
            throw (E) throwable;
        }

    }

}
