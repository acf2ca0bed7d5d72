/*
 * Static helpers that link the login code to the Bukkit server: running tasks through a scheduler,
 * kicking players, deriving name-based UUIDs, listing online players and reading two boolean
 * switches by reflection. The static block computes a set of numeric seeds, fills an encoded
 * string table and resolves the reflective members once, storing them in final fields. Every
 * method or class name and error text it needs comes from that table: each resolveStringN call
 * links a MutableCallSite through the bootstrap method c, whose target is a. That target
 * Base64-decodes and DES-decrypts one table entry and memoizes it in decodedCache. The
 * CallSiteCache cells keep each linked site or its linkage error, so linking happens at most once
 * per cell and a failure is rethrown on every later use.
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

public class ServerBridge {

    /**
     * Non-null only when the direct getOnlinePlayers call in the static block threw;
     * getOnlinePlayers2 picks its path by testing this for null.
     */
    private static final Method onlinePlayersMethod;
    /**
     * If the holder class or this lookup fails, both this and configurationMethod stay null; if
     * only the configuration lookup fails, this one is kept, which is why isConfigFlagSet checks
     * both.
     */
    private static final Method serverAccessorMethod;
    private static final Method configurationMethod;
    /**
     * Read with getBoolean(null), so it must be a static boolean field; null when its class or
     * name cannot be resolved, and isFlagFieldSet then answers false.
     */
    private static final Field flagField;
    /**
     * Must be set through setScheduler before any run* method is called, since each of them
     * dereferences it.
     */
    private static LoginBootstrap2 scheduler;

    /**
     * Memo of decoded strings, one slot per table index; a slot stays null until a decodes that
     * index for the first time.
     */
    private static String[] decodedCache;
    /**
     * Base64 text that a decodes; filled by initEncodedStrings before any resolveString call can
     * reach a.
     */
    private static String[] encodedStrings;
    private static long desKeySeed;

    /**
     * These four ints are only tested against zero to build the boolean passed to dispatch; their
     * values are worked out in the static block.
     */
    private static int syncRunnableFlag;
    private static int asyncRunnableFlag;
    private static int syncConsumerFlag = Integer.reverse(0);
    private static int asyncConsumerFlag;

    /**
     * All six evaluate to 0 and only size empty Object[] and Class[] arrays for zero-argument
     * invoke and getMethod calls.
     */
    private static int noInvokeArgs0;
    private static int noInvokeArgs1;
    private static int noInvokeArgs2;
    private static int noParamCount0;
    private static int noParamCount1;
    private static int noParamCount2;

    /**
     * Seed groups hold an int table index and long parts; callers pass the index plus the XOR of
     * two long parts, or a single part, to a resolveString method.
     */
    private static int errorSeedA;
    private static long errorSeedB;
    private static long errorSeedC;
    private static int errorSeedD;
    private static long errorSeedE;
    private static long errorSeedF;

    private static int uuidPrefixSeedA;
    private static int uuidPrefixSeedB;
    private static long uuidPrefixSeedC;

    /**
     * Only the low bit of these result fields is read, through (x & 1) != 0.
     */
    private static int flagTrueResult;
    private static int flagFalseResult;

    private static int messageSeedA;
    private static int messageSeedB;
    private static long messageSeedC;

    private static int keySeedA;
    private static long keySeedB;
    private static long keySeedC;
    private static int keySeedD;
    private static int keySeedE;
    private static long keySeedF;

    private static int configTrueResult;
    private static int configFalseResult;
    private static int unsupportedResult;
    private static int noApiResult;

    /**
     * Both counts evaluate to 13, matching indices 0 to 12 written by initEncodedStrings.
     */
    private static int decodedCacheSize;
    private static int encodedStringCount;

    private static int lookupSeedA;
    private static long lookupSeedB;
    private static long lookupSeedC;

    private static int unsupportedSeedA;
    private static long unsupportedSeedB;
    private static long unsupportedSeedC;

    private static int classSeedA;
    private static int classSeedB;
    private static long classSeedC;

    private static int methodSeedA;
    private static long methodSeedB;
    private static long methodSeedC;
    private static int methodSeedD;
    private static long methodSeedE;
    private static long methodSeedF;

    private static int fieldClassSeedA;
    private static long fieldClassSeedB;

    private static int fieldNameSeedA;
    private static long fieldNameSeedB;
    private static long fieldNameSeedC;

    static {
        // Worked values: reverse(0) is 0, so syncRunnableFlag and syncConsumerFlag are 0. For
        // asyncConsumerFlag, 32768 >>> 15 is 1 and 32768 << 17 overflows to 0, giving 1.
        // reverse(MIN_VALUE) moves bit 31 to bit 0, giving 1. Both sync methods therefore pass
        // false to dispatch and both async methods pass true.
        syncRunnableFlag = Integer.reverse(0);
        asyncConsumerFlag = 32768 >>> 15 | 32768 << -15;
        asyncRunnableFlag = Integer.reverse(Integer.MIN_VALUE);
        // Shifting or rotating 0 always yields 0, so every noInvokeArgs and noParamCount field
        // ends up 0.
        noInvokeArgs0 = 0 >>> 153 | 0 << -153;
        errorSeedA = 0 >>> 111 | 0 << -111;
        errorSeedB = Long.reverse(-2239471571314155021L);
        errorSeedC = Long.reverse(-8214565720323784704L);
        uuidPrefixSeedA = Integer.reverse(Integer.MIN_VALUE);
        // Rotating -1 leaves -1, and & ~0 changes nothing, so uuidPrefixSeedA & uuidPrefixSeedB
        // equals uuidPrefixSeedA. The same holds for the message, key and class pairs, whose
        // second int is also -1.
        uuidPrefixSeedB = (-1 >>> 197 | -1 << -197) & ~0;
        uuidPrefixSeedC = Long.reverse(7992706782071611891L);
        flagTrueResult = Integer.reverse(Integer.MIN_VALUE);
        flagFalseResult = Integer.reverse(0);
        messageSeedA = 32 >>> 4 | 32 << ~4 + 1;
        messageSeedB = Integer.reverse(-1);
        messageSeedC = Long.reverse(7992706782071611891L);
        noInvokeArgs1 = Integer.reverse(0);
        noInvokeArgs2 = (0 >>> 216 | 0 << ~216 + 1) & ~0;
        keySeedA = Integer.reverse(-1073741824);
        keySeedB = Long.reverse(-2239471571314155021L);
        keySeedC = Long.reverse(-8214565720323784704L);
        keySeedD = 2097152 >>> 19 | 2097152 << -19;
        keySeedE = Integer.reverse(-1);
        keySeedF = Long.reverse(7992706782071611891L);
        // Java masks int shift distances to their low five bits. 4 >>> 226 is therefore 4 >>> 2 =
        // 1, and 4 << -226 is 4 << 30, which overflows to 0, so configTrueResult is 1. The three
        // fields after it are 0, which means every fallback answer in isConfigFlagSet is false.
        configTrueResult = (4 >>> 226 | 4 << ~226 + 1) & ~0;
        configFalseResult = 0 >>> 76 | 0 << -76;
        unsupportedResult = 0 >>> 126 | 0 << ~126 + 1;
        errorSeedD = Integer.reverse(-1610612736);
        errorSeedE = Long.reverse(-2239471571314155021L);
        errorSeedF = Long.reverse(-8214565720323784704L);
        noApiResult = (0 >>> 61 | 0 << -61) & ~0;
        decodedCacheSize = Integer.reverse(-1342177280);
        encodedStringCount = 1744830464 >>> 91 | 1744830464 << -91;
        // Example: reverse(0x60000000) moves bits 30 and 29 to bits 1 and 2, so lookupSeedA is 6,
        // the table index of the players method name.
        lookupSeedA = Integer.reverse(1610612736);
        lookupSeedB = Long.reverse(-2239471571314155021L);
        lookupSeedC = Long.reverse(-8214565720323784704L);
        noParamCount0 = 0 >>> 134 | 0 << -134;
        unsupportedSeedA = Integer.reverse(-536870912);
        unsupportedSeedB = Long.reverse(-2239471571314155021L);
        unsupportedSeedC = Long.reverse(-8214565720323784704L);
        classSeedA = Integer.reverse(268435456);
        classSeedB = -1 >>> 232 | -1 << -232;
        classSeedC = Long.reverse(7992706782071611891L);
        methodSeedD = (-2147483644 >>> 255 | -2147483644 << -255) & ~0;
        methodSeedE = Long.reverse(-2239471571314155021L);
        methodSeedF = Long.reverse(-8214565720323784704L);
        noParamCount1 = 0 >>> 215 | 0 << -215;
        methodSeedA = Integer.reverse(1342177280);
        methodSeedB = Long.reverse(-2239471571314155021L);
        methodSeedC = Long.reverse(-8214565720323784704L);
        noParamCount2 = Integer.reverse(0);
        fieldClassSeedA = Integer.reverse(-805306368);
        fieldClassSeedB = Long.reverse(7992706782071611891L);
        fieldNameSeedA = (3 >>> 158 | 3 << -158) & ~0;
        fieldNameSeedB = Long.reverse(-2239471571314155021L);
        fieldNameSeedC = Long.reverse(-8214565720323784704L);
        // The arrays must be allocated and initEncodedStrings must run before the reflective
        // lookups below, because each resolveString call ends in a, which indexes both arrays;
        // reordering would make class initialization fail.
        decodedCache = new String[decodedCacheSize];
        encodedStrings = new String[encodedStringCount];
        initEncodedStrings();

        // Fall back to a reflective lookup when getOnlinePlayers() cannot be called directly
        Method playersMethod = null;
        try {
            // Any Throwable from this direct call, not only reflective errors, switches
            // getOnlinePlayers2 to the reflective path.
            Bukkit.getServer().getOnlinePlayers();
        } catch (Throwable e) {
            try {
                playersMethod = Server.class.getMethod(resolveString0(lookupSeedA, lookupSeedB ^ lookupSeedC),
                        new Class[noParamCount0]);
            } catch (Throwable e1) {
                // Throwing here aborts class initialization; the JVM reports it as
                // ExceptionInInitializerError, and later uses of the class fail with
                // NoClassDefFoundError.
                throw new UnsupportedOperationException(
                        resolveString1(unsupportedSeedA, unsupportedSeedB ^ unsupportedSeedC), e1);
            }
        }
        onlinePlayersMethod = playersMethod;

        Method configMethod = null;
        Method accessorMethod = null;
        try {
            // The three lookups run in order: holder class, accessor on Server, then the
            // configuration method on the holder class. A failure skips the later steps and leaves
            // their variables null.
            Class<?> holderClass = Class.forName(resolveString2(classSeedA & classSeedB, classSeedC));
            accessorMethod = Server.class.getMethod(resolveString3(methodSeedD, methodSeedE ^ methodSeedF),
                    new Class[noParamCount1]);
            configMethod = holderClass.getMethod(resolveString4(methodSeedA, methodSeedB ^ methodSeedC),
                    new Class[noParamCount2]);
        } catch (ReflectiveOperationException e) {
            // optional API; both methods stay null when unavailable
        }
        serverAccessorMethod = accessorMethod;
        configurationMethod = configMethod;

        Field field;
        try {
            // getField only finds public fields, including inherited ones; any
            // ReflectiveOperationException, such as a missing class or field, leaves flagField
            // null.
            field = Class.forName(resolveString6(fieldClassSeedA, fieldClassSeedB))
                    .getField(resolveString5(fieldNameSeedA, fieldNameSeedB ^ fieldNameSeedC));
        } catch (ReflectiveOperationException e) {
            field = null;
        }
        flagField = field;
    }

    public static void runSync(Runnable task) {
        // Evaluates to dispatch(false, task); the async twins pass true. What the flag selects is
        // decided inside dispatch.
        scheduler.getCoreData().dispatch(syncRunnableFlag != 0, task);
    }

    public static void runSyncConsumer(Consumer<LoginSession> task) {
        scheduler.getCoreData().dispatch(syncConsumerFlag != 0, task);
    }

    public static void runAsync(Runnable task) {
        scheduler.getCoreData().dispatch(asyncRunnableFlag != 0, task);
    }

    public static void runAsyncConsumer(Consumer<LoginSession> task) {
        scheduler.getCoreData().dispatch(asyncConsumerFlag != 0, task);
    }

    public static void setScheduler(LoginBootstrap2 scheduler) {
        ServerBridge.scheduler = scheduler;
    }

    /**
     * The returned future completes with null once the kick has run, or at once when the player is
     * already offline; it never carries a failure set by this method.
     */
    public static CompletableFuture<Void> kickPlayer(Player player, String reason) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        if (player.isOnline()) {
            // On the primary thread the kick runs inline, so the future is already done on return.
            // From any other thread the kick is handed to runSync and the future completes only
            // when that task runs.
            if (Bukkit.getServer().isPrimaryThread()) {
                player.kickPlayer(reason);
                future.complete(null);
            } else {
                ServerBridge.runSync(() -> {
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
     * nameUUIDFromBytes builds a version 3 (MD5) UUID from the UTF-8 bytes of the table prefix
     * plus the name. The same name always maps to the same UUID, and names differing only in
     * letter case map to different ones.
     */
    public static UUID uuidFromName(String name) {
        return UUID.nameUUIDFromBytes((resolveString7(uuidPrefixSeedA & uuidPrefixSeedB, uuidPrefixSeedC) + name)
                .getBytes(StandardCharsets.UTF_8));
    }

    public static Collection<? extends Player> getOnlinePlayers2() {
        if (onlinePlayersMethod == null) {
            return Bukkit.getServer().getOnlinePlayers();
        }
        try {
            // The reflective result is cast to Player[] before PlayerCollector.collect sees it. A
            // method returning anything else raises ClassCastException, which the catch below does
            // not handle.
            return PlayerCollector.collect(
                    (Player[]) onlinePlayersMethod.invoke(Bukkit.getServer(), new Object[noInvokeArgs0]));
        } catch (ReflectiveOperationException e) {
            // Reached on IllegalAccessException or InvocationTargetException from invoke; the
            // original exception is kept as the cause.
            throw new RuntimeException(resolveString12(errorSeedA, errorSeedB ^ errorSeedC), e);
        }
    }

    public static boolean isFlagFieldSet() {
        try {
            // flagTrueResult & 1 is 1 and flagFalseResult & 1 is 0, so this returns the field's
            // own value, and false when flagField is null.
            return (flagField != null && flagField.getBoolean(null))
                    ? (flagTrueResult & 1) != 0 : (flagFalseResult & 1) != 0;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(resolveString8(messageSeedA & messageSeedB, messageSeedC), e);
        }
    }

    public static boolean isConfigFlagSet() {
        // With either reflective member missing the answer is noApiResult != 0, which is false.
        if (serverAccessorMethod == null || configurationMethod == null) {
            return noApiResult != 0;
        }
        try {
            // The accessor runs on the current server, and its result is the receiver for
            // configurationMethod. A result that is not a YamlConfiguration fails the cast with an
            // uncaught ClassCastException.
            Object handle = serverAccessorMethod.invoke(Bukkit.getServer(), new Object[noInvokeArgs1]);
            YamlConfiguration config = (YamlConfiguration) configurationMethod.invoke(handle,
                    new Object[noInvokeArgs2]);
            // Either of the two table keys being true yields true; Bukkit's getBoolean(path)
            // returns false for an absent key.
            return (config.getBoolean(resolveString9(keySeedA, keySeedB ^ keySeedC))
                    || config.getBoolean(resolveString10(keySeedD & keySeedE, keySeedF)))
                    ? (configTrueResult & 1) != 0 : (configFalseResult & 1) != 0;
        } catch (ReflectiveOperationException e) {
            // Method.invoke wraps anything the target throws in InvocationTargetException, whose
            // getCause is that exception. An UnsupportedOperationException from either call is
            // reported as false instead of failing.
            if (e.getCause() instanceof UnsupportedOperationException) {
                return unsupportedResult != 0;
            }
            throw new RuntimeException(resolveString11(errorSeedD, errorSeedE ^ errorSeedF), e);
        }
    }

    /**
     * Called once from the static block; it fills encodedStrings before any resolveString call
     * runs.
     */
    private static void initEncodedStrings() {
        try {
            desKeySeed = -3492580160929802489L;
            long desKey = desKeySeed ^ 0x90201bb91e3905e9L;
            String transform = new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8);
            // If the provider lacks the requested algorithm, getInstance throws; the catch below
            // rethrows that unchanged, so class initialization fails.
            Cipher cipher = Cipher.getInstance(transform);
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key is split big-endian: byte i is (key << 8i) >>> 56. Example:
            // 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) ((desKey << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With scheme at 1 the loop body runs once with i = 0, so case 0 writes every index
            // from 0 to 12.
            int scheme = 1;
            for (int i = 0; i < scheme; i++) {
                switch (i) {
                    case 0:
                        // Each entry comes from a StringDecoder7 method given an encoded literal
                        // and two small numbers; the result must be valid Base64, because a passes
                        // it straight to Base64.getDecoder().
                        encodedStrings[0] = StringDecoder7.C("\u0464\u0452\u042e\u0452\u044f\u0469\u0451\u0470\u044a\u0464\u047d\u047d\u044f\u044e\u045e\u0460\u0482\u0474\u043f\u0450\u0452\u0476\u0489\u0477\u045c\u0449\u0463\u0477\u0479\u0461\u0470\u0491\u047b\u0485\u0470\u0484\u0498\u0465\u048d\u0484\u048c\u0491\u047c\u0492\u0479\u049f\u0493\u0495\u0493\u0497\u045f\u0466\u04a1\u0479\u04a6\u047b\u0474\u0498\u0476\u048b\u049d\u04a3\u04af\u049f\u0481\u0484\u0480\u0491\u0484\u048f\u04b4\u0477\u0490\u0488\u0478\u0482", (byte) 23, 67);
                        encodedStrings[1] = StringDecoder7.A("\u0117\u0112\u0117\u0100\u00fc\u011a\u0128\u0104\u012f\u0126\u0125\u010a\u0127\u011d\u00f4\u00f4\u0131\u0118\u0106\u0117\u013a\u0113\u0100\u0101", (byte) 23, 65);
                        encodedStrings[2] = StringDecoder7.E("\u053d\u052b\u0507\u052b\u0528\u0542\u052a\u0549\u0523\u053d\u0554\u052a\u0547\u0543\u0511\u052d\u052b\u0553\u0519\u0533\u051b\u055a\u0560\u054d\u0551\u053c\u0554\u0561\u0524\u0531\u053c\u0560\u0537\u053a\u0548\u0562\u053d\u053b\u0550\u054e\u0568\u0531\u0572\u0544\u0533\u0563\u0556\u054c\u0552\u054f\u0557\u0574\u0572\u056f\u0546\u0547", (byte) 23, 69);
                        encodedStrings[3] = StringDecoder7.B("\u00d8\u00e4\u00de\u0106\u0101\u0116\u0123\u0127\u0120\u010b\u00fb\u00f1\u0124\u00ec\u0109\u012f\u00f5\u0124\u0131\u0125\u00f2\u0118\u011d\u010c\u00f9\u0117\u0113\u00fc\u013a\u0113\u0137\u012f\u0143\u00f9\u0143\u0100\u0118\u0135\u011e\u0128\u012c\u0142\u0149\u010a\u0130\u0143\u0131\u0155\u0123\u014b\u0147\u012a\u0157\u0149\u0120\u0121", (byte) 23, 66);
                        encodedStrings[4] = StringDecoder7.A("\u0120\u0128\u011a\u0104\u00f8\u0127\u00fa\u0109\u010b\u0101\u011b\u0111\u011b\u0133\u0134\u0112\u0128\u0120\u00f8\u00f9\u0134\u0109\u00f6\u010c\u0115\u011c\u0108\u010a\u0140\u00fa\u013e\u00fc\u013e\u0107\u011e\u0111\u0127\u0113\u0123\u0121\u0125\u010e\u0120\u0115", (byte) 23, 65);
                        encodedStrings[5] = StringDecoder7.B("\u0117\u0105\u00e1\u0105\u0102\u011c\u0104\u0123\u00fd\u0117\u012e\u0104\u0121\u011d\u00eb\u0107\u0105\u012d\u00f3\u010d\u00f5\u0138\u0111\u011a\u0139\u0129\u0115\u00fe\u011b\u0122\u011a\u0121\u0132\u0140\u0138\u014a\u013b\u0144\u0135\u0128\u013c\u011f\u010f\u0125\u010f\u0125\u014f\u0143\u014e\u0135\u0132\u0148\u0152\u0149\u0120\u0121", (byte) 23, 66);
                        encodedStrings[6] = StringDecoder7.C("\u0465\u042d\u042f\u045e\u0477\u0469\u0430\u0431\u047b\u0458\u0454\u044f\u044d\u043c\u0441\u044d\u0473\u0463\u0471\u0459\u043f\u0468\u0488\u0445\u047d\u0443\u0446\u044b\u0449\u0470\u0468\u044b", (byte) 23, 67);
                        encodedStrings[7] = StringDecoder7.E("\u053e\u0506\u0508\u0537\u0550\u0542\u0509\u050a\u0554\u0531\u052d\u0528\u0526\u0515\u051a\u0526\u054c\u053c\u054a\u0532\u0518\u054a\u054c\u051d\u0544\u0554\u055f\u0546\u051f\u0535\u0539\u0547\u0557\u0558\u054a\u055a\u0559\u0545\u052b\u0529\u055c\u055e\u052d\u053b", (byte) 23, 69);
                        encodedStrings[8] = StringDecoder7.A("\u00e3\u00dd\u00fb\u012a\u00f5\u012a\u0119\u0108\u0127\u0123\u00e9\u00e8\u010c\u0112\u0124\u0125\u0106\u0128\u0139\u0118\u0138\u012e\u0105\u0136\u0106\u00ff\u0112\u013b\u010c\u0141\u0116\u0130\u0115\u013d\u0100\u0133\u0145\u0123\u010a\u0104\u0127\u010e\u011c\u0115", (byte) 23, 65);
                        encodedStrings[9] = StringDecoder7.D("\u0443\u0449\u042b\u0442\u044e\u046a\u0467\u0462\u042d\u0465\u047b\u0442", (byte) 23, 68);
                        encodedStrings[10] = StringDecoder7.C("\u0464\u042d\u0427\u0446\u0445\u0457\u0468\u044c\u0479\u045c\u045d\u0470\u047a\u0475\u0453\u047d\u045c\u0451\u0476\u0459\u0477\u0460\u044d\u044e", (byte) 23, 67);
                        encodedStrings[11] = StringDecoder7.A("\u00f2\u0120\u011b\u00e7\u0126\u00fb\u0121\u0103\u0118\u0106\u00fc\u0126\u010c\u010a\u00f4\u0108\u0109\u0132\u0136\u0126\u013a\u0133\u00f3\u0108\u011d\u00f1\u010e\u011f\u0102\u010b\u013e\u011e\u0106\u013c\u0135\u013c\u0107\u0119\u0120\u0103\u013a\u0125\u014e\u0115", (byte) 23, 65);
                        encodedStrings[12] = StringDecoder7.E("\u050c\u0523\u0520\u050c\u0518\u0507\u051e\u0523\u0546\u0522\u0511\u051b", (byte) 23, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("\u0464\u0452\u042e\u0452\u044f\u0469\u0451\u0470\u044a\u0464\u047d\u047d\u044f\u044e\u045e\u0460\u0482\u0474\u043f\u0450\u0452\u0476\u0489\u0477\u045c\u0449\u0463\u0477\u0479\u0461\u0470\u0491\u047b\u0485\u0470\u0484\u0498\u0465\u048d\u0484\u048c\u0491\u047c\u0492\u0479\u049f\u0493\u0495\u0493\u0497\u045f\u0466\u04a1\u0479\u04a6\u047b\u0474\u0498\u0476\u048b\u049d\u04a3\u04af\u049f\u0486\u048c\u04ae\u049f\u0490\u0483\u0495\u048a\u0472\u049b\u0489\u0482", (byte) 23, 67);
                        encodedStrings[1] = StringDecoder7.F("\u053d\u0538\u053d\u0526\u0522\u0540\u054e\u052a\u0555\u054c\u0548\u0517\u050f\u0523\u0550\u054b\u0553\u053d\u0550\u0511\u0533\u054e\u0533\u0533\u0550\u0551\u0531\u055d\u0569\u0564\u0554\u0553", (byte) 23, 70);
                        encodedStrings[2] = StringDecoder7.E("\u053d\u052b\u0507\u052b\u0528\u0542\u052a\u0549\u0523\u053d\u0554\u052a\u0547\u0543\u0511\u052d\u052b\u0553\u0519\u0533\u051b\u055a\u0560\u054d\u0551\u053c\u0554\u0561\u0524\u0531\u053c\u0560\u0537\u053a\u0548\u0562\u053d\u053b\u0550\u054e\u0568\u0531\u0572\u052e\u0579\u054c\u052c\u0566\u0571\u053b\u0576\u055e\u0578\u0559\u0546\u0547", (byte) 23, 69);
                        encodedStrings[3] = StringDecoder7.A("\u00d8\u00e4\u00de\u0106\u0101\u0116\u0123\u0127\u0120\u010b\u00fb\u00f1\u0124\u00ec\u0109\u012f\u00f5\u0124\u0131\u0125\u00f2\u0118\u011d\u010c\u00f9\u0117\u0113\u00fc\u013a\u0113\u0137\u012f\u0143\u00f9\u0143\u0100\u0118\u0135\u011e\u0128\u012c\u0142\u0149\u011d\u013c\u013c\u012d\u0148\u014a\u0148\u0144\u0137\u012e\u0149\u0120\u0121", (byte) 23, 65);
                        encodedStrings[4] = StringDecoder7.E("\u0546\u054e\u0540\u052a\u051e\u054d\u0520\u052f\u0531\u0527\u0541\u0537\u0541\u0559\u055a\u0538\u054e\u0546\u051e\u051f\u055a\u052f\u051c\u0532\u053b\u0542\u052e\u0530\u0566\u0520\u0564\u0522\u0541\u0562\u0558\u0525\u0528\u0571\u0564\u0570\u053e\u0555\u0542\u053b", (byte) 23, 69);
                        encodedStrings[5] = StringDecoder7.A("\u0117\u0105\u00e1\u0105\u0102\u011c\u0104\u0123\u00fd\u0117\u012e\u0104\u0121\u011d\u00eb\u0107\u0105\u012d\u00f3\u010d\u00f5\u0138\u0111\u011a\u0139\u0129\u0115\u00fe\u011b\u0122\u011a\u0121\u0132\u0140\u0138\u014a\u013b\u0144\u0135\u0128\u013c\u011f\u0102\u013f\u0122\u0112\u013f\u0154\u0156\u0152\u014e\u0159\u0137\u0133\u0120\u0121", (byte) 23, 65);
                        encodedStrings[6] = StringDecoder7.D("\u0465\u042d\u042f\u045e\u0477\u0469\u0430\u0431\u047b\u0458\u0454\u044f\u044d\u043c\u0441\u044d\u0473\u0463\u0471\u0459\u043f\u0470\u0483\u0461\u0449\u045a\u045c\u047b\u0458\u047c\u047d\u0467", (byte) 23, 68);
                        encodedStrings[7] = StringDecoder7.E("\u053e\u0506\u0508\u0537\u0550\u0542\u0509\u050a\u0554\u0531\u052d\u0528\u0526\u0515\u051a\u0526\u054c\u053c\u054a\u0532\u0518\u054a\u054c\u051d\u0544\u0554\u055f\u0546\u051f\u0535\u0539\u0547\u055c\u052a\u054c\u053d\u0538\u0523\u0567\u055b\u052d\u055d\u056a\u0548\u056e\u0547\u0579\u054e\u055c\u0570\u0536\u0574\u0580\u0559\u0546\u0547", (byte) 23, 69);
                        encodedStrings[8] = StringDecoder7.E("\u0509\u0503\u0521\u0550\u051b\u0550\u053f\u052e\u054d\u0549\u050f\u050e\u0532\u0538\u054a\u054b\u052c\u054e\u055f\u053e\u055e\u0554\u052b\u055c\u052c\u0525\u0538\u0561\u0532\u0567\u053c\u0556\u056b\u054d\u054f\u055e\u0549\u0571\u056a\u0548\u053f\u056f\u0535\u053b", (byte) 23, 69);
                        encodedStrings[9] = StringDecoder7.E("\u0514\u0537\u052d\u052b\u0508\u052a\u0527\u0540\u052f\u050f\u0513\u0536\u0522\u0556\u0543\u0532\u050e\u0547\u0550\u0515\u053f\u055f\u0526\u0527", (byte) 23, 69);
                        encodedStrings[10] = StringDecoder7.D("\u0464\u042d\u0427\u0446\u0445\u0457\u0468\u044c\u0479\u045c\u0466\u046a\u0475\u046b\u0437\u0454\u044b\u0482\u046f\u0475\u0458\u0487\u0480\u043c\u0486\u0463\u046b\u0483\u046e\u0465\u047e\u047d", (byte) 23, 68);
                        encodedStrings[11] = StringDecoder7.D("\u043f\u046d\u0468\u0434\u0473\u0448\u046e\u0450\u0465\u0453\u0449\u0473\u0459\u0457\u0441\u0455\u0456\u047f\u0483\u0473\u0487\u0480\u0440\u0455\u046a\u043e\u045b\u046c\u044f\u0458\u048b\u046b\u0460\u044a\u0493\u0490\u046b\u0462\u0489\u0490\u0495\u0486\u0458\u0462", (byte) 23, 68);
                        encodedStrings[12] = StringDecoder7.A("\u00df\u00e3\u0107\u0115\u011d\u011f\u010c\u0106\u010e\u0123\u00ef\u00f1\u00eb\u011c\u010f\u00f1\u011f\u00ed\u0105\u0130\u0128\u0113\u0100\u0101", (byte) 23, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("\u053f\u0547\u0542\u053d\u054f\u0544\u0525\u052d\u053f\u050b\u0512\u0514\u0516\u0512\u0515\u0557\u051a\u052a\u0559\u0550\u0548\u053d\u0532\u0532\u0540\u055c\u0518\u0533\u0541\u051f\u0522\u0522", (byte) 23, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("\u052d\u0540\u053b\u0530\u0544\u050d\u0542\u050f\u0510\u0554\u052e\u051b", (byte) 23, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, including checked crypto exceptions, escape unchanged
            // without being declared, so class initialization fails with the original exception.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches an encoded string; resolved by name "a" from the call-site bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mask = 0x90201bb91e3905e9L;
        // Callers already pass the XOR of two seed parts; here it is XORed again with 0x71 and the
        // mask to form the 64-bit DES key material.
        long desKey = seed ^ 0x71L ^ mask;
        // Only the first call for an index decrypts; later calls return the memoized string
        // without touching the cipher.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                String transform = new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8);
                cipher = Cipher.getInstance(transform);
                factory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory is turned into an unchecked RuntimeException, so
                // callers see no checked provider exception here.
                throw new RuntimeException(StringDecoder7.A("\u01aa\u01b7\u01b6\u0179\u01b9\u01b5\u01b0\u01b9\u01c4\u01b3\u0180\u01be\u01c2\u01bb\u01be\u01c4\u0186\u0501\u050a\u051f\u0504\u051a\u0521\u0518\u04fa", (byte) 100, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) ((desKey << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Steps: Base64-decode the entry, decrypt it, then read the plaintext as UTF-8. A
            // wrong key or corrupt entry typically fails in doFinal with BadPaddingException,
            // which the method declares.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * The unchecked cast to T is erased at run time, so the throwable is thrown as-is. The
     * RuntimeException return type only lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns a handle to the bootstrap method c, cached in cell 1. A failed lookup is stored as a
     * LinkageError, so every later call rethrows that same error instead of retrying.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(1, MethodHandles.lookup().findStatic(ServerBridge.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(e));
            } catch (LinkageError t) {
                linked = CallSiteCache.store(1, null, t);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches c's signature exactly; findStatic fails with NoSuchMethodException if c's parameters
     * or return type change.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] {
            MethodHandles.Lookup.class, String.class, MethodType.class
        });
    }

    /**
     * The call-site type (int, long) -> String. createSite rejects a site whose target type
     * differs, and invokeExact in each resolveString method relies on this exact shape.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[] {
            int.class, long.class
        });
    }

    /**
     * On first use, creates a call site via c and stores it in cell 0; later calls reuse the
     * stored site. If two threads race, store keeps one winner and both use it.
     */
    private static String resolveString0(int index, long key) {
        CallSiteCache site = CallSiteCache.cells.get(0);
        if (site == null) {
            try {
                // The name string is passed to c only as methodName, which c reads solely to build
                // its error message.
                site = CallSiteCache.store(0, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError t) {
                site = CallSiteCache.store(0, null, t);
            }
        }
        try {
            // invokeExact needs the static types to match exactly: an int and a long in, with the
            // result cast to String. Any other shape throws WrongMethodTypeException.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // Exceptions from a, checked crypto ones included, pass through unwrapped.
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    // Bootstrap for the string call sites; resolved by name "c" from bootstrapHandle()
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(ServerBridge.class, String.format("%c", 97), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0470\u0492\u0494\u0474\u0498\u04b7\u04af\u04c5\u04b1\u0480\u04be\u04b4\u04c2\u04bc\u0485\u04aa\u04cc\u04cb\u04c3\u04c9\u04c3\u0498", (byte) 49, 68), ServerBridge.class.getClassLoader()));
            CallSite result = new MutableCallSite(handle.asType(type));
            return result;
        } catch (Exception e) {
            // The message carries methodName and the requested type so a linking failure can be
            // traced to its call site.
            throw new RuntimeException(StringDecoder7.C("\u04ab\u04b8\u04b7\u047a\u04ba\u04b6\u04b1\u04ba\u04c5\u04b4\u0481\u04bf\u04c3\u04bc\u04bf\u04c5\u0487\u0802\u080b\u0820\u0805\u081b\u0822\u0819\u07fb\u049b", (byte) 49, 67) + methodName + StringDecoder7.E("\u0527", (byte) 49, 69) + type.toString(), e);
        }
    }

    /**
     * Same pattern as resolveString0, using cell 2. Cells 0 and 2 to 13 each serve one
     * resolveString method, and cell 1 holds the bootstrap handle. This one supplies the message
     * of the UnsupportedOperationException thrown during class initialization.
     */
    private static String resolveString1(int index, long key) {
        CallSiteCache site = CallSiteCache.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteCache.store(2, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError t) {
                site = CallSiteCache.store(2, null, t);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 3; supplies the name of the holder class looked up in the static block.
     */
    private static String resolveString2(int index, long key) {
        CallSiteCache site = CallSiteCache.cells.get(3);
        if (site == null) {
            try {
                site = CallSiteCache.store(3, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError t) {
                site = CallSiteCache.store(3, null, t);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 4; supplies the name of the accessor method looked up on Server.
     */
    private static String resolveString3(int index, long key) {
        CallSiteCache site = CallSiteCache.cells.get(4);
        if (site == null) {
            try {
                site = CallSiteCache.store(4, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError t) {
                site = CallSiteCache.store(4, null, t);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 5; supplies the name of the configuration method looked up on the holder class.
     */
    private static String resolveString4(int index, long key) {
        CallSiteCache site = CallSiteCache.cells.get(5);
        if (site == null) {
            try {
                site = CallSiteCache.store(5, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError t) {
                site = CallSiteCache.store(5, null, t);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 6; supplies the name of the field read by isFlagFieldSet.
     */
    private static String resolveString5(int index, long key) {
        CallSiteCache site = CallSiteCache.cells.get(6);
        if (site == null) {
            try {
                site = CallSiteCache.store(6, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError t) {
                site = CallSiteCache.store(6, null, t);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 7; supplies the name of the class that declares that field.
     */
    private static String resolveString6(int index, long key) {
        CallSiteCache site = CallSiteCache.cells.get(7);
        if (site == null) {
            try {
                site = CallSiteCache.store(7, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError t) {
                site = CallSiteCache.store(7, null, t);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 8; supplies the prefix that uuidFromName puts before each name.
     */
    private static String resolveString7(int index, long key) {
        CallSiteCache site = CallSiteCache.cells.get(8);
        if (site == null) {
            try {
                site = CallSiteCache.store(8, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError t) {
                site = CallSiteCache.store(8, null, t);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 9; supplies the message used when reading the flag field fails.
     */
    private static String resolveString8(int index, long key) {
        CallSiteCache site = CallSiteCache.cells.get(9);
        if (site == null) {
            try {
                site = CallSiteCache.store(9, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError t) {
                site = CallSiteCache.store(9, null, t);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 10; supplies the first configuration key tested by isConfigFlagSet.
     */
    private static String resolveString9(int index, long key) {
        CallSiteCache site = CallSiteCache.cells.get(10);
        if (site == null) {
            try {
                site = CallSiteCache.store(10, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError t) {
                site = CallSiteCache.store(10, null, t);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 11; supplies the second configuration key tested by isConfigFlagSet.
     */
    private static String resolveString10(int index, long key) {
        CallSiteCache site = CallSiteCache.cells.get(11);
        if (site == null) {
            try {
                site = CallSiteCache.store(11, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError t) {
                site = CallSiteCache.store(11, null, t);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 12; supplies the message used when the configuration calls fail.
     */
    private static String resolveString11(int index, long key) {
        CallSiteCache site = CallSiteCache.cells.get(12);
        if (site == null) {
            try {
                site = CallSiteCache.store(12, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError t) {
                site = CallSiteCache.store(12, null, t);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 13; supplies the message used when the reflective online-player call fails.
     */
    private static String resolveString12(int index, long key) {
        CallSiteCache site = CallSiteCache.cells.get(13);
        if (site == null) {
            try {
                site = CallSiteCache.store(13, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError t) {
                site = CallSiteCache.store(13, null, t);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, never read as both. The
     * shared array has 14 cells, indexed 0 to 13.
     */
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only writes into an empty cell, so the first stored entry wins. Re-reading
         * the cell makes every racing caller use that same winner, even when its own entry was
         * discarded.
         */
        static CallSiteCache store(int index, Object value, LinkageError error) {
            CallSiteCache entry = new CallSiteCache(value, error);
            cells.compareAndSet(index, null, entry);
            return cells.get(index);
        }

        /**
         * A cached error is rethrown on every call, so a failed link stays failed for the life of
         * the class.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args is (lookup, name, type), and handle is the bootstrap c. The result must be a
         * CallSite whose target type equals args[2], the requested type.
         */
        static Object createSite(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object createConstant(MethodHandle handle, Object... args) {
            try {
                MethodType type = handle.type();
                if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object resolved = handle.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(resolved);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError. A LinkageError already nested as
         * the cause is returned directly. Otherwise the type picks the error:
         * IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
         * NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else gives
         * IncompatibleClassChangeError.
         */
        static LinkageError toLinkageError(ReflectiveOperationException cause) {
            LinkageError error;
            Throwable cause2 = cause.getCause();
            if (cause2 instanceof LinkageError) {
                return (LinkageError) cause2;
            }
            error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The new error gets the nested cause when there is one, otherwise the reflective
            // exception itself. initCause succeeds because the error was built with a message
            // only.
            error.initCause(cause2 != null ? cause2 : cause);
            return error;
        }

        /**
         * Same erased-cast technique as rethrow: the throwable leaves unchanged while callers can
         * still write throw rethrowUnchecked(t).
         */
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
