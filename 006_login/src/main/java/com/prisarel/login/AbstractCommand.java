/*
 * Base class for plugin commands that puts each run behind a shared per-name cooldown and an
 * optional one-at-a-time lock, then hands the work to a subclass. A subclass implements handle and
 * may override complete. execute routes to dispatch, which runs handle inline or through the
 * provider's scheduler, while tryExecute routes to runGuarded, which checks listed permissions
 * before calling complete. The cooldown cache and the running set are static, so every command
 * instance shares them and keys differ only by their text. register must run before execute or
 * tryExecute, because it assigns the provider and the services object those paths read. Message
 * and log texts come from stringSite methods, which link once per site to a method that decrypts
 * and caches entries of a static table filled during class initialisation.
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

public abstract class AbstractCommand<T extends PlatformPlugin<?>> {

    /**
     * Shared by all commands: maps a key to the millisecond time of its last accepted profiled
     * run. Entries expire a fixed number of seconds after being written, after which getIfPresent
     * returns null and the next run is allowed whatever the cooldown is.
     */
    private static final Cache<String, Long> cooldowns =
            Caffeine.newBuilder().expireAfterWrite(Long.reverse(-6917529027641081856L), TimeUnit.SECONDS).build();
    /**
     * Keys of unique commands currently inside execute or tryExecute; being a concurrent set, add
     * works as an atomic test-and-claim across threads.
     */
    private static final Set<String> running =
            ConcurrentHashMap.newKeySet();
    private String name;
    private List<String> aliases;
    private List<String> blockedNames;
    private boolean async;
    /**
     * Set by the constructor and setTimeout and only read back through getTimeout; no method in
     * this class acts on it.
     */
    private double timeout2;
    private boolean unique;
    /**
     * Starts from defaultCooldown, which class initialisation has already set before any
     * constructor runs.
     */
    private double cooldown = defaultCooldown;
    private static double defaultTimeout = Double.longBitsToDouble(Long.reverse(6456360425798341628L));
    private static double defaultCooldown = Double.longBitsToDouble(Long.reverse(2044L));
    private static int defaultUnique = Integer.reverse(Integer.MIN_VALUE);
    private static int defaultAsync = Integer.reverse(Integer.MIN_VALUE);
    private String usage;
    /**
     * Set in register from the provider's player manager; execute and tryExecute call it to pick
     * the sender, so calling them before register throws a NullPointerException.
     */
    private Services Services;
    /**
     * Assigned only in register and null until then, so the async path of dispatch and getProvider
     * depend on register having run.
     */
    protected T provider;

    /**
     * Starts with empty mutable alias and blocked-name lists so addAliases and blockName can
     * append without a setter call first; timeout and uniqueness take the static defaults, while
     * async stays false until setAsync.
     */
    public AbstractCommand(String name) {
        this.timeout2 = defaultTimeout;
        this.unique = defaultUnique != 0;
        this.name = name;
        this.aliases = new ArrayList<>();
        this.blockedNames = new ArrayList<>();
    }

    /**
     * maskA and maskB are combined with & into the index argument of the key prefix in execute,
     * paired with keyA.
     */
    private static int maskA = 0 >>> 102 | 0 << ~102 + 1;

    private static int maskB = (-1 >>> 211 | -1 << ~211 + 1) & ~0;

    private static long keyA = Long.reverse(550102717852625644L);

    private static int asyncBit = (524288 >>> 115 | 524288 << -115) & ~0;

    private static int maskC = (131072 >>> 49 | 131072 << -49) & ~0;

    private static int maskD = (-1 >>> 37 | -1 << -37) & ~0;

    private static long keyB = Long.reverse(550102717852625644L);

    private static int resultNone = (0 >>> 225 | 0 << ~225 + 1) & ~0;

    private static int resultBlocked = (8192 >>> 173 | 8192 << ~173 + 1) & ~0;

    /**
     * Builds the shared key from a site-produced prefix plus the name lowercased with a fixed
     * locale, so case variants share one cooldown and one lock, whatever the default locale. For
     * profiled calls, a run within cooldown * 1000 ms of the last accepted one is dropped
     * silently: with cooldown 2.5, a call 2000 ms after the last is dropped (2000 <= 2500) and one
     * 2600 ms after runs and records the new time.
     */
    public final void execute(Object source, String name, boolean profiled, String label, String[] args) {
        String key = stringSite6(maskA & maskB, keyA) + name.toLowerCase(Locale.ENGLISH);
        if (profiled) {
            Long last = cooldowns.getIfPresent(key);
            long now = System.currentTimeMillis();
            if (last != null && now - last <= cooldown * 1000.0) return;
            // The time is recorded before the uniqueness check, so a call turned away because
            // another is running still restarts the cooldown.
            cooldowns.put(key, now);
        }
        // With unique set, add fails while another thread holds the same key, and the call returns
        // without running.
        if (unique && !running.add(key)) return;
        // The finally releases the key even when the sender lookup or dispatch throws, so a
        // failing run cannot leave the name locked.
        try {
            // Profiled calls run against the profile looked up for source; others run against the
            // storage sender from the services object.
            dispatch(profiled ? this.Services.getProfile(source) : this.Services.getStorage(), label, args);
        } finally {
            running.remove(key);
        }
    }

    /**
     * Hook for suggestions; the default null means none, and runGuarded and tryExecute pass that
     * null on to the caller.
     */
    protected List<String> complete(CommandSender2 sender, String label, String[] args) {
        return null;
    }

    /**
     * Runs complete for tryExecute, but only after a permission scan when blockedNames is
     * non-empty; any exception from complete becomes a message to the sender, a log entry naming
     * the label, and a null result.
     */
    private List<String> runGuarded(CommandSender2 sender, String label, String[] args) {
        if (!blockedNames.isEmpty()) {
            // blocked starts at resultNone and switches to resultBlocked at the first listed
            // permission the sender holds, where the break ends the scan. Whether complete then
            // runs rests on the zero test below, so these two fields decide the outcome.
            int blocked = resultNone;
            for (String perm : blockedNames) {
                if (sender.hasPermission(perm)) {
                    blocked = resultBlocked;
                    break;
                }
            }
            if (blocked == 0) return null;
        }
        try {
            return complete(sender, label, args);
        } catch (Exception e) {
            sender.sendMessage(stringSite0(shiftA, keyC));
            ErrorLogger.log(stringSite1(shiftB, keyH ^ keyI) + label.toLowerCase(Locale.ENGLISH), e);
            return null;
        }
    }

    /**
     * shiftA with keyC, and shiftB with keyH ^ keyI, are the arguments of the two stringSite calls
     * on the error path of runGuarded.
     */
    private static int shiftA = Integer.reverse(1073741824);

    private static int shiftB = Integer.reverse(-1073741824);

    private static long keyC = Long.reverse(550102717852625644L);

    private static long keyH = Long.reverse(6458825428962716396L);

    private static long keyI = Long.reverse(6773413839565225984L);

    /**
     * Follows the same cooldown and lock steps as execute but returns completion results: null
     * when throttled or already running, otherwise whatever runGuarded yields. Here elapsed
     * milliseconds are compared with cooldown as is, so with cooldown 500 a call 400 ms after the
     * last accepted one returns null.
     */
    @Nullable
    public final List<String> tryExecute(Object source, String name, boolean profiled, String label, String[] args) {
        String key = stringSite7(maskC & maskD, keyB) + name.toLowerCase(Locale.ENGLISH);
        if (profiled) {
            Long last = cooldowns.getIfPresent(key);
            long now = System.currentTimeMillis();
            if (last != null && now - last <= cooldown) return null;
            cooldowns.put(key, now);
        }
        // As in execute, the cooldown time is already written when this uniqueness check rejects
        // the call.
        if (unique && !running.add(key)) return null;
        try {
            return runGuarded(profiled ? this.Services.getProfile(source) : this.Services.getStorage(), label, args);
        } finally {
            running.remove(key);
        }
    }

    /**
     * Arguments of the four stringSite calls on the error path of dispatch; paired long keys are
     * combined with XOR at the call.
     */
    private static int shiftC = Integer.reverse(536870912);

    private static long keyD = Long.reverse(550102717852625644L);

    private static int shiftD = Integer.reverse(-1610612736);

    private static int allBits = Integer.reverse(-1);

    private static long keyE = Long.reverse(550102717852625644L);

    private static int shiftE = Integer.reverse(1610612736);

    private static long keyJ = Long.reverse(6458825428962716396L);

    private static long keyK = Long.reverse(6773413839565225984L);

    private static int sizeA = 896 >>> 71 | 896 << ~71 + 1;

    private static long keyF = Long.reverse(6458825428962716396L);

    private static long keyG = Long.reverse(6773413839565225984L);

    /**
     * Wraps the handler call in a runnable so the same player check and error handling apply
     * whether it runs inline or scheduled.
     */
    public final void dispatch(CommandSender2 sender, String label, String[] args) {
        final Runnable runnable = () -> {
            // A Player2 sender whose name() reports false is skipped before handle runs; other
            // sender types go straight to handle.
            if (sender instanceof Player2 && !((Player2) sender).name()) {
                return;
            }
            try {
                handle(sender, label, args);
            } catch (Exception e) {
                sender.sendMessage(stringSite2(shiftC, keyD));
                ErrorLogger.log(stringSite3(shiftD & allBits, keyE)
                        + label.toLowerCase(Locale.ENGLISH) + stringSite4(shiftE, keyJ ^ keyK)
                        + sender.getName() + stringSite5(sizeA, keyF ^ keyG)
                        + async, e);
            }
        };
        // Async commands go to the provider's scheduler with a flag taken from asyncBit, so
        // dispatch returns before handle runs; otherwise handle runs on the calling thread.
        // Because the finally in execute runs once dispatch returns, the uniqueness lock of an
        // async command covers only the scheduling, not the handler.
        if (async) {
            provider.getScheduler().schedule(asyncBit != 0, runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Subclass work; exceptions it throws are caught and logged by dispatch rather than passed on.
     */
    protected abstract void handle(CommandSender2 sender, String label, String[] args);

    /**
     * Hook called by register after the lifecycle has started, with provider and services already
     * set.
     */
    public void onRegister() {
    }

    public AbstractCommand<T> setTimeout(double timeout) {
        this.timeout2 = timeout;
        return this;
    }

    public AbstractCommand<T> setCooldown(double cooldown) {
        this.cooldown = cooldown;
        return this;
    }

    public AbstractCommand<T> setUnique(boolean unique) {
        this.unique = unique;
        return this;
    }

    /**
     * Takes no argument: the flag comes from the static defaultAsync, so this method cannot turn
     * async off.
     */
    public AbstractCommand<T> setAsync() {
        this.async = defaultAsync != 0;
        return this;
    }

    public AbstractCommand<T> setUsage(String usage) {
        this.usage = usage;
        return this;
    }

    public AbstractCommand<T> setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Keeps the given list object without lowercasing its entries; later addAliases calls append
     * to that same list, so it must be mutable.
     */
    public AbstractCommand<T> setAliases(List<String> aliases) {
        this.aliases = aliases;
        return this;
    }

    /**
     * Keeps the given list object as is; blockName appends to it later, so it must be mutable, and
     * runGuarded treats each entry as a permission name.
     */
    public AbstractCommand<T> setBlockedNames(List<String> blockedNames) {
        this.blockedNames = blockedNames;
        return this;
    }

    public double getCooldown() {
        return cooldown;
    }

    public boolean isUnique() {
        return unique;
    }

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public List<String> getBlockedNames() {
        return blockedNames;
    }

    /**
     * Lowercases with a fixed locale before appending, so the stored permission name is the same
     * on every default locale.
     */
    public void blockName(final String name) {
        blockedNames.add(name.toLowerCase(Locale.ENGLISH));
    }

    public boolean isAsync() {
        return async;
    }

    public double getTimeout() {
        return timeout2;
    }

    public String getUsage() {
        return usage;
    }

    public Services getServices() {
        return Services;
    }

    public T getProvider() {
        return provider;
    }

    /**
     * Each alternative is lowercased with a fixed locale before appending; duplicates are not
     * filtered.
     */
    public void addAliases(final String... alternatives) {
        for (String alternative : alternatives) {
            aliases.add(alternative.toLowerCase(Locale.ENGLISH));
        }
    }

    /**
     * Order matters: provider and services are assigned before the lifecycle starts and before
     * onRegister, so both can use getProvider and getServices. The cast to T is unchecked, so a
     * plugin of another subtype is not caught here.
     */
    public Lifecycle register(final PlatformPlugin<?> plugin) {
        provider = (T) plugin;
        Services = provider.getPlayerManager();
        Lifecycle lifecycle = Services.getService(this);
        lifecycle.start();
        onRegister();
        return lifecycle;
    }

    /**
     * Written once in initEncodedStrings and combined there with a fixed constant to form the
     * table key.
     */
    private static long stringKeySeed;

    private static int encodedSize = 2097152 >>> 114 | 2097152 << ~114 + 1;

    /**
     * Encrypted Base64 entries placed during class initialisation and read by index when a decodes
     * a slot.
     */
    private static String[] encodedStrings = new String[encodedSize];

    private static int decodedSize = (512 >>> 6 | 512 << -6) & ~0;

    /**
     * Per-index cache of decrypted strings; a slot stays null until its first decode.
     */
    private static String[] decodedStrings = new String[decodedSize];

    // Resolved by name ("a") from the call site bootstrap
    private static String a(int index, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the DES key from k in two XOR steps and, only on the first request for an index,
        // builds a decrypting cipher and fills the cache; later calls return the cached string.
        // Concurrent first calls may both decode the slot, each writing a string decoded from the
        // same inputs.
        byte[] kb;
        long cipherSeed = k ^ 0x7aL;
        long key = cipherSeed ^ 0xd0b0c4c5a689845L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                kb = new byte[]{};
                cipher = Cipher.getInstance(new String(kb, StandardCharsets.UTF_8));
                kb = new byte[]{};
                skf = SecretKeyFactory.getInstance(new String(kb, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 0, 68));
            }
            // Splits the 64-bit key into eight bytes, most significant first: shifting left by i*8
            // and then unsigned right by 56 isolates byte i, so 0x0102030405060708 yields 1, 2, 3,
            // 4, 5, 6, 7, 8.
            kb = new byte[8];
            kb[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                kb[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is fixed at eight zero bytes.
            cipher.init(2, skf.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64: it is decoded to bytes, decrypted, and read as UTF-8
            // before caching.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Runs once from the static initialiser, derives a key from stringKeySeed with the same byte
     * split as a, and fills encodedStrings.
     */
    private static void initEncodedStrings() {
        try {
            Cipher cipher;
            SecretKeyFactory skf;
            byte[] kb;
            stringKeySeed = 3986998467810182554L;
            long key = stringKeySeed ^ 0xd0b0c4c5a689845L;
            kb = new byte[]{};
            cipher = Cipher.getInstance(new String(kb, StandardCharsets.UTF_8));
            kb = new byte[]{};
            skf = SecretKeyFactory.getInstance(new String(kb, StandardCharsets.UTF_8));
            kb = new byte[8];
            kb[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                kb[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
            // initMask is 1, so the loop body runs once with initAll 0, and case 0 fills slots 0
            // to 7.
            int initMask = 1;
            int initAll = 0;
            while (initAll < initMask) {
                switch (initAll) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 91, 67);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 91, 65);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 91, 69);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 91, 68);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 91, 68);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 91, 69);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 91, 68);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 91, 65);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 91, 69);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 91, 68);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 91, 69);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 91, 65);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 91, 68);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 91, 67);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 91, 69);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 91, 67);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 91, 67);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 91, 66);
                        break;
                    }
                }
                ++initAll;
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged through sneakyThrow, which makes
            // initialisation of AbstractCommand fail.
            throw sneakyThrow(thrown);
        }
    }

    static {
        // Runs during class initialisation, before any instance or static call can read
        // encodedStrings.
        AbstractCommand.initEncodedStrings();
    }

    /**
     * Builds a mutable call site whose target is a static method of this class, found by name and
     * descriptor and adapted with asType to the type the site requests. Lookup failures come back
     * as a RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 39, 68),
                            AbstractCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 39, 68) + name
                    + StringCipher.unscramble("", (byte) 39, 67)
                    + type.toString(), e);
        }
    }

    /**
     * The cast to the unchecked type variable T lets any Throwable escape without a throws clause;
     * the method never returns, and the RuntimeException return type only lets callers write throw
     * sneakyThrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds one linked value or one linkage failure per slot: slot 1 keeps the bootstrap handle,
     * and slots 0 and 2 to 8 keep the call sites of stringSite0 to stringSite7.
     */
    private static final class CallSiteLinkage {

        /**
         * Nine slots, matching every index used by bootstrapHandle and the stringSite methods.
         */
        static final AtomicReferenceArray<AbstractCommand.CallSiteLinkage> cells = new AtomicReferenceArray<>(9);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty slot, so when threads race the first result wins and
         * every caller gets back that stored entry rather than its own.
         */
        static AbstractCommand.CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new AbstractCommand.CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is rethrown on every call, so a failed link stays failed for as long as
         * the class is loaded.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Checks that the handle takes a Lookup first and at least two parameters, invokes it with
         * args and passes the result through an identity handle for the class in args[2]. Errors
         * pass through; other throwables become BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Accepts the bootstrap result only if it is a CallSite whose target type equals args[2];
         * the ClassCastException or WrongMethodTypeException thrown otherwise is wrapped in
         * BootstrapMethodError, while Errors pass through unwrapped.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Reuses a LinkageError that is already the cause; otherwise the last matching instanceof
         * test picks the error type, with IncompatibleClassChangeError as the default, and the
         * original cause, or the exception itself when it has none, is chained.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used by the stringSite methods to let the
         * Throwable from invokeExact out unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Looks up a static method with the bootstrapType signature once and caches the handle, or the
     * failure turned into a LinkageError, in slot 1; later calls return or rethrow that entry.
     */
    private static MethodHandle bootstrapHandle() {
        AbstractCommand.CallSiteLinkage linkage = AbstractCommand.CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = AbstractCommand.CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(AbstractCommand.class,
                                "",
                                AbstractCommand.bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linkage = AbstractCommand.CallSiteLinkage.keep(1, null, AbstractCommand.CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = AbstractCommand.CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Lookup, String and MethodType returning Object, the same parameter and return types as
     * bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * int and long returning String; invokeExact in the stringSite methods needs exactly this
     * type, and site rejects a call site whose target differs.
     */
    private static MethodType stringSiteType() {
        Class<?>[] arr = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, arr);
    }

    /**
     * Links on first use: gets the bootstrap handle, asks site for a call site of stringSiteType
     * and caches it, or the LinkageError, in slot 0; each call then invokes the target with n and
     * v. Since invokeExact needs an exact match, the String cast and the int and long arguments
     * must stay as written.
     */
    private static String stringSite0(int n, long v) {
        AbstractCommand.CallSiteLinkage linkage = AbstractCommand.CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = AbstractCommand.bootstrapHandle();
                linkage = AbstractCommand.CallSiteLinkage.keep(0, AbstractCommand.CallSiteLinkage
                                .site(bootstrap, MethodHandles.lookup(),
                                        "",
                                        AbstractCommand.stringSiteType()),
                        null);
            } catch (LinkageError ex) {
                linkage = AbstractCommand.CallSiteLinkage.keep(0, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, v);
        } catch (Throwable ex) {
            throw AbstractCommand.CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Same linking and invocation as stringSite0, cached in slot 2.
     */
    private static String stringSite1(int n, long v) {
        AbstractCommand.CallSiteLinkage linkage = AbstractCommand.CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = AbstractCommand.bootstrapHandle();
                linkage = AbstractCommand.CallSiteLinkage.keep(2, AbstractCommand.CallSiteLinkage
                                .site(bootstrap, MethodHandles.lookup(),
                                        "",
                                        AbstractCommand.stringSiteType()),
                        null);
            } catch (LinkageError ex) {
                linkage = AbstractCommand.CallSiteLinkage.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, v);
        } catch (Throwable ex) {
            throw AbstractCommand.CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Same linking and invocation as stringSite0, cached in slot 3.
     */
    private static String stringSite2(int n, long v) {
        AbstractCommand.CallSiteLinkage linkage = AbstractCommand.CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = AbstractCommand.bootstrapHandle();
                linkage = AbstractCommand.CallSiteLinkage.keep(3, AbstractCommand.CallSiteLinkage
                                .site(bootstrap, MethodHandles.lookup(),
                                        "",
                                        AbstractCommand.stringSiteType()),
                        null);
            } catch (LinkageError ex) {
                linkage = AbstractCommand.CallSiteLinkage.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, v);
        } catch (Throwable ex) {
            throw AbstractCommand.CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Same linking and invocation as stringSite0, cached in slot 4.
     */
    private static String stringSite3(int n, long v) {
        AbstractCommand.CallSiteLinkage linkage = AbstractCommand.CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = AbstractCommand.bootstrapHandle();
                linkage = AbstractCommand.CallSiteLinkage.keep(4, AbstractCommand.CallSiteLinkage
                                .site(bootstrap, MethodHandles.lookup(),
                                        "",
                                        AbstractCommand.stringSiteType()),
                        null);
            } catch (LinkageError ex) {
                linkage = AbstractCommand.CallSiteLinkage.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, v);
        } catch (Throwable ex) {
            throw AbstractCommand.CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Same linking and invocation as stringSite0, cached in slot 5.
     */
    private static String stringSite4(int n, long v) {
        AbstractCommand.CallSiteLinkage linkage = AbstractCommand.CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = AbstractCommand.bootstrapHandle();
                linkage = AbstractCommand.CallSiteLinkage.keep(5, AbstractCommand.CallSiteLinkage
                                .site(bootstrap, MethodHandles.lookup(),
                                        "",
                                        AbstractCommand.stringSiteType()),
                        null);
            } catch (LinkageError ex) {
                linkage = AbstractCommand.CallSiteLinkage.keep(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, v);
        } catch (Throwable ex) {
            throw AbstractCommand.CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Same linking and invocation as stringSite0, cached in slot 6.
     */
    private static String stringSite5(int n, long v) {
        AbstractCommand.CallSiteLinkage linkage = AbstractCommand.CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = AbstractCommand.bootstrapHandle();
                linkage = AbstractCommand.CallSiteLinkage.keep(6, AbstractCommand.CallSiteLinkage
                                .site(bootstrap, MethodHandles.lookup(),
                                        "",
                                        AbstractCommand.stringSiteType()),
                        null);
            } catch (LinkageError ex) {
                linkage = AbstractCommand.CallSiteLinkage.keep(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, v);
        } catch (Throwable ex) {
            throw AbstractCommand.CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Same linking and invocation as stringSite0, cached in slot 7; execute uses it for its key
     * prefix.
     */
    private static String stringSite6(int n, long v) {
        AbstractCommand.CallSiteLinkage linkage = AbstractCommand.CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = AbstractCommand.bootstrapHandle();
                linkage = AbstractCommand.CallSiteLinkage.keep(7, AbstractCommand.CallSiteLinkage
                                .site(bootstrap, MethodHandles.lookup(),
                                        "",
                                        AbstractCommand.stringSiteType()),
                        null);
            } catch (LinkageError ex) {
                linkage = AbstractCommand.CallSiteLinkage.keep(7, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, v);
        } catch (Throwable ex) {
            throw AbstractCommand.CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Same linking and invocation as stringSite0, cached in slot 8, the last slot; tryExecute uses
     * it for its key prefix.
     */
    private static String stringSite7(int n, long v) {
        AbstractCommand.CallSiteLinkage linkage = AbstractCommand.CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = AbstractCommand.bootstrapHandle();
                linkage = AbstractCommand.CallSiteLinkage.keep(8, AbstractCommand.CallSiteLinkage
                                .site(bootstrap, MethodHandles.lookup(),
                                        "",
                                        AbstractCommand.stringSiteType()),
                        null);
            } catch (LinkageError ex) {
                linkage = AbstractCommand.CallSiteLinkage.keep(8, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, v);
        } catch (Throwable ex) {
            throw AbstractCommand.CallSiteLinkage.pass(ex);
        }
    }
}
