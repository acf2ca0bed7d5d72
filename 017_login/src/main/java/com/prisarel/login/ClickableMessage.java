/*
 * A chat text component that can carry hover text plus one click action, and can send itself to a
 * proxy player, a Bukkit player or a PlayerSender. Setters store the values and return this for
 * chaining. build() turns the stored values into events through addEvent: a suggested command
 * beats a run command, and a run command beats a URL. The static initializer has to run its steps
 * in this order: fill the int table, read the encrypted pieces from the stack trace file name,
 * decrypt the string table, then create the shared instance.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

import org.bukkit.entity.Player;

public final class ClickableMessage extends TextComponentBase {

    /**
     * Ciphertext and key pieces split out of the file name; initDecodedStrings sets this to null
     * once it has used them.
     */
    static String[] fileNameParts;
    /**
     * Decrypted strings read by toString and by the shared instance; its size comes from
     * constants[6].
     */
    static String[] decodedStrings;
    /**
     * Integer table filled by initConstants and used as indices, array sizes and byte values
     * throughout the class, so it must be filled before any other static step runs.
     */
    static int[] constants;
    /**
     * Shared instance, created and built at class load from one decrypted string.
     */
    public static final ClickableMessage instance;
    /**
     * Optional event values. Each stays null until its setter is called, and build only adds
     * events for values that are not null.
     */
    String hoverText;
    String url;
    String runCommand;
    String suggestCommand;

    public ClickableMessage(String text) {
        super(text);
    }

    // The encrypted string table is carried in the source file name recorded in the stack trace.
    static void initFileNameParts() {
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        // The start skips constants[1] characters past the first occurrence of the decoded marker.
        int startIndex = fileName.indexOf(StringDecoder5.restore("\u05a0", (byte) 121, 0x47)) + constants[1];
        // The end is the last occurrence of the second marker; if that marker is absent, substring
        // throws and class initialization fails with ExceptionInInitializerError.
        int endIndex = fileName.lastIndexOf(StringDecryptorAlt.unscramble("\u04b1", (byte) 121, 0x44));
        String fileNamePart = fileName.substring(startIndex, endIndex);
        fileNameParts = fileNamePart.split(StringDecrypter2.reveal("\u05b2", (byte) 121, 0x46));
    }

    /**
     * Adds a hover event when hover text is set, then at most one click event in the order
     * suggestCommand, runCommand, url. Every send method calls this again, so addEvent runs once
     * per send with the current field values.
     */
    public ClickableMessage build() {
        if (hoverText != null) {
            // The hover text becomes a component array through the BungeeCord ComponentBuilder.
            addEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(hoverText).create());
            "".length();
        }
        if (suggestCommand != null) {
            addEvent(ClickEvent.Action.SUGGEST_COMMAND, suggestCommand);
            "".length();
            "".length();
            if (StringDecoder11.decode("\u009f\u00a0\u00a1", (byte) 83, 65).length() == 0) {
                return null;
            }
        } else if (runCommand != null) {
            addEvent(ClickEvent.Action.RUN_COMMAND, runCommand);
            "".length();
            "".length();
            if (((157 + 28 - 158 + 137 ^ 17 + 76 - 74 + 131) & (169 + 117 - 220 + 180 ^ 4 + 95 - 21 + 118
                    ^ -StringDeobfuscator.decrypt("\u009f", (byte) 83, 67).length())) != ((0x90 ^ 0x9d
                    ^ (0x92 ^ 0xb3)) & (0x35 ^ 0x39 ^ (0xa6 ^ 0x86)
                    ^ -StringDecoderB.decrypt("\u009f", (byte) 83, 67).length()))) {
                return null;
            }
        } else if (url != null) {
            addEvent(ClickEvent.Action.OPEN_URL, url);
            "".length();
        }
        return this;
    }

    static {
        // Order matters: every later step indexes the constants table, and initDecodedStrings
        // reads the fileNameParts set by initFileNameParts.
        initConstants();
        initFileNameParts();
        initDecodedStrings();
        // The shared instance takes the decrypted string at constants[5] as its text.
        instance = new ClickableMessage(decodedStrings[constants[5]]).build();
    }

    public String getRunCommand() {
        return runCommand;
    }

    public String getSuggestCommand() {
        return suggestCommand;
    }

    public ClickableMessage setSuggestCommand(String suggestCommand) {
        this.suggestCommand = suggestCommand;
        return this;
    }

    @Override
    public String toString() {
        // Interleaves five decrypted labels with the hover text, suggested command, run command
        // and URL; StringBuilder.append writes a null field as the text null.
        return String.valueOf(new StringBuilder().append(decodedStrings[constants[0]]).append(getHoverText()).append(decodedStrings[constants[1]]).append(getSuggestCommand()).append(decodedStrings[constants[2]]).append(getRunCommand()).append(decodedStrings[constants[3]]).append(getUrl()).append(decodedStrings[constants[4]]));
    }

    @Override
    public ClickableMessage setText(String text) {
        // Overridden so that chained calls keep the ClickableMessage type.
        super.setText(text);
        "".length();
        return this;
    }

    public ClickableMessage setRunCommand(String runCommand) {
        this.runCommand = runCommand;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public ClickableMessage setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getHoverText() {
        return hoverText;
    }

    /**
     * Builds first so that the events match the field values at the time of sending.
     */
    public void sendToProxiedPlayer(ProxiedPlayer player) {
        build();
        "".length();
        player.sendMessage(toComponents());
    }

    public void sendToPlayer(Player player) {
        build();
        "".length();
        // On a Bukkit player the component array is sent through its spigot() view.
        player.spigot().sendMessage(toComponents());
    }

    public void sendToTarget(PlayerSender target) {
        build();
        "".length();
        target.sendMessage(toComponents());
    }

    public ClickableMessage setHoverText(String hoverText) {
        this.hoverText = hoverText;
        return this;
    }

    /**
     * Decrypts six strings, each from a ciphertext piece and a key piece of the file name picked
     * by the constants table, and each with its own seed. The first four go through decryptAes and
     * the last two through decryptWithClassKey.
     */
    static void initDecodedStrings() {
        decodedStrings = new String[constants[6]];
        decodedStrings[constants[0]] = decryptAes(fileNameParts[constants[0]], fileNameParts[constants[1]], 1901700786042764005L);
        decodedStrings[constants[1]] = decryptAes(fileNameParts[constants[2]], fileNameParts[constants[3]], 1463434432427575222L);
        decodedStrings[constants[2]] = decryptAes(fileNameParts[constants[4]], fileNameParts[constants[5]], 8988336099948162080L);
        decodedStrings[constants[3]] = decryptAes(fileNameParts[constants[6]], fileNameParts[constants[7]], -4579876069217970860L);
        decodedStrings[constants[4]] = decryptWithClassKey(fileNameParts[constants[8]], fileNameParts[constants[9]], 2146362719439558435L);
        decodedStrings[constants[5]] = decryptWithClassKey(fileNameParts[constants[10]], fileNameParts[constants[11]], 3629043530412448711L);
        // Frees the pieces after decryption; a second call would throw NullPointerException when
        // indexing the null array.
        fileNameParts = null;
    }

    // Strips the marker and length suffix from the encoded text, then decrypts it with a key derived from the seed.
    public static String decryptAes(String encodedStr, String encodedKey, long seed) {
        try {
            // The cipher transformation name is assembled byte by byte from the constants table in
            // shuffled order, and the digest name the same way.
            byte[] cipherNameBytes = new byte[constants[8]];
            Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[constants[5]] = (byte) constants[12];
            cipherNameBytes[constants[3]] = (byte) constants[13];
            byte[] digestNameBytes = new byte[constants[3]];
            cipherNameBytes[constants[4]] = (byte) constants[14];
            digestNameBytes[constants[1]] = (byte) constants[15];
            digestNameBytes[constants[2]] = (byte) constants[16];
            cipherNameBytes[constants[6]] = (byte) constants[17];
            cipherNameBytes[constants[7]] = (byte) constants[18];
            new String(digestNameBytes, charset);
            digestNameBytes[constants[0]] = (byte) constants[19];
            String digestAlgorithm = new String(digestNameBytes, charset);
            cipherNameBytes[constants[1]] = (byte) constants[20];
            cipherNameBytes[constants[0]] = (byte) constants[21];
            cipherNameBytes[constants[2]] = (byte) constants[22];
            String cipherAlgorithm = new String(cipherNameBytes, charset);
            // The key is the digest of the seed's decimal text followed by the key piece; for
            // example, seed 5 with key "ab" hashes the UTF-8 bytes of "5ab".
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(seed).append(encodedKey)).getBytes(charset)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // The cipher mode number comes from constants[2].
            cipher.init(constants[2], secretKeySpec);
            String remaining = encodedStr;
            int encodedLength = encodedStr.length();
            char[] digitChars = new char[constants[2]];
            digitChars[constants[0]] = (char) constants[23];
            digitChars[constants[1]] = (char) constants[24];
            String digits = new String(digitChars);
            int charOffset = constants[25];
            int flag;
            // One character of the input is compared with a computed char to choose between the
            // longer and shorter suffix forms; both the position and the expected char come from
            // the constants table.
            if (remaining.charAt(encodedLength + encodedLength * constants[26])
                    == (char) (constants[27] / (Integer.parseInt(digits) + constants[1]) * constants[10] + constants[9]) + charOffset) {
                flag = constants[1];
                "".length();
                if (-StringObfuscator.decrypt("\u009f\u00a0", (byte) 28, 67).length() >= 0) {
                    return null;
                }
            } else {
                flag = constants[0];
            }
            int hasMarker = flag;
            // The long suffix is constants[2] characters long and the short suffix is one
            // character shorter.
            int longSuffix = constants[2];
            int shortSuffix = longSuffix - constants[1];
            String source = remaining;
            int sourceLength = remaining.length();
            int suffixLength;
            if (hasMarker != 0) {
                suffixLength = longSuffix;
                "".length();
                if (-StringDecoder11.unscramble("\u03d5\u03d6", (byte) 28, 68).length() >= 0) {
                    return null;
                }
            } else {
                suffixLength = shortSuffix;
            }
            // The trailing suffixLength characters are a decimal count, so a trailing "07" parses
            // to 7. A suffix that is not numeric throws, and the catch turns that into a null
            // result.
            String skipDigits = source.substring(sourceLength - suffixLength);
            int skipLength = Integer.parseInt(skipDigits);
            double unusedValue = 25.6737373474;
            // Drops that many leading characters before the payload is cut out.
            remaining = remaining.substring(skipLength);
            encodedStr.length();
            String trimmed = remaining;
            int start = constants[1];
            int trimmedLength = remaining.length();
            int endTrim;
            if (hasMarker != 0) {
                endTrim = longSuffix;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                endTrim = shortSuffix;
            }
            // Keeps the text from index constants[1] up to the suffix, then Base64-decodes it
            // before decryption.
            byte[] payload = trimmed.substring(start, trimmedLength - endTrim).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Unmasks the text with a key mixed from the calling class name, then decrypts it.
    public static String decryptWithClassKey(String encodedStr, String encodedKey, long seed) {
        try {
            // Takes the class name from the stack frame at position constants[2] of the current
            // thread's trace.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[constants[2]];
            stackTraceElement.getLineNumber();
            String className = stackTraceElement.getClassName();
            long originalSeed = seed;
            long seedCopy = seed;
            int lengthMod = encodedStr.length() % constants[5];
            String classKey;
            if (className != null) {
                classKey = className;
                "".length();
                if ((0x9c ^ 0xb4 ^ (0x22 ^ 0xe)) <= 0) {
                    return null;
                }
            } else {
                classKey = "";
            }
            // Because + binds tighter than ^, this computes seed ^ (lengthMod + hash); for
            // example, seed 12, lengthMod 1 and hash 2 give 12 ^ 3 = 15.
            seed = seedCopy ^ lengthMod + classKey.hashCode();
            char[] unmasked = new char[encodedStr.length()];
            int index = constants[26];
            char[] encodedChars = encodedStr.toCharArray();
            int length = encodedChars.length;
            int position = constants[0];
            // Each char is XORed with the array position it is written to and with the mixed seed,
            // then narrowed to its low 16 bits by the char cast.
            while (position < length) {
                char c = encodedChars[position];
                index++;
                unmasked[index] = (char) (c ^ index ^ seed);
                position++;
                "".length();
                if ((0xe ^ 0xb) <= 0) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestNameBytes = new byte[constants[3]];
            digestNameBytes[constants[1]] = (byte) constants[15];
            digestNameBytes[constants[2]] = (byte) constants[16];
            new String(digestNameBytes, charset);
            String cipherText = new String(unmasked);
            digestNameBytes[constants[0]] = (byte) constants[19];
            String digestAlgorithm = new String(digestNameBytes, charset);
            byte[] cipherNameBytes = new byte[constants[3]];
            cipherNameBytes[constants[2]] = (byte) constants[28];
            cipherNameBytes[constants[0]] = (byte) constants[15];
            cipherNameBytes[constants[1]] = (byte) constants[29];
            String cipherAlgorithm = new String(cipherNameBytes, charset);
            // The key uses the unmixed seed and is the digest cut to, or zero-padded to,
            // constants[8] bytes by Arrays.copyOf.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(originalSeed).append(encodedKey)).getBytes(charset)), constants[8]),
                    cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(constants[2], secretKeySpec);
            // The unmasked text is Base64 text; it is decoded and then decrypted as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills the table from string lengths and constant arithmetic; nothing else in the class works
     * until this has run.
     */
    static void initConstants() {
        constants = new int[30];
        constants[0] = StringDecoder11.decrypt("\u009f\u00a0", (byte) 20, 67).length()
                & (CharShiftCipher.deobfuscate("\u03d5\u03d6", (byte) 20, 69).length()
                ^ -StringDecoder18.decrypt("\u009f", (byte) 20, 67).length());
        constants[1] = StringDecoderA.reveal("\u04dc", (byte) 20, 70).length();
        constants[2] = StringDecoderB.deobfuscate("\u03d5\u03d6", (byte) 20, 69).length();
        constants[3] = StringDecryptor9.decode("\u009f\u00a0\u00a1", (byte) 20, 65).length();
        constants[4] = 0x81 ^ 0xa6 ^ (0x55 ^ 0x76);
        constants[5] = 0x58 ^ 0x4f ^ (0x11 ^ 3);
        constants[6] = 0x49 ^ 0x4f;
        constants[7] = 6 ^ 0x15 ^ (0x91 ^ 0x85);
        constants[8] = 0x93 ^ 0xb1 ^ (0 ^ 0x2a);
        constants[9] = 177 + 104 - 144 + 48 ^ 82 + 172 - 204 + 126;
        constants[10] = 154 + 54 - 54 + 17 ^ 55 + 31 - -45 + 30;
        constants[11] = 0x6c ^ 0x67;
        constants[12] = 0x1c ^ 0x75;
        constants[13] = 32 + 186 - 209 + 197 ^ 87 + 45 - 0 + 53;
        constants[14] = StringUnscrambler.restore("\u04dc\u04dd", (byte) 20, 71).length() ^ (0xce ^ 0xaa);
        constants[15] = 48 + 70 - -48 + 63 ^ 123 + 115 - 95 + 18;
        constants[16] = 0x4c ^ 0x79;
        constants[17] = 0xe1 ^ 0x84 ^ (0x4d ^ 0x5b);
        constants[18] = 0x95 ^ 0x83 ^ (0x5c ^ 0x22);
        constants[19] = 3 ^ 0x14 ^ (0x16 ^ 0x4c);
        constants[20] = 0xc8 ^ 0x8b ^ (0xb3 ^ 0x9c);
        constants[21] = 0x4c ^ 0xe;
        constants[22] = 0x84 ^ 0xa4 ^ (0x4e ^ 1);
        constants[23] = 0x31 ^ 3;
        constants[24] = 0x55 ^ 0x23 ^ (0x1d ^ 0x52);
        constants[25] = 0x81 ^ 0xa5 ^ (0x47 ^ 0x54);
        constants[26] = -StringDecoder14.decode("\u009f", (byte) 20, 65).length();
        constants[27] = 36 + 140 - -2 + 70 ^ 105 + 169 - 128 + 50;
        constants[28] = 0xbc ^ 0x94 ^ (0x19 ^ 0x62);
        constants[29] = 0xc2 ^ 0x87;
    }
}
