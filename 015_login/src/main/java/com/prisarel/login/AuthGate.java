/*
 * Gates the login, registration, session start and session resume actions for a player's account,
 * and sets up the automatic login check and the spawn location. Each action goes through
 * beginAction, which needs a registered account, refuses a locked name or a name whose session
 * cache already holds PENDING, and otherwise stores PENDING before handing off to messageSender or
 * registerHandler. The key and message strings come from call sites that are linked lazily through
 * the bootstrap method and kept in Linkage cells; each is called with an index and a seed. The
 * static initializer must fill constants before any other static field is set, and must size the
 * text arrays before initEncryptedTexts fills them.
 */
package com.prisarel.login;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class AuthGate {

    /**
     * Filled first by initConstants and read by almost every other static field, and by the key
     * layout in both decryption routines; reading it before the static initializer runs would fail
     * on a null array.
     */
    static int[] constants;
    static long keySeed;
    static int retainCheckFlag;
    static int loginKeyIndex;
    final nLogin plugin;
    static long logPrefixMask;
    static int spawnKeyIndex;
    static long startKeySeed;
    static long registerKeySeed;
    static int decryptedCount;
    static long logPrefixSeed;
    static long resumeKeySeed;
    static long threadCheckSeed;
    /**
     * Long.reverse of the stored constant sets only bits 1 and 3 to 7, so the value is
     * 2+8+16+32+64+128 = 250, the repeat period in milliseconds for checkLogin.
     */
    static long checkPeriod;
    static long logSuffixSeed;
    final RegisterHandler registerHandler;
    final LoginPromptService loginService;
    static int acquiredResult;
    static int resumeKeyIndex;
    static long threadCheckMask;
    /**
     * Integer.reverse(constants[0]) with constants[0] equal to 0, so this is 0 and applyState
     * always passes false.
     */
    static int silentMode;
    static int encryptedCount;
    static long spawnKeyMask;
    static int logPrefixIndex;
    static int threadCheckIndex;
    static int lockedResult;
    static long loginKeySeed;
    static int registerKeyIndex;
    static int premiumDefault;
    static int missingAccountResult;
    static int logSuffixIndex;
    /**
     * Long.reverse(2044) sets bits 53 to 61, which is the double 0.5, so the safe spawn lands in
     * the middle of the block; spawnOffsetZ is built the same way.
     */
    static double spawnOffsetX;
    static double spawnOffsetZ;
    /**
     * Base64 ciphertexts indexed like decryptedCache and filled by initEncryptedTexts.
     */
    static String[] encryptedTexts;
    static int startKeyIndex;
    final LoginCompletionHandler messageSender;
    /**
     * One slot per text index, null until _1012350066 first decrypts that index.
     */
    static String[] decryptedCache;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the sign bit to bit 0, so this is 1 and
     * startLoginCheck passes true to the scheduler.
     */
    static int runAsync;
    final PlayerStateManager stateManager;
    static long spawnKeySeed;

    static {
        // Must run first: every line below reads constants, and a null array here would abort
        // class initialization.
        initConstants();
        // constants[0] is 0xa & ~0xa = 0, so the login index is 0. By the same bit reversal, the
        // register index is 1, start is 2, resume is 3 and the thread check is 4.
        loginKeyIndex = Integer.reverse(constants[0]);
        loginKeySeed = Long.reverse(2457158310374826994L);
        registerKeyIndex = Integer.reverse(Integer.MIN_VALUE);
        registerKeySeed = Long.reverse(2457158310374826994L);
        startKeyIndex = Integer.reverse(constants[1]);
        startKeySeed = Long.reverse(2457158310374826994L);
        resumeKeyIndex = Integer.reverse(constants[2]);
        resumeKeySeed = Long.reverse(2457158310374826994L);
        threadCheckIndex = Integer.reverse(constants[3]);
        threadCheckSeed = Long.reverse(-5036831469569678350L);
        threadCheckMask = Long.reverse(-7493989779944505344L);
        // Each of missingAccountResult, lockedResult and retainCheckFlag works out to 0, so
        // beginAction returns false on those paths.
        missingAccountResult = Integer.reverse(constants[0]);
        // Both shifts act on constants[0], which is 0, so lockedResult is 0 whatever the shift
        // counts are.
        lockedResult = constants[0] >>> constants[4] | constants[0] << (constants[4] ^ constants[5]) + constants[6];
        retainCheckFlag = Integer.reverse(constants[0]);
        acquiredResult = (constants[7] >>> constants[8] | constants[7] << -constants[8]) & constants[5];
        runAsync = Integer.reverse(Integer.MIN_VALUE);
        checkPeriod = Long.reverse(6845471433603153920L);
        silentMode = Integer.reverse(constants[0]);
        spawnKeyIndex = constants[9] >>> constants[10] | constants[9] << (constants[10] ^ constants[5]) + constants[6];
        spawnKeySeed = Long.reverse(-5036831469569678350L);
        spawnKeyMask = Long.reverse(-7493989779944505344L);
        spawnOffsetX = Double.longBitsToDouble(Long.reverse(2044L));
        spawnOffsetZ = Double.longBitsToDouble(Long.reverse(2044L));
        premiumDefault = (constants[11] >>> constants[12] | constants[11] << -constants[12]) & constants[5];
        // constants[13] works out to 0x60000000 (bits 29 and 30), which reverses to 6.
        // constants[14] is -0x20000000 (bits 29 to 31), which reverses to 7 for logSuffixIndex.
        logPrefixIndex = Integer.reverse(constants[13]);
        logPrefixSeed = Long.reverse(-5036831469569678350L);
        logPrefixMask = Long.reverse(-7493989779944505344L);
        logSuffixIndex = Integer.reverse(constants[14]);
        logSuffixSeed = Long.reverse(2457158310374826994L);
        // constants[15] is 0x10000000 (bit 28), which reverses to 8, so the cache has eight slots,
        // matching indices 0 to 7.
        decryptedCount = Integer.reverse(constants[15]);
        encryptedCount = (constants[16] >>> constants[17] | constants[16] << -constants[17]) & constants[5];
        // Both arrays must exist before initEncryptedTexts writes into them and before any decrypt
        // call indexes them.
        decryptedCache = new String[decryptedCount];
        encryptedTexts = new String[encryptedCount];
        initEncryptedTexts();
    }

    /**
     * silentMode is 0, so the state is always applied with the third argument false.
     */
    public void applyState(Player player, PlayerCache cache) {
        stateManager.applyState(player, cache, silentMode != 0);
    }

    // Decrypts the stored text at the given index once and caches it.
    private static String _1012350066(int index, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call key is the caller's seed mixed with two fixed values by XOR, so each seed
        // yields its own 64-bit key.
        long key = seed ^ 0x19L ^ 0x4d070079a2156b82L;
        // Each index is decrypted only on its first request; later calls return the cached string.
        // The check and the store are not synchronized, so two threads can both decrypt the same
        // index, and both produce the same result.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.B("\u014d\u014f\u015e\u013b\u0150\u0150\u0152\u013f\u0161\u015d\u0156\u0167\u014a\u0166\u0178\u017c\u017d\u0183\u0189\u0183",
                        (byte) 69, 66));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("\u0545\u0547\u0556",
                        (byte) 69, 69));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04e7\u04f4\u04f3\u04b6\u04f6\u04f2\u04ed\u04f6\u0501\u04f0\u04bd\u04fb\u04ff\u04f8\u04fb\u0501\u04c3\u0851\u085c\u0852\u0852\u084f\u0840\u0853\u0852\u0864\u0832\u0848\u085b\u0865\u0864\u0846",
                        (byte) 69, 67));
            }
            "".length();
            if (((0xb ^ 0x2c ^ (0x4b ^ 0x20)) & (0x4b ^ 0x52 ^ (0x5d ^ 8)
                    ^ -StringDecoder7.F("\u0521", (byte) 69, 70).length()))
                    > StringDecoder7.D("\u04a4", (byte) 69, 68).length()) {
                return null;
            }
            // constants[18] is 8 and constants[19] is 56. Byte 0 takes the top byte of key, and
            // each later position i takes (key << 8i) >>> 56, the i-th byte from the top. For key
            // 0x0102030405060708 this gives 01 02 … 08.
            byte[] keyBytes = new byte[constants[18]];
            keyBytes[constants[0]] = (byte) (key >>> constants[19]);
            int position = constants[6];
            while (position < constants[18]) {
                keyBytes[position] = (byte) (key << position * constants[18] >>> constants[19]);
                position++;
                "".length();
                if (StringDecoder7.E("\u0521\u0522\u0523", (byte) 69, 69).length() <= 0) {
                    return null;
                }
            }
            // The IV is eight zero bytes. The cipher mode comes from constants[20].
            cipher.init(constants[20], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constants[18]]));
            // The stored text is Base64-decoded, run through the cipher and read as UTF-8. Only
            // then is the result cached, so a failure leaves the slot null and the next call tries
            // again.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTexts[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    public void startLoginCheck(AccountRecord session, boolean requireOnline) {
        AuthPlayer account = session.getProfile();
        // An unregistered or missing profile schedules nothing.
        if (account != null && account.isRegistered()) {
            PlayerCache cache = AccountManager.getSession(account);
            // An account whose session is already authenticated needs no repeated check.
            if (cache.has(AuthFlag.AUTHENTICATED)) {
                return;
            }
            // Starts with no delay and repeats every checkPeriod (250 ms). The first argument is
            // true because runAsync is 1. Each run receives its own task handle, which checkLogin
            // uses.
            plugin.getScheduler()
                    .schedule(runAsync != 0,
                    task -> checkLogin(account, cache, session, requireOnline, task), 0L, checkPeriod,
                    TimeUnit.MILLISECONDS);
            "".length();
        }
    }

    public void finishLogin(AccountRecord session,
                            AuthPlayer account,
                            Player player,
                            PlayerCache cache,
                            boolean requireOnline,
                            boolean silent) {
        // Always passes LoginSource.DEFAULT; applySource is the route for another source.
        stateManager.finishLogin(session, account, player, cache, LoginSource.DEFAULT, requireOnline, silent);
    }

    public Location getSpawnLocation(Location spawn) {
        // The key string comes from the call site in cell 0, using index spawnKeyIndex and the XOR
        // of the two spawn seeds. A stored value takes precedence over the safe-spawn fallback.
        String worldName = plugin.getConfiguration().getCache().get(spawnKey(spawnKeyIndex, spawnKeySeed ^ spawnKeyMask));
        if (worldName != null) {
            // The stored string is handed to LocationCodec, so its format is whatever that decoder
            // reads.
            return LocationCodec.decode(worldName);
        }
        // Without a stored value, a safe spawn is computed only when SAFE_SPAWN is on and the
        // given location has a world.
        if (ConfigSetting.SAFE_SPAWN.asBoolean()) {
            World world = spawn.getWorld();
            if (world != null) {
                // Takes the highest block at the spawn column and adds (0.5, 1.0, 0.5): the block
                // centre, one block up.
                return world.getHighestBlockAt(spawn).getLocation().add(spawnOffsetX, 1.0, spawnOffsetZ);
            }
        }
        // Null means no spawn override, either because SAFE_SPAWN is off or because the location
        // has no world.
        return null;
    }

    public void login(AccountRecord session, String message, boolean fromCommand) {
        // The action label comes from cell 2 with index 0. messageSender is reached only if
        // beginAction stored PENDING for this account.
        if (beginAction(session, loginAction(loginKeyIndex, loginKeySeed))) {
            messageSender.login(session, message, fromCommand);
        }
    }

    /**
     * The API's forced login of a registered account (nLoginInternalImpl.forceLogin; declared in no
     * part): the login step without a password, through the same claim as the other actions, and
     * told to the player as a command's login is. This group has no two-factor step, so login2fa
     * has nothing to act on.
     */
    public void forceLogin(AccountRecord session, boolean login2fa) {
        login(session, null, true);
    }

    /**
     * loginService receives this before stateManager is assigned, so LoginPromptService's constructor
     * must not rely on getStateManager().
     */
    public AuthGate(nLogin plugin) {
        this.plugin = plugin;
        this.messageSender = new LoginCompletionHandler(plugin);
        this.registerHandler = new RegisterHandler(plugin);
        this.loginService = new LoginPromptService(plugin, this);
        this.stateManager = new PlayerStateManager(plugin);
    }

    /**
     * Fills 26 slots. Several are plain XORs: [18] is 8 (key and IV length), [19] is 56 (the
     * top-byte shift), and [22] to [25] are 4, 5, 6 and 7 (text slots). Others depend on
     * StringDecoder7 result lengths.
     */
    static void initConstants() {
        constants = new int[26];
        constants[0] = (0xa3 ^ 0xa9) & ~(0xcd ^ 0xc7);
        constants[1] = ~0x1418 & 0x40001418;
        constants[2] = -(~0x2d89 & 0x40002d89);
        constants[3] = ~0x102b & 0x2000102b;
        constants[4] = 0xd8 ^ 0x9a ^ (0x92 ^ 0x8e);
        constants[5] = -StringDecoder7.F("\u0524", (byte) 72, 70).length();
        constants[6] = StringDecoder7.C("\u04ad", (byte) 72, 67).length();
        constants[7] = -(~0x4014 & 0x727d) & (~0x407 & 0x376f);
        constants[8] = 0x73 ^ 0x1b;
        constants[9] = -(~0x2210 & 0x773f) & (~0xd1 & 0x7dff);
        constants[10] = (0xb ^ 0x3d) + (1 ^ 0xa) - (0x58 ^ 0x41) + (0 + 23 - -58 + 50);
        constants[11] = 0xcc ^ 0x8c;
        constants[12] = (0x8b ^ 0xc7)
                + StringDecoder7.D("\u04ad\u04ae\u04af", (byte) 72, 68).length()
                - -(0x23 ^ 0x31) + (5 ^ 0x20);
        constants[13] = -(~0x1001 & 0x3d3f) & (~0x4042 & 0x60006d7f);
        constants[14] = -(-(~0x29a & 0x7fff) & (~0x202 & 0x20007f66));
        constants[15] = ~0x5df9 & 0x10005df9;
        constants[16] = ~0x51c4 & 0x8051c4;
        constants[17] = (0x26 ^ 0x36) + (73 + 27 - -15 + 34) - (0x5d ^ 0x45) + (0x35 ^ 0x12);
        constants[18] = 0x66 ^ 0x1a ^ (7 ^ 0x73);
        constants[19] = 0xa7 ^ 0x9f;
        constants[20] = StringDecoder7.B("\u012f\u0130", (byte) 72, 66).length();
        constants[21] = StringDecoder7.C("\u04ad\u04ae\u04af", (byte) 72, 67).length();
        constants[22] = 0x4f ^ 0x7e ^ (0x1f ^ 0x2a);
        constants[23] = 0x29 ^ 0x2c;
        constants[24] = 55 + 82 - 53 + 46 ^ 68 + 84 - 139 + 119;
        constants[25] = 0x54 ^ 0x53;
    }

    static void initEncryptedTexts() {
        try {
            // A fixed seed. The same XOR with the class's 64-bit value gives this routine's key,
            // built into bytes exactly as in _1012350066.
            keySeed = 5748373712439711837L;
            long key = keySeed ^ 0x4d070079a2156b82L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.C("\u0492\u0494\u04a3\u0480\u0495\u0495\u0497\u0484\u04a6\u04a2\u049b\u04ac\u048f\u04ab\u04bd\u04c1\u04c2\u04c8\u04ce\u04c8",
                    (byte) 51, 67));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u0533\u0535\u0544",
                    (byte) 51, 70));
            byte[] keyBytes = new byte[constants[18]];
            keyBytes[constants[0]] = (byte) (key >>> constants[19]);
            int position = constants[6];
            while (position < constants[18]) {
                keyBytes[position] = (byte) (key << position * constants[18] >>> constants[19]);
                position++;
                "".length();
                if (-StringDecoder7.A("\u0105", (byte) 51, 65).length()
                        != -StringDecoder7.A("\u0105", (byte) 51, 65).length()) {
                    return;
                }
            }
            cipher.init(constants[20], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constants[18]]));
            // The loop runs from step constants[0] (0) up to constants[6]. Each step runs the
            // switch case with its number, so a later case overwrites slots an earlier one wrote.
            int count = constants[6];
            int step = constants[0];
            while (step < count) {
                switch (step) {
                    case 0:
                        {
                            // Slots 0, constants[6], constants[20], constants[21] and 4 to 7
                            // receive Base64 texts produced by StringDecoder7.
                            encryptedTexts[constants[0]] = StringDecoder7.E("\u0524\u0543\u056a\u053c\u0565\u0567\u0539\u0557\u0548\u0561\u0564\u0537",
                                    (byte) 51, 69);
                            encryptedTexts[constants[6]] = StringDecoder7.A("\u0137\u011c\u014b\u013e\u0160\u0137\u0138\u0117\u0153\u0165\u0165\u0140\u0162\u015d\u0160\u0129\u012d\u0128\u0150\u013c\u0151\u0161\u0138\u0139",
                                    (byte) 51, 65);
                            encryptedTexts[constants[20]] = StringDecoder7.F("\u0547\u053c\u0560\u056c\u0565\u052d\u0528\u0558\u0551\u0528\u053b\u054d\u053e\u0541\u056e\u0531\u0533\u0530\u054e\u0533\u052e\u0555\u0542\u0543",
                                    (byte) 51, 70);
                            encryptedTexts[constants[21]] = StringDecoder7.D("\u04c4\u04c1\u04a1\u04a9\u0499\u04ad\u048c\u048d\u04a5\u048d\u04ba\u04a1\u04bf\u04a3\u04ce\u04cc\u0494\u0495\u0498\u04a7\u04b5\u04da\u04a1\u04a2",
                                    (byte) 51, 68);
                            encryptedTexts[constants[22]] = StringDecoder7.D("\u049d\u0493\u04a9\u04bc\u04ca\u04ca\u048c\u04a3\u04ab\u04c6\u049f\u04bd\u0490\u04d3\u04c2\u04c9\u04ad\u04b7\u04af\u0496\u04b2\u04d9\u04a8\u04ab\u04da\u04dc\u04cc\u04a1\u0499\u04de\u04dd\u04ba\u04a0\u04e5\u04c7\u04b8\u04b6\u04a9\u04bc\u04d8\u04c2\u04c6\u04e3\u04bb\u04d0\u04c3\u04ab\u04cd\u04df\u04d1\u04ab\u04db\u04c9\u04fa\u04bd\u04fe\u04bc\u0501\u04f6\u04b9\u04ed\u04f2\u04e6\u04c1",
                                    (byte) 51, 68);
                            encryptedTexts[constants[23]] = StringDecoder7.B("\u0157\u0148\u0133\u013b\u014c\u0164\u013f\u0160\u0146\u0165\u0152\u0159\u015d\u0154\u0166\u0159\u013b\u0159\u0169\u0130\u0161\u0171\u0138\u0139",
                                    (byte) 51, 66);
                            encryptedTexts[constants[24]] = StringDecoder7.C("\u04b6\u04bd\u0497\u04a5\u04c0\u0499\u04c5\u04bb\u04c8\u04bf\u04ca\u0492\u04c6\u0494\u04a4\u04a1\u04b6\u04d3\u04da\u04c8\u049a\u04a4\u04a1\u04a2",
                                    (byte) 51, 67);
                            encryptedTexts[constants[25]] = StringDecoder7.F("\u0563\u0552\u0521\u0534\u0565\u0567\u054d\u053a\u053d\u0528\u055c\u052d\u056c\u052c\u0569\u0554\u0573\u0557\u0579\u057c\u056e\u056b\u0542\u0543",
                                    (byte) 51, 70);
                            "".length();
                            if (null != null) {
                                return;
                            }
                            break;
                        }
                    case 1:
                        {
                            encryptedTexts[constants[0]] = StringDecoder7.D("\u0495\u0482\u0489\u04be\u0481\u04ca\u04a9\u04c7\u04ba\u04a5\u049a\u04c8\u04b2\u048e\u04ca\u04bf\u04d2\u04d2\u04c5\u04b3\u04cd\u04ca\u04a1\u04a2",
                                    (byte) 51, 68);
                            encryptedTexts[constants[6]] = StringDecoder7.A("\u0137\u011c\u014b\u013e\u0160\u0137\u0138\u0117\u0153\u0165\u0164\u015d\u0127\u0140\u0129\u015a\u0163\u016a\u013c\u0148\u014f\u013b\u0138\u0139",
                                    (byte) 51, 65);
                            encryptedTexts[constants[20]] = StringDecoder7.F("\u0547\u053c\u0560\u056c\u0565\u052d\u0528\u0558\u0551\u0528\u053c\u0546\u054a\u0555\u0547\u0558\u0550\u0553\u0538\u055c\u0538\u056c\u056e\u0539\u056a\u054f\u0540\u0550\u0542\u0541\u0554\u0568",
                                    (byte) 51, 70);
                            encryptedTexts[constants[21]] = StringDecoder7.E("\u0565\u0562\u0542\u054a\u053a\u054e\u052d\u052e\u0546\u052e\u0552\u0525\u0550\u055f\u0541\u0547\u0579\u0557\u0537\u056d\u0555\u057d\u057d\u0573\u0574\u0556\u0555\u054f\u057f\u057d\u0582\u0553",
                                    (byte) 51, 69);
                            encryptedTexts[constants[22]] = StringDecoder7.C("\u049d\u0493\u04a9\u04bc\u04ca\u04ca\u048c\u04a3\u04ab\u04c6\u049f\u04bd\u0490\u04d3\u04c2\u04c9\u04ad\u04b7\u04af\u0496\u04b2\u04d9\u04a8\u04ab\u04da\u04dc\u04cc\u04a1\u0499\u04de\u04dd\u04ba\u04a0\u04e5\u04c7\u04b8\u04b6\u04a9\u04bc\u04d8\u04c2\u04c6\u04e3\u04bb\u04d0\u04c3\u04ab\u04cd\u04df\u04d1\u04ab\u04db\u04c9\u04fd\u04ca\u04be\u04b6\u04dc\u04ef\u04f1\u04bb\u04be\u04d1\u04de",
                                    (byte) 51, 67);
                            encryptedTexts[constants[23]] = StringDecoder7.C("\u04c0\u04b1\u049c\u04a4\u04b5\u04cd\u04a8\u04c9\u04af\u04ce\u04bc\u049f\u0489\u04ae\u04c7\u04d7\u04bf\u04ca\u04b0\u04ce\u0497\u04da\u04a1\u04a2",
                                    (byte) 51, 67);
                            encryptedTexts[constants[24]] = StringDecoder7.B("\u014d\u0154\u012e\u013c\u0157\u0130\u015c\u0152\u015f\u0156\u0160\u0142\u0120\u0143\u0125\u0123\u0139\u016e\u014c\u0147\u016c\u013b\u0138\u0139",
                                    (byte) 51, 66);
                            encryptedTexts[constants[25]] = StringDecoder7.F("\u0563\u0552\u0521\u0534\u0565\u0567\u054d\u053a\u053d\u0528\u055c\u0570\u0543\u053e\u054a\u0552\u0578\u054c\u0570\u0564\u054c\u0545\u0542\u0543",
                                    (byte) 51, 70);
                            "".length();
                            if (null != null) {
                                return;
                            }
                            break;
                        }
                    case 2:
                        {
                            encryptedTexts[constants[0]] = StringDecoder7.C("\u0484\u0483\u0499\u04b5\u04ac\u04b8\u049e\u04ab\u048f\u048b\u04cf\u0496",
                                    (byte) 51, 67);
                            "".length();
                            if (-StringDecoder7.B("\u0105", (byte) 51, 66).length() > 0) {
                                return;
                            }
                            break;
                        }
                    case 4:
                        encryptedTexts[constants[0]] = StringDecoder7.A("\u015f\u014b\u014b\u0151\u0140\u011f\u0136\u014f\u0138\u015c\u0154\u0160\u0154\u0160\u0161\u016b\u016a\u0126\u0144\u0172\u014e\u016d\u014d\u013e\u0146\u0135\u0141\u0144\u017b\u014b\u0166\u017a",
                                (byte) 51, 65);
                        break;
                    default:
                        break;
                }
                step++;
                "".length();
                if (-StringDecoder7.C("\u046e", (byte) 51, 67).length()
                        >= ((0xc6 ^ 0x83) & ~(0xdd ^ 0x98))) {
                    return;
                }
            }
            "".length();
            if (-StringDecoder7.A("\u0105", (byte) 51, 65).length()
                    == StringDecoder7.D("\u046e\u046f", (byte) 51, 68).length()) {
                return;
            }
        } catch (Throwable thrown) {
            // Throws the original exception unchanged. A checked cipher exception leaves the
            // static initializer without being wrapped or declared here.
            throw rethrow(thrown);
        }
    }

    public LoginPromptService getLoginService() {
        return loginService;
    }

    void resumeSession(AccountRecord session) {
        // Cell 3 with index 3 gives the label. PENDING must be claimed first, as with every gated
        // action.
        if (beginAction(session, resumeAction(resumeKeyIndex, resumeKeySeed))) {
            messageSender.resumeSession(plugin, session);
        }
    }

    public PlayerStateManager getStateManager() {
        return stateManager;
    }

    // Bootstrap for the string call sites below.
    static Object _1600268415(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Links a MutableCallSite to a static method of AuthGate found by a StringDecoder7
            // name and descriptor, then adapts it by asType to the type the site asks for. The
            // name argument is used only in the error message.
            return new MutableCallSite(lookup.findStatic(AuthGate.class,
                    StringDecoder7.A("\u011a\u011f\u011f\u0121\u0123\u0125\u0128\u0124\u0125\u012c\u012d",
                    (byte) 55, 65),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0115\u0137\u0139\u0119\u013d\u015c\u0154\u016a\u0156\u0125\u0163\u0159\u0167\u0161\u012a\u014f\u0171\u0170\u0168\u016e\u0168\u013d",
                    (byte) 55, 65), AuthGate.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message ends with
            // the site name and type, with the original exception as cause.
            throw new RuntimeException(StringDecoder7.D("\u04bd\u04ca\u04c9\u048c\u04cc\u04c8\u04c3\u04cc\u04d7\u04c6\u0493\u04d1\u04d5\u04ce\u04d1\u04d7\u0499\u0827\u0832\u0828\u0828\u0825\u0816\u0829\u0828\u083a\u0808\u081e\u0831\u083b\u083a\u081c\u04b4",
                    (byte) 55, 68) + name + StringDecoder7.F("\u052d", (byte) 55, 70) + type.toString(), e);
        }
    }

    public void applySource(AccountRecord session, PlayerCache source, LoginSource loginSource) {
        // Forwards unchanged; the source decides how stateManager applies the cache.
        stateManager.applySource(session, source, loginSource);
    }

    public void prompt(Player player, boolean message) {
        loginService.prompt(player, message);
    }

    /**
     * Runs on each scheduled tick. Once the account is unregistered or already authenticated it
     * calls taskHandle.execute() without logging in; a premium account returns without calling it.
     */
    final void checkLogin(AuthPlayer account, PlayerCache cache, AccountRecord session, boolean requireOnline,
            AsyncTaskHandler taskHandle) {
        if (!account.isRegistered()) {
            taskHandle.execute();
            return;
        }
        if (cache.has(AuthFlag.AUTHENTICATED)) {
            taskHandle.execute();
            return;
        }
        // The default used when PREMIUM is absent depends on premiumDefault, which is derived from
        // constants[11] (64) rotated by constants[12] and masked with constants[5].
        if (cache.getOrDefault(AuthFlag.PREMIUM, premiumDefault != 0)) {
            return;
        }
        // Builds the log line from the cell 5 string (index 6), the account name and the cell 4
        // string (index 7).
        LoginLogger.logMessage(logPrefix(logPrefixIndex, logPrefixSeed ^ logPrefixMask) + account.getName()
                + logSuffix(logSuffixIndex, logSuffixSeed));
        // requireOnline goes into login's fromCommand parameter, and the message is null.
        login(session, null, requireOnline);
        taskHandle.execute();
    }

    // Claims the PENDING flag of the session's account before an action runs.
    private boolean beginAction(AccountRecord session, String message) {
        // The message is the action label followed by the cell 6 string (index 4). The checker
        // also receives whether the call is on the server's primary thread.
        ArgumentChecker.check(message + threadCheckSuffix(threadCheckIndex, threadCheckSeed ^ threadCheckMask),
                Bukkit.getServer().isPrimaryThread());
        AuthPlayer account = session.getProfile();
        if (account != null && account.isRegistered()) {
            String name = account.getName();
            // A locked name yields lockedResult != 0, which is false, and PENDING is left
            // untouched.
            if (AccountManager.isLocked(name)) {
                return lockedResult != 0;
            }
            // The session is looked up by name, so every action for the same name shares one
            // PENDING flag.
            PlayerCache otherCache = AccountManager.getSession(name);
            // If an earlier action already set PENDING for this name, retainCheckFlag (0) is
            // returned. The second action for the same name is refused while the flag stays set.
            if (otherCache.has(AuthFlag.PENDING)) {
                return retainCheckFlag != 0;
            }
            // Stores PENDING with no value. Nothing in this class removes it, so the claim
            // outlasts the action started here.
            otherCache.store(AuthFlag.PENDING, null);
            "".length();
            return acquiredResult != 0;
        }
        // Covers a null profile and an unregistered account; missingAccountResult is 0, so this
        // returns false.
        return missingAccountResult != 0;
    }

    public void register(AccountRecord session, String password, boolean fromTask) {
        // Cell 7 with index 1 gives the label. The password reaches registerHandler only after a
        // successful claim.
        if (beginAction(session, registerAction(registerKeyIndex, registerKeySeed))) {
            registerHandler.register(session, password, fromTask);
        }
    }

    void startSession(AccountRecord session) {
        // Cell 8 with index 2 gives the label, gated the same way as resumeSession.
        if (beginAction(session, startAction(startKeyIndex, startKeySeed))) {
            messageSender.startSession(plugin, session);
        }
    }

    public void requestLogin(Player player) {
        loginService.requestLogin(player);
    }

    /**
     * The end of a login request made through the API (nLoginInternalImpl.loginRequest hands it
     * the fired event's cancelled state; declared in no part): a request that no listener
     * cancelled goes on as requestLogin.
     */
    public void handleLoginRequest(Player player, boolean cancelled) {
        // A cancelled request does nothing further.
        if (!cancelled) {
            requestLogin(player);
        }
    }

    /**
     * Throws any Throwable without declaring it; the return type only lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String spawnKey(int index, long seed) {
        // Cell 0 holds either the linked site or the error from linking it, so the bootstrap runs
        // at most once per cell.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The name string passed here reaches the bootstrap only as part of its error
                // text.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-847518046",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs an exact (int, long) to String type. Linkage.site has already
            // checked that the target has exactly stringSiteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Rethrows whatever the target or the stored linkage error threw, without wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle, so every string site shares one lookup.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AuthGate.class, "_1600268415", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError before it is
                // stored, so later calls throw it from get().
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the bootstrap's (Lookup, String, MethodType) signature, returning Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        // The type every string site must expose: (int index, long seed) returning String.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String loginAction(int index, long seed) {
        // Cell 2, used by login. The six methods below follow the same link-once, invoke-exact
        // pattern, each with its own cell.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2084279550",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resumeAction(int index, long seed) {
        // Cell 3, used by resumeSession.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1416518210",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String logSuffix(int index, long seed) {
        // Cell 4, the text after the account name in checkLogin's log line.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1469152242",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String logPrefix(int index, long seed) {
        // Cell 5, the text before the account name in the same log line.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1168018946",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String threadCheckSuffix(int index, long seed) {
        // Cell 6, appended to the action label for the primary-thread check.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1561836851",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String registerAction(int index, long seed) {
        // Cell 7, used by register.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "217896075",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String startAction(int index, long seed) {
        // Cell 8, used by startSession.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-81589274",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds the linked call sites and the bootstrap handle, or the error that linking raised.
    private static final class Linkage {
        /**
         * Nine cells: 0 is the spawn key site, 1 the bootstrap handle, and 2 to 8 the other string
         * sites. A null cell means not yet linked.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first result stored. If two threads link the same cell at
            // once, the loser's result is dropped and both return the winner's entry.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored linkage error is thrown again on every call, so a failed link never retries
            // and fails each use the same way.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments holds the Lookup, the site name and the MethodType, in that order.
                // arguments[2] is checked below.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target must have exactly the requested type. Otherwise a later invokeExact
                // would fail at call time instead of here.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is reused as it stands. Otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
            // IncompatibleClassChangeError.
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
            // The cause is the reflective exception's own cause when present, or else the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as AuthGate.rethrow, used by the string-site methods.
            throw (T) thrown;
        }
    }
}
