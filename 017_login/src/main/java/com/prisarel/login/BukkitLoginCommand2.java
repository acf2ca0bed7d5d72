/*
 * Supplies a login-plugin command whose texts (name, alias, usage lines and replies) are held only
 * in encrypted form and are decrypted once, while the class loads. The static block fixes the
 * order: it builds the constants table, cuts keyParts from the class's source file name, then
 * decrypts each messages slot through decryptMessageA or decryptMessageB and clears keyParts.
 * onCommand reads the messages array to print usage, check the single argument against three
 * accepted words, and apply the registry entry found for that word. onTabComplete offers the
 * aliases2 list, which is built from three more messages.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every string and index this command uses comes from the static tables below, so an instance only
 * works once class initialization has finished without an exception.
 */
public class BukkitLoginCommand2 extends AuthCommand {

    /**
     * Completion candidates for onTabComplete, taken from the messages slots at constants[28],
     * constants[29] and constants[30].
     */
    static final List<String> aliases2;
    /**
     * Integer table used both as array indices and as raw byte and char values; initConstants must
     * fill it before any other static code reads an entry.
     */
    static int[] constants;
    /**
     * Encrypted fragments split from the source file name; initMessages consumes them and then
     * sets this to null, so it is only readable during class initialization.
     */
    static String[] keyParts;
    /**
     * Decrypted texts indexed through constants; a slot holds null when its decrypt routine caught
     * an exception, and callers pass it on unchecked.
     */
    static String[] messages;

    static {
        // The order is required: the two later calls index through constants, and initMessages
        // reads keyParts.
        initConstants();
        initKeyParts();
        initMessages();
        // The alias array's size and slot positions also come from constants, so it depends on
        // initConstants having run.
        final String[] aliasNames = new String[constants[3]];
        aliasNames[constants[0]] = messages[constants[28]];
        aliasNames[constants[1]] = messages[constants[29]];
        aliasNames[constants[2]] = messages[constants[30]];
        aliases2 = Arrays.asList(aliasNames);
    }

    public BukkitLoginCommand2(final nLoginBukkit bukkit) {
        // Both boolean arguments come from the same expression, so they are always equal.
        super(bukkit, messages[constants[0]], messages[constants[1]], Arrays.asList(messages[constants[2]]), constants[0] != 0, constants[0] != 0);
    }

    /**
     * Decrypts a string of the form "lead char, Base64 body, numeric tail": the tail digits give
     * how many leading characters to drop, then one more leading character and the tail itself are
     * removed. The key is a digest of randomNumber's decimal text followed by algorithm, and the
     * digest and cipher names are assembled from the constants table at run time. On any exception
     * the stack trace is printed and null is returned.
     */
    public static String decryptMessageA(final String encryptedMessage, final String algorithm, final long randomNumber) {
        try {
            final byte[] bArray = new byte[constants[8]];
            final Charset forName = StandardCharsets.UTF_8;
            bArray[constants[5]] = (byte) constants[32];
            bArray[constants[3]] = (byte) constants[33];
            final byte[] bArray2 = new byte[constants[3]];
            bArray[constants[4]] = (byte) constants[34];
            bArray2[constants[1]] = (byte) constants[35];
            bArray2[constants[2]] = (byte) constants[36];
            bArray[constants[6]] = (byte) constants[37];
            bArray[constants[7]] = (byte) constants[38];
            new String(bArray2, forName);
            bArray2[constants[0]] = (byte) constants[39];
            final String s = new String(bArray2, forName);
            bArray[constants[1]] = (byte) constants[40];
            bArray[constants[0]] = (byte) constants[41];
            bArray[constants[2]] = (byte) constants[42];
            final String s2 = new String(bArray, forName);
            // The digest input is the concatenation, for example randomNumber 42 and algorithm
            // "ab" hash the text "42ab"; the same assembled name s2 serves as both key algorithm
            // and cipher transformation.
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(s).digest(String.valueOf(new StringBuilder().append(randomNumber).append(algorithm)).getBytes(forName)), s2);
            final Cipher instance = Cipher.getInstance(s2);
            instance.init(constants[2], key);
            String string = encryptedMessage;
            final int length = encryptedMessage.length();
            final char[] array = new char[constants[2]];
            array[constants[0]] = (char) constants[43];
            array[constants[1]] = (char) constants[44];
            final String str = new String(array);
            final int n = constants[45];
            // The last character tells whether the offset suffix has one or two digits
            final int suffixFlag;
            // suffixFlag chooses between the two suffix lengths, longSuffix and shortSuffix, used
            // below.
            if (string.charAt(length + length * constants[46]) == (char) (constants[47] / (Integer.parseInt(str) + constants[1]) * constants[10] + constants[9]) + n) {
                suffixFlag = constants[1];
                "".length();
                if (StringDecoderA.reveal("", (byte) 15, 71).length() < LookupStringDecoder.reveal("", (byte) 15, 71).length()) {
                    return null;
                }
            } else {
                suffixFlag = constants[0];
            }
            final int longSuffix = constants[2];
            // shortSuffix is always constants[1] less than longSuffix.
            final int shortSuffix = longSuffix - constants[1];
            final int suffixLength;
            if (suffixFlag != 0) {
                suffixLength = longSuffix;
                "".length();
                if (((0x67 ^ 0x69) & ~(0x56 ^ 0x58)) != 0) {
                    return null;
                }
            } else {
                suffixLength = shortSuffix;
            }
            // A tail that is not all digits makes parseInt throw, which the catch turns into a
            // null result.
            final int offset = Integer.parseInt(string.substring(length - suffixLength));
            // The offset is applied to the full string, so it counts from the first character,
            // including any prefix.
            string = string.substring(offset);
            encryptedMessage.length();
            final int bodyEnd;
            if (suffixFlag != 0) {
                bodyEnd = longSuffix;
                "".length();
                if (-ShiftDecoder.unscramble("", (byte) 15, 69).length() >= 0) {
                    return null;
                }
            } else {
                bodyEnd = shortSuffix;
            }
            // bodyEnd equals the suffix length read earlier, so the digits that gave the offset
            // are never passed to the Base64 decoder; the substring start drops constants[1] more
            // leading characters.
            final byte[] body = string.substring(constants[1], string.length() - bodyEnd).getBytes(forName);
            // The decrypted bytes are read as UTF-8; a key or padding mismatch throws and yields
            // null.
            return new String(instance.doFinal(Base64.getDecoder().decode(body)), forName);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Reverses a per-character XOR layer and then decrypts the Base64 result with a key derived
     * like decryptMessageA's, except that the digest is cut or zero-padded to constants[8] bytes.
     * The XOR key also depends on the calling class, so the same arguments give a different result
     * when called from another class. Returns null after printing the stack trace on any
     * exception.
     */
    public static String decryptMessageB(final String encryptedMessage, final String algorithm, final long randomNumber) {
        try {
            // Frame constants[2] of the current thread's stack is read; which caller that is
            // depends on the call depth, so inserting a wrapper method changes the class name
            // used.
            final StackTraceElement stackTrace = Thread.currentThread().getStackTrace()[constants[2]];
            stackTrace.getLineNumber();
            final String className = stackTrace.getClassName();
            final long randomNumber2 = randomNumber;
            // Only the input length modulo constants[5] enters the key.
            final int lengthPart = encryptedMessage.length() % constants[5];
            final String classNameOrEmpty;
            if (className != null) {
                classNameOrEmpty = className;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                classNameOrEmpty = "";
            }
            // The calling class name is mixed into the character key
            final long n = randomNumber ^ lengthPart + classNameOrEmpty.hashCode();
            final char[] array = new char[encryptedMessage.length()];
            // i is pre-incremented before each write, so the first slot written, and the first
            // index mixed into the character, is constants[46] + 1.
            int i = constants[46];
            final char[] chars = encryptedMessage.toCharArray();
            for (int j = constants[0]; j < chars.length; j++) {
                final char c = chars[j];
                // Each character is XORed with its index and with n; the cast to char keeps only
                // the low 16 bits of that long result.
                array[++i] = (char) (c ^ i ^ n);
                "".length();
                if (((0x24 ^ 0x70) & ~(0xd1 ^ 0x85)) != ((0x15 ^ 0x5c) & ~(0xec ^ 0xa5))) {
                    return null;
                }
            }
            final Charset forName = StandardCharsets.UTF_8;
            final byte[] array2 = new byte[constants[3]];
            array2[constants[1]] = (byte) constants[35];
            array2[constants[2]] = (byte) constants[36];
            new String(array2, forName);
            final String str = new String(array);
            array2[constants[0]] = (byte) constants[39];
            final String s = new String(array2, forName);
            final byte[] array3 = new byte[constants[3]];
            array3[constants[2]] = (byte) constants[48];
            array3[constants[0]] = (byte) constants[35];
            array3[constants[1]] = (byte) constants[49];
            final String s2 = new String(array3, forName);
            // Arrays.copyOf truncates the digest to constants[8] bytes, or pads it with zeros if
            // the digest is shorter.
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(s).digest(String.valueOf(new StringBuilder().append(randomNumber2).append(algorithm)).getBytes(forName)), constants[8]), s2);
            final Cipher instance = Cipher.getInstance(s2);
            instance.init(constants[2], key);
            // The XOR-decoded characters must form valid Base64, otherwise the decoder throws and
            // null is returned.
            return new String(instance.doFinal(Base64.getDecoder().decode(str.getBytes(forName))), forName);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Expects exactly constants[2] arguments and takes the word at index constants[1]; every reply
     * is a messages slot, picked in each case by this.call().
     */
    @Override
    public void onCommand(final CommandSender4 commandSender4, final String[] array) {
        // Wrong argument count: print the usage lines
        if (array.length != constants[2]) {
            // The lowercased command name is spliced between a prefix and a suffix in each of the
            // usage lines.
            final String name = this.getName().toLowerCase();
            // A header line is sent before the usage lines, and a closing line at constants[16]
            // after them.
            commandSender4.sendMessage(messages[constants[3]]);
            final StringBuilder builder = new StringBuilder().append(messages[constants[4]]).append(name).append(messages[constants[5]]);
            final String line1;
            // Each usage line ends with one of two alternative texts, chosen by call(), and the
            // same choice repeats for all three lines.
            if (this.call()) {
                line1 = messages[constants[6]];
                "".length();
                if (ShiftDecoder.unmask("", (byte) 96, 70).length() > CharShiftCipher.decode("", (byte) 96, 65).length()) {
                    return;
                }
            } else {
                line1 = messages[constants[7]];
            }
            commandSender4.sendMessage(String.valueOf(builder.append(line1)));
            final StringBuilder builder1 = new StringBuilder().append(messages[constants[8]]).append(name).append(messages[constants[9]]);
            final String line2;
            if (this.call()) {
                line2 = messages[constants[10]];
                "".length();
                if (-StringDecryptorAlt.decrypt("", (byte) 96, 67).length() > 0) {
                    return;
                }
            } else {
                line2 = messages[constants[11]];
            }
            commandSender4.sendMessage(String.valueOf(builder1.append(line2)));
            final StringBuilder builder2 = new StringBuilder().append(messages[constants[12]]).append(name).append(messages[constants[13]]);
            final String line3;
            if (this.call()) {
                line3 = messages[constants[14]];
                "".length();
                if (StringDecoder11.decrypt("", (byte) 96, 67).length() != LookupStringDecoder.unmask("", (byte) 96, 70).length()) {
                    return;
                }
            } else {
                line3 = messages[constants[15]];
            }
            commandSender4.sendMessage(String.valueOf(builder2.append(line3)));
            commandSender4.sendMessage(messages[constants[16]]);
            return;
        }
        // Lowercasing makes the match case-insensitive on the user's side; the three accepted
        // words are compared exactly as decrypted.
        final String lowerCase = array[constants[1]].toLowerCase();
        // A word matching none of the three accepted slots gets one of two error replies and
        // nothing is looked up.
        if (!lowerCase.equals(messages[constants[17]]) && !lowerCase.equals(messages[constants[18]]) && !lowerCase.equals(messages[constants[19]])) {
            final String reply;
            if (this.call()) {
                reply = messages[constants[20]];
                "".length();
                if (((0x39 ^ 0x20) & ~(0x70 ^ 0x69)) != 0) {
                    return;
                }
            } else {
                reply = messages[constants[21]];
            }
            commandSender4.sendMessage(reply);
            return;
        }
        // find is keyed by messages[22] plus the word, while get uses messages[23] plus the word,
        // and apply is called on whatever get returns.
        if (this.plugin.getManagement().getRegistry().find(String.valueOf(new StringBuilder().append(messages[constants[22]]).append(lowerCase))) != null) {
            this.plugin.getManagement().getRegistry().get(String.valueOf(new StringBuilder().append(messages[constants[23]]).append(lowerCase))).apply();
            "".length();
            final String reply;
            if (this.call()) {
                reply = messages[constants[24]];
                "".length();
                if ((0xe7 ^ 0xbe ^ (0xc7 ^ 0x9b)) <= 0) {
                    return;
                }
            } else {
                reply = messages[constants[25]];
            }
            // The success reply is sent only after apply returns, so a throwing apply leaves the
            // sender with no message.
            commandSender4.sendMessage(reply);
            "".length();
            if (-GuardStringDecoder.unscramble("", (byte) 96, 69).length() >= 0) {
                return;
            }
        } else {
            // No registry entry under that key: send the not-found reply without changing
            // anything.
            final String reply;
            if (this.call()) {
                reply = messages[constants[26]];
                "".length();
                if (StringDecoder15.decrypt("", (byte) 96, 67).length() >= StringDecoderD.decode("", (byte) 96, 65).length()) {
                    return;
                }
            } else {
                reply = messages[constants[27]];
            }
            commandSender4.sendMessage(reply);
        }
    }

    // The encrypted key material is taken from this class's source file name
    static void initKeyParts() {
        // The class must carry its source file name, because the key text is read from the name
        // recorded in this frame.
        final String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        // keyParts is the part of the name between the first marker and the last marker (each
        // returned by a helper), split on a separator returned by a third helper.
        keyParts = fileName.substring(fileName.indexOf(StringDecoder6.decrypt("", (byte) 71, 67)) + constants[1], fileName.lastIndexOf(StringDecoder22.deobfuscate("", (byte) 71, 68))).split(StringDecoderA.reveal("", (byte) 71, 71));
    }

    /**
     * Fills the constants table from fixed arithmetic and XOR expressions and from lengths of
     * strings returned by helper classes; the numeric values are used elsewhere only through their
     * indices.
     */
    static void initConstants() {
        // Exactly 50 slots, indices 0 through 49, all of which are assigned below.
        constants = new int[50];
        constants[0] = (0x15 ^ 4 ^ (0x9d ^ 0x9b)) & (37 + 23 - 52 + 168 ^ 72 + 133 - 201 + 163
                ^ -MaskStringDecoder.reveal("", (byte) 59, 71).length());
        constants[1] = StringDecoderB.unscramble("", (byte) 59, 69).length();
        constants[2] = SizeStringDecoder.unmask("", (byte) 59, 70).length();
        constants[3] = StringCipherUtils.unmask("", (byte) 59, 70).length();
        constants[4] = 0xb0 ^ 0xac ^ (0x7d ^ 0x65);
        constants[5] = 0x67 ^ 0x62;
        constants[6] = 0xf ^ 9;
        constants[7] = 0x9f ^ 0x98;
        constants[8] = 4 ^ 0xc;
        constants[9] = 0x13 ^ 0x1a;
        constants[10] = 0x3b ^ 0x31;
        constants[11] = 0x69 ^ 0xf ^ (0x7d ^ 0x10);
        constants[12] = 0x55 ^ 0x59;
        constants[13] = 0xab ^ 0xba ^ (0xb9 ^ 0xa5);
        constants[14] = 0x85 ^ 0x8b;
        constants[15] = 0x17 ^ 0x18;
        constants[16] = 0x54 ^ 0x5d ^ (0xbe ^ 0xa7);
        constants[17] = 0x38 ^ 0x29;
        constants[18] = 0xb7 ^ 0xa3 ^ (0x8c ^ 0x8a);
        constants[19] = 0x7c ^ 0xa ^ (0x4c ^ 0x29);
        constants[20] = 0x75 ^ 0x61;
        constants[21] = 0x24 ^ 0x31;
        constants[22] = 0x4d ^ 0x5b;
        constants[23] = 0x1b ^ 0xc;
        constants[24] = 0x69 ^ 0x71;
        constants[25] = 0x8d ^ 0x94;
        constants[26] = 0xa7 ^ 0x82 ^ (0xfd ^ 0xc2);
        constants[27] = 133 + 41 - 171 + 142 ^ 103 + 11 - 61 + 85;
        constants[28] = 3 + 21 - -131 + 17 ^ 10 + 98 - -5 + 63;
        constants[29] = 81 + 108 - 140 + 142 ^ 106 + 35 - 132 + 153;
        constants[30] = 0x6f ^ 0x71;
        constants[31] = 29 + 35 - -75 + 13 ^ 43 + 133 - 165 + 124;
        constants[32] = 0x93 ^ 0xc1 ^ (0x79 ^ 0x42);
        constants[33] = 0x7d ^ 0x53 ^ (0x1a ^ 0x43);
        constants[34] = 0x1d ^ 0x2e ^ (0xf6 ^ 0xa3);
        constants[35] = 0x3e ^ 0x7a;
        constants[36] = 4 ^ 0x31;
        constants[37] = 0x4b ^ 0x38;
        constants[38] = 149 + 181 - 138 + 18 ^ 56 + 183 - 101 + 48;
        constants[39] = 0x73 ^ 0x3e;
        constants[40] = 0x77 ^ 0x4f ^ (0x6a ^ 0x3e);
        constants[41] = 0xb ^ 0x49;
        constants[42] = 0x61 ^ 0xe;
        constants[43] = 0x21 ^ 0x13;
        constants[44] = 0x6d ^ 0x48 ^ (0xac ^ 0xb0);
        constants[45] = 0x76 ^ 0x2d ^ (0xf8 ^ 0x94);
        constants[46] = -StringDecoder17.deobfuscate("", (byte) 59, 68).length();
        constants[47] = 0xbf ^ 0x83;
        constants[48] = 129 + 143 - 182 + 131 ^ 21 + 81 - 25 + 65;
        constants[49] = 34 + 67 - 1 + 135 ^ 93 + 49 - 134 + 166;
    }

    /**
     * Slots 0 through 10 are decrypted from consecutive keyParts pairs, and slots 11 through 30
     * from helper-returned strings. Each slot has its own long seed and a fixed choice of
     * decryptMessageA or decryptMessageB; changing either for a slot makes it decrypt to something
     * else or to null.
     */
    static void initMessages() {
        // The array length is constants[31], which must exceed the highest index written,
        // constants[30].
        messages = new String[constants[31]];
        // The text and key string come from two adjacent keyParts entries, so keyParts must hold
        // at least constants[21] + 1 entries.
        messages[constants[0]] = decryptMessageB(BukkitLoginCommand2.keyParts[constants[0]], BukkitLoginCommand2.keyParts[constants[1]], 3031897692067535101L);
        messages[constants[1]] = decryptMessageB(BukkitLoginCommand2.keyParts[constants[2]], BukkitLoginCommand2.keyParts[constants[3]], -2892273310783611747L);
        messages[constants[2]] = decryptMessageA(BukkitLoginCommand2.keyParts[constants[4]], BukkitLoginCommand2.keyParts[constants[5]], 5245163414123790971L);
        messages[constants[3]] = decryptMessageA(BukkitLoginCommand2.keyParts[constants[6]], BukkitLoginCommand2.keyParts[constants[7]], -1617979181820587945L);
        messages[constants[4]] = decryptMessageA(BukkitLoginCommand2.keyParts[constants[8]], BukkitLoginCommand2.keyParts[constants[9]], 2616315202156979613L);
        messages[constants[5]] = decryptMessageA(BukkitLoginCommand2.keyParts[constants[10]], BukkitLoginCommand2.keyParts[constants[11]], 4330498379759777121L);
        messages[constants[6]] = decryptMessageA(BukkitLoginCommand2.keyParts[constants[12]], BukkitLoginCommand2.keyParts[constants[13]], -3927644586467012182L);
        messages[constants[7]] = decryptMessageB(BukkitLoginCommand2.keyParts[constants[14]], BukkitLoginCommand2.keyParts[constants[15]], 8954582124729413940L);
        messages[constants[8]] = decryptMessageB(BukkitLoginCommand2.keyParts[constants[16]], BukkitLoginCommand2.keyParts[constants[17]], 5589423594028377326L);
        messages[constants[9]] = decryptMessageB(BukkitLoginCommand2.keyParts[constants[18]], BukkitLoginCommand2.keyParts[constants[19]], 2294780982097205009L);
        messages[constants[10]] = decryptMessageB(BukkitLoginCommand2.keyParts[constants[20]], BukkitLoginCommand2.keyParts[constants[21]], -6061575034248322335L);
        messages[constants[11]] = decryptMessageA(StringDecryptor9.deobfuscate("", (byte) 111, 68), StringDecoder12.decrypt("", (byte) 111, 67), -987193837638635422L);
        messages[constants[12]] = decryptMessageA(StringDecoder17.unmask("", (byte) 111, 70), StringDecoder15.decode("", (byte) 111, 65), -4956627898345365519L);
        messages[constants[13]] = decryptMessageA(StringDecoder7.unscramble("", (byte) 111, 69), StringDecrypter2.decrypt("", (byte) 111, 67), -7427866954651982840L);
        messages[constants[14]] = decryptMessageB(StringDecoder10.decrypt("", (byte) 111, 67), StringDecryptor9.reveal("", (byte) 111, 71), 4137618919911139317L);
        messages[constants[15]] = decryptMessageB(StringDecoder19.reveal("", (byte) 111, 71), StringDecoder7.decrypt("", (byte) 111, 67), -525496503862450967L);
        messages[constants[16]] = decryptMessageA(StringDecoder4.deobfuscate("", (byte) 111, 68), CharShiftCipher.unmask("", (byte) 111, 70), -5031141328184019187L);
        messages[constants[17]] = decryptMessageB(StringDecoder12.decode("", (byte) 111, 65), StringDecoder20.reveal("", (byte) 111, 71), 1309534105893000800L);
        messages[constants[18]] = decryptMessageA(StringDecoder.decrypt("", (byte) 111, 67), StringDecoderD.unmask("", (byte) 111, 70), 1055434967937949800L);
        messages[constants[19]] = decryptMessageB(StringDecoderD.decode("", (byte) 111, 65), StringCipherUtils.decode("", (byte) 111, 65), 4569078376931836570L);
        messages[constants[20]] = decryptMessageB(StringDecoderD.unscramble("", (byte) 111, 69), StringDecryptor9.deobfuscate("", (byte) 111, 68), -5695931684349429258L);
        messages[constants[21]] = decryptMessageA(StringDecoderD.reveal("", (byte) 111, 71), StringDecoder7.reveal("", (byte) 111, 71), -8472328859720009405L);
        messages[constants[22]] = decryptMessageA(StringDecoderD.deobfuscate("", (byte) 111, 68), ShiftDecoder.unmask("", (byte) 111, 70), 3955496190742308169L);
        messages[constants[23]] = decryptMessageB(StringCipherUtils.unscramble("", (byte) 111, 69), StringDecoderD.unmask("", (byte) 111, 70), -5733271747888046493L);
        messages[constants[24]] = decryptMessageB(StringDecoder18.reveal("", (byte) 111, 71), StringDecoder20.unscramble("", (byte) 111, 69), -8721521269238086762L);
        messages[constants[25]] = decryptMessageB(StringDecryptorAlt.decrypt("", (byte) 111, 67), StringDecoder15.decrypt("", (byte) 111, 67), 6233189392551086491L);
        messages[constants[26]] = decryptMessageB(StringDecoder11.reveal("", (byte) 111, 71), StringDecoder4.decode("", (byte) 111, 65), 8322019929592589089L);
        messages[constants[27]] = decryptMessageB(StringDecoder18.unscramble("", (byte) 111, 69), LookupStringDecoder.unscramble("", (byte) 111, 69), 1627145535610636567L);
        messages[constants[28]] = decryptMessageA(StringDecrypter2.unmask("", (byte) 111, 70), StringDecoderD.deobfuscate("", (byte) 111, 68), -6426091795682162239L);
        messages[constants[29]] = decryptMessageA(ShiftDecoder.decode("", (byte) 111, 65), StringDecoder18.decrypt("", (byte) 111, 67), 8844936604786554572L);
        messages[constants[30]] = decryptMessageB(StringDecryptor9.reveal("", (byte) 111, 71), StringDecoder21.unscramble("", (byte) 111, 69), -3558216775990832870L);
        // Clearing keyParts means that calling initMessages a second time would throw a
        // NullPointerException at its first keyParts read.
        BukkitLoginCommand2.keyParts = null;
    }

    /**
     * Offers completions only when the argument count equals constants[1] or constants[2]; any
     * other count returns null.
     */
    @Override
    protected List<String> onTabComplete(final CommandSender4 commandSender4, final String s, final String[] array) {
        List<String> filterByPrefix;
        if (array.length != constants[1] && array.length != constants[2]) {
            filterByPrefix = null;
        } else {
            // StringHelper.filterByPrefix receives the full argument array along with the three
            // alias names, and its result is returned unchanged.
            filterByPrefix = StringHelper.filterByPrefix(BukkitLoginCommand2.aliases2, array);
            "".length();
            if (((0x5b ^ 0x5d) & ~(0x76 ^ 0x70)) <= -StringDecoderA.unscramble("", (byte) 29, 69).length()) {
                return null;
            }
        }
        return filterByPrefix;
    }
}
