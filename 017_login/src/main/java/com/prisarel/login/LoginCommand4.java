/*
 * Runs a login-plugin command that takes one argument, either an IP address or an account name,
 * resolves it to an address, asks CryptoUtil.lookup for an identifier for that address and reports
 * it to the sender. There is one branch for non-player senders and one for players; the player
 * branch first checks authentication and permissions and may play a sound on failure. All message
 * texts are stored encrypted and decrypted once in the static initializer, in this order:
 * initConstants fills the int table, initKeyParts cuts key material out of the source file name,
 * and initMessages decrypts each text through decrypt or decryptPadded and then clears keyParts.
 * Almost every index and algorithm name depends on the constants table, so that table must exist
 * before anything else runs.
 */
package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.enums.Sounds;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class LoginCommand4 extends AbstractMessageProvider {

    /**
     * Decrypted texts, filled once by initMessages and only read afterwards; an entry is null when
     * its decryption threw, and concatenating it then shows the word null.
     */
    static String[] messages;
    /**
     * Key material split from the source file name; it is only usable during static
     * initialization, because initMessages sets it to null when it finishes.
     */
    static String[] keyParts;
    /**
     * Fifty-three ints used as array indexes, array sizes, byte values and the cipher mode;
     * several entries are computed from lengths of decoder results rather than written as
     * literals.
     */
    static int[] constants;

    static {
        // The order is required: initKeyParts uses constants for the stack depth and substring
        // offset, and initMessages reads both constants and keyParts.
        initConstants();
        initKeyParts();
        initMessages();
    }

    public static String decrypt(String cipherText, String keyPart, long salt) {
        try {

            // The frame at depth constants[2] of the current stack decides the salt, so the text
            // produced depends on which class makes the call; calling decrypt from a different
            // class changes the unmasking and yields other text or an exception. The getLineNumber
            // result is discarded.
            StackTraceElement ste = Thread.currentThread().getStackTrace()[constants[2]];
            ste.getLineNumber();

            // The calling class name is mixed into the salt that unmasks the cipher text
            String className = ste.getClassName();
            String candidateString = className == null ? "" : className;

            long actualSeed = salt;
            // By Java precedence this is salt ^ ((length % constants[5]) + hashCode). With
            // constants[5] equal to 5 and a 12-character input, the remainder is 2, so 2 plus the
            // hash of the class name is XORed into the salt.
            long candidateSalt = actualSeed ^ cipherText.length() % constants[5] + candidateString.hashCode();

            salt = candidateSalt;

            char[] fixedCipher = new char[cipherText.length()];
            // The index is pre-incremented before each write, so writes start at constants[49] + 1
            // and advance by one per character. Only a start value of -1 makes them cover exactly
            // 0 to length - 1.
            int idx = constants[49];

            for (char c : cipherText.toCharArray()) {
                int shift = ++idx;
                // Each character is XORed with its position and the salt; the long result is
                // narrowed to int and then to char, so only the salt's low 16 bits affect the
                // character. For example, at position 3 the character becomes c ^ 3 ^ (salt &
                // 0xFFFF).
                fixedCipher[shift] = (char) (int) (c ^ shift ^ salt);
            }
            Charset utf8 = StandardCharsets.UTF_8;
            // The digest and transformation names are assembled byte by byte from the table at run
            // time. Each name has constants[3] slots and three writes, so the indexes
            // constants[0], constants[1] and constants[2] must be distinct and below constants[3]
            // for the name to be complete.
            byte[] hashBytes = new byte[constants[3]];
            hashBytes[constants[0]] = (byte) constants[38];
            hashBytes[constants[2]] = (byte) constants[39];
            String cipherBase64 = new String(fixedCipher);
            hashBytes[constants[1]] = (byte) constants[42];
            String hashAlgorithm = new String(hashBytes, utf8);
            byte[] transformationBytes = new byte[constants[3]];
            transformationBytes[constants[2]] = (byte) constants[51];
            transformationBytes[constants[1]] = (byte) constants[38];
            transformationBytes[constants[0]] = (byte) constants[52];
            String transformation = new String(transformationBytes, utf8);
            // An unknown algorithm name makes getInstance throw; that is caught below and the
            // method returns null.
            MessageDigest digest = MessageDigest.getInstance(hashAlgorithm);
            // The key is derived from the original salt, not the unmasking one
            String rawKey = String.valueOf(actualSeed) + keyPart;
            byte[] keyBytes = rawKey.getBytes(utf8);
            byte[] hashed = digest.digest(keyBytes);
            // Only the first constants[8] bytes, that is 8, of the digest are kept as key
            // material.
            byte[] truncated = Arrays.copyOf(hashed, constants[8]);
            SecretKeySpec secretKey = new SecretKeySpec(truncated, transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            // The mode comes from constants[2], which must equal Cipher.DECRYPT_MODE for doFinal
            // to return the plain text.
            cipher.init(constants[2], secretKey);
            // The unmasked characters are read as Base64; malformed input throws
            // IllegalArgumentException and ends in the catch below.
            byte[] encryptedData = Base64.getDecoder().decode(cipherBase64.getBytes(utf8));

            return new String(cipher.doFinal(encryptedData), utf8);
        } catch (Exception e) {
            // Every failure, including a bad padding or key, prints the trace and yields null
            // rather than propagating.
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Both branches read the target from args[constants[1]]. They try it first as an address, then
     * as an account name, and stop after the first outcome.
     */
    @Override
    public void onMessagesLoaded(CommandSender4 sender, String label, String[] args) {
        if (!(sender instanceof PlayerSender)) {
            if (args.length == 0) {
                // The usage argument array has constants[0] slots and only slot constants[1] is
                // filled, so that index must be below the array length.
                Object[] usageArgs = new Object[constants[0]];
                usageArgs[constants[1]] = messages[constants[1]] + label.toLowerCase() + messages[constants[0]];
                sender.sendMessage(LoginHelper.getMessage(Message.USAGE, usageArgs));
                return;
            }

            // The notice is informational only; execution continues to the lookup.
            if (!LoginHelper.isCurrentStateDefault()) {
                LoginHelper.sendNotice(sender);
            }

            // An argument that parses as a valid address is looked up directly and the account
            // branch is skipped.
            IpAddressChecker target = new IpAddressChecker(args[constants[1]]);
            if (target.isValid()) {
                String ipId = CryptoUtil.lookup(target.getNormalizedAddress(), messages[constants[2]]);
                // A lookup result equal, ignoring case, to this stored text is treated as "no
                // result": a fixed message replaces the identifier.
                if (ipId.equalsIgnoreCase(messages[constants[3]])) {
                    sender.sendMessage(messages[constants[4]]);
                    return;
                }

                sender.sendMessage(messages[constants[5]] + target.getAddress() + messages[constants[6]]);
                sender.sendMessage(messages[constants[7]] + ipId + messages[constants[8]]);
                return;
            }

            // Anything that is not a valid address is taken as an account name; a null result
            // means no account exists under it.
            AccountData account = AccountData.of(args[constants[1]]);
            if (account == null) {
                sender.sendMessage(Message.NOT_REGISTERED.format(new Object[constants[1]]));
                return;
            }

            // Disabled accounts are rejected before their stored address is used.
            if (!account.isEnabled()) {
                sender.sendMessage(LoginHelper.getMessage(Message.DISABLED, new Object[constants[1]]));
                return;
            }

            // The account branch signals "no result" by an empty lookup string, unlike the
            // direct-address branch, which compares against a stored text.
            target = new IpAddressChecker(account.getAddress());
            String ipId = CryptoUtil.lookup(target.getNormalizedAddress(), messages[constants[9]]);
            if (ipId.isEmpty()) {
                sender.sendMessage(messages[constants[10]]);
                return;
            }

            sender.sendMessage(messages[constants[11]] + target.getAddress() + messages[constants[12]]);
            sender.sendMessage(messages[constants[13]] + ipId + messages[constants[14]]);
            return;
        }


        // original() is cast to a Bukkit Player, so a PlayerSender whose original object is not a
        // Player throws ClassCastException here.
        Player player = (Player) sender.original();
        // When authentication fails the command ends without sending anything.
        if (!SessionManager.authenticate(player.getName())) {
            return;
        }

        // As in the console branch, the notice does not stop the command.
        if (!LoginHelper.isStateDefault(player.getName())) {
            LoginHelper.sendNotice(sender);
        }

        // Either of two permission nodes is enough; without both, the player gets LOGIN_REQUIRED
        // and, if the setting is on, a bass note at volume 15 and pitch 1.
        if (!sender.hasPermission(messages[constants[15]]) && !sender.hasPermission(messages[constants[16]])) {
            LoginHelper.sendFormatted(player, Message.LOGIN_REQUIRED, new Object[constants[1]]);
            if (Settings.playLoginSound.get()) {
                player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15, 1);
            }
            return;
        }

        if (args.length == 0) {
            Object[] usageArgs = new Object[constants[0]];
            usageArgs[constants[1]] = messages[constants[17]] + label.toLowerCase() + messages[constants[18]];
            LoginHelper.sendFormatted(player, Message.USAGE, usageArgs);
            return;
        }

        // Same order as the console branch: direct address first, then account name, with the
        // failure sound added on rejected paths.
        IpAddressChecker target = new IpAddressChecker(args[constants[1]]);
        if (target.isValid()) {
            String ipId = CryptoUtil.lookup(target.getNormalizedAddress(), messages[constants[19]]);
            if (ipId.equalsIgnoreCase(messages[constants[20]])) {
                sender.sendMessage(messages[constants[21]]);
                if (Settings.playLoginSound.get()) {
                    player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15, 1);
                }
                return;
            }

            // Both formatted strings include the address, so the messenger receives a text plus a
            // second text built from the same address.
            PlayerMessenger.forPlayer(player).sendFormatted(messages[constants[22]] + target.getAddress() + messages[constants[23]], messages[constants[24]] + target.getAddress());
            player.sendMessage(messages[constants[25]] + ipId + messages[constants[26]]);
            return;
        }

        AccountData account = AccountData.of(args[constants[1]]);
        if (account == null) {
            LoginHelper.sendFormatted(player, Message.NOT_REGISTERED, new Object[constants[1]]);
            return;
        }

        if (!account.isEnabled()) {
            LoginHelper.sendFormatted(player, Message.DISABLED, new Object[constants[1]]);
            if (Settings.playLoginSound.get()) {
                player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15, 1);
            }
            return;
        }

        // The stored address of the account is wrapped again so that its normalized form is used
        // for the lookup.
        target = new IpAddressChecker(account.getAddress());
        String ipId = CryptoUtil.lookup(target.getNormalizedAddress(), messages[constants[27]]);
        if (ipId.isEmpty()) {
            sender.sendMessage(messages[constants[28]]);
            if (Settings.playLoginSound.get()) {
                player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15, 1);
            }
            return;
        }

        PlayerMessenger.forPlayer(player).sendFormatted(messages[constants[29]] + target.getAddress() + messages[constants[30]], messages[constants[31]] + target.getAddress());
        player.sendMessage(messages[constants[32]] + ipId + messages[constants[33]]);
    }

    /**
     * By the time the constructor runs, the static initializer has already filled the messages,
     * because class initialization completes before any instance is created.
     */
    public LoginCommand4(String name) {
        super(name);
        init();
    }

    static void initMessages() {
        // The array has constants[34], that is 34, slots. Slots 4 to 33 use literal indexes; slots
        // 0 to 3 use computed ones and must still land on distinct positions for no text to be
        // overwritten.
        messages = new String[constants[34]];
        // Each salt literal belongs to its own entry and to the method chosen for it; swapping
        // decrypt and decryptPadded, or a salt, produces other text or null.
        messages[constants[1]] = decryptPadded(keyParts[constants[1]], keyParts[constants[0]], -3150944586124396875L);
        messages[constants[0]] = decrypt(keyParts[constants[2]], keyParts[constants[3]], 7167369880444889104L);
        messages[constants[2]] = decryptPadded(keyParts[constants[4]], keyParts[constants[5]], -7889403127286903717L);
        messages[constants[3]] = decrypt(keyParts[constants[6]], keyParts[constants[7]], -5919359317678185057L);
        messages[constants[4]] = decryptPadded(keyParts[constants[8]], keyParts[constants[9]], -6535703360030102744L);
        messages[constants[5]] = decryptPadded(keyParts[constants[10]], keyParts[constants[11]], 8710167727333432958L);
        messages[constants[6]] = decrypt(keyParts[constants[12]], keyParts[constants[13]], 3483446024351662057L);
        messages[constants[7]] = decryptPadded(keyParts[constants[14]], keyParts[constants[15]], -1885292409366675725L);
        messages[constants[8]] = decrypt(keyParts[constants[16]], keyParts[constants[17]], 4859020919049060446L);
        messages[constants[9]] = decrypt(keyParts[constants[18]], keyParts[constants[19]], 5569419440428914357L);
        messages[constants[10]] = decryptPadded(keyParts[constants[20]], keyParts[constants[21]], 6138626840617365625L);
        // From here on, the cipher text and key part come from decoder calls instead of keyParts.
        messages[constants[11]] = decryptPadded(CharShiftCipher.unshiftChars1212("", (byte) 107, 70), StringDecoderA.decodeHighAlt("", (byte) 107, 71), -6597986590980967461L);
        messages[constants[12]] = decrypt(StringDecoder4.decodeOffset949Block("", (byte) 107, 68), StringDecoderB.decodeLowAlt("", (byte) 107, 69), 3982468607386925666L);
        messages[constants[13]] = decrypt(StringDecoderA.decodeLow("", (byte) 107, 68), StringDecoder11.decodeOffset1212("", (byte) 107, 70), 7608096278089204740L);
        messages[constants[14]] = decrypt(StringDecoder4.decodeOffset949("", (byte) 107, 69), FallbackStringDecoder.decodeOffsetXL("", (byte) 107, 70), 1575022823998239899L);
        messages[constants[15]] = decrypt(StringDecoder17.decodeLegacyCharsMinus949("", (byte) 107, 68), StringDecoder6.unshiftBy1212("", (byte) 107, 71), -3614054411587464005L);
        messages[constants[16]] = decryptPadded(StringDecoder21.decodeShiftedLowAlt("", (byte) 107, 65), StringDecoder20.decodeOffset949("", (byte) 107, 68), -8394162820152618084L);
        messages[constants[17]] = decryptPadded(StringDecoder17.decodeCharsMinus949("", (byte) 107, 69), StringDecoder17.decodeCharsMinus1212("", (byte) 107, 70), -8574921764241617637L);
        messages[constants[18]] = decrypt(StringDecoder.decodeHighA("", (byte) 107, 71), LookupStringDecoder.shiftBack1212Alt("", (byte) 107, 71), 3630475413814917109L);
        messages[constants[19]] = decryptPadded(StringDecryptor9.decryptShift127("", (byte) 107, 65), FallbackStringDecoder.decodeOffsetXL("", (byte) 107, 70), 4446184168638244514L);
        messages[constants[20]] = decrypt(StringDecoder21.decodeShiftedHigh("", (byte) 107, 70), StringDecoder9.decodeOffsetLargeAlt("", (byte) 107, 69), 3246637290381827751L);
        messages[constants[21]] = decryptPadded(ShiftDecoder.decodeHigh("", (byte) 107, 71), ArrayCipher.shiftBack1212("", (byte) 107, 70), 8286938191895020145L);
        messages[constants[22]] = decrypt(StringDecoder6.unshiftBy1212("", (byte) 107, 71), FallbackStringDecoder.decodeOffsetXL("", (byte) 107, 70), 676006227912373770L);
        messages[constants[23]] = decryptPadded(StringDecoder20.decodeOffset1212Alt("", (byte) 107, 70), StringDecoder15.decodeWithOffset1212("", (byte) 107, 70), 5428222824602739616L);
        messages[constants[24]] = decryptPadded(StringDecoder20.decodeOffset127Alt("", (byte) 107, 65), StringDecoder6.unshiftBy127("", (byte) 107, 67), 3544409269610338849L);
        messages[constants[25]] = decrypt(StringDecrypter2.decodeShift1212A("", (byte) 107, 71), StringDecoder15.decodeWithOffset949Alt("", (byte) 107, 69), -2991067401168801134L);
        messages[constants[26]] = decryptPadded(StringDecoder22.decodeWide("", (byte) 107, 71), StringDecoder10.decodeOffset127("", (byte) 107, 65), 572825147683765631L);
        messages[constants[27]] = decrypt(LookupStringDecoder.shiftBack127("", (byte) 107, 65), ArrayCipher.shiftBack949Alt("", (byte) 107, 68), 3559014651477353937L);
        messages[constants[28]] = decryptPadded(StringDecryptorAlt.decryptShift949("", (byte) 107, 68), StringDecoder21.decodeShiftedHigh("", (byte) 107, 70), 423986327448813633L);
        messages[constants[29]] = decrypt(StringDecoder18.shiftDecode127("", (byte) 107, 67), FallbackStringDecoder.decodeOffsetXL("", (byte) 107, 70), -5917042911987440162L);
        messages[constants[30]] = decrypt(StringDecrypter2.decodeShift1212A("", (byte) 107, 71), StringCipherUtils.unshiftCharsBy1212("", (byte) 107, 70), -5746300357028278349L);
        messages[constants[31]] = decrypt(ShiftDecoder.decodeLow("", (byte) 107, 65), StringDecoderA.decodeLow("", (byte) 107, 68), 8281574923040037368L);
        messages[constants[32]] = decrypt(StringDecoder17.decodeLegacyCharsMinus127("", (byte) 107, 65), StringDecoder22.decodeMid("", (byte) 107, 69), -679346347517840476L);
        messages[constants[33]] = decryptPadded(StringDecoder11.decodeOffset127Alt("", (byte) 107, 65), StringDecoder7.decodeShift949Alt("", (byte) 107, 69), 8600375293745520580L);
        // After this, keyParts is null, so any later use of it would throw NullPointerException.
        keyParts = null;
    }

    static void initConstants() {
        constants = new int[53];
        constants[0] = StringDecoder10.decodeOffset949("", (byte) 31, 68).length();
        // Masking with 0x27 keeps only bits 0, 1, 2 and 5, so the result always lies between 0 and
        // 39.
        constants[1] = 0x27 & (LookupStringDecoder.shiftBack1212Alt("", (byte) 31, 71).length() ^ 0x24 ^ -StringDecoder17.decodeLegacyCharsMinus949("", (byte) 31, 68).length());
        constants[2] = StringDecoder4.decodeOffset1212("", (byte) 31, 70).length();
        constants[3] = StringDecoder7.decodeShift127("", (byte) 31, 67).length();
        // For 4 to 34, each entry equals its own index, so constants[n] is simply n there.
        constants[4] = 0x04;
        constants[5] = 0x05;
        constants[6] = 0x06;
        constants[7] = 0x07;
        constants[8] = 0x08;
        constants[9] = 0x09;
        constants[10] = 0x0A;
        constants[11] = 0x0B;
        constants[12] = 0x0C;
        constants[13] = 0x0D;
        constants[14] = 0x0E;
        constants[15] = 0x0F;
        constants[16] = 0x10;
        constants[17] = 0x11;
        constants[18] = 0x12;
        constants[19] = 0x13;
        constants[20] = 0x14;
        constants[21] = 0x15;
        constants[22] = 0x16;
        constants[23] = 0x17;
        constants[24] = 0x18;
        constants[25] = 0x19;
        constants[26] = 0x1A;
        constants[27] = 0x1B;
        constants[28] = 0x1C;
        constants[29] = 0x1D;
        constants[30] = 0x1E;
        constants[31] = 0x1F;
        constants[32] = 0x20;
        constants[33] = 0x21;
        constants[34] = 0x22;
        constants[35] = 0x69;
        constants[36] = 0x77;
        constants[37] = 0x66;
        constants[38] = 0x44;
        constants[39] = 0x35;
        constants[40] = 0x73;
        constants[41] = CharShiftCipher.unshiftChars949("", (byte) 31, 69).length() ^ 0x6A;
        constants[42] = 0x4D;
        constants[43] = 0x6C;
        constants[44] = 0x42;
        constants[45] = 0x6F;
        constants[46] = 0x32;
        constants[47] = 0x39;
        constants[48] = 0x37;
        // A negated length, so this entry is zero or negative; decrypt and decryptPadded need it
        // to be -1 to start at position 0.
        constants[49] = -StringDecoder22.decodeShort("", (byte) 31, 67).length();
        constants[50] = 0x3C;
        constants[51] = 0x53;
        constants[52] = 0x45;
    }

    static void initKeyParts() {
        // The encrypted key parts are carried in this class's source file name
        String fileName = new Exception().getStackTrace()[constants[1]].getFileName();

        // The key text lies between the first start marker, skipped by constants[0] characters,
        // and the last end marker. If a marker is missing, indexOf or lastIndexOf gives -1 and
        // substring is likely to throw.
        int start = fileName.indexOf(StringDecoder18.shiftDecode949("", (byte) 91, 68));
        int end = fileName.lastIndexOf(StringDecoder21.decodeShiftedHigh("", (byte) 91, 70));
        String extracted = fileName.substring(start + constants[0], end);
        keyParts = extracted.split(StringDecoder14.decodeOffset127Alt("", (byte) 91, 65));
    }

    /**
     * This works like decrypt but ignores the caller, uses the whole digest as the key, and
     * expects extra characters at both ends of the cipher text around the Base64 body.
     */
    public static String decryptPadded(String cipherText, String keyPart, long salt) {
        try {
            Charset utf8 = StandardCharsets.UTF_8;
            // The cipher name has constants[8], that is 8, slots; eight writes fill constants[0]
            // to constants[7], which must be distinct for every byte to be set.
            byte[] algoBytes = new byte[constants[8]];
            algoBytes[constants[5]] = (byte) constants[35];
            algoBytes[constants[3]] = (byte) constants[36];
            byte[] hashBytes = new byte[constants[3]];
            algoBytes[constants[4]] = (byte) constants[37];
            hashBytes[constants[0]] = (byte) constants[38];
            hashBytes[constants[2]] = (byte) constants[39];
            algoBytes[constants[6]] = (byte) constants[40];
            algoBytes[constants[7]] = (byte) constants[41];
            hashBytes[constants[1]] = (byte) constants[42];
            String hashAlgorithm = new String(hashBytes, utf8);
            algoBytes[constants[0]] = (byte) constants[43];
            algoBytes[constants[1]] = (byte) constants[44];
            algoBytes[constants[2]] = (byte) constants[45];
            String algorithm = new String(algoBytes, utf8);

            MessageDigest digest = MessageDigest.getInstance(hashAlgorithm);
            String rawKey = String.valueOf(salt) + keyPart;
            byte[] keyData = rawKey.getBytes(utf8);
            byte[] hashedKey = digest.digest(keyData);

            // The key length equals the full digest length, so the chosen cipher must accept a key
            // of that size.
            SecretKeySpec secretKey = new SecretKeySpec(hashedKey, algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(constants[2], secretKey);

            String cipherText2 = cipherText;
            int length = cipherText2.length();

            // Two characters from the table are parsed as a decimal number in the check below.
            char[] digits = new char[constants[2]];
            digits[constants[1]] = (char) constants[46];
            digits[constants[0]] = (char) constants[47];
            String str = new String(digits);
            int charOffset = constants[48];
            // The first character tells how wide the trailing offset field is
            boolean needsStripeCheck = (cipherText2.charAt(length + length * constants[49]) == (char) (constants[50] / (Integer.parseInt(str) + constants[0]) * constants[10] + constants[9]) + charOffset
                    ? constants[0] : constants[1]) != 0;

            int stripeLength = constants[2];
            int sliceEnd = needsStripeCheck ? stripeLength : stripeLength - constants[0];

            String processed = cipherText2;
            int procLength = processed.length();
            int truncateBy = sliceEnd;
            // The last sliceEnd characters must be decimal digits; otherwise parseInt throws and
            // the method returns null.
            String stripedMetadata = processed.substring(procLength - truncateBy);

            int actualOffset = Integer.parseInt(stripedMetadata);
            // The parsed number counts the leading characters to drop. For example, with a
            // two-digit field reading 05, the first five characters are removed.
            cipherText2 = cipherText2.substring(actualOffset);
            cipherText = cipherText2;

            stripeLength = constants[0];
            sliceEnd = needsStripeCheck ? constants[2] : constants[2] - constants[0];
            procLength = cipherText.length();

            // Once the offset is removed, constants[0] characters are dropped at the front and the
            // field width at the end; whatever remains must be valid Base64.
            String finalEncrypted = cipherText.substring(stripeLength, procLength - sliceEnd);
            byte[] encryptedBytes = finalEncrypted.getBytes(utf8);
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedBytes);
            byte[] result = cipher.doFinal(decodedBytes);
            return new String(result, utf8);
        } catch (Exception ex) {
            // As in decrypt, any failure prints the trace and returns null, leaving that message
            // slot null.
            ex.printStackTrace();
            return null;
        }
    }

}
