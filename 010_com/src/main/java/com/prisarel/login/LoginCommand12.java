/*
 * Provides a server command that, given one player name, asks the login manager to start a login
 * for that online player, after checking sender type, permission, argument count, registration and
 * verification state. The command's name, alias, permission node and usage text are not literals:
 * a static initializer reads encoded parts from the class's source file name and decrypts them in
 * triples into decryptedStrings, which the constructor and execute then index. Each constant index
 * goes through intConstants, so that table must be filled before the parts are split and
 * decrypted.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.core.nLogin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class LoginCommand12 extends ModuleBase {

    public LoginCommand12(nLoginBukkit plugin) {
        // The two flags evaluate to true and false, because slot 1 holds 1 and slot 0 holds 0.
        super(plugin, decryptedStrings[intConstants[0]], decryptedStrings[intConstants[1]],
                Arrays.asList(decryptedStrings[intConstants[2]]),
                intConstants[1] != 0, intConstants[0] != 0);
    }

    @Override
    public void execute(MessageSenderCommand messageSender, String[] args) {
        // Senders of this type stop here, before the permission check is reached.
        if (messageSender instanceof TimedMessageSender) {
            LoginMessages.sendTranslated((Player) messageSender.original(), MessageKey.PLAYER_ONLY);
            return;
        }

        if (!messageSender.hasPermission(decryptedStrings[intConstants[3]])) {
            messageSender.sendMessage(LoginMessages.translate(MessageKey.NO_PERMISSION));
            return;
        }

        // Exactly two arguments are accepted because slot 2 holds 2; the usage line is decrypted
        // slot 4, then the lowercased command name, then decrypted slot 5.
        if (args.length != intConstants[2]) {
            messageSender.sendMessage(LoginMessages.translate(MessageKey.USAGE,
                    decryptedStrings[intConstants[4]] + getName().toLowerCase() + decryptedStrings[intConstants[5]]
            ));
            return;
        }

        // The target name is the second argument, index 1, and the first is not read.
        Player target = Bukkit.getServer().getPlayer(args[intConstants[1]]);
        if (isNull(target)) {
            messageSender.sendMessage(LoginMessages.translate(MessageKey.PLAYER_NOT_FOUND));
            return;
        }

        // Registration is checked before verification, so an unregistered player gets the
        // not-registered message even if already verified.
        AccountSession session = AccountCache.getAccount(target).getSession();
        if (!session.isRegistered()) {
            messageSender.sendMessage(LoginMessages.translate(MessageKey.NOT_REGISTERED, target.getName()));
            return;
        }

        if (AccountCache.isPlayerVerified(target)) {
            messageSender.sendMessage(LoginMessages.translate(MessageKey.ALREADY_VERIFIED, target.getName()));
            return;
        }

        nLogin.getManager().getLoginManager().requestLogin(session);
    }

    /**
     * The key is the digest of String.valueOf(paramkey) followed by paramctr, since the
     * empty-string terms add nothing; a null paramkey contributes the text "null". Any failure,
     * such as a value with no colon, is printed and null is returned.
     */
    public static String decryptValue(String paramenc, String paramctr, Object paramkey) {
        try {
            File PARENT = new File("").getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
            byte[] key = md.digest(String.valueOf(
                            ""
                                    + ""
                                    + ""
                                    + ""
                                    + ""
                                    + ""
                                    + ""
                                    + ""
                                    + paramkey
                                    + paramctr

                    )
                    .getBytes(StandardCharsets.UTF_8)
            );
            SecretKeySpec keySpec = new SecretKeySpec(key, cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // Only the text after the first colon is used; with no colon, index 1 is out of range
            // and the catch returns null.
            String mainValue = paramenc.split("\\:")[intConstants[1]];
            // A leading "T" means the offset is written in two trailing digits, otherwise in one;
            // for example "T...12" gives offset 12.
            boolean startsWithT = mainValue.startsWith("T");
            File core = new File(PARENT, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // The trailing digits of the value hold the offset where the payload starts
            String identity = mainValue.substring(mainValue.length() - (startsWithT ? intConstants[2] : intConstants[1]));
            int keyOffset = Integer.parseInt(identity);
            double unusedConstant = 25.6737373474;
            // In this branch the payload starts at the offset, its first character is dropped, and
            // the one or two offset digits are trimmed from the end before Base64 decoding and
            // decryption.
            if (core.exists()) {
                mainValue = mainValue.substring(keyOffset);
                mainValue = mainValue.substring(intConstants[1], mainValue.length() - (startsWithT ? intConstants[2] : intConstants[1]));
                return new String(
                    cipher.doFinal(Base64.getDecoder().decode(mainValue.getBytes(StandardCharsets.UTF_8))),
                                StandardCharsets.UTF_8
                );
            }

            // Here "7" is appended, from 3 XOR 4, and then 4 trailing characters are removed for
            // values without "T" and 8 for values with it, so the result is not the same as the
            // other branch's.
            mainValue = mainValue.substring(keyOffset) + ("   ".length() ^ intConstants[4]);
            mainValue = mainValue.substring(intConstants[0], mainValue.length() - (!startsWithT ? intConstants[4] : intConstants[8]));
            return new String(
                    cipher.doFinal(Base64.getDecoder().decode(mainValue.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8
                );

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The key is derived as in decryptValue, but the cipher gets only its first 8 bytes and no
     * offset digits are stripped. The value after the first colon is decrypted only when the
     * checked directory exists; otherwise, or on any exception, null is returned.
     */
    public static String decryptGuarded(String encoded, String keySuffix, Object keyPrefix) {
        try {
            File parent = new File("").getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
            byte[] key = md.digest(String.valueOf(
                    ""
                            + ""
                            + ""
                            + ""
                            + ""
                            + ""
                            + ""
                            + ""
                            + keyPrefix
                            + keySuffix

            ).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(key, intConstants[8]), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            File core = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            if (core.exists()) return new String(
                    cipher.doFinal(Base64.getDecoder().decode(encoded.split("\\:")[intConstants[1]].getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Six decrypted values, read by the constructor and execute.
     */
    private static String[] decryptedStrings;
    /**
     * Held only during static initialization and set to null once decryption is done.
     */
    private static String[] encodedParts;
    private static int[] intConstants;

    static {
        // The order matters: splitting and decryption index through intConstants, and decryption
        // reads encodedParts.
        initIntConstants();
        splitSourceParts();
        decryptStrings();
    }

    private static void initIntConstants() {
        // Each of the 18 slots holds its own index; slots 1 to 3 are computed from the lengths of
        // space strings.
        intConstants = new int[18];
        intConstants[0] = 0;
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 4;
        intConstants[5] = 5;
        intConstants[6] = 6;
        intConstants[7] = 7;
        intConstants[8] = 8;
        intConstants[9] = 9;
        intConstants[10] = 10;
        intConstants[11] = 11;
        intConstants[12] = 12;
        intConstants[13] = 13;
        intConstants[14] = 14;
        intConstants[15] = 15;
        intConstants[16] = 16;
        intConstants[17] = 17;
    }

    // The encoded string table is carried in the source file name, between the first
    // "\u00e4" and the last "\u00fc", with parts separated by "\u00f6".
    private static void splitSourceParts() {

        // Frame 0 is this method, so its file name is the source file of this class. If the
        // closing marker is absent, lastIndexOf gives -1, substring throws, and class
        // initialization fails.
        String sourceLine = new Exception().getStackTrace()[intConstants[0]].getFileName();
        int token1 = sourceLine.indexOf("\u00e4") + intConstants[1];
        int token2 = sourceLine.lastIndexOf("\u00fc");
        sourceLine = sourceLine.substring(token1, token2);
        encodedParts = sourceLine.split("\u00f6");

    }

    private static void decryptStrings() {
        // Parts are consumed in triples of value, counter and key, so 18 parts fill 6 slots.
        decryptedStrings = new String[intConstants[6]];
        decryptedStrings[intConstants[0]] = decryptValue(encodedParts[intConstants[0]], encodedParts[intConstants[1]], encodedParts[intConstants[2]]);
        decryptedStrings[intConstants[1]] = decryptValue(encodedParts[intConstants[3]], encodedParts[intConstants[4]], encodedParts[intConstants[5]]);
        decryptedStrings[intConstants[2]] = decryptValue(encodedParts[intConstants[6]], encodedParts[intConstants[7]], encodedParts[intConstants[8]]);
        // Slots 3 and 5 use the guarded variant, so they stay null when the directory check fails.
        decryptedStrings[intConstants[3]] = decryptGuarded(encodedParts[intConstants[9]], encodedParts[intConstants[10]], encodedParts[intConstants[11]]);
        decryptedStrings[intConstants[4]] = decryptValue(encodedParts[intConstants[12]], encodedParts[intConstants[13]], encodedParts[intConstants[14]]);
        decryptedStrings[intConstants[5]] = decryptGuarded(encodedParts[intConstants[15]], encodedParts[intConstants[16]], encodedParts[intConstants[17]]);
        // The parts are not needed once every slot is decrypted.
        encodedParts = null;
    }

    private static boolean isNull(Object n) {
        return n == null;
    }


}
