/*
 * Moves a player into the authenticated state after a premium login, a session rejoin or an
 * ordinary login, and holds the message texts those paths show, log or send. The static block runs
 * three setup steps in a fixed order: it fills the integer table, splits a packed string taken
 * from a stack frame's file name, then decrypts pairs of those pieces into the message table. Each
 * step reads the array built by the step before it. handlePremiumLogin and handleSessionJoin each
 * fire their own cancellable event and then call performLogin. performLogin fires a login event,
 * raises the session's access state, optionally notifies the proxy and hands off to the login
 * manager, and a finally block returns the session to idle on every exit.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.AsyncLoginEvent;
import com.prisarel.login.api.events.AsyncPremiumLoginEvent;
import com.prisarel.login.api.events.AsyncSessionEvent;
import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.ncore.plugin.bukkit.enums.Sounds;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.ActionBarAPI;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class LoginListener5 {

    /**
     * Used by performLogin to fire its event and to reach the messenger and login manager; the two
     * handle methods fire their own events through the plugin passed in as a parameter instead.
     */
    final nLoginBukkit plugin;

    public LoginListener5(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    /**
     * Decrypted texts, addressed by entries of intConstants and written once by initMessages; an
     * entry is null if its decryption threw.
     */
    static String[] messages;
    /**
     * Holds the split pieces only during class setup; it is set to null once initMessages has read
     * them.
     */
    static String[] encodedStrings;
    /**
     * Index and value table used by every method here, so it must be filled before either of the
     * other setup steps runs.
     */
    static int[] intConstants;

    static {
        // The order is required: initEncodedStrings indexes with intConstants, and initMessages
        // reads both arrays.
        initIntConstants();
        initEncodedStrings();
        initMessages();
    }

    /**
     * Some entries come from the lengths of decoder results on empty input and the rest from fixed
     * arithmetic; callers address entries by position, so reordering or removing one changes every
     * use.
     */
    private static void initIntConstants() {
        intConstants = new int[36];
        intConstants[0] = StringDecoder22.decodeMid("", (byte) 77, 69).length();
        intConstants[1] = ((((0xE1 ^ 0x80) & ~(0xF5 ^ 0x94))));
        intConstants[2] = StringDecoder6.unshiftBy127Alt("", (byte) 77, 65).length();
        intConstants[3] = LookupStringDecoder.shiftBack127Alt("", (byte) 77, 67).length();
        intConstants[4] = ((((0x5F ^ 0x75) ^ (0xB5 ^ 0x9B))));
        intConstants[5] = ((((0x6C + 0xB - -0x10 + 0x3E) ^ (0xA0 + 0x33 - 0xBA + 0xA7))));
        intConstants[6] = ((((0x14 ^ 0x12))));
        intConstants[7] = ((((0x94 ^ 0x93))));
        intConstants[8] = ((((0x5D ^ 0x55))));
        intConstants[9] = ((((0x92 ^ 0x9B))));
        intConstants[10] = (((0x4F ^ 0x46) ^ StringDecoder7.decodeShift127Alt("", (byte) 77, 65).length()));
        intConstants[11] = ((((0x8A ^ 0x81))));
        intConstants[12] = ((((0x64 + 0x5F - 0x44 + 0xD) ^ (0x3E + 0x3 - 0x35 + 0x74))));
        intConstants[13] = ((((0x23 + 0x18 - 0x2C + 0x71) ^ (0x2A + 0x38 - -0xF + 0x1C))));
        intConstants[14] = ((((0x1A + 0x3D - -0x7 + 0x4A) ^ (0x52 + 0x20 - 0x8 + 0x3C))));
        intConstants[15] = ((((0x64 + 0x53 - 0xA7 + 0x83) ^ (0x16 + 0x46 - 0x48 + 0x88))));
        intConstants[16] = ((((0x7F + 0x4D - 0x7E + 0x43) ^ (0x7E + 0x5D - 0x66 + 0xC))));
        intConstants[17] = ((((0x70 ^ 0x61))));
        intConstants[18] = ((((0x67 ^ 0xE))));
        intConstants[19] = ((((0x1F ^ 0x68))));
        intConstants[20] = ((((0x1 ^ 0x67))));
        intConstants[21] = ((((0x7F ^ 0x71) ^ (0x5B ^ 0x11))));
        intConstants[22] = ((((0x62 ^ 0x32) ^ (0xC9 ^ 0xAC))));
        intConstants[23] = ((((0x36 ^ 0x50) ^ (0x72 ^ 0x67))));
        intConstants[24] = ((((0xC2 ^ 0xAA))));
        intConstants[25] = ((((0x57 ^ 0x1A))));
        intConstants[26] = ((((0xA8 ^ 0xC4))));
        intConstants[27] = ((((0x50 ^ 0x49) ^ (0x5D ^ 0x6))));
        intConstants[28] = ((((0xC0 ^ 0xAF))));
        intConstants[29] = ((((0x68 + 0xE - 0x7 + 0x17) ^ (0x8A + 0x7B - 0x9E + 0x4D))));
        intConstants[30] = ((((0x32 ^ 0x29) ^ (0x59 ^ 0x7B))));
        intConstants[31] = ((((0xE ^ 0x39))));
        intConstants[32] = -((((StringDecoder13.decodeIndexed127Alt("", (byte) 77, 65).length()))));
        intConstants[33] = ((((0x5F ^ 0xF) ^ (0xAA ^ 0xC6))));
        intConstants[34] = ((((0x10 ^ 0x3A) ^ (0xEF ^ 0x96))));
        intConstants[35] = ((((0x40 ^ 5))));
    }

    private static void initEncodedStrings() {
        // A fresh exception's stack supplies a frame whose source file name carries the packed
        // data; if that frame has no file name, getFileName returns null and class setup fails.
        StackTraceElement element = new Exception().getStackTrace()[intConstants[1]];
        String fileName = element.getFileName();
        // Keeps the text after the first marker (shifted by a table offset) and before the last
        // marker; a missing marker gives -1 from the search and can make substring throw.
        String primary = fileName.substring(fileName.indexOf(StringDecoder17.decodeLegacyCharsMinus949("", (byte) 2, 68)) + intConstants[0], fileName.lastIndexOf(StringDecoder13.decodeIndexed127Alt("", (byte) 2, 65)));
        encodedStrings = primary.split(StringDecoder11.decodeOffset1212Alt("", (byte) 2, 71));
    }

    private static void initMessages() {
        // Sized from the table, so every index used below must be smaller than this length.
        messages = new String[intConstants[13]];
        // Each message pairs two adjacent pieces with a fixed seed, and the decrypt routine must
        // be the one the text was produced for; a mismatch makes that routine catch the failure
        // and return null.
        messages[intConstants[1]] = decryptMessageKeyed(encodedStrings[intConstants[1]], encodedStrings[intConstants[0]], 7536240891009784075L);
        messages[intConstants[0]] = decryptMessageAes(encodedStrings[intConstants[2]], encodedStrings[intConstants[3]], 609937166276820018L);
        messages[intConstants[2]] = decryptMessageKeyed(encodedStrings[intConstants[4]], encodedStrings[intConstants[5]], -6854315653186450072L);
        messages[intConstants[3]] = decryptMessageKeyed(encodedStrings[intConstants[6]], encodedStrings[intConstants[7]], -6499063516301901723L);
        messages[intConstants[4]] = decryptMessageAes(encodedStrings[intConstants[8]], encodedStrings[intConstants[9]], 4389464657925894361L);
        messages[intConstants[5]] = decryptMessageAes(encodedStrings[intConstants[10]], encodedStrings[intConstants[11]], 3904706056512665296L);
        messages[intConstants[6]] = decryptMessageAes(encodedStrings[intConstants[12]], encodedStrings[intConstants[13]], 1282902673732224103L);
        messages[intConstants[7]] = decryptMessageKeyed(encodedStrings[intConstants[14]], encodedStrings[intConstants[15]], 5098300379016226478L);
        messages[intConstants[8]] = decryptMessageKeyed(encodedStrings[intConstants[16]], encodedStrings[intConstants[17]], -7144741311858202760L);
        // From here on the text and key come from decoder calls rather than from encodedStrings.
        messages[intConstants[9]] = decryptMessageKeyed(StringDecoder9.decodeOffsetSmall("", (byte) 58, 65), StringDecryptorAlt.decryptShift949("", (byte) 58, 68), -837477391649400409L);
        messages[intConstants[10]] = decryptMessageKeyed(CharShiftCipher.unshiftTokens1212("", (byte) 58, 71), ShiftDecoder.decodeShifted("", (byte) 58, 70), -4154796635737530251L);
        messages[intConstants[11]] = decryptMessageKeyed(StringDecoder6.unshiftBy949("", (byte) 58, 69), StringDecoder8.shiftBack949Alt("", (byte) 58, 68), -250461042053381305L);
        messages[intConstants[12]] = decryptMessageAes(StringDecoder21.decodeShiftedLow("", (byte) 58, 67), StringDecoder22.decodeWide("", (byte) 58, 71), -7330060486489045591L);
        // All reads of encodedStrings must stay above this line.
        encodedStrings = null;
    }

    /**
     * Undoes a per-character XOR mask, Base64-decodes the result and decrypts it with a key hashed
     * from the seed followed by the key string. Any exception is printed and null is returned.
     */
    public static String decryptMessageAes(String ciphertext, String key, long seed) {
        try {
            // The calling frame's class name feeds the mask, so the output depends on which class
            // calls this method; a call from another class yields different characters and the
            // decode fails.
            StackTraceElement elem = Thread.currentThread().getStackTrace()[intConstants[2]];
            elem.getLineNumber();
            String callerId = elem.getClassName();
            // The unmodified seed is kept for key derivation, because seed itself is overwritten
            // below with the mask value.
            long savedSeed = seed;
            long savedSeed2 = seed;
            int keyLen = ciphertext.length() % intConstants[5];
            String callerName = callerId != null ? callerId : "";
            // The mask mixes the text length modulo a table value with the caller's class-name
            // hash, and that sum is XORed into the seed.
            int nameHash = keyLen + callerName.hashCode();
            seed = savedSeed2 ^ (long) nameHash;
            char[] obfuscated = new char[ciphertext.length()];
            // The counter is incremented before each write, so its starting value must be one
            // below the first array slot.
            int idx = intConstants[32];
            for (char c : ciphertext.toCharArray()) {
                idx++;
                // The long result of the XOR is narrowed to char, so only the low 16 bits of the
                // seed affect each character, together with its position.
                obfuscated[idx] = (char) (c ^ idx ^ seed);
            }
            Charset utf8 = StandardCharsets.UTF_8;
            byte[] shaBytes = new byte[intConstants[3]];
            shaBytes[intConstants[0]] = (byte) intConstants[21];
            shaBytes[intConstants[2]] = (byte) intConstants[22];
            new String(shaBytes, utf8);
            String encodedData = new String(obfuscated);
            shaBytes[intConstants[1]] = (byte) intConstants[25];
            // The digest and cipher names are assembled byte by byte from table values; if an
            // index or the array length changes, the name changes and getInstance throws.
            String algorithm = new String(shaBytes, utf8);
            byte[] aesBytes = new byte[intConstants[3]];
            aesBytes[intConstants[2]] = (byte) intConstants[34];
            aesBytes[intConstants[1]] = (byte) intConstants[21];
            aesBytes[intConstants[0]] = (byte) intConstants[35];
            String cipherName = new String(aesBytes, utf8);
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            String seedKey = String.valueOf(new StringBuilder().append(savedSeed).append(key));
            byte[] hashed = digest.digest(seedKey.getBytes(utf8));
            // Only a leading part of the digest is used as the key, so its length has to suit the
            // cipher.
            byte[] truncated = Arrays.copyOf(hashed, intConstants[8]);
            SecretKeySpec skeySpec = new SecretKeySpec(truncated, cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(intConstants[2], skeySpec);
            // The unmasked characters must form valid Base64; otherwise decode throws and null is
            // returned.
            byte[] decoded = Base64.getDecoder().decode(encodedData.getBytes(utf8));
            byte[] plainBytes = cipher.doFinal(decoded);
            return new String(plainBytes, utf8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the whole digest of seed plus key as the key. Before Base64 decoding it strips two
     * things from the text: a leading part whose length is written as decimal digits at the end,
     * and the digit trailer itself.
     */
    public static String decryptMessageKeyed(String ciphertext, String key, long seed) {
        try {
            byte[] delimBytes = new byte[intConstants[8]];
            Charset utf8 = StandardCharsets.UTF_8;
            delimBytes[intConstants[5]] = (byte) intConstants[18];
            byte[] shaBytes = new byte[intConstants[3]];
            delimBytes[intConstants[3]] = (byte) intConstants[19];
            shaBytes[intConstants[0]] = (byte) intConstants[21];
            shaBytes[intConstants[2]] = (byte) intConstants[22];
            delimBytes[intConstants[4]] = (byte) intConstants[20];
            delimBytes[intConstants[6]] = (byte) intConstants[23];
            delimBytes[intConstants[7]] = (byte) intConstants[24];
            new String(shaBytes, utf8);
            shaBytes[intConstants[1]] = (byte) intConstants[25];
            String algorithm = new String(shaBytes, utf8);
            delimBytes[intConstants[0]] = (byte) intConstants[26];
            delimBytes[intConstants[1]] = (byte) intConstants[27];
            delimBytes[intConstants[2]] = (byte) intConstants[28];
            String cipherName = new String(delimBytes, utf8);
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            String seedKey = String.valueOf(new StringBuilder().append(seed).append(key));
            byte[] hashed = digest.digest(seedKey.getBytes(utf8));
            SecretKeySpec skeySpec = new SecretKeySpec(hashed, cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(intConstants[2], skeySpec);
            String rawText = ciphertext;
            int ciphertextLen = ciphertext.length();
            char[] sepChars = new char[intConstants[2]];
            sepChars[intConstants[1]] = (char) intConstants[29];
            sepChars[intConstants[0]] = (char) intConstants[30];
            String sepStr = new String(sepChars);
            int ivBitOffset = intConstants[31];
            // a marker character decides how many trailing digits hold the prefix length
            char idxChar = rawText.charAt(ciphertextLen +
                    ciphertextLen * intConstants[32]);

            // The expected marker is computed from table values and a small decimal string; a
            // non-numeric string would throw here and lead to null.
            int expectedSep = (char) (intConstants[33] / (Integer.parseInt(sepStr) + intConstants[0]) * intConstants[10] + intConstants[9]) + ivBitOffset;

            // Whether the marker matches decides the trailer width: either ivSepLen or one less.
            int sepFlag = idxChar == expectedSep ? intConstants[0] : intConstants[1];
            rawText = ciphertext;
            ciphertextLen = ciphertext.length();
            boolean useIvSep = sepFlag != 0;
            int ivSepLen = intConstants[2];
            int skipTail = ivSepLen - intConstants[0];
            int tailOffset = useIvSep ? ivSepLen : skipTail;
            // For example, if the trailer read here is the digits 12, the next step drops the
            // first twelve characters of the text.
            String ivLenStr = rawText.substring(ciphertextLen - tailOffset);
            // The radix works out to 10, so the trailer is read as decimal; a non-digit trailer
            // throws NumberFormatException, which the catch turns into null.
            int ivLen = Integer.parseInt(ivLenStr, 10 + (4 - 4));
            double phi = 25.6737373474;
            rawText = rawText.substring(ivLen);
            ciphertext.length();
            tailOffset = intConstants[0];
            int ivStart = useIvSep ? ivSepLen : skipTail;
            ciphertextLen = rawText.length();
            // After the prefix is cut, this drops a table-sized lead and the trailer width at the
            // end, leaving only the Base64 body.
            ivLenStr = rawText.substring(tailOffset, ciphertextLen - ivStart);
            byte[] commonsCodecBytes = ivLenStr.getBytes(utf8);
            byte[] hexDecoded = Base64.getDecoder().decode(commonsCodecBytes);
            byte[] plainBytes = cipher.doFinal(hexDecoded);
            return new String(plainBytes, utf8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The silently flag, when true, runs the premium action and sends the premium message before
     * anything else.
     */
    public void handlePremiumLogin(nLoginBukkit plugin, AccountData accountData, boolean silently) {
        Player player = accountData.getPlayer();

        if (silently) {
            LoginHelper.runPlayerAction(player, LoginAction.PREMIUM);
            LoginHelper.sendFormatted(player, MessageKey.PREMIUM_LOGIN);
        }

        String playerName = player.getName();
        // The cache is cleared before the event fires, so the entry is gone even if a listener
        // cancels; the key is lower-cased and must match the case used when it was stored.
        SessionCache.longLived.invalidate(playerName.toLowerCase());

        AsyncPremiumLoginEvent event = new AsyncPremiumLoginEvent(player);
        event.callEvent(plugin);
        if (event.isCancelled()) return;

        // An account that is not enabled is logged in with the player's host address first; if
        // that fails, the player is kicked and performLogin never runs.
        if (!accountData.isEnabled()) {
            if (!accountData.login(playerName, player.getAddress().getAddress().getHostAddress())) {
                // The kick text depends on whether the stored account's password type is REGISTER.
                String kickMsg = SessionManager.getAccount(playerName).getPasswordType() == AuthState.REGISTER ?
                        messages[intConstants[9]] :
                        messages[intConstants[10]];
                OnlinePlayers.kick(player, kickMsg);
                return;
            }
        }

        // Both booleans are table entries compared with zero; serverName is null here, so
        // performLogin falls back to its default server text.
        performLogin(accountData, null, intConstants[1] != 0, intConstants[0] != 0);
        // The console line is written only when the helper reports the default state; its text is
        // the player name between two message entries.
        if (LoginHelper.isCurrentStateDefault()) {
            MessageLogger2.logTagged(String.valueOf(new StringBuilder().append(messages[intConstants[11]]).append(playerName).append(messages[intConstants[12]])));
        }
    }

    /**
     * Every exit runs the finally block, including the early return on a cancelled event, so the
     * session never stays in the authenticated state after this method returns.
     */
    public void performLogin(AccountData accountData, String serverName, boolean silently, boolean updateIp) {
        Player player = accountData.getPlayer();
        PlayerSession2 session = SessionManager.getAccount(player);

        try {
            AsyncLoginEvent event = new AsyncLoginEvent(player);
            event.callEvent(plugin);
            if (event.isCancelled()) return;

            // Access is marked as authenticating and the state set to authenticated while the rest
            // of the handoff runs.
            session.setAccess(AccessLevel.AUTHENTICATING, true).setState(AccessLevel.AUTHENTICATED);

            if (silently) {
                LoginHelper.sendFormatted(player, MessageKey.LOGIN_STARTED);
                LoginHelper.runPlayerAction(player, LoginAction.LOGIN);

                if (FeatureFlags.LOGIN_ACTIONBAR.isEnabled()) {
                    String msg;
                    // The action-bar text is chosen the same way as the kick text, by password
                    // type.
                    if (SessionManager.getAccount(player).getPasswordType() == AuthState.REGISTER) {
                        msg = messages[intConstants[1]];
                    } else {
                        msg = messages[intConstants[0]];
                    }
                    ActionBarAPI.sendActionBar(player, msg);
                }
            }

            if (FeatureFlags.LOGIN_SOUND.isEnabled()) {
                // The sound plays at volume 15 and pitch 1 whether or not silently is set.
                player.playSound(player.getLocation(), Sounds.LEVEL_UP.bukkitSound(), 15.0F, 1.0F);
            }

            if (updateIp) {
                // The current host address replaces the stored one only when the caller asks for
                // it.
                String ipAddress = player.getAddress().getAddress().getHostAddress();
                accountData.updateAddress(ipAddress);
            }

            // In proxy mode a three-field message is sent on a channel: a fixed tag, the account's
            // real name, and the target server or a default text when serverName is null.
            if (NLoginLoader.isBungeecord()) {
                MessageLogger2.logIfEnabled(messages[intConstants[2]]);
                PluginMessageBridge messenger = plugin.getMessenger();
                PlayerSender profile = SharedServerRegistry.getPlayerProfile(player);
                String channel = messages[intConstants[3]];
                String subChannel = messages[intConstants[4]];
                // The three slots are addressed by table indices, and each must fall inside this
                // array.
                String[] data = new String[intConstants[3]];
                data[intConstants[1]] = messages[intConstants[5]];
                data[intConstants[0]] = accountData.getRealname();
                data[intConstants[2]] = serverName == null ? messages[intConstants[6]] : serverName;
                messenger.sendOnChannel(profile, channel, subChannel, data);
            }

            // Runs inside the try block, so the idle reset in the finally block follows it.
            plugin.getLoginManagement().finishLogin(accountData, session, LoginOption.DEFAULT);
        } finally {
            session.setState(AccessLevel.IDLE);
        }
    }

    /**
     * Works like the premium path, but without clearing the cache or checking whether the account
     * is enabled.
     */
    public void handleSessionJoin(nLoginBukkit plugin, AccountData accountData, boolean silently) {
        Player player = accountData.getPlayer();

        if (silently) {
            LoginHelper.runPlayerAction(player, LoginAction.SESSION);
            LoginHelper.sendFormatted(player, MessageKey.SESSION_JOIN);
        }

        AsyncSessionEvent event = new AsyncSessionEvent(player);
        event.callEvent(plugin);
        if (event.isCancelled()) return;

        // Uses the same table-derived flags and null server as the premium path, so the same
        // default server text applies.
        performLogin(accountData, null, intConstants[1] != 0, intConstants[0] != 0);
        if (LoginHelper.isCurrentStateDefault()) {
            MessageLogger2.logTagged(String.valueOf(new StringBuilder().append(messages[intConstants[7]]).append(player.getName()).append(messages[intConstants[8]])));
        }
    }
}
