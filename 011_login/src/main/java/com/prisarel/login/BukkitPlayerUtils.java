/*
 * Gives the login code access to server details through Bukkit, with fallbacks for servers where
 * some members are missing or return different types. It covers online players, a legacy-server
 * check, a reflected static flag, a reflectively fetched YAML configuration that decides proxy
 * mode, offline UUIDs, task scheduling and player kicks. The static initializer fills an encoded
 * string table first, then resolves the reflective methods and field once and stores null wherever
 * a lookup fails, so the public methods can branch on those nulls. Member names, config keys and
 * most error messages come from lookup, which decrypts a table entry by index and caches it.
 * setScheduler must be called before any of the run, schedule or off-thread kick paths.
 */
package com.prisarel.login;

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
 * Stateless static helper; all shared state is the static fields below, set once in the static
 * initializer except the scheduler, which setScheduler replaces.
 */
public class BukkitPlayerUtils {

    /**
     * Per-index cache of decrypted text; a null slot means the entry has not been decrypted yet,
     * and indexes 0 to 13 are used.
     */
    private static String[] decryptedStrings = new String[14];
    /**
     * Base64 cipher text filled by loadEncodedStrings and read by decryptString, one slot per
     * lookup index.
     */
    private static String[] encodedStrings = new String[14];
    private static final boolean legacyServer;
    /**
     * Null when the direct getOnlinePlayers call works; otherwise the reflectively found
     * replacement that getOnlinePlayers2 invokes.
     */
    private static final Method onlinePlayersMethod;
    /**
     * Static boolean field read by isFlagSet, or null if its class or field could not be found.
     */
    private static final Field flagField;
    private static final Method configHolderMethod;
    private static final Method configGetterMethod;
    /**
     * Receives the sync and async work; stays null until setScheduler is called, so earlier run or
     * schedule calls throw NullPointerException.
     */
    private static PluginConfig scheduler;

    static {
        // Must run before any lookup below, because decryptString reads encodedStrings and would
        // otherwise decode a null entry.
        loadEncodedStrings();
        // True exactly when Bukkit declares a parameterless method with the name stored at index
        // 6.
        legacyServer = ReflectionHelper.findMethod(Bukkit.class,
                lookup(6, Long.reverse(3003795069284953729L) ^ Long.reverse(-6485183463413514240L)),
                new Class[0]) != null;

        // Old servers return an array from getOnlinePlayers, so it is called reflectively there
        Method onlinePlayers = null;
        // A linkage failure from this direct call, such as a changed return type, lands in the
        // catch block and switches to the reflective path.
        try {
            Bukkit.getServer().getOnlinePlayers();
        } catch (Throwable t) {
            try {
                // The replacement takes no arguments and is looked up on Server by name, so
                // getOnlinePlayers2 can invoke it on the current server instance.
                onlinePlayers = Server.class.getMethod(lookup(7, Long.reverse(-8093074412555948415L)));
            } catch (Throwable t2) {
                // With neither the direct nor the reflective form available, player listing is
                // impossible, so class initialization fails here.
                throw new UnsupportedOperationException(lookup(8, Long.reverse(-8093074412555948415L)), t2);
            }
        }
        onlinePlayersMethod = onlinePlayers;

        // Both config accessors start null and stay null if any step fails, which makes
        // getPluginConfig return null instead of throwing.
        Method configHolder = null;
        Method configGetter = null;
        try {
            // The class is loaded by name so the plugin still initializes on servers that lack it;
            // ClassNotFoundException is a ReflectiveOperationException and is swallowed.
            Class<?> configHolderClass = Class.forName(
                    lookup(9, Long.reverse(3003795069284953729L) ^ Long.reverse(-6485183463413514240L)));
            configHolder = Server.class.getMethod(lookup(10, Long.reverse(-8093074412555948415L)));
            // If only this lookup fails, configHolder is already set but configGetter stays null,
            // and getPluginConfig checks both before use.
            configGetter = configHolderClass.getMethod(
                    lookup(11, Long.reverse(3003795069284953729L) ^ Long.reverse(-6485183463413514240L)));
        } catch (ReflectiveOperationException ignored) {}
        configHolderMethod = configHolder;
        configGetterMethod = configGetter;

        Field flag = null;
        try {
            // getField finds only public fields, and the field must be static because isFlagSet
            // reads it with a null instance.
            flag = Class.forName(lookup(12, Long.reverse(3003795069284953729L) ^ Long.reverse(-6485183463413514240L)))
                    .getField(lookup(13, Long.reverse(-8093074412555948415L)));
        } catch (ReflectiveOperationException ignored) {}
        flagField = flag;
    }

    public static boolean isLegacyServer() {
        return legacyServer;
    }

    /**
     * Returns false when the field was not found; an access failure on read becomes a
     * RuntimeException with the message at index 3.
     */
    public static boolean isFlagSet() {
        try {
            return flagField != null && flagField.getBoolean(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(lookup(3, Long.reverse(-8093074412555948415L)), e);
        }
    }

    /**
     * Returns the live collection on current servers; on servers where the reflective method was
     * needed, wraps its array result through ReadOnlySet.of.
     */
    public static Collection<? extends Player> getOnlinePlayers2() {
        if (onlinePlayersMethod == null) {
            return Bukkit.getServer().getOnlinePlayers();
        } else {
            try {
                // The reflective method is invoked with no arguments, and its result is cast to a
                // Player array, matching the shape of the older method.
                Player[] players = (Player[]) onlinePlayersMethod.invoke(Bukkit.getServer(), new Object[]{});
                return ReadOnlySet.of(players);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(
                        lookup(0, Long.reverse(3003795069284953729L) ^ Long.reverse(-6485183463413514240L)), e);
            }
        }
    }

    /**
     * Returns true when either of two boolean keys in the reflected configuration is set, and
     * false when no configuration is available.
     */
    public static boolean isProxyMode() {
        YamlConfiguration config = getPluginConfig();
        if (config == null) {
            return false;
        }
        // getBoolean yields false for absent keys, so both keys missing gives false; for example,
        // first key false and second true gives true.
        return !config.getBoolean(lookup(4, Long.reverse(-8093074412555948415L)))
                && !config.getBoolean(lookup(5, Long.reverse(3003795069284953729L) ^ Long.reverse(-6485183463413514240L)))
                ? false : true;
    }

    @Nullable
    public static YamlConfiguration getPluginConfig() {
        // Either reflective lookup may have failed during static initialization; null tells
        // callers such as isProxyMode that no configuration exists.
        if (configHolderMethod == null || configGetterMethod == null)
            return null;
        try {
            // First obtains the holder object from the server, then calls the getter on it; the
            // result is cast, so a non-YAML return would throw ClassCastException.
            Object configHolder = configHolderMethod.invoke(Bukkit.getServer(), new Object[]{});
            return (YamlConfiguration) configGetterMethod.invoke(configHolder, new Object[]{});
        } catch (ReflectiveOperationException e) {
            // Method.invoke wraps exceptions thrown by the target in InvocationTargetException, so
            // getCause shows what the server method itself threw; UnsupportedOperationException
            // means the config is unavailable and maps to null.
            if (e.getCause() instanceof UnsupportedOperationException) {
                return null;
            }
            throw new RuntimeException(
                    lookup(2, Long.reverse(3003795069284953729L) ^ Long.reverse(-6485183463413514240L)), e);
        }
    }

    /**
     * nameUUIDFromBytes builds a version 3 (MD5) UUID, so the same name always yields the same
     * UUID; the fixed prefix from index 1 is prepended to the name before UTF-8 encoding.
     */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes((lookup(1, Long.reverse(3003795069284953729L) ^ Long.reverse(-6485183463413514240L))
                + name).getBytes(StandardCharsets.UTF_8));
    }

    public static void setScheduler(PluginConfig scheduler) {
        BukkitPlayerUtils.scheduler = scheduler;
    }

    /**
     * Passes false to setDebug before running; runAsync passes true to the same scheduler, and
     * that flag alone separates the two paths.
     */
    public static void runSync(Runnable runnable) {
        scheduler.setDebug(false).run(runnable);
    }

    public static void runAsync(Runnable runnable) {
        scheduler.setDebug(true).run(runnable);
    }

    /**
     * Same flag split as runSync and runAsync, but hands over a LoginSession consumer through
     * accept instead of a Runnable.
     */
    public static void scheduleSync(Consumer<LoginSession> consumer) {
        scheduler.setDebug(false).accept(consumer);
    }

    public static void scheduleAsync(Consumer<LoginSession> consumer) {
        scheduler.setDebug(true).accept(consumer);
    }

    /**
     * The returned future completes only after the kick has happened, or at once if the player is
     * already offline.
     */
    public static CompletableFuture<Void> kickPlayer(Player player, String reason) {
        CompletableFuture<Void> completable = new CompletableFuture<>();
        if (!player.isOnline()) {
            completable.complete(null);
        } else if (Bukkit.getServer().isPrimaryThread()) {
            player.kickPlayer(reason);
            completable.complete(null);
        } else {
            // From any other thread the kick is handed to runSync, and completion waits for that
            // task to run; this path needs the scheduler to be set.
            runSync(() -> {
                player.kickPlayer(reason);
                completable.complete(null);
            });
        }
        return completable;
    }

    // Decrypts a string without declaring the cipher's checked exceptions
    private static String lookup(int index, long keySeed) {
        try {
            return decryptString(index, keySeed);
        } catch (Throwable thrown) {
            // rethrow lets the checked cipher exceptions leave this method unchanged without a
            // throws clause, so static field initializers and public methods can call lookup
            // directly.
            throw rethrow(thrown);
        }
    }

    // Decrypts the encoded string at the given index once and caches the result
    private static String decryptString(int index, long keySeed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // The per-string key comes from the caller's seed combined with two fixed constants, so
        // each call site picks its key through the seed it passes.
        final long key = keySeed ^ 0x65L ^ 0x9d72cb5e212efa7aL;
        // A cached result returns before any cipher work, so each index is decrypted at most once
        // while its slot stays filled.
        if (decryptedStrings[index] != null)
            return decryptedStrings[index];
        Cipher decryptCipher;
        SecretKeyFactory keyFactory;
		// Failure to obtain the cipher or key factory is turned into an unchecked exception with
		// its own message.
		try {
			decryptCipher = Cipher.getInstance(new String(new byte[] {(byte) (68), (byte) (69), (byte) (83), (byte) (47), (byte) (67), (byte) (66), (byte) (67), (byte) (47), (byte) (80), (byte) (75), (byte) (67), (byte) (83), (byte) (53), (byte) (80), (byte) (97), (byte) (100), (byte) (100), (byte) (105), (byte) (110), (byte) (103)}, StandardCharsets.UTF_8));
			keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {(byte) (68), (byte) (69), (byte) (83)}, StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.B("\u00f0\u00fd\u00fc\u00bf\u00ff\u00fb\u00f6\u00ff\u010a\u00f9\u00c6\u0104\u0108\u0101\u0104\u010a\u00cc\u0431\u0466\u0465\u0469\u0462\u046c\u0447\u0467\u0446\u0461\u045b\u045f\u0450",
                    (byte) 7, 66));
		}
        // Splits the 64-bit key into eight bytes, most significant first; for example, key
        // 0x0102030405060708 gives bytes 1, 2, 3, 4, 5, 6, 7, 8.
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (key >>> 56);
        for (int i = 1; i < 8; i++) {
            // Shifting left by i*8 drops the higher bytes and shifting right by 56 without sign
            // extension keeps one byte, so byte i is bits 63-8i down to 56-8i.
            keyBytes[i] = (byte) (key << (i * 8) >>> 56);
        }
        // Mode 2 is Cipher.DECRYPT_MODE; the key is built through DESKeySpec, which reads the
        // first eight bytes of the array, with an eight-byte zero IV.
        decryptCipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        // The table entry is Base64 text, so it is decoded to bytes before decryption, and the
        // plaintext is read as UTF-8 and cached in the same slot.
        decryptedStrings[index] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        return decryptedStrings[index];
    }

    /**
     * Fills encodedStrings with the Base64 texts that decryptString later reads, one entry per
     * lookup index.
     */
    private static void loadEncodedStrings() {
        try {

            final long key0 = -9118325491345263212L;
            final long key1 = key0 ^ 0x9d72cb5e212efa7aL;
            Cipher decryptCipher = Cipher.getInstance(new String(new byte[] {(byte) (68), (byte) (69), (byte) (83), (byte) (47), (byte) (67), (byte) (66), (byte) (67), (byte) (47), (byte) (80), (byte) (75), (byte) (67), (byte) (83), (byte) (53), (byte) (80), (byte) (97), (byte) (100), (byte) (100), (byte) (105), (byte) (110), (byte) (103)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {(byte) (68), (byte) (69), (byte) (83)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key1 >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (key1 << (n * 8) >>> 56);
            }
            decryptCipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int blocks = 1;
            for (int block = 0; block < blocks; block++) {
                switch (block) {
                    case 0:
                        // Each entry is produced by a StringDecoder7 method chosen per entry, with
                        // a byte and an int argument passed alongside the encoded text.
                        encodedStrings[0] = StringDecoder7.A("\u0103\u011f\u00e7\u0126\u0106\u0101\u00de\u011e\u00f6\u00eb\u00fc\u0111\u00fe\u00ea\u0126\u00f2\u00ed\u00e9\u00f6\u0131\u0125\u0135\u00f8\u013e\u0139\u00ff\u00f9\u012a\u012b\u0115\u0130\u010f\u0115\u0133\u0119\u00ff\u0135\u011c\u0115\u0121\u011e\u012d\u014f\u010b\u014f\u010a\u0150\u0136\u0136\u0150\u0140\u012d\u0117\u0149\u0120\u0121",
                                (byte) 23, 65);
                        encodedStrings[1] = StringDecoder7.F("\u0548\u052a\u050d\u0544\u0519\u0550\u0522\u0512\u0542\u051e\u0545\u0514\u0559\u0552\u0531\u0524\u0514\u051b\u052f\u0540\u055e\u0529\u0526\u0527",
                                (byte) 23, 70);
                        encodedStrings[2] = StringDecoder7.F("\u051b\u051b\u054e\u051a\u0520\u0519\u054d\u0547\u0552\u0554\u0534\u054d\u0510\u0542\u052c\u0559\u054e\u054a\u052f\u055a\u0534\u054a\u052b\u053b\u052c\u051c\u0556\u0530\u055f\u0566\u0560\u052b\u0529\u051f\u0563\u0562\u0551\u053d\u0572\u056f\u052a\u053f\u0545\u0543\u0551\u0534\u054b\u054a\u0532\u056b\u053d\u057f\u054b\u0559\u0546\u0547",
                                (byte) 23, 70);
                        encodedStrings[3] = StringDecoder7.D("\u0442\u0442\u0475\u0441\u0447\u0440\u0474\u046e\u0479\u047b\u0459\u0479\u0436\u045b\u0478\u0440\u0435\u0472\u043f\u0487\u0459\u0452\u0445\u045e\u0464\u0443\u0489\u046b\u044f\u0468\u047e\u048c\u0451\u044f\u0490\u0465\u0493\u046d\u0493\u049a\u047c\u047b\u0493\u0462",
                                (byte) 23, 68);
                        encodedStrings[4] = StringDecoder7.B("\u011f\u011a\u0129\u010a\u012b\u010c\u0125\u010c\u010f\u011b\u011d\u0104\u0113\u00ff\u0107\u00eb\u012c\u0131\u0126\u0134\u00f9\u0131\u012c\u0134\u0118\u0110\u0131\u0131\u011a\u013a\u010d\u0131\u0113\u0115\u0108\u0132\u0108\u0142\u012b\u010d\u0121\u014e\u0140\u0109\u0120\u0152\u0130\u014e\u013f\u0129\u0123\u0114\u0151\u0159\u0120\u0121",
                                (byte) 23, 66);
                        encodedStrings[5] = StringDecoder7.B("\u0118\u00f3\u00e5\u0124\u0120\u00ff\u00e4\u00e4\u0107\u010d\u0120\u00eb\u0108\u00ea\u012a\u0107\u0120\u0137\u00f5\u0131\u010d\u012e\u011b\u013b\u012e\u012f\u0130\u0121\u0136\u011a\u0125\u011c\u0103\u011c\u013d\u0123\u0132\u014b\u0109\u0138\u0108\u011e\u010b\u0115",
                                (byte) 23, 66);
                        encodedStrings[6] = StringDecoder7.A("\u0123\u00de\u0126\u0116\u00e9\u00e9\u00fe\u00e3\u00ed\u00f7\u00e6\u0126\u0129\u011e\u00f1\u0107\u010a\u00f2\u0126\u0128\u010a\u0109\u0127\u011b\u012e\u0128\u0137\u0132\u013f\u0131\u0137\u0103\u0127\u00fd\u0110\u0100\u0149\u012a\u0149\u0146\u0109\u0139\u010b\u0115",
                                (byte) 23, 65);
                        encodedStrings[7] = StringDecoder7.D("\u0453\u046b\u0453\u043f\u0440\u0444\u046e\u0476\u045c\u0454\u0447\u045e\u0480\u043d\u043d\u045e\u043e\u0458\u0476\u047d\u0455\u0484\u045e\u047d\u0478\u047e\u0447\u048c\u048e\u0483\u047e\u0492",
                                (byte) 23, 68);
                        encodedStrings[8] = StringDecoder7.D("\u0453\u046b\u0453\u043f\u0440\u0444\u046e\u0476\u045c\u0454\u0447\u045e\u0480\u043d\u043d\u045e\u043e\u0458\u0476\u047d\u0455\u0478\u0445\u0447\u046c\u043e\u0463\u046d\u0466\u0458\u045f\u044d\u0481\u044c\u048d\u0493\u048c\u0487\u0488\u0454\u0469\u0497\u047d\u0462",
                                (byte) 23, 68);
                        encodedStrings[9] = StringDecoder7.A("\u0103\u0128\u0108\u0115\u0128\u012b\u0116\u0105\u00fa\u010c\u00fa\u012d\u00e9\u0133\u0114\u0126\u00e8\u00ed\u00f7\u00f8\u0139\u0127\u0130\u0135\u0139\u0112\u0130\u00fc\u0101\u00ff\u0120\u010d\u00fd\u0107\u00fa\u011d\u0128\u0134\u0122\u0122\u0108\u013b\u014a\u0115",
                                (byte) 23, 65);
                        encodedStrings[10] = StringDecoder7.B("\u00f0\u00e5\u00e7\u0111\u0107\u0126\u0117\u010a\u010b\u00ef\u0122\u00f5",
                                (byte) 23, 66);
                        encodedStrings[11] = StringDecoder7.C("\u0451\u0433\u0468\u0460\u045f\u044e\u042b\u044a\u0463\u0437\u0438\u045e\u0436\u0472\u0476\u0479\u0484\u0465\u047c\u043d\u0462\u0476\u044d\u044e",
                                (byte) 23, 67);
                        encodedStrings[12] = StringDecoder7.C("\u044e\u042f\u0446\u0444\u0471\u0447\u0470\u0436\u0436\u045b\u0446\u0469\u0437\u0439\u0437\u0453\u043a\u045f\u0480\u0453\u045c\u0460\u0443\u0486\u0478\u0484\u0457\u046f\u046f\u0479\u047e\u0452\u0474\u047e\u0472\u0489\u046f\u0474\u0491\u0463\u0464\u0467\u046d\u0462",
                                (byte) 23, 67);
                        encodedStrings[13] = StringDecoder7.D("\u043b\u044f\u0447\u0455\u0471\u046e\u044a\u0446\u0472\u045a\u0459\u0442",
                                (byte) 23, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("\u0450\u046c\u0434\u0473\u0453\u044e\u042b\u046b\u0443\u0438\u0449\u045e\u044b\u0437\u0473\u043f\u043a\u0436\u0443\u047e\u0472\u0482\u0445\u048b\u0486\u044c\u0446\u0477\u0478\u0462\u047d\u045c\u0462\u0480\u0466\u044c\u0482\u0469\u0462\u046e\u046b\u047a\u049d\u0489\u049c\u0474\u048b\u0470\u04a1\u0481\u0497\u0460\u0465\u0496\u046d\u046e",
                                (byte) 23, 68);
                        encodedStrings[1] = StringDecoder7.B("\u0122\u0104\u00e7\u011e\u00f3\u012a\u00fc\u00ec\u011c\u00f8\u011f\u010d\u011b\u012b\u0133\u0134\u00ee\u0136\u0104\u0132\u0116\u012f\u00ee\u012d\u00f5\u010c\u013e\u0122\u0135\u0136\u0125\u0110",
                                (byte) 23, 66);
                        encodedStrings[2] = StringDecoder7.E("\u051b\u051b\u054e\u051a\u0520\u0519\u054d\u0547\u0552\u0554\u0534\u054d\u0510\u0542\u052c\u0559\u054e\u054a\u052f\u055a\u0534\u054a\u052b\u053b\u052c\u051c\u0556\u0530\u055f\u0566\u0560\u052b\u0529\u051f\u0563\u0562\u0551\u053d\u0572\u056f\u052a\u053f\u0542\u0562\u0554\u0565\u0543\u056e\u054f\u0554\u0539\u0559\u055a\u0550\u055a\u0579\u053a\u0563\u0562\u053f\u0584\u053f\u053c\u0553",
                                (byte) 23, 69);
                        encodedStrings[3] = StringDecoder7.B("\u00f5\u00f5\u0128\u00f4\u00fa\u00f3\u0127\u0121\u012c\u012e\u010c\u012c\u00e9\u010e\u012b\u00f3\u00e8\u0125\u00f2\u013a\u010c\u0105\u00f8\u0111\u0117\u00f6\u013c\u011e\u0102\u011b\u0131\u013f\u0102\u011b\u0149\u00fb\u0144\u011a\u010c\u012e\u014d\u014f\u0119\u011b\u0122\u012d\u012c\u0150\u010d\u010d\u0126\u0128\u0156\u0123\u0120\u0121",
                                (byte) 23, 66);
                        encodedStrings[4] = StringDecoder7.B("\u011f\u011a\u0129\u010a\u012b\u010c\u0125\u010c\u010f\u011b\u011d\u0104\u0113\u00ff\u0107\u00eb\u012c\u0131\u0126\u0134\u00f9\u0131\u012c\u0134\u0118\u0110\u0131\u0131\u011a\u013a\u010d\u0131\u0113\u0115\u0108\u0132\u0108\u0142\u012b\u010d\u0121\u014e\u013e\u014e\u012a\u0132\u0141\u0124\u0126\u012a\u0137\u0149\u0114\u0159\u0120\u0121",
                                (byte) 23, 66);
                        encodedStrings[5] = StringDecoder7.C("\u0465\u0440\u0432\u0471\u046d\u044c\u0431\u0431\u0454\u045a\u046d\u0438\u0455\u0437\u0477\u0454\u046d\u0484\u0442\u047e\u045a\u047b\u0468\u0488\u047b\u047c\u047d\u046e\u0483\u0467\u0472\u0469\u046d\u047e\u0487\u047f\u0461\u0483\u044b\u0485\u048d\u0468\u046d\u0462",
                                (byte) 23, 67);
                        encodedStrings[6] = StringDecoder7.F("\u0549\u0504\u054c\u053c\u050f\u050f\u0524\u0509\u0513\u051d\u050c\u054c\u054f\u0544\u0517\u052d\u0530\u0518\u054c\u054e\u0530\u052f\u054d\u0541\u0554\u054e\u055d\u0558\u0565\u0557\u055d\u0529\u0558\u053f\u053b\u055e\u0566\u053c\u0568\u055d\u053c\u0555\u0574\u053b",
                                (byte) 23, 70);
                        encodedStrings[7] = StringDecoder7.B("\u0106\u011e\u0106\u00f2\u00f3\u00f7\u0121\u0129\u010f\u0107\u00fa\u0111\u0133\u00f0\u00f0\u0111\u00f1\u010b\u0129\u0130\u0108\u012b\u0106\u010f\u00fc\u0113\u0133\u0117\u00f8\u0138\u011b\u011f",
                                (byte) 23, 66);
                        encodedStrings[8] = StringDecoder7.B("\u0106\u011e\u0106\u00f2\u00f3\u00f7\u0121\u0129\u010f\u0107\u00fa\u0111\u0133\u00f0\u00f0\u0111\u00f1\u010b\u0129\u0130\u0108\u012b\u00f8\u00fa\u011f\u00f1\u0116\u0120\u0119\u010b\u0112\u0100\u0125\u0115\u013c\u0145\u0139\u0107\u0124\u0149\u0108\u0149\u0108\u012a\u0122\u0132\u0134\u0133\u0125\u0132\u0124\u0113\u0156\u0149\u0120\u0121",
                                (byte) 23, 66);
                        encodedStrings[9] = StringDecoder7.E("\u0529\u054e\u052e\u053b\u054e\u0551\u053c\u052b\u0520\u0532\u0520\u0553\u050f\u0559\u053a\u054c\u050e\u0513\u051d\u051e\u055f\u054d\u0556\u055b\u055f\u0538\u0556\u0522\u0527\u0525\u0546\u0533\u0547\u0541\u0569\u052d\u0548\u054a\u0543\u0574\u052a\u0570\u056c\u053b",
                                (byte) 23, 69);
                        encodedStrings[10] = StringDecoder7.A("\u00dc\u00d9\u0111\u00f6\u00dc\u00fd\u0104\u0119\u00f6\u00e5\u010f\u00fe\u012b\u012e\u012f\u0107\u0113\u0136\u00f6\u010b\u012a\u0113\u0100\u0101",
                                (byte) 23, 65);
                        encodedStrings[11] = StringDecoder7.C("\u0451\u0433\u0468\u0460\u045f\u044e\u042b\u044a\u0463\u0437\u0438\u0471\u0452\u0473\u0438\u045e\u046d\u0452\u0466\u0463\u0481\u047e\u0444\u047f\u045a\u0484\u0488\u048f\u0468\u048b\u048d\u047d",
                                (byte) 23, 67);
                        encodedStrings[12] = StringDecoder7.C("\u044e\u042f\u0446\u0444\u0471\u0447\u0470\u0436\u0436\u045b\u0446\u0469\u0437\u0439\u0437\u0453\u043a\u045f\u0480\u0453\u045c\u0460\u0443\u0486\u0478\u0484\u0457\u046f\u046f\u0479\u047e\u0452\u0482\u0460\u0489\u0471\u0468\u048f\u0453\u0471\u0467\u0459\u048b\u0462",
                                (byte) 23, 67);
                        encodedStrings[13] = StringDecoder7.D("\u043b\u0446\u0440\u0463\u0476\u0430\u0447\u0469\u044d\u0437\u047a\u0436\u044b\u043d\u044c\u0474\u045b\u0484\u0458\u0451\u0475\u0476\u044d\u044e",
                                (byte) 23, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u00fe\u00e3\u011f\u00e3\u0100\u00fb\u011f\u0105\u011a\u0101\u011f\u00e3\u011e\u0122\u0105\u0129\u012b\u0100\u0122\u0136\u012b\u00f2\u00fb\u00f4\u0107\u010d\u010d\u0138\u0131\u0119\u0124\u0101",
                                (byte) 23, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("\u00e4\u00f2\u00f6\u00e9\u00e2\u0116\u0119\u0119\u010e\u00e8\u0131\u00ed\u0107\u00fe\u0135\u0101\u011e\u0123\u00f7\u0129\u013b\u0113\u0100\u0101",
                                (byte) 23, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure while filling the table propagates unchanged and fails class
            // initialization, since nothing else in the class works without the table.
            throw rethrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at the call sites, so checked exceptions pass through
     * without a throws clause; the declared return type lets callers write throw rethrow(...) so
     * the compiler sees that the path ends there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
