/*
 * Implements a player command that stores a new second-factor value for the TwoFactorType2.EMAIL
 * type, plus tab completion for the text after the last '@' of the second argument. onCommand runs
 * the value through several checks in order: existing email, length, required text, difference
 * from a configured value, and a cooldown. Only when all of them pass does it save the value to
 * account data and call type.apply. Every message text and completion option comes from the
 * strings table. The static block fills that table by decrypting pieces cut from the class's
 * source file name, so initConstants, initFileParts and initStrings must run in that order before
 * any command is handled.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class LoginCommand7 extends BaseCommand {
    /**
     * Five completion entries taken from strings[17] through strings[21] in the static block, kept
     * as a fixed-size list backed by that array.
     */
    static final List<String> tabOptions;
    /**
     * Index table filled by initConstants and read for almost every literal in the class; entry 0
     * holds 1, entries 1 and 3 to 17 hold one less than their index, and entries 20 to 25 hold 17
     * to 22.
     */
    static int[] numbers;
    /**
     * Decrypted texts in 22 slots; a slot is null when its decryption threw.
     */
    static String[] strings;
    /**
     * Pieces cut from the source file name, consumed in pairs by initStrings and then cleared.
     */
    static String[] encodedParts;

    public LoginCommand7(String commandName) {
        super(commandName, TwoFactorType2.EMAIL);
    }

    @Override
    protected List<String> onTabComplete(CommandSender3 sender, String commandLabel, String[] args) {
        // Completion is offered only when exactly two arguments are present, and it works on the
        // second one, args[1].
        if (args.length == numbers[3]) {
            String input = args[numbers[0]];
            if (!input.isEmpty()) {
                // completes the part after the last '@'
                int lastIndexOf = input.lastIndexOf(numbers[18]);
                // numbers[19] is -1, which lastIndexOf returns when the input has no '@'.
                if (lastIndexOf != numbers[19]) {
                    // Example: for input "bob@gm" the index is 3, so an option is kept when its
                    // lower-case form starts with "@gm" and is returned as "bob" followed by the
                    // option; the typed part is not lower-cased, so upper-case letters after the
                    // '@' stop any match.
                    return tabOptions.stream()
                            .filter(option -> matchesPrefix(input, lastIndexOf, option))
                            .map(option -> prefixedOption(input, lastIndexOf, option))
                            .collect(Collectors.toList());
                }
            }
        }
        // Null is returned for any other argument count and for empty or '@'-less input.
        return null;
    }

    static boolean matchesPrefix(String input, int lastIndexOf, String option) {
        // The compared text starts at the '@' itself, so a kept option always begins with '@'.
        return option.toLowerCase().startsWith(input.substring(lastIndexOf));
    }

    private static String prefixedOption(String input, int lastIndexOf, String option) {
        // Keeps everything before the '@' and appends the option, which supplies the '@' and the
        // rest.
        return input.substring(numbers[1], lastIndexOf) + option;
    }

    @Override
    protected void onCommand(SecurityMessageCallback callback, String commandLabel, String[] args) {
        Player player = callback.getPlayer();
        String user = player.getName();
        // With exactly one argument the command only reports usage, or ACTION_BLOCKED when the
        // USAGE mode blocks this user; the usage text is strings[0], the lower-cased label, then
        // strings[1].
        if (args.length == numbers[0]) {
            if (type.isBlocked(user, AuthMode3.USAGE)) {
                // numbers[1] is 0, so the message gets an empty argument array.
                LoginHelper.sendFormatted(player, MessageKey.ACTION_BLOCKED, new Object[numbers[1]]);
                return;
            }
            LoginHelper.sendFormatted(player, MessageKey.COMMAND_USAGE,
                    new Object[] { strings[numbers[1]] + commandLabel.toLowerCase() + strings[numbers[0]] });
            return;
        }
        // An email already on the callback stops the change before any argument is read.
        if (callback.getEmail() != null) {
            LoginHelper.sendFormatted(player, MessageKey.ALREADY_SET, new Object[] { type.getName() });
            return;
        }
        // The value is the second argument, args[1].
        String pin = args[numbers[0]];
        // numbers[2] is 255, so values of 255 characters or more are refused; each refusal has two
        // texts chosen by LoginHelper.isStateDefault, here strings[2] or strings[3].
        if (pin.length() >= numbers[2]) {
            player.sendMessage(LoginHelper.isStateDefault(user) ? strings[numbers[3]] : strings[numbers[4]]);
            return;
        }
        // The value must contain strings[4]; otherwise strings[5] or strings[6] is sent.
        if (!pin.contains(strings[numbers[5]])) {
            player.sendMessage(LoginHelper.isStateDefault(user) ? strings[numbers[6]] : strings[numbers[7]]);
            return;
        }
        // The configuration key is strings[7]; a missing entry sends strings[8] or strings[9] and
        // stops.
        String correctPin = plugin.getConfig().getString(strings[numbers[8]]);
        if (correctPin == null) {
            player.sendMessage(LoginHelper.isStateDefault(user) ? strings[numbers[9]] : strings[numbers[10]]);
            return;
        }
        // A value equal to the configured one, ignoring case, is refused with strings[10] or
        // strings[11].
        if (pin.equalsIgnoreCase(correctPin)) {
            player.sendMessage(LoginHelper.isStateDefault(user) ? strings[numbers[11]] : strings[numbers[12]]);
            return;
        }
        // The cooldown key is the lower-cased type name plus strings[12], with 60.0 passed along;
        // saving, applying and confirming happen only when checkCooldown returns true.
        if (CooldownGuard.checkCooldown(user, type.name().toLowerCase() + strings[numbers[13]], 60.0)) {
            // Saved under strings[15] + lower-cased type name + strings[16] before type.apply
            // runs; the last argument numbers[0] != 0 is always true because numbers[0] is 1.
            callback.getAccount().getData().set(strings[numbers[16]] + type.name().toLowerCase() + strings[numbers[17]], pin);
            type.apply(plugin, pin, callback, numbers[0] != 0);
            LoginHelper.sendFormatted(player, MessageKey.VALUE_CHANGED, new Object[] { type.getName(), pin });
        } else if (type.isBlocked(user, AuthMode3.COOLDOWN)) {
            LoginHelper.sendFormatted(player, MessageKey.ACTION_BLOCKED, new Object[numbers[1]]);
        } else {
            player.sendMessage(LoginHelper.isStateDefault(user) ? strings[numbers[14]] : strings[numbers[15]]);
        }
    }

    /**
     * Must run before every other method, since they all index through this table; entries 26 to
     * 42 are raw values that the decrypt methods assemble into names and a marker.
     */
    static void initConstants() {
        numbers = new int[43];
        numbers[0] = 1;
        numbers[1] = 0;
        numbers[2] = 255;
        numbers[3] = 2;
        numbers[4] = 3;
        numbers[5] = 4;
        numbers[6] = 5;
        numbers[7] = 6;
        numbers[8] = 7;
        numbers[9] = 8;
        numbers[10] = 9;
        numbers[11] = 10;
        numbers[12] = 11;
        numbers[13] = 12;
        numbers[14] = 13;
        numbers[15] = 14;
        numbers[16] = 15;
        numbers[17] = 16;
        numbers[18] = 64;
        numbers[19] = -1;
        numbers[20] = 17;
        numbers[21] = 18;
        numbers[22] = 19;
        numbers[23] = 20;
        numbers[24] = 21;
        numbers[25] = 22;
        numbers[26] = 105;
        numbers[27] = 119;
        numbers[28] = 102;
        numbers[29] = 68;
        numbers[30] = 53;
        numbers[31] = 115;
        numbers[32] = 104;
        numbers[33] = 77;
        numbers[34] = 108;
        numbers[35] = 66;
        numbers[36] = 111;
        numbers[37] = 50;
        numbers[38] = 57;
        numbers[39] = 55;
        numbers[40] = 60;
        numbers[41] = 83;
        numbers[42] = 69;
    }

    static void initStrings() {
        // Slots 0 to 7 decrypt consecutive pairs of encodedParts (slot k uses parts 2k and 2k+1,
        // e.g. slot 3 uses parts 6 and 7). Slot 8 uses part 16 with a helper-made key, and slots 9
        // to 21 take both arguments from helper methods; each slot has its own seed.
        strings = new String[numbers[25]];
        strings[numbers[1]] = decryptBlowfish(encodedParts[numbers[1]], encodedParts[numbers[0]], -7176066760764138050L);
        strings[numbers[0]] = decryptBlowfish(encodedParts[numbers[3]], encodedParts[numbers[4]], 1308875487020820723L);
        strings[numbers[3]] = decryptDesWithClassKey(encodedParts[numbers[5]], encodedParts[numbers[6]], -2391701490167935028L);
        strings[numbers[4]] = decryptBlowfish(encodedParts[numbers[7]], encodedParts[numbers[8]], -6065370374558995132L);
        strings[numbers[5]] = decryptDesWithClassKey(encodedParts[numbers[9]], encodedParts[numbers[10]], -1694111171118103239L);
        strings[numbers[6]] = decryptBlowfish(encodedParts[numbers[11]], encodedParts[numbers[12]], 2204090468504288705L);
        strings[numbers[7]] = decryptDesWithClassKey(encodedParts[numbers[13]], encodedParts[numbers[14]], 4793848871352364566L);
        strings[numbers[8]] = decryptBlowfish(encodedParts[numbers[15]], encodedParts[numbers[16]], 4611129685637962468L);
        strings[numbers[9]] = decryptDesWithClassKey(encodedParts[numbers[17]], CharShiftCipher.unshiftChars1212("", (byte) 56, 70), 4814521005838587281L);
        strings[numbers[10]] = decryptBlowfish(StringDecoder12.decodeShift127("", (byte) 56, 65), StringCipherUtils.unshiftCharsByOffset949("", (byte) 56, 68), -7952928803810232674L);
        strings[numbers[11]] = decryptBlowfish(LookupStringDecoder.shiftBack1212("", (byte) 56, 70), StringDecryptorAlt.decryptShift949("", (byte) 56, 68), 1681559295817796637L);
        strings[numbers[12]] = decryptDesWithClassKey(StringDecoder20.decodeOffset949("", (byte) 56, 68), StringDecoder4.decodeOffset949Block("", (byte) 56, 68), 1168056498654211513L);
        strings[numbers[13]] = decryptBlowfish(StringDecoder8.shiftBack1212Alt("", (byte) 56, 71), StringDecoderA.decodeBase("", (byte) 56, 65), 4324440959573728334L);
        strings[numbers[14]] = decryptDesWithClassKey(StringDecoder14.decodeOffset949Alt("", (byte) 56, 68), StringDecoder20.decodeOffset127("", (byte) 56, 65), 2231448202197485087L);
        strings[numbers[15]] = decryptDesWithClassKey(StringDecoder6.unshiftBy949("", (byte) 56, 69), StringDecryptorAlt.decryptShift127("", (byte) 56, 65), -3335622862652746686L);
        strings[numbers[16]] = decryptBlowfish(StringDecoder6.unshiftBy1212("", (byte) 56, 71), StringDecoder20.decodeOffset949("", (byte) 56, 68), -1952626123391216454L);
        strings[numbers[17]] = decryptDesWithClassKey(StringDecoder9.decodeOffsetLargeAlt("", (byte) 56, 69), StringDecoder22.decodeWide("", (byte) 56, 71), -5332273967899575413L);
        strings[numbers[20]] = decryptBlowfish(StringDecryptorAlt.decryptShift949("", (byte) 56, 68), StringDecoder7.decodeShift1212Alt("", (byte) 56, 70), 8236072410367226271L);
        strings[numbers[21]] = decryptBlowfish(StringDecoder20.decodeOffset127("", (byte) 56, 65), StringDecoder12.decodeShift127("", (byte) 56, 65), 3682597543164860459L);
        strings[numbers[22]] = decryptBlowfish(LookupStringDecoder.shiftBack949("", (byte) 56, 69), ShiftDecoder.decodeShift("", (byte) 56, 67), -6385679495118752105L);
        strings[numbers[23]] = decryptDesWithClassKey(StringDecrypter2.decodeShift949B("", (byte) 56, 68), StringDecoder4.decodeOffset127("", (byte) 56, 65), -1157889449059574579L);
        strings[numbers[24]] = decryptDesWithClassKey(StringDecoder15.decodeWithOffset949Alt("", (byte) 56, 69), StringDecoderB.decodeHigh("", (byte) 56, 70), 295468421594346192L);
        // initStrings cannot be repeated after this, because its first entries read encodedParts.
        encodedParts = null;
    }

    // the encoded string parts are carried in the class's source file name
    static void initFileParts() {
        // Frame 0 of a fresh exception is this method, so the name is the source file recorded for
        // this class.
        String fileName = new Exception().getStackTrace()[numbers[1]].getFileName();
        // Keeps the text after the first start marker and before the last end marker, then splits
        // it on a separator; all three come from helper methods.
        encodedParts = fileName.substring(fileName.indexOf(StringDecoder11.decodeOffset949("", (byte) 75, 68)) + numbers[0], fileName.lastIndexOf(StringDecoder9.decodeOffsetXL("", (byte) 75, 70))).split(StringDecoder22.decodeShortAlt("", (byte) 75, 65));
    }

    /**
     * Returns null, after printing the stack trace, if any step throws, including a malformed
     * layout or a wrong key.
     */
    public static String decryptBlowfish(String data, String keyPart, long seed) {
        try {
            byte[] cipherNameBytes = new byte[numbers[9]];
            Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[numbers[6]] = (byte) numbers[26];
            cipherNameBytes[numbers[4]] = (byte) numbers[27];
            byte[] digestNameBytes = new byte[numbers[4]];
            cipherNameBytes[numbers[5]] = (byte) numbers[28];
            digestNameBytes[numbers[0]] = (byte) numbers[29];
            digestNameBytes[numbers[3]] = (byte) numbers[30];
            cipherNameBytes[numbers[7]] = (byte) numbers[31];
            cipherNameBytes[numbers[8]] = (byte) numbers[32];
            // The string built here is discarded; only the completed digestName on the next lines
            // is used.
            new String(digestNameBytes, charset);
            digestNameBytes[numbers[1]] = (byte) numbers[33];
            String digestName = new String(digestNameBytes, charset);
            cipherNameBytes[numbers[0]] = (byte) numbers[34];
            cipherNameBytes[numbers[1]] = (byte) numbers[35];
            cipherNameBytes[numbers[3]] = (byte) numbers[36];
            String cipherName = new String(cipherNameBytes, charset);
            // The key is the whole digest of the seed's decimal text followed by keyPart, and the
            // same name serves as key algorithm and cipher.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest((seed + keyPart).getBytes(charset)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(numbers[3], secretKeySpec);
            String text = data;
            int length = data.length();
            char[] digits = new char[numbers[3]];
            digits[numbers[1]] = (char) numbers[37];
            digits[numbers[0]] = (char) numbers[38];
            String digitText = new String(digits);
            int markerOffset = numbers[39];
            // a marker as first character means the prefix length is written with two digits at the end
            boolean twoDigitLength = text.charAt(length + length * numbers[19]) == (char) (numbers[40] / (Integer.parseInt(digitText) + numbers[0]) * numbers[11] + numbers[10]) + markerOffset;
            // These are the counts of trailing length digits: two when the flag is set, otherwise
            // one.
            int longSuffix = numbers[3];
            int shortSuffix = longSuffix - numbers[0];
            String lengthText = text.substring(text.length() - (twoDigitLength ? longSuffix : shortSuffix));
            int prefixLength = Integer.parseInt(lengthText);
            // Example: without the flag and with a final "7", the first 7 characters are dropped;
            // the next line skips one more character and the final digit, and the rest is
            // Base64-decoded and decrypted.
            text = text.substring(prefixLength);
            data.length();
            byte[] payload = text.substring(numbers[0], text.length() - (twoDigitLength ? longSuffix : shortSuffix)).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decryptDesWithClassKey(String data, String keyPart, long seed) {
        try {
            // Frame 0 is getStackTrace and frame 1 this method, so frame 2 names the calling
            // class, and the output depends on which class calls.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[numbers[3]];
            caller.getLineNumber();
            String className = caller.getClassName();
            long originalSeed = seed;
            // numbers[6] is 5; since + binds tighter than ^, the mask is originalSeed XOR (length
            // % 5 + hash of the class name).
            int lengthMod = data.length() % numbers[6];
            String classNameOrEmpty = className != null ? className : "";
            // the caller's class name is mixed into the character key
            seed = originalSeed ^ lengthMod + classNameOrEmpty.hashCode();
            char[] decoded = new char[data.length()];
            // Starting at -1 gives the first character position 0; each character is unmasked with
            // its position and the low 16 bits of the mixed seed.
            int index = numbers[19];
            for (char ch : data.toCharArray()) {
                index++;
                decoded[index] = (char) (int) (ch ^ index ^ seed);
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestNameBytes = new byte[numbers[4]];
            digestNameBytes[numbers[0]] = (byte) numbers[29];
            digestNameBytes[numbers[3]] = (byte) numbers[30];
            new String(digestNameBytes, charset);
            String encoded = new String(decoded);
            digestNameBytes[numbers[1]] = (byte) numbers[33];
            String digestName = new String(digestNameBytes, charset);
            byte[] cipherNameBytes = new byte[numbers[4]];
            cipherNameBytes[numbers[3]] = (byte) numbers[41];
            cipherNameBytes[numbers[1]] = (byte) numbers[29];
            cipherNameBytes[numbers[0]] = (byte) numbers[42];
            String cipherName = new String(cipherNameBytes, charset);
            // Unlike the character mask, the key uses the unmixed seed: the digest of its decimal
            // text plus keyPart, cut to the first 8 bytes (numbers[9]).
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest((originalSeed + keyPart).getBytes(charset)), numbers[9]), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(numbers[3], secretKeySpec);
            // The unmasked characters are read as Base64; any exception from decoding or
            // decryption is printed and becomes a null result.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static {
        // Order matters: constants before anything reads numbers, and file parts before
        // initStrings consumes them.
        initConstants();
        initFileParts();
        initStrings();
        // Five slots (numbers[6]) receive strings[17] to strings[21] in order as the completion
        // options.
        String[] options = new String[numbers[6]];
        options[numbers[1]] = strings[numbers[20]];
        options[numbers[0]] = strings[numbers[21]];
        options[numbers[3]] = strings[numbers[22]];
        options[numbers[4]] = strings[numbers[23]];
        options[numbers[5]] = strings[numbers[24]];
        tabOptions = Arrays.asList(options);
    }

}
