/*
 * Runs an update command: unless a busy flag is set, it clears the flag, shows a title to a player
 * sender, then asks the plugin's updater to start a download, sets forced update and schedules a
 * message sender, reporting failures with two messages. Every message and the command's own
 * metadata come from a static string table built once at class load. The static block's order
 * matters: initConstants must run first because every index goes through constants, then
 * loadEncodedParts fills encodedParts, which initStrings reads, decrypts and then discards.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.TitleAPI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class UpdateCommand extends BaseCommand {
    /**
     * strings is the decrypted text table; encodedParts holds the raw pieces only until
     * initStrings finishes.
     */
    private static String[] strings, encodedParts;
    private static int[] constants;
    static { initConstants(); loadEncodedParts(); initStrings(); }

    public UpdateCommand(nLoginBukkit nLoginBukkit) {
        // Name, description and a one-entry alias list come from strings 0 to 2; the last flag is
        // always true because constants[1] is the length of a one-space string.
        super(nLoginBukkit, ((strings[constants[0]])), (((strings[constants[1]]))), (Arrays.asList((new String[]{((strings[constants[2]]))}))), constants[0] != 0, constants[1] != 0);
    }

    @Override
    public void execute(PluginCommandSender sender, String[] args) {
        // A busy handler makes the command answer with strings[3] and stop before the flag is
        // cleared or any download starts.
        if (isTrue((LoginCommandHandler.isBusy()?1:0))) {
            sender.sendMessage((strings[constants[3]]));
            return;
        }
        LoginCommandHandler.clearBusy();
        if (isTrue(((sender instanceof TimedMessageSender)?1:0))) {
            Player player = (Player) (sender);
            int fadeIn = constants[0], stay = constants[4], fadeOut = constants[5];
            // The subtitle is strings[7] for a PREMIUM account and strings[8] otherwise; isSame
            // compares references, which works here because the login mode is compared with an
            // enum constant.
            String title = (strings[constants[6]]), subtitle = (isSame(AccountCache.getAccount(player).getLoginMode(), LoginMode.PREMIUM)?(strings[constants[7]]):(strings[constants[8]]));
            TitleAPI.sendTitle(player, fadeIn, stay, fadeOut, title, subtitle);
        }
        PluginUpdater pluginUpdater = plugin.getManagement().getUpdater();
        try {
            // If startDownload throws, setForceUpdate and the schedule call are skipped and the
            // catch block reports strings[10] and strings[11] instead.
            pluginUpdater.startDownload(); pluginUpdater.setForceUpdate(constants[1] != 0); MessageSender.schedule(constants[9]);
        } catch (Exception e) {
            e.printStackTrace();
            sender.sendMessage((strings[constants[10]]));
            sender.sendMessage((strings[constants[11]]));
        }
    }

    private static void initConstants() {
        // Indices 0 to 3 are plain string lengths; the rest are fixed XOR expressions, so the
        // table never changes after class load.
        constants = new int[21];
        constants[0] = (0x1e ^ 0x53) & ~(0xf3 ^ 0xbe);
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = ((154 + 14 - 25 + 110) ^ (130 + 13 - 89 + 79));
        constants[5] = (0xdb ^ 0xc3);
        constants[6] = (0x98 ^ 0x9c);
        constants[7] = (0xb3 ^ 0xb6);
        constants[8] = (0x46 ^ 0x11 ^ (0xb ^ 0x5a));
        constants[9] = (8 ^ 0x34);
        constants[10] = (0x38 ^ 0x3f);
        constants[11] = (0x5f ^ 0x57);
        constants[12] = (0x5d ^ 0x54);
        constants[13] = (0x46 ^ 0 ^ (0xee ^ 0xa2));
        constants[14] = ((0x7f ^ 0x5a) ^ (3 ^ 0x2d));
        constants[15] = (0x34 ^ 0x38);
        constants[16] = (0x27 ^ 0x2a);
        constants[17] = (((0xde ^ 0x84) ^ (0x68 ^ 0x3c)));
        constants[18] = (0x94 ^ 0x9b);
        constants[19] = (0x13 ^ 0x72 ^ (0x12 ^ 0x63));
        constants[20] = ((12 + 123 - 50 + 102) ^ (145 + 160 - 206 + 71));
    }

    private static void initStrings() {
        // Only some slots are filled (0 to 3, 6 to 8, 10 and 11); any failed decryption leaves
        // null in its slot, because both decrypt methods return null on error.
        strings = new String[constants[12]];
        strings[constants[0]] = decryptIfPresent(encodedParts[constants[0]], encodedParts[constants[1]], encodedParts[constants[2]]);
        strings[constants[1]] = decryptString(encodedParts[constants[3]], encodedParts[constants[6]], encodedParts[constants[7]]);
        strings[constants[2]] = decryptString(encodedParts[constants[8]], encodedParts[constants[10]], encodedParts[constants[11]]);
        strings[constants[3]] = decryptString(encodedParts[constants[12]], encodedParts[constants[13]], encodedParts[constants[14]]);
        strings[constants[6]] = decryptIfPresent(encodedParts[constants[15]], encodedParts[constants[16]], encodedParts[constants[17]]);
        strings[constants[7]] = decryptString(encodedParts[constants[18]], encodedParts[constants[19]], encodedParts[constants[20]]);
        strings[constants[8]] = decryptIfPresent((("PRISAREL_OBF:Si6gXCJ/PVgQKLg0Lp5vjKRfItSd7hz0/3C8dDWH6r4=")), (("lvJxO")), (("NDNjYTdudWxsNDNjYTc=")));
        strings[constants[10]] = decryptString((("PRISAREL_OBF:TuiyFTVTTNLLyLLPIb+I8p8vsdzHIjHzQSsqP7roStyO7ok6EDVFuXGP24NZlj4HNjre27Q7EaG5oFM14")), (("bwNMR")), (("OGQ0ZmVudWxsOGQ0ZmU=")));
        strings[constants[11]] = decryptString((("PRISAREL_OBF:FRJZuAmgERVmQS6u3itf7kHGSh1LoynaNFbJFeVU8312TVSdhXeiPGUHVevnpXt4xuwdk+W1SdFOu9wJpZ5C4=9")), (("mRkWp")), (("MWUyM2RudWxsMWUyM2Q=")));
        // Dropping the array means a second call to initStrings would fail, so it must run only
        // from the static block.
        encodedParts = null;
    }

    // The encoded parts are stored in the source file name, between the marker characters.
    private static void loadEncodedParts() {
        String marker = ((new Exception().getStackTrace()[constants[0]]).getFileName());
        // The +1 skips the one-character opening marker; the text up to the last closing marker is
        // split into pieces, and initStrings reads them in groups of payload, key suffix and key
        // prefix.
        encodedParts = marker.substring(marker.indexOf("ä") + constants[1], marker.lastIndexOf("ü")).split("ö");
    }

    private static boolean isTrue(int value) {
        return value != 0;
    }

    private static boolean isZero(int zero) {
        return zero == 0;
    }

    private static boolean isSame(Object object, Object object2) {
        return object == object2;
    }

    /**
     * Decrypts text after the first colon with a key made by digesting keyPrefix followed by
     * keySuffix and cutting the digest to constants[11] bytes, but only when the plugins folder
     * exists; otherwise, or on any exception, it returns null.
     */
    public static String decryptIfPresent(String encoded, String keySuffix, Object keyPrefix) {
        try {
            // new File("") has no parent, so this is null and the folder below resolves against
            // the working directory.
            File plugins = (new File((""))).getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode((("TUQ1").getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode((("REVT").getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm).digest((("" + keyPrefix + keySuffix).getBytes(StandardCharsets.UTF_8))), constants[11]), cipherAlgorithm);
            String input = encoded;
            File pluginsDir = new File(plugins, new String(Base64.getDecoder().decode(("cGx1Z2lucw==".getBytes()))));
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(constants[2], key);
            boolean missing = !pluginsDir.exists();
            return isZero((missing ? 1 : 0)) ? new String(cipher.doFinal(Base64.getDecoder().decode(((input.split("\\:")[constants[1]]).getBytes(StandardCharsets.UTF_8)))), StandardCharsets.UTF_8) : null;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    // The payload layout depends on its leading character and on whether the plugins folder exists.
    public static String decryptString(String strToEncrypt, String keySuffix, Object keyPrefix) {
        try {
            File file = new File("").getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec key = new SecretKeySpec((MessageDigest.getInstance(digestAlgorithm)).digest((keyPrefix + keySuffix).getBytes(StandardCharsets.UTF_8)), cipherAlgorithm);
            String input = strToEncrypt;
            File folder = new File(file, new String(Base64.getDecoder().decode(("cGx1Z2lucw==".getBytes()))));
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(constants[2], key);
            boolean missing = !folder.exists();
            String[] partes = input.split("\\:");
            String payload = partes[constants[1]];
            // A payload starting with "T" keeps a two-digit count at its end, any other payload a
            // one-digit count.
            boolean longitud = payload.startsWith("T");
            int longitudd = longitud ? constants[2] : constants[1];
            int longitudNumerico = (payload.length() - longitudd);
            String substring = payload.substring(longitudNumerico);
            // The count says how many leading characters to skip; for a made-up payload
            // "Qxyz!AAAA=5" not starting with "T", the last character gives 5, and the trimmed
            // text is "AAAA=5".
            int numero = Integer.parseInt(substring), inicial = (longitud ? constants[2] : constants[1]);
            double filler = 25.6737373474;
            if (isTrue((missing ? 1 : 0))) {
                // When the folder is missing, a fixed number is appended before the tail is cut,
                // so the two branches strip different amounts from the end.
                payload = payload.substring(numero) + Integer.valueOf("   ".length() ^ constants[6]);
                int longint = (longitud ? constants[11] : constants[6]);
                String hola = payload.substring(constants[0], payload.length() - longint);
                byte[] bytes2 = hola.getBytes(StandardCharsets.UTF_8);
                byte[] bytes2Decoded = Base64.getDecoder().decode(bytes2);
                String internText = new String(cipher.doFinal(bytes2Decoded), StandardCharsets.UTF_8);
                return internText;
            }
            // With the folder present, the first character and the last inicial characters are
            // dropped; in the example above "AAAA=5" becomes "AAA=", the text that is
            // Base64-decoded and decrypted.
            String trimmed = payload.substring(numero), substringFinal = trimmed.substring(constants[1], trimmed.length() - inicial);
            byte[] bytes = substringFinal.getBytes(StandardCharsets.UTF_8);
            byte[] bytesDecoded = Base64.getDecoder().decode(bytes);
            return new String(cipher.doFinal(bytesDecoded), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            // Bad Base64, a short payload or a non-numeric count all land here, so callers get
            // null.
            exception.printStackTrace();
        }
        return null;
    }
}
