/*
 * Provides a base class for commands. The entry points dispatch and complete throttle repeat calls
 * for the same lowercased input through a shared five-second cache, and skip calls whose key is
 * already in flight when async mode is on. Surviving calls go to the subclass's execute or
 * suggest, through runGuarded and tabComplete, which report any exception to the sender and to
 * ErrorLogger. attach must run before either entry point, because it sets target and strategy.
 * Message and key texts come from an encrypted table loaded at class init and are read through
 * call sites linked on first use and cached in Linkage cells.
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

public abstract class AbstractAuthCommand<T extends PluginBridge<?>> {

    /**
     * Keys of calls in progress, shared by every command instance; a failed add means the same key
     * is already running, so the new call is dropped.
     */
    private static final Set<String> activeKeys = ConcurrentHashMap.newKeySet();
    /**
     * Starting values copied into each new instance's delayMillis and weight; nothing in this
     * class reassigns them.
     */
    private static double defaultDelay = 0.5d;
    private static double defaultWeight = 0.2d;
    /**
     * Also used as the async default, the value enableScheduling stores, and the flag passed to
     * the registry's schedule call.
     */
    private static boolean defaultAsync = true;

    /**
     * Last call time per key, shared by all instances; an entry lapses five seconds after its last
     * write, after which the next strict call sees null and is let through.
     */
    private static final Cache<String, Long> resultCache = Caffeine.newBuilder()
            .expireAfterWrite(5L, TimeUnit.SECONDS)
            .build();
    protected T target;
    private String label;
    private List<String> names;
    private String commandName;
    /**
     * Compared against a difference of whole milliseconds, so the default 0.5 only throttles
     * repeats within the same millisecond: a difference of 0 passes the check, a difference of 1
     * does not.
     */
    private double delayMillis = AbstractAuthCommand.defaultDelay;
    private double weight = AbstractAuthCommand.defaultWeight;
    /**
     * Permission nodes for tab completion; an empty list allows everyone, otherwise holding any
     * one of them is enough.
     */
    private List<String> filters;
    private boolean schedulingEnabled;
    /**
     * Set only by attach; dispatch and complete dereference it, so calling them earlier fails.
     */
    private PlayerManager strategy;
    private boolean asyncEnabled;

    // Arguments for the encoded text sites: an index into the string table and its key parts
    private static int tabFailMessageIndex;
    private static long tabFailMessageSeed;
    private static long tabFailMessageMask;
    private static int tabFailLogIndex;
    private static long tabFailLogSeed;
    private static long tabFailLogMask;
    private static int dispatchKeyIndex;
    private static long dispatchKeySeed;
    private static long dispatchKeyMask;
    private static int execFailMessageIndex;
    private static long execFailMessageSeed;
    private static long execFailMessageMask;
    private static int execFailLogHeadIndex;
    private static int execFailLogHeadMask;
    private static long execFailLogHeadKey;
    private static int execFailLogMiddleIndex;
    private static long execFailLogMiddleKey;
    private static int execFailLogTailIndex;
    private static int execFailLogTailMask;
    private static long execFailLogTailKey;
    private static int completeKeyIndex;
    private static long completeKeyKey;
    private static long cipherSeed;
    /**
     * Lengths of the decrypted cache and the encoded table; a() indexes both with the same slot.
     */
    private static int decodedCapacity;
    private static int encodedCapacity;
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    static {
        // Each site's index and key parts are derived here from fixed constants; the seed and mask
        // pairs are only combined by XOR at the call sites.
        completeKeyIndex = 134217728 >>> 251 | 134217728 << ~251 + 1;
        completeKeyKey = Long.reverse(5428330621618276329L);
        dispatchKeyIndex = Integer.reverse(0);
        dispatchKeySeed = Long.reverse(-8839072997891454999L);
        dispatchKeyMask = Long.reverse(-3602879701896396800L);
        tabFailMessageIndex = 33554432 >>> 152 | 33554432 << ~152 + 1;
        tabFailMessageSeed = Long.reverse(-8839072997891454999L);
        tabFailMessageMask = Long.reverse(-3602879701896396800L);
        tabFailLogIndex = 12582912 >>> 150 | 12582912 << ~150 + 1;
        tabFailLogSeed = Long.reverse(-8839072997891454999L);
        tabFailLogMask = Long.reverse(-3602879701896396800L);
        execFailMessageIndex = Integer.reverse(536870912);
        execFailMessageSeed = Long.reverse(-8839072997891454999L);
        execFailMessageMask = Long.reverse(-3602879701896396800L);
        execFailLogHeadIndex = Integer.reverse(-1610612736);
        execFailLogHeadMask = (-1 >>> 36 | -1 << -36) & ~0;
        execFailLogHeadKey = Long.reverse(5428330621618276329L);
        execFailLogMiddleIndex = (6144 >>> 106 | 6144 << ~106 + 1) & ~0;
        execFailLogMiddleKey = Long.reverse(5428330621618276329L);
        execFailLogTailIndex = 56 >>> 3 | 56 << ~3 + 1;
        execFailLogTailMask = Integer.reverse(-1);
        execFailLogTailKey = Long.reverse(5428330621618276329L);
        decodedCapacity = Integer.reverse(268435456);
        encodedCapacity = 32 >>> 130 | 32 << -130;
        // Both arrays must exist before loadEncryptedStrings writes into the encoded table and
        // before a() reads from either one.
        decodedStrings = new String[decodedCapacity];
        encodedStrings = new String[encodedCapacity];
        loadEncryptedStrings();
    }

    public void onInit() {
    }

    /**
     * Handles one command invocation. Strict calls are throttled per key, async calls are skipped
     * while the same key is running, and the rest run through runGuarded with a sender context
     * from strategy.
     */
    public final void dispatch(Object source, String input, boolean strict, String rawCommand, String[] args) {
        // Key is the site text followed by the input in lowercase, so "Login" and "login" share
        // one throttle entry and one in-flight slot.
        String cacheKey = dispatchKeyText(dispatchKeyIndex, dispatchKeySeed ^ dispatchKeyMask) + input.toLowerCase(Locale.ENGLISH);

        if (strict) {
            Long last = resultCache.getIfPresent(cacheKey);
            long current = System.currentTimeMillis();
            // A call within delayMillis of the last stored time for this key is dropped silently.
            // Only calls that pass this check refresh the stored time.
            if (last != null && current - last <= delayMillis) {
                return;
            }
            resultCache.put(cacheKey, current);
        }

        // Reached only when throttling let the call through; the key added here is removed in the
        // finally block below.
        if (asyncEnabled && !activeKeys.add(cacheKey)) {
            return;
        }

        try {
            // Strict calls adapt the given source through strategy; non-strict calls ignore source
            // and use strategy's settings object instead.
            CommandSender4 context = strict ? strategy.adapt(source) : strategy.getSettings();
            runGuarded(context, rawCommand, args);
        } finally {
            activeKeys.remove(cacheKey);
        }
    }

    /**
     * Runs the subclass's execute for the given context, either inline or through the target's
     * registry when scheduling is enabled.
     */
    public final void runGuarded(CommandSender4 context, String label, String[] args) {
        Runnable work = () -> {
            // A LoginPlayer that is not registered is skipped without any message, so execute only
            // ever sees registered players or other sender kinds.
            if (context instanceof LoginPlayer && !((LoginPlayer) context).isRegistered())
                return;
            try {
                execute(context, label, args);
            } catch (Exception ex) {
                // Any exception from execute is caught here. The sender receives a fixed message,
                // and the log line joins the lowercased label, the sender's name and the
                // scheduling flag between three encrypted text pieces.
                context.sendMessage(execFailMessage(execFailMessageIndex, execFailMessageSeed ^ execFailMessageMask));
                ErrorLogger.log(execFailLogHead(execFailLogHeadIndex & execFailLogHeadMask, execFailLogHeadKey)
                        + label.toLowerCase(Locale.ENGLISH)
                        + execFailLogMiddle(execFailLogMiddleIndex, execFailLogMiddleKey)
                        + context.getName()
                        + execFailLogTail(execFailLogTailIndex & execFailLogTailMask, execFailLogTailKey)
                        + this.schedulingEnabled, ex);
            }
        };

        if (schedulingEnabled) {
            // The work is handed over with the class-wide defaultAsync flag rather than this
            // instance's asyncEnabled.
            this.target.getRegistry().schedule(AbstractAuthCommand.defaultAsync, work);
        } else {
            work.run();
        }
    }

    protected abstract void execute(CommandSender4 context, String label, String[] args);

    /**
     * Default gives no suggestions; subclasses override it, and whatever it returns passes
     * unchanged through tabComplete and complete.
     */
    protected List<String> suggest(CommandSender4 context, String label, String[] args) {
        return null;
    }

    @Nullable
    public final List<String> complete(Object source, String input, boolean strict, String rawCommand, String[] args) {
        // Uses its own site's text as the key prefix, stored in the same shared cache and
        // in-flight set as dispatch keys.
        String cacheKey = completeKeyText(completeKeyIndex, completeKeyKey) + input.toLowerCase(Locale.ENGLISH);

        if (strict) {
            Long last = resultCache.getIfPresent(cacheKey);
            long current = System.currentTimeMillis();
            if (last != null && current - last <= delayMillis) {
                return null;
            }
            resultCache.put(cacheKey, current);
        }

        if (asyncEnabled && !activeKeys.add(cacheKey)) {
            return null;
        }

        try {
            CommandSender4 context = strict ? strategy.adapt(source) : strategy.getSettings();
            return tabComplete(context, rawCommand, args);
        } finally {
            activeKeys.remove(cacheKey);
        }
    }

    /**
     * Checks the permission filters, then calls suggest, turning any exception into a message to
     * the sender, a log entry and a null result.
     */
    private List<String> tabComplete(CommandSender4 context, String label, String[] args) {
        if (!filters.isEmpty()) {
            boolean allowed = false;
            // Stops at the first permission the context holds, so filter order only affects how
            // many checks are made.
            for (String filter : filters) {
                if (context.hasPermission(filter)) {
                    allowed = true;
                    break;
                }
            }
            if (!allowed) {
                return null;
            }
        }

        try {
            return suggest(context, label, args);
        } catch (Exception ex) {
            context.sendMessage(tabFailMessage(tabFailMessageIndex, tabFailMessageSeed ^ tabFailMessageMask));
            // Log text is the site's prefix followed by the lowercased label, with the exception
            // attached.
            ErrorLogger.log(tabFailLogText(tabFailLogIndex, tabFailLogSeed ^ tabFailLogMask) + label.toLowerCase(Locale.ENGLISH), ex);
        }
        return null;
    }

    /**
     * Binds the command to a plugin. The order matters: target first, then strategy from the
     * target, then the linkage from strategy, then onStart, and finally the subclass's onInit
     * hook.
     */
    public CallSiteLinkage attach(PluginBridge<?> plugin) {
        // Unchecked cast: a plugin that is not a T is only noticed where the target is later used
        // as a T.
        this.target = (T) plugin;
        this.strategy = this.target.enableScheduling();
        CallSiteLinkage handler = this.strategy.process(this);
        handler.onStart();
        onInit();
        return handler;
    }

    public double getDelay() {
        return this.delayMillis;
    }

    public AbstractAuthCommand<T> setDelay(double delay) {
        // Milliseconds between accepted strict calls for one key; compare the 0.5 default noted on
        // the field.
        this.delayMillis = delay;
        return this;
    }

    public List<String> getNames() {
        return this.names;
    }

    /**
     * Lowercases each name before adding it. Because setNames stores the list it is given, names
     * added after setNames go into that caller's list.
     */
    public void addNames(String... names) {
        for (String name : names) {
            this.names.add(name.toLowerCase(Locale.ENGLISH));
        }
    }

    public AbstractAuthCommand<T> setNames(List<String> names) {
        this.names = names;
        return this;
    }

    public AbstractAuthCommand<T> setWeight(double weight) {
        this.weight = weight;
        return this;
    }

    public boolean isAsync() {
        return this.asyncEnabled;
    }

    public AbstractAuthCommand<T> setAsync(boolean async) {
        this.asyncEnabled = async;
        return this;
    }

    public boolean isSchedulingEnabled() {
        return this.schedulingEnabled;
    }

    /**
     * Turns scheduling on by copying defaultAsync, so runGuarded then hands its work to the
     * registry instead of running it inline.
     */
    public AbstractAuthCommand<T> enableScheduling() {
        this.schedulingEnabled = AbstractAuthCommand.defaultAsync;
        return this;
    }

    public double getWeight() {
        return this.weight;
    }

    public List<String> getFilters() {
        return this.filters;
    }

    /**
     * Stored lowercased. Filters take effect in tabComplete only, where holding any one of them
     * allows completion.
     */
    public void addFilter(String filter) {
        this.filters.add(filter.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Keeps the given list itself, so later addFilter calls and outside changes to that list
     * affect the same filters.
     */
    public AbstractAuthCommand<T> setFilters(List<String> filters) {
        this.filters = filters;
        return this;
    }

    public String getCommandName() {
        return this.commandName;
    }

    public AbstractAuthCommand<T> setCommandName(String commandName) {
        this.commandName = commandName;
        return this;
    }

    public String getLabel2() {
        return this.label;
    }

    public AbstractAuthCommand<T> setLabel(String label) {
        this.label = label;
        return this;
    }

    /**
     * Async mode starts at defaultAsync, and names and filters start as empty lists so the add
     * methods work without a set call first.
     */
    public AbstractAuthCommand(String commandName) {
        this.asyncEnabled = AbstractAuthCommand.defaultAsync;
        this.commandName = commandName;
        this.names = new ArrayList<>();
        this.filters = new ArrayList<>();
    }

    public T getTarget2() {
        return this.target;
    }

    public PlayerManager getStrategy() {
        return this.strategy;
    }

    // Decrypts and caches an entry of the encoded string table; looked up by name from the bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is mixed with two constants, and only the top 64 bits of the result form the DES
        // key built below.
        long keyBits = key ^ 0x73L ^ 0xb0ff15fc5c899b87L;
        // Each slot is decrypted on first use and served from decodedStrings afterwards.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 46, 69));
            }
            // Splits keyBits into eight bytes, most significant first: for shift 1, the left shift
            // by 8 followed by the unsigned shift by 56 leaves bits 55 to 48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (keyBits << shift * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with an all-zero IV. The stored Base64 text is
            // decoded, decrypted and read as UTF-8.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Link-time factory for the text sites. It finds a static method of this class, adapts it to
     * the requested type and wraps it in a MutableCallSite. A lookup failure becomes a
     * RuntimeException whose message includes the site name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractAuthCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 42, 70), AbstractAuthCommand.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 42, 70) + name
                    + StringDecoder7.F("", (byte) 42, 70)
                    + type.toString(), e);
        }
    }

    /**
     * Runs once from the static initializer. It sets cipherSeed, prepares a decryptor the same way
     * a() does, and fills the encoded table from StringDecoder7 results.
     */
    private static void loadEncryptedStrings() {
        try {
            cipherSeed = -7502021604747859295L;
            long keyBits = cipherSeed ^ 0xb0ff15fc5c899b87L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (keyBits << shift * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int parts = 1;
            // Each case writes a group of slots; with parts set to 1, the loop writes slots 0 to 7
            // from case 0.
            for (int part = 0; part < parts; part++) {
                switch (part) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 61, 69);
                        encodedStrings[1] = StringDecoder7.E("",
                                (byte) 61, 69);
                        encodedStrings[2] = StringDecoder7.A("",
                                (byte) 61, 65);
                        encodedStrings[3] = StringDecoder7.F("",
                                (byte) 61, 70);
                        encodedStrings[4] = StringDecoder7.F("",
                                (byte) 61, 70);
                        encodedStrings[5] = StringDecoder7.F("",
                                (byte) 61, 70);
                        encodedStrings[6] = StringDecoder7.D("",
                                (byte) 61, 68);
                        encodedStrings[7] = StringDecoder7.F("",
                                (byte) 61, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 61, 67);
                        encodedStrings[1] = StringDecoder7.A("",
                                (byte) 61, 65);
                        encodedStrings[2] = StringDecoder7.B("",
                                (byte) 61, 66);
                        encodedStrings[3] = StringDecoder7.F("",
                                (byte) 61, 70);
                        encodedStrings[4] = StringDecoder7.C("",
                                (byte) 61, 67);
                        encodedStrings[5] = StringDecoder7.F("",
                                (byte) 61, 70);
                        encodedStrings[6] = StringDecoder7.F("",
                                (byte) 61, 70);
                        encodedStrings[7] = StringDecoder7.A("",
                                (byte) 61, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 61, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 61, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure escapes unchanged in type through rethrow, so the class cannot finish
            // initializing.
            throw rethrow(thrown);
        }
    }

    /**
     * Throws any Throwable, checked ones included, without a throws clause. Its RuntimeException
     * return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Text for the suggest-failure message, held in cell 0. The first call links a site through
     * bootstrapHandle and keeps either the site or its LinkageError, and later calls reuse
     * whichever was kept.
     */
    private static String tabFailMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types (int, long) to String to match siteType, which
            // Linkage.site has already checked against the site's target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Anything the target throws is rethrown as is, including checked exceptions.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap method handle, shared by all eight text sites. A reflective
     * failure is stored as the matching LinkageError, so every later call throws it again.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AbstractAuthCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Standard bootstrap shape: lookup, name and type in, an Object out that Linkage.site checks
     * for a CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Each text site takes an index and a key and returns a String, matching a().
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Log prefix for suggest failures, cached in cell 2; same linking pattern as tabFailMessage.
     */
    private static String tabFailLogText(int index, long key) {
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

    /**
     * Key prefix for dispatch throttling, cached in cell 3. Because dispatch calls it on every
     * invocation, a stored link failure makes every dispatch throw.
     */
    private static String dispatchKeyText(int index, long key) {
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

    /**
     * Message sent to the sender when execute throws; cell 4.
     */
    private static String execFailMessage(int index, long key) {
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

    /**
     * First piece of the execute-failure log line, cached in cell 5; its index arrives already
     * masked by the caller.
     */
    private static String execFailLogHead(int index, long key) {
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

    /**
     * Middle piece of the execute-failure log line, placed between label and sender name; cell 6.
     */
    private static String execFailLogMiddle(int index, long key) {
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

    /**
     * Last piece of the execute-failure log line, placed before the scheduling flag; cell 7.
     */
    private static String execFailLogTail(int index, long key) {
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

    /**
     * Key prefix for completion throttling, cached in cell 8, the last of the nine cells.
     */
    private static String completeKeyText(int index, long key) {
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

    // Lazily linked call sites, one cell per site
    private static final class Linkage {
        /**
         * Nine slots: cell 1 holds the bootstrap handle, and the other eight each hold one text
         * site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins through compareAndSet, and every caller gets back what is in the
         * cell, so threads racing to link share one result.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every access, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name and type. It rejects any result that is not a
         * CallSite, or whose target type differs from arguments[2]. Errors pass through; any other
         * Throwable becomes a BootstrapMethodError.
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
         * Checks that the bootstrap takes at least two parameters with a Lookup first, then passes
         * its result through an identity handle for the class in arguments[2], which casts it to
         * that type.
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
         * Turns a reflective exception into a LinkageError. A LinkageError cause is returned as
         * is; otherwise the error type follows the exception type, for example
         * NoSuchMethodException becomes NoSuchMethodError with the same message, and any other
         * kind becomes IncompatibleClassChangeError.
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
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer class's rethrow, used to pass call-site failures on
         * unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
