/*
 * Handles the login command. execute turns away non-players, players already authenticated, calls
 * with no arguments, unregistered accounts and, when configured, locked accounts. It then checks
 * the first argument as the password and either hands the session to the login service or passes
 * the failure to processLogin, which counts attempts, kicks at the limit and may block the
 * address. Every message fragment and cache key comes from lookupString, which links a call site
 * per cell to the static method a; a decrypts one Base64 slot of encodedStrings and caches the
 * text in classNames. The static block must run first, because it derives the numeric fields and
 * fills encodedStrings.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PlayerLoginCommand2 extends LoginPluginBase {
    /**
     * Each static field below is set once in the static block from a bit reversal or rotation, and
     * is then used either as a count or limit in the login logic or as the slot index and key
     * parts passed to lookupString.
     */
    private static int errorSuffixIndex;
    private static int countFlagMask;
    private static int updateMaskBits;
    private static int cipherCount;
    private static int mojangKeyLong;
    private static long seedLong;
    private static String[] encodedStrings;
    private static int lookupSaltLong;
    private static long recordSaltHigh;
    private static int prefixMaskA;
    private static int argIndex;
    private static int nameLengthFlag;
    private static long logFlagBits;
    private static int bedrockFlagValue;
    private static long sessionKeyLong;
    private static long dataKeyLong;
    private static long errorSaltHigh;
    private static int sessionTimeoutBits;
    private static int lookupKeyLong;
    private static int logMessageIndex;
    private static long batchMaskIndex;
    private static int promptMaskIndex;
    private static long logSaltLong;
    private static long sessionSaltLong;
    private static int keyMaskIndex;
    private static int bedrockSaltLong;
    private static int bedrockFlagIndex;
    private static long sessionMaskLong;
    private static long queryMaskLong;
    private static int errorSuffixBits;
    private static long nameKeyLong;
    private static int ownerFlagValue;
    private static long queryKeyLong;
    private static long logKeyLong;
    private static long recordMaskLong;
    private static int textSaltLong;
    private static long batchSizeOffset;
    private static int keyIndexA;
    private static long mojangSaltLong;
    private static int argMaskB;
    private static int cacheSize;
    private static long timestampSalt;
    private static int countQueryOffset;
    private static int playerIndex;
    private static long textMaskLong;
    private static long textMaskLong2;
    private static int batchKeyLong;
    private static long countQueryIndex;
    private static long stringsArgMask;
    private static int plainCount;
    private static int argSlotMask;
    private static String[] classNames;
    private static int dataOffsetBits;
    private static long keyMaskLong;
    private static int batchSaltLong2;
    private static int rowSalt;
    private static long keyMaskLong2;
    private static long fieldSaltLong;
    private static int updateArgSlots;
    private static long keySaltLong2;
    private static long batchSaltLong;
    private static int sizeIndexA;
    private static long keyMaskLong3;
    private static int updateArgCount;
    private static long logIndexBits;
    private static int updateKeyIndex;
    private static int dataMaskIndex;
    private static int nullMaskValue;
    private static long logMaskIndex;
    private static long updateSaltLong;
    private static long tableSalt;
    private static long updateMaskLong;
    private static long rowMaskLong;
    private static int rowLimitMask;
    private static long insertArgOffset;
    private static int resultSaltLong;
    private static int updateFlagValue;
    private static long keySaltLong;
    private static long insertSaltLong;
    private static long selectSaltLong;
    private static int recordKeyLong;
    private static int recordSaltLong;
    private static int rowMaskIndex;
    private static int updateIndexBits;
    private static int logArgCount;
    private static int selectArgOffset;
    private static int selectArgIndex;
    private static long selectKeyLong;
    private static long selectArgSize;
    private static int exceptionTextIndex;
    private static int fileMaskValue;

    static {
        // Each x >>> n | x << -n form (and ~n + 1 equals -n) rotates x right by n mod 32, and & ~0
        // leaves the value unchanged; zero rotates to zero.
        exceptionTextIndex = 0 >>> 181 | 0 << -181;
        // Integer.reverse mirrors the 32 bits, so MIN_VALUE, with only bit 31 set, becomes 1;
        // Long.reverse does the same over 64 bits for the long fields.
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        prefixMaskA = Integer.reverse(0);
        textSaltLong = (-1 >>> 44 | -1 << -44) & ~0;
        keyMaskLong3 = Long.reverse(-950079440640908139L);
        sizeIndexA = 67108864 >>> 90 | 67108864 << -90;
        fieldSaltLong = Long.reverse(-950079440640908139L);
        bedrockFlagValue = 8 >>> 66 | 8 << ~66 + 1;
        errorSuffixIndex = (-1 >>> 199 | -1 << ~199 + 1) & ~0;
        rowMaskLong = Long.reverse(-950079440640908139L);
        dataMaskIndex = (1610612736 >>> 61 | 1610612736 << ~61 + 1) & ~0;
        textMaskLong2 = Long.reverse(-1382425004868475755L);
        tableSalt = Long.reverse(2161727821137838080L);
        errorSuffixBits = Integer.reverse(0);
        rowSalt = 0 >>> 242 | 0 << ~242 + 1;
        logArgCount = (0 >>> 51 | 0 << -51) & ~0;
        argIndex = Integer.reverse(0);
        // 131072 is 2^17 and 49 mod 32 is 17, so the rotation yields 1; execute only tests this
        // value against zero when calling the login service.
        recordSaltLong = (131072 >>> 49 | 131072 << ~49 + 1) & ~0;
        nullMaskValue = Integer.reverse(Integer.MIN_VALUE);
        updateMaskBits = (0 >>> 135 | 0 << -135) & ~0;
        bedrockSaltLong = Integer.reverse(Integer.MIN_VALUE);
        lookupKeyLong = Integer.reverse(0);
        playerIndex = Integer.reverse(536870912);
        ownerFlagValue = Integer.reverse(-1);
        logIndexBits = Long.reverse(-950079440640908139L);
        selectArgIndex = 160 >>> 133 | 160 << ~133 + 1;
        sessionSaltLong = Long.reverse(-950079440640908139L);
        bedrockFlagIndex = Integer.reverse(1610612736);
        recordMaskLong = Long.reverse(-950079440640908139L);
        recordKeyLong = Integer.reverse(-536870912);
        sessionKeyLong = Long.reverse(-1382425004868475755L);
        sessionMaskLong = Long.reverse(2161727821137838080L);
        lookupSaltLong = 0 >>> 157 | 0 << ~157 + 1;
        sessionTimeoutBits = Integer.reverse(Integer.MIN_VALUE);
        // Rotating 768 right by 104 mod 32 = 8 gives 3, the per-address count at which
        // processLogin blocks an address.
        dataOffsetBits = (768 >>> 104 | 768 << ~104 + 1) & ~0;
        resultSaltLong = Integer.reverse(268435456);
        rowLimitMask = Integer.reverse(-1);
        logMaskIndex = Long.reverse(-950079440640908139L);
        // Reversing this long leaves bits 5, 6, 9, 11, 13, 14 and 15 set, giving 60000, which
        // processLogin multiplies by the block length in minutes to get milliseconds.
        timestampSalt = Long.reverse(456833887201394688L);
        nameLengthFlag = 37748736 >>> 150 | 37748736 << -150;
        rowMaskIndex = -1 >>> 218 | -1 << ~218 + 1;
        logSaltLong = Long.reverse(-950079440640908139L);
        promptMaskIndex = (320 >>> 5 | 320 << -5) & ~0;
        logKeyLong = Long.reverse(-1382425004868475755L);
        queryKeyLong = Long.reverse(2161727821137838080L);
        fileMaskValue = Integer.reverse(-805306368);
        batchSizeOffset = Long.reverse(-1382425004868475755L);
        batchSaltLong = Long.reverse(2161727821137838080L);
        batchKeyLong = Integer.reverse(805306368);
        logFlagBits = Long.reverse(-1382425004868475755L);
        selectKeyLong = Long.reverse(2161727821137838080L);
        countFlagMask = (53248 >>> 44 | 53248 << -44) & ~0;
        queryMaskLong = Long.reverse(-1382425004868475755L);
        errorSaltHigh = Long.reverse(2161727821137838080L);
        logMessageIndex = Integer.reverse(1879048192);
        recordSaltHigh = Long.reverse(-1382425004868475755L);
        mojangSaltLong = Long.reverse(2161727821137838080L);
        keyMaskIndex = (983040 >>> 240 | 983040 << ~240 + 1) & ~0;
        countQueryIndex = Long.reverse(-1382425004868475755L);
        updateSaltLong = Long.reverse(2161727821137838080L);
        argSlotMask = Integer.reverse(134217728);
        nameKeyLong = Long.reverse(-950079440640908139L);
        // Bits 61 and 59 reverse to bits 2 and 4, giving 20, the lifetime in minutes of the stored
        // per-address count.
        stringsArgMask = Long.reverse(2882303761517117440L);
        countQueryOffset = Integer.reverse(Integer.MIN_VALUE);
        mojangKeyLong = (0 >>> 106 | 0 << -106) & ~0;
        batchSaltLong2 = Integer.reverse(-2013265920);
        selectArgSize = Long.reverse(-1382425004868475755L);
        selectSaltLong = Long.reverse(2161727821137838080L);
        argMaskB = Integer.reverse(1207959552);
        updateArgCount = Integer.reverse(-1);
        keyMaskLong = Long.reverse(-950079440640908139L);
        updateIndexBits = Integer.reverse(-939524096);
        batchMaskIndex = Long.reverse(-1382425004868475755L);
        keySaltLong = Long.reverse(2161727821137838080L);
        updateArgSlots = Integer.reverse(671088640);
        insertArgOffset = Long.reverse(-1382425004868475755L);
        insertSaltLong = Long.reverse(2161727821137838080L);
        selectArgOffset = Integer.reverse(-1476395008);
        updateFlagValue = Integer.reverse(-1);
        textMaskLong = Long.reverse(-950079440640908139L);
        updateKeyIndex = -2147483643 >>> 62 | -2147483643 << ~62 + 1;
        keySaltLong2 = Long.reverse(-1382425004868475755L);
        keyMaskLong2 = Long.reverse(2161727821137838080L);
        keyIndexA = (736 >>> 69 | 736 << -69) & ~0;
        dataKeyLong = Long.reverse(-1382425004868475755L);
        updateMaskLong = Long.reverse(2161727821137838080L);
        // 402653184 has bits 27 and 28 set, which reverse to 24, so both string arrays hold slots
        // 0 to 23, the range initEncodedStrings fills.
        plainCount = Integer.reverse(402653184);
        cipherCount = Integer.reverse(402653184);
        // classNames starts all null and is filled lazily by a, while encodedStrings must be
        // filled before any lookupString call, so initEncodedStrings runs last in the block.
        classNames = new String[plainCount];
        encodedStrings = new String[cipherCount];
        initEncodedStrings();
    }

    /**
     * Runs on each wrong password after firing the wrong-password event; if that call returns
     * false nothing is counted or sent. Otherwise the attempt counter in the context grows by one
     * (bedrockSaltLong is 1) and decides between warning and kicking. For example, with
     * MAX_LOGIN_ATTEMPTS at 3, the first two failures give counts 1 and 2 and only warn, and the
     * third reaches 3 and takes the kick path.
     */
    private void processLogin(ActiveSession session, Player2 player, AuthContext context, String attempt) {
        if (!core.callEvent(EventEnum.WRONG_PASSWORD_EVENT, player)) {
            return;
        }
        String name = player.getName();
        String ip = player.getAddress();
        int count = context.get(MessageType.LOGIN_ATTEMPTS) + bedrockSaltLong;
        context.set(MessageType.LOGIN_ATTEMPTS, count);
        // Leaving this block early means the player stays online and may retry
        belowLimit: {
            try {
                if (count < Settings.MAX_LOGIN_ATTEMPTS.getInt()) {
                    Messenger2.sendMessage(player, DisplayMode.WRONG_PASSWORD);
                    Messenger2.sendTitle(player, Component2.WRONG_PASSWORD);
                    Messenger2.playSound(player, ResultCode.FAILURE);
                    // The labeled break skips the kick and its log lines and lands on the final
                    // info log after the block.
                    break belowLimit;
                }

                // Address tracking runs only when the failing address differs from the session's
                // last address and the setting is on; otherwise the player is kicked without
                // touching the cache.
                if (!ip.equals(session.getLastAddress()) && Settings.IP_BRUTEFORCE_PROTECTION.getBoolean()) {
                    ExpiringCache cache = session.getCache();
                    // The cache key is a decrypted prefix plus the address; recordKeyLong is
                    // Integer.reverse of 0xE0000000, which is 7, so the prefix comes from slot 7.
                    Integer count2 = (Integer) cache.get(lookupString(0, recordKeyLong, sessionKeyLong ^ sessionMaskLong) + ip);
                    if (count2 == null) {
                        // A missing entry counts as zero (lookupSaltLong is 0) before the
                        // increment below.
                        count2 = lookupSaltLong;
                    }
                    // Each over-limit failure from the address adds one (sessionTimeoutBits is 1),
                    // so stored counts of 1 and 2 are followed by the block on the third, when
                    // dataOffsetBits, which is 3, is reached.
                    count2 = count2 + sessionTimeoutBits;
                    if (count2 >= dataOffsetBits) {
                        int duration = Settings.IP_BLOCK_MINUTES.getInt();
                        // int times long is computed in long, so large minute values do not
                        // overflow int; the stored value is the absolute time the block ends, and
                        // the entry itself is given the same number of minutes as its lifetime.
                        long result = System.currentTimeMillis() + duration * timestampSalt;
                        cache.put(lookupString(2, resultSaltLong & rowLimitMask, logMaskIndex) + ip, result, duration, TimeUnit.MINUTES);
                        // Once the block is set, another entry keyed by the same address is
                        // dropped.
                        cache.remove(lookupString(3, nameLengthFlag & rowMaskIndex, logSaltLong) + ip);
                        // The warning text differs depending on whether Messenger2 reports popups
                        // as enabled; both variants place the player name and address between
                        // decrypted fragments.
                        AuthLogger.warn(Messenger2.isPopupEnabled()
                                ? lookupString(4, promptMaskIndex, logKeyLong ^ queryKeyLong) + name + lookupString(5, fileMaskValue, batchSizeOffset ^ batchSaltLong) + ip + lookupString(6, batchKeyLong, logFlagBits ^ selectKeyLong)
                                : lookupString(7, countFlagMask, queryMaskLong ^ errorSaltHigh) + name + lookupString(8, logMessageIndex, recordSaltHigh ^ mojangSaltLong) + ip + lookupString(9, keyMaskIndex, countQueryIndex ^ updateSaltLong)
                        );
                    } else {
                        // Below the threshold, the new count is stored with a 20-minute lifetime
                        // taken from stringsArgMask.
                        cache.put(lookupString(10, argSlotMask, nameKeyLong) + ip, count2, stringsArgMask, TimeUnit.MINUTES);
                    }
                }
                // Reached both when address tracking is skipped and after it runs, so each
                // over-limit failure ends in a kick unless a step above throws.
                player.kick(Messenger2.format(DisplayMode.WRONG_PASSWORD_KICK, player));
            } catch (Throwable e) {
                // Any throwable from warning, tracking or kicking is logged with the name and
                // address and rethrown unchanged.
                AuthLogger.info(lookupString(11, updateArgSlots, insertArgOffset ^ insertSaltLong) + name + lookupString(12, selectArgOffset & updateFlagValue, textMaskLong) + ip
                        + lookupString(13, updateKeyIndex, keySaltLong2 ^ keyMaskLong2));
                throw e;
            }
            // Logged only after the kick call has returned normally.
            AuthLogger.info(lookupString(14, batchSaltLong2, selectArgSize ^ selectSaltLong) + name + lookupString(15, argMaskB & updateArgCount, keyMaskLong)
                    + ip + lookupString(16, updateIndexBits, batchMaskIndex ^ keySaltLong));
            return;
        }
        // Reached only through the labeled break, that is, for failures still below the attempt
        // limit.
        AuthLogger.info(lookupString(17, playerIndex & ownerFlagValue, logIndexBits) + name + lookupString(18, selectArgIndex, sessionSaltLong)
                + ip + lookupString(19, bedrockFlagIndex, recordMaskLong));
    }

    // Looked up by its name "a" from bootstrap; decrypts the string at the index once and caches it
    private static String a(int cacheIndex, long xorKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key actually used is the caller's value XOR two fixed constants; lookupString
        // forwards its third argument here unchanged.
        long key = xorKey ^ 0x78L ^ 0xac90faf07cfbe41fL;
        // After the first successful call for a slot, later calls return the cached text without
        // building a cipher.
        if (classNames[cacheIndex] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or the key factory becomes an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.B("", (byte) 122, 66));
            }
            // The 64-bit key is split big-endian into eight bytes: shifting left by 8*i and then
            // right by 56 isolates byte i, so 0x0102030405060708 yields {1, 2, ..., 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, so the result depends
            // only on the key and the stored text.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot holds Base64 text, which is decoded to bytes, decrypted and read back as
            // UTF-8.
            classNames[cacheIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[cacheIndex])), StandardCharsets.UTF_8);
        }
        return classNames[cacheIndex];
    }

    /**
     * The checks are ordered so that only a registered, not-yet-authenticated player who gives at
     * least one argument, and is not skipped for a lock, reaches the password comparison.
     */
    @Override
    public void execute(AuthRequest sender, String cmd, String[] args) {
        if (!(sender instanceof Player2)) {
            // Non-player senders get the players-only message; the appended text picks one of two
            // decrypted fragments depending on whether arguments were given, then joins the
            // arguments with a decrypted separator.
            Messenger2.sendMessage(sender, DisplayMode.PLAYERS_ONLY, lookupString(20, prefixMaskA & textSaltLong, keyMaskLong3) + (args.length > 0 ? lookupString(21, sizeIndexA, fieldSaltLong) : lookupString(22, bedrockFlagValue & errorSuffixIndex, rowMaskLong)) + String.join(lookupString(23, dataMaskIndex, textMaskLong2 ^ tableSalt), args));
            return;
        }

        Player2 player = (Player2) sender;
        AuthContext context = core.getContextManager().get(player);
        if (context.getFlags().has(SessionCredential.AUTHENTICATED)) {
            Messenger2.sendMessage(player, DisplayMode.ALREADY_LOGGED_IN);
            Messenger2.sendTitle(player, Component2.ALREADY_LOGGED_IN);
            Messenger2.playSound(player, ResultCode.FAILURE);
            return;
        }

        if (args.length == 0) {
            PlaceholderFormatter formatter = PlaceholderFormatter.of(core, player);
            // Locale.ENGLISH keeps lowercasing independent of the server's default locale, such as
            // Turkish dotted and dotless i; the lowercased command plus a decrypted suffix is
            // passed to the formatter with each message text s.
            Messenger2.sendTransformed(player, DisplayMode.LOGIN_USAGE, s -> formatter.format(s, cmd.toLowerCase(Locale.ENGLISH) + lookupString(24, keyIndexA, dataKeyLong ^ updateMaskLong)));
            return;
        }

        AccountRepository accounts = core.getAccounts();
        ActiveSession session = context.getAccount();
        if (!session.isRegistered()) {
            Messenger2.sendMessage(player, DisplayMode.NOT_REGISTERED);
            Messenger2.playSound(player, ResultCode.FAILURE);
            return;
        }

        // A locked account is silently ignored only when IGNORE_LOCKED is on; otherwise locked
        // accounts still get a password check.
        if (session.isLocked() && Settings.IGNORE_LOCKED.getBoolean()) {
            return;
        }

        // argIndex is 0, so the first argument is the password and any further arguments are not
        // read.
        String attempt = args[argIndex];
        if (!accounts.comparePassword(session, attempt)) {
            processLogin(session, player, context, attempt);
            return;
        }
        // recordSaltLong is 1, so the last argument here is always true.
        core.getLoginService().login(session, player, context, attempt, recordSaltLong != 0);
    }

    /**
     * Calls register right after the base constructor, so each instance registers itself when
     * created.
     */
    public PlayerLoginCommand2(Plugin2 plugin) {
        super(plugin);
        register();
    }

    /**
     * Fills the 24 encodedStrings slots from StringDecoder7 calls; any throwable, checked or not,
     * is rethrown through sneakyThrow, which inside the static block makes class initialization
     * fail.
     */
    private static void initEncodedStrings() {
        try {
            seedLong = -6258231026019661001L;
            long key = seedLong ^ 0xac90faf07cfbe41fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int stage = 1, index = 0; index < stage; index++) {
                switch (index) {
                    case 0:
                        // Slot n here is what a later decrypts for index n, so each slot's
                        // position must stay aligned with the indices that the lookupString
                        // callers derive.
                        encodedStrings[0] = StringDecoder7.E("", (byte) 87, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 87, 66);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 87, 70);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 87, 70);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 87, 69);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 87, 70);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 87, 67);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 87, 68);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 87, 68);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 87, 67);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 87, 66);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 87, 70);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 87, 67);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 87, 69);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 87, 69);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 87, 70);
                        encodedStrings[16] = StringDecoder7.C("", (byte) 87, 67);
                        encodedStrings[17] = StringDecoder7.A("", (byte) 87, 65);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 87, 69);
                        encodedStrings[19] = StringDecoder7.B("", (byte) 87, 66);
                        encodedStrings[20] = StringDecoder7.C("", (byte) 87, 67);
                        encodedStrings[21] = StringDecoder7.F("", (byte) 87, 70);
                        encodedStrings[22] = StringDecoder7.D("", (byte) 87, 68);
                        encodedStrings[23] = StringDecoder7.A("", (byte) 87, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 87, 67);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 87, 65);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 87, 65);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 87, 65);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 87, 66);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 87, 67);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 87, 69);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 87, 65);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 87, 69);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 87, 67);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 87, 70);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 87, 66);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 87, 66);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 87, 68);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 87, 66);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 87, 67);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 87, 70);
                        encodedStrings[17] = StringDecoder7.A("", (byte) 87, 65);
                        encodedStrings[18] = StringDecoder7.D("", (byte) 87, 68);
                        encodedStrings[19] = StringDecoder7.E("", (byte) 87, 69);
                        encodedStrings[20] = StringDecoder7.C("", (byte) 87, 67);
                        encodedStrings[21] = StringDecoder7.A("", (byte) 87, 65);
                        encodedStrings[22] = StringDecoder7.E("", (byte) 87, 69);
                        encodedStrings[23] = StringDecoder7.C("", (byte) 87, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 87, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 87, 70);
                        break;
                }
            }
        } catch (Throwable t) {
            // sneakyThrow rethrows t itself without wrapping, so checked exceptions from the
            // crypto calls leave a method that declares none.
            throw sneakyThrow(t);
        }
    }

    /**
     * Builds the call site used by lookupString: it finds method a with a type read from a
     * descriptor string, adapts it to the requested type with asType and wraps it in a
     * MutableCallSite. A failure to resolve or adapt becomes a RuntimeException whose message
     * includes the site name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerLoginCommand2.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 20, 69),
                            PlayerLoginCommand2.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 20, 68) + name + StringDecoder7.D("", (byte) 20, 68) + type.toString(), e);
        }
    }

    /**
     * The cast to the type variable T is unchecked and erased, so any Throwable can be thrown
     * without being declared; the method never returns, and its return type only lets callers
     * write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    // Resolves an encrypted string through the call site kept in the given cell
    private static String lookupString(int cell, int index, long key) {
        // cell picks one of the 25 linkage slots and must not be 1, which bootstrapHandle keeps;
        // the callers here use 0 and 2 to 24. index is the string slot and key the key part, both
        // forwarded to a.
        CallLinkage linked = CallLinkage.cells.get(cell);
        if (linked == null) {
            try {
                // The site comes from invoking the bootstrap handle with this class's lookup, an
                // empty name and the (int, long) to String type; a LinkageError is stored instead,
                // so each later call on this cell rethrows it.
                linked = CallLinkage.keep(cell, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(cell, null, e);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle lazy = site.getTarget();
            // invokeExact requires the call to match the site type exactly, with int and long
            // arguments and a String cast on the result; otherwise it throws
            // WrongMethodTypeException.
            String result = (String) lazy.invokeExact(index, key);
            return result;
        } catch (Throwable t) {
            // Anything thrown, including checked exceptions declared by a, passes through
            // unwrapped.
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Resolves once and keeps in cell 1 a static method of this class with the (Lookup, String,
     * MethodType) to Object shape, the shape of bootstrap. Reflective failures are mapped to a
     * matching LinkageError and stored like successes, so get rethrows them on every call.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1, MethodHandles.lookup()
                        .findStatic(PlayerLoginCommand2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallLinkage.keep(1, null, e);
            }
        }

        MethodHandle handle = (MethodHandle) linked.get();
        return handle;
    }

    private static MethodType bootstrapType() {
        // Parameters of a bootstrap method: the caller's lookup, the site name and the site type;
        // the call site comes back as Object.
        Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringSiteType() {
        // The site type lookupString needs, matching a's int and long parameters and String
        // result.
        Class<?>[] params = { int.class, long.class };
        return MethodType.methodType(String.class, params);
    }

    /**
     * Holds, per cell, either a linked object or the LinkageError met while linking; the array is
     * shared by lookupString (cells 0 and 2 to 24) and bootstrapHandle (cell 1).
     */
    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(25);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cache, Object value, LinkageError error) {
            // compareAndSet installs only into an empty cell, so when threads race the first
            // stored result wins and each caller gets that same instance back from cells.get.
            cells.compareAndSet(cache, null, new CallLinkage(value, error));
            return cells.get(cache);
        }

        Object get() {
            // Rethrows the stored error on each call, so a failed link is not retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type); the result must be a CallSite whose
         * target type equals args[2], the requested type, or a ClassCastException or
         * WrongMethodTypeException is raised and then wrapped.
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
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                int params = bootstrap.type().parameterCount();
                // Rejects a bootstrap with fewer than two parameters or whose first parameter is
                // not Lookup; that BootstrapMethodError is an Error, so it leaves through the
                // first catch unchanged.
                if (params < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // invoke converts the bootstrap result to the class in args[2], so a value of
                // another class raises ClassCastException, which is wrapped in
                // BootstrapMethodError.
                MethodHandle identity = MethodHandles.identity((Class<?>) args[2]);
                return identity.invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is; otherwise IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
            // anything else maps to IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }

            // The new error's cause is the original cause when there is one, else the exception
            // itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as sneakyThrow, reached from lookupString through this nested
         * class.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
