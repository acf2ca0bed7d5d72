/*
 * Bridges the login plugin to the Bukkit server: it lists online players, kicks players, hands
 * tasks to the provider's storage scheduler, reads a static boolean flag and two boolean YAML
 * options reached by reflection, and derives name-based UUIDs. The static initializer fills the
 * text tables first and then resolves every reflective handle into final fields, which later calls
 * only read. Class names, member names, messages and the UUID prefix are not written in the code.
 * Each comes from a per-slot call site that forwards a slot index and a key to the decrypting
 * method, and both the linked site and the decrypted text are cached. setProvider must run before
 * any scheduling, or before a kick made off the main thread, because those paths dereference the
 * stored provider.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Holds only static state. The numeric fields below are set once in the static initializer and
 * serve as slot indexes, masks, keys, argument counts and boolean outcomes for the methods further
 * down.
 */
public class BukkitCompat {
    private static int playerClassSeed;
    private static long invokeFailKeyB;
    private static long fieldReadKeyA;
    private static int playerMethodSeed;
    private static int fallbackParamCount;
    private static long uuidPrefixKey;
    private static long errorMessageKeyB;
    /**
     * Null when the modern getOnlinePlayers call works. Otherwise it holds the no-argument Server
     * method found by reflection, whose array result getOnlinePlayers wraps.
     */
    private static final Method onlinePlayersMethod;
    private static long playerMethodKey;
    private static long serverMethodKey;
    private static long fieldNameKey;
    private static int unsupportedResult;
    /**
     * Encoded source texts, one per slot. loadStrings fills them, and a reads a slot only the
     * first time that slot is decrypted.
     */
    private static String[] encodedTexts;
    private static long fallbackMethodKeyA;
    private static int serverMethodSeed;
    private static int flagClassMask;
    private static int fieldNameSeed;
    /**
     * Decrypted texts, indexed like encodedTexts. A null entry means that slot has not been
     * decrypted yet.
     */
    private static String[] decodedTexts;
    /**
     * Receiver of the second reflective call in isConfigOptionEnabled. When it or serverMethod is
     * null, that method returns its default.
     */
    private static final Method configMethod;
    private static int playerMethodMask;
    private static int flagClassSeed;
    private static int defaultResult;
    private static int playerClassMask;
    private static int reflectFailSeed;
    private static long yamlKeyAKey;
    private static int configArgCount;
    private static int yamlKeyASeed;
    private static int serverArgCount;
    private static long reflectFailKeyA;
    private static long fieldReadKeyB;
    private static int fieldTrueValue;
    private static long yamlKeyBKey;
    /**
     * Set through setProvider. The run methods dereference it without a check, so calling them
     * first throws NullPointerException.
     */
    private static LoginBootstrap schedulerProvider;
    private static int playerMethodParamCount;
    private static int uuidPrefixSeed;
    private static long fallbackMethodKeyB;
    private static int serverMethodParamCount;
    private static int yamlFalseValue;
    private static final Method serverMethod;
    /**
     * Every rotation of zero is zero, so this is 0 and runSync(Consumer) passes false to schedule.
     */
    private static int consumerSyncFlag = (0 >>> 156 | 0 << ~156 + 1) & ~0;
    private static long flagClassKey;
    private static long errorMessageKeyA;
    private static int yamlKeyAMask;
    private static int encodedTextsSize;
    private static int yamlTrueValue;
    private static int invokeFailSeed;
    private static int invokeArgCount;
    private static int fieldReadSeed;
    private static int serverMethodMask;
    private static int fieldNameMask;
    private static long invokeFailKeyA;
    private static int uuidPrefixMask;
    private static int consumerAsyncFlag;
    private static int errorMessageSeed;
    /**
     * Public static field found by reflection. It is null when its class or field cannot be found,
     * and isFlagEnabled then reports false.
     */
    private static final Field flagField;
    private static int runnableAsyncFlag;
    private static int yamlKeyBMask;
    private static int decodedCacheSize;
    private static int yamlKeyBSeed;
    /**
     * Also 0 by the same rotation rule, so runSync(Runnable) passes false like the consumer
     * variant.
     */
    private static int runnableSyncFlag = (0 >>> 44 | 0 << ~44 + 1) & ~0;
    private static long reflectFailKeyB;
    private static int fieldFalseValue;
    private static long decryptKey;
    private static int fallbackMethodSeed;
    private static long playerClassKey;

    static {
        // Rotating 2048 right by 75 is a rotation by 75 mod 32 = 11, which gives 2048 >>> 11 = 1,
        // so async scheduling passes true.
        consumerAsyncFlag = (2048 >>> 75 | 2048 << -75) & ~0;
        // Reversing the bits of Integer.MIN_VALUE moves its only set bit to bit 0, giving 1.
        runnableAsyncFlag = Integer.reverse(Integer.MIN_VALUE);
        // Zero rotated stays zero, so the reflective invoke gets an empty argument array. The
        // other argument and parameter counts below are zero the same way, which means only
        // no-argument methods are looked up and called.
        invokeArgCount = (0 >>> 254 | 0 << -254) & ~0;
        reflectFailSeed = Integer.reverse(0);
        reflectFailKeyA = Long.reverse(-5907042110034391336L);
        reflectFailKeyB = Long.reverse(1441151880758558720L);
        // 16 rotated right by 100 mod 32 = 4 gives 1, so uuidFromName decrypts slot 1.
        uuidPrefixSeed = 16 >>> 100 | 16 << -100;
        // -1 rotated by any distance stays -1, so this mask, like the others set from -1 or its
        // reversal, leaves its seed unchanged when ANDed.
        uuidPrefixMask = -1 >>> 172 | -1 << ~172 + 1;
        uuidPrefixKey = Long.reverse(-5042350981579256104L);
        // 2 rotated right by 97 mod 32 = 1 gives 1, so a true static flag yields true, while
        // fieldFalseValue is 0 and gives false.
        fieldTrueValue = 2 >>> 97 | 2 << -97;
        fieldFalseValue = Integer.reverse(0);
        fieldReadSeed = (4194304 >>> 181 | 4194304 << -181) & ~0;
        fieldReadKeyA = Long.reverse(-5907042110034391336L);
        fieldReadKeyB = Long.reverse(1441151880758558720L);
        serverArgCount = Integer.reverse(0);
        configArgCount = Integer.reverse(0);
        yamlKeyASeed = (12582912 >>> 246 | 12582912 << ~246 + 1) & ~0;
        yamlKeyAMask = -1 >>> 193 | -1 << -193;
        yamlKeyAKey = Long.reverse(-5042350981579256104L);
        yamlKeyBSeed = (16384 >>> 204 | 16384 << -204) & ~0;
        yamlKeyBMask = -1 >>> 217 | -1 << -217;
        yamlKeyBKey = Long.reverse(-5042350981579256104L);
        // This reversal gives 1 and yamlTrueValue is 0, so isConfigOptionEnabled returns false
        // only when both YAML options are false.
        yamlFalseValue = Integer.reverse(Integer.MIN_VALUE);
        yamlTrueValue = 0 >>> 57 | 0 << -57;
        unsupportedResult = Integer.reverse(0);
        invokeFailSeed = Integer.reverse(-1610612736);
        invokeFailKeyA = Long.reverse(-5907042110034391336L);
        invokeFailKeyB = Long.reverse(1441151880758558720L);
        defaultResult = (0 >>> 49 | 0 << -49) & ~0;
        // Reversing 0xB0000000 sets bits 0, 2 and 3, giving 13, so both text tables hold 13 slots,
        // indexes 0 through 12.
        decodedCacheSize = Integer.reverse(-1342177280);
        encodedTextsSize = Integer.reverse(-1342177280);
        fallbackMethodSeed = 50331648 >>> 23 | 50331648 << -23;
        fallbackMethodKeyA = Long.reverse(-5907042110034391336L);
        fallbackMethodKeyB = Long.reverse(1441151880758558720L);
        fallbackParamCount = 0 >>> 201 | 0 << -201;
        errorMessageSeed = (3584 >>> 9 | 3584 << -9) & ~0;
        errorMessageKeyA = Long.reverse(-5907042110034391336L);
        errorMessageKeyB = Long.reverse(1441151880758558720L);
        playerClassSeed = Integer.reverse(268435456);
        playerClassMask = -1 >>> 247 | -1 << ~247 + 1;
        playerClassKey = Long.reverse(-5042350981579256104L);
        serverMethodSeed = Integer.reverse(-1879048192);
        serverMethodMask = -1 >>> 82 | -1 << ~82 + 1;
        serverMethodKey = Long.reverse(-5042350981579256104L);
        serverMethodParamCount = 0 >>> 238 | 0 << ~238 + 1;
        playerMethodSeed = Integer.reverse(1342177280);
        playerMethodMask = (-1 >>> 27 | -1 << ~27 + 1) & ~0;
        playerMethodKey = Long.reverse(-5042350981579256104L);
        playerMethodParamCount = 0 >>> 1 | 0 << -1;
        flagClassSeed = (11 >>> 192 | 11 << ~192 + 1) & ~0;
        flagClassMask = Integer.reverse(-1);
        flagClassKey = Long.reverse(-5042350981579256104L);
        fieldNameSeed = Integer.reverse(805306368);
        fieldNameMask = Integer.reverse(-1);
        fieldNameKey = Long.reverse(-5042350981579256104L);
        // The tables must exist and be filled before the first resolve call below, because each
        // decryption reads encodedTexts at its slot.
        decodedTexts = new String[decodedCacheSize];
        encodedTexts = new String[encodedTextsSize];
        loadStrings();
        // Older servers return an array from getOnlinePlayers; fall back to reflection there.
        Method fallbackMethod = null;
        try {
            // Any Throwable from this probe, not only a linkage error, sends control to the
            // reflective lookup. The returned collection itself is discarded.
            Bukkit.getServer().getOnlinePlayers();
        } catch (Throwable e) {
            try {
                // With zero parameter types this finds a public no-argument method on Server,
                // named by decrypting slot fallbackMethodSeed with the XOR of the two keys.
                fallbackMethod = Server.class.getMethod(resolveOnlinePlayersName(fallbackMethodSeed, fallbackMethodKeyA ^ fallbackMethodKeyB), new Class[fallbackParamCount]);
            } catch (Throwable reflectionError) {
                // Thrown from a static initializer, this makes class initialization fail, so every
                // later use of the class throws an error.
                throw new UnsupportedOperationException(resolveUnsupportedMessage(errorMessageSeed, errorMessageKeyA ^ errorMessageKeyB), reflectionError);
            }
        }
        onlinePlayersMethod = fallbackMethod;
        Method configLookup = null;
        Method serverLookup = null;
        try {
            // If any of the three lookups throws, configLookup stays null and
            // isConfigOptionEnabled returns its default. A serverLookup found before the failure
            // is kept but never used without configLookup.
            Class<?> configClass = Class.forName(resolveClassName(playerClassSeed & playerClassMask, playerClassKey));
            serverLookup = Server.class.getMethod(resolveServerMethodName(serverMethodSeed & serverMethodMask, serverMethodKey), new Class[serverMethodParamCount]);
            configLookup = configClass.getMethod(resolvePlayerMethodName(playerMethodSeed & playerMethodMask, playerMethodKey), new Class[playerMethodParamCount]);
        } catch (ReflectiveOperationException e) {
            // optional API; the lookups stay unset
        }
        serverMethod = serverLookup;
        configMethod = configLookup;
        Field field;
        try {
            // Only ReflectiveOperationException is caught, so a linkage error raised while loading
            // the named class still fails initialization.
            field = Class.forName(resolveFieldClassName(flagClassSeed & flagClassMask, flagClassKey)).getField(resolveFieldName(fieldNameSeed & fieldNameMask, fieldNameKey));
        } catch (ReflectiveOperationException e) {
            field = null;
        }
        flagField = field;
    }

    /**
     * Must be called before runSync, runAsync or an off-thread kick, since those read the provider
     * without a null check.
     */
    public static void setProvider(LoginBootstrap provider) {
        schedulerProvider = provider;
    }

    // Decrypts and caches the text at the given index; looked up by name from the call site bootstrap.
    private static String a(int index, long totalKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller passes the XOR of a slot's key fields, and two more constants are folded in
        // here to form the cipher key.
        long key = totalKey ^ 40L ^ 0x6b0e3356e1a479bbL;
        // Decryption happens once per slot, and later calls return the cached string. A slot's
        // text therefore depends only on the key used in its first call.
        if (decodedTexts[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 94, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            // Builds the eight key bytes in big-endian order: shifting left by x*8 and then right
            // by 56 isolates byte x, counting from the most significant.
            for(int x = 1; x < 8; ++x) {
                keyBytes[x] = (byte)(key << (x * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, and the key goes through
            // DESKeySpec before the factory turns it into a secret key.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Each stored text is Base64: it is decoded to ciphertext bytes, decrypted, and read
            // back as UTF-8.
            decodedTexts[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTexts[index])), StandardCharsets.UTF_8);
        }
        
        return decodedTexts[index];
    }

    public static void runSync(Consumer<AuthController> consumer) {
        // consumerSyncFlag is 0, so schedule receives false together with the unchanged consumer.
        BukkitCompat.schedulerProvider.getStorage().schedule(consumerSyncFlag != 0, consumer);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        // Null means the modern call succeeded during static initialization, so the typed API is
        // used directly.
        if (onlinePlayersMethod == null) {
            return Bukkit.getServer().getOnlinePlayers();
        } else {
            try {
                // The reflective method returns a Player array, which PlayerCollections.of turns
                // into the collection type callers expect.
                return PlayerCollections.of(((Player[]) onlinePlayersMethod.invoke(Bukkit.getServer(), new Object[invokeArgCount])));
            } catch (ReflectiveOperationException e) {
                // IllegalAccessException and InvocationTargetException are rethrown unchecked with
                // a decrypted message, and the original is kept as the cause.
                throw new RuntimeException(resolveReflectFailMessage(reflectFailSeed, reflectFailKeyA ^ reflectFailKeyB), e);
            }
        }
    }

    public static boolean isFlagEnabled() {
        try {
            // A missing field short-circuits before any read. Otherwise getBoolean(null) reads the
            // static value, and the 1 and 0 constants map true to true and false to false.
            return flagField != null && flagField.getBoolean(null) ? (fieldTrueValue & 1) != 0 : (fieldFalseValue & 1) != 0;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(resolveFieldReadMessage(fieldReadSeed, fieldReadKeyA ^ fieldReadKeyB), e);
        }
    }

    public static void runAsync(Consumer<AuthController> consumer) {
        // consumerAsyncFlag is 1, so schedule receives true for this variant.
        BukkitCompat.schedulerProvider.getStorage().schedule(consumerAsyncFlag != 0, consumer);
    }

    public static boolean isConfigOptionEnabled() {
        if (serverMethod == null || configMethod == null) {
            // defaultResult is 0, so a missing lookup reports false.
            return defaultResult != 0;
        }

        try {
            // The first method is called on the server, and its result becomes the receiver of the
            // second. The second result must be a YamlConfiguration, or the cast throws a
            // ClassCastException that this method does not catch.
            Object server = serverMethod.invoke(Bukkit.getServer(), new Object[serverArgCount]);
            YamlConfiguration config = (YamlConfiguration) configMethod.invoke(server, new Object[configArgCount]);
            // Example: both options false selects yamlTrueValue 0 and returns false, while either
            // option true selects yamlFalseValue 1 and returns true. The result therefore equals
            // keyA || keyB.
            return !config.getBoolean(resolveYamlKeyA(yamlKeyASeed & yamlKeyAMask, yamlKeyAKey)) && !config.getBoolean(resolveYamlKeyB(yamlKeyBSeed & yamlKeyBMask, yamlKeyBKey)) ? (yamlTrueValue & 1) != 0 : (yamlFalseValue & 1) != 0;
        } catch (ReflectiveOperationException e) {
            // An exception thrown inside an invoked method arrives wrapped in
            // InvocationTargetException, so its cause is checked. UnsupportedOperationException
            // there yields unsupportedResult, which is 0, so the method returns false.
            if (e.getCause() instanceof UnsupportedOperationException) {
                return unsupportedResult != 0;
            }
            throw new RuntimeException(resolveYamlFailMessage(invokeFailSeed, invokeFailKeyA ^ invokeFailKeyB), e);
        }
    }

    public static void runSync(Runnable runnable) {
        // runnableSyncFlag is 0, so schedule receives false with the runnable.
        BukkitCompat.schedulerProvider.getStorage().schedule(runnableSyncFlag != 0, runnable);
    }

    /**
     * Kicks only online players. The future completes after the kick, either at once on the main
     * thread or when the scheduled sync task runs. An offline player gets an already completed
     * future and no kick.
     */
    public static CompletableFuture<Void> kick(Player player, String reason) {
        var future = new CompletableFuture<Void>();
        if (player.isOnline()) {
            if (Bukkit.getServer().isPrimaryThread()) {
                player.kickPlayer(reason);
                future.complete(null);
            } else {
                // The zero-argument lambda selects the Runnable overload of runSync, which
                // requires the provider to be set.
                runSync(() -> {
                    player.kickPlayer(reason);
                    future.complete(null);
                });
            }
        } else {
            future.complete(null);
        }
        
        return future;
    }
    
    // Bootstrap for the text call sites: binds them to the decrypting method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            // Wraps the target in a MutableCallSite after asType converts it to the requested site
            // type; the resolve methods ask for textSiteType.
            return new MutableCallSite(
                    lookup.findStatic(BukkitCompat.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 66, 65), BukkitCompat.class.getClassLoader()))
                            .asType(type));
        } catch (Exception exception) {
            // A lookup or type-conversion failure is reported with the requested name and type
            // appended to the message.
            throw new RuntimeException(StringDecoder7.C("", (byte) 66, 67) + methodName + StringDecoder7.D("", (byte) 66, 68) + type.toString(), exception);
        }
    }
    
    /**
     * Runs once from the static initializer and fills encodedTexts. Any failure, checked or not,
     * is rethrown unchanged through rethrow and so aborts class initialization.
     */
    private static void loadStrings() {
        try {
            // decryptKey holds this value only after loadStrings has run.
            decryptKey = 1977648095485206645L;
            long key = decryptKey ^ 0x6b0e3356e1a479bbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for(int x = 1; x < 8; ++x) {
                keyBytes[x] = (byte)(key << (x * 8) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for(int i = 0, length = 1; i < length; ++i) {
                switch (i) {
                    case 0: {
                        // Case 0 fills all 13 slots of encodedTexts, indexes 0 through 12.
                        encodedTexts[0] = StringDecoder7.A("", (byte) 113, 65);
                        encodedTexts[1] = StringDecoder7.C("", (byte) 113, 67);
                        encodedTexts[2] = StringDecoder7.A("", (byte) 113, 65);
                        encodedTexts[3] = StringDecoder7.D("", (byte) 113, 68);
                        encodedTexts[4] = StringDecoder7.A("", (byte) 113, 65);
                        encodedTexts[5] = StringDecoder7.A("", (byte) 113, 65);
                        encodedTexts[6] = StringDecoder7.D("", (byte) 113, 68);
                        encodedTexts[7] = StringDecoder7.F("", (byte) 113, 70);
                        encodedTexts[8] = StringDecoder7.A("", (byte) 113, 65);
                        encodedTexts[9] = StringDecoder7.E("", (byte) 113, 69);
                        encodedTexts[10] = StringDecoder7.E("", (byte) 113, 69);
                        encodedTexts[11] = StringDecoder7.A("", (byte) 113, 65);
                        encodedTexts[12] = StringDecoder7.C("", (byte) 113, 67);
                        break;
                    }
                    case 1: {
                        encodedTexts[0] = StringDecoder7.F("", (byte) 113, 70);
                        encodedTexts[1] = StringDecoder7.A("", (byte) 113, 65);
                        encodedTexts[2] = StringDecoder7.C("", (byte) 113, 67);
                        encodedTexts[3] = StringDecoder7.B("", (byte) 113, 66);
                        encodedTexts[4] = StringDecoder7.E("", (byte) 113, 69);
                        encodedTexts[5] = StringDecoder7.D("", (byte) 113, 68);
                        encodedTexts[6] = StringDecoder7.F("", (byte) 113, 70);
                        encodedTexts[7] = StringDecoder7.A("", (byte) 113, 65);
                        encodedTexts[8] = StringDecoder7.D("", (byte) 113, 68);
                        encodedTexts[9] = StringDecoder7.D("", (byte) 113, 68);
                        encodedTexts[10] = StringDecoder7.C("", (byte) 113, 67);
                        encodedTexts[11] = StringDecoder7.C("", (byte) 113, 67);
                        encodedTexts[12] = StringDecoder7.D("", (byte) 113, 68);
                        break;
                    }
                    case 2: {
                        encodedTexts[0] = StringDecoder7.D("", (byte) 113, 68);
                        break;
                    }
                    case 4: {
                        encodedTexts[0] = StringDecoder7.A("", (byte) 113, 65);
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }
    
    /**
     * runnableAsyncFlag is 1, so schedule receives true with the runnable.
     */
    public static void runAsync(Runnable runnable) {
        BukkitCompat.schedulerProvider.getStorage().schedule(runnableAsyncFlag != 0, runnable);
    }

    /**
     * Builds a version 3 (MD5, name-based) UUID from the decrypted prefix followed by the name in
     * UTF-8. The same name always yields the same UUID, and names that differ only in case give
     * different UUIDs.
     */
    public static UUID uuidFromName(String name) {
        return UUID.nameUUIDFromBytes((resolveUuidPrefix(uuidPrefixSeed & uuidPrefixMask, uuidPrefixKey) + name).getBytes(StandardCharsets.UTF_8));
    }
    
    /**
     * T erases to Throwable, so the cast is unchecked and the original throwable leaves unwrapped.
     * The RuntimeException return type lets callers write throw rethrow(t) to satisfy flow
     * analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Each resolve method owns one slot in CallSiteLinker.cells, slot 0 here, and links its call
     * site on first use. The site then forwards the seed as slot index and the key to a.
     */
    private static String resolveOnlinePlayersName(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        // A null cell means the slot is not linked yet. A LinkageError from linking is stored as
        // well, so every later call rethrows the same error instead of retrying.
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact static types int, long and String, which the
            // arguments and the result cast supply. Any throwable from decryption passes through
            // unwrapped.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle, of bootstrapType's shape, through which every text site is linked.
     * A failed lookup is converted by failure into a LinkageError and cached like a success.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(
                    BukkitCompat.class, "", bootstrapType());
                linked = CallSiteLinker.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(
                    1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the parameter list of bootstrap: a Lookup, a name and the requested type, returning
     * Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
            MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * The text site shape is an int slot index and a long key in, a String out, which matches a's
     * parameters.
     */
    private static MethodType textSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Same linking scheme using slot 2; its text is the message thrown when no online-players
     * method can be found.
     */
    private static String resolveUnsupportedMessage(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 3 supplies the class name loaded for the configuration lookup.
     */
    private static String resolveClassName(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 4 supplies the name of the Server method called first in isConfigOptionEnabled.
     */
    private static String resolveServerMethodName(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 5 supplies the name of the method called on the result of the Server method.
     */
    private static String resolvePlayerMethodName(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 6 supplies the static field name read by isFlagEnabled.
     */
    private static String resolveFieldName(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 7 supplies the name of the class that declares that field.
     */
    private static String resolveFieldClassName(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 8 supplies the message used when the reflective online-players call fails.
     */
    private static String resolveReflectFailMessage(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 9 supplies the message used when reading the flag field fails.
     */
    private static String resolveFieldReadMessage(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slots 10 and 11 supply the two YAML keys whose values are ORed in isConfigOptionEnabled.
     */
    private static String resolveYamlKeyA(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String resolveYamlKeyB(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 12 supplies the message used when the reflective configuration calls fail.
     */
    private static String resolveYamlFailMessage(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 13 supplies the prefix that uuidFromName places before each name.
     */
    private static String resolveUuidPrefix(int seed, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Immutable holder for either a linked value or the LinkageError raised while linking it. The
     * shared cells array keeps a single winner per slot even when threads link at the same time.
     */
    private static final class CallSiteLinker {
        /**
         * Fourteen slots: slot 1 holds the bootstrap handle, and slots 0 and 2 through 13 hold the
         * text sites.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells =
            new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(final int index, final Object value, final LinkageError error) {
            // compareAndSet keeps the first stored holder. A thread that loses discards its own
            // holder and returns the winner, so all callers see one value per slot.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is rethrown on every get, the same instance each time.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with the lookup, name and type, then requires a CallSite whose
         * target type equals the requested type in args[2]. Errors escape as they are, and any
         * other throwable becomes a BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must match exactly, which bootstrap's asType provides. A
                // mismatch raises WrongMethodTypeException, which the catch wraps into a
                // BootstrapMethodError.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first, invokes it,
         * and passes the result through an identity handle of the class in args[2], which casts
         * the result to that class.
         */
        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError. A LinkageError cause is returned
         * as is; otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException cause) {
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
            // The new error's cause is the underlying cause when one exists, otherwise the
            // reflective exception itself, so the stack trace keeps the origin.
            linkageError.initCause((cause.getCause() == null) ? cause : cause.getCause());
            return linkageError;
        }

        /**
         * Like rethrow, this lets any throwable leave unwrapped while callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
