/*
 * Runs named commands for a plugin: dispatch, dispatchForObject and completeFor throttle repeat
 * calls per sender name through a static expiring cache and a static in-progress set, then pass to
 * runCommand or completeSafely, which check permissions and call the subclass's execute or
 * suggest. runCommand runs execute on the calling thread or on an executor taken from the attached
 * plugin, and reports exceptions to the sender and the log. attach must run before the
 * handle-based methods, because it sets target and adapter. Key prefixes and messages come from
 * decodeSite0 to decodeSite8, which link once through a cached call site to a(). a() decrypts a
 * Base64 entry of encodedStrings with DES and caches the text in decodedStrings.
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
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * Abstract base whose subclasses supply execute and, optionally, suggest. T is the plugin type
 * that attach stores in target, and Lombok's chained accessors make the generated setters return
 * this.
 */
@Accessors(chain = true)
public abstract class AbstractCommand3<T extends PluginWrapper<?>> {

    /**
     * Reversing the lone bit 31 moves it to bit 0, so the value is 1 and the constructor turns
     * deduplicate on by default.
     */
    private static final int defaultDeduplicate = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Shifting 2^29 right by 221 (taken mod 32 as 29) gives 1, and the left shift by -221 (taken
     * mod 32 as 3) pushes the bit past bit 31. The value is therefore 1, so enableAsync sets async
     * to true.
     */
    private static final int asyncFlag = 536870912 >>> 221 | 536870912 << -221;
    private static final int playerKeyIndex = Integer.reverse(0);
    private static final long playerKeySeed = Long.reverse(-6193850202309887268L);
    private static final long playerKeyMask = Long.reverse(-5188146770730811392L);
    private static final int senderKeyIndex = Integer.reverse(Integer.MIN_VALUE);
    private static final long senderKeySeed = Long.reverse(1300139577634618076L);
    /**
     * Being 0, this makes runCommand pass false as the deny argument of checkPermission.
     */
    private static final int checkFlag = 0;
    private static final int asyncRunFlag = (536870912 >>> 189 | 536870912 << -189) & ~0;
    private static final int completeKeyIndex = (134217728 >>> 58 | 134217728 << ~58 + 1) & ~0;
    private static final int completeKeyMask = Integer.reverse(-1);
    private static final long completeKeySeed = Long.reverse(1300139577634618076L);
    private static final int noPermissionFlag = (33554432 >>> 153 | 33554432 << ~153 + 1) & ~0;
    private static final int completeErrorMessageIndex = Integer.reverse(-1073741824);
    private static final long completeErrorMessageSeed = Long.reverse(-6193850202309887268L);
    private static final long completeErrorMessageMask = Long.reverse(-5188146770730811392L);
    private static final int completeErrorLogIndex = Integer.reverse(536870912);
    private static final long completeErrorLogSeed = Long.reverse(-6193850202309887268L);
    private static final long completeErrorLogMask = Long.reverse(-5188146770730811392L);
    private static final int errorArgCount = 0;
    /**
     * With this at 1, permittedResult at 1 and defaultPermitted at 0, checkPermission grants
     * access for an empty list or a matching permission and refuses otherwise.
     */
    private static final int emptyPermitted = Integer.reverse(Integer.MIN_VALUE);
    private static final int permittedResult = (32 >>> 133 | 32 << ~133 + 1) & ~0;
    private static final int defaultPermitted = Integer.reverse(0);
    private static final int errorMessageIndex = 167772160 >>> 89 | 167772160 << -89;
    private static final int errorMessageMask = Integer.reverse(-1);
    private static final long errorMessageSeed = Long.reverse(1300139577634618076L);
    private static final int errorLogIndex = Integer.reverse(1610612736);
    private static final long errorLogSeed = Long.reverse(-6193850202309887268L);
    private static final long errorLogMask = Long.reverse(-5188146770730811392L);
    private static final int errorSenderIndex = Integer.reverse(-536870912);
    private static final long errorSenderSeed = Long.reverse(-6193850202309887268L);
    private static final long errorSenderMask = Long.reverse(-5188146770730811392L);
    private static final int errorAsyncIndex = (Integer.MIN_VALUE >>> 124 | Integer.MIN_VALUE << -124) & ~0;
    private static final long errorAsyncSeed = Long.reverse(1300139577634618076L);
    private static final int emptyArgCount = 0;
    /**
     * Reversing bits 31 and 28 gives bits 0 and 3, so the value is 9: one slot for each string
     * index 0 to 8 that initDecoders fills.
     */
    private static final int decodedCount = Integer.reverse(-1879048192);
    private static final int encodedCount = Integer.reverse(-1879048192);
    /**
     * Reversing bits 63 and 61 gives bits 0 and 2, so the value is 5. recentRuns entries therefore
     * vanish 5 seconds after they are written, whatever the cooldown.
     */
    private static final long cacheSeconds = Long.reverse(-6917529027641081856L);

    /**
     * Set by initDecoders and XORed with a constant there to form the DES key bytes.
     */
    private static long cipherKey;

    /**
     * Filled lazily by a(); a null slot means that index has not been decrypted yet.
     */
    private static String[] decodedStrings = new String[decodedCount];

    /**
     * Holds the Base64 ciphertexts that initDecoders stores; a() reads the slot with the same
     * index as its result slot.
     */
    private static String[] encodedStrings = new String[encodedCount];

    static {
        // Static initializers run in textual order, so this call must stay after the two arrays
        // above are created, or initDecoders would write into null.
        initDecoders();
    }

    /**
     * Static, so it is shared by every command instance. Its keys hold only a fixed prefix and the
     * lowercased sender name, so a run of any command subclass blocks the same sender in all of
     * them.
     */
    private final static Set<String> inProgressKeys = ConcurrentHashMap.newKeySet();
    /**
     * Maps a throttle key to the millisecond time of its last accepted run. Like inProgressKeys,
     * it is shared by all commands.
     */
    private static final Cache<String, Long> recentRuns = Caffeine.newBuilder()
            .expireAfterWrite(cacheSeconds, TimeUnit.SECONDS)
            .build();

    /**
     * Null until attach runs; runCommand uses it for the async executor.
     */
    @Getter
    protected T target;
    @Getter
    @Setter
    private String name;
    @Getter
    @Setter
    private String displayName;
    @Getter
    @Setter
    private List<String> aliases;
    @Getter
    @Setter
    private List<String> permissions;
    @Getter
    @Setter
    private double timeout;
    /**
     * Measured in seconds by the dispatch methods. Static fields are set when the class
     * initializes, before any instance exists, so defaultCooldown is ready here even though it is
     * declared further down.
     */
    @Getter
    @Setter
    private double cooldown = AbstractCommand3.defaultCooldown;
    private static double defaultTimeout = Double.longBitsToDouble(Long.reverse(6456360425798341628L));
    /**
     * Reversing 2044 (bits 2 to 10) gives bits 53 to 61, which is 0x3FE0000000000000, the double
     * 0.5. The default cooldown is therefore half a second.
     */
    private static double defaultCooldown = Double.longBitsToDouble(Long.reverse(2044L));
    /**
     * There is no setter; enableAsync is the only way this class sets it.
     */
    @Getter
    private boolean async;
    @Getter
    @Setter
    private boolean deduplicate;
    /**
     * Set by attach from target.getServerData(). dispatchForObject and completeFor call it, so
     * they need attach to have run first.
     */
    @Getter
    private PlayerManager adapter;

    /**
     * Command body, called by runCommand only after the permission and registration checks pass.
     * Any Exception it throws is caught and reported there.
     */
    protected abstract void execute(CommandSender3 sender, String label, String[] args);

    /**
     * Hook that attach calls last, after target and adapter are set and the provider has been
     * fetched.
     */
    public void onInit() {
    }

    public AbstractCommand3<T> enableAsync() {
        async = asyncFlag != 0;
        return this;
    }

    // Skips runs repeated within the cooldown and, when deduplicating, runs already in progress for the same key
    public final void dispatch(CommandSender3 sender, String label, String[] args) {
        // The key is the string at slot 1 plus the sender name, lowercased in the English locale
        // so that the same name always maps to the same key whatever the default locale is. The
        // cooldown applies only to LoginPlayer senders.
        String key = decodeSite0(senderKeyIndex, senderKeySeed) + sender.getName().toLowerCase(Locale.ENGLISH);
        if (sender instanceof LoginPlayer) {
            Long lastRun = recentRuns.getIfPresent(key);
            long now = System.currentTimeMillis();
            // The cooldown is in seconds, so it is scaled to milliseconds. With 0.5, a run at t
            // blocks repeats at t+400 but allows one at t+600.
            if (lastRun != null && now - lastRun <= cooldown * 1000.0) {
                return;
            }
            // The timestamp is stored before the duplicate check, so an attempt turned away as a
            // duplicate still starts a new cooldown window.
            recentRuns.put(key, now);
        }
        // add returns false when the key is already present, so a second concurrent run for the
        // same sender is dropped. The early return comes before the try, so only the call that
        // added the key removes it in finally.
        if (deduplicate && !inProgressKeys.add(key)) {
            return;
        }
        try {
            runCommand(sender, label, args);
        } finally {
            inProgressKeys.remove(key);
        }
    }

    /**
     * applyCooldown decides two things at once: whether throttling applies, and whether the sender
     * is the player looked up from handle or the object from adapter.getConfig().
     */
    public final void dispatchForObject(Object handle, String playerName, boolean applyCooldown, String label, String[] args) {
        String key = decodeSite1(playerKeyIndex, playerKeySeed ^ playerKeyMask) + playerName.toLowerCase(Locale.ENGLISH);
        if (applyCooldown) {
            Long lastRun = recentRuns.getIfPresent(key);
            long now = System.currentTimeMillis();
            if (lastRun != null && now - lastRun <= cooldown * 1000.0) {
                return;
            }
            recentRuns.put(key, now);
        }
        if (deduplicate && !inProgressKeys.add(key)) {
            return;
        }
        try {
            runCommand(applyCooldown ? adapter.getPlayer(handle) : adapter.getConfig(), label, args);
        } finally {
            inProgressKeys.remove(key);
        }
    }

    /**
     * Returns null when the call is throttled, is a duplicate, is refused permission, or when
     * suggest throws. Otherwise it returns whatever suggest returns, which may itself be null.
     */
    public final @Nullable List<String> completeFor(Object handle, String playerName, boolean applyCooldown, String label, String[] args) {
        String key = decodeSite2(completeKeyIndex & completeKeyMask, completeKeySeed) + playerName.toLowerCase(Locale.ENGLISH);
        if (applyCooldown) {
            Long lastRun = recentRuns.getIfPresent(key);
            long now = System.currentTimeMillis();
            // Elapsed milliseconds are compared with cooldown unscaled here. With the default 0.5,
            // only a repeat in the same millisecond (difference 0) is skipped.
            if (lastRun != null && now - lastRun <= cooldown) {
                return null;
            }
            recentRuns.put(key, now);
        }
        if (deduplicate && !inProgressKeys.add(key)) {
            return null;
        }
        try {
            return completeSafely(applyCooldown ? adapter.getPlayer(handle) : adapter.getConfig(), label, args);
        } finally {
            inProgressKeys.remove(key);
        }
    }

    /**
     * Goes through permissions in order and returns on the first one sender.hasPermission accepts.
     * The label, args and deny arguments do not affect the result here.
     */
    protected boolean checkPermission(CommandSender3 sender, String label, String[] args, boolean deny) {
        if (permissions.isEmpty()) {
            return emptyPermitted != 0;
        } else {
            for (String permission :
                    permissions) {
                if (sender.hasPermission(permission)) {
                    return permittedResult != 0;
                }
            }
            return defaultPermitted != 0;
        }
    }

    /**
     * Names are lowercased in the English locale, so the same permission added in different cases
     * is stored in one form. A null argument throws NullPointerException.
     */
    public void addPermission(String permission) {
        permissions.add(permission.toLowerCase(Locale.ENGLISH));
    }

    public void addAliases(String... aliases) {
        for (String alias :
                aliases) {
            this.aliases.add(alias.toLowerCase(Locale.ENGLISH));
        }
    }

    /**
     * Checks permission only. Cooldown and duplicate handling live in the dispatch methods, so a
     * direct call bypasses them.
     */
    public final void runCommand(CommandSender3 sender, String label, String[] args) {
        // The permission check runs on the caller's thread, before anything is handed to an
        // executor.
        if (!checkPermission(sender, label, args, checkFlag != 0)) {
            return;
        }
        Runnable runnable = () -> {
            // An unregistered LoginPlayer is ignored without a message. Because this check sits
            // inside the runnable, on the async path it runs on the executor's thread.
            if (sender instanceof LoginPlayer && !((LoginPlayer) sender).isRegistered()) {
                return;
            }
            try {
                execute(sender, label, args);
            } catch (Exception e) {
                sender.sendMessage2(decodeSite3(errorMessageIndex & errorMessageMask, errorMessageSeed));
                Logger2.error(decodeSite4(errorLogIndex, errorLogSeed ^ errorLogMask) + label.toLowerCase(Locale.ENGLISH) + decodeSite5(errorSenderIndex, errorSenderSeed ^ errorSenderMask) + sender.getName() + decodeSite6(errorAsyncIndex, errorAsyncSeed) + async, e, new Object[emptyArgCount]);
            }
        };
        if (async) {
            // asyncRunFlag evaluates to 1, so getMessages receives true. The runnable is queued
            // and runCommand returns without waiting for it.
            target.getMessages(asyncRunFlag != 0).execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Default completion returns null; subclasses override it to offer suggestions.
     */
    protected List<String> suggest(CommandSender3 sender, String label, String[] args) {
        return null;
    }

    /**
     * Mirrors runCommand for completion but always runs on the caller's thread. It returns null
     * when permission is refused or suggest throws, after messaging the sender from slot 3 and
     * logging with slot 4.
     */
    private List<String> completeSafely(CommandSender3 sender, String label, String[] args) {
        if (!checkPermission(sender, label, args, noPermissionFlag != 0)) {
            return null;
        }
        try {
            return suggest(sender, label, args);
        } catch (Exception e) {
            sender.sendMessage2(decodeSite7(completeErrorMessageIndex, completeErrorMessageSeed ^ completeErrorMessageMask));
            Logger2.error(decodeSite8(completeErrorLogIndex, completeErrorLogSeed ^ completeErrorLogMask) + label.toLowerCase(Locale.ENGLISH), e, new Object[errorArgCount]);
            return null;
        }
    }

    /**
     * Fresh mutable lists let addAliases and addPermission append without null checks. The timeout
     * and deduplicate defaults come from the static constants.
     */
    public AbstractCommand3(String name) {
        this.timeout = AbstractCommand3.defaultTimeout;
        this.deduplicate = defaultDeduplicate != 0;
        this.name = name;
        this.aliases = new ArrayList<>();
        this.permissions = new ArrayList<>();
    }

    /**
     * Runs once during class initialization to fill encodedStrings. It builds a DES cipher from
     * cipherKey in the same way that a() does.
     */
    private static void initDecoders() {
        try {
            cipherKey = 4277974126634782805L;
            long key = cipherKey ^ 0x6d9eeacc6b0d036bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // Big-endian split: shifting left by 8i drops the higher bytes, and the unsigned shift
            // by 56 keeps one byte. For example, 0x0102030405060708 becomes {1,2,3,4,5,6,7,8}.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, the same one a() uses.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds set to 1, only round 0 runs, so the values stored are those under case
            // 0.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 83, 69);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 83, 65);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 83, 67);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 83, 67);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 83, 69);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 83, 69);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 83, 68);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 83, 70);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 83, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 83, 67);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 83, 69);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 83, 67);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 83, 70);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 83, 65);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 83, 69);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 83, 68);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 83, 65);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 83, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 83, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 83, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws the original throwable unchanged, even a checked one. Because this is
            // a static initializer, the JVM wraps any non-Error in ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is unchecked, because T is erased. Order matters: target must be set before
     * getServerData is called, and adapter before getProvider(this) and onInit. onFailure is
     * called on the provider before onInit, and that same provider is returned.
     */
    public LoginCallback4 attach(PluginWrapper<?> server) {
        this.target = (T) server;
        this.adapter = target.getServerData();
        LoginCallback4 jobBuilder = adapter.getProvider(this);
        jobBuilder.onFailure();
        onInit();
        return jobBuilder;
    }

    // Bootstrap for the string call sites; links them to the decoder method named "a"
    private static Object bootstrapDecoder(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractCommand3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 35, 66),
                            AbstractCommand3.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 35, 69) + name
                    + StringDecoder7.B("", (byte) 35, 66) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x1dL ^ 0x6d9eeacc6b0d036bL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exc) {
                // A failure to obtain the cipher or key factory is reported without the original
                // exception as a cause.
                throw new RuntimeException(StringDecoder7.D("", (byte) 14, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Relies on erasure: the cast to E is not checked at runtime, so a checked throwable escapes
     * without being declared. The RuntimeException return type lets callers write throw rethrow(x)
     * so the compiler sees the path end.
     */
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

    /**
     * Uses slot 0. The first call links a call site through bootstrapHandle and
     * CallSiteCache.site, then stores it. A LinkageError is stored instead, so every later call
     * rethrows the same error.
     */
    private final static String decodeSite0(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkage) {
                cache = CallSiteCache.keep(0, null, linkage);
            }
        }
        try {
            // The String cast directly on invokeExact fixes the expected type as (int,long)String.
            // That must equal the target's type exactly, or WrongMethodTypeException is thrown.
            return (String) (Object) (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            // pass rethrows the throwable unchanged, checked or not.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Shared by all the decodeSite methods through slot 1. A reflective lookup failure is turned
     * into a matching LinkageError by failure() and stored in place of the handle.
     */
    private final static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AbstractCommand3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflective) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflective));
            } catch (LinkageError linkage) {
                cache = CallSiteCache.keep(1, null, linkage);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Matches bootstrapDecoder's parameters: lookup, name and requested type, returning Object.
     */
    private final static MethodType bootstrapType() {
        Class<?>[] classes = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, classes);
    }

    /**
     * Matches a(): it takes an int index and a long seed and returns a String.
     */
    private final static MethodType siteType() {
        Class<?>[] classes = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, classes);
    }

    /**
     * Same steps as decodeSite0 but in slot 2. Slot 1 is taken by the bootstrap handle, so each
     * decodeSite from 1 on uses its own number plus one.
     */
    private final static String decodeSite1(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkage) {
                cache = CallSiteCache.keep(2, null, linkage);
            }
        }
        try {
            return (String) (Object) (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 3; completeFor uses it for its throttle key prefix.
     */
    private final static String decodeSite2(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkage) {
                cache = CallSiteCache.keep(3, null, linkage);
            }
        }
        try {
            return (String) (Object) (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 4; runCommand uses it for the message sent to the sender when execute throws.
     */
    private final static String decodeSite3(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkage) {
                cache = CallSiteCache.keep(4, null, linkage);
            }
        }
        try {
            return (String) (Object) (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 5; it supplies the opening text of runCommand's error log line.
     */
    private final static String decodeSite4(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkage) {
                cache = CallSiteCache.keep(5, null, linkage);
            }
        }
        try {
            return (String) (Object) (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 6; its text goes between the label and the sender name in that log line.
     */
    private final static String decodeSite5(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkage) {
                cache = CallSiteCache.keep(6, null, linkage);
            }
        }
        try {
            return (String) (Object) (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 7; its text goes between the sender name and the async flag in that log line.
     */
    private final static String decodeSite6(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkage) {
                cache = CallSiteCache.keep(7, null, linkage);
            }
        }
        try {
            return (String) (Object) (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 8; completeSafely uses it for the message sent to the sender when suggest throws.
     */
    private final static String decodeSite7(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkage) {
                cache = CallSiteCache.keep(8, null, linkage);
            }
        }
        try {
            return (String) (Object) (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 9, the last of the ten; completeSafely uses it for its log prefix.
     */
    private final static String decodeSite8(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkage) {
                cache = CallSiteCache.keep(9, null, linkage);
            }
        }
        try {
            return (String) (Object) (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Holds one linked value per slot: a CallSite, a MethodHandle, or the LinkageError that
     * linking raised. Each cell is immutable once made.
     */
    private final static class CallSiteCache {

        static final AtomicReferenceArray<AbstractCommand3.CallSiteCache> cells = new AtomicReferenceArray<>(10);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first writer wins. If two threads race on slot 0, both
         * build a call site, only one is stored, and both get that one back.
         */
        static AbstractCommand3.CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new AbstractCommand3.CallSiteCache(value, error));
            return cells.get(slot);
        }

        /**
         * Throws the stored error on every call, so a link that failed once fails the same way
         * each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args is lookup, name and type in that order, so args[2] is the MethodType that the
         * target must equal exactly.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Used for bootstrap methods that yield a constant: args[2] is the requested Class, and
         * the identity handle's invoke converts the value to it. A value of the wrong type throws
         * ClassCastException, which ends up wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires at least two parameters with a Lookup first, the shape a bootstrap
                // method takes.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                Class<?> dst = (Class<?>) args[2];
                return MethodHandles.identity(dst).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the exception type
         * picks the error, with IncompatibleClassChangeError as the fallback. For example,
         * NoSuchMethodException becomes NoSuchMethodError with the same message.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            Throwable cause = reflective.getCause();
            if (cause instanceof LinkageError) {
                return (LinkageError) cause;
            }
            LinkageError linkage = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(reflective.getMessage());
            }
            // The cause is the reflective exception's own cause when it has one, and otherwise the
            // reflective exception itself.
            linkage.initCause((reflective.getCause() == null) ? reflective : reflective.getCause());
            return linkage;
        }

        /**
         * Same unchecked-cast rethrow as rethrow above; it lets the decodeSite methods throw
         * whatever invokeExact raised without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
