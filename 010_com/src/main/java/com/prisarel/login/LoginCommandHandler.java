/*
 * Defines a command whose texts are decrypted once at class load and which, when run, reloads a
 * component and reports session and store state to the sender. The static initializer builds an
 * index table and reads key material from the source file name recorded in this class. It then
 * decrypts fifteen texts into messages before any instance exists. execute picks texts from
 * messages by language and sender type, and turns the store on along the session path. A shared
 * static running flag makes execute return at once while it is set.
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

public class LoginCommandHandler extends BaseCommand {
    private static String[] messages;
    private static boolean running;
    /**
     * Lookup table used in place of literal indices. constants[i] equals i, except that [1] is 0,
     * [8] is 30, [9] is 8, and [10] through [16] equal i minus 1.
     */
    private static int[] constants;
    private static String[] encodedParts;

    static {
        // The order is required. The next two steps index through constants, and decryptStrings
        // reads the encodedParts loaded here.
        initConstants();
        loadEncodedParts();
        decryptStrings();
        // constants[1] is 0, so the flag starts false.
        running = LoginCommandHandler.constants[1] != 0;
    }

    // The encoded value ends with a number telling where the payload starts
    public static String decryptWithOffset(String encoded, String keySuffix, Object keyPrefix) {
        try {
            // An empty path has no parent, so this is null and the directory below resolves
            // against the working directory.
            File parent = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(new StringBuilder().append(keyPrefix).append(keySuffix).toString().getBytes(StandardCharsets.UTF_8)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            // constants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[2], secretKeySpec);
            // constants[0] is 1, so only the text after the first colon is used; the tag before it
            // is ignored.
            String payload = encoded.split("\\:")[constants[0]];
            File directory = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean twoDigitSuffix = payload.startsWith("T");
            // A payload starting with "T" carries a two-digit offset at its end, any other payload
            // a one-digit offset. For example, a "T" payload ending in "15" gives offset 15.
            String offsetText = payload.substring(payload.length() - (twoDigitSuffix ? constants[2] : constants[0]));
            int offset = Integer.parseInt(offsetText);
            double d = 25.6737373474;
            // The branch depends only on whether the directory named by the decoded Base64 text
            // exists under the working directory.
            if (isNonZero(directory.exists() ? 1 : 0)) {
                String trimmed = payload.substring(offset);
                int start = constants[0];
                // Drops the first character and the trailing offset digits. For example, a trimmed
                // length of 40 with a two-digit suffix keeps substring(1, 38).
                int end = trimmed.length() - (twoDigitSuffix ? constants[2] : constants[0]);
                byte[] data = trimmed.substring(start, end).getBytes(StandardCharsets.UTF_8);
                byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(data));
                return new String(decrypted, StandardCharsets.UTF_8);
            }
            // Appends "7", since 3 ^ 4 = 7.
            String padded = String.valueOf(new StringBuilder().append(payload.substring(offset)).append(Integer.valueOf("   ".length() ^ constants[4])));
            int start = constants[1];
            // start is 0 here. The end trims 4 characters when the payload has no "T" prefix and 8
            // when it does.
            int end = padded.length() - (isZero(twoDigitSuffix ? 1 : 0) ? constants[4] : constants[9]);
            byte[] data = padded.substring(start, end).getBytes(StandardCharsets.UTF_8);
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(data));
            return new String(decrypted, StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            // Any failure, such as bad Base64, bad padding or a non-numeric suffix, yields null,
            // which then sits in that messages slot.
            exception.printStackTrace();
            return null;
        }
    }

    public LoginCommandHandler(nLoginBukkit bukkit) {
        // Passes messages[0], messages[1], a one-element list holding messages[2], false and true.
        super(bukkit, messages[constants[1]], messages[constants[0]], Arrays.asList(messages[constants[2]]), constants[1] != 0, constants[0] != 0);
    }

    private static void decryptStrings() {
        // constants[16] is 15, so the slots are 0 to 14 and every one is assigned below.
        messages = new String[constants[16]];
        // Slots 0 to 3 take (payload, key suffix, key prefix) triples from the first twelve
        // encodedParts, so the file name must yield at least twelve parts.
        messages[constants[1]] = decryptWithOffset(encodedParts[constants[1]], encodedParts[constants[0]], encodedParts[constants[2]]);
        messages[constants[0]] = decryptWithOffset(encodedParts[constants[3]], encodedParts[constants[4]], encodedParts[constants[5]]);
        messages[constants[2]] = decryptWithShortKey(encodedParts[constants[6]], encodedParts[constants[7]], encodedParts[constants[9]]);
        messages[constants[3]] = decryptWithShortKey(encodedParts[constants[10]], encodedParts[constants[11]], encodedParts[constants[12]]);
        // Slots 4 to 14 use literal triples instead. The key prefix is appended before the suffix
        // when the key is built.
        messages[constants[4]] = decryptWithShortKey("PRISAREL_OBF:OoHoRZRrHrYnxaptvWiXZYGnvplcuCsKQ5iu51ANRMcS2P4/JEjBjGAjPjVQR29KtnFE8y6v7hfmnlw4nS2YGpC9FdMGNfHOC1paeJoIQha3H6ggRZLmructRuwi1xU3H2zOJhCIIrQ=", "ZUcJx", "ODZhMDludWxsODZhMDk=");
        messages[constants[5]] = decryptWithOffset("PRISAREL_OBF:FAsqClF15PmTTNk=3", "UvSSR", "MmU0MjNudWxsMmU0MjM=");
        messages[constants[6]] = decryptWithOffset("PRISAREL_OBF:FbZFmwLLxHOjsQooeHjdk42ADeFJmVghY9JKWFSEANhnSOQDMlMqt0PvFCzjuG4AdfvRzgO6", "nbpAJ", "YWI3MjhudWxsYWI3Mjg=");
        messages[constants[7]] = decryptWithShortKey("PRISAREL_OBF:4UpnEiCeCkc4c1Bu8v0tjuRg+iPmPoc+sCPY1ZWHXdL+I3DPspdOLXU2SLrZb6ez", "snhWw", "OTE1MjludWxsOTE1Mjk=");
        messages[constants[9]] = decryptWithShortKey("PRISAREL_OBF:Xsd0SD+2CzvgWXQhgelMK5WzsfxqxSPIVTzqktJQBsVyyybL5yA2D5+064jvpRHX", "uIDtZ", "MTU2ODFudWxsMTU2ODE=");
        messages[constants[10]] = decryptWithOffset("PRISAREL_OBF:TCsAimoFssgFdEHLubCUx06bRHYj5Cyob3J/8fDEszcRQ7MvSeDSOGwEDsKPI6O8CC45fvFoM26cxqQ14", "EmFUf", "NjRlOTNudWxsNjRlOTM=");
        messages[constants[11]] = decryptWithShortKey("PRISAREL_OBF:51hDex4dxIM=", "gXbeH", "MmZiNGJudWxsMmZiNGI=");
        messages[constants[12]] = decryptWithShortKey("PRISAREL_OBF:Lt4AyOY6PjB5YKkju/2YTmojssQz9tExd5ROcq/Rp8c=", "Ikfor", "MjhlYjVudWxsMjhlYjU=");
        messages[constants[13]] = decryptWithOffset("PRISAREL_OBF:TiFiRdowPkPLwwmLd3qUPPW+61kIWP4hIk44m5/X/VnB4qdF6xsMqUkdMLs=15", "wqYLn", "NDE4NDBudWxsNDE4NDA=");
        messages[constants[14]] = decryptWithOffset("PRISAREL_OBF:TsqLygiHgkuNddgeXcZRK3zvc5uYM28wXp8Km1Z+pLrJ0sQpm12KeVcF+U=14", "crsWs", "NmQzNThudWxsNmQzNTg=");
        messages[constants[15]] = decryptWithShortKey("PRISAREL_OBF:FntkXvQRHPpuABKVx3Wui44R5Z7VP/gR", "NTvsx", "OWMzY2VudWxsOWMzY2U=");
        // Released after its single use, since this method runs only from the static initializer.
        encodedParts = null;
    }

    @Override
    public void execute(MessageSenderCommand sender, String[] args) {
        // Returns before the try, so the finally below does not run and the flag is left as it is.
        if (isNonZero(running ? 1 : 0)) {
            return;
        }
        try {
            // Set true for the duration of the call; the finally clears it even on an exception.
            running = constants[0] != 0;
            PluginInstaller management = this.plugin.getManagement();
            // A reload is skipped only when the store is disabled and a session already exists.
            if (!isZero(management.getStore().isEnabled() ? 1 : 0) || isZero(this.plugin.getNplugin().getState().hasSession() ? 1 : 0)) {
                this.plugin.getNplugin().reload();
            }
            if (isNonZero(this.plugin.getNplugin().getState().hasSession() ? 1 : 0)) {
                String message;
                // Store disabled: sends slot 3 or 4, turns the store on and stops.
                if (isZero(management.getStore().isEnabled() ? 1 : 0)) {
                    message = isSameRef(this.language, LoginMode.DEFAULT) ? messages[constants[3]] : messages[constants[4]];
                    sender.sendMessage(message);
                    management.getStore().setEnabled(constants[0] != 0);
                    return;
                }
                if (isNonZero(sender instanceof TimedMessageSender ? 1 : 0)) {
                    TimedMessageSender timedSender = (TimedMessageSender)sender;
                    String title = messages[constants[5]];
                    String subtitle = isSameRef(this.language, LoginMode.DEFAULT) ? messages[constants[6]] : messages[constants[7]];
                    // Title and subtitle are followed by the integers 0, 30 and 6.
                    timedSender.sendRaw(title, subtitle, constants[1], constants[8], constants[6]);
                } else {
                    message = isSameRef(this.language, LoginMode.DEFAULT) ? messages[constants[9]] : messages[constants[10]];
                    sender.sendMessage(message);
                }
                management.getStore().setEnabled(constants[0] != 0);
                return;
            }
            // No session: a timed sender also gets a title, and every sender gets the chat message
            // below, since this branch does not return.
            if (isNonZero(sender instanceof TimedMessageSender ? 1 : 0)) {
                TimedMessageSender timedSender = (TimedMessageSender)sender;
                String title = messages[constants[11]];
                String subtitle = isSameRef(this.language, LoginMode.DEFAULT) ? messages[constants[12]] : messages[constants[13]];
                timedSender.sendRaw(title, subtitle, constants[1], constants[8], constants[6]);
            }
            String message = isSameRef(this.language, LoginMode.DEFAULT) ? messages[constants[14]] : messages[constants[15]];
            sender.sendMessage(message);
        }
        finally {
            running = constants[1] != 0;
        }
    }

    private static boolean isSameRef(Object object, Object object2) {
        // Compares references, which is sufficient for comparing against an enum constant.
        return object == object2;
    }

    private static void initConstants() {
        constants = new int[17];
        LoginCommandHandler.constants[0] = " ".length();
        // Worked: 174 ^ 158 = 48, and the right side is 48 ^ -1 = ~48, so 48 & ~48 = 0.
        LoginCommandHandler.constants[1] = (57 + 149 - 195 + 163 ^ 122 + 16 - 126 + 146) & (0xa1 ^ 0x8b ^ (0xad ^ 0xb7) ^ -" ".length());
        LoginCommandHandler.constants[2] = "  ".length();
        LoginCommandHandler.constants[3] = "   ".length();
        LoginCommandHandler.constants[4] = 0xc5 ^ 0xc1;
        LoginCommandHandler.constants[5] = 0x5b ^ 0x5e;
        LoginCommandHandler.constants[6] = 93 + 37 - 82 + 90 ^ 38 + 88 - 26 + 40;
        LoginCommandHandler.constants[7] = 0xa5 ^ 0xa2;
        // 127 ^ 97 = 30.
        LoginCommandHandler.constants[8] = 88 + 54 - 62 + 47 ^ (0x44 ^ 0x25);
        LoginCommandHandler.constants[9] = 0x79 ^ 0x71;
        LoginCommandHandler.constants[10] = 0x2a ^ 0x23;
        LoginCommandHandler.constants[11] = 0x64 ^ 0x44 ^ (0x8e ^ 0xa4);
        LoginCommandHandler.constants[12] = 0xd8 ^ 0x8d ^ (0xcc ^ 0x92);
        LoginCommandHandler.constants[13] = 42 + 48 - 48 + 107 ^ 32 + 22 - 29 + 128;
        LoginCommandHandler.constants[14] = 0x87 ^ 0x8a;
        LoginCommandHandler.constants[15] = 0x12 ^ 0x1c;
        LoginCommandHandler.constants[16] = 0xac ^ 0xa3;
    }

    public static boolean isRunning() {
        return running;
    }

    // Uses only the first bytes of the digest as key
    public static String decryptWithShortKey(String encoded, String keySuffix, Object keyPrefix) {
        try {
            File parent = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // constants[9] is 8, so the key is the first 8 bytes of the digest.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest(new StringBuilder().append(keyPrefix).append(keySuffix).toString().getBytes(StandardCharsets.UTF_8)), constants[9]), cipherName);
            File directory = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(constants[2], secretKeySpec);
            // When the directory is missing, the method returns null without raising an error.
            if (isNonZero(directory.exists() ? 1 : 0)) {
                // Unlike decryptWithOffset, the whole text after the colon is Base64-decoded, with
                // no offset or suffix handling.
                return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.split("\\:")[constants[0]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
        return null;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    // Reads the encoded parts embedded in the source file name of this class
    private static void loadEncodedParts() {
        // constants[1] is 0, so this is the frame of this method, and its file name is the one
        // recorded in this class.
        String fileName = new Exception().getStackTrace()[constants[1]].getFileName();
        // Takes the text between the first "ä" and the last "ü" and splits it on "ö". A missing
        // "ü" makes the end index -1, so substring throws and class initialization fails.
        encodedParts = fileName.substring(fileName.indexOf("\u00e4") + constants[0], fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    public static void markRunning() {
        // After this, every execute call returns at its guard. Nothing shown clears the flag,
        // except the finally of an execute call that was already past the guard.
        running = constants[0] != 0;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }
}
