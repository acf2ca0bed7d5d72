/*
 * Adapts the Bukkit plugin to the LoginPlugin contract: the getters each build a new wrapper
 * around the plugin or its context, and stop() runs the shutdown sequence. A few texts used by
 * stop() and removeConflictingPlugin() are stored as Base64 cipher text and decrypted on demand by
 * index. Each decryptViaSiteN helper links a CallSite through the bootstrap f on first use and
 * invokes its (int, long) -> String target. Links, and any linkage failure, are cached in
 * CallSiteLinkage.cells so every later call reuses them. The static initializer must size both
 * caches and fill encryptedStrings before any decrypt runs; the int seeds are cache indexes and
 * the long keys feed the key derivation in a.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.tasks.LoginMainQueueTask;

import java.io.File;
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
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * Holds no state beyond the plugin reference; every getter builds a fresh object, so callers
 * wanting one shared instance must keep it themselves.
 */
public class NLoginBukkitHost implements LoginPlugin {

    /**
     * Key for the count label; built by the same Long.reverse call as statusKeyB and pathKeyA, so
     * all three hold one value.
     */
    private static long statusKeyA;
    /**
     * Base64 cipher text for indexes 0 to 6, filled by initEncryptedStrings and decoded by a.
     */
    private static String[] encryptedStrings;
    /**
     * Written only in initEncryptedStrings, where it seeds the key for the cipher built there.
     */
    private static long decryptKey;
    private final nLoginBukkit plugin;
    /**
     * Evaluates to 0, so stop() passes false to AuthStateSetter.apply.
     */
    private static int authStateFlag;
    /**
     * Evaluates to 0, giving the shutdown message an empty format argument array.
     */
    private static int emptyArgCount;
    private static int encryptedCacheSize;
    /**
     * Evaluates to 1, so stop() calls reload(true).
     */
    private static int reloadFlag;
    /**
     * Plaintext per index; a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedCache;
    /**
     * Index 0, the count label in stop().
     */
    private static int countLabelSeed;
    /**
     * Index 4, the file name in removeConflictingPlugin.
     */
    private static int fileSeed;
    /**
     * XORed with fileKeyB to form the key for index 4.
     */
    private static long fileKeyB;
    private static long fileKeyA;
    /**
     * Length of decryptedCache; evaluates to 7.
     */
    private static int stringCacheSize;
    /**
     * XORed with pluginNameKeyHi to form the key for index 3.
     */
    private static long pluginNameKeyLo;
    private static long pluginNameKeyHi;
    /**
     * Index 3, the plugin name looked up in removeConflictingPlugin.
     */
    private static int pluginNameSeed;
    private static long statusKeyB;
    /**
     * Index 1, the prefix label in stop().
     */
    private static int prefixLabelSeed;
    private static long prefixLabelKeyA;
    private static long pathKeyA;
    private static long pathKeyB;
    private static long pathKeyC;
    private static long prefixLabelKeyB;
    /**
     * Index 5, the text logged before the file path.
     */
    private static int pathSeedA;
    /**
     * Index 6, the text logged after the file path.
     */
    private static int pathSeedB;
    /**
     * Index 2, the username-rules label in stop().
     */
    private static int rulesLabelSeed;
    /**
     * Evaluates to 1, so the post-stop task is scheduled with true.
     */
    private static int asyncFlag;

    public NLoginBukkitHost(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    static {
        statusKeyA = Long.reverse(-3191283322489298329L);
        authStateFlag = Integer.reverse(0);
        // Int shifts use only the low five bits of the count, so >>> 115 shifts by 19 and << -115
        // by 13; with 524288 = 2^19 this gives 1 | 0 = 1. Each a >>> n | a << -n pair below is a
        // right rotation read the same way.
        reloadFlag = 524288 >>> 115 | 524288 << -115;
        countLabelSeed = Integer.reverse(0);
        // ~217 + 1 equals -217, so this rotates 2^25 right by 25 (217 & 31) and yields 1.
        prefixLabelSeed = 33554432 >>> 217 | 33554432 << ~217 + 1;
        // The four XOR key pairs in this block are built from the same two constants, so each pair
        // combines to one shared key.
        prefixLabelKeyA = Long.reverse(4735052021682774631L);
        prefixLabelKeyB = Long.reverse(-7926335344172072960L);
        // 64 rotated right by 5 (197 & 31) yields 2.
        rulesLabelSeed = 64 >>> 197 | 64 << ~197 + 1;
        statusKeyB = Long.reverse(-3191283322489298329L);
        // 32 rotated right by 5 (37 & 31) yields 1.
        asyncFlag = 32 >>> 37 | 32 << -37;
        // -1073741824 is 0xC0000000; reversing its two top bits yields 3.
        pluginNameSeed = Integer.reverse(-1073741824);
        pluginNameKeyHi = Long.reverse(4735052021682774631L);
        pluginNameKeyLo = Long.reverse(-7926335344172072960L);
        // 2^28 rotated right by 26 (154 & 31) yields 4; the & ~0 keeps every bit.
        fileSeed = (268435456 >>> 154 | 268435456 << ~154 + 1) & ~0;
        fileKeyA = Long.reverse(4735052021682774631L);
        fileKeyB = Long.reverse(-7926335344172072960L);
        // -1610612736 is 0xA0000000, which reverses to 5.
        pathSeedA = Integer.reverse(-1610612736);
        pathKeyA = Long.reverse(-3191283322489298329L);
        // 1610612736 is 0x60000000, which reverses to 6.
        pathSeedB = Integer.reverse(1610612736);
        pathKeyB = Long.reverse(4735052021682774631L);
        pathKeyC = Long.reverse(-7926335344172072960L);
        emptyArgCount = Integer.reverse(0);
        // 3670016 is 7 * 2^19; rotated right by 19 it yields 7.
        stringCacheSize = 3670016 >>> 147 | 3670016 << -147;
        // -536870912 is 0xE0000000, which reverses to 7.
        encryptedCacheSize = Integer.reverse(-536870912);

        // Both arrays hold 7 slots, so every seed from 0 to 6 is a valid index.
        decryptedCache = new String[stringCacheSize];
        encryptedStrings = new String[encryptedCacheSize];

        // Runs after the arrays exist because it writes into encryptedStrings.
        initEncryptedStrings();
    }

    @Override
    public nLoginAPI getApi() {
        // Builds a new LoginBridge over the plugin's current context on each call.
        return new LoginBridge(plugin.getContext());
    }

    @Override
    public SessionManager getMessageManager() {
        return new BukkitLoginComponents(plugin);
    }

    /**
     * Has no body, so calling it has no effect.
     */
    @Override
    public void start() {
    }

    @Override
    public LimboJoinHandler getPlayerManager() {
        return new LimboJoinHandler(plugin);
    }

    // Decrypts and caches the string at the given index; the call sites are bound to this method by name.
    private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Only the 64 bits left after XORing the caller's key with 0x49 and the fixed mask reach
        // the cipher.
        long desKey = key ^ 0x49L ^ 0xbae748f4609ccfdfL;
        // Decrypts only on a cache miss; an index outside 0 to 6 throws
        // ArrayIndexOutOfBoundsException here, before any cipher work. Threads racing on a miss
        // each decrypt and store the same plaintext.
        if (decryptedCache[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // The transformation name is assembled from a byte table at run time; if either
                // engine lookup fails, the RuntimeException below is thrown.
                cipher = Cipher.getInstance(new String(new byte[]{
                        (byte)(13 + 55),
                        (byte)(15 + 54),
                        (byte)(13 + 70),
                        (byte)(36 + 11),
                        (byte)(39 + 28),
                        (byte)(44 + 22),
                        (byte)(35 + 32),
                        (byte)(24 + 23),
                        (byte)(29 + 51),
                        (byte)(74 + 1),
                        (byte)(23 + 44),
                        (byte)(25 + 58),
                        (byte)(28 + 25),
                        (byte)(55 + 25),
                        (byte)(62 + 35),
                        (byte)(77 + 23),
                        (byte)(83 + 17),
                        (byte)(18 + 87),
                        (byte)(57 + 53),
                        (byte)(33 + 70),
                }, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                        (byte)(15 + 53),
                        (byte)(22 + 47),
                        (byte)(53 + 30),
                }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Raised without the caught exception as its cause, so only this message survives.
                throw new RuntimeException(StringDecoder7.B("\u010c\u0119\u0118\u00db\u011b\u0117\u0112\u011b\u0126\u0115\u00e2\u0120\u0124\u011d\u0120\u0126\u00e8\u047c\u0478\u0457\u0486\u045e\u0477\u0481\u0481\u0487\u0466\u0480\u047f\u0459\u0470\u0487", (byte) 21, 66));
            }

            // Splits desKey big-endian: for 0x0102030405060708 the bytes are 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(desKey >>> 56);
            for (int k = 1; k < 8; k++) {
                int shiftBits = k * 8;
                // Shifting left by 8k and then right by 56 isolates byte k counted from the most
                // significant end.
                keyBytes[k] = (byte)(desKey << shiftBits >>> 56);
            }
            // Uses an all-zero 8-byte IV; the key and IV are rebuilt on every miss.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // A wrong key usually surfaces from doFinal as BadPaddingException, which a declares.
            decryptedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedCache[i];
    }

    /**
     * Disables another loaded plugin whose name is text 3, then deletes the file named by text 4;
     * nothing happens when that plugin is not loaded.
     */
    private void removeConflictingPlugin() {
        PluginManager pluginManager = plugin.getBukkitServer().getPluginManager();
        Plugin oldLogin = pluginManager.getPlugin(decryptViaSite0(pluginNameSeed, pluginNameKeyHi ^ pluginNameKeyLo));
        if (oldLogin != null) {
            pluginManager.disablePlugin(oldLogin);
            // The parent of this plugin's own file, so the target lies in the same folder.
            File file = new File(plugin.getPluginFile().getParentFile(), decryptViaSite1(fileSeed, fileKeyA ^ fileKeyB));
            // A missing file is skipped silently; only a failed delete is logged, with its path
            // between texts 5 and 6.
            if (file.exists() && !file.delete())
                ErrorLogger.warn(decryptViaSite2(pathSeedA, pathKeyA) + file.getPath() + decryptViaSite3(pathSeedB, pathKeyB ^ pathKeyC));
        }
    }

    @Override
    public PlayerAuthListener getConfigManager() {
        // Throws ClassCastException if the core instance is not a PluginContext.
        return new BukkitAuthListener((PluginContext)plugin.getCoreInstance());
    }

    @Override
    public void stop() {
        // Captured once, so both player lambdas and the scheduled task use the same context.
        PluginContext context = plugin.getContext();
        plugin.getPlatform().getOnlinePlayers().forEach(player -> player.sendMessage(MessageSender.format(Message2.SHUTDOWN, player, new Object[emptyArgCount])));
        AuthStateSetter.apply(plugin, authStateFlag != 0);
        CommandFilter2 storage = context.getStorage2();
        storage.reload(reloadFlag != 0);
        StringDecoder.apply(plugin.getServices().getHandle(), storage);
        LoginMainQueueTask.stopQueue(context);
        // Sessions are saved for players still online after the login queue has been stopped.
        plugin.getPlatform().getOnlinePlayers()
                .forEach(player -> context.getConfig2().getSessionStore().save(player, context.getBridgeHelper().getSession(player)));
        BaseTask.cancelAll(context);
        StringCipher3.shutdown(plugin);

        // The three reporter labels come from indexes 0, 1 and 2.
        DiagnosticsReporter reporter = plugin.getMetrics().getReporter();
        reporter.addNumber(decryptViaSite4(countLabelSeed, statusKeyA), context.getCore().getCount());
        reporter.addText(decryptViaSite5(prefixLabelSeed, prefixLabelKeyA ^ prefixLabelKeyB), MessageSender.getPrefix());
        // Locale.ENGLISH makes the lowercased enum name independent of the server's default
        // locale, e.g. no dotless i under a Turkish locale.
        reporter.addText(decryptViaSite6(rulesLabelSeed, statusKeyB), UsernameRules.getConfig().name().toLowerCase(Locale.ENGLISH));

        plugin.getTaskScheduler().schedule(asyncFlag != 0, () -> {
            // The cast runs inside the task, so a ClassCastException surfaces there, not in
            // stop(); a null holder is skipped.
            PostLoginTaskHolder taskHolder = ((Lifecycle) context.getTaskRunner()).getPostLoginTask();
            if (taskHolder != null)
                taskHolder.run(context);
        });
        // Runs last, after every save, cancel and report above.
        removeConflictingPlugin();
    }

    /**
     * A non-Error throwable escaping this method makes the static initializer fail with
     * ExceptionInInitializerError, and the class does not load.
     */
    @SuppressWarnings("all")
    private static void initEncryptedStrings() {
        try {
            decryptKey = -1853892535847326334L;

            long seed = decryptKey;
            // Uses the same mask as a, without the 0x49 term.
            long desKey = seed ^ 0xbae748f4609ccfdfL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{
                    (byte)(55 + 13),
                    (byte)(4 + 65),
                    (byte)(53 + 30),
                    (byte)(2 + 45),
                    (byte)(20 + 47),
                    (byte)(16 + 50),
                    (byte)(14 + 53),
                    (byte)('/'),
                    (byte)(42 + 38),
                    (byte)('K'),
                    (byte)(2 + 65),
                    (byte)(74 + 9),
                    (byte)(30 + 23),
                    (byte)(63 + 17),
                    (byte)(94 + 3),
                    (byte)(92 + 8),
                    (byte)(17 + 83),
                    (byte)(58 + 47),
                    (byte)(11 + 99),
                    (byte)(24 + 79),
            }, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                    (byte)(27 + 41),
                    (byte)(68 + 1),
                    (byte)(55 + 28),
            }, StandardCharsets.UTF_8));

            // Same big-endian split as in a.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(desKey >>> 56);
            for (int k = 1; k < 8; k++) {
                int shiftedBits = k * 8;
                keyBytes[k] = (byte)(desKey << shiftedBits >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The single pass runs with i = 0, so case 0 supplies the seven entries that seeds 0
            // to 6 index.
            for (int i = 0; i < 1; i++){
                switch (i) {
                    case 0:
                        // Each entry comes from a StringDecoder7 variant; the result is the Base64
                        // text that a later decrypts.
                        encryptedStrings[0] = StringDecoder7.B("\u00cb\u0103\u0104\u00ed\u00f3\u00ed\u0111\u00e3\u0101\u00ec\u00ed\u0116\u00e8\u00dc\u00f1\u00d7\u0117\u011e\u00eb\u00ed\u011a\u00ed\u00ea\u00eb", (byte) 12, 66);
                        encryptedStrings[1] = StringDecoder7.A("\u010b\u00ef\u0108\u00e8\u00cb\u0111\u00d0\u010a\u010b\u00cb\u00d3\u0113\u010b\u00f5\u00f7\u00d1\u0112\u00ff\u0114\u0122\u00e2\u00ed\u00ea\u00eb", (byte) 12, 65);
                        encryptedStrings[2] = StringDecoder7.E("\u050d\u053e\u04fe\u0533\u051a\u052e\u051b\u0544\u0511\u0504\u0508\u0502\u0521\u053c\u0524\u054e\u052f\u0544\u0521\u0506\u054a\u0544\u051b\u051c", (byte) 12, 69);
                        encryptedStrings[3] = StringDecoder7.A("\u0101\u010a\u00ed\u0110\u00e0\u00e5\u00e1\u0117\u00d0\u011a\u011b\u00da\u00e7\u00dc\u0108\u00e8\u0110\u011e\u00e0\u00fb\u0115\u0113\u00ea\u00eb", (byte) 12, 65);
                        encryptedStrings[4] = StringDecoder7.B("\u00d9\u00e3\u00ec\u00df\u00fe\u00f3\u00ea\u0106\u00cf\u00f9\u010e\u0110\u0106\u011c\u00f8\u00f2\u00de\u00f0\u00df\u00de\u0116\u0113\u00ea\u00eb", (byte) 12, 66);
                        encryptedStrings[5] = StringDecoder7.C("\u0412\u0424\u0422\u0453\u0444\u040f\u0448\u0411\u0411\u043c\u0431\u043c\u0430\u043b\u045d\u0458\u0463\u042f\u0422\u0425\u0440\u0455\u0465\u0428\u0465\u0469\u0445\u046c\u0462\u046d\u044f\u045c", (byte) 12, 67);
                        encryptedStrings[6] = StringDecoder7.F("\u0531\u0537\u053f\u0503\u04fc\u053f\u0524\u0537\u0549\u051c\u0539\u0510", (byte) 12, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u040d\u0445\u0446\u042f\u0435\u042f\u0453\u0425\u0443\u042e\u042c\u0456\u0449\u042a\u043c\u0418\u043d\u041a\u044e\u0453\u0452\u043c\u0464\u0428\u0456\u043c\u0438\u0444\u0428\u0439\u0469\u042d", (byte) 12, 67);
                        encryptedStrings[1] = StringDecoder7.D("\u044d\u0431\u044a\u042a\u040d\u0453\u0412\u044c\u044d\u040d\u0413\u045d\u0437\u0411\u041a\u044e\u043b\u0432\u0435\u0441\u043d\u0465\u042c\u042d", (byte) 12, 68);
                        encryptedStrings[2] = StringDecoder7.C("\u041e\u044f\u040f\u0444\u042b\u043f\u042c\u0455\u0422\u0415\u0417\u0439\u0453\u0431\u0417\u045a\u043b\u043a\u045d\u0438\u0453\u0465\u042c\u042d", (byte) 12, 67);
                        encryptedStrings[3] = StringDecoder7.C("\u0443\u044c\u042f\u0452\u0422\u0427\u0423\u0459\u0412\u045c\u045a\u041b\u041d\u045d\u045b\u041a\u044b\u0464\u0441\u0445\u0452\u0430\u041a\u0442\u0443\u0456\u045b\u046c\u044e\u042b\u044e\u042e", (byte) 12, 67);
                        encryptedStrings[4] = StringDecoder7.F("\u050a\u0514\u051d\u0510\u052f\u0524\u051b\u0537\u0500\u052a\u0540\u0505\u054c\u051e\u052d\u054e\u053a\u0545\u050f\u0526\u0553\u052e\u051b\u051c", (byte) 12, 70);
                        encryptedStrings[5] = StringDecoder7.F("\u0501\u0513\u0511\u0542\u0533\u04fe\u0537\u0500\u0500\u052b\u0520\u052b\u051f\u052a\u054c\u0547\u0552\u051e\u0511\u0514\u052f\u054b\u0510\u0530\u0522\u0536\u0539\u054c\u055c\u0526\u055b\u0528", (byte) 12, 70);
                        encryptedStrings[6] = StringDecoder7.B("\u0109\u0105\u00ce\u0106\u0113\u0116\u00f7\u0114\u0115\u00f6\u0103\u00d4\u00d9\u00f0\u0118\u00f7\u0121\u00da\u0110\u0124\u0116\u0113\u00ea\u00eb", (byte) 12, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u00ee\u00cc\u00fe\u00e8\u0108\u0111\u0108\u0102\u00d7\u0108\u0118\u00df", (byte) 12, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u0107\u00cd\u0113\u00ca\u00df\u0108\u0106\u00ce\u010a\u00f4\u0110\u00df", (byte) 12, 66);
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Throws the original object unchanged; rethrow only hides its checked type from the
            // compiler.
            throw rethrow(undeclared);
        }
    }

    @Override
    public boolean isEnabled() {
        return ResourceBootstrap.isReady(plugin.getContext());
    }

    // Bootstrap for the string call sites: binds each site to a(int, long).
    private static Object f(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up a static method of this class by a one-character name and a parsed descriptor,
        // adapts it with asType to the requested type, and wraps it in a MutableCallSite. The name
        // parameter is used only in the error message.
        try {
            MutableCallSite callSite = new MutableCallSite(lookup.findStatic(NLoginBukkitHost.class, new String(new byte[] {
                    (byte)24 + 73
            }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u040d\u042f\u0431\u0411\u0435\u0454\u044c\u0462\u044e\u041d\u045b\u0451\u045f\u0459\u0422\u0447\u0469\u0468\u0460\u0466\u0460\u0435", (byte)16, 67), NLoginBukkitHost.class.getClassLoader())).asType(type));
            return callSite;
        } catch (Exception e) {
            // The message ends with the requested name and type, and the original exception is
            // kept as cause.
            throw new RuntimeException(StringDecoder7.B("\u0102\u010f\u010e\u00d1\u0111\u010d\u0108\u0111\u011c\u010b\u00d8\u0116\u011a\u0113\u0116\u011c\u00de\u0472\u046e\u044d\u047c\u0454\u046d\u0477\u0477\u047d\u045c\u0476\u0475\u044f\u0466\u047d\u00f9", (byte)16, 66) + name + StringDecoder7.B("\u00d9", (byte)16, 66) + type.toString(), e);
        }
    }

    /**
     * T is inferred as RuntimeException, so a checked throwable escapes without a throws clause;
     * the method never returns, and its return type lets callers write throw rethrow(x).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * One immutable cell per link, holding either the linked value or the failure that get()
     * rethrows.
     */
    private static final class CallSiteLinkage {

        /**
         * Slot 1 holds the bootstrap handle; slots 0 and 2 to 7 hold the sites of decryptViaSite0
         * to decryptViaSite6.
         */
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        private final Object value;
        private final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // First writer wins; a thread that loses the race gets the winner's cell, so all
            // threads agree on one link.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is thrown again on every use instead of being retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle method, Object... args) {
            try {
                // args are the lookup, the site name and the requested MethodType, matching
                // bootstrapType.
                Object callSite = method.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a site whose target type differs from args[2], which keeps the callers'
                // invokeExact valid.
                if (!((CallSite)callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle method, Object... args) {
            try {
                if (method.type().parameterCount() < 2 || method.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(method.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError; a LinkageError cause is returned
         * as is, and other types fall back to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the exception's own cause when present, otherwise the exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, kept inside the linkage class.
         */
        @SuppressWarnings({"all", "unchecked"})
        static <T extends Throwable> RuntimeException pass(Throwable thrown)  throws T {
            throw (T) thrown;
        }
    }

    /**
     * (Lookup, String, MethodType) -> Object, the exact signature of f, so findStatic can resolve
     * it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = new Class[3];

        args[0] = MethodHandles.Lookup.class;

        args[1] = String.class;

        args[2] = MethodType.class;
        return MethodType.methodType(Object.class, args);
    }

    /**
     * Resolves f once; the handle or the mapped failure is cached in slot 1, and a cached failure
     * is rethrown on each call.
     */
    private static MethodHandle findBootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(NLoginBukkitHost.class, "f", NLoginBukkitHost.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linkage.get();
    }

    /**
     * (int, long) -> String, the type each decrypt site requests and that invokeExact depends on.
     */
    private static MethodType decryptType() {
        Class<?>[] args = new Class[2];
        args[0] = int.class;
        args[1] = long.class;
        return MethodType.methodType(String.class, args);
    }

    /**
     * Links slot 0 through site() on first use, then invokes the target with exactly an int and a
     * long and casts to String, as invokeExact requires.
     */
    private static String decryptViaSite0(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(NLoginBukkitHost.findBootstrapHandle(), MethodHandles.lookup(), "\u3e80", NLoginBukkitHost.decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            // Checked exceptions from the target, such as BadPaddingException, leave unchecked
            // through pass.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same link-then-invoke sequence cached in slot 2, used for the file name.
     */
    private static String decryptViaSite1(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(NLoginBukkitHost.findBootstrapHandle(), MethodHandles.lookup(), "\u3e83", NLoginBukkitHost.decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same sequence cached in slot 3, used for the text logged before the path.
     */
    private static String decryptViaSite2(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(NLoginBukkitHost.findBootstrapHandle(), MethodHandles.lookup(), "\u3e86", NLoginBukkitHost.decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same sequence cached in slot 4, used for the text logged after the path.
     */
    private static String decryptViaSite3(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(NLoginBukkitHost.findBootstrapHandle(), MethodHandles.lookup(), "\u3e89", NLoginBukkitHost.decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Passes the same name as decryptViaSite0 but has its own slot 5, so it links separately.
     */
    private static String decryptViaSite4(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(NLoginBukkitHost.findBootstrapHandle(), MethodHandles.lookup(), "\u3e80", NLoginBukkitHost.decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Shares decryptViaSite1's name but links separately in slot 6.
     */
    private static String decryptViaSite5(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(NLoginBukkitHost.findBootstrapHandle(), MethodHandles.lookup(), "\u3e83", NLoginBukkitHost.decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Shares decryptViaSite2's name but links separately in slot 7.
     */
    private static String decryptViaSite6(int i, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(NLoginBukkitHost.findBootstrapHandle(), MethodHandles.lookup(), "\u3e86", NLoginBukkitHost.decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
}
