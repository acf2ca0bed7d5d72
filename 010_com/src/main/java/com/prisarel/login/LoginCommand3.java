/*
 * Handles a command that registers an account: given the expected argument count, it looks up an
 * account session, refuses one already registered, checks the password length against configured
 * bounds, and registers it with the player's address when that player is online. The command name,
 * aliases and some reply texts come from a static string table. The static initializer builds this
 * table once, when the class loads, by running initConstants, loadParts and initStrings in that
 * order, since each step reads the arrays the step before it filled. Two static helpers turn the
 * encoded parts into text, and each returns null on any failure.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class LoginCommand3 extends BaseCommand {

    public LoginCommand3(nLoginBukkit bukkit) {
        // The name and aliases are read from the strings table, which is safe here because the
        // static initializer always finishes before any constructor runs. The two boolean flags
        // both come from the same test on constants[0].
        super(bukkit, strings[constants[0]], strings[constants[1]], Arrays.asList(strings[constants[2]], strings[constants[3]]), constants[0] != 0, constants[0] != 0);
    }

    @Override
    public void onCommand(CommandSender2 sender, String[] args) {
        Object[] values;
        MessageKey key;
        // Any argument count other than constants[3] gets a usage reply. Its only value is built
        // from two table strings around the lowercased command name.
        if (isNotEqual(args.length,
                constants[3])) {
            key = MessageKey.USAGE;
            values = new Object[constants[1]];
            values[constants[0]] =
                    strings[constants[4]] + getName().toLowerCase() + strings[constants[5]];
            sender.sendMessage(LoginMessages.translate(key, values));
        } else {
            AccountSession accountSession;
            // The account is looked up by args[constants[1]], while the password is read from
            // args[constants[2]] further down.
            if ((accountSession =
                    AccountSession.get(args[constants[1]])).isRegistered()) {
                key = MessageKey.ALREADY_REGISTERED;
                values = new Object[constants[1]];
                values[constants[0]] = accountSession.getName();
                sender.sendMessage(LoginMessages.translate(key, values));
            } else {
                String str;
                // Both bounds are inclusive. With a minimum of 6 and a maximum of 16, lengths
                // 6 to 16 are accepted.
                if ((str = args[constants[2]]).length() < LoginStateChecker.getConfigInt(SettingKey.MIN_PASSWORD_LENGTH)) {
                    sender.sendMessage(LoginMessages.translate(MessageKey.PASSWORD_TOO_SHORT, new Object[constants[0]]));
                } else if (str.length() > LoginStateChecker.getConfigInt(SettingKey.MAX_PASSWORD_LENGTH)) {
                    sender.sendMessage(LoginMessages.translate(MessageKey.PASSWORD_TOO_LONG, new Object[constants[0]]));
                } else {
                    String address;
                    Player player;
                    // The address is taken only when a player with the account's name is online on
                    // this server. Otherwise register receives null as the address.
                    if (isNull((player = Bukkit.getServer().getPlayer(accountSession.getName())))) {
                        address = null;
                    } else {
                        address = player.getAddress().getAddress().getHostAddress();
                    }

                    // Registration is reached only after both length checks pass, so a rejected
                    // password never touches the account.
                    accountSession.register(str, address);
                    // This is an identity comparison, so it matches only when language refers to
                    // the very same PREMIUM constant.
                    if (isSame(this.language, LoginMode.PREMIUM)) {
                        sender.sendMessage(strings[constants[6]] + accountSession.getName() + strings[constants[7]]);
                    } else {
                        sender.sendMessage(strings[constants[8]] + accountSession.getName() + strings[constants[9]]);
                    }
                }
            }
        }
    }

    /**
     * Fills the integer table that every index lookup in this class goes through. It must run
     * first, because loadParts and initStrings index with it.
     */
    private static void initConstants() {
        constants = new int[20];
        constants[0] = (103 + 100 - 163 + 112 ^ 147 + 19 - 41 + 42) & (125 + 103 - 131 + 41 ^ 71 + 132 - 102 + 80 ^ -" ".length());
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0x65 ^ 0x61;
        constants[5] = 0x75 ^ 0x70;
        constants[6] = 0x1b ^ 0x1d;
        constants[7] = 9 + 96 - -20 + 48 ^ 104 + 4 - 26 + 88;
        constants[8] = 0x81 ^ 0x89;
        constants[9] = 0x51 ^ 0x33 ^ (0x28 ^ 0x43);
        constants[10] = 0x91 ^ 0x9B;
        constants[11] = 0x48 ^ 0x1E ^ (0xF7 ^ 0xAA);
        constants[12] = 0x78 ^ 0x74;
        constants[13] = 0xB6 ^ 0xBB;
        constants[14] = 0x4A ^ 0x44;
        constants[15] = 0x1B ^ 0x14;
        constants[16] = 0x24 ^ 0x34;
        constants[17] = 0xDA ^ 0x84 ^ (0x43 ^ 0xC);
        constants[18] = 0x72 ^ 0x60;
        constants[19] = 0x22 ^ 0x33 ^ "  ".length();
    }

    private static void loadParts() {
        // the encrypted string parts travel in the source file name, between the markers and split by the separator
        StackTraceElement[] stackTrace;
        // The first frame of a fresh exception's stack trace is this method's own frame, so
        // getFileName returns the source file name recorded for this class.
        String fileName = (stackTrace = new Exception().
                getStackTrace())[constants[0]].getFileName();
        parts = fileName.substring(fileName.indexOf("\u00e4") + constants[1], fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    private static void initStrings() {
        // The table size comes from constants[10], so every index used in strings must stay below
        // that value.
        strings = new String[constants[10]];
        strings[constants[0]] = decryptDes(parts[constants[0]], parts[constants[1]], parts[constants[2]]);
        strings[constants[1]] = decryptDes(parts[constants[3]], parts[constants[4]], parts[constants[5]]);
        strings[constants[2]] = decryptBlowfish(parts[constants[6]], parts[constants[7]], parts[constants[8]]);
        strings[constants[3]] = decryptBlowfish(parts[constants[9]], parts[constants[10]], parts[constants[11]]);
        strings[constants[4]] = decryptBlowfish(parts[constants[12]], parts[constants[13]], parts[constants[14]]);
        strings[constants[5]] = decryptDes(parts[constants[15]], parts[constants[16]], parts[constants[17]]);
        // The last four entries take their encoded text, name and salt inline instead of from
        // parts.
        strings[constants[6]] = decryptBlowfish(parts[constants[18]], parts[constants[19]], "MTFmZjNudWxsMTFmZjM=");
        strings[constants[7]] = decryptDes("PRISAREL_OBF:vuXQatpRtT93aC/DOehELjcPE1bjpTq9", "ZTNoM", "YzY5YjFudWxsYzY5YjE=");
        strings[constants[8]] = decryptBlowfish("PRISAREL_OBF:FXssmwVsTw/TrP6VjiBxtAWWRpKdqXI8VRKZHhq4gNgTivAL3GIfL6YAAJyWJxfJuZtR9k7/eOBz7lZjLg=6", "uPNnm", "NTg3YThudWxsNTg3YTg=");
        strings[constants[9]] = decryptDes("PRISAREL_OBF:Q4LtLDcMQ60=", "gDAKM", "NTFjN2FudWxsNTFjN2E=");
        // Clearing parts drops the raw pieces once every entry is built. Calling a helper later
        // with values from parts would then throw a NullPointerException.
        parts = null;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static boolean isNotEqual(int n, int n2) {
        return n != n2;
    }

    private static boolean isLessOrEqual(int n, int n2) {
        return n <= n2;
    }

    /**
     * Builds the key by hashing the salt's string form joined with name, and keeps only the first
     * constants[8] bytes. It decodes the Base64 text that follows the first colon in encoded. The
     * result is returned only when the resolved file exists; otherwise, or on any exception, the
     * method returns null.
     */
    public static String decryptDes(String encoded, String name, Object salt) {
        try {
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String algorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            byte[] hashedKey = MessageDigest.getInstance(digestName).digest(String.valueOf(salt + name).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(hashedKey, constants[8]), algorithm);
            // new File("").getParentFile() is null, so the child name is resolved against the
            // current working directory.
            File resolved = new File(new File("").getParentFile(), new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher;
            (cipher = Cipher.getInstance(algorithm)).init(constants[2], key);
            if (isTrue(resolved.exists() ? 1 : 0)) {
                return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.split("\\:")[constants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Unlike decryptDes, this method uses the whole digest as the key. It locates the encoded data
     * through an offset stored at the end of the text after the first colon.
     */
    public static String decryptBlowfish(String encoded, String name, Object salt) {
        try {
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String algorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            byte[] hashedKey = MessageDigest.getInstance(digestName).digest(String.valueOf(salt + name).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec key = new SecretKeySpec(hashedKey, algorithm);
            Cipher cipher;
            (cipher = Cipher.getInstance(algorithm)).init(constants[2], key);
            String[] splitParts = encoded.split("\\:");
            int partIndex = constants[1];
            String current = splitParts[partIndex];
            File resolved = new File(new File("").getParentFile(), new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean startsWithT = current.startsWith("T");
            // the trailing digits give the offset at which the encoded data starts
            int suffixLen = isTrue(startsWithT ? 1 : 0) ?
                    constants[2] :
                    constants[1];
            // For example, a part that starts with T reads its last two characters as the offset,
            // so a part ending in 05 gives offset 5. A part that starts with any other letter
            // reads only its last character.
            int splitIndex = Integer.parseInt(current.substring(current.length() - suffixLen));
            double conf = 25.6737373474;
            if (isTrue(resolved.exists() ? 1 : 0)) {
                // From the offset onward, one leading character and the trailing suffix (two
                // characters for T parts, one otherwise) are removed before Base64 decoding.
                String payload = current.substring(splitIndex);
                int startIndexInPayload = constants[1];
                int endOffset = isTrue(startsWithT ? 1 : 0) ?
                        constants[2] :
                        constants[1];
                return new String(cipher.doFinal(Base64.getDecoder().decode(payload.substring(startIndexInPayload, payload.length() - endOffset).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            // When the file is missing, a number is appended first and a different trailing length
            // is cut off, so the slice differs from the branch above.
            String padded = current.substring(splitIndex) + Integer.valueOf("   ".length() ^ constants[4]);
            int endOffset = isFalse(startsWithT ? 1 : 0) ?
                    constants[4] :
                    constants[8];
            byte[] raw = Base64.getDecoder().decode(padded.substring(constants[0], padded.length() - endOffset).getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            // Any failure, such as a part too short for its suffix or a suffix that is not
            // numeric, is printed and turned into null.
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * This is a reference comparison, not equals, which is sufficient for enum constants.
     */
    private static boolean isSame(Object o, Object o2) {
        return o == o2;
    }

    private static boolean isTrue(int n) {
        return n != 0;
    }

    private static boolean isFalse(int n) {
        return n == 0;
    }

    private static boolean isGreaterOrEqual(int n, int n2) {
        return n >= n2;
    }

    private static int[] constants;

    private static String[] strings;

    private static String[] parts;

    static {
        initConstants();
        loadParts();
        initStrings();
    }
}
