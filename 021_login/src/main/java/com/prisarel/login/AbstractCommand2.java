/*
 * Provides the base for commands: a subclass supplies perform and may supply complete, while
 * executeGuarded, executeAs and tabComplete wrap them in a per-key cooldown and an optional
 * one-at-a-time guard before reaching dispatch or invokeSafely. Both paths first ask canUse, which
 * decides from the alias list and the sender's permissions, and exceptions from the subclass are
 * reported to the sender and logged instead of propagating. The cooldown cache and the running set
 * are static, so their keys are shared by every command instance in the process. bind must run
 * before a command is used through executeAs, tabComplete or an async dispatch, since it sets the
 * target and dispatcher those paths read. Message texts and key prefixes come from an encrypted
 * string table, decoded on demand through lazily linked call sites and cached after first use.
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

/**
 * T is the bridge type that bind casts its argument to; subclasses implement perform and may
 * override complete, canUse and init.
 */
public abstract class AbstractCommand2<T extends PluginBridge<?>> {

    /**
     * These static ints act as flags or small indexes; each flag becomes a boolean only where it
     * is read, by comparing it with zero.
     */
    private static int defaultExclusive;
    private static int firstArgIndex;
    private static int asyncFlag;
    private static int executeKeyIndex;
    /**
     * Each Seed/Mask pair is combined with XOR at the call site to form the long key handed, with
     * its Index, to one decodeStringN method; int Mask fields are ANDed with their index instead,
     * and Key fields are passed as they are.
     */
    private static long executeKeySeed;
    private static long executeKeyMask;
    private static int senderKeyIndex;
    private static long senderKeySeed;
    private static long senderKeyMask;
    private static int dispatchCheckFlag;
    private static int asyncDebugFlag;
    private static int tabKeyIndex;
    private static long tabKeySeed;
    private static long tabKeyMask;
    private static int completeCheckFlag;
    private static int completeErrorIndex;
    private static long completeErrorSeed;
    private static long completeErrorMask;
    private static int completeLogIndex;
    private static long completeLogSeed;
    private static long completeLogMask;
    private static int completeLogArgCount;
    private static int allowWhenNoAliases;
    private static int denyWhenNoAliases;
    private static int denyFlag;
    private static int dispatchErrorIndex;
    private static int dispatchErrorMask;
    private static long dispatchErrorKey;
    private static int dispatchLogHeadIndex;
    private static long dispatchLogHeadSeed;
    private static long dispatchLogHeadMask;
    private static int dispatchLogMiddleIndex;
    private static long dispatchLogMiddleSeed;
    private static long dispatchLogMiddleMask;
    private static int dispatchLogTailIndex;
    private static int dispatchLogTailMask;
    private static long dispatchLogTailKey;
    private static int dispatchLogArgCount;
    /**
     * The two capacities size the decoded and encoded string tables, which share the same indexes.
     */
    private static int decodedCapacity;
    private static int encodedCapacity;
    /**
     * Seconds after a write that an entry stays in the cooldowns cache.
     */
    private static long cacheExpirySeconds;
    /**
     * Both defaults are built from a bit pattern by Long.reverse and Double.longBitsToDouble and
     * become each new instance's starting cooldown and throttle.
     */
    private static double defaultCooldown = Double.longBitsToDouble(Long.reverse(2044L));
    private static double defaultThrottle = Double.longBitsToDouble(Long.reverse(6456360425798341628L));
    /**
     * decodedStrings[i] caches the plain text of encodedStrings[i]; a null slot means that entry
     * has not been decoded yet.
     */
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long encodedKey;
    /**
     * Maps a command key to the millisecond time it last ran; the key is a decoded prefix plus a
     * lowercased sender name or label, and entries drop out cacheExpirySeconds after their last
     * write, so a cooldown only holds while its entry is still present.
     */
    private static final Cache<String, Long> cooldowns;
    /**
     * Keys of exclusive runs in progress; a concurrent set because calls can arrive on several
     * threads, and add reports whether the key was free.
     */
    private static final Set<String> running;

    static {
        // The scalars are set first because the array sizes and the cache expiry further down read
        // them.
        defaultExclusive = Integer.reverse(Integer.MIN_VALUE);
        firstArgIndex = (0 >>> 170 | 0 << -170) & ~0;
        asyncFlag = Integer.reverse(Integer.MIN_VALUE);
        executeKeyIndex = Integer.reverse(0);
        executeKeySeed = Long.reverse(5027080434680783407L);
        executeKeyMask = Long.reverse(8502796096475496448L);
        senderKeyIndex = Integer.reverse(Integer.MIN_VALUE);
        senderKeySeed = Long.reverse(5027080434680783407L);
        senderKeyMask = Long.reverse(8502796096475496448L);
        dispatchCheckFlag = Integer.reverse(0);
        asyncDebugFlag = Integer.reverse(Integer.MIN_VALUE);
        tabKeyIndex = Integer.reverse(1073741824);
        tabKeySeed = Long.reverse(5027080434680783407L);
        tabKeyMask = Long.reverse(8502796096475496448L);
        completeCheckFlag = (2 >>> 161 | 2 << -161) & ~0;
        completeErrorIndex = (-2147483647 >>> 191 | -2147483647 << -191) & ~0;
        completeErrorSeed = Long.reverse(5027080434680783407L);
        completeErrorMask = Long.reverse(8502796096475496448L);
        completeLogIndex = Integer.reverse(536870912);
        completeLogSeed = Long.reverse(5027080434680783407L);
        completeLogMask = Long.reverse(8502796096475496448L);
        completeLogArgCount = (0 >>> 16 | 0 << ~16 + 1) & ~0;
        allowWhenNoAliases = (4194304 >>> 182 | 4194304 << -182) & ~0;
        denyWhenNoAliases = Integer.reverse(Integer.MIN_VALUE);
        denyFlag = 0 >>> 149 | 0 << -149;
        dispatchErrorIndex = Integer.reverse(-1610612736);
        dispatchErrorMask = Integer.reverse(-1);
        dispatchErrorKey = Long.reverse(3730043741998080559L);
        dispatchLogHeadIndex = (12 >>> 225 | 12 << -225) & ~0;
        dispatchLogHeadSeed = Long.reverse(5027080434680783407L);
        dispatchLogHeadMask = Long.reverse(8502796096475496448L);
        dispatchLogMiddleIndex = 939524096 >>> 251 | 939524096 << -251;
        dispatchLogMiddleSeed = Long.reverse(5027080434680783407L);
        dispatchLogMiddleMask = Long.reverse(8502796096475496448L);
        dispatchLogTailIndex = Integer.reverse(268435456);
        dispatchLogTailMask = -1 >>> 241 | -1 << -241;
        dispatchLogTailKey = Long.reverse(3730043741998080559L);
        dispatchLogArgCount = (0 >>> 59 | 0 << ~59 + 1) & ~0;
        decodedCapacity = 4718592 >>> 147 | 4718592 << -147;
        encodedCapacity = Integer.reverse(-1879048192);
        cacheExpirySeconds = Long.reverse(-6917529027641081856L);
        decodedStrings = new String[decodedCapacity];
        encodedStrings = new String[encodedCapacity];
        // Must follow the array creation, since it writes into encodedStrings.
        loadEncodedStrings();
        running = ConcurrentHashMap.newKeySet();
        // Built last so that cacheExpirySeconds already holds its value.
        cooldowns = Caffeine.newBuilder().expireAfterWrite(cacheExpirySeconds, TimeUnit.SECONDS).build();
    }

    @Getter
    private String permission;

    @Getter
    private String description;

    @Getter
    private List<String> subCommands;

    @Getter
    private List<String> aliases;

    /**
     * Seconds: executeGuarded and executeAs multiply it by 1000 before comparing it with elapsed
     * milliseconds.
     */
    @Getter
    private double cooldown = defaultCooldown;

    @Getter
    private double throttle = defaultThrottle;

    @Getter
    private boolean exclusive;

    /**
     * Set by bind from target.getDescription(); executeAs and tabComplete resolve their sender
     * through it, so they need bind to have run first.
     */
    @Getter
    private SessionManager dispatcher;

    /**
     * Set by bind; an async dispatch schedules its task through it.
     */
    @Getter
    protected T target;

    @Getter
    private boolean async;

    /**
     * exclusive starts from the defaultExclusive flag, and both lists start as new ArrayLists so
     * addAlias and addSubCommands can append to them.
     */
    public AbstractCommand2(String permission) {
        exclusive = defaultExclusive != 0;
        this.permission = permission;
        subCommands = new ArrayList<>();
        aliases = new ArrayList<>();
    }

    /**
     * Hook that bind calls after registration and after the previous lifecycle is stopped; empty
     * by default.
     */
    public void init() {
    }

    /**
     * The cooldown applies only to ClientSession senders and is keyed by their lowercased name:
     * with cooldown 2.5 and a last run at 10000 ms, a retry at 12000 ms gives 2000 <= 2500 and is
     * dropped silently; the new time is stored before running, so a run that later fails still
     * counts.
     */
    public final void executeGuarded(MessageSender sender, String label, String[] args) {
        String key = decodeString4(senderKeyIndex, senderKeySeed ^ senderKeyMask) + sender.getName().toLowerCase(Locale.ENGLISH);
        if (sender instanceof ClientSession) {
            Long lastExecution = cooldowns.getIfPresent(key);
            long now = System.currentTimeMillis();
            if (lastExecution != null && now - lastExecution <= cooldown * 1000.0) {
                return;
            }
            cooldowns.put(key, now);
        }
        // When exclusive, a second call with the same key while one is running returns at once;
        // returning before the try keeps it from removing the first caller's key.
        if (exclusive && !running.add(key)) return;
        try {
            dispatch(sender, label, args);
        } finally {
            // Removed even when perform throws; with async on, dispatch returns once the task is
            // handed off, so the key is freed before the task itself finishes.
            running.remove(key);
        }
    }

    public final void dispatch(MessageSender messageSender, String label, String[] args) {
        // canUse runs on the calling thread before any scheduling, so a refused sender never
        // reaches perform.
        if (!canUse(messageSender, label, args, dispatchCheckFlag != 0)) return;
        Runnable task = () -> {
            // Checked inside the task so that a session which went offline before an async task
            // started is skipped.
            if (messageSender instanceof ClientSession && !((ClientSession) messageSender).isOnline()) return;
            try {
                perform(messageSender, label, args);
            } catch (Exception ex) {
                messageSender.sendMessage2(decodeString0(dispatchErrorIndex & dispatchErrorMask, dispatchErrorKey));
                Logger2.log(decodeString1(dispatchLogHeadIndex, dispatchLogHeadSeed ^ dispatchLogHeadMask) + label.toLowerCase(Locale.ENGLISH) + decodeString2(dispatchLogMiddleIndex, dispatchLogMiddleSeed ^ dispatchLogMiddleMask) + messageSender.getName() + decodeString3(dispatchLogTailIndex & dispatchLogTailMask, dispatchLogTailKey) + async, ex, new Object[dispatchLogArgCount]);
            }
        };
        if (async) {
            // Runs through the bound target, so bind must have set target before an async command
            // is dispatched.
            target.setDebug(asyncDebugFlag != 0).runAsync(task);
        } else {
            task.run();
        }
    }

    public final void executeAs(Object internal, String label, boolean sender, String alias, String[] args) {
        // The key here is the decoded prefix plus the lowercased label alone, so when sender is
        // true one run of a label blocks that label for every caller until cooldown seconds pass.
        String key = decodeString6(executeKeyIndex, executeKeySeed ^ executeKeyMask) + label.toLowerCase(Locale.ENGLISH);
        if (sender) {
            Long lastExecution = cooldowns.getIfPresent(key);
            long now = System.currentTimeMillis();
            if (lastExecution != null && now - lastExecution <= cooldown * 1000.0) {
                return;
            }
            cooldowns.put(key, now);
        }
        if (exclusive && !running.add(key)) return;
        try {
            // sender true resolves the caller from internal through getByKey, false uses
            // getStore(); dispatch then runs with alias as its label.
            MessageSender sender1 = sender ? dispatcher.getByKey(internal) : dispatcher.getStore();
            dispatch(sender1, alias, args);
        } finally {
            running.remove(key);
        }
    }

    /**
     * Returns null, meaning no suggestions, when the cooldown or exclusive guard rejects the call,
     * when canUse refuses or when complete throws; otherwise whatever complete returns.
     */
    @Nullable
    public final List<String> tabComplete(Object internal, String label, boolean sender, String alias, String[] args) {
        String key = decodeString5(tabKeyIndex, tabKeySeed ^ tabKeyMask) + label.toLowerCase(Locale.ENGLISH);
        if (sender) {
            Long lastExecution = cooldowns.getIfPresent(key);
            long now = System.currentTimeMillis();
            // A rejected call returns before the put, so only accepted calls restart the window.
            if (lastExecution != null && now - lastExecution <= cooldown) return null;
            cooldowns.put(key, now);
        }
        if (exclusive && !running.add(key)) return null;
        try {
            MessageSender sender1 = sender ? dispatcher.getByKey(internal) : dispatcher.getStore();
            return invokeSafely(sender1, alias, args);
        } finally {
            running.remove(key);
        }
    }

    /**
     * Completion counterpart of the task in dispatch, but always run on the caller's thread and
     * returning the list.
     */
    private List<String> invokeSafely(MessageSender MessageSender, String alias, String[] args) {
        if (!canUse(MessageSender, alias, args, completeCheckFlag != 0)) return null;
        try {
            return complete(MessageSender, alias, args);
        } catch (Exception ex) {
            MessageSender.sendMessage2(decodeString7(completeErrorIndex, completeErrorSeed ^ completeErrorMask));
            // The log line names the lowercased alias; the exception is swallowed and null is
            // returned so completion simply shows nothing.
            Logger2.log(decodeString8(completeLogIndex, completeLogSeed ^ completeLogMask) + alias.toLowerCase(Locale.ENGLISH), ex, new Object[completeLogArgCount]);
            return null;
        }
    }

    /**
     * Called by dispatch's task, on the target's async runner when async is set and otherwise on
     * the caller's thread; exceptions are caught there.
     */
    protected abstract void perform(MessageSender messageSender, String label, String[] args);

    /**
     * The default offers nothing; invokeSafely and tabComplete pass this null through.
     */
    protected List<String> complete(MessageSender messageSender, String label, String[] args) {
        return null;
    }

    /**
     * The answer comes from three flags: an empty alias list yields allowWhenNoAliases, the first
     * entry the sender holds as a permission yields denyWhenNoAliases, and no match yields
     * denyFlag; label, args and validate are not read by this default.
     */
    protected boolean canUse(MessageSender messageSender, String label, String[] args, boolean validate) {
        if (aliases.isEmpty()) return allowWhenNoAliases != 0;
        for (String alias : aliases) {
            if (!messageSender.hasPermission(alias)) continue;
            return denyWhenNoAliases != 0;
        }
        return denyFlag != 0;
    }

    public void addAlias(String alt) {
        aliases.add(alt.toLowerCase(Locale.ENGLISH));
    }

    public void addSubCommands(String ... subCommands1) {
        int length = subCommands1.length;
        // Each entry is lowercased and appended, starting at firstArgIndex; a null element throws
        // NullPointerException from toLowerCase.
        for (int index = firstArgIndex; index < length; index++) {
            String subCommand = subCommands1[index];
            subCommands.add(subCommand.toLowerCase(Locale.ENGLISH));
        }
    }

    public AbstractCommand2<T> enableAsync() {
        // Sets async from asyncFlag and returns this so the setters can be chained.
        async = asyncFlag != 0;
        return this;
    }

    public AbstractCommand2<T> setAliases(List<String> aliases) {
        // Keeps the given list object itself, so later addAlias calls append to the caller's list,
        // and entries passed here are not lowercased.
        this.aliases = aliases;
        return this;
    }

    public AbstractCommand2<T> setSubCommands(List<String> subCommands) {
        this.subCommands = subCommands;
        return this;
    }

    public AbstractCommand2<T> setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
        return this;
    }

    public AbstractCommand2<T> setDescription(String description) {
        this.description = description;
        return this;
    }

    public AbstractCommand2<T> setThrottle(double throttle) {
        this.throttle = throttle;
        return this;
    }

    public AbstractCommand2<T> setCooldown(double cooldown) {
        this.cooldown = cooldown;
        return this;
    }

    public AbstractCommand2<T> setPermission(String permission) {
        this.permission = permission;
        return this;
    }

    /**
     * Order matters: target and dispatcher are set before register, the previous lifecycle is
     * stopped before init runs, and that previous value is returned; register must return non-null
     * since onStop is called on it directly, and the cast to T is unchecked, so a wrong bridge
     * type only fails where a subclass uses target as T.
     */
    public ModuleLifecycle bind(PluginBridge<?> flyteSpigot) {
        target = (T) flyteSpigot;
        dispatcher = target.getDescription();
        ModuleLifecycle previous = dispatcher.register(this);
        previous.onStop();
        init();
        return previous;
    }

    // Decodes the encoded string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is mixed with two constants before use; an entry is decoded only while
        // its slot is still null, and two threads racing here may both decode it, each writing the
        // same text.
        long derivedKey = key ^ 0x6eL ^ 0xb65314069371b148L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain the cipher or the key factory becomes a RuntimeException, so
                // callers only see the declared checked exceptions from key setup and decryption.
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 22, 70));
            }
            // Splits derivedKey into 8 bytes, most significant first: byte p is (derivedKey << 8p)
            // >>> 56, so a key of 0x0102030405060708 gives 01, 02 and so on up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (derivedKey << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE with an IV of eight zero bytes; the table entry is
            // Base64-decoded before decryption and the result is read as UTF-8.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Has the (Lookup, String, MethodType) shape that bootstrapType describes: it finds a static
     * method of this class whose descriptor comes from StringDecoder7.C, adapts it to the
     * requested type with asType and wraps it in a MutableCallSite; any failure becomes a
     * RuntimeException carrying the site name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractCommand2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 12, 67), AbstractCommand2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 12, 70) + name
                    + StringDecoder7.D("", (byte) 12, 68)
                    + type.toString(), e);
        }
    }

    // Fills the table of encoded strings.
    private static void loadEncodedStrings() {
        try {
            encodedKey = -844584966504070238L;
            // XORed with the same constant that a applies, then split into DES key bytes in the
            // same most-significant-first order.
            long key = encodedKey ^ 0xb65314069371b148L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Entries are stored in the form a later Base64-decodes and decrypts on
                        // demand.
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 126, 66);
                        encodedStrings[1] = StringDecoder7.B("",
                                (byte) 126, 66);
                        encodedStrings[2] = StringDecoder7.C("",
                                (byte) 126, 67);
                        encodedStrings[3] = StringDecoder7.F("",
                                (byte) 126, 70);
                        encodedStrings[4] = StringDecoder7.F("",
                                (byte) 126, 70);
                        encodedStrings[5] = StringDecoder7.F("",
                                (byte) 126, 70);
                        encodedStrings[6] = StringDecoder7.E("",
                                (byte) 126, 69);
                        encodedStrings[7] = StringDecoder7.C("",
                                (byte) 126, 67);
                        encodedStrings[8] = StringDecoder7.B("",
                                (byte) 126, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 126, 69);
                        encodedStrings[1] = StringDecoder7.D("",
                                (byte) 126, 68);
                        encodedStrings[2] = StringDecoder7.B("",
                                (byte) 126, 66);
                        encodedStrings[3] = StringDecoder7.C("",
                                (byte) 126, 67);
                        encodedStrings[4] = StringDecoder7.F("",
                                (byte) 126, 70);
                        encodedStrings[5] = StringDecoder7.B("",
                                (byte) 126, 66);
                        encodedStrings[6] = StringDecoder7.C("",
                                (byte) 126, 67);
                        encodedStrings[7] = StringDecoder7.C("",
                                (byte) 126, 67);
                        encodedStrings[8] = StringDecoder7.F("",
                                (byte) 126, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 126, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 126, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets a checked exception leave the static initializer without being
            // declared; the class then fails to initialize.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to E is erased, so thrown is rethrown as it is, checked or not; the
     * RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

    /**
     * Cell 0 holds this method's call site; the first call bootstraps it and keep stores the
     * result, or the LinkageError, so a failed link rethrows that same error on every later call.
     * invokeExact needs exactly (int,long)String, which the int and long parameters and the String
     * cast provide.
     */
    private static String decodeString0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 1 holds the bootstrap handle shared by all decodeString methods; reflective failures go
     * through failure so they can be cached as a LinkageError like the others.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AbstractCommand2.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's parameters and Object return, which findStatic needs when
     * bootstrapHandle looks the method up.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call-site type, an int index and a long key in and a String out, which Linkage.site
     * compares against the linked target's type.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as decodeString0 with cell 2; it supplies the head of the dispatch failure log
     * line.
     */
    private static String decodeString1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 3; supplies the text between the label and the sender name in the dispatch failure log
     * line.
     */
    private static String decodeString2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 4; supplies the text before the async flag in the dispatch failure log line.
     */
    private static String decodeString3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 5; supplies the key prefix used by executeGuarded.
     */
    private static String decodeString4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 6; supplies the key prefix used by tabComplete.
     */
    private static String decodeString5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 7; supplies the key prefix used by executeAs.
     */
    private static String decodeString6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 8; supplies the message sent to the sender when complete throws.
     */
    private static String decodeString7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 9; supplies the head of the completion failure log line.
     */
    private static String decodeString8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    // Links and caches the dynamic call sites that resolve the encoded strings.
    private static final class Linkage {
        /**
         * Ten cells: 0 and 2 to 9 hold the call sites of the decodeString methods, and 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        /**
         * Only one of value and error is meant to be used: get throws error whenever it is set.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first entry stored in a cell wins; a thread that loses the race gets the
            // winner's entry back, so all callers see one result per cell.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are lookup, name and type, so arguments[2] is the expected MethodType; a
         * result that is not a CallSite or whose target type differs is rejected, Errors pass
         * through unchanged and other throwables are wrapped in BootstrapMethodError.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap with at least two parameters and Lookup first, then passes
                // its result through an identity handle of the class in arguments[2], which casts
                // the value to that class.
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
            // A LinkageError cause is kept as it is; otherwise the checks below run in order and
            // the last match wins, with IncompatibleClassChangeError when none apply, and the
            // cause is set to the original cause or to the exception itself if it has none.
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
         * Same erased-cast rethrow as the outer rethrow, letting a Throwable from invokeExact
         * leave the decodeString methods unwrapped.
         */
        static <E extends Throwable> RuntimeException pass(Throwable thrown) throws E {
            throw (E) thrown;
        }
    }
}
