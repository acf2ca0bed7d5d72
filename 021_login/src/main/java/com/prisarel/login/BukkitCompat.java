/*
 * Wraps the Bukkit server API behind static helpers: running work through the loader's schedulers,
 * listing online players, deriving a UUID from a name, kicking a player on the main thread, and
 * probing server configuration and a static flag field. The static initializer runs once: it first
 * fills the table of encrypted strings, then resolves the reflective methods and field into final
 * fields that later calls only branch on. Text such as method names, configuration keys and error
 * messages comes from the decodeText methods, each of which links a cached call site through the
 * bootstrap method c to a(int, long), which decrypts one entry of encryptedStrings and caches the
 * plaintext. setLoader must be called before any run method or kick off the main thread, because
 * those dereference the loader field.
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

public class BukkitCompat {
    /**
     * The int fields below fold a constant expression (a bit reversal, or a pair of shifts whose
     * distances Java masks to the low five bits) into a value: the Mode fields are tested against
     * zero to pick a scheduler, the Result fields supply a boolean from their low bit or a zero
     * test, and the ParamCount and ArgCount fields size the argument arrays used in reflective
     * calls.
     */
    private static int sessionSyncMode = Integer.reverse(0);
    private static int taskSyncMode = 0 >>> 120 | 0 << -120;
    private static int sessionAsyncMode = 32 >>> 133 | 32 << -133;
    private static int taskAsyncMode = Integer.reverse(-2147483648);
    private static int playersArgCount = Integer.reverse(0);
    private static int playersErrorIndex = 0 >>> 35 | 0 << -35;
    /**
     * Index, Key and Mask fields are combined where they are used (key XOR mask, or index AND
     * mask) before reaching a decodeText method; a then mixes the key with its own constants, so
     * changing any one of these changes the DES key or the slot and therefore the text that comes
     * back.
     */
    private static long playersErrorKey = Long.reverse(2809503091529670010L);
    private static long playersErrorMask = Long.reverse(-5764607523034234880L);
    private static int uuidPrefixIndex = Integer.reverse(-2147483648);
    private static int uuidPrefixMask = -1 >>> 149 | -1 << -149;
    private static long uuidPrefixKey = Long.reverse(-7566790449931952774L);
    private static int flagSetResult = 262144 >>> 18 | 262144 << -18;
    private static int flagUnsetResult = 0 >>> 2 | 0 << -2;
    private static int flagErrorIndex = Integer.reverse(1073741824);
    private static int flagErrorMask = -1 >>> 8 | -1 << -8;
    private static long flagErrorKey = Long.reverse(-7566790449931952774L);
    private static int serverConfigInvokeArgCount = 0 >>> 254 | 0 << -254;
    private static int configGetterInvokeArgCount = Integer.reverse(0);
    private static int firstOptionIndex = 786432 >>> 18 | 786432 << -18;
    private static long firstOptionKey = Long.reverse(2809503091529670010L);
    private static long firstOptionMask = Long.reverse(-5764607523034234880L);
    private static int secondOptionIndex = Integer.reverse(536870912);
    private static long secondOptionKey = Long.reverse(-7566790449931952774L);
    private static int optionEnabledResult = 32 >>> 69 | 32 << -69;
    private static int optionDisabledResult = 0 >>> 231 | 0 << -231;
    private static int unsupportedConfigResult = Integer.reverse(0);
    private static int configErrorIndex = Integer.reverse(-1610612736);
    private static long configErrorKey = Long.reverse(2809503091529670010L);
    private static long configErrorMask = Long.reverse(-5764607523034234880L);
    private static int missingConfigResult = 0 >>> 24 | 0 << -24;
    /**
     * a uses one index for both stringCache and encryptedStrings, so every index that reaches it
     * must be below both array lengths or it throws ArrayIndexOutOfBoundsException.
     */
    private static int stringCacheSize = Integer.reverse(1879048192);
    private static int encryptedStringCount = 29360128 >>> 245 | 29360128 << -245;
    private static int probeMethodIndex = Integer.reverse(1610612736);
    private static long probeMethodKey = Long.reverse(2809503091529670010L);
    private static long probeMethodMask = Long.reverse(-5764607523034234880L);
    private static int probeMethodParamCount = Integer.reverse(0);
    private static int probeFoundResult = Integer.reverse(-2147483648);
    private static int probeMissingResult = 0 >>> 15 | 0 << -15;
    private static int playersMethodIndex = 3584 >>> 105 | 3584 << -105;
    private static long playersMethodKey = Long.reverse(2809503091529670010L);
    private static long playersMethodMask = Long.reverse(-5764607523034234880L);
    private static int playersMethodParamCount = Integer.reverse(0);
    private static int playersLookupErrorIndex = 524288 >>> 240 | 524288 << -240;
    private static long playersLookupErrorKey = Long.reverse(2809503091529670010L);
    private static long playersLookupErrorMask = Long.reverse(-5764607523034234880L);
    private static int configClassIndex = Integer.reverse(-1879048192);
    private static long configClassKey = Long.reverse(2809503091529670010L);
    private static long configClassMask = Long.reverse(-5764607523034234880L);
    private static int serverConfigMethodIndex = Integer.reverse(1342177280);
    private static long serverConfigMethodKey = Long.reverse(2809503091529670010L);
    private static long serverConfigMethodMask = Long.reverse(-5764607523034234880L);
    private static int serverConfigParamCount = Integer.reverse(0);
    private static int configGetterIndex = Integer.reverse(-805306368);
    private static long configGetterKey = Long.reverse(2809503091529670010L);
    private static long configGetterMask = Long.reverse(-5764607523034234880L);
    private static int configGetterParamCount = 0 >>> 255 | 0 << -255;
    private static int flagClassIndex = 384 >>> 197 | 384 << -197;
    private static long flagClassKey = Long.reverse(2809503091529670010L);
    private static long flagClassMask = Long.reverse(-5764607523034234880L);
    private static int flagFieldIndex = 52 >>> 194 | 52 << -194;
    private static long flagFieldKey = Long.reverse(2809503091529670010L);
    private static long flagFieldMask = Long.reverse(-5764607523034234880L);
    /**
     * Set exactly once in the static initializer; null means the direct API call works or the
     * feature was not found, and callers branch on that null instead of retrying the lookup.
     */
    private static final Method onlinePlayersMethod;
    private static final Method serverConfigMethod;
    private static final Method configGetterMethod;
    /**
     * Holds a public static boolean field found by name; it stays null if the class or field is
     * missing, and isFlagFieldSet then reports the unset result.
     */
    private static final Field flagField;
    /**
     * Fixed in the static initializer from whether ReflectionUtils.findMethod found the probed
     * method on Bukkit; hasBukkitMethod only returns it.
     */
    private static final boolean bukkitFlag;
    /**
     * These arrays come from field initializers, which run before the static block because they
     * appear earlier in the text; initStrings and a would hit a NullPointerException otherwise.
     * stringCache holds plaintext filled lazily by a, encryptedStrings holds Base64 ciphertext
     * filled by initStrings.
     */
    private static String[] stringCache = new String[stringCacheSize];
    private static String[] encryptedStrings = new String[encryptedStringCount];
    private static long keySeed;
    /**
     * Written only by setLoader; every run method calls loader.scheduler, so any call before
     * setLoader throws NullPointerException.
     */
    private static LoginPlugin2 loader;

    /**
     * The boolean passed to scheduler is sessionSyncMode tested against zero; which scheduler that
     * selects is decided inside the loader, and the consumer is handed to runWith rather than run.
     */
    public static void runSessionSync(Consumer<LoginSession> consumer) {
        loader.scheduler(sessionSyncMode != 0).runWith(consumer);
    }

    /**
     * Plain static write with no synchronization; the last call wins and replaces the loader for
     * all later scheduling.
     */
    public static void setLoader(LoginPlugin2 loader) {
        BukkitCompat.loader = loader;
    }

    /**
     * When the static initializer found that the direct call links, onlinePlayersMethod is null
     * and the server's own collection is returned; otherwise the reflective method is invoked, its
     * result cast to Player[] and wrapped by WrappedSet.of.
     */
    public static Collection<? extends Player> getOnlinePlayers() {
        if (onlinePlayersMethod == null) {
            return Bukkit.getServer().getOnlinePlayers();
        } else {
            try {
                // The argument array must have exactly as many slots as the method has parameters,
                // here playersArgCount to match the lookup done with playersMethodParamCount; a
                // mismatch throws IllegalArgumentException, which is not a
                // ReflectiveOperationException and so escapes this catch. A result that is not a
                // Player[] throws ClassCastException.
                return WrappedSet.of((Player[]) onlinePlayersMethod.invoke(Bukkit.getServer(), new Object[playersArgCount]));
            } catch (ReflectiveOperationException e) {
                // Reflective failures, including an InvocationTargetException from the server
                // method, are rethrown unchecked with a decoded message and the original exception
                // as cause.
                throw new RuntimeException(decodeText8(playersErrorIndex, playersErrorKey ^ playersErrorMask), e);
            }
        }
    }

    /**
     * Same pattern as runSessionSync, but the runnable goes to run and the scheduler choice comes
     * from taskSyncMode; kick relies on this method to reach the main thread.
     */
    public static void runSync(Runnable runnable) {
        loader.scheduler(taskSyncMode != 0).run(runnable);
    }

    public static void runSessionAsync(Consumer<LoginSession> consumer) {
        loader.scheduler(sessionAsyncMode != 0).runWith(consumer);
    }

    /**
     * getBoolean(null) reads a static field. A missing field or a false value yields the low bit
     * of flagUnsetResult, a true value the low bit of flagSetResult; the null check short-circuits
     * so no read happens when the field was not found.
     */
    public static boolean isFlagFieldSet() {
        try {
            return flagField != null && flagField.getBoolean(null) ? (flagSetResult & 1) != 0 : (flagUnsetResult & 1) != 0;
        } catch (ReflectiveOperationException e) {
            // Only IllegalAccessException and other reflective failures land here; the index is
            // masked with flagErrorMask before the message is decoded.
            throw new RuntimeException(decodeText13(flagErrorIndex & flagErrorMask, flagErrorKey), e);
        }
    }

    // True when either of the two options is set in the configuration read from the server.
    public static boolean isServerConfigOptionSet() {
        // Both reflective methods are needed because the second is invoked on the result of the
        // first; if either lookup failed in the static initializer, the answer comes from
        // missingConfigResult and the server is never touched.
        if (serverConfigMethod == null || configGetterMethod == null) {
            return missingConfigResult != 0;
        } else {
            try {
                // The first call returns an object from the server and the second invokes the
                // getter on that object; a result that is not a YamlConfiguration throws
                // ClassCastException, which is not caught here.
                Object server = serverConfigMethod.invoke(Bukkit.getServer(), new Object[serverConfigInvokeArgCount]);
                YamlConfiguration configuration = (YamlConfiguration) configGetterMethod.invoke(server, new Object[configGetterInvokeArgCount]);
                // YamlConfiguration.getBoolean returns false for a missing key, so the disabled
                // result is chosen only when both keys are absent or false; for example first key
                // false and second key true gives the low bit of optionEnabledResult.
                return !configuration.getBoolean(decodeText9(firstOptionIndex, firstOptionKey ^ firstOptionMask))
                && !configuration.getBoolean(decodeText10(secondOptionIndex, secondOptionKey)) ? (optionDisabledResult & 1) != 0
                : (optionEnabledResult & 1) != 0;
            } catch (ReflectiveOperationException e) {
                // A target method that throws UnsupportedOperationException arrives wrapped in an
                // InvocationTargetException, so its cause is tested; that case returns
                // unsupportedConfigResult tested against zero, and every other failure is rethrown
                // unchecked.
                if (e.getCause() instanceof UnsupportedOperationException) {
                    return unsupportedConfigResult != 0;
                } else {
                    throw new RuntimeException(decodeText11(configErrorIndex, configErrorKey ^ configErrorMask), e);
                }
            }
        }
    }

    public static boolean hasBukkitMethod() {
        return bukkitFlag;
    }

    /**
     * The returned future completes with null once the kick has been issued, or at once if the
     * player is already offline. On the main thread the kick runs inline; from any other thread it
     * is queued through runSync and the future completes only when that task runs. If kickPlayer
     * throws, complete is never reached: inline the exception reaches the caller, in the queued
     * task the future stays incomplete.
     */
    public static CompletableFuture<Void> kick(Player player, String reason) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        if (!player.isOnline()) {
            future.complete(null);
        } else if (Bukkit.getServer().isPrimaryThread()) {
            player.kickPlayer(reason);
            future.complete(null);
        } else {
            runSync(() -> {
                player.kickPlayer(reason);
                future.complete(null);
            });
        }

        return future;
    }

    // Decrypts and caches the string at the given index; found by name from the bootstrap method c.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants to form the 64-bit DES key material;
        // everything below runs only on a cache miss, so each slot is decrypted at most once
        // unless two threads race.
        long derivedKey = key ^ 0xdL ^ 0x57a569362ff27409L;
        // The check and the later write are not synchronized; two threads missing together both
        // decrypt, and since the ciphertext and key are the same, both store the same text.
        if (stringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // The transformation and key factory names are rebuilt from byte arrays on every
                // miss; if either lookup fails, the RuntimeException carries only a decoded
                // message and drops the original exception.
                cipher = Cipher.getInstance(new String(new byte[] {
                        (byte)(3 + 65), (byte)(23 + 46), (byte)(23 + 60), (byte)(38 + 9), (byte)(59 + 8), (byte)66, (byte)(15 + 52),
                        (byte)(2 + 45), (byte)80, (byte)(61 + 14), (byte)(13 + 54), (byte)(19 + 64), (byte)(21 + 32),
                        (byte)(79 + 1), (byte)(10 + 87), (byte)(31 + 69), (byte)(57 + 43), (byte)(75 + 30), (byte)(105 + 5),
                        (byte)(31 + 72)
                }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {
                        (byte) (10 + 58), (byte) 69, (byte) 83
                }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u012e\u013b\u013a\u00fd\u013d\u0139\u0134\u013d\u0148\u0137\u0104\u0142\u0146\u013f\u0142\u0148\u010a\u0496\u048e\u0484\u0495\u0498\u0499\u04a7\u04a8\u0499\u04ab\u048c\u049a", (byte) 38, 66));
            }

            // The eight key bytes are the long split from the most significant byte down: byte i
            // is (derivedKey << 8i) >>> 56. For example 0x0102030405060708 gives {1, 2, 3, 4, 5,
            // 6, 7, 8}.
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) ((int) (derivedKey >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyArray[i] = (byte) ((int) (derivedKey << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, matching the 8-byte DES
            // block, and DESKeySpec takes the first eight bytes of keyArray.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            // Base64 text is decoded, decrypted and read as UTF-8; padding or block-size failures
            // propagate through the checked exceptions in the signature, and the cache slot stays
            // null so a later call tries again.
            stringCache[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8
            );
        }

        return stringCache[index];
    }

    /**
     * Same pattern as runSync, with taskAsyncMode choosing the scheduler.
     */
    public static void runAsync(Runnable runnable) {
        loader.scheduler(taskAsyncMode != 0).run(runnable);
    }

    /**
     * UUID.nameUUIDFromBytes builds a version 3 UUID from an MD5 hash, so a given name always maps
     * to the same UUID, and names differing only in case map to different ones. A null name does
     * not throw, since string concatenation writes it as the text null.
     */
    public static UUID uuidFromName(String name) {
        return UUID.nameUUIDFromBytes((decodeText12(uuidPrefixIndex & uuidPrefixMask, uuidPrefixKey) + name).getBytes(StandardCharsets.UTF_8));
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            // keySeed is stored statically before use; the key formed here differs from the one a
            // builds for a slot, since a mixes its argument with another constant as well.
            keySeed = 6826119636841054052L;
            long key = keySeed ^ 0x57a569362ff27409L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{
                    (byte) (3 + 65),
                    (byte) (23 + 46),
                    (byte) (23 + 60),
                    (byte) (38 + 9),
                    (byte) (59 + 8),
                    (byte) 66,
                    (byte) (15 + 52),
                    (byte) (2 + 45),
                    (byte) 80,
                    (byte) (61 + 14),
                    (byte) (13 + 54),
                    (byte) (19 + 64),
                    (byte) (21 + 32),
                    (byte) (79 + 1),
                    (byte) (10 + 87),
                    (byte) (31 + 69),
                    (byte) (57 + 43),
                    (byte) (75 + 30),
                    (byte) (105 + 5),
                    (byte) (31 + 72)
            }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{
                    (byte) (10 + 58), (byte) 69, (byte) 83
            }, StandardCharsets.UTF_8));

            // The long is split into key bytes exactly as in a: byte i is the i-th byte counted
            // from the most significant end.
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (int) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyArray[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            // With passes at one, the loop body runs once with pass 0, whose case writes slots 0
            // through 13, each through a StringDecoder7 helper given its own byte and int
            // argument.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("\u0421\u03ec\u041c\u0400\u0422\u0421\u03fc\u041f\u040f\u042d\u0403\u040b\u0433\u0416\u040d\u042e\u040c\u040a\u043b\u0431\u0414\u0416\u0403\u041f\u0401\u03fd\u0431\u0404\u0415\u043c\u0423\u0443\u0408\u0423\u044d\u040d\u044d\u041f\u0446\u042a\u0453\u042d\u044c\u0442\u044e\u0451\u0454\u0453\u0447\u0418\u0433\u041f\u041c\u043b\u0428\u0429", (byte) 0, 68);
                        encryptedStrings[1] = StringDecoder7.A("\u00cd\u00c7\u00ce\u00d8\u00cd\u00bd\u00fa\u00dd\u00fe\u00f4\u00bb\u00c3\u00f3\u00e5\u00d7\u00c6\u00c3\u00d2\u00fa\u0106\u00e7\u00fb\u00d2\u00d3", (byte) 0, 65);
                        encryptedStrings[2] = StringDecoder7.F("\u04f1\u0520\u04ee\u0533\u052f\u04f7\u052c\u0530\u052d\u050a\u050e\u053c\u0510\u050e\u0520\u0518\u050f\u0515\u0507\u0502\u0546\u0514\u0549\u054c\u050d\u051e\u053b\u053b\u054c\u0509\u0512\u0555\u0536\u0537\u0523\u0543\u050b\u052d\u0533\u052a\u053a\u0535\u0551\u0524", (byte) 0, 70);
                        encryptedStrings[3] = StringDecoder7.E("\u0535\u0503\u0514\u0520\u0527\u052e\u0507\u04fc\u051c\u0517\u050d\u04fe\u0537\u0510\u0517\u0502\u051d\u0527\u0524\u0527\u0502\u052b\u0541\u0515\u053a\u0516\u0517\u0508\u0531\u053a\u053d\u0520\u050b\u0556\u0557\u052c\u0512\u0555\u0544\u0559\u0549\u0549\u0517\u0516\u052f\u055f\u0550\u0531\u053b\u052f\u055e\u0551\u0528\u0558\u052f\u0530", (byte) 0, 69);
                        encryptedStrings[4] = StringDecoder7.A("\u00f8\u00d7\u00d1\u00d2\u00d2\u00dc\u00e6\u00c9\u00e9\u00ee\u00d9\u00ec\u0104\u00d5\u00c1\u00c6\u0102\u00ea\u00eb\u00de\u010c\u00e6\u00f8\u0102\u00de\u0100\u00fa\u00c9\u00dd\u010e\u0106\u00e6\u00d8\u0106\u00d5\u010b\u0110\u00e8\u0113\u00f8\u0101\u00f5\u0120\u00e7", (byte) 0, 65);
                        encryptedStrings[5] = StringDecoder7.C("\u03ea\u0419\u03e7\u042c\u0428\u03f0\u0425\u0429\u0426\u0403\u0407\u0435\u0409\u0407\u0419\u0411\u0408\u040e\u0400\u03fb\u043f\u041a\u041e\u0418\u03ff\u03f9\u03fe\u041a\u0426\u0404\u041f\u0424\u0427\u040d\u0439\u044a\u041e\u043e\u042a\u044f\u0446\u0447\u0430\u0415\u0419\u043c\u042c\u0435\u0419\u0451\u041a\u044d\u0421\u042b\u0428\u0429", (byte) 0, 67);
                        encryptedStrings[6] = StringDecoder7.F("\u0515\u0524\u052d\u0518\u050d\u04fa\u0528\u0519\u0534\u04f5\u0530\u0530\u0530\u0510\u0519\u0533\u0524\u0502\u0519\u0501\u0536\u0524\u0534\u050a\u052e\u050d\u0537\u0519\u0551\u0553\u053e\u0545\u051d\u0516\u0530\u054c\u054b\u0516\u0551\u0558\u0525\u051c\u055d\u0524", (byte) 0, 70);
                        encryptedStrings[7] = StringDecoder7.C("\u0400\u03e8\u03ed\u040f\u03f1\u0408\u0409\u042e\u0409\u0401\u03f6\u042b\u0422\u0427\u0410\u0431\u0417\u040e\u0417\u041c\u03fd\u040c\u042d\u041a\u0447\u043e\u041e\u0428\u044b\u0442\u041c\u0417", (byte) 0, 67);
                        encryptedStrings[8] = StringDecoder7.D("\u0400\u03e8\u03ed\u040f\u03f1\u0408\u0409\u042e\u0409\u0401\u03f6\u042b\u0422\u0427\u0410\u0431\u0417\u040e\u0417\u041c\u03fd\u0418\u0413\u0424\u043d\u043d\u043a\u042a\u043e\u0443\u0436\u0404\u044a\u044e\u0447\u044f\u0452\u044c\u0451\u044b\u0426\u0428\u0452\u041d", (byte) 0, 68);
                        encryptedStrings[9] = StringDecoder7.E("\u0504\u050a\u050d\u050b\u0518\u052f\u0509\u0515\u051b\u04f7\u051b\u04fb\u053d\u0538\u0514\u0536\u0523\u0525\u0502\u0534\u0512\u0509\u0522\u050c\u050a\u0537\u051b\u0541\u0503\u0549\u0541\u0552\u054e\u052e\u0538\u0512\u0535\u0510\u055a\u0545\u0519\u0556\u052f\u0524", (byte) 0, 69);
                        encryptedStrings[10] = StringDecoder7.B("\u00f4\u00f4\u00da\u00c3\u00f2\u00fb\u00c9\u00ba\u00d0\u00f8\u0100\u00c7", (byte) 0, 66);
                        encryptedStrings[11] = StringDecoder7.E("\u0523\u0529\u0505\u0515\u0526\u0515\u050f\u0513\u0519\u0529\u0539\u0540\u0531\u0512\u053b\u053d\u04fd\u0539\u0532\u0545\u0532\u0512\u050f\u0510", (byte) 0, 69);
                        encryptedStrings[12] = StringDecoder7.E("\u0508\u04f5\u04e9\u04f1\u050f\u04f2\u0511\u0517\u053b\u052b\u04fc\u0510\u051d\u0542\u0514\u0539\u0524\u0517\u051e\u04fe\u0521\u050a\u051c\u053e\u054e\u050b\u051e\u054f\u0509\u0532\u0545\u0529\u0552\u0516\u0557\u0517\u0556\u054c\u0531\u0556\u055b\u0556\u055d\u0524", (byte) 0, 69);
                        encryptedStrings[13] = StringDecoder7.E("\u052b\u0513\u0530\u050d\u050e\u04f6\u052f\u052f\u0533\u0515\u050f\u0504", (byte) 0, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u0421\u03ec\u041c\u0400\u0422\u0421\u03fc\u041f\u040f\u042d\u0403\u040b\u0433\u0416\u040d\u042e\u040c\u040a\u043b\u0431\u0414\u0416\u0403\u041f\u0401\u03fd\u0431\u0404\u0415\u043c\u0423\u0443\u0408\u0423\u044d\u040d\u044d\u041f\u0446\u042a\u0453\u042d\u044c\u0432\u0431\u0438\u0430\u0445\u0414\u0454\u044d\u0438\u0440\u0451\u0428\u0429", (byte) 0, 68);
                        encryptedStrings[1] = StringDecoder7.F("\u050a\u0504\u050b\u0515\u050a\u04fa\u0537\u051a\u053b\u0531\u04f7\u0500\u050b\u0518\u050f\u0512\u0544\u050f\u0548\u0514\u0518\u0540\u0546\u0503\u0540\u0504\u0538\u0509\u054e\u0524\u0542\u050c", (byte) 0, 70);
                        encryptedStrings[2] = StringDecoder7.D("\u03ea\u0419\u03e7\u042c\u0428\u03f0\u0425\u0429\u0426\u0403\u0407\u0435\u0409\u0407\u0419\u0411\u0408\u040e\u0400\u03fb\u043f\u040d\u0442\u0445\u0406\u0417\u0434\u0434\u0445\u0402\u040b\u044e\u044a\u041c\u0422\u044b\u0441\u0421\u041d\u0450\u0444\u0454\u0416\u0452\u0414\u0454\u0415\u0416\u0415\u0459\u043a\u0442\u043c\u0461\u0428\u0429", (byte) 0, 68);
                        encryptedStrings[3] = StringDecoder7.A("\u00f8\u00c6\u00d7\u00e3\u00ea\u00f1\u00ca\u00bf\u00df\u00da\u00d0\u00c1\u00fa\u00d3\u00da\u00c5\u00e0\u00ea\u00e7\u00ea\u00c5\u00ee\u0104\u00d8\u00fd\u00d9\u00da\u00cb\u00f4\u00fd\u0100\u00e3\u00ce\u0119\u011a\u00ef\u00d5\u0118\u0107\u011c\u010c\u010c\u00db\u0119\u00f4\u0111\u00f6\u0128\u0105\u012a\u011f\u00f8\u0119\u011b\u00f2\u00f3", (byte) 0, 65);
                        encryptedStrings[4] = StringDecoder7.B("\u00f8\u00d7\u00d1\u00d2\u00d2\u00dc\u00e6\u00c9\u00e9\u00ee\u00d9\u00ec\u0104\u00d5\u00c1\u00c6\u0102\u00ea\u00eb\u00de\u010c\u00e6\u00f8\u0102\u00de\u0100\u00fa\u00c9\u00dd\u010e\u0106\u00e6\u0117\u00d7\u0108\u00ea\u00d5\u00fe\u00f4\u00d1\u00f0\u011b\u00dd\u00e7", (byte) 0, 66);
                        encryptedStrings[5] = StringDecoder7.F("\u04f1\u0520\u04ee\u0533\u052f\u04f7\u052c\u0530\u052d\u050a\u050e\u053c\u0510\u050e\u0520\u0518\u050f\u0515\u0507\u0502\u0546\u0521\u0525\u051f\u0506\u0500\u0505\u0521\u052d\u050b\u0526\u052b\u052e\u0514\u0540\u0551\u0525\u0545\u0531\u0556\u054d\u054e\u0538\u0549\u054e\u054f\u053b\u0542\u053c\u0538\u0561\u0545\u0531\u0532\u052f\u0530", (byte) 0, 70);
                        encryptedStrings[6] = StringDecoder7.C("\u040e\u041d\u0426\u0411\u0406\u03f3\u0421\u0412\u042d\u03ee\u0429\u0429\u0429\u0409\u0412\u042c\u041d\u03fb\u0412\u03fa\u042f\u041d\u042d\u0403\u0427\u0406\u0430\u0412\u044a\u044c\u0437\u043e\u040d\u043e\u0444\u044d\u0444\u0424\u0452\u043d\u0408\u0420\u0420\u041d", (byte) 0, 67);
                        encryptedStrings[7] = StringDecoder7.D("\u0400\u03e8\u03ed\u040f\u03f1\u0408\u0409\u042e\u0409\u0401\u03f6\u042b\u0422\u0427\u0410\u0431\u0417\u040e\u0417\u041c\u03fd\u040c\u03f6\u0419\u0434\u0430\u0401\u043f\u0407\u044b\u0421\u040b", (byte) 0, 68);
                        encryptedStrings[8] = StringDecoder7.A("\u00ca\u00b2\u00b7\u00d9\u00bb\u00d2\u00d3\u00f8\u00d3\u00cb\u00c0\u00f5\u00ec\u00f1\u00da\u00fb\u00e1\u00d8\u00e1\u00e6\u00c7\u00e2\u00dd\u00ee\u0107\u0107\u0104\u00f4\u0108\u010d\u0100\u00ce\u0117\u00e9\u00da\u00f8\u0104\u00d6\u011e\u00fc\u011b\u00de\u0117\u00eb\u011e\u00ee\u00df\u00f2\u011f\u00fa\u0109\u00e4\u00fa\u011b\u00f2\u00f3", (byte) 0, 65);
                        encryptedStrings[9] = StringDecoder7.A("\u00c7\u00cd\u00d0\u00ce\u00db\u00f2\u00cc\u00d8\u00de\u00ba\u00de\u00be\u0100\u00fb\u00d7\u00f9\u00e6\u00e8\u00c5\u00f7\u00d5\u00cc\u00e5\u00cf\u00cd\u00fa\u00de\u0104\u00c6\u010c\u0104\u0115\u00e8\u00f0\u0113\u00d4\u00da\u00d4\u00ea\u011d\u00ec\u011f\u0110\u00e7", (byte) 0, 65);
                        encryptedStrings[10] = StringDecoder7.A("\u00f8\u00c7\u00b0\u00e4\u00f2\u00c6\u00b4\u00f3\u00fe\u0102\u00d4\u0102\u00de\u00c3\u00fc\u00f5\u00e0\u00f7\u00e6\u00fd\u00c5\u00d5\u00d2\u00d3", (byte) 0, 65);
                        encryptedStrings[11] = StringDecoder7.B("\u00e6\u00ec\u00c8\u00d8\u00e9\u00d8\u00d2\u00d6\u00dc\u00ec\u00fd\u00bd\u00e0\u0101\u00c4\u00ef\u00bf\u00d9\u00d4\u00c6\u00fb\u00fe\u00ed\u00fe\u00cd\u00cc\u00f1\u0113\u0109\u0106\u00cd\u0109", (byte) 0, 66);
                        encryptedStrings[12] = StringDecoder7.E("\u0508\u04f5\u04e9\u04f1\u050f\u04f2\u0511\u0517\u053b\u052b\u04fc\u0510\u051d\u0542\u0514\u0539\u0524\u0517\u051e\u04fe\u0521\u050a\u051c\u053e\u054e\u050b\u051e\u054f\u0509\u0532\u0545\u0529\u052f\u052c\u054e\u0521\u0556\u052b\u0537\u0538\u054f\u052b\u055d\u0524", (byte) 0, 69);
                        encryptedStrings[13] = StringDecoder7.F("\u0510\u04e8\u0500\u0501\u0536\u0526\u0538\u0512\u0509\u051d\u0512\u0514\u052f\u052a\u050e\u051b\u051f\u04f8\u0515\u0524\u0507\u0538\u050f\u0510", (byte) 0, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u00e3\u00e2\u00cd\u00e8\u00e9\u00ed\u00df\u00b1\u00ed\u00ed\u00de\u0104\u00fd\u00f2\u00bc\u00c2\u00c3\u00c4\u00d4\u0103\u00da\u00d5\u00d2\u00d3", (byte) 0, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u052e\u052e\u052e\u0500\u0513\u04f1\u0539\u0511\u0536\u050a\u052d\u0504", (byte) 0, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws the caught Throwable unchanged; from the static initializer an Error
            // propagates as is and any other exception becomes an ExceptionInInitializerError,
            // leaving the class unusable.
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string call sites; binds them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The target is a static method of this class found by a byte-array name and a descriptor
        // decoded from a string, using this class's loader to resolve types. name is used only in
        // the error message, so every decodeText call site reaches the same target.
        try {
            MethodHandle handle = lookup.findStatic(BukkitCompat.class, new String(new byte[]{
                    (byte) 97
            }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0135\u0157\u0159\u0139\u015d\u017c\u0174\u018a\u0176\u0145\u0183\u0179\u0187\u0181\u014a\u016f\u0191\u0190\u0188\u018e\u0188\u015d", (byte) 71, 65), BukkitCompat.class.getClassLoader()));
            // asType adapts the handle to the type each call site asks for; if the types cannot be
            // converted it throws WrongMethodTypeException, which the catch below turns into a
            // RuntimeException naming the site and type.
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("\u0566\u0573\u0572\u0535\u0575\u0571\u056c\u0575\u0580\u056f\u053c\u057a\u057e\u0577\u057a\u0580\u0542\u08ce\u08c6\u08bc\u08cd\u08d0\u08d1\u08df\u08e0\u08d1\u08e3\u08c4\u08d2\u055a", (byte) 71, 70) + name + StringDecoder7.D("\u04c4", (byte) 71, 68) + type.toString(), e);
        }
    }

    static {
        // Must come first: every decodeText call below ends in a, which reads encryptedStrings.
        initStrings();
        // The parameter array has probeMethodParamCount slots; the low bit of probeFoundResult or
        // probeMissingResult becomes bukkitFlag.
        bukkitFlag = ReflectionUtils.findMethod(Bukkit.class, decodeText0(probeMethodIndex, probeMethodKey ^ probeMethodMask), new Class[probeMethodParamCount]) != null ? (probeFoundResult & 1) != 0 : (probeMissingResult & 1) != 0;
        Method playersMethod = null;

        // Servers whose getOnlinePlayers() does not link fall back to a reflective lookup.
        try {
            // Calling the method directly tests whether it links against the running server; any
            // Throwable, including a NullPointerException if no server is set yet, sends
            // initialization down the reflective path.
            Bukkit.getServer().getOnlinePlayers();
        } catch (Throwable linkFailure) {
            try {
                // getMethod looks up a public method by decoded name with playersMethodParamCount
                // parameter types.
                playersMethod = Server.class.getMethod(decodeText1(playersMethodIndex, playersMethodKey ^ playersMethodMask), new Class[playersMethodParamCount]);
            } catch (Throwable lookupFailure) {
                // A failed fallback throws out of the static block, so the class fails to
                // initialize and later uses of it throw NoClassDefFoundError.
                throw new UnsupportedOperationException(decodeText2(playersLookupErrorIndex, playersLookupErrorKey ^ playersLookupErrorMask), lookupFailure);
            }
        }

        // Left null when the direct call succeeded, which is what makes getOnlinePlayers use the
        // direct API.
        onlinePlayersMethod = playersMethod;
        Method getterMethod = null;
        Method getConfigMethod = null;

        // The three lookups run in order and stop at the first ReflectiveOperationException, so a
        // failure can leave getConfigMethod set while getterMethod is null;
        // isServerConfigOptionSet checks both for that reason.
        try {
            Class<?> bukkitConfiguration = Class.forName(decodeText3(configClassIndex, configClassKey ^ configClassMask));
            getConfigMethod = Server.class.getMethod(decodeText4(serverConfigMethodIndex, serverConfigMethodKey ^ serverConfigMethodMask), new Class[serverConfigParamCount]);
            getterMethod = bukkitConfiguration.getMethod(decodeText5(configGetterIndex, configGetterKey ^ configGetterMask), new Class[configGetterParamCount]);
        } catch (ReflectiveOperationException ignored) {
        }

        serverConfigMethod = getConfigMethod;
        configGetterMethod = getterMethod;
        Field utilField = null;

        // Class.forName loads the class by decoded name and getField finds only public fields,
        // inherited ones included; any failure leaves the field null.
        try {
            utilField = Class.forName(decodeText7(flagClassIndex, flagClassKey ^ flagClassMask)).getField(decodeText6(flagFieldIndex, flagFieldKey ^ flagFieldMask));
        } catch (ReflectiveOperationException ignored) {
        }

        flagField = utilField;
    }

    /**
     * The unchecked cast is erased, so the original throwable is thrown as is while the compiler
     * infers T as RuntimeException and asks for no throws clause; the RuntimeException return type
     * lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The handle to c is cached in cell 1. A lookup failure is stored as a LinkageError, so every
     * later call rethrows that same error instead of trying the lookup again.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                // keep stores with compareAndSet, so when two threads race, the first record
                // stored wins and both threads use it.
                linkage = CallSiteLinkage.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(BukkitCompat.class, "c", bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException failure) {
                // failure converts the reflective exception to the matching LinkageError so it can
                // be stored and rethrown like a linkage failure.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * findStatic needs an exact match, so this type must equal c's signature: Lookup, String and
     * MethodType in, Object out.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class }
        );
    }

    /**
     * Each call site is created with this (int, long) to String type, and site checks the
     * bootstrap result against it; the invokeExact calls below depend on the same shape.
     */
    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }

    /**
     * Creates, on first use, the call site in cell 0 from c and decodeType, then invokes its
     * target with index and key. decodeText1 to decodeText13 repeat this with cells 2 to 14, cell
     * 1 being the bootstrap handle. Used for the method name probed on Bukkit.
     */
    private static String decodeText0(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()),
                        null
                );
            } catch (LinkageError failure) {
                // A failed link is stored, so every later call rethrows the same LinkageError.
                linkage = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact requires the call's static types, int and long in and String out via the
            // cast, to match the target exactly, otherwise it throws WrongMethodTypeException; any
            // exception from a, checked crypto ones included, passes through unchanged.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Supplies the name of the Server method looked up when the direct online-players call fails
     * to link.
     */
    private static String decodeText1(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()),
                        null
                );
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Supplies the message of the UnsupportedOperationException thrown when that lookup also
     * fails.
     */
    private static String decodeText2(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()),
                        null
                );
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Supplies the class name passed to Class.forName for the configuration lookup.
     */
    private static String decodeText3(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()),
                        null
                );
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Supplies the name of the Server method whose result the configuration getter is invoked on.
     */
    private static String decodeText4(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()),
                        null
                );
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Supplies the name of the getter that returns the YamlConfiguration.
     */
    private static String decodeText5(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()),
                        null
                );
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Supplies the name of the public field read by isFlagFieldSet.
     */
    private static String decodeText6(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeType()),
                        null
                );
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Supplies the name of the class that declares that field.
     */
    private static String decodeText7(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType()),
                        null
                );
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Supplies the message used when invoking the reflective online-players method fails.
     */
    private static String decodeText8(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()),
                        null
                );
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Supplies the first configuration key read by isServerConfigOptionSet.
     */
    private static String decodeText9(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()),
                        null
                );
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Supplies the second configuration key read by isServerConfigOptionSet.
     */
    private static String decodeText10(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        11,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()),
                        null
                );
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Supplies the message used when the configuration calls fail for a reason other than
     * UnsupportedOperationException.
     */
    private static String decodeText11(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        12,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()),
                        null
                );
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Supplies the prefix that uuidFromName puts before the name.
     */
    private static String decodeText12(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        13,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()),
                        null
                );
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(13, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Supplies the message used when reading the flag field fails.
     */
    private static String decodeText13(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        14,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()),
                        null
                );
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(14, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Write-once records for the fifteen cells, indices 0 to 14, each holding a linked value or
     * the LinkageError raised while linking it.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(15);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // If the cell is already set, the new record is discarded and the existing one
            // returned, so every caller of one cell ends up with the same record.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call, so a cell that failed to link never recovers
         * for the life of the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are the lookup, a name and the requested MethodType; the bootstrap result must be a
         * CallSite whose target type equals args[2]. Errors pass through unchanged and any other
         * failure is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Rejects a bootstrap whose first parameter is not a Lookup or that takes fewer than two
         * parameters, then invokes it with args.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                // Passing the value through an identity handle for the class in args[2] casts it
                // to that type; an incompatible value throws ClassCastException, which is wrapped
                // in BootstrapMethodError.
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is; otherwise the default
         * IncompatibleClassChangeError is replaced by the matching specific error. For example a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError with the same message
         * and the exception itself as cause.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow above, so the decodeText methods can end with throw
         * pass(failure) without declaring checked exceptions.
         */
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
