/*
 * A reload command whose name, permission, aliases and title texts are rebuilt from encrypted
 * pieces when the class loads. The static block must run initConstants first, because every other
 * step indexes the constants table; initKeyParts then takes the encrypted pieces, and initMessages
 * decrypts them into messages and drops the pieces. When the command runs, it shows a player a
 * title, re-initialises the loader and helper, reloads everything when one matching argument is
 * given, and reports success as a player message with an optional sound or as plain text.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.ncore.plugin.bukkit.enums.Sounds;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.TitleAPI;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class LoginCommand15 extends AuthCommand {
    // The payload carries its own length prefix and suffix markers around the Base64 text
    public static String decryptString(String str, String str2, long j) {
        // Both algorithm names and the cipher mode come from the constants table, so this only
        // works once initConstants has filled it. The key is the digest of j followed by str2 as
        // UTF-8 text.
        try {
            byte[] cipherName = new byte[constants[10]];
            Charset charset = StandardCharsets.UTF_8;
            cipherName[constants[7]] = (byte) constants[24];
            cipherName[constants[3]] = (byte) constants[25];
            byte[] digestName = new byte[constants[3]];
            cipherName[constants[6]] = (byte) constants[26];
            digestName[constants[1]] = (byte) constants[19];
            digestName[constants[2]] = (byte) constants[20];
            cipherName[constants[8]] = (byte) constants[27];
            cipherName[constants[9]] = (byte) constants[28];
            digestName[constants[0]] = (byte) constants[21];
            String digestAlgorithm = new String(digestName, charset);
            cipherName[constants[1]] = (byte) constants[29];
            cipherName[constants[0]] = (byte) constants[30];
            cipherName[constants[2]] = (byte) constants[31];
            String cipherAlgorithm = new String(cipherName, charset);
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(j).append(str2)).getBytes(charset)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(constants[2], key);
            String text = str;
            int length = str.length();
            char[] digits = new char[constants[2]];
            digits[constants[0]] = (char) constants[32];
            digits[constants[1]] = (char) constants[33];
            String number = new String(digits);
            int offset = constants[34];
            int wideMarker;
            // The character at a computed position in the input decides whether the trailing
            // number field is the long or the short width, and the same width is trimmed from the
            // end later.
            if (text.charAt(length + length * constants[18])
                    == (char) (constants[5] / (Integer.parseInt(number) + constants[1]) * constants[12] + constants[11]) + offset) {
                wideMarker = constants[1];
            } else {
                wideMarker = constants[0];
            }
            int longSuffix = constants[2];
            int shortSuffix = longSuffix - constants[1];
            int suffixLength;
            if (wideMarker != 0) {
                suffixLength = longSuffix;
            } else {
                suffixLength = shortSuffix;
            }
            // The trailing digits give how many leading characters to drop. If they read 7, the
            // first 7 characters are removed and the digits stay at the end until endTrim removes
            // them. Anything other than digits throws, which the catch turns into null.
            int prefixLength = Integer.parseInt(text.substring(text.length() - suffixLength));
            text = text.substring(prefixLength);
            int endTrim;
            if (wideMarker != 0) {
                endTrim = longSuffix;
            } else {
                endTrim = shortSuffix;
            }
            // After one more leading character and the suffix are cut off, what is left must be
            // valid Base64, or decoding throws and the method returns null.
            byte[] payload = text.substring(constants[1], text.length() - endTrim).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // The calling class name takes part in the character mask
    public static String decryptCallerBound(String str, String str2, long j) {
        try {
            // The frame's position in the stack comes from the constants table. Calling this
            // method through a different class or an extra wrapper method changes the class name
            // and so the mask.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[constants[2]];
            String className = stackTraceElement.getClassName();
            int lengthMod = str.length() % constants[7];
            String str3;
            if (className != null) {
                str3 = className;
            } else {
                str3 = "";
            }
            // The mask mixes j, the input length modulo a table value, and the class name's hash.
            // Casting to char keeps only its low 16 bits for each character.
            long mask = j ^ (lengthMod + str3.hashCode());
            char[] unmasked = new char[str.length()];
            int index = constants[18];
            // The counter goes up before each use, so the first slot written is one past its
            // starting value. Each character is XORed with both its position and the mask.
            for (char c : str.toCharArray()) {
                index++;
                unmasked[index] = (char) (c ^ index ^ mask);
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestName = new byte[constants[3]];
            digestName[constants[1]] = (byte) constants[19];
            digestName[constants[2]] = (byte) constants[20];
            String base64Text = new String(unmasked);
            digestName[constants[0]] = (byte) constants[21];
            String digestAlgorithm = new String(digestName, charset);
            byte[] cipherName = new byte[constants[3]];
            cipherName[constants[2]] = (byte) constants[22];
            cipherName[constants[0]] = (byte) constants[19];
            cipherName[constants[1]] = (byte) constants[23];
            String cipherAlgorithm = new String(cipherName, charset);
            // Arrays.copyOf cuts the digest to a table-given length, or pads it with zeros if it
            // is shorter, so the key size fits the cipher.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(j).append(str2)).getBytes(charset)), constants[10]),
                    cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(constants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64Text.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static {
        // The order matters: initKeyParts and initMessages both read constants, and initMessages
        // needs keyParts, which it then clears.
        initConstants();
        initKeyParts();
        initMessages();
    }

    /**
     * The static initialiser always runs before this, so messages is filled, though a slot may be
     * null if decryption failed. The two booleans are fixed by a table value.
     */
    public LoginCommand15(nLoginBukkit nloginbukkit) {
        super(nloginbukkit, messages[constants[0]], messages[constants[1]],
                Arrays.asList(messages[constants[2]], messages[constants[3]]), constants[0] != 0, constants[0] != 0);
    }
    
    /**
     * Decrypted texts, reached only through constants-valued indexes. Slots that are never
     * assigned stay null.
     */
    static String[] messages;
    static int[] constants;
    /**
     * Holds the encrypted pieces only between initKeyParts and the end of initMessages.
     */
    static String[] keyParts;

    static void initConstants() {
        // All 35 slots are assigned, each from literal arithmetic or from the length of a
        // decoder's output. The values are fixed for the life of the class, and the slots that
        // call other decoder classes make those classes load first.
        constants = new int[35];
        constants[0] = (8 ^ 0x79 ^ (0x31 ^ 0x67)) & (0xba ^ 0x95 ^ (0x62 ^ 0x6a) ^ -StringDecrypter2.decodeShift1212B("", (byte) 98, 70).length());
        constants[1] = StringDecoder6.decodeShift1212Alt("", (byte) 98, 70).length();
        constants[2] = StringDecoder20.decodeOffset949("", (byte) 98, 68).length();
        constants[3] = StringDecrypter2.decodeShift949B("", (byte) 98, 68).length();
        constants[4] = (42 + 31 - -16 + 126) ^ (132 + 62 - 139 + 120);
        constants[5] = 0x53 ^ 0x7e ^ (0x89 ^ 0x98);
        constants[6] = (0x70 ^ 0x74);
        constants[7] = (0xa1 ^ 0xa4);
        constants[8] = (0xc2 ^ 0xc4);
        constants[9] = 0x58 ^ 0x1 ^ (0xea ^ 0xb4);
        constants[10] = (0xbb ^ 0xa4 ^ (0x86 ^ 0x91));
        constants[11] = (23 + 46 - -42 + 22) ^ (63 + 25 - 80 + 132);
        constants[12] = (0xab ^ 0xa1);
        constants[13] = (0x67 ^ 0x6c);
        constants[14] = (0x7a ^ 0x76);
        constants[15] = (0x9d ^ 0x8e ^ (0x22 ^ 0x3c));
        constants[16] = 0xa0 ^ 0x93 ^ (0x5c ^ 0x61);
        constants[17] = 0x86 ^ 0x89;
        constants[18] = -StringDecoder17.decodeCharsMinus1212("", (byte) 98, 71).length();
        constants[19] = (51 + 81 - 82 + 81) ^ (188 + 61 - 138 + 88);
        constants[20] = 0x76 ^ 0x43;
        constants[21] = (4 ^ 0x56 ^ (0xa8 ^ 0xb7));
        constants[22] = 0x42 ^ 0x19 ^ (0x72 ^ 0x7a);
        constants[23] = (144 + 62 - 110 + 124) ^ (143 + 14 - 123 + 119);
        constants[24] = 4 ^ 0x6d;
        constants[25] = (64 + 48 - -41 + 76) ^ (63 + 124 - 98 + 57);
        constants[26] = (0x3f ^ 0x59);
        constants[27] = (0x2b ^ 0x58);
        constants[28] = (0x2e ^ 0x46);
        constants[29] = 0x56 ^ 0x3a;
        constants[30] = 0x7b ^ 0x39;
        constants[31] = 0x14 ^ 0x7b;
        constants[32] = (0x6b ^ 0x7c ^ (0x53 ^ 0x76));
        constants[33] = (0x8d ^ 0xb4);
        constants[34] = (0xbd ^ 0x8a);
    }

    @Override
    public void execute(CommandSender3 sender, String[] args) {
        Player player = null;
        if (sender instanceof Player) {
            player = (Player) sender;
            // The second title line depends on whether the player's account is AUTHENTICATED.
            // Timings and text all come from the tables.
            TitleAPI.sendTitle(player, constants[0], constants[4], constants[5], messages[constants[6]], (AccountManager.getAccount(player).getState() == AuthState.AUTHENTICATED) ? messages[constants[7]] : messages[constants[8]]);
        }

        // These two calls run for every sender, whether or not the reload argument is given.
        NLoginLoader.init(plugin);
        LoginHelper.initialize(plugin);

        // A full reload only happens with exactly the table-given number of arguments when the
        // first matches the stored keyword, ignoring case.
        if (args.length == constants[1] && args[constants[0]].equalsIgnoreCase(messages[constants[9]])) {
            plugin.getNplugin().reloadAll();
        }

        // A player who went offline mid-command falls through to the plain-text branch, as the
        // console does.
        if (player != null && player.isOnline()) {
            LoginHelper.runPlayerAction(player, LoginAction.RELOAD);
            LoginHelper.sendFormatted(player, MessageKey.RELOAD_SUCCESS, new Object[constants[0]]);
            if (FeatureFlags.RELOAD_SOUND.asBoolean()) {
                // Volume 15 and pitch 1 are fixed. The sound only plays when the feature flag is
                // on.
                player.playSound(player.getLocation(), Sounds.LEVEL_UP.bukkitSound(), 15F, 1F);
            }
        } else {
            sender.sendMessage(LoginHelper.getMessage(MessageKey.RELOAD_SUCCESS, new Object[constants[0]]));
        }
    }


    // The encrypted string parts are stored in this class's source file name
    static void initKeyParts() {
        // Reads the source file name from the current stack frame. If the frame carries no file
        // name, temp is null and class loading fails here.
        String temp = new Exception().getStackTrace()[constants[0]].getFileName();
        // The pieces lie between the first start marker (skipping a table-given number of
        // characters) and the last end marker. split treats its separator as a regular expression.
        keyParts = temp.substring(temp.indexOf(StringDecoder18.decodeShift1212("", (byte) 109, 70)) + constants[1], temp.lastIndexOf(StringDecoder10.decodeOffset127("", (byte) 109, 65))).split(ShiftBack.decodeShift127Alt("", (byte) 109, 67));
    }

    static void initMessages() {
        messages = new String[constants[10]];
        // Each message takes two neighbouring key parts, the ciphertext and a key salt, plus a
        // fixed long that goes into the key.
        messages[constants[0]] = decryptString(keyParts[constants[0]], keyParts[constants[1]], -5330287527718416435L);
        messages[constants[1]] = decryptString(keyParts[constants[2]], keyParts[constants[3]], -7655079509001365165L);
        // Because decryptCallerBound masks with a class name taken from a stack frame, these
        // entries decode correctly only when called from this method as it stands.
        messages[constants[2]] = decryptCallerBound(keyParts[constants[6]], keyParts[constants[7]], -5500665475484427355L);
        messages[constants[3]] = decryptString(keyParts[constants[8]], keyParts[constants[9]], 355764527186246024L);
        messages[constants[6]] = decryptCallerBound(keyParts[constants[10]], keyParts[constants[11]], 17460678481705852L);
        messages[constants[7]] = decryptCallerBound(keyParts[constants[12]], keyParts[constants[13]], 6812723845290931352L);
        messages[constants[8]] = decryptString(keyParts[constants[14]], keyParts[constants[15]], 1501355626184481492L);
        messages[constants[9]] = decryptString(keyParts[constants[16]], keyParts[constants[17]], -4604244844237652214L);
        // After this, calling initMessages again would throw unless initKeyParts runs first.
        keyParts = null;
    }
}
