/*
 * Gives the login code a small server-compatibility layer: fetching online players, kicking a
 * player on the server thread, detecting two server variants through reflection, scheduling work
 * through the registered LoginLoader, and building offline UUIDs from names. The static
 * initializer first fills encryptedStrings and then runs the reflective probes. The member names,
 * config keys, error messages and UUID prefix used by the public methods all come from linkStringN
 * helpers, and each helper lazily builds a MutableCallSite through the bootstrap c and invokes its
 * target, method a, which decodes a slot once and caches it in decryptedStrings. setPlatformHost
 * must run before any scheduling method is used.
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

public class OnlinePlayers {

    // every string call site of this class passes the same key seed
    private static final long SITE_KEY = 0xEF22E4FEA3C9F9E1L;

    /**
     * Left null when the direct getOnlinePlayers call succeeded in the static initializer;
     * otherwise holds the server method looked up by name, whose result is read as a Player array.
     */
    private static final Method getOnlinePlayersMethod;
    /**
     * Server method used by isSpigotServer to fetch a config object. It is only usable when
     * getYamlMethod was also found.
     */
    private static final Method getConfigMethod;
    /**
     * Method on the class loaded by name in the static initializer, used to turn the config object
     * into a YamlConfiguration. If it is null, isSpigotServer answers false.
     */
    private static final Method getYamlMethod;
    /**
     * Static field read by isPaperServer with getBoolean(null); null when the class or field
     * lookup failed.
     */
    private static final Field enabledField;

    /**
     * Cache of decoded text, indexed by slot 0 to 12. A null entry means slot a has not decoded
     * yet, so each slot is decoded at most once per filled entry.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 text per slot, filled by loadEncryptedStrings before any linkStringN call can reach
     * method a, which reads it.
     */
    private static String[] encryptedStrings;
    /**
     * Set in loadEncryptedStrings and then XORed with the same constant that method a uses.
     */
    private static long keySeed;

    /**
     * Supplies the player cache for every runSync/runAsync variant. It stays null until
     * setPlatformHost is called, and a scheduling call made before then fails with a
     * NullPointerException.
     */
    private static LoginLoader platformHost;

    /**
     * Returns the online players for either API shape detected at class load. With no reflective
     * method, it returns the server's own collection. Otherwise it invokes the method found by
     * name, casts the result to Player[] and wraps it with ReadOnlySet.of, so callers always get a
     * Collection.
     */
    public static Collection<? extends Player> getOnlinePlayersCompat() {
        if (getOnlinePlayersMethod == null) {
            return Bukkit.getServer().getOnlinePlayers();
        } else {
            try {
                // The instance is the current server and the argument array is empty because the
                // looked-up method takes no parameters. A result that is not a Player[] fails with
                // ClassCastException, which the catch below does not handle.
                Player[] players = (Player[]) getOnlinePlayersMethod.invoke(Bukkit.getServer(), new Object[0]);
                return ReadOnlySet.of(players);
            } catch (ReflectiveOperationException e) {
                // Wraps reflective failures, including exceptions thrown inside the invoked
                // method, in an unchecked exception whose message is text slot 0.
                throw new RuntimeException(linkString8(0, SITE_KEY), e);
            }
        }
    }

    /**
     * Kicks a player with the given message and returns a future that completes after the kick has
     * happened. If the player is offline, the future completes at once without a kick. Off the
     * primary thread, the kick is handed to runSync, so the future stays pending until the
     * scheduled task runs.
     */
    public static CompletableFuture<Void> kickPlayerSafely(Player player, String qmark) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        if (player.isOnline()) {
            // Kicking is done directly only on the server's primary thread; from any other thread
            // it goes through the scheduler.
            if (Bukkit.getServer().isPrimaryThread()) {
                player.kickPlayer(qmark);
                future.complete(null);
            } else {
                // The future is completed inside the task, after kickPlayer, so waiters never see
                // completion before the kick.
                runSync(() -> {
                    player.kickPlayer(qmark);
                    future.complete(null);
                });
            }
        } else {
            future.complete(null);
        }
        return future;
    }

    static {
        // Both arrays hold 13 slots, matching the indices 0 to 12 that linkStringN callers pass.
        // They must exist before loadEncryptedStrings fills them and before any linkStringN call
        // below.
        decryptedStrings = new String[13];
        encryptedStrings = new String[13];
        // Must run before the first linkStringN call in this block, because method a decodes from
        // encryptedStrings.
        loadEncryptedStrings();
        Method getOnlinePlayers = null;
        try {
            // Probes whether the compiled getOnlinePlayers call links and runs on this server. If
            // it throws anything, the fallback below looks the method up by name instead.
            Bukkit.getServer().getOnlinePlayers();
        } catch (Throwable e) {
            try {
                // Only reached when the direct call failed. A failed lookup here means neither
                // shape is available, so class initialization fails with
                // UnsupportedOperationException.
                getOnlinePlayers = Server.class.getMethod(linkString0(6, SITE_KEY), new Class[0]);
            } catch (Throwable e2) {
                throw new UnsupportedOperationException(linkString1(7, SITE_KEY), e2);
            }
        }
        getOnlinePlayersMethod = getOnlinePlayers;
        Method yamlMethod = null;
        Method configMethod = null;
        // The class and both methods are looked up in order. A failure at any step is swallowed,
        // but configMethod may already be set when yamlMethod stays null, which is why
        // isSpigotServer checks both.
        try {
            Class<?> configClass = Class.forName(linkString2(8, SITE_KEY));
            configMethod = Server.class.getMethod(linkString3(9, SITE_KEY), new Class[0]);
            yamlMethod = configClass.getMethod(linkString4(10, SITE_KEY), new Class[0]);
        } catch (ReflectiveOperationException ignored) {}
        getConfigMethod = configMethod;
        getYamlMethod = yamlMethod;
        Field field;
        try {
            // Loads a class by name and reads one of its public fields. Any reflective failure
            // leaves enabledField null, which isPaperServer treats as false.
            field = Class.forName(linkString6(11, SITE_KEY)).getField(linkString5(12, SITE_KEY));
        } catch (ReflectiveOperationException e) {
            field = null;
        }
        enabledField = field;
    }

    /**
     * Stores the loader whose player cache backs every scheduling helper. It must be called before
     * runSync, runAsync or their consumer forms.
     */
    public static void setPlatformHost(LoginLoader loginLoader) {
        platformHost = loginLoader;
    }

    /**
     * Passes true to the player cache's schedule method; runSync passes false for the same call.
     */
    public static void runAsync(Runnable action) {
        platformHost.getPlayerCache().schedule(true, action);
    }

    /**
     * Consumer form of runAsync. The player cache supplies the AuthStateHandler that the consumer
     * receives.
     */
    public static void runAsyncConsumer(Consumer<AuthStateHandler> consumer) {
        platformHost.getPlayerCache().schedule(true, consumer);
    }

    /**
     * True only when the static boolean field was found and currently reads true. A missing field
     * gives false rather than an error.
     */
    public static boolean isPaperServer() {
        try {
            boolean paper = enabledField != null && enabledField.getBoolean(null);
            return paper;
        } catch (ReflectiveOperationException e) {
            // Reached when the field cannot be read, for example through IllegalAccessException;
            // the message is text slot 2.
            throw new RuntimeException(linkString7(2, SITE_KEY), e);
        }
    }

    /**
     * True when the server's config object exposes a YamlConfiguration where either of two boolean
     * keys (slots 3 and 4) is true. It is false when either reflective method is missing or the
     * server throws UnsupportedOperationException.
     */
    public static boolean isSpigotServer() {
        boolean spigotProperly = false;
        if (getConfigMethod != null && getYamlMethod != null) {
            try {
                Object spigotConfig = getConfigMethod.invoke(Bukkit.getServer(), new Object[0]);
                // getYamlMethod is invoked on the object returned by getConfigMethod, so the two
                // lookups must belong together; the result is cast directly to YamlConfiguration.
                YamlConfiguration config = (YamlConfiguration) getYamlMethod.invoke(spigotConfig, new Object[0]);
                // The OR short-circuits, so the second key is read only when the first is false. A
                // missing key reads as false through getBoolean's default.
                spigotProperly = config.getBoolean(linkString9(3, SITE_KEY))
                        || config.getBoolean(linkString10(4, SITE_KEY));
            } catch (ReflectiveOperationException e) {
                // For InvocationTargetException the cause is the exception thrown by the invoked
                // method, so a server that rejects the config call with
                // UnsupportedOperationException yields false instead of an error.
                if (e.getCause() instanceof UnsupportedOperationException) {
                    spigotProperly = false;
                } else {
                    throw new RuntimeException(linkString11(5, SITE_KEY), e);
                }
            }
        }

        return spigotProperly;
    }

    /**
     * Passes false to the player cache's schedule method; kickPlayerSafely relies on this path to
     * reach the main thread.
     */
    public static void runSync(Runnable action) {
        platformHost.getPlayerCache().schedule(false, action);
    }

    /**
     * Consumer form of runSync, scheduled with the same false flag.
     */
    public static void runSyncConsumer(Consumer<AuthStateHandler> consumer) {
        platformHost.getPlayerCache().schedule(false, consumer);
    }

    /**
     * Builds a name-based UUID (version 3, MD5) from the UTF-8 bytes of text slot 1 followed by
     * the input. The same input always gives the same UUID. A null input is concatenated as the
     * text "null".
     */
    public static UUID offlineUuid(String input) {
        return UUID.nameUUIDFromBytes((linkString12(1, SITE_KEY) + input).getBytes(StandardCharsets.UTF_8));
    }

    // Decrypts and caches the string at the given index; reached by name through the bootstrap method c
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the 64-bit key from the seed argument and two constants. With SITE_KEY as the
        // seed, the key is the same for every slot.
        long keyLong = seed ^ 0x30L ^ 0x37b18b0f37d2977cL;
        // Decoding and cipher setup happen only on the first request for a slot; later calls
        // return the cached string directly.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher transformation and key factory names are built from byte arrays at
                // run time. Any failure to obtain either one becomes a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (22 + 46), (byte) (11 + 58), (byte) (81 + 2),
                        (byte) (19 + 28), 67, (byte) (13 + 53), (byte) (36 + 31), (byte) (30 + 17), (byte) (16 + 64),
                        (byte) (25 + 50), (byte) (10 + 57), (byte) (35 + 48), (byte) (29 + 24), (byte) (31 + 49), 97,
                        (byte) (40 + 60), (byte) (11 + 89), (byte) (22 + 83), (byte) (92 + 18), (byte) (25 + 78)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (65 + 18)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u013a\u0147\u0146\u0109\u0149\u0145\u0140\u0149\u0154\u0143\u0110\u014e\u0152\u014b\u014e\u0154\u0116\u04af\u04a2\u049e\u047f\u048f\u04a6\u0497\u04a6\u0483",
                        (byte) 44, 65));
            }
            // Splits keyLong into eight big-endian bytes. Byte i is (keyLong << 8*i) >>> 56; for
            // example, with keyLong 0x0102030405060708, i = 1 shifts to 0x0203040506070800 and
            // then down to 0x02, so the bytes come out 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyLong << i * 8 >>> 56);
            }
            // A fresh cipher is initialised for each slot with a DESKeySpec built from those eight
            // bytes and an eight-byte IV from a new array.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot text is Base64-decoded, run through doFinal and read as UTF-8. A bad slot
            // index, bad padding or bad Base64 throws out of a without caching anything.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Fills encryptedStrings during static initialization. Any Throwable, checked or not, is
     * rethrown unchanged through sneakyThrow, so a failure here surfaces from class
     * initialization.
     */
    private static void loadEncryptedStrings() {
        try {
            keySeed = -1215157167115863599L;
            // Computes a key from keySeed, expands it to eight bytes like method a does, and
            // initialises a cipher with it before the slots are filled.
            long keyLong = keySeed ^ 0x37b18b0f37d2977cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (45 + 23), 69, (byte) (52 + 31),
                    (byte) (44 + 3), 67, (byte) (27 + 39), (byte) (64 + 3), (byte) (5 + 42), (byte) (60 + 20),
                    (byte) (30 + 45), (byte) (21 + 46), (byte) (43 + 40), (byte) (34 + 19), (byte) (69 + 11),
                    (byte) (32 + 65), (byte) (15 + 85), (byte) (78 + 22), (byte) (78 + 27), (byte) (40 + 70),
                    (byte) (23 + 80)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (64 + 19)},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyLong << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count 1, the loop runs once with index 0, so the case 0 branch assigns all
            // thirteen slots from 0 to 12.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("\u0473\u047e\u048a\u046f\u047a\u0491\u047c\u049d\u0484\u0484\u0476\u047f\u0464\u0487\u049b\u0463\u049b\u0479\u046f\u04a5\u047c\u0488\u04b4\u04ac\u0475\u04a9\u0496\u04a1\u04b6\u04a8\u0490\u04a5\u04ad\u04bb\u04ac\u048a\u04ac\u04b0\u047f\u04b2\u04bb\u04b3\u04c8\u04c0\u04c3\u0489\u04aa\u049c\u0499\u0485\u04c0\u04c7\u048a\u04c0\u04c2\u04ac\u0495\u04d6\u04c0\u04a2\u0499\u04d7\u04ac\u04a9\u04ce\u04ce\u04bc\u049c\u04ad\u04af\u04b1\u04dd\u04dd\u04c6\u04c7\u04ac",
                                (byte) 37, 68);
                        encryptedStrings[1] = StringDecoder7.D("\u047a\u049f\u047e\u0456\u0471\u048f\u047f\u045e\u0480\u0490\u0465\u04a5\u04a7\u04a1\u04ab\u0476\u0478\u0486\u04ab\u046e\u046d\u04a0\u0477\u0478",
                                (byte) 37, 68);
                        encryptedStrings[2] = StringDecoder7.D("\u0473\u047e\u048a\u046f\u047a\u0491\u047c\u049d\u0484\u0484\u0476\u04a2\u0494\u0465\u0493\u046a\u049d\u046d\u0498\u047c\u0484\u048d\u0472\u04a1\u0473\u0471\u048b\u04ab\u04b7\u0487\u04ac\u04a5\u04ab\u0470\u047b\u04bb\u04c1\u0481\u04c4\u04c5\u04ad\u04b9\u04b6\u04c9\u04bd\u0483\u04b3\u04cc\u04c9\u04c8\u04bd\u04cc\u04cb\u049a\u0497\u0498",
                                (byte) 37, 68);
                        encryptedStrings[3] = StringDecoder7.D("\u0472\u0471\u0476\u045f\u0499\u0491\u0495\u0461\u04a5\u0465\u045e\u047f\u0483\u047d\u04a1\u0498\u0467\u0476\u046e\u04a2\u0488\u04a8\u0488\u047e\u048d\u0476\u0487\u04aa\u0490\u0476\u04ae\u048b\u04b8\u04ba\u04b6\u04c0\u04b3\u0498\u04a2\u04b4\u0481\u047e\u0487\u047e\u04b2\u04ca\u04b6\u04be\u04b8\u048c\u0499\u048a\u04cc\u049a\u0497\u0498",
                                (byte) 37, 68);
                        encryptedStrings[4] = StringDecoder7.C("\u0453\u0479\u045b\u048e\u0480\u04a0\u04a2\u045a\u04a3\u04a4\u04a1\u0471\u0464\u047d\u047c\u04a4\u049c\u0499\u0488\u0489\u0486\u04ad\u046c\u0487\u0492\u0490\u046f\u046a\u048b\u048e\u0483\u04bd\u0486\u04bd\u04ac\u0489\u047b\u049f\u04b5\u0480\u04a4\u0490\u049f\u048c",
                                (byte) 37, 67);
                        encryptedStrings[5] = StringDecoder7.D("\u0473\u047e\u048a\u046f\u047a\u0491\u047c\u049d\u0484\u0484\u0476\u04a2\u0494\u0465\u0493\u046a\u049d\u046d\u0498\u047c\u0484\u0492\u0480\u049c\u049d\u0487\u0472\u04ad\u0477\u0475\u0497\u04af\u0479\u0470\u049e\u04bf\u0495\u0490\u0496\u04c4\u04a4\u04b4\u04be\u04b4\u0493\u049f\u04a2\u0497\u04ce\u04c1\u04c3\u04ad\u04af\u04c0\u0497\u0498",
                                (byte) 37, 68);
                        encryptedStrings[6] = StringDecoder7.B("\u010a\u0103\u0139\u011c\u0112\u0138\u0101\u0134\u0146\u013c\u0142\u0149\u0137\u0128\u010e\u0151\u012b\u0132\u012c\u0136\u0123\u0145\u0141\u0152\u0150\u011b\u0136\u0126\u0153\u0149\u0132\u013d",
                                (byte) 37, 66);
                        encryptedStrings[7] = StringDecoder7.F("\u0522\u051b\u0551\u0534\u052a\u0550\u0519\u054c\u055e\u0554\u055a\u0561\u054f\u0540\u0526\u0569\u0543\u054a\u0544\u054e\u053b\u056b\u0545\u0571\u0548\u0529\u054b\u054b\u055f\u054b\u056f\u054b\u0552\u057a\u057c\u0551\u0550\u0548\u0532\u053e\u0580\u056e\u054c\u0549",
                                (byte) 37, 70);
                        encryptedStrings[8] = StringDecoder7.C("\u0499\u046f\u049f\u0489\u0453\u0470\u048e\u04a5\u0480\u0493\u0486\u0478\u04a0\u0466\u048a\u045e\u04aa\u046b\u0480\u047c\u046b\u04a8\u0473\u048d\u04a7\u0486\u0475\u0490\u0474\u0477\u04bc\u0478\u047b\u0493\u04ae\u04c0\u0473\u047d\u04bf\u049b\u04a4\u04b0\u04a7\u048c",
                                (byte) 37, 67);
                        encryptedStrings[9] = StringDecoder7.B("\u011b\u012c\u0101\u0134\u011e\u0121\u0100\u0100\u013c\u0141\u0128\u0111",
                                (byte) 37, 66);
                        encryptedStrings[10] = StringDecoder7.D("\u048b\u048c\u0487\u0470\u0469\u0478\u048b\u048f\u04a2\u0497\u0493\u0483\u0474\u0479\u0486\u0487\u0495\u04ad\u04a5\u049b\u04b2\u04b0\u0477\u0478",
                                (byte) 37, 68);
                        encryptedStrings[11] = StringDecoder7.B("\u0132\u011b\u0114\u0124\u013b\u0122\u0116\u0141\u0123\u0114\u0116\u014d\u013f\u0139\u012e\u012e\u012f\u0132\u0146\u0115\u0134\u0149\u014a\u0129\u0153\u0131\u015d\u0145\u0117\u011d\u0135\u0133\u0159\u0152\u014d\u011b\u0138\u0126\u0149\u013c\u0137\u0124\u0127\u0131",
                                (byte) 37, 66);
                        encryptedStrings[12] = StringDecoder7.A("\u012b\u010d\u010f\u0137\u0115\u0131\u0140\u0120\u013a\u0101\u0128\u0111",
                                (byte) 37, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u0473\u047e\u048a\u046f\u047a\u0491\u047c\u049d\u0484\u0484\u0476\u047f\u0464\u0487\u049b\u0463\u049b\u0479\u046f\u04a5\u047c\u0488\u04b4\u04ac\u0475\u04a9\u0496\u04a1\u04b6\u04a8\u0490\u04a5\u04ad\u04bb\u04ac\u048a\u04ac\u04b0\u047f\u04b2\u04bb\u04b3\u04c8\u04c0\u04c3\u0489\u04aa\u049c\u0499\u0485\u04c0\u04c7\u048a\u04c0\u04c2\u04ac\u0495\u04d6\u04c0\u04a2\u0499\u04d7\u04ac\u04a9\u04bb\u049e\u04cd\u04e0\u04e1\u04ad\u04db\u04d9\u049c\u04c3\u04d9\u04ac",
                                (byte) 37, 67);
                        encryptedStrings[1] = StringDecoder7.C("\u047a\u049f\u047e\u0456\u0471\u048f\u047f\u045e\u0480\u0490\u0464\u045a\u0460\u046a\u0482\u0467\u0488\u047a\u04af\u047b\u046c\u047d\u049e\u04a5\u04ad\u04a5\u048f\u048f\u04a8\u0490\u0499\u04a8",
                                (byte) 37, 67);
                        encryptedStrings[2] = StringDecoder7.B("\u0118\u0123\u012f\u0114\u011f\u0136\u0121\u0142\u0129\u0129\u011b\u0147\u0139\u010a\u0138\u010f\u0142\u0112\u013d\u0121\u0129\u0132\u0117\u0146\u0118\u0116\u0130\u0150\u015c\u012c\u0151\u014a\u0150\u0115\u0120\u0160\u0166\u0126\u0169\u016a\u0152\u015e\u015d\u013c\u0139\u015a\u012b\u0147\u0129\u015b\u0169\u0171\u014a\u014f\u013c\u013d",
                                (byte) 37, 66);
                        encryptedStrings[3] = StringDecoder7.B("\u0117\u0116\u011b\u0104\u013e\u0136\u013a\u0106\u014a\u010a\u0103\u0124\u0128\u0122\u0146\u013d\u010c\u011b\u0113\u0147\u012d\u014d\u012d\u0123\u0132\u011b\u012c\u014f\u0135\u011b\u0153\u0130\u015d\u015f\u015b\u0165\u0158\u013d\u0147\u0159\u0126\u0123\u012c\u0145\u0140\u016a\u016b\u0123\u014c\u0141\u016a\u0153\u0135\u0165\u013c\u013d",
                                (byte) 37, 66);
                        encryptedStrings[4] = StringDecoder7.D("\u0453\u0479\u045b\u048e\u0480\u04a0\u04a2\u045a\u04a3\u04a4\u04a1\u0471\u0464\u047d\u047c\u04a4\u049c\u0499\u0488\u0489\u0486\u04ad\u046c\u0487\u0492\u0490\u046f\u046a\u048b\u048e\u0483\u04bd\u0479\u0495\u04b9\u0498\u04be\u04b8\u048e\u04b2\u04ae\u048f\u049b\u048c",
                                (byte) 37, 68);
                        encryptedStrings[5] = StringDecoder7.D("\u0473\u047e\u048a\u046f\u047a\u0491\u047c\u049d\u0484\u0484\u0476\u04a2\u0494\u0465\u0493\u046a\u049d\u046d\u0498\u047c\u0484\u0492\u0480\u049c\u049d\u0487\u0472\u04ad\u0477\u0475\u0497\u04af\u0479\u0470\u049e\u04bf\u0495\u0490\u0496\u04c4\u04a4\u04b4\u04bd\u04b5\u0497\u0498\u04b9\u04cd\u04c0\u04ca\u04ae\u04ba\u04a9\u04c0\u0497\u0498",
                                (byte) 37, 68);
                        encryptedStrings[6] = StringDecoder7.B("\u010a\u0103\u0139\u011c\u0112\u0138\u0101\u0134\u0146\u013c\u0142\u0149\u0137\u0128\u010e\u0151\u012b\u0132\u012c\u0136\u0123\u0150\u014f\u0111\u012a\u0111\u015b\u0155\u0156\u0147\u012a\u011f",
                                (byte) 37, 66);
                        encryptedStrings[7] = StringDecoder7.D("\u0465\u045e\u0494\u0477\u046d\u0493\u045c\u048f\u04a1\u0497\u049d\u04a4\u0492\u0483\u0469\u04ac\u0486\u048d\u0487\u0491\u047e\u04ae\u0488\u04b4\u048b\u046c\u048e\u048e\u04a2\u048e\u04b2\u048e\u0477\u049e\u04b2\u04b6\u0494\u04bb\u047f\u0492\u04a3\u04b7\u0484\u04c4\u04a7\u04ba\u04b5\u049b\u049a\u049a\u04cc\u04cd\u04ab\u04aa\u0497\u0498",
                                (byte) 37, 68);
                        encryptedStrings[8] = StringDecoder7.A("\u013e\u0114\u0144\u012e\u00f8\u0115\u0133\u014a\u0125\u0138\u012b\u011d\u0145\u010b\u012f\u0103\u014f\u0110\u0125\u0121\u0110\u014d\u0118\u0132\u014c\u012b\u011a\u0135\u0119\u011c\u0161\u011d\u0160\u0157\u0160\u014e\u011d\u0165\u0146\u015a\u016a\u014b\u0148\u0131",
                                (byte) 37, 65);
                        encryptedStrings[9] = StringDecoder7.A("\u0142\u00fb\u00ff\u0124\u013b\u0126\u0107\u0127\u0133\u0149\u0115\u012a\u011f\u013b\u0139\u0125\u013e\u012e\u0124\u0125\u0127\u0145\u011c\u011d",
                                (byte) 37, 65);
                        encryptedStrings[10] = StringDecoder7.B("\u0130\u0131\u012c\u0115\u010e\u011d\u0130\u0134\u0147\u013c\u0137\u0127\u0138\u013f\u0127\u0121\u013d\u013c\u014e\u0141\u0127\u0124\u0142\u0155\u0147\u0128\u0145\u0150\u0159\u0152\u013f\u011a",
                                (byte) 37, 66);
                        encryptedStrings[11] = StringDecoder7.F("\u054a\u0533\u052c\u053c\u0553\u053a\u052e\u0559\u053b\u052c\u052e\u0565\u0557\u0551\u0546\u0546\u0547\u054a\u055e\u052d\u054c\u0561\u0562\u0541\u056b\u0549\u0575\u055d\u052f\u0535\u054d\u054b\u0564\u056f\u0553\u0576\u0552\u055e\u0556\u0581\u054a\u0580\u0572\u0549",
                                (byte) 37, 70);
                        encryptedStrings[12] = StringDecoder7.E("\u0531\u0514\u0516\u052a\u051e\u052c\u0552\u055a\u052d\u0563\u053b\u0517\u0557\u0557\u0558\u0554\u0520\u0543\u056b\u053b\u054e\u055d\u0534\u0535",
                                (byte) 37, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u0516\u0554\u0525\u0550\u055e\u0536\u055a\u0560\u0557\u0551\u053d\u0554\u0541\u0558\u053f\u0569\u055f\u0536\u0534\u0562\u0544\u055d\u0534\u0535",
                                (byte) 37, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u047c\u0489\u045d\u0499\u046c\u049e\u0497\u0482\u04a3\u0493\u0473\u046c",
                                (byte) 37, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; writing throw in front of it lets the compiler treat this
            // path as ending.
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap of the string call sites: links them to the static method a
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds the static method through the caller's lookup, using a method type parsed from a
        // descriptor string with this class's loader. asType then adapts it to the call-site type,
        // which stringSiteType gives as (int,long)String.
        try {
            return new MutableCallSite(lookup.findStatic(OnlinePlayers.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0185\u01a7\u01a9\u0189\u01ad\u01cc\u01c4\u01da\u01c6\u0195\u01d3\u01c9\u01d7\u01d1\u019a\u01bf\u01e1\u01e0\u01d8\u01de\u01d8\u01ad",
                    (byte) 111, 66), OnlinePlayers.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The name argument is used only in this error message; the target method is always
            // the same one, whatever name the call site passes.
            throw new RuntimeException(StringDecoder7.D("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08da\u08cd\u08c9\u08aa\u08ba\u08d1\u08c2\u08d1\u08ae\u0556",
                    (byte) 111, 68) + name
                    + StringDecoder7.B("\u0197", (byte) 111, 66) + type.toString(),
                    e);
        }
    }

    /**
     * The type parameter T is inferred as RuntimeException at the call site, so any Throwable,
     * including a checked one, can be rethrown without being declared or wrapped. The return type
     * exists only so callers can write throw before the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each linkStringN follows the same steps: read its cell, build and store a call site on the
     * first use, then invoke the site's target with exact (int,long) to String types. This one
     * uses cell 0; linkString1 to linkString12 use cells 2 to 13, and cell 1 belongs to
     * linkHandle.
     */
    static private String linkString0(int seedBytes, long seed) {
        AtomicReferenceArray<CallSiteLink> links = CallSiteLink.cells;
        CallSiteLink container = links.get(0);
        // If two threads both see an empty cell, both build a call site, but keep's compareAndSet
        // stores only the first one and both use what is stored.
        if (container == null) {
            try {
                MethodType type = stringSiteType();
                container = CallSiteLink.keep(0, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e80", type), null);
            } catch (LinkageError linkageError) {
                // A linkage failure is stored in the cell too, so every later call rethrows the
                // same error through container.get() instead of retrying.
                container = CallSiteLink.keep(0, null, linkageError);
            }
        }
        try {
            // The first argument selects the decoded slot in method a. For example, linkString8(0,
            // SITE_KEY) ends in a(0, SITE_KEY) and returns decryptedStrings[0]. invokeExact needs
            // the int and long argument types and the String cast to match the site type exactly.
            return (String)((CallSite)container.get()).getTarget().invokeExact(seedBytes, seed);
        } catch (Throwable throwable2) {
            // Rethrows whatever the target threw, checked or not, without wrapping it.
            throw CallSiteLink.pass(throwable2);
        }
    }

    /**
     * Must match the parameter and return types of method c exactly, because findStatic looks
     * methods up by exact type.
     */
    static private MethodType bootstrapType() {
        Class<?>[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * Caches the handle to bootstrap c in cell 1, which every linkStringN shares. A failed lookup
     * is converted to a LinkageError and cached, so container.get() rethrows it on each later
     * call.
     */
    static private MethodHandle linkHandle() {
        AtomicReferenceArray<CallSiteLink> links = CallSiteLink.cells;
        CallSiteLink container = links.get(1);
        if (container == null) {
            try {
                MethodHandle bootstrap;
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = bootstrapType();
                bootstrap = lookup.findStatic(OnlinePlayers.class, "c", type);
                container = CallSiteLink.keep(1, bootstrap, null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // ReflectiveOperationException is turned into the matching LinkageError subtype so
                // the cell can hold it in its error field.
                container = CallSiteLink.keep(1, null, CallSiteLink.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                container = CallSiteLink.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)container.get();
    }

    /**
     * The shared call-site type (int,long)String. CallSiteLink.site compares the built site's
     * target against it, and each linkStringN's invokeExact depends on it.
     */
    static private MethodType stringSiteType() {
        Class<?>[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    static private String linkString1(int seedBytes, long seed) {
        AtomicReferenceArray<CallSiteLink> links = CallSiteLink.cells;
        CallSiteLink container = links.get(2);
        if (container == null) {
            try {
                MethodType type = stringSiteType();
                container = CallSiteLink.keep(2, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e83", type), null);
            } catch (LinkageError linkageError) {
                container = CallSiteLink.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)container.get()).getTarget().invokeExact(seedBytes, seed);
        } catch (Throwable throwable2) {
            throw CallSiteLink.pass(throwable2);
        }
    }

    static private String linkString2(int seedBytes, long seed) {
        AtomicReferenceArray<CallSiteLink> links = CallSiteLink.cells;
        CallSiteLink container = links.get(3);
        if (container == null) {
            try {
                MethodType type = stringSiteType();
                container = CallSiteLink.keep(3, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e86", type), null);
            } catch (LinkageError linkageError) {
                container = CallSiteLink.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)container.get()).getTarget().invokeExact(seedBytes, seed);
        } catch (Throwable throwable2) {
            throw CallSiteLink.pass(throwable2);
        }
    }

    static private String linkString3(int seedBytes, long seed) {
        AtomicReferenceArray<CallSiteLink> links = CallSiteLink.cells;
        CallSiteLink container = links.get(4);
        if (container == null) {
            try {
                MethodType type = stringSiteType();
                container = CallSiteLink.keep(4, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e89", type), null);
            } catch (LinkageError linkageError) {
                container = CallSiteLink.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)container.get()).getTarget().invokeExact(seedBytes, seed);
        } catch (Throwable throwable2) {
            throw CallSiteLink.pass(throwable2);
        }
    }

    static private String linkString4(int seedBytes, long seed) {
        AtomicReferenceArray<CallSiteLink> links = CallSiteLink.cells;
        CallSiteLink container = links.get(5);
        if (container == null) {
            try {
                MethodType type = stringSiteType();
                container = CallSiteLink.keep(5, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e8c", type), null);
            } catch (LinkageError linkageError) {
                container = CallSiteLink.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)container.get()).getTarget().invokeExact(seedBytes, seed);
        } catch (Throwable throwable2) {
            throw CallSiteLink.pass(throwable2);
        }
    }

    static private String linkString5(int seedBytes, long seed) {
        AtomicReferenceArray<CallSiteLink> links = CallSiteLink.cells;
        CallSiteLink container = links.get(6);
        if (container == null) {
            try {
                MethodType type = stringSiteType();
                container = CallSiteLink.keep(6, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e92", type), null);
            } catch (LinkageError linkageError) {
                container = CallSiteLink.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)container.get()).getTarget().invokeExact(seedBytes, seed);
        } catch (Throwable throwable2) {
            throw CallSiteLink.pass(throwable2);
        }
    }

    static private String linkString6(int seedBytes, long seed) {
        AtomicReferenceArray<CallSiteLink> links = CallSiteLink.cells;
        CallSiteLink container = links.get(7);
        if (container == null) {
            try {
                MethodType type = stringSiteType();
                container = CallSiteLink.keep(7, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e8f", type), null);
            } catch (LinkageError linkageError) {
                container = CallSiteLink.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)container.get()).getTarget().invokeExact(seedBytes, seed);
        } catch (Throwable throwable2) {
            throw CallSiteLink.pass(throwable2);
        }
    }

    static private String linkString7(int seedBytes, long seed) {
        AtomicReferenceArray<CallSiteLink> links = CallSiteLink.cells;
        CallSiteLink container = links.get(8);
        if (container == null) {
            try {
                MethodType type = stringSiteType();
                container = CallSiteLink.keep(8, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e80", type), null);
            } catch (LinkageError linkageError) {
                container = CallSiteLink.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)container.get()).getTarget().invokeExact(seedBytes, seed);
        } catch (Throwable throwable2) {
            throw CallSiteLink.pass(throwable2);
        }
    }

    static private String linkString8(int seedBytes, long seed) {
        AtomicReferenceArray<CallSiteLink> links = CallSiteLink.cells;
        CallSiteLink container = links.get(9);
        if (container == null) {
            try {
                MethodType type = stringSiteType();
                container = CallSiteLink.keep(9, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e80", type), null);
            } catch (LinkageError linkageError) {
                container = CallSiteLink.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)container.get()).getTarget().invokeExact(seedBytes, seed);
        } catch (Throwable throwable2) {
            throw CallSiteLink.pass(throwable2);
        }
    }

    static private String linkString9(int seedBytes, long seed) {
        AtomicReferenceArray<CallSiteLink> links = CallSiteLink.cells;
        CallSiteLink container = links.get(10);
        if (container == null) {
            try {
                MethodType type = stringSiteType();
                container = CallSiteLink.keep(10, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e80", type), null);
            } catch (LinkageError linkageError) {
                container = CallSiteLink.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)container.get()).getTarget().invokeExact(seedBytes, seed);
        } catch (Throwable throwable2) {
            throw CallSiteLink.pass(throwable2);
        }
    }

    static private String linkString10(int seedBytes, long seed) {
        AtomicReferenceArray<CallSiteLink> links = CallSiteLink.cells;
        CallSiteLink container = links.get(11);
        if (container == null) {
            try {
                MethodType type = stringSiteType();
                container = CallSiteLink.keep(11, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e83", type), null);
            } catch (LinkageError linkageError) {
                container = CallSiteLink.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)container.get()).getTarget().invokeExact(seedBytes, seed);
        } catch (Throwable throwable2) {
            throw CallSiteLink.pass(throwable2);
        }
    }

    static private String linkString11(int seedBytes, long seed) {
        AtomicReferenceArray<CallSiteLink> links = CallSiteLink.cells;
        CallSiteLink container = links.get(12);
        if (container == null) {
            try {
                MethodType type = stringSiteType();
                container = CallSiteLink.keep(12, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e86", type), null);
            } catch (LinkageError linkageError) {
                container = CallSiteLink.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)container.get()).getTarget().invokeExact(seedBytes, seed);
        } catch (Throwable throwable2) {
            throw CallSiteLink.pass(throwable2);
        }
    }

    static private String linkString12(int seedBytes, long seed) {
        AtomicReferenceArray<CallSiteLink> links = CallSiteLink.cells;
        CallSiteLink container = links.get(13);
        if (container == null) {
            try {
                MethodType type = stringSiteType();
                container = CallSiteLink.keep(13, CallSiteLink.site(linkHandle(), MethodHandles.lookup(), "\u3e80", type), null);
            } catch (LinkageError linkageError) {
                container = CallSiteLink.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)container.get()).getTarget().invokeExact(seedBytes, seed);
        } catch (Throwable throwable2) {
            throw CallSiteLink.pass(throwable2);
        }
    }

    /**
     * An immutable pair of a linked value or a linkage error, stored once per slot in the shared
     * cells array. Cells 0 to 13 are all used: cell 1 by linkHandle and the others by the
     * linkString helpers.
     */
    private static final class CallSiteLink {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(14);

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty cell, so the first stored entry wins. Reading the cell
         * back, rather than returning the new object, makes all racing callers share the winner.
         */
        static CallSiteLink keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLink(value, error));
            return cells.get(index);
        }

        /**
         * A cached error is rethrown on every access, so a failed link stays failed for the life
         * of the class.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals args[2], the requested type. Errors pass through unchanged; other
         * throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters starting with a Lookup, invokes
         * it, and passes the result through an identity handle for the class in args[2]. Errors
         * pass through; other failures become BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. An existing LinkageError cause is
         * returned as is. Otherwise the default is IncompatibleClassChangeError, replaced by
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError when the exception is of the
         * matching type.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError)reflective.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflective.getMessage());
            }
            // The cause is the original cause when one exists, otherwise the reflective exception
            // itself, so the stack trace still shows the root failure.
            error.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used by the linkString helpers to pass on
         * failures from call-site targets.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
