/*
 * Handles a player-only command carrying a click action and an optional value: it logs the call,
 * plays a named sound for one action, answers repeats of already recorded actions with a title or
 * chat message, records new actions and fires a ClickActionEvent. All its text is kept encrypted
 * and decrypted once during static initialization. initEncodedStrings pulls the ciphertexts out of
 * the source file name taken from a stack trace, and initDecodedStrings then decrypts them with
 * the two cipher helpers into decodedStrings, which handle reads by index. confirmedActions is
 * static state shared by every player.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.internal.ClickActionEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ClickActionCommand extends BaseCommand {

    /**
     * Shared by all players and instances, and matched case-sensitively; handle adds entries and
     * no shown code removes them, so an action recorded once stays blocked for everyone.
     */
    public static Set<String> confirmedActions;

    private static String[] encodedStrings;
    private static String[] decodedStrings;

    static {
        // initDecodedStrings reads encodedStrings, so this call has to run first.
        initEncodedStrings();
        initDecodedStrings();

        ClickActionCommand.confirmedActions = new HashSet<>();
    }

    private static void initDecodedStrings() {
        // Each decrypt call takes three values: the ciphertext, a key, and a prefix joined in
        // front of the key. Indices 0 to 17 are read, so the file name must yield at least 18
        // pieces, or class initialization fails.
        String[] a = new String[13];
        a[0] = decryptIfPresent(encodedStrings[0], encodedStrings[1], encodedStrings[2]);
        a[1] = decryptIfPresent(encodedStrings[3], encodedStrings[4], encodedStrings[5]);
        a[2] = decryptIfPresent(encodedStrings[6], encodedStrings[7], encodedStrings[8]);
        a[3] = decryptString(encodedStrings[9], encodedStrings[10], encodedStrings[11]);
        a[4] = decryptString(encodedStrings[12], encodedStrings[13], encodedStrings[14]);
        a[5] = decryptIfPresent(encodedStrings[15], encodedStrings[16], encodedStrings[17]);
        a[6] = decryptString("PRISAREL_OBF:FqwsdPXdLiIpP2Yt0wsrmjVC15m6pUr50uRXLKyCiY9", "Ydjru",
                "OTc0OTZudWxsOTc0OTY=");
        a[7] = decryptString("PRISAREL_OBF:TmkLTRgACRRukSyP4BXKrGkLRkCeU2kKqw==11", "DoaRm",
                "NGVlY2NudWxsNGVlY2M=");
        a[8] = decryptIfPresent("PRISAREL_OBF:wiLcvTP8RrE=", "vitOK", "YTY3MjBudWxsYTY3MjA=");
        a[9] = decryptString("PRISAREL_OBF:FXVNVHLTPw440woSbaULCYGjMLMysipAxKTPMrUH8wSGCvAcEPR2RiKRF4Dmtr5xzsKeyjmngAVLVEUN3g+xOPA1HUAb+Iv4u7FFFg3vCoRD2NuQ8lxeB0YcHXAEg8w==8",
                "VqQWf", "NDEwZTVudWxsNDEwZTU=");
        a[10] = decryptIfPresent("PRISAREL_OBF:58mUCMxXHKw=", "EeLjg", "YjJmMDBudWxsYjJmMDA=");
        a[11] = decryptString("PRISAREL_OBF:FNcd/sB+ZsGxJVRXDOZRNDapb3TACSVIazXvO8w1HCNPKRlFRT/0pE1q5yT9tP+DdQ2LI3z+oPWazVUqoPQWX7Gg==1",
                "KlNFC", "ZWEwYWVudWxsZWEwYWU=");
        a[12] = decryptIfPresent("PRISAREL_OBF:q9/XGia4j54=", "RcBDd", "YTRjNmJudWxsYTRjNmI=");

        decodedStrings = a;
        // From here on, only decodedStrings holds the text, and a second call to this method would
        // throw NullPointerException.
        encodedStrings = null;
    }

    public ClickActionCommand(nLoginBukkit plugin) {
        // A decrypt that failed leaves a null entry, and that null is passed to the base
        // constructor unchanged.
        super(plugin, decodedStrings[0], null, Arrays.asList(decodedStrings[1]), false, true);
    }

    private static boolean isTrue(int v) {
        return v != 0x0;
    }

    private static boolean isFalse(int v) {
        return v == 0x0;
    }

    private static boolean notEqual(int v, int v1) {
        return v != v1;
    }

    @Override
    public void handle(CommandSender sender, String[] args) {
        if (isFalse(sender instanceof Player ? 1 : 0)) {
            sender.sendMessage(LoginSupport.getMessage(MessageKey2.ONLY_PLAYERS));
            return;
        }

        Player player = (Player) sender;
        if (isFalse(CommandFilter.isAllowed(player.getName(), decodedStrings[2], 1.0) ? 1 : 0)) {
            return;
        }

        // args[0] is not read; with {"x", "open"} the action is "open" and the value is empty.
        if (notEqual(args.length, 2) && notEqual(args.length, 3)) {
            player.sendMessage(decodedStrings[3]);
            return;
        }

        String action = args[1];
        String value = args.length > 2 ? args[2] : "";

        ErrorLogger.log(decodedStrings[4] + player.getName() + decodedStrings[5] + action + decodedStrings[6] + value);

        // This case returns before the confirmedActions check, so the sound action can repeat and
        // is never recorded.
        if (isTrue(action.equalsIgnoreCase(decodedStrings[7]) ? 1 : 0)) {
            // Sound constants are upper case, so the value is upper-cased first; a name with no
            // matching constant plays nothing.
            try {
                player.playSound(player.getLocation(), Sound.valueOf(value.toUpperCase()), 10.f, 1.f);
            } catch (IllegalArgumentException ignored) {
                // no sound with that name
            }
            return;
        }

        if (isTrue(confirmedActions.contains(action) ? 1 : 0)) {
            // Actions without the decoded suffix get a title, and the others get a chat message.
            if (isFalse(action.endsWith(decodedStrings[8]) ? 1 : 0)) {
                TitleSender.forPlayer(player).send(decodedStrings[9], decodedStrings[10]);
            } else {
                player.sendMessage(decodedStrings[11]);
            }
            return;
        }

        // Any action equal, ignoring case, to decodedStrings[12] is never recorded. Every other
        // action is added before the event fires, so its next use is blocked.
        if (isFalse(action.equalsIgnoreCase(decodedStrings[12]) ? 1 : 0)) {
            confirmedActions.add(action);
        }

        new ClickActionEvent(player, action, value).callEvt();
    }

    /**
     * pos + key is string concatenation, since pos is an Object: pos "ab" with key "K" hashes
     * "abK". The whole digest becomes the key, and any exception prints a stack trace and returns
     * null.
     */
    public static String decryptString(String str, String key, Object pos) {
        try {
            // getParentFile of an empty path is null, so the File built from it later resolves
            // against the working directory.
            File pluginsFolder = (new File("")).getParentFile();

            String def = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest
                    .getInstance(def)
                    .digest(String.valueOf(pos + key).getBytes(StandardCharsets.UTF_8)),
                    cipherName);

            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

            String[] split = str.split("\\:");
            String token = split[1];
            // A token starting with "T" ends in two offset digits; any other token ends in one.
            boolean tagged = token.startsWith("T");

            // the trailing digits of the token give the offset of the payload
            int index = Integer.parseInt(token.substring(token.length() - (tagged ? 2 : 1)));
            double variable = 25.6737373474;
            File configFile = new File(pluginsFolder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // Which slicing is used depends only on whether that path exists.
            if (configFile.exists()) {
                // Untagged "abXYZ==2" gives offset 2 and trimmed "XYZ==2", and dropping the first
                // and last characters leaves "YZ==" to decode.
                String trimmed = token.substring(index);
                return new String(cipher.doFinal(Base64.getDecoder().decode(trimmed.substring(1, trimmed.length() - (tagged ? 2 : 1)).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            // 3 ^ 4 is 7, so "7" is appended, then 4 characters (8 when tagged) are cut. Untagged,
            // this removes the digit plus two more characters of the payload.
            String padded = token.substring(index) + (3 ^ 4);
            return new String(cipher.doFinal(Base64.getDecoder().decode(padded.substring(0, padded.length() - (tagged ? 8 : 4)).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The digest is cut to its first 8 bytes for the key, and the full text after the first colon
     * is decoded. When the path does not exist, it returns null without trying to decrypt.
     */
    public static String decryptIfPresent(String str, String key, Object pos) {
        try {
            File pluginsFolder = (new File("")).getParentFile();

            String def = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest
                    .getInstance(def)
                    .digest(String.valueOf(pos + key).getBytes(StandardCharsets.UTF_8)),
                    8),
                    cipherName);

            File configFile = new File(pluginsFolder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));

            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return (configFile.exists()) ? new String(cipher.doFinal(Base64.getDecoder().decode(str.split("\\:")[1].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8)
                    : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initEncodedStrings() {
        // the encrypted strings are stored in the source file name
        StackTraceElement stackTraceElement = new Exception().getStackTrace()[0];
        // Frame 0 is this method, so this is the source file name of this class. It can be null
        // when no debug info is present, and that would throw here.
        String fileName = stackTraceElement.getFileName();
        // The encoded part lies between the first "ä" and the last "ü". Without a "ü", the end
        // index is -1 and substring throws, which fails class initialization.
        String keysPart = fileName.substring(
                fileName.indexOf("ä") + 1,
                fileName.lastIndexOf("ü"));
        encodedStrings = keysPart.split("ö");
    }
}
