/*
 * Clears a cached session entry for either an address given directly or the address stored on a
 * named account, and tells the sender whether anything was removed. The cache key is the address
 * followed by a suffix from a string table. The command's name, alias and reply texts also come
 * from that table, which the static initializer fills once in three steps. First it builds an
 * integer table, then it reads encrypted pieces from the class's source file attribute, then it
 * decrypts each entry with one of two routines. The order matters because both later steps index
 * through the integer table.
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

public class LoginCommand10
    extends BukkitBaseCommand {
    /**
     * The name, alias array and two flags all come from the static tables, which the language
     * guarantees are filled before any constructor runs.
     */
    public LoginCommand10(nLoginBukkit plugin) {
        super(plugin, strings[intTable[0]], strings[intTable[1]], Arrays.asList(newArrayWith(intTable[1], intTable[0], strings[intTable[2]])), (intTable[0] != 0), (intTable[0] != 0));
    }

    @Override
    public void execute(CommandSender3 sender, String[] args) {
        // Any call with the wrong argument count gets usage text built around the lowercased
        // command name, and nothing is cleared.
        if (args.length != intTable[2]) {
            Object[] usageArgs = new Object[intTable[1]];
            usageArgs[intTable[0]] = strings[intTable[3]] + getName().toLowerCase() + strings[intTable[4]];
            sender.sendMessage(LoginHelper.getMessage(MessageKey.USAGE, usageArgs));

            return;
        }
        // The argument is tried as an address first. Only if it does not parse as one is it
        // treated as an account name in the branch below.
        String name = args[intTable[1]];
        IpAddressChecker checker = new IpAddressChecker(name);
        if (checker.isValid()) {
            String address = checker.getAddress();
            // A missing cache entry means there is nothing to clear. The reply is one of two
            // texts, chosen by isCurrentStateDefault.
            if (SessionManager.lastSeen.getIfPresent(address + strings[intTable[5]]) == null) {
                String str;
                if (isCurrentStateDefault()) {
                    str = strings[intTable[6]];
                } else {
                    str = strings[intTable[7]];
                }

                sender.sendMessage(str);

                return;
            }
            // The key is rebuilt from the address and a table suffix before the entry is dropped.
            // The confirmation message embeds the address.
            SessionManager.lastSeen.invalidate(address + strings[intTable[8]]);
            String message = (isCurrentStateDefault()) ? (strings[intTable[9]] + address + strings[intTable[10]]) : (strings[intTable[11]] + address + strings[intTable[12]]);

            sender.sendMessage(message);

            return;
        }
        // An account that reports itself not enabled is answered as not found. The message is
        // passed an empty argument array.
        AccountData account = AccountData.of(name);
        if (!account.isEnabled()) {
            sender.sendMessage(LoginHelper.getMessage(MessageKey.ACCOUNT_NOT_FOUND, new Object[intTable[0]]));

            return;
        }
        // The account branch repeats the look-up-then-invalidate steps of the address branch,
        // using the address stored on the account. Its confirmation also names the account by its
        // real name.
        String ip = account.getAddress();
        if (SessionManager.lastSeen.getIfPresent(ip + strings[intTable[13]]) == null) {
            String str;
            if (isCurrentStateDefault()) {
                str = strings[intTable[14]];
            } else {
                str = strings[intTable[15]];
            }

            sender.sendMessage(str);

            return;
        }

        SessionManager.lastSeen.invalidate(ip + strings[intTable[16]]);
        String message = (isCurrentStateDefault()) ? (strings[intTable[17]] + ip + strings[intTable[18]] + account.getRealname() + strings[intTable[19]]) : (strings[intTable[20]] + ip + strings[intTable[21]] + account.getRealname() + strings[intTable[22]]);

        sender.sendMessage(message);
    }

    /**
     * Holds the encrypted pieces only while the static initializer runs. initStrings sets it back
     * to null when done.
     */
    static String[] dataParts;
    /**
     * Serves the whole class as array indices, sizes, loop starts and byte values, so changing one
     * slot affects every place that reads it.
     */
    static int[] intTable;
    /**
     * Holds the decrypted texts. A slot is null if its decryption threw.
     */
    static String[] strings;

    static {
        // The three calls must run in this order, since both later steps index through intTable
        // and initStrings reads dataParts.
        initIntTable();
        initDataParts();
        initStrings();
    }

    /**
     * Each slot comes from constant XOR and arithmetic expressions, or from the length of a
     * decoder call's result. The slots are read by index everywhere else in the class.
     */
    static void initIntTable() {
        intTable = new int[43];
        intTable[0] = (0x74 ^ 0x46 ^ (0xAE ^ 0xC3)) & (0x8A ^ 0x96 ^ (0x6C ^ 0x2F) ^ -StringDecoder10.D("", (byte)72, 68).length());

        intTable[1] = StringDecrypter2.G("", (byte)72, 71).length();
        intTable[2] = StringUnshifter.C("", (byte)72, 67).length();
        intTable[3] = CharShiftCipher.D("", (byte)72, 68).length();
        intTable[4] = 0x38 ^ 0x3C;
        intTable[5] = 0x5C ^ 0x46 ^ (0x50 ^ 0x4F);
        intTable[6] = 0x86 ^ 0xC5 ^ (0x39 ^ 0x7C);
        intTable[7] = 0xB8 ^ 0xBF;
        intTable[8] = 0x3E ^ 0x36;
        intTable[9] = 0xB4 ^ 0x8B ^ (0x26 ^ 0x10);
        intTable[10] = 0x8F ^ 0x85;
        intTable[11] = 0xB5 ^ 0xBE;
        intTable[12] = 0x4F ^ 0x43;
        intTable[13] = (0x6C ^ 0x56) & (0xB ^ 0x31 ^ 0xFFFFFFFF) ^ (0x7E ^ 0x73);
        intTable[14] = 29 + 67 - 25 + 111 ^ 38 + 10 - -83 + 53;
        intTable[15] = 0x4D ^ 0x42;
        intTable[16] = 0x53 ^ 0x43;
        intTable[17] = 125 + 113 - 155 + '0' ^ 47 + 30 - 12 + 81;
        intTable[18] = 91 + 115 - 64 + 40 ^ 7 + 153 - 131 + 135;
        intTable[19] = 0x65 ^ 0x76;
        intTable[20] = 116 + 140 - 168 + 100 ^ 58 + 17 - -40 + 53;
        intTable[21] = 0x67 ^ 0x72;
        intTable[22] = 0x25 ^ 0x23 ^ (0xA7 ^ 0xB7);
        intTable[23] = 0x10 ^ 0x30 ^ (0x36 ^ 0x1);
        intTable[24] = 0x35 ^ 0x32 ^ (0x5D ^ 0x42);
        intTable[25] = -KeyStringDecoder.E("", (byte)72, 69).length();
        intTable[26] = 0xF2 ^ 0xB6;
        intTable[27] = 3 + 70 - -26 + 144 ^ 27 + 45 - -35 + 91;
        intTable[28] = 0xC4 ^ 0x89;
        intTable[29] = 176 + 204 - 323 + 181 ^ 123 + 109 - 231 + 188;
        intTable[30] = 0xCA ^ 0xB4 ^ (0x25 ^ 0x1E);
        intTable[31] = 0xE9 ^ 0x80;
        intTable[32] = 50 + 66 - -63 + 14 ^ 118 + 100 - 78 + 42;
        intTable[33] = 0x61 ^ 0x3E ^ (0xF8 ^ 0xC1);
        intTable[34] = 0xC5 ^ 0xAC ^ (0xD ^ 0x17);
        intTable[35] = 0xC9 ^ 0xB0 ^ (0xA0 ^ 0xB1);
        intTable[36] = 0x30 ^ 0x3D ^ (0x60 ^ 0x1);
        intTable[37] = 0x33 ^ 0x71;
        intTable[38] = 146 + 148 - 109 + 44 ^ 37 + 48 - -16 + 37;
        intTable[39] = 0x27 ^ 0x3A ^ (0x3D ^ 0x12);
        intTable[40] = 0xBF ^ 0x86;
        intTable[41] = 0x31 ^ 0x40 ^ (0xD7 ^ 0x91);
        intTable[42] = 0x6B ^ 0x57;
    }

    /**
     * Takes the file name recorded in a stack frame of a fresh exception, cuts out the text
     * between two marker strings and splits it into pieces. If the markers are absent, substring
     * throws and class initialization fails.
     */
    static void initDataParts() {
        // The encrypted string table is stored in this class's source file attribute.
        String className = (new Exception()).getStackTrace()[intTable[0]].getFileName();
        int startIndex = className.indexOf(StringDecoder5.F("", (byte)113, 70)) + intTable[1], endIndex = className.lastIndexOf(StringDecoder6.C("", (byte)113, 67));

        dataParts = className.substring(startIndex, endIndex).split(StringDecoder18.A("", (byte)113, 65));
    }

    /**
     * Each entry is decrypted from an encrypted text, a companion string and a fixed long. The
     * early entries take both inputs from dataParts, and the later ones take inputs from decoder
     * calls.
     */
    static void initStrings() {
        strings = new String[intTable[23]];
        strings[intTable[0]] = decryptWithCaller(dataParts[intTable[0]], dataParts[intTable[1]], 1503125136376123519L);
        strings[intTable[1]] = decryptWithCaller(dataParts[intTable[2]], dataParts[intTable[3]], 3452161679907238564L);
        strings[intTable[2]] = decryptWithCaller(dataParts[intTable[4]], dataParts[intTable[5]], -5468918642822393466L);
        strings[intTable[3]] = decryptWithCaller(dataParts[intTable[6]], dataParts[intTable[7]], 3478175189167654965L);
        strings[intTable[4]] = decryptWithCaller(dataParts[intTable[8]], dataParts[intTable[9]], 8060219697688085880L);
        strings[intTable[5]] = decryptWithCaller(dataParts[intTable[10]], dataParts[intTable[11]], 1436129079914437469L);
        strings[intTable[6]] = decryptWithKey(dataParts[intTable[12]], dataParts[intTable[13]], -2336138091169868360L);
        strings[intTable[7]] = decryptWithKey(dataParts[intTable[14]], dataParts[intTable[15]], 8904022323035775285L);
        strings[intTable[8]] = decryptWithCaller(dataParts[intTable[16]], dataParts[intTable[17]], 979076584329920214L);
        strings[intTable[9]] = decryptWithKey(dataParts[intTable[18]], dataParts[intTable[19]], -9167877140425873025L);
        strings[intTable[10]] = decryptWithKey(dataParts[intTable[20]], dataParts[intTable[21]], 5899692142123982139L);
        strings[intTable[11]] = decryptWithCaller(dataParts[intTable[22]], dataParts[intTable[23]], -953027395676756600L);
        strings[intTable[12]] = decryptWithCaller(dataParts[intTable[24]], StringDecoderB.F("", (byte)29, 70), 5442711340506960762L);
        strings[intTable[13]] = decryptWithKey(StringDecoderC.F("", (byte)29, 70), KeyStringDecoder.A("", (byte)29, 65), 5877846685248024632L);
        strings[intTable[14]] = decryptWithKey(StringDecoder17.D("", (byte)29, 68), StringDecrypter2.C("", (byte)29, 67), -6409823810513176842L);
        strings[intTable[15]] = decryptWithKey(StringDecoder4.F("", (byte)29, 70), ShiftDecoder.E("", (byte)29, 69), -8190879672803134978L);
        strings[intTable[16]] = decryptWithCaller(StringDecoder7.E("", (byte)29, 69), StringDecoder6.E("", (byte)29, 69), -1176295115183093959L);
        strings[intTable[17]] = decryptWithKey(StringDecoder12.A("", (byte)29, 65), StringDecoder9.G("", (byte)29, 71), -3509893309864957923L);
        strings[intTable[18]] = decryptWithKey(StringDecoder7.E("", (byte)29, 69), FallbackStringDecoder.E("", (byte)29, 69), 8680561545813237090L);
        strings[intTable[19]] = decryptWithKey(LookupStringDecoder.F("", (byte)29, 70), StringDecoderC.F("", (byte)29, 70), -9158473024753721076L);
        strings[intTable[20]] = decryptWithCaller(StringDecoder12.D("", (byte)29, 68), StringDecoder5.E("", (byte)29, 69), 7859651893854174969L);
        strings[intTable[21]] = decryptWithCaller(KeyStringDecoder.G("", (byte)29, 71), StringDecoder14.D("", (byte)29, 68), -4450988665002871731L);
        strings[intTable[22]] = decryptWithKey(CharShiftCipher.F("", (byte)29, 70), StringDecoder19.A("", (byte)29, 65), 4750706567624331348L);

        // After this, the pieces cannot be read again, so nothing may call this method a second
        // time.
        dataParts = null;
    }

    // Builds an array of the given size with a single slot filled.
    static String[] newArrayWith(int size, int index, String value) {
        String[] array = new String[size];
        array[index] = value;
        return array;
    }

    // Decrypts a string table entry; the character mask depends on the calling class name.
    public static String decryptWithCaller(String encryptedText, String reference, long key) {
        try {
            // The class name of a stack frame, normally the caller's, feeds the key. Moving these
            // calls into another class changes the key and breaks decryption.
            StackTraceElement lineNumber = Thread.currentThread().getStackTrace()[intTable[2]];
            lineNumber.getLineNumber();
            String callerClass = lineNumber.getClassName();
            long seed = key;
            // The text length modulo a table value is combined with the caller name's hash and
            // folded into the key at the next step. The unmodified key is kept as seed for hashing
            // later.
            int offset = encryptedText.length() % intTable[5];

            // Guards against a null class name so that hashCode cannot throw.
            String value = (callerClass != null) ? callerClass : "";

            key ^= (offset + value.hashCode());
            char[] characterArray = new char[encryptedText.length()];
            // The counter is incremented before each write, so its start value must sit one below
            // the first array slot.
            int i = intTable[25];

            for (char c : encryptedText.toCharArray()) {
                i++;
                // Each character is XORed with its position and the key. The result is narrowed to
                // char, so only the low 16 bits of the key take effect. The output is Base64 text.
                characterArray[i] = (char)(c ^ i ^ key);
            }
            Charset charset1 = StandardCharsets.UTF_8;
            byte[] array2 = new byte[intTable[3]];
            array2[intTable[1]] = (byte)intTable[26];
            array2[intTable[2]] = (byte)intTable[27];
            new String(array2, charset1);
            String algorithm = new String(characterArray);
            array2[intTable[0]] = (byte)intTable[28];
            // The digest and cipher names are built from byte arrays of table values rather than
            // written out.
            String algorithmNameString = new String(array2, charset1);
            byte[] array3 = new byte[intTable[3]];
            array3[intTable[2]] = (byte)intTable[29];
            array3[intTable[0]] = (byte)intTable[26];
            array3[intTable[1]] = (byte)intTable[30];
            String string = new String(array3, charset1);
            // The key material is the digest of the original seed's decimal text joined with the
            // reference string. Here seed must be the value from before the hash was folded in.
            byte[] keyBytes = MessageDigest.getInstance(algorithmNameString).digest((seed + reference).getBytes(charset1));
            // Arrays.copyOf cuts the digest to a table length, or pads it with zero bytes if the
            // digest is shorter.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(keyBytes, intTable[8]), string);
            Cipher cipher = Cipher.getInstance(string);
            // The cipher is started with the mode held in a table slot.
            cipher.init(intTable[2], secretKeySpec);
            byte[] encryptedBytes = algorithm.getBytes(charset1);
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedBytes);
            // A failure at any step, such as a bad Base64 string, an unknown algorithm or bad
            // padding, prints the trace and yields null.
            return new String(cipher.doFinal(decodedBytes), charset1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Decrypts a string table entry; its trailing digits give the length of the prefix to skip.
    public static String decryptWithKey(String encryptedText, String cryptoKey, long key) {
        try {
            String plainText = encryptedText;
            long triggerValue = key;
            // The key material is the decimal text of the long followed by the companion string.
            // Unlike decryptWithCaller, the full digest is used as the key with no truncation.
            StringBuilder hashKey = (new StringBuilder()).append(triggerValue).append(cryptoKey);
            byte[] array = new byte[intTable[8]];
            Charset charset2 = StandardCharsets.UTF_8;
            array[intTable[5]] = (byte)intTable[31];
            array[intTable[3]] = (byte)intTable[32];
            byte[] array2 = new byte[intTable[3]];
            array[intTable[4]] = (byte)intTable[33];
            array2[intTable[1]] = (byte)intTable[26];
            array2[intTable[2]] = (byte)intTable[27];
            array[intTable[6]] = (byte)intTable[34];
            array[intTable[7]] = (byte)intTable[35];
            new String(array2, charset2);
            array2[intTable[0]] = (byte)intTable[28];
            String algorithmNameString = new String(array2, charset2);
            array[intTable[1]] = (byte)intTable[36];
            array[intTable[0]] = (byte)intTable[37];
            array[intTable[2]] = (byte)intTable[38];
            // The cipher name comes from an eight-slot byte array filled out of order from table
            // values.
            String string = new String(array, charset2);
            byte[] keyBytes = MessageDigest.getInstance(algorithmNameString).digest(hashKey.toString().getBytes(charset2));
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, string);
            Cipher cipher = Cipher.getInstance(string);
            cipher.init(intTable[2], secretKeySpec);
            String triggerText = plainText;
            int triggerLength = plainText.length();
            char charToCheck = (char)intTable[39];
            char modifiedChar = (char)intTable[40];
            char[] charArray = new char[intTable[2]];
            charArray[intTable[0]] = charToCheck;
            charArray[intTable[1]] = modifiedChar;
            String second = new String(charArray);
            int thirdIndex = intTable[41];
            // One character is read from a table-derived position in the text and compared with a
            // computed character. The comparison chooses between two trailing offsets.
            int index = triggerText.charAt(triggerLength + triggerLength * intTable[25]);
            // The expected character is derived arithmetically from table values and the parsed
            // two-character string built just above.
            char thirdChar = (char)(intTable[42] / (Integer.parseInt(second) + intTable[1]) * intTable[10] + intTable[9]);
            boolean charPosition = (index == thirdChar + thirdIndex);
            int firstIndex = charPosition ? intTable[1] : intTable[0];
            int defaultOffset = intTable[2];
            int alternateOffset = defaultOffset - intTable[1];

            String line = plainText;
            int lineLength = plainText.length();
            boolean flagCondition = (firstIndex != 0);
            // The chosen offset is the number of trailing characters that carry the prefix length.
            int selectedOffset = flagCondition ? defaultOffset : alternateOffset;

            String afterLine = line.substring(lineLength - selectedOffset);
            double constantValue = 25.6737373474D;
            // Those trailing digits are parsed and that many leading characters are skipped.
            // Non-digit text makes parseInt throw, and the catch below returns null.
            plainText = plainText.substring(Integer.parseInt(afterLine));

            encryptedText.length();
            String reference = plainText;
            int startIndex = intTable[1];
            int endIndex = plainText.length();
            boolean secondFlag = (firstIndex != 0);
            int endOffset = secondFlag ? defaultOffset : alternateOffset;

            // After one more leading slice, the same trailing count is cut off. The trailing
            // digits still sit at the end after the skip, so this leaves only the Base64 payload.
            String trimmed = reference.substring(startIndex, endIndex - endOffset);
            String trimmed2 = trimmed;
            byte[] encryptedBytes = trimmed2.getBytes(charset2);
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedBytes);
            // A failed decode or decryption prints the trace and returns null, which leaves the
            // matching strings slot null.
            return new String(cipher.doFinal(decodedBytes), charset2);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
