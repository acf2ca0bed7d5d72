/*
 * Models a player's login request as a cancellable event that other plugins can hold open with a
 * lock counter until they release it. A static initializer first fills constants7, then reads
 * stringTable from this class's stack-trace file name, then decrypts pairs of its entries into
 * messages and discards the table; each step reads what the step before it set. lock and unlock
 * change the counter and fire LoginRequestChangeEvent. finish hands the outcome to the plugin's
 * login management only while the counter is zero; otherwise it records pendingFinish so that a
 * later unlock completes the request.
 */
package com.prisarel.login.api.events;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.api.LoginRequestAction;
import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.ncore.bukkit.events.CancellableEvent;
import com.prisarel.login.SessionManager;
import com.prisarel.login.AccountMode;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Login request of a player; other plugins may lock it to delay its completion.
 */
public class LoginRequestEvent extends CancellableEvent {

    /**
     * The entries at constants7[0] and constants7[2] are the exception texts of lock and unlock;
     * those at constants7[1] and constants7[3] are names compared, ignoring case, with the calling
     * plugin's name.
     */
    public static String[] messages;
    /**
     * Raw pieces cut from the source file name; initStringTable sets it to null after use, so it
     * cannot run again unless loadStringTable runs first.
     */
    public static String[] stringTable;
    /**
     * Integer table used throughout in place of literal indexes, sizes and byte values; it must be
     * filled before any other static member runs.
     */
    public static int[] constants7;

    static {
        // The order is required: loadStringTable indexes constants7, and initStringTable reads
        // both constants7 and stringTable.
        initConstants9();
        loadStringTable();
        initStringTable();
    }

    public static void initStringTable() {
        // messages is sized by constants7[4], and each decrypt call takes a ciphertext and its key
        // part from stringTable; since both decryptors catch their own exceptions, a failed entry
        // is stored as null.
        messages = new String[constants7[4]];
        messages[constants7[0]] = decryptAesByStack(stringTable[constants7[0]], stringTable[constants7[1]], -2667277721492336698L);
        messages[constants7[1]] = decryptAesByKey(stringTable[constants7[2]], stringTable[constants7[3]], 8675715456535081547L);
        messages[constants7[2]] = decryptAesByStack(stringTable[constants7[4]], stringTable[constants7[5]], -1526043707189026505L);
        messages[constants7[3]] = decryptAesByKey(stringTable[constants7[6]], stringTable[constants7[7]], -127869965745717789L);
        stringTable = null;
    }

    /**
     * Reads the encrypted string table from the source file name of this class.
     */
    public static void loadStringTable() {
        // Takes frame constants7[0] of a fresh exception's stack trace; the table is the part of
        // that file name between the markers returned by StringDecoder7, split on a third one. A
        // missing file name makes indexOf throw, which fails class initialization.
        String callerFile = new Exception().getStackTrace()[constants7[0]].getFileName();
        stringTable = callerFile
                .substring(callerFile.indexOf(StringDecoder7.E("", (byte) 99, 69)) + constants7[1],
                        callerFile.lastIndexOf(StringDecoder7.C("", (byte) 99, 67)))
                .split(StringDecoder7.G("", (byte) 99, 71));
    }

    /**
     * Owning plugin, whose login management receives the finished request.
     */
    public final nLoginBukkit loginPlugin;

    public final Player player;
    /**
     * Count of outstanding locks; finish completes the request only while it is zero.
     */
    public byte lock;
    /**
     * Set when finish ran while locks were held, so that the next unlock retries finish.
     */
    public boolean pendingFinish;
    /**
     * Keeps completeLoginRequest from being called more than once for this request.
     */
    public boolean finished2;

    /**
     * Initialize the login request.
     *
     * @param loginPlugin nLogin plugin.
     * @param player player to authenticate.
     */
    public LoginRequestEvent(nLoginBukkit loginPlugin, Player player) {
        this.loginPlugin = loginPlugin;
        this.player = player;
    }

    public byte getLock() {
        return lock;
    }

    @Override
    public Player getPlayer() {
        return player;
    }

    /**
     * Lock the login request until the plugin unlocks it.
     *
     * @param plugin plugin.
     */
    public void lock(@NonNull Plugin plugin) {
        if (plugin == null) {
            throw new NullPointerException(messages[constants7[0]]);
        }
        // Requests from an offline player, a disabled plugin or a plugin whose name matches
        // messages[constants7[1]] return without touching the counter, the account flag or
        // listeners.
        if (!player.isOnline() || !plugin.isEnabled() || plugin.getName().equalsIgnoreCase(messages[constants7[1]])) {
            return;
        }
        // The account gets the LOCKED flag before the counter is raised, so listeners of the
        // change event already see both.
        SessionManager.getAccount(player).setFlag(AccountMode.LOCKED, constants7[1] != 0);
        lock += constants7[1];
        new LoginRequestChangeEvent(this, plugin, LoginRequestAction.LOCK).callEvt();
    }

    /**
     * Release a lock of the plugin; finishes the request if it was waiting for it.
     *
     * @param plugin plugin.
     */
    public void unlock(@NonNull Plugin plugin) {
        if (plugin == null) {
            throw new NullPointerException(messages[constants7[2]]);
        }
        // The guard on constants7[1] keeps the counter from dropping below what lock adds; the
        // other conditions mirror lock, with their own name entry.
        if (!player.isOnline() || lock < constants7[1] || !plugin.isEnabled() || plugin.getName().equalsIgnoreCase(messages[constants7[3]])) {
            return;
        }
        lock -= constants7[1];
        new LoginRequestChangeEvent(this, plugin, LoginRequestAction.UNLOCK).callEvt();
        // Retried only if an earlier finish was deferred; finish checks the counter again, so
        // locks held by other plugins keep deferring it.
        if (pendingFinish) {
            finish();
        }
    }

    /**
     * Either completes the request once or, with locks held, records pendingFinish and leaves
     * completion to the unlock that brings the counter back to zero.
     */
    public final void finish() {
        if (lock == 0) {
            if (!finished2) {
                finished2 = constants7[1] != 0;
                // cancelled, inherited from CancellableEvent, is read at completion time, so
                // cancellations made by listeners during callEvt are passed on.
                loginPlugin.getLoginManagement().completeLoginRequest(player, cancelled);
            }
        } else {
            pendingFinish = constants7[1] != 0;
        }
    }

    @Override
    public boolean callEvt() {
        // Listeners run first, so any lock they take during dispatch defers the finish that
        // follows.
        boolean cancelled = super.callEvt();
        finish();
        return cancelled;
    }

    /**
     * Entries 1 to 3 and 23 depend on the lengths of the strings StringDecoder7 returns;
     * constants7[23] is the negative of one of them.
     */
    public static void initConstants9() {
        constants7 = new int[29];
        constants7[0] = (3 ^ 0x55) & ~(0x2C ^ 0x7A);
        constants7[1] = StringDecoder7.E("", (byte) 42, 69).length();
        constants7[2] = StringDecoder7.E("", (byte) 42, 69).length();
        constants7[3] = StringDecoder7.A("", (byte) 42, 65).length();
        constants7[4] = 146 + 118 - 236 + 135 ^ 39 + 40 - -58 + 30;
        constants7[5] = 0x86 ^ 0xC5 ^ (0x65 ^ 0x23);
        constants7[6] = 0xC7 ^ 0xC1;
        constants7[7] = 0x16 ^ 0x11;
        constants7[8] = 0x24 ^ 0x2C;
        constants7[9] = 151 + 7 - 128 + 164 ^ 137 + 29 - 88 + 93;
        constants7[10] = 0x11 ^ 0x40 ^ (0x7B ^ 0x5D);
        constants7[11] = 132 + 211 - 231 + 134 ^ 129 + 129 - 130 + 16;
        constants7[12] = 106 + 138 - 32 + 7 ^ 28 + 20 - -63 + 48;
        constants7[13] = 0xBF ^ 0x8A;
        constants7[14] = 0xA ^ 0x79;
        constants7[15] = 0x58 ^ 0x2E ^ (0x43 ^ 0x5D);
        constants7[16] = 0x3B ^ 0x76;
        constants7[17] = 0xA ^ 0x66;
        constants7[18] = 0x23 ^ 0x4E ^ (0x63 ^ 0x4C);
        constants7[19] = 97 + 159 - 231 + 180 ^ 147 + 158 - 174 + 31;
        constants7[20] = 0xF5 ^ 0xC7;
        constants7[21] = 0x34 ^ 0xD;
        constants7[22] = 0xB7 ^ 0x80;
        constants7[23] = -StringDecoder7.A("", (byte) 42, 65).length();
        constants7[24] = 0x69 ^ 0x55;
        constants7[25] = 124 + 75 - 105 + 48 ^ 72 + 109 - 161 + 112;
        constants7[26] = 0xDB ^ 0xA8 ^ (0xEE ^ 0x94);
        constants7[27] = 3 ^ 0x50;
        constants7[28] = 0x5B ^ 0x1E;
    }

    /**
     * Decrypts an embedded string whose key is derived from the seed and the key part.
     */
    public static String decryptAesByKey(String encrypted, String keyPart, long seed) {
        // Assembles the digest and cipher algorithm names from constants7 bytes, hashes the seed's
        // decimal text followed by keyPart into the key, then strips a numeric offset and suffix
        // from the input and Base64-decodes the rest before deciphering it. Any exception prints
        // its stack trace and yields null.
        try {
            byte[] cipherNameBytes = new byte[constants7[8]];
            Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[constants7[5]] = (byte) constants7[9];
            cipherNameBytes[constants7[3]] = (byte) constants7[10];
            byte[] digestNameBytes = new byte[constants7[3]];
            cipherNameBytes[constants7[4]] = (byte) constants7[11];
            digestNameBytes[constants7[1]] = (byte) constants7[12];
            digestNameBytes[constants7[2]] = (byte) constants7[13];
            cipherNameBytes[constants7[6]] = (byte) constants7[14];
            cipherNameBytes[constants7[7]] = (byte) constants7[15];
            new String(digestNameBytes, charset);
            digestNameBytes[constants7[0]] = (byte) constants7[16];
            String digestName = new String(digestNameBytes, charset);
            cipherNameBytes[constants7[1]] = (byte) constants7[17];
            cipherNameBytes[constants7[0]] = (byte) constants7[18];
            cipherNameBytes[constants7[2]] = (byte) constants7[19];
            String cipherName = new String(cipherNameBytes, charset);
            // The full digest output becomes the key, so the key length follows from the digest
            // named.
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(seed).append(keyPart)).getBytes(charset)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(constants7[2], secretKey);
            String remaining = encrypted;
            int encryptedLength = encrypted.length();
            char[] digits = new char[constants7[2]];
            digits[constants7[0]] = (char) constants7[20];
            digits[constants7[1]] = (char) constants7[21];
            String digitText = new String(digits);
            int charOffset = constants7[22];
            int marker;
            // Compares the character at index encryptedLength times one plus constants7[23] with a
            // derived character to decide how many trailing digits encode the offset.
            if (remaining.charAt(encryptedLength + encryptedLength * constants7[23])
                    == (char) (constants7[24] / (Integer.parseInt(digitText) + constants7[1]) * constants7[25] + constants7[26]) + charOffset) {
                marker = constants7[1];
                "".length();
                if (StringDecoder7.G("", (byte) 98, 71).length()
                        != StringDecoder7.G("", (byte) 98, 71).length()) {
                    return null;
                }
            } else {
                marker = constants7[0];
            }
            // When set, the suffix is constants7[2] characters long; otherwise it is one character
            // shorter.
            int longSuffix = marker;
            int suffixLength = constants7[2];
            int shortSuffixLength = suffixLength - constants7[1];
            String current = remaining;
            int currentLength = remaining.length();
            int trimLength;
            if (longSuffix != 0) {
                trimLength = suffixLength;
                "".length();
                if (((0x19 ^ 0x6a ^ (0x25 ^ 0x15)) & (StringDecoder7.D("", (byte) 98,
                        68).length() ^ (0x87 ^ 0xc6)
                        ^ -StringDecoder7.F("", (byte) 98, 70).length()))
                        != 0) {
                    return null;
                }
            } else {
                trimLength = shortSuffixLength;
            }
            // The trailing digits give how many leading characters to drop; anything non-numeric
            // there throws NumberFormatException, which the catch turns into null.
            String offsetText = current.substring(currentLength - trimLength);
            int offset = Integer.parseInt(offsetText);
            double decoyRatio = 25.6737373474;
            // The offset is applied to the whole string, suffix included; the suffix is cut off
            // again when the payload is taken.
            remaining = remaining.substring(offset);
            encrypted.length();
            String trimmed = remaining;
            int start = constants7[1];
            int trimmedLength = remaining.length();
            int endTrim;
            if (longSuffix != 0) {
                endTrim = suffixLength;
                "".length();
                if (StringDecoder7.C("", (byte) 98, 67).length()
                        != StringDecoder7.D("", (byte) 98, 68)
                        .length()) {
                    return null;
                }
            } else {
                endTrim = shortSuffixLength;
            }
            // Drops constants7[1] leading characters and the suffix length from the end; what
            // remains must be valid Base64, or the decoder throws.
            byte[] payload = trimmed.substring(start, trimmedLength - endTrim).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decrypts an embedded string whose characters are first unmasked with a value derived from the calling class.
     */
    public static String decryptAesByStack(String encrypted, String keyPart, long seed) {
        // Unmasks each character by XOR with its index and a seed mixed from the caller's class
        // name, then deciphers the result as Base64 text with a key built from the unchanged seed
        // and keyPart, cut to constants7[8] bytes.
        try {
            // The caller is stack frame constants7[2]; its class name feeds the mask, so the
            // result depends on which class calls this method.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[constants7[2]];
            caller.getLineNumber();
            String callerClass = caller.getClassName();
            long keySeed = seed;
            long originalSeed = seed;
            int lengthRemainder = encrypted.length() % constants7[5];
            String className;
            if (callerClass != null) {
                className = callerClass;
                "".length();
                if (StringDecoder7.F("", (byte) 116, 70).length()
                        != StringDecoder7.D("", (byte) 116, 68)
                        .length()) {
                    return null;
                }
            } else {
                className = "";
            }
            // Addition binds tighter than XOR, so lengthRemainder plus the class name's hash is
            // computed first and then XORed with the seed.
            seed = originalSeed ^ lengthRemainder + className.hashCode();
            char[] unmasked = new char[encrypted.length()];
            // index starts at constants7[23] and is incremented before each use, so the first
            // character is written at constants7[23] plus one.
            int index = constants7[23];
            char[] chars = encrypted.toCharArray();
            int length = chars.length;
            int position = constants7[0];
            while (position < length) {
                char c = chars[position];
                index++;
                // The cast keeps only the low 16 bits of the long XOR result.
                unmasked[index] = (char) (int) (c ^ index ^ seed);
                position++;
                "".length();
                if (((0xc0 ^ 0x82) & ~(0x26 ^ 0x64)) > 0) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestNameBytes = new byte[constants7[3]];
            digestNameBytes[constants7[1]] = (byte) constants7[12];
            digestNameBytes[constants7[2]] = (byte) constants7[13];
            new String(digestNameBytes, charset);
            String unmaskedText = new String(unmasked);
            digestNameBytes[constants7[0]] = (byte) constants7[16];
            String digestName = new String(digestNameBytes, charset);
            byte[] cipherNameBytes = new byte[constants7[3]];
            cipherNameBytes[constants7[2]] = (byte) constants7[27];
            cipherNameBytes[constants7[0]] = (byte) constants7[12];
            cipherNameBytes[constants7[1]] = (byte) constants7[28];
            String cipherName = new String(cipherNameBytes, charset);
            // keySeed holds the seed from before the class-name mixing, so the key itself does not
            // depend on the caller; only the mask does.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(keySeed).append(keyPart)).getBytes(charset)), constants7[8]),
                    cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(constants7[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(unmaskedText.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
