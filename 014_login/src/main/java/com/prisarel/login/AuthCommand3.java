/*
 * Runs the player login command. It turns away non-players, sessions that are already
 * authenticated, calls with no password, unregistered accounts and, when configured, restricted
 * ones. A correct password is handed to the plugin's login handler; a wrong one is counted, kicks
 * the player after too many tries, and may block the address in the account's expiring cache.
 * Fixed text for logs, cache keys and usage comes from a table of 24 DES-encrypted strings. Each
 * decodeSiteN links a call site once through bootstrap c to a(int, long), which decrypts and
 * caches one entry. The static block must finish first, since it sets every index, key and count
 * and fills the encrypted table.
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

/**
 * The command relies on loginPlugin, which is not declared here and so comes from the superclass
 * chain; every handler below reaches the plugin's events, config, bridge helper and login handler
 * through it.
 */
public class AuthCommand3 extends AbstractCommand {
    /**
     * Each siteIndexN is the table index that decodeSiteN is called with. The static block gives
     * the 24 sites the distinct indices 0 to 23, so every call site reads its own entry, e.g.
     * siteIndex0 = Integer.reverse(-536870912) = 7.
     */
    private static int siteIndex2;
    private static int siteIndex12;
    /**
     * Starting count used when the cache holds no failure counter for an address; set to 0.
     */
    private static int countA;
    /**
     * Length of the argument array for the wrong-password event, set to 1 so that eventArgIndex 0
     * can hold the player.
     */
    private static int eventArgCount;
    /**
     * Each siteKeyN is the seed passed to decodeSiteN; when a siteMaskN exists, the caller passes
     * siteKeyN ^ siteMaskN instead, and a(int, long) folds the seed further into the DES key.
     */
    private static long siteKey1;
    private static long siteMask21;
    private static int siteIndex18;
    private static long siteKey3;
    private static int siteIndex13;
    private static long siteKey6;
    private static int siteIndex8;
    private static int siteIndex5;
    /**
     * Size of decryptedStrings; the static block rotates 25165824 (2^24 + 2^23) right by 212 & 31
     * = 20 bits, giving 24.
     */
    private static int tableSize;
    /**
     * Added to the stored per-address failure count on each counted failure; set to 1.
     */
    private static int stepA;
    private static long siteKey7;
    private static int loginUsageArgCount;
    private static long siteMask7;
    private static int siteIndex1;
    private static int siteIndex10;
    private static long siteKey15;
    private static long siteKey21;
    private static int siteIndex16;
    private static long siteMask6;
    private static long siteKey12;
    private static int siteIndex17;
    private static int eventArgIndex;
    /**
     * Length of the PLAYERS_ONLY argument array. 262144 is 2^18 and 146 & 31 = 18, so the right
     * shift yields 1, the left shift by 14 pushes the bit past bit 31, and & ~0 leaves 1.
     */
    private static int argSize = (262144 >>> 146 | 262144 << ~146 + 1) & ~0;
    private static int siteIndex22;
    /**
     * Set to Integer.reverse(Integer.MIN_VALUE) = 1, so onCommand passes true as the last login
     * argument.
     */
    private static int debugFlag;
    private static long siteKey2;
    private static long siteMask14;
    private static long siteKey5;
    /**
     * Set to -1, so siteIndex22 & siteIndexMask22 is just siteIndex22, which is 3.
     */
    private static int siteIndexMask22;
    /**
     * Added to the session's LOGIN_ATTEMPTS on each wrong password; set to 1.
     */
    private static int offsetA;
    private static int siteIndex15;
    private static long siteMask5;
    private static long siteMask20;
    private static int siteIndex0;
    private static int siteIndex21;
    private static long siteMask16;
    private static int siteIndexMask4;
    private static int siteIndex6;
    /**
     * Per-address failure count at which the address is blocked; set to 3.
     */
    private static int thresholdA;
    private static long siteKey20;
    /**
     * Milliseconds per minute: Long.reverse(456833887201394688L) is 60000, used to turn the
     * configured block minutes into an end time.
     */
    private static long minuteMillis;
    private static long siteMask15;
    private static long siteKey14;
    /**
     * Zero, so ALREADY_LOGGED_IN is sent with an empty argument array; loginUsageArgCount,
     * notRegisteredArgCount and wrongPasswordArgCount are also 0 and do the same for their
     * messages.
     */
    private static int loggedInArgCount;
    private static long siteKey16;
    private static int siteIndex19;
    /**
     * Minutes passed with the per-address counter to cache.put.
     * Long.reverse(2882303761517117440L), which has bits 61 and 59 set, mirrors to bits 2 and 4,
     * i.e. 20.
     */
    private static long durationA;
    /**
     * Size of encryptedStrings; 24 rotated by 160 & 31 = 0 bits stays 24, matching tableSize.
     */
    private static int tableSize2;
    private static int siteIndex9;
    private static int wrongPasswordArgCount;
    private static long siteMask3;
    private static int notRegisteredArgCount;
    private static int siteIndex3;
    private static long siteKey9;
    private static long siteKey8;
    private static long siteKey0;
    private static int siteIndex7;
    private static long siteMask18;
    private static long siteKey4;
    /**
     * Length of the kick message's argument array, 1, with kickArgIndex 0 holding the player.
     */
    private static int kickArgCount;
    private static long siteKey22;
    private static long siteKey23;
    private static long siteMask1;
    /**
     * Index of the password in the command arguments, 0.
     */
    private static int passwordIndex;
    private static long siteKey19;
    private static int siteIndex23;
    private static int siteIndex20;
    private static int kickArgIndex;
    private static long siteKey11;
    private static int siteIndex4;
    private static int siteIndex14;
    private static long siteMask9;
    private static long siteKey17;
    /**
     * Assigned in initStrings before the DES key material is derived from it.
     */
    private static long stringKey;
    /**
     * Decrypted text per table index, filled lazily by a(int, long); a null entry means that index
     * has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long siteKey18;
    /**
     * Integer.reverse(0) is 0; the slot of the PLAYERS_ONLY argument array that holds the built
     * text.
     */
    private static int zeroIndex = Integer.reverse(0);
    private static long siteKey13;
    private static int siteIndex11;
    private static long siteKey10;
    /**
     * Ciphertext per table index, filled once by initStrings and read by a(int, long).
     */
    private static String[] encryptedStrings;

    /**
     * Handles one wrong password. It fires the event, bumps the session attempt count, and either
     * warns the player or kicks them. A per-address counter is kept in the account cache when the
     * player's address differs from the account's last one. loginAttempt is not read here.
     */
    private void handleLoginAttempt(AccountInfo accountInfo, Player3 player, LoginSession session, String loginAttempt) {
        // eventArgCount is 1 and eventArgIndex is 0, so listeners get a one-element array holding
        // the player.
        Object[] eventArgs = new Object[eventArgCount];
        eventArgs[eventArgIndex] = player;
        // A false result from fire stops here, before the attempt is counted, so no message, kick
        // or log line follows.
        if (!loginPlugin.fire(EventEnum.WRONG_PASSWORD_EVENT, eventArgs)) {
            return;
        }

        String username = player.getName();
        String ip = player.getHostAddressString();
        // offsetA is 1, so a session at 2 recorded attempts becomes 3. The new value is written
        // back before any branch, so both the warning and the kick paths see it counted.
        int wrongLogins = session.getInt(SessionAttribute.LOGIN_ATTEMPTS) + offsetA;
        session.set(SessionAttribute.LOGIN_ATTEMPTS, wrongLogins);

        // Each way out of this block (below the limit, normal end, exception) writes its own log line.
        belowLimit:
        {
            try {
                // With MAX_LOGIN_ATTEMPTS at 3, the first and second failures take this branch and
                // get messages only; the third falls through to the kick.
                if (wrongLogins < FeatureFlags.MAX_LOGIN_ATTEMPTS.asInt()) {
                    MessageSender.send(player, Message2.WRONG_PASSWORD, new Object[wrongPasswordArgCount]);
                    MessageSender.send(player, AuthAction.WRONG_PASSWORD);
                    MessageSender.send(player, ResponseType.FAILED);
                    // Jumps past the try to the final log statement, skipping the kick and its log
                    // line.
                    break belowLimit;
                }

                // The address counter is kept only when the address is not the account's last
                // address and the feature is on; otherwise the player is kicked without touching
                // the cache.
                if (!ip.equals(accountInfo.getLastAddress()) && FeatureFlags.IP_ATTEMPT_LIMIT.asBoolean()) {
                    ExpiringJsonCache cache = accountInfo.getCache();
                    // The counter is read under the site0 text plus the address; null means no
                    // counter is stored under that key.
                    Integer invalidLoginCount = (Integer) cache.get(decodeSite0(siteIndex0, siteKey0) + ip);

                    if (invalidLoginCount == null) {
                        invalidLoginCount = countA;
                    }

                    // Example: a missing counter becomes countA 0, so newCount is 0 + 1 = 1; a
                    // stored 2 gives 3.
                    Integer newCount = invalidLoginCount + stepA;
                    // thresholdA is 3, so the count reaching 3 blocks the address instead of
                    // storing the raised count.
                    if (newCount >= thresholdA) {
                        int kickDuration = FeatureFlags.IP_BLOCK_MINUTES.asInt();
                        // The stored value is the time the block ends. kickDuration is widened to
                        // long by minuteMillis, so 15 minutes gives now + 900000 ms without int
                        // overflow. The same minutes are passed with TimeUnit.MINUTES.
                        cache.put(decodeSite1(siteIndex1, siteKey1 ^ siteMask1) + ip,
                                System.currentTimeMillis() + kickDuration * minuteMillis,
                                kickDuration,
                                TimeUnit.MINUTES);
                        // Drops the entry under the site2 prefix once the block entry has been
                        // written.
                        cache.remove(decodeSite2(siteIndex2, siteKey2) + ip);

                        // isLegacyFormat picks between two three-part warnings, sites 3 to 5 or
                        // sites 6 to 8, each wrapping the username and address.
                        ErrorLogger.warning(MessageSender.isLegacyFormat()
                                ? decodeSite3(siteIndex3, siteKey3 ^ siteMask3) + username
                                + decodeSite4(siteIndex4 & siteIndexMask4, siteKey4) + ip
                                + decodeSite5(siteIndex5, siteKey5 ^ siteMask5)
                                : decodeSite6(siteIndex6, siteKey6 ^ siteMask6) + username
                                + decodeSite7(siteIndex7, siteKey7 ^ siteMask7) + ip
                                + decodeSite8(siteIndex8, siteKey8));
                    } else {
                        // Below the threshold, the raised count is stored under the site9 prefix
                        // with durationA, 20, and TimeUnit.MINUTES.
                        cache.put(decodeSite9(siteIndex9, siteKey9 ^ siteMask9) + ip,
                                newCount,
                                durationA,
                                TimeUnit.MINUTES
                        );
                    }
                }

                // Reached on every over-limit path, whether or not the address branch ran;
                // kickArgs holds the player at index 0 for formatting.
                Object[] kickArgs = new Object[kickArgCount];
                kickArgs[kickArgIndex] = player;
                player.kick(MessageSender.format(Message2.WRONG_PASSWORD_KICK, kickArgs));
            } catch (Throwable e) {
                // Any throwable from the over-limit path is logged with the username and address
                // and then rethrown unchanged, so the caller still sees it; the log after the try
                // is then skipped.
                ErrorLogger.info(decodeSite10(siteIndex10, siteKey10) + username
                        + decodeSite11(siteIndex11, siteKey11) + ip
                        + decodeSite12(siteIndex12, siteKey12));
                throw e;
            }

            // Logged after a kick that completed without throwing.
            ErrorLogger.info(decodeSite13(siteIndex13, siteKey13) + username
                    + decodeSite14(siteIndex14, siteKey14 ^ siteMask14) + ip
                    + decodeSite15(siteIndex15, siteKey15 ^ siteMask15));
            // Returns so the below-limit log line is not also written.
            return;
        }

        // Reached only through break belowLimit, that is, when the attempt count is still under
        // the limit.
        ErrorLogger.info(decodeSite16(siteIndex16, siteKey16 ^ siteMask16) + username
                + decodeSite17(siteIndex17, siteKey17) + ip
                + decodeSite18(siteIndex18, siteKey18 ^ siteMask18));
    }

    /**
     * The string tables need no setup here, because the static block has already filled them
     * before any instance can exist.
     */
    public AuthCommand3(PluginHost2 pl) {
        super(pl);
        initialize();
    }

    // Looked up by name from the call-site bootstrap; decrypts and caches one table entry.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with two fixed values to form the 64-bit key material; callers pass
        // either siteKeyN or siteKeyN ^ siteMaskN as the seed.
        long key = seed ^ 0x6bL ^ 0xe51af532cdc45f3fL;
        // Decryption runs once per index, and later calls return the cached text. Two threads
        // arriving together may both decrypt and both store the same text.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new DES/CBC/PKCS5Padding Cipher is created on each miss, so no Cipher instance
                // is shared between threads.
                cipher = Cipher.getInstance(new String(new byte[] { 'D', 'E', 'S', '/', 'C', 'B', 'C', '/', 'P', 'K', 'C', 'S', '5', 'P', 'a', 'd', 'd', 'i', 'n', 'g' }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 'D', 'E', 'S' }, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A missing algorithm is reported as an unchecked exception, so callers need not
                // declare it.
                throw new RuntimeException(StringDecoder7.A("\u011e\u012b\u012a\u00ed\u012d\u0129\u0124\u012d\u0138\u0127\u00f4\u0132\u0136\u012f\u0132\u0138\u00fa\u048a\u0476\u048b\u0484\u048e\u0495\u0487\u048b\u047d\u0468\u049b\u0499\u0498\u0482\u048f", (byte) 30, 65));
            }

            // Key bytes are taken big-endian: for a key 0x0102030405060708, byte 0 is key >>> 56 =
            // 0x01 and byte i is (key << 8i) >>> 56, giving {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int bitOffset = 1; bitOffset < 8; bitOffset++) {
                // The left shift drops the higher bytes and >>> 56 moves byte i to the bottom; the
                // cast keeps those 8 bits.
                keyBytes[bitOffset] = (byte) (key << (bitOffset * 8) >>> 56);
            }
            // DESKeySpec reads the first 8 bytes as the key; CBC mode needs the 8-byte IV supplied
            // here.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The stored text is Base64-decoded, decrypted and read as UTF-8. If decoding or
            // doFinal throws, nothing is cached, so the next call for the index tries again.
            decryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8
            );
        }

        return decryptedStrings[index];
    }

    /**
     * Checks run in a fixed order: sender type, session state, argument count, registration,
     * restriction, then password. Each failing check sends its reply and returns, so later checks
     * may assume the earlier ones passed.
     */
    @Override
    public void onCommand(CommandContext commandContext, String commandLabel, String[] args) {
        // Consoles and other non-player senders get PLAYERS_ONLY with the typed command rebuilt as
        // its single argument.
        if (!(commandContext instanceof Player3)) {
            Object[] usageArgs = new Object[argSize];
            // The text is the site19 head, then the site20 text when arguments were given or the
            // site21 text when none were, then the arguments joined by the site22 separator. For
            // args {"x", "y"}, the tail is x, the separator, then y.
            usageArgs[zeroIndex] = decodeSite19(siteIndex19, siteKey19) + (args.length > 0 ? decodeSite20(siteIndex20, siteKey20 ^ siteMask20) : decodeSite21(siteIndex21, siteKey21 ^ siteMask21)) + String.join(decodeSite22(siteIndex22 & siteIndexMask22, siteKey22), args);
            MessageSender.send(commandContext, Message2.PLAYERS_ONLY, usageArgs);
            return;
        }

        Player3 player = (Player3) commandContext;
        // The session comes from the bridge helper and carries both the state flags and the
        // account used below.
        LoginSession session = loginPlugin.getBridgeHelper().getSession(player);
        // An authenticated session gets the message, the action and a FAILED response, in that
        // order, and no further checks.
        if (session.getState().has(SessionFlag.AUTHENTICATED)) {
            MessageSender.send(player, Message2.ALREADY_LOGGED_IN, new Object[loggedInArgCount]);
            MessageSender.send(player, AuthAction.ALREADY_LOGGED_IN);
            MessageSender.send(player, ResponseType.FAILED);
            return;
        }

        // With no password given, the player is shown LOGIN_USAGE and nothing is checked against
        // the account.
        if (args.length == 0) {
            AccountManager accountManager = AccountManager.of(loginPlugin, player);
            // The suggestion uses the label lowercased under Locale.ENGLISH, so the result does
            // not change with the server's default locale, followed by the site23 text.
            MessageSender.send(player, Message2.LOGIN_USAGE,
                    text -> accountManager.suggest(text, commandLabel.toLowerCase(Locale.ENGLISH) + decodeSite23(siteIndex23, siteKey23)),
                    new Object[loginUsageArgCount]);
            return;
        }

        AccountDatabase accountDatabase = loginPlugin.getConfig();
        AccountInfo accountInfo = session.getAccount();
        // An unregistered account gets NOT_REGISTERED and a FAILED response; no attempt is
        // counted.
        if (!accountInfo.isRegistered()) {
            MessageSender.send(player, Message2.NOT_REGISTERED, new Object[notRegisteredArgCount]);
            MessageSender.send(player, ResponseType.FAILED);
            return;
        }

        // Restricted accounts are turned away only when BLOCK_RESTRICTED_ACCOUNTS is on, and then
        // with no reply at all.
        if (accountInfo.isRestricted() && FeatureFlags.BLOCK_RESTRICTED_ACCOUNTS.asBoolean()) {
            return;
        }

        // passwordIndex is 0, so only the first argument is checked and any further words are
        // ignored.
        String loginAttempt = args[passwordIndex];
        // A wrong password goes to handleLoginAttempt, which counts it against the session and
        // possibly the address.
        if (!accountDatabase.checkPassword(accountInfo, loginAttempt)) {
            handleLoginAttempt(accountInfo, player, session, loginAttempt);
            return;
        }

        // debugFlag is 1, so the comparison always passes true.
        loginPlugin.getLoginHandler().login(accountInfo, player, session, loginAttempt, debugFlag != 0);
    }

    // Bootstrap for the string call sites; it is looked up by name and links every site to a(int, long).
    private static Object c(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        Object object;

        try {
            // Finds the static method named "a", using the type that
            // MethodType.fromMethodDescriptorString parses from StringDecoder7.C's result with
            // this class's loader. It adapts the method with asType to invokedType and wraps it in
            // a MutableCallSite; site() then checks that type against decodeType().
            object = new MutableCallSite(caller.findStatic(AuthCommand3.class, new String(new byte[] { 'a' }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0407\u0429\u042b\u040b\u042f\u044e\u0446\u045c\u0448\u0417\u0455\u044b\u0459\u0453\u041c\u0441\u0463\u0462\u045a\u0460\u045a\u042f", (byte) 14, 67), AuthCommand3.class.getClassLoader())).asType(invokedType));
        }
        catch (Exception ex) {
            // Any lookup or adaptation failure becomes a RuntimeException naming invokedName and
            // invokedType, which is the only use of invokedName; site() then wraps it in
            // BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.C("\u0442\u044f\u044e\u0411\u0451\u044d\u0448\u0451\u045c\u044b\u0418\u0456\u045a\u0453\u0456\u045c\u041e\u07ae\u079a\u07af\u07a8\u07b2\u07b9\u07ab\u07af\u07a1\u078c\u07bf\u07bd\u07bc\u07a6\u07b3\u0439", (byte) 14, 67) + invokedName + StringDecoder7.E("\u0504", (byte) 14, 69) + invokedType.toString(), ex);
        }

        return object;
    }

    /**
     * Called once, from the end of the static block, to fill encryptedStrings. Any failure escapes
     * unchecked through rethrow, so class initialization fails.
     */
    private static void initStrings() {
        try {
            // The value derived from stringKey is XORed with the same 64-bit constant that a(int,
            // long) uses.
            stringKey = -9210566364754046199L;
            long deobfuscatedSeed = stringKey ^ 0xe51af532cdc45f3fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { 'D', 'E', 'S', '/', 'C', 'B', 'C', '/', 'P', 'K', 'C', 'S', '5', 'P', 'a', 'd', 'd', 'i', 'n', 'g' }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 'D', 'E', 'S' }, StandardCharsets.UTF_8));

            // Same big-endian byte split as in a(int, long): byte 0 is the top 8 bits.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (deobfuscatedSeed >>> 56);
            for (int bitOffset = 1; bitOffset < 8; bitOffset++) {
                keyBytes[bitOffset] = (byte) (deobfuscatedSeed << (bitOffset * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // stringIndex runs from 0 to 0, so the switch takes case 0, which writes all 24
            // entries, indices 0 to 23.
            for (int stringIndex = 0; stringIndex < 1; stringIndex++)
                switch (stringIndex) {
                    case 0:
                        // Each entry stores what its StringDecoder7 call returns for the literal
                        // and two small arguments; a(int, long) later Base64-decodes and decrypts
                        // it for that index.
                        encryptedStrings[0] = StringDecoder7.B("\u0195\u0195\u01dc\u01a7\u01ba\u019c\u01d2\u01d6\u01bb\u01d5\u01c0\u01b8\u01c0\u01d2\u01d7\u01ab\u01b9\u01eb\u01e6\u01c6\u01c5\u01a9\u01c5\u01ce\u01d5\u01d0\u01eb\u01b0\u01ec\u01c4\u01d3\u01b6", (byte) 114, 66);
                        encryptedStrings[1] = StringDecoder7.B("\u01ca\u01ba\u0194\u01b4\u01b6\u01d4\u01ba\u01cc\u01e3\u01df\u01c2\u01ab", (byte) 114, 66);
                        encryptedStrings[2] = StringDecoder7.C("\u054c\u0561\u0574\u0544\u0547\u0576\u0554\u0568\u0566\u0576\u0588\u0553", (byte) 114, 67);
                        encryptedStrings[3] = StringDecoder7.A("\u01ca\u01ba\u0194\u01b4\u01b6\u01d4\u01ba\u01cc\u01e3\u01df\u01c2\u01ab", (byte) 114, 65);
                        encryptedStrings[4] = StringDecoder7.F("\u0562\u0577\u057d\u0579\u0562\u057d\u056d\u057e\u058c\u059c\u059f\u0576", (byte) 114, 70);
                        encryptedStrings[5] = StringDecoder7.A("\u0199\u01ac\u0190\u01a7\u01ac\u01b7\u01aa\u01e0\u01b7\u01a0\u01d8\u01ab", (byte) 114, 65);
                        encryptedStrings[6] = StringDecoder7.A("\u01da\u01b0\u01d7\u01a7\u01d0\u01bd\u01bb\u01b9\u019a\u01c6\u01dc\u01ba\u01e0\u01d9\u01ca\u01c0\u01d9\u01b9\u01e5\u01c8\u01df\u01df\u01ad\u01d1\u01b3\u01d3\u01ec\u01d8\u01b3\u01f8\u01e6\u01ce\u01eb\u01d9\u01c9\u01de\u01cf\u01bc\u01df\u01dc\u01bb\u01ff\u01fb\u01e4\u01dc\u01da\u0202\u01dd\u01fe\u01dd\u01ef\u020a\u01dc\u01d9\u01d6\u01d7", (byte) 114, 65);
                        encryptedStrings[7] = StringDecoder7.D("\u0574\u0583\u0545\u0580\u0582\u057b\u0586\u0562\u0584\u057d\u055b\u057a\u055c\u058c\u0586\u0591\u0569\u0592\u056a\u0572\u0578\u0587\u055e\u055f", (byte) 114, 68);
                        encryptedStrings[8] = StringDecoder7.C("\u056c\u057b\u0553\u056f\u0547\u0554\u0589\u057c\u057b\u055c\u0578\u0553", (byte) 114, 67);
                        encryptedStrings[9] = StringDecoder7.B("\u01cc\u01db\u019d\u01d8\u01da\u01d3\u01de\u01ba\u01dc\u01d5\u01b3\u01d2\u01b4\u01e4\u01de\u01e9\u01c1\u01ea\u01c2\u01ca\u01d0\u01df\u01b6\u01b7", (byte) 114, 66);
                        encryptedStrings[10] = StringDecoder7.D("\u0543\u056f\u0583\u0577\u053f\u0586\u0555\u0554\u058c\u0560\u0578\u0562\u0570\u055c\u057c\u0571\u0564\u055f\u0569\u055f\u0591\u0587\u055e\u055f", (byte) 114, 68);
                        encryptedStrings[11] = StringDecoder7.E("\u0564\u0577\u055b\u0572\u0577\u0582\u0575\u05ab\u0582\u056b\u05a3\u0576", (byte) 114, 69);
                        encryptedStrings[12] = StringDecoder7.C("\u057d\u053d\u055e\u0585\u0580\u055b\u0559\u0559\u0548\u055a\u055d\u0545\u056f\u0559\u0552\u056b\u0588\u056b\u0597\u056c\u0572\u0551\u056a\u0585\u055c\u056d\u057f\u058d\u057c\u0558\u059a\u059b\u0598\u057d\u05a5\u0575\u05a6\u05a5\u059d\u0575\u0574\u0565\u0576\u0578\u057b\u059b\u0571\u05a1\u05b1\u058d\u05ae\u05b0\u05ac\u05a5\u0582\u056d\u0595\u0595\u05b0\u05b4\u057c\u058f\u058a\u05ab", (byte) 114, 67);
                        encryptedStrings[13] = StringDecoder7.A("\u01b4\u01b7\u01dc\u01c7\u01d7\u01d7\u01dd\u01a2\u01dd\u01b0\u01a4\u01a3\u01e0\u019f\u01ba\u01b4\u01bb\u01e6\u01ad\u01c3\u01e1\u01df\u01b6\u01b7", (byte) 114, 65);
                        encryptedStrings[14] = StringDecoder7.D("\u0541\u0554\u0538\u054f\u0554\u055f\u0552\u0588\u055f\u0548\u0580\u0553", (byte) 114, 68);
                        encryptedStrings[15] = StringDecoder7.F("\u055f\u0579\u05a0\u0579\u05a1\u05a3\u057d\u05a5\u058b\u0583\u05a5\u058e\u0572\u059f\u0572\u05a5\u05a6\u05b3\u0571\u05b2\u0577\u058f\u05bc\u057a\u0578\u05b2\u05bb\u057d\u05be\u05a1\u05a6\u05ae\u0595\u05b3\u05b3\u05b2\u0595\u05cd\u05a4\u05a2\u05cd\u05b9\u058b\u059e\u05aa\u05ca\u05ce\u05d2\u058d\u05d5\u05af\u05a6\u05ce\u05b4\u05a1\u05a2", (byte) 114, 70);
                        encryptedStrings[16] = StringDecoder7.A("\u01cc\u01db\u019d\u01d8\u01da\u01d3\u01de\u01ba\u01dc\u01d5\u01b3\u01d2\u01b4\u01e4\u01de\u01e9\u01c1\u01ea\u01c2\u01ca\u01d0\u01df\u01b6\u01b7", (byte) 114, 65);
                        encryptedStrings[17] = StringDecoder7.E("\u0562\u0577\u057d\u0579\u0562\u057d\u056d\u057e\u058c\u059c\u059f\u0576", (byte) 114, 69);
                        encryptedStrings[18] = StringDecoder7.A("\u0199\u01ac\u0190\u01a7\u01ac\u01b7\u01aa\u01e0\u01b7\u01a0\u01d8\u01ab", (byte) 114, 65);
                        encryptedStrings[19] = StringDecoder7.E("\u05a5\u057b\u05a2\u0572\u059b\u0588\u0586\u0584\u0565\u0591\u05a7\u0585\u05ab\u05a4\u0595\u058b\u05a4\u0584\u05b0\u0593\u05aa\u05aa\u0578\u059c\u057e\u059e\u05b7\u05a3\u057e\u05c3\u05b1\u0599\u05b6\u05a4\u0594\u05a9\u059a\u0587\u05aa\u05a7\u0586\u05ca\u05c6\u05af\u05a7\u05a5\u05cd\u05a8\u05c9\u05a8\u05ba\u05d5\u05a7\u05a4\u05a1\u05a2", (byte) 114, 69);
                        encryptedStrings[20] = StringDecoder7.A("\u0197\u01ac\u01b2\u01ae\u0197\u01b2\u01a2\u01b3\u01c1\u01d1\u01d4\u01ab", (byte) 114, 65);
                        encryptedStrings[21] = StringDecoder7.E("\u0564\u0577\u055b\u0572\u0577\u0582\u0575\u05ab\u0582\u056b\u05a3\u0576", (byte) 114, 69);
                        encryptedStrings[22] = StringDecoder7.E("\u05a5\u057b\u05a2\u0572\u059b\u0588\u0586\u0584\u0565\u0591\u05a7\u0585\u05ab\u05a4\u0595\u058b\u05a4\u0584\u05b0\u0593\u05aa\u05aa\u0578\u059c\u057e\u059e\u05b7\u05a3\u057e\u05c3\u05b1\u0599\u05b6\u05a4\u0594\u05a9\u059a\u0587\u05aa\u05a7\u0586\u05ca\u05c6\u05af\u05a7\u05a5\u05cd\u05a8\u05c9\u05a8\u05ba\u05d5\u05a7\u05a4\u05a1\u05a2", (byte) 114, 69);
                        encryptedStrings[23] = StringDecoder7.C("\u0572\u0562\u053c\u055c\u055e\u057c\u0562\u0574\u058b\u0587\u056a\u0553", (byte) 114, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u0195\u0195\u01dc\u01a7\u01ba\u019c\u01d2\u01d6\u01bb\u01d5\u01c0\u01b8\u01c0\u01d2\u01d7\u01ab\u01b9\u01eb\u01e6\u01c6\u01c5\u01b1\u01bc\u01d4\u01c0\u01e2\u01e7\u01ca\u01ed\u01d9\u01eb\u01ba", (byte) 114, 66);
                        encryptedStrings[1] = StringDecoder7.B("\u01c7\u019a\u01c7\u01b2\u0196\u0193\u01a1\u01d4\u01b0\u01c6\u01ba\u01ab", (byte) 114, 66);
                        encryptedStrings[2] = StringDecoder7.A("\u0197\u0195\u019d\u01a8\u01dd\u01c1\u01b0\u01d5\u01a0\u01c2\u01e4\u01ab", (byte) 114, 65);
                        encryptedStrings[3] = StringDecoder7.A("\u01d2\u01d5\u019a\u01af\u01af\u01df\u019d\u01d1\u01c3\u01cd\u01be\u01ab", (byte) 114, 65);
                        encryptedStrings[4] = StringDecoder7.B("\u0195\u019b\u01df\u01ac\u01d7\u01d9\u019f\u01af\u019f\u01ce\u01a5\u01ab", (byte) 114, 66);
                        encryptedStrings[5] = StringDecoder7.B("\u01a5\u01cf\u0195\u01d2\u01cb\u01d6\u01d9\u01d0\u01d5\u01c3\u01e4\u01ab", (byte) 114, 66);
                        encryptedStrings[6] = StringDecoder7.E("\u05a5\u057b\u05a2\u0572\u059b\u0588\u0586\u0584\u0565\u0591\u05a7\u0585\u05ab\u05a4\u0595\u058b\u05a4\u0584\u05b0\u0593\u05aa\u05aa\u0578\u059c\u057e\u059e\u05b7\u05a3\u057e\u05c3\u05b1\u0599\u05b6\u05a4\u0594\u05a9\u059a\u0587\u05aa\u05a7\u0586\u05ca\u05c6\u05ca\u05bc\u05a4\u05a9\u05d4\u05c2\u05b4\u05d6\u05c2\u05c7\u05da\u059c\u059c\u05c9\u05a9\u059e\u05d2\u05b7\u05e5\u05b7\u05b4", (byte) 114, 69);
                        encryptedStrings[7] = StringDecoder7.F("\u0597\u05a6\u0568\u05a3\u05a5\u059e\u05a9\u0585\u05a7\u05a0\u0580\u0590\u0586\u056e\u05a5\u05ad\u0591\u05a4\u0596\u056c\u059b\u0584\u0581\u0582", (byte) 114, 70);
                        encryptedStrings[8] = StringDecoder7.D("\u057e\u0574\u053d\u057e\u055c\u0588\u0587\u057e\u054a\u058b\u0545\u0585\u0564\u055f\u0593\u054b\u054c\u0594\u0576\u0588\u0566\u0571\u055e\u055f", (byte) 114, 68);
                        encryptedStrings[9] = StringDecoder7.D("\u0574\u0583\u0545\u0580\u0582\u057b\u0586\u0562\u0584\u057d\u055d\u0558\u054f\u0550\u0581\u058e\u0550\u0586\u0593\u0570\u0571\u0598\u0589\u0574\u055a\u058f\u0555\u0556\u0573\u058f\u0572\u0597", (byte) 114, 68);
                        encryptedStrings[10] = StringDecoder7.E("\u0566\u0592\u05a6\u059a\u0562\u05a9\u0578\u0577\u05af\u0583\u059d\u05b3\u0565\u05a8\u0596\u05b5\u0582\u05b4\u05b5\u0585\u0597\u0594\u0581\u0582", (byte) 114, 69);
                        encryptedStrings[11] = StringDecoder7.F("\u05a2\u05a7\u05a5\u0574\u0583\u0589\u0582\u05a7\u05a8\u0586\u0570\u0576", (byte) 114, 70);
                        encryptedStrings[12] = StringDecoder7.B("\u01d5\u0195\u01b6\u01dd\u01d8\u01b3\u01b1\u01b1\u01a0\u01b2\u01b5\u019d\u01c7\u01b1\u01aa\u01c3\u01e0\u01c3\u01ef\u01c4\u01ca\u01a9\u01c2\u01dd\u01b4\u01c5\u01d7\u01e5\u01d4\u01b0\u01f2\u01f3\u01f0\u01d5\u01fd\u01cd\u01fe\u01fd\u01f5\u01cd\u01cc\u01bd\u01ce\u01d0\u01d3\u01f3\u01c9\u01f9\u0209\u01e5\u0206\u0208\u0204\u01f0\u020f\u0211\u01cc\u01e1\u020a\u01eb\u020d\u0204\u01f5\u021c", (byte) 114, 66);
                        encryptedStrings[13] = StringDecoder7.A("\u01b4\u01b7\u01dc\u01c7\u01d7\u01d7\u01dd\u01a2\u01dd\u01b0\u01a1\u01da\u019a\u01a4\u01bd\u01a8\u01d7\u01a6\u01bb\u01cf\u01ed\u01c9\u01b6\u01b7", (byte) 114, 65);
                        encryptedStrings[14] = StringDecoder7.A("\u01b4\u01b7\u01b8\u01d3\u01bf\u01b8\u01cb\u01dc\u01e1\u01df\u01d4\u01ab", (byte) 114, 65);
                        encryptedStrings[15] = StringDecoder7.F("\u055f\u0579\u05a0\u0579\u05a1\u05a3\u057d\u05a5\u058b\u0583\u05a5\u058e\u0572\u059f\u0572\u05a5\u05a6\u05b3\u0571\u05b2\u0577\u058f\u05bc\u057a\u0578\u05b2\u05bb\u057d\u05be\u05a1\u05a6\u05ae\u0595\u05b3\u05b3\u05b2\u0595\u05cd\u05a4\u05a2\u05cd\u05b9\u058b\u05d3\u05ab\u0594\u05ca\u05d4\u05b8\u0592\u0591\u058c\u05d0\u05d0\u0594\u059d\u05d6\u05cc\u05de\u05ce\u05d0\u05cc\u059c\u05e2", (byte) 114, 70);
                        encryptedStrings[16] = StringDecoder7.F("\u0597\u05a6\u0568\u05a3\u05a5\u059e\u05a9\u0585\u05a7\u05a0\u0580\u05b2\u0571\u058d\u058f\u05b5\u0575\u05a9\u0597\u05a5\u05bb\u0594\u0581\u0582", (byte) 114, 70);
                        encryptedStrings[17] = StringDecoder7.C("\u0543\u055a\u0567\u0560\u0584\u055d\u0548\u057b\u055e\u057a\u055e\u0553", (byte) 114, 67);
                        encryptedStrings[18] = StringDecoder7.A("\u01af\u01d3\u01a8\u019a\u01b5\u01ad\u01c3\u01d0\u01bb\u019d\u01c2\u01ab", (byte) 114, 65);
                        encryptedStrings[19] = StringDecoder7.E("\u05a5\u057b\u05a2\u0572\u059b\u0588\u0586\u0584\u0565\u0591\u05a7\u0585\u05ab\u05a4\u0595\u058b\u05a4\u0584\u05b0\u0593\u05aa\u05aa\u0578\u059c\u057e\u059e\u05b7\u05a3\u057e\u05c3\u05b1\u0599\u05b6\u05a4\u0594\u05a9\u059a\u0587\u05aa\u05a7\u0586\u05ca\u05c6\u059b\u0592\u05a9\u05a0\u05a9\u058f\u05a5\u05c6\u0592\u05d1\u05cf\u05d8\u05d3\u05b7\u05cb\u0597\u05cb\u0599\u05b9\u05d0\u05e0", (byte) 114, 69);
                        encryptedStrings[20] = StringDecoder7.F("\u0576\u05a0\u05a3\u059b\u0575\u0580\u0596\u0566\u05a8\u059c\u056c\u0576", (byte) 114, 70);
                        encryptedStrings[21] = StringDecoder7.D("\u056e\u053d\u055b\u054f\u057a\u0581\u0560\u0587\u0589\u054c\u0584\u0553", (byte) 114, 68);
                        encryptedStrings[22] = StringDecoder7.B("\u01da\u01b0\u01d7\u01a7\u01d0\u01bd\u01bb\u01b9\u019a\u01c6\u01dc\u01ba\u01e0\u01d9\u01ca\u01c0\u01d9\u01b9\u01e5\u01c8\u01df\u01df\u01ad\u01d1\u01b3\u01d3\u01ec\u01d8\u01b3\u01f8\u01e6\u01ce\u01eb\u01d9\u01c9\u01de\u01cf\u01bc\u01df\u01dc\u01bb\u01ff\u01fa\u01c2\u01c1\u01fe\u0207\u01fc\u01dc\u01f7\u020b\u01c1\u01c7\u01e3\u020d\u0214\u0206\u01cc\u020e\u020b\u01d3\u01d5\u01ee\u021c", (byte) 114, 66);
                        encryptedStrings[23] = StringDecoder7.B("\u01bb\u0199\u01db\u01b1\u01b5\u01d0\u01bf\u01df\u01b7\u01bf\u01ba\u01ab", (byte) 114, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u0563\u056e\u053d\u0545\u0546\u0552\u0580\u0544\u056c\u0577\u0568\u056a\u055d\u057a\u0571\u0588\u0550\u0555\u056b\u0578\u056c\u0575\u0562\u0552\u0572\u0585\u058f\u0556\u0598\u058f\u059b\u0562", (byte) 114, 67);
                        break;
                    default:
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u054c\u0564\u057a\u053d\u0557\u0582\u0553\u055e\u057f\u0548\u0544\u055c\u0562\u0551\u0590\u0592\u0569\u0593\u0571\u058f\u0561\u0551\u0566\u0577\u056e\u059e\u0568\u0593\u059f\u055a\u05a3\u058e", (byte) 114, 68);
                        break;
                }

        }
        catch (Throwable e) {
            // rethrow lets checked exceptions from the cipher setup leave this method without
            // being declared or wrapped.
            throw rethrow(e);
        }

    }

    /**
     * Throws t itself: the cast to T is unchecked and erased, so no wrapping happens, and the
     * declared RuntimeException is never returned. Callers write throw rethrow(e) so the compiler
     * sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        //noinspection unchecked
        throw (T) t;
    }

    /**
     * Returns table entry value0, decrypted with seed value1, by calling a(int, long) through a
     * call site linked on first use and kept in slot 0 of CallSiteLinkage. handleLoginAttempt
     * calls it with index 7 for the counter lookup key.
     */
    private static String decodeSite0(int value0, long value1) {
        CallSiteLinkage holder = CallSiteLinkage.byIndex(0);
        Object target;

        // On the first call, the bootstrap builds the call site from this lookup, a name used only
        // in error messages, and the (int, long)String type.
        if (holder == null) {
            try {
                // byIndex stores with compareAndSet, so if another thread linked first, its holder
                // is returned and used instead of this one.
                holder = CallSiteLinkage.byIndex(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            }
            catch (LinkageError ex) {
                // A link failure is stored too, so every later call rethrows the same LinkageError
                // instead of trying to link again.
                holder = CallSiteLinkage.byIndex(0, null, ex);
            }
        }

        try {
            // unwrap throws the stored failure here, inside the try, so it reaches the catch
            // below.
            target = ((CallSite) holder.unwrap()).getTarget();
            // invokeExact needs the exact (int, long)String shape, which the String cast and the
            // primitive arguments give. a(int, long) decrypts on the first call for the index and
            // returns the cached text afterwards.
            return (String) ((MethodHandle) target).invokeExact(value0, value1);
        }
        catch (Throwable t) {
            // pass rethrows the throwable as is, including the checked crypto exceptions from
            // a(int, long).
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Returns a handle to the bootstrap c, looked up once and kept in slot 1; each decodeSiteN
     * calls it only while linking its own site.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage holder = CallSiteLinkage.byIndex(1);

        if (holder == null) {
            try {
                // The lookup uses bootstrapType(), which must match c's (Lookup, String,
                // MethodType)Object signature.
                holder = CallSiteLinkage.byIndex(1, MethodHandles.lookup().findStatic(AuthCommand3.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                // Reflection failures become a LinkageError through failure(), so they can be
                // stored like any other link failure.
                holder = CallSiteLinkage.byIndex(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                holder = CallSiteLinkage.byIndex(1, null, e);
            }
        }

        // If the lookup failed, this throws the stored LinkageError on every call.
        return (MethodHandle) holder.unwrap();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the shape findStatic needs to find c.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * (int, long) returning String. It is passed to the bootstrap as the invoked type, and site()
     * rejects a call site whose target has any other type.
     */
    private static MethodType decodeType() {
        Class<?>[] arguments = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, arguments);
    }

    /**
     * Same linking as decodeSite0 but held in slot 2; called with siteIndex1 = 8 and a masked seed
     * to build the key under which an address block is stored.
     */
    private static String decodeSite1(int a, long b) {
        CallSiteLinkage holder = CallSiteLinkage.byIndex(2);
        Object target;

        if (holder == null) {
            try {
                holder = CallSiteLinkage.byIndex(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            }
            catch (LinkageError ex) {
                holder = CallSiteLinkage.byIndex(2, null, ex);
            }
        }

        try {
            target = ((CallSite) holder.unwrap()).getTarget();
            return (String) ((MethodHandle) target).invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 3; called with index 9 and an unmasked seed for the prefix of the entry removed when a
     * block starts.
     */
    private static String decodeSite2(int a, long b) {
        CallSiteLinkage holder = CallSiteLinkage.byIndex(3);
        Object target;

        if (holder == null) {
            try {
                holder = CallSiteLinkage.byIndex(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
            }
            catch (LinkageError ex) {
                holder = CallSiteLinkage.byIndex(3, null, ex);
            }
        }

        try {
            target = ((CallSite) holder.unwrap()).getTarget();
            return (String) ((MethodHandle) target).invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 4; index 10 with a masked seed, the first of three pieces of the legacy-format block
     * warning.
     */
    private static String decodeSite3(int a, long b) {
        CallSiteLinkage holder = CallSiteLinkage.byIndex(4);
        Object target;

        if (holder == null) {
            try {
                holder = CallSiteLinkage.byIndex(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
            }
            catch (LinkageError ex) {
                holder = CallSiteLinkage.byIndex(4, null, ex);
            }
        }

        try {
            target = ((CallSite) holder.unwrap()).getTarget();
            return (String) ((MethodHandle) target).invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 5; index 11 & -1 = 11 with an unmasked seed, the piece between username and address in
     * the legacy warning.
     */
    private static String decodeSite4(int a, long b) {
        CallSiteLinkage holder = CallSiteLinkage.byIndex(5);
        Object target;

        if (holder == null) {
            try {
                holder = CallSiteLinkage.byIndex(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeType()), null);
            }
            catch (LinkageError ex) {
                holder = CallSiteLinkage.byIndex(5, null, ex);
            }
        }

        try {
            target = ((CallSite) holder.unwrap()).getTarget();
            return (String) ((MethodHandle) target).invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 6; index 12 with a masked seed, the closing piece of the legacy warning.
     */
    private static String decodeSite5(int a, long b) {
        CallSiteLinkage holder = CallSiteLinkage.byIndex(6);
        Object target;

        if (holder == null) {
            try {
                holder = CallSiteLinkage.byIndex(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decodeType()), null);
            }
            catch (LinkageError ex) {
                holder = CallSiteLinkage.byIndex(6, null, ex);
            }
        }

        try {
            target = ((CallSite) holder.unwrap()).getTarget();
            return (String) ((MethodHandle) target).invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 7; index 13 with a masked seed, the first piece of the other block warning.
     */
    private static String decodeSite6(int a, long b) {
        CallSiteLinkage holder = CallSiteLinkage.byIndex(7);
        Object target;

        if (holder == null) {
            try {
                holder = CallSiteLinkage.byIndex(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decodeType()), null);
            }
            catch (LinkageError ex) {
                holder = CallSiteLinkage.byIndex(7, null, ex);
            }
        }

        try {
            target = ((CallSite) holder.unwrap()).getTarget();
            return (String) ((MethodHandle) target).invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 8; index 14 with a masked seed, placed between username and address in that warning.
     */
    private static String decodeSite7(int a, long b) {
        CallSiteLinkage holder = CallSiteLinkage.byIndex(8);
        Object target;

        if (holder == null) {
            try {
                holder = CallSiteLinkage.byIndex(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decodeType()), null);
            }
            catch (LinkageError ex) {
                holder = CallSiteLinkage.byIndex(8, null, ex);
            }
        }

        try {
            target = ((CallSite) holder.unwrap()).getTarget();
            return (String) ((MethodHandle) target).invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 9; index 15 with an unmasked seed, ends that warning.
     */
    private static String decodeSite8(int a, long b) {
        CallSiteLinkage holder = CallSiteLinkage.byIndex(9);
        Object target;

        if (holder == null) {
            try {
                holder = CallSiteLinkage.byIndex(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decodeType()), null);
            }
            catch (LinkageError ex) {
                holder = CallSiteLinkage.byIndex(9, null, ex);
            }
        }

        try {
            target = ((CallSite) holder.unwrap()).getTarget();
            return (String) ((MethodHandle) target).invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 10; index 16 with a masked seed, the prefix of the key under which a below-threshold
     * count is stored.
     */
    private static String decodeSite9(int a, long b) {
        CallSiteLinkage holder = CallSiteLinkage.byIndex(10);
        Object target;

        if (holder == null) {
            try {
                holder = CallSiteLinkage.byIndex(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decodeType()), null);
            }
            catch (LinkageError ex) {
                holder = CallSiteLinkage.byIndex(10, null, ex);
            }
        }

        try {
            target = ((CallSite) holder.unwrap()).getTarget();
            return (String) ((MethodHandle) target).invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 11; index 20 with an unmasked seed, the start of the log line written when the
     * over-limit path throws.
     */
    private static String decodeSite10(int a, long b) {
        CallSiteLinkage holder = CallSiteLinkage.byIndex(11);
        Object target;

        if (holder == null) {
            try {
                holder = CallSiteLinkage.byIndex(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decodeType()), null);
            }
            catch (LinkageError ex) {
                holder = CallSiteLinkage.byIndex(11, null, ex);
            }
        }

        try {
            target = ((CallSite) holder.unwrap()).getTarget();
            return (String) ((MethodHandle) target).invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 12; index 21, between username and address in that line.
     */
    private static String decodeSite11(int a, long b) {
        CallSiteLinkage holder = CallSiteLinkage.byIndex(12);
        Object target;

        if (holder == null) {
            try {
                holder = CallSiteLinkage.byIndex(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decodeType()), null);
            }
            catch (LinkageError ex) {
                holder = CallSiteLinkage.byIndex(12, null, ex);
            }
        }

        try {
            target = ((CallSite) holder.unwrap()).getTarget();
            return (String) ((MethodHandle) target).invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 13; index 22, the end of that line.
     */
    private static String decodeSite12(int a, long b) {
        CallSiteLinkage holder = CallSiteLinkage.byIndex(13);
        Object target;

        if (holder == null) {
            try {
                holder = CallSiteLinkage.byIndex(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decodeType()), null);
            }
            catch (LinkageError ex) {
                holder = CallSiteLinkage.byIndex(13, null, ex);
            }
        }

        try {
            target = ((CallSite) holder.unwrap()).getTarget();
            return (String) ((MethodHandle) target).invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 14; index 17 with an unmasked seed, the start of the log line written after a kick.
     */
    private static String decodeSite13(int a, long b) {
        CallSiteLinkage holder = CallSiteLinkage.byIndex(14);
        Object target;

        if (holder == null) {
            try {
                holder = CallSiteLinkage.byIndex(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decodeType()), null);
            }
            catch (LinkageError ex) {
                holder = CallSiteLinkage.byIndex(14, null, ex);
            }
        }

        try {
            target = ((CallSite) holder.unwrap()).getTarget();
            return (String) ((MethodHandle) target).invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 15; index 18 with a masked seed, between username and address in the kick log line.
     */
    private static String decodeSite14(int a, long b) {
        CallSiteLinkage holder = CallSiteLinkage.byIndex(15);
        Object target;

        if (holder == null) {
            try {
                holder = CallSiteLinkage.byIndex(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decodeType()), null);
            }
            catch (LinkageError ex) {
                holder = CallSiteLinkage.byIndex(15, null, ex);
            }
        }

        try {
            target = ((CallSite) holder.unwrap()).getTarget();
            return (String) ((MethodHandle) target).invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 16; index 19 with a masked seed, ends the kick log line.
     */
    private static String decodeSite15(int a, long b) {
        CallSiteLinkage holder = CallSiteLinkage.byIndex(16);
        Object target;

        if (holder == null) {
            try {
                holder = CallSiteLinkage.byIndex(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decodeType()), null);
            }
            catch (LinkageError ex) {
                holder = CallSiteLinkage.byIndex(16, null, ex);
            }
        }

        try {
            target = ((CallSite) holder.unwrap()).getTarget();
            return (String) ((MethodHandle) target).invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 17; index 4 with a masked seed, the start of the log line for a wrong password below
     * the limit.
     */
    private static String decodeSite16(int a, long b) {
        CallSiteLinkage holder = CallSiteLinkage.byIndex(17);
        Object target;

        if (holder == null) {
            try {
                holder = CallSiteLinkage.byIndex(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            }
            catch (LinkageError ex) {
                holder = CallSiteLinkage.byIndex(17, null, ex);
            }
        }

        try {
            target = ((CallSite) holder.unwrap()).getTarget();
            return (String) ((MethodHandle) target).invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 18; index 5 with an unmasked seed, between username and address in that line.
     */
    private static String decodeSite17(int a, long b) {
        CallSiteLinkage holder = CallSiteLinkage.byIndex(18);
        Object target;

        if (holder == null) {
            try {
                holder = CallSiteLinkage.byIndex(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            }
            catch (LinkageError ex) {
                holder = CallSiteLinkage.byIndex(18, null, ex);
            }
        }

        try {
            target = ((CallSite) holder.unwrap()).getTarget();
            return (String) ((MethodHandle) target).invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 19; index 6 with a masked seed, ends that line.
     */
    private static String decodeSite18(int a, long b) {
        CallSiteLinkage holder = CallSiteLinkage.byIndex(19);
        Object target;

        if (holder == null) {
            try {
                holder = CallSiteLinkage.byIndex(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            }
            catch (LinkageError ex) {
                holder = CallSiteLinkage.byIndex(19, null, ex);
            }
        }

        try {
            target = ((CallSite) holder.unwrap()).getTarget();
            return (String) ((MethodHandle) target).invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 20; index 0 with an unmasked seed, the head of the text sent to non-player senders.
     */
    private static String decodeSite19(int a, long b) {
        CallSiteLinkage holder = CallSiteLinkage.byIndex(20);
        Object target;

        if (holder == null) {
            try {
                holder = CallSiteLinkage.byIndex(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            }
            catch (LinkageError ex) {
                holder = CallSiteLinkage.byIndex(20, null, ex);
            }
        }

        try {
            target = ((CallSite) holder.unwrap()).getTarget();
            return (String) ((MethodHandle) target).invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 21; index 1 with a masked seed, used in that text when arguments were given.
     */
    private static String decodeSite20(int a, long b) {
        CallSiteLinkage holder = CallSiteLinkage.byIndex(21);
        Object target;

        if (holder == null) {
            try {
                holder = CallSiteLinkage.byIndex(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            }
            catch (LinkageError ex) {
                holder = CallSiteLinkage.byIndex(21, null, ex);
            }
        }

        try {
            target = ((CallSite) holder.unwrap()).getTarget();
            return (String) ((MethodHandle) target).invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 22; index 2 with a masked seed, used instead when no arguments were given.
     */
    private static String decodeSite21(int a, long b) {
        CallSiteLinkage holder = CallSiteLinkage.byIndex(22);
        Object target;

        if (holder == null) {
            try {
                holder = CallSiteLinkage.byIndex(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            }
            catch (LinkageError ex) {
                holder = CallSiteLinkage.byIndex(22, null, ex);
            }
        }

        try {
            target = ((CallSite) holder.unwrap()).getTarget();
            return (String) ((MethodHandle) target).invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 23; index 3 with an unmasked seed, the separator placed between the joined arguments.
     */
    private static String decodeSite22(int a, long b) {
        CallSiteLinkage holder = CallSiteLinkage.byIndex(23);
        Object target;

        if (holder == null) {
            try {
                holder = CallSiteLinkage.byIndex(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            }
            catch (LinkageError ex) {
                holder = CallSiteLinkage.byIndex(23, null, ex);
            }
        }

        try {
            target = ((CallSite) holder.unwrap()).getTarget();
            return (String) ((MethodHandle) target).invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 24, the last of the 25 slots; index 23 with an unmasked seed, appended to the
     * lowercased label for the usage suggestion.
     */
    private static String decodeSite23(int a, long b) {
        CallSiteLinkage holder = CallSiteLinkage.byIndex(24);
        Object target;

        if (holder == null) {
            try {
                holder = CallSiteLinkage.byIndex(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            }
            catch (LinkageError ex) {
                holder = CallSiteLinkage.byIndex(24, null, ex);
            }
        }

        try {
            target = ((CallSite) holder.unwrap()).getTarget();
            return (String) ((MethodHandle) target).invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Holds the result of one lazy link, either a target or the LinkageError it failed with. Slots
     * live in one array shared by all threads, so once a result is stored, every caller of that
     * slot uses the same outcome.
     */
    private static final class CallSiteLinkage {
        /**
         * 25 slots: 0 for decodeSite0, 1 for the bootstrap handle, and 2 to 24 for decodeSite1 to
         * decodeSite23.
         */
        static final AtomicReferenceArray<CallSiteLinkage> slots = new AtomicReferenceArray<>(25);
        /**
         * The linked CallSite or MethodHandle; the callers in this class pass null here whenever
         * they set failure.
         */
        final Object target;
        final LinkageError failure;

        CallSiteLinkage(Object target, LinkageError failure) {
            this.target = target;
            this.failure = failure;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals arguments[2], the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object rawSite = bootstrap.invokeWithArguments(arguments);
                if (!(rawSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) rawSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return rawSite;
            } catch (Error e) {
                // Errors, including LinkageErrors, pass through unchanged. Anything else is
                // wrapped in BootstrapMethodError, itself a LinkageError, so the decodeSiteN catch
                // can store it.
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Throws the stored failure on each call, so a failed link keeps failing the same way.
         */
        Object unwrap() {
            if (failure != null) {
                throw failure;
            }
            return target;
        }

        /**
         * Same unchecked rethrow as rethrow: the cast is erased and t leaves unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        /**
         * Returns the current holder, or null when the slot has not been linked yet.
         */
        static CallSiteLinkage byIndex(int i) {
            return slots.get(i);
        }

        static CallSiteLinkage byIndex(int i, Object target, LinkageError failure) {
            // compareAndSet replaces only null, so the first holder stored wins; reading the slot
            // afterwards returns that winner even when this call lost the race.
            slots.compareAndSet(i, null, new CallSiteLinkage(target, failure));
            return slots.get(i);
        }

        /**
         * Turns a reflection failure into the LinkageError that a failed link would raise.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError already present as the cause is used as is.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // IncompatibleClassChangeError is the default. The checks below replace it for access,
            // missing-method and missing-field failures, and the last matching check wins.
            LinkageError mapped = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the original's cause when it has one, otherwise the reflection
            // exception itself.
            mapped.initCause(e.getCause() == null ? e : e.getCause());
            return mapped;
        }
    }

    static {
        // The values below use two forms. x >>> n | x << -n (also written with ~n + 1, which
        // equals -n) rotates x right by n & 31 bits, while Integer.reverse or Long.reverse mirrors
        // the bits. Zero stays zero under both, so siteIndex19 is 0.
        siteIndex19 = 0 >>> 37 | 0 << ~37 + 1;
        siteKey19 = Long.reverse(5100666357381248001L);
        // MIN_VALUE has only bit 31 set, so its reverse is 1.
        siteIndex20 = Integer.reverse(Integer.MIN_VALUE);
        siteKey20 = Long.reverse(-8013815757521636351L);
        siteMask20 = Long.reverse(-3026418949592973312L);
        // 536870912 is 2^29; rotated right by 252 & 31 = 28 bits, it becomes 2.
        siteIndex21 = 536870912 >>> 252 | 536870912 << -252;
        siteKey21 = Long.reverse(-8013815757521636351L);
        siteMask21 = Long.reverse(-3026418949592973312L);
        // 48 rotated right by 164 & 31 = 4 bits is 3, and the bits shifted left by 28 fall off the
        // int.
        siteIndex22 = 48 >>> 164 | 48 << -164;
        siteIndexMask22 = Integer.reverse(-1);
        siteKey22 = Long.reverse(5100666357381248001L);
        loggedInArgCount = 0 >>> 173 | 0 << -173;
        loginUsageArgCount = Integer.reverse(0);
        notRegisteredArgCount = 0 >>> 191 | 0 << ~191 + 1;
        passwordIndex = 0 >>> 61 | 0 << -61;
        debugFlag = Integer.reverse(Integer.MIN_VALUE);
        // 4096 is 2^12 and 172 & 31 = 12, so eventArgCount is 1.
        eventArgCount = 4096 >>> 172 | 4096 << -172;
        eventArgIndex = Integer.reverse(0);
        offsetA = Integer.reverse(Integer.MIN_VALUE);
        wrongPasswordArgCount = Integer.reverse(0);
        siteIndex16 = Integer.reverse(536870912);
        siteKey16 = Long.reverse(-8013815757521636351L);
        siteMask16 = Long.reverse(-3026418949592973312L);
        siteIndex17 = (1280 >>> 200 | 1280 << -200) & ~0;
        siteKey17 = Long.reverse(5100666357381248001L);
        siteIndex18 = Integer.reverse(1610612736);
        siteKey18 = Long.reverse(-8013815757521636351L);
        siteMask18 = Long.reverse(-3026418949592973312L);
        siteIndex0 = Integer.reverse(-536870912);
        siteKey0 = Long.reverse(5100666357381248001L);
        countA = Integer.reverse(0);
        // 2^27 rotated right by 187 & 31 = 27 bits gives stepA 1.
        stepA = 134217728 >>> 187 | 134217728 << ~187 + 1;
        // 100663296 is 2^26 + 2^25; rotating right by 217 & 31 = 25 bits gives 3.
        thresholdA = (100663296 >>> 217 | 100663296 << -217) & ~0;
        siteIndex1 = (524288 >>> 80 | 524288 << ~80 + 1) & ~0;
        siteKey1 = Long.reverse(-8013815757521636351L);
        siteMask1 = Long.reverse(-3026418949592973312L);
        minuteMillis = Long.reverse(456833887201394688L);
        siteIndex2 = Integer.reverse(-1879048192);
        siteKey2 = Long.reverse(5100666357381248001L);
        siteIndex3 = (2621440 >>> 242 | 2621440 << -242) & ~0;
        siteKey3 = Long.reverse(-8013815757521636351L);
        siteMask3 = Long.reverse(-3026418949592973312L);
        siteIndex4 = Integer.reverse(-805306368);
        siteIndexMask4 = Integer.reverse(-1);
        siteKey4 = Long.reverse(5100666357381248001L);
        siteIndex5 = 192 >>> 228 | 192 << ~228 + 1;
        siteKey5 = Long.reverse(-8013815757521636351L);
        siteMask5 = Long.reverse(-3026418949592973312L);
        siteIndex6 = Integer.reverse(-1342177280);
        siteKey6 = Long.reverse(-8013815757521636351L);
        siteMask6 = Long.reverse(-3026418949592973312L);
        siteIndex7 = 1879048192 >>> 123 | 1879048192 << -123;
        siteKey7 = Long.reverse(-8013815757521636351L);
        siteMask7 = Long.reverse(-3026418949592973312L);
        siteIndex8 = 240 >>> 164 | 240 << -164;
        siteKey8 = Long.reverse(5100666357381248001L);
        siteIndex9 = (16777216 >>> 116 | 16777216 << -116) & ~0;
        siteKey9 = Long.reverse(-8013815757521636351L);
        siteMask9 = Long.reverse(-3026418949592973312L);
        durationA = Long.reverse(2882303761517117440L);
        kickArgCount = Integer.reverse(Integer.MIN_VALUE);
        kickArgIndex = 0 >>> 35 | 0 << ~35 + 1;
        siteIndex13 = Integer.reverse(-2013265920);
        siteKey13 = Long.reverse(5100666357381248001L);
        // Here two set bits wrap. 1073741826 is 2^30 + 2; rotated right by 157 & 31 = 29 bits, the
        // 2^30 bit lands on 2 and the 2 bit wraps to 16, so siteIndex14 is 18.
        siteIndex14 = (1073741826 >>> 157 | 1073741826 << -157) & ~0;
        siteKey14 = Long.reverse(-8013815757521636351L);
        siteMask14 = Long.reverse(-3026418949592973312L);
        siteIndex15 = Integer.reverse(-939524096);
        siteKey15 = Long.reverse(-8013815757521636351L);
        siteMask15 = Long.reverse(-3026418949592973312L);
        siteIndex10 = (2560 >>> 167 | 2560 << -167) & ~0;
        siteKey10 = Long.reverse(5100666357381248001L);
        siteIndex11 = Integer.reverse(-1476395008);
        siteKey11 = Long.reverse(5100666357381248001L);
        siteIndex12 = (720896 >>> 79 | 720896 << ~79 + 1) & ~0;
        siteKey12 = Long.reverse(5100666357381248001L);
        siteIndex23 = Integer.reverse(-402653184);
        siteKey23 = Long.reverse(5100666357381248001L);
        // tableSize and tableSize2 both come to 24, one slot per table index used by the sites.
        tableSize = 25165824 >>> 212 | 25165824 << ~212 + 1;
        tableSize2 = (24 >>> 160 | 24 << ~160 + 1) & ~0;
        // The arrays are created before initStrings, which writes encryptedStrings[0] to [23] and
        // would fail on a null array.
        decryptedStrings = new String[tableSize];
        encryptedStrings = new String[tableSize2];
        // Runs last, so every field that it or a later decryption reads is already set.
        initStrings();
    }
}
