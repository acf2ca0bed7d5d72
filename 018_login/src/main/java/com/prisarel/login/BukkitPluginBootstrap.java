/*
 * Connects a login plugin running on Bukkit to a shared component interface. The getters wrap the
 * plugin's handlers in new adapter objects, and reload re-runs startup work in a fixed order: it
 * notifies players, refreshes command filtering, schedules tasks, re-tracks sessions and reports
 * metrics, then disables and removes one other plugin if that plugin is loaded. The text used by
 * reload and by the plugin check comes from a seven-entry table of Base64 ciphertexts filled in
 * the static initializer. Each linkString method binds a call site on first use and caches it in a
 * shared atomic array; the call site's target decrypts and caches the requested entry. The indices
 * and seeds for those lookups are static fields computed once in the static block.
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
 * Holds only the plugin reference per instance; every other field is static, so the string tables
 * and linkage cells are shared by all instances and all threads.
 */
public class BukkitPluginBootstrap implements PluginComponents {
    private static long fileKeySeedQ;
    /**
     * Plaintext cache parallel to encryptedStrings: a slot stays null until the first lookup of
     * that index decrypts it, after which the same String is returned.
     */
    private static String[] decryptedStrings;
    private static long pluginNameSeedN;
    private static int siteMaskK;
    private static long desKeySeed;
    private static long siteKeySeedE;
    private static long siteSeedI;
    private final nLoginBukkit plugin;
    private static int stringSeedT;
    private static int pluginNameSeedL;
    /**
     * Evaluates to 0, because shifting 0 either way gives 0, so reload passes false to
     * SecurityChecks.prepare.
     */
    private static int enableFlag = (0 >>> 62 | 0 << -62) & ~0;
    private static int stringCount;
    private static long siteKeySeedJ;
    private static int fileNameMaskP;
    private static int siteMaskD;
    /**
     * Base64 ciphertexts, one per table index, written by initEncryptedStrings during class
     * initialization and read only when a plaintext slot is still empty.
     */
    private static String[] encryptedStrings;
    private static long siteSeedV;
    private static long siteKeySeedG;
    /**
     * Integer.reverse moves the lone high bit of MIN_VALUE to bit 0, giving 1, so refreshAll
     * receives true.
     */
    private static int siteMaskB = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Reversing 0 gives 0; ANDed with siteMaskD (-1) it yields index 0 for the first metrics key.
     */
    private static int siteFlagC = Integer.reverse(0);
    private static long siteSeedU;
    private static long pluginNameSeedM;
    private static int fileMaskO;
    private static int siteMaskH;
    private static long fileSeedS;
    private static int fileMaskR;
    private static int stringSeedF;
    private static int encryptedStringCount;
    private static int messageArgCount;

    static {
        // Reversing -1 leaves all bits set, so this mask keeps any index it is ANDed with
        // unchanged.
        siteMaskD = Integer.reverse(-1);
        siteKeySeedE = Long.reverse(-6392240442255040862L);
        stringSeedF = Integer.reverse(Integer.MIN_VALUE);
        siteKeySeedG = Long.reverse(-6392240442255040862L);
        // Java masks int shift distances to five bits, so 203 acts as 11 and -203 as 21: 4096>>>11
        // is 2 and 4096<<21 overflows to 0, giving index 2.
        siteMaskH = 4096 >>> 203 | 4096 << -203;
        siteSeedI = Long.reverse(3984053099206581922L);
        siteKeySeedJ = Long.reverse(-8070450532247928832L);
        // 223 acts as 31 and -223 as 1, so MIN_VALUE>>>31 is 1 and MIN_VALUE<<1 is 0, giving 1;
        // the scheduler call therefore gets true.
        siteMaskK = (Integer.MIN_VALUE >>> 223 | Integer.MIN_VALUE << -223) & ~0;
        // Reversing 0xC0000000 gives 3, the table index of the plugin name looked up in
        // disableConflictingPlugin.
        pluginNameSeedL = Integer.reverse(-1073741824);
        pluginNameSeedM = Long.reverse(3984053099206581922L);
        pluginNameSeedN = Long.reverse(-8070450532247928832L);
        // 16>>>2 is 4 and 16<<30 overflows to 0, so the file name index is 4 once ANDed with
        // fileNameMaskP.
        fileMaskO = 16 >>> 2 | 16 << -2;
        // A rotate of -1 by any distance stays -1, so the AND on the file index changes nothing.
        fileNameMaskP = (-1 >>> 8 | -1 << -8) & ~0;
        fileKeySeedQ = Long.reverse(-6392240442255040862L);
        // 327680 is 5*65536, so >>>16 gives 5 and <<16 overflows to 0: index 5 for the warning
        // prefix.
        fileMaskR = (327680 >>> 16 | 327680 << -16) & ~0;
        fileSeedS = Long.reverse(-6392240442255040862L);
        // ~125+1 is -125; the distances act as 29 and 3, so 0xC0000000>>>29 is 6 and the left
        // shift is 0: index 6 for the warning suffix.
        stringSeedT = (-1073741824 >>> 125 | -1073741824 << ~125 + 1) & ~0;
        siteSeedU = Long.reverse(3984053099206581922L);
        siteSeedV = Long.reverse(-8070450532247928832L);
        // Reverses 0 to 0, so the reload notice is formatted with an empty argument array.
        messageArgCount = Integer.reverse(0);
        // 43 acts as 11 and -43 as 21; 14336 is 7*2048, so the result is 7 and the plaintext cache
        // has seven slots.
        stringCount = 14336 >>> 43 | 14336 << -43;
        // Reversing 0xE0000000 gives 7, matching stringCount, so indices 0 to 6 are valid in both
        // arrays and each is read by exactly one linkString call.
        encryptedStringCount = Integer.reverse(-536870912);
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedStringCount];
        // Must run after both arrays are allocated because it writes into encryptedStrings; any
        // failure escapes the static block and leaves the class unusable.
        initEncryptedStrings();
    }

    public BukkitPluginBootstrap(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    @Override
    public nLoginAPI getApi() {
        // Builds a fresh bridge on each call over the current player handler; nothing is cached.
        return new BukkitAuthBridge(this.plugin.getPlayerHandler());
    }

    @Override
    public void reload() {
        // Fetched once so that every later step and both lambdas act on the same handler instance.
        AuthPlugin authPlugin = this.plugin.getPlayerHandler();
        this.plugin.getServerAdapter().getOnlinePlayers().forEach((caipiPlayer) -> {
            // Sends every online player the reload notice, resolved per player, before any
            // subsystem is re-initialised.
            caipiPlayer.sendMessage(MessageHelper.getMessageLines(Messages.RELOAD_NOTICE, caipiPlayer, new Object[messageArgCount]));
        });
        // Passes false here, because enableFlag is 0.
        SecurityChecks.prepare(this.plugin, enableFlag != 0);
        LoginCommandFilter commandHandler = authPlugin.getCommandFilter();
        // Passes true, because siteMaskB is 1, then hands the same filter instance to
        // SecureBootstrap.install so that both work on one object.
        commandHandler.refreshAll(siteMaskB != 0);
        SecureBootstrap.install(this.plugin.getPlatform().getHandle(), commandHandler);
        LoginMainQueueTask.schedule(authPlugin);
        // Re-registers each online player's current session with the controller's session tracker,
        // so players already online are tracked again after the reload.
        this.plugin.getServerAdapter().getOnlinePlayers().forEach((caipiPlayer) -> authPlugin.getAuthController()
                .getSessions()
                .track(caipiPlayer, authPlugin.getSessionManager().getSession(caipiPlayer)));
        BaseTask.startAll(authPlugin);
        MarkerFileWriter.createMarkerFile(this.plugin);
        // Casts the plugin to MetricsHolder, so a plugin object that does not implement it makes
        // reload fail here with ClassCastException.
        ReportCollector reportCollector = ((MetricsHolder) this.plugin).getMetrics().getCollector();
        // The key is table entry 0, and the value is the account count boxed as an Integer.
        reportCollector.put(linkString0(siteFlagC & siteMaskD, siteKeySeedE),
                Integer.valueOf(authPlugin.getAccountRepository().count()));
        reportCollector.putString(linkString1(stringSeedF, siteKeySeedG), MessageHelper.getLanguage());
        // Locale.ENGLISH keeps the lowercase mode name the same whatever the server's default
        // locale is, for example under Turkish dotted-i rules.
        reportCollector.putString(linkString2(siteMaskH, siteSeedI ^ siteKeySeedJ),
                AuthConfig.getMode().name().toLowerCase(Locale.ENGLISH));
        // siteMaskK is 1, so the first argument is true; the task looks up a payload sender and
        // visits the handler only when one is found, so a null result is skipped.
        this.plugin.getScheduler().run(siteMaskK != 0, () -> {
            PayloadSender payloadSender = ((NullableSource) authPlugin.getPayloadSource()).find();
            if (payloadSender != null) {
                payloadSender.visit(authPlugin);
            }
        });
        // Runs last, after all metrics are recorded.
        this.disableConflictingPlugin();
    }

    @Override
    public CommandHandler getDatabase() {
        // Wraps the login handler, cast to AuthPlugin, in a new listener on each call; a handler
        // of another type throws ClassCastException.
        return new PlayerAuthListener((AuthPlugin) this.plugin.getLoginHandler());
    }

    private void disableConflictingPlugin() {
        // Looks up a plugin by the name in table entry 3; if none is loaded the method does
        // nothing more.
        PluginManager pluginManager = this.plugin.getBukkitServer().getPluginManager();
        Plugin conflictingPlugin = pluginManager.getPlugin(linkString3(pluginNameSeedL, pluginNameSeedM ^ pluginNameSeedN));
        if (conflictingPlugin != null) {
            pluginManager.disablePlugin(conflictingPlugin);
            // The file name comes from entry 4 and resolves against the folder that holds this
            // plugin's own jar.
            File conflicting = new File(this.plugin.getJarFile().getParentFile(), linkString4(fileMaskO & fileNameMaskP, fileKeySeedQ));
            // A missing file is ignored; only an existing file that cannot be deleted produces a
            // warning, built from entries 5 and 6 around the file's path.
            if (conflicting.exists() && !conflicting.delete()) {
                ConsoleLog.warn(linkString5(fileMaskR, fileSeedS) + conflicting.getPath() + linkString6(stringSeedT, siteSeedU ^ siteSeedV));
            }

        }
    }

    // Decrypts and caches one entry of the string table; found by name from f
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derived before the cache check; once a slot is filled, the key no longer affects the
        // result.
        long seed = key ^ 9L ^ 0xf2052bb0ef6b34feL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // The cipher transformation and key factory names are assembled from byte arrays;
                // a failure to obtain either is wrapped in a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (61 + 7), (byte) (25 + 44), (byte) (2 + 81),
                        (byte) (5 + 42), (byte) (51 + 16), (byte) (54 + 12), 67, (byte) (21 + 26), (byte) (6 + 74),
                        (byte) (9 + 66), (byte) (29 + 38), (byte) (18 + 65), 53, (byte) (50 + 30), (byte) (59 + 38),
                        (byte) (74 + 26), (byte) (94 + 6), (byte) (17 + 88), (byte) (95 + 15), (byte) (76 + 27)},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (48 + 21), (byte) (36 + 47)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08d8\u08d4\u08b3\u08e2\u08ba\u08d3\u08dd\u08dd\u08e3\u08c2\u08dc\u08db\u08b5\u08cc\u08e3", (byte)112, 68));
            }

            // Spreads the 64-bit seed big-endian into eight key bytes: for seed 0x0102030405060708
            // the bytes are 01 to 08, since each shift left by 8*i followed by >>>56 isolates byte
            // i.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(seed >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, so the same ciphertext
            // and key always give the same plaintext.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and decodes the bytes as UTF-8 into the
            // cache slot; a wrong key or corrupt data throws a padding or block-size exception to
            // the caller.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    @Override
    public LoginPluginApi getSettings() {
        // Returns a new controller built around the plugin on each call.
        return new BukkitAuthController(this.plugin);
    }

    // Bootstrap for the string call sites; found by name from bootstrapHandle
    private static Object f(MethodHandles.Lookup lookup, String callsite, MethodType type) {
        try {
            // Resolves a static method of this class from a byte-built name and a descriptor
            // loaded with this class's loader, adapts it to the call site's type with asType, and
            // wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(BukkitPluginBootstrap.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0111\u0133\u0135\u0115\u0139\u0158\u0150\u0166\u0152\u0121\u015f\u0155\u0163\u015d\u0126\u014b\u016d\u016c\u0164\u016a\u0164\u0139", (byte)53, 66), BukkitPluginBootstrap.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the call site's name and type, with the original failure as its cause.
            throw new RuntimeException(StringDecoder7.D("\u04b7\u04c4\u04c3\u0486\u04c6\u04c2\u04bd\u04c6\u04d1\u04c0\u048d\u04cb\u04cf\u04c8\u04cb\u04d1\u0493\u0827\u0823\u0802\u0831\u0809\u0822\u082c\u082c\u0832\u0811\u082b\u082a\u0804\u081b\u0832\u04ae", (byte)53, 68) + callsite + StringDecoder7.F("\u052b", (byte)53, 70) + type.toString(), e);
        }
    }

    @Override
    public PlayerSpawnHandler getLogger() {
        // Creates a new spawn handler for the plugin on each call.
        return new PlayerSpawnHandler(this.plugin);
    }

    private static void initEncryptedStrings() {
        try {
            desKeySeed = 5006033624547218156L;
            // XORs the fixed seed with the same constant that a uses; the derived key bytes feed a
            // cipher local to this method.
            long seed = desKeySeed ^ 0xf2052bb0ef6b34feL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (39 + 30), 83, (byte) (42 + 5),
                    (byte) (63 + 4), (byte) (21 + 45), (byte) (33 + 34), (byte) (23 + 24), (byte) (73 + 7),
                    (byte) (11 + 64), (byte) (52 + 15), (byte) (10 + 73), (byte) (49 + 4), (byte) (79 + 1),
                    (byte) (78 + 19), (byte) (61 + 39), (byte) (60 + 40), (byte) (15 + 90), (byte) (32 + 78),
                    (byte) (32 + 71)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (27 + 42),
                    (byte) (81 + 2)}, StandardCharsets.UTF_8));
            // Same big-endian byte split as in a, so one seed always produces one key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(seed >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;

            for(int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Stores the seven ciphertext strings, produced by StringDecoder7 at run
                        // time, into slots 0 to 6.
                        encryptedStrings[0] = StringDecoder7.E("\u0548\u0537\u0535\u0530\u055d\u055b\u0513\u0552\u0559\u0516\u0551\u0563\u0543\u0532\u0564\u0544\u0546\u054b\u054b\u0559\u055e\u056e\u0535\u0536", (byte)38, 69);
                        encryptedStrings[1] = StringDecoder7.A("\u0119\u0121\u0105\u013c\u0132\u0122\u0127\u0125\u010a\u014b\u0107\u0118\u0109\u0139\u014a\u0134\u0151\u0135\u012e\u0154\u0112\u0147\u011e\u011f", (byte)38, 65);
                        encryptedStrings[2] = StringDecoder7.A("\u00f6\u011e\u0139\u0132\u011c\u0148\u013b\u0116\u0109\u0139\u014b\u0107\u0141\u012e\u0109\u0142\u0120\u0153\u0128\u0123\u014d\u0157\u011e\u011f", (byte)38, 65);
                        encryptedStrings[3] = StringDecoder7.B("\u0135\u00fe\u011c\u0124\u0131\u0119\u013e\u011a\u0135\u010d\u0146\u010a\u010a\u0126\u0147\u014a\u014a\u0126\u0124\u0110\u0143\u0157\u011e\u011f", (byte)38, 66);
                        encryptedStrings[4] = StringDecoder7.A("\u013b\u0119\u0111\u0115\u0111\u013a\u0141\u013f\u0129\u0108\u0128\u0145\u0126\u0148\u0151\u011b\u0120\u0115\u014f\u012d\u0112\u0157\u011e\u011f", (byte)38, 65);
                        encryptedStrings[5] = StringDecoder7.C("\u0490\u045b\u049b\u045b\u0456\u0497\u0490\u045e\u0478\u049e\u047d\u048c\u0483\u048a\u0469\u049e\u04a7\u046e\u0488\u0485\u04a8\u0495\u0484\u0486\u0489\u048c\u0486\u0484\u0490\u04bc\u0478\u0497", (byte)38, 67);
                        encryptedStrings[6] = StringDecoder7.C("\u0456\u0490\u0476\u047b\u045f\u0495\u0498\u04a5\u0483\u0466\u047e\u046f", (byte)38, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u0548\u0537\u0535\u0530\u055d\u055b\u0513\u0552\u0559\u0516\u054f\u0524\u053f\u055e\u0542\u0522\u0555\u0562\u055c\u056f\u0529\u055b\u0530\u0524\u0571\u0569\u0540\u0545\u0562\u056a\u0574\u0579", (byte)38, 70);
                        encryptedStrings[1] = StringDecoder7.E("\u0530\u0538\u051c\u0553\u0549\u0539\u053e\u053c\u0521\u0562\u051c\u0552\u0532\u0533\u0554\u0520\u0560\u053d\u053a\u0542\u0569\u0565\u0548\u0543\u054d\u0551\u0575\u054b\u0562\u0550\u0571\u0571", (byte)38, 69);
                        encryptedStrings[2] = StringDecoder7.D("\u0452\u047a\u0495\u048e\u0478\u04a4\u0497\u0472\u0465\u0495\u04a7\u04a4\u0484\u0475\u04a5\u0486\u0490\u04ab\u0488\u0488\u0474\u048d\u047a\u047b", (byte)38, 68);
                        encryptedStrings[3] = StringDecoder7.D("\u0491\u045a\u0478\u0480\u048d\u0475\u049a\u0476\u0491\u0469\u04a2\u04ac\u048b\u049e\u046a\u0465\u047d\u04a4\u0492\u0483\u04ab\u048c\u04b2\u04aa\u04a1\u0481\u0487\u0485\u04ab\u048c\u048f\u0497", (byte)38, 68);
                        encryptedStrings[4] = StringDecoder7.A("\u013b\u0119\u0111\u0115\u0111\u013a\u0141\u013f\u0129\u0108\u0128\u0147\u012f\u010a\u013c\u014a\u0145\u0123\u0152\u012b\u0144\u0150\u0139\u014a\u014e\u013d\u0157\u0131\u0112\u013e\u0130\u015f", (byte)38, 65);
                        encryptedStrings[5] = StringDecoder7.F("\u054b\u0516\u0556\u0516\u0511\u0552\u054b\u0519\u0533\u0559\u0538\u0547\u053e\u0545\u0524\u0559\u0562\u0529\u0543\u0540\u0563\u055a\u056a\u053d\u056b\u0567\u054c\u0554\u0544\u0553\u0547\u0563", (byte)38, 70);
                        encryptedStrings[6] = StringDecoder7.F("\u0532\u0558\u053a\u054b\u051f\u0556\u051e\u052f\u0540\u0537\u055f\u0558\u0564\u053f\u0552\u055a\u0526\u0564\u0561\u053c\u053f\u0538\u0535\u0536", (byte)38, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u0525\u055c\u0532\u0519\u051e\u0531\u055f\u051d\u0530\u054e\u0541\u0564\u0543\u0547\u0565\u0546\u054b\u0569\u054e\u052a\u053b\u0522\u0544\u053d\u053e\u0545\u0530\u0573\u0551\u0537\u054c\u054a", (byte)38, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u0513\u0554\u0545\u0514\u0556\u051b\u055a\u051e\u0521\u0543\u0536\u0561\u0539\u0543\u0545\u0556\u056b\u0560\u0536\u054a\u0567\u056e\u0535\u0536", (byte)38, 70);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable error) {
            // Rethrows the original throwable unchanged, checked or not, so the static block fails
            // with the real cause.
            throw rethrow(error);
        }
    }

    @Override
    public void disable() {
    }

    @Override
    public boolean isEnabled() {
        // Reports enabled only when EncryptedConfigStore can prepare its directory for the current
        // player handler.
        return EncryptedConfigStore.prepareDirectory(this.plugin.getPlayerHandler());
    }

    /**
     * The unchecked cast to T lets checked exceptions leave without being declared; the
     * RuntimeException return type lets callers write throw rethrow(e), so the compiler treats the
     * call as ending the block.
     */
    private static < T extends Throwable > RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    private static String linkString0(int index, long key) {
        // Cell 0 caches this call site; after the first call, later calls skip linking and only
        // invoke the target.
        CallSiteLinkage linkCell0 = CallSiteLinkage.cells.get(0);
        if (linkCell0 == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();
                String callSiteName = "\u3e80";
                MethodType callSiteType = stringCallType();
                // Invokes the bootstrap with the caller lookup, name and (int,long)String type,
                // and gets back a call site whose target type has been checked.
                Object linkedCallSite = CallSiteLinkage.site(bootstrapHandle, caller, callSiteName, callSiteType);
                // keep stores with compare-and-set, so when threads race the first stored cell
                // wins and every caller uses that one.
                linkCell0 = CallSiteLinkage.keep(0, linkedCallSite, (LinkageError)null);
            } catch (LinkageError failure) {
                // A linkage failure is stored too, so every later call rethrows the same error
                // instead of retrying.
                linkCell0 = CallSiteLinkage.keep(0, (Object)null, failure);
            }
        }

        try {
            // invokeExact needs the exact (int,long)String signature, which the cast and the
            // primitive arguments supply.
            return (String)((CallSite)linkCell0.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Lets any throwable from decryption reach the caller without wrapping.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle for every linkString method, so lookup of the
        // bootstrap happens once per class.
        CallSiteLinkage linkCell1 = CallSiteLinkage.cells.get(1);
        if (linkCell1 == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String bootstrapName = "f";
                MethodType bootstrapType = bootstrapType();
                MethodHandle bootstrapHandle = lookup.findStatic(BukkitPluginBootstrap.class, bootstrapName, bootstrapType);
                linkCell1 = CallSiteLinkage.keep(1, bootstrapHandle, (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                // Turns reflective lookup failures into the matching LinkageError before caching
                // them.
                LinkageError failure = CallSiteLinkage.failure(error);
                linkCell1 = CallSiteLinkage.keep(1, (Object)null, failure);
            } catch (LinkageError error) {
                linkCell1 = CallSiteLinkage.keep(1, (Object)null, error);
            }
        }

        // Throws the cached error if the lookup failed earlier.
        return (MethodHandle)linkCell1.get();
    }

    private static MethodType bootstrapType() {
        // Matches the bootstrap method's parameters (Lookup, String, MethodType) and its Object
        // return type.
        Class[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        Class returnType = Object.class;
        return MethodType.methodType(returnType, parameterTypes);
    }

    private static MethodType stringCallType() {
        // The (int,long) parameters carry the table index and the key seed.
        Class[] parameterTypes = new Class[]{Integer.TYPE, Long.TYPE};
        Class returnType = String.class;
        return MethodType.methodType(returnType, parameterTypes);
    }

    private static String linkString1(int index, long key) {
        // Cells 2 to 7 belong to linkString1 through linkString6, one cell each, so no two methods
        // share a cached call site.
        CallSiteLinkage linkCell2 = CallSiteLinkage.cells.get(2);
        if (linkCell2 == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();
                // The call site name only appears in the bootstrap's error message; it does not
                // select which entry is returned.
                String callSiteName = "\u3e83";
                MethodType callSiteType = stringCallType();
                Object linkedCallSite = CallSiteLinkage.site(bootstrapHandle, caller, callSiteName, callSiteType);
                linkCell2 = CallSiteLinkage.keep(2, linkedCallSite, (LinkageError)null);
            } catch (LinkageError failure) {
                linkCell2 = CallSiteLinkage.keep(2, (Object)null, failure);
            }
        }

        try {
            return (String)((CallSite)linkCell2.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString2(int index, long key) {
        CallSiteLinkage linkCell3 = CallSiteLinkage.cells.get(3);
        if (linkCell3 == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();
                String callSiteName = "\u3e86";
                MethodType callSiteType = stringCallType();
                Object linkedCallSite = CallSiteLinkage.site(bootstrapHandle, caller, callSiteName, callSiteType);
                linkCell3 = CallSiteLinkage.keep(3, linkedCallSite, (LinkageError)null);
            } catch (LinkageError failure) {
                linkCell3 = CallSiteLinkage.keep(3, (Object)null, failure);
            }
        }

        try {
            return (String)((CallSite)linkCell3.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString3(int index, long key) {
        CallSiteLinkage linkCell4 = CallSiteLinkage.cells.get(4);
        if (linkCell4 == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();
                String callSiteName = "\u3e80";
                MethodType callSiteType = stringCallType();
                Object linkedCallSite = CallSiteLinkage.site(bootstrapHandle, caller, callSiteName, callSiteType);
                linkCell4 = CallSiteLinkage.keep(4, linkedCallSite, (LinkageError)null);
            } catch (LinkageError failure) {
                linkCell4 = CallSiteLinkage.keep(4, (Object)null, failure);
            }
        }

        try {
            return (String)((CallSite)linkCell4.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString4(int index, long key) {
        CallSiteLinkage linkCell5 = CallSiteLinkage.cells.get(5);
        if (linkCell5 == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();
                String callSiteName = "\u3e83";
                MethodType callSiteType = stringCallType();
                Object linkedCallSite = CallSiteLinkage.site(bootstrapHandle, caller, callSiteName, callSiteType);
                linkCell5 = CallSiteLinkage.keep(5, linkedCallSite, (LinkageError)null);
            } catch (LinkageError failure) {
                linkCell5 = CallSiteLinkage.keep(5, (Object)null, failure);
            }
        }

        try {
            return (String)((CallSite)linkCell5.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString5(int index, long key) {
        CallSiteLinkage linkCell6 = CallSiteLinkage.cells.get(6);
        if (linkCell6 == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();
                String callSiteName = "\u3e86";
                MethodType callSiteType = stringCallType();
                Object linkedCallSite = CallSiteLinkage.site(bootstrapHandle, caller, callSiteName, callSiteType);
                linkCell6 = CallSiteLinkage.keep(6, linkedCallSite, (LinkageError)null);
            } catch (LinkageError failure) {
                linkCell6 = CallSiteLinkage.keep(6, (Object)null, failure);
            }
        }

        try {
            return (String)((CallSite)linkCell6.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString6(int index, long key) {
        CallSiteLinkage linkCell7 = CallSiteLinkage.cells.get(7);
        if (linkCell7 == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();
                String callSiteName = "\u3e89";
                MethodType callSiteType = stringCallType();
                Object linkedCallSite = CallSiteLinkage.site(bootstrapHandle, caller, callSiteName, callSiteType);
                linkCell7 = CallSiteLinkage.keep(7, linkedCallSite, (LinkageError)null);
            } catch (LinkageError failure) {
                linkCell7 = CallSiteLinkage.keep(7, (Object)null, failure);
            }
        }

        try {
            return (String)((CallSite)linkCell7.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Write-once holder for a linked value or for the error raised while linking it, kept in an
     * eight-slot array shared by all threads.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // Does nothing if the slot is already set, and returns whatever the slot now holds,
            // which may come from another thread.
            cells.compareAndSet(cell, (CallSiteLinkage)null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A stored failure is rethrown on every access, and the value is never returned.
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return value;
                }
            } catch (Error error) {
                // Errors pass through as they are; other throwables become BootstrapMethodError
                // with the original as cause.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Needs a bootstrap with at least two parameters and a Lookup first; otherwise it
                // fails with BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    // Casts the bootstrap's result to the class given as arguments[2] by sending
                    // it through an identity handle of that type.
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError value;
            // A LinkageError cause is reused as it is; otherwise a more specific error is built.
            if (thrown.getCause() instanceof LinkageError) {
                value = (LinkageError)thrown.getCause();
            } else {
                // Starts from IncompatibleClassChangeError and replaces it for access,
                // missing-method and missing-field failures, so a NoSuchMethodException becomes
                // NoSuchMethodError.
                value = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    value = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    value = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    value = new NoSuchFieldError(thrown.getMessage());
                }

                // Chains the original's cause when it has one, and the original exception
                // otherwise.
                value.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            }

            return value;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, so call-site failures surface to the
         * linkString callers as they were thrown.
         */
        static < T extends Throwable > RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
