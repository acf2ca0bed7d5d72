/*
 * Adapts a login plugin to different Bukkit server builds by probing at class load which APIs
 * exist and routing later calls to match. The static initializer first fills an encrypted string
 * table. It then resolves method, class and field names through per-slot call sites whose target
 * is the lazy decryptor a, and keeps the reflective handles it finds in final fields. The public
 * helpers read those handles to return online players, a server YAML configuration, two boolean
 * switches, an offline UUID and a player kick. Task helpers hand work to the loader plugin, so
 * setScheduler must be called before any run method.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * All state is static and set once in the static initializer, except scheduler and the
 * decrypted-string cache. Any exception there other than the caught reflective ones makes class
 * initialization fail.
 */
public class BukkitCompat {
    private static int stringCount;
    /**
     * Public static boolean field read by isFlagEnabled. It is null when its class or field could
     * not be found, and isFlagEnabled then returns false.
     */
    private static final Field flagField;
    private static long uuidPrefixKeyHigh;
    private static int playersMissingMask;
    private static int syncRunnableFlag;
    /**
     * Fixed at class load. schedulerPresentValue rotates to 1 and schedulerMissingValue is 0, so
     * the ternary in the initializer reduces to whether the Bukkit method lookup returned
     * non-null.
     */
    private static final boolean hasSchedulerSupport;
    private static int playersErrorMask;
    private static int serverConfigMethodIndex;
    private static long flagClassKeyHigh;
    private static long configClassKey;
    private static int configArgCount;
    private static int playersMethodMask;
    private static int asyncRunnableFlag;
    private static long secondConfigKeyHigh;
    private static long uuidPrefixKeyLow;
    private static int serverConfigParamCount;
    private static long configMethodKey;
    private static int configClassIndex;
    private static int flagFieldIndex;
    private static long flagFieldKeyLow;
    private static long flagClassKeyLow;
    private static int playersMethodIndex;
    private static int configParamCount;
    private static long playersMissingKey;
    private static long configErrorKey;
    private static long bukkitMethodKey;
    private static int configSetValue;
    private static int bukkitMethodMask;
    /**
     * Zero-argument Server method. getConfig calls it and then applies configGetter to the result,
     * so both handles must be non-null before either is used.
     */
    private static final Method serverConfigGetter;
    private static int serverConfigArgCount;
    private static int bukkitMethodParamCount;
    private static int configMethodMask;
    /**
     * Set only by setScheduler. Every run method dereferences it, so a run method called before
     * that throws NullPointerException.
     */
    private static AbstractLoaderPlugin scheduler;
    private static int bukkitMethodIndex;
    private static int flagFalseValue;
    private static long serverConfigMethodKeyHigh;
    private static int configDefaultValue;
    private static long serverConfigMethodKeyLow;
    private static int configMethodIndex;
    private static long flagErrorKeyLow;
    private static long keySeed;
    private static int secondConfigKeyIndex;
    private static int firstConfigKeyIndex;
    private static long firstConfigKeyHigh;
    private static int playersArgCount;
    private static int flagClassIndex;
    private static int configClassMask;
    private static long firstConfigKeyLow;
    private static int configUnsetValue;
    private static int configErrorIndex;
    /**
     * Base64 ciphertexts for slots 0 to 13, written by initStringTable and read by a().
     */
    private static String[] encryptedStrings;
    /**
     * Lazy cache parallel to encryptedStrings. A null slot means that entry has not been decrypted
     * yet.
     */
    private static String[] decryptedStrings;
    private static int asyncConsumerFlag;
    private static int flagErrorIndex;
    private static int schedulerPresentValue;
    private static long secondConfigKeyLow;
    private static int decryptedCount;
    private static final Method configGetter;
    private static int uuidPrefixIndex;
    private static int playersMissingIndex;
    private static long playersErrorKey;
    private static long flagFieldKeyHigh;
    /**
     * Null when the direct getOnlinePlayers call worked during class load. Otherwise it holds the
     * fallback method found by name.
     */
    private static final Method onlinePlayersMethod;
    /**
     * Integer.reverse(0) is 0, so runSyncTask passes false to the executor selector.
     */
    private static int syncConsumerFlag = Integer.reverse(0);
    private static int playersMethodParamCount;
    private static int flagTrueValue;
    private static int playersErrorIndex;
    private static long playersMethodKey;
    private static long flagErrorKeyHigh;
    private static int schedulerMissingValue;

    static {
        // Integer.reverse moves bit 31 to bit 0, so reverse(Integer.MIN_VALUE) is 1 and reverse(0)
        // is 0. The two sync flags therefore test false against zero and the two async flags test
        // true.
        syncRunnableFlag = Integer.reverse(0);
        asyncConsumerFlag = Integer.reverse(Integer.MIN_VALUE);
        asyncRunnableFlag = Integer.reverse(Integer.MIN_VALUE);
        // The shift pairs below are integer rotations, because Java takes int shift distances mod
        // 32. For example, playersMethodIndex is 58720256, which is 7 shifted left by 23; rotating
        // it right by 151 mod 32 = 23 gives 7. Traced this way, the fourteen string indexes cover
        // 0 to 13 once each, every mask is -1 so index & mask keeps the index, and every argument
        // or parameter count is 0.
        playersArgCount = 0 >>> 114 | 0 << -114;
        playersErrorIndex = Integer.reverse(0);
        playersErrorMask = Integer.reverse(-1);
        playersErrorKey = Long.reverse(-9099837821018760542L);
        uuidPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
        uuidPrefixKeyHigh = Long.reverse(8626330312311511714L);
        uuidPrefixKeyLow = Long.reverse(-720575940379279360L);
        serverConfigArgCount = (0 >>> 57 | 0 << ~57 + 1) & ~0;
        configArgCount = Integer.reverse(0);
        configErrorIndex = Integer.reverse(1073741824);
        configErrorKey = Long.reverse(-9099837821018760542L);
        flagTrueValue = Integer.reverse(Integer.MIN_VALUE);
        flagFalseValue = Integer.reverse(0);
        flagErrorIndex = Integer.reverse(-1073741824);
        flagErrorKeyHigh = Long.reverse(8626330312311511714L);
        flagErrorKeyLow = Long.reverse(-720575940379279360L);
        configDefaultValue = (0 >>> 100 | 0 << ~100 + 1) & ~0;
        firstConfigKeyIndex = Integer.reverse(536870912);
        firstConfigKeyHigh = Long.reverse(8626330312311511714L);
        firstConfigKeyLow = Long.reverse(-720575940379279360L);
        secondConfigKeyIndex = Integer.reverse(-1610612736);
        secondConfigKeyHigh = Long.reverse(8626330312311511714L);
        secondConfigKeyLow = Long.reverse(-720575940379279360L);
        configSetValue = 1 >>> 192 | 1 << ~192 + 1;
        configUnsetValue = (0 >>> 146 | 0 << -146) & ~0;
        // 14680064 is 14 shifted left by 20, and the distances 84 and -84 act as 20 and 12, so
        // decryptedCount is 14. stringCount reverses from bits 30, 29 and 28 to bits 1, 2 and 3,
        // which is also 14, matching indexes 0 to 13.
        decryptedCount = 14680064 >>> 84 | 14680064 << ~84 + 1;
        stringCount = Integer.reverse(1879048192);
        bukkitMethodIndex = (96 >>> 196 | 96 << -196) & ~0;
        bukkitMethodMask = (-1 >>> 82 | -1 << -82) & ~0;
        bukkitMethodKey = Long.reverse(-9099837821018760542L);
        bukkitMethodParamCount = Integer.reverse(0);
        schedulerPresentValue = (4194304 >>> 150 | 4194304 << ~150 + 1) & ~0;
        schedulerMissingValue = 0 >>> 200 | 0 << ~200 + 1;
        playersMethodIndex = (58720256 >>> 151 | 58720256 << ~151 + 1) & ~0;
        playersMethodMask = Integer.reverse(-1);
        playersMethodKey = Long.reverse(-9099837821018760542L);
        playersMethodParamCount = 0 >>> 154 | 0 << -154;
        playersMissingIndex = (1048576 >>> 113 | 1048576 << ~113 + 1) & ~0;
        playersMissingMask = Integer.reverse(-1);
        playersMissingKey = Long.reverse(-9099837821018760542L);
        configClassIndex = Integer.reverse(-1879048192);
        configClassMask = (-1 >>> 18 | -1 << ~18 + 1) & ~0;
        configClassKey = Long.reverse(-9099837821018760542L);
        serverConfigMethodIndex = Integer.reverse(1342177280);
        serverConfigMethodKeyHigh = Long.reverse(8626330312311511714L);
        serverConfigMethodKeyLow = Long.reverse(-720575940379279360L);
        serverConfigParamCount = Integer.reverse(0);
        configMethodIndex = (11534336 >>> 180 | 11534336 << ~180 + 1) & ~0;
        configMethodMask = Integer.reverse(-1);
        configMethodKey = Long.reverse(-9099837821018760542L);
        configParamCount = Integer.reverse(0);
        flagClassIndex = 1610612736 >>> 59 | 1610612736 << ~59 + 1;
        flagClassKeyHigh = Long.reverse(8626330312311511714L);
        flagClassKeyLow = Long.reverse(-720575940379279360L);
        flagFieldIndex = (1664 >>> 199 | 1664 << -199) & ~0;
        flagFieldKeyHigh = Long.reverse(8626330312311511714L);
        flagFieldKeyLow = Long.reverse(-720575940379279360L);
        // Both arrays must exist before initStringTable writes into them. The table must be filled
        // before any name lookup below, because a() reads encryptedStrings.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[stringCount];
        initStringTable();
        // Asks the host helper for a zero-parameter Bukkit method by its decrypted name. Only
        // whether a method comes back matters.
        hasSchedulerSupport = StringDecryptorHost.findMethod(Bukkit.class,
                bukkitMethodName(bukkitMethodIndex & bukkitMethodMask, bukkitMethodKey),
                new Class[bukkitMethodParamCount]) != null
                ? (schedulerPresentValue & 1) != 0 : (schedulerMissingValue & 1) != 0;
        Method onlinePlayers = null;
        // Try the compiled call first and fall back to a lookup by name only if it throws. If the
        // fallback fails too, the initializer throws, so the class fails to load instead of
        // running without a player source.
        try {
            Bukkit.getServer().getOnlinePlayers();
        } catch (Throwable t) {
            try {
                onlinePlayers = Server.class.getMethod(playersMethodName(playersMethodIndex & playersMethodMask,
                        playersMethodKey), new Class[playersMethodParamCount]);
            } catch (Throwable ex) {
                throw new UnsupportedOperationException(playersMissingMessage(playersMissingIndex & playersMissingMask,
                        playersMissingKey), ex);
            }
        }
        onlinePlayersMethod = onlinePlayers;
        Method config = null;
        Method serverConfig = null;
        try {
            // A reflective failure leaves both getters null. If only the last lookup fails,
            // serverConfig is set and configGetter stays null. In both cases getConfig returns
            // null.
            Class<?> configClass = Class.forName(configClassName(configClassIndex & configClassMask, configClassKey));
            serverConfig = Server.class.getMethod(serverConfigMethodName(serverConfigMethodIndex,
                    serverConfigMethodKeyHigh ^ serverConfigMethodKeyLow), new Class[serverConfigParamCount]);
            config = configClass.getMethod(configMethodName(configMethodIndex & configMethodMask, configMethodKey),
                    new Class[configParamCount]);
        } catch (ReflectiveOperationException ignored) {
        }
        serverConfigGetter = serverConfig;
        configGetter = config;
        Field field;
        try {
            // getField finds only public fields, and getBoolean(null) later reads it as a static
            // field.
            field = Class.forName(flagClassName(flagClassIndex, flagClassKeyHigh ^ flagClassKeyLow))
                    .getField(flagFieldName(flagFieldIndex, flagFieldKeyHigh ^ flagFieldKeyLow));
        } catch (ReflectiveOperationException ignored) {
            field = null;
        }
        flagField = field;
    }

    /**
     * Chains two reflective calls with empty argument arrays and casts the result to
     * YamlConfiguration. It returns null when either handle is missing, or when the invoked code
     * throws UnsupportedOperationException, which arrives as the cause of the reflective
     * exception. Any other reflective failure becomes a RuntimeException.
     */
    @Nullable
    public static YamlConfiguration getConfig() {
        if (serverConfigGetter != null && configGetter != null) {
            try {
                Object config = serverConfigGetter.invoke(Bukkit.getServer(), new Object[serverConfigArgCount]);
                return (YamlConfiguration) configGetter.invoke(config, new Object[configArgCount]);
            } catch (ReflectiveOperationException e) {
                if (e.getCause() instanceof UnsupportedOperationException) {
                    return null;
                }
                throw new RuntimeException(configErrorMessage(configErrorIndex, configErrorKey), e);
            }
        }
        return null;
    }

    /**
     * asyncRunnableFlag is 1, so this passes true to the executor selector. runSync makes the same
     * call with false.
     */
    public static void runAsync(Runnable runnable) {
        scheduler.executor(asyncRunnableFlag != 0).execute(runnable);
    }

    /**
     * Uses the same executor choice as runAsync, but hands a consumer of LoginHandler to
     * executeWith instead of running a runnable.
     */
    public static void runAsyncTask(Consumer<LoginHandler> consumer) {
        scheduler.executor(asyncConsumerFlag != 0).executeWith(consumer);
    }

    // Fills the encrypted string table; only the first case runs.
    private static void initStringTable() {
        try {
            keySeed = 4996956264732257774L;
            // The 64-bit key is split big-endian into the eight DES key bytes: byte 0 is bits 63
            // to 56, and byte i is key << 8i >>> 56. For example, 0x0102030405060708 yields the
            // bytes 1, 2 and so on up to 8.
            long key = keySeed ^ 0xcc400c1fae6384b9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (int) (key >>> 56);
            for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
                keyData[keyIndex] = (byte) (int) (key << keyIndex * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyData)),
                    new IvParameterSpec(new byte[8]));
            int caseCount = 1;
            for (int caseIndex = 0; caseIndex < caseCount; caseIndex++) {
                switch (caseIndex) {
                    case 0:
                        // Case 0 writes each of slots 0 to 13 exactly once.
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 8, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 8, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 8, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 8, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 8, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 8, 69);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 8, 69);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 8, 65);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 8, 65);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 8, 70);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 8, 68);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 8, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 8, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 8, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 8, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 8, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 8, 69);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 8, 65);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 8, 68);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 8, 65);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 8, 68);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 8, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 8, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 8, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrowUnchecked throws the original throwable unwrapped, so even a checked cipher
            // exception escapes the initializer as itself and class loading fails.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * The reference is shared statically, so the most recent call decides the scheduler for every
     * caller.
     */
    public static void setScheduler(AbstractLoaderPlugin instance) {
        scheduler = instance;
    }

    // Bootstrap for the string call sites; links them to a(int, long).
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The static method handle found here is adapted with asType to the type the call site
            // requested, which is (int, long) String from siteType when called through
            // CallSiteCache.site.
            return new MutableCallSite(lookup.findStatic(BukkitCompat.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                            (byte) 32, 68), BukkitCompat.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message carries the requested
            // name and type.
            throw new RuntimeException(StringDecoder7.A("", (byte) 32, 65) + name
                    + StringDecoder7.E("", (byte) 32, 69) + type.toString(), e);
        }
    }

    // Decrypts and caches a string table entry.
    private static String a(int index, long keyMixed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's value is XORed with 0x6f and with the constant also used in
        // initStringTable, so callers pass keys already mixed with both.
        long key = keyMixed ^ 0x6fL ^ 0xcc400c1fae6384b9L;
        // Only the first request for an index decrypts. Two threads arriving together may both
        // decrypt, and each stores its own result.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or the key factory becomes a RuntimeException with
                // no cause attached.
                throw new RuntimeException(StringDecoder7.F("", (byte) 39, 70));
            }
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (int) (key >>> 56);
            for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
                keyData[keyIndex] = (byte) (int) (key << keyIndex * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyData)),
                    new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, then decrypted with doFinal, and the bytes are read as
            // UTF-8. An index outside 0 to 13 throws ArrayIndexOutOfBoundsException.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Uses the direct call when the load-time probe succeeded. Otherwise it invokes the fallback,
     * casts the result to Player[] and wraps it with ArrayCollections.asCollection.
     */
    public static Collection<? extends Player> getOnlinePlayers() {
        if (onlinePlayersMethod == null) {
            return Bukkit.getServer().getOnlinePlayers();
        }
        try {
            return ArrayCollections.asCollection((Player[]) onlinePlayersMethod.invoke(Bukkit.getServer(),
                    new Object[playersArgCount]));
        } catch (ReflectiveOperationException e) {
            // Only reflective failures are wrapped here. A ClassCastException from the array cast
            // passes through unchanged.
            throw new RuntimeException(playersErrorMessage(playersErrorIndex & playersErrorMask, playersErrorKey), e);
        }
    }

    /**
     * nameUUIDFromBytes builds a version 3, MD5-based UUID from the prefix plus the name in UTF-8.
     * The same name always maps to the same UUID, and names that differ only in case map to
     * different UUIDs.
     */
    public static UUID offlineUuid(String player) {
        return UUID.nameUUIDFromBytes((uuidPrefix(uuidPrefixIndex, uuidPrefixKeyHigh ^ uuidPrefixKeyLow) + player)
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The returned future completes at once if the player is offline, or right after the kick when
     * already on the primary thread. From any other thread, the kick and the completion are queued
     * together through runSync, which needs the scheduler set.
     */
    public static CompletableFuture<Void> kickPlayer(Player player, String message) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        if (!player.isOnline()) {
            future.complete(null);
        } else if (Bukkit.getServer().isPrimaryThread()) {
            player.kickPlayer(message);
            future.complete(null);
        } else {
            runSync(() -> {
                player.kickPlayer(message);
                future.complete(null);
            });
        }
        return future;
    }

    /**
     * Returns false when no configuration is available, because configDefaultValue is 0. Otherwise
     * both keys false map to configUnsetValue (0) and any true key maps to configSetValue (1), so
     * the result is the first key OR the second key; for example, false and true gives true.
     */
    public static boolean isConfigFlagSet() {
        YamlConfiguration config = getConfig();
        if (config == null) {
            return configDefaultValue != 0;
        }
        return !config.getBoolean(firstConfigKey(firstConfigKeyIndex, firstConfigKeyHigh ^ firstConfigKeyLow))
                && !config.getBoolean(secondConfigKey(secondConfigKeyIndex, secondConfigKeyHigh ^ secondConfigKeyLow))
                ? (configUnsetValue & 1) != 0 : (configSetValue & 1) != 0;
    }

    /**
     * Reports the value computed during class initialization; it is never recomputed.
     */
    public static boolean hasScheduler() {
        return hasSchedulerSupport;
    }

    /**
     * syncRunnableFlag is 0, so this selects the executor chosen by false.
     */
    public static void runSync(Runnable runnable) {
        scheduler.executor(syncRunnableFlag != 0).execute(runnable);
    }

    /**
     * Same executor choice as runSync, but the work is a LoginHandler consumer handed to
     * executeWith.
     */
    public static void runSyncTask(Consumer<LoginHandler> consumer) {
        scheduler.executor(syncConsumerFlag != 0).executeWith(consumer);
    }

    /**
     * Reads the field on every call, so later changes to it are seen. The result is true only when
     * the field exists and currently holds true. IllegalAccessException becomes a
     * RuntimeException.
     */
    public static boolean isFlagEnabled() {
        try {
            return flagField != null && flagField.getBoolean(null) ? (flagTrueValue & 1) != 0 : (flagFalseValue & 1) != 0;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(flagErrorMessage(flagErrorIndex, flagErrorKeyHigh ^ flagErrorKeyLow), e);
        }
    }

    /**
     * Generic rethrow: because T is inferred as unchecked at the call, throw rethrowUnchecked(t)
     * lets any throwable escape unwrapped. The method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Each name helper follows this pattern with its own cache slot: link a call site once, cache
     * the site or its LinkageError, then invoke the target with the index and key. The String cast
     * and the primitive arguments are required, because invokeExact demands the exact (int, long)
     * String type.
     */
    private static String bukkitMethodName(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            // keep stores only the first entry per slot, so a thread that loses the compareAndSet
            // race uses the winner's site.
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // instead of retrying.
                cached = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // pass rethrows any failure from the target unwrapped, including the checked cipher
            // exceptions declared by a().
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle, looked up with the (Lookup, String, MethodType) Object
     * shape that bootstrapCallSite has. A reflective failure is first turned into the matching
     * LinkageError by failure and then cached.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(BukkitCompat.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * Shape of bootstrapCallSite's parameters and return type; findStatic needs it to match
     * exactly.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of each string call site and of a(int, long): an int index and a long key in, a String
     * out.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2. Called only by the static initializer's fallback when the direct online-players call
     * throws.
     */
    private static String playersMethodName(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 3. Builds the message for the UnsupportedOperationException that aborts class loading.
     */
    private static String playersMissingMessage(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 4. Resolves the name passed to Class.forName for the configuration class.
     */
    private static String configClassName(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 5. The static initializer passes it the XOR of two key halves instead of applying a
     * mask.
     */
    private static String serverConfigMethodName(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 6. Names the zero-parameter method invoked on the configuration class.
     */
    private static String configMethodName(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 7. Names the public static field read by isFlagEnabled.
     */
    private static String flagFieldName(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 8. Names the class that holds that field.
     */
    private static String flagClassName(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 9. Builds the message for getConfig's wrapped RuntimeException.
     */
    private static String configErrorMessage(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 10. Builds the message for getOnlinePlayers' wrapped RuntimeException.
     */
    private static String playersErrorMessage(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 11. Returns the prefix that offlineUuid puts before the player name.
     */
    private static String uuidPrefix(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(11);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 12. The first configuration key tested by isConfigFlagSet.
     */
    private static String firstConfigKey(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(12);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 13. The second configuration key, checked only when the first is false.
     */
    private static String secondConfigKey(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(13);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 14, the last of the 15 cells. Builds the message for isFlagEnabled's RuntimeException.
     */
    private static String flagErrorMessage(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(14);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * One immutable slot entry, holding either a linked value or the LinkageError that linking
     * raised. Slots 0 and 2 to 14 belong to the name helpers, and slot 1 belongs to the bootstrap
     * handle.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(15);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            // compareAndSet from null makes the first writer win, and reading the slot back
            // returns the stored entry, whether it was this caller's or a racer's.
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        /**
         * A cached error is rethrown on every access, so a failed slot never yields null in place
         * of a value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Follows the JVM's invokedynamic linking rules. The bootstrap result must be a CallSite
         * whose target type equals the requested type in args[2]. Errors pass through, and
         * anything else is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup. It passes the
         * bootstrap's result through identity for the class in args[2], so a result that cannot
         * convert to that class fails.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle identity = MethodHandles.identity((Class<?>) args[2]);
                return identity.invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise later checks override earlier ones, so
         * the Error matching the exception type wins over the IncompatibleClassChangeError
         * default. The new error's cause is the exception's own cause, or the exception itself
         * when it has none.
         */
        static LinkageError failure(ReflectiveOperationException t) {
            if (t.getCause() instanceof LinkageError) {
                return (LinkageError) t.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(t.getMessage());
            if (t instanceof IllegalAccessException) {
                error = new IllegalAccessError(t.getMessage());
            }
            if (t instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(t.getMessage());
            }
            if (t instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(t.getMessage());
            }
            error.initCause(t.getCause() == null ? t : t.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrowUnchecked, used by the name helpers so that target
         * failures keep their original type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
