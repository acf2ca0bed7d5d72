/*
 * Provides static helpers for code running on a Bukkit server: it hands runnables and consumers to
 * a scheduler set through setScheduler, kicks players from the primary thread, lists online
 * players, derives name-based UUIDs, and reads two server settings by reflection. The static
 * initializer runs once and fills a fourteen-entry encrypted string table. It then resolves
 * optional reflective handles, and any handle left null makes the public methods fall back to the
 * direct API or to false. Each message, member name and key comes from one of linkedString0 to
 * linkedString13. Each of these lazily links its own MutableCallSite through the bootstrap c to
 * the decrypting method a, and LinkageCell slots cache the links and any linkage failures.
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

public class ServerState {

    /**
     * Read as a boolean through != 0, so with 0 runSync passes false to scheduler.getMessages;
     * these four ints are set in textual order before the static block runs.
     */
    private static int runSyncFlag = 0;

    /**
     * With 1, runAsync passes true to scheduler.getMessages.
     */
    private static int runnableAsync = 1;

    /**
     * Despite its name, this 0 is what runSyncWith passes, so that call uses false.
     */
    private static int consumerAsync = 0;

    /**
     * Despite its name, this 1 is what runAsyncWith passes, so that call uses true.
     */
    private static int consumerSync = 1;

    /**
     * Set once in the static initializer from whether ReflectionUtil.findMethod found a
     * no-argument method on Bukkit under a decrypted name.
     */
    public static boolean hasModernApi() {
        return modernApi;
    }

    /**
     * Returns the value of a static boolean field found by reflection, or false when that field
     * could not be resolved at class initialization.
     */
    public static boolean isSettingEnabled() {
        try {
            // Field.getBoolean(null) works only for a static field. The && short-circuits, so a
            // null settingField never reaches getBoolean and the result is fieldFalseResult != 0,
            // that is false.
            return settingField != null && settingField.getBoolean(null) ?
                    fieldTrueResult != 0 : fieldFalseResult != 0;
        } catch (ReflectiveOperationException e) {
            // Covers failures such as IllegalAccessException from getBoolean; the message is
            // decrypted from table entry 2 and the original exception is kept as the cause.
            throw new RuntimeException(linkedString10(settingErrorIndex, settingErrorKey), e);
        }
    }

    /**
     * scheduler is null until setScheduler runs, so calling this or the three methods below
     * earlier throws NullPointerException.
     */
    public static void runSync(Runnable runnable) {
        scheduler.getMessages(runSyncFlag != 0).forward(runnable);
    }

    /**
     * Same path as runSync, but passes true to getMessages because runnableAsync is 1.
     */
    public static void runAsync(Runnable runnable) {
        scheduler.getMessages(runnableAsync != 0).forward(runnable);
    }

    /**
     * Passes false (consumerAsync is 0) and forwards a consumer that will receive a LoaderFuture
     * rather than a plain Runnable.
     */
    public static void runSyncWith(Consumer<LoaderFuture> consumer) {
        scheduler.getMessages(consumerAsync != 0).forward(consumer);
    }

    /**
     * Passes true (consumerSync is 1) with a LoaderFuture consumer.
     */
    public static void runAsyncWith(Consumer<LoaderFuture> consumer) {
        scheduler.getMessages(consumerSync != 0).forward(consumer);
    }

    /**
     * Kicks the player on the server's primary thread and returns a future that completes once the
     * kick has run, or at once when there is nothing to do. Callers can wait on the future without
     * caring which thread they called from.
     */
    public static CompletableFuture<Void> kick(Player player, String reason) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        // An offline player is not kicked; the future completes with null straight away.
        if (!player.isOnline()) {
            future.complete(null);
        } else if (Bukkit.getServer().isPrimaryThread()) {
            player.kickPlayer(reason);
            future.complete(null);
        } else {
            // From any other thread, the kick and the completion are queued through runSync. The
            // future completes only after that task runs, and never completes if the task is not
            // run.
            runSync(() -> {
                player.kickPlayer(reason);
                future.complete(null);
            });
        }
        return future;
    }

    /**
     * Returns true when either of two boolean keys is set in the configuration reached through the
     * spigot/config method pair, and false when either method is unavailable.
     */
    public static boolean hasConfigFlag() {
        // Both handles must be present. If the static initializer resolved getSpigotMethod but the
        // config lookup then failed, this guard still returns fallbackResult != 0, which is false.
        if (getSpigotMethod == null || getConfigMethod == null) {
            return fallbackResult != 0;
        }

        try {
            Object spigot = getSpigotMethod.invoke(Bukkit.getServer());
            // The object returned by the config method must be a YamlConfiguration, otherwise this
            // cast throws ClassCastException, which the catch below does not handle.
            YamlConfiguration config = (YamlConfiguration) getConfigMethod.invoke(spigot);
            // !(a || b) ? false : true reduces to a || b. For example, first key false and second
            // true gives true, while both false gives false. Missing keys read as false through
            // YamlConfiguration.getBoolean.
            return !(config.getBoolean(linkedString11(firstConfigKeyIndex, firstConfigKeyKey))
                    || config.getBoolean(linkedString12(secondConfigKeyIndex, secondConfigKeyKey))) ?
                    configFalseResult != 0 : configTrueResult != 0;
        } catch (ReflectiveOperationException e) {
            // Method.invoke wraps an exception thrown by the called method in
            // InvocationTargetException. An UnsupportedOperationException from the server
            // therefore arrives as the cause here and is answered with unsupportedResult != 0,
            // which is false.
            if (e.getCause() instanceof UnsupportedOperationException) {
                return unsupportedResult != 0;
            }
            // Any other reflective failure is rethrown unchecked with a message decrypted from
            // table entry 5.
            throw new RuntimeException(linkedString13(configErrorIndex, configErrorKey), e);
        }
    }

    /**
     * Null when Server.getOnlinePlayers() could be called directly at class initialization;
     * otherwise a no-argument Server method looked up by a decrypted name and used by
     * getOnlinePlayers.
     */
    private static final Method onlinePlayersMethod;
    /**
     * Null if the class lookup or either method lookup in the static initializer threw a
     * ReflectiveOperationException.
     */
    private static final Method getSpigotMethod;
    private static final Method getConfigMethod;
    /**
     * A public field looked up by name on a class resolved by name; null when either lookup
     * failed.
     */
    private static final Field settingField;
    private static final boolean modernApi;
    /**
     * Not final and assigned only through setScheduler; all four run methods, and kick off the
     * primary thread, depend on it.
     */
    private static AbstractPluginLoader scheduler;

    /**
     * These compile-time constants turn into the boolean results of the public checks through !=
     * 0: 1 maps to true and 0 maps to false.
     */
    private static final int fieldTrueResult = 1;

    private static final int fieldFalseResult = 0;

    private static final int configTrueResult = 1;

    private static final int configFalseResult = 0;

    /**
     * Used when the config method throws UnsupportedOperationException, so that case reports false
     * instead of failing.
     */
    private static final int unsupportedResult = 0;

    private static final int fallbackResult = 0;

    /**
     * One slot per table index from 0 to 13; a slot stays null until a() first decrypts that
     * index, then holds the plain string for later calls.
     */
    private static String[] decryptCache;

    /**
     * Base64 ciphertext, filled by b() in the static initializer before any linkedString call
     * reads it through a().
     */
    private static String[] encryptedStrings;

    /**
     * Set at the start of b() and combined there with a fixed constant to form that method's
     * cipher key bits.
     */
    private static long cipherSeed;

    // index into the encrypted string table and key passed to the linked call sites
    private static int onlinePlayersInvokeErrorIndex = 0;
    /**
     * These index and key fields are initialized in textual order before the static block below,
     * because they are declared above it. The block relies on that, so moving them below it would
     * leave every key at 0 when b() and the linkedString calls run.
     */
    private static long onlinePlayersInvokeErrorKey = Long.reverse(-308552526828190990L);
    private static int uuidPrefixIndex = 1;
    private static long uuidPrefixKey = Long.reverse(-308552526828190990L);
    private static int settingErrorIndex = 2;
    private static long settingErrorKey = Long.reverse(-308552526828190990L);
    private static int firstConfigKeyIndex = 3;
    private static long firstConfigKeyKey = Long.reverse(-308552526828190990L);
    private static int secondConfigKeyIndex = 4;
    /**
     * Some keys are the XOR of two bit-reversed constants rather than one reversed constant. Both
     * forms are computed once at class initialization and then mixed again inside a().
     */
    private static long secondConfigKeyKey = Long.reverse(8194243569647305458L) ^ Long.reverse(-8502796096475496448L);
    private static int configErrorIndex = 5;
    private static long configErrorKey = Long.reverse(-308552526828190990L);
    private static int modernMethodIndex = 6;
    private static long modernMethodKey = Long.reverse(8194243569647305458L) ^ Long.reverse(-8502796096475496448L);
    private static int onlinePlayersNameIndex = 7;
    private static long onlinePlayersNameKey = Long.reverse(-308552526828190990L);
    private static int onlinePlayersErrorIndex = 8;
    private static long onlinePlayersErrorKey = Long.reverse(8194243569647305458L) ^ Long.reverse(-8502796096475496448L);
    private static int spigotClassIndex = 9;
    private static long spigotClassKey = Long.reverse(8194243569647305458L) ^ Long.reverse(-8502796096475496448L);
    private static int spigotMethodIndex = 10;
    private static long spigotMethodKey = Long.reverse(8194243569647305458L) ^ Long.reverse(-8502796096475496448L);
    private static int configMethodIndex = 11;
    private static long configMethodKey = Long.reverse(8194243569647305458L) ^ Long.reverse(-8502796096475496448L);
    private static int settingClassIndex = 12;
    private static long settingClassKey = Long.reverse(8194243569647305458L) ^ Long.reverse(-8502796096475496448L);
    private static int settingFieldIndex = 13;
    private static long settingFieldKey = Long.reverse(8194243569647305458L) ^ Long.reverse(-8502796096475496448L);

    static {
        // Both arrays must exist before b() fills encryptedStrings and before a() caches into
        // decryptCache; their length of 14 matches indices 0 through 13.
        decryptCache = new String[14];
        encryptedStrings = new String[14];
        // Must run before any linkedString call in this block, since those calls decrypt entries
        // that b() stores.
        b();

        // findMethod returning non-null is the only test, so modernApi is true exactly when that
        // no-argument method exists.
        modernApi = ReflectionUtil.findMethod(Bukkit.class, linkedString0(modernMethodIndex, modernMethodKey),
                new Class<?>[0]) != null;

        Method playersMethod = null;
        // Probes the direct API. Any Throwable from the call, including linkage errors, switches
        // to the reflective lookup below, while success leaves playersMethod null.
        try {
            Bukkit.getServer().getOnlinePlayers();
        } catch (Throwable throwable) {
            // Looks up a no-argument Server method by a decrypted name. If that also fails, class
            // initialization fails, and every later use of this class sees NoClassDefFoundError.
            try {
                playersMethod = Server.class.getMethod(linkedString1(onlinePlayersNameIndex, onlinePlayersNameKey),
                        new Class<?>[0]);
            } catch (Throwable lookupError) {
                throw new UnsupportedOperationException(
                        linkedString2(onlinePlayersErrorIndex, onlinePlayersErrorKey), lookupError);
            }
        }
        // Copied from the local because a final static field may be assigned only once, after both
        // branches have settled.
        onlinePlayersMethod = playersMethod;

        Method spigotMethod = null;
        Method configMethod = null;
        // The three lookups share one try. A failure at any step leaves the later locals null, but
        // a spigot method found before the failure is still assigned.
        try {
            Class<?> spigotClass = Class.forName(linkedString3(spigotClassIndex, spigotClassKey));
            spigotMethod = Server.class.getMethod(linkedString4(spigotMethodIndex, spigotMethodKey), new Class<?>[0]);
            configMethod = spigotClass.getMethod(linkedString5(configMethodIndex, configMethodKey), new Class<?>[0]);
        } catch (ReflectiveOperationException ignored) {
        }

        // The catch above ignores failures, so these may be null; hasConfigFlag checks both before
        // using either.
        getSpigotMethod = spigotMethod;
        getConfigMethod = configMethod;

        Field tempSetting;
        try {
            // The class name (entry 12) is decrypted before the field name (entry 13).
            // Class.getField finds only public fields, including inherited ones.
            tempSetting = Class.forName(linkedString7(settingClassIndex, settingClassKey))
                    .getField(linkedString6(settingFieldIndex, settingFieldKey));
        } catch (ReflectiveOperationException ignored) {
            tempSetting = null;
        }

        settingField = tempSetting;
    }

    /**
     * Prefixes the username with a decrypted string and hashes the UTF-8 bytes with
     * UUID.nameUUIDFromBytes, giving a version-3 UUID. The same name always gives the same UUID,
     * and names differing only in letter case give different UUIDs.
     */
    public static UUID nameUuid(String plainUsername) {
        String nameWithPrefix = linkedString8(uuidPrefixIndex, uuidPrefixKey) + plainUsername;
        // Encoding explicitly as UTF-8 keeps the UUID independent of the platform's default
        // charset.
        return UUID.nameUUIDFromBytes(nameWithPrefix.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Uses the direct API when it worked at class initialization; otherwise it invokes the
     * reflected method, which must return a Player array, and wraps the result through
     * CollectionUtil.of.
     */
    @SuppressWarnings("unchecked")
    public static Collection<? extends Player> getOnlinePlayers() {
        if (onlinePlayersMethod == null) {
            return Bukkit.getServer().getOnlinePlayers();
        }
        try {
            // A result of any other type throws ClassCastException here, which the catch below
            // does not handle.
            return CollectionUtil.of((Player[]) onlinePlayersMethod.invoke(Bukkit.getServer()));
        } catch (ReflectiveOperationException e) {
            // IllegalAccessException or InvocationTargetException from invoke is rethrown
            // unchecked with a message decrypted from table entry 0.
            throw new RuntimeException(linkedString9(onlinePlayersInvokeErrorIndex, onlinePlayersInvokeErrorKey), e);
        }
    }

    // Decrypts and caches the string at the given index; target of the linked call sites.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants to form 64 key bits. Every entry is
        // decrypted with the same algorithm and an all-zero IV, differing only in those key bits.
        long keyBits = key ^ 0x51L ^ 0x4f00a38bcfbfd136L;
        // A check then write, with no lock. Two threads decrypting the same index at once both do
        // the work and store equal strings, so the cache stays consistent.
        if (decryptCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(
                        new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0170\u017d\u017c\u013f\u017f\u017b\u0176\u017f\u018a\u0179\u0146\u0184\u0188\u0181\u0184\u018a\u014c\u04e1\u04dc\u04e8\u04e4\u04c5\u04b7\u04da\u04ea\u04da", (byte) 71, 65));
            }

            // Splits the key bits big-endian into 8 bytes. For keyBits 0x0102030405060708, byte 0
            // is 0x01 from >>> 56, and byte 3 is 0x04, because << 24 moves that byte to the top
            // before >>> 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (keyBits >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (keyBits << i * 8 >>> 56));
            }

            // Cipher mode 2 is Cipher.DECRYPT_MODE. The key passes through DESKeySpec and the
            // factory, and decryption needs the same 8-byte zero IV that produced the ciphertext.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // A wrong key or corrupted entry surfaces as BadPaddingException or
            // IllegalBlockSizeException, which this method declares. In that case nothing is
            // cached, so a later call retries the decryption.
            decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptCache[index];
    }

    /**
     * Called once from the static initializer to fill encryptedStrings from the encoded literals
     * through StringDecoder7.
     */
    private static void b() {
        try {
            cipherSeed = 5711368934745435534L;
            // Derives key bits from cipherSeed the same way a() derives them from its key
            // argument, including the same big-endian byte split below.
            long keyBits = cipherSeed ^ 0x4f00a38bcfbfd136L;
            Cipher cipher =
                    Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (keyBits >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (keyBits << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With i set to 1 the loop body runs for x = 0, and case 0 assigns all fourteen
            // entries, from index 0 to index 13.
            int i = 1;
            for (int x = 0; x < i; ++x) {
                switch (x) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("\u0150\u0158\u019d\u019f\u0197\u0195\u0191\u0170\u0175\u0162\u0197\u0185\u0180\u0166\u019e\u01a4\u016c\u01a7\u0190\u016b\u0180\u016e\u019e\u0182\u0173\u01ae\u0171\u01ab\u0192\u0189\u01a8\u0190\u019e\u0179\u018c\u0190\u01ba\u0181\u01bd\u0196\u0196\u01c7\u017a\u01bf\u0182\u01a5\u01a3\u01a9\u01a1\u0187\u01bb\u01a8\u01ba\u01d1\u0198\u0199", (byte) 83, 65);
                        encryptedStrings[1] = StringDecoder7.D("\u04fd\u0520\u04fe\u04e1\u04e1\u0522\u04e7\u050a\u051d\u052e\u04f9\u04fa\u04f0\u0514\u0511\u0514\u04ed\u0523\u052f\u0517\u04f7\u052a\u0501\u0502", (byte) 83, 68);
                        encryptedStrings[2] = StringDecoder7.A("\u0156\u0195\u0197\u017a\u0178\u019a\u0198\u01a0\u017f\u0198\u0190\u0177\u017d\u0185\u01a2\u018e\u01a6\u01ac\u0179\u01af\u019a\u01a3\u0182\u0173\u0183\u01b6\u0191\u01ae\u01ba\u0174\u018e\u01aa\u0177\u0171\u018b\u0192\u019b\u019b\u01a3\u01a0\u0195\u0182\u01c2\u018d", (byte) 83, 65);
                        encryptedStrings[3] = StringDecoder7.D("\u0519\u04f6\u04e1\u04f4\u050b\u052a\u04e4\u04e0\u051a\u04e2\u0511\u04fd\u0512\u050a\u0515\u0521\u04ed\u0500\u04ef\u04f8\u0526\u0539\u050c\u052e\u0535\u0530\u0542\u051a\u0530\u0537\u051d\u04fd\u0504\u0530\u051b\u04fc\u054c\u054c\u053a\u0543\u0537\u053f\u054e\u0541\u0544\u052e\u053d\u0523\u0538\u0554\u0544\u0558\u054d\u055a\u0521\u0522", (byte) 83, 68);
                        encryptedStrings[4] = StringDecoder7.C("\u04e0\u0510\u0516\u04ea\u04e3\u04e8\u04eb\u0525\u0519\u052e\u051d\u04ff\u0510\u0500\u0514\u051e\u04e9\u0512\u0522\u0506\u0514\u0508\u053d\u053e\u0514\u0536\u053f\u052d\u050f\u052f\u0538\u0512\u0548\u0516\u0514\u0540\u0533\u051c\u04ff\u050a\u050e\u051d\u051d\u0516", (byte) 83, 67);
                        encryptedStrings[5] = StringDecoder7.C("\u04df\u051e\u0520\u0503\u0501\u0523\u0521\u0529\u0508\u0521\u0519\u0500\u0506\u050e\u052b\u0517\u052f\u0535\u0502\u0538\u0523\u052e\u050d\u053e\u052b\u04f6\u050e\u0519\u04fa\u0519\u051b\u0510\u04fe\u0528\u051e\u051c\u053e\u051c\u0518\u0516\u0508\u053f\u052e\u054a\u0505\u0511\u054f\u0544\u0535\u0522\u0514\u0528\u0517\u0534\u0521\u0522", (byte) 83, 67);
                        encryptedStrings[6] = StringDecoder7.B("\u017b\u016f\u019c\u018e\u0158\u015b\u0179\u0186\u0198\u0188\u0181\u01a3\u0183\u0179\u017d\u017d\u0180\u01a1\u018d\u0186\u0172\u017f\u019c\u016b\u01a6\u01aa\u0195\u01a7\u0192\u0172\u0192\u0176\u0192\u01ac\u01ab\u01bf\u0178\u0175\u01ac\u0191\u0197\u0190\u019c\u018d", (byte) 83, 66);
                        encryptedStrings[7] = StringDecoder7.C("\u04e2\u0522\u0516\u051b\u0501\u0515\u0503\u050d\u04f8\u052e\u0508\u04fc\u0530\u0508\u04f0\u0520\u0532\u052c\u0522\u0513\u052a\u052f\u04f7\u052e\u0510\u051d\u04fe\u04fa\u04ff\u0530\u051f\u0539", (byte) 83, 67);
                        encryptedStrings[8] = StringDecoder7.A("\u0159\u0199\u018d\u0192\u0178\u018c\u017a\u0184\u016f\u01a5\u017f\u0173\u01a7\u017f\u0167\u0197\u01a9\u01a3\u0199\u018a\u01a1\u01ac\u0193\u019d\u0181\u0188\u0172\u01b8\u01bb\u0188\u01aa\u01a9\u017d\u01ab\u01bf\u01b4\u017e\u01c1\u0183\u01b4\u0193\u01c8\u019c\u018d", (byte) 83, 65);
                        encryptedStrings[9] = StringDecoder7.E("\u0583\u0545\u0586\u0549\u0587\u0579\u058c\u054f\u055b\u054d\u058c\u0586\u0595\u056c\u0548\u056c\u056b\u0584\u0568\u0553\u0598\u0579\u0597\u0578\u058e\u056d\u05a2\u0573\u0561\u0580\u0578\u05a3\u0576\u05a6\u0574\u05a6\u0563\u057d\u05a5\u05af\u059a\u057c\u059c\u0577", (byte) 83, 69);
                        encryptedStrings[10] = StringDecoder7.A("\u0155\u016e\u018c\u017e\u0182\u0196\u01a5\u0192\u018f\u01a8\u015f\u016d", (byte) 83, 65);
                        encryptedStrings[11] = StringDecoder7.F("\u057e\u0571\u0588\u0555\u0583\u0558\u055b\u0557\u0547\u055a\u0587\u0550\u057c\u058f\u0554\u054e\u056f\u0563\u0577\u0559\u0578\u0565\u0562\u0563", (byte) 83, 70);
                        encryptedStrings[12] = StringDecoder7.A("\u015a\u019a\u017d\u018f\u0194\u0191\u018c\u0192\u0173\u01a7\u0188\u0179\u0178\u0193\u019c\u017e\u01a0\u0169\u0184\u01b2\u0170\u0165\u0166\u0194\u0186\u0184\u01a3\u01b1\u01a4\u01ac\u0192\u0195\u017d\u01ac\u0189\u017e\u01bf\u01bd\u0194\u0193\u0185\u01c7\u0198\u018d", (byte) 83, 65);
                        encryptedStrings[13] = StringDecoder7.E("\u0551\u055b\u0568\u0578\u0580\u054a\u0544\u058a\u056d\u0548\u0588\u0557", (byte) 83, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u04d9\u04e1\u0526\u0528\u0520\u051e\u051a\u04f9\u04fe\u04eb\u0520\u050e\u0509\u04ef\u0527\u052d\u04f5\u0530\u0519\u04f4\u0509\u04f7\u0527\u050b\u04fc\u0537\u04fa\u0534\u051b\u0512\u0531\u0519\u0527\u0502\u0515\u0519\u0543\u050a\u0546\u051f\u051f\u0550\u0511\u0504\u0541\u0529\u0526\u0547\u0552\u054f\u0535\u0554\u0549\u0524\u0521\u0522", (byte) 83, 68);
                        encryptedStrings[1] = StringDecoder7.F("\u055e\u0581\u055f\u0542\u0542\u0583\u0548\u056b\u057e\u058f\u055b\u0590\u057d\u055e\u0583\u0598\u0586\u0556\u0599\u0599\u0555\u0568\u056a\u056d\u055b\u0558\u055d\u0559\u055f\u057c\u055f\u0587", (byte) 83, 70);
                        encryptedStrings[2] = StringDecoder7.D("\u04df\u051e\u0520\u0503\u0501\u0523\u0521\u0529\u0508\u0521\u0519\u0500\u0506\u050e\u052b\u0517\u052f\u0535\u0502\u0538\u0523\u052c\u050b\u04fc\u050c\u053f\u051a\u0537\u0543\u04fd\u0517\u0533\u0540\u0528\u0538\u0513\u0501\u051c\u0539\u054d\u0505\u052c\u0549\u051b\u0533\u051d\u0533\u0535\u0523\u0517\u0546\u052a\u0551\u055a\u0521\u0522", (byte) 83, 68);
                        encryptedStrings[3] = StringDecoder7.B("\u0190\u016d\u0158\u016b\u0182\u01a1\u015b\u0157\u0191\u0159\u0188\u0174\u0189\u0181\u018c\u0198\u0164\u0177\u0166\u016f\u019d\u01b0\u0183\u01a5\u01ac\u01a7\u01b9\u0191\u01a7\u01ae\u0194\u0174\u017b\u01a7\u0192\u0173\u01c3\u01c3\u01b1\u01ba\u01ae\u01b6\u01c5\u01bc\u0195\u01c3\u0195\u01a7\u0197\u01cf\u0182\u01a4\u01ba\u01d1\u0198\u0199", (byte) 83, 66);
                        encryptedStrings[4] = StringDecoder7.C("\u04e0\u0510\u0516\u04ea\u04e3\u04e8\u04eb\u0525\u0519\u052e\u051d\u04ff\u0510\u0500\u0514\u051e\u04e9\u0512\u0522\u0506\u0514\u0508\u053d\u053e\u0514\u0536\u053f\u052d\u050f\u052f\u0538\u0512\u0520\u0511\u0528\u054b\u0524\u050c\u0548\u052c\u0518\u0531\u0525\u0516", (byte) 83, 67);
                        encryptedStrings[5] = StringDecoder7.B("\u0156\u0195\u0197\u017a\u0178\u019a\u0198\u01a0\u017f\u0198\u0190\u0177\u017d\u0185\u01a2\u018e\u01a6\u01ac\u0179\u01af\u019a\u01a5\u0184\u01b5\u01a2\u016d\u0185\u0190\u0171\u0190\u0192\u0187\u0175\u019f\u0195\u0193\u01b5\u0193\u018f\u018d\u017f\u01b6\u01a6\u01c9\u01c5\u01ab\u01a8\u01a1\u018b\u01c8\u01c3\u01ae\u01bb\u019b\u0198\u0199", (byte) 83, 66);
                        encryptedStrings[6] = StringDecoder7.C("\u0504\u04f8\u0525\u0517\u04e1\u04e4\u0502\u050f\u0521\u0511\u050a\u052c\u050c\u0502\u0506\u0506\u0509\u052a\u0516\u050f\u04fb\u0508\u0525\u04f4\u052f\u0533\u051e\u0530\u051b\u04fb\u051b\u04ff\u0500\u0538\u0536\u0533\u053b\u0509\u0539\u0537\u050e\u0507\u050c\u0516", (byte) 83, 67);
                        encryptedStrings[7] = StringDecoder7.F("\u0543\u0583\u0577\u057c\u0562\u0576\u0564\u056e\u0559\u058f\u0569\u055d\u0591\u0569\u0551\u0581\u0593\u058d\u0583\u0574\u058b\u0599\u057c\u0557\u0571\u0575\u05a3\u058f\u059b\u0579\u0580\u0562", (byte) 83, 70);
                        encryptedStrings[8] = StringDecoder7.E("\u0543\u0583\u0577\u057c\u0562\u0576\u0564\u056e\u0559\u058f\u0569\u055d\u0591\u0569\u0551\u0581\u0593\u058d\u0583\u0574\u058b\u0596\u057d\u0587\u056b\u0572\u055c\u05a2\u05a5\u0572\u0594\u0593\u0596\u057b\u0574\u0580\u05aa\u059e\u0565\u058a\u056e\u0592\u057f\u05ae\u0587\u059f\u058f\u05aa\u05b6\u05a8\u05a4\u0571\u05ac\u05bb\u0582\u0583", (byte) 83, 69);
                        encryptedStrings[9] = StringDecoder7.D("\u0522\u04e4\u0525\u04e8\u0526\u0518\u052b\u04ee\u04fa\u04ec\u052b\u0525\u0534\u050b\u04e7\u050b\u050a\u0523\u0507\u04f2\u0537\u0518\u0536\u0517\u052d\u050c\u0541\u0512\u0500\u051f\u0517\u0542\u0531\u051f\u0513\u0540\u050b\u0527\u0541\u053f\u0521\u054a\u0510\u0516", (byte) 83, 68);
                        encryptedStrings[10] = StringDecoder7.F("\u0565\u057f\u056a\u058a\u054c\u054c\u0584\u0547\u0546\u054c\u0569\u057d\u056d\u0561\u057e\u0556\u058d\u0587\u0583\u056e\u0593\u059b\u0562\u0563", (byte) 83, 70);
                        encryptedStrings[11] = StringDecoder7.E("\u057e\u0571\u0588\u0555\u0583\u0558\u055b\u0557\u0547\u055a\u0585\u056a\u0561\u058d\u0555\u0581\u0590\u0574\u056c\u0563\u0597\u057c\u059a\u058d\u0569\u0578\u0573\u055f\u0562\u0563\u05a3\u057c", (byte) 83, 69);
                        encryptedStrings[12] = StringDecoder7.B("\u015a\u019a\u017d\u018f\u0194\u0191\u018c\u0192\u0173\u01a7\u0188\u0179\u0178\u0193\u019c\u017e\u01a0\u0169\u0184\u01b2\u0170\u0165\u0166\u0194\u0186\u0184\u01a3\u01b1\u01a4\u01ac\u0192\u0195\u017a\u01bb\u01a9\u01b8\u017a\u01ac\u01a2\u019c\u01bd\u01c3\u0198\u018d", (byte) 83, 66);
                        encryptedStrings[13] = StringDecoder7.C("\u04e5\u04fb\u0519\u0518\u050b\u0504\u0529\u052c\u050a\u052a\u051a\u04ed\u050b\u051e\u0526\u0530\u04f6\u0516\u04f7\u04fa\u0503\u0504\u0501\u0502", (byte) 83, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u0167\u016c\u0188\u0177\u01a3\u016d\u0175\u019b\u0187\u0196\u017b\u0189\u0161\u01a0\u01ad\u016d\u0186\u0169\u01a4\u016f\u0164\u01af\u01a7\u0167\u01af\u01a1\u01a2\u0186\u0179\u01a8\u01b1\u0196", (byte) 83, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u0517\u04ff\u0517\u0507\u04eb\u051a\u051d\u0525\u051b\u050c\u04e3\u0522\u051d\u04e6\u0506\u050b\u04f0\u0519\u04ef\u0510\u0517\u04fb\u0505\u0509\u04fd\u050f\u0535\u052f\u0531\u0513\u0517\u053b", (byte) 83, 68);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, with no wrapper. Inside the static
            // initializer it reaches the JVM as ExceptionInInitializerError, or as itself if it is
            // already an Error.
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap for the linked string call sites; binds each site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class from a byte-array name and a descriptor
            // resolved with this class's loader. It adapts the method with asType to the type the
            // call site requests and returns it in a MutableCallSite, so each site gets its own
            // target.
            return new MutableCallSite(lookup.findStatic(ServerState.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0532\u0554\u0556\u0536\u055a\u0579\u0571\u0587\u0573\u0542\u0580\u0576\u0584\u057e\u0547\u056c\u058e\u058d\u0585\u058b\u0585\u055a",
                    (byte) 78, 70), ServerState.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message appends the requested site name and method type, which are the
            // only places the name argument is used in this method.
            throw new RuntimeException(StringDecoder7.D("\u0502\u050f\u050e\u04d1\u0511\u050d\u0508\u0511\u051c\u050b\u04d8\u0516\u051a\u0513\u0516\u051c\u04de\u0873\u086e\u087a\u0876\u0857\u0849\u086c\u087c\u086c\u04f3",
                    (byte) 78, 68) + name + StringDecoder7.F("\u0544", (byte) 78, 70)
                    + type.toString(), e);
        }
    }

    /**
     * Must be called before runSync, runAsync, runSyncWith or runAsyncWith, and before kick is
     * used off the primary thread. A later call replaces the scheduler for every subsequent task.
     */
    public static void setScheduler(AbstractPluginLoader schedulerIn) {
        scheduler = schedulerIn;
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable propagates untouched,
     * checked or not. The RuntimeException return type only lets callers write throw
     * sneakyThrow(x).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lazily links call site slot 0 and invokes its target with the table index and key, returning
     * the string that a() yields. Each of linkedString0 to linkedString13 follows this pattern
     * with its own slot.
     */
    private static String linkedString0(int siteIndex, long selectorOr) {
        // Slot 1 holds the bootstrap handle, so the string sites use slots 0 and 2 through 14,
        // which fills the 15-slot array.
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                // Only a LinkageError is caught and stored. site() turns other bootstrap failures
                // into BootstrapMethodError, which is itself a LinkageError, so every failure is
                // cached as an error.
                cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError thrown) {
                // The failure is kept in the slot, so every later call rethrows that same error
                // from cell.get() instead of retrying the link.
                cell = LinkageCell.keep(0, null, thrown);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) to String. The cast to String and the
            // two argument types here match the type that site() checked against callSiteType().
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, selectorOr);
        } catch (Throwable t) {
            // Passes on anything thrown by a() or the link, such as BadPaddingException, unchanged
            // and without a wrapper.
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Resolves the static bootstrap method c once and caches the handle, or the failure, in slot 1
     * for all string sites.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell outcome = LinkageCell.cells.get(1);
        if (outcome == null) {
            try {
                // The lookup uses bootstrapType(), which must match c's declared signature of
                // (Lookup, String, MethodType) returning Object.
                outcome = LinkageCell.keep(1, MethodHandles.lookup().findStatic(ServerState.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException thrown) {
                // A ReflectiveOperationException is converted into the matching LinkageError
                // before caching, so get() can rethrow it unchecked.
                outcome = LinkageCell.keep(1, null, LinkageCell.failure(thrown));
            }
            catch (LinkageError linkageError) {
                outcome = LinkageCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) outcome.get();
    }

    /**
     * The signature c is looked up with: Lookup, String and MethodType arguments, returning
     * Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * The exact type each string call site must have: int and long arguments returning String,
     * matching a(int, long).
     */
    private static MethodType callSiteType() {
        Class<?>[] params = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Slot 2. The name passed to the bootstrap repeats across some methods, but c uses the name
     * only in its error message; each method still links through its own slot.
     */
    private static String linkedString1(int siteIndex, long selectorOr) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(2, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, selectorOr);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 3; the same lazy link, cached failure and exact invoke as linkedString0.
     */
    private static String linkedString2(int siteIndex, long selectorOr) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(3, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, selectorOr);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 4; its result is the class name passed to Class.forName in the static initializer.
     */
    private static String linkedString3(int siteIndex, long selectorOr) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", callSiteType()), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(4, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, selectorOr);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 5; its result names the Server method used for getSpigotMethod.
     */
    private static String linkedString4(int siteIndex, long selectorOr) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", callSiteType()), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(5, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, selectorOr);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 6; its result names the method looked up on the spigot class.
     */
    private static String linkedString5(int siteIndex, long selectorOr) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", callSiteType()), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(6, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, selectorOr);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 7; its result is the field name passed to getField.
     */
    private static String linkedString6(int siteIndex, long selectorOr) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", callSiteType()), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(7, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, selectorOr);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 8; its result is the class name for the settings field lookup.
     */
    private static String linkedString7(int siteIndex, long selectorOr) {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", callSiteType()), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(8, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, selectorOr);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 9; used by nameUuid, so the first UUID request also links this site.
     */
    private static String linkedString8(int siteIndex, long selectorOr) {
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(9, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, selectorOr);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 10; used only when the reflective online-players call fails.
     */
    private static String linkedString9(int siteIndex, long selectorOr) {
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(10, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, selectorOr);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 11; used only when reading the setting field throws.
     */
    private static String linkedString10(int siteIndex, long selectorOr) {
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(11, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, selectorOr);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 12; its result is the first configuration key read by hasConfigFlag.
     */
    private static String linkedString11(int siteIndex, long selectorOr) {
        LinkageCell cell = LinkageCell.cells.get(12);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(12, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, selectorOr);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 13; its result is the second configuration key read by hasConfigFlag.
     */
    private static String linkedString12(int siteIndex, long selectorOr) {
        LinkageCell cell = LinkageCell.cells.get(13);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(13, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, selectorOr);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 14, the last of the 15 slots; it builds the error message in hasConfigFlag.
     */
    private static String linkedString13(int siteIndex, long selectorOr) {
        LinkageCell cell = LinkageCell.cells.get(14);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(14, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(siteIndex, selectorOr);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, never read through anything
     * but get(), and is immutable once built.
     */
    private static final class LinkageCell {
        /**
         * Fifteen slots: slot 1 for the bootstrap handle, and slots 0 and 2 to 14 for the fourteen
         * string sites.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new cell only into an empty slot. Racing threads that link
         * the same site all return whichever cell landed first, so each slot is set at most once.
         */
        static LinkageCell keep(int siteIndex, Object value, LinkageError error) {
            cells.compareAndSet(siteIndex, null, new LinkageCell(value, error));
            return cells.get(siteIndex);
        }

        /**
         * Rethrows the stored error on each call, so a failed link fails the same way every time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with the lookup, name and type, then checks the result. args[2] must
         * be the expected MethodType for the cast below to succeed.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            Object result;
            try {
                result = bootstrap.invokeWithArguments(args);
                // The ClassCastException and WrongMethodTypeException thrown here are not Errors,
                // so the last catch wraps them in BootstrapMethodError.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite)result;
                MethodType expectedType = (MethodType)args[2];
                // Compares the target's full type with equals, so a target typed, for example,
                // (int, long) returning Object is rejected rather than adapted.
                if (!site.getTarget().type().equals(expectedType)) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error e) {
                // Errors, including an existing BootstrapMethodError, are rethrown as they are
                // instead of being wrapped a second time.
                throw e;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Calls a bootstrap that must take a Lookup as its first of at least two parameters. It
         * then converts the returned value to the Class given in args[2] through an identity
         * handle, so a value of the wrong type fails here.
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                // The shape check runs before the bootstrap is invoked, so a bootstrap without a
                // leading Lookup parameter fails with no side effects from calling it.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> target = (Class<?>)args[2];
                Object raw = bootstrap.invokeWithArguments(args);
                // invoke adapts raw to the identity handle's type, so a mismatched reference type
                // raises ClassCastException, which is wrapped as BootstrapMethodError.
                return MethodHandles.identity(target).invoke(raw);
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError the JVM would raise for the same fault
         * during linking.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            // An existing LinkageError cause is returned as it is, with no new error built.
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError)reflective.getCause();
            }
            LinkageError created = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                created = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                created = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                created = new NoSuchFieldError(reflective.getMessage());
            }
            // Example: a NoSuchMethodException without a cause becomes a NoSuchMethodError whose
            // cause is that exception. With a cause present, the cause is attached instead.
            Throwable cause = reflective.getCause() == null ? reflective : reflective.getCause();
            created.initCause(cause);
            return created;
        }

        /**
         * Same unchecked rethrow as sneakyThrow: the throwable leaves unchanged, and the return
         * type only serves throw statements at call sites.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }
}
