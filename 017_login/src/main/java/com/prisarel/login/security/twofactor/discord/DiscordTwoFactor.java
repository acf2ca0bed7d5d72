/*
 * Runs a Discord bot through JDA as a toggleable feature of the login plugin. Loading the class
 * fills three static tables in a fixed order: the integer table, then the parts cut from the
 * source file name, then the decoded strings that serve as config keys, log entries and presence
 * text. isEnabledFor reads a token from the plugin config, builds the bot with a listener that
 * shares this object's message sender, and starts a repeating presence update. isSupported shuts
 * the bot down and clears its state.
 */
package com.prisarel.login.security.twofactor.discord;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.LoginHelper;
import com.prisarel.login.ToggleableFeature;
import com.prisarel.login.EncryptedFileConfig;
import com.prisarel.login.CancellableTask4;
import com.prisarel.login.MessageLogger2;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.login.LoginException;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.JDABuilder;
import net.dv8tion.jda.api.OnlineStatus;
import net.dv8tion.jda.api.entities.Activity;
import net.dv8tion.jda.api.managers.Presence;

import org.bukkit.Bukkit;

public class DiscordTwoFactor implements ToggleableFeature {

    static {
        // Order matters: both later initializers index intConstants, and initStrings reads
        // fileParts, so neither may run before the ones above it.
        initIntConstants();
        initFileParts();
        initStrings();
    }

    // Decrypts an obfuscated constant with Blowfish, keyed by the MD5 hash of the mask followed by the key
    public static String decryptAes(String encrypted, String valueToShift, long mask) {
        // Any exception, such as a bad algorithm name, malformed Base64 or a wrong key, is printed
        // and turns into a null result, so callers must cope with null entries.
        try {
            int nameLength = intConstants[8];
            byte[] cipherNameBytes = new byte[nameLength];
            long maskValue = mask;
            Charset charset = StandardCharsets.UTF_8;

            // The algorithm names for the digest and the cipher are put together byte by byte from
            // the integer table. The interleaved writes only fill slots, and a slot's final value
            // is the one present when new String is called.
            cipherNameBytes[intConstants[5]] = (byte)intConstants[21];
            cipherNameBytes[intConstants[3]] = (byte)intConstants[22];
            byte[] digestNameBytes = new byte[intConstants[3]];
            cipherNameBytes[intConstants[4]] = (byte)intConstants[23];
            digestNameBytes[intConstants[1]] = (byte)intConstants[16];
            digestNameBytes[intConstants[2]] = (byte)intConstants[17];
            cipherNameBytes[intConstants[6]] = (byte)intConstants[24];
            cipherNameBytes[intConstants[7]] = (byte)intConstants[25];
            new String(digestNameBytes, charset);
            digestNameBytes[intConstants[0]] = (byte)intConstants[18];
            String encryptionAlgorithm3 = new String(digestNameBytes, charset);
            cipherNameBytes[intConstants[1]] = (byte)intConstants[26];
            cipherNameBytes[intConstants[0]] = (byte)intConstants[27];
            cipherNameBytes[intConstants[2]] = (byte)intConstants[28];
            String encryptionAlgorithm2 = new String(cipherNameBytes, charset);
            // The key is the digest of the mask's decimal text followed by the key text. For
            // example, mask 5 and key "ab" hash the string "5ab".
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(encryptionAlgorithm3).
                    digest((maskValue + valueToShift).getBytes(charset)), encryptionAlgorithm2);
            Cipher cipher = Cipher.getInstance(encryptionAlgorithm2);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            String input = encrypted;
            int inputLength = encrypted.length();
            char[] divisorChars = new char[intConstants[2]];
            divisorChars[intConstants[0]] = (char)intConstants[29];
            divisorChars[intConstants[1]] = (char)intConstants[30];
            String divisorText = new String(divisorChars);
            int pos = intConstants[31];
            // One character of the input is compared with a value computed from the table. The
            // outcome picks between two suffix lengths, and it decides how many trailing
            // characters are read as the offset.
            boolean startsWithMarker = input.charAt(inputLength + inputLength * intConstants[15]) == intConstants[32] / (Integer.parseInt(divisorText) + intConstants[1]) * intConstants[10] + intConstants[9] + pos;
            int markerFlag = startsWithMarker ? intConstants[1] : intConstants[0];
            int shortSuffixLength = intConstants[2] - intConstants[1];
            String source = encrypted;
            int sourceLength = encrypted.length();
            int extractedDigit = markerFlag != 0 ? intConstants[2] : shortSuffixLength;
            String offsetDigits = source.substring(sourceLength - extractedDigit);
            // The trailing digits give a start offset. The input is cut there, then its first
            // character and the digit suffix are dropped, and only what is left is Base64-decoded.
            int forvalue = Integer.parseInt(offsetDigits);
            double filler = 25.6737373474;
            encrypted = encrypted.substring(forvalue);
            encrypted.length();
            String trimmed = encrypted;
            int start = intConstants[1];
            int end = encrypted.length();
            int suffixLength = markerFlag != 0 ? intConstants[2] : shortSuffixLength;
            String irrelevant = trimmed.substring(start, end - suffixLength);
            byte[] data = irrelevant.getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), charset);
        } catch (Exception cause) {
            cause.printStackTrace();
            return null;
        }
    }

    // Unmasks the text with a seed mixed with the caller's class name, then decrypts it with DES
    public static String decryptXorAes(String text, String key, long seed) {
        try {
            // The stack frame at this index sets the caller's class name, so the same arguments
            // give a different result when they are called from another class.
            StackTraceElement element = Thread.currentThread().getStackTrace()[intConstants[2]];
            int id = element.getLineNumber();

            String clazzKey = element.getClassName();
            long originalSeed = seed;
            long seedValue = seed;
            int textLength = text.length();
            int lengthRemainder = textLength % intConstants[5];
            String clazzName = clazzKey != null ? clazzKey : "";
            // The seed is mixed with the text length's remainder and the caller class hash. The
            // original seed is kept apart because the key derivation below uses the unmixed value.
            seed = seedValue ^ (lengthRemainder + clazzName.hashCode());
            char[] unmasked = new char[text.length()];
            int i = -1;
            for (char c : text.toCharArray()) {
                arrayIndexStep:
                {
                    i++;
                    // Each character is XORed with its index and the seed, and the char cast keeps
                    // only the low 16 bits. With seed low bits 0x0010, char 0x0073 at index 2
                    // becomes 0x0073^0x0002^0x0010 = 0x0061.
                    unmasked[i] = (char) (c ^ i ^ seed);
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] nameBytes = new byte[intConstants[3]];
            nameBytes[intConstants[1]] = (byte) intConstants[16];
            nameBytes[intConstants[2]] = (byte) intConstants[17];
            String digest = new String(nameBytes, charset);
            String base64Text = new String(unmasked);
            nameBytes[intConstants[0]] = (byte) intConstants[18];
            String tmp = new String(nameBytes, charset);
            nameBytes = new byte[intConstants[3]];
            nameBytes[intConstants[2]] = (byte) intConstants[19];
            nameBytes[intConstants[0]] = (byte) intConstants[16];
            nameBytes[intConstants[1]] = (byte) intConstants[20];
            String algorithm = new String(nameBytes, charset);
            // The digest of the original seed followed by the key is cut to intConstants[8] bytes
            // to form the key. The cipher mode also comes from the table rather than a named
            // constant.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(tmp).
                    digest((originalSeed + key).getBytes(charset)), intConstants[8]), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(intConstants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64Text.getBytes(charset))), charset);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Holds null until build succeeds, and isSupported sets it back to null; updatePresence checks
     * for that null.
     */
    public JDA jda;
    /**
     * The same sender instance is handed to the listener, so messages from listener events and
     * from callers of getHandler go through one object.
     */
    public final DiscordMessageSender handler = new DiscordMessageSender(this);
    public boolean available;

    /**
     * Filled once by initStrings. Its indices are fixed by the intConstants layout, so the order
     * of entries must not change.
     */
    public static String[] decryptedStrings;

    public DiscordMessageSender getHandler() {
        return handler;
    }

    @Override
    public ToggleableFeature setEnabled(boolean enabled) {
        this.available = enabled;
        return this;
    }

    public JDA getJda() {
        return jda;
    }

    @Override
    public boolean isEnabledFor(nLoginBukkit bukkit) {
        EncryptedFileConfig nConfig = bukkit.getNConfig();
        // Goes on only if the first key exists and the second key's value is not empty. Otherwise
        // it logs one of two notice entries, picked by LoginHelper state, and skips building.
        if (!nConfig.contains2(decryptedStrings[intConstants[0]]) || nConfig.getString(decryptedStrings[intConstants[1]]).isEmpty()) {
            String key = LoginHelper.isCurrentStateDefault() ? decryptedStrings[intConstants[2]] : decryptedStrings[intConstants[3]];
            MessageLogger2.logNotice(key);
            return true;
        }

        // The bot token is read from the config under the fifth decoded key, and the listener gets
        // the plugin together with the shared handler.
        JDABuilder builder = JDABuilder.createDefault(nConfig.getString(decryptedStrings[intConstants[4]]));
        builder.setAutoReconnect(true);
        builder.setStatus(OnlineStatus.ONLINE);
        builder.addEventListeners(new DiscordPrimaryListener(bukkit, handler));
        try {
            // build only throws for the two caught types here. Any other exception escapes this
            // method before available is set.
            jda = builder.build();
            available = true;
            String key = LoginHelper.isCurrentStateDefault() ? decryptedStrings[intConstants[5]] : decryptedStrings[intConstants[6]];
            MessageLogger2.logInfo(key, decryptedStrings[intConstants[7]]);
            // The repeating task is given the config and its own task handle, so updatePresence
            // can act on the task once the bot is gone.
            bukkit.runTaskTimer(true, cancellableTask4 -> updatePresence(nConfig, cancellableTask4), 0L, 5L, TimeUnit.SECONDS);
            return true;
        } catch (LoginException | IllegalArgumentException e) {
            e.printStackTrace();
            available = false;
            String key = LoginHelper.isCurrentStateDefault() ? decryptedStrings[intConstants[8]] : decryptedStrings[intConstants[9]];
            MessageLogger2.logError(key);
        }
        return true;
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public boolean isSupported(nLoginBukkit bukkit) {
        if (jda != null) {
            jda.shutdownNow();
        }
        jda = null;
        available = false;
        return true;
    }

    public final void updatePresence(EncryptedFileConfig nConfig, CancellableTask4 task) {
        // Sets the activity text from config, with a fallback built from the current and maximum
        // player counts between decoded fragments. The status is set to online again on every run.
        if (jda != null) {
            Presence presence = jda.getPresence();
            Activity game = Activity.playing(nConfig.getString(decryptedStrings[intConstants[10]],
                    decryptedStrings[intConstants[11]]
                            + Bukkit.getServer().getOnlinePlayers().size()
                            + decryptedStrings[intConstants[12]]
                            + Bukkit.getServer().getMaxPlayers()
                            + decryptedStrings[intConstants[13]]
            ));
            presence.setActivity(game);
            presence.setStatus(OnlineStatus.ONLINE);

        } else {
            // With no bot left, control passes to task.run on the handle the scheduler supplied.
            task.run();
        }
    }

    /**
     * A shared index table used by every method in the class. Several entries depend on
     * StringDecoder7 output lengths, so changing one entry changes what all the others mean.
     */
    public static int[] intConstants;

    public static void initIntConstants() {
        // Sized 33 to match the highest index in use, 32. Each entry is computed when the class
        // loads and not stored as a literal.
        intConstants = new int[33];
        intConstants[0] = (0x74 ^ 0x38 ^ (0x29 ^ 0x7a)) & (0xd0 ^ 0x83 ^ (0x50 ^ 0x1c) ^ -StringDecoder7.E("", (byte) 60, 69).length());
        intConstants[1] = StringDecoder7.F("", (byte) 60, 70).length();
        intConstants[2] = StringDecoder7.E("", (byte) 60, 69).length();
        intConstants[3] = StringDecoder7.A("", (byte) 60, 65).length();
        intConstants[4] = 0xa7 ^ 0xa3;
        intConstants[5] = 137 + 69 - 103 + 51 ^ 142 + 33 - 127 + 111;
        intConstants[6] = 0x36 ^ 0x59 ^ (0xf3 ^ 0x9a);
        intConstants[7] = 0x79 ^ 0x4e ^ (0x41 ^ 0x71);
        intConstants[8] = StringDecoder7.E("", (byte) 60, 69).length() ^ (0x36 ^ 0x3d);
        intConstants[9] = 0x76 ^ 0x7f;
        intConstants[10] = 139 + 145 - 126 + 17 ^ 108 + 65 - 22 + 14;
        intConstants[11] = 0x7c ^ 0xd ^ (0xd6 ^ 0xac);
        intConstants[12] = 0x72 ^ 0x7e;
        intConstants[13] = 0x1d ^ 0x10;
        intConstants[14] = 99 + 0 - -30 + 9 ^ 15 + 106 - 46 + 57;
        intConstants[15] = -StringDecoder7.E("", (byte) 60, 69).length();
        intConstants[16] = 5 ^ 0x54 ^ (0x6c ^ 0x79);
        intConstants[17] = 0x97 ^ 0xb6 ^ (0xd5 ^ 0xc1);
        intConstants[18] = 0xfb ^ 0xb6;
        intConstants[19] = 0xd0 ^ 0xb4 ^ (0x7c ^ 0x4b);
        intConstants[20] = 0xc4 ^ 0x81;
        intConstants[21] = 0xcf ^ 0x95 ^ (0xb7 ^ 0x84);
        intConstants[22] = 0xdd ^ 0xaa;
        intConstants[23] = 0x63 ^ 0x3d ^ (0xff ^ 0xc7);
        intConstants[24] = 0xca ^ 0xc2 ^ (0xef ^ 0x94);
        intConstants[25] = 0x23 ^ 0x31 ^ (0xcd ^ 0xb7);
        intConstants[26] = 64 + 208 - 66 + 29 ^ 133 + 47 - 163 + 118;
        intConstants[27] = 137 + 2 - 113 + 180 ^ 42 + 24 - 20 + 94;
        intConstants[28] = 0xeb ^ 0x98 ^ (0x98 ^ 0x84);
        intConstants[29] = 0x40 ^ 0x12 ^ (0x61 ^ 1);
        intConstants[30] = 145 + 36 - 46 + 31 ^ 107 + 80 - 28 + 0;
        intConstants[31] = 0xbf ^ 0x99 ^ (0x18 ^ 9);
        intConstants[32] = 0x4c ^ 2 ^ (0xc1 ^ 0xb3);
    }

    public static String[] fileParts;

    public static void initFileParts() {
        // Reads the file name recorded in a stack frame. If that frame has no file name,
        // getFileName returns null and class loading fails right here.
        String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // Keeps the text between two StringDecoder7 markers and splits it into the parts that
        // initStrings passes on as ciphertext and key text.
        String partsString = fileName.substring(fileName.indexOf(StringDecoder7.A("", (byte) 73, 65)) + intConstants[1], fileName.lastIndexOf(StringDecoder7.D("", (byte) 73, 68)));
        fileParts = partsString.split(StringDecoder7.G("", (byte) 73, 71));
    }

    public static void initStrings() {
        // The first three entries come from fileParts and the rest from StringDecoder7 output, and
        // each pair goes through one of the two decrypt routines with its own mask.
        decryptedStrings = new String[intConstants[14]];
        decryptedStrings[intConstants[0]] = decryptAes(fileParts[intConstants[0]], fileParts[intConstants[1]], 4249741230752791562L);
        decryptedStrings[intConstants[1]] = decryptAes(fileParts[intConstants[2]], fileParts[intConstants[3]], 1936303821990880633L);
        decryptedStrings[intConstants[2]] = decryptAes(fileParts[intConstants[4]], fileParts[intConstants[5]], -4328271186730167234L);
        decryptedStrings[intConstants[3]] = decryptXorAes(StringDecoder7.D("", (byte) 7, 68), StringDecoder7.E("", (byte) 7, 69), 3836475907220397159L);
        decryptedStrings[intConstants[4]] = decryptXorAes(StringDecoder7.E("", (byte) 7, 69), StringDecoder7.E("", (byte) 7, 69), 4453402176742226470L);
        decryptedStrings[intConstants[5]] = decryptAes(StringDecoder7.A("", (byte) 7, 65), StringDecoder7.F("", (byte) 7, 70), -2199916457441775206L);
        decryptedStrings[intConstants[6]] = decryptAes(StringDecoder7.E("", (byte) 7, 69), StringDecoder7.C("", (byte) 7, 67), -5789567850937980410L);
        decryptedStrings[intConstants[7]] = decryptAes(StringDecoder7.G("", (byte) 7, 71), StringDecoder7.E("", (byte) 7, 69), 7307200077881778574L);
        decryptedStrings[intConstants[8]] = decryptAes(StringDecoder7.D("", (byte) 7, 68), StringDecoder7.D("", (byte) 7, 68), 3955486949718400525L);
        decryptedStrings[intConstants[9]] = decryptXorAes(StringDecoder7.F("", (byte) 7, 70), StringDecoder7.F("", (byte) 7, 70), 484804991174022784L);
        decryptedStrings[intConstants[10]] = decryptAes(StringDecoder7.C("", (byte) 7, 67), StringDecoder7.E("", (byte) 7, 69), -3565431667939445867L);
        decryptedStrings[intConstants[11]] = decryptAes(StringDecoder7.F("", (byte) 7, 70), StringDecoder7.D("", (byte) 7, 68), 7278682419363389726L);
        decryptedStrings[intConstants[12]] = decryptXorAes(StringDecoder7.A("", (byte) 7, 65), StringDecoder7.G("", (byte) 7, 71), 2578925110474905740L);
        decryptedStrings[intConstants[13]] = decryptXorAes(StringDecoder7.A("", (byte) 7, 65), StringDecoder7.A("", (byte) 7, 65), -8856600992651060509L);
        // Cleared once decoding is done, so nothing may read fileParts after the class has loaded.
        fileParts = null;
    }
}
