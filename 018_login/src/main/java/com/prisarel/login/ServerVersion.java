/*
 * Provides server helpers: it reads two boolean settings from the server configuration, reads a
 * static boolean field, lists online players, derives name-based UUIDs, runs tasks through an
 * injected scheduler and kicks players on the primary thread. The static initializer first fills a
 * 13-slot table of encoded strings, then resolves the reflective methods and field those helpers
 * use. Names come from private accessors that each link once through a bootstrap into a call site
 * whose target decodes one slot and caches the text. setScheduler must run before any of the run
 * methods.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class ServerVersion {
    /**
     * Base64 cipher texts, one per slot 0 to 12; filled once by initStringTable and read only by
     * a.
     */
    private static String[] encryptedStrings;
    /**
     * Decoded texts by slot; a slot stays null until a first decodes it, after which the cached
     * text is returned without touching the cipher.
     */
    private static String[] decryptedCache;
    /**
     * Task runner holder; null until setScheduler is called, and the run methods dereference it
     * without a check.
     */
    private static RegistryConfig scheduler;
    /**
     * This and getServerMethod are resolved in the static block; if either is null,
     * isOnlineModeEnabled returns false without reading any configuration.
     */
    private static final Method getConfigMethod;
    private static final Method getServerMethod;
    /**
     * Set only when the direct getOnlinePlayers call failed at class load; null means
     * getOnlinePlayers2 can keep using the direct call.
     */
    private static final Method onlinePlayersMethod;
    /**
     * Public static field read by isBooleanFieldSet with a null target; null if its class or the
     * field could not be found.
     */
    private static final Field booleanFieldRef;
    /**
     * Seed set by initStringTable and XORed with a fixed constant to give the eight DES key bytes
     * used there.
     */
    private static long cipherSeed;

    /**
     * Flags and results below are assigned in the static block; flags are passed on as value != 0
     * and results tested as != 0 or (value & 1) != 0, so each fixes one boolean answer.
     */
    private static int syncRunnableFlag;
    private static int asyncRunnableFlag;
    private static int syncConsumerFlag = Integer.reverse(0);
    private static int asyncConsumerFlag;
    private static int onlinePlayersArgCount;
    /**
     * Each Index/Key/Mask group feeds one accessor call: the index picks a table slot (an int mask
     * of -1 leaves it unchanged) and the key, sometimes XORed with its long mask, becomes the seed
     * handed to the call-site target.
     */
    private static int onlinePlayersErrorIndex;
    private static long onlinePlayersErrorKey;
    private static long onlinePlayersErrorMask;
    private static int offlinePrefixIndex;
    private static long offlinePrefixKey;
    private static long offlinePrefixMask;
    private static int fieldSetResult;
    private static int fieldUnsetResult;
    private static int fieldErrorIndex;
    private static long fieldErrorKey;
    private static int getServerArgCount;
    private static int getConfigArgCount;
    private static int firstConfigKeyIndex;
    private static long firstConfigKeyKey;
    private static long firstConfigKeyMask;
    private static int secondConfigKeyIndex;
    private static long secondConfigKeyKey;
    private static int configEnabledResult;
    private static int configDisabledResult;
    private static int unsupportedConfigResult;
    private static int configErrorIndex;
    private static int configErrorMask;
    private static long configErrorKey;
    private static int missingConfigResult;
    private static int decryptedCacheSize;
    private static int encryptedTableSize;
    private static int legacyPlayersNameIndex;
    private static int legacyPlayersNameMask;
    private static long legacyPlayersNameKey;
    private static int legacyPlayersParamCount;
    private static int legacyPlayersErrorIndex;
    private static long legacyPlayersErrorKey;
    private static long legacyPlayersErrorMask;
    private static int configClassNameIndex;
    private static long configClassNameKey;
    private static long configClassNameMask;
    private static int getServerNameIndex;
    private static int getServerNameMask;
    private static long getServerNameKey;
    private static int getServerParamCount;
    private static int getConfigNameIndex;
    private static int getConfigNameMask;
    private static long getConfigNameKey;
    private static int getConfigParamCount;
    private static int fieldClassNameIndex;
    private static int fieldClassNameMask;
    private static long fieldClassNameKey;
    private static int fieldNameIndex;
    private static long fieldNameKey;
    private static long fieldNameMask;

    static {
        // x >>> n | x << ~n + 1 rotates x right by n, because ~n + 1 equals -n and int shifts use
        // only the low five bits of the count; with x = 0 the result is 0, so this flag is false.
        syncRunnableFlag = 0 >>> 72 | 0 << ~72 + 1;
        // Integer.reverse mirrors the bit order, so MIN_VALUE, with only bit 31 set, becomes 1,
        // and 0 stays 0.
        asyncConsumerFlag = Integer.reverse(Integer.MIN_VALUE);
        // 249 mod 32 is 25 and 33554432 is 2 to the 25th, so rotating right by 25 gives 1; the
        // async runnable flag is therefore true while the sync one is 0.
        asyncRunnableFlag = (33554432 >>> 249 | 33554432 << ~249 + 1) & ~0;
        onlinePlayersArgCount = (0 >>> 42 | 0 << ~42 + 1) & ~0;
        onlinePlayersErrorIndex = (0 >>> 224 | 0 << ~224 + 1) & ~0;
        // The same two key/mask pairs recur for several accessors; the mask is XORed in where the
        // accessor is called, not here.
        onlinePlayersErrorKey = Long.reverse(7205906136578941735L);
        onlinePlayersErrorMask = Long.reverse(5332261958806667264L);
        offlinePrefixIndex = Integer.reverse(Integer.MIN_VALUE);
        offlinePrefixKey = Long.reverse(7205906136578941735L);
        offlinePrefixMask = Long.reverse(5332261958806667264L);
        fieldSetResult = (33554432 >>> 185 | 33554432 << -185) & ~0;
        fieldUnsetResult = Integer.reverse(0);
        fieldErrorIndex = Integer.reverse(1073741824);
        fieldErrorKey = Long.reverse(3314796058530833191L);
        getServerArgCount = 0 >>> 217 | 0 << -217;
        getConfigArgCount = 0 >>> 170 | 0 << ~170 + 1;
        // Reversing -1073741824, which has bits 31 and 30 set, gives 3, so the first configuration
        // key is slot 3; the second key's rotation of 8 right by 193 mod 32 = 1 gives slot 4.
        firstConfigKeyIndex = Integer.reverse(-1073741824);
        firstConfigKeyKey = Long.reverse(7205906136578941735L);
        firstConfigKeyMask = Long.reverse(5332261958806667264L);
        secondConfigKeyIndex = 8 >>> 193 | 8 << -193;
        secondConfigKeyKey = Long.reverse(3314796058530833191L);
        configEnabledResult = (16777216 >>> 152 | 16777216 << ~152 + 1) & ~0;
        configDisabledResult = Integer.reverse(0);
        unsupportedConfigResult = 0 >>> 170 | 0 << ~170 + 1;
        // 10485760 is 5 times 2 to the 21st, so rotating right by 21 gives slot 5; configErrorMask
        // is the reverse of -1, still -1, so the AND keeps 5.
        configErrorIndex = 10485760 >>> 21 | 10485760 << -21;
        configErrorMask = Integer.reverse(-1);
        configErrorKey = Long.reverse(3314796058530833191L);
        missingConfigResult = (0 >>> 113 | 0 << -113) & ~0;
        // Both sizes come to 13: rotating 13 by 160 mod 32 = 0 leaves it as is, and 212992 is 13
        // times 2 to the 14th rotated right by 14. Every index computed here falls in 0 to 12.
        decryptedCacheSize = (13 >>> 160 | 13 << -160) & ~0;
        encryptedTableSize = 212992 >>> 14 | 212992 << ~14 + 1;
        // 805306368 is 3 times 2 to the 28th; 219 mod 32 is 27, so rotating right gives 3 times 2
        // = 6, and the -1 mask leaves slot 6.
        legacyPlayersNameIndex = (805306368 >>> 219 | 805306368 << ~219 + 1) & ~0;
        legacyPlayersNameMask = (-1 >>> 61 | -1 << ~61 + 1) & ~0;
        legacyPlayersNameKey = Long.reverse(3314796058530833191L);
        legacyPlayersParamCount = Integer.reverse(0);
        legacyPlayersErrorIndex = 458752 >>> 144 | 458752 << ~144 + 1;
        legacyPlayersErrorKey = Long.reverse(7205906136578941735L);
        legacyPlayersErrorMask = Long.reverse(5332261958806667264L);
        configClassNameIndex = (268435456 >>> 25 | 268435456 << ~25 + 1) & ~0;
        configClassNameKey = Long.reverse(7205906136578941735L);
        configClassNameMask = Long.reverse(5332261958806667264L);
        getServerNameIndex = 144 >>> 164 | 144 << ~164 + 1;
        getServerNameMask = Integer.reverse(-1);
        getServerNameKey = Long.reverse(3314796058530833191L);
        getServerParamCount = Integer.reverse(0);
        getConfigNameIndex = Integer.reverse(1342177280);
        getConfigNameMask = Integer.reverse(-1);
        getConfigNameKey = Long.reverse(3314796058530833191L);
        getConfigParamCount = (0 >>> 193 | 0 << -193) & ~0;
        // -1073741822 has bits 31, 30 and 1 set; rotating right by 126 mod 32 = 30 equals rotating
        // left by 2, giving 8 + 3 = 11.
        fieldClassNameIndex = (-1073741822 >>> 126 | -1073741822 << -126) & ~0;
        fieldClassNameMask = Integer.reverse(-1);
        fieldClassNameKey = Long.reverse(3314796058530833191L);
        // 1536 is 3 times 2 to the 9th; rotating right by 231 mod 32 = 7 gives 12, the last slot.
        fieldNameIndex = 1536 >>> 231 | 1536 << ~231 + 1;
        fieldNameKey = Long.reverse(7205906136578941735L);
        fieldNameMask = Long.reverse(5332261958806667264L);
        // The arrays must be sized before initStringTable writes into them, and the table must be
        // filled before any accessor below runs, since a reads encryptedStrings; moving this later
        // would break every lookup that follows.
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedTableSize];
        initStringTable();

        Method onlinePlayers = null;
        try {
            // Probe: if calling getOnlinePlayers directly throws anything, a no-argument method on
            // Server named by slot 6 is used instead; when the call succeeds, onlinePlayersMethod
            // stays null.
            Bukkit.getServer().getOnlinePlayers();
        } catch (Throwable t) {
            // The direct call is not available, so the method is looked up reflectively
            try {
                // legacyPlayersParamCount is 0, so an empty parameter array asks for the
                // no-argument overload.
                onlinePlayers = Server.class.getMethod(
                        legacyPlayersMethodName(legacyPlayersNameIndex & legacyPlayersNameMask, legacyPlayersNameKey),
                        new Class[legacyPlayersParamCount]);
            } catch (Throwable t2) {
                // With neither the direct call nor the reflective method available, class
                // initialization fails with this exception (message from slot 7), and later uses
                // of the class fail too.
                throw new UnsupportedOperationException(
                        legacyPlayersError(legacyPlayersErrorIndex, legacyPlayersErrorKey ^ legacyPlayersErrorMask), t2);
            }
        }
        onlinePlayersMethod = onlinePlayers;

        Method getConfig = null;
        Method getServer = null;
        try {
            // The configuration class (slot 8), Server's getter (slot 9) and that class's getter
            // (slot 10) are resolved in this order; a reflective failure is swallowed, so one or
            // both methods may remain null.
            Class<?> cs = Class.forName(configClassName(configClassNameIndex, configClassNameKey ^ configClassNameMask));
            getServer = Server.class.getMethod(getServerMethodName(getServerNameIndex & getServerNameMask, getServerNameKey),
                    new Class[getServerParamCount]);
            getConfig = cs.getMethod(getConfigMethodName(getConfigNameIndex & getConfigNameMask, getConfigNameKey),
                    new Class[getConfigParamCount]);
        } catch (ReflectiveOperationException e) {
            // ignore
        }
        getServerMethod = getServer;
        getConfigMethod = getConfig;

        Field field;
        try {
            // The class comes from slot 11 and the field name from slot 12; getField also finds
            // public fields inherited from supertypes.
            field = Class.forName(fieldClassName(fieldClassNameIndex & fieldClassNameMask, fieldClassNameKey))
                    .getField(fieldName(fieldNameIndex, fieldNameKey ^ fieldNameMask));
        } catch (ReflectiveOperationException e) {
            field = null;
        }
        booleanFieldRef = field;
    }

    // Bootstrap for the string call sites; it is resolved by name
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds a static method of this class by a name and descriptor built at run time, wraps it
        // in a MutableCallSite and adapts it with asType to the requested type, which Linkage.site
        // then compares with the type it asked for.
        try {
            return new MutableCallSite(lookup.findStatic(ServerVersion.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 114, 67),
                            ServerVersion.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message joins
            // decoded text with the requested name and type.
            throw new RuntimeException(StringDecoder7.A("", (byte) 114, 65) + name
                    + StringDecoder7.E("", (byte) 114, 69) + type.toString(), e);
        }
    }

    /**
     * Builds a DES decrypt cipher from cipherSeed and stores the 13 encoded entries; any failure
     * is rethrown unchanged, which aborts class initialization.
     */
    private static void initStringTable() {
        try {
            cipherSeed = -1961852241717428186L;
            long key = cipherSeed ^ 0xA5B6807C6D7C60B6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into eight big-endian bytes: i = 0 takes bits 63 to 56 and i = 7
            // takes bits 7 to 0, the eight bytes DESKeySpec reads.
            for (int i = 0; i < 8; i++) keyBytes[i] = (byte) (key >>> (56 - i * 8));
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = skf.generateSecret(spec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // The loop runs once, with i = 0, so the first case is the one that sets slots 0 to
            // 12.
            for (int s = 1, i = 0; i < s; i++) switch (i) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 88, 66);
                    encryptedStrings[1] = StringDecoder7.C("", (byte) 88, 67);
                    encryptedStrings[2] = StringDecoder7.A("", (byte) 88, 65);
                    encryptedStrings[3] = StringDecoder7.E("", (byte) 88, 69);
                    encryptedStrings[4] = StringDecoder7.F("", (byte) 88, 70);
                    encryptedStrings[5] = StringDecoder7.C("", (byte) 88, 67);
                    encryptedStrings[6] = StringDecoder7.E("", (byte) 88, 69);
                    encryptedStrings[7] = StringDecoder7.F("", (byte) 88, 70);
                    encryptedStrings[8] = StringDecoder7.E("", (byte) 88, 69);
                    encryptedStrings[9] = StringDecoder7.D("", (byte) 88, 68);
                    encryptedStrings[10] = StringDecoder7.F("", (byte) 88, 70);
                    encryptedStrings[11] = StringDecoder7.A("", (byte) 88, 65);
                    encryptedStrings[12] = StringDecoder7.F("", (byte) 88, 70);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 88, 67);
                    encryptedStrings[1] = StringDecoder7.F("", (byte) 88, 70);
                    encryptedStrings[2] = StringDecoder7.E("", (byte) 88, 69);
                    encryptedStrings[3] = StringDecoder7.A("", (byte) 88, 65);
                    encryptedStrings[4] = StringDecoder7.D("", (byte) 88, 68);
                    encryptedStrings[5] = StringDecoder7.B("", (byte) 88, 66);
                    encryptedStrings[6] = StringDecoder7.A("", (byte) 88, 65);
                    encryptedStrings[7] = StringDecoder7.B("", (byte) 88, 66);
                    encryptedStrings[8] = StringDecoder7.D("", (byte) 88, 68);
                    encryptedStrings[9] = StringDecoder7.B("", (byte) 88, 66);
                    encryptedStrings[10] = StringDecoder7.D("", (byte) 88, 68);
                    encryptedStrings[11] = StringDecoder7.E("", (byte) 88, 69);
                    encryptedStrings[12] = StringDecoder7.C("", (byte) 88, 67);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 88, 68);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 88, 69);
                    break;
                default:
                    break;
            }
        } catch (Throwable t) {
            // rethrow lets checked exceptions from the crypto calls escape without being declared
            // or wrapped.
            throw rethrow(t);
        }
    }

    // Decrypts and caches one table entry; linked by name from the bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call seed is XORed with 0x52 and the same constant used in initStringTable to
        // form this entry's key; the key is computed even when the slot is already cached.
        long key = seed ^ 0x52L ^ 0xA5B6807C6D7C60B6L;
        // Only the first request for a slot decodes it; later calls return the cached text
        // whatever seed they pass.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 0, 69));
            }
            byte[] keyBytes = new byte[8];
            for (int i = 0; i < 8; i++) keyBytes[i] = (byte) (key >>> (56 - i * 8));
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = skf.generateSecret(spec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // The slot holds Base64 text, so it is turned back into bytes before doFinal, and the
            // result is read as UTF-8.
            byte[] encrypted = Base64.getDecoder().decode(encryptedStrings[index]);
            decryptedCache[index] = new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Returns the OR of two boolean keys (slots 3 and 4) from the configuration reached by
     * invoking getServerMethod on the Bukkit server and getConfigMethod on its result;
     * missingConfigResult and unsupportedConfigResult are 0, so unresolved methods or an
     * UnsupportedOperationException from a getter yield false.
     */
    public static boolean isOnlineModeEnabled() {
        if (getServerMethod == null || getConfigMethod == null) {
            return missingConfigResult != 0;
        }
        try {
            Object server = getServerMethod.invoke(Bukkit.getServer(), new Object[getServerArgCount]);
            YamlConfiguration config = (YamlConfiguration) getConfigMethod.invoke(server, new Object[getConfigArgCount]);
            // configEnabledResult is 1 and configDisabledResult is 0, so the ternary returns the
            // plain OR; getBoolean gives false for an absent key.
            return config.getBoolean(firstConfigKey(firstConfigKeyIndex, firstConfigKeyKey ^ firstConfigKeyMask))
                    || config.getBoolean(secondConfigKey(secondConfigKeyIndex, secondConfigKeyKey))
                    ? (configEnabledResult & 1) != 0 : (configDisabledResult & 1) != 0;
        } catch (ReflectiveOperationException e) {
            // Method.invoke wraps what a getter throws in InvocationTargetException, so the cause
            // is the getter's own exception; other reflective failures are rethrown with the slot
            // 5 message.
            if (e.getCause() instanceof UnsupportedOperationException) {
                return unsupportedConfigResult != 0;
            } else {
                throw new RuntimeException(configError(configErrorIndex & configErrorMask, configErrorKey), e);
            }
        }
    }

    public static boolean isBooleanFieldSet() {
        try {
            // fieldSetResult is 1 and fieldUnsetResult is 0, so this returns the field's value, or
            // false when no field was found; getBoolean(null) reads it as a static field.
            return booleanFieldRef != null && booleanFieldRef.getBoolean(null)
                    ? (fieldSetResult & 1) != 0 : (fieldUnsetResult & 1) != 0;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(fieldError(fieldErrorIndex, fieldErrorKey), e);
        }
    }

    /**
     * Uses the direct API when the static-block probe succeeded; otherwise invokes the reflective
     * no-argument method, casts its result to Player[] and hands it to EmptyValues.of.
     */
    public static Collection<? extends Player> getOnlinePlayers2() {
        if (onlinePlayersMethod == null) {
            return Bukkit.getServer().getOnlinePlayers();
        }
        try {
            return EmptyValues.of((Player[]) onlinePlayersMethod.invoke(Bukkit.getServer(),
                    new Object[onlinePlayersArgCount]));
        } catch (ReflectiveOperationException e) {
            // Reflective failures are wrapped with the slot 0 message and the original exception
            // as cause.
            throw new RuntimeException(onlinePlayersError(onlinePlayersErrorIndex,
                    onlinePlayersErrorKey ^ onlinePlayersErrorMask), e);
        }
    }

    /**
     * Builds a name-based version 3 UUID (MD5 of the bytes) from the slot 1 prefix followed by the
     * user name in UTF-8, so one name always maps to one UUID and names differing only in case map
     * to different ones.
     */
    public static UUID offlineUuid(String userName) {
        return UUID.nameUUIDFromBytes((offlinePrefix(offlinePrefixIndex, offlinePrefixKey ^ offlinePrefixMask) + userName)
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Must be called before any run method, since they read scheduler without a null check and
     * would throw NullPointerException.
     */
    public static void setScheduler(RegistryConfig scheduler2) {
        scheduler = scheduler2;
    }

    /**
     * syncRunnableFlag is 0, so false is passed; runAsyncRunnable passes true because its flag is
     * 1.
     */
    public static void runSyncRunnable(Runnable task) {
        scheduler.getSettings().runTask(syncRunnableFlag != 0, task);
    }

    public static void runAsyncRunnable(Runnable task) {
        scheduler.getSettings().runTask(asyncRunnableFlag != 0, task);
    }

    /**
     * syncConsumerFlag is 0 and asyncConsumerFlag is 1, so this passes false and runAsyncConsumer
     * passes true to runConsumer.
     */
    public static void runSyncConsumer(Consumer<TaskContext> task) {
        scheduler.getSettings().runConsumer(syncConsumerFlag != 0, task);
    }

    public static void runAsyncConsumer(Consumer<TaskContext> task) {
        scheduler.getSettings().runConsumer(asyncConsumerFlag != 0, task);
    }

    /**
     * The returned future completes after the kick, or at once for an offline player; off the
     * primary thread the kick is queued with runSyncRunnable, so completion waits until the
     * scheduler runs that task.
     */
    public static CompletableFuture<Void> kickPlayerAsync(Player player, String reason) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        if (player.isOnline()) {
            if (Bukkit.getServer().isPrimaryThread()) {
                player.kickPlayer(reason);
                future.complete(null);
            } else {
                ServerVersion.runSyncRunnable(() -> {
                    player.kickPlayer(reason);
                    future.complete(null);
                });
            }
        } else {
            future.complete(null);
        }
        return future;
    }

    /**
     * Throws the throwable unchecked: T is inferred as RuntimeException at call sites, so checked
     * exceptions need no declaration, and the erased cast does nothing at run time; the return
     * type only allows writing throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each accessor links lazily through the bootstrap and keeps its call site in its own cell
    private static String legacyPlayersMethodName(int index, long key) {
        // Cell 0 belongs to this accessor; cell 1 holds the bootstrap handle and the other
        // accessors use cells 2 to 13, so no two share a call site.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.site runs the bootstrap with a lookup, an empty name and the (int,
                // long)String type, and keep stores the result unless another thread already
                // stored one, in which case that one is used.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // Failures are cached too, so every later call rethrows the same LinkageError
                // rather than relinking.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact demands a target of exactly (int, long)String, which Linkage.site has
            // checked; whatever the target throws, checked or not, is passed on unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves and caches in cell 1 a static method of this class with the (Lookup, String,
     * MethodType)Object type from bootstrapType; reflective failures become LinkageErrors through
     * failure so they can be cached like the others.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ServerVersion.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get rethrows a cached error, so a failed bootstrap lookup reappears in each accessor's
        // first link attempt.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every accessor's call site must have: an int slot index and a long seed, returning
     * String.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern in cell 2; used in the static block with slot 7 for the message when no
     * online-players method can be found.
     */
    private static String legacyPlayersError(int index, long key) {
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
     * Cell 3; supplies the configuration class name from slot 8.
     */
    private static String configClassName(int index, long key) {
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
     * Cell 4; supplies the name of Server's getter from slot 9.
     */
    private static String getServerMethodName(int index, long key) {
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
     * Cell 5; supplies the getter name on the configuration class from slot 10.
     */
    private static String getConfigMethodName(int index, long key) {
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
     * Cell 6; supplies the field name from slot 12.
     */
    private static String fieldName(int index, long key) {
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
     * Cell 7; supplies the field's class name from slot 11.
     */
    private static String fieldClassName(int index, long key) {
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
     * Cell 8; supplies the UUID prefix from slot 1 and is called on every offlineUuid call, which
     * the decoded-text cache keeps cheap.
     */
    private static String offlinePrefix(int index, long key) {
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

    /**
     * Cell 9; supplies the first configuration key from slot 3.
     */
    private static String firstConfigKey(int index, long key) {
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

    /**
     * Cell 10; supplies the second configuration key from slot 4, with a key used without a mask.
     */
    private static String secondConfigKey(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; supplies the message, from slot 5, for unexpected reflective failures while reading
     * the configuration.
     */
    private static String configError(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; supplies the message, from slot 2, for a failed field read.
     */
    private static String fieldError(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; supplies the message, from slot 0, for a failed reflective online-players call.
     */
    private static String onlinePlayersError(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * One cached linking outcome: either a value (a call site or a method handle) or the
     * LinkageError that linking raised; once in a cell, it is not replaced.
     */
    private static final class Linkage {
        /**
         * 14 cells: 0 and 2 to 13 for the string accessors, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null lets the first stored outcome win; the re-read returns
            // whatever is now in the cell, possibly another thread's outcome.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error each time, otherwise returns the value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type), then requires a CallSite whose target
         * type equals the requested type at arguments[2]; Errors pass through, and anything else,
         * including the ClassCastException and WrongMethodTypeException raised here, is wrapped in
         * BootstrapMethodError.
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
         * Constant-producing variant: requires a bootstrap whose first parameter is a Lookup and
         * that takes at least two, invokes it, and passes the result through the identity handle
         * of the class at arguments[2], which casts or converts it to that type; errors are
         * handled as in site.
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
         * Maps a reflective exception to the LinkageError a direct link would raise: an existing
         * LinkageError cause is returned as is, IllegalAccess, NoSuchMethod and NoSuchField
         * exceptions become the matching errors, and anything else becomes
         * IncompatibleClassChangeError. Example: a NoSuchMethodException with no cause yields a
         * NoSuchMethodError whose cause is that exception.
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
         * Same unchecked rethrow as rethrow, letting accessors pass on whatever the call-site
         * target threw without wrapping it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
