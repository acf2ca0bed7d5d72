/*
 * Base class for host-registered commands that throttles and de-duplicates calls before running
 * subclass logic. After bind() attaches a host and registry, process() leads to tryHandle() and
 * complete(), while dispatch() and dispatchForSender() lead to runCommand() and execute(). Each
 * entry builds a key, checks a time-stamped cooldown cache and a set of in-flight keys, then
 * resolves a sender. Both the cache and the set are static, so all subclass instances share them.
 * Message and log texts come from a nine-entry string table that is decrypted on first use through
 * lazily linked method-handle call sites and cached.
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

import lombok.Getter;

public abstract class ThrottledCommand<T extends Host<?>> {

    /**
     * Static and mutable; each instance copies the current value into its own cooldown field when
     * it is constructed, so changing it later does not affect commands already built.
     */
    private static double defaultCooldown = 0.5;
    private static double defaultDelay = 0.2;

    /**
     * Keys of calls currently in progress; a key is added before the sender is resolved and
     * removed in a finally block, so a second call with the same key is dropped while the first
     * one is still running.
     */
    private static final Set<String> runningKeys = ConcurrentHashMap.newKeySet();

    /**
     * Maps a throttle key to the millisecond time of its last accepted use; each entry expires
     * five seconds after it was written, and once it expires the key counts as never used.
     */
    private static final Cache<String, Long> cooldownCache = Caffeine.newBuilder()
            .expireAfterWrite(5, TimeUnit.SECONDS)
            .build();

    @Getter
    private String name;
    @Getter
    private String description;
    @Getter
    private List<String> whitelist;
    @Getter
    private List<String> blacklist;

    @Getter
    private double cooldown = defaultCooldown;
    /**
     * When true, a key that is already in runningKeys makes the call return without doing
     * anything.
     */
    @Getter
    private boolean dedupe = true;
    /**
     * When true, runCommand() hands its task to the host scheduler instead of running it on the
     * calling thread.
     */
    @Getter
    private boolean async = false;
    @Getter
    private double delay = defaultDelay;

    @Getter
    protected T target;
    @Getter
    private CommandRegistry handler;

    public ThrottledCommand(String name) {
        this.name = name;
        this.whitelist = new ArrayList<>();
        this.blacklist = new ArrayList<>();
    }

    /**
     * The unchecked cast assumes the host is of this command's type parameter. The registry comes
     * from the host's settings and creates the lifecycle object, which gets onDisable() before the
     * onRegister() hook runs; the lifecycle is returned to the caller.
     */
    public ConnectionLifecycle bind(Host<?> host) {
        target = (T) host;
        handler = target.getSettings();
        ConnectionLifecycle command = handler.createLifecycle(this);
        command.onDisable();
        onRegister();
        return command;
    }

    /**
     * Entries are lower-cased with the English locale so that matching does not depend on the
     * platform locale; the list setters store lists as given, without this step.
     */
    public void addBlacklist(String alias) {
        blacklist.add(alias.toLowerCase(Locale.ENGLISH));
    }

    public void addWhitelist(String... alias) {
        for (String attribute : alias) {
            whitelist.add(attribute.toLowerCase(Locale.ENGLISH));
        }
    }

    public ThrottledCommand<T> setName(String name) {
        this.name = name;
        return this;
    }

    public ThrottledCommand<T> setDescription(String description) {
        this.description = description;
        return this;
    }

    public ThrottledCommand<T> setWhitelist(List<String> whitelist) {
        this.whitelist = whitelist;
        return this;
    }

    public ThrottledCommand<T> setBlacklist(List<String> blacklist) {
        this.blacklist = blacklist;
        return this;
    }

    public ThrottledCommand<T> setCooldown(double cooldown) {
        this.cooldown = cooldown;
        return this;
    }

    public ThrottledCommand<T> setDedupe(boolean dedupe) {
        this.dedupe = dedupe;
        return this;
    }

    public ThrottledCommand<T> enableAsync() {
        async = true;
        return this;
    }

    public ThrottledCommand<T> setDelay(double delay) {
        this.delay = delay;
        return this;
    }

    /**
     * Hook for subclasses, called once at the end of bind() after target and handler are set.
     */
    public void onRegister() {
    }

    /**
     * Returns true when the blacklist is empty or when the sender has at least one permission
     * named in it, and false otherwise; the label, args and isConsole values are not read here.
     */
    protected boolean isAllowed(CommandSender3 pl, String label, String[] args, boolean isConsole) {
        if (blacklist.isEmpty()) {
            return true;
        }
        for (String attributeAdmin : blacklist) {
            if (pl.hasPermission(attributeAdmin)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when isAllowed() refuses or when complete() throws. On an exception the sender
     * receives a table message and the error is logged with the lower-cased label appended, so a
     * failing subclass never throws past this method.
     */
    private List<String> tryHandle(CommandSender3 sender, String label, String[] args) {
        if (!isAllowed(sender, label, args, true)) {
            return null;
        }
        try {
            return complete(sender, label, args);
        } catch (Exception ex) {
            sender.sendMessage3(lookupString(0, 3, SEED_PRIMARY));
            Logger2.log(lookupString(2, 4, SEED_PRIMARY) + label.toLowerCase(Locale.ENGLISH), ex, new Object[0]);
            return null;
        }
    }

    @Nullable
    public final List<String> process(Object object, String numberOrLabel, boolean isName, String label, String[] args) {
        // The key is a table prefix followed by the lower-cased id, so ids that differ only in
        // case share one cooldown and one in-flight slot.
        String key = lookupString(3, 2, SEED_PRIMARY) + numberOrLabel.toLowerCase(Locale.ENGLISH);
        // Only named callers are throttled; for the others the cache is neither read nor written.
        if (isName) {
            Long lastUsage = cooldownCache.getIfPresent(key);
            long now = System.currentTimeMillis();
            if (lastUsage != null && now - lastUsage <= cooldown) {
                return null;
            }
            // The timestamp is stored before the work runs, so a call that then fails the dedupe
            // check or throws still starts a new cooldown window.
            cooldownCache.put(key, now);
        }

        if (dedupe && !runningKeys.add(key)) {
            return null;
        }

        try {
            // Named calls resolve their sender from the given object through the registry; the
            // others use the registry's command source.
            CommandSender3 pl = isName ? handler.getCommandByObject(object) : handler.getCommandSource();
            return tryHandle(pl, label, args);
        } finally {
            runningKeys.remove(key);
        }
    }

    /**
     * Default implementation returns null; subclasses override it to supply a result for
     * process().
     */
    protected List<String> complete(CommandSender3 sender, String alias, String[] args) {
        return null;
    }

    public final void dispatch(Object object, String numberOrLabel, boolean isName, String label, String[] args) {
        // Same flow as process() but with a different table prefix and no result. Example with
        // cooldown 0.5: a use at 1000 ms is stored, a second use at 1400 ms gives 400 ≤ 500 and is
        // dropped, and a use at 1600 ms gives 600 > 500, so it runs and stores 1600.
        String key = lookupString(8, 0, SEED_PRIMARY) + numberOrLabel.toLowerCase(Locale.ENGLISH);
        if (isName) {
            Long lastUsage = cooldownCache.getIfPresent(key);
            long now = System.currentTimeMillis();
            if (lastUsage != null && now - lastUsage <= cooldown * 1000.0) {
                return;
            }
            cooldownCache.put(key, now);
        }

        if (dedupe && !runningKeys.add(key)) {
            return;
        }

        try {
            CommandSender3 pl = isName ? handler.getCommandByObject(object) : handler.getCommandSource();
            runCommand(pl, label, args);
        } finally {
            runningKeys.remove(key);
        }
    }

    /**
     * Keys on the sender's lower-cased name. Only AuthPlayer senders are put under the cooldown,
     * while every sender goes through the dedupe check.
     */
    public final void dispatchForSender(CommandSender3 sender, String label, String[] args) {
        String key = lookupString(9, 1, SEED_PRIMARY) + sender.getName().toLowerCase(Locale.ENGLISH);
        if (sender instanceof AuthPlayer) {
            Long lastUsage = cooldownCache.getIfPresent(key);
            long now = System.currentTimeMillis();
            if (lastUsage != null && now - lastUsage <= cooldown * 1000.0) {
                return;
            }
            cooldownCache.put(key, now);
        }

        if (dedupe && !runningKeys.add(key)) {
            return;
        }

        try {
            runCommand(sender, label, args);
        } finally {
            runningKeys.remove(key);
        }
    }

    public final void runCommand(CommandSender3 sender, String label, String[] args) {
        // Permission is checked on the calling thread before any scheduling, so a refused call
        // never reaches the scheduler.
        if (!isAllowed(sender, label, args, false)) {
            return;
        }

        Runnable task = () -> {
            // The login state is read when the task actually runs, which for async commands is on
            // the scheduler thread; a player who is not logged in at that point is skipped
            // silently.
            if (sender instanceof AuthPlayer && !((AuthPlayer) sender).isLogged()) {
                return;
            }
            try {
                execute(sender, label, args);
            } catch (Exception ex) {
                sender.sendMessage3(lookupString(4, 5, SEED_SECONDARY));
                Logger2.log(lookupString(5, 6, SEED_PRIMARY) + label.toLowerCase(Locale.ENGLISH) + lookupString(6, 7, SEED_PRIMARY) + sender.getName() + lookupString(7, 8, SEED_SECONDARY) + async, ex, new Object[0]);
            }
        };

        if (async) {
            target.getScheduler(true).execute(task);
        } else {
            task.run();
        }
    }

    protected abstract void execute(CommandSender3 sender, String label, String[] args);

    /**
     * Throws any Throwable, checked ones included, without declaring it; the generic cast is
     * erased, so the original exception propagates unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Holds a lazily linked call site (or the error raised while linking it) per slot.
    private static final class CallSiteLinkage {
        /**
         * Ten slots, one link per slot. Slot 1 holds the bootstrap method handle, and
         * lookupString() uses slots 0 and 2 to 9 for its call sites.
         */
        private final static AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a slot; a thread that loses the race gets
         * the winner's entry back, so every caller of a slot sees the same link or the same error.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }
        /**
         * A stored linkage error is rethrown on every later access, so a slot that failed to link
         * keeps failing instead of being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * Invokes the bootstrap handle and requires it to return a CallSite whose target type
         * equals arguments[2], the requested MethodType. Errors pass through unchanged, and any
         * other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrapMethod, Object... arguments) {
            Object result;
            try {
                result = bootstrapMethod.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) result;
                if (!callSite.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return result;
        }

        static Object constant(MethodHandle bootstrapMethod, Object... arguments) {
            Object result;
            try {
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                result = bootstrapMethod.invokeWithArguments(arguments);
                Class<?> expectedType = (Class) arguments[2];
                MethodHandle identity = MethodHandles.identity(expectedType);
                return identity.invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective failure into a matching LinkageError. If the failure already carries
         * one as its cause, that cause is returned as is; otherwise an access, method or field
         * failure is mapped to the corresponding error, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(cause.getMessage());
            }
            // Uses the underlying cause when there is one, and the reflective exception itself
            // otherwise.
            linkageError.initCause(cause.getCause() == null ? cause : cause.getCause());
            return linkageError;
        }

        /**
         * Same unchecked-throw technique as rethrow(), used by lookupString() to let failures from
         * invokeExact leave a method that declares no checked exceptions.
         */
        static <T extends Throwable> RuntimeException pass(Throwable u) throws T {
            throw (T) u;
        }
    }

    /**
     * Both seeds are computed from constants during class initialization. Each call of
     * lookupString() passes one of them, and a() folds it into its decryption key, so an entry
     * only decodes with the seed it was encrypted for.
     */
    private static final long SEED_PRIMARY = Long.reverse(9122812683380952546L) ^ Long.reverse(5620492334958379008L);
    private static final long SEED_SECONDARY = Long.reverse(3502320348422573538L);
    private static final long KEY_SEED = 5166080125132691838L;

    private final static String[] decrypted;
    private final static String[] encrypted;
    static {
        // Nine slots, matching the table indices 0 to 8 that the lookupString() calls use;
        // encrypted must be filled here before any lookup reaches a().
        decrypted = new String[9];
        encrypted = new String[9];

        initEncryptedStrings();
    }

    // Resolves a string table entry through the call site kept in the given slot.
    private static String lookupString(int cell, int index, long seed) {
        // On the first call for a slot it links a call site through the bootstrap handle and keeps
        // either the site or the linkage error; later calls reuse what the slot holds.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(cell, null, e);
            }
        }
        try {
            // invokeExact requires the exact (int, long) to String shape, which decryptorType()
            // supplies and the bootstrap adapts the target to with asType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Resolved at most once and cached in slot 1, including any failure, which is converted by
        // CallSiteLinkage.failure().
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup()
                        .findStatic(ThrottledCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptorType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    // Bootstrap method, found reflectively by bootstrapHandle().
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found handle is adapted with asType to the type the call site requests and
            // wrapped in a MutableCallSite, so site() can check that its target type matches.
            return new MutableCallSite(lookup.findStatic(
                    ThrottledCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 99, 66), ThrottledCommand.class.getClassLoader())
            ).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown with the requested name and type in the
            // message.
            throw new RuntimeException(StringDecoder7.F("", (byte) 99, 70) + name + StringDecoder7.B("", (byte) 99, 66) + type.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            // Key bytes are taken from this 64-bit value, most significant first. Example:
            // 0x0102030405060708 gives the bytes 1 to 8, because shifting left by 8·i and then
            // right by 56 isolates byte i.
            long xor = KEY_SEED ^ 0x2a6b0342956de7e6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (xor >>> 56);
            for (int i = 1; i < key.length; i++) key[i] = (byte) (xor << (8 * i) >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE, used here with an eight-byte IV.
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // With rounds fixed at 1 the loop runs once, with round 0, so the case 0 assignments
            // are the ones that fill encrypted.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 1:
                        encrypted[0] = StringDecoder7.F("", (byte) 68, 70);
                        encrypted[1] = StringDecoder7.E("", (byte) 68, 69);
                        encrypted[2] = StringDecoder7.F("", (byte) 68, 70);
                        encrypted[3] = StringDecoder7.E("", (byte) 68, 69);
                        encrypted[4] = StringDecoder7.B("", (byte) 68, 66);
                        encrypted[5] = StringDecoder7.C("", (byte) 68, 67);
                        encrypted[6] = StringDecoder7.D("", (byte) 68, 68);
                        encrypted[7] = StringDecoder7.F("", (byte) 68, 70);
                        encrypted[8] = StringDecoder7.D("", (byte) 68, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.F("", (byte) 68, 70);
                        break;
                    case 0:
                        encrypted[0] = StringDecoder7.D("", (byte) 68, 68);
                        encrypted[1] = StringDecoder7.C("", (byte) 68, 67);
                        encrypted[2] = StringDecoder7.C("", (byte) 68, 67);
                        encrypted[3] = StringDecoder7.A("", (byte) 68, 65);
                        encrypted[4] = StringDecoder7.F("", (byte) 68, 70);
                        encrypted[5] = StringDecoder7.A("", (byte) 68, 65);
                        encrypted[6] = StringDecoder7.C("", (byte) 68, 67);
                        encrypted[7] = StringDecoder7.C("", (byte) 68, 67);
                        encrypted[8] = StringDecoder7.D("", (byte) 68, 68);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.E("", (byte) 68, 69);
                        break;
                }
            }
        } catch (Throwable u) {
            // Any failure during static setup is rethrown unchanged, so it surfaces as a failure
            // to initialize this class.
            throw ThrottledCommand.rethrow(u);
        }
    }

    // Looked up by name from bootstrap(); decrypts and caches a string table entry.
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed passed by the caller goes into the key, so the same index read with a different
        // seed decrypts under a different key.
        long dx = seed ^ 114L ^ 0x2a6b0342956de7e6L;
        // Each entry is decrypted once, on its first request, and the plaintext is kept in
        // decrypted for later calls.
        if (decrypted[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 33, 70));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (dx >>> 56);
            for (int i = 1; i < key.length; i++) key[i] = (byte) (dx << (8 * i) >>> 56);
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text; it is decoded to bytes, decrypted, and the result
            // is read as UTF-8.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

}
