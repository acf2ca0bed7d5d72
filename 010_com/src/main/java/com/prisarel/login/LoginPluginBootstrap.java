package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Force-login command: after checking that the named account is registered, it sends a
 * confirmation and logs that account in. All literal text comes from decodedStrings.
 */
public class LoginPluginBootstrap extends BaseCommand {

    private static int[] intConstants;
    private static String[] encodedParts;
    private static String[] decodedStrings;

    static {
        // Order matters: the other two initialisers index intConstants, and decodedStrings is
        // built from encodedParts.
        initIntConstants();
        initEncodedParts();
        initDecodedStrings();
    }

    private static void initIntConstants() {
        intConstants = new int[21];
        intConstants[0] = (0xf3 ^ 0xb4) & ~(0xc9 ^ 0x8e);
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0x5f ^ 0x21 ^ (0xc6 ^ 0xbc);
        intConstants[5] = 0xc0 ^ 0xa0 ^ (0x48 ^ 0x2d);
        intConstants[6] = 32 + 112 - 66 + 50 ^ 133 + 46 - 67 + 22;
        intConstants[7] = 0x29 ^ 0x2e;
        intConstants[8] = 0xf ^ 7;
        intConstants[9] = 0 ^ 9;
        intConstants[10] = 0x99 ^ 0x91 ^ "  ".length();
        intConstants[11] = 0x5b ^ 0x50;
        intConstants[12] = 0x41 ^ 0x12 ^ (0xf9 ^ 0xa6);
        intConstants[13] = 0x1b ^ 0x16;
        intConstants[14] = 0x9c ^ 0x92;
        intConstants[15] = 0xb3 ^ 0xbc;
        intConstants[16] = 0xf ^ 0x1f;
        intConstants[17] = 0xb4 ^ 0xa5;
        intConstants[18] = 0xaf ^ 0xbb ^ (0x75 ^ 0x73);
        intConstants[19] = 0xd6 ^ 0xba ^ 124 + 33 - 57 + 27;
        intConstants[20] = 0x9a ^ 0xb4 ^ (0x7e ^ 0x44);
    }

    private static void initEncodedParts() {
        final String stackElement = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // Takes the text between the first 'ä' and the last 'ü' of the stack frame's file name,
        // then splits it on 'ö'. Too few parts would throw during class initialisation.
        encodedParts = stackElement.substring(stackElement.indexOf("\u00e4") + intConstants[1], stackElement.lastIndexOf("\u00fc")).split("\u00f6");
    }

    private static void initDecodedStrings() {
        // Entries are null wherever decryption failed, or where decryptDirect found no "plugins"
        // path.
        decodedStrings = new String[intConstants[11]];

        decodedStrings[intConstants[0]] = decryptDirect(encodedParts[intConstants[0]], encodedParts[intConstants[1]], encodedParts[intConstants[2]]);
        decodedStrings[intConstants[1]] = decryptDirect(encodedParts[intConstants[3]], encodedParts[intConstants[4]], encodedParts[intConstants[5]]);
        decodedStrings[intConstants[2]] = decryptTrimmed(encodedParts[intConstants[6]], encodedParts[intConstants[7]], encodedParts[intConstants[8]]);
        decodedStrings[intConstants[3]] = decryptTrimmed(encodedParts[intConstants[9]], encodedParts[intConstants[10]], encodedParts[intConstants[11]]);
        decodedStrings[intConstants[4]] = decryptTrimmed(encodedParts[intConstants[12]], encodedParts[intConstants[13]], encodedParts[intConstants[14]]);
        decodedStrings[intConstants[5]] = decryptTrimmed(encodedParts[intConstants[15]], encodedParts[intConstants[16]], encodedParts[intConstants[17]]);
        decodedStrings[intConstants[6]] = decryptDirect(encodedParts[intConstants[18]], encodedParts[intConstants[19]], encodedParts[intConstants[20]]);
        decodedStrings[intConstants[7]] = decryptDirect("PRISAREL_OBF:lk34e8vEyO8vQYE8YGWM4g45RNdfQOOolGlGi+KBD0EtRJVB6VHLgQ==", "SzWZj", "MDRmMWNudWxsMDRmMWM=");
        decodedStrings[intConstants[8]] = decryptDirect("PRISAREL_OBF:s5gDxAhgc/j9A91qozojkbCdUXDtg1jY", "raPPv", "NGU2ODludWxsNGU2ODk=");
        decodedStrings[intConstants[9]] = decryptTrimmed("PRISAREL_OBF:TqiZqwgETTgCiNI7BWhzzmRApQxndg+BX/QKWCTvJ65pOJMOu0K/PNIqnQAfUO5aootGbK4SJ0c2+BiMIF2I1iphY=13", "qwSOE", "YmYxMjdudWxsYmYxMjc=");
        decodedStrings[intConstants[10]] = decryptDirect("PRISAREL_OBF:pQGKK5/zqgM=", "RsfRP", "YTA4ZmJudWxsYTA4ZmI=");

        // Released once decoding is done, since nothing reads the parts afterwards.
        encodedParts = null;
    }

    public LoginPluginBootstrap(nLoginBukkit plugin) {
        // The first flag is always true.
        super(plugin, decodedStrings[intConstants[0]], decodedStrings[intConstants[1]], Arrays.asList(decodedStrings[intConstants[2]], decodedStrings[intConstants[3]]),
                isTrue(intConstants[1]), isTrue(intConstants[0]));
    }

    @Override
    public void execute(MessageSenderCommand sender, String[] args) {
        // Exactly two arguments are accepted, and args[1] names the account.
        if (notEquals(args.length, intConstants[2])) {
            String usage = decodedStrings[intConstants[4]] + getName() + decodedStrings[intConstants[5]];
            sender.sendMessage(MessageTranslator.translate(MessageKey.USAGE, new Object[]{usage}).replace(decodedStrings[intConstants[6]], usage));
            return;
        }

        Account acc = Account.find(args[intConstants[1]]);
        if (isFalse(acc.isRegistered() ? 1 : 0)) {
            sender.sendMessage(MessageTranslator.translate(MessageKey.NOT_REGISTERED, new Object[intConstants[0]]));
            return;
        }

        String message;
        // This is a reference comparison, not equals().
        if (isSame(language, LoginMode.REGISTER)) {
            message = decodedStrings[intConstants[7]] + acc.getName() + decodedStrings[intConstants[8]];
        } else {
            message = decodedStrings[intConstants[9]] + acc.getName() + decodedStrings[intConstants[10]];
        }
        sender.sendMessage(message);
        // The message goes out before the login call, so it is sent even if login() fails.
        acc.login();
    }

    private static int calculateSuffixLength(boolean condition) {
        // Returns 2 when condition is true, otherwise 1.
        return isTrue(condition ? 1 : 0) ? intConstants[2] : intConstants[1];
    }

    private static boolean isTrue(int value) {
        return value != 0;
    }

    private static boolean isFalse(int value) {
        return value == 0;
    }

    private static boolean notEquals(int a, int b) {
        return a != b;
    }

    private static boolean isSame(Object a, Object b) {
        return a == b;
    }

    public static String decryptTrimmed(String s1, String s2, Object k) {
        try {
            File d = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            SecretKeySpec sks = new SecretKeySpec(MessageDigest.getInstance(digestName).digest((k + s2).getBytes(StandardCharsets.UTF_8)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], sks);

            // Keeps the text between the first and second colon and drops the prefix.
            String ex = s1.split("\\:")[intConstants[1]];
            // With a null parent this resolves "plugins" against the working directory.
            File p = new File(d, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));

            // The trailing digits give the number of leading characters to skip
            boolean startsWithT = ex.startsWith("T");
            int suffixLength = calculateSuffixLength(startsWithT);
            int extractedLen = Integer.parseInt(ex.substring(ex.length() - suffixLength));

            if (isTrue(p.exists() ? intConstants[1] : intConstants[0])) {
                // Example: "Tabcdef02" gives suffix 2 and skip 2, leaving "bcdef02". One leading
                // and two trailing characters then come off, so "cdef" is Base64-decoded.
                ex = ex.substring(extractedLen);
                suffixLength = calculateSuffixLength(startsWithT);
                byte[] parse = ex.substring(intConstants[1], ex.length() - suffixLength).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(parse)), StandardCharsets.UTF_8);
            } else {
                ex = ex.substring(extractedLen) + (intConstants[3] ^ intConstants[4]);
                suffixLength = isFalse(startsWithT ? 1 : 0) ? intConstants[4] : intConstants[8];
                byte[] parse = ex.substring(intConstants[0], ex.length() - suffixLength).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(parse)), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Any failure, including a bad Base64 string or an unparsable count, yields null
            // rather than an exception.
            e.printStackTrace();
            return null;
        }
    }

    public static String decryptDirect(String s1, String s2, Object k) {
        try {
            File d = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            // Only the first intConstants[8] bytes of the digest form the key. k is concatenated
            // through its toString().
            SecretKeySpec sks = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest((k + s2).getBytes(StandardCharsets.UTF_8)), intConstants[8]), cipherName);
            File p = new File(d, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(intConstants[2], sks);

            // Without a "plugins" path this returns null without decrypting.
            if (isTrue(p.exists() ? intConstants[1] : intConstants[0])) {
                return new String(cipher.doFinal(Base64.getDecoder().decode(s1.split("\\:")[intConstants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
