/*
 * Handles the register command for an account: it checks the argument count, rejects an account
 * that is already enabled, checks the password against length bounds and a stored forbidden
 * prefix, then registers it and both replies to the sender and logs the result. When the named
 * player is online, their current name and IP address are used. Every literal text the command
 * shows comes from decodedStrings, which is filled once by the static block. That block runs
 * initIntKeys, then initStringSource, then initDecodedStrings, and the later steps read the tables
 * the earlier ones built.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class RegisterCommand2 extends AuthCommand {

    public RegisterCommand2(nLoginBukkit plugin) {
        // Both trailing boolean flags come from the same test on intKeys[0], so they are always
        // equal. The alias list holds exactly two entries from decodedStrings.
        super(plugin, decodedStrings[intKeys[0]], decodedStrings[intKeys[1]], Arrays.asList(decodedStrings[intKeys[2]], decodedStrings[intKeys[3]]), intKeys[0] != 0, intKeys[0] != 0);
    }

    @Override
    public void execute(CommandSender3 sender, String[] args) {
        // Any other argument count only shows the usage text, built as stored prefix + the command
        // name in lower case + stored suffix. Nothing is looked up or changed in that case.
        if (args.length != intKeys[3]) {
            sender.sendMessage(LoginHelper.getMessage(MessageKey.COMMAND_USAGE, new Object[]{decodedStrings[intKeys[4]] + getName().toLowerCase() + decodedStrings[intKeys[5]]}));
            return;
        }

        AccountData aData = AccountData.of(args[intKeys[1]]);
        // An enabled account counts as already registered. The reply uses the stored real name
        // rather than the argument as typed.
        if (aData.isEnabled()) {
            sender.sendMessage(LoginHelper.getMessage(MessageKey.ALREADY_REGISTERED, new Object[]{aData.getRealname()}));
            return;
        }

        String password = args[intKeys[2]];
        // Both bounds are inclusive. A password exactly at the minimum or the maximum length
        // passes on to the prefix check.
        if (password.length() < FeatureFlags.MIN_PASSWORD_LENGTH.value()) {
            sender.sendMessage(LoginHelper.getMessage(MessageKey.PASSWORD_TOO_SHORT, new Object[0]));
            return;
        }
        if (password.length() > FeatureFlags.MAX_PASSWORD_LENGTH.value()) {
            sender.sendMessage(LoginHelper.getMessage(MessageKey.PASSWORD_TOO_LONG, new Object[0]));
            return;
        }

        // This runs after the length checks, so a password that is too short gets the length
        // message even if it also starts with the forbidden prefix.
        if (password.startsWith(decodedStrings[intKeys[6]])) {
            sender.sendMessage(decodedStrings[intKeys[7]]);
            return;
        }

        // The player is looked up by the account's stored real name. If they are offline,
        // playerName keeps the stored name and ip stays null, so register is then called with a
        // null IP.
        Player p = Bukkit.getServer().getPlayer(aData.getRealname());
        String playerName = aData.getRealname();
        String ip = null;
        if (p != null) {
            playerName = p.getName();
            ip = p.getAddress().getAddress().getHostAddress();
        }

        // A false result from register only sends REGISTER_FAILED. No log line is written in that
        // case.
        if (aData.register(playerName, password, ip)) {
            String string;
            // The result of call() picks which pair of stored pieces surrounds the player name in
            // the reply to the sender.
            if (call()) {
                string = decodedStrings[intKeys[8]] + playerName + decodedStrings[intKeys[9]];
                if (-StringDecrypter2.decodeShiftSmall("", (byte) 31, 67).length() > 0) {
                    return;
                }
            } else {
                string = decodedStrings[intKeys[10]] + playerName + decodedStrings[intKeys[11]];
            }
            sender.sendMessage(string);

            String string2;
            // The log line embeds both the registered name and the sender's name. Which template
            // is used depends on LoginHelper's current state.
            if (LoginHelper.isCurrentStateDefault()) {
                string2 = decodedStrings[intKeys[12]] + playerName + decodedStrings[intKeys[13]] + sender.getName() + decodedStrings[intKeys[14]];
                if (-StringDecryptor9.decryptWide("", (byte) 31, 69).length() >= StringDecrypter2.decodeOffset127("", (byte) 31, 65).length()) {
                    return;
                }
            } else {
                string2 = decodedStrings[intKeys[15]] + playerName + decodedStrings[intKeys[16]] + sender.getName() + decodedStrings[intKeys[17]];
            }
            MessageLogger2.logIfEnabled(string2);

        } else {
            sender.sendMessage(LoginHelper.getMessage(MessageKey.REGISTER_FAILED, new Object[0]));
        }
    }

    /**
     * This is an index table that nearly every array access and size in the class goes through. It
     * must be filled before any other static step runs.
     */
    static int[] intKeys;
    /**
     * Holds the raw encrypted parts and their keys, split from the source file name. It is set to
     * null once decoding finishes.
     */
    static String[] stringSource;
    /**
     * Holds the plain texts the command sends and logs. An entry is null if its decryption threw.
     */
    static String[] decodedStrings;

    // The payload carries trailing digits giving the offset where the Base64 text starts.
    public static String decryptAesBase64(String string, String string2, long seed) {
        // Any failure, such as a bad digit field, bad Base64, an unknown algorithm or a padding
        // error, prints the stack trace and returns null instead of throwing.
        try {
            // The hash and cipher algorithm names are assembled byte by byte from intKeys. The
            // order of the assignments does not matter, because each one writes a distinct slot
            // before the array is turned into a String.
            byte[] algoBytes = new byte[intKeys[8]];
            Charset utf8 = StandardCharsets.UTF_8;

            algoBytes[intKeys[5]] = (byte) intKeys[26];
            algoBytes[intKeys[3]] = (byte) intKeys[27];
            byte[] hashBytes = new byte[intKeys[3]];
            algoBytes[intKeys[4]] = (byte) intKeys[28];
            hashBytes[intKeys[1]] = (byte) intKeys[21];
            hashBytes[intKeys[2]] = (byte) intKeys[22];
            algoBytes[intKeys[6]] = (byte) intKeys[29];
            algoBytes[intKeys[7]] = (byte) intKeys[30];
            hashBytes[intKeys[0]] = (byte) intKeys[23];
            String hashAlgo = new String(hashBytes, utf8);
            algoBytes[intKeys[1]] = (byte) intKeys[31];
            algoBytes[intKeys[0]] = (byte) intKeys[32];
            algoBytes[intKeys[2]] = (byte) intKeys[33];
            String cipherAlgo = new String(algoBytes, utf8);

            byte[] encryptedBytes;

            // The key material is the digest of the seed's decimal text followed by string2. For
            // example, a seed of 5 and a key of "ab" would hash the text "5ab".
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(hashAlgo).digest((seed + string2).getBytes(utf8)), cipherAlgo);
            Cipher cipher = Cipher.getInstance(cipherAlgo);
            // The numeric opmode comes from intKeys, and Cipher.init interprets it using its own
            // mode constants.
            cipher.init(intKeys[2], secretKeySpec);
            String string3 = string;
            int n2 = string.length();
            char[] randomChars = new char[intKeys[2]];
            randomChars[intKeys[0]] = (char) intKeys[34];
            randomChars[intKeys[1]] = (char) intKeys[35];
            String string4 = new String(randomChars);
            int n3 = intKeys[36];
            int marker = intKeys[0];
            // This character test on the payload sets marker. Marker in turn decides both how many
            // trailing digits are read and how many characters are trimmed from the end.
            if (string3.charAt(n2 + n2 * intKeys[20]) == (char) (intKeys[37] / (Integer.parseInt(string4) + intKeys[1]) * intKeys[10] + intKeys[9]) + n3) {
                marker = intKeys[1];
                if (CharShiftDecoder.decodeShifted("", (byte) 72, 69).length() >= (2 ^ 6)) {
                    return null;
                }
            }
            int n;
            if (marker != 0) {
                n = intKeys[2];
                if (-FallbackStringDecoder.decodeShift1212("", (byte) 72, 71).length() > 0) {
                    return null;
                }
            } else {
                n = intKeys[2] - intKeys[1];
            }
            // The last n characters are parsed as a decimal integer. A non-numeric tail throws
            // NumberFormatException, which is caught, and the method returns null.
            String lengthStr = string3.substring(string3.length() - n);
            int payloadLength = Integer.parseInt(lengthStr);
            string3 = string.substring(payloadLength);
            int startIndex = intKeys[1];
            int endIndex = marker != 0 ? intKeys[2] : intKeys[2] - intKeys[1];
            // After cutting at the offset, startIndex characters are dropped from the front and
            // endIndex from the back. The text that remains must be pure Base64.
            string = string3.substring(startIndex, string3.length() - endIndex);
            encryptedBytes = string.getBytes(utf8);
            byte[] decrypted = Base64.getDecoder().decode(encryptedBytes);
            return new String(cipher.doFinal(decrypted), utf8);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // The XOR key depends on the calling class name, so only callers in this class decode correctly.
    public static String decryptWithCallerKey(String ciphertext, String key, long seedValue) {
        try {
            // This takes a frame from the current thread's stack trace at a fixed index. Inserting
            // or removing a call level between the caller and this method changes which class name
            // is used.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[intKeys[2]];
            caller.getLineNumber();
            String className = caller.getClassName();
            String classNameValue = "";

            long seed = seedValue;
            long originalSeed = seedValue;
            int modLength = ciphertext.length() % intKeys[5];

            // A null class name is treated as an empty name.
            if (className != null) {
                classNameValue = className;
            }

            // The XOR seed mixes the class-name hash with the ciphertext length taken modulo
            // intKeys[5]. The same ciphertext therefore decodes differently when called from
            // another class.
            int adjustedKey = modLength + classNameValue.hashCode();
            seed = originalSeed ^ adjustedKey;

            char[] deobfuscated = new char[ciphertext.length()];
            int i = intKeys[20];
            // Each character is XORed with its running position and the mixed seed. Because i is
            // pre-incremented, the first slot written is intKeys[20] + 1. The cast to char keeps
            // only the low 16 bits of the long result.
            for (char c : ciphertext.toCharArray()) {
                deobfuscated[++i] = (char) (c ^ i ^ seed);
                if (StringDecryptor9.decryptShift949("", (byte) 78, 68).length() == 0) {
                    return null;
                }
            }

            Charset charset = StandardCharsets.UTF_8;

            byte[] hashBytes = new byte[intKeys[3]];
            hashBytes[intKeys[1]] = (byte) intKeys[21];
            hashBytes[intKeys[2]] = (byte) intKeys[22];

            String encryptedText = new String(deobfuscated);
            hashBytes[intKeys[0]] = (byte) intKeys[23];
            String hashAlgo = new String(hashBytes, charset);

            byte[] algoBytes = new byte[intKeys[3]];
            algoBytes[intKeys[2]] = (byte) intKeys[24];
            algoBytes[intKeys[0]] = (byte) intKeys[21];
            algoBytes[intKeys[1]] = (byte) intKeys[25];
            String cipherAlgo = new String(algoBytes, charset);

            // The key is derived from the unmixed seedValue plus key, not from the mixed seed. The
            // digest is truncated or padded to intKeys[8] bytes with Arrays.copyOf.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(hashAlgo).digest((seedValue + key).getBytes(charset)), intKeys[8]), cipherAlgo);
            Cipher cipher = Cipher.getInstance(cipherAlgo);
            cipher.init(intKeys[2], keySpec);
            // The XOR-restored text must be valid Base64. Otherwise the decode throws, is caught,
            // and the method returns null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static void initIntKeys() {
        // There are 38 entries, and the other steps index up to intKeys[37]. In the mixed
        // expressions, + and - bind tighter than ^, so each one is the XOR of two sums.
        intKeys = new int[38];
        intKeys[0] = StringDecoder19.shiftBack1212("", (byte) 120, 70).length() & (StringDecoderA.decodeWideA("", (byte) 120, 69).length() ^ -StringDecoder21.decodeShiftedHigh("", (byte) 120, 70).length());
        intKeys[1] = FallbackStringDecoder.decodeOffsetSmallAlt("", (byte) 120, 67).length();
        intKeys[2] = StringDecoder12.decodeShift1212Alt("", (byte) 120, 71).length();
        intKeys[3] = StringDecoder10.decodeOffset949("", (byte) 120, 68).length();
        intKeys[4] = 0x37 ^ 0x33;
        intKeys[5] = 12 + 124 - 105 + 137 ^ 50 + 112 - 47 + 58;
        intKeys[6] = 0xC5 ^ 0xC3;
        intKeys[7] = 0x5C ^ 0x5B;
        intKeys[8] = 0x3D ^ 0x35;
        intKeys[9] = 0x61 ^ 0x68;
        intKeys[10] = 0xCB ^ 0xC1;
        intKeys[11] = 0x5A ^ 0x51;
        intKeys[12] = 0x3C ^ 0x58 ^ (0xFE ^ 0x96);
        intKeys[13] = 0x78 ^ 0x75;
        intKeys[14] = 5 ^ 0x66 ^ (0x73 ^ 0x1E);
        intKeys[15] = 31 + 83 - 64 + 123 ^ 53 + 128 - 113 + 94;
        intKeys[16] = 0x4D ^ 0x46 ^ (0x58 ^ 0x43);
        intKeys[17] = 7 + 87 - -42 + 40 ^ 3 + 92 - -46 + 20;
        intKeys[18] = 0x0F ^ 0x1D;
        intKeys[19] = 0x74 ^ 0x67;
        intKeys[20] = -LookupStringDecoder.shiftBack1212("", (byte) 120, 70).length();
        intKeys[21] = 110 + 29 - 82 + 156 ^ 19 + 115 - 6 + 17;
        intKeys[22] = 0x8F ^ 0xB9 ^ StringDecoderB.decodeLowAlt("", (byte) 120, 69).length();
        intKeys[23] = 0x74 ^ 0x39;
        intKeys[24] = 0x5B ^ 8;
        intKeys[25] = 163 + 182 - 135 + 12 ^ 63 + 103 - 36 + 25;
        intKeys[26] = 0xE3 ^ 0x8A;
        intKeys[27] = 0x45 ^ 0x5F ^ (0x17 ^ 0x7A);
        intKeys[28] = (0xD5 ^ 0x93) & ~(0x30 ^ 0x76) ^ (0xDD ^ 0xBB);
        intKeys[29] = 0x67 ^ 0x14;
        intKeys[30] = 0x53 ^ 0x3B;
        intKeys[31] = 31 + 139 - 111 + 141 ^ 63 + 76 - 57 + 82;
        intKeys[32] = 0x36 ^ 0x74;
        intKeys[33] = 0xAF ^ 0xC0;
        intKeys[34] = 0xC1 ^ 0xA0 ^ (0x3E ^ 0x6D);
        intKeys[35] = 171 + 102 - 153 + 62 ^ 24 + 71 - 82 + 130;
        intKeys[36] = 137 + 80 - 190 + 115 ^ 70 + 75 - -25 + 15;
        intKeys[37] = 0x7C ^ 0x58 ^ (0x40 ^ 0x58);
    }

    static {
        // The order is required. initStringSource indexes through intKeys, and initDecodedStrings
        // needs both tables. An exception here surfaces as ExceptionInInitializerError, and the
        // class cannot be used afterwards.
        initIntKeys();
        initStringSource();
        initDecodedStrings();
    }

    static void initDecodedStrings() {
        // The array is sized by intKeys[18] and written at indices intKeys[0] through intKeys[17].
        decodedStrings = new String[intKeys[18]];
        // The first ten entries take consecutive (text, key) pairs from stringSource. Each pair
        // goes, with its own fixed seed, to one of the two decryptors.
        String string = stringSource[intKeys[0]];
        String string2 = stringSource[intKeys[1]];
        long l = 1523966406813359385L;
        decodedStrings[intKeys[0]] = decryptWithCallerKey(string, string2, l);
        String string3 = stringSource[intKeys[2]];
        String string4 = stringSource[intKeys[3]];
        long l2 = -8435434080245322595L;
        decodedStrings[intKeys[1]] = decryptWithCallerKey(string3, string4, l2);
        String string5 = stringSource[intKeys[4]];
        String string6 = stringSource[intKeys[5]];
        long l3 = -1715531629151693532L;
        decodedStrings[intKeys[2]] = decryptAesBase64(string5, string6, l3);
        String string7 = stringSource[intKeys[6]];
        String string8 = stringSource[intKeys[7]];
        long l4 = -1210216112589518366L;
        decodedStrings[intKeys[3]] = decryptAesBase64(string7, string8, l4);
        String string9 = stringSource[intKeys[8]];
        String string10 = stringSource[intKeys[9]];
        long l5 = -4670674858301623766L;
        decodedStrings[intKeys[4]] = decryptAesBase64(string9, string10, l5);
        String string11 = stringSource[intKeys[10]];
        String string12 = stringSource[intKeys[11]];
        long l6 = -5455170172066477741L;
        decodedStrings[intKeys[5]] = decryptWithCallerKey(string11, string12, l6);
        String string13 = stringSource[intKeys[12]];
        String string14 = stringSource[intKeys[13]];
        long l7 = -2092768525382611464L;
        decodedStrings[intKeys[6]] = decryptAesBase64(string13, string14, l7);
        String string15 = stringSource[intKeys[14]];
        String string16 = stringSource[intKeys[15]];
        long l8 = -8239269954483359102L;
        decodedStrings[intKeys[7]] = decryptAesBase64(string15, string16, l8);
        String string17 = stringSource[intKeys[16]];
        String string18 = stringSource[intKeys[17]];
        long l9 = 8999855866632562785L;
        decodedStrings[intKeys[8]] = decryptAesBase64(string17, string18, l9);
        String string19 = stringSource[intKeys[18]];
        String string20 = stringSource[intKeys[19]];
        long l10 = 8643906928539190781L;
        decodedStrings[intKeys[9]] = decryptAesBase64(string19, string20, l10);
        // From here on, both the text and its key come from helper decoder calls instead of
        // stringSource.
        String string21 = StringDecoder.decodeWideA("", (byte) 11, 69);
        String string22 = StringDecoderB.decodeHigh("", (byte) 11, 70);
        long l11 = -9035932445122492918L;
        decodedStrings[intKeys[10]] = decryptAesBase64(string21, string22, l11);
        String string23 = StringDecryptor9.decryptShift1212Copy("", (byte) 11, 71);
        String string24 = StringCipherUtils.unshiftCharsBy127("", (byte) 11, 65);
        long l12 = 4530444307646401117L;
        decodedStrings[intKeys[11]] = decryptWithCallerKey(string23, string24, l12);
        String string25 = StringDecoder4.decodeOffset127("", (byte) 11, 65);
        String string26 = LookupStringDecoder.shiftBack949Alt("", (byte) 11, 68);
        long l13 = -4476475480594157017L;
        decodedStrings[intKeys[12]] = decryptWithCallerKey(string25, string26, l13);
        String string27 = StringDecoder19.shiftBack949("", (byte) 11, 68);
        String string28 = StringDecoder10.decodeOffset127("", (byte) 11, 65);
        long l14 = -5884842275903177257L;
        decodedStrings[intKeys[13]] = decryptWithCallerKey(string27, string28, l14);
        String string29 = StringDecoder9.decodeOffsetSmall("", (byte) 11, 65);
        String string30 = StringDecoder13.decodeIndexed949Alt("", (byte) 11, 68);
        long l15 = -7580716399024320622L;
        decodedStrings[intKeys[14]] = decryptWithCallerKey(string29, string30, l15);
        String string31 = StringDecoder21.decodeShiftedHigh("", (byte) 11, 70);
        String string32 = StringDecoder14.decodeOffset127Alt("", (byte) 11, 65);
        long l16 = 3785225763202808410L;
        decodedStrings[intKeys[15]] = decryptAesBase64(string31, string32, l16);
        String string33 = LookupStringDecoder.shiftBack1212Alt("", (byte) 11, 71);
        String string34 = StringDecoder4.decodeOffset1212Block("", (byte) 11, 71);
        long l17 = -3043140524667642953L;
        decodedStrings[intKeys[16]] = decryptAesBase64(string33, string34, l17);
        String string35 = StringDecoderA.decodeWideA("", (byte) 11, 69);
        String string36 = ShiftDecoder.decodeShift("", (byte) 11, 67);
        long l18 = 1354399928115386493L;
        decodedStrings[intKeys[17]] = decryptWithCallerKey(string35, string36, l18);
        // Clearing stringSource makes this method a one-time step. Calling it again would throw
        // NullPointerException on the first array read.
        stringSource = null;
    }

    // The encrypted parts are packed into this class's source file name.
    static void initStringSource() {
        // This reads the file name recorded in a stack frame of a fresh Exception, at index
        // intKeys[0].
        String string = new Exception().getStackTrace()[intKeys[0]].getFileName();
        String string2 = StringDecoder.decodeAsciiB("", (byte) 60, 65);
        int n = string.indexOf(string2);
        string2 = StringDecrypter2.decodeShift949A("", (byte) 60, 69);
        int n2 = string.lastIndexOf(string2);
        String string3 = StringDecoder17.decodeLegacyCharsMinus949("", (byte) 60, 68);
        // The parts lie between the first start marker, offset by intKeys[1], and the last end
        // marker. If the end marker is missing, lastIndexOf returns -1 and substring throws. The
        // separator is passed to split, so it is read as a regular expression.
        stringSource = string.substring((n += intKeys[1]), n2).split(string3);
    }
}
